/*
 * A callback that receives a dimension name with its filter list, or a request to remove all
 * filters.
 */
package com.evtato.android.co;

import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;

import java.util.ArrayList;

public interface OlapFilterChangeListener {
    void onAddFilter(String dimensionName, ArrayList<OLAPLayoutFilterBean> filterList);
    void onRemoveAllFilter();
}
