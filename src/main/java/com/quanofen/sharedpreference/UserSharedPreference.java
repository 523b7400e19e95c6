/*
 * Keeps the game's settings and in-progress state across app restarts in one private Android
 * SharedPreferences store, with a typed getter and setter for each value. The values cover
 * language, up to four teams' names, images, colors, scores and joker counts, round and turn
 * progress, pass-and-play and device-pairing options, host and joiner profiles, and Twitter and
 * Facebook tokens. Every setter puts one value or a pair on a single shared editor and commits at
 * once, so a later getter sees it. Every getter returns a fixed default for a key that was never
 * written.
 */
package com.quanofen.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import twitter4j.auth.AccessToken;

public class UserSharedPreference {
	/**
	 * Name of the preferences file; changing this string opens a different, empty store, so every
	 * getter falls back to its default.
	 */
	private final String PREFERENCE_NAME = "usersharedpreference";

	/**
	 * These string values are the keys under which data is saved on the device. Field names can be
	 * changed freely, but changing a value orphans the saved entry. Each key must also keep one
	 * value type, because SharedPreferences throws ClassCastException when, for example, getInt
	 * reads a key that holds a String.
	 */
	private final String NO_OF_ROUNDS_PASS_AND_PLAY = "no_of_rounds_pass_and_play";
	private final String NO_OF_TEAMS_PASS_AND_PLAY = "no_of_teams_pass_and_play";
	private final String NO_OF_WILD_JOKER_PASS_AND_PLAY = "no_of_wild_joker_pass_and_play";
	private final String DURATION_OF_EACH_ROUND_PASS_AND_PLAY = "duration_of_each_round_pass_and_play";

	private final String TEAM_A_NAME = "team_a_name";
	private final String TEAM_A_IMAGE = "team_a_image";
	private final String TEAM_A_COLOR = "team_a_color";

	private final String TEAM_B_NAME = "team_b_name";
	private final String TEAM_B_IMAGE = "team_b_image";
	private final String TEAM_B_COLOR = "team_b_color";

	private final String TEAM_C_NAME = "team_c_name";
	private final String TEAM_C_IMAGE = "team_c_image";
	private final String TEAM_C_COLOR = "team_c_color";

	private final String TEAM_D_NAME = "team_d_name";
	private final String TEAM_D_IMAGE = "team_d_image";
	private final String TEAM_D_COLOR = "team_d_color";

	private final String TEAM_A_ROUND_COMPLETION_TIME = "round_a_completion_time";
	private final String TEAM_B_ROUND_COMPLETION_TIME = "round_b_completion_time";
	private final String TEAM_C_ROUND_COMPLETION_TIME = "round_c_completion_time";
	private final String TEAM_D_ROUND_COMPLETION_TIME = "round_d_completion_time";

	private final String CURRENT_ROUND = "current_round";
	private final String CURRENT_TEAM = "current_team";
	private final String CURRENT_DURATION = "current_duration";

	private final String TYPE_OF_FUNCTION_CALLED = "current_function";

	private final String TWITTER_TWEET_AUTH_KEY = "auth_key";
	private final String TWITTER_TWEET_AUTH_SECRET_KEY = "auth_secret_key";

	private final String FACEBOOK_ACCESS_TOKEN = "facebook_token";

	private final String TEAM_A_CURRENT_SCORE = "team_a_current_score";
	private final String TEAM_B_CURRENT_SCORE = "team_b_current_score";
	private final String TEAM_C_CURRENT_SCORE = "team_c_current_score";
	private final String TEAM_D_CURRENT_SCORE = "team_d_current_score";

	private final String TEAM_A_TOTAL_SCORE = "team_a_total_score";
	private final String TEAM_B_TOTAL_SCORE = "team_b_total_score";
	private final String TEAM_C_TOTAL_SCORE = "team_c_total_score";
	private final String TEAM_D_TOTAL_SCORE = "team_d_total_score";

	private final String TEAM_A_CURRENT_ROUND_TOTAL_SCORE = "team_a_current_round_total_score";
	private final String TEAM_B_CURRENT_ROUND_TOTAL_SCORE = "team_b_current_round_total_score";
	private final String TEAM_C_CURRENT_ROUND_TOTAL_SCORE = "team_c_current_round_total_score";
	private final String TEAM_D_CURRENT_ROUND_TOTAL_SCORE = "team_d_current_round_total_score";

