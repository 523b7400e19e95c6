package com.quanofen.bean;

import android.app.Activity;

import org.json.JSONObject;

/**
 * One request for NetworkCall: the activity that gets the answer, the method name NetworkCall
 * dispatches on and the JSON body (null when the request has none).
 */
public class RequestBean {

	/**
	 * The activity that gets the answer. NewGameScreen passes itself and gets response(Boolean).
	 */
	private Activity activity;
	private boolean loader;
	private JSONObject jsonObject;
	/**
	 * Must be a name NetworkCall dispatches on, such as "category" for the question download.
	 */
	private String methodName;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setLoader(boolean loader) {
		this.loader = loader;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

}
