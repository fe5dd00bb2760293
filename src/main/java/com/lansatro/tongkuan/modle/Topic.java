/*
 * Carries a topic id, plus a page count and page kept as strings.
 */
package com.lansatro.tongkuan.modle;

public class Topic {

	public String topic_id;
	public Pagination pagination;
	public static class Pagination{
		public String count;
		public String page;
	}

}
