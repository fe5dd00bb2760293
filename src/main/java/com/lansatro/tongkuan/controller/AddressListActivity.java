/*
 * Lists the logged-in user's saved addresses and lets the user add or delete them. The shared
 * callback fetches the list on every onResume, so returning from the add screen reloads it; it
 * replaces the list field that AddressAdapter reads. A long press sends a delete request for that
 * row and, when any response arrives, requests the list again through the same callback.
 */
package com.lansatro.tongkuan.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.BFActivity;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modle.AddressInfo;
import com.lansatro.tongkuan.modle.SessionInfo;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BFActivity {
	
	private ListView listview;
	private AddressAdapter adapter;
	private SharedPreferences sp;
	/**
	 * Session body for list requests, filled once in onCreate from the login values saved in
	 * shared preferences.
	 */
	private SessionInfo info;
	private List<AddressInfo.Data> list=new ArrayList<AddressInfo.Data>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.adresslistactivity);
		
		listview = (ListView) findViewById(R.id.listview);
		sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		info=new SessionInfo();
		info.session=new SessionInfo.Session();
		info.session.uid=sp.getString("user_id", "0");
		info.session.sid=sp.getString("sid", "0");
		adapter=new AddressAdapter();
		listview.setAdapter(adapter);
		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), AddAdressActivity.class);
				startActivity(intent);
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				SessionInfo request=new SessionInfo();
				request.session=new SessionInfo.Session();
				request.session.uid=sp.getString("user_id", "0");
				request.session.sid=sp.getString("sid", "0");
				request.address=new SessionInfo.Address();
				// Address ids arrive as strings and are parsed here; a non-numeric id makes
				// parseInt throw.
				request.address.id=Integer.parseInt(list.get(position).id);
				String content = new Gson().toJson(request, new TypeToken<SessionInfo>(){}.getType());
				HttpAsynTask1 hat=new HttpAsynTask1(getApplicationContext(), "", "", Constant.URL.URL_DelAddress,content, new HttpCallback() {
					
					@Override
					public void process(String result, ProgressDialog pd) {
						// The list is loaded again, so a row goes only once the server deleted it.
						String content = new Gson().toJson(info, new TypeToken<SessionInfo>(){}.getType());
						HttpAsynTask1 reload=new HttpAsynTask1(getApplicationContext(), "", "", Constant.URL.URL_AddressList,content, callback);
						reload.execute();
						// This redraws the current rows at once; the reload's callback redraws
						// again when the new list arrives.
						adapter.notifyDataSetChanged();
					}
				});
				hat.execute();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String content = new Gson().toJson(info, new TypeToken<SessionInfo>(){}.getType());
		HttpAsynTask1 hat=new HttpAsynTask1(getApplicationContext(), "", "", Constant.URL.URL_AddressList,content, callback);
		// Runs on first start as well as on every return to the screen.
		hat.execute();
	}
	
	class AddressAdapter extends BaseAdapter{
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
			// Row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			// Inflated rows keep their views in a ViewHolder tag, so a recycled row skips
			// findViewById.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.addressitem, null);
				viewHolder.name=(TextView) convertView.findViewById(R.id.name);
				viewHolder.address=(TextView) convertView.findViewById(R.id.address);
				viewHolder.addressdetail=(TextView) convertView.findViewById(R.id.addressdetail);
				viewHolder.selected=(ImageView) convertView.findViewById(R.id.selected);
				convertView.setTag(viewHolder);
			}else{
				viewHolder =(ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(list.get(position).consignee);
			// The second line shows the city name; the street text goes in the detail line.
			viewHolder.address.setText(list.get(position).city_name);
			viewHolder.addressdetail.setText(list.get(position).address);
			return convertView;
		}
		
		class ViewHolder{
			TextView name;
			TextView address;
			TextView addressdetail;
			ImageView selected;
		}
	}
	
	HttpCallback callback=new HttpCallback() {
		
		@Override
		public void process(String result, ProgressDialog pd) {
			// This local info shadows the session field of the same name.
			AddressInfo info = new Gson().fromJson(result,new TypeToken<AddressInfo>(){}.getType());
			// keep the current list when the response carries no data
			if(info.data!=null)
			{
				// The field is replaced, not refilled; getCount and getView read the field, so
				// they see the new list after the notify.
				list=info.data;
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	
}
