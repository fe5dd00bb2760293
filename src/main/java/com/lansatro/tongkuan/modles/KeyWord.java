/*
 * Holds a keyword array and a def string; Data and Status are inner classes, so each instance
 * needs an enclosing KeyWord.
 */
package com.lansatro.tongkuan.modles;

public class KeyWord {

	public Status status;
	public Data data;

	public class Data {

		public String[] keywords;
		public String def;
	}

	public class Status {
		public int succeed;
	}
}
