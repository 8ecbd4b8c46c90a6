/*
 * Runs a two-step dataset download, fetching query-object metadata and then its data, through the
 * task sequencing inherited from CompositTaskExecuter. As each step finishes, its output bundle is
 * merged into result. The metadata step also hands its data id and parsed definition to
 * addTaskData. Cancel and error outcomes write a status message against the requested table row
 * through DBHelper before notifying taskHandler. The success callback passes null data, so the
 * caller reads the merged bundle through getData.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;

import com.android.intellicuslib.R;
import com.evtato.android.BaseTask;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.response.DataSetDefResponseBean;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.sql.DBHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class DatasetCompositRequest extends CompositTaskExecuter
{
    Bundle result;
    private ArrayList<HttpTask> getCubeObjectTaskList;
	private long datasetUniqueId;
	private String requestedTableName;
    TaskHandler taskHandler;
    private Bundle suppliedData;
    

    public DatasetCompositRequest( Bundle data, Context c, TaskHandler taskHandler )
    {
        super( c ,data);
        suppliedData = data;
        datasetUniqueId = suppliedData.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
        requestedTableName = suppliedData.getString("requested_entity_table_name");
        this.taskHandler = taskHandler;
        // The list order is metadata then data, and handleInfo acts on the metadata task's output
        // when that task finishes.
        setTaskList( createGetCubeObjectTaskList() );
        this.result = new Bundle();
    }

    private ArrayList<HttpTask> createGetCubeObjectTaskList()
    {
        getCubeObjectTaskList = new ArrayList<HttpTask>();
        getCubeObjectTaskList.add( HttpTask.FETCH_QO_METADATA );
        getCubeObjectTaskList.add( HttpTask.FETCH_QO_DATA );
        return getCubeObjectTaskList;
    }

    protected void allTaskExecutedSuccessFully(BaseTask task, ArrayList<HttpTask> list, String msg)
    {
        if( taskHandler != null )
        {
            // Both arguments are null, so the merged output is available only through getData.
            taskHandler.onTaskFinished( null, null );
            return;
        }
    }

    protected void initiatingNewTask( BaseTask task, int position )
    {
        super.initiatingNewTask( task, position );
    }

    protected void taskFinished( BaseTask task, int position )
    {
        if( task != null )
        {
            handleInfo( task );
        }
    }

    protected void taskCanceled(BaseTask task, int pos)
    {
        // Only a user-initiated cancel records a message; any other cancel writes the row status
        // with a null message.
        String errMsg = isUserCancelled ? context.getString(R.string.error_on_request_cancel) : null;
        DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, datasetUniqueId,errMsg);
        if( taskHandler != null )
        {
            taskHandler.onTaskCancelled(null );
            return;
        }
    }

    private void handleInfo( BaseTask task )
    {
    	
        Bundle data = task.getData();
		if (data != null) {
			if (task instanceof FetchQOMetadataTask) {
				Bundle additionalData  = new Bundle();
				// The parsed definition read under the response key is paired with the task's data
				// id and passed on through addTaskData.
				DataSetDefResponseBean dsDefBean = data.getParcelable("com.evtato.andreoid.DATA");
				long dataId = ((FetchQOMetadataTask)task).getDataId();
				additionalData.putLong("com.evtato.android.KEY_DATA_ID", dataId);
				additionalData.putParcelable("com.evtato.android.ADHOC_METADATA", dsDefBean);
				addTaskData(additionalData);
			}
			// putAll overwrites same-named keys, so a key returned by both steps keeps the value
			// from whichever step finished last.
			result.putAll(data);
		}
	
    }

    protected void taskFinishedWithError( BaseTask task, int position, EldeLioError error )
    {
        // The error description is recorded on the row first, then onTaskFailure and
        // onTaskFinished are both called, in that order.
        DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, datasetUniqueId, error.getDiscription());
        if( taskHandler != null )
        {
            taskHandler.onTaskFailure(error);
            taskHandler.onTaskFinished(null, null);
        }
    }

    public EldeLioError.Domain getDomain()
    {
        return EldeLioError.Domain.DATASET_DOWNLOAD;
    }

    public void setEvtatoServerConnectionHandler( TaskHandler taskHandler )
    {
        this.taskHandler = taskHandler;
    }

    @Override
    public Bundle getData()
    {
        return result;
    }

	@Override
	protected void sendProgressUpdate(Bundle data) {
		 // A progress bundle carrying the cancellable flag updates isCancellable and the row's
		 // cancellable status, and the bundle is then forwarded unchanged.
		 if(data!=null && data.containsKey("com.evtato.android.TASK_IS_CANCELLABLE")){
			 isCancellable = data.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE",false);
			 DBHelper.getInstance().setEntityItemCancellableStatus(requestedTableName, String.valueOf(datasetUniqueId),false);
		 }
		 if( taskHandler != null )
        {
            taskHandler.publishProgress(data);
        }
		
	}
}
