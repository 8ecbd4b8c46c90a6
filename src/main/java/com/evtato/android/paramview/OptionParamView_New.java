/*
 * Provides the OPTION input type for ParamViewFactory_New by reusing ComboParamView_New unchanged,
 * with every constructor argument passed straight through, so option parameters behave like combo
 * parameters.
 */
package com.evtato.android.paramview;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtato.android.ParamObject;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;

public class OptionParamView_New extends ComboParamView_New{

	public OptionParamView_New(ParamObject paramObject, PFParamBean paramBean,
			Fragment fragment, BaseEntity parentEntity,
			EntityType entityType, ViewGroup parentView) {
		super(paramObject, paramBean, fragment, parentEntity,
				entityType, parentView);
	}
}
