/*
 * Exercises the wish tab of MainActivity and the goods detail screen. like() seeds likes by
 * posting straight to the collect URL with HttpUtil, and wishes() reads the list back the same
 * way, so each test can check what the backend kept after a delete. The tab's ViewPager holds the
 * video grid on page 0 and the goods grid on page 1. mark() gives the drawable a cell's select
 * view shows, or 0 while it is hidden. The manage popup's select-all, delete and cancel buttons
 * are followed through those marks: d1 is unpicked and d2 is picked.
 */
package com.lansatro.tongkuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansatro.tongkuan.samestyle.GoodDetailActivity;
import com.lansatro.tongkuan.samestyle.LoginActivity;
import com.lansatro.tongkuan.samestyle.MainActivity;
import com.lansatro.tongkuan.samestyle.VideoActivity;
import com.lansatro.tongkuan.samestyle.VideoWebViewActivity;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpUtil;

public class WishJobsTest extends AppTest {

	private static void login() {
		userinfo().edit().putString("user_id", "1").putString("sid", "seed-sid-1").commit();
	}

	private static void like(String category, String id) {
		// category "0" is a video and "1" a goods item; the id is sent as a bare number, and
		// user_id is fixed at 1 to match login().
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
		// getCreatedFromResId gives the drawable resource the background was loaded from, such as
		// R.drawable.d2.
		return v.getVisibility() == View.VISIBLE ? shadowOf(v.getBackground()).getCreatedFromResId() : 0;
	}

