/*
 * Holds a YAXIS element's TYPE, BASE_VALUE and STACKED attributes plus an optional nested
 * THRESHOLDS child. The element is parsed through an Android SAX element tree, parcelled as a
 * four-entry array and written back as XML. pullXML wires the THRESHOLDS child so that, when it
 * finishes, the resulting ARLThresholds is stored on the bean currently being built.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class YAxisBean extends XmlBean implements Parcelable {

    private static final String TYPE = "TYPE";
    private static final String STACKED = "STACKED";
    private static final String BASE_VALUE = "BASE_VALUE";
    public static final String TAG_THRESHOLDS = "THRESHOLDS";
    public String type;
    public String baseValue;
    public String stacked;
    public ARLThresholds thresholds;

    @Override
    protected void assignAttributes(Attributes attrs) {
        this.type = attrs.getValue(TYPE);
        this.baseValue = attrs.getValue(BASE_VALUE);
        this.stacked = attrs.getValue(STACKED);
    }

    public static Context<YAxisBean> pullXML(Element element, StartEndListener<YAxisBean> listener) {
        final Context<YAxisBean> context = createContext(YAxisBean.class, element, listener);

        // The listener is registered once per pullXML call, before any parsing. Its end callback
        // supplies the parsed thresholds object, and input without THRESHOLDS leaves thresholds
        // unset.
        ARLThresholds.pullXML(element.getChild(TAG_THRESHOLDS), new StartEndListener<ARLThresholds>() {
            @Override
            public void end(ARLThresholds body) {
                context.currentContext().thresholds = body;
            }
        });
        return context;
    }

    public static final Parcelable.Creator<YAxisBean> CREATOR = new Parcelable.Creator<YAxisBean>() {

        @Override
        public YAxisBean createFromParcel(Parcel in) {
            return new YAxisBean(in);
        }

        @Override
        public YAxisBean[] newArray(int size) {
            return new YAxisBean[size];
        }
    };

    public YAxisBean() {
    }

    /**
     * The order type, baseValue, stacked, thresholds must match writeToParcel. The class loader
     * from getClass() is used to resolve the stored thresholds object.
     */
    public YAxisBean(Parcel in) {
        Object[] objects = in.readArray(getClass().getClassLoader());
        this.type = (String) objects[0];
        this.baseValue = (String) objects[1];
        this.stacked = (String) objects[2];
        this.thresholds = (ARLThresholds) objects[3];
    }


    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeArray(new Object[]{type, baseValue, stacked, thresholds});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "YAXIS");
        addAttribute(serializer, TYPE, type);
        addAttribute(serializer, BASE_VALUE, baseValue);
        addAttribute(serializer, STACKED, stacked);
        // Thresholds are nested inside YAXIS only when present, while the three attributes go to
        // addAttribute regardless.
        if (thresholds != null) {
            thresholds.generateXML(serializer);
        }
        serializer.endTag(null, "YAXIS");
    }

    /**
     * Returns stacked as an int, so "2" gives 2. Null, "", "-1" or "yes" give 0 because
     * isDigitsOnly rejects them, while a digit string too long for an int makes parseInt throw
     * NumberFormatException.
     */
    public int isStacked() {
        if (TextUtils.isEmpty(stacked) || !TextUtils.isDigitsOnly(stacked)) {
            return 0;
        }

        return Integer.parseInt(stacked);
    }
}
