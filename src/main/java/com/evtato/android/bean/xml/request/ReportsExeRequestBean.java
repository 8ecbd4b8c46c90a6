/*
 * Builds the XML body of an EXEC request for the REPORT dataset, marked as chunked.
 * generateDataXML writes three sibling sections in a fixed order: SYSPARAMS, then an empty
 * USERPARAMS, then an empty SORTORDERS. SYSPARAMS is filled from the entity and the optional
 * template. It also embeds a second XML string, built on its own serializer, as the
 * FORMAT_PROPERTIES value. Whenever the entity is non-null it must be a ReportsBean, since its
 * design mode is read through a cast.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.util.Xml;

import com.evtato.android.Constants;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.ParamXmlBean;
import com.evtato.android.bean.xml.response.AdhocReportTemplate;
import com.evtato.android.bean.xml.response.ReportsBean;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xmlpull.v1.XmlSerializer;

public class ReportsExeRequestBean extends BaseRequestBean
{

    /**
     * Report to run. When null, the SYSTEM element is still written but holds no params.
     */
    BaseEntity entity;
    private EntityType entityType;
    /**
     * Optional. When present, its name is sent as SYS_TEMPLATE_NAME.
     */
    private final AdhocReportTemplate template;


    /**
     * Same as the four-argument form, with no template.
     */
    public ReportsExeRequestBean(Context context, BaseEntity entity, EntityType entityType)
    {
        this(context, entity, entityType, null);
    }
    public ReportsExeRequestBean(Context context, BaseEntity entity, EntityType entityType, AdhocReportTemplate template)
    {
        super(context);
        this.entity = entity;
        this.entityType = entityType;
        this.template = template;
    }

    @Override
    protected void generateDataXML(XmlSerializer serializer) throws IOException
    {

        addSystemParams(serializer);

        addUserParams(serializer);

        addSorts(serializer);
    }

    /**
     * Writes an empty SORTORDERS element, so this request sends no sort order.
     */
    private void addSorts(XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "SORTORDERS");

        serializer.endTag(null, "SORTORDERS");

    }

    private void addSystemParams(XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null,"SYSPARAMS");
        serializer.startTag(null, "SYSTEM");
        // Without an entity no params are written, but SYSPARAMS and SYSTEM are still opened and
        // closed so the section stays well formed.
        if(entity != null)
        {
            new ParamXmlBean("REPORT_ID", entity.getUniqueId()).generateXML(serializer);

            // CATEGORY_ID is left out, rather than sent empty, when the entity has no category.
            if(entity.getCategoryID() != null)
            new ParamXmlBean("CATEGORY_ID", entity.getCategoryID()).generateXML(serializer);

            // Throws ClassCastException if the entity is any BaseEntity other than a ReportsBean.
            new ParamXmlBean("DSGN_MODE", ((ReportsBean)entity).dsgnMode).generateXML(serializer);

            new ParamXmlBean("REPORT_FORMAT", "pdf").generateXML(serializer);

            new ParamXmlBean("SYS_MULTIPAGE", "HORIZONTAL").generateXML(serializer);
            if (template != null)
            {
                new ParamXmlBean("SYS_TEMPLATE_NAME", template.name).generateXML(serializer);
            }
            new ParamXmlBean("CHART_TYPE", "RCHART").generateXML(serializer);
            // The value is a whole XML fragment serialized to a string, e.g. <PROPERTIES><PARAM
            // NAME="HTM_BROWSERTYPE"><VALUE>OTHERS</VALUE></PARAM></PROPERTIES>.
            new ParamXmlBean("FORMAT_PROPERTIES", getFormatXML()).generateXML(serializer);
            new ParamXmlBean("SYS_ZIPPED", "FALSE").generateXML(serializer);


        }
        serializer.endTag(null, "SYSTEM");
        serializer.endTag(null, "SYSPARAMS");
    }

    /**
     * Writes an empty USERPARAMS element, so no user values are sent with this request.
     */
    private void addUserParams(XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null,"USERPARAMS");

        serializer.endTag(null, "USERPARAMS");
    }

    /**
     * Serializes a PROPERTIES fragment to a string, the same way getFormatXML does. It holds
     * EXPIRYDATE set seven days ahead and ISPUBLIC set to FALSE.
     */
    private String getPropertyXML()
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
            // Each call gets a fresh serializer writing into its own StringWriter, so the fragment
            // stays apart from the request serializer. No startDocument is written, so the string
            // carries no XML declaration.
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
            // endDocument closes any open tags and flushes the serializer. Reading the writer
            // before this call could miss buffered output.
            serializer.endDocument();
        }
        catch (IOException e)
        {
            // On failure the trace is printed, and whatever already reached the writer is
            // returned, which may be a partial fragment.
            e.printStackTrace();
        }
        return writer.toString();
    }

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
     * Local time seven days ahead, on the 24-hour clock, e.g. "03/15/2024 21:00:00".
     */
    private String getExpiryTime()
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 7);
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.SERVER_DATE_FORMAT);
        return dateFormat.format(cal.getTime());
    }
    @Override
    public String getDATASETTYPE()
    {
        return "REPORT";
    }

    @Override
    protected String getOPCODE()
    {
        return "EXEC";
    }

    /**
     * Marks this request as chunked by returning the string TRUE rather than a boolean.
     */
    @Override
    public String isChuncked()
    {
        return  "TRUE";
    }
}
