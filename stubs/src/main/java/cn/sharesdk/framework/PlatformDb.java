/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in account's data.
 */
package cn.sharesdk.framework;

/**
 * Gives back only the values passed to its constructor, or empty strings; no stored login data is
 * read.
 */
public class PlatformDb {
	private String token = "";
	private String gender = "";
	private String icon = "";
	private String userId = "";
	private String userName = "";

	public PlatformDb() {
	}

	public PlatformDb(String token, String gender, String icon, String userId, String userName) {
		this.token = token;
		this.gender = gender;
		this.icon = icon;
		this.userId = userId;
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public String getUserGender() {
		return gender;
	}

	public String getUserIcon() {
		return icon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
