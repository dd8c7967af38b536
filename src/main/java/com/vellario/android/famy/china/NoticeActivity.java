/*
 * Lists notices or help entries, chosen by the TYPE extra, in a ListView that fetches more pages
 * when the user scrolls to the end. setNoticeList builds the adapter and loads the first page on
 * the UI thread. The scroll listener then runs MoreListAsyncTask, whose result passes through
 * appendNoticeList just like the first page. Paging state sits in static fields shared by the
 * listener, the task and appendNoticeList, and mListOnUpdate blocks a second load while one runs.
 * The first notice id of the first page is stored in shared preferences, and notices above it are
 * marked new on the next visit.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class NoticeActivity extends Activity {
	static SharedPreferences mPref;
	ListView mListView;
	LinearLayout mMoreList;
	static int mScrollState;
	NoticeAdapter mAdapterNoticeList;
	/**
	 * mListEnd stops loading once a page of 30 or fewer arrives; mListOnUpdate starts true so no
	 * scroll load can begin before the first page is appended.
	 */
	static boolean mListEnd = false;
	static boolean mListOnUpdate = true;
	static int mUserSeq;
	static int mListLimit;
	static String mMenu;
	/**
	 * Read here before appendNoticeList overwrites the stored value, so notices newer than the
	 * previous visit stay marked new for this whole visit.
	 */
	static int mLastNoticeSeq = 0;
	static int mVersionCode = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CommonUtil.setStrictMode();
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		// TYPE must be present: NOTICE shows notices, and any other value shows the help list.
		mMenu = intent.getStringExtra("TYPE");

		setContentView(R.layout.notice);
		mPref = getSharedPreferences("mypref", Activity.MODE_PRIVATE);
		mLastNoticeSeq = mPref.getInt("LAST_NOTICE_SEQ", 0);
		
		mMoreList = (LinearLayout) View.inflate(NoticeActivity.this, R.layout.more_list, null);		// 리스트뷰 더 보기 버튼 

		mListView = (ListView) findViewById(R.id.notice_list);
		mListView.setDivider(null);
		if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mMoreList);
		}
		mListView.setAdapter(null);
		
		TextView title = (TextView)findViewById(R.id.nLayoutTitle);
		if (mMenu.equals("NOTICE")) {
			title.setText(getString(R.string.NoticeActivity_0));
		} else {
			title.setText(getString(R.string.NoticeActivity_1));
		}
		
		mVersionCode = 0;
		try {
			// versionCode goes with every list request; it stays 0 if the package lookup fails.
			mVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		setNoticeList();
		
		ImageView btn_home = (ImageView)findViewById(R.id.btn_home);
		btn_home.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tints the icon while pressed and clears it on release; returning true consumes
				// the events so the action runs only on ACTION_UP.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000")); 
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000")); 
					// Home replaces the default NONE result with FINISH before closing.
					Intent result = new Intent();
					result.putExtra("ACTION", "FINISH");
					setResult(RESULT_OK, result);
					finish();
				}
				return true;
			}
		});
		
		ImageView btn_setting = (ImageView)findViewById(R.id.btn_setting);
		btn_setting.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000")); 
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000")); 
					// Settings closes the screen, leaving the NONE result set at the end of
					// onCreate.
					finish();
				}
				return true;
			}
		});
		
		// Default result, so closing by back also reports NONE to the caller.
		Intent result = new Intent();
		result.putExtra("ACTION", "NONE");
		setResult(RESULT_OK, result);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}

	/**
	 * Resets the unread notice count, builds an empty adapter behind the loading footer, loads the
	 * first page at offset 0 and installs the paging scroll listener.
	 */
	private void setNoticeList() {
		if (mMenu.equals("NOTICE")) {
			if (ApiComm.getNewsInfo(NoticeActivity.this) != null) {
				NewsInfo new_info = ApiComm.getNewsInfo(NoticeActivity.this);
				new_info.NoticeCnt = 0;
				ApiComm.setNewsInfo(NoticeActivity.this, new_info);
			}
		}
		
		ArrayList<NoticeList> arrNoticeList = new ArrayList<NoticeList>();
		
		if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mMoreList);
		}
		mAdapterNoticeList = new NoticeAdapter(NoticeActivity.this, this, R.layout.notice_list, arrNoticeList);
		if (mListView.getFooterViewsCount() == 0) {
			// The footer is added before setAdapter, since older Android versions throw when
			// addFooterView follows it.
			mListView.addFooterView(mMoreList);
		}
		resetMoreList();			// 더보기 버튼 초기화 (더보기 버튼 초기 나오도록)
		mListEnd = false;
		mListView.setAdapter(mAdapterNoticeList);
		setNoticeAppendList(0);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int visibleItem, int visibleItemCount, int totalItemCount) {
				// A load starts only when the last row is visible, more pages remain, no load is
				// running and the list is actually scrolling; the idle check keeps layout passes
				// from starting one.
				if (((visibleItem + visibleItemCount) == totalItemCount) && !mListEnd && !mListOnUpdate) {
					if (mScrollState != SCROLL_STATE_IDLE) {
						if (mListView.getFooterViewsCount() == 0) {
							mListView.addFooterView(mMoreList);
						}
						mListOnUpdate = true;
						// The adapter count becomes the next offset: after one full page of 30
						// rows the next request uses limit 30.
						mListLimit = mAdapterNoticeList.getCount();
						MoreListAsyncTask async_m = new MoreListAsyncTask();
						async_m.execute();
					}
				}
			}				
		});
	}
	
	private void setNoticeAppendList(int limit) {
		ArrayList<NoticeList> arrMyList = new ArrayList<NoticeList>();
		if (mMenu.equals("NOTICE")) {
			arrMyList = ApiComm.getNoticeList(this, "NOTICE", limit, mVersionCode);
		} else {
			arrMyList = ApiComm.getNoticeList(this, "HELP", limit, mVersionCode);
		}
		appendNoticeList(limit, arrMyList);
	}

	private void appendNoticeList(int limit, ArrayList<NoticeList> arrMyList) {
		int list_size;
		// More than 30 results means more remain, so only the first 30 are shown; e.g. 31 results
		// show 30 and the next request starts at offset 30. 30 or fewer ends paging.
		if (arrMyList.size() <= 30) {
			mListEnd = true;
			list_size = arrMyList.size();
		} else {
			mListEnd = false;
			list_size = 30;
		}
		
		for (int i=0; i<list_size; i++) {
			NoticeList info = arrMyList.get(i);
			// A notice is new when its id is above the id stored on the previous visit.
			if (mLastNoticeSeq < info.NoticeId) {
				info.IsNew = true;
			} else {
				info.IsNew = false;
			}
			mAdapterNoticeList.add(info);
			// Only on the first NOTICE page does the first row's id become the new stored
			// last-seen id.
			if (i == 0 && limit == 0 && mMenu.equals("NOTICE")) {
				SharedPreferences.Editor pref_e = mPref.edit();
				pref_e.putInt("LAST_NOTICE_SEQ", arrMyList.get(i).NoticeId);
				pref_e.commit();				
			}
		}
		// With no rows at all the footer stays, showing the empty-list text without a spinner.
		if (mAdapterNoticeList.getCount() == 0) {
			mListEnd = true;
			ProgressBar more_progress = (ProgressBar)findViewById(R.id.more_list_progress);
			TextView more_txt = (TextView)findViewById(R.id.more_list_text);
			more_txt.setText(getString(R.string.NoticeActivity_2));
			more_progress.setVisibility(View.GONE);
		} else {
			// Once rows exist the footer is removed in either case; the scroll listener adds it
			// back before the next load.
			if (mListEnd) {
				mListView.removeFooterView(mMoreList);
			} else {
				mListView.removeFooterView(mMoreList);
			}
		}
			
		// Clears the busy flag so the scroll listener may start the next page.
		mListOnUpdate = false;
	}

	/**
	 * Restores the footer's loading text and spinner, which an earlier empty result may have
	 * replaced.
	 */
	public void resetMoreList() {
		ProgressBar more_progress = (ProgressBar)findViewById(R.id.more_list_progress);
		TextView more_txt = (TextView)findViewById(R.id.more_list_text);
		
		more_txt.setText(getString(R.string.NoticeActivity_3));
		more_progress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fetches the next page off the UI thread after a one-second pause, then appends it in
	 * onPostExecute on the UI thread; the list travels in mMoreItems and the returned array is
	 * null.
	 */
	private class MoreListAsyncTask extends AsyncTask<Void, Void, String[]> {
		private ArrayList<NoticeList> mMoreItems;

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a long-running task
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// mListLimit is the offset captured by the scroll listener before execute.
			mMoreItems = ApiComm.getNoticeList(NoticeActivity.this, mMenu.equals("NOTICE") ? "NOTICE" : "HELP", mListLimit, mVersionCode);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Appending through appendNoticeList applies the 30-row rule, the new markers and the
			// busy-flag reset as for the first page.
			if (mMenu.equals("NOTICE")) {
				appendNoticeList(mListLimit, mMoreItems);
			} else if (mMenu.equals("HELP")) {
				appendNoticeList(mListLimit, mMoreItems);
			}
			super.onPostExecute(result);
		}
	}
}
