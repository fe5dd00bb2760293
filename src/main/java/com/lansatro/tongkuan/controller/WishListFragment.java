/*
 * Shows the signed-in user's wish list as a grid of goods and lets the user remove entries from
 * it. initdata posts a JSON request and the callback flattens the grouped reply into the static
 * goods list, which GoodsAdapter draws by position. The manage button opens a bottom popup that
 * switches the grid into edit mode, where taps toggle each item's selected flag. Delete sends the
 * selected items to the server, and deleteCallback then removes those positions locally and leaves
 * edit mode. Coming back from a detail screen with a cancelled result reloads the list.
 */
package com.lansatro.tongkuan.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.Collection;
import com.lansatro.tongkuan.modle.Good;
import com.lansatro.tongkuan.modle.Good.Data;
import com.lansatro.tongkuan.modle.Good.Goods;
import com.lansatro.tongkuan.modle.SearchVideo;
import com.lansatro.tongkuan.modle.SearchVideo.Pagination;
import com.lansatro.tongkuan.modle.XiHuanResult;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.ImageManager2;

import java.util.ArrayList;
import java.util.List;

public class WishListFragment extends Fragment {

	private List<Data> data;
	/**
	 * Static, so all instances of this fragment share it. Each load puts a new list here rather
	 * than clearing this one, and every index used in this class points into it.
	 */
	public static List<Goods> goods=new ArrayList<Good.Goods>();
	public static List<Goods> good=new ArrayList<Good.Goods>();
	public LinearLayout fram;
	private SharedPreferences sp;
	public View view;
	private GridView grid;
	private GoodsAdapter adapter;
	private TextView guanli, quxiao, shanchu,select;
	private PopupWindow pw;
	private LinearLayout selectall;
	private int width;
	/**
	 * True while the popup is open. While true, the adapter shows a checkbox on each cell and item
	 * taps toggle selection instead of opening details.
	 */
	private boolean updateStatus = false;
	private ImageView img;
	/**
	 * Result of the last select-all toggle. It decides the icon and the new selectCount.
	 */
	private boolean status = false;
	public static boolean isSelected;
	/**
	 * Number of selected items. It is compared with goods.size() to decide whether to show the
	 * all-selected icon.
	 */
	int selectCount = 0;
	/**
	 * Positions in goods chosen for deletion, saved when the delete is confirmed and removed by
	 * deleteCallback.
	 */
	public List<Integer> intList;
	public static int sign;
	public static boolean selectedall;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try {
			
			view = inflater.inflate(R.layout.video,
					container,false);

			fram = (LinearLayout) view.findViewById(R.id.fram);
			guanli = (TextView) view.findViewById(R.id.guanli);
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			// Half the display width. It is used as both sides of each thumbnail, so a 1080 px
			// wide display gives 540 px square images.
			width = (wm.getDefaultDisplay().getWidth())/2;
			grid = (GridView) view.findViewById(R.id.grid);
			initdata();
			adapter = new GoodsAdapter();
			grid.setAdapter(adapter);
			guanli.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearData();
					// Edit mode opens only when there are items. The button stays disabled until
					// cancel or a confirmed delete enables it again.
					if (goods.size() > 0) {
						showPopWindow();
						guanli.setClickable(false);
						System.out.println("0.0.0.0.0.0.0.0.0.0.0");
					} else {
						Toast.makeText(getActivity(), "暂无收藏信息,无法执行管理操作",
								Toast.LENGTH_SHORT).show();
					}
					System.out.println("管理---->" + selectCount);
				}
			});

			grid.setOnItemClickListener(new OnItemClickListener() {
			

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {

						if (updateStatus) {
							// Toggling off also resets the popup icon, because the list can no
							// longer be fully selected.
							if (goods.get(position).selected) {
								isSelected = false;
								goods.get(position).selected = false;
								img.setBackgroundResource(R.drawable.all);
								selectCount--;
							} else {
								isSelected = true;
								goods.get(position).selected = true;
								selectCount++;
							}
							// For example, with 3 goods, selecting the third one brings the count
							// to 3, which equals the size, so the all-selected icon is shown.
							if (selectCount == goods.size()) {

								img.setBackgroundResource(R.drawable.all1);

							}
							System.out.println("--->" + selectCount);
							adapter.notifyDataSetChanged();
						} else {

							// Outside edit mode a tap opens the detail screen for that item's
							// goods_id; onActivityResult handles the result.
							Intent intent = new Intent();
							intent.setClass(getActivity(), GoodDetailActivity.class);
							intent.putExtra("good_id", goods.get(position).goods_id);
							startActivityForResult(intent, 0);

						}

					} catch (Exception e) {
					}
				}
			});

			// A parent, if the view has one, is removed before the view is returned to the fragment
			// manager.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
		return view;
	}

	/**
	 * Builds the request from the "userinfo" preferences, falling back to user id "-1" when none
	 * is stored, with type 1 and page 1 of 10 items. It then serializes the request with Gson and
	 * sends it to the wish-list URL, with callback handling the reply.
	 */
	public void initdata() {
		sp = getActivity().getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		SearchVideo s = new SearchVideo();
		s.user_id = sp.getString("user_id", "-1");
		s.type = 1;
		Pagination p = new Pagination();
		p.count = "10";
		p.page = "1";
		s.pagination = p;
		
		String content = new Gson().toJson(s, new TypeToken<SearchVideo>() {
		}.getType());
		HttpAsynTask1 task = new HttpAsynTask1(getActivity(), "", "",
				Constant.URL.URL_GETWISH_List, content, callback);
		task.execute();

	}

	/**
	 * Parses the reply into Good and copies each group's items into a fresh goods list in order,
	 * so groups of 2 and 3 items give 5 entries. Any exception is logged, and goods keeps whatever
	 * items were copied before it was thrown.
	 */
	HttpCallback callback = new HttpCallback() {

		@Override
		public void process(String result, ProgressDialog pd) {
			Log.i("-----result", result);
			try {

				Good g = new Gson().fromJson(result, new TypeToken<Good>() {
				}.getType());
				data = g.data;
				goods = new ArrayList<Good.Goods>();
				for (int i = 0; i < data.size(); i++) {
					Data d = data.get(i);
					List<Goods> groupGoods = d.good;
					for (int j = 0; j < groupGoods.size(); j++) {
						goods.add(groupGoods.get(j));
					}
				}
				// The empty-state layout depends on the number of groups, not on the number of
				// items.
				if (data.size() <= 0) {
					fram.setVisibility(View.VISIBLE);
				} else {
					fram.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				BFLog.e(e);
			}
		}

	};

	/**
	 * Reads the static goods field on every call, so a list put there later is drawn on the next
	 * notifyDataSetChanged.
	 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {

				// New cells get a ViewHolder and their square image size once. Recycled cells
				// reuse the holder stored in the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.griditem, null);
					holder.image = (ImageView) convertView
							.findViewById(R.id.image);
					LayoutParams para = holder.image.getLayoutParams();
					para.height = width;
					para.width = width;
					holder.image.setLayoutParams(para);
					holder.desc = (TextView) convertView.findViewById(R.id.desc);
					holder.update = (ImageView) convertView
							.findViewById(R.id.select);
					holder.play = (ImageView) convertView
							.findViewById(R.id.play);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.play.setVisibility(View.GONE);
				// Checkbox image d2 marks a selected item and d1 an unselected one; the checkbox
				// is visible only in edit mode.
				if (updateStatus) {
					holder.update.setVisibility(View.VISIBLE);

					if (goods.get(position).selected) {
						holder.update.setBackgroundResource(R.drawable.d2);
						goods.get(position).selected = true;
					} else {
						holder.update.setBackgroundResource(R.drawable.d1);
						goods.get(position).selected = false;
					}

				} else {
					holder.update.setVisibility(View.GONE);
				}
				
				// Loads the item image into the cell, with morentu shown as the placeholder.
				ImageManager2.from(getActivity()).displayImage(holder.image,
						goods.get(position).image, R.drawable.morentu);
				holder.desc.setText(goods.get(position).name);
			} catch (Exception e) {
				BFLog.e(e);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image, update, play;
			TextView desc;
		}

	}

	protected void clearData() {

	}

	/**
	 * Builds the popup on the first call only and reuses it afterwards. Each call toggles it:
	 * showing it enters edit mode and dismissing it leaves edit mode. Each call also sets the
	 * three click listeners again, replacing the earlier ones.
	 */
	protected void showPopWindow() {
		if (pw == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.delpop, null);
			pw = new PopupWindow(view);
			pw.setWidth(LayoutParams.MATCH_PARENT);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			selectall = (LinearLayout) view.findViewById(R.id.selectall);
			quxiao = (TextView) view.findViewById(R.id.quxiao);
			shanchu = (TextView) view.findViewById(R.id.shanchu);
			select = (TextView) view.findViewById(R.id.select);
			img = (ImageView) view.findViewById(R.id.image);
			select.setText("全选");
			img.setBackgroundResource(R.drawable.all);
		}
		if (!pw.isShowing()) {
			// Here view is the fragment's field again, because the local view declared above is
			// scoped to the if block.
			pw.showAtLocation((View) view.findViewById(R.id.fram1), Gravity.BOTTOM, 0,0);
			updateStatus = true;
			adapter.notifyDataSetChanged();
		} else {
			pw.dismiss();
			updateStatus = false;
			isSelected = false;
			adapter.notifyDataSetChanged();
		}
		// Scans until it finds the first unselected item and then selects everything; if all items
		// turn out to be selected, it clears them all instead. With 3 items and the second
		// unselected, all become selected; with all 3 selected, the count reaches 3 on the third
		// item and all are cleared. On an empty list status keeps its previous value.
		selectall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects everything, unless everything is already selected, then clears all
				int count = 0;
				for (int i = 0; i < goods.size(); i++) {
					if (goods.get(i).selected) {
						count++;
					} else {
						for (int j = 0; j < goods.size(); j++) {
							goods.get(j).selected = true;
							status = true;
						}
						break;
					}
					if (count == goods.size()) {
						for (int j = 0; j < goods.size(); j++) {
							goods.get(j).selected = false;
							status = false;
						}
						break;
					}
				}
				if (status) {
					img.setBackgroundResource(R.drawable.all1);
					selectCount = goods.size();
				} else {
					img.setBackgroundResource(R.drawable.all);
					selectCount = 0;
				}
				System.out.println("------->" + count);
				adapter.notifyDataSetChanged();
			}
		});

		// Cancel closes the popup, clears every selection flag and the counter, and enables the
		// manage button again.
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectCount=0;
				img.setBackgroundResource(R.drawable.all);
				pw.dismiss();
				guanli.setClickable(true);
				updateStatus = false;
				isSelected = false;
				for (int i = 0; i < goods.size(); i++) {

					goods.get(i).selected = false;

				}
				adapter.notifyDataSetChanged();
			}
		});

		shanchu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion needs at least one selected item; otherwise only a hint is shown.
				if(selectCount==0){
					Toast.makeText(getActivity(), "请选择您要删除的商品",
							Toast.LENGTH_SHORT).show();
				}else{
				new AlertDialog.Builder(getActivity())
						.setMessage("是否确认删除？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								
								// intList is rebuilt from the current selection on each confirm
								// and read later by deleteCallback, so the removed positions match the
								// order of goods at the moment of confirming.
								intList = new ArrayList<Integer>();
								// Each selected item becomes a Collection with category "1",
								// is_add 0 and the stored user id. Integer.parseInt throws if a
								// goods_id is not numeric.
								List<Collection> collect = new ArrayList<Collection>();
								for (int i = 0; i < goods.size(); i++) {
									if (goods.get(i).selected) {
										intList.add(i);
										Collection coll = new Collection();
										coll.setCategory("1");
										coll.setCategory_id(Integer.parseInt(goods.get(i).goods_id));
										coll.setIs_add(0);
										coll.setUser_id(sp.getString("user_id","-1"));
										collect.add(coll);
									
									}
									
								}
								
								// The list is wrapped so the JSON body is an object with a
								// "collections" array.
								Collections collections=new Collections();
								collections.collections=collect;
								String content = new Gson().toJson(collections,
										new TypeToken<Collections>() {
										}.getType());
									
							
								HttpAsynTask1 task = new HttpAsynTask1(
										getActivity(), "", "",
										Constant.URL.URL_getCollect, content,
										deleteCallback);
								task.execute();
								// The counter is reset as soon as the request is queued, before
								// the server replies; the selected flags stay set until deleteCallback
								// clears them.
								selectCount=0;
								
										
								guanli.setClickable(true);
							}

							
						}).setNegativeButton("否", null).show();
			}
			}
		});

	}

	/**
	 * Runs after the delete request. When status.succeed is 1 it removes the saved positions; in
	 * every case it then clears all flags, leaves edit mode, shows the empty layout if no goods
	 * remain and closes the popup. A reply that Gson cannot parse throws out of this method.
	 */
	HttpCallback deleteCallback = new HttpCallback() {

		@Override
		public void process(String result, ProgressDialog pd) {
			System.out.println(result + "]]]]]]]]]]]]]]]]]]]]]]]]]]]]]]");
			XiHuanResult xi = new Gson().fromJson(result,new TypeToken<XiHuanResult>() {}.getType());
						if (xi.status.succeed == 1) {
				if (intList != null && intList.size() > 0) {
					// Removes from the highest saved position down so the lower indices still
					// point at the same items. For positions [1, 3], index 3 goes first, then
					// index 1.
					for (int i = intList.size() - 1; i > -1; i--) {
						// The cast picks remove(int index) rather than remove(Object).
						goods.remove((int) intList.get(i));
					}
				        adapter.notifyDataSetChanged();
				}

			}

			for (int i = 0; i < goods.size(); i++) {
				goods.get(i).selected = false;
	     	}
			isSelected = false;
			updateStatus = false;
			adapter.notifyDataSetChanged();
			if (goods.size() <= 0) {
				fram.setVisibility(View.VISIBLE);

			}
			pw.dismiss();
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Android reports RESULT_CANCELED when the detail activity finishes without setting a
		// result, so a plain back press also reloads the list.
		if (resultCode == Activity.RESULT_CANCELED) {
			 initdata();
		}
	}
	
	/**
	 * JSON wrapper for the delete request body.
	 */
	class Collections{
		List<Collection> collections;
	}

}