	private static MainActivity wishTab() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.xinyuandan).performClick();
		// The pager and its second page exist only once the tab click has been handled, so both
		// are awaited before any grid is read.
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
		// Three videos, newest first: 5 and 1 liked here, then video 3, which user 1 already
		// likes; so cells 0 and 2 below are videos 5 and 3.
		waitFor(() -> videos.getChildCount() == 3 && grid(a, 1).getChildCount() == 1);
		videos.performItemClick(null, 0, 0);
		assertEquals(VideoWebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.guanli).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		// Entering manage mode shows every cell's mark as d1 before anything is picked.
		waitFor(() -> mark(videos, 0) == R.drawable.d1);
		View bar = pw.getContentView();
		bar.findViewById(R.id.selectall).performClick();
		waitFor(() -> mark(videos, 0) == R.drawable.d2 && mark(videos, 2) == R.drawable.d2);
		// After select-all the popup's select label reads 取消, and a second click clears all marks
		// back to d1.
		assertEquals("取消", ((TextView) bar.findViewById(R.id.select)).getText().toString());
		bar.findViewById(R.id.selectall).performClick();
		waitFor(() -> mark(videos, 1) == R.drawable.d1);
		videos.performItemClick(null, 0, 0);
		videos.performItemClick(null, 2, 2);
		waitFor(() -> mark(videos, 0) == R.drawable.d2 && mark(videos, 1) == R.drawable.d1 && mark(videos, 2) == R.drawable.d2);
		// While managing, item clicks only toggle marks and start no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		bar.findViewById(R.id.shanchu).performClick();
		// Deleting closes the popup and keeps only video 1, so page 0's fram stays hidden while
		// its grid has a cell.
		waitFor(() -> !pw.isShowing() && videos.getChildCount() == 1);
		assertEquals(View.GONE, page(a, 0).findViewById(R.id.fram).getVisibility());
		String left = wishes(0);
		assertTrue(left.contains("\"video_id\":\"1\""));
		assertFalse(left.contains("\"video_id\":\"5\"") || left.contains("\"video_id\":\"3\""));

		a.findViewById(R.id.page2).performClick();
		a.findViewById(R.id.guanli).performClick();
		// bar still belongs to the first popup, so these clicks rely on guanli showing that same
		// popup again.
		bar.findViewById(R.id.selectall).performClick();
		waitFor(() -> mark(grid(a, 1), 0) == R.drawable.d2);
		bar.findViewById(R.id.shanchu).performClick();
		waitFor(() -> grid(a, 1).getChildCount() == 0);
		assertEquals(View.VISIBLE, page(a, 1).findViewById(R.id.fram).getVisibility());
		assertFalse(wishes(1).contains("goods_id"));
		// Deleting goods leaves the video grid as it was.
		assertEquals(1, videos.getChildCount());

		// The grid's context is the activity that hosts page 0; the home tab must destroy it, and
		// opening the wish tab again builds a new grid that reloads the one remaining video.
		Activity hosted = (Activity) videos.getContext();
		a.findViewById(R.id.shouye).performClick();
		waitFor(hosted::isDestroyed);
		a.findViewById(R.id.xinyuandan).performClick();
		waitFor(() -> page(a, 1) != null && grid(a, 0) != videos && grid(a, 0).getChildCount() == 1);
	}

	@Test
	public void emptyPageShowsItsStateAndGoodsSelectAll() {
		VideoActivity.videos = null; // as on a fresh start: no video list has loaded yet
		VideoActivity.adapter = null;
		// User 2 has only goods 102 liked, so page 0 shows its empty fram and page 1 has one cell.
		userinfo().edit().putString("user_id", "2").putString("sid", "seed-sid-2").commit();
		HttpUtil.sendPost(Constant.URL.URL_getCollect, "{\"collections\":[{\"user_id\":\"2\",\"category\":\"1\",\"category_id\":102,\"is_add\":1}]}");
		MainActivity a = wishTab();
		waitFor(() -> page(a, 0).findViewById(R.id.fram).getVisibility() == View.VISIBLE && grid(a, 1).getChildCount() == 1);
		assertEquals(View.GONE, page(a, 1).findViewById(R.id.fram).getVisibility());
		a.findViewById(R.id.page2).performClick();
		a.findViewById(R.id.guanli).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(R.id.selectall).performClick();
		waitFor(() -> mark(grid(a, 1), 0) == R.drawable.d2);
		// Back on the first page, with its video grid empty, delete and then cancel must still
		// close the popup.
		a.findViewById(R.id.page1).performClick();
		pw.getContentView().findViewById(R.id.shanchu).performClick();
		pw.getContentView().findViewById(R.id.quxiao).performClick();
		assertFalse(pw.isShowing());
	}

	@Test
	public void videoGroupsWithoutVideosShowTheEmptyState() {
		login();
		VideoActivity.adapter = null; // the first load of the app
		// From now on the wish list answers with one group whose video array is empty.
		server.answer("home/wish_list", "{\"data\":[{\"video\":[]}]}");
		VideoActivity v = Robolectric.buildActivity(VideoActivity.class).setup().get();
		waitFor(() -> v.findViewById(R.id.fram).getVisibility() == View.VISIBLE);
		// That group has to show the empty fram without the app killing its process.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void goodsPageLikesAndOpensBuyLink() {
		login();
		like("1", "101");
		MainActivity a = wishTab();
		// Two goods, newest first: 101 liked here, then 105, which user 1 already likes; so cell 1
		// is 105, as good_id confirms.
		waitFor(() -> grid(a, 1).getChildCount() == 2);
		grid(a, 1).performItemClick(null, 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("105", open.getStringExtra("good_id"));
		GoodDetailActivity d = Robolectric.buildActivity(GoodDetailActivity.class, open).setup().get();
		GridView sites = (GridView) d.findViewById(R.id.grid);
		// Only two of the three sites get views laid out; the checks read cell 0 and click
		// position 1.
		waitFor(() -> sites.getChildCount() == 2 && sites.getAdapter().getCount() == 3);
		assertEquals("草编单肩包", ((TextView) d.findViewById(R.id.goodname)).getText().toString());
		assertEquals("￥129", ((TextView) sites.getChildAt(0).findViewById(R.id.price)).getText().toString());
		assertEquals("京东", ((TextView) sites.getChildAt(0).findViewById(R.id.from)).getText().toString());
		View heart = d.findViewById(R.id.xihuan);
		// The heart starts as xihuan because 105 is already liked; the first click unlikes it and
		// the second likes it again, each time checked through wishes(1).
		assertEquals(R.drawable.xihuan, shadowOf(heart.getBackground()).getCreatedFromResId());
		heart.performClick();
		waitForToast("取消收藏");
		assertFalse(wishes(1).contains("\"goods_id\":\"105\""));
		heart.performClick();
		waitForToast("收藏成功");
		assertTrue(wishes(1).contains("\"goods_id\":\"105\""));
		sites.performItemClick(null, 1, 1);
		Intent buy = shadowOf(d).getNextStartedActivity();
		// Buying opens the site's link as a VIEW intent, not a screen of the app.
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://api.example/shop/105/tmall", buy.getDataString());
	}

	@Test
	public void goodsPageLikeWhenLoggedOutOpensLogin() {
		GoodDetailActivity d = Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent().putExtra("good_id", "101")).setup().get();
		// The name is awaited so the page has loaded before the click; with nobody signed in the
		// heart opens LoginActivity and finishes this screen.
		waitFor(() -> ((TextView) d.findViewById(R.id.goodname)).length() > 0);
		d.findViewById(R.id.xihuan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertTrue(d.isFinishing());
	}
}
