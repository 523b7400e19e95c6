// Stand-in of the Facebook SDK 3.x for this project's local runs and tests: no Facebook sign-in
// happens and nothing leaves the device. Only the members the app calls are here.
package com.facebook;

import android.os.Bundle;

import java.util.TreeSet;

/** A Graph API call; RequestAsyncTask "sends" it. */
public class Request {

	final String graphPath;
	final Bundle parameters;
	final HttpMethod httpMethod;
	final Callback callback;

	/**
	 * The session is ignored here; the SDK signs the call with its token.
	 */
	public Request(Session session, String graphPath, Bundle parameters,
			HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/** E.g. "POST me/photos message= picture=byte[48213]", parameters sorted by name. */
	@SuppressWarnings("deprecation")
	String describe() {
		StringBuilder text = new StringBuilder();
		text.append(httpMethod).append(' ').append(graphPath);
		for (String name : new TreeSet<String>(parameters.keySet())) {
			Object value = parameters.get(name);
			text.append(' ').append(name).append('=');
			if (value instanceof byte[]) {
				text.append("byte[").append(((byte[]) value).length).append(']');
			} else {
				text.append(value);
			}
		}
		return text.toString();
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
