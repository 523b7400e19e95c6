/*
 * The end-of-game screen. onCreate reads the four teams' names, colours, images and totals from
 * the shared preferences and sorts them highest first to show the winner. It merges the same
 * entries with the rows of the score table and rewrites that table as a top list of at most ten
 * positive scores, then resets the preference fields that track the current round. It starts a
 * "showPrize" network request, whose answer is shown by getResult. Each share button captures the
 * layout into the bitmap field, and the Facebook, Twitter and Google+ paths and both login
 * callbacks post that bitmap, so a capture has to come before them.
 */
package com.quanofen;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.quanofen.bean.PrizeBean;
import com.quanofen.bean.RequestBean;
import com.quanofen.database.DbAdapter;
import com.quanofen.facebook.FacebookService;
import com.quanofen.interfaces.MyInterface;
import com.quanofen.loader.ImageLoader1;
import com.quanofen.network.NetworkCall;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.twitter.TwitterApp;
import com.quanofen.util.MyConstants;
import com.quanofen.util.ReferenceWrapper;
import com.quanofen.util.ShareOnTwitterTrophy;
import com.quanofen.util.UtilFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Congrajulations extends Activity implements View.OnClickListener,
		MyInterface {

	/**
	 * Screenshot taken by _takeScreenCapture on each share click; it is null until the first
	 * click.
	 */
	private Bitmap bitmap;
	/**
	 * Created again on every Twitter click; the listener's onError also reads it.
	 */
	private TwitterApp mTwitter;
	private UserSharedPreference mPreference;
	/**
	 * Sizes in dp, set by initDeviceDimension and turned into pixels by convertToPixel before
	 * drawing.
	 */
	private int imageSize, imageStrokeSize;

	/**
	 * On error the stored Twitter token is cleared. onComplete does nothing here, since posting
	 * goes through twitterLoginCompletion.
	 */
	private TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		@Override
		public void onError(String value) {
			Log.e("TWITTER", value);
			mTwitter.resetAccessToken();
		}

		@Override
		public void onComplete(String value) {
		}
	};

	/**
	 * Small and normal screens get 160/4, large gets 300/6, and any other size bucket (xlarge or
	 * undefined) gets 400/6. It must run before onCreate builds the team bitmaps.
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
		} else
		{
			imageSize = 400;
			imageStrokeSize = 6;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.congrajulations);
		((TextView) findViewById(R.id.tv_congratulations)).setText("");
		findViewById(R.id.iv_win_im).setVisibility(View.GONE);
		initDeviceDimension();

		// The request runs in the background, so its result can arrive after the rest of onCreate
		// has finished.
		getTrophy();
		ReferenceWrapper mWrapper = new ReferenceWrapper(getApplicationContext());
		mPreference = new UserSharedPreference(getApplicationContext());
		if (mPreference.getSoundPassAndPlay())
			mWrapper.playaudio("winnining_team.wav");
		findViewById(R.id.iv_fb).setOnClickListener(this);
		findViewById(R.id.iv_twitter).setOnClickListener(this);
		findViewById(R.id.iv_gplus).setOnClickListener(this);
		mPreference = new UserSharedPreference(getApplicationContext());
		ArrayList<ScoreBean> scoreBean = new ArrayList<ScoreBean>();
		ArrayList<ScoreBean> scoreBeanDatabase = new ArrayList<ScoreBean>();
		DbAdapter dbAdapter = DbAdapter.getInstance(getApplicationContext());
		
		// Each team object is added to both lists, so the two lists share the same entries and
		// sorting one only reorders references.
		ScoreBean tempScoreBean = new ScoreBean();
		tempScoreBean.name = mPreference.getTeamAName();
		tempScoreBean.color = mPreference.getTeamAColor();
		tempScoreBean.image =  mPreference.getTeamAImage();
		tempScoreBean.score = mPreference.getATotalScore();
		scoreBean.add(tempScoreBean);
		scoreBeanDatabase.add(tempScoreBean);
		
		tempScoreBean = new ScoreBean();
		tempScoreBean.name = mPreference.getTeamBName();
		tempScoreBean.color = mPreference.getTeamBColor();
		tempScoreBean.image =  mPreference.getTeamBImage();
		tempScoreBean.score = mPreference.getBTotalScore();
		scoreBean.add(tempScoreBean);
		scoreBeanDatabase.add(tempScoreBean);

		tempScoreBean = new ScoreBean();
		tempScoreBean.name = mPreference.getTeamCName();
		tempScoreBean.color = mPreference.getTeamCColor();
		tempScoreBean.image =  mPreference.getTeamCImage();
		tempScoreBean.score = mPreference.getCTotalScore();
		scoreBean.add(tempScoreBean);
		scoreBeanDatabase.add(tempScoreBean);

		tempScoreBean = new ScoreBean();
		tempScoreBean.name = mPreference.getTeamDName();
		tempScoreBean.color = mPreference.getTeamDColor();
		tempScoreBean.image =  mPreference.getTeamDImage();
		tempScoreBean.score = mPreference.getDTotalScore();
		scoreBean.add(tempScoreBean);
		scoreBeanDatabase.add(tempScoreBean);

		// Sorts by score, highest first. Equal scores compare as 0, and Collections.sort is
		// stable, so tied teams keep A–D order. For example, A=5, B=9, C=9, D=0 sorts to B, C, A,
		// D.
		Collections.sort(scoreBean, new Comparator<ScoreBean>() {
			@Override
			public int compare(ScoreBean lhs, ScoreBean rhs) {
				return rhs.score > lhs.score ? 1
						: lhs.score > rhs.score ? -1 : 0;
			}
		});

		
		Cursor cursor = null;
		try {
			// If reading fails, the error is only printed and the merge goes on with just the
			// current four teams.
			cursor = dbAdapter.fetchQuery("Select * from score");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						tempScoreBean = new ScoreBean();
						tempScoreBean.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
						tempScoreBean.color = cursor.getInt(cursor.getColumnIndexOrThrow("color"));
						tempScoreBean.score = cursor.getInt(cursor.getColumnIndexOrThrow("score"));
						tempScoreBean.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
						scoreBeanDatabase.add(tempScoreBean);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		Collections.sort(scoreBeanDatabase, new Comparator<ScoreBean>() {
			@Override
			public int compare(ScoreBean lhs, ScoreBean rhs) {
				return rhs.score > lhs.score ? 1 : lhs.score > rhs.score ? -1 : 0;
			}
		});
		// The table is cleared before rewriting, so if the loop below throws, the stored scores
		// are lost; scoreBeanDatabase already holds every old row plus the current game's four
		// teams.
		// A screen built again (rotation) has stored this game's scores already.
		if (savedInstanceState == null) {
			dbAdapter.delete("score");
			// Counts inserted rows. Entries with a score of 0 or less take no slot. Because the
			// list is sorted, the first ten positive scores are written.
			int count = 0;
			for (int i = 0; i < scoreBeanDatabase.size(); i++) {
				if (count == 10) {
					break;
				}
				if (scoreBeanDatabase.get(i).score > 0) {
					count++;
					ContentValues values = new ContentValues();
					values.put("name", scoreBeanDatabase.get(i).name);
					values.put("image", scoreBeanDatabase.get(i).image);
					values.put("color", scoreBeanDatabase.get(i).color );
					values.put("score", scoreBeanDatabase.get(i).score);
					dbAdapter.insertQuery(values, "score");
				}
			}
		}

		// The launcher icon is the fallback picture, replaced by the winner's image file when a
		// path is stored.
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		if (scoreBean.get(0).image != null)
			mBitmap = BitmapFactory.decodeFile(scoreBean.get(0).image);

		((ImageView) findViewById(R.id.iv_team_image))
				.setImageBitmap(UtilFunction.getCroppedBitmap(mBitmap, convertToPixel(imageSize), convertToPixel(imageStrokeSize), this));

		((ImageView) findViewById(R.id.iv_team_color))
				.setImageBitmap(UtilFunction.getCroppedBitmapBorder(mBitmap, convertToPixel(imageSize), convertToPixel(imageStrokeSize), scoreBean.get(0).color, this));

		((ImageView) findViewById(R.id.iv_team_background)).setImageBitmap(UtilFunction
				.getCroppedBitmapBackground(mBitmap, convertToPixel(imageSize),
						Color.WHITE, convertToPixel(imageStrokeSize), this));

		((TextView) findViewById(R.id.tv_team_name))
				.setText(scoreBean.get(0).name);

		// Applies the same font to the three text views.
		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_bottom_text),
				getAssets(), getApplicationContext());

		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_congratulations),
				getAssets(), getApplicationContext());
		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_team_name),
				getAssets(), getApplicationContext());
		
		// Only the top two entries are compared. With scores 9 and 9 the tie toast shows, while
		// the screen still names the first of them in A–D order.
		if(scoreBean.get(0).score == scoreBean.get(1).score) {
			Toast.makeText(getApplicationContext(), getString(R.string.game_tie), Toast.LENGTH_SHORT).show();
		}
		// Puts the game state back to round 1, team 1, with no elapsed time, so the next game
		// starts fresh.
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
	
	/**
	 * Sends a "showPrize" request with no JSON body and no loading indicator; this activity is
	 * handed to the request.
	 */
	private void getTrophy() {
	RequestBean mRequestBean = new RequestBean();
		mRequestBean.setActivity(this);
		mRequestBean.setLoader(false);

		try {
			mRequestBean.setJsonObject(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRequestBean.setMethodName("showPrize");
		NetworkCall mNetworkCall = new NetworkCall(mRequestBean);
		mNetworkCall.execute("");
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK to the caller whichever way the screen is left by the back key.
		setResult(RESULT_OK);
		finish();
	}

	/** To post on face book wall */
	@Override
	public void faceBookLoginCompletion() {
		// Posts the bitmap captured at the Facebook click, once login has finished.
		UtilFunction.postOnWall(Congrajulations.this, bitmap);
	}

	/** To post on twitter */
	@Override
	public void twitterLoginCompletion() {
		new ShareOnTwitterTrophy(Congrajulations.this, bitmap).execute("");
	}

	@Override
	public void onClick(View v) {
		// Every share branch hides the three buttons before capturing, so they are left out of the
		// screenshot; _takeScreenCapture makes them visible again.
		switch (v.getId()) {
		case R.id.iv_fb:
			findViewById(R.id.iv_fb).setVisibility(View.GONE);
			findViewById(R.id.iv_twitter).setVisibility(View.GONE);
			findViewById(R.id.iv_gplus).setVisibility(View.GONE);
			_takeScreenCapture();
			// With a stored token the post goes out at once. Otherwise fbLogin is set, so
			// onActivityResult will forward the login result to the Facebook session.
			if (mPreference.getFbAccessToken() != null) {
				UtilFunction.postOnWall(Congrajulations.this, bitmap);
			} else {
				MyConstants.fbLogin = true;
				FacebookService.getInstance(this).facebookLogin(this, this);
			}

			break;
		case R.id.iv_twitter:
			findViewById(R.id.iv_fb).setVisibility(View.GONE);
			findViewById(R.id.iv_twitter).setVisibility(View.GONE);
			findViewById(R.id.iv_gplus).setVisibility(View.GONE);
			_takeScreenCapture();
			// Clearing the token before authorize makes every Twitter share start a new login,
			// which ends in twitterLoginCompletion.
			mTwitter = new TwitterApp(this, "YOUR_TWITTER_CONSUMER_KEY",
					"YOUR_TWITTER_CONSUMER_SECRET", this);
			mTwitter.setListener(mTwLoginDialogListener);
			mTwitter.resetAccessToken();
			mTwitter.authorize();
			break;
		case R.id.iv_gplus:
			findViewById(R.id.iv_fb).setVisibility(View.GONE);
			findViewById(R.id.iv_twitter).setVisibility(View.GONE);
			findViewById(R.id.iv_gplus).setVisibility(View.GONE);
			_takeScreenCapture();
			UtilFunction.googlePlusShare(Congrajulations.this, bitmap);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Social request code " + requestCode,
				"Resulr code -----------------=>" + resultCode);
		// Hands the result to the active Facebook session when a Facebook login was started or the
		// request code is 100.
		if (MyConstants.fbLogin) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}
		if (100 == requestCode) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}
	}

	/**
	 * The drawing cache is copied with createBitmap because disabling the cache destroys it. The
	 * buttons hidden by onClick are shown again afterwards.
	 */
	private void _takeScreenCapture() {
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_cong);
		mRelativeLayout.setDrawingCacheEnabled(true);
		bitmap = mRelativeLayout.getDrawingCache();
		bitmap = Bitmap.createBitmap(bitmap);
		mRelativeLayout.setDrawingCacheEnabled(false);
		findViewById(R.id.iv_fb).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_twitter).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_gplus).setVisibility(View.VISIBLE);
	}

	/**
	 * Multiplies dp by the screen density and rounds to the nearest pixel; for example 160 dp at
	 * density 1.5 gives 240.5, which becomes 240.
	 */
	public final int convertToPixel(int inputDP) {

		final float scale = getResources().getDisplayMetrics().density;
		int inputPixel = (int) (inputDP * scale + 0.5f);

		return inputPixel;
	}
	

	/**
	 * A "SUCCESS" status (in any letter case) shows the server's message and loads its image URL.
	 * A null result or any other status shows the default congratulations text and the bundled
	 * graphic.
	 */
	public void getResult(PrizeBean result) {
		if(result != null && result.getStatus().equalsIgnoreCase("SUCCESS")) {
			((TextView) findViewById(R.id.tv_congratulations)).setText(result.getMessage());
			findViewById(R.id.iv_win_im).setVisibility(View.VISIBLE);
			new ImageLoader1(this).DisplayImage(result.getImageUrl(), (ImageView) findViewById(R.id.iv_win_im));	
		} else {
			((TextView) findViewById(R.id.tv_congratulations)).setText(getString(R.string.congrajulations));
			findViewById(R.id.iv_win_im).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_win_im).setBackgroundResource(R.drawable.graphic);
		}
	}
	/**
	 * One team's result. image is a file path, or null when no image is stored; color is a colour
	 * int used for the winner's border.
	 */
	public class ScoreBean {

		String name, image;
		int color, score;
	}
}
