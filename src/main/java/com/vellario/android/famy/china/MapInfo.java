/*
 * Wraps a Baidu map handle, null until assigned, which MapSystem's calls unwrap.
 */
package com.vellario.android.famy.china;

import com.baidu.mapapi.map.BaiduMap;

class MapInfo {
	public BaiduMap BAIDU_MAP = null;
}
