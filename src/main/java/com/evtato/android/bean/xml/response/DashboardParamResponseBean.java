/*
 * Parses a dashboard's parameters from a DATASET XML stream, taking the METADATA block and PARAM
 * elements from the nested DATA/DASHBOARD2/DASHBOARDDETAILS/DASHBOARDPARAMS/PARAMS path. Listeners
 * are attached to one root first, and then parse walks the stream and fills the bean. The result
 * travels between components as a Parcel that holds the metadata and the list.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.RootElement;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;
import java.util.ArrayList;

public class DashboardParamResponseBean
    extends DefaultResponseBean
{

    public DashboardParamResponseBean()
    {
        // Ready for appends from the PARAM listener during parsing.
        mParamList  = new ArrayList<PFParamBean>();
    }

    public static DashboardParamResponseBean create(Context pContext, InputStream pStream)
    {
        final DashboardParamResponseBean bean;
        bean = new DashboardParamResponseBean();
        try
        {
            final RootElement dataSet;
            dataSet = new RootElement("DATASET");

            pullMatadata(dataSet, bean);

            // Only PARAM elements under this exact chain of elements are collected; a PARAM
            // anywhere else in the document is not added.
            PFParamBean.pullXML(dataSet.getChild("DATA").getChild("DASHBOARD2").getChild("DASHBOARDDETAILS")
                    .getChild("DASHBOARDPARAMS").getChild("PARAMS").getChild("PARAM"),
                    new XmlBean.StartEndListener<PFParamBean>() {
                @Override
                public void end(PFParamBean param) {
                    bean.mParamList.add(param);
                }
            });
            // Must run after both listeners are registered above, since parsing is what triggers
            // them.
            parse(pContext, dataSet, pStream, null);
            return bean;
        }
        catch (Exception ex)
        {
            // Any exception during setup or parsing yields null rather than a partial bean.
            return null;
        }
    }

    public ArrayList<PFParamBean> mParamList;

    /**
     * Metadata and the parameter list are restored from a parcel.
     */
    @SuppressWarnings("unchecked")
    public DashboardParamResponseBean(Parcel pParcel)
    {
        final Object[] objArray = pParcel.readArray(getClass().getClassLoader());
        matadata  = (MatadataBean) objArray[0];
        mParamList  = (ArrayList<PFParamBean>) objArray[1];
    }

    @Override
    public void writeToParcel(Parcel pOut, int pArg1)
    {
        // The parameter list is written alongside the metadata.
        Object[] objArray = {matadata, mParamList};
        pOut.writeArray(objArray);
    }

    public static final Parcelable.Creator<DashboardParamResponseBean> CREATOR = new Parcelable.Creator<DashboardParamResponseBean>()
            {
        @Override
        public DashboardParamResponseBean createFromParcel(Parcel pParcel) {
            return new DashboardParamResponseBean(pParcel);
        }

        @Override
        public DashboardParamResponseBean[] newArray(int pSize) {
            return new DashboardParamResponseBean[pSize];
        }
            };
}
