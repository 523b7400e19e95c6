// Stand-in of the Facebook SDK 3.x for this project's local runs and tests: no Facebook sign-in
// happens and nothing leaves the device. Only the members the app calls are here.
package com.facebook;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * "Sends" its requests in the background: each one is added to POSTED and logged under the tag
 * "FacebookStandIn", and then, on the main thread, every callback gets a Response without error.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, Void> {

	/** What was posted, one line per request, e.g. "POST me/photos message= picture=byte[48213]". */
	public static final List<String> POSTED = Collections
			.synchronizedList(new ArrayList<String>());

	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests.clone();
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (Request request : requests) {
			String posted = request.describe();
			POSTED.add(posted);
			Log.i("FacebookStandIn", posted);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		for (Request request : requests) {
			if (request.callback != null) {
				request.callback.onCompleted(new Response());
			}
		}
	}
}
