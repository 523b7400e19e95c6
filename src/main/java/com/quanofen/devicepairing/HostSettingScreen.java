/*
 * Lets a host pick device-pairing game settings: number of rounds, round duration and wild joker
 * count by dragging a highlight along three slotted bars, plus teen-friendly, sound and
 * category-choice ticks. onCreate resets the stored preferences to fixed defaults and sizes each
 * highlight to one slot of its bar. onTouch moves the highlight with the finger and snaps it to a
 * slot on release. The totalNoOf methods then read the highlight's left margin back to choose the
 * value written to UserSharedPreference, so that margin is the state they share. The start button
 * refills the category table and opens either category selection or host info; this screen closes
 * when that screen returns RESULT_OK.
 */
package com.quanofen.devicepairing;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanofen.R;
import com.quanofen.database.DbAdapter;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.util.UtilFunction;

/**
 * Registered as the touch listener for the bars and as the click listener for the three ticks and
 * the start button, so onTouch and onClick both dispatch on the view id.
 */
public class HostSettingScreen extends Activity implements View.OnTouchListener, View.OnClickListener {
	/**
	 * The leftMargin of each highlight's params is the selected position that totalNoOfRounds and
	 * totalNoOfDuration turn into a stored value, so a margin changed without calling them leaves
	 * the preference behind.
	 */
	private RelativeLayout.LayoutParams paramsRound,paramsDuration;
	/**
	 * Pixel width of one slot, set once in onCreate; the round bar has 9 slots and the wild joker
	 * bar 4.
	 */
	private int roundBlockWidth,wildJokerBlockWidth;
	private RelativeLayout.LayoutParams paramsWildJoker;
	/**
	 * Pixel width of one of the 7 duration slots.
	 */
	private int durationBlockWidth;
	private ImageView ivRoundHighLight,ivDurationHighLight,ivWildJokerHighLight;
	private ImageView mIvTeenFriendly,mIvCategoryEnabled,mIvSoundOnOff;
	/**
	 * Each flag mirrors whether its tick image shows ticked; all start false, and the teen and
	 * sound flags match the false values written to preferences in onCreate.
	 */
	private boolean mIvTeenFriendlyEnabled = false;
	/**
	 * Read by checkForInsertInDb to decide whether existing rows of the category table are kept;
	 * starts false.
	 */
	private boolean mIvLastCategoryRoundEnabled = false;
	private boolean mIvSoundOnOffEnabled = false;
	/**
	 * Never written to preferences; it only chooses which activity the start button opens.
	 */
	private boolean mIvCategoryEnabledEnabled = false;
	private UserSharedPreference mPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		findViewById(R.id.ll_outer).setVisibility(View.GONE);
		// Every device-pairing setting is reset each time the screen is created, so values from an
		// earlier game do not carry over; the highlights start at the default margin of zero, the
		// first slot of each bar.
		mPreference=new UserSharedPreference(getApplicationContext());
		mPreference.setWildJokerDevicePairing(0);
		mPreference.setWildJokerUsedDevicePairing(0);
		mPreference.setNoOfRoundsDevicePairing(4);
		mPreference.setDurationOfEachRoundDevicePairing(30);
		mPreference.setTeenFriendlyDevicePairing(false);
		mPreference.setSoundDevicrPairing(false);
		ivRoundHighLight = (ImageView) findViewById(R.id.iv_round_highlight);
		ivDurationHighLight = (ImageView) findViewById(R.id.iv_duration_highlight);
		ivWildJokerHighLight = (ImageView) findViewById(R.id.iv_wild_joker_highlight);
		
