/*
 * Drives the item shop's purchase, edit and move flows, plus family naming, a quick menu, an event
 * page, a customer-center popup and a lost-device alert. Each buy flow runs in two steps. An intro
 * popup takes the first goods entry from ApiComm.getGoodsList and checks the heart balance. A
 * confirm popup, kept in the static mDialog, hands its spinners and checkbox to a nested click
 * listener. That listener validates the choice, shows a progress dialog kept in the static
 * mProgress and starts an AsyncTask that calls the server in doInBackground. The task's
 * onPostExecute dismisses mProgress and, on success, refreshes session and family data, toasts,
 * broadcasts a MessageInfo and dismisses mDialog, so the confirm popup must still be the one in
 * mDialog when its task finishes.
 */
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
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

/*
 * Builds and shows the popup dialogs for families and for buying family and member add items.
 */
@SuppressLint("NewApi")
public final class PopupUtil {
	/**
	 * Popup most recently stored by the methods that assign it. Cancel buttons, async tasks, the
	 * family-name listener and the lost-device exit listeners reach the dialog only through this
	 * field, so whatever popup it holds when a task finishes is the one that task dismisses.
	 */
	static Dialog mDialog;
	static SharedPreferences mPref;
	/**
	 * Progress dialog set by the click handler that starts a background task and dismissed in that
	 * task's onPostExecute. Most tasks call dismiss() on it without a null check, so a handler
	 * must assign it before calling execute(). A later handler overwrites the field, and the tasks
	 * then reach only the newest progress dialog.
	 */
	static ProgressDialog mProgress;
	

	/**
	 * Opens the rename popup prefilled with group_name and titled with ListAdapter_30. The dialog
	 * goes into mDialog rather than a local because c_btnClickModifyFamilyNameListener finds the
	 * EditText through PopupUtil.mDialog. index is the row of FamilyAdminActivity's list that the
	 * listener updates after a successful rename.
	 */
	public static void displayPopupModifyFamilyName(final Context c, final int index, final int group_sn, final String group_name) {
		mDialog = new Dialog(c, R.style.FullDialog);
		mDialog.setContentView(R.layout.add_family);
		// Touches outside the popup don't dismiss it; it closes through its buttons or the back
		// key, which a Dialog honours by default.
		mDialog.setCanceledOnTouchOutside(false);
		TextView title = (TextView) mDialog.findViewById(R.id.title);
		EditText family_name = (EditText) mDialog.findViewById(R.id.family_name);
		TextView btn_save = (TextView) mDialog.findViewById(R.id.btn_save);
		
		title.setText(c.getString(R.string.ListAdapter_30));
		// The old name is also handed to the listener, so the server call gets both the typed name
		// and the one shown here.
		family_name.setText(group_name);
		
		btn_save.setClickable(true);
		btn_save.setOnClickListener(new c_btnClickModifyFamilyNameListener(c, group_sn, group_name, index));
		
		// CENTER_VERTICAL centres the window vertically; every popup in this class sets this
		// gravity just before show().
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();
	}
	

