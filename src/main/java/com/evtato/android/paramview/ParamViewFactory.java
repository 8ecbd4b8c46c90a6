/*
 * Picks the older view class for a parameter from its inputType and, for TEXT, from its dataType.
 * TEXT gives a date view when dataType is DATE and a text view otherwise; COMBO, OPTION and
 * CHECKBOX each map to their own view.
 */
package com.evtato.android.paramview;

import android.view.ViewGroup;

import com.evtato.android.ParamObject;
import com.evtato.android.ParameterFormFragment;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;

public class ParamViewFactory {

    public static AbstarctParamView getParamView(ParamObject paramObject,
                                                  PFParamBean paramBean,
                                                  ParameterFormFragment fragment,
                                                  BaseEntity parentEntity,
                                                  EntityType entityType,
                                                  ViewGroup parentView){
        // Matching is exact and case-sensitive. SLIDER or any other unknown inputType returns
        // null, so callers must check the result. A null inputType, or a null dataType with TEXT,
        // throws NullPointerException.
        if(paramBean.inputType.equals("TEXT")){
            if(paramBean.dataType.equals("DATE"))
                return new DateParamView(paramObject, paramBean, fragment, parentEntity, entityType, parentView);
            else
                return new TextParamView(paramObject, paramBean, fragment, parentEntity, entityType, parentView);

        }else if(paramBean.inputType.equals("COMBO"))
            return new ComboParamView(paramObject, paramBean, fragment, parentEntity, entityType, parentView);
        else if(paramBean.inputType.equals("OPTION"))
            return new OptionParamView(paramObject, paramBean, fragment, parentEntity, entityType, parentView);
        else if(paramBean.inputType.equals("CHECKBOX"))
            return new CheckboxParamView(paramObject, paramBean, fragment, parentEntity, entityType, parentView);

        return null;
    }
}
