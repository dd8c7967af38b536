/*
 * Lists device-loss information for members across all of the user's family groups, with buttons
 * to go home and to open a purchase popup. onCreate refreshes the session when no Usn is stored,
 * then setDeviceManage gathers the group numbers, asks ApiComm for member data and installs a
 * DeviceLostAdapter. The list view and adapter are static and are released in onDestroy.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class DeviceLostActivity extends Activity{
	static SharedPreferences mPref;
	
	static ListView mListView;
	static DeviceLostAdapter mAdapterDeviceLost;
	
	ProgressDialog mDialog;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();
		
		// A Usn of 0 triggers Auth.RefreshSession with UPDATE before any group data is read.
		if(Auth.getUsn(this) == 0)
		{
			Auth.RefreshSession(this, "UPDATE");
		}
		
		// Local Storage 설정
		mPref = getSharedPreferences("mypref", Activity.MODE_PRIVATE);
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_lost);
		
		mListView = (ListView) findViewById(R.id.item_list);
		mListView.setDivider(null);
		
		setDeviceManage();
		
		ImageView btn_home = (ImageView) findViewById(R.id.btn_home);
		btn_home.setOnTouchListener(new View.OnTouchListener() {
			@Override
 	  		public boolean onTouch(View v, MotionEvent event) {
				// Tint on ACTION_DOWN; clear and finish on ACTION_UP. Returning true consumes the
				// touch.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					finish();
				}
 	  			return true;
 	  		}
 	  	});
		
		RelativeLayout btn_go_buy = (RelativeLayout) findViewById(R.id.btn_go_buy);
		btn_go_buy.setOnTouchListener(new View.OnTouchListener() {
			@Override
 	  		public boolean onTouch(View v, MotionEvent event) {
				// The tint goes on the separate background image, not the touched layout; release
				// opens the purchase popup in ADD mode.
				ImageView btn_bg = (ImageView) findViewById(R.id.btn_go_buy_bg);
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					btn_bg.setColorFilter(Color.parseColor("#30000000"));
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					btn_bg.setColorFilter(Color.parseColor("#00000000"));
					PopupUtil.displayPopupBuyProtectDeviceLostItem(DeviceLostActivity.this, "ADD", 0, 0, 0);
				}
				return true;
 	  		}
 	  	});
	}
	
	protected void setDeviceManage()
	{
		// Joins all group numbers with slashes, so groups 12, 34 and 56 give "12/34/56"; with no
		// groups the string stays empty.
		String str_group = "";
		ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(this);
		for(int i=0 ; i<family_group.size() ; i++)
		{
			if(i == 0)
				str_group = family_group.get(i).GroupSn + "";
			else
				str_group = str_group + "/" + family_group.get(i).GroupSn;
		}
		
		ArrayList<MemberInfo> arr_member = ApiComm.getDeviceLostInfo(this, str_group);
		// A null result leaves the list without an adapter, so it stays blank; the log line shows
		// the source size next to the adapter count.
		if(arr_member != null)
		{
			mAdapterDeviceLost = new DeviceLostAdapter(this, R.layout.device_lost_list, arr_member);
			mListView.setAdapter(mAdapterDeviceLost);
			CommonUtil.setLog("member_info : " + arr_member.size() + "/" + mAdapterDeviceLost.getCount());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only views owned by this instance are released, since a newer instance may already hold
		// the static fields.
		if(mListView != null && mListView.getContext() == this)
		{
			mListView.setAdapter(null);
			mListView = null;
			mAdapterDeviceLost = null;
		}
	}
}
