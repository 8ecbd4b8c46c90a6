/*
 * Gathers every MAPFIELD child of a MAPFIELDS element into mapfieldList in document order. pullXML
 * wires VrdMapfield's parser to the MAPFIELD child and appends each finished field to the bean the
 * context is building. generateXML writes the fields back in list order, and the parcel stores the
 * whole list in one array slot.
 */
package com.evtato.android.bean.xml.response.adhoc.vrd;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdMapfields extends XmlBean implements Parcelable{
	@Override
	protected void assignAttributes(Attributes attrs) {
	}
	private static final String TAG_MAPFIELD="MAPFIELD";
	public static Context<VrdMapfields> 	pullXML(android.sax.Element 							node,
											final StartEndListener<VrdMapfields> 	listener) {
		
			final Context<VrdMapfields> context = createContext(VrdMapfields.class, node, listener);
		{
	android.sax.Element nd=node.getChild(TAG_MAPFIELD);
		VrdMapfield.pullXML(nd,new StartEndListener<VrdMapfield>() {
			public void end(VrdMapfield obj) {
				VrdMapfields bean=context.currentContext();
					// Each closing MAPFIELD appends one entry, so duplicates are kept and the list
					// order follows the document.
					bean.mapfieldList.add(obj);		}
		});
		
	
 
	} 
		return context;
	}
			
	public VrdMapfields(Parcel in) {
		super();
		Object[] objArr = in.readArray(getClass().getClassLoader());
		int counter=0;
		// Index 0 must be the list written by writeToParcel, and the cast is unchecked. The
		// deserialized list takes the place of the empty one the default constructor makes.
		mapfieldList	= (ArrayList<VrdMapfield>)objArr[counter++];
	}

	public VrdMapfields() {
		super();
		// The empty list lets parsing append straight away, and lets generateXML produce an empty
		// MAPFIELDS tag when nothing was added.
		mapfieldList = new ArrayList<VrdMapfield>();
	}

	public static final Parcelable.Creator<VrdMapfields> CREATOR = new Parcelable.Creator<VrdMapfields>() {
		public VrdMapfields createFromParcel(Parcel in) {
			return new VrdMapfields(in);
		}

		public VrdMapfields[] newArray(int size) {
			return new VrdMapfields[size];
		}
	};
	
	public int describeContents(){
		return 0;
	}

	public void writeToParcel(Parcel dest, int arg1) {
		Object[] objArr=new Object[]{mapfieldList
	};
	dest.writeArray(objArr);
	}

@Override
public void generateXML(XmlSerializer sxml) throws IOException {

	final String ns=null;
	sxml.startTag(ns, "MAPFIELDS");
	{
	
			// The length is fixed before iterating, so each field is written in list order and the
			// list must stay unchanged during generation.
			for(int i=0,len=mapfieldList.size();i<len;i++){
				mapfieldList.get(i).generateXML(sxml);
			}
	}
	sxml.endTag(ns, "MAPFIELDS");
}

	private ArrayList<VrdMapfield> mapfieldList;

 
public void setMapfieldList(ArrayList<VrdMapfield> mapfieldList)
  {
   this.mapfieldList = mapfieldList;
  }
  
public ArrayList<VrdMapfield> getMapfieldList()
 {
  return mapfieldList;
 }
 


}
