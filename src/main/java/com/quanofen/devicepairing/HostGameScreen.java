/*
 * Runs the rounds of a two-device quiz on one screen, switching between a "host" role that picks
 * answers and a "join" role that waits for and views them; the called field tracks which role is
 * active. Each step sends a JSON request through NetworkCall. The public methods getQuestion,
 * sendQuestionResponse, getResponseOfHostAnswer and showRoundScore handle the replies and move the
 * screen between three panels: start game, question, and round score. Two Timer fields drive the
 * waiting: timer polls the server every 10 seconds for the other device's move, and timer1 counts
 * the answer time down once a second. One non-cancelable loading dialog is reused before each
 * request and dismissed by the handler of the matching reply, while rounds, round length, jokers,
 * names, colours and pictures all come from UserSharedPreference.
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
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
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
 * HostGameScreen class used to show the game rounds for Device Pairing.
 *
 */

public class HostGameScreen extends Activity implements View.OnClickListener {
	// Declared variables
	private TextView mTvTeamName, mTvJokerCard, mTvRound, mTvQuesTurn,
			mTvDifficulty, mTvCategoryName, mTvRemainingTimeQues;
	/**
	 * Three stacked images for the opposing team: the picture itself, a ring in that team's
	 * colour, and a white backing, all drawn at imageSize.
	 */
	private ImageView mIvTeamImage, mIvTeamColor, mIvTeamBackground;
	/**
	 * dialog is the one loading dialog reused before every request; turnAlertDialog is created
	 * anew each time a question arrives in the join role.
	 */
	private Dialog dialog, turnAlertDialog;
	/**
	 * timer holds the 10-second server poll (receiveHostQuestion or showHostAnswer) and is
	 * cancelled once its reply is handled; timer1 holds the one-second answer countdown started by
	 * question().
	 */
	private Timer timer, timer1;
	/**
	 * Current role, "host" or "join", always compared case-insensitively; onCreate sets it to
	 * "host" and each submit flips it.
	 */
	private String called;
	/**
	 * Plays the timer warning sound and stops any playing audio on submit, back and pause.
	 */
	private ReferenceWrapper wrapper;
	/**
	 * Loaded once in onCreate; the duration is in seconds, since question() counts it down one
	 * tick per second.
	 */
	private int mTotalNoOfRounds, mTotalDurationOfEachRound;
	/**
	 * mNoOfRounds is the 1-based current round, raised by Next; mDurationOfEachRoundSpend counts
	 * elapsed seconds of the running countdown and is reset by question().
	 */
	private int mNoOfRounds = 1, mDurationOfEachRoundSpend = 0;
	/**
	 * Last question received; the start button and designQuesScreen read its parallel lists id,
	 * ans and points by the same index.
	 */
	private QuesAnsBean quesAndAnsBean;
	/**
	 * The host's picks as received in the join role; its correctAnswersId decides which rows
	 * designQuesScreen fills in.
	 */
	private AnswerBean ansBean;
	/**
	 * Scores from the last showRoundScore, read by Next for the final totals passed to Congrats.
	 */
	private ScoreBean scoreBean;
	/**
	 * Sizes in dp set by initDeviceDimension; every use passes them through convertToPixel first.
	 */
	private int scoreImageSize, scoreScoreBackground, imageStrokeSize,
			scoreStrokeSize, imageSize;
	/**
	 * Score bar animation state: progressA and progressB climb by one every 100 ms, and
	 * totalProgressA and totalProgressB are the percentages where each bar stops moving.
	 */
	private int progressA = 0, progressB = 0, totalProgressA = 0,
			totalProgressB = 0;
	/**
	 * Text size for answer and point labels, in scaled pixels because TextView.setTextSize(float)
	 * takes sp.
	 */
	private int ansTextSize;
	/**
	 * Source of both players' ids, names, colours and pictures and of the game settings; joker
	 * usage is also written back to it.
	 */
	private UserSharedPreference mPreference;
	/**
	 * Answer ids the host has tapped, in tap order; designQuesScreen replaces it in the host role
	 * and submit joins it with commas.
	 */
	private ArrayList<String> idAnswers;
	/**
	 * Keeps the 15-second warning sound to one play per countdown.
	 */
	private boolean soundPlayed;
	/**
	 * Left margin in raw pixels for the points cell; because it is negative it pulls that cell
	 * left so it overlaps the answer cell's right edge.
	 */
	private int leftmargin;

	/**
	 * Called InitDeviceDimension() method to initialize the image sizes, stroke sizes,
	 * answer text size and margin for the screen size.
	 */

	public final void initDeviceDimension() {
		//Switch statement to get the screen size
		switch (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) {
		// Large screens get mid-sized values; all values here except leftmargin are dp or sp and
		// are scaled by density later.
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			// on a large screen device ...
			imageSize = 350;
			scoreImageSize = 108;
			scoreScoreBackground = 80;
			imageStrokeSize = 8;
			scoreStrokeSize = 6;
			ansTextSize = 22;
			leftmargin = -10;
			break;
		// Normal and small screens share the same values.
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			// on a normal screen device ...
			imageSize = 200;
			scoreImageSize = 72;
			scoreScoreBackground = 50;
			imageStrokeSize = 6;
			scoreStrokeSize = 4;
			ansTextSize = 18;
			leftmargin = -5;
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			// on a small screen device ...
			imageSize = 200;
			scoreImageSize = 72;
			scoreScoreBackground = 50;
			imageStrokeSize = 6;
			scoreStrokeSize = 4;
			ansTextSize = 18;
			leftmargin = -5;
			break;
		// default catches xlarge and also an undefined screen size, so an unknown size gets the
		// biggest images.
		default:
			// on a Xlarge screen device ...
			imageSize = 450;
			scoreImageSize = 168;
			scoreScoreBackground = 120;
			imageStrokeSize = 8;
			scoreStrokeSize = 6;
			ansTextSize = 28;
			leftmargin = -15;
			break;
		}
	}

