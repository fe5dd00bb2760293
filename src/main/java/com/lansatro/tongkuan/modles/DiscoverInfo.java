/*
 * Carries uid, keyword, cat_id and sort strings, plus a page count and page kept as strings.
 */
package com.lansatro.tongkuan.modles;

public class DiscoverInfo {

	public String uid;
	public String keyword;
	public String cat_id;
	public String sort;
	public Pagination pagination;
	public static class Pagination{
		public String count;
		public String page;
	}

}
