/*
 * Models one action with a type string and an optional member placed at a position on an axis. It
 * is filled from XML parsing through pullXML and assignAttributes, moves between components as a
 * parcel, and writes itself back as an ACTION element through generateXML. The parcel array and
 * the constructor that reads it must keep the same slot order.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.enums.COAxisType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class COAction extends XmlBean implements Parcelable
{
	private static final String	TYPE	= "TYPE";

	private String				mType;

	private COMember			member;

	/**
	 * Defaults to ROW, and is written to the parcel after memberIndex.
	 */
	private COAxisType				axisType	= COAxisType.ROW;

	private int					position;

	/**
	 * Stays -1 until set; it is kept in the parcel but never written to XML.
	 */
	private int					memberIndex	= -1;

	public COAction()
	{
		super();
	}

	@Override
	protected void assignAttributes(Attributes attributes)
	{
		// Takes the TYPE attribute, or null when it is absent, before the parent class handles the
		// rest.
		mType = attributes.getValue(TYPE);

		super.assignAttributes(attributes);
	}

	@SuppressWarnings(
	{ "rawtypes", "unchecked" })
	public COAction(Parcel earlerData)
	{
		Object val[] = earlerData.readArray(this.getClass().getClassLoader());
		this.mType = (String) val[0];
		this.member = (COMember) val[1];
		this.position = (Integer) val[2];
		// Shorter arrays are accepted: with only three slots memberIndex stays -1 and axisType
		// stays ROW.
		if (val.length > 3)
			this.memberIndex = (Integer) val[3];
		if (val.length > 4)
			this.axisType = (COAxisType) val[4];
	}

	public static Context<COAction> pullXML(Element root,
			StartEndListener<COAction> listener)
	{
		return createContext(COAction.class, root, listener);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Order must match the parcel constructor: type, member, position, memberIndex, axisType.
		Object[] superValue =
		{ mType, member, position, memberIndex, axisType };
		dest.writeArray(superValue);
	}

	public static final Creator<COAction>	CREATOR	= new Creator<COAction>()
													{
														public COAction createFromParcel(Parcel source)
														{
															return new COAction(
																	source);
														}

														@Override
														public COAction[] newArray(
																int size)
														{
															return new COAction[size];
														}
													};

	public String getType()
	{
		return mType;
	}

	public void setType(String type)
	{
		this.mType = type;
	}

	@Override
	public void generateXML(XmlSerializer xmlSerializer) throws IOException
	{
		xmlSerializer.startTag(null, "ACTION");

		xmlSerializer.attribute(null, "TYPE", mType);

		// Without a member only the TYPE attribute is written; with one, a DIMENSION child carries
		// the axis tag name, the position as a decimal string such as 2 becoming "2", the member's
		// dimension id and, nested in MEMBER, its unique name, each id inside a CDATA section.
		if (getMember() != null)
		{
			xmlSerializer.startTag(null, "DIMENSION");
			xmlSerializer.attribute(null, "AXIS", axisType.getTagName());
			xmlSerializer.attribute(null, "POSITION", String.valueOf(position));

			xmlSerializer.startTag(null, "UNIQUENAME");
			xmlSerializer.cdsect(getMember().getDimensionId());
			xmlSerializer.endTag(null, "UNIQUENAME");

			xmlSerializer.startTag(null, "MEMBER");
			xmlSerializer.startTag(null, "UNIQUENAME");
			xmlSerializer.cdsect(getMember().getUniqueName());
			xmlSerializer.endTag(null, "UNIQUENAME");
			xmlSerializer.endTag(null, "MEMBER");

			xmlSerializer.endTag(null, "DIMENSION");
		}

		xmlSerializer.endTag(null, "ACTION");
		// Runs after ACTION is closed, so anything the parent writes follows the element instead
		// of sitting inside it.
		super.generateXML(xmlSerializer);		
	}

	public COMember getMember()
	{
		return member;
	}

	public void setMember(COMember member)
	{
		this.member = member;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setMemberIndex(int memberIndex)
	{
		this.memberIndex = memberIndex;
	}

	public int getMemberIndex()
	{
		return memberIndex;
	}

	public void setAxisType(COAxisType axisType)
	{
		this.axisType = axisType;
	}

	public COAxisType getAxisType()
	{
		return axisType;
	}
}
