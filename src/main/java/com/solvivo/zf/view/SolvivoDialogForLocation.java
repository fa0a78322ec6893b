/*
 * Builder collects a title, a message and up to three button texts and listeners in slots 0 to 2:
 * positive, negative, never. create inflates the layout and hides every button whose text was
 * never set. It wires each remaining button either to call its listener with the dialog and the
 * matching DialogInterface constant, or, when no listener was given, to dismiss the dialog. When a
 * listener runs, the dialog stays open unless that listener closes it.
 */
package com.solvivo.zf.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.zf.R;

/**
 * Dialog in the SolvivoDialog style with a title, a message and three buttons: positive,
 * negative and "never ask again" (reported as BUTTON_NEUTRAL).
 */
public class SolvivoDialogForLocation extends Dialog {
	public SolvivoDialogForLocation(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context mContext;
		private String mTitle, mMessage;
		/**
		 * Slot order must match the ids and which arrays in create: 0 is positive, 1 negative, 2
		 * never.
		 */
		private final String[] mTexts = new String[3];
		private final DialogInterface.OnClickListener[] mListeners = new DialogInterface.OnClickListener[3];

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(0, text, listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(1, text, listener);
		}

		public Builder setNeverButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(2, text, listener);
		}

		private Builder setButton(int index, String text, DialogInterface.OnClickListener listener) {
			mTexts[index] = text;
			mListeners[index] = listener;
			return this;
		}

		public SolvivoDialogForLocation create() {
			final SolvivoDialogForLocation dialog = new SolvivoDialogForLocation(mContext, R.style.Theme_Light_Dialog);
			View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_frame_for_location, null);
			((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);
			((TextView) layout.findViewById(R.id.tv_message)).setText(mMessage);
			// Parallel arrays: entry i of ids, which, mTexts and mListeners all describe the same
			// button.
			int[] ids = { R.id.btn_ok, R.id.btn_cancel, R.id.btn_never };
			final int[] which = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
			for (int i = 0; i < ids.length; i++) {
				Button button = (Button) layout.findViewById(ids[i]);
				// Only a null text hides a button; an empty string still shows an empty button.
				if (mTexts[i] == null) {
					button.setVisibility(View.GONE);
					continue;
				}
				button.setText(mTexts[i]);
				final int index = i;
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener is read from the builder when the click happens, so a
						// listener set on the builder after create still reaches this dialog.
						if (mListeners[index] != null) {
							mListeners[index].onClick(dialog, which[index]);
						} else {
							dialog.dismiss();
						}
					}
				});
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
