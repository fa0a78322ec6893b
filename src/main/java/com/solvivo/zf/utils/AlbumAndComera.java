/*
 * Helpers for picking pictures. getTempPath names a new JPEG file under .solvivo/photo on external
 * storage, and the camera helpers take such a file and return a path. Camera and gallery picks are
 * mostly turned into a smaller JPEG copy by compress, in the app cache or in .solvivo/cache.
 * isImage checks a path by decoding only the image size.
 */
package com.solvivo.zf.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 相册和拍照取图：拍照的临时文件、选中图片的路径，以及上传前压缩的副本（在缓存目录下）。
 */
public class AlbumAndComera {

	/** SD 卡上拍照用的临时文件，SD 卡不可用时为 null */
	public static File getTempPath() {
		// Without mounted external storage no temp file is offered.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		File dir = new File(Environment.getExternalStorageDirectory(), ".solvivo/photo");
		dir.mkdirs();
		// The file is named by the current time in milliseconds, so every shot gets a new file.
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/** 拍照结果的压缩副本路径 */
	public static String getComeraPath(Context context, File file) {
		// The copy goes into the app's cache directory, and the result is null when the image
		// cannot be read.
		return compress(file.getAbsolutePath(), context.getCacheDir());
	}

	/** 拍照结果的原图路径；照片没能写入（存储空间不足）时为“空间不足！” */
	public static String getComeraPaths(Context context, File file) {
		// A missing or empty file returns that message string instead of a path, so callers must
		// compare the result against it.
		if (file == null || !file.exists() || file.length() == 0)
			return "空间不足！";
		return file.getAbsolutePath();
	}

	/** 相册选中图片的压缩副本路径，取不到时为 null */
	public static String getAlbumPath(Context context, Intent data) {
		if (data == null || data.getData() == null)
			return null;
		Uri uri = data.getData();
		String path = uri.getPath();
		// A content URI is resolved to a file path through the DATA column; any other URI uses its
		// own path.
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor == null)
				return null;
			// A query with no rows gives null.
			path = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
		}
		return path == null ? null : compress(path, context.getCacheDir());
	}

	/** 上传用的压缩副本路径（SD 卡 .solvivo/cache 目录下），压缩失败时为原路径 */
	public static String getAlbumPaths(String path) {
		String copy = compress(path, new File(Environment.getExternalStorageDirectory(), ".solvivo/cache"));
		// Falls back to the original path, so the result is null only if path was null.
		return copy == null ? path : copy;
	}

	public static boolean isImage(String path) {
		if (StringUtils.isNullOrEmpty(path))
			return false;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Decodes only the bounds, so a missing or non-image file leaves the width and height not
		// positive.
		BitmapFactory.decodeFile(path, options);
		return options.outWidth > 0 && options.outHeight > 0;
	}

	/** 缩小后以 JPEG 存到 dir 下，返回新文件路径，失败为 null */
	private static String compress(String path, File dir) {
		try {
			Bitmap bitmap = ImageUtils.getImage(path);
			if (bitmap == null)
				return null;
			dir.mkdirs();
			// For example, /x/IMG_01.png becomes <ms>_IMG_01.jpg in dir; only the last extension
			// is removed.
			File out = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg");
			FileOutputStream os = new FileOutputStream(out);
			// Written as JPEG at quality 80, whatever the source format was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			os.close();
			return out.getAbsolutePath();
		} catch (Exception e) {
			// Any failure, including an unreadable source or a failed write, returns null.
			e.printStackTrace();
			return null;
		}
	}
}