	/**
	 * Builds the screen and asks the server for the first question at once, while a loading dialog
	 * blocks input until a reply is handled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamescreen);
		// Called InitDeviceDimension() method to initialize the image height
		// and width.
		initDeviceDimension();
		// Every game starts on this screen in the host role.
		called = "host";
		wrapper = new ReferenceWrapper(getApplicationContext());

		// Create an instance to the preference class so that we get the values
		// from the shared Preference
		mPreference = new UserSharedPreference(getApplicationContext());
		// Round count and round length are read only here, so the countdown and round checks use
		// these values for the whole screen's life.
		mTotalNoOfRounds = mPreference.getNoOfRoundsDevicePairing();
		mTotalDurationOfEachRound = mPreference
				.getDurationOfEachRoundsDevicePairing();
		// Get the reference to the views
		mTvRound = (TextView) findViewById(R.id.tv_round);
		mTvTeamName = (TextView) findViewById(R.id.tv_team_name);
		mIvTeamImage = (ImageView) findViewById(R.id.iv_team_image);
		mIvTeamColor = (ImageView) findViewById(R.id.iv_team_color);
		mIvTeamBackground = (ImageView) findViewById(R.id.iv_team_background);
		mTvQuesTurn = (TextView) findViewById(R.id.tv_ques);
		mTvCategoryName = (TextView) findViewById(R.id.tv_categoryname);
		mTvDifficulty = (TextView) findViewById(R.id.tv_difficulty_level);
		mTvJokerCard = (TextView) findViewById(R.id.tv_number_of_joker);
		// Lets a long question scroll inside its fixed-size view.
		mTvQuesTurn.setMovementMethod(new ScrollingMovementMethod());
		mTvRemainingTimeQues = (TextView) findViewById(R.id.tv_remaining_time_ques);
		// Set the Custom Typeface
		UtilFunction.TypeFace(mTvRemainingTimeQues, getAssets(),
				getApplicationContext());
		UtilFunction.TypeFace(mTvRound, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvQuesTurn, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvTeamName, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(
				(TextView) findViewById(R.id.tv_start_the_game), getAssets(),
				getApplicationContext());
		UtilFunction
				.TypeFace(mTvJokerCard, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvDifficulty, getAssets(),
				getApplicationContext());
		UtilFunction.TypeFace(
				(TextView) findViewById(R.id.tv_difficulty_text), getAssets(),
				getApplicationContext());
		UtilFunction.TypeFace(mTvCategoryName, getAssets(),
				getApplicationContext());
		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_category_text),
				getAssets(), getApplicationContext());

		// Show the loading dialog and request the host question for the first round
		dialog = new Dialog(HostGameScreen.this, R.style.ThemeDialogCustom);
		dialog.setContentView(R.layout.dialogalert);
		// Not cancelable, so back does not close it while a request is outstanding; only the reply
		// handlers or onDestroy dismiss it.
		dialog.setCancelable(false);
		dialog.show();
		// The teen-friendly setting goes to the server as 1 or 0; this same branch repeats
		// wherever a new question is requested.
		if (mPreference.getTeenFriendlyDevicePairing())
			requestForHostQuestion(mPreference.getHostID(),
					mPreference.getJoinID(), 1,
					mPreference.getUserLanguage());// api call for get the
													// question
		else
			requestForHostQuestion(mPreference.getHostID(),
					mPreference.getJoinID(), 0,
					mPreference.getUserLanguage());// api call for get the
													// question
		// Set on click listener to the buttons and views
		findViewById(R.id.tv_start_the_game).setOnClickListener(this);
		findViewById(R.id.btn_ques_submit).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		mTvJokerCard.setOnClickListener(this);

		// The label shows the number of the next joker over the total, so "1/3" means the first of
		// three is available; with no jokers the layout's own text stays.
		if (mPreference.getWildJokerDevicePairing() > 0 ) {
			mTvJokerCard.setText("1/"
					+ mPreference.getWildJokerDevicePairing());
		}
		// Both home buttons leave the game the same way.
		findViewById(R.id.iv_home_btn).setOnClickListener(this);
		findViewById(R.id.iv_home_ques).setOnClickListener(this);
	}

	/**
	 * Called getQuestion() to get the questions from the server
	 */

