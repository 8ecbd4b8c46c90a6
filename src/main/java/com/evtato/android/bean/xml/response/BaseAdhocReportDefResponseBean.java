/*
 * Holds the parsed parts of an ad hoc report definition: data source id and name, template, data
 * science fields, formulas, filters, grids, charts, one matrix, maps and layout. Subclasses supply
 * clone, which is narrowed to return this base type.
 */
package com.evtato.android.bean.xml.response;

import com.evtato.android.bean.xml.response.adhoc.ARLTemplate;
import com.evtato.android.bean.xml.response.adhoc.MtxFmlas;
import com.evtato.android.bean.xml.response.adhoc.PredictDatasciencefields;

import java.util.ArrayList;

public abstract class BaseAdhocReportDefResponseBean extends DefaultResponseBean {

    public String id;
    public ARLTemplate template;
    public PredictDatasciencefields datasciencefields;
    public MtxFmlas mtxFmlas;
    public ArrayList<FilterBean> filterBeanList;
    public ArrayList<GridBean> gridBeanList;
    public ArrayList<ChartBean> chartBeanList;
    public MatrixBean matrixBean;
    public ArrayList<MapBean> mapBeanList;
    public AdhocReportLayoutBean layoutInfoBean;
    public String nameDataSource;

    @Override
    public abstract BaseAdhocReportDefResponseBean clone();

}
