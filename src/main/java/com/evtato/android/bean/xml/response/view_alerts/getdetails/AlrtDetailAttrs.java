/*
 * Collects the ATTR children of an ATTRS element into a list of AlrtDetailAttr. pullXML hands each
 * ATTR to AlrtDetailAttr.pullXML and appends every finished pair, in document order, to the list
 * of the instance the context currently holds; generateXML writes the list back inside an ATTRS
 * element.
 */
package com.evtato.android.bean.xml.response.view_alerts.getdetails;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtDetailAttrs extends XmlBean implements Parcelable {

	/**
	 * Starts null but the no-argument constructor replaces it with an empty list, which both the
	 * ATTR listener and generateXML depend on.
	 */
	private ArrayList<AlrtDetailAttr> attrList = null;
	private static final String TAG_ATTR = "ATTR";
	
	@Override
	protected void assignAttributes(Attributes attributes){}
	
	public static Context<AlrtDetailAttrs> pullXML(Element element, StartEndListener<AlrtDetailAttrs> listener){
		
		final Context<AlrtDetailAttrs> context = createContext(AlrtDetailAttrs.class, element, listener);
		
		// Two ATTR elements give two entries; pairs with the same name are both kept, not merged.
		AlrtDetailAttr.pullXML(element.getChild(TAG_ATTR), new StartEndListener<AlrtDetailAttr>() {
			public void end(AlrtDetailAttr body) {
				context.currentContext().attrList.add(body);
			}
		});
		return context;
	}
	
	public static final Parcelable.Creator<AlrtDetailAttrs> CREATOR = new Parcelable.Creator<AlrtDetailAttrs>() {  
        public AlrtDetailAttrs createFromParcel(Parcel in) {  
            return new AlrtDetailAttrs(in);  
        }  
  
        public AlrtDetailAttrs[] newArray(int size) {  
            return new AlrtDetailAttrs[size];  
        }  
    };
    
    /**
     * The whole list takes one slot; Parcel stores a List value and reads it back as an ArrayList,
     * which the unchecked cast relies on.
     */
    public AlrtDetailAttrs(Parcel parcel) {
		Object arr[] = parcel.readArray(this.getClass().getClassLoader());
		
		int cnt=0;
		
		this.attrList = (ArrayList<AlrtDetailAttr>) arr[cnt++];
		
	}
    public AlrtDetailAttrs() {
		attrList = new ArrayList<AlrtDetailAttr>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeArray(new Object[]{
				this.attrList
		});
	}

	/**
	 * An empty list yields an empty ATTRS element; a null list would throw in the loop.
	 */
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "ATTRS");
		for(AlrtDetailAttr row : this.attrList){
			row.generateXML(serializer);
		}
		serializer.endTag(null, "ATTRS");
	}

	public void setAttrList(ArrayList<AlrtDetailAttr> attrList) {
		this.attrList = attrList;
	}

	public ArrayList<AlrtDetailAttr> getAttrList() {
		return attrList;
	}
}
