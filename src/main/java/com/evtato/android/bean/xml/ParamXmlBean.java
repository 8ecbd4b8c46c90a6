package com.evtato.android.bean.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * One system parameter of a SYSPARAMS/SYSTEM (or PARAMS) element, written as a PARAM element with
 * a NAME attribute and the value as CDATA text, so a value that is itself XML is sent as it is.
 */
public class ParamXmlBean extends XmlBean {
	private static final String TAG_PARAM = "PARAM";
	private static final String ATTR_NAME = "NAME";

	private final String name;
	private final String value;

	public ParamXmlBean(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * A null value gives a PARAM with no text.
	 */
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, TAG_PARAM);
		// A null name writes a PARAM without a NAME attribute.
		addAttribute(serializer, ATTR_NAME, name);
		if (value != null) {
			// CDATA keeps the value's < and & characters as they are instead of escaping them.
			serializer.cdsect(value);
		}
		serializer.endTag(null, TAG_PARAM);
	}
}
