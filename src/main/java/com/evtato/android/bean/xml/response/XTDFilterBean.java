/*
 * Represents a RELATIVE_DATE_FILTER element of type XTD_POPUP whose settings are carried as child
 * elements with text bodies rather than as attributes. pullXML registers an end-of-text listener
 * on each child element, and each listener stores the body into the bean the shared Context is
 * currently building. generateXML writes each field back as a CDATA section in a fixed order. The
 * Parcel constructor and writeToParcel copy all eight string fields through one positional array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class XTDFilterBean extends XmlBean implements Parcelable, Cloneable {

    public static final String RELATIVE_DATE_FILTER = "RELATIVE_DATE_FILTER";

    public static final String DATE_FORMAT = "DATE_FORMAT";
    public static final String LEVEL = "LEVEL";
    public static final String LEVEL_ID = "LEVEL_ID";
    public static final String APPLY_ON_MEMBER = "APPLY_ON_MEMBER";
    public static final String FROM = "FROM";
    public static final String TO = "TO";
    public static final String RANGE = "RANGE";

    /**
     * Every field defaults to "", so a bean made with the no-argument constructor can be
     * serialized before any value is assigned.
     */
    public String relativeDateFilter = "";
    public String dateFormat = "";
    public String level = "";
    public String levelId = "";
    public String applyOnMember = "";
    public String from = "";
    public String to = "";
    public String range = "";


    public XTDFilterBean() {

    }
    /**
     * Array positions 0 to 7 match the order in writeToParcel, and a shorter array throws
     * ArrayIndexOutOfBoundsException. A null that was parcelled stays null here instead of
     * returning to the "" default.
     */
    protected XTDFilterBean(Parcel in) {
        Object[] objects = in.readArray(getClass().getClassLoader());
        this.relativeDateFilter = (String) objects[0];
        this.dateFormat = (String) objects[1];
        this.level = (String) objects[2];
        this.levelId = (String) objects[3];
        this.applyOnMember = (String) objects[4];
        this.from = (String) objects[5];
        this.to = (String) objects[6];
        this.range = (String) objects[7];
    }

    public static final Creator<XTDFilterBean> CREATOR = new Creator<XTDFilterBean>() {
        @Override
        public XTDFilterBean createFromParcel(Parcel in) {
            return new XTDFilterBean(in);
        }

        @Override
        public XTDFilterBean[] newArray(int size) {
            return new XTDFilterBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // Eight entries, in the order the constructor reads them back, with relativeDateFilter
        // first at index 0.
        out.writeArray( new Object[] {
                relativeDateFilter,dateFormat, level,levelId,applyOnMember,from,to,range
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, RELATIVE_DATE_FILTER);
        // TYPE is always the literal XTD_POPUP and does not depend on any field.
        serializer.attribute(null, "TYPE", "XTD_POPUP");

        // These first four children are written unconditionally. FROM, TO and RANGE below are left
        // out when their field is null, for example after a parcel carried null.
        serializer.startTag(null,DATE_FORMAT);
        serializer.cdsect(dateFormat);
        serializer.endTag(null,DATE_FORMAT);

        serializer.startTag(null,LEVEL);
        serializer.cdsect(level);
        serializer.endTag(null,LEVEL);

        serializer.startTag(null,LEVEL_ID);
        serializer.cdsect(levelId);
        serializer.endTag(null,LEVEL_ID);

        serializer.startTag(null,APPLY_ON_MEMBER);
        serializer.cdsect(applyOnMember);
        serializer.endTag(null,APPLY_ON_MEMBER);

        if (from!=null) {
            serializer.startTag(null, FROM);
            serializer.cdsect(from);
            serializer.endTag(null, FROM);
        }

        if (to!=null){
            serializer.startTag(null,TO);
            serializer.cdsect(to);
            serializer.endTag(null,TO);
        }

        if (range!=null){
            serializer.startTag(null,RANGE);
            serializer.cdsect(range);
            serializer.endTag(null,RANGE);
        }

        serializer.endTag(null, RELATIVE_DATE_FILTER);
        // The superclass call runs after RELATIVE_DATE_FILTER is closed, so anything it writes
        // follows that element rather than sitting inside it.
        super.generateXML(serializer);
    }

    public static Context<XTDFilterBean> pullXML(Element element, StartEndListener<XTDFilterBean> startEndListener) {
        // The context is created first because each listener below captures it and calls
        // currentContext() to find the bean to update when a child's text ends.
        final Context<XTDFilterBean> context = createContext(XTDFilterBean.class, element, startEndListener);

        // Each listener copies the element body as it is. A child absent from the input leaves its
        // field as it was.
        Element dateFormatElement = element.getChild(DATE_FORMAT);
        dateFormatElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().dateFormat = body;
            }
        });

        Element levelElement = element.getChild(LEVEL);
        levelElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().level = body;
            }
        });

        Element levelIdElement = element.getChild(LEVEL_ID);
        levelIdElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().levelId = body;
            }
        });

        Element applyOnMemberElement = element.getChild(APPLY_ON_MEMBER);
        applyOnMemberElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().applyOnMember = body;
            }
        });

        Element fromElement = element.getChild(FROM);
        fromElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().from = body;
            }
        });

        Element toElement = element.getChild(TO);
        toElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().to = body;
            }
        });

        Element rangeElement = element.getChild(RANGE);
        rangeElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().range = body;
            }
        });
        return context;
    }
}
