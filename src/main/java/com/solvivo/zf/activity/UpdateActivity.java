/*
 * Shows an app-update prompt built from intent extras, downloads the new APK and hands the
 * finished file to InstallActivity. Button clicks call doUpdate, which skips the download when
 * verificateDownload finds a complete earlier file, and otherwise starts one of two download
 * managers with this activity as their listener. The listener callbacks only store sizes and post
 * message codes to handler, which updates the progress dialog and starts installation on the main
 * thread. A separate polling thread mirrors the same progress into a notification. Sizes, name and
 * version persist in the "updateProgress" preferences, so a later run can reuse a complete file.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.net.downloader.DownloadListener;
import com.solvivo.zf.net.downloader.SingleThreadDownloadManager;
import com.solvivo.zf.net.downloader.UpdateDownloadManager;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.view.UpdateDialog;

import java.io.File;

/**
 * app更新
 * 
 */
public class UpdateActivity extends BaseActivity implements
		DownloadListener, Runnable, DialogInterface.OnDismissListener {
	public static final String DOWNLOAD = "正在下载…";
	/**
	 * Static, so when onCreate switches it to the internal files directory, the change also holds
	 * for later instances in the same process.
	 */
	static String DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/solvivo/res"; // 下载地址
	public static final String ERROR_MESSAGE = "下载失败";
	/**
	 * Set by the MSG_ON_ERROR handler; the notification thread polls it to stop looping and show
	 * ERROR_MESSAGE.
	 */
	private boolean downFailure = false;
	private SolvivoDialog progressDialog; // 进度对话框
	private Dialog dialog1; // 用户第一次启动对话框
	private Dialog dialog; // 更新对话框
	private long mAppSize; // 要下载的文件大小
	private long mDownloadedSize; // 已经下载的文件大小
	private boolean mForceUpdate; // 是否强制更新
	private String mAppName = "update.apk"; // 下载后的文件名称
	private String mAppVersion; // 最新程序的版本信息
	private String mAppOldVersion; // 原有的版本
	private String mAppUpdateDescribe; // 更新信息
	private String mUpdateUrl; // 程序最新apk资源地址
	private String from; // 时候是从首次启动界面跳转到本页
	private boolean finished = false; // 对话框按钮是否已点击
	/**
	 * Chooses the downloader: true uses SingleThreadDownloadManager on external storage, false
	 * uses UpdateDownloadManager on internal storage.
	 */
	private boolean iscard = true; // 是否存在sd卡

	private ProgressBar pb_update; // 更新的进度条
	private TextView tv_old_version; // 现有版本
	private TextView tv_update_version; // 最新版本
	private TextView tv_update_describe; // 更新安装包含的内容

	private SharedPreferences preferences;

	private Thread th; // 创建线程

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before mNotificationManager and preferences are assigned, which works because
		// the dialogs it builds only reach doUpdate on a later click.
		handlerIntent(getIntent());

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		preferences = getApplication().getSharedPreferences("updateProgress",
				MODE_PRIVATE);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 5 * 1024 K is 5 MB; if free space is not strictly above that, the download goes to
			// internal storage.
			if (!checkSDCardCapacity(5 * 1024)) {
				DOWNLOAD_PATH = this.getFilesDir().getAbsolutePath();
				iscard = false;
			}
		} else {
			DOWNLOAD_PATH = this.getFilesDir().getAbsolutePath();
			iscard = false;
		}

	}

	// 判断可用的sd卡空间大小
	// size 传入所需要的空间大小，比如5m就传5*1024，单位：K
	public static boolean checkSDCardCapacity(int size) {
		File pathFile = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(pathFile.getPath());
		long blocSize = statfs.getBlockSize();
		long availaBlock = statfs.getAvailableBlocks();
		// Example: 2000 free blocks of 4096 bytes give 8,192,000 bytes, or 8000 K, which is above
		// 5120, so the method returns true. Equal space returns false.
		long availableSpare = (availaBlock * blocSize) / 1024;// 可用sd卡空间,单位:k byte
		if (availableSpare > size) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置通知参数
	 * 
	 * @param icon
	 *            图标
	 * @param content
	 *            通知内容
	 */
	private void setNotify(int icon, int defaults, String content, Intent intent) {
		// The notification is only built while progress is below 99 percent, so a call made near
		// completion adds no notification or thread.
		if (haveDownloadSize < 99) {
			Intent intent1 = new Intent();
			PendingIntent appIntent = PendingIntent.getActivity(this, 0,
					intent1, 0);
			final Notification notification = new Notification();
			notification.icon = icon;
			notification.tickerText = content;
			final RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.notify_item);
			contentView.setProgressBar(R.id.progressbar_updown, 100,
					haveDownloadSize, false);// 设置下载进度
			notification.contentView = contentView;
			notification.contentIntent = appIntent;
			// The layout id also serves as the notification id, so each later notify replaces this
			// same entry.
			mNotificationManager.notify(R.layout.notify_item, notification);

			// Reads haveDownloadSize and downFailure, which the main thread writes, and reposts
			// the notification once a second. On failure it leaves the error text showing;
			// otherwise it cancels all notifications once progress reaches 99.
			th = new Thread() {
				@Override
				public void run() {
					while (haveDownloadSize < 99 && !downFailure) {
						contentView.setTextViewText(R.id.updatebar_tip,
								DOWNLOAD);
						contentView.setTextViewText(R.id.update_size,
								haveDownloadSize + "%");// 设置显示下载进度
						contentView.setProgressBar(R.id.progressbar_updown,
								100, haveDownloadSize, false);// 设置下载进度
						mNotificationManager.notify(R.layout.notify_item,
								notification);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (downFailure) {
						contentView.setTextViewText(R.id.updatebar_tip,
								ERROR_MESSAGE);
						mNotificationManager.notify(R.layout.notify_item,
								notification);
					} else
						mNotificationManager.cancelAll();
				}
			};
			th.start();
		}
	}

	/**
	 * 设置下载进度
	 * 
	 * @param progress
	 */
	private void setDownLoadProgress(int progress) {
		// Stores the percentage computed by the handler; the value is only replaced when it
		// exceeds mAppSize.
		if (progress > mAppSize) {
			haveDownloadSize = (int) mAppSize;
		} else {
			haveDownloadSize = progress;
		}

	}

	/**
	 * 取消通知
	 */
	private void cancelNotify() {
		mNotificationManager.cancelAll();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// handlerIntent ignores the new extras once the "0" dialog exists. Downloaded bytes
		// restart from zero either way.
		handlerIntent(intent);
		mDownloadedSize = 0;
	}

	/**
	 * display update dialog
	 */
	private void showDialog() {
		// Built once and reused; dismissing it by either button reaches onDismiss, which finishes
		// the activity unless the progress dialog is up.
		if (dialog1 == null) {
			dialog1 = new Dialog(mContext, R.style.Theme_Light_Dialog);
			LayoutInflater mInflater = LayoutInflater.from(this);
			View view = mInflater.inflate(R.layout.update_dialog_1, null);
			Button upgrade = (Button) view.findViewById(R.id.btn_upgrade);
			Button ignore = (Button) view.findViewById(R.id.btn_ignore);
			TextView tv_upgrade = (TextView) view
					.findViewById(R.id.tv_upgrade_content);
			tv_upgrade.setText("发现最新版本" + mAppVersion + ",现在就去体验？");
			upgrade.setOnClickListener(onclicker);
			ignore.setOnClickListener(onclicker);
			dialog1.setContentView(view);
			dialog1.setOnDismissListener(this);
		}
		if (dialog1 != null && !dialog1.isShowing())
			dialog1.show();
	}

	View.OnClickListener onclicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_upgrade:
				// doUpdate runs before dismiss, so on a forced update the progress dialog is
				// already showing when onDismiss checks it, and the activity stays open.
				doUpdate();
				dialog1.dismiss();
				finished = true;
				break;
			case R.id.btn_ignore:
				dialog1.dismiss();
				finished = true;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 作处理Intent的操作
	 * 
	 * @param intent
	 */
	private void handlerIntent(Intent intent) {
		// The "1" path never assigns dialog, so every new intent on that path re-reads the extras.
		if (dialog == null) {
			from = intent.getStringExtra("from");
			mForceUpdate = intent.getBooleanExtra("force_update", false);
			mUpdateUrl = intent.getStringExtra("update_url");
			mAppName = intent.getStringExtra("app_name");
			mAppVersion = intent.getStringExtra("app_version");
			mAppOldVersion = intent.getStringExtra("app_old_version");
			mAppUpdateDescribe = intent.getStringExtra("update_describe");
			// If the extra is absent, Java concatenation turns the null into the text "null"
			// followed by a newline.
			mAppUpdateDescribe = mAppUpdateDescribe + "\n";
			UpdateDialog.Builder builder = new UpdateDialog.Builder(this);
			LayoutInflater mInflater = LayoutInflater.from(this);
			View view = mInflater.inflate(R.layout.update_dialog_item, null);
			builder.setContentView(view);
			tv_update_describe = (TextView) view
					.findViewById(R.id.tv_update_describe);
			tv_update_describe.setText(mAppUpdateDescribe);
			// The "from" extra must be present, because equals is called on it; values other than
			// "1" and "0" show nothing.
			if (from.equals("1")) {
				showDialog();
			} else if (from.equals("0")) {
				if (mForceUpdate) {
					builder.setPositiveButton(R.string.dialog_upgrade,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									doUpdate();
									dialog.dismiss();
									finished = true;

								}
							});
				} else {
					builder.setPositiveButton("下载更新", // 启动按钮
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									doUpdate();
									dialog.dismiss();
									finished = true;
								}
							});

					builder.setNegativeButton("\u3000取消\u3000", // 取消按钮
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finished = true;
								}
							});
				}

				dialog = builder.create();
				dialog.setCancelable(false);
				dialog.show();
				// The listener is attached after show; it still fires on the later dismiss from
				// any button.
				dialog.setOnDismissListener(this);
			}

		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Keeps the activity alive while a forced-update progress dialog is showing; otherwise
		// closing a prompt ends the activity.
		if (progressDialog == null || !progressDialog.isShowing())
			finish();
	}

	/**
	 * 检查下载并且启动下载程序
	 */
	private void doUpdate() {
		// The shared downloading flag blocks a second download. It is cleared by MSG_FINISH_TASK,
		// MSG_ON_ERROR, or the catch in run.
		if (!mApp.isDownloading()) {
			mApp.setDownloading(true);// begin download
			// Only forced updates show the blocking progress dialog; the other path reports
			// progress only through the notification.
			if (mForceUpdate) {
				if (verificateDownload()) {// 验证是否下载或者下载是否完整
					SolvivoDialog.Builder builder = new SolvivoDialog.Builder(
							this);
					progressDialog = builder.setTitle(R.string.downloading)
							.setContentView(R.layout.update_processbar)
							.create();
					update_size = (TextView) progressDialog
							.findViewById(R.id.update_size);
					update_size_describe = (TextView) progressDialog
							.findViewById(R.id.update_size_describe);
					pb_update = (ProgressBar) progressDialog
							.findViewById(R.id.pb_update);
					pb_update.setIndeterminate(false);
					// Progress is in bytes; MSG_INIT_PROGRESS later sets the maximum to mAppSize
					// so the units match.
					pb_update.setProgress((int) mDownloadedSize);
					pb_update.incrementProgressBy(1);
					progressDialog.setCancelable(false);
					progressDialog.show();

					if (mUpdateUrl != null) {
						try {
							if (iscard) {
								SingleThreadDownloadManager downloader = new SingleThreadDownloadManager(
										getApplicationContext(), this,
										mUpdateUrl, new File(DOWNLOAD_PATH));
								downloader.download();
							} else {
								UpdateDownloadManager downloader = new UpdateDownloadManager(
										getApplicationContext(), this,
										mUpdateUrl, new File(DOWNLOAD_PATH));
								downloader.download();
							}
						} catch (Exception e) {
							e.printStackTrace();
							onDownloadFailure();
						}
						setNotify(R.drawable.zf_new_icon_small, 0,
								getString(R.string.begin_download), null);// 设置通知内容
					}
				} else
					onDownloadFinish();// 完成下载
			} else {
				if (verificateDownload()) {// 验证是否下载或者是否完整
					if (mUpdateUrl != null) {
						try {
							if (iscard) {
								SingleThreadDownloadManager downloader = new SingleThreadDownloadManager(
										getApplicationContext(), this,
										mUpdateUrl, new File(DOWNLOAD_PATH));
								downloader.download();
							} else {
								UpdateDownloadManager downloader = new UpdateDownloadManager(
										getApplicationContext(), this,
										mUpdateUrl, new File(DOWNLOAD_PATH));
								downloader.download();
							}
						} catch (Exception e) {
							e.printStackTrace();
							onDownloadFailure();
						}
						setNotify(R.drawable.zf_new_icon_small, 0,
								getString(R.string.downloading), null);// 设置通知内容
					}
				} else {
					onDownloadFinish();// 完成下载
				}
			}
		}
	}

	/**
	 * Message codes the listener callbacks post through sendMsg so that handler does the UI work.
	 */
	static final int MSG_UPDATE_PROGRESS = 1;
	static final int MSG_FINISH_TASK = 2;
	static final int MSG_INIT_PROGRESS = 0;
	static final int MSG_ON_ERROR = -1;
	private NotificationManager mNotificationManager; // 下载通知

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case MSG_UPDATE_PROGRESS:
					// Requires a nonzero mAppSize, because long division by zero throws. Example:
					// 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25 percent.
					setDownLoadProgress((int) (mDownloadedSize * 100 / mAppSize));
					if (progressDialog != null) {
						pb_update.setProgress((int) mDownloadedSize);
						update_size.setText(haveDownloadSize + "%");
						update_size_describe.setText(mDownloadedSize + "/"
								+ mAppSize);
					}
					break;
				case MSG_FINISH_TASK:
					mApp.setDownloading(false);// end download
					cancelNotify();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// InstallActivity receives the file name and directory separately, plus the
					// force flag.
					Intent intent = new Intent(UpdateActivity.this, InstallActivity.class);
					intent.putExtra("apk_name", mAppName);
					intent.putExtra("update_apk_path", DOWNLOAD_PATH);
					intent.putExtra("force_update", mForceUpdate);
					startActivity(intent);
					finish();
					break;
				case MSG_ON_ERROR:
					mApp.setDownloading(false);// end download
					downFailure = true;
					if (progressDialog != null) {
						progressDialog.dismiss();
						// The toast and finish only happen on the forced path; otherwise the
						// failure shows only in the notification.
						Toast.makeText(mContext, "下载失败", Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				case MSG_INIT_PROGRESS:
					if (progressDialog != null) {
						pb_update.setMax((int) mAppSize);
						update_size.setText(haveDownloadSize + "%");
						update_size_describe.setText(mDownloadedSize + "/"
								+ mAppSize);
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	private TextView update_size_describe;

	private TextView update_size;

	private int haveDownloadSize = 0;

	/**
	 * A no-argument Handler is bound to the thread that created the activity, so messages sent
	 * from download threads are handled there.
	 */
	private void sendMsg(int flag) {
		Message msg = handler.obtainMessage(flag);
		handler.sendMessage(msg);
	}

	@Override
	public void onDownloadSize(int size) {
		mDownloadedSize = size;

		sendMsg(MSG_UPDATE_PROGRESS); // 通知显示状态
	}

	@Override
	public void onDownloadFinish() {
		SharedPreferences.Editor editor = preferences.edit();
		// The assignment inside putLong sets the downloaded count to the full size before storing
		// it, so the final state reads as 100 percent.
		editor.putLong("Downloaded", mDownloadedSize = mAppSize);
		editor.commit();
		sendMsg(MSG_FINISH_TASK);
	}

	@Override
	public void onDownloadFailure() {
		sendMsg(MSG_ON_ERROR);
	}

	@Override
	public void onGetFileSize(int fileSize) {
		// Name and version are stored with the size so verificateDownload can later tell whether
		// an existing file belongs to this same release.
		mAppSize = fileSize;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("FileSize", mAppSize);
		editor.putString("app_name", mAppName);
		editor.putString("app_version", mAppVersion);
		editor.commit();
		sendMsg(MSG_INIT_PROGRESS);
	}

	/**
	 * 验证下载
	 */
	private boolean verificateDownload() {
		// Returns true when a download is needed. An existing file is kept only if the stored name
		// and version match and its length equals the stored FileSize. Example: with a stored size
		// of 10,000,000 and a file of 6,000,000 bytes, the file is deleted and the method returns
		// true.
		boolean needDownload = true;
		// Loads the stored size into mAppSize; it stays 0 when nothing was stored, and
		// onGetFileSize overwrites it once a new download reports its size.
		mAppSize = preferences.getLong("FileSize", 0);
		File apk = new File(DOWNLOAD_PATH + File.separator + mAppName);
		if (apk.exists()) {
			if (mAppName.equals(preferences.getString("app_name", ""))
					&& mAppVersion.equals(preferences
							.getString("app_version", ""))) {
				if (apk.length() != mAppSize) {
					if (iscard) {
						apk.delete();
					}else
						apk.delete();
				} else {
					needDownload = false;
				}
			} else {
				apk.delete();
			}
		}
		return needDownload;
	}

	@Override
	public void run() {
		try {
			if (iscard) {
				SingleThreadDownloadManager downloader = new SingleThreadDownloadManager(
						getApplicationContext(), this, mUpdateUrl, new File(
								DOWNLOAD_PATH));
				downloader.download();
			} else {
				UpdateDownloadManager downloader = new UpdateDownloadManager(
						getApplicationContext(), this, mUpdateUrl, new File(
								DOWNLOAD_PATH));
				downloader.download();
			}
		} catch (Exception e) {
			mApp.setDownloading(false);
			e.printStackTrace();
			onDownloadFailure();
		}
	}
}
