/*
 * Holds a proxy host and port as strings, both null until set.
 */
package com.talvomex.sdk.http;

/**
 * 代理设置
 */
public class Net {
	public static String proxyDomain = null;
	public static String proxyPort = null;
}
