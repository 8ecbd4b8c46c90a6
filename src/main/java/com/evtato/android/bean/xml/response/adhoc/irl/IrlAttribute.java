/*
 * Binds an ATTRIBUTE element that has two attributes (ISTITLE, SUMMARY_FUNCTION) and three text
 * children (FIELD, PREFIX, SUFFIX). The children are plain strings rather than beans: pullXML
 * hangs end-text listeners on them that copy each element's body into the current bean.
 * generateXML writes the attributes, then each text child, and the parcel carries all five strings
 * in the order they are declared.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * <p>Element : ATTRIBUTE
 */
public class IrlAttribute extends XmlBean implements Parcelable
{
	private static final String ATTR_ISTITLE = "ISTITLE";
	private static final String ATTR_SUMMARY_FUNCTION = "SUMMARY_FUNCTION";
	
	private String istitle;
	
	private String summaryFunction;
	
	private static final String TAG_FIELD = "FIELD";
	private String field;
	
	private static final String TAG_PREFIX = "PREFIX";
	private String prefix;
	
	private static final String TAG_SUFFIX = "SUFFIX";
	private String suffix;
	
	@Override
	protected void assignAttributes(Attributes attributes)
	{
		// Attribute values are kept as raw strings; ISTITLE is not converted to a boolean here.
		istitle = attributes.getValue(ATTR_ISTITLE);
		summaryFunction = attributes.getValue(ATTR_SUMMARY_FUNCTION);
	}
	
	public static Context<IrlAttribute> pullXML(Element element, StartEndListener<IrlAttribute> listener)
	{
		final Context<IrlAttribute> context = createContext(IrlAttribute.class, element, listener);
		
		// The listener receives the FIELD element's body text when that element ends and stores it
		// on the bean that is current at that moment.
		element.getChild(TAG_FIELD).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String field)
			{
				// A repeated FIELD child overwrites the earlier value, so only the last text is
				// kept; PREFIX and SUFFIX below behave the same way.
				context.currentContext().field = field;
			}
		});

		element.getChild(TAG_PREFIX).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String prefix)
			{
				context.currentContext().prefix = prefix;
			}
		});

		element.getChild(TAG_SUFFIX).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String suffix)
			{
				context.currentContext().suffix = suffix;
			}
		});

		return context;
	}

	
	/** Parcel constructor */
	public IrlAttribute(Parcel parcel)
	{
		// Five reads in writeToParcel order: istitle, summaryFunction, field, prefix and suffix at
		// indexes 0 to 4.
		Object[] objects = parcel.readArray(getClass().getClassLoader());
		int i = -1;
		istitle = (String) objects[++i];
		summaryFunction = (String) objects[++i];
		field = (String) objects[++i];
		prefix = (String) objects[++i];
		suffix = (String) objects[++i];
	}

	/** Default constructor */
	public IrlAttribute()
	{
		
	}

	
	/**
	 * Implement the Parcelable interface
	 */
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Implement the Parcelable interface
	 */
	public void writeToParcel(Parcel parcel, int flags)
	{
		// Any field added here needs a read at the same index in the Parcel constructor; inserting
		// one in the middle without that shifts every following value by one slot.
		parcel.writeArray(new Object[] { istitle,summaryFunction,field,prefix,suffix });
	}

	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<IrlAttribute> CREATOR = new Parcelable.Creator<IrlAttribute>()
	{
		public IrlAttribute createFromParcel(Parcel parcel)
		{
			return new IrlAttribute(parcel);
		}

		public IrlAttribute[] newArray(int size)
		{
			return new IrlAttribute[size];
		}
	};

	
	public void generateXML(XmlSerializer xmlSerializer) throws IOException
	{
		xmlSerializer.startTag(null, "ATTRIBUTE");
		// Attributes must come right after startTag and before any child content, because
		// XmlSerializer accepts attributes only while the start tag is still open.
		addAttribute(xmlSerializer, "ISTITLE", istitle);
		addAttribute(xmlSerializer, "SUMMARY_FUNCTION", summaryFunction);
		// Children are written in the fixed order FIELD, PREFIX, SUFFIX, whatever order they had
		// in the input.
		addCDATA(xmlSerializer, "FIELD", field);
		addCDATA(xmlSerializer, "PREFIX", prefix);
		addCDATA(xmlSerializer, "SUFFIX", suffix);
		xmlSerializer.endTag(null, "ATTRIBUTE");
	}

	
	public void setIstitle(String istitle)
	{
		this.istitle = istitle;
	}

	public String getIstitle()
	{
		return this.istitle;
	}

	
	public void setSummaryFunction(String summaryFunction)
	{
		this.summaryFunction = summaryFunction;
	}

	public String getSummaryFunction()
	{
		return this.summaryFunction;
	}

	public void setField(String field)
	{
		this.field = field;
	}

	public String getField()
	{
		return this.field;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public String getPrefix()
	{
		return this.prefix;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	public String getSuffix()
	{
		return this.suffix;
	}

}
