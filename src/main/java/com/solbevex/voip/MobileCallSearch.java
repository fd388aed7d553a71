/*
 * Fetches one page of a phone's call log. It sends phone, uid, start and lines to mobile_calllog
 * and returns the data array when result is "0". Otherwise it throws a RuntimeException with the
 * mapped or generic message.
 */
package com.solbevex.voip;

import thinker.android.util.HttpClient;
import com.solbevex.util.ReadProperties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查找手机通话记录
 *
 */
public class MobileCallSearch {
	/**
	 * start and lines are joined into the URL as they are, so a null Integer goes out as "null".
	 */
	public static JSONArray callSearch(String phone, String uid, Integer start, Integer lines) throws Exception{
		String message = "";
		try{
			//加载配置文件
			ReadProperties rp = new ReadProperties();
			rp.readProperties();
			//加载接口域名
			String domain = rp.domain;
			//初始化客户端请求对象
			HttpClient client = new HttpClient();
			// No key or sign is sent here, so only domain is read from the config.
			String result = client.getString("http://"+domain+"/mobile_calllog?phone="+phone+
					"&uid="+uid+"&start="+start+"&lines="+lines);
			JSONObject jsonObject = new JSONObject(result);
			String res = (String)jsonObject.get("result");
			if(res.equals("0")){
				// If "data" is missing on code 0, getJSONArray throws before message is set, and
				// the catch reports the generic query failure.
				JSONArray array = jsonObject.getJSONArray("data");
				return array;
			}else if(res.equals("-2")){
				message = "账户无效";
				throw new RuntimeException(message);
			}else if(res.equals("-1")){
				message = "参数错误";
				throw new RuntimeException(message);
			}else if(res.equals("-3")){
				message = "手机号与uid不匹配";
				throw new RuntimeException(message);
			}else if(res.equals("-4")){
				message = "无效查询";
				throw new RuntimeException(message);
			}else{
				message = "查询失败，请稍后再试。";
				throw new RuntimeException(message);
			}
		}catch(Exception e){
			e.printStackTrace();
			if(message.equals("")){
				throw new RuntimeException("查询失败，请稍后再试。");
			}else{
				throw new RuntimeException(message);
			}
		}
	}
}
