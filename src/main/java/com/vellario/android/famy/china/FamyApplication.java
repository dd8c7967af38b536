/*
 * Application class that only runs FrontiaApplication's startup.
 */
package com.vellario.android.famy.china;

import com.baidu.frontia.FrontiaApplication;

public class FamyApplication extends FrontiaApplication {
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
}
