/*
 * Callback contract with one handler per network failure type: unsupported encoding, HTTP
 * protocol, I/O, HTTP parse and JSON errors. NetworkCall implements each handler with an empty
 * body.
 */
package com.quanofen.network;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface NetworkException {

	public void onUnsupportedEncodingException(
			UnsupportedEncodingException eUEnE);

	public void onClientProtocolException(ClientProtocolException eCPE);

	public void onIOException(IOException eIO);

	public void onParseException(ParseException ePE);

	public void onJSONException(JSONException eJSON);
}
