/*
 * Changes a password. Both the old and new passwords are scrambled with PasswordCipher and
 * URL-encoded, and the request is signed with the MD5 of phone plus key. A non-zero result code
 * becomes a RuntimeException with a fixed message.
 */
package com.solbevex.voip;

import thinker.android.util.HttpClient;
import com.solbevex.util.PasswordCipher;
import com.solbevex.util.ReadProperties;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 修改密码接口
 */
public class ChangePassword {
	public static void changePassword(String phone, String oldpassword, String newpassword) throws Exception{
		try{
			ReadProperties rp = new ReadProperties();
			rp.readProperties();
			//加载配置文件信息
			String key = rp.key;
			String domain = rp.domain;
			//初始化客户端请求对象
			HttpClient client = new HttpClient();
			//生成接口验证信息
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			String sign = Login.MD5((phone+key), messageDigest);
			//密码转换
			String oldPwd = PasswordCipher.getUserPassword(oldpassword);
			String newPwd = PasswordCipher.getUserPassword(newpassword);
			//发送请求
			String result = client.getString(" http://"+domain+"/change_pwd?phone="+phone
					+"&old_pwd="+URLEncoder.encode(oldPwd, "UTF-8")+"&new_pwd="+URLEncoder.encode(newPwd, "UTF-8")+"&sign="+sign);
			System.out.println(result);
			JSONObject jsonObject = new JSONObject(result);
			// The cast needs "result" to be a JSON string. A numeric value raises
			// ClassCastException, which reaches the caller unchanged.
			String res = (String)jsonObject.get("result");
			if(!res.equals("0")){
				String message;
				if(res.equals("-3")){
					message = "参数错误";
					throw new RuntimeException(message);
				}else if(res.equals("-2")){
					message = "原密码错误";
					throw new RuntimeException(message);
				}else if(res.equals("-6")){
					message = "Sign错误";
					throw new RuntimeException(message);
				}else if(res.equals("-4")){
					message = "密码修改失败";
					throw new RuntimeException(message);
				}else if(res.equals("-10")){
					message = "后台程序错误";
					throw new RuntimeException(message);
				}else{
					// Code -4 and any unlisted code give the same failure message.
					message = "密码修改失败";
					throw new RuntimeException(message);
				}
			}
		}catch(Exception e){
			// Rethrows without wrapping, so callers see the mapped messages as well as raw I/O,
			// JSON or cast exceptions.
			throw e;
		}
	}
}
