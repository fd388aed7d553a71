/*
 * Turns an API reply string into the value of its data field, checking the status field first.
 * Every method applies the same steps: reject a null or blank string with ParseJsonException,
 * parse the text as a JSON object, raise ServerException carrying the data text when the status
 * marks an error, and otherwise read data as the requested type. JSON errors, such as a missing
 * key or data of another type, surface as JSONException.
 */
package com.solbevex.simpleshq.android.business;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description: 把json格式字符串解析JSONObject或相应的其他类型
 */
public class ParseJsonString {
	/**
	 * 把字符串转换成JSONObject
	 * @param JSONString
	 * @return
	 * @throws ParseJsonException
	 * @throws ServerException
	 * @throws JSONException
	 */
	public JSONObject ParseApiJSONStringToJSONObject(String JSONString)
			throws ParseJsonException, ServerException, JSONException {
		// Blank means empty after trimming, so "   " is rejected the same as null.
		if (JSONString == null || JSONString.trim().length() <= 0)
			throw new ParseJsonException("输入的JSON字符串为空！");

		JSONObject jsonObj = new JSONObject(JSONString);
		// The status may be text or a number, so its type picks the check; a missing status throws
		// JSONException here.
		Object objStatus = jsonObj.get("status");
		if (objStatus instanceof String) {
			// Case is ignored: "error" and "Error" both match, while any other text, such as "ok",
			// counts as success.
			if (jsonObj
					.getString("status")
					.toUpperCase()
					.equals("ERROR")) {
				// Example: {"status":"error","data":"bad id"} throws ServerException with the
				// message "bad id".
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			// For a numeric status only 0 marks an error; 1 and -1 both pass.
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}

		// Example: {"status":1,"data":{"a":2}} returns the object {"a":2}; data that is not an
		// object throws JSONException.
		return jsonObj.getJSONObject("data");
	}

	/**
	 * 把字符串转换成JSONArray
	 * @param JSONString
	 * @return
	 * @throws ParseJsonException
	 * @throws ServerException
	 * @throws JSONException
	 */
	public JSONArray ParseApiJSONStringToJSONArray(String JSONString) throws ParseJsonException,ServerException,JSONException{
		if (JSONString == null || JSONString.trim().length() <= 0)
			throw new ParseJsonException("输入的JSON字符串为空！");

		JSONObject jsonObj = new JSONObject(JSONString);
		Object objStatus = jsonObj.get("status");
		if (objStatus instanceof String) {
			if (jsonObj.getString("status").toUpperCase().equals("ERROR")) {
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}

		// Same status check as above; here data must be a JSON array.
		return jsonObj.getJSONArray("data");
	}
	
	/**
	 * 把字符串转换成字符串
	 * @param JSONString
	 * @return
	 * @throws ParseJsonException
	 * @throws ServerException
	 * @throws JSONException
	 */
	public String ParseApiJSONStringToString(String JSONString) throws ParseJsonException,ServerException,JSONException{
		// Failure messages come from data, so on an error data is read as text whatever type
		// success would expect.
		if (JSONString == null || JSONString.trim().length() <= 0)
			throw new ParseJsonException("输入的JSON字符串为空！");

		JSONObject jsonObj = new JSONObject(JSONString);
		Object objStatus = jsonObj.get("status");
		if (objStatus instanceof String) {
			if (jsonObj.getString("status").toUpperCase().equals("ERROR")) {
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}
		return jsonObj.getString("data");
	}
	
	/**
	 * 把字符串转换成Boolean
	 * @param JSONString
	 * @return
	 * @throws ParseJsonException
	 * @throws ServerException
	 * @throws JSONException
	 */
	public Boolean ParseApiJSONStringToBoolean(String JSONString) throws ParseJsonException,ServerException,JSONException{
		if (JSONString == null || JSONString.trim().length() <= 0)
			throw new ParseJsonException("输入的JSON字符串为空！");

		JSONObject jsonObj = new JSONObject(JSONString);
		Object objStatus = jsonObj.get("status");
		if (objStatus instanceof String) {
			if (jsonObj.getString("status").toUpperCase().equals("ERROR")) {
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}

		// getBoolean also accepts the text "true" or "false" for data.
		return jsonObj.getBoolean("data");
	}
	
	/**
	 * 把字符串转换成Integer
	 * @param JSONString
	 * @return
	 * @throws ParseJsonException
	 * @throws ServerException
	 * @throws JSONException
	 */
	public Integer ParseApiJSONStringToInteger(String JSONString) throws ParseJsonException,ServerException,JSONException{
		if (JSONString == null || JSONString.trim().length() <= 0)
			throw new ParseJsonException("输入的JSON字符串为空！");

		JSONObject jsonObj = new JSONObject(JSONString);
		Object objStatus = jsonObj.get("status");
		if (objStatus instanceof String) {
			if (jsonObj.getString("status").toUpperCase().equals("ERROR")) {
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}

		// A numeric data value such as 3.7 is truncated to 3 by getInt.
		return jsonObj.getInt("data");
	}
	
	/**
	 * 把字符串转换成Double
	 * @param JSONString
	 * @return
	 * @throws ParseJsonException
	 * @throws ServerException
	 * @throws JSONException
	 */
	public Double ParseApiJSONStringToDouble(String JSONString) throws ParseJsonException,ServerException,JSONException{
		if (JSONString == null || JSONString.trim().length() <= 0)
			throw new ParseJsonException("输入的JSON字符串为空！");

		JSONObject jsonObj = new JSONObject(JSONString);
		Object objStatus = jsonObj.get("status");
		if (objStatus instanceof String) {
			if (jsonObj.getString("status").toUpperCase().equals("ERROR")) {
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}

		// getDouble reads data as a double; a numeric string is also converted.
		return jsonObj.getDouble("data");
	}
}
