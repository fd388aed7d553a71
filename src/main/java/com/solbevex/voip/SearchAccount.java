/*
 * Queries an account's balance and expiry from the configured server. It signs the uid with the
 * configured key and sends the ciphered password. A zero result code becomes a filled Account, and
 * every other code becomes a RuntimeException with a matching message.
 */
package com.solbevex.voip;

import com.solbevex.entity.Account;
import thinker.android.util.HttpClient;
import com.solbevex.util.PasswordCipher;
import com.solbevex.util.ReadProperties;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class SearchAccount {
	public static Account searchAccount(String uid, String pwdString) throws Exception {
		try {
			ReadProperties rp = new ReadProperties();
			rp.readProperties();
			String defaultKEY = ReadProperties.key;
			HttpClient httpClient = new HttpClient();
			String secret = Login.MD5(uid+defaultKEY, MessageDigest.getInstance("MD5"));
			String pwd = PasswordCipher.getUserPassword(pwdString);
			String message = " http://"+ReadProperties.domain+"/search_balance?uid=" + uid + "&pwd="+URLEncoder.encode(pwd, "UTF-8")+"&sign="+secret;
			String resultString = httpClient.getString(message);
			System.out.println(resultString);
			JSONObject jObject = new JSONObject(resultString);
			
			// The result field is cast to String, so a numeric JSON value fails with
			// ClassCastException before any code is matched.
			String number = (String) jObject.get("result");

			Account account = new Account();
			if (number.equals("0")) {
				// For example, balance "12.50" becomes 12.5f. The stored pwd is the ciphered form,
				// not pwdString. A non-numeric uid throws NumberFormatException at the next step,
				// after the request has already been sent.
				account.setBalance(Float.parseFloat(jObject.getString("balance")));
				account.setPwd(pwd);
				account.setUid(Integer.parseInt(uid));
				// validate must be in yyyy-MM-dd form, or parse throws ParseException.
				account.setValidate(new SimpleDateFormat("yyyy-MM-dd").parse(jObject.getString("validate")));
			} else if (number.equals("-1")) {
				String exceptionString = "数据查询失败";
				throw new RuntimeException(exceptionString);
			}
			else if(number.equals("-2")){
				String exceptionString = "参数错误";
				throw new RuntimeException(exceptionString);
			}
			else if(number.equals("-6")){
				String exceptionString = "Sign错误";
				throw new RuntimeException(exceptionString);
			}
			else if(number.equals("-8")){
				String exceptionString = "账户过有效期";
				throw new RuntimeException(exceptionString);
			}
			else if(number.equals("-9")){
				String exceptionString = "账户余额不足";
				throw new RuntimeException(exceptionString);
			}
			else if(number.equals("-10")){
				String exceptionString = "账户已被冻结";
				throw new RuntimeException(exceptionString);
			}
			else if(number.equals("-11")){
				String exceptionString = "后台程序错误";
				throw new RuntimeException(exceptionString);
			}
			else{
				String exceptionString = "查询失败，请稍后再试。";
				throw new RuntimeException(exceptionString);
			}
			return account;
		} catch (Exception e) {
			// Exceptions pass through unchanged, so callers see either the mapped message or the
			// original network or parsing exception.
			throw e;
		}
	}
}
