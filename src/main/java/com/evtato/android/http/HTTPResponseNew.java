/*
 * Adapts an HttpURLConnection to HTTPResponse. getStream and getText read the connection's input
 * as is, while getStreamAfterHeader first reads into the inherited header buffer on success
 * statuses. Each reader returns null when the connection is null or when anything throws, and
 * release drops the connection.
 */
package com.evtato.android.http;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;
import java.util.zip.InflaterInputStream;

public class HTTPResponseNew extends HTTPResponse {
	private HttpURLConnection connection;

	public HTTPResponseNew(Status status, HttpURLConnection connection, HTTPRequest originatingRequest) {
		super(status, originatingRequest);
		this.connection = connection;
	}
	
	public InputStream getStreamAfterHeader() {
		try {
			if (connection == null) return null;
			InputStream tmpInputStream = connection.getInputStream();
			// Other statuses, such as 401, return the body unread and unwrapped.
			if (status.isSuccess()) {
				InputStream inflaterStream = tmpInputStream;
				// Consumes up to 32 bytes, so the caller's stream starts after the header.
				tmpInputStream.read(header);
				// The third header byte flags a compressed body.
				if (header[2] == 1) {
					inflaterStream = new InflaterInputStream(tmpInputStream);
				}
				return inflaterStream;
			}
			return tmpInputStream;
		} catch(Exception e) {
			return null;
		}
	}

	public InputStream getStream() {
		try {
			if (connection == null) return null;
			return connection.getInputStream();
		} catch(Exception e) {
			return null;
		}
	}

	public void release() {
		try {
			if (connection != null) {
				// Afterwards every reader returns null.
				connection = null;
			}
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Problem releasing response-representation.", e);
		}
	}

	public String getText() {
		try {
			if (connection == null ) return null;
			InputStream c=connection.getInputStream();
			// Throws if getInputStream returns null, which the catch turns into a null result.
			Scanner sc = new Scanner(c).useDelimiter("\\A");
			// "\\A" matches only at input start, so next() returns the whole body as one token; an
			// empty body yields "".
			String s = sc.hasNext() ? sc.next() : "";

			return s;
		} catch(Exception e) {
			return null;
		}
	}

}
