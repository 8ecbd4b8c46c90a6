package com.evtato.android.paramview;

import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.FilterBean;

import java.util.List;

/**
 * Receives the selected items together with the filter list rebuilt from them.
 */
public interface FilterValueChangeListener {
    /**
     * This is listener method for filter value change events
     *
     * @param selectedList selected
     * @param filterBeans  List of new Filters
     */
    void onFilterValueChange(List<? extends SimpleSettingDetailItem> selectedList, List<FilterBean> filterBeans);

}
