/*
 * Renders an activity's whole decor view into a bitmap of the display's pixel size and writes it
 * as PNG, only when the property zf.shot names a file.
 */
package com.solvivo.zf.testsupport;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/** Saves what an activity shows as a PNG (needs @GraphicsMode(NATIVE) for real pixels). */
public final class Screens {
	private Screens() {
	}

	/** When the system property zf.shot names a file, the activity's screen is saved there. */
	public static void saveIfAsked(Activity activity) throws IOException {
		String file = System.getProperty("zf.shot");
		if (file == null) {
			return;
		}
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		View screen = activity.getWindow().getDecorView();
		// Measures and lays out at exactly the screen's size before drawing, so draw uses that
		// size; e.g. 360dp at density 2 gives 720 pixels wide.
		screen.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
