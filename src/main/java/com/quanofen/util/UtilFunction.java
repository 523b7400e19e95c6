/*
 * Static helpers for an Android quiz app: sharing through Facebook Graph requests and Google+
 * intents, cutting bitmaps into circles, applying one asset font, checking connectivity, and
 * picking the next pass-and-play question. The class keeps no fields, so each method depends only
 * on its arguments, the active Facebook session, app files, the database and preferences. Question
 * picking reads the private file "category" through getCategories and reads it again directly. It
 * matches the parsed data against the category_pass_and_play and quesasked tables through
 * DbAdapter, records the chosen question in quesasked and stores its details in
 * UserSharedPreference.
 */
package com.quanofen.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.google.android.gms.plus.PlusShare;
import com.quanofen.R;
import com.quanofen.bean.CategoryBean;
import com.quanofen.database.DbAdapter;
import com.quanofen.network.Parser;
import com.quanofen.sharedpreference.UserSharedPreference;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilFunction {
	
	/**
	 * Builds a plain-text Google+ share intent with a store link; any exception from building or
	 * starting it is reported as the Google+ app not being installed.
	 */
	public static void shareOnGooglePlus (Activity mActivity) {
		try {
			Intent shareIntent = new PlusShare.Builder(mActivity)
			   .setType("text/plain")
			   .setText("please download this app")
			   .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.quanofen"))
			   .getIntent();

			mActivity.startActivity(shareIntent);
		} catch (Exception e) {
			Toast.makeText(mActivity, mActivity.getString(R.string.please_install_gplus_app), Toast.LENGTH_SHORT).show();
			
		}
	}
	
	public static void ShareOnFacebook(final Activity activity) 
	{ 
		// Posting needs an already opened active session; when there is none the method returns
		// without any feedback.
		Session session = Session.getActiveSession(); 

		if (session != null) 
		{ 
			Bundle postParams = new Bundle();
			postParams.putString("name", "Top10Quizzer");
			String mess="please download this app";
			postParams.putString("message", mess);
			String description = "It is a game";
			postParams.putString("description", description);
			String link ="https://play.google.com/store/apps/details?id=com.quanofen";
			postParams.putString("link", link);
			// Runs when the asynchronous Graph request finishes; it picks the error or success
			// toast from response.getError().
			Request.Callback callback= new Request.Callback() 
			{ 
				public void onCompleted(Response response) 
				{  
					FacebookRequestError error = response.getError();
					if (error != null)
					{
						Toast.makeText(activity.getApplicationContext(), "Sorry! Some error occured while Sharing", Toast.LENGTH_SHORT).show();
						Log.e("error", "error");
					}

					else 
					{  
						Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.facebook_shared_successfully), Toast.LENGTH_LONG).show();
						Log.e("respose "+response, "error*****"+error);
					}	
				} 
			}; 

			// POST to the user's feed with the name, message, description and link parameters;
			// RequestAsyncTask sends it off the calling thread.
			Request request = new Request(session, "me/feed", postParams, 
					HttpMethod.POST, callback); 

			RequestAsyncTask task = new RequestAsyncTask(request); 
			task.execute();
		} 

	} 
	
/**
 * Uploads the bitmap as a JPEG photo to the user's photos via the active session; exceptions are
 * only printed.
 */
