/*
 * Holds one film and its videos; each video carries a list of Tags, and each tag links a goods_id
 * to x and y strings, a title and a direction.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

public class MovieVideo {

	public Status status;

	public Data data;

	public static class Status {
		public String succeed;
	}

	public static class Data {
		public Movie movie;
		public List<Video> video;
	}

	public static class Movie {
		public String film_id;
		public String film_title;
		public String film_poster;
	}

	public static class Video {
		public String video_id;
		public String title;
		public String desc;
		public String comment;
		public String share;
		public String video_path;
		public String pic_path;
		public String collect;
		/**
		 * is_collect is an int, unlike the String collect field above it.
		 */
		public int  is_collect;
		public List<Tags> tags;
	}

	public static class Tags {
		public String x;
		public String y;
		public String goods_id;
		public String tag_title;
		public String direction;
	}

}
