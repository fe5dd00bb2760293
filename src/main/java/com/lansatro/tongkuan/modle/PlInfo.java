/*
 * Mutable holder for the user, video and text of one reply. All three are strings and stay null
 * until their setters run.
 */
package com.lansatro.tongkuan.modle;

/**
 * A reply to a video, posted to the reply_video route.
 */
public class PlInfo {

	public String user_id;
	public String video_id;
	public String content;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
