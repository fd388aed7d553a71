/*
 * Posts form data through HttpClient and, instead of throwing, prints the stack trace and returns
 * an empty string on failure.
 */
package thinker.android.util;

import java.util.Map;

/**
 * 表单 POST，失败时返回空串
 */
public class HttpUtil {
	public String sendPost(String url, Map<String, Object> param) {
		try {
			return new HttpClient().getString(url, param);
		} catch (HttpClientException e) {
			e.printStackTrace();
			return "";
		}
	}
}
