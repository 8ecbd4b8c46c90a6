/*
 * Represents one name/value attribute read from XML and passed between Android components as a
 * Parcelable. The name comes from the element's NAME attribute in assignAttributes. The value
 * comes from the text of its VALUE child, through a listener that pullXML registers against the
 * bean at the front of the returned Context.
 */
package com.evtato.android.bean.xml;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import org.xml.sax.Attributes;

public class AttrBean extends XmlBean implements Parcelable {

	/** NAME */
	public String name;

	/** VALUE */
	public String value;

	@Override
	protected void assignAttributes(Attributes attrs) {
		name = attrs.getValue("NAME");
	}
	
	/**
	 * The VALUE listener writes into whichever bean is at index 0 of the context when the child
	 * ends, so a bean must be there by then or get(0) throws.
	 */
	public static Context<AttrBean> pullXML(Element element, final StartEndListener<AttrBean> listener) {
		final Context<AttrBean> context = createContext(AttrBean.class, element, listener);
		
		element.getChild("VALUE").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().value = body;
			}
		});
		
		return context;
	}

	public AttrBean(){
		
	}
	
	public static final Parcelable.Creator<AttrBean> CREATOR
    = new Parcelable.Creator<AttrBean>() {
		public AttrBean createFromParcel(Parcel in) {
			return new AttrBean(in);
		}

		public AttrBean[] newArray(int size) {
			return new AttrBean[size];
		}
	};
	
	public AttrBean(Parcel parcel){
		// Reads the two-entry array written by writeToParcel, where index 0 is name and index 1 is
		// value; both methods must keep this order.
		Object[] genericArg = parcel.readArray(getClass().getClassLoader());
		name = (String)genericArg[0];
		value = (String)genericArg[1];
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{name, value});
	}
	
	public String getAttrName() {
		return name;
	}
	
	public String getAttrValue() {
		return value;
	}
}
