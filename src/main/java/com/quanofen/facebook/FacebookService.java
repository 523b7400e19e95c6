/*
 * Wraps Facebook login in a singleton tied to an Activity. getInstance creates the shared instance
 * once and keeps the first Activity it is given; facebookLogin replaces that Activity and opens an
 * active session whose status callback decides the outcome. A failed or cancelled login clears the
 * MyConstants.fbLogin flag. An opened session without publish_stream triggers a permission
 * request, and the access token is saved through UserSharedPreference and
 * MyInterface.faceBookLoginCompletion is called only once that permission is present.
 * generateFBKeyHash logs the Base64 SHA digest of each app signing certificate, using whichever
 * Activity is currently stored.
 */
package com.quanofen.facebook;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.quanofen.interfaces.MyInterface;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.util.MyConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookService {

	/**
	 * Created lazily by getInstance under the class lock; later calls return it whatever Activity
	 * they pass.
	 */
	private static FacebookService fbservice;
	private Activity mActivity;

	protected static final String FRIEND_LIST = "com.test.facebook.MyFacebookActivity.FRIEND_LIST";

	/**
	 * Every permission listed here must be granted before login counts as complete; the check uses
	 * isSubsetOf.
	 */
	final List<String> PERMISSIONS = Arrays.asList("publish_stream");

	private FacebookService(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public static synchronized FacebookService getInstance(Activity activity) {
		if (fbservice == null)
			fbservice = new FacebookService(activity);
		return fbservice;
	}

	/**
	 * True when each element of subset is in superset, so an empty subset gives true; for example
	 * ["publish_stream"] against ["email"] gives false.
	 */
	public static boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {

		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	public void facebookLogin(final MyInterface socialNetwork,
			final Activity mActivity) {
		this.mActivity = mActivity;
		Session.openActiveSession(mActivity, true, new Session.StatusCallback() {

			@Override
			public void call(final Session session, SessionState state,
					Exception exception) {

				Log.e("session+state+exception", "" + session + state
						+ exception);
				// Failure is detected by the state's name, ignoring case; the cancel branch below
				// matches the exception message text exactly.
				if (state.toString().equalsIgnoreCase("CLOSED_LOGIN_FAILED")) {
					MyConstants.fbLogin = false;
				} else if (exception != null
						&& (exception.getMessage().equalsIgnoreCase(
								"testOperation canceled") || exception
								.getMessage().equalsIgnoreCase(
										"User canceled log in."))) {
					Log.e("test false value", "testing");
					MyConstants.fbLogin = false;
				} else if (session.isOpened()) {
					// Reads permissions from the active session rather than the callback's session
					// argument.
					List<String> permissions = Session.getActiveSession()
							.getPermissions();
					if (!isSubsetOf(PERMISSIONS, permissions)) {
						Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
								mActivity, PERMISSIONS)
								.setRequestCode(100);
						session.requestNewPublishPermissions(newPermissionsRequest);
					} else {
						new UserSharedPreference(mActivity)
								.setFbAccessToken(session.getAccessToken());
						socialNetwork.faceBookLoginCompletion();
					}
				}
			}
		});
	}

	public void generateFBKeyHash() {
		// For generate KEY HASH FOR FACEBOOK.
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(
					"com.quanofen", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
	}
}
