/*
 * Base for the API classes. A subclass sets strURL and fills postData, then calls one of the
 * getters. Each getter posts postData to strBaseURL plus strURL through the shared HttpClient and
 * hands the reply to ParseJsonString. The getters send the same request and differ only in how the
 * data field is read. All state lives in instance fields, and postData keeps every key put into it
 * for the life of the object.
 */
package com.solbevex.simpleshq.android.business;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.android.util.HttpClient;
import thinker.android.util.HttpClientException;

public class BaseBI {
	/**
	 * Field initializers run before this body, so httpHeaders and http already exist here; the
	 * header map is handed to the client after the form content type is added.
	 */
	public BaseBI() {
		httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		http.setHttpHeaders(httpHeaders);
	}

	/**
	 * Adds the four values as extra headers; a null Integer becomes the text "null" through
	 * String.valueOf.
	 */
	public BaseBI(Integer apptypeid, Integer platformid, String city,
			String district) {
		httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		httpHeaders.put("apptypeid", String.valueOf(apptypeid));
		httpHeaders.put("platformid", String.valueOf(platformid));
		httpHeaders.put("city", city);
		httpHeaders.put("district", district);
		http.setHttpHeaders(httpHeaders);
	}

	/**
	 * http请求消息头
	 */
	protected HashMap<String, String> httpHeaders = new HashMap<String, String>();
	/**
	 * post提交的数据
	 */
	protected HashMap<String, Object> postData = new HashMap<String, Object>();

	/** http请求 */
	protected HttpClient http = new HttpClient();
	/**
	 * API根地址
	 */
	protected String strBaseURL = thinker.android.GlobalData.WEBSERVICEDOMAIN;
	/**
	 * 请求地址
	 */
	protected String strURL = "";

	/**
	 * 返回对象
	 * 
	 * @return
	 * @throws ParseJsonException
	 * @throws ServerException
	 * @throws HttpClientException
	 * @throws JSONException
	 */
	public JSONObject getJSONObject() throws ParseJsonException,
			ServerException, HttpClientException, JSONException {
		// Example: strBaseURL plus "appinfomation/get" forms the request URL, and the parsed data
		// object is returned.
		return new ParseJsonString().ParseApiJSONStringToJSONObject(http
				.getString(strBaseURL + strURL, postData));
	}

	public String getString() throws ParseJsonException, ServerException,
			HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToString(http.getString(
				strBaseURL + strURL, postData));
	}

	public JSONArray getJSONArray() throws ParseJsonException,
			ServerException, HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToJSONArray(http
				.getString(strBaseURL + strURL, postData));
	}

	public Boolean getBoolean() throws ParseJsonException, ServerException,
			HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToBoolean(http
				.getString(strBaseURL + strURL, postData));
	}

	public Integer getInteger() throws ParseJsonException,
			ServerException, HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToInteger(http
				.getString(strBaseURL + strURL, postData));
	}
	public Double getDouble() throws ParseJsonException,
	ServerException, HttpClientException, JSONException {
return new ParseJsonString().ParseApiJSONStringToDouble(http
		.getString(strBaseURL + strURL, postData));
}
}
