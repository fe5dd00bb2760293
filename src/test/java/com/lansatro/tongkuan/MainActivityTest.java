/*
 * Launches MainActivity, which must first show HomePageFragment in the main frame with the shouye
 * button selected. Each bottom button is then clicked in turn. After each click, the test waits
 * until that button's fragment is in the frame and checks that only that button is selected. The
 * last click, on shouye, proves the return to the home tab.
 */
package com.lansatro.tongkuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.support.v4.app.Fragment;

import com.lansatro.tongkuan.samestyle.BrowseFragment;
import com.lansatro.tongkuan.samestyle.CommunityFragment;
import com.lansatro.tongkuan.samestyle.HomePageFragment;
import com.lansatro.tongkuan.samestyle.MainActivity;
import com.lansatro.tongkuan.samestyle.WishListFragment;
import com.lansatro.tongkuan.samestyle.WoFragment;

public class MainActivityTest extends AppTest {

	private static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
	}

	@Test
	public void startsOnHomeAndEachButtonBringsUpItsTab() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shown(activity) != null);
		assertTrue(shown(activity) instanceof HomePageFragment);
		assertTrue(activity.findViewById(R.id.shouye).isSelected());

		int[] buttons = { R.id.liulan, R.id.shequ, R.id.xinyuandan, R.id.wode, R.id.shouye };
		Class<?>[] tabs = { BrowseFragment.class, CommunityFragment.class, WishListFragment.class, WoFragment.class,
				HomePageFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// These are copied into per-pass locals because the lambda below cannot capture the
			// changing i.
			int button = buttons[i];
			Class<?> tab = tabs[i];
			waitFor(() -> tab.isInstance(shown(activity)));
			assertTrue(activity.findViewById(button).isSelected());
			for (int other : buttons) {
				// Exactly one button may be selected: the one just clicked.
				assertEquals(other == button, activity.findViewById(other).isSelected());
			}
		}
	}
}
