/*
 * Builds a CANCEL request on the REQUEST dataset. The server info is stored through the inherited
 * setter, and the body is a PARAMS element holding one ID parameter that names the request to
 * cancel.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.ParamXmlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * This XML is responsible for cancelling a request
 */
public class CancelRequestBean extends BaseRequestBean {
	private final Context context;
	private final BaseEntity entity;
	private String requestID;

	public CancelRequestBean(Context context, BaseEntity entity, String requestID, ServerInfo serverInfo) {
		super(context);
		this.context = context;
		this.entity = entity;
		this.requestID = requestID;		
		// The server info is set during construction, so it is already in place before any XML is
		// generated.
		setServerInfo(serverInfo);
	}

	@Override
	protected void generateDataXML(XmlSerializer serializer) throws IOException {
		addParams(serializer);
	}

	/**
	 * 
	 * PARAMS xml bean
	 * @param serializer
	 * @throws IOException
	 */
	private void addParams(XmlSerializer serializer) throws IOException {
		// The entity only gates output: when it is null, the body is empty and no PARAMS element
		// is written. The entity itself is never serialized.
		if (entity != null) {
			serializer.startTag(null, "PARAMS");
			new ParamXmlBean("ID", requestID).generateXML(serializer);
			serializer.endTag(null, "PARAMS");
		}
	}

	/* (non-Javadoc)
	 * @see com.evtato.android.bean.xml.request.BaseRequestBean#getDATASETTYPE()
	 */
	@Override
	public String getDATASETTYPE() {
		return "REQUEST";
	}

	/* (non-Javadoc)
	 * @see com.evtato.android.bean.xml.request.BaseRequestBean#getOPCODE()
	 */
	@Override
	protected String getOPCODE() {
		return "CANCEL";
	}
}
