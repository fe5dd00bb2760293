/*
 * Holds the server endpoint addresses the app calls: each constant is the root address followed by
 * a path. Because the root ends in a url= query parameter, the path travels as that parameter's
 * value. Some constants end in an open parameter such as &id= or &video=, and callers append the
 * value to the string.
 */
package com.lansatro.tongkuan.util;

public class Constant {
	public static class URL {
		/**
		 * Not final, but the final constants below are computed once when URL is initialized, so
		 * assigning a new root later changes only URL_ROOT itself, not the endpoints already built
		 * from it.
		 */
		public static String URL_ROOT="http://api.example/ItkMobile/?url=";
		public final static String URL_getAdver = URL_ROOT + "/home/advertise";
		public final static String URL_getVideo = URL_ROOT + "/home/video";
		public final static String URL_getMovie = URL_ROOT + "/home/movie";
		public final static String URL_getTheme = URL_ROOT + "/home/theme";
		public final static String URL_getSignin = URL_ROOT + "/user/signin";
		public final static String URL_getRegin = URL_ROOT + "/user/signin";
		public final static String URL_getLogin = URL_ROOT + "/user/login";
		public final static String URL_getLogin3=URL_ROOT + "/user/login3";
		public final static String URL_getSubject=URL_ROOT +"/home/subject";
		/**
		 * Callers append the subject id directly after id=, and nothing here encodes it.
		 */
		public final static String URL_getSubjectDetail=URL_ROOT +"/home/get_subject&id=";
		public final static String URL_getSubjectComment=URL_ROOT +"/user/get_subject_comment";
		public final static String URL_getSendComment=URL_ROOT +"/user/comment_subject";
		public final static String URL_getCommentCount=URL_ROOT +"/user/comment_subject_count";
		public final static String URL_getGoods_Detail=URL_ROOT +"/home/goods_detail";
		public final static String URL_Get_Goods=URL_ROOT +"/home/get_goods";
		public final static String URL_Search_Good=URL_ROOT +"/home/search_good";
		public final static String URL_Get_Category=URL_ROOT +"/category";
		public final static String URL_add_sell_count=URL_ROOT +"/home/add_sell_count";
		public final static String URL_getregister=URL_ROOT +"/user/register";
		public final static String URL_Video_Goods = URL_ROOT + "/home/video_goods";
		public final static String URL_Topic_Comment_List = URL_ROOT + "/home/topic_comment_list";
		public final static String URL_REPLY_TOPIC = URL_ROOT +"/user/comment_topic";
		public final static String URL_USER_ICON = URL_ROOT +"/upload_icon";
		public final static String URL_getMovieVideo=URL_ROOT+"/home/movie_video";
		public final static String URL_getCollect=URL_ROOT+"/home/collect";
		public final static String URL_getVideo_Reply_List=URL_ROOT+"/home/video_reply_list";
		public final static String URL_getVideo_goods=URL_ROOT+"/home/video_goods";
		public final static String URL_getReply_video=URL_ROOT+"/home/reply_video";
		public final static String URL_getGoods_page=URL_ROOT+"/home/goods_page";
		/**
		 * Joined to the root exactly as written with no slash added, so the url= value begins with
		 * the bare name; the same holds for search_video and video_share.
		 */
		public final static String URL_getSearchKeywords=URL_ROOT+"searchKeywords";
		public final static String URL_getSearch_Video=URL_ROOT+"search_video";
		public final static String URL_GETWISH_List=URL_ROOT + "/home/wish_list";
		public final static String URL_SetInfo = URL_ROOT +"/user/set_info";
		/**
		 * Callers append the video identifier after video=.
		 */
		public final static String URL_VideoShare=URL_ROOT + "video_share&video=";
		public final static String URL_AddressList= URL_ROOT + "/address/list";
		public final static String URL_Address=URL_ROOT + "/address/add";
		public final static String URL_DelAddress=URL_ROOT + "/address/delete";
	}

}
