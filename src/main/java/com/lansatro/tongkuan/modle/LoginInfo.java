/*
 * Mutable login and registration request body whose fields are set one by one and then serialised
 * with Gson. ReginActivity fills only phone and password, which leaves the rest null and sex at 0.
 */
package com.lansatro.tongkuan.modle;

/**
 * Login request: phone and password for /user/login, or the platform account (icon, uid, sex,
 * nickname) for /user/login3; sex 1 male, 2 female, 0 unknown.
 */
public class LoginInfo {

	public String phone;
	public String password;
	public String icon;
	public String uid;
	/**
	 * The int default of 0 means an unset sex reads as unknown.
	 */
	public int sex;
	public String nickname;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
