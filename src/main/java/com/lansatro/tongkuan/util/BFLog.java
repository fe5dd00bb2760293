/*
 * Writes app log output: d sends a debug line under the [LAIS]-prefixed tag when its flag is set.
 * The e variants turn an exception's message and stack frames into one text report, send it
 * through MobclickAgent.reportError once init has stored a Context, and always print the stack
 * trace. Until init runs, errors are only printed locally.
 */
package com.lansatro.tongkuan.util;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class BFLog {
	/**
	 * Prefixed to every tag and error message, so all of the app's lines start the same way.
	 */
	private static final String APP_TAG = "[LAIS]";
	private static final boolean IS_ERROR_LOG = true;
	private static final boolean IS_DEBUG_LOG = true;
	private static final String TYPE_ERROR = "[ERROR]";
	public static final String SPLIT = "\n-------------------------------------------------------------------------\n";// 日志分割线
	/**
	 * Stays null until init is called, and the e methods skip the upload while it is null.
	 */
	private static Context mContext;
	
	public static void d(boolean isLog, String tag, String msg) {
		if (isLog) {
			try {
				Log.d(APP_TAG + tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上下文
	 * @param context
	 */
	public static void init(Context context) {
		mContext=context;
	}
	
	/**
	 * Wraps the text in a new Exception so the report's stack trace starts at this call; for
	 * logTag "Net" and logMsg "timeout" the message becomes "[ERROR]Net[LAIS]Net::timeout".
	 */
	public static void e(boolean isLog, String logTag, String logMsg) {// 该TAG为错误日志标记，用于区分哪里的程序出错
		if (isLog) {
			String errorMsg = APP_TAG + logTag + "::" + logMsg;
			e(new Exception(TYPE_ERROR + logTag + errorMsg));
		}
	}
	public static void e(Exception e,String logTag, String msg) {// 错误日志记录
		// A null message is concatenated as the text "null" rather than throwing.
		String errorMsg = e.getMessage() + "\n" + e.getLocalizedMessage();
		StringBuilder sb = new StringBuilder();
		sb.append(errorMsg);
		try {
			sb.append(errorMsg+"\n");
			sb.append("LOGTAG:"+logTag + "\n");
			sb.append("msg"+msg + "\n");
			// Each stack frame becomes one line of file, class, method and line number, separated
			// by tabs.
			StackTraceElement[] elements = e.getStackTrace();
			 if(elements!=null){
				 for (int i = 0; i < elements.length; i++) {
					 StackTraceElement element = elements[i];
					 sb.append("File:" +element.getFileName()+" \t\t");
					 sb.append("Class:" +element.getClassName()+"\t\t");
					 sb.append("Method:" +element.getMethodName()+"\t\t");
					 sb.append("LineNumber" +element.getLineNumber()+"\n");
				 }
			 }
			if (mContext != null) {
				MobclickAgent.reportError(mContext, sb.toString());
			} 
		} catch (Exception e1) {
		
		}
		// Runs whether or not building or uploading the report failed, since that step's
		// exceptions are swallowed above.
		e.printStackTrace();
	}
	
	public static void e(Exception e) {// 错误日志记录
		String errorMsg = e.getMessage() + "\n" + e.getLocalizedMessage();
		StringBuilder sb = new StringBuilder();
		sb.append(errorMsg);
		try {
			sb.append(errorMsg+"\n");
		
			StackTraceElement[] elements = e.getStackTrace();
			 if(elements!=null){
				 for (int i = 0; i < elements.length; i++) {
					 StackTraceElement element = elements[i];
					 sb.append("File:" +element.getFileName()+" \t\t");
					 sb.append("Class:" +element.getClassName()+"\t\t");
					 sb.append("Method:" +element.getMethodName()+"\t\t");
					 sb.append("LineNumber" +element.getLineNumber()+"\n");
				 }
			 }
			if (mContext != null) {
				MobclickAgent.reportError(mContext, sb.toString());
			} 
		} catch (Exception e1) {
		
		}
		e.printStackTrace();
	}
	
}
