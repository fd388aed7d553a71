// Stand-in for Baidu's coordinate conversion API (see README): GET /ag/coord/convert with
// from=2 (GCJ-02) and to=4 (BD-09) converts the point x (latitude), y (longitude) and answers
// callback({"error":0,"x":"<Base64 latitude>","y":"<Base64 longitude>"}); anything else is
// answered with "error":1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class BaiduConvert {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	BaiduConvert(HttpServer server) {
		server.createContext("/ag/coord/convert", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = StandInServer.params(ex);
				String json = "{\"error\":1}";
				try {
					if ("2".equals(p.get("from")) && "4".equals(p.get("to"))) {
						double[] bd = gcjToBd(Double.parseDouble(p.get("x").trim()), Double.parseDouble(p.get("y").trim()));
						json = "{\"error\":0,\"x\":\"" + base64(bd[0]) + "\",\"y\":\"" + base64(bd[1]) + "\"}";
					}
				} catch (RuntimeException e) {
					// a missing or unreadable point stays "error":1
				}
				StandInServer.reply(ex, 200, "text/javascript; charset=utf-8",
						(p.get("callback") + "(" + json + ")").getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** GCJ-02 to BD-09: {latitude, longitude}. */
	static double[] gcjToBd(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	private static String base64(double value) {
		return Base64.getEncoder().encodeToString(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
	}
}
