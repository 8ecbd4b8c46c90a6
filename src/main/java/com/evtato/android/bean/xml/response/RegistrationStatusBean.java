/*
 * Holds the outcome carried by a registration STATUS element: a CODE attribute and the text of its
 * MESSAGE child. pullXML wires the MESSAGE text listener to the bean that context.currentContext()
 * returns. RegistrationResponseBean parses code as an integer and returns msg as the error text.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class RegistrationStatusBean extends XmlBean implements Parcelable 
{
	private static final String CODE = "CODE";
	
	public String code;
	public String msg;
	
	public RegistrationStatusBean()
	{
		
	}
	
	@Override
	protected void assignAttributes(Attributes attributes) 
	{
		// code stays a string here. A missing or non-numeric CODE is handled where it is parsed as
		// an integer.
		code = attributes.getValue(CODE);
	}
	public static Context<RegistrationStatusBean> pullXML(Element root,final StartEndListener<RegistrationStatusBean> listener)
	{
		final Context<RegistrationStatusBean> context =  createContext(RegistrationStatusBean.class, root, listener);
			root.getChild("MESSAGE").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body)
			{
				// body is the MESSAGE element's text, delivered when its end tag is reached. A
				// second MESSAGE would replace it.
				context.currentContext().msg = body;
			}
		});
		return context;
	}	
	
	public static final Parcelable.Creator<RegistrationStatusBean> CREATOR = new Parcelable.Creator<RegistrationStatusBean>()
	{
		public RegistrationStatusBean createFromParcel(Parcel in)
		{
			return new RegistrationStatusBean(in);
		}

		public RegistrationStatusBean[] newArray(int size)
		{
			return new RegistrationStatusBean[size];
		}

	};

	public RegistrationStatusBean(Parcel in)
	{
		// Index 0 is code and 1 is msg, matching writeToParcel.
		Object[] arrayData = in.readArray(getClass().getClassLoader());
		code = (String) arrayData[0];
		msg = (String) arrayData[1];
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeArray(new Object[] { code, msg });
	}
	
}
