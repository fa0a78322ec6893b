/*
 * A process-wide singleton over AbstractCache. Keys are URLs, and files are named by the key's MD5
 * string. Disk entries older than EXPIR_TIME are deleted when read and reported as absent.
 */
package com.solvivo.zf.manager.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvivo.zf.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 网络图片的缓存：内存中为软引用，磁盘上在应用缓存目录，文件名为地址的 MD5，超过 7 天的文件不再使用。
 */
public class PictureCache extends AbstractCache<String, Bitmap> {
	private static PictureCache instance;

	private PictureCache(Context context) {
		super("picture", true);
		enableDiskCache(context, DISK_CACHE_PHONE);
	}

	public static synchronized PictureCache getInstance(Context context) {
		if (instance == null)
			instance = new PictureCache(context);
		return instance;
	}

	@Override
	public String getFileNameForKey(String key) {
		return StringUtils.getMD5Str(key);
	}

	@Override
	protected Bitmap readCacheFromDisk(String key) throws IOException {
		File file = getFileForKey(key);
		if (!file.exists())
			return null;
		if (System.currentTimeMillis() - file.lastModified() > EXPIR_TIME) {
			file.delete();
			return null;
		}
		// Reads through ObjectInputStream to match the ObjectOutputStream that writeValueToDisk
		// writes into. That stream adds a header and block framing around the PNG bytes.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	@Override
	protected void writeValueToDisk(ObjectOutputStream out, Bitmap value) throws IOException {
		// PNG is lossless, so the quality argument 100 is ignored.
		value.compress(Bitmap.CompressFormat.PNG, 100, out);
	}
}
