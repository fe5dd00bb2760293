/*
 * Holds one good's details plus the list of websites offering it, with a numeric succeed status.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

public class GoodDetailInfo {

	public Status status;
	public Data data;
	public static class Data{
		public Good good;
		public List<Websites> websites;
	}
	public static class Status{
		public int succeed;
		
	}
	public static class Good{

		public String good_id;
		public String name;
		/**
		 * is_collected is an int, while collect is a String.
		 */
		public int is_collected;
		public String collect;
		public String desc;
		public String image;
	}
	public static class Websites{
		public String web;
		public String image;
		public String from;
		public String price;
		
	}
}
