/*
 * Builds a GET request on the IRO dataset whose body is a single IRO element inside IROS. That
 * element carries the cube object id and TYPE CUBEOBJECT, so each request asks for exactly one
 * object.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class COgetMetadataRequestBean extends BaseRequestBean{
	private String cubeObjectId;
	
	public COgetMetadataRequestBean(Context context, String cubeObjectId) {
		super(context);
		this.cubeObjectId = cubeObjectId;
	}

	@Override
	protected void generateDataXML(XmlSerializer serializer) throws IOException {
		Log.v("AB", "-------DataSetDefRequestBean generateDataXML---");		
		
		serializer.startTag(null, "IROS");
		serializer.startTag(null, "IRO");
		
		// The id is written as passed to the constructor.
		serializer.attribute(null, "ID", cubeObjectId);
		serializer.attribute(null, "TYPE", "CUBEOBJECT");
		
		serializer.endTag(null, "IRO");
		serializer.endTag(null, "IROS");
	}

	@Override
	public String getDATASETTYPE() {
		return "IRO";
	}

	@Override
	protected String getOPCODE() {
		return "GET";
	}

}
