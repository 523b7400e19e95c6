/*
 * Runs the join screen of device pairing. The player enters a name and PIN, may pick a border
 * color and a picture, and submits them to the server as a multipart POST. The color dialog and
 * picture picker only record state, colorCode and imageFilePath, which joinRequest reads once a
 * submit passes validation. The request runs on a worker thread, and every view change it causes
 * is posted back with runOnUiThread. A SUCCESS reply saves the returned host, join and game
 * settings through UserSharedPreference and replaces this screen with JoinGameScreen; any other
 * outcome leaves the user here with a status message.
 */
package com.quanofen.devicepairing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanofen.R;
import com.quanofen.TakeImage;
import com.quanofen.network.NetworkConnection;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.util.UtilFunction;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Acts as its own click listener, so every clickable view registered in onCreate is routed through
 * onClick.
 */
public class JoinInfo extends Activity implements View.OnClickListener {

	/**
	 * Three stacked views drawn from one bitmap: the picture, a ring in the chosen color, and a
	 * white backing.
	 */
	private ImageView mIvImage, mIvBorder, mIvBackground;
	private final int REQUEST_CODE_IMAGEPIC = 102;
	private final int REQUEST_CODE_ACTIVITY = 101;
	/**
	 * Empty means no picture was chosen, and then joinRequest sends no image part.
	 */
	private String imageFilePath = "";
	private EditText name, pin;
	private TextView mTvStatus;
	private ProgressBar progressBar;
	/**
	 * The launcher icon decoded in onCreate; the ring and swatch are redrawn from it even after a
	 * picture is picked.
	 */
	private Bitmap bmp;
	/**
	 * The three sizes are in dp and go through convertToPixel before drawing.
	 */
	private int colorCode, imageSize, imageStrokeSize, imageColorSize;

