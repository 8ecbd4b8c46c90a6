/*
 * Holds logon input (user name, password, server URL) and checks it before a connection is made.
 * Each failure is reported to the supplied EvtatoServerConnectionHandler as an
 * EvtatoAuthenticationError carrying a localized description. Both constructors set the context
 * field inherited from BaseRequestManager, and the class reports AUTHANTICATION as its error
 * domain.
 */
package com.evtato.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.android.intellicuslib.R;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EvtatoServerConnectionHandler;
import com.evtato.android.TaskHandler;
import com.evtato.android.http.BaseRequestManager;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.IALConfigurationInfo;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

public class IALServerConnectionUtil extends BaseRequestManager implements TaskHandler{

	private String userName;
	private String password ;
	private String serverUrl;
	IALConfigurationInfo configurationInfo;
	EvtatoServerConnectionHandler evtatoServerConnectionHandler;

	/**
	 * Credentials pass through the setters. The server URL is not taken here and must be set with
	 * setServerUrl before validateInput; otherwise a present user name leads to the blank-URL
	 * error.
	 */
	public IALServerConnectionUtil( Context mContext,EvtatoServerConnectionHandler evtatoServerConnectionHandler, String username, String password){
		this.context = mContext;
		this.evtatoServerConnectionHandler = evtatoServerConnectionHandler;
		this.setUserName(username);
		this.setPassword(password);
	}
	
	/**
	 * Leaves user name, password and server URL null, so validateInput reports a blank user name
	 * unless they are set first.
	 */
	public IALServerConnectionUtil( Context mContext,	EvtatoServerConnectionHandler evtatoServerConnectionHandler){
		this.context = mContext;
		this.evtatoServerConnectionHandler = evtatoServerConnectionHandler;
	}

	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/**
	 * Checks in order: the user name is non-empty, the server URL is non-empty, URLUtil accepts
	 * it, and EvtatoUtils.isProtocolHeader is false for it. The first failing check sends one
	 * error to the handler and the method returns false. The password is not checked.
	 */
	public boolean validateInput(){

		boolean isValid = false;
		// Refreshes the stored configuration from the application singleton on every call,
		// whatever the outcome.
		this.configurationInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo();
		if(!TextUtils.isEmpty(this.userName)){		

			if(!TextUtils.isEmpty(this.serverUrl)){		
				isValid = URLUtil.isValidUrl(this.serverUrl);
				if(isValid && !EvtatoUtils.isProtocolHeader(context, this.serverUrl)){
					return true;
				}else{
					EvtatoAuthenticationError error = new EvtatoAuthenticationError(EldeLioError.Domain.VALIDATION, EldeLioError.ErrorType.APPLICATION_ERROR, EvtatoAuthenticationError.VALIDATION_ERROR_SERVER_URL_INCORRECT);
					error.setDiscription(context.getString(R.string.logon_activity_unsupported_url));
					evtatoServerConnectionHandler.onError(error);
				}
			}else{
				EvtatoAuthenticationError error = new EvtatoAuthenticationError(EldeLioError.Domain.VALIDATION, EldeLioError.ErrorType.APPLICATION_ERROR, EvtatoAuthenticationError.VALIDATION_ERROR_SERVER_URL_BLANK);
				error.setDiscription(context.getString(R.string.logon_activity_msg_missing_server_fields));
				evtatoServerConnectionHandler.onError(error);
			}
		}else{
			if(evtatoServerConnectionHandler != null){
				EvtatoAuthenticationError error = new EvtatoAuthenticationError(EldeLioError.Domain.VALIDATION, EldeLioError.ErrorType.APPLICATION_ERROR, EvtatoAuthenticationError.VALIDATION_ERROR_USERNAME_BLANK);
				error.setDiscription(context.getString(R.string.logon_activity_msg_missing_username_fields));
				evtatoServerConnectionHandler.onError(error);
			}

		}

		return false;
	}

	@Override
	public void execute(){
		if(validateInput()){
			
		}
	}	


	@Override
	public EldeLioError.Domain getDomain() {
		return EldeLioError.Domain.AUTHANTICATION;
	}
	
	@Override
	public void initiatingNewTask(ResponseFetcher responseFetcher,
			ResponseFetcher rf) {
		
	}
	
	@Override
	public void onTaskFinished(ResponseFetcher responseFetcher, Bundle result) {
		
	}


	@Override
	public void onTaskCancelled(ResponseFetcher responseFetcher) {
		
	}

	@Override
	public void onTaskFailure(EldeLioError eldeLioError) {
		
	}

	@Override
	public void publishProgress(Bundle result) {
		
	}

	@Override
	public void setDownloadHAndler(DownloadHandler downloadHAndler) {
		
	}

}