	private final String SOUND_ON_OFF_PASS_AND_PLAY = "sound_on_off_pass_and_play";

	private final String LAST_CATEGORY_ENABLED = "last_category_enabled";
	private final String TEEN_FRIENDLY_PASS_AND_PLAY = "teen_friendly_pass_and_play";
	private final String CURRENT_QUES_CATEGORY = "current_ques_category";
	private final String CUREENT_QUES_ID = "current_ques_id";
	private final String DIFFICULTIES = "difficulty";

	private final String NUMBER_OF_JOKER_A_USED = "no_of_joker_a_used";
	private final String NUMBER_OF_JOKER_B_USED = "no_of_joker_b_used";
	private final String NUMBER_OF_JOKER_C_USED = "no_of_joker_c_used";
	private final String NUMBER_OF_JOKER_D_USED = "no_of_joker_d_used";
	private final String CATEGORY_DOWNLOADED = "category_downloaded";

	private final String HOST_NAME = "host_name";
	private final String HOST_COLOR = "host_color";
	private final String HOST_PIC = "host_pic";
	private final String HOST_ID = "host_id";
	private final String JOIN_NAME = "join_name";
	private final String JOIN_COLOR = "join_color";
	private final String JOIN_PIC = "join_pic";
	private final String JOIN_ID = "join_id";

	/**
	 * Device-pairing options use their own keys, so changing them never alters the pass-and-play
	 * values, even where the defaults are the same.
	 */
	private final String TEEN_FRIENDLY_DEVICEPAIRING = "teen_friendly_device_pairing";
	private final String NO_OF_ROUNDS_DEVICE_PAIRING = "no_of_rounds_device_pairing";
	private final String NO_OF_WILD_JOKER_DEVICE_PAIRING = "no_of_wild_joker_device_pairing";
	private final String DURATION_OF_EACH_DEVICE_PAIRING = "duration_of_each_round_device_pairing";
	private final String SOUND_ON_OFF_DEVICE_PAIRING = "sound_on_off_device_pairing";
	private final String JOKER_CARD_USED_DEVICE_PAIRING = "joker_card_used_device_pairing";

    private final String USER_LANGUAGE = "user_language";

	/**
	 * Shared by every getter; reads come from the store's in-memory copy and see any value
	 * committed through edit.
	 */
	private SharedPreferences preference;
	/**
	 * One editor is created up front and reused by every setter instead of calling
	 * preference.edit() each time.
	 */
	private SharedPreferences.Editor edit;

	/**
	 * Opens the store in MODE_PRIVATE, so only this app can read it.
	 */
	public UserSharedPreference(Context ctx) {
		preference = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Each commit writes whatever has been put on this editor since the previous commit.
		// Because every setter commits right after its own puts, a write is never left pending for
		// the next setter.
		edit = preference.edit();
	}

    public void setUserLanguage(String lang) {
        edit.putString(USER_LANGUAGE, lang);
        // commit writes to storage synchronously on the calling thread before returning.
        edit.commit();
    }

    public String getUserLanguage() {
        // Falls back to "eng" until a language has been saved.
        return preference.getString(USER_LANGUAGE, "eng");
    }

	/**
	 * Team names, images, host and join fields are plain strings. Putting null on a
	 * SharedPreferences editor removes the key, so the getter returns its null default again.
	 */
	public void setTeamAName(String name) {
		edit.putString(TEAM_A_NAME, name);
		edit.commit();
	}

	public String getTeamAName() {
		// Returns null until a name has been saved, so callers must handle an unset team.
		return preference.getString(TEAM_A_NAME, null);
	}

	public void setTeamBName(String name) {
		edit.putString(TEAM_B_NAME, name);
		edit.commit();
	}

	public String getTeamBName() {
		return preference.getString(TEAM_B_NAME, null);
	}

	public void setTeamCName(String name) {
		edit.putString(TEAM_C_NAME, name);
		edit.commit();
	}

