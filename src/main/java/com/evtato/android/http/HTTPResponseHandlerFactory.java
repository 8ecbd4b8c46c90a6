/*
 * Creates response handlers through one static factory instance: instance() forwards the expected
 * status and the three codes to create(), which returns a DefaultResponseHandler.
 */
package com.evtato.android.http;

public class HTTPResponseHandlerFactory {
	static HTTPResponseHandlerFactory factory = new HTTPResponseHandlerFactory();

	public static HTTPResponseHandlerFactory factory() {
		return factory;
	}

	public static HTTPResponseHandler instance(HTTPResponse.Status expected, int addCode, int removeCode, int replaceCode) {
		return factory().create(expected, addCode, removeCode, replaceCode);
	}

	HTTPResponseHandlerFactory() {
	}

	/**
	 * Protected, so a subclass can return a different handler type.
	 */
	protected HTTPResponseHandler create(HTTPResponse.Status expected, int addCode, int removeCode, int replaceCode) {
		return new DefaultResponseHandler(expected, addCode, removeCode, replaceCode);
	}
}
