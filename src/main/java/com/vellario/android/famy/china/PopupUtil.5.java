package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

/**
 * Popup dialogs for buying shop items and for lost-device alerts,
 * along with their confirmation and request flows.
 */
@SuppressLint("NewApi")
public final class PopupUtil {

	static Dialog 			mDialog;
	static ProgressDialog 	mProgress;

	public static void displayPopupBuyProtectDeviceLostItem(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) {
		
		ShopInfo 			shop_info 			= new ShopInfo ();
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_PROTECT_DEVICE_LOST_ITEM, "SHOP");		

		if (arr_shop_info.size() > 0) {
			shop_info 		= arr_shop_info.get(0);
		}

		if (Auth.getBalance (context) < shop_info.Price) {
			
			CommonUtil.setToastMessage (context, context.getString(R.string.item_shop_58));
		}
		
		if (!action.equals("ADD")) {

			displayPopupBuyProtectDeviceLostItemConfirm (context, action, buy_sn, group_sn, group_usn);

		} else {
		
			final Dialog	select_menu_popup = new Dialog(context, R.style.FullDialog);
			select_menu_popup.setContentView(R.layout.popup_buy_item);
			select_menu_popup.setCanceledOnTouchOutside(false);
	
			TextView menu_buy 		= (TextView)select_menu_popup.findViewById(R.id.menu_buy);
			TextView menu_go_shop 	= (TextView)select_menu_popup.findViewById(R.id.menu_go_shop);
			TextView txt_title	 	= (TextView)select_menu_popup.findViewById(R.id.txt_title);
			TextView txt_desc	 	= (TextView)select_menu_popup.findViewById(R.id.txt_desc);
			TextView txt_price	 	= (TextView)select_menu_popup.findViewById(R.id.txt_price);
			TextView my_heart	 	= (TextView)select_menu_popup.findViewById(R.id.txt_my_heart);
			TextView txt_event	 	= (TextView)select_menu_popup.findViewById(R.id.txt_event);
	
			LinearLayout shop_event_notice = (LinearLayout)select_menu_popup.findViewById(R.id.shop_event_notice);
	
			ImageView icon_remark	= (ImageView)select_menu_popup.findViewById(R.id.icon_remark);
			
			my_heart.setText(context.getString(R.string.item_shop_7, Auth.getBalance(context)));
			
			ArrayList<NoticeList> arr_event = new ArrayList<NoticeList>();
			
			arr_event 				= ApiComm.getNoticeList(context, "SHOP_EVENT", 0, Auth.getVersionCode(context));
	
			if (arr_event.size() > 0) {
				shop_event_notice.setVisibility(View.VISIBLE);
				
				txt_event.setText(arr_event.get(0).Subject);
			} else {
				shop_event_notice.setVisibility(View.GONE);
			}
	
			if (shop_info != null) {
				
				icon_remark.setVisibility(View.VISIBLE);
				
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
				txt_price.setText(shop_info.Price + "");
			}
	
			select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			select_menu_popup.show();
	
			RelativeLayout btn_charge = (RelativeLayout)select_menu_popup.findViewById(R.id.btn_charge);
	
			btn_charge.setOnTouchListener(new OnTouchListener() {
	
				public boolean onTouch(View v, MotionEvent event) {
					
					ImageView btn_bg = (ImageView)select_menu_popup.findViewById(R.id.btn_charge_bg);
	
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						
						btn_bg.setColorFilter(Color.parseColor("#30000000"));
					
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
	
						btn_bg.setColorFilter(Color.parseColor("#00000000"));
						
						Intent	intent = new Intent (context, ShopActivity.class);
						intent.addFlags      (Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra ("MENU", "CHARGE_DO");
						context.startActivity(intent);
						
						select_menu_popup.dismiss();
					}
	
					return true;
				}
			});
	
			menu_go_shop.setClickable(true);
			menu_go_shop.setOnClickListener(new OnClickListener () {
	
				@Override
				public void onClick(View v) {
	
					Intent	intent = new Intent (context, ShopActivity.class);
					intent.addFlags      (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra ("MENU", "SHOP_LIST");
					context.startActivity(intent);
					
					select_menu_popup.dismiss();
				}
			});

			final int	item_price	= shop_info.Price; 
			
			menu_buy.setClickable(true);
			menu_buy.setOnClickListener(new OnClickListener () {

				@Override
				public void onClick(View v) {

					if (Auth.getBalance (context) < item_price) {
						CommonUtil.setToastMessage (context, context.getString(R.string.item_shop_58));
						return;
					} else {
						
						displayPopupBuyProtectDeviceLostItemConfirm (context, action, buy_sn, group_sn, group_usn);
						
						select_menu_popup.dismiss();
					}
				}
			});
		}
	}

