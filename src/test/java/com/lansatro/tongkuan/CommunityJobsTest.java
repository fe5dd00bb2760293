/*
 * Robolectric tests for the community tab: the topic list in MainActivity and the PlDetailActivity
 * comment screen for one topic. topic() opens the first topic and returns its intent. open()
 * builds the comment screen and waits for comment rows. pull() and more() drive refresh and
 * paging, pick() feeds one gallery picture into the reply form, and send() posts text. Comment
 * list counts include two extra rows beside the comments, so ten comments read as 10 + 2.
 */
package com.lansatro.tongkuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.tongkuan.samestyle.MainActivity;
import com.lansatro.tongkuan.samestyle.PlDetailActivity;
import com.lansatro.tongkuan.stubs.StubServer;

public class CommunityJobsTest extends AppTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first topic's screen, opened from the community tab. */
	private static Intent topic() {
		// The tab's list is ready when both topics from the stub server have rows. Tapping the
		// first one starts the comment screen's intent.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.shequ).performClick();
		waitFor(() -> a.findViewById(R.id.listview) != null && ((ListView) a.findViewById(R.id.listview)).getChildCount() == 2);
		ListView topics = (ListView) a.findViewById(R.id.listview);
		topics.performItemClick(topics.getChildAt(0), 0, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static PlDetailActivity open(Intent intent) {
		PlDetailActivity p = Robolectric.buildActivity(PlDetailActivity.class, intent).setup().get();
		// More than one child means at least one comment row is shown besides the extra row.
		waitFor(() -> list(p).getChildCount() > 1);
		return p;
	}

	private static ListView list(PlDetailActivity p) {
		return (ListView) p.findViewById(R.id.listview);
	}

	/** The gallery hands back a stored picture: a real PNG file behind a MediaStore row. */
	private static void pick(PlDetailActivity p) throws Exception {
		// The inserted MediaStore row gets a DATA path, and a real PNG is copied there so the
		// screen can read the chosen picture. The add button must start an ACTION_GET_CONTENT
		// request. The row's uri is then handed back as a successful result.
		ContentResolver r = p.getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (Cursor c = r.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			File f = new File(c.getString(0));
			f.getParentFile().mkdirs();
			Files.copy(StubServer.class.getResourceAsStream("/stubs/placeholder.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		p.findViewById(R.id.add_pic_btn).performClick();
		Intent get = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		shadowOf(p).receiveResult(get, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static void send(PlDetailActivity p, String words) {
		((TextView) p.findViewById(R.id.input_comment)).setText(words);
		// The text is set directly on input_comment, so no keyboard input is involved.
		p.findViewById(R.id.send_btn).performClick();
	}

	@Test
	public void topicsListAndOpenOne() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.shequ).performClick();
		waitFor(() -> a.findViewById(R.id.listview) != null && ((ListView) a.findViewById(R.id.listview)).getChildCount() == 2);
		ListView topics = (ListView) a.findViewById(R.id.listview);
		assertEquals("晒晒你的夏日穿搭", text(topics.getChildAt(0), R.id.title));
		// The participation line is built from each topic's count: 12 for the first topic and 1
		// for the second.
		assertEquals("已经有12人参与话题", text(topics.getChildAt(0), R.id.num));
		assertEquals("已经有1人参与话题", text(topics.getChildAt(1), R.id.num));
		waitFor(() -> ((ImageView) topics.getChildAt(1).findViewById(R.id.img)).getDrawable() != null);
		// Tapping the second topic passes its theme_id "32" and its title to the comment screen.
		topics.performItemClick(topics.getChildAt(1), 1, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PlDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("32", intent.getStringExtra("theme_id"));
		assertEquals("最想买的剧中同款", intent.getStringExtra("theme_title"));
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(PlDetailActivity p) {
		// Pull to refresh only works from the top, so the list is scrolled to position 0 and
		// polled until that is true.
		list(p).setSelection(0);
		waitFor(() -> list(p).getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		list(p).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves the finger from y 40 to y 400 in steps of 30, 13 moves in all, then lifts it at
		// 400.
		for (int y = 40; y <= 400; y += 30) list(p).dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list(p).dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Taps "more" on the last comment. */
	private static void more(PlDetailActivity p) {
		// Scrolls to the last position first. The last visible child is not a comment, so the
		// button is taken from the child before it.
		list(p).setSelection(list(p).getCount() - 1);
		waitFor(() -> list(p).getLastVisiblePosition() == list(p).getCount() - 1);
		View last = list(p).getChildAt(list(p).getChildCount() - 2);
		assertEquals(View.VISIBLE, last.findViewById(R.id.more).getVisibility());
		last.findViewById(R.id.more).performClick();
	}

	@Test
	public void topicCommentsPageAndPullToRefresh() {
		// Logs in as user 2.
		userinfo().edit().putString("user_id", "2").putString("sid", "seed-sid-2").commit();
		Intent intent = topic();
		PlDetailActivity p = open(intent);
		assertEquals("晒晒你的夏日穿搭", text(p.getWindow().getDecorView(), R.id.title1));
		// The first page holds ten comments, and more raises it to twelve.
		assertEquals(10 + 2, list(p).getCount());
		View first = list(p).getChildAt(1);
		assertEquals("阿款", text(first, R.id.name));
		assertEquals(R.drawable.boy, shadowOf(first.findViewById(R.id.imageView1).getBackground()).getCreatedFromResId());
		more(p);
		waitFor(() -> list(p).getCount() == 12 + 2);

		// A second screen for the same topic posts a comment, and the first screen is then pulled.
		// The new comment must appear at the top, and the list must go back to one page of 10 + 2.
		// Paging again then gives 13, because the server now holds one more comment.
		PlDetailActivity other = open(intent);
		send(other, "新来的评论");
		waitForToast("评论成功");
		pull(p);
		waitFor(() -> {
			// Each poll idles for 500 ms so the refresh's delayed work can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return list(p).getChildAt(1) != null && "新来的评论".equals(text(list(p).getChildAt(1), R.id.container));
		});
		assertEquals(10 + 2, list(p).getCount());
		more(p);
		waitFor(() -> list(p).getCount() == 13 + 2);
	}

	@Test
	public void answersWithoutDataLeaveTheListsUsable() {
		PlDetailActivity p = open(topic());
		// These empty replies are set after p has loaded, so p keeps its rows while the tab and
		// later refreshes get no data.
		server.answer("home/theme", "{\"status\":{\"succeed\":0}}");
		server.answer("home/topic_comment_list", "{\"status\":{\"succeed\":0}}");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.shequ).performClick();
		waitFor(() -> a.findViewById(R.id.listview) != null && ((ListView) a.findViewById(R.id.listview)).getAdapter() != null);
		// The layout pass and idle let the empty adapter show before its count is read.
		a.findViewById(R.id.listview).requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getCount());

		// Counts the log lines under the "result" tag so the test can tell when the refresh's
		// answer has arrived.
		int answers = ShadowLog.getLogsForTag("result").size();
		pull(p);
		waitFor(() -> ShadowLog.getLogsForTag("result").size() > answers);
		// An answer without data must leave the 10 + 2 rows already shown.
		assertEquals(10 + 2, list(p).getAdapter().getCount());
	}

	@Test
	public void replyWithUpToThreePhotos() throws Exception {
		userinfo().edit().putString("user_id", "1").putString("sid", "seed-sid-1").commit();
		PlDetailActivity p = open(topic());
		// Both arrays list the three preview slots in order, giving each image and its delete
		// button.
		int[] images = { R.id.image_1, R.id.image_2, R.id.image_3 }, deletes = { R.id.delete_image_1, R.id.delete_image_2, R.id.delete_image_3 };
		for (int i = 0; i < 3; i++) {
			pick(p);
			assertEquals(View.VISIBLE, p.findViewById(images[i]).getVisibility());
			assertEquals(View.VISIBLE, p.findViewById(deletes[i]).getVisibility());
		}
		// A fourth picture is refused with a toast.
		pick(p);
		assertEquals("最多只能添加三张图片", ShadowToast.getTextOfLatestToast());
		// Deleting the second picture shifts the rest down, so the third slot hides and two paths
		// remain in the static photoPath list.
		p.findViewById(R.id.delete_image_2).performClick();
		assertEquals(View.GONE, p.findViewById(R.id.image_3).getVisibility());
		assertEquals(2, PlDetailActivity.photoPath.size());

		// After a successful post, the input and previews are cleared. The new comment shows at
		// the top with the poster's name and a grid of the two photos.
		send(p, "我也来晒");
		waitForToast("评论成功");
		assertEquals("", text(p.getWindow().getDecorView(), R.id.input_comment));
		assertEquals(View.GONE, p.findViewById(R.id.image_1).getVisibility());
		waitFor(() -> "我也来晒".equals(text(list(p).getChildAt(1), R.id.container)));
		assertEquals("小同", text(list(p).getChildAt(1), R.id.name));
		assertEquals(2, ((GridView) list(p).getChildAt(1).findViewById(R.id.grid)).getCount());
	}

	@Test
	public void replyNeedsLoginAndSomethingToSay() {
		Intent intent = topic();
		PlDetailActivity p = open(intent);
		send(p, "没登录");
		// When logged out, the toast appears as soon as send is tapped.
		assertEquals("请先登录,再使用注册功能", ShadowToast.getTextOfLatestToast());

		userinfo().edit().putString("user_id", "1").putString("sid", "seed-sid-1").commit();
		PlDetailActivity q = open(intent);
		q.findViewById(R.id.add_pic_btn).performClick();
		// Cancelling the gallery request adds no preview.
		shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, q.findViewById(R.id.image_1).getVisibility());
		// Sending empty text while logged in ends with the failure toast.
		send(q, "");
		waitForToast("评论失败，请重新发送");
	}
}
