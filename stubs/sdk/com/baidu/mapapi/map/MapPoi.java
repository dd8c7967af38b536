// Stand-in for the Baidu map SDK's MapPoi, written from this project's calls: the type of
// OnMapClickListener.onMapPoiClick's parameter, which the project does not read.
package com.baidu.mapapi.map;

public class MapPoi {
}
