/*
 * Shows one product's detail screen: onCreate sizes a square image, reads the stored user id and
 * the good_id extra, wires the buttons and calls initdata, which posts the user and good ids as
 * JSON and hands the reply to callback. callback fills in the image, name, collect count, heart
 * icon, up to three buy buttons and the description, and passes the space-split keywords to
 * addLayout, which builds tappable labels that record search history and open a search. The heart
 * button posts a collect or uncollect request and, on success, calls initdata again, so
 * is_collected is reset from the server after each change. is_collected, websites and keyword are
 * shared between these callbacks and the click handlers.
 */
package com.lansatro.tongkuan.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.BFActivity;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.Collection;
import com.lansatro.tongkuan.modle.XiHuanResult;
import com.lansatro.tongkuan.modles.GoodDetailInfo;
import com.lansatro.tongkuan.modles.GoodDetailInfo.Websites;
import com.lansatro.tongkuan.samestyle.LoginActivity;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.ImageManager2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodDetailActivity extends BFActivity {

	/**
	 * textview1 to textview3 are the buy buttons; each keeps its store link as its view tag, which
	 * its click listener forwards.
	 */
	private TextView title, num, price, textview1, textview2, textview3;
	/**
	 * Screen width in pixels, used for both the width and the height of the product image.
	 */
	private int width;
	private ImageView goodimage, xihuan;
	private GridView grid;
	private SharedPreferences sp;
	private String userid, goodid;
	LinearLayout lin;
	private ImageView xihuanclick;
	/**
	 * Rebuilt on every heart tap; the reply handler reads its is_add to choose the toast and the
	 * icon.
	 */
	Collection collection;
	private WebsitesAdapter adapter;
	/**
	 * Keywords from the last detail reply, split on single spaces; addLayout reads this field
	 * rather than taking a parameter.
	 */
	private String[] keyword;
	private LinearLayout liner;
	private GoodDetailInfo info;
	TextView desc;
	/**
	 * 0 or 1, whether the good is collected as far as this screen knows; the heart tap reads it to
	 * choose between adding and removing.
	 */
	private int is_collected = 0;

	/**
	 * Request body for the detail call; Gson turns it into an object with user_id and goods_id
	 * keys.
	 */
	class GoodInfo {
		public String user_id;
		public String goods_id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_detail);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initview();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Setting both sides of the image to this width makes the image a square as wide as the
		// screen.
		width = manager.getDefaultDisplay().getWidth();
		LayoutParams para = goodimage.getLayoutParams();

		para.width = width;
		para.height = width;
		goodimage.setLayoutParams(para);
		// Private mode, so the user info is read only by this app.
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// "-1" marks a user who has not logged in, and the heart tap checks for it. The heart tap
		// uses this value, read once here, while initdata reads the preference again on each call.
		userid = sp.getString("user_id", "-1");
		// If the extra is missing, goodid is null; the heart tap's parseInt then throws before the
		// flag flips, and the catch only logs it.
		goodid = getIntent().getStringExtra("good_id");
		// Each buy button opens GoodAdressActivity with its tag as the "action" extra; until
		// callback sets the tag, or when a site has no link, the tag may be null.
		textview1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						GoodAdressActivity.class);
				intent.putExtra("action", (String) textview1.getTag());
				startActivity(intent);
			}
		});
		textview2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						GoodAdressActivity.class);
				intent.putExtra("action", (String) textview2.getTag());
				startActivity(intent);
			}
		});
		textview3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						GoodAdressActivity.class);
				intent.putExtra("action", (String) textview3.getTag());
				startActivity(intent);
			}
		});

		// initdata only starts the asynchronous request; the views fill in later, when callback
		// runs.
		initdata();
		xihuanclick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					collection = new Collection();
					collection.setUser_id(userid);
					// The request uses category "1" and the good id parsed as an int, so a
					// non-numeric good_id throws here, before is_collected changes, and the catch
					// logs it.
					collection.setCategory("1");
					collection.setCategory_id(Integer.parseInt(goodid));
					// The local flag flips before the request is sent. initdata() reloads the true
					// value from the server after a successful change; a refused one flips it back.
					if (is_collected == 0) {
						collection.setIs_add(1);
						is_collected = 1;
					}
					else {
						collection.setIs_add(0);
						is_collected = 0;
					}

					// When not logged in, the login screen opens and this screen closes, so no
					// request is sent.
					if (collection.getUser_id().equals("-1")) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						// The single Collection goes into a list under the "collections" key, so
						// the body is a JSON object holding a one-element array.
						List<Collection> list = new ArrayList<Collection>();
						list.add(collection);
						Collections collections = new Collections();
						collections.collections = list;
						String content = new Gson().toJson(collections,
								new TypeToken<Collections>() {
								}.getType());
						HttpAsynTask1 task = new HttpAsynTask1(
								getApplicationContext(), "", "",
								Constant.URL.URL_getCollect, content,
								new HttpCallback() {
									@Override
									public void process(String result,
											ProgressDialog pd) {
										Log.i("result++++", result);
										XiHuanResult collectResult = new Gson()
												.fromJson(
														result,
														new TypeToken<XiHuanResult>() {
														}.getType());

										// The toast, the reload and the heart icon change only
										// when succeed is 1. Any other status leaves the screen as
										// it is and restores the local flag.
										if (collectResult.status.succeed == 1) {
											// is_add 0 means the request removed the good, so the
											// heart goes back to heart1; the initdata call then
											// reloads the count and the flag.
											if (collection.getIs_add() == 0) {
												Toast.makeText(
														getApplicationContext(),
														"取消收藏",
														Toast.LENGTH_SHORT)
														.show();
												initdata();
												xihuan.setBackgroundResource(R.drawable.heart1);
											} else {
												Toast.makeText(
														getApplicationContext(),
														"收藏成功",
														Toast.LENGTH_SHORT)
														.show();
												initdata();
												xihuan.setBackgroundResource(R.drawable.xihuan);
											}

										} else {
											// Restores the flag to its value before the tap:
											// is_add 1 means it was 0 before the tap, and is_add 0
											// means it was 1.
											is_collected = collection.getIs_add() == 1 ? 0 : 1;
										}
									}
								});

						task.execute();
					}
				} catch (Exception e) {
					BFLog.e(e);
				}

			}
		});
	}

	/**
	 * Wrapper whose only field gives the JSON key for the collect request.
	 */
	class Collections {
		List<Collection> collections;
	}

	/**
	 * Posts the detail request. It reads sp, so onCreate has to set sp before the first call.
	 */
	private void initdata() {

		GoodInfo request = new GoodInfo();
		// The default here is empty, unlike the "-1" in onCreate; a missing or empty id is sent as
		// "0".
		request.user_id = sp.getString("user_id", "");
		request.goods_id = goodid;
		if (request.user_id.equals(""))
			request.user_id = "0";
		String content = new Gson().toJson(request,
				new TypeToken<GoodInfo>() {
				}.getType());


		HttpAsynTask1 task = new HttpAsynTask1(getApplicationContext(),
				 "","",
				Constant.URL.URL_getGoods_Detail,content, callback);
		// Each call runs a new task, and its result reaches callback, which overwrites the shown
		// fields.
		task.execute();
	}

	/**
	 * Looks up every view the other methods use; it has to run after setContentView and before
	 * onCreate touches goodimage or sets the listeners.
	 */
	private void initview() {
		goodimage = (ImageView) findViewById(R.id.goodimage);
		xihuan = (ImageView) findViewById(R.id.xihuan);
		num = (TextView) findViewById(R.id.num);
		title = (TextView) findViewById(R.id.name);
		liner = (LinearLayout) findViewById(R.id.liner);
		xihuanclick = (ImageView) findViewById(R.id.bg);
		xihuan = (ImageView) findViewById(R.id.xihuan);
		textview1 = (TextView) findViewById(R.id.zhengpin);
		textview2 = (TextView) findViewById(R.id.tuijian);
		textview3 = (TextView) findViewById(R.id.quehuo);
		desc = (TextView) findViewById(R.id.textview);
		price = (TextView) findViewById(R.id.tv_Good_Detail_Price);

	}

	/**
	 * Handles every detail reply, both the first one and those after each successful heart change;
	 * it updates views directly, which requires HttpAsynTask1 to call it on the UI thread.
	 */
	HttpCallback callback = new HttpCallback() {
		@Override
		public void process(String result, ProgressDialog pd) {
			// Any exception in this block is logged by the catch below. A failure part way through
			// leaves the later fields (buttons, keywords, description) as they were.
			try {
				// A null result leaves the screen unchanged.
				if (result != null) {
					System.out.println(result);
					info = new Gson().fromJson(result,
							new TypeToken<GoodDetailInfo>() {
							}.getType());
					// The server's flag replaces any local flip made by the heart tap.
					is_collected = info.data.good.is_collected;
					ImageLoader.getInstance().displayImage(info.data.good.image,
							goodimage);
					num.setText(info.data.good.collect);
					title.setText(info.data.good.name);
					// heart1 means not collected and xihuan means collected, the same mapping the
					// heart tap's reply handler uses.
					if (info.data.good.is_collected == 0) {
						xihuan.setBackgroundResource(R.drawable.heart1);
					} else {
						xihuan.setBackgroundResource(R.drawable.xihuan);
					}
					String keywords = info.data.good.keyword;

					// Kept in the field so the adapter reads the same list. The switch handles one
					// to three sites, and any other size leaves the buttons as they were.
					websites = info.data.websites;

					switch (websites.size()) {
					case 1:
						// The price label is filled only when there is exactly one site.
						if (websites.get(0).price != null) {
							price.setText("¥" + websites.get(0).price);
							price.setVisibility(View.VISIBLE);
						}

						// A site counts as genuine when web is non-empty and real is "1";
						// otherwise the button reads plain "购买", and its tag may be null or empty.
						if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("1")) {
							textview1.setText("购买【正品】");
							textview1.setTag(websites.get(0).web.toString());
							textview1.setVisibility(View.VISIBLE);
						} else {
							textview1.setVisibility(View.VISIBLE);
							textview1.setText("购买");
							textview1.setTag(websites.get(0).web);
						}
						break;

					case 2:
						textview1.setVisibility(View.VISIBLE);
						textview2.setVisibility(View.VISIBLE);
						// With two sites, genuine links take the first buttons. For real values
						// "0" and "1", textview1 gets websites[1] with the genuine label and
						// textview2 gets websites[0]. If no branch matches, for instance when a
						// web is null or empty or a real is neither "0" nor "1", both buttons are
						// shown with the text and tags they held before.
						if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("1")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("1")) {
							textview1.setText("购买正品");
							textview2.setText("购买正品");
							textview1.setTag(websites.get(0).web.toString());
							textview2.setTag(websites.get(1).web.toString());
						} else if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("1")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("0")) {
							textview1.setText("购买正品");
							textview2.setText("购买");
							textview1.setTag(websites.get(0).web.toString());
							textview2.setTag(websites.get(1).web.toString());
						} else if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("0")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("1")) {
							textview1.setText("购买正品");
							textview2.setText("购买");
							textview1.setTag(websites.get(1).web.toString());
							textview2.setTag(websites.get(0).web.toString());
						} else if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("0")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("0")) {
							textview1.setText("购买");
							textview2.setText("购买");
							textview1.setTag(websites.get(0).web.toString());
							textview2.setTag(websites.get(1).web.toString());
						}

						break;
					case 3:
						textview1.setVisibility(View.VISIBLE);
						textview2.setVisibility(View.VISIBLE);
						textview3.setVisibility(View.VISIBLE);
						// Three sites follow the same rule: genuine links take the first buttons
						// in site order, and the rest follow in site order. For real values
						// "0","1","0", textview1 gets websites[1] with the genuine label,
						// textview2 gets websites[0] and textview3 gets websites[2]. As with two
						// sites, unmatched values leave the old text and tags in place.
						if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("1")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("1")
								&& websites.get(2).web != null
								&& websites.get(2).real != null
								&& !websites.get(2).web.equals("")
								&& websites.get(2).real.equals("1")) {
							textview1.setText("购买正品");
							textview2.setText("购买正品");
							textview3.setText("购买正品");
							textview1.setTag(websites.get(0).web.toString());
							textview2.setTag(websites.get(1).web.toString());
							textview3.setTag(websites.get(2).web.toString());
						} else if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("1")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("1")
								&& websites.get(2).web != null
								&& websites.get(2).real != null
								&& !websites.get(2).web.equals("")
								&& websites.get(2).real.equals("0")) {
							textview1.setText("购买正品");
							textview2.setText("购买正品");
							textview3.setText("购买");
							textview1.setTag(websites.get(0).web.toString());
							textview2.setTag(websites.get(1).web.toString());
							textview3.setTag(websites.get(2).web.toString());
						} else if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("1")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("0")
								&& websites.get(2).web != null
								&& websites.get(2).real != null
								&& !websites.get(2).web.equals("")
								&& websites.get(2).real.equals("1")) {
							textview1.setText("购买正品");
							textview2.setText("购买正品");
							textview3.setText("购买");
							textview1.setTag(websites.get(0).web.toString());
							textview2.setTag(websites.get(2).web.toString());
							textview3.setTag(websites.get(1).web.toString());
						} else if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("0")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("1")
								&& websites.get(2).web != null
								&& websites.get(2).real != null
								&& !websites.get(2).web.equals("")
								&& websites.get(2).real.equals("1")) {
							textview1.setText("购买正品");
							textview2.setText("购买正品");
							textview3.setText("购买");
							textview1.setTag(websites.get(1).web.toString());
							textview2.setTag(websites.get(2).web.toString());
							textview3.setTag(websites.get(0).web.toString());
						} else if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("1")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("0")
								&& websites.get(2).web != null
								&& websites.get(2).real != null
								&& !websites.get(2).web.equals("")
								&& websites.get(2).real.equals("0")) {
							textview1.setText("购买正品");
							textview2.setText("购买");
							textview3.setText("购买");
							textview1.setTag(websites.get(0).web.toString());
							textview2.setTag(websites.get(1).web.toString());
							textview3.setTag(websites.get(2).web.toString());
						} else if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("0")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("1")
								&& websites.get(2).web != null
								&& websites.get(2).real != null
								&& !websites.get(2).web.equals("")
								&& websites.get(2).real.equals("0")) {
							textview1.setText("购买正品");
							textview2.setText("购买");
							textview3.setText("购买");
							textview1.setTag(websites.get(1).web.toString());
							textview2.setTag(websites.get(0).web.toString());
							textview3.setTag(websites.get(2).web.toString());
						} else if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("0")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("0")
								&& websites.get(2).web != null
								&& websites.get(2).real != null
								&& !websites.get(2).web.equals("")
								&& websites.get(2).real.equals("1")) {
							textview1.setText("购买正品");
							textview2.setText("购买");
							textview3.setText("购买");
							textview1.setTag(websites.get(2).web.toString());
							textview2.setTag(websites.get(0).web.toString());
							textview3.setTag(websites.get(1).web.toString());
						} else if (websites.get(0).web != null
								&& websites.get(0).real != null
								&& !websites.get(0).web.equals("")
								&& websites.get(0).real.equals("0")
								&& websites.get(1).web != null
								&& websites.get(1).real != null
								&& !websites.get(1).web.equals("")
								&& websites.get(1).real.equals("0")
								&& websites.get(2).web != null
								&& websites.get(2).real != null
								&& !websites.get(2).web.equals("")
								&& websites.get(2).real.equals("0")) {
							textview1.setText("购买");
							textview2.setText("购买");
							textview3.setText("购买");
							textview1.setTag(websites.get(0).web.toString());
							textview2.setTag(websites.get(1).web.toString());
							textview3.setTag(websites.get(2).web.toString());
						}
						break;

					default:
						break;
					}
					// String.split drops trailing empty strings, so "a b" gives two keywords, ""
					// gives one empty keyword and " " gives none, which skips addLayout. A null
					// keyword throws here, and the description below is then not set.
					keyword = keywords.split(" ");

					if (keyword.length > 0) {
						addLayout();
					}

					// Html.fromHtml turns the description's markup into styled text.
					desc.setText(Html.fromHtml(info.data.good.desc));
				}
			} catch (Exception e) {
				BFLog.e(e);
			}
		}
	};
	private List<Websites> websites = new ArrayList<Websites>();

	/**
	 * Adapter over websites that shows each site's image, price and store logo; it reads the field
	 * directly, so it sees whatever list callback last stored.
	 */
	class WebsitesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return websites.size();
		}

		@Override
		public Object getItem(int position) {
			return websites.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {
				// A new row inflates R.layout.website and caches its views in the tag; a recycled
				// row takes them back from the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.website, null);
					holder.good = (ImageView) convertView
							.findViewById(R.id.good);
					holder.price = (TextView) convertView
							.findViewById(R.id.price);
					holder.fromimage = (ImageView) convertView
							.findViewById(R.id.fromlogo);
					holder.from = (TextView) convertView.findViewById(R.id.from);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				ImageManager2.from(getApplicationContext()).displayImage(
						holder.good, websites.get(position).image, -1);

				holder.price.setText("￥" + websites.get(position).price);
				holder.from.setText(websites.get(position).from);

				// A from value of "天猫" gets the tianmao logo, and any other value gets the jd
				// logo.
				if (holder.from.getText().equals("天猫")) {
					holder.fromimage.setImageResource(R.drawable.tianmao);
				} else {
					holder.fromimage.setImageResource(R.drawable.jd);
				}
			} catch (Exception e) {
			}
			// Exceptions while binding are swallowed, so a row can come back only partly filled.
			return convertView;
		}

		class ViewHolder {
			ImageView good;
			TextView price, from;
			ImageView fromimage;
		}
	}

	// Shows up to three keyword labels in horizontal rows; tapping one searches for it
	void addLayout() {
		// Only the first three keywords are shown, so "a b c d" shows a, b and c.
		int count = keyword.length;
		if (count > 3) {
			count = 3;
		}
		liner.removeAllViews();
		// With fewer than three keywords an empty row is added first; the loop adds its own row at
		// i = 0, and that row holds the labels.
		if(count<3){
			lin = new LinearLayout(this);
			lin.setOrientation(LinearLayout.HORIZONTAL);
			lin.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			liner.addView(lin);
		}
		for (int i = 0; i < count; i++) {
			// Since count is at most 3, this is true only at i = 0, so all labels share one row.
			if (i % 3 == 0) {
				lin = new LinearLayout(this);
				lin.setOrientation(LinearLayout.HORIZONTAL);
				lin.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				liner.addView(lin);
			}
			final TextView t = new TextView(this);
			t.setTextSize(15);
			t.setTextColor(0xffcb2d40);
			t.setGravity(Gravity.CENTER);
			// A blank keyword still gets a clickable label, just with no text.
			if (keyword[i].trim().length() > 0) {
				t.setText(keyword[i]);
			}
			t.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			t.setPadding(40, 10, 20, 30);
			t.setClickable(true);
			lin.addView(t);

			t.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							SerchResultActivity.class);
					// The search gets the label text untrimmed, while the history below stores it
					// trimmed.
					intent.putExtra("keyword", t.getText().toString());

					// Search history is kept as a comma-separated list, most recent first
					SharedPreferences sp = getSharedPreferences("searchinfo", Context.MODE_PRIVATE);
					Editor editor = sp.edit();
					// The literal "null" is returned when the key is missing, so the first tap
					// stores just "word,".
					if (sp.getString("info", "null").equals("null")) {
						editor.putString("info", t.getText().toString().trim() + ",");
					} else {
						// This is a substring test on the whole history. When it matches, the whole
						// entry "word," is removed, not the same text ending another entry, and the
						// word is put in front. For example, "ab,b," with "b" tapped becomes "b,ab,".
						// With no match the word is just prepended, so "c" tapped on "a,b," gives
						// "c,a,b,".
						if (sp.getString("info", null).contains(
								t.getText().toString().trim())) {
							editor.putString("info", t.getText().toString().trim() + ","
									+ ("," + sp.getString("info", null)).replace("," + t.getText().toString().trim() + ",", ",").substring(1));
						} else {
							editor.putString("info", t.getText().toString().trim() + ","
									+ sp.getString("info", null));
						}
					}
					// commit writes the history synchronously, before the search screen is
					// started.
					editor.commit();
					startActivity(intent);
				}
			});

		}
	}
}
