/*
 * Sends a registration verification code by SMS through the configured server and returns the
 * generated code, so the caller can compare it with what the user enters.
 */
package com.solbevex.voip;

import thinker.android.util.HttpClient;
import com.solbevex.util.ReadProperties;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class SendMsg {
	
	private static String defaultKEY = "YOUR_SIGN_KEY";
	public static void main(String args[]) throws UnsupportedEncodingException{
		sendMsg("13800000000");
	}
	
	/**
	 * 发送注册验证码，返回发出的验证码；发送失败时返回空串
	 */
	public static String sendMsg(String phone) throws UnsupportedEncodingException {

		HttpClient httpClient = new HttpClient();
		try {
			// The sign uses this class's own defaultKEY, not the key loaded by ReadProperties.
			String secret = Login.MD5(phone+defaultKEY, MessageDigest.getInstance("MD5"));
			// nextInt(9000) yields 0 to 8999, so the code is always four digits, from 1000 to
			// 9999.
			String code = String.valueOf(1000 + new SecureRandom().nextInt(9000));
			String msg = new String(("您好，本次注册的验证码为：" + code + "【王小明】").getBytes("UTF-8"),"UTF-8");
			new ReadProperties().readProperties();
			String message = " http://"+ReadProperties.domain+"/send_sms?phone=" + phone + "&message="+msg+"&sign="+secret;
			String resultString = httpClient.getString(message);
			System.out.println(resultString);
			// The code is returned whatever the server answered; only an exception leads to the
			// empty string.
			return code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
