// Stand-in for the Baidu location SDK's listener, written from this project's calls.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
