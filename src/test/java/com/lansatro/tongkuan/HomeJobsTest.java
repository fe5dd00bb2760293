/*
 * Drives the home feed of MainActivity under Robolectric against the test server. home() can seed
 * a logged-in user, then builds the activity and waits until the feed list's adapter holds seven
 * rows. Each test then takes row views straight from that adapter and clicks their buttons. It
 * checks the outcome through started() or open(), popup(), waitForToast, or a direct post to the
 * server. started() consumes one queued intent per call, so every click that starts a screen needs
 * exactly one such check, in order.
 */
package com.lansatro.tongkuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.lansatro.tongkuan.samestyle.GoodDetailActivity;
import com.lansatro.tongkuan.samestyle.LiuYanDetailActivity;
import com.lansatro.tongkuan.samestyle.LoginActivity;
import com.lansatro.tongkuan.samestyle.MainActivity;
import com.lansatro.tongkuan.samestyle.SouSuoActivity;
import com.lansatro.tongkuan.samestyle.VideoListActivity;
import com.lansatro.tongkuan.samestyle.VideoWebViewActivity;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HeaderActivity;
import com.lansatro.tongkuan.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The home tab's jobs, run from the launcher. */
public class HomeJobsTest extends AppTest {
	/**
	 * The shared start of the first video's description. A feed row shows these 20 characters plus
	 * three more before the ellipsis, 23 in all, while the QZone share text keeps only these 20
	 * before its ellipsis.
	 */
	private static final String DESC1 = "剧中女主穿的白色连衣裙，清新又显瘦，夏天";

	private MainActivity home(boolean login) {
		if (login) {
			// The user_id and sid are committed before the activity is built, so MainActivity sees
			// a logged-in user from its first load.
			userinfo().edit().putString("user_id", "1").putString("sid", "seed-sid-1").commit();
		}
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		// Seven adapter rows mark the first page as loaded. The later counts of 9 and 7 are
		// measured against this.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		return a;
	}

	/** The row of video i as the list's adapter draws it (a header row comes first). */
	private static View row(Activity a, int i) {
		ListView list = a.findViewById(R.id.listview);
		// Position i + 1 skips the header at position 0. Each call inflates a fresh view because
		// convertView is null, so a row must be fetched again to see changed text or icons.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		// Compares the resource id the drawable was created from, not its pixels, so the test
		// checks which drawable the adapter picked.
		return shadowOf(((ImageView) row.findViewById(R.id.xihuanicon)).getDrawable()).getCreatedFromResId();
	}

	private static Intent started(Activity from, Class<?> c) {
		// Pops one intent from the activity shadow's queue. A second call for the same click finds
		// null and fails on getComponent.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends Activity> T open(Activity from, Class<T> c) {
		return Robolectric.buildActivity(c, started(from, c)).setup().get();
	}

