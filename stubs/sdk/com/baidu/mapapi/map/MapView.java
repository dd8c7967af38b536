// Stand-in for the Baidu map SDK's MapView, written from this project's calls: a plain FrameLayout
// that holds one BaiduMap and shows its info window view; it draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends FrameLayout {
	private BaiduMap mMap;

	public MapView(Context context) {
		super(context);
		setMap(new BaiduMap(new MapStatus.Builder().build()));
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMap(new BaiduMap(new MapStatus.Builder().build()));
	}

	void setMap(BaiduMap map) {
		SDKInitializer.initialize(getContext());
		mMap = map;
		map.bind(this);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
