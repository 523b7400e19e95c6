/*
 * Runs the end-of-game screen for device pairing. It reads the host and join scores from the
 * launching intent and shows the higher-scoring side's name, picture and color. It merges both
 * scores into the stored score table and keeps only the best ten positive ones. At start it sends
 * a showPrize request, and getResult fills the congratulation text and image from a PrizeBean. The
 * share buttons snapshot the layout into the bitmap field, which the Facebook and Twitter login
 * callbacks later post; the screen also resets the round, team and timing preferences so the next
 * game starts at round one.
 */
package com.quanofen.devicepairing;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.quanofen.R;
import com.quanofen.bean.PrizeBean;
import com.quanofen.bean.RequestBean;
import com.quanofen.database.DbAdapter;
import com.quanofen.facebook.FacebookService;
import com.quanofen.interfaces.MyInterface;
import com.quanofen.loader.ImageLoader;
import com.quanofen.loader.ImageLoader1;
import com.quanofen.network.NetworkCall;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.twitter.TwitterApp;
import com.quanofen.twitter.TwitterApp.TwDialogListener;
import com.quanofen.util.MyConstants;
import com.quanofen.util.ReferenceWrapper;
import com.quanofen.util.ShareOnTwitterTrophy;
import com.quanofen.util.UtilFunction;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Congrats extends Activity implements OnClickListener, MyInterface {

	/**
	 * Holds the player names, colors and pictures, the sound setting and the Facebook token; it is
	 * set in onCreate before any click can reach onClick.
	 */
	private UserSharedPreference mPreference;
	/**
	 * The snapshot of the screen, taken in onClick; it stays null until a share button is pressed,
	 * and the login-completion callbacks post whatever it holds.
	 */
	private Bitmap bitmap;

	private TwitterApp mTwitter;
	/**
	 * Sizes in dp, set by initDeviceDimension and turned into pixels by convertToPixel when the
	 * winner's picture is drawn.
	 */
	private int imageSize, imageStrokeSize;
	/** Dialog Listener for Twitter Login */
	private TwDialogListener mTwLoginDialogListener = new TwDialogListener() {
		@Override
		public void onError(String value) {
			Log.e("TWITTER", value);
			// Clearing the token after an error means the next Twitter attempt starts a fresh
			// authorization.
			mTwitter.resetAccessToken();

		}

		@Override
		public void onComplete(String value) {
		}
	};

	/**
	 * Small and normal screens get 160 dp with a 4 dp stroke, large screens 300/6, and any other
	 * size, including xlarge or an undefined size, 400/6.
	 */
	public final void initDeviceDimension() {
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			imageSize = 160;
			imageStrokeSize = 4;

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			imageSize = 160;
			imageStrokeSize = 4;

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			imageSize = 300;
			imageStrokeSize = 6;
		} else {

			imageSize = 400;
			imageStrokeSize = 6;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.congrajulations);
		// This must run before the image drawing further down, or the sizes passed to
		// convertToPixel would still be zero.
		initDeviceDimension();
		((TextView) findViewById(R.id.tv_congratulations)).setText("");
		// The prize text and image stay blank and hidden until getResult fills them.
		findViewById(R.id.iv_win_im).setVisibility(View.GONE);
		getTrophy();
		ReferenceWrapper mReferenceWrapper = new ReferenceWrapper(
				getApplicationContext());
		mPreference = new UserSharedPreference(getApplicationContext());
		if (mPreference.getSoundDevicrPairing()) {
			mReferenceWrapper.playaudio("winnining_team.wav");
		}

		findViewById(R.id.iv_fb).setOnClickListener(this);
		findViewById(R.id.iv_twitter).setOnClickListener(this);
		findViewById(R.id.iv_gplus).setOnClickListener(this);

		ArrayList<ScoreBean> mScoreArrayList = new ArrayList<ScoreBean>();
		ArrayList<ScoreBean> mTempArrayList = new ArrayList<ScoreBean>();
		DbAdapter mDbadapter = DbAdapter.getInstance(getApplicationContext());
		ScoreBean aScoreBean = new ScoreBean();
		aScoreBean.name = mPreference.getHostName();
		// Color.parseColor throws IllegalArgumentException if the stored color string can't be
		// parsed.
		aScoreBean.color = Color.parseColor(mPreference.getHostColor());
		aScoreBean.image = mPreference.getHostpic();
		// A missing or non-numeric HostScore extra makes parseInt throw NumberFormatException
		// here.
		aScoreBean.score = Integer.parseInt(getIntent().getStringExtra(
				"HostScore"));
		// The same bean goes into both lists: mScoreArrayList decides the winner, and
		// mTempArrayList is merged with the stored scores.
		mScoreArrayList.add(aScoreBean);
		mTempArrayList.add(aScoreBean);
		ScoreBean aScoreBean1 = new ScoreBean();
		aScoreBean1.name = mPreference.getJoinName();
		aScoreBean1.color = Color.parseColor(mPreference.getJoinColor());
		aScoreBean1.image = mPreference.getJoinpic();
		aScoreBean1.score = Integer.parseInt(getIntent().getStringExtra(
				"JoinScore"));
		mScoreArrayList.add(aScoreBean1);
		mTempArrayList.add(aScoreBean1);
		// Sorts by descending score; Collections.sort is stable, so on a tie the host, added
		// first, stays at index 0. For example, host 5 and join 8 puts join first.
		Collections.sort(mScoreArrayList, new Comparator<ScoreBean>() {

			@Override
			public int compare(ScoreBean lhs, ScoreBean rhs) {
				int value = 0;
				if (rhs.score > lhs.score) {
					value = 1;
				} else if (lhs.score > rhs.score) {
					value = -1;
				}
				return value;
			}
		});
		Cursor cursor = null;
		try {
			// Stored scores are appended after the two current ones, so the merged list can hold
			// at most twelve entries when the table is full.
			cursor = mDbadapter.fetchQuery("Select * from "
					+ DbAdapter.TABLE_SCORE);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						aScoreBean = new ScoreBean();
						aScoreBean.name = cursor.getString(cursor
								.getColumnIndexOrThrow(DbAdapter.COLUMN_NAME));
						aScoreBean.color = cursor.getInt(cursor
								.getColumnIndexOrThrow(DbAdapter.COLUMN_COLOR));
						aScoreBean.score = cursor.getInt(cursor
								.getColumnIndexOrThrow(DbAdapter.COLUMN_SCORE));
						aScoreBean.image = cursor.getString(cursor
								.getColumnIndexOrThrow(DbAdapter.COLUMN_IMAGE));
						mTempArrayList.add(aScoreBean);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// A failed read is only printed; the merge goes on with whatever rows were read before
			// the error.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Sorted in the same way, current scores come before stored scores of the same value,
		// because the sort is stable and they were added first.
		Collections.sort(mTempArrayList, new Comparator<ScoreBean>() {

			@Override
			public int compare(ScoreBean lhs, ScoreBean rhs) {
				int value = 0;
				if (rhs.score > lhs.score) {
					value = 1;
				} else if (lhs.score > rhs.score) {
					value = -1;
				}
				return value;
			}
		});
		ContentValues values;
		// The whole table is cleared and rewritten, so a crash between here and the inserts loses
		// the old list.
		// A screen built again (rotation) has stored this game's scores already.
		if (savedInstanceState == null) {
			mDbadapter.delete(DbAdapter.TABLE_SCORE);
			int count = 0;
			// keep only the top ten positive scores
			for (int i = 0; i < mTempArrayList.size(); i++) {
				// Once ten rows have been inserted the loop stops; for example, twelve positive
				// scores store the first ten and drop the two lowest.
				if (count == 10) {
					break;
				}
				// Zero and negative scores are skipped and not counted, so a 0–0 game adds nothing
				// to the table.
				if (mTempArrayList.get(i).score > 0) {
					count++;
					values = new ContentValues();
					values.put(DbAdapter.COLUMN_NAME,
							mTempArrayList.get(i).name);
					values.put(DbAdapter.COLUMN_IMAGE,
							mTempArrayList.get(i).image);
					values.put(DbAdapter.COLUMN_COLOR,
							mTempArrayList.get(i).color);
					values.put(DbAdapter.COLUMN_SCORE,
							mTempArrayList.get(i).score);
					mDbadapter.insertQuery(values, DbAdapter.TABLE_SCORE);
				}

			}
		}

		// The launcher icon is the fallback picture and also the bitmap from which the colored
		// ring and the white backdrop are cut.
		Bitmap b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_launcher);
		// Index 0 is the winner after the sort; a null image draws the cropped launcher icon
		// instead of loading a picture.
		if (mScoreArrayList.get(0).image != null) {

			ImageLoader.getInstance(Congrats.this).DisplayImage(
					mScoreArrayList.get(0).image,
					(ImageView) findViewById(R.id.iv_team_image),
					convertToPixel(imageSize), convertToPixel(imageStrokeSize),
					R.drawable.ic_launcher);

		} else {
			((ImageView) findViewById(R.id.iv_team_image))
					.setImageBitmap(UtilFunction.getCroppedBitmap(b,
							convertToPixel(imageSize),
							convertToPixel(imageStrokeSize), Congrats.this));
		}

		((ImageView) findViewById(R.id.iv_team_color))
				.setImageBitmap(UtilFunction.getCroppedBitmapBorder(b,
						convertToPixel(imageSize),
						convertToPixel(imageStrokeSize),
						mScoreArrayList.get(0).color, Congrats.this));
		((ImageView) findViewById(R.id.iv_team_background))
				.setImageBitmap(UtilFunction.getCroppedBitmapBackground(b,
						convertToPixel(imageSize), Color.WHITE,
						convertToPixel(imageStrokeSize), Congrats.this));

		((TextView) findViewById(R.id.tv_team_name))
				.setText(mScoreArrayList.get(0).name);

		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_bottom_text),
				getAssets(), getApplicationContext());
		UtilFunction
				.TypeFace((TextView) findViewById(R.id.tv_congratulations),
						getAssets(), getApplicationContext());
		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_team_name),
				getAssets(), getApplicationContext());

		// Only two entries are in this list, so equal scores at 0 and 1 mean a tie; the host is
		// then shown as winner, with a toast.
		if (mScoreArrayList.get(0).score == mScoreArrayList.get(1).score) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.game_tie), Toast.LENGTH_SHORT).show();
		}
		// These resets put the next game back at round one, team one, with zeroed durations and
		// round completion times.
		mPreference.setCurrentDuration(0);
		mPreference.setCurrentRound(1);
		mPreference.setCurrentTeam(1);
		mPreference.setRoundACompletionTime(0);
		mPreference.setRoundBCompletionTime(0);
		mPreference.setRoundCCompletionTime(0);
		mPreference.setRoundDCompletionTime(0);

		mPreference.setWildJokerPassAndPlay(0);
		mPreference.setTypeOfFunction(null);

		
	}

	@Override
	public void onBackPressed() {
		// Backing out reports RESULT_OK to the caller instead of the default cancel.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void faceBookLoginCompletion() {
		// Runs after a Facebook login started from onClick, and posts the snapshot taken there.
		UtilFunction.postOnWall(Congrats.this, bitmap);

	}

	/**
	 * This non-static inner class is the ScoreBean used in onCreate, not
	 * com.quanofen.bean.ScoreBean, which this file doesn't import.
	 */
	public class ScoreBean {
		String image, name;
		int color, score;
	}

	@Override
	public void twitterLoginCompletion() {

		// Posts the snapshot taken in onClick once Twitter login completes.
		new ShareOnTwitterTrophy(this, bitmap).execute("");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fb:
			// The three share buttons are hidden before the capture, so they don't appear in the
			// image, and shown again right after.
			findViewById(R.id.iv_fb).setVisibility(View.GONE);
			findViewById(R.id.iv_twitter).setVisibility(View.GONE);
			findViewById(R.id.iv_gplus).setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_cong);
			relativeLayout.setDrawingCacheEnabled(true);
			// The cache is copied before it is disabled, because disabling the drawing cache
			// destroys the cached bitmap.
			bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
			relativeLayout.setDrawingCacheEnabled(false);
			findViewById(R.id.iv_fb).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_twitter).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_gplus).setVisibility(View.VISIBLE);
			// With a stored token the post goes out at once; without one, the fbLogin flag is set
			// so that onActivityResult forwards the login result to the Facebook session.
			if (mPreference.getFbAccessToken() != null) {
				UtilFunction.postOnWall(Congrats.this, bitmap);
			} else {
				MyConstants.fbLogin = true;
				FacebookService.getInstance(Congrats.this).facebookLogin(
						Congrats.this, Congrats.this);

			}
			break;
		case R.id.iv_twitter:
			findViewById(R.id.iv_fb).setVisibility(View.GONE);
			findViewById(R.id.iv_twitter).setVisibility(View.GONE);
			findViewById(R.id.iv_gplus).setVisibility(View.GONE);
			RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.rl_cong);
			relativeLayout1.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(relativeLayout1.getDrawingCache());
			relativeLayout1.setDrawingCacheEnabled(false);
			findViewById(R.id.iv_fb).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_twitter).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_gplus).setVisibility(View.VISIBLE);
			mTwitter = new TwitterApp(Congrats.this,
					"YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET",
					Congrats.this);
			mTwitter.setListener(mTwLoginDialogListener);
			// Resetting the token before authorize makes every Twitter share ask for authorization
			// again.
			mTwitter.resetAccessToken();
			mTwitter.authorize();
			break;
		case R.id.iv_gplus:
			findViewById(R.id.iv_fb).setVisibility(View.GONE);
			findViewById(R.id.iv_twitter).setVisibility(View.GONE);
			findViewById(R.id.iv_gplus).setVisibility(View.GONE);
			RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.rl_cong);
			relativeLayout2.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(relativeLayout2.getDrawingCache());
			relativeLayout2.setDrawingCacheEnabled(false);
			findViewById(R.id.iv_fb).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_twitter).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_gplus).setVisibility(View.VISIBLE);

			UtilFunction.googlePlusShare(Congrats.this, bitmap);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Social request code " + requestCode, "Resulr code -----------------=>"
				+ resultCode);
		// The result goes to the active Facebook session when a Facebook login was started here or
		// when the request code is 100.
		if (MyConstants.fbLogin) {
			Session.getActiveSession().onActivityResult(Congrats.this,
					requestCode, resultCode, data);
		}
		if (100 == requestCode) {
			Session.getActiveSession().onActivityResult(Congrats.this,
					requestCode, resultCode, data);
		}
	}

	public final int convertToPixel(int aInputDP) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to the nearest pixel: 160 dp at density 1.5 gives
		// 240.5, which becomes 240.
		int fixedPixel = (int) (aInputDP * metrics.density + 0.5f);
		return fixedPixel;
	}

	public void getResult(PrizeBean mPrizeBean) {
		// A null bean, or any status other than SUCCESS (ignoring case), shows the default
		// congratulation text and the bundled graphic instead of a downloaded prize image.
		if (mPrizeBean != null
				&& mPrizeBean.getStatus().equalsIgnoreCase("SUCCESS")) {
			((TextView) findViewById(R.id.tv_congratulations))
					.setText(mPrizeBean.getMessage());
			findViewById(R.id.iv_win_im).setVisibility(View.VISIBLE);
			new ImageLoader1(Congrats.this).DisplayImage(
					mPrizeBean.getImageUrl(),
					(ImageView) findViewById(R.id.iv_win_im));
		} else {
			((TextView) findViewById(R.id.tv_congratulations))
					.setText(getString(R.string.congrajulations));
			findViewById(R.id.iv_win_im).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_win_im).setBackgroundResource(
					R.drawable.graphic);
		}
	}

	/**
	 * Builds a showPrize request with no JSON body and no loader, tied to this activity, and hands
	 * it to NetworkCall.
	 */
	private void getTrophy() {
		RequestBean mBean = new RequestBean();
		mBean.setActivity(Congrats.this);
		mBean.setLoader(false);
		try {
			mBean.setJsonObject(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mBean.setMethodName("showPrize");
		NetworkCall networkCall = new NetworkCall(mBean);
		networkCall.execute("");
	}
}
