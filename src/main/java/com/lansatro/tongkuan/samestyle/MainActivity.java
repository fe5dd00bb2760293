/*
 * Hosts five tab pages in one container and switches between them from a bottom bar of five
 * TextViews. The constants give each page a slot in fragmentList, and that slot number, as a
 * string, is also the fragment's tag in the FragmentManager. On a fresh start only the home page
 * is added. On a restart the pages are looked up again by tag and currentPosition is recovered. A
 * tap clears every tab's selected state, creates the page if its slot is empty, and swaps it in
 * with switchContent. currentPosition always names the slot being shown, so the next swap knows
 * which fragment to remove. The activity also starts an in-app update check.
 */
package com.lansatro.tongkuan.samestyle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.util.BFLog;
import com.umeng.update.UmengUpdateAgent;

/***
 * 主界面Activity
 *
 */
@SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	// Taken from getSupportFragmentManager in initView, so onClick and switchContent depend on
	// initView having run first.
	FragmentManager fragmentManager;

	// 下面是底部按钮布局
	private TextView mshouye;
	private TextView mshequ;
	private TextView mliulan;
	private TextView mxinyuan;
	private TextView wode;

	// 五个fragment的位置
	private final static int FRAGMENT_HOME = 0;// 首页
	// The slot numbers do not follow the order of the fields: browse is 1 and community is 2. The
	// restore loop and the tags use these numbers.
	private final static int FRAGMENT_COMMUNITY = 2;// 社区
	private final static int FRAGMENT_BROWSE = 1;// 浏览
	private final static int FRAGMENT_WISH_LIST = 3;// 心愿单
	private final static int FRAGMENT_MY = 4;// 我

	// Indexed by the FRAGMENT_* slots. An empty slot is filled lazily on the first tap of its tab,
	// and the instance is then reused on later taps.
	Fragment[] fragmentList = new Fragment[5];
	int currentPosition = FRAGMENT_HOME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_main);
			initView(savedInstanceState);

			// 友盟更新配置
			UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也进行更新提醒
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateAutoPopup(true);
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	private void initView(Bundle savedInstanceState) {
		try {
			fragmentManager = getSupportFragmentManager();

			if (savedInstanceState != null) {
				// 加载gragment列表
				fragmentList[FRAGMENT_HOME] = fragmentManager.findFragmentByTag(FRAGMENT_HOME + "");
				fragmentList[FRAGMENT_BROWSE] = fragmentManager.findFragmentByTag(FRAGMENT_BROWSE + "");
				fragmentList[FRAGMENT_COMMUNITY] = fragmentManager.findFragmentByTag(FRAGMENT_COMMUNITY + "");
				fragmentList[FRAGMENT_WISH_LIST] = fragmentManager.findFragmentByTag(FRAGMENT_WISH_LIST + "");
				fragmentList[FRAGMENT_MY] = fragmentManager.findFragmentByTag(FRAGMENT_MY + "");

				// 恢复之前显示的fragment位置
				for (int i = 0; i < 5; i++) {
					// The first non-null slot from 0 upward becomes the current one. Switching
					// removes the old page, so normally only the page that was shown is still
					// found by its tag.
					if (fragmentList[i] != null) {
						currentPosition = i;
						break;
					}
				}

			} else {
				// savedInstanceState==null表示第一次进入主界面，只显示首页的fragment
				final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				// 添加默认的 fragment
				HomePageFragment homePageFragment = new HomePageFragment();
				// The tag is the slot number as text ("0" here). The restore branch depends on
				// this format.
				fragmentTransaction.add(R.id.main_framelayout, homePageFragment, FRAGMENT_HOME + "");
				fragmentTransaction.commit();

				fragmentList[FRAGMENT_HOME] = homePageFragment;

			}

			// 加载控件
			mshouye = (TextView) findViewById(R.id.shouye);
			mshouye.setOnClickListener(this);
			mshequ = (TextView) findViewById(R.id.shequ);
			mshequ.setOnClickListener(this);
			mliulan = (TextView) findViewById(R.id.liulan);
			mliulan.setOnClickListener(this);
			mxinyuan = (TextView) findViewById(R.id.xinyuandan);
			mxinyuan.setOnClickListener(this);
			wode = (TextView) findViewById(R.id.wode);
			wode.setOnClickListener(this);

			// 设置按钮选中状态
			switch (currentPosition) {
			case FRAGMENT_HOME:
				mshouye.setSelected(true);
				break;
			case FRAGMENT_BROWSE:
				mliulan.setSelected(true);
				break;
			case FRAGMENT_COMMUNITY:
				mshequ.setSelected(true);
				break;
			case FRAGMENT_WISH_LIST:
				mxinyuan.setSelected(true);
				break;
			case FRAGMENT_MY:
				wode.setSelected(true);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			BFLog.e(e);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouye:
			// 首页

			try {
				clearSelected();
				setTextSelected();

				// The page is created on first use and kept in its slot, so going back to it adds
				// the same instance again.
				if (fragmentList[FRAGMENT_HOME] == null) {
					fragmentList[FRAGMENT_HOME] = new HomePageFragment();
				}
				// Tapping the tab that is already shown does nothing to the fragments, because
				// from and to would be the same fragment. Example: on home (0), tapping browse
				// removes fragmentList[0], adds the BrowseFragment tagged "1" and sets
				// currentPosition to 1.
				if (currentPosition != FRAGMENT_HOME) {
					// 添加或替换一个fragment
					switchContent(fragmentList[currentPosition], fragmentList[FRAGMENT_HOME], FRAGMENT_HOME + "");

				}

				currentPosition = FRAGMENT_HOME;
				mshouye.setSelected(true);

			} catch (Exception e) {
				BFLog.e(e);
			}
			break;
		case R.id.liulan:
			// 浏览
			try {
				clearSelected();
				setTextSelected();
				if (fragmentList[FRAGMENT_BROWSE] == null) {
					fragmentList[FRAGMENT_BROWSE] = new BrowseFragment();
				}
				if (currentPosition != FRAGMENT_BROWSE) {
					switchContent(fragmentList[currentPosition], fragmentList[FRAGMENT_BROWSE], FRAGMENT_BROWSE + "");
				}

				currentPosition = FRAGMENT_BROWSE;
				mliulan.setSelected(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.shequ:
			// 社区
			try {
				clearSelected();
				setTextSelected();
				if (fragmentList[FRAGMENT_COMMUNITY] == null) {
					fragmentList[FRAGMENT_COMMUNITY] = new CommunityFragment();
				}
				if (currentPosition != FRAGMENT_COMMUNITY) {
					switchContent(fragmentList[currentPosition], fragmentList[FRAGMENT_COMMUNITY],
							FRAGMENT_COMMUNITY + "");
				}

				currentPosition = FRAGMENT_COMMUNITY;
				mshequ.setSelected(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.xinyuandan:
			// 心愿单
			try {
				clearSelected();
				setTextSelected();
				if (fragmentList[FRAGMENT_WISH_LIST] == null) {
					fragmentList[FRAGMENT_WISH_LIST] = new WishListFragment();
				}
				if (currentPosition != FRAGMENT_WISH_LIST) {
					switchContent(fragmentList[currentPosition], fragmentList[FRAGMENT_WISH_LIST],
							FRAGMENT_WISH_LIST + "");
				}

				currentPosition = FRAGMENT_WISH_LIST;
				mxinyuan.setSelected(true);
			} catch (Exception e) {
				BFLog.e(e);
			}
			break;
		case R.id.wode:
			// 我
			try {
				clearSelected();
				setTextSelected();
				if (fragmentList[FRAGMENT_MY] == null) {
					fragmentList[FRAGMENT_MY] = new WoFragment();
				}
				if (currentPosition != FRAGMENT_MY) {
					switchContent(fragmentList[currentPosition], fragmentList[FRAGMENT_MY], FRAGMENT_MY + "");
				}
				currentPosition = FRAGMENT_MY;
				wode.setSelected(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}

	}

	/**
	 * 移除、添加fragment
	 *
	 * @param fromFragment
	 * @param toFragment
	 * @param tag
	 */
	private void switchContent(Fragment fromFragment, Fragment toFragment, String tag) {
		// Both the removal and the addition happen in a single committed transaction, with fade_in
		// for the page coming in and slide_out_right for the page going out. Any failure is only
		// printed.
		try {
			// 添加或替换一个fragment
			FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(
					android.R.anim.fade_in, android.R.anim.slide_out_right);
			transaction.remove(fromFragment).add(R.id.main_framelayout, toFragment, tag).commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 清除选中效果
	 */
	@SuppressLint("ResourceAsColor")
	private void clearSelected() {
		try {
			// All five tabs are turned off, so the caller's later setSelected(true) leaves only
			// the tapped tab selected.
			mshouye.setSelected(false);
			mliulan.setSelected(false);
			mshequ.setSelected(false);
			mxinyuan.setSelected(false);
			wode.setSelected(false);
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	private void setTextSelected() {

	}

}
