/*
 * Represents one AREA element, with its CODE and COLOR attributes, several text children kept as
 * raw strings, and optional hyperlink, attribute and drilldown sub-objects. pullXML puts an
 * end-text listener on each text child and hands each nested child to that type's own pullXML.
 * Each listener writes into the area returned by context.currentContext(). generateXML writes the
 * same tags back. The Parcel constructor and writeToParcel share an eleven-slot Object array. Two
 * extra fields, a LatLng and a title, live only in memory through their accessors.
 */
package com.evtato.android.bean.xml.response.adhoc.datachunk;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.google.android.gms.maps.model.LatLng;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlArea extends XmlBean implements Parcelable {

    private static final String ATTR_CODE = "CODE";
    private static final String ATTR_COLOR = "COLOR";

    private static final String TAG_NAME = "NAME";
    private static final String TAG_LABEL = "LABEL";
    private static final String TAG_HYPERLINK = "HYPERLINK";
    private static final String TAG_SIZE_VALUE = "SIZEVALUE";
    private static final String TAG_LATITUDE = "LATITUDE";
    private static final String TAG_LONGITUDE = "LONGITUDE";
    private static final String TAG_VALUE = "VALUE";
    private static final String TAG_DRILLDOWN = "DRILLDOWN";
    private static final String TAG_ALL_ATTRIBUTES = "ALL_ATTRIBUTES";

    private String code;
    private String color;
    private String name;
    private String label;
    /**
     * hyperlink, allAttributes and drilldown are filled by their own pullXML parsers and stay null
     * when the matching child is absent.
     */
    private CtrlHyperlink hyperlink;
    private CtrlAllAttributes allAttributes;
    /**
     * Coordinates and numeric values are kept as the raw element text; nothing in this class turns
     * them into numbers.
     */
    private String latitude;
    private String longitude;
    private String sizevalue;
    private String value;
    private CtrlDrilldown drilldown;
    /**
     * latLng and title change only through their setters; they are neither parceled nor written to
     * XML, so an instance rebuilt from a parcel has both null.
     */
    private LatLng latLng;
    private String title;

    public CtrlArea() {

    }

    @Override
    protected void assignAttributes(Attributes attrs) {
        // Only CODE and COLOR come from attributes; every other field comes from child elements.
        code = attrs.getValue(ATTR_CODE);
        color = attrs.getValue(ATTR_COLOR);
    }

    public static Context<CtrlArea> pullXML(Element element,
                                            final StartEndListener<CtrlArea> data) {
        final Context<CtrlArea> context = createContext(CtrlArea.class, element, data);

        // Each text child copies its body into the current area when the child ends; if a child
        // appears twice, the later text overwrites the earlier.
        final Element name = element.getChild(TAG_NAME);
        name.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                CtrlArea area = context.currentContext();
                area.name = body;
            }
        });

        final Element label = element.getChild(TAG_LABEL);
        label.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                CtrlArea area = context.currentContext();
                area.label = body;
            }
        });

        final Element latitude = element.getChild(TAG_LATITUDE);
        latitude.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                CtrlArea area = context.currentContext();
                area.latitude = body;
            }
        });

        final Element longitude = element.getChild(TAG_LONGITUDE);
        longitude.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                CtrlArea area = context.currentContext();
                area.longitude = body;
            }
        });

        final Element sizevalue = element.getChild(TAG_SIZE_VALUE);
        sizevalue.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                CtrlArea area = context.currentContext();
                area.sizevalue = body;
            }
        });

        final Element value = element.getChild(TAG_VALUE);
        value.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                CtrlArea area = context.currentContext();
                area.value = body;
            }
        });

        // Nested structures are parsed by their own pullXML, and the finished object is attached
        // to the current area in the StartEndListener end callback.
        final Element hyperlinkElement = element.getChild(TAG_HYPERLINK);
        CtrlHyperlink.pullXML(hyperlinkElement, new StartEndListener<CtrlHyperlink>() {
            @Override
            public void end(CtrlHyperlink s) {
                CtrlArea area = context.currentContext();
                area.hyperlink = s;
            }
        });

        final Element allAttributesElement = element.getChild(TAG_ALL_ATTRIBUTES);
        CtrlAllAttributes.pullXML(allAttributesElement, new StartEndListener<CtrlAllAttributes>() {
            @Override
            public void end(CtrlAllAttributes s) {
                CtrlArea area = context.currentContext();
                area.allAttributes = s;
            }
        });

        final Element drilldown = element.getChild(TAG_DRILLDOWN);
        CtrlDrilldown.pullXML(drilldown, new StartEndListener<CtrlDrilldown>() {
            @Override
            public void end(CtrlDrilldown s) {
                CtrlArea area = context.currentContext();
                area.drilldown = s;
            }
        });

        return context;
    }

    /**
     * Slots are read in the order writeToParcel writes them: code, color, name, label, latitude,
     * longitude, value, sizevalue, then hyperlink, allAttributes and drilldown.
     */
    public CtrlArea(Parcel p) {
        Object obj[] = p.readArray(getClass().getClassLoader());
        int i = 0;
        code = (String) obj[i++];
        color = (String) obj[i++];
        name = (String) obj[i++];
        label = (String) obj[i++];
        latitude = (String) obj[i++];
        longitude = (String) obj[i++];
        value = (String) obj[i++];
        sizevalue = (String) obj[i++];
        hyperlink = (CtrlHyperlink) obj[i++];
        allAttributes = (CtrlAllAttributes) obj[i++];
        drilldown = (CtrlDrilldown) obj[i++];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CtrlArea> CREATOR = new Creator<CtrlArea>() {

        @Override
        public CtrlArea[] newArray(int size) {
            return new CtrlArea[size];
        }

        @Override
        public CtrlArea createFromParcel(Parcel source) {
            return new CtrlArea(source);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array has 11 entries and the Parcel constructor reads all 11 by position, so any new
        // slot must sit at the same index in both places.
        dest.writeArray(new Object[]{code, color, name, label, latitude, longitude, value, sizevalue, hyperlink,
                allAttributes, drilldown});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // AREA is the same tag CtrlAreas parses its children under.
        serializer.startTag(null, "AREA");

        // Attributes go out before any child content, since an XmlSerializer accepts attributes
        // only directly after startTag.
        addAttribute(serializer, "CODE", code);
        addAttribute(serializer, "COLOR", color);
        // Text children are written through addCDATA under the same tag constants that pullXML
        // listens on.
        addCDATA(serializer, TAG_NAME, name);
        addCDATA(serializer, TAG_LABEL, label);
        addCDATA(serializer, TAG_LATITUDE, latitude);
        addCDATA(serializer, TAG_LONGITUDE, longitude);
        addCDATA(serializer, TAG_VALUE, value);
        addCDATA(serializer, TAG_SIZE_VALUE, sizevalue);

        // Each nested element is emitted only when non-null, in the order hyperlink, all
        // attributes, drilldown.
        if (hyperlink != null) {
            hyperlink.generateXML(serializer);
        }

        if (allAttributes != null) {
            allAttributes.generateXML(serializer);
        }

        if (drilldown != null) {
            drilldown.generateXML(serializer);
        }

        serializer.endTag(null, "AREA");
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSizevalue() {
        return sizevalue;
    }

    public void setSizevalue(String sizevalue) {
        this.sizevalue = sizevalue;
    }

    public String getValue() {
        return value;
    }

    public void setHyperlink(CtrlHyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    public CtrlHyperlink getHyperlink() {
        return hyperlink;
    }

    public void setAllAttributes(CtrlAllAttributes allAttributes) {
        this.allAttributes = allAttributes;
    }

    public CtrlAllAttributes getAllAttributes() {
        return allAttributes;
    }

    public void setDrilldown(CtrlDrilldown drilldown) {
        this.drilldown = drilldown;
    }

    public CtrlDrilldown getDrilldown() {
        return drilldown;
    }

    /**
     * Returns whatever setLatLng stored; it is not derived from latitude and longitude.
     */
    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * Like latLng, title is set only through its setter and is left out of both the parcel and the
     * XML.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