public static void postOnWall(final Activity activity,Bitmap bitmap) {
		
		try {
			
			Session session = Session.getActiveSession();
			if (session != null){
				Bundle parameters = new Bundle();
				
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				// Quality 100 keeps the most JPEG detail; the byte array is sent as the "picture"
				// parameter.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
				byte[] data = bao.toByteArray();
				if (bitmap != null) {
					parameters.putByteArray("picture", data);
					parameters.putString("message", "");
				}
				Request.Callback callback=new Request.Callback() {
					
					@Override
					public void onCompleted(Response response) {
						
						// The toast appears only when the upload did not fail.
						if (response.getError() == null)
							Toast.makeText(activity, "picture shared successfully", Toast.LENGTH_SHORT).show();
					}
				};
				Request request = new Request(session, "me/photos", parameters,
						HttpMethod.POST, callback);
				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		

	
	}

		
	/**
	 * Writes the screenshot to a file so that it can be shared as a file Uri, then hands it to the
	 * Google+ app only.
	 */
	public static void googlePlusShare(Activity activity, Bitmap screenShot) {
		
		try {
			
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			screenShot.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			// The same file name is reused, so each call overwrites the previous shared image in
			// the external storage root.
			String path = Environment.getExternalStorageDirectory() + File.separator + "test1.jpg";
			File f = new File(path);
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
			Uri picUri = Uri.fromFile(f);
			
			Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
			        .setText("")
			        .setType("image/jpeg")
			        .setStream(picUri)
			        .getIntent()
			        .setPackage("com.google.android.apps.plus");
			
			activity.startActivity(shareIntent);

		} catch (Exception e) {
			// Any exception, including a failed file write, ends here and shows the same install
			// message.
			Toast.makeText(activity, "Please install Google+ app", Toast.LENGTH_SHORT).show();
			
		}
	}
	
	
	
	/************************ Display Profile round image with border ************************/
	  public static Bitmap getCroppedBitmapBorder(Bitmap bmp, int radius, int borderWidth, int borderColor, Context ctx) {
			// radius is used as the side length in pixels of the square output, not as a circle
			// radius.
			Bitmap sbmp;
			Bitmap  output=null;
			if (bmp==null) {
				// A null input falls back to the launcher icon, so callers always get a bitmap
				// back.
				bmp=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
			}
			Log.e("color", ""+borderColor);
			
			// Scaling is skipped when the image already has the target size, which avoids
			// allocating a second bitmap.
			if(bmp.getWidth() == radius && bmp.getHeight() == radius)
			sbmp = bmp;
			else
			sbmp = Bitmap.createScaledBitmap(bmp, radius, radius, false);

			 output = Bitmap.createBitmap(sbmp.getWidth(),
			sbmp.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(sbmp.getWidth(), sbmp.getHeight(), 0, 0);

			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			paint.setStrokeWidth(borderWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(borderColor);
			// Stroke circle centred in the square; with radius 100 and borderWidth 4 the centre is
			// (50,50) and the circle radius is (100-4)/2 = 48, so the stroke stays inside the
			// bitmap.
			canvas.drawCircle(sbmp.getWidth() / 2, sbmp.getHeight() / 2, (sbmp.getWidth()-borderWidth) / 2, paint);
			// SRC_IN keeps source pixels only where the destination already has alpha, so the next
			// draw is limited to what the circle painted.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(sbmp, rect, rect, paint);

			return output;
			}


	
	/************************ Display Profile round image without border ************************/
	  public static Bitmap getCroppedBitmap(Bitmap bmp, int radius, int pdg, Context ctx) {
			Bitmap sbmp;

			if (bmp == null) {
				bmp = BitmapFactory.decodeResource(ctx.getResources(),
						R.drawable.ic_launcher);
			}
			if (bmp.getWidth() == radius && bmp.getHeight() == radius)
				sbmp = bmp;
			else
				sbmp = Bitmap.createScaledBitmap(bmp, radius, radius, false);

			Bitmap output = Bitmap.createBitmap(sbmp.getWidth(),
					sbmp.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			// Clears the new ARGB_8888 canvas to fully transparent, so everything outside the
			// circle stays transparent.
			canvas.drawARGB(0, 0, 0, 0);
			// With radius 100 and pdg 5 the filled circle has radius (100-10)/2 = 45 around
			// (50,50).
			canvas.drawCircle(sbmp.getWidth() / 2,
					sbmp.getHeight() / 2,
					(sbmp.getWidth() - (pdg * 2)) / 2, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			// Drawn with SRC_IN, so only the part of the image inside the circle lands in the
			// output.
			canvas.drawBitmap(sbmp, rect, rect, paint);

			return output;
		}
	
	
	
	/************************ Display Profile round image with background ************************/
		public static Bitmap getCroppedBitmapBackground(Bitmap bm, int radius ,int color, int padding, Context mActivity) {
			Bitmap scaledBitmap=null;
			if(bm == null){
				bm=BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
			}
			
			if(bm.getWidth() == radius && bm.getHeight() == radius)
				scaledBitmap = bm;
			else
				scaledBitmap = Bitmap.createScaledBitmap(bm, radius, radius, false);

			Bitmap output = Bitmap.createBitmap(scaledBitmap.getWidth(),
					scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(scaledBitmap.getWidth(), scaledBitmap.getHeight(), 0, 0);
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
            paint.setColor(color);
            canvas.drawCircle(scaledBitmap.getWidth() / 2,
					scaledBitmap.getHeight() /2, (scaledBitmap.getWidth() - (padding * 2)) / 2, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			canvas.drawBitmap(scaledBitmap, rect, rect, paint);

			return output;
		}
		
		
		
		/**
		 * set Typeface for TextView
		 */
		public static void TypeFace(TextView tv,AssetManager asm, Context mActivity){
			// The font is loaded from the assets on every call; the Context parameter is not read.
			Typeface fontsStyle = Typeface.createFromAsset(asm, "RobotoCondensed-Regular.ttf");
			tv.setTypeface(fontsStyle);
		}
		
		
		/**
		 * set Typeface for EditText
		 */
		public static void TypeFaceEditText(EditText tv,AssetManager asm, Context mActivity){
			Typeface fontsStyle = Typeface.createFromAsset(asm, "RobotoCondensed-Regular.ttf");
			tv.setTypeface(fontsStyle);
		}
		
		
		/**
		 * Posts the toast through runOnUiThread so that it can be called from background threads;
		 * the toast always shows the no_internet string, not msg.
		 */
		public static void msgNetworkNotConnected(final Activity mActivity, String msg){
		    mActivity.runOnUiThread(new Runnable() {
		        public void run() {
		            Toast.makeText(mActivity, mActivity.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		        }
		    });
		}
		
		/**
		 * Returns true only when there is an active network and it reports itself connected; no
		 * active network counts as offline.
		 */
		public static boolean isNetworkConnected(Activity mActivity) {
		     ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		     NetworkInfo netInfo = cm.getActiveNetworkInfo();
		     if (netInfo != null && netInfo.isConnected()){
		    	 return true;
		     }else {
		    		return false;
		     }
		}
		
		/**
		 * Parses the cached "category" file from app-private storage into an array of {name, id}
		 * objects, with position i holding the i-th parsed category.
		 */
		public static JSONArray getCategories(Activity mActivity){
			JSONArray arr = new JSONArray();
			try {
				String line;
				BufferedReader input = new BufferedReader(
						new InputStreamReader(mActivity.openFileInput("category")));
				StringBuffer response = new StringBuffer();
				while ((line = input.readLine()) != null) {
					response.append(line);
				}
				input.close();
				// Lines are joined without separators before parsing, which JSON allows because
				// whitespace between tokens is optional.
				ArrayList<CategoryBean> catList = new Parser().parseCategory(new JSONObject(String.valueOf(response)));
				
				// collect name and id of each category
				if(catList != null){
					for(int i=0; i<catList.size(); i++){
						JSONObject obj = new JSONObject();
						obj.put("name", catList.get(i).getCategoryname());
						arr.put(i, obj);
						obj.put("id", catList.get(i).getCategoryid());
						arr.put(i, obj);
					}
				}
				
			} catch (Exception e) {
				// On any read or parse failure the array built so far is returned, which is empty
				// if the file could not be read.
				e.printStackTrace();
			}
			return arr;
		}

		/**
		 * Picks a random unasked question from a random selected category, records it as asked and
		 * returns its text, or returns null when no category has one left.
		 */
		public static String getListByNameCategory(final Activity mActivity) {

			// The integers stored in column_category are used as positions into this array, so
			// both must come from the same category file.
			JSONArray category_array = getCategories(mActivity);

			Cursor cursor = null;
			ArrayList<String> listCategory = new ArrayList<String>();
			DbAdapter dbAdapter = DbAdapter.getInstance(mActivity);

			try {

				cursor = dbAdapter
						.fetchQuery("Select * from category_pass_and_play");

				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						// Turns each saved category index into its name; an index outside the
						// array throws and stops filling the list, leaving only the names added so
						// far.
						do {
							// add to list
							listCategory
									.add(category_array.getJSONObject(
											cursor.getInt(cursor
													.getColumnIndexOrThrow("column_category")))
											.getString("name"));
						} while (cursor.moveToNext());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}

			// load file saved in file system
			JSONObject jsonOBJData = null;
			try {
				String line;
				BufferedReader input = new BufferedReader(
						new InputStreamReader(mActivity.openFileInput("category")));
				StringBuffer response = new StringBuffer();
				while ((line = input.readLine()) != null) {
					response.append(line);
				}
				input.close();
				// Parsed again as a whole object, because the question arrays live under
				// "dataArray" rather than in the parsed category list.
				jsonOBJData = new JSONObject(String.valueOf(response));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Shuffling the list decides which category is tried first.
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);
			Collections.shuffle(listCategory);

			// When this is true, questions whose teenfriendly value is 0 are skipped.
			boolean isTeenFriendly = new UserSharedPreference(mActivity)
					.getTeenFriendlyPassAndPlay();

			int i = 0;
			// i moves forward only when a category is kept; when a category is removed, the next
			// one moves down into slot i and is tried without incrementing.
			while (i < listCategory.size()) {

				String category = listCategory.get(i);

				try {

					// The cursor is reopened for every category and closed in the finally block
					// below.
					cursor = dbAdapter
							.fetchQuery("Select * from quesasked");

					if (cursor != null) {
						if (jsonOBJData != null
								&& !jsonOBJData.isNull("dataArray")) {
							JSONObject jsonOBJ = jsonOBJData
									.getJSONObject("dataArray");
							// Questions of a category are stored under the key "<name>_eng"; a
							// category without that key falls through to i++.
							if (!jsonOBJ.isNull(category + "_eng")) {
								JSONArray ques_array = jsonOBJ
										.getJSONArray(category + "_eng");

								if (ques_array != null
										&& ques_array.length() > 0) {

									// list of question indexes
									ArrayList<Integer> ques_id_list = new ArrayList<Integer>();
									// Indexes are shuffled instead of the JSON array itself, so
									// questions are tried in a random order.
									for (int m = 0; m < ques_array.length(); m++) {
										// add index to list
										ques_id_list.add(m);
									}

									// shuffle index
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);
									Collections.shuffle(ques_id_list);

									for (int k = 0; k < ques_id_list.size(); k++) {

										boolean isNotAsked = true;
										JSONObject jObj = ques_array
												.getJSONObject(ques_id_list.get(k));

										if (!jObj.isNull("Quiz")) {
											JSONObject jsonOBJquestion = jObj
													.getJSONObject("Quiz");

											// check question asked
											if (cursor.getCount() > 0) {
												cursor.moveToFirst();
												do {
													if (cursor
															.getInt(cursor
																	.getColumnIndexOrThrow("ques_id")) == Integer
															.parseInt(jsonOBJquestion
																	.getString("id"))) {
														isNotAsked = false;
														break;
													}
												} while (cursor.moveToNext());
											}

											// A question is chosen only if it was not asked and,
											// in teen-friendly mode, its teenfriendly flag is
											// non-zero.
											if (isNotAsked
													&& (!isTeenFriendly || Integer
															.parseInt(jsonOBJquestion
																	.getString("teenfriendly")) != 0)) {
												ContentValues values = new ContentValues();
												values.put("column_category",
														category);
												values.put(
														"ques_id",
														Integer.parseInt(jsonOBJquestion
																.getString("id")));
												// Records the pick first, so the same question is
												// not returned again by later calls.
												dbAdapter.insertQuery(values,
														"quesasked");

												UserSharedPreference mPreference = new UserSharedPreference(
														mActivity);
												// Stores the category, difficulty and id of the
												// chosen question for the rest of the game to read.
												mPreference
														.setCurrentQuesCategory(listCategory
																.get(i));
												mPreference
														.setDifficulty(Integer
																.parseInt(jsonOBJquestion
																		.getString("difficulties")));
												mPreference
														.setCurrentQuesID(Integer
																.parseInt(jsonOBJquestion
																		.getString("id")));
												
												// The finally block still closes the cursor after
												// this return; the returned text comes from the
												// JSON, not from the cursor.
												return jsonOBJquestion
														.getString("question");
											}
										}
									}
									// if all question attempted then remove from list
									listCategory.remove(i);
									continue;
								}

							}
						}
						// no questions available for this category, go on with the next one
						i++;
					} else {
						// A null cursor drops the category instead of retrying it.
						listCategory.remove(i);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// After an error the category is skipped but kept in the list.
					i++;
				} finally {
					if (cursor != null)
						cursor.close();
				}

			}
			// Reached only after every category has been removed or skipped without finding a
			// question.
			return null;
		}
	 
}
