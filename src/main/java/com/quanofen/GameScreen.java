/*
 * Runs the pass-and-play quiz loop for up to four teams, indexed 1 to 4, with one team answering
 * one question per turn. The current round, team, seconds spent and which screen is showing live
 * in the preference store: onCreate and onResume read them back, and onPause or the home and back
 * buttons write them again, so a paused game reopens on the same turn or question. turn() shows
 * the next team's start card, or the round score once the team index passes the team count.
 * question() builds the answer rows from the "category" JSON and starts a one-second countdown.
 * Answer taps add or remove points and record the choice in the answer_given table, and submit
 * moves to the next team and round before calling turn() again.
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
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanofen.database.DbAdapter;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.util.ReferenceWrapper;
import com.quanofen.util.UtilFunction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameScreen extends Activity implements View.OnClickListener{
	
	/**
	 * Sizes in dp chosen by initDeviceDimension and turned into pixels by convertToPixel when
	 * drawn. leftmargin is the exception: it is applied as a raw pixel margin on the points cell
	 * of each answer row, and a negative value pulls that cell left over the answer text.
	 */
	private int ansTextSize,imageSize,scoreImageSize,imageStrokeSize,scoreStrokeSize,leftmargin,scoreScoreBackground;
	private TextView mTvRound,mTvTeamName,mTvQuesTurn,mTvRemainingTimeQues,mTvJokerCard,mTvCategoryName,mTvDifficulty;
	/**
	 * Score-card views for teams A to D on the round score screen; showRoundScore fills them and
	 * hides the C and D cards when fewer teams play.
	 */
	private ImageView mIvTeamImage,mIvTeamColor,mIvTeamBackground,mIvScoreImageBackgroundA,
	mIvScoreImageBackgroundB,mIvScoreImageBackgroundC,mIvScoreImageBackgroundD,mIvScoreScoreBackgroundA,
	mIvScoreScoreBackgroundB,mIvScoreScoreBackgroundC,mIvScoreScoreBackgroundD,mIvScoreImageBorderTeamA,
	mIvScoreImageBorderTeamB,mIvScoreImageBorderTeamC,mIvScoreImageBorderTeamD,mIvScoreScoreBorderA,
	mIvScoreScoreBorderB,mIvScoreScoreBorderC,mIvScoreScoreBorderD,mIvScoreImageTeamA,mIvScoreImageTeamB,mIvScoreImageTeamC,
	mIvScoreImageTeamD;
	private TextView mTvTotalScoreTeamA,mTvTotalScoreTeamB,mTvTotalScoreTeamC,mTvTotalScoreTeamD,
	mTvCurrentScoreTeamA,mTvCurrentScoreTeamB,mTvCurrentScoreTeamC,mTvCurrentScoreTeamD,
	mTvScoreNameTeamA,mTvScoreNameTeamB,mTvScoreNameTeamC,mTvScoreNameTeamD;
	/**
	 * Seconds allowed per question, taken from the game settings.
	 */
	private int mTotalDurationOfEachRound;
	/**
	 * mNoOfRounds is the 1-based round being played. Submit raises it when the last team of a
	 * round answers, so on the score screen it already points one past the round just finished.
	 */
	private int mTotalNoOfRounds,mNoOfRounds=1;
	/**
	 * Seconds already used on the current question. setTime adds one on each timer tick, and start
	 * resets it to 0, but a resumed question keeps the saved value.
	 */
	private int mDurationOfEachRoundSpend;
	/**
	 * 1-based index of the team whose turn it is. After the last team submits it equals
	 * mTotalNoOfTeams + 1, which turn() reads as the signal to show the round score.
	 */
	private int mNoOfTeams=1,mTotalNoOfTeams;
	private UserSharedPreference mPreference;
	private Timer timer;
	/**
	 * Cleared on submit; the timer task checks it after each tick and cancels itself when it is
	 * false.
	 */
	private Boolean timerflag=true;
	/**
	 * Set by the next button once every round is over, so the following turn() opens
	 * Congrajulations instead of showing the score screen again.
	 */
	private boolean final_round_shown=false;
	/**
	 * Answer indices (row tags) currently selected on the question screen. designQuesScreen
	 * rebuilds the list from answer_given, and taps in onClick add or remove entries.
	 */
	private ArrayList<Integer> listAnswerSelectByTag;
	/**
	 * Per-team seconds spent, mirrored to the preferences by setTime and saved again in onPause.
	 */
	private int mTeamARoundCompletionTime=0,mTeamBRoundCompletionTime=0,mTeamCRoundCompletionTime=0,mTeamDRoundCompletionTime=0;
	/**
	 * Target bar percentages for the score animation, from current score times 100 over the round
	 * maximum; 0 when a team has no maximum.
	 */
	private int totalProgressA=0,totalProgressB=0,totalProgressC=0,totalProgressD=0;
	/**
	 * "turn" or "question", stored by onPause so onResume rebuilds the same screen; null until one
	 * of the two has been shown.
	 */
	private String mCurrentFunction=null;
	/**
	 * Animated bar values stepped up by one every 100 ms until each reaches its target.
	 */
	private int progressA=0,progressB=0,progressC=0,progressD=0;
	/**
	 * Parsed content of the private file "category". It stays null if reading or parsing fails,
	 * and the later lookups then throw into their own catch blocks.
	 */
	private  JSONObject json=null;
	private   ReferenceWrapper  wrapper;
	/**
	 * Makes sure the low-time warning sound plays at most once per question; question() resets it.
	 */
	private boolean soundPlayed;
	
/**
 * Picks the dp sizes for the current screen-size bucket. Small and normal share one set, large has
 * its own, and any other bucket, including xlarge and undefined, gets the biggest set. onResume
 * calls this before turn() because the start card and score screen read these fields.
 */