	public static void displayPopupBuyProtectDeviceLostItemConfirm(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) {

		ShopInfo 			shop_info 			= new ShopInfo ();
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_PROTECT_DEVICE_LOST_ITEM, "SHOP");		

		if (arr_shop_info.size() > 0) {
			shop_info 		= arr_shop_info.get(0);
		}

		if (Auth.getBalance (context) < shop_info.Price) {
			
			CommonUtil.setToastMessage (context, context.getString(R.string.item_shop_58));
		}

		action.equals("ADD");

		mDialog = new Dialog(context, R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_buy_protect_device_lost_confirm);
		mDialog.setCanceledOnTouchOutside(false);

		TextView menu_buy 		= (TextView)mDialog.findViewById(R.id.menu_buy);
		TextView menu_cancel 	= (TextView)mDialog.findViewById(R.id.menu_cancel);
		TextView txt_title	 	= (TextView)mDialog.findViewById(R.id.txt_title);
		TextView txt_heart	 	= (TextView)mDialog.findViewById(R.id.txt_heart);
		final TextView txt_price	= (TextView)mDialog.findViewById(R.id.txt_price);
		TextView txt_valid_day	= (TextView)mDialog.findViewById(R.id.txt_valid_day);
		
		final CheckBox check_auto_rebuy = (CheckBox)mDialog.findViewById(R.id.check_auto_rebuy);

		txt_heart.setText(Html.fromHtml(context.getString(R.string.item_shop_81) + " <b><font color='blue'>" + context.getString(R.string.item_shop_82, Auth.getBalance(context)) + "</font></b>"));

		final Spinner spinner_valid_day 	= (Spinner)mDialog.findViewById(R.id.spinner_valid_day);
		final Spinner spinner_group 		= (Spinner)mDialog.findViewById(R.id.spinner_group);
		final Spinner spinner_member 		= (Spinner)mDialog.findViewById(R.id.spinner_member);

		String[] text_valid_days = context.getResources().getStringArray(R.array.valid_days);

		ArrayAdapter<String> adapter_valid_day = new ArrayAdapter<String>(context, R.layout.spinner_item, text_valid_days);
		adapter_valid_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_valid_day.setAdapter(adapter_valid_day);

		if (shop_info != null) {
			
			if (action.equals("ADD")) {
				
				menu_buy.setText(context.getString(R.string.item_shop_52));

				txt_title.setText(shop_info.ItemDesc);
			
			} else {

				menu_buy.setText(context.getString(R.string.item_shop_73));

				txt_title.setText(shop_info.ItemDesc + " - " + context.getString(R.string.item_shop_73));

				spinner_group.setEnabled(false);
				spinner_member.setEnabled(false);
			}

			txt_price.setText	(Html.fromHtml(context.getString(R.string.item_shop_56) + " <b><font color='blue'>" + context.getString(R.string.item_shop_64, shop_info.Price) + "</font></b>"));
			
			txt_valid_day.setText(context.getString(R.string.item_shop_57));
			
			check_auto_rebuy.setText(Html.fromHtml("<u>" + context.getString(R.string.item_shop_54) + "<u>"));
		}
		