	/**
	 * Opens the new-family popup on the same add_family layout as the rename popup, keeping the
	 * layout's own title. The dialog stays local and is passed to c_btnClickAddFamilyListener,
	 * which reads the name from it and gives it to doAddFamilyAsyncTask to dismiss after a
	 * successful request. mDialog is not touched.
	 */
	public static void displayAddFamily(final Context c) {
		final Dialog family_add_popup = new Dialog(c, R.style.FullDialog);
		family_add_popup.setContentView(R.layout.add_family);
		family_add_popup.setCanceledOnTouchOutside(false);
		TextView btn_save = (TextView) family_add_popup.findViewById(R.id.btn_save);
		
		btn_save.setClickable(true);
		btn_save.setOnClickListener(new c_btnClickAddFamilyListener(family_add_popup, c));
		
		family_add_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		family_add_popup.show();
	}
	
	
	/**
	 * Shows the given message with cancel and go-to-shop buttons on a local dialog, so mDialog is
	 * unchanged. The shop button opens ShopActivity with MENU=SHOP_LIST and then closes the popup.
	 */
	public static void displayPopupGoShop(final Context c, String message) {
		final Dialog select_menu_popup = new Dialog(c, R.style.FullDialog);
		select_menu_popup.setContentView(R.layout.popup_go_shop);
		select_menu_popup.setCanceledOnTouchOutside(false);
		
		TextView txt_message = (TextView) select_menu_popup.findViewById(R.id.message);
		TextView menu_cancel = (TextView) select_menu_popup.findViewById(R.id.menu_cancel);
		TextView menu_go_shop = (TextView) select_menu_popup.findViewById(R.id.menu_go_shop);
	
		txt_message.setText(message);
		
		select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		// show() comes before the listeners are attached; clicks are dispatched on the UI thread
		// only after this method has returned, so none can be missed.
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
				// CLEAR_TOP together with SINGLE_TOP lets an existing ShopActivity on the back
				// stack receive this intent in place instead of a second copy being stacked on
				// top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("MENU", "SHOP_LIST");
				c.startActivity(intent);
				
				// The popup is closed after startActivity; otherwise it would still be showing
				// over the calling screen when the user comes back.
				select_menu_popup.dismiss();
			}
			
		});
	}

	
	/**
	 * Lists the given expiring items with ExpireItemAdapter, each row inflated from
	 * popup_expire_item_alert_list. It uses the same cancel/go pattern as the shop popup, but the
	 * go button opens the shop at INVENTORY_LIST instead of SHOP_LIST.
	 */
	public static void displayExprieItemAlert(final Context c, ArrayList<ItemInfo> my_item) {
		final Dialog select_menu_popup = new Dialog(c, R.style.FullDialog);
		select_menu_popup.setContentView(R.layout.popup_expire_item_alert);
		select_menu_popup.setCanceledOnTouchOutside(false);
		
		TextView menu_cancel = (TextView) select_menu_popup.findViewById(R.id.menu_cancel);
		TextView menu_go_shop = (TextView) select_menu_popup.findViewById(R.id.menu_go_shop);
		ListView item_list = (ListView) select_menu_popup.findViewById(R.id.item_list);
		// my_item is handed to the adapter as it is; an empty list shows the popup with no rows.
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
				intent.putExtra("MENU", "INVENTORY_LIST");
				c.startActivity(intent);
				
				select_menu_popup.dismiss();
			}
			
		});
	}
	
	
	/**
	 * First step of buying a family-add item from the SHOP_FAMY_ADD_ITEM goods list; an empty list
	 * leaves a blank ShopInfo whose fields keep their defaults. For ADD it either alerts that
	 * MAX_FAMILY_SIZE is reached or shows an intro popup whose buy button opens
	 * displayPopupBuyGroupAddItemConfirm. Any other action skips the intro and opens the confirm
	 * popup directly with buy_sn.
	 */
	public static void displayPopupBuyGroupAddItem(final Context c, final String action, final int buy_sn) {
		ShopInfo shop_info = new ShopInfo();
		// Only the first entry of the returned list is used as the item on sale.
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(c, Common.SERVER_SETTINGS.SHOP_FAMY_ADD_ITEM, "SHOP");
		
		if(arr_shop_info.size() > 0) {
			shop_info = arr_shop_info.get(0);
		}
		
		// A low balance only raises a toast here. The method carries on, and the intro's buy
		// button checks the balance again when pressed.
		if(Auth.getBalance(c) < shop_info.Price) {
			CommonUtil.setToastMessage(c, c.getString(R.string.item_shop_58));
		}
		
		if(action.equals("ADD")) {
			// Example: with MAX_FAMILY_SIZE 5 and getGroupMaxCount returning 5, 5 >= 5 shows the
			// limit alert (item_shop_68 with the limit filled in) and no buy popup opens.
			if(ApiComm.getGroupMaxCount(c) >= Common.SERVER_SETTINGS.MAX_FAMILY_SIZE) {
				new AlertDialog.Builder(c)
		        .setTitle(c.getString(R.string.Common_Alert))
		        .setMessage(c.getString(R.string.item_shop_68, Common.SERVER_SETTINGS.MAX_FAMILY_SIZE))
		        .setPositiveButton(c.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
		            // The OK button needs no action of its own; AlertDialog closes itself after a
		            // button click.
		            public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
			}
			else {
				// The intro is a local dialog, not mDialog, so the purchase task later dismisses
				// the confirm popup and not this one.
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
				// item_shop_7 is formatted with the current balance from Auth.getBalance.
				my_heart.setText(c.getString(R.string.item_shop_7, Auth.getBalance(c)));
				
				ArrayList<NoticeList> arr_event = new ArrayList<NoticeList>();
				
				// Fetches SHOP_EVENT notices for this app version, replacing the empty list
				// created just above. Only the first notice's Subject is shown, and an empty
				// result hides the event bar.
				arr_event = ApiComm.getNoticeList(c, "SHOP_EVENT", 0, Auth.getVersionCode(c));
				
				if(arr_event.size() > 0) {
					shop_event_notice.setVisibility(View.VISIBLE);
					txt_event.setText(arr_event.get(0).Subject);
				}
				else {
					shop_event_notice.setVisibility(View.GONE);
				}
				
				// Remarks picks the badge: NEW, HOT and SALE each get their own drawable, and any
				// other value hides the icon. equals is called on Remarks, so it must be non-null.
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
					// Price is an int; appending "" turns it into text, because
					// TextView.setText(int) would read the number as a string resource id.
					txt_price.setText(shop_info.Price+"");
				}
				
				select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
				select_menu_popup.show();
			
				RelativeLayout btn_charge = (RelativeLayout) select_menu_popup.findViewById(R.id.btn_charge);
				// Works on raw touches rather than a click. ACTION_DOWN puts a tint filter on the
				// background image; ACTION_UP clears it, opens ShopActivity at CHARGE_DO and
				// closes the popup. Returning true consumes every event, including moves and
				// cancels, which leave the filter as it is.
				btn_charge.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The background image is looked up again on each touch, from the dialog
						// this listener belongs to.
						ImageView btn_bg = (ImageView) select_menu_popup.findViewById(R.id.btn_charge_bg);
						
						if(event.getAction() == MotionEvent.ACTION_DOWN) {
							btn_bg.setColorFilter(Color.parseColor("#30000000"));
						}
						else if(event.getAction() == MotionEvent.ACTION_UP) {
							btn_bg.setColorFilter(Color.parseColor("#00000000"));
							
							Intent intent = new Intent(c, ShopActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// This charge intent sets only CLEAR_TOP, unlike the CLEAR_TOP and
							// SINGLE_TOP pair used by the shop-list buttons.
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
				
				// The price is copied into a final local so the anonymous listener can use it. The
				// balance is read again at click time because it may have changed while the popup
				// was open.
				final int item_price = shop_info.Price;
				
				menu_buy.setClickable(true);
				menu_buy.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Compared with the price of one unit; the confirm popup then multiplies
						// it by the number of periods chosen there.
						if(Auth.getBalance(c) < item_price) {
							CommonUtil.setToastMessage(c, c.getString(R.string.item_shop_58));
						}
						else {
							// The confirm popup is opened before the intro closes, so one popup
							// replaces the other with no gap in between.
							displayPopupBuyGroupAddItemConfirm(c, action, buy_sn);
							select_menu_popup.dismiss();
						}
					}
					
				});
			}
		}
		else {
			// Actions other than ADD reuse buy_sn and open the confirm popup with no intro and no
			// size check.
			displayPopupBuyGroupAddItemConfirm(c, action, buy_sn);
		}
	}
	
	
	/**
	 * Second step of the family-add purchase. The popup is kept in mDialog so
	 * doBuyItemGroupAddAsyncTask can dismiss it after a successful purchase. A valid-day spinner
	 * picks how many units to buy and the price label follows it; the auto-rebuy box starts
	 * checked. The buy button passes these views, the action, the price and the name to
	 * c_btnClickItemGroupAddListener.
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
		
		
		// The size check is repeated because this public method can be entered without the intro.
		// c_btnClickItemGroupAddListener checks it once more at purchase time.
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
			
			// Balance line: item_shop_81 followed by item_shop_82 in bold blue; Html.fromHtml
			// turns the markup into styled text.
			txt_heart.setText(Html.fromHtml(c.getString(R.string.item_shop_81) + " <b><font color='blue'>"+c.getString(R.string.item_shop_82, Auth.getBalance(c)) + "</font></b>"));
			
			
			// The spinner labels come from the valid_days resource array. Only the selected
			// position matters later, where it means position + 1 units.
			String [] text_valid_days = c.getResources().getStringArray(R.array.valid_days);
			
			ArrayAdapter<String> adapter_valid_day = new ArrayAdapter<String> (c, R.layout.spinner_item, text_valid_days);
			adapter_valid_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_valid_day.setAdapter(adapter_valid_day);
		
			if(shop_info != null) {
				// For ADD the button and title use item_shop_52. For any other action both use
				// item_shop_73, and the title adds it after the item description.
				if(action.equals("ADD")) {
					menu_buy.setText(c.getString(R.string.item_shop_52));
					txt_title.setText(shop_info.ItemDesc);
				}
				else {
					menu_buy.setText(c.getString(R.string.item_shop_73));
					txt_title.setText(shop_info.ItemDesc + " - " +c.getString(R.string.item_shop_73));
				}
				
				// Initial total for one unit; the spinner listener below rewrites this label for
				// larger counts.
				txt_price.setText(Html.fromHtml(c.getString(R.string.item_shop_56) + " <b><font color='blue'>"+c.getString(R.string.item_shop_64, shop_info.Price) + "</font></b>"));
				txt_valid_day.setText(c.getString(R.string.item_shop_57));
				check_auto_rebuy.setText(Html.fromHtml("<u>"+c.getString(R.string.item_shop_54)+"<u>"));
			}

			// Defaults: auto rebuy on and the first period, which means a count of 1.
			check_auto_rebuy.setChecked(true);
			spinner_valid_day.setSelection(0);
			mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			mDialog.show();
		
			final int item_price = shop_info.Price;
			final String item_name = shop_info.ItemName;
			
			// A Spinner reports its current selection to a new listener once it is laid out, so
			// this also runs for position 0 and writes the one-unit price again. Example: Price 30
			// at position 2 gives buy_count 3 and a label of 90.
			spinner_valid_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
					// Cancel dismisses through mDialog, which still holds this popup unless
					// another method has since replaced it.
					mDialog.dismiss();
				}
				
			});
		
			menu_buy.setClickable(true);
			// The listener reads the spinner and the checkbox only when clicked, so the user's
			// latest choices are what gets bought.
			menu_buy.setOnClickListener(new c_btnClickItemGroupAddListener(spinner_valid_day, action, c, item_price, check_auto_rebuy, buy_sn, item_name));
		}
	}


	/**
	 * Same two-step purchase for a member-add item from SHOP_FAMY_MEMBER_ADD_ITEM. group_sn names
	 * the family whose member count is checked against MAX_FAMILY_MEMBER_SIZE. group_info is
	 * looked up first because the limit alert shows its GroupName.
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
			// group_sn > 0 guards this check; with 0 no family has been chosen yet, and the
			// purchase listener checks the family picked in the confirm popup instead. Example:
			// MAX_FAMILY_MEMBER_SIZE 6 and getMemberMaxCount returning 6 show item_shop_69 with
			// the family name and the limit.
			if(group_sn > 0 && ApiComm.getMemberMaxCount(group_sn) >= Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE) {
				new AlertDialog.Builder(c)
		        .setTitle(c.getString(R.string.Common_Alert))
		        .setMessage(c.getString(R.string.item_shop_69, group_info.GroupName, Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE))
		        .setPositiveButton(c.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
			}
			else {
				// Local intro dialog; mDialog is left for the confirm popup, which the purchase
				// task dismisses.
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
				
				
				// The first SHOP_EVENT notice's Subject fills the event bar, which is hidden when
				// the list is empty.
				ArrayList<NoticeList> arr_event = ApiComm.getNoticeList(c, "SHOP_EVENT", 0, Auth.getVersionCode(c));
				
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
					// The price is turned into text so setText doesn't read the int as a resource
					// id.
					txt_price.setText(shop_info.Price+"");
				}
				
				select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
				select_menu_popup.show();
			
				RelativeLayout btn_charge = (RelativeLayout) select_menu_popup.findViewById(R.id.btn_charge);
				// Same charge-button handling as in the family-add intro: tint on press, open the
				// charge screen and close the popup on release, consuming every event.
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
						// Checks the balance against one unit; c_btnClickItemMemberAddListener
						// checks the count chosen in the confirm popup.
						if(Auth.getBalance(c) < item_price) {
							CommonUtil.setToastMessage(c, c.getString(R.string.item_shop_58));
						}
						else {
							// group_sn is passed on so the confirm popup can preselect that
							// family.
							displayPopupBuyMemberAddItemConfirm(c, action, buy_sn, group_sn);
							select_menu_popup.dismiss();
						}
					}
					
				});
			}
		}
		else {
			// Other actions go straight to the confirm popup, which then locks the family spinner.
			displayPopupBuyMemberAddItemConfirm(c, action, buy_sn, group_sn);
		}
	}
	
	
    /**
     * Confirm popup for the member-add item, kept in mDialog so doBuyItemMemberAddAsyncTask can
     * close it. Besides the period spinner and the auto-rebuy box it has a family spinner, filled
     * from getFamilyGroup in list order and preselected from group_sn.
     * c_btnClickItemMemberAddListener turns the selected position back into a group sn through
     * ApiComm.getGroupSn and repeats the size check for the family actually chosen.
     */
    public static void displayPopupBuyMemberAddItemConfirm(final Context context, final String action, final int buy_sn, final int group_sn) {
        // Looked up first because the limit alert needs the GroupName.
        final GroupInfo group_info = ApiComm.getGroupInfo(group_sn);

        ShopInfo shop_info = new ShopInfo();
        ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_FAMY_MEMBER_ADD_ITEM, "SHOP");
        if(arr_shop_info.size() > 0) {
            shop_info = arr_shop_info.get(0);
        }

        if(Auth.getBalance(context) < shop_info.Price) {
            CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
        }

        if(action.equals("ADD") && group_sn > 0 && ApiComm.getMemberMaxCount(group_sn) >= Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE) {
            new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Common_Alert))
                .setMessage(context.getString(R.string.item_shop_69, group_info.GroupName, Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE))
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

            // With an empty family list the spinner gets no adapter, and the listener later reads
            // AdapterView.INVALID_POSITION (-1) as its selection.
            if(family_group.size() > 0) {
                // Names are copied in list order, so spinner position i stands for family_group
                // entry i.
                String[] arr_group = new String[family_group.size()];
                for(int i = 0; i < family_group.size(); i++) {
                    arr_group[i] = family_group.get(i).GroupName;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, arr_group);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_group.setAdapter(adapter);
                if(group_sn > 0) {
                    // getGroupIndex must map a group sn to a position in the same order
                    // getFamilyGroup returns; otherwise a different family is preselected.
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
                    // For actions other than ADD the family can't be changed, so the purchase
                    // stays with its current group.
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

            final int item_price = shop_info.Price;
            final String item_name = shop_info.ItemName;

            // Keeps the total in step with the period: position p means p + 1 units at item_price
            // each. Example: 25 per unit at position 1 shows 50.
            spinner_valid_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int buy_count = (position+1);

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
            // The family spinner is handed over so the listener can resolve the chosen group when
            // clicked.
            menu_buy.setOnClickListener(new c_btnClickItemMemberAddListener(spinner_valid_day, spinner_group, action, context, item_price, check_auto_rebuy, buy_sn, item_name));
        }
    }

    /**
     * Asks the user to top up, using the go-shop layout with its message left as laid out; the
     * shop button opens SHOP_LIST. The dialog is local, so mDialog is not changed.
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
                // Both flags are OR-ed into a single call, which has the same effect as the two
                // addFlags calls used elsewhere.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("MENU", "SHOP_LIST");
                context.startActivity(intent);

                select_menu_popup.dismiss();
            }
        });
    }

    /**
     * Moves a bought member-add item (buy_sn) from family group_sn to another family. The popup
     * goes into mDialog so doMoveMemberAddItemAsyncTask can dismiss it.
     * c_btnClickMemberAddItemMoveListener refuses the current family or a full one.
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
            // The current family is preselected, so pressing move without changing it leads to the
            // same-group alert.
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
        // The listener gets the original group_sn to compare against the family chosen at click
        // time.
        menu_move.setOnClickListener(new c_btnClickMemberAddItemMoveListener(spinner_group, group_sn, context, buy_sn));
    }

    /**
     * Edits only the auto-rebuy flag of a bought item. The goods entry for info.GoodsSn supplies
     * the name and price, and the title names the member or family the item belongs to. Save sends
     * BuySn and Y/N to doModifyItemRebuyAsyncTask, which dismisses mDialog on success.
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

        // The shop entry is read after the views are found; with an empty list the blank ShopInfo
        // fills the title and price.
        if (arr_shop_info.size() > 0) {
            shop_info = arr_shop_info.get(0);
        }

        txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56) + " <b><font color='blue'>" + context.getString(R.string.item_shop_64, shop_info.Price) + "</font></b>"));
        // ValidDay comes from the inventory record, not from a spinner; this popup doesn't change
        // the period.
        txt_valid_day.setText(Html.fromHtml(context.getString(R.string.item_shop_57) + " <b><font color='blue'>" + context.getString(R.string.item_shop_86, info.ValidDay) + "</font></b>"));
        check_auto_rebuy.setText(Html.fromHtml("<u>" + context.getString(R.string.item_shop_54) + "<u>"));

        //아이템 구매되어 있는 멤버 정보 구하기
        String item_add_desc = "";
        // Title suffix: a member's name in parentheses when GroupUsn > 0, otherwise the family's
        // name when GroupSn > 0, otherwise nothing. Example: an item held for member M reads
        // "ItemName (M) - " followed by item_shop_85.
        if(info.GroupUsn > 0) {
            // A member or group that can't be found leaves the suffix empty instead of failing.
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
                // The server takes the flag as "Y" or "N".
                String auto_rebuy;

                if(check_auto_rebuy.isChecked()) {
                    auto_rebuy = "Y";
                } else {
                    auto_rebuy = "N";
                }

                // Action is left unset; doModifyItemRebuyAsyncTask sends only BuySn and AutoRebuy.
                ItemBuyInfo buy_info = new ItemBuyInfo();
                buy_info.MainCon = context;
                buy_info.ItemName = info.ItemName;
                buy_info.BuySn = info.BuySn;
                buy_info.AutoRebuy = auto_rebuy;

                // mProgress is set before the task starts because its onPostExecute dismisses it
                // without a null check.
                mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_88));
                mProgress.setCancelable(true);

                doModifyItemRebuyAsyncTask async_task = new doModifyItemRebuyAsyncTask();
                async_task.execute(buy_info);
            }
        });
    }

	/**
	 * Opens the quick menu in mDialog. Three headers fold their sections open and shut, the other
	 * rows start activities with CLEAR_TOP | SINGLE_TOP, and three badges show pending family
	 * requests, unread notices and a newer app version. The menu stays open after a row has
	 * started an activity.
	 */
	public static void displayPopupQuickMenu(final Context context) {
		
		mDialog = new Dialog(context, R.style.FullDialog);
	 	mDialog.setContentView(R.layout.popup_quick_menu);
	 	mDialog.setCanceledOnTouchOutside(false);
	 	
	 	LinearLayout quick_group_friend = (LinearLayout) mDialog.findViewById(R.id.quick_group_friend);
	 	quick_group_friend.setClickable(true);
	 	// Each header switches its section between VISIBLE and GONE and flips the arrow icon. The
	 	// views are found through mDialog at click time, so this relies on mDialog still holding
	 	// the quick menu.
	 	quick_group_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		// Opens PinInviteActivity with ACTION INVITE, GROUP_SN 0 and an empty GROUP_NAME.
		quick_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PinInviteActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("ACTION", "INVITE");
				intent.putExtra("GROUP_SN", 0);
				intent.putExtra("GROUP_NAME", "");
				context.startActivity(intent);
			}
		});
		
		ImageView new_family = (ImageView) mDialog.findViewById(R.id.new_family);
		// The family badge shows when at least one requested group has Status "R". Example:
		// statuses R, another value, R count 2 and show the badge; Status must be non-null for
		// equals.
		ArrayList<GroupInfo> family_group = ApiComm.getRequestFamilyGroup(context);
		int new_request_family = 0;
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
				// Opens the customer-center popup, which replaces mDialog while the quick menu
				// stays on screen beneath it.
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
				// Hands the share message to CommonUtil; the menu stays open.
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
		// getNewsInfo is read twice here. A null result hides the badge; otherwise NoticeCnt > 0
		// shows it.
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
				// Opening notices hides the badge and stores NoticeCnt 0 through setNewsInfo, so
				// the badge stays hidden the next time the menu opens until the count changes
				// again.
				new_notice.setVisibility(View.GONE);
				NewsInfo info = ApiComm.getNewsInfo(context);
				if(info != null) {
					info.NoticeCnt = 0;
					ApiComm.setNewsInfo(context, info);
				}
				Intent intent = new Intent(context, NoticeActivity.class);
				// NoticeActivity serves both notices and help; the TYPE extra, NOTICE here and
				// HELP below, picks which.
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
		
		// If the package lookup fails the code stays 0, so any positive LastVersion shows the
		// update badge. Example: installed 120 with LastVersion 121 shows it; 121 with 121 hides
		// it.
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
		// Clearing asks for confirmation first; see c_btnClickClearCacheListener.
		quick_cache.setOnClickListener(new c_btnClickClearCacheListener(context));
		
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
		
	}
	
	/**
	 * Intro step for the location-notify item (SHOP_NOTIFY_LOCATION_ITEM). ADD shows the intro
	 * with item details, balance and event notice. Any other action, with buy_sn, group_sn and
	 * group_usn naming the purchase, opens the confirm popup at once. Unlike the family-add flows
	 * there is no size check.
	 */
	public static void displayPopupBuyNotifyLocationItem(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) {
		
		ShopInfo shop_info = new ShopInfo();
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM, "SHOP");
		if(arr_shop_info.size() > 0) { shop_info = arr_shop_info.get(0); }
		
		// A low balance is only announced; the intro still opens, and its buy button checks again.
		if(Auth.getBalance(context) < shop_info.Price) {
			CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
		}
		
		if(action.equals("ADD")) {
			
			// The intro uses the shared popup_buy_item layout, also used by the protect, history
			// and realtime intros.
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
			
			// The first SHOP_EVENT notice, if any, fills the event bar; otherwise the bar is
			// hidden.
			ArrayList<NoticeList> arr_event = ApiComm.getNoticeList(context, "SHOP_EVENT", 0, Auth.getVersionCode(context));
			if(arr_event.size() > 0) {
				shop_event_notice.setVisibility(View.VISIBLE);
				txt_event.setText(arr_event.get(0).Subject);
			} else {
				shop_event_notice.setVisibility(View.GONE);
			}
			
			if(shop_info != null) {
				icon_remark.setVisibility(View.VISIBLE);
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
	
			// Same charge-button handling as the other intros: tint while pressed, open CHARGE_DO
			// on release and close this popup.
			RelativeLayout btn_charge = (RelativeLayout) select_menu_popup.findViewById(R.id.btn_charge);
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
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("MENU", "SHOP_LIST");
					context.startActivity(intent);
					select_menu_popup.dismiss();
				}
			});
			
			// Final copy of the unit price for the buy listener.
			final int item_price = shop_info.Price;
			menu_buy.setClickable(true);
			menu_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// One-unit balance check; the confirm popup's listener checks the full total.
					if(Auth.getBalance(context) < item_price) {
						CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
					} else {
						displayPopupBuyNotifyLocationItemConfirm(context, action, buy_sn, group_sn, group_usn);
						select_menu_popup.dismiss();
					}
					
				}
			});
		
		} else {
			
			// Editing an existing purchase skips the intro.
			displayPopupBuyNotifyLocationItemConfirm(context, action, buy_sn, group_sn, group_usn);
		
		}
		
	}

	//=============================================================================
	// 상품 주문 확인 팝업
	// action : "ADD" (구매), 그 외 (수정)
	//=============================================================================
	public static void displayPopupBuyNotifyLocationItemConfirm(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn)
	{
		// Confirm step for the location-notify item, kept in mDialog for
		// doBuyItemNotifyLocationAsyncTask to close. Besides the period spinner and the auto-rebuy
		// box it has family and member spinners and a daily schedule: start hour, end hour,
		// interval and weekday. The schedule spinners start at the stored ExtraVar1-4 when
		// group_sn > 0 and an inventory record is found, and at fixed defaults otherwise. The buy
		// button hands every control to c_btnClickItemNotifyArrivalListener.
		ShopInfo	shop_info;

		shop_info = new ShopInfo();

		ArrayList<ShopInfo>	arr_shop_info	= ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM, "SHOP");
		// The purchase being edited, if any; null for a new purchase or when nothing matches.
		final InventoryInfo			inventory		= ApiComm.getInventoryInfo(context, buy_sn, group_sn, group_usn);

		if(arr_shop_info.size() > 0) 				shop_info = arr_shop_info.get(0);

		//	Heart 가 부족한지 확인
		if(Auth.getBalance(context) < shop_info.Price)
		{
			CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
		}

		action.equals("ADD");

		mDialog	= new Dialog(context, R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_buy_notify_location_item_confirm);
		mDialog.setCanceledOnTouchOutside(false);

		// The views are final so the anonymous listeners below can use them.
		final TextView		menu_buy			= (TextView)	mDialog.findViewById(R.id.menu_buy);
		final TextView		menu_cancel			= (TextView)	mDialog.findViewById(R.id.menu_cancel);
		final TextView		txt_title			= (TextView)	mDialog.findViewById(R.id.txt_title);
		final TextView		txt_heart			= (TextView)	mDialog.findViewById(R.id.txt_heart);
		final TextView		txt_price			= (TextView)	mDialog.findViewById(R.id.txt_price);
		final TextView		txt_valid_day		= (TextView)	mDialog.findViewById(R.id.txt_valid_day);
		final CheckBox		check_auto_rebuy	= (CheckBox)	mDialog.findViewById(R.id.check_auto_rebuy);
		final Spinner		spinner_valid_day	= (Spinner)		mDialog.findViewById(R.id.spinner_valid_day);
		final Spinner		spinner_group		= (Spinner)		mDialog.findViewById(R.id.spinner_group);
		final Spinner		spinner_member		= (Spinner)		mDialog.findViewById(R.id.spinner_member);
		final Spinner		spinner_time_start	= (Spinner)		mDialog.findViewById(R.id.spinner_time_start);
		final Spinner		spinner_time_end	= (Spinner)		mDialog.findViewById(R.id.spinner_time_end);
		final Spinner		spinner_interval	= (Spinner)		mDialog.findViewById(R.id.spinner_interval);
		final Spinner		spinner_weekday		= (Spinner)		mDialog.findViewById(R.id.spinner_weekday);

		//	Heart 정보 표시
		txt_heart.setText(Html.fromHtml(context.getString(R.string.item_shop_81) + " <b><font color='blue'>" + context.getString(R.string.item_shop_82, Auth.getBalance(context)) + "</font></b>"));
		//	유효기간 상태값 배열
		String[]					text_valid_days				= context.getResources().getStringArray(R.array.valid_days);
		//	유효기간 Adapter
		final ArrayAdapter<String>	adapter_valid_day			= new ArrayAdapter<String>(context, R.layout.spinner_item, text_valid_days);

		adapter_valid_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_valid_day.setAdapter(adapter_valid_day);

		//	구매할 Item 정보 표시
		if(shop_info != null)
		{
			if(action.equals("ADD"))
			{
				menu_buy.setText(context.getString(R.string.item_shop_52));

				txt_title.setText(shop_info.ItemDesc);
			}
			else
			{
				menu_buy.setText(context.getString(R.string.item_shop_73));

				txt_title.setText(shop_info.ItemDesc + " - " + context.getString(R.string.item_shop_73));

				//	이미 구매한 Item에 대해서는 수정할 수 없다
				spinner_group.setEnabled(false);
				// The family spinner, disabled on the line above, and this member spinner both
				// lock for actions other than ADD, so an existing purchase keeps its target.
				spinner_member.setEnabled(false);
			}

			txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56) + " <b><font color='blue'>" + context.getString(R.string.item_shop_64, shop_info.Price) + "</font></b>"));

			txt_valid_day.setText(context.getString(R.string.item_shop_57));
			check_auto_rebuy.setText(Html.fromHtml("<u>" + context.getString(R.string.item_shop_54) + "<u>"));
		}

		// Auto rebuy starts checked, as in the other buy popups.
		check_auto_rebuy.setChecked(true);

		//	유효일자
		spinner_valid_day.setSelection(0);

		//	Group 정보
		final ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(context);
		// Family names are copied in list order, so spinner position i is family_group entry i;
		// the member listener depends on this.
		if(family_group.size() > 0)
		{
			String[]					arr_group		= new String[family_group.size()];
			for(int i=0; i<family_group.size(); i++)
			{
				arr_group[i] = family_group.get(i).GroupName;
			}

			ArrayAdapter<String>		adapter_group	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_group);
			adapter_group.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_group.setAdapter(adapter_group);

			// getGroupIndex must agree with getFamilyGroup's order for the right family to be
			// preselected.
			if(group_sn > 0)	spinner_group.setSelection(ApiComm.getGroupIndex(group_sn));
			else				spinner_group.setSelection(0);
		}

		//-------------------------------------------------------------------------
		//	시작시간
		String[]				arr_time_start	= {"00", "01", "02", "03", "04",
												"05", "06", "07", "08", "09",
												"10", "11", "12", "13", "14",
												"15", "16", "17", "18", "19",
												"20", "21", "22", "23"};
		// Entry i is the two-digit hour i, so a spinner position equals the hour it shows;
		// positions, not labels, are what get stored.
		ArrayAdapter<String>	adapter_time_start;
		adapter_time_start	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_time_start);
		adapter_time_start.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_time_start.setAdapter(adapter_time_start);

		// ExtraVar1-4 hold spinner positions as decimal strings written by the buy listener, and
		// Integer.parseInt throws NumberFormatException on anything else. Example: ExtraVar1 "7"
		// selects "07"; with no record the start defaults to position 8.
		if(group_sn > 0 && inventory != null)	spinner_time_start.setSelection(Integer.parseInt(inventory.ExtraVar1));
		else									spinner_time_start.setSelection(8);

		//	종료시간
		String[]				arr_time_end	= {"00", "01", "02", "03", "04",
												"05", "06", "07", "08", "09",
												"10", "11", "12", "13", "14",
												"15", "16", "17", "18", "19",
												"20", "21", "22", "23", "24"};
		// Twenty-five entries, 00 through 24, so an end hour of 24 can be chosen.
		ArrayAdapter<String>	adapter_time_end;
		adapter_time_end	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_time_end);
		adapter_time_end.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_time_end.setAdapter(adapter_time_end);

		// With no stored record the end defaults to position 22, paired with the default start of
		// 8.
		if(group_sn > 0 && inventory != null)	spinner_time_end.setSelection(Integer.parseInt(inventory.ExtraVar2));
		else									spinner_time_end.setSelection(22);

		//	간격
		String[]				arr_interval	= {context.getString(R.string.item_shop_93),
												context.getString(R.string.item_shop_94),
												context.getString(R.string.item_shop_95),
												context.getString(R.string.item_shop_96)};
		// Four interval labels from item_shop_93 to item_shop_96; the stored value is the position
		// 0-3.
		ArrayAdapter<String>	adapter_interval;
		adapter_interval					= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_interval);
		adapter_interval.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_interval.setAdapter(adapter_interval);

		// With no stored record the interval starts at position 1, the second label.
		if(group_sn > 0 && inventory != null)	spinner_interval.setSelection(Integer.parseInt(inventory.ExtraVar3));
		else									spinner_interval.setSelection(1);

		//	요일
		String[]				arr_weekday		= {context.getString(R.string.item_shop_97),
												context.getString(R.string.item_shop_98),
												context.getString(R.string.item_shop_99)};
		// Three weekday labels from item_shop_97 to item_shop_99, stored as position 0-2.
		ArrayAdapter<String>	adapter_weekday;
		adapter_weekday						= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_weekday);
		adapter_weekday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_weekday.setAdapter(adapter_weekday);

		// ExtraVar4 holds the weekday position; the default is 0.
		if(group_sn > 0 && inventory != null)	spinner_weekday.setSelection(Integer.parseInt(inventory.ExtraVar4));
		else									spinner_weekday.setSelection(0);

		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();

		//	유효기간에 따른 가격표시
		final int 		item_price		= shop_info.Price;
		final String	item_name		= shop_info.ItemName;

		// The total follows the period: position p buys p + 1 units. Example: 40 per unit at
		// position 2 shows 120.
		spinner_valid_day.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int 	buy_count	= position + 1;
				txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56) + " <b><font color='blue'>" + context.getString(R.string.item_shop_64, item_price * buy_count) + "</font></b>"));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		//	Group - member 선택
		spinner_group.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Rebuilds the member spinner for the chosen family without the signed-in user, so
				// arr_member has one slot fewer than FamilyList and assumes that user appears in
				// it exactly once. index counts the members copied, and selected_index keeps the
				// one whose Usn is group_usn, else 0. Example: FamilyList [self, A, B] with
				// group_usn equal to B's Usn gives [A, B] and selection 1.
				int 			selected_index	= 0;
				// cur_group_sn is the sn ApiComm reports for this position; a member is
				// preselected only when the family at that position carries it.
				int 			cur_group_sn	= ApiComm.getGroupSn(position);
				int 			index			= 0;

				String[]		arr_member		= new String[family_group.get(position).FamilyList.size() - 1];

				for(int i=0; i<family_group.get(position).FamilyList.size(); i++)
				{
					if(family_group.get(position).FamilyList.get(i).Usn != Auth.getUsn(context))
					{
						arr_member[index] = family_group.get(position).FamilyList.get(i).Name;
						if(family_group.get(position).GroupSn == cur_group_sn)
						{
							if(family_group.get(position).FamilyList.get(i).Usn == group_usn)
								selected_index	= index;
						}
						index++;
					}
				}

				ArrayAdapter<String> adapter_member	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_member);
				adapter_member.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_member.setAdapter(adapter_member);

				// The selection is applied only when someone was copied. The spinner reports its
				// first family once laid out, so the member list is filled without a separate
				// call.
				if(index > 0)	        spinner_member.setSelection(selected_index);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		//	팝업 닫기
		menu_cancel.setClickable(true);
		menu_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		//-------------------------------------------------------------------------
		//	구매하기
		//------------------------------------------------------------------------
		menu_buy.setClickable(true);
		// The listener reads every spinner when clicked and maps the family and member positions
		// back to a group sn and member usn.
		menu_buy.setOnClickListener(new c_btnClickItemNotifyArrivalListener(spinner_valid_day, buy_sn, spinner_group, context, spinner_member, spinner_time_start, spinner_time_end, spinner_interval, spinner_weekday, action, item_price, check_auto_rebuy, item_name));
	}

	//=============================================================================
	// 위치알림 Item 수정 Popup
	//=============================================================================
	public static void displayPopupNotifyLocationItemModify(final Context context, final int buy_sn, final int group_sn, final int group_usn)
	{
		// Edit popup for an existing location-notify purchase, kept in mDialog. A missing
		// inventory record shows item_shop_104 and returns before any popup opens. The family and
		// member appear as text, not spinners, so only the schedule and auto rebuy can change.
		// Save sends them through doModifyItemNotifyLocationAsyncTask with Action MODIFY.
		final InventoryInfo 	inventory		= ApiComm.getInventoryInfo(context, buy_sn, group_sn, group_usn);

		CommonUtil.setLog("displayPopupNotifyLocationItemModify : " + buy_sn + "/" + group_sn + "/" + group_usn);

		if(inventory == null)
		{
			new AlertDialog.Builder(context).setTitle(context.getString(R.string.Common_Alert)).setMessage(context.getString(R.string.item_shop_104))
					.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
			// Returning here leaves mDialog as it was.
			return;
		}

		mDialog			= new Dialog(context, R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_modify_item_notify_location);
		mDialog.setCanceledOnTouchOutside(false);

		final TextView		menu_message		= (TextView)	mDialog.findViewById(R.id.menu_message);
		final TextView		menu_save			= (TextView)	mDialog.findViewById(R.id.menu_save);
		final TextView		txt_valid_day		= (TextView)	mDialog.findViewById(R.id.txt_valid_day);
		final TextView		txt_group			= (TextView)	mDialog.findViewById(R.id.txt_group);
		final TextView		txt_member			= (TextView)	mDialog.findViewById(R.id.txt_member);
		final CheckBox		check_auto_rebuy	= (CheckBox)	mDialog.findViewById(R.id.check_auto_rebuy);
		final Spinner		spinner_time_start	= (Spinner)		mDialog.findViewById(R.id.spinner_time_start);
		final Spinner		spinner_time_end	= (Spinner)		mDialog.findViewById(R.id.spinner_time_end);
		final Spinner		spinner_interval	= (Spinner)		mDialog.findViewById(R.id.spinner_interval);
		final Spinner		spinner_weekday		= (Spinner)		mDialog.findViewById(R.id.spinner_weekday);

		//	유효기간
		txt_valid_day.setText(context.getString(R.string.item_shop_57) + " " + CommonUtil.setDateToDisp(context, inventory.ValidDate, 8));
		// The label is wrapped in underline markup through Html.fromHtml.
		check_auto_rebuy.setText(Html.fromHtml("<u>" + context.getString(R.string.item_shop_54) + "<u>"));
		// The box mirrors the stored AutoRebuy flag.
		if(inventory.AutoRebuy)	check_auto_rebuy.setChecked(true);
		else					check_auto_rebuy.setChecked(false);

		//	가족 정보
		GroupInfo	group	= ApiComm.getGroupInfo(group_sn);
		MemberInfo	member	= ApiComm.getMemberInfo(context, true, group_sn, group_usn);

		// Both records must be found for the family and member lines to be filled; otherwise they
		// keep the layout's text.
		if(group != null && member != null)
		{
			txt_group.setText(context.getString(R.string.item_shop_61) + " " + group.GroupName);
			txt_member.setText(context.getString(R.string.item_shop_91) + " " + member.Name);
		}

		//	select box 설정
		//	일일 시작시간
		String[]				arr_time_start	= {"00", "01", "02", "03", "04",
												"05", "06", "07", "08", "09",
												"10", "11", "12", "13", "14",
												"15", "16", "17", "18", "19",
												"20", "21", "22", "23"};
		ArrayAdapter<String>	adapter_time_start;
		adapter_time_start	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_time_start);
		adapter_time_start.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_time_start.setAdapter(adapter_time_start);
		// Stored positions are parsed directly; a blank or non-numeric ExtraVar1 throws
		// NumberFormatException here.
		spinner_time_start.setSelection(Integer.parseInt(inventory.ExtraVar1));

		//	일일 종료시간
		String[]				arr_time_end	= {"00", "01", "02", "03", "04",
												"05", "06", "07", "08", "09",
												"10", "11", "12", "13", "14",
												"15", "16", "17", "18", "19",
												"20", "21", "22", "23", "24"};
		ArrayAdapter<String>	adapter_time_end;
		adapter_time_end	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_time_end);
		adapter_time_end.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_time_end.setAdapter(adapter_time_end);
		// ExtraVar2 holds the end position, 0-24.
		spinner_time_end.setSelection(Integer.parseInt(inventory.ExtraVar2));

		//	주기 간격
		String[]				arr_interval	= {context.getString(R.string.item_shop_93),
												context.getString(R.string.item_shop_94),
												context.getString(R.string.item_shop_95),
												context.getString(R.string.item_shop_96)};
		ArrayAdapter<String>	adapter_interval;
		adapter_interval	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_interval);
		adapter_interval.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_interval.setAdapter(adapter_interval);
		// ExtraVar3 holds the interval position.
		spinner_interval.setSelection(Integer.parseInt(inventory.ExtraVar3));

		//	요일
		String[]				arr_weekday		= {context.getString(R.string.item_shop_97),
												context.getString(R.string.item_shop_98),
												context.getString(R.string.item_shop_99)};
		ArrayAdapter<String>	adapter_weekday;
		adapter_weekday	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_weekday);
		adapter_weekday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_weekday.setAdapter(adapter_weekday);
		// ExtraVar4 holds the weekday position.
		spinner_weekday.setSelection(Integer.parseInt(inventory.ExtraVar4));

		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();

		//	알림 메시지 화면으로 이동
		menu_message.setClickable(true);
		// Opens the notification message screen for this family and member with TYPE ALL, then
		// closes the edit popup.
		menu_message.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent msg_intent = new Intent(context, NotifyMessageActivity.class);
				msg_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				msg_intent.putExtra("GROUP_SN", 					group_sn);
				msg_intent.putExtra("USN",							group_usn);
				msg_intent.putExtra("TYPE", 						"ALL");
				context.startActivity(msg_intent);
				mDialog.dismiss();
			}
		});

		//	정보 수정
		menu_save.setClickable(true);
		// Save sends the edited schedule. BuyCount 0 means no new units are bought, and the four
		// schedule values go out as positions, the same encoding the buy listener uses.
		menu_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				String	auto_rebuy;

				//	자동 재구매 여부
				if(check_auto_rebuy.isChecked())	auto_rebuy = "Y";
				else								auto_rebuy = "N";

				ItemBuyInfo buy_info = new ItemBuyInfo();
				buy_info.MainCon					= context;
				buy_info.Action						= "MODIFY";
				buy_info.BuySn						= buy_sn;
				buy_info.BuyCount					= 0;
				buy_info.AutoRebuy					= auto_rebuy;
				buy_info.ItemName					= inventory.ItemName;
				buy_info.GroupSn					= group_sn;
				buy_info.GroupUsn				    = group_usn;
				buy_info.ExtraVar1					= spinner_time_start.getSelectedItemPosition() + "";
				buy_info.ExtraVar2					= spinner_time_end.getSelectedItemPosition() + "";
				buy_info.ExtraVar3					= spinner_interval.getSelectedItemPosition() + "";
				buy_info.ExtraVar4					= spinner_weekday.getSelectedItemPosition() + "";

				// The progress message names the item through item_shop_106.
				mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_106, inventory.ItemName));
				mProgress.setCancelable(true);

				doModifyItemNotifyLocationAsyncTask	task_modify	= new doModifyItemNotifyLocationAsyncTask();
				task_modify.execute(buy_info);
			}
		});
	}

	/**
	 * Intro step for the protect-device-lost item (SHOP_PROTECT_DEVICE_LOST_ITEM). Actions other
	 * than ADD go to the confirm popup at once. ADD shows the intro, whose buy button opens the
	 * confirm popup when the balance covers one unit.
	 */
	public static void displayPopupBuyProtectDeviceLostItem(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) {
		
		ShopInfo 			shop_info 			= new ShopInfo ();
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_PROTECT_DEVICE_LOST_ITEM, "SHOP");		

		if (arr_shop_info.size() > 0) {
			shop_info 		= arr_shop_info.get(0);
		}

		if (Auth.getBalance (context) < shop_info.Price) {
			
			CommonUtil.setToastMessage (context, context.getString(R.string.item_shop_58));
		}
		
		// The non-ADD branch comes first here, the reverse of the other intros; the two paths are
		// the same.
		if (!action.equals("ADD")) {

			displayPopupBuyProtectDeviceLostItemConfirm (context, action, buy_sn, group_sn, group_usn);

		} else {
		
			// Local intro on the shared popup_buy_item layout; mDialog is kept for the confirm
			// popup.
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
			
			
			// Event bar from the first SHOP_EVENT notice, hidden when there is none.
			ArrayList<NoticeList> arr_event = ApiComm.getNoticeList(context, "SHOP_EVENT", 0, Auth.getVersionCode(context));
	
			if (arr_event.size() > 0) {
				shop_event_notice.setVisibility(View.VISIBLE);
				
				txt_event.setText(arr_event.get(0).Subject);
			} else {
				shop_event_notice.setVisibility(View.GONE);
			}
	
			// Badge and details as in the other intros; Remarks must be non-null for equals.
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
	
			// Charge button: tint on press, open CHARGE_DO and close the intro on release; every
			// event is consumed.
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

			// The unit price is captured for the buy listener.
			final int	item_price	= shop_info.Price; 
			
			menu_buy.setClickable(true);
			menu_buy.setOnClickListener(new OnClickListener () {

				@Override
				public void onClick(View v) {

					// The return after the toast keeps the intro open so the user can still top up
					// from it.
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

	/**
	 * Confirm step for the protect-device-lost item, kept in mDialog for
	 * doBuyItemProtectDeviceLostAsyncTask. Family and member spinners choose the member to
	 * protect. Unlike the notify and history popups, the member list includes the signed-in user
	 * and selects that user when group_usn is 0. c_btnClickItemProtectDeviceLostListener resolves
	 * the chosen member and checks their app version.
	 */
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

		// Family and member spinners; the member one is filled by the family listener below.
		final Spinner spinner_valid_day 	= (Spinner)mDialog.findViewById(R.id.spinner_valid_day);
		final Spinner spinner_group 		= (Spinner)mDialog.findViewById(R.id.spinner_group);
		final Spinner spinner_member 		= (Spinner)mDialog.findViewById(R.id.spinner_member);

		String[] text_valid_days = context.getResources().getStringArray(R.array.valid_days);

		// Period labels from valid_days; position p later means p + 1 units.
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

				// An existing purchase keeps its family and member.
				spinner_group.setEnabled(false);
				spinner_member.setEnabled(false);
			}

			txt_price.setText	(Html.fromHtml(context.getString(R.string.item_shop_56) + " <b><font color='blue'>" + context.getString(R.string.item_shop_64, shop_info.Price) + "</font></b>"));
			
			txt_valid_day.setText(context.getString(R.string.item_shop_57));
			
			check_auto_rebuy.setText(Html.fromHtml("<u>" + context.getString(R.string.item_shop_54) + "<u>"));
		}
		
		// Defaults: auto rebuy on, first period.
		check_auto_rebuy.setChecked(true);
		spinner_valid_day.setSelection(0);
		
		// Family names are copied in list order, so the spinner position indexes family_group
		// directly.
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
					
		// Fills the member spinner with every member of the chosen family, so idx always equals i
		// and index_member is that member's position. With group_usn 0 the signed-in user is
		// preselected, otherwise the member whose Usn is group_usn. Example: FamilyList [A, self,
		// B] with group_usn 0 selects position 1.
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
							
				// Nothing is selected for an empty family.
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
		// The listener reads the period, family and member at click time.
		menu_buy.setOnClickListener(new c_btnClickItemProtectDeviceLostListener(spinner_valid_day, buy_sn, spinner_group, context, spinner_member, action, item_price, check_auto_rebuy, item_name));
	}

	/**
	 * Shows an event page from the app server in a WebView inside mDialog. JavaScript is enabled
	 * and a JavaScriptInterface is exposed to the page as webScript; the confirm button only
	 * closes the popup.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public static void displayPopupEvent(final Activity activity, final Context context, final String event_name) {

		mDialog = new Dialog(context, R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_event_page);
		mDialog.setCanceledOnTouchOutside(false);

		WebView content = (WebView)mDialog.findViewById(R.id.content);

		WebSettings webview_set = content.getSettings();

		// The interface is added before the page loads so the page's scripts can reach webScript
		// from the start.
		content.addJavascriptInterface(new JavaScriptInterface(activity, context, content, "https://api.appserver.example"), "webScript");

		webview_set.setJavaScriptEnabled(true);

		// Uri.encode escapes the event name, so characters such as spaces or & can't break the
		// query string.
		String notice_url = "https://api.appserver.example/famy_popup_event.php?event_name=" + Uri.encode(event_name);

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
	
	/**
	 * Alert about a lost device for the member with the given usn, kept in mDialog. The request
	 * button shows progress and runs doRequestLostDeviceAsyncTask; the report button first asks
	 * for confirmation through c_btnClickReportLostDeviceListener. Both tasks end in an alert
	 * whose OK dismisses mDialog and ends the app's process.
	 */
	public static void displayLostDeviceAlert(final Context context, final int usn) {

		mDialog = new Dialog(context, R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_lost_device_alert);
		mDialog.setCanceledOnTouchOutside(false);

		TextView 	menu_request 	= (TextView)mDialog.findViewById(R.id.menu_request);		
		TextView 	menu_report 	= (TextView)mDialog.findViewById(R.id.menu_report);		
		TextView 	text_alert 		= (TextView)mDialog.findViewById(R.id.text_alert);		

		// member.Name is read at once, so getMemberInfo must find this usn.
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
				// The Context is passed as the task parameter; the task keeps it to build its
				// final alert.
				task.execute(context);
			}			
		});		

		menu_report.setClickable(true);
		menu_report.setOnClickListener(new c_btnClickReportLostDeviceListener(context));
	}
	

	/**
	 * Intro step for the expand-location-history item (SHOP_EXPAND_LOCATION_HISTORY_ITEM), built
	 * like the other single-item intros. Actions other than ADD jump to the confirm popup; ADD
	 * shows the details and opens the confirm popup when one unit is affordable.
	 */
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

			displayPopupBuyExpandLocationHistoryItemConfirm (context, action, buy_sn, group_sn, group_usn);
			
		} else {
		
			// Local intro dialog on popup_buy_item.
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
			
			
			// The first SHOP_EVENT notice fills the event bar when present.
			ArrayList<NoticeList> arr_event = ApiComm.getNoticeList(context, "SHOP_EVENT", 0, Auth.getVersionCode(context));
	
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
	
			// Charge button handling as in the other intros.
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

					// One-unit check; the return keeps the intro open.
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

	/**
	 * Confirm step for the expand-location-history item, kept in mDialog for
	 * doBuyItemExpandLocationHistoryAsyncTask. Family and member spinners pick whose history is
	 * extended; as in the notify popup, the member list leaves out the signed-in user. The item's
	 * ItemType goes to c_btnClickItemExpandLocationHistoryListener, which looks up an existing
	 * purchase of that type to choose between ADD and EXTEND.
	 */
	public static void displayPopupBuyExpandLocationHistoryItemConfirm(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) {
		
		ShopInfo shop_info = new ShopInfo();
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_EXPAND_LOCATION_HISTORY_ITEM, "SHOP");		
		if (arr_shop_info.size()>0) {
			shop_info = arr_shop_info.get(0);
		}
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
		
		// Period labels; position p stands for p + 1 units.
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
				spinner_group.setEnabled(false);
				spinner_member.setEnabled(false);
			}
			txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56)+" <b><font color='blue'>"+context.getString(R.string.item_shop_64, shop_info.Price)+"</font></b>"));
			txt_valid_day.setText(context.getString(R.string.item_shop_57));
			check_auto_rebuy.setText(Html.fromHtml("<u>"+context.getString(R.string.item_shop_54)+"<u>"));
		}
		check_auto_rebuy.setChecked(true);
		spinner_valid_day.setSelection(0);
		
		// Family names in list order, so spinner position i is family_group entry i.
		final ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(context);
		if (family_group.size()>0) {
			String[] arr_group = new String[family_group.size()];
			for (int i=0; i<family_group.size();i++) {
				arr_group[i] = family_group.get(i).GroupName;
			}
			ArrayAdapter<String> adapter_group = new ArrayAdapter<String>(context, R.layout.spinner_item, arr_group);
			adapter_group.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_group.setAdapter(adapter_group);
			if (group_sn>0) {
				spinner_group.setSelection(ApiComm.getGroupIndex(group_sn)); 
			} else {
				spinner_group.setSelection(0);
			}
		}
        
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();
		final int item_price = shop_info.Price;
		final String item_name  = shop_info.ItemName;
		// ItemType is captured for the inventory lookup the purchase listener makes.
		final String item_type  = shop_info.ItemType;
        
        spinner_valid_day.setOnItemSelectedListener(new OnItemSelectedListener(){
			 @Override
			 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				 int buy_count = position+1;
				 txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56)+" <b><font color='blue'>"+context.getString(R.string.item_shop_64, (item_price*buy_count))+"</font></b>"));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {} 
        	});
        
        // Member list without the signed-in user, one slot shorter than FamilyList, so that user
        // must appear in it exactly once. selected_index lands on the member whose Usn is
        // group_usn, else 0. Example: [A, self, B] with group_usn equal to A's Usn gives [A, B]
        // and selection 0.
        spinner_group.setOnItemSelectedListener(new OnItemSelectedListener(){
			 @Override
			 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				 int cur_group_sn = ApiComm.getGroupSn(position);
				 String[] arr_member = new String[family_group.get(position).FamilyList.size()-1];
				 int selected_index = 0;
				 int index = 0;
				 for (int i=0; i<family_group.get(position).FamilyList.size(); i++) {
					 if (family_group.get(position).FamilyList.get(i).Usn!=Auth.getUsn(context)) {
						 arr_member[index] = family_group.get(position).FamilyList.get(i).Name;
						if (family_group.get(position).GroupSn==cur_group_sn && family_group.get(position).FamilyList.get(i).Usn==group_usn) {
							selected_index = index;
						} 
						 index++;
					 }
				 }
					ArrayAdapter<String> adapter_member = new ArrayAdapter<String>(context, R.layout.spinner_item, arr_member);
					adapter_member.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_member.setAdapter(adapter_member);
					// The selection is applied only when at least one member was copied.
					if (index>0) {
						spinner_member.setSelection(selected_index);
					}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {} 
        	});
		
		menu_cancel.setClickable(true);
		// Cancel dismisses through the static field, as the other confirm popups do.
		menu_cancel.setOnClickListener(new OnClickListener() {public void onClick(View v) {PopupUtil.mDialog.dismiss();}});		
		menu_buy.setClickable(true);
		menu_buy.setOnClickListener(new c_btnClickItemExpandLocationHistoryListener(spinner_valid_day, buy_sn, spinner_group, context, spinner_member, action, item_price, check_auto_rebuy, item_type, item_name));
			
    }
	
	/**
	 * Intro step for the realtime-location item (SHOP_REALTIME_LOCATION_ITEM). Actions other than
	 * ADD open the confirm popup directly; ADD shows the details first.
	 */
	public static void displayPopupBuyRealtimeLocationItem(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) {
		
		ShopInfo shop_info = new ShopInfo();
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM, "SHOP");		
		if (arr_shop_info.size()>0) {
			shop_info = arr_shop_info.get(0);
		}
		if (Auth.getBalance(context) < shop_info.Price) {CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));}
		if (!action.equals("ADD")) {
			displayPopupBuyRealtimeLocationItemConfirm(context, action, buy_sn, group_sn, group_usn);
		} else {
			// Local intro dialog; the confirm popup becomes mDialog.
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
			
			// The empty list is replaced by the query result on the next line.
			ArrayList<NoticeList> arr_event = new ArrayList<NoticeList>();
			arr_event = ApiComm.getNoticeList(context, "SHOP_EVENT", 0, Auth.getVersionCode(context));
			if (arr_event.size()>0) {
				shop_event_notice.setVisibility(View.VISIBLE);
				txt_event.setText(arr_event.get(0).Subject);
			} else {
				shop_event_notice.setVisibility(View.GONE);
			}
			
			if (shop_info!=null) {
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
				txt_price.setText(""+shop_info.Price);
			}
			
			select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			select_menu_popup.show();
			
			RelativeLayout btn_charge = (RelativeLayout) select_menu_popup.findViewById(R.id.btn_charge);
			// Charge button: tint on press; on release, open CHARGE_DO and close.
			btn_charge.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageView btn_bg = (ImageView) select_menu_popup.findViewById(R.id.btn_charge_bg);
					if (event.getAction()==MotionEvent.ACTION_DOWN) {
						btn_bg.setColorFilter(Color.parseColor("#30000000"));
					} else if (event.getAction()==MotionEvent.ACTION_UP) {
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
			menu_go_shop.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, ShopActivity.class);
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
					if (Auth.getBalance(context) < item_price) {
						CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
					} else {
						// The confirm popup opens before this intro closes.
						PopupUtil.displayPopupBuyRealtimeLocationItemConfirm(context, action, buy_sn, group_sn, group_usn);
						select_menu_popup.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Confirm step for the realtime-location item, kept in mDialog for
	 * doBuyItemRealtimeLocationAsyncTask. On top of period, family and member it offers an
	 * automatic schedule: a checkbox that enables weekday, start-hour and end-hour spinners. A
	 * purchase found by buy_sn, group_sn and group_usn supplies the stored schedule, with
	 * ExtraVar1 "Y"/"N" for the checkbox and ExtraVar2-4 for the weekday, start and end positions.
	 * This order differs from the notify item, where ExtraVar1 is the start hour.
	 */
	public static void displayPopupBuyRealtimeLocationItemConfirm(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) 
	{ 
		ShopInfo shop_info=new ShopInfo();
		ArrayList<ShopInfo> arr_shop_info=ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM, "SHOP");
		// Looked up before the dialog is built; null when no purchase matches.
		InventoryInfo inventory=ApiComm.getInventoryInfo(context,buy_sn,group_sn,group_usn);
		
		if(arr_shop_info.size()>0) shop_info=arr_shop_info.get(0);
		
		if(Auth.getBalance(context)<shop_info.Price)
		{
			CommonUtil.setToastMessage(context,context.getString(R.string.item_shop_58));
		}	
		
		mDialog = new Dialog(context,R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_buy_realtime_location_item);
		mDialog.setCanceledOnTouchOutside(false);    
		
		// These two layouts swap once a member is selected: the description hides and the time
		// settings show.
		final LinearLayout layout_time_desc=(LinearLayout)mDialog.findViewById(R.id.layout_time_desc);
		final LinearLayout layout_time_setting=(LinearLayout)mDialog.findViewById(R.id.layout_time_setting);
		TextView menu_buy=(TextView)mDialog.findViewById(R.id.menu_buy);
		TextView menu_cancel=(TextView)mDialog.findViewById(R.id.menu_cancel);
		TextView txt_title=(TextView)mDialog.findViewById(R.id.txt_title);
		final TextView txt_price=(TextView)mDialog.findViewById(R.id.txt_price);
		TextView txt_heart=(TextView)mDialog.findViewById(R.id.txt_heart);
		final TextView txt_valid_day=(TextView)mDialog.findViewById(R.id.txt_valid_day);
		final CheckBox check_auto_rebuy=(CheckBox)mDialog.findViewById(R.id.check_auto_rebuy);
		final CheckBox check_auto_time=(CheckBox)mDialog.findViewById(R.id.check_auto_time);
		final Spinner spinner_valid_day=(Spinner)mDialog.findViewById(R.id.spinner_valid_day);
		final Spinner spinner_group=(Spinner)mDialog.findViewById(R.id.spinner_group);
		final Spinner spinner_member=(Spinner)mDialog.findViewById(R.id.spinner_member);
		final Spinner spinner_time_start=(Spinner)mDialog.findViewById(R.id.spinner_time_start);
		final Spinner spinner_time_end=(Spinner)mDialog.findViewById(R.id.spinner_time_end);
		final Spinner spinner_weekday=(Spinner)mDialog.findViewById(R.id.spinner_weekday);
		
		txt_heart.setText(Html.fromHtml(context.getString(R.string.item_shop_81) +" <b><font color='blue'>"+context.getString(R.string.item_shop_82,Auth.getBalance(context))+"</font></b>"));
		
		final String[] text_valid_days=context.getResources().getStringArray(R.array.valid_days);			
		ArrayAdapter<String> adapter_valid_day = new ArrayAdapter<String>(context, R.layout.spinner_item,text_valid_days);
		adapter_valid_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner_valid_day.setAdapter(adapter_valid_day);
	    
	    
	    if(shop_info!=null)
		{
		    if(action.equals("ADD"))
		    {
		        menu_buy.setText(context.getString(R.string.item_shop_52));
                txt_title.setText(shop_info.ItemDesc);
		    }
		    else
		    {
		        menu_buy.setText(context.getString(R.string.item_shop_73));
                txt_title.setText(shop_info.ItemDesc +" - "+context.getString(R.string.item_shop_73));
                // Existing purchases lock family and member.
                spinner_group.setEnabled(false);
                spinner_member.setEnabled(false);
		    }
		
		    txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56) +" <b><font color='blue'>"+context.getString(R.string.item_shop_64,shop_info.Price)+"</font></b>"));
		    txt_valid_day.setText(context.getString(R.string.item_shop_57));
		    check_auto_rebuy.setText(Html.fromHtml("<u>"+context.getString(R.string.item_shop_54)+"<u>"));
		
		}
		
		check_auto_rebuy.setChecked(true);
		spinner_valid_day.setSelection(0);	  
		
        //가족 그룹
        final ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(context);

        // Family names in list order, so the spinner position indexes family_group.
        if(family_group.size() > 0)
        {            
            final String[] arr_group = new String[family_group.size()];
        	
            for(int i=0; i < family_group.size(); i++)
            {
                arr_group[i] = family_group.get(i).GroupName;
            }

            ArrayAdapter<String> adapter_group = new ArrayAdapter<String>(context, R.layout.spinner_item,arr_group);
            adapter_group.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_group.setAdapter(adapter_group);
            
            if(group_sn>0)
            {
                spinner_group.setSelection(ApiComm.getGroupIndex(group_sn));
            }
            else
            {
                spinner_group.setSelection(0);
            }
        }
        
        // The schedule spinners follow the stored checkbox state; without a stored purchase they
        // start disabled.
        if(group_sn>0 && inventory!=null)
        {
            if(inventory.ExtraVar1.equals("Y"))
            {
                check_auto_time.setChecked(true);               
                spinner_weekday.setEnabled(true);
                spinner_time_start.setEnabled(true);
                spinner_time_end.setEnabled(true);
            }
            else
            {
                check_auto_time.setChecked(false);              
                spinner_weekday.setEnabled(false);
                spinner_time_start.setEnabled(false);
                spinner_time_end.setEnabled(false);
            }
        }
        else
        {
            check_auto_time.setChecked(false);            
            spinner_weekday.setEnabled(false);
            spinner_time_start.setEnabled(false);
            spinner_time_end.setEnabled(false);
        }
        
        final String[] arr_weekday = new String[3];
        arr_weekday[0] = context.getString(R.string.item_shop_97);
        arr_weekday[1] = context.getString(R.string.item_shop_98);
        arr_weekday[2] = context.getString(R.string.item_shop_99);

        ArrayAdapter<String> adapter_weekday = new ArrayAdapter<String>(context, R.layout.spinner_item,arr_weekday);
        adapter_weekday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_weekday.setAdapter(adapter_weekday);
        
        if(group_sn>0 && inventory!=null)
        {
            // ExtraVar2 holds the weekday position; without a purchase the default is 1.
            spinner_weekday.setSelection(Integer.parseInt(inventory.ExtraVar2));
        }
        else
        {
            spinner_weekday.setSelection(1);
        }
        
        // Index i holds the two-digit hour i, so positions equal hours 0-23.
        final String[] arr_time_start = new String[24];
        arr_time_start[0] = "00";
        arr_time_start[1] = "01";
        arr_time_start[2] = "02";
        arr_time_start[3] = "03";   
        arr_time_start[4] = "04";
        arr_time_start[5] = "05";
        arr_time_start[6] = "06";
        arr_time_start[7] = "07";   
        arr_time_start[8] = "08";
        arr_time_start[9] = "09";
        arr_time_start[10] = "10";
        arr_time_start[11] = "11";  
        arr_time_start[12] = "12";
        arr_time_start[13] = "13";
        arr_time_start[14] = "14";
        arr_time_start[15] = "15";  
        arr_time_start[16] = "16";
        arr_time_start[17] = "17";
        arr_time_start[18] = "18";
        arr_time_start[19] = "19";  
        arr_time_start[20] = "20";
        arr_time_start[21] = "21";
        arr_time_start[22] = "22";
        arr_time_start[23] = "23";    
       

        ArrayAdapter<String> adapter_time_start = new ArrayAdapter<String>(context, R.layout.spinner_item,arr_time_start);
        adapter_time_start.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_time_start.setAdapter(adapter_time_start);
        
        if(group_sn>0 && inventory!=null)
        {
            // ExtraVar3 holds the start position; the default is 9.
            spinner_time_start.setSelection(Integer.parseInt(inventory.ExtraVar3));
        }
        else
        {
            spinner_time_start.setSelection(9);
        }
        
        // End hours run from 00 to 24, twenty-five entries.
        final String[] arr_time_end = new String[25];
        arr_time_end[0] = "00";
        arr_time_end[1] = "01";
        arr_time_end[2] = "02";
        arr_time_end[3] = "03";   
        arr_time_end[4] = "04";
        arr_time_end[5] = "05";
        arr_time_end[6] = "06";
        arr_time_end[7] = "07";   
        arr_time_end[8] = "08";
        arr_time_end[9] = "09";
        arr_time_end[10] = "10";
        arr_time_end[11] = "11";  
        arr_time_end[12] = "12";
        arr_time_end[13] = "13";
        arr_time_end[14] = "14";
        arr_time_end[15] = "15";  
        arr_time_end[16] = "16";
        arr_time_end[17] = "17";
        arr_time_end[18] = "18";
        arr_time_end[19] = "19";  
        arr_time_end[20] = "20";
        arr_time_end[21] = "21";
        arr_time_end[22] = "22";
        arr_time_end[23] = "23";    
        arr_time_end[24] = "24";

        ArrayAdapter<String> adapter_time_end = new ArrayAdapter<String>(context, R.layout.spinner_item,arr_time_end);
        adapter_time_end.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_time_end.setAdapter(adapter_time_end);
        
        if(group_sn>0 && inventory!=null)
        {
            spinner_time_end.setSelection(Integer.parseInt(inventory.ExtraVar4));
        }
        else
        {
            // The default end is 10, one hour after the default start of 9; the checkbox handler
            // resets to the same 1/9/10.
            spinner_time_end.setSelection(10);
        }
       
			    
	    mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();

        final int item_price = shop_info.Price;
	    final String item_name = shop_info.ItemName;
        final String item_type = shop_info.ItemType;
	    
	    // Position p means p + 1 units. Example: 60 per unit at position 1 shows 120.
	    spinner_valid_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {           
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                int buy_count=position+1;
               
                txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56) +" <b><font color='blue'>"+context.getString(R.string.item_shop_64,(item_price*buy_count))+"</font></b>"));
            }

            public void onNothingSelected(AdapterView<?> arg0) 
            {
            }
        });
	    
	    // Member list for the chosen family that includes the signed-in user, so group_cnt equals
	    // i. With group_usn 0 the user's own entry is preselected, otherwise the member whose Usn
	    // is group_usn. Example: [A, self] with group_usn 0 selects 1. usn_list holds member
	    // names.
	    spinner_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {           
            @SuppressWarnings("unchecked")
			@Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                // 그룹 변경시 GROUP_SN 임시저장          
                int cur_group_sn = ApiComm.getGroupSn(position);                        
                String[] usn_list = new String[family_group.get(position).FamilyList.size()];           
                
                int sel_pos=0;
                int group_cnt=0;
                
                for(int i=0; i < family_group.get(position).FamilyList.size(); i++)
                {
                    usn_list[group_cnt] = family_group.get(position).FamilyList.get(i).Name;
                    
                    if(group_usn==0)
                    {
	                    if(family_group.get(position).GroupSn == cur_group_sn && family_group.get(position).FamilyList.get(i).Usn == Auth.getUsn(context))
	                    {
	                    	sel_pos=group_cnt;
	                    }
                    }
                    else
                    {
                    	if(family_group.get(position).GroupSn == cur_group_sn && family_group.get(position).FamilyList.get(i).Usn == group_usn)
	                    {
	                    	sel_pos=group_cnt;
	                    }
                    }
                    
                    group_cnt++;
                }
                
                ArrayAdapter<String> adapter_member = new ArrayAdapter<String>(context, R.layout.spinner_item,usn_list);
                adapter_member.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_member.setAdapter(adapter_member);
                
                if(group_cnt>0)
                {
                    spinner_member.setSelection(sel_pos);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) 
            {
            }
        });
	    
	    // Any member selection, including the first one reported after layout, hides the
	    // description and shows the time settings.
	    spinner_member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {           
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                layout_time_desc.setVisibility(View.GONE);
                layout_time_setting.setVisibility(View.VISIBLE);
            }

            public void onNothingSelected(AdapterView<?> arg0) 
            {
            }
        });
	    
	    // Turning the schedule on enables the three spinners. Turning it off first resets them to
	    // weekday 1, start 9 and end 10 and then disables them, so a later purchase sends those
	    // defaults.
	    check_auto_time.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() 
	    {   
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	        {
	            if(isChecked)
	            {   
	                
	                spinner_weekday.setEnabled(true);
	                spinner_time_start.setEnabled(true);
	                spinner_time_end.setEnabled(true);
	            }
	            else
	            {
	                spinner_weekday.setSelection(1);
	                spinner_time_start.setSelection(9);
	                spinner_time_end.setSelection(10);
	                
                  
	                spinner_weekday.setEnabled(false);
	                spinner_time_start.setEnabled(false);
	                spinner_time_end.setEnabled(false);
	            }
	        }
	    }); 
	   
	    // Syncs the weekday spinner with the checkbox again after the listeners are attached.
	    spinner_weekday.setEnabled(check_auto_time.isChecked());
	    
        menu_cancel.setClickable(true);                                        
        menu_cancel.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {                                  
                mDialog.dismiss();
            }
        });
        
        menu_buy.setClickable(true);                                     
        // The listener reads every control at click time and checks member version, schedule
        // length, an existing realtime item and the balance before buying.
        menu_buy.setOnClickListener(new PopupUtilSetRealtimeLocationClickListener(spinner_valid_day, spinner_group, context, spinner_member, buy_sn, action, spinner_weekday, spinner_time_start, spinner_time_end, check_auto_time, item_price, check_auto_rebuy, item_type, item_name));
       
	}

	/**
	 * Edit popup for an existing realtime-location purchase, kept in mDialog. Two on/off images
	 * drive it: one starts or stops a realtime window of a chosen length, and the other switches
	 * the weekly schedule. Both change the passed InventoryInfo in place, and
	 * PopupUtilModifyRealtimeLocationClickListener reads that same object when saving.
	 */
	public static void displayPopupRealtimeLocationItemModify(
			final Context main, final InventoryInfo item) {

		// Logs the purchase being edited.
		CommonUtil.setLog("displayPopupRealtimeLocationItemModify : "
				+ item.BuySn);

		mDialog = new Dialog(main, R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_modify_item_realtime_location);
		mDialog.setCanceledOnTouchOutside(false);

		final ImageView realtime_location_on = (ImageView) mDialog
				.findViewById(R.id.realtime_location_on);
		final ImageView auto_time_on = (ImageView) mDialog
				.findViewById(R.id.auto_time_on);

		TextView menu_save = (TextView) mDialog.findViewById(R.id.menu_save);

		final TextView txt_realtime_on = (TextView) mDialog
				.findViewById(R.id.txt_realtime_on);

		final Spinner spinner_duration = (Spinner) mDialog
				.findViewById(R.id.spinner_duration);

		final Spinner spinner_weekday = (Spinner) mDialog
				.findViewById(R.id.spinner_weekday);
		final Spinner spinner_time_start = (Spinner) mDialog
				.findViewById(R.id.spinner_time_start);
		final Spinner spinner_time_end = (Spinner) mDialog
				.findViewById(R.id.spinner_time_end);

		// Blank or null window bounds become "0" so that Long.parseLong below can't throw on them.
		if (item.ExtraVar5 == null || item.ExtraVar5.equals(""))
			item.ExtraVar5 = "0";

		if (item.ExtraVar6 == null || item.ExtraVar6.equals(""))
			item.ExtraVar6 = "0";

		long realtime_start = Long.parseLong(item.ExtraVar5);
		long realtime_end = Long.parseLong(item.ExtraVar6);
		long current_time = (new Date()).getTime();

		// The window is on when now lies within [start, end], both ends included. Example: start
		// 1,000,000, end 1,600,000 and now 1,200,000 is on; with both at 0 any current time is
		// past the end, so it is off.
		if (current_time >= realtime_start && current_time <= realtime_end) {

			realtime_location_on.setImageResource(R.drawable.btn_on);
			txt_realtime_on.setText(Html.fromHtml(main.getString(
					R.string.famy_string_0036, "<font color='blue'><b>"
							+ CommonUtil.setDateToDisp(main, realtime_start, 9)
							+ "</b></font>",
					"<font color='blue'><b>"
							+ CommonUtil.setDateToDisp(main, realtime_end, 9)
							+ "</b></font>")));

			txt_realtime_on.setVisibility(View.VISIBLE);
			spinner_duration.setVisibility(View.GONE);

			// The bounds are written back as text so the save listener sends the same values.
			item.IsOn = true;
			item.ExtraVar5 = "" + realtime_start;
			item.ExtraVar6 = "" + realtime_end;

		} else {

			realtime_location_on.setImageResource(R.drawable.btn_off);
			txt_realtime_on.setVisibility(View.GONE);
			spinner_duration.setVisibility(View.VISIBLE);

			// An expired or unset window is reset to 0/0, so saving without toggling sends no
			// window.
			item.IsOn = false;
			item.ExtraVar5 = "0";
			item.ExtraVar6 = "0";
		}

		// ExtraVar1 "Y" marks the schedule as on; otherwise its spinners are disabled.
		if (item.ExtraVar1.equals("Y")) {
			auto_time_on.setImageResource(R.drawable.btn_on);
		} else {
			auto_time_on.setImageResource(R.drawable.btn_off);
			spinner_weekday.setEnabled(false);
			spinner_time_start.setEnabled(false);
			spinner_time_end.setEnabled(false);
		}

		// Six duration choices; the touch handler maps positions 0-5 to 10, 20, 30, 60, 120 and
		// 180 minutes.
		String[] arrDuration = new String[] {
				main.getString(R.string.famy_string_0028),
				main.getString(R.string.famy_string_0029),
				main.getString(R.string.famy_string_0030),
				main.getString(R.string.famy_string_0031),
				main.getString(R.string.famy_string_0032),
				main.getString(R.string.famy_string_0033) };

		ArrayAdapter<String> adapter_duration = new ArrayAdapter<String>(main,
				R.layout.spinner_item, arrDuration);
		adapter_duration.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_duration.setAdapter(adapter_duration);
		// The duration spinner starts at the shortest window.
		spinner_duration.setSelection(0);

		String[] arrWeekday = new String[] {
				main.getString(R.string.item_shop_97),
				main.getString(R.string.item_shop_98),
				main.getString(R.string.item_shop_99) };

		ArrayAdapter<String> adapter_weekday = new ArrayAdapter<String>(main,
				R.layout.spinner_item, arrWeekday);
		adapter_weekday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_weekday.setAdapter(adapter_weekday);
		// ExtraVar2-4 hold the weekday, start and end positions; Integer.parseInt needs them to be
		// decimal strings.
		spinner_weekday.setSelection(Integer.parseInt(item.ExtraVar2));

		String[] arrTimeStart = new String[] { "00", "01", "02", "03", "04",
				"05", "06", "07", "08", "09", "10", "11", "12", "13", "14",
				"15", "16", "17", "18", "19", "20", "21", "22", "23" };

		ArrayAdapter<String> adapter_time_start = new ArrayAdapter<String>(
				main, R.layout.spinner_item, arrTimeStart);
		adapter_time_start.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_time_start.setAdapter(adapter_time_start);
		spinner_time_start.setSelection(Integer.parseInt(item.ExtraVar3));

		String[] arrTimeEnd = new String[] { "00", "01", "02", "03", "04", "05",
				"06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
				"16", "17", "18", "19", "20", "21", "22", "23", "24" };

		ArrayAdapter<String> adapter_time_end = new ArrayAdapter<String>(main,
				R.layout.spinner_item, arrTimeEnd);
		adapter_time_end.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_time_end.setAdapter(adapter_time_end);
		spinner_time_end.setSelection(Integer.parseInt(item.ExtraVar4));

		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		mDialog.show();

		// Touch toggle for the realtime window. When it is on, release turns it off and zeroes the
		// bounds. When it is off, release starts a window from now for the chosen duration and
		// shows its start and end. Returning true consumes the events.
		realtime_location_on.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000")); // 눌린상태
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000")); // 땐상태

					if (item.IsOn) {

						txt_realtime_on.setVisibility(View.GONE);
						spinner_duration.setVisibility(View.VISIBLE);
						realtime_location_on.setImageResource(R.drawable.btn_off);

						item.IsOn = false;
						item.ExtraVar5 = "0";
						item.ExtraVar6 = "0";

					} else {

						// Epoch milliseconds; the end is the start plus the duration chosen in the
						// spinner.
						long time_start = (new Date()).getTime();
						long time_end = 0;

						int pos = spinner_duration.getSelectedItemPosition();

						// Example: position 0 adds 1000 * 60 * 10 = 600,000 ms, ten minutes;
						// position 5 adds 10,800,000 ms, three hours, still within int range. Any
						// other position leaves time_end at 0.
						if (pos == 0) { // 00:10
							time_end = time_start + (1000 * 60 * 10);
						} else if (pos == 1) { // 00:20
							time_end = time_start + (1000 * 60 * 20);
						} else if (pos == 2) { // 00:30
							time_end = time_start + (1000 * 60 * 30);
						} else if (pos == 3) { // 01:00
							time_end = time_start + (1000 * 60 * 60);
						} else if (pos == 4) { // 02:00
							time_end = time_start + (1000 * 60 * 60 * 2);
						} else if (pos == 5) { // 03:00
							time_end = time_start + (1000 * 60 * 60 * 3);
						}

						txt_realtime_on
								.setText(Html.fromHtml(main.getString(
										R.string.famy_string_0036,
										"<font color='blue'><b>"
												+ CommonUtil.setDateToDisp(
														main, time_start, 9)
												+ "</b></font>",
										"<font color='blue'><b>"
												+ CommonUtil.setDateToDisp(
														main, time_end, 9)
												+ "</b></font>")));

						txt_realtime_on.setVisibility(View.VISIBLE);
						spinner_duration.setVisibility(View.GONE);
						realtime_location_on.setImageResource(R.drawable.btn_on);

						// The new window is stored as text on the item for the save listener.
						item.IsOn = true;
						item.ExtraVar5 = time_start + "";
						item.ExtraVar6 = time_end + "";
					}
				}
				return true;
			}
		});

		// Touch toggle for the weekly schedule. Switching it off resets the spinners to weekday 1,
		// start 9 and end 10 and disables them; switching it on enables them. The new state is
		// written to ExtraVar1 for the save listener.
		auto_time_on.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000")); // 눌린상태
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000")); // 땐상태

					if (item.ExtraVar1.equals("Y")) {

						spinner_weekday.setSelection(1);
						spinner_time_start.setSelection(9);
						spinner_time_end.setSelection(10);

						spinner_weekday.setEnabled(false);
						spinner_time_start.setEnabled(false);
						spinner_time_end.setEnabled(false);

						item.ExtraVar1 = "N";
						auto_time_on.setImageResource(R.drawable.btn_off);
					} else {

						spinner_weekday.setEnabled(true);
						spinner_time_start.setEnabled(true);
						spinner_time_end.setEnabled(true);

						item.ExtraVar1 = "Y";
						auto_time_on.setImageResource(R.drawable.btn_on);
					}
				}
				return true;
			}
		});

		menu_save.setClickable(true);
		// Save reads the spinners and the changed item at click time.
		menu_save.setOnClickListener(new PopupUtilModifyRealtimeLocationClickListener(main, item, spinner_weekday, spinner_time_start, spinner_time_end));
	}
	
	
	/**
	 * Customer-center popup kept in mDialog. For country code "kr" the title, description, phone
	 * and email all show; for any other country only the email line shows, centred. No listeners
	 * are set, so the popup closes with the back key.
	 */
	public static void displayPopupCustomerCenter(Context main) {

		mDialog = new Dialog(main, R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_customer_center);
		mDialog.setCanceledOnTouchOutside(false);
		
		TextView customer_center_title = (TextView)mDialog.findViewById(R.id.customer_center_title);
		TextView customer_center_desc = (TextView)mDialog.findViewById(R.id.customer_center_desc);
		TextView customer_center_phone = (TextView)mDialog.findViewById(R.id.customer_center_phone);
		TextView customer_center_email = (TextView)mDialog.findViewById(R.id.customer_center_email);
		
		if(Auth.getCountryCode(main).equals("kr")) {
			customer_center_title.setVisibility(View.VISIBLE);
			customer_center_desc.setVisibility(View.VISIBLE);
			customer_center_phone.setVisibility(View.VISIBLE);
			customer_center_email.setVisibility(View.VISIBLE);
		} else {
			customer_center_title.setVisibility(View.GONE);
			customer_center_desc.setVisibility(View.GONE);
			customer_center_phone.setVisibility(View.GONE);
			customer_center_email.setVisibility(View.VISIBLE);
			customer_center_email.setGravity(Gravity.CENTER);
		}
		
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		mDialog.show();
	}
	
	
   /**
    * Clears the app caches and the stored location-request times for every family and member off
    * the UI thread, then toasts SettingsActivity_5. c_btnClickClearCacheListener shows mProgress
    * before starting it.
    */
   static class ClearCacheAsyncTask extends AsyncTask<Context, Void, String[]>{
	   
	   Context mContext;
	   
	   @Override
	   protected String[] doInBackground(Context ... main) {

           // The Context is kept so onPostExecute can show the toast.
           mContext = main[0];

           SharedPreferences pref = mContext.getSharedPreferences("mypref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
		
			// clearApplicationCache runs twice, with 0 and then 1 as its last argument and null as
			// its second.
			CommonUtil.clearApplicationCache(mContext, null, 0);
			CommonUtil.clearApplicationCache(mContext, null, 1);

			ArrayList<GroupInfo> group = null;
			group = ApiComm.getFamilyGroup(mContext);
			
			// For each family it removes LAST_REQUEST_GROUP_LOCATION_TIME_ plus the group sn, and
			// LAST_REQUEST_PROTECT_LOCATION_TIME_ plus each member's usn. Example: group 12 with
			// members 7 and 9 removes the group key ending in 12 and the protect keys ending in 7
			// and 9.
			for(int x=0; x<group.size(); x++) {
				
				edit.remove("LAST_REQUEST_GROUP_LOCATION_TIME_" + group.get(x).GroupSn);
				
				for(int y=0; y<group.get(x).FamilyList.size(); y++) {
					edit.remove("LAST_REQUEST_PROTECT_LOCATION_TIME_" + group.get(x).FamilyList.get(y).Usn);
				}
			}
			// commit writes the removals synchronously; this already runs off the UI thread.
			edit.commit();		

	       return null;
	   }

      @Override
      protected void onPostExecute(String[] result) {
    	  
	  		// Checks mProgress for null before dismissing it, as doAddFamilyAsyncTask does; the
	  		// other tasks don't.
	  		if (mProgress != null)
	  			mProgress.dismiss();

    	  
		    CommonUtil.setToastMessage(
		    	mContext,
				mContext.getString(R.string.SettingsActivity_5));

         super.onPostExecute(result);
      }
   }
   
   
   /**
    * Sends the family-add purchase built by c_btnClickItemGroupAddListener. doInBackground keeps
    * the request and the API result in fields for onPostExecute. On success it refreshes the
    * session and family group, toasts item_shop_59 with the item name, broadcasts message type
    * 40001 and dismisses mDialog. On failure it toasts item_shop_58 for code LOW_HEART and
    * item_shop_60 for anything else, leaving the confirm popup open.
    */
   static class doBuyItemGroupAddAsyncTask extends
			AsyncTask<ItemBuyInfo, Void, String[]> {

		ApiResult mResult = null;
		ItemBuyInfo mItemBuyInfo; 
		
		@Override
		protected String[] doInBackground(ItemBuyInfo... param) {
			
			mItemBuyInfo = param[0];

			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);

			mResult = ApiComm.setBuyGroupAddItem(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.Action,
					mItemBuyInfo.BuySn,
					mItemBuyInfo.BuyCount,
					mItemBuyInfo.AutoRebuy);

			// The return value is unused; the result travels through mResult.
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {

			// mProgress is dismissed without a null check, so the starting handler must have set
			// it.
			mProgress.dismiss();

			// IsOk decides the outcome; Code is read only on failure and must be non-null then.
			if (mResult.IsOk == true) {

				Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
				ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);

				CommonUtil.setToastMessage(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));

				MessageInfo mMessageInfo = new MessageInfo();
				mMessageInfo.MessageType = 40001;

				CommonUtil.sendBroadcastMessage(
					mItemBuyInfo.MainCon, 
					mMessageInfo);

				// Closes the confirm popup stored in mDialog.
				mDialog.dismiss();

			} else {

				if (mResult.Code.equals("LOW_HEART")) {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				} else {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}

			super.onPostExecute(result);
		}
	}

	
	/**
	 * Same pattern for the member-add purchase; the server call also gets GroupSn and the Message
	 * the listener built from item_shop_62 or item_shop_63.
	 */
	static class doBuyItemMemberAddAsyncTask extends
		AsyncTask<ItemBuyInfo, Void, String[]> {

		ApiResult mResult = null;
		ItemBuyInfo mItemBuyInfo;

		@Override
		protected String[] doInBackground(ItemBuyInfo... param) {

			mItemBuyInfo = param[0];

			CommonUtil.setLog("background task [doBuyItemMemberAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);

			mResult = ApiComm.setBuyMemberAddItem(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.Action,
					mItemBuyInfo.BuySn,
					mItemBuyInfo.GroupSn,
					mItemBuyInfo.BuyCount,
					mItemBuyInfo.AutoRebuy,
					mItemBuyInfo.Message);

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			mProgress.dismiss();

			// Success refreshes the session and family data, toasts, broadcasts 40001 and closes
			// the confirm popup.
			if (mResult.IsOk == true) {

				Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
				ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);

				CommonUtil.setToastMessage(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));

				MessageInfo mMessageInfo = new MessageInfo();
				mMessageInfo.MessageType = 40001;

				CommonUtil.sendBroadcastMessage(
					mItemBuyInfo.MainCon, 
					mMessageInfo);

				mDialog.dismiss();

			} else {

				if (mResult.Code.equals("LOW_HEART")) {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				} else {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}

			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Expand-location-history purchase. After a successful purchase, still on the background
	 * thread, it calls ApiComm.requestLocation for the member with "C", 0 and LOCATION_DAYS_MAX,
	 * and stores the result when its Mode is 0. The UI steps then run as in the other purchase
	 * tasks.
	 */
	static class doBuyItemExpandLocationHistoryAsyncTask extends
		AsyncTask<ItemBuyInfo, Void, String[]> {

		ApiResult mResult = null;
		ItemBuyInfo mItemBuyInfo;
		
		@Override
		protected String[] doInBackground(ItemBuyInfo... param) {
			
			mItemBuyInfo = param[0];

			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);

			mResult = ApiComm.setBuyExpandLocationHistoryItem(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.Action,
					mItemBuyInfo.BuySn,
					mItemBuyInfo.BuyCount,
					mItemBuyInfo.AutoRebuy,
					mItemBuyInfo.GroupSn,
					mItemBuyInfo.GroupUsn);
			
			// The location request runs only after a successful purchase.
			if (mResult.IsOk == true) {
				
				LocationData mLocationData = ApiComm.requestLocation(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.GroupSn, 
					Auth.getUsn(mItemBuyInfo.MainCon),
					Auth.getName(mItemBuyInfo.MainCon),
					mItemBuyInfo.GroupUsn,
					"C", 0L, Common.SERVER_SETTINGS.LOCATION_DAYS_MAX);
				
				// With Mode 0 the fetched FromDate, ToDate and LocationList are stored for this
				// group and member.
				if (mLocationData.Mode == 0) {
	
					ApiComm.updateMemberProtectionLocation(
	                  mItemBuyInfo.MainCon, mItemBuyInfo.GroupSn, mItemBuyInfo.GroupUsn,
	                  mLocationData.FromDate, mLocationData.ToDate,
	                  mLocationData.LocationList);
				}
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {

			mProgress.dismiss();

			if (mResult.IsOk == true) {

				Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
				ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);

				CommonUtil.setToastMessage(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));

				MessageInfo mMessageInfo = new MessageInfo();
				mMessageInfo.MessageType = 40001;

				CommonUtil.sendBroadcastMessage(
					mItemBuyInfo.MainCon, 
					mMessageInfo);

				mDialog.dismiss();

			} else {

				if (mResult.Code.equals("LOW_HEART")) {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				} else {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}

			super.onPostExecute(result);
		}
	}

	// 분실장치 신고접수하기 BACK-END TASK
		static class doRequestLostDeviceAsyncTask extends AsyncTask<Context, Void, String[]> {
			/**
			 * Sends the lost-device request with item_shop_158 filled with the user's name, then
			 * shows item_shop_155. The alert's OK, through RequestLostDeviceExitClickListener,
			 * dismisses mDialog and ends the process. The alert is shown whatever mResult holds.
			 */
			Context mContext;
			ApiResult mResult;
			
			@Override
	        protected String[] doInBackground(Context... info) {
				mContext = info[0];
				
				// The request text is formatted with the signed-in user's name.
				mResult = ApiComm.sendRequestLostDevice(mContext, mContext.getString(R.string.item_shop_158, Auth.getName(mContext)));
				
				return null;
			}
			
			@Override
			protected void onPostExecute(String[] result)
			{
				mProgress.dismiss();
				
				new AlertDialog.Builder(mContext)
		    		.setTitle(mContext.getString(R.string.Common_Alert))
		    		.setMessage(mContext.getString(R.string.item_shop_155))
		    		.setPositiveButton(mContext.getString(R.string.Common_OK), new RequestLostDeviceExitClickListener(this))
		    		.show();
				
				super.onPostExecute(result);
			}
		}
	
	// 분실장치 운영자 신고접수하기 BACK-END TASK
		static class doReportLostDeviceAsyncTask extends AsyncTask<Context, Void, String[]> {
			/**
			 * Files a LOST_DEVICE customer report whose body carries the user's name and usn, then
			 * shows item_shop_156 with an OK that closes mDialog and ends the process.
			 */
			Context mContext;
			ApiResult mResult;
			
			@Override
	        protected String[] doInBackground(Context... info) {
				mContext = info[0];
				
				mResult = ApiComm.sendCustomerReport(mContext, Auth.getUsn(mContext), "LOST_DEVICE",
							// TITLE
							"[분실폰] 운영자 신고 접수",
							
							// BODY
							"[분실폰] 운영자 신고 접수<br>- " + Auth.getName(mContext) + "(" + Auth.getUsn(mContext) + ")"
						);
				
				return null;
			}
			
			@Override
			protected void onPostExecute(String[] result)
			{
				mProgress.dismiss();
				
				new AlertDialog.Builder(mContext)
		    		.setTitle(mContext.getString(R.string.Common_Alert))
		    		.setMessage(mContext.getString(R.string.item_shop_156))
		    		.setPositiveButton(mContext.getString(R.string.Common_OK), new ReportLostDeviceExitClickListener(this))
		    		.show();
				
				super.onPostExecute(result);
			}
		}
			
	/**
	 * Protect-device-lost purchase: sends action, buy sn, count, auto rebuy, family, member and
	 * the prepared message. Success handling matches the other purchase tasks and broadcasts
	 * 40001.
	 */
	static class doBuyItemProtectDeviceLostAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);
			
			mResult = ApiComm.setBuyProtectDeviceLostItem(mItemBuyInfo.MainCon, mItemBuyInfo.Action, mItemBuyInfo.BuySn, 
					mItemBuyInfo.BuyCount, mItemBuyInfo.AutoRebuy, mItemBuyInfo.GroupSn, mItemBuyInfo.GroupUsn, mItemBuyInfo.Message);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			mProgress.dismiss();
			
			// Code is read only when IsOk is false.
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
				// 구매 완료 처리
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));
				
				MessageInfo info = new MessageInfo();
	 			info.MessageType = 40001;
	 			
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			
				mDialog.dismiss();
			}
			else
			{
				if(mResult.Code.equals("LOW_HEART"))
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				}
				else
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Realtime-location purchase. Before sending, it rebuilds the schedule as a
	 * RealtimeLocationInfo and asks LocationService whether a realtime window is valid for it. The
	 * answer goes out as is_realtime "Y"/"N", together with the four schedule fields.
	 */
	static class doBuyItemRealtimeLocationAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			RealtimeLocationInfo realtime_info = new RealtimeLocationInfo();
			String is_realtime = "N";
			
			if(mItemBuyInfo.ExtraVar1.equals("Y"))
			{
				realtime_info.RealtimeSchedule = true;
			}
			else
			{
				realtime_info.RealtimeSchedule = false;
			}
			
			// The purchase listener sets ExtraVar5 and ExtraVar6 to "0", so RealtimeStart and
			// RealtimeEnd are 0 for a new purchase.
			realtime_info.RealtimeStart = Long.parseLong(mItemBuyInfo.ExtraVar5);
			realtime_info.RealtimeEnd = Long.parseLong(mItemBuyInfo.ExtraVar6);
			
			realtime_info.RealtimeScheduleWeekday = Integer.parseInt(mItemBuyInfo.ExtraVar2);
			realtime_info.RealtimeScheduleStart = Integer.parseInt(mItemBuyInfo.ExtraVar3);
			realtime_info.RealtimeScheduleEnd = Integer.parseInt(mItemBuyInfo.ExtraVar4);
			// Validity is assumed to run 30 days from now. The L suffix keeps the product a long:
			// 1000 * 60 * 60 * 24 * 30 = 2,592,000,000, which is past int's maximum of
			// 2,147,483,647.
			realtime_info.RealtimeValidDate = new Date().getTime() + (1000L * 60 * 60 * 24 * 30);
			
			// A valid result switches is_realtime from its default "N" to "Y".
			if(LocationService.isValidRealtimeLocation(mItemBuyInfo.MainCon, realtime_info))
			{
				is_realtime = "Y";
			}
			
			// 실시간 위치 조회 구매요청
			mResult = ApiComm.setBuyRealtimeLocationItem(mItemBuyInfo.MainCon, mItemBuyInfo.Action, mItemBuyInfo.BuySn, 
					mItemBuyInfo.BuyCount, mItemBuyInfo.AutoRebuy, mItemBuyInfo.GroupSn, mItemBuyInfo.GroupUsn, is_realtime,
					mItemBuyInfo.ExtraVar1, mItemBuyInfo.ExtraVar2, mItemBuyInfo.ExtraVar3, mItemBuyInfo.ExtraVar4);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			mProgress.dismiss();
			
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
	 			// 구매 완료 처리
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));
	 			
	 			// 실시간 위치 조회 아이템 구매에 따라 실시간 위치 변경 시 설정 값 업데이트 처리
	 			if(mItemBuyInfo.GroupUsn == Auth.getUsn(mItemBuyInfo.MainCon))
	 			{
	 				// When the item was bought for the signed-in user, the local realtime settings
	 				// are refreshed right away.
	 				LocationService.setRealtimeLocationSettings(mItemBuyInfo.MainCon);
	 			}
	 			
				MessageInfo info = new MessageInfo();
	 			// This task broadcasts message type 50012, while the other purchase tasks use
	 			// 40001.
	 			info.MessageType = 50012;
	 			
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			
				mDialog.dismiss();
			}
			else
			{
				if(mResult.Code.equals("LOW_HEART"))
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				}
				else
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}
			
			super.onPostExecute(result);
		}
	}
		
	static class doBuyItemNotifyLocationAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);
			
			// Sends the notify purchase with ExtraVar1-4 as start, end, interval and weekday
			// positions.
			mResult = ApiComm.setBuyLocationNotifyItem(mItemBuyInfo.MainCon, mItemBuyInfo.Action, mItemBuyInfo.BuySn, 
					mItemBuyInfo.BuyCount, mItemBuyInfo.AutoRebuy, mItemBuyInfo.GroupSn, mItemBuyInfo.GroupUsn, 
					mItemBuyInfo.ExtraVar1, mItemBuyInfo.ExtraVar2, mItemBuyInfo.ExtraVar3, mItemBuyInfo.ExtraVar4);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			mProgress.dismiss();
			
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
				// 구매 완료 처리
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));
				
				MessageInfo info = new MessageInfo();
	 			info.MessageType = 40001;
	 			
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			
				mDialog.dismiss();
			}
			else
			{
				if(mResult.Code.equals("LOW_HEART"))
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				}
				else
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Moves a member-add item to another family through setMemberAddItemMove. On success it toasts
	 * the message the listener built from item_shop_76, broadcasts 40001 and closes mDialog;
	 * otherwise it toasts Common_Error_1.
	 */
	static class doMoveMemberAddItemAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			// Only BuySn and the target GroupSn are sent.
			mResult = ApiComm.setMemberAddItemMove(mItemBuyInfo.MainCon, mItemBuyInfo.BuySn, mItemBuyInfo.GroupSn);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			mProgress.dismiss();
			
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
				// 이동 완료 메시지 표시
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.Message);
				
				MessageInfo info = new MessageInfo();
	 			info.MessageType = 40001;
				CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			
				mDialog.dismiss();
			}
			else
			{
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.Common_Error_1));
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Changes auto rebuy for BuySn; success toasts item_shop_89, broadcasts 40001 and closes
	 * mDialog.
	 */
	static class doModifyItemRebuyAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			// DEBUG
			CommonUtil.setLog("background task [doModifyItemRebuyAsyncTask] : " + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.AutoRebuy);
			
			// 자동구매 여부 변경
			mResult = ApiComm.setModifyItemRebuy(mItemBuyInfo.MainCon, mItemBuyInfo.BuySn, mItemBuyInfo.AutoRebuy);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			mProgress.dismiss();
			
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
				// 자동구매 설정 변경 완료
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_89, mItemBuyInfo.ItemName));
				
				// BROADCAST
				MessageInfo info = new MessageInfo();
	 			info.MessageType = 40001;
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
				mDialog.dismiss();
			}
			else
			{
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
			}
			
			super.onPostExecute(result);
		}
	}
	
	// 실시간 위치 수정
	static class doModifyItemRealtimeLocationAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		/**
		 * Sends an edited realtime-location item, with is_realtime taken from IsOn plus
		 * ExtraVar1-6. On success, for the signed-in user's own item, LocationService settings are
		 * refreshed and startRealtimeLocation or endRealtimeLocation is called according to
		 * isValidRealtimeLocation; for anyone else item_shop_105 is toasted. mProgress is
		 * dismissed inside each branch rather than once at the top.
		 */
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			String is_realtime = "N";
			
			// IsOn is set by the save listener from LocationService's validity check.
			if(mItemBuyInfo.IsOn)
			{
				is_realtime = "Y";
			}
			
			// DEBUG
			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + is_realtime + "/" + mItemBuyInfo.Action + "/" + 
								mItemBuyInfo.BuySn + "/" + mItemBuyInfo.ExtraVar1 + "/" + mItemBuyInfo.ExtraVar2 + "/" + mItemBuyInfo.ExtraVar3 + "/" + mItemBuyInfo.ExtraVar4);
			
			// 실시간 위치 조회 수정요청
			mResult = ApiComm.setModifyRealtimeLocationItem(mItemBuyInfo.MainCon, mItemBuyInfo.BuySn, mItemBuyInfo.GroupUsn, is_realtime,
					mItemBuyInfo.ExtraVar1, mItemBuyInfo.ExtraVar2, mItemBuyInfo.ExtraVar3, mItemBuyInfo.ExtraVar4,
					mItemBuyInfo.ExtraVar5, mItemBuyInfo.ExtraVar6);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			// The realtime settings refresh and the start or end call apply only when GroupUsn is
			// the signed-in user.
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);

	 			// 현재 나의 실시간 탐색정보가 수정된 경우
	 			if(Auth.getUsn(mItemBuyInfo.MainCon) == mItemBuyInfo.GroupUsn)
	 			{
	 				LocationService.setRealtimeLocationSettings(mItemBuyInfo.MainCon);
	 				
	 				// The validity check passes null instead of an info object, right after
	 				// setRealtimeLocationSettings.
	 				if(LocationService.isValidRealtimeLocation(mItemBuyInfo.MainCon, null))
		 			{
		 				LocationService.startRealtimeLocation(mItemBuyInfo.MainCon);
		 			}
		 			else
		 			{
		 				LocationService.endRealtimeLocation(mItemBuyInfo.MainCon);
		 			}
	 			}
	 			else
	 			{
	 				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_105));
	 			}
	 			
	 			MessageInfo info = new MessageInfo();
	 			info.MessageType = 50012;
	 			
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			
	 			mProgress.dismiss();
				mDialog.dismiss();
			}
			else
			{
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				mProgress.dismiss();
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Sends an edited location-notify schedule; success toasts item_shop_105, broadcasts 40001 and
	 * closes both the progress dialog and mDialog.
	 */
	static class doModifyItemNotifyLocationAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			// DEBUG
			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);
			
			mResult = ApiComm.setModifyLocationNotifyItem(mItemBuyInfo.MainCon, mItemBuyInfo.BuySn, mItemBuyInfo.AutoRebuy, 
					mItemBuyInfo.GroupSn, mItemBuyInfo.GroupUsn, mItemBuyInfo.ExtraVar1, mItemBuyInfo.ExtraVar2,
					mItemBuyInfo.ExtraVar3, mItemBuyInfo.ExtraVar4);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			// On failure only the progress dialog closes, so the edit popup stays open.
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
				// 이용권 설정 수정 완료
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_105));

				MessageInfo info = new MessageInfo();
	 			info.MessageType = 40001;
	 			
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			mProgress.dismiss();
				mDialog.dismiss();
			}
			else
			{
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				mProgress.dismiss();
			}
			
			super.onPostExecute(result);
		}
	}

