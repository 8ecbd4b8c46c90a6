/*
 * Fetches a saved report from the server, keeps it as a published report entry in the local
 * database and works out which of its layout controls are ready to download. The constructor reads
 * the report ids from a Bundle and execute() posts the request. The inner handler sends error
 * responses to handleFailure and successful ones to handleResponse, which parses the reply, stores
 * the report definition and fills the control lists. getData then hands those results to the
 * caller, and only when no error message was recorded.
 */
package com.evtato.android.http.task.view_report;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.view_alerts.view_report.SavedReportRequestBean;
import com.evtato.android.bean.xml.request.view_alerts.view_report.SavedReportResponseBean;
import com.evtato.android.bean.xml.response.ARLControl;
import com.evtato.android.bean.xml.response.ARLPane;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.AdhocReportViewBean;
import com.evtato.android.bean.xml.response.adhoc.VrdControl;
import com.evtato.android.bean.xml.response.adhoc.VrdReportexecStatus;
import com.evtato.android.enums.ARLControlType;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.BaseHttpTask;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.PublishedAdhocReport;
import com.evtato.android.sql.ReportDBHelper;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

public class SavedReportTask extends BaseHttpTask {
	private static final String TAG = "SavedReportTask";
	ArrayList<VrdControl> downloadingControls = new ArrayList<VrdControl>();
	/**
	 * Layout controls of the report definition, filled by handleResponse and returned by getData
	 * under ARL_CONTROL_LIST.
	 */
	private ArrayList<ARLControl> controlsToDownload;
	/**
	 * Controls the server reports as completed that are also in controlsToDownload; these go out
	 * under CONTROLS_TO_DOWNLOAD.
	 */
	private ArrayList<VrdControl> needToDownloadControls;
	private DownloadHandler downloadHandler;
	private String reportOID;
	private String reportOutputID;
	private String reportName;
	private String reportPrefix = "";
	private PublishedAdhocReport report;

	/**
	 * Each of the four keys is optional: a missing key is only logged and its field keeps its
	 * default, which is null for the ids and name and "" for the prefix.
	 */
	public SavedReportTask(Bundle bundle, Context context, TaskHandler handler) {
		setTaskData(bundle);

		if (bundle.containsKey("REPORTOID"))
			reportOID = bundle.getString("REPORTOID");
		else
			Log.d(SavedReportTask.class.getName(), "report ID not found");

		if (bundle.containsKey("OUTPUTID"))
			reportOutputID = bundle.getString("OUTPUTID");
		else
			Log.d(TAG, "report OID not found");

		if (bundle.containsKey("REPORTNAME"))
			reportName = bundle.getString("REPORTNAME");
		else
			Log.d(TAG, "report name not found");

		if (bundle.containsKey("PREFIX"))
			reportPrefix = bundle.getString("PREFIX");
		else
			Log.d(TAG, "report prefix not found");

		this.context = context;
		taskHandler = handler;
	}

	/**
	 * Must be called before a response carrying a failed execution status arrives, since
	 * handleResponse reports that failure through this handler.
	 */
	public void addDownloadHandler(DownloadHandler downloadHandler) {
		this.downloadHandler = downloadHandler;
	}

