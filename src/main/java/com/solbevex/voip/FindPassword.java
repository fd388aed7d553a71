/*
 * Fetches a password by phone. It signs with the MD5 of phone plus key and calls find_password.
 * The returned pwd goes through PasswordCipher, which undoes the scrambling because the mapping is
 * its own inverse. The password is returned only when result is "0".
 */
package com.solbevex.voip;

import thinker.android.util.HttpClient;
import com.solbevex.util.PasswordCipher;
import com.solbevex.util.ReadProperties;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 找回密码接口
 */
public class FindPassword {
	public static String findPassword(String phone) throws Exception{
		try{
			ReadProperties rp = new ReadProperties();
			rp.readProperties();
			//加载配置文件信息
			String key = rp.key;
			String domain = rp.domain;
			//初始化客户端请求类
			HttpClient client = new HttpClient();
			//生成请求验证信息
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			String sign = Login.MD5((phone+key), messageDigest);
			//发送请求
			String result = client.getString(" http://"+domain+"/find_password?phone="+phone+"&sign="+sign);
			JSONObject jsonObject = new JSONObject(result);
			System.out.println(jsonObject.opt("result"));
			// optString yields "" when pwd is absent, and getUserPassword returns "" for that.
			// Decoding before the result check therefore does not fail on error replies.
			String password = jsonObject.optString("pwd");
			password = PasswordCipher.getUserPassword(password);
			String res = (String)jsonObject.get("result");
			if(!res.equals("0")){
				String message;
				if(res.equals("-2")){
					message = "密码获取失败";
					throw new RuntimeException(message);
				}else if(res.equals("-3")){
					message = "参数错误";
					throw new RuntimeException(message);
				}else if(res.equals("-6")){
					message = "Sign错误";
					throw new RuntimeException(message);
				}else if(res.equals("-10")){
					message = "后台程序错误";
					throw new RuntimeException(message);
				}else{
					// Unlisted codes get the same text as -2.
					message = "密码获取失败";
					throw new RuntimeException(message);
				}
			}
			return password;
		}catch(Exception e){
			// Rethrows unchanged, so callers also see raw I/O or JSON exceptions.
			throw e;
		}
	}
}
