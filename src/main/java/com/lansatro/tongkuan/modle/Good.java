/*
 * Holds a list of pages of goods; each Data entry pairs a status, pagination counters and the
 * goods on that page.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

public class Good {	
	
	public List<Data> data;
	
	public static class Data{

		public Status status;
		public Paginated paginated;
		public List<Goods> good;
		public String list_id;
	}

	public static class Status{
		
		public String succeed;
	}
	
	public static class Paginated{
		
		/**
		 * Pagination counters are ints here, while Status.succeed is a String.
		 */
		public int more;
		public int count;
		public int total;
	}
	
	public static class Goods{
		public String goods_id;
		public String name;
		public String desc;
		public String collect;
		public String image;
		/**
		 * Defaults to false and is the only non-string field of Goods.
		 */
		public boolean selected;
	}
}
