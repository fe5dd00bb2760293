/*
 * Shows the page whose address comes in the "action" intent extra inside a WebView with JavaScript
 * enabled, and forwards the activity lifecycle to the view.
 */
package com.lansatro.tongkuan.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lansatro.tongkuan.R;

public class GoodAdressActivity extends Activity {

	private WebView webview;
	private ImageView sousuo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		String url = this.getIntent().getStringExtra("action");
		webview = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());

		sousuo = (ImageView) findViewById(R.id.sousuo);
		// The search icon of the shared layout is hidden on this screen.
		sousuo.setVisibility(View.GONE);
		// Every link followed in the page is loaded in this same WebView; returning true after
		// loadUrl stops the system from handling the URL itself.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);

				return true;
			}
		});
		webview.loadUrl(url);

		webview.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops network loading once the screen is hidden; onPause also pauses the WebView itself,
		// and onResume resumes it.
		webview.stopLoading();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webview.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webview.onResume();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the superclass tears the activity down.
		webview.destroy();
		super.onDestroy();
	}
}
