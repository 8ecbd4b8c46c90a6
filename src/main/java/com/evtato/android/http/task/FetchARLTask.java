/*
 * Fetches the ad hoc report definition for a subscribed report and stores it locally as an ad hoc
 * report linked to that subscription. execute dispatches the request built by getRequestXml; the
 * inner handler parses the reply in the background and reports failures on the UI side. A
 * successful parse creates the AdhocReport, saves the definition (optionally carrying over filters
 * from an older one) and records the mapping. getData then exposes the definition and the report.
 * errorMsg and lError are the shared failure state read by handleResponseInUI and getData.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.AdhocReport;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.request.AdHocReportDefRequest;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.ReportDBHelper;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Task for fetching an ad hoc report definition
 * 
 *
 */
public class FetchARLTask extends BaseHttpTask {

	private String errorMsg = null;

	private AdhocReport report;

	private Bundle data;

	ReportsBean reportsBean;

	EntityType entityType;

	/**
	 * When true, filters from the old definition passed in the Bundle replace those of the newly
	 * fetched one.
	 */
	private final boolean syncOldReportDef;
	private final BaseAdhocReportDefResponseBean oldAdhocReportDefResponseBean;


	/**
	 * Failure set either in execute or by the background parse; handleResponseInUI prefers it over
	 * errorMsg.
	 */
	private EvtatoAuthenticationError lError;