	@Override
	public void execute() {
		// Any exception while building or starting the request is turned into a network error with
		// code 0 and reported to the task handler, so execute itself never throws.
		try {
			HashMap<String, String> pingReq = getRequestXml();
			ArrayList responseHandler = new ArrayList();
			responseHandler.add(new SavedReportResponseHandler(taskHandler));
			Bundle data = new Bundle();
			// The server's unique key travels with the request so the response can be tied back to
			// the server that was asked.
			data.putString(EntityListActivity.REQUSTED_SERVER_KEY,
					serverInfo.getuniqueKey());
			fetcher = HTTPRequestFactory.createDispatchPost(context, pingReq,
					responseHandler, data, taskHandler,
					5000);
			fetcher.updateRequestURI(serverInfo.getServerName());
			// An empty argument array starts the fetcher; the request data was already given to
			// the factory.
			@SuppressWarnings("unchecked")
			Void cs[] = new Void[0];
			fetcher.execute(cs);
			// Registers the running fetcher with the handler, after it has been started.
			taskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Ping request XML .", e);
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
	}

	private class SavedReportResponseHandler extends
			AbstractResponseHandler {
		public SavedReportResponseHandler(TaskHandler taskHandler1) {
			super(taskHandler1);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			// The status is recorded on the task for every response, including those rejected
			// here.
			SavedReportTask.this.setStatus(status);
			// Success, error and SSL-error statuses are all accepted, but
			// handleResponseInBackground acts only on success and error, so an SSL error reaches
			// neither branch there.
			if (status.isSuccess() || status.isError() || status.isSSLError()) {
				return true;
			}
			return false;
		}

		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> contextClass, HTTPResponse response) {
			if (response.status.isError()) {
				SavedReportTask.this.handleFailure(context, response);
			} else if (response.status.isSuccess()) {
				SavedReportTask.this.handleResponse(context, response);
			}
		}

		@Override
		public void handleCancelledRequest(Context context,
				Class<? extends Context> contextClass, HTTPRequest request) {
			// A cancelled request is reported as a network error with the REQUEST_CANCELED code
			// and no description.
			SavedReportTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,
					EvtatoAuthenticationError.REQUEST_CANCELED));
			SavedReportTask.this.taskHandler.onTaskFailure(SavedReportTask.this.getError());
		}

		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> contextClass, HTTPResponse response,
				ResponseFetcher fetcher) {
			// Publishes whatever bean handleResponse parsed, which may be null if parsing failed.
			Bundle bundle = new Bundle();
			bundle.putParcelable("com.evtato.andreoid.DATA",
					SavedReportTask.this.defaultResponseBean);
			taskHandler.publishProgress(bundle);
		}

		@Override
		public void setResultDataInBundle(Bundle bundle) {
			bundle.putParcelable("ALERT_DETAILS_DATA",
					SavedReportTask.this.defaultResponseBean);
		}
	}

	@Override
	public Bundle getData() {
		// errorMsg is set only by an error reply from the engine or a missing report OID, so other
		// failure paths still return a bundle here.
		if (errorMsg != null)
			return null;

		Bundle data = new Bundle();
		data.putParcelable("com.evtato.andreoid.DATA", defaultResponseBean);
		data.putParcelableArrayList("ARL_CONTROL_LIST",
				controlsToDownload);
		data.putParcelableArrayList("CONTROLS_TO_DOWNLOAD",
				needToDownloadControls);
		data.putParcelable("com.evtato.andreoid.ENTITY", report);
		return data;
	}

	@Override
	protected void handleFailure(Context context, HTTPResponse response) {
		// A user-cancelled authentication is treated as a deliberate stop, with no error set or
		// reported.
		if (!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH
				.equals(response.status)) {
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(
					context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			logRequestFailure();
		}
	}

	private HashMap<String, String> getRequestXml() {
		// Only the report OID and output ID are sent; the name and prefix are used locally.
		Bundle rexBundle = new Bundle();
		rexBundle.putString("REPORTOID", reportOID);
		rexBundle.putString("OUTPUTID", reportOutputID);

		req = new SavedReportRequestBean(context, serverInfo, rexBundle);
		try {
			// On failure this returns null after logging, and execute passes that null on to the
			// request factory.
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Ping request XML .", e);
			return null;
		}

	}

	private void handleResponse(Context context, HTTPResponse response) {
		defaultResponseBean = SavedReportResponseBean.create(context,
				response.getStreamAfterHeader());
		Log.d(TAG, "handleResponse: ");
		if (defaultResponseBean == null) {
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(
					context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		} else if (defaultResponseBean.hasErrorInResponse()) {

			// An empty or missing server message falls back to the generic connection-error text.
			errorMsg = defaultResponseBean.matadata
					.response.message;
			errorMsg = (errorMsg != null && !errorMsg.equals("")) ? errorMsg
					: context.getString(R.string.msg_internal_conn_error);
			int errorCode = 0;
			if (defaultResponseBean.matadata
					.response.rootCause != null) {
				// For example "1203~Bad filter" gives code 1203. A root cause with no "~" leaves
				// the code at 0, and "abc~x" fails to parse and also leaves 0.
				try {
					// root cause has the form "<code>~<message>"
					String[] rootCauseErrMsgMetadata = defaultResponseBean.matadata
							.response.rootCause.split("~");

					if (rootCauseErrMsgMetadata.length > 1)
						errorCode = Integer.parseInt(rootCauseErrMsgMetadata[0]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.ENGIN_ERROR, errorCode));
			getError().setDiscription(errorMsg);
			getError()
					.setResponseMetadata(
							defaultResponseBean.matadata);
			taskHandler.onTaskFailure(getError());

		}

		// A bean that failed to parse leaves errorMsg null but is skipped here because it is null,
		// so only a clean reply reaches this block.
		if (errorMsg == null && defaultResponseBean != null) {
			needToDownloadControls = new ArrayList<VrdControl>();

			SavedReportResponseBean bean = (SavedReportResponseBean) defaultResponseBean;

			AdhocReportDefResponseBeanV2 adhocReportDef = bean
					.getAdhocReportDefResponseBean();

			// The report row is inserted first because its generated id is needed to save the
			// definition under that row.
			report = createObject();
			long id = ReportDBHelper.addARLToPublishList(report);
			report.setUniqueRowId(id);
			// Marks the new publish-list row with a null update status.
			DBHelper.getInstance().setPublishedEntityItemUpdateStatus(
					"PUBLISH_REPORT_LIST", id, null);

			// The save result is only logged; a failed save does not stop the control lists from
			// being built.
			boolean isSaved = ReportDBHelper.saveARL(report.getUniqueRowId(),
					adhocReportDef, context, reportPrefix) != null;
			Log.d(TAG, "handleResponse: " + isSaved);

			// Passing null selects every layout control rather than a requested subset.
			controlsToDownload = getListOfControlsToDownload(
					bean.getAdhocReportDefResponseBean(), null);
			// Without a report OID in the dynamic reply, errorMsg is set, so getData returns null
			// even though the report row was already stored.
			if (((SavedReportResponseBean) defaultResponseBean).dynamicIRLResponseBean
					.getReportoid() != null) {
				VrdReportexecStatus reportexecstatus = ((SavedReportResponseBean) defaultResponseBean).dynamicIRLResponseBean.reportexecStatus;
				if (reportexecstatus != null) {
					if (!reportexecstatus.hasErrorInInStatus()) {
						// queue completed controls that are part of the layout
						for (VrdControl vrdControl : reportexecstatus
								.getControls().getControlList()) {
							if ("COMPLETED"
									.equals(vrdControl.getStatus())) {
								// Skips a control already queued, so each completed control is
								// added once.
								if (needToDownloadControls.indexOf(vrdControl) == -1) {
									// A probe control carrying only the id is used for the lookup,
									// so the match depends on how ARLControl equality treats a
									// control with just an id set.
									ARLControl control = new ARLControl();
									control.id = vrdControl.getId();
									if (controlsToDownload.indexOf(control) != -1)
										needToDownloadControls.add(vrdControl);
								}
							}
						}
					} else {
						// A failed execution status goes to the download handler instead of the
						// task handler, and errorMsg stays null, so getData still returns the
						// stored report.
						setError(new EvtatoAuthenticationError(taskHandler
								.getDomain(),
								EldeLioError.ErrorType.ENGIN_ERROR, 0));
						getError().setDiscription(
								reportexecstatus.getErrorMsg());
						downloadHandler.onDownloadFailure(getError());
					}
				}
			} else {
				errorMsg = "Error in fetching data";
			}
		}
	}

	/**
	 * The report id and category fields are left blank. The server key comes from the app's
	 * default server, not from the serverInfo used for the request.
	 */
	private PublishedAdhocReport createObject() {
		PublishedAdhocReport pubRep = new PublishedAdhocReport();
		pubRep.setReportId("");
		pubRep.setName(reportName);
		pubRep.setCatId("");
		pubRep.setCategoryName("");
		pubRep.setServerKey(EvtatoAndroidApp.getInstance()
				.getConfigurationInfo().getDefaultServer().getuniqueKey());
		pubRep.setReportOID(reportOID);
		pubRep.setReportOutputID(reportOutputID);
		return pubRep;
	}

	/**
	 * Collects the layout controls to download; with no requested list all
	 * controls are taken. Crosstab controls are taken too, since their data
	 * comes only from this download; only a control whose id is the crosstab
	 * tag name is skipped.
	 */
	private ArrayList<ARLControl> getListOfControlsToDownload(
			AdhocReportDefResponseBeanV2 defResponse,
			ArrayList<VrdControl> downloadRequested) {
		// A null or empty request list leaves this null, which means every control passes the
		// filter below.
		ArrayList<String> requestedTovDownload = null;
		if (downloadRequested != null && downloadRequested.size() > 0) {
			requestedTovDownload = new ArrayList<String>();
			for (VrdControl downloadControl : downloadRequested) {
				requestedTovDownload.add(downloadControl.getId());
			}
		}

		ArrayList<ARLControl> listToDownload = new ArrayList<ARLControl>();
		// Walks views, then panes, then controls, so the result keeps the layout order.
		for (AdhocReportViewBean viewBean : defResponse.layoutInfoBean.viewList) {
			for (ARLPane pane : viewBean.panes.panes) {
				for (ARLControl control : pane.controlls.controls) {
					if (requestedTovDownload == null
							|| requestedTovDownload.contains(control.id)) {
						// The crosstab tag name is compared with the control's id, not with its
						// type.
						if (!control.id
								.equals(ARLControlType.CROSSTAB.getTagName()))
							listToDownload.add(control);
					}
				}
			}
		}
		return listToDownload;
	}

}