		// Touch rather than click listeners, because the selection follows the ACTION_MOVE and
		// ACTION_UP positions within each bar.
		findViewById(R.id.ll_team).setOnTouchListener(this);
		findViewById(R.id.ll_round).setOnTouchListener(this);
		findViewById(R.id.ll_duration).setOnTouchListener(this);
		findViewById(R.id.ll_wild_joker_card).setOnTouchListener(this);
		
		
		paramsRound = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT); 
		paramsDuration = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		paramsWildJoker = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// 20 dp padding
		int screenWidth = getWidth() - convertToPixel(20);
		// Ceil keeps the slot width from rounding down, so 9 slots span at least the usable width.
		// Example at 1080 px and density 3: 20 dp is 60 px, screenWidth is 1020, and a round slot
		// is ceil(113.3) = 114 px.
		roundBlockWidth = (int) Math.ceil(screenWidth / 9f);
		paramsRound.width=roundBlockWidth;
		ivRoundHighLight.setLayoutParams(paramsRound);
		
		// Same for the 7 duration slots: ceil(1020 / 7) = 146 px in the example above.
		durationBlockWidth = (int) Math.ceil(screenWidth / 7f);
		paramsDuration.width=durationBlockWidth;
		ivDurationHighLight.setLayoutParams(paramsDuration);
		
		// The code treats the wild joker bar as half the usable width, split into 4 slots:
		// ceil(510 / 4) = 128 px in the example.
		wildJokerBlockWidth = (int) Math.ceil((screenWidth/2f)/4f);
		paramsWildJoker.width = wildJokerBlockWidth;
		ivWildJokerHighLight.setLayoutParams(paramsWildJoker);
		
		mIvTeenFriendly = (ImageView) findViewById(R.id.iv_teen_friendly);
		mIvSoundOnOff = (ImageView) findViewById(R.id.iv_sound_on_off);
		mIvCategoryEnabled = (ImageView) findViewById(R.id.iv_category_enabled);
		
		// The ticks toggle on click, and their state is kept in the boolean fields rather than
		// read back from the images.
		mIvTeenFriendly.setOnClickListener(this);
		mIvSoundOnOff.setOnClickListener(this);
		mIvCategoryEnabled.setOnClickListener(this);
		
		findViewById(R.id.tv_start_the_game).setOnClickListener(this);
		
        // Each bar's label, its slot captions, the tick labels and the start button are passed to
        // UtilFunction.TypeFace with the app's assets and context.
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_number_of_teams),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_team2),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_team3),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_team4),getAssets(),getApplicationContext());
        
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_number_of_rounds),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_round4),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_round6),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_round8),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_round10),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_round12),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_round14),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_round16),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_round18),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_round20),getAssets(),getApplicationContext());
        
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_duration_of_each_round),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_duration30),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_duration40),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_duration50),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_duration60),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_duration80),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_duration100),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_duration120),getAssets(),getApplicationContext());
        
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_wild),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_wild_joker_1),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_wild_joker_2),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_wild_joker_3),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_wild_joker_off),getAssets(),getApplicationContext());
        
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_teen_friendly),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_category_enabled),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_sound_on_off),getAssets(),getApplicationContext());
        UtilFunction.TypeFace((TextView)findViewById(R.id.tv_start_the_game),getAssets(),getApplicationContext());
	}
			
	@Override
	public void onClick(View v) {
		// Each tick case flips its flag and swaps the background between ticked_icon and
		// untick_icon; the teen-friendly and sound cases also write the new value to the
		// preference at once.
		switch(v.getId()){
		case R.id.iv_teen_friendly :
			if(mIvTeenFriendlyEnabled==false){
				mIvTeenFriendly.setBackgroundResource(R.drawable.ticked_icon);
				mIvTeenFriendlyEnabled=true;
				mPreference.setTeenFriendlyDevicePairing(true);
			}else{
				mIvTeenFriendly.setBackgroundResource(R.drawable.untick_icon);
				mIvTeenFriendlyEnabled=false;
				mPreference.setTeenFriendlyDevicePairing(false);
			}
			break;
			
		case R.id.iv_sound_on_off :
			if(mIvSoundOnOffEnabled==false){
				mIvSoundOnOff.setBackgroundResource(R.drawable.ticked_icon);
				mIvSoundOnOffEnabled=true;
				mPreference.setSoundDevicrPairing(true);
			}else{
				mIvSoundOnOff.setBackgroundResource(R.drawable.untick_icon);
				mIvSoundOnOffEnabled=false;
				mPreference.setSoundDevicrPairing(false);
			}
			break;
			
		// The category flag stays in this field only; it is read when the start button is pressed.
		case R.id.iv_category_enabled :
			if(mIvCategoryEnabledEnabled==false){
				mIvCategoryEnabled.setBackgroundResource(R.drawable.ticked_icon);
				mIvCategoryEnabledEnabled=true;
			}else{
				mIvCategoryEnabled.setBackgroundResource(R.drawable.untick_icon);
				mIvCategoryEnabledEnabled=false;
			}
			break;
			
		// Both branches refill the category table first, so it is ready before the next activity
		// starts, and both use request code 1, so onActivityResult treats them alike.
		case R.id.tv_start_the_game :
			if(mIvCategoryEnabledEnabled){
				this.checkForInsertInDb();
				startActivityForResult(new Intent(this , SelectCategoriesHost.class) , 1);
				// Called right after startActivityForResult, so it sets the enter and exit
				// animations of this transition.
				overridePendingTransition(R.anim.scaleincoming, R.anim.push_left_out);
			}else{
				this.checkForInsertInDb();
				startActivityForResult(new Intent(this , HostInfo.class) , 1);
				overridePendingTransition(R.anim.scaleincoming, R.anim.push_left_out);
			}
			break;
		
		}
	}
	
	/** Fills the category table with the default categories unless they are to be kept. */
	public void checkForInsertInDb() {
		// Uses the shared DbAdapter instance obtained from the application context.
		DbAdapter dbAdapter = DbAdapter.getInstance(getApplicationContext());
		// When categories are kept, the defaults are inserted only if the query returns null or no
		// rows, so an existing selection stays as it is; otherwise the table is emptied and
		// refilled with the defaults.
		if(mIvLastCategoryRoundEnabled){
			Cursor c1 = dbAdapter.fetchQuery("Select * from category_device_pairing");
			if(c1==null||c1.getCount()<=0){
				insertInDb();
			}
		}else{
			dbAdapter.delete("category_device_pairing");
			insertInDb();
		}
	}

	/** Inserts the categories 0 to 4 into the category table. */
	public void insertInDb() {
		DbAdapter dbAdapter = DbAdapter.getInstance(getApplicationContext());
		// One ContentValues is reused: each put replaces the previous column_category value, so
		// each insert writes a row holding only the newly put value.
		ContentValues v=new ContentValues();
		v.put("column_category",0);
		dbAdapter.insertQuery(v, "category_device_pairing");
		v.put("column_category",1);
		dbAdapter.insertQuery(v, "category_device_pairing");
		v.put("column_category",2);
		dbAdapter.insertQuery(v, "category_device_pairing");
		v.put("column_category",3);
		dbAdapter.insertQuery(v, "category_device_pairing");
		v.put("column_category",4);
		dbAdapter.insertQuery(v, "category_device_pairing");
	}
	
	/******************************For all Effect logic************************************/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// x is relative to the touched bar, so 0 is its left edge and slot k begins at k slot
		// widths.
		int id = v.getId();
		int x = (int) event.getX();
		int smallLeftMargin=0;
		// During a drag the highlight's left edge follows the finger inside the bar and is clamped
		// to the last slot's start so it does not run past the bar's end. Example with 114 px
		// round slots: x=950 exceeds 912, so the margin becomes 912.
		if(event.getAction()==MotionEvent.ACTION_MOVE){
			if(id == R.id.ll_round){
				if(x>=0&&x<roundBlockWidth*9){
					if(x>(roundBlockWidth*8))
						paramsRound.leftMargin=roundBlockWidth*8;
					else
						paramsRound.leftMargin=x;
					paramsRound.width=roundBlockWidth;
					ivRoundHighLight.setLayoutParams(paramsRound);
				}else{
					// When the finger leaves the bar the highlight is pinned to the first or last
					// slot and the value is stored at once; while the finger stays inside, the
					// value is stored only on release.
					if(x<0){
						paramsRound.leftMargin=0;
						ivRoundHighLight.setLayoutParams(paramsRound);
					}else{
						paramsRound.leftMargin=roundBlockWidth*8;
						ivRoundHighLight.setLayoutParams(paramsRound);
					}
					// to set the no of rounds in device here code goes 
					totalNoOfRounds();
				}
			}else if(id == R.id.ll_duration){
				// Same drag handling for the 7 duration slots, clamped at 6 slot widths.
				if(x>=0&&x<durationBlockWidth*7){
					if(x>(durationBlockWidth*6))
						paramsDuration.leftMargin=durationBlockWidth*6;
					else
						paramsDuration.leftMargin=x;
					paramsDuration.width=durationBlockWidth;
					ivDurationHighLight.setLayoutParams(paramsDuration);
				}else{
					if(x<0){
						paramsDuration.leftMargin=0;
						ivDurationHighLight.setLayoutParams(paramsDuration);
					}else{
						paramsDuration.leftMargin=durationBlockWidth*6;
						ivDurationHighLight.setLayoutParams(paramsDuration);
					}
					////to set the max duration of each round
					totalNoOfDuration();
				}
			}else if(id== R.id.ll_wild_joker_card){
				// Same drag handling for the 4 wild joker slots, clamped at 3 slot widths.
				if(x>=0&&x<wildJokerBlockWidth*4){
					if(x>(wildJokerBlockWidth*3))
						paramsWildJoker.leftMargin=wildJokerBlockWidth*3;
					else
						paramsWildJoker.leftMargin=x;
					paramsWildJoker.width=wildJokerBlockWidth;
					ivWildJokerHighLight.setLayoutParams(paramsWildJoker);
				}else{
					if(x<0){
						paramsWildJoker.leftMargin=0;
						ivWildJokerHighLight.setLayoutParams(paramsWildJoker);
					}else{
						paramsWildJoker.leftMargin=wildJokerBlockWidth*3;
						ivWildJokerHighLight.setLayoutParams(paramsWildJoker);
					}
					////to set the wild joker
					totalNoOfWildJoker();
				}
			}
		}
		
		// On a release inside the bar the highlight snaps to a slot start and the value is stored;
		// a release outside the bar keeps the margin set by the last move.
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(id == R.id.ll_round ){
				if(x>=0&&x<roundBlockWidth*9){
					// Snaps the release point to the nearest slot. The bands overlap (for example
					// 1.4 to 1.5 blocks), but the else-if order means the first matching band
					// wins. Worked example with a 114 px block: x=200 fails the 57–171 band,
					// then matches 159.6–285, so leftMargin becomes 228 (slot 2).
					if(x>=0&&x<=(roundBlockWidth*0.5))
						smallLeftMargin=0;
					else if(x>=(roundBlockWidth*0.5)&&x<=(roundBlockWidth*1.5))
						smallLeftMargin=roundBlockWidth;
					else if(x>=(roundBlockWidth*1.4)&&x<=(roundBlockWidth*2.5))
						smallLeftMargin=roundBlockWidth*2;
					else if(x>=(roundBlockWidth*2.4)&&x<=(roundBlockWidth*3.5))
						smallLeftMargin=roundBlockWidth*3;
					else if(x>=(roundBlockWidth*3.4)&&x<=(roundBlockWidth*4.5))
						smallLeftMargin=roundBlockWidth*4;
					else if(x>=(roundBlockWidth*4.4)&&x<=(roundBlockWidth*5.5))
						smallLeftMargin=roundBlockWidth*5;
					else if(x>=(roundBlockWidth*5.4)&&x<=(roundBlockWidth*6.5))
						smallLeftMargin=roundBlockWidth*6;
					else if(x>=(roundBlockWidth*6.4)&&x<=(roundBlockWidth*7.5))
						smallLeftMargin=roundBlockWidth*7;
					else if(x>=(roundBlockWidth*7.4)&&x<=(roundBlockWidth*9))
						smallLeftMargin=roundBlockWidth*8;
					// Snapped margins are exact multiples of the slot width, which totalNoOfRounds
					// maps back to a single slot.
					paramsRound.leftMargin=smallLeftMargin;
					paramsRound.width=roundBlockWidth;
					ivRoundHighLight.setLayoutParams(paramsRound);
					// to set the round in the device here code goes
					totalNoOfRounds();
				}
			}else if(id == R.id.ll_duration){
				if(x>=0&&x<durationBlockWidth*7){
					// Upper bounds here are exclusive, unlike the round bar, and the last band
					// runs to the bar's end. Example with 146 px slots: x=500 misses 73–219 and
					// 204.4–365, then matches 350.4–511, so the margin is 438 (slot 3).
					if(x>=0&&x<(0.5*durationBlockWidth))
						smallLeftMargin=0;
					else if(x>=(0.5*durationBlockWidth)&&x<(1.5*durationBlockWidth))
						smallLeftMargin=durationBlockWidth;
					else if(x>=(1.4*durationBlockWidth)&&x<(2.5*durationBlockWidth))
						smallLeftMargin=durationBlockWidth*2;
					else if(x>=(2.4*durationBlockWidth)&&x<(3.5*durationBlockWidth))
						smallLeftMargin=durationBlockWidth*3;
					else if(x>=(3.4*durationBlockWidth)&&x<(4.5*durationBlockWidth))
						smallLeftMargin=durationBlockWidth*4;
					else if(x>=(4.4*durationBlockWidth)&&x<(5.5*durationBlockWidth))
						smallLeftMargin=durationBlockWidth*5;
					else if(x>=(5.4*durationBlockWidth)&&x<(durationBlockWidth*7))
						smallLeftMargin=durationBlockWidth*6;
					paramsDuration.leftMargin=smallLeftMargin;
					paramsDuration.width=durationBlockWidth;
					ivDurationHighLight.setLayoutParams(paramsDuration);
					// to set the duration in the device here code goes
					totalNoOfDuration();
				}
			}else if(id== R.id.ll_wild_joker_card){
				if(x>=0&&x<wildJokerBlockWidth*4){
					// Example with 128 px slots: x=300 misses 64–192, then matches 179.2–320, so
					// the margin is 256 (slot 2).
					if(x>=0&&x<(0.5*wildJokerBlockWidth))
						smallLeftMargin=0;
					else if(x>=(0.5*wildJokerBlockWidth)&&x<(1.5*wildJokerBlockWidth))
						smallLeftMargin=wildJokerBlockWidth;
					else if(x>=(1.4*wildJokerBlockWidth)&&x<(2.5*wildJokerBlockWidth))
						smallLeftMargin=wildJokerBlockWidth*2;
					else if(x>=(2.4*wildJokerBlockWidth)&&x<(wildJokerBlockWidth*4))
						smallLeftMargin=wildJokerBlockWidth*3;
					paramsWildJoker.leftMargin = smallLeftMargin;
					paramsWildJoker.width = wildJokerBlockWidth;
					ivWildJokerHighLight.setLayoutParams(paramsWildJoker);
					totalNoOfWildJoker();
				}
			}
		}
		// Returning true for every event, ACTION_DOWN included, is what keeps the following MOVE
		// and UP events coming to this listener.
		return true;
	}
	
	/********************************Get Screen Width************************************/
	public int getWidth(){
		// Pixel width of the whole default display rather than of a view, so the slot widths rest
		// on the bars spanning the screen minus the padding.
		Display display = this.getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();  // deprecated
		return width;
	}
	/**************************************Convert to Pixel***************************/
	public final int convertToPixel(int inputDP) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 20 dp at density 1.5 gives
		// 30.5, cast to 30; at density 2.625 it gives 53.0, cast to 53.
		float scale = this.getResources().getDisplayMetrics().density;
		return (int) (inputDP * scale + 0.5f);
	} 
	/** it calculate the rounds and store the rounds in shared preference*/
	public void totalNoOfRounds() {
		// Picks the slot as floor(leftMargin / roundBlockWidth): margins left by a drag can fall
		// anywhere, so each branch covers a whole slot and the last one takes everything from 8
		// widths up. Example: a margin of 300 with 114 px slots lies in 228–342, the third slot.
		// Integer.parseInt throws NumberFormatException if the string resource is not a plain
		// integer.
		if(paramsRound.leftMargin>=0&&paramsRound.leftMargin<roundBlockWidth){
			// Log.e with an empty tag only logs the chosen value and does not affect what is
			// stored.
			Log.e("", getString(R.string.round4));
			mPreference.setNoOfRoundsDevicePairing(Integer.parseInt(getString(R.string.round4)));
		}else if(paramsRound.leftMargin>=roundBlockWidth&&paramsRound.leftMargin<roundBlockWidth*2){
			Log.e("", getString(R.string.round6));
			mPreference.setNoOfRoundsDevicePairing(Integer.parseInt(getString(R.string.round6)));
		}else if(paramsRound.leftMargin>=roundBlockWidth*2&&paramsRound.leftMargin<roundBlockWidth*3){
			Log.e("", getString(R.string.round8));
			mPreference.setNoOfRoundsDevicePairing(Integer.parseInt(getString(R.string.round8)));
		}else if(paramsRound.leftMargin>=roundBlockWidth*3&&paramsRound.leftMargin<roundBlockWidth*4){
			Log.e("", getString(R.string.round10));
			mPreference.setNoOfRoundsDevicePairing(Integer.parseInt(getString(R.string.round10)));
		}else if(paramsRound.leftMargin>=roundBlockWidth*4&&paramsRound.leftMargin<roundBlockWidth*5){
			Log.e("", getString(R.string.round12));
			mPreference.setNoOfRoundsDevicePairing(Integer.parseInt(getString(R.string.round12)));
		}else if(paramsRound.leftMargin>=roundBlockWidth*5&&paramsRound.leftMargin<roundBlockWidth*6){
			Log.e("", getString(R.string.round14));
			mPreference.setNoOfRoundsDevicePairing(Integer.parseInt(getString(R.string.round14)));
		}else if(paramsRound.leftMargin>=roundBlockWidth*6&&paramsRound.leftMargin<roundBlockWidth*7){
			Log.e("", getString(R.string.round16));
			mPreference.setNoOfRoundsDevicePairing(Integer.parseInt(getString(R.string.round16)));
		}else if(paramsRound.leftMargin>=roundBlockWidth*7&&paramsRound.leftMargin<roundBlockWidth*8){
			Log.e("", getString(R.string.round18));
			mPreference.setNoOfRoundsDevicePairing(Integer.parseInt(getString(R.string.round18)));
		}else if(paramsRound.leftMargin>=roundBlockWidth*8){
			Log.e("", getString(R.string.round20));
			mPreference.setNoOfRoundsDevicePairing(Integer.parseInt(getString(R.string.round20)));
		}
	}
	/** it calculate the duration and store the duration in shared preference*/
	public void totalNoOfDuration() {
		// Same slot mapping for the 7 duration slots; here the preference is written before the
		// log line, and any margin of 6 widths or more selects the last slot.
		if(paramsDuration.leftMargin>=0&&paramsDuration.leftMargin<durationBlockWidth){
			mPreference.setDurationOfEachRoundDevicePairing(Integer.parseInt(getString(R.string.duration30)));
			Log.e("", getString(R.string.duration30));
		}else if(paramsDuration.leftMargin>=durationBlockWidth&&paramsDuration.leftMargin<durationBlockWidth*2){
			mPreference.setDurationOfEachRoundDevicePairing(Integer.parseInt(getString(R.string.duration40)));
			Log.e("", getString(R.string.duration40));
		}else if(paramsDuration.leftMargin>=durationBlockWidth*2&&paramsDuration.leftMargin<durationBlockWidth*3){
			mPreference.setDurationOfEachRoundDevicePairing(Integer.parseInt(getString(R.string.duration50)));
			Log.e("", getString(R.string.duration50));
		}else if(paramsDuration.leftMargin>=durationBlockWidth*3&&paramsDuration.leftMargin<durationBlockWidth*4){
			mPreference.setDurationOfEachRoundDevicePairing(Integer.parseInt(getString(R.string.duration60)));
			Log.e("", getString(R.string.duration60));
		}else if(paramsDuration.leftMargin>=durationBlockWidth*4&&paramsDuration.leftMargin<durationBlockWidth*5){
			mPreference.setDurationOfEachRoundDevicePairing(Integer.parseInt(getString(R.string.duration80)));
			Log.e("", getString(R.string.duration80));
		}else if(paramsDuration.leftMargin>=durationBlockWidth*5&&paramsDuration.leftMargin<durationBlockWidth*6){
			mPreference.setDurationOfEachRoundDevicePairing(Integer.parseInt(getString(R.string.duration100)));
			Log.e("", getString(R.string.duration100));
		}else if(paramsDuration.leftMargin>=durationBlockWidth*6){
			mPreference.setDurationOfEachRoundDevicePairing(Integer.parseInt(getString(R.string.duration120)));
			Log.e("", getString(R.string.duration120));
		}
	}
	/** it calculate the wild joker and store the number in shared preference*/
	public void totalNoOfWildJoker() {
		// Same slot mapping for the 4 wild joker slots; any margin of 3 widths or more selects the
		// last slot.
		if(paramsWildJoker.leftMargin>=0&&paramsWildJoker.leftMargin<wildJokerBlockWidth){
			mPreference.setWildJokerDevicePairing(Integer.parseInt(getString(R.string.wild_joker_0)));
			Log.e("", getString(R.string.wild_joker_0));
		}else if(paramsWildJoker.leftMargin>=wildJokerBlockWidth&&paramsWildJoker.leftMargin<wildJokerBlockWidth*2){
			mPreference.setWildJokerDevicePairing(Integer.parseInt(getString(R.string.wild_joker_1)));
			Log.e("", getString(R.string.wild_joker_1));
		}else if(paramsWildJoker.leftMargin>=wildJokerBlockWidth*2&&paramsWildJoker.leftMargin<wildJokerBlockWidth*3){
			mPreference.setWildJokerDevicePairing(Integer.parseInt(getString(R.string.wild_joker_2)));
			Log.e("", getString(R.string.wild_joker_2));
		}else if(paramsWildJoker.leftMargin>=wildJokerBlockWidth*3){
			mPreference.setWildJokerDevicePairing(Integer.parseInt(getString(R.string.wild_joker_3)));
			Log.e("", getString(R.string.wild_joker_3));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onActivity"+resultCode, "setting-1");
		// Only the result code matters: RESULT_OK closes this screen as well, while any other
		// result, such as RESULT_CANCELED after the back button, returns the user to these
		// settings.
		if(resultCode==RESULT_OK){
			Log.e("Result", "called");
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);		
	}
}
