/*
 * Shows a grid of movie posters for region "3", with a panel for an empty result. Unlike
 * Page2Activity, onCreate attaches a single MovieAdapter right after starting the request, while
 * list is still null. When the reply arrives, the callback replaces list and then either shows the
 * fram panel with a message or hides it and notifies the adapter. The adapter and the click
 * handler read the shared list field by grid position.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.Movie;
import com.lansatro.tongkuan.modle.Movie.Pagination;
import com.lansatro.tongkuan.modle.MovieList;
import com.lansatro.tongkuan.modle.MovieList.Data;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Page3Activity extends Activity {
	private GridView grid;
	private List<Data> list;
	/**
	 * Created once in onCreate and kept so the reply callback can call notifyDataSetChanged on it.
	 */
	MovieAdapter adapter;
	/**
	 * Empty-state panel, shown together with text when the reply holds no entries.
	 */
	LinearLayout fram;
	TextView text;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.page1);

			initView();
			// This only starts the request, so the adapter attached next sees an empty grid until
			// the reply arrives.
			initdata();
			adapter = new MovieAdapter();
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent mIntent = new Intent();
					mIntent.setClass(Page3Activity.this.getApplicationContext(),
							MovieVedioActivity.class);
					// position maps straight to a list entry, because the adapter lists them in
					// order.
					mIntent.putExtra("film_id", list.get(position).film_id);
					mIntent.putExtra("big_poster", list.get(position).big_poster);
					Page3Activity.this.startActivity(mIntent);
				}
			});
		} catch (Exception e) {
			BFLog.e(e);
		}

	}

	private void initdata() {
		try {
			Movie mMovie = new Movie();
			// Same request shape as the other pages: region "3", page 1, 10 items.
			mMovie.region = "3";
			mMovie.pagination = new Pagination();
			mMovie.pagination.count = "10";
			mMovie.pagination.page = "1";
			Gson gson = new Gson();
			String requestJson = gson.toJson(mMovie,
					new TypeToken<Movie>() {
					}.getType());

			HttpAsynTask1 asyntask1 = new HttpAsynTask1(this, "", "",
					Constant.URL.URL_getMovie, requestJson, new HttpCallback() {

						@Override
						public void process(String result, ProgressDialog mDialog) {
							Gson gson = new Gson();
							MovieList moviList = gson.fromJson(result,
									new TypeToken<MovieList>() {
									}.getType());

							// The field is replaced rather than appended to, and the adapter reads
							// it on every call, so notifying the adapter is enough to show the new
							// entries.
							list = moviList.data;
							// 对视图进行更新。
							if (list.size() <= 0) {
								fram.setVisibility(View.VISIBLE);
								text.setText("暂无影视信息");
							} else {
								fram.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							}
						}
					});
			asyntask1.execute();
		} catch (Exception e) {
			BFLog.e(e);
		}

	}

	public void invisibleOnScreen() {
	}

	private void initView() {
		grid = (GridView) findViewById(R.id.grid);
		// fram and text must be bound here before the reply callback switches their visibility or
		// sets their text.
		fram = (LinearLayout) findViewById(R.id.fram);
		text = (TextView) findViewById(R.id.text);
	}

	/**
	 * Kept in each cell's tag, so findViewById runs once per inflated cell.
	 */
	class ViewHolder {
		ImageView img;
	}

	public class MovieAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// the adapter is attached before the data has been loaded
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position, which is how the click handler looks up entries.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				// Only new cells are inflated; recycled ones reuse the holder from their tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(Page3Activity.this).inflate(
							R.layout.movieitem, null);

					holder.img = (ImageView) convertView.findViewById(R.id.img);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Rebinds the cell's image to the poster URL of the current position, so a
				// recycled cell stops showing its old poster.
				ImageLoader.getInstance().displayImage(list.get(position).film_poster,
						holder.img);
			} catch (Exception e) {
				BFLog.e(e);
			}
			return convertView;
		}

	}
}
