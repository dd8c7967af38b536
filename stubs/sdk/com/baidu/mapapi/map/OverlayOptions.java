// Stand-in for the Baidu map SDK's OverlayOptions, written from this project's calls: the common
// type of the options handed to BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
