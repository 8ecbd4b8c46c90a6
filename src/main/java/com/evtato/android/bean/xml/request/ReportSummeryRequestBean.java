/*
 * Requests the summary of one report on the REPORT_SUMMARY dataset with operation GET. The body
 * holds a QUERY filter list with GETUPX set to true and the report id. A PARAMS block then repeats
 * the report id as a system parameter, followed by the report definition's XML when one was
 * supplied.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.FilterXmlBean;
import com.evtato.android.bean.xml.ParamXmlBean;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.ReportsBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class ReportSummeryRequestBean extends BaseRequestBean {

    private ReportsBean reportsBean;
    private AdhocReportDefResponseBeanV2 reportDEf;

    public ReportSummeryRequestBean(Context context, ServerInfo serverInfo, ReportsBean reportsBean, AdhocReportDefResponseBeanV2 reportDEf) {
        super(context);
        this.reportsBean = reportsBean;
        this.setServerInfo(serverInfo);
        this.reportDEf = reportDEf;
    }

    @Override
    public String getDATASETTYPE() {
        return "REPORT_SUMMARY";
    }

    @Override
    protected String getOPCODE() {
        return "GET";
    }

    @Override
    protected void generateDataXML(XmlSerializer serializer) throws IOException {

        serializer.startTag(null, "QUERY");
        serializer.startTag(null, "FILTERS");
        // These filters pass an empty operator string rather than =. reportsBean must be non-null,
        // since its id is read here and again below.
        new FilterXmlBean("GETUPX", "", "true").generateXML(serializer);
        new FilterXmlBean("REPORT_ID", "", reportsBean.getUniqueId()).generateXML(serializer);
        serializer.endTag(null, "FILTERS");
        serializer.endTag(null, "QUERY");

        serializer.startTag(null, "PARAMS");
        serializer.startTag(null, "SYSPARAMS");
        serializer.startTag(null, "SYSTEM");

        new ParamXmlBean("REPORT_ID", reportsBean.getUniqueId()).generateXML(serializer);

        serializer.endTag(null, "SYSTEM");
        serializer.endTag(null, "SYSPARAMS");
        serializer.endTag(null, "PARAMS");

        // Without a definition, the body ends after PARAMS.
        if (reportDEf != null) {
            reportDEf.generateXML(serializer);
        }
    }

}
