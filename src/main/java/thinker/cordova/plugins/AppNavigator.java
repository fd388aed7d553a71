/*
 * Cordova plugin that closes the app when JavaScript calls the exit action.
 */
package thinker.cordova.plugins;

import android.content.Intent;

import thinker.android.GlobalData;
import com.solbevex.simpleshq.android.pushnotification.UpdateService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class AppNavigator extends CordovaPlugin{
	private CallbackContext callbackContext;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		// "exit" stops UpdateService, then finishes this activity and the launcher activity.
		// Any other action is unrecognized.
		this.setCallbackId(callbackContext);
		// The service is stopped before both activities finish. GlobalData.launcherActivity must
		// already be set when this runs.
		if(action.equals("exit")){
			Intent updateIntent=new Intent(cordova.getActivity(),UpdateService.class);
			cordova.getActivity().stopService(updateIntent);
			cordova.getActivity().finish();
			GlobalData.launcherActivity.finish();
		}
		// Returns true only for exit, and the stored callbackContext is not answered in either
		// case.
		return action.equals("exit");
	}
	public CallbackContext getCallbackId() {
		return callbackContext;
	}
	public void setCallbackId(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
}
