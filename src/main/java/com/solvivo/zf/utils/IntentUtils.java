/*
 * Builds and launches common system intents: dialing, texting, photo capture, gallery picking,
 * text sharing and installing a downloaded package. Every launch goes through start, which adds
 * the new-task flag when the context is not an Activity, so calls from a service or the
 * application context can still start an activity. shareToTargets makes one explicit share intent
 * per app that handles plain text, choosing the text by package name. getDownLoadHandler turns
 * download messages into progress-dialog updates and, on completion, an install intent for the
 * file in the app's private files directory.
 */
package com.solvivo.zf.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.solvivo.zf.activity.NotesInputActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用 Intent：拨号、短信、拍照、相册、分享、安装下载的应用。
 */
public class IntentUtils {

	/** 拨号；号码中的分机“转”换成停顿“,”，空格去掉 */
	public static void dialPhone(Context context, String phone) {
		dialPhone(context, phone, true);
	}

	/** format 为 false 时号码原样拨出 */
	public static void dialPhone(Context context, String phone, boolean format) {
		// For example, "010-12345678 转 123" becomes "010-12345678 , 123" and then, with spaces
		// removed, "010-12345678,123".
		if (format)
			phone = phone.replace("转", ",").replace(" ", "").trim();
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void sendSMS(Context context, String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", body);
		start(context, intent);
	}

	/** 拍照，照片存到 file */
	public static Intent createShotIntent(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	/** 从相册选一张图片 */
	public static Intent createAlbumIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	public static boolean isInstall(Context context, String packageName) {
		try {
			// getPackageInfo throws when the package is not installed, which lands in the catch
			// and gives false.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static void hideSoftKeyBoard(Activity activity) {
		NotesInputActivity.hideSoftKeyBoard(activity);
	}

	/**
	 * 分享文字：texts 依次为给微博、短信和其他应用的内容，title 作邮件等的主题。
	 */
	public static void shareToTargets(Context context, String title, String[] texts) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		List<Intent> targets = new ArrayList<Intent>();
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(send, 0)) {
			String pkg = info.activityInfo.packageName;
			// The last text is the default; packages containing "weibo" get the first, SMS or MMS
			// packages get the second, or the only one when one text is given; texts must hold at
			// least one element.
			String text = texts[texts.length - 1];
			if (pkg.contains("weibo"))
				text = texts[0];
			else if (pkg.contains("mms") || pkg.contains("sms"))
				text = texts[Math.min(1, texts.length - 1)];
			targets.add(new Intent(send).setClassName(pkg, info.activityInfo.name)
					.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text));
		}
		// The first target becomes the chooser's main intent and the rest are offered as initial
		// intents; with no matching app a plain send carrying the last text is used.
		Intent chooser = Intent.createChooser(targets.isEmpty()
				? new Intent(send).putExtra(Intent.EXTRA_TEXT, texts[texts.length - 1]) : targets.remove(0), "分享到");
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Intent[targets.size()]));
		start(context, chooser);
	}

	/**
	 * 应用下载（FileUtils.downLoadWithHandlerFromUrl）的 Handler：更新进度框，下完后安装
	 * context 私有目录下的 fileName。
	 */
	public static Handler getDownLoadHandler(final Context context, final String fileName,
			final ProgressDialog progressDialog) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main looper, so the dialog and toasts are touched on the UI thread;
				// messages with other what values are ignored.
				switch (msg.what) {
				case FileUtils.DOWNLOADING:
					// The "len" value in the message bundle is passed straight to setProgress.
					progressDialog.setProgress(msg.getData().getInt("len"));
					break;
				case FileUtils.DOWNLOADOVER:
					progressDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(context.getFilesDir(), fileName)),
							"application/vnd.android.package-archive");
					start(context, intent);
					break;
				case FileUtils.DOWNLOADINTERRUPT:
					progressDialog.dismiss();
					Toast.makeText(context, "下载已取消", Toast.LENGTH_SHORT).show();
					break;
				case FileUtils.DOWNLOADERROR:
					progressDialog.dismiss();
					Toast.makeText(context, "下载失败，请检查您的网络", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	private static void start(Context context, Intent intent) {
		// Only non-Activity contexts need FLAG_ACTIVITY_NEW_TASK, since they have no task to start
		// into.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
