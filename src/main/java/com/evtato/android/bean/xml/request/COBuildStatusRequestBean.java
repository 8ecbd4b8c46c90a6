/*
 * Asks for the build status of one cube: a GET request for ANALYTICALOBJECT_BUILD_STATUS with one
 * QUERY of filters, all compared with EQUALSIGNORECASE. They fix the entity type to ANALYTICAL,
 * the subtype to CUBE and the id to the given cube object id, and keep only CONSOLIDATED summaries
 * with a SUCCESSFUL build.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.util.Log;

import com.evtato.android.bean.xml.FilterXmlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class COBuildStatusRequestBean extends BaseRequestBean {

    /**
     * Stored as given and used only as the ENTITY_ID filter value when the XML is generated.
     */
    private String cubeObjectId;
    public COBuildStatusRequestBean(Context context,String cubeObjectId) {
        super(context);
        this.cubeObjectId = cubeObjectId;
    }

    @Override
    protected void generateDataXML(XmlSerializer xmlSerializer) throws IOException {
        // Logs at verbose level each time the body is written.
        Log.v("AB", "-------DataSetDefRequestBean generateDataXML---");

        xmlSerializer.startTag(null, "QUERY");

        xmlSerializer.startTag(null, "FILTERS");
        FilterXmlBean filter = new FilterXmlBean("ENTITY_TYPE", "EQUALSIGNORECASE","ANALYTICAL");
        filter.generateXML(xmlSerializer);
        filter = new FilterXmlBean("ENTITY_SUB_TYPE", "EQUALSIGNORECASE", "CUBE");
        filter.generateXML(xmlSerializer);
        filter = new FilterXmlBean("ENTITY_ID", "EQUALSIGNORECASE", cubeObjectId);
        filter.generateXML(xmlSerializer);
        filter = new FilterXmlBean("SUMMARY_TYPE",
                "EQUALSIGNORECASE", "CONSOLIDATED");
        filter.generateXML(xmlSerializer);
        filter = new FilterXmlBean("BUILD_STATUS",
                "EQUALSIGNORECASE", "SUCCESSFUL");
        filter.generateXML(xmlSerializer);

        xmlSerializer.endTag(null, "FILTERS");

        xmlSerializer.endTag(null, "QUERY");
    }

    @Override
    public String getDATASETTYPE() {
        return "ANALYTICALOBJECT_BUILD_STATUS";
    }

    @Override
    protected String getOPCODE() {
        return "GET";
    }
}
