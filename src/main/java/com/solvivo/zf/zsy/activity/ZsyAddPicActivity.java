/*
 * Lets the user collect up to six pictures from the camera or the gallery, shows them in a grid
 * where each can be deleted, and uploads them for the id and type passed in the intent. The
 * activity and the grid adapter share one list of paths: onActivityResult appends resolved image
 * paths, and the delete buttons remove them. Pressing the finish button starts AddGroupImagesTask.
 * It uploads every path in parallel through GetPicUrl, hands the returned URLs to the manager, and
 * then either closes the screen or re-enables the button.
 */
package com.solvivo.zf.zsy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.ImageUtils;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.zsy.activity.manager.AddZFImagesManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ZsyAddPicActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout;
	private LinearLayout ll_left_return;
	private Button btnUpload;
	private GridView gridView;
	private String zfId;
	private GridViewAdapter gridViewAdapter;
	private AddZFImagesManager manager;
	private String type;
	/**
	 * The same list object is handed to the adapter in initView, so a removal in the adapter is
	 * seen at once by the six-image check and by the upload task.
	 */
	private ArrayList<String> paths;
	private Dialog dialog;
	private View topView;
	String[] items = new String[] { "拍照", "选择图库" };
	/**
	 * The file the camera writes into; it survives activity recreation through onSaveInstanceState
	 * so that onActivityResult can still resolve the shot.
	 */
	File tempFile = null;
	String imagePath = null;
	/**
	 * Request codes that tell onActivityResult whether to resolve the picture from tempFile or
	 * from the returned intent.
	 */
	public static final int CHOOSE_COMERA = 10;
	public static final int CHOOSE_ALBUM = 11;
	private AlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zsy_add);
		showTopView();
		zfId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		manager = new AddZFImagesManager();
		paths = new ArrayList<String>();
		// Restored before any result is delivered, since a camera result after recreation needs
		// this file.
		if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
		}
		initView();
		addListener();
		initDialog();
	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "更多";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	private void initView() {
		layout = (LinearLayout) findViewById(R.id.add_border_ly);
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		btnUpload = (Button) findViewById(R.id.add_finish_btn);
		gridView = (GridView) findViewById(R.id.gridView);
		gridViewAdapter = new GridViewAdapter(this, paths);
		gridView.setAdapter(gridViewAdapter);
	}
	private void initDialog(){
		// The `which` index follows the order of `items`, so reordering that array swaps the two
		// actions.
		alertDialog  = new AlertDialog.Builder(this).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
//				相机拍照
				case 0:
					getCameraPhoto();
					break;
//				图库选取
				case 1:
					startAlbumIntent();
					break;
				default:
					break;
				}
			}
		}).create();
	}

	private void addListener() {
		layout.setOnClickListener(this);
		ll_left_return.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
	}

	private void startAlbumIntent() {
		startActivityForResult(IntentUtils.createAlbumIntent(), CHOOSE_ALBUM);
	}

	private void getCameraPhoto() {
		// A null temp file means no camera intent is sent, and nothing is added to the grid.
		tempFile = AlbumAndComera.getTempPath();
		if (tempFile == null) {
			toast("sd卡不可用！");
		} else {
			startActivityForResult(IntentUtils.createShotIntent(tempFile),
					CHOOSE_COMERA);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_border_ly:
			// Each successful result adds exactly one path, so the count stops at six as long as
			// this check blocks the dialog.
			if (paths.size() == 6) {
				toast("最多只能上传6张图片！");
			} else {
				alertDialog.show();
			}
			break;
		case R.id.add_finish_btn:
			// With nothing selected, the button only closes the screen, with no upload and no
			// tracking event.
			if (paths == null || paths.size() == 0) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页", GAnalytics.Action.Click,GAnalytics.Label.UploadRoomImage);
				if (NetHelper.NetworkState(mContext)) {
					new AddGroupImagesTask().execute((Void) null);
					dialog = Utils.showProcessDialog(mContext, "正在上传...");
					// Blocks a second concurrent upload; onPostExecute makes the button clickable
					// again only on failure, because success finishes the activity.
					btnUpload.setClickable(false);
				} else {
					toast(mApp.network_error);
				}
			}
			break;

		case R.id.ll_left_return:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only once a camera shot has been started, which matches the null check in
		// onCreate.
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks leave the list and the grid unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == CHOOSE_COMERA)
			imagePath = AlbumAndComera.getComeraPath(mContext, tempFile);
		else if (requestCode == CHOOSE_ALBUM) {
			imagePath = AlbumAndComera.getAlbumPath(mContext, data);
			UtilsLog.e("imagePath", "imagePath=" + imagePath);
		}

		// Only a path that passes isImage enters the list; otherwise the resolved path text itself
		// becomes the toast message.
		if (AlbumAndComera.isImage(imagePath)) {
			paths.add(imagePath);
			gridViewAdapter.dataSetChanged(paths);
			imagePath = "";
		} else {
			Utils.toast(mContext, imagePath);
		}

	}

	class GridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> imagePaths;

		/**
		 * A null argument becomes an empty list, so getCount and getItem never see null; a
		 * non-null list is kept by reference.
		 */
		public void setImagePaths(ArrayList<String> imagePaths) {
			if (imagePaths != null) {
				this.imagePaths = imagePaths;
			}else {
				this.imagePaths = new ArrayList<String>();
			}
		}

		public GridViewAdapter(Context context, ArrayList<String> paths) {
			this.inflater = LayoutInflater.from(context);
			setImagePaths(paths);
		}

		public void dataSetChanged(ArrayList<String> paths) {
			setImagePaths(paths);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public String getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row and decodes the bitmap from its path on every call, without
			// reusing convertView.
			View view = inflater.inflate(R.layout.zsy_gridview_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.iv_image);
			ImageButton imageButton = (ImageButton) view
					.findViewById(R.id.btn_delete);
			final String path = getItem(position);
			Bitmap bitmap = ImageUtils.getImage(path);
			image.setImageBitmap(bitmap);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove(Object) drops only the first equal entry, so an image added twice
					// loses one copy per tap.
					paths.remove(path);
					dataSetChanged(paths);
				}
			});
			return view;
		}
	}

	class AddGroupImagesTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			String exceptionContent = "";
			/** 开启线程池 */
			ExecutorService exec = Executors.newFixedThreadPool(4);
			List<FutureTask<String>> list = new ArrayList<FutureTask<String>>();
			for (String path : paths) {
				FutureTask<String> ft = new FutureTask<String>(new GetPicUrl(
						path));
				list.add(ft);
				exec.submit(ft);
			}
			// Let submitted uploads finish, then release the pool threads
			exec.shutdown();

			ArrayList<String> imgUrls = new ArrayList<String>();
			// Futures are read in submission order, so imgUrls keeps the grid order. An empty
			// result or an exception from any one upload marks the whole batch as failed. Example:
			// with three paths where the second returns null, imgUrls holds two URLs but false is
			// returned and addZFImages is never called.
			for (int i = 0; i < list.size(); i++) {
				try {
					String pic = list.get(i).get();
					if (!StringUtils.isNullOrEmpty(pic)) {
						imgUrls.add(pic);
					} else {
						exceptionContent = "图片上传失败";
					}
				} catch (Exception e) {
					exceptionContent = "图片上传失败";
					e.printStackTrace();
				}

			}
			if (!StringUtils.isNullOrEmpty(exceptionContent)) {
				return false;
			}
			// Runs on the background thread; its boolean becomes the task result handed to
			// onPostExecute.
			boolean result = manager.addZFImages(type, zfId, imgUrls);
			return result;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				toast("图片上传成功！");
				// Only type "xz" sends the "groupdetail" broadcast before the screen closes.
				if (!StringUtils.isNullOrEmpty(type) && type.equals("xz")) {
					Intent intent = new Intent("groupdetail");
					sendBroadcast(intent);
				}
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				btnUpload.setClickable(true);
				toast("图片上传失败！");
			}
		}
	}

	/**
	 * @说明 上传图片并获取图片地址
	 */
	class GetPicUrl implements Callable {
		private String path;

		public GetPicUrl(String path) {
			this.path = path;
		}

		@Override
		public String call() {
			try {
				String url = HttpApi.uploadFile(path);
				UtilsLog.e("pic", url);
				if (url.startsWith("http:")) {
					return url;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}
	}

}
