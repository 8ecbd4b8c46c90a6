/*
 * Models one named parameter: a NAME attribute plus an optional PARAMVALUE child. pullXML sets
 * listeners on the parent element so that each finished PARAMVALUE is stored on whichever instance
 * the context reports as current. The object is parceled as a two-slot array and written back out
 * as a PARAM element.
 */
package com.evtato.android.bean.xml.response.view_alerts.getdetails;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtDetailParam extends XmlBean implements Parcelable {

    private static final String TAG_PARAMVALUE = "PARAMVALUE";

    private static final String ATTR_NAME = "NAME";

    private String name;
    private AlrtDetailParamvalue paramvalue;

    @Override
    protected void assignAttributes(Attributes attributes) {
        // getValue returns null when NAME is absent, so name stays null then.
        this.name = attributes.getValue(ATTR_NAME);
    }

    public static Context<AlrtDetailParam> pullXML(Element parent, final StartEndListener<AlrtDetailParam> startEndListener) {
        final Context<AlrtDetailParam> context = createContext(AlrtDetailParam.class, parent, startEndListener);

        // The listener is registered once, before parsing, but reads currentContext() only when
        // PARAMVALUE ends, so the value goes to the PARAM being parsed at that moment.
        Element element = parent.getChild(TAG_PARAMVALUE);
        AlrtDetailParamvalue.pullXML(element, new StartEndListener<AlrtDetailParamvalue>() {
            @Override
            public void end(AlrtDetailParamvalue result) {
                context.currentContext().paramvalue = result;
            }
        });

        return context;
    }

    public AlrtDetailParam(Parcel parcel) {
        // Slot order must match writeToParcel: index 0 is name, index 1 is paramvalue. The class
        // loader lets Parcel rebuild the nested bean.
        Object[] parcelArray = parcel.readArray(getClass().getClassLoader());
        name = (String) parcelArray[0];
        paramvalue = (AlrtDetailParamvalue) parcelArray[1];
    }

    public AlrtDetailParam() {
        // default constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{name, paramvalue});
    }

    public static final Creator<AlrtDetailParam> CREATOR = new Creator<AlrtDetailParam>() {
        @Override
        public AlrtDetailParam createFromParcel(Parcel source) {
            return new AlrtDetailParam(source);
        }

        @Override
        public AlrtDetailParam[] newArray(int size) {
            return new AlrtDetailParam[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "PARAM");

        addAttribute(serializer, ATTR_NAME, name);

        // With a null paramvalue the output is an empty PARAM carrying only its NAME attribute.
        if (paramvalue != null) {
            paramvalue.generateXML(serializer);
        }

        serializer.endTag(null, "PARAM");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setParamvalue(AlrtDetailParamvalue paramvalue) {
        this.paramvalue = paramvalue;
    }

    public AlrtDetailParamvalue getParamvalue() {
        return paramvalue;
    }

}
