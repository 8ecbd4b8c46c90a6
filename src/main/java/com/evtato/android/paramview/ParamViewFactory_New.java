/*
 * Picks the newer view class for a parameter from its inputType, and from its dataType for TEXT,
 * in the same way as ParamViewFactory. It differs by accepting any Fragment and by adding SLIDER,
 * which builds a NumberSliderParamView.
 */
package com.evtato.android.paramview;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtato.android.ParamObject;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;

public class ParamViewFactory_New {

	public static AbstarctParamView_New getParamView(ParamObject paramObject,
													 PFParamBean paramBean,
													 Fragment fragment,
													 BaseEntity parentEntity,
													 EntityType entityType,
													 ViewGroup parentView){
		// Unknown inputType values return null. A null inputType, or a null dataType with TEXT,
		// throws NullPointerException.
		if(paramBean.inputType.equals("TEXT")){
			if(paramBean.dataType.equals("DATE"))
				return new DateParamView_New(paramObject, paramBean, fragment, parentEntity, entityType, parentView);
			else
				return new TextParamView_New(paramObject, paramBean, fragment, parentEntity, entityType, parentView);

		}else if(paramBean.inputType.equals("COMBO"))
			return new ComboParamView_New(paramObject, paramBean, fragment, parentEntity, entityType, parentView);
		else if(paramBean.inputType.equals("OPTION"))
			return new OptionParamView_New(paramObject, paramBean, fragment, parentEntity, entityType, parentView);
		else if(paramBean.inputType.equals("CHECKBOX"))
			return new CheckboxParamView_New(paramObject, paramBean, fragment, parentEntity, entityType, parentView);
		else if (paramBean.inputType.equals("SLIDER"))
			return new NumberSliderParamView(paramObject, paramBean, fragment, parentEntity, entityType, parentView);

		return null;
	}
}
