/*
 * Pairs session ids with an address record whose region fields and id are ints.
 */
package com.lansatro.tongkuan.modle;

public class SessionInfo {

	public Session session;
	public Address address;

	public static class Session {
		public String uid;
		public String sid;

	}

	public static class Address {

		public String address;
		public int city;
		public String consignee;
		public int country;
		public int district;
		public int id;
		public String mobile;
		public int province;
		public String tel;
		public String zipcode;
		/**
		 * Starts at 0 until it is set.
		 */
		public int default_address = 0;

	}
}