	public String getTeamCName() {
		return preference.getString(TEAM_C_NAME, null);
	}

	public void setTeamDName(String name) {
		edit.putString(TEAM_D_NAME, name);
		edit.commit();
	}

	public String getTeamDName() {
		return preference.getString(TEAM_D_NAME, null);
	}

	/**
	 * Images are stored as opaque strings; nothing here checks their form.
	 */
	public void setTeamDImage(String image) {
		edit.putString(TEAM_D_IMAGE, image);
		edit.commit();
	}

	public String getTeamDImage() {
		return preference.getString(TEAM_D_IMAGE, null);
	}

	public void setTeamAImage(String image) {
		edit.putString(TEAM_A_IMAGE, image);
		edit.commit();
	}

	public String getTeamAImage() {
		return preference.getString(TEAM_A_IMAGE, null);
	}

	public void setTeamBImage(String image) {
		edit.putString(TEAM_B_IMAGE, image);
		edit.commit();
	}

	public String getTeamBImage() {
		return preference.getString(TEAM_B_IMAGE, null);
	}

	public void setTeamCImage(String image) {
		edit.putString(TEAM_C_IMAGE, image);
		edit.commit();
	}

	public String getTeamCImage() {
		return preference.getString(TEAM_C_IMAGE, null);
	}

	/**
	 * Team colors are stored as packed ARGB ints, unlike the string-valued host and join colors.
	 */
	public void setTeamAColor(int color) {
		edit.putInt(TEAM_A_COLOR, color);
		edit.commit();
	}

	public int getTeamAColor() {
		// The default, parseColor("#FF0000"), is 0xFFFF0000 (int -65536), the same value as
		// Color.RED. An unset team color therefore reads the same as one saved as red, and all
		// four teams share this default.
		return preference.getInt(TEAM_A_COLOR, Color.parseColor("#FF0000"));
	}

	public void setTeamBColor(int color) {
		edit.putInt(TEAM_B_COLOR, color);
		edit.commit();
	}

	public int getTeamBColor() {
		return preference.getInt(TEAM_B_COLOR, Color.parseColor("#FF0000"));
	}

	public void setTeamCColor(int color) {
		edit.putInt(TEAM_C_COLOR, color);
		edit.commit();
	}

	public int getTeamCColor() {
		return preference.getInt(TEAM_C_COLOR, Color.parseColor("#FF0000"));
	}

	public void setTeamDColor(int color) {
		edit.putInt(TEAM_D_COLOR, color);
		edit.commit();
	}

	public int getTeamDColor() {
		return preference.getInt(TEAM_D_COLOR, Color.parseColor("#FF0000"));
	}

	public void setNoOfTeamsPassAndPlay(int number) {
		edit.putInt(NO_OF_TEAMS_PASS_AND_PLAY, number);
		edit.commit();
	}

	public int getNoOfTeamsPassAndPlay() {
		// Defaults to two teams even though keys exist for four.
		return preference.getInt(NO_OF_TEAMS_PASS_AND_PLAY, 2);
	}

	public void setNoOfRoundsPassAndPlay(int number) {
		edit.putInt(NO_OF_ROUNDS_PASS_AND_PLAY, number);
		edit.commit();
	}

	public int getNoOfRoundsPassAndPlay() {
		// Defaults to 4 rounds; the device-pairing setting has the same default under a separate
		// key.
		return preference.getInt(NO_OF_ROUNDS_PASS_AND_PLAY, 4);
	}

	public void setDurationOfEachRoundPassAndPlay(int number) {
		edit.putInt(DURATION_OF_EACH_ROUND_PASS_AND_PLAY, number);
		edit.commit();
	}

	public int getDurationOfEachRoundsPassAndPlay() {
		// Defaults to 30, in whatever unit the caller stores; nothing here converts it.
		return preference.getInt(DURATION_OF_EACH_ROUND_PASS_AND_PLAY, 30);
	}

	/**
	 * Completion times are plain ints per team and default to 0 when a team has not finished a
	 * round.
	 */
	public void setRoundACompletionTime(int time) {
		edit.putInt(TEAM_A_ROUND_COMPLETION_TIME, time);
		edit.commit();
	}

