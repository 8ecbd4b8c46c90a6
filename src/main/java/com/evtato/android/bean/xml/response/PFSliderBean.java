/*
 * Holds a slider parameter's settings from XML: the TYPE attribute plus six text children giving
 * time level, step, range and standard range. Each value is kept as the raw element text, with no
 * parsing or range checking, so callers must convert them. Parsing listeners write into the
 * context's current bean. Parcel transport uses a seven-slot array whose order writeToParcel and
 * the Parcel constructor share.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class PFSliderBean extends XmlBean implements Parcelable {

    public String type;
    public String timeLevel;
    public String step;
    public String minValue;
    public String maxValue;
    public String stdMinValue;
    public String stdMaxValue;

    @Override
    protected void assignAttributes(Attributes attributes) {
        // TYPE is the only attribute; the other fields come from child element text in pullXML.
        type = attributes.getValue(TYPE);
    }

    public static Context<PFSliderBean> pullXML(Element parentElement, final StartEndListener<PFSliderBean> startEndListener) {
        final Context<PFSliderBean> context = XmlBean.createContext(PFSliderBean.class, parentElement, startEndListener);
        // Each child is matched by its exact local name directly under the slider element. An
        // absent child leaves its field null, and an empty element stores an empty string.
        parentElement.getChild(MAXVALUE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                context.currentContext().maxValue = body;
            }
        });
        parentElement.getChild(MINVALUE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                context.currentContext().minValue = body;
            }
        });
        parentElement.getChild(STEP).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                context.currentContext().step = body;
            }
        });
        parentElement.getChild(STDMAXVALUE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                context.currentContext().stdMaxValue = body;
            }
        });
        parentElement.getChild(TIMELEVEL).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                context.currentContext().timeLevel = body;
            }
        });
        parentElement.getChild(STDMINVALUE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                context.currentContext().stdMinValue = body;
            }
        });
        return context;
    }

    public static final Parcelable.Creator<PFSliderBean> CREATOR = new Parcelable.Creator<PFSliderBean>() {
        public PFSliderBean createFromParcel(Parcel in) {
            return new PFSliderBean(in);
        }

        public PFSliderBean[] newArray(int size) {
            return new PFSliderBean[size];
        }
    };

    public PFSliderBean(Parcel in) {
        // The order is type, timeLevel, step, minValue, maxValue, stdMinValue, stdMaxValue. It
        // differs from the listener order above but must match writeToParcel slot for slot; since
        // every field is a string, a swap would exchange values without any cast error.
        Object[] data = in.readArray(getClass().getClassLoader());
        this.type = (String) data[0];
        this.timeLevel = (String) data[1];
        this.step = (String) data[2];
        this.minValue = (String) data[3];
        this.maxValue = (String) data[4];
        this.stdMinValue = (String) data[5];
        this.stdMaxValue = (String) data[6];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null slot and read back as null.
        dest.writeArray(new Object[]{type, timeLevel, step, minValue, maxValue, stdMinValue, stdMaxValue});
    }

    public PFSliderBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final String TYPE = "TYPE";
    private static final String TIMELEVEL = "TIMELEVEL";
    private static final String MAXVALUE = "MAXVALUE";
    private static final String MINVALUE = "MINVALUE";
    private static final String STEP = "STEP";
    private static final String STDMINVALUE = "STDMINVALUE";
    private static final String STDMAXVALUE = "STDMAXVALUE";

}
