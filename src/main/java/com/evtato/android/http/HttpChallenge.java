/*
 * Mutable holder for the argument of handleHttpChallenge: a fetcher id, server URL, status and
 * response. There is no validation, and each field stays null until its setter runs.
 */
package com.evtato.android.http;

public class HttpChallenge {
	
	private String fetcherId;
	private String serverURL;
	private HTTPResponse.Status status;
	private HTTPResponse response;
	
	public void setStatus(HTTPResponse.Status status) { this.status = status; }
	public HTTPResponse.Status getStatus() { return status; }
	
	public void setResponse(HTTPResponse response) {
		this.response = response;
	}
	
	public HTTPResponse getResponse() { return response; }

	public void setFetcherId(String fetcherId) {
		this.fetcherId = fetcherId;
	}

	public String getFetcherId() {
		return fetcherId;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public String getServerURL() {
		return serverURL;
	}
	
	
}
