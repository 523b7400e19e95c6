/*
 * Runs the host side of device pairing: the host enters a name and PIN and picks an optional photo
 * and a border colour, then submits. hostRequest posts these with the stored game settings as a
 * multipart form on a background thread. On a SUCCESS reply, checkForJoin starts a Timer that
 * calls requestForHost on the UI thread every 10 seconds. getResult parses a reply string; on
 * SUCCESS it stops the timer, copies both players' details and the game settings into
 * UserSharedPreference, and opens HostGameScreen. colorCode, imageFilePath and timer are shared
 * state between the picker callbacks, the submit handler and the poll.
 */
package com.quanofen.devicepairing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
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
import com.quanofen.bean.RequestBean;
import com.quanofen.database.DbAdapter;
import com.quanofen.network.NetworkCall;
import com.quanofen.network.NetworkConnection;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.util.UtilFunction;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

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
import org.json.JSONArray;
import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

public class HostInfo extends Activity implements View.OnClickListener
{
	/**
	 * 102 marks the TakeImage photo request, which onActivityResult decodes. A result for 101 only
	 * closes this screen with RESULT_OK.
	 */
	private final int REQUEST_CODE_IMAGEPIC = 102, REQUEST_CODE_ACTIVITY = 101;
	private ImageView mIvImage, mIvBackground, mIvBorder;
	/**
	 * The three sizes are in dp and are set by initDeviceDimension. colorCode is an ARGB int that
	 * is sent to the server as a hex string.
	 */
	private int imageSize, imageStrokeSize, imageColorSize, colorCode;
	private Bitmap bmp;
	private EditText name, pin;
	private TextView mTvStatus;
	private ProgressBar progressBar;
	private Timer timer;
	/**
	 * An empty or blank path means no "image" part is added to the host request.
	 */
	private String imageFilePath = "";
	private UserSharedPreference mPreference;
	/**
	 * The poll task reads this flag and cancels the timer when it is true.
	 */
	private boolean timerStop = false;

	/*
	 * Image sizes (in dp) depending on the screen size
	 */

	public final void initDeviceDimension()
	{
		// Small and normal screens both get 160/4/60 dp, and large screens get 300/6/90. Any other
		// size class falls to the last branch with 400/6/120. onCreate calls this before building
		// any bitmap, because all three sizes are still 0 before it runs.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		{
			imageSize = 160;
			imageStrokeSize = 4;
			imageColorSize = 60;
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		{
			imageSize = 160;
			imageStrokeSize = 4;
			imageColorSize = 60;
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			imageSize = 300;
			imageStrokeSize = 6;
			imageColorSize = 90;
		}
		else
		{
			imageSize = 400;
			imageStrokeSize = 6;
			imageColorSize = 120;
		}
	}

