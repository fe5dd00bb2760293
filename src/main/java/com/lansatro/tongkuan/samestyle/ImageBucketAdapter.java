package com.lansatro.tongkuan.samestyle;

/**
 * 相册列表适配器（CommunityFragment 只声明了该类型）
 */
public class ImageBucketAdapter {
}
