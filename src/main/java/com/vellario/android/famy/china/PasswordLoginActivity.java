/*
 * Gates the app behind the user's password: on login the typed text is hashed, upper-cased and
 * compared with the Password of the stored profile from Auth.getMyInfo. A match simply finishes
 * this activity, so whatever lies beneath it shows again, while a mismatch only shows an alert.
 * The Done key on the password field reuses the login button's click path. The exit button and the
 * back key both lead to confirmation dialogs that close the whole app rather than just this
 * screen.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class PasswordLoginActivity extends Activity
{
	/*=========================================================================*/
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		CommonUtil.setStrictMode();
		
		Window win = getWindow();
		// requestFeature has to run before setContentView, because Android rejects window features
		// requested after the content is set.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		
		/* Layout Setting */
		setContentView(R.layout.password_login);
		
		TextView btn_login = (TextView) findViewById(R.id.btn_login);
		btn_login.setClickable(true);
		btn_login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditText edit_password = (EditText) findViewById(R.id.passowrd);
				String password = edit_password.getText().toString();
				// Because of the hashing and upper-casing, the stored Password must hold the
				// upper-case hash form to match; an empty entry is still hashed and compared
				// rather than rejected up front.
				password = CommonUtil.getPasswordHash(password).toUpperCase();
				
				if (password != null && Auth.getMyInfo(PasswordLoginActivity.this).Password.equals(password))
				{
					// No new activity is started here, so finishing returns to whichever activity
					// launched this gate.
					PasswordLoginActivity.this.finish();
				}
				else
				{
					(new AlertDialog.Builder(PasswordLoginActivity.this))
							.setTitle(getString(R.string.Common_Alert))
							.setMessage(getString(R.string.PasswordLoginActivity_0))
							.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton) {}
							})
							.show();
				}
			}
		});
		
		TextView btn_exit = (TextView) findViewById(R.id.btn_exit);
		btn_exit.setClickable(true);
		btn_exit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				(new AlertDialog.Builder(PasswordLoginActivity.this))
						.setTitle(getString(R.string.Common_Alert))
						.setMessage(getString(R.string.PasswordLoginActivity_1))
						.setPositiveButton(getString(R.string.PasswordLoginActivity_2), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								CommonUtil.ApplicationExit(PasswordLoginActivity.this);
							}
						})
						.setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton) {}
						}).show();
			}
		});
		
		//SoftKeyboard
		EditText edit_password = (EditText) findViewById(R.id.passowrd);
		edit_password.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard as soon as the screen is built, so the user can type without
		// tapping the field first.
		imm.showSoftInput(edit_password, 0);
		edit_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit_password.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Pressing Done runs the same check as tapping login; returning true marks every
				// editor action as handled, whether it was Done or not.
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					btn_login.performClick();
				}
				return true;
			}
		});
	}
	
	/*=========================================================================*/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean isReturn = false;
		// Only the back key's ACTION_DOWN is intercepted: the dialog shows and true is returned,
		// so the default back handling never finishes this screen. Every other event, including
		// the back key's ACTION_UP, goes through the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			new AlertDialog.Builder(PasswordLoginActivity.this).setTitle(getString(R.string.PasswordLoginActivity_2)).setMessage(getString(R.string.PasswordLoginActivity_3))
					.setPositiveButton(getString(R.string.PasswordLoginActivity_4), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Confirming sends the task to the background, finishes this activity
							// and then kills the whole process, so no other activity of the app
							// survives.
							PasswordLoginActivity.this.moveTaskToBack(true);
							PasswordLoginActivity.this.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					})
					.setNegativeButton(getString(R.string.PasswordLoginActivity_5), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					}).show();
			
			isReturn = true;
		}
		else
		{
			isReturn = super.dispatchKeyEvent(event);
		}
		
		return isReturn;		
	}

	/*=========================================================================*/
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
				
	}	
	
}
