package thinker.cordova.plugins;

import thinker.android.GlobalData;
import com.solbevex.simpleshq.android.pushnotification.HandCheckVersion;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Version extends CordovaPlugin {
	
	private CallbackContext callbackContext;
	
	private HandCheckVersion handCheckVersion;

	/**
	 * Executes the request.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            The exec() arguments in JSON form.
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return Whether the action was handled.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		setCallbackId(callbackContext);
		boolean bn = true;
		if (action.equals("checkVersion")) {
			doWork();
		} else {
			bn = false;
		}
		return bn;
	}

	// 执行访问服务器操作检查版本的操作
	private void doWork() {
		GlobalData.isFirst = 1;
		handCheckVersion = new HandCheckVersion(cordova.getActivity(), GlobalData.isFirst);
		Thread handUpdateThread = new Thread(handCheckVersion);
		handUpdateThread.start();
	}

	public CallbackContext getCallbackId() { // 获取js回调函数的id
		return this.callbackContext;
	}

	public void setCallbackId(CallbackContext cid) {
		this.callbackContext = cid;
	}

}
