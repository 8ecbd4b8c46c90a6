/*
 * Wraps one shared Apache DefaultHttpClient, built on the first getEvtatoClient call and backed by
 * a pooled ThreadSafeClientConnManager that serves http on port 80 and https on 443. Every
 * getEvtatoClient call, with or without a custom value, rewrites the connect timeout on the shared
 * client params, so the timeout applies to all callers until the next such call. execute clears
 * cookies, sets a form-urlencoded content type and runs the request with a fresh context. The
 * constructor must run before setconnectionTimeout, since that method reads the static client
 * field.
 */
package com.evtato.android.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;

public class EvtatoHttpClient {

	/**
	 * Set only by initialized(), which runs once from the private constructor; null until the
	 * first getEvtatoClient call.
	 */
	private static DefaultHttpClient client;
	private static EvtatoHttpClient instance;

	/**
	 * Milliseconds: 60000 is 60 seconds, used as the default connect timeout and also as the
	 * socket read timeout.
	 */
	public static final int CONNECTION_TIMEOUT 					= 60000;
	public static final int LOGIN_AND_REGISTER_REQUEST_TIMEOUT 	= 15000;
	public static final int DATA_AND_REPORT_EXEC_TIMEOUT 		= 1800000;
	public static final int PARAMETER_REQUEST_TIMEOUT 			= 120000;
	public static final int NETWORK_REQUEST_TIMEOUT         	= 30000;
	public static final int UPDATE_FCM_TOKEN_REQUEST_TIMEOUT	= 5000;
	public static final int PING_REQUEST_TIMEOUT 				= 5000; // 5 *1000
	public static final int BUFFER_SIZE = 8192;

	/**
	 * Pool limits: up to 50 open connections to one route and 200 across all routes.
	 */
	private static final int CONNECTIONS_PER_ROUTE = 50;
	private static final int CONNECTIONS_TOTAL_COUNT = 200;

	private EvtatoHttpClient() {
		initialized();
	}

	private static void initialized() {
		
		HttpParams params = getHttpConnectionParams();
		ConnManagerParams.setMaxTotalConnections(params, CONNECTIONS_TOTAL_COUNT);
		ConnPerRouteBean routeParams = new ConnPerRouteBean(CONNECTIONS_PER_ROUTE);
		ConnManagerParams.setMaxConnectionsPerRoute(params, routeParams);


		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// Params are fully built before this call, so every pooled connection gets the read
		// timeout and buffer size.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		client = new DefaultHttpClient(cm, params);
	}

	public static EvtatoHttpClient getEvtatoClient() {
		if ( instance == null ) {
			instance = new EvtatoHttpClient();
		}
		// Runs on every call, so a custom timeout set earlier through the overload goes back to 60
		// seconds here.
		setconnectionTimeout(CONNECTION_TIMEOUT);
		return instance;
	}
	
	public static EvtatoHttpClient getEvtatoClient( int customConnectionTimeout) {
		if (instance == null) { instance = new EvtatoHttpClient(); }
		// The custom value in milliseconds stays on the shared params until another
		// getEvtatoClient call replaces it.
		setconnectionTimeout(customConnectionTimeout);
		return instance;
	}
	
    private static void setconnectionTimeout(int customConnectionTimeout) {
		// Set the intial connection timeout value. This timeout represents
		// amount of time for which the client would try to setup a connection.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), customConnectionTimeout);
	}

	private DefaultHttpClient getClient() { return client; }

	public HttpResponse execute(HttpRequestBase request) throws IOException, ClientProtocolException {
		// Emptying the cookie store first means no cookie from an earlier response is sent with
		// this request.
		clearCookies();
		
		request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		// A new context per call keeps per-request attributes from carrying over between requests.
		BasicHttpContext context = new BasicHttpContext();
		
		HttpResponse response = getClient().execute(request, context);
		
		return response;
	}

	public void clearCookies() { getClient().getCookieStore().clear(); }

	private static HttpParams getHttpConnectionParams() {
		HttpParams params = new BasicHttpParams();
		// Read timeout: the longest wait for data on an open socket.
		HttpConnectionParams.setSoTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE);
		return params;
	}

}
