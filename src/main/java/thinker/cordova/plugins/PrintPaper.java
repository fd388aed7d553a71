/*
 * Sends order and store details from the page to a print activity and reports that activity's
 * outcome back to the page. execute handles only "startPrint". It copies ten string arguments into
 * intent extras on a Cordova worker thread and starts the activity for a result. onActivityResult
 * then answers through the callback kept in the field, so the answer goes to whichever execute
 * call ran last.
 */
package thinker.cordova.plugins;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import thinker.cordova.plugins.print.PrintActivity;

public class PrintPaper extends CordovaPlugin{
	private static final String TAG = "PrintPaper";
    /**
     * Overwritten by every execute call, whatever the action, and read only by onActivityResult
     * when the print activity returns.
     */
    private CallbackContext callbackContext;

    
    public CallbackContext getCallbackId() {
        return callbackContext;
    }


    public void setCallbackId(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
    
    
	@Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean actionResult = false;
        setCallbackId(callbackContext);
        if (action.equals("startPrint")) {
            // execute returns true before this runs, so the page hears back only through the error
            // below or through onActivityResult.
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        // Needs at least ten arguments in this order. A missing one throws
                        // JSONException, which the page gets as an error.
                        getPrint(args.getString(0),
                        		 args.getString(1),
                        		 args.getString(2),
                        		 args.getString(3),
                        		 args.getString(4),
                        		 args.getString(5),
                        		 args.getString(6),
                        		 args.getString(7),
                        		 args.getString(8),
                        		 args.getString(9)
                        		);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(e.getMessage());
                    }
                }
            });
            actionResult = true;
        }
        // Any action other than "startPrint" returns false, so Cordova treats the call as not
        // handled.
        return actionResult;
    }

	/**
	 * 打印
	 */
	protected void getPrint(String storename,
			  String storeaddress,
			  String orderno,
			  String phone,
			  String commoditys,
			  String count,
			  String total,
			  String preferential,
			  String ordertime,
			  String downloadUrl
			 ) {
		// Extras are stored by key, so the order of the putExtra calls below does not matter.
		Intent intent = new Intent(cordova.getActivity(), PrintActivity.class);
		intent.putExtra("storename", storename);
		intent.putExtra("storeaddress", storeaddress);
		intent.putExtra("orderno", orderno);
		intent.putExtra("phone", phone);
		intent.putExtra("commoditys", commoditys);
		intent.putExtra("total", total);
		intent.putExtra("preferential", preferential);
		intent.putExtra("count", count);
		intent.putExtra("ordertime", ordertime);
		intent.putExtra("downloadUrl", downloadUrl);
		// Registers this plugin to receive the result. Request code 0 is never checked in
		// onActivityResult.
		cordova.startActivityForResult(this, intent, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // Only result code 1 counts as success and sends the "SCAN_RESULT" extra. Any other code,
	    // a cancel included, sends an error with an empty message.
	    if (resultCode == 1) {
		    String result = intent.getStringExtra("SCAN_RESULT");
		    callbackContext.success(result);
		}else{
			callbackContext.error("");
		}
	}
}
