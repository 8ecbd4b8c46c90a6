/*
 * Downloads a report's parameter form through a single ParameterDownloadTask child and then
 * requests the linked parameters that depend on it. When that task finishes with data, its
 * response bean is wrapped in the bundle returned by getData, and the entity's saved parameter set
 * is read from the database. A ParameterRequestHelper seeded with the root parameters then
 * requests dependent definitions. Each of its end states, like the no-work and error paths,
 * reports onTaskFinished(null, null) to the caller's TaskHandler, while cancellation is forwarded
 * as onTaskCancelled.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;

import com.evtato.android.BaseTask;
import com.evtato.android.DownloadHandler;
import com.evtato.android.ParamObject;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.PFSourceParam;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.ParamDBHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class ParameterDownloadCompositeTask extends CompositTaskExecuter {

	private DownloadHandler downloadHandler;
	private String errorMsg = null;
	private Bundle data;
	ReportsBean reportsBean;
	EntityType entityType;
	private BaseEntity entity;
	TaskHandler taskHandler;
	private Bundle parameterBundle;
	private ArrayList<HttpTask> taskList;
	private ResponseFetcher responseFetcher;

	/**
	 * The entity type is parsed with EntityType.valueOf, so a missing or unknown list-type name in
	 * the bundle makes the constructor throw.
	 */
	public ParameterDownloadCompositeTask(Bundle bundle, Context context,TaskHandler taskHandler) {
		super(context, bundle);
		this.data = bundle;
		setTaskData(data);
		if (data != null) {
			reportsBean = (ReportsBean) data.getParcelable("com.evtato.andreoid.ENTITY");
		}
		entityType = EntityType.valueOf(bundle.getString("com.evtato.andreoid.entity_list_type"));
		entity = (BaseEntity) bundle.getParcelable("requested_entity");
		this.context = context;
		this.taskHandler = taskHandler;
		
		setTaskList(createTaskList());
	}

	private ArrayList<HttpTask> createTaskList() {
		taskList = new ArrayList<HttpTask>();
		taskList.add(HttpTask.PARAMETER_DOWNLOAD_TASK);
		return taskList;
	}

	@Override
	protected void allTaskExecutedSuccessFully(BaseTask task,
			ArrayList<HttpTask> pendingTask, String msg) {		
	}

	/**
	 * The linked-parameter step starts here, per finished child, because
	 * allTaskExecutedSuccessfully does nothing.
	 */
	@Override
	protected void taskFinished(BaseTask task, int pendingTask) {

		if (task != null) {
			handleInfo(task);
		}
	}

	/**
	 * Errors are not passed on as failures; the caller gets the same finish signal as a normal
	 * end.
	 */
	@Override
	protected void taskFinishedWithError(BaseTask task, int pendingTask,EldeLioError error) {
		taskFinished();
	}

	@Override
	protected void taskCanceled(BaseTask task, int pendingTask) {
		if (taskHandler != null) {
			taskHandler.onTaskCancelled(null);
		}
	}

	/**
	 * Null until a ParameterDownloadTask has finished with data, then holds its response bean
	 * under the DATA key.
	 */
	@Override
	public Bundle getData() {
		return parameterBundle;
	}

	private void handleInfo(BaseTask task) {
		if (task.getData() != null) {
			if (task instanceof ParameterDownloadTask) {
				parameterBundle = new Bundle();
				parameterBundle.putParcelable("com.evtato.andreoid.DATA", ((ParameterDownloadTask) task).defaultResponseBean);
				fetchLinkedParameters();
			}
		}
	}

	/**
	 * With no saved parameters there is nothing to link, so the caller is told the work is
	 * finished at once. When the helper starts a request, finishing is left to handlerLinkedParam;
	 * an empty result means no request went out, so it finishes here.
	 */
	private void fetchLinkedParameters() {
		ParamObject object = ParamDBHelper.getSavedParameterObject(entity, entityType);

		if (object != null && object.getParamList() != null) {
			ParameterRequestHelper helper = new ParameterRequestHelper(entity, entityType, context, handlerLinkedParam);
			helper.setSouceParams(getRootParameters(object.getParamList()));
			helper.setParamList(object.getParamList());
			helper.setParamValues(object.getParamsValue());
			ArrayList<PFParamBean> newLinked = helper.fatchLinkedParameter();
			if (newLinked != null && newLinked.size() > 0) {

			} else {
				taskFinished();
			}

		} else {
			taskFinished();
		}

	}

	/**
	 * Success, failure and cancel of the linked-parameter requests all collapse into the same
	 * finish signal, and progress is ignored.
	 */
	private DownloadHandler handlerLinkedParam = new DownloadHandler() {

		@Override
		public void publishProgress(Bundle data) {

		}

		@Override
		public void onDownloadFailure(EldeLioError error) {
			taskFinished();
		}

		@Override
		public void onDownloadComplete() {
			taskFinished();
		}

		@Override
		public void onDownloadCancelled() {
			taskFinished();
		}
	};

	/**
	 * Returns each parameter without sources that another parameter names as a source, once.
	 * Example: A has no sources, B lists A, and C has no sources; childList becomes [A, C] and the
	 * result is [A], since nothing depends on C.
	 */
	private ArrayList<PFParamBean> getRootParameters(ArrayList<PFParamBean> paramList) {
		ArrayList<PFParamBean> rootList = new ArrayList<PFParamBean>();

		ArrayList<PFParamBean> childList = new ArrayList<PFParamBean>();

		// collect the parameters that have no source parameters
		for (PFParamBean param : paramList) {
			if (param != null && param.sourceParams != null && param.sourceParams.pfSorceParameters != null && param.sourceParams.pfSorceParameters.size() != 0) {

			} else {
				childList.add(param);
			}
		}
		for (PFParamBean param : paramList) {
			// Unlike the first loop, this one dereferences param without a null check.
			if (param.sourceParams != null && param.sourceParams.pfSorceParameters != null) {
				for (PFSourceParam sourceParam : param.sourceParams.pfSorceParameters) {
					for (int i = 0; i < childList.size(); i++) {
						PFParamBean paramBean = childList.get(i);
						if (sourceParam.name.equals(paramBean.name)) {
							if (!rootList.contains(paramBean)) {
								rootList.add(paramBean);
							}
						}
					}
				}
			}
		}
		return rootList;
	}

	@Override
	protected EldeLioError.Domain getDomain() {
		return EldeLioError.Domain.PARAMETER;
	}
	
	private void taskFinished() {
		if (taskHandler != null) {
			taskHandler.onTaskFinished(null, null);
		}
	}
}
