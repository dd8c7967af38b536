/*
 * Builds the family admin list as one flat list of MemberInfo rows for FamilyAdminAdapter. Each
 * row is tagged GROUP, MEMBER, MEMBER_ADD or GROUP_ADD. onCreate reads the group lists from
 * ApiComm, clears the NEW_FAMILY preference, builds the list and registers a message receiver.
 * Some pushed messages start a short background wait, after which the list is rebuilt and
 * FamilyActivity's count label refreshed. The adapter, selected group and type are static and
 * shared with other classes. FamilyActivity.mFamyCount is written directly, so this activity must
 * run after FamilyActivity.onCreate.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

@SuppressLint("NewApi") 
public class FamilyAdminActivity extends Activity {
	
	ListView mListView;
	
	/**
	 * Replaced with a new adapter on every rebuild, so other code should read it again rather than
	 * keep a reference.
	 */
	static FamilyAdminAdapter mAdapterFamilyAdminList;
	
	int mUsn;
	static int mType;
	
	/**
	 * Set to the requested group whose serial matches GROUP_SN. Because these fields are static,
	 * they keep their previous values when no group matches.
	 */
	static GroupInfo mGroupInfo;
	static boolean mIsUpdate = false;
	static int mGroupIndex = 0;
	
	static SharedPreferences mPref;
	
	static String mMenu;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CommonUtil.setStrictMode();
		
		mUsn = Auth.getUsn(this);
		
		mOnExec = true;
		
		Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.family_admin);
		
		// Defaults to 0 when the GROUP_SN extra is missing.
		mGroupSn = getIntent().getIntExtra("GROUP_SN", 0);
		
		ApiComm.getFamilyGroup(this);
		
		// When no family group list is returned, setMyFamilyGroup is called before the list is
		// read again.
		if (ApiComm.getFamilyGroup(this) == null) {
			ApiComm.setMyFamilyGroup(this);
		}
		
		ArrayList<GroupInfo> arr_info = ApiComm.getRequestFamilyGroup(this);
        if (arr_info != null) {
            // If several groups share the serial, the last match wins. The index is the position
            // in the requested list.
            for (int i=0; i<arr_info.size(); i++) {
            	if (arr_info.get(i).GroupSn == mGroupSn) {
            		mGroupInfo = arr_info.get(i);
            		mGroupIndex = i;
            	}
            }
        }
		
        mListView = (ListView)findViewById(R.id.family_list);
        mListView.setDivider(null);
        
        mPref = getSharedPreferences("mypref", Activity.MODE_PRIVATE);
        
        // Resets the NEW_FAMILY counter. commit writes synchronously before the list is built.
        SharedPreferences.Editor edit = FamilyAdminActivity.mPref.edit();
		edit.putInt("NEW_FAMILY", 0);
        edit.commit();
		
		setFamilyAdminList(mUsn);
		
		// Registered here and unregistered in onDestroy.
		CommonUtil.registerMessageReceiver(this, mHandleMessageReceiver);
		
		// Text has the form "[valid/max]", for example "[2/5]".
		FamilyActivity.mFamyCount.setText("[" + ApiComm.getGroupVaildCount() + "/" + ApiComm.getGroupMaxCount(this) + "]");
		
		Intent resultIntent = new Intent();
		resultIntent.putExtra("ACTION", "FAMILY");
		setResult(Activity.RESULT_OK, resultIntent);
	}
	
	/**
	 * Rebuilds the whole list with a fresh adapter. Requested groups come first, each header
	 * followed by the user's own entry and then the other members. Owned groups follow, each with
	 * confirmed members, empty MEMBER_ADD slots, one GROUP_ADD row, pending requests and then
	 * invites. Both group lists must be non-null here.
	 */
	private void setFamilyAdminList(int usn) {
		mType = 5;
		
		ArrayList<MemberInfo> arrMyList = new ArrayList<MemberInfo>();        
		
        mAdapterFamilyAdminList = new FamilyAdminAdapter(this, this, R.layout.family_admin_list, arrMyList); 
        
        mListView.setAdapter(mAdapterFamilyAdminList);
        
        // Slash-joined group serials: requested 10, then owned 20 and 30, gives "10/20/30". The
        // string selects which invites getFamilyRequestList returns.
        String str_group = "";
        ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(this); 
        ArrayList<GroupInfo> request_family_group = ApiComm.getRequestFamilyGroup(this);
        
        for (int i=0; i<request_family_group.size(); i++) {
        	MemberInfo info = new MemberInfo();
        	info.MenuType = "GROUP";
        	info.GroupSn = request_family_group.get(i).GroupSn;
        	info.GroupName = request_family_group.get(i).GroupName;
        	info.GroupStatus = request_family_group.get(i).Status;
        	info.GroupValidDate = 0;
        	info.Status = "R";
    		
    		arrMyList.add(info);
    		
    		if (i == 0) {
    			str_group = "" + request_family_group.get(i).GroupSn;
    		} else {
    			str_group = str_group + "/" + request_family_group.get(i).GroupSn;
    		}
    		
    		for (int j=0; j<request_family_group.get(i).FamilyList.size(); j++) {
    			if (Auth.getUsn(this) == request_family_group.get(i).FamilyList.get(j).Usn) {
    				MemberInfo info1 = new MemberInfo();
    				// The row is the group's own MemberInfo object, so MenuType and the group
    				// fields are written onto the shared group data.
    				info1 = request_family_group.get(i).FamilyList.get(j);
    	        	info1.MenuType = "MEMBER";
    	        	info1.GroupName = request_family_group.get(i).GroupName;
    	        	info1.GroupStatus = request_family_group.get(i).Status;
    	        	info1.GroupValidDate = 0;
    	
    	    		arrMyList.add(info1);
    			}
    		}    	
        	
        	for (int j=0; j<request_family_group.get(i).FamilyList.size(); j++) {
        		if (Auth.getUsn(this) != request_family_group.get(i).FamilyList.get(j).Usn) {
            		MemberInfo info1 = request_family_group.get(i).FamilyList.get(j);
                	info1.MenuType = "MEMBER";
                	info1.GroupName = request_family_group.get(i).GroupName;
                	info1.GroupStatus = request_family_group.get(i).Status;
                	info1.GroupValidDate = 0;
        	
            		arrMyList.add(info1);
        		}
        	}
        }
        
        // Appends owned group serials, starting without a slash if no requested group came first.
        for (int i=0; i<family_group.size(); i++) {
        	if (str_group.equals("")) {
    			str_group = "" + family_group.get(i).GroupSn;
    		} else {
    			str_group = str_group + "/" + family_group.get(i).GroupSn;
    		}
        }
        
        final ArrayList<MemberInfo> arrInviteList = ApiComm.getFamilyRequestList(this, str_group);
        
        for (int i=0; i<family_group.size(); i++) {
        	MemberInfo info = new MemberInfo();
        	info.MenuType = "GROUP";
        	info.GroupSn = family_group.get(i).GroupSn;
        	info.GroupName = family_group.get(i).GroupName;
        	info.GroupStatus = family_group.get(i).Status;
        	info.GroupValidDate = family_group.get(i).ValidDate;
        	info.ItemBuySn = family_group.get(i).ItemBuySn;
        	info.Status = "C";
    		
    		arrMyList.add(info);
    		
    		int valid_member_count = ApiComm.getMemberVaildCount(family_group.get(i).GroupSn);
            int max_member_count = family_group.get(i).MaxMember;
            
            final ArrayList<MemberInfo> arrRequestList = new ArrayList<MemberInfo>();
            
        	// Members with Status R are held back and listed after the GROUP_ADD row. All others
        	// are listed right after the header.
        	for (int j=0; j<family_group.get(i).FamilyList.size(); j++) {
        		if (family_group.get(i).FamilyList.get(j).Status.equals("R")) {
        			arrRequestList.add(family_group.get(i).FamilyList.get(j));
        		} else {
        			MemberInfo info1 = new MemberInfo();
            		info1 = family_group.get(i).FamilyList.get(j);
            		info1.MenuType = "MEMBER";
            		info1.GroupSn = family_group.get(i).GroupSn;
                	info1.GroupName = family_group.get(i).GroupName;
                	info1.GroupStatus = family_group.get(i).Status;
                	info1.GroupValidDate = family_group.get(i).ValidDate;
        	
            		arrMyList.add(info1);
        		}
        	}
        	
        	// item_index counts valid members beyond the free default size, and so points at the
        	// first unused purchased slot in MemberItem.
        	int item_index = valid_member_count - Common.SERVER_SETTINGS.DEFAULT_FAMILY_MEMBER_SIZE;
        	if (item_index < 0) item_index = 0;
        	
        	if (max_member_count - valid_member_count > 0) {
        		for (int j=0; j<max_member_count - valid_member_count; j++) {
        			MemberInfo info1 = new MemberInfo();
            		info1.MenuType = "MEMBER_ADD";
            		info1.GroupSn = family_group.get(i).GroupSn;
                	info1.GroupName = family_group.get(i).GroupName;
                	info1.GroupStatus = family_group.get(i).Status;
                	info1.GroupValidDate = family_group.get(i).ValidDate;
                	
                	// With a default size of 3, 1 valid member and max 5, slots 2 and 3 are free
                	// (ItemBuySn 0, ValidDate -1). Slots 4 and 5 take MemberItem[0] and [1].
                	// MemberItem must hold enough entries for every slot past the default.
                	if (valid_member_count + j + 1 <= Common.SERVER_SETTINGS.DEFAULT_FAMILY_MEMBER_SIZE) {
                		info1.ItemBuySn = 0;
                		info1.ValidDate = -1;
                	} else {
                		info1.ItemBuySn = family_group.get(i).MemberItem.get(item_index).BuySn;
                		info1.ValidDate = family_group.get(i).MemberItem.get(item_index).ValidDate;
                		
                		item_index++;
                	}
        	
            		arrMyList.add(info1);
        		}
        	}
        	
        	// Each owned group gets one GROUP_ADD row that carries only the group serial.
        	MemberInfo info1 = new MemberInfo();
    		info1.MenuType = "GROUP_ADD";
    		info1.GroupSn = family_group.get(i).GroupSn;
    		
    		arrMyList.add(info1);
        	
        	for (int j=0; j<arrRequestList.size(); j++) {
        		MemberInfo info2 = arrRequestList.get(j);
        		info2.MenuType = "MEMBER";
        		info2.GroupSn = family_group.get(i).GroupSn;
            	info2.GroupName = family_group.get(i).GroupName;
            	info2.GroupStatus = family_group.get(i).Status;
            	info2.GroupValidDate = family_group.get(i).ValidDate;
            	// Pending requests and invites are marked with IsAction false.
            	info2.IsAction = false;
        	
        		arrMyList.add(info2);
        		
        	}
        	
        	// Invites were fetched for all groups at once and are matched to this group by serial.
        	for (int j=0; j<arrInviteList.size(); j++) {
        		if (arrInviteList.get(j).GroupSn == family_group.get(i).GroupSn) {
	        		MemberInfo info2 = arrInviteList.get(j);
	        		info2.MenuType = "MEMBER";
	        		info2.GroupSn = family_group.get(i).GroupSn;
	            	info2.GroupName = family_group.get(i).GroupName;
	            	info2.GroupStatus = family_group.get(i).Status;
	            	info2.GroupValidDate = family_group.get(i).ValidDate;
	            	info2.IsAction = false;
	        	
	        		arrMyList.add(info2);
        		}
        	}
        }
	}
	
	/**
	 * Types 11001 and 12001 refresh the list and toast the notification text. Types 40001, 40002
	 * and 30011 refresh silently, and other types are ignored. The intent must carry extras with a
	 * "message" entry.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			
			MessageInfo info = ApiComm.getMessageInfo(FamilyAdminActivity.this, newMessage);
			
			if (info.MessageType == 11001) {
				
				UpdateListAsyncTask async = new UpdateListAsyncTask();
		        async.execute();
				
				// Shown at the bottom, raised 100 pixels.
				Toast toast_risk = Toast.makeText(FamilyAdminActivity.this, info.MessageNotify, Toast.LENGTH_SHORT);
    			toast_risk.setGravity(Gravity.BOTTOM, 0, 100);
    			toast_risk.show();
			} else if (info.MessageType == 12001) {
				
				UpdateListAsyncTask async = new UpdateListAsyncTask();
		        async.execute();
				
				Toast toast_risk = Toast.makeText(FamilyAdminActivity.this, info.MessageNotify, Toast.LENGTH_SHORT);
    			toast_risk.setGravity(Gravity.BOTTOM, 0, 100);
    			toast_risk.show();
			} else if (info.MessageType == 40001
					|| info.MessageType == 40002
					|| info.MessageType == 30011) {
				
				UpdateListAsyncTask async = new UpdateListAsyncTask();
		        async.execute();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Intent resultIntent = new Intent();
		setResult(Activity.RESULT_OK, resultIntent);
		
		mOnExec = false;
		
		// Matches the registration in onCreate, so the receiver stops calling into this activity
		// once it is destroyed.
		unregisterReceiver(mHandleMessageReceiver);
	}
	
	/**
	 * Waits 500 ms off the main thread, then rebuilds the list in onPostExecute on the UI thread.
	 * The result is always null, and an interrupted sleep still leads to a rebuild.
	 */
	private class UpdateListAsyncTask extends AsyncTask<Void, Void, String[]> {
		protected String[] doInBackground(Void... nothing) {
			try { Thread.sleep(500); } catch (InterruptedException e) {}
			
			return null;
		}
		
    	@Override
        protected void onPostExecute(String[] result) {
			// The count label is refreshed before the list is rebuilt.
			FamilyActivity.mFamyCount.setText("[" + ApiComm.getGroupVaildCount() + "/" + ApiComm.getGroupMaxCount(FamilyAdminActivity.this) + "]");
			
    		setFamilyAdminList(mUsn);
    		
    		super.onPostExecute(result);
    	}
	}
	
	int mGroupSn;
	static boolean mOnExec = false;
}
