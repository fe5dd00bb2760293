/*
 * Shows the comments of one topic, named by the "theme_id" and "theme_title" intent extras, and
 * lets a logged-in user post a comment with up to three gallery pictures. initPlInfo posts a JSON
 * Topic holding the current page to the comment-list URL, and its callback fills the shared list
 * that PlTopicAdapter renders. The last row offers a "more" button that increments page and loads
 * the next page, while pull-to-refresh resets page to 1. Picked pictures collect in the static
 * photoPath, drawn by refreshSendPhoto. HttpAsynTask compresses each picture, posts a multipart
 * form, and on success reloads the first page through callback.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.PlTopic;
import com.lansatro.tongkuan.modle.Topic;
import com.lansatro.tongkuan.modle.XiHuanResult;
import com.lansatro.tongkuan.util.BFHttpClient;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.ImageManager2;
import com.lansatro.tongkuan.util.TestRefresh;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

/**
 * Implements ITestRefreshListener so the TestRefresh list view can call onRefresh on a pull.
 */
public class PlDetailActivity extends Activity implements TestRefresh.ITestRefreshListener{
	/**
	 * Backing data for PlTopicAdapter, in display order. The response callbacks replace it or
	 * append to it on the UI thread, and getView reads it.
	 */
	List<PlTopic.Data> list = new ArrayList<PlTopic.Data>();
	private ImageLoader imageLoader;
	private TestRefresh listview;
	private Handler mHandler;
	/**
	 * "0" stands for no stored login, and the send button refuses to post while userId is "0".
	 */
	String theme_id,userId = "0";
	ImageView addPhotoBtn , sendBtn;
	EditText inputComment;
	/**
	 * Static, so it outlives the activity; onCreate clears it for that reason. Index 0, 1 and 2
	 * map to image0/delete0, image1/delete1 and image2/delete2, and onActivityResult keeps it at
	 * three paths or fewer.
	 */
	public static ArrayList<String> photoPath = new ArrayList<String>();
	ImageView image0,image1,image2,delete0,delete1,delete2;
	private DisplayImageOptions options;
	private TextView title;
	PlTopicAdapter adapter;
	private PlTopic pl;
	TextView titleTv;
	private int count = 10;
	/**
	 * One-based page sent to the server. While it is 1, a list response replaces the rows instead
	 * of appending to them.
	 */
	private int page=1;
	
