/*
 * Shows a screen where the user picks a messaging or social channel and then invites someone to a
 * family group, accepts an invite, or recommends the app, depending on the ACTION extra. onCreate
 * copies the launch extras into static fields, sets which choices and labels are visible, and
 * wires the confirm button, which dispatches on the checked radio button and the action to one
 * per-channel method. Invite methods encrypt a token made of channel, group, user and time and put
 * it in install and open links. Recommend methods ask the server for a hash through
 * ApiComm.getServerHash and build a recommend link from it. Most paths hand off to another app or
 * activity and then finish this one; the static fields are shared by onCreate, its listeners and
 * the channel methods.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsInviteActivity extends Activity
{
	static SharedPreferences 	mPref;
	static IWXAPI		 		mWechatAPI;
	
	/**
	 * Instance currently on screen, passed to the KakaoLink calls; onDestroy resets it to null
	 * only if it still points at the instance being destroyed.
	 */
	static Activity		mActivity;
	/**
	 * Expected values are INVITE, FIRST and RECOMMEND; null or empty becomes INVITE in onCreate,
	 * and any other value takes the accept branches of the confirm dispatch.
	 */
	static String 		mAction;
	/**
	 * Chooses between the popup and full-screen layouts and whether a cancel button is shown; true
	 * when the extra is absent.
	 */
	static boolean		mPopup;
	/**
	 * Group serial used in invite tokens and extras; 0 when the extra is absent, and overwritten
	 * by the spinner listener whenever a group is picked.
	 */
	static int			mGroupSn;
	static String 		mGroupName;
	/**
	 * Kept in a field because the confirm listener reads the checked button id only when the user
	 * presses confirm.
	 */
	static RadioGroup 	mSelectGroup = null;
	
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();
		
		// The window feature has to be requested before setContentView below, otherwise Android
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		mActivity = this;
		
		Intent intent = getIntent();
		
		mAction    = intent.getStringExtra("ACTION");
		mPopup     = intent.getBooleanExtra("POPUP", true);
		mGroupSn   = intent.getIntExtra("GROUP_SN", 0);
		mGroupName = intent.getStringExtra("GROUP_NAME");
		
		if( mPopup ) 
		{
			setContentView(R.layout.sns_invite_popup);
		} 
		else 
		{
			setContentView(R.layout.sns_invite);
		}

		// Defaulting here, after the layout is set and before any comparison, means every later
		// mAction.equals call has a non-null value.
		if( mAction == null || mAction.equals("") )
		{
			mAction = "INVITE";
		}

		LinearLayout layout_group = (LinearLayout) findViewById(R.id.layout_group);

		TextView text_title      = (TextView) findViewById(R.id.text_title);
		TextView text_select_sns = (TextView) findViewById(R.id.text_select_sns);
		TextView btn_confirm     = (TextView) findViewById(R.id.btn_confirm);
		TextView btn_cancel      = (TextView) findViewById(R.id.btn_cancel);

		mSelectGroup = (RadioGroup) findViewById(R.id.select_group);
		
		RadioButton button          = (RadioButton) findViewById(R.id.select_1);
		RadioButton select_pin      = (RadioButton) findViewById(R.id.select_6);
		RadioButton select_my_link  = (RadioButton) findViewById(R.id.select_7);
		RadioButton select_facebook = (RadioButton) findViewById(R.id.select_2);
		RadioButton select_google   = (RadioButton) findViewById(R.id.select_3);
		
		Spinner spinner_group       = (Spinner) findViewById(R.id.spinner_group);

		// The group picker is hidden by default and shown again only for INVITE, the only action
		// whose tokens carry a group.
		layout_group.setVisibility(View.GONE);

		mWechatAPI = WXAPIFactory.createWXAPI(this, null);
		mWechatAPI.registerApp("YOUR_WECHAT_APP_ID");
		
		if( mAction.equals("INVITE") == true )
		{
			layout_group.setVisibility(View.VISIBLE);
			
			text_title.setText(getString(R.string.sns_invite_1));
			text_select_sns.setText(getString(R.string.sns_invite_5));

			// Spinner positions follow the order of this list, so position i shows the name of
			// family_group.get(i); an empty list gives an empty spinner.
			ArrayList<GroupInfo>	family_group = ApiComm.getFamilyGroup(this);
			String[] arr_group 					 = new String[family_group.size()];
			
			for(int i = 0; i < family_group.size(); ++i)
			{
				arr_group[i] = family_group.get(i).GroupName;
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr_group);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_group.setAdapter(adapter);
			
			// A caller-supplied serial is mapped to its spinner position through
			// ApiComm.getGroupIndex; otherwise the first group is selected.
			if( mGroupSn > 0 )
			{
				spinner_group.setSelection(ApiComm.getGroupIndex(mGroupSn));
			}
			else
			{
				spinner_group.setSelection(0);
			}
			
			// Keeps mGroupSn and mGroupName in step with the chosen spinner position, so invite
			// links use whichever group is selected when confirm is pressed.
			spinner_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					mGroupSn   = ApiComm.getGroupSn(arg2);
					mGroupName = ApiComm.getGroupInfo(mGroupSn).GroupName;
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					
				}
			});
		}
		else if( mAction.equals("FIRST") == true )
		{
			text_select_sns.setText(getString(R.string.SnsInvite_1));
			text_title.setText(getString(R.string.sns_invite_2));
		}
		else if( mAction.equals("RECOMMEND") == true )
		{
			text_select_sns.setText(getString(R.string.MainActivity_75, "SNS") + " " + getString(R.string.sns_invite_3));
			text_title.setText(getString(R.string.sns_invite_0));
		}
		else
		{
			text_select_sns.setText(getString(R.string.SnsInvite_5));
			text_title.setText(getString(R.string.sns_invite_2));
		}
		
		// The PIN option exists only for invites and is pre-checked, so pressing confirm without a
		// choice sends a PIN invite; invites hide the Google option instead.
		if( mAction.equals("INVITE") == true )
		{
			select_pin.setVisibility(View.VISIBLE);
			select_pin.setChecked(true);
			select_google.setVisibility(View.GONE);
		}
		else
		{
			select_pin.setVisibility(View.GONE);
			select_google.setVisibility(View.VISIBLE);
		}
		
		// For recommendations the copy-my-link option takes the place of Facebook.
		if( mAction.equals("RECOMMEND") == true )
		{
			select_facebook.setVisibility(View.GONE);
			select_my_link.setVisibility(View.VISIBLE);
		}
		else
		{
			select_facebook.setVisibility(View.VISIBLE);
			select_my_link.setVisibility(View.GONE);
		}

		btn_confirm.setClickable(true);
		btn_confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dispatches on channel, then action. Example: with ACTION RECOMMEND and select_7
				// checked, recommendLinkInvite runs; with ACTION FIRST and select_2 checked,
				// acceptFacebookInvite runs. select_6 acts only for INVITE and select_7 only for
				// RECOMMEND, otherwise the click does nothing.
				int selected_id = mSelectGroup.getCheckedRadioButtonId();

				if( selected_id == R.id.select_1 )
				{
					if( mAction.equals("INVITE") == true )
					{
						sendKakaoInvite();
					}
					else if( mAction.equals("RECOMMEND") == true )
					{
						 recommendKakaoInvite();
					}
					else
					{
						acceptKakaoInvite();
					}
				}
				else if( selected_id == R.id.select_2 )
				{
					if( mAction.equals("INVITE") == true )
					{
						sendFacebookInvite();
					}
					else if( mAction.equals("RECOMMEND") == true )
					{
						recommendFacebookInvite();
					}
					else
					{
						acceptFacebookInvite();
					}
				}
				else if( selected_id == R.id.select_3 )
				{
					if( mAction.equals("INVITE") == true )
					{
						sendGoogleInvite();
					}
					else if( mAction.equals("RECOMMEND") == true )
					{
						recommendGoogleInvite();
					}
					else
					{
						acceptGoogleInvite();
					}
				}
				else if( selected_id == R.id.select_4 )
				{
					if( mAction.equals("INVITE") == true )
					{
						sendLineInvite();
					}
					else if( mAction.equals("RECOMMEND") == true )
					{
						recommendLineInvite();
					}
					else
					{
						acceptLineInvite();
					}
				}
				else if( selected_id == R.id.select_5 )
				{
					if( mAction.equals("INVITE") == true )
					{
						sendSmsInvite();
					}
					else if( mAction.equals("RECOMMEND") == true )
					{
						recommendSmsInvite();
					}
					else
					{
						acceptSmsInvite();
					}
				}
				else if( selected_id == R.id.select_6 )
				{
					if( mAction.equals("INVITE") == true )
					{
						sendPinInvite();
					}
				}
				else if( selected_id == R.id.select_7 )
				{
					if( mAction.equals("RECOMMEND") == true )
					{
						recommendLinkInvite();
					}
				}
			}
		});

		// Cancel is offered only in popup mode; the full-screen layout hides it.
		if( mPopup == true )
		{
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setClickable(true);
			btn_cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
		else
		{
			btn_cancel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Asks for confirmation first; only the positive button builds and sends the invite, while
	 * cancel just closes the dialog and leaves this screen open.
	 */
	private void sendKakaoInvite()
	{
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.Common_Alert))
			.setMessage(getString(R.string.ListAdapter_33, mGroupName))
			.setPositiveButton(getString(R.string.ListAdapter_34), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					KakaoLink kakaoLink = KakaoLink.getLink(getApplicationContext());

					// When the Kakao link intent cannot be handled, an alert is shown and this
					// screen stays open so another channel can be chosen.
					if( !kakaoLink.isAvailableIntent() )
					{
						new AlertDialog.Builder(SnsInviteActivity.this)
						.setTitle(getString(R.string.Common_Alert))
						.setMessage(getString(R.string.ListAdapter_35, getString(R.string.sns_invite_xml_2)))
						.setNegativeButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton){}
						})
						.show();
					}
					else
					{
						try
						{
							Date invite_date 			= new Date();
							// Plain token is channel/group serial/user serial/milliseconds; for
							// group 12 it starts with "kakao/12/" followed by the value from
							// Auth.getUsn and the current time in milliseconds.
							String invite_crypto 		= "kakao/" + mGroupSn + "/" + Auth.getUsn(SnsInviteActivity.this) + "/" + invite_date.getTime();
							invite_crypto 				= SimpleCrypto.encrypt("YOUR_INVITE_CIPHER_KEY", invite_crypto);
							// Both links carry the same encrypted token and differ only in
							// install=Y versus install=N.
							String link_install 		= "http://api.service.example/famy_invite.php?install=Y&type=kakao&invite_crypto=" + invite_crypto;
							String link_invite			= "http://api.service.example/famy_invite.php?install=N&type=kakao&invite_crypto=" + invite_crypto;
							ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();
							// The initial capacity of 1 is only a sizing hint; the table grows to
							// hold the four entries put below.
							Map<String, String> metaInfoAndroid 		 = new Hashtable<String, String>(1);
							
							metaInfoAndroid.put("os", "android");
							metaInfoAndroid.put("devicetype", "phone");
							metaInfoAndroid.put("installurl", link_install);
							metaInfoAndroid.put("executeurl", link_invite);
							
							// The text shows both links, so a recipient can use one or the other
							// whether or not the app is installed.
							String message = getString(R.string.ListAdapter_36, Auth.getName(SnsInviteActivity.this), mGroupName) + "\n\n" + getString(R.string.SnsInvite_4, link_install, link_invite);
							
							metaInfoArray.add(metaInfoAndroid);
							
							// The version name comes from this app's own package info; if that
							// lookup throws, the exception is only printed and finish is skipped,
							// so the screen stays open.
							kakaoLink.openKakaoAppLink(mActivity, link_invite, message, getPackageName(), getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName, getString(R.string.app_name), "UTF-8", metaInfoArray);
							finish();
						}
						catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
						}
					}
				}
			})
			.setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton){}
			})
			.show();
	}
	
	/**
	 * After confirmation, opens the Kakao app and then calls CommonUtil.ApplicationExit, leaving
	 * the user in Kakao to act on the invite they received.
	 */
	private void acceptKakaoInvite()
	{
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.Common_Alert))
		.setMessage(getString(R.string.MainActivity_69, getString(R.string.sns_invite_xml_2)))
		.setPositiveButton(getString(R.string.MainActivity_70, getString(R.string.sns_invite_xml_2)), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				KakaoLink kakaoLink = KakaoLink.getLink(getApplicationContext());

				if( !kakaoLink.isAvailableIntent() )
				{
					new AlertDialog.Builder(SnsInviteActivity.this)
					.setTitle(getString(R.string.Common_Alert))
					.setMessage(getString(R.string.ListAdapter_35, getString(R.string.sns_invite_xml_2)))
					.setNegativeButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
					{	public void onClick(DialogInterface dialog, int whichButton){}})
					.show();
				}
				else
				{
					Intent it = getPackageManager().getLaunchIntentForPackage("com.kakao.talk");
					startActivity(it);
					CommonUtil.ApplicationExit(SnsInviteActivity.this);
				}
			}
		})
		.setNegativeButton(getString(R.string.MainActivity_72), new DialogInterface.OnClickListener()
		{	public void onClick(DialogInterface dialog, int whichButton){}})
		.show();
	}
	
	private void recommendKakaoInvite()
	{
		Date recommend_date = new Date();
		
		// A JSONException is only printed, so the request below is still sent with whatever fields
		// were put before it.
		JSONObject json = new JSONObject();
		try
		{
			json.put("sns", "kakao");
			json.put("usn", Auth.getUsn(this));
			json.put("timestamp", recommend_date.getTime());
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		// The server's reply message becomes the crypto parameter of the recommend link; when IsOk
		// is false this method returns without any message to the user.
		ApiResult result = ApiComm.getServerHash(this, json.toString());

		if( result.IsOk == true )
		{
			CommonUtil.setLog("getServerHash send : " + json.toString());
			CommonUtil.setLog("getServerHash get : " + result.Message);

			String recommend_crypto  = result.Message;
			String link_recommend    = "http://api.service.example/famy_recommend.php?sns=kakao&crypto=" + recommend_crypto;

			KakaoLink kakaoLink = KakaoLink.getLink(getApplicationContext());
			if( !kakaoLink.isAvailableIntent() )
			{
				new AlertDialog.Builder(this).setTitle(getString(R.string.Common_Alert))
					.setMessage(getString(R.string.ListAdapter_35, getString(R.string.sns_invite_xml_2)))
					.setNegativeButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
					{	public void onClick(DialogInterface dialog, int whichButton){}})
					.show();
			}
			else
			{
				try
				{
					String link = "famy://launcher?type=kakao_recommend&message=";
					ArrayList<Map<String, String>> metaInfoArray 	= new ArrayList<Map<String, String>>();
					Map<String, String> metaInfoAndroid 			= new Hashtable<String, String>(1);
					
					metaInfoAndroid.put("os", "android");
					metaInfoAndroid.put("devicetype", "phone");
					metaInfoAndroid.put("installurl", link_recommend);
					// The open link carries the user serial and timestamp in plain form, while the
					// install link carries the server-issued value.
					metaInfoAndroid.put("executeurl", "famy://launcher?type=kakao_recommend&usn=" + Auth.getUsn(this) + "&recommend_date=" + recommend_date.getTime());

					metaInfoArray.add(metaInfoAndroid);
					kakaoLink.openKakaoAppLink(mActivity, link, getString(R.string.MainActivity_77), getPackageName(),
							getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName,
							getResources().getString(R.string.app_name), "UTF-8", metaInfoArray);
					finish();
				}
				catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Hands the invite text and group to FacebookShareStatus, which gets ACTION INVITE, and closes
	 * this screen.
	 */
	private void sendFacebookInvite()
	{
		Intent intent = new Intent(this, FacebookShareStatus.class);

		intent.putExtra("ACTION", "INVITE");
		intent.putExtra("MESSAGE", getString(R.string.ListAdapter_36, Auth.getName(SnsInviteActivity.this), mGroupName));
		intent.putExtra("CAPTION", getString(R.string.ListAdapter_21));
		intent.putExtra("GROUP_SN", mGroupSn);
		intent.putExtra("GROUP_NAME", mGroupName);

		startActivity(intent);
		finish();
	}
	
	/**
	 * Sends blank text and group 0 with ACTION ACCEPT; unlike the other Facebook paths this one
	 * does not call finish, so this screen is still there when the user comes back.
	 */
	private void acceptFacebookInvite()
	{
		Intent intent = new Intent(this, FacebookShareStatus.class);

		intent.putExtra("ACTION", "ACCEPT");
		intent.putExtra("MESSAGE", "");
		intent.putExtra("LINK", "");
		intent.putExtra("CAPTION", "");
		intent.putExtra("GROUP_SN", 0);
		intent.putExtra("GROUP_NAME", "");

		startActivity(intent);
	}
	
	/**
	 * Same server hash request as the other recommend methods; FacebookShareStatus receives the
	 * link in the LINK extra instead of inside the message text.
	 */
	private void recommendFacebookInvite()
	{
		Date recommend_date = new Date();
		
		JSONObject json = new JSONObject();
		try
		{
			json.put("sns", "facebook");
			json.put("usn", Auth.getUsn(this));
			json.put("timestamp", recommend_date.getTime());
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		ApiResult result = ApiComm.getServerHash(this, json.toString());
		
		if( result.IsOk == true )
		{
			String recommend_crypto  = result.Message;
			String link_recommend    = "http://api.service.example/famy_recommend.php?sns=facebook&crypto=" + recommend_crypto;

			String message = getString(R.string.MainActivity_77);
			
			Intent intent = new Intent(this, FacebookShareStatus.class);

			intent.putExtra("ACTION", "RECOMMEND");
			intent.putExtra("MESSAGE", message);
			intent.putExtra("LINK", link_recommend);
			intent.putExtra("CAPTION", getString(R.string.SnsInvite_6));
			intent.putExtra("GROUP_SN", 0);
			intent.putExtra("GROUP_NAME", "");

			startActivity(intent);
			finish();
		}
	}
	
	private void sendGoogleInvite()
	{
	
	}
	
	private void acceptGoogleInvite()
	{
	
	}
	
	private void recommendGoogleInvite()
	{
		
	}
	
	/**
	 * Builds the same kind of token and links as the Kakao invite, but with the channel tag line,
	 * and sends the text through a LINE message URL in the browser or LINE app.
	 */
	private void sendLineInvite()
	{
		Date invite_date 			= new Date();
		String invite_crypto 		= "line/" + mGroupSn + "/" + Auth.getUsn(this) + "/" + invite_date.getTime();
		invite_crypto 				= SimpleCrypto.encrypt("YOUR_INVITE_CIPHER_KEY", invite_crypto);
		String link_install 		= "http://api.service.example/famy_invite.php?install=Y&type=line&invite_crypto=" + invite_crypto;
		String link_invite			= "http://api.service.example/famy_invite.php?install=N&type=line&invite_crypto=" + invite_crypto;

		// The whole text is percent-encoded so that newlines and the links' own ? and & stay
		// inside one query value; for example & becomes %26 and a space becomes +. The
		// single-argument encode uses the platform default charset.
		String message = URLEncoder.encode( "[" + getString(R.string.app_name) + "]\n" +
				getString(R.string.ListAdapter_36, Auth.getName(SnsInviteActivity.this), mGroupName) + "\n\n" +
				getString(R.string.SnsInvite_4, link_install, link_invite));

		Uri uri = Uri.parse("http://line.me/R/msg/text/?" + message);

		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
		
		finish();
	}
	
	private void acceptLineInvite()
	{
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.Common_Alert))
			.setMessage(getString(R.string.MainActivity_69, getString(R.string.sns_invite_xml_5)))
			.setPositiveButton(getString(R.string.MainActivity_70, getString(R.string.sns_invite_xml_5)), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// A null launch intent means the LINE package is not installed, which shows an
					// alert instead of leaving the app.
					Intent intent = getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
					if( intent == null )
					{
						new AlertDialog.Builder(SnsInviteActivity.this)
							.setTitle(getString(R.string.Common_Alert))
							.setMessage(getString(R.string.MainActivity_71, getString(R.string.sns_invite_xml_5)))
							.setNegativeButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
							{	public void onClick(DialogInterface dialog, int whichButton){}})
							.show();
					}
					else
					{
						startActivity(intent);
						CommonUtil.ApplicationExit(SnsInviteActivity.this);
					}
				}
			})
			.setNegativeButton(getString(R.string.MainActivity_72), new DialogInterface.OnClickListener()
			{	public void onClick(DialogInterface dialog, int whichButton){}})
			.show();
	}
	
	/**
	 * Asks the server for a hash, builds the recommend link and opens a LINE message URL holding
	 * the app name, the recommendation text and the link, percent-encoded as in sendLineInvite.
	 */
	private void recommendLineInvite()
	{
		Date recommend_date = new Date();
		
		JSONObject json = new JSONObject();
		try
		{
			json.put("sns", "line");
			json.put("usn", Auth.getUsn(this));
			json.put("timestamp", recommend_date.getTime());
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		ApiResult result = ApiComm.getServerHash(this, json.toString());
		if( result.IsOk == true )
		{
			String recommend_crypto  = result.Message;
			String link_recommend    = "http://api.service.example/famy_recommend.php?sns=line&crypto=" + recommend_crypto;

			String message = URLEncoder.encode( "[" + getString(R.string.app_name) + "]\n" +
					getString(R.string.MainActivity_77) + "\n - " + link_recommend);

			Uri uri = Uri.parse("http://line.me/R/msg/text/?" + message);

			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			
			finish();
		}
	}
	
	/**
	 * The token is built as in the other invite methods with the channel tag sms; the text goes to
	 * ContactActivity together with the group serial and ACTION INVITE, where contacts are picked.
	 */
	private void sendSmsInvite()
	{
		Date invite_date 			= new Date();
		String invite_crypto 		= "sms/" + mGroupSn + "/" + Auth.getUsn(this) + "/" + invite_date.getTime();
		invite_crypto 				= SimpleCrypto.encrypt("YOUR_INVITE_CIPHER_KEY", invite_crypto);
		String link_install 		= "http://api.service.example/famy_invite.php?install=Y&type=sms&invite_crypto=" + invite_crypto;
		String link_invite			= "http://api.service.example/famy_invite.php?install=N&type=sms&invite_crypto=" + invite_crypto;

		String message = "[" + getString(R.string.app_name) + "]\n" + getString(R.string.ListAdapter_36, Auth.getName(SnsInviteActivity.this), mGroupName) + "\n " + getString(R.string.SnsInvite_4, link_install, link_invite);

		Intent intent = new Intent(this, ContactActivity.class);

		intent.putExtra("MESSAGE", message);
		intent.putExtra("GROUP_SN", mGroupSn);
		intent.putExtra("ACTION", "INVITE");
		// CLEAR_TOP with SINGLE_TOP reuses a ContactActivity already in the task and clears the
		// activities above it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 2002 is also used by recommendSmsInvite; this activity finishes right after
		// the launch.
		startActivityForResult(intent, 2002);
		
		finish();
	}
	
	private void acceptSmsInvite()
	{
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.Common_Alert))
			.setMessage(getString(R.string.MainActivity_69, getString(R.string.sns_invite_xml_6)))
			.setPositiveButton(getString(R.string.MainActivity_70, getString(R.string.sns_invite_xml_6)), new DialogInterface.OnClickListener()
			{
				// ApplicationExit runs before the messaging app is started; the MIME type
				// vnd.android-dir/mms-sms targets the device's SMS app.
				public void onClick(DialogInterface dialog, int whichButton)
				{
					CommonUtil.ApplicationExit(SnsInviteActivity.this);
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.DEFAULT");
					intent.setType("vnd.android-dir/mms-sms");
					startActivity(intent);					
				}
			})
			.setNegativeButton(getString(R.string.MainActivity_72), new DialogInterface.OnClickListener()
			{	public void onClick(DialogInterface dialog, int whichButton){}})
			.show();
	}
	
	/**
	 * Same server hash flow as the other recommend methods, sending the text to ContactActivity
	 * with ACTION RECOMMEND; unlike the Kakao, Facebook and LINE versions, a failed request shows
	 * an error toast.
	 */
	private void recommendSmsInvite()
	{
		Date recommend_date = new Date();
		
		JSONObject json = new JSONObject();
		try
		{
			json.put("sns", "sms");
			json.put("usn", Auth.getUsn(this));
			json.put("timestamp", recommend_date.getTime());
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		ApiResult result = ApiComm.getServerHash(this, json.toString());
		
		if( result.IsOk == true )
		{
			String recommend_crypto  = result.Message;
			String link_recommend    = "http://api.service.example/famy_recommend.php?sns=sms&crypto=" + recommend_crypto;

			String message = "[" + getString(R.string.app_name) + "]\n" + getString(R.string.MainActivity_77) + "\n - " + link_recommend;

			Intent intent = new Intent(this, ContactActivity.class);

			intent.putExtra("MESSAGE", message);
			intent.putExtra("GROUP_SN", mGroupSn);
			intent.putExtra("ACTION", "RECOMMEND");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			startActivityForResult(intent, 2002);
			
			finish();
		}
		else
		{
			CommonUtil.setToastMessage(this, getString(R.string.Common_Error_1));
		}
	}
	
	/**
	 * Only the group serial is passed; building the PIN invite is left to PinInviteActivity.
	 */
	private void sendPinInvite()
	{
		Intent intent = new Intent(this, PinInviteActivity.class);
		intent.putExtra("GROUP_SN", mGroupSn);
		startActivity(intent);
		
		finish();
	}
	
	/**
	 * The lint suppression covers the android.content clipboard calls, which run only behind the
	 * SDK level check below.
	 */
	@SuppressLint("NewApi")
	private void recommendLinkInvite()
	{
		Date recommend_date = new Date();
		
		JSONObject json = new JSONObject();
		try
		{
			json.put("sns", "link");
			json.put("usn", Auth.getUsn(this));
			json.put("timestamp", recommend_date.getTime());
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		ApiResult result = ApiComm.getServerHash(this, json.toString());
		
		if( result.IsOk == true )
		{
			String recommend_crypto  = result.Message;
			// The link is not sent anywhere; it is copied to the clipboard so the user can paste
			// it into any app.
			String link_recommend    = "http://api.service.example/famy_recommend.php?sns=link&crypto=" + recommend_crypto;

			// Legacy clipboard API before Honeycomb
			if( Build.VERSION.SDK_INT < 11 )
			{
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(link_recommend);
			}
			else
			{
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// The label is a description of the clip only; the copied content is just the link
				// text.
				ClipData clip = ClipData.newPlainText("text label", link_recommend);
				clipboard.setPrimaryClip(clip);
			}

			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.Common_Alert))
				.setMessage(getString(R.string.sns_invite_7))
				.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
				{
					// The screen closes only after the user acknowledges the copy notice.
					@Override
					public void onClick(DialogInterface dialog, int which) { finish(); }
				})
				.show();
		}
		else
		{
			CommonUtil.setToastMessage(this, getString(R.string.Common_Error_1));
		}
	}
	
	/**
	 * Returns the type followed by the current time in milliseconds, or the milliseconds alone
	 * when type is null; for type "img" at time 1000 the result is "img1000".
	 */
	private String buildTransaction(final String type)
	{
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The check keeps a newer instance's static references intact when an older instance is
		// destroyed after the newer one has already been created.
		if( mActivity == this )
		{
			mActivity    = null;
			mSelectGroup = null;
		}
	}
}
