/*
 * Holds a parameter's search settings, read from the SEARCH element's MIN_KEY_LENGTH and TYPE
 * attributes, and passes through a Parcel as a two-slot array; the accessors turn the raw strings
 * into an enum and an int.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.enums.PFSearchType;

import org.xml.sax.Attributes;

public class PFParamSearchBean extends XmlBean implements Parcelable {
    public String minKeyLength;
    public String type;

    @Override
    protected void assignAttributes(Attributes attributes) {
        minKeyLength = attributes.getValue(MIN_LENGTH);
        type = attributes.getValue(TYPE);
    }

    public static Context<PFParamSearchBean> pullXML(Element parentElement, final StartEndListener<PFParamSearchBean> startEndListener) {
        // No child elements are registered; only the attributes are read.
        return XmlBean.createContext(PFParamSearchBean.class, parentElement, startEndListener);
    }

    public static final Parcelable.Creator<PFParamSearchBean> CREATOR = new Parcelable.Creator<PFParamSearchBean>() {
        public PFParamSearchBean createFromParcel(Parcel in) {
            return new PFParamSearchBean(in);
        }

        public PFParamSearchBean[] newArray(int size) {
            return new PFParamSearchBean[size];
        }
    };

    public PFParamSearchBean() {

    }

    public PFParamSearchBean(Parcel in) {
        // Slot 0 is minKeyLength and slot 1 is type, matching writeToParcel.
        Object[] data = in.readArray(getClass().getClassLoader());
        this.minKeyLength = (String) data[0];
        this.type = (String) data[1];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{minKeyLength, type});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PFSearchType getType() {
        return PFSearchType.fromValue(type);
    }

    /**
     * "5" gives 5; null, "", "abc" or "-2" give 3, since the minus sign is not a digit. A digit
     * string beyond the int range passes the check and makes parseInt throw NumberFormatException.
     */
    public int getMinKeyLength() {
        return !TextUtils.isEmpty(minKeyLength) && TextUtils.isDigitsOnly(minKeyLength) ? Integer.parseInt(minKeyLength)
                : 3;// default when no numeric length is given
    }

    private static final String MIN_LENGTH = "MIN_KEY_LENGTH";
    private static final String TYPE = "TYPE";
}
