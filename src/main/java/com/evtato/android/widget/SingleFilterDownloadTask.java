/*
 * Holds a public filter download request field; execute has an empty body.
 */
package com.evtato.android.widget;

import com.evtato.android.widget.request.FilterDownloadRequest;

public class SingleFilterDownloadTask {

	public FilterDownloadRequest filterDownloadRequest;

	public void execute() {
	}
}
