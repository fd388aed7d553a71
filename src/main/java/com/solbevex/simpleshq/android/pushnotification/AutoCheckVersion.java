/*
 * Runnable that, on a worker thread, fetches the server's app record for the app id resource. It
 * compares the record's version code with the installed package's and posts the result to a
 * MessageHandler, which shows the dialog. The handler is built in the constructor, so it binds to
 * the constructing thread's Looper, and that thread needs one.
 */
package com.solbevex.simpleshq.android.pushnotification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.solbevex.simpleshq.android.R;
import com.solbevex.simpleshq.android.business.AppInfomationBI;
import com.solbevex.simpleshq.android.entry.AppInfomation;

public class AutoCheckVersion implements Runnable {
	private Context context = null;
	private static final int NO_UPDATE_VERSION = 0;
	private static final int UPDATE_VERSION = 1;
	private MessageHandler handler;

	public AutoCheckVersion(Context context, int isFirst) {
		this.context = context;
		handler = new MessageHandler(context, isFirst);
	}

	/**
	 * 校验新版本需要在新的线程中运行
	 */
	@Override
	public void run() {
		AppInfomation appInfomation = null;
		try {
			String appId = context.getResources().getString(R.string.appid);
			AppInfomationBI bi = new AppInfomationBI();
			appInfomation = bi.get(appId);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// When the record or its version code is missing, or its apk text is blank, nothing is
		// posted, so no dialog appears even if isFirst is 1.
		if (appInfomation != null
				&& appInfomation.getVersioncode() != null
				&& appInfomation.getApk().trim().length() > 0) {
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				int localVersion = packageInfo.versionCode;
				int serverVersion = appInfomation.getVersioncode();
				if (localVersion < serverVersion) {
					Message msg = handler.obtainMessage(UPDATE_VERSION,
							appInfomation);
					msg.sendToTarget();
				} else {
					handler.sendEmptyMessage(NO_UPDATE_VERSION);
				}
			} catch (PackageManager.NameNotFoundException e) {
				handler.sendEmptyMessage(NO_UPDATE_VERSION);
			}
		}
	}
}
