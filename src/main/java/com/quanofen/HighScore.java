/*
 * Shows a high-score table read from the local "score" table, building one horizontal row per
 * record at runtime. For the first three records it also reveals a circular badge at the top: a
 * border tinted with the row's color, a white background, and either the stored image or the
 * launcher icon. If the query returns no rows, the score area and bottom bar are hidden instead.
 * Each share button takes a snapshot of the rl_cong layout into the shared bitmap field and sends
 * it to Facebook, Google+ or Twitter. Facebook and Twitter may first need a login, and their
 * completion callbacks post that same bitmap, while onActivityResult forwards login results to the
 * Facebook session.
 */
package com.quanofen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.quanofen.database.DbAdapter;
import com.quanofen.facebook.FacebookService;
import com.quanofen.interfaces.MyInterface;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.twitter.TwitterApp;
import com.quanofen.util.MyConstants;
import com.quanofen.util.ShareOnTwitterTrophy;
import com.quanofen.util.UtilFunction;

/**
 * Implements MyInterface because the activity passes itself as the callback to FacebookService and
 * TwitterApp, which report a finished login through faceBookLoginCompletion and
 * twitterLoginCompletion.
 */
public class HighScore extends Activity implements View.OnClickListener,
		MyInterface {
	/**
	 * A new instance is created on each Twitter tap; the error listener also uses it to call
	 * resetAccessToken.
	 */
	private TwitterApp mTwitter;
	/**
	 * Badge diameter and ring width in dp, set by initDeviceDimension and turned into pixels by
	 * convertToPixel each time a badge is drawn.
	 */
	private int imageSize, imageStrokeSize;
	private UserSharedPreference mPreference;
	/**
	 * Holds the latest snapshot, so a login callback that arrives later posts whatever the most
	 * recent share tap captured.
	 */
	private Bitmap bitmap;

	/**
	 * Picks the badge sizes from the screen size bucket: small and normal give 100/4, large gives
	 * 150/6, and any other bucket gives 200/6. It must run before the rows are built, because the
	 * badges read these fields.
	 */
	public final void initDeviceDimension()

	{

		// Masking screenLayout keeps only the size bits, so other layout flags in the same int
		// don't affect the comparison.
		if ((getResources().getConfiguration().screenLayout & 			Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_SMALL) {

			imageSize = 100;
			imageStrokeSize = 4;
		} else if ((getResources().getConfiguration().screenLayout &
 Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_NORMAL) {

			imageSize = 100;
			imageStrokeSize = 4;
		} else if ((getResources().getConfiguration().screenLayout &
				 Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_LARGE) {

			imageSize = 150;
			imageStrokeSize = 6;
		} else {

			// This branch catches both extra-large screens and SCREENLAYOUT_SIZE_UNDEFINED.
			imageSize = 200;
			imageStrokeSize = 6;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscore);
		// Called before the cursor loop so imageSize and imageStrokeSize are set when the first
		// badge is drawn.
		initDeviceDimension();
		mPreference = new UserSharedPreference(getApplicationContext());
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		findViewById(R.id.iv_home_btn).setOnClickListener(this);
		findViewById(R.id.iv_facebook).setOnClickListener(this);
		findViewById(R.id.iv_googleplus).setOnClickListener(this);
		findViewById(R.id.iv_twitter).setOnClickListener(this);

		TextView tv_score = (TextView) findViewById(R.id.tv_score);

		UtilFunction.TypeFace(tv_score, getAssets(), getApplicationContext());

		// Declared outside the try so the finally block can close it even if the query or the loop
		// throws.
		Cursor cursor = null;

		try {
			DbAdapter dbAdapter = DbAdapter.getInstance(getApplicationContext());
			// The query has no ORDER BY, so the displayed ranks follow whatever order the cursor
			// returns the rows in.
			cursor = dbAdapter.fetchQuery("Select * from score");
			// moveToFirst returns false on an empty result, which sends control to the else branch
			// that hides the score views.
			if (cursor != null && cursor.moveToFirst()) {
				// A 0-based row counter: i + 1 is the rank shown, and values 0 to 2 choose which
				// badge slot is filled.
				int i = 0;
				do {

					LinearLayout ll1 = new LinearLayout(HighScore.this);
					ll1.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// setMargins takes pixels, so every row after the first gets a fixed 10 px gap
					// above it, whatever the density.
					if (i != 0) {
						param.setMargins(0, 10, 0, 0);
					}
					ll.addView(ll1, param);
					// With width 0, the weights 1, 5 and 1 split the row width: rank and score
					// each get 1/7, and the name gets 5/7.
					LinearLayout.LayoutParams paramsposition = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

					TextView position = new TextView(HighScore.this);
					position.setTextColor(Color.WHITE);
					position.setText(String.valueOf(i + 1));
					position.setGravity(Gravity.CENTER);
					position.setBackgroundResource(R.drawable.full_blue_strip);
					position.setTextSize(20);
					UtilFunction.TypeFace(position, getAssets(),
							getApplicationContext());
					ll1.addView(position, paramsposition);

					LinearLayout.LayoutParams paramsName = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 5);

					TextView name = new TextView(HighScore.this);
					name.setTextColor(Color.WHITE);
					// getColumnIndexOrThrow throws if the column is missing. The outer catch then
					// ends the loop, and the rows already added stay on screen.
					name.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("name")));
					name.setGravity(Gravity.CENTER);
					name.setLines(1);
					name.setMaxLines(1);
					// Together with the single line, a long name is cut and ends in an ellipsis,
					// so every row keeps the same height.
					name.setEllipsize(TextUtils.TruncateAt.END);
					name.setTextSize(20);
					name.setBackgroundResource(R.drawable.black_btn);
					name.setTextAppearance(getApplicationContext(),
							R.style.boldText);
					UtilFunction.TypeFace(name, getAssets(),
							getApplicationContext());
					ll1.addView(name, paramsName);

					LinearLayout.LayoutParams paramsScore = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

					TextView score = new TextView(HighScore.this);
					score.setTextColor(Color.WHITE);
					score.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("score")));
					score.setGravity(Gravity.CENTER);
					score.setLines(1);
					score.setTextSize(20);
					score.setBackgroundResource(R.drawable.full_red_strip);
					score.setTextAppearance(getApplicationContext(),
							R.style.boldText);
					UtilFunction.TypeFace(score, getAssets(),
							getApplicationContext());
					ll1.addView(score, paramsScore);
					// The first three entries also get a team badge at the top
					if (i == 0) {

						// Slot 0 reveals the first badge's views; rows after the third add a list
						// row but no badge.
						findViewById(R.id.iv_1).setVisibility(View.VISIBLE);
						findViewById(R.id.team1_background).setVisibility(
								View.VISIBLE);
						findViewById(R.id.team1_border).setVisibility(
								View.VISIBLE);
						findViewById(R.id.team1_image).setVisibility(
								View.VISIBLE);

						// image is a file path and may be null; color is the int used to tint the
						// badge border.
						String image = cursor.getString(cursor
								.getColumnIndexOrThrow("image"));
						int color = cursor.getInt(cursor
								.getColumnIndexOrThrow("color"));
						// The launcher icon serves as the shape source for the border and
						// background, and as the fallback picture.
						Bitmap bmp1 = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_launcher);
						((ImageView) findViewById(R.id.team1_border))
								.setImageBitmap(UtilFunction
										.getCroppedBitmapBorder(bmp1,
												convertToPixel(imageSize),
												convertToPixel(imageStrokeSize),
												color, HighScore.this));

						((ImageView) findViewById(R.id.team1_background))
								.setImageBitmap(UtilFunction
										.getCroppedBitmapBackground(bmp1,
												convertToPixel(imageSize),
												Color.WHITE,
												convertToPixel(imageStrokeSize),
												HighScore.this));

						// No stored path means the launcher icon is shown in the badge.
						if (image == null) {
							((ImageView) findViewById(R.id.team1_image))
									.setImageBitmap(UtilFunction
											.getCroppedBitmap(
													bmp1,
													convertToPixel(imageSize),
													convertToPixel(imageStrokeSize),
													HighScore.this));
						} else {
							// If decoding or cropping throws, the catch shows the launcher icon in
							// the badge instead.
							try {
								Bitmap bmp = BitmapFactory.decodeFile(image);
								((ImageView) findViewById(R.id.team1_image))
										.setImageBitmap(UtilFunction
												.getCroppedBitmap(
														bmp,
														convertToPixel(imageSize),
														convertToPixel(imageStrokeSize),
														HighScore.this));
							} catch (Exception e) {
								((ImageView) findViewById(R.id.team1_image))
										.setImageBitmap(UtilFunction
												.getCroppedBitmap(
														bmp1,
														convertToPixel(imageSize),
														convertToPixel(imageStrokeSize),
														HighScore.this));
								e.printStackTrace();
							}
						}
					} else if (i == 1) {

						// Same steps as slot 0, applied to the second row and the team2 views.
						findViewById(R.id.iv_2).setVisibility(View.VISIBLE);
						findViewById(R.id.team2_background).setVisibility(
								View.VISIBLE);
						findViewById(R.id.team2_border).setVisibility(
								View.VISIBLE);
						findViewById(R.id.team2_image).setVisibility(
								View.VISIBLE);

						String image = cursor.getString(cursor
								.getColumnIndexOrThrow("image"));
						int color = cursor.getInt(cursor
								.getColumnIndexOrThrow("color"));
						Bitmap bmp1 = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_launcher);

						((ImageView) findViewById(R.id.team2_border))
								.setImageBitmap(UtilFunction
										.getCroppedBitmapBorder(bmp1,
												convertToPixel(imageSize),
												convertToPixel(imageStrokeSize),
												color, HighScore.this));

						((ImageView) findViewById(R.id.team2_background))
								.setImageBitmap(UtilFunction
										.getCroppedBitmapBackground(bmp1,
												convertToPixel(imageSize),
												Color.WHITE,
												convertToPixel(imageStrokeSize),
												HighScore.this));

						if (image == null) {
							((ImageView) findViewById(R.id.team2_image))
									.setImageBitmap(UtilFunction
											.getCroppedBitmap(
													bmp1,
													convertToPixel(imageSize),
													convertToPixel(imageStrokeSize),
													HighScore.this));
						} else {
							try {
								Bitmap bmp = BitmapFactory.decodeFile(image);
								((ImageView) findViewById(R.id.team2_image))
										.setImageBitmap(UtilFunction
												.getCroppedBitmap(
														bmp,
														convertToPixel(imageSize),
														convertToPixel(imageStrokeSize),
														HighScore.this));
							} catch (Exception e) {
								((ImageView) findViewById(R.id.team2_image))
										.setImageBitmap(UtilFunction
												.getCroppedBitmap(
														bmp1,
														convertToPixel(imageSize),
														convertToPixel(imageStrokeSize),
														HighScore.this));
								e.printStackTrace();
							}
						}
					} else if (i == 2) {
						// Same steps as slot 0, applied to the third row and the team3 views.
						findViewById(R.id.iv_3).setVisibility(View.VISIBLE);
						findViewById(R.id.team3_background).setVisibility(
								View.VISIBLE);
						findViewById(R.id.team3_border).setVisibility(
								View.VISIBLE);
						findViewById(R.id.team3_image).setVisibility(
								View.VISIBLE);

						String image = cursor.getString(cursor
								.getColumnIndexOrThrow("image"));
						int color = cursor.getInt(cursor
								.getColumnIndexOrThrow("color"));
						Bitmap bmp1 = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_launcher);

						((ImageView) findViewById(R.id.team3_border))
								.setImageBitmap(UtilFunction
										.getCroppedBitmapBorder(bmp1,
												convertToPixel(imageSize),
												convertToPixel(imageStrokeSize),
												color, HighScore.this));
						((ImageView) findViewById(R.id.team3_background))
								.setImageBitmap(UtilFunction
										.getCroppedBitmapBackground(bmp1,
												convertToPixel(imageSize),
												Color.WHITE,
												convertToPixel(imageStrokeSize),
												HighScore.this));
						if (image == null) {
							((ImageView) findViewById(R.id.team3_image))
									.setImageBitmap(UtilFunction
											.getCroppedBitmap(
													bmp1,
													convertToPixel(imageSize),
													convertToPixel(imageStrokeSize),
													HighScore.this));
						} else {
							try {
								Bitmap bmp = BitmapFactory.decodeFile(image);
								((ImageView) findViewById(R.id.team3_image))
										.setImageBitmap(UtilFunction
												.getCroppedBitmap(
														bmp,
														convertToPixel(imageSize),
														convertToPixel(imageStrokeSize),
														HighScore.this));
							} catch (Exception e) {
								((ImageView) findViewById(R.id.team3_image))
										.setImageBitmap(UtilFunction
												.getCroppedBitmap(
														bmp1,
														convertToPixel(imageSize),
														convertToPixel(imageStrokeSize),
														HighScore.this));
								e.printStackTrace();
							}
						}
					}
					// Incremented after the row is built, so the next record gets the next rank
					// and slot.
					i++;
				} while (cursor.moveToNext());
			} else {
				// An empty table hides both the score area and the bottom bar, leaving no empty
				// list behind.
				findViewById(R.id.rl_score_layout).setVisibility(View.GONE);
				findViewById(R.id.ll_bottom).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any failure while building rows is only logged; the partial list built so far
			// remains visible.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Converts dp to pixels by multiplying by the display density and adding 0.5 before
	 * truncating, which rounds to the nearest pixel. For example, 6 dp at density 0.75 gives 4.5 +
	 * 0.5 = 5.0, which becomes 5 px.
	 */
	public final int convertToPixel(int inputDP) {
		float scale = getResources().getDisplayMetrics().density;
		int pixels = (int) (inputDP * scale + 0.5f);
		return pixels;

	}

	/**
	 * The home button closes the screen; each share button first takes a snapshot of rl_cong and
	 * then hands it to a service.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_home_btn:
			finish();
			break;

		case R.id.iv_facebook:
			// The buttons are hidden before the capture so they don't show up in the shared image,
			// and are restored right afterwards.
			findViewById(R.id.iv_facebook).setVisibility(View.GONE);
			findViewById(R.id.iv_twitter).setVisibility(View.GONE);
			findViewById(R.id.iv_googleplus).setVisibility(View.GONE);
			findViewById(R.id.iv_home_btn).setVisibility(View.GONE);
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_cong);
			rl.setDrawingCacheEnabled(true);
			// The drawing cache is copied because disabling the cache on the next line releases
			// the original bitmap.
			bitmap = Bitmap.createBitmap(rl.getDrawingCache());
			rl.setDrawingCacheEnabled(false);
			findViewById(R.id.iv_facebook).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_twitter).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_googleplus).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_home_btn).setVisibility(View.VISIBLE);
			// A stored token lets the post go out at once. Otherwise fbLogin is set so
			// onActivityResult forwards the login result to the Facebook Session, and
			// faceBookLoginCompletion posts the bitmap later.
			if (mPreference.getFbAccessToken() != null) {

				UtilFunction.postOnWall(this, bitmap);
			} else {
				MyConstants.fbLogin = true;
				FacebookService.getInstance(this).facebookLogin(this, this);
			}

			break;
		case R.id.iv_googleplus:
			// Only three buttons are hidden here, so the home button appears in the Google+
			// snapshot.
			findViewById(R.id.iv_facebook).setVisibility(View.GONE);
			findViewById(R.id.iv_twitter).setVisibility(View.GONE);
			findViewById(R.id.iv_googleplus).setVisibility(View.GONE);
			rl = (RelativeLayout) findViewById(R.id.rl_cong);
			rl.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(rl.getDrawingCache());
			rl.setDrawingCacheEnabled(false);
			findViewById(R.id.iv_facebook).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_twitter).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_googleplus).setVisibility(View.VISIBLE);
			UtilFunction.googlePlusShare(this, bitmap);
			break;

		case R.id.iv_twitter:
			findViewById(R.id.iv_facebook).setVisibility(View.GONE);
			findViewById(R.id.iv_twitter).setVisibility(View.GONE);
			findViewById(R.id.iv_googleplus).setVisibility(View.GONE);
			rl = (RelativeLayout) findViewById(R.id.rl_cong);
			rl.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(rl.getDrawingCache());
			rl.setDrawingCacheEnabled(false);
			findViewById(R.id.iv_facebook).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_twitter).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_googleplus).setVisibility(View.VISIBLE);
			// The activity is passed both as the context and as the MyInterface callback. Posting
			// happens only once TwitterApp calls twitterLoginCompletion.
			mTwitter = new TwitterApp(this,
					"YOUR_TWITTER_CONSUMER_KEY",
					"YOUR_TWITTER_CONSUMER_SECRET", this);
			mTwitter.setListener(mTwLoginDialogListener);
			// resetAccessToken runs before authorize on every tap, so each Twitter share goes
			// through authorize again.
			mTwitter.resetAccessToken();
			mTwitter.authorize();
			break;

		}
	}

	/*
	 * FaceBook Login Complete Listener
	 */
	@Override
	public void faceBookLoginCompletion() {
		UtilFunction.postOnWall(this, bitmap);
	}

	/*
	 * Twitter Login Complete Listener
	 */
	@Override
	public void twitterLoginCompletion() {
		// Starts ShareOnTwitterTrophy with the current snapshot; the empty string is its only
		// execute argument.
		new ShareOnTwitterTrophy(this, bitmap).execute("");

	}
	/**
	 * onComplete does nothing, because the posting is driven by twitterLoginCompletion. onError
	 * logs the message under the TWITTER tag and resets the token.
	 */
	private TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {

		@Override
		public void onComplete(String value) {
		}

		@Override
		public void onError(String value) {

			Log.e("TWITTER", value);
			mTwitter.resetAccessToken();
		}
	};
	
	/**
	 * Forwards the result to the active Facebook Session when fbLogin is set or the request code
	 * is 100. The two checks are separate, so when both are true the call is made twice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Social request code " + requestCode, "Resulr code -----------------=>" + resultCode);
		if (MyConstants.fbLogin)
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		if (100 == requestCode)
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

	}

}
