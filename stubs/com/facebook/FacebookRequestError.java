// Stand-in of the Facebook SDK 3.x for this project's local runs and tests: no Facebook sign-in
// happens and nothing leaves the device. Only the members the app calls are here.
package com.facebook;

/** Never made: every request of the stand-in succeeds. */
public final class FacebookRequestError {

	private FacebookRequestError() {
	}
}
