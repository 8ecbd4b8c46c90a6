/*
 * Models a MAP element with NAME and PROVIDER attributes, the text of a TEMPLATE child, and a
 * LEVELS child parsed into VrdLevels. pullXML creates the MAP context and registers two child
 * handlers: a text listener for TEMPLATE and VrdLevels' own parser for LEVELS. Each handler writes
 * into the map the context is currently building. generateXML rebuilds the element, and the parcel
 * methods carry the four fields in one fixed order.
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

public class VrdMap extends XmlBean implements Parcelable{
	private static final String ATTR_NAME="NAME";
	private static final String ATTR_PROVIDER="PROVIDER";
	private static final String TAG_TEMPLATE="TEMPLATE";
	private static final String TAG_LEVELS="LEVELS";
	@Override
	protected void assignAttributes(Attributes attrs) {
		name = attrs.getValue(ATTR_NAME);
		provider = attrs.getValue(ATTR_PROVIDER);
	}
	public static Context<VrdMap> 	pullXML(android.sax.Element 							node,
											final StartEndListener<VrdMap> 	listener) {
		
			final Context<VrdMap> context = createContext(VrdMap.class, node, listener);
		{
	android.sax.Element nd=node.getChild(TAG_TEMPLATE);
		// TEMPLATE has no bean of its own; its whole body text is stored as a string once the
		// element ends.
		nd.setEndTextElementListener(new EndTextElementListener() {
 			@Override public void end(String body) {
 					VrdMap bean=context.currentContext();
						// A repeated TEMPLATE child overwrites the earlier text, so only the last
						// one is kept.
						bean.template = body;
			}
		});
	}
	{
	android.sax.Element nd=node.getChild(TAG_LEVELS);
		VrdLevels.pullXML(nd,new StartEndListener<VrdLevels>() {
			public void end(VrdLevels obj) {
				VrdMap bean=context.currentContext();
					// levels stays null when the MAP has no LEVELS child, and generateXML then
					// skips it.
					bean.levels = obj;		}
		});
		
	
 
	} 
		return context;
	}
			
	public VrdMap(Parcel in) {
		super();
		Object[] objArr = in.readArray(getClass().getClassLoader());
		int counter=0;
		name		= (String)objArr[counter++];

		provider		= (String)objArr[counter++];

		template		= (String)objArr[counter++];

		// The read order name, provider, template, levels must match the array in writeToParcel,
		// with index 3 cast to VrdLevels.
		levels		= (VrdLevels)objArr[counter++];

	}

	public VrdMap() {
		super();
	}

	public static final Parcelable.Creator<VrdMap> CREATOR = new Parcelable.Creator<VrdMap>() {
		public VrdMap createFromParcel(Parcel in) {
			return new VrdMap(in);
		}

		public VrdMap[] newArray(int size) {
			return new VrdMap[size];
		}
	};
	
	public int describeContents(){
		return 0;
	}

	public void writeToParcel(Parcel dest, int arg1) {
		Object[] objArr=new Object[]{name
			,provider
			,template
			,levels
	};
	dest.writeArray(objArr);
	}

@Override
public void generateXML(XmlSerializer sxml) throws IOException {

	final String ns=null;
	sxml.startTag(ns, "MAP");
	{   
			super.addAttribute(sxml,ATTR_NAME, name);
		super.addAttribute(sxml,ATTR_PROVIDER, provider);
		// The template goes out under the TEMPLATE tag name, the same name pullXML reads it from,
		// so a generated map parses back into the same fields. The attributes are added before it
		// because XmlSerializer takes attributes only before content.
		super.addCDATA(sxml,TAG_TEMPLATE, template);
	
			if(levels!=null){
				levels.generateXML(sxml);
			}				
	}
	sxml.endTag(ns, "MAP");
}

	private String name;
	private String provider;
	private String template;
	private VrdLevels levels;

 
public void setName(String name)
  {
   this.name = name;
  }
  
public String getName()
 {
  return name;
 }
public void setProvider(String provider)
  {
   this.provider = provider;
  }
  
public String getProvider()
 {
  return provider;
 }
public void setTemplate(String template)
  {
   this.template = template;
  }
  
public String getTemplate()
 {
  return template;
 }
public void setLevels(VrdLevels levels)
  {
   this.levels = levels;
  }
  
public VrdLevels getLevels()
 {
  return levels;
 }
 


}
