package com.lansatro.tongkuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lansatro.tongkuan.samestyle.MainActivity;
import com.lansatro.tongkuan.samestyle.Page1Activity;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class BrowseJobsTest extends AppTest {

	private static GridView grid(ViewPager pager, Class<?> page) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View g = pager.getChildAt(i).findViewById(R.id.grid);
			if (g != null && page.isInstance(g.getContext())) return (GridView) g;
		}
		return null;
	}

	@Test
	public void explore() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.liulan).performClick();
		waitFor(() -> activity.findViewById(R.id.viewpage) != null);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpage);
		waitFor(() -> grid(pager, Page1Activity.class) != null && grid(pager, Page1Activity.class).getCount() == 6);
		GridView g = grid(pager, Page1Activity.class);
		System.out.println("XX children " + g.getChildCount() + " w " + pager.getWidth());
		System.out.println("XX cursor " + ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.cursor).getLayoutParams()).leftMargin + " w " + activity.findViewById(R.id.cursor).getLayoutParams().width);
		activity.findViewById(R.id.page2).performClick();
		waitFor(() -> pager.getCurrentItem() == 1);
		for (int i = 0; i < 50; i++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); }
		System.out.println("XX cursor " + ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.cursor).getLayoutParams()).leftMargin);
	}
}
