/*
 * Keeps process-wide static values describing the terminal (phone number, agent, platform,
 * version, IMSI, model, resolution) and download progress, and reports the active network type.
 */
package com.talvomex.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 请求头里的终端信息和下载进度
 */
public class Common {
	public static String iMyPhoneNumber = "";
	public static String iAgentId = "";
	public static String iPlatform = "android";
	public static String iVersion = "1.0";
	public static String iImsi = "";
	/**
	 * Build.MODEL is read once, when the class is loaded.
	 */
	public static String iModel = Build.MODEL;
	public static String iResolution = "";
	/** 下载文件的大小 */
	public static int iDownloadFileSize = 0;
	/** 已下载的字节数 */
	public static double iDownloadFileCurrentSize = 0;

	/**
	 * 当前网络类型：WIFI、MOBILE，无网络时为 none
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both give none; otherwise the type
		// name, e.g. WIFI.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "none" : info.getTypeName();
	}
}
