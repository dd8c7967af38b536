package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public final class PopupUtil {
	
	/**
	 * Shared by every call: each call to displayPopupQuickMenu replaces it, and the click handlers
	 * below look up views through this field at click time, so they always act on the most
	 * recently built dialog.
	 */
	static Dialog mDialog;
	
	/**
	 * Builds and shows the full-screen quick menu. Group headers toggle their sections, other
	 * entries launch screens, and badges reflect family requests, unread notices and a newer app
	 * version. The menu stays open while it launches screens, because no handler dismisses it.
	 */
	public static void displayPopupQuickMenu(final Context context) {
		
		mDialog = new Dialog(context, R.style.FullDialog);
	 	mDialog.setContentView(R.layout.popup_quick_menu);
	 	// Only explicit actions close the menu, not touches outside it.
	 	mDialog.setCanceledOnTouchOutside(false);
	 	
	 	LinearLayout quick_group_friend = (LinearLayout) mDialog.findViewById(R.id.quick_group_friend);
	 	quick_group_friend.setClickable(true);
	 	quick_group_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the section between shown and gone and flips the arrow to match. The
				// settings and heart groups repeat this.
				LinearLayout layout = (LinearLayout) mDialog.findViewById(R.id.quick_group_layout_friend);
				ImageView icon = (ImageView) mDialog.findViewById(R.id.icon_quick_group_friend);
				if (layout.getVisibility() == View.VISIBLE){
					layout.setVisibility(View.GONE);
					icon.setImageResource(R.drawable.icon_arrow_down);
				} else {
					layout.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.icon_arrow_up);
				}
			}
		});
	 	
	 	LinearLayout quick_group_settings = (LinearLayout) mDialog.findViewById(R.id.quick_group_settings);
	 	quick_group_settings.setClickable(true);
	 	quick_group_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout layout = (LinearLayout) mDialog.findViewById(R.id.quick_group_layout_settings);
				ImageView icon = (ImageView) mDialog.findViewById(R.id.icon_quick_group_settings);
				if (layout.getVisibility() == View.VISIBLE){
					layout.setVisibility(View.GONE);
					icon.setImageResource(R.drawable.icon_arrow_down);
				} else {
					layout.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.icon_arrow_up);
				}
			}
		});
	 	
	 	LinearLayout quick_group_heart = (LinearLayout) mDialog.findViewById(R.id.quick_group_heart);
	 	quick_group_heart.setClickable(true);
	 	quick_group_heart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout layout = (LinearLayout) mDialog.findViewById(R.id.quick_group_layout_heart);
				ImageView icon = (ImageView) mDialog.findViewById(R.id.icon_quick_group_heart);
				if (layout.getVisibility() == View.VISIBLE){
					layout.setVisibility(View.GONE);
					icon.setImageResource(R.drawable.icon_arrow_down);
				} else {
					layout.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.icon_arrow_up);
				}
			}
		});
	 	
		LinearLayout quick_invite = (LinearLayout) mDialog.findViewById(R.id.quick_invite);
		quick_invite.setClickable(true);
		quick_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PinInviteActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity in
				// the task instead of stacking a new one. The other menu entries repeat this
				// pattern.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("ACTION", "INVITE");
				intent.putExtra("GROUP_SN", 0);
				intent.putExtra("GROUP_NAME", "");
				context.startActivity(intent);
			}
		});
		
		ImageView new_family = (ImageView) mDialog.findViewById(R.id.new_family);
		ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(context);
		int new_request_family = 0;
		// Counts groups whose Status is "R", and the badge shows if there is at least one. Each
		// Status must be non-null.
		for(int i=0; i<family_group.size(); i++) {
			GroupInfo family_info = family_group.get(i);
			if(family_info.Status.equals("R")) {
				new_request_family++;
			}
		}
		if(new_request_family > 0) { new_family.setVisibility(View.VISIBLE); } else { new_family.setVisibility(View.GONE); }
		LinearLayout quick_group = (LinearLayout) mDialog.findViewById(R.id.quick_group);
		quick_group.setClickable(true);
		quick_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FamilyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
		
		LinearLayout quick_shop = (LinearLayout) mDialog.findViewById(R.id.quick_shop);
		quick_shop.setClickable(true);
		quick_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
		
		LinearLayout quick_profile = (LinearLayout) mDialog.findViewById(R.id.quick_profile);
		quick_profile.setClickable(true);
		quick_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProfileUpdate.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
		
		LinearLayout quick_customer = (LinearLayout) mDialog.findViewById(R.id.quick_customer);
		quick_customer.setClickable(true);
		quick_customer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayPopupCustomerCenter(context);
			}
		});

		LinearLayout quick_location = (LinearLayout) mDialog.findViewById(R.id.quick_location);
		quick_location.setClickable(true);
		quick_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LocationOptionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});		

		LinearLayout quick_device_lost = (LinearLayout) mDialog.findViewById(R.id.quick_device_lost);
		quick_device_lost.setClickable(true);
		quick_device_lost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DeviceLostActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});

		LinearLayout quick_recommend = (LinearLayout) mDialog.findViewById(R.id.quick_recommend);
		quick_recommend.setClickable(true);
		quick_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.sendShareRecommendMessage(context);
			}
		});
		
		LinearLayout quick_lock = (LinearLayout) mDialog.findViewById(R.id.quick_lock);
		quick_lock.setClickable(true);
		quick_lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PasswordActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
		
		LinearLayout quick_notify = (LinearLayout) mDialog.findViewById(R.id.quick_notify);
		quick_notify.setClickable(true);
		quick_notify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NotifyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
		
		final ImageView new_notice = (ImageView) mDialog.findViewById(R.id.new_notice);
		// With no stored news info, the notice badge is hidden rather than treated as zero
		// notices.
		if(ApiComm.getNewsInfo(context) == null) {
			new_notice.setVisibility(View.GONE);
		} else {
			if(ApiComm.getNewsInfo(context).NoticeCnt > 0) { new_notice.setVisibility(View.VISIBLE); } else { new_notice.setVisibility(View.GONE); }
		}
		
		LinearLayout quick_notice = (LinearLayout) mDialog.findViewById(R.id.quick_notice);
		quick_notice.setClickable(true);
		quick_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The badge is hidden first, and NoticeCnt is reset to 0 and stored, so the badge
				// stays hidden the next time the menu is built. With no stored news info, only the
				// on-screen badge changes.
				new_notice.setVisibility(View.GONE);
				NewsInfo info = ApiComm.getNewsInfo(context);
				if(info != null) {
					info.NoticeCnt = 0;
					ApiComm.setNewsInfo(context, info);
				}
				Intent intent = new Intent(context, NoticeActivity.class);
				intent.putExtra("TYPE", "NOTICE");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
		
		LinearLayout quick_help = (LinearLayout) mDialog.findViewById(R.id.quick_help);
		quick_help.setClickable(true);
		quick_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NoticeActivity.class);
				intent.putExtra("TYPE", "HELP");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
		
		// Stays 0 if the package lookup fails. In that case any positive LastVersion from the
		// server shows the new-version badge.
		int curr_version_code = 0;
		try {
			curr_version_code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ImageView new_version = (ImageView) mDialog.findViewById(R.id.new_version);
		NewsInfo news_info = ApiComm.getNewsInfo(context);
		if(news_info != null && curr_version_code < news_info.LastVersion) { new_version.setVisibility(View.VISIBLE); } else { new_version.setVisibility(View.GONE); }
		
		LinearLayout quick_version = (LinearLayout) mDialog.findViewById(R.id.quick_version);
		quick_version.setClickable(true);
		quick_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VersionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
		
		LinearLayout quick_cache = (LinearLayout) mDialog.findViewById(R.id.quick_cache);
		quick_cache.setClickable(true);
		quick_cache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cache entry only shows a toast message.
				CommonUtil.setToastMessage(context, context.getString(R.string.ui_common_37));
			}
		});
		
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
		
	}
	
	/**
	 * Shows the purchase popup for the notify-location item, or goes straight to confirmation when
	 * the action is not "ADD". buy_sn, group_sn and group_usn are only passed through to the
	 * confirmation popup.
	 */
	public static void displayPopupBuyNotifyLocationItem(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) {
		
		ShopInfo shop_info = new ShopInfo();
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM, "SHOP");
		// An empty goods list falls back to a freshly constructed ShopInfo, so the price check and
		// the popup use that object's defaults.
		if(arr_shop_info.size() > 0) { shop_info = arr_shop_info.get(0); }
		
		// This toast only warns and does not return, so the flow continues either way. The
		// purchase itself is gated again by the balance check in the buy handler.
		if(Auth.getBalance(context) < shop_info.Price) {
			CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
		}
		
		// Only "ADD" shows the item description and price popup first. Any other action goes
		// straight to the confirmation popup. The action must be non-null.
		if(action.equals("ADD")) {
			
			final Dialog select_menu_popup = new Dialog(context, R.style.FullDialog);
			select_menu_popup.setContentView(R.layout.popup_buy_item);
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
			
			my_heart.setText(context.getString(R.string.item_shop_7, Auth.getBalance(context)));
			
			ArrayList<NoticeList> arr_event = new ArrayList<NoticeList>();
			arr_event = ApiComm.getNoticeList(context, "SHOP_EVENT", 0, Auth.getVersionCode(context));
			// Only the first SHOP_EVENT notice is shown, and the event strip is hidden when there
			// are none.
			if(arr_event.size() > 0) {
				shop_event_notice.setVisibility(View.VISIBLE);
				txt_event.setText(arr_event.get(0).Subject);
			} else {
				shop_event_notice.setVisibility(View.GONE);
			}
			
			if(shop_info != null) {
				icon_remark.setVisibility(View.VISIBLE);
				// Remarks other than NEW, HOT or SALE hide the badge icon. Remarks must be
				// non-null.
				if(shop_info.Remarks.equals("NEW")) {
					icon_remark.setImageResource(R.drawable.noti_n);
				} else if(shop_info.Remarks.equals("HOT")) {
					icon_remark.setImageResource(R.drawable.noti_h);
				} else if(shop_info.Remarks.equals("SALE")) {
					icon_remark.setImageResource(R.drawable.noti_s);
				} else {
					icon_remark.setVisibility(View.GONE);
				}
				txt_title.setText(shop_info.ItemName);
				txt_desc.setText(shop_info.ItemDesc);
				txt_price.setText(shop_info.Price+"");
			}
	
			select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			select_menu_popup.show();
	
			RelativeLayout btn_charge = (RelativeLayout) select_menu_popup.findViewById(R.id.btn_charge);
			// Returning true consumes every touch event, so this button has no click listener.
			// ACTION_DOWN darkens the background with a 0x30-alpha black filter, and ACTION_UP
			// clears the filter, opens the shop's charge screen and dismisses this popup.
			btn_charge.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageView btn_bg = (ImageView) select_menu_popup.findViewById(R.id.btn_charge_bg);
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						btn_bg.setColorFilter(Color.parseColor("#30000000"));
					} else if(event.getAction() == MotionEvent.ACTION_UP) {
						btn_bg.setColorFilter(Color.parseColor("#00000000"));
						Intent intent = new Intent(context, ShopActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("MENU", "CHARGE_DO");
						context.startActivity(intent);
						select_menu_popup.dismiss();
					}					
					return true;
				}
			});
			
			menu_go_shop.setClickable(true);
			menu_go_shop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ShopActivity.class);
					// addFlags keeps any flags already on the intent, unlike setFlags used in the
					// quick menu.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("MENU", "SHOP_LIST");
					context.startActivity(intent);
					select_menu_popup.dismiss();
				}
			});
			
			// The price is captured once, when the popup is built. The buy handler re-reads the
			// balance on each click, so a balance that changes while the popup is open is checked
			// against this fixed price.
			final int item_price = shop_info.Price;
			menu_buy.setClickable(true);
			menu_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(Auth.getBalance(context) < item_price) {
						CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
					} else {
						// The confirmation popup is opened before this one is dismissed.
						displayPopupBuyNotifyLocationItemConfirm(context, action, buy_sn, group_sn, group_usn);
						select_menu_popup.dismiss();
					}
					
				}
			});
		
		} else {
			
			displayPopupBuyNotifyLocationItemConfirm(context, action, buy_sn, group_sn, group_usn);
		
		}
		
	}
	
}
