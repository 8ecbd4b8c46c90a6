/*
 * Builds a chunked GETDATA request on the CONTROL dataset for one report control. generateDataXML
 * writes SYSPARAMS with the report identity, empty USERPARAMS and SORTORDERS elements, and then
 * ALLIRLOBJECTS describing that control with its GRP_ID filter and data format. For CROSSTAB
 * controls, the report definition follows as well. The control type drives both the IRLOBJECTS
 * TYPE attribute and each DATAFORMATPROPS format.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.text.TextUtils;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.xml.FilterXmlBean;
import com.evtato.android.bean.xml.ParamXmlBean;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.adhoc.VrdControl;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class ControlGetDataRequest extends BaseRequestBean {

	private final BaseEntity entity;
	private AdhocReportDefResponseBeanV2 reportDef;
	private String reportOID;
	private VrdControl control;
	private String grpID;
	private String type;

	public ControlGetDataRequest(Context context, BaseEntity parent, String reportoid, VrdControl control, String type, String grpID,
			AdhocReportDefResponseBeanV2 reportDef) {
		super(context);
		this.reportDef = reportDef;
		this.context = context;
		this.entity = parent;
		this.reportOID = reportoid;
		this.control = control;

		this.type = type;
		// keep only the part after the first '_'
		if (grpID != null && grpID.indexOf('_') > -1) {
			this.grpID = grpID.substring(grpID.indexOf('_') + 1);
		} else {
			this.grpID = grpID;
		}
	}

	@Override
	protected void generateDataXML(XmlSerializer serializer) throws IOException {
		// SYSPARAMS start <SYSPARAMS>
		addSystemParam(serializer);
		// USERPARAMS
		addUserParam(serializer);
		// SORTORDERS
		addSortOrders(serializer);

		// Called last, so ALLIRLOBJECTS and any report definition come after the parameter and
		// sort sections.
		addAllIRlObject(serializer);
	}

	private void addAllIRlObject(XmlSerializer serializer) throws IOException {

		serializer.startTag(null, "ALLIRLOBJECTS");
		{
			// The same three default attributes are repeated on ALLIRLOBJECTS, IRLOBJECTS and
			// IRLOBJECT.
			addDefaultAttr(serializer);
			serializer.startTag(null, "IRLOBJECTS");
			{
				//type
				addAttribute(serializer,"TYPE",	type);
				// Every attribute is added right after its startTag and before any child element,
				// as XmlSerializer requires.
				addDefaultAttr(serializer);
				//Format Property
				addDataFormatProp(serializer);
				//IrlObject
				serializer.startTag(null, "IRLOBJECT");
				{
					// ID comes from the control's getRControlid and NAME from its getId.
					addAttribute(serializer,"ID",control.getRControlid());
					addAttribute(serializer,"NAME",control.getId());
					addDefaultAttr(serializer);
					//query 
					serializer.startTag(null, "QUERY");
					{
						serializer.startTag(null, "FILTERS");
						// The GRP_ID filter is added only for a non-empty group id; otherwise
						// FILTERS stays empty.
						if (!TextUtils.isEmpty(grpID)) {
							new FilterXmlBean("GRP_ID", "=", grpID).generateXML(serializer);
						}
						serializer.endTag(null, "FILTERS");									
					}
					serializer.endTag(null, "QUERY");
					//Format Property

					addDataFormatProp(serializer);								
				}
				serializer.endTag(null, "IRLOBJECT");
			}
			serializer.endTag(null, "IRLOBJECTS");     
		}
		serializer.endTag(null, "ALLIRLOBJECTS");
		
		
		// The report definition is appended after ALLIRLOBJECTS only when the type is CROSSTAB and
		// a definition was supplied.
		if ("CROSSTAB".equals(type)&&reportDef!=null) {
			reportDef.generateXML(serializer);
		}
	}

	private void addDefaultAttr(XmlSerializer serializer) throws IOException {

		addAttribute(serializer,"DATAFORMAT","XML");
		addAttribute(serializer,"FETCHSIZE","-1");
		addAttribute(serializer,"HEADERDATA","FORMATTED");
	}

	/**
	 * CHART, CROSSTAB and MAP map to SUMMARIZED, GRID maps to GROUPED, and any other type maps to
	 * an empty string. type must not be null here, since equals is called on it.
	 */
	private void addDataFormatProp(XmlSerializer serializer) throws IOException {
		String format = "";
		
		if (type.equals("CHART")) {			
			format = "SUMMARIZED";
		} else if (type.equals("GRID")) {			
			format = "GROUPED";
		} else if (type.equals("CROSSTAB")||type.equals("MAP")) {
			format = "SUMMARIZED";
		}

		serializer.startTag(null, "DATAFORMATPROPS");
		{
			addAttribute(serializer,"TYPE",format);
		}	
		serializer.endTag(null, "DATAFORMATPROPS");

	}


	/**
	 * SYSPARAMS tag
	 * @param serializer
	 * @throws IOException
	 */
	private void addSystemParam(XmlSerializer serializer) throws IOException {
		// SYSPARAMS start <SYSPARAMS>
		serializer.startTag(null, "SYSPARAMS");

		{
			serializer.startTag(null, "SYSTEM");
			{
				// With no entity, SYSTEM is written empty. With an entity, it must be a
				// ReportsBean, because it is cast for the menu name.
				if(entity != null){
					new ParamXmlBean("REPORT_ID",
							entity.getUniqueId()).generateXML(serializer);
					new ParamXmlBean("MENU_NAME",
							((ReportsBean) entity).getDisplayText()).generateXML(serializer);
					// CATEGORY_ID is sent only when the entity has a category.
					if (entity.getCategoryID() != null) {
						new ParamXmlBean("CATEGORY_ID",
								entity.getCategoryID()).generateXML(serializer);
					}			


					// The report format values are fixed for every control request.
					new ParamXmlBean("REPORT_FORMAT","vrd").generateXML(serializer);
					new ParamXmlBean("PARENT_REPORT_FORMAT","dhtm2").generateXML(serializer);

					new ParamXmlBean("REPORTOID",reportOID).generateXML(serializer);

				}

			}
			serializer.endTag(null, "SYSTEM");
		}

		serializer.endTag(null, "SYSPARAMS"); // SYSPARAMS end
		// </SYSPARAMS>
	}

	/**
	 * USERPARAMS tag
	 * @param serializer
	 * @throws IOException
	 */
	private void addUserParam(XmlSerializer serializer) throws IOException {
		// USERPARAMS, and SORTORDERS below, are always written as empty elements.
		serializer.startTag(null, "USERPARAMS");

		serializer.endTag(null, "USERPARAMS"); // USERPARAMS end
		// </USERPARAMS>

	}

	/**
	 * SORTORDERS tag
	 * @param serializer
	 * @throws IOException
	 */
	private void addSortOrders(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "SORTORDERS");

		serializer.endTag(null, "SORTORDERS"); // SORTORDERS end
	}

	@Override
	public String getDATASETTYPE() {
		return "CONTROL";
	}

	@Override
	protected String getOPCODE() {
		return "GETDATA";		
	}

	/**
	 * Overrides the chunking flag to the string TRUE for this request type.
	 */
	@Override
	public String isChuncked() {
		return "TRUE";
	}	 

}
