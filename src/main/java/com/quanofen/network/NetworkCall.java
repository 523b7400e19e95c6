/*
 * Runs one backend request off the UI thread and hands the parsed result to the calling screen.
 * The RequestBean supplies both the method name and the Activity. doInBackground picks a helper by
 * that name; when UtilFunction reports a connection, the helper posts the request's JSON through
 * NetworkConnection.networkHit and parses the reply with Parser. onPostExecute then matches the
 * same name again, casts the result and calls the screen's method. The Activity also serves as the
 * Context for connectivity checks, the no_internet message and the saved category file. Each name
 * must return the type that onPostExecute casts it to.
 */
package com.quanofen.network;

import android.R;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quanofen.Congrajulations;
import com.quanofen.NewGameScreen;
import com.quanofen.bean.AnswerBean;
import com.quanofen.bean.PrizeBean;
import com.quanofen.bean.QuesAnsBean;
import com.quanofen.bean.RequestBean;
import com.quanofen.bean.ScoreBean;
import com.quanofen.devicepairing.Congrats;
import com.quanofen.devicepairing.HostGameScreen;
import com.quanofen.devicepairing.HostInfo;
import com.quanofen.devicepairing.JoinGameScreen;
import com.quanofen.util.UtilFunction;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Object result type lets each method name return its own type: String, Boolean, QuesAnsBean,
 * AnswerBean, ScoreBean or PrizeBean.
 */
