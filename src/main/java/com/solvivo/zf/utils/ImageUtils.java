/*
 * Loads image files scaled down to fit a size limit and makes rounded-corner copies of bitmaps;
 * the two methods are independent and keep no state.
 */
package com.solvivo.zf.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片读取与处理。
 */
public class ImageUtils {
	/** 读取图片的最长边上限（像素），超出时按 2 的幂缩小 */
	private static final int MAX_SIDE = 800;

	/** 按路径读取缩小后的图片，读取失败为 null */
	public static Bitmap getImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode allocates no pixels and only fills outWidth and
		// outHeight, so the sample size is known before the real decode.
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles the sample until the longest side fits: a 3000-pixel side tries 1, 2, then 4
		// (3000 / 4 = 750), so sample is 4; if the bounds cannot be read they are -1 and sample
		// stays 1.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 圆角图片 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps bitmap pixels only where the rounded rectangle was already drawn, so the
		// shape must be drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
