/*
 * Moves an account to a new phone number. The password is scrambled and URL-encoded, the request
 * is signed with the MD5 of the old phone plus key, and it goes to change_account. Non-zero result
 * codes are mapped to messages.
 */
package com.solbevex.voip;

import thinker.android.util.HttpClient;
import com.solbevex.util.PasswordCipher;
import com.solbevex.util.ReadProperties;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 修改绑定手机号码接口
 */
public class ChangePhone {
	public static void changePhone(String oldphone, String newphone, String password) throws Exception{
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
			// The sign covers only the old phone and the key. The new phone and the password are
			// not part of it.
			String sign = Login.MD5((oldphone+key), messageDigest);
			//密码转换
			String pwd = PasswordCipher.getUserPassword(password);
			//发送请求
			String result = client.getString(" http://"+domain+"/change_account?old_phone="+
			oldphone+"&new_phone="+newphone+"&pwd="+URLEncoder.encode(pwd, "UTF-8")+"&sign="+sign);
			System.out.println(result);
			JSONObject jsonObject = new JSONObject(result);
			// As in the other endpoints, "result" must be a JSON string or the cast throws.
			String res = (String)jsonObject.get("result");
			if(!res.equals("0")){
				String message;
				if(res.equals("-2")){
					message = "密码错误";
					throw new RuntimeException(message);
				}else if(res.equals("-3")){
					message = "旧手机号错误";
					throw new RuntimeException(message);
				}else if(res.equals("-6")){
					message = "Sign错误";
					throw new RuntimeException(message);
				}else if(res.equals("-4")){
					message = "新手机号格式不正确";
					throw new RuntimeException(message); 
				}else if(res.equals("-9")){
					message = "未知异常";
					throw new RuntimeException(message);
				}else if(res.equals("-5")){
					message = "账户已存在";
					throw new RuntimeException(message);
				}else if(res.equals("-10")){
					message = "后台程序错误";
					throw new RuntimeException(message);
				}else{
					// Code -9 and any unlisted code both produce the same unknown-error message.
					message = "未知异常";
					throw new RuntimeException(message);
				}
			}
		}catch(Exception e){
			// Exceptions, mapped or raw, go to the caller unwrapped.
			throw e;
		}
	}
}
