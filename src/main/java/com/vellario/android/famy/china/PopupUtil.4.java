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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Static helpers that build the notify-location item popups; both popups share the static dialog
 * fields below.
 */
@SuppressLint("NewApi")
public final class PopupUtil {
	/**
	 * One shared reference for both popups: opening either one replaces it, and every click
	 * handler dismisses whatever this holds at click time, not the dialog it was built for.
	 */
	static Dialog			mDialog;
	static ProgressDialog	mProgress;

	//=============================================================================
	// 상품 주문 확인 팝업
	// action : "ADD" (구매), 그 외 (수정)
	//=============================================================================
	public static void displayPopupBuyNotifyLocationItemConfirm(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn)
	{
		ShopInfo	shop_info;

		shop_info = new ShopInfo();

		ArrayList<ShopInfo>	arr_shop_info	= ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_NOTIFY_LOCATION_ITEM, "SHOP");
		final InventoryInfo			inventory		= ApiComm.getInventoryInfo(context, buy_sn, group_sn, group_usn);

		// With an empty goods list, shop_info stays a fresh ShopInfo instead of null, so later
		// reads of Price and ItemName still work.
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
				spinner_member.setEnabled(false);
			}

			txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56) + " <b><font color='blue'>" + context.getString(R.string.item_shop_64, shop_info.Price) + "</font></b>"));

			txt_valid_day.setText(context.getString(R.string.item_shop_57));
			check_auto_rebuy.setText(Html.fromHtml("<u>" + context.getString(R.string.item_shop_54) + "<u>"));
		}

		check_auto_rebuy.setChecked(true);

		//	유효일자
		spinner_valid_day.setSelection(0);

		//	Group 정보
		final ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(context);
		// With no family groups the group spinner gets no adapter, so the member spinner is never
		// filled and both stay empty.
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

			// The spinner position must match the family_group order, because the listener below
			// indexes family_group with the same position.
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
		ArrayAdapter<String>	adapter_time_start;
		adapter_time_start	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_time_start);
		adapter_time_start.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_time_start.setAdapter(adapter_time_start);

		// ExtraVar1..4 hold spinner positions as strings (see the buy handler), so they are parsed
		// straight back as indexes. For the hour lists the position equals the hour, e.g. "8"
		// selects "08". A value that is not numeric throws here.
		if(group_sn > 0 && inventory != null)	spinner_time_start.setSelection(Integer.parseInt(inventory.ExtraVar1));
		else									spinner_time_start.setSelection(8);

		//	종료시간
		String[]				arr_time_end	= {"00", "01", "02", "03", "04",
												"05", "06", "07", "08", "09",
												"10", "11", "12", "13", "14",
												"15", "16", "17", "18", "19",
												"20", "21", "22", "23", "24"};
		ArrayAdapter<String>	adapter_time_end;
		adapter_time_end	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_time_end);
		adapter_time_end.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_time_end.setAdapter(adapter_time_end);

		if(group_sn > 0 && inventory != null)	spinner_time_end.setSelection(Integer.parseInt(inventory.ExtraVar2));
		else									spinner_time_end.setSelection(22);

		//	간격
		String[]				arr_interval	= {context.getString(R.string.item_shop_93),
												context.getString(R.string.item_shop_94),
												context.getString(R.string.item_shop_95),
												context.getString(R.string.item_shop_96)};
		ArrayAdapter<String>	adapter_interval;
		adapter_interval					= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_interval);
		adapter_interval.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_interval.setAdapter(adapter_interval);

		if(group_sn > 0 && inventory != null)	spinner_interval.setSelection(Integer.parseInt(inventory.ExtraVar3));
		else									spinner_interval.setSelection(1);

		//	요일
		String[]				arr_weekday		= {context.getString(R.string.item_shop_97),
												context.getString(R.string.item_shop_98),
												context.getString(R.string.item_shop_99)};
		ArrayAdapter<String>	adapter_weekday;
		adapter_weekday						= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_weekday);
		adapter_weekday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_weekday.setAdapter(adapter_weekday);

		if(group_sn > 0 && inventory != null)	spinner_weekday.setSelection(Integer.parseInt(inventory.ExtraVar4));
		else									spinner_weekday.setSelection(0);

		// Listeners are attached after show(). The member spinner is filled only by the group
		// listener, which Spinner also calls for the initial selection once it is laid out.
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();

		//	유효기간에 따른 가격표시
		final int 		item_price		= shop_info.Price;
		final String	item_name		= shop_info.ItemName;

		// The price shown scales with the validity choice: position p means p + 1 units. For
		// example, price 30 at position 2 shows 90.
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
				int 			selected_index	= 0;
				int 			cur_group_sn	= ApiComm.getGroupSn(position);
				int 			index			= 0;

				// The list is sized one less than FamilyList, so FamilyList must hold exactly one
				// entry whose Usn is the current user's. With none, the last write overflows; with
				// two or more, trailing slots stay null.
				String[]		arr_member		= new String[family_group.get(position).FamilyList.size() - 1];

				for(int i=0; i<family_group.get(position).FamilyList.size(); i++)
				{
					if(family_group.get(position).FamilyList.get(i).Usn != Auth.getUsn(context))
					{
						arr_member[index] = family_group.get(position).FamilyList.get(i).Name;
						// The preselect by group_usn only applies when this group's GroupSn
						// matches the sn that ApiComm returns for the same position.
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

				// The selection is skipped when no other member exists, since an empty adapter has
				// no index 0.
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
		menu_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String	auto_rebuy;

				//	자동 재구매 여부
				if(check_auto_rebuy.isChecked())	auto_rebuy = "Y";
				else								auto_rebuy = "N";

				ItemBuyInfo buy_info = new ItemBuyInfo();
				buy_info.MainCon					= context;
				buy_info.Action						= action;
				buy_info.BuySn						= buy_sn;
				// This must use the same position + 1 rule as the price listener above, so the
				// count sent matches the price shown.
				buy_info.BuyCount					= spinner_valid_day.getSelectedItemPosition() + 1;
				buy_info.AutoRebuy					= auto_rebuy;
				buy_info.ItemName					= item_name;
				buy_info.GroupSn					= ApiComm.getGroupSn(spinner_group.getSelectedItemPosition());
				// The member is resolved back from its display name within the selected group, not
				// from a stored Usn.
				buy_info.GroupUsn				    = ApiComm.getUsnByName(ApiComm.getGroupByIndex(spinner_group.getSelectedItemPosition()), (String)spinner_member.getSelectedItem());
				// The positions are sent as strings. For hours this gives the hour without
				// padding, e.g. "8". They are read back with Integer.parseInt when the popup
				// reopens.
				buy_info.ExtraVar1					= spinner_time_start.getSelectedItemPosition() + "";
				buy_info.ExtraVar2					= spinner_time_end.getSelectedItemPosition() + "";
				buy_info.ExtraVar3					= spinner_interval.getSelectedItemPosition() + "";
				buy_info.ExtraVar4					= spinner_weekday.getSelectedItemPosition() + "";

				// The buy popup is dismissed right after the task starts, so it does not wait for
				// the result.
				doBuyItemNotifyLocationAsyncTask	task_buy = new doBuyItemNotifyLocationAsyncTask();
				task_buy.execute(buy_info);

				mDialog.dismiss();
			}
		});
	}

	//=============================================================================
	// 위치알림 Item 수정 Popup
	//=============================================================================
	public static void displayPopupNotifyLocationItemModify(final Context context, final int buy_sn, final int group_sn, final int group_usn)
	{
		// The modify popup needs an existing inventory entry. Without one, it only shows an alert
		// and returns before any dialog is built.
		final InventoryInfo 	inventory		= ApiComm.getInventoryInfo(context, buy_sn, group_sn, group_usn);

		CommonUtil.setLog("displayPopupNotifyLocationItemModify : " + buy_sn + "/" + group_sn + "/" + group_usn);

		if(inventory == null)
		{
			new AlertDialog.Builder(context).setTitle(context.getString(R.string.Common_Alert)).setMessage(context.getString(R.string.item_shop_104))
					.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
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
		check_auto_rebuy.setText(Html.fromHtml("<u>" + context.getString(R.string.item_shop_54) + "<u>"));
		if(inventory.AutoRebuy)	check_auto_rebuy.setChecked(true);
		else					check_auto_rebuy.setChecked(false);

		//	가족 정보
		GroupInfo	group	= ApiComm.getGroupInfo(group_sn);
		// The group and member labels are set only when both lookups succeed; otherwise both keep
		// their layout text.
		MemberInfo	member	= ApiComm.getMemberInfo(context, true, group_sn, group_usn);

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
		// As in the buy popup, the stored ExtraVar strings are parsed as spinner positions.
		// Non-numeric or out-of-range values fail here, before the dialog is shown.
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
		spinner_interval.setSelection(Integer.parseInt(inventory.ExtraVar3));

		//	요일
		String[]				arr_weekday		= {context.getString(R.string.item_shop_97),
												context.getString(R.string.item_shop_98),
												context.getString(R.string.item_shop_99)};
		ArrayAdapter<String>	adapter_weekday;
		adapter_weekday	= new ArrayAdapter<String>(context, R.layout.spinner_item, arr_weekday);
		adapter_weekday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_weekday.setAdapter(adapter_weekday);
		spinner_weekday.setSelection(Integer.parseInt(inventory.ExtraVar4));

		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();

		//	알림 메시지 화면으로 이동
		menu_message.setClickable(true);
		menu_message.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent msg_intent = new Intent(context, NotifyMessageActivity.class);
				// CLEAR_TOP|SINGLE_TOP brings an existing NotifyMessageActivity to the front with
				// the new extras instead of stacking a second one.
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
		menu_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				String	auto_rebuy;

				//	자동 재구매 여부
				if(check_auto_rebuy.isChecked())	auto_rebuy = "Y";
				else								auto_rebuy = "N";

				ItemBuyInfo buy_info = new ItemBuyInfo();
				buy_info.MainCon					= context;
				// Group and member are fixed in this popup, so group_sn and group_usn are sent
				// unchanged. BuyCount 0 means no extra validity units are bought.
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

				// A progress dialog is shown while the task runs. Unlike the buy path, mDialog is
				// not dismissed here. Cancelable lets the user close the progress dialog with
				// back.
				mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_106, inventory.ItemName));
				mProgress.setCancelable(true);

				doModifyItemNotifyLocationAsyncTask	task_modify	= new doModifyItemNotifyLocationAsyncTask();
				task_modify.execute(buy_info);
			}
		});
	}

}
