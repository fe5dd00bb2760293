/*
 * Hosts three pages, each a full activity started through a LocalActivityManager, inside a
 * ViewPager with a header of three tabs and a cursor image that slides under them. onCreateView
 * builds everything once and keeps the view, so later calls only detach it from its old parent.
 * The manager is created and resumed before the pages are started from it. Selecting a page
 * resumes the manager and calls invisibleOnScreen on that page's activity, while scroll callbacks
 * move the cursor by its left margin. The lifecycle callbacks pass resume, pause and destroy on to
 * the manager so the embedded activities follow the fragment.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.util.BFLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用Activity ,并通过ViewPager进行切换
 *
 */
public class BrowseFragment extends Fragment {

	/**
	 * Inflated once and reused; while it is non-null, onCreateView skips rebuilding.
	 */
	private View view;
	private EditText sousuo;
	private ImageView cursor ;// 动画图片
	private ViewPager viewPager;// 页卡内容
	/**
	 * Holds the decor views of the three embedded activities in page order; initViewPager replaces
	 * it, and the adapter shares the same list object.
	 */
	private List<View> list = new ArrayList<View>();// Tab页面列表
	private ImageView image;
	/**
	 * Full display width in pixels, set by initImageView; the cursor is a third of it, one tab
	 * wide.
	 */
	private int screenW;// 屏幕宽度
	/**
	 * The cursor's layout params from the last scroll; it stays null until the first scroll.
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * Owns the embedded page activities, keyed "A", "B" and "C"; it must exist before any page is
	 * started.
	 */
	private LocalActivityManager manager;// 界面管理

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            if (view == null) {
                // attachToRoot is false because the fragment manager adds the returned view to
                // container itself.
                view = inflater.inflate(R.layout.liulan, container, false);
                viewPager = null;
                System.out.println("oncreate-------------");
                // The true argument puts the manager in single mode, in which only one of its
                // activities is kept resumed at a time.
                manager = new LocalActivityManager(getActivity(), true);
                // The manager is created and resumed first, so activities started from it later
                // are brought up to its resumed state.
                manager.dispatchCreate(savedInstanceState);
                manager.dispatchResume();
                // Order matters: initView finds the cursor and search box, initViewPager starts
                // the pages and assigns viewPager, and initImageView sizes the cursor; the
                // listener set below needs viewPager to be assigned.
                initView();
                initViewPager();
                initImageView();
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public void onPageSelected(int position) {
                        // Each position maps to the id its page was started under in
                        // initViewPager: 0 to "A", 1 to "B", 2 to "C". The instanceof checks skip
                        // a page whose activity is missing or of another class.
                        manager.dispatchResume();
                        if (viewPager != null) {
                            switch (viewPager.getCurrentItem()) {
                                case 0:
                                    Activity a = manager.getActivity("A");
                                    if (a != null && a instanceof Page1Activity) {
                                        ((Page1Activity) a).invisibleOnScreen();

                                    }
                                    break;

                                case 1:
                                    Activity b = manager.getActivity("B");
                                    if (b != null && b instanceof Page2Activity) {
                                        ((Page2Activity) b).invisibleOnScreen();
                                    }
                                    break;
                                case 2:
                                    Activity c = manager.getActivity("C");
                                    if (c != null && c instanceof Page3Activity) {
                                        ((Page3Activity) c).invisibleOnScreen();
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // position is the left page and positionOffsetPixels the scroll's pixel offset; the
                        // cursor moves a third of the finger's distance, since each tab is screenW
                        // / 3 wide.
                        switch (position) {
                            case 0:
                                // An offset of 0 means the pager has settled on position, so the
                                // cursor is left where it is.
                                if (positionOffsetPixels > 0 && positionOffsetPixels <= screenW - 1) {
                                    params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
                                    params.setMargins(positionOffsetPixels / 3,
                                            0, 0, 0);// 使动画和手势一致
                                    cursor.setLayoutParams(params);
                                }
                                System.out.println("zhixinhg");
                                break;
                            case 1:
                                if (positionOffsetPixels > 0 && positionOffsetPixels <= screenW - 1) {
                                    params = (LinearLayout.LayoutParams) cursor
                                            .getLayoutParams();
                                    // The cursor starts one tab width in and moves a third of the
                                    // offset; with screenW 1080 and an offset of 540, the margin
                                    // is 360 + 180 = 540.
                                    params.setMargins((screenW / 3 + positionOffsetPixels / 3), 0, 0, 0);// 使动画和手势一致
                                    cursor.setLayoutParams(params);
                                }
                                System.out.println("zhixinhg2");
                                break;
                            case 2:
                                if (positionOffsetPixels > 0 && positionOffsetPixels <= screenW - 1) {
                                    params = (LinearLayout.LayoutParams) cursor
                                            .getLayoutParams();
                                    params.setMargins((screenW / 1 + positionOffsetPixels / 3), 0, 0, 0);// 使动画和手势一致
                                    cursor.setLayoutParams(params);
                                }
                                System.out.println("zhixinhg3");
                                break;


                        }
                    }

                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                // 解决view重复加载问题
                ViewGroup parent = (ViewGroup) view.getParent();
                // The cached view is detached so it can be added to the new container; a view that
                // still has a parent can't be added again.
                if (parent != null) {
                    parent.removeView(view);
                }
            }
            // This runs on every call and replaces the earlier listener on the same search box.
            sousuo.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Touching the search box opens SouSuoActivity as soon as the finger goes
                        // down; returning false leaves the event unconsumed, so the box still gets
                        // it.
                        case MotionEvent.ACTION_DOWN:

                            Intent intent = new Intent();
                            intent.setClass(getActivity(), SouSuoActivity.class);
                            startActivity(intent);
                            break;

                        default:
                            break;
                    }
                    return false;
                }


            });
        }catch(Exception e){
			// A failure while building is only printed; the method then returns whatever view was
			// set, which is null if inflation failed.
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			manager.dispatchResume();
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Tells the manager whether the host activity is finishing, so the pages pause in step
			// with it.
			manager.dispatchPause(getActivity().isFinishing());
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// A tab switch removes this fragment but keeps it, with its view and page activities,
			// to add it again; they end only when the fragment goes with its activity.
			if (!isRemoving()) {
				manager.dispatchDestroy(getActivity().isFinishing());
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // For example, a display 1080 pixels wide gives a cursor 360 pixels wide.
            screenW = dm.widthPixels;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor
                    .getLayoutParams();
            params.width = screenW / 3;
            cursor.setLayoutParams(params);
        } catch (Exception e) {
            BFLog.e(e);
        }
	}

	/**
	 * 初始化Viewpager页
	 */
	private void initViewPager() {
        try {
            list = new ArrayList<View>();
            Intent intent = new Intent(getActivity(), Page1Activity.class);
            list.add(getView("A", intent));
            Intent intent2 = new Intent(getActivity(), Page2Activity.class);
            list.add(getView("B", intent2));
            Intent intent3 = new Intent(getActivity(), Page3Activity.class);
            list.add(getView("C", intent3));
            viewPager = (ViewPager) view.findViewById(R.id.viewpage);
            viewPager.setCurrentItem(0);
            // Keeps one page on each side of the current one attached, so a neighbour's view stays
            // in the pager.
            viewPager.setOffscreenPageLimit(1);
            MyPagerAdapter adapter = new MyPagerAdapter(list);
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            BFLog.e(e);
        }

	}

	// 把每个页面变成一个activity
	private View getView(String id, Intent intent) {

		// startActivity returns the started activity's window, and that window's decor view
		// becomes the page view.
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * 初始化头标
	 */

	private void initView() {
        try {
            view.findViewById(R.id.page1).setOnClickListener(new MyOnClickListener(0));
            view.findViewById(R.id.page2).setOnClickListener(new MyOnClickListener(1));
            view.findViewById(R.id.page3).setOnClickListener(new MyOnClickListener(2));
            sousuo = (EditText) view.findViewById(R.id.title);

            cursor = (ImageView) view.findViewById(R.id.cursor);
            image = (ImageView) view.findViewById(R.id.image);
            // params is only set by a scroll, so on a fresh build it is null and the cursor keeps
            // the layout params from its layout file.
            if (params != null) cursor.setLayoutParams(params);
        } catch (Exception e) {
            BFLog.e(e);
        }

	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * The pager position this tab selects: 0, 1 or 2, as passed in initView.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			// Changing the current item goes through the pager's listener, which updates the page
			// and the cursor as a swipe would.
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * ViewPager适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * This is the fragment's own list object, so the adapter never builds page views itself.
		 */
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the page; the view stays in list, and instantiateItem adds it again.
			container.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The identity check works because instantiateItem returns the page view itself as its
			// key.
			return view == object;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}
}
