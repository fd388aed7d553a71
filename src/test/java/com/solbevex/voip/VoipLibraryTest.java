/*
 * Runs the VoIP library's static calls against StandInServer, started once for the whole class on
 * StandInServer.PORT. Server state is shared by all tests, so each test uses its own phone numbers
 * and its accounts don't collide. error() turns an expected failure into its exception message,
 * and printed() captures what a main method writes to System.out. Expected server messages are
 * compared as exact Chinese text.
 */
package com.solbevex.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbevex.entity.Account;
import com.solbevex.entity.VoipUser;
import com.solbevex.util.PasswordCipher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** The VoIP library against the stand-in provider. */
public class VoipLibraryTest {
	static StandInServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = StandInServer.start(StandInServer.PORT);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Returns the exception's message; if the call doesn't throw, fail() throws instead, so the
	 * final return is never reached.
	 */
	static String error(Callable<?> call) {
		try {
			call.call();
		} catch (Exception e) {
			return e.getMessage();
		}
		fail("no error");
		return null;
	}

	/**
	 * Swaps System.out for a buffer with auto-flush and restores the old stream in finally, even
	 * if main throws; the bytes are read with the default charset.
	 */
	static String printed(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	public void registerThenLogin() throws Exception {
		// Registration returns the uid, and logging in with the same phone number and password
		// must return the same uid.
		String uid = Register.mobileRegister("13800000001", "123456", "1", "2.1.3", "Android");
		assertEquals(uid, Login.login("13800000001", "123456", "1", "2.1.3", "Android"));
		assertEquals("密码错误", error(() -> Login.login("13800000001", "654321", "1", "2.1.3", "Android")));
		assertEquals("手机号码错误", error(() -> Register.mobileRegister("1380", "123456", "1", "2.1.3", "Android")));
	}

	@Test
	public void callNeedsRechargeThenShowsInCallLog() throws Exception {
		// Login works for this number too, without any registration first, and returns the uid
		// used below.
		String uid = Login.login("13800000002", "123456", "1", "2.1.3", "Android");
		Account account = SearchAccount.searchAccount(uid, "123456");
		// A fresh account has zero balance and an expiry already in the past, so calling is
		// refused.
		assertEquals(0f, account.getBalance(), 0);
		assertTrue(account.getValidate().getTime() < System.currentTimeMillis());
		assertEquals("账号已过期，请充值后继续使用。", error(() -> {
			Call.call(uid, "123456", "13800000009", "1", "Android", "2.1.3");
			return null;
		}));
		assertEquals("卡号或密码错误", error(() -> EasyPay.pay(uid, "20", "98", "2", "160318000001", "637284", "Android", "2.1.3")));

		// Adds the card to the server; after paying, the balance reads 20 and the expiry moves
		// into the future.
		server.voip.addCard("160318000001", "637284", 20, 30);
		assertEquals(uid, EasyPay.pay(uid, "20", "98", "2", "160318000001", "637284", "Android", "2.1.3"));
		// A card can be used only once.
		assertEquals("充值卡无效或已被使用", error(() -> EasyPay.pay(uid, "20", "98", "2", "160318000001", "637284", "Android", "2.1.3")));
		account = SearchAccount.searchAccount(uid, "123456");
		assertEquals(20f, account.getBalance(), 0);
		assertTrue(account.getValidate().getTime() > System.currentTimeMillis());

		Call.call(uid, "123456", "13800000009", "1", "Android", "2.1.3");
		assertEquals("呼叫的号码错误或短号对应的号码不存在", error(() -> {
			Call.call(uid, "123456", "", "1", "Android", "2.1.3");
			return null;
		}));
		// Only the successful call is logged; the refused ones are not.
		JSONArray calls = MobileCallSearch.callSearch("13800000002", uid, 1, 10);
		assertEquals(1, calls.length());
		assertEquals("13800000009", calls.getJSONObject(0).getString("called"));
		// A uid paired with another account's phone number is refused.
		assertEquals("手机号与uid不匹配", error(() -> MobileCallSearch.callSearch("13800000001", uid, 1, 10)));
	}

	@Test
	public void passwordAndPhoneChange() throws Exception {
		String uid = Login.login("13800000003", "123456abc", "1", "2.1.3", "Android");
		Login.login("13800000004", "123456", "1", "2.1.3", "Android");
		assertEquals("原密码错误", error(() -> {
			ChangePassword.changePassword("13800000003", "wrong", "654321");
			return null;
		}));
		// a password with characters that a query string gives a meaning to
		ChangePassword.changePassword("13800000003", "123456abc", "6543&21+#%");
		// findPassword returns the new password as plain text, so the special characters must
		// survive the request unchanged.
		assertEquals("6543&21+#%", FindPassword.findPassword("13800000003"));

		assertEquals("账户已存在", error(() -> {
			ChangePhone.changePhone("13800000003", "13800000004", "6543&21+#%");
			return null;
		}));
		// Changing the phone number keeps the uid and the password; the old number then finds
		// nothing.
		ChangePhone.changePhone("13800000003", "13800000005", "6543&21+#%");
		VoipUser user = GetUserInfo.getInfo("13800000005");
		assertEquals(uid, String.valueOf(user.getUid()));
		assertEquals("6543&21+#%", user.getPwd());
		assertEquals("数据查询失败", error(() -> GetUserInfo.getInfo("13800000003")));
	}

	@Test
	public void messageListAndSms() throws Exception {
		server.voip.messages.add("充值送话费");
		// The message added on the server must show up in what MsgList.main prints.
		assertTrue(printed(() -> MsgList.main(new String[0])).contains("充值送话费"));
		String code = SendMsg.sendMsg("13800000000");
		assertTrue(code.matches("\\d{4}"));
		// The code is four digits, and the text the server records for that number must contain
		// it.
		assertTrue(server.voip.sms.get("13800000000").get(0).contains("验证码为：" + code));
	}

	@Test
	public void passwordCipherMainEncodesThenDecodes() throws Exception {
		String out = printed(() -> {
			try {
				PasswordCipher.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// main prints two lines; carriage returns are removed so the comparison works with any
		// line separator.
		assertEquals("678901ZYX\n123456abc\n", out.replace("\r", ""));
	}
}
