/*
 * Drives pass-and-play games on GameScreen through Robolectric as players would: it seeds
 * settings, starts through TeamNameChooser, taps the joker, answer rows, submit and next, and
 * checks every screen against the question file read from app storage. shownQuestion and answers
 * tie the shown question and points to that file's JSON, so each test works out expected round
 * scores, totals and bar percentages from the points the screen itself shows. recordSounds has to
 * run before a screen plays audio, because played only searches the list it fills. Congrajulations
 * and HighScore are checked from totals written straight into preferences and the score table.
 */
package com.quanofen;

import static com.quanofen.PassAndPlayTest.background;
import static com.quanofen.PassAndPlayTest.column;
import static com.quanofen.PassAndPlayTest.settings;
import static com.quanofen.PassAndPlayTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanofen.database.DbAdapter;
import com.quanofen.sharedpreference.UserSharedPreference;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A pass-and-play game on GameScreen, leaving and continuing it, the winner and the high scores. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest extends AppTest {

	/**
	 * The only categories shownQuestion accepts on the turn card; any other shown category fails
	 * the test.
	 */
	private static final List<String> CHOSEN = Arrays.asList("Γεωγραφία", "Ιστορία", "Αθλητισμός", "Επιστήμη", "Μουσική");
	/**
	 * One row per team in the order of the names array: the name, round score, total score and
	 * progress bar ids, read as ids[0] to ids[3].
	 */
	private static final int[][] SCOREBOARD = {
			{ R.id.tv_teamA_name, R.id.tv_teamA_currentscore, R.id.tv_teamA_total_score, R.id.progressBar_teamA },
			{ R.id.tv_teamB_name, R.id.tv_teamB_currentscore, R.id.tv_teamB_total_score, R.id.progressBar_teamB },
			{ R.id.tv_teamC_name, R.id.tv_teamC_currentscore, R.id.tv_teamC_total_score, R.id.progressBar_teamC } };
	/**
	 * Data source keys gathered by recordSounds; JUnit builds a new instance for each test, so
	 * every test starts with an empty list.
	 */
	private final List<String> sounds = new ArrayList<String>();

	/**
	 * 3 teams, 4 rounds, 30 seconds, 1 joker, sound and teen-friendly on. In round 1 team 1
	 * ticks every answer, team 2 ticks two and unticks one, team 3 ticks none; later each team
	 * ticks one answer.
	 */
	@Test
	public void wholeGameOfThreeTeams() throws Exception {
		recordSounds();
		downloadQuestions();
		settings(3, 4, 30, 1, true);
		// Set after settings so that shownQuestion also checks that each question's teenfriendly
		// value is not "0".
		new UserSharedPreference(RuntimeEnvironment.getApplication()).setTeenFriendlyPassAndPlay(true);
		String[] names = { "Αετοί", "Λύκοι", "Αρκούδες" };
		GameScreen game = startGame(Robolectric.buildActivity(TeamNameChooser.class).setup().get(), names).get();
		// total keeps each team's points over all rounds; current and max start again every round,
		// max being the sum of all shown answer points and so the bar's denominator.
		int[] total = new int[3];
		for (int round = 1; round <= 4; round++) {
			int[] current = new int[3], max = new int[3];
			for (int team = 0; team < 3; team++) {
				assertEquals("Γύρος " + round + "/4", text(game, R.id.tv_round));
				assertEquals(names[team], text(game, R.id.tv_team_name));
				JSONObject question = shownQuestion(game);
				// The first team spends the single joker: the counter goes from 1/1 to off and a
				// question with another id replaces the first.
				if (round == 1 && team == 0) {
					// The joker skips the question; with the only one used, it is off.
					assertEquals("1/1", text(game, R.id.tv_number_of_joker));
					click(game, R.id.tv_number_of_joker);
					assertEquals(game.getString(R.string.wild_joker_off), text(game, R.id.tv_number_of_joker));
					JSONObject next = shownQuestion(game);
					assertNotEquals(question.getJSONObject("Quiz").getString("id"), next.getJSONObject("Quiz").getString("id"));
					question = next;
					// A second tap with no joker left only shows the no-more-joker toast and keeps
					// the same question.
					click(game, R.id.tv_number_of_joker);
					assertEquals(game.getString(R.string.no_more_joker), ShadowToast.getTextOfLatestToast());
					assertEquals(question.getJSONObject("Quiz").getString("id"), shownQuestion(game).getJSONObject("Quiz").getString("id"));
				}
				// Jokers are counted per team: the first team spent its one in round 1, while the
				// other two still show 1/1 in round 2.
				if (round == 2)
					assertEquals(team == 0 ? game.getString(R.string.wild_joker_off) : "1/1", text(game, R.id.tv_number_of_joker));

				click(game, R.id.tv_start_the_game);
				assertEquals(View.VISIBLE, game.findViewById(R.id.rl_beforeques).getVisibility());
				assertEquals(names[team], text(game, R.id.tv_team_name_ques));
				assertEquals(question.getJSONObject("Quiz").getString("question").trim(), text(game, R.id.tv_ques_ques));
				List<TextView[]> answers = answers(game, question);
				for (TextView[] answer : answers)
					max[team] += Integer.parseInt(answer[1].getText().toString());
				if (round == 1 && team == 0) {
					// With a 30 second countdown the warning sound has not started at 28 and first
					// plays when the display reads 15.
					waitFor("the countdown", () -> "28".equals(text(game, R.id.tv_remaining_time_ques)));
					assertFalse(played("timer.wav"));
					waitFor("timer.wav", () -> played("timer.wav"));
					assertEquals("15", text(game, R.id.tv_remaining_time_ques));
				}
				// Round 1: team 1 taps every row, team 2 taps rows 0, 1, 0 so only row 1 stays
				// ticked, team 3 taps nothing; later rounds each team taps the row with its own
				// index.
				List<Integer> ticks = new ArrayList<Integer>();
				if (round == 1 && team == 0)
					for (int i = 0; i < answers.size(); i++)
						ticks.add(i);
				else if (round == 1 && team == 1)
					ticks.addAll(Arrays.asList(0, 1, 0));
				else if (round > 1)
					ticks.add(team);
				Set<Integer> ticked = new HashSet<Integer>();
				for (int i : ticks) {
					sounds.clear();
					answers.get(i)[0].performClick();
					assertTrue(played("click_asnwer.mp3"));
					// remove is true for a ticked row, making on false; otherwise add returns
					// true. Taps 0, 1, 0 give on = true, true, false, so current ends as p0 + p1 -
					// p0 = p1.
					boolean on = !ticked.remove(i) && ticked.add(i);
					assertEquals(on ? R.drawable.answer_selected_btn : R.drawable.answer_unselected_btn, background(answers.get(i)[0]));
					int points = Integer.parseInt(answers.get(i)[1].getText().toString());
					current[team] += on ? points : -points;
					total[team] += on ? points : -points;
				}
				click(game, R.id.btn_ques_submit);
			}

			// After the third team's submit the round's scoreboard shows; the fourth round's title
			// reads total score instead of the round.
			assertEquals(View.VISIBLE, game.findViewById(R.id.sc_round_score).getVisibility());
			assertEquals(round < 4 ? "Γύρος " + round + "/4" : game.getString(R.string.total_score), text(game, R.id.tv_round_name));
			// With three teams the fourth team's row stays hidden.
			assertEquals(View.GONE, game.findViewById(R.id.rl_teamD).getVisibility());
			for (int team = 0; team < 3; team++) {
				int[] ids = SCOREBOARD[team];
				assertEquals(names[team], text(game, ids[0]));
				assertEquals(String.valueOf(current[team]), text(game, ids[1]));
				assertEquals(String.valueOf(total[team]), text(game, ids[2]));
				// Integer division, so 7 points of 20 gives 35; waitFor lets the bar reach that
				// value after the screen updates.
				int percent = current[team] * 100 / max[team];
				ProgressBar bar = (ProgressBar) game.findViewById(ids[3]);
				waitFor(names[team] + "'s " + percent + "% in round " + round, () -> bar.getProgress() == percent);
			}
			click(game, R.id.btn_next);
		}

		// Next after round 4 starts Congrajulations for a result rather than another turn.
		Intent end = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(Congrajulations.class.getName(), end.getComponent().getClassName());
		// Only a strictly higher total replaces the leader, so on a tie the earlier team stays the
		// expected winner.
		int winner = 0;
		for (int team = 1; team < 3; team++)
			if (total[team] > total[winner])
				winner = team;
		Congrajulations congrajulations = Robolectric.buildActivity(Congrajulations.class, end).setup().get();
		assertEquals(names[winner], text(congrajulations, R.id.tv_team_name));
	}

	/** Home on the turn and on the question screen, then continue from the main menu. */
	@Test
	public void homeAndContinueResumeTheSameTurn() throws Exception {
		downloadQuestions();
		// Two teams, 120 seconds and no jokers; the long countdown leaves room for the waits
		// below.
		settings(2, 4, 120, 0, false);
		ActivityController<GameScreen> game = startGame(Robolectric.buildActivity(TeamNameChooser.class).setup().get(), "Αετοί", "Λύκοι");
		// Kept to check that continue brings back the very question left on the turn card.
		String question = text(game.get(), R.id.tv_ques);
		game = leaveAndContinue(game, R.id.iv_home_btn);
		assertEquals(View.VISIBLE, game.get().findViewById(R.id.sc_startgame).getVisibility());
		assertEquals("Αετοί", text(game.get(), R.id.tv_team_name));
		assertEquals(question, text(game.get(), R.id.tv_ques));

		click(game.get(), R.id.tv_start_the_game);
		JSONObject asked = shownQuestion(game.get());
		List<TextView[]> answers = answers(game.get(), asked);
		answers.get(0)[0].performClick();
		answers.get(2)[0].performClick();
		// The old screen is kept so its last countdown value can still be read after it is
		// destroyed.
		GameScreen before = game.get();
		// Waiting until at least two seconds have run means a countdown restarted at 120 would
		// fail the check after resuming.
		waitFor("the countdown", () -> Integer.parseInt(text(before, R.id.tv_remaining_time_ques)) <= 118);
		game = leaveAndContinue(game, R.id.iv_home_ques);
		int left = Integer.parseInt(text(before, R.id.tv_remaining_time_ques));

		GameScreen screen = game.get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_beforeques).getVisibility());
		assertEquals("Αετοί", text(screen, R.id.tv_team_name_ques));
		assertEquals(question.trim(), text(screen, R.id.tv_ques_ques));
		List<TextView[]> resumed = answers(screen, asked);
		// ticked adds the points of rows 0 and 2, max adds every row, matching how the scoreboard
		// sets the round score and bar.
		int ticked = 0, max = 0;
		for (int i = 0; i < answers.size(); i++) {
			assertEquals(answers.get(i)[0].getText().toString(), resumed.get(i)[0].getText().toString());
			int points = Integer.parseInt(resumed.get(i)[1].getText().toString());
			boolean tick = i == 0 || i == 2;
			assertEquals(tick ? R.drawable.answer_selected_btn : R.drawable.answer_unselected_btn, background(resumed.get(i)[0]));
			ticked += tick ? points : 0;
			max += points;
		}
		// The countdown goes on from where it was left.
		waitFor("the countdown", () -> text(screen, R.id.tv_remaining_time_ques).length() > 0);
		assertTrue(Integer.parseInt(text(screen, R.id.tv_remaining_time_ques)) < left);

		// The round's scoreboard counts the resumed question once.
		click(screen, R.id.btn_ques_submit);
		click(screen, R.id.tv_start_the_game);
		click(screen, R.id.btn_ques_submit);
		assertEquals(String.valueOf(ticked), text(screen, R.id.tv_teamA_currentscore));
		// For example 15 ticked points of 60 gives a bar at 25.
		int percent = ticked * 100 / max;
		ProgressBar bar = (ProgressBar) screen.findViewById(R.id.progressBar_teamA);
		waitFor(percent + "%", () -> bar.getProgress() == percent);
	}

	/** The winner, a tie, the prize, the ten best scores kept, and HighScore showing them. */
	@Test
	public void winnerPrizeAndTopTenHighScores() throws Exception {
		recordSounds();
		Context app = RuntimeEnvironment.getApplication();
		UserSharedPreference pref = new UserSharedPreference(app);
		pref.setSoundPassAndPlay(true);
		pref.setTypeOfFunction("turn");
		// Totals of 35, 55 and 5 give Λύκοι the single highest score, so no tie toast is expected.
		pref.setTeamAName("Αετοί");
		pref.setATotalScore(35);
		pref.setTeamBName("Λύκοι");
		pref.setBTotalScore(55);
		pref.setTeamCName("Αρκούδες");
		pref.setCTotalScore(5);
		// Nine stored scores, 10 to 90, so the three new totals push the table past ten rows.
		for (int score = 10; score <= 90; score += 10) {
			ContentValues values = new ContentValues();
			values.put("name", "Ομάδα " + score);
			values.put("score", score);
			values.put("color", 0);
			DbAdapter.getInstance(app).insertQuery(values, "score");
		}

		ActivityController<Congrajulations> controller = Robolectric.buildActivity(Congrajulations.class).setup();
		Congrajulations winner = controller.get();
		assertEquals("Λύκοι", text(winner, R.id.tv_team_name));
		assertTrue(played("winnining_team.wav"));
		assertNull(ShadowToast.getTextOfLatestToast());
		waitFor("the prize", () -> text(winner, R.id.tv_congratulations).length() > 0);
		assertNotEquals(winner.getString(R.string.congrajulations), text(winner, R.id.tv_congratulations));
		// Sorted from high to low the twelve scores are 90, 80, 70, 60, 55, 50, 40, 35, 30, 20,
		// 10, 5; only the first ten stay, so 10 and Αρκούδες' 5 drop out.
		List<String> best = Arrays.asList("Ομάδα 90", "Ομάδα 80", "Ομάδα 70", "Ομάδα 60", "Λύκοι", "Ομάδα 50", "Ομάδα 40", "Αετοί", "Ομάδα 30", "Ομάδα 20");
		assertEquals(best, column("select * from score", "name"));
		// Built again, as on a rotation, the screen stores no score twice.
		controller.recreate();
		assertEquals(best, column("select * from score", "name"));
		// Leaving with back returns RESULT_OK, and the main menu no longer offers continue.
		controller.get().onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		NewGameScreen menu = Robolectric.buildActivity(NewGameScreen.class).setup().get();
		assertEquals(View.GONE, menu.findViewById(R.id.tv_continue).getVisibility());

		HighScore scores = Robolectric.buildActivity(HighScore.class).setup().get();
		List<String> rows = texts(scores.findViewById(R.id.ll));
		// Thirty texts are ten rows of rank, name and score; indexes 12 to 14 are the fifth row,
		// Λύκοι with 55.
		assertEquals(30, rows.size());
		assertEquals(Arrays.asList("1", "Ομάδα 90", "90", "5", "Λύκοι", "55"), Arrays.asList(rows.get(0), rows.get(1), rows.get(2), rows.get(12), rows.get(13), rows.get(14)));
		for (int badge : new int[] { R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.team3_image })
			assertEquals(View.VISIBLE, scores.findViewById(badge).getVisibility());

		// Αετοί's total now equals Λύκοι's 55, so a new Congrajulations shows the tie toast.
		pref.setATotalScore(55);
		Robolectric.buildActivity(Congrajulations.class).setup();
		assertEquals(app.getString(R.string.game_tie), ShadowToast.getTextOfLatestToast());

		// With the table empty, HighScore hides both the score layout and the bottom bar.
		DbAdapter.getInstance(app).delete("score");
		HighScore none = Robolectric.buildActivity(HighScore.class).setup().get();
		assertEquals(View.GONE, none.findViewById(R.id.rl_score_layout).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.ll_bottom).getVisibility());
	}

	/** Leaves the game with a home button, then opens it again with the main menu's continue. */
	private static ActivityController<GameScreen> leaveAndContinue(ActivityController<GameScreen> game, int home) {
		// The controller is destroyed after finish so the game can only come back through the
		// menu's continue, rebuilt from the intent that continue starts.
		click(game.get(), home);
		assertTrue(game.get().isFinishing());
		game.pause().stop().destroy();
		NewGameScreen menu = Robolectric.buildActivity(NewGameScreen.class).setup().get();
		click(menu, R.id.tv_continue);
		return Robolectric.buildActivity(GameScreen.class, shadowOf(menu).getNextStartedActivity()).setup();
	}

	/** The question on the turn screen, found in the downloaded file under the shown category. */
	private static JSONObject shownQuestion(GameScreen game) throws Exception {
		// The category must be one of CHOSEN before its questions are looked up under the key
		// category + "_eng".
		String category = text(game, R.id.tv_categoryname);
		assertTrue(category, CHOSEN.contains(category));
		BufferedReader in = new BufferedReader(new InputStreamReader(game.openFileInput("category"), "UTF-8"));
		StringBuilder file = new StringBuilder();
		for (String line; (line = in.readLine()) != null;)
			file.append(line);
		in.close();
		JSONArray questions = new JSONObject(file.toString()).getJSONObject("dataArray").getJSONArray(category + "_eng");
		for (int i = 0; i < questions.length(); i++) {
			JSONObject quiz = questions.getJSONObject(i).getJSONObject("Quiz");
			// Questions are matched by trimmed text, since the card and the question screen show
			// the text trimmed.
			if (quiz.getString("question").trim().equals(text(game, R.id.tv_ques).trim())) {
				int difficulty = quiz.getInt("difficulties");
				int[] labels = { R.string.hard, R.string.easy, R.string.medium };
				// labels maps difficulty 1 to easy and 2 to medium; 0 and any value of 3 or more
				// show hard, so 5 gives hard.
				assertEquals(game.getString(labels[difficulty < 3 ? difficulty : 0]), text(game, R.id.tv_difficulty_level));
				if (new UserSharedPreference(game).getTeenFriendlyPassAndPlay())
					assertNotEquals("0", quiz.getString("teenfriendly"));
				// Returns the whole entry holding both Quiz and QuizAnswer, which answers needs.
				return questions.getJSONObject(i);
			}
		}
		throw new AssertionError("not in the file: " + text(game, R.id.tv_ques));
	}

	/** The answer rows of the question screen (answer, points), checked against the file. */
	private static List<TextView[]> answers(GameScreen game, JSONObject question) throws Exception {
		ViewGroup rows = (ViewGroup) game.findViewById(R.id.rl_option1);
		JSONArray all = question.getJSONArray("QuizAnswer");
		// At most ten answer rows are shown: a question with 12 answers shows 10.
		assertEquals(Math.min(10, all.length()), rows.getChildCount());
		List<TextView[]> answers = new ArrayList<TextView[]>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			TextView[] answer = { (TextView) row.getChildAt(0), (TextView) row.getChildAt(1) };
			// points stays null when no answer in the file has the shown text, failing the check;
			// if texts repeat, the last match's points are used.
			String points = null;
			for (int j = 0; j < all.length(); j++)
				if (all.getJSONObject(j).getString("answer_option").equals(answer[0].getText().toString()))
					points = all.getJSONObject(j).getString("answer_point");
			assertEquals(points, answer[1].getText().toString());
			answers.add(answer);
		}
		return answers;
	}

	/** Keeps the data source of every sound set on a MediaPlayer. */
	private void recordSounds() {
		// Reads DataSource's private key field for every source set on a MediaPlayer and reports
		// 1000 ms of media with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				Field key = DataSource.class.getDeclaredField("dataSource");
				key.setAccessible(true);
				sounds.add((String) key.get(source));
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	/** An asset's data source key ends with its offset in the package. */
	private boolean played(String asset) {
		// The recorded key ends with the asset's offset in the package, so an asset counts as
		// played when any recorded key ends with that number.
		try (AssetFileDescriptor file = RuntimeEnvironment.getApplication().getAssets().openFd(asset)) {
			long offset = file.getStartOffset();
			for (String sound : new ArrayList<String>(sounds))
				if (sound.endsWith(String.valueOf(offset)))
					return true;
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
