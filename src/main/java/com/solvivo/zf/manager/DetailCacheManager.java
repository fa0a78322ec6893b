/*
 * Caches serialized objects and images on disk, with a static map of soft references in front of
 * the object files. CacheDetail writes objects and readDetail reads them, both keyed by name; the
 * file name is the key's hashCode, placed under a directory that enableDiskCache picks the first
 * time cachedir is found empty. Detail pictures are moved between a pic cache and a store cache
 * under external storage. Small bitmaps are kept as PNG files in the store cache. One lazily
 * created instance is shared, and its map and cachedir are static, so every caller sees the same
 * cache.
 */
package com.solvivo.zf.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solvivo.zf.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 缓存管理类
 */
public class DetailCacheManager {
	private final String DETAIL_CACHE = "detail_cache";
	/**
	 * Soft references let the runtime reclaim cached objects when memory runs short; readDetail
	 * then falls back to the disk copy.
	 */
	private static HashMap<String, SoftReference< Object>> map;
	private static DetailCacheManager manager;
	/**
	 * Stays empty until enableDiskCache runs; CacheDetail and getFileForKey check it so that the
	 * directory is set up on first use.
	 */
	private static String cachedir = "";
	private boolean diskCacheEnabled;
	private Context mContext;

	private DetailCacheManager(Context context) {
		mContext=context;
		map = new HashMap<String, SoftReference<Object>>();
	}

	/**
	 * The context from the first call is kept, and later calls get the same instance whatever
	 * context they pass.
	 */
	public static DetailCacheManager getInstance(Context context) {
		if (manager == null) {
			manager = new DetailCacheManager(context);
		}
		return manager;
	}
	
