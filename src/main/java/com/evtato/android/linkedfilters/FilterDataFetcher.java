/*
 * Declares an empty class with no fields or methods.
 */
package com.evtato.android.linkedfilters;

public class FilterDataFetcher {
}
