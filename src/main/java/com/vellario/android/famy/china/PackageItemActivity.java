/*
 * Lets the user build a package purchase: pick a shop item, optionally a family group and member,
 * and add it to a basket list whose count, price and discount summary is redrawn after each
 * change. Package price tiers (mPackageInfo) and the package product (mShopInfo) are fetched in
 * onCreate, and ItemListAsyncTask loads the item spinner once. Choosing an item fills or disables
 * the group spinner, and choosing a group fills or disables the member spinner, so getGroupSn and
 * getGroupUsn return whatever those spinners hold at that moment. The buy button turns the basket
 * into a JSON array and sends it through doBuyAsyncTask, and the screen closes on success.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageItemActivity extends Activity {

	/**
	 * Read from the "ACTION" intent extra; onCreate compares it with "ADD" to pick the buy button
	 * label and title text.
	 */
	String mAction;
	int mBuySn;

	/**
	 * Shared by both async tasks; whichever task's onPostExecute runs dismisses the dialog
	 * currently stored here.
	 */
	static ProgressDialog mProgress;

	/**
	 * Shop goods without the package product itself; stays null until the first ItemListAsyncTask
	 * run, and that null is how setItemList and doInBackground tell a first load from a reload.
	 */
	ArrayList<ShopInfo> mItemInfo;
	/**
	 * Package price tiers: each entry's PackageInfo must parse as an int item count and its Price
	 * is that tier's price; read by getMaxItemBuy and getItemPrice.
	 */
	static ArrayList<ShopInfo> mPackageInfo;
	/**
	 * The package product itself; its ItemDesc titles the screen, its Price is checked against the
	 * balance and its ItemName appears in the success toast.
	 */
	static ShopInfo mShopInfo;

	/**
	 * Index-parallel to the group spinner entries; null while the spinner shows only the disabled
	 * placeholder.
	 */
	ArrayList<GroupInfo> mGroupInfo;
	/**
	 * Index-parallel to the member spinner entries; null while the spinner shows only the disabled
	 * placeholder.
	 */
	ArrayList<MemberInfo> mMemberInfo;

	Spinner mSpinnerItemSelect;
	Spinner mSpinnerGroup;
	Spinner mSpinnerMember;

	/**
	 * Static so the static setItemBuyInfo can sum the basket; each row is one ItemBuyInfo, and
	 * BuyCount holds how many units that row stands for.
	 */
	static PackageItemAdapter mAdapterItemList;

	static ListView mItemList;

	static TextView mTxtItemSelect;
	static TextView mTxtOriginalPrice;
	static TextView mTxtPrice;
	static TextView mTxtHeart;
	static TextView mTxtValidDate;
	static TextView mTxtItemAddNotice;

	/**
	 * Scratch record refilled by each addItemInfo call; addItemList copies it into a new row, so
	 * later refills do not change rows already in the basket.
	 */
	ItemBuyInfo mItemBuyInfo;

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonUtil.setStrictMode();

		Window win = getWindow();

		// requestFeature has to run before setContentView, because the window rejects feature
		// requests once content is set.
		win.requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.package_item);

		//받은 인텐드 처리
		Intent intent = getIntent();
		mAction = intent.getStringExtra("ACTION");
		mBuySn = intent.getIntExtra("BUY_SN", 0);

		mShopInfo = new ShopInfo();

		// Goods number 0 with type "PACKAGE" returns the price tiers; this call and the next run
		// on the main thread before any view is set up.
		mPackageInfo = ApiComm.getGoodsList(this, 0, "PACKAGE");

		// Only the first returned entry is used as the package product; an empty list keeps the
		// blank ShopInfo created just above.
		ArrayList<ShopInfo> arr_shop_info = ApiComm.getGoodsList(this, Common.SERVER_SETTINGS.SHOP_PACKAGE_ITEM, "SHOP");

		if(arr_shop_info.size() > 0) {
			mShopInfo = arr_shop_info.get(0);
		}

		if(mShopInfo == null) {
			new AlertDialog.Builder(PackageItemActivity.this).setTitle(this.getString(R.string.Common_Alert))
					.setMessage(this.getString(R.string.Common_Error_1))
					.setPositiveButton(this.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).show();
		}

		// Only a warning toast: the screen stays usable, and the purchase result reports LOW_HEART
		// again if the balance is still short.
		if(Auth.getBalance(this) < mShopInfo.Price) {
			CommonUtil.setToastMessage(this, this.getString(R.string.item_shop_58));
		}

		mItemBuyInfo = new ItemBuyInfo();

		//인터페이스 등록
		mItemList = (ListView) findViewById(R.id.item_list);

		TextView menu_add_item = (TextView) findViewById(R.id.menu_add_item);
		TextView menu_buy = (TextView) findViewById(R.id.menu_buy);
		TextView menu_cancel = (TextView) findViewById(R.id.menu_cancel);

		TextView txt_title = (TextView) findViewById(R.id.txt_title);

		mTxtItemSelect = (TextView) findViewById(R.id.txt_item_select_total);
		mTxtOriginalPrice = (TextView) findViewById(R.id.txt_original_price);
		mTxtPrice = (TextView) findViewById(R.id.txt_price);
		mTxtHeart = (TextView) findViewById(R.id.txt_heart);
		mTxtValidDate = (TextView) findViewById(R.id.txt_valid_date);
		mTxtItemAddNotice = (TextView) findViewById(R.id.txt_item_add_notice);

		mSpinnerItemSelect= (Spinner)findViewById(R.id.spinner_item_select);
		mSpinnerGroup= (Spinner)findViewById(R.id.spinner_group);
		mSpinnerMember= (Spinner)findViewById(R.id.spinner_member);

		if(mAction.equals("ADD")) {
			menu_buy.setText(this.getString(R.string.item_shop_52));
			txt_title.setText(mShopInfo.ItemDesc);
		}
		else {
			menu_buy.setText(this.getString(R.string.item_shop_73));
			txt_title.setText(mShopInfo.ItemDesc + " - " + this.getString(R.string.item_shop_73));
		}

		// The basket starts empty; rows are only ever added through addItemList.
		ArrayList<ItemBuyInfo> arr_item_list = new ArrayList<ItemBuyInfo>();

		mAdapterItemList = new PackageItemAdapter(this, R.layout.package_item_list, arr_item_list);
		mItemList.setAdapter(mAdapterItemList);

		// setItemList starts the asynchronous goods load, while setItemBuyInfo immediately draws
		// the zero state because the adapter is still empty.
		setItemList();
		setItemBuyInfo(this);

		menu_add_item.setClickable(true);
		menu_add_item.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The item spinner has one trailing prompt entry after the goods, so a position
				// equal to mItemInfo.size() means no item is chosen; with 3 goods, positions 0 to
				// 2 are goods and 3 is the prompt.
				int seleted = mSpinnerItemSelect.getSelectedItemPosition();

				if(seleted >= mItemInfo.size()) {
					new AlertDialog.Builder(PackageItemActivity.this).setTitle(PackageItemActivity.this.getString(R.string.Common_Alert))
					.setMessage(getString(R.string.famy_string_0046))
					.setPositiveButton(PackageItemActivity.this.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {}
					}).show();
				}
				else {
					addItemInfo(mItemInfo.get(seleted).GoodsSn);
				}
			}
		});

		menu_buy.setClickable(true);
		menu_buy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(mAdapterItemList.getCount() > 0) {
					int buy_count = 0;

					JSONArray json_item_array = new JSONArray();

					// Each row becomes one JSON object at its own list index, using the same keys
					// as the ItemBuyInfo fields; a JSONException on a row is only printed and the
					// loop moves on.
					for(int i = 0; i < mAdapterItemList.getCount(); i++) {
						buy_count += mAdapterItemList.getItem(i).BuyCount;
						
						JSONObject json_item_info = new JSONObject();

						try {
							json_item_info.put("Action", mAdapterItemList.getItem(i).Action);
							json_item_info.put("GoodsSn", mAdapterItemList.getItem(i).GoodsSn);
							json_item_info.put("BuySn", mAdapterItemList.getItem(i).BuySn);
							json_item_info.put("BuyCount", mAdapterItemList.getItem(i).BuyCount);
							json_item_info.put("GroupSn", mAdapterItemList.getItem(i).GroupSn);
							json_item_info.put("GroupUsn", mAdapterItemList.getItem(i).GroupUsn);
							json_item_info.put("ExtraVar1", mAdapterItemList.getItem(i).ExtraVar1);
							json_item_info.put("ExtraVar2", mAdapterItemList.getItem(i).ExtraVar2);
							json_item_info.put("ExtraVar3", mAdapterItemList.getItem(i).ExtraVar3);
							json_item_info.put("ExtraVar4", mAdapterItemList.getItem(i).ExtraVar4);

							json_item_array.put(i, json_item_info);

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					// The limit counts units, not rows: two rows with BuyCount 2 and 3 give 5 and
					// are sent, while four single rows give 4 and are refused.
					if(buy_count < 5) {
						new AlertDialog.Builder(PackageItemActivity.this).setTitle(PackageItemActivity.this.getString(R.string.Common_Alert))
						.setMessage(getString(R.string.famy_string_0051))
						.setPositiveButton(PackageItemActivity.this.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {}
						}).show();
					}
					else {

						// Dismissed in doBuyAsyncTask.onPostExecute once the server call returns.
						mProgress= ProgressDialog.show(PackageItemActivity.this, PackageItemActivity.this.getString(R.string.Common_Alert), PackageItemActivity.this.getString(R.string.famy_string_0004));
						mProgress.setCancelable(true);

						doBuyAsyncTask task = new doBuyAsyncTask();
						task.execute(json_item_array.toString());
					}
				}
				else {
					new AlertDialog.Builder(PackageItemActivity.this).setTitle(PackageItemActivity.this.getString(R.string.Common_Alert))
					.setMessage(getString(R.string.famy_string_0049))
					.setPositiveButton(PackageItemActivity.this.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {}
					}).show();
				}
			}
		});


		//취소버튼
		menu_cancel.setClickable(true);
		menu_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// Positions past the goods, such as the trailing prompt, are ignored; goods that need a
		// group reload the group spinner, and the rest put it back to its disabled placeholder.
		mSpinnerItemSelect .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position < mItemInfo.size()) {
					if(isGroupInfo(mItemInfo.get(position).GoodsSn)) {
						setGroupList();
					}
					else {
						resetGroupList();
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		mSpinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The member spinner depends on both spinners, so the chosen item is read again
				// here to decide whether members are needed.
				if(mSpinnerItemSelect.getSelectedItemPosition() < mItemInfo.size()) {

					int goods_sn = mItemInfo.get(mSpinnerItemSelect.getSelectedItemPosition()).GoodsSn;

					boolean is_me = true;

					// For these two goods the current user is left out of the member list, so only
					// other family members can be chosen.
					if(goods_sn == Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM || goods_sn == Common.SERVER_SETTINGS.SHOP_EXPAND_LOCATION_HISTORY_ITEM) {
						is_me = false;
					}

					if(isMemberInfo(goods_sn)) {
						setMemberList(position, is_me);
					}
					else {
						resetMemberList();
					}
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}

	//그룹 정보가 필요한 경우는 여기서 판단 한다.
	protected boolean isGroupInfo(int goods_sn) {
		// Goods numbers not listed here fall through to false, the same answer as the add-family
		// item.
		if(goods_sn == Common.SERVER_SETTINGS.SHOP_FAMY_ADD_ITEM) return false;
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_FAMY_MEMBER_ADD_ITEM) return true;
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM) return true;
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_PROTECT_DEVICE_LOST_ITEM) return true;
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_EXPAND_LOCATION_HISTORY_ITEM) return true;
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM) return true;

		return false;
	}

	//멤버 정보가 필요한 경우는 여기에서 판단 한다.
	protected boolean isMemberInfo(int goods_sn) {
		// Differs from isGroupInfo only for the member-add item, which needs a group but no
		// member.
		if(goods_sn == Common.SERVER_SETTINGS.SHOP_FAMY_ADD_ITEM) return false;
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_FAMY_MEMBER_ADD_ITEM) return false;
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM) return true;
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_PROTECT_DEVICE_LOST_ITEM) return true;
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_EXPAND_LOCATION_HISTORY_ITEM) return true;
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM) return true;

		return false;
	}

	/**
	 * Returns the BuySn of a purchase the selected group or member already owns for the same
	 * function, or 0 when none is found or the goods is not one of the four handled below; a
	 * non-zero result makes addItemInfo offer an extension. Each branch queries the server
	 * synchronously.
	 */
	protected int getDuplicateItem(int goods_sn) {
		int buy_sn = 0;

		int group_sn = getGroupSn();
		int group_usn = getGroupUsn();

		if(goods_sn == Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM) {
			//자동 위치 알람 상품
			InventoryInfo inventory = ApiComm.getInventoryInfo(this, "FUNC_AUTO_NOTIFY_LOCATION", group_sn, group_usn);

			if(inventory == null) {
				buy_sn = 0;
			}
			else {
				buy_sn = inventory.BuySn;
			}
		}
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_PROTECT_DEVICE_LOST_ITEM) {
			//디바이스 분실 보호 상품
			ArrayList<MemberInfo> arr_member = ApiComm.getDeviceLostInfo(this, String.valueOf(group_sn));

			MemberInfo member = null;

			if(arr_member != null) {
				// If several members share the selected Usn, the last match in the list wins.
				for(int i = 0; i < arr_member.size(); i++) {
					if(arr_member.get(i).Usn == group_usn) {
						member = arr_member.get(i);
					}
				}
			}

			if(member == null) {
				buy_sn = 0;
			}
			else {
				buy_sn = member.ItemBuySn;
			}
		}
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_EXPAND_LOCATION_HISTORY_ITEM) {
			//확장 위치 히스토리 상품
			InventoryInfo inventory = ApiComm.getInventoryInfo(this, "FUNC_EXPAND_LOCATION_HISTORY", group_sn, group_usn);

			if(inventory == null) {
				buy_sn = 0;
			}
			else {
				buy_sn = inventory.BuySn;
			}
		}
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM) {
			//실시간 위치 추적 상품
			ArrayList<InventoryInfo> func_info = ApiComm.getMyItemList(this, "FUNCTION", group_usn, 0);

			// Scans the selected member's function items for type FUNC_REALTIME_LOCATION; as with
			// the member scan, the last match decides buy_sn.
			if(func_info != null) {
				for(int i = 0; i < func_info.size(); i++) {
					if(func_info.get(i).ItemType.equals("FUNC_REALTIME_LOCATION")) {
						buy_sn = func_info.get(i).BuySn;
					}
				}
			}

			if(buy_sn == 0) {
				buy_sn = 0;
			}
		}

		return buy_sn;
	}


	//이미 리스트에 등록되어있는 상품 인지 검사하는 함수
	protected boolean isDuplicateVaildItemList(int goods_sn, int group_sn, int group_usn) {
		// Uses the same goods, group and member key as addItemList's merge check; a null or empty
		// adapter gives false.
		if(mAdapterItemList != null && mAdapterItemList.getCount() > 0) {
			for(int i = 0; i < mAdapterItemList.getCount(); i++) {
				//한개의 그룹에 한사람이 리스트에 동일 아이템들을 중복하지 않는다.
				CommonUtil.setLog("dup check : " + mAdapterItemList.getItem(i).GoodsSn + "/" + mAdapterItemList.getItem(i).GroupSn + "/" + mAdapterItemList.getItem(i).GroupUsn);
				if(
						mAdapterItemList.getItem(i).GoodsSn == goods_sn && 
						mAdapterItemList.getItem(i).GroupSn == group_sn &&
						mAdapterItemList.getItem(i).GroupUsn == group_usn
						) {
					return true;
				}
			}
		}

		return false;
	}

	//리스트에 선택된 그룹 SN을 전달 하는 함수
	protected int getGroupSn() {
		// Returns 0 while the group spinner shows its placeholder (mGroupInfo null) or the
		// selection lies beyond the list, and addItemInfo treats 0 as no group chosen.
		int group_sn = 0;

		int selected = mSpinnerGroup.getSelectedItemPosition();
		if(mGroupInfo != null && mGroupInfo.size() > selected) {
			group_sn = mGroupInfo.get(selected).GroupSn;
		}

		return group_sn;
	}

	//리스트에 선택된 유저 SN을 전달 하는 함수
	protected int getGroupUsn() {
		// Returns 0 while the member spinner shows its placeholder, and addItemInfo then leaves
		// MemberName unset.
		int group_usn = 0;

		int selected = mSpinnerMember.getSelectedItemPosition();
		if(mMemberInfo != null && mMemberInfo.size() > selected) {
			group_usn = mMemberInfo.get(selected).Usn;
		}

		return group_usn;
	}

	/**
	 * Largest tier count whose price the current balance covers, or 0 if none is affordable; with
	 * tiers 5 at 500 and 10 at 900 and a balance of 700, the result is 5. PackageInfo must hold an
	 * integer string, otherwise Integer.parseInt throws NumberFormatException.
	 */
	protected int getMaxItemBuy() {
		int buy_count = 0;

		for(int i = 0; i < mPackageInfo.size(); i++) {
			if(Auth.getBalance(this) >= mPackageInfo.get(i).Price && Integer.parseInt(mPackageInfo.get(i).PackageInfo) > buy_count) {
				buy_count = Integer.parseInt(mPackageInfo.get(i).PackageInfo);
			}
		}

		return buy_count;
	}

	//아이템 상품 정보를 가져온다.
	protected void setItemList() {
		// The progress dialog only appears on the first load; later calls rerun the task, which
		// skips the fetch but rebuilds the item spinner and resets the group and member spinners.
		if(mItemInfo == null) {
			mProgress= ProgressDialog.show(PackageItemActivity.this, PackageItemActivity.this.getString(R.string.Common_Alert), PackageItemActivity.this.getString(R.string.famy_string_0004));
			mProgress.setCancelable(true);
		}

		ItemListAsyncTask async = new ItemListAsyncTask();
		async.execute();
	}

	//그룹 정보를 가져온다.
	protected void setGroupList() {
		// Group names go to the spinner and the GroupInfo objects go to mGroupInfo in the same
		// order; an empty result leaves the spinners as they were.
		ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(this);

		if(family_group.size() > 0) {
			String[] arr_group = new String[family_group.size()];

			mGroupInfo = new ArrayList<GroupInfo>();

			for(int i = 0; i < family_group.size(); i++) {
				arr_group[i] = family_group.get(i).GroupName;
				mGroupInfo.add(family_group.get(i));
			}

			ArrayAdapter<String> adapter_group = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr_group);
			adapter_group.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerGroup.setAdapter(adapter_group);

			mSpinnerGroup.setSelection(0);
			mSpinnerGroup.setEnabled(true);
		}
	}

	/**
	 * group_index is the group spinner position and is used as an index into a fresh
	 * getFamilyGroup result, so both lists must be in the same order.
	 */
	protected void setMemberList(int group_index, boolean is_me) {
		if(mGroupInfo != null) {
			int cur_group_sn = ApiComm.getGroupSn(group_index);

			ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(this);

			String[] arr_member;

			if(is_me) {
				arr_member = new String[family_group.get(group_index).FamilyList.size()];
			}
			else {
				// Leaves one slot fewer, which matches the loop below only when the current user
				// appears exactly once in this group's FamilyList.
				arr_member = new String[family_group.get(group_index).FamilyList.size() - 1];
			}

			int selected_index = 0;
			int index = 0;

			mMemberInfo = new ArrayList<MemberInfo>();

			for(int i = 0; i < family_group.get(group_index).FamilyList.size(); i++) {
				if(is_me) {
					arr_member[index] = family_group.get(group_index).FamilyList.get(i).Name;
					
					// The current user is preselected only in the group whose GroupSn equals
					// cur_group_sn; otherwise selected_index stays 0.
					if(family_group.get(group_index).GroupSn == cur_group_sn && family_group.get(group_index).FamilyList.get(i).Usn == Auth.getUsn(this)) {
						selected_index = index;
					}

					mMemberInfo.add(family_group.get(group_index).FamilyList.get(i));
					index++;
				}
				else if(!(family_group.get(group_index).FamilyList.get(i).Usn == Auth.getUsn(this)) ){
					arr_member[index] = family_group.get(group_index).FamilyList.get(i).Name;
					mMemberInfo.add(family_group.get(group_index).FamilyList.get(i));
					index++;
				}
			}
			ArrayAdapter<String> adapter_member = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr_member);
			adapter_member.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerMember.setAdapter(adapter_member);

			// Only sets a selection when at least one name was written into the array.
			if(index > 0) {
				mSpinnerMember.setSelection(selected_index);
			}

			mSpinnerMember.setEnabled(true);
		}
	}

	protected void addItemInfo(int goods_sn) {
		int group_sn = getGroupSn();
		int group_usn = getGroupUsn();

		// The group and member values are read before this reload, and onPostExecute runs on the
		// main thread only after this method returns, so the spinner reads below still see the
		// user's choices; afterwards the item, group and member spinners go back to their prompt
		// state.
		setItemList();

		//선택된 그룹정보
		GroupInfo group_info = ApiComm.getGroupInfo(group_sn);
		//선택된 유저정보
		MemberInfo member_info = ApiComm.getMemberInfo(this, true, group_sn, group_usn);
		//선택된 아이템 정보
		ShopInfo item_info = mItemInfo.get(mSpinnerItemSelect.getSelectedItemPosition());

		//공통 정보들
		mItemBuyInfo.Action = "ADD";
		// A non-zero BuySn marks an already owned item and leads to the extension dialog further
		// down.
		mItemBuyInfo.BuySn = getDuplicateItem(goods_sn);
		// Each add contributes one unit; adding the same item for the same member again raises
		// BuyCount on the existing row in addItemList.
		mItemBuyInfo.BuyCount = 1;
		mItemBuyInfo.GoodsSn = goods_sn;
		mItemBuyInfo.GroupSn = group_sn;
		mItemBuyInfo.GroupUsn = group_usn;
		mItemBuyInfo.AutoRebuy = "N";
		mItemBuyInfo.Price = item_info.Price;
		mItemBuyInfo.ItemName = item_info.ItemName;

		// group_info and member_info are only used when a group or member was actually chosen,
		// that is, when the number is above 0.
		if(mItemBuyInfo.GroupSn > 0) {
			mItemBuyInfo.GroupName = group_info.GroupName;
		}

		if(mItemBuyInfo.GroupUsn > 0) {
			mItemBuyInfo.MemberName = member_info.Name;
		}

		//이미 보유중인 보호 아이템의 경우의 설정 데이터
		//자동 위치 알람 아이템
		if(goods_sn == Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM) {
			// Fixed preset strings for this item, sent unchanged as ExtraVar1 to ExtraVar4 in the
			// purchase JSON.
			mItemBuyInfo.ExtraVar1 = "8";
			mItemBuyInfo.ExtraVar2 = "22";
			mItemBuyInfo.ExtraVar3 = "1";
			mItemBuyInfo.ExtraVar4 = "0";
		}
		//실시간(단기간) 위치 추적 아이템
		else if(goods_sn == Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM) {
			mItemBuyInfo.ExtraVar1 = "N";
			mItemBuyInfo.ExtraVar2 = "1";
			mItemBuyInfo.ExtraVar3 = "9";
			mItemBuyInfo.ExtraVar4 = "10";
		}
		//기존 설정 안보존
		else {
			mItemBuyInfo.ExtraVar1 = "";
			mItemBuyInfo.ExtraVar2 = "";
			mItemBuyInfo.ExtraVar3 = "";
			mItemBuyInfo.ExtraVar4 = "";
		}

		//최대 구매 아이템 갯수를 넘었는지 여부 판단.
		int item_count = 0;
		// The basket's total units are compared with the largest affordable tier: with a maximum
		// of 10 and 10 units already listed, the alert shows and nothing is added; a maximum of 0
		// refuses every add.
		int max_item_count = getMaxItemBuy();

		for(int i = 0; i < mAdapterItemList.getCount(); i++) {
			item_count += mAdapterItemList.getItem(i).BuyCount;
		}

		if(item_count >= max_item_count) {
			new AlertDialog.Builder(PackageItemActivity.this).setTitle(PackageItemActivity.this.getString(R.string.Common_Alert))
			.setMessage(getString(R.string.famy_string_0048, Auth.getName(this), max_item_count))
			.setPositiveButton(PackageItemActivity.this.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			}).show();
		}
		else {

			//아이템 존재유무에 따른 처리
			if(mItemBuyInfo.BuySn > 0) {
				//보유 보호 아이템 존재
				new AlertDialog.Builder(PackageItemActivity.this).setTitle(PackageItemActivity.this.getString(R.string.Common_Alert))
				.setMessage(getString(R.string.famy_string_0053))
				.setPositiveButton(PackageItemActivity.this.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
					// The row is only added when OK is pressed, switched to EXTEND; Cancel adds
					// nothing. The click reads mItemBuyInfo at that moment.
					public void onClick(DialogInterface dialog, int whichButton) {
						//구매와 연장 모두 연장으로 처리
						mItemBuyInfo.Action = "EXTEND";

						addItemList(mItemBuyInfo, goods_sn, group_sn, group_usn);
						setItemBuyInfo(PackageItemActivity.this);
					}
				})
				.setNegativeButton(PackageItemActivity.this.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				}).show();
			}
			else {
				// No owned item was found, so the row is added straight away with Action "ADD".
				addItemList(mItemBuyInfo, goods_sn, group_sn, group_usn);
				setItemBuyInfo(PackageItemActivity.this);
			}
		}
	}

	protected void addItemList(ItemBuyInfo buy_info, int goods_sn, int group_sn, int group_usn) {
		// A new object is built field by field so each row is independent of the reused
		// mItemBuyInfo.
		ItemBuyInfo info = new ItemBuyInfo();

		info.Action = buy_info.Action;
		info.BuySn = buy_info.BuySn;
		info.BuyCount = buy_info.BuyCount;
		info.GoodsSn = buy_info.GoodsSn;
		info.GroupSn = buy_info.GroupSn;
		info.GroupUsn = buy_info.GroupUsn;
		info.AutoRebuy = buy_info.AutoRebuy;
		info.Price = buy_info.Price;
		info.ItemName = buy_info.ItemName;
		info.GroupName = buy_info.GroupName;
		info.MemberName = buy_info.MemberName;
		info.ExtraVar1 = buy_info.ExtraVar1;
		info.ExtraVar2 = buy_info.ExtraVar2;
		info.ExtraVar3 = buy_info.ExtraVar3;
		info.ExtraVar4 = buy_info.ExtraVar4;

		boolean is_add = true;

		for(int i = 0; i < mAdapterItemList.getCount(); i++) {
			CommonUtil.setLog("GoodsSn : " + mAdapterItemList.getItem(i).GoodsSn + "/" + goods_sn);
			// Rows are merged by the goods, group and member key: adding the same item for the
			// same member twice gives one row with BuyCount 2, and that row keeps the Action and
			// BuySn it was first added with.
			if(
					mAdapterItemList.getItem(i).GoodsSn == goods_sn &&
					mAdapterItemList.getItem(i).GroupSn == group_sn &&
					mAdapterItemList.getItem(i).GroupUsn == group_usn
					) {

				mAdapterItemList.getItem(i).BuyCount++;

				is_add = false;

				break;
			}
		}

		if(is_add) {
			mAdapterItemList.add(info);
			// Scrolls the list to the newly appended last row.
			mItemList.setSelection(mAdapterItemList.getCount() - 1);
		}
		else {
			// Only BuyCount inside an existing row changed, so the adapter is told to redraw.
			mAdapterItemList.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the shop goods once in the background and then, on the main thread, rebuilds the item
	 * spinner and resets the dependent spinners.
	 */
	private class ItemListAsyncTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			if(mItemInfo == null) {
				mItemInfo = new ArrayList<ShopInfo>();
				ArrayList<ShopInfo> goods_list = ApiComm.getGoodsList(PackageItemActivity.this, 0, "SHOP");

				if(goods_list != null && goods_list.size() > 0) {
					for(int i = 0; i < goods_list.size(); i++) {
						// The package product is left out so it cannot be added to its own basket.
						if(goods_list.get(i).GoodsSn != Common.SERVER_SETTINGS.SHOP_PACKAGE_ITEM) {
							mItemInfo.add(goods_list.get(i));
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if(mItemInfo != null) {
				ArrayList<String> items = new ArrayList<String>();

				for(int i = 0; i < mItemInfo.size(); i++) {
					items.add(mItemInfo.get(i).ItemName);
				}

				// Appended after the goods, so its position equals mItemInfo.size(); the click and
				// selection handlers treat that position as no choice.
				items.add(PackageItemActivity.this.getString(R.string.famy_string_0039));

				TitleSpinnerAdapter adapter = new TitleSpinnerAdapter(PackageItemActivity.this, android.R.layout.simple_spinner_item, items);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSpinnerItemSelect.setAdapter(adapter);

				mSpinnerItemSelect.setSelection(adapter.getCount());
			}

			// Every reload clears the group and member choices, so a new item must be selected
			// before they fill again.
			resetGroupList();
			resetMemberList();

			if(mProgress != null) mProgress.dismiss();

			super.onPostExecute(result);
		}
	}

	/**
	 * Returns the price of the tier whose count equals buy_count exactly, raised to the cheapest
	 * tier price when no tier matches; with tiers 5 at 500 and 10 at 900, a count of 7 gives 500
	 * and 10 gives 900. With no tiers, the start value 1000000 is returned.
	 */
	public static int getItemPrice(int buy_count) {
		int price = 0;
		int price_min = 1000000;

		for(int i = 0; i < mPackageInfo.size(); i++) {
			if(mPackageInfo.get(i).Price <= price_min) {
				price_min = mPackageInfo.get(i).Price;
			}

			if(Integer.parseInt(mPackageInfo.get(i).PackageInfo) == buy_count) {
				price = mPackageInfo.get(i).Price;
			}
		}

		if(price_min > price) price = price_min;

		return price;
	}

	/**
	 * Static and working on the static views, so it needs onCreate to have assigned them first; it
	 * is called after every change to the basket.
	 */
	public static void setItemBuyInfo(Context context) {
		if(mAdapterItemList.getCount() > 0) {
			mTxtItemAddNotice.setVisibility(View.GONE);

			int buy_count = 0;
			int original_price = 0;
			long time = new Date().getTime();

			for(int i = 0; i < mAdapterItemList.getCount(); i++) {
				buy_count += mAdapterItemList.getItem(i).BuyCount;

				int item_buy_count = mAdapterItemList.getItem(i).BuyCount;

				// The list price is the sum of Price times BuyCount over all rows.
				original_price += mAdapterItemList.getItem(i).Price * item_buy_count;
			}

			int package_price = getItemPrice(buy_count);
			// Compares twelve times the list price with the package price: a list price of 100 and
			// a package price of 900 give (1200 - 900) / 1200 * 100 = 25, shown as 25% after the
			// int cast drops any fraction.
			double discount_rate = (original_price * 12.0 - package_price) / (original_price * 12.0) * 100.0;

			//유효 기간은 1년 후(365일 * 86400000ms).
			String valid_date = CommonUtil.setDateToDisp(context, time + (31536000000L), 8);

			mTxtItemSelect.setText(context.getString(R.string.famy_string_0040, buy_count));
			mTxtOriginalPrice.setText(context.getString(R.string.famy_string_0041, original_price * 12, original_price));
			mTxtPrice.setText(Html.fromHtml(context.getString(R.string.famy_string_0042, "<font color='blue'>" + context.getString(R.string.item_shop_82, package_price) + "</font>", "<font color='red'>" + (int)discount_rate + "%</font>")));
			mTxtHeart.setText(Html.fromHtml(context.getString(R.string.famy_string_0043, "<font color='blue'>" + context.getString(R.string.item_shop_82, Auth.getBalance(context)) + "</font>")));
			mTxtValidDate.setText(context.getString(R.string.famy_string_0044, valid_date));
		}
		else {
			//유효 기간은 1년 후(365일 * 86400000ms).
			String valid_date = CommonUtil.setDateToDisp(context, new Date().getTime() + (31536000000L), 8);

			// With an empty basket, counts, prices and discount are shown as zero, while the
			// balance and valid date are still filled in.
			mTxtItemSelect.setText(context.getString(R.string.famy_string_0040, 0));
			mTxtOriginalPrice.setText(context.getString(R.string.famy_string_0041, 0, 0));
			mTxtPrice.setText(Html.fromHtml(context.getString(R.string.famy_string_0042, "<font color='blue'>" + context.getString(R.string.item_shop_82, 0) + "</font>", "<font color='red'>0%</font>")));
			mTxtHeart.setText(Html.fromHtml(context.getString(R.string.famy_string_0043, "<font color='blue'>" + context.getString(R.string.item_shop_82, Auth.getBalance(context)) + "</font>")));
			mTxtValidDate.setText(context.getString(R.string.famy_string_0044, valid_date));
		}
	}

	protected void resetGroupList() {
		// Clearing the field makes getGroupSn return 0 and setMemberList do nothing until
		// setGroupList runs again.
		mGroupInfo = null;

		String[] arr_group = new String[1];
		arr_group[0] = getString(R.string.famy_string_0050);

		ArrayAdapter<String> adapter_group = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr_group);
		adapter_group.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerGroup.setAdapter(adapter_group);

		mSpinnerGroup.setSelection(0);
		mSpinnerGroup.setEnabled(false);
	}

	protected void resetMemberList() {
		// Clearing the field makes getGroupUsn return 0, so new rows carry no member.
		mMemberInfo = null;

		String[] arr_member = new String[1];
		arr_member[0] = getString(R.string.profile_update_xml_0);

		ArrayAdapter<String> adapter_member = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr_member);
		adapter_member.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerMember.setAdapter(adapter_member);

		mSpinnerMember.setSelection(0);
		mSpinnerMember.setEnabled(false);
	}

	//구입 완료 처리용 비동기 태스크
	private class doBuyAsyncTask extends AsyncTask<String, Void, String[]> {
		/**
		 * The JSON basket text passed to execute, kept for logging.
		 */
		String mJsonItemBuyInfo;
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask always runs after
		 * doInBackground has finished.
		 */
		ApiResult mResult;

		@Override
		protected String[] doInBackground(String... info) {

			mJsonItemBuyInfo = info[0];

			CommonUtil.setLog("background task [doBuyAsyncTask] : " + mJsonItemBuyInfo);

			// The purchase call runs off the main thread, and its outcome is only used once
			// onPostExecute is back on the main thread.
			mResult = ApiComm.setBuyPackageItem(PackageItemActivity.this, mJsonItemBuyInfo);

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if(mProgress != null) mProgress.dismiss();

			// On success, the session and family group data are refreshed, a broadcast with
			// MessageType 40001 is sent and the screen closes; on failure the screen stays open
			// with the basket intact so the user can retry.
			if(mResult.IsOk) {
				Auth.RefreshSession(PackageItemActivity.this, "UPDATE");
				ApiComm.setMyFamilyGroup(PackageItemActivity.this);

				CommonUtil.setToastMessage(PackageItemActivity.this, PackageItemActivity.this.getString(R.string.item_shop_59, mShopInfo.ItemName));

				//브로드 케스트 메시지를 통해 구매가 완료 됐다는 내용의 메시지 전송
				MessageInfo info = new MessageInfo();
				info.MessageType = 40001;
				CommonUtil.sendBroadcastMessage(PackageItemActivity.this, info);

				finish();
			}
			else {
				// LOW_HEART gets the same balance warning as onCreate; every other failure code
				// gets one general failure message.
				if(mResult.Code.equals("LOW_HEART")) {
					CommonUtil.setToastMessage(PackageItemActivity.this, getString(R.string.item_shop_58));
				}
				else {
					CommonUtil.setToastMessage(PackageItemActivity.this, PackageItemActivity.this.getString(R.string.item_shop_60));
				}
			}

			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
