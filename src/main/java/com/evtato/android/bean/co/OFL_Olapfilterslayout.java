/*
 * Top of the filter layout tree. An OLAPFILTERSLAYOUT element holds one FILTERPANES group, which
 * holds FILTERPANE entries, each with FILTERCONTROLS made of FILTERCONTROL items. pullXML
 * registers this element and chains the parsers below it, storing the finished FILTERPANES group
 * on the layout being built. generateXML walks the same tree back out.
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

public class OFL_Olapfilterslayout extends XmlBean implements Parcelable{

	private final static String TAG_FILTERPANES = "FILTERPANES";
	
	/**
	 * Null when the element has no FILTERPANES child; with two such children, the last one parsed
	 * is kept.
	 */
	private OFL_Filterpanes filterpanes;
	
	public OFL_Olapfilterslayout(Parcel source) {
		super();
		Object[] ar = source.readArray(this.getClass().getClassLoader());
		filterpanes = (OFL_Filterpanes) ar[0];
	}
	
	public OFL_Olapfilterslayout()	{}
	
	public static Context<OFL_Olapfilterslayout> pullXML(Element element,StartEndListener<OFL_Olapfilterslayout> li){
		final Context<OFL_Olapfilterslayout> context = createContext(OFL_Olapfilterslayout.class, element, li);
		
		OFL_Filterpanes.pullXML(element.getChild(TAG_FILTERPANES), new StartEndListener<OFL_Filterpanes>() {
			@Override
			public void end(OFL_Filterpanes body)
			{
				context.currentContext().filterpanes = body;
			}
		});
		return context;
	}
	
	/**
	 * This class reads no attributes from the OLAPFILTERSLAYOUT tag.
	 */
	@Override
	protected void assignAttributes(Attributes attributesparam) {
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{filterpanes});
	}
	
	public static final Parcelable.Creator<OFL_Olapfilterslayout> CREATOR = new Creator<OFL_Olapfilterslayout>() {
		
		@Override
		public OFL_Olapfilterslayout createFromParcel(Parcel source) {
			return new OFL_Olapfilterslayout(source);
		}
		
		@Override
		public OFL_Olapfilterslayout[] newArray(int size) {
			return new OFL_Olapfilterslayout[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer xmlSerializer) throws IOException {
		
		xmlSerializer.startTag(null, "OLAPFILTERSLAYOUT");
		// A layout without panes is still written as an empty OLAPFILTERSLAYOUT element.
		if (filterpanes != null)
			filterpanes.generateXML(xmlSerializer);
		xmlSerializer.endTag(null, "OLAPFILTERSLAYOUT");
	}
	
	public OFL_Filterpanes getFilterpanes() {
		return filterpanes;
	}

	public void setFilterpanes(OFL_Filterpanes filterpanes) {
		this.filterpanes = filterpanes;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
}