/**
 * Save handler for the rename popup.
 */
static class c_btnClickModifyFamilyNameListener implements View.OnClickListener {
    private final Context context;
    private final int groupSn;
    private final String groupName;
    private final int index;

    c_btnClickModifyFamilyNameListener(Context context, int groupSn, String groupName, int index) {
        this.context = context;
        this.groupSn = groupSn;
        this.groupName = groupName;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        String msg = "";
        // Found through PopupUtil.mDialog, so the popup from displayPopupModifyFamilyName must
        // still be the one stored there.
        final EditText family_name = (EditText) PopupUtil.mDialog.findViewById(R.id.family_name);
        // A name of 2 or more characters asks for confirmation first. A shorter one falls through
        // to the alert below.
        if( family_name.length() > 1 ) {
            // The rename runs inside the OK handler of this confirmation alert, on the UI thread.
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.Common_Alert))
                    .setMessage(context.getString(R.string.ListAdapter_31))
                    .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The server call gets the group sn, the user's usn and name, the
                            // typed name and the old name.
                            ApiResult ret = ApiComm.setFamilyName(context, groupSn, Auth.getUsn(context), Auth.getName(context),
                                    family_name.getText().toString(), groupName);
                            Toast toast = Toast.makeText(context, ret.Message, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.BOTTOM, 0, 100);
                            toast.show();
                            // Family data is reloaded whatever the result, and the toast shows the
                            // server's message either way.
                            ApiComm.setMyFamilyGroup(context);
                            if( ret.IsOk ) {
                                // On success the admin list row at index gets the new name in
                                // place and the adapter is refreshed, so the list updates without
                                // a reload.
                                MemberInfo info = (MemberInfo) FamilyAdminActivity.mAdapterFamilyAdminList.getItem(index);
                                info.GroupName = family_name.getText().toString();
                                FamilyAdminActivity.mAdapterFamilyAdminList.notifyDataSetChanged();
                                PopupUtil.mDialog.dismiss();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked Cancel */
                        }
                    })
                    .show();
            return;
        }
        else {
            // Empty input shows ListAdapter_32; a single character shows mygroup_104.
            if( family_name.length() == 0 )  msg = context.getString(R.string.ListAdapter_32);
            else msg = context.getString(R.string.mygroup_104);
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Common_Alert))
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    }
                })
                .show();
    }
}

