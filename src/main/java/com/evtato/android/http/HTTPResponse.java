package com.evtato.android.http;

import android.os.Bundle;

import java.io.InputStream;

/**
 * HTTPResponse serves as a representation for the server's
 * response to the mobile-client's request.
 *
 * Implementing classes must override the methods, release(), getStreamAfterHeader(),
 * getStream() and getText() in such a way as to properly release the resources
 * associated with the object and retrieve the responses in the representation
 * they store it internally in.
 */
public abstract class HTTPResponse {
	/**
	 * Fixed at construction, so every response stays tied to the request that produced it.
	 */
	public final HTTPRequest originatingRequest;

	public Status status;
	public HTTPRequest.MediaType contentType = HTTPRequest.MediaType.APPLICATION_XML;
	private Throwable execption;
	public Bundle userData;



	public Bundle getUserData() {
		return userData;
	}

	public Throwable getExecption() {
		return execption;
	}

	public void setExecption(Throwable execption) {
		this.execption = execption;
	}

	/**
	 * Scratch buffer for the leading bytes that getStreamAfterHeader consumes before returning the
	 * body; holds up to 32 bytes.
	 */
	byte[] header = new byte[32];

	/**
	 * A response built with a null status counts as empty, as opposed to failed.
	 */
	public boolean isEmpty() {
		return (status == null);
	}

	public HTTPResponse(Status status, HTTPRequest originatingRequest) {
		this.status = status;
		this.originatingRequest = originatingRequest;
	}

	public abstract void release();
	public abstract InputStream getStreamAfterHeader();
	public abstract InputStream getStream();
	public abstract String getText();

	public enum Status {
		SUCCESS_OK				(200),
		CONNECTOR_ERROR_INTERNAL(500),
		CONNECTION_ERROR_OTHER	(5000),
		CAN_NOT_FOUND_HOST		(1003),
		USER_CANCELLED_AUTH		(1012),
		CLIENT_ERROR_UNAUTHORIZED(401),
		REQUEST_TIMEOUT			(408),
		APPLICATION_ERROR		(5010),
		SSL_CERTIFICATE_ERROR	(5020),


		;

		private final int sc;

		Status(int sc) { this.sc = sc; }

		/**
		 * Range check on the numeric code, so any 200 to 207 code would count as success.
		 */
		public boolean isSuccess() { return sc >= 200 && sc <= 207; }
		public String getCode() { return sc + ""; }

		/**
		 * The codes in the 1003 to 5010 range fall outside every range tested here, so
		 * CAN_NOT_FOUND_HOST, USER_CANCELLED_AUTH, CONNECTION_ERROR_OTHER and APPLICATION_ERROR
		 * are neither success nor error.
		 */
		public boolean isError() { return isClientError() || isServerError()|| isConnectorError() || isSSLError(); }
		/**
		 * Only 1000 to 1002 match; no constant in this enum falls in that range.
		 */
		public boolean isConnectorError() { return sc >= 1000 && (sc <=1002); }
		public boolean isSSLError() { return sc == SSL_CERTIFICATE_ERROR.sc; }

		public boolean isServerError() { return sc >= 500 && (sc <= 507); }
		public boolean isClientError() { return sc >= 400 && (sc <= 424); }

	}
}
