/*
 * Models an IRLOBJECT element with five string attributes plus optional QUERY and DATAFORMATPROPS
 * children. pullXML builds a parse context for the element and attaches child contexts. Their end
 * callbacks store each finished child bean on the CtrlIrlobject the context is currently building.
 * generateXML writes the attributes, then any non-null children. The parcel form is a seven-slot
 * array whose order must match between writeToParcel and the Parcel constructor.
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

public class CtrlIrlobject extends XmlBean implements Parcelable {
	private static final String TAG_QUERY = "QUERY";
	private static final String TAG_DATAFORMATPROPS = "DATAFORMATPROPS";
	
	private static final String ATTR_ID = "ID";
	private static final String ATTR_NAME = "NAME";
	private static final String ATTR_DATAFORMAT = "DATAFORMAT";
	private static final String ATTR_FETCHSIZE = "FETCHSIZE";
	private static final String ATTR_HEADERDATA = "HEADERDATA";
	
	private String id;
	private String name;
	private String dataformat;
	private String fetchsize;
	private String headerdata;
	private CtrlQuery query;
	private CtrlDataformatprops dataformatprops;
	
	@Override
	protected void assignAttributes(Attributes att) {
		id = att.getValue(ATTR_ID);
		name = att.getValue(ATTR_NAME);
		dataformat = att.getValue(ATTR_DATAFORMAT);
		fetchsize = att.getValue(ATTR_FETCHSIZE);
		headerdata = att.getValue(ATTR_HEADERDATA);
	}
	
	public static Context<CtrlIrlobject> pullXML(Element parent, StartEndListener<CtrlIrlobject> mListener) {
		// The context is final so the anonymous listeners can capture it; they fetch the bean
		// through context.currentContext() when a child ends and cast it to CtrlIrlobject.
		final Context<CtrlIrlobject> context = createContext(CtrlIrlobject.class, parent, mListener);
		
		// getChild on an android.sax Element matches direct children only, so only a QUERY
		// directly inside IRLOBJECT is captured.
		Element child = parent.getChild(TAG_QUERY);
		CtrlQuery.pullXML(child, new StartEndListener<CtrlQuery>() {
			@Override
			public void end(CtrlQuery bean) {
				XmlBean cb = context.currentContext();
				((CtrlIrlobject) cb).query = bean;
			}
		});
		
		child = parent.getChild(TAG_DATAFORMATPROPS);
		CtrlDataformatprops.pullXML(child, new StartEndListener<CtrlDataformatprops>() {
			@Override
			public void end(CtrlDataformatprops bean) {
				XmlBean cb = context.currentContext();
				((CtrlIrlobject) cb).dataformatprops = bean;
			}
		});
		
		return context;
	}
	
	// Methods and fields for parcelling
	public static final Parcelable.Creator<CtrlIrlobject> CREATOR
			= new Parcelable.Creator<CtrlIrlobject>() {
		public CtrlIrlobject createFromParcel(Parcel in) {
			return new CtrlIrlobject(in);
		}

		public CtrlIrlobject[] newArray(int size) {
			return new CtrlIrlobject[size];
		}
	};
	
	public CtrlIrlobject(Parcel in) {
		// Slots 0 to 4 are id, name, dataformat, fetchsize and headerdata, 5 is the query and 6
		// the dataformatprops, mirroring writeToParcel; the class loader passed to readArray
		// restores the nested beans.
		Object[] objs = in.readArray(getClass().getClassLoader());
		this.id = (String) objs[0];
		this.name = (String) objs[1];
		this.dataformat = (String) objs[2];
		this.fetchsize = (String) objs[3];
		this.headerdata = (String) objs[4];
		this.query = (CtrlQuery) objs[5];
		this.dataformatprops = (CtrlDataformatprops) objs[6];
	}
	
	public CtrlIrlobject() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeArray(new Object[] { this.id, this.name, this.dataformat,
				this.fetchsize, this.headerdata, this.query, this.dataformatprops });
	}
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// The tag name must stay IRLOBJECT, the child name CtrlIrlobjects registers for parsing.
		serializer.startTag(null, "IRLOBJECT");
		addAttribute(serializer, ATTR_ID, id);
		addAttribute(serializer, ATTR_NAME, name);
		addAttribute(serializer, ATTR_DATAFORMAT, dataformat);
		addAttribute(serializer, ATTR_FETCHSIZE, fetchsize);
		addAttribute(serializer, ATTR_HEADERDATA, headerdata);
		
		// Children are written after all attributes because an XmlSerializer accepts attributes
		// only before nested content; a null child is simply omitted.
		if (query != null) {
			query.generateXML(serializer);
		}
		if (dataformatprops != null) {
			dataformatprops.generateXML(serializer);
		}
		serializer.endTag(null,  "IRLOBJECT");
	}
	
	// Getters and setters
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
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
	
	public void setQuery(CtrlQuery query) {
		this.query = query;
	}
	
	public CtrlQuery getQuery() {
		return query;
	}
	
	public void setDataformatprops(CtrlDataformatprops dataformatprops) {
		this.dataformatprops = dataformatprops;
	}
	
	public CtrlDataformatprops getDataformatprops() {
		return dataformatprops;
	}
}
