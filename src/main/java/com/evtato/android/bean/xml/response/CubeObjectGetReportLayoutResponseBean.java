/*
 * Parses a DATASET whose DATA/IRLDATA/ORL holds one OLAPLAYOUT and a list of OLAPCHART entries. As
 * each chart ends, it is wrapped in a new control appended to the controls of the layout's first
 * tab. Its type is normalised and its series are reconciled with the layout's measures. The chart
 * listener reads bean.olapLayout, so OLAPLAYOUT must end before any OLAPCHART in the stream. Only
 * olapLayout is parcelled.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;

import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.XmlBean.StartEndListener;
import com.evtato.util.EvtatoUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class CubeObjectGetReportLayoutResponseBean extends DefaultResponseBean {

    public OlapReportLayout olapLayout;

    public static CubeObjectGetReportLayoutResponseBean create(Context context, InputStream in) {

        final CubeObjectGetReportLayoutResponseBean bean = new CubeObjectGetReportLayoutResponseBean();
        RootElement element = new RootElement("DATASET");
        pullMatadata(element, bean);
        pullData(element, bean);
        parse(context, element, in, null);
        return bean;
    }

    private static void pullData(RootElement element, final CubeObjectGetReportLayoutResponseBean bean) {
        Element child_DATA = element.getChild("DATA");
        Element child_IRLDATA= child_DATA.getChild("IRLDATA");
        Element child_ORL= child_IRLDATA.getChild("ORL");
        Element child_COResponse = child_ORL.getChild("OLAPLAYOUT");
        OlapReportLayout.pullXML(child_COResponse, new StartEndListener<OlapReportLayout>() {
            @Override
            public void end(OlapReportLayout layout) {
                bean.olapLayout = layout;
            }
        });

        Element child_CHARTS= child_ORL.getChild("OLAPCHARTS");
        Element child_CHARTLIST= child_CHARTS.getChild("OLAPCHART");
        // This listener fires once per OLAPCHART; the returned tabs are ignored because the
        // control is added to the layout in place.
        ChartBean.pullXML(child_CHARTLIST, new StartEndListener<ChartBean>() {
            @Override
            public void end(ChartBean olapChart) {
                createversion2CompitibleOlapChart(bean.olapLayout,olapChart);
            }
        });

    }

    private static OlapTabs createversion2CompitibleOlapChart(OlapReportLayout olapReportLayout, ChartBean chartBean) {

        OlapTabs olapTabs=olapReportLayout.getOlapTabs();
        // Every chart goes into the first tab, whatever tab count the layout has.
        OlapTab olapTab=olapTabs.getTabAtIndex(0);
        OlapControls controls=olapTab.getOlapControls();
        // The control id is the chart id with "_Control" appended; for example, chart "c1" gives
        // "c1_Control".
        OlapControl control=new OlapControl (chartBean.id+"_Control");
        controls.addControl(control);
        // The control shares the layout's OlapData object, so any measures updateChart adds also
        // change the layout's own data.
        control.olapData=olapReportLayout.getOlapData();
        control.chart = updateChart(control.olapData, chartBean);
        return olapTabs;


    }
    private static ChartBean updateChart(OlapData olapData, ChartBean chartDesignerBean) {
        // Every chart is forced to the "parent" palette.
        chartDesignerBean.color_palette="parent";
        // A type made only of digits is kept as it is; any other value is treated as a display
        // value and mapped by EvtatoUtils.getChartFromDisplayValue.
        if(! TextUtils.isDigitsOnly(chartDesignerBean.type)){
            chartDesignerBean.type= EvtatoUtils.getChartFromDisplayValue(chartDesignerBean.type);
        }

        // Any series list from the chart XML is replaced when the layout has measures; the series
        // are rebuilt from the layout's measures.
        if(olapData.measures==null || olapData.measures.size()>0 || chartDesignerBean.seriesBeanList==null) {
            // Example: null measures give an empty list, two measures give a fresh list, and zero
            // measures with existing series keep those series.
            chartDesignerBean.seriesBeanList =new ArrayList<>();
        }


        if(olapData.measures!=null) {
            SeriesBean seriesBean = null;
            // Example: measures m1 and m2 give two series with fieldName m1 and m2, in that order.
            for (COMeasure measure : olapData.measures) {
                seriesBean = new SeriesBean();
                seriesBean.fieldName = measure.uniqueName;
                chartDesignerBean.seriesBeanList.add(seriesBean);
            }
        }
        // With zero measures the chart's own series are kept and measures are built from them.
        if(olapData.measures!=null && olapData.measures.size()==0){
            // Example: kept series s1 and s2 add two visible measures named s1 and s2, so the
            // layout's shared data now mirrors the chart.
            for(SeriesBean seriesBean : chartDesignerBean.seriesBeanList){
                COMeasure measure = new COMeasure();
                measure.uniqueName = seriesBean.fieldName;
                measure.isVisible="TRUE";
                olapData.measures.add(measure);
            }
        }

        return chartDesignerBean;
    }

    public CubeObjectGetReportLayoutResponseBean() {
    }

    public CubeObjectGetReportLayoutResponseBean(Parcel in) {
        Object[] extras = in.readArray(getClass().getClassLoader());

        // Slot 0 is the only slot, matching writeToParcel.
        olapLayout = (OlapReportLayout) extras[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{
                olapLayout});
    }

    public static final Creator<CubeObjectGetReportLayoutResponseBean> CREATOR
            = new Creator<CubeObjectGetReportLayoutResponseBean>() {

        @Override
        public CubeObjectGetReportLayoutResponseBean createFromParcel(Parcel in) {
            return new CubeObjectGetReportLayoutResponseBean(in);
        }

        @Override
        public CubeObjectGetReportLayoutResponseBean[] newArray(int size) {
            return new CubeObjectGetReportLayoutResponseBean[size];
        }
    };
}
