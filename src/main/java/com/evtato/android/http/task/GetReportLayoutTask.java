/*
 * Fetches the OLAP layout of a report or dashboard widget from the server, stores it locally, and
 * then starts a composite download of every cube it references. execute posts an ad hoc report
 * definition request. The inner response handler parses the layout in the background and writes
 * cube rows, the layout file path and filters to the local databases. On the UI thread it builds
 * one entity per cube and passes them to an OLAPReportDownloadCompositRequest. Fields filled in
 * the background phase (cubeUniqueRowIdList, filter, oldReportLayoutResponseBean) are read in the
 * UI phase, so that order must hold.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.Constants;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.CubeObjectBeanList;
import com.evtato.android.bean.co.OLAPFilter;
import com.evtato.android.bean.co.ORLData;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.request.AdHocReportDefRequest;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterListBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.bean.xml.response.OlapTab;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetReportLayoutTask extends BaseHttpTask {
	private final String cubeObjectID;
	private final BaseEntity reportsBean;
	private final Bundle data;
	/**
	 * Not used for the layout request itself; it is copied into the bundle of the follow-up cube
	 * download.
	 */
	private boolean isInterim = false;
	private final EntityType mEntityType; 
	private final String requestedTableName;
	/**
	 * Read in the constructor and read again from the same bundle in handleResponse; it keys the
	 * stored layout file path and the links from this layout to its cubes and filter.
	 */
	private long orlUniqueId;
	/**
	 * Row ids in the ANALYTICAL table, in the same order as the cube object list, so index i here
	 * pairs with cube i in createOlapEntity.
	 */
	private ArrayList<Long>cubeUniqueRowIdList;
	/**
	 * Layout saved earlier under the same orlUniqueId; stays null when no path was stored, and is
	 * passed on as OLD_LAYOUT_BEAN.
	 */
	private CubeObjectGetReportLayoutResponseBean oldReportLayoutResponseBean;
	private OLAPFilter filter;

	/**
	 * Handler for the layout request: only failures and cancellations go on to the caller, while
	 * progress and finish are dropped here, because success is reported through
	 * cubeObjectTaskHandler once the cube download ends.
	 */
	private final TaskHandler mTaskHandler = new TaskHandler() {
		
		@Override
		public void publishProgress(Bundle payload) {
			
		}

		@Override
		public void onTaskFailure(EldeLioError e) {
			taskHandler.onTaskFailure(e);
			
		}

		@Override
		public void onTaskFinished(ResponseFetcher fetcher, Bundle result) {
			
		}

		@Override
		public void onTaskCancelled(ResponseFetcher fetcher) {
			// isUserCancelled becomes true only in cancelRequest; otherwise a null message is
			// written to the entity row.
			String errorMsg = isUserCancelled? context.getString(R.string.error_on_request_cancel): null;
			DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, reportsBean.getUniqueRowId(), errorMsg);
			taskHandler.onTaskCancelled(fetcher);
		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.REPORT_DOWNLOAD;
		}

		@Override
		public void initiatingNewTask(ResponseFetcher newFetcher,
				ResponseFetcher oldFetcher) {
			
		}
		
	};
	
	/**
	 * Handler given to the follow-up cube download; it forwards progress, failure and finish to
	 * the caller, and routes cancellation through mTaskHandler so the entity row status is updated
	 * the same way in both phases.
	 */
	private final TaskHandler cubeObjectTaskHandler = new TaskHandler() {
		
		@Override
		public void publishProgress(Bundle payload) {
			// When progress carries the cancellable flag, it is kept in isCancellable and mirrored
			// to the entity row, whose id is passed as a string.
			if(payload != null && payload.containsKey("com.evtato.android.TASK_IS_CANCELLABLE")) {
				isCancellable = payload.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE", false);
				String rowId = reportsBean.getUniqueRowId()+"";
				DBHelper.getInstance().setEntityItemCancellableStatus(requestedTableName, rowId, isCancellable);
			}
			if(taskHandler != null)
				taskHandler.publishProgress(payload);
		}

		@Override
		public void onTaskFailure(EldeLioError e) {
			taskHandler.onTaskFailure(e);
		}

		@Override
		public void onTaskFinished(ResponseFetcher fetcher, Bundle result) {
			taskHandler.onTaskFinished(fetcher, result);
		}

		@Override
		public void onTaskCancelled(ResponseFetcher fetcher) {
			mTaskHandler.onTaskCancelled(fetcher);
		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.REPORT_DOWNLOAD;
		}

		@Override
		public void initiatingNewTask(ResponseFetcher newFetcher,
				ResponseFetcher oldFetcher) {
			
		}
		
	};
	/**
	 * Everything is read from the bundle; EntityType.valueOf throws if the type string is missing
	 * or is not a constant name, and a missing orl id reads as 0.
	 */
	public GetReportLayoutTask(Bundle data, Context context, TaskHandler taskHandler){
		this.data = data;
		setTaskData(data);
		this.context = context;
		this.taskHandler = taskHandler;
		this.cubeObjectID = data.getString("com.evtato.android.ENTITY_ID");
		this.reportsBean = (BaseEntity)data.getParcelable("requested_entity");
		mEntityType = EntityType.valueOf(data.getString("com.evtato.andreoid.entity_list_type"));
		isInterim = data.getBoolean("com.evtato.android.IS_INTERIM", false);
		this.requestedTableName = data.getString("requested_entity_table_name");
		orlUniqueId = data.getLong("com.evtato.android.orl_id");
		cubeUniqueRowIdList = new ArrayList<Long>();
	}
	
	private ReportLayoutResponseHandler qoBuildStatusGetSuccessHandler;
	
	@Override
	public void execute() {
		// Failures while building or dispatching are logged and reported to the caller as a failure.
		try {
			HashMap<String, String> requestParams = getRequestXml();
			ArrayList responseHandlerList = new ArrayList<AbstractResponseHandler>();
			// Kept in a field; it is the only handler given to the dispatch, and it answers both
			// success and error statuses.
			qoBuildStatusGetSuccessHandler = new ReportLayoutResponseHandler(mTaskHandler);
			responseHandlerList.add(qoBuildStatusGetSuccessHandler);
			fetcher = HTTPRequestFactory.createDispatchPost(context, requestParams,
					responseHandlerList, data, mTaskHandler,
					15000);
			// serverInfo is inherited from BaseHttpTask and must be set before execute, or this
			// line throws and the catch below reports it.
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			mTaskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception e) {
			Log.e("EvtatoTest", "Error in GetReportLayoutTask.execute() : "+e.getMessage());
			// Any exception here becomes a NETWORK_ERROR with code 0 and the generic connection
			// message, delivered through mTaskHandler to the caller.
			setError(new EvtatoAuthenticationError(mTaskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			mTaskHandler.onTaskFailure(getError());
		}
	}
	
	/**
	 * Also stores the request in req, which getRequestID reads; returns null when XML generation
	 * throws, after logging it.
	 */
	public HashMap<String, String> getRequestXml() {
		req = new AdHocReportDefRequest(context, cubeObjectID);
		req.setServerInfo(serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (Exception re) {
			Log.e("EvtatoMobile", "Creating XML exception.", re);
			return null;
		}
		
	}
	/**
	 * Runs in two phases: handleResponseInBackground records any error with setError, and
	 * handleResponseInUI reads that error to choose between starting the cube download and
	 * reporting failure, then clears it.
	 */
	private class ReportLayoutResponseHandler extends AbstractResponseHandler {
		public ReportLayoutResponseHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}
		/**
		 * Set only for engine errors reported in the response body; for network failures it stays
		 * null, and that null is what goes to the entity row.
		 */
		private String errorMsg = null;
		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			setStatus(status);
			// Error statuses are accepted too, so failures also reach handleResponseInBackground
			// instead of being dropped.
			return status.isSuccess() || status.isError();
		}
		
		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> targetActivity, HTTPResponse response) {
			if(response.status.isError())
			   handleFailure(context, response);
			else if(response.status.isSuccess())
				handleResponse(context, response);
		}
		
		private void handleResponse(Context context,
				HTTPResponse response) {

			InputStream responseData = response.getStreamAfterHeader();

			defaultResponseBean = CubeObjectGetReportLayoutResponseBean.create(context, responseData);

			// A null bean means the body could not be parsed into a layout.
			if (defaultResponseBean == null) {
				setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
				getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			} else if (defaultResponseBean.hasErrorInResponse()) {
				errorMsg = defaultResponseBean.matadata.response.message;
				errorMsg = errorMsg !=null && !errorMsg.equals("")?errorMsg:context.
						getString(R.string.msg_internal_conn_error);
				int internalErrorMessageID = 0;
				if(defaultResponseBean.matadata.response.rootCause != null){
					try{
						// When rootCause splits into at least two parts, the leading part is the
						// internal message id: "12~details" gives 12, while "details" alone or
						// "ab~x" (NumberFormatException) leave it at 0.
						String [] splitMessage = defaultResponseBean.matadata.response.rootCause.split("~");
						if(splitMessage.length> 1)
							internalErrorMessageID = Integer.parseInt(splitMessage[0]);
					}catch(NumberFormatException e){
						
					}
				}
				setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, internalErrorMessageID));
				getError().setDiscription(errorMsg);
				getError().setResponseMetadata(defaultResponseBean.matadata);
			} else if (mEntityType == EntityType.DASHBOARD || mEntityType == EntityType.REPORT) {
				// When the response has no cube list, the list built there holds this same
				// cubeObject, so row id 0 of the list is its id.
				cubeUniqueRowIdList =  writeCubeEntriesInCubeList((CubeObjectGetReportLayoutResponseBean)defaultResponseBean, serverInfo.getuniqueKey());
				CubeObjectGetReportLayoutResponseBean newdefResponse = (CubeObjectGetReportLayoutResponseBean)defaultResponseBean;
				CubeObject object = newdefResponse.olapLayout.cubeObject;
				object.setUniqueRowId(cubeUniqueRowIdList.get(0));
				object.setServerKey(serverInfo.getuniqueKey());
				orlUniqueId = data.getLong("com.evtato.android.orl_id");
				// The previous layout is read before saveORL overwrites the file, so old and new
				// layouts can both be handed on.
				String ORL_FILE_PATH = OLAPDBHelper.getORLPathFromDB(orlUniqueId);
				if(!TextUtils.isEmpty(ORL_FILE_PATH)) {
					ORLData orlData = FileUtils.readORL(ORL_FILE_PATH);
					oldReportLayoutResponseBean = orlData.getReportLayoutResponseBean();
					
					
					
				}
				ORLData orlData = new ORLData();
				orlData.setReportLayoutResponseBean(newdefResponse);
				// saveORL returns the path that is recorded for this orl id further down.
				ORL_FILE_PATH = FileUtils.saveORL(orlData, orlUniqueId, context);
				OLAPLayoutFilterListBean filterBeanList = newdefResponse.olapLayout.getFilterBeanList();
				filter = OLAPDBHelper.writeFiltersToDb(filterBeanList);
				OLAPDBHelper olapDB = OLAPDBHelper.getInstance();
				OLAPFilter oldFilter = olapDB.getFilterForORL(orlUniqueId);
				// This runs before the new orl-to-filter link is written, so getFilterForORL still
				// returns the filter from the last download.
				if(oldFilter != null && filter.getFilterUID() != oldFilter.getFilterUID()) {
					//if the filter changed, drop the cube data and the old filter that nothing else uses
					for(long cubeUID : cubeUniqueRowIdList) {
						olapDB.deleteCubeDataForFilterIfDangling(cubeUID, oldFilter);
					}
					if(olapDB.isFilterDangling(oldFilter)) {
						olapDB.deleteFilter(oldFilter.getFilterUID());
					}
					
				}
				OLAPDBHelper.writeORLPathInDB(orlUniqueId, ORL_FILE_PATH);
				//writing olap Id and cube id to table
				for(long cubeId : cubeUniqueRowIdList) {
					OLAPDBHelper.writeOlapReportToCubeIdInfo(orlUniqueId, cubeId);
				}
				// Links the layout to the filter just written, replacing the filter used for the
				// comparison above on the next download.
				OLAPDBHelper.writeOlapReportToFilterIdInfo(orlUniqueId, filter.getFilterUID());
				
				
			}
		}
		
		/**
		 * Applies updateOlapData to the data of every control on every tab of the layout.
		 */
		private void updateLayout(
				CubeObjectGetReportLayoutResponseBean defResponse) {
			ArrayList<OlapTab> olapTabsList = defResponse.olapLayout.getOlapTabs().olapTabs; 
			for(OlapTab tb : olapTabsList) {
				ArrayList<OlapControl> olapControls = tb.olapControls.olapControls;
				for(OlapControl ctrl : olapControls) {
					OlapData olapData = ctrl.olapData;
					updateOlapData(olapData);
				}
			}

		}
		
		/**
		 * Moves the measure dimension to the end of the column axis. The row axis is searched
		 * first, then the column axis; the dimension and the member at that index are removed from
		 * the axis and its positions, then appended to the column dimensions and every column
		 * position. Example: rows [Region, Measures], columns [Year] gives columns [Year,
		 * Measures].
		 */
		private void updateOlapData( OlapData olapData) {
			ArrayList<CODimension> colAxisDimensions = olapData.columnAxis.dimensions;
			
			// Assumes the column axis has at least one dimension; get(size - 1) throws on an empty
			// list.
			CODimension lastCODimension = colAxisDimensions.get(colAxisDimensions.size() - 1);
			if(lastCODimension.isMeasure()) {
				//no need to do any thing,if measure is already in last dimension of column
				return;
			}
			COAxisType type = null; 
			int index = -1;
			ArrayList<CODimension> rowAxisDimensions = olapData.rowAxis.dimensions;
			for(int i=0; i<rowAxisDimensions.size();i++) {
				if(rowAxisDimensions.get(i).isMeasure()) {
					type = COAxisType.ROW;
					index = i;
					Log.d("@@@@@@@@@@@@@@@22222", "ROW Axis");
					break;
				}
			}
			if(type == null) {
				for(int i=0;i<colAxisDimensions.size();i++) {
					if(colAxisDimensions.get(i).isMeasure()) {
						type = COAxisType.COLUMN;
						index = i;
						break;
					}
				}
			}
			
			//now we got on which axis(it can be row or column) the measure is placed
			COAxis axis = null;
			if(type == COAxisType.ROW) {
				axis = olapData.rowAxis;
			}
			//columns
			else {
				axis = olapData.columnAxis;
			}
			CODimension measureDimension =axis.dimensions.remove(index);
			
			COMember member = null;
			
			for(COPosition postion : axis.getPositions().getPositions()) {
				ArrayList<COMember>axisMembersList = postion.getMembers();
				// Each removal overwrites member, so the member appended below is the one taken
				// from the last position.
				member = axisMembersList.remove(index);
			}
			
			// member stays null when the axis has no positions, in which case nothing is appended
			// to the column axis.
			if(member != null) {
				olapData.columnAxis.dimensions.add(measureDimension);
				for(COPosition columnPostion : olapData.columnAxis.getPositions().getPositions()) {
					ArrayList<COMember>axisMembersList = columnPostion.getMembers();
					axisMembersList.add(member);
				}
			}
			
		
		}

		/**
		 * A user-cancel status sets no error, so handleResponseInUI takes the no-error branch and,
		 * since the status is not success, does nothing; every other error status becomes a
		 * NETWORK_ERROR with CONNECTION_ERROR and the general message.
		 */
		private void handleFailure(Context context, HTTPResponse response) {
			boolean isUserCancelled = HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status);
			boolean isConnectorError = HTTPResponse.Status.CONNECTOR_ERROR_INTERNAL.equals(response.status);
			if(!isUserCancelled){
				setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
				getError().setDiscription(context.getString(R.string.general_error));
			}
		}

		@Override
		public void handleResponseInUI(Context context, Class<? extends Context> targetActivity,
				HTTPResponse response, ResponseFetcher oldFetcher) {
			// Entity and table come from the user data echoed back on the response, not from this
			// task's fields.
			Bundle userData = response.getUserData();
			BaseEntity entity = (BaseEntity)userData.get("requested_entity");
			String requestedTable = userData.getString("requested_entity_table_name");
			ArrayList<BaseEntity> list = new ArrayList<BaseEntity>();
			if(getError() == null ){
				if(response.status.isSuccess() && (mEntityType == EntityType.DASHBOARD || mEntityType == EntityType.REPORT)) {
					
					for(int i = 0; i < cubeUniqueRowIdList.size();i++) {
						long uniqueRowId = cubeUniqueRowIdList.get(i);
						BaseEntity olapEntity = createOlapEntity(((CubeObjectGetReportLayoutResponseBean)defaultResponseBean), uniqueRowId, i);
						list.add(olapEntity);
					}
					// Starts the cube download; callers hear of success only when that download
					// finishes.
					getOlapReportDetail(list);
				}
			}else{
				// errorMsg is null here unless the server reported an engine error.
				DBHelper.getInstance().setEntityItemUpdateStatus(requestedTable, entity.getUniqueRowId(), errorMsg);
				// A dashboard widget whose report fails still counts toward the dashboard's
				// completion, as in SavedReportDefResponseHandler, so its other widgets are shown.
				if (mEntityType == EntityType.DASHBOARD) {
					IROBean widget = (IROBean) userData.get("requested_dashboard_widget_iro");
					boolean isTempWidget = userData.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST);
					DBHelper.getInstance().setDashboardWidgetReportUpdateStatus(isTempWidget ? "Temporary_Widget_Report"
							: "Dashboard_Widget_Report", widget.getUniqueId(), getError().getDiscription());
					// When the count it returns reaches zero, temporary widgets are first
					// committed into the layout, then widget ids are updated for the dashboard.
					if (DBHelper.updatedRemaningWidgetCount(requestedTable, entity) == 0) {
						if (isTempWidget) {
							DBHelper.getInstance().performDashboardWidgetTransactionAndUpdateWidgetToORL(entity.getUniqueRowId());
						}
						DashboardDBHelper.updateWidgetId(entity.getUniqueRowId());
					}
				}
				taskHandler.onTaskFailure(getError());
			}
			// Cleared so the next response handled by this instance starts without a stale error.
			setError(null);
		}

		/**
		 * Depends on writeCubeEntriesInCubeList having set a cube list on the layout, so
		 * getCubeObjectBeanList is not null and index lines up with the row id passed in.
		 */
		private BaseEntity createOlapEntity(CubeObjectGetReportLayoutResponseBean defResponse,long id,int index) {
			CubeObject object= new CubeObject();
			CubeObject cubeObject = defResponse.olapLayout.getCubeObjectBeanList().getCubeObjectList().get(index);
			object.setCubeId(cubeObject.getCubeId());
			object.setName(cubeObject.getName());
			object.catagoryId = cubeObject.getCategoryID();
			object.setUniqueRowId(id);
			object.setServerKey(serverInfo.getuniqueKey());
			return object;
		}
	}

	/**
	 * Builds the bundle for the cube download from the first entity's server key, so the list must
	 * not be empty; the local data shadows the field, and this.data reads the caller's original
	 * bundle.
	 */
	private void getOlapReportDetail(ArrayList<BaseEntity> list) {

		Bundle data = new Bundle();
		BaseEntity entity = list.get(0);
		String serverKey = entity.getServerKey();
		ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(serverKey);
		data.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		data.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
		data.putString("requested_entity_table_name", 
				EntityListSchema.getNewInstanse(EntityType.ANALYTICAL).getTableName());
		// Carries the filter written in handleResponse, so that background step must have
		// completed first.
		data.putParcelable(Constants.KEY_OLAP_FILTER, filter);
		data.putString("com.evtato.andreoid.entity_list_type", mEntityType.name());
		data.putBoolean("com.evtato.android.IS_INTERIM", isInterim);
		data.putParcelable("requested_dashboard_widget_iro", 
				this.data.getParcelable("requested_dashboard_widget_iro"));
		
		data.putParcelable("requested_entity", 
				this.data.getParcelable("requested_entity"));
		data.putBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST, 
				this.data.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST));
		data.putParcelable("com.evtato.android.LAYOUT_BEAN", defaultResponseBean);
		data.putParcelable("com.evtato.android.OLD_LAYOUT_BEAN", oldReportLayoutResponseBean);
		data.putLong("com.evtato.android.orl_id", orlUniqueId);
		data.putSerializable("CUBE_ENTITY_LIST", list);
		OLAPReportDownloadCompositRequest request = new OLAPReportDownloadCompositRequest(data, context,
				cubeObjectTaskHandler);
		// Registered under the requesting entity's row id so cancelRequest can reach it; if
		// cancelled first, the request is built but never started.
		if(!isCanceled()){
			runningTaskInfo.put(((BaseEntity)this.data.getParcelable("requested_entity")).getUniqueRowId(), request);
			request.execute();
		}
	}
	
	/**
	 * adding cubeObject in cube list table, it returns the list of row ids where the objects got placed.
	 */
	private ArrayList<Long> writeCubeEntriesInCubeList(
			CubeObjectGetReportLayoutResponseBean defaultResponseBean,
			String serverKey) {
		ArrayList<Long> cubeList = new ArrayList<Long>();
		EntityListSchema schema = EntityListSchema.getNewInstanse(EntityType.ANALYTICAL);
		// Makes sure the ANALYTICAL table exists before any insert below.
		DBHelper.getInstance().executeCreateTableQuery(schema.getCreateSchemaQuery());
		
		ArrayList<CubeObject> list; 
		// When the server sent no cube list, one is built around the single cubeObject, set on the
		// layout, and that cube's id is stamped on every control so controls and list agree.
		if(defaultResponseBean.olapLayout.getCubeObjectBeanList() == null) {
			//create 
			CubeObjectBeanList beanList = new CubeObjectBeanList();
			list = beanList.getCubeObjectList();
			if(list.size() == 0) {
				list.add(defaultResponseBean.olapLayout.cubeObject);
				defaultResponseBean.olapLayout.setCubeObjectBeanList(beanList);
				
				ArrayList<OlapTab> olapTabs = defaultResponseBean.olapLayout.getOlapTabs().olapTabs;
				for(OlapTab tb : olapTabs) {
					ArrayList<OlapControl> olapControls = tb.olapControls.olapControls;
					for(OlapControl ctr : olapControls) {
						ctr.cubeId = list.get(0).cubeId;
					}
				}
			}
			
		} else {
			list = defaultResponseBean.olapLayout.getCubeObjectBeanList().getCubeObjectList();
		}
		for(CubeObject cubeObject : list) {
			cubeObject.setServerKey(serverKey);
			// The returned row id goes both into the result list and onto the object, keeping the
			// list order equal to the cube list order.
			long index = DBHelper.getInstance().insertEntityEntry(EntityType.ANALYTICAL, 
					cubeObject, true);
			cubeList.add(index);
			cubeObject.setUniqueRowId(index);
		}
		return cubeList;
	}



	@Override
	public boolean cancelRequest(List<BaseEntity> entityList) {
		isUserCancelled = true;
		List<String> fetchers = new ArrayList<String>(); 
		boolean isCancelled = false;
		if(fetcher != null){
			fetchers.add(fetcher.getId());
			isCancelled = ResponseFetcher.cancelRequests(fetchers);
		}
		if(entityList != null && runningTaskInfo != null && 
				entityList.size()>0 && runningTaskInfo.size()>0){
			for (BaseEntity id : entityList) {
				if(id != null && id.getUniqueRowId() > 0){
					if(runningTaskInfo.containsKey(id.getUniqueRowId())){
						runningTaskInfo.get(id.getUniqueRowId()).cancelRequest(entityList);
					}
				}
			}
		}
		return isCancelled;
	}
	@Override
	public String getRequestID() {
		// Null until getRequestXml has run.
		return (req != null) ? req.getID():null;
	}
}
