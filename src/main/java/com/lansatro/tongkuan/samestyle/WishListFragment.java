/*
 * Shows the wish list as two swipeable tabs. Each page is the window of a VideoActivity ("A") or
 * GoodActivity ("B") started through a LocalActivityManager, and a half-width cursor slides under
 * the tab headers. A manage tap sets this class's public static flags, refreshes both tab adapters
 * and opens a bottom popup for select-all, cancel and delete. Delete gathers the selected rows of
 * the current tab into Collection records and posts them as JSON; on success those rows are
 * removed from the tab's static list by index. The tabs' static fields (videos, goods, adapter,
 * sign, fram) are read and changed here, and initView, initViewPager and initImageView must run in
 * that order after the manager exists.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.Collection;
import com.lansatro.tongkuan.modle.Good;
import com.lansatro.tongkuan.modle.Video;
import com.lansatro.tongkuan.modle.XiHuanResult;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 心愿单
 */
public class WishListFragment extends Fragment {
	private View view;
	/**
	 * True while manage mode is on: set by the manage tap, cleared by that tap again, by cancel
	 * and by every delete reply.
	 */
	public static boolean updateStatus = false;
	/**
	 * Flipped by the select-all row; cleared by cancel and by every delete reply.
	 */
	public static boolean isSelected = false;	//全选
	public static boolean selectedall;

	//管理
	private PopupWindow pw;
	private LinearLayout selectall;
	private TextView quxiao;
	private TextView shanchu;
	private TextView select;
	private ImageView img;
	private SharedPreferences sp;
	/**
	 * Ascending indexes of the rows sent in the last delete; the reply handler removes them from
	 * the tab's list.
	 */
	public List<Integer> intList;
	//ViewPager视图
	private ViewPager viewPager;
	//cursor动画效果
	private ImageView cursor;
	//两个Tab项
	private List<View> list=new ArrayList<View>();
	private TextView guanli;
	
	private int screenW;			//屏幕宽度
	private LinearLayout.LayoutParams params;
	private LocalActivityManager manager;
	/**
	 * 0 for the video tab, 1 for the goods tab; chooses which list delete reads and which list the
	 * reply changes.
	 */
	private int page=0;
	
	List<Video.Videos> videos;
	List<Good.Goods> goods;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try{
		view = inflater.inflate(R.layout.xinyuandan, container, false);
		sp=getActivity().getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		viewPager = null;
		System.out.println("oncreate-------------");
		// The manager must get create and resume before initViewPager starts the tab activities
		// through it.
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);
		manager.dispatchResume();
		initView();
		initViewPager();
		initImageView();
		
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// On every scroll-state change the hosted activities are resumed again, and the
				// activity under the current page gets invisibleOnScreen; the instanceof checks
				// skip an id that is missing or holds another type.
				manager.dispatchResume();
				if(viewPager!=null){
					switch (viewPager.getCurrentItem()) {
					case 0:
						Activity activity = manager.getActivity("A");  
						if(activity!=null){
							if(activity instanceof VideoActivity){
								VideoActivity videoAct = (VideoActivity)activity;
								videoAct.invisibleOnScreen();
							}
						}
						break;
					case 1:
						Activity activity1 = manager.getActivity("B");
						if(activity1!=null){
							if(activity1 instanceof GoodActivity){
								GoodActivity goodAct = (GoodActivity)activity1;
								goodAct.invisibleOnScreen();
							}
						}
						break;
					default:
						break;
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				switch (position) {
				case 0:
					// positionOffsetPixels is the offset of the swipe. Halving it keeps the half-width
					// cursor in step with the page, so on a 1080-pixel screen a full swipe moves
					// it 540 pixels.
					if(positionOffsetPixels>0&&positionOffsetPixels<=screenW-1){
						// An offset of 0 leaves the margin unchanged, so the cursor keeps the last
						// margin set.
						params= (LinearLayout.LayoutParams) cursor.getLayoutParams();
						params.setMargins(positionOffsetPixels/2, 0, 0, 0);
						cursor.setLayoutParams(params);
					}
					System.out.println("zhixinhg");
					break;
				case 1:
					// From the second page the cursor starts at half the screen: on a 1080-pixel
					// screen an offset of 200 gives a margin of 540 + 100 = 640.
					if(positionOffsetPixels>0&&positionOffsetPixels<=screenW-1){
						params= (LinearLayout.LayoutParams) cursor.getLayoutParams();
						params.setMargins(screenW/2+(positionOffsetPixels)/2, 0, 0, 0);
						cursor.setLayoutParams(params);
					}
					System.out.println("zhixinhg2");
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageSelected(int position) {
				// Besides the same invisibleOnScreen call, this records the page that delete and
				// the reply handler act on.
				manager.dispatchResume();
				if(viewPager!=null){
					switch (viewPager.getCurrentItem()) {
					case 0:
						page=0;
						Activity activity = manager.getActivity("A");  
						if(activity!=null){
							if(activity instanceof VideoActivity){
								VideoActivity videoAct = (VideoActivity) activity;
								videoAct.invisibleOnScreen();
							}
						}
						break;
					case 1:
						page=1;
						Activity activity1 = manager.getActivity("B");
						if(activity1!=null){
							if(activity1 instanceof GoodActivity){
								GoodActivity goodAct = (GoodActivity)activity1;
								goodAct.invisibleOnScreen();
							}
						}
						break;
					default:
						break;
					}
				}
			}
		});
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}

