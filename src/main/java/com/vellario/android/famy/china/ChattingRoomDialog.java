/*
 * Activity that lets the user pick a chat room from a list. The list holds an entry for all rooms,
 * then for each family group one group entry followed by one entry for each accepted member other
 * than the signed-in user. onCreate first presets the result to GROUP_SN and USN of -1, which is
 * what the caller receives if the user backs out. A tap replaces the result with the chosen item's
 * GroupSn and Usn and then finishes.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class ChattingRoomDialog extends Activity {
	
	/**
	 * Static, so the latest instance's adapter and list replace any earlier ones; the item click
	 * listener reads the adapter through this field.
	 */
	static ChattingRoomAdapter mAdapterChattingRoomList;
	static ListView mListView;
	String mType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.chatting_room_dialog);
		
		Intent intent = getIntent();
		mType = intent.getStringExtra("TYPE");
		
		mListView = (ListView) findViewById(R.id.chatting_room_list);
		
		// list 구분선 삭제
		mListView.setDivider(null);
		
		// Must run after mListView is found, because it attaches the adapter to it.
		setSelectorList();
		
		// 기본값 전달
		intent.putExtra("GROUP_SN", -1);
		intent.putExtra("USN", -1);
		setResult(RESULT_OK, intent);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This intent only carries the result extras; setResult does not start the
				// activity it names.
				Intent intent = new Intent(ChattingRoomDialog.this, ChattingRoomDialog.class);
				intent.putExtra("GROUP_SN", mAdapterChattingRoomList.getItem(position).GroupSn);
				intent.putExtra("USN", mAdapterChattingRoomList.getItem(position).Usn);
				setResult(RESULT_OK, intent);
				
				finish();
			}
		});
	}
	
	public void setSelectorList() {
		ArrayList<SelectorList> arrList = new ArrayList<SelectorList>();
		
		// The adapter is attached while its list is still empty; each later add goes through the
		// adapter, which notifies the ListView.
		mAdapterChattingRoomList = new ChattingRoomAdapter(this, R.layout.chatting_room_list, arrList, mType);
		mListView.setAdapter(mAdapterChattingRoomList);
		
		SelectorList info;
		String room_member_count = "";
		
		// 전체 대화방
		info = new SelectorList(0, 0, getString(R.string.item_shop_107), room_member_count, false, 0, 0);
		mAdapterChattingRoomList.add(info);
		
		ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(this);
		
		for (int i=0; i< family_group.size(); i++) {
			// Counts members whose Status is "C"; a group of 3 members with 2 in status "C" is
			// shown as "(2)".
			int total_count = 0;
			for (int j=0; j<family_group.get(i).FamilyList.size(); j++) {
				if (family_group.get(i).FamilyList.get(j).Status.equals("C")) {
					total_count++;
				}
			}
			
			// 그룹 대화방
			info = new SelectorList(family_group.get(i).GroupSn, 0, family_group.get(i).GroupName, "(" + total_count + ")", false, 0, 0);
			mAdapterChattingRoomList.add(info);
			
			// 멤버별 1:1 채팅방
			for (int j=0; j<family_group.get(i).FamilyList.size(); j++) { 
				if (family_group.get(i).FamilyList.get(j).Status.equals("C")) {
					// Skips the signed-in user, so each one-to-one entry pairs that user with one
					// other member and carries a fixed "(2)" count.
					if (family_group.get(i).FamilyList.get(j).Usn != Auth.getUsn(this)) {
						info = new SelectorList(family_group.get(i).GroupSn, family_group.get(i).FamilyList.get(j).Usn, family_group.get(i).FamilyList.get(j).Name, "(" + 2 + ")", false, 0, 0);
						mAdapterChattingRoomList.add(info);
					}
				}
				
			}
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
