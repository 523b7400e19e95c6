/*
 * Tests three things that depend on the game server: the question download, the prize on both
 * winner screens, and networkHit when nothing answers. The tests use the inherited `server` for
 * the base address. They point the app at a dead local port by setting
 * NetworkConnection.SERVER_PROPERTY, and always set it back to server.baseUrl() afterwards.
 * Downloads and the trophy image load in the background, so each test polls with waitFor until the
 * awaited toast or view state appears.
 */
package com.quanofen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quanofen.devicepairing.Congrats;
import com.quanofen.network.NetworkConnection;
import com.quanofen.sharedpreference.UserSharedPreference;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The question download, the prize on the winner screens, and a server that is down. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerCallsTest extends AppTest {

	/** GameScreen's toast when there is no question file. */
	private static final String NO_FILE = "Παρακαλώ συνδεθείτε στο Ίντερνετ για να γίνει ενημέρωση των ερωτήσεων και πιέστε τo κουμπί Έλεγχος για Νέες Ερωτήσεις.";

	/** "Έλεγχος για Νέες Ερωτήσεις" downloads the question file and tells the player. */
	@Test
	public void checkForNewQuestionsDownloadsTheFile() throws Exception {
		// Before any download there is no question file, so GameScreen finishes at once and shows
		// NO_FILE; this sets the starting state the later steps compare against.
		Activity game = Robolectric.buildActivity(GameScreen.class).setup().get();
		assertTrue(game.isFinishing());
		assertTrue(ShadowToast.showedToast(NO_FILE));
		// Clears the toast record so the assertFalse below sees only toasts from the second
		// GameScreen.
		ShadowToast.reset();

		NewGameScreen menu = Robolectric.buildActivity(NewGameScreen.class).setup().get();
		String updated = menu.getString(R.string.questions_updated);
		click(menu, R.id.tv_check_new_questions);
		waitFor("the download", () -> updated.equals(ShadowToast.getTextOfLatestToast()));
		// A second GameScreen, built after the download, must not show NO_FILE now that the file
		// exists.
		Robolectric.buildActivity(GameScreen.class).setup();
		assertFalse(ShadowToast.showedToast(NO_FILE));

		// The saved "category" file is read now so the failed download below can be shown to leave
		// it byte for byte unchanged.
		File file = menu.getFileStreamPath("category");
		byte[] saved = Files.readAllBytes(file.toPath());
		String notUpdated = menu.getString(R.string.questions_not_updated);
		System.setProperty(NetworkConnection.SERVER_PROPERTY, closedServer());
		try {
			click(menu, R.id.tv_check_new_questions);
			waitFor("the failed download", () -> notUpdated.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty(NetworkConnection.SERVER_PROPERTY, server.baseUrl());
		}
		assertArrayEquals(saved, Files.readAllBytes(file.toPath()));
	}

	/** Both winner screens show the server's prize, or the default text and graphic. */
	@Test
	public void winnerScreensShowThePrize() throws Exception {
		// The expected text and trophy address come from the server itself, so the screens are
		// compared with the same prize they fetch.
		JSONObject prize = new JSONObject(NetworkConnection.networkHit(server.baseUrl() + "/trivia/services/showGreekPrize", null));
		InputStream in = new URL(prize.getString("trophyUrl")).openStream();
		Bitmap trophy = BitmapFactory.decodeStream(in);
		in.close();
		UserSharedPreference preference = new UserSharedPreference(RuntimeEnvironment.getApplication());
		preference.setHostName("Άννα");
		preference.setHostColor("#00aa00");
		preference.setJoinName("Πέτρος");
		preference.setJoinColor("#0000ff");

		// First pass with the prize on, second with it off; setPrize(false) makes showGreekPrize
		// answer FAIL.
		for (boolean on : new boolean[] { true, false }) {
			server.setPrize(on);
			for (Activity winner : new Activity[] { Robolectric.buildActivity(Congrajulations.class).setup().get(),
					Robolectric.buildActivity(Congrats.class, new Intent().putExtra("HostScore", "12").putExtra("JoinScore", "7"))
							.setup().get() }) {
				ImageView picture = winner.findViewById(R.id.iv_win_im);
				if (on) {
					// The trophy image arrives after the text, so the test waits for the drawable
					// before comparing pixels with sameAs.
					waitFor("the trophy", () -> picture.getDrawable() != null);
					assertEquals(prize.getString("trophyText"), text(winner, R.id.tv_congratulations));
					assertTrue(trophy.sameAs(((BitmapDrawable) picture.getDrawable()).getBitmap()));
				} else {
					// With no prize, each screen shows the congrajulations string and has no
					// drawable; its background is built from R.drawable.graphic.
					waitFor("the default prize", () -> text(winner, R.id.tv_congratulations).length() > 0);
					assertEquals(winner.getString(R.string.congrajulations), text(winner, R.id.tv_congratulations));
					assertNull(picture.getDrawable());
					assertEquals(R.drawable.graphic, shadowOf(picture.getBackground()).getCreatedFromResId());
				}
			}
		}
	}

	/** networkHit gives an empty text, never null, when the server is down, with or without a body. */
	@Test
	public void networkHitGivesEmptyTextWhenServerIsDown() throws Exception {
		// The address is a port that nothing listens on, so the connection is refused.
		String down = closedServer() + "/trivia/services/checkHost";
		assertEquals("", NetworkConnection.networkHit(down, new JSONObject().put("userPinCode", "1")));
		assertEquals("", NetworkConnection.networkHit(down, null));
	}

	/** The address of a port of this machine that nothing listens on. */
	private static String closedServer() throws Exception {
		// Port 0 lets the system pick a free loopback port; backlog 1 is enough because nothing
		// connects.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		socket.close();
		// getLocalPort still gives the bound port after close, so the returned address names a
		// port with no listener.
		return "http://127.0.0.1:" + socket.getLocalPort();
	}
}
