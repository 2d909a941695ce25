/*
 * Runs as a JUnit test or, through main, as a program whose exit code is 0 only when that test
 * passed. The test starts the server stub before the activity and waits for the saved status,
 * which shows the first request has been answered. It then walks the visible view tree printing
 * its texts and draws the whole window into a PNG.
 */
package com.valrania.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrania.stub.ServerStub;
import com.valrania.util.Cfg;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app (MainActivity, the launcher) in Robolectric against the server
 * stub, prints the texts the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {
	public static void main(String[] args) {
		// JUnitCore applies the class's Robolectric runner and annotations, so the program runs in
		// the same sandbox as a test.
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ServerStub.start();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the car-types tab asks for the status on a worker thread and saves it on the main thread
		AppTest.waitFor(() -> !"".equals(Cfg.loadStr(main, "status", "")));
		View decor = main.getWindow().getDecorView();
		// A window that was never laid out is measured and laid out at 360 by 640 pixels, matching
		// w360dp-h640dp at mdpi, where one dp is one pixel; with a zero width, createBitmap would
		// throw.
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 360, 640);
		}
		printTexts(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		// PNG is lossless, so the quality 100 has no effect; the target folder must already exist,
		// or the stream above throws.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("wrote target/start.png");
	}

	private static void printTexts(View view) {
		// A hidden view is skipped together with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
