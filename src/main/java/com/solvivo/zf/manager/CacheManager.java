/*
 * Trims a cache directory on a background thread: when the files directly inside it total at least
 * 50 MiB, they are sorted oldest-modified first and deleted in that order until the total is 25
 * MiB or less.
 */
package com.solvivo.zf.manager;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CacheManager {
	static final int MAX_SIZE_AFTER_CLEAN = 25 * 1024 * 1024;
	static final int FILES_SIZE_THRESHOLD = 50 * 1024 * 1024;
	private static final Comparator<File> mCacheFileComparator = new CacheFileComparator();

	/**
	 * Returns at once and does nothing if the directory is missing; the check and the deletes run
	 * on a new low-priority thread, so the caller never learns the outcome.
	 */
	public void ensureDiskCapacity(String dir){
		final File dir_cache = new File(dir);
		if (!dir_cache.exists()) {
			return;
		}
		
		new Thread(){
			public void run(){
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// 如果缓存文件夹的大小达到 FILES_SIZE_THRESHOLD
				File[] files = dir_cache.listFiles();
				long filesSize = 0;
				for (File file : files) {
					filesSize += file.length();
				}
				
				if (filesSize >= FILES_SIZE_THRESHOLD) {
					// 把缓存文件夹里的文件按最后一次更新时间进行排序
					Arrays.sort(files, mCacheFileComparator);
					// 按排序顺序删除文件，直到剩余大小不超过 MAX_SIZE_AFTER_CLEAN
					for (File file : files) {
						long fileSize = file.length();
						if (file.delete()) {
							// The total drops only when a delete succeeds. For example, ten 6 MiB
							// files (60 MiB) lose the six oldest, and the loop stops at 24 MiB.
							filesSize -= fileSize;
						}
						if (filesSize <= MAX_SIZE_AFTER_CLEAN) {
							break;
						}
					}
				}
			}
		}.start();

	}

	/**
	 * @ClassName CacheFileComparator
	 * @Description 排序规则，文件按照最后修改时间从旧到新进行排序
	 */
	static class CacheFileComparator implements Comparator<File> {
		@Override
		public int compare(File a, File b) {
			long ratA = a.lastModified();
			long ratB = b.lastModified();
			return (ratA < ratB) ? -1 : ((ratA == ratB) ? 0 : 1);
		}
	}
}
