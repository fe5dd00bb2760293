/*
 * Registers an account from a phone number and a password. The button checks that both fields are
 * non-empty and sends them as a LoginInfo JSON body to the register route through HttpAsynTask1.
 * The shared mcallback then reads the LoginResult status to toast the outcome and closes the
 * screen on success.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.LoginInfo;
import com.lansatro.tongkuan.modle.LoginResult;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;

/**
 * 注册界面
 */
public class ReginActivity extends Activity {

	private EditText userphone,pass;
	/**
	 * Held in a field so one callback instance serves every press. It treats succeed 0 as failure
	 * and 1 as success; any other value, or a reply that cannot be parsed, shows nothing.
	 */
	HttpCallback mcallback = new HttpCallback() {

		@Override
		public void process(String result, ProgressDialog pd) {
			try {
				LoginResult info = new Gson().fromJson(result, new TypeToken<LoginResult>(){}.getType());
				if(info!=null&&info.status.succeed==0){
					Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
				}else if(info!=null&&info.status.succeed==1){
					Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
					// Finishing only after success keeps the entered values on screen after a
					// failure, so the user can retry.
					finish();
				}
			} catch (Exception e) {
				BFLog.e(e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regin);
		userphone = (EditText) findViewById(R.id.phone);
		pass = (EditText) findViewById(R.id.pass);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//注册
		findViewById(R.id.regin).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The emptiness check uses the untrimmed text, so input made only of spaces passes
				// it and is then sent trimmed as an empty string.
				if(!userphone.getText().toString().equals("")&&!pass.getText().toString().equals("")){
					LoginInfo info = new LoginInfo();
					info.setPhone(userphone.getText().toString().trim());
					info.setPassword(pass.getText().toString().trim());
					String content = new Gson().toJson(info, new TypeToken<LoginInfo>(){}.getType());
					HttpAsynTask1 task = new HttpAsynTask1(ReginActivity.this, "", "", Constant.URL.URL_getregister, content, mcallback);
					task.execute();
				}else{
					Toast.makeText(getApplicationContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
