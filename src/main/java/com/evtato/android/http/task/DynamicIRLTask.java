/*
 * Runs a dynamic report execution on the selected server and streams back per-control completion
 * status, handing each finished control to a DownloadHandler. The constructor unpacks the caller's
 * Bundle and precomputes controlsToDownload from the report definition. execute builds the request
 * through getRequestXml and dispatches it with ARLResponceHandler. On success, handleResponse
 * parses the first status block and stores the new report OID. checkStatus then keeps reading
 * chunks from the same stream until every wanted control has been published or the stream ends,
 * and downloadingContros records what has already been published so nothing is reported twice.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.AdhocReport;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.ParamObject;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.request.DynamicIRLExecRequest;
import com.evtato.android.bean.xml.response.ARLControl;
import com.evtato.android.bean.xml.response.ARLPane;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.AdhocReportViewBean;
import com.evtato.android.bean.xml.response.DynamicIRLResponseBean;
import com.evtato.android.bean.xml.response.IOStreamReadHalper;
import com.evtato.android.bean.xml.response.MapBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.adhoc.VrdControl;
import com.evtato.android.bean.xml.response.adhoc.VrdReportexecStatus;
import com.evtato.android.bean.xml.response.adhoc.VrdReportoid;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetching Iframe report data
 * 
 *
 */
public class DynamicIRLTask extends BaseHttpTask {

	private static final String TAG = "DynamicIRL";

	private DownloadHandler downloadHandler;

	private String errorMsg = null;

	/**
	 * Controls already passed to notifyControlStatus. Membership is tested with indexOf, so
	 * VrdControl equality decides what counts as a repeat. Its size is compared with
	 * controlsToDownload to decide when to stop reading the stream.
	 */
	ArrayList<VrdControl> downloadingContros = new ArrayList<VrdControl>();

	private Bundle data;

	ReportsBean reportsBean;

	private final AdhocReport adhocReport;
	AdhocReportDefResponseBeanV2 reportDefResponseBean;
	EntityType entityType;
	private String opCode;
	private String oldReportOID;
	/**
	 * Controls whose completion should be published, fixed at construction; a completed control
	 * that is not in this list is ignored.
	 */
	private final ArrayList<ARLControl> controlsToDownload;

	/**
	 * Optional filter taken from the Bundle; when it is null or empty, every layout control is
	 * wanted.
	 */
	private ArrayList<VrdControl> controlsHavingDatascienceFieldAsMeasure;

	private final IpfData ipfData;

	public DynamicIRLTask(Bundle dataBundle, Context context, TaskHandler taskHandler) {
		this.data = dataBundle;
		setTaskData(dataBundle);
		this.reportsBean = (ReportsBean) dataBundle.getParcelable("com.evtato.andreoid.ENTITY");
		this.adhocReport = (AdhocReport) dataBundle.getParcelable("com.evtato.android.ADHOC_REPORT");
		reportDefResponseBean = dataBundle.getParcelable("report_def_extra");
		entityType = EntityType.valueOf(dataBundle.getString("com.evtato.andreoid.entity_list_type"));
		opCode = dataBundle.getString("DATASETTYPE");
		oldReportOID = dataBundle.getString("report_oid_extra");
		controlsHavingDatascienceFieldAsMeasure = dataBundle.getParcelableArrayList("com.evtato.android.CONTROL_LIST");
		this.controlsToDownload = getListOfControlsToDownload(reportDefResponseBean,
				controlsHavingDatascienceFieldAsMeasure);
		this.context = context;
		this.taskHandler = taskHandler;
		ipfData = dataBundle.getParcelable("com.evtato.android.IPF");

	}

