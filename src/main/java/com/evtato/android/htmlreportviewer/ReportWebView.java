/*
 * WebView that passes touches to an optional GestureDetector first and reports scroll and touch
 * events to a ScrollListener. Scrolls that arrive while the last touch had more than one pointer
 * are not forwarded; their position is kept in l and t instead. loadUrl decrypts files with the
 * encrypted report extension and loads their HTML with the file's folder as the base URL.
 */
package com.evtato.android.htmlreportviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.evtato.util.EvtatoUtils;
import com.evtato.util.Secure.EncryptUtil;

public class ReportWebView extends WebView {
	private int l = -1;
	private int t = -1;
	private ScrollListener scrollListener;
	private GestureDetector gestureDetector;
	private boolean multiPointTouch;

	public ReportWebView(Context context) {
		super(context);
	}

	public ReportWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// multiPointTouch comes from the latest touch event that was not consumed by the gesture
		// detector.
		if (scrollListener != null && !multiPointTouch)
			scrollListener.onScroll(this, l, t);
		else {
			this.l = l;
			this.t = t;
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// An event consumed by the gesture detector goes no further: the multi-touch flag, the
		// listener and the WebView's own handling are all skipped.
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		} 
		multiPointTouch = event.getPointerCount() > 1;
		if (scrollListener != null)
			scrollListener.onTouch(this, event);
		
		return super.onTouchEvent(event);
	}

	@Override
	public boolean zoomOut() {
		return super.zoomOut();
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public void loadUrl(String url) {
		if (url.endsWith(EvtatoUtils.getEncryptedReportFileExtn())) {
			// If decryption throws, this stays empty and a blank page is loaded.
			String data = "";
			try {
				data = EncryptUtil.readEncryptedFile(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// For a/b/report.x the base becomes a/b/, so relative links in the page resolve
			// against the file's folder.
			int uriEndIndex = url.lastIndexOf("/")+1;
			loadDataWithBaseURL(url.substring(0, uriEndIndex), data, "text/html", "utf-8", null);
		} else {
			super.loadUrl(url);
		}
	}
}
