/*
 * Shows one video's detail screen: its picture and description, the goods linked to the video in a
 * grid, and its replies in a list, with a popup for posting a new reply. onCreate reads the video
 * id, picture URL and description from the Intent and the user id from the "userinfo" preferences,
 * wires the clicks, then starts two independent requests: the reply list and the goods list. Each
 * callback parses the JSON answer with Gson into the shared fields list or pllist, builds a fresh
 * adapter that reads that field directly, and resizes the view to fit its rows. Posting a reply
 * goes through postReplyCallback, which reloads the reply list.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.LiuYanInfo;
import com.lansatro.tongkuan.modle.PlContainerList;
import com.lansatro.tongkuan.modle.PlGson;
import com.lansatro.tongkuan.modle.PlInfo;
import com.lansatro.tongkuan.modle.XiHuanResult;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class LiuYanDetailActivity extends Activity{

	private ListView listview;
	/**
	 * Goods of this video; null until goodsCallback has parsed an answer, and read both by
	 * GoodAdapter and by the grid's item click listener.
	 */
	private List<LiuYanInfo.Data> list;
	private ImageView img1,good;
	private TextView good_name,num,descView;
	private Utility u;
	private GridView grid;
	private GoodAdapter adapter;
	private String video,pic,videopath,desc;
	private ListView listview2;
	private PopupWindow pw;
	TextView  ok,back;
	EditText container;
	String userid;
	private SharedPreferences sp;
	private List<PlContainerList.Data> pllist;
	private PlAdapter pladapter;
	private DisplayImageOptions options;
	/**
	 * Any answer that Gson parses to a non-null object counts as success and reloads the first
	 * page of replies; the succeed flags inside XiHuanResult are not examined.
	 */
	HttpCallback postReplyCallback =new HttpCallback() {
		
		@Override
		public void process(String result, ProgressDialog pd) {
			XiHuanResult info = new Gson().fromJson(result, new TypeToken<XiHuanResult>(){}.getType());
			if(info!=null){
				initPingLunData();
			}
			pw.dismiss();
		}
	};
	HttpCallback goodsCallback = new HttpCallback() {
		
		@Override
		public void process(String result, ProgressDialog pd) {
			Log.i("result",result);
			try {
				// A null or unparsable answer throws inside the try, so the grid keeps whatever
				// adapter it had before.
				LiuYanInfo info = new Gson().fromJson(result, new TypeToken<LiuYanInfo>(){}.getType());
				u = new Utility();
				list = info.data;
				adapter = new GoodAdapter();
				grid.setAdapter(adapter);
				// Utility sizes the grid from the rows the new adapter produces, so this must run
				// after setAdapter.
				u.setListViewHeightBasedOnChildren(grid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before any content is set, so it precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.liuyan);
			// These options are used only for the round reply avatars in PlAdapter; the video
			// picture and goods images load with the loader's defaults.
			options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(new RoundedBitmapDisplayer(200))//设置成圆角图片
			.build();
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// An empty string here means no saved login; it is still sent as the user id for goods
		// details and replies.
		userid = sp.getString("user_id", "");
		video = getIntent().getStringExtra("video");
		pic =getIntent().getStringExtra("pic");
		videopath = getIntent().getStringExtra("videopath");
		desc = getIntent().getStringExtra("desc");
		TextView title = (TextView) findViewById(R.id.title);
		img1 = (ImageView) findViewById(R.id.img1);
		good = (ImageView) findViewById(R.id.good);
		good_name = (TextView) findViewById(R.id.goodname);
		num = (TextView) findViewById(R.id.num);
		descView = (TextView) findViewById(R.id.desc);
		
		title.setText("微视详情");
		grid = (GridView) findViewById(R.id.grid);
		listview2 = (ListView) findViewById(R.id.listview2);
		ImageLoader.getInstance().displayImage(pic, img1);
		descView.setText(desc);
		img1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LiuYanDetailActivity.this,VideoWebViewActivity.class);
				intent.putExtra("video_id",video);
				startActivity(intent);
			}
		});
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.edit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopWindow();
			}
		});
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(LiuYanDetailActivity.this, GoodDetailActivity.class);
				intent.putExtra("user_id", userid);
				intent.putExtra("good_id", list.get(position).goods_id+"");
				startActivity(intent);
			}
		});
		// Both requests run at once and their callbacks may arrive in either order, since each
		// touches only its own list and view.
		initPingLunData();
		// The video id is inserted without quotes, so it travels as a JSON number: an id of "42"
		// gives {"video":42}.
		String content ="{\"video\":"+video+"}";
		HttpAsynTask1 task  = new HttpAsynTask1(getApplicationContext(), "", "", Constant.URL.URL_getVideo_goods, content, goodsCallback);
		task.execute();
		} catch (Exception e) {
			BFLog.e(e);
		}
	}
	
	/**
	 * Always asks for page "1" with "10" items, so only the first ten replies are shown;
	 * Integer.parseInt needs video to be a decimal number.
	 */
	private void initPingLunData(){
		PlGson info = new PlGson();
		info.video = Integer.parseInt(video);
		info.pagination =new PlGson.Pagination();
		info.pagination.page ="1";
		info.pagination.count ="10";
		String content = new Gson().toJson(info, new TypeToken<PlGson>(){}.getType());
		HttpAsynTask1 task = new HttpAsynTask1(getApplicationContext(),"", "", Constant.URL.URL_getVideo_Reply_List,content, replyListCallback);
		task.execute();
	}
	
	 /**
	  * Each answer replaces pllist and the adapter as a whole, so a reload after posting shows the
	  * fresh first page instead of adding to the old rows.
	  */
	 HttpCallback replyListCallback =new HttpCallback() {
			
			@Override
			public void process(String result, ProgressDialog pd) {
				try {
					
					Log.i("result", result);
					PlContainerList info = new Gson().fromJson(result, new TypeToken<PlContainerList>(){}.getType());
					u = new Utility();
					pllist = info.data;
					pladapter = new PlAdapter();
					listview2.setAdapter(pladapter);
					u.setListViewHeightBasedOnChildren(listview2);
				} catch (Exception e) {
					BFLog.e(e);
				}
			}
		};
	 
	 
	//评论输入框
		protected void showPopWindow() {
			// The popup and its three views are created once and then reused, so text typed
			// earlier stays in the field after the popup closes.
			if(pw == null){
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pledit, null);
				pw = new PopupWindow(view);
				pw.setWidth(LayoutParams.MATCH_PARENT);
				pw.setHeight(LayoutParams.WRAP_CONTENT);
				// Focus lets the EditText take keyboard input, and ADJUST_RESIZE lets the window
				// resize so the keyboard does not cover the popup.
				pw.setFocusable(true);
				pw.setOutsideTouchable(true);
				pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				back=(TextView) view.findViewById(R.id.back);
				ok=(TextView) view.findViewById(R.id.ok);
				container =(EditText) view.findViewById(R.id.edit);
			}
			if(!pw.isShowing()){
				pw.showAtLocation((View) findViewById(R.id.liuyan), Gravity.BOTTOM, 0, 0);
			}
			
			// Listeners are set again on every call; each new one replaces the previous one, so
			// only one request is sent per tap.
			ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Blank or whitespace-only input only shows a toast; the popup closes in
						// both branches, and the text is sent as typed, untrimmed.
						if(container.getText().toString().trim().equals("")){							
							Toast.makeText(getApplicationContext(), "请输入评论的内容", Toast.LENGTH_SHORT).show();
						}else{
							PlInfo info = new PlInfo();
							info.setUser_id(userid);
							info.setVideo_id(video);
							info.setContent(container.getText().toString());
							String content = new Gson().toJson(info, new TypeToken<PlInfo>(){}.getType());
							HttpAsynTask1 task = new HttpAsynTask1(getApplicationContext(), "", "", Constant.URL.URL_getReply_video, content, postReplyCallback);
							task.execute();
						}
						pw.dismiss();
					}
				});
				back.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pw.dismiss();
						
					}
				});
		}
	/**
	 * Shows each goods item with its image, name and collect count, reading the outer list field
	 * on every call.
	 */
	class GoodAdapter extends BaseAdapter{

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
			ViewHolder holder = null;
			try {
				// The row's views are looked up once and kept in a ViewHolder tag, so recycled
				// rows skip inflating and findViewById.
				if(convertView == null){
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listgood, null);
					holder.good_image = (ImageView) convertView.findViewById(R.id.good);
					holder.good_name = (TextView) convertView.findViewById(R.id.goodname);
					holder.num = (TextView) convertView.findViewById(R.id.num);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				final int goods_id = list.get(position).goods_id;
				ImageLoader.getInstance().displayImage(list.get(position).image, holder.good_image);
				holder.good_name.setText(list.get(position).name);
				// Appending "" turns the count into a string; setText with a bare int would treat
				// it as a resource id.
				holder.num.setText(list.get(position).collect+"");
			} catch (Exception e) {
				BFLog.e(e);
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView good_image;
			TextView good_name;
			TextView num;
		}
		
	}
	
	/**
	 * Shows each reply with avatar, text, nickname and a relative time, reading the outer pllist
	 * field on every call.
	 */
	class PlAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return pllist.size();
		}

		@Override
		public Object getItem(int position) {
			return pllist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			try {
				if(convertView == null){
					holder = new ViewHolder2();
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.plitem, null);
					holder.photo=(ImageView) convertView.findViewById(R.id.photo);
					holder.plcontainer = (TextView) convertView.findViewById(R.id.plcontainer);
					holder.time = (TextView) convertView.findViewById(R.id.date);
					holder.nickname=(TextView) convertView.findViewById(R.id.nickname);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder2) convertView.getTag();
				}
				ImageLoader.getInstance().displayImage(pllist.get(position).icon,holder.photo,options);
				holder.plcontainer.setText(pllist.get(position).content);
				holder.nickname.setText(pllist.get(position).name);
				// The reply time is compared in seconds. A gap of 9000 s gives 0 days, then
				// 9000/3600 = 2 hours; anything under 60 s, including a time ahead of the clock,
				// falls through to the one-minute text.
				long currtime = System.currentTimeMillis()/1000;
				long time = pllist.get(position).time;
				long date = currtime-time;
				long date1 = date/86400;
				if(date1>0){
					holder.time.setText(date1+"天前");
				}else{
					date1 = date/3600;
					if(date1>0){
						holder.time.setText(date1+"小时前");
					}else{
						date1 = date/60;
						if(date1>0){
							holder.time.setText(date1+"分钟前");
						}else{
							holder.time.setText("1分钟前");
						}
					}
				}
				
			} catch (Exception e) {
				BFLog.e(e);
			}
			return convertView;
		}
		
		class ViewHolder2{
			ImageView photo;
			TextView plcontainer,time,nickname;
		}
		
	}
	
}
