package com.talvomex.sdk.common;

/**
 * 功能开关
 */
public class Switchs {
	/** 打开时产品号取代理号 */
	public static boolean iShowAgentDialog = false;
}
