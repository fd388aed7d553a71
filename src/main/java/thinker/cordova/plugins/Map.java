/*
 * Cordova plugin that opens AppMapActivity so the user can pick a place, then reports the choice
 * back to JavaScript. execute starts the activity from a pool thread. Later, onActivityResult
 * reads the result code and answers the callback stored by the latest execute call, either with an
 * address object or with an error tag.
 */
package thinker.cordova.plugins;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.cordova.plugins.map.AppMapActivity;

public class Map extends CordovaPlugin{
	private CallbackContext callbackContext;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.setCallbackId(callbackContext);
		boolean result = true;
		if(action.equals("showMapView")){
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Args are latitude, longitude and city name as strings, then the
						// backButton and back flags. A missing or mistyped arg is answered with an
						// error.
						getMap(args.getString(0),args.getString(1),args.getString(2),args.getBoolean(3),args.getBoolean(4));
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
		}else{
			result = false;
		}
		return result;
	}
	private void getMap(String latitude,
			String longitude, String cityName, Boolean backButton, Boolean back){
		// Each value travels as an extra keyed by its parameter name.
		Intent intent = new Intent(cordova.getActivity(),AppMapActivity.class);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("cityName", cityName);
		intent.putExtra("backButton",backButton);
		intent.putExtra("back", back);
		// Request code 0 is passed, but onActivityResult does not check it.
		cordova.startActivityForResult(this, intent, 0);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 1 carries the chosen address in the extras. Code 2 answers "backButtom",
		// code 3 answers "returnKey", and any other code answers an empty error.
		if (resultCode == 1) {
			Bundle bundle = intent.getExtras();
			String adminArea = bundle.getString("adminArea");
			String locality = bundle.getString("locality");
			String subLocality = bundle.getString("subLocality");
			String steeetName = bundle.getString("steeetName");
			String addressName = bundle.getString("addressName");

			double currenlatitude = bundle.getDouble("currenlatitude");
			double currenlongitude = bundle.getDouble("currenlongitude");
			
			// When the city and province names match, province is blanked so the same name is not
			// reported twice.
			if(locality.equals(adminArea)){
				adminArea = "";
			}

			// The address parts are quoted by JSONObject.quote, so any quote inside them stays
			// text. A latitude of 39.9 becomes "latitude: 39.9".
			String data = "{";
			data += "formattedaddress: " + JSONObject.quote(addressName) + ",";
			data += "province: " + JSONObject.quote(adminArea) + ",";
			data += "city: " + JSONObject.quote(locality) + ",";
			data += "district: " + JSONObject.quote(subLocality) + ",";
			data += "street: " + JSONObject.quote(steeetName) + ",";
			data += "latitude: " + currenlatitude + ",";
			data += "longitude: " + currenlongitude;
			data += "}";

			try {
				// new JSONObject accepts the unquoted keys built above, and if parsing fails the
				// caller also gets the "backButtom" error.
				callbackContext.success(new JSONObject(data));
			} catch (JSONException e) {
				e.printStackTrace();
				callbackContext.error("backButtom");
			}
		  }else if(resultCode == 2){
			  callbackContext.error("backButtom");
		  }else if(resultCode == 3){
			  callbackContext.error("returnKey");
		  }else{
			  callbackContext.error("");
		  }
	}
	public CallbackContext getCallbackId() {
		return callbackContext;
	}
	public void setCallbackId(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
}
