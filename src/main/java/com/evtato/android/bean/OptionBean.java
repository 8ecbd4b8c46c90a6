/*
 * Represents one selectable option parsed from XML. Display text and selection flag come from
 * attributes, and the value comes from the text of a VALUE child. All three travel through a
 * Parcel.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class OptionBean extends XmlBean implements Parcelable
{
	private String value;

	private String displayText;
	private String isSelected;

	public String getIsSelected()
	{
		return isSelected;
	}

	@Override
	protected void assignAttributes(Attributes attrs)
	{
		displayText = attrs.getValue("DISPLAY_TEXT");
		// IS_SELECTED is kept as the raw attribute string, not a boolean; a missing attribute
		// leaves null.
		isSelected = attrs.getValue("IS_SELECTED");
		super.assignAttributes(attrs);
	}

	public static Context<OptionBean> pullXML(Element element, final StartEndListener<OptionBean> listener)
	{
		final Context<OptionBean> context = createContext(OptionBean.class, element, listener);
		// The VALUE body text is stored on the bean the context is currently building once that
		// child ends.
		element.getChild("VALUE").setEndTextElementListener(new EndTextElementListener()
		{
			public void end(String body)
			{
				context.currentContext().value = body;
			}
		});

		return context;
	}

	public OptionBean()
	{

	}

	// ////Parcelable Handling/////
	public OptionBean(Parcel in)
	{
		// Reads index 0 value, 1 displayText, 2 isSelected, matching writeToParcel.
		Object[] objs = in.readArray(getClass().getClassLoader());

		this.value = (String) objs[0];
		this.displayText = (String) objs[1];
		this.isSelected = (String) objs[2];
	}

	public void writeToParcel(Parcel out, int flags)
	{
		out.writeArray(new Object[] { this.value, this.displayText, this.isSelected });
	}

	@SuppressWarnings("serial")
	public static final Parcelable.Creator<OptionBean> CREATOR = new Parcelable.Creator<OptionBean>()
	{
		public OptionBean createFromParcel(Parcel in)
		{
			return new OptionBean(in);
		}

		public OptionBean[] newArray(int size)
		{
			return new OptionBean[size];
		}
	};

	public int describeContents()
	{
		return 0;
	}
}
