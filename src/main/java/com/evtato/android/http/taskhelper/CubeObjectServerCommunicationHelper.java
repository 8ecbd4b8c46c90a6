/*
 * Sends OLAP execute and drill requests for one tab and control of a cube object report and passes
 * the outcome to a status listener. Each public request method stores the context, info bean and
 * listener in fields, builds a one-action list and hands it to requestDrill, which packs
 * everything into a Bundle and starts a CO_DRILL_DOWN task. The shared TaskHandler reads those
 * same fields when the task ends, so they must still describe the request in flight. When
 * prefetched data exists, no task is started and the layout is built on a background AsyncTask
 * instead.
 */
package com.evtato.android.http.taskhelper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COAction;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPositions;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.OLAPFilter;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.CubeObjectGetDataResponseBean;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.GetCODataTask;
import com.evtato.android.http.task.IALTaskFactory;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.OLAPDBHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class CubeObjectServerCommunicationHelper {

	/**
	 * Row id of a cube to load from the local database and attach to each request; 0 means none,
	 * and setCubeObjectID sets it.
	 */
	private long entityId;
	/**
	 * Task from the latest requestDrill; it is null until the first request, which cancelRequest
	 * and isCancellable depend on.
	 */
	private GetCODataTask dataTask;
	private Context ctx;
	/**
	 * Set by the failure and cancel callbacks so that onTaskFinished skips the success path; it is
	 * cleared before each request and after each finish.
	 */
	private boolean downloadError;
	private final String controlId;
	private final String tabId;
	private  CubeObjectCommunicationStatusListener communicationStatusListener;
	/**
	 * Info bean of the current request; every public request method overwrites it and the task
	 * callbacks read it.
	 */
	private CubeObjectDownloadInfoBean infobean;
	
	public CubeObjectServerCommunicationHelper(String itabId,String icontrolId){
		tabId=itabId;
		controlId=icontrolId;
		
	}
	
	/**
	 * Uses prefetched data when COUtil reports some. Otherwise it asks the server to execute the
	 * layout with a single EXEC action that names no member.
	 */
	public void requestdataFromServer(Context ctx,
			CubeObjectDownloadInfoBean infobean,
			CubeObjectCommunicationStatusListener communicationStatusListener,
			CubeObjectGetMetadataResponseBean oLAPMetaResponse,
			EntityType mEntityType) {
		this.infobean=infobean;
		this.ctx=ctx;
		this.communicationStatusListener=communicationStatusListener;
		if(COUtil.hasPrefatchedData(infobean)){
			Log.d("#####","has prefatched data");
			new PrefetchedDataLoader(infobean,this.communicationStatusListener).execute();
		}else{
			ArrayList<COAction> mActionLists=getActionFoEXEC();
			requestDrill(mActionLists,oLAPMetaResponse,mEntityType);
		}
		
	}
	
	
	/**
	 * Sends an EXEC action carrying the member at memberIdx on the first row-axis position. The
	 * request layout must therefore have a row position 0 with more than memberIdx members.
	 */
	public void drillUpMember(Context ctx,CubeObjectDownloadInfoBean infobean,
			CubeObjectCommunicationStatusListener communicationStatusListener,
			CubeObjectGetMetadataResponseBean oLAPMetaResponse, OLAPFilter filterBean,
			EntityType mEntityType) {
		this.infobean=infobean;
		this.ctx=ctx;
		this.communicationStatusListener=communicationStatusListener;
		ArrayList<COAction> mActionLists=getActionFoEXEC(infobean.getRequestReportLayout().getOlapData().rowAxis.getPositions()
		        .getPosition(0).getMembers().get(infobean.getMemberIdx()),infobean.getMemberIdx());
		requestDrill(mActionLists,oLAPMetaResponse,mEntityType);
	}

	
	/**
	 * Sends a bare EXEC action with no member or position, the same action requestdataFromServer
	 * sends when nothing is prefetched.
	 */
	public void updateMember(Context ctx,CubeObjectDownloadInfoBean infobean,
			CubeObjectCommunicationStatusListener communicationStatusListener,
			CubeObjectGetMetadataResponseBean oLAPMetaResponse, 
			EntityType mEntityType) {
		this.infobean=infobean;
		this.ctx=ctx;
		this.communicationStatusListener=communicationStatusListener;
		COMember member = infobean.getRequestReportLayout().getOlapData().rowAxis.getPositions()
        .getPosition(0).getMembers().get(infobean.getMemberIdx());
		ArrayList<COAction> mActionLists = new ArrayList<>();
		COAction action=new COAction();
		action.setType("EXEC");
		mActionLists.add(action);
		requestDrill(mActionLists,oLAPMetaResponse,mEntityType);
		
	}
	
	
	/**
	 * Builds exactly the same EXEC request as drillUpMember.
	 */
	public void fetchMember(Context ctx,CubeObjectDownloadInfoBean infobean,
			CubeObjectCommunicationStatusListener communicationStatusListener,
			CubeObjectGetMetadataResponseBean oLAPMetaResponse, OLAPFilter filterBean,
			EntityType mEntityType) {
		this.infobean=infobean;
		this.ctx=ctx;
		this.communicationStatusListener=communicationStatusListener;
		ArrayList<COAction> mActionLists=getActionFoEXEC(infobean.getRequestReportLayout().getOlapData().rowAxis.getPositions()
		        .getPosition(0).getMembers().get(infobean.getMemberIdx()),infobean.getMemberIdx());
		requestDrill(mActionLists,oLAPMetaResponse,mEntityType);
		
		
		
	}

	
	/**
	 * The action's position is the member index passed in, not the bean's position index.
	 */
	private ArrayList<COAction> getActionFoEXEC(COMember member,int idx){
		final ArrayList<COAction> mActionLists = new ArrayList<>();
		COAction action=new COAction();
		action.setType("EXEC");
		action.setMember(member);
		action.setPosition(idx);
		mActionLists.add(action);
		return mActionLists;
	}
	
	
	private ArrayList<COAction> getActionFoEXEC(){
		final ArrayList<COAction> mActionLists = new ArrayList<>();
		COAction action=new COAction();
		action.setType("EXEC");
		mActionLists.add(action);
		return mActionLists;
	}
	
	
	/**
	 * Drills down on one member. The axis for the bean's axis type is cut down to a clone of the
	 * selected position, and the drill action names a member of that clone. For example,
	 * positionIdx 3 and memberIdx 1 leave the axis with one position copied from old position 3,
	 * and the action carries that copy's member 1 with position 1.
	 */
	public void drillDownMember(Context ctx,CubeObjectDownloadInfoBean infobean,
			CubeObjectCommunicationStatusListener communicationStatusListener, 
			CubeObjectGetMetadataResponseBean oLAPMetaResponse, OLAPFilter filterBean, 
			EntityType mEntityType) {
		this.infobean=infobean;
		this.ctx=ctx;
		this.communicationStatusListener=communicationStatusListener;
		COPositions positions = new COPositions();
		COUtil.hasPrefatchedData(infobean);
		COAxis axis;
		OlapData olapData = this.infobean.getRequestReportLayout()
				.getOlapData(this.tabId,
				this.controlId);
		// Any axis type other than ROW falls through to the column axis.
		if(this.infobean.getAxisType()==COAxisType.ROW){
			axis=olapData.rowAxis;
		}else{
			
			axis=olapData.columnAxis;
		}
		
		
		// Keep only a copy of the selected position on the axis before drilling
		positions.addPosition(axis.getPositions() .getPosition(this.infobean.getPositionIdx()).clone());
		axis.setPositions(positions);
		// Index 0 is used because the axis now holds only the cloned position.
		final ArrayList<COAction> mActionLists=getActionForDrillDown(positions.getPosition(0).getMembers().get(this.infobean.getMemberIdx()),this.infobean.getAxisType(),this.infobean.getMemberIdx());
		requestDrill(mActionLists, oLAPMetaResponse, mEntityType);
	}

	private ArrayList<COAction> getActionForDrillDown(COMember member,COAxisType axisType,int mMemberIdx){
		final ArrayList<COAction> mActionLists = new ArrayList<COAction>();
		COAction action=new COAction();
		action.setAxisType(axisType);
		action.setType("DRILLDOWN_MEMBER");
		action.setMember(member);
		action.setPosition(mMemberIdx);
		mActionLists.add(action);
		return mActionLists;
	}

	/**
	 * Runs COUtil.createLayout on the bean in the background, then reports completion through
	 * onDownloadDrillComplete on the main thread. It has no failure or cancel path.
	 */
	class PrefetchedDataLoader extends AsyncTask{
		private final CubeObjectDownloadInfoBean infobean;
		private final CubeObjectCommunicationStatusListener communicationStatusListener;
		public PrefetchedDataLoader(CubeObjectDownloadInfoBean infobean,
				CubeObjectCommunicationStatusListener communicationStatusListener) {
			this.infobean=infobean;
			this.communicationStatusListener=communicationStatusListener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			COUtil.createLayout(this.infobean);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			this.communicationStatusListener.onDownloadDrillComplete(infobean);
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Packs into a Bundle the server info for the cube's server key, the cube, the request layout,
	 * both indexes, the actions and the tab and control ids. It then starts a CO_DRILL_DOWN task
	 * with cubeDownloadProgressNotifier as its handler. Some entries are optional: the stored cube
	 * is added only when entityId is nonzero, the metadata only when given, and the report id only
	 * when positive.
	 */
	private void requestDrill(final ArrayList<COAction> mActionLists, 
			CubeObjectGetMetadataResponseBean oLAPMetaResponse, EntityType mEntityType){
		
		
		final Bundle b = new Bundle(); 
		// Cleared so that a failure from an earlier request does not suppress this request's
		// result.
		downloadError = false;
		b.putParcelable("com.evtato.andreoid.serverinfo", EvtatoAndroidApp
				.getInstance().getConfigurationInfo()
				.getServerInfo(infobean.getCubeObject().getServerKey()));
		b.putString("com.evtato.andreoid.entity_list_type", mEntityType.name());
		b.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, infobean.getCubeObject().getUniqueRowId());
		b.putString("com.evtato.android.ENTITY_ID", infobean.getCubeObject().getUniqueId());
		b.putParcelable("com.evtato.andreoid.ENTITY", infobean.getCubeObject());
		b.putParcelable("com.evtato.andreoid.REPORT_LAYOUT", infobean.getRequestReportLayout());
		b.putInt("com.evtato.andreoid.position", infobean.getPositionIdx());
		b.putInt("com.evtato.android.member", infobean.getMemberIdx());
        b.putParcelableArrayList("com.evtato.andreoid.ACTION", mActionLists);
		if (entityId!=0)
        {
            b.putParcelable("CUBE_OBJECT_FOR_OPERATION", OLAPDBHelper.getInstance().readCube(entityId));
        }
		if(oLAPMetaResponse!=null){
			b.putParcelable("com.evtato.andreoid.OLAP_METADATA",oLAPMetaResponse);
		}
		if(infobean.getReportId()>0){
			b.putLong("com.evtato.android.orl_id",infobean.getReportId());
		}
		b.putBoolean("com.evtato.android.donotsavedata", infobean.isDoNotSaveData());
		b.putString("com.evtato.olap.TAB_ID", this.tabId);
		b.putString("com.evtato.olap.CONTROL_ID", this.controlId);
		final IALTaskFactory factory = new IALTaskFactory(this.ctx);
		factory.setData(b);
		// The cast relies on the factory returning a GetCODataTask for CO_DRILL_DOWN.
		dataTask= (GetCODataTask) factory.getTask(HttpTask.CO_DRILL_DOWN, cubeDownloadProgressNotifier);
		dataTask.execute();
	}
	
	/**
	 * Callbacks for the drill task; they read infobean, the listener, tabId and controlId from the
	 * helper at the moment the task ends.
	 */
	private final TaskHandler cubeDownloadProgressNotifier = new TaskHandler() {
		@Override
		public void publishProgress(Bundle b) {
		}
		@Override
		public void onTaskFinished(final ResponseFetcher task, final Bundle hostData) {
			if (communicationStatusListener != null && !downloadError) {
				// The response layout is read from the task's own data bundle, not from hostData.
				OlapReportLayout responseLayout=((CubeObjectGetDataResponseBean)dataTask.getData().getParcelable("com.evtato.andreoid.DATA")).olapLayout;
				// Carry the client-side measures and display settings over to the new layout
				if(responseLayout!=null && infobean.getRequestReportLayout().getOlapData(tabId, controlId).measures!=null && infobean.getRequestReportLayout().getOlapData(tabId, controlId).measures.size()>0){
					responseLayout.getOlapData(tabId, controlId).measures=infobean.getRequestReportLayout().getOlapData(tabId, controlId).measures;
					OlapControl olapControl = responseLayout.getOlapControl(tabId, controlId);
					// Despite its name, responseControl is the control from the request layout,
					// and its settings overwrite those on the response control.
					OlapControl responseControl=infobean.getRequestReportLayout().getOlapControl(tabId, controlId);
					olapControl.summaryBean=responseControl.summaryBean;
					olapControl.chart=responseControl.chart;
					olapControl.type=responseControl.type;
					olapControl.title=responseControl.title;
					olapControl.layoutPropertiesBean=responseControl.layoutPropertiesBean;
					olapControl.sizeX=responseControl.sizeX;
					olapControl.sizeY=responseControl.sizeY;
					responseLayout.colorPref=infobean.getRequestReportLayout().colorPref;
					responseLayout.setFilterBeanList(infobean.getRequestReportLayout().getFilterBeanList());
				}
				// Stored even when null, so listeners must handle a missing response layout.
				infobean.setResponseReportLayout(responseLayout);
				communicationStatusListener.onDownloadDrillComplete(infobean);
			}
			// Reset whether or not the listener was told, leaving the flag clear for the next
			// task.
			downloadError = false;
		}
		@Override
		public void onTaskFailure(EldeLioError err) {
			// If onTaskFinished still follows for this task, the flag keeps it from reporting
			// success.
			downloadError = true;
			if (communicationStatusListener != null) {
				communicationStatusListener.onDownloadFailure(err);
			}
		}
		@Override
		public void onTaskCancelled(ResponseFetcher fetcher) {
			downloadError = true;
			if (communicationStatusListener != null)
			{
				communicationStatusListener.onDownloadCancelled();
			}
		}
		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.FATCH_CO;
		}
		@Override
		public void initiatingNewTask(final ResponseFetcher oldTask, final ResponseFetcher newTask) {
			
		}
	};
	
	/**
	 * Requires a started request, because dataTask stays null until the first requestDrill.
	 */
	public void cancelRequest(ArrayList<BaseEntity> mEntityLists){
		dataTask.cancelRequest(mEntityLists);
	}

	public boolean isCancellable() {
		// With no task created yet, the helper counts as cancellable.
		return (dataTask == null)? true : dataTask.isCancellable();
	}
	
	/**
	 * A nonzero id makes each later request attach the cube read through OLAPDBHelper.
	 */
	public void setCubeObjectID(long mEntityID){
		entityId=mEntityID;
	}
}
