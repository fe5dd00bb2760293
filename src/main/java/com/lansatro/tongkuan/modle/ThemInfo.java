/*
 * Holds a list of theme entries with a status and pagination; every field, counters included, is a
 * String.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

public class ThemInfo {

	public Status status;
	public List<Data> data;
	public Paginated paginated;

	public static class Status {

		public String succeed;
	}

	public static class Paginated {

		public String more;
		public String count;
		public String total;
	}

	public static class Data {
		public String theme_id;
		public String theme_title;
		public String theme_icon;
		public String comment_counts;
	}
}
