/*
 * Shows the personal centre page. Its view is inflated once and kept, so later onCreateView calls
 * detach it from its old parent and return it again, with click listeners set each time for login,
 * phone update, personal info and settings. onResume reads user_id, nickname and icon URL from the
 * "userinfo" preferences each time, so a login finished on another screen shows on return: a login
 * prompt when the id is "0" or empty, otherwise the nickname and a rounded avatar.
 */
package com.lansatro.tongkuan.samestyle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatro.tongkuan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 个人中心
 */
public class WoFragment extends Fragment{
	private View view;
	private ImageView icon;
	private RelativeLayout relative,relative1;
	private SharedPreferences sp;
	private String user_id;
	private ImageView set;
	private TextView prelogin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view outlives the view-destroy callback, so the fields found below stay valid across
		// calls.
		if (view == null) {
			view = inflater.inflate(R.layout.wo, container, false);

			sp = getActivity().getSharedPreferences("userinfo",
					FragmentActivity.MODE_PRIVATE);
			// "0" is the default, which the login checks below treat as no user.
			user_id = sp.getString("user_id","0");
			icon = (ImageView) view.findViewById(R.id.icon);
			
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			});
			
			
			sp.getString("icon", "null");
			set = (ImageView) view.findViewById(R.id.set);
			relative = (RelativeLayout) view.findViewById(R.id.relative);
			relative1 = (RelativeLayout) view.findViewById(R.id.relative1);
			prelogin=(TextView) view.findViewById(R.id.prelogin);

		}else {//复用已创建的视图，先从原父布局移除
			// A view can have only one parent, and adding it to a new container while it is still
			// attached throws IllegalStateException.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		prelogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// user_id is the value read in the last onResume, so once logged in the tap does
				// nothing.
				if(user_id.equals("0")||user_id.equals("")){
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				}
			}
		});
		
		relative1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), UpdatePhone.class	);
				startActivity(intent );
			}
		});
		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PersonInfoActivity.class);
				startActivity(intent);
				
			}
		});
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SetActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		user_id = sp.getString("user_id", "0");
		String iconUrl = sp.getString("icon", "null");
		// Without a logged-in user the name and avatar go back to the login prompt.
		if(user_id.equals("0")||user_id.equals("")){
			prelogin.setText("点击登录");
			icon.setImageDrawable(null);
		}else{
			String nickname=sp.getString("nickname", "");
			prelogin.setText(nickname);
			
			// Caches the avatar in memory and on disc, scales it down by a whole factor, and draws
			// it with a corner radius of 200 pixels.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(new RoundedBitmapDisplayer(200)).build();
			ImageLoader.getInstance().displayImage(iconUrl, icon, options);
		}
	}
}
