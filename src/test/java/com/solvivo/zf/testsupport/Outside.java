/*
 * Completes an Alipay payment inside a test: it finds the AlipayClientActivity intent started for
 * a result, runs that screen until it finishes, and hands its result code and intent back to the
 * starting activity.
 */
package com.solvivo.zf.testsupport;

import android.app.Activity;

import com.solvivo.zf.alipay.tools.AlipayClientActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The outside payment step of the cashiers: the Alipay screen an activity started for a result. */
public final class Outside {
	private Outside() {
	}

	/** Runs the Alipay screen that the activity started for a result and hands its result back. */
	public static void pay(Activity activity) throws InterruptedException {
		ShadowActivity shadow = Shadows.shadowOf(activity);
		ShadowActivity.IntentForResult pay = Await.value(() -> {
			// Each call removes one entry, so the loop drops earlier screens; an empty queue gives
			// null and Await polls again.
			ShadowActivity.IntentForResult next; // screens started earlier are listed too
			while ((next = shadow.getNextStartedActivityForResult()) != null
					&& !AlipayClientActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
			}
			return next;
		});
		Activity alipay = Robolectric.buildActivity(AlipayClientActivity.class, pay.intent).setup().get();
		// The result code and intent are read only after the Alipay screen finishes.
		Await.until(alipay::isFinishing);
		shadow.receiveResult(pay.intent, Shadows.shadowOf(alipay).getResultCode(), Shadows.shadowOf(alipay).getResultIntent());
	}
}
