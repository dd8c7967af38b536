/*
 * Shows a searchable list of phone contacts for adding family members, with optional invite rows
 * per family group and a recommended block placed ahead of the contacts. onCreate chooses the
 * search mode from the contact count and wires the search box and button to setContactList, which
 * rebuilds the adapter, adds the chosen blocks and appends the first page of contacts. Scrolling
 * to the footer starts a MoreListAsyncTask, which waits a second and then calls
 * setContactListAppend for the next page. Almost all state is held in static fields that the
 * anonymous listeners and the task read, so every instance of the activity shares it.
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

public class FindFamilyActivity extends Activity {
	static final String MENU_OFF	= "#795208";
	static final String MENU_ON		= "#795208";
	static final String MENU_TOUCH	= "#96680f";
	
	static int		mType;
	
	int				mUsn;
	static int		mGroupSn;
	static String	mMenu;
	static String	mKeyword;
	
	static GroupInfo mGroupInfo;
	
	static SharedPreferences		mPref;
	
	/**
	 * Rows added by setContactListInvite and setContactListRecommend, or null when that block was
	 * not loaded; the scroll listener subtracts only the non-null ones when it computes the next
	 * page's offset.
	 */
	static ArrayList<ContactInfo>	mContactInviteList;
	static ArrayList<ContactInfo>	mContactRecommendList;
	static FindFamilyAdapter	mAdapterFindFamilyList;
	
	static int			mListLimit;
	static String		mListMenu;
	static int			mListUsn;
	
	static ListView				mListView;
	static LinearLayout			mMoreList;
	/**
	 * mListEnd stops paging once a page brings 40 or fewer contacts; mListOnUpdate blocks a second
	 * load while one is pending and starts true, so no scroll load can run before the first page.
	 */
	static boolean 				mListEnd			= false; 
	static boolean 				mListOnUpdate		= true; 
	/**
	 * Initial of the last appended contact, kept across pages so a page that continues the same
	 * initial does not repeat its divider.
	 */
	static String				mPrevInitial;
	
	/**
	 * Last state from onScrollStateChanged; paging only fires while the list is not idle.
	 */
	static int    				mScrollState;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	CommonUtil.setStrictMode();
        
		// get usn 
    	mUsn = Auth.getUsn(this);
    	
    	// Static, so it is cleared here rather than carried over from an earlier instance.
    	mKeyword = null;

    	// requestFeature must run before setContentView, or the platform throws.
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.find_family);
        
        // 0 when the caller passes no GROUP_SN.
        mGroupSn = getIntent().getIntExtra("GROUP_SN", 0);
        
        ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(this);
        
        // Picks the group whose GroupSn matches; if none does, the static mGroupInfo keeps its
        // earlier value, which is null on first use, and setContactList hands that value to the
        // adapter.
        for(int i=0; i<family_group.size(); i++) {
        	if (family_group.get(i).GroupSn == mGroupSn) mGroupInfo = family_group.get(i);
        }
        
        // Footer holding a progress bar and text; setContactList and the scroll listener add or
        // remove it.
        mMoreList = (LinearLayout)View.inflate(this, R.layout.more_list, null);
	   	
    	mListView = (ListView) this.findViewById(R.id.family_list);
    	mListView.setDividerHeight(3);
    	
        EditText	searchBox   	= (EditText)  this.findViewById(R.id.keyword);
        ImageView	btn_search    	= (ImageView) this.findViewById(R.id.btn_search);
        
        // Set Contact Invite & Recommend 
        if (ApiComm.getContactCount(this) <= 1000) {
            // Reached with at most 1000 contacts: search runs live on each keystroke, so the
            // search button is hidden.
            searchBox.setBackgroundResource(R.drawable.search_bg);    
            btn_search.setVisibility(View.GONE);
            
        	try {
    	  		searchBox.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable arg0) {
						
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						try {
							// get search keyword
							mKeyword = s.toString();
							
							// An empty box brings back the invite and recommend rows; any text
							// shows only matching contacts.
							if(mKeyword == null || mKeyword.equals("")) {
								setContactList(mUsn, mKeyword, true, true);
							}
							else {
								setContactList(mUsn, mKeyword, false, false);
							}
							
						} 
						catch (Exception e) {
							Log.e("", e.getMessage(), e);
					   	}
					}
	            });
				
	        	setContactList(mUsn, mKeyword, true, true);
        		
        	} 
    		catch (Exception e) {
    			Log.e("", e.getMessage(), e);
    	   	}
    	}
        else {
            // Above 1000 contacts there is no live search: the first list shows invite rows only,
            // and each query waits for the button or the keyboard's search action.
            searchBox.setBackgroundResource(R.drawable.search_bg2);    
            btn_search.setVisibility(View.VISIBLE);
            
            setContactList(mUsn, mKeyword, false, true);
        }
    	
    	searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    	searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    			@Override
    			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    			// The keyboard's search action is forwarded to the search button through
	    			// CommonUtil.execTouchButton; true is returned for every action, so the editor
	    			// never handles one itself.
	    			if(actionId == EditorInfo.IME_ACTION_SEARCH) {	    		
	    				// Button Effect & Search
	    				ImageView btn_search = (ImageView) FindFamilyActivity.this.findViewById(R.id.btn_search);
	    				CommonUtil.execTouchButton(btn_search);
	    			}
	    			
	    			return true;
    			}
    		}
    	);
    	
    	// Set up front, so the caller receives RESULT_OK however the activity is left.
    	Intent result = new Intent();
    	setResult(RESULT_OK, result);
    	
        btn_search.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// Pressing tints the button with a translucent dark filter; releasing clears the
				// tint and searches the box's current text without invite or recommend rows.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
					((ImageView)view).setColorFilter(Color.parseColor("#30000000"));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)view).setColorFilter(Color.parseColor("#00000000"));

					EditText searchBox = (EditText)  findViewById(R.id.keyword);
					String searchStr = searchBox.getText().toString();
					
					setContactList(mUsn, searchStr, false, false);
				}
				
			return true;
			}
        });
    }
    
    /**
     * Rebuilds the list in a fixed order: a new empty adapter, footer reset, paging flags cleared,
     * then invite rows, recommend rows and the first contact page. The scroll listener depends on
     * this order, since it subtracts both block sizes from the adapter count to find how many
     * contacts are already shown.
     */
    private void setContactList(int usn, String keyword, boolean is_recommend, boolean is_invite) {
        mKeyword = keyword;
        mType = 5;
        
        // Holds off scroll loads until setContactListAppend finishes; the empty mPrevInitial makes
        // the first contact open a divider.
        mListOnUpdate = true;
        mPrevInitial = "";
        
        ArrayList<ContactInfo> arrMyList = new ArrayList<ContactInfo>();
        
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mMoreList);
        }
        
    	mAdapterFindFamilyList = new FindFamilyAdapter(this, this, R.layout.find_family_list, arrMyList, mGroupInfo);
    	
    	// add footer view
    	if (mListView.getFooterViewsCount() == 0) mListView.addFooterView(mMoreList);
    	// Restores the loading text and spinner, which setContactListAppend replaces with a
    	// message when the list stays empty.
    	resetMoreList();
    	
    	mListView.setAdapter(mAdapterFindFamilyList);
    	mListEnd = false;
    	// Nulled so that blocks this call skips are not subtracted from the paging offset.
    	mContactInviteList = null;
    	mContactRecommendList = null;
		
    	if (is_invite) setContactListInvite();   	
        if (is_recommend) setContactListRecommend();

    	// Set Contact Append
    	setContactListAppend(mUsn, mKeyword, 0);

    	mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {				
				mScrollState  = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible (the footer counts in totalItemCount), more
				// pages remain, no load is pending and the user is scrolling.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && !mListEnd && !mListOnUpdate && (mScrollState != SCROLL_STATE_IDLE)) {
					if(mListView.getFooterViewsCount() == 0) {
		        		mListView.addFooterView(mMoreList);
		        	}
					
					mListOnUpdate  = true;
					mListMenu = "friend";
					mListUsn = mUsn;
					
					// mListLimit is the number of contact rows already shown. Example: 3 invite
					// rows, 5 recommended and 40 contacts give 48 - 5 - 3 = 40, which becomes the
					// limit of the next getContactList call.
					if(mContactRecommendList == null && mContactInviteList == null) mListLimit = mAdapterFindFamilyList.getCount();
					else {
						if(mContactRecommendList != null && mContactInviteList == null) 
							mListLimit = mAdapterFindFamilyList.getCount() - mContactRecommendList.size(); 
						else if(mContactRecommendList == null && mContactInviteList != null) 
							mListLimit = mAdapterFindFamilyList.getCount() - mContactInviteList.size(); 
						else 
							mListLimit = mAdapterFindFamilyList.getCount() - mContactRecommendList.size() - mContactInviteList.size(); 
					}
					
					MoreListAsyncTask async = new MoreListAsyncTask();
					async.execute();
				}
			}
    	});
    }
    
    /**
     * Adds one row per family group, built from its GroupSn and GroupName.
     */
    private void setContactListInvite() {
        mContactInviteList 	= new ArrayList<ContactInfo>();
        
        ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(this);
        
        for(int i=0; i<family_group.size(); i++) {
			ContactInfo info = new ContactInfo(0, family_group.get(i).GroupSn, family_group.get(i).GroupName, "", 0, false, "", "", family_group.get(i).GroupName, true, false);
			mContactInviteList.add(info);
			
			mAdapterFindFamilyList.add(info);
        }
    }
    
    /**
     * Only the first recommended row gets the heading text and the divider flag, so the whole
     * block sits under one heading.
     */
    private void setContactListRecommend() {
        mContactRecommendList = ApiComm.getContactRecommendList(this);
                
        for(int i=0; i<mContactRecommendList.size(); i++) {
        	if(i == 0) {
        		mContactRecommendList.get(i).Initial  = getString(R.string.FindFamilyActivity_0);
            	mContactRecommendList.get(i).IsInitialDivider = true;
        	}
        	else {
        		mContactRecommendList.get(i).Initial  = "";
            	mContactRecommendList.get(i).IsInitialDivider = false;
        	}
        	
        	mAdapterFindFamilyList.add(mContactRecommendList.get(i));
        }
    }
    
    /**
     * Fetches contacts for the keyword and limit, appends at most 40 of them and decides whether
     * more pages remain. Example: 41 returned gives 40 appended and mListEnd false; 40 or fewer
     * are all appended and set mListEnd true.
     */
    private void setContactListAppend(int usn, String keyword, int limit) {
    	ArrayList<ContactInfo> arrMyList = new ArrayList<ContactInfo>();
    	
    	// get contact list
        arrMyList = ApiComm.getContactList(this, keyword, limit);
    	
        boolean 	is_initial_divider = true;
        
        String 		char_initial;

        // loop count 
    	int 		list_size;

    	if(arrMyList.size() <= 40) {
    		mListEnd = true;
    		list_size = arrMyList.size();
    	}
    	else {
    		mListEnd = false;
    		list_size = 40;
    	}

    	for (int i = 0; i < list_size; i++) {
            // get name unicode array 
            int[] name_unicode	= SearchUtils.convertStringToUnicode(arrMyList.get(i).Name);
            // A Hangul syllable from U+AC00 to U+D7A3 has 21 × 28 = 588 code points per initial
            // consonant, so dividing the offset by 588 gives the initial's index; U+B098, for
            // example, gives an offset of 1176 and index 2. Other characters use their own first
            // character, and for them the computed index goes unused.
            int tmp				= (name_unicode[0] - 0xAC00);
            int initial_index	= (tmp / (21 * 28));

            if((0xAC00 <= name_unicode[0]) && (name_unicode[0] <= 0xD7A3))
            	char_initial = SearchUtils.INITIAL_SOUND[initial_index] + "";
            else 
            	char_initial = SearchUtils.convertUnicodeToChar(name_unicode[0]) + "";

            // divide initial character
            if(mPrevInitial.equals(char_initial)) is_initial_divider = false;
            else {
            	// A new initial opens a divider row and becomes the value later rows compare
            	// against.
            	is_initial_divider = true;
            	mPrevInitial = char_initial;
            }

            arrMyList.get(i).Initial			= char_initial;
        	arrMyList.get(i).IsInitialDivider 	= is_initial_divider;
    		
    		mAdapterFindFamilyList.add(arrMyList.get(i));
        }
    	
    	// With no rows at all, paging ends and the footer stays, showing the no-results text and
    	// no spinner.
    	if(mAdapterFindFamilyList.getCount() == 0) {
    		mListEnd = true;
    		ProgressBar more_progress = (ProgressBar) findViewById(R.id.more_list_progress);
    		TextView	more_txt 	  = (TextView)    findViewById(R.id.more_list_text);

    		more_txt.setText(getString(R.string.FindFamilyActivity_1));
    		more_progress.setVisibility(View.GONE);
    	}
    	else {
    		// The scroll listener adds the footer back before it loads another page.
    		if(mListEnd) {
    			mListView.removeFooterView(mMoreList);
    		}
    		else {
    			mListView.removeFooterView(mMoreList);
    		}
    	}
		mListOnUpdate  = false;
    }
    
    private class MoreListAsyncTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Captured when the task is created; if setContactList swaps in a new adapter before the
		 * task ends, the append is skipped, so an old page never lands in the new list.
		 */
		private final FindFamilyAdapter mTaskAdapter = mAdapterFindFamilyList;
		
		@Override
		protected String[] doInBackground(Void... param) {
			try {
				// The background step only waits one second so the footer spinner can show;
				// nothing is fetched here.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
	    	// Runs on the UI thread, where changing the adapter is allowed.
	    	if (mTaskAdapter == mAdapterFindFamilyList) setContactListAppend(mListUsn, mKeyword, mListLimit);
			super.onPostExecute(result);
		}
	}
    
    /**
     * Puts the footer back in its loading state, with the loading text and a visible spinner.
     */
    public void resetMoreList() {
		ProgressBar more_progress = (ProgressBar) findViewById(R.id.more_list_progress);
		TextView	more_txt 	  = (TextView)    findViewById(R.id.more_list_text);

		more_txt.setText(getString(R.string.FindFamilyActivity_2));
		more_progress.setVisibility(View.VISIBLE);
    }
}
