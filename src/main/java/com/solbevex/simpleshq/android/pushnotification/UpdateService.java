/*
 * Downloads an installer package from the URL extra and asks the system to install it when the
 * download reports back. onStartCommand picks the folder and file name and starts the download
 * task with this service as its callback; postExecute then relies on the apkFile field set there,
 * launches the installer if the file exists, and stops the service.
 */
package com.solbevex.simpleshq.android.pushnotification;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.talvomex.sdk.http.DownloadEngine;
import com.talvomex.sdk.http.DownloadRequestTask;
import com.talvomex.sdk.http.RequestTaskInterface;

import java.io.File;

/**
 * 下载新版本安装包，下载完成后请求安装
 */
public class UpdateService extends Service implements RequestTaskInterface {
	/**
	 * Written in onStartCommand and read in postExecute when the download task calls back.
	 */
	private File apkFile;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent.getStringExtra("URL");
		// 有SD卡时存到SD卡，否则存到应用自己的目录
		File dir = intent.getIntExtra("isSdChche", 0) == 1 ? Environment
				.getExternalStorageDirectory() : getFilesDir();
		apkFile = new File(dir, Uri.parse(url).getLastPathSegment());
		new DownloadRequestTask(this, apkFile.getAbsolutePath(), this, url, "",
				DownloadEngine.GET).execute();
		// If the process is killed, the system does not restart the service with a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public void postExecute(String result) {
		// Installs only if the file is on disk; stopSelf runs in both cases.
		if (apkFile.exists()) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		}
		stopSelf();
	}
}
