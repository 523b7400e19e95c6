package com.quanofen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.quanofen.bean.RequestBean;
import com.quanofen.devicepairing.TypesOfGamePairing;
import com.quanofen.facebook.FacebookService;
import com.quanofen.interfaces.MyInterface;
import com.quanofen.network.NetworkCall;
import com.quanofen.sharedpreference.UserSharedPreference;
import com.quanofen.util.MyConstants;
import com.quanofen.util.UtilFunction;

/**
 * The main menu: pass and play, device pairing, high scores, the question download, sharing the
 * game, and continuing a pass-and-play game that was left mid-way.
 */
public class NewGameScreen extends Activity implements View.OnClickListener, MyInterface {

	private UserSharedPreference mPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newgamescreen);
		mPreference = new UserSharedPreference(getApplicationContext());

		// Every id here is cast to TextView for the typeface, so each must be a TextView in the
		// layout.
		int[] buttons = { R.id.tv_continue, R.id.tv_pass_and_play, R.id.tv_device_pairing,
				R.id.tv_high_score, R.id.tv_check_new_questions };
		for (int id : buttons) {
			UtilFunction.TypeFace((TextView) findViewById(id), getAssets(), getApplicationContext());
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.iv_facebook).setOnClickListener(this);
		findViewById(R.id.iv_googleplus).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GameScreen saves the screen it was on when it is left, and Congrajulations clears it when
		// the game is over.
		findViewById(R.id.tv_continue).setVisibility(
				mPreference.getTypeOfFunction() != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_continue:
			startActivity(new Intent(this, GameScreen.class));
			break;
		case R.id.tv_pass_and_play:
			startActivity(new Intent(this, SettingScreen.class));
			break;
		case R.id.tv_device_pairing:
			startActivity(new Intent(this, TypesOfGamePairing.class));
			break;
		case R.id.tv_high_score:
			startActivity(new Intent(this, HighScore.class));
			break;
		case R.id.tv_check_new_questions:
			// The answer arrives in response once the question file is saved.
			RequestBean request = new RequestBean();
			request.setActivity(this);
			request.setLoader(false);
			request.setMethodName("category");
			new NetworkCall(request).execute("");
			break;
		case R.id.iv_facebook:
			// Sharing goes out at once only with an open session; otherwise the login runs first
			// and faceBookLoginCompletion shares after it.
			if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
				UtilFunction.ShareOnFacebook(this);
			} else {
				// Set before the login starts, so onActivityResult forwards the login's results to
				// the session.
				MyConstants.fbLogin = true;
				FacebookService.getInstance(this).facebookLogin(this, this);
			}
			break;
		case R.id.iv_googleplus:
			UtilFunction.shareOnGooglePlus(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Answer of the "category" request: true when the question file was downloaded and saved.
	 */
	public void response(Boolean updated) {
		Toast.makeText(getApplicationContext(),
				getString(updated ? R.string.questions_updated : R.string.questions_not_updated),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void faceBookLoginCompletion() {
		UtilFunction.ShareOnFacebook(this);
	}

	/**
	 * Nothing to do here, since this screen starts no Twitter sign-in.
	 */
	@Override
	public void twitterLoginCompletion() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook login started here gets its results, as on the other sharing screens.
		if (MyConstants.fbLogin)
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

}
