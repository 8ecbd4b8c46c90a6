/*
 * Holds one request's method, URI template, body and parameters, and sends it through
 * MultipartUtility over an HttpURLConnection. Dispatch fills the matrix and query placeholders in
 * the URI. It then writes the body map's values as a data part and form fields and posts them.
 * Every outcome, including each caught exception, becomes an HTTPResponseNew carrying a Status, so
 * callers get a response object rather than an exception. The one exception is a null URI, which
 * yields null.
 */
package com.evtato.android.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.http.HTTPResponse.Status;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * An HTTP Request Object.
 * 
 */
public class HTTPRequest {

	// ========================================
	// Public Static Classes
	// ========================================

	/**
	 * The HTTP 1.1 methods (<b>GET</b>, <b>POST</b>, etc)
	 *
	 */
	public static enum Method {
		/** The HTTP 1.1 "POST" method */ POST, 
		/** The HTTP 1.1 "GET" method */  GET, 
		/** The HTTP 1.1 "PUT" method */  PUT, 
		/** The HTTP 1.1 "DELETE" method */  DELETE;
	}
	
	/**
	 * The MediaType as defined by HTTP 1.1.
	 */
	public static enum MediaType {
		/** The "application/x-www-form-urlencoded" HTTP 1.1 Media type */ APPLICATION_FORM_URLENCODED("application/x-www-form-urlencoded"),
		/** The "application/json" HTTP 1.1 Media type */ APPLICATION_JSON("application/json"),
		/** The "application/octet-stream" HTTP 1.1 Media type */ APPLICATION_OCTET_STREAM("application/octet-stream"),
		/** The "application/xml" HTTP 1.1 Media type */ APPLICATION_XML("application/xml"),
		/** The "multipart/form-data" HTTP 1.1 Media type */ MULTIPART_FORM_DATA("multipart/form-data"),
		/** The "text/plain" HTTP 1.1 Media type */ TEXT_PLAIN("text/plain"),
		/** The "text/xml" HTTP 1.1 Media type */ TEXT_XML("text/xml");
		/**
		 * The literal media type that toString returns; for example, TEXT_XML gives text/xml.
		 */
		private final String type;
		
		private MediaType(String type) {
			this.type = type;
		}
		
		public String toString() {
			return this.type;
		}
	}

	// ========================================
	// Public Fields
	// ========================================

	/** HTTP method for this request (GET, POST, etc.) */
	public Method method;

	/** URI for this request. */
	public String uri;

	/** Object to be sent as the request body */
	public Object body;

	/** List of varargs parameters for matrix params. */ 
	public List<String> matrixParams;

	/** Map of query parameters. */ 
	public Map<String, Object> queryParams;
	
	// ========================================
	// Protected Constructors
	// ========================================

	/**
	 * Protected constructor.  Create these using the HTTPRequestFactory.
	 * 
	 * @param method
	 * @param uri
	 * @param body
	 * @param matrixParams
	 * @param queryParams
	 */
	protected HTTPRequest(Method method, String uri, Object body,
			List<String> matrixParams, Map<String, Object> queryParams) {
		super();
		this.method = method;
		this.uri = uri;
		this.body = body;
		this.matrixParams = matrixParams;
		this.queryParams = queryParams;
	}

	// ========================================
	// Protected Methods (package private)
	// ========================================

	/**
	 * Dispatch this request.
	 * 
	 * @param timeout the socket timeout.
	 * @return the HTTPResponse.
	 */
	protected HTTPResponse dispatch(Context context, int timeout) {
		// Delegates to dispatchNewHttpRequest, which uses the timeout as the socket timeout.
		HTTPResponse httpResponse = this.dispatchNewHttpRequest(timeout);
		
		return httpResponse;
	}
	
	/**
	 * Passed unchanged to MultipartUtility as its last constructor argument on each dispatch.
	 */
	private boolean shouldRequestUnTrustedServer;
	
	public void setShouldRequestUnTrustedServer(boolean val) {
		shouldRequestUnTrustedServer = val;
	}
	
	public boolean isShouldRequestUnTrustedServer() {
		return shouldRequestUnTrustedServer;
	}
	
	boolean checkForCookies;
			
