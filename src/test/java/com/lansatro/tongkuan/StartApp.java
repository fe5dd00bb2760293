/*
 * Builds the launcher activity with Robolectric and waits until its home list holds more than two
 * rows. It prints each row's description with its like and comment counts, then draws the window
 * into a PNG under target.
 */
package com.lansatro.tongkuan;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.tongkuan.samestyle.MainActivity;

/** The start (README): the replacement backend, then the launcher as the host starts it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Rows arrive after setup returns, so the adapter can still be null or short at this
		// point; reading at once would print an empty page.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		ListAdapter adapter = list.getAdapter();
		System.out.println("首页:");
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Only rows that carry a desc view are printed; their like and comment views are then
			// read without a null check.
			TextView desc = row == null ? null : (TextView) row.findViewById(R.id.desc);
			if (desc != null) {
				System.out.println("  " + desc.getText() + "  喜欢 "
						+ ((TextView) row.findViewById(R.id.xihuannum)).getText() + "  评论 "
						+ ((TextView) row.findViewById(R.id.liuyannum)).getText());
			}
		}
		View root = activity.getWindow().getDecorView();
		// GraphicsMode NATIVE on the class makes this draw real pixels, and visible() above is
		// what gives the decor view a width and height to size the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start.png");
		// mkdirs creates target when it is missing; FileOutputStream overwrites the image on every
		// run.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图: " + file.getAbsolutePath());
	}
}
