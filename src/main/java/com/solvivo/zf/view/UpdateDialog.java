/*
 * Adds nothing to SolvivoDialog; the dialog and its Builder only pass the context to their
 * parents' constructors.
 */
package com.solvivo.zf.view;

import android.content.Context;

/**
 * The update dialog: a SolvivoDialog (its Builder takes the update text as content view).
 */
public class UpdateDialog extends SolvivoDialog {
	public UpdateDialog(Context context) {
		super(context);
	}

	public static class Builder extends SolvivoDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
