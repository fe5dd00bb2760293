/*
 * Carries a subject id, a region, and a page count and page kept as strings.
 */
package com.lansatro.tongkuan.modle;

public class Movie {

	public int subject_id;
	public String region;
	public Pagination pagination;

	public static class Pagination {
		public String count;
		public String page;
	}

}