	private HTTPResponse dispatchNewHttpRequest(int socketTimeout) {
		
		HttpURLConnection con = null;
		Status status = null;
		HTTPResponse httpResponse = null;
		
		// A null URI yields a null response rather than an HTTPResponseNew, so callers must check
		// for null.
		if(this.uri==null){
			return null;
		}
		
		// A URI ending in /null is answered at once with CONNECTION_ERROR_OTHER, without opening a
		// connection.
		if(this.uri.endsWith("/null")){
			status=Status.CONNECTION_ERROR_OTHER;
			return new HTTPResponseNew(status,null,this);
		}
		
		String urlString = this.uri;
		// Placeholders are filled before the connection is built, since MultipartUtility receives
		// the final URL.
		urlString = fillOutParameters(urlString, this.matrixParams, this.queryParams);
	try{
			boolean isUnTrustedServerWanted= this.shouldRequestUnTrustedServer;
			
			MultipartUtility multipart = new MultipartUtility(urlString, "UTF-8", socketTimeout, isUnTrustedServerWanted);
			
			// The body must be a HashMap; any other type, or a null body, throws inside the try
			// and ends in the Throwable handler as CONNECTOR_ERROR_INTERNAL.
			HashMap<String, String> resourceProxyBody = (HashMap<String, String>) this.body;
			
			String DATA_XML = resourceProxyBody.get("DataXml");
			String DataHeader = resourceProxyBody.get("DataHeader");
			String DataLENGTH = resourceProxyBody.get("DataLENGTH");
			String REQUEST_TYPE = resourceProxyBody.get("DataRequestType");
			String IS_CHUNKED_RESPONSE = resourceProxyBody.get("DataIsChunked");
			String IS_COMPRESSED = resourceProxyBody.get("DataIsCompressed");
			String TARGET = resourceProxyBody.get("TARGET");
			
			if (TextUtils.isEmpty(IS_COMPRESSED)) {
				IS_COMPRESSED = "N";
			}
			
			// The XML, its header and its length go together as one data part named REQUEST_XML,
			// followed by three plain form fields; a missing map key gives a null value.
			multipart.addDataPart("REQUEST_XML",//
					DATA_XML,//
					DataHeader, //
					DataLENGTH, true);

			multipart.addFormField("REQUEST_TYPE", REQUEST_TYPE);
			multipart.addFormField("IS_CHUNKED_RESPONSE", IS_CHUNKED_RESPONSE);
			multipart.addFormField("TARGET", TARGET);
			multipart.addLineFeed();

			con = multipart.post();
			
			
			// Only HTTP 200 counts as success. Any other code, including other 2xx codes, maps to
			// CONNECTOR_ERROR_INTERNAL, and the response still keeps the connection.
			status = con.getResponseCode() == 200 ? Status.SUCCESS_OK : Status.CONNECTOR_ERROR_INTERNAL;
			httpResponse = new HTTPResponseNew(status,con,this);
			
		}catch(ConnectTimeoutException e){
				// ConnectTimeoutException is an IOException subclass, so this block must precede
				// the general IOException block to map to REQUEST_TIMEOUT; the SSL and
				// malformed-URL blocks rely on the same ordering.
				status=Status.REQUEST_TIMEOUT;
				httpResponse = new HTTPResponseNew(status,con,this);
				httpResponse.setExecption(e);
		} catch (MalformedURLException e) {
			Log.i("EvtatoMobile", "HTTPRequest was interrupted.");
			// A malformed URL is reported with the handler's user-cancelled status and no
			// connection.
			status = HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH;
			httpResponse = new HTTPResponseNew(status, null,this);
			httpResponse.setExecption(e);
		} catch (SSLException e) {
			status=Status.SSL_CERTIFICATE_ERROR;
			httpResponse = new HTTPResponseNew(status,con,this);
			httpResponse.setExecption(e);
			// The response text and server message are only logged; with a null connection the
			// status part reads Unknown.
			String responseText = httpResponse.getText();
			try {
				Log.w("EvtatoMobile", "ResourceException occurred with HTTP-status=" +(con == null ? "Unknown" : con.getResponseMessage()) );
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
			if (responseText != null && responseText.length() > 0) {
				Log.w("EvtatoMobile", "ResourceException occurred with response:\n" + responseText);
			}
		} catch(IOException e){
				status=Status.CONNECTOR_ERROR_INTERNAL;
				httpResponse = new HTTPResponseNew(status,con,this);
				httpResponse.setExecption(e);
				String responseText = httpResponse.getText();
				try {
					Log.w("EvtatoMobile", "ResourceException occurred with HTTP-status=" +(con == null ? "Unknown" : con.getResponseMessage()) );
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
				if (responseText != null && responseText.length() > 0) {
					Log.w("EvtatoMobile", "ResourceException occurred with response:\n" + responseText);
				}
				
		}catch(Throwable e){
			// Any other failure, including runtime errors from reading the body map, maps to
			// CONNECTOR_ERROR_INTERNAL with the throwable attached.
			Log.e("EvtatoMobile", "Error occurred.", e);
				status=Status.CONNECTOR_ERROR_INTERNAL;
				httpResponse = new HTTPResponseNew(status,con,this);
				httpResponse.setExecption(e);
		}
		
		return httpResponse;
	}
	
	public static String fillOutParameters(String uri, List<String> matrixParams2, Map<String, Object> queryParams2) {
		// Example: /a/{_matrixParams_}?{_queryParams_} with matrix [x, y z] and query {k=v}
		// becomes /a/x;y+z?&k=v, and the last step gives /a/x;y+z?k=v. Only the first matrix
		// placeholder is replaced, but every query placeholder is.
		String url = uri.replaceFirst("\\{_matrixParams_\\}", HTTPRequest.matrixParams(matrixParams2));
		url = url.replaceAll("\\{_queryParams_\\}", HTTPRequest.queryParams(queryParams2));
		url = url.replaceFirst("\\?&", "?");
		return url;
	}
	
	public static String matrixParams(List<String> matrixParams) {
		StringBuffer sb = new StringBuffer();
		
			// Each parameter is URL-encoded and joined with semicolons; a null or empty list gives
			// an empty string.
			if(matrixParams!=null && matrixParams.size() > 0) {
				for (String param: matrixParams) {
					if (sb.length() == 0) {
						sb.append(urlEncode(param));
					} else {
						sb.append(';');
						sb.append(urlEncode(param));
					}
				}
			}
		
		return sb.toString();
	}
	
	public static String queryParams(Map<String, Object> queryParameters) {
		StringBuffer sb = new StringBuffer();
		if (queryParameters != null) {
			if (queryParameters.size() > 0) {
				// Pairs follow the map's own iteration order. Each pair begins with an ampersand,
				// which fillOutParameters removes when it directly follows the question mark.
				for (String key: queryParameters.keySet()) {
					Object value = queryParameters.get(key);
					HTTPRequest.appendQueryParams(key, value, sb);
				}
			}
		}
		return sb.toString();
	}
	
	private static void appendQueryParams(String name, Object value, StringBuffer sb) {

			// A null value, or an empty array or collection, yields a bare name= pair so the key
			// is still sent.
			if (value == null) {
				sb.append('&');
				sb.append(urlEncode(name));
				sb.append('=');
			} else if (value.getClass().isArray()) {
				// Each element of an object array becomes its own pair; for example, id with [1,
				// 2] gives &id=1&id=2.
				Object[] array = (Object[]) value;
				if (array.length == 0) {
					appendQueryParams(name, null, sb);
				} else {
					for (Object o : array) {
						appendQueryParams(name, o, sb);
					}
				}
			} else if (value instanceof Collection) {
				Collection<?> c = (Collection<?>) value;
				if (c.isEmpty()) {
					appendQueryParams(name, null, sb);
				} else {
					for (Object o : c) {
						// Elements go back through this method, so nested arrays or collections
						// are flattened the same way.
						appendQueryParams(name, o, sb);
					}
				}
			} else {
				sb.append('&');
				sb.append(urlEncode(name));
				sb.append('=');
				sb.append(urlEncode(value.toString()));
			}

	}

	public static String urlEncode(String value) {
		// URLEncoder turns spaces into plus signs; if encoding throws, the value is returned
		// unchanged.
		try {
			value = URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			//eat it
		}
		return value;
	}
	
}
