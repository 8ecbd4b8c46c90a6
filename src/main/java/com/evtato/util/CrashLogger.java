/*
 * Offers crash and server-error logging entry points whose bodies are empty, so every call returns
 * without effect. CustomException stores one message string, which getMessage, getError and
 * getLocalizedMessage all return.
 */
package com.evtato.util;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.http.HTTPResponse;

public class CrashLogger {

	private final static boolean EnableLOG = false;

	public void log(HTTPResponse response) throws CustomException {
	}

	public static void log(Throwable e) {
	}

	public void logServerError(MatadataBean matadataBean) throws CustomException {
	}

	class CustomException extends Exception {
		private String error;

		public CustomException(String error) {
			super();
			this.error = error;
		}

		public String getMessage() {
			return error;
		}

		public String getError() {
			return error;
		}

		public String getLocalizedMessage() {
			return error;
		}
	}

}
