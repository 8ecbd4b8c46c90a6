/*
 * Binds an element with five attributes and a nested COLUMNS/COLUMN list to a bean, and moves it
 * across a Parcel as a six-entry array. assignAttributes copies CACHED, CONN_NAME, CONN_TYPE,
 * ISFILTERMANDATORY and SRC as raw strings, with no conversion to booleans or numbers. pullXML
 * passes each COLUMN element to ColumnBean.pullXML and appends each finished column to the bean
 * that context.currentContext() returns at that time.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.ColumnBean;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class QOBean extends XmlBean implements Parcelable{
    
    private static final String CACHED = "CACHED";
    private static final String CONN_NAME = "CONN_NAME";
    private static final String CONN_TYPE = "CONN_TYPE";
    private static final String ISFILTERMANDATORY = "ISFILTERMANDATORY";
    private static final String SRC = "SRC";
    
    public String cached;
    public String connName;
    public String connType;
    public String isFilterMandatory;
    public String src;
    public ArrayList<ColumnBean> mColumnBeanList;
    
    public QOBean(){
        // Created here so the COLUMN listener can always add to it. A bean rebuilt from a Parcel
        // gets its list from the parcel instead.
        mColumnBeanList = new ArrayList<ColumnBean>();
    }
    
    @Override
    protected void assignAttributes(Attributes attributes) {
        // Any attribute missing from the element leaves its field null, because
        // Attributes.getValue returns null for an absent name.
        cached = attributes.getValue(CACHED);
        connName = attributes.getValue(CONN_NAME);
        connType = attributes.getValue(CONN_TYPE);
        isFilterMandatory = attributes.getValue(ISFILTERMANDATORY);
        src = attributes.getValue(SRC);
    }
    
    public static Context<QOBean> pullXML(Element root, final StartEndListener<QOBean> listener){
        final Context<QOBean> context =  createContext(QOBean.class, root, listener);
        ColumnBean.pullXML(root.getChild("COLUMNS").getChild("COLUMN"), new StartEndListener<ColumnBean>(){
            @Override
            public void end(ColumnBean bean) {
                // Columns are kept in document order, and duplicates are not removed.
                context.currentContext().mColumnBeanList.add(bean);
            }
        });
        return context;
    }
    
    public static final Parcelable.Creator<QOBean> CREATOR = new Parcelable.Creator<QOBean>()
    {
        public QOBean createFromParcel(Parcel in)
        {
            return new QOBean(in);
        }

        public QOBean[] newArray(int size)
        {
            return new QOBean[size];
        }

    };

    public QOBean(Parcel in)
    {
        // The index order is cached, connName, connType, isFilterMandatory, src, mColumnBeanList.
        // writeToParcel uses the same order, and both must change together.
        Object[] arrayData = in.readArray(getClass().getClassLoader());
        cached = (String) arrayData[0];
        connName = (String) arrayData[1];
        connType = (String) arrayData[2];
        isFilterMandatory = (String) arrayData[3];
        src = (String) arrayData[4];
        mColumnBeanList = (ArrayList<ColumnBean>) arrayData[5];

    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeArray(new Object[] { cached, connName, connType, isFilterMandatory, src, mColumnBeanList });
    }
    
}
