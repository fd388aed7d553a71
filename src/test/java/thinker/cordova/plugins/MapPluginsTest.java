/*
 * Drives the Map, BaiduGeoLocation and System plugins through a Page launcher, with Robolectric
 * shadows of the geocoder, location manager, vibrator and package manager. Map tests open the
 * screen the plugin asked for with openMap, act on its views, then pass its result back with
 * answer and read what reached the page. The position test feeds a fix and an address to the
 * geocoder held by GlobalData.baiduLocationClient. Map-intent tests install packages one at a time
 * to see which app each action picks, with a local server running only around the step that
 * installs com.baidu.BaiduMap.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.solbevex.simpleshq.android.Page;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import thinker.android.GlobalData;
import thinker.android.R;
import thinker.cordova.plugins.map.AppMapActivity;

/** Map picking (Map), the position fix (BaiduGeoLocation) and the map intents (System). */
@RunWith(RobolectricTestRunner.class)
public class MapPluginsTest {
	/**
	 * A new launcher per test, so no pending answers or started intents carry over between tests.
	 */
	private Page page;
	/** The map screen opened last. */
	private IntentForResult opened;

	@Before
	public void start() {
		page = new Page();
	}

	private static Address address(String line, String province, String city, String district, String street) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		a.setAdminArea(province);
		a.setLocality(city);
		a.setSubLocality(district);
		a.setThoroughfare(street);
		return a;
	}

	/** The map screen the plugin opened, run as the device would. */
	private AppMapActivity openMap() throws Exception {
		// Kept so that answer can hand the map's result back to this same request later.
		opened = page.opened();
		// setup takes the map screen through create, start and resume, so its views exist before
		// the test clicks them.
		return Robolectric.buildActivity(AppMapActivity.class, opened.intent).setup().get();
	}

	/** Hands the finished map screen's result back to the launcher; the page's answer. */
	private Page.Answer answer(String id, AppMapActivity map) throws Exception {
		// The result has to be delivered to the launcher before the answer is read, so close comes
		// first.
		page.close(opened, map);
		return page.answer(id);
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Makes the package visible to the package manager, which is how the System map actions
		// decide which map app to use.
		shadowOf(page.activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void pickAPlaceOnTheMap() throws Exception {
		// Arguments are latitude, longitude, city and two flags; with the first flag false the
		// back button stays invisible, and with the second false the back key neither answers nor
		// closes the screen (see leaveTheMapWithoutAPlace).
		String id = page.exec("Map", "showMapView", "39.9", "116.4", "北京市", false, false);
		AppMapActivity map = openMap();
		// the start point: the geocoder knows no address there
		assertEquals("没有找到对应的地址。", ShadowToast.getTextOfLatestToast());
		assertEquals("北京市", ((TextView) map.findViewById(R.id.city_text)).getText().toString());
		assertEquals(View.INVISIBLE, map.findViewById(R.id.back).getVisibility());

		// The hidden and expand buttons toggle each other: one collapses the panel and shows
		// expand, the other brings the panel back and hides expand.
		map.findViewById(R.id.hidden).performClick();
		assertEquals(View.INVISIBLE, map.findViewById(R.id.backgroundLayout).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.expand).getVisibility());
		map.findViewById(R.id.expand).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.backgroundLayout).getVisibility());
		assertEquals(View.INVISIBLE, map.findViewById(R.id.expand).getVisibility());

		// search: the city plus the text, found at 39.91,116.46 and marked
		Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(map, "geocoderSearch"), "geocoder");
		// These coordinates are the ones later expected in the page's answer, since the map
		// centres on the searched point.
		Address found = address("北京市朝阳区建国路1号", "北京市", "北京市", "朝阳区", "建国路");
		found.setLatitude(39.91);
		found.setLongitude(116.46);
		// From here on the geocoder returns this address for any lookup, which is what the search
		// step uses.
		shadowOf(geocoder).setFromLocation(Arrays.asList(found));
		((EditText) map.findViewById(R.id.edit_search)).setText(" 建国路1号 ");
		map.findViewById(R.id.button_sure).performClick();
		// Page.idle runs the pending work so the search result reaches the map before its info
		// window is read.
		Page.idle();
		MapView mapView = map.findViewById(R.id.MapView);
		// The info window is read as the map view's first child.
		TextView infoWindow = (TextView) mapView.getChildAt(0);
		assertEquals("北京市朝阳区建国路1号", infoWindow.getText().toString());
		// A tap on the map hides the info window.
		mapView.performClick();
		assertEquals(View.GONE, infoWindow.getVisibility());

		// a long press where the map stands reverse-geocodes that point
		shadowOf(geocoder).setFromLocation(Arrays.asList(address("上海市黄浦区南京东路2号", "上海市", "上海市", "黄浦区", "南京东路")));
		// The long press both vibrates for 300 ms and reverse-geocodes the point the map is
		// centred on, which now returns the Shanghai address set just above.
		mapView.performLongClick();
		Page.idle();
		assertEquals(300, shadowOf(map.getSystemService(Vibrator.class)).getMilliseconds());
		assertEquals(View.VISIBLE, infoWindow.getVisibility());
		// Tapping the info window picks the shown place, which becomes the map screen's result.
		infoWindow.performClick();

		Page.Answer a = answer(id, map);
		assertTrue(a.text, a.ok);
		JSONObject place = new JSONObject(a.text);
		assertEquals("上海市黄浦区南京东路2号", place.getString("formattedaddress"));
		// Province comes back empty although the address has an admin area, and latitude and
		// longitude are those of the searched point, not of the reverse-geocoded address, which
		// has none set.
		assertEquals("", place.getString("province"));
		assertEquals("上海市", place.getString("city"));
		assertEquals("黄浦区", place.getString("district"));
		assertEquals("南京东路", place.getString("street"));
		assertEquals(39.91, place.getDouble("latitude"), 1e-9);
		assertEquals(116.46, place.getDouble("longitude"), 1e-9);
	}

	@Test
	public void leaveTheMapWithoutAPlace() throws Exception {
		// With the first flag true the back button is shown, and clicking it answers the literal
		// "backButtom".
		String id = page.exec("Map", "showMapView", "39.9", "116.4", "北京市", true, false);
		AppMapActivity map = openMap();
		map.findViewById(R.id.back).performClick();
		assertEquals("backButtom", answer(id, map).text);

		id = page.exec("Map", "showMapView", "39.9", "116.4", "北京市", false, false);
		map = openMap();
		// With both flags false the back key does not finish the screen; finishing it another way
		// answers an empty string.
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(map.isFinishing());
		map.finish();
		assertEquals("", answer(id, map).text);

		id = page.exec("Map", "showMapView", "39.9", "116.4", "北京市", false, true);
		map = openMap();
		// With the second flag true the back key finishes the screen and answers "returnKey".
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("returnKey", answer(id, map).text);
	}

	@Test
	public void positionFix() throws Exception {
		// With no location known yet, getPosition answers failure with its error text.
		Page.Answer a = page.answer(page.exec("BaiduGeoLocation", "getPosition"));
		assertFalse(a.ok);
		assertEquals("定位失败！", a.text);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		// The simulated GPS fix becomes the location manager's known position for the next
		// getPosition call.
		shadowOf(page.activity.getSystemService(LocationManager.class)).simulateLocation(fix);
		Address there = address("广东省深圳市福田区深南大道6号", "广东省", "深圳市", "福田区", "深南大道");
		there.setSubThoroughfare("6号");
		// The geocoder belongs to the shared GlobalData.baiduLocationClient, so it is reached
		// there rather than through the plugin.
		Geocoder geocoder = ReflectionHelpers.getField(GlobalData.baiduLocationClient, "geocoder");
		shadowOf(geocoder).setFromLocation(Arrays.asList(there));
		a = page.answer(page.exec("BaiduGeoLocation", "getPosition"));
		assertTrue(a.text, a.ok);
		JSONObject pos = new JSONObject(a.text);
		assertEquals(22.54, pos.getDouble("latitude"), 1e-9);
		assertEquals(114.06, pos.getDouble("longitude"), 1e-9);
		assertEquals("广东省", pos.getString("province"));
		assertEquals("深圳市", pos.getString("city"));
		assertEquals("福田区", pos.getString("district"));
		assertEquals("深南大道", pos.getString("street"));
		assertEquals("6号", pos.getString("streetnum"));
		assertEquals("广东省深圳市福田区深南大道6号", pos.getString("address"));
	}

	@Test
	public void showMapAndGoogleMap() throws Exception {
		// showMap repeats the point in the query and puts the label in parentheses: 31.2, 121.4,
		// "Shop" gives geo:31.2,121.4?q=31.2,121.4(Shop).
		page.exec("System", "showMap", "31.2", "121.4", "Shop");
		Intent geo = page.started();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:31.2,121.4?q=31.2,121.4(Shop)", geo.getDataString());

		// With com.google.android.apps.maps missing, showGoogleMap answers a message instead of
		// starting anything.
		assertEquals("没有Google地图", page.answer(page.exec("System", "showGoogleMap", "31.2", "121.4", "Shop")).text);
		install("com.google.android.apps.maps");
		page.exec("System", "showGoogleMap", "31.2", "121.4", "Shop");
		Intent google = page.started();
		// Once the package is installed, the intent names MapsActivity explicitly and carries the
		// same geo URI as showMap.
		assertEquals("com.google.android.maps.MapsActivity", google.getComponent().getClassName());
		assertEquals("geo:31.2,121.4?q=31.2,121.4(Shop)", google.getDataString());
	}

	@Test
	public void showNavigationMap() throws Exception {
		// Start latitude, longitude and name, then the end's.
		Object[] route = { "39.90865673957631", "116.39762729119315", "A", "31.2", "121.4", "B" };
		// With no map package installed, the action only answers a message.
		assertEquals("没有导航地图，请下载安装地图导航", page.answer(page.exec("System", "showNavigationMap", route)).text);

		// With only com.autonavi.minimap installed, the route goes out as an http URL with saddr
		// and daddr and without the names.
		install("com.autonavi.minimap");
		page.exec("System", "showNavigationMap", route);
		assertEquals("http://maps.google.com/maps?saddr=39.90865673957631,116.39762729119315&daddr=31.2,121.4",
				page.started().getDataString());

		// Adding com.baidu.BaiduMap makes that app the target, with converted start coordinates
		// and both names in the data.
		install("com.baidu.BaiduMap");
		StandInServer server = StandInServer.start(StandInServer.PORT);
		try {
			page.exec("System", "showNavigationMap", route);
			Intent baidu = page.started();
			assertEquals("com.baidu.BaiduMap", baidu.getPackage());
			// GCJ-02 39.908657,116.397627 is BD-09 39.915,116.404
			Matcher m = Pattern.compile("origin=latlng:([-.0-9]+),([-.0-9]+)\\|name:A&destination=latlng:[-.0-9]+,[-.0-9]+\\|name:B")
					.matcher(baidu.getDataString());
			// The regex pulls out the origin coordinates, which are compared within 1e-5 because
			// the conversion gives long decimals.
			assertTrue(baidu.getDataString(), m.find());
			assertEquals(39.915, Double.parseDouble(m.group(1)), 1e-5);
			assertEquals(116.404, Double.parseDouble(m.group(2)), 1e-5);
		} finally {
			server.stop();
		}

		// With com.google.android.apps.maps added on top of the other two, Google's MapsActivity
		// is chosen and gets the unconverted route in a different URL form.
		install("com.google.android.apps.maps");
		page.exec("System", "showNavigationMap", route);
		Intent google = page.started();
		assertEquals("com.google.android.maps.MapsActivity", google.getComponent().getClassName());
		assertTrue(google.getDataString(), google.getDataString().startsWith("http://ditu.google.cn/maps?f=d&source=s_d"
				+ "&saddr=39.90865673957631,116.39762729119315&daddr=31.2,121.4"));
	}
}
