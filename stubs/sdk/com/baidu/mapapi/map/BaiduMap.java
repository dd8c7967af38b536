// Stand-in for the Baidu map SDK's BaiduMap, written from this project's calls: it draws nothing,
// it keeps the overlays, map type, status, info window and listeners it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps overlays, status, info window and listeners but renders no map, unlike Baidu's map. The
 * click listeners are stored but never called.
 */
public class BaiduMap {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private int mMapType = 1;
	private MapStatus mStatus;
	private InfoWindow mInfoWindow;
	private OnMapStatusChangeListener mStatusListener;
	private OnMapClickListener mClickListener;
	private OnMarkerClickListener mMarkerClickListener;
	MapView mMapView;

	BaiduMap(MapStatus status) {
		mStatus = status;
	}

	public void clear() {
		mOverlays.clear();
		hideInfoWindow();
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay;
		if (options instanceof MarkerOptions)
			overlay = new Marker((MarkerOptions) options);
		else
			overlay = new Overlay(options);
		mOverlays.add(overlay);
		return overlay;
	}

	public void setMapStatus(MapStatusUpdate update) {
		animateMapStatus(update, 0);
	}

	/**
	 * The duration is ignored: the status jumps at once, and the listener gets start, change and
	 * finish in one posted runnable, where Baidu's map animates.
	 */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		float zoom = update.mZoom != null ? update.mZoom : mStatus.zoom;
		mStatus = new MapStatus(update.mTarget, zoom, mStatus.overlook);
		final OnMapStatusChangeListener listener = mStatusListener;
		final MapStatus status = mStatus;
		if (listener != null) {
			mHandler.post(new Runnable() {
				public void run() {
					listener.onMapStatusChangeStart(status);
					listener.onMapStatusChange(status);
					listener.onMapStatusChangeFinish(status);
				}
			});
		}
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		if (mMapView != null)
			mMapView.addView(infoWindow.mView);
	}

	// a view made after the window was shown (a map fragment's) shows it once it is bound
	void bind(MapView view) {
		mMapView = view;
		if (mInfoWindow != null)
			view.addView(mInfoWindow.mView);
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null && mMapView != null)
			mMapView.removeView(mInfoWindow.mView);
		mInfoWindow = null;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		mHandler.post(new Runnable() {
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void snapshot(final SnapshotReadyCallback callback) {
		mHandler.post(new Runnable() {
			public void run() {
				Bitmap bitmap;
				if (mMapView != null && mMapView.getWidth() > 0 && mMapView.getHeight() > 0) {
					bitmap = Bitmap.createBitmap(mMapView.getWidth(), mMapView.getHeight(), Bitmap.Config.ARGB_8888);
					mMapView.draw(new Canvas(bitmap));
				} else {
					bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
				}
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}
}
