/*
 * Carries an int video value, plus a page count and page kept as strings.
 */
package com.lansatro.tongkuan.modle;

public class PlGson {

	public Pagination pagination;
	public int video;
	
	public static class Pagination{
		public String count;
		public String page;
	}

}
