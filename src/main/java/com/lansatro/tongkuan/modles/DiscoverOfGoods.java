/*
 * Holds goods entries, each with a list of Website records made of strings such as price, is_out
 * and from, plus an int status and int pagination counters.
 */
package com.lansatro.tongkuan.modles;

import java.util.List;

public class DiscoverOfGoods {

	public Status status;
	public List<Data> data;
	public Paginated paginated;

	public static class Status {
		public int succeed;
	}

	public static class Website {
		public String image;
		public String price;
		public String is_out;
		public String web;
		public String real;
		public String from;
	}

	public static class Data {
		public String goods_id;
		public String name;
		public String keyword;
		public String image;
		/**
		 * is_collected is an int, while every Website field is a String.
		 */
		public int is_collected;
		public List<Website> website;
	}

	public static class Paginated {

		public int more;
		public int total;
		public int count;
	}
}