	/**
	 * Collects the layout controls to watch by walking views, panes and controls in order, keeping
	 * those whose id is in the filter list, or all of them when no filter was given. Map beans are
	 * then added as synthetic MAP controls, unfiltered, only when the definition has more map,
	 * grid and chart beans combined than views. For example, 2 views with 1 map, 1 grid and 1
	 * chart give 3 > 2, so each map bean with a non-empty id is appended.
	 */
	private ArrayList<ARLControl> getListOfControlsToDownload(AdhocReportDefResponseBeanV2 reportDef,
			ArrayList<VrdControl> controlsHavingDatascienceFieldAsMeasure) {

		ArrayList<String> controlsToDownload = null;

		// The id list stays null for a null or empty filter, and the loop below reads null as
		// "accept every control".
		if (controlsHavingDatascienceFieldAsMeasure != null && controlsHavingDatascienceFieldAsMeasure.size() > 0) {
			controlsToDownload = new ArrayList<String>();
			for (VrdControl control : controlsHavingDatascienceFieldAsMeasure) {
				controlsToDownload.add(control.getId());
			}
		}

		ArrayList<ARLControl> listOfAllControls = new ArrayList<ARLControl>();

		// A definition without a layout returns the empty list before this loop reads
		// reportDef.layoutInfoBean.viewList.
		if (reportDef == null || reportDef.layoutInfoBean == null || reportDef.layoutInfoBean.viewList == null)
			return listOfAllControls;
		for (AdhocReportViewBean viewBean : reportDef.layoutInfoBean.viewList) {
			for (ARLPane pane : viewBean.panes.panes) {
				for (ARLControl control : pane.controlls.controls) {
					if (controlsToDownload == null || controlsToDownload.contains(control.id)) {
						listOfAllControls.add(control);
					}
				}
			}
		}

		// Sums the sizes of the non-null map, grid and chart bean lists, to compare with the view
		// count.
		int controls = 0;
		if (reportDef.mapBeanList != null && reportDef.mapBeanList.size() != 0) controls += reportDef.mapBeanList.size();
		if (reportDef.gridBeanList != null && reportDef.gridBeanList.size() != 0) controls += reportDef.gridBeanList.size();
		if (reportDef.chartBeanList != null && reportDef.chartBeanList.size() != 0) controls += reportDef.chartBeanList.size();
		// Also returns when mapBeanList is null, because the loop below iterates it.
		if (controls <= reportDef.layoutInfoBean.viewList.size() || reportDef.mapBeanList == null) return listOfAllControls;

		for (MapBean mapBean : reportDef.mapBeanList) {
			if (!TextUtils.isEmpty(mapBean.id)) {
				ARLControl control = new ARLControl();
				control.id = mapBean.id;
				control.type = "MAP";
				listOfAllControls.add(control);
			}
		}

		return listOfAllControls;
	}

	
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evtato.android.http.task.BaseHttpTask#execute()
	 */
	@Override
	public void execute() {
		try {

			// A null map from getRequestXml is passed unchanged to the dispatcher.
			HashMap<String, String> map = getRequestXml();
			ArrayList handlers = new ArrayList();

			handlers.add(new ARLResponceHandler(taskHandler));
			Bundle bundle = new Bundle();
			bundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
			// Thirty minutes in milliseconds, because the response stays open while status chunks
			// for every control are streamed.
			int timeOut = 30 * 60 * 1000;
			fetcher = HTTPRequestFactory.createDispatchPost(context, map, handlers, bundle, taskHandler, timeOut);
			fetcher.updateRequestURI(serverInfo.getServerName());

			fetcher.execute();
			// Registers the fetcher with the task handler after it has been started.
			taskHandler.initiatingNewTask(fetcher, null);

		} catch (Exception e) {
			Log.e(TAG,"execute: Dynamic IRL",e);
			// Any failure while building or dispatching is reported as a network error carrying
			// the generic connection message.
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}

	}

	public HashMap<String, String> getRequestXml() {
		// Report parameters are loaded from the IPF data for this entity type. They are passed
		// into the execution request together with the previous report OID and the control filter.
		ParamObject paramObject = ParamDBHelper.getParamObject(ipfData, entityType, false);
		req = new DynamicIRLExecRequest(context, reportsBean, reportDefResponseBean, paramObject, opCode, oldReportOID, controlsHavingDatascienceFieldAsMeasure);
		req.setServerInfo(serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Fetch ARL request XML .", e);
		}
		// Reached only when XML generation threw; the exception is only logged.
		return null;
	}

	/**
	 * Adds handler object to the task
	 * 
	 * @param handler
	 *            Instance of DownloadHandler
	 */
	public void addDownloadHandler(DownloadHandler handler) {
		downloadHandler = handler;
	}

	/**
	 * Parses the XML response
	 * 
	 * @param context
	 *            Instance of caller
	 * @param response
	 *            Instance of HTTPResponse
	 */

