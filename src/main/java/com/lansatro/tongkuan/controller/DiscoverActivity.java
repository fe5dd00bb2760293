/*
 * Hosts DiscoverFragment as the whole content of the window.
 */
package com.lansatro.tongkuan.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 发现页的宿主
 */
public class DiscoverActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commit();
		}
	}
}
