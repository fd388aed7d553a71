/*
 * A started service that asks the server for new messages and posts one system notification per
 * message string. Each onStartCommand runs an AsyncTask whose background step posts the user and
 * store ids to the getNewAllMessage endpoint, parses the reply with fastjson into MessageData and
 * copies its five lists into fields. onPostExecute then calls showNotifications on the main
 * thread, which reads those fields. The index counter is shared by all five loops, so every
 * notification from one service instance gets its own id.
 */
package thinker.cordova.plugins.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import thinker.android.GlobalData;
import thinker.android.R;
import thinker.android.util.HttpUtil;

public class NotificationService extends Service {
	protected static final int LOGIN_HUAN_XIN = 0;

	protected static final String TAG = "NotificationService";
	private String sendPost;
	private String status;
	private MessageData messageData;

	private List<String> inventoryOk;
	private List<String> messageOk;
	private List<String> purchaseOk;
	private List<String> returngoodOk;
	private List<String> transferOk;

	/**
	 * Increased before each notify, so ids start at 1 and rise across all lists and all starts of
	 * this instance; a new instance starts again at 1, and a notification still shown under a
	 * reused id is replaced.
	 */
	private int index = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A new task is created on every start command, and this method returns at once while it
		// runs.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				HttpUtil http = new HttpUtil();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("userid", GlobalData.USER_ID);
				param.put("storeid", GlobalData.STORE_ID);
				sendPost = http
						.sendPost(
								GlobalData.WEBSERVICEDOMAIN + "api/message/getNewAllMessage",
								param);
				// An empty reply skips parsing, and showNotifications still runs with whatever the
				// fields held from an earlier start.
				if (!TextUtils.isEmpty(sendPost)) {
					JSONObject parseObject = JSONObject
							.parseObject(sendPost);
					// Status "0" or "ERROR" in any case ends the task before the lists are
					// assigned, so they also keep their earlier values.
					status = parseObject.getString("status");
					// 出错时data不是消息，可能没有data
					if ("0".equals(status) || "ERROR".equalsIgnoreCase(status)) {
						return null;
					}

					JSONObject jsonObject = parseObject
							.getJSONObject("data");

					// The data object is turned back into text and parsed again so fastjson can
					// map it onto MessageData's setters.
					messageData = JSONObject.parseObject(
							jsonObject.toString(), MessageData.class);

					inventoryOk = messageData.getInventoryOk();
					messageOk = messageData.getMessageOk();
					purchaseOk = messageData.getPurchaseOk();
					returngoodOk = messageData.getReturngoodOk();
					transferOk = messageData.getTransferOk();

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread after doInBackground, early returns included.
				showNotifications();
			}
		}.execute();

		return super.onStartCommand(intent, flags, startId);
	}

	protected void showNotifications() {
		// Lists are posted in a fixed order, inventory, message, purchase, returngood, transfer;
		// e.g. on a fresh instance two inventory entries and one message get ids 1, 2 and 3.
		if (inventoryOk != null && inventoryOk.size() > 0) {

			NotificationManager nn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Each notification opens the class of GlobalData.launcherActivity; with the same
			// intent and request code 0 every block gets back the same PendingIntent.
			Intent in = new Intent(this, GlobalData.launcherActivity.getClass());
			PendingIntent pi = PendingIntent.getActivity(this, 0, in, 0);
			for (int i = 0; i < inventoryOk.size(); i++) {
				index++;
				@SuppressWarnings("deprecation")
				Notification notify = new Notification.Builder(this)
						.setAutoCancel(true).setTicker("").setContentTitle("")
						.setSmallIcon(R.drawable.logo)
						.setContentText(inventoryOk.get(i)).setDefaults(Notification.DEFAULT_SOUND)
						.setContentIntent(pi).build();
				// Only the text comes from the server: title and ticker are empty, the default
				// sound plays, and tapping opens the app and clears the notification.
				nn.notify(index, notify);
			}

		}
		if (messageOk != null && messageOk.size() > 0) {
			NotificationManager nn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent in = new Intent(this, GlobalData.launcherActivity.getClass());
			PendingIntent pi = PendingIntent.getActivity(this, 0, in, 0);
			for (int i = 0; i < messageOk.size(); i++) {
				index++;
				@SuppressWarnings("deprecation")
				Notification notify = new Notification.Builder(this)
						.setAutoCancel(true).setTicker("").setContentTitle("")
						.setSmallIcon(R.drawable.logo)
						.setContentText(messageOk.get(i)).setDefaults(Notification.DEFAULT_SOUND)
						.setContentIntent(pi).build();
				nn.notify(index, notify);
			}
		}
		if (purchaseOk != null && purchaseOk.size() > 0) {
			NotificationManager nn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent in = new Intent(this, GlobalData.launcherActivity.getClass());
			PendingIntent pi = PendingIntent.getActivity(this, 0, in, 0);
			for (int i = 0; i < purchaseOk.size(); i++) {
				index++;
				@SuppressWarnings("deprecation")
				Notification notify = new Notification.Builder(this)
						.setAutoCancel(true).setTicker("").setContentTitle("")
						.setSmallIcon(R.drawable.logo)
						.setContentText(purchaseOk.get(i)).setDefaults(Notification.DEFAULT_SOUND)
						.setContentIntent(pi).build();
				nn.notify(index, notify);
			}
		}
		if (returngoodOk != null && returngoodOk.size() > 0) {
			NotificationManager nn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent in = new Intent(this, GlobalData.launcherActivity.getClass());
			PendingIntent pi = PendingIntent.getActivity(this, 0, in, 0);
			for (int i = 0; i < returngoodOk.size(); i++) {
				index++;
				@SuppressWarnings("deprecation")
				Notification notify = new Notification.Builder(this)
						.setAutoCancel(true).setTicker("").setContentTitle("")
						.setSmallIcon(R.drawable.logo)
						.setContentText(returngoodOk.get(i)).setDefaults(Notification.DEFAULT_SOUND)
						.setContentIntent(pi).build();
				nn.notify(index, notify);
			}
		}
		if (transferOk != null && transferOk.size() > 0) {
			NotificationManager nn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent in = new Intent(this, GlobalData.launcherActivity.getClass());
			PendingIntent pi = PendingIntent.getActivity(this, 0, in, 0);
			for (int i = 0; i < transferOk.size(); i++) {
				index++;
				@SuppressWarnings("deprecation")
				Notification notify = new Notification.Builder(this)
						.setAutoCancel(true).setTicker("").setContentTitle("")
						.setSmallIcon(R.drawable.logo)
						.setContentText(transferOk.get(i)).setDefaults(Notification.DEFAULT_SOUND)
						.setContentIntent(pi).build();
				nn.notify(index, notify);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
