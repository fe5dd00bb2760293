/*
 * Header view for pull-to-refresh. Callers show more or less of it by setting the inflated
 * container's height, and switch its hint text with setState.
 */
package com.lansatro.tongkuan.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.tongkuan.R;

/**
 * 下拉刷新的头部：可见高度即内容容器的高度，状态 0 下拉刷新，1 松开刷新，2 正在刷新。
 */
public class HeaderActivity extends LinearLayout {
	private LinearLayout container;
	private TextView hint;

	public HeaderActivity(Context context) {
		super(context);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_header, null);
		// The container starts at height 0, so the header stays hidden until setVisiableHeight
		// grows it.
		addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		// Finds the hint inside the container just added, because the hint belongs to the inflated
		// layout.
		hint = (TextView) findViewById(R.id.xlistview_header_hint);
	}

	public int getVisiableHeight() {
		return container.getLayoutParams().height;
	}

	public void setVisiableHeight(int height) {
		// Clamped because -1 and -2 mean MATCH_PARENT and WRAP_CONTENT in layout params, so a
		// small negative drag would otherwise expand the header instead of hiding it.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public void setState(int state) {
		switch (state) {
		case 0:
			hint.setText("下拉刷新");
			break;
		case 1:
			hint.setText("松开刷新");
			break;
		case 2:
			hint.setText("正在刷新");
			break;
		// Unknown states leave the hint text unchanged.
		default:
			break;
		}
	}
}
