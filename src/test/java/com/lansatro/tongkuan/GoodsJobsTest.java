/*
 * Robolectric tests for the goods screens: the discover list, goods search results, the goods
 * detail and the shop page opened by buy. The lists are TestRefresh views. drag() makes the
 * gestures that page and refresh them, and loadMore() repeats that until a second page arrives.
 * pick() chooses a category or sort row from its popup, and next() checks which screen was
 * started. Adapter counts include a header at position 0 and a footer at the end, so 12 means ten
 * goods and 14 means twelve.
 */
package com.lansatro.tongkuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansatro.tongkuan.controller.DiscoverActivity;
import com.lansatro.tongkuan.controller.GoodAdressActivity;
import com.lansatro.tongkuan.controller.GoodDetailActivity;
import com.lansatro.tongkuan.controller.SerchResultActivity;
import com.lansatro.tongkuan.controller.SouSuoActivity;
import com.lansatro.tongkuan.modles.DiscoverOfGoods;
import com.lansatro.tongkuan.modles.DiscoverResultInfo;
import com.lansatro.tongkuan.samestyle.LoginActivity;
import com.lansatro.tongkuan.util.TestRefresh;

/** Goods part (controller/): discover, buy, goods search, goods detail. */
public class GoodsJobsTest extends AppTest {

