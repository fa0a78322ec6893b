/*
 * Keeps one shared instance that, when first built, picks a "/voice" directory under external
 * storage if it is mounted and under the app cache directory otherwise, and creates that directory
 * if it is missing. The name builders return timestamped file names only once that path is set;
 * they return bare names, not full paths, so callers join them with getFilePath().
 */
package com.solvivo.zf.media.activity;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solvivo.zf.SolvivoApp;

import java.io.File;

/**
 * 语音文件处理工具类
 */
public class FileCreater {
    /**
     * Created lazily by the synchronized getInstance(), so the storage choice is made once and is
     * not revisited if the storage state later changes.
     */
    private static FileCreater instance;
    private final String voiceCacheDir = "/voice";
    private String filePath;


    private FileCreater() {
        createCachePath();
    }

    public static synchronized FileCreater getInstance() {
        if (instance == null) {
            instance = new FileCreater();
        }
        return instance;
    }

    private void createCachePath() {
        if (hasSdcard()) {
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + voiceCacheDir;
        } else {
            // Falls back to the application's cache directory when external storage is not
            // mounted.
            Context context = SolvivoApp.getSelf();
            filePath = context.getCacheDir() + voiceCacheDir;
        }
        createPath(filePath);
    }

    public boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    private void createPath(String filePath2) {
        File f = new File(filePath2);
        if (!f.exists()) {
            // mkdir creates only the last path segment, so the parent directory must already
            // exist.
            f.mkdir();
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public String createFilePic() {
        String fileName = null;
        if (!TextUtils.isEmpty(filePath)) {
            // Starts with a separator, so the result can be appended straight onto getFilePath();
            // the voice name below has no separator.
            fileName = File.separator + "picture"
                    + System.currentTimeMillis() + ".jpg";
        }
        return fileName;
    }

    public String createFile() {
        String fileName = null;
        if (!TextUtils.isEmpty(filePath)) {
            // Yields a name like "voice1700000000000.amr"; two calls in the same millisecond get
            // the same name.
            fileName = "voice"
                    + System.currentTimeMillis() + ".amr";
        }
        return fileName;
    }
}
