package com.solbevex.voip;

import com.solbevex.util.HttpClient;
import com.solbevex.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class SendMsg {
	
	private static String defaultKEY = "YOUR_SIGN_KEY";
	public static void main(String args[]) throws UnsupportedEncodingException{
		sendMsg("13800000000");
	}
	
	public static String sendMsg(String phone) throws UnsupportedEncodingException {

		HttpClient httpClient = new HttpClient();
		try {
			String secret = Md5Util.MD5(phone+defaultKEY, MessageDigest.getInstance("MD5"));
			String msg = new String("您好，本次注册的验证码为：2349【王小明】".getBytes(),"UTF-8");
			String message = " http://203.0.113.10:8899/send_sms?phone=" + phone + "&message="+msg+"&sign="+secret;
			String resultString = httpClient.getString(message);
			System.out.println(resultString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
