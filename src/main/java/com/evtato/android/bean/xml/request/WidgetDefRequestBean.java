/*
 * Builds a GET request for the IRO dataset, wrapping the supplied IROBean's own XML in an IROS
 * element.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.xml.IROBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class WidgetDefRequestBean extends BaseRequestBean{

	private IROBean iros;

	public WidgetDefRequestBean(Context context, IROBean dashIros) {
		super(context);
		
		this.iros = dashIros;
	}

	@Override
	protected void generateDataXML(XmlSerializer xmlSerializer) throws IOException {
		
		xmlSerializer.startTag(null, "IROS");
		
		// A null bean still yields an empty IROS element rather than leaving the element out.
		if(iros != null)iros.generateXML(xmlSerializer);
		
		xmlSerializer.endTag(null, "IROS");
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
