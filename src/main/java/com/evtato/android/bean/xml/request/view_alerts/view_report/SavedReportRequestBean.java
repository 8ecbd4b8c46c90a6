/*
 * Builds a saved-report GET request. The constructor copies report settings out of a Bundle into
 * fields, and generateDataXML writes them as PARAM entries under PARAMS, SYSPARAMS and SYSTEM,
 * together with fixed values. The opcode and dataset type hooks return GET and SAVEDREPORT. All
 * fields are set once in the constructor and only read afterwards.
 */
package com.evtato.android.bean.xml.request.view_alerts.view_report;

import android.content.Context;
import android.os.Bundle;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.ParamXmlBean;
import com.evtato.android.bean.xml.request.BaseRequestBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * This bean takes parameters from {@link Bundle} and generates information about the {@link SavedReportRequestBean}.
 */
public class SavedReportRequestBean extends BaseRequestBean {

    private String reportID;
    private String reportName;
    private String categoryId;
    private String sourcefmt;
    /**
     * Holds the Bundle's FORMAT value, or "dhtm2" when that key is absent; it is sent under both
     * FORMAT and REPORT_FORMAT.
     */
    private String format;
    /**
     * These two have no default, so they stay null when the Bundle lacks REPORTOID or OUTPUTID.
     */
    private String reportOId;
    private String outputId;
    /**
     * Holds the construction time in epoch milliseconds as a decimal string, for example
     * "1700000000000".
     */
    private String timeStamp;

    /**
     * Call this constructor to take {@link ServerInfo} and the {@link Bundle} of report web
     * parameters and generates XML for the saved report request.
     *
     * @param context    The application context to access system for requesting.
     * @param server     {@link ServerInfo} Server information for particular details to request.
     * @param reportData the {@link Bundle} holding the report parameters.
     */
    public SavedReportRequestBean (Context context, ServerInfo server, Bundle reportData) {
        super(context);
        setServerInfo(server);
        // A missing REPORT_ID, MENU_NAME, CATEGORY_ID or SOURCE_FORMAT key becomes an empty string
        // rather than null.
        this.reportID = reportData.getString("REPORT_ID", "");
        this.reportName = reportData.getString("MENU_NAME", "");
        this.categoryId = reportData.getString("CATEGORY_ID", "");
        this.sourcefmt = reportData.getString("SOURCE_FORMAT", "");
        this.format = reportData.getString("FORMAT", "dhtm2");
        // The one-argument Bundle.getString returns null for a missing key, unlike the defaulted
        // calls above.
        this.reportOId = reportData.getString("REPORTOID");
        this.outputId = reportData.getString("OUTPUTID");
        // The time is taken here and not when the XML is written, so every XML built from one bean
        // carries the same TIME_STAMP.
        this.timeStamp = String.valueOf(System.currentTimeMillis());
    }

    @Override protected String getOPCODE () { return "GET"; }

    @Override protected void generateDataXML (XmlSerializer serializer) throws IOException {

        // The three wrappers open in this order and close in reverse, because XmlSerializer needs
        // end tags to match the open ones.
        serializer.startTag(null, "PARAMS");
        {
            serializer.startTag(null, "SYSPARAMS");
            {
                serializer.startTag(null, "SYSTEM");
                {
                    new ParamXmlBean("REPORT_ID", reportID).generateXML(serializer);
                    new ParamXmlBean("MENU_NAME", reportName).generateXML(serializer);
                    new ParamXmlBean("CATEGORY_ID", categoryId).generateXML(serializer);
                    new ParamXmlBean("SOURCE_FORMAT", sourcefmt).generateXML(serializer);
                    new ParamXmlBean("FORMAT", format).generateXML(serializer);
                    // The same format value goes out a second time under another parameter name.
                    new ParamXmlBean("REPORT_FORMAT", format).generateXML(serializer);
                    new ParamXmlBean("REPORTOID", reportOId).generateXML(serializer);
                    new ParamXmlBean("OUTPUTID", outputId).generateXML(serializer);
                    // From here on, except TIME_STAMP, the parameters are fixed literals that no
                    // constructor input can change.
                    new ParamXmlBean("SAVE_FILE_NAME", "").generateXML(serializer);
                    new ParamXmlBean("REPORT_PUBLISHED_FORMAT", "").generateXML(serializer);
                    new ParamXmlBean("INSTANCEVALUE", "0").generateXML(serializer);
                    new ParamXmlBean("SAVEDINSTANCE_CATEGORYID", "").generateXML(serializer);
                    new ParamXmlBean("REPORT_CONN_NAME", "").generateXML(serializer);
                    new ParamXmlBean("TIME_STAMP", timeStamp).generateXML(serializer);
                    new ParamXmlBean("OPERATION_CODE", "10000000").generateXML(serializer);
                    new ParamXmlBean("ISPUBLIC", "true").generateXML(serializer);
                    new ParamXmlBean("OUTPUT_MODE", "4").generateXML(serializer);
                }
                serializer.endTag(null, "SYSTEM");
            }
            serializer.endTag(null, "SYSPARAMS");
        }
        serializer.endTag(null, "PARAMS");

    }

    @Override public String getDATASETTYPE () {
        return "SAVEDREPORT";
    }

}
