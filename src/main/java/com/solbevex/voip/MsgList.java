package com.solbevex.voip;

import com.solbevex.util.HttpClient;

public class MsgList {
	public static void main(String args[]){
		changePhone();
	}
	
	public static String changePhone() {

		HttpClient httpClient = new HttpClient();
		try {
			String message = " http://203.0.113.10:8899/msglist?getmsg?id=1&pv=android&v=2.1.3";
			String resultString = httpClient.getString(message);
			System.out.println(resultString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
