/*
 * Holds one good's details plus the websites listing it, with an int succeed status.
 */
package com.lansatro.tongkuan.modles;

import java.util.List;

public class GoodDetailInfo {

	public Status status;
	public Data data;

	public static class Data {
		public Good good;
		/**
		 * The list can hold several website entries for the same good.
		 */
		public List<Websites> websites;
	}

	public static class Status {
		public int succeed;
	}

	public static class Good {
		public String name;
		public String image;
		public String desc;
		public String good_id;
		public String collect;
		/**
		 * is_collected is an int, unlike the String collect field.
		 */
		public int is_collected;
		public String keyword;
	}

	public static class Websites {
		public String web;
		public String image;
		public String from;
		public String price;
		public String real;
		public String is_out;
	}
}
