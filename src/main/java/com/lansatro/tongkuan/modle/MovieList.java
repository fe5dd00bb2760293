/*
 * Holds film entries with poster strings, a String succeed status, and pagination whose count and
 * total are strings but whose more is an int.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

public class MovieList {

	public Status status;
	public List<Data> data;
	public Paginated paginated;

	public static class Status {
		public String succeed;

	}

	public static class Paginated {
		public String count;
		public String total;
		public int more;
	}

	public static class Data {
		public String film_id;
		public String big_poster;
		public String film_title;
		public String film_poster;
	}
}
