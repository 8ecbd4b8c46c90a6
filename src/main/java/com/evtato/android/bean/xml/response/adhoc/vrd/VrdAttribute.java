/*
 * Models one ATTRIBUTE entry: two attributes on its own tag, the text of its FIELD, PREFIX and
 * SUFFIX children, and a nested DATAFORMAT bean. pullXML registers android.sax listeners so each
 * child's text lands in the matching field of the VrdAttribute from context.currentContext(),
 * while DATAFORMAT is handled both as a bean and as text. generateXML writes the attributes, the
 * three texts and the data format back. The Parcel constructor and writeToParcel carry all seven
 * fields, including value, which this class never fills from XML.
 */
package com.evtato.android.bean.xml.response.adhoc.vrd;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdAttribute extends XmlBean implements Parcelable {

    /**
     * FIELD, PREFIX and SUFFIX name text-only children; generateXML reuses the same names when
     * writing them back.
     */
    private static final String TAG_FIELD = "FIELD";
    private static final String TAG_PREFIX = "PREFIX";
    private static final String TAG_SUFFIX = "SUFFIX";
    private static final String TAG_DATAFORMAT = "DATAFORMAT";

    private static final String ATTR_ISTITLE = "ISTITLE";
    private static final String ATTR_SUMMARY_FUNCTION = "SUMMARY_FUNCTION";

    /**
     * Reads only ISTITLE and SUMMARY_FUNCTION from the tag; getValue yields null for a missing
     * one, and the value field is not touched here.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {
        istitle = attributes.getValue(ATTR_ISTITLE);
        summaryFunction = attributes.getValue(ATTR_SUMMARY_FUNCTION);
    }

    public static Context<VrdAttribute> pullXML(Element element, final StartEndListener<VrdAttribute> p) {
        final Context<VrdAttribute> context = createContext(VrdAttribute.class, element, p);

        Element field = element.getChild(TAG_FIELD);
        // An EndTextElementListener receives the element's body text once its end tag is reached,
        // and the code stores that text unchanged; PREFIX and SUFFIX below follow the same
        // pattern.
        field.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().field = body;
            }
        });

        Element prefix = element.getChild(TAG_PREFIX);
        prefix.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().prefix = body;
            }
        });

        Element suffix = element.getChild(TAG_SUFFIX);
        suffix.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().suffix = body;
            }
        });

        // DATAFORMAT gets two listeners on one Element: VrdDataformat.pullXML builds the bean from
        // its attributes, and the text listener below copies the element's body into that bean's
        // value.
        Element dataformat = element.getChild(TAG_DATAFORMAT);
        VrdDataformat.pullXML(dataformat, new StartEndListener<VrdDataformat>() {
            @Override
            public void end(VrdDataformat object) {
                context.currentContext().dataformat = object;
            }
        });
        dataformat.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The empty catch means any exception here, for instance a NullPointerException
                // when the current attribute has no dataformat assigned at that moment, is ignored
                // and the body text is dropped.
                try {
                    context.currentContext().dataformat.setValue(body);
                } catch (Exception e) {
                }
            }
        });

        return context;
    }

    /**
     * Index order must match writeToParcel: istitle 0, value 1, summaryFunction 2, field 3, prefix
     * 4, suffix 5, dataformat 6.
     */
    public VrdAttribute(Parcel p) {
        Object[] objects = p.readArray(getClass().getClassLoader());
        istitle = (String) objects[0];
        value = (String) objects[1];
        summaryFunction = (String) objects[2];
        field = (String) objects[3];
        prefix = (String) objects[4];
        suffix = (String) objects[5];
        dataformat = (VrdDataformat) objects[6];
    }

    public VrdAttribute() {
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeArray(
                new Object[]{
                        istitle,
                        value,
                        summaryFunction,
                        field,
                        prefix,
                        suffix,
                        dataformat
                });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // Attributes come before any nested output, as XmlSerializer requires. The three texts are
        // written through addCDATA under their original tag names, and value is not written at
        // all.
        serializer.startTag(null, "ATTRIBUTE");
        addAttribute(serializer, ATTR_ISTITLE, istitle);
        addAttribute(serializer, ATTR_SUMMARY_FUNCTION, summaryFunction);
        addCDATA(serializer, TAG_FIELD, this.field);
        addCDATA(serializer, TAG_PREFIX, this.prefix);
        addCDATA(serializer, TAG_SUFFIX, this.suffix);
        if (dataformat != null) dataformat.generateXML(serializer);
        serializer.endTag(null, "ATTRIBUTE");
    }

    public static final Creator<VrdAttribute> CREATOR = new Creator<VrdAttribute>() {
        public VrdAttribute createFromParcel(Parcel p) {
            return new VrdAttribute(p);
        }

        public VrdAttribute[] newArray(int size) {
            return new VrdAttribute[size];
        }
    };

    public void setIstitle(String istitle) {
        this.istitle = istitle;
    }

    public String getIstitle() {
        return istitle;
    }

    public void setSummaryFunction(String summaryFunction) {
        this.summaryFunction = summaryFunction;
    }

    public String getSummaryFunction() {
        return summaryFunction;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setDataformat(VrdDataformat dataformat) {
        this.dataformat = dataformat;
    }

    public VrdDataformat getDataformat() {
        return dataformat;
    }


    /**
     * istitle and summaryFunction hold raw attribute text, and field, prefix and suffix hold child
     * element text; each stays null if its source is absent.
     */
    private String istitle;
    /**
     * Within this class, set only through setValue and the Parcel constructor; neither pullXML nor
     * generateXML uses it.
     */
    private String value;
    private String summaryFunction;
    private String field;
    private String prefix;
    private String suffix;
    private VrdDataformat dataformat;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
