/*
 * Changes the stored phone number. The field starts with the cached phone. Save sends a
 * PersonInfoActivity.SetInfo body holding only user_id, sid and phone to the set_info route, and
 * it writes the phone to preferences and closes the screen only when the reply has succeed 1.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.LoginResult;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;

/**
 * 修改手机号
 */
public class UpdatePhone extends Activity {

	private EditText phone;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatephone);
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		phone = (EditText) findViewById(R.id.phone);
		phone.setText(sp.getString("phone", ""));
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.save).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// final so the callback stores exactly the value that was sent.
				final String p = phone.getText().toString().trim();
				// Trimmed empty input is rejected locally, and no request is made.
				if(p.equals("")){
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				}else{
					PersonInfoActivity.SetInfo info = new PersonInfoActivity.SetInfo();
					// This screen makes no sign-in check, so a missing user_id is sent as "0".
					info.user_id = sp.getString("user_id", "0");
					info.sid = sp.getString("sid", "");
					info.phone = p;
					// nickname and sex stay null and Gson leaves null fields out by default, so
					// the body carries no other profile fields.
					String content = new Gson().toJson(info, new TypeToken<PersonInfoActivity.SetInfo>(){}.getType());
					HttpAsynTask1 task = new HttpAsynTask1(UpdatePhone.this, "", "", Constant.URL.URL_SetInfo, content, new HttpCallback() {

						@Override
						public void process(String result, ProgressDialog pd) {
							try {
								LoginResult r = new Gson().fromJson(result, new TypeToken<LoginResult>(){}.getType());
								if(r!=null&&r.status.succeed==1){
									sp.edit().putString("phone", p).commit();
									Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
									// On failure the screen stays open with the typed number, so
									// the user can try again.
									finish();
								}else{
									Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								BFLog.e(e);
							}
						}
					});
					task.execute();
				}
			}
		});
	}
}
