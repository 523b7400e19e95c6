/*
 * Lets a player choose pass-and-play game settings by dragging a highlight along four slotted rows
 * and tapping three tick toggles, then opens the next screen. onCreate resets the stored
 * preferences, sizes each highlight to one slot of its row and wires every listener to this
 * activity. onTouch moves a highlight's left margin while the finger drags and snaps it to a slot
 * on release. The totalNoOf methods then map that margin back to a slot and store the matching
 * number, read from string resources, in the preferences. The Start button seeds the category
 * table through checkForInsertInDb and insertInDb before launching one of two activities, and a
 * RESULT_OK from that child closes this screen too.
 */
package com.quanofen;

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

import com.quanofen.database.DbAdapter;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.util.UtilFunction;

/**
 * Acts as the touch listener of the four slider rows and the click listener of the toggles and the
 * Start button, so each callback tells its sources apart by view id.
 */
public class SettingScreen extends Activity implements View.OnTouchListener ,View.OnClickListener
{

    /**
     * Highlight images that mark the chosen slot in each slider row; onTouch moves each one by
     * changing its left margin.
     */
    private ImageView ivTeamHighLight;
    private ImageView ivRoundHighLight;
    private ImageView ivDurationHighLight;
    private ImageView ivWildJokerHighLight;

    /**
     * Layout params owned by each highlight. Their leftMargin is the only record of the chosen
     * slot: onTouch writes it and the totalNoOf methods read it back, so both sides must use the
     * same block widths.
     */
    private RelativeLayout.LayoutParams paramsTeam;
    private RelativeLayout.LayoutParams paramsRound;
    private RelativeLayout.LayoutParams paramsDuration;
    private RelativeLayout.LayoutParams paramsWildJoker;

    /**
     * Pixel width of one slot in each row, set once in onCreate. Every margin and threshold in
     * onTouch and the totalNoOf methods is a multiple or a fraction of these values.
     */
    private int                teamBlockWidth;
    private int              roundBlockWidth;
    private int              durationBlockWidth;
    private int              wildJokerBlockWidth;

    /**
     * Tick images for teen-friendly, sound and category selection; onClick swaps each one between
     * the ticked and untick drawables.
     */
    private ImageView mIvTeenFriendly,mIvSoundOnOff,mIvCategoryEnabled;
	/**
	 * Local on/off state of the toggles, all starting false to match the untick images.
	 * mIvLastCategoryRoundEnabled keeps this false value throughout this class, so
	 * checkForInsertInDb takes its delete-and-reinsert path.
	 */
	private boolean	  mIvTeenFriendlyEnabled		=	false,
	  				  mIvLastCategoryRoundEnabled	=	false,
	  				  mIvSoundOnOffEnabled			=	false,
	  				  mIvCategoryEnabledEnabled		=  	false;

	    /**
	     * Preference store for the pass-and-play settings. It is created in onCreate, and the
	     * touch and click handlers write through it.
	     */
	    private UserSharedPreference mPreference;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, because before that the
        // activity has no views to find.
        setContentView(R.layout.setting);
        
        // Must exist before the resets below and before any listener can fire, since every handler
        // writes through it.
        mPreference		=	new UserSharedPreference(getApplicationContext());
        // As on the device-pairing settings screen, the stored values start at what the screen
        // shows: the first slot of each slider and both toggles off.
        mPreference.setNoOfTeamsPassAndPlay(2);
        mPreference.setNoOfRoundsPassAndPlay(4);
        mPreference.setDurationOfEachRoundPassAndPlay(30);
        mPreference.setWildJokerPassAndPlay(0);
        mPreference.setTeenFriendlyPassAndPlay(false);
        mPreference.setSoundPassAndPlay(false);

        ivTeamHighLight = (ImageView) findViewById(R.id.iv_team_highlight);

        ivRoundHighLight = (ImageView) findViewById(R.id.iv_round_highlight);

        ivDurationHighLight = (ImageView) findViewById(R.id.iv_duration_highlight);

        ivWildJokerHighLight = (ImageView) findViewById(R.id.iv_wild_joker_highlight);

