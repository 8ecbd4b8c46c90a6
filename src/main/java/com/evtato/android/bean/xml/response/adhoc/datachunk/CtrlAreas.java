/*
 * Holds the AREA entries of one parent element, parsing them in document order and writing them
 * back as an AREAS element. pullXML registers CtrlArea.pullXML on the AREA child and appends each
 * finished area to the list of the current container. generateXML walks that list in the same
 * order. The list is parceled as the only slot of an Object array.
 */
package com.evtato.android.bean.xml.response.adhoc.datachunk;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlAreas extends XmlBean implements Parcelable {

    private static final String TAG_AREA = "AREA";

    /**
     * Starts empty; parse order is kept, and generateXML and the parcel use that same order.
     */
    private ArrayList<CtrlArea> areaList;

    public CtrlAreas() {
        areaList = new ArrayList<CtrlArea>();
    }

    @Override
    protected void assignAttributes(Attributes attrs) {

    }

    public static Context<CtrlAreas> pullXML(Element element, final StartEndListener<CtrlAreas> data) {
        final Context<CtrlAreas> context = createContext(CtrlAreas.class, element, data);

        final Element areaElement = element.getChild(TAG_AREA);
        CtrlArea.pullXML(areaElement, new StartEndListener<CtrlArea>() {
            @Override
            public void end(CtrlArea s) {
                ArrayList<CtrlArea> areaArrayList = context.currentContext().areaList;
                areaArrayList.add(s);
            }
        });

        return context;
    }

    public CtrlAreas(Parcel p) {
        Object[] array = p.readArray(getClass().getClassLoader());
        int i = 0;
        // Takes slot 0 from writeToParcel as it is; unlike the default constructor, this can leave
        // the list null if a null list was parceled.
        areaList = (ArrayList<CtrlArea>) array[i++];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{areaList});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "AREAS");

        // areaList must be non-null here; the default constructor ensures that, but setAreaList
        // and the Parcel constructor accept any value.
        for (CtrlArea area : areaList) {
            area.generateXML(serializer);
        }

        serializer.endTag(null, "AREAS");
    }

    public static final Creator<CtrlAreas> CREATOR = new Creator<CtrlAreas>() {

        @Override
        public CtrlAreas[] newArray(int size) {
            return new CtrlAreas[size];
        }

        @Override
        public CtrlAreas createFromParcel(Parcel source) {
            return new CtrlAreas(source);
        }
    };

    /**
     * Replaces the list reference rather than copying its contents, so later changes made through
     * the caller's list show up here.
     */
    public void setAreaList(ArrayList<CtrlArea> areaList) {
        this.areaList = areaList;
    }

    public ArrayList<CtrlArea> getAreaList() {
        return areaList;
    }
}
