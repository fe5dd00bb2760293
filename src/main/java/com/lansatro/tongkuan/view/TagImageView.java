/*
 * Frame that overlays clickable text tags on its content. Each tag keeps its x, y and direction in
 * its view tag, and onLayout turns them into pixels from the frame's current size. Tapping a tag
 * opens GoodDetailActivity with that goods id.
 */
package com.lansatro.tongkuan.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansatro.tongkuan.samestyle.GoodDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上的商品标签：x、y 为图片宽高的比例，direction 为 "left" 时标签在该点左侧，否则在右侧
 */
public class TagImageView extends FrameLayout {

	/**
	 * Tracks only the tags this class added, so clearTagView removes them without touching other
	 * children such as the picture.
	 */
	private List<TextView> tags = new ArrayList<TextView>();

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clearTagView() {
		for (TextView tag : tags) {
			removeView(tag);
		}
		tags.clear();
	}

	public void addTextTag(String title, float x, float y, String direction, final String goods_id) {
		TextView tag = new TextView(getContext());
		tag.setText(title);
		tag.setTextColor(0xFFFFFFFF);
		tag.setBackgroundColor(0x99000000);
		tag.setPadding(8, 4, 8, 4);
		// The position is stored on the view because FrameLayout's own layout cannot place
		// children by fractions; onLayout reads it back.
		tag.setTag(new Object[] { x, y, direction });
		tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), GoodDetailActivity.class);
				intent.putExtra("good_id", goods_id);
				// 列表可能用 Application 的 Context 填充，需新任务标记
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		});
		tags.add(tag);
		addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// super lays out every child first, and the loop then overwrites the tags' default
		// placement.
		super.onLayout(changed, left, top, right, bottom);
		for (TextView tag : tags) {
			Object[] place = (Object[]) tag.getTag();
			// For example, x 0.25 in a frame 400 pixels wide gives l 100. With direction left and
			// a tag 60 pixels wide, l becomes 40, so the tag ends at the point.
			int l = (int) ((Float) place[0] * getWidth());
			int t = (int) ((Float) place[1] * getHeight());
			if ("left".equals(place[2])) {
				l -= tag.getMeasuredWidth();
			}
			tag.layout(l, t, l + tag.getMeasuredWidth(), t + tag.getMeasuredHeight());
		}
	}
}
