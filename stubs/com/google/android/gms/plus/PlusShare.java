// Stand-in of Google Play services' PlusShare for this project's local runs and tests. Only the
// members the app calls are here.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

	private static final String PLUS_PACKAGE = "com.google.android.apps.plus";
	private static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";

	private PlusShare() {
	}

	/** Builds an ACTION_SEND intent for the Google+ app carrying the text and the content URL. */
	public static class Builder {

		private final Intent intent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity) {
			intent.setPackage(PLUS_PACKAGE);
		}

		public Builder setType(String mimeType) {
			intent.setType(mimeType);
			return this;
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			intent.putExtra(EXTRA_CONTENT_URL, uri == null ? null : uri.toString());
			return this;
		}

		public Intent getIntent() {
			return new Intent(intent);
		}
	}
}
