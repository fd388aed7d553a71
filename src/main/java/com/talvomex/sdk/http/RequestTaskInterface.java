/*
 * Callback a request task invokes with its result string when it ends.
 */
package com.talvomex.sdk.http;

/**
 * 异步请求结束时的回调
 */
public interface RequestTaskInterface {
	void postExecute(String result);
}
