// Stand-in for WeChat's SendAuth (no WeChat here): see README.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
	public static class Req {
		public String scope;
		public String state;
	}
}
