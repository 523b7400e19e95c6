/*
 * Robolectric tests drive pass and play from the menu through SettingScreen, SelectCategories and
 * TeamNameChooser to the GameScreen turns. They check what lands in UserSharedPreference and in
 * the category_pass_and_play table through DbAdapter. All tests share the application's
 * preferences and database, so state seeded by settings must be written before the screens that
 * read it are built. Touches are simulated with drag, picture choice goes through TakeImage by
 * answering each started intent by hand, and pixel colours are compared with a per-channel
 * tolerance.
 */
package com.quanofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanofen.database.DbAdapter;
import com.quanofen.sharedpreference.UserSharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pass and play from the main menu to the first turn: settings, categories, teams, pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PassAndPlayTest extends AppTest {

	/**
	 * startGame fills these in order, so passing more than four names would run past the end of
	 * the array.
	 */
	static final int[] NAMES = { R.id.et_team1_name, R.id.et_team2_name, R.id.et_team3_name, R.id.et_team4_name };

	/** The sliders and toggles store the settings, and Start opens the right screen. */
	@Test
	public void settingsStoreChoicesAndStartOpensTheNextScreen() {
		// Seeding values that are not the defaults makes the checks below show that the settings
		// screen overwrites stale choices when it opens.
		settings(4, 10, 60, 2, true); // left from an earlier game
		new UserSharedPreference(RuntimeEnvironment.getApplication()).setTeenFriendlyPassAndPlay(true);
		NewGameScreen menu = Robolectric.buildActivity(NewGameScreen.class).setup().get();
		click(menu, R.id.tv_pass_and_play);
		SettingScreen settings = Robolectric.buildActivity(SettingScreen.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		UserSharedPreference pref = new UserSharedPreference(settings);
		// What is stored is what the screen shows: the first slots, and the toggles off.
		for (int s = 0; s < 4; s++)
			assertEquals(new int[] { 2, 4, 30, 0 }[s], stored(pref, s));
		assertFalse(pref.getTeenFriendlyPassAndPlay() || pref.getSoundPassAndPlay());

		// The highlight is dragged until its left edge is on the label.
		drag(settings, R.id.ll_team, settings.findViewById(R.id.tv_team3).getLeft() + 2);
		drag(settings, R.id.ll_round, settings.findViewById(R.id.tv_round8).getLeft() + 2);
		drag(settings, R.id.ll_duration, settings.findViewById(R.id.tv_duration60).getLeft() + 2);
		drag(settings, R.id.ll_wild_joker_card, settings.findViewById(R.id.tv_wild_joker_2).getLeft() + 2);
		assertEquals(3, pref.getNoOfTeamsPassAndPlay());
		assertEquals(8, pref.getNoOfRoundsPassAndPlay());
		assertEquals(60, pref.getDurationOfEachRoundsPassAndPlay());
		assertEquals(2, pref.getWildJokerPassAndPlay());

		// Each click flips its toggle, so the second click on teen friendly below turns it off
		// again while sound stays on.
		click(settings, R.id.iv_teen_friendly);
		click(settings, R.id.iv_sound_on_off);
		assertTrue(pref.getTeenFriendlyPassAndPlay() && pref.getSoundPassAndPlay());
		assertEquals(R.drawable.ticked_icon, background(settings.findViewById(R.id.iv_sound_on_off)));
		click(settings, R.id.iv_teen_friendly);
		assertFalse(pref.getTeenFriendlyPassAndPlay());
		assertEquals(R.drawable.untick_icon, background(settings.findViewById(R.id.iv_teen_friendly)));

		// With category choice off, Start goes straight to team names, and the five default
		// categories 0 to 4 are stored. column returns strings, so the list prints as text.
		click(settings, R.id.tv_start_the_game);
		assertEquals(TeamNameChooser.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals("[0, 1, 2, 3, 4]", column("select * from category_pass_and_play", "column_category").toString());
		// With category choice ticked, the same Start button opens SelectCategories instead.
		click(settings, R.id.iv_category_enabled);
		assertEquals(R.drawable.ticked_icon, background(settings.findViewById(R.id.iv_category_enabled)));
		click(settings, R.id.tv_start_the_game);
		assertEquals(SelectCategories.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	/** The slot a release (or a drag out of the row) stores, on each of the four sliders. */
	@Test
	public void sliderReleasePositionsMapToSlots() {
		SettingScreen settings = Robolectric.buildActivity(SettingScreen.class).setup().get();
		UserSharedPreference pref = new UserSharedPreference(settings);
		int[] rows = { R.id.ll_team, R.id.ll_round, R.id.ll_duration, R.id.ll_wild_joker_card };
		int[] highlights = { R.id.iv_team_highlight, R.id.iv_round_highlight, R.id.iv_duration_highlight, R.id.iv_wild_joker_highlight };
		// The position in each inner array is the slot number, and each slot is one highlight
		// width wide.
		int[][] values = { { 2, 3, 4 }, { 4, 6, 8, 10, 12, 14, 16, 18, 20 }, { 30, 40, 50, 60, 80, 100, 120 }, { 0, 1, 2, 3 } };
		for (int s = 0; s < rows.length; s++) {
			View highlight = settings.findViewById(highlights[s]);
			float w = highlight.getLayoutParams().width;
			for (int slot = 0; slot < values[s].length; slot++) {
				// Releases up to half a block past a slot's left edge snap to that slot.
				for (float x : new float[] { slot * w + 1, slot * w + 0.49f * w }) {
					drag(settings, rows[s], x);
					assertEquals("slider " + s + " at " + x, values[s][slot], stored(pref, s));
					assertEquals(slot * (int) w, ((RelativeLayout.LayoutParams) highlight.getLayoutParams()).leftMargin);
				}
			}
			// Dragged out of the row to the left or right, the highlight pins to an end.
			drag(settings, rows[s], -5);
			assertEquals(values[s][0], stored(pref, s));
			drag(settings, rows[s], w * values[s].length + 5);
			assertEquals(values[s][values[s].length - 1], stored(pref, s));
		}
		// 1.5 widths is exactly halfway between slot 1 and slot 2, and 4 is the team slider's
		// third value, so a tie snaps to the right.
		drag(settings, R.id.ll_team, settings.findViewById(R.id.iv_team_highlight).getLayoutParams().width * 1.5f);
		assertEquals(4, pref.getNoOfTeamsPassAndPlay());
	}

	/** Fewer than 5 categories give the toast; 5 are stored and the team screen opens. */
	@Test
	public void selectCategoriesNeedsFiveAndOpensTeamNames() throws Exception {
		downloadQuestions();
		ActivityController<SettingScreen> settings = Robolectric.buildActivity(SettingScreen.class).setup();
		// Ticking category choice makes Start open SelectCategories for a result, which the end of
		// this test answers.
		click(settings.get(), R.id.iv_category_enabled);
		click(settings.get(), R.id.tv_start_the_game);
		IntentForResult opened = shadowOf(settings.get()).getNextStartedActivityForResult();
		ActivityController<SelectCategories> controller = Robolectric.buildActivity(SelectCategories.class, opened.intent).setup();
		SelectCategories select = controller.windowFocusChanged(true).get();

		// The five categories the settings screen stored show selected.
		View history = withText(select.getWindow().getDecorView(), "Ιστορία");
		// History is one of the five stored defaults and Animals is not, so their backgrounds
		// differ.
		assertEquals(R.drawable.answer_selected_btn, background(history));
		assertEquals(R.drawable.answer_unselected_btn, background(withText(select.getWindow().getDecorView(), "Ζώα")));
		// Deselecting History leaves four, so Start shows the toast and starts nothing.
		history.performClick();
		click(select, R.id.tv_start_the_game);
		assertEquals(select.getString(R.string.please_select_atleast_three_categories), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivityForResult());

		withText(select.getWindow().getDecorView(), "Ζώα").performClick();
		click(select, R.id.tv_start_the_game);
		// Sorting keeps the check independent of insertion order. History's id 1 is gone and
		// Animals' id 8 is added, so the table holds the selection rather than the defaults plus
		// new rows.
		assertEquals("[0, 2, 3, 4, 8]", column("select * from category_pass_and_play order by column_category", "column_category").toString());
		IntentForResult teams = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(TeamNameChooser.class.getName(), teams.intent.getComponent().getClassName());

		// The game's end closes the chain back to the main menu.
		shadowOf(select).receiveResult(teams.intent, Activity.RESULT_OK, null);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		shadowOf(settings.get()).receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertTrue(settings.get().isFinishing());
	}

	/** Names, colours and pictures (from TakeImage) of 3 teams show on the turn screens. */
	@Test
	public void teamNamesColoursAndPicturesShowOnTheTurnScreen() throws Exception {
		downloadQuestions();
		// Three teams, four rounds, 120 seconds, no jokers, sound off.
		settings(3, 4, 120, 0, false);
		UserSharedPreference pref = new UserSharedPreference(RuntimeEnvironment.getApplication());
		// These stale turn values are set so the later checks, round 1 and team 1 first, show that
		// a new game starts over.
		pref.setCurrentRound(3); // left from an earlier game
		pref.setCurrentTeam(2);
		TeamNameChooser chooser = Robolectric.buildActivity(TeamNameChooser.class).setup().get();
		assertEquals(View.GONE, chooser.findViewById(R.id.ll_team4).getVisibility());
		// Every name is still blank, so Start must show the toast and start nothing.
		click(chooser, R.id.tv_start_the_game);
		assertEquals(chooser.getString(R.string.name_can_not_be_blank), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chooser).getNextStartedActivityForResult());

		// Team 1 takes a photo; team 2 first backs out of the picker, then picks an image.
		pickPicture(chooser, R.id.iv_team1_image, AlertDialog.BUTTON_POSITIVE, MediaStore.ACTION_IMAGE_CAPTURE,
				new Intent().putExtra("data", solid(Color.BLUE)));
		// A null answer makes TakeImage see RESULT_CANCELED, and team 2 keeps no picture from this
		// attempt.
		pickPicture(chooser, R.id.iv_team2_image, AlertDialog.BUTTON_NEGATIVE, Intent.ACTION_GET_CONTENT, null);
		// The picker's answer is a file Uri, so a real PNG is written to the cache for TakeImage
		// to read. PNG ignores the quality of 100.
		File green = new File(chooser.getCacheDir(), "green.png");
		FileOutputStream out = new FileOutputStream(green);
		solid(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		pickPicture(chooser, R.id.iv_team2_image, AlertDialog.BUTTON_NEGATIVE, Intent.ACTION_GET_CONTENT,
				new Intent().setData(Uri.fromFile(green)));
		assertColour(Color.BLUE, centre((ImageView) chooser.findViewById(R.id.iv_team1_image)));
		assertColour(Color.GREEN, centre((ImageView) chooser.findViewById(R.id.iv_team2_image)));

		// Team 2's colour: the hue bar is touched a third of the way down, and OK.
		click(chooser, R.id.iv_team2_color);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// Arguments are down time, event time, action, x, y and meta state, so this is a press 1
		// pixel in and a third of the way down the hue bar.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, hue.getMeasuredHeight() / 3f, 0);
		hue.dispatchTouchEvent(touch);
		int chosen = ((ColorDrawable) dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
		assertColour(Color.BLUE, chosen);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets work posted by the OK click finish before the colour swatch
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(chosen, ((ColorDrawable) chooser.findViewById(R.id.iv_team2_color).getBackground()).getColor());

		ActivityController<GameScreen> game = startGame(chooser, "Αετοί", "Λύκοι", "Αρκούδες");
		// Each row gives a team's expected picture colour, then ring colour. A 0 means team 3 has
		// no picture to check, and teams 1 and 3 keep the default red ring.
		int[][] shown = { { Color.BLUE, Color.RED }, { Color.GREEN, chosen }, { 0, Color.RED } };
		for (int team = 0; team < 3; team++) {
			GameScreen screen = game.get();
			assertEquals(View.VISIBLE, screen.findViewById(R.id.sc_startgame).getVisibility());
			// The round stays at 1 of 4 while each of the three teams takes its first turn, even
			// though round 3 was stored before.
			assertEquals("Γύρος 1/4", text(screen, R.id.tv_round));
			assertEquals(((EditText) chooser.findViewById(NAMES[team])).getText().toString(), text(screen, R.id.tv_team_name));
			if (shown[team][0] != 0)
				assertColour(shown[team][0], centre((ImageView) screen.findViewById(R.id.iv_team_image)));
			Bitmap ring = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_team_color)).getDrawable()).getBitmap();
			// The ring is sampled 3 pixels from the top at the middle, where the ring's colour is
			// drawn, rather than at the bitmap's centre.
			assertColour(shown[team][1], ring.getPixel(ring.getWidth() / 2, 3));
			// Starting the turn and submitting at once hands play to the next team. After the
			// third team, the round scoreboard shows.
			click(screen, R.id.tv_start_the_game);
			click(screen, R.id.btn_ques_submit);
		}
		// On the round's scoreboard, team 3 has no picture and shows the launcher icon, not team 2's.
		GameScreen board = game.get();
		assertEquals(View.VISIBLE, board.findViewById(R.id.sc_round_score).getVisibility());
		assertColour(Color.GREEN, centre((ImageView) board.findViewById(R.id.iv_teamB_image)));
		Bitmap icon = BitmapFactory.decodeResource(board.getResources(), R.drawable.ic_launcher);
		assertColour(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), centre((ImageView) board.findViewById(R.id.iv_teamC_image)));

		// The game's RESULT_OK closes this screen with RESULT_OK.
		shadowOf(chooser).receiveResult(shadowOf(chooser).peekNextStartedActivity(), Activity.RESULT_OK, null);
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
	}

	/**
	 * Taps a team picture, chooses camera or library in the dialog, and answers the camera or picker
	 * TakeImage starts; a null answer is the player backing out.
	 */
	private static void pickPicture(TeamNameChooser chooser, int image, int button, String action, Intent answer) {
		click(chooser, image);
		// Positive picks the camera and negative the library, as the action checked below
		// confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs the dialog click's posted work, so the start of TakeImage is queued before
		// it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult take = shadowOf(chooser).getNextStartedActivityForResult();
		TakeImage taker = Robolectric.buildActivity(TakeImage.class, take.intent).setup().get();
		// Setting up TakeImage is enough for it to start the camera or picker, and that intent is
		// answered below as the system would answer it.
		Intent system = shadowOf(taker).getNextStartedActivityForResult().intent;
		assertEquals(action, system.getAction());
		shadowOf(taker).receiveResult(system, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
		assertTrue(taker.isFinishing());
		if (answer == null) {
			assertEquals(Activity.RESULT_CANCELED, shadowOf(taker).getResultCode());
			return;
		}
		assertEquals(Activity.RESULT_OK, shadowOf(taker).getResultCode());
		Intent result = shadowOf(taker).getResultIntent();
		// A successful answer must name a saved, non-empty file under "filePath", which is then
		// handed to the chooser as TakeImage's result.
		assertTrue(new File(result.getStringExtra("filePath")).length() > 0);
		shadowOf(chooser).receiveResult(take.intent, Activity.RESULT_OK, result);
	}

	/** Stores settings as SettingScreen's sliders and toggles do, with its five default categories. */
	static void settings(int teams, int rounds, int seconds, int jokers, boolean sound) {
		Context app = RuntimeEnvironment.getApplication();
		UserSharedPreference pref = new UserSharedPreference(app);
		pref.setNoOfTeamsPassAndPlay(teams);
		pref.setNoOfRoundsPassAndPlay(rounds);
		pref.setDurationOfEachRoundPassAndPlay(seconds);
		pref.setWildJokerPassAndPlay(jokers);
		pref.setSoundPassAndPlay(sound);
		for (int i = 0; i < 5; i++) {
			ContentValues values = new ContentValues();
			values.put("column_category", i);
			DbAdapter.getInstance(app).insertQuery(values, "category_pass_and_play");
		}
	}

	/** Fills the team names, taps Start and opens the game TeamNameChooser starts. */
	static ActivityController<GameScreen> startGame(TeamNameChooser chooser, String... names) {
		for (int i = 0; i < names.length; i++)
			((EditText) chooser.findViewById(NAMES[i])).setText(names[i]);
		click(chooser, R.id.tv_start_the_game);
		Intent game = shadowOf(chooser).peekNextStartedActivityForResult().intent;
		assertEquals(GameScreen.class.getName(), game.getComponent().getClassName());
		return Robolectric.buildActivity(GameScreen.class, game).setup();
	}

	/** A finger put down at the row's start, moved to x and lifted there. */
	static void drag(Activity activity, int row, float x) {
		View view = activity.findViewById(row);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 1 : x, 5, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * Reads all four values on each call and returns the one at the slider's index, in the same
	 * order as the rows in the slider test.
	 */
	private static int stored(UserSharedPreference pref, int slider) {
		return new int[] { pref.getNoOfTeamsPassAndPlay(), pref.getNoOfRoundsPassAndPlay(),
				pref.getDurationOfEachRoundsPassAndPlay(), pref.getWildJokerPassAndPlay() }[slider];
	}

	/**
	 * Every value is read as a string. On an empty result, isAfterLast is already true, so the
	 * list stays empty.
	 */
	static List<String> column(String query, String column) {
		List<String> values = new ArrayList<String>();
		Cursor cursor = DbAdapter.getInstance(RuntimeEnvironment.getApplication()).fetchQuery(query);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
		cursor.close();
		return values;
	}

	/**
	 * Returns the resource id the shadow recorded for the view's background, so tests compare
	 * drawables by id rather than by pixels.
	 */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Searches depth-first in child order and returns the first view whose text matches exactly,
	 * or null when none does.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * A 60 by 60 ARGB bitmap filled with one colour, used as a camera thumbnail and as the
	 * picker's PNG.
	 */
	static Bitmap solid(int colour) {
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	/**
	 * Expects a BitmapDrawable, and any other drawable makes the cast throw.
	 */
	static int centre(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Each of the four bytes, from blue up to alpha, must differ by less than 24. For example,
	 * 0xff0000ff against 0xff0a00f0 differs by 15 and 10, so it passes.
	 */
	static void assertColour(int expected, int actual) {
		String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		for (int shift = 0; shift < 32; shift += 8)
			assertTrue(message, Math.abs((expected >>> shift & 0xff) - (actual >>> shift & 0xff)) < 24);
	}
}
