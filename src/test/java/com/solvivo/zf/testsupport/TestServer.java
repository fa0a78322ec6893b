/*
 * before and after bracket every test, so each test gets a fresh server with its seeded data.
 * after also closes and clears the app's static database, so the next test's app opens a new one
 * rather than reusing a closed or stale handle.
 */
package com.solvivo.zf.testsupport;

import com.solvivo.zf.db.DB;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import standin.ChatServer;
import standin.StandInServer;
import standin.Store;

/**
 * Test rule: starts the stand-in backend (stubs/server) in-process on a free port before each
 * test, points the app at it through the system property zf.server, and stops it afterwards.
 * Use as {@code @Rule public TestServer server = new TestServer();}; store() is the server's state.
 */
public class TestServer extends ExternalResource {
	private StandInServer server;

	@Override
	protected void before() throws Throwable {
		// Port 0 lets the system pick a free port, read back through port().
		server = new StandInServer(0, StandInServer.DATA);
		// Only the local address and chosen port are published.
		System.setProperty("zf.server", "127.0.0.1:" + server.port());
	}

	@Override
	protected void after() {
		System.clearProperty("zf.server");
		server.stop();
		// The app keeps its database in a static that outlives the test's own app and files.
		try {
			// Reflection reaches the private static field mDb; a missing field fails the test
			// through the AssertionError below.
			Field db = DB.class.getDeclaredField("mDb");
			db.setAccessible(true);
			if (db.get(null) != null) {
				((DB) db.get(null)).close();
			}
			db.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The server's state; the server changes it while holding its lock, so read it in synchronized (store()). */
	public Store store() {
		return server.store;
	}

	/** The chat server: plays the agents (say) and keeps the messages in the table chatmsg. */
	public ChatServer chat() {
		return server.chat;
	}
}
