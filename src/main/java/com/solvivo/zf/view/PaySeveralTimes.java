/*
 * Shows a confirmation dialog styled with R.style.zfDialog whose content is inflated from
 * dialog_title_image, and whose positive button only cancels it. Builder holds the cancelable flag
 * and creates a new dialog on each createDia call, sized from a width the caller supplies.
 */
package com.solvivo.zf.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.solvivo.zf.R;

public class PaySeveralTimes extends Dialog {

	public PaySeveralTimes(Context context) {
		super(context);
	}

	public PaySeveralTimes(Context context, int theme) {
		super(context, theme);
	}

	public PaySeveralTimes(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context mContext;
		/**
		 * Passed to setCancelable when createDia builds the dialog; defaults to true.
		 */
		private boolean mCancelable = true;

		public Builder(Context context) {
			this.mContext = context;
		}

		public void setCancelable(boolean b) {
			mCancelable = b;
		}

		/**
		 * Creates the dialog, three quarters of the given width wide
		 * 
		 */
		public PaySeveralTimes createDia(int phoneWith) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PaySeveralTimes dialog = new PaySeveralTimes(mContext, R.style.zfDialog);
			View layout = inflater.inflate(R.layout.dialog_title_image, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
			// Integer division removes a quarter: a width of 1080 gives 1080 - 270 = 810, and 1001
			// gives 1001 - 250 = 751.
			param.width = phoneWith - phoneWith / 4;
			param.gravity = Gravity.CENTER;
			Button btn_positive = (Button) layout.findViewById(R.id.btn_positive);
			// set the confirm button
			btn_positive.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// cancel rather than dismiss, so a cancel listener set on the dialog also
					// runs.
					dialog.cancel();
				}
			});
			dialog.setContentView(layout);
			dialog.setCancelable(mCancelable);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}

	}

}