		check_auto_rebuy.setChecked(true);
		spinner_valid_day.setSelection(0);
		
		final ArrayList<GroupInfo> family_group  = ApiComm.getFamilyGroup (context);
		
		if (family_group.size() > 0) {

			String[] 	arr_group 		= new String [family_group.size()];
			
			for (int i = 0; i < family_group.size(); i++) {
				arr_group 	[i] = family_group.get(i).GroupName;
			}
			ArrayAdapter<String> adapter_group 		= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_group);
			adapter_group.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_group.setAdapter(adapter_group);

			if (group_sn > 0) {
				spinner_group.setSelection(ApiComm.getGroupIndex (group_sn));
			} else {
				spinner_group.setSelection(0);
			}
		}			
		
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();
		
		final int		item_price	= shop_info.Price; 
		final String 	item_name 	= shop_info.ItemName;

		spinner_valid_day.setOnItemSelectedListener(new OnItemSelectedListener () {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int component, long id) {
	
				int buy_count = component + 1;
				
				txt_price.setText	(Html.fromHtml(context.getString(R.string.item_shop_56) + " <b><font color='blue'>" + context.getString(R.string.item_shop_64, item_price * buy_count) + "</font></b>"));
			}
	
			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {
			}
		});			
					
		spinner_group.setOnItemSelectedListener(new OnItemSelectedListener () {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int component, long id) {
		
				int		cur_group_sn 	= ApiComm.getGroupSn (component);
				String[] 	arr_member 		= new String [family_group.get(component).FamilyList.size()];

				int idx					= 0;

				int index_member 	= 0;
				for (int i = 0; i < family_group.get(component).FamilyList.size(); i++) {
					arr_member 	[idx] = family_group.get(component).FamilyList.get(i).Name;
		
					if (group_usn == 0) {
						
						if (family_group.get(component).GroupSn == cur_group_sn && family_group.get(component).FamilyList.get(i).Usn == Auth.getUsn (context)) {
							
							index_member = idx;
						}
					} else {
						
						if (family_group.get(component).GroupSn == cur_group_sn && family_group.get(component).FamilyList.get(i).Usn == group_usn) {

							index_member = idx;
						}
					}
					
					idx++;
				}
								
				ArrayAdapter<String> adapter_member 	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_member);
				adapter_member.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_member.setAdapter(adapter_member);
							
				if (idx > 0) {
					
					spinner_member.setSelection(index_member);
				}
			}
	
			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {
			}
		});			

		menu_cancel.setClickable(true);
		menu_cancel.setOnClickListener(new OnClickListener () {
			
			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();
			}
		});
		
		menu_buy.setClickable(true);
		menu_buy.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				final TextView	text_err_msg	= (TextView)mDialog.findViewById(R.id.text_err_msg);

				// One valid-day entry per selected spinner position
				int count = spinner_valid_day.getSelectedItemPosition() + 1;

				int group_index		= spinner_group.getSelectedItemPosition();
				int member_index	= spinner_member.getSelectedItemPosition();

				String member_sns 	= "";
				if (group_index >= 0 && group_index < family_group.size()
						&& member_index >= 0 && member_index < family_group.get(group_index).FamilyList.size()) {
					member_sns = family_group.get(group_index).FamilyList.get(member_index).Usn + "";
				}
				
				int total_price = item_price * count;
		
				if (Auth.getBalance (context) < total_price) {
					text_err_msg.setText(context.getString(R.string.item_shop_58));
					return;
				}
		
				ApiResult result = ApiComm.usePacketShopItemProc (context, buy_sn, item_name, ApiComm.getGroupSn (group_index), member_sns, count, 0, 0, item_price, total_price, check_auto_rebuy.isChecked());
				
				if (result == null) {
					text_err_msg.setText (context.getString(R.string.Common_Err_Try_Again));
					return;
				}
		
				if (result.Result.equals("0")) {
					
					CommonUtil.setToastMessage (context, context.getString(R.string.item_shop_59));
					mDialog.dismiss();
		
				} else if (result.Result.equals("9")) {
					
					text_err_msg.setText (context.getString(R.string.item_shop_62));
		
				} else if (result.Result.equals("10")) {
		
					text_err_msg.setText (context.getString(R.string.item_shop_63));
				}
			}
		});
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public static void displayPopupEvent(final Activity activity, final Context context, final String event_name) {

		mDialog = new Dialog(context, R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_event_page);
		mDialog.setCanceledOnTouchOutside(false);

		WebView content = (WebView)mDialog.findViewById(R.id.content);

		WebSettings webview_set = content.getSettings();

		content.addJavascriptInterface(new JavaScriptInterface(activity, context, content, "http://api.appserver.example"), "webScript");

		webview_set.setJavaScriptEnabled(true);

		String notice_url = "http://api.appserver.example/famy_popup_event.php?event_name=" + event_name;

		CommonUtil.setLog (notice_url);

		content.loadUrl(notice_url);

		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();

		TextView 	menu_confirm = (TextView)mDialog.findViewById(R.id.menu_confirm);

		menu_confirm.setClickable(true);
		menu_confirm.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {

				mDialog.dismiss();
			}
		});		
	}
	
	public static void displayLostDeviceAlert(final Context context, final int usn) {

		mDialog = new Dialog(context, R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_lost_device_alert);
		mDialog.setCanceledOnTouchOutside(false);

		TextView 	menu_request 	= (TextView)mDialog.findViewById(R.id.menu_request);		
		TextView 	menu_report 	= (TextView)mDialog.findViewById(R.id.menu_report);		
		TextView 	text_alert 		= (TextView)mDialog.findViewById(R.id.text_alert);		

		MemberInfo member = ApiComm.getMemberInfo(context, usn);
		
		text_alert.setText (context.getString (R.string.item_shop_149, member.Name));
		
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();

		menu_request.setClickable(true);
		menu_request.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {

				mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString (R.string.item_shop_153));
				mProgress.setCancelable(true);

				doRequestLostDeviceAsyncTask task = new doRequestLostDeviceAsyncTask ();
				task.execute(context);
			}			
		});		

		menu_report.setClickable(true);
		menu_report.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder (context).setTitle(context.getString(R.string.Common_Alert))
				.setMessage(context.getString (R.string.item_shop_154))
				.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {

		            public void onClick(DialogInterface dialog, int which) {

		        		mDialog.dismiss();
		            }
		        }).show();				
			}
		});		
	}
	
	static class doRequestLostDeviceAsyncTask extends AsyncTask<Context, Void, String[]> {
	
		Context 		mContext;

		ApiResult		mResult;
		
		protected String[] doInBackground(Context... info) {
			
			mContext 		= info[0];

			mResult 		= ApiComm.sendRequestLostDevice (mContext, mContext.getString (R.string.item_shop_158, Auth.getName(mContext)));
			
			return null;
		}
	
		protected void onPostExecute(String[] result) {

			mProgress.dismiss();
			
			new AlertDialog.Builder (mContext).setTitle(mContext.getString(R.string.Common_Alert))
			.setMessage(mContext.getString(R.string.item_shop_155))
			.setPositiveButton(mContext.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int which) {

	            	mDialog.dismiss();
	            }
	        }).show();

			super.onPostExecute(result);
		}
	}	

	public static void displayPopupBuyExpandLocationHistoryItem(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) {

		ShopInfo 			shop_info 			= new ShopInfo ();
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_EXPAND_LOCATION_HISTORY_ITEM, "SHOP");		

		if (arr_shop_info.size() > 0) {
			shop_info 		= arr_shop_info.get(0);
		}

		if (Auth.getBalance (context) < shop_info.Price) {
			
			CommonUtil.setToastMessage (context, context.getString(R.string.item_shop_58));
		}
		
		if (!action.equals("ADD")) {

			displayPopupBuyProtectDeviceLostItemConfirm (context, action, buy_sn, group_sn, group_usn);
			
		} else {
		
			final Dialog	select_menu_popup = new Dialog(context, R.style.FullDialog);
			select_menu_popup.setContentView(R.layout.popup_buy_item);
			select_menu_popup.setCanceledOnTouchOutside(false);
	
			TextView menu_buy 		= (TextView)select_menu_popup.findViewById(R.id.menu_buy);
			TextView menu_go_shop 	= (TextView)select_menu_popup.findViewById(R.id.menu_go_shop);
			TextView txt_title	 	= (TextView)select_menu_popup.findViewById(R.id.txt_title);
			TextView txt_desc	 	= (TextView)select_menu_popup.findViewById(R.id.txt_desc);
			TextView txt_price	 	= (TextView)select_menu_popup.findViewById(R.id.txt_price);
			TextView my_heart	 	= (TextView)select_menu_popup.findViewById(R.id.txt_my_heart);
			TextView txt_event	 	= (TextView)select_menu_popup.findViewById(R.id.txt_event);
	
			LinearLayout shop_event_notice = (LinearLayout)select_menu_popup.findViewById(R.id.shop_event_notice);
	
			ImageView icon_remark	= (ImageView)select_menu_popup.findViewById(R.id.icon_remark);
			
			my_heart.setText(context.getString(R.string.item_shop_7, Auth.getBalance(context)));
			
			ArrayList<NoticeList> arr_event = new ArrayList<NoticeList>();
			
			arr_event 				= ApiComm.getNoticeList(context, "SHOP_EVENT", 0, Auth.getVersionCode(context));
	
			if (arr_event.size() > 0) {
				shop_event_notice.setVisibility(View.VISIBLE);
				
				txt_event.setText(arr_event.get(0).Subject);
			} else {
				shop_event_notice.setVisibility(View.GONE);
			}
	
			if (shop_info != null) {
				
				icon_remark.setVisibility(View.VISIBLE);
				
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
				txt_price.setText(shop_info.Price + "");
			}
	
			select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			select_menu_popup.show();
	
			RelativeLayout btn_charge = (RelativeLayout)select_menu_popup.findViewById(R.id.btn_charge);
	
			btn_charge.setOnTouchListener(new OnTouchListener() {
	
				public boolean onTouch(View v, MotionEvent event) {
					
					ImageView btn_bg = (ImageView)select_menu_popup.findViewById(R.id.btn_charge_bg);
	
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						
						btn_bg.setColorFilter(Color.parseColor("#30000000"));
					
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
	
						btn_bg.setColorFilter(Color.parseColor("#00000000"));
						
						Intent	intent = new Intent (context, ShopActivity.class);
						intent.addFlags      (Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra ("MENU", "CHARGE_DO");
						context.startActivity(intent);
						
						select_menu_popup.dismiss();
					}
	
					return true;
				}
			});
	
			menu_go_shop.setClickable(true);
			menu_go_shop.setOnClickListener(new OnClickListener () {
	
				@Override
				public void onClick(View v) {
	
					Intent	intent = new Intent (context, ShopActivity.class);
					intent.addFlags      (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra ("MENU", "SHOP_LIST");
					context.startActivity(intent);
					
					select_menu_popup.dismiss();
				}
			});

			final int	item_price	= shop_info.Price; 
			
			menu_buy.setClickable(true);
			menu_buy.setOnClickListener(new OnClickListener () {

				@Override
				public void onClick(View v) {

					if (Auth.getBalance (context) < item_price) {
						CommonUtil.setToastMessage (context, context.getString(R.string.item_shop_58));
						return;
					} else {
						
						displayPopupBuyExpandLocationHistoryItemConfirm (context, action, buy_sn, group_sn, group_usn);
						
						select_menu_popup.dismiss();
					}
				}
			});
		}
	}

}