/**
 * Save handler for the new-family popup; it holds the popup so the task can close it.
 */
static class c_btnClickAddFamilyListener implements View.OnClickListener {
    private final Dialog familyAddPopup;
    private final Context context;

    c_btnClickAddFamilyListener(Dialog familyAddPopup, Context context) {
        this.familyAddPopup = familyAddPopup;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        final EditText family_name = (EditText) familyAddPopup.findViewById(R.id.family_name);
        // A name of 2 or more characters starts the background request. A shorter one shows an
        // alert instead.
        if( family_name.length() > 1 ) {
            // Progress is kept in PopupUtil.mProgress, which doAddFamilyAsyncTask dismisses after
            // a null check.
            PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert),
                    context.getString(R.string.Common_Wait));
            PopupUtil.mProgress.setCancelable(true);

            doAddFamilyAsyncTask task = new doAddFamilyAsyncTask(this, context, family_name, familyAddPopup);
            // run on the parallel executor where available
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On releases before Honeycomb (API 11) execute() is used, because
                // executeOnExecutor is not available there.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                task.execute();
            }
        }
        else {
            String msg = "";
            // Empty input shows FamilyActivity_4; a single character shows mygroup_104.
            if( family_name.length() == 0 )  msg = context.getString(R.string.FamilyActivity_4);
            else msg = context.getString(R.string.mygroup_104);
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.Common_Alert))
                    .setMessage(msg)
                    .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked OK */
                        }
                    })
                    .show();
        }
    }
}

