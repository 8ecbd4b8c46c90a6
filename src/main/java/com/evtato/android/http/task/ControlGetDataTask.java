/*
 * Requests data for one report control from the server and writes the streamed response into local
 * database tables. The constructor reads every input from the Bundle, execute builds the request
 * XML through getRequestXml and starts a dispatch post whose only response handler is the inner
 * ARLResponceHandler. That handler reads the response in the background through handleResponse and
 * readObject, which parse the object definition and then each data or alert chunk, saving each one
 * as it is parsed. The errorMsg field carries any read failure from the background step to
 * handleResponseInUI, which reports it to the TaskHandler.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.sax.RootElement;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.Constants;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.request.ControlGetDataRequest;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.ControlGetDataResponseBean;
import com.evtato.android.bean.xml.response.IOStreamReadHalper;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.adhoc.ChartMetadata;
import com.evtato.android.bean.xml.response.adhoc.CtrlDatachunk;
import com.evtato.android.bean.xml.response.adhoc.CtrlRow;
import com.evtato.android.bean.xml.response.adhoc.VrdControl;
import com.evtato.android.bean.xml.response.adhoc.VrdObject;
import com.evtato.android.bean.xml.response.adhoc.VrdObjects;
import com.evtato.android.bean.xml.response.view_alerts.view_report.REP_ALERTAlertchunk;
import com.evtato.android.enums.ARLControlType;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.test.ResponsePrinter;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;
import com.evtato.android.http.EvtatoHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.SAXException;

public class ControlGetDataTask extends BaseHttpTask {

	private DownloadHandler downloadHandler;

	private VrdObjects vrdObjects;

	private String requestedTableName = "";

	private String errorMsg = null;

	private boolean isIntermediate = false;

	private ChartMetadata metadata;

	private String reportPrefix = "";

	/**
	 * Kept as the full input Bundle; every value the task needs is read out of it once, in the
	 * constructor.
	 */
	private Bundle data;
	ReportsBean reportsBean;
	String reportOID;
	private final AdhocReportDefResponseBeanV2 adhocReport;
	VrdControl vrdControl;
	String arlControlType;
	CtrlRow ctrlRow;

	public ControlGetDataTask(Bundle data, Context context,
			TaskHandler taskHandler) {
		super();
		this.data = data;
		setTaskData(data);
		reportsBean = (ReportsBean) data
				.getParcelable("com.evtato.andreoid.ENTITY");
		this.requestedTableName = data
				.getString("requested_entity_table_name");
		reportOID = data.getString("report_oid_extra");
		adhocReport = data.getParcelable("report_def_extra");
		vrdControl = data.getParcelable("vrd_control_extra");
		arlControlType = data
				.getString("arl_control_type_extra");
		ctrlRow = data.getParcelable(Constants.KEY_GRID_CTRL_ROW);
		// Controls whether tables are built and cleared: several save calls pass !isIntermediate,
		// so incremental loads add to existing tables instead of recreating them.
		this.isIntermediate = data.getBoolean(Constants.KEY_IS_INCREMENTAL,
				false);
		if (data.containsKey("PREFIX")) {
			reportPrefix = data.getString("PREFIX");
		}
		// A grid row means a drill into one group of existing data, so the load is always treated
		// as incremental whatever the Bundle flag says.
		if (ctrlRow != null) {
			isIntermediate = true;
		}
		// When the object definition is passed in, readObject skips parsing it from the first
		// response chunk and no table structure is created.
		vrdObjects = data.getParcelable("vrd_object_extra");
		this.context = context;
		this.taskHandler = taskHandler;
	}

	@Override
	public void execute() {
		try {
			HashMap<String, String> xml = getRequestXml();
			
			ArrayList responseHandler = new ArrayList<>();
			// The raw list holds only this handler, so the success, error and cancel paths below
			// are the only ways the fetch reports back.
			responseHandler.add(new ARLResponceHandler(taskHandler));
			
			
			Bundle serverInfoBundle = new Bundle();
			serverInfoBundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());

			 // Uses the longer data and report timeout because the response streams many chunks.
			 fetcher = HTTPRequestFactory.createDispatchPost(context, xml,
					responseHandler, serverInfoBundle, taskHandler,
					EvtatoHttpClient.DATA_AND_REPORT_EXEC_TIMEOUT);

			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			// The running fetcher is reported to the TaskHandler only after execute has been
			// called on it.
			taskHandler.initiatingNewTask(fetcher,null);
		} catch (Exception e) {
			Log.d("@@2", e.toString());
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
	}

	public HashMap<String, String> getRequestXml() {
		String grpId = null;
		if (ctrlRow != null) {
			grpId = ctrlRow.getGrpId();
		}
		// The grid row's group id is sent only for drill requests; otherwise it stays null.
		req = new ControlGetDataRequest(context, reportsBean, reportOID,
				vrdControl, arlControlType, grpId, adhocReport);
		req.setServerInfo(serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Fetch ARL request XML .", e);
		}
		// Returned when request generation throws, so execute receives a null map in that case.
		return null;
	}

	public void addDownloadHandler(DownloadHandler downloadHandler) {
		this.downloadHandler = downloadHandler;
	}

	private void handleResponse(Context context, HTTPResponse response) {
		InputStream resInputStream = response.getStream();
		// The stream is wrapped for printing under a fixed label before parsing and is used in
		// place of the original from here on.
		resInputStream = ResponsePrinter.printIO(resInputStream, "Point_Labels_not_seen");
		defaultResponseBean = ControlGetDataResponseBean.create(context,
				resInputStream);
		if (defaultResponseBean == null
				|| defaultResponseBean.hasErrorInResponse()) {
			errorMsg = defaultResponseBean != null
					? defaultResponseBean.matadata.response.message : null;
			// An empty or missing server message falls back to the generic connection error
			// string, so errorMsg is never an empty string.
			errorMsg = (errorMsg == null || errorMsg.equals("")) ? context
					.getString(R.string.msg_internal_conn_error) : errorMsg;
		}
		if (errorMsg == null) {
			try {
				// The same stream that produced the header bean is read on for the object and data
				// chunks, so this must follow create.
				readObject(resInputStream);
				resInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				errorMsg = context.getString(R.string.msg_internal_conn_error);
			}
		}
	}

	private String readObject(InputStream ins) throws IOException {
		
		// the first chunk holds the OBJECTS definition
		try {

			byte[] rawData = IOStreamReadHalper.readBytes(ins);

			// The first chunk is always consumed, but it is parsed as the object definition only
			// when none was supplied.
			if (vrdObjects == null) {
				String sendXML = new String(rawData);
				RootElement element = new RootElement("OBJECTS");
				VrdObjects.pullXML(element,
						new XmlBean.StartEndListener<VrdObjects>() {
							@Override
							public void end(VrdObjects t) {
								vrdObjects = t;
								// Table structure is created only on a full load; incremental
								// loads reuse the tables already built.
								if (!isIntermediate) {
									ReportDBHelper
											.serilizeObjectAndCreateTableStructureForData(
													vrdObjects,
													reportsBean
															.getUniqueRowId(),
													context, reportPrefix);
								}
							}
						});
				XmlBean.parseWithoutContext(element, new StringReader(sendXML), null);
			}
		} catch (SAXException e) {
			e.printStackTrace();
		}

		// the remaining chunks hold DATACHUNK and ALERTCHUNK data
		
		final Bundle supportingInfo = new Bundle();
		// Maps the grid row's level, parsed as an integer, to the row, so savers know which drill
		// level the chunks belong to; it stays empty for a full load.
		HashMap<Integer, CtrlRow> reportInfo = new HashMap<Integer, CtrlRow>();
		if (ctrlRow != null) {
			reportInfo.put(Integer.parseInt(ctrlRow.getLevel()), ctrlRow);
		}
		supportingInfo.putSerializable(Constants.KEY_REPORT_INFO, reportInfo);
      
		byte[] res = IOStreamReadHalper.readBytes(ins);

		// Reads chunk after chunk until the helper returns null or an empty array; a chunk
		// containing both tags is parsed twice, once for each root element.
		while (res != null && res.length > 0) {
			String resInStr = new String(res);

			if (resInStr.contains("<DATACHUNK")) {
				RootElement element = new RootElement("DATACHUNK");
				CtrlDatachunk.pullXML(element,
						new XmlBean.StartEndListener<CtrlDatachunk>() {
							@Override
							public void end(CtrlDatachunk t) {
								saveDataChunckToDB(t, supportingInfo,
										reportPrefix);
							}
						});
				try {
					XmlBean.parseWithoutContext(element, new StringReader(resInStr), null);
				} catch (SAXException e) {
					e.printStackTrace();
				}
			}
			if (resInStr.contains("<ALERTCHUNK")) {
		        RootElement element = new RootElement("ALERTCHUNK");
		        REP_ALERTAlertchunk.pullXML(element,
		                new XmlBean.StartEndListener<REP_ALERTAlertchunk>() {
		                    @Override
		                    public void end(REP_ALERTAlertchunk t) {
		                        saveAlertDataChunkToDB(t,
		                                supportingInfo, reportPrefix);
		                    }
		                });
		        try {
		            XmlBean.parseWithoutContext(element, new StringReader(resInStr), null);
		        } catch (SAXException e) {
		            e.printStackTrace();
		        }
			}

			res = IOStreamReadHalper.readBytes(ins);
		}
		// Completion is signalled after the last chunk is saved, including when parse errors were
		// only printed.
		if (null != downloadHandler) {
			downloadHandler.onDownloadComplete();
		}

		return "";
	}

	private void saveDataChunckToDB(CtrlDatachunk t, Bundle supportingInfo,
			String reportPrefix) {
		// The first object's type decides the save path for all objects, so vrdObjects must be set
		// and non-empty before any chunk arrives.
		ARLControlType type = vrdObjects.adhocReportObjects.get(0).getType();
		if (type == ARLControlType.GRID) {
			// handle one one grid object to add its data to table
			for (VrdObject vrdObject : vrdObjects.adhocReportObjects) {
				ReportDBHelper.saveGridControlDataToDB(
						reportsBean.getUniqueRowId(), t,
						vrdObject, supportingInfo,
						!isIntermediate, reportPrefix);
			}
		} else if (type == ARLControlType.CHART) {
			// handle one one chart object to add its data to table
			for (VrdObject vrdObject : vrdObjects.adhocReportObjects) {
				// a chunk carrying metadata is only remembered, not saved
				if (t.getMetadata() != null) {
					// The shared supportingInfo bundle lives for the whole response, so metadata
					// from an early chunk is attached to every later chart chunk.
					metadata = t.getMetadata();
					return;
				}
				if (metadata != null) {
					supportingInfo.putParcelable(
							"com.evtato.android.CONTROL_METADATA", metadata);
				}
				ReportDBHelper.saveChartControlDataToDB(reportsBean, t,
						vrdObject, supportingInfo, reportPrefix);
		
			}
		} else if (type == ARLControlType.CROSSTAB) {
			// handle one one crosstab object to add its data to table

			for (VrdObject vrdObject : vrdObjects.adhocReportObjects) {
						// Saved before removeLargeData strips the chunk, and only the reduced
						// chunk is then serialized.
						ReportDBHelper.saveMatrixControlDataToDB(reportsBean, t,
								vrdObject, supportingInfo, isIntermediate,
								reportPrefix);
						t.removeLargeData();
						ReportDBHelper.serilizeMatrixDataAndSave(t,
								vrdObject.name, reportsBean, context,
								isIntermediate, reportPrefix);

			}
		} else if (type == ARLControlType.MAP) {
			// handle one one map object to add its data to table
			for (VrdObject vrdObject : vrdObjects.adhocReportObjects) {
				// Map data only gets the clear-table flag; the incremental flag and report prefix
				// are not passed.
				ReportDBHelper.saveMapControlDataToDB(reportsBean, t,
						vrdObject, supportingInfo, !isIntermediate);
			}
		}

	}

	private void saveAlertDataChunkToDB(REP_ALERTAlertchunk t,
			Bundle supportingInfo, String prefix) {
		// Alert chunks are saved only for grid controls; alert chunks for any other control type
		// are parsed and then dropped.
		ARLControlType type = vrdObjects.adhocReportObjects.get(0).getType();
		if (type == ARLControlType.GRID) {
            // handle one one grid object to add its data to table
            for (final VrdObject vrdObject : vrdObjects.adhocReportObjects) {
                ReportDBHelper.saveGridAlertDataToDB(reportsBean.getUniqueRowId(),
                                t, vrdObject, supportingInfo, !isIntermediate, prefix);
            }
        } 
	}

	private class ARLResponceHandler extends AbstractResponseHandler
	{
		public ARLResponceHandler(TaskHandler taskhandler) {
				super(taskhandler);	
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			 ControlGetDataTask.this.setStatus(status);
			return status.isSuccess() || status.isError();
		}
		
		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> invokingClass, HTTPResponse response) {
			
			
			// the request can no longer be cancelled once the response is being read
	        Bundle publishResponsePartBundle = publishRequestCancellableStatus(false);
			// The non-cancellable status bundle is sent to the download handler before any
			// response bytes are read.
			if (downloadHandler != null) {
				 downloadHandler.publishProgress(publishResponsePartBundle);
				 
			}
			if (response.status.isError()) {
                // An error status is passed to the task's failure handling and the body is not
                // parsed as data.
                ControlGetDataTask.this.handleFailure(context, response);
			}
			else if (response.status.isSuccess()) {
					handleResponse(context, response);
			}
		}
		
		@Override
		public void handleCancelledRequest(Context context, Class<? extends Context> invokingClass, HTTPRequest httpRequest) {
			// A cancelled request is reported as a network error with the cancel code and goes
			// through onTaskFailure, not a cancel callback.
			ControlGetDataTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
			ControlGetDataTask.this.taskHandler.onTaskFailure(ControlGetDataTask.this.getError());
		}

		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> invokingClass,
				com.evtato.android.http.HTTPResponse httpResponse,
				ResponseFetcher httpRequest) {
			// Runs after the background step, so errorMsg here reflects either a server error
			// response or a read failure from handleResponse.
			if (errorMsg != null) {
				
				ControlGetDataTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
				ControlGetDataTask.this.getError().setDiscription(errorMsg);
				if (defaultResponseBean != null) {
					// Attaches the server's response metadata when a response bean was parsed, so
					// callers can inspect the original error details.
					ControlGetDataTask.this.getError().setResponseMetadata(defaultResponseBean.matadata);
				}
				ControlGetDataTask.this.taskHandler.onTaskFailure(ControlGetDataTask.this.getError());
			}
		}
	}
}
