/*
 * Serializable image record holding paths and an id, with a selection flag that starts false.
 */
package com.lansatro.tongkuan.modle;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imagePath;
	public String imageId;
	public String thumbnailPath;
	public boolean isSelected = false;
}
