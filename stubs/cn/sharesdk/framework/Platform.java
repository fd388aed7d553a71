// Stand-in for ShareSDK's Platform (sign-in services are not rebuilt here): see README.
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	/**
	 * The platform's sign-in: the account as {token, user id, name, avatar}, or null when the
	 * user cancels; throws when the sign-in fails.
	 */
	protected abstract String[] signIn() throws Exception;

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(db.token);
	}

	public void removeAccount() {
		db.token = db.userId = db.userName = db.userIcon = null;
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** No platform client app here: the sign-in is always the stand-in's own. */
	public void SSOSetting(boolean disable) {
	}

	/** Signs in, then hands the user's profile to the listener (account null: the signed-in user). */
	public void showUser(String account) {
		String[] user;
		try {
			user = signIn();
		} catch (Exception e) {
			listener.onError(this, ACTION_USER_INFOR, e);
			return;
		}
		if (user == null) {
			listener.onCancel(this, ACTION_USER_INFOR);
			return;
		}
		db.token = user[0];
		db.userId = user[1];
		db.userName = user[2];
		db.userIcon = user[3];
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.userId);
		res.put("name", db.userName);
		res.put("avatar", db.userIcon);
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}
}
