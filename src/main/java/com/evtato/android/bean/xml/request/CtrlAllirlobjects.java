/*
 * Models an ALLIRLOBJECTS element: three attributes plus optional DATAFORMATPROPS and IRLOBJECTS
 * children. It can be filled from parsed XML through pullXML, sent between Android components as a
 * Parcelable, and written back with generateXML. pullXML registers the child parsers on the SAX
 * element before parsing runs. Their end callbacks store each finished child on the instance the
 * context is building at that moment.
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

public class CtrlAllirlobjects extends XmlBean implements Parcelable {

	private static final String ATTR_DATAFORMAT = "DATAFORMAT";
	private static final String ATTR_FETCHSIZE = "FETCHSIZE";
	private static final String ATTR_HEADERDATA = "HEADERDATA";
	
	private String dataformat;
	private String fetchsize;
	private String headerdata;
	
	private CtrlDataformatprops dataformatprops;	
	private CtrlIrlobjects irlobjects;

	private static final String TAG_DATAFORMATPROPS = "DATAFORMATPROPS";
	private static final String TAG_IRLOBJECTS = "IRLOBJECTS";
	
	@Override
	protected void assignAttributes(Attributes attributes) {
		dataformat = attributes.getValue(ATTR_DATAFORMAT);
		fetchsize = attributes.getValue(ATTR_FETCHSIZE);
		headerdata = attributes.getValue(ATTR_HEADERDATA);
	}

	/**
	 * Each child parser's end callback assigns the parsed child to context.currentContext(), so
	 * children attach to the instance being built when they close.
	 */
	public static Context<CtrlAllirlobjects> pullXML(final Element element, StartEndListener<CtrlAllirlobjects> listener) {


		final Context<CtrlAllirlobjects> context = createContext(CtrlAllirlobjects.class, element, listener);

		CtrlDataformatprops.pullXML(element.getChild(TAG_DATAFORMATPROPS), new StartEndListener<CtrlDataformatprops>() {

			@Override
			public void end(CtrlDataformatprops body) {

				context.currentContext().dataformatprops = body;
			}

		});

		CtrlIrlobjects.pullXML(element.getChild(TAG_IRLOBJECTS), new StartEndListener<CtrlIrlobjects>() {

			@Override
			public void end(CtrlIrlobjects body) {

				context.currentContext().irlobjects = body;
			}

		});

		return context;
	}



	/**
	 * The array indexes must match the order used in writeToParcel: 0 to 2 are the attributes, 3
	 * is dataformatprops and 4 is irlobjects. Changing one side requires changing the other.
	 */
	public CtrlAllirlobjects(Parcel source) {
		// This class's loader is used so the nested child objects can be unmarshalled.
		Object[] objs = source.readArray(getClass().getClassLoader());

		this.dataformat = (String)objs[0];
		this.fetchsize = (String)objs[1];
		this.headerdata = (String)objs[2];

		this.dataformatprops = (CtrlDataformatprops)objs[3];
		this.irlobjects = (CtrlIrlobjects)objs[4];
	}

	public CtrlAllirlobjects() {

	}

	/**
	 * Parcelable requires this CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<CtrlAllirlobjects> CREATOR = new Creator<CtrlAllirlobjects>() {

		@Override
		public CtrlAllirlobjects createFromParcel(Parcel source) {
			return new CtrlAllirlobjects(source);
		}

		@Override
		public CtrlAllirlobjects[] newArray(int size) {
			return new CtrlAllirlobjects[size];
		}
	}; 

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the fields in the exact order the Parcel constructor reads them back.
		Object[] objs = {dataformat,fetchsize,headerdata,dataformatprops,irlobjects};

		dest.writeArray(objs);
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "ALLIRLOBJECTS");

		// The attributes are added before any child element, as the serializer requires, and each
		// child is written only when it is non-null.
		addAttribute(serializer, ATTR_DATAFORMAT,dataformat);	
		addAttribute(serializer, ATTR_FETCHSIZE,fetchsize);	
		addAttribute(serializer, ATTR_HEADERDATA,headerdata);
		
		if (dataformatprops != null) {
			dataformatprops.generateXML(serializer);
		}

		if (irlobjects != null) {
			irlobjects.generateXML(serializer);
		}
		serializer.endTag(null, "ALLIRLOBJECTS");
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

	public void setIrlobjects(CtrlIrlobjects irlobjects) {
		this.irlobjects = irlobjects;
	}

	public CtrlIrlobjects getIrlobjects() {
		return irlobjects;
	}

	public void setDataFormatType(String downloadType) {
	}
}
