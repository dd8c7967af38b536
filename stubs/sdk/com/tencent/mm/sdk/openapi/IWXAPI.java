// Stand-in for Tencent's WeChat API interface, written from this project's calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
}
