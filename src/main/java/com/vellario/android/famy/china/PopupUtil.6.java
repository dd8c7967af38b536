package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public final class PopupUtil {
	
	/**
	 * Cancel and buy dismiss through this shared field, so they act on whichever popup was opened
	 * last.
	 */
	static Dialog mDialog;
	
	/**
	 * Shows the confirm popup for the expand-location-history item. The period, group and member
	 * are chosen here, and the price scales with the period. "ADD" keeps group and member
	 * editable; any other action locks them.
	 */
	public static void displayPopupBuyExpandLocationHistoryItemConfirm(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) {
		
		ShopInfo shop_info = new ShopInfo();
		ArrayList<ShopInfo> arr_shop_info = new ArrayList<ShopInfo>();
		arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_EXPAND_LOCATION_HISTORY_ITEM, "SHOP");		
		if (arr_shop_info.size()>0) {
			shop_info = arr_shop_info.get(0);
		}
		// Only warns when the balance is short; the popup still opens, and the buy button checks
		// again.
		if (Auth.getBalance(context) < shop_info.Price) {CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));}
		action.equals("ADD");
		mDialog = new Dialog(context,R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_buy_expand_location_history_confirm);
		mDialog.setCanceledOnTouchOutside(false);
		TextView menu_buy = (TextView)mDialog.findViewById(R.id.menu_buy);
		TextView menu_cancel = (TextView) mDialog.findViewById(R.id.menu_cancel);
		TextView txt_title = (TextView) mDialog.findViewById(R.id.txt_title);
		TextView txt_heart = (TextView) mDialog.findViewById(R.id.txt_heart);
		final TextView txt_price  = (TextView) mDialog.findViewById(R.id.txt_price);
		TextView txt_valid_day  = (TextView) mDialog.findViewById(R.id.txt_valid_day);
		final CheckBox check_auto_rebuy  = (CheckBox) mDialog.findViewById(R.id.check_auto_rebuy);
		txt_heart.setText(Html.fromHtml(context.getString(R.string.item_shop_81)+" <b><font color='blue'>"+context.getString(R.string.item_shop_82, Auth.getBalance(context))+"</font></b>"));
		final Spinner spinner_valid_day = (Spinner)mDialog.findViewById(R.id.spinner_valid_day);
		final Spinner spinner_group = (Spinner)mDialog.findViewById(R.id.spinner_group);
		final Spinner spinner_member = (Spinner)mDialog.findViewById(R.id.spinner_member);
		
		final String[] text_valid_days = context.getResources().getStringArray(R.array.valid_days);	
		ArrayAdapter<String> adapter_valid_day = new ArrayAdapter<String>(context, R.layout.spinner_item, text_valid_days);
		adapter_valid_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_valid_day.setAdapter(adapter_valid_day);
		
		if (shop_info!=null) {
			if (action.equals("ADD")) {
				menu_buy.setText(context.getString(R.string.item_shop_52));
				txt_title.setText(shop_info.ItemDesc);
			} else {
				menu_buy.setText(context.getString(R.string.item_shop_73));
				txt_title.setText(shop_info.ItemDesc+" - "+context.getString(R.string.item_shop_73));
				// Outside "ADD" the target is fixed by the caller's group_sn and group_usn, so
				// both pickers are locked.
				spinner_group.setEnabled(false);
				spinner_member.setEnabled(false);
			}
			txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56)+" <b><font color='blue'>"+context.getString(R.string.item_shop_64, shop_info.Price)+"</font></b>"));
			txt_valid_day.setText(context.getString(R.string.item_shop_57));
			check_auto_rebuy.setText(Html.fromHtml("<u>"+context.getString(R.string.item_shop_54)+"<u>"));
		}
		// Defaults to auto rebuy on and the first period (one unit of price).
		check_auto_rebuy.setChecked(true);
		spinner_valid_day.setSelection(0);
		
		final ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(context);
		if (family_group.size()>0) {
			String[] arr_group = new String[family_group.size()];
			for (int i=0; i<family_group.size();i++) {
				arr_group[i] = family_group.get(i).GroupName;
			}
			ArrayAdapter<String> adapter_group = new ArrayAdapter<String>(context, R.layout.spinner_item, arr_group);
			adapter_group.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_group.setAdapter(adapter_group);
			// A positive group_sn preselects that group; otherwise the first group is shown.
			if (group_sn>0) {
				spinner_group.setSelection(ApiComm.getGroupIndex(group_sn)); 
			} else {
				spinner_group.setSelection(0);
			}
		}
        
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();
		// Copied into finals for the listeners. If the goods list was empty, these come from the
		// blank ShopInfo.
		final int item_price = shop_info.Price;
		final String item_name  = shop_info.ItemName;
		final String item_type  = shop_info.ItemType;
        
        spinner_valid_day.setOnItemSelectedListener(new OnItemSelectedListener(){
			 @Override
			 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				 // Position is zero-based, so the count is position + 1. Position 2 at price 100
				 // shows 300.
				 int buy_count = position+1;
				 txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56)+" <b><font color='blue'>"+context.getString(R.string.item_shop_64, (item_price*buy_count))+"</font></b>"));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {} 
        	});
        
        spinner_group.setOnItemSelectedListener(new OnItemSelectedListener(){
			 @Override
			 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				 int cur_group_sn = ApiComm.getGroupSn(position);
				 // Assumes the current user is in the group exactly once; the array holds everyone
				 // else, one slot fewer than the list.
				 String[] arr_member = new String[family_group.get(position).FamilyList.size()-1];
				 int selected_index = 0;
				 int index = 0;
				 for (int i=0; i<family_group.get(position).FamilyList.size(); i++) {
					 if (family_group.get(position).FamilyList.get(i).Usn!=Auth.getUsn(context)) {
						 arr_member[index] = family_group.get(position).FamilyList.get(i).Name;
						// Preselects the member whose Usn equals group_usn, but only when this
						// group's GroupSn matches the one looked up for the position.
						if (family_group.get(position).GroupSn==cur_group_sn && family_group.get(position).FamilyList.get(i).Usn==group_usn) {
							selected_index = index;
						} 
						 index++;
					 }
				 }
					ArrayAdapter<String> adapter_member = new ArrayAdapter<String>(context, R.layout.spinner_item, arr_member);
					adapter_member.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_member.setAdapter(adapter_member);
					// Selection is set only if at least one other member was listed.
					if (index>0) {
						spinner_member.setSelection(selected_index);
					}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {} 
        	});
		
		menu_cancel.setClickable(true);
		menu_cancel.setOnClickListener(new OnClickListener() {public void onClick(View v) {PopupUtil.mDialog.dismiss();}});		
		menu_buy.setClickable(true);
		menu_buy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// total price grows with the number of selected valid periods
				int buy_count = spinner_valid_day.getSelectedItemPosition()+1;
				if (Auth.getBalance(context) < item_price*buy_count) {
					CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
					return;
				}
				PopupUtil.mDialog.dismiss();
			}
		});	
			
    }
	
	/**
	 * Opens the buy flow for the realtime-location item. "ADD" first shows the shop card with buy,
	 * shop and charge options; other actions go straight to the confirm popup.
	 */
	public static void displayPopupBuyRealtimeLocationItem(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) {
		
		ShopInfo shop_info = new ShopInfo();
		ArrayList<ShopInfo> arr_shop_info = new ArrayList<ShopInfo>();
		arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM, "SHOP");		
		if (arr_shop_info.size()>0) {
			shop_info = arr_shop_info.get(0);
		}
		if (Auth.getBalance(context) < shop_info.Price) {CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));}
		if (!action.equals("ADD")) {
			displayPopupBuyRealtimeLocationItemConfirm(context, action, buy_sn, group_sn, group_usn);
		} else {
			final Dialog select_menu_popup = new Dialog(context,R.style.FullDialog);
			select_menu_popup.setContentView(R.layout.popup_buy_item);
			select_menu_popup.setCanceledOnTouchOutside(false);
			TextView menu_buy = (TextView)select_menu_popup.findViewById(R.id.menu_buy);
			TextView menu_go_shop = (TextView) select_menu_popup.findViewById(R.id.menu_go_shop);
			TextView txt_title = (TextView) select_menu_popup.findViewById(R.id.txt_title);
			TextView txt_desc  = (TextView) select_menu_popup.findViewById(R.id.txt_desc);
			TextView txt_price  = (TextView) select_menu_popup.findViewById(R.id.txt_price);
			TextView my_heart  = (TextView) select_menu_popup.findViewById(R.id.txt_my_heart);
			TextView txt_event  = (TextView) select_menu_popup.findViewById(R.id.txt_event);
			LinearLayout shop_event_notice = (LinearLayout) select_menu_popup.findViewById(R.id.shop_event_notice);
			ImageView icon_remark = (ImageView) select_menu_popup.findViewById(R.id.icon_remark);
			my_heart.setText(context.getString(R.string.item_shop_7, Auth.getBalance(context)));
			
			ArrayList<NoticeList> arr_event = new ArrayList<NoticeList>();
			// Only the first shop event notice is shown; with none, the banner is hidden.
			arr_event = ApiComm.getNoticeList(context, "SHOP_EVENT", 0, Auth.getVersionCode(context));
			if (arr_event.size()>0) {
				shop_event_notice.setVisibility(View.VISIBLE);
				txt_event.setText(arr_event.get(0).Subject);
			} else {
				shop_event_notice.setVisibility(View.GONE);
			}
			
			if (shop_info!=null) {
				icon_remark.setVisibility(View.VISIBLE);
				// Remarks picks the badge; any value besides NEW, HOT or SALE hides the icon.
				if (shop_info.Remarks.equals("NEW")) {
					icon_remark.setImageResource(R.drawable.noti_n);
				} else if (shop_info.Remarks.equals("HOT")) {
					icon_remark.setImageResource(R.drawable.noti_h);
				} else if (shop_info.Remarks.equals("SALE")) {
					icon_remark.setImageResource(R.drawable.noti_s);
				} else {
					icon_remark.setVisibility(View.GONE);
				}
				txt_title.setText(shop_info.ItemName);
				txt_desc.setText(shop_info.ItemDesc);
				txt_price.setText(""+shop_info.Price);
			}
			
			select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			select_menu_popup.show();
			
			RelativeLayout btn_charge = (RelativeLayout) select_menu_popup.findViewById(R.id.btn_charge);
			btn_charge.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageView btn_bg = (ImageView) select_menu_popup.findViewById(R.id.btn_charge_bg);
					// Darkens the button on press and clears it on release. Release also opens the
					// charge screen. Returning true consumes every event, so no click listener on
					// this view would fire.
					if (event.getAction()==MotionEvent.ACTION_DOWN) {
						btn_bg.setColorFilter(Color.parseColor("#30000000"));
					} else if (event.getAction()==MotionEvent.ACTION_UP) {
						btn_bg.setColorFilter(Color.parseColor("#00000000"));
						Intent intent = new Intent(context, ShopActivity.class);
						// CLEAR_TOP without SINGLE_TOP finishes an existing ShopActivity and
						// starts a new one, which then reads the CHARGE_DO extra.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("MENU", "CHARGE_DO");
						context.startActivity(intent);
						select_menu_popup.dismiss();
					}
					return true;
				}
			});
			
			menu_go_shop.setClickable(true);
			menu_go_shop.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, ShopActivity.class);
					// With SINGLE_TOP an existing ShopActivity is reused, and the SHOP_LIST extra
					// arrives through onNewIntent.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("MENU", "SHOP_LIST");
					context.startActivity(intent);
					select_menu_popup.dismiss();
				}
			});
			
			final int item_price = shop_info.Price;
			menu_buy.setClickable(true);
			menu_buy.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// With enough balance this opens the confirm popup and then closes the card; a
					// short balance only shows the toast and leaves the card open.
					if (Auth.getBalance(context) < item_price) {
						CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
					} else {
						PopupUtil.displayPopupBuyRealtimeLocationItemConfirm(context, action, buy_sn, group_sn, group_usn);
						select_menu_popup.dismiss();
					}
				}
			});
		}
	}
}
