/*
 * Shared helpers for progress dialogs, toasts through the application's shared toast builder,
 * network and storage checks, the soft keyboard, exact money arithmetic on decimal strings, and
 * copying or unzipping assets. The arithmetic methods parse strings into BigDecimal and return
 * toPlainString, so results keep full precision and never use exponent notation. The asset methods
 * read from the APK's assets and write into app or given directories.
 */
package com.solvivo.zf.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.NotesInputActivity;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 通用工具：加载框、提示、网络状态、软键盘、金额计算、assets 文件。
 */
public class Utils {
	/** 聊天服务把发送结果发给当前呼叫经纪人页的 Handler，页面未打开时消息无人处理 */
	public static Handler handler = new Handler(Looper.getMainLooper());

	/** 显示“加载中...”加载框 */
	public static Dialog showProcessDialog(Context context) {
		return showProcessDialog(context, "加载中...");
	}

	/** 显示带提示文字的加载框，返回已显示的对话框 */
	public static Dialog showProcessDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// A touch outside does not dismiss it, but the dialog stays cancelable, so the back key
		// can still close it.
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is already showing when returned; the caller must dismiss it.
		dialog.show();
		return dialog;
	}

	/** 显示上传中的加载框 */
	public static Dialog showUploadProcessDialog(Context context) {
		return showProcessDialog(context, "正在上传...");
	}

	public static void toast(Context context, String msg) {
		toast(context, msg, true);
	}

	/** isFront 为 false（页面不在前台）时不提示 */
	public static void toast(Context context, String msg, boolean isFront) {
		toast(context, msg, isFront, Toast.LENGTH_SHORT);
	}

	public static void toast(Context context, String msg, boolean isFront, int duration) {
		// A null message or a page not in front shows nothing.
		if (isFront && msg != null)
			SolvivoApp.toastMgr.builder.display(msg, duration);
	}

	public static void toast(Context context, int resid, boolean isFront) {
		toast(context, resid, isFront, Toast.LENGTH_SHORT);
	}

	public static void toast(Context context, int resid, boolean isFront, int duration) {
		if (isFront)
			SolvivoApp.toastMgr.builder.display(resid, duration);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetTools.GetNetworkState(context);
	}

	public static boolean isNetConn(Context context) {
		return NetTools.GetNetworkState(context);
	}

	/** 当前网络类型（ConnectivityManager.TYPE_*），无网络为 -1 */
	public static int getNetWorkType(Context context) {
		if (!NetTools.GetNetworkState(context))
			return -1;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only reached once a connection is reported; gives values such as
		// ConnectivityManager.TYPE_MOBILE (0) or TYPE_WIFI (1).
		return cm.getActiveNetworkInfo().getType();
	}

	public static boolean checkSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 已登录且有手机号 */
	public static boolean hasPhoneNumber() {
		SolvivoApp app = SolvivoApp.getSelf();
		// Login is checked first, and a null user info or empty phone also gives false.
		return app.isLogin() && app.getUserInfo() != null && !StringUtils.isNullOrEmpty(app.getUserInfo().phone);
	}

	public static String buildUrl(String url, HashMap<String, String> params) {
		return Requests.buildUrl(url, params);
	}

	public static void hideSoftKeyBoard(Activity activity) {
		NotesInputActivity.hideSoftKeyBoard(activity);
	}

	public static void showSoftKeyBroad(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 页面布局完成后再弹出软键盘 */
	public static void showKeyBoardLater(final Activity activity, final EditText editText) {
		// Posted on the EditText's own queue, so it runs on the UI thread after 300 ms.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftKeyBroad(activity, editText);
			}
		}, 300);
	}

	/** 弹出“复制”选项，选中后把文字放入剪贴板 */
	public static void showCopyDialog(final Activity activity, final String text) {
		new AlertDialog.Builder(activity).setItems(new String[] { "复制" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SolvivoApp.getClipboardManager().setText(text);
				toast(activity, "已复制");
				dialog.dismiss();
			}
		}).show();
	}

	/** 金额保留两位小数的文字 */
	public static String switchDecimalToStr(BigDecimal number) {
		return MyAccountUtils.getInstance().getExactMoney(number);
	}

	/** 金额四舍五入到两位小数 */
	public static BigDecimal switchDecimalToround(BigDecimal number) {
		// Half-up rounding: 1.005 gives 1.01 and 2.344 gives 2.34.
		return number.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	public static String numberAdd(String a, String b) {
		// Scale follows BigDecimal rules, so numberAdd("1.10", "2.2") gives "3.30" and
		// numberMultiply("1.5", "2.25") gives "3.375"; text that is not a number throws
		// NumberFormatException.
		return toDecimal(a).add(toDecimal(b)).toPlainString();
	}

	public static String threeNumberAdd(String a, String b, String c) {
		return toDecimal(a).add(toDecimal(b)).add(toDecimal(c)).toPlainString();
	}

	public static String numberSubtract(String a, String b) {
		return toDecimal(a).subtract(toDecimal(b)).toPlainString();
	}

	public static String numberMultiply(String a, String b) {
		return toDecimal(a).multiply(toDecimal(b)).toPlainString();
	}

	/** 空串按 0 计 */
	private static BigDecimal toDecimal(String number) {
		// null also counts as 0, and surrounding spaces are trimmed before parsing.
		return StringUtils.isNullOrEmpty(number) ? BigDecimal.ZERO : new BigDecimal(number.trim());
	}

	/** 把 assets 中的文件复制到 dir 目录下，成功返回 true */
	public static boolean retrieveApkFromAssets(String fileName, String dir, Context context) {
		try {
			File target = new File(dir, fileName);
			// Creates the target's parent directories, including subfolders when fileName contains
			// a path.
			target.getParentFile().mkdirs();
			// copy closes both streams even when reading or writing fails, and any failure leads
			// to false.
			copy(context.getAssets().open(fileName), new FileOutputStream(target));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 把 assets 中的压缩包解到数据库目录（预置数据库） */
	public static void UnZipFolder(String zipFileName, Context context) throws Exception {
		// Only the directory holding the app's databases is derived from zipFileName; entries keep
		// their own names inside it.
		File dir = context.getDatabasePath(zipFileName).getParentFile();
		ZipInputStream zip = new ZipInputStream(context.getAssets().open(zipFileName));
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				// Reads stop at -1 at the end of each entry, and each file's stream is closed
				// before the next entry.
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(out);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = zip.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
					os.close();
				}
			}
		} finally {
			// Closing the zip stream also closes the asset stream under it.
			zip.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
