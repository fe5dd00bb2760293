package com.lansatro.tongkuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.tongkuan.controller.DiscoverActivity;
import com.lansatro.tongkuan.util.TestRefresh;

public class GoodsJobsTest extends AppTest {

	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void explore() {
		DiscoverActivity a = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
		TestRefresh list = a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() > 2);
		System.out.println("COUNT " + list.getAdapter().getCount() + " children " + list.getChildCount() + " h=" + list.getHeight());
		for (int i = 0; i < list.getChildCount(); i++) {
			View c = list.getChildAt(i);
			TextView n = c.findViewById(R.id.goodname);
			System.out.println("ROW " + i + " " + (n == null ? c : n.getText() + " " + ((TextView) c.findViewById(R.id.tuijian)).getText()));
		}
		for (int k = 0; k < 4; k++) {
			drag(list, 350, 50);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			System.out.println("FIRST " + list.getFirstVisiblePosition() + " last " + list.getLastVisiblePosition() + " count " + list.getAdapter().getCount());
		}
		waitFor(() -> list.getAdapter().getCount() > 12);
		System.out.println("COUNT " + list.getAdapter().getCount());
		list.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drag(list, 100, 900);
		waitFor(() -> list.getAdapter().getCount() == 12);
		System.out.println("COUNT " + list.getAdapter().getCount());
	}
}
