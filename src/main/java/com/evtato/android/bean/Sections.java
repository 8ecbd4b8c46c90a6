/*
 * Holds the list of SECTION entries parsed from XML and carries it across Android parcels. pullXML
 * creates a parsing context for this bean and registers a listener on its SECTION children, so
 * each finished SectionBean is appended to the Sections instance currently being built. getSection
 * then searches that list by name.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Sections extends XmlBean implements Parcelable {
    private ArrayList<SectionBean> sectionList;

    @Override
    protected void assignAttributes(Attributes attrs) {
        super.assignAttributes(attrs);
    }

    public static Context<Sections> pullXML(Element pullParser, StartEndListener<Sections> listener) {
        final Context<Sections> context = createContext(Sections.class, pullParser, listener);
        // Each completed SECTION child is added to whichever Sections the context is currently
        // building, so entries keep document order.
        SectionBean.pullXML(pullParser.getChild("SECTION"), new StartEndListener<SectionBean>() {
            @Override
            public void end( SectionBean sectionBean) {
                context.currentContext().sectionList.add(sectionBean);
            }
        });
        return context;
    }

    public Sections(Parcel in) {
        // The list travels as the single element of an object array, so this read must match the
        // one-element layout written by writeToParcel.
        Object[] vals = in.readArray(getClass().getClassLoader());
        sectionList = (ArrayList<SectionBean>) vals[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{sectionList});
    }

    public Sections() {
        sectionList = new ArrayList<>();
    }



    /**
     * Linear scan returning the first section whose name equals fieldName, or null when none
     * matches; fieldName must not be null because equals is called on it.
     */
    public SectionBean getSection(String fieldName){
        if (sectionList != null) {
            for (SectionBean section : sectionList) {
                if (fieldName.equals(section.getName())) {
                    return section;
                }
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Sections> CREATOR = new Creator<Sections>() {
        @Override
        public Sections createFromParcel(Parcel in) {
            return new Sections(in);
        }

        @Override
        public Sections[] newArray(int size) {
            return new Sections[size];
        }
    };
}
