/*
 * Adapts an Apache HttpResponse to HTTPResponse, reading its entity content. It follows the same
 * pattern as HTTPResponseNew: on success statuses getStreamAfterHeader strips the header, and any
 * exception or null value gives null.
 */
package com.evtato.android.http;

import android.util.Log;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class HTTPResponseOld extends HTTPResponse {
	public HttpResponse value;

	public HTTPResponseOld(Status status, HttpResponse value, HTTPRequest originatingRequest) {
		super(status, originatingRequest);
		this.value = value;
	}

	public InputStream getStreamAfterHeader() {
		try {
			if (value == null) return null;
			// A null entity throws here, and the catch turns that into a null result.
			InputStream tmpInputStream = value.getEntity().getContent();
			if (status.isSuccess()) {
				InputStream inflaterStream = tmpInputStream;
				tmpInputStream.read(header);
				// The third header byte flags a compressed body.
				if (header[2] == 1) {
					// Unlike HTTPResponseNew, which uses InflaterInputStream, this expects
					// gzip-framed data after the header.
					inflaterStream = new GZIPInputStream(tmpInputStream);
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
			if (value == null) return null;
			return value.getEntity().getContent();
		} catch(Exception e) {
			return null;
		}
	}

	public void release() {
		try {
			if (value != null) {
				value = null;
			}
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Problem releasing response-representation.", e);
		}
	}

	public String getText() {
		try {
			if (value == null ) return null;
			// Reads the entire entity into one string using the charset the entity declares.
			return EntityUtils.toString(value.getEntity());
		} catch(Exception e) {
			return null;
		}
	}

}
