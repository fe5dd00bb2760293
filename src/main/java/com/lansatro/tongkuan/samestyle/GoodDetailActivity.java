/*
 * Shows the details of one good and lets the user open its store pages or mark it as a favourite.
 * On creation it reads the good id from the launching intent and the user id from the "userinfo"
 * preferences, then posts them as JSON to the goods-page URL. The shared callback parses the
 * reply, sets the heart icon and is_collected, loads the image and name, and fills the grid from
 * websiteslist. Tapping a grid cell opens that site's link, and tapping the heart posts an add or
 * remove request that reads is_collected.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.Collection;
import com.lansatro.tongkuan.modle.GoodDetailInfo;
import com.lansatro.tongkuan.modle.XiHuanResult;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.ImageManager2;

import java.util.ArrayList;
import java.util.List;

public class GoodDetailActivity extends Activity {
	private int width;
	private int height;
	private ImageView gooddetail;
	private TextView title;
	/**
	 * Stays -1 until the detail reply arrives, then holds 0 or 1. Only 0 leads to an add request,
	 * so a heart tap while it is still -1 sends is_add 0.
	 */
	private int is_collected = -1;
	private WebsitesAdapter adapter;
	private List<GoodDetailInfo.Websites> websiteslist;
	private ImageView xihuan;
	private String goodid;
	private String userid;
	private Collection c;
	private SharedPreferences sp;
	/**
	 * Runs when the goods-page request finishes. The whole body sits in a try, so a reply that
	 * fails to parse is only logged and the screen stays empty.
	 */
	HttpCallback callback = new HttpCallback() {

		@Override
		public void process(String result,ProgressDialog pd) {
			try{
			Log.i("result", result);
			GoodDetailInfo info = new Gson().fromJson(result,
					new TypeToken<GoodDetailInfo>() {
					}.getType());
			// Only 0 counts as not collected. Any other value, such as 2, shows the collected icon
			// and sets the flag to 1.
			if(info.data.good.is_collected == 0){
				xihuan.setBackgroundResource(R.drawable.heart1);
				is_collected = 0;
			}else{
				xihuan.setBackgroundResource(R.drawable.xihuan);
				is_collected = 1;
			}
			
			// Must be set before the adapter is attached, because getCount and getView read this
			// list.
			websiteslist = info.data.websites;
			ImageManager2.from(getApplicationContext()).displayImage(gooddetail, info.data.good.image, -1);
			goodname.setText(info.data.good.name);
			adapter = new WebsitesAdapter();
			grid.setAdapter(adapter);
			}catch(Exception e){
				BFLog.e(e);
			}
		}
	};
	private TextView goodname;
	private GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so it runs first, even
		// before super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			this.setContentView(R.layout.gooddetail);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getWidth();
			gooddetail = (ImageView) findViewById(R.id.good);
			// Both sides of the image take the screen width, so a 1080-pixel-wide display shows it
			// at 1080 by 1080.
			ViewGroup.LayoutParams para = gooddetail.getLayoutParams();
			para.width = width;
			para.height = width;
			gooddetail.setLayoutParams(para);
			goodname = (TextView) findViewById(R.id.goodname);
			xihuan = (ImageView) findViewById(R.id.xihuan);
			grid = (GridView) findViewById(R.id.grid);
			title = (TextView) findViewById(R.id.title);
			title.setText("商品详情");
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Runs after the views are looked up, because the callback writes into goodname,
			// xihuan and grid.
			initdata();
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// The position indexes the same list the adapter shows, so each cell opens
						// its own link through any app that handles ACTION_VIEW.
						String action = websiteslist.get(position).web;
						Uri uri = Uri.parse(action);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
						BFLog.e(e);
					}
				}
			});
			xihuan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						c = new Collection();
						c.setUser_id(userid);
						c.setCategory("1");
						// A good id that is not numeric throws here, and the tap is only logged.
						c.setCategory_id(Integer.parseInt(goodid));
						// The local flag and the heart icon change only once the server reports
						// success.
						if (is_collected == 0) {
							c.setIs_add(1);		
						}else {
							c.setIs_add(0);
						}
						// not logged in: go to login instead of sending the request
						if (c.getUser_id().equals("-1")) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), LoginActivity.class);
							startActivity(intent);
							// Closing this screen means that after login the user does not come
							// back to it.
							finish();
						}else {
							List<Collection> list = new ArrayList<Collection>();
							list.add(c);
							// The single Collection is wrapped in a list inside Collections, so
							// the body serialises as an object with a "collections" array.
							Collections collect = new Collections();
							collect.collections = list;
							String content = new Gson().toJson(collect,new TypeToken<Collections>(){}.getType());
							HttpAsynTask1 task = new HttpAsynTask1(
									getApplicationContext(), "", "",
									Constant.URL.URL_getCollect, content,
									new HttpCallback() {

										@Override
										public void process(String result,ProgressDialog pd) {
											Log.i("result++++",result);
											XiHuanResult info = new Gson().fromJson(result,new TypeToken<XiHuanResult>(){}.getType());
											if (info.status.succeed == 1) {
												// Copies the value just sent, so the next tap sends
												// the opposite request.
												is_collected = c.getIs_add();
												if (c.getIs_add()==0) {
													Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
													xihuan.setBackgroundResource(R.drawable.heart1);
													
												}else {
													Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
													xihuan.setBackgroundResource(R.drawable.xihuan);
												}
											}
										}
									});
							task.execute();
						}
					}catch (Exception e) {
						BFLog.e(e);
					}
				}
			});
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/**
	 * Builds and sends the goods-page request. The reply goes to callback on completion.
	 */
	private void initdata() {
		try {
			Goodinfos g = new Goodinfos();
			goodid = getIntent().getStringExtra("good_id");
			g.goods_id = Integer.parseInt(goodid);
			SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
			userid =sharedPreferences.getString("user_id", "-1");
			// When the user is not logged in, user_id keeps its int default of 0 in the JSON.
			if (!userid.equals("")&&!userid.equals("-1")) {
				g.user_id = Integer.parseInt(userid);
			}
			String content = new Gson().toJson(g, new TypeToken<Goodinfos>() {
			}.getType());
			HttpAsynTask1 task = new HttpAsynTask1(getApplicationContext(), "",
					"", Constant.URL.URL_getGoods_page, content, callback);
			task.execute();
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/**
	 * Shows one cell per entry in websiteslist, with its image, price and source.
	 */
	class WebsitesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return websiteslist.size();
		}

		@Override
		public Object getItem(int position) {
			return websiteslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder = null;
				// A recycled view reuses the holder stored in its tag, so findViewById runs only
				// when a cell is first inflated.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.website, null);
					holder.good = (ImageView) convertView
							.findViewById(R.id.good);
					holder.price = (TextView) convertView
							.findViewById(R.id.price);
					holder.fromimage = (ImageView) convertView.findViewById(R.id.fromlogo);
					holder.from = (TextView) convertView.findViewById(R.id.from);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				ImageManager2.from(getApplicationContext()).displayImage(
						holder.good, websiteslist.get(position).image, -1);
				holder.price.setText("￥" + websiteslist.get(position).price);
				holder.from.setText(websiteslist.get(position).from);
				// Compares the shown source text with one fixed label. Any other source, including
				// an empty one, gets the second logo.
				if (holder.from.getText().equals("天猫")) {
					holder.fromimage.setImageResource(R.drawable.tianmao);
				}else {
					holder.fromimage.setImageResource(R.drawable.jd);
				}

				// If anything above throws, the exception is swallowed and the possibly unfilled
				// convertView is returned below.
				return convertView;
			} catch (Exception e) {

			}
			return convertView;
		}

		class ViewHolder {
			ImageView good;
			TextView price;
			TextView from;
			ImageView fromimage;

		}

	}
	/**
	 * Request body for the goods page. Gson writes the field names as the JSON keys goods_id and
	 * user_id.
	 */
	class Goodinfos{
		int goods_id;
		int user_id;
		
	}
	/**
	 * Wrapper whose field name becomes the "collections" key in the collect request.
	 */
	class Collections{
		List<Collection> collections;
	}
}
