/*
 * Static state shared across activities: the launcher activity and location client MainActivity
 * sets, notification user and store ids, the internet-phone account WebPhoneActivity stores, the
 * service domain and a version-check flag.
 */
package thinker.android;

import android.app.Activity;

import com.baidu.location.LocationClient;

/**
 * 全局数据
 */
public class GlobalData {
	/** 启动页，退出时一并关闭 */
	public static Activity launcherActivity;
	/** 定位客户端，启动页创建 */
	public static LocationClient baiduLocationClient;
	/** 消息通知的用户和门店 */
	public static int USER_ID;
	public static int STORE_ID;
	/** 网络电话的账户 */
	public static String UID;
	public static String PASSWORD;
	public static String PHONE_NUMBER;
	/** 应用服务地址 */
	public static String WEBSERVICEDOMAIN = "http://127.0.0.1:8899/";
	/** 1 为手动检查版本 */
	public static int isFirst = 0;
}
