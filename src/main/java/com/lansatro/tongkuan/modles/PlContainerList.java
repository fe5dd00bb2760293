/*
 * Holds reply entries with user details, content and a time string, plus an int status and int
 * pagination counters.
 */
package com.lansatro.tongkuan.modles;

import java.util.List;

public class PlContainerList {

	public Status status;
	public List<Data> data;
	public Paginated paginated;

	public static class Status {
		public int succeed;
	}

	public static class Paginated {
		public int more;
		public int count;
		public int total;
	}

	public static class Data {
		public String user_id;
		public String name;
		public String icon;
		public String sex;
		public String content;
		/**
		 * time is kept as a String and is not parsed here.
		 */
		public String time;
		public String reply_id;
	}
}