/**
 * Sends the new family name in the background with group sn 0 and an empty old name, then reloads
 * the family group. onPostExecute toasts the server message, broadcasts message type 30011,
 * dismisses the progress dialog and closes the popup only on success, so a failed attempt can be
 * retried.
 */
static class doAddFamilyAsyncTask extends AsyncTask<Void, Void, String[]> {
            ApiResult ret;
            final c_btnClickAddFamilyListener outer;
            private final Context context;
            private final EditText familyName;
            private final Dialog familyAddPopup;

            doAddFamilyAsyncTask(c_btnClickAddFamilyListener outer, Context context, EditText familyName, Dialog familyAddPopup) {
                this.outer = outer;
                this.context = context;
                this.familyName = familyName;
                this.familyAddPopup = familyAddPopup;
            }

            @Override
            protected String[] doInBackground(Void... params) {
                // The name is read from the EditText when the task runs, not when the button was
                // pressed.
                ret = ApiComm.setFamilyName(context, 0,
                        Auth.getUsn(context), Auth.getName(context), familyName.getText().toString(), "");
                ApiComm.setMyFamilyGroup(context);
                return null;
            }

            @Override
            protected void onPostExecute(String[] result) {
                super.onPostExecute(result);
                MessageInfo info = new MessageInfo();
                info.MessageType = 30011;
                CommonUtil.setToastMessage(context, ret.Message);
                CommonUtil.sendBroadcastMessage(context, info);
                if( PopupUtil.mProgress != null ) PopupUtil.mProgress.dismiss();
                if( ret.IsOk ) {
                    familyAddPopup.dismiss();
                }
            }
        }

