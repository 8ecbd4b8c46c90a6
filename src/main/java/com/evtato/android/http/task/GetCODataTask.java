/*
 * Fetches OLAP cube-object data from the server for a requested report layout, stores the returned
 * axes and measure values in the local OLAP database, then hands the parsed response to the task
 * handler. The constructor reads every input from the task Bundle. execute builds the request XML,
 * posts it with an inner response handler and registers the fetcher. On success the handler parses
 * the stream and, unless saving is disabled, writes members, highlight styles, measure values and
 * action state for the tab controls before publishing the bean. getRequestedActions and
 * createAction sort the requested actions and the layout's expanded or drilled members into
 * per-state lists used when the stored data is updated.
 */
package com.evtato.android.http.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.Constants;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COAction;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COPositions;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OLAPFilter;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.request.COgetDataRequestBean;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.bean.xml.response.CubeObjectGetDataResponseBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.bean.xml.response.OlapTab;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.MtxPositionMetaDataInfoSchema;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.OLAPPositionMetaDataInfoSchema;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GetCODataTask extends BaseHttpTask {

	/**
	 * Local row id of the cube object; used as the owner key when dimension members are written
	 * and as the fallback part of reportId.
	 */
	private final long cubeObjectUniqueRowId;
	private final int positionToDrillDown;
	private final int memberToDrillDown;
	private final OlapReportLayout requestedLayout;
	/**
	 * Copied from the requested layout's filter list and passed to the highlight writes;
	 * saveOlapDataToDb computes its own local copy the same way for the measure-value writes and
	 * action-state update.
	 */
	protected boolean hasLocalFilter = false;
	OLAPFilter filter;
	ArrayList<COAction> coActions;
	private final String cubeObjectID;
	private CubeObject cubeObject;
	private CODataResponseHandler qoDataGetSuccessHandler;
	private final String tabId;
	private final String controlId;
	private final boolean doNotSaveData;
	/**
	 * -1 when the Bundle has no saved-report id; a positive value selects the saved-report path in
	 * saveOlapDataToDb.
	 */
	private final long orlUniqueId;
	private final String reportId;

	private final EntityType entityListType;

	public GetCODataTask(Bundle taskData, Context context, TaskHandler taskHandler) {
		setTaskData(taskData);
		this.context = context;
		this.taskHandler = taskHandler;
		cubeObjectID = taskData.getString("com.evtato.android.ENTITY_ID");
		filter = taskData.getParcelable(Constants.KEY_OLAP_FILTER);
		coActions = taskData.getParcelableArrayList("com.evtato.andreoid.ACTION");
		cubeObjectUniqueRowId = taskData
				.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
		positionToDrillDown = taskData.getInt("com.evtato.andreoid.position");
		memberToDrillDown = taskData.getInt("com.evtato.android.member", -1);
		requestedLayout = taskData
				.getParcelable("com.evtato.andreoid.REPORT_LAYOUT");
		cubeObject = taskData.getParcelable("CUBE_OBJECT_FOR_OPERATION");
		// The Bundle must carry a report layout, because it is dereferenced here without a null
		// check.
		if (requestedLayout.getFilterBeanList() != null) {
			hasLocalFilter = requestedLayout.getFilterBeanList()
					.hasLocalFilter();
		}
		tabId = taskData.getString("com.evtato.olap.TAB_ID");
		controlId = taskData.getString("com.evtato.olap.CONTROL_ID");
		doNotSaveData = taskData.getBoolean("com.evtato.android.donotsavedata", false);
		orlUniqueId =taskData.getLong("com.evtato.android.orl_id", -1);
		// Example: an orl id of 42 gives reportId "42"; with no orl id (-1) and row id 7 it gives
		// "Cube_7".
		if (orlUniqueId > 0) {
			reportId =  orlUniqueId + "";
		} else {
			reportId = "Cube_" + cubeObjectUniqueRowId;
		}

		// Enum.valueOf throws if the list-type string is missing or is not a constant name, so the
		// Bundle must carry a valid name.
		entityListType = EntityType.valueOf(taskData
				.getString("com.evtato.andreoid.entity_list_type"));
	}

	@Override
	public void execute() {
		try {
			// May be null if XML generation failed, because getRequestXml logs the error and
			// returns null rather than throwing.
			HashMap<String, String> data = getRequestXml();

			ArrayList handlers = new ArrayList<>();
			qoDataGetSuccessHandler = new CODataResponseHandler(taskHandler);

			handlers.add(qoDataGetSuccessHandler);
			Bundle b = new Bundle();
			// Tags the request with the current server's unique key so the fetcher's user data
			// identifies which server it targets.
			b.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
			fetcher = HTTPRequestFactory.createDispatchPost(context, data,
					handlers, b, taskHandler, 15000);
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			// Registers the already started fetcher with the handler.
			taskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception e) {
			// Any exception while building or dispatching is reported as a network error with the
			// generic message, and onTaskFinished is called so the task is closed.
			Log.e(GetCODataTask.class.getName(), "execute: " + e.getMessage(), e);
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			taskHandler.onTaskFinished(null, null);
		}
	}

	public HashMap<String, String> getRequestXml() {
		// Stores the bean in the inherited req field before generating the XML.
		req = new COgetDataRequestBean(context, requestedLayout, coActions,
				positionToDrillDown, this.tabId, this.controlId, cubeObject);
		req.setServerInfo(serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Creating CO data XML exception:", e);
		}
		return null;

	}
	
	/**
	 * Static and synchronized, so highlight writes from every instance run one at a time. The
	 * table is created on first use. Each position becomes one row: member local ids and member
	 * styles are joined with a trailing "|", so members with ids 3 and 5 give "3|5|".
	 * CONFLICT_IGNORE keeps an existing row when a new one conflicts. Exceptions are printed and
	 * swallowed, so callers never learn of a failure.
	 */
	public static synchronized void writeMemberHighlightInfoToDB(long reportId, String controlId, COAxisType axisType, ArrayList<COPosition> positions, boolean isBigWord, boolean isLocalFilter) {
		try{
			OLAPPositionMetaDataInfoSchema olapPMDI =  new OLAPPositionMetaDataInfoSchema(reportId, controlId, isLocalFilter);
			if(!OLAPDBHelper.getInstance().isTableExist(olapPMDI.getTableName(isBigWord))){
				OLAPDBHelper.getInstance().executeCreateTableQuery(olapPMDI.getCreateSchemaQuery(isBigWord));
			}
			
			for(COPosition pos: positions){
				StringBuffer buff = new StringBuffer();
				StringBuffer styleBuff = new StringBuffer();
				for(COMember mem: pos.getMembers()){
					buff.append(mem.getUniqueLocalId()).append("|");
					styleBuff.append(mem.getStyle()).append("|");
				}
				
				ContentValues contentValues = MtxPositionMetaDataInfoSchema.createContentValues(axisType, buff.toString(), pos.style, styleBuff.toString());
				OLAPDBHelper.getInstance().insertWithOnConflict(olapPMDI.getTableName(isBigWord), null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
			}
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

	private class CODataResponseHandler extends AbstractResponseHandler {

		private String errorMsg = null;

		public CODataResponseHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}

		/**
		 * Records the status on the task and accepts both success and error statuses, so error
		 * responses still reach handleResponseInBackground.
		 */
		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status actualStatus) {
			GetCODataTask.this.setStatus(actualStatus);
			return actualStatus.isSuccess() || actualStatus.isError();
		}

		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> caller, HTTPResponse response) {
			// Once a response has arrived the request can no longer be cancelled.
			publishRequestCancellableStatus(false);
			if (response.status.isError()) {
				GetCODataTask.this.handleFailure(context, response);
			} else if (response.status.isSuccess()) {
				handleResponse(context, response);
			}

		}

		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> calledActivity, HTTPResponse response,
				ResponseFetcher fetcher) {
			// Only analytical lists record an update status; errorMsg is null after a successful
			// save and holds the message after a server or save error.
			if (EntityType.ANALYTICAL == entityListType) {
				BaseEntity entityItem = (BaseEntity) response.getUserData()
						.get("requested_entity");
				String tableName = EntityListSchema.getNewInstanse(
						EntityType.ANALYTICAL).getTableName();
				DBHelper.getInstance().setEntityItemUpdateStatus(tableName,
						cubeObjectID, errorMsg);
			}
		}

		private void handleResponse(Context context, HTTPResponse response) {
			InputStream inputStream = response.getStreamAfterHeader();
			try {
				defaultResponseBean = CubeObjectGetDataResponseBean.create(
						context, inputStream);
			} catch (Exception e) {
				setError(new EvtatoAuthenticationError(
						taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, 0));
				getError().setDiscription(context.getResources().getString(R.string.msg_internal_conn_error));
				taskHandler.onTaskFailure(getError());
			}
			if (defaultResponseBean == null) {
				setError(new EvtatoAuthenticationError(
						taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
				getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
				taskHandler.onTaskFailure(getError());

			} else if (defaultResponseBean.hasErrorInResponse()) {
				errorMsg = defaultResponseBean.matadata.response.message;
				// A null or empty server message is replaced with the generic connection-error
				// text.
				errorMsg = (errorMsg == null || errorMsg.equals("")) ? context
						.getString(R.string.msg_internal_conn_error) : errorMsg;
				int errorCode = 0;
				if(defaultResponseBean.matadata.response.rootCause != null)
				{
					try
					{
						// rootCause is read as "code~detail": "1203~Timeout" gives errorCode 1203.
						// A value with no "~", or a non-numeric prefix, leaves errorCode at 0.
						String arr[] = defaultResponseBean.matadata.response.rootCause.split("~");
						if(arr.length > 1)
						{
							errorCode = Integer.parseInt(arr[0]);
						}
					}
					catch(NumberFormatException e)
					{
						
					}
				}
				setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, errorCode));
				getError().setDiscription(errorMsg);
				getError().setResponseMetadata(
						defaultResponseBean.matadata);
				taskHandler.onTaskFailure(getError());
			} else {// works successfully
				
				// With doNotSaveData set nothing is written, and errorMsg is still null here, so
				// the success branch runs.
				if (!doNotSaveData) {
					errorMsg = saveOlapDataToDb();
					
				}
				if (errorMsg != null) {
					setError(new EvtatoAuthenticationError(
							taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, 0));
					getError().setDiscription(errorMsg);
					getError()
							.setResponseMetadata(
									defaultResponseBean.matadata);
					taskHandler.onTaskFailure(getError());
				} else {
					Bundle bundle = new Bundle();
					((CubeObjectGetDataResponseBean) defaultResponseBean).olapLayout.getOlapTabs().olapTabs
							.get(0).olapControls.olapControls.get(0).cubeId = cubeObjectID;
					bundle.putParcelable("com.evtato.andreoid.DATA", defaultResponseBean);
					taskHandler.publishProgress(bundle);
				}

			}

		}

		/**
		 * Returns null on success or a fixed error string. It walks every tab and control, but an
		 * empty dimension combination returns at once and skips any remaining controls.
		 */
		private String saveOlapDataToDb() {
			for (OlapTab olapTab : ((CubeObjectGetDataResponseBean) defaultResponseBean).olapLayout
					.getOlapTabs().olapTabs) {
				for (OlapControl olapControl : olapTab.getOlapControls().olapControls) {
					try {
						OlapData oData = olapControl.olapData;
						// A missing row axis is replaced by an empty one, so results with only a
						// column axis still pass through the loops below.
						if (oData.rowAxis == null) {
							oData.rowAxis = new COAxis();
							oData.rowAxis.setPositions(new COPositions());
						}
						ArrayList<COPosition> positions = oData.rowAxis
								.getPositions().getPositions();
						ArrayList<CODimension> dimensions = oData.rowAxis.dimensions;
						ArrayList<COPosition> colPositions = oData.columnAxis
								.getPositions().getPositions();
						ArrayList<CODimension> colDimensions = oData.columnAxis.dimensions;
						ArrayList<COPosition> smallPositions = new ArrayList<COPosition>();
						// A position goes into smallPositions once if it has its own style and
						// once more for each styled member, so one position can be listed several
						// times. Member i is paired with dimension i, so the axis needs at least
						// as many dimensions as a position has members.
						for (COPosition pos : positions) {
							if (!TextUtils.isEmpty(pos.style)) {
								smallPositions.add(pos);
							}
							ArrayList<COMember> members = pos.getMembers();
							for (int index = 0; index < members.size(); index++) {
								COMember m = members.get(index);
								CODimension sDimension = dimensions.get(index);
								// The id returned by the member write is stored on the member and
								// later forms the "|"-joined highlight strings.
								m.setUniqueLocalId(OLAPDBHelper.getInstance()
										.writeDimensionPositionMemberToDB(m,
												sDimension,
												cubeObjectUniqueRowId));
								if (!TextUtils.isEmpty(m.getStyle())) {
									smallPositions.add(pos);
								}
							}
						}
						if (smallPositions.size() > 0) {
							writeMemberHighlightInfoToDB(orlUniqueId,
									controlId, COAxisType.ROW, smallPositions,
									true, hasLocalFilter);
						}
						// The list is reused for the column axis, so it is emptied after the row
						// highlights are written.
						smallPositions.clear();
						for (COPosition pos : colPositions) {
							if (!TextUtils.isEmpty(pos.style)) {
								smallPositions.add(pos);
							}
							ArrayList<COMember> members = pos.getMembers();
							for (int index = 0; index < members.size(); index++) {
								COMember m = members.get(index);
								CODimension sDimension = colDimensions.get(index);
								m.setUniqueLocalId(OLAPDBHelper.getInstance()
										.writeDimensionPositionMemberToDB(m,
												sDimension,
												cubeObjectUniqueRowId));
								if (!TextUtils.isEmpty(m.getStyle())) {
									smallPositions.add(pos);
								}
							}
						}
						if (smallPositions.size() > 0) {
							writeMemberHighlightInfoToDB(orlUniqueId,
									controlId, COAxisType.COLUMN,
									smallPositions, true, hasLocalFilter);
						}
						smallPositions.clear();
						ArrayList<String> measureUniqueName = new ArrayList<String>();
						// A saved report stores a single "MEASURE_VALUE" column; otherwise each
						// measure's unique name is taken from the requested layout's data for this
						// tab and control.
						if (orlUniqueId > 0) {
							measureUniqueName.add("MEASURE_VALUE");
						} else {
							for (COMeasure measure : requestedLayout.getOlapData(tabId, controlId).measures) {
									measureUniqueName.add(measure.uniqueName);
							}
						}
						ArrayList<String> dimensionCombination;
						if (orlUniqueId > 0) {
							dimensionCombination= COUtil
									.getDimensionCombination(oData);
						} else {
							dimensionCombination= COUtil
									.getDimensionCombination(oData, requestedLayout);
						}
						if(dimensionCombination.size() == 0 ) {
							return null;
						}

						// A non-null result from the measure write means failure, and the save
						// stops with the error string.
						if (OLAPDBHelper.getInstance()
								.writeMeasureValuesToDB(reportId, controlId, measureUniqueName,
										oData.measureValues, oData.measureDisplayValues, oData.measureStyle,
										dimensionCombination, hasLocalFilter) != null) {
							return "Error in store In DB";
						}
						HashMap<COMemberState, ArrayList<COAction>> actions = getRequestedActions();
						ArrayList<COMember> selectedDimMem = new ArrayList<COMember>();
						
						{
							ArrayList<COPosition> headerPositions = requestedLayout
									.getRowAxis(tabId, controlId).getPositions();
							if (headerPositions.size() > 0) {
								selectedDimMem.addAll(headerPositions.get(0)
										.getMembers());
							}
							selectedDimMem.addAll(requestedLayout
									.getColumnAxis(tabId, controlId)
									.getPositions().get(0).getMembers());
						}

						// Shadows the field and recomputes the same flag from the requested
						// layout.
						boolean hasLocalFilter = false;

						// local filter flag of the requested layout
						{
							OlapReportLayout reportLayout = requestedLayout;
							if (reportLayout.getFilterBeanList() != null) {
								hasLocalFilter = reportLayout.getFilterBeanList()
										.hasLocalFilter();
							}

						}
						// The saved-report path uses the variant that also receives the cube row
						// id.
						if (orlUniqueId > 0) {
							COUtil.updateCODataInfoInDb1(actions, reportId,
									controlId, requestedLayout.getOlapData(tabId,
											controlId), oData, hasLocalFilter, cubeObjectUniqueRowId);
						} else {
							COUtil.updateCODataInfoInDb(actions, reportId,
									controlId, requestedLayout.getOlapData(tabId,
											controlId), oData, hasLocalFilter);
						}

					} catch (Exception e) {
						// Any exception for a control ends the whole save with the generic error
						// string, leaving later controls unwritten.
						return "Error in store In DB";
					}

				}
			}
			return null;
		}
	}

	/**
	 * Groups the requested actions by member state. EXEC derives actions from the requested
	 * layout's row and column axes, DRILLDOWN_MEMBER and DRILLUP_MEMBER actions are added
	 * directly, and other types are ignored. coActions must not be null. Each EXEC entry scans the
	 * axes again, so two EXEC entries add the member actions twice.
	 */
	HashMap<COMemberState, ArrayList<COAction>> getRequestedActions() {
		HashMap<COMemberState, ArrayList<COAction>> actions = new HashMap<>();
		for (COAction action : coActions) {
			
			if (action.getType().equals("EXEC")) {
				OlapData olapData = requestedLayout.getOlapData(tabId, controlId);
				// The layout's missing row axis is replaced by an empty one so createAction can
				// iterate it.
				if(olapData.rowAxis == null){
					olapData.rowAxis = new COAxis();
					olapData.rowAxis.setPositions(new COPositions());
				}
				ArrayList<COPosition> pos = olapData.rowAxis.getPositions()
						.getPositions();
				ArrayList<COPosition> colPos = olapData.columnAxis
						.getPositions().getPositions();
				createAction(actions, olapData.rowAxis.dimensions, pos, COAxisType.ROW);
				createAction(actions, olapData.columnAxis.dimensions, colPos, COAxisType.COLUMN);
			} else if(action.getType().equals("DRILLDOWN_MEMBER")){
				ArrayList<COAction> actionList = actions
						.get(COMemberState.DRILL_DOWN);
				if (actionList == null) {
					actionList = new ArrayList<COAction>();
					actions.put(COMemberState.DRILL_DOWN, actionList);
				}
				// The incoming action is changed in place: position 2 becomes member index 2 and
				// position is reset to 0.
				action.setMemberIndex(action.getPosition());
				action.setPosition(0);
				actionList.add(action);
			}else if(action.getType().equals("DRILLUP_MEMBER")){
				ArrayList<COAction> actionList = actions
						.get(COMemberState.DRILL_UP);
				if (actionList == null) {
					actionList = new ArrayList<COAction>();
					actions.put(COMemberState.DRILL_UP, actionList);
				}
				actionList.add(action);
			}
		}
		return actions;
	}
	
	/**
	 * For each member at position index and member index mindex, assigns a local id if it has
	 * none, adds a DRILL_DOWN action if the member is expanded, and then adds one more action
	 * chosen by its member state. An expanded member whose state is also DRILL_DOWN gets two
	 * DRILL_DOWN entries.
	 */
	private void createAction(
			HashMap<COMemberState, ArrayList<COAction>> actions,
			ArrayList<CODimension> dimensions,
			ArrayList<COPosition> pos, COAxisType axisType) {
		for (int index = 0; index < pos.size(); index++) {
			COPosition position = pos.get(index);
			ArrayList<COMember> members = position.getMembers();
			for (int mindex = 0; mindex < members.size(); mindex++) {
				COMember member = members.get(mindex);
				// An id of zero or below is treated as unassigned and is resolved from the
				// dimension at the same index.
				if(member.getUniqueLocalId() <= 0){
					COUtil.updateMemberId(member, dimensions.get(mindex), cubeObjectUniqueRowId);
				}
				if (member.isExpanded()) {
					COAction action = new COAction();
					action.setMember(member);
					action.setAxisType(axisType);
					action.setPosition(index);
					action.setMemberIndex(mindex);
					ArrayList<COAction> actionList = actions
							.get(COMemberState.DRILL_DOWN);
					if (actionList == null) {
						actionList = new ArrayList<COAction>();
						actions.put(COMemberState.DRILL_DOWN, actionList);
					}
					actionList.add(action);
				}
				
				// This object is used only by the DRILL_UP case; the other cases create their own,
				// and states not listed in the switch add nothing.
				COAction action =  new COAction();
				switch(member.getMemberState()){
				case DRILL_UP:
					action.setAxisType(axisType);
					action.setMember(member);
					action.setPosition(index);
					action.setMemberIndex(mindex);
					ArrayList<COAction> actionList = actions
							.get(COMemberState.DRILL_UP);
					if (actionList == null) {
						actionList = new ArrayList<COAction>();
						actions.put(COMemberState.DRILL_UP, actionList);
					}
					actionList.add(action);
					break;
				case DRILL_LEVEL:
					// A drill-level index of 0 adds no action.
					if(member.getDrillLevelIndex()== 0){
						break;
					}
					action = new COAction();
					action.setAxisType(axisType);
					action.setMember(member);
					action.setPosition(index);
					action.setMemberIndex(mindex);
					actionList = actions
							.get(COMemberState.DRILL_LEVEL);
					if (actionList == null) {
						actionList = new ArrayList<COAction>();
						actions.put(COMemberState.DRILL_LEVEL, actionList);
					}
					actionList.add(action);
					break;
				
				case DRILL_DOWN:
					action = new COAction();
					action.setAxisType(axisType);
					action.setMember(member);
					action.setPosition(index);
					action.setMemberIndex(mindex);
					actionList = actions
							.get(COMemberState.DRILL_DOWN);
					if (actionList == null) {
						actionList = new ArrayList<COAction>();
						actions.put(COMemberState.DRILL_DOWN, actionList);
					}
					actionList.add(action);
					break;
				}
			}
		}
	}

}
