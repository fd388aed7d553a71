/*
 * Sends HTTP requests with HttpURLConnection and returns the body as a UTF-8 string. Both
 * getString overloads end in request: the one-argument form sends a GET, the map form builds a
 * UTF-8 form body and sends a POST. Headers given to setHttpHeaders go on every request, and every
 * failure, including any status other than 200, surfaces as HttpClientException.
 */
package thinker.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * http请求：GET 取字符串，带数据时以表单 POST
 */
public class HttpClient {
	/**
	 * 15 seconds, used for both connecting and reading.
	 */
	private static final int TIME_OUT = 15 * 1000;
	private HashMap<String, String> httpHeaders = new HashMap<String, String>();

	public void setHttpHeaders(HashMap<String, String> httpHeaders) {
		// Replaces the whole header map rather than merging into it; entries with null values are
		// skipped when sending.
		this.httpHeaders = httpHeaders;
	}

	public String getString(String url) throws HttpClientException {
		return request(url, null);
	}

	public String getString(String url, Map<String, Object> postData)
			throws HttpClientException {
		// Null values are dropped, e.g. {a=1, b=null, c=x y} gives a=1&c=x+y in map order; an
		// empty map yields an empty but non-null body, which still makes the request a POST.
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : postData.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (IOException e) {
			throw new HttpClientException(e.getMessage(), e);
		}
		return request(url, sb.toString());
	}

	private String request(String url, String body) throws HttpClientException {
		HttpURLConnection conn = null;
		try {
			// 地址前后可能带空格，查询串里的中文等字符按 UTF-8 转码，已转码的 %XX 保留
			URL u = new URL(url.trim());
			// The multi-argument URI constructor quotes spaces and other illegal characters, but
			// also turns every % into %25; toASCIIString then percent-encodes non-ASCII as UTF-8.
			URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(),
					u.getPort(), u.getPath(), u.getQuery(), u.getRef());
			// The replace undoes the double encoding, so an already encoded %E4 stays %E4 instead
			// of becoming %25E4.
			conn = (HttpURLConnection) new URL(uri.toASCIIString()
					.replaceAll("%25([0-9A-Fa-f]{2})", "%$1")).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			for (Map.Entry<String, String> header : httpHeaders.entrySet()) {
				if (header.getValue() != null) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			// Any status but 200, e.g. 201 or 404, becomes an error naming the original url.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpClientException("HTTP " + code + ": " + url);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (HttpClientException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpClientException(e.getMessage(), e);
		} finally {
			// Disconnects after success and failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
