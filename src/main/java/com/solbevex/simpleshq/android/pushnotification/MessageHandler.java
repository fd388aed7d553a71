/*
 * Handler that turns version-check results into dialogs. Code 0 means the installed build is
 * current, and code 1 carries an AppInfomation for a newer build. These codes must match those
 * sent by AutoCheckVersion and HandCheckVersion. Choosing update starts UpdateService with the apk
 * address. The dialogs run on the handler's Looper thread.
 */
package com.solbevex.simpleshq.android.pushnotification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solbevex.simpleshq.android.R;
import com.solbevex.simpleshq.android.entry.AppInfomation;

import thinker.cordova.plugins.sysphoto.QKUtils;

public class MessageHandler extends Handler {
	private Context context = null;
	private int isFirst = 0;
	private static final int NO_UPDATE_VERSION = 0;// 不更新版本
	private static final int UPDATE_VERSION = 1;// 更新版本

	public MessageHandler(Context context, int isFirst) {
		this.context = context;
		this.isFirst = isFirst;
	}

	/**
	 * Takes an explicit Looper, so it can be created off the thread that will show the dialogs.
	 */
	public MessageHandler(Looper looper, Context context, int isfirst) {
		super(looper);
		this.isFirst = isfirst;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case NO_UPDATE_VERSION:
			// Only an isFirst of 1 reports that no update exists; other values stay silent.
			if (this.isFirst == 1) {
				showNoUpdateDialog();
			}
			break;
		case UPDATE_VERSION:
			// msg.obj must be an AppInfomation, as the check runnables send it.
			showUpdateDialog((AppInfomation) msg.obj);
			break;
		}
	}

	public void showUpdateDialog(final AppInfomation appInfomation) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getString(R.string.app_name))
				.setMessage(
						"发现新版本" + appInfomation.getVersion())
				.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent updateIntent = new Intent(context,
										UpdateService.class);
								// isSdChche is set to 1 only when QKUtils.checkSDCard() returns
								// true; otherwise the intent carries no such extra.
								if (QKUtils.checkSDCard())
									updateIntent.putExtra("isSdChche", 1);
								updateIntent.putExtra("URL",
										appInfomation.getApk());
								context.startService(updateIntent);
							}
						})
				.setNegativeButton("下次再说",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		alert.create().show();
	}

	public void showNoUpdateDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getString(R.string.app_name))
				.setMessage("当前已是最新版本")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		alert.create().show();
	}

}
