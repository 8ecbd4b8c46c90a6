/*
 * Mutable holder with public fields that group the spinner adapters for number, character and date
 * criteria filters, a field data type, and the touch listener supplied at construction.
 */
package com.evtato.android;

import android.view.View;
import android.widget.ArrayAdapter;

import com.evtato.util.EvtatoUtils;

public class FieldNameAdaptorData
{
    public ArrayAdapter<String> criteriaFilterNumberAdapter;
    public ArrayAdapter<String> criteriaFilterCharAdapter;
    public ArrayAdapter<String> criteriaFilterDateAdaptor;
    public ArrayAdapter<String> criteriaFilterDateAdapter;
    public EvtatoUtils.DataType dataType;
    public View.OnTouchListener filterSpinnerOnTouchListener;

    public FieldNameAdaptorData(View.OnTouchListener listener)
    {
        filterSpinnerOnTouchListener = listener;
    }
}
