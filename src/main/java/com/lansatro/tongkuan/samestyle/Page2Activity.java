/*
 * Shows a grid of movie posters for region "2" and opens a detail screen when one is tapped.
 * onCreate binds the grid, then initdata serializes a first-page, ten-item Movie request to JSON
 * and hands it to HttpAsynTask1. The reply callback parses a MovieList, stores its data in the
 * list field and only then attaches a new MovieAdapter. From then on the adapter and the click
 * handler both read that shared list by grid position.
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

public class Page2Activity extends Activity {
	private GridView grid;
	/**
	 * Assigned only in the reply callback, and read by position by both the adapter and the click
	 * handler.
	 */
	private List<Data> list;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.page1);
			// initView must run first, because the reply callback calls setAdapter on grid.
			initView();
			initdata();
			grid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent mIntent = new Intent();
					mIntent.setClass(Page2Activity.this.getApplicationContext(),
							MovieVedioActivity.class);
					// position indexes list directly, because the adapter shows the entries in
					// list order with no offset.
					mIntent.putExtra("film_id", list.get(position).film_id);
					mIntent.putExtra("big_poster", list.get(position).big_poster);
					Page2Activity.this.startActivity(mIntent);
				}
			});
		} catch (Exception e) {
			BFLog.e(e);
		}

	}

	private void initdata() {
		try {
			Movie mMovie = new Movie();
			// Requests page 1 with 10 items; all Movie fields are strings, so Gson writes them as
			// JSON strings.
			mMovie.region = "2";

			mMovie.pagination = new Pagination();
			mMovie.pagination.count = "10";
			mMovie.pagination.page = "1";
			Gson gson = new Gson();
			String requestJson = gson.toJson(mMovie,
					new TypeToken<Movie>() {
					}.getType());

			// The callback receives the raw reply text; nothing is sent until execute() is called
			// below.
			HttpAsynTask1 asyntask1 = new HttpAsynTask1(this, "", "",
					Constant.URL.URL_getMovie, requestJson, new HttpCallback() {

						@Override
						public void process(String result, ProgressDialog mDialog) {
							try {
								Gson gson = new Gson();
								MovieList moviList = gson.fromJson(result,
										new TypeToken<MovieList>() {
										}.getType());
								// The adapter is created only after list is assigned; a reply
								// without data leaves list null, which getCount() reads as empty.
								list = moviList.data;
								// A new adapter is attached here rather than notifying an existing
								// one, because the grid has none until the first reply.
								MovieAdapter adapter = new MovieAdapter();
								grid.setAdapter(adapter);
							} catch (Exception e) {
								BFLog.e(e);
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
	}
	/**
	 * Stored in each cell's tag, so the ImageView lookup runs only when a cell is first inflated.
	 */
	class ViewHolder {
		ImageView img;
	}

	public class MovieAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// list is null when the response had no data.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, matching how the click handler indexes list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				// convertView is null only for a brand-new cell; a recycled cell already carries
				// its holder in its tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(Page2Activity.this).inflate(
							R.layout.movieitem, null);

					holder.img = (ImageView) convertView.findViewById(R.id.img);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// A recycled cell is pointed at the poster URL of its new position, replacing the
				// image it showed before.
				ImageLoader.getInstance().displayImage(list.get(position).film_poster,
						holder.img);
			} catch (Exception e) {
				BFLog.e(e);
			}
			return convertView;
		}

	}

}
