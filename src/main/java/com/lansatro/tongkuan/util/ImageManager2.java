/*
 * Singleton wrapper over ImageLoader. It builds display options for each call, with memory and
 * disk caching and an optional placeholder. The sized overload first resizes the ImageView and
 * then delegates to the basic overload.
 */
package com.lansatro.tongkuan.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载，交给ImageLoader；defaultRes为-1时不显示默认图
 */
public class ImageManager2 {
	private static ImageManager2 instance;

	/**
	 * The context is ignored, and every caller gets the same stateless instance.
	 */
	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2();
		}
		return instance;
	}

	public void displayImage(ImageView imageView, String url, int defaultRes) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true);
		if (defaultRes != -1) {
			// One resource serves as the loading, failure and empty-URI image.
			builder.showImageOnLoading(defaultRes).showImageOnFail(defaultRes).showImageForEmptyUri(defaultRes);
		}
		ImageLoader.getInstance().displayImage(url, imageView, builder.build());
	}

	public void displayImage(ImageView imageView, String url, int defaultRes, int width, int height) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// A view not yet attached to a parent may have no layout params; in that case its size is
		// left as it is and only the image loads.
		if (params != null) {
			params.width = width;
			params.height = height;
			imageView.setLayoutParams(params);
		}
		displayImage(imageView, url, defaultRes);
	}
}
