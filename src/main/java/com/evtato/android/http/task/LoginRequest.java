/*
 * Logs a user in to a server in two stages. validateInput checks the user name and URL and builds
 * a fresh ServerInfo. The inherited executer then handles the fixed task list, calling
 * taskFinished, taskFinishedWithError or taskCanceled for each task. taskFinished dispatches on
 * the concrete task class: authentication saves login metadata and reports success once, the
 * security policy may require a passcode, and server properties may enable chunked data-set
 * responses. Every update writes to the shared ServerInfo and pushes it into the app
 * configuration. The caller must set the credentials and the connection handler before execute.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.android.intellicuslib.R;
import com.evtato.android.BaseTask;
import com.evtato.android.EvtatoServerConnectionHandler;
import com.evtato.android.PasscodeActivity;
import com.evtato.android.bean.OptionBean;
import com.evtato.android.bean.OptionsBean;
import com.evtato.android.bean.SectionBean;
import com.evtato.android.bean.Sections;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.ServerPropertyBean;
import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.response.LoginResponseBean;
import com.evtato.android.bean.xml.response.SecurityPolicyBean;
import com.evtato.android.bean.xml.response.SecurityPolicyResponseBean;
import com.evtato.android.bean.xml.response.ServerPropertyGetResponseBean;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.lib.IALConfigurationInfo;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.security.action.DeviceSecurity;
import com.evtato.android.session.timeout.PrefUtil;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

/**
 * Logs in by running the HTTP tasks in createAuthanticationTaskList, then updates the stored
 * ServerInfo from the results of the authentication, security-policy and server-property steps.
 * Results and errors go to the EvtatoServerConnectionHandler, which must be set before
 * execute.
 */
public class LoginRequest extends CompositTaskExecuter {
	/**
	 * The section name and option name looked up in the server property reply by
	 * updateServerProperty.
	 */
	private static final String DEFAULT_SECTION_NAME = "DEFAULT";
	private static final String OPTIONS_NAME_GET_CHUNK_RESPONSE = "RECORDSET_GET_CHUNK_RESPONSE";
	EvtatoServerConnectionHandler evtatoServerConnectionHandler;
    /**
     * Set through setters before execute; validateInput copies them into a new ServerInfo.
     */
    private String userName, passWord, serverName, dbName, location;
    /**
     * Defaults to an empty string, so ServerInfo gets "" rather than null when setOrgId is never
     * called.
     */
    private String orgId="";
    /**
     * Created only in validateInput; the update methods dereference it, so they depend on execute
     * having validated first.
     */
    private ServerInfo serverInfo;
	IALConfigurationInfo configurationInfo;

	public LoginRequest(Context ctx) {
		super(ctx, null);
		this.setTaskList(createAuthanticationTaskList());

	}

	/**
	 * Builds the list in the order the tasks are handed to the executer; saveAuthData relies on
	 * authentication coming before the policy and property steps, because it clears the handler.
	 */
	private ArrayList<HttpTask> createAuthanticationTaskList() {
		ArrayList<HttpTask> list = new ArrayList<HttpTask>();
		list.add(HttpTask.PING);
		list.add(HttpTask.SECURITY_MODE);
		list.add(HttpTask.REGISTRATION);
		list.add(HttpTask.AUTHANTICTION);
		list.add(HttpTask.SECURITY_POLICY_UPDATE);
		list.add(HttpTask.GET_SERVER_PROPERTY);
		list.add(HttpTask.SYNC_ALL_SERVER_FILE_COMPOSIT_REQUEST);
		return list;
	}

	@Override
	protected void taskFinished(BaseTask task, int pos) {
		handleInfo(task);
	}

	@Override
	public void execute() {
		// validateInput has already reported the reason through the handler, so no task is
		// started.
		if (!validateInput()) {
			return;
		}
		super.execute();
	}

	@Override
	protected void taskCanceled(BaseTask task, int pos) {
		// The handler may be null here because saveAuthData clears it after a successful login.
		if (evtatoServerConnectionHandler != null) {
			evtatoServerConnectionHandler.onCancelled();
		}
	}

	private void handleInfo(BaseTask task) {
		if (task instanceof AuthenticationRequest) {
			saveAuthData(task);
		}
		if (task instanceof SecurityPolicyRequest) {
			updateSecurityPolicy(task);
		}
		if (task instanceof ServerPropertyGetRequest) {
			updateServerProperty(task);
		}
		if (task instanceof SysFileGetTask) {

		}
	}

