/*
 * Drives the subject comment screen and the address screens through Robolectric, one test per
 * flow. login() writes user_id and sid into the userinfo preferences before an activity is built,
 * so screens that need a session find one. Because screens fill their lists after setup returns,
 * each step waits on adapter counts or row texts before it asserts. Robolectric never launches the
 * next activity, so openComments and the address test build it themselves from the intent the
 * click started. loadMore scrolls to the end and reports an idle scroll there, which asks the list
 * for its next page.
 */
package com.lansatro.tongkuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.tongkuan.controller.AddAdressActivity;
import com.lansatro.tongkuan.controller.AddressListActivity;
import com.lansatro.tongkuan.controller.CommentActivity;
import com.lansatro.tongkuan.controller.SubjectActivity;
import com.lansatro.tongkuan.modle.AddressInfo;
import com.lansatro.tongkuan.samestyle.LoginActivity;
import com.lansatro.tongkuan.util.TestRefresh;

public class SubjectAddressJobsTest extends AppTest {

	private static void login() {
		// The sid has to match the one the backend holds for user 1; the delete below sets it to
		// old to get a refusal, then calls login() again.
		userinfo().edit().putString("user_id", "1").putString("sid", "seed-sid-1").commit();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Text of a view in row i of the list, as its adapter draws it. */
	private static String row(ListView list, int i, int id) {
		// getView with a null convertView inflates a fresh row, so this reads what row i would
		// show even when it is scrolled off screen.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * One gesture made of down, move and up events at x 10, 50 ms apart, travelling from y from to
	 * y to in the view's own pixels.
	 */
	private static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** Scrolls to the end and stops there, which asks for the next page. */
	private static void loadMore(TestRefresh list) {
		list.setSelection(list.getCount() - 1);
		// setSelection takes effect only after layout, so the idle state is reported only once the
		// last row is really visible.
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static CommentActivity openComments(SubjectActivity subject) {
		subject.findViewById(R.id.count).performClick();
		// The click is checked through the intent it fired, which is then used to build
		// CommentActivity here.
		Intent next = shadowOf(subject).getNextStartedActivity();
		return Robolectric.buildActivity(CommentActivity.class, next).setup().get();
	}

	@Test
	public void subjectCommentsPageSendRefreshAndCountBack() {
		login();
		SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class,
				new Intent().putExtra("id", "51").putExtra("count", "12")).setup().get();
		CommentActivity c = openComments(subject);
		TestRefresh list = c.findViewById(R.id.listview);
		// header + rows + footer
		waitFor(() -> list.getAdapter().getCount() == 12);
		// Row 0 is the header, so index 1 is the newest comment: 12 rows are one header, ten
		// comments of page 1 and one footer.
		assertEquals("期待下期", row(list, 1, R.id.container));
		// num starts from the count extra, 12.
		assertEquals("12", text(c, R.id.num));

		EditText box = c.findViewById(R.id.pl);
		box.setText("很喜欢");
		c.findViewById(R.id.send).performClick();
		waitForToast("评论成功");
		// After a send the list still holds 12 rows, now with the new comment first, and num goes
		// from 12 to 13.
		waitFor(() -> list.getAdapter().getCount() == 12 && "很喜欢".equals(row(list, 1, R.id.container)));
		assertEquals("13", text(c, R.id.num));
		// scrolled to the end: page 2 is appended; a comment sent then shows page 1 again
		loadMore(list);
		// 15 = 12 + 3, so page 2 brings the three oldest of the 13 comments.
		waitFor(() -> list.getAdapter().getCount() == 15);
		box.setText("第二条");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// A second comment makes 14 in all, and num follows.
		waitFor(() -> list.getAdapter().getCount() == 12 && "第二条".equals(row(list, 1, R.id.container)));
		assertEquals("14", text(c, R.id.num));

		loadMore(list);
		// 16 = header + 10 + 4 + footer: all 14 comments, so index 14 is the oldest.
		waitFor(() -> list.getAdapter().getCount() == 16);
		assertEquals("专题很实用", row(list, 14, R.id.container));

		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// A 300-pixel drag down from the top of the list reloads page 1 only, so the count drops
		// from 16 back to 12.
		drag(list, 100, 400);
		waitFor(() -> list.getAdapter().getCount() == 12);

		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// SubjectActivity.count is a static view; after back it must show the 14 reached on the
		// comment screen.
		assertEquals("14", SubjectActivity.count.getText().toString());
	}

	@Test
	public void commentNeedsTextAndLogin() {
		// login() is not called in this test, so the non-empty send below opens LoginActivity
		// instead of posting.
		SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class,
				new Intent().putExtra("id", "52").putExtra("count", "0")).setup().get();
		// offline, no page arrives; scrolling to the end only hides the footer
		shadowOf((ConnectivityManager) subject.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CommentActivity c = openComments(subject);
		loadMore(c.findViewById(R.id.listview));
		c.findViewById(R.id.send).performClick();
		// An empty box is refused with a toast even before the missing login shows.
		assertEquals("内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.pl)).setText("好");
		c.findViewById(R.id.send).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addressesListAddAndDelete() {
		login();
		// The controller is kept so the list can be paused and stopped while the add screen runs,
		// then restarted and resumed to show the new address.
		ActivityController<AddressListActivity> ac = Robolectric.buildActivity(AddressListActivity.class).setup();
		AddressListActivity a = ac.get();
		ListView list = a.findViewById(R.id.listview);
		waitFor(() -> list.getCount() == 1);
		assertEquals("张三", row(list, 0, R.id.name));
		assertEquals("深圳", row(list, 0, R.id.address));
		assertEquals("科技园一路1号", row(list, 0, R.id.addressdetail));

		a.findViewById(R.id.add).performClick();
		ac.pause().stop();
		AddAdressActivity add = Robolectric
				.buildActivity(AddAdressActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// fields, input and toasts are parallel: each pass clicks add with field i still empty,
		// expects toast i, then fills field i, so the order follows the order in which the screen
		// checks its fields.
		int[] fields = { R.id.name, R.id.phone, R.id.addressdetail, R.id.phone_num, R.id.address };
		String[] input = { "李四", "02000000000", "天河路2号", "13700000000", "广州" };
		String[] toasts = { "请填写收货人", "请填写电话", "请填写详细地址", "请填写手机", "请填写所在地区" };
		for (int i = 0; i < fields.length; i++) {
			add.findViewById(R.id.add).performClick();
			assertEquals(toasts[i], org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			((EditText) add.findViewById(fields[i])).setText(input[i]);
		}
		add.findViewById(R.id.ll_addaddress_address).performClick();
		add.findViewById(R.id.add).performClick();
		waitForToast("添加成功");
		add.finish();

		// Coming back from the add screen this way refills the list to 2: the first address and
		// the new one.
		ac.restart().resume();
		waitFor(() -> list.getCount() == 2);
		assertEquals("李四", row(list, 1, R.id.name));
		assertEquals("天河路2号", row(list, 1, R.id.addressdetail));
		assertEquals("1", ((AddressInfo.Data) list.getAdapter().getItem(1)).default_address);

		// a delete the server refuses (old session) leaves the row
		userinfo().edit().putString("sid", "old").commit();
		// The old row object is kept because a refused delete still refills the adapter: the wait
		// ends on a new object at row 0 while the count stays 2.
		Object first = list.getAdapter().getItem(0);
		// Called directly with a null view at position 0, the first address.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		waitFor(() -> list.getAdapter().getItem(0) != first);
		assertEquals(2, list.getCount());
		login();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		waitFor(() -> list.getCount() == 1);
		assertEquals("李四", row(list, 0, R.id.name));
		// the server dropped it too
		Activity again = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView list2 = again.findViewById(R.id.listview);
		waitFor(() -> list2.getCount() == 1);
		assertEquals("李四", row(list2, 0, R.id.name));
	}
}
