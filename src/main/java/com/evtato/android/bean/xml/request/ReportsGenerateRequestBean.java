/*
 * Builds the XML body of a SAVE request for the REPORT dataset, carrying system params, user
 * params, filters and sort order. generateDataXML writes system params and then the caller's
 * ParamObject. Only for entities of type REPORT does it go on to write filters and sort orders.
 * Filters come from the list given to the constructor if there is one; otherwise from filter rows
 * saved on the device for this report row; otherwise from the standard filters in the report's
 * saved parameter form. That form is read from an IPF file and deserialized. Saved filter and sort
 * rows hold indexes into the form's field list and into per-type criteria lists, and these are
 * resolved back to field names and operations while writing.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Xml;

import com.evtato.android.Constants;
import com.evtato.android.ParamObject;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SettingSortItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.FilterV2XmlBean;
import com.evtato.android.bean.xml.ParamXmlBean;
import com.evtato.android.bean.xml.response.AdhocReportTemplate;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.PFFilter;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.PFStdFilters;
import com.evtato.android.bean.xml.response.ReportSummeryResponseBean;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.EvtatoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlSerializer;

public class ReportsGenerateRequestBean extends BaseRequestBean
{

    /**
     * Report being generated. For REPORT types it must be non-null, because its row id keys the
     * saved form, filters and sorts.
     */
    BaseEntity entity;
    private EntityType entityType;
    /**
     * Nullable. When null, no user params are written.
     */
    private final ParamObject paramObject;
    /**
     * Filters passed in directly. When non-null they replace both saved and form filters, and an
     * empty list writes no STDFILTERS at all.
     */
    private ArrayList<FilterV2XmlBean> filters;
    private final AdhocReportTemplate template;


    /**
     * Same as the five-argument form, with no template.
     */
    public ReportsGenerateRequestBean(Context context, BaseEntity entity, EntityType entityType, ParamObject paramObject)
    {
        this(context, entity, entityType, paramObject, null);
    }
    /**
     * Passes null filters, so filters come from saved rows or from the parameter form.
     */
    public ReportsGenerateRequestBean(Context context, BaseEntity entity, EntityType entityType, ParamObject paramObject, AdhocReportTemplate template)
    {
        this(context, entity, entityType, paramObject, null, template);
    }
    public ReportsGenerateRequestBean(Context context, BaseEntity entity, EntityType entityType, ParamObject paramObject, ArrayList<FilterV2XmlBean> filters, AdhocReportTemplate template)
    {
        super(context);
        this.entity = entity;
        this.entityType = entityType;
        this.paramObject = paramObject;
        this.filters = filters;
        this.template = template;
    }

    @Override
    protected void generateDataXML(XmlSerializer serializer) throws IOException
    {
        addSystemParams(serializer);

        addUserParams(serializer, paramObject);

        // Filters and sorts apply only to REPORT entities. Other types send just system and user
        // params.
        if (entityType == EntityType.REPORT)
        {
            // Loaded once and shared by the filter and sort steps. It is null when any step of
            // reading the IPF file fails.
            ReportSummeryResponseBean form = getSavedParameterFormForReport(String.valueOf(entity.getUniqueRowId()));

            if (filters != null)
            {
                addFilters(serializer, filters);
            }
            else
            {
                addFilters(serializer, form);
            }

            addSorts(serializer, form);
        }
    }

    /**
     * Wraps the given beans in STDFILTERS/FILTERS, letting each bean serialize itself in list
     * order. A null or empty list writes nothing.
     */
    private void addFilters(XmlSerializer serializer, ArrayList<FilterV2XmlBean> filters) throws IOException
    {
        if (filters != null && filters.size() > 0)
        {
            serializer.startTag(null, "STDFILTERS");
            serializer.attribute(null, "MAXROWS", "");
            serializer.attribute(null, "REMOVE_REPEATED_ROWS", "FALSE");

            serializer.startTag(null, "FILTERS");

            for (FilterV2XmlBean filter : filters)
            {
                filter.generateXML(serializer);
            }

            serializer.endTag(null, "FILTERS");
            serializer.endTag(null, "STDFILTERS");

        }
    }

    /**
     * Writes one SORTBY per saved sort row, turning the row's field index into a field name from
     * the form and its criteria index into ASC or DESC. Rows are skipped when their criteria index
     * is -1 or their field is null, so SORTORDERS can come out empty if every row is skipped.
     */
    private void addSorts(XmlSerializer serializer, ReportSummeryResponseBean filledForm) throws IOException
    {
        ArrayList<SimpleSettingDetailItem> savedSortParams = ParcelHelper.readSavedSortForm(String.valueOf(entity.getUniqueRowId()), entityType);
        if (savedSortParams == null || savedSortParams.size() == 0 || filledForm == null)
        {
            // Nothing saved, or no form: no sort orders are sent
        }
        else
        {
            serializer.startTag(null, "SORTORDERS");
            for (SimpleSettingDetailItem item : savedSortParams)
            {
                SettingSortItem sortItem = ((SettingSortItem) item);
                // A criteria index of -1 leaves the row out of the request.
                if (sortItem.criteriaIndex == -1)
                {
                    continue;
                }
                // fieldNameIndex is an index into the form's field list. An index out of range
                // throws here rather than skipping the row.
                PFFieldBean selectedField = filledForm.upx.mFieldist.get(sortItem.fieldNameIndex);
                if (selectedField == null)
                {
                    continue;
                }
                serializer.startTag(null, "SORTBY");
                serializer.attribute(null, "FIELD_NAME", EvtatoUtils.removeDoubleQuotesForDBOperations(selectedField.name));
                serializer.attribute(null, "ORDER", getOrder(sortItem.criteriaIndex));
                serializer.endTag(null, "SORTBY");
            }
            serializer.endTag(null, "SORTORDERS");
        }
    }

    /**
     * Only index 1 gives DESC. Any other value gives ASC, e.g. criteriaIndex 0 or 2 returns ASC.
     */
    private String getOrder(int criteriaIndex)
    {
        if (criteriaIndex == 1)
        {
            return "DESC";
        }
        return "ASC";
    }

    /**
     * When both saved filter rows and the parameter form exist, writes the saved rows, resolving
     * each one against the form. Otherwise it falls back to the form's own standard filters.
     */
    private void addFilters(XmlSerializer serializer, ReportSummeryResponseBean filledForm)
            throws IOException
    {
        ArrayList<SimpleSettingDetailItem> savedFilterParams = ParcelHelper.readSavedFilterForm(String.valueOf(entity.getUniqueRowId()), entityType);
        if (savedFilterParams == null || savedFilterParams.size() == 0 || filledForm == null)
        {
            // No saved filters: fall back to the filters of the saved parameter form
            if (filledForm == null ||
                    filledForm.upx == null ||
                    (filledForm.upx.mQoSource == null || filledForm.upx.mQoSource.mfilters == null)
                            && (filledForm.upx.mSqlSource == null || filledForm.upx.mSqlSource.mfilters == null))
            {
                return;
            }
            // mQoSource is preferred whenever it exists, even if its mfilters is null. In that
            // case the check below returns with nothing written, and mSqlSource is not tried.
            PFStdFilters stdFilters = null;
            if (filledForm.upx.mQoSource != null) stdFilters = filledForm.upx.mQoSource.mfilters;
            else if (filledForm.upx.mSqlSource != null)
                stdFilters = filledForm.upx.mSqlSource.mfilters;
            if (stdFilters == null || stdFilters.mfilters == null)
                return;
            serializer.startTag(null, "STDFILTERS");
            serializer.attribute(null, "MAXROWS", "");
            serializer.attribute(null, "REMOVE_REPEATED_ROWS", "FALSE");

            serializer.startTag(null, "FILTERS");

            for (PFFilter mFilter : stdFilters.mfilters)
            {
                // Form filters without an operation are skipped. Each remaining PFFilter writes
                // its own XML.
                if (TextUtils.isEmpty(mFilter.operation))
                {
                    continue;
                }
                mFilter.generateXML(serializer);
            }
            serializer.endTag(null, "FILTERS");

            serializer.endTag(null, "STDFILTERS");
        }
        else
        {
            serializer.startTag(null, "STDFILTERS");
            serializer.attribute(null, "MAXROWS", "");
            serializer.attribute(null, "REMOVE_REPEATED_ROWS", "FALSE");

            serializer.startTag(null, "FILTERS");
            for (SimpleSettingDetailItem item : savedFilterParams)
            {
                // Saved filter rows are cast to SettingFilterItem, so any other item type here
                // throws ClassCastException.
                SettingFilterItem filterItem = ((SettingFilterItem) item);
                if (filterItem.criteriaIndex == -1)
                {
                    continue;
                }
                // Needs a non-null filledForm; the condition above sends a null form to the
                // fallback branch.
                PFFieldBean selectedField = filledForm.upx.mFieldist.get(filterItem.fieldNameIndex);
                if (selectedField == null)
                {
                    continue;
                }
                serializer.startTag(null, "FILTER");
                serializer.attribute(null, "FIELD_NAME", EvtatoUtils.removeDoubleQuotesForDBOperations(selectedField.name));
                // criteria is the display name of the chosen operation, looked up by column type,
                // e.g. "Between". It decides which value elements follow and is mapped to the
                // server's operation name for the OPERATION attribute.
                String criteria = getCriteria(filterItem.criteriaIndex, selectedField.getColumnDataType());
                serializer.attribute(null, "OPERATION", EvtatoUtils.getFilterCriteriaNameForServer(criteria));
                serializer.attribute(null, "DATATYPE", selectedField.dataType);

                // Blank checks carry no operand, so FIRST_VALUE is left out. This comparison
                // ignores case.
                if (!(criteria.equalsIgnoreCase("Is Blank") || criteria.equalsIgnoreCase("Is Not Blank")))
                {
                    serializer.startTag(null, "FIRST_VALUE");
                    // Values go in CDATA sections, so characters such as < or & are written
                    // without escaping.
                    serializer.cdsect(getFirstValue(filterItem, criteria, selectedField.getColumnDataType()));
                    serializer.endTag(null, "FIRST_VALUE");
                }
                // Only Between, Is In Last and Is In Next send SECOND_VALUE, and these names are
                // matched case-sensitively. E.g. "Between" on a DATE field writes both dates as
                // MM/dd/yyyy, while any other non-blank criterion writes only FIRST_VALUE.
                if (criteria.equals("Between") || criteria.equals("Is In Last") || criteria.equals("Is In Next"))
                {
                    serializer.startTag(null, "SECOND_VALUE");
                    serializer.cdsect(getSecondValue(filterItem, criteria, selectedField.getColumnDataType()));
                    serializer.endTag(null, "SECOND_VALUE");
                }
                serializer.endTag(null, "FILTER");
            }

            serializer.endTag(null, "FILTERS");

            serializer.endTag(null, "STDFILTERS");
        }
    }


    /**
     * For DATE columns, the relative criteria Is In Last, Is In Next and In This send the typed
     * text in filterValue1. Every other date criterion takes filterDate1 as milliseconds since the
     * epoch and formats it as MM/dd/yyyy in the default time zone. Non-date columns always send
     * filterValue1 as typed.
     */
    private String getFirstValue(SettingFilterItem filterItem, String criteria, EvtatoUtils.DataType mColumnDataType)
    {
        if (mColumnDataType == EvtatoUtils.DataType.DATE)
        {
            if (criteria.equals("Is In Last") || criteria.equals("Is In Next") || criteria.equals("In This"))
            {
                return filterItem.filterValue1;
            }

            return new SimpleDateFormat("MM/dd/yyyy").format(new Date(filterItem.filterDate1));
        }
        return filterItem.filterValue1;
    }

    /**
     * Mirrors getFirstValue for the second operand. On DATE columns, Is In Last and Is In Next
     * send filterValue2, In This sends an empty string, and other criteria format filterDate2.
     * Non-date columns send filterValue2.
     */
    private String getSecondValue(SettingFilterItem filterItem, String criteria, EvtatoUtils.DataType mColumnDataType)
    {
        if (mColumnDataType == EvtatoUtils.DataType.DATE)
        {
            if (criteria.equals("Is In Last") || criteria.equals("Is In Next"))
            {
                return filterItem.filterValue2;
            }

            if (criteria.equals("In This"))
            {
                return "";
            }

            return new SimpleDateFormat("MM/dd/yyyy").format(new Date(filterItem.filterDate2));
        }
        return filterItem.filterValue2;
    }

    /**
     * Looks up the saved criteria index in the adapter's collection for the column's type: CHAR,
     * DATE or NUMBER. Any other type yields an empty string, which matches none of the special
     * cases in addFilters, so only FIRST_VALUE is written. A null type throws NullPointerException
     * at the switch.
     */
    private String getCriteria(int criteriaIndex, EvtatoUtils.DataType columnDataType)
    {
        switch (columnDataType)
        {
            case CHAR:
                return SettingDetailsBaseAdapter.criteriaFilterChar.get(criteriaIndex);
            case DATE:
                return SettingDetailsBaseAdapter.criteriaFilterDate.get(criteriaIndex);
            case NUMBER:
                return SettingDetailsBaseAdapter.criteriaFilterNumber.get(criteriaIndex);
        }
        return "";
    }

    /**
     * Differs from the EXEC request: it adds OPERATION_PROPERTIES with a seven-day expiry and
     * sends no DSGN_MODE, CHART_TYPE or SYS_ZIPPED. With a null entity, the SYSTEM element stays
     * empty.
     */
    private void addSystemParams(XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "SYSPARAMS");
        serializer.startTag(null, "SYSTEM");
        if (entity != null)
        {
            new ParamXmlBean("REPORT_ID", entity.getUniqueId()).generateXML(serializer);

            if (entity.getCategoryID() != null)
                new ParamXmlBean("CATEGORY_ID", entity.getCategoryID()).generateXML(serializer);

            new ParamXmlBean("REPORT_FORMAT", "pdf").generateXML(serializer);

            new ParamXmlBean("SYS_MULTIPAGE", "HORIZONTAL").generateXML(serializer);
            if (template != null)
                new ParamXmlBean("SYS_TEMPLATE_NAME", template.name).generateXML(serializer);

            // Both property values are XML fragments built on separate serializers and passed as
            // ordinary param values.
            new ParamXmlBean("OPERATION_PROPERTIES", getPropertyXML()).generateXML(serializer);
            new ParamXmlBean("FORMAT_PROPERTIES", getFormatXML()).generateXML(serializer);
        }
        serializer.endTag(null, "SYSTEM");
        serializer.endTag(null, "SYSPARAMS");
    }

    /**
     * Lets the ParamObject write into the same serializer. A null object adds nothing.
     */
    private void addUserParams(XmlSerializer serializer, ParamObject paramObject) throws IOException
    {
        if (paramObject == null)
        {
            return;
        }
        paramObject.generateXML(serializer);
    }

    /**
     * Builds a parameter value from the cursor column named after the parameter. For a
     * multi-select combo, every row's value is wrapped in encloseBy and joined with seperator;
     * e.g. rows A and B with encloseBy ' and seperator , give 'A','B'. Otherwise only the first
     * row is used. A null or empty cursor, or a missing column, gives an empty string, and the
     * cursor is left past its last row read.
     */
    private String getParamValue(Cursor c, PFParamBean paramBean)
    {
        StringBuilder value = new StringBuilder();
        if (c != null && c.moveToFirst())
        {
            String paramName = EvtatoUtils.removeDoubleQuotesForDBOperations(paramBean.name);
            int columnIndex = c.getColumnIndex(paramName);
            if (columnIndex != -1)
            {
                if (paramBean.inputType.equals("COMBO") && paramBean.paramCombo.isMultiSelect())
                {
                    value.append(paramBean.paramCombo.encloseBy);
                    value.append(c.getString(columnIndex));
                    value.append(paramBean.paramCombo.encloseBy);
                    while (c.moveToNext())
                    {
                        value.append(paramBean.paramCombo.seperator);
                        value.append(paramBean.paramCombo.encloseBy);
                        value.append(c.getString(columnIndex));
                        value.append(paramBean.paramCombo.encloseBy);
                    }
                }
                else
                {
                    value.append(c.getString(columnIndex));
                }
            }
        }

        return value.toString();
    }

    /**
     * Uses the same lookup and joining as getParamValue, including taking the column name from the
     * bean's name.
     */
    private String getShadowParamValue(Cursor c, PFParamBean mParamBean)
    {
        StringBuilder value = new StringBuilder();
        if (c != null && c.moveToFirst())
        {
            String shadowName = EvtatoUtils.removeDoubleQuotesForDBOperations(mParamBean.name);
            int columnIndex = c.getColumnIndex(shadowName);
            if (columnIndex != -1)
            {
                if (mParamBean.inputType.equals("COMBO") && mParamBean.paramCombo.isMultiSelect())
                {
                    value.append(mParamBean.paramCombo.encloseBy);
                    value.append(c.getString(columnIndex));
                    value.append(mParamBean.paramCombo.encloseBy);
                    while (c.moveToNext())
                    {
                        value.append(mParamBean.paramCombo.seperator);
                        value.append(mParamBean.paramCombo.encloseBy);
                        value.append(c.getString(columnIndex));
                        value.append(mParamBean.paramCombo.encloseBy);
                    }
                }
                else
                {
                    value.append(c.getString(columnIndex));
                }
            }
        }

        return value.toString();
    }

    /**
     * Builds the OPERATION_PROPERTIES fragment, with EXPIRYDATE from getExpiryTime and ISPUBLIC
     * set to FALSE. No startDocument is written, so the string has no XML declaration.
     */
    private String getPropertyXML()
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
            serializer.setOutput(writer);
            serializer.startTag(null, "PROPERTIES");

            serializer.startTag(null, "PARAM");
            serializer.attribute(null, "NAME", "EXPIRYDATE");
            serializer.startTag(null, "VALUE");
            serializer.text(getExpiryTime());
            serializer.endTag(null, "VALUE");
            serializer.endTag(null, "PARAM");

            serializer.startTag(null, "PARAM");
            serializer.attribute(null, "NAME", "ISPUBLIC");
            serializer.startTag(null, "VALUE");
            serializer.text("FALSE");
            serializer.endTag(null, "VALUE");
            serializer.endTag(null, "PARAM");

            serializer.endTag(null, "PROPERTIES");
            // endDocument closes open tags and flushes. Only after this call does the writer hold
            // the whole fragment.
            serializer.endDocument();
        }
        catch (IOException e)
        {

            // On failure the trace is printed, and the text written so far is returned, which may
            // be a partial fragment.
            e.printStackTrace();
        }
        return writer.toString();
    }

    /**
     * Builds the FORMAT_PROPERTIES fragment, with HTM_BROWSERTYPE set to OTHERS, the same way as
     * getPropertyXML.
     */
    private String getFormatXML()
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
            serializer.setOutput(writer);
            serializer.startTag(null, "PROPERTIES");

            serializer.startTag(null, "PARAM");
            serializer.attribute(null, "NAME", "HTM_BROWSERTYPE");
            serializer.startTag(null, "VALUE");
            serializer.text("OTHERS");
            serializer.endTag(null, "VALUE");
            serializer.endTag(null, "PARAM");

            serializer.endTag(null, "PROPERTIES");
            serializer.endDocument();
        }
        catch (IOException e)
        {

            e.printStackTrace();
        }
        return writer.toString();
    }

    /**
     * Current local time plus seven calendar days, formatted with Constants.SERVER_DATE_FORMAT.
     * Calendar.add rolls over month and year ends.
     */
    private String getExpiryTime()
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 7);
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.SERVER_DATE_FORMAT);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Finds the IPF record linked to the report's row id, reads its file into memory and
     * deserializes it into the saved parameter form. Returns null when there is no record, the
     * path is empty, the file is missing, or reading fails.
     */
    private ReportSummeryResponseBean getSavedParameterFormForReport(String mId)
    {
        IpfData ipfData = ParamDBHelper.getIpfForId(ReportDBHelper.getIPFUniqueIdForSubscribeReport(mId), false);
        if (ipfData == null)
        {
            return null;
        }
        String ipfFilePath = ipfData.getIpfFilePath();
        if (TextUtils.isEmpty(ipfFilePath))
        {
            return null;
        }
        File file = new File(ipfFilePath);
        if (!file.exists())
        {
            return null;
        }

        // The buffer is sized from the file length so the whole file can be handed to the
        // deserializer as one array.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try
        {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
            return ParcelHelper.getUPXBeanSerializedData(bytes);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getDATASETTYPE()
    {
        return "REPORT";
    }

    @Override
    protected String getOPCODE()
    {
        // Sent as SAVE, whereas ReportsExeRequestBean uses EXEC; both target the REPORT dataset.
        return "SAVE";
    }
}
