/*
 * Registers or logs in a phone number through the reg endpoint and returns the uid. It also holds
 * the MD5 helper that every signed endpoint class uses. login reads the config, signs the MD5 of
 * phone plus key, scrambles the password and maps result codes. Every failure reaches the caller
 * as a RuntimeException with the mapped text or a generic login-failed text.
 */
package com.solbevex.voip;

import thinker.android.util.HttpClient;
import com.solbevex.util.PasswordCipher;
import com.solbevex.util.ReadProperties;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 注册/登录接口
 *
 */
public class Login {
	
	public static void main(String[] args) {
		try {
			// The arguments are phone, password, agent_id, V and pv, in that order.
			login("13800000004", "123456", "1", "2.1.3", "Android");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 登录/注册接口
	 * @param phone
	 * @param password
	 * @param agent_id
	 * @param V
	 * @param pv
	 * @return uid
	 * @throws Exception
	 */
	public static String login(String phone, String password, String agent_id, String V, String pv) throws Exception{
		String message = "";
		try{
			//从配置文件中读取配置信息
			ReadProperties rp = new ReadProperties();
			rp.readProperties();
			String key = rp.key;
			String domain = rp.domain;
			//生成Sign
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			String sign = MD5((phone+key), messageDigest);
			//密码转换
			String pwd = PasswordCipher.getUserPassword(password);
			//初始化
			HttpClient client = new HttpClient();
			//获取注册结果
			String result = client.getString("http://"+domain+"/reg?phone="+phone + "&pwd="+URLEncoder.encode(pwd, "UTF-8")+
					"&agent_id="+agent_id+"&sign="+sign+"&v="+V+"&pv="+pv);
			System.out.println(result);
			JSONObject jsonObject = new JSONObject(result);
			String res = (String)jsonObject.get("result");
			if(res.equals("0")){
				// The uid must be a JSON string here, while GetUserInfo reads uid as an Integer.
				String uid = (String)jsonObject.get("uid");
				return uid;
			}else if(res.equals("-1")){
				message = "登录失败";
				throw new RuntimeException(message);
			}else if(res.equals("-2")){
				message = "密码错误";
				throw new RuntimeException(message);
			}else if(res.equals("-3")){
				message = "手机号码错误";
				throw new RuntimeException(message);
			}else if(res.equals("-6")){
				message = "Sign错误";
				throw new RuntimeException(message);
			}else if(res.equals("-10") || res.equals("-13")){
				message = "后台程序错误";
				throw new RuntimeException(message);
			}else{
				message = "登录失败。";
				throw new RuntimeException(message);
			}
		}catch(Exception e){
			// As in Call, a set message is rethrown as is. Any other exception becomes the generic
			// login-failed text, and the cause is not kept.
			if(message.equals("")){
				throw new RuntimeException("登录失败。");
			}else{
				throw new RuntimeException(message);
			}
		}
	}
	
	
	 //计算字符串的MD5摘要，返回十六进制字符串
    public static String  MD5(String strSrc, MessageDigest md) { 
     // getBytes uses the platform default charset, so non-ASCII input can hash differently from
     // platform to platform. digest() resets md after use.
     String strDes =null; 
     byte[] bt = strSrc.getBytes(); 
     md.update(bt); 
     strDes = bytes2Hex(md.digest()); //to HexString 
     return strDes; 
    } 
  
 //字节数组转十六进制字符串
    private static String bytes2Hex(byte[] bts) { 
        String des = ""; 
        String tmp = null; 
        for (int i = 0; i < bts.length; i++) { 
            // The & 0xFF turns a signed byte into 0-255, so byte -1 gives "ff" rather than
            // "ffffffff". A one-digit result such as 0x0A, which gives "a", gets a leading "0". As
            // a result, 16 MD5 bytes always give 32 hex characters.
            tmp = (Integer.toHexString(bts[i] & 0xFF)); 
            if (tmp.length() == 1) { 
                des += "0"; 
            } 
            des += tmp; 
        } 
        return des; 
    } 
}
