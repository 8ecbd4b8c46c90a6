/*
 * Holds one OPTIONS element read from XML, with its attributes and the OptionBean children nested
 * under it, and carries that state across a Parcel. pullXML wires the handlers so that
 * assignAttributes fills the fields and each finished OPTION child is appended to optionList.
 * writeToParcel and the Parcel constructor move the same fields as one Object array, read back by
 * slot position.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Representing bean for &lt;OPTIONS&gt; of XIGL
 */
public class OptionsBean extends XmlBean implements Parcelable{

	private String name;
	private String type;
	
	/** Not Usefull field */
	private String validatorFor;
	private String displayText;
	private String isHidden;
	/** Not Usefull field */
	private String refresh;
	
	/**
	 * Created empty by the no-arg constructor so the XML listener can append to it; the Parcel
	 * constructor replaces it with the list read from slot 7.
	 */
	private ArrayList<OptionBean> optionList;
	
	public OptionsBean() {
		optionList = new ArrayList<OptionBean>();
	}
	
	public String getName() {
		return name;
	}
	
	public ArrayList<OptionBean> getOptionList() {
		return optionList;
	}

	@Override
	protected void assignAttributes(Attributes attributes) {
		// A missing attribute leaves its field null, since SAX getValue returns null for an absent
		// name.
		name = attributes.getValue("NAME");
		type = attributes.getValue("TYPE");
		displayText = attributes.getValue("DISPLAY_TEXT");
		validatorFor = attributes.getValue("VALIDATEFOR");
		isHidden = attributes.getValue("IS_HIDDEN");
		refresh = attributes.getValue("REFRESH");

		super.assignAttributes(attributes);
	}

	public static Context<OptionsBean> pullXML (Element parent, StartEndListener<OptionsBean> listener) {
		final Context<OptionsBean> context = createContext(OptionsBean.class, parent, listener);

		// Each OPTION bean is appended, in document order, to whichever OptionsBean
		// context.currentContext() returns when that child ends.
		Element optionElem = parent.getChild("OPTION");
		OptionBean.pullXML(optionElem, new StartEndListener<OptionBean>() {
			public void end(OptionBean bean) {
				context.currentContext().optionList.add(bean);
			}
		});
		
		return context;
	}
	
	/*Parcelable implemented methods*/	
	@Override
	public int describeContents() { return 0; }
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The Parcel constructor reads these slots by index, so order matters; isHidden fills
		// slots 1 and 4, and both are read back into the same field.
		dest.writeArray(new Object[]{
				displayText,
				isHidden,
				name,
				type,
				isHidden,
				validatorFor,
				refresh,
				optionList,
		});
	}
	
	public OptionsBean(Parcel parcel) {
		Object[] readObjArr = parcel.readArray(getClass().getClassLoader());
		displayText = (String) readObjArr[0];
		isHidden = (String) readObjArr[1];
		name = (String) readObjArr[2];
		type = (String) readObjArr[3];
		isHidden = (String) readObjArr[4];
		validatorFor = (String) readObjArr[5];
		refresh = (String) readObjArr[6];
		optionList = (ArrayList<OptionBean>) readObjArr[7];
	}
	
	public static final Creator<OptionsBean> CREATOR = new Creator<OptionsBean>() {
		
		@Override
		public OptionsBean[] newArray(int size) {
			return new OptionsBean[size];
		}
		
		@Override
		public OptionsBean createFromParcel(Parcel source) {
			return new OptionsBean(source);
		}
	};
}