	public void getQuestion(QuesAnsBean bean) {
		// Stored before the null check, so a null reply also clears the previous question.
		quesAndAnsBean = bean;
		if (quesAndAnsBean != null) {
			// set value to round textview
			mTvRound.setText(getString(R.string.rounds)
					+ " "
					+ mNoOfRounds
					+ "/"
					+ mPreference
							.getNoOfRoundsDevicePairing());
			// Shows the start panel and hides the question and score panels.
			findViewById(R.id.sc_startgame).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_beforeques).setVisibility(View.GONE);
			findViewById(R.id.sc_round_score).setVisibility(View.GONE);
			// set value to Question textview

			if (bean.ques != null)
				mTvQuesTurn.setText(bean.ques.trim());

			// A difficulty of 0 leaves the label as it was; 1 is easy, 2 is medium and any other
			// value is hard.
			if (bean.difficulty != 0) {
				// set value to difficult level textview
				if (bean.difficulty == 1) {
					mTvDifficulty.setText(getResources().getString(R.string.easy));
					mTvDifficulty
							.setBackgroundResource(R.drawable.difficulty_easymode_green_bg);
				} else if (bean.difficulty == 2) {
					mTvDifficulty.setText(getResources().getString(R.string.medium));
					mTvDifficulty
							.setBackgroundResource(R.drawable.difficulty_mediummode_orange_bg);
				} else {
					mTvDifficulty.setText(getResources().getString(R.string.hard));
					mTvDifficulty
							.setBackgroundResource(R.drawable.difficulty_hardmode_red_bg);
				}
			}
			if (bean.categoryName != null)// set value to category name text
											// view
				mTvCategoryName.setText(bean.categoryName);
			setNameAndImage();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// In the join role the question comes from the other device, so a turn alert is shown;
			// its OK button is handled by the btn_ok case in onClick.
			if (called.equalsIgnoreCase("join")) {
				turnAlertDialog = new Dialog(this, R.style.ThemeDialogCustom);
				turnAlertDialog.setContentView(R.layout.turnalertdialog);
				turnAlertDialog.setCancelable(false);
				turnAlertDialog.show();
				turnAlertDialog.findViewById(R.id.btn_ok)
						.setOnClickListener(this);
			}
			// Stops the running 10-second poll, since a question reply has now arrived.
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
		}
	}

	/**
	 * Called setNameAndImage() method to set the values to name and image views
	 */

	public void setNameAndImage() {
		// Shows the other player: the host role displays the join player's colour, picture and
		// name, and the join role the host's.
		try {
			if (called.equalsIgnoreCase("host")) {
				// The launcher icon is the shape source for the ring and backing and the fallback
				// picture.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				// Color.parseColor throws on a malformed colour string; the catch below swallows
				// it, and the views after this call stay unset.
				mIvTeamColor.setImageBitmap(UtilFunction.getCroppedBitmapBorder(
						bmp, convertToPixel(imageSize),
						convertToPixel(imageStrokeSize),
						Color.parseColor(mPreference.getJoinColor()), this));
				mIvTeamBackground
						.setImageBitmap(UtilFunction.getCroppedBitmapBackground(
								bmp, convertToPixel(imageSize), Color.WHITE,
								convertToPixel(imageStrokeSize), this));
				// Without a stored picture URL the cropped launcher icon is shown; otherwise
				// ImageLoader fills the view with the same size and stroke.
				if (mPreference
						.getJoinpic() == null)
					mIvTeamImage.setImageBitmap(UtilFunction.getCroppedBitmap(
							bmp, convertToPixel(imageSize),
							convertToPixel(imageStrokeSize), this));
				else
					ImageLoader
							.getInstance(HostGameScreen.this)
							.DisplayImage(
									mPreference
											.getJoinpic(),
									mIvTeamImage,
									convertToPixel(imageSize),
									convertToPixel(imageStrokeSize),
									R.drawable.ic_launcher);
				mTvTeamName
						.setText(mPreference
								.getJoinName());
			} else if (called.equalsIgnoreCase("join")) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				mIvTeamColor
						.setImageBitmap(UtilFunction.getCroppedBitmapBorder(
								bmp,
								convertToPixel(imageSize),
								convertToPixel(imageStrokeSize),
								Color.parseColor(mPreference
										.getHostColor()), this));
				mIvTeamBackground
						.setImageBitmap(UtilFunction.getCroppedBitmapBackground(
								bmp, convertToPixel(imageSize), Color.WHITE,
								convertToPixel(imageStrokeSize), this));
				if (mPreference
						.getHostpic() == null)
					mIvTeamImage.setImageBitmap(UtilFunction.getCroppedBitmap(
							bmp, convertToPixel(imageSize),
							convertToPixel(imageStrokeSize), this));
				else
					ImageLoader
							.getInstance(HostGameScreen.this)
							.DisplayImage(
									mPreference
											.getHostpic(),
									mIvTeamImage, convertToPixel(imageSize),
									convertToPixel(imageStrokeSize),
									R.drawable.ic_launcher);
				mTvTeamName
						.setText(mPreference
								.getHostName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called convertToPixel() method to convert the DP to pixel
	 */

	public final int convertToPixel(int inputDP) {
		float scale = getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result rounds to the nearest pixel: 6 dp at density
		// 1.75 gives 10.5 + 0.5 = 11.
		int pixel = (int) ((inputDP * scale) + 0.5f);
		return pixel;
	}

	/**
	 * Dispatches by view id; besides the listed ids, the only views given this listener are the
	 * answer rows built in designQuesScreen, so default treats v as one of them.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_number_of_joker:
			// To get the joker for the host and also check whether the joker is
			// used or not
			if (called.equalsIgnoreCase("host")) {
				// A joker is spent only in the host role and only while used is below total, and
				// it swaps the current question for a new one. With 2 jokers, the first tap sets
				// used to 1 and the label to "2/2", the second sets used to 2 and the label to the
				// off text, and later taps do nothing.
				if (mPreference.getWildJokerDevicePairing() > mPreference.getWildJokerUsedDevicePairing()) {
					if (mPreference.getTeenFriendlyDevicePairing())
						requestForHostQuestion(mPreference.getHostID(), mPreference.getJoinID(), 1, mPreference.getUserLanguage());// api call for get the question
					else
						requestForHostQuestion(mPreference.getHostID(), mPreference.getJoinID(), 0, mPreference.getUserLanguage());// api call for get the question
					// Usage is written to preferences, so the count carries across rounds.
					mPreference.setWildJokerUsedDevicePairing(mPreference.getWildJokerUsedDevicePairing() + 1);
					if (mPreference.getWildJokerDevicePairing() > mPreference.getWildJokerUsedDevicePairing())
						mTvJokerCard.setText((mPreference.getWildJokerUsedDevicePairing() + 1) + "/"+ mPreference.getWildJokerDevicePairing());
					else
						mTvJokerCard.setText(getString(R.string.wild_joker_off));
				}
			}
			break;
		case R.id.tv_start_the_game:
			// Host sends the question, otherwise wait for the host answer
			if (dialog != null)
				dialog.show();
			if (called.equalsIgnoreCase("host")) {
				if (quesAndAnsBean != null) {
					// Every answer id of the question is joined with commas, so ids [4, 7, 9] give
					// "4,7,9" and an empty list gives an empty string.
					String ansId = "";
					for (int i = 0; i < quesAndAnsBean.id.size(); i++) {
						if (i == 0)
							ansId += quesAndAnsBean.id.get(i);
						else
							ansId += "," + quesAndAnsBean.id.get(i);
					}
					responseForHostQuestion(mPreference.getHostID(),
							mPreference.getJoinID(), quesAndAnsBean.quesId,
							ansId);// api call fro send the selected answer from
									// the host
				}
			} else {
				// In the join role, starting means waiting for the host's picks, so polling
				// begins.
				showHostAnswer();
			}

			break;
		case R.id.iv_home_btn:
		case R.id.iv_home_ques:
			// Home button to go back to previous screen
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_ques_submit:
			// The countdown stops whichever role submits.
			if (timer1 != null) {
				timer1.cancel();
				timer1.purge();
			}
			// Host Submit the Answer and Join came to host to get the score
			if (called.equalsIgnoreCase("host")) {

				// Selected ids are joined in tap order, the same way as on the start button.
				String answer = "";
				for (int i = 0; i < idAnswers.size(); i++) {
					if (i == 0)
						answer += idAnswers.get(i);
					else
						answer += "," + idAnswers.get(i);
				}

				// After sending its picks, this device polls receiveHostQuestion for a question
				// from the other side; the ids are passed swapped, so that request's hostId key
				// carries the join id.
				submitHostAnswer(mPreference.getHostID(),
						mPreference.getJoinID(), answer);
				if (dialog != null) {
					dialog.show();
					requestForReceiveHostQuestion(mPreference.getJoinID(),
							mPreference.getHostID());
				}
				// Flips to the join role; jokers only work in the host role, so the label shows
				// the off text.
				called = "join";
				mTvJokerCard.setText(getString(R.string.wild_joker_off));
				// Stops a timer warning that may still be playing.
				if (wrapper != null)
					wrapper.stopAudio();
			} else if (called.equalsIgnoreCase("join")) {
				// Join role: the round is over, so scores are fetched and the role flips back to
				// host, with the joker label rebuilt from the stored count.
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				requestForScore();
				called = "host";
				if (mPreference.getWildJokerUsedDevicePairing() < mPreference.getWildJokerDevicePairing())
					mTvJokerCard.setText((mPreference.getWildJokerUsedDevicePairing() + 1) + "/"+ mPreference.getWildJokerDevicePairing());
				else
					mTvJokerCard.setText(getString(R.string.wild_joker_off));

			}
			break;
		case R.id.btn_next:
			// Next button to go to next round
			if (dialog != null) {
				dialog.show();
			}
			// Rounds are 1-based: with 3 rounds, Next from round 3 makes the count 4, which
			// exceeds the total and opens Congrats.
			mNoOfRounds++;
			if (mNoOfRounds > mTotalNoOfRounds) {// check whether it is last
				Intent intent = new Intent(HostGameScreen.this, Congrats.class);
				// Final totals come from the last score reply kept in scoreBean.
				intent.putExtra("HostScore", scoreBean.hostTotalScore);
				intent.putExtra("JoinScore", scoreBean.joinTotalScore);
				startActivityForResult(intent, 1);
				finish();
			} else if (mPreference.getTeenFriendlyDevicePairing())
				requestForHostQuestion(mPreference.getHostID(),
						mPreference.getJoinID(), 1,
						mPreference.getUserLanguage());
			else
				requestForHostQuestion(mPreference.getHostID(),
						mPreference.getJoinID(), 0,
						mPreference.getUserLanguage());
			break;
		// Closes the turn alert shown by getQuestion in the join role.
		case R.id.btn_ok:
			// Ok button to show the host question
			if (turnAlertDialog != null && turnAlertDialog.isShowing())
				turnAlertDialog.dismiss();
			break;
		default:
			// The click sound, when enabled in preferences, plays through a new wrapper rather
			// than the field.
			ReferenceWrapper wrap = new ReferenceWrapper(getApplicationContext());
			if (mPreference
					.getSoundDevicrPairing())
				wrap.playaudio("click_asnwer.mp3");

			TextView tv = (TextView) v;
			// The tag carries the server answer id set in designQuesScreen.
			String ansId = (String) tv.getTag();

			// Tapping a selected answer removes it and resets both cells; tapping an unselected
			// one adds it, so each id appears in idAnswers at most once.
			boolean flag = true;
			for (int i = 0; i < idAnswers.size(); i++) {
				if (idAnswers.get(i).equalsIgnoreCase(ansId)) {
					tv.setBackgroundResource(R.drawable.answer_unselected_btn);
					// The points cell of answer row j has id j + 10, as set in designQuesScreen.
					findViewById(tv.getId() + 10).setBackgroundResource(
							R.drawable.untick_icon);
					idAnswers.remove(i);
					flag = false;
					break;
				}
			}
			if (flag) {
				idAnswers.add(ansId);
				tv.setBackgroundResource(R.drawable.answer_selected_btn);
				// A selected row's points cell takes the selected background in place of the
				// untick icon.
				findViewById(tv.getId() + 10).setBackgroundResource(
						R.drawable.answer_selected_btn);
			}
			break;
		}
	}

	/**
	 * Called requestForReceiveHostQuestion() for hitting the api to wait for the question from the host
	 * Accepts two parameter they are: hostId, joinId
	 */

	private void requestForReceiveHostQuestion(final String hostId,
			final String joinId) {
		// Replaces the timer field; the first request goes out at once and then every 10 seconds
		// until timer is cancelled, as getQuestion and onDestroy do.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on the timer's own thread, so the request is built and started
				// on the UI thread.
				runOnUiThread(new Runnable() {

					public void run() {
						RequestBean request = new RequestBean();
						request.setActivity(HostGameScreen.this);
						request.setLoader(false);
						try {
							JSONObject json = new JSONObject();
							json.put("hostId", hostId);
							json.put("joinId", joinId);
							request.setJsonObject(json);
						} catch (Exception e) {
							e.printStackTrace();
						}
						request.setMethodName("receiveHostQuestion");
						NetworkCall mNetworkCall = new NetworkCall(request);
						mNetworkCall.execute("");
					}
				});
			}
		}, 0, 10000);
	}

	/**
	 * The response for the question api to get the question
	 * Accepts one parameter string
	 */
	
	public void sendQuestionResponse(String result) {
		// A null result is ignored and the loading dialog stays up.
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A reply without a status field is also ignored; any status at all dismisses the
				// dialog.
				if (jsonObject != null && !jsonObject.isNull("status")) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					// SUCCESS opens the question panel; any other status shows a short toast and
					// leaves the start panel in place.
					if (jsonObject.getString("status").equalsIgnoreCase(
							"SUCCESS")) {
						question();
					} else {
						Toast.makeText(getApplicationContext(), "Fail",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called designQuesScreen() method to show the question and answer
	 */
	
	public void designQuesScreen(TextView ques, LinearLayout linearLayout) {
		// If it is host
		if (called.equalsIgnoreCase("host")) {
			// A new list per question, so picks from the previous round are dropped.
			idAnswers = new ArrayList<String>();
			// Question textview
			ques.setText(quesAndAnsBean.ques.trim());
			// Removes the rows of the previous question before rebuilding.
			linearLayout.removeAllViews();
			try {
				// To hide the lock icon
				findViewById(R.id.iv_lock)
						.setVisibility(View.GONE);
				// One row per answer; id, ans and points must be the same length, otherwise get
				// throws, the catch below prints it, and the list stays partly built.
				for (int j = 0; j < quesAndAnsBean.id.size(); j++) {
					LinearLayout imageChildLayout = new LinearLayout(this);
					// Each row has height 0 and weight 1, so rows share the container's height
					// equally; inside a row the answer and points cells split the width 5 to 1.
					LinearLayout.LayoutParams childLinearLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0, 1f);
					LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.FILL_PARENT, 5);
					LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.FILL_PARENT, 1);
					textViewParams.setMargins(5, 1, 0, 1);
					pointLayoutParams.setMargins(leftmargin, 1, 5, 1);
					
					// textview for answer
					TextView tv = new TextView(getApplicationContext());
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundResource(R.drawable.answer_unselected_btn);
					tv.setTextSize(ansTextSize);
					// One line per answer, with a scrolling movement method so longer text can
					// scroll sideways.
					tv.setLines(1);
					tv.setMaxLines(1);
					tv.setMovementMethod(new ScrollingMovementMethod());
					tv.setPadding(5, 0, 0, 0);
					tv.setText(quesAndAnsBean.ans.get(j));
					
					// textview for points
					TextView tvpoint = new TextView(getApplicationContext());
					tvpoint.setTextColor(Color.WHITE);
					tvpoint.setBackgroundResource(R.drawable.untick_icon);
					tvpoint.setTextSize(ansTextSize);
					tvpoint.setPadding(5, 0, 0, 0);
					tvpoint.setGravity(Gravity.CENTER);
					tvpoint.setText(quesAndAnsBean.points.get(j));
					
					//set the OnclickListener, tag, id
					tv.setOnClickListener(this);
					// View id j and the answer id tag let onClick find both the answer and its
					// points cell.
					tv.setId(j);
					tv.setTag(quesAndAnsBean.id.get(j));
					tvpoint.setId(j + 10);
					
					//set Typeface
					UtilFunction.TypeFace(tv, getAssets(),
							getApplicationContext());
					
					//add view
					imageChildLayout.addView(tv, textViewParams);
					imageChildLayout.addView(tvpoint, pointLayoutParams);
					linearLayout.addView(imageChildLayout, childLinearLayoutParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (called.equalsIgnoreCase("join")) {
			// To show lock icon
			findViewById(R.id.iv_lock).setVisibility(View.VISIBLE);
			// Question textview
			ques.setText(quesAndAnsBean.ques.trim());
			linearLayout.removeAllViews();
			try {
				// Rows are built for every answer, but only those whose id is in
				// ansBean.correctAnswersId get text, points and the selected look, and no click
				// listener is set. With ids [4, 7, 9] and correct [7], only the second row shows
				// text.
				for (int j = 0; j < quesAndAnsBean.id.size(); j++) {
					LinearLayout imageChildLayout = new LinearLayout(this);
					LinearLayout.LayoutParams childLinearLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0, 1f);
					LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.FILL_PARENT, 5);
					LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.FILL_PARENT, 1);
					textViewParams.setMargins(5, 1, 0, 1);
					pointLayoutParams.setMargins(leftmargin, 1, 5, 1);
					
					// textview for answer
					TextView tv = new TextView(getApplicationContext());
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundResource(R.drawable.answer_unselected_btn);
					tv.setTextSize(ansTextSize);
					tv.setLines(1);
					tv.setMaxLines(1);
					tv.setMovementMethod(new ScrollingMovementMethod());
					tv.setPadding(5, 0, 0, 0);
					
					// textview for points
					TextView tvpoint = new TextView(getApplicationContext());
					tvpoint.setTextColor(Color.WHITE);
					tvpoint.setBackgroundResource(R.drawable.answer_unselected_btn);
					tvpoint.setTextSize(ansTextSize);
					tvpoint.setPadding(5, 0, 0, 0);
					tvpoint.setGravity(Gravity.CENTER);
					
					// Ids are compared case-insensitively; a duplicate in correctAnswersId just
					// applies the same settings twice.
					for (int i = 0; i < ansBean.correctAnswersId.size(); i++) {
						if (ansBean.correctAnswersId.get(i).equalsIgnoreCase(
								quesAndAnsBean.id.get(j))) {
							tv.setText(quesAndAnsBean.ans.get(j));
							tvpoint.setText(quesAndAnsBean.points.get(j));
							tv.setBackgroundResource(R.drawable.answer_selected_btn);
							tvpoint.setBackgroundResource(R.drawable.answer_selected_btn);
						}
					}
					UtilFunction.TypeFace(tv, getAssets(),
							getApplicationContext());
					imageChildLayout.addView(tv, textViewParams);
					imageChildLayout.addView(tvpoint, pointLayoutParams);
					linearLayout.addView(imageChildLayout, childLinearLayoutParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called question() method to show the questions
	 */
	
	public void question() {
		// Resets the elapsed count before the new countdown starts.
		mDurationOfEachRoundSpend = 0;
		findViewById(R.id.sc_round_score).setVisibility(View.GONE);
		findViewById(R.id.sc_startgame).setVisibility(View.GONE);
		findViewById(R.id.rl_beforeques).setVisibility(View.VISIBLE);
		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_ques_ques),
				getAssets(), getApplicationContext());
		// With called set to "host" this builds the tappable answer rows.
		designQuesScreen((TextView) findViewById(R.id.tv_ques_ques),
				(LinearLayout) findViewById(R.id.rl_option1));
		((TextView) findViewById(R.id.tv_round_name_ques))
				.setText(getString(R.string.rounds) + " " + mNoOfRounds
						+ "/" + mTotalNoOfRounds);
		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_round_name_ques),
				getAssets(), getApplicationContext());
		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_team_name_ques),
				getAssets(), getApplicationContext());
		// The label names the opposing player, as in setNameAndImage.
		if (called.equalsIgnoreCase("host")) {
			((TextView) findViewById(R.id.tv_team_name_ques))
					.setText(mPreference
							.getJoinName());
		} else if (called.equalsIgnoreCase("join")) {
			((TextView) findViewById(R.id.tv_team_name_ques))
					.setText(mPreference
							.getHostName());
		}
		// Each tick posts the display update to the UI thread and then advances the elapsed count
		// on the timer thread; the first tick runs at once.
		timer1 = new Timer();
		soundPlayed = false;
		timer1.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					public void run() {
						// Shows the remaining seconds while they are not negative; the warning
						// sound plays once, when exactly 15 remain and sound is enabled.
						if (mTotalDurationOfEachRound
								- mDurationOfEachRoundSpend >= 0) {
							mTvRemainingTimeQues
									.setText(String
											.valueOf((mTotalDurationOfEachRound - mDurationOfEachRoundSpend)));
							if (mTotalDurationOfEachRound
									- mDurationOfEachRoundSpend == 15
									&& mPreference
											.getSoundDevicrPairing()
									&& !soundPlayed) {
								wrapper.playaudio("timer.wav");
								soundPlayed = true;
							}
						} else {
							// Reached when the count has passed the duration, for example a
							// duration of 0, where the equality check below never matches because
							// the count is already 1 after the first tick.
							mTvRemainingTimeQues.setText("0");
							if (timer1 != null) {
								timer1.cancel();
								timer1.purge();
							}
						}
					}
				});
				mDurationOfEachRoundSpend++;
				// With a 30-second round the timer cancels itself on its 30th tick, when the count
				// reaches 30.
				if (mDurationOfEachRoundSpend == mTotalDurationOfEachRound) {
					if (timer1 != null) {
						timer1.cancel();
						timer1.purge();
					}
				}
			}
		}, 0, 1000);
		((TextView) findViewById(R.id.tv_ques_ques))
				.setMovementMethod(new ScrollingMovementMethod());
	}

	/**
	 * Called requestForHostQuestion() for hitting the api to select the questions from the api
	 *  Accepts four parameter they are: hostId, joinId, teenfriendly, lang
	 */		
	public void requestForHostQuestion(String hostId, String joinId, int teenfriendly, String lang) {
		// Asks the server for a question for this pair of players; the reply is not handled in
		// this method.
		RequestBean request = new RequestBean();
		request.setActivity(this);
		request.setLoader(false);
		try {
			JSONObject json = new JSONObject();
			json.put("hostId", hostId);
			json.put("joinId", joinId);
			// teenFriendly is 1 or 0, chosen by the callers from the preference.
			json.put("teenFriendly", teenfriendly);
			json.put("userLanguage", lang);
			request.setJsonObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setMethodName("hostQuestion");
		NetworkCall mNetworkCall = new NetworkCall(request);
		mNetworkCall.execute("");
	}

	/**
	 * Called submitHostAnswer() for submitting the host answer
	 *  Accepts three parameter they are: hostId, joinId, answerString
	 */		
	public void submitHostAnswer(String hostId, String joinId, String answer) {
		RequestBean request = new RequestBean();
		request.setActivity(this);
		request.setLoader(false);
		try {
			JSONObject json = new JSONObject();
			json.put("hostId", hostId);
			json.put("joinId", joinId);
			// answerIds is one comma-separated string, not a JSON array.
			json.put("answerIds", answer);
			request.setJsonObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setMethodName("submitHostAnswer");
		NetworkCall mNetworkCall = new NetworkCall(request);
		mNetworkCall.execute("");
	}

	/**
	 * Called responseForHostQuestion() for sending the host answer
	 *  Accepts four parameter they are: hostId, joinId, quesId, ansString
	 */		
	public void responseForHostQuestion(String hostId, String joinId,
			String quizId, String answerId) {
		RequestBean request = new RequestBean();
		request.setActivity(this);
		request.setLoader(false);
		try {
			JSONObject json = new JSONObject();
			json.put("hostId", hostId);
			json.put("joinId", joinId);
			json.put("quizId", quizId);
			// quizanswer lists every answer id of the question, as joined by the start button.
			json.put("quizanswer", answerId);
			request.setJsonObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setMethodName("sendHostQuestion");
		NetworkCall mNetworkCall = new NetworkCall(request);
		mNetworkCall.execute("");
	}

	/**
	 * Called showHostAnswer() for receiving the host answer
	 */		
	public void showHostAnswer() {
		if (dialog != null)
			dialog.show();
		// Polls every 10 seconds for the host's picks, starting at once; getResponseOfHostAnswer
		// cancels it on a SUCCESS reply.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					public void run() {
						RequestBean request = new RequestBean();
						request.setActivity(HostGameScreen.this);
						request.setLoader(false);
						try {
							JSONObject json = new JSONObject();
							// Keys are swapped: hostId carries the join id and joinId the host id,
							// matching the swap used for receiveHostQuestion.
							json.put("hostId", mPreference
									.getJoinID());
							json.put("joinId", mPreference
									.getHostID());
							request.setJsonObject(json);
						} catch (Exception e) {
							e.printStackTrace();
						}
						request.setMethodName("showHostAnswer");
						NetworkCall mNetworkCall = new NetworkCall(request);
						mNetworkCall.execute("");
					}
				});
			}
		}, 0, 10000);
	}

	/**
	 * Get the question response after submit button and shows the score board
	 */	
	public void showRoundScore(ScoreBean bean) {
		// Stored before validation, so a failed reply still replaces the previous scores.
		scoreBean = bean;
		// A null bean or status returns with the loading dialog still showing; any other status
		// besides SUCCESS triggers another requestForScore at once.
		if (bean == null || bean.status == null)
			return;
		else if (bean.status.equalsIgnoreCase("SUCCESS")) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			findViewById(R.id.sc_round_score).setVisibility(View.VISIBLE);
			findViewById(R.id.sc_startgame).setVisibility(View.GONE);
			findViewById(R.id.rl_beforeques).setVisibility(View.GONE);
			// Only two players take part, so the third and fourth team slots are hidden.
			findViewById(R.id.rl_teamC).setVisibility(View.GONE);
			findViewById(R.id.rl_teamD).setVisibility(View.GONE);
			
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);

			// set the host image
			Bitmap scoreBorder = UtilFunction.getCroppedBitmapBorder(bmp,
					convertToPixel(scoreScoreBackground),
					convertToPixel(scoreStrokeSize), getResources().getColor(
							R.color.progress_bar_color_code), this);
			// The score circle bitmaps and the picture backing are built once and shared by both
			// teams.
			Bitmap scoreBackground = UtilFunction.getCroppedBitmapBackground(
					bmp, convertToPixel(scoreScoreBackground), Color.WHITE,
					convertToPixel(scoreStrokeSize), this);
			Bitmap imageBackground = UtilFunction.getCroppedBitmapBackground(
					bmp, convertToPixel(scoreImageSize), Color.WHITE,
					convertToPixel(scoreStrokeSize), this);
			
			
			// Team A is always the host and team B the join player, whichever role this device is
			// in.
			if (mPreference.getHostpic() != null)
				ImageLoader.getInstance(HostGameScreen.this).DisplayImage(
						mPreference.getHostpic(),
						((ImageView) findViewById(R.id.iv_teamA_image)),
						convertToPixel(scoreImageSize),
						convertToPixel(scoreStrokeSize), R.drawable.ic_launcher);
			else
				((ImageView) findViewById(R.id.iv_teamA_image))
						.setImageBitmap(UtilFunction.getCroppedBitmap(bmp,
								convertToPixel(scoreImageSize),
								convertToPixel(scoreStrokeSize), this));
			((ImageView) findViewById(R.id.iv_teamA_image_background))
					.setImageBitmap(imageBackground);
			((ImageView) findViewById(R.id.iv_teamA_image_border))
					.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bmp,
							convertToPixel(scoreImageSize),
							convertToPixel(scoreStrokeSize),
							Color.parseColor(mPreference.getHostColor()), this));
			((ImageView) findViewById(R.id.iv_teamA_score_background))
					.setImageBitmap(scoreBackground);
			((ImageView) findViewById(R.id.iv_teamA_score_border))
					.setImageBitmap(scoreBorder);
			((TextView) findViewById(R.id.tv_teamA_name)).setText(mPreference
					.getHostName());
			((TextView) findViewById(R.id.tv_teamA_currentscore))
					.setText(bean.hostLastRoundScore);
			((TextView) findViewById(R.id.tv_teamA_total_score))
					.setText(bean.hostTotalScore);

			UtilFunction.TypeFace((TextView) findViewById(R.id.tv_teamA_name),
					getAssets(), getApplicationContext());
			UtilFunction.TypeFace(
					(TextView) findViewById(R.id.tv_teamA_currentscore),
					getAssets(), getApplicationContext());
			UtilFunction.TypeFace(
					(TextView) findViewById(R.id.tv_teamA_total_score),
					getAssets(), getApplicationContext());
			findViewById(R.id.tv_teamA_currentscore)
					.setBackgroundColor(
							Color.parseColor(mPreference.getHostColor()));
			if (mPreference
					.getJoinpic() != null)
				ImageLoader.getInstance(HostGameScreen.this).DisplayImage(
						mPreference
								.getJoinpic(),
						((ImageView) findViewById(R.id.iv_teamB_image)),
						convertToPixel(scoreImageSize),
						convertToPixel(scoreStrokeSize), R.drawable.ic_launcher);
			else
				((ImageView) findViewById(R.id.iv_teamB_image))
						.setImageBitmap(UtilFunction.getCroppedBitmap(bmp,
								convertToPixel(scoreImageSize),
								convertToPixel(scoreStrokeSize), this));
			((ImageView) findViewById(R.id.iv_teamB_image_background))
					.setImageBitmap(imageBackground);
			((ImageView) findViewById(R.id.iv_teamB_image_border))
					.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bmp,
							convertToPixel(scoreImageSize),
							convertToPixel(scoreStrokeSize),
							Color.parseColor(mPreference
									.getJoinColor()), this));
			((ImageView) findViewById(R.id.iv_teamB_score_background))
					.setImageBitmap(scoreBackground);
			((ImageView) findViewById(R.id.iv_teamB_score_border))
					.setImageBitmap(scoreBorder);
			((TextView) findViewById(R.id.tv_round_name)).setText(getString(R.string.rounds)+" "+ mNoOfRounds +"/"+ mTotalNoOfRounds);
			((TextView) findViewById(R.id.tv_teamB_name))
					.setText(mPreference
							.getJoinName());
			((TextView) findViewById(R.id.tv_teamB_currentscore))
					.setText(bean.joinLastRoundScore);
			((TextView) findViewById(R.id.tv_teamB_total_score))
					.setText(bean.joinTotalScore);
			findViewById(R.id.tv_background_teamA_image_and_score)
					.setBackgroundColor(Color.parseColor(mPreference.getHostColor()));
			findViewById(R.id.tv_background_teamB_image_and_score)
					.setBackgroundColor(Color.parseColor(mPreference.getJoinColor()));
			UtilFunction.TypeFace((TextView) findViewById(R.id.tv_teamB_name),
					getAssets(), getApplicationContext());
			UtilFunction.TypeFace(
					(TextView) findViewById(R.id.tv_teamB_currentscore),
					getAssets(), getApplicationContext());
			UtilFunction.TypeFace(
					(TextView) findViewById(R.id.tv_teamB_total_score),
					getAssets(), getApplicationContext());
			findViewById(R.id.tv_teamB_currentscore)
					.setBackgroundColor(
							Color.parseColor(mPreference.getJoinColor()));
			progressA = 0;
			progressB = 0;
			totalProgressA = 0;
			totalProgressB = 0;
			// Percent of the round's possible score, using integer division: 7 of 20 gives 700 /
			// 20 = 35, and a possible score of 0 leaves 0. A non-numeric string throws
			// NumberFormatException, which is not caught here.
			if (Integer.parseInt(bean.hostLastRoundCompleteScore) != 0)
				totalProgressA = Integer.parseInt(bean.hostLastRoundScore) * 100
						/ Integer.parseInt(bean.hostLastRoundCompleteScore);
			if (Integer.parseInt(bean.joinLastRoundCompleteScore) != 0)
				totalProgressB = Integer.parseInt(bean.joinLastRoundScore) * 100
						/ Integer.parseInt(bean.joinLastRoundCompleteScore);
			final ProgressBar progressBasrA = (ProgressBar) findViewById(R.id.progressBar_teamA);
			final ProgressBar progressBasrB = (ProgressBar) findViewById(R.id.progressBar_teamB);
			ShapeDrawable shape1 = new ShapeDrawable();
			shape1.getPaint().setColor(
					getResources()
							.getColor(R.color.progress_bar_color_code));
			final ClipDrawable clip1 = new ClipDrawable(shape1,
					Gravity.LEFT, ClipDrawable.HORIZONTAL);
			// Both bars first get one shared clip in the progress colour set to 100; the lines
			// below then replace each drawable with one in its team's colour.
			progressBasrA.setProgressDrawable(clip1);
			progressBasrA.setProgress(100);
			progressBasrB.setProgressDrawable(clip1);
			progressBasrB.setProgress(100);
			ShapeDrawable shape = new ShapeDrawable();
			shape.getPaint().setColor(
					Color.parseColor(mPreference.getHostColor()));
			final ClipDrawable clip = new ClipDrawable(shape,
					Gravity.LEFT, ClipDrawable.HORIZONTAL);
			progressBasrA.setProgressDrawable(clip);
			ShapeDrawable shape2 = new ShapeDrawable();
			shape2.getPaint().setColor(
					Color.parseColor(mPreference.getJoinColor()));
			final ClipDrawable clip2 = new ClipDrawable(shape2,
					Gravity.LEFT, ClipDrawable.HORIZONTAL);
			progressBasrB.setProgressDrawable(clip2);
			// Animates both bars one percent per 100 ms from 0; each bar moves only while its
			// counter is at or below its target, so it stays at its percentage.
			final Timer task = new Timer();
			task.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							if (progressA <= totalProgressA) {
								// Progress bar A
								progressBasrA.setProgress(progressA);
							}
							if (progressB <= totalProgressB) {
								// Progress bar B
								progressBasrB.setProgress(progressB);
							}
							progressA++;
							progressB++;
							// Only progressA decides when the animation stops. It runs from 0 to
							// 100 in steps every 100 ms, about ten seconds, so a target above 100
							// is never reached.
							if (progressA > 100) {
								task.cancel();
								task.purge();
							}
						}
					});
				}
			}, 0, 100);

		} else
			requestForScore();

	}

	/**
	 * Get the question response after host send the answer
	 */
	public void getResponseOfHostAnswer(AnswerBean bean) {
		// Stored first so designQuesScreen can read the host's correctAnswersId.
		ansBean = bean;
		// On SUCCESS the showHostAnswer poll in timer is stopped, so this relies on that poll
		// having been started; any other reply returns and polling continues.
		if (bean != null && bean.status.equalsIgnoreCase("SUCCESS")) {
			timer.cancel();
			timer.purge();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			findViewById(R.id.sc_round_score).setVisibility(View.GONE);
			findViewById(R.id.sc_startgame).setVisibility(View.GONE);
			findViewById(R.id.rl_beforeques).setVisibility(View.VISIBLE);
			UtilFunction.TypeFace((TextView) findViewById(R.id.tv_ques_ques),
					getAssets(), getApplicationContext());
			// Shows the full round length as fixed text; no countdown is started here.
			mTvRemainingTimeQues.setText(String
					.valueOf(mPreference.getDurationOfEachRoundsDevicePairing()));
			// With called set to "join" this builds the locked rows that show only the host's
			// picks.
			designQuesScreen((TextView) findViewById(R.id.tv_ques_ques),
					(LinearLayout) findViewById(R.id.rl_option1));
			((TextView) findViewById(R.id.tv_round_name_ques))
					.setText(getString(R.string.rounds) + " "
							+ mNoOfRounds + "/" + mTotalNoOfRounds);
			UtilFunction.TypeFace(
					(TextView) findViewById(R.id.tv_round_name_ques),
					getAssets(), getApplicationContext());
			UtilFunction.TypeFace(
					(TextView) findViewById(R.id.tv_team_name_ques),
					getAssets(), getApplicationContext());
			if (called.equalsIgnoreCase("host")) {
				((TextView) findViewById(R.id.tv_team_name_ques))
						.setText(mPreference.getJoinName());

			} else if (called.equalsIgnoreCase("join")) {
				((TextView) findViewById(R.id.tv_team_name_ques))
						.setText(mPreference
								.getHostName());
			}
			((TextView) findViewById(R.id.tv_ques_ques))
					.setMovementMethod(new ScrollingMovementMethod());
		} else
			return;
	}

	/**
	 * Called requestForScore() for hitting the api to get the score of two players
	 */
	public void requestForScore() {
		RequestBean request = new RequestBean();
		request.setActivity(this);
		request.setLoader(false);
		try {
			JSONObject json = new JSONObject();
			// The ids are sent unswapped, so both devices ask for scores of the same host and join
			// pair.
			json.put("hostId", mPreference.getHostID());
			json.put("joinId", mPreference.getJoinID());
			request.setJsonObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setMethodName("showScore");
		NetworkCall mNetworkCall = new NetworkCall(request);
		mNetworkCall.execute("");
	}

	/**
	 * onBackPressed() to handle back button pressed
	 */
	@Override
	public void onBackPressed() {
		// Stops sound, then closes with RESULT_OK, the same as the home buttons.
		if (wrapper != null)
			wrapper.stopAudio();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sound stops whenever the screen leaves the foreground.
		if (wrapper != null)
			wrapper.stopAudio();
	}

	// Closing the screen stops its polls and countdown and closes the waiting dialog.
	@Override
	protected void onDestroy() {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever request or result code comes back, the screen closes with RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
}
