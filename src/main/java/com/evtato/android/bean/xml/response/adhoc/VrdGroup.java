/*
 * Holds one GROUP entry: its own COLUMNS child, parsed by VrdColumns, and its DATAFIELD text.
 * pullXML registers both listeners on direct children of the group element, so these COLUMNS are
 * kept apart from a grid's top-level COLUMNS. The two values travel through a parcel in columns,
 * dataField order.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class VrdGroup extends XmlBean  implements Parcelable{

	@Override
	protected void assignAttributes(Attributes attributes) {
	}
	
	public final static String TAG_COLUMNS = "COLUMNS";
	public final static String TAG_DATAFIELD = "DATAFIELD";
	
	
	public static Context<VrdGroup> pullXML(final Element element,StartEndListener<VrdGroup> startEndListener)
	{
		final Context<VrdGroup> context = createContext(VrdGroup.class, element, startEndListener);
		// Fires at the end of each COLUMNS element under this group; a second one replaces the
		// first.
		VrdColumns.pullXML(element.getChild(TAG_COLUMNS), new StartEndListener<VrdColumns>() {
			public void end(VrdColumns body) {
				context.currentContext().columns = body;
			}
		});
		
		element.getChild(TAG_DATAFIELD).setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().dataField = body;
			}
		});
		return context;
	}

	/**
	 * children
	 */
	public VrdColumns columns;
	public String dataField;
	
	
	public VrdGroup(Parcel in)
	{
		// Index 0 is the nested columns bean, rebuilt with this class's loader; index 1 is the
		// data field text.
		Object[] objs = in.readArray(this.getClass().getClassLoader());
		this.columns = (VrdColumns) objs[0];
		this.dataField = (String) objs[1];
	}
	
	public VrdGroup()
	{
		
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeArray(new Object[]{this.columns,this.dataField});
	}

	public static final Creator<VrdGroup> CREATOR = new Creator<VrdGroup>() {

		public VrdGroup createFromParcel(Parcel source) {
			return new VrdGroup(source);
		}

		public VrdGroup[] newArray(int size) {
			return new VrdGroup[size];
		}
	};
	
}