	// The hosted tab activities follow the fragment: paused and resumed with it, and destroyed
	// with its view, since the next view starts new ones.
	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Tells the hosted activities whether the host activity is finishing.
		manager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		manager.dispatchDestroy(true);
	}
	
	//初始化cursor
	private void initImageView() {
		// The screen width in pixels sets the cursor to half width, one tab's share, and is the
		// bound the scroll listener checks offsets against.
		DisplayMetrics dm=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		params.width = screenW/2;
		cursor.setLayoutParams(params);
	}

	// 初始化viewPager
	private void initViewPager() {
		// Each page is the decor view of an activity started under the ids "A" and "B"; the page
		// listeners look the activities up by those same ids.
		list =new ArrayList<View>(); 
		//加入自定义Tab页面
		Intent intent1 = new Intent(getActivity(),VideoActivity.class);
		list.add(getView("A",intent1));
		
		Intent intent2 = new Intent(getActivity(),GoodActivity.class);
		list.add(getView("B",intent2));
		viewPager = (ViewPager) view.findViewById(R.id.viewpage);
		viewPager.setCurrentItem(0);
		// With two pages, a limit of 1 keeps both pages attached.
		viewPager.setOffscreenPageLimit(1);
		MyPagerAdapter adapter = new MyPagerAdapter(list);
		viewPager.setAdapter(adapter);
		page=viewPager.getCurrentItem();
	}

	/**
	 * Serves the two prebuilt views: each view is its own key, so instantiateItem adds and returns
	 * it, and isViewFromObject compares identity.
	 */
	public class MyPagerAdapter extends PagerAdapter { 
		List<View> list = new ArrayList<View>();
		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View viewPagerView, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) viewPagerView);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View viewPagerView, int position) {
			ViewPager pViewPager = ((ViewPager) viewPagerView);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}
	}
	
	// 初始化头部视图
	private void initView() {
		//注册监听事件,当滑动时动画跟着移动
		view.findViewById(R.id.page1).setOnClickListener(new MyOnClickListener(0));
		view.findViewById(R.id.page2).setOnClickListener(new MyOnClickListener(1));
		// 初始化动画
		cursor = (ImageView) view.findViewById(R.id.cursor);
		// params is set only by the scroll listener, so it is null on a first creation and
		// otherwise holds the last cursor position.
		if(params!=null){
			cursor.setLayoutParams(params);
		}
		//管理
		guanli=(TextView) view.findViewById(R.id.guanli);
		guanli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every manage tap clears all row selections before entering or leaving manage
				// mode, and both adapters then redraw.
				clearData();
				if(updateStatus){
					updateStatus = false;
					if (pw != null) {
						pw.dismiss();
					}
				}else{
					updateStatus = true; 
					showPopWindow();
				}
				if (GoodActivity.adapter != null) {
					GoodActivity.adapter.notifyDataSetChanged();
				}
				if (VideoActivity.adapter != null) {
					VideoActivity.adapter.notifyDataSetChanged();
				}
			}
		});
	}
	//点击管理后，出现删除和全选界面
	protected void showPopWindow() {
		// The popup and its widgets are built once per fragment instance; the listeners below are
		// set again on each show.
		if(pw==null){
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.delpop,null);
			pw = new PopupWindow(view);
			pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			
			selectall = (LinearLayout) view.findViewById(R.id.selectall);
			quxiao = (TextView) view.findViewById(R.id.quxiao);
			shanchu = (TextView) view.findViewById(R.id.shanchu);
			select = (TextView) view.findViewById(R.id.select);
			img = (ImageView) view.findViewById(R.id.image);
			select.setText("全选");
			img.setBackgroundResource(R.drawable.all);
			
		}
		if(!pw.isShowing()){
			// Anchored to the pager's window, at the bottom of the screen.
			pw.showAtLocation((View) this.view.findViewById(R.id.viewpage), Gravity.BOTTOM, 0, 0);
		}
		
		selectall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets sign on both tabs, then flips isSelected with the matching label and
				// icon.
				GoodActivity.sign=0;
				VideoActivity.sign=0;
				if(isSelected){
					isSelected = false;
					select.setText("全选");
					img.setBackgroundResource(R.drawable.all);
				}else{
					isSelected = true;
					select.setText("取消");
					img.setBackgroundResource(R.drawable.all1);
				}
				if (GoodActivity.adapter != null) {
					GoodActivity.adapter.notifyDataSetChanged();
				}
				if (VideoActivity.adapter != null) {
					VideoActivity.adapter.notifyDataSetChanged();
				}
			}
		});
		
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearData();
				isSelected = false;
				updateStatus = false;
				if (GoodActivity.adapter != null) {
					GoodActivity.adapter.notifyDataSetChanged();
				}
				if (VideoActivity.adapter != null) {
					VideoActivity.adapter.notifyDataSetChanged();
				}
				pw.dismiss();
			}
		});
		
		shanchu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Indexes are collected in ascending order. A video or goods id that is not a
				// number makes Integer.parseInt throw NumberFormatException, which nothing here
				// catches.
				List<Collection> list = new ArrayList<Collection>();
				intList=new ArrayList<Integer>();
				switch (page) {
				case 0:
					// The tab's list is read again here, as it may have loaded after the manage
					// tap; it stays null while the tab has shown nothing.
					videos = VideoActivity.videos;
					for(int i=0;videos!=null&&i<videos.size();i++) {
						if(videos.get(i).selected) {
							intList.add(i);
							Collection c = new Collection();
							c.setCategory("0");
							c.setCategory_id(Integer.parseInt(videos.get(i).video_id));
							c.setIs_add(0);
							// Without a stored user id the record carries "-1".
							c.setUser_id(sp.getString("user_id","-1"));
							list.add(c);
						}
					}
					break;
				case 1:
					goods = GoodActivity.goods;
					for(int i=0;goods!=null&&i<goods.size();i++) {
						if(goods.get(i).selected) {
							intList.add(i);
							Collection c = new Collection();
							c.setCategory("1");
							c.setCategory_id(Integer.parseInt(goods.get(i).goods_id));
							c.setIs_add(0);
							c.setUser_id(sp.getString("user_id","-1"));
							list.add(c);
						}
					}
					break;
				default:
					break;
				}
				// The wrapper gives the JSON a top-level "collections" array; it is posted even
				// when nothing is selected.
				Collections collection = new Collections();
				collection.collections = list;
				Gson gson=new Gson();  
				String content = gson.toJson(collection, new TypeToken<Collections>(){}.getType());		
				new HttpAsynTask1(getActivity(), "", "", Constant.URL.URL_getCollect, content, mcallback).execute();
			}
		});
	}

	/**
	 * Unselects every row of both tabs' lists, skipping a list that is still null.
	 */
	void clearData() {
		if (GoodActivity.goods != null) {
			goods = GoodActivity.goods;
			for (int i = 0; i < goods.size(); i++) {
				goods.get(i).selected = false;
			}
		}
		if(VideoActivity.videos!=null){
			videos=VideoActivity.videos;
			for(int i=0;i<videos.size();i++){
				videos.get(i).selected=false;
			}
		}
				
	}

	// 通过activity获取视图
	private View getView(String id, Intent intent) {
		// The started activity's window decor view becomes the pager page, so its UI is shown
		// inside this fragment.
		return manager.startActivity(id, intent).getDecorView();
	}
	//头标点击监听
	public class MyOnClickListener implements View.OnClickListener {
		private int index=0;
		
		public MyOnClickListener(int i) {
			index=i;
		}
		@Override
		public void onClick(View v) { 
			viewPager.setCurrentItem(index);
		}
	};
	/**
	 * Removal runs from the last index to the first so earlier removals do not shift later ones:
	 * for selected rows [1, 3], row 3 goes first, then row 1. intValue makes remove take an index
	 * rather than an object.
	 */
	HttpCallback mcallback = new HttpCallback() {
		@Override
		public void process(String result, ProgressDialog pd) {
			System.out.println(result+"]]]]]]]]]]]]]]]]]]]]]]]]]]]]]]");
			XiHuanResult info;
			Gson gson = new Gson();
			info = gson.fromJson(result,new TypeToken<XiHuanResult>(){}.getType());
			if(info.status.succeed == 1){
				if(page==0){
					if(intList!=null&&intList.size()>0){
						for(int i=intList.size()-1;i>-1;i--){
							VideoActivity.videos.remove(intList.get(i).intValue());
						}
					}
					VideoActivity.adapter.notifyDataSetChanged();
				}else{
					if(intList!=null&&intList.size()>0){
						for(int i=intList.size()-1;i>-1;i--){
							GoodActivity.goods.remove(intList.get(i).intValue());
						}
					}
					GoodActivity.adapter.notifyDataSetChanged();
				}
			}
			// Whatever the reply, selections and both flags are cleared and the popup closes.
			clearData();
			isSelected = false;
			updateStatus = false;
			// Only the adapter for the tab in view is refreshed again, and that tab's empty state
			// shows once nothing is left.
			if(page==0){
				VideoActivity.adapter.notifyDataSetChanged();
				VideoActivity.fram.setVisibility(VideoActivity.videos.isEmpty() ? View.VISIBLE : View.GONE);
			}else{
				GoodActivity.adapter.notifyDataSetChanged();
				GoodActivity.fram.setVisibility(GoodActivity.goods.isEmpty() ? View.VISIBLE : View.GONE);
			}
			
			pw.dismiss();
		}
	};
	/**
	 * Holds only the list, so Gson writes it under the field name "collections".
	 */
	class Collections{
		List<Collection> collections;
	}
}
