// Stand-in for the Baidu map SDK's InfoWindow, written from this project's calls: keeps the view,
// position and click listener of a marker's window.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View mView;
	final LatLng mPosition;
	final OnInfoWindowClickListener mListener;

	public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
		mView = view;
		mPosition = position;
		mListener = listener;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
