package com.evtato.android.http;

import android.content.Context;
import android.os.Bundle;

/**
 *
 * This class is an abstract class for different types of handlers used to handle
 * incoming HTTPResponse objects. HTTPResponse objects are responses to
 * HTTPRequests sent to the server by the client. Implementing classes
 * should implement handleResponseInUI and handleResponseInBackground
 * to execute the responses either in the UI thread or runOnUiThread in
 * a background thread respectively.
 *
 */
public interface HTTPResponseHandler {

	/**
	 * 
	 * @param status
	 * 
	 * @return whether the status is the expected one
	 */
	
	public boolean matchesExpectedStatus(HTTPResponse.Status status);

	/**
	 * @param context
	 * @param cntxt
	 * @param response
	 * @param fetcher
	 */
	void handleResponseInUI(Context context, Class<? extends Context> cntxt, HTTPResponse response, ResponseFetcher fetcher);

	/**
	 * @param context
	 * @param cntxt
	 * @param response
	 */
	void handleResponseInBackground(Context context, Class<? extends Context> cntxt, HTTPResponse response);

	/**
	 * handles cancelled request
	 * 
	 * @param context
	 * @param cntxt
	 * @param request
	 */
	void handleCancelledRequest(Context context, Class<? extends Context> cntxt, HTTPRequest request);

	/**
	 * @param httpChallenge
	 * @param context
	 */
	
	boolean handleHttpChallenge(HttpChallenge httpChallenge, Context context);

	/**
	 * @param data
	 */
	void setResultDataInBundle(Bundle data);

	/**
	 * Constant keys and action names shared by handler implementations, for example as bundle keys
	 * or intent action parts.
	 */
	public final static String METHOD = "method";
	public final static String REF = "ref";
	public final static String URI = "uri";
	public final static String NULL_URI = "/null";
	/**
	 * The action prefix is joined with a suffix such as COM_EVTATO_ANDROID_DEFAULT_ACTION to
	 * form "com.evtato.android.ACTION_DEFAULT".
	 */
	public final static String COM_EVTATO_ANDROID_ACTION_PREFIX = "com.evtato.android.ACTION_";
	public final static String COM_EVTATO_ANDROID_DEFAULT_ACTION = "DEFAULT";
	/**
	 * Aliases of Status values, so handlers can compare against them without naming the enum.
	 */
	public final static HTTPResponse.Status STATUS_HOST_NOT_FOUND = HTTPResponse.Status.CAN_NOT_FOUND_HOST;
	public final static HTTPResponse.Status STATUS_USER_CANCELLED_AUTH = HTTPResponse.Status.USER_CANCELLED_AUTH;

	public static final String RESPONSE = "response";
	public static final String STATUS = "status";
}
