/*
 * Reads a data set's result rows from a DATASET XML stream into one ResultSetBean. create attaches
 * the metadata listener and a DATA/RESULTSET listener to a root element. It then parses either
 * straight from the stream or, when pTrimAll is set, from the whole stream first read into a
 * String. Only the result set is carried through a Parcel.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;

public class DataSetDataResponseBean
    extends DefaultResponseBean
{
    public ResultSetBean    mResultSetBean;

    public DataSetDataResponseBean()
    {
    }

    public static DataSetDataResponseBean create(Context pContext, InputStream pStream, boolean pTrimAll)
    {
        final DataSetDataResponseBean bean;
        bean = new DataSetDataResponseBean();
        final RootElement dataSet;
        dataSet = new RootElement("DATASET");
        pullMatadata(dataSet, bean);
        pullData(dataSet, bean);

        // With pTrimAll the stream is read fully into bytes, turned into text and handed to the
        // String overload of parse.
        if (pTrimAll) {
            try {
                byte[] bytes = IOStreamReadHalper.readBytes(pStream);
                String text  = new String(bytes);
                parse(pContext, dataSet, text, null);
            } catch (Exception e) {
                // Read or parse failures are printed, and the bean is still returned, possibly
                // with no result set.
                e.printStackTrace();
            }
        } else {
            // Direct stream parsing; any exception thrown here is not caught in this method.
            parse(pContext, dataSet, pStream, null);
        }
            return bean;
    }

    private static void pullData(RootElement pDataSet, final DataSetDataResponseBean bean)
    {
        final Element dataElement;

        dataElement = pDataSet.getChild("DATA").getChild("RESULTSET");

        pullResultSet(dataElement, bean);
    }

    private static void pullResultSet(Element pDataElement,
            final DataSetDataResponseBean bean)
    {
        ResultSetBean.pullXML(pDataElement, new XmlBean.StartEndListener<ResultSetBean>() {
            @Override
            public void end(ResultSetBean pResultSetBean)
            {
                // If several RESULTSET elements close, the last one is kept.
                bean.mResultSetBean   = pResultSetBean;
            }
        });
    }



    public DataSetDataResponseBean(Parcel in)
    {
        final Object[] objArray;

        objArray       = in.readArray(getClass().getClassLoader());

        mResultSetBean   = (ResultSetBean) objArray[0];
    }

    @Override
    public void writeToParcel(Parcel pOut, int pArg1)
    {
        // Only mResultSetBean is parcelled; the Parcel constructor reads it back from slot 0.
        Object[] objArray = {mResultSetBean};
        pOut.writeArray(objArray);
    }

    public static final Parcelable.Creator<DataSetDataResponseBean> CREATOR = new Parcelable.Creator<DataSetDataResponseBean>()
            {
        @Override
        public DataSetDataResponseBean createFromParcel(Parcel pIn)
        {
            return new DataSetDataResponseBean(pIn);
        }

        @Override
        public DataSetDataResponseBean[] newArray(int pSize)
        {
            return new DataSetDataResponseBean[pSize];
        }
            };
}
