/*
 * Builds a response bean from a DATASET XML stream whose DATA/PARAMS section holds PARAM entries.
 * create attaches metadata and parameter listeners to a RootElement and then runs the parse,
 * appending each completed PARAM to mParamList. Any exception makes it return null instead of a
 * partial bean.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.XmlBean.StartEndListener;

import java.io.InputStream;
import java.util.ArrayList;

public class LinkedParameterDefResponseBean extends DefaultResponseBean {

    public ArrayList<PFParamBean> mParamList;

    /**
     * Here Context is the Android context passed to parse, not the XML parsing context the other
     * beans use.
     */
    public static LinkedParameterDefResponseBean create(Context context,
                                                        InputStream stream) {

        final LinkedParameterDefResponseBean bean = new LinkedParameterDefResponseBean();

        try {
            RootElement root = new RootElement("DATASET");

            pullMatadata(root, bean);

            // Listeners must be attached before parse runs, since android.sax elements report only
            // to listeners already registered on them.
            Element pfparam = root.getChild("DATA").getChild("PARAMS");

            PFParamBean.pullXML(pfparam.getChild("PARAM"), new StartEndListener<PFParamBean>() {
                @Override
                public void end(PFParamBean pfParamBean) {
                    bean.mParamList.add(pfParamBean);
                }
            });

            parse(context, root, stream, null);

            return bean;

        } catch (Exception e) {
            // parse failures yield null
        }

        return null;
    }

    public LinkedParameterDefResponseBean() {
        mParamList = new ArrayList<PFParamBean>();
    }

    public LinkedParameterDefResponseBean(Parcel source) {
        // Index 0 holds the inherited metadata and index 1 the parameter list, in the order
        // writeToParcel writes them.
        Object[] objects = source.readArray(getClass().getClassLoader());
        matadata = (MatadataBean) objects[0];
        mParamList = (ArrayList<PFParamBean>) objects[1];
    }

    public static final Creator<LinkedParameterDefResponseBean> CREATOR = new Creator<LinkedParameterDefResponseBean>() {
        @Override
        public LinkedParameterDefResponseBean createFromParcel(Parcel source) {
            return new LinkedParameterDefResponseBean(source);
        }

        @Override
        public LinkedParameterDefResponseBean[] newArray(int size) {
            return new LinkedParameterDefResponseBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{matadata, mParamList});
    }

    /**
     * Delegates storage to each parameter in list order; an empty list saves nothing.
     */
    public void saveLargeDataToDb(BaseEntity entity, EntityType entityType) {
        for (PFParamBean param : mParamList) {
            param.saveLargeDataToDb(entity, entityType);
        }
    }
}
