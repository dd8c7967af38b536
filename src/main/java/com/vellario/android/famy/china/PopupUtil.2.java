package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Static helpers that build the shop-item popups. They start buy, move and rebuy-change requests
 * through AsyncTasks behind a shared progress dialog.
 */
@SuppressLint("NewApi")
public final class PopupUtil {
    /**
     * Each popup overwrites these shared fields. Cancel listeners read mDialog at click time, so
     * they dismiss whichever dialog was created last, not necessarily their own.
     */
    static Dialog mDialog;
    static ProgressDialog mProgress;

    /**
     * Shows the confirmation popup for buying or rebuying the member-add item. When action is
     * "ADD" and group_sn names a group already at the member limit, only an alert is shown.
     */
    public static void displayPopupBuyMemberAddItemConfirm(final Context context, final String action, final int buy_sn, final int group_sn) {
        final GroupInfo group_info = ApiComm.getGroupInfo(group_sn);

        ShopInfo shop_info = new ShopInfo();
        ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_FAMY_MEMBER_ADD_ITEM, "SHOP");
        // When no goods are returned, shop_info keeps the defaults of a new ShopInfo, and those
        // defaults are shown and used as the price.
        if(arr_shop_info.size() > 0) {
            shop_info = arr_shop_info.get(0);
        }

        // A balance below the price only shows a toast; the popup still opens and the purchase can
        // still be confirmed.
        if(Auth.getBalance(context) < shop_info.Price) {
            CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
        }

