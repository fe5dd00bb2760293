/*
 * Holds reply entries, each with user details, a time string and a list of image strings, plus int
 * pagination counters.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

public class PlTopic {
	public Status status;
	public List<Data> data;
	public Paginated paginated;

	/**
	 * Status declares no fields, so it carries no data.
	 */
	public static class Status {

	}

	public static class Paginated {
		public int count;
		public int more;
		public int total;
	}

	public static class Data {
		public String reply_id;
		public String user_id;
		public String content;
		public String name;
		public String sex;
		public String icon;
		public String time;
		public List<String> image;
	}
}
