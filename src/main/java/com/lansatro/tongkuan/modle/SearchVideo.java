/*
 * Carries a keyword, an int type, a user id, and a page count and page kept as strings.
 */
package com.lansatro.tongkuan.modle;

public class SearchVideo {

	public String keyword;
	public int type;
	public String user_id;
	public Pagination pagination;
	
	public static class Pagination{
		
		public String count;
		public String page;
	}

}
