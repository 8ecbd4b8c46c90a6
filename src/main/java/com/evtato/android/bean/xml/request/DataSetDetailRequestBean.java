/*
 * Builds a GET request of data set type RECORDSET to fetch rows for a data set. generateDataXML
 * writes a PARAMS block holding a row limit, empty filters and any saved user parameter values. It
 * follows that with an EXECUTION block embedding the IRO bean's own XML. The chunked flag given at
 * construction both adds IS_CHUNKED to EXECUTION and changes what isChuncked reports.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.android.intellicuslib.R;
import com.evtato.android.ParamObject;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.IROBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * This class is for fetching the data (ie, record set) Request xml will be
 * generated in this class
 */
public class DataSetDetailRequestBean extends BaseRequestBean {
	private final boolean isChuncked;
	private IROBean iro;
	private EntityType entityType;
	ParamObject savedParameterValuesReport;

	public DataSetDetailRequestBean(Context context, IROBean iro,
			EntityType entityType, ParamObject savedParameterValues,
			boolean isChuncked) {
		super(context);
		this.iro = iro;
		this.savedParameterValuesReport = savedParameterValues;
		this.entityType = entityType;
		this.isChuncked = isChuncked;
	}

	@Override
	protected String getOPCODE() {
		return "GET";
	}

	@Override
	public String getDATASETTYPE() {
		return "RECORDSET";
	}

	@Override
	protected void generateDataXML(XmlSerializer serializer)
			throws IOException {
		serializer.startTag(null, "PARAMS");

		addFilterParam(serializer);
		// Any exception while writing the saved parameters is caught and dropped, and PARAMS is
		// still closed below, so the request goes out without them or with whatever was written
		// before the failure.
		try {
			if (savedParameterValuesReport != null) {
				addUserParams(serializer, savedParameterValuesReport);
			}
		} catch (Exception e) {
			// failures while adding user params are ignored
		}

		serializer.endTag(null, "PARAMS");
		// Execution tag
		serializer.startTag(null, "EXECUTION");
		serializer.attribute(null, "TYPE", "IRO");
		serializer.attribute(null, "BINARYDATA", "TRUE");
		// IS_CHUNKED appears only when true; otherwise the attribute is absent rather than FALSE.
		if (isChuncked)
			serializer.attribute(null, "IS_CHUNKED", "TRUE");
		// The IRO XML goes inside EXECUTION after its attributes, since attributes can only
		// precede nested content; a null iro leaves EXECUTION with attributes only.
		if (iro != null) {
			iro.generateXML(serializer);
		}
		serializer.endTag(null, "EXECUTION");

	}

	@Override
	public String isChuncked() {
		// Returns TRUE when constructed as chunked; otherwise the base class decides.
		if (isChuncked)
			return "TRUE";
		else
			return super.isChuncked();
	}

	private void addFilterParam(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "FILTERPARAMS");

		serializer.startTag(null, "MAXROWS");
		// The row limit comes from a string resource and is sent as element text, so changing it
		// means changing the resource, not this code.
		serializer.text(context.getString(R.string.max_data_set_rows));
		serializer.endTag(null, "MAXROWS");

		serializer.startTag(null, "FILTERS");
		serializer.endTag(null, "FILTERS");

		serializer.endTag(null, "FILTERPARAMS");

	}

	private void addUserParams(XmlSerializer serializer,
			ParamObject paramObject) throws IOException {
		if (paramObject == null)
			return;
		paramObject.generateXML(serializer);
	}

}
