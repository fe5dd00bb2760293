/*
 * Holds category entries and goods entries together in one Data object, with an int status and int
 * pagination counters alongside.
 */
package com.lansatro.tongkuan.modles;

import java.util.List;

public class DiscoverResultInfo {

	public Status status;
	public Data data;
	public Paginated paginated;

	public static class Data {
		public List<Cats> cats;
		public List<Goods> goods;
		
	}

	public static class Cats {
		public String id;
		public String name;
	}

	/**
	 * Each good carries its own Website list; is_collected is an int, and the rest of its fields
	 * are strings.
	 */
	public static class Goods {
		public String name;
		public String goods_id;
		public String image;
		public int is_collected;
		public String keyword;
		public List<Website> website;
	}

	public static class Website {
		public String image;
		public String price;
		public String is_out;
		public String web;
		public String real;
		public String from;
	}

	public static class Status {
		public int succeed;
	}

	public static class Paginated {
		public int more;
		public int total;
		public int count;
	}
}