	/** A finger drag over the view: upwards reaches the end (load more), downwards at the top pulls to refresh. */
	private static void drag(View v, float fromY, float toY) {
		// Moves in ten equal steps 10 ms apart. From 350 to 50 the finger passes 320, 290 and so
		// on down to 50, and the looper is idled after release.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void loadMore(ListView list, int rows) {
		// Drags up at most five times, stopping once the count matches, then waits for any answer
		// still in flight.
		for (int i = 0; i < 5 && list.getAdapter().getCount() != rows; i++) {
			drag(list, 350, 50);
		}
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	/** Goods names shown, in order. */
	private static String names(ListView l) {
		StringBuilder b = new StringBuilder();
		// Skips the header and footer positions. It reads each item's public name field by
		// reflection, so it works for both the discover and the search item types.
		for (int i = 1; i < l.getAdapter().getCount() - 1; i++) {
			try {
				Object o = l.getAdapter().getItem(i);
				b.append(o.getClass().getField("name").get(o)).append(',');
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		return b.toString();
	}

	/** The list row of the goods at position (1 = first goods), scrolled into view. */
	private static View row(ListView list, int position) {
		// Selecting the position and idling lays the row out, and its child index is its position
		// minus the first visible one.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the row labelled so in the popup the category or sort bar opened. */
	private static void pick(Activity a, int bar, String label) {
		a.findViewById(bar).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		View c = p.getContentView();
		// The category and sort popups hold their list under different ids, so whichever one
		// exists is used.
		ListView l = c.findViewById(c.findViewById(R.id.listview1) != null ? R.id.listview1 : R.id.listview);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Builds each row's view from the adapter to read its label. It clicks the first row
			// that matches, and fails with the label if no row matches.
			View v = l.getAdapter().getView(i, null, l);
			if (label.equals(((TextView) v.findViewById(R.id.content)).getText().toString())) {
				l.performItemClick(v, i, i);
				return;
			}
		}
		throw new AssertionError(label);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static Intent next(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void discoverGoodsFiltersSortsPagesAndOpensScreens() {
		DiscoverActivity a = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
		TestRefresh list = a.findViewById(R.id.listview);
		// The first page is ten goods plus the header and footer.
		waitFor(() -> list.getAdapter().getCount() == 12);
		View r = row(list, 1);
		assertEquals("编织手链", text(r, R.id.goodname));
		assertEquals("¥39", text(r, R.id.tv_FaXianItem_Price));
		assertEquals("购买", text(r, R.id.tuijian));

		// The second page adds two goods, which end the list.
		loadMore(list, 14);
		assertTrue(names(list).endsWith("卡其色风衣外套,碎花连衣裙,白色雪纺连衣裙,"));
		// Clicking the footer, position 13, starts no screen.
		list.performItemClick(list.getChildAt(list.getChildCount() - 1), 13, 0);
		assertNull(shadowOf(a).getNextStartedActivity());

		// The shoe and bag category leaves four goods, and sorting by favourites reorders those
		// four.
		pick(a, R.id.fenleilative, "鞋包");
		waitFor(() -> names(list).equals("夏季凉鞋,经典小白鞋,小香风链条包,草编单肩包,"));
		assertEquals("鞋包", text(a, R.id.classtext));
		pick(a, R.id.sortrelative, "按收藏数");
		waitFor(() -> names(list).equals("小香风链条包,草编单肩包,经典小白鞋,夏季凉鞋,"));
		pick(a, R.id.fenleilative, "全部分类");
		waitFor(() -> list.getAdapter().getCount() == 12);
		// Goods 101 has two shops, so its row shows two buy labels.
		r = row(list, 6);
		assertEquals("白色雪纺连衣裙", text(r, R.id.goodname));
		assertEquals("购买【正品】", text(r, R.id.tuijian));
		assertEquals("购买", text(r, R.id.tuijian1));

		list.performItemClick(r, 6, 0);
		assertEquals("101", next(a, GoodDetailActivity.class).getStringExtra("good_id"));
		((ViewGroup) ((ViewGroup) r.findViewById(R.id.liner)).getChildAt(0)).getChildAt(1).performClick();
		// The second keyword chip in the row's keyword line opens a search for that word.
		assertEquals("白色", next(a, SerchResultActivity.class).getStringExtra("keyword"));
		a.findViewById(R.id.sousuo).performClick();
		next(a, SouSuoActivity.class);

		loadMore(list, 14);
		// Pulling down from the top after paging loads page one again, back to 12.
		row(list, 0);
		drag(list, 50, 500);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void discoverStartsAgainAtPageOneOnReturnAndOnMore() {
		DiscoverActivity a = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
		TestRefresh list = a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 12);
		loadMore(list, 14);
		// leaving the tab and coming back
		FragmentManager fm = a.getSupportFragmentManager();
		// The goods fragment sits in android.R.id.content. Detaching and attaching it, each
		// followed by executePendingTransactions, must reload page one.
		Fragment f = fm.findFragmentById(android.R.id.content);
		fm.beginTransaction().detach(f).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(f).commit();
		fm.executePendingTransactions();
		waitFor(() -> list.getAdapter().getCount() == 12);
		loadMore(list, 14);
		// The row's more button also starts again from page one.
		row(list, 1).findViewById(R.id.more).performClick();
		waitFor(() -> list.getAdapter().getCount() == 12);

		// a goods whose only site has no address
		((DiscoverOfGoods.Data) list.getAdapter().getItem(1)).website.get(0).web = null;
		// A shop without a link gives the buy button no tag.
		assertNull(list.getAdapter().getView(1, null, list).findViewById(R.id.tuijian).getTag());
	}

	@Test
	public void loadMoreAfterAFailedFirstAnswerWaitsForARefresh() {
		// Points the HTTP proxy at port 1 so the first requests fail, then at the stub server's
		// port for the rest of the test.
		System.setProperty("http.proxyPort", "1");
		DiscoverActivity d = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
		SerchResultActivity s = Robolectric.buildActivity(SerchResultActivity.class, new Intent().putExtra("keyword", " ")).setup().get();
		// what the list calls when it is dragged to its end
		((TestRefresh.ITestRefreshListener) d.getSupportFragmentManager().findFragmentById(android.R.id.content)).onLoadMore();
		// Load-more is called straight on both screens while their first answer has failed.
		s.onLoadMore();
		Activity[] screens = { d, s };
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// For each screen, only a pull-down refresh brings page one.
		for (Activity a : screens) {
			ListView list = a.findViewById(R.id.listview);
			drag(list, 50, 500);
			waitFor(() -> list.getAdapter().getCount() == 12);
		}
	}

	@Test
	public void buyReportsTheSaleAndOpensTheSite() {
		DiscoverActivity a = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
		TestRefresh list = a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 12);
		Intent site = null;
		// 编织手链 has 15 sales, 小香风链条包 18
		for (int i = 0; i < 4; i++) {
			// Four buys raise the bracelet from 15 to 19 sales, above the chain bag's 18, so it
			// sorts first by sales.
			row(list, 1).findViewById(R.id.tuijian).performClick();
			site = next(a, GoodAdressActivity.class);
		}
		pick(a, R.id.sortrelative, "按销量");
		waitFor(() -> names(list).contains("编织手链,小香风链条包,"));

		ActivityController<GoodAdressActivity> web = Robolectric.buildActivity(GoodAdressActivity.class, site).setup();
		WebView view = web.get().findViewById(R.id.webview);
		// The shop screen loads the link carried by the last site intent.
		assertEquals("http://api.example/shop/112/taobao", shadowOf(view).getLastLoadedUrl());
		// back to the site after leaving it: the page runs again
		web.pause().stop().restart().resume();
		// Resuming the shop screen must resume its WebView.
		assertTrue(shadowOf(view).wasOnResumeCalled());
	}

	@Test
	public void goodsSearchFromTheSearchScreenFiltersAndSearchesAgain() {
		SouSuoActivity s = Robolectric.buildActivity(SouSuoActivity.class).setup().get();
		((TextView) s.findViewById(R.id.content)).setText("连衣裙");
		// The search screen passes its typed word to the results screen.
		s.findViewById(R.id.sousuo).performClick();
		SerchResultActivity a = Robolectric.buildActivity(SerchResultActivity.class, next(s, SerchResultActivity.class)).setup().get();
		TestRefresh list = a.findViewById(R.id.listview);
		waitFor(() -> names(list).equals("度假长裙,碎花连衣裙,白色雪纺连衣裙,"));
		View r = row(list, 3);
		r.findViewById(R.id.tuijian).performClick();
		assertEquals("http://api.example/shop/101/tmall", next(a, GoodAdressActivity.class).getStringExtra("action"));
		list.performItemClick(r, 3, 0);
		assertEquals("101", next(a, GoodDetailActivity.class).getStringExtra("good_id"));

		pick(a, R.id.fenleilative, "鞋包");
		// ll_isExist shows when the filter leaves no goods.
		waitFor(() -> a.findViewById(R.id.ll_isExist).getVisibility() == View.VISIBLE);
		((TextView) a.findViewById(R.id.content)).setText("");
		a.findViewById(R.id.sousuo).performClick();
		// An empty keyword is refused with a toast.
		waitForToast("请填写关键词搜索");
		((TextView) a.findViewById(R.id.content)).setText("包包 ");
		a.findViewById(R.id.sousuo).performClick();
		// The trailing space is dropped. The word is searched, the empty notice hides, and "包包,"
		// is stored in the searchinfo history.
		waitFor(() -> names(list).equals("小香风链条包,草编单肩包,"));
		assertEquals(View.GONE, a.findViewById(R.id.ll_isExist).getVisibility());
		assertEquals("包包,", a.getSharedPreferences("searchinfo", 0).getString("info", null));
	}

	@Test
	public void searchRowReusedForOtherGoodsShowsOnlyItsOwnPriceAndLinks() {
		SerchResultActivity a = Robolectric.buildActivity(SerchResultActivity.class, new Intent().putExtra("keyword", "连衣裙")).setup().get();
		TestRefresh list = a.findViewById(R.id.listview);
		waitFor(() -> names(list).equals("度假长裙,碎花连衣裙,白色雪纺连衣裙,"));
		View r = row(list, 1);
		assertEquals("¥229", text(r, R.id.tv_FaXianItem_Price));
		// the row of 度假长裙 (one shop) reused for 白色雪纺连衣裙 (two shops)
		list.getAdapter().getView(3, r, list);
		// Reused for goods with two shops, the row hides the single price.
		assertEquals(View.GONE, r.findViewById(R.id.tv_FaXianItem_Price).getVisibility());

		// goods with an empty link, with no shops, with no shop list, with one shop and no link
		DiscoverResultInfo.Goods two = (DiscoverResultInfo.Goods) list.getAdapter().getItem(3);
		// An empty link for the second shop gives a site intent without an action. A cleared shop
		// list hides the buy button, and a null list must not break getView.
		two.website.get(1).web = "";
		list.getAdapter().getView(1, r, list);
		list.getAdapter().getView(3, r, list);
		r.findViewById(R.id.tuijian).performClick();
		assertNull(next(a, GoodAdressActivity.class).getStringExtra("action"));
		two.website.clear();
		list.getAdapter().getView(3, r, list);
		assertEquals(View.GONE, r.findViewById(R.id.tuijian).getVisibility());
		two.website = null;
		list.getAdapter().getView(3, r, list);

		((DiscoverResultInfo.Goods) list.getAdapter().getItem(1)).website.get(0).web = null;
		assertNull(list.getAdapter().getView(1, r, list).findViewById(R.id.tuijian).getTag());
	}

	@Test
	public void searchSortAndNewWordStartAgainAtPageOne() {
		// A single-space keyword returns every goods, giving the same 12 rows as the discover
		// list.
		SerchResultActivity a = Robolectric.buildActivity(SerchResultActivity.class, new Intent().putExtra("keyword", " ")).setup().get();
		TestRefresh list = a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 12);
		loadMore(list, 14);
		list.performItemClick(list.getChildAt(list.getChildCount() - 1), 13, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		pick(a, R.id.sortrelative, "按收藏数");
		// Changing the sort starts again at page one, so the count falls back to 12.
		waitFor(() -> names(list).startsWith("小香风链条包,卡其色风衣外套,") && list.getAdapter().getCount() == 12);
		loadMore(list, 14);
		((TextView) a.findViewById(R.id.content)).setText("鞋");
		a.findViewById(R.id.sousuo).performClick();
		// A new keyword also starts again at page one.
		waitFor(() -> names(list).equals("经典小白鞋,夏季凉鞋,"));
	}

	@Test
	public void goodsDetailShowsSitesAndKeywordsAndLikes() {
		Intent in = new Intent().putExtra("good_id", "101");
		// The detail screen loads goods 101 by its good_id extra.
		GoodDetailActivity a = Robolectric.buildActivity(GoodDetailActivity.class, in).setup().get();
		waitFor(() -> text(a, R.id.name).equals("白色雪纺连衣裙"));
		assertEquals("15", text(a, R.id.num));
		assertEquals("购买正品", text(a, R.id.zhengpin));
		assertEquals("购买", text(a, R.id.tuijian));
		a.findViewById(R.id.tuijian).performClick();
		assertEquals("http://api.example/shop/101/jd", next(a, GoodAdressActivity.class).getStringExtra("action"));
		ViewGroup keywords = (ViewGroup) ((ViewGroup) a.findViewById(R.id.liner)).getChildAt(1);
		keywords.getChildAt(1).performClick();
		assertEquals("白色", next(a, SerchResultActivity.class).getStringExtra("keyword"));
		// When logged out, tapping the favourite sends the user to login and finishes the detail
		// screen.
		a.findViewById(R.id.bg).performClick();
		next(a, LoginActivity.class);
		assertTrue(a.isFinishing());

		// Once logged in, the favourite toggles the count from 15 to 16 and back to 15, with the
		// matching toasts.
		userinfo().edit().putString("user_id", "2").putString("sid", "seed-sid-2").commit();
		GoodDetailActivity b = Robolectric.buildActivity(GoodDetailActivity.class, in).setup().get();
		waitFor(() -> text(b, R.id.num).equals("15"));
		b.findViewById(R.id.bg).performClick();
		waitForToast("收藏成功");
		waitFor(() -> text(b, R.id.num).equals("16"));
		b.findViewById(R.id.bg).performClick();
		waitForToast("取消收藏");
		waitFor(() -> text(b, R.id.num).equals("15"));
	}
}
