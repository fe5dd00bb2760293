/*
 * Mutable request holder whose values are set one by one through setters.
 */
package com.lansatro.tongkuan.modle;

/**
 * One like / unlike sent to the collect route; category "0" is a video, "1" a good, is_add 1 adds
 * and 0 removes.
 */
public class Collection {

	public String user_id;
	public String category;
	/**
	 * category_id is numeric while category is a string, and neither has a getter, so code that
	 * reads them uses the public fields.
	 */
	public int category_id;
	public int is_add;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getIs_add() {
		return is_add;
	}

	public void setIs_add(int is_add) {
		this.is_add = is_add;
	}
}
