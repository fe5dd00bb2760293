/*
 * Shows a paged list of goods with a sort popup and a category popup that narrow what the server
 * returns. onCreateView builds the views once, then loads page 1 through initData and the category
 * list through initCategory. Each goods request is built from the shared fields page, sortid and
 * cid plus the stored user id. A response clears the list on page 1 or appends to it on later
 * pages, and DiscoverAdapter redraws from that list. Pull-to-refresh returns to page 1, and
 * load-more moves ahead only when the previous response reports more goods.
 */
package com.lansatro.tongkuan.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modles.Category;
import com.lansatro.tongkuan.modles.DiscoverInfo;
import com.lansatro.tongkuan.modles.DiscoverOfGoods;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.TestRefresh;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields below are shared state. The popups write sortPosition, sortid, classPosition and cid;
 * initData reads them to build requests; the three adapters read them to draw rows.
 */
public class DiscoverFragment extends Fragment implements TestRefresh.ITestRefreshListener{
	private View view;
	private ImageView sousuo;
	private TextView title;
	private RelativeLayout sortrelative;
	private TestRefresh listview;
	private DiscoverAdapter adapter;
	/**
	 * Backing list of DiscoverAdapter. initData clears it when a page-1 response arrives and
	 * appends every later page.
	 */
	private List<DiscoverOfGoods.Data> list = new ArrayList<DiscoverOfGoods.Data>();
	/**
	 * The most recently parsed goods response. onLoadMore reads its paginated.more to decide
	 * whether another page exists.
	 */
	private DiscoverOfGoods info;
	private Handler handler;
	/**
	 * The three sort labels. A label's index doubles as the sort code sent to the server, so their
	 * order must match the codes.
	 */
	private List<String> sorts = new ArrayList<String>();
	private PopupWindow pop;
	/**
	 * Index of the selected sort row. It starts at 0, matching sortid "0".
	 */
	private int sortPosition =0;
	ListView listview1;
	private SortAdapter sortadapter;
	/**
	 * String form of sortPosition, sent as the request's sort field. For example, row 2 sends "2".
	 */
	private String sortid = "0";
	private RelativeLayout fenleiRelativeLayout;
	private ProgressBar progressbar;
	private PopupWindow popwindow;
	private ClassAdapter classadapter;
	/**
	 * Index into data of the highlighted category row. It starts at 0, the synthetic
	 * all-categories entry.
	 */
	private int classPosition;
	private ListView class1,class2;
	private Category category;
	/**
	 * Category rows for the popup. The list stays empty until initCategory's response replaces it,
	 * so the popup shows no rows before then.
	 */
	private List<Category.Data> data = new ArrayList<Category.Data>();
	private TextView classtext;
	private TextView paixu;
	/**
	 * Scratch reference reused for each keyword label created in getView.
	 */
	TextView keywordView = null;
	/**
	 * Category id sent as cat_id. "0" is the id given to the all-categories entry.
	 */
	String cid = "0";
	/**
	 * Preferences store named "userinfo". initData reads user_id from it and falls back to "0".
	 */
	private SharedPreferences sp;
	/**
	 * Scratch list shared by every getView call. It is cleared before each row's keyword labels
	 * are collected.
	 */
	List<TextView> listtext = new ArrayList<TextView>();