    protected void onCreate(Bundle savedInstanceState) {
    	// The window feature must be requested before setContentView, or the call throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
        	setContentView(R.layout.huatidetail);
        	// Runs first because the load started below needs adapter and mHandler. initView
        	// points title at R.id.title, and the lines below repoint it to R.id.title1.
        	initView();
        	imageLoader = ImageLoader.getInstance();
        	photoPath.clear();
        	options = new DisplayImageOptions.Builder().
    		cacheInMemory().cacheOnDisc().
    		imageScaleType(ImageScaleType.IN_SAMPLE_INT).
    		displayer(new RoundedBitmapDisplayer(200)).
    		build();
        	SharedPreferences settings = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
        	userId = settings.getString("user_id", "0");
        	theme_id = getIntent().getStringExtra("theme_id");
        	String theme_title = getIntent().getStringExtra("theme_title");
        	 titleTv = (TextView)findViewById(R.id.title);
        	titleTv.setText("话题");
        	title = (TextView) findViewById(R.id.title1);
        	title.setText(theme_title);
        	// page is still 1 here, so the first response replaces the empty list. A delay of 0
        	// stops the refresh header as soon as the rows arrive.
        	initPlInfo(0);
	        ImageView backBtn = (ImageView) findViewById(R.id.back);
			// Finishes on the first touch event, such as the finger going down, not on a completed
			// click. Returning false does not consume the event.
			backBtn.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					finish();
					return false;
				}
			});
        }catch(Exception e){
        	BFLog.e(e);
        }
		
    }
    
    /**
     * Requests the comments of the current page. delay only postpones onLoadMore, which stops the
     * refresh header, so onRefresh can keep its header visible for 3000 ms.
     */
    private void initPlInfo(int delay) {
    	try {
    		// This local shadows the field and reads the same extra again from the intent.
    		String theme_id = getIntent().getStringExtra("theme_id");
    		Topic topic = new Topic();
    		topic.topic_id = theme_id;
			topic.pagination = new Topic.Pagination();
			topic.pagination.count = "10";
			topic.pagination.page = page+"";
			Gson gson = new Gson();
			// The JSON body carries topic_id plus a pagination object with count "10" and the page
			// as text.
			String content = gson.toJson(topic, new TypeToken<Topic>() {}.getType());
			HttpAsynTask1 task = new HttpAsynTask1(PlDetailActivity.this, "", "", Constant.URL.URL_Topic_Comment_List, content, new HttpCallback() {

				@Override
				public void process(String result, ProgressDialog pd) {
					Log.i("result", result);
					Gson gson = new Gson();
					pl = gson.fromJson(result, new TypeToken<PlTopic>() {}.getType());
					// The response is kept in pl because getView reads pl.paginated.more to decide
					// whether the last row shows "more".
					List<PlTopic.Data> data = pl.data;
					// Page 1 replaces the list, unless the answer has no data; each later page is
					// added after the ones shown.
					if (page == 1 && data != null) {
						list.clear();
					}
				    for(int i=0;i<data.size();i++){
				    	list.add(data.get(i));
				    }
				    // The list view is told at once, so it never draws rows of a list that has
				    // changed under it (only the refresh header waits for the delay).
				    adapter.notifyDataSetChanged();
				    	// onLoadMore runs on the UI thread through mHandler, after 0 ms for the
				    	// first load and "more", or 3000 ms for a pull refresh.
				    	mHandler.postDelayed(new Runnable(){
							public void run() {
								onLoadMore();
							}
				    	}, delay);
				}
			});
			task.execute();
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/**
	 * Binds the views and listeners; onCreate must call it before any load, since the load
	 * callbacks use adapter and mHandler.
	 */
	void initView(){
		try{
		title = (TextView)findViewById(R.id.title);
		title.setText("话题");
		mHandler = new Handler();
		listview = (TestRefresh)findViewById(R.id.listview);
		listview.setTestRefreshListener(this);
		adapter= new PlTopicAdapter();
		listview.setAdapter(adapter);
		addPhotoBtn = (ImageView)findViewById(R.id.add_pic_btn);
		sendBtn = (ImageView)findViewById(R.id.send_btn);
		inputComment = (EditText)findViewById(R.id.input_comment);
		// Opens an image picker with request code 1, and the picked image comes back in
		// onActivityResult.
		addPhotoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(i, 1);
				
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("0".equals(userId)){
					Toast.makeText(getApplicationContext(), "请先登录,再使用注册功能", Toast.LENGTH_SHORT).show();
				}else{
				// A new task is built on each click because an AsyncTask instance can execute only
				// once.
				new HttpAsynTask().execute();
				}
				
			}
		});
		image0 = (ImageView)findViewById(R.id.image_1);
		image1 = (ImageView)findViewById(R.id.image_2);
		image2 = (ImageView)findViewById(R.id.image_3);
		delete0 = (ImageView)findViewById(R.id.delete_image_1);
		delete1 = (ImageView)findViewById(R.id.delete_image_2);
		delete2 = (ImageView)findViewById(R.id.delete_image_3);
		// Removing an index shifts later paths down, so refreshSendPhoto redraws all three slots.
		// For example, [a, b, c] with delete0 becomes [b, c]: slot 0 shows b, slot 1 shows c and
		// slot 2 hides.
		delete0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPath.remove(0);
				refreshSendPhoto();
				
			}
		});
		delete1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPath.remove(1);
				refreshSendPhoto();
				
			}
		});
		delete2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPath.remove(2);
				refreshSendPhoto();
				
			}
		});
		}catch(Exception e){
			BFLog.e(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any OK result carrying data is treated as a picked
		// image.
		if (resultCode==RESULT_OK && null!=data){
			try {
				Uri selectedImage = data.getData();
	            // Reads the MediaStore DATA column to turn the content Uri into a file path, since
	            // getCompressFile decodes by path.
	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	            Cursor c= getContentResolver().query(selectedImage, filePathColumn, null, null, null);
	            String picturePath;
	            try {
		            c.moveToFirst();
		            int columnIndex = c.getColumnIndex(filePathColumn[0]);
		            picturePath = c.getString(columnIndex);
	            } finally {
		            c.close();
	            }
	            // Three is the number of preview slots; a fourth pick only shows a toast.
	            if(photoPath.size()==3){
	            	Toast.makeText(getApplicationContext(), "最多只能添加三张图片", Toast.LENGTH_SHORT).show();
	            }else{
	            	photoPath.add(picturePath);
	            	refreshSendPhoto();
	            }
			} catch (Exception e) {
				BFLog.e(e);
			}
		}
	}
	
	/**
	 * Each slot is visible exactly when photoPath has an entry at that index. Paths are wrapped as
	 * file URIs so the image loader can read local files.
	 */
	void refreshSendPhoto(){
		try {
			if(photoPath.size()>0){
				  image0.setVisibility(View.VISIBLE);
				  delete0.setVisibility(View.VISIBLE);
				    String imageUrl = ImageDownloader.Scheme.FILE.wrap(photoPath.get(0));
		            ImageLoader.getInstance().displayImage(imageUrl, image0);
			}else{
				image0.setVisibility(View.GONE);
				delete0.setVisibility(View.GONE);
			}
			if(photoPath.size()>1){
				  image1.setVisibility(View.VISIBLE);
				  delete1.setVisibility(View.VISIBLE);
				    String imageUrl = ImageDownloader.Scheme.FILE.wrap(photoPath.get(1));
		            ImageLoader.getInstance().displayImage(imageUrl, image1);
			}else{
				image1.setVisibility(View.GONE);
				delete1.setVisibility(View.GONE);
			}
			if(photoPath.size()>2){
				  image2.setVisibility(View.VISIBLE);
				  delete2.setVisibility(View.VISIBLE);
				    String imageUrl = ImageDownloader.Scheme.FILE.wrap(photoPath.get(2));
		            ImageLoader.getInstance().displayImage(imageUrl, image2);
			}else{
				image2.setVisibility(View.GONE);
				delete2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
	}
	
	
	/**
	 * Called by TestRefresh on a pull; page 1 makes the response replace the rows.
	 */
	public void onRefresh() {
		page = 1;
		initPlInfo(3000);
		
	}

	/**
	 * Only hides the refresh header and loads nothing; paging goes through the "more" button in
	 * getView.
	 */
	public void onLoadMore() {
		listview.stopRefresh();
	}
	
	class PlTopicAdapter extends BaseAdapter{

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder kept as the view tag, and rebinds every
		 * field on each call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
	    		ViewHolder holder = null;
	    		try {
					if (convertView == null) {
						holder = new ViewHolder();
						convertView = LayoutInflater.from(getApplicationContext())
								.inflate(R.layout.htitem, null);
						holder.name = (TextView) convertView.findViewById(R.id.name);
						holder.grid = (GridView)convertView.findViewById(R.id.grid);
						holder.container = (TextView) convertView.findViewById(R.id.container);
						holder.date = (TextView) convertView.findViewById(R.id.date);
						holder.sex = (ImageView) convertView.findViewById(R.id.imageView1);
						holder.photo = (ImageView)convertView.findViewById(R.id.photo);
						holder.more = (TextView)convertView.findViewById(R.id.more);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// Rebound on every call because the row may be recycled; the listener uses no
					// position, so each row's button loads the next page.
					holder.more.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							page++;
							initPlInfo(0);
						}
					});
					// Each row gets a fresh ImageAdapter. A null adapter clears images left in a
					// recycled row.
					if(list.get(position).image.size()>0){
						ImageAdapter adapter = new ImageAdapter(list.get(position).image);
						holder.grid.setAdapter(adapter);
					}else{
						holder.grid.setAdapter(null);
					}
					// "more" appears only on the last row, and only when the latest response
					// reports paginated.more as 1.
					if(position==list.size()-1){
						if (pl.paginated.more== 1){
							holder.more.setVisibility(View.VISIBLE);
						}else{
							holder.more.setVisibility(View.GONE);
						}
					}else{
						holder.more.setVisibility(View.GONE);
					}
					
					   ImageLoader.getInstance().displayImage(list.get(position).icon, holder.photo, options);
					holder.container.setText(list.get(position).content);
					holder.name.setText(list.get(position).name);
					// time is taken as Unix seconds. For past = 90000, day = 1 gives "1天前"; for
					// past = 7200, hour = 2 gives "2小时前"; for past = 30, minute is 0 and the text
					// is still "1分钟前".
					long currentTime = System.currentTimeMillis();
					currentTime = currentTime/1000;
					long past = currentTime - Long.parseLong(list.get(position).time);
					long day = past/(24*3600);
					if(day>0){
						holder.date.setText(day+"天前");
					}else{
						long hour = past/3600;
						if(hour>0){
							holder.date.setText(hour+"小时前");
						}else{
							long minute = past/60;
							if(minute>0){
							holder.date.setText(minute+"分钟前");
							}else{
								holder.date.setText("1分钟前");
							}
						}
					}
					// "1" and "2" select two drawables, and any other value selects a third.
					if (list.get(position).sex.equals("1")) {
						holder.sex.setBackgroundResource(R.drawable.boy);
					} else if(list.get(position).sex.equals("2")){
						holder.sex.setBackgroundResource(R.drawable.girl);
					}else{
						holder.sex.setBackgroundResource(R.drawable.baomi);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;
	    	}
			
		}
	    /**
	     * Stored as the row's tag so recycled rows skip the findViewById lookups.
	     */
	    class ViewHolder {
	    	TextView name,more;
	    	GridView grid;
			TextView container;
			TextView date;
			ImageView photo;
			ImageView sex;
		}
	    
	    // Downsamples the picture to about 600px height and writes a compressed copy under /itk/
	    String getCompressFile(String filePath){
	    	try {
	    	BitmapFactory.Options opts = new BitmapFactory.Options(); 
	    	opts.inJustDecodeBounds = true;
	    	 
	    	// With inJustDecodeBounds set, only the size is read into opts and no pixels are
	    	// decoded.
	    	Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts); 
	    	opts.inJustDecodeBounds = false; 
	    	int whith = 1;
	    	// Only height sets the sample size, truncated and at least 1: a height of 2400 gives
	    	// 4, 1000 gives 1, and 500 gives 0, which becomes 1.
	    	int height =(int)(opts.outHeight/600f);   
	    	int scale = whith > height ? whith : height; 
	    	if (scale <= 0) 
	    	scale = 1; 
	    	opts.inSampleSize = scale; 
	    	bitmap = BitmapFactory.decodeFile(filePath,opts);
	    	  Random rand = new Random();
		        String smallImageDirPath = Environment.getExternalStorageDirectory().getPath() + "/itk/";
		        File smallImageDir = new File(smallImageDirPath);
		        if (!smallImageDir.exists()) {
		            smallImageDir.mkdirs();
		        }
		        // Milliseconds plus a random number below 10000 make names distinct for pictures
		        // compressed in the same loop.
		        String picturePath = smallImageDirPath + System.currentTimeMillis() + rand.nextInt(10000) + ".jpg";
		        File file = new File(picturePath);
		        compressBmpToFile(bitmap,file);
		       
		       // Frees the bitmap's pixels once the JPEG bytes are on disk.
		       bitmap.recycle();
		        return picturePath;
	    	} catch (Exception e) {
				BFLog.e(e);
			}
	    	return "";
	    }
	    
	    /**
	     * Encodes as JPEG at quality 80, then re-encodes 10 lower each time the output is over 100
	     * KB by integer division. For example, 102400 bytes gives 100 and stops, while 103424
	     * gives 101 and retries.
	     */
	    public static void compressBmpToFile(Bitmap bmp,File file){
			try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			int options = 80; 
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
			while (baos.toByteArray().length / 1024 > 100) { 
			baos.reset(); 
			options -= 10; 
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos); 
			}
					// Try-with-resources closes the stream whether or not the write succeeds.
					try (FileOutputStream fos = new FileOutputStream(file)) {
						fos.write(baos.toByteArray());
						fos.flush();
					} catch (Exception e) {	
						e.printStackTrace();
						// A partly written file is not left to be uploaded.
						file.delete();
					}
			} catch (Exception e) {
				BFLog.e(e);
			}
			}
	
	    /**
	     * Used after a successful post. The request it answers carries only topic_id, and the
	     * response replaces the rows.
	     */
	    HttpCallback callback = new HttpCallback() {
			
			@Override
			public void process(String result, ProgressDialog pd) {
				pl = new Gson().fromJson(result, new TypeToken<PlTopic>() {}.getType());
				// An answer without data leaves the list and its page as they were.
				if (pl.data != null) {
					// Resetting page makes the next "more" ask for page 2.
					page = 1;
					list.clear();
					list.addAll(pl.data);
				}
				adapter.notifyDataSetChanged();
			}
		};
  
	    /**
	     * Compression and the upload run in doInBackground off the UI thread, and onPostExecute
	     * handles the result on the UI thread.
	     */
	    public class HttpAsynTask extends AsyncTask<Void, Void, String> {
			
			protected String doInBackground(Void ... params) {
			    String ret = "";
			    try {
			    	MultipartEntity entity = new MultipartEntity();
					// One file part per picture, named uploadFile0 to uploadFile2, with the count
					// part giving their number.
					if(photoPath.size()>0){
						for(int i = 0  ; i< photoPath.size() ; i++){
							String filepath = getCompressFile(photoPath.get(i));
							FileBody bin = new FileBody(new File(filepath),"image/jpeg","utf-8");
							entity.addPart("uploadFile"+i, bin);
						}
					}
			    	entity.addPart("count",new StringBody(photoPath.size()+"", Charset.forName("UTF-8")));
			    	entity.addPart("content", new StringBody(inputComment.getText().toString(), Charset.forName("UTF-8")));
			    	// parent is always "0" here, and the comment goes to theme_id from uid.
			    	entity.addPart("parent", new StringBody("0", Charset.forName("UTF-8")));
			    	entity.addPart("theme_id", new StringBody(theme_id, Charset.forName("UTF-8")));
			    	entity.addPart("uid", new StringBody(userId, Charset.forName("UTF-8")));
			        
			        HttpPost request = new HttpPost(Constant.URL.URL_REPLY_TOPIC);
			        request.setEntity(entity);
					
					HttpClient client = BFHttpClient.getHttpClient();
					HttpResponse response = client.execute(request);
					// A non-200 status throws, the catch below logs it, and ret stays "".
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity resEntity = response.getEntity();
				        ret = (resEntity == null) ? null : EntityUtils.toString(resEntity, "UTF-8");
				        
					} else {
						throw new RuntimeException("请求失败");
					}
				    if (ret != null) {
				    	BFLog.d(true, "HttpPost return", ret);
				    }
				} catch (Exception e) {
					BFLog.e(e);
				}
				// ret is "" after any failure, or null when the response has no body. Gson yields
				// null for either, so onPostExecute shows the failure toast.
				return ret;
				
			}
			
			protected void onPostExecute(String responseStr) {
				try {
					Gson gson = new Gson();
					XiHuanResult info = gson.fromJson(responseStr, new TypeToken<XiHuanResult>() {}.getType());
					if(info!=null&&info.status.succeed == 1){
						Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
						// Clearing the text and the paths and then redrawing the slots resets the
						// form for the next comment.
						inputComment.setText("");
						photoPath.clear();
						refreshSendPhoto();
						// theme_id is placed into the JSON unquoted, so the server receives it as
						// a bare value.
						String content = "{\"topic_id\":"+theme_id+"}";
						HttpAsynTask1 task = new HttpAsynTask1(PlDetailActivity.this, "", "", Constant.URL.URL_Topic_Comment_List, content, callback );
						task.execute();
					}else{
						Toast.makeText(getApplicationContext(), "评论失败，请重新发送", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					BFLog.e(e);
				}
				
			}
			
		}
	    
    /**
     * Lists the image URLs of one comment row for its GridView. Its list field shadows the
     * activity's list.
     */
    class ImageAdapter extends BaseAdapter{
    	List<String> list;
    	
    	public ImageAdapter(List<String> image) {
			list = image;
		}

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
			ViewHolder2 holder = null;
			if (convertView == null) {
				try {
					holder = new ViewHolder2();
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.imageitem, null);
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					// CENTER_INSIDE scales each image down to fit the cell without cropping.
					holder.img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					convertView.setTag(holder);
				} catch (Exception e) {
					BFLog.e(e);
				}
			}else{
				holder = (ViewHolder2) convertView.getTag();
			}
			// Loads the URL at this position into the cell, with R.drawable.ic as the third
			// argument.
			ImageManager2.from(getApplicationContext()).displayImage(
					holder.img, list.get(position), R.drawable.ic);
			return convertView;
		}
		
		class ViewHolder2 {
			ImageView img;
		}
    }

}
