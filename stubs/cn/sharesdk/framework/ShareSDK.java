// Stand-in for ShareSDK's entry point (sign-in services are not rebuilt here): see README.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** Nothing to set up: the stand-in platforms need no SDK state. */
	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String appKey) {
	}

	/** The stand-in signs in without a web page, so there are no cookies to remove. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
