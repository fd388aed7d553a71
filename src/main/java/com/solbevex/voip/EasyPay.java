/*
 * Recharges an account with a prepaid card and returns the uid the server reports on success. It
 * reads paydomain rather than domain, signs with the MD5 of uid plus key, and sends the card
 * number and card password in the query string. Non-zero codes become RuntimeExceptions with
 * mapped or generic text.
 */
package com.solbevex.voip;

import thinker.android.util.HttpClient;
import com.solbevex.util.ReadProperties;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 充值接口
 */
public class EasyPay {
	public static String pay(String uid, String src, String paytype, 
		String goodstype, String cardno, String cardpwd, String pv, String v) throws Exception{
		//将配置文件信息加载出来
		ReadProperties rp = new ReadProperties();
		// Config loading happens before the try block. A missing or unreadable config file
		// therefore throws its own exception, not the recharge failure message.
		rp.readProperties();
		String key = rp.key;
		String domain = rp.paydomain;
		//初始化客户端请求对象
		HttpClient client = new HttpClient();
		String message = "";
		try{
			//配置请求参数sign
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			String sign = Login.MD5((uid+key), messageDigest);
			//请求参数连接
			String uri = "http://" + domain +"/recharge/service/easypay.php?uid="+ 
		uid+ "&src="+ src+"&paytype=" + paytype +"&goodstype="+goodstype+
		"&cardno="+cardno+"&cardpwd="+cardpwd+"&pv="+pv+"&V="+v+"&sign="+sign;
			// The version goes under the upper-case key V here, unlike the lower-case v sent by
			// Call and Login.
			String result = client.getString(uri);
			//处理请求结果
			JSONObject jsonObject = new JSONObject(result);
			String res = (String)jsonObject.get("result");
			if(res.equals("0")){
				// On code 0 the uid field must be a JSON string. Otherwise the cast fails and the
				// catch throws the generic failure message.
				String new_uid = (String)jsonObject.get("uid");
				return new_uid;
			}else if(res.equals("-1")){
				message = "卡号或密码错误";
				throw new RuntimeException(message);
			}else if(res.equals("-2")){
				message = "充值卡无效或已被使用";
				throw new RuntimeException(message);
			}else if(res.equals("-3")){
				message = "充值帐号错误！";
				throw new RuntimeException(message);
			}else if(res.equals("-4")){
				message = "已过有效期";
				throw new RuntimeException(message);
			}else if(res.equals("-5")){
				message = "充值金额错误！";
				throw new RuntimeException(message);
			}else if(res.equals("-6")){
				message = "充值卡号格式错误！";
				throw new RuntimeException(message);
			}else if(res.equals("-7")){
				message = "充值密码格式错误！";
				throw new RuntimeException(message);
			}else if(res.equals("-9")){
				message = "充值卡号或者密码错误！";
				throw new RuntimeException(message);
			}else if(res.equals("1")){
				// Code 1 passes the server's emsg text through. If emsg is absent, get throws
				// before message is set, so the catch falls back to the generic failure message.
				message = (String)jsonObject.get("emsg");
				throw new RuntimeException(message);
			}else {
				message = "充值失败，请稍后再试，或拨打我们的客服电话400-000-0000协助处理。";
				throw new RuntimeException(message);
			}
		}catch(Exception e){
			// Prints the stack trace, then rethrows a new RuntimeException holding either the set
			// message or the generic text.
			e.printStackTrace();
			if(message.equals("")){
				throw new RuntimeException("充值失败，请稍后再试，或拨打我们的客服电话400-000-0000协助处理。");
			}else{
				throw new RuntimeException(message);
			}
		}
	}
}