	public int getRoundACompletionTime() {
		return preference.getInt(TEAM_A_ROUND_COMPLETION_TIME, 0);
	}

	public void setRoundBCompletionTime(int time) {
		edit.putInt(TEAM_B_ROUND_COMPLETION_TIME, time);
		edit.commit();
	}

	public int getRoundBCompletionTime() {
		return preference.getInt(TEAM_B_ROUND_COMPLETION_TIME, 0);
	}

	public void setRoundCCompletionTime(int time) {
		edit.putInt(TEAM_C_ROUND_COMPLETION_TIME, time);
		edit.commit();
	}

	public int getRoundCCompletionTime() {
		return preference.getInt(TEAM_C_ROUND_COMPLETION_TIME, 0);
	}

	public void setRoundDCompletionTime(int time) {
		edit.putInt(TEAM_D_ROUND_COMPLETION_TIME, time);
		edit.commit();
	}

	public int getRoundDCompletionTime() {
		return preference.getInt(TEAM_D_ROUND_COMPLETION_TIME, 0);
	}

	public void setCurrentRound(int round) {
		edit.putInt(CURRENT_ROUND, round);
		edit.commit();
	}

	public int getCurrentRound() {
		// Counting starts at 1: a fresh store reports round 1, not 0.
		return preference.getInt(CURRENT_ROUND, 1);
	}

	public void setCurrentTeam(int team) {
		edit.putInt(CURRENT_TEAM, team);
		edit.commit();
	}

	public int getCurrentTeam() {
		// Also defaults to 1, so a fresh store starts at the first team number rather than 0.
		return preference.getInt(CURRENT_TEAM, 1);
	}

	public void setCurrentDuration(int duration) {
		edit.putInt(CURRENT_DURATION, duration);
		edit.commit();
	}

	public int getCurrentDuration() {
		// Defaults to 0, unlike the configured per-round duration, which defaults to 30.
		return preference.getInt(CURRENT_DURATION, 0);
	}

	public void setTypeOfFunction(String type) {
		edit.putString(TYPE_OF_FUNCTION_CALLED, type);
		edit.commit();
	}

	public String getTypeOfFunction() {
		// Holds a caller-chosen marker string; null until set.
		return preference.getString(TYPE_OF_FUNCTION_CALLED, null);
	}

	/**
	 * Writes token and token secret with one commit so both are stored together. A null argument
	 * throws NullPointerException at getToken() before anything is put.
	 */
	public void setTwitterAccessToken(AccessToken accessToken) {
		edit.putString(TWITTER_TWEET_AUTH_KEY, accessToken.getToken());
		edit.putString(TWITTER_TWEET_AUTH_SECRET_KEY, accessToken.getTokenSecret());
		edit.commit();
	}

	/**
	 * Putting null removes both keys, so a following getTwitterAccessToken returns null.
	 */
	public void clearTwitterAccessToken() {
		edit.putString(TWITTER_TWEET_AUTH_KEY, null);
		edit.putString(TWITTER_TWEET_AUTH_SECRET_KEY, null);
		edit.commit();
	}

	public AccessToken getTwitterAccessToken() {
		String token = preference.getString(TWITTER_TWEET_AUTH_KEY, null);
		String tokenSecret = preference.getString(TWITTER_TWEET_AUTH_SECRET_KEY, null);
		// Both parts are needed to rebuild the token; if only one is present, the method returns
		// null as if nothing were saved.
		if (token != null && tokenSecret != null) {
			return new AccessToken(token, tokenSecret);
		} else {
			return null;
		}
	}

	/**
	 * Stored as a raw string; passing null removes it and getFbAccessToken returns null.
	 */
	public void setFbAccessToken(String token) {
		edit.putString(FACEBOOK_ACCESS_TOKEN, token);
		edit.commit();
	}

	public String getFbAccessToken() {
		return preference.getString(FACEBOOK_ACCESS_TOKEN, null);
	}

	public void setWildJokerPassAndPlay(int count) {
		edit.putInt(NO_OF_WILD_JOKER_PASS_AND_PLAY, count);
		edit.commit();
	}