	private static PopupWindow popup() {
		// Read from the application shadow, so this is the latest popup of any activity, not of a
		// given one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void touch(View v, int... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			// The first y is the press and the last is the release, with moves in between.
			// touch(v, 5, 5) is therefore a plain tap. All events share time t and x = 5.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, ys[i], 0));
		}
	}

	@Test
	public void feedPagesWithMoreAndPullToRefresh() {
		MainActivity a = home(false);
		ListView list = a.findViewById(R.id.listview);
		touch(list, 10, 100, 100, 400, 100, 100); // pulled down, pushed back up: the header closes
		// Position 0 is the header, whose visible height must be 0 once the drag through 400 and
		// back to 100 is released.
		assertEquals(0, ((HeaderActivity) list.getAdapter().getView(0, null, list)).getVisiableHeight());
		View r0 = row(a, 0);
		assertEquals(DESC1 + "出门必...", text(r0, R.id.desc));
		assertEquals("男主的卡其色风衣外套", text(row(a, 1), R.id.desc));
		assertEquals("12", text(r0, R.id.xihuannum));
		assertEquals("2", text(r0, R.id.liuyannum));
		// The height is computed in integer steps: a 480 px wide screen gives 480 / 16 = 30, then
		// 30 * 9 = 270.
		assertEquals(a.getResources().getDisplayMetrics().widthPixels / 16 * 9, r0.findViewById(R.id.img1).getLayoutParams().height);
		assertEquals(View.GONE, row(a, 3).findViewById(R.id.more).getVisibility());
		row(a, 4).findViewById(R.id.more).performClick();
		// Clicking more on row 4 appends two rows, taking the count from 7 to 9.
		waitFor(() -> list.getAdapter().getCount() == 9);
		assertEquals("女主的珍珠耳环和项链特写", text(row(a, 6), R.id.desc));
		assertEquals(View.GONE, row(a, 6).findViewById(R.id.more).getVisibility());

		touch(list, 10, 100, 200, 300, 400, 500, 600, 600);
		// a drag up at once, while the refresh runs
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 200, 0));
		for (int y = 150; y >= -100; y -= 50) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, y, 0));
		// Each poll advances the main looper by 100 ms so the refresh's delayed work can run. The
		// list then drops back to the seven first-page rows, and row 4 shows its more button
		// again.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return list.getAdapter().getCount() == 7;
		});
		assertEquals(View.VISIBLE, row(a, 4).findViewById(R.id.more).getVisibility());
	}

	@Test
	public void bannerShowsAdvertPhotosAndTurns() {
		ImageLoader loader = ImageLoader.getInstance();
		// Clearing the shared memory cache first means the keys checked below can only come from
		// this activity's banner loads.
		loader.clearMemoryCache();
		MainActivity a = home(false);
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.viewflow)).getChildCount() == 1
				&& loader.getMemoryCache().keys().toString().contains("/img/a1.png"));
		assertFalse(loader.getMemoryCache().keys().toString().contains("/img/a2.png"));
		// Three seconds of looper time let the banner turn, which is what loads the second advert
		// image.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> loader.getMemoryCache().keys().toString().contains("/img/a2.png"));
		assertTrue(a.findViewById(R.id.viewflowindic).getMeasuredWidth() > 0);
	}

	@Test
	public void likeThenUnlikeFollowsWishList() throws Exception {
		MainActivity a = home(true);
		// The wish-list query for user 1 is posted straight to the server, so the check does not
		// go through the app's screens.
		String wish = "{\"user_id\":\"1\",\"type\":0}";
		row(a, 0).findViewById(R.id.xihuan).performClick();
		waitForToast("收藏成功");
		// The count goes from 12 to 13 and the icon switches to the xihuan drawable. The second
		// click below reverses both and removes video 1 from the server's list.
		assertEquals("13", text(row(a, 0), R.id.xihuannum));
		assertEquals(R.drawable.xihuan, icon(row(a, 0)));
		assertTrue(HttpUtil.sendPost(Constant.URL.URL_GETWISH_List, wish).contains("\"video_id\":\"1\""));
		row(a, 0).findViewById(R.id.xihuan).performClick();
		waitForToast("取消收藏");
		assertEquals("12", text(row(a, 0), R.id.xihuannum));
		assertEquals(R.drawable.heart1, icon(row(a, 0)));
		assertFalse(HttpUtil.sendPost(Constant.URL.URL_GETWISH_List, wish).contains("\"video_id\":\"1\""));
	}

	@Test
	public void likeOrReplyButtonWithoutLoginOpensLogin() {
		// With no user seeded, both the xihuan and the liuyan button open LoginActivity.
		MainActivity a = home(false);
		row(a, 0).findViewById(R.id.xihuan).performClick();
		started(a, LoginActivity.class);
		row(a, 0).findViewById(R.id.liuyan).performClick();
		started(a, LoginActivity.class);
	}

	@Test
	public void shareToQZoneCutsLongTextAndClosesPopup() {
		MainActivity a = home(false);
		// Row 0's description is long enough to be cut, while row 1's passes whole.
		for (int i = 0; i < 2; i++) {
			row(a, i).findViewById(R.id.fenxiang).performClick();
			assertTrue(popup().isShowing());
			popup().getContentView().findViewById(R.id.qzone).performClick();
			assertFalse(popup().isShowing());
			Platform.ShareParams sp = ShareSDK.getPlatform(QZone.NAME).getLastShare();
			assertEquals("爱同款", sp.title);
			assertEquals(i == 0 ? DESC1 + "..." : "男主的卡其色风衣外套", sp.text);
			// The link is URL_VideoShare plus the 1-based video number: row 0 gives "1" and row 1
			// gives "2".
			assertEquals(Constant.URL.URL_VideoShare + (i + 1), sp.titleUrl);
		}
	}

	@Test
	public void imageOpensVideoPage() {
		MainActivity a = home(false);
		row(a, 1).findViewById(R.id.img1).performClick();
		ActivityController<VideoWebViewActivity> c = Robolectric.buildActivity(VideoWebViewActivity.class, started(a, VideoWebViewActivity.class)).setup();
		WebView web = c.get().findViewById(R.id.webview);
		assertEquals(Constant.URL.URL_VideoShare + "2", shadowOf(web).getLastLoadedUrl());
		// Pausing and resuming the activity must reach the WebView's onResume.
		c.pause().resume();
		assertTrue(shadowOf(web).wasOnResumeCalled());
	}

	@Test
	public void videoDetailListsRepliesAndGoodsAndPostsReply() {
		MainActivity a = home(true);
		row(a, 0).findViewById(R.id.liuyan).performClick();
		assertEquals("http://api.example/img/v1.png", started(a, LiuYanDetailActivity.class).getStringExtra("pic"));
		ListView list = a.findViewById(R.id.listview);
		// Clicks on position 0 (the header) and on the last position start nothing. Position 1,
		// the first video, opens its detail.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		list.performItemClick(row(a, 0), 1, 1);
		LiuYanDetailActivity d = open(a, LiuYanDetailActivity.class);
		assertEquals("http://api.example/img/v1.png", d.getIntent().getStringExtra("pic"));
		ListView replies = d.findViewById(R.id.listview2);
		GridView grid = d.findViewById(R.id.grid);
		waitFor(() -> replies.getAdapter() != null && grid.getAdapter() != null);
		assertEquals(2, replies.getAdapter().getCount());
		assertEquals(2, grid.getAdapter().getCount());
		View g = grid.getAdapter().getView(0, null, grid);
		assertEquals("白色雪纺连衣裙", text(g, R.id.goodname));
		assertEquals("15", text(g, R.id.num));

		// Confirming an empty reply only shows a toast, so the popup is opened again before any
		// text is typed.
		d.findViewById(R.id.edit).performClick();
		popup().getContentView().findViewById(R.id.ok).performClick();
		waitForToast("请输入评论的内容");
		d.findViewById(R.id.edit).performClick();
		((EditText) popup().getContentView().findViewById(R.id.edit)).setText("我也想要");
		popup().getContentView().findViewById(R.id.ok).performClick();
		// The posted reply lands at adapter position 0, ahead of the two existing ones.
		waitFor(() -> replies.getAdapter().getCount() == 3);
		View r = replies.getAdapter().getView(0, null, replies);
		assertEquals("我也想要", text(r, R.id.plcontainer));
		assertEquals("小同", text(r, R.id.nickname));

		grid.performItemClick(g, 0, 0);
		assertEquals("101", started(d, GoodDetailActivity.class).getStringExtra("good_id"));
	}

	@Test
	public void searchByHotWordListsVideosWithTagsAndLikes() {
		MainActivity a = home(true);
		a.findViewById(R.id.sousuo).performClick();
		SouSuoActivity s = open(a, SouSuoActivity.class);
		ListView words = s.findViewById(R.id.listview);
		waitFor(() -> words.getAdapter() != null);
		assertEquals("搜索剧中同款", ((EditText) s.findViewById(R.id.content)).getHint().toString());
		s.findViewById(R.id.sousuo).performClick();
		// An empty search shows a toast and starts no screen.
		waitForToast("请填写关键词搜索");
		assertNull(shadowOf(s).getNextStartedActivity());
		words.performItemClick(null, 0, 0);
		VideoListActivity v = open(s, VideoListActivity.class);
		assertEquals("连衣裙", v.getIntent().getStringExtra("keyword"));
		ListView list = v.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View r = list.getAdapter().getView(1, null, list);
		// This description is cut at 23 characters, the same as in the feed.
		assertEquals("闺蜜聚会上的碎花连衣裙和小白鞋，温柔又好搭配，...", text(r, R.id.desc));

		ViewGroup tags = r.findViewById(R.id.layout_tag_image);
		assertEquals("碎花连衣裙", ((TextView) tags.getChildAt(1)).getText().toString());
		tags.getChildAt(1).performClick();
		// The tag starts GoodDetailActivity through the application rather than the activity, so
		// the intent is read from the application shadow.
		Intent good = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("102", good.getStringExtra("good_id"));

		// The toast shows this click removed an existing like, and the count drops to 4.
		r.findViewById(R.id.xihuan).performClick();
		waitForToast("取消收藏");
		assertEquals("4", text(list.getAdapter().getView(1, null, list), R.id.xihuannum));
		r.findViewById(R.id.img1).performClick();
		assertEquals("3", started(v, VideoWebViewActivity.class).getStringExtra("video_id"));
		r.findViewById(R.id.liuyan).performClick();
		assertEquals("3", started(v, LiuYanDetailActivity.class).getStringExtra("video"));

		// A tap on back starts SouSuoActivity once and finishes this screen.
		touch(v.findViewById(R.id.back), 5, 5);
		started(v, SouSuoActivity.class);
		assertNull(shadowOf(v).getNextStartedActivity());
		assertTrue(v.isFinishing());
	}

	@Test
	public void searchReplyWithoutDataListsNothing() {
		// The server answers search_video with a status that carries no data, so the list gets an
		// adapter but no rows.
		server.answer("search_video", "{\"status\":{\"succeed\":0}}");
		VideoListActivity v = Robolectric.buildActivity(VideoListActivity.class, new Intent().putExtra("keyword", "风衣")).setup().get();
		ListView list = v.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, list.getCount());
	}
}
