/*
 * Builds a GET request on the USERPARAMETERS dataset for the parameters named in linkedParamIds,
 * carrying the values already chosen for other parameters. generateDataXML writes an OBJECTS block
 * listing the requested names. It then writes a PARAMS block holding system parameters from the
 * entity, the chosen user values, and, only once setFilters has supplied a list, the filter
 * parameters. linkedParamIds, paramList and parameteValuesPair are iterated without null checks,
 * so each must be non-null.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.ParamXmlBean;
import com.evtato.android.bean.xml.response.PFFilter;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class LinkedParamDefRequestBean extends BaseRequestBean {
    BaseEntity entity;
    ArrayList<PFFilter> filters;
    /**
     * Chosen values keyed by parameter name; a parameter in paramList is sent only when its name
     * is a key here.
     */
    HashMap<String, ArrayList<String>> parameteValuesPair;
    private EntityType entityType;
    private ArrayList<PFParamBean> linkedParamIds;
    private ArrayList<PFParamBean> paramList;

    public LinkedParamDefRequestBean(Context context, ServerInfo serverInfo, BaseEntity entity,
                                     EntityType entityType, ArrayList<PFParamBean> linkedParamIds,
                                     HashMap<String, ArrayList<String>> parameteValuesPair,
                                     ArrayList<PFParamBean> paramList) {
        super(context);
        this.entityType = entityType;
        this.parameteValuesPair = parameteValuesPair;
        this.entity = entity;
        this.linkedParamIds = linkedParamIds;
        this.paramList = paramList;
        setServerInfo(serverInfo);
    }

    @Override
    public String getDATASETTYPE() {
        return "USERPARAMETERS";
    }

    @Override
    protected String getOPCODE() {
        return "GET";
    }

    @Override
    protected void generateDataXML(XmlSerializer serializer) throws IOException {

        // Each requested name goes into its own ID element as CDATA, all inside a single OBJECT.
        serializer.startTag(null, "OBJECTS");
        serializer.attribute(null, "TYPE", "PARAMETER");

        //< OBJECT >
        serializer.startTag(null, "OBJECT");

        //< Id >
        for (PFParamBean deptParamBean : linkedParamIds) {
            serializer.startTag(null, "ID");

            serializer.cdsect(deptParamBean.name);

            //</ Id >
            serializer.endTag(null, "ID");
        }

        //</ OBJECT >
        serializer.endTag(null, "OBJECT");

        serializer.endTag(null, "OBJECTS");

        //start PARAMS
        serializer.startTag(null, "PARAMS");
        addSystemParams(serializer);
        addUserParams(serializer);
        addFilterParams(serializer);
        //end PARAMS
        serializer.endTag(null, "PARAMS");
    }

    private void addSystemParams(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "SYSPARAMS");

        serializer.startTag(null, "SYSTEM");
        if (entity != null) {

            // A dashboard is identified by DASHBOARDID and any other entity type by REPORT_ID,
            // both using the entity's unique id.
            if (entityType == EntityType.DASHBOARD) {
                new ParamXmlBean("DASHBOARDID", entity.getUniqueId()).generateXML(serializer);
            } else {
                new ParamXmlBean("REPORT_ID", entity.getUniqueId()).generateXML(serializer);
            }
            new ParamXmlBean("FETCH_PREDEF_VALUE", "TRUE").generateXML(serializer);
        }
        serializer.endTag(null, "SYSTEM");

        serializer.endTag(null, "SYSPARAMS");

    }

    private void addUserParams(XmlSerializer serializer) throws IOException {
        //start UserParams
        serializer.startTag(null, "USERPARAMS");

        // The loop walks paramList rather than the map, so parameters come out in paramList order
        // and map keys with no matching bean are dropped. FORMAT is always an empty CDATA section.
        for (int i = 0; i < paramList.size(); i++) {
            if (parameteValuesPair.containsKey(paramList.get(i).name)) {
                serializer.startTag(null, "PARAM");
                serializer.attribute(null, "NAME", paramList.get(i).name);

                serializer.startTag(null, "PARAMVALUE");
                serializer.cdsect(getParamValueString(paramList.get(i)));
                serializer.endTag(null, "PARAMVALUE");

                serializer.startTag(null, "FORMAT");
                serializer.cdsect("");
                serializer.endTag(null, "FORMAT");
                serializer.endTag(null, "PARAM");
            }
        }

        serializer.endTag(null, "USERPARAMS");
    }

    /**
     * Joins the chosen values into one string. For a multi-select combo, each value is wrapped in
     * encloseBy and followed by the separator, then the trailing separator is cut off: values A
     * and B with encloseBy ' and separator , give 'A','B'. Otherwise only the first value is kept,
     * or an empty string when the list is empty.
     */
    private String getParamValueString(PFParamBean bean) {
        ArrayList<String> values = parameteValuesPair.get(bean.name);

        StringBuilder paramValue = new StringBuilder();
        if (bean.paramCombo != null && bean.paramCombo.isMultiSelect()) {
            for (String value : values) {
                paramValue.append(bean.paramCombo.encloseBy);
                paramValue.append(value);
                paramValue.append(bean.paramCombo.encloseBy);
                paramValue.append(bean.paramCombo.seperator);
            }
            // The guard keeps the delete range from going negative when there were no values.
            if (paramValue.length() > 0)
                paramValue.delete(paramValue.length() - bean.paramCombo.seperator.length(), paramValue.length());
        } else {
            if (values.size() > 0)
                paramValue.append(values.get(0));
        }
        return paramValue.toString();
    }

    private void addFilterParams(XmlSerializer serializer) throws IOException {
        // filters stays null until setFilters is called; until then FILTERPARAMS is omitted
        // entirely.
        if (filters == null) return;
        serializer.startTag(null, "FILTERPARAMS");

        serializer.startTag(null, "MAXROWS");
        // The row limit is read from the max_data_set_rows string resource.
        serializer.text(context.getString(R.string.max_data_set_rows));
        serializer.endTag(null, "MAXROWS");

        for (PFFilter filter : filters) {
            // Filters with a null or empty operation are skipped.
            if (TextUtils.isEmpty(filter.operation)) continue;

            serializer.startTag(null, "FILTER");

            serializer.attribute(null, "FIELD_NAME", EvtatoUtils.removeDoubleQuotesForDBOperations(filter.fieldName));
            serializer.attribute(null, "OPERATION", filter.operation);
            serializer.attribute(null, "DATATYPE", filter.dataType);

            serializer.startTag(null, "FIRST_VALUE");
            serializer.cdsect(filter.firstValue);
            serializer.endTag(null, "FIRST_VALUE");

            // Only the exact, case-sensitive operation Between carries a second value.
            if (filter.operation.equals("Between")) {
                serializer.startTag(null, "SECOND_VALUE");
                serializer.cdsect(filter.secondValue);
                serializer.endTag(null, "SECOND_VALUE");
            }

            serializer.endTag(null, "FILTER");
        }

        serializer.endTag(null, "FILTERPARAMS");
    }

    /**
     * Must be called before the body is generated for FILTERPARAMS to be included.
     */
    public void setFilters(ArrayList<PFFilter> filters) {
        this.filters = filters;
    }
}
