// Stand-in for the Baidu map SDK's GeoCodeResult, written from this project's calls: only a
// parameter type, since the project never asks for forward geocoding.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
