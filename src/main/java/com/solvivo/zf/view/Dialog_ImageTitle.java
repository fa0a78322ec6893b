/*
 * Builds an alert-style dialog with an image header, a message and at most one button. The Builder
 * collects the image resource, the message, the button label and its listener. create inflates the
 * layout, fills it in and returns the dialog without showing it. Whether the button appears
 * depends on its label alone.
 */
package com.solvivo.zf.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;

public class Dialog_ImageTitle extends Dialog {

	public Dialog_ImageTitle(Context context) {
		super(context);
	}

	public Dialog_ImageTitle(Context context, int theme) {
		super(context, theme);
	}

	public Dialog_ImageTitle(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {

		/** 数据对象 */
		private String mMessage;
		private String mPositiveButtonText;
		private DialogInterface.OnClickListener mPositiveButtonListener;
		/**
		 * Applied in create, so setCancelable must be called before it.
		 */
		private boolean mCancelable = true;

		/**
		 * Resource id shown in the header; it stays 0 unless setTitleImage is called.
		 */
		private int mTitleImageId;

		/** 上下文对象 */
		private Context mContext;

		/**
		 * 
		 * 构造函数
		 * 
		 * @param context
		 */
		public Builder(Context context) {
			this.mContext = context;
		}

		public void setCancelable(boolean cancelable) {
			mCancelable = cancelable;
		}

		public Builder setTitleImage(int imageId) {
			mTitleImageId = imageId;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonListener = listener;
			return this;
		}

		public Dialog_ImageTitle create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new dialog is made on each create call, so one Builder can produce several dialogs
			// with the same content.
			final Dialog_ImageTitle dialog = new Dialog_ImageTitle(mContext, R.style.zfDialog);
			View layout = inflater.inflate(R.layout.dialog_imagetitle, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			((ImageView) layout.findViewById(R.id.dialog_imagetitle)).setImageResource(mTitleImageId);
			((TextView) layout.findViewById(R.id.zf_dialog_content)).setText(mMessage);
			Button btn_ok = (Button) layout.findViewById(R.id.btn_positive);

			// With no label the button is hidden; with a label but no listener it is shown, but
			// tapping it does nothing, not even dismissing.
			if (mPositiveButtonText != null) {
				btn_ok.setText(mPositiveButtonText);
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener receives the dialog with BUTTON_POSITIVE, and closing
							// the dialog is left to it.
							mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}else {
				btn_ok.setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			dialog.setCancelable(mCancelable);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
