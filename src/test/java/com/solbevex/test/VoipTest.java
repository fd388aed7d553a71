/*
 * Smoke tests that call each endpoint against the live service named in config.properties. No test
 * asserts anything, and each one catches Exception and only prints it. A test passes whatever the
 * server answers, and failures show only as printed stack traces.
 */
package com.solbevex.test;

import com.solbevex.voip.Call;
import com.solbevex.voip.ChangePassword;
import com.solbevex.voip.ChangePhone;
import com.solbevex.voip.EasyPay;
import com.solbevex.voip.FindPassword;
import com.solbevex.voip.GetUserInfo;
import com.solbevex.voip.Login;
import com.solbevex.voip.MobileCallSearch;
import com.solbevex.voip.SearchAccount;

import org.junit.Test;

public class VoipTest {
	@Test
	public void testLogin(){
		String uid = null;
		try {
			// Arguments: phone, password, agent_id "1", then V "2.1.3" before pv "Android".
			uid = Login.login("13800000001", "123456", "1", "2.1.3", "Android");
			System.out.println(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testCall(){
		try {
			// Arguments: uid, password, called number, echo "1", then pv "Android" before V
			// "2.1.3". This is the reverse of the order Login.login takes them in.
			Call.call("600002", "123456", "13800000002", "1", "Android", "2.1.3");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testSearchAccount(){
		try {
			 SearchAccount.searchAccount("600002", "123456");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Test
	public void testChangePhone(){
		try {
			ChangePhone.changePhone("13800000001", "13800000003", "123456");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Test
	public void testChangePassword(){
		try {
			// Sends old password "123456abc" and new password "123456" for the same phone that
			// testLogin uses with "123456".
			ChangePassword.changePassword("13800000001", "123456abc", "123456");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Test
	public void testFindPassword(){
		try {
			System.out.println(FindPassword.findPassword("13800000001"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testGetUserInfo(){
		try {
			GetUserInfo.getInfo("13800000001");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testMobileCall(){
		try {
			// Asks for 10 lines starting at 1.
			MobileCallSearch.callSearch("13800000003", "600000", 1, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testPay(){
		try {
			// Arguments in order: uid, src "20", paytype "98", goodstype "2", card number, card
			// password, pv and v.
			EasyPay.pay("600002", "20", "98", "2", "160318000001", "637284", "Android", "2.1.3");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
