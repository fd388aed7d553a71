/*
 * Lets the user pick a place on an AMap map and returns its address parts to the caller. onCreate
 * reverse-geocodes the latitude and longitude strings from the launching intent. The sure button
 * geocodes the typed text, and a long press reverse-geocodes the pressed point. Both geocoder
 * callbacks replace the single marker, zoom to it, open its info window and store the address
 * fields; tapping that window returns them with result code 1. The back button returns code 2, and
 * the hardware back key returns code 3 when the "back" extra is true.
 */
package thinker.cordova.plugins.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import thinker.android.R;

public class AppMapActivity extends Activity implements AMap.OnMapClickListener,
		AMap.OnMapLongClickListener, AMap.OnInfoWindowClickListener,GeocodeSearch.OnGeocodeSearchListener{
	
	private MapView mapView;
	/**
	 * Assigned once in onCreate; the null check only guards that first setup.
	 */
	private AMap aMap;
	private GeocodeSearch geocoderSearch;
	private Marker mapMarker;
	double  search_latitude;
	double  search_longitude;
	/**
	 * Coordinates of the last successful lookup, sent back by onInfoWindowClick.
	 */
	private double currenlatitude;
	private double currenlongitude;
	private Bundle bundle;
	/**
	 * The launching intent itself is reused as the result, so the returned intent still carries
	 * the extras it was started with, besides the address bundle.
	 */
	private Intent intent;
	private EditText editText;
	private Button sureButton;
	RelativeLayout backgroundRelativeLayout;

	/**
	 * Address parts written by the geocoder callbacks and copied into the result bundle; they are
	 * null until a lookup succeeds.
	 */
	String adminArea;
	String countryName;
	String locality;
	String subLocality;
	String featureName;
	String steeetName;
	String addressName;
	
	private Vibrator vibrator;
	private ImageButton hiddenButton;
	private ImageButton expandButton;
	private ImageButton backButton;
	private TextView city_text;
	private String  cityName;
	private ProgressDialog progDialog = null;// 搜索时进度条
	
	/**
	 * Read from the "back" and "backButton" extras, and both are false when absent.
	 */
	private Boolean back;
	private Boolean showBackButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		mapView = (MapView) findViewById(R.id.MapView);
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		progDialog = new ProgressDialog(this);
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapClickListener(this);
			aMap.setOnMapLongClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
		}

		bundle = new Bundle();
		intent = getIntent();

		progDialog = new ProgressDialog(this);
		editText = (EditText) findViewById(R.id.edit_search);
		sureButton = (Button) findViewById(R.id.button_sure);
		hiddenButton = (ImageButton) findViewById(R.id.hidden);
		expandButton = (ImageButton) findViewById(R.id.expand);
		backButton = (ImageButton) findViewById(R.id.back);
		city_text = (TextView) findViewById(R.id.city_text);
		backgroundRelativeLayout = (RelativeLayout) findViewById(R.id.backgroundLayout);
		// Both strings are passed to Double.parseDouble further down, so a missing or non-numeric
		// extra makes onCreate throw.
		String latitude = getIntent().getStringExtra("latitude");
		String longitude = getIntent().getStringExtra("longitude");
		showBackButton = getIntent().getBooleanExtra("backButton", false);
		back = getIntent().getBooleanExtra("back", false);
		
		// Shown in the header and reused by every text search.
		cityName  = getIntent().getStringExtra("cityName");
		city_text.setText(cityName);
		
		if(!showBackButton){
			backButton.setVisibility(View.INVISIBLE);
		}

		expandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expandButton.setVisibility(View.INVISIBLE);
				backgroundRelativeLayout.setVisibility(View.VISIBLE);
				hiddenButton.setVisibility(View.VISIBLE);
			}
		});

		hiddenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expandButton.setVisibility(View.VISIBLE);
				backgroundRelativeLayout.setVisibility(View.INVISIBLE);
				hiddenButton.setVisibility(View.INVISIBLE);
			}
		});
		
		// The search key only hides the keyboard and consumes the action; the lookup itself runs
		// from the sure button.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		// 确定
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, cityName "A" and input " B " give the trimmed "B" and the query
				// "AB", which getLatlon also limits to city "A".
				String input_address = editText.getText().toString()
						.trim();
				String search_address = cityName+input_address;
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);				
				getLatlon(search_address);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				setResult(2);
				finish();				
			}
		});

		// The dialog shows before the first query and is dismissed in onRegeocodeSearched whatever
		// the result code.
		showDialog();
		
		LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(latitude),
				Double.parseDouble(longitude));
		// Reverse lookup of the start point with radius 1000; long presses use 200.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * Reused by all three lookups; each call re-applies the same settings before showing the
	 * dialog.
	 */
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * The outcome arrives in onGeocodeSearched, which dismisses the dialog.
	 */
	public void getLatlon(String name) {

		showDialog();

		GeocodeQuery query = new GeocodeQuery(name, cityName);
		// 发起异步地理编码请求
		geocoderSearch.getFromLocationNameAsyn(query);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When back is false this branch does nothing, and the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(back){
				setResult(3);
				finish();
			}
			else if(!back){
				
			}
		}
		return false;
	}

	// 地理编码查询回调
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		progDialog.dismiss();
		// Code 0 with a non-empty list places a marker on the first match; 27 and 32 get their own
		// toasts, and any other code gets a generic one.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {

				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				LatLng latLng = new LatLng(address.getLatLonPoint()
						.getLatitude(), address.getLatLonPoint()
						.getLongitude());

				// The old marker is destroyed and the map cleared, so only one marker shows and
				// onInfoWindowClick always refers to the newest result.
				if (mapMarker != null) {
					mapMarker.destroy();
					mapMarker = null;
				}
				aMap.clear();

				MarkerOptions mo = new MarkerOptions();
				mo.position(latLng);
				mo.title(address.getFormatAddress());

				mapMarker = aMap.addMarker(mo);
				// Centres on the match at the map's maximum zoom level.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
						aMap.getMaxZoomLevel()));
				mapMarker.showInfoWindow();
                
				// Stored only on success, so a failed search leaves the previous result in place
				// for the info window.
				adminArea = address.getProvince();
				locality = address.getCity();
				subLocality = address.getDistrict();
				steeetName = address.getTownship();
				addressName = address.getFormatAddress();
				currenlatitude = latLng.latitude;
				currenlongitude = latLng.longitude;
			} else {
				Toast.makeText(this, "没有找到对应的地址。", Toast.LENGTH_LONG).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, "网络异常。", Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(this, "appkey无效。", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "未知错误。", Toast.LENGTH_LONG).show();

		}
	}

	// 地理反编查询回调
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		progDialog.dismiss();

		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {

				RegeocodeAddress address = result.getRegeocodeAddress();
				// The marker goes at the queried point, not at a point taken from the address, so
				// it stays where the user pressed or where the intent placed it.
				LatLng latLng = new LatLng(result.getRegeocodeQuery().getPoint()
						.getLatitude(), result.getRegeocodeQuery().getPoint()
						.getLongitude());

				if (mapMarker != null) {
					mapMarker.destroy();
					mapMarker = null;
				}
				aMap.clear();

				MarkerOptions mo = new MarkerOptions();
				mo.position(latLng);
				mo.title(result.getRegeocodeAddress().getFormatAddress());

				mapMarker = aMap.addMarker(mo);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
						aMap.getMaxZoomLevel()));
				mapMarker.showInfoWindow();
                
				adminArea = address.getProvince();
				locality = address.getCity();
				subLocality = address.getDistrict();
				steeetName = address.getTownship();
				addressName = address.getFormatAddress();
				currenlatitude = latLng.latitude;
				currenlongitude = latLng.longitude;

			} else {

				Toast.makeText(this, "没有找到对应的地址。", Toast.LENGTH_LONG).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, "网络异常。", Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(this, "appkey无效。", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "未知错误。", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Any info-window tap returns the stored fields with result code 1 and closes the activity;
	 * the bundle is reused, so each tap overwrites the same keys.
	 */
	@Override
	public void onInfoWindowClick(Marker arg0) {
		bundle.putString("adminArea", adminArea);
		bundle.putString("locality", locality);
		bundle.putString("subLocality", subLocality);
		bundle.putString("featureName", featureName);
		bundle.putString("steeetName", steeetName);
		bundle.putString("addressName", addressName);
		bundle.putDouble("currenlatitude", currenlatitude);
		bundle.putDouble("currenlongitude", currenlongitude);
		intent.putExtras(bundle);
		setResult(1, intent);
		finish();
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		// The dialog shows and the device vibrates for 300 ms as the lookup starts; the result
		// arrives in onRegeocodeSearched.
		showDialog();

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(300);

		LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,
				latLng.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// A plain tap only hides the info window; the marker and the stored fields stay.
		if (mapMarker != null) {
			mapMarker.hideInfoWindow();
		}
	}

}
