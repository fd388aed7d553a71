/*
 * Requests application info for an app id from the server and wraps the returned data object in an
 * AppInfomation; any failure yields null.
 */
package com.solbevex.simpleshq.android.business;

import com.solbevex.simpleshq.android.entry.AppInfomation;

import org.json.JSONObject;

/** 
 * @Description: 获取应用信息
 */
public class AppInfomationBI extends BaseBI {
	public AppInfomation get(String appId) {
		AppInfomation infomation = null;
		try {
			strURL = "appinfomation/get";
			postData.put("appid", appId);
			JSONObject obj = this.getJSONObject();
			infomation = new AppInfomation(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infomation;
	}
}
