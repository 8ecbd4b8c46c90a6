/*
 * Declares an empty public class with no fields or methods, so it carries no behaviour.
 */
package com.evtato.android.widget.request;

public class FilterDownloadRequest {
}
