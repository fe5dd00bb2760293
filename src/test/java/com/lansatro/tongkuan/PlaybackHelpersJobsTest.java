/*
 * Exercises the app's helpers away from the main screens. The MediaTest player runs to completion
 * on a faked 3-second file. HttpGetAsynTask delivers a reply and shows a toast when there is no
 * network. HttpUtil uploads files, and none of its calls hangs on a silent server. LocalData keeps
 * values across instances, and FileUtil reads back a saved bitmap. GridRefresh refreshes only on a
 * long enough pull at its top. grid() and pull() build a GridRefresh whose refreshes are counted
 * and feed it raw touch events.
 */
package com.lansatro.tongkuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.lansatro.tongkuan.samestyle.MediaTest;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.FileUtil;
import com.lansatro.tongkuan.util.GridRefresh;
import com.lansatro.tongkuan.util.HttpGetAsynTask;
import com.lansatro.tongkuan.util.HttpUtil;
import com.lansatro.tongkuan.util.LocalData;

public class PlaybackHelpersJobsTest extends AppTest {

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void mediaTestPlaysTheFileAndClosesAtTheEnd() {
		String path = "/sdcard/v1.mp4";
		// Registers a 3000 ms duration for this path and captures the player the activity creates,
		// so its shadow can be inspected.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		AtomicReference<MediaPlayer> player = new AtomicReference<>();
		ShadowMediaPlayer.setCreateListener((p, s) -> player.set(p));
		MediaTest m = Robolectric.buildActivity(MediaTest.class, new Intent().putExtra("videopath", path)).setup().get();
		SurfaceView sur = m.findViewById(R.id.sur);
		SurfaceHolder holder = sur.getHolder();
		// The fake holder only records callbacks, so the test fires surfaceCreated itself to start
		// playback.
		for (SurfaceHolder.Callback cb : shadowOf(sur).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		ShadowMediaPlayer sp = shadowOf(player.get());
		assertEquals(DataSource.toDataSource(path), sp.getDataSource());
		assertTrue(player.get().isPlaying());
		assertFalse(m.isFinishing());
		// 3100 ms runs past the 3000 ms duration, so completion fires and the activity finishes.
		ShadowLooper.idleMainLooper(3100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(m.isFinishing());

		// A path with no registered media info must also close the activity once the surface
		// exists.
		m = Robolectric.buildActivity(MediaTest.class, new Intent().putExtra("videopath", "/sdcard/none.mp4")).setup().get();
		sur = m.findViewById(R.id.sur);
		for (SurfaceHolder.Callback cb : shadowOf(sur).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sur.getHolder());
		}
		assertTrue(m.isFinishing());
	}

	@Test
	public void getTaskDeliversTheAnswerOrToastsWithoutNetwork() {
		AtomicReference<String> got = new AtomicReference<>();
		new HttpGetAsynTask(ctx(), "", "", Constant.URL.URL_ROOT + "video_share", "video=1", (r, pd) -> got.set(r)).execute();
		waitFor(() -> got.get() != null);
		assertTrue(got.get(), got.get().contains("<title>爱同款</title>"));

		ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the task must show a toast, never call back, and leave no dialog
		// showing.
		shadowOf(cm).setActiveNetworkInfo(null);
		got.set(null);
		Activity a = Robolectric.setupActivity(Activity.class);
		new HttpGetAsynTask(a, "请稍等", "加载中", Constant.URL.URL_ROOT + "video_share", "video=1", (r, pd) -> got.set(r)).execute();
		waitForToast("请检查您的网络是否已连接");
		assertEquals(null, got.get());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void filePostSendsTheFileBytes() throws Exception {
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 0, (byte) 0xff };
		File f = File.createTempFile("icon", ".png");
		Files.write(f.toPath(), bytes);
		String answer = HttpUtil.sendPost(Constant.URL.URL_USER_ICON + "&user_id=1&sid=seed-sid-1", f, "image/png");
		// (?s) lets the pattern span line breaks, pulling the icon URL out of the whole reply.
		String icon = answer.replaceAll("(?s).*\"icon\":\"([^\"]+)\".*", "$1");
		try (InputStream in = new URL(icon).openStream()) {
			// The file served back at that URL must equal the uploaded bytes exactly.
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void requestsToAServerThatNeverAnswersReturn() throws Exception {
		// The socket is bound but never accepted, so connections are left unanswered.
		// createTempFile leaves f empty.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			String url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			File f = File.createTempFile("icon", ".png");
			// Daemon threads keep a hung call from holding the JVM open.
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			});
			List<Callable<String>> calls = List.of(() -> HttpUtil.sendGet(url, ""), () -> HttpUtil.sendPost(url, "{}"),
					() -> HttpUtil.sendPost(url, f, "image/png"));
			// invokeAll cancels whatever runs past 45 s, so no cancelled future means each call
			// returned within that time.
			for (Future<String> call : pool.invokeAll(calls, 45, TimeUnit.SECONDS)) {
				assertFalse(call.isCancelled());
			}
		}
	}

