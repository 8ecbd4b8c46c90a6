/*
 * Builds an UPDATED_INSTANCE_EXISTS request on the SAVEDREPORT dataset for one report. The data
 * XML is a QUERY whose FILTERS always start with the report id and then turn selected widget
 * properties into saved-report filters, in list order. Each non-empty job id becomes a
 * generator-id filter. A single JOB generator-type filter is added the first time either a job id
 * or an enabled job flag appears. The saved-instance category and the user default category pass
 * through under their filter names.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.text.TextUtils;

import com.evtato.android.bean.xml.FilterXmlBean;
import com.evtato.android.bean.xml.response.DashboardDefPropertyBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class UpdatedReportInstanseRequest extends BaseRequestBean {
	
	public static final String TAG_SAVEDREPORT_FILTER_REPORT_ID = "REPORT_ID";
	public static final String TAG_SAVEDREPORT_FILTER_DEPTH = "DEPTH";
	public static final String TAG_SAVEDREPORT_FILTER_ENTITYTYPE = "ENTITYTYPE";
	public static final String TAG_SAVEDREPORT_FILTER_CATEGORYID = "CATEGORYID";
	public static final String TAG_SAVEDREPORT_FILTER_AFTERTIMESTAMP = "GREATER_THAN";
	public static final String TAG_SAVEDREPORT_FILTER_BEFORETIMESTAMP = "LESS_THAN";
	public static final String TAG_SAVEDREPORT_FILTER_TIMESTAMP = "LNG_OUTPUT_TIME";
	public static final String TAG_SAVEDREPORT_FILTER_MAXROWS = "MAXROWS";
	public static final String TAG_SAVEDREPORT_FILTER_GENERATOR_ID = "GENERATOR_ID";
	public static final String TAG_SAVEDREPORT_FILTER_GENERATOR_TYPE = "GENERATOR_TYPE";
	public final static String TAG_SAVEDREPORT_FILTER_SAVEDINSTANCE_CATEGORYID = "SAVEDINSTANCE_CATEGORYID";
	public final static String TAG_SAVEDREPORT_FILTER_USER_DEFAULT_CATEGORY = "USERS_WORKING_FOLDER";
	public static final String TAG_SAVEDREPORT_FILTER_TRAVERSAL_VALUE_DOWN = "DOWN";
	public static final String TAG_SAVEDREPORT_FILTER_TRAVERSAL = "TRAVERSAL";
	public final static String TAG_WIDGET_REPORT_PROPERTY_JOBID = "JOBID";
	public final static String TAG_WIDGET_REPORT_PROPERTY_USER_JOBS = "USER_JOBS";
	public final static String TAG_WIDGET_REPORT_PROPERTY_USER_DEFAULT_CATEGORY = "USER_DEFAULT_CATEGORY";
	public final static String TAG_WIDGET_REPORT_PROPERTY_SAVEDINSTANCE_CATEGORYID = "SAVEDINSTANCE_CATEGORYID";

	private String reportId;
	/**
	 * This list of widget properties is optional; when it is null, only the report id filter is
	 * sent.
	 */
	private ArrayList<DashboardDefPropertyBean> paramXmlBean;
	
	public UpdatedReportInstanseRequest(Context context, String reportId) {
		this(context, reportId, null);
	}
	
	public UpdatedReportInstanseRequest(Context context, String reportId, ArrayList<DashboardDefPropertyBean> paramXmlBean) {
		super(context);
		this.reportId = reportId;
		this.paramXmlBean = paramXmlBean;
	}
	
	@Override
	protected void generateDataXML(XmlSerializer xmlSerializer) throws IOException {
		
		xmlSerializer.startTag(null, "QUERY");
		
		xmlSerializer.startTag(null, "FILTERS");
		
		// The report id filter is written before any property filters, and it is still written
		// when the property list is null.
		new FilterXmlBean(TAG_SAVEDREPORT_FILTER_REPORT_ID, "=", reportId).generateXML(xmlSerializer);	
		
		if(paramXmlBean != null){
			
			// This flag keeps the JOB generator-type filter to at most one. For example,
			// properties JOBID=12, JOBID=15 and USER_JOBS=TRUE produce GENERATOR_ID 12,
			// GENERATOR_TYPE JOB and GENERATOR_ID 15, and nothing for USER_JOBS.
			boolean isGeneratorAdded = false;
			
			for (DashboardDefPropertyBean dashboardPropertyXmlBean : paramXmlBean) {
				
				// Each property's name must be non-null, since equals is called on it. Names other
				// than the four checked here are skipped without output.
				if(dashboardPropertyXmlBean.name.equals(TAG_WIDGET_REPORT_PROPERTY_JOBID) && 
						!TextUtils.isEmpty(dashboardPropertyXmlBean.value)){
					
					new FilterXmlBean(TAG_SAVEDREPORT_FILTER_GENERATOR_ID, "=", dashboardPropertyXmlBean.value).generateXML(xmlSerializer);
					
					if(!isGeneratorAdded){
						new FilterXmlBean(TAG_SAVEDREPORT_FILTER_GENERATOR_TYPE, "=", "JOB").generateXML(xmlSerializer);
						isGeneratorAdded = true;
					}
					
				}else if(dashboardPropertyXmlBean.name.equals(TAG_WIDGET_REPORT_PROPERTY_USER_JOBS) && 
						!dashboardPropertyXmlBean.value.equals("FALSE")){
					
					// This branch runs for any USER_JOBS value other than exactly FALSE. The check
					// is case-sensitive, so lowercase false still adds the JOB type, and the value
					// must be non-null.
					if(!isGeneratorAdded){
						new FilterXmlBean(TAG_SAVEDREPORT_FILTER_GENERATOR_TYPE, "=", "JOB").generateXML(xmlSerializer);
						isGeneratorAdded = true;
					}
					
				}
				else if((dashboardPropertyXmlBean.name.equals(TAG_WIDGET_REPORT_PROPERTY_SAVEDINSTANCE_CATEGORYID)) && 
						(!TextUtils.isEmpty(dashboardPropertyXmlBean.value))){
					
					new FilterXmlBean(TAG_SAVEDREPORT_FILTER_SAVEDINSTANCE_CATEGORYID, "=", 
							dashboardPropertyXmlBean.value).generateXML(xmlSerializer);
					
				} 
				else if((dashboardPropertyXmlBean.name.equals(TAG_WIDGET_REPORT_PROPERTY_USER_DEFAULT_CATEGORY)) && 
						(dashboardPropertyXmlBean.value.equals("TRUE"))){
						
						// Only the exact value TRUE reaches this line, so the filter value sent is
						// always TRUE.
						new FilterXmlBean(TAG_SAVEDREPORT_FILTER_USER_DEFAULT_CATEGORY, "=", 
								dashboardPropertyXmlBean.value).generateXML(xmlSerializer);					
				}
			}
		}
		
		xmlSerializer.endTag(null, "FILTERS");
		
		xmlSerializer.endTag(null, "QUERY");
	}

	@Override
	public String getDATASETTYPE() {
		return "SAVEDREPORT";
	}

	@Override
	protected String getOPCODE() {
		return "UPDATED_INSTANCE_EXISTS";
	}
}
