/*
 * Lets the user switch password login on or off and set or change the password. The switch lives
 * in mPasswordLogin, seeded from the SETTING_PASSWORD_LOGIN preference and written back only from
 * the save paths. mType is NEW when no password is stored and UPDATE otherwise. That value decides
 * whether the previous-password field shows and is sent to changeMemberPassword. Saving requires
 * the confirm checkbox. It then stores the switch as off, offers to keep the current password when
 * all fields are blank on UPDATE, or validates the fields and sends hashed passwords to the server
 * before storing the switch.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("NewApi")
public class PasswordActivity extends Activity {
	/**
	 * NEW or UPDATE; it is also passed to the server as the change mode.
	 */
	String mType;
	/**
	 * In-memory switch state; the preference changes only when a save path writes it.
	 */
	boolean mPasswordLogin = false;
	
	/**
	 * Static, and reassigned on every onCreate.
	 */
	static SharedPreferences mPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();
		
		Window win = getWindow();
	    win.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password);
		
		mPref = getSharedPreferences("mypref", Activity.MODE_PRIVATE);
		mPasswordLogin = mPref.getBoolean("SETTING_PASSWORD_LOGIN", false);

		final ImageView password_login = (ImageView)findViewById(R.id.password_login);
		final EditText password_prev = (EditText)findViewById(R.id.password_prev);
		final EditText password_new = (EditText)findViewById(R.id.password_new);
		final EditText password_confirm = (EditText)findViewById(R.id.password_confirm);

		// Whether a password is already stored decides NEW versus UPDATE.
		if(Auth.getMyInfo(this).Password.equals(""))
			mType = "NEW";
		else
			mType = "UPDATE";
		
		// Initial visibility follows the stored switch: the fields show only when it is on, and
		// the previous-password field only for UPDATE.
		if(mPasswordLogin){
			password_login.setImageResource(R.drawable.btn_on);
			
			password_new.setVisibility(View.VISIBLE);
			password_confirm.setVisibility(View.VISIBLE);
			
			if(mType.equals("UPDATE"))
				password_prev.setVisibility(View.VISIBLE);
			else
				password_prev.setVisibility(View.GONE);
		}else{
			password_login.setImageResource(R.drawable.btn_off);
			
			password_prev.setVisibility(View.GONE);
			password_new.setVisibility(View.GONE);
			password_confirm.setVisibility(View.GONE);
		}
		
		password_login.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					// Tapping only flips the in-memory switch and field visibility; nothing is
					// stored until the save button is used.
					if(mPasswordLogin){
						mPasswordLogin = false;
						password_login.setImageResource(R.drawable.btn_off);
						
						password_prev.setVisibility(View.GONE);
						password_new.setVisibility(View.GONE);
						password_confirm.setVisibility(View.GONE);
					}else{
						mPasswordLogin = true;
						password_login.setImageResource(R.drawable.btn_on);
						
						password_new.setVisibility(View.VISIBLE);
						password_confirm.setVisibility(View.VISIBLE);
						
						if(mType.equals("UPDATE"))
							password_prev.setVisibility(View.VISIBLE);
						else
							password_prev.setVisibility(View.GONE);
					}
				}
				// Consuming ACTION_DOWN keeps the later ACTION_UP coming, and the switch flips on
				// that event.
				return true;
			}
		});

		//	Save Button
		TextView btn_save = (TextView)findViewById(R.id.btn_save);
		btn_save.setClickable(true);
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox check_confirm = (CheckBox)findViewById(R.id.check_confirm);

				// The confirm checkbox gates every save path; when unchecked, only a warning
				// appears.
				if(check_confirm.isChecked()){
					if(mPasswordLogin){
						final String passwd_prev = password_prev.getText().toString();
						final String passwd_new = password_new.getText().toString();
						final String passwd_confirm = password_confirm.getText().toString();
						
						boolean is_ok = true;
						String msg = "";
						
						// On UPDATE with all three fields blank, the user may keep the existing
						// password. Confirming stores the switch as on without calling the server.
						if(mType.equals("UPDATE") && passwd_prev.equals("") && passwd_new.equals("") && passwd_confirm.equals("")){
							new AlertDialog.Builder(PasswordActivity.this)
							.setTitle(getString(R.string.Common_Alert))
							.setMessage(getString(R.string.PasswordActivity_0))
							.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									//	Preference 저장
									SharedPreferences.Editor edit = mPref.edit();
									edit.putBoolean("SETTING_PASSWORD_LOGIN", mPasswordLogin);
									edit.commit();
									
									new AlertDialog.Builder(PasswordActivity.this)
								    .setTitle(getString(R.string.Common_Alert))
									.setMessage(getString(R.string.PasswordActivity_1))
								    .setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											PasswordActivity.this.finish();
										}
									}).show();
								}
							})
						   .setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int whichButton) {}
						    }).show();
						}else{
							// Checks run in order and only the first failure is reported: a
							// missing previous password when one exists, an empty new one, an
							// empty confirmation, then a mismatch. New abc with confirm abd passes
							// the empty checks and fails on the mismatch.
							if(!Auth.getMyInfo(PasswordActivity.this).Password.equals("") && passwd_prev.length() == 0){
								is_ok = false;
								msg = getString(R.string.PasswordActivity_2);
							}else if(passwd_new.length() == 0){
								is_ok = false;
								msg = getString(R.string.PasswordActivity_3);
							}else if(passwd_confirm.length() == 0){
								is_ok = false;
								msg = getString(R.string.PasswordActivity_4);
							}else if(!passwd_new.equals(passwd_confirm)){
								is_ok = false;
								msg = getString(R.string.PasswordActivity_5);
							}
							
							if(!is_ok){
								new AlertDialog.Builder(PasswordActivity.this)
							    .setTitle(getString(R.string.Common_Alert))
							    .setMessage(msg)
							    .setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int whichButton) {}
							    }).show();
							}else{
								new AlertDialog.Builder(PasswordActivity.this)
							    .setTitle(getString(R.string.Common_Alert))
							    .setMessage(getString(R.string.PasswordActivity_6))
							    .setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int whichButton) {
										// Both fields are hashed before sending; for NEW the
										// previous field is hidden, so whatever text it holds,
										// normally empty, is hashed.
										String passwd1 = CommonUtil.getPasswordHash(passwd_prev);
										String passwd2 = CommonUtil.getPasswordHash(passwd_new);
										ApiResult result = ApiComm.changeMemberPassword(PasswordActivity.this, Auth.getUsn(PasswordActivity.this), mType,  passwd1, passwd2);
										
										// The preference is written only after the server accepts
										// the change, so a failed request leaves the stored switch
										// unchanged and the screen open.
										if(result.IsOk){
											//	Preference 저장
											SharedPreferences.Editor edit = mPref.edit();
											edit.putBoolean("SETTING_PASSWORD_LOGIN", mPasswordLogin);
											edit.commit();
											
											new AlertDialog.Builder(PasswordActivity.this)
										    .setTitle(getString(R.string.Common_Alert))
											.setMessage(getString(R.string.PasswordActivity_7))
										    .setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													PasswordActivity.this.finish();
												}
											}).show();
										}else{
											new AlertDialog.Builder(PasswordActivity.this)
										    .setTitle(getString(R.string.Common_Alert))
										    .setMessage(result.Message)
										    .setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
										        public void onClick(DialogInterface dialog, int whichButton) {}
										    }).show();
										}
								    }
							    })
							    .setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int whichButton) {}
							    }).show();
							}
						}
					}else{
						// Turning password login off needs no server call; only the preference is
						// stored.
						SharedPreferences.Editor edit = mPref.edit();
						edit.putBoolean("SETTING_PASSWORD_LOGIN", mPasswordLogin);
						edit.commit();
						
						new AlertDialog.Builder(PasswordActivity.this)
					    .setTitle(getString(R.string.Common_Alert))
						.setMessage(getString(R.string.PasswordActivity_8))
					    .setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								PasswordActivity.this.finish();
							}
						}).show();
					}
				}else{
					new AlertDialog.Builder(PasswordActivity.this)
				    .setTitle(getString(R.string.Common_Alert))
				    .setMessage(getString(R.string.PasswordActivity_9))
				    .setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {}
				    }).show();
				}
		    }
		});

		//	Home button
		ImageView btn_home = (ImageView)findViewById(R.id.btn_home);
		btn_home.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));

					// Home reports ACTION FINISH to the caller, while the setting button finishes
					// with the default NONE result set at the end of onCreate.
					Intent result = new Intent();
					result.putExtra("ACTION", "FINISH");
					setResult(RESULT_OK, result);
					PasswordActivity.this.finish();
				}
				return true;
			}
		});

		//	Setting button
		ImageView btn_setting = (ImageView)findViewById(R.id.btn_setting);
		btn_setting.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));

					PasswordActivity.this.finish();
				}
				return true;
			}
		});
		
		// The default result is set up front, so any exit other than the home button returns
		// ACTION NONE with RESULT_OK.
		Intent result = new Intent();
		result.putExtra("ACTION", "NONE");
		setResult(RESULT_OK, result);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
