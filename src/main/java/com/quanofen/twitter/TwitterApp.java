package com.quanofen.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanofen.interfaces.MyInterface;
import com.quanofen.sharedpreference.UserSharedPreference;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in over OAuth 1.0a. authorize() gets a request token in the background, shows
 * Twitter's authorization page in a dialog holding a WebView, and waits for the page to send the
 * WebView to CALLBACK_URL. The oauth_verifier found there is traded for an access token in the
 * background; the token is stored in UserSharedPreference, and then, on the main thread, the
 * listener's onComplete and MyInterface.twitterLoginCompletion run. Any failure (no connection, a
 * refused or cancelled authorization, the dialog backed out) goes to the listener's onError on the
 * main thread instead.
 *
 * The endpoints come from twitter4j's own settings, read again on every authorize(), e.g. the
 * system properties twitter4j.oauth.requestTokenURL, twitter4j.oauth.authorizationURL and
 * twitter4j.oauth.accessTokenURL.
 */
public class TwitterApp {

	public static final String CALLBACK_URL = "twitterapp://callback";

	/**
	 * Static so ShareOnTwitterTrophy can sign tweets with the key the stored token was issued for.
	 * Each new TwitterApp overwrites them.
	 */
	private static String sConsumerKey;
	private static String sConsumerSecret;

	private final Activity mActivity;
	private final MyInterface mInterface;
	/**
	 * Listener calls and the dialog always run on the main thread, whichever thread finished the
	 * work.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TwDialogListener mListener;

	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private Dialog mDialog;

	public TwitterApp(Activity activity, String consumerKey,
			String consumerSecret, MyInterface myInterface) {
		mActivity = activity;
		mInterface = myInterface;
		sConsumerKey = consumerKey;
		sConsumerSecret = consumerSecret;
	}

	/** The consumer key the last TwitterApp was made with; the stored token belongs to it. */
	public static String getConsumerKey() {
		return sConsumerKey;
	}

	/** The consumer secret the last TwitterApp was made with. */
	public static String getConsumerSecret() {
		return sConsumerSecret;
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public void resetAccessToken() {
		new UserSharedPreference(mActivity).clearTwitterAccessToken();
	}

	public void authorize() {
		Configuration configuration = new ConfigurationBuilder()
				.setOAuthConsumerKey(sConsumerKey)
				.setOAuthConsumerSecret(sConsumerSecret).build();
		// Each authorize() starts over with a new instance and a new request token.
		mTwitter = new TwitterFactory(configuration).getInstance();
		// RequestToken.getAuthorizationURL() would read twitter4j's global settings, which are
		// fixed when twitter4j first loads, so the page address is made from this configuration.
		final String authorizationUrl = configuration.getOAuthAuthorizationURL();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// This is a network call, so it runs off the main thread.
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					final String url = authorizationUrl + "?oauth_token="
							+ Uri.encode(mRequestToken.getToken());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showDialog(url);
						}
					});
				} catch (TwitterException e) {
					Log.e("TwitterApp", "request token", e);
					fail("Could not get a request token: " + e.getMessage());
				}
			}
		}).start();
	}

	private void showDialog(String url) {
		// A dialog cannot be shown on a finishing activity, so the sign-in fails instead.
		if (mActivity.isFinishing()) {
			fail("The activity closed before the Twitter sign-in opened");
			return;
		}
		WebView webView = new WebView(mActivity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			@SuppressWarnings("deprecation")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the callback address, whose custom
				// scheme it cannot load.
				return handleUrl(url);
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The callback address may come as a load error instead of a redirect, so it is
				// handled here too. Any other error fails once, while the dialog is still open.
				if (!handleUrl(failingUrl) && mDialog != null) {
					dismissDialog();
					fail("The Twitter sign-in page did not load: " + description);
				}
			}
		});
		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Only backing out of the dialog lands here; dismiss() from handleUrl does not call this
		// listener.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				fail("Twitter sign-in cancelled");
			}
		});
		mDialog.show();
		// Set after show(), once the window exists, so the dialog fills the screen.
		mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.loadUrl(url);
	}

	/**
	 * Called with each address the WebView goes to. Returns false for anything but CALLBACK_URL,
	 * which the WebView then loads. The callback address closes the dialog: with an
	 * oauth_verifier the access token is fetched, and with "denied" or no verifier the sign-in
	 * fails. Only the first callback counts; the WebView may report the same address twice.
	 */
	boolean handleUrl(String url) {
		if (url == null || !url.startsWith(CALLBACK_URL)) {
			return false;
		}
		// A null dialog means a callback was already handled, so later reports of it are
		// swallowed.
		if (mDialog == null) {
			return true;
		}
		// The dialog is dropped first, so a second report of the same address finds it null.
		dismissDialog();
		Uri uri = Uri.parse(url);
		final String verifier = uri.getQueryParameter("oauth_verifier");
		if (uri.getQueryParameter("denied") != null || verifier == null
				|| verifier.length() == 0 || mRequestToken == null) {
			fail("Twitter sign-in denied");
			return true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final AccessToken accessToken = mTwitter.getOAuthAccessToken(
							mRequestToken, verifier);
					// The token is stored before the listeners run, so twitterLoginCompletion can
					// tweet with it at once.
					new UserSharedPreference(mActivity)
							.setTwitterAccessToken(accessToken);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mListener != null) {
								mListener.onComplete(accessToken.getScreenName());
							}
							mInterface.twitterLoginCompletion();
						}
					});
				} catch (TwitterException e) {
					Log.e("TwitterApp", "access token", e);
					fail("Could not get an access token: " + e.getMessage());
				}
			}
		}).start();
		return true;
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Null marks the sign-in as over for handleUrl and onReceivedError.
		mDialog = null;
	}

	/**
	 * Posted, so the listener always hears on the main thread, even from the worker threads. With
	 * no listener, failures go unheard.
	 */
	private void fail(final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onError(message);
				}
			}
		});
	}

	public interface TwDialogListener {
		public void onComplete(String value);

		public void onError(String value);
	}
}