	public int getWildJokerPassAndPlay() {
		// Defaults to 0 wild jokers.
		return preference.getInt(NO_OF_WILD_JOKER_PASS_AND_PLAY, 0);
	}

	/**
	 * Each team has three separate score keys: current, total and current-round total. This class
	 * never derives one from another, so callers must keep them consistent. For example, saving a
	 * new current score leaves the total unchanged.
	 */
	public void setACurrentScore(int score) {
		edit.putInt(TEAM_A_CURRENT_SCORE, score);
		edit.commit();
	}

	public int getACurrentScore() {
		return preference.getInt(TEAM_A_CURRENT_SCORE, 0);
	}

	public void setBCurrentScore(int score) {
		edit.putInt(TEAM_B_CURRENT_SCORE, score);
		edit.commit();
	}

	public int getBCurrentScore() {

		return preference.getInt(TEAM_B_CURRENT_SCORE, 0);
	}

	public void setCCurrentScore(int score) {
		edit.putInt(TEAM_C_CURRENT_SCORE, score);
		edit.commit();
	}

	public int getCCurrentScore() {
		return preference.getInt(TEAM_C_CURRENT_SCORE, 0);
	}

	public void setDCurrentScore(int score) {
		edit.putInt(TEAM_D_CURRENT_SCORE, score);
		edit.commit();
	}

	public int getDCurrentScore() {
		return preference.getInt(TEAM_D_CURRENT_SCORE, 0);
	}

	/**
	 * Total scores default to 0 and are overwritten, not added to; any accumulation happens in the
	 * caller.
	 */
	public void setATotalScore(int score) {
		edit.putInt(TEAM_A_TOTAL_SCORE, score);
		edit.commit();
	}

	public int getATotalScore() {
		return preference.getInt(TEAM_A_TOTAL_SCORE, 0);
	}

	public void setBTotalScore(int score) {
		edit.putInt(TEAM_B_TOTAL_SCORE, score);
		edit.commit();
	}

	public int getBTotalScore() {
		return preference.getInt(TEAM_B_TOTAL_SCORE, 0);
	}

	public void setCTotalScore(int score) {
		edit.putInt(TEAM_C_TOTAL_SCORE, score);
		edit.commit();
	}

	public int getCTotalScore() {
		return preference.getInt(TEAM_C_TOTAL_SCORE, 0);
	}

	public void setDTotalScore(int score) {
		edit.putInt(TEAM_D_TOTAL_SCORE, score);
		edit.commit();
	}

	public int getDTotalScore() {
		return preference.getInt(TEAM_D_TOTAL_SCORE, 0);
	}

	/**
	 * Boolean flags in this class default to false when never written.
	 */
	public void setLastCategoryEnabled(boolean enabled) {
		edit.putBoolean(LAST_CATEGORY_ENABLED, enabled);
		edit.commit();
	}

	public boolean getLastCategoryEnabled() {
		return preference.getBoolean(LAST_CATEGORY_ENABLED, false);
	}

	public void setTeenFriendlyPassAndPlay(boolean teenFriendly) {
		edit.putBoolean(TEEN_FRIENDLY_PASS_AND_PLAY, teenFriendly);
		edit.commit();
	}

	public boolean getTeenFriendlyPassAndPlay() {
		return preference.getBoolean(TEEN_FRIENDLY_PASS_AND_PLAY, false);
	}

	/**
	 * Question id defaults to 0 and category to null, so an unset pair reads as id 0 with no
	 * category.
	 */
	public void setCurrentQuesID(int id) {
		edit.putInt(CUREENT_QUES_ID, id);
		edit.commit();
	}

	public int getCurrentQuesID() {
		return preference.getInt(CUREENT_QUES_ID, 0);
	}

	public void setCurrentQuesCategory(String category) {
		edit.putString(CURRENT_QUES_CATEGORY, category);
		edit.commit();
	}

	public String getCurrentQuesCategory() {
		return preference.getString(CURRENT_QUES_CATEGORY, null);
	}

	/**
	 * Difficulty is an int level defaulting to 0; its meaning is defined by the callers.
	 */
	public void setDifficulty(int difficulty) {
		edit.putInt(DIFFICULTIES, difficulty);
		edit.commit();
	}

