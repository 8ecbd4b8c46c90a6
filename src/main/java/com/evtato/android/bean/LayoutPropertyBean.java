/*
 * Models one LAYOUTPROPERTY element with NAME and TYPE attributes and an optional MEMBERS child.
 * It is parsed through Android SAX listeners, written back to XML and carried through a Parcel.
 * Measures can also be added in code, each becoming a chart member identified by the measure's
 * unique name.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.COMeasure;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class LayoutPropertyBean extends XmlBean implements Parcelable
{

	private static final String ATTR_NAME = "NAME";

	private static final String ATTR_TYPE = "TYPE";

	private static final String TAG_MEMBERS = "MEMBERS";

	private String name;

	private String type;

	private ChartMembers members;

	public LayoutPropertyBean()
	{
	}

	public LayoutPropertyBean(String name, String type)
	{
		this.name = name;
		this.type = type;
	}

	public LayoutPropertyBean(Parcel in)
	{
		// Index order 0 name, 1 type, 2 members must match writeToParcel.
		Object[] objs = in.readArray(getClass().getClassLoader());
		this.name = (String) objs[0];
		this.type = (String) objs[1];
		this.members = (ChartMembers) objs[2];
	}

	public void writeToParcel(Parcel out, int flags)
	{
		out.writeArray(new Object[] { this.name, this.type, this.members });
	}

	@Override
	protected void assignAttributes(Attributes attrs)
	{
		name = attrs.getValue(ATTR_NAME);
		type = attrs.getValue(ATTR_TYPE);
	}

	public static Context<LayoutPropertyBean> pullXML(Element element, final StartEndListener<LayoutPropertyBean> listener)
	{

		final Context<LayoutPropertyBean> context = createContext(LayoutPropertyBean.class, element, listener);

		final Element member = element.getChild(TAG_MEMBERS);

		// ChartMembers parses the MEMBERS child; when it ends, the result replaces members on the
		// bean being built, so a second MEMBERS element would overwrite the first.
		ChartMembers.pullXML(member, new StartEndListener<ChartMembers>()
		{
			public void end(ChartMembers current)
			{
				context.currentContext().members = current;
			}
		});

		return context;

	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void addMeasure(COMeasure measure)
	{
		// members is created on first use, so a bean parsed without a MEMBERS element still
		// accepts measures.
		if (members == null)
		{
			members = new ChartMembers();
		}
		ChartMember member = new ChartMember();
		member.setUniquename(measure.uniqueName);
		members.addMember(member);
	}

	public ChartMembers getMembers()
	{
		return members;
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException
	{
		serializer.startTag(null, "LAYOUTPROPERTY");
		// Attributes follow startTag directly, as XmlSerializer needs them before any child
		// content; a null members writes no MEMBERS element.
		addAttribute(serializer, ATTR_NAME, name);
		addAttribute(serializer, ATTR_TYPE, type);
		if (members != null)
		{
			members.generateXML(serializer);
		}
		serializer.endTag(null, "LAYOUTPROPERTY");
	}

	@SuppressWarnings("serial")
	public static final Parcelable.Creator<LayoutPropertyBean> CREATOR = new Parcelable.Creator<LayoutPropertyBean>()
	{
		public LayoutPropertyBean createFromParcel(Parcel in)
		{
			return new LayoutPropertyBean(in);
		}

		public LayoutPropertyBean[] newArray(int size)
		{
			return new LayoutPropertyBean[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

}
