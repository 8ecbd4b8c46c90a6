/*
 * Parses a DATASET response whose DATA/IRO element becomes an IROBean. Dimensions and measures are
 * then served from iros.specificBean.mCubeObjectMetaInfo. Dimensions are filtered down to REGULAR
 * and TIME types on first access and cached, and the default measure is found once and cached.
 * Only iros crosses a Parcel, so both caches are rebuilt after unparceling.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.XmlBean.StartEndListener;
import com.evtato.android.enums.CODimensionType;

import java.io.InputStream;
import java.util.ArrayList;

public class CubeObjectGetMetadataResponseBean extends DefaultResponseBean {

    public IROBean iros;
    /**
     * Filtered cache: null means not built yet; once built, it holds only REGULAR and TIME
     * dimensions, in source order.
     */
    ArrayList<CODimension> dimensions;
    /**
     * Stays null until getDefaultMeasure finds a measure whose isDefault is TRUE.
     */
    private COMeasure defaultMeasure;


    public static CubeObjectGetMetadataResponseBean create(Context context, InputStream in) {

        final CubeObjectGetMetadataResponseBean bean = new CubeObjectGetMetadataResponseBean();
        RootElement element = new RootElement("DATASET");
        pullMatadata(element, bean);
        pullData(element, bean);
        parse(context, element, in, null);

        return bean;
    }

    //----------------------------- DATA -------------------------------
    private static void pullData(RootElement element, final CubeObjectGetMetadataResponseBean bean) {
        Element child_DATA = element.getChild("DATA");
        final Element child_IRO = child_DATA.getChild("IRO");
        pullIros(child_IRO, bean);

    }

    //--------------------------------IROBean-----------------------------------
    private static void pullIros(Element element, final CubeObjectGetMetadataResponseBean bean) {
        IROBean.pullXML(element, new StartEndListener<IROBean>() {
            @Override
            public void end(IROBean iros1) {
                // A repeated IRO element overwrites iros, so the last one wins.
                bean.iros = iros1;
            }
        });
    }

    public CubeObjectGetMetadataResponseBean() {

    }

    //PARCELABLE
    public static final Parcelable.Creator<CubeObjectGetMetadataResponseBean> CREATOR
            = new Parcelable.Creator<CubeObjectGetMetadataResponseBean>() {
        public CubeObjectGetMetadataResponseBean createFromParcel(Parcel in) {
            return new CubeObjectGetMetadataResponseBean(in);
        }

        public CubeObjectGetMetadataResponseBean[] newArray(int size) {
            return new CubeObjectGetMetadataResponseBean[size];
        }
    };

    public CubeObjectGetMetadataResponseBean(Parcel in) {
        Object[] extras = in.readArray(getClass().getClassLoader());
        iros = (IROBean) extras[0];

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{
                iros});
    }

    public ArrayList<CODimension> getDimensions() {

        // The cache is built only when it is still null and the source list exists; if the source
        // list is null, this method returns null.
        if (dimensions == null && iros.specificBean.mCubeObjectMetaInfo.dimensions != null){
            initDimention();
        }
        return dimensions;
    }

    public ArrayList<COMeasure> getMeasures() {
        // Returns the unfiltered source list directly, unlike the dimension getters, which return
        // the filtered cache.
        return iros.specificBean.mCubeObjectMetaInfo.mCOMeasureInfoBean;
    }

    /**
     * The index counts only cached REGULAR and TIME dimensions, so it can differ from the position
     * in the source list.
     */
    public CODimension getDimension(int index) {
        if (dimensions == null && iros.specificBean.mCubeObjectMetaInfo.dimensions != null)
            initDimention();

        if(iros!=null)
            return dimensions.get(index);
        else return null;
    }

    public CODimension getDimension(String uniqueName) {
        if (dimensions == null && iros.specificBean.mCubeObjectMetaInfo.dimensions != null)
            initDimention();
        // Linear scan that returns the first dimension whose uniqueName equals the argument, or
        // null when none matches.
        for (CODimension dimension : dimensions) {
            if (dimension.uniqueName.equals(uniqueName)) {
                return dimension;
            }
        }
        return null;

    }

    public int getDimensionCount() {
        if (dimensions == null && iros.specificBean.mCubeObjectMetaInfo.dimensions != null){
            initDimention();

        }
        // Counts only the filtered dimensions.
        return dimensions.size();
    }

    public int getVisibleDimensionCount() {

        if (dimensions == null && iros.specificBean.mCubeObjectMetaInfo.dimensions != null){
            initDimention();
        }

        // Returns 0 rather than counting when no dimension list exists. Example: three cached
        // dimensions with two visible give 2.
        if (dimensions == null) {
            return 0;
        }else{
            int visibleDimensionCount=0;
            for(CODimension dimension:dimensions){
                if(dimension.isVisible()){
                    visibleDimensionCount++;
                }
            }
            return visibleDimensionCount;
        }
    }

    private void initDimention(){
        // Example: source dimensions of types REGULAR, TIME and any other type produce a cache
        // holding the first two, in that order.
        dimensions=new ArrayList();
        for(CODimension dimension:iros.specificBean.mCubeObjectMetaInfo.dimensions){
            if(dimension.getDimensionType()== CODimensionType.REGULAR || dimension.getDimensionType()==CODimensionType.TIME){
                dimensions.add(dimension);
            }
        }
    }

    public COMeasure getDefaultMeasure() {
        if (defaultMeasure == null) {
            // If no measure is flagged as default, defaultMeasure stays null and the scan repeats
            // on every call.
            initDEfaultMEasure();
        }
        return defaultMeasure;
    }

    private void initDEfaultMEasure() {
        for (COMeasure measure : iros.specificBean.mCubeObjectMetaInfo.mCOMeasureInfoBean) {
            // The match ignores case, so "true" and "True" both count, and the break keeps the
            // first flagged measure.
            if (measure.isDefault.equalsIgnoreCase("TRUE")) {
                defaultMeasure=measure;
                break;
            }
        }
    }
}
