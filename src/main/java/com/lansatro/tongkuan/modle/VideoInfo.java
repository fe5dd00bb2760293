/*
 * Response model for one page of videos: a list of Video items plus a Paginated marker, with
 * nested types for each video's goods tags.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

/**
 * One page of videos (home feed and video search); more is 1 while further pages exist.
 */
public class VideoInfo {

	public List<Video> data;
	public Paginated paginated;

	public static class Paginated {
		public int more;
	}

	public static class Video {
		public String video_id;
		public String desc;
		public String pic_path;
		public String video_path;
		public String collect;
		public String comment;
		/**
		 * is_collected is an int, while collect and comment are strings.
		 */
		public int is_collected;
		public List<Tags> tags;

		public String getVideo_id() {
			return video_id;
		}

		public String getDesc() {
			return desc;
		}

		public List<Tags> getTags() {
			return tags;
		}
	}

	/**
	 * A goods tag on a video's picture; x and y are fractions of the picture's width and height.
	 */
	public static class Tags {
		public String tag_title;
		/**
		 * x and y are kept as strings, so callers must parse them into floats before placing tags,
		 * because TagImageView.addTextTag takes floats.
		 */
		public String x;
		public String y;
		public String direction;
		public String goods_id;
	}
}
