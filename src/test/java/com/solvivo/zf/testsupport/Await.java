/*
 * Polls a condition from the test thread, running the main looper's due work between polls, so
 * tests can wait for results that the app's background threads post back.
 */
package com.solvivo.zf.testsupport;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Waits for the app's background loads: runs the main looper until a condition holds. */
public final class Await {
	private Await() {
	}

	/** Runs the main looper (and posts due within 3 s) until done gives a value, for 30 s at most. */
	public static <T> T value(Supplier<T> done) throws InterruptedException {
		// 300 rounds with 100 ms sleeps give about 30 s plus looper time; each round first runs
		// posts due within 3 s, then tests.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			T v = done.get();
			if (v != null) {
				return v;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** Like value, for a condition. */
	public static void until(Supplier<Boolean> done) throws InterruptedException {
		// Maps false to null so value keeps polling.
		value(() -> done.get() ? true : null);
	}
}