	private void handleResponse(Context context, HTTPResponse response) {
		// The stream is kept because checkStatus reads further chunks from it after the response
		// bean has been built.
		InputStream stream = response.getStream();
		defaultResponseBean = DynamicIRLResponseBean.create(context, stream);

			// A missing bean, or one flagged with an error, sets errorMsg. The server's message is
			// preferred, with the generic connection string used when that message is null or
			// empty; handleResponseInUI reports it later.
			if (defaultResponseBean == null || defaultResponseBean.hasErrorInResponse()) {
				errorMsg = defaultResponseBean != null ? defaultResponseBean.matadata.response.message : null;
				errorMsg = (errorMsg == null || errorMsg.equals("")) ? context.getString(R.string.msg_internal_conn_error) : errorMsg;
			}

			if (errorMsg == null) {
				try {
					VrdReportoid vrdReportoid = ((DynamicIRLResponseBean) defaultResponseBean).getReportoid();

					// A response without a report OID is treated as a failure, and streaming is
					// skipped.
					if (vrdReportoid != null) {
						String newReportOID = vrdReportoid.getValue();
						// Stores the OID returned by this execution against the ad hoc report's
						// row.
						ReportDBHelper.updateReportOIDInReportList(adhocReport.getUniqueRowId(), newReportOID);
						final VrdReportexecStatus vrdStatus = ((DynamicIRLResponseBean) defaultResponseBean).reportexecStatus;
						if (vrdStatus != null) {
							// Handles controls already completed in the first status block, before
							// checkStatus reads the rest.
							if (!vrdStatus.hasErrorInInStatus()) {
								final ArrayList<VrdControl> listOfControls = vrdStatus.getControls().getControlList();
								for (VrdControl control : listOfControls) {
									String status = control.getStatus();
									Log.d(TAG, "handleResponse: " + status);
									// A control is published only when it is completed, not yet
									// published and present in controlsToDownload. The lookup
									// builds an ARLControl carrying just the id and relies on
									// ARLControl equality to match it.
									if ("COMPLETED".equals(status) && downloadingContros.indexOf(control) == -1) {
										ARLControl dummyControl = new ARLControl();
										dummyControl.id = control.getId();
										boolean needToDownload = controlsToDownload.indexOf(dummyControl) != -1;

										if (needToDownload) {
											notifyControlStatus(control);
										}
									}
								}
							} else {
								// An engine error inside the status block goes to the download
								// handler, yet streaming still continues through checkStatus.
								setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, 0));
								getError().setDiscription(vrdStatus.getErrorMsg());
								downloadHandler.onDownloadFailure(getError());
							}
						}
						checkStatus((DynamicIRLResponseBean) defaultResponseBean, stream);
					} else {
						errorMsg ="Error in fetching data";
					}
				} catch (Exception e) {
					// Any exception here, including one from streaming, replaces errorMsg with the
					// generic connection message.
					Log.e(TAG, "handleResponseDynamicIRL: " + errorMsg, e);
					errorMsg = context.getString(R.string.msg_internal_conn_error);
					e.printStackTrace();
				}
			}

		}

	/**
	 * Checks the download Status of Iframe report
	 * 
	 * @param stream
	 *            Instance of InputStream
	 * @return an empty string
	 */

	private String checkStatus(final DynamicIRLResponseBean defaultResponseBean, InputStream stream) throws IOException {
		// Reads the rest of the response as a sequence of chunks, each an XML document that is
		// either a full DATASET envelope or a bare REPORTEXEC_STATUS element. Every chunk gets a
		// fresh SAX root with the status listener attached and is then parsed, so the listener can
		// publish newly completed controls. The return value is always the empty string.
		byte[] reportChunkSize;
		String resultStream = "";
		do {
			reportChunkSize = IOStreamReadHalper.readBytes(stream);
			String body = null;
			Log.d(TAG, "reportChunkSize: " + reportChunkSize.length);
			body = new String(reportChunkSize);

			Element reportExecChild;
			RootElement header;

			// Chooses the element path to the status node from the chunk's first tag, so wrapped
			// and bare status documents reach the same listener.
			if (body.startsWith("<DATASET")) {
				header = new RootElement("DATASET");
				Element data = header.getChild("DATA");
				reportExecChild = data.getChild("REPORTEXEC_STATUS");
			} else {
				header = new RootElement("REPORTEXEC_STATUS");
				reportExecChild = header;
			}

			Log.d(TAG, "reportExecChild: " + body);
			VrdReportexecStatus.pullXML(reportExecChild, new XmlBean.StartEndListener<VrdReportexecStatus>() {

				@Override
				public void end(VrdReportexecStatus vrdStatus) {
					// Uses the same selection rule as handleResponse: completed, not yet
					// published, and wanted.
					if (!vrdStatus.hasErrorInInStatus()) {
						final ArrayList<VrdControl> listOfControls = vrdStatus.getControls().getControlList();
						for (VrdControl control : listOfControls) {
							String status = control.getStatus();
							Log.d(TAG, "STATUS: " + status + control.getId());
							if ("COMPLETED".equals(status) && downloadingContros.indexOf(control) == -1) {
								ARLControl dummyControl = new ARLControl();
								dummyControl.id = control.getId();
								boolean needToDownload = controlsToDownload.indexOf(dummyControl) !=  - 1;
								Log.d(TAG, "needtodownload: " + (needToDownload ? controlsToDownload.get(controlsToDownload.indexOf(dummyControl)).type : null));
								if (needToDownload) {
									notifyControlStatus(control);
								}
							}
						}
					} else {
						setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, 0));
						getError().setDiscription(vrdStatus.getErrorMsg());
						downloadHandler.onDownloadFailure(getError());
					}
				}
			});

			// Stops once as many controls have been published as are wanted. The check runs before
			// this chunk is parsed, so with an empty controlsToDownload the loop ends on the first
			// chunk without parsing it.
			if (controlsToDownload.size() == downloadingContros.size()) {
				break;
			}

			try {

				// An empty chunk, which also ends the loop, is not parsed.
				if (!TextUtils.isEmpty(body)) {
					XmlBean.parseWithoutContext(header, new StringReader(body), null);
				}
			} catch (Exception e) {
				// A parse error in one chunk is logged, and the loop moves on to the next chunk.
				Log.e(TAG, "checkStatus: Exception ", e);
				e.printStackTrace();
			}

		} while (reportChunkSize.length > 0);

		// Completion is signalled whether the loop ended by count or by an empty read.
		if (downloadHandler != null) downloadHandler.onDownloadComplete();
		return resultStream;
	}



	/**
	 * Records the control first, so it is never published again even when no download handler is
	 * attached. The progress Bundle carries the control, the current report OID and, when known,
	 * its control type.
	 */
	private void notifyControlStatus(VrdControl control) {

		downloadingContros.add(control);
		if (downloadHandler != null) {

			Bundle output = new Bundle();
			output.putParcelable("vrd_control_extra", control);
			output.putString("report_oid_extra", ((DynamicIRLResponseBean) defaultResponseBean).getReportoid().getValue());

			String controlType = getControlType(control.getId(), reportDefResponseBean);

			if (controlType != null) output.putString("arl_control_type_extra", controlType);

			downloadHandler.publishProgress(output);
		}
	}

	/**
	 * Resolves a control's type string. Without a layout, it guesses from the id, checking CHART
	 * before MAP and otherwise returning GRID. With a layout, it returns MAP when the id equals
	 * the first map bean's id, or else the type of the matching layout control. If nothing matches
	 * or the walk throws, it falls back to id substrings in the order MAP, CHART, CROSSTAB, else
	 * GRID, and returns null for an empty id. For example, "MAP_CHART_1" gives CHART without a
	 * layout but MAP on the fallback path.
	 */
	private String getControlType(String id, AdhocReportDefResponseBeanV2 reportDef) {

		if (reportDef.layoutInfoBean == null || reportDef.layoutInfoBean.viewList == null) {
			if (id.contains("CHART")) {
				return "CHART";
			}
			if (id.contains("MAP")) {
				return "MAP";
			}
			return "GRID";
		}

		try {
			if (reportDef.mapBeanList != null && reportDef.mapBeanList.size() != 0) {
				if (reportDef.mapBeanList.get(0).id.equals(id)) {
					return "MAP";
				}
			}

			for (AdhocReportViewBean viewBean : reportDef.layoutInfoBean.viewList) {
				for (ARLPane pane : viewBean.panes.panes) {
					for (ARLControl control : pane.controlls.controls) {
						if (control.id.equals(id)) {
							return control.getType().name();
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("EvtatoTest", "Unable to get control from report layout");
		}
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		if (id.contains("MAP"))
			return "MAP";
		if (id.contains("CHART"))
			return "CHART";
		if (id.contains("CROSSTAB"))
			return "CROSSTAB";
		return "GRID";
	}

	@Override
	public String getRequestID() {
		// Null until getRequestXml has created the request.
		if (req != null) return req.getID();
		return null;
	}

	/**
	 * Bridges fetcher callbacks to the task. Parsing and streaming run in
	 * handleResponseInBackground, and handleResponseInUI then reports any errorMsg left behind by
	 * that work.
	 */
	private class ARLResponceHandler extends AbstractResponseHandler {

		public ARLResponceHandler(TaskHandler handler) {
			super(handler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			// Records the status, then accepts both success and error statuses.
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
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
			downloadHandler.onDownloadCancelled();
		}

		@Override
		public void handleResponseInUI(Context context, Class<? extends Context> caller, HTTPResponse response, ResponseFetcher fetcher) {

			// errorMsg is set only by the background response handling, so its presence means
			// parsing or streaming failed. Metadata and the error code are attached only when a
			// response bean exists.
			if (errorMsg != null) {

				setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, 0));

				if (defaultResponseBean != null) {
					((EvtatoAuthenticationError) getError()).setResponseMetadata(defaultResponseBean.matadata);
				}
				getError().setDiscription(errorMsg);
				if (defaultResponseBean != null) {
					getError().setErrorCode(defaultResponseBean.getErrorCode());
				}
				downloadHandler.onDownloadFailure(getError());

			}
			// Clears the task error whether or not a failure was just reported.
			setError(null);
		}
	}
}
