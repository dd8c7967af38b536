/*
 * Binds a list of InventoryInfo records to rows of a given layout. Each row shows dates, item
 * name, group or member name, an auto-rebuy label and a rebuy button. getView reuses recycled
 * rows, sets every view's text and visibility again for the current position, and attaches click
 * listeners. The auto-rebuy label opens a PopupUtil edit popup. The rebuy button opens an "EXTEND"
 * confirm popup chosen by GoodsSn, or the package screen for "PACKAGE_ALL" items.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class InventroyAdapter extends ArrayAdapter<InventoryInfo> {

    ArrayList<InventoryInfo> mArrSrc;
    int mLayout;
    Context mMainCon;
    int mSelectedPosition = -1;

    public InventroyAdapter(Context context, int layout, ArrayList<InventoryInfo> arrSrc) {
        super(context, layout, arrSrc);

        mMainCon = context;
        mArrSrc = arrSrc;
        mLayout = layout;
    }
    
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        // A recycled row is reused, and a new one is inflated only when convertView is null.
        View row = convertView;
        
        if (row==null) {

            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            int layout = mLayout;
            
            row = vi.inflate(layout, null);

        }

        // Views are looked up on every call because a recycled row may have been bound to a
        // different position.
        TextView btn_rebuy = (TextView)row.findViewById(R.id.btn_rebuy);
        TextView txt_buy_date = (TextView)row.findViewById(R.id.txt_buy_date);
        TextView txt_item_name = (TextView)row.findViewById(R.id.txt_item_name);
        TextView txt_group_name = (TextView)row.findViewById(R.id.txt_group_name);
        TextView txt_valid_date = (TextView)row.findViewById(R.id.txt_valid_date);
        TextView txt_auto_rebuy = (TextView)row.findViewById(R.id.txt_auto_rebuy);

        txt_buy_date.setText(CommonUtil.setDateToDisp(mMainCon
                ,Long.valueOf(mArrSrc.get(pos).BuyDate), 13));
        txt_valid_date.setText(CommonUtil.setDateToDisp(mMainCon,
                Long.valueOf(mArrSrc.get(pos).ValidDate), 13));
        
        // "PACKAGE" buys get a string-resource prefix in front of the item name.
        if (mArrSrc.get(pos).BuyType.equals("PACKAGE")) {
            txt_item_name.setText(mMainCon.getString(R.string.famy_string_0052)+mArrSrc.get(pos).ItemName);
        } else {
            txt_item_name.setText(mArrSrc.get(pos).ItemName);
        }
        
        // Name source in priority order: a positive GroupUsn looks up the member through ApiComm,
        // otherwise a non-empty GroupName is used, otherwise the view is hidden. Every hidden
        // branch also clears the text so a recycled row shows no stale name.
        if (mArrSrc.get(pos).GroupUsn > 0) {
            MemberInfo member = ApiComm.getMemberInfo(mMainCon, true
                    ,mArrSrc.get(pos).GroupSn ,mArrSrc.get(pos).GroupUsn);
            if (member != null) {
                txt_group_name.setVisibility(View.VISIBLE);
                txt_group_name.setText(member.Name);
            } else {
                txt_group_name.setVisibility(View.GONE);
                txt_group_name.setText("");
            }
        } else if (mArrSrc.get(pos).GroupName!=null && !mArrSrc.get(pos).GroupName.equals("")) {
            txt_group_name.setVisibility(View.VISIBLE);
            txt_group_name.setText(mArrSrc.get(pos).GroupName);
        } else {
            txt_group_name.setVisibility(View.GONE);
            txt_group_name.setText("");
        }

        // "PACKAGE_ALL" items hide the label with INVISIBLE, so it keeps its space in the layout.
        if (mArrSrc.get(pos).ItemType.equals("PACKAGE_ALL")) {
            txt_auto_rebuy.setVisibility(View.INVISIBLE);
        } else {
            txt_auto_rebuy.setVisibility(View.VISIBLE);
            if (mArrSrc.get(pos).AutoRebuy) {
                txt_auto_rebuy.setText(Html.fromHtml("<u>"+mMainCon.getString(R.string.item_shop_31)+"<u>"));
            } else {
                txt_auto_rebuy.setText(Html.fromHtml("<u>"+mMainCon.getString(R.string.item_shop_32)+"<u>"));
            }
        }

        if (mArrSrc.get(pos).Expire) {
            btn_rebuy.setVisibility(View.INVISIBLE);
        } else {
            btn_rebuy.setVisibility(View.VISIBLE);
        }

        txt_auto_rebuy.setClickable(true);
        // Listeners are set again on every bind and capture the final pos, so a recycled row acts
        // on the item it currently shows.
        txt_auto_rebuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PopupUtil.displayPopupModifyItemRebuy(mMainCon ,mArrSrc.get(pos));
            }
        });

        btn_rebuy.setClickable(true);
        btn_rebuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // GoodsSn is compared against the shop ids in SERVER_SETTINGS in this order, and
                // only the first match opens its popup. The "PACKAGE_ALL" item type is checked
                // only after all ids fail, and if nothing matches the click does nothing.
                if (mArrSrc.get(pos).GoodsSn==Common.SERVER_SETTINGS.SHOP_FAMY_ADD_ITEM) {
                    PopupUtil.displayPopupBuyGroupAddItemConfirm(mMainCon ,"EXTEND" ,mArrSrc.get(pos).BuySn);
                        
                } else if (mArrSrc.get(pos).GoodsSn==Common.SERVER_SETTINGS.SHOP_FAMY_MEMBER_ADD_ITEM) {
                    PopupUtil.displayPopupBuyMemberAddItemConfirm(mMainCon ,"EXTEND"
                            ,mArrSrc.get(pos).BuySn
                            ,mArrSrc.get(pos).GroupSn);
                    
                } else if (mArrSrc.get(pos).GoodsSn==Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM) {
                    PopupUtil.displayPopupBuyNotifyLocationItemConfirm(mMainCon ,"EXTEND"
                            ,mArrSrc.get(pos).BuySn
                            ,mArrSrc.get(pos).GroupSn
                            ,mArrSrc.get(pos).GroupUsn);
                    
                } else if (mArrSrc.get(pos).GoodsSn==Common.SERVER_SETTINGS.SHOP_PROTECT_DEVICE_LOST_ITEM) {
                    PopupUtil.displayPopupBuyProtectDeviceLostItemConfirm(mMainCon ,"EXTEND"
                            ,mArrSrc.get(pos).BuySn
                            ,mArrSrc.get(pos).GroupSn
                            ,mArrSrc.get(pos).GroupUsn);
                    
                } else if (mArrSrc.get(pos).GoodsSn==Common.SERVER_SETTINGS.SHOP_EXPAND_LOCATION_HISTORY_ITEM) {
                    PopupUtil.displayPopupBuyExpandLocationHistoryItemConfirm(mMainCon ,"EXTEND"
                            ,mArrSrc.get(pos).BuySn
                            ,mArrSrc.get(pos).GroupSn
                            ,mArrSrc.get(pos).GroupUsn);
                    
                } else if (mArrSrc.get(pos).GoodsSn==Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM) {
                    PopupUtil.displayPopupBuyRealtimeLocationItemConfirm(mMainCon ,"EXTEND"
                            ,mArrSrc.get(pos).BuySn
                            ,mArrSrc.get(pos).GroupSn
                            ,mArrSrc.get(pos).GroupUsn);
                    
                } else if (mArrSrc.get(pos).ItemType.equals("PACKAGE_ALL")) {
                    Intent intent = new Intent(mMainCon ,PackageItemActivity.class);
                    intent.putExtra("ACTION", "ADD");
                    intent.putExtra("BUY_SN", 0);
                    mMainCon.startActivity(intent);
                    
                }
            }
        });

        return row;
    }

}
