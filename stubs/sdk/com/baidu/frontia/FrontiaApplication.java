// Stand-in for the Baidu Frontia SDK's application class, written from this project's calls: a plain
// Application that FamyApplication extends.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