/**
 * Purchase handler for the family-add confirm popup.
 */
static class c_btnClickItemGroupAddListener implements View.OnClickListener {
    private final Spinner spinnerValidDay;
    private final String action;
    private final Context context;
    private final int itemPrice;
    private final CheckBox checkAutoRebuy;
    private final int buySn;
    private final String itemName;

    c_btnClickItemGroupAddListener(Spinner spinnerValidDay, String action, Context context, int itemPrice, CheckBox checkAutoRebuy,
            int buySn, String itemName) {
        this.spinnerValidDay = spinnerValidDay;
        this.action = action;
        this.context = context;
        this.itemPrice = itemPrice;
        this.checkAutoRebuy = checkAutoRebuy;
        this.buySn = buySn;
        this.itemName = itemName;
    }

    @Override
    public void onClick(View v) {
                // Position p buys p + 1 units. Example: position 2 at price 30 needs a balance of
                // at least 90.
                int buy_count = spinnerValidDay.getSelectedItemPosition() + 1;
                // The size limit is checked again at click time for ADD, because the count may
                // have changed while the popups were open.
                if( action.equals("ADD") && ApiComm.getGroupMaxCount(context) >= Common.SERVER_SETTINGS.MAX_FAMILY_SIZE) {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.Common_Alert))
                            .setMessage(context.getString(R.string.item_shop_68, Common.SERVER_SETTINGS.MAX_FAMILY_SIZE))
                            .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                }
                else if( Auth.getBalance(context) < itemPrice * buy_count) {
                    CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
                }
                else {
                    // Auto rebuy is sent as "Y" or "N".
                    String auto_rebuy = (checkAutoRebuy.isChecked()) ? "Y" : "N";
                    ItemBuyInfo info = new ItemBuyInfo();
                    info.MainCon = context;
                    info.Action = action;
                    info.BuySn = buySn;
                    info.BuyCount = buy_count;
                    info.AutoRebuy = auto_rebuy;
                    info.ItemName = itemName;
                    PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert),
                            context.getString(R.string.item_shop_67, itemName));
                    PopupUtil.mProgress.setCancelable(true);
                    // After a successful purchase the task dismisses PopupUtil.mDialog, which is
                    // the confirm popup here.
                    new PopupUtil.doBuyItemGroupAddAsyncTask().execute(info);
                }
            }
}

