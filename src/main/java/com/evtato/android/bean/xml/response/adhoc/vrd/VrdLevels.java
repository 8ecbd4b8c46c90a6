/*
 * Collects every LEVEL child of a LEVELS element into levelList in document order. pullXML wires
 * VrdLevel's parser to the LEVEL child and appends each completed level to the bean the context is
 * currently building. generateXML writes the levels back in list order, and the whole list travels
 * through a parcel in a single array slot.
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

public class VrdLevels extends XmlBean implements Parcelable{
	@Override
	protected void assignAttributes(Attributes attrs) {
	}
	private static final String TAG_LEVEL="LEVEL";
	public static Context<VrdLevels> 	pullXML(android.sax.Element 							node,
											final StartEndListener<VrdLevels> 	listener) {
		
			final Context<VrdLevels> context = createContext(VrdLevels.class, node, listener);
		{
	android.sax.Element nd=node.getChild(TAG_LEVEL);
		VrdLevel.pullXML(nd,new StartEndListener<VrdLevel>() {
			public void end(VrdLevel obj) {
				VrdLevels bean=context.currentContext();
					// Each closing LEVEL adds one entry, so repeated levels accumulate instead of
					// overwriting; three LEVEL children give a list of size three.
					bean.levelList.add(obj);		}
		});
		
	
 
	} 
		return context;
	}
			
	public VrdLevels(Parcel in) {
		super();
		Object[] objArr = in.readArray(getClass().getClassLoader());
		int counter=0;
		// The unchecked cast relies on writeToParcel having put the list at index 0. The list read
		// here stands in for the empty one the default constructor creates.
		levelList	= (ArrayList<VrdLevel>)objArr[counter++];
	}

	public VrdLevels() {
		super();
		// Starting with an empty list lets the LEVEL listener append without a null check. It also
		// means generateXML emits an empty LEVELS tag when nothing was parsed.
		levelList = new ArrayList<VrdLevel>();
	}

	public static final Parcelable.Creator<VrdLevels> CREATOR = new Parcelable.Creator<VrdLevels>() {
		public VrdLevels createFromParcel(Parcel in) {
			return new VrdLevels(in);
		}

		public VrdLevels[] newArray(int size) {
			return new VrdLevels[size];
		}
	};
	
	public int describeContents(){
		return 0;
	}

	public void writeToParcel(Parcel dest, int arg1) {
		Object[] objArr=new Object[]{levelList
	};
	dest.writeArray(objArr);
	}

@Override
public void generateXML(XmlSerializer sxml) throws IOException {

	final String ns=null;
	sxml.startTag(ns, "LEVELS");
	{
	
			// The size is read once before the loop, so the list must not be changed while it is
			// being written out.
			for(int i=0,len=levelList.size();i<len;i++){
				levelList.get(i).generateXML(sxml);
			}
	}
	sxml.endTag(ns, "LEVELS");
}

	private ArrayList<VrdLevel> levelList;

 
public void setLevelList(ArrayList<VrdLevel> levelList)
  {
   this.levelList = levelList;
  }
  
public ArrayList<VrdLevel> getLevelList()
 {
  return levelList;
 }
 


}
