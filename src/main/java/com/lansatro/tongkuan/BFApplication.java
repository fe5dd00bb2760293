/*
 * Sets up process-wide services when the app starts: logging first, then the shared ImageLoader
 * singleton, whose default options cache every image in memory and on disk.
 */
package com.lansatro.tongkuan;

import android.app.Application;

import com.lansatro.tongkuan.util.BFLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：配置图片加载器和日志
 */
public class BFApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		BFLog.init(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Later displayImage calls that pass no options of their own fall back to these defaults.
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
	}
}
