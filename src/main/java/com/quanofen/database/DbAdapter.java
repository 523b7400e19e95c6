/*
 * Wraps one SQLite database as a lazily built, process-wide singleton that defines six tables as
 * SQL strings. It creates them all on first open, and on a version increase it drops and recreates
 * them, so every stored row is lost. Callers write rows with insertQuery, read with fetchQuery,
 * which returns a cursor already moved to its first row, and clear tables with delete. Each call
 * gets its database from the helper itself, so callers need no open or close step of their own.
 */
package com.quanofen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter extends SQLiteOpenHelper {

	/**
	 * Raising this number makes onUpgrade wipe and recreate every table the next time the database
	 * is opened.
	 */
	private static final int DATABASE_VERSION = 4;
	public static final String DATABASE_NAME = "quanofen";

	public static final String COLUMN_CATEGORY = "column_category";
	public static final String COLUMN_QUES_ID = "ques_id";
	public static final String COLUMN_AUTOINCREMENT = "auto_increment";
	public static final String COLUMN_ANSWER_ID = "ans_id";
	public static final String COLUMN_SCORE = "score";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_COLOR = "color";
	public static final String COLUMN_IMAGE = "image";

	public static final String TABLE_CATEGORY_PASS_AND_PLAY = "category_pass_and_play";
	public static final String TABLE_Ques_Asked = "quesasked";
	public static final String TABLE_ANS_LIST = "answer_list";
	public static final String TABLE_ANS_GIVEN = "answer_given";
	public static final String TABLE_SCORE = "score";
	public static final String TABLE_CATEGORY_DEVICE_PAIRING = "category_device_pairing";

	private final String DATABASE_CREATE_PASS_AND_PLAY_CATEGORY = "CREATE TABLE "
			+ TABLE_CATEGORY_PASS_AND_PLAY + "(" + COLUMN_CATEGORY
			+ " Integer )";
	/**
	 * The auto_increment column gives each asked-question row a unique, rising key; the category
	 * column is text here but an integer in the two category tables.
	 */
	private final String DATABASE_CREATE_QUES_TABLE = "CREATE TABLE "
			+ TABLE_Ques_Asked + "(" + COLUMN_CATEGORY + " Varchar ,"
			+ COLUMN_QUES_ID + " Integer ," + COLUMN_AUTOINCREMENT
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)";

	private final String DATABASE_CREATE_ANS_LIST_TABLE = "CREATE TABLE "
			+ TABLE_ANS_LIST + "(" + COLUMN_ANSWER_ID + " Integer)";

	private final String DATABASE_CREATE_ANS_GIVEN_TABLE = "CREATE TABLE "
			+ TABLE_ANS_GIVEN + "(" + COLUMN_ANSWER_ID + " Integer)";

	/**
	 * Color is stored as an integer, the packed ARGB value that callers get from Color.parseColor,
	 * so it can be drawn again without parsing.
	 */
	private final String DATABASE_CREATE_HIGH_SCORE_TABLE = "CREATE TABLE "
			+ TABLE_SCORE + "(" + COLUMN_COLOR + " Integer ," + COLUMN_SCORE
			+ " Integer ," + COLUMN_NAME + " Varchar," + COLUMN_IMAGE
			+ " Varchar)";
	
	private final String DATABASE_CREATE_DEVICE_PAIRING_CATEGORY = "CREATE TABLE "
			+ TABLE_CATEGORY_DEVICE_PAIRING + "(" + COLUMN_CATEGORY + " Integer )";

	/**
	 * The single shared helper; it is created on the first getInstance call and then kept for the
	 * whole process.
	 */
	private static DbAdapter mDbHelper;

	private DbAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that two threads can't each build a helper; the first caller's context is
	 * held for the whole process, so an application context avoids keeping an activity alive.
	 */
	public static synchronized DbAdapter getInstance(Context context) {
		if (mDbHelper == null) {

			mDbHelper = new DbAdapter(context);

		}
		return mDbHelper;
	}

	// inserting into database by using Contentvalues
	public void insertQuery(ContentValues initialValues, String tablename)
			throws SQLException {

		// Errors while opening or inserting are printed and not rethrown, and the row id returned
		// by insert is not checked, so the caller gets no signal when a row was not written.
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.insert(tablename, null, initialValues);
			Log.e("in", "inser query");
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// fetching the query from database
	public Cursor fetchQuery(String query) {

		// The cursor is already on its first row when returned; the caller must close it, and a
		// do-while reader should still check moveToFirst so that an empty result is handled.
		Cursor c1 = getReadableDatabase().rawQuery(query, null);
		if (c1 != null) {
			c1.moveToFirst();
		}
		return c1;
	}

	// fetching the query from database
	public Cursor fetchQuery(String query, String[] aArgs) {

		// Each entry of aArgs binds, in order, to one ? placeholder in the query.
		SQLiteDatabase dB = getReadableDatabase();
		Cursor c1 = dB.rawQuery(query, aArgs);
		if (c1 != null) {
			c1.moveToFirst();
		}
		return c1;
	}

	public void delete(String aTable) {

		SQLiteDatabase dB = getWritableDatabase();
		// A null where clause deletes every row in the table, but the table itself is kept.
		dB.delete(aTable, null, null);
	}

	public void delete(String aTable, String whereClause, String[] whereArg) {

		SQLiteDatabase dB = getWritableDatabase();
		dB.delete(aTable, whereClause, whereArg);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Runs only when the database file doesn't exist yet; no table refers to another, so the
		// creation order doesn't matter.
		db.execSQL(DATABASE_CREATE_PASS_AND_PLAY_CATEGORY);
		db.execSQL(DATABASE_CREATE_QUES_TABLE);
		db.execSQL(DATABASE_CREATE_ANS_LIST_TABLE);
		db.execSQL(DATABASE_CREATE_ANS_GIVEN_TABLE);
		db.execSQL(DATABASE_CREATE_HIGH_SCORE_TABLE);
		db.execSQL(DATABASE_CREATE_DEVICE_PAIRING_CATEGORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Every one of the six tables is dropped before onCreate rebuilds them, so an upgrade
		// keeps no scores, categories or answer rows.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY_PASS_AND_PLAY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Ques_Asked);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANS_GIVEN);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANS_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY_DEVICE_PAIRING);
		onCreate(db);
	}
}
