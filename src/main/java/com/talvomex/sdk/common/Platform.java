/*
 * Holds the platform numbers for login and for calls, both 100 until changed.
 */
package com.talvomex.sdk.common;

/**
 * 登录、呼叫所用的平台号
 */
public class Platform {
	public static int iLoginPlatform = 100;
	public static int iCallPlatform = 100;
}
