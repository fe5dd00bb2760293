/*
 * Makes a GridView pull-to-refresh: while position 0 is the first visible item, dragging down
 * grows a header, and releasing with the header taller than its measured height starts a refresh
 * and calls the refresh listener. The grid is its own scroll listener, so it can record the first
 * visible position, and it forwards scroll callbacks to the caller's listener. Drags set the
 * header height directly. Releases and stopRefresh animate the height with a Scroller, which
 * computeScroll applies frame by frame.
 */
package com.lansatro.tongkuan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lansatro.tongkuan.R;

public class GridRefresh extends GridView implements AbsListView.OnScrollListener{

	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	private final static int SCROLL_DURATION = 400; // scroll back duration
	private final static int PULL_LOAD_MORE_DELTA = 50;
	private final static float OFFSET_RADIO = 3.0f; // divides the finger movement applied to the header

	/**
	 * -1 means no gesture is being tracked; it is set when a gesture ends and replaced by the next
	 * event's raw y.
	 */
	private float lastY = -1; // save event y
	private Scroller mScroller; // used for scroll back
	private AbsListView.OnScrollListener mScrollListener; // user's scroll listener
	// the interface to trigger refresh and load more.
	private ITestRefreshListener refreshListener;
	// the header view
	private HeaderActivity headView;
	// header view content, use it to calculate the Header's height. And hide it
	// when disable pull refresh.
	private RelativeLayout headContent;
	// header view's height
	private int headSize;
	// for HeaderActivity back
	private int mScrollBack;

	 float deltaY;
	
	private boolean mPullRefreshing = false; // is refreshing.
	private TextView mHeaderTimeView;
	// if mEnablePullRefresh == false, you can not see the head view
	private boolean mEnablePullRefresh = true;

	public GridRefresh(Context context) {
		super(context);
		init(context);
	}

	public GridRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GridRefresh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = new HeaderActivity(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Goes to the superclass because setOnScrollListener is overridden to store the caller's
		// listener instead.
		super.setOnScrollListener(this);
		headContent = (RelativeLayout) headView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) headView.findViewById(R.id.xlistview_header_time);
		
			// measure(0, 0) passes unspecified specs, giving a natural height before any layout;
			// the layout listener below then replaces it with the laid out height.
			headView.measure(0, 0);
			headSize = headContent.getMeasuredHeight();
		
		headView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						headSize = headContent.getHeight();
					}
				});
	
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Covers a gesture whose first event here is not ACTION_DOWN, so the first move yields a
		// zero delta rather than one measured from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			System.out.println( headView.getVisiableHeight()+"pppp"+deltaY);
            // The header grows on downward moves and, once shown, follows upward moves until it
            // shrinks; a 90 px drag changes it by 30 px.
            if (firstItem == 0&&(headView.getVisiableHeight()>0||deltaY>0)) {
              updateHeadViewHeight(deltaY / OFFSET_RADIO);
            	invokeOnScrolling();
            }
			
			break;
		// Up, cancel and every other action besides down and move end the drag.
		default:
			
			lastY = -1; // reset
			
			System.out.println(headView.getVisiableHeight()+"==========="+headSize);
			if (firstItem == 0) {
				
				// The header must be strictly taller than headSize, e.g. 120 against 100; exactly
				// 100 does not refresh.
				if (mEnablePullRefresh
						&& headView.getVisiableHeight() > headSize) {
					mPullRefreshing = true;
					headView.setState(2);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		
		// The grid still gets every event, so it keeps scrolling normally during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		this.mScrollListener = l;
	}

	private void updateHeadViewHeight(float deltaY) {
		headView.setVisiableHeight((int) deltaY + headView.getVisiableHeight());
		System.out.println(deltaY+"??????????"+headView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
			// At exactly headSize neither branch runs and the previous state stays.
			if (headView.getVisiableHeight() > 0 && headView.getVisiableHeight() < headSize) {
				headView.setState(0);
			} else if (headView.getVisiableHeight() > headSize) {
				headView.setState(1);
			}
		}
	}

	private int firstItem;
	private int firstItem2;
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The touch handler relies only on this value to tell that the grid is at its start.
		firstItem =firstVisibleItem;
		if (mScrollListener != null) {
			mScrollListener.onScroll(absListView, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(absListView, scrollState);
		}

	}

	/**
	 * Disabling still lets the header be dragged but blocks refresh and state changes; INVISIBLE
	 * keeps the content's layout space.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) { // disable, hide the content
			headContent.setVisibility(View.INVISIBLE);
		} else {
			headContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefresh() {
		// Clearing the flag first makes resetHeaderHeight animate the header fully closed.
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			resetHeaderHeight();
		} 
	}


	public void resetHeaderHeight() {
		int height = headView.getVisiableHeight();
		System.out.println(height+">>>>>"+headSize);
		// While refreshing, a header shorter than headSize is left at its height.
		if (mPullRefreshing && height < headSize) {
			System.out.println("fffff");
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (mPullRefreshing && height > headSize) {
			finalHeight = headSize;
		}
		System.out.println("执行到了么");
		mScrollBack = SCROLLBACK_HEADER;
		// Scrolls by the difference: height 150 and headSize 100 while refreshing gives -50 over
		// 400 ms; when not refreshing it gives -150.
		mScroller.startScroll(0, height, 0, finalHeight - height,
				SCROLL_DURATION);
		// trigger computeScroll
		invalidate();
	}

	

	@Override
	public void computeScroll() {
		// Copies the Scroller's y into the header height and requests another frame until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				headView.setVisiableHeight(mScroller.getCurrY());
			} 
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	public static boolean flag=false;
	
	private void invokeOnScrolling() {
		// Header movement reaches only a listener from setOnScrollListener that implements
		// OnXScrollListener, during both drags and scroll back.
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener xListener = (OnXScrollListener) mScrollListener;
			xListener.onXScrolling(this);
		}
	}
	 public static interface OnXScrollListener extends AbsListView.OnScrollListener {
         public void onXScrolling(View view);
 }
	public static interface ITestRefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}
	
  /**
   * 设置刷新监听
   * 
   * @param l
   */
  public void setTestRefreshListener(ITestRefreshListener l) {
	  
          this.refreshListener = l;
}
}
