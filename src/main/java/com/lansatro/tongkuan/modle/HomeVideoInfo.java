/*
 * Carries a numeric user id, plus a page count and a page number kept as strings.
 */
package com.lansatro.tongkuan.modle;

public class HomeVideoInfo {
	
	public int user_id;
	public Pagination pagination;
	
	public static class Pagination{
		
		public String count;
		public String page;
	}

}
