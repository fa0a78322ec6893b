/*
 * Works like the al dialog, plus a cancel button and a cancel listener. Both report a user cancel
 * (ret_code 1006) to the order through g_3, which is package-visible so that au and ax can reach
 * it. a() builds the view once, sends a code request automatically when the countdown has
 * finished, and shows the dialog.
 */
package com.zenbevio.secure.c;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.SendSmsTimeCount;

import java.util.Locale;

public class as {
	private Context b = null;
	private k c = null;
	private InputSmsEditText e;
	private SendSmsTimeCount h;
	private TextView d;
	Button f;
	private com.zenbevio.secure.e.a_2 k;
	com.zenbevio.secure.e.d g_3;
	private String i;
	private String j;
	SendSmsTimeCount.OnTimeTick a = new at(this);

	public as(Context context, com.zenbevio.secure.e.d orderInfo,
			com.zenbevio.secure.e.a_2 cardInfo, String token, String orderToken) {
		this.b = context;
		this.g_3 = orderInfo;
		this.k = cardInfo;

		// An empty token falls back to the order's t value; j keeps the order token as given.
		if (!TextUtils.isEmpty(token))
			this.i = token;
		else {
			this.i = this.g_3.b().t;
		}
		this.j = orderToken;
	}

	private void c() {
		this.c = new k(b);

		View view = new com.zenbevio.secure.d.w(b);

		e = (InputSmsEditText) view.findViewById(com.zenbevio.secure.d.ah.x);

		e.updateSmsInfo(com.zenbevio.secure.f.g.c(k.a), g_3.d().k);

		f = (Button) view.findViewById(com.zenbevio.secure.d.ah.z);

		d = (TextView) view.findViewById(com.zenbevio.secure.d.ah.J);

		String mobileNo = k.g;
		// Numbers with 11 or more characters show the first three characters and everything from
		// index 7 on, so "13812345678" appears as "138****5678".
		if (mobileNo.length() >= 11) {
			mobileNo = new StringBuilder(String.valueOf(mobileNo.substring(0,
					3))).append("****").append(mobileNo.substring(7))
					.toString();
		}

		d.setText(String.format(Locale.getDefault(), com.zenbevio.secure.d.ai.ah,
				new Object[] { mobileNo }));
		// 取消支付按钮
		c.a(new au(this), com.zenbevio.secure.d.ai.A, new com.zenbevio.secure.d.k(b));
		// 关闭按钮
		c.a(new av(this), com.zenbevio.secure.d.ai.V, new com.zenbevio.secure.d.j(b));
		
		f.setOnClickListener(new aw(this));

		c.a();
		c.a(com.zenbevio.secure.d.ai.av);
		c.b(0);
		// Passes 0 and null here, where al passes a text and the ap listener; cancelling goes
		// through au and ax instead.
		c.a(0, null);
		c.a(view);
		c.setOnCancelListener(new ax(this));
	}

	final void d() {
		String sms = e.getText().toString().trim();
		if (TextUtils.isEmpty(sms)) {
			Toast.makeText(b, com.zenbevio.secure.d.ai.P, Toast.LENGTH_SHORT)
					.show();
		} else {
			new ay(this, b, g_3, k,
					com.zenbevio.secure.d.ai.ag).execute(new String[] {
					i, j, sms });
		}
	}

	final void e() {
		new az(this, b, g_3, k, 0).execute(new String[] {
				i, j, "" });

		h.start();
	}

	public void a() {
		if (c == null) {
			c();
		}
		h = SendSmsTimeCount.getTimeCount(3);
		h.setTimeTickListener(a);
		// Only a finished countdown triggers e(), so reopening while it runs sends no new request.
		if (h.isFinish()) {
			e();
		}

		c.show();
	}

	public void b() {
		com.zenbevio.secure.f.g.a(c);
	}
}
