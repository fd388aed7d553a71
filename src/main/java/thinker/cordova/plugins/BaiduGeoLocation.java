/*
 * Cordova plugin that answers getPosition with one location fix from the Baidu location client
 * held in GlobalData. execute registers this object as the listener and starts a request on a pool
 * thread. onReceiveLocation then stops and unregisters the client. It answers the callback stored
 * by the latest execute call, either with the coordinates and address parts or with an error.
 */
package thinker.cordova.plugins;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.android.GlobalData;

public class BaiduGeoLocation extends CordovaPlugin implements
		BDLocationListener {
	private CallbackContext callbackContext;
	private LocationClient mLocationClient;

	public CallbackContext getCallbackId() {
		return callbackContext;
	}

	public void setCallbackId(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.setCallbackId(callbackContext);
		boolean result = true;
		if (action.equals("getPosition")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					mLocationClient = GlobalData.baiduLocationClient;
					// The client is shared through GlobalData, so the listener is added for each
					// request and removed in onReceiveLocation.
					mLocationClient.registerLocationListener(BaiduGeoLocation.this);
					mLocationClient.start();
					mLocationClient.requestLocation();
					}
			});
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onReceiveLocation(BDLocation loc) {
		// The client is stopped and unregistered before anything else, so each request yields one
		// answer even if the client reports again.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(BaiduGeoLocation.this);
		if (loc != null) {
			try {
				// Only GPS, network, cache and offline fixes count, and any other location type is
				// answered with the error message.
				if ((loc.getLocType() == BDLocation.TypeGpsLocation)
						|| (loc.getLocType() == BDLocation.TypeNetWorkLocation)
						|| (loc.getLocType() == BDLocation.TypeCacheLocation)
						|| (loc.getLocType() == BDLocation.TypeOffLineLocation)) {
					double lat = loc.getLatitude();
					double lng = loc.getLongitude();

					String province = "";
					String city = "";
					String district = "";
					String street = "";
					String streetNum = "";
					String address = "";

					// Without an address, all six address fields stay empty strings.
					if (loc.hasAddr()) {
						province = loc.getProvince();
						city = loc.getCity();
						district = loc.getDistrict();
						street = loc.getStreet();
						streetNum = loc.getStreetNumber();
						address = loc.getAddrStr();
						// When the province and city names match, province is blanked so the same
						// name is not reported twice.
						if(province.equals(city)){
							province = "";
						}
					}

					JSONObject jsonData = new JSONObject();
					jsonData.put("latitude", lat);
					jsonData.put("longitude", lng);
					jsonData.put("province", province);
					jsonData.put("city", city);
					jsonData.put("district", district);
					jsonData.put("street", street);
					jsonData.put("streetnum", streetNum);
					jsonData.put("address", address);

					callbackContext.success(jsonData);
				} else {
					callbackContext.error("定位失败！");
				}
			} catch (Exception ex) {
				callbackContext.error("定位失败！");
			}
		} else {
			callbackContext.error("定位失败！");
		}
	}
}
