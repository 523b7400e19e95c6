/*
 * Robolectric checks that each of three menu entries starts the expected activity, and that the
 * started activity can itself be built from that intent and set up without finishing. It then
 * checks that the Continue entry is hidden at first, appears once the function type "turn" has
 * been stored, and leads to GameScreen.
 */
package com.quanofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanofen.devicepairing.TypesOfGamePairing;
import com.quanofen.sharedpreference.UserSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewGameScreenTest extends AppTest {

	/** Each menu button opens its screen, and that screen opens. */
	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		ActivityController<NewGameScreen> controller = Robolectric.buildActivity(NewGameScreen.class).setup();
		NewGameScreen menu = controller.get();
		assertTrue(texts(menu.getWindow().getDecorView()).contains("Έλεγχος για Νέες Ερωτήσεις"));

		assertOpens(menu, R.id.tv_pass_and_play, SettingScreen.class);
		assertOpens(menu, R.id.tv_device_pairing, TypesOfGamePairing.class);
		assertOpens(menu, R.id.tv_high_score, HighScore.class);

		// Continue shows only while a pass-and-play game was left mid-way.
		assertEquals(View.GONE, menu.findViewById(R.id.tv_continue).getVisibility());
		// Only the stored value changes here, so the test relies on the pause and resume cycle for
		// the menu to read it again and show Continue.
		new UserSharedPreference(menu).setTypeOfFunction("turn");
		controller.pause().resume();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_continue).getVisibility());
		click(menu, R.id.tv_continue);
		assertEquals(GameScreen.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each call checks only
	 * the intent its own click started. The screen is built from that intent so that it receives
	 * whatever extras the menu put in.
	 */
	private static void assertOpens(Activity menu, int button, Class<? extends Activity> screen) {
		click(menu, button);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
		assertFalse(opened.isFinishing());
	}
}
