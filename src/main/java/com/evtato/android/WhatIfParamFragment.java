/*
 * Parameter form that shows what-if inputs built from predictive independent variables instead of
 * a report parameter list. Both inherited setParameterBean overloads throw, so callers must use
 * the PredictIndependentVariables overloads. Those overloads set the entity fields, build the
 * PFParamBean list, and pair it with a map of each variable's current value.
 */
package com.evtato.android;

import android.os.Bundle;
import android.view.View;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.PFSliderBean;
import com.evtato.android.bean.xml.response.adhoc.PredictControl;
import com.evtato.android.bean.xml.response.adhoc.PredictIndependentVariable;
import com.evtato.android.bean.xml.response.adhoc.PredictIndependentVariables;

import java.util.ArrayList;
import java.util.HashMap;

public class WhatIfParamFragment extends ParameterFormFragment_New {

    /**
     * Turns on the what-if display flag before any parameters are set.
     */
    public WhatIfParamFragment() {
        super();
        setShowWhatIfParams(true);
    }

    @Override
    public void setParameterBean(ArrayList<PFParamBean> parameterBean, BaseEntity baseEntity, EntityType entityType, long ipf_id, boolean isImport) {
        throw new IllegalArgumentException("Can not set param list to WhatIf params");
    }

    @Override
    public void setParameterBean(ParamObject parameterBean, BaseEntity baseEntity, EntityType entityType, long ipf_id, boolean isImport) {
        throw new IllegalArgumentException("Can not set param list to WhatIf params");
    }

    /**
     * Builds the parameter list directly from the variables, one parameter per variable.
     */
    public void setParameterBean(PredictIndependentVariables predictIndependentVariables, BaseEntity baseEntity, EntityType entityType, long ipf_id, boolean isImport) {
        ArrayList<PredictIndependentVariable> ivList = predictIndependentVariables.getIndependentVariableList();
        this.entity = baseEntity;
        this.entityType = entityType;
        this.ipf_id = ipf_id;
        this.isImport = isImport;
        this.paramList = createParamListFromIV(ivList);
        this.savedParameterValuesReport = getSavedParameterValuesForReport(paramList,ivList);
    }

    /**
     * Takes the parameter list from source through getValidParamList, while the saved values still
     * come from the variables and are paired with the full source list.
     */
    public void setParameterBean(PredictIndependentVariables predictIndependentVariables, ArrayList<PFParamBean> source, BaseEntity baseEntity, EntityType entityType, long ipf_id, boolean isImport) {
        ArrayList<PredictIndependentVariable> ivList = predictIndependentVariables.getIndependentVariableList();
        this.entity = baseEntity;
        this.entityType = entityType;
        this.ipf_id = ipf_id;
        this.isImport = isImport;
        this.paramList = getValidParamList(source);
        this.savedParameterValuesReport = getSavedParameterValuesForReport(source,ivList);
    }

    ParamObject getSavedParameterValuesForReport(ArrayList<PFParamBean> paramList, ArrayList<PredictIndependentVariable> ivList) {
        HashMap<String,ArrayList<String>> savedValueMap = getParamValuesFromIV(ivList);
        return new ParamObject(paramList, savedValueMap);
    }

    /**
     * Maps each variable's parameter name to a one-element list holding its value; when two
     * variables share a name, the later one overwrites the earlier.
     */
    private HashMap<String, ArrayList<String>> getParamValuesFromIV(ArrayList<PredictIndependentVariable> ivList) {
        HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
        for(int i=0; i<ivList.size(); i++) {
            PredictIndependentVariable iv = ivList.get(i);
            ArrayList<String> valueList = new ArrayList<String>();
            valueList.add(iv.getValue());
            hashMap.put(iv.getParamName(), valueList);
        }
        return hashMap;
    }

    /**
     * Copies each variable's caption, name, return type and control default, type, min, max and
     * step into a manual slider. Every parameter is typed WHATIF and marked enabled, visible and
     * mandatory, with the flags stored as the strings TRUE and FALSE.
     */
    private ArrayList<PFParamBean> createParamListFromIV(ArrayList<PredictIndependentVariable> ivList) {
        ArrayList<PFParamBean> paramList = new ArrayList<PFParamBean>();
        for(PredictIndependentVariable iv : ivList) {
            PFParamBean paramBean = new PFParamBean();
            PredictControl predictControl = iv.getControl();
            paramBean.promptName = iv.getCaption();
            paramBean.name = iv.getParamName();
            paramBean.poType = "WHATIF";
            paramBean.dataType = iv.getReturntype();
            paramBean.defaultValue = predictControl.getDefaultValue();
            paramBean.inputType = predictControl.getType();
            PFSliderBean sliderBean = new PFSliderBean();
            sliderBean.type = "MANUAL";
            sliderBean.minValue = predictControl.getMinValue();
            sliderBean.maxValue = predictControl.getMaxValue();
            sliderBean.step = predictControl.getStepValue();
            paramBean.sliderBean = sliderBean;
            paramBean.enable = "TRUE";
            paramBean.forced = "FALSE";
            paramBean.isLinked = "FALSE";
            paramBean.isMandate = "TRUE";
            paramBean.isRef = "FALSE";
            paramBean.toValidate = "FALSE";
            paramBean.visible = "TRUE";
            paramList.add(paramBean);
        }
        return paramList;
    }


    @Override
    public void saveParameterForm() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
