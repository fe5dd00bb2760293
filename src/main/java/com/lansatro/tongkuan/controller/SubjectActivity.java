/*
 * Shows a subject's comment count, received as the "count" extra, and opens CommentActivity with
 * the subject id and the current count when the count is tapped. The count view lives in a public
 * static field that every onCreate reassigns, so it points at the most recently created instance.
 */
package com.lansatro.tongkuan.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.lansatro.tongkuan.R;

/**
 * 专题：显示评论数，点评论数进入评论；CommentActivity 返回时改写 count
 */
public class SubjectActivity extends Activity {

	public static TextView count;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject);
		id = getIntent().getStringExtra("id");
		count = (TextView) findViewById(R.id.count);
		count.setText(getIntent().getStringExtra("count"));
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), CommentActivity.class);
				intent.putExtra("id", id);
				// Sends the text shown now rather than the original extra, so a count rewritten
				// through the static field is what the next screen receives.
				intent.putExtra("count", count.getText().toString());
				startActivity(intent);
			}
		});
	}
}
