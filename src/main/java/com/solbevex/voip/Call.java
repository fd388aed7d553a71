/*
 * Places a call. It looks up the account and rejects it if expired, then signs the request with
 * the MD5 of uid plus the configured key and sends the scrambled, URL-encoded password to the call
 * endpoint. Any failure reaches the caller as a RuntimeException whose text comes from the
 * server's result code or is a generic busy message.
 */
package com.solbevex.voip;

import com.solbevex.entity.Account;
import thinker.android.util.HttpClient;
import com.solbevex.util.PasswordCipher;
import com.solbevex.util.ReadProperties;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Date;

import org.json.JSONObject;

/**
 * 拨号接口
 *
 */
public class Call {
	/**
	 * This runs outside the try block, so exceptions from SearchAccount.searchAccount reach the
	 * caller unchanged.
	 */
	public static void call(String uid, String password, String called, String echo,
			String pv, String V) throws Exception{
		//1.查询用户账户信息
		Account account = SearchAccount.searchAccount(uid, password);
		String message = "";
		try{
			//校验账户是否过期
			Date date = account.getValidate();
			// If the account or its validate date is null, this line throws NullPointerException,
			// and the catch reports it as the generic busy message.
			if(date.getTime()<System.currentTimeMillis()){
				message = "账号已过期，请充值后继续使用。";
				throw new RuntimeException(message);
			}
			//读取配置信息
			ReadProperties rp = new ReadProperties();
			rp.readProperties();
			String key = rp.key;
			String domain = rp.domain;
			
			//初始化请求类
			HttpClient client = new HttpClient();
			//配置接口信息
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			String sign = Login.MD5((uid+key), messageDigest);
			//密码转换
			String pwd = PasswordCipher.getUserPassword(password);
			//发送请求
			String result = client.getString(" http://"+domain+"/call?uid="+uid
					+"&pwd="+ URLEncoder.encode(pwd, "UTF-8")+"&echo="+ echo+"&called="+ called+"&sign="+ sign + "&pv=" + pv
					+ "&v=" + V);
			
			System.out.println(result);
			
			JSONObject jsonObject = new JSONObject(result);
			String res = jsonObject.getString("result");
			if(!res.equals("0")){
				if(res.equals("-1")){
					message = "账户余额查找失败，请重新登录";
					throw new RuntimeException(message);
				}else if(res.equals("-2")){
					message = "密码错误，请重新登录";
					throw new RuntimeException(message);
				}else if(res.equals("-3")){
					message = "呼叫的号码错误或短号对应的号码不存在";
					throw new RuntimeException(message);
				}else if(res.equals("-4")){
					message = "绑定手机号码查找失败，请重新注册";
					throw new RuntimeException(message);
				}else if(res.equals("-8")){
					message = "您的帐户已过有效期，须充值激活";
					throw new RuntimeException(message);
				}else if(res.equals("-9")){
					message = "余额不足，请充值";
					throw new RuntimeException(message);
				}else if(res.equals("-10") || res.equals("-13") || res.equals("-11") || res.equals("-12")){
					message = "后台程序错误";
					throw new RuntimeException(message);
				}else{
					// Unlisted codes throw without setting message, so the catch also turns them
					// into the generic busy text.
					throw new RuntimeException("电话系统繁忙，请稍后拨打。");
				}
			}
		}catch(Exception e){
			// Every exception ends here. A set message is rethrown as a new RuntimeException with
			// the same text. Network, JSON or config errors leave message empty and become the
			// busy message. The original cause is not chained.
			if(message.equals("")){
				throw new RuntimeException("电话系统繁忙，请稍后拨打。");
			}else{
				throw new RuntimeException(message);
			}
		}
	}
}
