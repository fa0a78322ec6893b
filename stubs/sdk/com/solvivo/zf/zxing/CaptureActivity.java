// Stand-in for the QR code scanner screen (a camera, not here): it reports no result, finishing at
// once with RESULT_CANCELED.
package com.solvivo.zf.zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
