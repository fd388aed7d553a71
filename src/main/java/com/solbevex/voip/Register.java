/*
 * Registers a phone number with the configured server and returns the new uid or throws a
 * RuntimeException. It signs the phone with the configured key, ciphers the password, and sends
 * both with agent, version and platform as query parameters. It then turns the JSON result code
 * into the uid or a mapped error message.
 */
package com.solbevex.voip;

import thinker.android.util.HttpClient;
import com.solbevex.util.PasswordCipher;
import com.solbevex.util.ReadProperties;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 注册
 */
public class Register {
	
	/**
	 * 注册
	 * @param phone 手机号
	 * @param pwdString 密码
	 * @param agent_id 代理ID
	 * @param V 版本号 
	 * @param pv 平台号 android ios
	 * @return 注册成功后返回的uid
	 * @throws Exception
	 */
	public static String mobileRegister(String phone, String pwdString,String agent_id ,String V, String pv) throws Exception {
		// Holds the mapped message so the catch below can rethrow it. It stays empty when the
		// failure comes from the request, from JSON parsing or from a result that is not a string.
		String exceptionString = "";
		try {
			ReadProperties rp = new ReadProperties();
			rp.readProperties();
			String defaultKEY = ReadProperties.key;
			
			String secret = Login.MD5(phone+defaultKEY, MessageDigest.getInstance("MD5"));
			String pwd = PasswordCipher.getUserPassword(pwdString);
			HttpClient httpClient = new HttpClient();
			// Only the ciphered password is URL-encoded; phone, agent_id, V and pv go into the
			// query as given.
			String message = "http://"+ReadProperties.domain+"/reg?phone=" + phone + "&pwd="+URLEncoder.encode(pwd, "UTF-8")+"&agent_id="+agent_id+"&sign="+secret + "&v=" + V + "&pv=" + pv;
			String resultString = httpClient.getString(message);
			JSONObject jObject = new JSONObject(resultString);
			
			String number = (String) jObject.get("result");
			if (number.equals("0")) {
				return (String) jObject.get("uid");
			}else if(number.equals("-1")){
				exceptionString = "登录失败";
				throw new RuntimeException(exceptionString);
			}else if(number.equals("-2")){
				exceptionString = "密码错误";
				throw new RuntimeException(exceptionString);
			}else if(number.equals("-3")){
				exceptionString = "手机号码错误";
				throw new RuntimeException(exceptionString);
			}else if(number.equals("-6")){
				exceptionString = "Sign错误";
				throw new RuntimeException(exceptionString);
			}else if(number.equals("-10") || number.equals("-13")){
				exceptionString = "后台程序错误";
				throw new RuntimeException(exceptionString);
			}else{
				exceptionString = "登录失败。";
				throw new RuntimeException(exceptionString);
			}
		} catch (Exception e) {
			// Every error lands here, including the RuntimeExceptions thrown above. For example,
			// result "-6" sets the sign message, throws, and is rethrown here with that same
			// message; "-10" and "-13" share one message.
			if(exceptionString.equals("")){
				throw new RuntimeException("登录失败。");
			}
			throw new RuntimeException(exceptionString);
			
		}
	}
}
