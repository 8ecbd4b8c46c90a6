/*
 * Callbacks a ReportWebView uses to report its scroll position and touch events.
 */
package com.evtato.android.htmlreportviewer;

import android.view.MotionEvent;
import android.webkit.WebView;

public interface ScrollListener {
	void onScroll(WebView view,int left, int top);
	void onTouch(WebView view, MotionEvent event);
}
