/*
 * Robolectric tests for the browse tab of MainActivity, which is a ViewPager of three pages, each
 * holding a grid of film posters, and for the film screen reached from a poster, with its video
 * list and like, share, reply and open actions. browse() opens the tab and returns the pager once
 * the first page's grid has cells. grid() finds a page's grid, and tapPoster() clicks a cell and
 * returns the intent that was started. Login state is seeded through userinfo(), and film data
 * comes from the stub server behind AppTest. Each test builds its own activities, so no screen is
 * shared between tests.
 */
package com.lansatro.tongkuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.lansatro.tongkuan.samestyle.*;
import com.lansatro.tongkuan.util.Constant;

public class BrowseJobsTest extends AppTest {

	/**
	 * Scans the pager's current children and tells the pages apart by the grid's context. That
	 * context is an instance of the page activity that inflated it. Returns null until that page
	 * has been created, so callers poll through waitFor.
	 */
	private static GridView grid(ViewPager pager, Class<?> page) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View g = pager.getChildAt(i).findViewById(R.id.grid);
			if (g != null && page.isInstance(g.getContext())) return (GridView) g;
		}
		return null;
	}

	/**
	 * The cursor under the tab labels is moved by its left margin, so this value shows where the
	 * indicator sits.
	 */
	private static int cursorMargin(MainActivity a) {
		return ((ViewGroup.MarginLayoutParams) a.findViewById(R.id.cursor).getLayoutParams()).leftMargin;
	}

	private static ViewPager browse(MainActivity a) {
		a.findViewById(R.id.liulan).performClick();
		// The pager only exists after the tab click has been handled, so its lookup is polled
		// rather than done at once.
		waitFor(() -> a.findViewById(R.id.viewpage) != null);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpage);
		// Waiting for child views, not just the adapter, lets callers tap a cell as soon as this
		// returns.
		waitFor(() -> grid(pager, Page1Activity.class) != null && grid(pager, Page1Activity.class).getChildCount() > 0);
		return pager;
	}

	private static Intent tapPoster(MainActivity a, GridView g, int position) {
		// The cell's position is passed both as position and as id. The intent is read from the
		// main activity's shadow, not from the page's own.
		g.performItemClick(g.getChildAt(position), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void filmsByRegionPageAndSwitchWithTheCursor() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = browse(a);
		GridView g1 = grid(pager, Page1Activity.class);
		// The first answer fills six cells. Only the sixth shows the more button, which the next
		// two asserts check.
		assertEquals(6, g1.getCount());
		View more = g1.getChildAt(5).findViewById(R.id.more);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals(View.GONE, g1.getChildAt(4).findViewById(R.id.more).getVisibility());
		more.performClick();
		// Tracks the longest single idle of the main looper while the second batch loads. The loop
		// allows at most 500 rounds of about 10 ms, and held under 2000 ms shows the main thread
		// was not blocked during the load.
		long held = 0; // the longest the main thread was busy at once
		for (int i = 0; g1.getCount() != 12; i++) {
			assertTrue(i < 500);
			long start = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idle();
			held = Math.max(held, System.currentTimeMillis() - start);
			Thread.sleep(10);
		}
		assertTrue(held < 2000);
		// Once 12 cells are shown, the sixth cell is an ordinary poster again and hides its more
		// button.
		waitFor(() -> g1.getChildAt(5) != null && g1.getChildAt(5).findViewById(R.id.more).getVisibility() == View.GONE);
		Intent film = tapPoster(a, g1, 0);
		assertEquals(MovieVedioActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("11", film.getStringExtra("film_id"));
		assertEquals("http://api.example/img/f11b.png", film.getStringExtra("big_poster"));

		// Drags from x 300 to x 60 in 20-pixel steps, which makes 12 moves about 20 ms apart.
		// Before release, the cursor margin must already exceed a sixth of the pager width, so the
		// indicator follows the finger.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		for (int x = 280; x >= 60; x -= 20) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
		assertTrue(cursorMargin(a) > pager.getWidth() / 6);
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 60, 100, 0));
		// Releasing at x 60 settles on the second page, index 1.
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> grid(pager, Page2Activity.class).getChildCount() == 2);
		assertEquals("21", tapPoster(a, grid(pager, Page2Activity.class), 0).getStringExtra("film_id"));

		a.findViewById(R.id.page3).performClick();
		assertEquals(2, pager.getCurrentItem());
		View page3 = (View) grid(pager, Page3Activity.class).getParent();
		// The third page has no films, so it shows its fram overlay with the empty message and an
		// empty grid.
		waitFor(() -> page3.findViewById(R.id.fram).getVisibility() == View.VISIBLE);
		assertEquals("暂无影视信息", ((TextView) page3.findViewById(R.id.text)).getText().toString());
		assertEquals(0, grid(pager, Page3Activity.class).getCount());
		a.findViewById(R.id.page1).performClick();
		assertEquals(0, pager.getCurrentItem());

		// A bare ACTION_DOWN on the title is enough to open the search screen.
		a.findViewById(R.id.title).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(SouSuoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Opens a fresh main screen and taps the poster at this position on page one. It then builds
	 * the film screen from the resulting intent. Position 0 has videos and position 2 has none.
	 */
	private MovieVedioActivity film(int position) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = tapPoster(a, grid(browse(a), Page1Activity.class), position);
		return Robolectric.buildActivity(MovieVedioActivity.class, intent).setup().get();
	}

	/**
	 * Rows are fetched again after each change rather than kept, because the list may lay out new
	 * row views.
	 */
	private static View row(MovieVedioActivity m) {
		ListView list = (ListView) m.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	@Test
	public void filmVideosLikeShareReplyAndOpen() {
		// Seeding user_id and sid in the user preferences is what counts as logged in.
		userinfo().edit().putString("user_id", "1").putString("sid", "seed-sid-1").commit();
		MovieVedioActivity m = film(0);
		View row = row(m);
		assertEquals("夏日恋曲", ((TextView) m.findViewById(R.id.title)).getText().toString());
		assertEquals(3, ((ListView) m.findViewById(R.id.listview)).getCount());
		waitFor(() -> ((ImageView) m.findViewById(R.id.img)).getDrawable() != null);
		// Descriptions longer than the row allows are cut to their first 23 characters, followed
		// by "...".
		assertEquals("剧中女主穿的白色连衣裙，清新又显瘦，夏天出门必备的一件单品".substring(0, 23) + "...", ((TextView) row.findViewById(R.id.desc)).getText().toString());
		TextView likes = (TextView) row.findViewById(R.id.xihuannum);
		assertEquals("12", likes.getText().toString());
		// Liking shows the success toast and raises the count from 12 to 13. A second tap shows
		// the cancel toast and brings it back to 12.
		row.findViewById(R.id.xihuan).performClick();
		waitForToast("收藏成功");
		waitFor(() -> "13".equals(row(m).<TextView>findViewById(R.id.xihuannum).getText().toString()));
		row(m).findViewById(R.id.xihuan).performClick();
		waitForToast("取消收藏");
		waitFor(() -> "12".equals(row(m).<TextView>findViewById(R.id.xihuannum).getText().toString()));

		row(m).findViewById(R.id.fenxiang).performClick();
		// The share popup is read from the application shadow, which records the latest popup
		// shown.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.qzone).performClick();
		assertFalse(pop.isShowing());
		// Choosing QZone closes the popup and shares URL_VideoShare followed by the video id "1".
		assertEquals(Constant.URL.URL_VideoShare + "1", ShareSDK.getPlatform(QZone.NAME).getLastShare().titleUrl);

		row(m).findViewById(R.id.liuyan).performClick();
		Intent reply = shadowOf(m).getNextStartedActivity();
		assertEquals(LiuYanDetailActivity.class.getName(), reply.getComponent().getClassName());
		// The reply screen gets the video id and its media path.
		assertEquals("1", reply.getStringExtra("video"));
		assertEquals("http://api.example/media/v1.mp4", reply.getStringExtra("videopath"));
		((ListView) m.findViewById(R.id.listview)).performItemClick(row(m), 0, 0);
		// Clicking the row itself starts a screen that receives the video picture.
		assertEquals("http://api.example/img/v1.png", shadowOf(m).getNextStartedActivity().getStringExtra("pic"));
		row(m).findViewById(R.id.img1).performClick();
		Intent page = shadowOf(m).getNextStartedActivity();
		assertEquals(VideoWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1", page.getStringExtra("video_id"));
	}

	@Test
	public void filmWithoutVideosAndLikeOrReplyWhenLoggedOut() {
		// The third poster's film has no videos, which shows the no-data toast.
		film(2);
		waitForToast("暂无微视屏数据");
		MovieVedioActivity m = film(0);
		row(m).findViewById(R.id.xihuan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());
		m = film(0);
		row(m).findViewById(R.id.liuyan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pagesPauseWithTheTabAndEndWithTheScreen() {
		// Keeps the controller so the main screen's lifecycle can be ended at the end of the test.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		ViewPager pager = browse(a);
		a.findViewById(R.id.page3).performClick();
		Activity p3 = (Activity) grid(pager, Page3Activity.class).getContext();
		// The page activity hosted in the pager follows the tab. It is paused when the home tab is
		// shown and resumed when browse is shown again.
		assertTrue(p3.isResumed());
		a.findViewById(R.id.shouye).performClick();
		waitFor(() -> !p3.isResumed());
		a.findViewById(R.id.liulan).performClick();
		waitFor(() -> p3.isResumed());
		a.findViewById(R.id.page1).performClick();
		assertEquals("11", tapPoster(a, grid(pager, Page1Activity.class), 0).getStringExtra("film_id"));
		// Destroying the main screen must also destroy the hosted page activity.
		c.pause().stop().destroy();
		assertTrue(p3.isDestroyed());
	}

	@Test
	public void regionReplyWithoutDataShowsNoFilms() {
		// A reply whose status is not successful and that carries no data must leave the region
		// grid empty.
		server.answer("home/movie", "{\"status\":{\"succeed\":0}}");
		GridView g = Robolectric.buildActivity(Page2Activity.class).setup().get().findViewById(R.id.grid);
		waitFor(() -> g.getAdapter() != null);
		// Idling for 100 ms gives the reply's handler time to run before the count is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, g.getCount());
	}
}
