/*
 * Describes one attribute by data type, unique name, display name and data field, plus a
 * visibility flag that starts true. pullXML wires SAX listeners so each attribute is filled from
 * its child elements while parsing, the parcel form copies all five values in a fixed order, and
 * equality rests only on unique name and name.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.TextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.enums.CODimensionType;

import org.xml.sax.Attributes;

public class COAttribute extends XmlBean implements Parcelable
{
	private static final String	DATATYPE	= "DATATYPE";
	
	public boolean isAttribute()
	{
		return true;
	}

	@Override
	protected void assignAttributes(Attributes attributes)
	{
		// Only DATATYPE is read here, and the parent's assignAttributes is not called.
		dataType = attributes.getValue(DATATYPE);
	}

	public String	dataType;
	public String	uniqueName;
	public String	name;
	public String	dataField;
	private boolean isVisible = true;

	public COAttribute()
	{
		super();
	}

	@SuppressWarnings(
	{ "rawtypes", "unchecked" })
	public COAttribute(Parcel earlerData)
	{
		Object val[] = earlerData.readArray(this.getClass().getClassLoader());
		this.dataType = (String) val[0];
		this.uniqueName = (String) val[1];
		this.name = (String) val[2];
		this.dataField = (String) val[3];
		// Unboxing needs slot 4 to hold a Boolean, which writeToParcel stores from the primitive
		// field.
		this.isVisible = (Boolean) val[4];
	}

	public static Context<COAttribute> pullXML(Element parent,
			StartEndListener<COAttribute> listener)
	{
		// Each listener below writes the element text into context.currentContext(), the bean the
		// context returns when that child element ends.
		final Context<COAttribute> context = createContext(COAttribute.class,
				parent, listener);
		parent.getChild("UNIQUENAME").setEndTextElementListener(
				new EndTextElementListener()
				{
					public void end(String body)
					{
						context.currentContext().uniqueName = body;
					}
				});

		parent.getChild("NAME").setEndTextElementListener(
				new EndTextElementListener()
				{
					public void end(String body)
					{
						context.currentContext().name = body;
					}
				});

		// DATAFIELD uses a full text listener whose start does nothing, so only the end text is
		// used.
		parent.getChild("DATAFIELD").setTextElementListener(
				new TextElementListener()
				{
					public void end(String body)
					{
						context.currentContext().dataField = body;
					}

					public void start(Attributes attributes)
					{
					}
				});

		return context;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Object[] superValue =
		{ dataType, uniqueName, name, dataField, isVisible };
		dest.writeArray(superValue);
	}

	public static final Creator<COAttribute>	CREATOR	= new Creator<COAttribute>()
														{
															public COAttribute createFromParcel(
																	Parcel source)
															{
																return new COAttribute(
																		source);
															}

															public COAttribute[] newArray(
																	int size)
															{
																return new COAttribute[size];
															}
														};

	@Override
	public int describeContents()
	{
		return 0;
	}

	public CODimensionType getDimensionType()
	{
		try
		{
			// Any failure falls back to DUMMY: a null dataField or a name matching no constant
			// makes valueOf throw.
			return CODimensionType.valueOf(dataField);
		}
		catch (Exception e)
		{
			return CODimensionType.DUMMY;
		}
	}
	
	public boolean isVisible()
	{
		return isVisible;
	}
	
	public void setVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		COAttribute that = (COAttribute) o;

		// Null-safe comparison: two nulls match, a null and a value do not; data type, data field
		// and visibility play no part.
		if (uniqueName != null ? !uniqueName.equals(that.uniqueName)
				: that.uniqueName != null)
			return false;
		return !(name != null ? !name.equals(that.name) : that.name != null);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two fields equals compares; for example both null gives 31 * 0 + 0 = 0.
		int result = uniqueName != null ? uniqueName.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}
}