	public int getDifficulty() {
		return preference.getInt(DIFFICULTIES, 0);
	}

	/**
	 * Current-round totals default to 0 per team and are independent of the overall totals above.
	 */
	public void setACurrentRoundTotalScore(int score) {
		edit.putInt(TEAM_A_CURRENT_ROUND_TOTAL_SCORE, score);
		edit.commit();
	}

	public int getACurrentRoundTotalScore() {
		return preference.getInt(TEAM_A_CURRENT_ROUND_TOTAL_SCORE, 0);
	}

	public void setBCurrentRoundTotalScore(int score) {
		edit.putInt(TEAM_B_CURRENT_ROUND_TOTAL_SCORE, score);
		edit.commit();
	}

	public int getBCurrentRoundTotalScore() {
		return preference.getInt(TEAM_B_CURRENT_ROUND_TOTAL_SCORE, 0);
	}

	public void setCCurrentRoundTotalScore(int score) {
		edit.putInt(TEAM_C_CURRENT_ROUND_TOTAL_SCORE, score);
		edit.commit();
	}

	public int getCCurrentRoundTotalScore() {
		return preference.getInt(TEAM_C_CURRENT_ROUND_TOTAL_SCORE, 0);
	}

	public void setDCurrentRoundTotalScore(int score) {
		edit.putInt(TEAM_D_CURRENT_ROUND_TOTAL_SCORE, score);
		edit.commit();
	}

	public int getDCurrentRoundTotalScore() {
		return preference.getInt(TEAM_D_CURRENT_ROUND_TOTAL_SCORE, 0);
	}

	/**
	 * Jokers used are counted per team, each defaulting to 0.
	 */
	public void setNumberOfJokerAUsed(int joker) {
		edit.putInt(NUMBER_OF_JOKER_A_USED, joker);
		edit.commit();
	}

	public int getNumberOfJokerAUsed() {
		return preference.getInt(NUMBER_OF_JOKER_A_USED, 0);
	}

	/**
	 * Defaults to false until a download is recorded.
	 */
	public void setDownloadedCategory(boolean downloaded) {
		edit.putBoolean(CATEGORY_DOWNLOADED, downloaded);
		edit.commit();
	}

	public boolean getDownloadedCategory() {
		return preference.getBoolean(CATEGORY_DOWNLOADED, false);
	}

	public void setNumberOfJokerBUsed(int joker) {
		edit.putInt(NUMBER_OF_JOKER_B_USED, joker);
		edit.commit();
	}

	public int getNumberOfJokerBUsed() {
		return preference.getInt(NUMBER_OF_JOKER_B_USED, 0);
	}

	public void setNumberOfJokerCUsed(int joker) {
		edit.putInt(NUMBER_OF_JOKER_C_USED, joker);
		edit.commit();
	}

	public int getNumberOfJokerCUsed() {
		return preference.getInt(NUMBER_OF_JOKER_C_USED, 0);
	}

	public void setNumberOfJokerDUsed(int joker) {
		edit.putInt(NUMBER_OF_JOKER_D_USED, joker);
		edit.commit();
	}

	public int getNumberOfJokerDUsed() {
		return preference.getInt(NUMBER_OF_JOKER_D_USED, 0);
	}

	/**
	 * Host and join fields hold one profile each for the two paired devices; every one defaults to
	 * null except the colors.
	 */
	public void setHostName(String host) {
		edit.putString(HOST_NAME, host);
		edit.commit();
	}

	public String getHostName() {
		return preference.getString(HOST_NAME, null);
	}

	public void setHostPic(String pic) {
		edit.putString(HOST_PIC, pic);
		edit.commit();
	}

	public String getHostpic() {
		return preference.getString(HOST_PIC, null);
	}

	public void setHostColor(String color) {
		edit.putString(HOST_COLOR, color);
		edit.commit();
	}

	public String getHostColor() {
		// Unlike the team colors, host and join colors are stored as strings: the "#RRGGBB" that
		// the server sends, which callers read with Color.parseColor. The default is the decimal
		// text of Color.RED, "-65536".
		return preference.getString(HOST_COLOR, String.valueOf(Color.RED));
	}

