package com.vellario.android.famy.china;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/* Facebook SDK 없이 Android 공유(ACTION_SEND)로 글을 넘기고 종료 */
public class FacebookShareStatus extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String message = intent.getStringExtra("MESSAGE");
		String link = intent.getStringExtra("LINK");
		String caption = intent.getStringExtra("CAPTION");

		String text = (message == null) ? "" : message;
		if (link != null && !link.equals("")) {
			text = text.equals("") ? link : text + "\n" + link;
		}

		// ACCEPT는 공유할 글이 없으므로 그냥 종료
		if (!text.equals("")) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, caption);
			share.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(share, caption));
		}

		finish();
	}
}