	/**
	 * 缓存对象到磁盘
	 * @param object
	 * @param name
	 * @return boolean
	 */
	public boolean CacheDetail(Object object, String name) {
		if (StringUtils.isNullOrEmpty(cachedir))
		enableDiskCache(mContext);
		String filepath = cachedir + File.separator + getFileName(name);
	
		// 当文件存在,先删除
		File file = new File(filepath);
		if (file.exists())
			file.delete();

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));
			// The object has to be serializable, or writeObject throws and the method returns
			// false; the memory map is updated only after a successful write.
			oos.writeObject(object);
			map.put(name,
					new SoftReference< Object>(object));
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	
	/**
	 * 缓存详情页图片
	 * @param imgurl
	 */
	public void CacheDetailPic(String[] imgurl) {
			if (imgurl != null && imgurl.length > 0) {
				for (int i = 0; i < imgurl.length; i++) {
					if(!StringUtils.isNullOrEmpty(imgurl[i])){
						
						// Both paths take their name from the 640x480 image path of the same URL,
						// so the picture keeps its name while copyFile moves it from the pic cache
						// to the store cache.
						String file1 = getRootPath(false)+ File.separator  + getFileName(StringUtils.getImgPath(imgurl[i], 640, 480, true));
						String file2 = getRootPath(true)+ File.separator  + getFileName(StringUtils.getImgPath(imgurl[i], 640, 480, true));
						copyFile(file1,file2);
					}
				}
					}
	}
	
	public void DeleteStorePic(String[] imgurl) {
		if (imgurl != null && imgurl.length > 0) {
			for (int i = 0; i < imgurl.length; i++) {
				String file1 = getRootPath(false)+ File.separator  + getFileName(StringUtils.getImgPath(imgurl[i], 640, 480, true));
				String file2 = getRootPath(true)+ File.separator  + getFileName(StringUtils.getImgPath(imgurl[i], 640, 480, true));
				// The move runs the other way here, from the store cache back into the pic cache.
				copyFile(file2,file1);
			}
				}
}
	
	/**
	 * Copies in 1 KiB chunks and then deletes the source, so this acts as a move; a missing source
	 * does nothing, and any exception is swallowed.
	 */
	public void copyFile(String oldPath, String newPath){
		try{
        int byteread = 0;
        File oldfile = new File(oldPath);
        if (oldfile.exists()) {
        InputStream inStream = new FileInputStream(oldPath);
        FileOutputStream fs = new FileOutputStream(newPath);
        byte[] buffer = new byte[1024];
        while ( (byteread = inStream.read(buffer)) != -1) {
        fs.write(buffer, 0, byteread);
       }
       inStream.close();
       fs.flush();
       fs.close();
       oldfile.delete();
        } 
        } 
        catch (Exception e) { 
        
        } 
    } 
	
	/**
	 * true selects store_pic_cache and false selects pic_cache; both sit under the external
	 * storage root, whatever the mount state.
	 */
	protected final String getRootPath(boolean store) {
		final String root ;
		if (store) {
			root = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/demo_app/res/cache/store_pic_cache";
		}else{
		 root = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/demo_app/res/cache/pic_cache";
		}
		return root;
	}
	

	/**
	 * 获取本地指定文件的Object对象
	 * @param filename
	 * @param cls
	 * @return T
	 */
	public <T> T readDetail(String filename,Class<T> cls) {
		Object object = null;
		// A live soft reference answers without touching disk; an object read from disk is not put
		// back into the map.
		SoftReference<Object> svalue = map.get(filename);
		if(svalue!=null&&svalue.get()!=null){
			object = svalue.get();
		}else{
			File file = getFileForKey(filename);
			if (file.exists()) {
				ObjectInputStream ois = null;
				try {
					ois = new ObjectInputStream(new FileInputStream(file));
					// The cast is unchecked, so a stored object of another type only fails where
					// the caller uses it. A read failure leaves null.
					object = (T) ois.readObject();
				} catch (Exception e) {
				}finally{
					try {
						if (ois != null) {
							ois.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}
		return (T) object;
	}
	
	/**
	 * 缓存小地图对象
	 * @param map
	 * @param name
	 */
	public void cacheMap(Bitmap map,String name){
		File dir = new File(getRootPath(true));	
		if(!dir.isDirectory()){
				dir.mkdirs();
		}
		// An existing file is kept, so a second call with the same name does not replace the
		// stored bitmap.
		String path = getRootPath(true)+ File.separator + getFileName(name);
		File file = new File(path);
		if(!file.exists()){
			try {
				map.compress(Bitmap.CompressFormat.PNG,  100, new FileOutputStream(file));
			} catch (FileNotFoundException e) {
			}
		}
	}
	
	
	/**
	 * 读取缓存小地图对象
	 * @param filename
	 * @return Bitmap
	 */
	public Bitmap readMap(String filename){
		Bitmap object = null;
		String path = getRootPath(true)+ File.separator + getFileName(filename);
		File file = new File(path);
		if(file.exists()){
			BitmapFactory.Options options = new BitmapFactory.Options();  
    		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
    		options.inPreferredConfig = Bitmap.Config.RGB_565;  
    		object= BitmapFactory.decodeFile(path, options); 
		}
		return object;
	}
	
	public void deleteMap(String filename){
		String path = getRootPath(true)+ File.separator + getFileName(filename);
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
	}
	
	/**
	 * 删除指定的缓存
	 * @param filename
	 * @return void
	 */
	public void deleteCache(String filename) {
		// Only the disk file goes; the soft reference in the map stays, so readDetail can still
		// return the object until it is reclaimed.
		File file = getFileForKey(filename);
		if (file.exists())
			file.delete();
	}

	private File getFileForKey(String name) {
		if (StringUtils.isNullOrEmpty(cachedir))
			enableDiskCache(mContext);
		return new File(cachedir + File.separator + getFileName(name));
	}

	private String getFileName(String name) {
		// Names with equal hash codes share one file; for example, "Aa" and "BB" both give 2112.
		// Negative hashes give names such as "-5".
		String filename = name.hashCode() + "";
		return filename;
	}
	
	private boolean enableDiskCache(Context context) {
		Context applicationContext = context.getApplicationContext();
		String dir;
		// 获取SD卡的状态
		String sdst = android.os.Environment.getExternalStorageState();
		// 如果SD卡可用
		if (android.os.Environment.MEDIA_MOUNTED.equals(sdst)) {
			// Mounted external storage is preferred; otherwise the app's private cache directory
			// is used.
			dir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/demo_app/res";
		} else {
			// 否则获取 /data/data/[package_name]/cache
			dir = applicationContext.getCacheDir().getAbsolutePath();
		}
		cachedir = dir + "/" + DETAIL_CACHE;
		File cacheFile = new File(cachedir);
		cacheFile.mkdirs();
		// This is based on existence rather than the result of mkdirs, because mkdirs returns
		// false when the directory is already there.
		diskCacheEnabled = cacheFile.exists();
		// 创建详情页收藏图片的缓存文件夹
		File storePicFile = new File(getRootPath(true));
		storePicFile.mkdirs();
		return diskCacheEnabled;
	}
}
