/*
 * Holds the PARAM entries of a PUBLISH element as an ordered list. pullXML passes each PARAM child
 * to AlrtDetailParam.pullXML and appends every finished parameter to the current instance's list,
 * so the list follows document order and keeps duplicates. The list travels through a Parcel as
 * the single slot of an array. It is written back as a PUBLISH element wrapping each parameter's
 * own output.
 */
package com.evtato.android.bean.xml.response.view_alerts.getdetails;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtDetailPublish extends XmlBean implements Parcelable {

    private static final String TAG_PARAM = "PARAM";

    private ArrayList<AlrtDetailParam> paramList;

    @Override
    protected void assignAttributes(Attributes attributes) {

    }

    public static Context<AlrtDetailPublish> pullXML(Element parent, final StartEndListener<AlrtDetailPublish> startEndListener) {
        final Context<AlrtDetailPublish> context = createContext(AlrtDetailPublish.class, parent, startEndListener);

        Element element = parent.getChild(TAG_PARAM);
        AlrtDetailParam.pullXML(element, new StartEndListener<AlrtDetailParam>() {
            @Override
            public void end(AlrtDetailParam result) {
                // Requires paramList to be non-null; the no-argument constructor creates it empty.
                context.currentContext().paramList.add(result);
            }
        });

        return context;
    }

    public AlrtDetailPublish(Parcel parcel) {
        Object[] parcelArray = parcel.readArray(getClass().getClassLoader());
        // Unchecked cast of the single slot written by writeToParcel; its elements come back
        // through AlrtDetailParam.CREATOR using the class loader.
        paramList = (ArrayList<AlrtDetailParam>) parcelArray[0];
    }

    public AlrtDetailPublish() {
        // default constructor
        paramList = new ArrayList<AlrtDetailParam>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{paramList});
    }

    public static final Creator<AlrtDetailPublish> CREATOR = new Creator<AlrtDetailPublish>() {
        @Override
        public AlrtDetailPublish createFromParcel(Parcel source) {
            return new AlrtDetailPublish(source);
        }

        @Override
        public AlrtDetailPublish[] newArray(int size) {
            return new AlrtDetailPublish[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "PUBLISH");

        // An empty list writes an empty PUBLISH element; paramList must be non-null here.
        for (AlrtDetailParam e : paramList) {
            e.generateXML(serializer);
        }

        serializer.endTag(null, "PUBLISH");
    }

    public void setParamList(ArrayList<AlrtDetailParam> paramList) {
        this.paramList = paramList;
    }

    public ArrayList<AlrtDetailParam> getParamList() {
        return paramList;
    }

}
