// Stand-in for WeChat's IWXAPI (no WeChat here): see README.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
	void registerApp(String appId);

	void sendReq(SendAuth.Req req);
}
