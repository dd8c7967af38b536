package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * Builds and shows the popup dialogs for families and for buying family and member add items.
 */
@SuppressLint("NewApi")
public final class PopupUtil {
	/**
	 * The modify-name dialog and the group-add confirm dialog both store themselves here, and
	 * their listeners read this field when clicked. Opening one while the other is showing makes
	 * the older dialog's buttons act on the newer dialog.
	 */
	static Dialog mDialog;
	static SharedPreferences mPref;
	static ProgressDialog mProgress;
	

	public static void displayPopupModifyFamilyName(final Context c, final int index, final int group_sn, final String group_name) {
		mDialog = new Dialog(c, R.style.FullDialog);
		mDialog.setContentView(R.layout.add_family);
		// Touching outside does not close the popup, so it closes only through its own buttons or
		// Back.
		mDialog.setCanceledOnTouchOutside(false);
		TextView title = (TextView) mDialog.findViewById(R.id.title);
		EditText family_name = (EditText) mDialog.findViewById(R.id.family_name);
		TextView btn_save = (TextView) mDialog.findViewById(R.id.btn_save);
		
		title.setText(c.getString(R.string.ListAdapter_30));
		family_name.setText(group_name);
		
		btn_save.setClickable(true);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText edit_name = (EditText) mDialog.findViewById(R.id.family_name);
				
				String s_group_name = edit_name.getText().toString();
				
				// Names shorter than two characters, including empty input, are rejected. The OK
				// button does nothing, so the dialog stays open with the text for correction.
				if(s_group_name.length() < 2) {
					new AlertDialog.Builder(c)
			        .setTitle(c.getString(R.string.Common_Alert))
			        .setMessage(c.getString(R.string.mygroup_104))
			        .setPositiveButton(c.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            }
			        }).show();
				}
				else if(s_group_name.equals(group_name)) {
					mDialog.dismiss();
				}
				else {
					// On failure only a toast is shown, and the dialog stays open with the typed
					// name.
					boolean modify_result = ApiComm.modifyGroup(c, group_sn, s_group_name);
					
					if(modify_result) {
						mDialog.dismiss();
						// The context is cast to Activity here, so this popup may only be opened
						// from an Activity context; any other Context throws ClassCastException on
						// a successful save.
						ActivityUtil.forward((Activity) c, FamilyListActivity.class);
					}
					else {
						// This is the same failure message as in the add-family popup.
						CommonUtil.setToastMessage(c, c.getString(R.string.mygroup_106));
					}
				}
			}
			
		});
		
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();
	}
	

	public static void displayAddFamily(final Context c) {
		final Dialog family_add_popup = new Dialog(c, R.style.FullDialog);
		family_add_popup.setContentView(R.layout.add_family);
		family_add_popup.setCanceledOnTouchOutside(false);
		TextView btn_save = (TextView) family_add_popup.findViewById(R.id.btn_save);
		
		btn_save.setClickable(true);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText family_name = (EditText) family_add_popup.findViewById(R.id.family_name);
				
				String s_group_name = family_name.getText().toString();
				
				// This uses the same two-character minimum as renaming, so an empty or one-letter
				// name never reaches addGroup.
				if(s_group_name.length() < 2) {
					new AlertDialog.Builder(c)
			        .setTitle(c.getString(R.string.Common_Alert))
			        .setMessage(c.getString(R.string.mygroup_104))
			        .setPositiveButton(c.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            }
			        }).show();
				}
				else {
					boolean add_result = ApiComm.addGroup(c, s_group_name, 1, 0, Common.SERVER_SETTINGS.DEFAULT_GROUP_ICON);
					
					if(add_result) {
						CommonUtil.setToastMessage(c, c.getString(R.string.mygroup_100));
						
						family_add_popup.dismiss();
						// Same rule as the rename popup: c must be an Activity, or a successful
						// add throws ClassCastException.
						ActivityUtil.forward((Activity) c, FamilyListActivity.class);
					}
					else {
						CommonUtil.setToastMessage(c, c.getString(R.string.mygroup_106));
					}
				}
			}
			
		});
		
		family_add_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		family_add_popup.show();
	}
	
	
	public static void displayPopupGoShop(final Context c, String message) {
		final Dialog select_menu_popup = new Dialog(c, R.style.FullDialog);
		select_menu_popup.setContentView(R.layout.popup_go_shop);
		select_menu_popup.setCanceledOnTouchOutside(false);
		
		TextView txt_message = (TextView) select_menu_popup.findViewById(R.id.message);
		TextView menu_cancel = (TextView) select_menu_popup.findViewById(R.id.menu_cancel);
		TextView menu_go_shop = (TextView) select_menu_popup.findViewById(R.id.menu_go_shop);
	
		txt_message.setText(message);
		
		// Listeners are attached right after show() on the same thread, so they are in place
		// before any click is handled.
		select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		select_menu_popup.show();
	
		menu_cancel.setClickable(true);
		menu_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				select_menu_popup.dismiss();
			}
			
		});
		
		menu_go_shop.setClickable(true);
		menu_go_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(c, ShopActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses a ShopActivity already in the task, clearing
				// the activities above it and delivering this intent through onNewIntent instead
				// of creating a new instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("MENU", "SHOP_LIST");
				c.startActivity(intent);
				
				select_menu_popup.dismiss();
			}
			
		});
	}

	
	/**
	 * The list shows each entry of my_item through ExpireItemAdapter. An empty list still shows
	 * the popup with no rows.
	 */
	public static void displayExprieItemAlert(final Context c, ArrayList<ItemInfo> my_item) {
		final Dialog select_menu_popup = new Dialog(c, R.style.FullDialog);
		select_menu_popup.setContentView(R.layout.popup_expire_item_alert);
		select_menu_popup.setCanceledOnTouchOutside(false);
		
		TextView menu_cancel = (TextView) select_menu_popup.findViewById(R.id.menu_cancel);
		TextView menu_go_shop = (TextView) select_menu_popup.findViewById(R.id.menu_go_shop);
		ListView item_list = (ListView) select_menu_popup.findViewById(R.id.item_list);
		ExpireItemAdapter adapter = new ExpireItemAdapter(c, R.layout.popup_expire_item_alert_list, my_item);
		item_list.setAdapter(adapter);
		
		select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		select_menu_popup.show();
	
		menu_cancel.setClickable(true);
		menu_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				select_menu_popup.dismiss();
			}
			
		});
		
		menu_go_shop.setClickable(true);
		menu_go_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(c, ShopActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// This is the same shop navigation as the go-shop popup, but with the inventory
				// menu value.
				intent.putExtra("MENU", "INVENTORY_LIST");
				c.startActivity(intent);
				
				select_menu_popup.dismiss();
			}
			
		});
	}
	
	
	/**
	 * Shows the family add item popup. An action of "ADD" first checks the family limit and shows
	 * item details with a buy button. Any other action skips straight to the confirm dialog.
	 */
	public static void displayPopupBuyGroupAddItem(final Context c, final String action, final int buy_sn) {
		ShopInfo shop_info = new ShopInfo();
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(c, Common.SERVER_SETTINGS.SHOP_FAMY_ADD_ITEM, "SHOP");
		
		// Only the first goods entry is used. An empty list keeps the freshly constructed
		// ShopInfo.
		if(arr_shop_info.size() > 0) {
			shop_info = arr_shop_info.get(0);
		}
		
		if(Auth.getBalance(c) < shop_info.Price) {
			CommonUtil.setToastMessage(c, c.getString(R.string.item_shop_58));
		}
		
		if(action.equals("ADD")) {
			// The check uses >=, so the count must stay below the maximum. With a maximum of 5, a
			// count of 5 already blocks the purchase with an alert.
			if(ApiComm.getGroupMaxCount(c) >= Common.SERVER_SETTINGS.MAX_FAMILY_SIZE) {
				new AlertDialog.Builder(c)
		        .setTitle(c.getString(R.string.Common_Alert))
		        .setMessage(c.getString(R.string.item_shop_68, Common.SERVER_SETTINGS.MAX_FAMILY_SIZE))
		        .setPositiveButton(c.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
			}
			else {
				final Dialog select_menu_popup = new Dialog(c, R.style.FullDialog);
				select_menu_popup.setContentView(R.layout.popup_buy_group_add_item);
				select_menu_popup.setCanceledOnTouchOutside(false);
				
				TextView menu_buy = (TextView) select_menu_popup.findViewById(R.id.menu_buy);
				TextView menu_go_shop = (TextView) select_menu_popup.findViewById(R.id.menu_go_shop);
				TextView txt_title = (TextView) select_menu_popup.findViewById(R.id.txt_title);
				TextView txt_desc = (TextView) select_menu_popup.findViewById(R.id.txt_desc);
				TextView txt_price = (TextView) select_menu_popup.findViewById(R.id.txt_price);
				TextView my_heart = (TextView) select_menu_popup.findViewById(R.id.txt_my_heart);
				TextView txt_event = (TextView) select_menu_popup.findViewById(R.id.txt_event);
				LinearLayout shop_event_notice = (LinearLayout) select_menu_popup.findViewById(R.id.shop_event_notice);
				ImageView icon_remark = (ImageView) select_menu_popup.findViewById(R.id.icon_remark);
				my_heart.setText(c.getString(R.string.item_shop_7, Auth.getBalance(c)));
				
				ArrayList<NoticeList> arr_event = new ArrayList<NoticeList>();
				
				// Only the first SHOP_EVENT notice is shown. An empty list hides the banner.
				arr_event = ApiComm.getNoticeList(c, "SHOP_EVENT", 0, Auth.getVersionCode(c));
				
				if(arr_event.size() > 0) {
					shop_event_notice.setVisibility(View.VISIBLE);
					txt_event.setText(arr_event.get(0).Subject);
				}
				else {
					shop_event_notice.setVisibility(View.GONE);
				}
				
				if(shop_info != null) {
					icon_remark.setVisibility(View.VISIBLE);
					
					// Remarks picks the badge. NEW, HOT and SALE each have an image, and any other
					// value hides the badge.
					if(shop_info.Remarks.equals("NEW")) {
						icon_remark.setImageResource(R.drawable.noti_n);
					}
					else if(shop_info.Remarks.equals("HOT")) {
						icon_remark.setImageResource(R.drawable.noti_h);
					}
					else if(shop_info.Remarks.equals("SALE")) {
						icon_remark.setImageResource(R.drawable.noti_s);
					}
					else {
						icon_remark.setVisibility(View.GONE);
					}
					
					txt_title.setText(shop_info.ItemName);
					txt_desc.setText(shop_info.ItemDesc);
					// Price is an int; appending "" turns it into text, because setText(int) would
					// treat the number as a string resource id.
					txt_price.setText(shop_info.Price+"");
				}
				
				select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
				select_menu_popup.show();
			
				RelativeLayout btn_charge = (RelativeLayout) select_menu_popup.findViewById(R.id.btn_charge);
				btn_charge.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ImageView btn_bg = (ImageView) select_menu_popup.findViewById(R.id.btn_charge_bg);
						
						if(event.getAction() == MotionEvent.ACTION_DOWN) {
							// The ARGB colours give a translucent black pressed tint on
							// ACTION_DOWN, and #00000000 clears it to fully transparent.
							btn_bg.setColorFilter(Color.parseColor("#30000000"));
						}
						else if(event.getAction() == MotionEvent.ACTION_UP) {
							btn_bg.setColorFilter(Color.parseColor("#00000000"));
							
							Intent intent = new Intent(c, ShopActivity.class);
							// Only CLEAR_TOP is set here, unlike the other shop buttons. Under
							// standard launch mode, an existing ShopActivity is finished and
							// recreated with this intent rather than reusing the instance.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("MENU", "CHARGE_DO");
							c.startActivity(intent);
							select_menu_popup.dismiss();
						}

						// Returning true consumes the whole gesture, so this layout never gets
						// click callbacks. The shop opens on ACTION_UP instead.
						return true;
					}
					
				});

				menu_go_shop.setClickable(true);
				menu_go_shop.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(c, ShopActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("MENU", "SHOP_LIST");
						c.startActivity(intent);
						
						select_menu_popup.dismiss();
					}
					
				});
				
				// The price is captured once when the popup is built. Later clicks compare the
				// live balance against this value.
				final int item_price = shop_info.Price;
				
				menu_buy.setClickable(true);
				menu_buy.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The balance is read again at click time rather than reusing the value
						// shown when the popup opened, so a charge made meanwhile counts.
						if(Auth.getBalance(c) < item_price) {
							CommonUtil.setToastMessage(c, c.getString(R.string.item_shop_58));
						}
						else {
							// The confirm dialog is created before this one is dismissed, so there
							// is no gap with no dialog on screen.
							displayPopupBuyGroupAddItemConfirm(c, action, buy_sn);
							select_menu_popup.dismiss();
						}
					}
					
				});
			}
		}
		else {
			displayPopupBuyGroupAddItemConfirm(c, action, buy_sn);
		}
	}
	
	
	/**
	 * Builds the confirm dialog for the family add item. It is reached from the detail popup or
	 * directly for non-ADD actions, so it fetches the goods list and checks the limit itself.
	 */
	public static void displayPopupBuyGroupAddItemConfirm(final Context c, final String action, final int buy_sn) {
		ShopInfo shop_info = new ShopInfo();
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(c, Common.SERVER_SETTINGS.SHOP_FAMY_ADD_ITEM, "SHOP");
		
		if(arr_shop_info.size() > 0) {
			shop_info = arr_shop_info.get(0);
		}
		
		if(Auth.getBalance(c) < shop_info.Price) {
			CommonUtil.setToastMessage(c, c.getString(R.string.item_shop_58));
		}
		
		
		// The family limit applies only to ADD. Other actions act on the existing purchase buy_sn.
		if(action.equals("ADD") && ApiComm.getGroupMaxCount(c) >= Common.SERVER_SETTINGS.MAX_FAMILY_SIZE) {
			new AlertDialog.Builder(c)
	        .setTitle(c.getString(R.string.Common_Alert))
	        .setMessage(c.getString(R.string.item_shop_68, Common.SERVER_SETTINGS.MAX_FAMILY_SIZE))
	        .setPositiveButton(c.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
		}
		else {
			mDialog = new Dialog(c, R.style.FullDialog);
			mDialog.setContentView(R.layout.popup_buy_group_add_item_confirm);
			mDialog.setCanceledOnTouchOutside(false);
			
			TextView menu_buy = (TextView) mDialog.findViewById(R.id.menu_buy);
			TextView menu_cancel = (TextView) mDialog.findViewById(R.id.menu_cancel);
			TextView txt_title = (TextView) mDialog.findViewById(R.id.txt_title);
			TextView txt_heart = (TextView) mDialog.findViewById(R.id.txt_heart);
			final TextView txt_price = (TextView) mDialog.findViewById(R.id.txt_price);
			TextView txt_valid_day = (TextView) mDialog.findViewById(R.id.txt_valid_day);
			
			final CheckBox check_auto_rebuy = (CheckBox) mDialog.findViewById(R.id.check_auto_rebuy);
			
			final Spinner spinner_valid_day = (Spinner) mDialog.findViewById(R.id.spinner_valid_day);
			
			// Html.fromHtml lets the balance appear in bold blue after the label.
			txt_heart.setText(Html.fromHtml(c.getString(R.string.item_shop_81) + " <b><font color='blue'>"+c.getString(R.string.item_shop_82, Auth.getBalance(c)) + "</font></b>"));
			
			
			String [] text_valid_days = c.getResources().getStringArray(R.array.valid_days);
			
			ArrayAdapter<String> adapter_valid_day = new ArrayAdapter<String> (c, R.layout.spinner_item, text_valid_days);
			adapter_valid_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_valid_day.setAdapter(adapter_valid_day);
		
			if(shop_info != null) {
				// For ADD the button and title use the buy texts. Otherwise the title appends the
				// same string used for the button.
				if(action.equals("ADD")) {
					menu_buy.setText(c.getString(R.string.item_shop_52));
					txt_title.setText(shop_info.ItemDesc);
				}
				else {
					menu_buy.setText(c.getString(R.string.item_shop_73));
					txt_title.setText(shop_info.ItemDesc + " - " +c.getString(R.string.item_shop_73));
				}
				
				txt_price.setText(Html.fromHtml(c.getString(R.string.item_shop_56) + " <b><font color='blue'>"+c.getString(R.string.item_shop_64, shop_info.Price) + "</font></b>"));
				txt_valid_day.setText(c.getString(R.string.item_shop_57));
				check_auto_rebuy.setText(Html.fromHtml("<u>"+c.getString(R.string.item_shop_54)+"<u>"));
			}

			check_auto_rebuy.setChecked(true);
			// Selecting position 0 means one period by default, matching the unmultiplied price
			// set above.
			spinner_valid_day.setSelection(0);
			mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			mDialog.show();
		
			final int item_price = shop_info.Price;
			final String item_name = shop_info.ItemName;
			
			spinner_valid_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Spinner positions start at 0, so the count is one higher. For example,
					// position 2 with a price of 100 shows 3 × 100 = 300.
					int buy_count = position + 1;
					
					txt_price.setText(Html.fromHtml(c.getString(R.string.item_shop_56) + " <b><font color='blue'>"+c.getString(R.string.item_shop_64, (item_price * buy_count)) + "</font></b>"));
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
				
			});
			
			menu_cancel.setClickable(true);
			menu_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
				
			});
		
			menu_buy.setClickable(true);
			menu_buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the same position+1 mapping as the price preview, so the count sent
					// matches the total the user saw.
					int valid_day = spinner_valid_day.getSelectedItemPosition() + 1;
					// The checkbox is ticked by default, so auto rebuy is sent as 1 unless the
					// user clears it.
					int re_buy = check_auto_rebuy.isChecked() == true ? 1 : 0;
					
					if(action.equals("ADD")) {
						new buyGroupAddPopupAsyncTask(c, 0, re_buy, buy_sn, item_price, valid_day).execute();
					}
					else {
						new updateItemAsyncTask(c, buy_sn, -1, valid_day, item_price, re_buy, Common.SERVER_SETTINGS.SHOP_FAMY_ADD_ITEM, item_name).execute();
					}
				}
				
			});
		}
	}


	/**
	 * Member-add variant of the group popup. The member limit is checked for the given group only
	 * when group_sn is positive.
	 */
	public static void displayPopupBuyMemberAddItem(final Context c, final String action, final int buy_sn, final int group_sn) {
		GroupInfo group_info = ApiComm.getGroupInfo(group_sn);
		ShopInfo shop_info = new ShopInfo();
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(c, Common.SERVER_SETTINGS.SHOP_FAMY_MEMBER_ADD_ITEM, "SHOP");
		
		if(arr_shop_info.size() > 0) {
			shop_info = arr_shop_info.get(0);
		}
		
		if(Auth.getBalance(c) < shop_info.Price) {
			CommonUtil.setToastMessage(c, c.getString(R.string.item_shop_58));
		}
		
		if(action.equals("ADD")) {
			// A group_sn of 0 or less skips the member limit check and opens the purchase popup.
			if(group_sn > 0 && ApiComm.getMemberMaxCount(group_sn) >= Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE) {
				new AlertDialog.Builder(c)
		        .setTitle(c.getString(R.string.Common_Alert))
		        .setMessage(c.getString(R.string.item_shop_69, group_info.GroupName, Common.SERVER_SETTINGS.MAX_FAMILY_SIZE))
		        .setPositiveButton(c.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
			}
			else {
				final Dialog select_menu_popup = new Dialog(c, R.style.FullDialog);
				select_menu_popup.setContentView(R.layout.popup_buy_member_add_item);
				select_menu_popup.setCanceledOnTouchOutside(false);
				
				TextView menu_buy = (TextView) select_menu_popup.findViewById(R.id.menu_buy);
				TextView menu_go_shop = (TextView) select_menu_popup.findViewById(R.id.menu_go_shop);
				TextView txt_title = (TextView) select_menu_popup.findViewById(R.id.txt_title);
				TextView txt_desc = (TextView) select_menu_popup.findViewById(R.id.txt_desc);
				TextView txt_price = (TextView) select_menu_popup.findViewById(R.id.txt_price);
				TextView my_heart = (TextView) select_menu_popup.findViewById(R.id.txt_my_heart);
				TextView txt_event = (TextView) select_menu_popup.findViewById(R.id.txt_event);
				LinearLayout shop_event_notice = (LinearLayout) select_menu_popup.findViewById(R.id.shop_event_notice);
				ImageView icon_remark = (ImageView) select_menu_popup.findViewById(R.id.icon_remark);
				my_heart.setText(c.getString(R.string.item_shop_7, Auth.getBalance(c)));
				
				ArrayList<NoticeList> arr_event = new ArrayList<NoticeList>();
				
				arr_event = ApiComm.getNoticeList(c, "SHOP_EVENT", 0, Auth.getVersionCode(c));
				
				if(arr_event.size() > 0) {
					shop_event_notice.setVisibility(View.VISIBLE);
					txt_event.setText(arr_event.get(0).Subject);
				}
				else {
					shop_event_notice.setVisibility(View.GONE);
				}
				
				if(shop_info != null) {
					icon_remark.setVisibility(View.VISIBLE);
					
					if(shop_info.Remarks.equals("NEW")) {
						icon_remark.setImageResource(R.drawable.noti_n);
					}
					else if(shop_info.Remarks.equals("HOT")) {
						icon_remark.setImageResource(R.drawable.noti_h);
					}
					else if(shop_info.Remarks.equals("SALE")) {
						icon_remark.setImageResource(R.drawable.noti_s);
					}
					else {
						icon_remark.setVisibility(View.GONE);
					}
					
					txt_title.setText(shop_info.ItemName);
					txt_desc.setText(shop_info.ItemDesc);
					txt_price.setText(shop_info.Price+"");
				}
				
				select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
				select_menu_popup.show();
			
				RelativeLayout btn_charge = (RelativeLayout) select_menu_popup.findViewById(R.id.btn_charge);
				btn_charge.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ImageView btn_bg = (ImageView) select_menu_popup.findViewById(R.id.btn_charge_bg);
						
						if(event.getAction() == MotionEvent.ACTION_DOWN) {
							btn_bg.setColorFilter(Color.parseColor("#30000000"));
						}
						else if(event.getAction() == MotionEvent.ACTION_UP) {
							btn_bg.setColorFilter(Color.parseColor("#00000000"));
							
							Intent intent = new Intent(c, ShopActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("MENU", "CHARGE_DO");
							c.startActivity(intent);
							select_menu_popup.dismiss();
						}

						return true;
					}
					
				});

				menu_go_shop.setClickable(true);
				menu_go_shop.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(c, ShopActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("MENU", "SHOP_LIST");
						c.startActivity(intent);
						
						select_menu_popup.dismiss();
					}
					
				});
				
				final int item_price = shop_info.Price;
				
				menu_buy.setClickable(true);
				menu_buy.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Like the group popup, this rechecks the live balance against the
						// captured price before opening the confirm dialog.
						if(Auth.getBalance(c) < item_price) {
							CommonUtil.setToastMessage(c, c.getString(R.string.item_shop_58));
						}
						else {
							displayPopupBuyMemberAddItemConfirm(c, action, buy_sn, group_sn);
							select_menu_popup.dismiss();
						}
					}
					
				});
			}
		}
		else {
			displayPopupBuyMemberAddItemConfirm(c, action, buy_sn, group_sn);
		}
	}
	
	
}
