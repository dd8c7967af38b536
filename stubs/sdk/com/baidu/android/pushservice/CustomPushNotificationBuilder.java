// Stand-in for the Baidu push SDK's notification builder, written from this project's calls: it
// keeps the resource ids and flags it is given (0 for a missing resource).
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {
	private final Context mContext;
	private final int mLayoutId;
	private final int mIconId;
	private final int mTitleId;
	private final int mTextId;
	private int mFlags;
	private int mDefaults;
	private int mStatusbarIcon;
	private int mLayoutDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
		mContext = context;
		mLayoutId = layoutId;
		mIconId = iconId;
		mTitleId = titleId;
		mTextId = textId;
	}

	public void setNotificationFlags(int flags) {
		mFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		mDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		mStatusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		mLayoutDrawable = drawable;
	}
}
