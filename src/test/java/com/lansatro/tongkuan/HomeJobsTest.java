package com.lansatro.tongkuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.tongkuan.samestyle.MainActivity;

public class HomeJobsTest extends AppTest {

	@Test
	public void feed() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		System.out.println("COUNT " + list.getAdapter().getCount() + " children " + list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView d = row.findViewById(R.id.desc);
			if (d != null) System.out.println("ROW " + d.getText() + " h=" + row.findViewById(R.id.img1).getLayoutParams().height);
		}
	}
}
