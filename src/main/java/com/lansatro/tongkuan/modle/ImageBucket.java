/*
 * Groups image items under a bucket name; count is kept apart from imageList's size.
 */
package com.lansatro.tongkuan.modle;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
