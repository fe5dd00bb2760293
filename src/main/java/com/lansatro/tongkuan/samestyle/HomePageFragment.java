/*
 * Builds the home screen: a looping advertisement carousel above a pull-to-refresh list of videos
 * that is fetched page by page from the server. onCreateView inflates and wires the view once,
 * then starts two requests: the first video page through initVideo, and an ad request that fills
 * datas and hands it to ShowAdver. initVideo appends each returned page to videos, which
 * VideoListAdapter renders. The shared page and more fields decide which page is requested next
 * and whether the last row shows a load-more footer. Row buttons open detail screens, toggle a
 * favourite through the collect endpoint, or open a bottom popup that shares to QZone, and the
 * share result callbacks close that popup.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lansatro.tongkuan.modle.AdverInfo1;
import com.lansatro.tongkuan.modle.Collection;
import com.lansatro.tongkuan.modle.HomeVideoInfo;
import com.lansatro.tongkuan.modle.VideoInfo;
import com.lansatro.tongkuan.modle.XiHuanResult;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.FileUtil;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.ImageManager2;
import com.lansatro.tongkuan.util.TestRefresh;
import com.lansatro.tongkuan.view.CircleFlowIndicator;
import com.lansatro.tongkuan.view.TagImageView;
import com.lansatro.tongkuan.view.ViewFlow;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as listener for the list's refresh events, for touches on the carousel, and for ShareSDK
 * share results.
 */
