/*
 * Builds a GET request for a RECORDSET that runs the SQL behind a parameter's combo, using the
 * values the user picked for linked parameters and any field filters. All inputs come from a
 * Bundle read once in the constructor. generateDataXML then writes system, user and filter params
 * inside PARAMS, followed by a SQLQUERY holding the statement. Filter operators and values are
 * resolved by each field's data type through the adapter's criteria lists and EvtatoUtils.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.os.Bundle;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.ParamXmlBean;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class AdvanceParamDefRequestBean extends BaseRequestBean {
    private EntityType entityType;
    private final ArrayList<PFFieldBean> pfFieldList;
    private ArrayList<PFParamBean> paramList;
    private HashMap<String, ArrayList<String>> parameteValuesPair;
    private PFParamBean paramBean;
    BaseEntity entity;
    ArrayList<? extends SimpleSettingDetailItem>filterItems = null ;
    /**
     * All state is read from argsCopy by key. The server info is set explicitly so the base class
     * does not fall back to the default server. EntityType.valueOf throws if the stored type name
     * is missing or unknown.
     */
    public AdvanceParamDefRequestBean(Context context,ServerInfo serverInfo,Bundle argsCopy){
        super(context);
        entityType = EntityType.valueOf(argsCopy.getString("com.evtato.andreoid.entity_list_type"));
        entity = argsCopy.getParcelable("com.evtato.andreoid.ENTITY");
        paramList = argsCopy.getParcelableArrayList("com.evtato.android.PARAM_LIST");
        filterItems = argsCopy.getParcelableArrayList("com.evtato.android.FILTER_LIST");
        pfFieldList = argsCopy.getParcelableArrayList("com.evtato.android.PARAM_FIELD_LIST");
        paramBean = argsCopy.getParcelable("com.evtato.android.PARAM");
        parameteValuesPair = (HashMap<String, ArrayList<String>>)argsCopy.getSerializable("com.evtato.andreoid.LINKED_PARAM_SOURCE_VALUES");
        setServerInfo(serverInfo);
    }

    @Override
    protected void generateDataXML(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, "PARAMS");
        addSystemParams(xmlSerializer);
        addUserParams(xmlSerializer);
        addFilterParams(xmlSerializer);
        xmlSerializer.endTag(null, "PARAMS");
        addSqlStmt(xmlSerializer);

    }

    private void addSystemParams(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, "SYSPARAMS");
        xmlSerializer.startTag(null, "SYSTEM");
        // REPORT_ID is sent only for reports with a known entity; otherwise SYSTEM stays empty.
        if (entity!=null && entityType!=null&& entityType == EntityType.REPORT) {
            new ParamXmlBean("REPORT_ID", entity.getUniqueId()).generateXML(xmlSerializer);
        }
        xmlSerializer.endTag(null, "SYSTEM");
        xmlSerializer.endTag(null, "SYSPARAMS");
    }

    private void addUserParams(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, "USERPARAMS");

        // Params are written in paramList order, and only those with an entry in
        // parameteValuesPair. The rest are skipped before any tag is opened, which keeps the XML
        // balanced.
        for(PFParamBean param : paramList){
            if(parameteValuesPair.containsKey(param.name)){
                xmlSerializer.startTag(null, "PARAM");
            }else{
                continue;
            }
            xmlSerializer.attribute(null, "NAME",EvtatoUtils.removeDoubleQuotesForDBOperations(param.name));
            xmlSerializer.startTag(null, "PARAMVALUE");
            xmlSerializer.cdsect(getParamValueString(param));

            xmlSerializer.endTag(null, "PARAMVALUE");

            xmlSerializer.startTag(null, "FORMAT");
            xmlSerializer.cdsect("");
            xmlSerializer.endTag(null, "FORMAT");
            xmlSerializer.endTag(null, "PARAM");
        }

        xmlSerializer.endTag(null, "USERPARAMS");
    }

    /**
     * Without a combo, only the first picked value is sent. With a combo, each value is wrapped in
     * encloseBy and followed by seperator, and the last separator is cut off. For example, values
     * A and B with ' and , first give 'A','B', and then 'A','B'. An empty list gives an empty
     * string in both cases.
     */
    private String getParamValueString(PFParamBean param){
        ArrayList<String> valueList = parameteValuesPair.get(param.name);
        StringBuilder valueBuild = new StringBuilder();
        if(param.paramCombo ==null){
            if(valueList.size()>0)
                valueBuild.append(valueList.get(0));
        }else{
            for(String temp : valueList){
                valueBuild.append(param.paramCombo.encloseBy);
                valueBuild.append(temp);
                valueBuild.append(param.paramCombo.encloseBy);
                valueBuild.append(param.paramCombo.seperator);
            }

            // This guard keeps the delete from running on an empty builder, where the start index
            // would go negative.
            if (valueBuild.length() > 0) {
                valueBuild.delete(valueBuild.length() - param.paramCombo.seperator.length(), valueBuild.length());
            }
        }

        return valueBuild.toString();
    }

    private void addFilterParams(XmlSerializer xmlSerializer) throws IOException{
        xmlSerializer.startTag(null, "FILTERPARAMS");
        xmlSerializer.startTag(null, "MAXROWS");
        // The row cap comes from a string resource, separate from the fixed MAXROWS attribute
        // written on SQLQUERY.
        xmlSerializer.text(context.getString(R.string.max_data_set_rows));
        xmlSerializer.endTag(null, "MAXROWS");
        for(SimpleSettingDetailItem item : filterItems){
            // Every filter item must be a SettingFilterItem, or this cast throws
            // ClassCastException.
            SettingFilterItem settingFilterItem = (SettingFilterItem)item;
            // An index of -1 means no criterion was chosen, so the item adds no FILTER.
            if ( settingFilterItem.criteriaIndex== -1) {
                continue;
            }
            // fieldNameIndex is a position in pfFieldList and must be in range. A null entry at
            // that position is skipped.
            PFFieldBean field = pfFieldList.get(settingFilterItem.fieldNameIndex);

            if(field==null)
                continue;

            xmlSerializer.startTag(null, "FILTER");
            xmlSerializer.attribute(null, "FIELD_NAME", EvtatoUtils.removeDoubleQuotesForDBOperations(field.name));
            String operator = getCriteria(settingFilterItem.criteriaIndex,field.getColumnDataType());
            xmlSerializer.attribute(null, "OPERATION", operator);
            xmlSerializer.attribute(null, "DATATYPE", field.dataType);
            xmlSerializer.startTag(null, "FIRST_VALUE");
            xmlSerializer.cdsect(getFirstValue(settingFilterItem, field.getColumnDataType()));
            xmlSerializer.endTag(null, "FIRST_VALUE");
            // Only BETWEEN carries a second value. Other operators, including the empty one
            // returned for unhandled data types, write only FIRST_VALUE.
            if(operator.equalsIgnoreCase("BETWEEN")) {
                xmlSerializer.startTag(null, "SECOND_VALUE");
                xmlSerializer.cdsect(getSecondValue(settingFilterItem, field.getColumnDataType()));
                xmlSerializer.endTag(null, "SECOND_VALUE");
            }
            xmlSerializer.endTag(null, "FILTER");
        }

        xmlSerializer.endTag(null, "FILTERPARAMS");
    }

    private void addSqlStmt(XmlSerializer xmlSerializer) throws IOException{
        xmlSerializer.startTag(null, "SQLQUERY");
        xmlSerializer.attribute(null, "METADATAONLY", "false");
        xmlSerializer.attribute(null, "MAXROWS", "1400");
        // Needs paramBean with a combo and an SQL bean. The statement goes into CDATA, so quotes
        // and angle brackets pass through unescaped.
        xmlSerializer.cdsect(paramBean.paramCombo.sqlBean.sqlStatement);
        xmlSerializer.endTag(null, "SQLQUERY");
    }

    /**
     * criteriaIndex is a position in the criteria list for the column's type (number, char or
     * date), and the entry found there is mapped to the server's operator name. Any other type
     * gives an empty operator.
     */
    private String getCriteria(int criteriaIndex,EvtatoUtils.DataType type) {
        switch (type) {
            case NUMBER:
                return getFilterCriteriaName(SettingDetailsBaseAdapter.criteriaFilterNumber.get(criteriaIndex));
            case CHAR:
                return getFilterCriteriaName(SettingDetailsBaseAdapter.criteriaFilterChar.get(criteriaIndex));
            case DATE:
                return getFilterCriteriaName(SettingDetailsBaseAdapter.criteriaFilterDate.get(criteriaIndex));
            default:
                return "";
        }
    }



    private String getFilterCriteriaName(String settingCriteria) {
        return EvtatoUtils.getFilterCriteriaNameForServer(settingCriteria);
    }

    /**
     * Date filters hold epoch milliseconds and are sent as MM/dd/yyyy in the device's default time
     * zone. Other types send the typed text as is. getSecondValue follows the same rule.
     */
    private String getFirstValue(SettingFilterItem settingFilterItem, EvtatoUtils.DataType type) {
        if (type == EvtatoUtils.DataType.DATE) {
            return new SimpleDateFormat("MM/dd/yyyy").format(new Date(settingFilterItem.filterDate1));
        } else {
            return settingFilterItem.filterValue1;
        }
    }

    private String getSecondValue(SettingFilterItem settingFilterItem, EvtatoUtils.DataType type) {
        if (type == EvtatoUtils.DataType.DATE) {
            return new SimpleDateFormat("MM/dd/yyyy").format(new Date(settingFilterItem.filterDate2));
        } else {
            return settingFilterItem.filterValue2;
        }
    }


    @Override
    protected String getOPCODE() {
        return "GET";
    }

    @Override
    public String getDATASETTYPE() {
        return "RECORDSET";
    }
}
