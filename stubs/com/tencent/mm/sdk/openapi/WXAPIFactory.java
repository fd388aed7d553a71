// Stand-in for WeChat's WXAPIFactory: see README. No WeChat here: the API records the requests
// sent to it; the sign-in's answer is the broadcast com.broadcast.weixinlogin.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	/** Stand-in member: the requests sent to WeChat, in order. */
	public static final List<SendAuth.Req> sent = new ArrayList<SendAuth.Req>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public void registerApp(String appId) {
			}

			@Override
			public void sendReq(SendAuth.Req req) {
				sent.add(req);
			}
		};
	}
}
