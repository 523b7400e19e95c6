package com.quanofen.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkConnection {

	/**
	 * Java system property that, when set (for example to http://127.0.0.1:8080), replaces the
	 * scheme and host of every server address and keeps its path. Unset, the addresses stand as
	 * written.
	 */
	public static final String SERVER_PROPERTY = "quanofen.server";

	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		// The pattern strips a lowercase scheme and the host up to the first slash. An address
		// with no scheme matches nothing and is kept whole behind the server.
		return server == null ? url : server + url.replaceFirst("^[a-z]+://[^/]+", "");
	}

	/**
	 * Posts the JSON as the body, or sends a GET when there is none, and returns the reply's body.
	 * Any failure, a server that is down included, gives an empty text, never null.
	 */
	public static String networkHit(String url, JSONObject json) {
		try {
			HttpUriRequest request;
			if (json != null) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new StringEntity(json.toString(), "UTF-8"));
				post.setHeader("Content-Type", "application/json; charset=UTF-8");
				request = post;
			} else {
				request = new HttpGet(url);
			}
			// A new client per call. Replies with an error status are not failures here, and their
			// body is returned like any other.
			HttpResponse response = new DefaultHttpClient().execute(request);
			// UTF-8 is used only when the reply names no charset of its own.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
