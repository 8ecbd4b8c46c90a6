/*
 * Holds one SECTION element read from XML, with its attributes, its DESC text and the OptionsBean
 * children it contains, and moves that state across a Parcel. pullXML registers handlers on the
 * parent element so that the DESC text and each finished OPTIONS child land on the SectionBean
 * that context.currentContext() returns. getOptions then finds a child by name.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Representing a &lt;SECTION&gt; of XLIG file
 */
 public class SectionBean extends XmlBean implements Parcelable{
	
	private String name;
	private String displayText;
	private String isHidden;
	/** Not Usefull field */
	private String isEnabled;
	/** Not Usefull field */
	private String accessibleToAll;
	/** Not Usefull field */
	private String desc;
	
	/**
	 * Starts empty in the no-arg constructor so the OPTIONS listener can append; the Parcel
	 * constructor replaces it with the list read from slot 0.
	 */
	private ArrayList<OptionsBean> optionsList;
	
	public SectionBean() {
		optionsList = new ArrayList<OptionsBean>();
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	protected void assignAttributes(Attributes attributes) {
		name = attributes.getValue("NAME");
		displayText = attributes.getValue("DISPLAY_TEXT");
		isHidden = attributes.getValue("IS_HIDDEN");
		isEnabled = attributes.getValue("IS_ENABLED");
		accessibleToAll = attributes.getValue("ACCESSIBLETO");
		super.assignAttributes(attributes);
	}
	
	/**
	 * Returns the first OptionsBean whose name equals optionName, or null when none does; a null
	 * optionName throws once the list has an element.
	 */
	public OptionsBean getOptions(String optionName) {
		if (optionsList != null) {
			for (OptionsBean optionsBean : optionsList) {
				if (optionName.equals(optionsBean.getName())) return optionsBean;
			}
		}
		return null;
	}

	public static Context<SectionBean>  pullXML(Element parent, StartEndListener<SectionBean> listener) {
		
		final Context<SectionBean> context = createContext(SectionBean.class, parent, listener);
		
		// desc is set from the DESC child's text, not from an attribute, so assignAttributes
		// leaves it untouched.
		parent.getChild("DESC").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().desc = body;
			}
		});
		
		Element optionsElement = parent.getChild("OPTIONS");
		// Delegates parsing of each OPTIONS child to OptionsBean.pullXML, which in turn wires the
		// OPTION handlers beneath it.
		OptionsBean.pullXML(optionsElement, new StartEndListener<OptionsBean>() {
			
			public void end(OptionsBean currentContext) {
				context.currentContext().optionsList.add(currentContext);
			}
		});
		
		return context;
	}
	
	/*Parcelable implemented methods*/	
	@Override
	public int describeContents() { return 0; }
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Slot order must match the Parcel constructor.
		dest.writeArray(new Object[]{
				optionsList,
				displayText,
				isHidden,
				isEnabled,
				accessibleToAll,
				desc,
				name
		});
	}
	
	public SectionBean(Parcel parcel) {
		Object[] readObjArr = parcel.readArray(getClass().getClassLoader());
		optionsList = (ArrayList<OptionsBean>) readObjArr[0];
		displayText = (String) readObjArr[1];
		isHidden = (String) readObjArr[2];
		isEnabled = (String) readObjArr[3];
		accessibleToAll = (String) readObjArr[4];
		desc = (String) readObjArr[5];
		name = (String) readObjArr[6];
	}
	
	public static final Creator<SectionBean> CREATOR = new Creator<SectionBean>() {
		
		@Override
		public SectionBean[] newArray(int size) {
			return new SectionBean[size];
		}
		
		@Override
		public SectionBean createFromParcel(Parcel source) {
			return new SectionBean(source);
		}
	};
}
