/*
 * Shows goods search results for a keyword passed in by intent, and lets the user search again,
 * sort and filter by category, with pull-to-refresh and paged loading. A search, sort, category
 * pick, refresh or "more" tap sets the shared fields page, sortid and cid, and then calls
 * initData. initData posts a JSON query built from those fields and the search box text. On reply
 * it rebuilds the category list, replaces or extends the goods list, and refreshes the list
 * adapter. DiscoverAdapter draws each goods row with up to three buy buttons that carry shop links
 * in their tags. SortAdapter and ClassAdapter fill the two dropdown popups and mark the row at
 * sortPosition or classPosition. Searches are also saved as a keyword history in preferences.
 */
package com.lansatro.tongkuan.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.BFActivity;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modles.Category;
import com.lansatro.tongkuan.modles.DiscoverInfo;
import com.lansatro.tongkuan.modles.DiscoverResultInfo;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.TestRefresh;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the TestRefresh listener, so the list's pull-down and load-more callbacks
 * arrive in onRefresh and onLoadMore. All request state lives in fields shared by the click
 * listeners, popups, adapters and reply callback.
 */
public class SerchResultActivity extends BFActivity implements TestRefresh.ITestRefreshListener {

	
	private TextView classtext;
	private RelativeLayout fenleiRelativeLayout;
	private EditText content;
	private RelativeLayout sortrelative;
	private TestRefresh listview;
	private DiscoverAdapter adapter;
	private SortAdapter sortadapter;
	private TextView paixu;
	/**
	 * Latest parsed search reply, replaced on each reply. onLoadMore reads its paging flag, and it
	 * stays null until the first reply is parsed.
	 */
	private DiscoverResultInfo info;
	ListView listview1;
	/**
	 * Keyword from the starting intent, used only to fill the search box. Later requests read the
	 * box text, not this field.
	 */
	private String keyword;
	private Handler handler;
	private PopupWindow pop;
	private ProgressBar pro;
        private ImageView sousuo;
        /**
         * No-results view, which initData shows when a reply leaves the goods list empty.
         */
        private LinearLayout llIsExist;
	private Category category;
	DisplayImageOptions options;
	private View view;
	/**
	 * Goods shown by DiscoverAdapter. A page-1 reply clears it, and every reply's goods are
	 * appended in reply order.
	 */
	private List<DiscoverResultInfo.Goods> list = new ArrayList<DiscoverResultInfo.Goods>();
	/**
	 * Sort labels in order. A label's index is also the sort code sent as sortid, so reordering
	 * them changes what is requested.
	 */
	private List<String> sorts = new ArrayList<String>();
	private PopupWindow popwindow;
	/**
	 * Index of the chosen sort. It starts at 0 to match the initial sortid "0".
	 */
	private int sortPosition = 0;
	/**
	 * Index in data of the chosen category, where 0 is the 全部分类 entry. It is an index, not an id,
	 * so after a newer reply replaces data it marks whatever entry sits at that index.
	 */
	private int classPosition = 0;
	private ListView class1;
	private ClassAdapter classadapter;
	private ListView class2;
	private String sortid = "0";
	/**
	 * The "userinfo" preferences, read for the user_id sent with each request.
	 */
	private SharedPreferences sp;
	/**
	 * Categories for the category popup. Each parsed search reply replaces this list with its own
	 * cats plus a leading 全部分类 entry.
	 */
	private List<DiscoverResultInfo.Cats> data = new ArrayList<DiscoverResultInfo.Cats>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serchresult);
		
		pro=(ProgressBar) findViewById(R.id.progressBar);	
		// Keeps the soft keyboard hidden when the screen opens, even though the search box is
		// filled from the intent.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 sousuo= (ImageView) findViewById(R.id.sousuo);	
		 classtext=(TextView) findViewById(R.id.classtext);	
	keyword=	getIntent().getStringExtra("keyword");
	content=(EditText) findViewById(R.id.content);
	llIsExist=(LinearLayout) findViewById(R.id.ll_isExist);
	content.setText(keyword);
		// Created in onCreate on the main thread; initData posts delayed calls through it to stop
		// the list's refresh indicators.
		handler = new Handler();
		sp=getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		paixu=(TextView) findViewById(R.id.sort);
		listview = (TestRefresh) findViewById(R.id.listview);		
		adapter = new DiscoverAdapter();
		// The activity registers as the refresh listener and attaches the goods adapter before the
		// first request, so the first reply has a list and adapter to fill.
		listview.setTestRefreshListener(this);
		listview.setAdapter(adapter);
		// Indexes 0, 1 and 2 of these labels become the sortid values "0", "1" and "2".
		sorts.add("按上架时间");
		sorts.add("按收藏数");
		sorts.add("按订购数");
		sortrelative=(RelativeLayout) findViewById(R.id.sortrelative);
		fenleiRelativeLayout=(RelativeLayout) findViewById(R.id.fenleilative);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Tapping the box wipes it, so the keyword shown is lost. Any later search, sort, category
		// change or refresh sends whatever text is in the box then.
		content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content.setText("");
			}
		});
		sousuo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	                   
			  // Only a wholly empty box is refused with a toast. Otherwise the box is set to its
			  // trimmed text, which is then saved and sent.
			  if(content.getText().toString().equals("")){
			      Toast.makeText(getApplicationContext(),"请填写关键词搜索", Toast.LENGTH_SHORT).show();
			      
			  }else{
				  content.setText(content.getText().toString().trim());
				  SharedPreferences history=getSharedPreferences("searchinfo",Context.MODE_PRIVATE);
				  
				  // search history: comma-separated, most recent keyword first
				  Editor editor=history.edit();
				  // The default "null" means no history is saved yet, so the first keyword b is
				  // stored as "b,". The stored value and the keyword are padded with commas so
				  // only whole entries match; "b" does not match inside "ab,". With "a,b,c," and
				  // keyword b, ",a,b,c," becomes ",a,c," and then "a,c,", and the result is
				  // "b,a,c,". A new keyword c with "a,b," gives "c,a,b,".
				  if(history.getString("info","null").equals("null")){
					  editor.putString("info",content.getText().toString().trim()+",");
				  }else if((","+history.getString("info",null)).contains(","+content.getText().toString().trim()+",")){
					  editor.putString("info",content.getText().toString().trim()+","+(","+history.getString("info",null)).replace(","+content.getText().toString().trim()+",", ",").substring(1));
				  }
				  else{editor.putString("info",content.getText().toString().trim()+","+history.getString("info",null));}				  
				  // commit writes the history synchronously, before the search request is started
				  // below.
				  editor.commit();
				  // The 1000 ms value only delays hiding the refresh footer and indicator; the
				  // request itself starts at once. A new search starts again at page 1.
				  page=1;
				  initData(1000);						        
										      
						    }
						
					   }
		});
		// Both header buttons toggle a popup anchored below sortrelative; a second tap closes the
		// open popup.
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
		// First request on open: page 1, sort "0", category "0", the intent keyword taken from the
		// box, and no delay before the indicators are reset.
		initData(0);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen with the tapped goods' goods_id.
				Intent intent  = new Intent();
				intent.setClass(SerchResultActivity.this, GoodDetailActivity.class);
				// The list view's positions run one ahead of the indexes in list, so position 1
				// opens list.get(0); the header (0) and footer rows are never an item.
				if (position < 1 || position > list.size()) return;
				intent.putExtra("good_id", list.get(position-1).goods_id);
				startActivity(intent);

			}
			
		});

	}

    /**
     * Requests the category endpoint. For any non-null reply it puts a 全部分类 entry with id "0" at
     * the front of data; the reply text itself is not parsed.
     */
    private void initCategory(){
        HttpAsynTask task=new HttpAsynTask(getApplicationContext(), "", "", Constant.URL.URL_Get_Category, "", new HttpCallback() {
            @Override
            public void process(String result, ProgressDialog pd) {
                if (result != null) {
                    DiscoverResultInfo.Cats d = new DiscoverResultInfo.Cats();
                    d.name = "全部分类";
                    d.id = "0";
                    data.add(0, d);
                }


            }
        });
      task.execute();

    }
	/**
	 * Builds the category popup once, on the first call, with ClassAdapter over data. On later
	 * calls it only refreshes the adapter, so the rows follow whatever list data holds now, and
	 * then opens or closes the popup.
	 */
	protected void showClassPop() {
		
		if (popwindow == null) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popclass, null);
			class1 = (ListView) view.findViewById(R.id.listview1);
			class2 = (ListView) view.findViewById(R.id.listview2);
			popwindow = new PopupWindow(view);
			popwindow.setOutsideTouchable(true);
			popwindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			popwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that the outside-touchable setting takes effect and
			// a tap outside the popup closes it.
			popwindow.setBackgroundDrawable(new BitmapDrawable());
			popwindow.setFocusable(true);
			classadapter = new ClassAdapter();
			class1.setAdapter(classadapter);
		}else {
			classadapter.notifyDataSetChanged();
		}
			// The same call opens a closed popup and closes an open one.
			if (popwindow.isShowing()) {
				popwindow.dismiss();
			} else {
				popwindow.showAsDropDown(sortrelative, 20, 0);
			}
			
			popwindow.update();
			// The row listener is set again on every call; each instance does the same work.
			class1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Row 0 sends cid "0" for all categories, and any other row sends that
					// category's id. Each pick restarts at page 1 with the current sort and box
					// text.
					classPosition = position;
					if(classPosition==0){cid="0";}else{
					cid = data.get(position).id;}
					page=1;
					initData(0);
					classtext.setText(data.get(position).name);
					popwindow.dismiss();
				}
			});
			
	}
	/**
	 * Opens or closes the sort popup. The argument type is not read.
	 */
	protected void showPopWindow(final int type) {
		// The sort popup and its adapter are built on the first call only. Later calls refresh the
		// adapter so the check mark follows sortPosition.
		if (pop == null) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popsort, null);
			listview1 = (ListView) view.findViewById(R.id.listview);
			sortadapter = new SortAdapter();
			listview1.setAdapter(sortadapter);
			pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	    	pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			listview1.requestFocus();
		}else {
			sortadapter.notifyDataSetChanged();
		}
			// The row listener is set again on every call; each instance does the same work.
			listview1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					sortPosition = position;
					// Index and sort code are the same number. Picking 按收藏数 at index 1 sends sort
					// "1".
					sortid = position+"";
					// Refreshed before closing, so the check mark and red text move to the picked
					// row the next time the popup opens.
					sortadapter.notifyDataSetChanged();
					paixu.setText(sorts.get(position));
					// The popup closes before the request starts; a new sort starts again at page 1.
					pop.dismiss();
					page=1;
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
	 * Page sent with the next request. Every new query resets it to 1, and only onLoadMore raises
	 * it.
	 */
	private int page = 1;
	/**
	 * Category id sent as cat_id. "0" stands for all categories and matches the 全部分类 entry.
	 */
	String cid = "0";
	/**
	 * Sends one search request built from the shared fields and applies its reply. time is the
	 * delay in milliseconds before the footer is hidden and the refresh stops. Callers pass 0 for
	 * the first load, filter changes and the more button, 1000 for a search, 2000 for pull refresh
	 * and 3000 for load more.
	 */
	private void initData(final int time) {
		try{
			DiscoverInfo discover = new DiscoverInfo();
			discover.pagination = new DiscoverInfo.Pagination();
			discover.pagination.page = page+"";
			// Page size is fixed at ten goods per request.
			discover.pagination.count = "10";
			discover.sort = sortid;
			// Sends uid "0" when no user_id is stored.
			discover.uid = sp.getString("user_id", "0");
			discover.cat_id = cid;
			// The keyword is read from the box at send time. A sort or category change therefore
			// sends any text typed since the last search, even if it was never searched.
			discover.keyword = content.getText().toString();
                                Gson gson = new Gson();
                                // The query object is serialised with Gson and sent as the request
                                // body.
                                String body = gson.toJson(discover,new TypeToken<DiscoverInfo>(){}.getType());
                                HttpAsynTask1 task=new HttpAsynTask1(getApplicationContext(), "", "", Constant.URL.URL_Search_Good, body, new HttpCallback() {
				
				@Override
				public void process(String result, ProgressDialog pd) {
					try{
						// A null reply skips the parsing and the delayed indicator reset; only the
						// adapter refresh and the dialog cancel below run.
						if (result!=null) {
							info = new Gson().fromJson(result, new TypeToken<DiscoverResultInfo>(){}.getType());
                                                        // Categories come from each search reply, not from a
                                                        // separate request. The 全部分类 entry is put at index
                                                        // 0, so the popup's first row always means cid "0".
                                                        // If the reply has no cats list, the add throws, and
                                                        // the catch below handles it before any goods
                                                        // change.
                                                        data = info.data.cats;
                                                        DiscoverResultInfo.Cats d  = new DiscoverResultInfo.Cats();
                                                        d.id = "0";
                                                        d.name = "全部分类";
                                                        data.add(0,d);
							List<DiscoverResultInfo.Goods> goods = info.data.goods;							
							// Page 1 clears the list even when goods is empty. A new search with
							// zero hits empties the list, both sizes are then 0, and the
							// no-results view shows. A null goods list throws at the size check
							// instead and goes to the catch.
							if (goods!=null&&page==1) {
								list.clear();								
							}
							// A search that leaves the list empty shows the no-results view. The
							// progress bar is hidden only when there are results.
							if(goods.size()==0&&list.size()==0){
						       llIsExist.setVisibility(View.VISIBLE);
						      
							}else{
					         llIsExist.setVisibility(View.GONE);
					         pro.setVisibility(View.GONE);
							}
							// New goods are appended after the existing rows, so page 2 rows
							// follow page 1.
							for (int i = 0; i < goods.size(); i++) {
								list.add(goods.get(i));
							}
							// Resets the footer and refresh indicators after the caller's delay;
							// time 0 resets them on the next message loop pass.
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									listview.hideFooterView();
									listview.stopRefresh();
								}
							}, time);
						}
						// Runs for every reply that threw nothing, including a null reply, so the
						// list redraws from list.
						adapter.notifyDataSetChanged();
					}catch(Exception e) {
						// On any exception the indicators are reset at once, with no delay, and
						// the list is not refreshed.
						BFLog.e(e);
						listview.hideFooterView();
						listview.stopRefresh();
					}
					// Cancels the task's progress dialog when it passes one.
					if (pd!=null) {
						pd.cancel();
					}
				}
			});
		task.execute();
		}catch(Exception e) {
			BFLog.e(e);
		}
	}
	/**
	 * Draws each goods row from list. Rows are recycled through a ViewHolder, so getView sets
	 * every per-row part on each call, and a value left unset would show the previous goods' data.
	 */
	class DiscoverAdapter extends BaseAdapter{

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
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView==null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.faxianitem, null);
				holder = new ViewHolder();
				holder.goodimage = (ImageView) convertView.findViewById(R.id.goodimage);
				holder.goodname = (TextView) convertView.findViewById(R.id.goodname);
				holder.liner= (LinearLayout) convertView.findViewById(R.id.liner);
				holder.zhengpin = (TextView) convertView.findViewById(R.id.zhengpin);
				holder.tuijian = (TextView) convertView.findViewById(R.id.tuijian);
				holder.tuijian1 = (TextView) convertView.findViewById(R.id.tuijian1);
				holder.more = (TextView) convertView.findViewById(R.id.more);
                                holder.price = (TextView) convertView.findViewById(R.id.tv_FaXianItem_Price);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The more button reloads from page 1 with the current filters.
			holder.more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					page=1;
					initData(0);
				}
			});
			// Loads the goods image from its URL into the recycled ImageView, using Universal
			// Image Loader with options.
			ImageLoader.getInstance().displayImage(list.get(position).image, holder.goodimage, options);
			holder.goodname.setText(list.get(position).name);
			// A null website list is treated as size 0 by the switch below.
			List<DiscoverResultInfo.Website> website = list.get(position).website;
   
			// A recycled row may still show the buttons, links and price of the goods it held
			// before, so they are hidden and cleared first.
			holder.zhengpin.setVisibility(View.GONE);
			holder.tuijian.setVisibility(View.GONE);
			holder.tuijian1.setVisibility(View.GONE);
			holder.price.setVisibility(View.GONE);
			holder.zhengpin.setTag(null);
			holder.tuijian.setTag(null);
			holder.tuijian1.setTag(null);
			// tuijian's background is reset because case 2 changes it to bigbg, and a recycled row
			// would otherwise keep that.
			holder.tuijian.setBackgroundResource(R.color.themtextcolor);
			// buttons hold the shop link as tag; "real" == "1" marks a genuine-goods shop
			switch(website==null?0:website.size()){
			
			// A null or empty website list, or one with more than three shops, matches no case, so
			// every button and the price stay hidden with no tag. With one shop, tuijian carries
			// its link. The price shows only when website[0].price is non-null, and no other case
			// shows a price.
			case 1:
				holder.zhengpin.setVisibility(View.GONE);
				holder.tuijian.setVisibility(View.VISIBLE);
				holder.tuijian1.setVisibility(View.GONE);
                                holder.price.setVisibility(View.GONE);
                                if(list.get(position).website.get(0).price!=null){
                                 holder.price.setVisibility(View.VISIBLE);
				holder.price.setText("¥"+list.get(position).website.get(0).price.toString().trim());}
				
				// The link is marked 购买【正品】 only when web is non-empty and real is "1". Otherwise
				// the label is plain 购买 and the tag holds web as it is, even when web is null or
				// empty.
				if (list.get(position).website.get(0).web !=null&& !list.get(position).website.get(0).web.equals("")&&list.get(position).website.get(0).real !=null&& list.get(position).website.get(0).real.equals("1")) {
					holder.tuijian.setText("购买【正品】");
					holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
				} else {
					holder.tuijian.setText("购买");
					holder.tuijian.setTag(list.get(position).website.get(0).web);
				}
				

				break;
			// With two shops, genuine links come first. If website[0].real is "0" and
			// website[1].real is "1", tuijian gets website[1].web labelled 购买【正品】 and tuijian1
			// gets website[0].web labelled 购买.
			case 2:
				holder.zhengpin.setVisibility(View.GONE);
				holder.tuijian.setVisibility(View.VISIBLE);
				holder.tuijian1.setVisibility(View.VISIBLE);
				holder.tuijian.setBackgroundResource(R.drawable.bigbg);
				holder.tuijian1.setBackgroundResource(R.drawable.bigbg);
				// Both shops genuine: each button keeps its own shop in list order.
				if (list.get(position).website.get(0).web !=null&& !list.get(position).website.get(0).web.equals("")&&list.get(position).website.get(0).real !=null&& list.get(position).website.get(0).real.equals("1")&&list.get(position).website.get(1).web !=null&& !list.get(position).website.get(1).web.equals("")&&list.get(position).website.get(1).real !=null&& list.get(position).website.get(1).real.equals("1")) {
					holder.tuijian.setText("购买【正品】");
					holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian1.setText("购买【正品】");
					holder.tuijian1.setTag(list.get(position).website.get(1).web.toString());
				}else{
					// The nested checks cover each mix of real values where every web is
					// non-empty; any other value leaves the buttons with no link.
					if (list.get(position).website.get(0).web !=null&&list.get(position).website.get(0).real !=null&& !list.get(position).website.get(0).web.equals("")&& list.get(position).website.get(0).real.equals("1")&&list.get(position).website.get(1).web !=null&&list.get(position).website.get(1).real !=null&& !list.get(position).website.get(1).web.equals("")&& list.get(position).website.get(1).real.equals("0")) {
						holder.tuijian.setText("购买【正品】");
						holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
						holder.tuijian1.setText("购买");
						holder.tuijian1.setTag(list.get(position).website.get(1).web.toString());
				}else{
					if (list.get(position).website.get(0).web !=null&&list.get(position).website.get(0).real !=null&& !list.get(position).website.get(0).web.equals("")&& list.get(position).website.get(0).real.equals("0")&&list.get(position).website.get(1).web !=null&&list.get(position).website.get(1).real !=null&& !list.get(position).website.get(1).web.equals("")&& list.get(position).website.get(1).real.equals("1")) {
						holder.tuijian.setText("购买【正品】");
						holder.tuijian.setTag(list.get(position).website.get(1).web.toString());
						holder.tuijian1.setText("购买");
						holder.tuijian1.setTag(list.get(position).website.get(0).web.toString());
				}else{
					if (list.get(position).website.get(0).web !=null&&list.get(position).website.get(0).real !=null&& !list.get(position).website.get(0).web.equals("")&& list.get(position).website.get(0).real.equals("0")&&list.get(position).website.get(1).web !=null&&list.get(position).website.get(1).real !=null&& !list.get(position).website.get(1).web.equals("")&& list.get(position).website.get(1).real.equals("0")) {
						holder.tuijian.setText("购买");
						holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
						holder.tuijian1.setText("购买");
						holder.tuijian1.setTag(list.get(position).website.get(1).web.toString());
					}}}

				}
				
				break;
			// With three shops, the links with real "1" go first in list order, then the ones with
			// "0" in list order. They fill zhengpin, tuijian and tuijian1, and each label follows
			// its own link. For real values 0, 0 and 1, zhengpin gets website[2] labelled 购买【正品】,
			// tuijian gets website[0] and tuijian1 gets website[1], both labelled 购买.
			case 3:
				holder.zhengpin.setVisibility(View.VISIBLE);
				holder.tuijian.setVisibility(View.VISIBLE);
				holder.tuijian1.setVisibility(View.VISIBLE);
				// Only tuijian1's background changes here; tuijian keeps the color reset above.
				holder.tuijian1.setBackgroundResource(R.drawable.bigbg);
				// Each of the eight branches is one mix of real values, each needing every web to
				// be non-empty; a single empty web leaves all three buttons with no link.
				if (list.get(position).website.get(0).web !=null&&list.get(position).website.get(0).real !=null&& !list.get(position).website.get(0).web.equals("")&& list.get(position).website.get(0).real.equals("1")&&list.get(position).website.get(1).web !=null&&list.get(position).website.get(1).real !=null&& !list.get(position).website.get(1).web.equals("")&& list.get(position).website.get(1).real.equals("1")&&list.get(position).website.get(2).web !=null&&list.get(position).website.get(2).real !=null&& !list.get(position).website.get(2).web.equals("")&& list.get(position).website.get(2).real.equals("1")) {
					holder.zhengpin.setText("购买【正品】");
					holder.zhengpin.setTag(list.get(position).website.get(0).web.toString());
					holder.tuijian.setText("购买【正品】");
					holder.tuijian.setTag(list.get(position).website.get(1).web.toString());
					holder.tuijian1.setText("购买【正品】");
					holder.tuijian1.setTag(list.get(position).website.get(2).web.toString());
				}else{
					if (list.get(position).website.get(0).web !=null&&list.get(position).website.get(0).real !=null&& !list.get(position).website.get(0).web.equals("")&& list.get(position).website.get(0).real.equals("1")&&list.get(position).website.get(1).web !=null&&list.get(position).website.get(1).real !=null&& !list.get(position).website.get(1).web.equals("")&& list.get(position).website.get(1).real.equals("1")&&list.get(position).website.get(2).web !=null&&list.get(position).website.get(2).real !=null&& !list.get(position).website.get(2).web.equals("")&& list.get(position).website.get(2).real.equals("0")) {
						holder.zhengpin.setText("购买【正品】");
						holder.zhengpin.setTag(list.get(position).website.get(0).web.toString());
						holder.tuijian.setText("购买【正品】");
						holder.tuijian.setTag(list.get(position).website.get(1).web.toString());
						holder.tuijian1.setText("购买");
						holder.tuijian1.setTag(list.get(position).website.get(2).web.toString());
					}else{
						if (list.get(position).website.get(0).web !=null&&list.get(position).website.get(0).real !=null&& !list.get(position).website.get(0).web.equals("")&& list.get(position).website.get(0).real.equals("1")&&list.get(position).website.get(1).web !=null&&list.get(position).website.get(1).real !=null&& !list.get(position).website.get(1).web.equals("")&& list.get(position).website.get(1).real.equals("0")&&list.get(position).website.get(2).web !=null&&list.get(position).website.get(2).real !=null&& !list.get(position).website.get(2).web.equals("")&& list.get(position).website.get(2).real.equals("1")) {
							holder.zhengpin.setText("购买【正品】");
							holder.zhengpin.setTag(list.get(position).website.get(0).web.toString());
							holder.tuijian.setText("购买【正品】");
							holder.tuijian.setTag(list.get(position).website.get(2).web.toString());
							holder.tuijian1.setText("购买");
							holder.tuijian1.setTag(list.get(position).website.get(1).web.toString());
						}else{
							if (list.get(position).website.get(0).web !=null&&list.get(position).website.get(0).real !=null&& !list.get(position).website.get(0).web.equals("")&& list.get(position).website.get(0).real.equals("0")&&list.get(position).website.get(1).web !=null&&list.get(position).website.get(1).real !=null&& !list.get(position).website.get(1).web.equals("")&& list.get(position).website.get(1).real.equals("1")&&list.get(position).website.get(2).web !=null&&list.get(position).website.get(2).real !=null&& !list.get(position).website.get(2).web.equals("")&& list.get(position).website.get(2).real.equals("1")) {
								holder.zhengpin.setText("购买【正品】");
								holder.zhengpin.setTag(list.get(position).website.get(1).web.toString());
								holder.tuijian.setText("购买【正品】");
								holder.tuijian.setTag(list.get(position).website.get(2).web.toString());
								holder.tuijian1.setText("购买");
								holder.tuijian1.setTag(list.get(position).website.get(0).web.toString());
							}else{
								if (list.get(position).website.get(0).web !=null&&list.get(position).website.get(0).real !=null&& !list.get(position).website.get(0).web.equals("")&& list.get(position).website.get(0).real.equals("1")&&list.get(position).website.get(1).web !=null&&list.get(position).website.get(1).real !=null&& !list.get(position).website.get(1).web.equals("")&& list.get(position).website.get(1).real.equals("0")&&list.get(position).website.get(2).web !=null&&list.get(position).website.get(2).real !=null&& !list.get(position).website.get(2).web.equals("")&& list.get(position).website.get(2).real.equals("0")) {
									holder.zhengpin.setText("购买【正品】");
									holder.zhengpin.setTag(list.get(position).website.get(0).web.toString());
									holder.tuijian.setText("购买");
									holder.tuijian.setTag(list.get(position).website.get(1).web.toString());
									holder.tuijian1.setText("购买");
									holder.tuijian1.setTag(list.get(position).website.get(2).web.toString());
								}else{
									
									if (list.get(position).website.get(0).web !=null&&list.get(position).website.get(0).real !=null&& !list.get(position).website.get(0).web.equals("")&& list.get(position).website.get(0).real.equals("0")&&list.get(position).website.get(1).web !=null&&list.get(position).website.get(1).real !=null&& !list.get(position).website.get(1).web.equals("")&& list.get(position).website.get(1).real.equals("1")&&list.get(position).website.get(2).web !=null&&list.get(position).website.get(2).real !=null&& !list.get(position).website.get(2).web.equals("")&& list.get(position).website.get(2).real.equals("0")) {
										holder.zhengpin.setText("购买【正品】");
										holder.zhengpin.setTag(list.get(position).website.get(1).web.toString());
										holder.tuijian.setText("购买");
										holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
										holder.tuijian1.setText("购买");
										holder.tuijian1.setTag(list.get(position).website.get(2).web.toString());
									}else{
										if (list.get(position).website.get(0).web !=null&&list.get(position).website.get(0).real !=null&& !list.get(position).website.get(0).web.equals("")&& list.get(position).website.get(0).real.equals("0")&&list.get(position).website.get(1).web !=null&&list.get(position).website.get(1).real !=null&& !list.get(position).website.get(1).web.equals("")&& list.get(position).website.get(1).real.equals("0")&&list.get(position).website.get(2).web !=null&&list.get(position).website.get(2).real !=null&& !list.get(position).website.get(2).web.equals("")&& list.get(position).website.get(2).real.equals("1")) {
											holder.zhengpin.setText("购买【正品】");
											holder.zhengpin.setTag(list.get(position).website.get(2).web.toString());
											holder.tuijian.setText("购买");
											holder.tuijian.setTag(list.get(position).website.get(0).web.toString());
											holder.tuijian1.setText("购买");
											holder.tuijian1.setTag(list.get(position).website.get(1).web.toString());
										}else{
											// All three shops not genuine: the list order is kept
											// and every label is 购买.
											if (list.get(position).website.get(0).web !=null&&list.get(position).website.get(0).real !=null&& !list.get(position).website.get(0).web.equals("")&& list.get(position).website.get(0).real.equals("0")&&list.get(position).website.get(1).web !=null&&list.get(position).website.get(1).real !=null&& !list.get(position).website.get(1).web.equals("")&& list.get(position).website.get(1).real.equals("0")&&list.get(position).website.get(2).web !=null&&list.get(position).website.get(2).real !=null&& !list.get(position).website.get(2).web.equals("")&& list.get(position).website.get(2).real.equals("0")) {
												holder.zhengpin.setText("购买");
												holder.zhengpin.setTag(list.get(position).website.get(0).web.toString());
												holder.tuijian.setText("购买");
												holder.tuijian.setTag(list.get(position).website.get(1).web.toString());
												holder.tuijian1.setText("购买");
												holder.tuijian1.setTag(list.get(position).website.get(2).web.toString());
											}
										}
										
									}
									
								}
								
							}
						
						}
					
					}
				
				}
			
				break;
			}
		
			// The listeners read the tag when the button is tapped, so they follow the link the
			// switch above stored on this holder, or none.
			holder.zhengpin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), GoodAdressActivity.class);
					// The tag is read when the button is tapped. If no branch stored a link it is
					// null, and the "action" extra is null.
					intent.putExtra("action", (String)holder.zhengpin.getTag());
					startActivity(intent);
					
				}
			});
			
			holder.tuijian.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), GoodAdressActivity.class);
					intent.putExtra("action", (String)holder.tuijian.getTag());
					startActivity(intent);
					
				}
			});
			holder.tuijian1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), GoodAdressActivity.class);
					intent.putExtra("action", (String)holder.tuijian1.getTag());
					startActivity(intent);
					
				}
			});
			// This local shadows the activity's keyword field; it holds the goods row's own
			// keyword string, not the search text.
			String keyword = list.get(position).keyword;
			String[] keywords = null;
			// An empty keyword string gives no tag views, and liner is still cleared below.
			if (!keyword.equals("")) {
				keywords = keyword.split(" ");
			}
			// Clears the tags a recycled row drew for its previous goods before new ones are
			// added.
			holder.liner.removeAllViews();
			if (keywords!=null&&keywords.length>0) {
				int count = keywords.length;
				if (count>0) {
					LinearLayout lin = null;
					// at most two keyword tags, one row per two tags
					for (int i = 0; i < 2 && i < count; i++) {
						// i stays below 2, so only i = 0 starts a row and both tags share one row.
						// For "a b c" the row shows a and b, and c is dropped.
						if (i%2==0) {
							lin = new LinearLayout(getApplicationContext());
							lin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							lin.setOrientation(LinearLayout.HORIZONTAL);
							holder.liner.addView(lin);
						}
						TextView t = new TextView(getApplicationContext());
						// The same red marks the selected row in the two popups.
						t.setTextColor(Color.rgb(203, 45, 64));
						t.setTextSize(15);
						t.setId(i);
						t.setText(keywords[i]);
						t.setPadding(20, 10, 20, 10);
						lin.addView(t);
					}
					return convertView;
				}
			}
			return convertView;
		}
		class ViewHolder{
			ImageView goodimage;
			TextView goodname;
			TextView zhengpin;
			TextView  price;
			LinearLayout liner;
			TextView tuijian;
			TextView tuijian1;
			TextView more;
		}
		
	}

	@Override
	public void onRefresh() {
		page = 1;
		initData(2000);
	}

	@Override
	public void onLoadMore() {
		// Uses the paging flag from the most recent response; more==1 asks for the next page, and
		// any other value, or no response yet, only hides the footer.
		if (info!=null&&info.paginated!=null&&info.paginated.more==1) {
			page++;
			initData(3000);
		}else{
			listview.hideFooterView();
		}
	}

	/**
	 * Lists the three sort choices; the row at index sortPosition is shown selected in red with its check
	 * mark.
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
			// Rows are recycled, so the text and mark state are set on every call.
			ViewHolder holder;
			if (convertView==null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popitem, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.selected = (ImageView) convertView.findViewById(R.id.selected);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.content.setText(sorts.get(position));
			// sortPosition holds the index of the chosen sort; the same index is sent as sortid.
			if (sortPosition==position) {
				holder.selected.setVisibility(View.VISIBLE);
				holder.content.setTextColor(Color.rgb(203, 45, 64));
			}else{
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
	 * Lists the categories in data, with the row at index classPosition shown selected. Index 0 is the
	 * "全部分类" entry that every response puts back.
	 */
	class ClassAdapter extends BaseAdapter{

		@Override
		public int getCount() {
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
			ViewHolder holder;
			// Rows are recycled, so the name and selection state are set on every call.
			if (convertView==null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.classitem, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.selected = (ImageView) convertView.findViewById(R.id.selected);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads data at draw time, so after a reply replaces data the rows show the new list
			// once the adapter is refreshed.
			holder.content.setText(data.get(position).name);
			// Rows are marked by index, so the mark stays on position classPosition even if the
			// category at that index changed in the latest reply.
			if (classPosition==position) {
				holder.selected.setVisibility(View.VISIBLE);
				holder.content.setTextColor(Color.rgb(203, 45, 64));
			}else{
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

}
