/*
 * Represents one FILTERPANE element with an ORIENTATION attribute and at most one nested
 * FILTERCONTROLS group. pullXML registers the pane and delegates the FILTERCONTROLS child to
 * OFL_Filtercontrols.pullXML. That parser's end callback stores the finished group on the pane
 * being built. generateXML mirrors the same shape, and the parcel layout is orientation then
 * filtercontrols.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class OFL_Filterpane extends XmlBean implements Parcelable{

	private final static String TAG_FILTERCONTROLS = "FILTERCONTROLS";
	private final static String ATTR_ORIENTATION = "ORIENTATION";
	
	private String orientation;
	/**
	 * Stays null when the pane has no FILTERCONTROLS child; if the child appears twice, the last
	 * one wins.
	 */
	private OFL_Filtercontrols filtercontrols;
	
	public OFL_Filterpane(Parcel source) {
		super();
		Object[] ar = source.readArray(this.getClass().getClassLoader());
		orientation = (String) ar[0];
		// The nested group is a Parcelable, so it is rebuilt through its own CREATOR using the
		// class loader passed above.
		filtercontrols = (OFL_Filtercontrols) ar[1];
	}
	
	public OFL_Filterpane()	{}
	
	public static Context<OFL_Filterpane> pullXML(Element element, StartEndListener<OFL_Filterpane> li)	{
		final Context<OFL_Filterpane> context = createContext(OFL_Filterpane.class, element, li);
		OFL_Filtercontrols.pullXML(element.getChild(TAG_FILTERCONTROLS), new StartEndListener<OFL_Filtercontrols>() {
			@Override
			public void end(OFL_Filtercontrols body) {
				context.currentContext().filtercontrols = body;
			}
		});
		return context;
	}
	
	@Override
	protected void assignAttributes(Attributes attributes) {
		// An absent ORIENTATION attribute leaves orientation null.
		orientation = attributes.getValue(ATTR_ORIENTATION);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{orientation, filtercontrols});
	}
	
	public static final Parcelable.Creator<OFL_Filterpane> CREATOR = new Creator<OFL_Filterpane>() {
		
		@Override
		public OFL_Filterpane createFromParcel(Parcel source) {
			return new OFL_Filterpane(source);
		}
		
		@Override
		public OFL_Filterpane[] newArray(int size) {
			return new OFL_Filterpane[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer xmlSerializer) throws IOException {
		
		xmlSerializer.startTag(null, "FILTERPANE");
		addAttribute(xmlSerializer, ATTR_ORIENTATION, orientation);
		// Without a filter control group, the output is just the FILTERPANE tag carrying the
		// orientation.
		if (filtercontrols != null)
			filtercontrols.generateXML(xmlSerializer);
		xmlSerializer.endTag(null, "FILTERPANE");
	}
	
	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public OFL_Filtercontrols getFiltercontrols() {
		return filtercontrols;
	}

	public void setFiltercontrols(OFL_Filtercontrols filtercontrols) {
		this.filtercontrols = filtercontrols;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
}
