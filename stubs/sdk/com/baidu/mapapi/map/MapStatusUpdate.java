// Stand-in for the Baidu map SDK's MapStatusUpdate, written from this project's calls: a new
// camera target with an optional zoom (null keeps the current zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng mTarget;
	final Float mZoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
