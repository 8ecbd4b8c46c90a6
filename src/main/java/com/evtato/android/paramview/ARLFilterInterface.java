package com.evtato.android.paramview;

/**
 * A filter of a report's filter list (a server filter or a parameter filter) as it is shown to
 * the user.
 */
public interface ARLFilterInterface {

	String getFormattedFieldName();

	/**
	 * True for a server filter, false for a parameter filter.
	 */
	boolean isServerFilter();

	String getFilter1DisplayValue(String filterOperation);

	String getFilter2DisplayValue(String filterOperation);
}
