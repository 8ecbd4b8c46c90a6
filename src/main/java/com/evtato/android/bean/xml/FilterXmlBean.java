/*
 * Writes one filter as a FILTER element with NAME and OPERATOR attributes, placing the value in a
 * CDATA section of a VALUE child. The three strings are fixed at construction, and the class has
 * no parcel form.
 */
package com.evtato.android.bean.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class FilterXmlBean extends XmlBean {
	private String name;
	private String value;
	private String operator;

	private static final String TAG_FILTER = "FILTER";
	private static final String TAG_NAME = "NAME";
	private static final String TAG_OPERATOR = "OPERATOR";
	private static final String TAG_VALUE = "VALUE";

	public FilterXmlBean(String name, String operator, String value) {
		this.name = name;
		this.operator = operator;
		this.value = value;
	}

	@Override
	public void generateXML(XmlSerializer xmlSerializer) throws IOException {
		xmlSerializer.startTag(null, TAG_FILTER);
		xmlSerializer.attribute(null, TAG_NAME, name);
		xmlSerializer.attribute(null, TAG_OPERATOR, operator);

		xmlSerializer.startTag(null, TAG_VALUE);
		// The value goes inside a CDATA section, so markup characters in it are not escaped
		// individually.
		xmlSerializer.cdsect(value);
		xmlSerializer.endTag(null, TAG_VALUE);

		xmlSerializer.endTag(null, TAG_FILTER);
	}
}
