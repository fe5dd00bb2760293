/*
 * Holds a status with error text and a list of goods entries whose id and collect count are ints.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

public class LiuYanInfo {

	public Status status;
	public List<Data> data;

	public static class Status {

		public int succeed;
		public String error_desc;
	}

	public static class Data {
		public int goods_id;
		public String image;
		public String name;
		public int collect;
	}
}
