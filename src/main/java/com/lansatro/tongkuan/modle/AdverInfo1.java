/*
 * Groups action, description and link strings with nested Photo and Video records; all values are
 * strings, and the nested objects stay null until assigned.
 */
package com.lansatro.tongkuan.modle;

public class AdverInfo1 {

	public String action;
	public String action_id;
	public String description;
	public String video_id;
	public String url;
	public Photo photo;
	public Video video;
	public static class Photo{
		public String thumb;
		public String small;
		public String url;
	}
	
	public static class Video{
		public String video_id;
		public String title;
		public String desc;
		public String comment;
		public String pic_path;
		public String video_path;
		public String collect;
	}
}
