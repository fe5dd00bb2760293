/*
 * Holds a list of address records; every field, including the default-address flag, is a plain
 * string with no validation.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

public class AddressInfo {

	public List<Data> data;
	
	public static class Data{
		public String id;
		public String consignee;
		public String address;
		 public String default_address;
		 public String province_name;
		 public String city_name;
		 public String district_name;
		 public String country_name;
	}
}
