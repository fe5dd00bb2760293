/*
 * A ListView that adds pull-to-refresh through a header and load-more through a footer. Finger
 * moves at the top of the list resize the header by a third of the travel. On release, a header
 * taller than headSize enters the refreshing state and calls onRefresh, and a Scroller animates
 * the header back through computeScroll. Reaching the last item on idle or fling reveals the
 * footer and calls onLoadMore once, until hideFooterView re-arms it; stopRefresh ends a refresh.
 */
package com.lansatro.tongkuan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lansatro.tongkuan.R;

public class TestRefresh extends ListView implements
		AbsListView.OnScrollListener {
	/**
	 * A value of -1 means there is no reference point; the next touch event supplies one.
	 */
	private float lastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean isLoadingMore = false;
	private TextView mHeaderTimeView;
	private Scroller mScroller;
	/**
	 * Drag distance is divided by this, so 90 px of finger travel grows the header by 30 px.
	 */
	private static final float OFFSET_RADIO = 3.0f;
	/**
	 * Height of the header content, set on each layout; the header must exceed it on release to
	 * trigger a refresh.
	 */
	private int headSize;
	private HeaderActivity headView;
	private AbsListView.OnScrollListener mScrollListener;
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private boolean isScrollToBottom;
	private View footerView;
	private int footerViewHeight;
	private int mScrollBack;
	public static boolean flag;
	private SharedPreferences sp;
	private ITestRefreshListener refreshListener;

	private static final int SCROLL_DURATION = 400;
	private int firstItem, firstItem2;

	float deltaY;

	private RelativeLayout headContent;

	public TestRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TestRefresh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TestRefresh(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// The list is its own scroll listener, which is how firstItem and isScrollToBottom stay
		// current.
		setOnScrollListener(this);
		sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		headView = new HeaderActivity(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());

		/**
		 * 可自定义头部
		 */
		headContent = (RelativeLayout) headView
				.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) headView
				.findViewById(R.id.xlistview_header_time);
		// Shows the last refresh time stored under "refreshtime" in the "userinfo" preferences, or
		// the default text.
		mHeaderTimeView.setText(sp.getString("refreshtime", "第一次刷新"));
		addHeaderView(headView);

	

		// headSize stays 0 until the first layout pass, and the listener remains registered, so
		// every later layout updates it.
		headView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						headSize = headContent.getHeight();
					}
				});

		/**
		 * 加载更多
		 */
		footerView = View.inflate(context, R.layout.listview_footer, null);
		// measure(0, 0) asks for the footer's natural height before it is attached. A top padding
		// of minus that height hides the footer while it stays in the list.
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		addFooterView(footerView);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the reference point when a gesture reaches here without an ACTION_DOWN.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is the move since the previous event, not since the finger went down.
			deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			System.out.println(headView.getVisiableHeight() + "pppp" + deltaY);
			// At the top a downward move grows the header, and an upward move shrinks it while it
			// is open.
			if (firstItem == 0 && (headView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeadViewHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			}
			break;
		default:
			// Every action other than DOWN and MOVE, such as UP or CANCEL, ends the drag.
			lastY = -1;
			System.out.println(headView.getVisiableHeight() + "==========="
					+ headSize);
			if (firstItem == 0) {
				if (mEnablePullRefresh
						&& headView.getVisiableHeight() > headSize) {
					mPullRefreshing = true;
					// 刷新中
					headView.setState(2);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				// Runs whether or not a refresh started: a refreshing header settles at headSize,
				// and any other header collapses to 0.
				resetHeaderHeight();
			}
			break;
		}
		// The event always reaches ListView, so normal list scrolling continues alongside the
		// header logic.
		return super.onTouchEvent(ev);
	}

	private void updateHeadViewHeight(float deltaY) {
		// Example: with a visible height of 40 and a scaled delta of 30, the header becomes 70.
		headView.setVisiableHeight((int) deltaY + headView.getVisiableHeight());
		System.out.println(deltaY + "??????????" + headView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// 0: 下拉中, 1: 松开可刷新
			if (headView.getVisiableHeight() > 0
					&& headView.getVisiableHeight() < headSize)
				headView.setState(0);
			else if (headView.getVisiableHeight() > headSize) {
				headView.setState(1);
			}
		}
	}

	/**
	 * 滚动监听
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		// The flag is true when the last visible position is the final index of totalItemCount,
		// which counts the header and footer views too.
		if (getLastVisiblePosition() == totalItemCount - 1)
			isScrollToBottom = true;
		else
			isScrollToBottom = false;
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Load-more fires on idle or fling at the bottom, and isLoadingMore blocks repeats until
		// hideFooterView clears it.
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& isScrollToBottom && !isLoadingMore) {
			isLoadingMore = true;
			Log.i("", "加载更多数据");
			footerView.setPadding(0, 0, 0, 0);
			// Moves the selection to the end of the list, where the footer was just revealed.
			setSelection(getCount());
			if (refreshListener != null) {
				refreshListener.onLoadMore();
			}
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) {
			// INVISIBLE hides the content but keeps it in layout, so headSize is still measured.
			headContent.setVisibility(View.INVISIBLE);
		} else {
			headContent.setVisibility(View.VISIBLE);
		}
	}

	

	/**
	 * Acts only during a refresh; the flag is cleared first so resetHeaderHeight collapses the
	 * header to 0.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}



	public void resetHeaderHeight() {
		int height = headView.getVisiableHeight();
		System.out.println(height + ">>>>>" + headSize);
		// While refreshing, a header shorter than headSize keeps its current height.
		if (mPullRefreshing && height < headSize) {
			System.out.println("fffff");
			return;
		}
		int finalHeight = 0; 
		// Example: refreshing at height 180 with headSize 120 scrolls by -60 to 120. Not
		// refreshing at height 80 scrolls by -80 to 0.
		if (mPullRefreshing && height > headSize) {
			finalHeight = headSize;
		}
		System.out.println("执行到了么");
		mScrollBack = SCROLLBACK_HEADER; 
		// The Scroller animates y from the current height over 400 ms, and computeScroll applies
		// each step to the header.
		mScroller.startScroll(0, height, 0, finalHeight - height,
				SCROLL_DURATION); 
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation runs; each frame sets the header height and posts
		// another invalidate to request the next frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				headView.setVisiableHeight(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	private void invokeOnScrolling() {
		// Only a listener that implements OnXScrollListener receives onXScrolling.
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener xListener = (OnXScrollListener) mScrollListener;
			xListener.onXScrolling(this);
		}
	}

	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		public void onXScrolling(View view);
	}

	public interface ITestRefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public void hideFooterView() {
		// Hides the footer again and re-arms load-more; without this call onLoadMore never fires
		// again.
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		isLoadingMore = false;

	}

	public void setTestRefreshListener(ITestRefreshListener l) {
		refreshListener = l;
	}

}
