/*
 * Holds a data source's ID, NAME and TYPE attributes, read from XML during SAX parsing and written
 * back out as a DATASOURCE element by generateXML. The values stay as raw strings. The bean is
 * parcelled as a three-slot array in the same order the Parcel constructor reads it.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class DatasourceBean extends XmlBean implements Parcelable {

    private static final String ID = "ID";
    private static final String NAME = "NAME";
    private static final String TYPE = "TYPE";
    public String      id;
    public String      name;
    public String      type;

    @Override
    protected void assignAttributes(Attributes pAttributeList)
    {
        // An attribute missing from the element leaves its field null.
        id                     = pAttributeList.getValue(ID);
        name                   = pAttributeList.getValue(NAME);
        type                   = pAttributeList.getValue(TYPE);
    }

    public static Context<DatasourceBean> pullXML(Element pElement,
            StartEndListener<DatasourceBean> pStartEndListener)
    {

        return createContext(DatasourceBean.class, pElement, pStartEndListener);
    }

    @Override
    public void writeToParcel(Parcel pOut, int pArg1)
    {
        // The order id, name, type must match indexes 0 to 2 in the Parcel constructor.
        Object[] objArray = {id, name, type};
        pOut.writeArray(objArray);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public DatasourceBean()
    {
        super();
    }

    public DatasourceBean(Parcel pIn)
    {
        super();
        final Object[] objArray = pIn.readArray(getClass().getClassLoader());
        id      = (String) objArray[0];
        name    = (String) objArray[1];
        type    = (String) objArray[2];
    }

    public static final Parcelable.Creator<DatasourceBean> CREATOR = new Parcelable.Creator<DatasourceBean>()
            {

                @Override
                public DatasourceBean createFromParcel(Parcel pArg0) {
                    return new DatasourceBean(pArg0);
                }


                @Override
                public DatasourceBean[] newArray(int pArg0) {
                    return new DatasourceBean[pArg0];
                }

            };

    @Override
    public void generateXML(XmlSerializer pSerializer) throws IOException {
        // Uses the same attribute name constants that assignAttributes reads.
        pSerializer.startTag(null, "DATASOURCE");
        addAttribute(pSerializer, ID, id);
        addAttribute(pSerializer, NAME, name);
        addAttribute(pSerializer, TYPE, type);
        pSerializer.endTag(null, "DATASOURCE");

    }
}
