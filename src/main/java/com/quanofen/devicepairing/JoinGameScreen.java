/*
 * Runs a two-device quiz round by round, switching between a join phase and a host phase. In the
 * join phase it waits for a question, then shows only the correct answers. In the host phase it
 * fetches a fresh question, sends it with its answer ids, and lets the player toggle answers under
 * a countdown before submitting them. The string field called holds the phase: onCreate starts in
 * "join", the submit button flips it to "host" and back again, and most handlers branch on it.
 * Requests are built by small helpers that each post one named method with the pair's ids; polls
 * run on the timer field every 10 seconds until a reply handler cancels them, while timer1 drives
 * the one-second countdown. After a host submit the scores are fetched and animated, and the next
 * button either restarts the question poll or, after the last round, opens Congrats with both
 * totals.
 */
package com.quanofen.devicepairing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanofen.R;
import com.quanofen.bean.AnswerBean;
import com.quanofen.bean.QuesAnsBean;
import com.quanofen.bean.RequestBean;
import com.quanofen.bean.ScoreBean;
import com.quanofen.loader.ImageLoader;
import com.quanofen.network.NetworkCall;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.util.ReferenceWrapper;
import com.quanofen.util.UtilFunction;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick serves the fixed buttons, the turn dialog's OK
 * button and the answer rows built at runtime by designQuesScreen.
 */
public class JoinGameScreen extends Activity implements View.OnClickListener {
	// / <summary>
	// / Current round of the game, starting at 1 and increased on each next
	// round.
	// / </summary>
	private int mNoOfRounds = 1;

	// / <summary>
	// / define member variable for progress of progressbar.
	// / </summary>
	private int progressA = 0, progressB = 0, totalProgressA = 0,
			totalProgressB = 0;

	// / <summary>
	// / define member for joker card text view to click it.
	// / </summary>
	private TextView mTvJokerCard;

	// / <summary>
	// / define member for being page caller.
	// / </summary>
	private String called;

	/**
	 * Latest answer reply, set only by getResponseOfJoinAnswer; its correctAnswersId list decides
	 * which rows join-mode designQuesScreen fills and highlights, so that reply must arrive before
	 * the join question screen is built.
	 */
	private AnswerBean ansBean;

	/**
	 * Seconds of the current countdown already elapsed; sendQuestionResponse resets it to 0 and
	 * each timer1 tick adds one on the UI thread.
	 */
	private int mDurationOfEachRoundSpend;

	/**
	 * Round length read once in onCreate; the countdown label shows it minus the elapsed count, so
	 * 60 runs 60, 59, ... down to 0.
	 */
	private int mTotalDurationOfEachRound;

	/**
	 * Round count read once in onCreate; btn_next compares the incremented mNoOfRounds against it
	 * to choose between the next question poll and the Congrats screen.
	 */
	private int mTotalNoOfRounds;

	/**
	 * dialog is the non-cancelable waiting dialog built once in onCreate and shown again before
	 * each server wait. turnAlertDialog is rebuilt for every join-phase question and closed by its
	 * btn_ok.
	 */
	private Dialog dialog, turnAlertDialog;

	/**
	 * Three stacked layers of the team card: a ring in the team color, a white round background
	 * and the team picture, all filled by setNameAndImage.
	 */
	private ImageView mIvTeamImage, mIvTeamBackground, mIvTeamColor;

	/**
	 * mTvRemainingTimeQues carries the countdown; the others label the start-game card and are
	 * looked up once in onCreate.
	 */
	private TextView mTvRound, mTvTeamName, mTvQuesTurn, mTvRemainingTimeQues,
			mTvCategoryName, mTvDifficulty;

	/**
	 * timer holds whichever 10-second poll is current (receiveJoinQuestion or showJoinAnswer) and
	 * is replaced by each new poll. timer1 runs the one-second round countdown.
	 */
	private Timer timer, timer1;

	/**
	 * Current question: the ques text plus the lists id, ans and points, read together at the same
	 * index i by designQuesScreen and the start button.
	 */
	private QuesAnsBean quesAndAnsBean;

	/**
	 * Source of both teams' ids, names, colors and pictures and of the game settings; the ids from
	 * it go into every request.
	 */
	private UserSharedPreference mPreference;

	/**
	 * Audio helper kept as a field so stopAudio in onPause, onBackPressed and the host submit can
	 * halt the countdown sound it plays.
	 */
	private ReferenceWrapper wrapper;

	/**
	 * Latest score reply; btn_next reads its totals when the last round ends, so a score reply
	 * must have arrived before that click.
	 */
	private ScoreBean scoreBean;

	/**
	 * Answer ids the player has toggled on in host mode, in click order; created fresh by
	 * designQuesScreen and joined with commas on submit.
	 */
	private ArrayList<String> idAnswers;

	/**
	 * These sizes are in dp, set by initDeviceDimension from the screen-size bucket and turned
	 * into pixels by convertToPixel at each use.
	 */
	private int imageSize;
	private int imageStrokeSize;
	private int scoreImageSize;
	private int scoreScoreBackground;
	private int scoreStrokeSize;
	private int ansTextSize;
	/**
	 * Keeps timer.wav to one play per countdown; cleared when sendQuestionResponse starts a new
	 * one.
	 */
	private boolean soundPlayed;
	/**
	 * Left margin in raw pixels for each points cell; it is negative, so the cell is pulled left
	 * over the end of its answer cell, and unlike the dp sizes it is not converted.
	 */
	private int leftmarging;

