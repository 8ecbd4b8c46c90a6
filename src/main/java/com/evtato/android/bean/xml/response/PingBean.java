/*
 * Response bean with one message field, which is written to and read from a Parcel as a
 * one-element array. create builds a DATASET root and calls parse without attaching any child
 * listeners first, so create itself assigns no field of the returned bean.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.RootElement;

import java.io.InputStream;

public class PingBean extends DefaultResponseBean {

	public String message;
	
	public static PingBean create(Context context, InputStream is){
		PingBean bean = new PingBean();
		final RootElement root = new RootElement("DATASET");
		parse(context,root, is, null);
		return bean;
	}
	
	public PingBean(){}
	
	public static final Parcelable.Creator<PingBean> CREATOR = new Parcelable.Creator<PingBean>()
	{
		public PingBean createFromParcel(Parcel in)
		{
			return new PingBean(in);
		}

		public PingBean[] newArray(int size)
		{
			return new PingBean[size];
		}

	};

	public PingBean(Parcel in)
	{
		// message is the only entry. Index 0 must match what writeToParcel writes.
		Object[] arrayData = in.readArray(getClass().getClassLoader());
		message = (String) arrayData[0];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeArray(new Object[] { message });
	}
	
	
}
