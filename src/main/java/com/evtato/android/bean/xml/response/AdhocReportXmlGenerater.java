/*
 * Writes an AdhocReportDefResponseBeanV2 as nested IRLDATA, IRL and APX elements. generateXML
 * opens the three wrappers, runs the section writers in a fixed order and then closes the wrappers
 * in reverse. That order is the order of elements in the output: template, data source, data
 * science fields, formulas, filters, grids, matrix, charts, maps, layout. Writers for single
 * optional beans skip a null bean. The filter, grid, chart and map writers loop over their lists
 * directly, so those lists must be non-null. FILTERS, GRIDS, MATRICES, CHARTS and DATASOURCE are
 * written even when they have nothing inside them.
 */
package com.evtato.android.bean.xml.response;

import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class AdhocReportXmlGenerater extends XmlBean {
    /**
     * Package-private, so only classes in this package can create a generator.
     */
    AdhocReportXmlGenerater()
    {}


    /**
     * The serializer must already be at a point where an element may start; no document start or
     * end is written here.
     */
    public void generateXML(XmlSerializer serializer, AdhocReportDefResponseBeanV2 reportBean) throws IOException {
        serializer.startTag(null, "IRLDATA");
        serializer.startTag(null, "IRL");
        serializer.startTag(null, "APX");
        generateTemplateXML(serializer, reportBean);
        generateDataSourceXML(serializer,reportBean);
        generateDataScienceXML(serializer, reportBean);
        generateFLMASXML(serializer, reportBean);
        generateFilterXML(serializer,reportBean);
        generateGridXML(serializer, reportBean);
        generateMatrixXML(serializer, reportBean);
        generateChartXML(serializer,reportBean);
        generateMapXML(serializer, reportBean);
        generateLayoutXML(serializer, reportBean);
        serializer.endTag(null, "APX");
        serializer.endTag(null, "IRL");
        serializer.endTag(null, "IRLDATA");
    }

    /**
     * Written last inside APX; with no layout bean, APX closes right after the maps.
     */
    private static void generateLayoutXML(XmlSerializer xmlSerializer, AdhocReportDefResponseBeanV2 reportBean) throws IOException {
        if (reportBean.layoutInfoBean != null)
            reportBean.layoutInfoBean.generateXML(xmlSerializer);
    }

    /**
     * When matrixBean is set it is written inside MATRICES; an empty MATRICES element is always
     * written.
     */
    private static void generateMatrixXML(XmlSerializer xmlSerializer, AdhocReportDefResponseBeanV2 reportBean) throws IOException {
        xmlSerializer.startTag(null, "MATRICES");
        if (reportBean.matrixBean != null)
            reportBean.matrixBean.generateXML(xmlSerializer);
        xmlSerializer.endTag(null, "MATRICES");
    }

    /**
     * Each ChartBean writes its own element; an empty list gives an empty CHARTS element.
     */
    private static void generateChartXML(XmlSerializer xmlSerializer, AdhocReportDefResponseBeanV2 reportBean) throws IOException {
        xmlSerializer.startTag(null, "CHARTS");
        for (ChartBean chartBean : reportBean.chartBeanList)
            chartBean.generateXML(xmlSerializer);
        xmlSerializer.endTag(null, "CHARTS");

    }

    /**
     * Maps have no wrapper element, so each map element sits directly under APX between CHARTS and
     * the layout.
     */
    private static void generateMapXML(XmlSerializer xmlSerializer, AdhocReportDefResponseBeanV2 reportBean) throws IOException {
        for (MapBean mapBean : reportBean.mapBeanList)
            mapBean.generateXML(xmlSerializer);
    }

    /**
     * Same pattern as charts: a GRIDS wrapper holding one child per GridBean, possibly none.
     */
    private static void generateGridXML(XmlSerializer xmlSerializer, AdhocReportDefResponseBeanV2 reportBean) throws IOException {
        xmlSerializer.startTag(null, "GRIDS");
        for (GridBean gridBean : reportBean.gridBeanList)
            gridBean.generateXML(xmlSerializer);
        xmlSerializer.endTag(null, "GRIDS");

    }

    /**
     * Formulas come from mtxFmlas and are skipped when it is null.
     */
    private static void generateFLMASXML(XmlSerializer xmlSerializer, AdhocReportDefResponseBeanV2 reportBean) throws IOException {
        if (reportBean.mtxFmlas != null)
            reportBean.mtxFmlas.generateXML(xmlSerializer);
    }

    /**
     * FILTERS is written before the grids, so filters come before every view section.
     */
    private static void generateFilterXML(XmlSerializer xmlSerializer, AdhocReportDefResponseBeanV2 reportBean) throws IOException {
        xmlSerializer.startTag(null, "FILTERS");
        for (FilterBean filterBean : reportBean.filterBeanList)
            filterBean.generateXML(xmlSerializer);
        xmlSerializer.endTag(null, "FILTERS");
    }

    /**
     * The template comes first inside APX when it is present.
     */
    private void generateTemplateXML(XmlSerializer xmlSerializer, AdhocReportDefResponseBeanV2 reportBean) throws IOException {
        if(reportBean.template!=null)
            reportBean.template.generateXML(xmlSerializer);
    }

    /**
     * DATASOURCE has only attributes, taken from the report's id, nameDataSource and type.
     */
    private void generateDataSourceXML(XmlSerializer xmlSerializer, AdhocReportDefResponseBeanV2 reportBean) throws IOException {
        xmlSerializer.startTag(null, "DATASOURCE");
        addAttribute(xmlSerializer, "ID", reportBean.id);
        addAttribute(xmlSerializer, "NAME", reportBean.nameDataSource);
        addAttribute(xmlSerializer, "TYPE", reportBean.type);
        xmlSerializer.endTag(null, "DATASOURCE");
    }

    /**
     * Placed between the data source and the formulas.
     */
    private static void generateDataScienceXML(XmlSerializer xmlSerializer, AdhocReportDefResponseBeanV2 reportBean) throws IOException {
        if (reportBean.datasciencefields != null)
            reportBean.datasciencefields.generateXML(xmlSerializer);

    }
}
