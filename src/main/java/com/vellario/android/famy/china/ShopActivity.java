/*
 * Runs a shop screen that shows one of five lists in a single ListView: shop goods, charge
 * products, inventory, purchase log and charge log. setShopMenu records the chosen menu in mMenu,
 * shows the matching headers and highlighted buttons, then calls a set* method that resets the
 * footer and starts a MoreListAsyncTask. That task's onPostExecute reads mMenu and calls the
 * matching *Append method, which fetches rows through ApiComm and installs an adapter. The two log
 * lists load in pages of up to 30 rows as the user scrolls to the end, guarded by mListEnd and
 * mListOnUpdate. State is kept in static fields, so onDestroy clears them only when they still
 * belong to this instance.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShopActivity extends Activity 
{
	/**
	 * Footer row inflated once in onCreate; resetMoreList attaches it with a loading text, and the
	 * *Append methods either remove it or switch it to an empty-list message.
	 */
	static LinearLayout mMoreList;
	/**
	 * Last scroll state reported by the list; the scroll listeners start a page load only while it
	 * is not SCROLL_STATE_IDLE.
	 */
	static int mScrollState;

	/**
	 * One adapter per menu, each rebuilt whenever its menu loads; the buy and charge log adapters
	 * grow page by page.
	 */
	static ShopAdapter mAdapterShopList;
	static ChargeDoAdapter mAdapterChargeDo;		
	static ChargeAdapter mAdapterChargeList;		
	static InventroyAdapter mAdapterInventoryList;
	static BuyAdapter mAdapterBuyList;

	static ProgressDialog mProgress;
	static ListView mListView;
	static SharedPreferences mPref;

	static TextView mMyHeart;
	static TextView mShopItemCount;
	
	/**
	 * Index into mAdapterChargeDo of the product the charge button pays for. setChargeDo sets it
	 * to 4, and setChargeDoAppend replaces it with the index of the product whose Amount equals
	 * DEFAULT_SELECTED_CHARGE.
	 */
	static int mSelectedCharge = 0;
	/**
	 * True once a log page came back with 30 rows or fewer, or the list is empty; the scroll
	 * listeners stop loading pages then.
	 */
	static boolean mListEnd = false;
	/**
	 * True while a log page is pending, so the scroll listener does not start a second load; each
	 * log append sets it back to false.
	 */
	static boolean mListOnUpdate = true;
	/**
	 * Offset passed to the log queries: 0 for the first page, then the adapter's row count, e.g.
	 * 30 after one full page.
	 */
	static int mListLimit;

	/**
	 * Current menu, one of SHOP_LIST, CHARGE_DO, INVENTORY_LIST, BUY_LIST or CHARGE_LIST. The task
	 * reads it only when it completes, so a load follows whichever menu is current at that moment.
	 */
	static String mMenu;

	/**
	 * Incremented by each new MoreListAsyncTask and by onDestroy; a task loads only if its own
	 * number still equals this one.
	 */
	private int mLoadSeq = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which the platform enforces by
		// throwing.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
        // Logs disk and network access made on the main thread; the ApiComm calls in the *Append
        // methods run there, from onPostExecute.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectDiskReads()
			.detectDiskWrites()
			.detectNetwork()
			.penaltyLog()
			.build());

		setContentView(R.layout.shop);

		// A non-positive user number means no session yet, so one is refreshed before the per-user
		// calls below.
		if(Auth.getUsn(this) <= 0) {
			Auth.RefreshSession(this, "UPDATE");			
		}

		if(ApiComm.getFamilyGroup(this) == null) {
			ApiComm.setMyFamilyGroup(this);	
		}

		Intent intent = getIntent();
		mMenu = intent.getStringExtra("MENU");
		
		ApiComm.resetMemberBalance(this, Auth.getUsn(this));

		mPref = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        mMyHeart = (TextView)findViewById(R.id.txt_my_heart);
		mShopItemCount = (TextView)findViewById(R.id.shop_item_count);

		mMoreList = (LinearLayout)View.inflate(this, R.layout.more_list, null);
		
		mListView = (ListView)findViewById(R.id.shop_list);
		mListView.setDivider(null);
		
		mMyHeart.setText(getString(R.string.item_shop_7, Auth.getBalance(ShopActivity.this)));

		// Only the first SHOP_EVENT notice is shown; with none, the notice bar is hidden.
		ArrayList<NoticeList> arr_event = ApiComm.getNoticeList(this, "SHOP_EVENT", 0, Auth.getVersionCode(this));
		LinearLayout shop_event_notice = (LinearLayout)findViewById(R.id.shop_event_notice);
		
		if(arr_event.size() > 0) {
			shop_event_notice.setVisibility(View.VISIBLE);
			TextView txt_event = (TextView)findViewById(R.id.txt_event);
			txt_event.setText(((NoticeList)arr_event.get(0)).Subject);
		}
		else {
			shop_event_notice.setVisibility(View.GONE);
		}

		// Without a MENU extra the screen opens on the goods list.
		if(mMenu == null) {
			mMenu = "SHOP_LIST";
		}
		
		// Registered before the first load so balance messages arriving during it are handled;
		// onDestroy unregisters it.
		CommonUtil.registerMessageReceiver(this, mHandleMessageReceiver);
		
		setShopMenu(mMenu);

        ImageView btn_home = (ImageView)findViewById(R.id.btn_home);
        // Each button below darkens on ACTION_DOWN, clears on ACTION_UP and acts only on
        // ACTION_UP. Returning true consumes the touch, which keeps the rest of the gesture,
        // including the up event, coming to the listener.
        btn_home.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    ((ImageView)v).setColorFilter(Color.parseColor("#00000000"));

					// Tells the caller to finish too; this replaces the NONE result set at the end
					// of onCreate.
					Intent intent = new Intent();
					intent.putExtra("ACTION", "FINISH"); 
					setResult(Activity.RESULT_OK, intent); 

                    finish();
                }
                return true;
            }
        });

        RelativeLayout btn_shop_main = (RelativeLayout)findViewById(R.id.btn_shop_main);
        btn_shop_main.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView btn_bg = (ImageView)findViewById(R.id.btn_shop_main_bg);
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_bg.setColorFilter(Color.parseColor("#30000000"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    btn_bg.setColorFilter(Color.parseColor("#00000000"));
					setShopMenu("SHOP_LIST");
                }
                return true;
            }
        });

        RelativeLayout btn_charge_list = (RelativeLayout)findViewById(R.id.btn_charge_list);
        btn_charge_list.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView btn_bg = (ImageView)findViewById(R.id.btn_charge_list_bg);
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_bg.setColorFilter(Color.parseColor("#30000000"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    btn_bg.setColorFilter(Color.parseColor("#00000000"));
					setShopMenu("CHARGE_DO");
                }
                return true;
            }
        });

        RelativeLayout btn_buy_list = (RelativeLayout)findViewById(R.id.btn_buy_list);
        btn_buy_list.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView btn_bg = (ImageView)findViewById(R.id.btn_buy_list_bg);
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_bg.setColorFilter(Color.parseColor("#30000000"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    btn_bg.setColorFilter(Color.parseColor("#00000000"));
					setShopMenu("INVENTORY_LIST");
                }
                return true;
            }
        });

        // The three tabs below switch between inventory, purchase log and charge log.
        RelativeLayout btn_buy_tab_1 = (RelativeLayout)findViewById(R.id.btn_buy_tab_1);
        btn_buy_tab_1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView btn_bg = (ImageView)findViewById(R.id.btn_buy_tab_1_bg);
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_bg.setColorFilter(Color.parseColor("#30000000"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    btn_bg.setColorFilter(Color.parseColor("#00000000"));
					setShopMenu("INVENTORY_LIST");
                }
                return true;
            }
        });

        RelativeLayout btn_buy_tab_2 = (RelativeLayout)findViewById(R.id.btn_buy_tab_2);
        btn_buy_tab_2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView btn_bg = (ImageView)findViewById(R.id.btn_buy_tab_2_bg);
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_bg.setColorFilter(Color.parseColor("#30000000"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    btn_bg.setColorFilter(Color.parseColor("#00000000"));
					setShopMenu("BUY_LIST");
                }
                return true;
            }
        });

        RelativeLayout btn_buy_tab_3 = (RelativeLayout)findViewById(R.id.btn_buy_tab_3);
        btn_buy_tab_3.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView btn_bg = (ImageView)findViewById(R.id.btn_buy_tab_3_bg);
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_bg.setColorFilter(Color.parseColor("#30000000"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    btn_bg.setColorFilter(Color.parseColor("#00000000"));
					setShopMenu("CHARGE_LIST");
                }
                return true;
            }
        });

        RelativeLayout btn_charge = (RelativeLayout)findViewById(R.id.btn_charge);
        btn_charge.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView btn_bg = (ImageView)findViewById(R.id.btn_charge_bg);
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_bg.setColorFilter(Color.parseColor("#30000000"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    btn_bg.setColorFilter(Color.parseColor("#00000000"));

					DecimalFormat formatter = new DecimalFormat("###,###");

					// Nothing to buy when the products have not loaded or the default index 4 was
					// never replaced and is past the end, e.g. with only 3 products.
					if(mAdapterChargeDo == null || mSelectedCharge >= mAdapterChargeDo.getCount()) {
						return true;
					}

					int amount = 0;
					// The credited amount includes any bonus, e.g. Amount 100 with Bonus 20 sends
					// 120; with Bonus 0 it is Amount alone.
					if(mAdapterChargeDo.getItem(mSelectedCharge).Bonus == 0) {
						amount = mAdapterChargeDo.getItem(mSelectedCharge).Amount;
					}
					else {
						amount = mAdapterChargeDo.getItem(mSelectedCharge).Amount
							+ mAdapterChargeDo.getItem(mSelectedCharge).Bonus;
					}

					String currency = "";
					if(Auth.getCountryCode(ShopActivity.this).equals("kr")) currency = "\u20A9" + formatter.format(mAdapterChargeDo.getItem(mSelectedCharge).DisplayPrice);
					else currency = mAdapterChargeDo.getItem(mSelectedCharge).Price;

					// For country code kr the price is a sign character followed by DisplayPrice
					// grouped in thousands, e.g. 12000 becomes 12,000 after the sign. Otherwise it
					// is Price, which setChargeDoAppend filled with the plain DisplayPrice text.
					String charge_pay_amount = "";
					if(Auth.getCountryCode(ShopActivity.this).equals("kr"))  charge_pay_amount = "\u20A9" + formatter.format(mAdapterChargeDo.getItem(mSelectedCharge).DisplayPrice);
					else charge_pay_amount = mAdapterChargeDo.getItem(mSelectedCharge).Price;

					// Hands the selected product to BillingAlipayActivity; this screen does not
					// wait for a result.
					Intent intent = new Intent(ShopActivity.this, BillingAlipayActivity.class);
					intent.putExtra("BILLING_ID", mAdapterChargeDo.getItem(mSelectedCharge).BillingID);
					intent.putExtra("AMOUNT", amount);
					intent.putExtra("PRICE", charge_pay_amount);
					intent.putExtra("DISPLAY_PRICE", mAdapterChargeDo.getItem(mSelectedCharge).DisplayPrice);
					startActivity(intent);

                }
                return true;
            }
        });

		// Clicks act only on the goods list. The row's GoodsSn is compared with the item numbers
		// in server settings: most open a purchase-confirm popup in ADD mode with zero arguments,
		// the package item opens PackageItemActivity, and any other item does nothing.
		mListView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
				if(mMenu.equals("SHOP_LIST")) {
					CommonUtil.setLog("item select : " + mAdapterShopList.getItem(position).GoodsSn + "/" + Common.SERVER_SETTINGS.SHOP_PACKAGE_ITEM);
					if(mAdapterShopList.getItem(position).GoodsSn == Common.SERVER_SETTINGS.SHOP_FAMY_ADD_ITEM) {
						PopupUtil.displayPopupBuyGroupAddItemConfirm(ShopActivity.this, "ADD", 0);	
					}
			
					else if(mAdapterShopList.getItem(position).GoodsSn == Common.SERVER_SETTINGS.SHOP_FAMY_MEMBER_ADD_ITEM) {
						PopupUtil.displayPopupBuyMemberAddItemConfirm(ShopActivity.this, "ADD", 0, 0);
					}
					else if(mAdapterShopList.getItem(position).GoodsSn == Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM) {
						PopupUtil.displayPopupBuyNotifyLocationItemConfirm(ShopActivity.this, "ADD", 0,0,0);
					}
					else if(mAdapterShopList.getItem(position).GoodsSn == Common.SERVER_SETTINGS.SHOP_PROTECT_DEVICE_LOST_ITEM) {
						PopupUtil.displayPopupBuyProtectDeviceLostItemConfirm(ShopActivity.this, "ADD", 0,0,0);
					}
					else if(mAdapterShopList.getItem(position).GoodsSn == Common.SERVER_SETTINGS.SHOP_EXPAND_LOCATION_HISTORY_ITEM) {
						PopupUtil.displayPopupBuyExpandLocationHistoryItemConfirm(ShopActivity.this, "ADD", 0,0,0);
					}
					else if(mAdapterShopList.getItem(position).GoodsSn == Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM) {
						PopupUtil.displayPopupBuyRealtimeLocationItemConfirm(ShopActivity.this, "ADD", 0,0,0);
					}
					else if(mAdapterShopList.getItem(position).GoodsSn == Common.SERVER_SETTINGS.SHOP_PACKAGE_ITEM) {
						Intent intent = new Intent(ShopActivity.this, PackageItemActivity.class);
						intent.putExtra("ACTION", "ADD"); 
						intent.putExtra("BUY_SN", 0); 
						startActivity(intent);
					}

				}

            }
        });
	
		
		// Default result, so leaving by the back key reports NONE while the home button reports
		// FINISH.
		Intent intent_activity = new Intent();
		intent_activity.putExtra("ACTION", "NONE"); 
		setResult(Activity.RESULT_OK, intent_activity); 
		
	}
    
	/**
	 * Hides every header and resets every button to its unselected image first, so only the chosen
	 * menu's parts end up visible. Log menus highlight the same top button plus one of three tabs.
	 * An unrecognised menu leaves everything hidden and starts no load.
	 */
	protected void setShopMenu(String menu) {
		mMenu = menu;

        LinearLayout charge_do_title = (LinearLayout)findViewById(R.id.charge_do_title);
        LinearLayout charge_button = (LinearLayout)findViewById(R.id.charge_button);
		LinearLayout buy_tab = (LinearLayout)findViewById(R.id.buy_tab);
        LinearLayout inventory_title = (LinearLayout)findViewById(R.id.inventory_title);
        LinearLayout buy_title = (LinearLayout)findViewById(R.id.buy_title);
        LinearLayout charge_title = (LinearLayout)findViewById(R.id.charge_title);

        ImageView btn_shop_main_bg = (ImageView)findViewById(R.id.btn_shop_main_bg);
        ImageView btn_charge_list_bg = (ImageView)findViewById(R.id.btn_charge_list_bg);
        ImageView btn_buy_list_bg = (ImageView)findViewById(R.id.btn_buy_list_bg);

        ImageView btn_buy_tab_1_bg = (ImageView)findViewById(R.id.btn_buy_tab_1_bg);
        ImageView btn_buy_tab_2_bg = (ImageView)findViewById(R.id.btn_buy_tab_2_bg);
        ImageView btn_buy_tab_3_bg = (ImageView)findViewById(R.id.btn_buy_tab_3_bg);

		inventory_title.setVisibility(View.GONE);
		charge_do_title.setVisibility(View.GONE);
		charge_button.setVisibility(View.GONE);
		buy_tab.setVisibility(View.GONE);
		buy_title.setVisibility(View.GONE);
		charge_title.setVisibility(View.GONE);
		mShopItemCount.setVisibility(View.GONE);
		
        btn_shop_main_bg.setImageResource(R.drawable.btn_plat_blue);
        btn_charge_list_bg.setImageResource(R.drawable.btn_plat_blue);
        btn_buy_list_bg.setImageResource(R.drawable.btn_plat_blue);
        btn_buy_tab_1_bg.setImageResource(R.drawable.btn_rectangle_gray);
        btn_buy_tab_2_bg.setImageResource(R.drawable.btn_rectangle_gray);
        btn_buy_tab_3_bg.setImageResource(R.drawable.btn_rectangle_gray);

		if(mMenu.equals("SHOP_LIST")) {
			mShopItemCount.setVisibility(View.VISIBLE);
			btn_shop_main_bg.setImageResource(R.drawable.btn_plat_red);
        	setShopList();
		}
		else if(mMenu.equals("CHARGE_DO")) {
            btn_charge_list_bg.setImageResource(R.drawable.btn_plat_red);
			charge_do_title.setVisibility(View.VISIBLE);
			charge_button.setVisibility(View.VISIBLE);
			setChargeDo();
		}
		else if(mMenu.equals("INVENTORY_LIST")) {
            btn_buy_list_bg.setImageResource(R.drawable.btn_plat_red);
            btn_buy_tab_1_bg.setImageResource(R.drawable.btn_rectangle_blue);
			buy_tab.setVisibility(View.VISIBLE);
			inventory_title.setVisibility(View.VISIBLE);
        	setInventoryList();
		}
		else if(mMenu.equals("BUY_LIST")) {
            btn_buy_list_bg.setImageResource(R.drawable.btn_plat_red);
            btn_buy_tab_2_bg.setImageResource(R.drawable.btn_rectangle_blue);
			buy_tab.setVisibility(View.VISIBLE);
			buy_title.setVisibility(View.VISIBLE);
			setBuyList();
		}
		else if(mMenu.equals("CHARGE_LIST")) {
            btn_buy_list_bg.setImageResource(R.drawable.btn_plat_red);
            btn_buy_tab_3_bg.setImageResource(R.drawable.btn_rectangle_blue);
			buy_tab.setVisibility(View.VISIBLE);
			charge_title.setVisibility(View.VISIBLE);
			setChargeList();
		}

	}

	/**
	 * Clears the list and shows the loading footer now; the goods are fetched when the task
	 * completes.
	 */
	protected void setShopList() {
		resetMoreList();
		mListView.setAdapter(null);

		MoreListAsyncTask asyncTask = new MoreListAsyncTask();
		asyncTask.execute();
	}

	/**
	 * Fetches the SHOP goods, shows them, then writes the count, e.g. 7, in bold red inside the
	 * blue format text from famy_string_0022, and removes the footer.
	 */
	protected void setShopListAppend() {
		ArrayList<ShopInfo> arr_shop = ApiComm.getGoodsList(this, 0, "SHOP");
		
		mAdapterShopList = new ShopAdapter(this,
			R.layout.shop_list,
			arr_shop);

		mListView.setAdapter(mAdapterShopList);
		mShopItemCount.setText(Html.fromHtml(
			"<font color='blue'>" + getString(R.string.famy_string_0022,
			"</font><font color='red'><b>" + 
			mAdapterShopList.getCount() + 
			"</b></font><font color='blue'>") + 
			"</font>"));
		
		if(mListView.getFooterViewsCount() > 0) {
	        mListView.removeFooterView(mMoreList);
		}
 
	}
	
	protected void setChargeDo() {
		// Default index kept until the products load and a matching amount replaces it.
		mSelectedCharge = 4;

		resetMoreList();
		mListView.setAdapter(null);

		MoreListAsyncTask asyncTask = new MoreListAsyncTask();
		asyncTask.execute();
	}

	/**
	 * A null product list leaves the loading footer in place and the list empty. When several
	 * products match the default amount, the last one wins.
	 */
	protected void setChargeDoAppend() {

		ArrayList<ChargeInfo> arr_charge = ApiComm.getChargeProductList(this, "ALIPAY");
		if(arr_charge != null) {

			for(int i=0;i<arr_charge.size();i++) {
				if(arr_charge.get(i).Amount == Common.SERVER_SETTINGS.DEFAULT_SELECTED_CHARGE) mSelectedCharge = i;
				// Overwrites Price with the DisplayPrice text, which the charge button shows
				// outside kr.
				arr_charge.get(i).Price = "" + arr_charge.get(i).DisplayPrice;
			CommonUtil.setLog("product list : " + arr_charge.get(i).BillingID + "/" + arr_charge.get(i).Price + "/" + arr_charge.get(i).DisplayPrice);	
			}

			mAdapterChargeDo = new ChargeDoAdapter(this,
				R.layout.shop_charge_do_list,
				arr_charge);

			mListView.setAdapter(mAdapterChargeDo);

			if(mListView.getFooterViewsCount() > 0) {
		        mListView.removeFooterView(mMoreList);
			}
 
			// The dialog is dismissed only when it is set.
			if (mProgress != null){
				mProgress.dismiss();
			}
		}
		
	}

	protected void setInventoryList() {
		resetMoreList();
		mListView.setAdapter(null);

		MoreListAsyncTask asyncTask = new MoreListAsyncTask();
		asyncTask.execute();
	}

	/**
	 * With no items the footer stays and switches from loading to the empty-list message;
	 * otherwise it is removed.
	 */
	protected void setInventoryListAppend() {
		ArrayList<InventoryInfo> arr_invventory_list = ApiComm.setAddDescItemInfo(Auth.getInventoryInfo(this));

		mAdapterInventoryList = new InventroyAdapter(this,
			R.layout.shop_inventory_list,
			arr_invventory_list);

		mListView.setAdapter(mAdapterInventoryList);

		if(mAdapterInventoryList.getCount() == 0) {
	        ProgressBar more_progress = (ProgressBar)findViewById(R.id.more_list_progress);
		    TextView more_txt = (TextView)findViewById(R.id.more_list_text);
		    more_txt.setText(getString(R.string.item_shop_33));
	        more_progress.setVisibility(View.GONE);
		}
		else if(mListView.getFooterViewsCount() > 0) {
	        mListView.removeFooterView(mMoreList);
		}

	}

	/**
	 * startBuyList replaces the adapter itself, so no clearing step is needed here.
	 */
	protected void setBuyList() {
		resetMoreList();
		startBuyList();
	}

	/**
	 * Starts the purchase log from an empty adapter at offset 0. The task loads the first page,
	 * and the scroll listener set here loads later pages; mListOnUpdate stays true until that
	 * first page arrives.
	 */
	private void startBuyList() {
		ArrayList<InventoryInfo> arr_buy_list = new ArrayList<InventoryInfo>();
	
		mAdapterBuyList = new BuyAdapter(
			this, 
			R.layout.shop_buy_list, 
			arr_buy_list);

		mListEnd = false;
		mListView.setAdapter(mAdapterBuyList);
		mListLimit = 0;

		MoreListAsyncTask asyncTask = new MoreListAsyncTask();
		asyncTask.execute();

		mListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen, e.g. first 25 plus 6 visible equals 31 rows
                // including the footer.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if(!mListEnd && !mListOnUpdate && mScrollState != SCROLL_STATE_IDLE) {
                        // Shows the loading footer again, takes the current row count as the next
                        // offset and blocks further loads until this page arrives.
                        if(mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mMoreList);	
                        }
                        mListOnUpdate = true;
						mListLimit = mAdapterBuyList.getCount();
						
						MoreListAsyncTask asyncTask = new MoreListAsyncTask();
						asyncTask.execute();

                    }

                }
            }
        }); 

	}

	/**
	 * Rows are fetched from offset limit. A result of more than 30 rows means more exist: only the
	 * first 30 are added and mListEnd stays false. With 30 or fewer, all are added and paging
	 * ends, e.g. 31 rows add 30 and keep paging, 12 rows add 12 and stop.
	 */
	private void setBuyListAppend(int limit) {
		ArrayList<InventoryInfo> arr_buy_list = ApiComm.getMyItemList(this, "BUY_LOG", Auth.getUsn(this), limit);

		int list_size = 0;

		if(arr_buy_list.size() <= 30) {
			mListEnd = true;
			list_size = arr_buy_list.size();
		}
		else {
			list_size = 30;
			mListEnd = false;
		}

		for (int i = 0; i < list_size; i++) {
			InventoryInfo buyListItem = arr_buy_list.get(i);
			mAdapterBuyList.add(buyListItem);
		}

		// An empty adapter after the append means the whole log is empty, so the footer shows the
		// empty message instead of being removed.
		if(mAdapterBuyList.getCount() == 0) {
			mListEnd = true;
			
	        ProgressBar more_progress = (ProgressBar)findViewById(R.id.more_list_progress);
		    TextView more_txt = (TextView)findViewById(R.id.more_list_text);
		    more_txt.setText(getString(R.string.item_shop_33));
	        more_progress.setVisibility(View.GONE);
		}
		else if(mListEnd) {
			if(mListView.getFooterViewsCount() > 0) {
				mListView.removeFooterView(mMoreList);
			}
		}
		else {
			if(mListView.getFooterViewsCount() > 0) {
				mListView.removeFooterView(mMoreList);
			}
		}
		
		// Re-enables the scroll listener's page loads.
		mListOnUpdate = false;
	}

	protected void setChargeList() {
		resetMoreList();
		startChargeList();
	}

	/**
	 * Same paging scheme as startBuyList, for the charge log. The footer is removed and added
	 * again so exactly one copy is attached.
	 */
	private void startChargeList() {
		ArrayList<ChargeInfo> arr_charge_list = new ArrayList<ChargeInfo>();
	
		mAdapterChargeList = new ChargeAdapter(
			this, 
			R.layout.shop_charge_list, 
			arr_charge_list);

		mListEnd = false;
		mListView.setAdapter(mAdapterChargeList);

		if(mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mMoreList);
		}
		if(mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mMoreList);
		}

		mListLimit = 0;

		MoreListAsyncTask asyncTask = new MoreListAsyncTask();
		asyncTask.execute();

		mListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if(!mListEnd && !mListOnUpdate && mScrollState != SCROLL_STATE_IDLE) {
                        if(mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mMoreList);	
                        }
                        mListOnUpdate = true;
						mListLimit = mAdapterChargeList.getCount();
						
						MoreListAsyncTask asyncTask = new MoreListAsyncTask();
						asyncTask.execute();

                    }

                }
            }
        }); 

	}

	/**
	 * Pages exactly like setBuyListAppend: more than 30 rows adds 30 and keeps paging, 30 or fewer
	 * adds all and stops.
	 */
	private void setChargeListAppend(int limit) {
		ArrayList<ChargeInfo> arr_charge_list = ApiComm.getChargeList(this, "CHARGE", limit);

		int list_size = 0;

		if(arr_charge_list.size() <= 30) {
			mListEnd = true;
			list_size = arr_charge_list.size();
		}
		else {
			list_size = 30;
			mListEnd = false;
		}

		for (int i = 0; i < list_size; i++) {
			ChargeInfo chargeListItem = arr_charge_list.get(i);
			mAdapterChargeList.add(chargeListItem);
		}

		if(mAdapterChargeList.getCount() == 0) {
			mListEnd = true;
			
	        ProgressBar more_progress = (ProgressBar)findViewById(R.id.more_list_progress);
		    TextView more_txt = (TextView)findViewById(R.id.more_list_text);
		    more_txt.setText(getString(R.string.item_shop_33));
	        more_progress.setVisibility(View.GONE);
		}
		else if(mListEnd) {
			if(mListView.getFooterViewsCount() > 0) {
				mListView.removeFooterView(mMoreList);
			}
		}
		else {
			if(mListView.getFooterViewsCount() > 0) {
				mListView.removeFooterView(mMoreList);
			}
		}
		
		mListOnUpdate = false;
	}

	/**
	 * Does no background work. It only defers the append to onPostExecute on the main thread,
	 * after the calling code has returned, and numbers each load so an older task cannot overwrite
	 * a newer one.
	 */
	private class MoreListAsyncTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Initialised when the task is constructed, so creation order, not completion order,
		 * decides which task is the latest.
		 */
		private final int mSeq = ++mLoadSeq;

		protected String[] doInBackground(Void... params) {
			return null;
		}

		protected void onPostExecute(String [] result) {
			// Only the most recently created task loads. An earlier task still pending when a
			// newer one starts does nothing.
			if(mSeq != mLoadSeq) {
				return;
			}
			// Dispatches on the menu current now, not on the one that created the task.
			if(mMenu.equals("SHOP_LIST")) {
				setShopListAppend();
			}
			else if(mMenu.equals("CHARGE_DO")) {
				setChargeDoAppend();
			}
			else if(mMenu.equals("INVENTORY_LIST")) {
				setInventoryListAppend();
			}
			else if(mMenu.equals("BUY_LIST")) {
				setBuyListAppend(mListLimit);
			}
			else if(mMenu.equals("CHARGE_LIST")) {
				setChargeListAppend(mListLimit);
			}
			
			super.onPostExecute(result);
		}
	}
	      
    /**
     * Reads the message extra, parses it with ApiComm, and for three message types refreshes the
     * balance text and reloads the current menu from its first page. Other types are ignored.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newMessage = intent.getExtras().getString("message");

			MessageInfo messageInfo = ApiComm.getMessageInfo(ShopActivity.this, newMessage);

			if((messageInfo.MessageType == 40001)
				|| (messageInfo.MessageType == 40002)
				|| (messageInfo.MessageType == 30011)) {
				mMyHeart.setText(getString(R.string.item_shop_7, Auth.getBalance(ShopActivity.this)));
				setShopMenu(mMenu);
			}
            
        }
    };
	
	/**
	 * Removing before adding leaves exactly one copy of the footer attached, whether or not one
	 * already was. The footer is attached before its progress bar and text are looked up by id,
	 * and they are reset to the loading state every previous load may have changed.
	 */
	public void resetMoreList() {
		if(mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mMoreList);
		}
		if(mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mMoreList);	
		}
        ProgressBar more_progress = (ProgressBar)findViewById(R.id.more_list_progress);
	    TextView more_txt = (TextView)findViewById(R.id.more_list_text);
	    more_txt.setText(getString(R.string.NoticeActivity_3));
        more_progress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		unregisterReceiver(mHandleMessageReceiver);

		// Tasks still pending from this instance must not load into it.
		mLoadSeq++;

		// The shared fields are cleared only while they still hold this instance's views.
		if(mListView == findViewById(R.id.shop_list)) {
			mMoreList = null;
			mListView = null;
			mMyHeart = null;
			mShopItemCount = null;
			mAdapterShopList = null;
			mAdapterChargeDo = null;
			mAdapterChargeList = null;
			mAdapterInventoryList = null;
			mAdapterBuyList = null;
		}
	}

}
