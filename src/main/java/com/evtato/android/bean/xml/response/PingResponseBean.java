/*
 * Parses a DATASET response into a bean holding metadata plus a status string, taken from the
 * AVAILABLE attribute of DATA/STATUS, and parcels both. create registers the metadata and status
 * listeners on the root before calling parse, so they are in place while the stream is read.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.evtato.android.bean.xml.MatadataBean;

import java.io.InputStream;

import org.xml.sax.Attributes;

public class PingResponseBean extends DefaultResponseBean {

	public String status;
	
	public static PingResponseBean create(Context context, InputStream is){
		final PingResponseBean bean = new PingResponseBean();
		try{
			final RootElement root = new RootElement("DATASET");
			pullMatadata(root, bean);
			root.getChild("DATA").getChild("STATUS").setStartElementListener(new StartElementListener(){
		
				public void start(Attributes attributes) {
					// Set when the STATUS start tag is seen. If AVAILABLE is absent, getValue
					// returns null.
					bean.status = attributes.getValue("AVAILABLE");
				}
			});
			parse(context,root, is, null);
			return bean;
		}catch(Exception e){
		}
		return null;
	}
	
	public PingResponseBean(){}
	
	public static final Parcelable.Creator<PingResponseBean> CREATOR = new Parcelable.Creator<PingResponseBean>()
	{
		public PingResponseBean createFromParcel(Parcel in)
		{
			return new PingResponseBean(in);
		}

		public PingResponseBean[] newArray(int size)
		{
			return new PingResponseBean[size];
		}

	};

	public PingResponseBean(Parcel in)
	{
		// Index 0 is matadata and 1 is status, the order writeToParcel uses.
		Object[] arrayData = in.readArray(getClass().getClassLoader());
		matadata = (MatadataBean) arrayData[0];
		status = (String) arrayData[1];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeArray(new Object[] { matadata, status });
	}
	
	
}
