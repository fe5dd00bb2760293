/*
 * Base screen for other activities: each lifecycle callback first calls the superclass, then
 * writes a debug log line, and onPause and onResume also report the session to MobclickAgent
 * analytics. onCreate also registers MobclickAgent error reporting and removes the title bar.
 */
package com.lansatro.tongkuan;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.lansatro.tongkuan.util.BFLog;
import com.umeng.analytics.MobclickAgent;

public abstract class BFActivity extends Activity {

	private final boolean isLog = true;
	private final String LOGTAG = "[BFActivity]";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removing the title must happen before setContentView, which subclasses call only after
		// super.onCreate returns.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MobclickAgent.onError(this);
		BFLog.d(isLog, LOGTAG,"[onCreate]");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BFLog.d(isLog, LOGTAG, "[onDestroy]" + this.toString());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BFLog.d(isLog, LOGTAG, "[onPause]" + this.toString());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BFLog.d(isLog, LOGTAG, "[onResume]" + this.toString());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		BFLog.d(isLog, LOGTAG, "[onStart]" + this.toString());
	}

	@Override
	protected void onStop() {
		super.onStop();
		BFLog.d(isLog, LOGTAG, "[onStop]" + this.toString());
	}
}
