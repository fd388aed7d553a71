/*
 * Reads a published version's code, name and package address from a JSON object, turning any JSON
 * error into EntryException.
 */
package com.solbevex.simpleshq.android.entry;

import com.solbevex.simpleshq.android.business.EntryException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用信息：发布的版本号、版本名和安装包地址
 */
public class AppInfomation {
	private Integer versioncode;
	private String version;
	private String apk;

	/**
	 * The three keys are read in order and the first missing or mistyped one stops construction;
	 * only the JSON message is passed on, not the cause.
	 */
	public AppInfomation(JSONObject obj) throws EntryException {
		try {
			versioncode = obj.getInt("versioncode");
			version = obj.getString("version");
			apk = obj.getString("apk");
		} catch (JSONException e) {
			throw new EntryException(e.getMessage());
		}
	}

	public Integer getVersioncode() {
		return versioncode;
	}

	public String getVersion() {
		return version;
	}

	public String getApk() {
		return apk;
	}
}
