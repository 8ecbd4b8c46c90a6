/*
 * Holds an ordered list of filter beans and serializes it as a FILTERS element wrapping one FILTER
 * per bean. Parsing appends each completed filter to the list, either under a parent element
 * through pullXML or from a standalone string through createOLAPFilterFromString. The Parcel form
 * is a one-slot array that holds the list. toString renders the list as a UTF-8 XML document, and
 * hasLocalFilter reports whether any filter carries a local flag.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class OLAPLayoutFilterListBean extends XmlBean implements Parcelable {

	/**
	 * Both constructors assign this list; the parsing listeners append to it in document order.
	 */
	public ArrayList<OLAPLayoutFilterBean> filterBeanList;
	
	public static final Parcelable.Creator<OLAPLayoutFilterListBean> CREATOR
        = new Parcelable.Creator<OLAPLayoutFilterListBean>() {
    public OLAPLayoutFilterListBean createFromParcel(Parcel in) {
        return new OLAPLayoutFilterListBean(in);
    }

    public OLAPLayoutFilterListBean[] newArray(int size) {
        return new OLAPLayoutFilterListBean[size];
    }
};
	
	@Override
	protected void assignAttributes(Attributes localName) {
		
	}

	public static Context<OLAPLayoutFilterListBean> pullXML(Element element,StartEndListener<OLAPLayoutFilterListBean> endListener){
		final Context<OLAPLayoutFilterListBean> context = createContext(OLAPLayoutFilterListBean.class, element, endListener);
		OLAPLayoutFilterBean.pullXML(element.getChild("FILTER"), new StartEndListener<OLAPLayoutFilterBean>() {
			
			@Override
			public void end(OLAPLayoutFilterBean body) {
				// Each finished FILTER is appended to the list bean that the context is currently
				// building.
				context.currentContext().filterBeanList.add(body);
			}
		});
		return context;
	}
	

	
	public OLAPLayoutFilterListBean(){
		super();
		filterBeanList = new ArrayList<OLAPLayoutFilterBean>();
	}
	
	public OLAPLayoutFilterListBean(Parcel parcel){
		super();
		// Slot 0 matches the single-element array written by writeToParcel; the ArrayList is
		// written as a list value, and each filter comes back through its CREATOR.
		filterBeanList = (ArrayList<OLAPLayoutFilterBean>) (parcel.readArray(this.getClass().getClassLoader()))[0];
		
	}

	 @Override
	 public void writeToParcel(Parcel dest, int flags) {
	 	 dest.writeArray(new Object[]{filterBeanList});
	 }
	
	@Override
	public void generateXML(XmlSerializer xmlSerializer) throws IOException {
		// A null list writes nothing, not even FILTERS; an empty list writes an empty FILTERS;
		// null entries are skipped, and each bean may still skip itself when its firstValue is
		// empty.
		if(filterBeanList != null){
		 	 xmlSerializer.startTag(null, "FILTERS");
			for(OLAPLayoutFilterBean olapLayoutFilterBean : filterBeanList){
				if(olapLayoutFilterBean != null){
					olapLayoutFilterBean.generateXML(xmlSerializer);	
				}
			}
			xmlSerializer.endTag(null, "FILTERS");
		}			
		
	}

	public String toString(){
		try {
			// 8192 is only the starting buffer capacity; the stream grows for larger output.
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(8192);
			XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
			serializer.setOutput(localByteArrayOutputStream, "UTF-8");
			serializer.startDocument("UTF-8", null);
			generateXML(serializer);
			serializer.endDocument();
			return createRepresentation(localByteArrayOutputStream);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Reached only when serialization throws, so callers get "" instead of an exception.
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}
	public void createOLAPFilterFromString(String xmlString)
			throws IOException, SAXException {
		// Clearing first makes the list hold only this string's filters; if parsing throws
		// partway, the filters parsed so far remain.
		filterBeanList.clear();
		RootElement root = new RootElement("FILTERS");
		OLAPLayoutFilterBean.pullXML(root.getChild("FILTER"),
				new StartEndListener<OLAPLayoutFilterBean>() {
					@Override
					public void end(OLAPLayoutFilterBean body) {
						filterBeanList.add(body);
					}
				});
		XmlBean.parseWithoutContext(root, new StringReader(xmlString), null);
	}

	public boolean hasLocalFilter() {
		if(null==filterBeanList){
			return false;
		}
		for (OLAPLayoutFilterBean filter : filterBeanList) {
			// Returns true at the first filter that is modified or marked as a selection filter; a
			// null list returns false.
			if(filter.isModified() || filter.isSelectionFilter()) {
				return true;
			}
		}
		return false;

	}

}
