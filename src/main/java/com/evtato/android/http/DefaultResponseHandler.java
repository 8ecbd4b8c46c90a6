/*
 * Turns an HTTP response into an Android intent that opens a client screen, instead of handing
 * data back to a caller. In the background step it builds the intent from the response status,
 * method, URI and content type. A nested BeanInfo class of the resolved activity may then attach
 * the response, and any ActivityNotFoundException raised on the way is stored. The UI step
 * rethrows that stored exception or starts the intent from the top active activity of the screen
 * class, falling back to the activity's failure hook and a log entry. The client base URI is
 * parsed once from a string resource and cached in a static field.
 */
package com.evtato.android.http;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.test.TestableContextFactory;

class DefaultResponseHandler implements HTTPResponseHandler {
	/**
	 * A null status matches any response status in matchesExpectedStatus.
	 */
	private final HTTPResponse.Status status;
	/**
	 * String resource id of the action name; 0 means the action DEFAULT.
	 */
	private final int ref;
	/**
	 * String resource id of the expected MIME pattern, which may hold wildcards; 0 means any type
	 * is accepted.
	 */
	private final int expectedContentType;
	/**
	 * 0 starts the screen with startActivity; any other value uses startActivityForResult with
	 * this code.
	 */
	private final int activityResultRequestCode;
	/**
	 * Built in the background step and read in the UI step, so the two must run in that order on
	 * the same instance.
	 */
	private Intent intent;
	private static Uri clientBaseURI;
	/**
	 * Holds a failure from the background step until the UI step handles it.
	 */
	private ActivityNotFoundException ctaException;

	/**
	 * Builds an intent without a response: its data is the client base URI with an empty path, and
	 * an explicit content type from the resource is set unchanged.
	 */
	static Intent createIntent(Context activityContext, int contentTypeResId, int actionResId) {		
		// Action resource 0 yields action "DEFAULT", giving
		// "com.evtato.android.ACTION_DEFAULT".
		String action = actionResId != 0 ? activityContext.getString(actionResId) : "DEFAULT";
		Intent clientIntent = new Intent();
		if (action != null && action.length() > 0)
			clientIntent.setAction("com.evtato.android.ACTION_" + action.toUpperCase());
		// The intent always carries a client URI as its data.
		Uri data = getClientUri(activityContext, "/");
		String contentType = contentTypeResId != 0 ? activityContext.getString(contentTypeResId) : null;
		if (contentType == null) {
			clientIntent.setData(data);
		} else {
			clientIntent.setDataAndType(data, contentType);
		}
		return clientIntent;
	}

	/**
	 * Synchronized so that concurrent first calls parse the host alias only once; later calls
	 * ignore the context.
	 */
	static synchronized Uri getClientBaseURI(Context activityContext) {
		if (clientBaseURI == null)
			clientBaseURI = Uri.parse(activityContext
					.getString(R.string.host_alias));
		return clientBaseURI;
	}

	DefaultResponseHandler(HTTPResponse.Status status, int contentTypeRes,
			int actionRes, int activityResultRequestCode) {
		this.status = status;
		this.ref = actionRes;
		this.expectedContentType = contentTypeRes;
		this.activityResultRequestCode = activityResultRequestCode;
	}

	public void setResultDataInBundle(Bundle data) {
		// DefaultResponseHandler handles its stuff independent of the caller,
		// so it needs no data in Bundle
	}

	public boolean matchesExpectedStatus(HTTPResponse.Status resultStatus) {
		return status == null ? true : status.equals(resultStatus);
	}

	public void handleCancelledRequest(Context originatingContext,
			Class<? extends Context> screenClass,
			HTTPRequest originatingRequestDecription) {
		// Do nothing, as DefaultResponseHandler doesn't care...
	}

	public void handleResponseInBackground(Context surfaceContext, Class<? extends Context> screenClass, HTTPResponse httpResponse) {
		HTTPRequest.Method m = httpResponse.originatingRequest.method;
		String uri = httpResponse.originatingRequest.uri;
		String caller = this.ref != 0 ? surfaceContext.getString(ref): "DEFAULT";
		try {
			// createIntent throws ActivityNotFoundException when the content types do not match. A
			// false result from the BeanInfo step is turned into the same exception, using the
			// intent's _server_error_message extra, so both cases end up in ctaException.
			intent = createIntent(surfaceContext, httpResponse.status, httpResponse.contentType, m, uri, caller, expectedContentType, httpResponse.getUserData());
			if (!createResponseBeanForIntent(surfaceContext, httpResponse, intent))
				throw new ActivityNotFoundException(intent.getStringExtra("_server_error_message"));
		} catch (ActivityNotFoundException e) {
			ctaException = e;
		} 

	}

