/*
 * Fetches the first page of discussion themes from the server and shows each theme's icon, title
 * and comment count in a ListView; tapping a theme opens PlDetailActivity for it. The view is
 * inflated once and cached, as in the other fragments. The request sent from initdata fills list
 * in its callback and only then sets a ThemAdapter. That adapter reads the shared list field for
 * every row, and the click listener reads it for each tap.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.ImageBucket;
import com.lansatro.tongkuan.modle.Movie;
import com.lansatro.tongkuan.modle.ThemInfo;
import com.lansatro.tongkuan.util.AlbumHelper;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommunityFragment extends Fragment {
	private View view;
	private TextView huati;
	public static Bitmap bimap;
	/**
	 * Theme rows from the last response; null until the callback runs, and indexed by list
	 * position in both the adapter and the click listener.
	 */
	private List<ThemInfo.Data> list;
	private ListView listview;
	List<ImageBucket> dataList;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        try {
            if (view == null) {
                view = inflater.inflate(R.layout.shequ, container, false);
                initView(view);
                helper = AlbumHelper.getHelper();
                // Set up before initdata, with the fragment's activity as context.
                helper.init(getActivity());
                initdata();
            } else {
                // 解决view重复加载问题
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
            // The listener is set again on each call; a tap can only happen once the adapter shows
            // rows, so list is set by then.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PlDetailActivity.class);
                        // The detail screen receives both the id and the title of the tapped theme
                        // as extras.
                        intent.putExtra("theme_id", list.get(position).theme_id);
                        intent.putExtra("theme_title", list.get(position).theme_title);
                        startActivity(intent);
                    } catch (Exception e) {
                        BFLog.e(e);
                    }
                }
            });
        }catch(Exception e){

        }
		// Any exception above is swallowed by the empty catch, so this can return null if
		// inflation failed.
		return view;
	}

	public class ThemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Created in the request callback; a response without data leaves list null and the
			// list empty.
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
		public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                // Row views are recycled: a new row inflates topiclist and keeps its child views
                // in a ViewHolder set as its tag, and a reused row takes them back from that tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.topiclist, null);
                    holder.img = (ImageView) convertView.findViewById(R.id.img);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.num = (TextView) convertView.findViewById(R.id.num);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The shared ImageLoader loads the theme's icon from its address into the row
                // image.
                ImageLoader.getInstance().displayImage(
                        list.get(position).theme_icon, holder.img);
                holder.title.setText(list.get(position).theme_title);
                // With comment_counts 12, the text reads 已经有12人参与话题.
                holder.num.setText("已经有" + list.get(position).comment_counts + "人参与话题");
            } catch (Exception e) {
                BFLog.e(e);
            }
			return convertView;
		}
	}

	private void initdata() {
        try {
            Movie m = new Movie();
            m.pagination = new Movie.Pagination();
            // Asks for page 1 with 10 themes; both numbers go into the JSON body as strings.
            m.pagination.count = "10";
            m.pagination.page = "1";
            Gson gson = new Gson();
            String content = gson.toJson(m,
                    new TypeToken<Movie>() {
                    }.getType());
            System.out.println("content-------" + content);
            HttpAsynTask1 task = new HttpAsynTask1(getActivity(), "", "",
                    Constant.URL.URL_getTheme, content, new HttpCallback() {
                @Override
                public void process(String result, ProgressDialog pd) {
                    // process receives the raw response text, which is parsed as a ThemInfo below.
                    Log.i("result================", result);
                    Gson gson = new Gson();
                    ThemInfo info = gson.fromJson(result,
                            new TypeToken<ThemInfo>() {
                            }.getType());
                    // A response whose data is null leaves list null, and getCount then counts 0.
                    list = info.data;
                    // A new adapter is set for each response, so the list shows only the latest
                    // result.
                    ThemAdapter adapter = new ThemAdapter();
                    listview.setAdapter(adapter);
                }
            });
            task.execute();
        } catch (Exception e) {
            BFLog.e(e);
        }

	}

	/**
	 * Holds a row's image and its two text views, so getView does not look them up again for a
	 * recycled row.
	 */
	class ViewHolder {
		ImageView img;
		TextView title;
		TextView num;
	}

	private void initView(View view) {
		listview = (ListView) view.findViewById(R.id.listview);

	}
}
