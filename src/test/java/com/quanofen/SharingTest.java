package com.quanofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.quanofen.devicepairing.Congrats;
import com.quanofen.interfaces.MyInterface;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.twitter.TwitterApp;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TwitterStandIn;
import twitter4j.auth.AccessToken;

/** Sharing the screens' pictures and the game on Facebook, Twitter and Google+. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest extends AppTest {

	private static final String GAME_LINK = "https://play.google.com/store/apps/details?id=com.quanofen";
	private static final String PLUS = "com.google.android.apps.plus";

	private UserSharedPreference preference;

	@Before
	public void clearShares() {
		// These lists are static and outlive a test, so they are cleared and every count starts
		// from zero.
		RequestAsyncTask.POSTED.clear();
		TwitterStandIn.TWEETS.clear();
		preference = new UserSharedPreference(RuntimeEnvironment.getApplication());
	}

	/** HighScore, Congrajulations and Congrats share a picture of their screen. */
	@Test
	public void screensShareTheirPicture() throws Exception {
		// A pass-and-play game ends: Congrajulations stores the scores and HighScore lists them.
		preference.setTeamAName("Αετοί");
		preference.setATotalScore(30);
		preference.setTeamBName("Λύκοι");
		preference.setBTotalScore(20);
		Congrajulations winner = Robolectric.buildActivity(Congrajulations.class).setup().get();
		HighScore highScore = Robolectric.buildActivity(HighScore.class).setup().get();
		// HighScore lists rank, name and score, highest score first: 30 before 20.
		assertEquals(Arrays.asList("1", "Αετοί", "30", "2", "Λύκοι", "20"), texts(highScore.findViewById(R.id.ll)));
		Congrats paired = pairedGameOver();

		// Facebook on HighScore: logs in with the publish permission, then posts the picture.
		new Probe(highScore, R.id.iv_facebook, R.id.iv_twitter, R.id.iv_googleplus).click(R.id.iv_facebook);
		waitFor("the photo post", () -> RequestAsyncTask.POSTED.size() == 1);
		// The message is empty and the picture must hold at least one byte; the pattern accepts no
		// leading zero and no zero length.
		assertTrue(RequestAsyncTask.POSTED.get(0), RequestAsyncTask.POSTED.get(0)
				.matches("POST me/photos message= picture=byte\\[[1-9][0-9]*\\]"));
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_stream"));
		assertNotNull(preference.getFbAccessToken());
		waitFor("the Facebook toast", () -> "picture shared successfully".equals(ShadowToast.getTextOfLatestToast()));

		// Twitter on Congrajulations: the player signs in in the dialog, the picture is tweeted.
		new Probe(winner, R.id.iv_fb, R.id.iv_twitter, R.id.iv_gplus).click(R.id.iv_twitter);
		// null because no earlier sign-in dialog exists to skip.
		WebView page = signInPage(null);
		// The authorization page's answer is the callback address; the app's WebViewClient must
		// take it over (true) rather than load it.
		String callback = answer(page, true);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
		waitFor("the tweet", () -> TwitterStandIn.TWEETS.size() == 1);
		assertEquals("Δείτε τι πέτυχα στο κουίζ!", TwitterStandIn.TWEETS.get(0).text);
		assertTrue(TwitterStandIn.TWEETS.get(0).mediaLength > 0);
		assertNotNull(preference.getTwitterAccessToken());
		waitFor("the Twitter toast",
				() -> "Η φωτογραφία κοινοποιήθηκε στο Twitter.".equals(ShadowToast.getTextOfLatestToast()));

		// Google+ on Congrats: the picture is written and handed to the Google+ app.
		File picture = new File(Environment.getExternalStorageDirectory(), "test1.jpg");
		// Deleted first, so a non-empty file proves this share wrote it.
		picture.delete();
		new Probe(paired, R.id.iv_fb, R.id.iv_twitter, R.id.iv_gplus).click(R.id.iv_gplus);
		Intent share = shadowOf(paired).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(PLUS, share.getPackage());
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(picture.length() > 0);

		// Each screen wires its three buttons.
		assertWired(highScore, R.id.iv_facebook, R.id.iv_twitter, R.id.iv_googleplus);
		assertWired(winner, R.id.iv_fb, R.id.iv_twitter, R.id.iv_gplus);
		assertWired(paired, R.id.iv_fb, R.id.iv_twitter, R.id.iv_gplus);
	}

	/** The main menu shares the game's link on Facebook and Google+. */
	@Test
	public void mainMenuSharesTheGame() {
		NewGameScreen menu = Robolectric.buildActivity(NewGameScreen.class).setup().get();
		String post = "POST me/feed description=It is a game link=" + GAME_LINK
				+ " message=please download this app name=Top10Quizzer";

		// Without a session the player logs in first; with the session open the link goes at once.
		click(menu, R.id.iv_facebook);
		waitFor("the link post", () -> RequestAsyncTask.POSTED.size() == 1);
		Session session = Session.getActiveSession();
		click(menu, R.id.iv_facebook);
		waitFor("the second link post", () -> RequestAsyncTask.POSTED.size() == 2);
		assertEquals(Arrays.asList(post, post), RequestAsyncTask.POSTED);
		// The very same object: the second tap used the open session and did not log in again.
		assertTrue(session == Session.getActiveSession());
		waitFor("the Facebook toast", () -> menu.getString(R.string.facebook_shared_successfully)
				.equals(ShadowToast.getTextOfLatestToast()));

		click(menu, R.id.iv_googleplus);
		Intent share = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(PLUS, share.getPackage());
		assertEquals("please download this app", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(GAME_LINK, share.getStringExtra(PLUS + ".CONTENT_URL"));
	}

	/** A failed Twitter sign-in (backed out, or refused) clears the token and posts nothing. */
	@Test
	public void failedTwitterSignInClearsTheToken() throws Exception {
		// The tap already cleared the stored token; one stored while the dialog is open shows onError clearing it.
		AccessToken old = new AccessToken("1-old", "secret");

		// The player backs out of the sign-in dialog on HighScore.
		HighScore highScore = Robolectric.buildActivity(HighScore.class).setup().get();
		click(highScore, R.id.iv_twitter);
		WebView page = signInPage(null);
		preference.setTwitterAccessToken(old);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Backing out cancels the dialog, which must clear the token and close.
		dialog.onBackPressed();
		waitFor("the token cleared", () -> preference.getTwitterAccessToken() == null);
		assertFalse(dialog.isShowing());

		// The player refuses on Twitter's page from Congrats.
		Congrats paired = pairedGameOver();
		click(paired, R.id.iv_twitter);
		// The old page is passed so the wait skips the HighScore dialog and needs the new one.
		page = signInPage(page);
		preference.setTwitterAccessToken(old);
		String callback = answer(page, false);
		assertTrue(callback.startsWith(TwitterApp.CALLBACK_URL + "?denied="));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
		waitFor("the token cleared", () -> preference.getTwitterAccessToken() == null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Gives any late background post or tweet time to arrive before checking that nothing
		// came.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TwitterStandIn.TWEETS.isEmpty());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * TwitterApp's address handling: other addresses load in the page; a callback without a verifier
	 * (counted once), with one the server did not issue, or a page that fails to load, fail.
	 */
	@Test
	public void twitterCallbackAddressHandling() throws Exception {
		HighScore activity = Robolectric.buildActivity(HighScore.class).setup().get();
		List<String> events = new ArrayList<String>();
		TwitterApp twitter = new TwitterApp(activity, "key", "secret", new MyInterface() {
			public void twitterLoginCompletion() {
				events.add("completed");
			}

			public void faceBookLoginCompletion() {
			}
		});
		twitter.setListener(new TwitterApp.TwDialogListener() {
			public void onComplete(String value) {
				events.add("complete " + value);
			}

			public void onError(String value) {
				events.add("error " + value);
			}
		});

		twitter.authorize();
		WebView page = signInPage(null);
		String other = server.baseUrl() + "/twitter/oauth/authorize?oauth_token=x&deny=1";
		// Addresses other than the callback return false, so the WebView loads them itself.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, other));
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://twitter.example/callback"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		String noVerifier = TwitterApp.CALLBACK_URL + "?oauth_token=x";
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, noVerifier));
		// The same callback twice still gives one error in events: a failure is reported only
		// once.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, noVerifier));
		// Runs pending main-thread work before the dialog and events are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("error Twitter sign-in denied"), events);

		// A verifier the server did not issue fails when trading it for the access token.
		twitter.authorize();
		page = signInPage(page);
		// The token of the page the dialog really loaded, so only the verifier is wrong.
		String token = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("oauth_token");
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				TwitterApp.CALLBACK_URL + "?oauth_token=" + token + "&oauth_verifier=forged"));
		waitFor("the error", () -> events.size() == 2);
		assertTrue(events.get(1), events.get(1).startsWith("error Could not get an access token"));

		// The sign-in page failing to load closes the dialog and fails too.
		twitter.authorize();
		page = signInPage(page);
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_CONNECTION_REFUSED", other);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("error The Twitter sign-in page did not load: net::ERR_CONNECTION_REFUSED", events.get(2));
		assertEquals(3, events.size());
		// None of the three failures may leave a token stored.
		assertNull(preference.getTwitterAccessToken());
	}

	private Congrats pairedGameOver() {
		preference.setHostName("Νίκος");
		preference.setHostColor("#ff0000");
		preference.setJoinName("Μαρία");
		preference.setJoinColor("#0000ff");
		// The scores go in as text extras, 12 to 8.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Congrats.class)
				.putExtra("HostScore", "12").putExtra("JoinScore", "8");
		return Robolectric.buildActivity(Congrats.class, intent).setup().get();
	}

	/** Each share button starts its share: a Facebook post, a Twitter sign-in, a Google+ intent. */
	private static void assertWired(Activity screen, int facebook, int twitter, int googlePlus) {
		// Counted before the tap, because earlier shares already added posts.
		int posts = RequestAsyncTask.POSTED.size();
		click(screen, facebook);
		waitFor("a Facebook post", () -> RequestAsyncTask.POSTED.size() == posts + 1);
		Dialog previous = ShadowDialog.getLatestDialog();
		click(screen, twitter);
		// The WebView of the dialog already showing is passed, so the wait needs a dialog opened
		// by this tap.
		signInPage(previous == null ? null : webView(previous));
		click(screen, googlePlus);
		assertEquals(PLUS, shadowOf(screen).getNextStartedActivity().getPackage());
	}

	/** Waits for a new Twitter sign-in dialog (not the one showing previous) and gives its WebView. */
	private static WebView signInPage(WebView previous) {
		// Ready only when the latest dialog is showing, is not the previous one, and its page has
		// been given an address.
		waitFor("the Twitter sign-in", () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && webView(dialog) != previous
					&& shadowOf(webView(dialog)).getLastLoadedUrl() != null;
		});
		return webView(ShadowDialog.getLatestDialog());
	}

	private static WebView webView(Dialog dialog) {
		// Breadth-first walk of the window's views: children are appended while the list is read,
		// and the first WebView found is returned, or null.
		List<View> views = new ArrayList<View>(Arrays.asList(dialog.getWindow().getDecorView()));
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof WebView)
				return (WebView) views.get(i);
			if (views.get(i) instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++)
					views.add(((ViewGroup) views.get(i)).getChildAt(j));
		}
		return null;
	}

	/** What the stand-in's authorization page answers: the callback address it redirects to. */
	private static String answer(WebView page, boolean allow) throws Exception {
		String url = shadowOf(page).getLastLoadedUrl();
		String token = Uri.parse(url).getQueryParameter("oauth_token");
		// Allowing POSTs the token to the page address without its query; refusing GETs the page
		// with deny=1.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				allow ? url.substring(0, url.indexOf('?')) : url + "&deny=1").openConnection();
		// Redirects are not followed, so the Location header can be read.
		connection.setInstanceFollowRedirects(false);
		if (allow) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(("oauth_token=" + token).getBytes("UTF-8"));
		}
		assertEquals(302, connection.getResponseCode());
		return connection.getHeaderField("Location");
	}

	/** Drawn inside the captured layout: records whether the share buttons were hidden then. */
	private static class Probe extends View {
		private final Activity screen;
		private final int[] buttons;
		private final List<Boolean> hidden = new ArrayList<Boolean>();

		Probe(Activity screen, int... buttons) {
			super(screen);
			this.screen = screen;
			this.buttons = buttons;
			((RelativeLayout) screen.findViewById(R.id.rl_cong)).addView(this, new RelativeLayout.LayoutParams(10, 10));
			shadowOf(Looper.getMainLooper()).idle();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// True only if every share button was GONE at the moment of drawing.
			boolean gone = true;
			for (int button : buttons)
				gone &= screen.findViewById(button).getVisibility() == View.GONE;
			hidden.add(gone);
		}

		/** Taps the button: the picture is taken without the share buttons, which show again. */
		void click(int button) {
			hidden.clear();
			screen.findViewById(button).performClick();
			// Exactly one draw happened during the tap, and all buttons were hidden during it.
			assertEquals(Arrays.asList(true), hidden);
			for (int shown : buttons)
				assertEquals(View.VISIBLE, screen.findViewById(shown).getVisibility());
			((ViewGroup) getParent()).removeView(this);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