	public boolean handleHttpChallenge(HttpChallenge challenge, Context context) {
		return false;
	}

	public void handleResponseInUI(Context originatingContext,
			Class<? extends Context> screenClass, HTTPResponse httpResponse, ResponseFetcher fetcher) {
		BaseActivity originatingActivity = BaseActivity
				.getTopActiveActivity(screenClass);
		try {
			// Rethrowing the stored background failure sends it through the same catch as a failed
			// start.
			if (ctaException != null) {
				throw ctaException;
			}
			// The activity is looked up by screen class only now; if none is visible, the intent
			// is logged and not started.
			if (originatingActivity != null) {
				if (activityResultRequestCode == 0)
					TestableContextFactory.instance(originatingActivity).startActivity(intent);
				else
					TestableContextFactory.instance(originatingActivity).startActivityForResult(intent, activityResultRequestCode);
			} else {
				Log.i("EvtatoMobile", "Starting intent '" + intent + "'"
						+ " cancelled.\nNo visible activity of type "
						+ screenClass.getSimpleName() + " could be found.");
			}
		} catch (ActivityNotFoundException e) {
			// The activity's hook reacts first; any Throwable from it is logged so that the
			// diagnostic log below still runs.
			if (originatingActivity != null) {
				try {
					originatingActivity
							.handleStartActivityOnDefaultHTTPResponseFailed(
									httpResponse, intent);
				} catch (Throwable th) {
					Log.e("EvtatoMobile", "handleStartActivityOnDefaultHTTPResponseFailed exception.", th);
				}
			}
			// intent is still null when createIntent failed, so the logged type falls back to the
			// expected resource, then to the response header.
			String contentType = "unknown content-type";
			if(intent != null)
				contentType = intent.getType();
			else if(expectedContentType != 0)
				contentType = originatingContext.getString(expectedContentType);
			else if (httpResponse.contentType != null)
				contentType = httpResponse.contentType.toString();
			
			String caller = this.ref != 0 ? originatingContext.getString(ref): "DEFAULT";;
			Log.e("EvtatoMobile", "This screen could not be found:\naction='" + caller
							+ "'\nuri='"
							+ (intent != null ? intent.getData()
									: "?")
							+ "'\ntype='" + contentType + "'.", e);
		}
	}

	private Intent createIntent(Context surfaceContext, HTTPResponse.Status status,
			HTTPRequest.MediaType responseContentType, HTTPRequest.Method m, String uri, String caller,
			int expectedContentType, Bundle userData) {
		Intent clientIntent = new Intent();
		if (caller != null && caller.length() > 0)
			clientIntent.setAction("com.evtato.android.ACTION_" + caller.toUpperCase());
		Uri data = getClientUri(surfaceContext, uri);
		String contentType = expectedContentType != 0 ? surfaceContext.getString(expectedContentType) : null;
		String responseType = getMatchingContentType(responseContentType, contentType);
		Log.i(getClass().getName(), "Excpctd " + contentType + " mimeType " + responseType);
		// A null match means the server type fails the expected pattern, which is reported as an
		// ActivityNotFoundException.
		if (responseType == null) throw new ActivityNotFoundException("Content-types could not be matched.");
		clientIntent.setDataAndType(data, responseType);
		clientIntent.putExtra("status", status.getCode());
		clientIntent.putExtra("method", m.toString());
		clientIntent.putExtra("uri", uri);
		clientIntent.putExtra("ref", caller);
		if(userData != null)
			clientIntent.putExtras(userData);
		return clientIntent;
	}
	
