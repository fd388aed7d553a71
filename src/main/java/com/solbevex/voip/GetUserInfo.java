/*
 * Looks up registration data by phone and builds a VoipUser from the uid, the descrambled password
 * and the phone passed in. Any non-zero result code becomes one query-failed message.
 */
package com.solbevex.voip;

import com.solbevex.entity.VoipUser;
import thinker.android.util.HttpClient;
import com.solbevex.util.PasswordCipher;
import com.solbevex.util.ReadProperties;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 获取用户注册信息
 *
 */
public class GetUserInfo {
	public static VoipUser getInfo(String phone) throws Exception{
		try{
			ReadProperties rp = new ReadProperties();
			rp.readProperties();
			//加载配置文件信息
			String key = rp.key;
			String domain = rp.domain;
			//初始化客户端请求对象
			HttpClient client = new HttpClient();
			//生成请求验证信息
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			String sign = Login.MD5((phone+key), messageDigest);
			//发送请求
			String result = client.getString(" http://"+domain+"/getinfo?phone="+phone+"&sign="+sign);
			JSONObject jsonObject = new JSONObject(result);
			System.out.println(jsonObject.opt("result"));
			String res = (String)jsonObject.get("result");
			VoipUser user = new VoipUser();
			if(!res.equals("0")){
				String message = "数据查询失败";
				throw new RuntimeException(message);
			}else{
				// Requires uid to be a JSON integer and pwd to be a string. A uid sent in quotes
				// fails the Integer cast with ClassCastException, which the catch passes on
				// unchanged.
				user.setUid((Integer)jsonObject.get("uid"));
				user.setPwd(PasswordCipher.getUserPassword((String)jsonObject.get("pwd")));
				user.setPhone(phone);
			}
			return user;
		}catch(Exception e){
			throw e;
		}
	}
}
