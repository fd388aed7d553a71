/*
 * Launches MainActivity under Robolectric and checks its startup: GlobalData holds the activity
 * and a location client, the web view loaded a URL ending in /index.html, each of the twelve
 * listed plugin names resolves to the class of that name under thinker.cordova.plugins, and the
 * app name and the appid string read as expected.
 */
package com.solbevex.simpleshq.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.CordovaTestAccess;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import thinker.android.GlobalData;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String[] PLUGINS = { "AppNavigator", "BaiduGeoLocation", "Map", "PhoneVoip",
			"PrintPaper", "Share", "SysPhoto", "System", "SystemAlarm", "ThirdLogin", "Version", "ZxingScan" };

	@Test
	public void launcherStartsWithEveryPlugin() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the main looper's pending tasks so the page load has happened before its URL is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(activity, GlobalData.launcherActivity);
		assertNotNull(GlobalData.baiduLocationClient);
		CordovaWebView appView = CordovaTestAccess.appView(activity);
		assertTrue(shadowOf((WebView) appView.getView()).getLastLoadedUrl().endsWith("/index.html"));

		PluginManager pm = appView.getPluginManager();
		for (String name : PLUGINS) {
			// e.g. ZxingScan must resolve to thinker.cordova.plugins.ZxingScan; the plugin name
			// serves as the failure message.
			assertEquals(name, "thinker.cordova.plugins." + name, pm.getPlugin(name).getClass().getName());
		}
		// resources by the committed ids
		assertEquals("SimpleSHQ", activity.getString(R.string.app_name));
		// The app's R and the thinker.android R must give appid the same id and the same text.
		assertEquals(R.string.appid, thinker.android.R.string.appid);
		assertEquals(activity.getString(thinker.android.R.string.appid), activity.getString(R.string.appid));
	}
}
