/*
 * Holds user profile strings, including user_id and sid, together with an int succeed status.
 */
package com.lansatro.tongkuan.modle;

public class LoginResult {
	public Data data;
	public Status status;

	public static class Data {
		public String icon;
		public String sex;
		public String user_id;
		public String user_name;
		public String nickname;
		public String sid;
	}

	public static class Status {

		public int succeed;
	}
}
