/*
 * Shows a paged list of location requests, filling in each request's group name and member name,
 * image and path from the family group data. onCreate loads the first page synchronously. A scroll
 * listener then fetches each further page on a background task once the last row comes into view
 * while the user is scrolling. Static flags mListOnUpdate and mListEnd keep loads from overlapping
 * and stop them after a short page. After each page the current row count is saved as
 * NEW_REQUEST_LOCATION.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class LocationConfirmActivity extends Activity{
	static final String MENU_ON = "#795208";
	static final String MENU_OFF = "#795208";
	static final String MENU_TOUCH = "#96680f";
	
    static SharedPreferences mPref;
    
	static int mType;
	static String mMenu;
	/**
	 * True while a page is loading; the scroll listener starts no new load until
	 * showConfirmListAppend clears it.
	 */
	static boolean mListOnUpdate = true;
	
	int mUsn;
	
	static String mListMenu;
	static int mListUsn;
	static int mListLimit;
	static boolean mListEnd = false;
	static int mScrollState;
	
	LocationConfirmAdapter mAdapterLocationConfirmList;
	ListView mListView;
	LinearLayout mMoreList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CommonUtil.setStrictMode();

		mUsn = Auth.getUsn(this);
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_confirm);
		
		//리스트 스크롤 객체 생성
		mMoreList = (LinearLayout)View.inflate(this, R.layout.more_list, null); 
		
		mListView = (ListView) findViewById(R.id.popup_list);
		mListView.setDivider(null);

		setConfirmList(mUsn);
	}
	
	private void setConfirmList(int usn) {
		mType = 5;
		
		mListOnUpdate = true;
		
		ArrayList<RequestInfo> arrMyList = new ArrayList<RequestInfo>();
		// The footer shows loading progress; removing any old one and adding it once before
		// setAdapter keeps a single footer in place.
		if(mListView.getFooterViewsCount() > 0){
			mListView.removeFooterView(mMoreList);
		}
		
		mAdapterLocationConfirmList = new LocationConfirmAdapter(this, R.layout.location_confirm_list, arrMyList);
		if(mListView.getFooterViewsCount() == 0){
			mListView.addFooterView(mMoreList);
		}
		resetMoreList();
		
		mListView.setAdapter(mAdapterLocationConfirmList);

		mListEnd = false;
		setConfirmListAppend(mUsn, 0);

		//스크롤 업데이트
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Triggers when the last row, counting the footer, is visible, more pages may
				// exist, no load is running and the list is not idle. Example: first 3 plus 7
				// visible of 10 total starts a load.
				if (firstVisibleItem + visibleItemCount == totalItemCount && !mListEnd && !mListOnUpdate && mScrollState != SCROLL_STATE_IDLE) {
					if(mListView.getFooterViewsCount() == 0){
						mListView.addFooterView(mMoreList);
					}
					mListOnUpdate = true;
					
					mListMenu = "friend";
					mListUsn = mUsn;
					// The number of rows already shown becomes the offset passed to the next
					// request.
					mListLimit = mAdapterLocationConfirmList.getCount();

					//호출하는 부분
					MoreListAsyncTask async = new MoreListAsyncTask();
					async.execute();
				}
			}
		});
	}

	private void setConfirmListAppend(int usn, int limit) {
		
		ArrayList<RequestInfo> arrMyList = ApiComm.getRequestLocationList(this, limit);
		
		ArrayList<GroupInfo> arrFamlist = ApiComm.getFamilyGroup(this);
		
		showConfirmListAppend(arrMyList, arrFamlist);
	}

	private void showConfirmListAppend(ArrayList<RequestInfo> arrMyList, ArrayList<GroupInfo> arrFamlist) {
		int list_size = 0;
		// A page of up to 50 rows ends paging; with more, only the first 50 are added and paging
		// continues. Example: 73 results add 50 and leave mListEnd false; 30 results add all 30
		// and set it true.
		if(arrMyList.size() <= 50){ //50개 이상일 경우 50개로 한정 함
			mListEnd = true;
			list_size = arrMyList.size();
		}else{
			mListEnd = false;
			list_size = 50;
		}

		for(int i = 0; i < list_size; i ++){
			RequestInfo myinfo = arrMyList.get(i);
			// Matches by group number, then by user number inside that group; requests with no
			// match keep their own fields.
			for(int j = 0; j < arrFamlist.size(); j++){
				if(arrFamlist.get(j).GroupSn == myinfo.GroupSn){
					myinfo.GroupName = arrFamlist.get(j).GroupName;
					
					for(int k = 0; k < arrFamlist.get(j).FamilyList.size(); k++){
						if(arrFamlist.get(j).FamilyList.get(k).Usn == myinfo.Usn){
							myinfo.Name = arrFamlist.get(j).FamilyList.get(k).Name;
							myinfo.ImgName = arrFamlist.get(j).FamilyList.get(k).ImgName;
							myinfo.Path = arrFamlist.get(j).FamilyList.get(k).Path;
						}
					}
				}
			}

			if(myinfo != null){
				mAdapterLocationConfirmList.add(myinfo);
			}
		}


		//new location count 보관
		mPref = getSharedPreferences("mypref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPref.edit();
		edit.putInt("NEW_REQUEST_LOCATION", mAdapterLocationConfirmList.getCount());
		edit.commit();
		
		// With no rows, paging ends and the footer stays as an end message with the spinner
		// hidden.
		if(mAdapterLocationConfirmList.getCount() == 0) {
			mListEnd = true;
			ProgressBar more_progress  = (ProgressBar)findViewById(R.id.more_list_progress);
			TextView more_txt  = (TextView)findViewById(R.id.more_list_text);
			more_txt.setText(getString(R.string.LocationConfirmActivity_0));
			more_progress.setVisibility(View.GONE);
		}else{
			if(mListEnd){
				mListView.removeFooterView(mMoreList);
			}else{
				mListView.removeFooterView(mMoreList);
			}
		}
		mListOnUpdate = false;
	}

	public void resetMoreList() {
		ProgressBar more_progress  = (ProgressBar)findViewById(R.id.more_list_progress);
		TextView more_txt  = (TextView)findViewById(R.id.more_list_text);
		more_txt.setText(getString(R.string.LocationConfirmActivity_1));
		more_progress.setVisibility(View.VISIBLE);
	}
	
	//스크롤 업데이트
	private class MoreListAsyncTask extends AsyncTask<Void, Void, String[]> {
		ArrayList<RequestInfo> mReqList;
		ArrayList<GroupInfo> mGroupList;

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Waits 2000 ms, then fetches both lists off the main thread; onPostExecute
				// appends them on the main thread.
				Thread.sleep(2000);
			} catch (InterruptedException e) {}
			mReqList = ApiComm.getRequestLocationList(LocationConfirmActivity.this, mListLimit);
			mGroupList = ApiComm.getFamilyGroup(LocationConfirmActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			showConfirmListAppend(mReqList, mGroupList);

			super.onPostExecute(result);
		}//doInBackground메소드 실행한 후 결과를 메인 스레드에서 결과 반환
    }
}
