/*
 * Builds the request body for executing an ad hoc report on the DYNAMICIRL dataset, marked as
 * chunked. generateDataXML writes five parts in a fixed order: system parameters drawn from the
 * entity and opCode, the saved user parameter values, an empty sort-order block, one chart object
 * group built from the controls, and the report definition's own XML. All inputs arrive through
 * the constructor and are only read while serializing, so generating twice from one instance gives
 * the same body.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.text.TextUtils;

import com.evtato.android.ParamObject;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.xml.ParamXmlBean;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.adhoc.VrdControl;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class DynamicIRLExecRequest extends BaseRequestBean {
    private final Context context;
    private final BaseEntity entity;
    private final String opCode;
    private final String rOID;
    /**
     * Controls listed in the ALLIRLOBJECTS block; when null, that whole block is left out of the
     * body.
     */
    private ArrayList<VrdControl> controls;
    private AdhocReportDefResponseBeanV2 reportDEf;
    private ParamObject savedParameterValuesReport;

    public DynamicIRLExecRequest(Context context, BaseEntity entity, AdhocReportDefResponseBeanV2 reportDEf, ParamObject savedParameterValuesReport, String opCode, String rOID, ArrayList<VrdControl> controls) {
        super(context);
        this.context = context;
        this.entity = entity;
        this.reportDEf = reportDEf;
        this.savedParameterValuesReport = savedParameterValuesReport;
        this.opCode = opCode;
        this.rOID = rOID;
        this.controls = controls;
    }

    @Override
    public String getDATASETTYPE() {
        return "DYNAMICIRL";
    }

    /**
     * A null or empty opCode falls back to EXEC. Any other value, such as WHATIF, is sent as given
     * and also changes the system parameters written in addSystemParam.
     */
    @Override
    protected String getOPCODE() {
        if (!TextUtils.isEmpty(opCode)) {
            return opCode;
        } else {
            return "EXEC";
        }
    }

    @Override
    public String isChuncked() {
        return "TRUE";
    }

    /**
     * When entity is null, the SYSTEM element is still written but stays empty.
     */
    private void addSystemParam(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "SYSPARAMS");
        serializer.startTag(null, "SYSTEM");

        if (entity != null) {
            new ParamXmlBean("REPORT_ID", entity.getUniqueId()).generateXML(serializer);
            // The cast requires the entity to be a ReportsBean; any other BaseEntity subtype
            // throws ClassCastException here.
            new ParamXmlBean("MENU_NAME", ((ReportsBean) entity).getDisplayText()).generateXML(serializer);
            if (entity.getCategoryID() != null)
                new ParamXmlBean("CATEGORY_ID", entity.getCategoryID()).generateXML(serializer);
            new ParamXmlBean("DSGN_MODE", "ADHOC").generateXML(serializer);
            new ParamXmlBean("SYS_MULTIPAGE", "HORIZONTAL").generateXML(serializer);
            new ParamXmlBean("SYS_ZIPPED", "FALSE").generateXML(serializer);
            // The condition reduces to opCode not being WHATIF. For null, EXEC or any other code
            // only REPORT_FORMAT dhtm2 is added. For WHATIF the report named by rOID is reused
            // with REFRESH_DATA FALSE and a FULL data cache, output as vrd with dhtm2 as the
            // parent format.
            if (TextUtils.isEmpty(opCode) || !"WHATIF".equals(opCode)) {
                new ParamXmlBean("REPORT_FORMAT", "dhtm2").generateXML(serializer);
            } else {
                new ParamXmlBean("REPORTOID", rOID).generateXML(serializer);
                new ParamXmlBean("REFRESH_DATA", "FALSE").generateXML(serializer);
                new ParamXmlBean("DATA_CACHE_TYPE", "FULL").generateXML(serializer);
                new ParamXmlBean("REPORT_FORMAT", "vrd").generateXML(serializer);
                new ParamXmlBean("PARENT_REPORT_FORMAT", "dhtm2").generateXML(serializer);
            }
        }
        serializer.endTag(null, "SYSTEM");
        serializer.endTag(null, "SYSPARAMS");
    }

    private void addUserParams(XmlSerializer serializer, ParamObject params) throws IOException {
        if (params == null)
            return;
        params.generateXML(serializer);
    }

    /**
     * Emits an empty SORTORDERS element; no sort order is taken from the inputs.
     */
    private void addSortOrders(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "SORTORDERS");

        serializer.endTag(null, "SORTORDERS");
    }


    /**
     * The element order here is the order in the body; user parameters are skipped when
     * savedParameterValuesReport is null.
     */
    @Override
    protected void generateDataXML(XmlSerializer serializer) throws IOException {

        addSystemParam(serializer);
        addUserParams(serializer, savedParameterValuesReport);
        addSortOrders(serializer);
        //add iRlObjects
        if (controls != null)
            addAllIRlObject(serializer, controls, "CHART");

        // The report definition always comes last and is written only when one was supplied.
        if (reportDEf != null)
            reportDEf.generateXML(serializer);

    }

    /**
     * Wraps all controls in one IRLOBJECTS group of the given type. Each control becomes an
     * IRLOBJECT with its control id as ID and its id as NAME, holding an empty QUERY/FILTERS pair.
     * An empty list still yields the group with no IRLOBJECT children.
     */
    private void addAllIRlObject(XmlSerializer serializer, ArrayList<VrdControl> controls, String type) throws IOException {
        serializer.startTag(null, "ALLIRLOBJECTS");
        // XmlSerializer accepts attributes only right after startTag and before any child tag, so
        // addDefaultAttr and addAttribute must follow each startTag directly.
        addDefaultAttr(serializer);


        serializer.startTag(null, "IRLOBJECTS");
        addAttribute(serializer, "TYPE", type);
        addDefaultAttr(serializer);
        addDataFormatProp(serializer, type);
        for (VrdControl vrdControl : controls) {
            serializer.startTag(null, "IRLOBJECT");
            addAttribute(serializer, "ID", vrdControl.getRControlid());
            addAttribute(serializer, "NAME", vrdControl.getId());
            addDefaultAttr(serializer);

            serializer.startTag(null, "QUERY");
            serializer.startTag(null, "FILTERS");
            serializer.endTag(null, "FILTERS");
            serializer.endTag(null, "QUERY");
            serializer.endTag(null, "IRLOBJECT");
        }
        serializer.endTag(null, "IRLOBJECTS");
        serializer.endTag(null, "ALLIRLOBJECTS");
    }

    private void addDefaultAttr(XmlSerializer serializer) throws IOException {
        addAttribute(serializer, "DATAFORMAT", "XML");
        addAttribute(serializer, "FETCHSIZE", "500");
        addAttribute(serializer, "HEADERDATA", "FORMATTED");
    }

    /**
     * Maps the object type to a data format: CHART, CROSSTAB and MAP give SUMMARIZED, GRID gives
     * GROUPED, and any other type leaves TYPE as an empty string. The only caller passes CHART, so
     * the result here is SUMMARIZED. type must be non-null.
     */
    private void addDataFormatProp(XmlSerializer serializer, String type) throws IOException {
        String prpType = "";
        if (type.equals("CHART"))
            prpType = "SUMMARIZED";
        else if (type.equals("GRID"))
            prpType = "GROUPED";
        else if (type.equals("CROSSTAB") || type.equals("MAP"))
            prpType = "SUMMARIZED";

        serializer.startTag(null, "DATAFORMATPROPS");
        addAttribute(serializer, "TYPE", prpType);
        serializer.endTag(null, "DATAFORMATPROPS");
    }
}
