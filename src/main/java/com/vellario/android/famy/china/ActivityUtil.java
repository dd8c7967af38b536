package com.vellario.android.famy.china;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtil {

	/* 화면 이동 */
	public static void forward(Activity from, Class<?> to) {
		Intent intent = new Intent(from, to);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
	}
}
