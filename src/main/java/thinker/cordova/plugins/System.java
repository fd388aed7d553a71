/*
 * Groups device actions for the page behind one execute switch: dialing, SMS, a repeating
 * notification-service timer, a guide screen, map and browser launches, a network check, the
 * settings screen, screen orientation, closing the page and ending the app. Most actions go to
 * Cordova's thread pool and return at once; the orientation actions, closePage and exitApp run on
 * the calling thread. Map actions check which map packages are installed through getMap and
 * isCheckAppInstalled. The navigation path may first convert coordinates through a web request in
 * googleToBaidu. Only networkStatus ever sends a success callback.
 */
package thinker.cordova.plugins;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.android.Constants;
import thinker.android.GlobalData;
import thinker.cordova.plugins.guide.GuideActivity;
import thinker.cordova.plugins.system.NotificationService;

public class System extends CordovaPlugin {
	private CallbackContext callbackContext;
	/**
	 * Holds the notification schedule so that a later showNotification call can cancel it. It
	 * stays null until the first such call.
	 */
	private Timer timer;
	public CallbackContext getCallbackId() {
		return callbackContext;
	}

	public void setCallbackId(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}

	@Override
	public boolean execute(String action,final JSONArray args,CallbackContext callbackContext) throws JSONException {
		setCallbackId(callbackContext);
		// Each worker answers the callbackContext of its own call. Starts true. Only exitApp and
		// unknown actions set it to false.
		boolean actionResult = true;
		if (action.equals("call")) {
			// Here, and in most actions below, a missing argument is only printed and no callback
			// reaches the page.
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						call(args.getString(0));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (action.equals("sms")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						sms(args.getString(0),args.getString(1));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (action.equals("showNotification")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						notification(args.getInt(0), args.getInt(1));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (action.equals("showGuide")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						// With no argument, autoPlay is false, and any failure while reading falls
						// back to false as well. Boolean.parseBoolean accepts only "true" in any
						// letter case, so "yes" gives false.
						if (args.length() > 0){
							String autoPlay = args.getString(0);
							showGuide(Boolean.parseBoolean(autoPlay), callbackContext);
						}
						else
							showGuide(false, callbackContext);
					} catch (Exception e) {
						showGuide(false, callbackContext);
					}
				}
			});
		}else if (action.equals("showMap")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						showMap(args.getString(0),args.getString(1),args.getString(2), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (action.equals("showGoogleMap")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						showGoogleMap(args.getString(0),args.getString(1),args.getString(2), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (action.equals("showNavigationMap")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						showNavigationMap(args.getString(0),
										  args.getString(1),
										  args.getString(2),
										  args.getString(3),
										  args.getString(4),
										  args.getString(5), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (action.equals("openBrowser")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						openBrowser(args.getString(0), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if(action.equals("networkStatus")){
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					networkStatus(callbackContext);
				}
			});
		}else if(action.equals("setNetwork")){
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					setNetwork();
				}
			});
		}else if(action.equals("setScreenOrientation")){
			// Toggles the orientation. Any requested orientation other than landscape, unspecified
			// included, becomes landscape, and landscape becomes portrait.
			if (cordova.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else{
				cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
			}
		}else if(action.equals("setScreenPortrait")){
			cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(action.equals("setScreenLandscape")){
			cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(action.equals("setScreenOrientationBySensor")){
			cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else if(action.equals("exitApp")){
			// 方法一
			cordova.getActivity().finish();
			// Finishes the launcher activity too when GlobalData holds one, since it can be a
			// different activity from the plugin's own.
			if(GlobalData.launcherActivity != null){
				GlobalData.launcherActivity.finish();
			}
			
			// 方法二
			 ActivityManager am = (ActivityManager)cordova.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			 am.killBackgroundProcesses(cordova.getActivity().getPackageName());
			// 方法三：杀进程
			cordova.getActivity().getApplication().onTerminate();
			java.lang.System.gc();
			java.lang.System.exit(0);
			actionResult = false;
		}else if(action.equals("closePage")){
			cordova.getActivity().finish();
		}else{
			actionResult = false;
		}
		return actionResult;
	}
	
	/**
	 * 打电话
	 * @param phone 手机号码
	 */
	private void call(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent it = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",phone,null));
		cordova.getActivity().startActivity(it);
    }
	
	/**
	 * 发短信
	 * @param content 内容
	 */
	private void sms(String phone,String content) {
		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto",phone, null));
		// The body is left out when it is null, blank or the word "null" in any letter case,
		// because JSON nulls arrive as that text.
		if (content != null && !content.toLowerCase().equals("null") && content.trim().length() > 0){
			it.putExtra("sms_body", content);
		}
		cordova.getActivity().startActivity(it);
    }
	
	private void notification(int userid,int storeid){
		// Stores the ids in shared static GlobalData fields before scheduling. Each call
		// overwrites them.
		GlobalData.USER_ID = userid;
		GlobalData.STORE_ID = storeid;
		// A new call replaces the schedule of the one before.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();

		// 1秒后开始，每隔8分钟执行一次
		TimerTask timerTask = new TimerTask() {
		
			@Override
			public void run() {
				startService();
			}
		};

		// First run after 1000 ms, then every 4 * 120 * 1000 = 480,000 ms, which is 8 minutes.
		timer.schedule(timerTask, 1000, 4 * 120 * 1000);

	}
	
	protected void startService() {
		// Every timer tick calls startService again. For a service that is already running,
		// Android delivers another start request rather than creating a second instance.
		Intent intent = new Intent(cordova.getActivity(), NotificationService.class);
		cordova.getActivity().startService(intent);
	}
	
	/**
	 * 打开地图
	 */
	private void showNavigationMap(String originLatitude, String originLongitude,String originPlace,String terminaLatitude, String terminaLongitude,String terminaPlace, CallbackContext callbackContext) {
		Intent i;
		// Checks three map packages in a fixed order and uses the first one installed. Later
		// packages are not considered.
		if(getMap(cordova.getActivity(),"com.google.android.apps.maps")){
			// Origin and destination go into saddr and daddr as "lat,lng" pairs; for example,
			// "31.2" and "121.4" give saddr=31.2,121.4. setClassName sends the intent straight to
			// that package's map activity.
			i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="+ originLatitude+","+ originLongitude+"&daddr="+ terminaLatitude+","+ terminaLongitude+"&hl=zh"));
			// Adding flag value 0 leaves the intent's flags unchanged.
			i.addFlags(0);
			i.setClassName("com.google.android.apps.maps",	"com.google.android.maps.MapsActivity");
			cordova.getActivity().startActivity(i);
		}else if(getMap(cordova.getActivity(),"com.baidu.BaiduMap")){
			 Intent intent = null;
			 // Converts both points, which makes two blocking network requests on the worker
			 // thread that execute uses.
			 String[] originLatAndLog = googleToBaidu(originLatitude, originLongitude);
			 String[] terminaLatAndLog = googleToBaidu(terminaLatitude, terminaLongitude);
			 StringBuffer sbs = new StringBuffer();
			 // Builds an intent: URI whose #Intent;...;end suffix carries the scheme and the
			 // target package.
			 sbs.append("intent://map/direction?")
			 .append("origin=latlng:").append(originLatAndLog[0]).append(",").append(originLatAndLog[1])
			 .append("|name:").append(originPlace)
			 .append("&destination=latlng:").append(terminaLatAndLog[0]).append(",").append(terminaLatAndLog[1])
			 .append("|name:").append(terminaPlace)
			 .append("&mode=driving")
			 .append("&region=")
			 .append("&referer=com.menu|menu#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			 try {
					// Intent.getIntent parses the whole intent: URI, suffix included, into an
					// Intent.
					intent = Intent.getIntent(sbs.toString());
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			 cordova.getActivity().startActivity(intent);
		}else if(getMap(cordova.getActivity(),"com.autonavi.minimap")){
			// For the third package, a plain VIEW intent on a maps URL is sent without a class
			// name, so the system picks the app that handles it.
			i = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?saddr="
							+ originLatitude + "," + originLongitude + "&daddr="
							+ terminaLatitude + "," + terminaLongitude));
			i.addFlags(0);
			cordova.getActivity().startActivity(i);
		}else{
			// The branches that open a map send no success callback.
			callbackContext.error("没有导航地图，请下载安装地图导航");
		}
	}
	
	
	/**
	 * 打开浏览器
	 * @param url 浏览器地址
	 */
	private void openBrowser(String url, CallbackContext callbackContext) {
		 try {
			// Uri.parse does not validate the URL. If no app can open it, startActivity throws and
			// the page gets the error "0".
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			cordova.getActivity().startActivity(intent);
		 } catch (Exception e) {
			 callbackContext.error("0");
		 }
    }

	
	/**
	 *  显示导引图
	 */
	private void showGuide(boolean autoPlay, CallbackContext callbackContext) {
		 try {
			Intent intent = new Intent(cordova.getActivity(), GuideActivity.class);	

			// Uses request code 0. If the guide activity cannot be started, the catch sends the
			// error "0".
			cordova.startActivityForResult(this, intent, 0);
		 } catch (Exception e) {
			 callbackContext.error("0");
		 }
    }
	
	
	/**
	 * 打开地图
	 */
	private void showMap(String latitude, String longitude,String place, CallbackContext callbackContext) {
		 Intent intent;
		 try {
			 	// Builds a geo: URI with a labelled query. For example, 31.2, 121.4 and "Shop"
			 	// give geo:31.2,121.4?q=31.2,121.4(Shop).
			 	Uri uri = Uri.parse(
				    "geo:"+ latitude + "," + longitude +				 
				    "?q="+ latitude + "," + longitude+"("+place+")");
	
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				intent.addFlags(0);
				cordova.getActivity().startActivity(intent);
		 } catch (Exception e) {
			 callbackContext.error("0");
		 }
	}
	
	
	
	/**
	 * 打开Google地图
	 */
	private void showGoogleMap(String latitude, String longitude,String place, CallbackContext callbackContext) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Unlike showMap, this checks the package first and names its activity directly. If the
		// package is missing, the page gets an error instead.
		if(getMap(cordova.getActivity(),"com.google.android.apps.maps")){
			
			Uri uri = Uri.parse(
				    "geo:"+ latitude + "," + longitude + 				
				    "?q="+ latitude + "," + longitude+"("+place+")");
		   
			i.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			i.setData(uri);
			i.addFlags(0);
			cordova.getActivity().startActivity(i);
		}else{
			callbackContext.error("没有Google地图");
		}
	}
	
	
	/**
	 * 判断网络
	 */
	private void networkStatus(CallbackContext callbackContext) {
		try{
			Boolean networkStatus = isAvailable(cordova.getActivity());
			// The success text is "true" or "false". An exception sends the error "false", so the
			// page has to handle both callbacks.
			callbackContext.success(networkStatus.toString());
		}catch(Exception e){
			callbackContext.error("false");
		}
	}
	
	
	/**
	 * android 设置网络
	 */
	private void setNetwork() {
		Intent intent;
		 // Above API level 10 (GINGERBREAD_MR1), the public wireless-settings action is used. At
		 // or below it, the settings activity is named by component.
		 if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){ 
		         intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS); 
		     }else{ 
		         intent = new Intent(); 
		         ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings"); 
		         intent.setComponent(component); 
		         intent.setAction("android.intent.action.VIEW"); 
		         
		     } 
		 cordova.getActivity().startActivity(intent); 
		
	}
	
	
	/**
	 * 判断是否安装了指定的应用程序
	 * 
	 * @param context 上下文
	 * @param packagename 软件安装包名称
	 * @return
	 */
	private static boolean isCheckAppInstalled(Context context, String packagename) {
		
			PackageInfo packageInfo = null;
		
			try {			
				// Flag value 0 asks only for basic package info. A package that is not installed
				// throws NameNotFoundException, which maps to false.
				packageInfo = context.getPackageManager().getPackageInfo(packagename,0);
			
			} catch (PackageManager.NameNotFoundException e) {			
					packageInfo = null;			
				e.printStackTrace();			
			}
		
			if(packageInfo == null){		
				return false;			
			} else {
				return true;			
			}
	}
	
	
	/**
	 * 判断是否联网
	 * @param context 上下文
	 * @return
	 */
	private boolean isAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (connectivity == null) {
            return false;
        } else {
            // Returns true as soon as any network reports CONNECTED. A null manager, a null array
            // or no connected entry gives false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0, count = info.length; i < count; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
		}
		return false;
	}
	
