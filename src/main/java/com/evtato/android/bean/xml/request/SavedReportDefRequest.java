/*
 * Builds a chunked GET request for the SAVEDREPORT dataset that asks for a saved report's output
 * as an unzipped PDF. The output id and report object id come from the ReportCallBack, and the
 * report id from the constructor. All of them are written as SYSTEM params inside
 * PARAMS/SYSPARAMS.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.xml.ParamXmlBean;
import com.evtato.android.http.ReportCallBack;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SavedReportDefRequest extends BaseRequestBean
{
    private String reportId;
    private ReportCallBack savedReportResponse;

    public SavedReportDefRequest(Context context, String reportId, ReportCallBack response)
    {

        super(context);

        this.reportId = reportId;

        this.savedReportResponse = response;
    }

    @Override
    protected void generateDataXML(XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "PARAMS");

        serializer.startTag(null, "SYSPARAMS");

        serializer.startTag(null, "SYSTEM");

        // The callback must be non-null by the time this runs, since both ids are read from it
        // here.
        new ParamXmlBean("OUTPUTID", savedReportResponse.getOutputId()).generateXML(serializer);

        new ParamXmlBean("REALTIME_REPORT_ID", reportId).generateXML(serializer);

        new ParamXmlBean("REPORTOID", savedReportResponse.getReportOId()).generateXML(serializer);

        new ParamXmlBean("REPORT_FORMAT", "pdf").generateXML(serializer);

        new ParamXmlBean("SYS_ZIPPED", "FALSE").generateXML(serializer);

        new ParamXmlBean("CHART_TYPE", "RCHART").generateXML(serializer);

        new ParamXmlBean("SYS_MULTIPAGE", "HORIZONTAL").generateXML(serializer);

        serializer.endTag(null, "SYSTEM");

        serializer.endTag(null, "SYSPARAMS");

        serializer.endTag(null, "PARAMS");
    }

    @Override
    public String getDATASETTYPE()
    {
        return "SAVEDREPORT";
    }

    @Override
    protected String getOPCODE()
    {
        return "GET";
    }

    @Override
    public String isChuncked()
    {
        // Marks this request as chunked by returning the string TRUE.
        return  "TRUE";
    }
}
