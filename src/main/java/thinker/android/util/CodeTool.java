/*
 * Form-encodes a string in UTF-8, e.g. a b becomes a+b.
 */
package thinker.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编码工具
 */
public class CodeTool {
	public static String urlEncoder(String str) throws UnsupportedEncodingException {
		return URLEncoder.encode(str, "UTF-8");
	}
}
