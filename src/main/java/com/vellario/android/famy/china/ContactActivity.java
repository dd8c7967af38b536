/*
 * Shows the phone's address-book contacts as a paged, searchable list, grouped under
 * initial-letter dividers, for inviting people to a family group. onCreate reads the group number,
 * action and message from the Intent, then picks either live search or button-driven search. It
 * then calls setContactList, which resets all list state and loads the first page through
 * setContactListAppend. Later pages load when the user scrolls to the end: MoreListAsyncTask waits
 * one second and then appends the next page on the UI thread. Most state sits in static fields, so
 * every instance of the activity shares it.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactActivity extends Activity {
	static final String MENU_ON = "#795208";
	static final String MENU_TOUCH = "#96680f";
	static final String MENU_OFF = "#795208";
	
	static SharedPreferences mPref;
	
	int mUsn;
	static String mKeyword;
	static int mGroupSn;
	static String mAction;
	static String mMessage;
	
	static GroupInfo mGroupInfo;
	static ArrayList<ContactInfo> mContactRecommendList;
	static ArrayList<ContactInfo> mContactInviteList;
	static ListView mListView;
	static LinearLayout mMoreList;
	
	static int mType;
	static String mListMenu;
	static int mListUsn;
	static int mListLimit;
	static int mScrollState;
	static ContactListAdapter mAdapterContactList;
	
	/**
	 * Turns true once a fetch returns 40 rows or fewer; the scroll listener then stops asking for
	 * more.
	 */
	static boolean mListEnd = false;
	/**
	 * Stays true while a page is being fetched, so the scroll listener cannot start a second
	 * fetch; setContactListAppend clears it when done.
	 */
	static boolean mListOnUpdate = true;
	/**
	 * Initial of the last appended contact; a divider is marked only when the next contact's
	 * initial differs, and this carries across pages.
	 */
	static String mPrevInitial;
	
	/**
	 * Pending delayed page fetch, cancelled before each new listing and in onDestroy so a stale
	 * task cannot append to a fresh list.
	 */
	private MoreListAsyncTask mMoreTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();
		
		mUsn = Auth.getUsn(this);
		mKeyword = null;
		
		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_family);
		
		// 호출 정보 셋팅
		Intent intent = getIntent();
		// Defaults to 0 when no GROUP_SN extra is sent, which skips the group lookup below and
		// leaves mGroupInfo null.
		mGroupSn = intent.getIntExtra("GROUP_SN", 0);
		mAction = intent.getStringExtra("ACTION");
		mMessage = intent.getStringExtra("MESSAGE");
		
		// 초대할 그룹 정보 셋팅
		mGroupInfo = null;
		if(mGroupSn > 0)
		{
			ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(this);
			// The loop does not break, so the last group with a matching GroupSn wins. If none
			// matches, mGroupInfo stays null.
			for(int i=0 ; i<family_group.size() ; i++)
			{
				if(family_group.get(i).GroupSn == mGroupSn)
				{
					mGroupInfo = family_group.get(i);
				}
			}
		}
		
		// Footer row with a progress bar and a text, shown while more pages may follow and reused
		// for the no-result message.
		mMoreList = (LinearLayout) View.inflate(this, R.layout.more_list, null);
		
		mListView = (ListView) findViewById(R.id.family_list);
		mListView.setDividerHeight(3);
		EditText searchBox = (EditText) findViewById(R.id.keyword);
		ImageView btn_search = (ImageView) findViewById(R.id.btn_search);
		
		// 주소록 전화번호 1000개 초과일 경우 검색버튼 노출 및 텍스트 변경 반응 해제
		if(ApiComm.getContactCount(this) <= 1000)
		{
			// In this mode every keystroke re-queries the list, so the separate search button is
			// hidden.
			searchBox.setBackgroundResource(R.drawable.search_bg);
			btn_search.setVisibility(View.GONE);
			
			try
			{
				searchBox.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable arg0) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						try
						{
							mKeyword = s.toString();
							// An empty box lists recommended contacts above all contacts; any
							// other text searches contacts without the recommendations.
							if(mKeyword == null || mKeyword.equals(""))
								setContactList(mUsn, mKeyword, true);
							else
								setContactList(mUsn, mKeyword, false);
						}
						catch(Exception e)
						{
							Log.e("", e.getMessage(), e);
						}
					}
				});
				
				// First load has a null keyword and includes recommendations.
				setContactList(mUsn, mKeyword, true);
			}
			catch(Exception e)
			{
				Log.e("", e.getMessage(), e);
			}
		}
		else
		{
			searchBox.setBackgroundResource(R.drawable.search_bg2);
			btn_search.setVisibility(View.VISIBLE);
			// With a large address book the first load skips recommendations and no keystroke
			// listener is attached; searches run only from the button or the keyboard's search
			// key.
			setContactList(mUsn, mKeyword, false);
		}
		
		// The keyboard's search key hands the search button to CommonUtil.execTouchButton in both
		// modes; returning true consumes every editor action.
		searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					ImageView btn_search = (ImageView) findViewById(R.id.btn_search);
					CommonUtil.execTouchButton(btn_search);
				}
				return true;
			}
		});
		
		// RESULT_OK is set up front, so the caller gets it whenever this activity finishes.
		Intent result = new Intent();
		this.setResult(Activity.RESULT_OK, result);
		
		// 검색 버튼
		btn_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
 	  		public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN tints the icon as press feedback; ACTION_UP clears the tint and
				// searches for the box's current text. Returning true consumes every touch event.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					EditText searchBox = (EditText) findViewById(R.id.keyword);
					setContactList(mUsn, searchBox.getText().toString(), false);
				}
				return true;
 	  		}
 	  	});
	}
	
	/**
	 * Starts a listing from scratch: cancels any pending fetch, installs a fresh empty adapter,
	 * puts the footer into its loading state, optionally adds recommendations, appends the first
	 * page at limit 0 and reinstalls the scroll listener.
	 */
	private void setContactList(int usn, String keyword, boolean is_recommend)
	{
		if (mMoreTask != null) {
			mMoreTask.cancel(false);
			mMoreTask = null;
		}
		mKeyword = keyword;
		mType = 5;
		mListOnUpdate = true;
		mPrevInitial = "";
		
		ArrayList<ContactInfo> arrMyList = new ArrayList<ContactInfo>();
		// The footer is removed and added again before setAdapter, since older ListView versions
		// accept a footer only before an adapter is set.
		if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mMoreList);
		}
		mAdapterContactList = new ContactListAdapter(this, R.layout.find_family_list, arrMyList, mGroupInfo, mAction, mMessage);
		
		if(mListView.getFooterViewsCount() == 0)
		{
			mListView.addFooterView(mMoreList);
		}
		
		resetMoreList();
		
		mListView.setAdapter(mAdapterContactList);
		mListEnd = false;
		// Cleared so the scroll listener's offset math ignores recommendations unless
		// setContactListRecommend fills this list again.
		mContactRecommendList = null;
		
		if(is_recommend)
		{
			setContactListRecommend();
		}
		
		setContactListAppend(mUsn, mKeyword, 0);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fetches the next page only when the last row is visible, more data remains and
				// no fetch is running. A state other than SCROLL_STATE_IDLE means the user is
				// actively scrolling.
				if(firstVisibleItem + visibleItemCount == totalItemCount && mListEnd == false && mListOnUpdate == false && mScrollState != SCROLL_STATE_IDLE)
				{
					// The footer is shown again while the next page loads; setContactListAppend
					// removes it afterwards.
					if(mListView.getFooterViewsCount() == 0)
					{
						mListView.addFooterView(mMoreList);
					}
					
					mListOnUpdate = true;
					
					mListMenu = "friend";
					mListUsn = mUsn;
					
					// mListLimit counts only address-book rows already shown, by subtracting
					// recommendation and invite rows from the adapter count. For example, 3
					// recommendations plus 40 contacts give 43 - 3 = 40, which becomes the next
					// query's limit argument.
					if(mContactRecommendList == null && mContactInviteList == null)
					{
						mListLimit = mAdapterContactList.getCount();
					}
					else if(mContactRecommendList != null && mContactInviteList == null)
					{
						mListLimit = mAdapterContactList.getCount() - mContactRecommendList.size();
					}
					else if(mContactRecommendList == null && mContactInviteList != null)
					{
						mListLimit = mAdapterContactList.getCount() - mContactInviteList.size();
					}
					else
					{
						mListLimit = mAdapterContactList.getCount() - mContactRecommendList.size() - mContactInviteList.size();
					}
					
					// The task waits one second off the UI thread before appending, so the
					// footer's loading state stays visible meanwhile.
					MoreListAsyncTask async = new MoreListAsyncTask();
					mMoreTask = async;
					async.execute();
				}
			}
		});
	}
	
	/**
	 * Puts the recommended contacts at the top of the list. Only the first entry gets a divider,
	 * labeled from a string resource, so the block reads as one titled section; each entry's
	 * fields are changed in place.
	 */
	private void setContactListRecommend()
	{
		mContactRecommendList = ApiComm.getContactRecommendList(this);
		
		for(int i=0 ; i<mContactRecommendList.size() ; i++)
		{
			if(i == 0)
			{
				mContactRecommendList.get(i).Initial = getString(R.string.FindFamilyActivity_0);
				mContactRecommendList.get(i).IsInitialDivider =true;
			}
			else
			{
				mContactRecommendList.get(i).Initial = "";
				mContactRecommendList.get(i).IsInitialDivider = false;
			}
			
			mAdapterContactList.add(mContactRecommendList.get(i));
		}
	}
	
	/**
	 * Fetches contacts matching keyword with the given limit argument and appends at most 40 of
	 * them with initial dividers. It then updates the footer and clears mListOnUpdate. A fetch of
	 * exactly 40 rows counts as the last page; 41 or more marks more to come, but only the first
	 * 40 are shown.
	 */
	private void setContactListAppend(int usn, String keyword, int limit)
	{
		
		ArrayList<ContactInfo> arrMyList = ApiComm.getContactList(this, keyword, limit);
		
		int list_size = 0;
		if(arrMyList.size() <= 40)
		{
			mListEnd = true;
			list_size = arrMyList.size();
		}
		else
		{
			mListEnd = false;
			list_size = 40;
		}
		
		for(int i=0 ; i<list_size ; i++)
		{
			int[] name_unicode = SearchUtils.convertStringToUnicode(arrMyList.get(i).Name);
			// 한글 음절(0xAC00~0xD7A3)의 초성 인덱스
			int tmp = name_unicode[0] - 44032;
			// 588 is 21 medial vowels times 28 finals in the Unicode Hangul syllable block; for
			// example U+B098 (45208) gives 1176 / 588 = 2. The index is only read inside the
			// Hangul range check below.
			int initial_index = tmp / 588;
			
			String char_initial = "";
			boolean is_initial_divider = false;
			
			if(name_unicode[0] >= 44032 && name_unicode[0] <= 55203)
			{
				char_initial = SearchUtils.INITIAL_SOUND[initial_index] + "";
			}
			else
			{
				// Any other first character serves as its own divider label.
				char_initial = SearchUtils.convertUnicodeToChar(name_unicode[0])+ "";
			}
			
			// A page whose first contact shares the previous page's last initial gets no new
			// divider.
			if(mPrevInitial.equals(char_initial))
				is_initial_divider = false;
			else
			{
				is_initial_divider = true;
				mPrevInitial = char_initial;
			}
			
			arrMyList.get(i).Initial = char_initial;
			arrMyList.get(i).IsInitialDivider = is_initial_divider;
			mAdapterContactList.add(arrMyList.get(i));
		}
		
		// An empty adapter means neither recommendations nor contacts, so the footer stays and
		// shows the no-result text in place of the spinner.
		if (mAdapterContactList.getCount() == 0) {
			mListEnd = true;
			ProgressBar more_progress = (ProgressBar) findViewById(R.id.more_list_progress);
			TextView more_txt = (TextView) findViewById(R.id.more_list_text);
			more_txt.setText(getString(R.string.FindFamilyActivity_1));
			more_progress.setVisibility(View.GONE);
		} else {
			// When rows exist the footer is removed whether or not more pages follow; the scroll
			// listener adds it back before the next fetch.
			if (mListEnd) {
				mListView.removeFooterView(mMoreList);
			} else {
				mListView.removeFooterView(mMoreList);
			}
		}
		
		// Cleared last, so the scroll listener can trigger the next page only after this one is in
		// the adapter.
		mListOnUpdate = false;
	}
	
	@Override
	protected void onDestroy() {
		if (mMoreTask != null) {
			mMoreTask.cancel(false);
			mMoreTask = null;
		}
		// The static views are cleared only if they still belong to this instance, since a newer
		// instance may already have replaced them.
		if (mListView != null && mListView.getContext() == this) {
			mListView = null;
			mMoreList = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Puts the footer back into its loading state, with the spinner visible and the loading text
	 * set.
	 */
	public void resetMoreList() {
		ProgressBar more_progress = (ProgressBar) findViewById(R.id.more_list_progress);
		TextView more_txt = (TextView) findViewById(R.id.more_list_text);
		more_txt.setText(getString(R.string.FindFamilyActivity_2));
		more_progress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Adds a one-second delay before each extra page: the background step only sleeps, and the
	 * real load runs in onPostExecute on the UI thread. A task cancelled through mMoreTask never
	 * reaches onPostExecute.
	 */
	private class MoreListAsyncTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			// Reads the static fields at run time, so it uses the values that the scroll listener
			// set before starting this task.
			setContactListAppend(mListUsn, mKeyword, mListLimit);
			super.onPostExecute(result); 
		}
	}
}
