/*
 * Reads a DATASET response and keeps its metadata plus the UPX element found under DATA/IRLDATA,
 * and carries both across an Android Parcel. The create method first builds a RootElement,
 * registers the metadata and UPX listeners on it, and only then calls parse, because android.sax
 * handlers fire only if they are attached before parsing starts. The UPX listener writes its
 * finished UPXBean into the bean being built. Any exception during setup or parsing makes create
 * return null, never a partly filled bean.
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

import java.io.InputStream;

public class ReportSummeryResponseBean extends DefaultResponseBean
{
	public UPXBean upx;
	
	public ReportSummeryResponseBean()
	{}
	
	public ReportSummeryResponseBean(Parcel in)
	{
		// Slot order must match writeToParcel: index 0 holds the metadata and index 1 holds the
		// UPX bean.
		Object[] data = in.readArray(getClass().getClassLoader());
		matadata = (MatadataBean)data[0];
		upx = (UPXBean)data[1];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Object[] data = new Object[2];
		data[0] = matadata;
		data[1] = upx;
		dest.writeArray(data);
	}
	
	/**
	 * Does nothing when no UPX element was parsed, so callers can invoke it on any response.
	 */
	public void saveLargeDataToDb(BaseEntity parentEntity, EntityType type) 
	{
		if(upx!=null)
			upx.saveLargeDataToDb(parentEntity, type);
	}

	public static final Parcelable.Creator<ReportSummeryResponseBean> CREATOR = new Parcelable.Creator<ReportSummeryResponseBean>()
	{
		public ReportSummeryResponseBean createFromParcel(Parcel in)
		{
			return new ReportSummeryResponseBean(in);
		}
		
		public ReportSummeryResponseBean[] newArray(int size)
		{
			return new ReportSummeryResponseBean[size];
		}
	};

    public static ReportSummeryResponseBean create(Context context, InputStream inputStream)
    {
        final ReportSummeryResponseBean bean = new ReportSummeryResponseBean();
        try
        {
            RootElement root = new RootElement("DATASET");
            pullMatadata(root, bean);

            Element irl = root.getChild("DATA").getChild("IRLDATA");

            UPXBean.pullXML(irl.getChild("UPX"), new XmlBean.StartEndListener<UPXBean>()
            {
                public void end(UPXBean body)
                {
                    bean.upx = body;
                }
            });

            parse(context, root, inputStream, null);
        }
        catch(Exception e)
        {
            // Setup and parse errors alike end here, so callers must treat null as a failed or
            // unreadable response.
            return null;
        }
        return bean;
    }
}
