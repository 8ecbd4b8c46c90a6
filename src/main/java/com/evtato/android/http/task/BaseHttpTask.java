/*
 * Holds the state and failure reporting shared by HTTP tasks: target serverInfo, request bean,
 * fetcher, parsed response bean, last status and error. Subclasses implement execute. Their
 * handlers call setStatus, setError and varifyCreatedBean or handleFailure, which report through
 * taskHandler.onTaskFailure. Setting any non-null error also logs the request XML, with APPID and
 * PASSWORD masked, plus the response bean when an event logger exists. Cancellation stops the
 * fetcher and cascades to the tasks in runningTaskInfo.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.BaseTask;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.request.BaseRequestBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.log.IALLoggerInterface;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseHttpTask implements BaseTask {
    protected String errorMsg = null;
    protected DefaultResponseBean defaultResponseBean;
    protected TaskHandler taskHandler;
    private EldeLioError error;
    protected Context context;
    protected ServerInfo serverInfo;
    protected ResponseFetcher fetcher;
    protected BaseRequestBean req;
    private HTTPResponse.Status status;
    private boolean canceled;
    /**
     * Child tasks that cancelRequest cancels along with this one.
     */
    protected HashMap<Long, BaseTask> runningTaskInfo = new HashMap<Long, BaseTask>();
    protected boolean isCancellable = true;
	protected boolean isUserCancelled = false;
    public boolean isCancellable() {
      return isCancellable;
    }

    
    
    /**
     * The fetcher is cancelled by id first. Then each child is marked canceled and asked to
     * cancel. The result is the value from the last child visited in HashMap order, or the
     * fetcher's result when there are no children.
     */
    public boolean cancelRequest(List<BaseEntity> entityList) {
    	isUserCancelled =true;
    	
    	boolean result = false;
    	if(fetcher != null){
    		List<String> ids = new ArrayList<String>();
    		ids.add(fetcher.getId());
    		result = ResponseFetcher.cancelRequests(ids);
    	}
		if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
			for (Map.Entry<Long, BaseTask> entry : runningTaskInfo.entrySet()) {
				BaseTask task = entry.getValue();
				task.setCanceled(true);
				result = task.cancelRequest(entityList);
			}
		}
		return result;
	}


	

	public HTTPResponse.Status getStatus() {
		
		// A SUCCESS_OK transport status with an error set, such as an error inside the response
		// body, is reported as APPLICATION_ERROR.
		if(getError()!= null && status == HTTPResponse.Status.SUCCESS_OK ){
			return HTTPResponse.Status.APPLICATION_ERROR;
		}
		
    	return status;
    }

    public void setStatus(HTTPResponse.Status status) {
    	this.status = status;
    }

    
    
    public EldeLioError getError() {
		return error;
	}

	public void setError(EldeLioError error) {
	   
		// Only non-null errors are logged, so passing null clears the error silently.
		if(error!=null){
			logRequestFailure();
		}	
		this.error = error;
		
	}

	public Bundle getData() {

        // When errorMsg is set, no data is returned. Otherwise the parsed bean is bundled, even
        // when it is null.
        if(errorMsg !=null)
            return null;

        Bundle result = new Bundle();
        result.putParcelable("com.evtato.andreoid.DATA", defaultResponseBean);

        return result;
    }

	public boolean isResponseEmpty(HTTPResponse response) {
	
		try {
			// available only estimates the bytes readable without blocking. An IOException is
			// printed and treated as not empty.
			if (response.getStreamAfterHeader().available() < 1) {
				return true;
			}
		} catch (IOException e) {
		
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true only for a non-null bean without a response error. Otherwise the failure is
	 * reported before returning false. A null bean yields NETWORK_ERROR code 0, and an error
	 * response yields ENGIN_ERROR with the root cause code, so "12~Locked" gives 12.
	 */
	protected boolean varifyCreatedBean(Context context,
			DefaultResponseBean responseBean) {

		if (responseBean == null) {
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			return false;
		} else if (responseBean.hasErrorInResponse()) {
			errorMsg = responseBean.matadata.response.message;
			errorMsg = (errorMsg != null && !errorMsg.equals("")) ? errorMsg
					: context.getString(R.string.msg_internal_conn_error);

			int intforRooCause =0;
			
			if (responseBean.matadata.response.rootCause != null) {
				
				try {
					String strToParse = responseBean.matadata.response.rootCause;
					String[] strArr = strToParse.split("~");
					if (strArr.length > 1)
						intforRooCause = Integer.parseInt(strArr[0]);
				} catch (NumberFormatException e) {
				
				}
			}

			setError( new EvtatoAuthenticationError(taskHandler
					.getDomain(),
					EldeLioError.ErrorType.ENGIN_ERROR,intforRooCause));
			getError().setDiscription(errorMsg);
			getError().setResponseMetadata(responseBean.matadata);
			taskHandler.onTaskFailure(getError());
			return false;
		}

		return true;
	}

	protected void handleFailure(Context context, HTTPResponse response) {
		boolean cancelled = (HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH
				.equals(response.status));
		
		if (!cancelled) {
			setError( new EvtatoAuthenticationError(taskHandler
					.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(context.getString(R.string.general_error));
			taskHandler.onTaskFailure(getError());
			logRequestFailure();
		}
		
		
	}

	
	protected void logRequestFailure(){
		try {
			IALLoggerInterface logger = EvtatoAndroidApp.getInstance().getEventLogger();
			if(null != logger){
				// req comes from the subclass. If it is null, the exception is caught below and
				// only logged.
				String requestXml = req.getRequestedXML();
				//hide the app id tag
				requestXml = hideTag(requestXml, "APPID");
				//hide the password tag
				requestXml = hideTag(requestXml, "PASSWORD");
				logger.log(Log.WARN, "Request \n"+ requestXml);
				logger.log(Log.WARN, "Response \n"+ defaultResponseBean);
			}
		} catch (Exception e) {
			Log.e("EvtatoTest", "Error in logging", e);
		}		
	}
	/**
	 * Masks the text from the tag name up to the next space. In "APPID=abc X", the text
	 * "APPID=abc" becomes "APPID=**********", and every occurrence of it is replaced. When no
	 * space follows, substring throws and logRequestFailure catches it.
	 */
	private String hideTag(String req, String name) {
		int startIndex = req.indexOf(name);
		if(startIndex != -1){
			int endIndex = req.indexOf(' ', startIndex) ;
			String subString = req.substring(startIndex, endIndex);
			return req.replace(subString, name+"=**********");
		}
		return req;
		
	}


	public void setTaskData(Bundle data) {
		if (data != null) {
			serverInfo = data.getParcelable("com.evtato.andreoid.serverinfo");
		}
        req=null;
	}

	public boolean hasError() {
		
		return this.getError() != null ? true :false;
	}
    

	public String getRequestID() {
		return null;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	abstract public void execute();
}
