/*
 * Opens a camera activity at a size chosen by the page and returns the file path that activity
 * reports. execute handles "getPicture", reads the width and height, and starts the activity for a
 * result on the calling thread. onActivityResult answers through the callback saved by the latest
 * execute call.
 */
package thinker.cordova.plugins;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import thinker.cordova.plugins.sysphoto.CameraActivity;

public class SysPhoto extends CordovaPlugin {
    private CallbackContext callbackContext;
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

    	//记录上次调用
        setCallbackId(callbackContext);
        try {
            if (action.equals("getPicture")) {
            	// Both arguments are read as strings and then parsed, so "640" and 640 both give
            	// 640. A value that is not a number throws NumberFormatException, which leaves
            	// execute uncaught.
            	doWork(Integer.parseInt(args.getString(0)),Integer.parseInt(args.getString(1)));
            	return true;
            }
            return false;
        } catch (JSONException e) {
            // A missing argument returns false, the same as an unknown action.
            return false;
        }
    }
    private void doWork(int width,int height) {
    	Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
    	intent.putExtra("width", width);
    	intent.putExtra("height", height);
		// Registers this plugin to receive the result. Request code 0 is not checked later.
		cordova.startActivityForResult(this, intent, 0);
    }
    
    //get set
    public CallbackContext getCallbackId() {
        return callbackContext;
    }


    public void setCallbackId(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
    
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // 取消时没有返回数据
	    Bundle bundle = intent != null ? intent.getExtras() : null;
	    // Only result code 1 counts as success and sends the "returnedData" string. Any other code
	    // sends an error with an empty message.
	    if (resultCode == 1) {
		    String filePath =  bundle.getString("returnedData");
		    callbackContext.success(filePath);
		}else{
			callbackContext.error("");
		}
	}
}
