/*
 * A dialog-like activity that lists the options passed in intent extras and returns the chosen
 * index as the CHECKED extra. setSelectorList turns the parallel option arrays into SelectorList
 * items for a new SelectorAdapter. For type "GROUP" it also shows create and add buttons, and it
 * will not select a group whose ValidGroup or ValidMember is 0. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, refreshes the family group list on each message. For
 * two message types it rebuilds the option arrays and the list from that data.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectorDialog extends Activity {
	/**
	 * Each instance holds its own list and adapter.
	 */
	ListView mListView;
	SelectorAdapter mAdapterSelectorList;
 	/**
 	 * Index of the checked row. It defaults to 0 when the caller sends no CHECKED extra, and it is
 	 * updated just before the result is sent.
 	 */
 	int mSelectedIndex;
 	String[] mOptionList;
 	/**
 	 * Optional arrays, indexed like mOptionList. Each one may be null, and setSelectorList then
 	 * uses null or 0 for that field.
 	 */
 	String[] mOptionDescList;
	int[] mOptionGroupSnList;
	long[] mOptionValidGroupList; 
	long[] mOptionValidMemberList; 
	String mTitle;
	String mType;
	ArrayList<GroupInfo> mFamilyGroup;
	
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			MessageInfo info = ApiComm.getMessageInfo(SelectorDialog.this, newMessage);
			
			// The groups are fetched again for every message, whatever its type, so the
			// create-button limit check always uses the latest count.
			mFamilyGroup = ApiComm.getFamilyGroup(SelectorDialog.this);

			/**
			 * 그룹정보 수신
			 */
			if ( mType.equals("GROUP") && info.MessageType == 40001){ // 그룹정보 수신
				// The rebuild is posted 500 ms later on the looper of the thread that runs
				// onReceive, instead of running inside the receiver.
				new Handler().postDelayed(new Runnable() {
					  @Override
					  public void run() {
							resetGroupData();						  
					  }
				}, 500);

			}else 	/**
					 * 그룹가입신청 수신 (가입승인, 거절, 추방)
					 */
				 if ( mType.equals("GROUP") && info.MessageType == 30011){ // 그룹가입신청 수신 (가입승인, 거절, 추방)
					new Handler().postDelayed(new Runnable() {
						  @Override
						  public void run() {
								resetGroupData();						  
						  }
					}, 500);
				 }
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();
		
		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.selector_dialog);
		Intent intent = getIntent();
		mSelectedIndex = intent.getIntExtra("CHECKED", 0);
		mOptionList = intent.getStringArrayExtra("OPTION");	
		mOptionDescList = intent.getStringArrayExtra("OPTION_DESC");
		mOptionGroupSnList = intent.getIntArrayExtra("OPTION_GROUP_SN");
		mOptionValidGroupList = intent.getLongArrayExtra("OPTION_VALID_GROUP");
		mOptionValidMemberList = intent.getLongArrayExtra("OPTION_VALID_MEMBER");
		mTitle = intent.getStringExtra("TITLE");		
		// mType is compared with equals in many places below. A caller must always send TYPE, or
		// those calls throw.
		mType = intent.getStringExtra("TYPE");
		
		mFamilyGroup = ApiComm.getFamilyGroup(this);

		mListView = (ListView) findViewById(R.id.selector_list);
		mListView.setDivider(null);
				
		TextView title = (TextView) findViewById(R.id.titld_info);
		title.setText(mTitle);
		
		final TextView txt_famy_create = (TextView) findViewById(R.id.txt_famy_create);
		final LinearLayout layout_famy_create = (LinearLayout) findViewById(R.id.layout_famy_create);
		final LinearLayout layout_famy_add = (LinearLayout) findViewById(R.id.layout_famy_add);

		CommonUtil.registerMessageReceiver(this, mHandleMessageReceiver);
		
		if ( mType.equals("GROUP") ){
			layout_famy_create.setVisibility(View.VISIBLE);
			layout_famy_add.setVisibility(View.VISIBLE);
			// Fills in the current group count and the FamyAddItem allowance.
			txt_famy_create.setText(getString(R.string.item_shop_44, mFamilyGroup.size(),Auth.getMyItem(this).FamyAddItem));
		}else{
			layout_famy_create.setVisibility(View.GONE);
			layout_famy_add.setVisibility(View.GONE);
		}
	
		setSelectorList();	
		
		layout_famy_create.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {			
				// Down shows a pressed colour and up restores the drawable. The action runs only
				// on up. Returning true consumes every event, so no click listener would fire.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					((LinearLayout) v).setBackgroundColor(Color.parseColor("#4e7cb8"));
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					((LinearLayout) v).setBackgroundResource(R.drawable.mode_famy_menu);

					if ( mFamilyGroup != null && Auth.getMyItem(SelectorDialog.this) != null ){

						// The limit is reached when the count equals or passes the allowance. For
						// example, with 3 groups and FamyAddItem 3 the shop popup opens; with 2
						// groups the add-family popup opens.
						if ( mFamilyGroup.size() >= Auth.getMyItem(SelectorDialog.this).FamyAddItem ){
							PopupUtil.displayPopupGoShop(SelectorDialog.this, getString(R.string.FamilyActivity_0, Auth.getMyItem(SelectorDialog.this).FamyAddItem));
						}else {
							PopupUtil.displayAddFamily(SelectorDialog.this);
						}

					}
				}
				return true;
			}	
		});
		
		layout_famy_add.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {			
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					((LinearLayout) v).setBackgroundColor(Color.parseColor("#4e7cb8"));
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					((LinearLayout) v).setBackgroundResource(R.drawable.mode_famy_menu);
					PopupUtil.displayPopupBuyGroupAddItem(SelectorDialog.this, "ADD", 0);
				}
				return true;
			}	
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// Outside "GROUP" mode any row can be selected without a validity check.
				if ( ! mType.equals("GROUP") ){

					for (int i = 0; i < mAdapterSelectorList.getCount(); i++) {
						((SelectorList) mAdapterSelectorList.getItem(i)).IsChecked = false;
					}				

					((SelectorList) mAdapterSelectorList.getItem(position)).IsChecked = true;
					mAdapterSelectorList.notifyDataSetChanged();
					
					mSelectedIndex = position;				
					sendResult();
					
				}else{
					
					// A ValidGroup of 0 only shows an alert. The dialog stays open and nothing is
					// selected.
					if ( ((SelectorList) mAdapterSelectorList.getItem(position)).ValidGroup == 0 ){
						new AlertDialog.Builder(SelectorDialog.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.item_shop_43))
						.setPositiveButton(getString(R.string.Common_OK), 	new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					}else
						
					if ( ((SelectorList) mAdapterSelectorList.getItem(position)).ValidMember == 0 ){
						new AlertDialog.Builder(SelectorDialog.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.item_shop_46))
						.setPositiveButton(getString(R.string.Common_OK), 	new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					}else {
						
						// Every row is cleared before one is set, so exactly one row is checked
						// when the result is sent.
						for (int i = 0; i < mAdapterSelectorList.getCount(); i++) {
							((SelectorList) mAdapterSelectorList.getItem(i)).IsChecked = false;
						}				

						((SelectorList) mAdapterSelectorList.getItem(position)).IsChecked = true;
						mAdapterSelectorList.notifyDataSetChanged();
						
						mSelectedIndex = position;				
						sendResult();					
					}					
				}
			}
		});
	}	

	private void resetGroupData(){
		
		if ( mType.equals("GROUP") ){
			// The four arrays are sized to the group count, so their indices match mFamilyGroup.
			String[] select_list = new String[mFamilyGroup.size()];
			int[] group_sn_list = new int[mFamilyGroup.size()];
			long[] valid_group_list = new long[mFamilyGroup.size()];
			long[] valid_member_list = new long[mFamilyGroup.size()];
			 

			for (int i = 0; i < mFamilyGroup.size(); i++) {
					 CommonUtil.setLog("group valid date : " + mFamilyGroup.get(i).GroupName + "/" + mFamilyGroup.get(i).ValidDate);
					 select_list[i] = mFamilyGroup.get(i).GroupName;
					 group_sn_list[i] = mFamilyGroup.get(i).GroupSn;
					 valid_group_list[i] = mFamilyGroup.get(i).ValidDate;		

					 // Looks for the current user's Usn among the group's members. If it is not
					 // found, valid_member stays 0 and the row counts as an invalid member. If
					 // several members match, the last one wins.
					 for (int j=0; j < mFamilyGroup.get(i).FamilyList.size(); j++){
						 if ( mFamilyGroup.get(i).FamilyList.get(j).Usn == Auth.getUsn(this) ){
							 valid_member_list[i] = mFamilyGroup.get(i).FamilyList.get(j).ValidDate;
						 }
					 }
			}							
			mOptionList = select_list;
			mOptionGroupSnList = group_sn_list;
			mOptionValidGroupList = valid_group_list;
			mOptionValidMemberList = valid_member_list;
			
			final TextView txt_famy_create = (TextView) findViewById(R.id.txt_famy_create);
			txt_famy_create.setText(getString(R.string.item_shop_44, mFamilyGroup.size(),Auth.getMyItem(this).FamyAddItem));
			// The rebuild keeps mSelectedIndex, so the same position stays checked even if the
			// group order has changed.
			setSelectorList();
		}
	}

	public void sendResult(){
		// The intent only carries the CHECKED extra back to the caller. Its target class is not
		// used to start anything.
		Intent intent = new Intent(SelectorDialog.this, SelectorDialog.class);
		intent.putExtra("CHECKED", mSelectedIndex);	
		this.setResult(RESULT_OK, intent);			
		
		// finish follows setResult, so the caller receives the index as soon as this activity
		// closes.
		finish();
	}
	
	public void setSelectorList(){
	    ArrayList<SelectorList> arrList = new ArrayList<SelectorList>();

	    // A new adapter over an empty list replaces the old one. It is attached before items are
	    // added, and each add notifies the ListView.
	    mAdapterSelectorList = new SelectorAdapter(this, R.layout.selector_list, arrList, mType);
		mListView.setAdapter(mAdapterSelectorList);
				
		for(int i=0; i< mOptionList.length; i++) {
			boolean is_checked = false;
			String desc = null;
			int group_sn = 0;
			long valid_group = 0;
			long valid_member = 0;
			
			// Only the row at mSelectedIndex starts checked. If the index is out of range, no row
			// is checked.
			if ( this.mSelectedIndex == i) 
				is_checked = true;
			
			if ( mOptionDescList != null )
				desc = mOptionDescList[i];

			if ( mOptionGroupSnList != null )
				group_sn = mOptionGroupSnList[i];

			if ( mOptionValidGroupList != null )
				valid_group = mOptionValidGroupList[i];

			if ( mOptionValidMemberList != null )
				valid_member = mOptionValidMemberList[i];
			
			// Usn is always passed as 0 here.
			SelectorList info = new SelectorList(group_sn, 0, mOptionList[i], desc, is_checked, valid_group, valid_member);
			mAdapterSelectorList.add(info);
		}		
	}
	
	@Override
	protected void onDestroy() {		
	      super.onDestroy();
	      // Pairs with the registerMessageReceiver call in onCreate. The receiver is unregistered
	      // after super.onDestroy.
	      unregisterReceiver(mHandleMessageReceiver);		
	}

}
