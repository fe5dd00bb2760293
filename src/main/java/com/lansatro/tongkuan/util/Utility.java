/*
 * Measures one item view per row and sets the total as a fixed height on a ListView or GridView,
 * so that it shows every row inside a scrolling parent.
 */
package com.lansatro.tongkuan.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 把列表或网格的高度设为所有行的高度之和（用于嵌套在ScrollView中）
 */
public class Utility {

	public void setListViewHeightBasedOnChildren(AbsListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Other AbsListView subclasses are treated as one column with no spacing.
		int columns = 1;
		int spacing = 0;
		if (listView instanceof GridView) {
			// Clamped to 1 so the loop step below is never zero or negative, for example when
			// auto-fit reports -1.
			columns = Math.max(1, ((GridView) listView).getNumColumns());
			spacing = ((GridView) listView).getVerticalSpacing();
		} else if (listView instanceof ListView) {
			spacing = ((ListView) listView).getDividerHeight();
		}
		// A view that has not been laid out yet reports width 0, so its items are measured against
		// zero width.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		int rows = 0;
		// Measures only the first item of each row, as if it were as tall as its row. For example,
		// 7 items in 3 columns measure items 0, 3 and 6, giving 3 rows and 2 spacings.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
			rows++;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + spacing * Math.max(0, rows - 1) + listView.getPaddingTop()
				+ listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
