package com.quanofen.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.twitter.TwitterApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Tweets the captured screen as a JPEG picture with the token TwitterApp stored, then tells the
 * player in a toast whether it went out. Started with execute("") after a Twitter sign-in; the
 * consumer key and secret are the ones that sign-in used. twitter4j's settings (e.g. the system
 * property twitter4j.restBaseURL) are read again for every tweet.
 */
public class ShareOnTwitterTrophy extends AsyncTask<String, Void, Boolean> {

	private static final String TWEET_TEXT = "Δείτε τι πέτυχα στο κουίζ!";

	private final Activity mActivity;
	private final Bitmap mBitmap;

	public ShareOnTwitterTrophy(Activity activity, Bitmap bitmap) {
		mActivity = activity;
		mBitmap = bitmap;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		AccessToken accessToken = new UserSharedPreference(mActivity)
				.getTwitterAccessToken();
		// The key is null until a TwitterApp is made in this process, so a token left from an
		// earlier run is not used without it.
		if (accessToken == null || mBitmap == null
				|| TwitterApp.getConsumerKey() == null) {
			Log.e("ShareOnTwitterTrophy", "no token, picture or consumer key");
			return false;
		}
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		// At quality 100 the whole JPEG is held in memory before the upload.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, picture);
		// A new instance per tweet, signed with the token of the last sign-in.
		Twitter twitter = new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(TwitterApp.getConsumerKey())
				.setOAuthConsumerSecret(TwitterApp.getConsumerSecret())
				.setOAuthAccessToken(accessToken.getToken())
				.setOAuthAccessTokenSecret(accessToken.getTokenSecret())
				.build()).getInstance();
		StatusUpdate status = new StatusUpdate(TWEET_TEXT);
		// The name only labels the upload, and the bytes come from the stream.
		status.setMedia("picture.jpg",
				new ByteArrayInputStream(picture.toByteArray()));
		try {
			twitter.updateStatus(status);
			return true;
		} catch (TwitterException e) {
			Log.e("ShareOnTwitterTrophy", "tweet failed", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean shared) {
		// doInBackground only returns true or false, so unboxing never meets null.
		Toast.makeText(mActivity.getApplicationContext(),
				shared ? "Η φωτογραφία κοινοποιήθηκε στο Twitter."
						: "Η κοινοποίηση στο Twitter απέτυχε.",
				Toast.LENGTH_LONG).show();
	}
}
