package com.quanofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanofen.devicepairing.Congrats;
import com.quanofen.devicepairing.HostGameScreen;
import com.quanofen.devicepairing.HostInfo;
import com.quanofen.devicepairing.HostSettingScreen;
import com.quanofen.devicepairing.JoinGameScreen;
import com.quanofen.devicepairing.JoinInfo;
import com.quanofen.devicepairing.SelectCategoriesHost;
import com.quanofen.devicepairing.TypesOfGamePairing;
import com.quanofen.network.NetworkConnection;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.util.UtilFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Device pairing against the stand-in server: the host, the join, a whole game on two phones, and
 * the order in which the relay lets each phone go on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicePairingTest extends AppTest {

	/**
	 * Ring colours come from the picker's hue bar; the picture colours are painted into bitmaps
	 * and checked only within near()'s tolerance.
	 */
	private static final int BLUE = Color.BLUE, GREEN = Color.GREEN, YELLOW = Color.rgb(250, 220, 0),
			MAGENTA = Color.rgb(200, 0, 200);

	/**
	 * Keeps every screen's controller in opening order, so a test can recreate or destroy a screen
	 * later and stopPolls can cancel the timers of every screen any test opened.
	 */
	private final Map<Activity, ActivityController<?>> phones = new LinkedHashMap<Activity, ActivityController<?>>();

	/** The host's settings, categories, name, pin, colour and picture, then waiting. */
	@Test
	public void hostRegistersWithItsSettings() throws Exception {
		downloadQuestions();
		List<String> sounds = new ArrayList<String>();
		// The sound's path is kept in a private field of DataSource, so it is read by reflection.
		Field key = DataSource.class.getDeclaredField("dataSource");
		key.setAccessible(true);
		// Called for each data source a MediaPlayer is given; the last entry is the last sound
		// started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				sounds.add((String) key.get(source));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			// Every source gets a one-second clip that is ready at once, so no sound waits on
			// preparation.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		TypesOfGamePairing types = open(TypesOfGamePairing.class, null);
		click(types, R.id.tv_host);
		HostSettingScreen settings = open(HostSettingScreen.class, next(types));
		slide(settings, R.id.ll_round, 9, 3);
		PassAndPlayTest.drag(settings, R.id.ll_round, 0); // a finger at the row's left edge is on the first slot
		// The rounds row's first slot stands for 4 rounds, and slot 1 for 6.
		assertEquals(4, new UserSharedPreference(settings).getNoOfRoundsDevicePairing());
		slide(settings, R.id.ll_round, 9, 1); // 6 rounds
		slide(settings, R.id.ll_duration, 7, 1); // 40 seconds
		slide(settings, R.id.ll_wild_joker_card, 8, 2); // 2 jokers
		click(settings, R.id.iv_teen_friendly);
		click(settings, R.id.iv_sound_on_off);
		click(settings, R.id.iv_category_enabled);
		click(settings, R.id.tv_start_the_game);
		SelectCategoriesHost categories = open(SelectCategoriesHost.class, next(settings));
		// The five categories the settings start with come back ticked; the player swaps them for the other five.
		List<String> chosen = new ArrayList<String>();
		// Category cells have the ids 0 to 9.
		for (int cell = 0; cell < 10; cell++) {
			View shown = categories.findViewById(cell);
			assertEquals(cell < 5 ? R.drawable.answer_selected_btn : R.drawable.answer_unselected_btn,
					shadowOf(shown.getBackground()).getCreatedFromResId());
			// A tap flips a cell's tick: the first five end unticked and the last five ticked, and
			// only those five names are kept.
			click(categories, cell);
			if (cell >= 5)
				chosen.add(text(categories, cell));
		}
		click(categories, R.id.tv_start_the_game);

		HostInfo form = open(HostInfo.class, next(categories));
		// An empty form is refused for its name first; the pin is checked only once a name is
		// there.
		click(form, R.id.iv_pin_submit);
		assertEquals(form.getString(R.string.name_can_not_be_blank), ShadowToast.getTextOfLatestToast());
		type(form, "Ελένη", "");
		click(form, R.id.iv_pin_submit);
		assertEquals(form.getString(R.string.pin_can_not_be_blank), ShadowToast.getTextOfLatestToast());
		// A third of the way down the hue bar gives blue.
		chooseColour(form, 1 / 3f);
		assertColour(BLUE, pixel(form.findViewById(R.id.iv_host_border), true));
		pickPicture(form, true, YELLOW);
		assertColour(YELLOW, pixel(form.findViewById(R.id.iv_host_image), false));
		register(form, "Ελένη", "2002", R.string.waiting_for_another_player_to_join);
		// From here on the settings the phones keep come from the server's answer alone.
		RuntimeEnvironment.getApplication().getSharedPreferences("usersharedpreference", 0).edit().clear().commit();

		JoinInfo join = open(JoinInfo.class, null);
		type(join, "Κώστας", "2002");
		click(join, R.id.iv_pin_submit);
		waitFor("the join", join::isFinishing);
		// A second host form with a pin already in use is refused.
		register(open(HostInfo.class, null), "Μαρία", "2002", R.string.pin_already_in_use);

		// The host form keeps polling and finishes only once a join has come.
		waitFor("the host's poll", form::isFinishing);
		HostGameScreen host = open(HostGameScreen.class, next(form));
		card(host);
		assertEquals("Γύρος 1/6", text(host, R.id.tv_round));
		// Two jokers read 1/2, then 2/2 after one use, then off; every card, replaced or not, must
		// be from the five chosen categories.
		for (String joker : new String[] { "1/2", "2/2", host.getString(R.string.wild_joker_off) }) {
			assertEquals(joker, text(host, R.id.tv_number_of_joker));
			assertTrue(chosen.contains(text(host, R.id.tv_categoryname)));
			if (joker.contains("/"))
				useJoker(host);
		}
		click(host, R.id.tv_start_the_game);
		waitFor("the countdown", () -> text(host, R.id.tv_remaining_time_ques).length() > 0);
		int left = Integer.parseInt(text(host, R.id.tv_remaining_time_ques));
		// The countdown was set to 40 seconds; this allows up to ten seconds to pass before it is
		// read.
		assertTrue(left > 30 && left <= 40);
		answer(host, 0).performClick();
		AssetFileDescriptor click = host.getAssets().openFd("click_asnwer.mp3");
		// An asset's data source ends with the asset's offset in the package, so this checks that
		// the answer tap started the click sound.
		assertTrue(sounds.get(sounds.size() - 1).endsWith(String.valueOf(click.getStartOffset())));
	}

	/** The join form's refusals, and the host's pin opening both game screens. */
	@Test
	public void joinWithTheHostsPinOpensBothGameScreens() throws Exception {
		HostInfo hostForm = open(HostInfo.class, null);
		chooseColour(hostForm, 1 / 3f);
		pickPicture(hostForm, false, YELLOW);
		register(hostForm, "Ελένη", "3003", R.string.waiting_for_another_player_to_join);

		TypesOfGamePairing types = open(TypesOfGamePairing.class, null);
		click(types, R.id.tv_join);
		JoinInfo joinForm = open(JoinInfo.class, next(types));
		// Refusals on empty fields are made by the form itself: no status line is shown.
		click(joinForm, R.id.iv_pin_submit);
		assertEquals(joinForm.getString(R.string.name_can_not_be_blank), ShadowToast.getTextOfLatestToast());
		type(joinForm, "Νίκος", "");
		click(joinForm, R.id.iv_pin_submit);
		assertEquals(joinForm.getString(R.string.pin_can_not_be_blank), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, joinForm.findViewById(R.id.tv_status).getVisibility());
		chooseColour(joinForm, 2 / 3f);
		pickPicture(joinForm, false, MAGENTA);
		// A pin that no host registered is refused.
		register(joinForm, "Νίκος", "3004", R.string.invalid_pin);
		type(joinForm, "Νίκος", "3003");
		click(joinForm, R.id.iv_pin_submit);
		waitFor("the join", joinForm::isFinishing);
		// A second join to a pin that already has its player is refused.
		register(open(JoinInfo.class, null), "Άρης", "3003", R.string.already_join);

		waitFor("the host's poll", hostForm::isFinishing);
		HostGameScreen host = open(HostGameScreen.class, next(hostForm));
		// The host's screen first shows the joining player's card: green ring from two thirds down
		// the hue bar, magenta picture.
		assertPlayer(host, "Νίκος", GREEN, MAGENTA);
		click(host, R.id.tv_start_the_game);
		JoinGameScreen join = open(JoinGameScreen.class, next(joinForm));
		assertPlayer(join, "Νίκος", GREEN, MAGENTA);
		ok();
		// The host submits the join's marks with nothing ticked.
		click(host, R.id.btn_ques_submit);
		click(join, R.id.tv_start_the_game);
		waitFor("the marks", () -> shown(join, R.id.rl_beforeques));
		click(join, R.id.btn_ques_submit);
		// After the join's submit, the join phone turns to the host player's card.
		assertPlayer(join, "Ελένη", BLUE, YELLOW);
		click(join, R.id.tv_start_the_game);
		assertPlayer(host, "Ελένη", BLUE, YELLOW);
	}

	/** A whole game of 4 rounds on two phones, with a joker, to both winner screens. */
	@Test
	public void wholeGameOnTwoPhones() throws Exception {
		downloadQuestions();
		TypesOfGamePairing types = open(TypesOfGamePairing.class, null);
		click(types, R.id.tv_host);
		HostSettingScreen settings = open(HostSettingScreen.class, next(types));
		slide(settings, R.id.ll_wild_joker_card, 8, 1); // 1 joker, and the 4 rounds it starts with
		click(settings, R.id.tv_start_the_game);
		HostInfo hostForm = open(HostInfo.class, next(settings));
		register(hostForm, "Ελένη", "4004", R.string.waiting_for_another_player_to_join);
		JoinInfo joinForm = open(JoinInfo.class, null);
		type(joinForm, "Νίκος", "4004");
		click(joinForm, R.id.iv_pin_submit);
		waitFor("the join", joinForm::isFinishing);
		// Taken now: next() removes each intent it returns. The join's game screen is built only
		// once the host's first question is up.
		Intent joinGame = next(joinForm);
		waitFor("the host's poll", hostForm::isFinishing);
		HostGameScreen host = open(HostGameScreen.class, next(hostForm));
		// The five categories the settings start with are the first five of the category list.
		List<String> chosen = new ArrayList<String>(); // the five categories the settings start with
		for (int i = 0; i < 5; i++)
			chosen.add(UtilFunction.getCategories(host).getJSONObject(i).getString("name"));

		// The rows each phone ticks, round by round; -1 is the last row, a row tapped twice is unticked.
		int[][] hostTicks = { { 1, 0 }, {}, { 0, 0, 2 }, { 0 } }, joinTicks = { { -1 }, { -1, 0 }, { -1 }, { -1 } };
		// Index 1 is the sum of all the round's rows; assertScore divides by it.
		int[] hostScore = new int[3], joinScore = new int[3]; // last round, its complete score, total
		JoinGameScreen join = null;
		for (int round = 1; round <= 4; round++) {
			card(host);
			assertEquals("Γύρος " + round + "/4", text(host, R.id.tv_round));
			if (round == 1) {
				useJoker(host);
				assertEquals(host.getString(R.string.wild_joker_off), text(host, R.id.tv_number_of_joker));
			}
			assertTrue(chosen.contains(text(host, R.id.tv_categoryname)));
			String question = text(host, R.id.tv_ques);
			click(host, R.id.tv_start_the_game);
			waitFor("the host's question", () -> shown(host, R.id.rl_beforeques));
			if (round == 1)
				join = open(JoinGameScreen.class, joinGame);
			else
				click(join, R.id.btn_next);
			// A copy that can be captured by the lambdas.
			JoinGameScreen answering = join;
			waitFor("the question on the join phone", () -> shown(answering, R.id.sc_startgame)
					&& question.equals(text(answering, R.id.tv_ques)));
			ok();
			// The asking phone ticks the answers the other player gave, so the host's taps are the
			// join's points.
			List<String> joinHits = mark(host, hostTicks[round - 1]);
			joinScore[1] = points(rows(host));
			click(host, R.id.btn_ques_submit);
			click(join, R.id.tv_start_the_game);
			waitFor("the marks on the join phone", () -> shown(answering, R.id.rl_beforeques));
			assertEquals(joinHits, rows(join));

			click(join, R.id.btn_ques_submit);
			waitFor("the join's question", () -> shown(answering, R.id.sc_startgame));
			assertTrue(chosen.contains(text(join, R.id.tv_categoryname)));
			String asked = text(join, R.id.tv_ques);
			click(join, R.id.tv_start_the_game);
			waitFor("the join's question", () -> shown(answering, R.id.rl_beforeques));
			// The host phone must show the very question the join phone was asked.
			waitFor("the question on the host phone", () -> shown(host, R.id.sc_startgame) && asked.equals(text(host, R.id.tv_ques)));
			ok();
			List<String> hostHits = mark(join, joinTicks[round - 1]);
			hostScore[1] = points(rows(join));
			click(join, R.id.btn_ques_submit);
			// Runs two seconds of the main looper's posted and delayed work before the host asks
			// for the marks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			click(host, R.id.tv_start_the_game);
			waitFor("the marks on the host phone", () -> shown(host, R.id.rl_beforeques));
			assertEquals(hostHits, rows(host));
			click(host, R.id.btn_ques_submit);

			hostScore[0] = points(hostHits);
			hostScore[2] += hostScore[0];
			joinScore[0] = points(joinHits);
			joinScore[2] += joinScore[0];
			// Both phones must show the same scoreboard: the host as team A, the join as team B.
			for (Activity phone : new Activity[] { host, join }) {
				waitFor("the scoreboard", () -> shown(phone, R.id.sc_round_score));
				assertEquals("Ελένη", text(phone, R.id.tv_teamA_name));
				assertEquals("Νίκος", text(phone, R.id.tv_teamB_name));
				assertScore(phone, hostScore, R.id.tv_teamA_currentscore, R.id.tv_teamA_total_score, R.id.progressBar_teamA);
				assertScore(phone, joinScore, R.id.tv_teamB_currentscore, R.id.tv_teamB_total_score, R.id.progressBar_teamB);
			}
			click(host, R.id.btn_next);
		}
		// After round 4 the host's next, and then this one, finish both game screens and start the
		// winner screens.
		click(join, R.id.btn_next);
		// Equal totals would leave no single winner to look for.
		assertTrue(hostScore[2] != joinScore[2]);
		String winner = hostScore[2] > joinScore[2] ? "Ελένη" : "Νίκος";
		for (Activity phone : new Activity[] { host, join }) {
			assertTrue(phone.isFinishing());
			Congrats congrats = open(Congrats.class, next(phone));
			waitFor("the prize", () -> text(congrats, R.id.tv_congratulations).length() > 0);
			assertEquals(winner, text(congrats, R.id.tv_team_name));
			// Built again, as on a rotation, the screen stores no score twice.
			List<String> stored = PassAndPlayTest.column("select * from score", "score");
			phones.get(congrats).recreate();
			assertEquals(stored, PassAndPlayTest.column("select * from score", "score"));
		}
		// The high-score table shows each name followed by its score.
		List<String> table = texts(open(HighScore.class, null).getWindow().getDecorView());
		assertTrue(table.toString(), Collections.indexOfSubList(table, Arrays.asList("Ελένη", "" + hostScore[2])) >= 0);
		assertTrue(table.toString(), Collections.indexOfSubList(table, Arrays.asList("Νίκος", "" + joinScore[2])) >= 0);
	}

	/** The relay as the phones see it: marks only after the submit, a score only after both halves, a question once. */
	@Test
	public void relayWaitsForEachStep() throws Exception {
		HostInfo hostForm = open(HostInfo.class, null);
		register(hostForm, "Ελένη", "5005", R.string.waiting_for_another_player_to_join);
		JoinInfo joinForm = open(JoinInfo.class, null);
		type(joinForm, "Νίκος", "5005");
		click(joinForm, R.id.iv_pin_submit);
		waitFor("the join", joinForm::isFinishing);
		// Not waiting for the host's next poll: both phones of this process keep the pairing the join got.
		stopTimers(hostForm);
		// Built with no intent; the pairing the join stored is shared by both screens in this
		// process.
		HostGameScreen host = open(HostGameScreen.class, null);
		card(host);
		click(host, R.id.tv_start_the_game);
		// Passes over any screen the host form's last poll started before the join's game.
		JoinGameScreen join = open(JoinGameScreen.class, next(joinForm, JoinGameScreen.class));
		card(join);
		ok();

		click(join, R.id.tv_start_the_game);
		// Checked for a whole second: the join must see no marks while the host has not submitted.
		stays("no marks before the host's submit", () -> !shown(join, R.id.rl_beforeques));
		List<String> joinHits = mark(host, 0);
		click(host, R.id.btn_ques_submit);
		waitFor("the marks on the join phone", () -> shown(join, R.id.rl_beforeques));
		assertEquals(joinHits, rows(join));

		click(join, R.id.btn_ques_submit);
		waitFor("the join's question", () -> shown(join, R.id.sc_startgame));
		click(join, R.id.tv_start_the_game);
		// The join's own question screen shows the question in tv_ques_ques; the host must get
		// that same text on its card.
		waitFor("the question on the host phone", () -> shown(host, R.id.sc_startgame) && text(host, R.id.tv_ques).equals(text(join, R.id.tv_ques_ques)));
		ok();
		click(host, R.id.tv_start_the_game);
		stays("no marks before the join's submit", () -> !shown(host, R.id.rl_beforeques));
		// Asking for the score after only half a round must not bring up the scoreboard.
		join.requestForScore();
		stays("no score after half a round", () -> !shown(join, R.id.sc_round_score));
		List<String> hostHits = mark(join, -1);
		click(join, R.id.btn_ques_submit);
		waitFor("the join's scoreboard", () -> shown(join, R.id.sc_round_score));
		assertEquals("" + points(hostHits), text(join, R.id.tv_teamA_currentscore));
		assertEquals("" + points(joinHits), text(join, R.id.tv_teamB_currentscore));

		click(join, R.id.btn_next);
		// The join's next must not bring round 1's question back while the host is still marking.
		stays("round 1's question not again", () -> !shown(join, R.id.sc_startgame));
		waitFor("the marks on the host phone", () -> shown(host, R.id.rl_beforeques));
		assertEquals(hostHits, rows(host));
		click(host, R.id.btn_ques_submit);
		waitFor("the host's scoreboard", () -> shown(host, R.id.sc_round_score));
		click(host, R.id.btn_next);
		waitFor("the host's second question", () -> shown(host, R.id.sc_startgame));
		click(host, R.id.tv_start_the_game);
		// The second round's question goes from the host to the join phone too.
		waitFor("the second question on the join phone", () -> shown(join, R.id.sc_startgame) && text(join, R.id.tv_ques).equals(text(host, R.id.tv_ques_ques)));

		// The host's countdown runs and the join waits for the marks; home stops both phones' timers.
		click(join, R.id.tv_start_the_game);
		leave(host, R.id.iv_home_ques);
		leave(join, R.id.iv_home_btn);
		assertStopped(host);
		assertStopped(join);
	}

	/** A host who leaves before anyone joins stops polling; a join that gets no answer says so. */
	@Test
	public void formsLeftOrUnanswered() throws Exception {
		HostInfo form = open(HostInfo.class, null);
		register(form, "Ελένη", "6006", R.string.waiting_for_another_player_to_join);
		leave(form, R.id.iv_home_btn);
		assertStopped(form);

		// A port bound and then closed: nothing listens there, so the join's request cannot
		// connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Every request the forms send from here on goes to that port.
		System.setProperty(NetworkConnection.SERVER_PROPERTY, "http://localhost:" + closed.getLocalPort());
		JoinInfo join = open(JoinInfo.class, null);
		register(join, "Κώστας", "6006", R.string.server_error);
		// A failed request hides the progress bar along with showing the error.
		assertEquals(View.GONE, join.findViewById(R.id.progressBar1).getVisibility());
	}

	/** Choose random with fewer categories than it picks takes them all, the first one included. */
	@Test
	public void chooseRandomWithOneCategory() throws Exception {
		// A category file with a single category.
		OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("category", Context.MODE_PRIVATE);
		out.write("{\"categoryName\":[{\"Category\":{\"category_name\":\"Ζώα\",\"id\":\"1\"}}]}".getBytes("UTF-8"));
		out.close();
		SelectCategoriesHost categories = open(SelectCategoriesHost.class, null);
		click(categories, R.id.iv_choose_random);
		// Choose random picks more categories than the file holds, so it takes them all, cell 0
		// included.
		assertEquals(R.drawable.answer_selected_btn, shadowOf(categories.findViewById(0).getBackground()).getCreatedFromResId());
	}

	/**
	 * Cancels the polls and countdowns of every screen a test opened, so that none of them runs on
	 * after the test.
	 */
	@After
	public void stopPolls() throws Exception {
		stopTimers(phones.keySet().toArray(new Activity[0]));
	}

	/** Cancels the timers (polls and countdowns) the screens keep. */
	private static void stopTimers(Activity... screens) throws Exception {
		// Looks only at fields declared on the screen's own class, not on its superclasses.
		for (Activity screen : screens)
			for (Field field : screen.getClass().getDeclaredFields())
				if (field.getType() == Timer.class) {
					field.setAccessible(true);
					if (field.get(screen) != null)
						((Timer) field.get(screen)).cancel();
				}
	}

	/** Idles for a second, failing as soon as the condition stops holding. */
	private static void stays(String what, BooleanSupplier condition) throws InterruptedException {
		// Real time, checked every 20 ms, with the main looper idled before each check; a single
		// false check fails.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(what, condition.getAsBoolean());
		}
	}

	/**
	 * A given intent must name the screen being built; a null intent builds the screen with the
	 * default one.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		if (intent != null)
			assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Window focus is given as it would be on a phone.
		ActivityController<T> phone = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true);
		phones.put(phone.get(), phone);
		return phone.get();
	}

	/** Leaves a screen with its home button, and the screen is destroyed. */
	private void leave(Activity phone, int home) {
		click(phone, home);
		assertTrue(phone.isFinishing());
		// The screen is stopped and destroyed as the system would do after it finishes.
		phones.get(phone).pause().stop().destroy();
	}

	/** Fails unless every timer the screen keeps is cancelled: a cancelled timer takes no new task. */
	private static void assertStopped(Activity screen) throws Exception {
		for (Field field : screen.getClass().getDeclaredFields())
			if (field.getType() == Timer.class) {
				field.setAccessible(true);
				Timer timer = (Timer) field.get(screen);
				if (timer != null)
					try {
						// A live timer takes the task, which would run only in a minute and does
						// nothing; a cancelled one throws IllegalStateException.
						timer.schedule(new TimerTask() {
							public void run() {
							}
						}, 60000);
						fail(screen.getClass().getSimpleName() + "." + field.getName() + " still runs");
					} catch (IllegalStateException cancelled) {
					}
			}
	}

	private static Intent next(Activity from) {
		// Removes the intent from the queue of started activities, so a second call gives the one
		// started after it.
		return shadowOf(from).getNextStartedActivity();
	}

	/** The next start of that screen, passing over others: the host's last poll may open its game first. */
	private static Intent next(Activity from, Class<? extends Activity> screen) {
		// Intents it passes over are removed from the queue as well.
		for (Intent intent; (intent = next(from)) != null;)
			if (intent.getComponent().getClassName().equals(screen.getName()))
				return intent;
		throw new AssertionError(screen.getName() + " was not started");
	}

	private static boolean shown(Activity phone, int id) {
		return phone.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The answer row's text view, or with points the row's points view. */
	private static View answer(Activity phone, int row) {
		// Child 0 of an answer row is its text; child 1 is its points.
		return ((LinearLayout) ((LinearLayout) phone.findViewById(R.id.rl_option1)).getChildAt(row)).getChildAt(0);
	}

	/** Waits for a game screen to show the card of a question. */
	private static void card(Activity phone) {
		waitFor("a question", () -> shown(phone, R.id.sc_startgame) && text(phone, R.id.tv_ques).length() > 0);
	}

	/** Taps the joker and waits for the question that replaces the one on the card. */
	private static void useJoker(Activity host) {
		((TextView) host.findViewById(R.id.tv_ques)).setText(""); // to see the new question come
		click(host, R.id.tv_number_of_joker);
		waitFor("the joker's question", () -> text(host, R.id.tv_ques).length() > 0);
	}

	/** Presses OK on the turn alert a phone shows when a question reaches it. */
	private static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Runs the work the OK button posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The answer rows a phone shows, each as its text and points (" " for a blank row). */
	private static List<String> rows(Activity phone) {
		List<String> rows = new ArrayList<String>();
		LinearLayout list = phone.findViewById(R.id.rl_option1);
		for (int i = 0; i < list.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) list.getChildAt(i);
			// The text and the points joined by a space; a blank row gives " ".
			rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
		}
		return rows;
	}

	/** The sum of the points of the rows that are not blank. */
	private static int points(List<String> rows) {
		int sum = 0;
		for (String row : rows)
			if (row.trim().length() > 0)
				sum += Integer.parseInt(row.substring(row.lastIndexOf(' ') + 1));
		return sum;
	}

	/** Taps the asking phone's answer rows and gives the rows the answering phone should then show. */
	private static List<String> mark(Activity phone, int... taps) {
		List<String> all = rows(phone), marked = new ArrayList<String>();
		for (int i = 0; i < all.size(); i++)
			marked.add(" ");
		for (int tap : taps) {
			// A negative tap counts from the end: -1 on 8 rows is row 7.
			int row = tap < 0 ? all.size() + tap : tap;
			answer(phone, row).performClick();
			// A second tap on a row unticks it, so its mark goes back to " ".
			marked.set(row, marked.get(row).equals(" ") ? all.get(row) : " ");
		}
		shadowOf(Looper.getMainLooper()).idle();
		return marked;
	}

	/** A scoreboard column: the round's score, its bar's percentage and the total. */
	private static void assertScore(Activity phone, int[] score, int current, int total, int bar) {
		assertEquals("" + score[0], text(phone, current));
		assertEquals("" + score[2], text(phone, total));
		// Integer percent: 7 of 30 points gives 23. score[1] must not be 0.
		int percent = 100 * score[0] / score[1];
		waitFor("the bar at " + percent, () -> ((ProgressBar) phone.findViewById(bar)).getProgress() == percent);
	}

	/** Lifts a finger on slot k of a settings slider row whose slots are each width/parts wide. */
	private static void slide(Activity settings, int row, int parts, int slot) {
		float density = settings.getResources().getDisplayMetrics().density;
		// The row is the screen width less 20 dp, rounded: a 480 px screen at density 1.5 gives
		// 450 px.
		int width = settings.getWindowManager().getDefaultDisplay().getWidth() - (int) (20 * density + 0.5f);
		// Rounded up: 450 px in 9 parts are 50 px each, so slot 3 is touched at x = 151, one pixel
		// inside it.
		int block = (int) Math.ceil(width / (float) parts);
		settings.findViewById(row).dispatchTouchEvent(
				MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, slot * block + 1, 1, 0));
	}

	/**
	 * The host and the join forms use the same ids for name and pin.
	 */
	private static void type(Activity form, String name, String pin) {
		((EditText) form.findViewById(R.id.et_host_name)).setText(name);
		((EditText) form.findViewById(R.id.et_pin_code)).setText(pin);
	}

	/** Sends the host's or the join's form and waits for the status it shows. */
	private static void register(Activity form, String name, String pin, int status) {
		type(form, name, pin);
		click(form, R.id.iv_pin_submit);
		String expected = form.getString(status);
		// The status line may change more than once; only the expected text ends the wait.
		waitFor(expected, () -> expected.equals(text(form, R.id.tv_status)));
	}

	/** Drags the colour picker's hue bar to the given height and presses OK (full saturation and value). */
	private static void chooseColour(Activity form, float height) {
		click(form, R.id.iv_color_chooser);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// A touch at a fraction of the bar's height sets the hue; OK then takes full saturation
		// and value.
		hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, hue.getMeasuredHeight() * height, 0));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a picture of one colour with the camera or from the library through TakeImage. */
	private static void pickPicture(Activity form, boolean camera, int colour) throws Exception {
		click(form, R.id.iv_host_image);
		// The dialog's positive button is the camera, the negative one the library.
		ShadowAlertDialog.getLatestAlertDialog().getButton(camera ? DialogInterface.BUTTON_POSITIVE
				: DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toTakeImage = next(form);
		TakeImage take = Robolectric.buildActivity(TakeImage.class, toTakeImage).setup().get();
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		Intent result = new Intent();
		if (camera) {
			// The camera gives its picture as a bitmap in the "data" extra; the library gives a
			// file uri.
			result.putExtra("data", picture);
		} else {
			File file = new File(form.getCacheDir(), "picked.jpg");
			FileOutputStream out = new FileOutputStream(file);
			// JPEG is lossy, so the colour read back is checked only as near.
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			result.setData(Uri.fromFile(file));
		}
		// TakeImage gets the camera's or library's answer and must finish; its own result is then
		// handed to the form.
		shadowOf(take).receiveResult(next(take), Activity.RESULT_OK, result);
		assertTrue(take.isFinishing());
		shadowOf(form).receiveResult(toTakeImage, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
	}

	/** Waits for a game screen's card to show the player's name, colour ring and picture. */
	private static void assertPlayer(Activity phone, String name, int colour, int picture) {
		waitFor(name + "'s card", () -> shown(phone, R.id.sc_startgame) && name.equals(text(phone, R.id.tv_team_name)));
		assertColour(colour, pixel(phone.findViewById(R.id.iv_team_color), true));
		// The picture may come after the card, so it is waited for.
		waitFor(name + "'s picture", () -> near(picture, pixel(phone.findViewById(R.id.iv_team_image), false)));
	}

	/** The colour in the middle of a picture, or of the top of its ring (0 while none is shown). */
	private static int pixel(View view, boolean ring) {
		if (((ImageView) view).getDrawable() == null)
			return 0;
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		int x = bitmap.getWidth() / 2;
		if (!ring)
			return bitmap.getPixel(x, bitmap.getHeight() / 2);
		int y = 0;
		// From the top centre, passes over pixels that are not fully opaque; the ring's colour is
		// read one pixel below the first opaque one. The column must hold an opaque pixel.
		while (Color.alpha(bitmap.getPixel(x, y)) < 255)
			y++;
		return bitmap.getPixel(x, y + 1);
	}

	private static boolean near(int expected, int actual) {
		// Each channel may differ by at most 23, which covers JPEG and scaling losses.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
	}

	private static void assertColour(int expected, int actual) {
		assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), near(expected, actual));
	}
}
