package com.evtato.android.http;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evtato.android.TaskHandler;
import com.evtato.android.http.HTTPRequest.Method;

import java.util.List;
import java.util.Map;

/**
 * Creates HTTP requests and dispatches them through {@link ResponseFetcher}s, using a single shared factory instance.
 */
public class HTTPRequestFactory {

	
	// ========================================
	// Protected Static Fields
	// ========================================

	/**
	 * HTTPRequestFactory.
	 */
	static HTTPRequestFactory dispatcherFactory;
	
	
	/** The flag to know if we are initialized. */
	static boolean isInitialized = false;

    /** The remembered stored instance state. */
	static Bundle rememberedStoredInstanceState;


	/**
	 * Marks the factory as initialized.
	 * 
	 * @param context the Context.
	 */
	static synchronized void initializeContexts(Context context) {
		// Only the flag is set; the context is not used.
		if (isInitialized) return;
		isInitialized = true;
	}

	// ========================================
	// Public Static Methods - Factories
	// ========================================

	
	/**
	 * Singleton HTTPRequestFactory Factory.
	 * 
	 * @return the shared HTTPRequestFactory instance.
	 */
	public static synchronized HTTPRequestFactory factory(Context context){
		// Synchronized so that concurrent callers share one instance. The context given on the
		// first call is passed to the constructor, which ignores it.
		if(dispatcherFactory == null){
			dispatcherFactory = new HTTPRequestFactory(context);
		}
		return dispatcherFactory;
	}
	
	
	/**
	 * Parse out the URI and replace the _path_ field in the url with the given pathValue.
	 * 
	 * @param uri the original uri.
	 * @param pathValue the path replacement value.
	 * @return the modified uri.
	 */
	public static String appendPath(String uri, String pathValue) {
		if (uri == null || uri.length() == 0) {
			return uri;
		}
		// Only the first "{_path_}" is replaced; a null or empty URI is returned as is.
		return uri.replaceFirst("\\{_path_\\}", pathValue);
	}
	
	/**
	 * Posts to the fixed servlet path and starts the fetch immediately. Cookie checking is off.
	 */
	public static ResponseFetcher dispatchPost(Context context, Object body, List<? extends HTTPResponseHandler> responseHandlers,
			Bundle userData, TaskHandler taskHandler, int socketTimeout){
		return HTTPRequestFactory.factory(context).//
				doDispatch(context,Method.POST, "/HttpCommunicationServlet", body, null, null, responseHandlers
						, userData, false, taskHandler, socketTimeout);
	}
	

	/**
	 * Same as dispatchPost but returns the fetcher without starting it; the caller must call
	 * execute.
	 */
	public static ResponseFetcher createDispatchPost(Context context, Object body, List<? extends HTTPResponseHandler> responseHandlers,
			Bundle userData, TaskHandler taskHandler, int socketTimeout) {
		return HTTPRequestFactory.factory(context).//
				createDispatch(context, Method.POST, "/HttpCommunicationServlet", body, null, null, responseHandlers , userData, false, taskHandler, socketTimeout);
	}
	
	public static ResponseFetcher dispatch(Context context,Method method, String url, Object body,
					List<String> matrixParams,  Map<String, Object> queryParams, List<? extends HTTPResponseHandler> responseHandler,
					Bundle userData, TaskHandler taskHandler, int socketTimeout) {
		return HTTPRequestFactory.factory(context).
							doDispatch(context,method, url, body, matrixParams, queryParams, responseHandler
									, userData,false, taskHandler, socketTimeout);
	}
	
	public static ResponseFetcher dispatch(Context context,Method method, String url, Object body,
				List<String> matrixParams,  Map<String, Object> queryParams, List<? extends HTTPResponseHandler> responseHandler, Bundle userData,
				boolean checkForCookies, TaskHandler taskHandler, int socketTimeout) {
		return HTTPRequestFactory.factory(context).
						doDispatch(context,method, url, body, matrixParams, queryParams, responseHandler
								, userData, checkForCookies, taskHandler, socketTimeout);
	}
	
	public static Intent createIntent(Context context, int requestCode, int resultCode){
		return DefaultResponseHandler.createIntent(context, requestCode, resultCode);
	}
	
	
	// ========================================
	// Protected Constructors
	// ========================================
	
	protected HTTPRequestFactory(Context context) {
		super();
	}
	
	// ========================================
	// Protected Methods
	// ========================================
	
	/**
	 * Kick off the request dispatch asyncronously using the {@link ResponseFetcher}.
	 * 
	 * @param context the current Context.
	 * @param method the HTTPMethod (POST, GET, etc).
	 * @param url the request url.
	 * @param body the request body.
	 * @param responseHandler the HTTPResponse handlers.
	 * @param socketTimeout the socket timeout.
	 * @return the ResponseFetcher.
	 */
	protected ResponseFetcher doDispatch(Context context, Method method, String url, 
			Object body,List<String> matrixParams,  Map<String, Object> queryParams,
			List<? extends HTTPResponseHandler> responseHandler,
			Bundle userData, boolean checkForCookies, TaskHandler taskHandler, int socketTimeout) {
		HTTPRequest request = this.create(method, url, body, matrixParams, queryParams);
		// The fetcher owns the request and the handler list, and runs the handlers on the
		// response.
		ResponseFetcher fetcher = new ResponseFetcher(context, request, responseHandler, userData, checkForCookies, taskHandler, socketTimeout);
		fetcher.execute();
		return fetcher;
	}
	
	protected ResponseFetcher createDispatch(Context context, Method method, String url, 
			Object body,List<String> matrixParams,  Map<String, Object> queryParams,
			List<? extends HTTPResponseHandler> responseHandler,
			Bundle userData, boolean checkForCookies, TaskHandler taskHandler, int socketTimeout) {
		HTTPRequest request = this.create(method, url, body, matrixParams, queryParams);
		return new ResponseFetcher(context, request, responseHandler, userData,checkForCookies, taskHandler, socketTimeout);
	}
	
	protected HTTPRequest create(Method method, String uri, Object body,
			List<String> matrixParams, Map<String, Object> queryParams) {
		return new HTTPRequest(method, uri, body, matrixParams, queryParams);
	}

}
