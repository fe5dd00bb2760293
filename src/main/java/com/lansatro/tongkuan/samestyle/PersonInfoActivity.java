/*
 * Edits the signed-in user's profile stored in the "userinfo" preferences. When no user_id is
 * stored it redirects to LoginActivity; otherwise it fills the form from the cached icon, nickname
 * and sex. On save it posts a SetInfo JSON body to the set_info route and copies the new values
 * into preferences only after the server reports succeed 1. Choosing an avatar goes through the
 * system content chooser: the chosen image is copied into the cache directory and uploaded by
 * UploadTask, which stores and shows the returned icon URL. The user_id and sid read in onCreate
 * are reused by every request.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.LoginResult;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;
import com.lansatro.tongkuan.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 个人资料：头像、昵称、性别
 */
public class PersonInfoActivity extends Activity {

	private ImageView icon;
	private EditText nickname;
	private RadioGroup sex;
	private SharedPreferences sp;
	/**
	 * Read once in onCreate and sent with every request from this screen; sid defaults to empty.
	 */
	private String user_id,sid;

	/**
	 * set_info 的请求，UpdatePhone 也用它
	 */
	public static class SetInfo {
		/**
		 * By default Gson leaves out null fields, so this screen sends no phone, and UpdatePhone
		 * sends no nickname or sex.
		 */
		public String user_id;
		public String sid;
		public String nickname;
		/**
		 * sex is a string code here ("1", "2" or "0"), while LoginInfo uses an int.
		 */
		public String sex;
		public String phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Defaults to "0", the same value that the signed-out test below treats as absent.
		user_id = sp.getString("user_id", "0");
		sid = sp.getString("sid", "");
		//未登录
		if(user_id.equals("0")||user_id.equals("")){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			// finish followed by return stops before setContentView, so no view field is ever set
			// on this path.
			finish();
			return;
		}
		setContentView(R.layout.personinfo);
		icon = (ImageView) findViewById(R.id.icon);
		nickname = (EditText) findViewById(R.id.nickname);
		sex = (RadioGroup) findViewById(R.id.sex);
		// Shows the cached icon URL through the shared ImageLoader and its global caching
		// defaults.
		ImageLoader.getInstance().displayImage(sp.getString("icon", ""), icon);
		nickname.setText(sp.getString("nickname", ""));
		//男1 女2 保密0
		if(sp.getString("sex", "0").equals("1")){
			sex.check(R.id.boy);
		}else if(sp.getString("sex", "0").equals("2")){
			sex.check(R.id.girl);
		}else{
			// Any stored value other than "1" or "2", including the missing-key default "0",
			// selects the private option.
			sex.check(R.id.baomi);
		}
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//选头像
		icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_GET_CONTENT with an image MIME type lets any picker app return a content
				// URI, which arrives in onActivityResult.
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(i, 1);
			}
		});
		findViewById(R.id.save).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// final so the callback stores exactly the values that were sent, not whatever the
				// form holds when the reply arrives.
				final SetInfo info = new SetInfo();
				info.user_id = user_id;
				info.sid = sid;
				info.nickname = nickname.getText().toString().trim();
				// Maps the checked button back to the stored code; no checked button and the
				// private button both give "0".
				info.sex = sex.getCheckedRadioButtonId()==R.id.boy ? "1" : sex.getCheckedRadioButtonId()==R.id.girl ? "2" : "0";
				String content = new Gson().toJson(info, new TypeToken<SetInfo>(){}.getType());
				HttpAsynTask1 task = new HttpAsynTask1(PersonInfoActivity.this, "", "", Constant.URL.URL_SetInfo, content, new HttpCallback() {

					@Override
					public void process(String result, ProgressDialog pd) {
						try {
							// Parsing sits inside the try, so malformed JSON or a reply without a
							// status is logged instead of crashing the screen.
							LoginResult r = new Gson().fromJson(result, new TypeToken<LoginResult>(){}.getType());
							if(r!=null&&r.status.succeed==1){
								// Preferences change only on success, so a failed save leaves the
								// cached profile, and the next form load, unchanged.
								Editor ed = sp.edit();
								ed.putString("nickname", info.nickname);
								ed.putString("sex", info.sex);
								ed.commit();
								Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							BFLog.e(e);
						}
					}
				});
				task.execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. A cancelled pick gives a non-OK result or null data and
		// does nothing.
		if (resultCode==RESULT_OK && null!=data){
			try {
				//选中的图片先存成文件再上传
				File file = new File(getCacheDir(), "icon.jpg");
				// The same cache file name is reused, so each pick overwrites the previous copy.
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int size;
				// Copies in 1024-byte chunks until read returns -1 at end of stream. A read can
				// return fewer bytes than the buffer holds, so only size bytes are written each
				// time.
				while ((size = in.read(buf)) != -1) {
					out.write(buf, 0, size);
				}
				in.close();
				out.close();
				// The upload starts only after both streams are closed, so the file is complete
				// when the background thread reads it.
				new UploadTask().execute(file);
			} catch (Exception e) {
				BFLog.e(e);
			}
		}
	}

	/**
	 * Inner class, so it reads the activity's user_id, sid, sp and icon. doInBackground runs off
	 * the main thread and onPostExecute runs back on it, where views may be touched.
	 */
	class UploadTask extends AsyncTask<File, Void, String> {

		@Override
		protected String doInBackground(File... file) {
			// user_id and sid are appended as query parameters to the route constant, and the file
			// is sent as the body with type image/jpeg.
			return HttpUtil.sendPost(Constant.URL.URL_USER_ICON+"&user_id="+user_id+"&sid="+sid, file[0], "image/jpeg");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				LoginResult info = new Gson().fromJson(result, new TypeToken<LoginResult>(){}.getType());
				if(info!=null&&info.status.succeed==1){
					// The icon URL is taken from the response data, so the cached value matches
					// the one the server returned.
					sp.edit().putString("icon", info.data.icon).commit();
					ImageLoader.getInstance().displayImage(info.data.icon, icon);
					Toast.makeText(getApplicationContext(), "头像上传成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				BFLog.e(e);
			}
		}
	}
}
