/*
 * Parses a meta-info element whose QUERIES/QUERY, MEASURES/MEASURE and DIMENSIONS/DIMENSION
 * children are collected by child beans into three lists on the instance under construction. The
 * no-arg constructor creates the lists so the end callbacks can append to them. The Parcel form
 * writes the three lists as one array in a fixed order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

public class CubeObjectMetaInfoBean extends XmlBean implements Parcelable {
    public ArrayList<COQueryBean> mCOQueryBeans;
    public ArrayList<COMeasure> mCOMeasureInfoBean;
    /**
     * Holds every dimension as parsed, unfiltered; CubeObjectGetMetadataResponseBean filters it to
     * REGULAR and TIME types.
     */
    public ArrayList<CODimension> dimensions;

    public static Context<CubeObjectMetaInfoBean> pullXML(Element element, StartEndListener<CubeObjectMetaInfoBean> listener) {
        final Context<CubeObjectMetaInfoBean> context = createContext(CubeObjectMetaInfoBean.class, element, listener);

        Element child_COQUERIES = element.getChild("QUERIES");
        Element child_COQUERY = child_COQUERIES.getChild("QUERY");
        COQueryBean.pullXML(child_COQUERY, new StartEndListener<COQueryBean>() {
            @Override
            public void end(COQueryBean bean) {
                // currentContext returns the bean being filled at this moment, so each query is
                // added to the meta-info element that encloses it.
                context.currentContext().mCOQueryBeans.add(bean);
            }
        });

        Element child_MEASURES = element.getChild("MEASURES");
        Element child_MEASURE = child_MEASURES.getChild("MEASURE");

        COMeasure.pullXML(child_MEASURE, new StartEndListener<COMeasure>() {
            @Override
            public void end(COMeasure bean) {

                // Measures are appended in document order; CubeObjectGetMetadataResponseBean picks
                // the first one flagged TRUE as the default, so this order matters.
                context.currentContext().mCOMeasureInfoBean.add(bean);
            }
        });
        Element child_Dimensions = element.getChild("DIMENSIONS");
        Element child_Dimension =child_Dimensions.getChild("DIMENSION");

        CODimension.pullXML(child_Dimension, new StartEndListener<CODimension>() {
            @Override
            public void end(CODimension bean) {
                context.currentContext().dimensions.add(bean);
            }
        });


        return context;
    }

    public static final Parcelable.Creator<CubeObjectMetaInfoBean> CREATOR = new Parcelable.Creator<CubeObjectMetaInfoBean>() {
        @Override
        public CubeObjectMetaInfoBean createFromParcel(Parcel in) {
            return new CubeObjectMetaInfoBean(in);
        }

        @Override
        public CubeObjectMetaInfoBean[] newArray(int size) {
            return new CubeObjectMetaInfoBean[size];
        }
    };

    public CubeObjectMetaInfoBean(Parcel in) {
        Object[] extras = in.readArray(getClass().getClassLoader());

        // Slot 0 is the queries, slot 1 the measures and slot 2 the dimensions, matching
        // writeToParcel.
        mCOQueryBeans = (ArrayList<COQueryBean>) extras[0];
        mCOMeasureInfoBean = (ArrayList<COMeasure>) extras[1];
        dimensions = (ArrayList<CODimension>) extras[2];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{
                mCOQueryBeans,
                mCOMeasureInfoBean,
                dimensions});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CubeObjectMetaInfoBean() {
        // All three lists exist from construction, so the parse callbacks can add to them without
        // null checks.
        mCOQueryBeans= new ArrayList<> ();
        mCOMeasureInfoBean=new ArrayList<>();
        dimensions=new ArrayList<>();
    }
}
