/*
 * Describes one column of a data set as read from XML attributes: its name, type name, scale,
 * precision and a binary flag, all kept as strings. The name goes through a column-name check
 * before it is stored. Equality compares names without regard to case, so collections treat two
 * column entries with the same name as one. The bean is parcelled as a five-slot array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import org.xml.sax.Attributes;

public class DataSetColumnBean
    extends XmlBean
    implements Parcelable
{
    private static final String NAME         = "NAME";
    private static final String DATATYPENAME = "DATATYPENAME";
    private static final String SCALE        = "SCALE";
    private static final String PRECISION    = "PRECISION";
    private static final String ISBINARYDATA = "ISBINARYDATA";

    public String      name;
    public String      dataTypeName;
    public String      scale;
    public String      precision;
    public String      isBinaryData;

    @Override
    protected void assignAttributes(Attributes pAttributeList)
    {
        String value;
        value                    = pAttributeList.getValue(NAME);
        // Only NAME is passed through EvtatoUtils.validateSQLColumnName; the stored name is that
        // method's result, not the raw attribute value.
        this.name                = EvtatoUtils.validateSQLColumnName(value);
        this.dataTypeName        = pAttributeList.getValue(DATATYPENAME);
        this.scale               = pAttributeList.getValue(SCALE);
        this.precision           = pAttributeList.getValue(PRECISION);
        this.isBinaryData        = pAttributeList.getValue(ISBINARYDATA);
    }

    public static Context<DataSetColumnBean> pullXML(Element pElement,
            StartEndListener<DataSetColumnBean> pStartEndListener)
    {

        return createContext(DataSetColumnBean.class, pElement, pStartEndListener);
    }


    @Override
    public void writeToParcel(Parcel pOut, int pArg1)
    {
        // Five slots in a fixed order; the Parcel constructor reads them back by the same indexes.
        Object[] objArray = {name, dataTypeName, scale, precision, isBinaryData};
        pOut.writeArray(objArray);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public DataSetColumnBean()
    {
        super();
    }

    public DataSetColumnBean(Parcel pIn)
    {
        super();
        final Object[] objArray = pIn.readArray(getClass().getClassLoader());
        name         = (String) objArray[0];
        dataTypeName = (String) objArray[1];
        scale        = (String) objArray[2];
        precision    = (String) objArray[3];
        isBinaryData = (String) objArray[4];
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Every instance gives the same hash, so hashed collections put all columns in one bucket
        // and leave the decision to equals. This keeps the hash consistent with the
        // case-insensitive name match below.
        return 654654;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object pObject) {
        if (pObject instanceof DataSetColumnBean) {
            // Names such as "Amount" and "AMOUNT" count as equal; a null or empty name on this
            // bean never matches by name and falls through to the inherited comparison.
            if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(
                    ((DataSetColumnBean)pObject).name)) {
                    return true;
            }
        }
        // Reached for objects of other types or for differing names, using the inherited equals.
        return super.equals(pObject);
    }

    public static final Parcelable.Creator<DataSetColumnBean> CREATOR = new Parcelable.Creator<DataSetColumnBean>()
    {

        @Override
        public DataSetColumnBean createFromParcel(Parcel pArg0)
        {
            return new DataSetColumnBean(pArg0);
        }


        @Override
        public DataSetColumnBean[] newArray(int pArg0)
        {
            return new DataSetColumnBean[pArg0];
        }

    };
}
