/*
 * Builds a GETLIST request for the ENTITY dataset that lists saved reports under one report id. It
 * is written as a FILTERS element of equality filters, with the row limit taken from the
 * constructor.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.xml.FilterXmlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SavedReportListRequestBean extends BaseRequestBean
{

    /**
     * Nothing in this class assigns catId, so CATEGORYID is always sent as an empty string.
     */
    private String catId = "";
    private String reportID;
    private int maxRows;


    public SavedReportListRequestBean(Context context, String reportId, int maxRows)
    {
        super(context);
        this.reportID = reportId;
        this.maxRows = maxRows;

    }

    @Override
    protected void generateDataXML(XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null,"FILTERS");
        new FilterXmlBean("CATEGORYID", "=",catId).generateXML(serializer);

        new FilterXmlBean("DEPTH", "=", "-1").generateXML(serializer);

        new FilterXmlBean("REPORT_ID","=",reportID).generateXML(serializer);

        new FilterXmlBean("ENTITYTYPE", "=", "SAVEDREPORT").generateXML(serializer);

        new FilterXmlBean("TRAVERSAL", "=", "DOWN").generateXML(serializer);

        // maxRows is sent as its decimal text, e.g. 25 becomes "25". Zero or negative values pass
        // through unchanged.
        new FilterXmlBean("MAXROWS", "=", String.valueOf(maxRows)).generateXML(serializer);

        serializer.endTag(null, "FILTERS");
    }

    @Override
    public String getDATASETTYPE()
    {
        return "ENTITY";
    }

    @Override
    protected String getOPCODE()
    {
        return "GETLIST";
    }


}
