// Stand-in for ShareSDK's Sina Weibo platform (no Weibo sign-in here): see README.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	private static String[] account;
	private static boolean cancel;

	public SinaWeibo(Context context) {
	}

	/** Stand-in member: the user signs in with this account at the next sign-in. */
	public static void signInWith(String token, String userId, String userName, String userIcon) {
		account = new String[] { token, userId, userName, userIcon };
	}

	/** Stand-in member: the user cancels the next sign-in. */
	public static void cancelSignIn() {
		cancel = true;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String[] signIn() throws Exception {
		String[] user = account;
		boolean cancelled = cancel;
		account = null;
		cancel = false;
		if (user == null && !cancelled) {
			throw new IllegalStateException("没有新浪微博账号");
		}
		return user;
	}
}
