/*
 * Parses a data set definition from a DATASET XML stream into an IROBean, whose nested column list
 * getColumns exposes. Listeners for METADATA and for an IRO element, either directly under DATA or
 * under DATA/IROS, are registered before parse runs. Each finished IRO replaces irobean, so the
 * last one read is kept. Only irobean crosses a Parcel.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.xml.ColumnBean;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;
import java.util.ArrayList;

public class DataSetDefResponseBean
    extends DefaultResponseBean
{
    public IROBean  irobean;

    public DataSetDefResponseBean()
    {
        // A default IROBean is present until parsing replaces it.
        irobean = new IROBean();
    }

    public static DataSetDefResponseBean create(Context pContext, InputStream pStream)
           {
        final DataSetDefResponseBean bean;
        bean = new DataSetDefResponseBean();
        final RootElement dataSet;
        dataSet = new RootElement("DATASET");
        pullMatadata(dataSet, bean);
        pullData(dataSet, bean);
        parse(pContext, dataSet, pStream, null);
        return bean;
    }

    private static void pullData(RootElement pDataSet, DataSetDefResponseBean bean)
    {
        final Element dataElement;

        dataElement = pDataSet.getChild("DATA");

        // Both paths feed the same assignment, so whichever IRO element closes last sets irobean.
        pullIro(dataElement.getChild("IRO"), bean);
        pullIro(dataElement.getChild("IROS").getChild("IRO"), bean);
    }

    private static void pullIro(Element pDataElement,
            final DataSetDefResponseBean bean)
    {
        IROBean.pullXML(pDataElement, new XmlBean.StartEndListener<IROBean>()
        {
            @Override
            public void end(IROBean pIrobean)
            {
                bean.irobean   = pIrobean;
            }
        });
    }

    @Override
    public void writeToParcel(Parcel pOut, int pArg1)
    {
        Object[] objArray = {irobean};
        pOut.writeArray(objArray);
    }

    public ArrayList<ColumnBean> getColumns()
    {
        // Follows irobean through specificBean and qoBean to the column list and returns that
        // field's list itself, so changes to the returned list change the bean.
        return irobean.specificBean.qoBean.mColumnBeanList;
    }

    public DataSetDefResponseBean(Parcel in)
    {
        final Object[] objArray;
        // Reads the single-slot array written by writeToParcel.
        objArray   = in.readArray(getClass().getClassLoader());
        irobean    = (IROBean) objArray[0];
    }

    public static final Parcelable.Creator<DataSetDefResponseBean> CREATOR = new Parcelable.Creator<DataSetDefResponseBean>()
            {
        @Override
        public DataSetDefResponseBean createFromParcel(Parcel in)
        {
            return new DataSetDefResponseBean(in);
        }

        @Override
        public DataSetDefResponseBean[] newArray(int size)
        {
            return new DataSetDefResponseBean[size];
        }
            };

}
