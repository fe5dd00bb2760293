/*
 * Shows the short videos tied to one film. onCreate reads the film id and poster from the Intent,
 * posts the film and user ids as JSON, and mcallback fills in the title, the poster and the list.
 * MovieVideoAdapter draws one row per video and wires its buttons: like, comment, share and image
 * each act on that row's entry. The list field is shared by the reply callback, the adapter and
 * every click handler, and it stays null until the first reply arrives. A user id of "-1" means no
 * one is logged in, so the like and comment buttons send the user to LoginActivity and close this
 * screen.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.Collection;
import com.lansatro.tongkuan.modle.MovieVideo;
import com.lansatro.tongkuan.modle.XiHuanResult;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the ShareSDK listener for QZone shares, so a finished share closes the share popup.
 */
public class MovieVedioActivity extends Activity implements PlatformActionListener{
	
	TextView title;
	ImageView img;
	ListView listview;
	List<MovieVideo.Video> list;
	private MovieVideoAdapter adapter;
	LinearLayout qzone;
	private SharedPreferences sp;
	private String userid;
	private PopupWindow popw;
	private String big_poster;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set, so it runs
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			
			setContentView(R.layout.movievideo);

			options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(new RoundedBitmapDisplayer(200)).build();
	
			sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			// When no user_id is stored, this falls back to "-1", which later checks treat as
			// logged out; parseInt below sends it as -1.
			userid = sp.getString("user_id", "-1");
			//初始化sharesdk
			ShareSDK.initSDK(this);
			
			//点击返回按钮，结束此界面
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			initView();
			
			String film_id = getIntent().getStringExtra("film_id");//從上一頁面得到id
			big_poster = getIntent().getStringExtra("big_poster");//從上一頁面得到图片地址
			