	/**
	 * Small and normal screens share 160/4/60 and large gets 300/6/90; xlarge and undefined sizes
	 * fall to the last branch.
	 */
	public final void initDeviceDimension() {
		// Masking screenLayout keeps only the size bits, since the field also packs other layout
		// flags.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			imageSize = 160;
			imageStrokeSize = 4;
			imageColorSize = 60;

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			imageSize = 160;
			imageStrokeSize = 4;
			imageColorSize = 60;
		}

		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			imageSize = 300;
			imageStrokeSize = 6;
			imageColorSize = 90;
		}

		else {
			// extra large or undefined screen size
			imageSize = 400;
			imageStrokeSize = 6;
			imageColorSize = 120;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hostinfo);
		// Must run before the drawing below, because the size fields stay zero until it sets them.
		initDeviceDimension();
		mIvImage = (ImageView) findViewById(R.id.iv_host_image);
		mIvBorder = (ImageView) findViewById(R.id.iv_host_border);
		mIvBackground = (ImageView) findViewById(R.id.iv_host_background);

			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);

			// The picture, backing and ring get the same pixel size and stroke, so they are drawn
			// to matching dimensions.
			mIvImage.setImageBitmap(UtilFunction.getCroppedBitmap(bmp,
					convertToPixel(imageSize),
					convertToPixel(imageStrokeSize), JoinInfo.this));
			mIvBackground.setImageBitmap(UtilFunction
					.getCroppedBitmapBackground(bmp,
							convertToPixel(imageSize), Color.WHITE,
							convertToPixel(imageStrokeSize), JoinInfo.this));
			mIvBorder.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bmp,
					convertToPixel(imageSize),
					convertToPixel(imageStrokeSize),
					Color.RED, JoinInfo.this));

		mIvImage.setOnClickListener(this);
		// The swatch is drawn at imageColorSize with stroke 0 in the starting color, red.
		findViewById(R.id.iv_color_chooser).setOnClickListener(this);

		((ImageView) findViewById(R.id.iv_color_chooser))
				.setImageBitmap(UtilFunction.getCroppedBitmapBackground(bmp,
						convertToPixel(imageColorSize),
						Color.RED, 0, JoinInfo.this));

		name = (EditText) findViewById(R.id.et_host_name);
		pin = (EditText) findViewById(R.id.et_pin_code);
		// Starts as red, matching the border and chooser drawn in
		// onCreate and the default of the color dialog, so an unchanged pick still sends
		// "#ff0000".
		colorCode = Color.RED;

		findViewById(R.id.iv_pin_submit).setOnClickListener(this);
		mTvStatus = (TextView) findViewById(R.id.tv_status);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Status text and spinner stay hidden until a submit passes validation.
		mTvStatus.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		/**
		 * Typeface
		 */

		UtilFunction.TypeFaceEditText(name, getAssets(),
				getApplicationContext());
		UtilFunction.TypeFaceEditText(pin, getAssets(),
				getApplicationContext());
		UtilFunction.TypeFace(mTvStatus, getAssets(),
				getApplicationContext());
		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_pin),
				getAssets(), getApplicationContext());

		findViewById(R.id.iv_home_btn).setOnClickListener(this);
	}

	/**
	 * Only onOk changes state: it keeps the color for the next submit and redraws ring and swatch;
	 * cancelling keeps the previous color.
	 */
	public void showColorDialog() {
		// The dialog always opens on red, not on the last confirmed color.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(JoinInfo.this,
				Color.parseColor("#FF0000"), new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						colorCode = color;
						mIvBorder
								.setImageBitmap(UtilFunction
										.getCroppedBitmapBorder(
												bmp,
												convertToPixel(imageSize),
												convertToPixel(imageStrokeSize),
												color, JoinInfo.this));
						((ImageView) findViewById(R.id.iv_color_chooser))
								.setImageBitmap(UtilFunction
										.getCroppedBitmapBackground(bmp,
												convertToPixel(imageColorSize),
												color, 0, JoinInfo.this));
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
		dialog.show();
	}

	/** Picker will give you choice to pick image from camera or gallery */
	public void getImagePickerDialog(final Context mContext,
			final int requestCode) {
		// Both buttons start TakeImage under the same requestCode and differ only in the "from"
		// extra, so onActivityResult treats camera and gallery alike; mContext must be an Activity
		// for the cast.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setMessage(getString(R.string.choose_from))
				.setPositiveButton(getString(R.string.camera),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mContext,
										TakeImage.class);
								intent.putExtra("from", "camera");
								((Activity) mContext).startActivityForResult(
										intent, requestCode);
							}
						})
				.setNegativeButton(getString(R.string.library),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mContext,
										TakeImage.class);
								intent.putExtra("from", "gallery");
								((Activity) mContext).startActivityForResult(
										intent, requestCode);
							}
						});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled pick keeps the previous
		// picture and path.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_IMAGEPIC) {
				try {
					Bitmap bitmap;
					// The path is stored before decoding; if decoding or cropping throws, the
					// exception is only logged, the old picture stays on screen and this path is
					// still what joinRequest uploads.
					imageFilePath = data.getStringExtra("filePath");
					Log.i("", "" + imageFilePath);
					bitmap = BitmapFactory.decodeFile(imageFilePath);
					bitmap = UtilFunction.getCroppedBitmap(bitmap, convertToPixel(imageSize),
							convertToPixel(imageStrokeSize), JoinInfo.this);
					mIvImage.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == REQUEST_CODE_ACTIVITY) {
				setResult(RESULT_OK);
				finish();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK, the same as the home button, instead of the default cancel.
		setResult(RESULT_OK);
		finish();
	}

	public final int convertToPixel(int inputDP) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 6 dp at density 1.75 gives 10.5 + 0.5 =
		// 11.0, so 11 pixels, where a bare cast would give 10.
		int pixels = (int) (inputDP * scale + 0.5f);
		return pixels;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_color_chooser:
			showColorDialog();
			break;

		case R.id.iv_host_image:
			getImagePickerDialog(this, REQUEST_CODE_IMAGEPIC);
			break;
		case R.id.iv_home_btn:
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.iv_pin_submit:

			// Only an exactly empty field is rejected, so a name or PIN made of spaces still
			// reaches the server.
			if (String.valueOf(name.getText()).equalsIgnoreCase("")) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.name_can_not_be_blank),
						Toast.LENGTH_SHORT).show();

			} else if (String.valueOf(pin.getText()).equalsIgnoreCase("")) {

				Toast.makeText(getApplicationContext(),
						getString(R.string.pin_can_not_be_blank),
						Toast.LENGTH_SHORT).show();
			} else {
				// Progress and status appear before the request starts; the replies posted from
				// the worker thread hide the progress bar again.
				progressBar.setVisibility(View.VISIBLE);
				mTvStatus.setVisibility(View.VISIBLE);
				mTvStatus.setText(getString(R.string.please_wait));
				// Sends the current colorCode, red unless a color was confirmed, with the fixed
				// user type "Join".
				joinRequest(String.valueOf(name.getText()), colorCode,
						String.valueOf(pin.getText()), "Join");
			}
			break;
		}
	}

	/**
	 * Sends the join request with name, color, pin code and optional picture,
	 * then stores the returned game settings and opens the join game screen.
	 */
	public void joinRequest(String name, int colorCode, String code1,
			String type1) {
		// Each submit builds a new client and thread, so a second tap while a request is running
		// starts a second, independent request.
		final HttpClient client = new DefaultHttpClient();
		final HttpPost post = new HttpPost(
				NetworkConnection.serverUrl("https://api.example/trivia/services/addJoinUserData"));
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			ContentBody NAME = new StringBody(name, Charset.forName("UTF-8"));
			// toHexString of an opaque ARGB int gives eight digits and substring(2) drops the
			// alpha pair: Color.RED is 0xFFFF0000, so "ffff0000" is sent as "#ff0000".
			ContentBody Color = new StringBody("#"
					+ Integer.toHexString(colorCode).substring(2));
			ContentBody code = new StringBody(code1, Charset.forName("UTF-8"));
			ContentBody type = new StringBody(type1);
			ContentBody user_pic;

			// With no picked picture, only the four text parts are sent.
			if (imageFilePath != null && imageFilePath.trim().length() > 0) {
				user_pic = new FileBody(new File(imageFilePath), "image/jpg");
				reqEntity.addPart("image", user_pic);
			}
			reqEntity.addPart("userType", type);
			reqEntity.addPart("Name", NAME);
			reqEntity.addPart("colorCode", Color);
			reqEntity.addPart("userCode", code);

			post.setEntity(reqEntity);
			// Android forbids network access on the main thread, so the call runs here and views
			// are touched only inside runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						// Any failure here, including a body that is not JSON, hides the progress
						// bar and shows the server error.
						HttpResponse response = client.execute(post);
						HttpEntity httpEntity = response.getEntity();
						InputStream is = httpEntity.getContent();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "UTF-8"), 8);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						final JSONObject json = new JSONObject(sb.toString());
						if (json != null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									try {
										Log.e("response join", json + "");
										// Any status other than "SUCCESS", compared ignoring case,
										// goes to the message check below.
										if (json.getString("status")
												.equalsIgnoreCase("SUCCESS")) {
											progressBar
													.setVisibility(View.GONE);
											mTvStatus
													.setText(getString(R.string.success));
											UserSharedPreference mPreference = new UserSharedPreference(
													getApplicationContext());
											mPreference.setHostName(json
													.getString("hostName"));
											mPreference.setHostColor(json
													.getString("hostColorCode"));
											// A JSON null is stored as null rather than the string
											// "null" that getString would return.
											if (!json.isNull("hostPicUrl")) {
												mPreference
														.setHostPic(json
																.getString("hostPicUrl"));
											} else {
												mPreference.setHostPic(null);
											}
											mPreference.setHostID(json
													.getString("hostId"));
											mPreference.setJoinName(json
													.getString("joinName"));
											mPreference.setJoinColor(json
													.getString("joinColorCode"));
											
											if (!json.isNull("joinPicUrl")) {
												mPreference
														.setJoinPic(json
																.getString("joinPicUrl"));
											} else 
												mPreference.setJoinPic(null);
											
											mPreference.setJoinID(json
													.getString("joinId"));

											
											if (json.getString("SoundStatus")
													.equalsIgnoreCase(
															getString(R.string.on_for_sound))) {
												mPreference
														.setSoundDevicrPairing(true);
											} else {
												mPreference
														.setSoundDevicrPairing(false);
											}
											// The three counts arrive as strings; a missing key or
											// a non-numeric value throws into the catch below,
											// which only logs, so the progress bar stays shown and
											// the settings saved above it remain.
											mPreference
													.setNoOfRoundsDevicePairing(Integer
															.parseInt(json
																	.getString("NoOfRound")));
											mPreference
													.setDurationOfEachRoundDevicePairing(Integer
															.parseInt(json
																	.getString("TimeDuration")));
											mPreference
													.setWildJokerDevicePairing(Integer
															.parseInt(json
																	.getString("JokerMode")));
											mPreference
													.setUserLanguage(json
															.getString("Language"));
											// Only "Yes", ignoring case, turns teen-friendly mode
											// on; any other value stores false.
											if (json.getString("TeenFriendly")
													.equalsIgnoreCase("Yes")) {
												mPreference
														.setTeenFriendlyDevicePairing(true);
											} else {
												mPreference
														.setTeenFriendlyDevicePairing(false);
											}

											// Finishing after the start removes this screen from
											// the back stack, so back from the game does not
											// return here.
											startActivity(new Intent(
													JoinInfo.this,
													JoinGameScreen.class));
											finish();
										} else {
											// The exact message "Someone already join" is shown as
											// already joined; every other failure message is shown
											// as an invalid PIN.
											if (json.getString("message")
													.equalsIgnoreCase(
															"Someone already join")) {
												progressBar
														.setVisibility(View.GONE);
												mTvStatus
														.setText(getString(R.string.already_join));
											} else {
												progressBar
														.setVisibility(View.GONE);
												mTvStatus
														.setText(getString(R.string.invalid_pin));
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								mTvStatus.setText(getString(R.string.server_error));
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
			// Only building the parts can fail here, before any thread starts; the failure is just
			// logged, so the spinner and "please wait" stay visible.
			e.printStackTrace();
		}

	}

}
