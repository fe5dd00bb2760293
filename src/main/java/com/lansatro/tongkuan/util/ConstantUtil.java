/*
 * Shared constants: storage directories under the external storage root, resolved once at class
 * load, and the string result codes for success and failure.
 */
package com.lansatro.tongkuan.util;

import android.os.Environment;

public class ConstantUtil {
	 public static final String APP_PIC_STORAGE_PATH=Environment.getExternalStorageDirectory().getAbsolutePath()+"/wxy/pic/";//存储图片文件的目录
	 public static final String APP_FILE_STORAGE_PATH=Environment.getExternalStorageDirectory().getAbsolutePath()+"/wxy/file/";//存储文件的目录
	 public static final String RESULT_SUCCESS="1";
	 public static final String RESULT_FAIL="-1";
	
	}
