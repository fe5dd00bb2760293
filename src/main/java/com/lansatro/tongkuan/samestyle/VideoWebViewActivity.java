/*
 * Opens the share page for one video in a WebView, at URL_VideoShare followed by the intent's
 * video_id. Its chrome client swaps the WebView for any custom view the page asks to show, such as
 * full-screen video, and puts it back on hide. Pause and resume are passed on to the WebView, and
 * loading stops when the activity stops.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.util.Constant;

public class VideoWebViewActivity extends Activity {
	private WebView mWebView;
	private Handler mHandler = new Handler();
	String url = Constant.URL.URL_VideoShare;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.webviewdemo);
		setTitle(" ");
		String videoid = getIntent().getStringExtra("video_id");
		// Plain string concatenation, so a missing extra appends the text "null".
		url = url + videoid;
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(m_chromeClient);
		mWebView.loadUrl(url);
	}

	@Override
	public void onStop() {
		super.onStop();
		mWebView.stopLoading();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView's extra processing, including JavaScript, while the activity is in
		// the background.
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}
	private WebChromeClient m_chromeClient = new WebChromeClient() {
		private View myView = null;
		private CustomViewCallback myCallback = null;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second show request while one custom view is up is refused at once: its own
			// callback is told the view is hidden.
			if (myCallback != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The custom view takes the WebView's place in its parent; myView and myCallback
			// record it so onHideCustomView can undo the swap.
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			parent.removeView(mWebView);
			parent.addView(view);
			myView = view;
			myCallback = callback;
		}

		@Override
		public void onHideCustomView() {
			// Hiding does nothing unless a custom view is up; otherwise it notifies the stored
			// callback and puts the WebView back in that view's parent.
			if (myView != null) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}
				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(mWebView);
				myView = null;
			}
		}
	};
}