	/**
	 * Walks from the DEFAULT section to the RECORDSET_GET_CHUNK_RESPONSE option and reads its
	 * first entry; a missing level at any step returns without changing the settings.
	 */
	private void updateServerProperty(BaseTask task) {
		Bundle data = task.getData();
		Parcelable baseResponse = data.getParcelable("com.evtato.andreoid.DATA");
		if (!(baseResponse instanceof ServerPropertyGetResponseBean)) {
			return;
		}
		ServerPropertyBean serverPropertyBean = ((ServerPropertyGetResponseBean) baseResponse)
				.getServerPropertyBean();
		if (serverPropertyBean == null) {
			return;
		}
		Sections sections = serverPropertyBean.getSections();
		if (sections == null) {
			return;
		}
		SectionBean defaulSetction = sections
				.getSection(DEFAULT_SECTION_NAME);
		if (defaulSetction == null) {
			return;
		}
		OptionsBean optinonsBean = defaulSetction
				.getOptions(OPTIONS_NAME_GET_CHUNK_RESPONSE);
		if (optinonsBean == null) {
			return;
		}
		ArrayList<OptionBean> optionBeans = optinonsBean.getOptionList();
		if (optionBeans == null || optionBeans.size() <= 0) {
			return;
		}
		OptionBean optionLookUpBean = optionBeans.get(0);
		if (optionLookUpBean == null) {
			return;
		}
		String isSelected = optionLookUpBean.getIsSelected();
		// Compared without regard to case, so "TRUE" enables chunked responses, while "false" or
		// an empty value leaves the flag as it was instead of clearing it.
		if (!TextUtils.isEmpty(isSelected)
				&& isSelected.equalsIgnoreCase("true")) {
			serverInfo.setDataSetChunkResponse(true);
			EvtatoAndroidApp.getInstance().getConfigurationInfo()
					.updateServerInfo(serverInfo);
		}
	}

	private void updateSecurityPolicy(BaseTask task) {
		Bundle data = task.getData();
		Parcelable baseResponse = data.getParcelable("com.evtato.andreoid.DATA");
		if (!(baseResponse instanceof SecurityPolicyResponseBean)) {
			return;
		}
		SecurityPolicyResponseBean baseResponseBean = (SecurityPolicyResponseBean) baseResponse;
		SecurityPolicyBean securityPolicyBean = baseResponseBean.getSecurityPolicyBean();
		if (securityPolicyBean == null) {
			return;
		}
		// The policy is stored in the configuration before any passcode handling, including when
		// the passcode is not mandated.
		serverInfo.setSecurityPolicyBean(securityPolicyBean);
		EvtatoAndroidApp.getInstance().getConfigurationInfo()
				.updateServerInfo(serverInfo);
		PrefUtil.setIsPasscodeMandate(context, securityPolicyBean.isMandatePasscode());
		if (securityPolicyBean.isMandatePasscode()) {
			DeviceSecurity.getInstance().setPassRequired(context, true);
			// The value is read back from serverInfo, which holds the policy stored just above.
			long timeoutDuration = serverInfo.getSecurityPolicyBean().getTimeoutDuration();
			if (timeoutDuration <= -1) {
				timeoutDuration = 3 * 60; // if idle time out is infinite then we need to set min to show passcode support
			}
			Log.d("LoginRequest", "updateSecurityPolicy: timeoutDuration " + timeoutDuration);
			// For example, a policy value of -1 becomes 180 and then 180000 is stored.
			PrefUtil.setTimeoutDuration(context, timeoutDuration * 1000);
			// A device that already has a passcode keeps it; the setup screen opens only when none
			// exists.
			boolean hasPassCode = DeviceSecurity.getInstance().hasPassCode(context);
			if (hasPassCode) {
				return;
			}
			showPassCodeScreen(context);
		}
	}

	private void showPassCodeScreen(Context context){
		Intent passCodeIntent = new Intent(context, PasscodeActivity.class);
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing PasscodeActivity forward instead of
		// stacking a second one.
		passCodeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		passCodeIntent.putExtra("com.evtato.ispinsetview", true);
		passCodeIntent.putExtra("com.evtato.is_mandate_fromServer", true);
		context.startActivity(passCodeIntent);
	}

	/**
	 * Handles only a LoginResponseBean reply: it stores the metadata, reports success, then drops
	 * the handler so success fires once and later errors or cancellations are not forwarded.
	 */
	private void saveAuthData(BaseTask task) {
		Bundle data = task.getData();
		Parcelable baseResponse = data.getParcelable("com.evtato.andreoid.DATA");
		if (!(baseResponse instanceof LoginResponseBean)) {
			return;
		}
		LoginResponseBean baseResponseBean = (LoginResponseBean) baseResponse;
		updatePreferences(baseResponseBean.matadata, baseResponseBean.id.orgId);
		if (evtatoServerConnectionHandler != null) {
			evtatoServerConnectionHandler.onSucces("");
			evtatoServerConnectionHandler = null;
		}
	}

	@Override
	protected void taskFinishedWithError(BaseTask task, int pos, EldeLioError error) {
		if (evtatoServerConnectionHandler != null) {
			evtatoServerConnectionHandler.onError(error);
		}
	}