/**
 * Purchase handler for the member-add confirm popup; the family comes from the spinner position
 * through ApiComm.getGroupSn.
 */
static class c_btnClickItemMemberAddListener implements View.OnClickListener {
    private final Spinner spinnerValidDay;
    private final Spinner spinnerGroup;
    private final String action;
    private final Context context;
    private final int itemPrice;
    private final CheckBox checkAutoRebuy;
    private final int buySn;
    private final String itemName;

    c_btnClickItemMemberAddListener(Spinner spinnerValidDay, Spinner spinnerGroup, String action, Context context, int itemPrice,
            CheckBox checkAutoRebuy, int buySn, String itemName) {
        this.spinnerValidDay = spinnerValidDay;
        this.spinnerGroup = spinnerGroup;
        this.action = action;
        this.context = context;
        this.itemPrice = itemPrice;
        this.checkAutoRebuy = checkAutoRebuy;
        this.buySn = buySn;
        this.itemName = itemName;
    }

    @Override
    public void onClick(View v) {
                int buy_count = spinnerValidDay.getSelectedItemPosition() + 1;
                // The spinner position is mapped back to a group sn, and group_info supplies
                // GroupName for the alert and for the message.
                int item_group_sn = ApiComm.getGroupSn(spinnerGroup.getSelectedItemPosition());
                GroupInfo group_info = ApiComm.getGroupInfo(item_group_sn);
                if( action.equals("ADD") &&
                        ApiComm.getMemberMaxCount(item_group_sn) >= Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE) {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.Common_Alert))
                            .setMessage(context.getString(R.string.item_shop_69, group_info.GroupName,
                                    Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE))
                            .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                }
                else if( Auth.getBalance(context) < itemPrice * buy_count) {
                    CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
                }
                else {
                    String auto_rebuy = (checkAutoRebuy.isChecked()) ? "Y" : "N";
                    String message = "";
                    // buySn > 0 picks item_shop_63, otherwise item_shop_62; both take the user's
                    // name and the family name.
                    if( buySn > 0 ) {
                        message = context.getString(R.string.item_shop_63, Auth.getName(context), group_info.GroupName);
                    }
                    else {
                        message = context.getString(R.string.item_shop_62, Auth.getName(context), group_info.GroupName);
                    }
                    ItemBuyInfo info = new ItemBuyInfo();
                    info.MainCon = context;
                    info.Action = action;
                    info.GroupSn = item_group_sn;
                    info.BuySn = buySn;
                    info.BuyCount = buy_count;
                    info.AutoRebuy = auto_rebuy;
                    info.ItemName = itemName;
                    info.Message = message;
                    PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert),
                            context.getString(R.string.item_shop_67, itemName));
                    PopupUtil.mProgress.setCancelable(true);
                    new PopupUtil.doBuyItemMemberAddAsyncTask().execute(info);
                }
            }
}

/**
 * Move handler: compares the chosen family with the current one before moving the item.
 */
static class c_btnClickMemberAddItemMoveListener implements View.OnClickListener {
    private final Spinner spinnerGroup;
    private final int groupSn;
    private final Context context;
    private final int buySn;

    c_btnClickMemberAddItemMoveListener(Spinner spinnerGroup, int groupSn, Context context, int buySn) {
        this.spinnerGroup = spinnerGroup;
        this.groupSn = groupSn;
        this.context = context;
        this.buySn = buySn;
    }

    @Override
    public void onClick(View v) {
                int new_group_sn = ApiComm.getGroupSn(spinnerGroup.getSelectedItemPosition());
                GroupInfo prev_group_info = ApiComm.getGroupInfo(groupSn);
                GroupInfo new_group_info = ApiComm.getGroupInfo(new_group_sn);
                // Picking the current family shows item_shop_77, and nothing is moved.
                if( new_group_sn == groupSn ) {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.Common_Alert))
                            .setMessage(context.getString(R.string.item_shop_77))
                            .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                }
                else if( ApiComm.getMemberMaxCount(new_group_sn) >= Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE) {
                    // A target family at MAX_FAMILY_MEMBER_SIZE members shows item_shop_69 with
                    // its name and the limit.
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.Common_Alert))
                            .setMessage(context.getString(R.string.item_shop_69, new_group_info.GroupName,
                                    Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE))
                            .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                }
                else {
                    ItemBuyInfo info = new ItemBuyInfo();
                    info.MainCon = context;
                    info.GroupSn = new_group_sn;
                    info.BuySn = buySn;
                    // The success toast text is built now, from the old and new family names, and
                    // the task shows it.
                    info.Message = context.getString(R.string.item_shop_76, prev_group_info.GroupName, new_group_info.GroupName);
                    PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert),
                            context.getString(R.string.item_shop_79));
                    PopupUtil.mProgress.setCancelable(true);
                    new PopupUtil.doMoveMemberAddItemAsyncTask().execute(info);
                }
            }
}

/**
 * Asks before clearing the cache; on OK it shows progress and starts ClearCacheAsyncTask with the
 * Context as its parameter.
 */
static class c_btnClickClearCacheListener implements View.OnClickListener {
    private final Context context;

    c_btnClickClearCacheListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View arg0) {
                String message = context.getString(R.string.SettingsActivity_4);
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.Common_Alert))
                        .setMessage(message)
                        .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert),
                                        context.getString(R.string.SettingsActivity_6));
                                PopupUtil.mProgress.setCancelable(true);
                                PopupUtil.ClearCacheAsyncTask cache_clear = new PopupUtil.ClearCacheAsyncTask();
                                cache_clear.execute(context);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked Cancel */
                            }
                        })
                        .show();
            }
}

/**
 * Purchase handler for the location-notify confirm popup.
 */
static class c_btnClickItemNotifyArrivalListener implements View.OnClickListener
{
	private final Spinner spinner_valid_day;
	private final int buy_sn;
	private final Spinner spinner_group;
	private final Context context;
	private final Spinner spinner_member;
	private final Spinner spinner_time_start;
	private final Spinner spinner_time_end;
	private final Spinner spinner_interval;
	private final Spinner spinner_weekday;
	private final String action;
	private final int item_price;
	private final CheckBox check_auto_rebuy;
	private final String item_name;

	c_btnClickItemNotifyArrivalListener(Spinner arg1, int arg2, Spinner arg3, Context arg4, Spinner arg5, Spinner arg6, Spinner arg7, Spinner arg8, Spinner arg9, String arg10, int arg11, CheckBox arg12, String arg13)
	{
		spinner_valid_day = arg1;
		buy_sn = arg2;
		spinner_group = arg3;
		context = arg4;
		spinner_member = arg5;
		spinner_time_start = arg6;
		spinner_time_end = arg7;
		spinner_interval = arg8;
		spinner_weekday = arg9;
		action = arg10;
		item_price = arg11;
		check_auto_rebuy = arg12;
		item_name = arg13;
	}

	@Override
	public void onClick(View v) 
	{
		// Every input is read at click time. The family and member positions become a group sn and
		// member usn, and the four schedule spinners are sent as positions.
		int buy_count = spinner_valid_day.getSelectedItemPosition() + 1;
		int item_buy_sn = buy_sn;
		int item_group_sn = ApiComm.getGroupSn(spinner_group.getSelectedItemPosition());
		// Resolves the member position within the family to a usn; 0 or less leads to the
		// item_shop_101 alert below.
		int item_group_usn = ApiComm.getGroupMemberUsn(context, item_group_sn, spinner_member.getSelectedItemPosition(), false);
		int item_time_start = spinner_time_start.getSelectedItemPosition();
		int item_time_end = spinner_time_end.getSelectedItemPosition();
		int item_interval = spinner_interval.getSelectedItemPosition();
		int item_weekday = spinner_weekday.getSelectedItemPosition();
		String item_action = action;

		// Checks the full total. Example: 20 per unit at position 3 needs 80.
		if(Auth.getBalance(context) < (item_price * buy_count))
		{
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.Common_Alert))
			.setMessage(context.getString(R.string.item_shop_58))
			.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.show();
		}
		else if(item_group_usn <= 0)
		{
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.Common_Alert))
			.setMessage(context.getString(R.string.item_shop_101))
			.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.show();
		}
		else
		{
			String auto_rebuy;

			if(check_auto_rebuy.isChecked())
				auto_rebuy = "Y";
			else
				auto_rebuy = "N";

			// An existing FUNC_AUTO_NOTIFY_LOCATION item for this member turns ADD into an EXTEND
			// of that item's BuySn, once the user confirms item_shop_100.
			InventoryInfo inventory = ApiComm.getInventoryInfo(context, "FUNC_AUTO_NOTIFY_LOCATION", item_group_sn, item_group_usn);

			if(action.equals("ADD") && inventory != null)
			{
				item_buy_sn = inventory.BuySn;
				item_action = "EXTEND";

				final ItemBuyInfo info = new ItemBuyInfo();
				info.MainCon = context;
				info.Action = item_action;
				info.BuySn = item_buy_sn;
				info.BuyCount = buy_count;
				info.AutoRebuy = auto_rebuy;
				info.ItemName = item_name;
				info.GroupSn = item_group_sn;
				info.GroupUsn = item_group_usn;
				info.ExtraVar1 = ""+item_time_start;
				info.ExtraVar2 = ""+item_time_end;
				info.ExtraVar3 = ""+item_interval;
				info.ExtraVar4 = ""+item_weekday;

				CommonUtil.setLog("location notify item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn+"/"+info.ExtraVar1+"/"+info.ExtraVar2+"/"+info.ExtraVar3+"/"+info.ExtraVar4);

				new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.Common_Alert))
				.setMessage(context.getString(R.string.item_shop_100))
				.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_67, item_name));
						PopupUtil.mProgress.setCancelable(true);
						new PopupUtil.doBuyItemNotifyLocationAsyncTask().execute(info);
					}
				})
				.setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				})
				.show();
			}
			else
			{
				// New purchases and other actions go straight to the task with the original action
				// and buy_sn.
				final ItemBuyInfo info = new ItemBuyInfo();
				info.MainCon = context;
				info.Action = item_action;
				info.BuySn = item_buy_sn;
				info.BuyCount = buy_count;
				info.AutoRebuy = auto_rebuy;
				info.ItemName = item_name;
				info.GroupSn = item_group_sn;
				info.GroupUsn = item_group_usn;
				info.ExtraVar1 = ""+item_time_start;
				info.ExtraVar2 = ""+item_time_end;
				info.ExtraVar3 = ""+item_interval;
				info.ExtraVar4 = ""+item_weekday;

				CommonUtil.setLog("location notify item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn+"/"+info.ExtraVar1+"/"+info.ExtraVar2+"/"+info.ExtraVar3+"/"+info.ExtraVar4);

				PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_67, item_name));
				PopupUtil.mProgress.setCancelable(true);
				new PopupUtil.doBuyItemNotifyLocationAsyncTask().execute(info);
			}
		}
	}
}

/**
 * Purchase handler for the protect-device-lost confirm popup.
 */
static class c_btnClickItemProtectDeviceLostListener implements View.OnClickListener
{
	private final Spinner spinner_valid_day;
	private final int buy_sn;
	private final Spinner spinner_group;
	private final Context context;
	private final Spinner spinner_member;
	private final String action;
	private final int item_price;
	private final CheckBox check_auto_rebuy;
	private final String item_name;

	c_btnClickItemProtectDeviceLostListener(Spinner arg1, int arg2, Spinner arg3, Context arg4, Spinner arg5, String arg6, int arg7, CheckBox arg8, String arg9)
	{
		spinner_valid_day = arg1;
		buy_sn = arg2;
		spinner_group = arg3;
		context = arg4;
		spinner_member = arg5;
		action = arg6;
		item_price = arg7;
		check_auto_rebuy = arg8;
		item_name = arg9;
	}

