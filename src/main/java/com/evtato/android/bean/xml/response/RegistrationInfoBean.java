/*
 * Binds a device registration element to a bean. Four attributes are read directly, and the nested
 * STATUS element becomes a RegistrationStatusBean. pullXML hands the STATUS child to
 * RegistrationStatusBean.pullXML and, when that child ends, stores the result on the bean that
 * context.currentContext() returns. The bean is parcelled as a five-entry array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class RegistrationInfoBean extends XmlBean implements Parcelable 
{
	private static final String ID = "ID";
	/**
	 * STATUS names both an attribute read in assignAttributes and the child element passed to
	 * pullXML. So status and statusBean come from different parts of the same element.
	 */
	private static final String STATUS = "STATUS";
	private static final String CAPTION = "CAPTION";
	private static final String ACTION_TYPE = "ACTION_TYPE";
	
	public String id;
	public String status;
	public String caption;
	public String actionType;
	public RegistrationStatusBean statusBean;
	
	public RegistrationInfoBean()
	{
		
	}
	
	@Override
	protected void assignAttributes(Attributes attributes) 
	{
		id = attributes.getValue(ID);
		status = attributes.getValue(STATUS);
		caption = attributes.getValue(CAPTION);
		actionType = attributes.getValue(ACTION_TYPE);
	}
	public static Context<RegistrationInfoBean> pullXML(Element root,final StartEndListener<RegistrationInfoBean> listener)
	{
		final Context<RegistrationInfoBean> context =  createContext(RegistrationInfoBean.class, root, listener);
		RegistrationStatusBean.pullXML(root.getChild(STATUS), new StartEndListener<RegistrationStatusBean>()
		{
			@Override
			public void end(RegistrationStatusBean bean)
			{
				// If the element has more than one STATUS child, the last one to end replaces the
				// earlier ones.
				context.currentContext().statusBean = bean;
			}
		});
		return context;
	}	
	
	public static final Parcelable.Creator<RegistrationInfoBean> CREATOR = new Parcelable.Creator<RegistrationInfoBean>()
	{
		public RegistrationInfoBean createFromParcel(Parcel in)
		{
			return new RegistrationInfoBean(in);
		}

		public RegistrationInfoBean[] newArray(int size)
		{
			return new RegistrationInfoBean[size];
		}

	};

	public RegistrationInfoBean(Parcel in)
	{
		// The order id, status, caption, actionType, statusBean mirrors writeToParcel. statusBean
		// is itself a Parcelable and is rebuilt using this class's loader.
		Object[] arrayData = in.readArray(getClass().getClassLoader());
		id = (String) arrayData[0];
		status = (String) arrayData[1];
		caption = (String) arrayData[2];
		actionType = (String) arrayData[3];
		statusBean = (RegistrationStatusBean) arrayData[4];
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeArray(new Object[] { id,status,caption,actionType,statusBean });
	}
	
}
