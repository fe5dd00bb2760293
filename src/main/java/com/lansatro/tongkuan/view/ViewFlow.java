/*
 * Banner that shows one adapter item at a time. setSelection swaps in the item view and updates
 * the indicator. Once startAutoFlowTimer is called, a Handler runnable moves forward every
 * FLOW_INTERVAL milliseconds, and horizontal swipes step forward or back. The adapter may hold
 * more items than there are real images, and mSideBuffer gives the real count so the indicator
 * wraps with modulo.
 */
package com.lansatro.tongkuan.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.lansatro.tongkuan.util.BFLog;

/**
 * 广告轮播：显示适配器在当前位置的一项，滑动或定时切换到下一项
 */
public class ViewFlow extends FrameLayout {

	private static final int FLOW_INTERVAL = 3000;// 自动播放间隔

	private Adapter adapter;
	private CircleFlowIndicator indicator;
	private int mSideBuffer;// 实际图片张数
	private int selection;
	private View current;
	private float downX;
	private Handler handler = new Handler();
	/**
	 * The runnable reposts itself after each step, so once started the timer keeps running until
	 * its callbacks are removed.
	 */
	private Runnable flow = new Runnable() {
		public void run() {
			setSelection(selection + 1);
			handler.postDelayed(this, FLOW_INTERVAL);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmSideBuffer(int mSideBuffer) {
		this.mSideBuffer = mSideBuffer;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// Setting the adapter or the indicator reapplies the current selection, so whichever is
		// set last is brought up to date.
		setSelection(selection);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		setSelection(selection);
	}

	public void setSelection(int position) {
		try {
			if (position < 0) {
				position = 0;
			}
			selection = position;
			// A position at or past the adapter count leaves the shown view as it is, but
			// selection and the indicator still change.
			if (adapter != null && position < adapter.getCount()) {
				// Passing the current view lets the adapter reuse it. If the adapter returns that
				// same view, nothing is removed or added.
				View view = adapter.getView(position, current, this);
				if (view != current) {
					removeAllViews();
					if (view != null) {
						addView(view);
					}
					current = view;
				}
			}
			if (indicator != null && mSideBuffer > 0) {
				// For example, with 4 real images, position 6 fills dot 2.
				indicator.setCurrent(mSideBuffer, position % mSideBuffer);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	public void startAutoFlowTimer() {
		// Removing first stops repeated calls from stacking several timers.
		handler.removeCallbacks(flow);
		handler.postDelayed(flow, FLOW_INTERVAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// 向左滑显示下一张，向右滑显示上一张
				setSelection(dx < 0 ? selection + 1 : selection - 1);
			}
			break;
		default:
			break;
		}
		// Always consuming the event keeps the UP event arriving after the DOWN, so the swipe can
		// be measured.
		return true;
	}
}