	/**
	 * The launcher icon serves as the placeholder photo. It is also the source bitmap for the
	 * white background, the red border and the colour swatch, all cut to sizes from
	 * initDeviceDimension.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.hostinfo);

		initDeviceDimension();
		mPreference = new UserSharedPreference(getApplicationContext());
		mIvImage = (ImageView) findViewById(R.id.iv_host_image);
		mIvBorder = (ImageView) findViewById(R.id.iv_host_border);
		mIvBackground = (ImageView) findViewById(R.id.iv_host_background);

		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		mIvImage.setImageBitmap(UtilFunction.getCroppedBitmap(bmp, convertToPixel(imageSize), convertToPixel(imageStrokeSize), HostInfo.this));
		mIvBackground.setImageBitmap(UtilFunction.getCroppedBitmapBackground(bmp, convertToPixel(imageSize), Color.WHITE, convertToPixel(imageStrokeSize),
				HostInfo.this));
		mIvBorder.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bmp, convertToPixel(imageSize), convertToPixel(imageStrokeSize),
				Color.RED, HostInfo.this));

		mIvImage.setOnClickListener(this);

		findViewById(R.id.iv_color_chooser).setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_color_chooser)).setImageBitmap(UtilFunction.getCroppedBitmapBackground(bmp, convertToPixel(imageColorSize),
				Color.RED, 0, HostInfo.this));

		name = (EditText) findViewById(R.id.et_host_name);
		pin = (EditText) findViewById(R.id.et_pin_code);

		// Red matches the picker's initial colour and the default border.
		colorCode = Color.RED;
		findViewById(R.id.iv_pin_submit).setOnClickListener(this);
		mTvStatus = (TextView) findViewById(R.id.tv_status);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mTvStatus.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);

		UtilFunction.TypeFaceEditText(name, getAssets(), getApplicationContext());
		UtilFunction.TypeFaceEditText(pin, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvStatus, getAssets(), getApplicationContext());
		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_pin), getAssets(), getApplicationContext());
		
		findViewById(R.id.iv_home_btn).setOnClickListener(this);
	}

	public void showColorDialog()
	{
		// The picker always opens at red, whatever colour was chosen before.
		AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(HostInfo.this, Color.parseColor("#FF0000"), new AmbilWarnaDialog.OnAmbilWarnaListener()
		{
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color)
			{
				// Only OK changes state. It stores the colour for the next submit and redraws the
				// border and swatch from the launcher bitmap. Cancel leaves everything as it was.
				colorCode = color;
				mIvBorder.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bmp, convertToPixel(imageSize), convertToPixel(imageStrokeSize), color, HostInfo.this));
				((ImageView) findViewById(R.id.iv_color_chooser)).setImageBitmap(UtilFunction.getCroppedBitmapBackground(bmp, convertToPixel(imageColorSize), color, 0, HostInfo.this));
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog)
			{

			}
		});

		colorPickerDialog.show();
	}

	/**
	 * mContext must be an Activity, because both buttons cast it to start TakeImage for a result.
	 * Camera is the positive button and library the negative one, and the choice is passed in the
	 * "from" extra.
	 */
	public static void getImagePickerDialog(final Context mContext, final int requestCode)
	{
		AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.choose_from));
		mDialog.setPositiveButton(mContext.getString(R.string.camera), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(mContext, TakeImage.class);
				intent.putExtra("from", "camera");
				((Activity) mContext).startActivityForResult(intent, requestCode);
			}
		});

		mDialog.setNegativeButton(mContext.getString(R.string.library), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(mContext, TakeImage.class);
				intent.putExtra("from", "gallery");
				((Activity) mContext).startActivityForResult(intent, requestCode);
			}
		});

		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so the previous photo and path stay in place.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == REQUEST_CODE_IMAGEPIC)
			{
				try
				{
					// The path is stored before decoding, so the upload uses it even if decoding
					// or cropping throws. If data is null, the exception is caught and the old
					// path remains.
					imageFilePath = data.getStringExtra("filePath");
					Log.i("", "" + imageFilePath);
					Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
					bitmap = UtilFunction.getCroppedBitmap(bitmap, convertToPixel(imageSize), convertToPixel(imageStrokeSize), HostInfo.this);
					mIvImage.setImageBitmap(bitmap);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (requestCode == REQUEST_CODE_ACTIVITY)
			{
				// This is the same RESULT_OK exit that the back and home buttons use.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		setResult(Activity.RESULT_OK);
		finish();
	}

	// Leaving the screen stops the join poll.
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (timer != null)
			timer.cancel();
	}

	public final int convertToPixel(int inputDP)
	{
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, 160 dp at density 1.5 gives 240.5,
		// which becomes 240 px, and a 4 dp stroke gives 6.5, which becomes 6 px.
		int dpAsPixels = (int) (inputDP * scale + 0.5f);
		return dpAsPixels;

	}

	@Override
	public void onClick(View mView)
	{
		switch (mView.getId())
		{
		case R.id.iv_host_image:
			getImagePickerDialog(HostInfo.this, REQUEST_CODE_IMAGEPIC);
			break;

		case R.id.iv_color_chooser:
			showColorDialog();
			break;

		case R.id.iv_home_btn:
			setResult(Activity.RESULT_OK);
			finish();
			break;

		case R.id.iv_pin_submit:

			// Only an empty field is rejected. A name or PIN made only of spaces passes and is
			// sent as typed.
			if ((String.valueOf(name.getText())).equalsIgnoreCase(""))
			{
				Toast.makeText(getApplicationContext(),getString(R.string.name_can_not_be_blank), Toast.LENGTH_SHORT).show();
			}
			else if ((String.valueOf(pin.getText())).equalsIgnoreCase(""))
			{
				Toast.makeText(getApplicationContext(),getString(R.string.pin_can_not_be_blank), Toast.LENGTH_SHORT).show();
			}
			else
			{
				progressBar.setVisibility(View.VISIBLE);
				mTvStatus.setVisibility(View.VISIBLE);
				mTvStatus.setText(getString(R.string.please_wait));

				// This builds a comma-separated list of category ids. Each row's column_category
				// value is an index into the array from getCategories. For example, rows holding 0
				// and 2 give "<id of 0>,<id of 2>". If there is no array, no rows, or an exception
				// occurs, the text built so far is sent, which may be "".
				String cateogries = "";
				JSONArray array = UtilFunction.getCategories(HostInfo.this);
				Cursor cursor = null;

				boolean first = true;

				try
				{
					if (array != null && array.length() > 0)
					{
						cursor = DbAdapter.getInstance(HostInfo.this).fetchQuery("Select * from category_device_pairing");
						Log.e("length", cursor.getCount() + "");
						if (cursor != null)
						{
							if (cursor.moveToFirst())
							{
								do
								{
									if (first)
									{
										first = false;
										cateogries = cateogries + array.getJSONObject(cursor.getInt(cursor.getColumnIndexOrThrow("column_category"))).getString("id");
									}
									else
									{
										cateogries = cateogries + "," + array.getJSONObject(cursor.getInt(cursor.getColumnIndexOrThrow("column_category"))).getString("id");
									}
								}
								while (cursor.moveToNext());
							}
						}

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (cursor != null)
						cursor.close();
				}

				// The sound flag is sent as a localized on/off string. getResult later compares
				// SoundStatus against the same on_for_sound string.
				String userSound = "";

				if (mPreference.getSoundDevicrPairing())
				{
					userSound = getString(R.string.on_for_sound);
				}
				else
				{
					userSound = getString(R.string.off_for_sound);
				}

				// The user type is always "Host" and the language is always "gr". The settings are
				// sent as the text form of the stored preference values.
				hostRequest(String.valueOf(name.getText()), colorCode, String.valueOf(pin.getText()), "Host", cateogries, userSound, String.valueOf(mPreference
						.getNoOfRoundsDevicePairing()), String.valueOf(mPreference.getDurationOfEachRoundsDevicePairing()), String.valueOf(mPreference
						.getWildJokerDevicePairing()), String.valueOf(mPreference.getTeenFriendlyDevicePairing()), "gr");
			}

			break;
		}
	}

	/*
	 * host request
	 */

	public void hostRequest(String name, int colorCode, String code, String type, String categories, String userSound, String NoOfRound, String TimeDuration,
			String JokerMode, String TeenFriendly, String language)
	{
		// The multipart body is built on the calling thread, and only execute and reading the
		// reply run on the new thread. If building a part throws, the exception is caught and
		// nothing is sent, while the spinner stays visible.
		final HttpClient client = new DefaultHttpClient();
		final HttpPost post = new HttpPost(NetworkConnection.serverUrl("https://trivia-host.example/trivia/services/addHostUserData"));
		final MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try
		{
			final ContentBody NAME = new StringBody(name, Charset.forName("UTF-8"));
			Log.e("color " + String.format("#%06X", 0xFFFFFF & (colorCode)), "color#" + Integer.toHexString(colorCode).substring((2)));

			// toHexString of an opaque colour has eight digits, and dropping the first two removes
			// the alpha. For example, Color.RED 0xFFFF0000 gives "ffff0000", then "ff0000", which
			// is sent as "#ff0000".
			final ContentBody Color = new StringBody("#" + Integer.toHexString(colorCode).substring((2)));
			final ContentBody code1 = new StringBody(code, Charset.forName("UTF-8"));
			final ContentBody type1 = new StringBody(type);
			final ContentBody category = new StringBody(categories);
			final ContentBody userSound1 = new StringBody(userSound);
			final ContentBody NoOfRound1 = new StringBody(NoOfRound);
			final ContentBody TimeDuration1 = new StringBody(TimeDuration);
			final ContentBody JokerMode1 = new StringBody(JokerMode);
			final ContentBody TeenFriendly1, language1 = new StringBody(language);

			// Only the text "true", in any case, becomes "Yes". Every other value becomes "No",
			// and getResult maps "Yes" back to true.
			if (TeenFriendly.equalsIgnoreCase("true"))
			{
				TeenFriendly1 = new StringBody("Yes");
			}
			else
			{
				TeenFriendly1 = new StringBody("No");
			}

			// Only the name and PIN parts set UTF-8 explicitly. The image part is sent as
			// image/jpg whatever the file holds.
			if (imageFilePath != null && imageFilePath.trim().length() > 0)
			{
				ContentBody user_pic = new FileBody(new File(imageFilePath), "image/jpg");
				reqEntity.addPart("image", user_pic);
			}
			
			reqEntity.addPart("userType", type1);
			reqEntity.addPart("Name", NAME);
			reqEntity.addPart("colorCode", Color);
			reqEntity.addPart("userCode", code1);
			reqEntity.addPart("userSound", userSound1);
			reqEntity.addPart("userCategory", category);
			reqEntity.addPart("NoOfRound", NoOfRound1);
			reqEntity.addPart("TimeDuration", TimeDuration1);
			reqEntity.addPart("JokerMode", JokerMode1);
			reqEntity.addPart("TeenFriendly", TeenFriendly1);
			reqEntity.addPart("userLanguage", language1);

			post.setEntity(reqEntity);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpResponse response = client.execute(post);
						HttpEntity httpEntity = response.getEntity();
						InputStream is = httpEntity.getContent();
						// The reply is read as ISO-8859-1 and parsed as one JSON object; a failed
						// request or a body that is not JSON shows the server error.
						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
						StringBuilder sb = new StringBuilder();
						String line = null;

						while ((line = reader.readLine()) != null)
						{
							sb.append(line + "\n");
							Log.e("line", line);

						}
						is.close();
						// new JSONObject throws on a body that is not JSON and never returns null,
						// so that case goes to the server-error branch below.
						final JSONObject json = new JSONObject(sb.toString());

						if (json != null)
						{
							runOnUiThread(new Runnable()
							{

								@Override
								public void run()
								{
									try
									{
										// Any status other than SUCCESS is shown as the PIN
										// already in use, and polling does not start.
										if (json.getString("status").equalsIgnoreCase("SUCCESS"))
										{
											// The PIN is read again from the field at reply time,
											// so an edit made during the request changes which PIN
											// is polled.
											checkForJoin(String.valueOf(pin.getText()));
											mTvStatus.setText(getString(R.string.waiting_for_another_player_to_join));
										}
										else
										{
											progressBar.setVisibility(View.GONE);
											mTvStatus.setText(getString(R.string.pin_already_in_use));
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

								}
							});

						}

					}
					catch (Exception e2)
					{
						e2.printStackTrace();
						// Network, read and parse failures all end here. They hide the spinner but
						// keep the status text visible.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								progressBar.setVisibility(View.GONE);
								mTvStatus.setText(getString(R.string.server_error));
							}
						});
					}

				}
			}).start();

		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

	}

	/**
	 * A null string or any status other than SUCCESS does nothing, so the timer keeps polling. Any
	 * exception, such as a missing key, is caught and printed.
	 */
	public void getResult(String object)
	{
		try
		{
			if (object != null)
			{
				final JSONObject json = new JSONObject(object);

				if (json.getString("status").equalsIgnoreCase("SUCCESS"))
				{

					// The timer is stopped before the preferences are written, so later poll ticks
					// do not start another game screen.
					timer.cancel();
					timer.purge();
					progressBar.setVisibility(View.GONE);
					mTvStatus.setText(getString(R.string.success));

					UserSharedPreference mPreference = new UserSharedPreference(getApplicationContext());
					mPreference.setHostName(json.getString("hostName"));
					mPreference.setHostColor(json.getString("hostColorCode"));

					// A JSON null picture URL is stored as null rather than as the text "null".
					if (!json.isNull("hostPicUrl"))
					{
						mPreference.setHostPic(json.getString("hostPicUrl"));
					}
					else
					{
						mPreference.setHostPic(null);
					}
					mPreference.setHostID(json.getString("hostId"));

					mPreference.setJoinName(json.getString("joinName"));
					mPreference.setJoinColor(json.getString("joinColorCode"));

					if (!json.isNull("joinPicUrl"))
					{
						mPreference.setJoinPic(json.getString("joinPicUrl"));
					}
					else
					{
						mPreference.setJoinPic(null);
					}

					mPreference.setJoinID(json.getString("joinId"));

					if (json.getString("SoundStatus").equalsIgnoreCase(getString(R.string.on_for_sound)))
					{
						mPreference.setSoundDevicrPairing(true);
					}
					else
					{
						mPreference.setSoundDevicrPairing(false);
					}

					// The rounds, duration and joker values arrive as strings and must be integer
					// text, or parseInt throws and the screen is not opened.
					mPreference.setNoOfRoundsDevicePairing(Integer.parseInt(json.getString("NoOfRound")));
					mPreference.setDurationOfEachRoundDevicePairing(Integer.parseInt(json.getString("TimeDuration")));
					mPreference.setUserLanguage(json.getString("Language"));
					mPreference.setWildJokerDevicePairing(Integer.parseInt(json.getString("JokerMode")));

					if (json.getString("TeenFriendly").equalsIgnoreCase("Yes"))
					{
						mPreference.setTeenFriendlyDevicePairing(true);
					}
					else
					{
						mPreference.setTeenFriendlyDevicePairing(false);
					}

					// finish keeps this screen off the back stack once the game screen opens.
					startActivity(new Intent(HostInfo.this, HostGameScreen.class));
					finish();

				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/*
	 * for checking if join through host pin
	 */

	public void checkForJoin(final String pin)
	{

		// Polls every 10 seconds, starting at once, until getResult sees SUCCESS and cancels this
		// timer. A second submit stops the earlier timer first.
		if (timer != null)
			timer.cancel();
		// A fresh Timer is needed because a cancelled Timer cannot schedule new tasks.
		timer = new Timer();
		timer.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				// The task still posts one more request on the tick that cancels the timer.
				if (timerStop)
				{
					timer.cancel();
					timer.purge();
				}
				// The task runs on the Timer thread, so the request is posted to the UI thread.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						requestForHost(pin);

					}
				});
			}
		}, 0, 10 * 1000);

	}

	/**
	 * Each tick builds a new request with no loader, holding only the PIN as userPinCode. If
	 * building the JSON fails, the request is sent without a JSON object.
	 */
	private void requestForHost(String pin)
	{

		RequestBean request = new RequestBean();
		request.setActivity(HostInfo.this);
		request.setLoader(false);
		try
		{
			JSONObject json = new JSONObject();
			json.put("userPinCode", pin);
			request.setJsonObject(json);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The method name "host" selects the host poll for NetworkCall, which runs with an empty
		// argument.
		request.setMethodName("host");

		NetworkCall mNetworkCall = new NetworkCall(request);
		mNetworkCall.execute("");

	}

}
