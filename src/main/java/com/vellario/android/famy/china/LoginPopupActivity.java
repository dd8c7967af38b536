/*
 * Shows login notice popups one at a time in a WebView, with arrows to cycle through them and a
 * checkbox to hide the current one. On first use, when ApiComm holds no popup list, "POPUP"
 * notices for the app's version code are fetched, filtered by setLoginPopupList against the
 * "mypref" SharedPreferences, and stored back in ApiComm. The index mSelected is shared by goLeft,
 * goRight, setNoPopupCheckBox and the checkbox listener. A hide choice is saved as a yyyy-MM-dd
 * date under LOGIN_POPUP_NEVER_<id> or LOGIN_POPUP_TODAY_<id>, depending on the notice's
 * SystemType.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

@SuppressLint({ "SimpleDateFormat", "SetJavaScriptEnabled", "JavascriptInterface" })
public class LoginPopupActivity extends Activity {
	
	//구성
	int mSelected = 0;
	CheckBox mNoPopupCheck;
	WebView mContent;
	WebSettings mWebViewSet;
	ArrayList<NoticeList> mLoginPopupList;
	static SharedPreferences mPref;
	ProgressDialog mProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		//스트릭트 모드 실행
		CommonUtil.setStrictMode();

		//기본 설정
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.login_popup);  
	    
	    //버전
    	int version_code = 0;
		try {
			// If the package lookup fails, version_code stays 0 and 0 is sent to getNoticeList.
			version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	    
	    
		//공유 설정
		mPref = getSharedPreferences("mypref", Activity.MODE_PRIVATE);
		
		//컴포넌트 초기화
		mNoPopupCheck = (CheckBox) findViewById(R.id.NoPopupCheck);
		ArrayList<NoticeList> arr_popup_list = new ArrayList<NoticeList>();
		// Filtering runs only while ApiComm has no cached list. Once a list is cached, hide
		// choices made later leave its entries in place until that cache is replaced.
		if(ApiComm.getLoginPopupList(LoginPopupActivity.this) == null) {
			
			//메시지 가져오기
			ArrayList<NoticeList> arr_notice_list = ApiComm.getNoticeList(LoginPopupActivity.this, "POPUP", 0, version_code);
			ArrayList<NoticeList> arr_login_list = setLoginPopupList(arr_notice_list);
			ApiComm.setLoginPopupList(LoginPopupActivity.this, arr_login_list);
		} else {
			ApiComm.getLoginPopupList(LoginPopupActivity.this);
		}
		
		
	    //메시지 설정
	    mContent = (WebView) findViewById(R.id.content);
		mLoginPopupList = ApiComm.getLoginPopupList(LoginPopupActivity.this);
		// With an empty list the WebView is never set up or loaded. goLeft, goRight and the
		// checkbox listener also check the size, so they do nothing.
		if(mLoginPopupList.size() > 0) {
	        mWebViewSet = mContent.getSettings();
	        // The page is given a bridge object under the JavaScript name "webScript" before
	        // scripts are enabled.
	        mContent.addJavascriptInterface(new JavaScriptInterface(LoginPopupActivity.this, LoginPopupActivity.this, mContent, "https://api.notice-host.example"), "webScript");
	        mWebViewSet.setJavaScriptEnabled(true);  
			if(mLoginPopupList.size() > 1) {
				Random rnd_idx = new Random();
				// With several popups the starting one is random; for example, 3 entries give an
				// index of 0, 1 or 2.
				mSelected = rnd_idx.nextInt(mLoginPopupList.size());
			} else {
				mSelected = 0;
			}
			// The checkbox is synced to the chosen popup before its page loads. The change
			// listener is registered further down, so this first setChecked writes nothing to
			// preferences.
			setNoPopupCheckBox(mSelected);	
	        String notice_url = "https://api.notice-host.example/notice_view.php?notice_id=" + mLoginPopupList.get(mSelected).NoticeId;
			mContent.loadUrl(notice_url);
		}
	 
		//오른쪽 이동
		ImageView arrow_right = (ImageView) findViewById(R.id.arrow_right);		
		arrow_right.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ImageView btn_bg = (ImageView) v;
					btn_bg.setColorFilter(Color.parseColor("#30000000"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ImageView btn_bg = (ImageView) v;
					btn_bg.setColorFilter(Color.parseColor("#00000000"));	
					goRight();						
				}
				return true;
			}
		});		
		
		//왼쪽 이동
		ImageView arrow_left = (ImageView) findViewById(R.id.arrow_left);		
		arrow_left.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ImageView btn_bg = (ImageView) v;
					btn_bg.setColorFilter(Color.parseColor("#30000000"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ImageView btn_bg = (ImageView) v;
					btn_bg.setColorFilter(Color.parseColor("#00000000"));		
					goLeft();
				}
				return true;
			}
		});			
		
		//팝업안보기 OnCheckedChange Listener
		mNoPopupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking stores today's date under the popup's NEVER or TODAY key, and
				// unchecking stores an empty string. setChecked in setNoPopupCheckBox also fires
				// this listener when the box state changes, and mSelected already points at the
				// new popup by then, so its key is rewritten too.
				SharedPreferences.Editor edit = mPref.edit();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String reg_date = sdf.format(new Date()); 
				if(mLoginPopupList.size() > 0) {
					if(isChecked) {
						if(mLoginPopupList.get(mSelected).SystemType.equals("NEVER")) {
							edit.putString("LOGIN_POPUP_NEVER_"+mLoginPopupList.get(mSelected).NoticeId, reg_date);
							edit.commit();		
						} else {
							edit.putString("LOGIN_POPUP_TODAY_"+mLoginPopupList.get(mSelected).NoticeId, reg_date);	
							edit.commit();		
						}
					} else {
						if(mLoginPopupList.get(mSelected).SystemType.equals("NEVER")) {
							edit.putString("LOGIN_POPUP_NEVER_"+mLoginPopupList.get(mSelected).NoticeId, "");
							edit.commit();		
						} else {
							edit.putString("LOGIN_POPUP_TODAY_"+mLoginPopupList.get(mSelected).NoticeId, "");	
							edit.commit();		
						}
					}
				}
			}
		});		
		
		//닫기 버튼
		TextView btn_close = (TextView) findViewById(R.id.btn_close);
		btn_close.setClickable(true);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
	
				// The dialog stays up while a 100 ms background wait runs. The activity then
				// finishes with the slide animation on the UI thread, and onDestroy dismisses the
				// dialog.
				mProgressDialog = ProgressDialog.show(LoginPopupActivity.this, null, getString(R.string.IntroActivity_0));
				//백그라운드 스레드
				class doAsyncTask extends AsyncTask<Void, Void, String[]> {

					@Override
					protected String[] doInBackground(Void... params) {
						try {
							Thread.sleep(100);
						} catch(InterruptedException e) {
							
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(String[] result){
						//액티비티 종료
						LoginPopupActivity.this.finish();
						LoginPopupActivity.this.overridePendingTransition(R.anim.leftin, R.anim.leftout);
					}
				}
				doAsyncTask task = new doAsyncTask();
				task.execute();			
			}
		});				
		

	} //end onCreate
	
	//왼쪽 이동
	public void goLeft() {
		// Wraps around to the end: with 3 popups, moving left from index 0 goes to index 2.
		if(mLoginPopupList.size() > 0) {
			int next = 0;
			if(mSelected > 0) {
				next = mSelected-1;
			} else {
				next = mLoginPopupList.size()-1;
			}
			// mSelected is updated before setNoPopupCheckBox so that the checkbox listener it may
			// trigger writes to the new popup's key.
			mSelected = next;
			setNoPopupCheckBox(next);	
			String notice_url = "https://api.notice-host.example/notice_view.php?notice_id=" + mLoginPopupList.get(next).NoticeId;
			mContent.loadUrl(notice_url);
		}
	}
	
	//오른쪽 이동
	public void goRight() {
		// Wraps around to the start: with 3 popups, moving right from index 2 goes to index 0.
		if(mLoginPopupList.size() > 0) {
			int next = 0;
			if(mSelected < mLoginPopupList.size()-1) {
				next = mSelected+1;
			} else {
				next = 0;
			} 
			mSelected = next;
			setNoPopupCheckBox(next);			
			String notice_url = "https://api.notice-host.example/notice_view.php?notice_id=" + mLoginPopupList.get(next).NoticeId;
			mContent.loadUrl(notice_url);
		} 
	}
	
	
	//다시보지않기 설정
	public void setNoPopupCheckBox(int index) {
		// For a NEVER popup the box is checked when any non-empty value is stored. For other
		// popups it is checked only when the stored value equals today's yyyy-MM-dd string, so a
		// hide-for-today choice no longer shows as checked on the next day.
		if(mLoginPopupList.get(index).SystemType.equals("NEVER")) {
			mNoPopupCheck.setText(getString(R.string.IntroActivity_1));
			mNoPopupCheck.setChecked(!mPref.getString("LOGIN_POPUP_NEVER_"+mLoginPopupList.get(index).NoticeId, "").equals(""));
		} else {
			mNoPopupCheck.setText(getString(R.string.IntroActivity_2));
			mNoPopupCheck.setChecked(new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(mPref.getString("LOGIN_POPUP_TODAY_"+mLoginPopupList.get(index).NoticeId, "")));
		}
	}
	
	//표시할 로그인 팝업 목록 선별
	public ArrayList<NoticeList> setLoginPopupList(ArrayList<NoticeList> notice_list) {
		// NEVER notices are kept only when nothing is stored under their NEVER key. All other
		// notices are kept only when CommonUtil.compareDateString returns 0 for today's date
		// against their stored TODAY value.
		ArrayList<NoticeList> arr_list = new ArrayList<NoticeList>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String reg_date = sdf.format(new Date());
		for(int i=0;i<notice_list.size();i++) {
			if(notice_list.get(i).SystemType.equals("NEVER")) {
				if(mPref.getString("LOGIN_POPUP_NEVER_"+notice_list.get(i).NoticeId, "").equals("")) {
					arr_list.add(notice_list.get(i));
				}
			} else {
				String next_display = mPref.getString("LOGIN_POPUP_TODAY_"+notice_list.get(i).NoticeId, "");
				if(CommonUtil.compareDateString(reg_date, next_display, 0) == 0) {
					arr_list.add(notice_list.get(i));
				}
			}
		}
		return arr_list;
	}	
	
 	@Override
 	protected void onDestroy() {
 		super.onDestroy();		
 		// The dialog exists only after the close button was pressed, so it is dismissed only when
 		// it is non-null.
 		if(mProgressDialog != null) {
 			mProgressDialog.dismiss();
 		}
 	}
}
