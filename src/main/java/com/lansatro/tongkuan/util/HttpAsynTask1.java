/*
 * Performs the same POST flow as HttpAsynTask with identical fields and steps. It may show a
 * dialog and a progress bar before the request, then checks connectivity and posts on the worker
 * thread. Back on the UI thread it either shows an offline toast or calls HttpCallback.process
 * with the reply and the dialog.
 */
package com.lansatro.tongkuan.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class HttpAsynTask1 extends AsyncTask<Void, Void, String> {

	String url;
	String title;
	String hint;
	String content;
	Context context;
	HttpCallback callback;
	ProgressDialog progressDialog;
	ProgressBar progressBar = null;

	public HttpAsynTask1(Context context, String title, String hint, String url,
			String content, HttpCallback callback) {
		this.url = url;
		this.context = context;
		this.hint = hint;
		this.title = title;
		this.content = content;
		this.callback = callback;

	}

	public HttpAsynTask1(Context context, String title, String hint, String url,
			String content, HttpCallback callback, ProgressBar progressBar) {
		this.url = url;
		this.context = context;
		this.hint = hint;
		this.title = title;
		this.content = content;
		this.callback = callback;
		// Only this constructor sets progressBar; with the other one it stays null and the bar
		// steps are skipped.
		this.progressBar = progressBar;
	}

	@Override
	protected void onPreExecute() {
		/*
		 * ProgressDialog.show(Context context,CharSequence title,CharSequence
		 * message,boolean indeterminate,boolean cancelable, OnCancelListener
		 * cancelListener) 其中 context显示进度对话框的上下文环境 title显示在进度对话框中的标题
		 * message显示在进度对话框中的消息 indeterminate是否采用确定的进度条，一般设置为false
		 * cancelable进度条是否可以取消 cancelListener如果进度条取消，则会调用该监听器的方法
		 */
		try {
			if (!"".equals(title) && !"".equals(hint)) {
				progressDialog = ProgressDialog.show(context, title, hint,
						true, true);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		// If the connectivity check or the post throws, the error is logged and this empty string
		// is what the callback receives.
		String ret = "";
		try {
			if (!Util.isConnect(context)) {
				ret = "网络未连接";
			} else {
				ret = HttpUtil.sendPost(url, content);
				if (ret != null) {
					BFLog.d(true, "HttpPost return", ret);
				}
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
		return ret;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			// A server reply equal to the sentinel text would also take this offline path.
			if ("网络未连接".equals(result)) {
				Toast.makeText(context, "请检查您的网络是否已连接",
						Toast.LENGTH_SHORT).show();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} else {
				// The dialog is not dismissed here; dismissal is left to the callback, and the
				// dialog is null when none was shown.
				callback.process(result, progressDialog);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
	}
	
}
