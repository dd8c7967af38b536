/*
 * Binds NoticeList rows to a layout with a type icon, a NEW badge, subject, date and an embedded
 * WebView for the notice body. Tapping a row either opens its external link or toggles the
 * WebView, loading the notice page by id when it opens. The list given to the constructor is kept
 * in mArrSrc and also backs the ArrayAdapter, so rows added through add are read here by position.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
class NoticeAdapter extends ArrayAdapter<NoticeList> {
	Activity mActivity;
	Context mMainCon;
	ArrayList<NoticeList> mArrSrc;
	int mLayout;
	
	static final String ON_BORDER_COLOR = "#78A0A0A0";
	static final String OFF_BORDER_COLOR = "#00000000";
	
	public NoticeAdapter(Activity activity, Context context, int layout, ArrayList<NoticeList> arrSrc) {
		super(context, layout, arrSrc);
		mActivity = activity;
		mMainCon = context;
		mArrSrc = arrSrc;
		mLayout = layout;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// A recycled row view is reused; a new one is inflated only when none is offered.
		if(v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(mLayout, null);
		}
		final WebView content = (WebView)v.findViewById(R.id.content);
		ImageView list_type = (ImageView)v.findViewById(R.id.list_type);
        ImageView list_new = (ImageView)v.findViewById(R.id.icon_new);
		
		WebSettings webview_set = content.getSettings();
		// Each bind attaches a fresh interface object under the name webScript and enables
		// JavaScript, so pages loaded in the row can call into it.
		JavaScriptInterface jsi = new JavaScriptInterface(mActivity, mMainCon, content, "https://api.app-server.example");
		content.addJavascriptInterface(jsi, "webScript");
		webview_set.setJavaScriptEnabled(true);
		
		
		// NOTICE and EVENT rows get their own icon; other types hide it.
		if (mArrSrc.get(pos).Type.equals("NOTICE")) {
			list_type.setVisibility(View.VISIBLE);
			list_type.setImageResource(R.drawable.icon_notice);
		} else if (mArrSrc.get(pos).Type.equals("EVENT")) {
			list_type.setVisibility(View.VISIBLE);
			list_type.setImageResource(R.drawable.icon_event);
		} else {
			list_type.setVisibility(View.GONE);
		}
		
        // The NEW badge needs both a NOTICE or EVENT type and IsNew.
        if (mArrSrc.get(pos).Type.equals("NOTICE") || mArrSrc.get(pos).Type.equals("EVENT")) {
        	if (mArrSrc.get(pos).IsNew) {
            	list_new.setVisibility(View.VISIBLE);  // 최신 글을 표시 해주고 이미 읽은 글은 최신글 표시가 사라지도록 NEW 이미지 처리
        	} else {
        		list_new.setVisibility(View.GONE);  // 최신 글을 표시 해주고 이미 읽은 글은 최신글 표시가 사라지도록 NEW 이미지 처리
        	}
        } else {
        	list_new.setVisibility(View.GONE);  // 최신 글을 표시 해주고 이미 읽은 글은 최신글 표시가 사라지도록 NEW 이미지 처리        	
        }

		
		if (mArrSrc.get(pos).IsView) {
			content.setVisibility(View.VISIBLE);
			String notice_url = "https://api.app-server.example/notice_view.php?notice_id="+mArrSrc.get(pos).NoticeId;
			// Compared with the WebView's original URL so that rebinding a row for the same notice
			// does not reload the page.
			if (!notice_url.equals(content.getOriginalUrl())) {
				content.loadUrl(notice_url);
			}
		} else {
			content.setVisibility(View.GONE);	
		}

		TextView subject = (TextView)v.findViewById(R.id.subject);
		subject.setText(mArrSrc.get(pos).Subject);

		TextView regdate = (TextView)v.findViewById(R.id.reg_date);
		regdate.setText(CommonUtil.setDateToDisp(mMainCon, mArrSrc.get(pos).RegDate, 8));
		
		LinearLayout notice = (LinearLayout)v.findViewById(R.id.notice);
		notice.setClickable(true);
		notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A link row hides its body and opens LinkUrl via ACTION_VIEW; other rows toggle
				// the body, reloading the page each time it opens. The toggle changes only the
				// view, not IsView.
				if (mArrSrc.get(pos).IsLink) {
					content.setVisibility(View.GONE);
					Uri uri = Uri.parse(mArrSrc.get(pos).LinkUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// Started from the stored context, which NoticeActivity passes as itself.
					mMainCon.startActivity(it);
				} else if (content.getVisibility() == View.VISIBLE) {
					content.setVisibility(View.GONE);
				} else {
					content.setVisibility(View.VISIBLE);
					String notice_url = "https://api.app-server.example/notice_view.php?notice_id="+mArrSrc.get(pos).NoticeId;
					content.loadUrl(notice_url);
				}
			}
		});
		
		return v;
	}
}
