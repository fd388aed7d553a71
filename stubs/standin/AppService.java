// Stand-in for the app's own service (see README): published versions and their APK files, device
// access logs, messages and store notifications, all kept in memory and put in by a run or a test.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppService {
	/** Messages per page of communication!get.action. */
	public static final int PAGE_SIZE = 10;
	/** The notification kinds that api/message/getNewAllMessage hands out. */
	public static final String[] KINDS = { "inventoryOk", "messageOk", "purchaseOk", "returngoodOk", "transferOk" };

	private final Map<String, JSONObject> published = new HashMap<>();
	private final Map<String, byte[]> apks = new HashMap<>();
	/** Device access logs by id, as the app sent them. */
	public final Map<Integer, JSONObject> deviceLogs = new LinkedHashMap<>();
	private final List<JSONObject> messages = new ArrayList<>();
	/** "userid/storeid" to kind to the texts not yet handed out. */
	private final Map<String, Map<String, List<String>>> notices = new HashMap<>();

	AppService(HttpServer server) {
		server.createContext("/appinfomation/get", handler(new Handler() {
			public Object handle(HttpExchange ex, Map<String, String> p) throws Exception {
				return appInfomation(ex, p.get("appid"));
			}
		}));
		server.createContext("/deviceaccesslog/save", handler(new Handler() {
			public Object handle(HttpExchange ex, Map<String, String> p) throws Exception {
				return saveLog(p);
			}
		}));
		server.createContext("/deviceaccesslog/upload", handler(new Handler() {
			public Object handle(HttpExchange ex, Map<String, String> p) throws Exception {
				return uploadLogs(p.get("deviceid"), p.get("jsondata"));
			}
		}));
		server.createContext("/communication!get.action", handler(new Handler() {
			public Object handle(HttpExchange ex, Map<String, String> p) throws Exception {
				return messagePage(Integer.parseInt(p.get("id")), Integer.parseInt(p.get("appid")));
			}
		}));
		server.createContext("/api/message/getNewAllMessage", handler(new Handler() {
			public Object handle(HttpExchange ex, Map<String, String> p) throws Exception {
				return takeNotices(p.get("userid") + "/" + p.get("storeid"));
			}
		}));
		server.createContext("/apk/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] apk;
				synchronized (AppService.this) {
					apk = apks.get(ex.getRequestURI().getPath().substring("/apk/".length()));
				}
				if (apk == null) {
					StandInServer.reply(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				} else {
					StandInServer.reply(ex, 200, "application/vnd.android.package-archive", apk);
				}
			}
		});
	}

	/** Publishes a version of an app with its APK file, served at /apk/appid-versioncode.apk. */
	public synchronized void publish(String appid, int versioncode, String version, byte[] apk) throws JSONException {
		String file = appid + "-" + versioncode + ".apk";
		apks.put(file, apk);
		published.put(appid, new JSONObject().put("versioncode", versioncode).put("version", version).put("file", file));
	}

	/** Adds a message for an app; returns its id. */
	public synchronized int addMessage(int appid, String title, String content) throws JSONException {
		int id = messages.size() + 1;
		messages.add(new JSONObject().put("id", id).put("appid", appid).put("title", title).put("content", content));
		return id;
	}

	/** Queues a store notification of one kind for a user of a store. */
	public synchronized void notify(int userid, int storeid, String kind, String text) {
		Map<String, List<String>> byKind = notices.get(userid + "/" + storeid);
		if (byKind == null) {
			byKind = new HashMap<>();
			notices.put(userid + "/" + storeid, byKind);
		}
		if (!byKind.containsKey(kind)) {
			byKind.put(kind, new ArrayList<String>());
		}
		byKind.get(kind).add(text);
	}

	private synchronized Object appInfomation(HttpExchange ex, String appid) throws Exception {
		JSONObject app = published.get(appid);
		if (app == null) {
			throw new IllegalArgumentException("应用未发布：" + appid);
		}
		String apk = "http://" + ex.getRequestHeaders().getFirst("Host") + "/apk/" + app.getString("file");
		return new JSONObject().put("versioncode", app.getInt("versioncode")).put("version", app.getString("version")).put("apk", apk);
	}

	/** id 0 makes a new log and gives its id; another id updates that log with the fields sent. */
	private synchronized Object saveLog(Map<String, String> p) throws Exception {
		int id = Integer.parseInt(p.remove("id"));
		JSONObject log = id == 0 ? new JSONObject() : deviceLogs.get(id);
		if (log == null) {
			throw new IllegalArgumentException("日志不存在：" + id);
		}
		if (id == 0) {
			id = deviceLogs.size() + 1;
			deviceLogs.put(id, log.put("id", id));
		}
		for (Map.Entry<String, String> e : p.entrySet()) {
			log.put(e.getKey(), e.getValue());
		}
		return id;
	}

	/** jsondata: a JSON array of logs, URL-encoded once more by the app. */
	private synchronized Object uploadLogs(String deviceid, String jsondata) throws Exception {
		JSONArray logs = new JSONArray(URLDecoder.decode(jsondata, StandardCharsets.UTF_8));
		for (int i = 0; i < logs.length(); i++) {
			int id = deviceLogs.size() + 1;
			deviceLogs.put(id, logs.getJSONObject(i).put("id", id).put("deviceid", deviceid));
		}
		return true;
	}

	/** The first page of an app's messages after the message id given. */
	private synchronized Object messagePage(int after, int appid) throws Exception {
		JSONArray all = new JSONArray();
		for (JSONObject m : messages) {
			if (m.getInt("appid") == appid && m.getInt("id") > after) {
				all.put(m);
			}
		}
		int pages = (all.length() + PAGE_SIZE - 1) / PAGE_SIZE;
		JSONArray result = new JSONArray();
		for (int i = 0; i < Math.min(PAGE_SIZE, all.length()); i++) {
			result.put(all.get(i));
		}
		return new JSONObject().put("pageno", 1).put("totalpages", pages).put("hasnext", pages > 1)
				.put("totalcount", all.length()).put("result", result);
	}

	/** Hands out, and forgets, the notifications not yet handed out, by kind. */
	private synchronized Object takeNotices(String key) throws Exception {
		Map<String, List<String>> byKind = notices.remove(key);
		JSONObject data = new JSONObject();
		for (String kind : KINDS) {
			data.put(kind, new JSONArray(byKind == null || !byKind.containsKey(kind) ? new ArrayList<String>() : byKind.get(kind)));
		}
		return data;
	}

	private interface Handler {
		Object handle(HttpExchange ex, Map<String, String> params) throws Exception;
	}

	/** Replies {"status":1,"data":...}, or {"status":0,"data":"the error"} when the handler fails. */
	private static HttpHandler handler(final Handler h) {
		return new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				JSONObject reply = new JSONObject();
				try {
					Map<String, String> params = StandInServer.params(ex);
					try {
						reply.put("data", h.handle(ex, params)).put("status", 1);
					} catch (Exception e) {
						reply.put("data", String.valueOf(e.getMessage())).put("status", 0);
					}
				} catch (JSONException e) {
					throw new IOException(e);
				}
				StandInServer.replyJson(ex, reply.toString());
			}
		};
	}
}
