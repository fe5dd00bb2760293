/*
 * Holds a list of Data pages; each page bundles its status, list id, int pagination counters and
 * the videos on it.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

public class Video {

	public List<Data> data;

	public static class Status {
		public String succeed;
	}

	public static class Videos {
		public String video_id;
		public String title;
		public String desc;
		public String comment;
		public String collect;
		public String share;
		public String video_path;
		public String pic_path;
		public int is_collected;
		/**
		 * selected defaults to false, while is_collected is an int.
		 */
		public boolean selected;
	}

	public static class Paginated {
		public int total;
		public int count;
		public int more;
	}

	public static class Data {
		public Status status;
		public String list_id;
		public Paginated paginated;
		public List<Videos> video;
	}

}
