// Stand-in for the Baidu map SDK's SupportMapFragment, written from this project's calls: a support
// Fragment whose view is a MapView bound to the map made in newInstance.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private BaiduMap mBaiduMap;

	public SupportMapFragment() {
	}

	public static SupportMapFragment newInstance(BaiduMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		fragment.mBaiduMap = new BaiduMap(options.mMapStatus);
		return fragment;
	}

	public BaiduMap getBaiduMap() {
		return mBaiduMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mBaiduMap == null)
			mBaiduMap = new BaiduMap(new MapStatus.Builder().build());
		MapView view = new MapView(inflater.getContext());
		view.setMap(mBaiduMap);
		return view;
	}
}
