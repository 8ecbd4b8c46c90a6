/*
 * Collects the ATTR children of an ATTRS element as an ordered list of name/value pairs. pullXML
 * hands each ATTR to GetAlrtAttr.pullXML and appends each finished attr to the current instance's
 * list. Order therefore follows the document, and repeated names are kept as separate entries. The
 * list is parceled as the single slot of an array and written back as an ATTRS element wrapping
 * each attr's output.
 */
package com.evtato.android.bean.xml.response.view_alerts.getlist;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetAlrtAttrs extends XmlBean implements Parcelable {

    private static final String TAG_ATTR = "ATTR";

    private ArrayList<GetAlrtAttr> attrList;

    @Override
    protected void assignAttributes(Attributes attributes) {

    }

    public static Context<GetAlrtAttrs> pullXML(Element parent, final StartEndListener<GetAlrtAttrs> startEndListener) {
        final Context<GetAlrtAttrs> context = createContext(GetAlrtAttrs.class, parent, startEndListener);

        Element element = parent.getChild(TAG_ATTR);
        GetAlrtAttr.pullXML(element, new StartEndListener<GetAlrtAttr>() {
            @Override
            public void end(GetAlrtAttr result) {
                // Needs a non-null attrList, which the no-argument constructor creates empty.
                context.currentContext().attrList.add(result);
            }
        });

        return context;
    }

    public GetAlrtAttrs(Parcel parcel) {
        Object[] parcelArray = parcel.readArray(getClass().getClassLoader());
        // Unchecked cast of the single slot from writeToParcel; elements are rebuilt through
        // GetAlrtAttr.CREATOR using the class loader.
        attrList = (ArrayList<GetAlrtAttr>) parcelArray[0];
    }

    public GetAlrtAttrs() {
        // default constructor
        attrList = new ArrayList<GetAlrtAttr>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{attrList});
    }

    public static final Creator<GetAlrtAttrs> CREATOR = new Creator<GetAlrtAttrs>() {
        @Override
        public GetAlrtAttrs createFromParcel(Parcel source) {
            return new GetAlrtAttrs(source);
        }

        @Override
        public GetAlrtAttrs[] newArray(int size) {
            return new GetAlrtAttrs[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "ATTRS");

        // An empty list yields an empty ATTRS element; attrList must be non-null here.
        for (GetAlrtAttr e : attrList) {
            e.generateXML(serializer);
        }

        serializer.endTag(null, "ATTRS");
    }

    public void setAttrList(ArrayList<GetAlrtAttr> attrList) {
        this.attrList = attrList;
    }

    public ArrayList<GetAlrtAttr> getAttrList() {
        return attrList;
    }

}
