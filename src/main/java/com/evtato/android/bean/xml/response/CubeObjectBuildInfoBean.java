/*
 * Maps one cube-object build-info XML element onto a bean. The element's attributes fill four
 * string fields. Three child parsers, registered under CONSOLIDATED_BUILD_STATUS, attach their
 * results through end callbacks that go through the shared parse context. The bean crosses a
 * Parcel as one seven-slot Object array, so writeToParcel and the Parcel constructor must keep the
 * same slot order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class CubeObjectBuildInfoBean extends XmlBean implements Parcelable {

    private static final String ID = "ID";
    private static final String BUILD_TIME = "BUILD_TIME";
    private static final String ENTITY_TYPE = "ENTITY_TYPE";
    private static final String ENTITY_SUB_TYPE = "ENTITY_SUB_TYPE";
    public String id;
    public String buildTime;
    public String entityType;
    public String entitySubType;
    public COBuildStatusBean statusBean;
    public CODimensionDetailsBean dimensionDetailBean;
    public COMeasureDetailsBean measureDetailBean;

    @Override
    protected void assignAttributes(Attributes attributes) {
        // SAX Attributes.getValue returns null for an absent attribute, so any of these four
        // fields can be null after parsing.
        id = attributes.getValue(ID);
        buildTime = attributes.getValue(BUILD_TIME);
        entityType = attributes.getValue(ENTITY_TYPE);
        entitySubType = attributes.getValue(ENTITY_SUB_TYPE);
    }

    public static Context<CubeObjectBuildInfoBean> pullXML(Element element, StartEndListener<CubeObjectBuildInfoBean> listener) {
        // The listeners below call context.currentContext() to reach the instance being filled at
        // the moment a child element ends, so these handlers must be registered before the parse
        // runs.
        final Context<CubeObjectBuildInfoBean> context = createContext(CubeObjectBuildInfoBean.class, element, listener);

        // The three child elements are recognised only inside this wrapper element, not directly
        // under the build-info element.
        Element element_CubeObject = element.getChild("CONSOLIDATED_BUILD_STATUS");
        Element element_COBuildStatusBean = element_CubeObject.getChild("CUBE_BUILD_STATUS");
        COBuildStatusBean.pullXML(element_COBuildStatusBean, new StartEndListener<COBuildStatusBean>() {
            @Override
            public void end(COBuildStatusBean bean) {
                // If CUBE_BUILD_STATUS repeats, each end overwrites the field, so the last
                // occurrence wins; the same holds for the two details fields below.
                context.currentContext().statusBean = bean;
            }
        });
        Element element_CODimensionDetailsBean = element_CubeObject.getChild("DIMENSION_DETAILS");
        CODimensionDetailsBean.pullXML(element_CODimensionDetailsBean, new StartEndListener<CODimensionDetailsBean>() {
            @Override
            public void end(CODimensionDetailsBean bean) {
                context.currentContext().dimensionDetailBean = bean;
            }
        });

        Element element_COMeasureDetailsBean = element_CubeObject.getChild("MEASURE_DETAILS");
        COMeasureDetailsBean.pullXML(element_COMeasureDetailsBean, new StartEndListener<COMeasureDetailsBean>() {
            @Override
            public void end(COMeasureDetailsBean bean) {
                context.currentContext().measureDetailBean = bean;
            }
        });


        return context;
    }


    public static final Parcelable.Creator<CubeObjectBuildInfoBean> CREATOR = new Parcelable.Creator<CubeObjectBuildInfoBean>() {
        public CubeObjectBuildInfoBean createFromParcel(Parcel in) {
            return new CubeObjectBuildInfoBean(in);
        }

        public CubeObjectBuildInfoBean[] newArray(int size) {
            return new CubeObjectBuildInfoBean[size];
        }
    };

    public CubeObjectBuildInfoBean(Parcel in) {
        // Slots 0 to 3 are the strings and slots 4 to 6 are the child beans, in writeToParcel's
        // order; a mismatch would assign the wrong fields or fail a cast.
        Object[] extras = in.readArray(getClass().getClassLoader());
        id = (String) extras[0];
        buildTime = (String) extras[1];
        entityType = (String) extras[2];
        entitySubType = (String) extras[3];
        statusBean = (COBuildStatusBean) extras[4];
        dimensionDetailBean = (CODimensionDetailsBean) extras[5];
        measureDetailBean = (COMeasureDetailsBean) extras[6];

    }

    /**
     * Leaves every field null until parsing or direct assignment fills it.
     */
    public CubeObjectBuildInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeArray writes each element with writeValue, so the three child beans must be
        // types a Parcel can write and read back for the casts in the Parcel constructor to hold.
        dest.writeArray(new Object[]{
                id,
                buildTime,
                entityType,
                entitySubType,
                statusBean,
                dimensionDetailBean,
                measureDetailBean});
    }


}
