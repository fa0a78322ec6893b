/*
 * A dialog that shows the sharecoupondialog layout with a share button and a cancel button, built
 * through the nested Builder. The Builder reads its settings only inside create(), so listeners
 * and cancelable must be set before that call. create() wires each button to its stored listener
 * and passes the dialog plus a button constant.
 */
package com.solvivo.zf.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvivo.zf.R;

public class ShareCouponDialog extends Dialog {

	public ShareCouponDialog(Context context) {
		super(context);
	}

	public ShareCouponDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ShareCouponDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private boolean mCancelable = true;

		private DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		/**
		 * Returns void, unlike the other setters, so it cannot be chained.
		 */
		public void setCancelable(boolean cancelable) {
			mCancelable = cancelable;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			mPositiveButtonListener = listener;
			return this;
		}
		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			mNegativeButtonListener = listener;
			return this;
		}

		public ShareCouponDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ShareCouponDialog dialog = new ShareCouponDialog(mContext,
					R.style.Theme_Light_Dialog);
			View layout = inflater.inflate(R.layout.sharecoupondialog, null);
			// The content is wrap-content in both directions, so the layout alone sets the dialog
			// size.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// The bt_cancle button calls the positive listener with BUTTON_POSITIVE. Neither
			// button closes the dialog itself, so the listener must dismiss the dialog it is
			// given.
			Button btn_cancel = (Button) layout.findViewById(R.id.bt_cancle);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mPositiveButtonListener != null) {
						mPositiveButtonListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			Button btn_ok = (Button) layout.findViewById(R.id.bt_share);
			// The share button gets a handler only if a negative listener was set before create();
			// otherwise taps on it do nothing.
			if(mNegativeButtonListener!=null){
				btn_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNegativeButtonListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			dialog.setCancelable(mCancelable);

			return dialog;
		}
	}

}
