package com.vellario.android.famy.china;

import android.widget.ImageView;

/* URL 이미지를 ImageDownloader로 읽어 ImageView에 넣는다 */
public enum ImageRepository {
	INSTANCE;

	public void setImageBitmap(String url, ImageView view) {
		// ImageDownloader reads the URL back from the tag when it finishes, so a recycled row shows its newest URL.
		view.setTag(url);
		new ImageDownloader(view.getContext(), view);
	}
}
