/*
 * Draws one dot per real image in a row, filling the current dot and outlining the rest. ViewFlow
 * passes the count and the index to setCurrent, and the view sizes itself to fit its dots.
 */
package com.lansatro.tongkuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播指示点：每张实际图片一个圆点，当前一张实心
 */
public class CircleFlowIndicator extends View {

	private int count;
	private int current;
	private float radius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 density-independent pixels. Each dot takes a slot of 4 radii: 2 for its
		// diameter and 2 for the gap.
		radius = 4 * getResources().getDisplayMetrics().density;
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(radius / 2);
	}

	void setCurrent(int count, int current) {
		// Only a change of count alters the measured size, so layout is requested only then; a new
		// index just redraws.
		if (this.count != count) {
			this.count = count;
			requestLayout();
		}
		this.current = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 3 dots at density 2 give radius 8, width 96 and height 32.
		int width = (int) (count * radius * 4);
		int height = count > 0 ? (int) (radius * 4) : 0;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centres the row. With a view width of 200 and dots 96 wide, the first slot starts at 52
		// and its dot centre is at 68.
		float left = (getWidth() - count * radius * 4) / 2;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(left + radius * 2 + i * radius * 4, getHeight() / 2f, radius, paint);
		}
	}
}
