/*
 * Holds one CONTROL entry, made of the ID, R_CONTROLID and STATUS attributes and the TEMPLATE
 * text, as it moves from XML into Android parcels and back out to XML. pullXML sets android.sax
 * listeners on a CONTROL element: assignAttributes fills the attributes and an end-text listener
 * fills the TEMPLATE body, both on the same instance. writeToParcel and the Parcel constructor
 * share one fixed array order. generateXML emits a CONTROL element, which VrdControls reads back
 * through this same pullXML.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdControl extends XmlBean  implements Parcelable{

	@Override
	protected void assignAttributes(Attributes attributes) {
		this.id = attributes.getValue(ATTR_ID);
		this.rControlid = attributes.getValue(ATTR_R_CONTROLID);
		this.status = attributes.getValue(ATTR_STATUS);
	}
	
	private final static String TAG_TEMPLATE = "TEMPLATE";
	
	private final static String ATTR_ID = "ID";
	private final static String ATTR_R_CONTROLID = "R_CONTROLID";
	private final static String ATTR_STATUS = "STATUS";
	
	public final static String STATUS_INCOMPLETE = "INCOMPLETE";
	public final static String STATUS_COMPLETED = "COMPLETED";
	public final static String STATUS_RENDERABLE = "RENDERABLE";
	
	public static Context<VrdControl> pullXML(final Element element,StartEndListener<VrdControl> startEndListener)
	{
		final Context<VrdControl> context = createContext(VrdControl.class, element, startEndListener);
		// Only registers a listener; the template is stored later, when the parse reaches the end
		// of a TEMPLATE element directly under this CONTROL, on the object that
		// context.currentContext() returns at that moment.
		element.getChild(TAG_TEMPLATE).setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().template = body;
			}
		});
		return context;
	}

	/**
	 * attributes
	 */
	private String id, rControlid, status;
	/**
	 * children
	 */
	private String template;
	
	public VrdControl(Parcel in)
	{
		// Indexes must match the order written in writeToParcel: id, rControlid, status, template;
		// a field written as null comes back as null.
		Object[] objs = in.readArray(this.getClass().getClassLoader());
		this.id = (String) objs[0];
		this.rControlid = (String) objs[1];
		this.status = (String) objs[2];
		this.template = (String) objs[3];
	}
	
	public VrdControl()
	{
		
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeArray(new Object[]{this.id,this.rControlid,this.status,this.template});
	}

	public static final Creator<VrdControl> CREATOR = new Creator<VrdControl>() {

		public VrdControl createFromParcel(Parcel source) {
			return new VrdControl(source);
		}

		public VrdControl[] newArray(int size) {
			return new VrdControl[size];
		}
	};
	
	public void generateXML(XmlSerializer serializer) throws IOException 
	{
		serializer.startTag(null, "CONTROL");
		addAttribute(serializer, ATTR_ID, this.id);
		addAttribute(serializer, ATTR_R_CONTROLID, this.rControlid);
		addAttribute(serializer, ATTR_STATUS, this.status);
		addCDATA(serializer, TAG_TEMPLATE, this.template);
		serializer.endTag(null, "CONTROL");
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setRControlid(String rControlid) {
		this.rControlid = rControlid;
	}

	public String getRControlid() {
		return rControlid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getTemplate() {
		return template;
	}

	@Override
	public int hashCode() {
		// Adds id's hash to the base value; with id "A" (hash 65) the result is the base value
		// plus 65, and a null id leaves the base value unchanged.
		int result = super.hashCode();
		if(id!=null)
			result = result + id.hashCode();
		return result;
	}
	
	@Override
	public boolean equals(Object o) {
		// Only id and rControlid take part, so two controls that differ only in status or template
		// compare equal.
		if(!(o instanceof VrdControl))
			return false;
		VrdControl control = (VrdControl) o;
		// A null id or rControlid only matches another null.
		return (control.id == null ? this.id == null : control.id.equals(this.id))
				&& (control.rControlid == null ? this.rControlid == null : control.rControlid.equals(this.rControlid));
	}
}
