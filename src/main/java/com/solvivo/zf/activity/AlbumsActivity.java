package com.solvivo.zf.activity;

/**
 * 相册选图：与 AlbumScanActivity 同一页面（传入和带回 dataList），发布房源和上传图片用此名打开。
 */
public class AlbumsActivity extends AlbumScanActivity {
}