	@Override
	public void onClick(View v) 
	{
		int buy_count = spinner_valid_day.getSelectedItemPosition() + 1;
		int item_buy_sn = buy_sn;
		int item_group_sn = ApiComm.getGroupSn(spinner_group.getSelectedItemPosition());
		// member_info must be non-null, because its Usn and VersionCode are read at once.
		MemberInfo member_info = ApiComm.getGroupMemberInfo(context, item_group_sn, spinner_member.getSelectedItemPosition(), true);
		int item_group_usn = member_info.Usn;
		String item_action = action;

		// A member whose app VersionCode is below 108 gets item_shop_148 with their name, and
		// nothing is bought.
		if(member_info.VersionCode < 108)
		{
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.Common_Alert))
			.setMessage(context.getString(R.string.item_shop_148, member_info.Name))
			.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.show();
		}
		else if(Auth.getBalance(context) < (item_price * buy_count))
		{
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.Common_Alert))
			.setMessage(context.getString(R.string.item_shop_58))
			.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.show();
		}
		else if(item_group_usn <= 0)
		{
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.Common_Alert))
			.setMessage(context.getString(R.string.item_shop_101))
			.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.show();
		}
		else
		{
			String auto_rebuy;

			if(check_auto_rebuy.isChecked())
				auto_rebuy = "Y";
			else
				auto_rebuy = "N";

			// Looks up the existing lost-device records for the family, whose sn is passed as a
			// string; the last record whose Usn matches is kept.
			ArrayList<MemberInfo> arr_member = ApiComm.getDeviceLostInfo(context, ""+item_group_sn);
			MemberInfo member = null;
			if(arr_member != null)
			{
				for(int i=0; i<arr_member.size(); i++)
				{
					if(arr_member.get(i).Usn == item_group_usn)
						member = arr_member.get(i);
				}
			}

			String message;
			// A match turns ADD into an EXTEND of that record's ItemBuySn, once item_shop_118 is
			// confirmed; both branches send item_shop_162 with both names.
			if(action.equals("ADD") && member != null)
			{
				item_buy_sn = member.ItemBuySn;
				item_action = "EXTEND";
				message = context.getString(R.string.item_shop_162, Auth.getName(context), member_info.Name);

				final ItemBuyInfo info = new ItemBuyInfo();
				info.MainCon = context;
				info.Action = item_action;
				info.BuySn = item_buy_sn;
				info.BuyCount = buy_count;
				info.AutoRebuy = auto_rebuy;
				info.ItemName = item_name;
				info.GroupSn = item_group_sn;
				info.GroupUsn = item_group_usn;
				info.Message = message;

				CommonUtil.setLog("location notify item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn+"/"+info.ExtraVar1+"/"+info.ExtraVar2+"/"+info.ExtraVar3+"/"+info.ExtraVar4);

				new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.Common_Alert))
				.setMessage(context.getString(R.string.item_shop_118))
				.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_67, item_name));
						PopupUtil.mProgress.setCancelable(true);
						new PopupUtil.doBuyItemProtectDeviceLostAsyncTask().execute(info);
					}
				})
				.setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				})
				.show();
			}
			else
			{
				message = context.getString(R.string.item_shop_162, Auth.getName(context), member_info.Name);

				final ItemBuyInfo info = new ItemBuyInfo();
				info.MainCon = context;
				info.Action = item_action;
				info.BuySn = item_buy_sn;
				info.BuyCount = buy_count;
				info.AutoRebuy = auto_rebuy;
				info.ItemName = item_name;
				info.GroupSn = item_group_sn;
				info.GroupUsn = item_group_usn;
				info.Message = message;

				CommonUtil.setLog("location notify item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn+"/"+info.ExtraVar1+"/"+info.ExtraVar2+"/"+info.ExtraVar3+"/"+info.ExtraVar4);

				PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_67, item_name));
				PopupUtil.mProgress.setCancelable(true);
				new PopupUtil.doBuyItemProtectDeviceLostAsyncTask().execute(info);
			}
		}
	}
}

/**
 * Asks for confirmation (item_shop_157) before filing the lost-device report through
 * doReportLostDeviceAsyncTask.
 */
static class c_btnClickReportLostDeviceListener implements View.OnClickListener
{
	private final Context context;

	c_btnClickReportLostDeviceListener(Context arg1)
	{
		context = arg1;
	}

	@Override
	public void onClick(View v) 
	{
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.Common_Alert))
		.setMessage(context.getString(R.string.item_shop_157))
		.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_154));
				PopupUtil.mProgress.setCancelable(true);
				new PopupUtil.doReportLostDeviceAsyncTask().execute(context);
			}
		})
		.setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		})
		.show();
	}
}

/**
 * Purchase handler for the expand-location-history confirm popup; item_type drives the lookup for
 * an existing purchase.
 */
static class c_btnClickItemExpandLocationHistoryListener implements View.OnClickListener 
{
	private final Spinner spinner_valid_day;
	private final int buy_sn;
	private final Spinner spinner_group;
	private final Context context;
	private final Spinner spinner_member;
	private final String action;
	private final int item_price;
	private final CheckBox check_auto_rebuy;
	private final String item_type;
	private final String item_name;

	c_btnClickItemExpandLocationHistoryListener(Spinner arg1, int arg2, Spinner arg3, Context arg4, Spinner arg5, String arg6, int arg7, CheckBox arg8, String arg9, String arg10)
	{
		spinner_valid_day = arg1;
		buy_sn = arg2;
		spinner_group = arg3;
		context = arg4;
		spinner_member = arg5;
		action = arg6;
		item_price = arg7;
		check_auto_rebuy = arg8;
		item_type = arg9;
		item_name = arg10;
	}

	@Override
	public void onClick(View v) 
	{
		int buy_count = spinner_valid_day.getSelectedItemPosition() + 1;
		int item_buy_sn = buy_sn;
		int item_group_sn = ApiComm.getGroupSn(spinner_group.getSelectedItemPosition());
		MemberInfo member_info = ApiComm.getGroupMemberInfo(context, item_group_sn, spinner_member.getSelectedItemPosition(), false);
		int item_group_usn = member_info.Usn;
		String item_action = action;

		if(Auth.getBalance(context) < (item_price * buy_count))
		{
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.Common_Alert))
			.setMessage(context.getString(R.string.item_shop_58))
			.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.show();
		}
		else if(item_group_usn <= 0)
		{
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.Common_Alert))
			.setMessage(context.getString(R.string.item_shop_101))
			.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.show();
		}
		else
		{
			String auto_rebuy;

			if(check_auto_rebuy.isChecked())
				auto_rebuy = "Y";
			else
				auto_rebuy = "N";

			// An existing item of item_type for this member turns ADD into an EXTEND of its BuySn,
			// once item_shop_100 is confirmed.
			InventoryInfo inventory = ApiComm.getInventoryInfo(context, item_type, item_group_sn, item_group_usn);

			if(action.equals("ADD") && inventory != null)
			{
				item_buy_sn = inventory.BuySn;
				item_action = "EXTEND";

				final ItemBuyInfo info = new ItemBuyInfo();
				info.MainCon = context;
				info.Action = item_action;
				info.BuySn = item_buy_sn;
				info.BuyCount = buy_count;
				info.AutoRebuy = auto_rebuy;
				info.ItemName = item_name;
				info.GroupSn = item_group_sn;
				info.GroupUsn = item_group_usn;

				CommonUtil.setLog("expand location history item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn);

				new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.Common_Alert))
				.setMessage(context.getString(R.string.item_shop_100))
				.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.famy_string_0004));
						PopupUtil.mProgress.setCancelable(true);
						new PopupUtil.doBuyItemExpandLocationHistoryAsyncTask().execute(info);
					}
				})
				.setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				})
				.show();
			}
			else
			{
				final ItemBuyInfo info = new ItemBuyInfo();
				info.MainCon = context;
				info.Action = item_action;
				info.BuySn = item_buy_sn;
				info.BuyCount = buy_count;
				info.AutoRebuy = auto_rebuy;
				info.ItemName = item_name;
				info.GroupSn = item_group_sn;
				info.GroupUsn = item_group_usn;

				CommonUtil.setLog("expand location history item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn);

				PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.famy_string_0004));
				PopupUtil.mProgress.setCancelable(true);
				new PopupUtil.doBuyItemExpandLocationHistoryAsyncTask().execute(info);
			}
		}
	}
}

	/**
	 * Purchase handler for the realtime-location confirm popup. The checks run in this order:
	 * member app version, schedule length, an existing realtime item for the member, then balance.
	 * After that a new purchase, or an EXTEND of an existing item_type purchase, is sent.
	 */
	static class PopupUtilSetRealtimeLocationClickListener implements View.OnClickListener {
		
		private final Context context;
		private final int buy_sn;
		private final String action;
		private final int item_price;
		private final String item_type;
		private final String item_name;
		private final Spinner spinner_valid_day;
		private final Spinner spinner_group;
		private final Spinner spinner_member;
		private final CheckBox check_auto_rebuy;
		private final Spinner spinner_weekday;
		private final Spinner spinner_time_start;
		private final Spinner spinner_time_end;
		private final CheckBox check_auto_time;

		PopupUtilSetRealtimeLocationClickListener(Spinner spinner_valid_day, Spinner spinner_group, Context con, Spinner spinner_member, int buy_sn, String action, Spinner spinner_weekday, Spinner spinner_time_start, Spinner spinner_time_end, CheckBox check_auto_time, int item_price, CheckBox check_auto_rebuy, String item_type, String item_name) {
			this.context = con;
			this.buy_sn = buy_sn;
			this.action = action;
			this.item_price = item_price;
			this.item_type = item_type;
			this.item_name = item_name;
			this.spinner_valid_day = spinner_valid_day;
			this.spinner_group = spinner_group;
			this.spinner_member = spinner_member;
			this.check_auto_rebuy = check_auto_rebuy;
			this.spinner_weekday = spinner_weekday;
			this.spinner_time_start = spinner_time_start;
			this.spinner_time_end = spinner_time_end;
			this.check_auto_time = check_auto_time;
		}

		@Override
		public void onClick(View v) {
			int buy_count = spinner_valid_day.getSelectedItemPosition() + 1;
			int item_group_sn = ApiComm.getGroupSn(spinner_group.getSelectedItemPosition());
			// member_info must be non-null; its Usn and VersionCode are read right away.
			MemberInfo member_info = ApiComm.getGroupMemberInfo(context, item_group_sn, spinner_member.getSelectedItemPosition(), true);
			int item_group_usn = member_info.Usn;
			int item_buy_sn = buy_sn;
			String item_action = action;
			int item_weekday = spinner_weekday.getSelectedItemPosition();
			int item_time_start = spinner_time_start.getSelectedItemPosition();
			int item_time_end = spinner_time_end.getSelectedItemPosition();
			
			// A VersionCode below 115 blocks the purchase with famy_string_0037 naming the member.
			if (member_info.VersionCode < 115) {
				new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.Common_Alert))
					.setMessage(context.getString(R.string.famy_string_0037, member_info.Name))
					.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					}).show();
			} else {
				if (check_auto_time.isChecked()) {
					int duration = 0;
					
					// The scheduled window may wrap past midnight
					if (item_time_start > item_time_end) {
						// Example: start 22 and end 1 give 24 - 22 + 1 = 3 hours and pass; start 9
						// and end 13 give 4 and show famy_string_0038. Equal hours give 0.
						duration = 24 - item_time_start + item_time_end;
					} else {
						duration = item_time_end - item_time_start;
					}
					
					if (duration > 3) {
						new AlertDialog.Builder(context)
							.setTitle(context.getString(R.string.Common_Alert))
							.setMessage(context.getString(R.string.famy_string_0038))
							.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									
								}
							}).show();
						return;
					}
				}
				
				// Fetches the member's FUNCTION items; for ADD, any FUNC_REALTIME_LOCATION among
				// them stops the purchase with famy_string_0021.
				ArrayList<InventoryInfo> func_info = ApiComm.getMyItemList(context, "FUNCTION", item_group_usn, 0);
				
				if (action.equals("ADD")) {
					if (func_info != null) {
						for (int i = 0; i < func_info.size(); i++) {
							if (func_info.get(i).ItemType.equals("FUNC_REALTIME_LOCATION")) {
								new AlertDialog.Builder(context)
									.setTitle(context.getString(R.string.Common_Alert))
									.setMessage(context.getString(R.string.famy_string_0021, member_info.Name))
									.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).show();
								return;
							}
						}
					}
				}
				
				int balance = Auth.getBalance(context);
				
				// Example: 50 per unit at position 1 costs 100.
				int price = item_price * buy_count;
				
				if (balance < price) {
					new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.Common_Alert))
						.setMessage(context.getString(R.string.item_shop_58))
						.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).show();
				} else {
					String auto_rebuy = "N";
					
					if (check_auto_rebuy.isChecked()) {
						auto_rebuy = "Y";
					}

					String auto_time_setting = "N";
					
					if (check_auto_time.isChecked()) {
						auto_time_setting = "Y";
					}

					// Looked up with 0 for both family and member; a result turns ADD into an
					// EXTEND of its BuySn, once famy_string_0008 is confirmed.
					final InventoryInfo inventory = ApiComm.getInventoryInfo(context, item_type, 0, 0);
					
					if (action.equals("ADD")) {
						if (inventory != null) {
							item_buy_sn = inventory.BuySn;
							item_action = "EXTEND";
							
							final ItemBuyInfo info = new ItemBuyInfo();
							info.MainCon = context;
							info.Action = item_action;
							info.BuySn = item_buy_sn;
							info.BuyCount = buy_count;
							info.GroupSn = item_group_sn;
							info.GroupUsn = item_group_usn;
							info.AutoRebuy = auto_rebuy;
							info.ItemName = item_name;
							info.ExtraVar1 = auto_time_setting;
							info.ExtraVar2 = item_weekday + "";
							info.ExtraVar3 = item_time_start + "";
							info.ExtraVar4 = item_time_end + "";
							// A purchase starts with no realtime window, so 0/0 bounds are sent.
							info.ExtraVar5 = "0";
							info.ExtraVar6 = "0";
							
							new AlertDialog.Builder(context)
							.setTitle(context.getString(R.string.Common_Alert))
							.setMessage(context.getString(R.string.famy_string_0008))
							.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.famy_string_0004));
									PopupUtil.mProgress.setCancelable(true);
									
									PopupUtil.doBuyItemRealtimeLocationAsyncTask task = new PopupUtil.doBuyItemRealtimeLocationAsyncTask();
									task.execute(info);
								}
							}).setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}).show();
							
							return;
						}
					}
					
					final ItemBuyInfo info = new ItemBuyInfo();
					info.MainCon = context;
					info.Action = item_action;
					info.BuySn = item_buy_sn;
					info.BuyCount = buy_count;
					info.GroupSn = item_group_sn;
					info.GroupUsn = item_group_usn;
					info.AutoRebuy = auto_rebuy;
					info.ItemName = item_name;
					info.ExtraVar1 = auto_time_setting;
					info.ExtraVar2 = item_weekday + "";
					info.ExtraVar3 = item_time_start + "";
					info.ExtraVar4 = item_time_end + "";
					info.ExtraVar5 = "0";
					info.ExtraVar6 = "0";
					
					PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.famy_string_0004));
					PopupUtil.mProgress.setCancelable(true);
						
					PopupUtil.doBuyItemRealtimeLocationAsyncTask task = new PopupUtil.doBuyItemRealtimeLocationAsyncTask();
					task.execute(info);
				}
			}
		}
	}

	/**
	 * Save handler for the realtime edit popup. It builds the request from the InventoryInfo the
	 * popup changed and from the three schedule spinners, and applies the same three-hour schedule
	 * limit when ExtraVar1 is "Y". IsOn is set from LocationService.isValidRealtimeLocation for
	 * the window and schedule.
	 */
	static class PopupUtilModifyRealtimeLocationClickListener implements View.OnClickListener {
		
		private final Context context;
		private final InventoryInfo inventory;
		private final Spinner spinner_weekday;
		private final Spinner spinner_time_start;
		private final Spinner spinner_time_end;

		PopupUtilModifyRealtimeLocationClickListener(Context con, InventoryInfo inv, Spinner spinner_weekday, Spinner spinner_time_start, Spinner spinner_time_end) {
			this.context = con;
			this.inventory = inv;
			this.spinner_weekday = spinner_weekday;
			this.spinner_time_start = spinner_time_start;
			this.spinner_time_end = spinner_time_end;
		}

		@Override
		public void onClick(View v) {
			final ItemBuyInfo info = new ItemBuyInfo();
			info.MainCon = context;
			info.Action = "MODIFY";
			info.BuySn = inventory.BuySn;
			info.BuyCount = 0;
			info.GroupUsn = inventory.GroupUsn;
			info.ItemName = inventory.ItemName;
			info.ExtraVar1 = inventory.ExtraVar1;
			info.ExtraVar2 = spinner_weekday.getSelectedItemPosition() + "";
			info.ExtraVar3 = spinner_time_start.getSelectedItemPosition() + "";
			info.ExtraVar4 = spinner_time_end.getSelectedItemPosition() + "";
			info.ExtraVar5 = inventory.ExtraVar5;
			info.ExtraVar6 = inventory.ExtraVar6;
				
			RealtimeLocationInfo realtime_info = new RealtimeLocationInfo();
			
			if (inventory.ExtraVar1.equals("Y")) {
				int item_time_start = spinner_time_start.getSelectedItemPosition();
				int item_time_end = spinner_time_end.getSelectedItemPosition();
				
				// The scheduled window may wrap past midnight
				int duration = 0;
				if (item_time_start > item_time_end) {
					duration = 24 - item_time_start + item_time_end;
				} else {
					duration = item_time_end - item_time_start;
				}
				
				// Example: 23 to 2 spans 3 hours and is accepted; 8 to 12 spans 4 and stops the
				// save.
				if (duration > 3) {
					new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.Common_Alert))
						.setMessage(context.getString(R.string.famy_string_0038))
						.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								
							}
						}).show();
					return;
				}
				
				realtime_info.RealtimeSchedule = true;
			} else {
				realtime_info.RealtimeSchedule = false;
			}
			
			// The bounds come from the item as the toggle left them, "0" when off or expired.
			realtime_info.RealtimeStart = Long.parseLong(inventory.ExtraVar5);
			realtime_info.RealtimeEnd = Long.parseLong(inventory.ExtraVar6);
			realtime_info.RealtimeScheduleWeekday = spinner_weekday.getSelectedItemPosition();
			realtime_info.RealtimeScheduleStart = spinner_time_start.getSelectedItemPosition();
			realtime_info.RealtimeScheduleEnd = spinner_time_end.getSelectedItemPosition();
			// The existing ValidDate is used here, where the purchase task assumes a new 30-day
			// span.
			realtime_info.RealtimeValidDate = inventory.ValidDate;
				
			if (LocationService.isValidRealtimeLocation(context, realtime_info)) {
				info.IsOn = true;
			} else {
				info.IsOn = false;
			}

			PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_106, inventory.ItemName));
			PopupUtil.mProgress.setCancelable(true);
			
			PopupUtil.doModifyItemRealtimeLocationAsyncTask task = new PopupUtil.doModifyItemRealtimeLocationAsyncTask();
			task.execute(info);
		}
	}

	/**
	 * OK handler for the lost-device request alert: closes mDialog, then kills the app's own
	 * process by its pid.
	 */
	static class RequestLostDeviceExitClickListener implements DialogInterface.OnClickListener {

		private final PopupUtil.doRequestLostDeviceAsyncTask task;

		RequestLostDeviceExitClickListener(PopupUtil.doRequestLostDeviceAsyncTask task) {
			this.task = task;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			PopupUtil.mDialog.dismiss();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * OK handler for the report alert; it does the same as the request handler.
	 */
	static class ReportLostDeviceExitClickListener implements DialogInterface.OnClickListener {

		private final PopupUtil.doReportLostDeviceAsyncTask task;

		ReportLostDeviceExitClickListener(PopupUtil.doReportLostDeviceAsyncTask task) {
			this.task = task;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			PopupUtil.mDialog.dismiss();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
