/*
 * Loads the signed-in user's videos from the server and shows them in a grid, with an edit mode
 * where taps toggle a selection mark instead of opening the video. onCreate builds a SearchVideo
 * request (the user id from "userinfo" preferences, page 1 of 10), turns it into JSON with Gson
 * and posts it through HttpAsynTask1. Later, callback parses the reply, flattens every group's
 * videos into the static videos list and attaches a new VideosAdapter. WishListFragment's static
 * updateStatus and isSelected flags decide edit mode and select-all, and sign decides whether
 * getView applies isSelected to every item. The fram view is shown whenever there is nothing to
 * display.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.SearchVideo;
import com.lansatro.tongkuan.modle.Video;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends Activity {
	private GridView grid;
	private List<Video.Data> data;
	/**
	 * Static and replaced by each reply that has data; VideosAdapter reads it directly, so it must
	 * be filled before the adapter is created.
	 */
	public static List<Video.Videos> videos;
	private SharedPreferences sp;
	public static LinearLayout fram;
	public static VideosAdapter adapter;
	/**
	 * At 0, getView copies WishListFragment.isSelected into every item it draws. This file only
	 * ever sets it to -1, after a single tap, so that tap's choice survives redraws.
	 */
	public static int sign = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
		setContentView(R.layout.video);
		grid = (GridView) findViewById(R.id.grid);
		fram = (LinearLayout) findViewById(R.id.fram);
		
		sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		
		SearchVideo ssv = new SearchVideo();
		// "-1" stands for no stored user id.
		ssv.user_id=sp.getString("user_id", "-1");
		ssv.type=0;
		ssv.pagination = new SearchVideo.Pagination();
		ssv.pagination.count="10";
		ssv.pagination.page="1";
		Type type = new TypeToken<SearchVideo>() {}.getType();
		Gson gson = new Gson();
		String content = gson.toJson(ssv, type);
		
		// The request runs asynchronously, so the grid has no adapter until callback runs.
		HttpAsynTask1 getwish = new HttpAsynTask1(getApplicationContext(),"","",Constant.URL.URL_GETWISH_List, content,
				callback);
		getwish.execute();
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// When edit mode is on, both branches clear isSelected, so select-all is switched
				// off by the first tap on a single item.
				if (WishListFragment.isSelected == true && WishListFragment.updateStatus==true) {
					WishListFragment.isSelected = false;
				} else if (WishListFragment.isSelected == false&& WishListFragment.updateStatus==true) {
					WishListFragment.isSelected = false;
				}
				
				if(WishListFragment.updateStatus){
					if(videos.get(position).selected==false){
						videos.get(position).selected=true;
					}else{
						videos.get(position).selected=false;
					}
					// Without this, the next getView would overwrite the toggled flag with the
					// select-all state.
					sign = -1;
					adapter.notifyDataSetChanged();
				}else{
					Intent intent= new Intent();
					intent.setClass(VideoActivity.this, VideoWebViewActivity.class);
					// VideoWebViewActivity appends this id to its page URL.
					intent.putExtra("video_id", videos.get(position).video_id);
					startActivity(intent);
				}
				
			}
		});
		}catch(Exception e){
			e.printStackTrace();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static view and adapter hold this activity, so they are let go with it.
		fram = null;
		adapter = null;
	}

	HttpCallback callback = new HttpCallback() {
		@Override
		public void process(String result, ProgressDialog pd) {
			System.out.println(result);
			Type type = new TypeToken<Video>() {
			}.getType();
			Gson gson = new Gson();
			Video v = gson.fromJson(result, type);
			data = v.data;
			if(data != null&&data.size()>0){
				// Groups are flattened in order; for example, groups holding 3 and 2 videos give a
				// five-entry list, and grid position 3 is the first video of the second group.
				videos = new ArrayList<Video.Videos>();
				for (int i = 0; i < data.size(); i++) {
					List<Video.Videos> vs = data.get(i).video;
					for (int j = 0; j < vs.size(); j++) {
						videos.add(vs.get(j));
					}
				}
				// Reached when data has groups but every group's list is empty.
				if (videos.size() <=0) {
					fram.setVisibility(View.VISIBLE);
				} else {
					adapter = new VideosAdapter();
					if(videos != null&&videos.size()>0){
						grid.setAdapter(adapter);
					}
					fram.setVisibility(View.GONE);
				}
				try{
					// On the empty-videos path no adapter may exist yet, so it is notified only
					// when there is one; any other failure here ends the whole process.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					
				}catch(Exception e){
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(10);
				}
			}else{
				// A reply with no data, or an empty data list, shows the placeholder and leaves
				// the grid as it was.
				fram.setVisibility(View.VISIBLE);
			}
		}
	};
	
	class VideosAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Caches the cell's child views in the cell's tag, so a recycled cell skips the
		 * findViewById lookups.
		 */
		class ViewHolder{
			TextView desc;
			ImageView image;
			ImageView update;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder h;
			// Each new cell is inflated once; recycled cells get their holder back from the tag.
			if(convertView == null){
				h = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.griditem, null);
				h.image = (ImageView) convertView.findViewById(R.id.image);
				h.desc = (TextView) convertView.findViewById(R.id.desc);
				h.update = (ImageView) convertView.findViewById(R.id.select);
				convertView.setTag(h);
			}else{
				h = (ViewHolder) convertView.getTag();
			}
			// 判断是否处于编辑状态
			if (WishListFragment.updateStatus) {
				h.update.setVisibility(View.VISIBLE);
				if (sign != -1) {
					// 全选或取消全选
					if (WishListFragment.isSelected) {
						videos.get(position).selected = true;
					} else {
						videos.get(position).selected = false;
					}
				}

				// 选中状态图标
				if (videos.get(position).selected) {
					h.update.setBackgroundResource(R.drawable.d2);
				} else {
					h.update.setBackgroundResource(R.drawable.d1);
				}
			} else {
				h.update.setVisibility(View.GONE);
			}
			
			ImageLoader.getInstance().displayImage(videos.get(position).pic_path, h.image);
			// Descriptions over 20 characters are cut; a 25-character text shows its first 20
			// characters plus "...", while one of exactly 20 is shown whole.
			if(videos.get(position).desc.length()>20){
				h.desc.setText(videos.get(position).desc.substring(0, 20)+"...");
			}else{
				h.desc.setText(videos.get(position).desc);
			}
			return convertView;
		}
		
		
	}


	public void invisibleOnScreen() {
		
	}
	
}
