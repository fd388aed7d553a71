// Stand-in for the VoIP provider's HTTP API and its recharge service (billing): see README.
// In-memory accounts; the sign (MD5 of phone or uid plus the merchant key in config.properties)
// is checked; passwords arrive enciphered by PasswordCipher and are kept so. A new account has
// no balance and an expired date; only a card that a test put in with addCard recharges it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoipProvider {
	private static class Account {
		String uid, phone, pwd;
		float balance;
		LocalDate validate = LocalDate.now().minusDays(1);
		final List<JSONObject> calls = new ArrayList<>();
	}

	private static class Card {
		String pwd;
		float money;
		int days;
		boolean used;
	}

	private final String key;
	private final Map<String, Account> byPhone = new HashMap<>();
	private final Map<String, Account> byUid = new HashMap<>();
	private final Map<String, Card> cards = new HashMap<>();
	private int nextUid = 600000;
	/** The notices /msglist lists. */
	public final List<String> messages = new ArrayList<>();
	/** Texts sent through /send_sms, by phone. */
	public final Map<String, List<String>> sms = new HashMap<>();

	VoipProvider(HttpServer server) throws IOException {
		Properties config = new Properties();
		try (InputStream in = VoipProvider.class.getClassLoader().getResourceAsStream("config.properties")) {
			config.load(in);
		}
		key = config.getProperty("key");
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> q = StandInServer.params(ex);
				String json;
				try {
					synchronized (VoipProvider.this) {
						json = answer(ex.getHttpContext().getPath(), q).toString();
					}
				} catch (Exception e) {
					throw new IOException(e);
				}
				StandInServer.replyJson(ex, json);
			}
		};
		for (String path : new String[] { "/reg", "/search_balance", "/call", "/change_pwd", "/change_account",
				"/find_password", "/getinfo", "/mobile_calllog", "/msglist", "/send_sms",
				"/recharge/service/easypay.php" }) {
			server.createContext(path, handler);
		}
	}

	/** Puts a recharge card into the billing service: it adds money and days of validity once. */
	public synchronized void addCard(String cardno, String cardpwd, float money, int days) {
		Card card = new Card();
		card.pwd = cardpwd;
		card.money = money;
		card.days = days;
		cards.put(cardno, card);
	}

	private JSONObject answer(String path, Map<String, String> q) throws Exception {
		String phone = q.get("phone"), uid = q.get("uid"), pwd = q.get("pwd");
		Account a;
		switch (path) {
		case "/reg":
			if (!signed(phone, q)) return result("-6");
			if (!phone.matches("1\\d{10}")) return result("-3");
			a = byPhone.get(phone);
			if (a == null) {
				a = new Account();
				a.uid = String.valueOf(nextUid++);
				a.phone = phone;
				a.pwd = pwd;
				byPhone.put(phone, a);
				byUid.put(a.uid, a);
			} else if (!a.pwd.equals(pwd)) {
				return result("-2");
			}
			return result("0").put("uid", a.uid);
		case "/search_balance":
		case "/call":
			if (!signed(uid, q)) return result("-6");
			a = byUid.get(uid);
			if (a == null) return result("-1");
			if (!a.pwd.equals(pwd)) return result("-2");
			if (path.equals("/search_balance")) {
				return result("0").put("balance", String.valueOf(a.balance)).put("validate", a.validate.toString());
			}
			String called = q.get("called");
			if (called == null || !called.matches("\\d{3,}")) return result("-3");
			if (!a.validate.isAfter(LocalDate.now())) return result("-8");
			if (a.balance <= 0) return result("-9");
			a.calls.add(0, new JSONObject().put("called", called)
					.put("calltime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return result("0");
		case "/change_pwd":
			if (!signed(phone, q)) return result("-6");
			a = byPhone.get(phone);
			if (a == null || q.get("new_pwd") == null || q.get("new_pwd").isEmpty()) return result("-3");
			if (!a.pwd.equals(q.get("old_pwd"))) return result("-2");
			a.pwd = q.get("new_pwd");
			return result("0");
		case "/change_account":
			String oldPhone = q.get("old_phone"), newPhone = q.get("new_phone");
			if (!signed(oldPhone, q)) return result("-6");
			a = byPhone.get(oldPhone);
			if (a == null) return result("-3");
			if (!a.pwd.equals(pwd)) return result("-2");
			if (newPhone == null || !newPhone.matches("1\\d{10}")) return result("-4");
			if (byPhone.containsKey(newPhone)) return result("-5");
			byPhone.remove(oldPhone);
			a.phone = newPhone;
			byPhone.put(newPhone, a);
			return result("0");
		case "/find_password":
		case "/getinfo":
			if (!signed(phone, q)) return result("-6").put("pwd", "");
			a = byPhone.get(phone);
			if (a == null) return result("-2").put("pwd", "");
			JSONObject r = result("0").put("pwd", a.pwd);
			return path.equals("/getinfo") ? r.put("uid", Integer.parseInt(a.uid)) : r;
		case "/mobile_calllog":
			a = uid == null ? null : byUid.get(uid);
			if (phone == null || q.get("start") == null || q.get("lines") == null) return result("-1");
			if (a == null) return result("-2");
			if (!a.phone.equals(phone)) return result("-3");
			int start = Integer.parseInt(q.get("start")), lines = Integer.parseInt(q.get("lines"));
			if (start < 1 || lines < 1) return result("-4");
			JSONArray data = new JSONArray();
			for (int i = start - 1; i < a.calls.size() && i < start - 1 + lines; i++) {
				data.put(a.calls.get(i));
			}
			return result("0").put("data", data);
		case "/msglist":
			return result("0").put("data", new JSONArray(messages));
		case "/send_sms":
			if (!signed(phone, q)) return result("-6");
			if (!sms.containsKey(phone)) {
				sms.put(phone, new ArrayList<String>());
			}
			sms.get(phone).add(q.get("message"));
			return result("0");
		default: // the recharge service
			if (!signed(uid, q)) return result("1").put("emsg", "Sign错误");
			a = byUid.get(uid);
			if (a == null) return result("-3");
			Card card = cards.get(q.get("cardno"));
			if (card == null || !card.pwd.equals(q.get("cardpwd"))) return result("-1");
			if (card.used) return result("-2");
			card.used = true;
			a.balance += card.money;
			LocalDate from = a.validate.isAfter(LocalDate.now()) ? a.validate : LocalDate.now();
			a.validate = from.plusDays(card.days);
			return result("0").put("uid", a.uid);
		}
	}

	private boolean signed(String s, Map<String, String> q) throws Exception {
		if (s == null) {
			return false;
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest((s + key).getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, md5)).equals(q.get("sign"));
	}

	private static JSONObject result(String code) throws Exception {
		return new JSONObject().put("result", code);
	}
}
