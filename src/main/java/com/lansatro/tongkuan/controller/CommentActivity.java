/*
 * Shows the comments of one subject in a pull-to-refresh list and lets the user post new ones. The
 * subject id and comment count come from the launching intent; initdata fetches ten comments per
 * page into list, with page reset to 1 by refresh and by a successful post and advanced by load
 * more only when the last response said more exist. The count in num rises by one per successful
 * post and is copied to SubjectActivity.count when the user leaves by the back button or back key.
 */
package com.lansatro.tongkuan.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.BFActivity;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.Movie;
import com.lansatro.tongkuan.modles.PlContainerList;
import com.lansatro.tongkuan.modles.PlInfo;
import com.lansatro.tongkuan.samestyle.LoginActivity;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.TestRefresh;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BFActivity implements TestRefresh.ITestRefreshListener{
	private List<PlContainerList.Data> list=new ArrayList<PlContainerList.Data>();
	private TestRefresh listview;
	private TextView num;
	private EditText plcontainer;
	private CommentAdapter adapter;
	private Handler handler;
	private String id;
	private String uid="";
	/**
	 * Count text from the intent, shown as given; the count request's response does not change it.
	 */
	private String count;
	/**
	 * Next page to request, starting at 1; initdata reads it and its callback clears the list when
	 * it is 1.
	 */
	private int page=1;
	DisplayImageOptions options;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		handler=new Handler();
		num=(TextView)findViewById(R.id.num);
		// Avatar options: cached in memory and on disc, scaled down by a whole-number sample size,
		// drawn with rounded corners of radius 200.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(200))
		.build();
		id=getIntent().getStringExtra("id");
		count=getIntent().getStringExtra("count");
		num.setText(count);
		try {
		sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// An empty uid means no login; it is read only here, so a login made after this screen
		// opened is not seen by sendData.
		uid=sp.getString("user_id", "");
		} catch (Exception e) {
			BFLog.e(e);
		}
		// A touch listener fires on the first touch event, so the count is copied back and the
		// screen closed as soon as the button is pressed.
		findViewById(R.id.back).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SubjectActivity.count.setText(num.getText().toString());
				finish();
				return false;
			}
		});
		PlInfo pl=new PlInfo();
		// This parse is outside any try, so a missing or non-numeric id makes onCreate throw.
		pl.subject_id=Integer.parseInt(id);
		String content = new Gson().toJson(pl, new TypeToken<PlInfo>(){}.getType());
		HttpAsynTask1 hat=new HttpAsynTask1(this.getApplicationContext(), "", "", Constant.URL.URL_getCommentCount, content, countCallback);
		hat.execute();
		listview=(TestRefresh) findViewById(R.id.listview);
		listview.setTestRefreshListener(this);
		adapter=new CommentAdapter();
		listview.setAdapter(adapter);
		plcontainer=(EditText) findViewById(R.id.pl);
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendData();
			}
		});
		plcontainer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send action hides the keyboard and posts, but returning true consumes
				// every editor action.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
								0);
					}
					sendData();
				}
				return true;
			}
		});
		initdata(0);
	}

	protected void sendData() {
		PlInfo pl=new PlInfo();
		pl.content=plcontainer.getText().toString();
		if(plcontainer.getText().toString().trim().equals("")){
			Toast.makeText(getApplicationContext(),"内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			pl.subject_id=Integer.parseInt(id);
			pl.uid=uid;
			if(!uid.equals("")){
				String content = new Gson().toJson(pl, new TypeToken<PlInfo>(){}.getType());
				// The input is cleared as soon as the request is built, whatever the response.
				plcontainer.setText("");
					HttpAsynTask1 hat=new HttpAsynTask1(this.getApplicationContext(), "", "", Constant.URL.URL_getSendComment, content, sendCallback);
					hat.execute();
			}else{
				// Without a login the comment is not sent and the login screen opens instead.
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
		}
		
	}
	HttpCallback countCallback =new HttpCallback() {
		
		@Override
		public void process(String result, ProgressDialog pd) {
			
		}
	};
	HttpCallback sendCallback=new HttpCallback() {
		
		@Override
		public void process(String result, ProgressDialog pd) {
			if(result!=null)
			{
				try {
					ResultInfo info = new Gson().fromJson(result,new TypeToken<ResultInfo>(){}.getType());
				// On success the list is emptied, the shown count grows by one, for example 5 to
				// 6, and page 1 is loaded again; a missing status or non-numeric count throws and
				// is only logged.
				if(info.status.succeed==1){
					Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
					list.clear();
					int newCount = Integer.parseInt(num.getText().toString())+1;
					num.setText(newCount+"");
					page=1;
					initdata(0);
				}else{
					Toast.makeText(getApplicationContext(), "评论失败，请重试", Toast.LENGTH_SHORT).show();
				}
					
				} catch (Exception e) {
					BFLog.e(e);
				}
				
			}
		}
	};
	/**
	 * time is the delay in milliseconds before the refresh header and footer are closed: 0 for the
	 * first load, 1000 after pull-to-refresh or load more.
	 */
	private void initdata(final int time) {
		
		try {
			Movie m=new Movie();
			m.pagination=new Movie.Pagination();
			m.pagination.count="10";
			// Pagination values go as strings, for example page 3 as "3" with a count of "10".
			m.pagination.page=page+"";
			m.subject_id=Integer.parseInt(id);
			String content=new Gson().toJson(m,new TypeToken<Movie>(){}.getType());
			HttpAsynTask1 hat=new HttpAsynTask1(this.getApplicationContext(), "", "", Constant.URL.URL_getSubjectComment, content,new HttpCallback() {
				
				@Override
				public void process(String result, ProgressDialog pd) {
					try {
						if(result!=null)
						{
							// Stored in the field info so onLoadMore can read the paginated.more
							// flag of the last page.
							info=new Gson().fromJson(result, new TypeToken<PlContainerList>(){}.getType());
							List<PlContainerList.Data> data=info.data;
							
							if(data!=null)
							{
								// Page 1 replaces the list and later pages append; a response with
								// no data keeps the list as it is.
								if(page==1){
									list.clear();
								}
							}
						for(int i=0;data!=null&&i<data.size();i++)
						{
							list.add(data.get(i));
						}
						}
						
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								listview.stopRefresh();
								listview.hideFooterView();
							}
						}, time);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						// On a parse or other failure the header and footer close at once instead
						// of after the delay.
						BFLog.e(e);
						listview.stopRefresh();
						listview.hideFooterView();
					}
				}
			} );
			hat.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// The back key copies the count like the back button; super then handles the key as
			// usual.
			SubjectActivity.count.setText(num.getText().toString());
		}
		return super.onKeyDown(keyCode, event);
	}

	class CommentAdapter extends BaseAdapter{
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.commentitem, null);
				viewHolder.title=(TextView) convertView.findViewById(R.id.title);
				viewHolder.container=(TextView) convertView.findViewById(R.id.container);
				viewHolder.time=(TextView) convertView.findViewById(R.id.time);
				viewHolder.img=(ImageView) convertView.findViewById(R.id.imageview);
				viewHolder.more=(TextView) convertView.findViewById(R.id.more);
				convertView.setTag(viewHolder);
			}else{
				viewHolder =(ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(list.get(position).name);
			viewHolder.container.setText(list.get(position).content);
			viewHolder.time.setText(list.get(position).time);
			ImageLoader.getInstance().displayImage(list.get(position).icon, viewHolder.img, options);
			return convertView;
		}
		
		class ViewHolder{
			TextView title;
			TextView container;
			TextView time;
			ImageView img;
			TextView more;
		}
	}
	/**
	 * Gson target for the post reply; only status.succeed is read.
	 */
	class ResultInfo{
		List<Data> data;
		Status status;
		
		class Status{
			int succeed;
		}
		class Data{
			
		}
	}

	PlContainerList info;
	@Override
	public void onRefresh() {
		// Resetting page makes the callback clear the list before adding the first page.
		page=1;
		initdata(1000);
	}

	@Override
	public void onLoadMore() {
		// info is null until a page response is parsed, and a failed one has no paginated, so
		// then the footer is only hidden.
		if(info!=null&&info.paginated!=null&&info.paginated.more==1){
			// page advances before the request, so the next response appends after the existing
			// rows.
			page++;
			initdata(1000);
		}else{
			listview.hideFooterView();
		}
	}
	
}
