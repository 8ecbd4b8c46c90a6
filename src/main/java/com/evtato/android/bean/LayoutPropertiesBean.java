/*
 * Models a LAYOUTPROPERTIES element: a list of LayoutPropertyBean children that is filled while
 * parsing XML, written back by generateXML and carried through a Parcel. pullXML attaches
 * listeners to an Android SAX element before parsing starts. Each child that finishes parsing is
 * appended to the bean the context is currently building.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class LayoutPropertiesBean extends XmlBean implements Parcelable
{

	public ArrayList<LayoutPropertyBean> layoutPropertyList;

	public LayoutPropertiesBean()
	{
		layoutPropertyList = new ArrayList<LayoutPropertyBean>();
	}

	public static Context<LayoutPropertiesBean> pullXML(Element element, final StartEndListener<LayoutPropertiesBean> listener)
	{
		final Context<LayoutPropertiesBean> context = createContext(LayoutPropertiesBean.class, element, listener);

		final Element child = element.getChild("LAYOUTPROPERTY");

		// Each LAYOUTPROPERTY child is appended when it ends, so list order follows document
		// order.
		LayoutPropertyBean.pullXML(child, new StartEndListener<LayoutPropertyBean>()
		{
			public void end(LayoutPropertyBean current)
			{
				context.currentContext().layoutPropertyList.add(current);
			}
		});
		return context;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The list goes in as one array element; Parcel writes it as a List and reads it back as
		// an ArrayList, which the Parcel constructor's cast relies on.
		dest.writeArray(new Object[] { this.layoutPropertyList });
	}

	@SuppressWarnings("serial")
	public static final Parcelable.Creator<LayoutPropertiesBean> CREATOR = new Parcelable.Creator<LayoutPropertiesBean>()
	{
		public LayoutPropertiesBean createFromParcel(Parcel in)
		{
			return new LayoutPropertiesBean(in);
		}

		public LayoutPropertiesBean[] newArray(int size)
		{
			return new LayoutPropertiesBean[size];
		}
	};

	public LayoutPropertiesBean(Parcel in)
	{
		Object[] objs = in.readArray(getClass().getClassLoader());
		layoutPropertyList = (ArrayList<LayoutPropertyBean>) objs[0];
	}

	public ArrayList<LayoutPropertyBean> getLayoutPropertyList()
	{
		return layoutPropertyList;
	}

	public void setLayoutPropertyList(ArrayList<LayoutPropertyBean> layoutPropertyList)
	{
		this.layoutPropertyList = layoutPropertyList;
	}

	public void addLayoutProperty(LayoutPropertyBean layoutPropertyBean)
	{
		// Recreates the list when setLayoutPropertyList left it null.
		if (layoutPropertyList == null)
		{
			layoutPropertyList = new ArrayList<LayoutPropertyBean>();
		}

		layoutPropertyList.add(layoutPropertyBean);
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException
	{
		serializer.startTag(null, "LAYOUTPROPERTIES");
		
		for (LayoutPropertyBean layoutPropertyBean : layoutPropertyList)
		{
			layoutPropertyBean.generateXML(serializer);
		}
		
		serializer.endTag(null, "LAYOUTPROPERTIES");
		// The superclass output is written after the closing LAYOUTPROPERTIES tag, not inside it.
		super.generateXML(serializer);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
