/*
 * Models a LEVEL element with ID, MAPTYPE and NAME attributes and an optional AREA child held as a
 * VrdArea. pullXML creates the LEVEL parse context and hooks VrdArea's parser onto the AREA child.
 * When that child closes, the finished area is attached to whichever level the context is
 * currently building. generateXML writes the same shape back, and the parcel methods carry all
 * four fields in one fixed order.
 */
package com.evtato.android.bean.xml.response.adhoc.vrd;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdLevel extends XmlBean implements Parcelable{
	private static final String ATTR_ID="ID";
	private static final String ATTR_MAPTYPE="MAPTYPE";
	private static final String ATTR_NAME="NAME";
	private static final String TAG_AREA="AREA";
	@Override
	protected void assignAttributes(Attributes attrs) {
		id = attrs.getValue(ATTR_ID);
		maptype = attrs.getValue(ATTR_MAPTYPE);
		name = attrs.getValue(ATTR_NAME);
	}
	public static Context<VrdLevel> 	pullXML(android.sax.Element 							node,
											final StartEndListener<VrdLevel> 	listener) {
		
			final Context<VrdLevel> context = createContext(VrdLevel.class, node, listener);
		{
	// getChild matches AREA by name with no namespace, and only as a direct child of this node.
	android.sax.Element nd=node.getChild(TAG_AREA);
		VrdArea.pullXML(nd,new StartEndListener<VrdArea>() {
			public void end(VrdArea obj) {
				// The bean is looked up through context when the callback fires, not captured up
				// front, because pullXML only registers handlers before any element has been
				// parsed.
				VrdLevel bean=context.currentContext();
					// A second AREA under one LEVEL replaces the first, since this assigns rather
					// than appends.
					bean.area = obj;		}
		});
		
	
 
	} 
		return context;
	}
			
	public VrdLevel(Parcel in) {
		super();
		Object[] objArr = in.readArray(getClass().getClassLoader());
		int counter=0;
		id		= (String)objArr[counter++];

		maptype		= (String)objArr[counter++];

		name		= (String)objArr[counter++];

		// Index 3 holds the area written last by writeToParcel. A null area round-trips as null,
		// and a present one is rebuilt with the class loader passed to readArray.
		area		= (VrdArea)objArr[counter++];

	}

	public VrdLevel() {
		super();
	}

	public static final Parcelable.Creator<VrdLevel> CREATOR = new Parcelable.Creator<VrdLevel>() {
		public VrdLevel createFromParcel(Parcel in) {
			return new VrdLevel(in);
		}

		public VrdLevel[] newArray(int size) {
			return new VrdLevel[size];
		}
	};
	
	public int describeContents(){
		return 0;
	}

	public void writeToParcel(Parcel dest, int arg1) {
		Object[] objArr=new Object[]{id
			,maptype
			,name
			,area
	};
	dest.writeArray(objArr);
	}

@Override
public void generateXML(XmlSerializer sxml) throws IOException {

	final String ns=null;
	sxml.startTag(ns, "LEVEL");
	{   
			super.addAttribute(sxml,ATTR_ID, id);
		super.addAttribute(sxml,ATTR_MAPTYPE, maptype);
		super.addAttribute(sxml,ATTR_NAME, name);
	
			// A level without an area emits only its three attributes inside an otherwise empty
			// LEVEL tag.
			if(area!=null){
				area.generateXML(sxml);
			}				
	}
	sxml.endTag(ns, "LEVEL");
}

	private String id;
	private String maptype;
	private String name;
	private VrdArea area;

 
public void setId(String id)
  {
   this.id = id;
  }
  
public String getId()
 {
  return id;
 }
public void setMaptype(String maptype)
  {
   this.maptype = maptype;
  }
  
public String getMaptype()
 {
  return maptype;
 }
public void setName(String name)
  {
   this.name = name;
  }
  
public String getName()
 {
  return name;
 }
public void setArea(VrdArea area)
  {
   this.area = area;
  }
  
public VrdArea getArea()
 {
  return area;
 }
 


}
