/*
 * Prepares app state for tests. start runs the launcher once and drops every screen it asked to
 * open. login copies a seeded user's phone, nickname and pay-password flag from TestServer's store
 * into the app's login storage, so screens that need a logged-in user can be built directly.
 */
package com.solvivo.zf.testsupport;

import android.app.Activity;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.StartActivity;
import com.solvivo.zf.entity.NewLoginResult;
import com.solvivo.zfb.login.LoginManager;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Map;

/** The program's state before a job: started from its launcher, a seeded user logged in. */
public final class Session {
	private Session() {
	}

	/** Runs the launcher's start-up work (first run: database, city, login state) and drops the screen it opens. */
	public static void start() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Drains all intents the launcher started, not just the first.
		while (Shadows.shadowOf(start).getNextStartedActivity() != null) {
		}
	}

	/** Logs a seeded user of the stand-in backend in, storing what the login screens store. */
	public static void login(TestServer server, String userid) {
		Map<String, String> u, w;
		synchronized (server.store()) {
			// Read under the store's lock; u is then used without a null check, so userid must be
			// seeded.
			u = server.store().find("user", "userid", userid);
			w = server.store().find("wallet", "userid", userid);
		}
		NewLoginResult r = new NewLoginResult();
		r.userid = userid;
		r.mobilephone = u.get("phone");
		r.username = u.get("phone");
		r.nickname = u.get("nickname");
		// "1" when the user's wallet has a non-empty paypwd, "0" when there is no wallet or it is
		// empty.
		r.ispasswordsetted = w != null && !w.getOrDefault("paypwd", "").isEmpty() ? "1" : "0";
		new LoginManager().save(r.mobilephone, userid);
		SolvivoApp.getSelf().saveUserInfo(new LoginManager().needSaveUserInfo(r));
		SolvivoApp.getSelf().setLogin(true);
		LoginManager.savePayPassword(r.ispasswordsetted);
	}
}
