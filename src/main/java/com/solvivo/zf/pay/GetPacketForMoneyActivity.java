/*
 * Activity whose only setup, done when the screen is created, is showing the packet_for_money
 * layout through the inherited setView helper.
 */
package com.solvivo.zf.pay;

import android.os.Bundle;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;

public class GetPacketForMoneyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.packet_for_money, 0);

	}
}
