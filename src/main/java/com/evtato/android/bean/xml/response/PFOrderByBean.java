/*
 * Parses an order-by element and carries it between XML and a Parcel. Its COUNT, DISABLESORT and
 * PROMPT attributes become strings. Each SORTORDERS/SORTBY child is parsed as a PFSortByBean and
 * appended to mSortBy. The four values are parceled in one fixed order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * This class is POJO class for OrderBy.
 * 
 */

@SuppressWarnings("serial")
public class PFOrderByBean extends XmlBean implements Parcelable
{

	public String count;
	public String disableSort;
	public String prompt;

	private static final String COUNT = "COUNT";
	private static final String DISABLESORT = "DISABLESORT";
	private static final String PROMPT = "PROMPT";

	/**
	 * Sort entries in document order, as appended by the listener in pullXML.
	 */
	public ArrayList<PFSortByBean> mSortBy;

	@Override
	protected void assignAttributes(Attributes attributes)
	{
		this.count = attributes.getValue(COUNT);
		this.disableSort = attributes.getValue(DISABLESORT);
		this.prompt = attributes.getValue(PROMPT);

	}

	public static Context<PFOrderByBean> pullXML(Element parent, final StartEndListener<PFOrderByBean> listener)
	{
		final Context<PFOrderByBean> context = createContext(PFOrderByBean.class, parent, listener);
		// Appends to the list of the current order-by. This needs mSortBy to be non-null, and the
		// no-arg constructor makes sure of that.
		PFSortByBean.pullXML(parent.getChild("SORTORDERS").getChild("SORTBY"), new StartEndListener<PFSortByBean>()
		{
			@Override
			public void end(PFSortByBean body)
			{
				context.currentContext().mSortBy.add(body);
			}
		});

		return context;
	}

	public PFOrderByBean(Parcel parcel)
	{
		// Reads by position, in the same order writeToParcel writes. The list is cast unchecked,
		// and it may be null if it was written as null.
		Object objArray[] = parcel.readArray(this.getClass().getClassLoader());
		int index = 0;
		this.count = (String) objArray[index++];
		this.disableSort = (String) objArray[index++];
		this.prompt = (String) objArray[index++];
		this.mSortBy = (ArrayList<PFSortByBean>) objArray[index++];

	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Object objArray[] = new Object[] { this.count, this.disableSort, prompt, this.mSortBy };
		dest.writeArray(objArray);
	}

	public static final Parcelable.Creator<PFOrderByBean> CREATOR = new Parcelable.Creator<PFOrderByBean>()
	{
		public PFOrderByBean createFromParcel(Parcel in)
		{
			return new PFOrderByBean(in);
		}

		public PFOrderByBean[] newArray(int size)
		{
			return new PFOrderByBean[size];
		}
	};

	public PFOrderByBean()
	{
		// Creates the list that pullXML's listener appends to.
		mSortBy = new ArrayList<PFSortByBean>();
	}

	public boolean isSortEnable()
	{
		// Depends only on prompt, not on disableSort: "true" in any case gives true, while null or
		// any other text gives false.
		return "TRUE".equalsIgnoreCase(prompt);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