	public FetchARLTask(Bundle dataBundle, Context context, TaskHandler taskHandler) {
		this.data = dataBundle;
		setTaskData(dataBundle);
		this.reportsBean = (ReportsBean) dataBundle.getParcelable("com.evtato.andreoid.ENTITY");
		entityType = EntityType.valueOf(dataBundle.getString("com.evtato.andreoid.entity_list_type"));
		this.context = context;
		this.taskHandler = taskHandler;
		syncOldReportDef = dataBundle.getBoolean("com.evtato.android.SYNC_REPORT_DEF", false);
		oldAdhocReportDefResponseBean = dataBundle.getParcelable("com.evtato.android.REPORT_DEF");
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evtato.android.http.task.BaseHttpTask#execute()
	 */
	@Override
	public void execute() {
		try {
			HashMap<String, String> map = getRequestXml();
			ArrayList handlers = new ArrayList();
			handlers.add(new ARLResponceHandler(taskHandler));
			Bundle bundle = new Bundle();
			bundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
			// Timeout of fifteen seconds, in milliseconds.
			int timeOut = 15 * 1000;
			fetcher = HTTPRequestFactory.createDispatchPost(context, map, handlers, bundle, taskHandler, timeOut);
			fetcher.updateRequestURI(serverInfo.getServerName());

			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher, null);

		} catch (Exception e) {
			Log.e("EvtatoMobile", "Exception in dispatching Fetch ARL request.", e);
			errorMsg = context.getString(R.string.msg_internal_conn_error);
			lError = new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, EvtatoAuthenticationError.SERVER_ERROR);
			lError.setDiscription(errorMsg);
			taskHandler.onTaskFailure(lError);
		}

	}

	public HashMap<String, String> getRequestXml() {
		// The request is keyed by the subscribed report's id, so reportsBean must be present.
		req = new AdHocReportDefRequest(context, reportsBean.id);
		req.setServerInfo(serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Fetch ARL request XML .", e);
		}
		return null;
	}

	private void handleResponse(Context context, HTTPResponse response) {
		defaultResponseBean = AdhocReportDefResponseBeanV2.create(context, response.getStreamAfterHeader());
		// A missing or erroneous bean sets both errorMsg and lError. The server message is
		// preferred over the generic one, and response metadata is attached when a bean exists.
		if (defaultResponseBean == null || defaultResponseBean.hasErrorInResponse()) {
			errorMsg = defaultResponseBean != null ? defaultResponseBean.matadata.response.message : null;
			errorMsg = (errorMsg == null || errorMsg.equals("")) ? context.getString(R.string.msg_internal_conn_error) : errorMsg;
			lError = new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, EvtatoAuthenticationError.SERVER_ERROR);
			lError.setDiscription(errorMsg);
			if (defaultResponseBean != null) {
				lError.setResponseMetadata(defaultResponseBean.matadata);
			}

		}
		if (errorMsg == null) {
			// Builds the local report from the subscription and reuses the ARL row id already
			// mapped to this subscribed report. It then adds the report, saves the definition
			// under the report's current row id and records the subscription-to-report mapping, in
			// that order.
			report = createObject(reportsBean);
			long adHocId = ReportDBHelper.getARLIdForSubscribeReport(reportsBean.getUniqueRowId());
			report.setUniqueRowId(adHocId);
			ReportDBHelper.addARLToList(report);
			BaseAdhocReportDefResponseBean adHocReportDef = syncReportDefIfRequired(oldAdhocReportDefResponseBean, (BaseAdhocReportDefResponseBean) defaultResponseBean);
			ReportDBHelper.saveARL(report.getUniqueRowId(), adHocReportDef, context);
			ReportDBHelper.addSubscribeReportToArltMapping(reportsBean.getUniqueRowId(), report.getUniqueRowId());

		}
	}

	/**
	 * Returns whichever definition exists when one of them is null. When both exist and
	 * syncOldReportDef is set, the new bean receives the old filter list. Because the new bean is
	 * defaultResponseBean, getData also returns the carried-over filters.
	 */
	private BaseAdhocReportDefResponseBean syncReportDefIfRequired(BaseAdhocReportDefResponseBean oldAdhocReportDefResponseBean2, BaseAdhocReportDefResponseBean newAdhocReportDefResponseBean2) {
		if (oldAdhocReportDefResponseBean2 == null) return newAdhocReportDefResponseBean2;
		if (newAdhocReportDefResponseBean2 == null) return oldAdhocReportDefResponseBean2;

		if (syncOldReportDef) {
			newAdhocReportDefResponseBean2.filterBeanList = oldAdhocReportDefResponseBean2.filterBeanList;
		}

		return newAdhocReportDefResponseBean2;
	}

	@Override
	public Bundle getData() {
		// A failed fetch yields no data at all.
		if (errorMsg != null) {

			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.evtato.andreoid.DATA", defaultResponseBean);
		bundle.putParcelable("com.evtato.android.ADHOC_REPORT", report);
		return bundle;
	}

	/**
	 * Copies identity, name, category and server key from the subscription; the caller sets the
	 * row id.
	 */
	private AdhocReport createObject(ReportsBean entityRow) {
		AdhocReport arl = new AdhocReport();
		arl.setReportId(entityRow.getUniqueId());
		arl.setName(entityRow.name);
		arl.setCatId(entityRow.getCategoryID());
		arl.setCategoryName(entityRow.categoryName);
		arl.setServerKey(entityRow.getServerKey());
		return arl;
	}

	private class ARLResponceHandler extends AbstractResponseHandler {

		public ARLResponceHandler(TaskHandler handler) {
			super(handler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			setStatus(status);
			return (status.isSuccess() || status.isError());
		}

		@Override
		public void handleResponseInBackground(Context context, Class<? extends Context> caller, HTTPResponse response) {

			if (response.status.isError()) {
				handleFailure(context, response);
			} else if (response.status.isSuccess()) {
				handleResponse(context, response);

			}
		}

		@Override
		public void handleCancelledRequest(Context context, Class<? extends Context> caller, HTTPRequest request) {
			// Cancellation is reported to the task handler as a network error carrying the cancel
			// code.
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
			taskHandler.onTaskFailure(getError());
		}

		@Override
		public void handleResponseInUI(Context context, Class<? extends Context> caller, HTTPResponse response, ResponseFetcher fetcher) {
			// lError wins, so a failure is reported only once and keeps its metadata. The errorMsg
			// branch builds a fresh server error only when lError is absent, and nothing is sent
			// here on success.
			if (lError != null) {
				taskHandler.onTaskFailure(lError);
			} else if (errorMsg != null) {
				setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, EvtatoAuthenticationError.SERVER_ERROR));
				getError().setDiscription(errorMsg);
				taskHandler.onTaskFailure(getError());
			}
		}
	}
}
