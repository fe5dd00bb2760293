/*
 * Searches videos by the keyword passed in the intent and lists the results. Each row has an
 * image, a description, like and comment counts and tags, plus actions to open the video page,
 * toggle a favourite and open comment details. onCreate posts a SearchVideo request, and callback
 * fills list and attaches a new VideoListAdapter. A favourite tap sends a one-item Collection
 * request; its reply updates that row's count and flag in list and redraws. Both the back view and
 * the back key open SouSuoActivity and finish this activity.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.Collection;
import com.lansatro.tongkuan.modle.SearchVideo;
import com.lansatro.tongkuan.modle.VideoInfo;
import com.lansatro.tongkuan.modle.XiHuanResult;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.ImageManager2;
import com.lansatro.tongkuan.view.TagImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends Activity{

	private ListView listview;
	private TextView title;
	/**
	 * Each row's image is loaded at the screen width and a 16:9 height taken from it.
	 */
	private int width,height; 
	String keyword;
	List<VideoInfo.Video> list;
	private VideoListAdapter adapter;
	SharedPreferences sp;
	private String userid;
	private int collected = 1;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this call
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.videolist);
		title = (TextView) findViewById(R.id.title);
		title.setText("搜索");
		// The touch listener fires for every touch event, so only UP starts SouSuoActivity.
		findViewById(R.id.back).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), SouSuoActivity.class);
					startActivity(intent);
					finish();
				}
				// Returning false leaves the touch unconsumed, so the view's normal handling
				// continues.
				return false;
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		userid = sp.getString("user_id", "-1");
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		// Integer division runs first: a width of 1080 gives 1080/16 = 67, then 67*9 = 603, not
		// 607.5.
		height = width/16*9;
		keyword = getIntent().getStringExtra("keyword");
		SearchVideo sv = new SearchVideo();
		sv.keyword=keyword;
		sv.user_id=userid;
		sv.pagination=new SearchVideo.Pagination();
		sv.pagination.page="1";
		// Only the first page is asked for, with page size "2"; no later page is requested here.
		sv.pagination.count="2";
		Type type = new TypeToken<SearchVideo>() {
		}.getType();
		Gson gson = new Gson();
		String content = gson.toJson(sv, type);
		HttpAsynTask1 get_search_video = new HttpAsynTask1(getApplicationContext(), "", "",
				Constant.URL.URL_getSearch_Video, content, callback);
		get_search_video.execute();
	}

	HttpCallback callback = new HttpCallback() {
		@Override
		public void process(String result, ProgressDialog pd) {
			Type type = new TypeToken<VideoInfo>() {
			}.getType();
			Gson gson = new Gson();
			VideoInfo info = gson.fromJson(result, type);
			// A reply without data leaves list null, which getCount reads as no results.
			list = info.data;
			// A new adapter is attached on every reply, which replaces any earlier one.
			adapter = new VideoListAdapter();
			listview.setAdapter(adapter);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does what the back view does: it opens the search screen and finishes, and
		// the event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		  	Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SouSuoActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class VideoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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

		class ViewHolder {
			ImageView img;
			TextView desc, xihuannum, liuyannum;
			LinearLayout xihuan, liuyan, fenxiang;
			TagImageView tagView;
			ImageView xihuanicon;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.videoitem, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img1);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.xihuan = (LinearLayout) convertView.findViewById(R.id.xihuan);
				holder.liuyan = (LinearLayout) convertView.findViewById(R.id.liuyan);
				holder.fenxiang = (LinearLayout) convertView.findViewById(R.id.fenxiang);

				holder.xihuanicon = (ImageView) convertView.findViewById(R.id.xihuanicon);

				holder.xihuannum = (TextView) convertView.findViewById(R.id.xihuannum);
				holder.liuyannum = (TextView) convertView.findViewById(R.id.liuyannum);
				holder.tagView = (TagImageView) convertView.findViewById(R.id.layout_tag_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.xihuannum.setText(list.get(position).collect);
			holder.liuyannum.setText(list.get(position).comment);
			// Descriptions longer than 23 characters show their first 23 characters plus "...".
			if (list.get(position).desc.length() > 23) {
				holder.desc.setText(list.get(position).desc.substring(0, 23) + "...");
			} else {
				holder.desc.setText(list.get(position).desc);
			}
			// The image is loaded at the width and height from onCreate, with morentu shown as its
			// placeholder.
			ImageManager2.from(getApplicationContext()).displayImage(holder.img, list.get(position).pic_path, R.drawable.morentu,
					width, height);
			holder.xihuanicon.setImageResource(R.drawable.xihuan);
			// Listeners are set again on every getView, so a recycled row acts on its current
			// position, not the one it was built for.
			holder.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), VideoWebViewActivity.class);
						intent.putExtra("video_id", list.get(position).video_id);
						startActivity(intent);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			});
			holder.xihuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap keeps its own request, which its reply reads.
					final Collection c = new Collection();
					c.setUser_id(userid);
					c.setCategory("0");
					// The video id must be a numeric string; anything else makes parseInt throw.
					c.setCategory_id(Integer.parseInt(list.get(position).getVideo_id()));
					// Asks for the opposite of the current state: is_add 1 when the video is not
					// yet collected, 0 when it is.
					if (list.get(position).is_collected== 0) {
						c.setIs_add(1);
					} else {
						c.setIs_add(0);
					}
					// A user id of "-1" means no stored login, so the user is sent to
					// LoginActivity and nothing is posted.
					if (c.getUser_id().equals("-1")) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						List<Collection> collectionList = new ArrayList<Collection>();
						collectionList.add(c);
						Type type = new TypeToken<List<Collection>>() {
						}.getType();
						Gson gson = new Gson();
						// The body wraps the one-item list, giving {"collections":[ ... ]} with a
						// single entry.
						String content = "{\"collections\":" + gson.toJson(collectionList, type) + "}";
						HttpAsynTask1 sendXH = new HttpAsynTask1(getApplicationContext(), "", "",
								Constant.URL.URL_getCollect, content, new HttpCallback() {
									@Override
									public void process(final String result, final ProgressDialog pd) {
										Log.i("result++++", result);
										Type resultType = new TypeToken<XiHuanResult>() {
										}.getType();
										Gson gson = new Gson();
										XiHuanResult info = gson.fromJson(result, resultType);
										collected = -1;
										// The row changes only when the server reports success;
										// for example, collect "5" with is_add 0 becomes "4" and
										// is_collected becomes 0.
										if (info.status.succeed == 1) {
											if (c.getIs_add() == 0) {
												list.get(position).collect = (Integer.parseInt(list.get(position).collect) - 1)+"";
												Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
												list.get(position).is_collected = 0;
											} else {
												list.get(position).collect = (Integer.parseInt(list.get(position).collect) + 1)+"";
												Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
												list.get(position).is_collected = 1;
											}
											adapter.notifyDataSetChanged();
										}
									}
								});
						sendXH.execute();
					}
					// Runs as soon as the request starts, before any reply, so the row is redrawn
					// with its unchanged values.
					adapter.notifyDataSetChanged();
				}
			});

			holder.liuyan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// These extras give LiuYanDetailActivity the video's id, picture, description
					// and video path.
					intent.putExtra("video", list.get(position).video_id);
					intent.putExtra("pic", list.get(position).pic_path);
					intent.putExtra("desc", list.get(position).desc);
					intent.putExtra("videopath", list.get(position).video_path);
					intent.setClass(getApplicationContext(), LiuYanDetailActivity.class);
					startActivity(intent);
				}
			});
			// 标签
			holder.tagView.clearTagView();
			List<VideoInfo.Tags> tag_datas = list.get(position).getTags();
			if (tag_datas != null && tag_datas.size() > 0) {
				for (int i = 0; i < tag_datas.size(); i++) {
					// The x and y positions arrive as strings and are parsed to floats; a
					// non-numeric value throws NumberFormatException.
					holder.tagView.addTextTag(tag_datas.get(i).tag_title, Float.parseFloat(tag_datas.get(i).x),
							Float.parseFloat(tag_datas.get(i).y), tag_datas.get(i).direction, tag_datas.get(i).goods_id);
				}
			}
			return convertView;
		}

	}
}