public class NetworkCall extends AsyncTask<String, R.integer, Object> implements
		NetworkException {

	private Activity activity;
	private RequestBean request;

	/**
	 * Each endpoint below is this base plus one path segment; for example SHOW_SCORE ends in
	 * "/showScore".
	 */
	private final String BASE_URL = NetworkConnection.serverUrl("http://quizbackend.example/trivia/services");
	private final String GET_CATEGORY_URL = BASE_URL + "/" + "showAllRecords";
	private final String GET_CATEGORY_GREEK_URL = BASE_URL + "/"
			+ "showAllGreekRecords";
	private final String GET_HOST_URL = BASE_URL + "/" + "checkHost";
	private final String HOST_QUESTION = BASE_URL + "/" + "hostQuestion";
	private final String SEND_HOST_QUESTION = BASE_URL + "/"
			+ "sendHostQuestion";
	private final String RECEIVE_JOIN_QUESTION = BASE_URL + "/"
			+ "receiveJoinQuestion";
	private final String SUBMIT_HOST_ANSWER = BASE_URL + "/"
			+ "submitHostAnswer";
	private final String SHOW_JOIN_ANSWER = BASE_URL + "/" + "showJoinAnswer";
	private final String SEND_JOIN_QUESTION = BASE_URL + "/"
			+ "sendJoinQuestion";
	private final String RECEIVE_HOST_QUESTION = BASE_URL + "/"
			+ "receiveHostQuestion";
	private final String SUBMIT_JOIN_ANSWER = BASE_URL + "/"
			+ "submitJoinAnswer";
	private final String SHOW_HOST_ANSWER = BASE_URL + "/" + "showHostAnswer";
	private final String SHOW_SCORE = BASE_URL + "/" + "showScore";
	private final String SHOW_PRIZE = BASE_URL + "/" + "showGreekPrize";

	/**
	 * With a null request both fields stay null; otherwise the Activity is read from the request
	 * once, here.
	 */
	public NetworkCall(RequestBean request) {

		if (request != null) {
			this.request = request;
			activity = request.getActivity();
		}
	}

	@Override
	protected Object doInBackground(String... params) {

		Object response = null;
		// Method names match ignoring case; an unknown name leaves the result null, and
		// onPostExecute then delivers nothing.
		if (request.getMethodName().equalsIgnoreCase("category")) {
			// callCategory and callPrize ignore their argument and send no JSON body.
			response = callCategory(null);
		} else if (request.getMethodName().equalsIgnoreCase("showPrize")) {
			response = callPrize(null);
		} else if (request.getMethodName().equalsIgnoreCase("host")) {
			response = callHost(request.getJsonObject());
		} else if (request.getMethodName().equalsIgnoreCase("hostQuestion")) {
			response = callHostQuestion(request.getJsonObject());
		} else if (request.getMethodName().equalsIgnoreCase("sendHostQuestion")) {
			response = sendHostQuestion(request.getJsonObject());
		} else if (request.getMethodName().equalsIgnoreCase(
				"receiveJoinQuestion")) {
			response = receiveJoinQuestion(request.getJsonObject());
		} else if (request.getMethodName().equalsIgnoreCase("submitHostAnswer")) {
			// Both submit calls discard their reply, so the result stays null and onPostExecute
			// has no branch for them.
			submitHostAnswer(request.getJsonObject());
		} else if (request.getMethodName().equalsIgnoreCase("showJoinAnswer")) {
			response = showJoinAnswer(request.getJsonObject());
		} else if (request.getMethodName().equalsIgnoreCase(
				"receiveHostQuestion")) {
			response = receiveHostQuestion(request.getJsonObject());
		} else if (request.getMethodName().equalsIgnoreCase("sendJoinQuestion")) {
			response = sendJoinQuestion(request.getJsonObject());
		} else if (request.getMethodName().equalsIgnoreCase("submitJoinAnswer")) {
			submitJoinAnswer(request.getJsonObject());
		} else if (request.getMethodName().equalsIgnoreCase("showHostAnswer")) {
			response = showHostAnswer(request.getJsonObject());
		} else if (request.getMethodName().equalsIgnoreCase("showScore")) {
			response = showScore(request.getJsonObject());
		}
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		// Runs on the UI thread after doInBackground. Each cast relies on the helper for that
		// name; for example "host" receives the String from callHost, which is null when offline.
		if (request.getMethodName().equalsIgnoreCase("host")) {
			String response = (String) result;
			((HostInfo) activity).getResult(response);
		} else if (request.getMethodName().equalsIgnoreCase("hostQuestion")) {

			QuesAnsBean response = (QuesAnsBean) result;

			// The same hostQuestion reply serves both roles, so the receiving screen is chosen by
			// the Activity's type; any other Activity gets nothing.
			if (activity instanceof HostGameScreen) {
				((HostGameScreen) activity).getQuestion(response);
			} else if (activity instanceof JoinGameScreen) {
				((JoinGameScreen) activity).getQuestion(response);
			}

		} else if (request.getMethodName().equalsIgnoreCase(
				"receiveJoinQuestion")) {

			QuesAnsBean response = (QuesAnsBean) result;
			((JoinGameScreen) activity).getQuestion(response);

		} else if (request.getMethodName().equalsIgnoreCase("sendHostQuestion")) {
			String response = (String) result;

			((HostGameScreen) activity).sendQuestionResponse(response);
		} else if (request.getMethodName().equalsIgnoreCase("showJoinAnswer")) {
			((JoinGameScreen) activity)
					.getResponseOfJoinAnswer((AnswerBean) result);
		} else if (request.getMethodName().equalsIgnoreCase(
				"receiveHostQuestion")) {

			QuesAnsBean response = (QuesAnsBean) result;
			((HostGameScreen) activity).getQuestion(response);

		} else if (request.getMethodName().equalsIgnoreCase("sendJoinQuestion")) {
			String response = (String) result;
			((JoinGameScreen) activity).sendQuestionResponse(response);

		} else if (request.getMethodName().equalsIgnoreCase("showHostAnswer")) {
			((HostGameScreen) activity)
					.getResponseOfHostAnswer((AnswerBean) result);
		} else if (request.getMethodName().equalsIgnoreCase("showScore")) {
			ScoreBean response = (ScoreBean) result;

			// The round score goes to whichever game screen issued the request.
			if (activity instanceof HostGameScreen) {
				((HostGameScreen) activity).showRoundScore(response);
			} else if (activity instanceof JoinGameScreen) {
				((JoinGameScreen) activity).showRoundScore(response);
			}

		}

		else if (request.getMethodName().equalsIgnoreCase("category")) {
			// callCategory returns a primitive boolean, so the result here is a boxed true or
			// false and is never null.
			if (activity instanceof NewGameScreen)
				((NewGameScreen) activity).response((Boolean) result);
		} else if (request.getMethodName().equalsIgnoreCase("showPrize")) {

			// These are two independent type checks; an Activity that is neither screen receives
			// nothing.
			if (activity instanceof Congrajulations)
				((Congrajulations) activity).getResult((PrizeBean) result);

			if (activity instanceof Congrats)
				((Congrats) activity).getResult((PrizeBean) result);
		}

	}

	/**
	 * Fetches from the showAllGreekRecords endpoint, not GET_CATEGORY_URL, and stores the raw
	 * reply in the app-private file "category". Returns true only when a non-empty reply was
	 * written.
	 */
	private boolean callCategory(JSONObject josn) {
		boolean saved = false;

		// When offline, the request is skipped and false is returned; unlike the other helpers, no
		// message is shown.
		if (UtilFunction.isNetworkConnected(activity)) {
			String response = NetworkConnection.networkHit(
					GET_CATEGORY_GREEK_URL, null);
			Log.e("respone", response);
			try {
				// networkHit gives an empty text when no reply came; the saved file is kept then.
				if (response != null && response.length() > 0) {

					// openFileOutput with MODE_PRIVATE truncates the file, so each successful
					// fetch replaces the previous content.
					BufferedWriter bw = new BufferedWriter(
							new OutputStreamWriter(activity.openFileOutput(
									"category", Context.MODE_PRIVATE)));

					bw.write(response);

					bw.close();
				} else {
					return saved;
				}

				// Reached only after the write and close succeed, so any exception from opening or
				// writing leaves false.
				saved = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return saved;
	}

	/**
	 * Returns the raw reply text, or null after showing the no_internet message when offline.
	 */
	private String callHost(JSONObject json) {
		String response = null;
		if (UtilFunction.isNetworkConnected(activity)) {
			response = NetworkConnection.networkHit(GET_HOST_URL, json);
			Log.e("respone host", response);
		} else {
			UtilFunction.msgNetworkNotConnected(activity,
					activity.getString(com.quanofen.R.string.no_internet));
		}
		return response;
	}

	/**
	 * Gives null when offline, when the reply is null, or when parsing throws, because the
	 * exception is only printed.
	 */
	private QuesAnsBean callHostQuestion(JSONObject json) {
		QuesAnsBean questionBean = null;
		if (UtilFunction.isNetworkConnected(activity)) {
			String response = NetworkConnection.networkHit(
					HOST_QUESTION, json);
			Log.e("respone host question", response);
			if (response != null) {
				try {
					questionBean = new Parser()
							.parseQuesAns(new JSONObject(response));
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

		} else {
			UtilFunction.msgNetworkNotConnected(activity,
					activity.getString(com.quanofen.R.string.no_internet));
		}
		return questionBean;
	}

	/**
	 * Same flow as callHostQuestion, against the join-question endpoint.
	 */
	private QuesAnsBean receiveJoinQuestion(JSONObject json) {
		QuesAnsBean questionBean = null;
		if (UtilFunction.isNetworkConnected(activity)) {
			String response = NetworkConnection.networkHit(
					RECEIVE_JOIN_QUESTION, json);

			Log.e("respone join question", response);
			if (response != null) {
				try {
					questionBean = new Parser().parseQuesAns(new JSONObject(
							response));
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

		} else {
			UtilFunction.msgNetworkNotConnected(activity,
					activity.getString(com.quanofen.R.string.no_internet));
		}
		return questionBean;
	}

	/**
	 * Returns the raw reply, or null when offline; HostGameScreen.sendQuestionResponse receives it
	 * either way.
	 */
	private String sendHostQuestion(JSONObject json) {

		String response = null;
		if (UtilFunction.isNetworkConnected(activity)) {
			response = NetworkConnection.networkHit(SEND_HOST_QUESTION,
					json);
			Log.e("respone send host question", response);
		} else {
			UtilFunction.msgNetworkNotConnected(activity,
					activity.getString(com.quanofen.R.string.no_internet));
		}
		return response;
	}

	/**
	 * The server reply is only logged; callers get no result.
	 */
	private void submitHostAnswer(JSONObject json) {

		if (UtilFunction.isNetworkConnected(activity)) {
			String response = NetworkConnection.networkHit(
					SUBMIT_HOST_ANSWER, json);
			Log.e("submit host answer", response);
		} else {
			UtilFunction.msgNetworkNotConnected(activity,
					activity.getString(com.quanofen.R.string.no_internet));
		}
	}

	/**
	 * Returns the correct-answer bean parsed from the reply; being offline, or any exception while
	 * parsing, yields null.
	 */
	private AnswerBean showJoinAnswer(JSONObject json) {

		if (UtilFunction.isNetworkConnected(activity)) {
			String response = NetworkConnection.networkHit(
					SHOW_JOIN_ANSWER, json);
			Log.e("show join answer", response);

			try {
				return new Parser().parseCorrectAnswers(new JSONObject(response));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			UtilFunction.msgNetworkNotConnected(activity,
					activity.getString(com.quanofen.R.string.no_internet));
		}

		return null;
	}

	/**
	 * Join-side counterpart of sendHostQuestion; returns null when offline.
	 */
	private String sendJoinQuestion(JSONObject json) {

		String response = null;
		if (UtilFunction.isNetworkConnected(activity)) {
			response = NetworkConnection.networkHit(SEND_JOIN_QUESTION,
					json);
			Log.e("send join question", response);
		} else {
			UtilFunction.msgNetworkNotConnected(activity,
					activity.getString(com.quanofen.R.string.no_internet));
		}
		return response;
	}

	private QuesAnsBean receiveHostQuestion(JSONObject json) {

		// Starts from a freshly constructed bean rather than null, so HostGameScreen.getQuestion
		// gets a non-null default bean when offline or when parsing fails, unlike
		// callHostQuestion.
		QuesAnsBean questionBean = new QuesAnsBean();
		if (UtilFunction.isNetworkConnected(activity)) {
			String response = NetworkConnection.networkHit(
					RECEIVE_HOST_QUESTION, json);

			Log.e("receive host question", response);
			if (response != null) {
				try {
					// The parsed bean replaces the default only when parseQuesAns returns
					// normally.
					questionBean = new Parser().parseQuesAns(new JSONObject(
							response));
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

		} else {
			UtilFunction.msgNetworkNotConnected(activity,
					activity.getString(com.quanofen.R.string.no_internet));
		}
		return questionBean;
	}

	/**
	 * Join-side counterpart of submitHostAnswer; the reply is only logged.
	 */
	private void submitJoinAnswer(JSONObject json) {
		if (UtilFunction.isNetworkConnected(activity)) {
			String response = NetworkConnection.networkHit(
					SUBMIT_JOIN_ANSWER, json);
			Log.e("submit join answer", response);
		} else {
			UtilFunction.msgNetworkNotConnected(activity,
					activity.getString(com.quanofen.R.string.no_internet));
		}
	}

	/**
	 * Host-side counterpart of showJoinAnswer, with the same null results.
	 */
	private AnswerBean showHostAnswer(JSONObject json) {
		if (UtilFunction.isNetworkConnected(activity)) {
			String response = NetworkConnection.networkHit(
					SHOW_HOST_ANSWER, json);
			Log.e("show host answer", response);
			try {
				return new Parser().parseCorrectAnswers(new JSONObject(response));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			UtilFunction.msgNetworkNotConnected(activity,
					activity.getString(com.quanofen.R.string.no_internet));
		}
		return null;
	}

	/**
	 * Parses the round score with Parser.parseScore; returns null when offline or on any parsing
	 * exception.
	 */
	private ScoreBean showScore(JSONObject json) {

		if (UtilFunction.isNetworkConnected(activity)) {
			String response = NetworkConnection.networkHit(SHOW_SCORE,
					json);
			Log.e("show score", response);

			try {
				return new Parser().parseScore(new JSONObject(response));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			UtilFunction.msgNetworkNotConnected(activity,
					activity.getString(com.quanofen.R.string.no_internet));
		}
		return null;
	}

	/**
	 * The argument is ignored and no JSON is sent. Parser.parsePrize takes the raw text, not a
	 * JSONObject. When offline this returns null without the no_internet message.
	 */
	private PrizeBean callPrize(Object object) {
		PrizeBean prize = null;

		if (UtilFunction.isNetworkConnected(activity)) {
			String response = NetworkConnection.networkHit(SHOW_PRIZE,
					null);
			Log.e("respone", response);
			if (response != null) {
				prize = new Parser().parsePrize(response);
			} else {
				return prize;
			}
		}
		return prize;

	}

	/**
	 * These handlers satisfy NetworkException and take no action.
	 */
	@Override
	public void onUnsupportedEncodingException(
			UnsupportedEncodingException eUEnE) {

	}

	@Override
	public void onClientProtocolException(ClientProtocolException eCPE) {

	}

	@Override
	public void onIOException(IOException eIO) {

	}

	@Override
	public void onParseException(ParseException ePE) {

	}

	@Override
	public void onJSONException(JSONException eJSON) {

	}
}
