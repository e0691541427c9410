/*
 * Forwards the application's SDK hooks to the LySDKManager singleton, which receives activity
 * lifecycle callbacks and the base context.
 */
package com.brirator.sdk;

import android.content.Context;

import com.brirator.core.app.BaseSdkApplication;

public class SdkApplication extends BaseSdkApplication {

	@Override
	public void onSdkCreate() {
		registerActivityLifecycleCallbacks(LySDKManager.getInstance());
	}

	@Override
	public void attachBaseSdkContext(Context base) {
		LySDKManager.getInstance().attachBaseContext(base);
	}
}
