/*
 * Lazily creates one shared instance; getInstance is synchronized so two threads cannot each
 * create one.
 */
package com.talvomex.sdk.ui;

/**
 * SDK 的入口，全局一个实例
 */
public class TalvomexApi {
	private static TalvomexApi instance;

	public static synchronized TalvomexApi getInstance() {
		if (instance == null) {
			instance = new TalvomexApi();
		}
		return instance;
	}
}
