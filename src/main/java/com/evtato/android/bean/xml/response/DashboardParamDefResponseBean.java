/*
 * Builds a dashboard parameter definition response from a DATASET XML stream. create registers SAX
 * listeners on one root for the metadata and for each DATA/PARAMS/PARAM element, then runs the
 * parse, so the listeners fill the bean as elements close. The parsed metadata and PFParamBean
 * list can travel through a Parcel, and saveLargeDataToDb hands each parameter to its own save.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.RootElement;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;
import java.util.ArrayList;

public class DashboardParamDefResponseBean
    extends DefaultResponseBean
{

    public DashboardParamDefResponseBean()
    {
        // Starts empty so the PARAM listener can append without a null check; the Parcel
        // constructor replaces it with the unparcelled list.
        mParamList   = new ArrayList<PFParamBean>();
    }

    public static DashboardParamDefResponseBean create(Context pContext, InputStream pStream)
    {
        final DashboardParamDefResponseBean bean;
        bean = new DashboardParamDefResponseBean();
        try
        {
            final RootElement dataSet;
            dataSet = new RootElement("DATASET");

            // Listeners must be registered before parse runs, because parse is what fires them;
            // registering them after the parse call would leave the bean empty.
            pullMatadata(dataSet, bean);

            PFParamBean.pullXML(dataSet.getChild("DATA").getChild("PARAMS").getChild("PARAM"),
                    new XmlBean.StartEndListener<PFParamBean>() {
                @Override
                public void end(PFParamBean param) {
                    // Called once per closed PARAM element, so the list keeps document order.
                    bean.mParamList.add(param);

                }
            });
            parse(pContext, dataSet, pStream, null);
            return bean;
        }
        catch (Exception ex)
        {
            // Any failure while building or parsing yields null instead of a partly filled bean,
            // so callers must check for null.
            return null;
        }
    }

    public ArrayList<PFParamBean> mParamList;

    public DashboardParamDefResponseBean(Parcel pParcel)
    {
        // Slot order must match writeToParcel: metadata at index 0, parameter list at index 1.
        final Object[] objArray = pParcel.readArray(getClass().getClassLoader());
        matadata             = (MatadataBean) objArray[0];
        mParamList           = (ArrayList<PFParamBean>) objArray[1];
    }

    @Override
    public void writeToParcel(Parcel pOut, int pArg1)
    {
        Object[] objArray = {matadata, mParamList};
        pOut.writeArray(objArray);
    }

    public static final Parcelable.Creator<DashboardParamDefResponseBean> CREATOR = new Parcelable.Creator<DashboardParamDefResponseBean>()
            {
        @Override
        public DashboardParamDefResponseBean createFromParcel(Parcel pParcel) {
            return new DashboardParamDefResponseBean(pParcel);
        }

        @Override
        public DashboardParamDefResponseBean[] newArray(int pSize) {
            return new DashboardParamDefResponseBean[pSize];
        }
            };

    /**
     * Saves the large data of every parameter into the DB.
     * @param pBaseEntity
     * @param pEntityType
     */
    public void saveLargeDataToDb(BaseEntity pBaseEntity, EntityType pEntityType)
    {
        for(PFParamBean param : mParamList) {
            param.saveLargeDataToDb(pBaseEntity, pEntityType);
        }

    }
}
