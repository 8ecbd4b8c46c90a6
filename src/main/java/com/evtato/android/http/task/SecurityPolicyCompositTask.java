/*
 * Runs four HTTP subtasks for one server through CompositTaskExecuter: ping, authentication,
 * security policy update and the access-right composite. It then applies each outcome to
 * serverInfo, the app's stored configuration and the local entity tables. The base class calls
 * taskFinished for each finished subtask, which branches on the subtask's class, and calls
 * taskFinishedWithError on failure, which applies ping and authentication failures before
 * notifying listeners. Two optional listeners, evtatoServerConnectionHandler and taskHandler, get
 * the final success, error or cancel, and each is null-checked.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.evtato.android.BaseTask;
import com.evtato.android.EvtatoServerConnectionHandler;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.SecurityPolicyBean;
import com.evtato.android.bean.xml.response.SecurityPolicyResponseBean;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.lib.IALConfigurationInfo;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.security.action.SecurityPolicyActionHelper;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.eldelio.android.execptions.EldeLioError;
import com.evtato.android.Constants;

import java.util.ArrayList;

public class SecurityPolicyCompositTask extends CompositTaskExecuter {	

	IALConfigurationInfo configurationInfo;
	private ServerInfo serverInfo;
	TaskHandler taskHandler;
	EvtatoServerConnectionHandler evtatoServerConnectionHandler;
	
	/**
	 * Wraps serverInfo in a bundle under the same key the other constructor reads, so both build
	 * the same task data; taskHandler stays null here.
	 */
	public SecurityPolicyCompositTask(Context context, ServerInfo serverInfo) {
		super(context, null);
		this.serverInfo=serverInfo;
		Bundle b = new Bundle();
		b.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		setTaskData(b);
		setTaskList(createSecurityPolicyTaskList());
	}
	
	public SecurityPolicyCompositTask(Bundle taskdata, Context context, TaskHandler taskHandler){
		super(context, taskdata);
		this.context = context;
		this.taskHandler = taskHandler;
		// The bundle must carry the ServerInfo under this key, because every later status update
		// writes through serverInfo.
		this.serverInfo = ((ServerInfo)taskdata.getParcelable("com.evtato.andreoid.serverinfo"));
		setTaskData(taskdata);
		setTaskList(createSecurityPolicyTaskList());
	}

	/**
	 * Only the authentication, policy-update and access-right results are handled in handleInfo; a
	 * finished ping needs no follow-up.
	 */
	private ArrayList<HttpTask> createSecurityPolicyTaskList() {
		ArrayList<HttpTask> taskList = new ArrayList();
		taskList.add(HttpTask.PING);
		taskList.add(HttpTask.AUTHANTICTION);
		taskList.add(HttpTask.SECURITY_POLICY_UPDATE);
		taskList.add(HttpTask.ACCESS_RIGHT_COMPOSIT_TASK);
		return taskList;
		
	}
	
	@Override
	protected void allTaskExecutedSuccessFully(BaseTask task, ArrayList<HttpTask> failedTaskList, String requestedserverId) {
		if (evtatoServerConnectionHandler != null) {
			// Success carries an empty string to the connection listener.
			evtatoServerConnectionHandler.onSucces("");
		}
		if(taskHandler != null) {
			taskHandler.onTaskFinished(null,null);
		}
	}

	@Override
	protected void taskFinished(BaseTask task, int taskNo) {
		handleInfo(task);
	}

	@Override
	protected void taskCanceled(BaseTask task, int taskNo) {
		if (evtatoServerConnectionHandler != null) {
			evtatoServerConnectionHandler.onCancelled();
		}
		if(taskHandler != null) {
			taskHandler.onTaskCancelled(null);
		}
	}
	
	private void handleInfo(BaseTask task) {
		// Authentication success is the point where the server is marked CONNECTED.
		if (task instanceof AuthenticationRequest) {
			updateConnectionStatus(ServerInfo.ConnectionStatus.CONNECTED);	
		}else if (task instanceof SecurityPolicyRequest) {
			updateSecurityPolicy(task);
		}else if (task instanceof AccessRightCompositRequest) {
			applyAccessRights(task.getData());	
		} 
	}
	
	private void updateConnectionStatus(ServerInfo.ConnectionStatus connected) {
		// The status is set on the shared ServerInfo and then persisted through the app-wide
		// configuration.
		serverInfo.setConnectionStatus(connected);
		EvtatoAndroidApp.getInstance().getConfigurationInfo().updateServerInfo(serverInfo);
	}
	
	@Override
	protected void initiatingNewTask(BaseTask task, int taskNo) {
		super.initiatingNewTask(task, taskNo);
	}
	
	private void updateSecurityPolicy(BaseTask task) {
		// The policy is stored only when the subtask's data holds a SecurityPolicyResponseBean;
		// any other value leaves the stored policy as it was.
		Parcelable bean = task.getData().getParcelable("com.evtato.andreoid.DATA");
		if (bean instanceof SecurityPolicyResponseBean) {
			SecurityPolicyBean securityPolicyBean = ((SecurityPolicyResponseBean)bean).getSecurityPolicyBean();
			serverInfo.setSecurityPolicyBean(securityPolicyBean);
			EvtatoAndroidApp.getInstance().getConfigurationInfo().updateServerInfo(serverInfo);
		} 
	}


	@Override
	protected void taskFinishedWithError(BaseTask task, int executingTaskNumber,	EldeLioError error) {
		// Only ping and authentication failures get specific actions, and every failure is then
		// passed on to both listeners.
		if(task instanceof PingRequest) {
			handlePingFailure(error);
		}if (task instanceof AuthenticationRequest) {
			handleAuthanticationFailure(error);
		}
		if (evtatoServerConnectionHandler != null) {
			evtatoServerConnectionHandler.onError(error);
			
		}
		if(taskHandler != null) {
			// taskHandler is told of the failure and then that the composite has finished.
			taskHandler.onTaskFailure(error);
			taskHandler.onTaskFinished(null,null);
		}
	}

	/**
	 * This overload takes a TaskHandler and sets taskHandler, not the connection listener; Java
	 * picks it by the argument's static type.
	 */
	public void setEvtatoServerConnectionHandler(TaskHandler evtatoServerConnectionHandler) {
		this.taskHandler = evtatoServerConnectionHandler;
	}	
	
	private void applyAccessRights(Bundle accessRightBundle) {
		// Every entity of this server is unhidden first, so the revoke action then starts from a
		// state with nothing hidden.
		unHideAllEntities();
		new SecurityPolicyActionHelper(serverInfo).getActionForUserAccessRevoke(accessRightBundle).apply(context);
	}
	
	private void unHideAllEntities() {
		EntityType[] entityList = EntityType.values();
		for(EntityType type : entityList) {
			EntityListSchema schema = EntityListSchema.getNewInstanse(type);
			DBHelper dbHelper = DBHelper.getInstance();
			// Entity types whose table doesn't exist are skipped; rows are matched by binding the
			// server's unique key to SERVER_URL.
			if(dbHelper.isTableExist(schema.getTableName())) {
				dbHelper.update(schema.getTableName(), schema.getContentValuesToUpdateEntityHideStatus(false), "SERVER_URL IS ?", new String[]{serverInfo.getuniqueKey()});
			}
		}
	}
	
	private void handlePingFailure(EldeLioError error) {
		// The not-reachable action is applied before the server is marked NOT_CONNECTED and
		// persisted.
		new SecurityPolicyActionHelper(serverInfo).getActionForServerNotReachable().apply(context);
		serverInfo.setConnectionStatus(ServerInfo.ConnectionStatus.NOT_CONNECTED);
		EvtatoAndroidApp.getInstance().getConfigurationInfo().updateServerInfo(serverInfo);
	}
	
	private void handleAuthanticationFailure(EldeLioError error) {
		int errorCode = error.getErrorCode();
		SecurityPolicyActionHelper helper = new SecurityPolicyActionHelper(serverInfo);
		// For example, a waiting-for-approval code applies the device-inactive action and returns
		// with status PENDING, and a user-deleted code applies its action and then falls to
		// NOT_CONNECTED. An unlisted code applies no action but still ends NOT_CONNECTED.
		switch (errorCode) {
		case Constants.LOGIN_FAILED_AS_USER_AND_ORG_ARE_BLACKLISTED_ERROR_CODE: // organization blacklisted
			helper.getActionForOrgnizationBlacklisted().apply(context);
			break;
		case Constants.ENGINE_DEVICE_REGISTRATION_IS_WAITING_FOR_APPROVAL_ERROR_CODE:
		case Constants.ENGINE_DEVICE_REGISTRATION_AS_USERID_AND_ORGID_ARE_WAITING_FOR_APPROVAL_ERROR_CODE:
		case Constants.LOGIN_FAILED_DEVICE_IS_NOT_IN_ACTIVE_STATE_ERROR_CODE: // device not yet active
			helper.getActionForDeviceInactive().apply(context);
			updateConnectionStatus(ServerInfo.ConnectionStatus.PENDING);
			// The early return keeps PENDING from being overwritten by the NOT_CONNECTED update
			// below.
			return;
		case Constants.LOGIN_FAILED_DELETE_USER_ERROR_CODE: // user deleted
			helper.getActionForUserDelete().apply(context);
			break;
		case Constants.LOGIN_FAILED_SUSPEND_USER_ERROR_CODE :
		case Constants.LOGIN_FAILED_SUSPEND_USER_ERROR_CODE_1 : // user suspended or disabled
			helper.getActionForUserSuspend().apply(context);
			break;
		case Constants.LOGIN_FAILED_AS_DEVICE_IS_BLACKLISTED_ERROR_CODE: // device blacklisted
			helper.getActionForDeviceBlacklisted().apply(context);
			break;
		}
		updateConnectionStatus(ServerInfo.ConnectionStatus.NOT_CONNECTED);
	}

	@Override
	public Bundle getData() {
		// The composite exposes no result bundle of its own.
		return null;
	}

	@Override
	public EldeLioError.Domain getDomain() {
		return EldeLioError.Domain.SECURITY_POLICY;
	}

	public EvtatoServerConnectionHandler getEvtatoServerConnectionHandler() {
		return evtatoServerConnectionHandler;
	}

	public void setEvtatoServerConnectionHandler(
			EvtatoServerConnectionHandler evtatoServerConnectionHandler) {
		this.evtatoServerConnectionHandler = evtatoServerConnectionHandler;
	}

}