        // Touch listeners sit on the whole rows, so the x that onTouch reads is measured from each
        // row's left edge, not from the highlight.
        findViewById(R.id.ll_team).setOnTouchListener(this);

        findViewById(R.id.ll_round).setOnTouchListener(this);

        findViewById(R.id.ll_duration).setOnTouchListener(this);

        findViewById(R.id.ll_wild_joker_card).setOnTouchListener(this);

        // MATCH_PARENT height makes each highlight fill its row vertically; the WRAP_CONTENT width
        // is replaced by a block width below.
        paramsTeam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        paramsRound= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        paramsDuration= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        paramsWildJoker= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Usable width is the screen width less 20dp. For a 1080 px screen at density 3,
        // convertToPixel(20) is 60, so width is 1020.
        int width			= getWidth() - convertToPixel(20);

        // The team row has 3 slots but divides by 6, so it spans half the width: ceil(1020 / 6) =
        // 170, and 3 slots cover 510 px.
        teamBlockWidth 		= (int) Math.ceil(width /6f);

        paramsTeam.width   	= teamBlockWidth;

        ivTeamHighLight.setLayoutParams(paramsTeam);

        // Nine round slots across the full width: ceil(1020 / 9) = 114. Rounding up makes 9 * 114
        // = 1026, slightly more than 1020.
        roundBlockWidth 	= (int) Math.ceil(width /9f);

        paramsRound.width	= roundBlockWidth;

        ivRoundHighLight.setLayoutParams(paramsRound);

        // Seven duration slots: 1020 / 7 is about 145.7, rounded up to 146.
        durationBlockWidth 	= (int) Math.ceil(width /7f);

        paramsDuration.width= durationBlockWidth;

        ivDurationHighLight.setLayoutParams(paramsDuration);

        // Four wild joker slots over half the width: 1020 / 2 / 4 = 127.5, rounded up to 128.
        wildJokerBlockWidth	= (int) Math.ceil(width /2f/4);

        paramsWildJoker.width= wildJokerBlockWidth;

        ivWildJokerHighLight.setLayoutParams(paramsWildJoker);
        
        mIvTeenFriendly		=	(ImageView)findViewById(R.id.iv_teen_friendly);
        mIvSoundOnOff		=	(ImageView)findViewById(R.id.iv_sound_on_off);
        mIvCategoryEnabled	=	(ImageView)findViewById(R.id.iv_category_enabled);
      

        /*
         *Select on/off setting  
         *the default setting is off 
         * if (on) i.e default enable(yellow) by cliking image it 
         * will be disable(white) 
         * else it is disable(white) by cliking image it 
         * will be enbale(yellow)
         */
        mIvTeenFriendly		.setOnClickListener(this);
        mIvSoundOnOff		.setOnClickListener(this);
        mIvCategoryEnabled	.setOnClickListener(this);
        // The Start button shares onClick with the toggles and is told apart from them by its id.
        findViewById(R.id.tv_start_the_game).setOnClickListener(this);
        
        
        // Applies the shared typeface helper to each label. Every id here must be a TextView in
        // R.layout.setting, or the cast fails at run time.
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

	/**
	 * Each toggle flips its local flag and swaps the image between the ticked and untick
	 * drawables, so the picture always matches the flag.
	 */
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.iv_teen_friendly: 
										// Teen-friendly and sound are written to the preferences
										// on every tap, so the stored value follows the image at
										// all times.
										if(!mIvTeenFriendlyEnabled)
										{
											mIvTeenFriendly.setBackgroundResource(R.drawable.ticked_icon);
											mIvTeenFriendlyEnabled  =	true;
											mPreference.setTeenFriendlyPassAndPlay(true);
										}else
										{
											mIvTeenFriendly.setBackgroundResource(R.drawable.untick_icon);
											mIvTeenFriendlyEnabled	=	false;
											mPreference.setTeenFriendlyPassAndPlay(false);

										}
										break;
							
			case R.id.iv_sound_on_off:	
										if(!mIvSoundOnOffEnabled)
										{
											mIvSoundOnOff.setBackgroundResource(R.drawable.ticked_icon);
											mIvSoundOnOffEnabled			=	true;
											mPreference.setSoundPassAndPlay(true);
										}else
										{
											mIvSoundOnOff.setBackgroundResource(R.drawable.untick_icon);
											mIvSoundOnOffEnabled			=	false;
											mPreference.setSoundPassAndPlay(false);
										}
										break;
 
