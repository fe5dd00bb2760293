/*
 * Drives the login, registration, profile and logout screens under Robolectric against the test
 * server. meTab() builds MainActivity and switches it to the wode tab. next() turns the intent a
 * click queued into a running activity, and login() fills in and submits the login form. Results
 * are checked in userinfo(), in toasts and in the server's own answers from serverLogin().
 * seedLogin() writes a logged-in user 1 with sid "seed-sid-1" so a test can skip the login screen.
 * Resuming the MainActivity controller is what refreshes the name the tab shows.
 */
package com.lansatro.tongkuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lansatro.tongkuan.samestyle.GoodDetailActivity;
import com.lansatro.tongkuan.samestyle.LoginActivity;
import com.lansatro.tongkuan.samestyle.MainActivity;
import com.lansatro.tongkuan.samestyle.PersonInfoActivity;
import com.lansatro.tongkuan.samestyle.ReginActivity;
import com.lansatro.tongkuan.samestyle.SetActivity;
import com.lansatro.tongkuan.samestyle.UpdatePhone;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class MeJobsTest extends AppTest {

	private static ActivityController<MainActivity> meTab() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.wode).performClick();
		// The prelogin view exists only once the wode tab is in place.
		waitFor(() -> c.get().findViewById(R.id.prelogin) != null);
		return c;
	}

	/** Opens the screen the last click started, as the host would. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes one queued intent, so it must follow exactly one click that started a screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return (T) Robolectric.buildActivity(type, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static LoginActivity login(Activity a, String phone, String pass) {
		// A LoginActivity passed in is reused as it is. Any other activity must have just started
		// the login screen.
		LoginActivity l = a instanceof LoginActivity ? (LoginActivity) a : next(a, LoginActivity.class);
		type(l, R.id.phone, phone);
		type(l, R.id.pass, pass);
		l.findViewById(R.id.login).performClick();
		return l;
	}

	private static String name(MainActivity a) {
		return ((TextView) a.findViewById(R.id.prelogin)).getText().toString();
	}

	@Test
	public void loginShowsNicknameOnMeTab() {
		ActivityController<MainActivity> c = meTab();
		c.get().findViewById(R.id.prelogin).performClick();
		LoginActivity l = login(c.get(), "13800000000", "123456");
		// Finishing the login screen signals success. Every stored field is then checked, and the
		// sid is only required to be non-empty.
		waitFor(l::isFinishing);
		assertEquals("1", userinfo().getString("user_id", ""));
		assertEquals("13800000000", userinfo().getString("phone", ""));
		assertEquals("小同", userinfo().getString("nickname", ""));
		assertEquals("2", userinfo().getString("sex", ""));
		assertEquals("http://api.example/img/u1.png", userinfo().getString("icon", ""));
		assertFalse(userinfo().getString("sid", "").isEmpty());
		// The tab shows the new nickname only after pause and resume.
		c.pause().resume();
		assertEquals("小同", name(c.get()));
	}

	@Test
	public void loginRejectsWrongPasswordAndEmptyField() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(l, "13800000000", "");
		waitForToast("用户名或密码不能为空");
		login(l, "13800000000", "000000");
		waitForToast("登录失败");
		// Neither an empty password nor a wrong one closes the screen or stores a user.
		assertFalse(l.isFinishing());
		assertFalse(userinfo().contains("user_id"));
	}

	@Test
	public void qqAndWechatLogin() {
		// The QQ profile gives "男", which must be stored as sex "1". The WeChat profile below
		// gives "女", stored as "2". Each one also gets its own user_id.
		ShareSDK.getPlatform(QQ.NAME).signInAs(new PlatformDb("t1", "男", "http://api.example/img/qq.png", "qq-77", "QQ用户"));
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.qqlogin).performClick();
		waitFor(l::isFinishing);
		String qqUser = userinfo().getString("user_id", "");
		assertEquals("QQ用户", userinfo().getString("nickname", ""));
		assertEquals("1", userinfo().getString("sex", ""));
		assertEquals("http://api.example/img/qq.png", userinfo().getString("icon", ""));
		assertFalse(userinfo().getString("sid", "").isEmpty());

		ShareSDK.getPlatform(Wechat.NAME).signInAs(new PlatformDb("t2", "女", "http://api.example/img/wx.png", "wx-88", "微信用户"));
		LoginActivity w = Robolectric.buildActivity(LoginActivity.class).setup().get();
		w.findViewById(R.id.weixinlogin).performClick();
		waitFor(w::isFinishing);
		assertEquals("微信用户", userinfo().getString("nickname", ""));
		assertEquals("2", userinfo().getString("sex", ""));
		assertNotEquals(qqUser, userinfo().getString("user_id", ""));
	}

	@Test
	public void registerThenLogin() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.regin).performClick();
		ReginActivity r = next(l, ReginActivity.class);
		r.findViewById(R.id.regin).performClick();
		waitForToast("用户名或密码不能为空");
		type(r, R.id.phone, "13800000000");
		type(r, R.id.pass, "abc");
		r.findViewById(R.id.regin).performClick();
		// 13800000000 is the seeded user's phone, so registering it fails. Changing only the phone
		// then succeeds.
		waitForToast("注册失败");
		type(r, R.id.phone, "13700000000");
		r.findViewById(R.id.regin).performClick();
		waitForToast("注册成功");
		assertTrue(r.isFinishing());
		// l is a LoginActivity, so login() reuses it instead of reading a new intent.
		login(l, "13700000000", "abc");
		waitFor(l::isFinishing);
		assertEquals("13700000000", userinfo().getString("phone", ""));
	}

	private static void seedLogin() {
		// These values match what the server returns for user 1 in loginShowsNicknameOnMeTab.
		userinfo().edit().putString("user_id", "1").putString("sid", "seed-sid-1").putString("nickname", "小同")
				.putString("sex", "2").putString("phone", "13800000000").commit();
	}

	private static String serverLogin(String phone, String pass) {
		// Posts straight to the login endpoint without the app's screens. The values are inserted
		// without escaping.
		return HttpUtil.sendPost(Constant.URL.URL_getLogin, "{\"phone\":\"" + phone + "\",\"password\":\"" + pass + "\"}");
	}

	@Test
	public void personInfoSavesNameSexAndIcon() throws Exception {
		seedLogin();
		ActivityController<MainActivity> c = meTab();
		c.get().findViewById(R.id.relative).performClick();
		PersonInfoActivity p = next(c.get(), PersonInfoActivity.class);
		assertEquals("小同", ((EditText) p.findViewById(R.id.nickname)).getText().toString());
		type(p, R.id.nickname, "新名字");
		// Choosing boy must store sex "1", both locally and on the server.
		p.findViewById(R.id.boy).performClick();
		p.findViewById(R.id.save).performClick();
		waitForToast("保存成功");
		assertEquals("新名字", userinfo().getString("nickname", ""));
		assertEquals("1", userinfo().getString("sex", ""));
		String back = serverLogin("13800000000", "123456");
		assertTrue(back, back.contains("\"nickname\":\"新名字\"") && back.contains("\"sex\":\"1\""));

		// Stores the sid from the login reply just made, so the upload below runs under that
		// session.
		userinfo().edit().putString("sid", back.replaceAll(".*\"sid\":\"([^\"]*)\".*", "$1")).commit();
		p = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		p.findViewById(R.id.icon).performClick();
		Intent pick = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File f = File.createTempFile("pick", ".png");
		// Any real image will do: a copy of boy.png is handed back as the picked content through a
		// file Uri.
		Files.copy(new File("src/main/res/drawable/boy.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		waitForToast("头像上传成功");
		String icon = userinfo().getString("icon", "");
		assertTrue(icon, icon.startsWith("http://api.example/upload/icon"));
		c.pause().resume();
		assertEquals("新名字", name(c.get()));
		// The icon must be loaded into the memory cache at 72x72 after the tab resumes.
		waitFor(() -> MemoryCacheUtils.findCacheKeysForImageUri(icon, ImageLoader.getInstance().getMemoryCache()).contains(icon + "_72x72"));
	}

	@Test
	public void personInfoWhenLoggedOutOpensLogin() {
		PersonInfoActivity p = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		// Without a stored login, the screen finishes at once and opens LoginActivity.
		assertTrue(p.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changePhone() {
		seedLogin();
		ActivityController<MainActivity> c = meTab();
		c.get().findViewById(R.id.relative1).performClick();
		UpdatePhone u = next(c.get(), UpdatePhone.class);
		assertEquals("13800000000", ((EditText) u.findViewById(R.id.phone)).getText().toString());
		// A single space counts as empty.
		type(u, R.id.phone, " ");
		u.findViewById(R.id.save).performClick();
		waitForToast("手机号不能为空");
		type(u, R.id.phone, "13900000000");
		u.findViewById(R.id.save).performClick();
		waitForToast("修改失败");
		type(u, R.id.phone, "13600000000");
		u.findViewById(R.id.save).performClick();
		waitForToast("修改成功");
		assertTrue(u.isFinishing());
		assertEquals("13600000000", userinfo().getString("phone", ""));
		// The server must now match user 1 to the new phone.
		assertTrue(serverLogin("13600000000", "123456").contains("\"user_id\":\"1\""));
	}

	@Test
	public void logOut() {
		seedLogin();
		ActivityController<MainActivity> c = meTab();
		assertEquals("小同", name(c.get()));
		c.get().findViewById(R.id.set).performClick();
		SetActivity s = next(c.get(), SetActivity.class);
		s.findViewById(R.id.logout).performClick();
		assertTrue(s.isFinishing());
		// Logout removes both keys. After a resume, the tab shows its logged-out text again.
		assertFalse(userinfo().contains("user_id") || userinfo().contains("sid"));
		c.pause().resume();
		assertEquals("点击登录", name(c.get()));
		c.get().findViewById(R.id.prelogin).performClick();
		next(c.get(), LoginActivity.class);
		GoodDetailActivity d = Robolectric.buildActivity(GoodDetailActivity.class, new Intent().putExtra("good_id", "101")).setup().get();
		// Waits for the good's name to load, so the xihuan click acts on a shown good.
		waitFor(() -> ((TextView) d.findViewById(R.id.goodname)).length() > 0);
		d.findViewById(R.id.xihuan).performClick();
		next(d, LoginActivity.class);
	}
}
