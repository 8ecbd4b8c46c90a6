/*
 * Collects CubeObject entries parsed from child CUBEOBJECT elements and writes them back as a
 * CUBEOBJECTS element. pullXML wires the child parser so that each finished CubeObject is appended
 * to the list of the object the context is building. The no-argument constructor must therefore
 * have created that list. toString serializes through generateXML into a UTF-8 document.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class CubeObjectBeanList  extends XmlBean implements Parcelable{
	
	/**
	 * Null only when a parcel carried a null list, in which case generateXML writes nothing.
	 */
	ArrayList<CubeObject> cubeObjectList = null;
	public CubeObjectBeanList() {
		cubeObjectList = new ArrayList<CubeObject>();
	}
	
	public ArrayList<CubeObject> getCubeObjectList() {
		return cubeObjectList;
	}

	public CubeObjectBeanList(Parcel source) {
		super();
		Object[] ar=source.readArray(this.getClass().getClassLoader());
		// The list's elements are rebuilt through CubeObject.CREATOR, which is why this class's
		// loader is passed to readArray.
		cubeObjectList=(ArrayList<CubeObject>)ar[0];
	}
	
	public static Context<CubeObjectBeanList> pullXML(Element e, StartEndListener<CubeObjectBeanList> li)
	{
		final Context<CubeObjectBeanList> context = createContext(CubeObjectBeanList.class, e, li);
		
		CubeObject.pullXML(e.getChild("CUBEOBJECT"), new StartEndListener<CubeObject>() {
			public void end(CubeObject body) {
				
				// Runs once per CUBEOBJECT end tag, so entries keep document order.
				context.currentContext().cubeObjectList.add(body);
			}
		});
		
		
		return context;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	protected void assignAttributes(Attributes attributes) {
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{cubeObjectList});
		
	}
	
	public static final Parcelable.Creator<CubeObjectBeanList> CREATOR = new Parcelable.Creator<CubeObjectBeanList>() {

		@Override
		public CubeObjectBeanList createFromParcel(Parcel source) {
			return new CubeObjectBeanList(source);
		}

		@Override
		public CubeObjectBeanList[] newArray(int size) {
			return new CubeObjectBeanList[size];
		}
	};
	
	@Override
	public void generateXML(XmlSerializer xmlSerializer) throws IOException {
		
		// A null list produces no element at all, while an empty list still produces an empty
		// CUBEOBJECTS element.
		if(cubeObjectList != null) {
			xmlSerializer.startTag(null, "CUBEOBJECTS");
			for (CubeObject each : cubeObjectList){
				if (each != null){
					each.generateXML(xmlSerializer);
				}
			}
			xmlSerializer.endTag(null, "CUBEOBJECTS");
		}
		
		
	}
	
	public String toString() {
		// Any IOException or XmlPullParserException is printed and turns the result into an empty
		// string instead of propagating.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(8 * 1024); //Initial capacity - will resize
			XmlPullParserFactory xmlFactoryObject;
		   	xmlFactoryObject = XmlPullParserFactory.newInstance();
			XmlSerializer xmlSerializer = xmlFactoryObject.newSerializer();
			xmlSerializer.setOutput(out, "UTF-8");
			xmlSerializer.startDocument("UTF-8", null);
			generateXML(xmlSerializer);
			xmlSerializer.endDocument();
			
			return XmlBean.createRepresentation(out);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return "";
	}
	
}
