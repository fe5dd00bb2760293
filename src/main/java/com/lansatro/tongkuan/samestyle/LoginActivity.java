/*
 * Logs the user in either with phone and password or through QQ or WeChat authorization via
 * ShareSDK, then stores the account in the "userinfo" preferences and closes. Both paths send JSON
 * through HttpAsynTask1 and share mcallback, which on succeed == 1 writes the user fields and
 * finishes. For third-party login, authorize asks the platform for the user's profile; onComplete
 * joins the profile fields into the userinfo string and posts MSG_AUTH_COMPLETE to the handler,
 * and handleMessage splits that string back, builds a LoginInfo and sends it to the third-party
 * login URL. onComplete must write userinfo before it sends the message, since handleMessage reads
 * it.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.LoginInfo;
import com.lansatro.tongkuan.modle.LoginResult;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;

import java.util.HashMap;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements Callback, PlatformActionListener{

	private TextView login,regin;
	private ImageView back;
	private EditText userphone,pass;
	private SharedPreferences sp;
	private String phone;
	Platform qqPlatform = null;
	private Handler handler;
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private FrameLayout qq,weibo,weixin;
	/**
	 * Comma-joined token, gender, icon, user id and user name, in that order; handleMessage
	 * depends on this order.
	 */
	private String userinfo="";
	HttpCallback mcallback = new HttpCallback() {
		
		@Override
		public void process(String result, ProgressDialog pd) {
			try {
				LoginResult info = new Gson().fromJson(result, new TypeToken<LoginResult>(){}.getType());
				// A succeed value other than 0 or 1 does nothing: no toast and the screen stays
				// open. An empty or unreadable answer fails like a 0.
				if(info==null||info.status.succeed==0){
					Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
				}else if(info!=null&&info.status.succeed==1){
					Editor ed = sp.edit();
					// LiuYanDetailActivity reads this "user_id" key as the logged-in user.
					ed.putString("user_id", info.data.user_id);
					ed.putString("icon", info.data.icon);
					ed.putString("sex", info.data.sex);
					ed.putString("user_name", info.data.user_name);
					ed.putString("nickname",  info.data.nickname);
					// The phone is taken from the input field, not from the answer, so after a
					// third-party login it holds whatever the field shows.
					ed.putString("phone", userphone.getText().toString().trim());
					ed.putString("sid", info.data.sid);
					ed.commit();
					finish();
				}
			} catch (Exception e) {
				BFLog.e(e);
				Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		//初始化
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");  
		// The handler is bound to the thread creating the activity, so handleMessage runs there.
		handler = new Handler(this);
		sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		// Read before initView, which puts the last saved phone into the input field.
		phone = sp.getString("phone", "");
		initView();
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//QQ授权登录
		qq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				qqPlatform = ShareSDK.getPlatform(QQ.NAME);
				authorize(qqPlatform);
			}
		});
		//微信授权登录
		weixin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Platform plat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(plat);
			}
		});
		//登录
		login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptiness is checked on the raw text while the request carries the trimmed text.
				if(!userphone.getText().toString().equals("")&&!pass.getText().toString().equals("")){
				LoginInfo info = new LoginInfo();
				info.setPhone(userphone.getText().toString().trim());
				info.setPassword(pass.getText().toString().trim());
				String content = new Gson().toJson(info, new TypeToken<LoginInfo>(){}.getType());
				HttpAsynTask1 task = new HttpAsynTask1(LoginActivity.this,"" , "", Constant.URL.URL_getLogin, content, mcallback);
				task.execute();
				}else{
					Toast.makeText(getApplicationContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//注册
		regin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ReginActivity.class);
				startActivity(intent);
			}
		});
	}
	//第三方登录授权
		protected	void authorize(Platform plat) {
			if(plat!=null){
				plat.setPlatformActionListener(this);
				plat.SSOSetting(false);
				plat.removeAccount();
				plat.showUser(null);
			}
		}

	private void initView() {
		try {
			userphone = (EditText) findViewById(R.id.phone);
			userphone.setText(phone);
			pass = (EditText) findViewById(R.id.pass);
			login = (TextView) findViewById(R.id.login);
			back = (ImageView) findViewById(R.id.back);
			regin = (TextView) findViewById(R.id.regin);
			weixin =(FrameLayout) findViewById(R.id.weixinlogin);
			qq =(FrameLayout) findViewById(R.id.qqlogin);
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
	}
	@SuppressWarnings("unused")
	@Override
	public void onComplete(final Platform platform, final int action, HashMap<String, Object> res) {
		//这里获取信息的接口
		if (action == Platform.ACTION_USER_INFOR) {
			final PlatformDb platDB  =platform.getDb();//获取数平台数据DB 
			//通过DB获取各种数据
		try {
				userinfo="";
				userinfo = platDB.getToken().toString();
				userinfo +=","+platDB.getUserGender().toString();
				userinfo +=","+platDB.getUserIcon();
				userinfo +=","+platDB.getUserId();
				userinfo +=","+platDB.getUserName();
				Message msg = new Message();
				msg.what = MSG_AUTH_COMPLETE;
				// The message carries the platform name and the raw profile map; the token and
				// other fields travel separately in userinfo.
				msg.obj = new Object[] {platform.getName(), res};
				handler.sendMessage(msg);
		} catch (Exception e) {
			BFLog.e(e);
		}
		}
		
	}
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		}
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
		}break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
		}break;
		case MSG_AUTH_COMPLETE: {
			Object[] objs = (Object[]) msg.obj;
			String platName= (String) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>)objs[1];//获取用户资料
			try {
				// Index 2 is the icon and index 3 the user id, following the order built in
				// onComplete.
				String[] fields= userinfo.split(",");
				LoginInfo info = new LoginInfo();
				info.setIcon(fields[2]);
				info.setUid(fields[3]+"");
				try {
					// "男" maps to 1, "女" to 2, other values to 0; if the map has no "gender"
					// entry, toString throws and the numeric "sex" entry is parsed instead, so a
					// "sex" of "2" gives 2.
					if(res.get("gender").toString().equals("男")){
						info.setSex(1);//男1 女2
					}else if(res.get("gender").toString().equals("女")){
						info.setSex(2);
					}else{
						info.setSex(0);
					}
				} catch (Exception e) {
					info.setSex(Integer.parseInt(res.get("sex").toString()));
				}
				info.setNickname(res.get("nickname").toString());
				String content = new Gson().toJson(info, new TypeToken<LoginInfo>(){}.getType());
				// The third-party path uses its own URL but the same mcallback, so success stores
				// the account and closes exactly as a password login does.
				HttpAsynTask1 task = new HttpAsynTask1(LoginActivity.this, "登录中",  "正在加载...", Constant.URL.URL_getLogin3, content, mcallback);
				task.execute();
			} catch (Exception e) {
				BFLog.e(e);
			}
			Log.i("res",res.toString() );
		}break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

}