	/**
	 * One-based page number sent with each request. Filter changes, the more button, refresh and
	 * onCreateView all reset it to 1.
	 */
	private int page=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and view lookup happen only once per fragment instance. The listeners below
		// are set again on each call, and the data is reloaded from page 1 with the current sort
		// and category.
		if (view == null) {
			// attachToRoot is false because the fragment framework attaches the returned view
			// itself.
			view = inflater.inflate(R.layout.discover, container,false);	
			progressbar = (ProgressBar) view.findViewById(R.id.progressBar);
			sousuo = (ImageView) view.findViewById(R.id.sousuo);
			classtext = (TextView) view.findViewById(R.id.classtext);
			handler = new Handler();
			// The same preferences store is read on every request, so a user id saved later is
			// picked up on the next load.
			sp= getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			title = (TextView) view.findViewById(R.id.title);
			title.setText("发现");
			paixu = (TextView) view.findViewById(R.id.sort);
			listview = (TestRefresh) view.findViewById(R.id.listview);
			adapter = new DiscoverAdapter();
			// Registers this fragment for the list's onRefresh and onLoadMore callbacks.
			listview.setTestRefreshListener(this);
			listview.setAdapter(adapter);
			// The labels are added inside the one-time block, so repeated onCreateView calls do
			// not duplicate them.
			sorts.add("按上架时间");
			sorts.add("按收藏数");
			sorts.add("按销量");
			sortrelative = (RelativeLayout) view.findViewById(R.id.sortrelative);
			fenleiRelativeLayout = (RelativeLayout)view.findViewById(R.id.fenleilative);
		}
		// Listeners are set outside the one-time block, so each onCreateView call replaces the
		// earlier listeners.
		sousuo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SouSuoActivity.class);
				startActivity(intent);
				
			}
		});
		sortrelative.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopWindow(1);
			}
		});
		fenleiRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showClassPop();
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), GoodDetailActivity.class);
                // The positions the list view reports are one ahead of the list indexes here, so
                // row position 1 maps to list index 0; the header and footer rows open nothing.
                if (position < 1 || position > list.size()) return;
                intent.putExtra("good_id", list.get(position-1).goods_id);				
				startActivity(intent);
			}
		});
		// The kept view may still be attached to the parent from an earlier onCreateView. It is
		// detached so it can be returned again, because a view that already has a parent cannot be
		// added to another.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// The image options must exist before any row is drawn, so they are built before data is
		// requested.
		initOption();
		page=1;
		// Zero delay: the footer and refresh indicator stop as soon as the first page arrives.
		initData(0);
		initCategory();
		return view;
	}
	/**
	 * Fetches the category list with an empty body. On success it replaces data with the parsed
	 * list plus the all-categories entry. Parse errors are logged and leave data as it was.
	 */
	private void initCategory(){
		HttpAsynTask task = new HttpAsynTask(getActivity(), "",
				"", Constant.URL.URL_Get_Category, "",
				new HttpCallback() {
					@Override
					public void process(String result, ProgressDialog pd) {
						if (result!=null) {
							System.out.println(result+"============");
							try {
								// Parses the whole response into a Category. The field data is
								// then pointed at its data list, which ClassAdapter reads on its
								// next draw.
								category = new Gson().fromJson(result, new TypeToken<Category>(){}.getType());
								data = category.data;
								Category.Data d = new Category.Data();
								d.name = "全部分类";
								d.id="0";
								// A synthetic "all categories" entry is put at index 0 with id
								// "0". This matches the starting values of cid ("0") and classPosition (0),
								// so the first row is shown as selected before the user picks
								// anything.
								data.add(0, d);
							}catch (Exception e) {
								BFLog.e(e);
							}
						}
					}
		});
			task.execute();
	}
	/**
	 * Builds the category popup on the first call only; later calls reuse it. Each call toggles
	 * it: a showing popup is dismissed, a hidden one is dropped down below sortrelative, offset 20
	 * pixels to the right.
	 */
	protected void showClassPop() {
		if (popwindow==null) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.popclass, null);
			class1 = (ListView) v.findViewById(R.id.listview1);
			class2 = (ListView) v.findViewById(R.id.listview2);
			popwindow = new PopupWindow(v);
			popwindow.setOutsideTouchable(true);
			popwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so touches outside the popup dismiss it; older platform
			// versions ignore outside touches on a PopupWindow without one.
			popwindow.setBackgroundDrawable(new BitmapDrawable());
			popwindow.setFocusable(true);
			classadapter = new ClassAdapter();
			class1.setAdapter(classadapter);
		}
		else{
			// Redraws the rows so the highlight follows classPosition and categories that arrived
			// after the first opening appear.
			classadapter.notifyDataSetChanged();
		}
		if (popwindow.isShowing()) {
			popwindow.dismiss();
		}
		else{
			popwindow.showAsDropDown(sortrelative, 20, 0);
		}
		popwindow.update();
		// The listener is set again on each call, replacing the previous one.
		class1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Back to page 1 so the response for the new category replaces the list instead of
				// appending to it.
				page=1;
                classPosition = position;
                // cid and the highlighted row (classPosition) come from the same position. Picking row 0
                // sends "0", the all-categories id.
                cid = data.get(position).id;
                initData(0);
                classtext.setText(data.get(position).name);
                popwindow.dismiss();
			}
		});
		
	}

	/**
	 * Built and toggled like the category popup. A row tap stores the sort choice, updates the
	 * sort label and reloads page 1.
	 */
	protected void showPopWindow(int type) {
		if (pop == null) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.popsort, null);
			listview1 = (ListView) v.findViewById(R.id.listview);
			sortadapter = new SortAdapter();
			listview1.setAdapter(sortadapter);
			// Full-width popup whose height fits its three rows.
			pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);

			listview1.requestFocus();
		} else {
			// The adapter is refreshed when the popup is reused so the check mark follows sortPosition.
			sortadapter.notifyDataSetChanged();
		}
		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				page=1;
				// The row index becomes the sort code. For example, tapping the second row makes
				// sortid "1".
				sortPosition = position;
				sortid = sortPosition+"";
				sortadapter.notifyDataSetChanged();
				paixu.setText(sorts.get(position));
				// The popup is dismissed before the reload starts.
				pop.dismiss();
				initData(0);
			}
		});
		if (pop.isShowing()) {
			pop.dismiss();
		} else {

			pop.showAsDropDown(sortrelative, 20, 0);

		}
		pop.update();
	}

	/**
	 * Image display options shared by all goods rows. initOption builds them;
	 * DiscoverAdapter.getView reads them.
	 */
	DisplayImageOptions options;

	/**
	 * Images are cached in memory and on disk and downsampled by a power of two. The placeholder
	 * morentu shows while loading and for empty addresses.
	 */
	private void initOption() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.morentu)
				.showImageOnLoading(R.drawable.morentu)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
	/**
	 * Requests one page of goods for the current page, sortid, cid and user id. time is the delay
	 * in milliseconds before the footer and refresh indicator stop: 0 after a filter change, 1000
	 * for refresh, 3000 for load-more.
	 */
	private void initData(final int time) {
		try {
			DiscoverInfo discover = new DiscoverInfo();
			discover.pagination = new DiscoverInfo.Pagination();
			discover.pagination.page = page+"";
			// Ten goods per page, so page 3 asks for goods 21 to 30 in the chosen order.
			discover.pagination.count = "10";
			discover.sort = sortid;
			discover.uid = sp.getString("user_id", "0");
			discover.cat_id = cid;
			// The request body is the JSON form of DiscoverInfo, carrying the pagination object
			// plus sort, uid and cat_id.
			String content = new Gson().toJson(discover, new TypeToken<DiscoverInfo>(){}.getType());
			HttpAsynTask1 task = new HttpAsynTask1(getActivity(), "",
					"", Constant.URL.URL_Get_Goods, content,
					new HttpCallback() {
						@Override
						public void process(String result, ProgressDialog pd) {
							try {
								if (result!=null) {
									// Overwritten on each successful parse. The next onLoadMore
									// relies on this to see the latest paginated value.
									info = new Gson().fromJson(result, new TypeToken<DiscoverOfGoods>(){}.getType());
									List<DiscoverOfGoods.Data> goods = info.data;
									if (goods!=null) {
										// A page-1 response replaces the list. A later page
										// appends, so a second page of 10 after a first of 10
										// leaves 20 rows.
										if (page==1) {
											list.clear();
										}
									}
									// The progress bar is hidden only once a response brings at
									// least one good. An empty page leaves it as it is.
									if (goods.size()>0) {
										progressbar.setVisibility(View.GONE);
									}
									for (int i = 0; i < goods.size(); i++) {
										list.add(goods.get(i));
									}
									
									// The indicators stop after the requested delay. That delay
									// lets a refresh show its indicator for at least 1000 ms, or
									// 3000 ms for load-more.
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											listview.hideFooterView();
											listview.stopRefresh();								
										}
									}, time);
								}
								// Runs even when result is null, so the list redraws from whatever
								// it already holds.
								adapter.notifyDataSetChanged();

							}catch (Exception e) {
								BFLog.e(e);
								listview.hideFooterView();
								listview.stopRefresh();
							}
							
							// The callback cancels the dialog it was handed, if any.
							if (pd!=null) {
								pd.cancel();
							}
						}

			});
			task.execute();
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/**
	 * Draws one row per entry in list. The row's buttons depend on how many sites the good has,
	 * and its keyword labels open a search.
	 */
	class DiscoverAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView==null) {
				// Inflated rows keep their ViewHolder in the view tag, so later reuse skips
				// findViewById.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.faxianitem, null);
				holder = new ViewHolder();
				holder.goodimage = (ImageView) convertView.findViewById(R.id.goodimage);
				holder.goodname = (TextView) convertView.findViewById(R.id.goodname);
				holder.liner = (LinearLayout) convertView.findViewById(R.id.liner);
				holder.zhengpin = (TextView) convertView.findViewById(R.id.zhengpin);
				holder.tuijian = (TextView) convertView.findViewById(R.id.tuijian);
				holder.tuijian1 = (TextView) convertView.findViewById(R.id.tuijian1);
				holder.more = (TextView) convertView.findViewById(R.id.more);
				holder.price = (TextView) convertView.findViewById(R.id.tv_FaXianItem_Price);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image loads asynchronously into the row's ImageView, with the placeholder shown
			// until it arrives.
			ImageLoader.getInstance().displayImage(list.get(position).image, holder.goodimage, options);
			holder.goodname.setText(list.get(position).name);
			// Every button and the price are hidden and the links cleared first, because a recycled
			// row may still show the buttons of the goods it held before.
			holder.zhengpin.setVisibility(View.GONE);
			holder.tuijian.setVisibility(View.GONE);
			holder.tuijian1.setVisibility(View.GONE);
			holder.price.setVisibility(View.GONE);
			holder.zhengpin.setTag(null);
			holder.tuijian.setTag(null);
			holder.tuijian1.setTag(null);
			// Restores the theme background, because the two-site case switches this button to
			// bigbg and the row may be reused.
			holder.tuijian.setBackgroundResource(R.color.themtextcolor);
			// The site count selects the layout. One site shows tuijian with a price, two show
			// tuijian and tuijian1, three also show zhengpin. Any other count, including zero,
			// leaves every button hidden after the reset above.
			switch (list.get(position).website.size()) {
			case 1:
				holder.zhengpin.setVisibility(View.GONE);
				holder.tuijian.setVisibility(View.VISIBLE);
				holder.tuijian1.setVisibility(View.GONE);
				holder.price.setVisibility(View.GONE);
				// A price is shown only in the single-site layout, and only when that site's price
				// is not null.
				if (list.get(position).website.get(0).price != null) {
					holder.price.setVisibility(View.VISIBLE);
					holder.price.setText("¥"+list.get(position).website.get(0).price.toString().trim());
				}
				// The labelled text needs a non-empty web and real equal to "1". In every other
				// case the plain text is shown and the link is still stored as the tag, even if it
				// is null or empty.
				if (list.get(position).website.get(0).web!=null && !list.get(position).website.get(0).web.equals("") && list.get(position).website.get(0).real !=null && list.get(position).website.get(0).real.equals("1")) {
					holder.tuijian.setText("购买【正品】");
					holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
				}
				else {
					holder.tuijian.setText("购买");
					holder.tuijian.setTag(list.get(position).website.get(0).web);
				}
				break;
			case 2:
				holder.zhengpin.setVisibility(View.GONE);
				holder.tuijian.setVisibility(View.VISIBLE);
				holder.tuijian1.setVisibility(View.VISIBLE);
				holder.tuijian.setBackgroundResource(R.drawable.bigbg);
				holder.tuijian1.setBackgroundResource(R.drawable.bigbg);
				// Sites with real equal to "1" are put on the first buttons, so a labelled site is
				// always placed before an unlabelled one. If a site's web or real is empty or has
				// another value, no branch matches and the buttons keep the texts from the recycled
				// row but have no link.
				if (list.get(position).website.get(0).web!=null && !list.get(position).website.get(0).web.equals("") && list.get(position).website.get(0).real!=null && list.get(position).website.get(0).real.equals("1") && 
						list.get(position).website.get(1).web!=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real!=null && list.get(position).website.get(1).real.equals("1")) {
					holder.tuijian.setText("购买【正品】");
					holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian1.setText("购买【正品】");
					holder.tuijian1.setTag(list.get(position).website.get(1).web.toString());
				}
				else if (list.get(position).website.get(0).web!=null && list.get(position).website.get(0).real !=null && !list.get(position).website.get(0).web.equals("") && 
						list.get(position).website.get(0).real.equals("1") &&
						list.get(position).website.get(1).web!=null && list.get(position).website.get(1).real!=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real.equals("0")) {
					holder.tuijian.setText("购买【正品】");
					holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian1.setText("购买");
					holder.tuijian1.setTag(list.get(position).website.get(1).web.toString());
				}
				else if (list.get(position).website.get(0).web!=null && list.get(position).website.get(0).real !=null && !list.get(position).website.get(0).web.equals("") && 
						list.get(position).website.get(0).real.equals("0") &&
						list.get(position).website.get(1).web!=null && list.get(position).website.get(1).real!=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real.equals("1")) {
					holder.tuijian.setText("购买【正品】");
					holder.tuijian.setTag(list.get(position).website.get(1).web.toString());
					holder.tuijian1.setText("购买");
					holder.tuijian1.setTag(list.get(position).website.get(0).web.toString());
				}else if (list.get(position).website.get(0).web!=null && list.get(position).website.get(0).real !=null && !list.get(position).website.get(0).web.equals("") &&  
						list.get(position).website.get(0).real.equals("0") &&
						list.get(position).website.get(1).web!=null && list.get(position).website.get(1).real!=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real.equals("0")) {
					holder.tuijian.setText("购买");
					holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian1.setText("购买");
					holder.tuijian1.setTag(list.get(position).website.get(1).web.toString());
				}
				break;
			case 3:
				// zhengpin is shown only in the three-site layout. tuijian keeps the theme
				// background from the reset, and tuijian1 uses bigbg.
				holder.zhengpin.setVisibility(View.VISIBLE);
				holder.tuijian.setVisibility(View.VISIBLE);
				holder.tuijian1.setVisibility(View.VISIBLE);
				holder.tuijian1.setBackgroundResource(R.drawable.bigbg);
				// The eight branches cover every mix of real "1" and "0" for three sites with
				// non-empty web. Labelled sites fill zhengpin, tuijian, tuijian1 in that order,
				// then unlabelled ones, each group keeping site order. Example: reals 0,1,0 put
				// site 1 on zhengpin, site 0 on tuijian and site 2 on tuijian1. As with two sites,
				// an empty web or another real value matches no branch.
				if (list.get(position).website.get(0).web!=null && list.get(position).website.get(0).real !=null && !list.get(position).website.get(0).web.equals("") && 
						list.get(position).website.get(0).real.equals("1") && 
						list.get(position).website.get(1).web!=null && list.get(position).website.get(1).real!=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real.equals("1")&&
						list.get(position).website.get(2).web!=null && list.get(position).website.get(2).real!=null && !list.get(position).website.get(2).web.equals("") && list.get(position).website.get(2).real.equals("1")) {
					holder.zhengpin.setText("购买【正品】");
					holder.zhengpin.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian.setText("购买【正品】");
					holder.tuijian.setTag(list.get(position).website.get(1).web.toString());
					holder.tuijian1.setText("购买【正品】");
					holder.tuijian1.setTag(list.get(position).website.get(2).web.toString());
				}
				else if (list.get(position).website.get(0).web!=null && list.get(position).website.get(0).real !=null && !list.get(position).website.get(0).web.equals("") &&
						list.get(position).website.get(0).real.equals("1") && 
						list.get(position).website.get(1).web!=null && list.get(position).website.get(1).real!=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real.equals("1") &&
						list.get(position).website.get(2).web!=null && list.get(position).website.get(2).real!=null && !list.get(position).website.get(2).web.equals("") && list.get(position).website.get(2).real.equals("0")) {
					holder.zhengpin.setText("购买【正品】");
					holder.zhengpin.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian.setText("购买【正品】");
					holder.tuijian.setTag(list.get(position).website.get(1).web.toString());
					holder.tuijian1.setText("购买");
					holder.tuijian1.setTag(list.get(position).website.get(2).web.toString());
				}
				else if (list.get(position).website.get(0).web!=null && list.get(position).website.get(0).real!=null && !list.get(position).website.get(0).web.equals("") && 
						list.get(position).website.get(0).real.equals("1") && 
						list.get(position).website.get(1).web!=null && list.get(position).website.get(1).real!=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real.equals("0") &&
						list.get(position).website.get(2).web!=null && list.get(position).website.get(2).real!=null && !list.get(position).website.get(2).web.equals("") && list.get(position).website.get(2).real.equals("1")) {
					holder.zhengpin.setText("购买【正品】");
					holder.zhengpin.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian.setText("购买【正品】");
					holder.tuijian.setTag(list.get(position).website.get(2).web.toString());
					holder.tuijian1.setText("购买");
					holder.tuijian1.setTag(list.get(position).website.get(1).web.toString());
				}
				else if (list.get(position).website.get(0).web!=null && list.get(position).website.get(0).real != null && !list.get(position).website.get(0).web.equals("") && 
						list.get(position).website.get(0).real.equals("0") &&
						list.get(position).website.get(1).web!=null && list.get(position).website.get(1).real !=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real.equals("1") &&
						list.get(position).website.get(2).web!=null && list.get(position).website.get(2).real!=null && !list.get(position).website.get(2).web.equals("") && list.get(position).website.get(2).real.equals("1")) {
					holder.zhengpin.setText("购买【正品】");
					holder.zhengpin.setTag(list.get(position).website.get(1).web.toString());
					holder.tuijian.setText("购买【正品】");
					holder.tuijian.setTag(list.get(position).website.get(2).web.toString());
					holder.tuijian1.setText("购买");
					holder.tuijian1.setTag(list.get(position).website.get(0).web.toString());
				}
				else if (list.get(position).website.get(0).web!=null && list.get(position).website.get(0).real != null && !list.get(position).website.get(0).web.equals("") && 
						list.get(position).website.get(0).real.equals("1") &&
						list.get(position).website.get(1).web!=null && list.get(position).website.get(1).real !=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real.equals("0") &&
						list.get(position).website.get(2).web!=null && list.get(position).website.get(2).real!=null && !list.get(position).website.get(2).web.equals("") && list.get(position).website.get(2).real.equals("0")) {
					holder.zhengpin.setText("购买【正品】");
					holder.zhengpin.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian.setText("购买");
					holder.tuijian.setTag(list.get(position).website.get(1).web.toString());
					holder.tuijian1.setText("购买");
					holder.tuijian1.setTag(list.get(position).website.get(2).web.toString());
				}
				else if (list.get(position).website.get(0).web!=null && list.get(position).website.get(0).real != null && !list.get(position).website.get(0).web.equals("") && 
						list.get(position).website.get(0).real.equals("0") &&
						list.get(position).website.get(1).web!=null && list.get(position).website.get(1).real !=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real.equals("1") &&
						list.get(position).website.get(2).web!=null && list.get(position).website.get(2).real!=null && !list.get(position).website.get(2).web.equals("") && list.get(position).website.get(2).real.equals("0")) {
					holder.zhengpin.setText("购买【正品】");
					holder.zhengpin.setTag(list.get(position).website.get(1).web.toString());
					holder.tuijian.setText("购买");
					holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian1.setText("购买");
					holder.tuijian1.setTag(list.get(position).website.get(2).web.toString());
				}
				else if (list.get(position).website.get(0).web!=null && list.get(position).website.get(0).real != null && !list.get(position).website.get(0).web.equals("") &&
						list.get(position).website.get(0).real.equals("0") &&
						list.get(position).website.get(1).web!=null && list.get(position).website.get(1).real !=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real.equals("0") &&
						list.get(position).website.get(2).web!=null && list.get(position).website.get(2).real!=null && !list.get(position).website.get(2).web.equals("") && list.get(position).website.get(2).real.equals("1")) {
					holder.zhengpin.setText("购买【正品】");
					holder.zhengpin.setTag(list.get(position).website.get(2).web.toString());
					holder.tuijian.setText("购买");
					holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian1.setText("购买");
					holder.tuijian1.setTag(list.get(position).website.get(1).web.toString());
				}
				else if (list.get(position).website.get(0).web!=null && list.get(position).website.get(0).real !=null && !list.get(position).website.get(0).web.equals("") && 
						list.get(position).website.get(0).real.equals("0") &&
						list.get(position).website.get(1).web!=null && list.get(position).website.get(1).real !=null && !list.get(position).website.get(1).web.equals("") && list.get(position).website.get(1).real.equals("0") &&
						list.get(position).website.get(2).web!=null && list.get(position).website.get(2).real!=null && !list.get(position).website.get(2).web.equals("") && list.get(position).website.get(2).real.equals("0")) {
					holder.zhengpin.setText("购买");
					holder.zhengpin.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian.setText("购买");
					holder.tuijian.setTag(list.get(position).website.get(1).web.toString());
					holder.tuijian1.setText("购买");
					holder.tuijian1.setTag(list.get(position).website.get(2).web.toString());
				}
				break;
			default:
				break;
			}
			// The anonymous listeners below need a final reference to this row's holder. They read
			// the tag only when clicked, so they always see the address bound most recently, or none.
			final ViewHolder finalHolder = holder;
			holder.zhengpin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each buy button first reports a sale for this good through addcount, then
					// opens GoodAdressActivity with the button's stored link as the "action"
					// extra.
					addcount(list.get(position).goods_id);
					Intent intent = new Intent();
					intent.setClass(getActivity(), GoodAdressActivity.class);
					intent.putExtra("action", (String)finalHolder.zhengpin.getTag());
					startActivity(intent);
				}
			});
			holder.tuijian.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addcount(list.get(position).goods_id);
					Intent intent = new Intent();
					intent.setClass(getActivity(), GoodAdressActivity.class);
					intent.putExtra("action", (String)finalHolder.tuijian.getTag());
					startActivity(intent);
				}
			});
			holder.tuijian1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addcount(list.get(position).goods_id);
					Intent intent = new Intent();
					intent.setClass(getActivity(), GoodAdressActivity.class);
					intent.putExtra("action", (String)finalHolder.tuijian1.getTag());
					startActivity(intent);
				}
			});
			// The more button reloads page 1 with the current sort and category.
			holder.more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					page=1;
					initData(0);
				}
			});
			// Keywords are split on single spaces and at most the first two are shown. For
			// example, "a b c" gives labels "a" and "b". An empty keyword string leaves keywords
			// null, so the row shows no labels.
			String[] keywords = null;
			String keyword = list.get(position).keyword;
			if (!keyword.equals("")) {
				keywords= keyword.split(" ");
			}
			// Clears labels left from the good this recycled row showed before.
			holder.liner.removeAllViews();
			if (keywords  != null && keywords.length>0) {
				int count = keywords.length;
				LinearLayout lin = null;

				if (count>0) {
					if (keywords.length>2) {
						count=2;
					}
					listtext.clear();
					for (int i = 0; i < count; i++) {
						// A new horizontal line starts at every even index. With the count capped
						// at 2, only index 0 starts one, so both labels share a line.
						if (i%2==0) {
							lin = new LinearLayout(getActivity());
							lin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							lin.setOrientation(LinearLayout.HORIZONTAL);
							holder.liner.addView(lin);
						}
						keywordView = new TextView(getActivity());
						keywordView.setTextColor(0xffcb2d40);
						keywordView.setTextSize(15);
						keywordView.setId(i);
						keywordView.setText(keywords[i]);
						keywordView.setPadding(5, 10, 20, 10);
						// listtext collects the keyword views created for this row. The loop below
						// sets a listener on each of them, opening a search for its own text.
						listtext.add(keywordView);
						lin.addView(keywordView);
				}
					// Each label's listener captures its own TextView, so a tap searches for that
					// label's text.
					for (int i = 0; i < listtext.size(); i++) {
						final TextView t = listtext.get(i);
						t.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(getActivity(), SerchResultActivity.class);
								// The trimmed label text is passed to SerchResultActivity as the
								// "keyword" extra.
								intent.putExtra("keyword", t.getText().toString().trim());
								startActivity(intent);
							}
						});
					}
				}	
			}
			return convertView;
		}
		/*
		 * 上报商品的销量计数
		 */
		protected void addcount(String goods_id) {
			// The body is a form-style json= field holding a one-key object. For example, goods id
			// 42 gives json={"goods_id":"42"}. The callback ignores the response.
			String content = "json={\"goods_id\":\""+ goods_id + "\"}"; 
			HttpAsynTask1 task = new HttpAsynTask1(getActivity(), "",
					"", Constant.URL.URL_add_sell_count, content,
					new HttpCallback() {

						@Override
						public void process(String result, ProgressDialog pd) {
							
						}
			});
			task.execute();		
		}
		/**
		 * Views looked up once per inflated row and kept in the row's tag.
		 */
		class ViewHolder{
			ImageView goodimage;
			TextView goodname;
			LinearLayout liner;
			TextView zhengpin;
			TextView price;
			TextView tuijian;
			TextView tuijian1;
			TextView more;
		}
	}
	
	/**
	 * Rows of the category popup. The row at classPosition is marked with the check image and the accent
	 * colour.
	 */
	class ClassAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Zero until initCategory's response arrives, so a popup opened earlier lists nothing.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.classitem, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.selected = (ImageView) convertView.findViewById(R.id.selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.content.setText(data.get(position).name);
			if (classPosition==position) {
				holder.selected.setVisibility(View.VISIBLE);
				holder.content.setTextColor(0xffcb2d40);	
			}
			else{
				holder.selected.setVisibility(View.GONE);
				holder.content.setTextColor(Color.BLACK);
			}
			return convertView;
		}
		class ViewHolder{
			TextView content;
			ImageView selected;
		}
	}
	/**
	 * Rows of the sort popup. The row at sortPosition, the current sort order, is marked.
	 */
	class SortAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return sorts.size();
		}

		@Override
		public Object getItem(int position) {
			return sorts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.popitem, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.selected = (ImageView) convertView.findViewById(R.id.selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.content.setText(sorts.get(position));
			// The row matching sortPosition gets the check image and the accent colour; other rows
			// are reset to black because rows are reused.
			if (sortPosition==position) {
				holder.selected.setVisibility(View.VISIBLE);
				holder.content.setTextColor(0xffcb2d40);	
			}
			else{
				holder.selected.setVisibility(View.GONE);
				holder.content.setTextColor(Color.BLACK);
			}
			return convertView;
		}
		class ViewHolder{
			TextView content;
			ImageView selected;
		}
	}

	@Override
	public void onRefresh() {
		// Back to page 1 so the response replaces the list. The refresh indicator stops 1000 ms
		// after the response arrives.
		page=1;
		initData(1000);
	}

	@Override
	public void onLoadMore() {
		// The last response's paginated.more decides paging. A value of 1 moves to the next page;
		// anything else, or no response yet, just hides the footer.
		if (info!=null && info.paginated!=null && info.paginated.more==1) {
			// For example, after page 1 reports more as 1, page 2 is requested and its goods are
			// appended, with the footer hidden 3000 ms after the response.
			page=page+1;
			initData(3000);
		}
		else {
			listview.hideFooterView();
		}
	}

}
