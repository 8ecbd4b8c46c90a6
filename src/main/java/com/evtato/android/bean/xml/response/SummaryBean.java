/*
 * Represents a SUMMARY element with FIELD_NAME, FUNCTION, LEVEL and RENDER_AS attributes, plus an
 * optional ADHOC_CONDITIONS child parsed into an ARLAdhocConditions. pullXML attaches the child
 * handler, and generateXML writes the attributes and then the nested conditions. The parcel
 * carries all five values.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SummaryBean extends XmlBean implements Parcelable {

    private static final String FIELD_NAME = "FIELD_NAME";
    private static final String FUNCTION = "FUNCTION";
    private static final String LEVEL = "LEVEL";
    private static final String RENDER_AS = "RENDER_AS";
    /**
     * Used as a child tag name in pullXML, not as an attribute name.
     */
    private static final String ADHOC_CONDITIONS = "ADHOC_CONDITIONS";

    public String fieldName;
    public String function;
    public String renderAs;
    public String level;
    public ARLAdhocConditions adhocConditions;

    @Override
    protected void assignAttributes(Attributes attributes) {
        fieldName = attributes.getValue(FIELD_NAME);
        // The validated form replaces the raw attribute, so later reads and the parcel see the
        // output of validateSQLColumnName.
        fieldName = EvtatoUtils.validateSQLColumnName(fieldName);
        function = attributes.getValue(FUNCTION);
        level = attributes.getValue(LEVEL);
        renderAs = attributes.getValue(RENDER_AS);
    }

    public static Context<SummaryBean> pullXML(Element elePwd, StartEndListener<SummaryBean> listener) {
        final Context<SummaryBean> context = createContext(SummaryBean.class, elePwd, listener);

        Element eleAdhocConditions = elePwd.getChild(ADHOC_CONDITIONS);
        // The handler is attached to the ADHOC_CONDITIONS child of elePwd before any parse runs.
        // When that element ends, it stores the result on the current summary, so a second such
        // child would replace the first.
        ARLAdhocConditions.pullXML(eleAdhocConditions, new StartEndListener<ARLAdhocConditions>() {
            @Override
            public void end(ARLAdhocConditions bean) {
                context.currentContext().adhocConditions = bean;
            }
        });
        return context;
    }

    public SummaryBean() {
        super();
    }

    public SummaryBean(Parcel in) {
        super();

        // Parcel order is fieldName, function, level, renderAs, adhocConditions, which differs
        // from the field declaration order. It must stay in step with writeToParcel.
        Object[] objs = in.readArray(getClass().getClassLoader());
        fieldName = (String) objs[0];
        function = (String) objs[1];
        level = (String) objs[2];
        renderAs = (String) objs[3];
        adhocConditions = (ARLAdhocConditions) objs[4];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(new Object[] { fieldName, function, level, renderAs, adhocConditions });
    }

    public static final Creator<SummaryBean> CREATOR = new Creator<SummaryBean>() {
        @Override
        public SummaryBean createFromParcel(Parcel in) {
            return new SummaryBean(in);
        }

        @Override
        public SummaryBean[] newArray(int size) {
            return new SummaryBean[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "SUMMARY");
        // Double quotes are removed from the field name on output.
        addAttribute(serializer, FIELD_NAME, EvtatoUtils.removeDoubleQuotesForDBOperations(fieldName));
        addAttribute(serializer, FUNCTION, function);
        addAttribute(serializer, LEVEL, level);
        addAttribute(serializer, RENDER_AS, renderAs);

        // The conditions element is nested inside SUMMARY after all attributes, as XmlSerializer
        // requires. With no conditions, SUMMARY carries attributes only.
        if (adhocConditions != null) {
            adhocConditions.generateXML(serializer);
        }

        serializer.endTag(null, "SUMMARY");
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
