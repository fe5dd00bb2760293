/*
 * Reuses the video search screen unchanged, only sending its results to SerchResultActivity.
 */
package com.lansatro.tongkuan.controller;

/**
 * 搜索商品：与视频搜索同一界面，结果打开 SerchResultActivity
 */
public class SouSuoActivity extends com.lansatro.tongkuan.samestyle.SouSuoActivity {

	@Override
	protected Class<?> getResultClass() {
		return SerchResultActivity.class;
	}
}
