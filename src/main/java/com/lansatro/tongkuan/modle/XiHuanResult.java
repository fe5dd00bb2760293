/*
 * Holds an int succeed status and a list of Data entries that declare no fields.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

public class XiHuanResult {

	public Status status;
	public List<Data> data;
	public static class Data{

	}
	public static class Status{
		
		public int succeed;	
	}
}
