/*
 * Runs one HTTP GET on a background thread and reports the outcome on the UI thread. onPreExecute
 * can show a cancelable progress dialog and a progress bar. doInBackground checks connectivity
 * with Util.isConnect and calls HttpUtil.sendGet. onPostExecute then routes the returned string:
 * the two network-failure markers produce a toast and dismiss the dialog, and every other result
 * goes to the callback.
 */
package com.lansatro.tongkuan.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class HttpGetAsynTask extends AsyncTask<Void, Void, String>{
	ProgressDialog progressDialog;
	Context context;
	String url;
	String hint;
	String title;
	HttpCallback callback;
	String content;
	ProgressBar progressBar=null;
	
	public HttpGetAsynTask(Context context, String title, String hint, String url, String content, HttpCallback callback){
		this.url = url;
		this.context = context;
		this.hint = hint;
		this.title = title;
		this.content = content;
		this.callback = callback;
	}
	
	/**
	 * Same as the first constructor, plus a progress bar that onPreExecute makes visible.
	 */
	public HttpGetAsynTask(Context context, String title, String hint, String url, String content, HttpCallback callback, ProgressBar progressBar){
		this.url = url;
		this.context = context;
		this.hint = hint;
		this.title = title;
		this.content = content;
		this.callback = callback;
		this.progressBar = progressBar;
	}
	
	@Override
	protected void onPreExecute() {
		try{
			// The dialog appears only when neither title nor hint is the empty string, so passing
			// "" for either runs the request with no dialog.
			if(!"".equals(title) && !"".equals(hint))
				progressDialog = ProgressDialog.show(context, title, hint, true, true);
			if(progressBar != null){
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e) {
			BFLog.e(e);
		}
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		try{
			// With no connection the request is skipped, and the not-connected marker becomes the
			// result, which onPostExecute turns into a toast.
			if (!Util.isConnect(context)) {
				result = "网络未连接";
			}
			else
			{
				result = HttpUtil.sendGet(url, content);
				if(result != null)
					BFLog.d(true, "HttpPost return", result);
			}
		}
		catch (Exception e) {
			// An exception here leaves result as "", which is not a marker and so reaches the
			// callback.
			BFLog.e(e);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		try{
			// Only these two strings skip the callback, so the dialog is dismissed here for them;
			// sendGet returns "网络连接超时" on failure.
			if(progressDialog != null && ("网络未连接".equals(result) || "网络连接超时".equals(result)))
				progressDialog.dismiss();
			if("网络未连接".equals(result))
				Toast.makeText(this.context, "请检查您的网络是否已连接", Toast.LENGTH_SHORT).show();
			else if("网络连接超时".equals(result))
				Toast.makeText(this.context, "请检查您的网络连接后重试", Toast.LENGTH_SHORT).show();
			else
				callback.process(result, progressDialog);
		}
		catch (Exception e) {
			BFLog.e(e);
		}
	}
}
