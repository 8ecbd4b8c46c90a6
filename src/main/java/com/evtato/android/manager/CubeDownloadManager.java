/*
 * Downloads analytical cube entities. For each entity in the list, startDownload marks its row
 * busy and builds a request Bundle holding the server info, the entity and the default OLAP
 * filter. It then starts a CubeObjectDownloadCompositRequest for that entity. Each running request
 * is stored in the inherited runningTaskInfo under the entity's row id, so the inherited
 * cancelRequest can find it. Request callbacks go through cubeDownloadProgressNotifier, which
 * forwards them to the inherited downloadHandler. A private helper builds a one-item drill-down
 * action list.
 */
package com.evtato.android.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.evtato.android.Constants;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.co.COAction;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.OLAPFilter;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.CubeObjectDownloadCompositRequest;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.OLAPDBHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class CubeDownloadManager extends EntityDownloadManager {

	public CubeDownloadManager(Context context,
			ArrayList<? extends BaseEntity> entityListBean,
			DownloadHandler downloadHandler) {
		super(context, entityListBean, EntityType.ANALYTICAL, downloadHandler);
		
	}

	public CubeDownloadManager(Context context,
			ArrayList<? extends BaseEntity> entityListBean,
			DownloadHandler downloadHandler, boolean fetchSeucrityPolicy) {
		super(context, entityListBean, EntityType.ANALYTICAL, downloadHandler, fetchSeucrityPolicy);
	}

	@Override
	public void startDownload() {
		// Entries from an earlier run are dropped, so the map holds only the requests started by
		// this call; cancelRequest looks tasks up here by row id.
		runningTaskInfo.clear();
		
		for (BaseEntity eachCube : entityListBean) {
			
			// The default filter is read again for each cube, so every request carries whatever
			// filter OLAPDBHelper reports at that moment.
			OLAPFilter defaultOlapFilter = OLAPDBHelper.getInstance() .getDedaultFilter(); 

			ServerInfo info = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(eachCube.getServerKey());

			Bundle bundle = new Bundle();
			// Both constructors set entityType to ANALYTICAL, so this names the same table as the
			// value put in the bundle below.
			DBHelper.getInstance().setEntityItemUpdateStatusBusy(getTableName(entityType), eachCube.getUniqueId());

			bundle.putParcelable("com.evtato.andreoid.serverinfo", info);
			bundle.putString("requested_entity_table_name", getTableName(EntityType.ANALYTICAL));
			bundle.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, eachCube.getUniqueRowId());
			bundle.putString("com.evtato.android.ENTITY_ID", eachCube.getUniqueId());
			bundle.putParcelable("com.evtato.andreoid.ENTITY", (Parcelable) eachCube);
			bundle.putParcelable(Constants.KEY_OLAP_FILTER, defaultOlapFilter);
			bundle.putString("com.evtato.olap.TAB_ID", "DEFAULT_TAB");
			bundle.putString("com.evtato.olap.CONTROL_ID", "DEFAULT_CONTROL");
			bundle.putString("com.evtato.andreoid.entity_list_type", EntityType.ANALYTICAL.name());

			// The notifier is an instance field initialised during construction, so it is already
			// set when startDownload runs.
			final CubeObjectDownloadCompositRequest compositTask = new CubeObjectDownloadCompositRequest(bundle, context,cubeDownloadProgressNotifier);

			// Keyed by row id, the same key cancelRequest reads from a selected entity; a second
			// entity with the same row id would replace the first entry.
			runningTaskInfo.put(eachCube.getUniqueRowId(), compositTask);

			compositTask.execute();
		}
	}

	/**
	 * Reads downloadHandler at each callback, so a handler swapped in with setDownloadHAndler
	 * receives the results of requests already running.
	 */
	TaskHandler cubeDownloadProgressNotifier = new TaskHandler() {
				
		@Override
		public void onTaskFinished(ResponseFetcher fetcher,  
				Bundle bundle) {
			
			// The finished bundle is sent as progress first, so the handler has the result before
			// onDownloadComplete is called.
			downloadHandler.publishProgress(bundle);
			downloadHandler.onDownloadComplete();
		}

		@Override
		public void onTaskFailure(EldeLioError eldeLioError) {
			downloadHandler.onDownloadFailure(eldeLioError);
		}
		

		@Override
		public void onTaskCancelled(ResponseFetcher fetcher) {
			downloadHandler.onDownloadCancelled();
		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.FATCH_CO;
		}

		@Override
		public void initiatingNewTask(ResponseFetcher oldFetcher, ResponseFetcher newFetcher) {
		}
		
		@Override
		public void publishProgress(Bundle values) {
			
			// Only progress checks for a null handler; the other callbacks call it directly.
			if(downloadHandler != null){
				downloadHandler.publishProgress(values);
			}
		}
		
	};
	
	/**
	 * Returns a new list holding one DRILLDOWN_MEMBER action for the given member, with the axis
	 * stored as the action's position.
	 */
	private ArrayList<COAction> getActionForDrillDown(final COMember drillDownMember, final int drillDownAxis) {
		final ArrayList<COAction> actionList = new ArrayList<COAction>();
		
		final COAction slectMemberAction = new COAction();
		slectMemberAction.setType("DRILLDOWN_MEMBER");
		slectMemberAction.setMember(drillDownMember);
		slectMemberAction.setPosition(drillDownAxis);
		actionList.add(slectMemberAction);
		return actionList;
	}

	

}
