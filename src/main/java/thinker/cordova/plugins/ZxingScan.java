/*
 * Opens the scanning CaptureActivity for the "zxinScan" action and returns its result to
 * JavaScript. execute stores the callback and queues the launch on Cordova's thread pool.
 * startActivityForResult registers this plugin, so onActivityResult receives the outcome: result
 * code 1 delivers the "SCAN_RESULT" extra as success, and every other code gives an error with an
 * empty message.
 */
package thinker.cordova.plugins;

import android.content.Intent;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import thinker.cordova.plugins.scan.CaptureActivity;

public class ZxingScan extends CordovaPlugin {
	private CallbackContext callbackContext;
	private static final String TAG="ZxingScan";

	public ZxingScan() {
		super();
	}

	public CallbackContext getCallbackId() { // 获取js回调函数的id
		return this.callbackContext;
	}

	public void setCallbackId(CallbackContext cid) {
		this.callbackContext = cid;
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		Log.i(TAG, "0000000000000000");
		setCallbackId(callbackContext);
		boolean bn = true;
		if (action.equals("zxinScan")) {
			Log.i(TAG, "11111111111111");
			java.lang.System.out.print("in-----123");
			// The launch runs off the calling thread, and execute returns true before the activity
			// opens.
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "22222222222222");
					java.lang.System.out.print("in-----456");
					startScaning();
				}
			});
		} else {
			bn = false;
		}
		return bn;
	}

	protected void startScaning() {
		Log.i(TAG, "3333333333333333");
		java.lang.System.out.print("in-----789");
		Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
		cordova.startActivityForResult(this, intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any result routed to this plugin resolves the stored
		// callback.
		if (resultCode == 1) {
			String codeResult = data.getStringExtra("SCAN_RESULT");
			callbackContext.success(codeResult);
		} else {
			callbackContext.error("");
		}
	}
}