public final void initDeviceDimension()
{
    // The mask keeps only the screen-size bits of screenLayout, so the comparison ignores the
    // other layout flags packed into the same int.
    if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL))
    {
    	imageSize=200;
    	scoreImageSize=72;
    	scoreScoreBackground=50;
    	imageStrokeSize=6;
    	scoreStrokeSize=4;
    	ansTextSize=18;
    	leftmargin=-5;
    }
    else if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL))
    {
    	imageSize=200;
    	scoreImageSize=72;
    	scoreScoreBackground=50;
    	imageStrokeSize=6;
    	scoreStrokeSize=4;
    	ansTextSize=18;
    	leftmargin=-5;
    }
    else if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE))
    {
    	imageSize=350;
    	scoreImageSize=108;
    	scoreScoreBackground=80;
    	imageStrokeSize=8;
    	scoreStrokeSize=6;
    	ansTextSize=22;
    	leftmargin=-10;
    }
    else
    {
    	imageSize=450;
    	scoreImageSize=168;
    	scoreScoreBackground=120;
    	imageStrokeSize=8;
    	scoreStrokeSize=6;
    	ansTextSize=27;
    	leftmargin=-15;
    }
    
}
	                /**
	                 * Writes the given text to Data/myfile.txt under external storage, creating
	                 * the folder and file if needed. Any I/O failure is printed and then ignored,
	                 * so the caller gets no error back.
	                 */
	                public void writeData(String d) {
	                try {
	                String ex_storage = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Data";
	                File dir = new File(ex_storage);
	                // mkdirs also creates any missing parent folders.
	                if (!dir.exists()) {
	                dir.mkdirs();
	                }
	                File f1 = new File(dir,"myfile.txt");
	                if (!f1.exists()) {
	                f1.createNewFile();
	                }
	                String filepath = f1.getAbsolutePath(); 

	                Log.e("path", Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"question.txt");

	                // A FileOutputStream opened without the append flag truncates the file, so
	                // each call replaces the previous contents; append on the writer only writes d
	                // after the current position.
	                FileOutputStream  fOut = new FileOutputStream(filepath);
	                OutputStreamWriter  myOutWriter =new OutputStreamWriter(fOut);
	                myOutWriter.append(d);
	                myOutWriter.close();
	                fOut.close();
	                } catch (Exception e) {
	                e.printStackTrace();
	                }
	                }
	
	
	/**
	 * Runs after onCreate and after every return to the screen. It reloads the settings and
	 * progress from the preferences, then reopens the saved screen: null or "turn" calls turn(),
	 * "question" calls question(), and any other value shows neither.
	 */
	@Override
	protected void onResume() {	
		super.onResume();
		// Must come before turn() or question(), which draw at these sizes.
		initDeviceDimension();
		mPreference=new UserSharedPreference(getApplicationContext());
		mTotalNoOfTeams=mPreference.getNoOfTeamsPassAndPlay();
		mTotalNoOfRounds=mPreference.getNoOfRoundsPassAndPlay();
		mTotalDurationOfEachRound=mPreference.getDurationOfEachRoundsPassAndPlay();
		
		mTeamARoundCompletionTime=mPreference.getRoundACompletionTime();
		mTeamBRoundCompletionTime=mPreference.getRoundBCompletionTime();
		mTeamCRoundCompletionTime=mPreference.getRoundCCompletionTime();
		mTeamDRoundCompletionTime=mPreference.getRoundDCompletionTime();
		mNoOfRounds=mPreference.getCurrentRound();
		mNoOfTeams=mPreference.getCurrentTeam();
		mDurationOfEachRoundSpend=mPreference.getCurrentDuration();
		// The null check comes first because calling equalsIgnoreCase on a null result would
		// throw.
		if(mPreference.getTypeOfFunction()==null){
			turn();
		}
		
		else if(mPreference.getTypeOfFunction().equalsIgnoreCase("turn")){
			turn();
		}
		else if(mPreference.getTypeOfFunction().equalsIgnoreCase("question")){
			// question() starts the countdown from the saved mDurationOfEachRoundSpend, so time
			// already spent before the pause still counts.
			question();

		}
	
	}
	
	
	/**
	 * Binds the layout, click listeners and fonts, and parses the category JSON that question
	 * lookups read. Game progress loaded here is loaded again in onResume, which decides which
	 * screen to show.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamescreen);
	
		// With no categories the activity finishes with RESULT_OK. The rest of onCreate still runs
		// before the finish takes effect.
		if(!(UtilFunction.getCategories(this).length()>0)){
			

			Toast.makeText(getApplicationContext(),"Παρακαλώ συνδεθείτε στο Ίντερνετ για να γίνει ενημέρωση των ερωτήσεων και πιέστε τo κουμπί Έλεγχος για Νέες Ερωτήσεις.", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			GameScreen.this.finish();
		}
		// Sound helper used by the countdown warning; onPause and the home handler check it for
		// null before stopping audio.
		wrapper=new ReferenceWrapper(getApplicationContext());
		mPreference=new UserSharedPreference(getApplicationContext());
		mTotalNoOfTeams=mPreference.getNoOfTeamsPassAndPlay();
		mTotalNoOfRounds=mPreference.getNoOfRoundsPassAndPlay();
		mTotalDurationOfEachRound=mPreference.getDurationOfEachRoundsPassAndPlay();
		
		mTeamARoundCompletionTime=mPreference.getRoundACompletionTime();
		mTeamBRoundCompletionTime=mPreference.getRoundBCompletionTime();
		mTeamCRoundCompletionTime=mPreference.getRoundCCompletionTime();
		mTeamDRoundCompletionTime=mPreference.getRoundDCompletionTime();
		mNoOfRounds=mPreference.getCurrentRound();
		mNoOfTeams=mPreference.getCurrentTeam();
		mDurationOfEachRoundSpend=mPreference.getCurrentDuration();
		// Every button on the layout routes to onClick, where the switch picks the action by view
		// id.
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.tv_start_the_game).setOnClickListener(this);
		findViewById(R.id.btn_ques_submit).setOnClickListener(this);
		findViewById(R.id.iv_home_btn).setOnClickListener(this);
		findViewById(R.id.iv_home_ques).setOnClickListener(this);
		findViewById(R.id.iv_lock).setVisibility(View.GONE);
		mTvRound=(TextView)findViewById(R.id.tv_round);
		mTvTeamName=(TextView)findViewById(R.id.tv_team_name);
		mIvTeamImage=(ImageView)findViewById(R.id.iv_team_image);
		mIvTeamColor=(ImageView)findViewById(R.id.iv_team_color);
		mIvTeamBackground=(ImageView)findViewById(R.id.iv_team_background);
		
		mTvQuesTurn=(TextView)findViewById(R.id.tv_ques);
		mTvCategoryName=(TextView)findViewById(R.id.tv_categoryname);
		mTvDifficulty=(TextView)findViewById(R.id.tv_difficulty_level);
		mTvJokerCard=(TextView)findViewById(R.id.tv_number_of_joker);
		UtilFunction.TypeFace(mTvRound, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvQuesTurn, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvTeamName, getAssets(), getApplicationContext());
		UtilFunction.TypeFace((TextView)findViewById(R.id.tv_start_the_game), getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvJokerCard, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvDifficulty, getAssets(), getApplicationContext());
		UtilFunction.TypeFace((TextView)findViewById(R.id.tv_difficulty_text), getAssets(), getApplicationContext());
	    UtilFunction.TypeFace(mTvCategoryName, getAssets(), getApplicationContext());
	    UtilFunction.TypeFace((TextView)findViewById(R.id.tv_category_text), getAssets(), getApplicationContext());
		// The joker label is tappable; tapping it uses a joker in onClick.
		mTvJokerCard.setOnClickListener(this);
		mTvRemainingTimeQues=(TextView)findViewById(R.id.tv_remaining_time_ques);
		UtilFunction.TypeFace(mTvRemainingTimeQues, getAssets(), getApplicationContext());
		
		// Reads the whole "category" file into one string. readLine drops line breaks, which is
		// harmless for JSON because whitespace between tokens is optional.
		try {
	        BufferedReader input = new BufferedReader(new InputStreamReader(openFileInput("category")));
	        StringBuffer buffer = new StringBuffer();
	        String line = null;

	        while ((line = input.readLine()) != null) {
	            buffer.append(line);
	        }
	        input.close();
	        // On any exception json stays null, and designQuesScreen and turn() then fail inside
	        // their own try blocks.
	        json=new JSONObject(String.valueOf(buffer));
	        
	        
	} catch (Exception e) {
	        e.printStackTrace();
	}
		
		mIvScoreImageBackgroundA=(ImageView)findViewById(R.id.iv_teamA_image_background);
		mIvScoreImageBackgroundB=(ImageView)findViewById(R.id.iv_teamB_image_background);
		mIvScoreImageBackgroundC=(ImageView)findViewById(R.id.iv_teamC_image_background);
		mIvScoreImageBackgroundD=(ImageView)findViewById(R.id.iv_teamD_image_background);
		
		mIvScoreImageBorderTeamA=(ImageView)findViewById(R.id.iv_teamA_image_border);
		mIvScoreImageBorderTeamB=(ImageView)findViewById(R.id.iv_teamB_image_border);
		mIvScoreImageBorderTeamC=(ImageView)findViewById(R.id.iv_teamC_image_border);
		mIvScoreImageBorderTeamD=(ImageView)findViewById(R.id.iv_teamD_image_border);
		
		mIvScoreImageTeamA=(ImageView)findViewById(R.id.iv_teamA_image);
		mIvScoreImageTeamB=(ImageView)findViewById(R.id.iv_teamB_image);
		mIvScoreImageTeamC=(ImageView)findViewById(R.id.iv_teamC_image);
		mIvScoreImageTeamD=(ImageView)findViewById(R.id.iv_teamD_image);
		
		mIvScoreScoreBackgroundA=(ImageView)findViewById(R.id.iv_teamA_score_background);
		mIvScoreScoreBackgroundB=(ImageView)findViewById(R.id.iv_teamB_score_background);
		mIvScoreScoreBackgroundC=(ImageView)findViewById(R.id.iv_teamC_score_background);
		mIvScoreScoreBackgroundD=(ImageView)findViewById(R.id.iv_teamD_score_background);
		
		
		mIvScoreScoreBorderA=(ImageView)findViewById(R.id.iv_teamA_score_border);
		mIvScoreScoreBorderB=(ImageView)findViewById(R.id.iv_teamB_score_border);
		mIvScoreScoreBorderC=(ImageView)findViewById(R.id.iv_teamC_score_border);
		mIvScoreScoreBorderD=(ImageView)findViewById(R.id.iv_teamD_score_border);
		
		mTvTotalScoreTeamA=(TextView)findViewById(R.id.tv_teamA_total_score);
		mTvTotalScoreTeamB=(TextView)findViewById(R.id.tv_teamB_total_score);
		mTvTotalScoreTeamC=(TextView)findViewById(R.id.tv_teamC_total_score);
		mTvTotalScoreTeamD=(TextView)findViewById(R.id.tv_teamD_total_score);
		
		mTvCurrentScoreTeamA=(TextView)findViewById(R.id.tv_teamA_currentscore);
		mTvCurrentScoreTeamB=(TextView)findViewById(R.id.tv_teamB_currentscore);
		mTvCurrentScoreTeamC=(TextView)findViewById(R.id.tv_teamC_currentscore);
		mTvCurrentScoreTeamD=(TextView)findViewById(R.id.tv_teamD_currentscore);
		
		mTvScoreNameTeamA=(TextView)findViewById(R.id.tv_teamA_name);
		mTvScoreNameTeamB=(TextView)findViewById(R.id.tv_teamB_name);
		mTvScoreNameTeamC=(TextView)findViewById(R.id.tv_teamC_name);
		mTvScoreNameTeamD=(TextView)findViewById(R.id.tv_teamD_name);
		
		
		UtilFunction.TypeFace(mTvTotalScoreTeamA, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvTotalScoreTeamB, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvTotalScoreTeamC, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvTotalScoreTeamD, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvCurrentScoreTeamA, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvCurrentScoreTeamB, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvCurrentScoreTeamC, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvCurrentScoreTeamD, getAssets(), getApplicationContext());		
		UtilFunction.TypeFace(mTvScoreNameTeamA, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvScoreNameTeamB, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvScoreNameTeamC, getAssets(), getApplicationContext());
		UtilFunction.TypeFace(mTvScoreNameTeamD, getAssets(), getApplicationContext());
	}
    /**
     * Called on the timer thread once per second. It adds one second to the question and copies
     * the total into the current team's slot and its preference. A team index outside 1 to 4
     * updates only the counter.
     */
    public void setTime(){
    	mDurationOfEachRoundSpend++;
    	if(mNoOfTeams==1){
    		mTeamARoundCompletionTime=mDurationOfEachRoundSpend;
    		mPreference.setRoundACompletionTime(mTeamARoundCompletionTime);
    	}
    	else if(mNoOfTeams==2){
    		mTeamBRoundCompletionTime=mDurationOfEachRoundSpend;
    		mPreference.setRoundBCompletionTime(mTeamBRoundCompletionTime);
    	}
    	else if(mNoOfTeams==3){
    		mTeamCRoundCompletionTime=mDurationOfEachRoundSpend;
    		mPreference.setRoundCCompletionTime(mTeamCRoundCompletionTime);
    	}
    	else if(mNoOfTeams==4){
    		mTeamDRoundCompletionTime=mDurationOfEachRoundSpend;
    		mPreference.setRoundDCompletionTime(mTeamDRoundCompletionTime);
    	}
    	
    	
    }
   
    /**
     * Fills the answer rows for the current question. It loads the ids already chosen from
     * answer_given, finds the question with the stored id in the "<category>_eng" array, and takes
     * the shown answer indices from answer_list. If that table is empty it first picks and stores
     * them. Rows are built in ascending index order. Each row pairs an answer view (id i, tag =
     * answer index) with a points view (id i + 10), and onClick relies on both.
     */
    public void designQuesScreen(final TextView ques,LinearLayout linearLayout){
    	listAnswerSelectByTag=new ArrayList<Integer>();
    	ArrayList<Integer> totolAnswer=new ArrayList<Integer>();
    	ArrayList<Integer> answerSelected=new ArrayList<Integer>();
		int answerSelectedIndex=0;
		boolean firstBuild=false;
		// Clears old rows first, so rebuilding the screen on resume does not duplicate them.
		linearLayout.removeAllViews();
    	final DbAdapter dbAdapter=DbAdapter.getInstance(getApplicationContext());
    	JSONArray array=new JSONArray();
    	Cursor cursorAnswerList = null;
        Cursor cursorAnswerGiven=null;
        
        try{
        	// answer_given holds one ans_id per selected answer of the current question. It
        	// outlives a pause, so choices are restored on resume.
        	cursorAnswerGiven=dbAdapter.fetchQuery("Select * from answer_given");
        	if (cursorAnswerGiven != null && cursorAnswerGiven.moveToFirst())
    		{

    		    do {
    		       answerSelected.add(cursorAnswerGiven.getInt(cursorAnswerGiven.getColumnIndexOrThrow("ans_id")));
    		    } while (cursorAnswerGiven.moveToNext());
    		    // Sorted so the row loop below can match selections in one pass with a single
    		    // moving index.
    		    Collections.sort(answerSelected);
    		}
        	
        	 // A category with no "<name>_eng" array throws a JSONException. The catch below
        	 // prints it and the screen is left with no rows.
        	 array=json.getJSONObject("dataArray").getJSONArray(mPreference.getCurrentQuesCategory()+"_eng");
       
        	 for (int dataCat=0;dataCat<array.length();dataCat++) {
    				
        		 JSONObject jsonobject = array.getJSONObject(dataCat);
    		        // Quiz ids are strings in the JSON and are parsed to int to compare with the
    		        // stored question id; a non-numeric id throws and stops the build.
    		        if(Integer.parseInt(jsonobject.getJSONObject("Quiz").getString("id"))==mPreference.getCurrentQuesID()){
    		        	
    		        ques.setText(jsonobject.getJSONObject("Quiz").getString("question").trim());
    		        JSONArray answerArray=jsonobject.getJSONArray("QuizAnswer");
    		        if(answerArray!=null && answerArray.length()>0){
    		        	
    		        	cursorAnswerList=dbAdapter.fetchQuery("select * from answer_list");
    		        	
    		        	// No stored rows means this question is being shown for the first time, so
    		        	// the answers are picked now and the points are counted toward the round
    		        	// maximum below.
    		        	if(cursorAnswerList == null || !cursorAnswerList.moveToFirst()){
    		        		firstBuild=true;
    		        		
    		        		
    					    	for (int i=0;i<answerArray.length();i++){
    						    totolAnswer.add(i);
    					    	}
    					    	
    					    	// keep at most ten shuffled answers and remember them for this question
    					    	Collections.shuffle(totolAnswer);
    						    for (int i=0;i<totolAnswer.size();i++)
    				            {    				        
    				            	// Once i reaches 10, each removal shifts the next element into
    				            	// slot i, and i-- keeps the index there. The list therefore
    				            	// shrinks to exactly ten, and only the first ten indices are
    				            	// inserted. With 14 answers, four removals happen at index 10.
    				            	if(i>9){
    				            		totolAnswer.remove(i);
    				            		i--;
    				            	}
    				            	else{
    				            		
    				            		ContentValues value=new ContentValues();
    				    	    		value.put("ans_id", totolAnswer.get(i));
    				    	    		dbAdapter.insertQuery(value, "answer_list");
    				            	}
				    	    	
    				    	      
    				            }
    		        	}
    		        	else{
    		        		
    		        		// On a resumed question, the stored indices are reused so the same
    		        		// answers reappear.
    		        		do {
    		        		  totolAnswer.add(cursorAnswerList.getInt(cursorAnswerList.getColumnIndexOrThrow("ans_id")));
    					    } while (cursorAnswerList.moveToNext());
    		        		
    		        		
    		        	}
    				
    		        	
    					    	// Sorting puts rows in original answer order, whatever the shuffle
    					    	// was. Because answerSelected is sorted too, the two lists can be
    					    	// walked in step.
    					    	Collections.sort(totolAnswer);
    					    	
    							for (int i=0;i<totolAnswer.size();i++)
    					        {  
    								
    					        	LinearLayout imageChildLayout=new LinearLayout(GameScreen.this);
    					    		// Height 0 with weight 1 splits the container height evenly
    					    		// among the rows.
    					    		LinearLayout.LayoutParams childLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
    					    		childLinearLayoutParams.weight=1;
    					    		
    					    	         
    					           
    					    	    // Inside a row the answer text takes 5 of 6 width parts and
    					    	    // the points cell takes 1.
    					    	    LinearLayout.LayoutParams textViewParams=new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
    					            textViewParams.weight=5;
    					            LinearLayout.LayoutParams textViewPointParams=new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
    					            textViewPointParams.weight=1;
    					                
    					            textViewParams.setMargins(5, 1, 0, 1);
    					            textViewPointParams.setMargins(leftmargin, 1, 5, 1);
    					            
    					    		TextView tv=new TextView(getApplicationContext());    					    		
    					    		tv.setTextColor(Color.WHITE);
    					    		tv.setBackgroundResource(R.drawable.answer_unselected_btn);
    					    		tv.setTextSize(ansTextSize);
    					    		// A single line with a scrolling movement method lets long
    					    		// answers scroll inside the cell instead of wrapping.
    					    		tv.setLines(1);
    					    		tv.setMaxLines(1);
    					    		tv.setMovementMethod(new ScrollingMovementMethod());
    					    		tv.setPadding(5, 0, 0, 0);				    		
    					    		
    					    		tv.setText(answerArray.getJSONObject(totolAnswer.get(i)).getString("answer_option"));
    					    			tv.setGravity(Gravity.CENTER_VERTICAL);
    					    		TextView tvpoint=new TextView(getApplicationContext());    					    		
    					    		tvpoint.setTextColor(Color.WHITE);
    					    		tvpoint.setBackgroundResource(R.drawable.untick_icon);
    					    		tvpoint.setTextSize(ansTextSize);
    					    		
    					    		tvpoint.setPadding(5, 0, 0, 0);
    					    		tvpoint.setGravity(Gravity.CENTER);
    					    		// The points text is parsed back with Integer.parseInt in
    					    		// onClick and below, so answer_point must be an integer
    					    		// string.
    					    		tvpoint.setText(answerArray.getJSONObject(totolAnswer.get(i)).getString("answer_point"));
    					    		
    								// The first build of a question adds every shown answer's points
    								// to the team's round maximum; a resumed question was counted
    								// then. showRoundScore divides by this maximum and then resets it
    								// to zero.
    								if(firstBuild){
    								if(mNoOfTeams==1){
    					    		    mPreference.setACurrentRoundTotalScore(mPreference.getACurrentRoundTotalScore()+Integer.parseInt(String.valueOf(tvpoint.getText())));
    					    		}
    					    		else if(mNoOfTeams==2){
    					    			mPreference.setBCurrentRoundTotalScore(mPreference.getBCurrentRoundTotalScore()+Integer.parseInt(String.valueOf(tvpoint.getText())));
    					    		}
    					    		else if(mNoOfTeams==3){
    					    			mPreference.setCCurrentRoundTotalScore(mPreference.getCCurrentRoundTotalScore()+Integer.parseInt(String.valueOf(tvpoint.getText())));
    					    		}
    					    		else if(mNoOfTeams==4){
    					    			mPreference.setDCurrentRoundTotalScore(mPreference.getDCurrentRoundTotalScore()+Integer.parseInt(String.valueOf(tvpoint.getText())));
    					    		}
    								}
    					    		
    								// Example: selected [2, 5] and shown [0, 2, 3, 5]. Row 1
    								// matches 2 and moves the index to 1, row 3 matches 5, and
    								// both rows start highlighted and go back into
    								// listAnswerSelectByTag.
    								if(answerSelected.size()>answerSelectedIndex && answerSelected.get(answerSelectedIndex)==totolAnswer.get(i)){
    					    			
    					    			
    					    			tv.setBackgroundResource(R.drawable.answer_selected_btn);
    					    			tvpoint.setBackgroundResource(R.drawable.answer_selected_btn);
    					    			listAnswerSelectByTag.add(totolAnswer.get(i));
    					    			answerSelectedIndex++;
    					    			
    					    		}
    					    		// These small row ids match none of the layout ids in
    					    		// onClick's switch, so answer taps reach its default branch.
    					    		tv.setOnClickListener(this);
    					    		tv.setTag(totolAnswer.get(i));
    					    		// Ids run 0 to 9 for answers and 10 to 19 for points. With at
    					    		// most ten rows the ranges never overlap, so findViewById(id +
    					    		// 10) always finds the matching points cell.
    					    		tv.setId(i);
    					    		tvpoint.setId(i+10);
    					    		UtilFunction.TypeFace(tv, getAssets(), getApplicationContext());
    					    		
    					    		
    					    		
									imageChildLayout.addView(tv, textViewParams);
									imageChildLayout.addView(tvpoint, textViewPointParams);
								   linearLayout.addView(imageChildLayout, childLinearLayoutParams);
    					        }
    					        
    							
    					    	
    					   
    		         }
    		         
    				// Stops scanning once the current question has been handled.
    				break;
    		        }
    		        
    		        
    		     	 }
    }catch(Exception e){
    	e.printStackTrace();
    }
    	finally{
       	 
    		// Both cursors are closed in finally, on every path including a JSON or parse failure.
    		if(cursorAnswerList != null){
    			cursorAnswerList.close();
    		}
    		if(cursorAnswerGiven != null){
    			cursorAnswerGiven.close();
    		}
    	}
    	
    }
    
    /**
     * Shows the question panel, builds the answers and headers, and starts the countdown. It is
     * called from start (with the time reset to 0) and from onResume (with the saved time kept).
     */
    public void question(){
    	mCurrentFunction="question";
    	findViewById(R.id.sc_round_score).setVisibility(View.GONE);  
		findViewById(R.id.sc_startgame).setVisibility(View.GONE);
		findViewById(R.id.rl_beforeques).setVisibility(View.VISIBLE);
		
		UtilFunction.TypeFace((TextView)findViewById(R.id.tv_ques_ques), getAssets(), getApplicationContext());
		designQuesScreen((TextView)findViewById(R.id.tv_ques_ques),(LinearLayout)findViewById(R.id.rl_option1));
		
	
		((TextView)findViewById(R.id.tv_round_name_ques)).setText(getString(R.string.rounds)+" "+mNoOfRounds+"/"+mTotalNoOfRounds);
		UtilFunction.TypeFace((TextView)findViewById(R.id.tv_round_name_ques), getAssets(), getApplicationContext());
		UtilFunction.TypeFace((TextView)findViewById(R.id.tv_team_name_ques), getAssets(), getApplicationContext());
		if(mNoOfTeams==1){
		((TextView)findViewById(R.id.tv_team_name_ques)).setText(mPreference.getTeamAName());
		}
		else if(mNoOfTeams==2){
			((TextView)findViewById(R.id.tv_team_name_ques)).setText(mPreference.getTeamBName());
		}
		else if(mNoOfTeams==3){
			((TextView)findViewById(R.id.tv_team_name_ques)).setText(mPreference.getTeamCName());
		}
		else if(mNoOfTeams==4){
			((TextView)findViewById(R.id.tv_team_name_ques)).setText(mPreference.getTeamDName());
		}
		// A new Timer is needed each time, because a cancelled java.util.Timer cannot schedule new
		// tasks.
		timer = new Timer();
		timerflag = true;
		soundPlayed =false;
		
	       // Delay 0 and period 1000 ms: the first tick runs at once and uses one second straight
	       // away.
	       timer.schedule(new TimerTask(){
	
	
	            @Override
	            public void run() {
	            setTime();
	            	
	            // Views may only be touched on the main thread, so the label update is posted with
	            // runOnUiThread while setTime stays on the timer thread.
	            runOnUiThread(new Runnable() {
	
	                public void run() {
	                 
	                // Remaining = allowed minus spent. Example: 60 allowed and 45 spent shows 15
	                // and, if sound is on, plays the warning once. A negative value, as after
	                // resuming past the limit, shows 0 and stops the timer.
	                if((mTotalDurationOfEachRound-mDurationOfEachRoundSpend)>=0){
	                mTvRemainingTimeQues.setText(String.valueOf(mTotalDurationOfEachRound-mDurationOfEachRoundSpend));
	                if((mTotalDurationOfEachRound-mDurationOfEachRoundSpend)==15){
	                if(mPreference.getSoundPassAndPlay() && !soundPlayed){
	                	wrapper.playaudio("timer.wav");
	                	soundPlayed = true;
	                }
		            
	                }
	
	                }
	
	                else{
	
	                mTvRemainingTimeQues.setText("0");
	                timer.cancel();
	                timer.purge();
	                }
	
	
	
	                }
	
	                });
	
	            // The exact match fires the "Time up" toast only on the tick that reaches the
	            // limit. A resumed question already past it skips the toast, and the UI branch
	            // above stops the timer instead.
	            if(mDurationOfEachRoundSpend==mTotalDurationOfEachRound){
	            	
	            	runOnUiThread(new Runnable() {
		
		                public void run() {
		                	
		                	Toast.makeText(getApplicationContext(), "Time up", Toast.LENGTH_SHORT).show();
		                timer.cancel();
		                timer.purge();
		                }
	            	});
	                }
	
	                // Checked after each tick so the timer ends itself once submit has cleared the
	                // flag.
	                if(timerflag==false){
	                timer.cancel();
	                timer.purge();
	                }
	            }


	            },0,1000);
	       ((TextView)findViewById(R.id.tv_ques_ques)).setMovementMethod(new ScrollingMovementMethod());
		}
    
	/**
	 * Decides the next screen from the team and round counters. Round and team both past their
	 * totals means the game is over: the first visit shows the final score, and the next one,
	 * after the next button sets final_round_shown, opens Congrajulations. Only the team past its
	 * total means a round has ended, so the round score is shown. Otherwise it fills the start
	 * card for team mNoOfTeams and, if none is chosen yet, picks a question.
	 */
	public void turn(){
		mCurrentFunction="turn";
		  // Trace with 3 rounds and 2 teams: team 2 submits in round 3, so team becomes 3 and
		  // round 4, and this branch shows the total score.
		  if(mNoOfRounds>mTotalNoOfRounds&& mNoOfTeams>mTotalNoOfTeams){
			  
			  if(final_round_shown){
				  final Intent intent = new Intent(GameScreen.this, Congrajulations.class);  
				  startActivityForResult(intent,1);
		   		  overridePendingTransition(R.anim.scaleincoming, R.anim.push_left_out);
			  }
			  else{
		    	findViewById(R.id.sc_round_score).setVisibility(View.VISIBLE);  
				findViewById(R.id.sc_startgame).setVisibility(View.GONE);
				showRoundScore();	
			  }
	    }
	    else if(mNoOfTeams>mTotalNoOfTeams){
	    
				findViewById(R.id.sc_round_score).setVisibility(View.VISIBLE);  
				findViewById(R.id.sc_startgame).setVisibility(View.GONE);
				showRoundScore();	
			    
				
		}

	
	    else{
	     
			
			 

			// 0 means jokers are off. Otherwise the label shows the next joker number over the
			// allowed count, so 1 used of 3 reads "2/3". A stored 4 marks a team that has used its
			// last joker, and then the label reads off.
			int joker=mPreference.getWildJokerPassAndPlay();
			if(joker==0){
				mTvJokerCard.setText(getString(R.string.wild_joker_off));
			
			}
			else{
				if(mNoOfTeams==1){
					if(mPreference.getNumberOfJokerAUsed()!=4){
					mTvJokerCard.setText((mPreference.getNumberOfJokerAUsed()+1)+"/"+joker);
					}
					else{
						mTvJokerCard.setText(getString(R.string.wild_joker_off));
					}
					
				}
				if(mNoOfTeams==2){
					if(mPreference.getNumberOfJokerBUsed()!=4){
					mTvJokerCard.setText((mPreference.getNumberOfJokerBUsed()+1)+"/"+joker);
					}
					else{
						mTvJokerCard.setText(getString(R.string.wild_joker_off));
					}
					
				}
				if(mNoOfTeams==3){
					if(mPreference.getNumberOfJokerCUsed()!=4){
					mTvJokerCard.setText((mPreference.getNumberOfJokerCUsed()+1)+"/"+joker);
					}
					else{
						mTvJokerCard.setText(getString(R.string.wild_joker_off));
					}
					
				}
				if(mNoOfTeams==4){
					if(mPreference.getNumberOfJokerDUsed()!=4){
					mTvJokerCard.setText((mPreference.getNumberOfJokerDUsed()+1)+"/"+joker);
					}
					else{
						mTvJokerCard.setText(getString(R.string.wild_joker_off));
					}
					
				}
					
			}
			
			// No stored category means no question has been chosen for this turn. A non-null text
			// from UtilFunction becomes the question. On null, old rows of quesasked are deleted
			// and the call is tried once more.
			if(mPreference.getCurrentQuesCategory()==null){
				
				
				String text1=UtilFunction.getListByNameCategory(this);
	     	   	if(text1!=null){
	     	   		mTvQuesTurn.setMovementMethod(new ScrollingMovementMethod());
	     	   		mTvQuesTurn.setText(text1.trim());
	     	 
	     	   }
	     	   else{
	     		  DbAdapter dbAdapter=DbAdapter.getInstance(getApplicationContext());
	     		  Cursor cursor=null;
	     		  
	     		  try{
	     			 cursor=dbAdapter.fetchQuery("Select * from quesasked ORDER BY auto_increment ASC");
	     		 
	     		 // drop the oldest asked questions so they can be picked again
	     		 if(cursor!=null && cursor.getCount()>0){
	     			int first=cursor.getInt(cursor.getColumnIndexOrThrow("auto_increment"));
	     			int i = 0;
	     			// Deletes ids from first up to first + count − rounds × teams − 1, which
	     			// assumes consecutive ids. Example: 30 rows from id 1, 3 rounds and 4 teams
	     			// keep 12, so ids 1 to 18 go. When count is at most rounds × teams, the loop
	     			// does not run.
	     			for(i=first;i<(cursor.getCount()+first-(mPreference.getNoOfRoundsPassAndPlay()*mPreference.getNoOfTeamsPassAndPlay()));i++){
	     				dbAdapter.delete("quesasked", "auto_increment=?", new String[] {i+""});
	     			}
	     			
	     			
	     	   		}
	     		  }
	     		  catch(Exception e){
	     			e.printStackTrace();
	     		  }
	     		  finally{
	     			  
		     			if(cursor != null){
		     				
		     				cursor.close();
		     				
		     			}
		     		}
	     		 
	     		 
	     		  // A second attempt after freeing old questions. A null result again ends the
	     		  // game with RESULT_OK.
	     		  String text2=UtilFunction.getListByNameCategory(this);
	     		   if(text2!=null){
	         	   		mTvQuesTurn.setMovementMethod(new ScrollingMovementMethod());
	         	   		mTvQuesTurn.setText(text2.trim());
	         	   
	         	   }
	        	
	         	   else{
	                     Toast.makeText(getApplicationContext(), getString(R.string.no_more_questions), Toast.LENGTH_SHORT).show();
	     		                        setResult(RESULT_OK);
	     		                  		finish();
	     	                     
	         	   }
	     		   
	     	   }
		     	  
			}
			else{

				
				
				// A question is already chosen, as after a resume or a reopen, so only its text is
				// looked up again by id.
				try{
					
					
					
				
		        JSONArray array=json.getJSONObject("dataArray").getJSONArray(mPreference.getCurrentQuesCategory()+"_eng");
		        
		        
		        for (int dataCat=0;dataCat<array.length();dataCat++) {
						
		        JSONObject jsonobject = array.getJSONObject(dataCat);
		       
		        if(Integer.parseInt(jsonobject.getJSONObject("Quiz").getString("id"))==mPreference.getCurrentQuesID()){
		        
		        	mTvQuesTurn.setText(jsonobject.getJSONObject("Quiz").getString("question"));
		        	
		        	
		        
		        }
		        
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			
			
			// Shows the stored category name as is, which may be null when no question was found.
			mTvCategoryName.setText(mPreference.getCurrentQuesCategory());
			
			
			
				// 1 is easy and 2 is medium. Any other value, including the 0 written by onClick,
				// shows hard.
				if(mPreference.getDifficulty()==1){
					mTvDifficulty.setText(getResources().getString(R.string.easy));
					mTvDifficulty.setBackgroundResource(R.drawable.difficulty_easymode_green_bg);
				}
				else if(mPreference.getDifficulty()==2){
					mTvDifficulty.setText(getResources().getString(R.string.medium));
					mTvDifficulty.setBackgroundResource(R.drawable.difficulty_mediummode_orange_bg);
				}
				else{
					mTvDifficulty.setText(getResources().getString(R.string.hard));
					mTvDifficulty.setBackgroundResource(R.drawable.difficulty_hardmode_red_bg);
				}			
			
			
			
			// Start card for the current team. It draws a ring in the team's color and a white
			// disc behind the team photo, and falls back to the launcher icon when no photo path
			// is stored. Sizes come from imageSize and imageStrokeSize, converted to pixels.
			if(mNoOfTeams==1){
				findViewById(R.id.sc_round_score).setVisibility(View.GONE);  
				findViewById(R.id.sc_startgame).setVisibility(View.VISIBLE);
				mTvRound.setText(getString(R.string.rounds)+" "+mNoOfRounds+"/"+mTotalNoOfRounds);
				mTvTeamName.setText(mPreference.getTeamAName());
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
			    mIvTeamColor.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bitmap,convertToPixel(imageSize),convertToPixel(imageStrokeSize),mPreference.getTeamAColor(),this));
			    mIvTeamBackground.setImageBitmap(UtilFunction.getCroppedBitmapBackground(bitmap, convertToPixel(imageSize),Color.WHITE,convertToPixel(imageStrokeSize),this));
			    if (mPreference.getTeamAImage()!=null){
			    	bitmap = BitmapFactory.decodeFile(mPreference.getTeamAImage());
					mIvTeamImage.setImageBitmap(UtilFunction.getCroppedBitmap(bitmap,convertToPixel(imageSize),convertToPixel(imageStrokeSize),this));
					
				}
				else{
					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
					mIvTeamImage.setImageBitmap(UtilFunction.getCroppedBitmap(bitmap1,convertToPixel(imageSize),convertToPixel(imageStrokeSize),this));
					
				}
			}
			else if(mNoOfTeams==2){
				findViewById(R.id.sc_round_score).setVisibility(View.GONE);  
				findViewById(R.id.sc_startgame).setVisibility(View.VISIBLE);
				mTvRound.setText(getString(R.string.rounds)+" "+mNoOfRounds+"/"+mTotalNoOfRounds);
				mTvTeamName.setText(mPreference.getTeamBName());
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
				mIvTeamColor.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bitmap,convertToPixel(imageSize),convertToPixel(imageStrokeSize),mPreference.getTeamBColor(),this));
				mIvTeamBackground.setImageBitmap(UtilFunction.getCroppedBitmapBackground(bitmap, convertToPixel(imageSize),Color.WHITE,convertToPixel(imageStrokeSize),this));
				if (mPreference.getTeamBImage()!=null){
					bitmap = BitmapFactory.decodeFile(mPreference.getTeamBImage());
					mIvTeamImage.setImageBitmap(UtilFunction.getCroppedBitmap(bitmap,convertToPixel(imageSize),convertToPixel(imageStrokeSize),this));
					
				}
				else{
					bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
					mIvTeamImage.setImageBitmap(UtilFunction.getCroppedBitmap(bitmap,convertToPixel(imageSize),convertToPixel(imageStrokeSize),this));
				}
			}
			else if(mNoOfTeams==3){
				findViewById(R.id.sc_round_score).setVisibility(View.GONE);  
				findViewById(R.id.sc_startgame).setVisibility(View.VISIBLE);
				mTvRound.setText(getString(R.string.rounds)+" "+mNoOfRounds+"/"+mTotalNoOfRounds);
				mTvTeamName.setText(mPreference.getTeamCName());
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
				mIvTeamColor.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bitmap, convertToPixel(imageSize),convertToPixel(imageStrokeSize),mPreference.getTeamCColor(),this));
				mIvTeamBackground.setImageBitmap(UtilFunction.getCroppedBitmapBackground(bitmap, convertToPixel(imageSize),Color.WHITE,convertToPixel(imageStrokeSize),this));
				if (mPreference.getTeamCImage()!=null){
					bitmap = BitmapFactory.decodeFile(mPreference.getTeamCImage());
					mIvTeamImage.setImageBitmap(UtilFunction.getCroppedBitmap(bitmap,convertToPixel(imageSize),convertToPixel(imageStrokeSize),this));
					
				}
				else{
					bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
					mIvTeamImage.setImageBitmap(UtilFunction.getCroppedBitmap(bitmap,convertToPixel(imageSize),convertToPixel(imageStrokeSize),this));
				}
			}
			else if(mNoOfTeams==4){
				findViewById(R.id.sc_round_score).setVisibility(View.GONE);  
				findViewById(R.id.sc_startgame).setVisibility(View.VISIBLE);
				mTvRound.setText(getString(R.string.rounds)+" "+mNoOfRounds+"/"+mTotalNoOfRounds);
				mTvTeamName.setText(mPreference.getTeamDName());
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
				mIvTeamColor.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bitmap, convertToPixel(imageSize),convertToPixel(imageStrokeSize),mPreference.getTeamDColor(),this));
				mIvTeamBackground.setImageBitmap(UtilFunction.getCroppedBitmapBackground(bitmap, convertToPixel(imageSize),Color.WHITE,convertToPixel(imageStrokeSize),this));
				if (mPreference.getTeamDImage()!=null){
					bitmap = BitmapFactory.decodeFile(mPreference.getTeamDImage());
					mIvTeamImage.setImageBitmap(UtilFunction.getCroppedBitmap(bitmap,convertToPixel(imageSize),convertToPixel(imageStrokeSize),this));
					
				}
				else{
					bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
					mIvTeamImage.setImageBitmap(UtilFunction.getCroppedBitmap(bitmap,convertToPixel(imageSize),convertToPixel(imageStrokeSize),this));
				}
			}
		
	}
	    }

	/**
	 * dp times screen density, plus 0.5 so the cast to int rounds half up. Example: 5 dp at
	 * density 1.5 gives 7.5 + 0.5 = 8 px.
	 */
	public final int convertToPixel(int inputDP){
		float scale = getResources().getDisplayMetrics().density;
		return  (int) (inputDP*scale + 0.5f);
   }
	
	/**
	 * Builds the round score screen. For each team it works out the percentage of the round
	 * maximum earned, animates the bars, fills names, photos, current and total scores, and then
	 * resets every team's current score and round maximum for the next round. Running totals are
	 * left as they are.
	 */
	private void showRoundScore(){
		

		progressA=0;progressB=0;progressC=0;progressD=0;
		totalProgressA=0;totalProgressB=0;totalProgressC=0;totalProgressD=0;
		// Integer math truncates. Example: 35 of 120 gives 3500 / 120 = 29. A maximum of 0 leaves
		// the target at 0 and avoids dividing by zero.
		if(mPreference.getACurrentRoundTotalScore()!=0){
			totalProgressA=(mPreference.getACurrentScore()*100)/mPreference.getACurrentRoundTotalScore();
			}
			if(mPreference.getBCurrentRoundTotalScore()!=0){
			    totalProgressB=(mPreference.getBCurrentScore()*100)/mPreference.getBCurrentRoundTotalScore();
			}
			if(mPreference.getCCurrentRoundTotalScore()!=0){
				totalProgressC=(mPreference.getCCurrentScore()*100)/mPreference.getCCurrentRoundTotalScore();
				Log.e("c score", mPreference.getCCurrentRoundTotalScore()+" "+mPreference.getCCurrentScore());
			}
			else{
			Log.e("c score", "empty");	
			}
			if(mPreference.getDCurrentRoundTotalScore()!=0){
				totalProgressD=(mPreference.getDCurrentScore()*100)/mPreference.getDCurrentRoundTotalScore();
			}
			

		   	 final ProgressBar progressBasrA = (ProgressBar) findViewById(R.id.progressBar_teamA);
		   	 final ProgressBar progressBasrB = (ProgressBar) findViewById(R.id.progressBar_teamB);
		   	 final ProgressBar progressBasrC = (ProgressBar) findViewById(R.id.progressBar_teamC);
		   	 final ProgressBar progressBasrD = (ProgressBar) findViewById(R.id.progressBar_teamD);
			   	 
			   	
			     ShapeDrawable mDrawable = new ShapeDrawable();
			     
			     mDrawable.getPaint().setColor(getResources().getColor(R.color.progress_bar_color_code));

			     // A ClipDrawable with LEFT gravity and HORIZONTAL clipping draws only the left
			     // part of the shape, in proportion to the bar's progress level.
			     ClipDrawable mProgressDrawable = new ClipDrawable(mDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			     progressBasrA.setProgressDrawable(mProgressDrawable);
				 progressBasrA.setProgress(100);
				 
				 progressBasrB.setProgressDrawable(mProgressDrawable);
				 progressBasrB.setProgress(100);

				 progressBasrC.setProgressDrawable(mProgressDrawable);
				 progressBasrC.setProgress(100);
				 
				 progressBasrD.setProgressDrawable(mProgressDrawable);
				 progressBasrD.setProgress(100);
				 
				   
			     // Each bar then gets its own clip drawable in its team's color, so the bars can
			     // fill to different levels independently.
			     ShapeDrawable mDrawablea = new ShapeDrawable();
			     
				 mDrawablea.getPaint().setColor(mPreference.getTeamAColor());

				 ClipDrawable mProgressDrawablea = new ClipDrawable(mDrawablea, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				 progressBasrA.setProgressDrawable(mProgressDrawablea);
				 
				 
			     ShapeDrawable mDrawableb = new ShapeDrawable();
			     
				 mDrawableb.getPaint().setColor(mPreference.getTeamBColor());

				 ClipDrawable mProgressDrawableb = new ClipDrawable(mDrawableb, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				 progressBasrB.setProgressDrawable(mProgressDrawableb);
				
				 
				 
				 
			     ShapeDrawable mDrawablec = new ShapeDrawable();
			     
				 mDrawablec.getPaint().setColor(mPreference.getTeamCColor());

				 ClipDrawable mProgressDrawablec = new ClipDrawable(mDrawablec, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				 progressBasrC.setProgressDrawable(mProgressDrawablec);
				 
				 
			     ShapeDrawable mDrawabled = new ShapeDrawable();
			     
				 mDrawabled.getPaint().setColor(mPreference.getTeamDColor());

				 ClipDrawable mProgressDrawabled = new ClipDrawable(mDrawabled, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				 progressBasrD.setProgressDrawable(mProgressDrawabled);
				
				 
		// Every 100 ms all bars step up by 1 until each reaches its own target. The timer stops
		// once progressA has passed 100, about 10 seconds in.
		final Timer task = new Timer();
		 
		          // Starts at once and repeats every 100 ms; each bar is set only while its
		          // counter is at or below its own target.
		          task.schedule(new TimerTask(){
		
		
		                @Override
		                public void run() {
		                 
		            		runOnUiThread(new Runnable()
		            		{
		            			public void run()
		            			{
		         
		            		   if(progressA<=totalProgressA){
		            		            progressBasrA.setProgress(progressA);  
		            		    }
		                           if(progressB<=totalProgressB){
		              		            progressBasrB.setProgress(progressB);  
		              		    }
		            		  
		            		   if(progressC<=totalProgressC){
		              		            progressBasrC.setProgress(progressC);  
		              		    }
		            		   
		            		   if(progressD<=totalProgressD){
		              		            progressBasrD.setProgress(progressD);  
		              		    }
		            		   
		            		    progressA=progressA+1;
		            		    progressB=progressB+1;
		            		    progressC=progressC+1;
		            		    progressD=progressD+1;
		            		    if(progressA>100){
		            		    	task.cancel();
		            		    	task.purge();
		            		    }
		            		     
		              
		                }
		            		
		            	
		            	 
		                });
		           
		                }
		                
		          },0,100);
		          // mNoOfRounds was already advanced on submit, so the finished round is
		          // mNoOfRounds − 1. With 3 rounds, round 2 ending shows "2/3", and round 3 ending
		          // gives 3 = total, which shows the total-score title.
		          if(mNoOfRounds-1!=mTotalNoOfRounds){
		        	    ((TextView)findViewById(R.id.tv_round_name)).setText(getString(R.string.rounds)+" "+String.valueOf(mNoOfRounds-1)+"/"+mTotalNoOfRounds);
		          }
		          else{
		        	  ((TextView)findViewById(R.id.tv_round_name)).setText(getString(R.string.total_score));
		          }
		 	    // The score-circle background and border are built once and shared by all team
		 	    // cards. Only the photo and its colored ring differ per team.
		 	    Bitmap bitmapsc = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
                Bitmap scoreBorderBitmap=UtilFunction.getCroppedBitmapBorder(bitmapsc, convertToPixel(scoreScoreBackground),convertToPixel(scoreStrokeSize),getResources().getColor(R.color.progress_bar_color_code),this);
                Bitmap scoreBackgroundBitmap=UtilFunction.getCroppedBitmapBackground(bitmapsc, convertToPixel(scoreScoreBackground),Color.WHITE,convertToPixel(scoreStrokeSize),this);
                Bitmap imageBackgroundBitmap=UtilFunction.getCroppedBitmapBackground(bitmapsc, convertToPixel(scoreImageSize),Color.WHITE,convertToPixel(scoreStrokeSize),this);
                // A team with no image shows the launcher icon, which the crop helpers draw for a
                // null bitmap.
                if (mPreference.getTeamAImage()!=null){
                	
                	bitmapsc = BitmapFactory.decodeFile(mPreference.getTeamAImage());
                	mIvScoreImageTeamA.setImageBitmap(UtilFunction.getCroppedBitmap(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),this));
					
				}
				else{
					mIvScoreImageTeamA.setImageBitmap(UtilFunction.getCroppedBitmap(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),this));
					
				}
                // The colored ring for team A reuses bitmapsc, which at this point holds either
                // the decoded photo or the launcher icon.
                mIvScoreImageBackgroundA.setImageBitmap(imageBackgroundBitmap);
                mIvScoreImageBorderTeamA.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),mPreference.getTeamAColor(),this));
                mTvScoreNameTeamA.setText(mPreference.getTeamAName());
                mTvCurrentScoreTeamA.setText(String.valueOf(mPreference.getACurrentScore()));
                mTvCurrentScoreTeamA.setBackgroundColor(mPreference.getTeamAColor());
                mTvCurrentScoreTeamB.setBackgroundColor(mPreference.getTeamBColor());
                mTvCurrentScoreTeamC.setBackgroundColor(mPreference.getTeamCColor());
                mTvCurrentScoreTeamD.setBackgroundColor(mPreference.getTeamDColor());
                findViewById(R.id.tv_background_teamA_image_and_score).setBackgroundColor(mPreference.getTeamAColor());
                findViewById(R.id.tv_background_teamB_image_and_score).setBackgroundColor(mPreference.getTeamBColor());
                findViewById(R.id.tv_background_teamC_image_and_score).setBackgroundColor(mPreference.getTeamCColor());
                findViewById(R.id.tv_background_teamD_image_and_score).setBackgroundColor(mPreference.getTeamDColor());
                mTvTotalScoreTeamA.setText(String.valueOf(mPreference.getATotalScore()));
                mIvScoreScoreBackgroundA.setImageBitmap(scoreBackgroundBitmap);
                mIvScoreScoreBorderA.setImageBitmap(scoreBorderBitmap);
                if (mPreference.getTeamBImage()!=null){
                	bitmapsc = BitmapFactory.decodeFile(mPreference.getTeamBImage());
					mIvScoreImageTeamB.setImageBitmap(UtilFunction.getCroppedBitmap(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),this));
					
				}
				else{
					bitmapsc = null;
					mIvScoreImageTeamB.setImageBitmap(UtilFunction.getCroppedBitmap(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),this));
					
				}
                mIvScoreImageBackgroundB.setImageBitmap(imageBackgroundBitmap);
                mIvScoreImageBorderTeamB.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),mPreference.getTeamBColor(),this));
                mTvScoreNameTeamB.setText(mPreference.getTeamBName());
                mTvCurrentScoreTeamB.setText(String.valueOf(mPreference.getBCurrentScore()));
                mTvTotalScoreTeamB.setText(String.valueOf(mPreference.getBTotalScore()));
                mIvScoreScoreBackgroundB.setImageBitmap(scoreBackgroundBitmap);
                mIvScoreScoreBorderB.setImageBitmap(scoreBorderBitmap);
                
                // Cards A and B are always filled. With two teams C and D are hidden, C is filled
                // when there are more than two, and D only when there are four.
                if(mTotalNoOfTeams==2){
                	findViewById(R.id.rl_teamC).setVisibility(View.GONE);
                	findViewById(R.id.rl_teamD).setVisibility(View.GONE);
                }
                else{
                	if(mTotalNoOfTeams>2){
                	if (mPreference.getTeamCImage()!=null){
                		bitmapsc = BitmapFactory.decodeFile(mPreference.getTeamCImage());
    					mIvScoreImageTeamC.setImageBitmap(UtilFunction.getCroppedBitmap(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),this));
    					
    				}
    				else{
    					bitmapsc = null;
    					mIvScoreImageTeamC.setImageBitmap(UtilFunction.getCroppedBitmap(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),this));
    					
    				}
                    mIvScoreImageBackgroundC.setImageBitmap(imageBackgroundBitmap);
                    mIvScoreImageBorderTeamC.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),mPreference.getTeamCColor(),this));
                    mTvScoreNameTeamC.setText(mPreference.getTeamCName());
    				
                    mTvCurrentScoreTeamC.setText(String.valueOf(mPreference.getCCurrentScore()));
                    mTvTotalScoreTeamC.setText(String.valueOf(mPreference.getCTotalScore()));
                    mIvScoreScoreBackgroundC.setImageBitmap(scoreBackgroundBitmap);
                    mIvScoreScoreBorderC.setImageBitmap(scoreBorderBitmap);
                    if(mTotalNoOfTeams==3){
                    	findViewById(R.id.rl_teamD).setVisibility(View.GONE);
                    }
                    else{
                    	if (mPreference.getTeamDImage()!=null){
                    		bitmapsc = BitmapFactory.decodeFile(mPreference.getTeamDImage());
        					mIvScoreImageTeamD.setImageBitmap(UtilFunction.getCroppedBitmap(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),this));
        					
        				}
        				else{
        					bitmapsc = null;
        					mIvScoreImageTeamD.setImageBitmap(UtilFunction.getCroppedBitmap(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),this));
        					
        				}
                    	mIvScoreImageBackgroundD.setImageBitmap(imageBackgroundBitmap);
                        mIvScoreImageBorderTeamD.setImageBitmap(UtilFunction.getCroppedBitmapBorder(bitmapsc, convertToPixel(scoreImageSize),convertToPixel(scoreStrokeSize),mPreference.getTeamDColor(),this));
                        mTvScoreNameTeamD.setText(mPreference.getTeamDName());
        				
                        mTvCurrentScoreTeamD.setText(String.valueOf(mPreference.getDCurrentScore()));
                        mTvTotalScoreTeamD.setText(String.valueOf(mPreference.getDTotalScore()));
                        mIvScoreScoreBackgroundD.setImageBitmap(scoreBackgroundBitmap);
                        mIvScoreScoreBorderD.setImageBitmap(scoreBorderBitmap);
                    	
                    	
                    }
                        
                	}   
                
                }

                          // Reset after display so the next round's maxima and scores start from
                          // zero. designQuesScreen adds to the maximum again on each question's
                          // first build.
                          mPreference.setACurrentRoundTotalScore(0);
			              mPreference.setACurrentScore(0);
			              mPreference.setBCurrentRoundTotalScore(0);
			              mPreference.setBCurrentScore(0);
			              mPreference.setCCurrentRoundTotalScore(0);
			              mPreference.setCCurrentScore(0);
			              mPreference.setDCurrentRoundTotalScore(0);
			              mPreference.setDCurrentScore(0);
			              
			             
			          
                
	}
	/**
	 * Any result from Congrajulations ends this screen with RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	setResult(RESULT_OK);
  		finish();
	}

	/**
	 * Dispatches taps by view id. Named buttons have their own cases, and every dynamically built
	 * answer row falls to default.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		
		switch (id) {
		case R.id.btn_next:
			
			// Next on the score screen: if rounds remain, team 1 starts the new round; after the
			// last round the flag is set so turn() moves on to Congrajulations.
			if(mNoOfTeams>mTotalNoOfTeams&& mNoOfRounds<=mTotalNoOfRounds){
				  mNoOfTeams=1;
			    }
		    else if(mNoOfTeams>mTotalNoOfTeams&& mNoOfRounds>mTotalNoOfRounds){
		    	final_round_shown=true;
				 
			    }
			// Clears the chosen question and both answer tables so the following turn() picks and
			// builds a new question.
			mPreference.setCurrentQuesID(0);
			mPreference.setDifficulty(0);
			mPreference.setCurrentQuesCategory(null);
			DbAdapter.getInstance(getApplicationContext()).delete("answer_list");
			DbAdapter.getInstance(getApplicationContext()).delete("answer_given");
			turn();
			break;
		case R.id.tv_start_the_game:
			// A fresh question starts from the full duration; only a resume keeps the earlier
			// spent time.
			mDurationOfEachRoundSpend=0;
			question();
			break;
		case R.id.btn_ques_submit:
			findViewById(R.id.rl_beforeques).setVisibility(View.GONE);
			
			
			// The flag stops any tick already under way, and cancel stops any later ones.
			timerflag=false;
			timer.cancel();
			timer.purge();
			if(wrapper != null){
				wrapper.stopAudio();
			}
			// Moving past the last team raises the round, and turn() then shows the score screen
			// because the team index is above the total.
			mNoOfTeams++;
			if(mNoOfTeams>mTotalNoOfTeams){
				mNoOfRounds++;
				  
			}
			mPreference.setCurrentQuesID(0);
			mPreference.setDifficulty(0);
			mPreference.setCurrentQuesCategory(null);
			DbAdapter.getInstance(getApplicationContext()).delete("answer_list");
			DbAdapter.getInstance(getApplicationContext()).delete("answer_given");
			turn();
			break;
		case R.id.iv_home_btn:
		case R.id.iv_home_ques:
			onbackandhomepresstask();
				break;	
		// Uses a joker for the current team while the used count is below the allowed count, then
		// clears the question so turn() picks another. Example with 2 allowed: 0 used becomes 1
		// and reads "2/2"; 1 becomes 2, which equals the limit, so the label reads off and 4 is
		// stored; the next tap fails the check and shows a toast.
		case R.id.tv_number_of_joker:
		if(mNoOfTeams==1){
			if(mPreference.getNumberOfJokerAUsed()<mPreference.getWildJokerPassAndPlay()){
				
				mPreference.setNumberOfJokerAUsed(mPreference.getNumberOfJokerAUsed()+1);
				if(mPreference.getNumberOfJokerAUsed()!=mPreference.getWildJokerPassAndPlay()){
				mTvJokerCard.setText((mPreference.getNumberOfJokerAUsed()+1)+"/"+mPreference.getWildJokerPassAndPlay());
				}
				else{
					mTvJokerCard.setText(getString(R.string.wild_joker_off));
					mPreference.setNumberOfJokerAUsed(4);
				}
				mPreference.setCurrentQuesCategory(null);
				mPreference.setDifficulty(0);
     			mPreference.setCurrentQuesID(0);
				turn();	
				
			}
			else{
				
				Toast.makeText(getApplicationContext(),getString( R.string.no_more_joker), Toast.LENGTH_SHORT).show();
			}
				
			
		}
		else if(mNoOfTeams==2){
			if(mPreference.getNumberOfJokerBUsed()<mPreference.getWildJokerPassAndPlay()){
				
				mPreference.setNumberOfJokerBUsed(mPreference.getNumberOfJokerBUsed()+1);
				if(mPreference.getNumberOfJokerBUsed()!=mPreference.getWildJokerPassAndPlay()){
				mTvJokerCard.setText((mPreference.getNumberOfJokerBUsed()+1)+"/"+mPreference.getWildJokerPassAndPlay());
				}
				else{
					mTvJokerCard.setText(getString(R.string.wild_joker_off));
					mPreference.setNumberOfJokerBUsed(4);
				}
				mPreference.setCurrentQuesCategory(null);
				mPreference.setDifficulty(0);
     			mPreference.setCurrentQuesID(0);
				turn();	
			}
			else{
				
				Toast.makeText(getApplicationContext(),getString( R.string.no_more_joker), Toast.LENGTH_SHORT).show();
			}
				
			
		}
		else if(mNoOfTeams==3){
			if(mPreference.getNumberOfJokerCUsed()<mPreference.getWildJokerPassAndPlay()){
				
				mPreference.setNumberOfJokerCUsed(mPreference.getNumberOfJokerCUsed()+1);
				if(mPreference.getNumberOfJokerCUsed()!=mPreference.getWildJokerPassAndPlay()){
					mTvJokerCard.setText((mPreference.getNumberOfJokerCUsed()+1)+"/"+mPreference.getWildJokerPassAndPlay());
					}
					else{
						mTvJokerCard.setText(getString(R.string.wild_joker_off));
						mPreference.setNumberOfJokerCUsed(4);
					}
				mPreference.setCurrentQuesCategory(null);
				mPreference.setDifficulty(0);
     			mPreference.setCurrentQuesID(0);
				turn();	
			}
			else{
				
				Toast.makeText(getApplicationContext(),getString( R.string.no_more_joker), Toast.LENGTH_SHORT).show();
			}
				
			
		}
		else if(mNoOfTeams==4){
			if(mPreference.getNumberOfJokerDUsed()<mPreference.getWildJokerPassAndPlay()){
				
				mPreference.setNumberOfJokerDUsed(mPreference.getNumberOfJokerDUsed()+1);
				if(mPreference.getNumberOfJokerDUsed()!=mPreference.getWildJokerPassAndPlay()){
					mTvJokerCard.setText((mPreference.getNumberOfJokerDUsed()+1)+"/"+mPreference.getWildJokerPassAndPlay());
					}
					else{
						mTvJokerCard.setText(getString(R.string.wild_joker_off));
						mPreference.setNumberOfJokerDUsed(4);
					}
				mPreference.setCurrentQuesCategory(null);
				mPreference.setDifficulty(0);
     			mPreference.setCurrentQuesID(0);
				turn();	
			}
			else{
				
				Toast.makeText(getApplicationContext(), getString(R.string.no_more_joker), Toast.LENGTH_SHORT).show();
			}
				
			
		}
				
			
		break;

		// Answer row tap. The tag is the answer index and the points cell is found at id + 10. A
		// selected answer is deselected, removed from answer_given, and its points taken off the
		// team's total and current score. An unselected one is marked, inserted, and its points
		// added.
		default:
			ReferenceWrapper wrapper=new ReferenceWrapper(getApplicationContext());
			if(mPreference.getSoundPassAndPlay()){
				wrapper.playaudio("click_asnwer.mp3");
				 
				
				  
			}
			TextView tv1 = (TextView) v;

	        int tag=(Integer) tv1.getTag();
	        boolean flag=false;
	        for(int i=0;i<listAnswerSelectByTag.size();i++){
	        	// The Integer from the list is unboxed for the comparison with the int tag, so
	        	// values are compared.
	        	if(listAnswerSelectByTag.get(i)==tag){
			
				flag=true;
				
				DbAdapter.getInstance(getApplicationContext()).delete("answer_given","ans_id = ?", new String[] {String.valueOf(tag)});

				listAnswerSelectByTag.remove(i);
				tv1.setBackgroundResource(R.drawable.answer_unselected_btn);
				TextView tvv =(TextView)findViewById(tv1.getId()+10);
				tvv .setBackgroundResource(R.drawable.untick_icon);
				if(mNoOfTeams==1){
					mPreference.setATotalScore(mPreference.getATotalScore()-Integer.parseInt(String.valueOf(tvv.getText())));
	    		    mPreference.setACurrentScore(mPreference.getACurrentScore()-Integer.parseInt(String.valueOf(tvv.getText())));
	    		  
				}
				else if(mNoOfTeams==2){
					mPreference.setBTotalScore(mPreference.getBTotalScore()-Integer.parseInt(String.valueOf(tvv.getText())));
					mPreference.setBCurrentScore(mPreference.getBCurrentScore()-Integer.parseInt(String.valueOf(tvv.getText())));
				}
				else if(mNoOfTeams==3){
					mPreference.setCTotalScore(mPreference.getCTotalScore()-Integer.parseInt(String.valueOf(tvv.getText())));
					mPreference.setCCurrentScore(mPreference.getCCurrentScore()-Integer.parseInt(String.valueOf(tvv.getText())));
				}
				else if(mNoOfTeams==4){
					mPreference.setDTotalScore(mPreference.getDTotalScore()-Integer.parseInt(String.valueOf(tvv.getText())));
					mPreference.setDCurrentScore(mPreference.getDCurrentScore()-Integer.parseInt(String.valueOf(tvv.getText())));
				}
				// Leaves the for loop after the first match; the switch ends at the break below.
				break;
	        		}
	        	}
		// No match means the answer was not selected yet, so this tap selects it.
		if(flag==false){
			
			
			listAnswerSelectByTag.add(tag);
			ContentValues value=new ContentValues();
    		value.put("ans_id", tag);
    		DbAdapter.getInstance(getApplicationContext()).insertQuery(value, "answer_given");
			tv1.setBackgroundResource(R.drawable.answer_selected_btn);
			TextView tvv =(TextView)findViewById(tv1.getId()+10);
			tvv .setBackgroundResource(R.drawable.answer_selected_btn);
		    if(mNoOfTeams==1){
	    		mPreference.setATotalScore(mPreference.getATotalScore()+Integer.parseInt(String.valueOf(tvv.getText())));
	    		mPreference.setACurrentScore(mPreference.getACurrentScore()+Integer.parseInt(String.valueOf(tvv.getText())));
	    		
		    }
	    	else if(mNoOfTeams==2){
			mPreference.setBTotalScore(mPreference.getBTotalScore()+Integer.parseInt(String.valueOf(tvv.getText())));
			mPreference.setBCurrentScore(mPreference.getBCurrentScore()+Integer.parseInt(String.valueOf(tvv.getText())));
	    	}
	    	else if(mNoOfTeams==3){
	    		mPreference.setCTotalScore(mPreference.getCTotalScore()+Integer.parseInt(String.valueOf(tvv.getText())));
	    		mPreference.setCCurrentScore(mPreference.getCCurrentScore()+Integer.parseInt(String.valueOf(tvv.getText())));
	    	}
	    	else if(mNoOfTeams==4){
	    		mPreference.setDTotalScore(mPreference.getDTotalScore()+Integer.parseInt(String.valueOf(tvv.getText())));
	    		mPreference.setDCurrentScore(mPreference.getDCurrentScore()+Integer.parseInt(String.valueOf(tvv.getText())));
	    	}
			
		}
			
	        

			
		  break;
		
		
		}
		
	}

	/**
	 * Stops sound and the countdown, then saves progress and the current screen name so onResume
	 * can rebuild the same turn or question with its time spent.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		if(wrapper != null){
			wrapper.stopAudio();
		}
		if(timer != null){
		timer.cancel();
		timer.purge();
		}
		mPreference.setCurrentDuration(mDurationOfEachRoundSpend);
	      mPreference.setCurrentRound(mNoOfRounds);
	      mPreference.setCurrentTeam(mNoOfTeams);
	      mPreference.setRoundACompletionTime(mTeamARoundCompletionTime);
	      mPreference.setRoundBCompletionTime(mTeamBRoundCompletionTime);
	      mPreference.setRoundCCompletionTime(mTeamCRoundCompletionTime);
	      mPreference.setRoundDCompletionTime(mTeamDRoundCompletionTime);
	      mPreference.setTypeOfFunction(mCurrentFunction);
	}
	
	/**
	 * Same saving as onPause, then the screen closes with RESULT_OK.
	 */
	public void onbackandhomepresstask(){
		if(wrapper != null){
			wrapper.stopAudio();
		}
		if(timer != null){
		timer.cancel();
		timer.purge();
		}
		mPreference.setCurrentDuration(mDurationOfEachRoundSpend);
	      mPreference.setCurrentRound(mNoOfRounds);
	      mPreference.setCurrentTeam(mNoOfTeams);
	      mPreference.setRoundACompletionTime(mTeamARoundCompletionTime);
	      mPreference.setRoundBCompletionTime(mTeamBRoundCompletionTime);
	      mPreference.setRoundCCompletionTime(mTeamCRoundCompletionTime);
	      mPreference.setRoundDCompletionTime(mTeamDRoundCompletionTime);
	      mPreference.setTypeOfFunction(mCurrentFunction);
			setResult(RESULT_OK);
  		finish();

	}

	/**
	 * Back uses the same save-and-close path as the home buttons.
	 */
	@Override
	public void onBackPressed() {
	
		onbackandhomepresstask();
	}

}
