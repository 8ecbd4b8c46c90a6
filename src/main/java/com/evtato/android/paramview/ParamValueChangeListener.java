/*
 * Callback for parameter views: one method reports a changed selection and returns a boolean, the
 * other signals that a parameter form is opening.
 */
package com.evtato.android.paramview;

import com.evtato.android.bean.xml.response.PFParamBean;

import java.util.ArrayList;

public interface ParamValueChangeListener {
    public boolean onParamValueChange(PFParamBean paramObject, ArrayList<String> selectedValues);
    public void onParamFormOpen(PFParamBean paramObject);
}