	/**
	 * @param serverContentType
	 *            The value of the Content-Type Header from the server response.
	 * @param expectedContentTypePattern
	 *            The content type the client expects, may contain wildcards.
	 * @return the content type to use for the intent if the server content type
	 *         matches the expected pattern, otherwise {@code null}.
	 */
	private static String getMatchingContentType(HTTPRequest.MediaType serverContentType, String expectedContentTypePattern) {
		String serverContentTypeStr = (serverContentType != null ? serverContentType.toString() : null);
		if(expectedContentTypePattern == null 
				|| expectedContentTypePattern.equals("*/*") 
				|| expectedContentTypePattern.equals(serverContentTypeStr))
			return serverContentTypeStr;
		// With no server type, the expected pattern itself becomes the intent type.
		if(serverContentTypeStr == null || serverContentTypeStr.length() == 0)
			return expectedContentTypePattern;
		// Parts are type, middle and suffix: application/atom+xml gives application, atom, xml,
		// while text/xml gives text, *, xml because the whole subtype goes into the suffix slot.
		String[] rContentType = extractTypeData(serverContentTypeStr);
		String[] eContentType = extractTypeData(expectedContentTypePattern);
		// Type and suffix must match or be * in the pattern; the middle part also passes when the
		// server side is *, so an expected application/atom+xml accepts a server application/xml.
		if(!(eContentType[0].equals("*") || eContentType[0].equals(rContentType[0])))
			return null;
		if(!(eContentType[2].equals("*") || eContentType[2].equals(rContentType[2])))
			return null;
		if(!(eContentType[1].equals("*") || rContentType[1].equals("*") || eContentType[1].equals(rContentType[1])))
			return null;
		// A pattern with any wildcard yields the concrete server type; a fully specified pattern
		// is returned as it is, so the example above gives application/atom+xml.
		return (eContentType[0].equals("*") || eContentType[1].equals("*") || eContentType[2].equals("*")) ? serverContentTypeStr : expectedContentTypePattern;
	}
	
	/**
	 * Expects the string to contain a slash, since its index is used as a substring bound in both
	 * branches.
	 */
	private static String[] extractTypeData(String contentTypeStr) {
		String[] contentTypeParts = new String[3];
		int indexEq = contentTypeStr.indexOf('/');
		int indexPlus = contentTypeStr.lastIndexOf('+');
		if(indexPlus > 0) {
			contentTypeParts[0] = contentTypeStr.substring(0, indexEq).trim();
			contentTypeParts[1] = contentTypeStr.substring(indexEq + 1, indexPlus).trim();
			contentTypeParts[2] = contentTypeStr.substring(indexPlus + 1).trim();
		} else {
			contentTypeParts[0] = contentTypeStr.substring(0, indexEq).trim();
			contentTypeParts[1] = "*";
			contentTypeParts[2] = contentTypeStr.substring(indexEq + 1).trim();
		}
		return contentTypeParts;
	}

	/**
	 * Only the path of the request URI is kept, with any leading slash removed, and it is appended
	 * to the cached client base URI; host and query are dropped.
	 */
	private static Uri getClientUri(Context activityContext, String uri) {
		if (uri == null)
			return null;
		String path = Uri.parse(uri).getPath();
		if (path.startsWith("/"))
			path = path.substring(1);
		return Uri.withAppendedPath(getClientBaseURI(activityContext), path);
	}
	
	private boolean createResponseBeanForIntent(Context surfaceContext, HTTPResponse httpResponse, Intent intent) {
		// When no activity resolves the intent this returns true, so the missing screen surfaces
		// later, when the UI step starts the intent.
		ResolveInfo info = surfaceContext.getPackageManager().resolveActivity(intent, 0);
		if(info == null)
			return true; // Do Nothing
		BaseActivity.BeanInfo beanInfo = null;
		try {			
			// Loads the BeanInfo class nested in the resolved activity, if any.
			String fqn = info.activityInfo.name + "$"
					+ BaseActivity.BeanInfo.class.getSimpleName();
			// The class is loaded with this handler's class loader and created through its
			// no-argument constructor.
			beanInfo = (BaseActivity.BeanInfo) getClass()
					.getClassLoader().loadClass(fqn).newInstance();
			beanInfo.context = surfaceContext;
		} catch (java.lang.ClassNotFoundException e) {
			// This is not an error. It just means Activity has no associated
			// BeanInfo which is acceptable for most situations.
		} catch (Exception e) {
			Log.e("EvtatoMobile",
					"Problem creating response for intent.", e);
			return false;
		}
 
		// Without a BeanInfo the intent is accepted as built; otherwise the bean decides, and
		// false becomes an ActivityNotFoundException in the caller.
		return beanInfo != null ? beanInfo.onAssignResponseToIntent(intent, httpResponse) : true;
	}

}
