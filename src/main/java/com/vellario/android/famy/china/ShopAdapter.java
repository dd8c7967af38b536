/*
 * An ArrayAdapter that builds each shop list row from the ShopInfo at that position, reusing a
 * recycled view or inflating mLayout. For every row it counts the owned inventory entries whose
 * ItemType matches, then sets the badge, price and ownership text from Remarks and ItemType. When
 * the row has an InfoLink it wires an info icon that opens the link; it always wires a buy button
 * that dispatches on GoodsSn. Both listeners capture pos and read mArrSrc when the event fires,
 * not when the row is built.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class ShopAdapter extends ArrayAdapter<ShopInfo>{

    /**
     * Context used for string lookups, the Auth calls and for starting activities from the row
     * listeners.
     */
    Context mMainCon;
    /**
     * The same list handed to super, so getView reads rows by position straight from it and both
     * always see the same contents.
     */
    ArrayList<ShopInfo> mArrSrc;
    int mLayout;
	int mSelectedPosition = -1;

	public ShopAdapter(Context context, int layout, ArrayList<ShopInfo> arrSrc) {
        super(context, layout, arrSrc);
        
        this.mMainCon = context;
        
        this.mArrSrc = arrSrc;
        
        this.mLayout = layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final int pos = position;
    	
        View v = convertView;

        // A new view is inflated only when there is no recycled row. A recycled row keeps whatever
        // state the last call left, so every widget below is reset on every call.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(mLayout, null);
        }

        ImageView icon_remark = (ImageView)v.findViewById(R.id.icon_remark);
        ImageView icon_info = (ImageView)v.findViewById(R.id.icon_info);
        
        TextView btn_buy = (TextView)v.findViewById(R.id.btn_buy);

        TextView txt_title = (TextView)v.findViewById(R.id.txt_title);
        TextView txt_desc = (TextView)v.findViewById(R.id.txt_desc);
        
        TextView txt_price = (TextView)v.findViewById(R.id.txt_price);
        
        TextView txt_my_status = (TextView)v.findViewById(R.id.txt_my_status);
        
        // Counts matches by ItemType, for example 3 inventory entries with 2 of type
        // "FUNC_FAMY_ADD" give item_count 2 for that row. An empty inventory leaves it at 0.
        int item_count = 0;
        
        // Count owned inventory items of this shop item's type
        ArrayList<InventoryInfo> inventoryInfo = Auth.getInventoryInfo(mMainCon);
        if(inventoryInfo.size()>0){
        	for(int i=0; i<inventoryInfo.size(); i++){
        		if(inventoryInfo.get(i).ItemType.equals(mArrSrc.get(pos).ItemType)){
        			item_count++;
            	}
        	}	
        }
        
        // Reset first, because a recycled row may still have the badge set to GONE from an earlier
        // item.
        icon_remark.setVisibility(View.VISIBLE);
        
        // Only the exact strings "NEW", "HOT" and "SALE" pick a badge; any other Remarks value
        // hides it.
        if(mArrSrc.get(pos).Remarks.equals("NEW")){
        	icon_remark.setImageResource(R.drawable.noti_n);	
        }else if(mArrSrc.get(pos).Remarks.equals("HOT")){
        	icon_remark.setImageResource(R.drawable.noti_h);        	
        }else if(mArrSrc.get(pos).Remarks.equals("SALE")){
        	icon_remark.setImageResource(R.drawable.noti_s);       	
        }else{
        	icon_remark.setVisibility(View.GONE);
        }
        
        txt_title.setText(mArrSrc.get(pos).ItemName);
        txt_desc.setText(mArrSrc.get(pos).ItemDesc);
        
        // Package items get a trailing "+" on the price, so Price 100 shows "100+". Their status
        // comes from Auth.getMyItem's PackageItem instead of item_count.
        if(mArrSrc.get(pos).ItemType.equals("PACKAGE_ITEM")){
        	txt_price.setText(mArrSrc.get(pos).Price+"+");
        	txt_my_status.setText(mMainCon.getString(R.string.item_shop_7, Auth.getMyItem(mMainCon).PackageItem));
        }else{
        	txt_price.setText(""+mArrSrc.get(pos).Price);
        	
        	if(mArrSrc.get(pos).ItemType.equals("FUNC_FAMY_ADD")){
        		// This type shows one more than the owned count, so 2 owned entries display 3.
        		txt_my_status.setText(mMainCon.getString(R.string.item_shop_9, item_count+1));
        	}else if(
        			mArrSrc.get(pos).ItemType.equals("FUNC_FAMY_MEMBER_ADD") || 
        			mArrSrc.get(pos).ItemType.equals("FUNC_AUTO_NOTIFY_LOCATION") || 
        			mArrSrc.get(pos).ItemType.equals("FUNC_EXPAND_LOCATION_HISTORY")){
        		// These three types show the raw count with a different string than the default
        		// branch below.
        		txt_my_status.setText(mMainCon.getString(R.string.item_shop_10, item_count));
        	}else{
        		txt_my_status.setText(mMainCon.getString(R.string.item_shop_7, item_count));	
        	}   	
        }
        
        // An empty InfoLink hides the icon, and the touch listener is then left unset for this
        // call.
        if(mArrSrc.get(pos).InfoLink.equals("")){
        	icon_info.setVisibility(View.GONE);
        }else{
        	icon_info.setVisibility(View.VISIBLE);
        	icon_info.setOnTouchListener(new View.OnTouchListener(){
        		
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// DOWN tints the icon and CANCEL clears the tint; only UP also opens the link.
					// Returning true consumes DOWN, which keeps the later UP and CANCEL events
					// coming to this listener.
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
						
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
						
						Uri uri = Uri.parse(mArrSrc.get(pos).InfoLink);
						
						// ACTION_VIEW with the parsed URI lets the system choose which app opens
						// the link.
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						mMainCon.startActivity(it);
					}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
						((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					}
					
					return true;
				}
        		
        	});
        }
        
        btn_buy.setClickable(true);
        btn_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.setLog("Goods On Touch : "+mArrSrc.get(pos).GoodsSn+"/"+Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM);
				
				// GoodsSn is compared as an int against each server-provided setting in turn, and
				// the first match wins. A GoodsSn that matches none of them makes the tap do
				// nothing. Every popup is opened with "ADD" and zero arguments.
				if(mArrSrc.get(pos).GoodsSn == Common.SERVER_SETTINGS.SHOP_FAMY_ADD_ITEM){
					PopupUtil.displayPopupBuyGroupAddItemConfirm(mMainCon, "ADD", 0);
				}else if(mArrSrc.get(pos).GoodsSn == Common.SERVER_SETTINGS.SHOP_FAMY_MEMBER_ADD_ITEM){
					PopupUtil.displayPopupBuyMemberAddItemConfirm(mMainCon, "ADD", 0, 0);
				}else if(mArrSrc.get(pos).GoodsSn == Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM){
					PopupUtil.displayPopupBuyNotifyLocationItemConfirm(mMainCon, "ADD", 0, 0, 0);
				}else if(mArrSrc.get(pos).GoodsSn == Common.SERVER_SETTINGS.SHOP_PROTECT_DEVICE_LOST_ITEM){
					PopupUtil.displayPopupBuyProtectDeviceLostItemConfirm(mMainCon, "ADD", 0, 0, 0);
				}else if(mArrSrc.get(pos).GoodsSn == Common.SERVER_SETTINGS.SHOP_EXPAND_LOCATION_HISTORY_ITEM){
					PopupUtil.displayPopupBuyExpandLocationHistoryItemConfirm(mMainCon, "ADD", 0, 0, 0);
				}else if(mArrSrc.get(pos).GoodsSn == Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM){
					PopupUtil.displayPopupBuyRealtimeLocationItemConfirm(mMainCon, "ADD", 0, 0, 0);
				}else if(mArrSrc.get(pos).GoodsSn == Common.SERVER_SETTINGS.SHOP_PACKAGE_ITEM){
					// Package items open PackageItemActivity instead of a confirmation popup,
					// passing the same "ADD" action and a BUY_SN of 0.
					Intent intent = new Intent(mMainCon, PackageItemActivity.class);
					
					intent.putExtra("ACTION", "ADD");
					intent.putExtra("BUY_SN", 0);
					
					mMainCon.startActivity(intent);
				}
			}
        	
		});

        return v;
    }
    
}
