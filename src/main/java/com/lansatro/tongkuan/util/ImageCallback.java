/*
 * Callback that receives a loaded bitmap together with its source URL.
 */
package com.lansatro.tongkuan.util;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void imageLoaded(Bitmap bitmap, String imageUrl);
}
