/*
 * Provides the OPTION input type for the older parameter form built by ParamViewFactory. It adds
 * no behavior and takes all display and selection handling from ComboParamView.
 */
package com.evtato.android.paramview;

import android.view.ViewGroup;

import com.evtato.android.ParamObject;
import com.evtato.android.ParameterFormFragment;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;

public class OptionParamView extends ComboParamView{

	/**
	 * Passes every argument unchanged to ComboParamView.
	 */
	public OptionParamView(ParamObject paramObject, PFParamBean paramBean,
                           ParameterFormFragment fragment, BaseEntity parentEntity,
                           EntityType entityType, ViewGroup parentView) {
		super(paramObject, paramBean, fragment, parentEntity, entityType, parentView);
	}
}
