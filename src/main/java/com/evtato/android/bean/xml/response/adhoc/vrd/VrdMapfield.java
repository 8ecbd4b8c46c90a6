/*
 * Models a MAPFIELD element with DATATYPE, IS_DESTINATION and IS_SOURCE attributes kept as raw
 * strings. It also holds the text of a ROLE child and FIELDNAME and DATAFORMAT children parsed
 * into their own beans. pullXML creates the MAPFIELD context and wires one handler per child name;
 * each handler fetches the mapfield being built from the shared context and stores its result
 * there. FIELDNAME gets two handlers on the same element: one attaches the VrdFieldname bean and
 * one copies the element's text into it. generateXML and the parcel methods walk the six fields in
 * the same order.
 */
package com.evtato.android.bean.xml.response.adhoc.vrd;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdMapfield extends XmlBean implements Parcelable{
	private static final String ATTR_DATATYPE="DATATYPE";
	private static final String ATTR_IS_DESTINATION="IS_DESTINATION";
	private static final String ATTR_IS_SOURCE="IS_SOURCE";
	private static final String TAG_ROLE="ROLE";
	private static final String TAG_FIELDNAME="FIELDNAME";
	private static final String TAG_DATAFORMAT="DATAFORMAT";
	@Override
	protected void assignAttributes(Attributes attrs) {
		datatype = attrs.getValue(ATTR_DATATYPE);
		// The IS_ flags stay exactly as written in the XML, with no boolean conversion, so callers
		// compare the text themselves.
		isDestination = attrs.getValue(ATTR_IS_DESTINATION);
		isSource = attrs.getValue(ATTR_IS_SOURCE);
	}
	public static Context<VrdMapfield> 	pullXML(android.sax.Element 							node,
											final StartEndListener<VrdMapfield> 	listener) {
		
			final Context<VrdMapfield> context = createContext(VrdMapfield.class, node, listener);
		{
	android.sax.Element nd=node.getChild(TAG_ROLE);
		nd.setEndTextElementListener(new EndTextElementListener() {
 			@Override public void end(String body) {
 					VrdMapfield bean=context.currentContext();
						bean.role = body;
			}
		});
	}
	{
	android.sax.Element nd=node.getChild(TAG_FIELDNAME);
		// VrdFieldname's parser builds the child bean, and the text listener registered below on
		// the same nd puts the element's body into it. Both the bean and its text therefore end up
		// on the mapfield.
		VrdFieldname.pullXML(nd,new StartEndListener<VrdFieldname>() {
			public void end(VrdFieldname obj) {
				VrdMapfield bean=context.currentContext();
					bean.fieldname = obj;		}
		});
		
	nd.setEndTextElementListener(new EndTextElementListener() {
 		@Override public void end(String body) {
			VrdMapfield bean=context.currentContext();
				// The body is written into bean.fieldname, so this relies on the listener above
				// having already assigned fieldname for the same FIELDNAME element.
				bean.fieldname.setValue(body);
		}
	});

	} 
	{
	// DATAFORMAT is handled only through its bean parser; no text listener is attached to it here.
	android.sax.Element nd=node.getChild(TAG_DATAFORMAT);
		VrdDataformat.pullXML(nd,new StartEndListener<VrdDataformat>() {
			public void end(VrdDataformat obj) {
				VrdMapfield bean=context.currentContext();
					bean.dataformat = obj;		}
		});
		
	
 
	} 
		return context;
	}
			
	public VrdMapfield(Parcel in) {
		super();
		Object[] objArr = in.readArray(getClass().getClassLoader());
		int counter=0;
		datatype		= (String)objArr[counter++];

		isDestination		= (String)objArr[counter++];

		isSource		= (String)objArr[counter++];

		// Index 3 is role as a plain string, and indices 4 and 5 are the child beans cast to
		// VrdFieldname and VrdDataformat. A new field must go in at the same position here and in
		// writeToParcel's array.
		role		= (String)objArr[counter++];

		fieldname		= (VrdFieldname)objArr[counter++];

		dataformat		= (VrdDataformat)objArr[counter++];

	}

	public VrdMapfield() {
		super();
	}

	public static final Parcelable.Creator<VrdMapfield> CREATOR = new Parcelable.Creator<VrdMapfield>() {
		public VrdMapfield createFromParcel(Parcel in) {
			return new VrdMapfield(in);
		}

		public VrdMapfield[] newArray(int size) {
			return new VrdMapfield[size];
		}
	};
	
	public int describeContents(){
		return 0;
	}

	public void writeToParcel(Parcel dest, int arg1) {
		Object[] objArr=new Object[]{datatype
			,isDestination
			,isSource
			,role
			,fieldname
			,dataformat
	};
	dest.writeArray(objArr);
	}

@Override
public void generateXML(XmlSerializer sxml) throws IOException {

	final String ns=null;
	sxml.startTag(ns, "MAPFIELD");
	{   
			super.addAttribute(sxml,ATTR_DATATYPE, datatype);
		super.addAttribute(sxml,ATTR_IS_DESTINATION, isDestination);
		super.addAttribute(sxml,ATTR_IS_SOURCE, isSource);
		// ROLE is written under its own tag name so it reads back through the text listener in
		// pullXML. The three addAttribute calls have to come first because XmlSerializer takes
		// attributes only before content.
		super.addCDATA(sxml,TAG_ROLE, role);
	
			// Null children are skipped, so a mapfield parsed without FIELDNAME or DATAFORMAT
			// writes back without them.
			if(fieldname!=null){
				fieldname.generateXML(sxml);
			}				
	
			if(dataformat!=null){
				dataformat.generateXML(sxml);
			}				
	}
	sxml.endTag(ns, "MAPFIELD");
}

	private String datatype;
	private String isDestination;
	private String isSource;
	private String role;
	private VrdFieldname fieldname;
	private VrdDataformat dataformat;

 
public void setDatatype(String datatype)
  {
   this.datatype = datatype;
  }
  
public String getDatatype()
 {
  return datatype;
 }
public void setIsDestination(String isDestination)
  {
   this.isDestination = isDestination;
  }
  
public String getIsDestination()
 {
  return isDestination;
 }
public void setIsSource(String isSource)
  {
   this.isSource = isSource;
  }
  
public String getIsSource()
 {
  return isSource;
 }
public void setRole(String role)
  {
   this.role = role;
  }
  
public String getRole()
 {
  return role;
 }
public void setFieldname(VrdFieldname fieldname)
  {
   this.fieldname = fieldname;
  }
  
public VrdFieldname getFieldname()
 {
  return fieldname;
 }
public void setDataformat(VrdDataformat dataformat)
  {
   this.dataformat = dataformat;
  }
  
public VrdDataformat getDataformat()
 {
  return dataformat;
 }
 


}
