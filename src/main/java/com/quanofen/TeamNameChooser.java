/*
 * Collects the name, picture and colour of each pass-and-play team, then starts a fresh game. The
 * team count stored in preferences decides how many of the four blocks are shown and wired up.
 * Picture and colour choices go into the per-team arrays imagePaths and colors, which startGame
 * later copies into preferences as teams A to D. The game and the picture picker both report back
 * through onActivityResult, which tells them apart by request code.
 */
package com.quanofen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanofen.database.DbAdapter;
import com.quanofen.devicepairing.HostInfo;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.util.UtilFunction;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Name, picture and colour of each pass-and-play team, then a new game. Team i (0 to 3) stands in
 * block i of the layout; blocks past the chosen number of teams are hidden.
 */
public class TeamNameChooser extends Activity implements View.OnClickListener {

	/**
	 * Picture requests use REQUEST_CODE_IMAGEPIC plus the team index, so the team can be recovered
	 * by subtraction: team 2 asks with 104, and 104 - 102 = 2. The game's code 1 is below that
	 * range.
	 */
	private final int REQUEST_CODE_GAME = 1, REQUEST_CODE_IMAGEPIC = 102;
	/**
	 * These four arrays run in parallel: index i in each names a view of team i's block.
	 */
	private final int[] blockIds = { R.id.ll_team1, R.id.ll_team2, R.id.ll_team3, R.id.ll_team4 };
	private final int[] nameIds = { R.id.et_team1_name, R.id.et_team2_name, R.id.et_team3_name, R.id.et_team4_name };
	private final int[] imageIds = { R.id.iv_team1_image, R.id.iv_team2_image, R.id.iv_team3_image, R.id.iv_team4_image };
	private final int[] colorIds = { R.id.iv_team1_color, R.id.iv_team2_color, R.id.iv_team3_color, R.id.iv_team4_color };
	/**
	 * A team's entry stays null until a picture comes back for it.
	 */
	private String[] imagePaths = new String[4];
	private int[] colors = new int[4];
	private int noOfTeams;
	private UserSharedPreference mPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teamnamechooser);
		mPreference = new UserSharedPreference(getApplicationContext());
		// Blocks at an index equal to or above this count are hidden and get no listeners.
		noOfTeams = mPreference.getNoOfTeamsPassAndPlay();

		for (int i = 0; i < blockIds.length; i++) {
			if (i >= noOfTeams) {
				findViewById(blockIds[i]).setVisibility(View.GONE);
				continue;
			}
			// Every shown team starts out red until its colour is picked.
			colors[i] = Color.parseColor("#FF0000");
			showImage(i);
			findViewById(colorIds[i]).setBackgroundColor(colors[i]);
			findViewById(imageIds[i]).setOnClickListener(this);
			findViewById(colorIds[i]).setOnClickListener(this);
			UtilFunction.TypeFaceEditText((EditText) findViewById(nameIds[i]), getAssets(), getApplicationContext());
		}
		UtilFunction.TypeFace((TextView) findViewById(R.id.tv_start_the_game), getAssets(), getApplicationContext());
		findViewById(R.id.tv_start_the_game).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_start_the_game) {
			startGame();
			return;
		}
		// A view is matched against each shown team's image and colour ids to find which team was
		// tapped.
		for (int i = 0; i < noOfTeams; i++) {
			if (v.getId() == imageIds[i]) {
				HostInfo.getImagePickerDialog(this, REQUEST_CODE_IMAGEPIC + i);
			} else if (v.getId() == colorIds[i]) {
				showColorDialog(i);
			}
		}
	}

	public void showColorDialog(final int team) {
		// The picker opens at the team's current colour. onOk updates both the array and the
		// swatch, so startGame stores what was picked, while cancelling keeps the old colour.
		new AmbilWarnaDialog(this, colors[team], new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				colors[team] = color;
				findViewById(colorIds[team]).setBackgroundColor(color);
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}
		}).show();
	}

	// Shows the team's picture cropped round, or the launcher icon while it has none
	private void showImage(int team) {
		((ImageView) findViewById(imageIds[team])).setImageBitmap(UtilFunction.getCroppedBitmap(
				imagePaths[team] == null ? null : BitmapFactory.decodeFile(imagePaths[team]), convertToPixel(80), convertToPixel(2), this));
	}

	private String name(int team) {
		return String.valueOf(((EditText) findViewById(nameIds[team])).getText());
	}

	/**
	 * Every shown team needs a name. The teams are stored, everything one game keeps goes back to
	 * its start, and the game opens.
	 */
	public void startGame() {
		for (int i = 0; i < noOfTeams; i++) {
			// Only a fully empty name is rejected; a name made only of spaces passes.
			if (name(i).equalsIgnoreCase("")) {
				Toast.makeText(getApplicationContext(), getString(R.string.name_can_not_be_blank), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Teams A and B are always written. C and D are written only when that many teams play,
		// and otherwise their stored values are left as they are.
		mPreference.setTeamAName(name(0));
		mPreference.setTeamAColor(colors[0]);
		mPreference.setTeamAImage(imagePaths[0]);
		mPreference.setTeamBName(name(1));
		mPreference.setTeamBColor(colors[1]);
		mPreference.setTeamBImage(imagePaths[1]);
		if (noOfTeams > 2) {
			mPreference.setTeamCName(name(2));
			mPreference.setTeamCColor(colors[2]);
			mPreference.setTeamCImage(imagePaths[2]);
		}
		if (noOfTeams > 3) {
			mPreference.setTeamDName(name(3));
			mPreference.setTeamDColor(colors[3]);
			mPreference.setTeamDImage(imagePaths[3]);
		}

		// Round and team restart at 1, and every score, time and joker count drops to 0. Clearing
		// the type of function hides Continue on NewGameScreen, whose onResume shows it only while
		// that value is non-null.
		mPreference.setCurrentRound(1);
		mPreference.setCurrentTeam(1);
		mPreference.setCurrentDuration(0);
		mPreference.setRoundACompletionTime(0);
		mPreference.setRoundBCompletionTime(0);
		mPreference.setRoundCCompletionTime(0);
		mPreference.setRoundDCompletionTime(0);
		mPreference.setTypeOfFunction(null);
		mPreference.setCurrentQuesID(0);
		mPreference.setCurrentQuesCategory(null);
		mPreference.setDifficulty(0);
		mPreference.setACurrentScore(0);
		mPreference.setBCurrentScore(0);
		mPreference.setCCurrentScore(0);
		mPreference.setDCurrentScore(0);
		mPreference.setACurrentRoundTotalScore(0);
		mPreference.setBCurrentRoundTotalScore(0);
		mPreference.setCCurrentRoundTotalScore(0);
		mPreference.setDCurrentRoundTotalScore(0);
		mPreference.setATotalScore(0);
		mPreference.setBTotalScore(0);
		mPreference.setCTotalScore(0);
		mPreference.setDTotalScore(0);
		mPreference.setNumberOfJokerAUsed(0);
		mPreference.setNumberOfJokerBUsed(0);
		mPreference.setNumberOfJokerCUsed(0);
		mPreference.setNumberOfJokerDUsed(0);
		// The answer tables are emptied so the new game starts with none of the previous game's
		// answers.
		DbAdapter dbAdapter = DbAdapter.getInstance(getApplicationContext());
		dbAdapter.delete(DbAdapter.TABLE_ANS_LIST);
		dbAdapter.delete(DbAdapter.TABLE_ANS_GIVEN);

		// Starting the game for a result lets its RESULT_OK close this screen as well.
		startActivityForResult(new Intent(this, GameScreen.class), REQUEST_CODE_GAME);
		overridePendingTransition(R.anim.scaleincoming, R.anim.push_left_out);
	}

	/**
	 * A picture comes back from TakeImage with its path in "filePath"; the game's RESULT_OK closes
	 * this screen with RESULT_OK, so the settings screen closes too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picture or game leaves the screen and its choices unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CODE_GAME) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode >= REQUEST_CODE_IMAGEPIC && requestCode < REQUEST_CODE_IMAGEPIC + noOfTeams) {
			imagePaths[requestCode - REQUEST_CODE_IMAGEPIC] = data.getStringExtra("filePath");
			showImage(requestCode - REQUEST_CODE_IMAGEPIC);
		}
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel, so 2 dp at density 1.33 gives
	 * 2.66 + 0.5 = 3.16, which becomes 3.
	 */
	public final int convertToPixel(int inputDP) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (inputDP * scale + 0.5f);
	}

}
