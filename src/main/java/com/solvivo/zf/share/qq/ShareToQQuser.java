/*
 * Shares content to QQ through the Tencent SDK using static state. share() stores the calling
 * Activity, a fresh Tencent instance and the model, then builds a Bundle from the model and calls
 * shareToQQ with one shared listener. The listener reports the outcome as a toast on whichever
 * Activity was stored last, and it ignores a cancel.
 */
package com.solvivo.zf.share.qq;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.solvivo.zf.utils.UtilsLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ShareToQQuser {
	public static Tencent mTencent;
	private static Activity mContext;
	private static ShareToQQUserModel mModle;
	static IUiListener listener = new IUiListener() {
		@Override
		public void onError(UiError error) {

			Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(JSONObject response) {
			UtilsLog.e("qqshare", response.toString());
			Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Sets only the context and the Tencent instance; sharing still needs share(), which also sets
	 * the model that getBuddle reads.
	 */
	public static void init(Activity context) {
		mContext = context;
		mTencent = Tencent.createInstance(QQConst.AppId, context);
	}

	public static void share(Activity context, ShareToQQUserModel model) {
		mContext = context;
		mTencent = Tencent.createInstance(QQConst.AppId, mContext);
		mModle = model;
		shareToQQ();
	}

	private static void shareToQQ() {
		Bundle bundle = getBuddle();
		mTencent.shareToQQ(mContext, bundle, listener);
	}

	/**
	 * Maps the model's fields to the SDK's bundle keys; a null field is passed on as null.
	 */
	private static Bundle getBuddle() {
		Bundle params = new Bundle();
		params.putInt("req_type", mModle.Key_Type);
		params.putString("title", mModle.Title);
		params.putString("summary", mModle.Summary);
		params.putString("targetUrl", mModle.Target_Url);
		params.putString("imageUrl", mModle.Image_Url);
		params.putString("appName", mModle.App_Name);
		params.putInt("cflag", mModle.Ext_Int);
		return params;
	}
}
