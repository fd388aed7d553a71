package thinker.android;

/**
 * 常量
 */
public class Constants {
	/** 网络电话接口地址 */
	public static String voip_apiurl = "http://127.0.0.1:8899/webapi.php";
	public static String voip_appid = "YOUR_APP_ID";
	/** ShareSDK 的 AppKey */
	public static final String APP_KEY = "YOUR_SHARESDK_APP_KEY";
	/** 微信登录的 AppID */
	public static final String WEIXINLOGIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	/** 百度地图 API 根地址 */
	public static String BAIDU_API_URL = "http://127.0.0.1:8899/";
}
