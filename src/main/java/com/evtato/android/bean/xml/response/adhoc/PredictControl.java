/*
 * Models a CONTROL element: NAME and TYPE come from attributes, and default, minimum, maximum and
 * step values come from child text, all kept as strings. pullXML registers android.sax end-text
 * listeners on a parser element. While a document is parsed, each child's text is stored on the
 * bean the returned context currently holds. The six fields cross a Parcel as one Object array in
 * a fixed order. generateXML writes them back as a CONTROL tag with the two attributes followed by
 * the four text children.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class PredictControl extends XmlBean implements Parcelable {

    private static final String ATTR_NAME = "NAME";
    private static final String ATTR_TYPE = "TYPE";

    private String name;
    private String type;

    private static final String TAG_DEFAULT_VALUE = "DEFAULT_VALUE";
    private static final String TAG_MIN_VALUE = "MIN_VALUE";
    private static final String TAG_MAX_VALUE = "MAX_VALUE";
    private static final String TAG_STEP_VALUE = "STEP_VALUE";

    /**
     * Held as the raw text that was parsed; nothing here converts them to numbers or checks that
     * min is not above max, so callers must parse and validate them.
     */
    private String defaultValue;
    private String minValue;
    private String maxValue;
    private String stepValue;

    @Override
    protected void assignAttributes(Attributes attributes) {
        // SAX Attributes.getValue returns null for an absent attribute, so a CONTROL without NAME
        // or TYPE leaves that field null.
        name = attributes.getValue(ATTR_NAME);
        type = attributes.getValue(ATTR_TYPE);
    }

    public static Context<PredictControl> pullXML(Element element, StartEndListener<PredictControl> parseCompleteListener) {
        // The listeners must be registered before parsing starts. Each one fires for every
        // matching child and writes to whichever bean context.currentContext() returns at that
        // moment.
        final Context<PredictControl> context = createContext(PredictControl.class, element, parseCompleteListener);

        element.getChild(TAG_DEFAULT_VALUE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The body is the child's whole text. If the child is missing the field stays
                // null, and if it appears twice the later text overwrites the earlier.
                context.currentContext().defaultValue = body;
            }
        });
        element.getChild(TAG_MIN_VALUE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().minValue = body;
            }
        });
        element.getChild(TAG_MAX_VALUE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().maxValue = body;
            }
        });
        element.getChild(TAG_STEP_VALUE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().stepValue = body;
            }
        });

        return context;
    }

    public static final Parcelable.Creator<PredictControl> CREATOR = new Parcelable.Creator<PredictControl>() {
        public PredictControl createFromParcel(Parcel in) {
            return new PredictControl(in);
        }

        public PredictControl[] newArray(int size) {
            return new PredictControl[size];
        }
    };

    public PredictControl(Parcel in) {
        // Indices must match the array order in writeToParcel (0 name through 5 stepValue).
        // Shifting one side alone would put values into the wrong fields.
        Object[] data = in.readArray(getClass().getClassLoader());
        name = (String) data[0];
        type = (String) data[1];
        defaultValue = (String) data[2];
        minValue = (String) data[3];
        maxValue = (String) data[4];
        stepValue = (String) data[5];
    }

    public PredictControl() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeArray writes the length and then each entry, with nulls kept as null entries, so
        // every field keeps its fixed index even when unset.
        dest.writeArray(new Object[]{name, type, defaultValue, minValue, maxValue, stepValue});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // This tag name is the one PredictIndependentVariable listens for as its CONTROL child.
        serializer.startTag(null, "CONTROL");
        addAttribute(serializer, ATTR_NAME, name);
        addAttribute(serializer, ATTR_TYPE, type);

        // The order here is fixed, but reading does not depend on it, because each child tag has
        // its own listener.
        addText(serializer, TAG_DEFAULT_VALUE, defaultValue);
        addText(serializer, TAG_MIN_VALUE, minValue);
        addText(serializer, TAG_MAX_VALUE, maxValue);
        addText(serializer, TAG_STEP_VALUE, stepValue);

        serializer.endTag(null, "CONTROL");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setStepValue(String stepValue) {
        this.stepValue = stepValue;
    }

    public String getStepValue() {
        return stepValue;
    }
}
