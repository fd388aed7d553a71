/*
 * Loads settings, requests the message-list endpoint on the configured domain and prints the
 * reply; main runs changePhone once.
 */
package com.solbevex.voip;

import thinker.android.util.HttpClient;
import com.solbevex.util.ReadProperties;

public class MsgList {
	public static void main(String args[]){
		changePhone();
	}
	
	public static String changePhone() {

		HttpClient httpClient = new HttpClient();
		try {
			// Any exception, from loading settings or from the request, is only printed, and the
			// method returns an empty string in every case.
			new ReadProperties().readProperties();
			String message = " http://"+ReadProperties.domain+"/msglist?getmsg?id=1&pv=android&v=2.1.3";
			String resultString = httpClient.getString(message);
			System.out.println(resultString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
