/*
 * Declares index-based access to filters, each with a name, a data type, available values,
 * selected values, criteria and display text.
 */
package com.evtato.android.co;

import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public interface FilterViewDataProviderInterface<T> {
    String getFilterName(int index);
    /**
     * Raw ArrayList return types leave element types unchecked at compile time.
     */
    ArrayList getAvailableFilterValues(int index);
    EvtatoUtils.DataType getFilterDataType(int index);
    ArrayList getSelectedFilterValues(int index);
    String getSelectedCriteria(int index);
    String getDisplayFilterValues(int index);
    int getFilterCount();
    T getFilter(int index);
}
