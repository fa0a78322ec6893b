// Stand-in for the BJCA signature SDK result listener.
package cn.org.bjca.anysign.android.R2.api.Interface;

import android.graphics.Bitmap;

public interface OnSignatureResultListener {
	void onSignatureResult(int id, Bitmap signature);

	void onDialogDismiss(int id);

	void onDialogCancel(int id);

	void onDataDeleted(int id, boolean deleted);

	void onBufferSaved(boolean saved);
}