	/**
	 * 判断是否存在地图
	 * @param context 上下文
	 * @param packagename 软件安装包名称
	 * @return
	 */
	private Boolean getMap(Context context, String packagename) {
		
		//判断地图应用是否安装
		if(isCheckAppInstalled(context,packagename)){
			// Simply returns isCheckAppInstalled's result, boxed as a Boolean.
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 *  谷歌转百度坐标
	 * 
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	private String[] googleToBaidu(String latitude, String longitude){
		// Latitude is sent as the x parameter and longitude as y. The reply is expected to wrap a
		// JSON object in a callback call.
		String path = Constants.BAIDU_API_URL + "ag/coord/convert?from=2&to=4&x="+ latitude +"+&y="+ longitude +"&callback=BMap.Convertor.cbk_7594";
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			// 1.url
			URL url = new URL(path);
			// 2.连接
			conn = (HttpURLConnection) url.openConnection();
			// 3.GET请求方式，POST请求方式
			conn.setRequestMethod("GET");
			// 4.请求超时时间
			conn.setConnectTimeout(5000);
			// 5.得到返回的信息
			is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 6. io操作
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}

			String res = baos.toString();
			// Needs a "(" after index 0 and a ")". The text between the first "(" and the first
			// ")" is parsed as the JSON object.
			if(res.indexOf("(")>0 && res.indexOf(")")>0){
				String str = res.substring(res.indexOf("(")+1, res.indexOf(")")); //Callback
				// Reads one character seven places after "error". In "error":0, the characters e,
				// r, r, o, r, quote and colon fill offsets 0 to 6, so offset 7 is the digit. Only
				// "0" goes on to decoding.
				String err = res.substring(res.indexOf("error")+7, res.indexOf("error")+8);//error
				if("0".equals(err)){
					JSONObject js = new JSONObject(str); 
					String x = js.getString("x");//Base64解码   
					String y = js.getString("y");//Base64解码   
					// The x and y values are Base64 text, decoded to bytes and turned into strings
					// with the platform default charset.
					String x1 = new String(Base64.decode(x, Base64.DEFAULT));
					String y1 = new String(Base64.decode(y, Base64.DEFAULT));
					String[] s = new String[2];
					s[0]=x1;
					s[1]=y1;
					return s;
				}
			}
		// A reply that does not match, or a non-zero error code, returns null once the finally
		// block has closed the stream.
		return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭流和连接，出错时也一样
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
