/*
 * Models an IRLOBJECTS element with TYPE, DATAFORMAT, FETCHSIZE and HEADERDATA attributes, one
 * DATAFORMATPROPS child and one IRLOBJECT child. Parsing goes through pullXML, which registers
 * child contexts. When each child ends, its callback assigns the built child to the bean returned
 * by context.currentContext(). generateXML writes the attributes and then the non-null children.
 * Parcelling uses a six-slot array.
 */
package com.evtato.android.bean.xml.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlIrlobjects extends XmlBean implements Parcelable {
	private static final String TAG_DATAFORMATPROPS = "DATAFORMATPROPS";
	private static final String TAG_IRLOBJECT = "IRLOBJECT";
	
	private static final String ATTR_TYPE = "TYPE";
	private static final String ATTR_DATAFORMAT = "DATAFORMAT";
	private static final String ATTR_FETCHSIZE = "FETCHSIZE";
	private static final String ATTR_HEADERDATA = "HEADERDATA";
	
	private String type;
	private String dataformat;
	private String fetchsize;
	private String headerdata;
	private CtrlDataformatprops dataformatprops;
	private CtrlIrlobject irlobject;
	
	@Override
	protected void assignAttributes(Attributes att) {
		// Attributes missing from the element come back null from getValue and are stored as null.
		type = att.getValue(ATTR_TYPE);
		dataformat = att.getValue(ATTR_DATAFORMAT);
		fetchsize = att.getValue(ATTR_FETCHSIZE);
		headerdata = att.getValue(ATTR_HEADERDATA);
	}
	
	public static Context<CtrlIrlobjects> pullXML(Element parent, StartEndListener<CtrlIrlobjects> mListener) {
		final Context<CtrlIrlobjects> context = createContext(CtrlIrlobjects.class, parent, mListener);
		
		// This DATAFORMATPROPS is matched only as a direct child of IRLOBJECTS; one nested inside
		// an IRLOBJECT is registered separately by CtrlIrlobject.pullXML and lands in that bean's
		// own field.
		Element child = parent.getChild(TAG_DATAFORMATPROPS);
		CtrlDataformatprops.pullXML(child, new StartEndListener<CtrlDataformatprops>() {
			@Override
			public void end(CtrlDataformatprops bean) {
				XmlBean cb = context.currentContext();
				((CtrlIrlobjects) cb).dataformatprops = bean;
			}
		});
		
		// Each IRLOBJECT that ends replaces the irlobject field, so the bean holds a single
		// IRLOBJECT.
		child = parent.getChild(TAG_IRLOBJECT);
		CtrlIrlobject.pullXML(child, new StartEndListener<CtrlIrlobject>() {
			@Override
			public void end(CtrlIrlobject bean) {
				XmlBean cb = context.currentContext();
				((CtrlIrlobjects) cb).irlobject = bean;
			}
		});
		
		return context;
	}
	
	// Methods and fields for parcelling
	public static final Parcelable.Creator<CtrlIrlobjects> CREATOR
			= new Parcelable.Creator<CtrlIrlobjects>() {
		public CtrlIrlobjects createFromParcel(Parcel in) {
			return new CtrlIrlobjects(in);
		}

		public CtrlIrlobjects[] newArray(int size) {
			return new CtrlIrlobjects[size];
		}
	};
	
	public CtrlIrlobjects(Parcel in) {
		// Slots 0 to 3 are the string attributes, 4 the dataformatprops and 5 the irlobject, the
		// same order writeToParcel uses.
		Object[] objs = in.readArray(getClass().getClassLoader());
		this.type = (String) objs[0];
		this.dataformat = (String) objs[1];
		this.fetchsize = (String) objs[2];
		this.headerdata = (String) objs[3];
		this.dataformatprops = (CtrlDataformatprops) objs[4];
		this.irlobject = (CtrlIrlobject) objs[5];
	}
	
	public CtrlIrlobjects() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeArray(new Object[] { this.type, this.dataformat, this.fetchsize, this.headerdata, this.dataformatprops,
				this.irlobject });
	}
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "IRLOBJECTS");
		addAttribute(serializer, ATTR_TYPE, type);
		addAttribute(serializer, ATTR_DATAFORMAT, dataformat);
		addAttribute(serializer, ATTR_FETCHSIZE, fetchsize);
		addAttribute(serializer, ATTR_HEADERDATA, headerdata);
		
		// Children follow the attributes, with DATAFORMATPROPS emitted before IRLOBJECT; null
		// children are left out.
		if (dataformatprops != null) {
			dataformatprops.generateXML(serializer);
		}
		if (irlobject != null) {
			irlobject.generateXML(serializer);
		}
		
		serializer.endTag(null,  "IRLOBJECTS");
	}
	
	// Getters and setters
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
	public void setDataformat(String dataformat) {
		this.dataformat = dataformat;
	}
	
	public String getDataformat() {
		return dataformat;
	}
	
	public void setFetchsize(String fetchsize) {
		this.fetchsize = fetchsize;
	}
	
	public String getFetchsize() {
		return fetchsize;
	}
	
	public void setHeaderdata(String headerdata) {
		this.headerdata = headerdata;
	}
	
	public String getHeaderdata() {
		return headerdata;
	}
	
	public void setDataformatprops(CtrlDataformatprops dataformatprops) {
		this.dataformatprops = dataformatprops;
	}
	
	public CtrlDataformatprops getDataformatprops() {
		return dataformatprops;
	}
	
	public void setIrlobject(CtrlIrlobject irlobject) {
		this.irlobject = irlobject;
	}
	
	public CtrlIrlobject getIrlobject() {
		return irlobject;
	}
}
