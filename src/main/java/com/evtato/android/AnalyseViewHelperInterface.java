/*
 * Declares a lookup that returns a ViewHelper for a reference id string.
 */
package com.evtato.android;

public interface AnalyseViewHelperInterface {
    ViewHelper getAnalyseHelper(String refId);
}