			Videoinfos info = new Videoinfos();
			// A missing or non-numeric film_id or user id makes parseInt throw, and the outer
			// catch then logs it, so no request is sent.
			info.user_id = Integer.parseInt(userid);
			info.movie = Integer.parseInt(film_id);
			
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(MovieVedioActivity.this,	LiuYanDetailActivity.class);
					// Unlike the comment button, the row click passes no "videopath" extra.
					intent.putExtra("video", list.get(position).video_id);
					intent.putExtra("pic", list.get(position).pic_path);
					intent.putExtra("desc", list.get(position).desc);
					startActivity(intent);
				}
			});
			
			// keyword stays null and pagination stays 0, so only movie and user_id carry values in
			// the request body.
			String json = new Gson().toJson(info,	new TypeToken<Videoinfos>() {
			}.getType());
			HttpAsynTask1 task = new HttpAsynTask1(getApplicationContext(), "",
					"", Constant.URL.URL_getMovieVideo, json,
					mcallback);
			task.execute();
		} catch (Exception e) {
		BFLog.e(e);
		}
	}

	private void initView() {
		try {
			
			title=(TextView) findViewById(R.id.title);
			img=(ImageView) findViewById(R.id.img);
			listview=(ListView) findViewById(R.id.listview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps a row's child views in the row's tag so recycled rows skip the lookups; pinglun and
	 * liuyan both hold the same R.id.liuyan view.
	 */
	class ViewHolder{
		ImageView img;
		TextView content;
		LinearLayout xihuan,fenxiang,pinglun,liuyan;
		TextView xihuannum,liuyannum;
		ImageView xihuanicon;
	}
	
	/**
	 * Parses the reply into MovieVideo, shows the film title and the poster passed in by the
	 * Intent, and replaces list with the reply's videos. A null or empty video list still gets a
	 * new adapter, which then draws no rows.
	 */
	HttpCallback mcallback = new HttpCallback() {

		@Override
		public void process(String result, ProgressDialog pd) {
			try {
				Gson gson = new Gson();
				MovieVideo video = gson.fromJson(result, new TypeToken<MovieVideo>(){}.getType());
				Log.i("result>>>", result);
				title.setText(video.data.movie.film_title);
				ImageLoader.getInstance().displayImage(big_poster, img);
				list=video.data.video;
				if (list == null||list.size()==0) {
					Toast.makeText(getApplicationContext(), "暂无微视屏数据", Toast.LENGTH_SHORT).show();
				}
				adapter=new MovieVideoAdapter();
				listview.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Request body for the video list; Gson writes these fields under their own names.
	 */
	class Videoinfos{
		int movie;//电影id
		int user_id;//用户id
		String keyword;
		int pagination;
	}
	
	/**
	 * Reads the outer list on every call, so a new reply shows as soon as the adapter is reset or
	 * notified.
	 */
	class MovieVideoAdapter extends BaseAdapter{
		
	@Override
	public int getCount() {
		// no video data yet shows an empty list
		return list == null ? 0 : list.size();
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
		try {
		ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.videoitem, null);
			holder.img = ((ImageView) convertView.findViewById(R.id.img1));
			holder.content = ((TextView)convertView.findViewById(R.id.desc));
			holder.xihuan = ((LinearLayout)convertView.findViewById(R.id.xihuan));
			holder.pinglun = (LinearLayout) convertView.findViewById(R.id.liuyan);
			holder.fenxiang = ((LinearLayout)convertView.findViewById(R.id.fenxiang));
			holder.liuyan = (LinearLayout)convertView.findViewById(R.id.liuyan);
			holder.xihuannum = (TextView)convertView.findViewById(R.id.xihuannum);
			holder.liuyannum = (TextView)convertView.findViewById(R.id.liuyannum);
			holder.xihuanicon = (ImageView) convertView.findViewById(R.id.xihuanicon);
				convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// is_collect 0 shows the empty heart; any other value shows the filled one.
		if (list.get(position).is_collect==0) {
			holder.xihuanicon.setImageResource(R.drawable.heart1);
		}else {
			holder.xihuanicon.setImageResource(R.drawable.xihuan);
		}
		// Listeners are set again on every bind because they capture position, and a recycled row
		// must act on its new entry.
		holder.fenxiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popuWindow(position);
			}
		});
		holder.xihuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					
					// Each tap keeps its own request, which its reply callback reads later.
					final Collection c = new Collection();
					c.setUser_id(userid);
					c.setCategory("0");
					c.setCategory_id(Integer.parseInt(list.get(position).video_id));
					// is_add asks for the opposite of the current state: 1 adds when is_collect is
					// 0, and 0 removes otherwise.
					if (list.get(position).is_collect==0) {
						c.setIs_add(1);
					}else {
						c.setIs_add(0);
					}
					// A logged-out user is sent to the login screen instead, and this screen
					// closes.
					if (c.getUser_id().equals("-1")) {
						Intent intent = new Intent();
						intent.setClass(MovieVedioActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}else {
						List<Collection> collectionList = new ArrayList<Collection>();
						collectionList.add(c);
						Collections collections = new Collections();
						collections.collections = collectionList;
						
						String json = new Gson().toJson(collections, new TypeToken<Collections>(){}.getType());
						HttpAsynTask1 task = new HttpAsynTask1(MovieVedioActivity.this, "", "",
								Constant.URL.URL_getCollect,
								json, new HttpCallback() {

									@Override
									public void process(String result, ProgressDialog pd) {
										try {
											Gson gson = new Gson();
											XiHuanResult info = gson.fromJson(result, new TypeToken<XiHuanResult>(){}.getType());
											// Only succeed == 1 changes the row. collect is kept
											// as text, so it is parsed, moved by one and turned
											// back into text; for example "5" becomes "6" on add
											// and "4" on remove.
											if (info.status.succeed==1) {
												
												if (c.getIs_add()==0) {
													list.get(position).collect = (Integer.parseInt(list.get(position).collect)-1)+"";
													Toast.makeText(MovieVedioActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
													list.get(position).is_collect=0;
												}else {
													list.get(position).collect = (Integer.parseInt(list.get(position).collect)+1)+"";
													Toast.makeText(MovieVedioActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
													list.get(position).is_collect=1;
												}
												adapter.notifyDataSetChanged();
											}
										} catch (Exception e) {
											BFLog.e(e);
										}
									}
								});
						task.execute();
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				BFLog.e(e);
				}
			}
		});
		holder.liuyan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opening comments needs a logged-in user; otherwise the login screen opens
					// and this screen closes.
					if (userid.equals("-1")) {
						Intent intent = new Intent();
						intent.setClass(MovieVedioActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}else {
						Intent intent=new Intent();
						intent.putExtra("video", list.get(position).video_id);
						intent.putExtra("pic", list.get(position).pic_path);
						intent.putExtra("desc", list.get(position).desc);
						intent.putExtra("videopath", list.get(position).video_path);
						intent.setClass(MovieVedioActivity.this, LiuYanDetailActivity.class);
						startActivity(intent);
					}
					
				}catch (Exception e) {
				BFLog.e(e);
				}
			}
		});
		
		// Tapping the picture opens the web player for this video, keyed only by video_id.
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(MovieVedioActivity.this, VideoWebViewActivity.class);
					intent.putExtra("video_id", list.get(position).video_id);
					startActivity(intent);
				} catch (Exception e) {
					BFLog.e(e);
				}
				
			}
		});
			try {
				ImageLoader.getInstance().displayImage(list.get(position).pic_path, holder.img);
				// Longer descriptions are cut to 23 characters plus "..."; a 30-character text
				// shows its first 23 characters and the dots.
				if (list.get(position).desc.length()>23) {
				holder.content.setText(list.get(position).desc.substring(0, 23)+"...");
				}else {
					holder.content.setText(list.get(position).desc);
				}
				holder.xihuannum.setText(list.get(position).collect);
				holder.liuyannum.setText(list.get(position).comment);
			} catch (Exception e) {
				BFLog.e(e);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
			return convertView;
		}

		/**
		 * The popup is built once and kept in popw. Each call rebinds the QZone button to the
		 * given position, then shows the popup at the bottom over the list if it is not already
		 * showing.
		 */
		protected void popuWindow(final int position) {
			// 创建popwindow窗口
			if (popw == null) {
				popw = new PopupWindow(MovieVedioActivity.this);
				popw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popw.setFocusable(true);
				popw.setOutsideTouchable(true);
				View view = LayoutInflater.from(MovieVedioActivity.this).inflate(R.layout.loginstyle, null);
				popw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				qzone=(LinearLayout) view.findViewById(R.id.qzone);
				popw.setContentView(view);
			}
			// Rebinding on every call makes a share use the row that opened the popup, not the
			// first row that built it.
			qzone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setTitle("爱同款");
						sp.setTitleUrl(Constant.URL.URL_VideoShare+list.get(position).video_id); 
						// Share text is cut at 20 characters plus "...", a shorter limit than the
						// row's 23.
						if (list.get(position).desc.length()>20) {
							sp.setText(list.get(position).desc.substring(0, 20)+"...");
						}else {
							sp.setText(list.get(position).desc);
						}
						sp.setSiteUrl(Constant.URL.URL_VideoShare+list.get(position).video_id);
						// This local qzone hides the field of the same name; it is the ShareSDK
						// platform, and this activity gets its result callbacks.
						Platform qzone = ShareSDK.getPlatform(QZone.NAME);
						qzone.setPlatformActionListener(MovieVedioActivity.this);
						qzone.share(sp);
						popw.dismiss();
					} catch (Exception e) {
						BFLog.e(e);
					}
				}
			});
			if (!popw.isShowing()) {
				popw.showAtLocation((View) findViewById(R.id.listview),Gravity.BOTTOM,0,0);
			}
		}
		
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
		
	}

	/**
	 * Closes the share popup once ShareSDK reports the share as done.
	 */
	@Override
	public void onComplete(Platform platform, int action,HashMap<String, Object> data) {
		if (popw.isShowing()) { 
			popw.dismiss();
		}
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		
		
	}
	
	/**
	 * Wraps the request list so the JSON body carries it as a "collections" array.
	 */
	class Collections{
		List<Collection> collections;
	}
	
}
