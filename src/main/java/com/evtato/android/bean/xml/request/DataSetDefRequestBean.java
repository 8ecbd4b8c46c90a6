/*
 * Builds a GETFACADE request of data set type IRO carrying an empty PARAMS element and an IROS
 * list with at most one IRO entry.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/***
 * Request for the definition of an IRO (data set), identified by its id.
 */
public class DataSetDefRequestBean extends BaseRequestBean {
	private String datasetId;
	private String categoryID;

	public DataSetDefRequestBean(Context context, String dataSetId,
			String categoryID) {
		super(context);
		this.datasetId = dataSetId;
		this.categoryID = categoryID;
	}

	@Override
	protected String getOPCODE() {
		return "GETFACADE";
	}

	@Override
	public String getDATASETTYPE() {
		return "IRO";
	}

	@Override
	protected void generateDataXML(XmlSerializer serializer)
			throws IOException {
		Log.v("AB", "-------DataSetDefRequestBean generateDataXML---");
		serializer.startTag(null, "PARAMS");
		serializer.endTag(null, "PARAMS");

		serializer.startTag(null, "IROS");
		// With a null datasetId, IROS is written empty; otherwise one IRO carries the id, a fixed
		// TYPE of QUERY and, when categoryID is non-null, a CATEGORY_ID attribute.
		if (datasetId != null) {
			serializer.startTag(null, "IRO");
			serializer.attribute(null, "ID", datasetId);
			serializer.attribute(null, "TYPE", "QUERY");

			if (categoryID != null)
				serializer.attribute(null, "CATEGORY_ID", categoryID);

			serializer.endTag(null, "IRO");
		}

		serializer.endTag(null, "IROS");

	}

}
