/*
 * Bridges two social sign-ins into a Cordova call and answers JavaScript through the
 * CallbackContext stored by the latest execute. The "weibo" action goes through ShareSDK:
 * authorize asks the platform for user info. The listener methods onComplete, onCancel and onError
 * post message codes to ShareSDK's UIHandler, and handleMessage turns each code into a toast and,
 * for the complete, cancel and error codes, a success or error result. The "weixin" action sends a
 * WeChat auth request and registers a receiver for the "com.broadcast.weixinlogin" broadcast,
 * whose four string extras become the success payload.
 */
package thinker.cordova.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.android.Constants;
import thinker.android.GlobalData;
import thinker.android.R;

public class ThirdLogin extends CordovaPlugin implements Handler.Callback, PlatformActionListener {
	/**
	 * Replaced on every execute, so a second call before the first finishes sends every later
	 * result to the newer JavaScript callback.
	 */
	private CallbackContext callbackContext;
	/**
	 * Message codes passed through UIHandler and matched in handleMessage, so each must stay
	 * distinct.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Filled by onComplete just before MSG_AUTH_COMPLETE is posted, so handleMessage reads them
	 * only after they are set.
	 */
	private String weibo_access_token;
	private String weibo_open_id;
	private String weibo_nick_name;
	private String weibo_avatar_url;

	/**
	 * Set by regToWx; weixinLogin sends its request through a separate local instance.
	 */
	private IWXAPI api;
	/**
	 * The receiver of the current WeChat login, kept so it can be unregistered on the next login
	 * or in onDestroy.
	 */
	private MyReceiver mReceiver;
	
	public ThirdLogin() {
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
		setCallbackId(callbackContext);
		boolean bn = true;
		if (action.equals("weibo")) {
			ShareSDK.initSDK(cordova.getActivity(), Constants.APP_KEY);
			authorize(new SinaWeibo(cordova.getActivity()));
		} 
		else if(action.equals("weixin")){
			weixinLogin();
		}
		else {
			bn = false;
		}

		return bn;
	}

	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		// With a valid stored account the account is removed first; if a user id can still be read
		// after that, only the found and logging-in toasts are posted and no user-info request is
		// made.
		if (plat.isValid()) {
			plat.removeAccount();
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		// The listener must be set before showUser, because the user-info outcome comes back
		// through onComplete, onCancel or onError.
		plat.setPlatformActionListener (this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// 获取用户资料
		plat.showUser(null);
	}

	/**
	 * Only the platform name reaches the message; userId and userInfo are not read here.
	 */
	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Runs for every code posted in this file; returning false leaves the message unconsumed for
	 * the handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND:

			Toast.makeText(cordova.getActivity(), R.string.userid_found,
					Toast.LENGTH_SHORT).show();
			break;
		case MSG_LOGIN:
			Toast.makeText(cordova.getActivity(), R.string.use_weibo_logining,
					Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_CANCEL:

			Toast.makeText(cordova.getActivity(), R.string.auth_cancel,
					Toast.LENGTH_SHORT).show();
			callbackContext.error(cordova.getActivity().getString(R.string.auth_cancel));
			break;
		case MSG_AUTH_ERROR:

			Toast.makeText(cordova.getActivity(), R.string.auth_error,
					Toast.LENGTH_SHORT).show();
			callbackContext.error(cordova.getActivity().getString(R.string.auth_error));
			break;
		case MSG_AUTH_COMPLETE:
			Toast.makeText(cordova.getActivity(), R.string.auth_complete,
					Toast.LENGTH_SHORT).show();
			// org.json drops a key whose value is null, so a field that onComplete could not read
			// is missing from the payload rather than null.
			JSONObject weiboInfo = new JSONObject();
			try {
				weiboInfo.put("weibo_access_token", weibo_access_token);
				weiboInfo.put("weibo_open_id", weibo_open_id);
				weiboInfo.put("weibo_nick_name", weibo_nick_name);
				weiboInfo.put("weibo_avatar_url", weibo_avatar_url);
				
				callbackContext.success(weiboInfo);
			} catch (JSONException e) {
				// Uses the int overload of error, so JavaScript receives -1 instead of a message.
				callbackContext.error(-1);
				e.printStackTrace();
			}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
			platform.removeAccount(true);

			ShareSDK.removeCookieOnAuthorize(true);
		}

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			PlatformDb platDB = platform.getDb();

			weibo_access_token = platDB.getToken();
			weibo_open_id = platDB.getUserId();
			weibo_nick_name = platDB.getUserName();
			weibo_avatar_url = platDB.getUserIcon();

			// Posting MSG_AUTH_COMPLETE before login queues the complete toast and the success
			// result ahead of the logging-in toast.
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, ThirdLogin.this);

			login(platform.getName(), platform.getDb().getUserId(), res);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Errors from other actions still print the stack trace but never answer the JavaScript
		// callback.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	/**
	 * The steps run in this order: register the app, send the auth request, then swap in a new
	 * receiver for the reply broadcast.
	 */
	private void weixinLogin() throws JSONException {
		regToWx();
		// Built from GlobalData.launcherActivity rather than the plugin's activity, and without
		// the extra flag that regToWx passes.
		final IWXAPI api = WXAPIFactory
				.createWXAPI(GlobalData.launcherActivity,
						Constants.WEIXINLOGIN_APP_ID);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);

		// 再次登录时先注销上一次的接收器
		if (mReceiver != null) {
			// Without this, the old receiver would stay registered and each later login would add
			// one more.
			cordova.getActivity().unregisterReceiver(mReceiver);
		}
		mReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.broadcast.weixinlogin");
		cordova.getActivity().registerReceiver(mReceiver, intentFilter);
	}

	private void regToWx() {
		api = WXAPIFactory.createWXAPI(cordova.getActivity(),
				Constants.WEIXINLOGIN_APP_ID, true);
		api.registerApp(Constants.WEIXINLOGIN_APP_ID);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the receiver only exists after a weixin login was started
		if (mReceiver != null) {
			cordova.getActivity().unregisterReceiver(mReceiver);
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		private String weixin_nick_name;
		private String weixin_access_token;
		private String weixin_open_id;
		private String weixin_avatar_url;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A key absent from the extras gives null, which put then leaves out of weixinInfo.
			weixin_access_token = intent.getExtras().getString(
					"weixin_access_token");
			weixin_open_id = intent.getExtras().getString("weixin_open_id");
			weixin_nick_name = intent.getExtras().getString("weixin_nick_name");
			weixin_avatar_url = intent.getExtras()
					.getString("weixin_avatar_url");
			
			JSONObject weixinInfo = new JSONObject();
			try {
				weixinInfo.put("weixin_access_token", weixin_access_token);
				weixinInfo.put("weixin_open_id", weixin_open_id);
				weixinInfo.put("weixin_nick_name", weixin_nick_name);
				weixinInfo.put("weixin_avatar_url", weixin_avatar_url);
				
				callbackContext.success(weixinInfo);
				// Stops lower-priority receivers only when the broadcast is delivered as ordered.
				abortBroadcast();
			} catch (JSONException e) {
				callbackContext.error(-1);
				e.printStackTrace();
			}
			
		}
	}
}