	/**
	 * Throws IllegalArgumentException when no handler is set, before any other check. It then
	 * checks the user name, the presence of a server name, the URL form and whether the server is
	 * already connected, in that order. The first failure reports a VALIDATION error, sets empty
	 * task data and returns false.
	 */
	public boolean validateInput() {
		configurationInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo();
		Bundle args = new Bundle();
		if (evtatoServerConnectionHandler == null) {
			throw new IllegalArgumentException("evtatoServerConnectionHandler callback not set.\n it is required to notify caller about validation result");
		}

		if (TextUtils.isEmpty(userName)) {
			if (evtatoServerConnectionHandler != null) {
				EvtatoAuthenticationError error = new EvtatoAuthenticationError(
						EldeLioError.Domain.VALIDATION,
						EldeLioError.ErrorType.APPLICATION_ERROR, EvtatoAuthenticationError.VALIDATION_ERROR_USERNAME_BLANK);
				error.setDiscription(context
						.getString(R.string.logon_activity_msg_missing_username_fields));
				evtatoServerConnectionHandler.onError(error);
			}
			this.setTaskData(args);
			return false;
		}

		if (TextUtils.isEmpty(serverName)) {
			EvtatoAuthenticationError error = new EvtatoAuthenticationError(
					EldeLioError.Domain.VALIDATION,
					EldeLioError.ErrorType.APPLICATION_ERROR, EvtatoAuthenticationError.VALIDATION_ERROR_SERVER_URL_BLANK);
			error.setDiscription(context
					.getString(R.string.logon_activity_msg_missing_server_fields));
			evtatoServerConnectionHandler.onError(error);
			this.setTaskData(args);
			return false;
		}

		boolean isSupportedProtocol = false;
		// The URL must pass URLUtil.isValidUrl, and EvtatoUtils.isProtocolHeader must return false
		// for it; either failure rejects the URL.
		if (URLUtil.isValidUrl(serverName)) {
			isSupportedProtocol = !EvtatoUtils.isProtocolHeader(context,
					serverName);
		}
		if (!isSupportedProtocol) {
			EvtatoAuthenticationError error = new EvtatoAuthenticationError(
					EldeLioError.Domain.VALIDATION,
					EldeLioError.ErrorType.APPLICATION_ERROR, EvtatoAuthenticationError.VALIDATION_ERROR_SERVER_URL_INCORRECT);
			error.setDiscription(context
					.getString(R.string.logon_activity_server_already_connectd));
			evtatoServerConnectionHandler.onError(error);
			this.setTaskData(args);
			return false;
		}

		serverInfo = new ServerInfo();
		serverInfo.setUrl(serverName);
		serverInfo.setPassword(passWord);
		serverInfo.setUsername(userName);
		// The user name stands in for the app id until updatePreferences replaces it with the
		// appID returned by the server.
		serverInfo.setAppId(userName);
		serverInfo.setDbName(dbName);
		serverInfo.setLocation(location);
		serverInfo.setOrgId(orgId);

		// Rejected only when the new ServerInfo reports CONNECTED and the configuration already
		// holds a matching server.
		if (serverInfo.getConnectionStatus() == ServerInfo.ConnectionStatus.CONNECTED
				&& EvtatoAndroidApp.getInstance().getConfigurationInfo()
				.isServerAlreadyExist(serverInfo)) {
			EvtatoAuthenticationError error = new EvtatoAuthenticationError(
					EldeLioError.Domain.VALIDATION,
					EldeLioError.ErrorType.APPLICATION_ERROR, EvtatoAuthenticationError.VALIDATION_ERROR_SERVER_ALREADY_CONNECTED);
			error.setDiscription(context
					.getString(R.string.logon_activity_unsupported_url));
			evtatoServerConnectionHandler.onError(error);
			this.setTaskData(args);
			return false;
		}

		// The validated ServerInfo becomes the task data that the executer's tasks receive.
		args.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		this.setTaskData(args);
		return true;
	}

	@Override
	protected void allTaskExecutedSuccessFully(BaseTask task,
			ArrayList<HttpTask> failedTaskList, String succecMsg) {
		// No code required here
	}

	/**
	 * Copies the app id, database name, customer id and sd from the request section of the login
	 * metadata, then marks the server CONNECTED and adds it to the configuration.
	 */
	protected void updatePreferences(MatadataBean matadataBean, String orgid) {
			serverInfo.setAppId(matadataBean.request.appID);
			serverInfo.setDbName(matadataBean.request.dbName);
		serverInfo.setCustId(matadataBean.request.customerID);
			serverInfo.setSd(matadataBean.request.sd);
		serverInfo.setOrgId(orgid);

			serverInfo.setConnectionStatus(ServerInfo.ConnectionStatus.CONNECTED);
			EvtatoAndroidApp.getInstance().getConfigurationInfo().addServer(serverInfo);
	}

	@Override
	public Bundle getData() {
		return null;
	}

	@Override
	public EldeLioError.Domain getDomain() {
		return EldeLioError.Domain.AUTHANTICATION;
	}

	public EvtatoServerConnectionHandler getEvtatoServerConnectionHandler() {
		return evtatoServerConnectionHandler;
	}

	public void setEvtatoServerConnectionHandler(
			EvtatoServerConnectionHandler evtatoServerConnectionHandler) {
		this.evtatoServerConnectionHandler = evtatoServerConnectionHandler;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getDBName() {
		return dbName;
	}

	public void setDBName(String dbName) {
		this.dbName = dbName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgId() {
		return orgId;
	}

}
