package com.lansatro.tongkuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansatro.tongkuan.samestyle.MainActivity;
import com.lansatro.tongkuan.samestyle.VideoWebViewActivity;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpUtil;

public class WishJobsTest extends AppTest {

	private static void login() {
		userinfo().edit().putString("user_id", "1").putString("sid", "seed-sid-1").commit();
	}

	private static void like(String category, String id) {
		HttpUtil.sendPost(Constant.URL.URL_getCollect, "{\"collections\":[{\"user_id\":\"1\",\"category\":\"" + category
				+ "\",\"category_id\":" + id + ",\"is_add\":1}]}");
	}

	private static String wishes(int type) {
		return HttpUtil.sendPost(Constant.URL.URL_GETWISH_List, "{\"user_id\":\"1\",\"type\":" + type + "}");
	}

	private static View page(MainActivity a, int page) {
		return ((ViewPager) a.findViewById(R.id.viewpage)).getChildAt(page);
	}

	private static GridView grid(MainActivity a, int page) {
		return (GridView) page(a, page).findViewById(R.id.grid);
	}

	private static int mark(GridView g, int i) {
		View v = g.getChildAt(i).findViewById(R.id.select);
		return v.getVisibility() == View.VISIBLE ? shadowOf(v.getBackground()).getCreatedFromResId() : 0;
	}

	private static MainActivity wishTab() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.xinyuandan).performClick();
		waitFor(() -> a.findViewById(R.id.viewpage) != null && page(a, 1) != null);
		return a;
	}

	@Test
	public void wishListSelectsAndDeletes() {
		login();
		like("0", "1");
		like("0", "5");
		MainActivity a = wishTab();
		GridView videos = grid(a, 0);
		waitFor(() -> videos.getChildCount() == 3 && grid(a, 1).getChildCount() == 1);
		videos.performItemClick(null, 0, 0);
		assertEquals(VideoWebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.guanli).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		waitFor(() -> mark(videos, 0) == R.drawable.d1);
		View bar = pw.getContentView();
		bar.findViewById(R.id.selectall).performClick();
		waitFor(() -> mark(videos, 0) == R.drawable.d2 && mark(videos, 2) == R.drawable.d2);
		assertEquals("取消", ((TextView) bar.findViewById(R.id.select)).getText().toString());
		bar.findViewById(R.id.selectall).performClick();
		waitFor(() -> mark(videos, 1) == R.drawable.d1);
		videos.performItemClick(null, 0, 0);
		videos.performItemClick(null, 2, 2);
		waitFor(() -> mark(videos, 0) == R.drawable.d2 && mark(videos, 1) == R.drawable.d1 && mark(videos, 2) == R.drawable.d2);
		assertNull(shadowOf(a).getNextStartedActivity());
		bar.findViewById(R.id.shanchu).performClick();
		waitFor(() -> !pw.isShowing() && videos.getChildCount() == 1);
		String left = wishes(0);
		assertTrue(left.contains("\"video_id\":\"1\""));
		assertFalse(left.contains("\"video_id\":\"5\"") || left.contains("\"video_id\":\"3\""));

		a.findViewById(R.id.page2).performClick();
		a.findViewById(R.id.guanli).performClick();
		bar.findViewById(R.id.selectall).performClick();
		bar.findViewById(R.id.shanchu).performClick();
		waitFor(() -> grid(a, 1).getChildCount() == 0);
		assertFalse(wishes(1).contains("goods_id"));
		assertEquals(1, videos.getChildCount());
	}
}