	public void setHostID(String id) {
		edit.putString(HOST_ID, id);
		edit.commit();
	}

	/**
	 * Host and join ids are kept as strings and default to null.
	 */
	public String getHostID() {
		return preference.getString(HOST_ID, null);
	}

	public void setJoinName(String join) {
		edit.putString(JOIN_NAME, join);
		edit.commit();
	}

	public String getJoinName() {
		return preference.getString(JOIN_NAME, null);
	}

	public void setJoinPic(String pic) {
		edit.putString(JOIN_PIC, pic);
		edit.commit();
	}

	public String getJoinpic() {
		return preference.getString(JOIN_PIC, null);
	}

	public void setJoinColor(String color) {
		edit.putString(JOIN_COLOR, color);
		edit.commit();
	}

	public String getJoinColor() {
		// Same default as getHostColor: the decimal text of Color.RED.
		return preference.getString(JOIN_COLOR, String.valueOf(Color.RED));
	}

	public void setJoinID(String id) {
		edit.putString(JOIN_ID, id);
		edit.commit();
	}

	public String getJoinID() {
		return preference.getString(JOIN_ID, null);
	}

	/**
	 * Teen-friendly flag for device pairing, separate from the pass-and-play flag and also false
	 * by default.
	 */
	public void setTeenFriendlyDevicePairing(boolean teenFriendly) {
		edit.putBoolean(TEEN_FRIENDLY_DEVICEPAIRING, teenFriendly);
		edit.commit();
	}

	public boolean getTeenFriendlyDevicePairing() {
		return preference.getBoolean(TEEN_FRIENDLY_DEVICEPAIRING, false);
	}

	public void setNoOfRoundsDevicePairing(int number) {
		edit.putInt(NO_OF_ROUNDS_DEVICE_PAIRING, number);
		edit.commit();
	}

	public int getNoOfRoundsDevicePairing() {
		// Same default of 4 rounds as pass-and-play, stored under its own key.
		return preference.getInt(NO_OF_ROUNDS_DEVICE_PAIRING, 4);
	}


	public void setDurationOfEachRoundDevicePairing(int number) {
		edit.putInt(DURATION_OF_EACH_DEVICE_PAIRING, number);
		edit.commit();
	}

	public int getDurationOfEachRoundsDevicePairing() {
		// Same default of 30 as pass-and-play, stored under its own key.
		return preference.getInt(DURATION_OF_EACH_DEVICE_PAIRING, 30);
	}


	public void setWildJokerDevicePairing(int count) {
		edit.putInt(NO_OF_WILD_JOKER_DEVICE_PAIRING, count);
		edit.commit();
	}

	public int getWildJokerDevicePairing() {
		// Defaults to 0 wild jokers for device pairing.
		return preference.getInt(NO_OF_WILD_JOKER_DEVICE_PAIRING, 0);
	}


	/**
	 * Sound defaults to off in both modes.
	 */
	public void setSoundDevicrPairing(boolean sound) {
		edit.putBoolean(SOUND_ON_OFF_DEVICE_PAIRING, sound);
		edit.commit();
	}

	public boolean getSoundDevicrPairing() {
		return preference.getBoolean(SOUND_ON_OFF_DEVICE_PAIRING, false);
	}



	/**
	 * Device pairing keeps a single used-joker count under one key, unlike pass-and-play, which
	 * has one counter per team.
	 */
	public void setWildJokerUsedDevicePairing(int count) {
		edit.putInt(JOKER_CARD_USED_DEVICE_PAIRING, count);
		edit.commit();
	}

	public int getWildJokerUsedDevicePairing() {
		return preference.getInt(JOKER_CARD_USED_DEVICE_PAIRING, 0);
	}


	/**
	 * Pass-and-play sound flag, kept apart from the device-pairing flag.
	 */
	public void setSoundPassAndPlay(boolean sound) {
		edit.putBoolean(SOUND_ON_OFF_PASS_AND_PLAY, sound);
		edit.commit();
	}

	public boolean getSoundPassAndPlay() {
		return preference.getBoolean(SOUND_ON_OFF_PASS_AND_PLAY, false);
	}
}
