/*
 * Shows the stored user's wish list as a grid of goods; a tap either toggles an item's selection
 * or opens its detail page. onCreate sends one request for the first ten entries, using the user
 * id from the "userinfo" preferences. The callback flattens the groups in the response into the
 * static goods list and sets a GoodsAdapter on the grid. Static flags of WishListFragment drive
 * editing: updateStatus puts taps and rows into selection mode, and isSelected sets every item's
 * selection at once unless sign is -1. The goods list, adapter, sign and empty-state view are
 * static so other classes can reach them.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.Good;
import com.lansatro.tongkuan.modle.SearchVideo;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.ImageManager2;

import java.util.ArrayList;
import java.util.List;

public class GoodActivity extends Activity{

	private List<Good.Data> data;
	private SharedPreferences sp;
	/**
	 * Goods from every group of the response, flattened in group order; grid positions index into
	 * this list.
	 */
	public static List<Good.Goods> goods;
	private GridView grid;
	/**
	 * Half the display width in pixels, used for both sides of each square thumbnail; a display
	 * 1080 pixels wide gives 540.
	 */
	private int width;
	public static GoodsAdapter adapter;
	/**
	 * While sign is -1, getView does not copy WishListFragment.isSelected into each item, so the
	 * choices made by taps are kept.
	 */
	public static int sign;
	/**
	 * Shown when the response has no groups and hidden otherwise.
	 */
	public static LinearLayout fram;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.video);
            fram=(LinearLayout) findViewById(R.id.fram);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth() / 2;
            grid = (GridView) findViewById(R.id.grid);
            sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            SearchVideo video = new SearchVideo();
            // "-1" is sent when no user id has been stored.
            video.user_id = sp.getString("user_id", "-1");
            video.type = 1;
            video.pagination = new SearchVideo.Pagination();
            video.pagination.count = "10";
            video.pagination.page = "1";
            Gson gson = new Gson();
            String content = gson.toJson(video,
                    new TypeToken<SearchVideo>() {
                    }.getType());
            HttpAsynTask1 task = new HttpAsynTask1(getApplicationContext(), "", "",
                    Constant.URL.URL_GETWISH_List, content, callback);
            task.execute();
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        // In edit mode, a tap toggles the item's selection and clears the
                        // select-all flag, so the grid stops forcing every item to one value.
                        if (WishListFragment.updateStatus) {
                            if (WishListFragment.isSelected)
                                WishListFragment.isSelected = false;
                            if (!goods.get(position).selected)
                                goods.get(position).selected = true;
                            else
                                goods.get(position).selected = false;
                            // Set before the refresh so getView draws each item's own selected
                            // flag.
                            sign = -1;
                            adapter.notifyDataSetChanged();
                        } else {
                            // Outside edit mode, a tap opens the item's detail page with its
                            // goods_id.
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), GoodDetailActivity.class);
                            intent.putExtra("good_id", goods.get(position).goods_id);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        BFLog.e(e);
                    }
                }
            });
        }catch(Exception e){}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static view and adapter hold this activity, so they are let go with it.
		fram = null;
		adapter = null;
	}

	public void invisibleOnScreen(){}

	HttpCallback callback = new HttpCallback() {

		@Override
		public void process(String result, ProgressDialog pd) {

			Log.i("-----result", result);
            try {
                Gson gson = new Gson();
                Good g = gson.fromJson(result, new TypeToken<Good>() {
                }.getType());
                data = g.data;
                goods = new ArrayList<Good.Goods>();
                // Each group's goods are appended in turn, so two groups of 3 and 2 goods give 5
                // grid entries.
                for (int i = 0, len = data.size(); i < len; i++) {
                    List<Good.Goods> list = data.get(i).good;
                    for (int j = 0, size = list.size(); j < size; j++)
                        goods.add(list.get(j));
                }
                // This counts groups, not goods, so a group with no goods still hides the empty
                // view.
                if (data.size() > 0) {
                    fram.setVisibility(View.GONE);
                    adapter = new GoodsAdapter();
                    grid.setAdapter(adapter);

                } else {
                    fram.setVisibility(View.VISIBLE);
                }
                // On the first empty response adapter is still null; the exception is caught and
                // logged.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                BFLog.e(e);
            }
		}
	};

	class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
            try {
                ViewHolder holder;
                // A new cell sizes its image to width by width once; a recycled cell keeps that
                // size and takes its views from the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getApplicationContext()).inflate(
                            R.layout.griditem, null);
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    ViewGroup.LayoutParams para = holder.image.getLayoutParams();
                    para.height = width;
                    para.width = width;
                    holder.image.setLayoutParams(para);
                    holder.desc = (TextView) convertView.findViewById(R.id.desc);
                    holder.update = (ImageView) convertView.findViewById(R.id.select);
                    holder.play = (ImageView) convertView.findViewById(R.id.play);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The play icon from the grid item layout is always hidden here.
                holder.play.setVisibility(View.GONE);
                if (WishListFragment.updateStatus) {
                    holder.update.setVisibility(View.VISIBLE);
                    // Unless sign is -1, the select-all flag overwrites this item's selection
                    // before it is drawn.
                    if (sign != -1)
                        if (WishListFragment.isSelected)
                            goods.get(position).selected = true;
                        else
                            goods.get(position).selected = false;
                    // d2 marks a selected item and d1 an unselected one.
                    if (goods.get(position).selected)
                        holder.update.setBackgroundResource(R.drawable.d2);
                    else
                        holder.update.setBackgroundResource(R.drawable.d1);
                } else
                    holder.update.setVisibility(View.GONE);
                // The image is loaded from the item's address, with morentu as the fallback
                // drawable.
                ImageManager2.from(getApplicationContext()).displayImage(holder.image,
                        goods.get(position).image, R.drawable.morentu);
                holder.desc.setText(goods.get(position).desc);
            } catch (Exception e) {
                BFLog.e(e);
            }
			return convertView;
		}

		class ViewHolder {
			ImageView image; // 显示图片
			TextView desc; // 显示图片的描述信息
			ImageView update;
			ImageView play;
		}
	}
}
