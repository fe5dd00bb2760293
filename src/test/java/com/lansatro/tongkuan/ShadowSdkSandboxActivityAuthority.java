/*
 * Robolectric runs this body in place of the named platform class's static check, which then
 * answers false for every context and intent without consulting anything.
 */
package com.lansatro.tongkuan;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Context;
import android.content.Intent;

/**
 * Host fix: the SDK 35 check behind LocalActivityManager asks the package manager something
 * Robolectric doesn't answer; no intent of this app is an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
