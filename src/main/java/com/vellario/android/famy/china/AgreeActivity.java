package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AgreeActivity extends Activity
{
	boolean mIsGlobal = false; // 로컬인지 글로벌인지
	boolean mAgreeCheck1 = false; 
	boolean mAgreeCheck2 = false; 
	boolean mAgreeCheck3 = false;
	boolean mAgreeCheckAll = false;
	
	ImageView mBtnAgreeCheck1;
	ImageView mBtnAgreeCheck2;
	ImageView mBtnAgreeCheck3;
	ImageView mBtnAgreeCheckAll;
	
	ProgressDialog	mProgressDialog;
	int mPrevUsn	= 0; 
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();
		
		// The no-title feature must be requested before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agree);
		
		// 언어코드가 한국어가 아니면 글로벌 약관 사용
		if (Auth.getLanguageCode(this).length() >= 2 && Auth.getLanguageCode(this).substring(0,2).equals("ko")) {
			mIsGlobal = false;
		} else {
			mIsGlobal = true;
		}
		
		WebView web_agree_1 = (WebView) findViewById(R.id.web_agreement_1);
		WebView web_agree_2 = (WebView) findViewById(R.id.web_agreement_2);
		WebView web_agree_3 = (WebView) findViewById(R.id.web_agreement_3);
		WebView web_agree_global = (WebView) findViewById(R.id.web_agreement_global);
		RelativeLayout agree_1 = (RelativeLayout) findViewById(R.id.agreement_korea_1);
		RelativeLayout agree_2 = (RelativeLayout) findViewById(R.id.agreement_korea_2);
		RelativeLayout agree_3 = (RelativeLayout) findViewById(R.id.agreement_korea_3);
		RelativeLayout agree_global = (RelativeLayout) findViewById(R.id.agreement_global);

		// Global mode shows only the single combined agreement and hides the three local ones.
		// Local mode does the reverse.
		if (mIsGlobal) {
			agree_1.setVisibility(View.GONE);
			agree_2.setVisibility(View.GONE);
			agree_3.setVisibility(View.GONE);
			agree_global.setVisibility(View.VISIBLE);

			String agree_global_url;
			// Only "zh-CN" keeps its region in the file name. Other codes use their first two
			// letters, so "fr-FR" loads agreement_fr.html, and an empty code falls back to
			// English.
			if (Auth.getLanguageCode(this).equals("zh-CN")) {
				agree_global_url = "http://api.agreements.example/agreement_zh-CN.html";
			}
			else if (Auth.getLanguageCode(this).length() > 0) {
				agree_global_url = "http://api.agreements.example/"+"agreement_" +Auth.getLanguageCode(this).substring(0,2)+ ".html";
			}
			else {
				agree_global_url = "http://api.agreements.example/agreement_en.html";
			}
			web_agree_global.loadUrl(agree_global_url);

		}
		else {
			agree_1.setVisibility(View.VISIBLE);
			agree_2.setVisibility(View.VISIBLE);
			agree_3.setVisibility(View.VISIBLE);
			agree_global.setVisibility(View.GONE);

			String agree_1_url = "http://api.agreements.example/agreement1.html";
			String agree_2_url = "http://api.agreements.example/agreement2.html";
			String agree_3_url = "http://api.agreements.example/agreement3.html";

			web_agree_1.loadUrl(agree_1_url);
			web_agree_2.loadUrl(agree_2_url);
			web_agree_3.loadUrl(agree_3_url);
		}
		
		mBtnAgreeCheck1 = (ImageView) findViewById(R.id.check_agreement_1);
		mBtnAgreeCheck2 = (ImageView) findViewById(R.id.check_agreement_2);
		mBtnAgreeCheck3 = (ImageView) findViewById(R.id.check_agreement_3);
		mBtnAgreeCheckAll = (ImageView) findViewById(R.id.check_agreement_all);

		// 본인 새 단말 인증여부 체크 
		mPrevUsn = ApiComm.getUsnByPhone(this, Auth.getPhone(this));
		// A positive USN means this phone number already maps to an account. The dialog cannot be
		// cancelled, so the user must choose to keep going with a new join or to verify by SMS and
		// rejoin.
		if (mPrevUsn > 0) {
			// 기존에 탈퇴한 번호인 경우 새 단말 인증 여부 체크 
			
			new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(getString(R.string.Common_Alert))
			.setMessage(getString(R.string.famy_string_0013))
			.setPositiveButton(getString(R.string.famy_string_0010), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// pass
				}
			})
			.setNegativeButton(getString(R.string.famy_string_0011), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(AgreeActivity.this, SmsCertificationActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("CERT_TYPE", "REJOIN");
					intent.putExtra("CERT_DESC", getString(R.string.famy_string_0014));
					// Request code 4002 must match the check in onActivityResult, or the rejoin
					// never starts.
					startActivityForResult(intent, 4002);
				}
			}).show();
		}
		
		mBtnAgreeCheck1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				// Darken on press and clear on release. The check only toggles on ACTION_UP.
				// Returning true for ACTION_DOWN is what makes the view receive the later
				// ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					if (mAgreeCheck1) {
						mBtnAgreeCheck1.setImageResource(R.drawable.btn_check_off);
						mAgreeCheck1 = false;
					} else {
						mBtnAgreeCheck1.setImageResource(R.drawable.btn_check_on);
						mAgreeCheck1 = true;
					}
					
					// Recomputes the "all" check from the three single checks, so unticking one
					// also unticks "all".
					setButtonColor();
				}
				return true;
			}
		});
		
		mBtnAgreeCheck2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					if (mAgreeCheck2) {
						mBtnAgreeCheck2.setImageResource(R.drawable.btn_check_off);
						mAgreeCheck2 = false;
					} else {
						mBtnAgreeCheck2.setImageResource(R.drawable.btn_check_on);
						mAgreeCheck2 = true;
					}
					
					setButtonColor();
				}
				return true;
			}
		});
		
		mBtnAgreeCheck3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					if (mAgreeCheck3) {
						mBtnAgreeCheck3.setImageResource(R.drawable.btn_check_off);
						mAgreeCheck3 = false;
					} else {
						mBtnAgreeCheck3.setImageResource(R.drawable.btn_check_on);
						mAgreeCheck3 = true;
					}
					
					setButtonColor();
				}
				return true;
			}
		});
		
		mBtnAgreeCheckAll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					// Sets all three single checks to match the new "all" state. setButtonColor
					// then confirms the same result.
					if (mAgreeCheckAll) {
						mBtnAgreeCheckAll.setImageResource(R.drawable.btn_check_off);
						mBtnAgreeCheck1.setImageResource(R.drawable.btn_check_off);
						mBtnAgreeCheck2.setImageResource(R.drawable.btn_check_off);
						mBtnAgreeCheck3.setImageResource(R.drawable.btn_check_off);
						mAgreeCheckAll = false;
						mAgreeCheck1 = false;
						mAgreeCheck2 = false;
						mAgreeCheck3 = false;
					} else {
						mBtnAgreeCheckAll.setImageResource(R.drawable.btn_check_on);
						mBtnAgreeCheck1.setImageResource(R.drawable.btn_check_on);
						mBtnAgreeCheck2.setImageResource(R.drawable.btn_check_on);
						mBtnAgreeCheck3.setImageResource(R.drawable.btn_check_on);
						mAgreeCheckAll = true;
						mAgreeCheck1 = true;
						mAgreeCheck2 = true;
						mAgreeCheck3 = true;
					}
					
					setButtonColor();
				}
				return true;
			}
		});
		
		ImageView btn_start = (ImageView) findViewById(R.id.btn_start);
		
		btn_start.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					// Local mode checks the three agreements in order, and only the first unticked
					// one gets its message. Global mode only needs mAgreeCheckAll, which
					// setButtonColor keeps true only while all three flags are set.
					if (!mIsGlobal && !mAgreeCheck1) {
						new AlertDialog.Builder(AgreeActivity.this)
						.setTitle(getString(R.string.Common_Alert))
						.setMessage(getString(R.string.AgreeActivity_1))
						.setPositiveButton(getString(R.string.Common_OK),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg,int d) {
								// 다이얼로그 박스 끄기.
							}
						})
						.show();
					} else if (!mIsGlobal && !mAgreeCheck2) {
						new AlertDialog.Builder(AgreeActivity.this)
						.setTitle(getString(R.string.Common_Alert))
						.setMessage(getString(R.string.AgreeActivity_2))
						.setPositiveButton(getString(R.string.Common_OK),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg,int d) {
								// 다이얼로그 박스 끄기.
							}
						})
						.show();
					} else if (!mIsGlobal && !mAgreeCheck3) {
						new AlertDialog.Builder(AgreeActivity.this)
						.setTitle(getString(R.string.Common_Alert))
						.setMessage(getString(R.string.AgreeActivity_3))
						.setPositiveButton(getString(R.string.Common_OK),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg,int d) {
								// 다이얼로그 박스 끄기.
							}
						})
						.show();
					} else if (mIsGlobal && !mAgreeCheckAll) {
						new AlertDialog.Builder(AgreeActivity.this)
						.setTitle(getString(R.string.Common_Alert))
						.setMessage(getString(R.string.AgreeActivity_3))
						.setPositiveButton(getString(R.string.Common_OK),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg,int d) {
								// 다이얼로그 박스 끄기.
							}
						})
						.show();
					} else {
						Intent intent = new Intent(AgreeActivity.this, JoinActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						overridePendingTransition(R.anim.fade, R.anim.hold);
						// Finishing removes this screen from the back stack, so Back from the join
						// screen does not return here.
						finish();
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * Keeps the rule that mAgreeCheckAll equals mAgreeCheck1 && mAgreeCheck2 && mAgreeCheck3. It
	 * also swaps the start button image to match.
	 */
	public void setButtonColor()
	{
		ImageView btn_start = (ImageView) findViewById(R.id.btn_start);
		
		if (mAgreeCheck1 && mAgreeCheck2 && mAgreeCheck3) {
			mBtnAgreeCheckAll.setImageResource(R.drawable.btn_check_on);
			btn_start.setImageResource(R.drawable.agree_btn_03_on);
			mAgreeCheckAll = true;
		} else {
			mBtnAgreeCheckAll.setImageResource(R.drawable.btn_check_off);
			btn_start.setImageResource(R.drawable.agree_btn_03_off);
			mAgreeCheckAll = false;
		}
	}
	
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		if (requestCode == 4002 ) {
			// 본인 문자 인증결과 로직 처리
			if (resultCode == RESULT_OK) {
				// The dialog can be cancelled, but that only hides it. The task keeps running and
				// still navigates or shows an error when it ends.
				mProgressDialog = ProgressDialog.show(this, getString(R.string.Common_Alert), getString(R.string.famy_string_0004));
				mProgressDialog.setCancelable(true);
				
				RejoinAsyncTask task = new RejoinAsyncTask();
				task.execute();
			}
		}
	}
	
	// 기존 USN으로 재가입 처리
	private class RejoinAsyncTask extends AsyncTask<Void, Void, String[]>
	{
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs the second only
		 * after the first returns, so the value is visible there.
		 */
		ApiResult mResult;
		
		@Override
		protected String[] doInBackground(Void... params)
		{
			// Rejoins with the USN found in onCreate, not a new one. The session is refreshed only
			// when the server reports success, and this still runs off the main thread.
			mResult = ApiComm.setRejoinMember(AgreeActivity.this, mPrevUsn, Auth.getPhone(AgreeActivity.this), Auth.getDevice(AgreeActivity.this));
			if (mResult.IsOk) {
				Auth.RefreshSession(AgreeActivity.this, "LOGIN");
				ApiComm.setMyFamilyGroup(AgreeActivity.this);
			}
			// The result array is unused, and the outcome travels through mResult instead.
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			
			// On failure the user stays on the agreement screen with an error toast and can retry
			// by starting the join flow.
			if (mResult.IsOk) {
				Intent intent = new Intent(AgreeActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				CommonUtil.setToastMessage(AgreeActivity.this, getString(R.string.famy_string_0012));
				finish();
			}
			else {
				CommonUtil.setToastMessage(AgreeActivity.this, getString(R.string.Common_Error_1));
			}
			super.onPostExecute(result);
		}
	}
	
	@Override 
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
}
