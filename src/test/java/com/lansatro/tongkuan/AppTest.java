/*
 * Base class for Robolectric tests. Each test gets a fresh StubServer, started before it and
 * stopped after it. Helpers pump the main looper until asynchronous work shows a result, for
 * example a toast or a preference change.
 */
package com.lansatro.tongkuan;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import android.content.SharedPreferences;
import android.os.Looper;

import com.lansatro.tongkuan.stubs.StubServer;

/** Base of the job tests: a fresh replacement backend per test, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, letting background requests finish. */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls up to 500 times, sleeping 10 milliseconds each time, so a condition gets about 5
		// seconds plus idle time before the test fails.
		for (int i = 0; i < 500; i++) {
			// Idling runs queued main-thread work, such as AsyncTask result callbacks, before each
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("condition not reached");
	}

	protected static void waitForToast(String text) {
		// Compares only the latest toast, so an earlier matching toast followed by another one
		// does not count.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static SharedPreferences userinfo() {
		// Mode 0 is MODE_PRIVATE, and this is the same preferences file that the activities read
		// and write.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
	}
}
