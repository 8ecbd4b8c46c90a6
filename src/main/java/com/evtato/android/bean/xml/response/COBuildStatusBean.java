/*
 * Takes the SIZE and ELAPSED_TIME attributes of a build element as strings and passes them between
 * components through a Parcel. All of its data comes from attributes, so pullXML only creates the
 * context and registers no child listeners. The Parcel stores size first, then elapsed time.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class COBuildStatusBean extends XmlBean implements Parcelable {

    public String size;
    public String elapsedTime;

    private static final String SIZE = "SIZE", ELAPSED_TIME = "ELAPSED_TIME";


    @Override
    protected void assignAttributes(Attributes attributes) {
        // Both values stay as raw strings; an absent attribute leaves null.
        this.elapsedTime = attributes.getValue(ELAPSED_TIME);
        this.size = attributes.getValue(SIZE);
    }

    /**
     * The context from createContext is returned directly, since there is no child element to
     * attach.
     */
    public static Context<COBuildStatusBean> pullXML(Element build,
                                                     StartEndListener<COBuildStatusBean> startEndListener) {

        return createContext(
                COBuildStatusBean.class, build, startEndListener);
    }

    public static final Creator<COBuildStatusBean> CREATOR = new Creator<COBuildStatusBean>() {
        public COBuildStatusBean createFromParcel(Parcel source) {
            return new COBuildStatusBean(source);
        }

        public COBuildStatusBean[] newArray(int size) {
            return new COBuildStatusBean[size];
        }
    };

    /**
     * Index 0 is size and index 1 is elapsed time, matching writeToParcel.
     */
    public COBuildStatusBean(Parcel source) {
        final Object[] data = source.readArray(this.getClass().getClassLoader());
        this.size = (String) data[0];
        this.elapsedTime = (String) data[1];


    }

    public COBuildStatusBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly two entries; changing this order requires the same change in the Parcel
        // constructor.
        dest.writeArray(new Object[]{this.size,
                this.elapsedTime});

    }

    @Override
    public int describeContents() {
        return 0;
    }

}
