/*
 * Settings screen whose only action besides back is logging out. Logging out clears the whole
 * "userinfo" preferences file, which removes user_id, so screens such as PersonInfoActivity then
 * treat the user as signed out.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.lansatro.tongkuan.R;

/**
 * 设置
 */
public class SetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//退出登录
		findViewById(R.id.logout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear removes every key, including cached profile fields such as icon, nickname
				// and phone, not only the session. commit writes synchronously before finish runs.
				getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
				finish();
			}
		});
	}
}
