/*
 * Collects the INFOGRAPHIC children of one element into a list of ARLInfoGraphic beans. pullXML
 * passes the INFOGRAPHIC child to ARLInfoGraphic.pullXML, and each bean that parser finishes is
 * appended to the bean the context is currently building. No attributes are kept. The list goes
 * through a Parcel as the only slot of an Object array, and generateXML wraps each entry's own
 * output in an INFOGRAPHICS element.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLinfoGraphics extends XmlBean implements Parcelable {

	public static final String 	TAG_INFOGRAPHIC			= "INFOGRAPHIC";
	
	/**
	 * The no-arg constructor creates this list empty so the parse callback can append to it
	 * without a null check.
	 */
	public ArrayList<ARLInfoGraphic> arlInfoGraphics;

	@Override
	protected void assignAttributes(Attributes attributes) {
		
	}
	
	public static Context<ARLinfoGraphics> pullXML(Element element, StartEndListener<ARLinfoGraphics> listener) {
		final Context<ARLinfoGraphics> 	context 			= createContext(ARLinfoGraphics.class, element, listener);
		// The child listener has to be registered here, before parsing begins, for any INFOGRAPHIC
		// element to be captured.
		Element informatics											= element.getChild(TAG_INFOGRAPHIC);
		ARLInfoGraphic.pullXML(informatics, new StartEndListener<ARLInfoGraphic>() {
			@Override
			public void end(ARLInfoGraphic bean) {
				// Appending keeps the INFOGRAPHIC entries in document order.
				context.currentContext().arlInfoGraphics.add(bean);
			}
		});
		
		
		return context;
	}

	//Parcelable Implementation.
    public static final Parcelable.Creator<ARLinfoGraphics> CREATOR = new Parcelable.Creator<ARLinfoGraphics>() {
		public ARLinfoGraphics createFromParcel(Parcel in) {
		    return new ARLinfoGraphics(in); 
		}
		
		public ARLinfoGraphics[] newArray(int size) {
		    return new ARLinfoGraphics[size];
		}
    };
	
    public ARLinfoGraphics(Parcel in) {
    	
    	Object objects[] = in.readArray(getClass().getClassLoader());
    
    	// Only slot 0 is read, matching writeToParcel. The class loader lets the nested
    	// ARLInfoGraphic entries be recreated.
    	arlInfoGraphics = (ArrayList<ARLInfoGraphic>) objects[0];
    
    }
    
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeArray(new Object[]{arlInfoGraphics});
    }
	
	public ARLinfoGraphics() {
		arlInfoGraphics = new ArrayList<ARLInfoGraphic>();
	}

	// writer
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// tag <INFOGRAPHICS>
		serializer.startTag(null, "INFOGRAPHICS");
		// tag <INFOGRAPHIC>
		if (arlInfoGraphics != null) {
			// Each entry writes its own element inside INFOGRAPHICS. A null list leaves the
			// wrapper empty.
			for (ARLInfoGraphic graphic : arlInfoGraphics) {
				graphic.generateXML(serializer);
			}
		}
		// tag </INFOGRAPHICS>
		serializer.endTag(null, "INFOGRAPHICS");
		
	}
}
