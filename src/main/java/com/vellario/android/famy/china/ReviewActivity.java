/*
 * Shows a title-less prompt screen asking the user to leave a review, with two text buttons built
 * from string resources. The review button opens a web address in whatever app handles it, passes
 * an event tag to ApiComm.setEventHeartAdd, then closes; cancel only closes.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ReviewActivity extends Activity 
{
	static SharedPreferences mPref;

	static int mVersionCode = 0;
		
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 

		CommonUtil.setStrictMode();

		Window win = getWindow();
		// Window features must be requested before setContentView, or Android throws an exception.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.review);

		TextView title = (TextView) findViewById(R.id.title);
		TextView message = (TextView) findViewById(R.id.message);
		TextView menu_go_review = (TextView) findViewById(R.id.menu_go_review);
		TextView menu_cancel = (TextView) findViewById(R.id.menu_cancel);
		
		title.setText(getString(R.string.Common_Alert));
		message.setText(getString(R.string.MainActivity_8));
		menu_go_review.setText(getString(R.string.MainActivity_9));
		menu_cancel.setText(getString(R.string.Common_Cancel));
		
		menu_go_review.setClickable(true); 
		menu_go_review.setOnClickListener(new View.OnClickListener() 
		{ 
			@Override
			public void onClick(View v) 
			{
				Uri uri = Uri.parse("http://api.service.example/gate.php");
				Intent it  = new Intent(Intent.ACTION_VIEW, uri);
				// The viewer is started before finishing, so it remains on screen after this
				// activity closes.
				startActivity(it);
				
				ApiComm.setEventHeartAdd(ReviewActivity.this, "FAMY_REVIEW_EVENT");

				// Finishing removes this prompt from the back stack, so returning from the browser
				// does not show it again.
				finish();
			}
		});
		menu_cancel.setClickable(true); 
		menu_cancel.setOnClickListener(new View.OnClickListener() 
		{ 
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