	/**
	 * check device type and set the value related to it.
	 */
	public final void initDeviceDimension() {

		// Only the size bits of screenLayout pick the bucket. Small and normal share one set of
		// values, large gets the middle set, and anything else, including xlarge or an undefined
		// size, falls to the largest set.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			imageSize = 200;
			scoreImageSize = 72;
			scoreScoreBackground = 50;
			imageStrokeSize = 6;
			scoreStrokeSize = 4;
			ansTextSize = 18;
			leftmarging = -5;

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			imageSize = 200;
			scoreImageSize = 72;
			scoreScoreBackground = 50;
			imageStrokeSize = 6;
			scoreStrokeSize = 4;
			ansTextSize = 18;
			leftmarging = -5;

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			imageSize = 350;
			scoreImageSize = 108;
			scoreScoreBackground = 80;
			imageStrokeSize = 8;
			scoreStrokeSize = 6;
			ansTextSize = 22;
			leftmarging = -10;

		} else {
			imageSize = 450;
			scoreImageSize = 168;
			scoreScoreBackground = 120;
			imageStrokeSize = 8;
			scoreStrokeSize = 6;
			ansTextSize = 28;
			leftmarging = -15;

		}
	}

	/**
	 * Set the screen content using gamescreen.xml it also set the typeface of
	 * particular text file and to the activity and initilize viwed and create
	 * dailogs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamescreen);
		// Must run before any convertToPixel use of the dp fields, which starts when the first
		// question arrives.
		initDeviceDimension();
		// Every game opens in the join phase; the submit button later toggles this flag between
		// "join" and "host".
		called = "join";
		wrapper = new ReferenceWrapper(getApplicationContext());
		mPreference = new UserSharedPreference(getApplicationContext());
		// Both round settings are read once here, though getQuestion reads the round count from
		// preferences again for its label.
		mTotalNoOfRounds = mPreference.getNoOfRoundsDevicePairing();
		mTotalDurationOfEachRound = mPreference
				.getDurationOfEachRoundsDevicePairing();

		mTvRound = (TextView) findViewById(R.id.tv_round);
		mTvTeamName = (TextView) findViewById(R.id.tv_team_name);
		mIvTeamImage = (ImageView) findViewById(R.id.iv_team_image);
		mIvTeamColor = (ImageView) findViewById(R.id.iv_team_color);
		mIvTeamBackground = (ImageView) findViewById(R.id.iv_team_background);
		mTvQuesTurn = (TextView) findViewById(R.id.tv_ques);
		mTvCategoryName = (TextView) findViewById(R.id.tv_categoryname);
		mTvDifficulty = (TextView) findViewById(R.id.tv_difficulty_level);
		mTvJokerCard = (TextView) findViewById(R.id.tv_number_of_joker);
		// Lets a long question scroll inside its fixed-size view instead of being cut off.
		mTvQuesTurn.setMovementMethod(new ScrollingMovementMethod());
		mTvRemainingTimeQues = (TextView) findViewById(R.id.tv_remaining_time_ques);
		UtilFunction.TypeFace(mTvRemainingTimeQues, getAssets(),
				getApplicationContext());
		UtilFunction.TypeFace(mTvRound, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvQuesTurn, getAssets(), getApplicationContext());
		UtilFunction
				.TypeFace(mTvTeamName, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(
				((TextView) findViewById(R.id.tv_start_the_game)), getAssets(),
				getApplicationContext());

		UtilFunction.TypeFace(mTvJokerCard, getAssets(),
				getApplicationContext());

		UtilFunction
				.TypeFace(mTvDifficulty, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(
				((TextView) findViewById(R.id.tv_difficulty_text)), getAssets(),
				getApplicationContext());
		UtilFunction.TypeFace(mTvCategoryName, getAssets(),
				getApplicationContext());
		UtilFunction.TypeFace(
				((TextView) findViewById(R.id.tv_category_text)), getAssets(),
				getApplicationContext());

		// The waiting dialog covers the screen until a question arrives and getQuestion dismisses
		// it; setCancelable(false) stops back from closing it.
		dialog = new Dialog(JoinGameScreen.this, R.style.ThemeDialogCustom);
		dialog.setContentView(R.layout.dialogalert);
		dialog.setCancelable(false);
		dialog.show();
		// Starts the receiveJoinQuestion poll before the click listeners below are set.
		callQuestionService(mPreference.getHostID(), mPreference.getJoinID());
		findViewById(R.id.tv_start_the_game).setOnClickListener(this);
		findViewById(R.id.btn_ques_submit).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.iv_home_btn).setOnClickListener(this);
		findViewById(R.id.iv_home_ques).setOnClickListener(this);
		mTvJokerCard.setOnClickListener(this);

		// The joker stays off during the join phase; a count is only shown once the phase becomes
		// host.
		mTvJokerCard.setText(getString(R.string.wild_joker_off));

	}

	/**
	 * This method is called when ever the question to be fetched.
	 * 
	 * @param hostId
	 * @param joinId
	 */
	public void callQuestionService(final String hostId, final String joinId) {

		// Replaces the shared timer field with a poll that requests the join question at once and
		// then every 10000 ms; getQuestion cancels it when a question with text arrives. Each tick
		// goes through runOnUiThread, so the request is built and started on the UI thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				runOnUiThread(new Runnable() {
					public void run() {
						requestForJoinQuestion(hostId, joinId);
					}
				});

			}
		}, 0, 10000);

	}

	/**
	 * This method is called when ever the js respoce the Question from the web
	 * server.
	 * 
	 * @param QuesAnsBean
	 */
	public void getQuestion(QuesAnsBean object) {

		// A null bean, or one without question text, is ignored, leaving the poll running so the
		// next tick asks again.
		quesAndAnsBean = object;

		if (quesAndAnsBean != null) {
			if (quesAndAnsBean.ques != null) {

				mTvRound.setText(getString(R.string.rounds) + " "
						+ mNoOfRounds + "/"
						+ mPreference.getNoOfRoundsDevicePairing());
				findViewById(R.id.sc_startgame).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_beforeques).setVisibility(View.GONE);
				findViewById(R.id.sc_round_score).setVisibility(View.GONE);

				// Stops the poll so no further receiveJoinQuestion requests are sent for this
				// question.
				timer.cancel();
				timer.purge();
				if (quesAndAnsBean.ques != null)

				mTvQuesTurn.setText(object.ques.trim());

				// Difficulty 0 leaves the label untouched; 1 shows easy in green, 2 medium in
				// orange, and any other non-zero value, such as 3 or -1, hard in red.
				if (quesAndAnsBean.difficulty != 0) {

					if (quesAndAnsBean.difficulty == 1) {
						// Easy mode
						mTvDifficulty.setText(getResources().getString(
								R.string.easy));

						mTvDifficulty
								.setBackgroundResource(R.drawable.difficulty_easymode_green_bg);
					} else if (quesAndAnsBean.difficulty == 2) {

						mTvDifficulty.setText(getResources().getString(
								R.string.medium));

						mTvDifficulty
								.setBackgroundResource(R.drawable.difficulty_mediummode_orange_bg);

					} else {

						mTvDifficulty.setText(getResources().getString(
								R.string.hard));

						mTvDifficulty
								.setBackgroundResource(R.drawable.difficulty_hardmode_red_bg);

					}
				}

				if (quesAndAnsBean.categoryName != null) {
					mTvCategoryName.setText(quesAndAnsBean.categoryName);
				}

				// The card shows the host or join team according to the current phase.
				setNameAndImage();

				if (dialog != null) {
					if (dialog.isShowing())
						dialog.dismiss();
				}
				// Only the join phase raises the turn alert; its OK button reaches the btn_ok case
				// of onClick.
				if (called.equalsIgnoreCase("join")) {
					turnAlertDialog = new Dialog(JoinGameScreen.this,
							R.style.ThemeDialogCustom);
					turnAlertDialog.setContentView(R.layout.turnalertdialog);
					turnAlertDialog.setCancelable(false);
					turnAlertDialog.show();
					turnAlertDialog.findViewById(R.id.btn_ok)
							.setOnClickListener(this);
				}

			}
		}

	}

	/**
	 * This method used to set the team name and team image on card
	 */
	public void setNameAndImage() {

		// Both branches build the same three-layer card from the launcher icon and differ only in
		// which team's color, picture and name they read. Color.parseColor throws on a malformed
		// stored color; the catch prints the trace and the card stays partly drawn.
		try {
			if (called.equalsIgnoreCase("host")) {

				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);

				mIvTeamColor.setImageBitmap(UtilFunction
						.getCroppedBitmapBorder(bmp,
								convertToPixel(imageSize),
								convertToPixel(imageStrokeSize), Color
										.parseColor(mPreference.getHostColor()),
								this));

				mIvTeamBackground.setImageBitmap(UtilFunction
						.getCroppedBitmapBackground(bmp,
								convertToPixel(imageSize), Color.WHITE,
								convertToPixel(imageStrokeSize), this));
				// With no stored picture the launcher icon is cropped in its place; otherwise
				// ImageLoader loads the picture into the same view at the same size and stroke.
				if (mPreference.getHostpic() == null) {

					mIvTeamImage.setImageBitmap(UtilFunction
							.getCroppedBitmap(bmp, convertToPixel(imageSize),
									convertToPixel(imageStrokeSize), this));
				} else {
					ImageLoader.getInstance(JoinGameScreen.this).DisplayImage(
							mPreference.getHostpic(), mIvTeamImage,
							convertToPixel(imageSize),
							convertToPixel(imageStrokeSize),
							R.drawable.ic_launcher);
				}
				mTvTeamName.setText(mPreference.getHostName());
			} else if (called.equalsIgnoreCase("join")) {

				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);

				mIvTeamColor.setImageBitmap(UtilFunction
						.getCroppedBitmapBorder(bmp,
								convertToPixel(imageSize),
								convertToPixel(imageStrokeSize), Color
										.parseColor(mPreference.getJoinColor()),
								this));

				mIvTeamBackground.setImageBitmap(UtilFunction
						.getCroppedBitmapBackground(bmp,
								convertToPixel(imageSize), Color.WHITE,
								convertToPixel(imageStrokeSize), this));

				if (mPreference.getJoinpic() == null) {

					mIvTeamImage.setImageBitmap(UtilFunction
							.getCroppedBitmap(bmp, convertToPixel(imageSize),
									convertToPixel(imageStrokeSize), this));
				} else {
					ImageLoader.getInstance(JoinGameScreen.this).DisplayImage(
							mPreference.getJoinpic(), mIvTeamImage,
							convertToPixel(imageSize),
							convertToPixel(imageStrokeSize),
							R.drawable.ic_launcher);
				}
				mTvTeamName.setText(mPreference.getJoinName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * CONVERT dp TO pixel
	 * 
	 * @param inputDP
	 * @return
	 */
	public final int convertToPixel(int inputDP) {
		// Scales by display density and adds 0.5 before the int cast, so positive values round to
		// nearest: 200 dp at density 1.5 gives 300.5, cast to 300, and at density 2.625 gives
		// 525.5, cast to 525.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (inputDP * scale + 0.5f);
	}

	/**
	 * This is on click call back method implemented by view.on click listener.
	 * Where we find the click view and take out desire action. Here we handel
	 * for joker, startgame, home, ques submit, next, Ok and answer.
	 */
	@Override
	public void onClick(View v) {

		// Fixed buttons are matched by resource id; any other view falls to default, which treats
		// it as an answer cell built by host-mode designQuesScreen.
		switch (v.getId()) {
		case R.id.tv_number_of_joker:
			// The joker works only in the host phase and only while used is below allowed. It
			// requests a replacement question with the teen flag, bumps the used count, then
			// labels the next joker: with 3 allowed and 0 used, used becomes 1 and the label reads
			// 2/3; with 1 allowed, used becomes 1 and the label turns off.
			if (called.equalsIgnoreCase("host")) {
				if (mPreference.getWildJokerDevicePairing()
						> mPreference.getWildJokerUsedDevicePairing()) {

					if (mPreference.getTeenFriendlyDevicePairing()) {
						requestForJoinQuestion(mPreference.getHostID(),
								mPreference.getJoinID(), 1,
								mPreference.getUserLanguage());
					} else {
						requestForJoinQuestion(mPreference.getHostID(),
								mPreference.getJoinID(), 0,
								mPreference.getUserLanguage());
					}
					mPreference.setWildJokerUsedDevicePairing(mPreference
							.getWildJokerUsedDevicePairing() + 1);
					if (mPreference.getWildJokerDevicePairing() > mPreference
							.getWildJokerUsedDevicePairing()) {
						mTvJokerCard.setText(mPreference
								.getWildJokerUsedDevicePairing() + 1
								+ "/"
								+ mPreference.getWildJokerDevicePairing());
					} else {
						mTvJokerCard.setText(getString(R.string.wild_joker_off));
					}
				}
			}

			break;
		/*
		 * this will call when start game button press.
		 * 
		 * if call function is join than the join answer will be requested from
		 * the server. if call function is host than the answer ids of the
		 * hosted question will be sent.
		 */
		case R.id.tv_start_the_game:
			// In the join phase this starts the showJoinAnswer poll. In the host phase it shows
			// the waiting dialog again and sends the current question id with all of its answer
			// ids; nothing is sent while no question has arrived.
			if (called.equalsIgnoreCase("join")) {
				requestForJoinAnswer();
			} else if (called.equalsIgnoreCase("host")) {
				if (dialog != null) {
					dialog.show();
				}
				if (called.equalsIgnoreCase("host")) {
					if (quesAndAnsBean != null) {
						String ansId = "";
						// The first id goes in bare and later ones after a comma, so ids 4, 9 and
						// 12 become "4,9,12", and an empty list sends an empty string.
						for (int i = 0; i < quesAndAnsBean.id.size(); i++) {
							if (i == 0) {
								ansId = ansId + quesAndAnsBean.id.get(i);
							} else {
								ansId = ansId + "," + quesAndAnsBean.id.get(i);
							}
						}
						responseForJoinQuestion(mPreference.getJoinID(),
								mPreference.getHostID(), quesAndAnsBean.quesId,
								ansId);
					}
				}
			}

			break;
		/*
		 * This is the home button on which click the acitivity get closed and
		 * result will be returned to its pacent.
		 */
		case R.id.iv_home_btn:
			// Both home buttons close the screen with RESULT_OK; onDestroy
			// stops the running timers.
			setResult(RESULT_OK);
			finish();
			break;
		/**
		 * submit button using for only join data to click him to submit the
		 * answer and after that designed the score page. And it also use for
		 * submitting answer for host game.
		 */
		case R.id.btn_ques_submit:
			// Any running countdown stops first, whichever phase is active.
			if (timer1 != null) {
				timer1.cancel();
				timer1.purge();
			}
			if (dialog != null) {
				dialog.show();
			}
			// Join phase: a host question is requested with teen flag 1 or 0, and the phase flips
			// to host before any reply, so getQuestion handles that question without a turn alert.
			// The joker label then shows used+1 over allowed, or off once all are spent.
			if (called.equalsIgnoreCase("join")) {
				if (mPreference.getTeenFriendlyDevicePairing()) {
					requestForJoinQuestion(mPreference.getHostID(),
							mPreference.getJoinID(), 1,
							mPreference.getUserLanguage());
				} else {
					requestForJoinQuestion(mPreference.getHostID(),
							mPreference.getJoinID(), 0,
							mPreference.getUserLanguage());
				}
				called = "host";
				if (mPreference.getWildJokerUsedDevicePairing() < mPreference
						.getWildJokerDevicePairing()) {
					mTvJokerCard.setText(mPreference
							.getWildJokerUsedDevicePairing() + 1
							+ "/"
							+ mPreference.getWildJokerDevicePairing());
				} else {
					mTvJokerCard.setText(getString(R.string.wild_joker_off));
				}
			} else if (called.equalsIgnoreCase("host")) {
				// Host phase: idAnswers must already exist, which only host-mode designQuesScreen
				// ensures. The selection is sent comma-joined, for example "3,8", the waiting
				// dialog is shown, the score request follows 2000 ms later, and the phase goes
				// back to join with the joker off.
				if (wrapper != null)
					wrapper.stopAudio();
				String ansId = "";
				for (int i = 0; i < idAnswers.size(); i++) {
					if (i == 0) {
						ansId = ansId + idAnswers.get(i);
					} else {
						ansId = ansId + "," + idAnswers.get(i);
					}
				}
				submitJoinAnswer(mPreference.getJoinID(),
						mPreference.getHostID(), ansId);

				if (dialog != null && !dialog.isShowing())
					dialog.show();

				// The Handler is created on the UI thread, so the delayed requestForScore runs
				// there too.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						requestForScore();
					}
				}, 2000);
				called = "join";
				mTvJokerCard.setText(getString(R.string.wild_joker_off));
			}
			break;
		/**
		 * on home button click the activity get finished and will return the
		 * result to patent activity.
		 */
		case R.id.iv_home_ques:
			// Same as iv_home_btn: returns RESULT_OK and closes.
			setResult(RESULT_OK);
			finish();
			break;
		/**
		 * this is using to call for next button.
		 */
		case R.id.btn_next:
			// The counter rises before the check, so with 3 rounds the click after round 3 makes
			// it 4, opens Congrats with both totals from scoreBean and finishes this screen.
			// Otherwise the receiveJoinQuestion poll restarts, which after a host submit runs in
			// the join phase.
			if (dialog != null) {
				dialog.show();
			}
			mNoOfRounds++;
			if (mNoOfRounds > mTotalNoOfRounds) {
				Intent intent = new Intent(JoinGameScreen.this, Congrats.class);
				intent.putExtra("HostScore", scoreBean.hostTotalScore);
				intent.putExtra("JoinScore", scoreBean.joinTotalScore);
				startActivityForResult(intent, 1);
				finish();
			} else {
				callQuestionService(mPreference.getHostID(),
						mPreference.getJoinID());
			}
			break;

		// Closes the turn alert that getQuestion raised for a join-phase question.
		case R.id.btn_ok:
			if (turnAlertDialog != null) {

				if (turnAlertDialog.isShowing())
					turnAlertDialog.dismiss();
			}

			break;

		/**
		 * on click of answer text the background of view get change and its
		 * associated check box get selected.
		 */
		default:
			// This local wrapper is not the field, so the click sound it plays is not stopped by
			// stopAudio in onPause or on back.
			ReferenceWrapper wrap = new ReferenceWrapper(
					getApplicationContext());
			// The click sound plays only when sound is enabled in preferences.
			if (mPreference.getSoundDevicrPairing()) {
				wrap.playaudio("click_asnwer.mp3");
			}
			// The view is a host-mode answer cell: its tag holds the answer id, and its points
			// cell has the cell's id plus 10.
			TextView tv = (TextView) v;
			String idAns = (String) tv.getTag();
			boolean add = true;

			// Toggle: an id already selected, compared ignoring case, is removed and both cells go
			// back to unselected; otherwise it is added and both cells turn selected. The list
			// therefore never holds the same id twice.
			for (int l = 0; l < idAnswers.size(); l++) {
				if (idAnswers.get(l).equalsIgnoreCase(idAns)) {
					tv.setBackgroundResource(R.drawable.answer_unselected_btn);
					findViewById(tv.getId() + 10).setBackgroundResource(
							R.drawable.untick_icon);
					idAnswers.remove(l);
					add = false;
					break;
				}

			}
			if (add) {
				idAnswers.add(idAns);
				tv.setBackgroundResource(R.drawable.answer_selected_btn);
				findViewById(tv.getId() + 10).setBackgroundResource(
						R.drawable.answer_selected_btn);

			}

			break;
		}

	}

	/**
	 * This method used for designed score
	 * 
	 * @param ScoreBean
	 */
	public void showRoundScore(ScoreBean object) {

		// / <summary>
		// / Update the ScoreBean which having score value of both host join.
		// / </summary>
		scoreBean = object;
		// Only a SUCCESS status draws the scores. Any other non-null status requests the score
		// again at once, and a null bean or null status does nothing, leaving the waiting dialog
		// up.
		if (scoreBean != null) {

			if (scoreBean.status != null) {
				if (scoreBean.status.equalsIgnoreCase("SUCCESS")) {
					if (dialog != null) {
						if (dialog.isShowing())
							dialog.dismiss();
					}

					// Shows the score panel and hides the question and start panels; slots C and D
					// are hidden because only host and join are filled in.
					findViewById(R.id.sc_round_score).setVisibility(
							View.VISIBLE);
					findViewById(R.id.sc_startgame).setVisibility(View.GONE);

					findViewById(R.id.rl_beforeques).setVisibility(View.GONE);
					findViewById(R.id.rl_teamC).setVisibility(View.GONE);
					findViewById(R.id.rl_teamD).setVisibility(View.GONE);

					// One launcher bitmap seeds every cropped shape; the score ring and both
					// backgrounds are built once and shared by the two teams' views.
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_launcher);
					Bitmap scoreBorder = UtilFunction.getCroppedBitmapBorder(
							bmp, convertToPixel(scoreScoreBackground),
							convertToPixel(scoreStrokeSize), getResources()
									.getColor(R.color.progress_bar_color_code),
							this);
					Bitmap scoreBackground = UtilFunction
							.getCroppedBitmapBackground(bmp,
									convertToPixel(scoreScoreBackground), Color.WHITE,
									convertToPixel(scoreStrokeSize), this);

					Bitmap imageBackground = UtilFunction
							.getCroppedBitmapBackground(bmp,
									convertToPixel(scoreImageSize), Color.WHITE,
									convertToPixel(scoreStrokeSize), this);

					// Team A shows the host: picture, ring in the host color, name, last round
					// score and total.
					if (mPreference.getHostpic() != null) {
						ImageLoader.getInstance(JoinGameScreen.this)
								.DisplayImage(mPreference.getHostpic(),
										((ImageView) findViewById(R.id.iv_teamA_image)),
										convertToPixel(scoreImageSize),
										convertToPixel(scoreStrokeSize),
										R.drawable.ic_launcher);
					} else {
						((ImageView) findViewById(R.id.iv_teamA_image))
								.setImageBitmap(UtilFunction.getCroppedBitmap(
										bmp, convertToPixel(scoreImageSize),
										convertToPixel(scoreStrokeSize), this));
					}

					((ImageView) findViewById(R.id.iv_teamA_image_background))
							.setImageBitmap(imageBackground);
					((ImageView) findViewById(R.id.iv_teamA_image_border))
							.setImageBitmap(UtilFunction
									.getCroppedBitmapBorder(bmp,
											convertToPixel(scoreImageSize),
											convertToPixel(scoreStrokeSize),
											Color.parseColor(mPreference
													.getHostColor()), this));
					((ImageView) findViewById(R.id.iv_teamA_score_background))
							.setImageBitmap(scoreBackground);
					((ImageView) findViewById(R.id.iv_teamA_score_border))
							.setImageBitmap(scoreBorder);
					((TextView) findViewById(R.id.tv_teamA_name))
							.setText(mPreference.getHostName());
					((TextView) findViewById(R.id.tv_teamA_currentscore))
							.setText(scoreBean.hostLastRoundScore);
					((TextView) findViewById(R.id.tv_teamA_total_score))
							.setText(scoreBean.hostTotalScore);

					UtilFunction
							.TypeFace(
									((TextView) findViewById(R.id.tv_teamA_name)),
									getAssets(), getApplicationContext());
					UtilFunction.TypeFace(
							((TextView) findViewById(R.id.tv_teamA_currentscore)),
							getAssets(), getApplicationContext());
					UtilFunction.TypeFace(
							((TextView) findViewById(R.id.tv_teamA_total_score)),
							getAssets(), getApplicationContext());

					((TextView) findViewById(R.id.tv_teamA_currentscore)).setBackgroundColor(Color
							.parseColor(mPreference.getHostColor()));

					// Team B mirrors team A with the join team's picture, color, name and scores.
					if (mPreference.getJoinpic() != null) {
						ImageLoader.getInstance(JoinGameScreen.this)
								.DisplayImage(mPreference.getJoinpic(),
										((ImageView) findViewById(R.id.iv_teamB_image)),
										convertToPixel(scoreImageSize),
										convertToPixel(scoreStrokeSize),
										R.drawable.ic_launcher);
					} else {
						((ImageView) findViewById(R.id.iv_teamB_image))
								.setImageBitmap(UtilFunction.getCroppedBitmap(
										bmp, convertToPixel(scoreImageSize),
										convertToPixel(scoreStrokeSize), this));
					}

					((ImageView) findViewById(R.id.iv_teamB_image_background))
							.setImageBitmap(imageBackground);
					((ImageView) findViewById(R.id.iv_teamB_image_border))
							.setImageBitmap(UtilFunction
									.getCroppedBitmapBorder(bmp,
											convertToPixel(scoreImageSize),
											convertToPixel(scoreStrokeSize),
											Color.parseColor(mPreference
													.getJoinColor()), this));
					((ImageView) findViewById(R.id.iv_teamB_score_background))
							.setImageBitmap(scoreBackground);
					((ImageView) findViewById(R.id.iv_teamB_score_border))
							.setImageBitmap(scoreBorder);
					((TextView) findViewById(R.id.tv_round_name))
							.setText(getString(R.string.rounds) + " "
									+ mNoOfRounds + "/" + mTotalNoOfRounds);
					((TextView) findViewById(R.id.tv_teamB_name))
							.setText(mPreference.getJoinName());
					((TextView) findViewById(R.id.tv_teamB_currentscore))
							.setText(scoreBean.joinLastRoundScore);

					((TextView) findViewById(R.id.tv_teamB_total_score))
							.setText(scoreBean.joinTotalScore);

					findViewById(R.id.tv_background_teamA_image_and_score)
							.setBackgroundColor(Color.parseColor(mPreference
									.getHostColor()));
					findViewById(R.id.tv_background_teamB_image_and_score)
							.setBackgroundColor(Color.parseColor(mPreference
									.getJoinColor()));
					UtilFunction.TypeFace(
							((TextView) findViewById(R.id.tv_teamB_name)),
							getAssets(), getApplicationContext());
					UtilFunction.TypeFace(
							((TextView) findViewById(R.id.tv_teamB_currentscore)),
							getAssets(), getApplicationContext());
					UtilFunction.TypeFace(
							((TextView) findViewById(R.id.tv_teamB_total_score)),
							getAssets(), getApplicationContext());

					((TextView) findViewById(R.id.tv_teamB_currentscore)).setBackgroundColor(Color
							.parseColor(mPreference.getJoinColor()));

					// The animation counters restart at zero on every score screen, so each round
					// animates from empty.
					progressA = 0;
					progressB = 0;

					totalProgressA = 0;
					totalProgressB = 0;
					// Each total is the last round score as a whole percent of its maximum, using
					// integer division: 30 of 40 gives 3000/40 = 75, and 7 of 9 gives 700/9 = 77.
					// A maximum of 0 leaves the total at 0. Every score string must hold a plain
					// integer, or Integer.parseInt throws NumberFormatException, which nothing
					// here catches.
					if (Integer.parseInt(scoreBean.hostLastRoundCompleteScore) != 0) {
						totalProgressA = 100
								* (Integer.parseInt(scoreBean.hostLastRoundScore))
								/ Integer
										.parseInt(scoreBean.hostLastRoundCompleteScore);

					}
					if (Integer.parseInt(scoreBean.joinLastRoundCompleteScore) != 0) {
						totalProgressB = 100
								* (Integer
										.parseInt(scoreBean.joinLastRoundScore))
								/ Integer
										.parseInt(scoreBean.joinLastRoundCompleteScore);

					}

					// Declared final so the timer's inner runnable can reach both bars.
					final ProgressBar progressBasrA = (ProgressBar) findViewById(R.id.progressBar_teamA);

					final ProgressBar progressBasrB = (ProgressBar) findViewById(R.id.progressBar_teamB);
					// Fill both bars with the default progress color first
					ShapeDrawable shape1;
					// Both bars first share one clip in the default progress color at 100, then
					// each is switched to its own team-colored clip; the first timer tick sets
					// them back to 0 before filling.
					shape1 = new ShapeDrawable();

					shape1.getPaint()
							.setColor(
									getResources()
											.getColor(
													R.color.progress_bar_color_code));
					ClipDrawable clip1 = new ClipDrawable(shape1,
							Gravity.LEFT,
							ClipDrawable.HORIZONTAL);
					progressBasrA.setProgressDrawable(clip1);
					progressBasrA.setProgress(100);

					progressBasrB.setProgressDrawable(clip1);
					progressBasrB.setProgress(100);
					// Then switch each bar to its team color
					ShapeDrawable shape;
					shape = new ShapeDrawable();

					shape.getPaint().setColor(
							Color.parseColor(mPreference.getHostColor()));

					ClipDrawable clip = new ClipDrawable(shape, Gravity.LEFT,
							ClipDrawable.HORIZONTAL);
					progressBasrA.setProgressDrawable(clip);
					ShapeDrawable shape2;
					shape2 = new ShapeDrawable();

					shape2.getPaint().setColor(
							Color.parseColor(mPreference.getJoinColor()));
					ClipDrawable clip2 = new ClipDrawable(shape2,
							Gravity.LEFT,
							ClipDrawable.HORIZONTAL);

					progressBasrB.setProgressDrawable(clip2);

					// A separate local timer drives the fill; neither timer nor timer1 refers to
					// it, and it cancels itself.
					final Timer task = new Timer();

					task.schedule(new TimerTask() {
						@Override
						public void run() {

							runOnUiThread(new Runnable() {
								public void run() {

									// The animation advances 1 percent every 100 ms, and each bar
									// stops moving once it passes its own total. The task is
									// cancelled once progressA has passed 100, so a full run takes
									// about 10 seconds whatever the totals are.
									if (progressA <= totalProgressA) {
										progressBasrA.setProgress(progressA);
									}
									if (progressB <= totalProgressB) {
										progressBasrB.setProgress(progressB);
									}
									// Both counters advance together, so a total above 100, from a
									// score over its maximum, still stops that bar at 100.
									progressA++;
									progressB++;
									if (progressA > 100) {
										task.cancel();
										task.purge();
									}
								}
							});

						}
					}, 0, 100);

				} else {
					requestForScore();
				}
			}
		}
	}

	/**
	 * This method is called when ever the js respoce the Answer from the web
	 * server.
	 * 
	 * @param ansBean
	 */
	public void getResponseOfJoinAnswer(AnswerBean answer) {

		// Status must be non-null, since equalsIgnoreCase is called on it. On SUCCESS the
		// showJoinAnswer poll in timer is stopped, the question panel replaces the others, and
		// designQuesScreen builds the rows from the stored question and this reply.
		ansBean = answer;

		if (ansBean != null) {
			if (ansBean.status.equalsIgnoreCase("SUCCESS")) {

				timer.cancel();
				timer.purge();
				if (dialog != null) {
					if (dialog.isShowing())
						dialog.dismiss();
				}

				findViewById(R.id.sc_round_score).setVisibility(View.GONE);
				findViewById(R.id.sc_startgame).setVisibility(View.GONE);
				findViewById(R.id.rl_beforeques).setVisibility(View.VISIBLE);

				UtilFunction
						.TypeFace(((TextView) findViewById(R.id.tv_ques_ques)),
								getAssets(), getApplicationContext());
				// The label shows the full round length and stays there, because no countdown is
				// started in this path.
				mTvRemainingTimeQues.setText(String.valueOf(mPreference
						.getDurationOfEachRoundsDevicePairing()));
				designQuesScreen(((TextView) findViewById(R.id.tv_ques_ques)),
						(LinearLayout) findViewById(R.id.rl_option1));

				((TextView) findViewById(R.id.tv_round_name_ques))
						.setText(getString(R.string.rounds) + " " + mNoOfRounds
								+ "/" + mTotalNoOfRounds);
				UtilFunction
						.TypeFace(((TextView) findViewById(R.id.tv_round_name_ques)),
								getAssets(), getApplicationContext());
				UtilFunction
						.TypeFace(((TextView) findViewById(R.id.tv_team_name_ques)),
								getAssets(), getApplicationContext());

				// The team named on the question screen follows the current phase.
				if (called.equalsIgnoreCase("host")) {
					((TextView) findViewById(R.id.tv_team_name_ques))
							.setText(mPreference.getHostName());
				} else if (called.equalsIgnoreCase("join")) {
					((TextView) findViewById(R.id.tv_team_name_ques))
							.setText(mPreference.getJoinName());

				}
				((TextView) findViewById(R.id.tv_ques_ques)).setMovementMethod(new ScrollingMovementMethod());
			}
		}

	}

	/**
	 * Builds the question and its answer rows. As join only the correct
	 * answers are shown; as host every answer can be selected.
	 */
	public void designQuesScreen(TextView tvQues, LinearLayout rlQues) {
		// Both branches clear rlQues first, so another call replaces the rows instead of adding to
		// them.
		if (called.equalsIgnoreCase("join")) {
			findViewById(R.id.iv_lock).setVisibility(View.VISIBLE);
			tvQues.setText(quesAndAnsBean.ques.trim());
			rlQues.removeAllViews();
			try {

				// Each row is a horizontal LinearLayout sharing the column height equally; within
				// it the answer takes 5 parts of the width and the points 1, so the answer gets
				// five sixths.
				for (int i = 0; i < quesAndAnsBean.id.size(); i++) {

					LinearLayout imageChildLayout = new LinearLayout(this);

					LinearLayout.LayoutParams childLinearLayoutParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, 0, 1);

					LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT, 5f);
					LinearLayout.LayoutParams textViewPointParams = new LinearLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT, 1f);

					textViewParams.setMargins(5, 1, 0, 1);
					textViewPointParams.setMargins(leftmarging, 1, 5, 1);

					TextView tvans = new TextView(getApplicationContext());
					tvans.setTextColor(Color.WHITE);
					tvans.setBackgroundResource(R.drawable.answer_unselected_btn);
					tvans.setTextSize(ansTextSize);
					tvans.setLines(1);
					tvans.setMaxLines(1);
					tvans.setMovementMethod(new ScrollingMovementMethod());
					tvans.setPadding(5, 0, 0, 0);

					TextView tvpoint = new TextView(getApplicationContext());
					tvpoint.setTextColor(Color.WHITE);
					tvpoint.setBackgroundResource(R.drawable.answer_unselected_btn);
					tvpoint.setTextSize(ansTextSize);
					tvpoint.setPadding(5, 0, 0, 0);
					tvpoint.setGravity(Gravity.CENTER);

					// Ids match ignoring case; an answer missing from the correct list keeps empty
					// text and the unselected background.
					for (int j = 0; j < ansBean.correctAnswersId.size(); j++) {
						if (ansBean.correctAnswersId.get(j).equalsIgnoreCase(
								quesAndAnsBean.id.get(i))) {
							tvans.setText(quesAndAnsBean.ans.get(i));
							tvpoint.setText(quesAndAnsBean.points.get(i));

							tvans.setBackgroundResource(R.drawable.answer_selected_btn);
							tvpoint.setBackgroundResource(R.drawable.answer_selected_btn);

						}
					}

					UtilFunction.TypeFace(tvans, getAssets(),
							getApplicationContext());

					imageChildLayout.addView(tvans, textViewParams);
					imageChildLayout.addView(tvpoint, textViewPointParams);
					rlQues.addView(imageChildLayout, childLinearLayoutParams);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (called.equalsIgnoreCase("host")) {
			findViewById(R.id.iv_lock).setVisibility(View.GONE);
			// A fresh list for each question, so selections never carry into the next round.
			idAnswers = new ArrayList<String>();
			tvQues.setText(quesAndAnsBean.ques.trim());

			rlQues.removeAllViews();

			try {

				for (int i = 0; i < quesAndAnsBean.id.size(); i++) {

					LinearLayout imageChildLayout = new LinearLayout(this);

					LinearLayout.LayoutParams childLinearLayoutParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, 0, 1);
					LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT, 5f);
					LinearLayout.LayoutParams textViewPointParams = new LinearLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT, 1f);
					textViewParams.setMargins(5, 1, 0, 1);
					textViewPointParams.setMargins(leftmarging, 1, 5, 1);

					TextView tvans = new TextView(getApplicationContext());
					tvans.setTextColor(Color.WHITE);

					tvans.setBackgroundResource(R.drawable.answer_unselected_btn);

					tvans.setTextSize(ansTextSize);
					tvans.setLines(1);
					tvans.setMaxLines(1);
					tvans.setMovementMethod(new ScrollingMovementMethod());

					tvans.setPadding(5, 0, 0, 0);
					tvans.setText(quesAndAnsBean.ans.get(i));

					TextView tvpoint = new TextView(getApplicationContext());
					tvpoint.setTextColor(Color.WHITE);
					// The points cell starts with the untick icon, which the default onClick case
					// restores on deselect.
					tvpoint.setBackgroundResource(R.drawable.untick_icon);
					tvpoint.setTextSize(ansTextSize);
					tvpoint.setPadding(5, 0, 0, 0);
					tvpoint.setGravity(Gravity.CENTER);
					tvpoint.setText(quesAndAnsBean.points.get(i));

					tvans.setOnClickListener(this);
					// Cell ids are the answer index and the points id is the index plus 10, which
					// the default onClick case uses to find the points cell; the tag carries the
					// answer id that gets submitted.
					tvans.setId(i);
					tvans.setTag(quesAndAnsBean.id.get(i));

					tvpoint.setId(i + 10);
					UtilFunction.TypeFace(tvans, getAssets(),
							getApplicationContext());

					imageChildLayout.addView(tvans, textViewParams);
					imageChildLayout.addView(tvpoint, textViewPointParams);
					rlQues.addView(imageChildLayout, childLinearLayoutParams);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Handles the server reply after the question was sent and starts the
	 * round countdown.
	 * 
	 * @param response
	 */
	public void sendQuestionResponse(String response) {
		// The elapsed count resets before parsing, so any countdown started below begins from the
		// full length.
		mDurationOfEachRoundSpend = 0;
		try {
			if (response != null) {

				JSONObject jsonObject = new JSONObject(response);

				// A reply whose status key is missing or null shows nothing and leaves the waiting
				// dialog up. A reply that is not valid JSON is caught and printed, and the dialog
				// closes.
				if (jsonObject != null) {
					if (!jsonObject.isNull("status")) {

						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}

						// A non-SUCCESS status shows a short Fail toast and starts no countdown.
						if (jsonObject.getString("status").equalsIgnoreCase(
								"SUCCESS")) {

							findViewById(R.id.sc_round_score).setVisibility(
									View.GONE);
							findViewById(R.id.sc_startgame).setVisibility(
									View.GONE);
							findViewById(R.id.rl_beforeques).setVisibility(
									View.VISIBLE);

							UtilFunction.TypeFace(
									((TextView) findViewById(R.id.tv_ques_ques)),
									getAssets(), getApplicationContext());

							designQuesScreen(
									((TextView) findViewById(R.id.tv_ques_ques)),
									(LinearLayout) findViewById(R.id.rl_option1));

							((TextView) findViewById(R.id.tv_round_name_ques))
									.setText(getString(R.string.rounds) + " "
											+ mNoOfRounds + "/"
											+ mTotalNoOfRounds);
							UtilFunction
									.TypeFace(((TextView) findViewById(R.id.tv_round_name_ques)),
											getAssets(),
											getApplicationContext());
							UtilFunction
									.TypeFace(((TextView) findViewById(R.id.tv_team_name_ques)),
											getAssets(),
											getApplicationContext());

							if (called.equalsIgnoreCase("host")) {
								((TextView) findViewById(R.id.tv_team_name_ques))
										.setText(mPreference.getHostName());
							} else if (called.equalsIgnoreCase("join")) {
								((TextView) findViewById(R.id.tv_team_name_ques))
										.setText(mPreference.getJoinName());
							}
							// timer1 ticks at once and then every 1000 ms. With a 60 second round
							// it shows 60 at tick 0, 15 at tick 45, where timer.wav plays if sound
							// is on, and 0 at tick 60; at tick 61 the negative branch writes 0 and
							// cancels.
							timer1 = new Timer();
							// Cleared so the 15-second sound can play once in this countdown.
							soundPlayed = false;
							timer1.schedule(new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										public void run() {
											if (mTotalDurationOfEachRound
													- mDurationOfEachRoundSpend >= 0) {
												mTvRemainingTimeQues
														.setText(String.valueOf(mTotalDurationOfEachRound
																- mDurationOfEachRoundSpend));

												// play the timer sound once
												// when 15 seconds remain
												if ((mTotalDurationOfEachRound
														- mDurationOfEachRoundSpend) == 15) {
													if (mPreference
															.getSoundDevicrPairing()) {
														if (!soundPlayed) {
															wrapper.playaudio("timer.wav");
															soundPlayed = true;
														}
													}

												}
											} else {
												mTvRemainingTimeQues
														.setText("0");
												if (timer1 != null) {
													timer1.cancel();
													timer1.purge();
												}

											}
											mDurationOfEachRoundSpend++;
										}

									});

									// This check runs on the timer thread and compares against a
									// counter that the UI thread increments; it stops the timer
									// only once the UI branch has written "0".
									if (mDurationOfEachRoundSpend > mTotalDurationOfEachRound) {

										if (timer1 != null) {
											timer1.cancel();
											timer1.purge();
										}
									}

								}
							}, 0, 1000);
							((TextView) findViewById(R.id.tv_ques_ques)).setMovementMethod(new ScrollingMovementMethod());
						} else {
							Toast.makeText(getApplicationContext(), "Fail",
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
	}

	/**
	 * Requests a new question for the host with the teen friendly flag and
	 * user language.
	 */
	public void requestForJoinQuestion(String hostId, String joinId,int teenFriendly,String userLanguage) {
		// Asks for a host-phase question through hostQuestion, sending teenFriendly as 1 or 0, as
		// chosen by the callers, and the user's language. A JSON error is printed and the request
		// still goes out.
		RequestBean request = new RequestBean();
		request.setActivity(JoinGameScreen.this);
		request.setLoader(false);
		try {
			JSONObject json = new JSONObject();
			json.put("hostId", hostId);
			json.put("joinId", joinId);
			json.put("teenFriendly", teenFriendly);
			json.put("userLanguage", userLanguage);
			request.setJsonObject(json);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		request.setMethodName("hostQuestion");

		// Each request helper ends the same way: the RequestBean goes into a new NetworkCall,
		// which is started with an empty argument.
		NetworkCall mNetworkCall = new NetworkCall(request);
		mNetworkCall.execute("");
	}

	/**
	 * Sends the question id and its answer ids, passed by hostid, joinid and
	 * quesid.
	 */
	public void responseForJoinQuestion(String hostId, String joinId,
			String quesId, String ansId) {
		// Sends the question id as quizId and the comma-joined answer ids as quizanswer. The start
		// button passes the join id as hostId and the host id as joinId, the reverse of the order
		// used by the polling requests.
		RequestBean request = new RequestBean();
		request.setActivity(JoinGameScreen.this);
		request.setLoader(false);
		try {
			JSONObject json = new JSONObject();
			json.put("hostId", hostId);
			json.put("joinId", joinId);
			json.put("quizId", quesId);
			json.put("quizanswer", ansId);
			request.setJsonObject(json);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		request.setMethodName("sendJoinQuestion");

		NetworkCall mNetworkCall = new NetworkCall(request);
		mNetworkCall.execute("");
	}

	/**
	 * Polls the server every 10 seconds for the join answer.
	 */
	private void requestForJoinAnswer() {
		// Shows the waiting dialog and replaces timer with a showJoinAnswer poll that runs at once
		// and then every 10000 ms, reading both ids from preferences on each tick;
		// getResponseOfJoinAnswer cancels it on SUCCESS.
		if (dialog != null) {

			dialog.show();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				runOnUiThread(new Runnable() {
					public void run() {
						RequestBean request = new RequestBean();
						request.setActivity(JoinGameScreen.this);
						request.setLoader(false);
						try {
							JSONObject json = new JSONObject();
							json.put("hostId", mPreference.getHostID());
							json.put("joinId", mPreference.getJoinID());
							request.setJsonObject(json);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						request.setMethodName("showJoinAnswer");

						NetworkCall mNetworkCall = new NetworkCall(request);
						mNetworkCall.execute("");
					}
				});

			}
		}, 0, 10000);

	}

	/**
	 * Requests the question sent to the join device.
	 */
	public void requestForJoinQuestion(String hostId, String joinId) {
		// Asks for the question waiting for the join device through receiveJoinQuestion;
		// callQuestionService repeats it every 10 seconds.
		RequestBean request = new RequestBean();
		request.setActivity(JoinGameScreen.this);
		request.setLoader(false);
		try {
			JSONObject json = new JSONObject();
			json.put("hostId", hostId);
			json.put("joinId", joinId);
			request.setJsonObject(json);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		request.setMethodName("receiveJoinQuestion");

		NetworkCall mNetworkCall = new NetworkCall(request);
		mNetworkCall.execute("");
	}

	/**
	 * Submits the selected answer ids, passed by hostid, joinid and
	 * answerIds.
	 */
	public void submitJoinAnswer(String hostId, String joinId, String answerIds) {
		// Sends the selected ids as answerIds, so an empty selection sends an empty string. The
		// host submit passes the join id first, as it does for responseForJoinQuestion.
		RequestBean request = new RequestBean();
		request.setActivity(JoinGameScreen.this);
		request.setLoader(false);
		try {
			JSONObject json = new JSONObject();
			json.put("hostId", hostId);
			json.put("joinId", joinId);
			json.put("answerIds", answerIds);
			request.setJsonObject(json);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		request.setMethodName("submitJoinAnswer");

		NetworkCall mNetworkCall = new NetworkCall(request);
		mNetworkCall.execute("");
	}

	/**
	 * Requests the score of both teams.
	 */
	public void requestForScore() {
		// Asks for both teams' scores using ids from preferences; it is sent 2000 ms after a host
		// submit and again after each score reply whose status is not SUCCESS.
		RequestBean request = new RequestBean();
		request.setActivity(JoinGameScreen.this);
		request.setLoader(false);
		try {
			JSONObject json = new JSONObject();
			json.put("hostId", mPreference.getHostID());
			json.put("joinId", mPreference.getJoinID());
			request.setJsonObject(json);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		request.setMethodName("showScore");

		NetworkCall mNetworkCall = new NetworkCall(request);
		mNetworkCall.execute("");
	}

	/**
	 * Stops the audio and closes the screen when back is pressed.
	 */
	@Override
	public void onBackPressed() {
		// Back always ends the screen with RESULT_OK instead of the default back behavior.
		if (wrapper != null)
			wrapper.stopAudio();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Stops the audio using wrapper when the activity is paused.
	 */
	@Override
	protected void onPause() {
		// Only the wrapper's audio stops here; the polls and the countdown keep running while the
		// screen is paused.
		super.onPause();
		if (wrapper != null)
			wrapper.stopAudio();
	}

	// Closing the screen stops its polls and countdown and closes the waiting dialog.
	@Override
	protected void onDestroy() {
		// Timer.cancel has no effect on a timer already cancelled, so this may run after
		// getQuestion or the countdown has stopped them.
		super.onDestroy();
		if (timer != null)
			timer.cancel();
		if (timer1 != null)
			timer1.cancel();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (turnAlertDialog != null && turnAlertDialog.isShowing())
			turnAlertDialog.dismiss();
	}

	/**
	 * Called when the activity started with startActivityForResult returns;
	 * this screen then closes as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the child returns, this screen closes with RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
}
