/*
 * Search screen shared by video and goods search. On create it fetches the hot keywords and the
 * default hint, and shows the keywords in a list. Either the search button or a tapped keyword
 * calls search, which opens the class returned by getResultClass with the keyword and closes this
 * screen. Subclasses change only the result screen, by overriding getResultClass.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.modles.KeyWord;
import com.lansatro.tongkuan.util.BFLog;
import com.lansatro.tongkuan.util.Constant;
import com.lansatro.tongkuan.util.HttpAsynTask1;
import com.lansatro.tongkuan.util.HttpCallback;

/**
 * 搜索视频：输入关键词或点热词，打开搜索结果
 */
public class SouSuoActivity extends Activity {

	private EditText content;
	private ListView listview;
	/**
	 * Null until the keyword request succeeds. The list has no adapter before then, so no item tap
	 * can index this array early.
	 */
	private String[] keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sousuo);
		content = (EditText) findViewById(R.id.content);
		listview = (ListView) findViewById(R.id.listview);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.sousuo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed text is trimmed, so input made only of spaces counts as empty in
				// search.
				search(content.getText().toString().trim());
			}
		});
		//热词
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				content.setText(keywords[position]);
				search(keywords[position]);
			}
		});
		// Starts at create time with an empty body. If the request fails or succeed is not 1, the
		// hint and the list stay as the layout defines them.
		HttpAsynTask1 task = new HttpAsynTask1(getApplicationContext(), "", "", Constant.URL.URL_getSearchKeywords, "", new HttpCallback() {

			@Override
			public void process(String result, ProgressDialog pd) {
				try {
					KeyWord info = new Gson().fromJson(result, new TypeToken<KeyWord>(){}.getType());
					if(info!=null&&info.status.succeed==1){
						// def only becomes the hint; it is not searched when the box is left
						// empty, because search rejects the empty string.
						content.setHint(info.data.def);
						keywords = info.data.keywords;
						listview.setAdapter(new ArrayAdapter<String>(SouSuoActivity.this, android.R.layout.simple_list_item_1, keywords));
					}
				} catch (Exception e) {
					BFLog.e(e);
				}
			}
		});
		task.execute();
	}

	protected void search(String keyword) {
		// keyword must be non-null; both callers pass either a trimmed string or a list entry.
		if(keyword.equals("")){
			Toast.makeText(getApplicationContext(), "请填写关键词搜索", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), getResultClass());
			intent.putExtra("keyword", keyword);
			startActivity(intent);
			// finish removes the search screen from the back stack, so pressing back on the
			// results returns to the screen that opened search.
			finish();
		}
	}

	/**
	 * 搜索结果界面，商品搜索换成 SerchResultActivity
	 */
	protected Class<?> getResultClass() {
		return VideoListActivity.class;
	}
}
