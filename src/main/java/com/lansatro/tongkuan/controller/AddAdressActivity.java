/*
 * Form screen that builds a new delivery address for the logged-in user and posts it to the
 * server. One SessionInfo object, made in onCreate with empty address and session parts, is filled
 * by the default-address toggle and by initDate, then serialized by addAddress as the request
 * body. The add button drives validation; the request is sent only when every required field is
 * non-empty, and the response is checked just for a success marker.
 */
package com.lansatro.tongkuan.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.SessionInfo;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;

public class AddAdressActivity extends Activity{

	private ImageView back;
	private TextView add;
	private EditText name;
	private EditText phone;
	private EditText phone_num;
	private EditText postalcode;
	private EditText addressdetail;
	private SessionInfo info;
	private SharedPreferences sp;
	private FrameLayout fl_addaddress_address;
	private LinearLayout ll_addaddress_address;
	private TextView tv_address;
	/**
	 * Mirrors info.address.default_address: false goes with 0 and true with 1, and the row
	 * listener flips both together.
	 */
	private boolean isSelected=false;
	private ImageView iv_addaddress_default;
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.addadressactivity);
		info=new SessionInfo();
		info.address=new SessionInfo.Address();
		info.session=new SessionInfo.Session();
		initView();
		// Holds the user_id and sid saved at login; they are read at submit time, not here.
		sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.sousuo).setVisibility(View.GONE);
		title.setText("添加地址");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initDate();
			}
		});
		ll_addaddress_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the default flag and recolors the indicator, so two taps leave
				// default_address back at 0.
				if(isSelected){
					isSelected=false;
					info.address.default_address=0;
					iv_addaddress_default.setBackgroundResource(R.color.bule_overlay);
				}else{
					isSelected=true;
					info.address.default_address=1;
					iv_addaddress_default.setBackgroundResource(R.color.themtextcolor);
				}
			}
		});
	}
	
	private void addAddress(){
		// The whole SessionInfo, session and address together, becomes the JSON body.
		String content = new Gson().toJson(info,new TypeToken<SessionInfo>(){}.getType());
		HttpAsynTask1 hat=new HttpAsynTask1(this.getApplicationContext(), "", "",
				Constant.URL.URL_Address,content, new HttpCallback() {

				@Override
				public void process(String result, ProgressDialog pd) {
					// With no colon in result, such as an error page, nothing counts as success.
					int index=result.lastIndexOf(":");
					String substring = index<0 ? "" : result.substring(index);
					// Only the text after the last colon is checked; for example a reply ending in
					// "succeed":1} gives ":1}", which contains 1 and shows the success toast.
					// Nothing is shown otherwise.
					if(substring.contains("1")){
						Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
					}
				}

			});
			hat.execute();
	}
	
	protected void initDate(){
		// Missing login values fall back to "0" rather than failing.
		info.session.uid=sp.getString("user_id", "0");
		info.session.sid=sp.getString("sid", "0");
		String consignee=name.getText().toString().trim();
		String tel=phone.getText().toString();
		String mobile=phone_num.getText().toString();
		String zipcode=postalcode.getText().toString();
		String address=addressdetail.getText().toString();
		String text=tv_address.getText().toString();
		// Fields are checked in this order and only the first empty one is reported, in a centered
		// toast; only the consignee is trimmed before its check, and the postal code is never
		// required.
		if("".equals(consignee)){
			Toast t=Toast.makeText(this, "请填写收货人", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}else if("".equals(tel)){
			Toast t=Toast.makeText(this, "请填写电话", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}else if("".equals(address)){
			Toast t=Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}else if("".equals(mobile)){
			Toast t=Toast.makeText(this, "请填写手机", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}else if("".equals(text)){
			Toast t=Toast.makeText(this, "请填写所在地区", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}else{
			// Id 0 and country 1 are sent as fixed values on every new address.
			info.address.id=0;
			info.address.country=1;
			info.address.consignee=consignee;
			info.address.tel=tel;
			info.address.mobile=mobile;
			info.address.zipcode=zipcode;
			// The detail address is read again and trimmed here, while the empty check above used
			// the untrimmed text.
			info.address.address=addressdetail.getText().toString().trim();
			addAddress();
		}
	}

	private void initView() {
		back=(ImageView) findViewById(R.id.back);
		name=(EditText) findViewById(R.id.name);
		phone=(EditText) findViewById(R.id.phone);
		phone_num=(EditText) findViewById(R.id.phone_num);
		postalcode=(EditText) findViewById(R.id.postalcode);
		addressdetail=(EditText) findViewById(R.id.addressdetail);
		add=(TextView) findViewById(R.id.add);
		fl_addaddress_address=(FrameLayout) findViewById(R.id.fl_addaddress_address);
		ll_addaddress_address=(LinearLayout) findViewById(R.id.ll_addaddress_address);
		tv_address=(TextView) findViewById(R.id.address);
		iv_addaddress_default=(ImageView) findViewById(R.id.iv_addaddress_default);
		title=(TextView) findViewById(R.id.title);
	}
	
	
}
