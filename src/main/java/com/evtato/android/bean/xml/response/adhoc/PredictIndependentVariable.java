/*
 * Models one INDEPENDENT_VARIABLE element: six string attributes and an optional nested CONTROL,
 * which is parsed by PredictControl.pullXML and attached when it completes. assignAttributes fills
 * the strings, and the control listener stores the finished PredictControl on the bean the context
 * currently holds. Parceling packs all seven fields into one array. generateXML writes the
 * attributes and then the control if one is set. getParamName exposes the NAME attribute a second
 * time.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class PredictIndependentVariable extends XmlBean implements Parcelable {

    private static final String ATTR_NAME = "NAME";
    private static final String ATTR_CAPTION = "CAPTION";
    private static final String ATTR_RETURNTYPE = "RETURNTYPE";
    private static final String ATTR_PRECISION = "PRECISION";
    private static final String ATTR_SCALE = "SCALE";
    private static final String ATTR_VALUE = "VALUE";

    private String name;
    private String caption;
    private String returntype;
    private String precision;
    private String scale;
    private String value;

    private static final String TAG_CONTROL = "CONTROL";

    /**
     * Null when the element has no CONTROL child; a repeated CONTROL replaces the earlier one.
     */
    private PredictControl control;

    @Override
    protected void assignAttributes(Attributes attributes) {
        name = attributes.getValue(ATTR_NAME);
        caption = attributes.getValue(ATTR_CAPTION);
        returntype = attributes.getValue(ATTR_RETURNTYPE);
        precision = attributes.getValue(ATTR_PRECISION);
        scale = attributes.getValue(ATTR_SCALE);
        // Any missing attribute gives null from getValue, so callers must expect null in each of
        // these six fields.
        value = attributes.getValue(ATTR_VALUE);
    }

    public static Context<PredictIndependentVariable> pullXML(Element element, StartEndListener<PredictIndependentVariable> parseCompleteListener) {
        // This registration also wires PredictControl's own text-child listeners under CONTROL, so
        // it must run before parsing starts.
        final Context<PredictIndependentVariable> context = createContext(PredictIndependentVariable.class, element, parseCompleteListener);

        PredictControl.pullXML(element.getChild(TAG_CONTROL), new StartEndListener<PredictControl>() {
            @Override
            public void end(PredictControl result) {
                // result is the fully parsed control, assigned to the variable the context is
                // currently building.
                context.currentContext().control = result;
            }
        });

        return context;
    }

    public static final Parcelable.Creator<PredictIndependentVariable> CREATOR = new Parcelable.Creator<PredictIndependentVariable>() {
        public PredictIndependentVariable createFromParcel(Parcel in) {
            return new PredictIndependentVariable(in);
        }

        public PredictIndependentVariable[] newArray(int size) {
            return new PredictIndependentVariable[size];
        }
    };

    public PredictIndependentVariable(Parcel in) {
        // Indices follow writeToParcel: 0 to 5 are the attribute strings and 6 is the
        // PredictControl, which is restored through its own CREATOR.
        Object[] data = in.readArray(getClass().getClassLoader());
        name = (String) data[0];
        caption = (String) data[1];
        returntype = (String) data[2];
        precision = (String) data[3];
        scale = (String) data[4];
        value = (String) data[5];
        control = (PredictControl) data[6];
    }

    public PredictIndependentVariable() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The control is Parcelable, so writeArray delegates to PredictControl.writeToParcel; a
        // null control is stored as a null entry.
        dest.writeArray(new Object[]{name, caption, returntype, precision, scale, value, control});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // The tag name matches TAG_INDEPENDENT_VARIABLE in PredictIndependentVariables, which
        // collects these elements.
        serializer.startTag(null, "INDEPENDENT_VARIABLE");
        addAttribute(serializer, ATTR_NAME, name);
        addAttribute(serializer, ATTR_CAPTION, caption);
        addAttribute(serializer, ATTR_RETURNTYPE, returntype);
        addAttribute(serializer, ATTR_PRECISION, precision);
        addAttribute(serializer, ATTR_SCALE, scale);
        addAttribute(serializer, ATTR_VALUE, value);

        // The CONTROL child is emitted only when set, after all six attributes.
        if (control != null)
            control.generateXML(serializer);

        serializer.endTag(null, "INDEPENDENT_VARIABLE");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setReturntype(String returntype) {
        this.returntype = returntype;
    }

    public String getReturntype() {
        return returntype;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getPrecision() {
        return precision;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getScale() {
        return scale;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setControl(PredictControl control) {
        this.control = control;
    }

    public PredictControl getControl() {
        return control;
    }

    /**
     * Returns the NAME attribute, the same value as getName, so setName changes both.
     */
    public String getParamName() {
        return getName();
    }
}
