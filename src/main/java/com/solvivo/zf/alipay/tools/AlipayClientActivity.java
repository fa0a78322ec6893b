/*
 * Runs a payment for the signed order string passed in the "signInfo" intent extra and hands the
 * outcome back to the caller. A background thread calls PayTask.pay, which blocks, and posts the
 * raw result string to mHandler as message what=1. On the main thread the handler parses it into a
 * Result, puts resultStatus and memo into the reply intent as "tradeStatus" and "memo", sets
 * result code 200 and finishes.
 */
package com.solvivo.zf.alipay.tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;

public class AlipayClientActivity extends BaseActivity {

	String signInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.alipay_client_activity, 1);
		setHeaderBar("正在支付");
		signInfo = getIntent().getStringExtra("signInfo");
		startAlipay();
	}


	/**
	 * 调用快捷支付接口。
	 */
	private void startAlipay() {
		// PayTask.pay blocks until the payment flow ends, so it runs on its own thread and the
		// result comes back through mHandler.
		new Thread() {
			@Override
			public void run() {
				// 将订单信息传给支付宝支付sdk
				String mCurrentInfo = signInfo;
				boolean mCurrentMobile = true;

				// 调用支付sdk，进行支付
				PayTask alipay = new PayTask(AlipayClientActivity.this);
				String result = alipay.pay(mCurrentInfo, mCurrentMobile);

				// 主线程更新UI
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case 1: {
				// 返回支付状态
				Intent intent=new Intent();
				intent.putExtra("tradeStatus", result.resultStatus);
				intent.putExtra("memo", result.memo);
				setResult(200, intent);
				finish();
				break;
			}
			default:
				break;
			}
		}
	};
}