        // The member limit is checked only when adding to an existing group (group_sn > 0).
        // Otherwise the purchase popup opens with no count check.
        if(action.equals("ADD") && group_sn > 0 && ApiComm.getMemberMaxCount(group_sn) >= Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE) {
            new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Common_Alert))
                .setMessage(context.getString(R.string.item_shop_69, group_info.GroupName, Common.SERVER_SETTINGS.MAX_FAMILY_SIZE))
                .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) { }
                })
                .show();
        } else {
            mDialog = new Dialog(context, R.style.FullDialog);
            mDialog.setContentView(R.layout.popup_buy_member_add_item_confirm);
            mDialog.setCanceledOnTouchOutside(false);

            TextView menu_buy = (TextView) mDialog.findViewById(R.id.menu_buy);
            TextView menu_cancel = (TextView) mDialog.findViewById(R.id.menu_cancel);
            TextView txt_title = (TextView) mDialog.findViewById(R.id.txt_title);
            final TextView txt_price = (TextView) mDialog.findViewById(R.id.txt_price);
            TextView txt_heart = (TextView) mDialog.findViewById(R.id.txt_heart);
            TextView txt_valid_day = (TextView) mDialog.findViewById(R.id.txt_valid_day);
            final CheckBox check_auto_rebuy = (CheckBox) mDialog.findViewById(R.id.check_auto_rebuy);
            final Spinner spinner_valid_day = (Spinner) mDialog.findViewById(R.id.spinner_valid_day);
            final Spinner spinner_group = (Spinner) mDialog.findViewById(R.id.spinner_group);

            txt_heart.setText(Html.fromHtml(context.getString(R.string.item_shop_81) + " <b><font color='blue'>" + context.getString(R.string.item_shop_82, Auth.getBalance(context)) + "</font></b>"));

            //그룹 리스트 구성
            final ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(context);

            //유효기간 리스트 구성
            String[] text_valid_days = context.getResources().getStringArray(R.array.valid_days);
            ArrayAdapter<String> adapter_valid_day = new ArrayAdapter<String>(context, R.layout.spinner_item, text_valid_days);
            adapter_valid_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_valid_day.setAdapter(adapter_valid_day);

            // With no family groups the group spinner gets no adapter, and the buy handler's
            // lookup then fails.
            if(family_group.size() > 0) {
                String[] arr_group = new String[family_group.size()];
                for(int i = 0; i < family_group.size(); i++) {
                    arr_group[i] = family_group.get(i).GroupName;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, arr_group);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_group.setAdapter(adapter);
                if(group_sn > 0) {
                    // The index returned for group_sn is applied to a spinner filled in
                    // family_group order, so both must use the same ordering.
                    spinner_group.setSelection(ApiComm.getGroupIndex(group_sn));
                } else {
                    spinner_group.setSelection(0);
                }
            }

            if(shop_info != null) {
                if(action.equals("ADD")) {
                    menu_buy.setText(context.getString(R.string.item_shop_52));
                    txt_title.setText(shop_info.ItemDesc);
                } else {
                    menu_buy.setText(context.getString(R.string.item_shop_73));
                    txt_title.setText(shop_info.ItemDesc + " - " + context.getString(R.string.item_shop_73));
                    // Outside "ADD" the group cannot be changed, so the preselected group from
                    // group_sn becomes the purchase target.
                    spinner_group.setEnabled(false);
                }
                txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56) + " <b><font color='blue'>" + context.getString(R.string.item_shop_64, shop_info.Price) + "</font></b>"));
                txt_valid_day.setText(context.getString(R.string.item_shop_57));
                check_auto_rebuy.setText(Html.fromHtml("<u>" + context.getString(R.string.item_shop_54) + "<u>"));
            }

            //재구매 체크로 설정
            check_auto_rebuy.setChecked(true);

            mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mDialog.show();

            // Captured once, so later changes to shop_info do not affect the buy handler.
            final int item_price = shop_info.Price;
            final String item_name = shop_info.ItemName;

            spinner_valid_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int buy_count = (position+1);

                    // Only the displayed total changes here; the purchase price is recomputed the
                    // same way when buy is tapped.
                    txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56) + " <b><font color='blue'>" + context.getString(R.string.item_shop_64, (item_price*buy_count)) + "</font></b>"));
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            menu_cancel.setClickable(true);
            menu_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            menu_buy.setClickable(true);
            menu_buy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int valid_day;
                    String auto_buy = "Y";
                    String msg1;
                    String msg2;
                    final String target_name;

                    // Strips the duration label and every non-digit, then parses what is left, so
                    // an entry such as "3 months" gives 3. Digits from separate numbers run
                    // together ("1 (30)" gives 130), and an entry with no digit throws
                    // NumberFormatException.
                    valid_day = (Integer.parseInt(spinner_valid_day.getSelectedItem().toString().replace(context.getString(R.string.item_shop_57), "").replaceAll("[^0-9]","").trim()) * 1);
                    // The spinner position is taken as the purchase count minus one, so the first
                    // entry buys once. With Price 100, the third entry charges 300.
                    int buy_count = spinner_valid_day.getSelectedItemPosition() + 1;

                    if(!check_auto_rebuy.isChecked()) {
                        auto_buy = "N";
                    }

                    // the group spinner is preselected with the item's group when rebuying
                    GroupInfo target_group_info = ApiComm.getFamilyGroup(context).get((int)spinner_group.getSelectedItemId());

                    if(action.equals("ADD")) {
                        msg1 = context.getString(R.string.item_shop_74, target_group_info.GroupName);
                        msg2 = context.getString((R.string.item_shop_70));
                        target_name = target_group_info.GroupName;
                    } else {
                        msg1 = context.getString(R.string.item_shop_75, target_group_info.GroupName);
                        msg2 = context.getString((R.string.item_shop_76));
                        target_name = target_group_info.GroupName;
                    }

                    final ItemBuyInfo buy_info = new ItemBuyInfo();
                    buy_info.MainCon = context;
                    buy_info.Action = action;
                    buy_info.BuySn = buy_sn;
                    buy_info.ItemName = item_name;
                    buy_info.ValidDay = valid_day;
                    // The price sent is count times unit price, matching the total shown by the
                    // spinner listener.
                    buy_info.Price = buy_count * item_price;
                    buy_info.AutoRebuy = auto_buy;
                    buy_info.GroupSn = target_group_info.GroupSn;
                    // GroupUsn is always 0 for this purchase; only GroupSn identifies the target.
                    buy_info.GroupUsn = 0;

                    new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.Common_Alert))
                        .setMessage(msg1 + "\n\n" + msg2)
                        .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The wait message names the target group only for rebuys; "ADD"
                                // uses a fixed text.
                                mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), action.equals("ADD")?context.getString(R.string.item_shop_67):context.getString(R.string.item_shop_92, target_name));
                                // Back can close the progress dialog, but that does not stop the
                                // AsyncTask already started.
                                mProgress.setCancelable(true);

                                doBuyMemberAddItemAsyncTask async_task = new doBuyMemberAddItemAsyncTask();
                                async_task.execute(buy_info);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) { }
                        })
                        .show();
                }
            });
        }
    }

    /**
     * Offers a jump to the shop list; the popup closes after the shop activity is started.
     */
    public static void displayPopupChargeHeart(final Context context) {
        final Dialog select_menu_popup = new Dialog(context, R.style.FullDialog);

        select_menu_popup.setContentView(R.layout.popup_go_shop);
        select_menu_popup.setCanceledOnTouchOutside(false);

        TextView menu_cancel = (TextView) select_menu_popup.findViewById(R.id.menu_cancel);
        TextView menu_go_shop = (TextView) select_menu_popup.findViewById(R.id.menu_go_shop);

        select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        select_menu_popup.show();

        menu_cancel.setClickable(true);
        menu_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                select_menu_popup.dismiss();
            }
        });

        // 상점 가기
        menu_go_shop.setClickable(true);
        menu_go_shop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopActivity.class);
                // If ShopActivity is already in the task, the activities above it are cleared and
                // that instance receives the intent instead of a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("MENU", "SHOP_LIST");
                context.startActivity(intent);

                select_menu_popup.dismiss();
            }
        });
    }

    /**
     * Lets the user choose the group that an item, identified by buy_sn, moves to. group_sn
     * preselects the current group.
     */
    public static void displayPopupMemberAddItemMove(final Context context, final int buy_sn, final int group_sn) {
        mDialog = new Dialog(context, R.style.FullDialog);
        mDialog.setContentView(R.layout.popup_member_add_item_move);
        mDialog.setCanceledOnTouchOutside(false);

        TextView menu_move = (TextView) mDialog.findViewById(R.id.menu_move);
        TextView menu_cancel = (TextView) mDialog.findViewById(R.id.menu_cancel);
        final Spinner spinner_group = (Spinner) mDialog.findViewById(R.id.spinner_group);

        //그룹 리스트 구성
        final ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(context);
        if(family_group.size() > 0) {
            String[] arr_group = new String[family_group.size()];
            for(int i = 0; i < family_group.size(); i++) {
                arr_group[i] = family_group.get(i).GroupName;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, arr_group);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_group.setAdapter(adapter);
            if(group_sn > 0) {
                spinner_group.setSelection(ApiComm.getGroupIndex(group_sn));
            } else {
                spinner_group.setSelection(0);
            }
        }

        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();

        menu_cancel.setClickable(true);
        menu_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        menu_move.setClickable(true);
        menu_move.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int target_group_sn = 0;
                // Never changes from 0, so MoveMemberUsn is always sent as 0.
                int target_group_usn = 0;
                GroupInfo group_info;

                String msg1 = "";
                String msg2 = "";

                // The selected id is the adapter position, used as an index into a refetched group
                // list. The list must keep the order it had when the spinner was built and must
                // not be empty.
                group_info = ApiComm.getFamilyGroup(context).get((int)spinner_group.getSelectedItemId());

                target_group_sn = group_info.GroupSn;

                // The "already there" message appears only when both the current and the chosen
                // group numbers are 0. Any other choice goes on to the move confirmation.
                if(group_sn == 0) {
                    if(target_group_sn == group_sn) {
                        msg1 = context.getString(R.string.item_shop_48);
                    }
                }

                // A non-empty msg1 at this point means the move is blocked and only an alert is
                // shown.
                if(msg1 != null && !msg1.equals("")) {
                    new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.Common_Alert))
                        .setMessage(msg1)
                        .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .show();
                } else {
                    msg1 = context.getString(R.string.item_shop_77, group_info.GroupName);
                    msg2 = context.getString(R.string.item_shop_78, group_info.GroupName);

                    final int move_group_sn = target_group_sn;
                    final int move_group_usn = target_group_usn;

                    new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.Common_Alert))
                        .setMessage(msg1 + "\n\n" + msg2)
                        .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_94));
                                mProgress.setCancelable(true);

                                ItemMoveInfo move_info = new ItemMoveInfo();
                                move_info.MainCon = context;
                                move_info.BuySn = buy_sn;
                                move_info.MoveGroupSn = move_group_sn;
                                move_info.MoveMemberUsn = move_group_usn;

                                doItemMoveAsyncTask async_task = new doItemMoveAsyncTask();
                                async_task.execute(move_info);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) { }
                        })
                        .show();
                }
            }
        });
    }

    /**
     * Edits only the auto-rebuy flag of an owned item; price and valid days are shown read-only.
     */
    public static void displayPopupModifyItemRebuy(final Context context, final InventoryInfo info) {
        mDialog = new Dialog(context, R.style.FullDialog);
        mDialog.setContentView(R.layout.popup_modify_item_rebuy);
        mDialog.setCanceledOnTouchOutside(false);

        ShopInfo shop_info = new ShopInfo();
        ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(context, info.GoodsSn, "SHOP");

        TextView menu_save = (TextView) mDialog.findViewById(R.id.menu_save);
        TextView menu_cancel = (TextView) mDialog.findViewById(R.id.menu_cancel);
        TextView txt_title = (TextView) mDialog.findViewById(R.id.txt_title);
        TextView txt_price = (TextView) mDialog.findViewById(R.id.txt_price);
        TextView txt_valid_day = (TextView) mDialog.findViewById(R.id.txt_valid_day);
        final CheckBox check_auto_rebuy = (CheckBox) mDialog.findViewById(R.id.check_auto_rebuy);

        if (arr_shop_info.size() > 0) {
            shop_info = arr_shop_info.get(0);
        }

        // The price comes from the current shop listing for GoodsSn, not from the inventory
        // record; the valid days come from the inventory record.
        txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56) + " <b><font color='blue'>" + context.getString(R.string.item_shop_64, shop_info.Price) + "</font></b>"));
        txt_valid_day.setText(Html.fromHtml(context.getString(R.string.item_shop_57) + " <b><font color='blue'>" + context.getString(R.string.item_shop_86, info.ValidDay) + "</font></b>"));
        check_auto_rebuy.setText(Html.fromHtml("<u>" + context.getString(R.string.item_shop_54) + "<u>"));

        //아이템 구매되어 있는 멤버 정보 구하기
        String item_add_desc = "";
        // A member name is preferred when GroupUsn is set; otherwise the group name is used when
        // GroupSn is set. Without either there is no suffix.
        if(info.GroupUsn > 0) {
            MemberInfo member = ApiComm.getMemberInfo(context, true, info.GroupSn, info.GroupUsn);
            if(member != null) {
                item_add_desc = " (" + member.Name + ")";
            }
        } else {
            if(info.GroupSn > 0) {
                GroupInfo group_info = ApiComm.getGroupInfo(info.GroupSn);
                if(group_info != null) {
                    item_add_desc = " (" + group_info.GroupName + ")";
                }
            }
        }
        txt_title.setText(shop_info.ItemName + item_add_desc + " - " + context.getString(R.string.item_shop_85));

        //재구매 체크 설정
        if (info.AutoRebuy == true) {
            // The checkbox mirrors the stored flag, so saving unchanged sends the current value
            // back.
            check_auto_rebuy.setChecked(true);
        } else {
            check_auto_rebuy.setChecked(false);
        }

        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();

        menu_cancel.setClickable(true);
        menu_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // 저장
        menu_save.setClickable(true);
        menu_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String auto_rebuy;

                if(check_auto_rebuy.isChecked()) {
                    auto_rebuy = "Y";
                } else {
                    auto_rebuy = "N";
                }

                // Only the buy number, name and rebuy flag are set; the other fields keep their
                // defaults for the modify request.
                ItemBuyInfo buy_info = new ItemBuyInfo();
                buy_info.MainCon = context;
                buy_info.ItemName = info.ItemName;
                buy_info.BuySn = info.BuySn;
                buy_info.AutoRebuy = auto_rebuy;

                mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_88));
                mProgress.setCancelable(true);

                doModifyItemRebuyAsyncTask async_task = new doModifyItemRebuyAsyncTask();
                async_task.execute(buy_info);
            }
        });
    }
}
