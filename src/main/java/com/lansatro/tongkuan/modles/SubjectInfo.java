/*
 * Holds subject entries, each with an image, an id, a title and a list of Tags that link a
 * goods_id to x, y, direction and title strings.
 */
package com.lansatro.tongkuan.modles;

import java.util.List;

public class SubjectInfo {

	public Status status;
	public List<Data> data;
	public Paginated paginated;

	public static class Status {
		public String succeed;
	}

	public static class Tags {
		public String goods_id;
		public String x;
		public String y;
		public String direction;
		public String tag_title;
	}

	public static class Data {
		public String image;
		public String subject_id;
		public String title;
		public List<Tags> tags;

		/**
		 * Returns the same list that the public tags field holds, so changes made through either
		 * one are shared.
		 */
		public List<Tags> getTags() {
			return tags;
		}

		public void setTags(List<Tags> tags) {
			this.tags = tags;
		}

	}

	public static class Paginated {

		public int more;
		public int count;
		public int total;
	}
}
