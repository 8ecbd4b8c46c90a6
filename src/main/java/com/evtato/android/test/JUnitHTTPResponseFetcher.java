package com.evtato.android.test;

import com.evtato.android.http.HTTPResponse;

/**
 * Supports JUnit testing for a ResponseFetcher by sending callback events and HttpResponse objects.
 */
public interface JUnitHTTPResponseFetcher {
	/**
	 * Registers the listener that receives each handled HTTPResponse during a JUnit run.
	 */
	public  void setJUnitListener(Listener listener);

  /**
   * Defines the callback for JUnit
   * 
   */
  public static interface Listener {
  	public void onResponseHandled(HTTPResponse httpResponse);
  }
}
