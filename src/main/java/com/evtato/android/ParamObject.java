/*
 * Holds parameter definitions and the values chosen for them, and converts both to and from a
 * USERPARAMS XML block. generateXML and generateXMLWithWhatIf walk paramList. For each definition,
 * getParamValue gives either the joined chosen values or the default, and one PARAM element is
 * written, plus a second one when the combo marks a shadow parameter. createPOFromString does the
 * reverse: it empties paramsValue and refills it from parsed XML, splitting multi-select values by
 * the matching definition. The object also crosses a Parcel as a two-element array, and toString
 * serialises the XML with WHATIF parameters included.
 */
package com.evtato.android;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.RootElement;
import android.text.TextUtils;

import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ParamValues;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ParamObject extends XmlBean implements Parcelable{
	/**
	 * Required by Parcelable; each instance is rebuilt through the Parcel constructor below.
	 */
	public static final Parcelable.Creator<ParamObject> CREATOR = new Parcelable.Creator<ParamObject>(){		   
		@Override
		public ParamObject createFromParcel(Parcel source) { return new ParamObject(source); }
		@Override
		public ParamObject[] newArray(int size) { return new ParamObject[size]; }
	};
			
	public ArrayList<PFParamBean> paramList;
	/**
	 * Maps a parameter name to its chosen values in order, one entry per choice for multi-select
	 * combos.
	 */
	HashMap<String, ArrayList<String>> paramsValue;
	
	public ParamObject(ArrayList<PFParamBean> paramList, HashMap<String, ArrayList<String>> paramsValue) {
		super();
		this.paramList = paramList;
		this.paramsValue = paramsValue;
	}

	/**
	 * Reads the array written by writeToParcel, so index 0 must stay the list and index 1 the map.
	 */
	public ParamObject(Parcel source) {
		Object[] obs = source.readArray(getClass().getClassLoader());
		this.paramList = (ArrayList<PFParamBean>) obs[0];
		this.paramsValue = (HashMap<String, ArrayList<String>>) obs[1];
	}

	/**
	 * Starts with an empty map, so every parameter falls back to its default and
	 * createPOFromString has a map to clear.
	 */
	public ParamObject(ArrayList<PFParamBean> paramList) {
		this(paramList, new HashMap<String, ArrayList<String>>());
	}

	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		// The element order here is what the Parcel constructor relies on.
		dest.writeArray(new Object[]{ this.paramList, this.paramsValue});
	}

	public void setParamList(ArrayList<PFParamBean> paramList) {
		this.paramList = paramList;
	}

	public void setParamsValue(HashMap<String, ArrayList<String>> paramsValue) {
		this.paramsValue = paramsValue;
	}
	
	protected void assignAttributes(Attributes attributes) { }
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "USERPARAMS");
		if(this.paramList != null){
			for(PFParamBean param:this.paramList){
				// Only this method drops WHATIF parameters.
				if("WHATIF".equals(param.poType))
					continue;
				String value = getParamValue(param, this.paramsValue);
				// A searchable parameter whose resolved value is "~-002~" is omitted entirely,
				// shadow element included.
				if(param.isSearchable() && "~-002~".equals(value))
					continue;
				serializer.startTag(null, "PARAM");
				serializer.attribute(null, "NAME", param.name);
				serializer.startTag(null, "PARAMVALUE");
				serializer.cdsect(value);
				serializer.endTag(null, "PARAMVALUE");
				addCDATA(serializer, "FORMAT", param.format);
				serializer.endTag(null, "PARAM");
				
				// The shadow element repeats the same value and format under the name held in
				// shadowParam.
				if(param.paramCombo != null && param.paramCombo.isShadowParam.equals("TRUE")){
					serializer.startTag(null, "PARAM");
					serializer.attribute(null, "NAME", param.paramCombo.shadowParam);
					serializer.startTag(null, "PARAMVALUE");
					serializer.cdsect(value);
					serializer.endTag(null, "PARAMVALUE");
					serializer.startTag(null, "FORMAT");
					serializer.cdsect(param.format);
					serializer.endTag(null, "FORMAT");
					serializer.endTag(null, "PARAM");
				}
			}
		}
		serializer.endTag(null, "USERPARAMS");
	}

	// Same as generateXML, but WHATIF parameters are included
	public void generateXMLWithWhatIf(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "USERPARAMS");
			if(this.paramList != null){
				for(PFParamBean param:this.paramList){
					String value = getParamValue(param, this.paramsValue);
					if(param.isSearchable() && "~-002~".equals(value))
						continue;
					serializer.startTag(null, "PARAM");
					serializer.attribute(null, "NAME", param.name);
					serializer.startTag(null, "PARAMVALUE");
					serializer.cdsect(value);
					serializer.endTag(null, "PARAMVALUE");
					addCDATA(serializer, "FORMAT", param.format);
					serializer.endTag(null, "PARAM");
					
					if(param.paramCombo != null && param.paramCombo.isShadowParam.equals("TRUE")){
						serializer.startTag(null, "PARAM");
						serializer.attribute(null, "NAME", param.paramCombo.shadowParam);
						serializer.startTag(null, "PARAMVALUE");
						serializer.cdsect(value);
						serializer.endTag(null, "PARAMVALUE");
						serializer.startTag(null, "FORMAT");
						serializer.cdsect(param.format);
						serializer.endTag(null, "FORMAT");
						serializer.endTag(null, "PARAM");
					}
				}
			}
			serializer.endTag(null, "USERPARAMS");
	}

	/**
	 * Reads the paramsValue field rather than the map argument; a name with no entry yields
	 * defaultValue, which the caller writes as-is.
	 */
	private String getParamValue(PFParamBean param, HashMap<String, ArrayList<String>> map) {
		if(this.paramsValue != null && this.paramsValue.containsKey(param.name))
			return getShadowParamValue(param, this.paramsValue.get(param.name));
		else
			return param.defaultValue;
	}

	/**
	 * For a multi-select combo with encloseBy "'" and separator ",", the list [A, B] becomes
	 * 'A','B'. Otherwise only the first value is used, and an empty list gives "".
	 */
	private String getShadowParamValue(PFParamBean param, ArrayList<String> arrayList) {
		if(arrayList.size()<1)
			return "";
		StringBuilder builder = new StringBuilder();
		if(param.inputType.equals("COMBO") && param.paramCombo.isMultiSelect())
		{
			builder.append(param.paramCombo.encloseBy);
			builder.append(arrayList.get(0));			
			builder.append(param.paramCombo.encloseBy);
			for(int i=1;arrayList.size()>i;i++)
			{
				builder.append(param.paramCombo.seperator);
				builder.append(param.paramCombo.encloseBy);
				builder.append(arrayList.get(i));
				builder.append(param.paramCombo.encloseBy);
			}
		}
		else
		{
			builder.append(arrayList.get(0));
		}
		return builder.toString();
	}

	/**
	 * Returns null both when the map is null and when the name has no entry.
	 */
	public ArrayList<String> getParamValueFor(String paramName){
		return paramsValue == null ? null : paramsValue.get(paramName);
	}
	
	/**
	 * Clearing first means any parameter absent from the string reverts to its default on the next
	 * generateXML.
	 */
	public void createPOFromString(String po) throws IOException, SAXException{
		this.paramsValue.clear();
		
		RootElement paramObject = new RootElement("USERPARAMS");
		ParamValues.pullXML(paramObject.getChild("PARAM"), new StartEndListener<ParamValues>() {
			public void end(ParamValues bean) {
				// Runs once per PARAM element, so a repeated name keeps only its last value list.
				paramsValue.put(bean.name, getValues(bean.name, bean.value));
			}
		});
		
		parseWithoutContext(paramObject, new StringReader(po), null);
	}
		
	/**
	 * Undoes getShadowParamValue: "'A','B'" with separator "," and encloseBy "'" yields [A, B].
	 * split treats the separator as a regular expression. An empty value, or a name no definition
	 * matches, gives an empty list.
	 */
	private ArrayList<String> getValues(String name, String value){
		ArrayList<String> values = new ArrayList<String>();
		if(TextUtils.isEmpty(value)){
			return values;
		}
		for(PFParamBean bean : paramList)
			if(bean.name.equals(name))
				if(bean.inputType.equals("COMBO") && bean.paramCombo.isMultiSelect()){
					String[] valuesArray = value.split(bean.paramCombo.seperator);
					for(int i=0;i<valuesArray.length;i++){
						if(!TextUtils.isEmpty(bean.paramCombo.encloseBy))
							valuesArray[i] = valuesArray[i].replace(bean.paramCombo.encloseBy, "");
						values.add(valuesArray[i]);
					}
				}else
					values.add(value);
		return values;
	}
	
	public ArrayList<PFParamBean> getParamList()
	{
		return this.paramList;
	}
	
	public HashMap<String,ArrayList<String>> getParamsValue()
	{
		return this.paramsValue;
	}

	@Override
	public String toString() {
		try {
			// 8 KB is only the starting capacity; the stream grows as needed.
			ByteArrayOutputStream po = new ByteArrayOutputStream(8*1024);
			XmlSerializer xmlSerialize = XmlPullParserFactory.newInstance().newSerializer();
			xmlSerialize.setOutput(po, "UTF-8");
			xmlSerialize.startDocument("UTF-8", null);
			generateXMLWithWhatIf(xmlSerialize);
			xmlSerialize.endDocument();
			return XmlBean.createRepresentation(po);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Reached only after a serializer error, whose stack trace has already been printed.
		return "";
	}
}
