/*
 * Picks up to six photos from the device gallery. onCreate takes the caller's already chosen paths
 * from "dataList" and shows a grid over pics. It fills pics only once read permission is held,
 * either at once or after the permission prompt. Tapping a cell toggles its path in selected, and
 * the header button returns selected under "dataList". The adapter reads selected to tick each
 * cell's check box, so each change to either list is followed by notifyDataSetChanged.
 */
package com.solvivo.zf.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.manager.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：手机相册（MediaStore）里的图片，调用方传入的 dataList 为已选，最多共 6 张，
 * 点“完成”以 dataList 带回全部已选图片路径。
 */
public class AlbumScanActivity extends BaseActivity {
	private static final int MAX_PIC = 6;
	/**
	 * Starts with the caller's choices, so the six-photo cap also counts photos chosen before this
	 * screen opened.
	 */
	private ArrayList<String> selected;
	private ArrayList<String> pics = new ArrayList<String>();
	private PicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_album, 1);
		setHeaderBar("相册", "完成");
		selected = getIntent().getStringArrayListExtra("dataList");
		if (selected == null) {
			selected = new ArrayList<String>();
		}
		GridView gv = (GridView) findViewById(R.id.gv_album_pic);
		gv.setEmptyView(findViewById(R.id.tv_album_empty));
		adapter = new PicAdapter(pics);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = pics.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= MAX_PIC) {
					toast("最多选择" + MAX_PIC + "张图片");
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
		// From Android 13, gallery images need READ_MEDIA_IMAGES; older versions use
		// READ_EXTERNAL_STORAGE, and below Android 6 nothing is requested at runtime.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, 1);
		} else {
			loadPics();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If the user refuses, pics stays empty and the grid shows its empty view.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadPics();
		}
	}

	/** 按添加时间倒序读取相册图片 */
	private void loadPics() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				pics.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	/** 完成 */
	@Override
	protected void handleHeaderEvent() {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("dataList", selected));
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private class PicAdapter extends BaseListAdapter<String> {
		PicAdapter(List<String> values) {
			super(AlbumScanActivity.this, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_item, null);
			}
			String path = mValues.get(position);
			ImageLoaderUtils.displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.iv_album_pic),
					R.drawable.image_loding);
			((CheckBox) convertView.findViewById(R.id.cb_album_pic)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
