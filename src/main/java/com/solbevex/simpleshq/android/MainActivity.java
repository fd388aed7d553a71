/*
 * Starts the app: records this activity and a new location client in GlobalData, runs a version
 * check on a background thread, then loads the Cordova start page.
 */
package com.solbevex.simpleshq.android;

import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.solbevex.simpleshq.android.pushnotification.AutoCheckVersion;

import org.apache.cordova.CordovaActivity;

import thinker.android.GlobalData;

/**
 * 启动页：记录自己，创建定位客户端，后台检查新版本，加载首页
 */
public class MainActivity extends CordovaActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalData.launcherActivity = this;
		GlobalData.baiduLocationClient = new LocationClient(getApplicationContext());
		// On its own thread, so onCreate goes straight on to loadUrl without waiting for the
		// check.
		new Thread(new AutoCheckVersion(this, 0)).start();
		loadUrl(launchUrl);
	}
}
