/*
 * Provides a Map-like cache that keeps values in memory and can mirror them to files in a
 * per-cache directory. The constructor chooses between strong references and SoftReference
 * holders; the mUseSoftReference flag then routes every operation to the matching map.
 * enableDiskCache must run before any disk use, because it sets the directory and the enabled
 * flag. get falls back to readCacheFromDisk on a memory miss, and put writes through to disk via
 * cacheToDisk. Subclasses supply the file name per key and the serialization format for both
 * directions.
 */
package com.solvivo.zf.manager.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractCache<K, V> implements Map<K, V> {

	static final int VERSION = 1;
	static final long EXPIR_TIME = 1000 * 60 * 60 * 24 * 7;

	/**
	 * Storage choices accepted by enableDiskCache: the app's internal cache directory or external
	 * storage.
	 */
	public static final int DISK_CACHE_PHONE = 0;
	public static final int DISK_CACHE_SDCARD = DISK_CACHE_PHONE + 1;
	/**
	 * Only one of these two maps is created, by whichever constructor runs, and mUseSoftReference
	 * decides which one the methods use.
	 */
	protected HashMap<K, V> cache;
	protected HashMap<K, SoftReference<V>> softCache;
	private boolean diskCacheEnabled;
	private String diskCacheDirectory;
	private String dirName;
	private boolean mUseSoftReference = false;

	/**
	 * Holds values with strong references, so entries stay in memory until removed or cleared.
	 */
	public AbstractCache(String dirName){
		this.dirName=dirName;
		cache=new HashMap<K, V>();
	}

	/**
	 * With useSoftReference set, the garbage collector may drop values under memory pressure; gets
	 * then fall back to disk.
	 */
	public AbstractCache(String dirName, boolean useSoftReference){
		mUseSoftReference = useSoftReference;
		this.dirName=dirName;
		softCache=new HashMap<K, SoftReference<V>>();
	}

	/**
	 * <p>
	 * 是否使用磁盘缓存
	 * </p>
	 * 
	 * @param context
	 *        上下文
	 * @param storageDevice
	 *        存储位置
	 */
	public boolean enableDiskCache(Context context, int storageDevice) {
		// The application context is used so the cache does not hold on to an activity.
		context = context.getApplicationContext();
		String cacheDirectory = null;
		// External storage is used only when it is mounted; otherwise only the internal choice
		// sets a directory.
		if (storageDevice == DISK_CACHE_SDCARD && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			cacheDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solvivo/res/cache";
		else if(storageDevice==DISK_CACHE_PHONE )
			cacheDirectory = context.getCacheDir().getAbsolutePath();
		// Each cache gets its own subdirectory named by dirName, so caches sharing a root keep
		// separate files.
		diskCacheDirectory = cacheDirectory + "/" + dirName;
		File f = new File(diskCacheDirectory);

		f.mkdirs();

		// Disk caching counts as enabled only if the directory exists after mkdirs.
		diskCacheEnabled = f.exists();

		return diskCacheEnabled;
	}

	/**
	 * <p>
	 * 使用cacheToDisk(K key, V value)将缓存写入磁盘
	 * </p>
	 * 
	 * @return true写入
	 */
	protected boolean isAuto2Disk() {
		// Both conditions are needed for put to write a file; a subclass can override auto2Disk to
		// return false and stay memory-only even with a directory set.
		if (diskCacheEnabled)
			return auto2Disk();
		return false;
	}

	/**
	 * <p>
	 * 使用cacheToDisk(K key, V value)将缓存写入磁盘
	 * </p>
	 * 
	 * @return false不写入
	 */
	public boolean auto2Disk() {
		return true;
	}

	/**
	 * <p>
	 * 磁盘缓存目录
	 * </p>
	 */
	public String getDiskCacheDirectory() {
		return diskCacheDirectory;
	}

	public synchronized void cacheToDisk(K key, V value){
		File f = new File(diskCacheDirectory + "/" + getFileNameForKey(key));
		try {
			f.createNewFile();
			f.deleteOnExit();
			// The stream header is written before the subclass writes the value, so
			// readCacheFromDisk must read the same ObjectInputStream-compatible format. IO errors
			// are printed and swallowed, so put still succeeds in memory. cacheToDisk does not
			// check diskCacheEnabled itself.
			ObjectOutputStream ostream = new ObjectOutputStream(new FileOutputStream(f));
			
			writeValueToDisk(ostream, value);
			
			ostream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same path as cacheToDisk, so remove finds the file that put wrote.
	 */
	protected File getFileForKey(K key) {
		return new File(diskCacheDirectory + "/" + getFileNameForKey(key));
	}

	public abstract String getFileNameForKey(K key);

	protected abstract V readCacheFromDisk(K key) throws IOException;
	
	protected abstract void writeValueToDisk(ObjectOutputStream objectOutputStream, V value) throws IOException;

	public synchronized V get(Object elementKey) {
		V result = null;
		K key = (K) elementKey;
		if (mUseSoftReference) {
			SoftReference<V> svalue = softCache.get(key);
			// A holder whose value was collected counts as a miss and falls through to the disk
			// read.
			if (svalue != null && svalue.get() != null)
				return svalue.get();
		} else {
			result = cache.get(key);
			if (result != null) {
				return result;
			}
		}

		try { 
			// A read error is printed and treated as a miss, returning null.
			result = readCacheFromDisk(key);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A disk hit is promoted back into memory, so the next get for that key skips the file.
		if (result != null) {
			if (mUseSoftReference)
				softCache.put(key, new SoftReference<V>(result));
			else
				cache.put(key, result);
		}

		return result;
	}

	public synchronized V put(K key, V value) {
		clearDiskCachIfNeeded();
		if (mUseSoftReference){
			softCache.put(key, new SoftReference<V>(value));
		}else{
			cache.put(key, value);
		}

		// Memory is updated first; the file is written only when isAuto2Disk allows it.
		if (isAuto2Disk())
			cacheToDisk(key, value);

		return value;
	}

	public synchronized void putAll(Map<? extends K, ? extends V> map) {
		throw new UnsupportedOperationException("Not support now");
	}

	public synchronized boolean containsKey(Object key) {
		// Only memory is checked, never disk, and a soft entry whose value was collected reports
		// false.
		return mUseSoftReference ? (softCache.containsKey(key) && softCache.get(key).get() != null) : cache.containsKey(key);
	}

	public synchronized boolean containsValue(Object value) {
		if (mUseSoftReference) {
			for (SoftReference<V> sr : softCache.values()) {
				V v = sr.get();
				if (v != null && v.equals(value))
					return true;
			}
			return false;
		}
		return cache.containsValue(value);
	}

	public synchronized V remove(Object key) {
		V value = removeMemoryCache(key); 
		if (diskCacheEnabled) {
			// The key's file is deleted even if the key was not in memory.
			File cachedValue = getFileForKey((K) key);
			if (cachedValue.exists()) {
				cachedValue.delete();
			}
		}

		return value;
	}

	public synchronized V removeMemoryCache(Object key){
		V result = null;
		if (mUseSoftReference) {
			SoftReference<V> sr = softCache.remove(key);
			// Returns null when the soft value was already collected, even though an entry was
			// removed.
			result = sr != null ? sr.get() : null;
		} else {
			result = cache.remove(key);
		}

		return result;
	}

	public Set<K> keySet() {
		// These views count soft entries whose values may already be collected, and unlike get and
		// put they are not synchronized.
		return mUseSoftReference ? softCache.keySet() : cache.keySet();
	}

	public Set<Map.Entry<K, V>> entrySet() {
		throw new UnsupportedOperationException("Not support now");
	}

	public int size() {
		return mUseSoftReference ? softCache.size() : cache.size();
	}

	public boolean isEmpty() {
		return mUseSoftReference ? softCache.isEmpty() : cache.isEmpty();
	}

	public void clear() {
		if (mUseSoftReference)
			softCache.clear();
		else
			cache.clear();
		if (diskCacheEnabled) {
			// Every file in the directory is deleted, whether or not this instance wrote it.
			File[] cachedFiles = new File(diskCacheDirectory).listFiles();
			if (cachedFiles != null) {
				for (File f : cachedFiles) {
					f.delete();
				}
			}
		}
	}
	
	/**
	 * Disk files are kept, so a later get reloads values from disk.
	 */
	public void clearMemoryCache(){
		if(mUseSoftReference)
			softCache.clear();
		else
			cache.clear();
	}

	public Collection<V> values() {
		throw new UnsupportedOperationException("Not support now");
	}

	private void clearDiskCachIfNeeded() {
		if (!diskCacheEnabled) {
		}
	}

}
