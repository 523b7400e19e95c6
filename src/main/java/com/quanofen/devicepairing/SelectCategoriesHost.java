package com.quanofen.devicepairing;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanofen.R;
import com.quanofen.database.DbAdapter;
import com.quanofen.util.UtilFunction;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

/**
 * Screen where the host picks quiz categories. A category's view id and tag both equal its index
 * in the array, and list holds the selected indices. totalSelection is kept in step with
 * list.size() by every path that changes list.
 */
public class SelectCategoriesHost extends Activity implements View.OnClickListener {

    private JSONArray array;
    private ArrayList<Integer> list;
    private ImageView mIvSelectAll, mIvChooseRandom;
    private boolean enabledSelectAll = false, enabledChooseRandom = false;
    int totalSelection = 0; // total no of categories selected

    int selectCalegoriesTextSize;

    // Rows are built only once, although the window focus changes many times
    private boolean categoriesLoaded = false;

    /**
     * Parent layout of all the rows
     */
    private LinearLayout linearLayout;

    // Method to initialize the device screen dimension
    public final void initDeviceDimension() {
        // Small and normal screens share size 11, large gets 17, and every other size, including
        // undefined, gets 26.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            selectCalegoriesTextSize = 11;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            selectCalegoriesTextSize = 11;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            selectCalegoriesTextSize = 17;
        } else {
            selectCalegoriesTextSize = 26;
        }
    } // End of initDeviceDimension

    // Method to change the dp into pixel
    public final int convertToPixel(final int inputDP) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 1.5 gives 15.5, which becomes 15.
        return (int) (inputDP * scale + 0.5f);
    } // End of convertToPixel

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectcategories);

        initDeviceDimension(); // Initialize the device dimension

        list = new ArrayList<Integer>();
        array = UtilFunction.getCategories(this);

        linearLayout = (LinearLayout) findViewById(R.id.ll_categoryParentLayout);
        findViewById(R.id.iv_back_btn).setOnClickListener(this);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Rows are built here rather than in onCreate because they need the ScrollView's measured
        // height, which is still 0 in onCreate.
        if (categoriesLoaded) {
            return;
        }
        categoriesLoaded = true;

        ScrollView sc = (ScrollView) findViewById(R.id.sc);

        // LinearLayout which is the parent layout contains all the rows
        // Each row layout contains two categories name
        LinearLayout imageChildLayout;
        // Each pass builds one row of two cells and consumes two indices. The i++ in both branches
        // together with the loop's own i += 1 steps i by 2.
        for (int i = 0; i < array.length(); i += 1) {
            // Create a child linearlayout to add the two category name
            try {
                imageChildLayout = new LinearLayout(this);

                imageChildLayout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams childLinearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                        0, (sc.getHeight() - 90) / 9, 1.0f);
                textViewParams.setMargins(10, 0, 10, 10);

                TextView tv = new TextView(getApplicationContext());
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundResource(R.drawable.answer_unselected_btn);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setPadding(5, 0, 0, 0);
                tv.setText(array.getJSONObject(i).getString("name"));
                tv.setOnClickListener(this);

                // Below tag is a help to indentify a click event is for which
                // category
                tv.setTag(i);
                // The view id is the category index, so findViewById(index) finds the cell later.
                // These small ids could also match a layout id such as R.id.sc if the values were
                // equal.
                tv.setId(i);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setSingleLine();
                tv.setTextSize(selectCalegoriesTextSize);

                UtilFunction.TypeFace(tv, getAssets(),
                        getApplicationContext());
                imageChildLayout.addView(tv, textViewParams);

                // Below tag is a help to identify which image rows is clicked.
                imageChildLayout.setTag(i);

                // For adding odd no of value in array so that there is no crash
                if ((i + 1) < array.length()) {
                    final TextView tv1 = new TextView(getApplicationContext());
                    tv1.setTextColor(Color.WHITE);
                    tv1.setBackgroundResource(R.drawable.answer_unselected_btn);
                    tv1.setGravity(Gravity.CENTER_VERTICAL);
                    tv1.setPadding(5, 0, 0, 0);
                    tv1.setSingleLine();
                    tv1.setEllipsize(TextUtils.TruncateAt.END);
                    tv1.setText(array.getJSONObject(i + 1).getString("name"));
                    tv1.setOnClickListener(this);
                    tv1.setTag((i + 1));

                    tv1.setId((i + 1));
                    tv1.setTextSize(selectCalegoriesTextSize);

                    UtilFunction.TypeFace(tv1, getAssets(),
                            getApplicationContext());
                    imageChildLayout.addView(tv1, textViewParams);
                    i++;
                } else {
                    // With an odd number of categories, the last row gets a blank filler cell. It
                    // has no id, tag or click listener, so the lone cell keeps half the row width.
                    final TextView tv1 = new TextView(getApplicationContext());
                    tv1.setTextColor(Color.WHITE);

                    tv1.setPadding(5, 0, 0, 0);
                    imageChildLayout.addView(tv1, textViewParams);
                    i++;
                }

                // Add the created child linearlayout to parent category layout
                linearLayout.addView(imageChildLayout,
                        childLinearLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Click event to select all rows
        mIvSelectAll = (ImageView) findViewById(R.id.iv_select_all);

        mIvChooseRandom = (ImageView) findViewById(R.id.iv_choose_random);

        mIvSelectAll.setOnClickListener(this);

        mIvChooseRandom.setOnClickListener(this);

        // Set type face
        UtilFunction.TypeFace((TextView) findViewById(R.id.tv_heading),
                getAssets(), getApplicationContext());
        UtilFunction.TypeFace((TextView) findViewById(R.id.tv_select_all),
                getAssets(), getApplicationContext());
        UtilFunction.TypeFace((TextView) findViewById(R.id.tv_choose_random),
                getAssets(), getApplicationContext());
        UtilFunction.TypeFace((TextView) findViewById(R.id.tv_start_the_game),
                getAssets(), getApplicationContext());

        findViewById(R.id.tv_start_the_game).setOnClickListener(this);

        // fetching the already selected categories and setting there images
        Cursor cursor = null;
        try {

            cursor = DbAdapter.getInstance(getApplicationContext())
                    .fetchQuery("select * from " + categoryTable());
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Restores selections saved in categoryTable(). Any exception, such as
                    // an index with no matching view, stops the restore at that row.
                    int index = cursor.getInt(cursor
                            .getColumnIndex("column_category"));
                    list.add(index);
                    totalSelection++;

                    View view = findViewById(index);
                    view.setBackgroundResource(R.drawable.answer_selected_btn);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_all:
                // Select-all and choose-random exclude each other, so clicking select-all first
                // clears the random tick.
                mIvChooseRandom
                        .setBackgroundResource(R.drawable.untick_icon); // Re-Set the
                // random
                // image back
                enabledChooseRandom = false; // Now Select All is clicked, so
                // random image click is
                // disabled
                if (!enabledSelectAll) { // If select-all is not enabled, then on
                    // clicking, it should enable it and
                    // select all the topics
                    selectAll();
                    enabledSelectAll = true; // Now select-all is enabled
                    mIvSelectAll
                            .setBackgroundResource(R.drawable.ticked_icon); // Change
                    // the
                    // select
                    // all
                    // image
                    // to
                    // high
                } else { // If select-all is already enabled, then on clicking,
                    // it should disable it. De-select all the topics
                    deSelectAll();
                    enabledSelectAll = false; // Now select-all is disabled
                    mIvSelectAll
                            .setBackgroundResource(R.drawable.untick_icon); // Again
                    // Reset
                    // the
                    // image
                    // back
                    // to
                    // low
                }
                break;
            case R.id.iv_choose_random:
                // When everything is already selected, random picking is refused and only a toast
                // is shown.
                if (totalSelection != array.length()) {
                    if (!enabledChooseRandom) { // If choose-random is not selected,
                        // then on clicking, it should enable it
                        enabledChooseRandom = true; // Meaning choose random should be enabled
                        mIvChooseRandom
                                .setBackgroundResource(R.drawable.ticked_icon); // Now
                        // change
                        // the
                        // image
                        // to
                        // high
                        deSelectAll(); // Deselect all the previous selected rows
                        // The loop picks 5 to 8 distinct categories, or all of them when there
                        // are fewer, drawn from 0 to length-1.
                        int value = Math.min(generateRandomValue(5, 8), array.length()); // Generate a random
                        // value which has to be shown
                        for (int i = 0; i < value; i++) { // Total categories
                            // that has to be
                            // selected
                            int number = generateRandomValue(0,
                                    array.length() - 1);
                            int j = 0;
                            for (; j < list.size(); j++) { // Check if the
                                // randomly
                                // generated no is not
                                // previously generated or selected
                                if (number == list.get(j))
                                    break;
                            }
                            if (j == list.size()) { // Since j==list size, we know
                                // that it didn't matched with any
                                // previous no, so we add it
                                list.add(number);
                                totalSelection++;
                            } else {
                                // A duplicate draw does not count, so the attempt is repeated
                                // until a new index is added.
                                i--; // this is to decrement the i value as there is
                                     // no valid selection of category so again the
                                     // loop will run.
                            }
                        }
                        // Until now all the no has been inserted into list, so
                        // we do a loop and select all.
                        for (int i = 0; i < list.size(); i++) {
                            findViewById(list.get(i)).setBackgroundResource(
                                    R.drawable.answer_selected_btn);
                        }
                    } else {// choose-random is already enabled, so on cicking
                        // it, it should disable it
                        deSelectAll(); // de-select all
                        mIvChooseRandom
                                .setBackgroundResource(R.drawable.untick_icon); // Again
                        // Reset
                        // the
                        // image
                        // back
                        enabledChooseRandom = false;
                    }
                }
                else
                    Toast.makeText(getApplicationContext(), getString(R.string.already_selected), Toast.LENGTH_SHORT).show();

                checkForSelectAll();
                break;
            // to start the game
            case R.id.tv_start_the_game:
                // At least 5 categories are needed to start.
                if (totalSelection >= 5) {
                    // Selections are written before the next screen starts, so it reads the
                    // current choice.
                    insertInDB(); // It will delete the categoryTable() rows and
                           // then insert into it whatever is selected
                    final Intent intent = new Intent(this, nextScreen());
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.scaleincoming, R.anim.push_left_out);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.please_select_atleast_three_categories), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back_btn:
                finish();
                break;
            default:
                // Every click that has no matching case is treated as a category cell. The cast
                // and the tag unboxing rely on only category TextViews reaching this branch.
                TextView tv = (TextView) v;
                int id = (Integer) tv.getTag(); // get the id of the categories
                boolean flag = true;
                for (int i = 0; i < list.size(); i++) {
                    // Comparing two Integer objects with int unboxing compares values, not
                    // references. A match deselects the cell and a miss adds it.
                    if (list.get(i) == id) { // list contains the category id that should be selected
                        totalSelection--;
                        tv.setBackgroundResource(R.drawable.answer_unselected_btn);
                        list.remove(i);
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    totalSelection++;
                    list.add(id);
                    tv.setBackgroundResource(R.drawable.answer_selected_btn);
                }

                checkForSelectAll(); // check for select all
                break;
        }
    }

    /*
     * This function is to check if all the images are selected. If yes then
     * select-all is checked
     */
    public void checkForSelectAll() {
        // The zero case clears only the random tick and leaves select-all as it was. The
        // empty-list case is already handled because deSelectAll runs before this call.
        if (totalSelection == array.length()) {
            mIvSelectAll.setBackgroundResource(R.drawable.ticked_icon);
            enabledSelectAll = true;
        } else if(totalSelection == 0) {
            enabledChooseRandom = false;
            mIvChooseRandom.setBackgroundResource(R.drawable.untick_icon);
        } else {
            enabledSelectAll = false;
            mIvSelectAll.setBackgroundResource(R.drawable.untick_icon);
        }
    }

    /*
     * This function is to select all the images in all rows.
     */
    public void selectAll() {
        totalSelection = array.length(); // set the total selection number
        // Clearing index 0 until the list is empty is the same as list.clear().
        while (list.size() > 0) {
            list.remove(0);
        }
        // Rebuilds list as 0..length-1 so it matches totalSelection set above.
        for (int i = 0; i < array.length(); i++) {
            findViewById(i).setBackgroundResource(
                    R.drawable.answer_selected_btn);
            list.add(i); // Add the id into the list
        }
    }

    /*
     * This function is to de-select all the images in all rows.
     */
    public void deSelectAll() {
        totalSelection = 0; // Set the total no of selection to zero
        for (int i = 0; i < array.length(); i++) {
            findViewById(i).setBackgroundResource(
                    R.drawable.answer_unselected_btn);
        }

        // Clear the list to every value inside it
        while (list.size() > 0) {
            list.remove(0);
        }
    }

    /*
     * This function is to generate a no between the range received as a
     * argument parameters.
     */
    public int generateRandomValue(int min, int max) {
        final Random rand = new Random();
        // Both ends are inclusive. For example, min 5 and max 8 gives nextInt(4)+5, which is one
        // of 5 to 8. max must be at least min, otherwise nextInt throws.
        return rand.nextInt((max - min) + 1) + min;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivity"+resultCode, "select-1");
        // When HostInfo finishes with RESULT_OK, that result is passed back and this screen
        // closes, so the whole chain unwinds.
        if (resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Method to insert into database tables
    public void insertInDB(){
        DbAdapter dbAdapter = DbAdapter.getInstance(getApplicationContext());

        //Clear the categories in the tables first
        dbAdapter.delete(categoryTable());
        // Insert the category id's for which the quiz played
        ContentValues values = new ContentValues();
        for(int i=0; i < list .size(); i++){
            values.put("column_category", list.get(i));
            dbAdapter.insertQuery(values, categoryTable());
        }
    }

    // The table the selection is kept in; the pass-and-play screen keeps its own
    protected String categoryTable() {
        return DbAdapter.TABLE_CATEGORY_DEVICE_PAIRING;
    }

    // The screen Start opens
    protected Class<?> nextScreen() {
        return HostInfo.class;
    }
}
