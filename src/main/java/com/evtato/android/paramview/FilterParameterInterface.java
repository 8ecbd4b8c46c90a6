package com.evtato.android.paramview;

import com.evtato.util.EvtatoUtils;

/**
 * Parameter Interface for Filters
 *
 */
public interface FilterParameterInterface {
    /**
     * Format used to display dates
     */
    String DATE_DISPLAY_FORMAT = "MM/dd/yyyy";


    /**
     * Used to get criteria value of parameter
     *
     * @param dataType data type of param
     * @return String criteria value
     */
    String getCriteria(EvtatoUtils.DataType dataType);

    /**
     * Returns filter 1 value depending on data type
     *
     * @param dataType       datatype of filter
     * @param targetDataType type of return value data type
     * @return String return filter1 value
     */
    String getFilter1Value(EvtatoUtils.DataType dataType, String targetDataType);
}
