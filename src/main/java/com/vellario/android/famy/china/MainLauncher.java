/*
 * Launch activity that shows a progress dialog, waits 100 ms on a background thread, and then
 * hands its own launch intent to MainActivity before finishing. When the intent carries a URI with
 * a non-empty "action" query parameter, MainActivity is started with CLEAR_TOP|SINGLE_TOP and
 * execMenu opens one more screen on top of it. Otherwise MainActivity is started with CLEAR_TOP
 * only.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

public class MainLauncher extends Activity {

	ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//스트릭트 모드 실행
		CommonUtil.setStrictMode();

		//윈도우 설정
		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);
		
		mProgressDialog = ProgressDialog.show(this, null, getString(R.string.IntroActivity_0));
		// The dialog can be cancelled by the user, but the background task still runs and forwards
		// to MainActivity.
		mProgressDialog.setCancelable(true);
		
		//백그라운드 스레드
		LaunchAsyncTask task = new LaunchAsyncTask();
		task.execute();

	}
	
	//라우처 스레드
	private class LaunchAsyncTask extends AsyncTask<Void, Void, String[]> {
		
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
			

			//인텐트 가져오기
			Intent intent = MainLauncher.this.getIntent();
			// The incoming intent is reused and only its target class is changed, so its data URI
			// and extras reach MainActivity unchanged.
			intent.setClass(MainLauncher.this, MainActivity.class);

			//인텐트 데이터 확인
			Uri uri = intent.getData();
			   
			//데이터가 있는 경우 action 확인
			if (uri != null) { 
				// For example, a URI ending in ?action=shop yields "shop", and a URI without that
				// parameter yields null.
				String action = uri.getQueryParameter("action");
				CommonUtil.setLog("intent action : " + action);
				
				//명령실행
				if(action != null && !action.equals("")) {
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					MainLauncher.this.startActivity(intent);
					// MainActivity is started first so the screen opened by execMenu sits above it
					// in the back stack.
					execMenu(action);
				} else {
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MainLauncher.this.startActivity(intent);		
				}
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MainLauncher.this.startActivity(intent);		
			}
			
			// The launcher finishes so it does not stay in the back stack behind MainActivity.
			MainLauncher.this.finish();
			MainLauncher.this.overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}			
	}
	
	//명령실행
	private void execMenu(String action) {
		// Maps the action to one activity, each started with CLEAR_TOP|SINGLE_TOP. "recommend"
		// also passes ACTION "RECOMMEND", GROUP_SN 0 and an empty GROUP_NAME. "free_charge" and
		// any unknown action open nothing, leaving only MainActivity.
		if(action != null && !action.equals("")) {
			if(action.equals("shop")) {
								
				//샵으로 넘어가기
				Intent intent_go = new Intent(this, ShopActivity.class);
				intent_go.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent_go);	
				
			} else if(action.equals("location_option")) {
								
				//위치 옵션으로 넘어가기
				Intent intent_go = new Intent(this, LocationOptionActivity.class);
				intent_go.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent_go);	
					
			} else if(action.equals("admin_group")) {
					
				//그룹 관리로 넘어가기
				Intent intent_go = new Intent(this, FamilyActivity.class);
				intent_go.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent_go);	
				
			} else if(action.equals("recommend")) {
	
				//추천으로 넘어가기
				Intent intent_go = new Intent(this, SnsInviteActivity.class);
				intent_go.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent_go.putExtra("ACTION", "RECOMMEND");
				intent_go.putExtra("GROUP_SN", 0);
				intent_go.putExtra("GROUP_NAME", "");
				startActivity(intent_go);	
				
			} else if(action.equals("review")) {
				
				//리뷰 보기로 넘어가기
				Intent intent_go = new Intent(this, ReviewActivity.class);
				intent_go.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent_go);					
				
			} else if(action.equals("free_charge")) {	
				
				//무료충전 구현안함
				
			} 	
		}
	}
	
 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 		// The dialog was shown in onCreate, so it is dismissed here so that it does not outlive
 		// this activity.
 		if(mProgressDialog != null) {
 			mProgressDialog.dismiss();
 		}
 	}  
 	
}
