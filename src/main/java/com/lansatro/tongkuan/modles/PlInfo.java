/*
 * Carries a uid, an int subject_id and the content text.
 */
package com.lansatro.tongkuan.modles;

public class PlInfo {

	public String uid;
	public int subject_id;
	public String content;
}
