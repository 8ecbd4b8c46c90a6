/*
 * Callbacks through which a parameter screen tells its host about filter, sort, parameter and
 * what-if changes, and about the end of loading.
 */
package com.evtato.android;

import android.view.View;

import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SettingSortItem;
import com.evtato.android.bean.xml.response.FilterBean;
import com.evtato.android.bean.xml.response.PFParamBean;

import java.util.List;

public interface ParameterViewInterface {
	public void onFilterValueChanged(List<SettingFilterItem> fiterList, List<FilterBean> filterBean);
	public void onSortValueChanged(List<SettingSortItem> sortList);
	public void onParameterChanged(PFParamBean paramBean, ParamObject pv);
	public void onWhatIfChanged(PFParamBean paramBean, ParamObject pv);
	public void onParameterLoadFinished(View root, boolean resetWhatIf);
}
