/*
 * Holds a page of entries with a user name, an icon and content, plus int pagination counters and
 * an int status.
 */
package com.lansatro.tongkuan.modle;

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
		public String content;
		/**
		 * time is the only long field in Data.
		 */
		public long time;
	}
}
