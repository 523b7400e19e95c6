// Stand-in of the Facebook SDK 3.x for this project's local runs and tests: no Facebook sign-in
// happens and nothing leaves the device. Only the members the app calls are here.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A session that signs in at once. openActiveSession reports OPENED without any publish
 * permission, as a finished login does; requestNewPublishPermissions grants what is asked and
 * reports OPENED_TOKEN_UPDATED. Both callbacks arrive later on the main thread, never inside the
 * call that asked for them. The stand-in starts no activity, so no result is ever pending.
 */
public class Session {

	private static Session activeSession;

	private final StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state;

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	/** allowLoginUI is not looked at: the stand-in always signs in. */
	public static Session openActiveSession(Activity activity,
			boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(callback);
		activeSession = session;
		session.report(SessionState.OPENED);
		return session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED
				|| state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		report(SessionState.OPENED_TOKEN_UPDATED);
	}

	public String getAccessToken() {
		// A fixed text here, not a token from a real login.
		return isOpened() ? "STANDIN-FACEBOOK-TOKEN" : null;
	}

	/**
	 * Always false here; the SDK uses the result to finish a pending login.
	 */
	public boolean onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		return false;
	}

	private void report(final SessionState newState) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				state = newState;
				if (callback != null) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
		}

		/** The stand-in starts no activity, so the request code is not used. */
		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}
	}
}
