/*
 * Holds the STARTCOLOR and ENDCOLOR attributes of a HEATMAP element as raw strings.
 * assignAttributes copies them in during parsing, and generateXML writes them back out. pullXML
 * hands the class to createContext to get the parse context for this node. As a Parcelable, the
 * bean packs both colors into one array whose order the Parcel constructor must read back
 * identically.
 */
package com.evtato.android.bean.xml.response.adhoc.vrd;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdHeatmap extends XmlBean implements Parcelable{
	private static final String ATTR_ENDCOLOR="ENDCOLOR";
	private static final String ATTR_STARTCOLOR="STARTCOLOR";
	@Override
	protected void assignAttributes(Attributes attrs) {
		// Attributes.getValue returns null for an absent attribute, so a missing color leaves its
		// field null rather than empty.
		endcolor = attrs.getValue(ATTR_ENDCOLOR);
		startcolor = attrs.getValue(ATTR_STARTCOLOR);
	}
	public static Context<VrdHeatmap> 	pullXML(android.sax.Element 							node,
											final StartEndListener<VrdHeatmap> 	listener) {
		
			return createContext(VrdHeatmap.class, node, listener);
	}
			
	public VrdHeatmap(Parcel in) {
		super();
		// Fields come back in the order writeToParcel packed them: index 0 is endcolor and index 1
		// is startcolor, so reordering only one side would silently swap the two colors.
		Object[] objArr = in.readArray(getClass().getClassLoader());
		int counter=0;
		endcolor		= (String)objArr[counter++];

		startcolor		= (String)objArr[counter++];

	}

	public VrdHeatmap() {
		super();
	}

	public static final Parcelable.Creator<VrdHeatmap> CREATOR = new Parcelable.Creator<VrdHeatmap>() {
		public VrdHeatmap createFromParcel(Parcel in) {
			return new VrdHeatmap(in);
		}

		public VrdHeatmap[] newArray(int size) {
			return new VrdHeatmap[size];
		}
	};
	
	public int describeContents(){
		return 0;
	}

	public void writeToParcel(Parcel dest, int arg1) {
		Object[] objArr=new Object[]{endcolor
			,startcolor
	};
	dest.writeArray(objArr);
	}

@Override
public void generateXML(XmlSerializer sxml) throws IOException {

	final String ns=null;
	// Both addAttribute calls sit directly after startTag because XmlSerializer accepts attributes
	// only before any element content.
	sxml.startTag(ns, "HEATMAP");
	{   
			super.addAttribute(sxml,ATTR_ENDCOLOR, endcolor);
		super.addAttribute(sxml,ATTR_STARTCOLOR, startcolor);
	}
	sxml.endTag(ns, "HEATMAP");
}

	private String endcolor;
	private String startcolor;

 
public void setEndcolor(String endcolor)
  {
   this.endcolor = endcolor;
  }
  
public String getEndcolor()
 {
  return endcolor;
 }
public void setStartcolor(String startcolor)
  {
   this.startcolor = startcolor;
  }
  
public String getStartcolor()
 {
  return startcolor;
 }
 


}
