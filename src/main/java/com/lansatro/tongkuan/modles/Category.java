/*
 * Holds two levels: each Data has an id, a name and a list of Children.
 */
package com.lansatro.tongkuan.modles;

import java.util.List;

public  class Category {
	public List<Data> data;

	public static class Data {
		public String id;
		public String name;
		public List<Children> list;
	}

	public static class Children {
		public String id;
		public String name;
	}

}
