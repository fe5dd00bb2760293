/*
 * Stand-in for ShareSDK's Platform: a sign-in or share target. showUser reports the account that
 * signs in (set only by a test through signInAs) or an error when there is none; share always
 * completes.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb();
	private PlatformDb account;
	private ShareParams lastShare;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores the flag; in ShareSDK it turns off signing in through the installed client app.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void removeAccount() {
		db = new PlatformDb();
	}

	/** The account the user signs in with on the next showUser; null for none. */
	public void signInAs(PlatformDb account) {
		this.account = account;
	}

	/**
	 * Calls the listener at once on the caller's thread, whereas ShareSDK calls back later from a
	 * thread of its own.
	 */
	public void showUser(String user) {
		if (listener == null) {
			return;
		}
		if (account == null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no account"));
			return;
		}
		db = account;
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("gender", account.getUserGender());
		res.put("nickname", account.getUserName());
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		lastShare = params;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What the last share sent. */
	public ShareParams getLastShare() {
		return lastShare;
	}

	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String siteUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
