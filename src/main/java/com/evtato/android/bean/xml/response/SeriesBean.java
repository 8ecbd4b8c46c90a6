/*
 * Holds one chart series read from SERIES attributes plus optional TRENDLINES and INFOGRAPHICS
 * children, writes it back as a SERIES element, and passes it through parcels. pullXML wires
 * android.sax callbacks so that, during a parse, the attributes fill the bean and each finished
 * child bean is stored on the bean the context is filling. Every attribute is kept as a raw
 * string, and the getters turn those strings into typed values, each with its own rule for empty
 * input.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SeriesBean extends XmlBean implements Parcelable {

    private static final String COLOR = "COLOR";
    private static final String FIELD_NAME = "FIELD_NAME";
    private static final String DISPLAY_NAME = "DISPLAY_NAME";
    private static final String STATE = "STATE";
    private static final String NEGATIVE_BASE = "NEGATIVE_BASE";
    private static final String NEGATIVE_COLOR = "NEGATIVE_COLOR";
    private static final String SUMMARY = "SUMMARY";
    private static final String TYPE = "TYPE";
    private static final String USE_NEGATIVE_COLOR_IFDOWN = "USE_NEGATIVE_COLOR_IFDOWN";
    private static final String YAXIS = "YAXIS";

    public static final String TAG_TRENDLINES = "TRENDLINES";
    public static final String TAG_INFOGRAPHICS = "INFOGRAPHICS";

    public String color;
    public String fieldName;
    public String displayName;
    public String negativeBase;
    public String negativeColor;
    public String summary;
    public String type;
    public String useNegativeColorIfdown;
    public String yAxis;
    public ARLTrendLines trendLines;
    public String state;
    public ARLinfoGraphics linfoGraphics;

    /**
     * Absent attributes leave their field null, and conversion is left to the getters. fieldName
     * ends up in the form returned by validateSQLColumnName, not as read.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {
        color = attributes.getValue(COLOR);
        state = attributes.getValue(STATE);
        fieldName = attributes.getValue(FIELD_NAME);
        displayName = attributes.getValue(DISPLAY_NAME);
        fieldName = EvtatoUtils.validateSQLColumnName(fieldName);
        negativeBase = attributes.getValue(NEGATIVE_BASE);
        negativeColor = attributes.getValue(NEGATIVE_COLOR);
        summary = attributes.getValue(SUMMARY);
        type = attributes.getValue(TYPE);
        useNegativeColorIfdown = attributes.getValue(USE_NEGATIVE_COLOR_IFDOWN);
        yAxis = attributes.getValue(YAXIS);
    }

    /**
     * Child handlers attach only to the named children of elePwd, so this must be called before
     * the parse starts. Each listener writes into context.currentContext() when its child element
     * ends.
     */
    public static Context<SeriesBean> pullXML(Element elePwd, StartEndListener<SeriesBean> listener) {

        final Context<SeriesBean> context = createContext(SeriesBean.class, elePwd, listener);

        Element eleTrendLines = elePwd.getChild(TAG_TRENDLINES);
        ARLTrendLines.pullXML(eleTrendLines, new XmlBean.StartEndListener<ARLTrendLines>() {
            @Override
            public void end(ARLTrendLines trendLines) {
                context.currentContext().trendLines = trendLines;
            }
        });

        Element eleInfoGraphics = elePwd.getChild(TAG_INFOGRAPHICS);
        ARLinfoGraphics.pullXML(eleInfoGraphics, new XmlBean.StartEndListener<ARLinfoGraphics>() {
            @Override
            public void end(ARLinfoGraphics linfoGraphics) {
                context.currentContext().linfoGraphics = linfoGraphics;
            }
        });

        return context;
    }

    public SeriesBean() {
        super();
    }

    /**
     * Indices mirror the array in writeToParcel: 0 fieldName through 8 useNegativeColorIfdown,
     * then 9 trendLines, 10 state and 11 linfoGraphics. Changing one side without the other
     * misassigns fields or fails a cast.
     */
    public SeriesBean(Parcel in) {
        super();

        Object[] objs = in.readArray(getClass().getClassLoader());
        fieldName = (String) objs[0];
        displayName = (String) objs[1];
        summary = (String) objs[2];
        type = (String) objs[3];
        yAxis = (String) objs[4];
        color = (String) objs[5];
        negativeBase = (String) objs[6];
        negativeColor = (String) objs[7];
        useNegativeColorIfdown = (String) objs[8];
        trendLines = (ARLTrendLines) objs[9];
        state = (String) objs[10];
        linfoGraphics = (ARLinfoGraphics) objs[11];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(new Object[] { fieldName, displayName, summary, type, yAxis, color, negativeBase, negativeColor,
                useNegativeColorIfdown, trendLines, state, linfoGraphics });
    }

    public static final Creator<SeriesBean> CREATOR = new Creator<SeriesBean>() {
        @Override
        public SeriesBean createFromParcel(Parcel in) {
            return new SeriesBean(in);
        }

        @Override
        public SeriesBean[] newArray(int size) {
            return new SeriesBean[size];
        }
    };

    /**
     * Returns null for a null or empty type, and otherwise leaves the mapping to getOLAPChartType.
     */
    public AnalyzeBean.ChartType getChartType() {
        if (!TextUtils.isEmpty(type)) {
            return EvtatoUtils.getOLAPChartType(type);
        }
        return null;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // XmlSerializer accepts attributes only right after startTag, so all attributes are
        // written before the nested trend-line and infographic elements.
        serializer.startTag(null, "SERIES");
        // The field name is written after removeDoubleQuotesForDBOperations, so the attribute can
        // differ from the string stored in fieldName.
        addAttribute(serializer, FIELD_NAME, EvtatoUtils.removeDoubleQuotesForDBOperations(fieldName));
        addAttribute(serializer, DISPLAY_NAME, displayName);
        addAttribute(serializer, SUMMARY, summary);
        addAttribute(serializer, TYPE, type);
        addAttribute(serializer, YAXIS, yAxis);
        addAttribute(serializer, COLOR, color);
        // STATE is left out entirely when it is empty, while the other attributes are handed to
        // addAttribute whatever their value.
        if (!TextUtils.isEmpty(state)) {
            addAttribute(serializer, STATE, state);
        }
        addAttribute(serializer, NEGATIVE_COLOR, negativeColor);
        addAttribute(serializer, NEGATIVE_BASE, negativeBase);
        addAttribute(serializer, USE_NEGATIVE_COLOR_IFDOWN, useNegativeColorIfdown);

        if (trendLines != null) {
            trendLines.generateXML(serializer);
        }

        if (linfoGraphics != null) {
            linfoGraphics.generateXML(serializer);
        }

        serializer.endTag(null, "SERIES");
    }

    public boolean hasNegativeValueColor() {
        return !TextUtils.isEmpty(negativeColor);
    }

    /**
     * When parseColor returns Integer.MAX_VALUE for negativeColor, the method parses the series
     * color instead and returns that.
     */
    public int getNegativeValueColor() {
        final int color = EvtatoUtils.parseColor(negativeColor);
        return color == Integer.MAX_VALUE ? EvtatoUtils.parseColor(this.color) : color;
    }

    /**
     * Null or empty gives 0. Otherwise Integer.parseInt applies, so "-5" gives -5 and non-numeric
     * text throws NumberFormatException.
     */
    public int getNegativeBase() {
        return TextUtils.isEmpty(negativeBase) ? 0 : Integer.parseInt(negativeBase);
    }

    /**
     * Boolean.parseBoolean ignores case, so "TRUE" gives true while "yes" or "1" give false. Empty
     * or null gives false.
     */
    public boolean shouldUseNegativeColorIfDown() {
        return TextUtils.isEmpty(useNegativeColorIfdown) ? false : Boolean.parseBoolean(useNegativeColorIfdown);
    }

    /**
     * valueOf needs the exact constant name, so "OPEN" gives OPEN but "open" throws
     * IllegalArgumentException. Null or empty gives null.
     */
    public SeriesState getState() {
        return TextUtils.isEmpty(state) ? null : SeriesState.valueOf(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public enum SeriesState {
        OPEN("OPEN"),
        HIGH("HIGH"),
        LOW("LOW"),
        CLOSE("CLOSE");

        private final String type;

        private SeriesState(String type) {
            this.type = type;
        }

        public String getTagName() {
            return type;
        }

        /**
         * Unlike valueOf, returns null instead of throwing when no tag name matches. Each tag name
         * equals its constant's name.
         */
        public static SeriesState fromValue(String v) {
            for (SeriesState c : SeriesState.values()) {
                if (c.type.equals(v)) {
                    return c;
                }
            }
            return null;
        }

    }
}
