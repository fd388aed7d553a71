/*
 * Runs each System plugin action through a Page launcher and checks the intent it started, the
 * activity state it changed or the answer it gave. page.started reads back the intents the
 * activity launched. Turning on checkActivities makes an intent with no handler fail, and the
 * connectivity manager's shadow is set to report the networks down.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.solbevex.simpleshq.android.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SystemActionsTest {
	/**
	 * JUnit makes a new test instance for every test method, so each test gets its own launcher.
	 */
	private final Page page = new Page();

	@Test
	public void callOpensDialerWithNumber() throws Exception {
		page.exec("System", "call", "13800138000");
		Intent dial = page.started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800138000", dial.getDataString());
	}

	@Test
	public void smsCarriesBodyUnlessBlank() throws Exception {
		page.exec("System", "sms", "13800138000", "明天到货");
		Intent sms = page.started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800138000", sms.getDataString());
		assertEquals("明天到货", sms.getStringExtra("sms_body"));

		// The string "null" counts as no body, so sms_body is left off the intent.
		page.exec("System", "sms", "13800138000", "null");
		assertFalse(page.started().hasExtra("sms_body"));
	}

	@Test
	public void openBrowserOpensUrlOrAnswersZero() throws Exception {
		page.exec("System", "openBrowser", "http://shop.example/");
		Intent view = page.started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://shop.example/", view.getDataString());

		shadowOf(page.activity.getApplication()).checkActivities(true);
		// two calls under way at once: each answers its own caller
		String bad = page.exec("System", "openBrowser", "nowhere://shop");
		String status = page.exec("System", "networkStatus");
		assertEquals("ERROR 0", page.answer(bad).toString());
		assertEquals("OK true", page.answer(status).toString());
	}

	@Test
	public void networkStatusFollowsConnectivity() throws Exception {
		// Robolectric reports a connected network by default, so the status starts out true.
		assertEquals("OK true", page.answer(page.exec("System", "networkStatus")).toString());
		ConnectivityManager cm = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and wifi have to be marked disconnected before the status turns false.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertEquals("OK false", page.answer(page.exec("System", "networkStatus")).toString());
	}

	@Test
	public void setNetworkOpensWirelessSettings() throws Exception {
		page.exec("System", "setNetwork");
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, page.started().getAction());
	}

	@Test
	public void screenOrientationActions() throws Exception {
		// setScreenOrientation switches between landscape and portrait, starting with landscape,
		// so two calls come back to portrait.
		page.exec("System", "setScreenOrientation");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
		page.exec("System", "setScreenOrientation");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.getRequestedOrientation());
		page.exec("System", "setScreenLandscape");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
		page.exec("System", "setScreenPortrait");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.getRequestedOrientation());
		page.exec("System", "setScreenOrientationBySensor");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, page.activity.getRequestedOrientation());
	}

	@Test
	public void closePageFinishesPage() throws Exception {
		page.exec("System", "closePage");
		assertTrue(page.activity.isFinishing());
	}
}