public class HomePageFragment extends Fragment implements
		TestRefresh.ITestRefreshListener, View.OnTouchListener,
		PlatformActionListener {
	TestRefresh listView;
	private SharedPreferences sp;

	/**
	 * video holds only the most recent page from the server, while videos accumulates every row
	 * shown and backs both the adapter and the click handlers.
	 */
	List<VideoInfo.Video> video;
	List<VideoInfo.Video> videos;
	private View view;
	VideoListAdapter adapter;
	private int width;
	private int height;
	private Handler mhandler;
	private String userid;
	private ImageView sousuo;
	private ViewFlow viewFlow;
	private float DownX;
	private float DownY;
	private float MoveX;
	private float MoveY;
	VideoListAdapter.ViewHolder holder;
	private int viewItem;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {

			// The inflated view is kept in a field, so when the fragment's view is recreated,
			// setup and the first requests run only once and the same view is returned again.
			if (view == null) {
				videos = new ArrayList<VideoInfo.Video>();
				view = inflater.inflate(R.layout.shouye, container, false);
				// 初始化
				ShareSDK.initSDK(getActivity());
				// A missing user_id defaults to "-1", and the rest of the class treats that value
				// as not logged in.
				sp = getActivity().getSharedPreferences("userinfo",
						Context.MODE_PRIVATE);
				userid = sp.getString("user_id", "-1");
				mhandler = new Handler();
				DisplayMetrics metric = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(metric);
				width = metric.widthPixels;
				// Integer division runs first, so a 1080-pixel width gives 1080/16 = 67, then 67*9
				// = 603 as the image height instead of the exact 607.5.
				height = width/16*9;
				viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
				viewFlow.setOnTouchListener(this);
				listView = (TestRefresh) view.findViewById(R.id.listview);
				listView.setTestRefreshListener(this);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								LiuYanDetailActivity.class);
						// The list has a header row at position 0, so the data index is position -
						// 1; the header and the footer after the last row hold no video.
						if (position < 1 || position > videos.size()) {
							return;
						}
						intent.putExtra("video", videos.get(position-1).video_id);
						intent.putExtra("pic", videos.get(position-1).pic_path);
						intent.putExtra("desc", videos.get(position-1).desc);
						startActivity(intent);
					}
				});
				adapter = new VideoListAdapter();
				listView.setAdapter(adapter);
				WindowManager wm = getActivity().getWindowManager(); 
			    // Overwrites width with the display width read through the window manager; this
			    // value is later used for row image sizing.
			    width = wm.getDefaultDisplay().getWidth();
				initVideo(0);
				// The ad response is parsed into Advers, and each ad's photo URL is appended to
				// datas before the carousel is built. A parse failure or an ad without a photo
				// lands in the catch, leaving the carousel unset.
				new HttpAsynTask1(getActivity(), "", "", Constant.URL.URL_getAdver, "", new HttpCallback() {
					@Override
					public void process(String result, ProgressDialog pd) {
						try {
							Advers info = new Gson().fromJson(result, new TypeToken<Advers>() {
							}.getType());
							for (AdverInfo1 adver : info.data) {
								datas.add(adver.photo.url);
							}
							ShowAdver(view);
						} catch (Exception e) {
							BFLog.e(e);
						}
					}
				}).execute();
				sousuo=(ImageView)view.findViewById(R.id.sousuo);
				sousuo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
				    	 intent.setClass(getActivity(), SouSuoActivity.class);
				    	 startActivity(intent);
					}
				});
			}
			// A View can have only one parent, so a cached view still attached to the previous
			// container is detached first; adding it again otherwise throws IllegalStateException.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Requests one page of five videos and appends the result to videos, telling the adapter at
	 * once; the refresh header is stopped after delay milliseconds on the main handler.
	 */
	private void initVideo(final int delay) {
		try {
			HomeVideoInfo info = new HomeVideoInfo();
			try {
				// A user id that does not parse as an integer is sent as -1, the same as a guest.
				info.user_id = Integer.parseInt(userid);
			} catch (Exception e) {
				info.user_id = -1;
			}

			info.pagination = new HomeVideoInfo.Pagination();
			info.pagination.count = "5";
			// Pages 0 and 1 both send "1", so after more == 0 resets page to 0, the next request
			// asks for the first page; page 3 sends "3".
			if (page>1) {
				info.pagination.page = page + "";
			} else {
				info.pagination.page = "1";
			}
			String content = new Gson().toJson(info,
					new TypeToken<HomeVideoInfo>() {
					}.getType());

			HttpAsynTask1 httpAsynTask = new HttpAsynTask1(getActivity(), "",
					"", Constant.URL.URL_getVideo, content, new HttpCallback() {

						@Override
						public void process(String result, ProgressDialog pd) {
							Log.i("result============", result);
							VideoInfo infos = new Gson().fromJson(result,
									new TypeToken<VideoInfo>() {
									}.getType());
							System.out.println(infos.data.size()
									+ "==============");
							// Rows are appended rather than replaced, so onRefresh must clear
							// videos before calling this, or the first page would be duplicated.
							video = infos.data;
							if (video.size() > 0) {
								videos.addAll(video);
								adapter.notifyDataSetChanged();
							}
							// more is also read by getView to decide whether the last row shows
							// the load-more footer.
							more = infos.paginated.more;
							if (more == 0) {
								page = 0;
							}
							System.out.println(more + ";;;;;;;");
							// The delay only postpones stopping the refresh header through
							// onLoadMore: 0 for the first load and load-more, 3000 ms for
							// pull-to-refresh.
							mhandler.postDelayed(new Runnable() {
								public void run() {
									adapter.notifyDataSetChanged();
									onLoadMore();
								}
							}, delay);
						}
					});
			httpAsynTask.execute();
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/**
	 * Renders one row per entry in videos. Each row's listeners capture its position, so they act
	 * on whichever video sits at that index when the click happens.
	 */
	public class VideoListAdapter extends BaseAdapter {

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				ViewHolder holder = null;
				// Recycled rows reuse the ViewHolder stored in the tag, skipping the findViewById
				// lookups.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.videoitem, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.img1);
					holder.desc = (TextView) convertView.findViewById(R.id.desc);
					holder.xihuan = (LinearLayout) convertView
							.findViewById(R.id.xihuan);
					holder.liuyan = (LinearLayout) convertView
							.findViewById(R.id.liuyan);
					holder.fenxiang = (LinearLayout) convertView
							.findViewById(R.id.fenxiang);
					holder.xihuanicon = (ImageView) convertView
							.findViewById(R.id.xihuanicon);
					holder.xihuannum = (TextView) convertView
							.findViewById(R.id.xihuannum);
					holder.liuyannum = (TextView) convertView
							.findViewById(R.id.liuyannum);
					holder.tagView = (TagImageView) convertView
							.findViewById(R.id.layout_tag_image);
					holder.more = (TextView) convertView.findViewById(R.id.more);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The footer appears only on the last row and only while the server reports more
				// == 1; while more is still -1 before the first response, it stays hidden.
				if (more == 1 && position == videos.size() - 1) {
					holder.more.setVisibility(View.VISIBLE);
				} else {
					holder.more.setVisibility(View.GONE);
				}
				holder.fenxiang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popuWindow(position);
					}
				});
				holder.more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Advances the shared page counter before requesting, so the new rows are
						// appended under the existing ones.
						page++;
						initVideo(0);
					}
				});
				holder.xihuannum.setText(videos.get(position).collect);
				holder.liuyannum.setText(videos.get(position).comment);
				// Descriptions longer than 23 characters are cut. A 30-character text shows its
				// first 23 characters plus "...", for 26 characters in all.
				if (videos.get(position).desc.length() > 23) {
					holder.desc.setText(videos.get(position).desc
							.substring(0, 23) + "...");
				} else {
					holder.desc.setText(videos.get(position).desc);
				}
				ImageManager2.from(getActivity()).displayImage(holder.img,videos.get(position).pic_path,R.drawable.morentu,width,height);
				if (videos.get(position).is_collected == 0) {
					holder.xihuanicon.setImageResource(R.drawable.heart1);
				} else {
					holder.xihuanicon.setImageResource(R.drawable.xihuan);
				}
				holder.img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent=new Intent();
							intent.setClass(getActivity(), VideoWebViewActivity.class);
							intent.putExtra("video_id", videos.get(position).getVideo_id());
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				holder.xihuan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds a favourite toggle request: is_add is 1 when the video is not yet
						// collected and 0 when it is. video_id must be numeric text for parseInt
						// to succeed.
						final Collection c = new Collection();
						c.setUser_id(userid);
						c.setCategory("0");
						c.setCategory_id(Integer.parseInt(videos.get(position)
								.getVideo_id()));
						if (videos.get(position).is_collected == 0) {
							c.setIs_add(1);
						} else {
							c.setIs_add(0);
						}
						// A guest is sent to the login screen and the hosting activity is finished
						// instead of sending the request.
						if (c.getUser_id().equals("-1")) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
							getActivity().finish();
						} else {
							List<Collection> list = new ArrayList<Collection>();
							list.add(c);
							Collections collections = new Collections();
							collections.collections = list;
							String content = new Gson().toJson(collections,
									new TypeToken<Collections>() {
									}.getType());

							HttpAsynTask1 task = new HttpAsynTask1(
									getActivity(), "", "",
									Constant.URL.URL_getCollect, content,
									new HttpCallback() {

										@Override
										public void process(String result,
												ProgressDialog pd) {
											Log.i("result++++", result);
											XiHuanResult info = new Gson()
													.fromJson(
															result,
															new TypeToken<XiHuanResult>() {
															}.getType());
											// Only a succeeded == 1 response changes local state.
											// The collect count string is adjusted by one, so
											// removing a favourite from "12" stores "11", and
											// is_collected is flipped to match.
											if (info.status.succeed == 1) {
												if (c.getIs_add() == 0) {
													videos.get(position).collect = (Integer
															.parseInt(videos
																	.get(position).collect) - 1)
															+ "";
													Toast.makeText(
															getActivity(),
															"取消收藏",
															Toast.LENGTH_SHORT)
															.show();
													videos.get(position).is_collected = 0;
												} else {
													videos.get(position).collect = (Integer
															.parseInt(videos
																	.get(position).collect) + 1)
															+ "";
													Toast.makeText(
															getActivity(),
															"收藏成功",
															Toast.LENGTH_SHORT)
															.show();
													videos.get(position).is_collected = 1;
												}
												adapter.notifyDataSetChanged();
											}
										}
									});
							task.execute();
						}
						adapter.notifyDataSetChanged();
					}
				});
				holder.liuyan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Commenting requires a logged-in user, checked the same way as favourites
						// through the "-1" id.
						if (userid.equals("-1")) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
							getActivity().finish();
						} else {
							Intent intent = new Intent();
							intent.putExtra("video",
									videos.get(position).video_id);
							intent.putExtra("pic",
									videos.get(position).pic_path);
							intent.putExtra("desc", videos.get(position).desc);
							intent.putExtra("videopath",
									videos.get(position).video_path);
							intent.setClass(getActivity(),
									LiuYanDetailActivity.class);
							startActivity(intent);
						}
					}
				});
				// Tags are cleared first because a recycled row may still carry the previous
				// video's tags. Each tag's x and y strings must parse as floats, or the whole row
				// setup falls into the catch.
				holder.tagView.clearTagView();
				List<VideoInfo.Tags> tagList = videos.get(position).getTags();
				if (tagList != null && tagList.size() > 0) {
					for (int i = 0; i < tagList.size(); i++) {
						holder.tagView
								.addTextTag(tagList.get(i).tag_title, Float
										.parseFloat(tagList.get(i).x), Float
										.parseFloat(tagList.get(i).y),
										tagList.get(i).direction, tagList
												.get(i).goods_id);
					}
				}
			} catch (Exception e) {
				BFLog.e(e);
			}
			return convertView;
		}

		protected void showPop() {
		}

		/**
		 * The popup and its QZone button are created on the first call and reused after that.
		 */
		protected void popuWindow(final int position) {
			if (popw == null) {
				popw = new PopupWindow(getActivity());
				popw.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
				// 设置点击popupwindow外屏幕其它地方消失
				popw.setFocusable(true);
				// 设置mPopupWindow外部可点击
				popw.setOutsideTouchable(true);
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.loginstyle, null);
				popw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				qzone = (LinearLayout) view.findViewById(R.id.qzone);
				popw.setContentView(view);
			}
			// The click listener is replaced on every call so that sharing uses the position of
			// the row whose share button was pressed last.
			qzone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle("爱同款");
					// The title link and site link are both the share URL with the video id
					// appended, and the text is cut to 20 characters plus "..." when longer.
					sp.setTitleUrl(Constant.URL.URL_VideoShare+videos.get(position).getVideo_id());
					if (videos.get(position).getDesc().length() > 20) {
						sp.setText(videos.get(position).getDesc().substring(0, 20) + "...");
					}else{
					sp.setText(videos.get(position).getDesc());
					}
					sp.setSiteUrl(Constant.URL.URL_VideoShare+videos.get(position).getVideo_id());
					// 构造分享内容
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);
					 // Registers this fragment for the share result, so onComplete can close the
					 // popup.
					 qzone.setPlatformActionListener(HomePageFragment.this);
					// 执行图文分享
					qzone.share(sp);
					popw.dismiss();
				}
			});
			// The popup is anchored to the bottom of the fragment's root view and is not shown a
			// second time while already visible.
			if (!popw.isShowing()) {
				popw.showAtLocation(HomePageFragment.this.view, Gravity.BOTTOM,
						0, 0);
			}
		}

		class ViewHolder {
			ImageView img;
			TextView desc;
			LinearLayout xihuan;
			LinearLayout liuyan;
			LinearLayout fenxiang;
			ImageView xihuanicon;
			TextView xihuannum;
			TextView liuyannum;
			TagImageView tagView;
			TextView more;
		}
	}

	private List<String> datas = new ArrayList<String>();
	private TextView loadMore;
	/**
	 * page starts at 1 and is changed by the more footer, by onRefresh, and by initVideo when the
	 * server reports no more pages.
	 */
	private int page = 1;
	/**
	 * -1 means no video response has arrived yet.
	 */
	private int more = -1;

	protected void ShowAdver(View mInflate) {
		try {
			// The side buffer is set to the real number of images, while the adapter reports an
			// effectively endless count.
			viewFlow.setmSideBuffer(datas.size()); // 实际图片张数
			viewFlow.setAdapter(new ImageAdapter(getActivity(),datas));
			CircleFlowIndicator indic = (CircleFlowIndicator) mInflate
					.findViewById(R.id.viewflowindic);
			viewFlow.setFlowIndicator(indic);
			// Starting far into the virtual list lets the carousel scroll both ways. With 4 images
			// the selection is 4000, and 4000 % 4 = 0 maps to the first image.
			viewFlow.setSelection(datas.size() * 1000); // 设置初始位置
			viewFlow.startAutoFlowTimer(); // 启动自动播放

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pretends to hold Integer.MAX_VALUE items and maps each virtual position onto the real list
	 * with a modulo, so the carousel appears to loop forever.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		private List<String> list;

		public ImageAdapter(FragmentActivity fragmentActivity, List<String> datas) {
			context = fragmentActivity;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			list = datas;
		}

		public int getCount() {
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.image_item, null);
				}
				// With an empty list the modulo throws ArithmeticException, which the catch logs,
				// and the unfilled view is returned.
				ImageManager2.from(getActivity()).displayImage(((ImageView) convertView.findViewById(R.id.imgView)),list.get(position % list.size())
						,R.drawable.morentu);
				// viewItem records the real index of the most recently built page, not necessarily
				// the one on screen.
				viewItem=position % list.size();
				System.out.println(viewItem);
			} catch (Exception e) {
				BFLog.e(e);
			}
			return convertView;
		}
	}

	/**
	 * Opens a GET connection with a 5-second connect timeout and returns its stream only on HTTP
	 * 200. Any other status, a malformed URL or an I/O error yields null, and the caller owns the
	 * returned stream.
	 */
	protected InputStream getInputStream(String PicUrl) {
		URL url;
		try {
			url = new URL(PicUrl);
			HttpURLConnection conn;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					return conn.getInputStream();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The bitmap is written only when FileUtil.ImageUtil.isExist() returns true; failures are
	 * logged, not thrown.
	 */
	protected void DownLoadAdver(Bitmap bitmap, String fileName) {
		try {
			if (FileUtil.ImageUtil.isExist()) {
				FileUtil.ImageUtil.SaveFile(bitmap, fileName);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			DownX = ev.getX();
			DownY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:
			MoveX = ev.getX() - DownX;
			MoveY = ev.getY() - DownY;
			if (v.getId() == R.id.viewflow) {
				if (MoveX > -10) {

				} else {

				}
			} else {

			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Exists only to give Gson the request shape, a JSON object whose "collections" field holds
	 * the list.
	 */
	class Collections {
		List<Collection> collections;
	}

	/**
	 * Mirrors the ad response, which Gson maps from a top-level "data" array.
	 */
	class Advers {
		List<AdverInfo1> data;
	}

	@Override
	public void onRefresh() {
		// Refresh clears the loaded rows and starts again from page 1; the refresh header stays
		// three seconds after the reload arrives.
		videos.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		initVideo(3000);
	}

	@Override
	public void onLoadMore() {
		// Serves as the shared hook that ends the refresh header after each video response; more
		// rows are loaded through the footer, not from here.
		listView.stopRefresh();

	}
	private PopupWindow pop;
	private PopupWindow  popw;
	LinearLayout qzone;
	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Closes the share popup once QZone reports success; cancel and error leave it as it is.
		if (popw.isShowing()) {
			popw.dismiss();
		}
	}

	@Override
	public void onError(Platform platform, int action,
			Throwable throwable) {
		
	}

}
