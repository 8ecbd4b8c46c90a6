/*
 * Downloads a report's parameter form over HTTP and stores what it returns. execute builds a
 * request map from the report and its layout, posts it to the entity's server with one
 * ParameterResponseHandler, and registers the fetcher with the TaskHandler. A success response is
 * parsed into a ReportSummeryResponseBean kept in defaultResponseBean. Engine errors in it become
 * an ENGIN_ERROR carrying the server's message and code; otherwise the large data and the form
 * file are saved and the subscribed report is mapped to an IPF record. Failures reach the caller
 * through onTaskFailure.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.request.ReportSummeryRequestBean;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.ReportSummeryResponseBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

public class ParameterDownloadTask extends BaseHttpTask {

	private DownloadHandler downloadHandler;
	private String errorMsg = null;
	private Bundle data;
	ReportsBean reportsBean;
	EntityType entityType;
	AdhocReportDefResponseBeanV2 reportDefResponseBean;
	private BaseEntity entity;

	/**
	 * Unlike the composite, this also reads the report layout from the bundle, and the request is
	 * built from it.
	 */
	public ParameterDownloadTask(Bundle bundle, Context context,TaskHandler taskHandler) {

		this.data = bundle;
		setTaskData(data);
		if (data != null) {
			reportsBean = (ReportsBean) data.getParcelable("com.evtato.andreoid.ENTITY");
		}
		entityType = EntityType.valueOf(bundle.getString("com.evtato.andreoid.entity_list_type"));
		entity = (BaseEntity) bundle.getParcelable("requested_entity");
		this.context = context;
		this.taskHandler = taskHandler;

		reportDefResponseBean = (AdhocReportDefResponseBeanV2) data.getParcelable("com.evtato.andreoid.REPORT_LAYOUT");
	}

	@Override
	public void execute() {
		try {
			HashMap<String, String> value = getRequestXml();
			ArrayList<AbstractResponseHandler> handlerList = new ArrayList<AbstractResponseHandler>();
			ParameterResponseHandler adhocResponseHandler = new ParameterResponseHandler(taskHandler);
			handlerList.add(adhocResponseHandler);

			Bundle bundle = new Bundle();
			bundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());

			fetcher = HTTPRequestFactory.createDispatchPost(context, value, handlerList, bundle, taskHandler, 1800000);

			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Exception in executing parameter download task.", e);
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			taskHandler.onTaskFinished(null, null);
		}

	}

	private class ParameterResponseHandler extends AbstractResponseHandler {

		public ParameterResponseHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}

		/**
		 * Records every status on the task, but accepts only success or error statuses for this
		 * handler.
		 */
		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			ParameterDownloadTask.this.setStatus(status);
			if (status.isSuccess() || status.isError()) {
				return true;
			}
			return false;
		}

		@Override
		public void handleResponseInBackground(Context context, Class<? extends Context> activityClazz, HTTPResponse response) {
			// Error statuses go to the inherited handleFailure; only success statuses are parsed.
			if (response.status.isError()) {
				ParameterDownloadTask.this.handleFailure(context, response);
			} else if (response.status.isSuccess()) {
				handleResponse(context, response); // handling actual response
			}
		}
		@Override
		public void handleResponseInUI(Context context, Class<? extends Context> activityClazz, HTTPResponse responseUsed, ResponseFetcher fetcher) {
			
		}
		/**
		 * A cancelled request becomes a REQUEST_CANCELED network error, reported as a failure with
		 * no finish signal.
		 */
		@Override
		public void handleCancelledRequest(Context context, Class<? extends Context> activityClazz, HTTPRequest responseUsed) {
			ParameterDownloadTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));

			ParameterDownloadTask.this.taskHandler.onTaskFailure(ParameterDownloadTask.this.getError());
		}
	}

	/**
	 * Also stores the request bean in the inherited req field. If XML generation throws, this
	 * returns null, and execute passes that result on unchanged.
	 */
	public HashMap<String, String> getRequestXml() {
		req = new ReportSummeryRequestBean(context, serverInfo, reportsBean, reportDefResponseBean);
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Ping request XML .", e);
			return null;
		}
	}

	private void handleResponse(Context context, HTTPResponse response) {
		defaultResponseBean = ReportSummeryResponseBean.create(context, response.getStreamAfterHeader());
		if (defaultResponseBean == null) {
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		} else {
			if (defaultResponseBean.hasErrorInResponse()) {

				// An empty or missing server message is replaced by the generic connection error
				// text.
				errorMsg = defaultResponseBean.matadata.response.message;

				errorMsg = (errorMsg == null || errorMsg.equals("")) ? context.getString(R.string.msg_internal_conn_error) : errorMsg;

				// The code comes from rootCause in the form code~text: "1203~bad value" gives
				// 1203, while "1203" with no tilde, or "abc~x", leaves 0.
				int errCode = 0;
				if (defaultResponseBean.matadata.response.rootCause != null) {
					try {
						String[] array = defaultResponseBean.matadata.response.rootCause.split("~");
						if (array.length > 1) {
							errCode = Integer.parseInt(array[0]);
						}
					} catch (NumberFormatException e) {

					}
				}
				setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, errCode));
				getError().setDiscription(errorMsg);
				getError().setResponseMetadata(defaultResponseBean.matadata);
				taskHandler.onTaskFailure(getError());
			} else {
				onReceiveParameterForm();
			}

		}
	}

	/**
	 * With upx present, the form is written to a file; an empty path skips the mapping. Otherwise
	 * the IPF record already mapped to this entity's row id is reused or a new one is made, its
	 * path set, and its id mapped to the report. Without upx, the report is mapped to the default
	 * IPF.
	 */
	private void onReceiveParameterForm() {
		Log.d("onReceiveParameterForm", "onReceiveParameterForm: " + defaultResponseBean.toString());
		if (defaultResponseBean != null) {
			if (defaultResponseBean instanceof ReportSummeryResponseBean) {
				ReportSummeryResponseBean responseBean = (ReportSummeryResponseBean) defaultResponseBean;

				responseBean.saveLargeDataToDb(reportsBean, EntityType.REPORT);
				if (responseBean.upx != null) {
					String path = ParcelHelper.saveIPF(context, responseBean, entity);
					if (!TextUtils.isEmpty(path)) {
						IpfData ipfData = ParamDBHelper.getIpfForId(ReportDBHelper.getIPFUniqueIdForSubscribeReport(String.valueOf(entity.getUniqueRowId()),false, false), false);
						if (ipfData == null) {
							ipfData = new IpfData();
						}
						ipfData.setIpfFilePath(path);
						long ipfId = ParamDBHelper.inserOrUpdateIPFToDB(ipfData, false);
						ReportDBHelper.addSubscribeReportToIPFMapping(entity.getUniqueRowId(), ipfId, false);
					}
				} else {
					IpfData defaultData = ParamDBHelper.getDefaultIPF(false);
					ReportDBHelper.addSubscribeReportToIPFMapping(entity.getUniqueRowId(), defaultData.id, false);
				}

			}
		}
	}
}
