/*
 * Shows a grid of films for region 1, fetched six at a time. onCreate binds the views, sends the
 * first request and attaches MovieAdapter. Each reply appends its films to list, moves page
 * forward, shows or hides the empty view fram and refreshes the grid. The last cell shows a "more"
 * label while the server reports more pages, and tapping it asks for the next page with a progress
 * message. Tapping a film opens MovieVedioActivity with that film's film_id and big_poster.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.lansatro.tongkuan.modle.Movie;
import com.lansatro.tongkuan.modle.MovieList;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.GridRefresh;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The GridRefresh callbacks have empty bodies, so new pages load only through the "more" label.
 */
public class Page1Activity extends Activity implements GridRefresh.ITestRefreshListener {
    private List<MovieList.Data> list;

    private MovieAdapter adapter;
    private GridView grid;
    private TextView more;
    private LinearLayout fram;

    /**
     * The 1-based page that the next request asks for. It grows only when a page has loaded;
     * there is no reset or pull-to-refresh, because onRefresh is empty.
     */
    private int page = 1;
    /**
     * Holds only the items from the latest reply; list holds every page loaded so far.
     */
    List<MovieList.Data> data;

    /**
     * The latest parsed reply; the adapter reads its paginated.more to decide whether to show
     * "more".
     */
    private MovieList info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.page1);
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);

            initView();

            // The request runs asynchronously, so the adapter set just below starts on the empty
            // list and the reply's notifyDataSetChanged fills it.
            initdata("");
            adapter = new MovieAdapter();
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), MovieVedioActivity.class);
                    intent.putExtra("film_id", list.get(position).film_id);
                    intent.putExtra("big_poster", list.get(position).big_poster);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            BFLog.e(e);
        }

    }

    private void initdata(String message) {
        try {

            Movie movie = new Movie();
            // Region, page size and page number are all sent as strings; count 6 is the page size.
            movie.region = 1 + "";
            movie.pagination = new Movie.Pagination();
            movie.pagination.count = 6 + "";

            // After two pages have loaded, page is 3, so the next request sends "3".
            movie.pagination.page = page + "";

            String json = new Gson().toJson(movie, new TypeToken<Movie>() {
            }.getType());

            HttpAsynTask1 task = new HttpAsynTask1(this, "请稍等", message, Constant.URL.URL_getMovie, json,
                    new HttpCallback() {

                        @Override
                        public void process(String result, ProgressDialog pd) {
                            Log.i("result+++++++++++++", result);
                            info = new Gson().fromJson(result, new TypeToken<MovieList>() {
                            }.getType());
                            data = info.data;

                            // Films are appended rather than replacing list, so each new page
                            // extends the grid.
                            for (int i = 0; i < data.size(); i++) {
                                list.add(data.get(i));
                            }
                            // A failed request never gets here, so "more" asks for the same page again.
                            page = page + 1;
                            // fram is shown only while no film has loaded at all.
                            if (list.size() <= 0) {
                                fram.setVisibility(View.VISIBLE);
                            } else {
                                fram.setVisibility(View.GONE);
                            }

                            if (pd != null) {
                                // The dialog closes two seconds later; the callback runs on the UI
                                // thread, so it must not wait for that itself.
                                grid.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                    }
                                }, 2000);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    });
            task.execute();
        } catch (Exception e) {
            BFLog.e(e);
        }

    }

    private void initView() {
        grid = (GridView) findViewById(R.id.grid);
        more = (TextView) findViewById(R.id.more);
        // list is created here, and initView runs before initdata, so the reply always has a list
        // to append to.
        list = new ArrayList<MovieList.Data>();

        fram = (LinearLayout) findViewById(R.id.fram);
    }

    public class MovieAdapter extends BaseAdapter {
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
            try {

                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(Page1Activity.this).inflate(R.layout.movieitem, null);
                    holder.img = (ImageView) convertView.findViewById(R.id.img);
                    holder.more = (TextView) convertView.findViewById(R.id.more);
                    holder.more1 = (TextView) convertView.findViewById(R.id.more1);
                    holder.more2 = (TextView) convertView.findViewById(R.id.more2);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                ImageLoader.getInstance().displayImage(list.get(position).film_poster, holder.img);
                // Only the last cell shows "more", and only when the latest reply's paginated.more
                // is 1; with 12 films loaded, that is position 11.
                if (position == list.size() - 1 && info.paginated.more == 1) {
                    holder.more.setVisibility(View.VISIBLE);
                } else {
                    holder.more.setVisibility(View.GONE);
                }
                // Every cell gets this listener, but only the last cell's label is visible, so in
                // practice only that one is tapped.
                holder.more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        initdata("正在加载更多数据");
                    }
                });

            } catch (Exception e) {
                BFLog.e(e);
            }
            return convertView;
        }

    }

    class ViewHolder {
        ImageView img;
        TextView more, more1, more2;
    }

    public void invisibleOnScreen() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

}
