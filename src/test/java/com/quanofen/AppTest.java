package com.quanofen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanofen.network.NetworkConnection;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/**
 * Base of the tests: a stand-in game server, with the app and twitter4j pointed at it, the app's
 * singletons cleared before each test, and waiting for work that runs off the UI thread.
 */
public abstract class AppTest {

	protected static GameServer server;

	@Before
	public void resetApp() throws Exception {
		// Each Robolectric sandbox has its own server; the settings point at this one.
		if (server == null)
			server = GameServer.start(0);
		String base = server.baseUrl();
		// Set before each test because the app reads it on every call.
		System.setProperty(NetworkConnection.SERVER_PROPERTY, base);
		// twitter4j reads these for each new configuration, so both the sign-in and the tweet go
		// to this server.
		System.setProperty("twitter4j.restBaseURL", base + "/twitter/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/twitter/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/twitter/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/twitter/oauth/access_token");
		server.setPrize(true);
		// These singletons hold state from the previous test. Clearing them lets the next
		// getInstance build anew.
		clearStatic(com.quanofen.database.DbAdapter.class, "mDbHelper");
		clearStatic(com.quanofen.loader.ImageLoader.class, "imageLoader");
		clearStatic(com.quanofen.facebook.FacebookService.class, "fbservice");
		// Clearing the active session keeps a Facebook session opened in one test from being open
		// in the next.
		clearStatic(com.facebook.Session.class, "activeSession");
		// The flag is static and would otherwise carry over between tests.
		com.quanofen.util.MyConstants.fbLogin = false;
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds, failing after 30 seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// Background work posts to the main looper, so that work runs before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				// The pause between checks gives the worker threads time to run.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Saves the stand-in server's question file as the app's own download does. */
	protected static void downloadQuestions() throws Exception {
		String file = NetworkConnection.networkHit(server.baseUrl() + "/trivia/services/showAllGreekRecords", null);
		// Written under the name "category" among the app's private files.
		OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("category", Context.MODE_PRIVATE);
		out.write(file.getBytes("UTF-8"));
		out.close();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs what the click posted to the main thread before the test checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return String.valueOf(((TextView) activity.findViewById(id)).getText());
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> result = new ArrayList<String>();
		// Hidden views and everything under them are left out, and empty texts are skipped too.
		if (view.getVisibility() != View.VISIBLE)
			return result;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			result.add(String.valueOf(((TextView) view).getText()));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				result.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return result;
	}
}