	@Test
	public void localDataKeepsWhatItPuts() {
		LocalData d = LocalData.getLocalData(ctx());
		d.putString("s", "值");
		d.putInt("i", 7);
		d.putLong("l", 8L);
		d.putFloat("f", 1.5f);
		d.putBoolean("b", true);
		assertEquals("值", d.getString("s", ""));
		// A second getLocalData and getInstance must read the same stored values. A missing key
		// yields its default.
		LocalData again = LocalData.getLocalData(ctx());
		assertEquals("值", again.getString("s", ""));
		assertEquals(7, again.getInt("i", 0));
		assertEquals(8L, again.getLong("l", 0));
		assertEquals(1.5f, again.getFloat("f", 0), 0);
		assertTrue(LocalData.getInstance().getBoolean("b", false));
		assertEquals("无", again.getString("none", "无"));
	}

	@Test
	public void imageSavedUnderANameIsReadBack() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(FileUtil.ImageUtil.isExist());
		Bitmap b = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		assertTrue(FileUtil.ImageUtil.SaveFile(b, "ad1.jpg"));
		FileUtil.file = null; // as after a restart, with the image still on disk
		Bitmap back = FileUtil.ImageUtil.getImageBitmap("ad1.jpg");
		assertEquals(12, back.getWidth());
		assertEquals(8, back.getHeight());
	}

	@Test
	public void gridPulledPastItsHeaderRefreshes() {
		AtomicInteger refreshes = new AtomicInteger();
		GridRefresh grid = grid(refreshes);
		// 60dp header, a move counts a third: 150 px is short of it, 300 px past it
		pull(grid, 150);
		pull(grid, 300, -300);
		assertEquals(0, refreshes.get());
		pull(grid, 300);
		assertEquals(1, refreshes.get());
		pull(grid, 0);
		assertEquals(1, refreshes.get());
	}

	@Test
	public void gridScrollReachesTheUsersListenerAndOnlyAPullAtTheTopRefreshes() {
		AtomicInteger refreshes = new AtomicInteger();
		AtomicInteger first = new AtomicInteger(-1);
		GridRefresh grid = grid(refreshes);
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			public void onScroll(AbsListView view, int firstVisible, int visible, int total) {
				first.set(firstVisible);
			}
		});
		grid.setAdapter(new ArrayAdapter<>(ctx(), android.R.layout.simple_list_item_1, Collections.nCopies(60, "片")));
		grid.setSelection(30);
		ShadowLooper.idleMainLooper();
		// The user's listener still gets onScroll, here with first visible item 30.
		assertEquals(30, first.get());
		// This pull happens away from the top and must not refresh. Back at the top, a 0 px pull
		// must not refresh either.
		pull(grid, 300);
		grid.setSelection(0);
		ShadowLooper.idleMainLooper();
		pull(grid, 0);
		assertEquals(0, refreshes.get());
	}

	private static GridRefresh grid(AtomicInteger refreshes) {
		GridRefresh grid = new GridRefresh(ctx());
		grid.setTestRefreshListener(new GridRefresh.ITestRefreshListener() {
			public void onRefresh() {
				refreshes.incrementAndGet();
			}

			public void onLoadMore() {
			}
		});
		// Attaching the grid to an activity and idling the looper gives it a layout before any
		// touch.
		Robolectric.setupActivity(Activity.class).setContentView(grid);
		ShadowLooper.idleMainLooper();
		return grid;
	}

	/** A drag by the given px (down if positive), move after move, and release. */
	private static void pull(GridRefresh grid, float... by) {
		long t = SystemClock.uptimeMillis();
		// Each move adds its delta to y, starting from 100. The release happens at the final y,
		// and one second of looper time lets the header settle.
		float y = 100;
		grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (float d : by) {
			grid.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y += d, 0));
		}
		grid.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		grid.computeScroll(); // the frame that settles the header
	}
}