			case R.id.iv_category_enabled:		
										// The category flag is not stored in the preferences; it
										// only decides which screen Start opens.
										if(!mIvCategoryEnabledEnabled){
											mIvCategoryEnabled.setBackgroundResource(R.drawable.ticked_icon);
											mIvCategoryEnabledEnabled		=	true;
										}else{
											mIvCategoryEnabled.setBackgroundResource(R.drawable.untick_icon);
											mIvCategoryEnabledEnabled		=	false;
										}
										break;
			case R.id.tv_start_the_game:
											// Both paths seed the category table first and use
											// request code 1, so onActivityResult treats either
											// child the same way.
											if(mIvCategoryEnabledEnabled)
											{ 
												checkForInsertInDb();
												startActivityForResult(new Intent(this, SelectCategories.class), 1);
												// The transition call comes straight after the
												// launch so that Android applies these animations to
												// that switch of screens.
												overridePendingTransition(R.anim.scaleincoming, R.anim.push_left_out);
											}else
											{   
												checkForInsertInDb();
												startActivityForResult(new Intent(this, TeamNameChooser.class), 1);
												overridePendingTransition(R.anim.scaleincoming, R.anim.push_left_out);
												
											}
																								
											break;
		}
	}
	/**
	 * Chooses between keeping and rebuilding the category table. With the flag false it clears the
	 * table and inserts the five default rows. With the flag true it inserts them only when the
	 * table has no rows.
	 */
	public void checkForInsertInDb()
	{
		 DbAdapter  dbAdapter		=	DbAdapter.getInstance(getApplicationContext());
		if(mIvLastCategoryRoundEnabled){//if true insert only when the table is empty
			// Any existing row counts as filled; a null cursor is treated the same as an empty
			// table.
			Cursor cursor=dbAdapter.fetchQuery("Select * from category_pass_and_play");
			if(cursor==null || cursor.getCount()<=0){
				insertInDb();
			}
		}
		else{// if false it means delete from db and create new Category
			   // Clearing before inserting keeps the table from gaining another set of five rows
			   // each time Start is tapped.
			   dbAdapter.delete("category_pass_and_play");
			   insertInDb();
		   }
		
	}
	/**
	 * Inserts five rows into category_pass_and_play with column_category 0 through 4. One
	 * ContentValues object is reused; each put replaces the value under the same key, so every
	 * insert carries one column holding the next number.
	 */
	public void insertInDb()
	{
		 DbAdapter  dbAdapter		=	DbAdapter.getInstance(getApplicationContext());
		        	    ContentValues value=new ContentValues();
	                        value.put("column_category", 0);
	                        dbAdapter.insertQuery(value,"category_pass_and_play");
	                    
	                        value.put("column_category", 1);
	                        dbAdapter.insertQuery(value,"category_pass_and_play");
	                    
	                        value.put("column_category", 2);
	                        dbAdapter.insertQuery(value,"category_pass_and_play");
	                        
	                        value.put("column_category", 3);
	                        dbAdapter.insertQuery(value,"category_pass_and_play");
	                        
	                        value.put("column_category", 4);
	                        dbAdapter.insertQuery(value,"category_pass_and_play");
		
	}

    /**
     * Drives all four sliders with one pattern. On ACTION_MOVE the highlight follows the finger
     * inside its row and pins to the first or last slot outside it. On ACTION_UP inside the row it
     * snaps to a slot and the value is stored. Other actions change nothing but are still
     * consumed.
     */
    public boolean onTouch(View view, MotionEvent motionEvent)
    {

        int action	= motionEvent.getAction();

        int id		= view.getId();

        // getX is relative to the touched row, and the cast to int drops the fraction, so a touch
        // at 56.9 px counts as 56.
        int x		= (int) motionEvent.getX();

        if(action == MotionEvent.ACTION_MOVE)
        {
            if(id == R.id.ll_team)
            {
                //team
                if(x>=0 && x<teamBlockWidth*3)
                {
                    // Inside the row the highlight's left edge follows the finger but stops at the
                    // last slot, 2w, so it never draws past the row. With w = 170, x = 120 gives
                    // margin 120 and x = 400 gives 340.
                    if(x>teamBlockWidth*2)
                    {
                        paramsTeam.leftMargin 	= teamBlockWidth*2;
                    }else
                    {
                        paramsTeam.leftMargin 	= x ;
                    }

                    paramsTeam.width 		= teamBlockWidth;

                    ivTeamHighLight.setLayoutParams(paramsTeam);
                }else
                {
                    // Left of the row pins to the first slot, the right side to the last slot.
                    if(x <0)
                    {   //left
                        paramsTeam.leftMargin 	= 0;

                        ivTeamHighLight.setLayoutParams(paramsTeam);
                    }else
                    {                   	//right
                        paramsTeam.leftMargin 	= teamBlockWidth*2;

                        ivTeamHighLight.setLayoutParams(paramsTeam);
                    }

                    // Only this out-of-row branch stores a value during a drag. Inside the row the
                    // margin can sit between slots, so storing waits for the snap on release.
                    totalNoOfTeam();
                }
            }else if(id == R.id.ll_round)
            {
                //round
                if(x>=0 && x<roundBlockWidth*9)
                {
                    // Same follow-and-clamp rule as the team row, with the last slot at 8w. With w
                    // = 114, x = 1000 gives margin 912.
                    if(x>roundBlockWidth*8)
                    {
                        paramsRound.leftMargin 	= roundBlockWidth*8;
                    }else
                    {
                        paramsRound.leftMargin 	= x ;
                    }

                    paramsRound.width 		= roundBlockWidth;

                    ivRoundHighLight.setLayoutParams(paramsRound);
                }else
                {
                    if(x <0)
                    {   //left
                        paramsRound.leftMargin 	= 0;

                        ivRoundHighLight.setLayoutParams(paramsRound);
                    }else
                    {                   	//right
                        paramsRound.leftMargin 	= roundBlockWidth*8;

                        ivRoundHighLight.setLayoutParams(paramsRound);
                    }

                    // Stores the pinned first or last round value while the finger is outside the
                    // row.
                    totalNoOfRounds();
                }
            }else if(id == R.id.ll_duration)
            {
                //Duration
                if(x>=0 && x<durationBlockWidth*7)
                {
                    // The duration row clamps at its seventh slot, 6w; with w = 146 that is 876.
                    if(x>durationBlockWidth*6)
                    {
                        paramsDuration.leftMargin 	= durationBlockWidth*6;
                    }else
                    {
                        paramsDuration.leftMargin 	= x ;
                    }

                    paramsDuration.width 		= durationBlockWidth;

                    ivDurationHighLight.setLayoutParams(paramsDuration);
                }else
                {
                    if(x <0)
                    {   //left
                        paramsDuration.leftMargin 	= 0;

                        ivDurationHighLight.setLayoutParams(paramsDuration);
                    }else
                    {                   	//right
                        paramsDuration.leftMargin 	= durationBlockWidth*6;

                        ivDurationHighLight.setLayoutParams(paramsDuration);
                    }

                    // Stores the pinned first or last duration value while the finger is outside
                    // the row.
                    totalNoOfDuration();
                }
            }else if(id == R.id.ll_wild_joker_card)
            {
                //Wild joker card
                if(x>=0 && x<wildJokerBlockWidth*4)
                {
                    // The wild joker row clamps at its fourth slot, 3w; with w = 128 that is 384.
                    if(x>wildJokerBlockWidth*3)
                    {
                        paramsWildJoker.leftMargin 	= wildJokerBlockWidth*3;
                    }else
                    {
                        paramsWildJoker.leftMargin 	= x ;
                    }

                    paramsWildJoker.width 		= wildJokerBlockWidth;

                    ivWildJokerHighLight.setLayoutParams(paramsWildJoker);
                }else
                {
                    if(x <0)
                    {   //left
                        paramsWildJoker.leftMargin 	= 0;

                        ivWildJokerHighLight.setLayoutParams(paramsWildJoker);
                    }else
                    {                   	//right
                        paramsWildJoker.leftMargin 	= wildJokerBlockWidth*3;

                        ivWildJokerHighLight.setLayoutParams(paramsWildJoker);
                    }

                    // Stores the pinned first or last wild joker value while the finger is outside
                    // the row.
                    totalNoOfWildJoker();
                }
            }
        }

        // On release inside the row, x snaps to the nearest slot by half-block thresholds. For
        // teams with w = 170, x = 80 gives margin 0, x = 200 gives 170, and x = 300 gives 340. The
        // branches are tested in order, so the first match wins. A release at x < 0 or past the
        // row is ignored, and the last MOVE position then stands.
        if(action == MotionEvent.ACTION_UP)
        {
            if(id == R.id.ll_team)
            {
               // Team
                if(x>=0 && x<teamBlockWidth*3)
                {
                    // The middle branch's 0.4 lower bound overlaps the first branch, but it is
                    // only tested once x >= 0.5w, so in effect the second slot covers 0.5w to 1.5w
                    // and the third covers everything from 1.5w to the end of the row.
                    if(x>=0 && x<.5*teamBlockWidth)
                    {   //2
                        paramsTeam.leftMargin 	= 0;
                    }else
                    if(x>= .4*teamBlockWidth && x <1.5*teamBlockWidth)
                    {   //3
                        paramsTeam.leftMargin 	= teamBlockWidth;

                    }else
                    {                   	//4
                        paramsTeam.leftMargin 	= teamBlockWidth*2;
                    }

                    paramsTeam.width 			= teamBlockWidth;

                    ivTeamHighLight.setLayoutParams(paramsTeam);

                    // Stores the snapped value; this is the normal path by which a drag inside the
                    // row ends up in the preferences.
                    totalNoOfTeam();
                }
            }else if(id == R.id.ll_round)
            {
               // round
                if(x>=0 && x<roundBlockWidth*9)
                {
                    // Slot k covers roughly (k - 0.5)w to (k + 0.5)w, with both bounds inclusive.
                    // The 0.4 lower bounds overlap the branch before them and are never what
                    // decides. With w = 114, x = 170 fails x <= 57 and passes x <= 171, so the
                    // margin becomes 114, the second slot.
                    if(x>=0 && x<=.5*roundBlockWidth)
                    {   //4
                        paramsRound.leftMargin 	= 0;
                    }else
                    if(x>=.5*roundBlockWidth && x <=1.5*roundBlockWidth)
                    {   //6
                        paramsRound.leftMargin 	= roundBlockWidth;

                    }else
                    if(x>=1.4*roundBlockWidth && x <=2.5*roundBlockWidth)
                    {   //8
                        paramsRound.leftMargin 	= roundBlockWidth*2;

                    } else
                    if((x>=2.4*roundBlockWidth && x <=3.5*roundBlockWidth))
                    {   //10
                        paramsRound.leftMargin 	= roundBlockWidth * 3;

                    } else
                    if((x>=3.4*roundBlockWidth && x <=4.5*roundBlockWidth))
                    {   //12
                        paramsRound.leftMargin 	= roundBlockWidth * 4;

                    }else
                    if((x>=4.4*roundBlockWidth && x <=5.5*roundBlockWidth))
                    {   //14
                        paramsRound.leftMargin 	= roundBlockWidth * 5;

                    } else
                    if((x>=5.4*roundBlockWidth && x <=6.5*roundBlockWidth))
                    {   //16
                        paramsRound.leftMargin 	= roundBlockWidth * 6;

                    } else
                    if((x>=6.4*roundBlockWidth && x <=7.5*roundBlockWidth))
                    {   //18
                        paramsRound.leftMargin 	= roundBlockWidth * 7;

                    } else
                    if((x>=7.4*roundBlockWidth && x <=roundBlockWidth*9))
                    {   //20
                        paramsRound.leftMargin 	= roundBlockWidth * 8;

                    }

                    paramsRound.width 			= roundBlockWidth;

                    ivRoundHighLight.setLayoutParams(paramsRound);

                    totalNoOfRounds();
                }
            }else if(id == R.id.ll_duration)
            {
                // Duration
                if(x>=0 && x<durationBlockWidth*7)
                {
                    // Same half-block snapping with upper bounds exclusive. With w = 146, x = 300
                    // fails 73 and 219, then passes 204.4 <= 300 < 365, so the margin becomes 292,
                    // the third slot.
                    if(x>=0 && x<.5*durationBlockWidth)
                    {   //30 sec
                        paramsDuration.leftMargin 	= 0;
                    }else
                    if(x>=.5*durationBlockWidth && x <1.5*durationBlockWidth)
                    {   //40sec
                        paramsDuration.leftMargin 	= durationBlockWidth;

                    }else if(x>=1.4*durationBlockWidth && x <2.5*durationBlockWidth)
                    {   //50sec
                        paramsDuration.leftMargin 	= durationBlockWidth*2;

                    }else if(x>=2.4*durationBlockWidth && x <3.5*durationBlockWidth)
                    {   //60sec
                        paramsDuration.leftMargin 	= durationBlockWidth*3;

                    }else if(x>=3.4*durationBlockWidth && x <4.5*durationBlockWidth)
                    {   //80sec
                        paramsDuration.leftMargin 	= durationBlockWidth*4;

                    }else if(x>=4.4*durationBlockWidth && x <5.5*durationBlockWidth)
                    {   //100sec
                        paramsDuration.leftMargin 	= durationBlockWidth*5;

                    }else if(x>=5.4*durationBlockWidth && x <durationBlockWidth*7)
                    {   //120sec
                        paramsDuration.leftMargin 	= durationBlockWidth*6;

                    }

                    paramsDuration.width 			= durationBlockWidth;

                    ivDurationHighLight.setLayoutParams(paramsDuration);

                    totalNoOfDuration();
                }
            }else if(id == R.id.ll_wild_joker_card)
            {
               // Wildjoker
                if(x>=0 && x<wildJokerBlockWidth*4)
                {
                    // With w = 128, x = 200 fails 64 and 192, then passes 179.2 <= 200 < 320, so
                    // the margin becomes 256, the third slot.
                    if(x>=0 && x<.5*wildJokerBlockWidth)
                    {   //0
                        paramsWildJoker.leftMargin 	= 0;

                    }else
                    if(x>=.5*wildJokerBlockWidth && x <1.5*wildJokerBlockWidth)
                    {   //1
                        paramsWildJoker.leftMargin 	= wildJokerBlockWidth;

                    }else
                    if(x>=1.4*wildJokerBlockWidth && x <2.5*wildJokerBlockWidth)
                    {   //2
                        paramsWildJoker.leftMargin 	= wildJokerBlockWidth*2;

                    } else
                    if((x>=2.4*wildJokerBlockWidth && x <wildJokerBlockWidth*4))
                    {   //3
                        paramsWildJoker.leftMargin 	= wildJokerBlockWidth * 3;

                    }

                    paramsWildJoker.width 			= wildJokerBlockWidth;

                    ivWildJokerHighLight.setLayoutParams(paramsWildJoker);

                    totalNoOfWildJoker();
                }
            }
        }

        // Returning true consumes the event. Without it the row would not receive the MOVE and UP
        // events after the first touch, and the highlight would not follow the finger.
        return true;
    }

    /**
     * Screen width in pixels from the default display. onCreate calls it before layout, so the
     * block widths do not wait on measured view sizes.
     */
    public int getWidth()
    {
        Display display = getWindowManager().getDefaultDisplay();

        return display.getWidth();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating: 20dp
     * at density 3 gives 60.5, which becomes 60; at density 1.5 it gives 30.5, which becomes 30.
     */
    public final int convertToPixel(int inputDP)
    {
        float scale = getResources().getDisplayMetrics().density;

        int pixels = (int) (inputDP * scale + 0.5f);

        return pixels;
    }

    /**
     * Maps the margin to a slot by whole-block ranges: [0, w) is the first slot, [w, 2w) the
     * second, and 2w and up the third. The ranges do not overlap, so at most one of the separate
     * ifs runs. Each value comes from a string resource parsed with Integer.parseInt, so those
     * resources must hold plain digits or it throws NumberFormatException.
     */
    public void totalNoOfTeam()
    {
        if(paramsTeam.leftMargin >= 0 && paramsTeam.leftMargin <teamBlockWidth)
        {
            mPreference.setNoOfTeamsPassAndPlay(Integer.parseInt(getString(R.string.team2)));
            Log.e("", getString(R.string.team2));
        }
        if(paramsTeam.leftMargin >=teamBlockWidth && paramsTeam.leftMargin <teamBlockWidth*2)
        {
            mPreference.setNoOfTeamsPassAndPlay(Integer.parseInt(getString(R.string.team3)));
            Log.e("", getString(R.string.team3));
        }
        if(paramsTeam.leftMargin >=teamBlockWidth*2)
        {
            Log.e("", getString(R.string.team4));
            mPreference.setNoOfTeamsPassAndPlay(Integer.parseInt(getString(R.string.team4)));
        }
    }

    /**
     * Same mapping over nine ranges, as an else-if chain; a margin at or past 8w gives the last
     * value. Snapped margins are exact multiples of w, so with w = 114 a margin of 114 falls in
     * [114, 228) and stores the round6 value.
     */
    public void totalNoOfRounds()
    {
        if(paramsRound.leftMargin >= 0 && paramsRound.leftMargin <roundBlockWidth)
        {
            Log.e("", getString(R.string.round4));
            mPreference.setNoOfRoundsPassAndPlay(Integer.parseInt(getString(R.string.round4)));
        }
        else if(paramsRound.leftMargin >= roundBlockWidth && paramsRound.leftMargin <roundBlockWidth*2)
        {
            Log.e("", getString(R.string.round6));
            mPreference.setNoOfRoundsPassAndPlay(Integer.parseInt(getString(R.string.round6)));
        }
        else if(paramsRound.leftMargin >= roundBlockWidth*2 && paramsRound.leftMargin <roundBlockWidth*3)
        {

            Log.e("", getString(R.string.round8));
            mPreference.setNoOfRoundsPassAndPlay(Integer.parseInt(getString(R.string.round8)));
        }
        else if(paramsRound.leftMargin >= roundBlockWidth*3 && paramsRound.leftMargin <roundBlockWidth*4)
        {

            Log.e("", getString(R.string.round10));
            mPreference.setNoOfRoundsPassAndPlay(Integer.parseInt(getString(R.string.round10)));
        }
        else if(paramsRound.leftMargin >= roundBlockWidth*4 && paramsRound.leftMargin <roundBlockWidth*5)
        {

            Log.e("", getString(R.string.round12));
            mPreference.setNoOfRoundsPassAndPlay(Integer.parseInt(getString(R.string.round12)));
        }
        else if(paramsRound.leftMargin >= roundBlockWidth*5 && paramsRound.leftMargin <roundBlockWidth*6)
        {
            Log.e("", getString(R.string.round14));
            mPreference.setNoOfRoundsPassAndPlay(Integer.parseInt(getString(R.string.round14)));
        }
        else if(paramsRound.leftMargin >= roundBlockWidth*6 && paramsRound.leftMargin <roundBlockWidth*7)
        {
            Log.e("", getString(R.string.round16));
            mPreference.setNoOfRoundsPassAndPlay(Integer.parseInt(getString(R.string.round16)));
        }
        else if(paramsRound.leftMargin >= roundBlockWidth*7 && paramsRound.leftMargin <roundBlockWidth*8)
        {
            Log.e("", getString(R.string.round18));
            mPreference.setNoOfRoundsPassAndPlay(Integer.parseInt(getString(R.string.round18)));
        }
        else if(paramsRound.leftMargin >= roundBlockWidth*8)
        {   Log.e("", getString(R.string.round20));
            mPreference.setNoOfRoundsPassAndPlay(Integer.parseInt(getString(R.string.round20)));
        }

    }

    /**
     * Seven ranges of width w; a margin at or past 6w gives the duration120 value. With w = 146 a
     * margin of 292 falls in [292, 438) and stores the duration50 value.
     */
    public void totalNoOfDuration()
    {
        if(paramsDuration.leftMargin >= 0 && paramsDuration.leftMargin <durationBlockWidth)
        {
            mPreference.setDurationOfEachRoundPassAndPlay(Integer.parseInt(getString(R.string.duration30)));
            Log.e("", getString(R.string.duration30));
        }
        else if(paramsDuration.leftMargin >= durationBlockWidth && paramsDuration.leftMargin <durationBlockWidth*2)
        {
            mPreference.setDurationOfEachRoundPassAndPlay(Integer.parseInt(getString(R.string.duration40)));
            Log.e("", getString(R.string.duration40));
        }
        else if(paramsDuration.leftMargin >= durationBlockWidth*2 && paramsDuration.leftMargin <durationBlockWidth*3)
        {
            mPreference.setDurationOfEachRoundPassAndPlay(Integer.parseInt(getString(R.string.duration50)));
            Log.e("", getString(R.string.duration50));
        }
        else if(paramsDuration.leftMargin >= durationBlockWidth*3 && paramsDuration.leftMargin <durationBlockWidth*4)
        {
            mPreference.setDurationOfEachRoundPassAndPlay(Integer.parseInt(getString(R.string.duration60)));
            Log.e("", getString(R.string.duration60));
        }
        else if(paramsDuration.leftMargin >= durationBlockWidth*4 && paramsDuration.leftMargin <durationBlockWidth*5)
        {
            mPreference.setDurationOfEachRoundPassAndPlay(Integer.parseInt(getString(R.string.duration80)));
            Log.e("", getString(R.string.duration80));
        }
        else if(paramsDuration.leftMargin >= durationBlockWidth*5 && paramsDuration.leftMargin <durationBlockWidth*6)
        {
            mPreference.setDurationOfEachRoundPassAndPlay(Integer.parseInt(getString(R.string.duration100)));
            Log.e("", getString(R.string.duration100));
        }
        else if(paramsDuration.leftMargin >= durationBlockWidth*6)
        {
            mPreference.setDurationOfEachRoundPassAndPlay(Integer.parseInt(getString(R.string.duration120)));
            Log.e("", getString(R.string.duration120));
        }

    }

    /**
     * Four ranges of width w; a margin at or past 3w gives the wild_joker_3 value. With w = 128 a
     * margin of 256 falls in [256, 384) and stores the wild_joker_2 value.
     */
    public void totalNoOfWildJoker()
    {
        if(paramsWildJoker.leftMargin >= 0 && paramsWildJoker.leftMargin <wildJokerBlockWidth)
        {
            mPreference.setWildJokerPassAndPlay(Integer.parseInt(getString(R.string.wild_joker_0)));
            Log.e("", getString(R.string.wild_joker_0));
        }
        else if(paramsWildJoker.leftMargin >= wildJokerBlockWidth && paramsWildJoker.leftMargin <wildJokerBlockWidth*2)
        {
            mPreference.setWildJokerPassAndPlay(Integer.parseInt(getString(R.string.wild_joker_1)));
            Log.e("", getString(R.string.wild_joker_1));
        }
        else if(paramsWildJoker.leftMargin >= wildJokerBlockWidth*2 && paramsWildJoker.leftMargin <wildJokerBlockWidth*3)
        {
            mPreference.setWildJokerPassAndPlay(Integer.parseInt(getString(R.string.wild_joker_2)));
            Log.e("", getString(R.string.wild_joker_2));
        }
        else if(paramsWildJoker.leftMargin >= wildJokerBlockWidth*3)
        {
            mPreference.setWildJokerPassAndPlay(Integer.parseInt(getString(R.string.wild_joker_3)));
            Log.e("", getString(R.string.wild_joker_3));
        }

    }

	    /**
	     * A RESULT_OK from either child started by Start closes this screen too. Any other result
	     * code leaves it open with its current highlights and flags.
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	 Log.e("onActivity"+resultCode, "setting-1");
	        if (resultCode == RESULT_OK) {
	        	  Log.e("Result", "called");
	            // finish Activity
	            this.finish();
	        }
	        // The superclass call still runs after finish, which only schedules the activity to
	        // close.
	        super.onActivityResult(requestCode, resultCode, data);
	    }
}
