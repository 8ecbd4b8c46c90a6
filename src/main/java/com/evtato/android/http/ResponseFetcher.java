package com.evtato.android.http;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.InvalidXmlException;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.os.AsyncTask;
import com.evtato.android.preference.EvtatoMobilePreferences;
import com.evtato.android.test.JUnitHTTPResponseFetcher;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseFetcher extends AsyncTask<Void, HTTPResponse, HTTPResponse> implements JUnitHTTPResponseFetcher {

    private static int idGENERATOR = 1;
    private static Map<String, ResponseFetcher> activeFetchers = new HashMap<String, ResponseFetcher>();
    private static Map<String, ResponseFetcher> fetchersWaitingForAuthorization = new HashMap<String, ResponseFetcher>();
    private boolean isFetcherCancelled = false;
    /**
     * The id of this fetcher. It is retrieved using {@link #getId()}.
     */
    private final String id;

    /**
     * The application's context. If it turns to <code>null</code> and then the field
     * {@link #responseHandler} turns to <code>null</code>, then the fetching
     * operation is terminated. Used for synchronization between threads.
     */
    private Context appContext;
    private Context mContext;
    private TaskHandler taskHandler;
    /**
     * The class of the context for which this fetching operation was initiated.
     */
    private final Class<? extends Context> forContextType;
    /**
     * The data of the request dispatched to the server. The {@link HTTPRequest#uri}
     * may be updated with the server address.
     */
    private String originalUri;
    private final HTTPRequest request;
    /**
     * The handlers to be invoked when the request is fetched, are parsed or an
     * error occurs. The class {@link ResponseFetcher} will be abandoning the
     * fetching process as soon as this is turned to <code>null</code>. Used as a
     * semaphore for terminating the fetching thread.
     */
    private List<? extends HTTPResponseHandler> responseHandler;
    private Bundle userData;
    int timeout;
    private boolean tryRequestAgain;
    private HTTPResponse.Status authStatus;
    /**
     * Set to <code>true</code> until the user decides if he has retried the
     * request. Used as a semaphore for the thread polling whether the user
     * decided to retry the request.
     */
    private boolean waitForAuthorizedAnswer;
    /**
     * If <code>false</code>, then this fetcher has the credentials to be re-tried.
     * If <code>true</code>, then the authorization must first get confirmed by
     * the end-user.
     */
    private boolean showLogonWhenUnAuthorized;

    private String serverURL;

    /**
     * Convenience method that looks up {@link #activeFetchers} to locate the active
     * {@link ResponseFetcher} instance with the given <code>fetcherId</code>.
     *
     * @param fetcherId The Id under which the instance was originally created.
     * @return The active {@link ResponseFetcher} instance having the given
     *         <code>fetcherId</code>, or <code>null</code> if no instance was found.
     */
    public static ResponseFetcher getActiveResponseFetcher(String fetcherId) {
        return activeFetchers.get(fetcherId);
    }

    /**
     * Method that attempts to cancel all running operations and requests having
     * their IDs registered in <code>requestIds</code>.
     *
     * @param requestIds The set of request IDs assigned, as per
     *                   {@link #getId()}, by {@link ResponseFetcher} instances.
     * @return <code>true</code> if a fetcher has been cancelled, <code>false</code>
     *         otherwise. If any fetcher has been cancelled, then the handlers
     *         specified in the {@link ResponseFetcher#ResponseFetcher(Context, HTTPRequest, HTTPResponseHandler, TaskHandler, int)}
     *         will not receive a response for this fetcher.
     */
    public static boolean cancelRequests(Collection<String> requestIds) {
        final Collection<String> ids = requestIds;
        boolean allFetchersCancelled = false;
        for (String id : ids) {
            final ResponseFetcher fetcher = ResponseFetcher.getActiveResponseFetcher(id);
            if (fetcher != null) {
                Log.i("EvtatoMobile", "ResponseFetcher-" + fetcher.id + " received a cancellation.");
                // The result reflects only the last fetcher found; an id with no active fetcher is
                // skipped and leaves the flag as it was.
                allFetchersCancelled = fetcher.cancelFetcher(fetcher);
            }
        }
        return allFetchersCancelled;
    }

    public static void cancelAllRequests() {
        // This iterates the live map values; this call does not remove entries while iterating.
        Collection<ResponseFetcher> fetchers = activeFetchers.values();
        for (ResponseFetcher fetcher : fetchers) {
            if (fetcher != null) {
                Log.i("EvtatoMobile", "ResponseFetcher-" + fetcher.id + " received a cancellation.");
                fetcher.cancelFetcher(fetcher);
            }
        }
    }

    /**
     * The flag is set before cancel(true) so that the background loop and the authorization wait
     * see it and stop.
     */
    private boolean cancelFetcher(ResponseFetcher fetcher) {
        isFetcherCancelled = true;

        fetcher.cancel(true); // async-task

        return isFetcherCancelled;
    }

    /**
     * Convenience method that looks-up the waiting for authorization fetchers
     * to locate the instance matching the given <code>fetcherId</code>. If an
     * instance is found, its {@link #setIsAuthorized(boolean)} method is
     * invoked setting its state to the given <code>isAuthorized</code> value.
     *
     * @param fetcherId    The Id under which the instance was originally created.
     * @param isAuthorized If <code>true</code> then the authorization credentials are
     *                     fine, otherwise <code>false</code>.
     */
    public static void setIsAuthorized(String fetcherId, boolean isAuthorized) {
        final ResponseFetcher f = getResponseFetcherWaitingForAuthorization(fetcherId);
        if (f != null) {
            f.setIsAuthorized(isAuthorized);
        }
    }

    public static void setRequestUnTrustedServer(String fetcherId, boolean shouldRequestUnTrustedServer) {
        final ResponseFetcher f = getResponseFetcherWaitingForAuthorization(fetcherId);
        if (f != null) {
            f.request.setShouldRequestUnTrustedServer(shouldRequestUnTrustedServer);
        }
    }

    /**
     * Convenience method that looks-up the waiting for authorization fetchers
     * to locate the instance matching the given <code>fetcherId</code>. If an
     * instance is found, its {@link #retryRequest(boolean)} method is invoked
     * to allow the fetcher to re-try the request.
     *
     * @param fetcherId       The Id under which the instance was originally created.
     * @param tryRequestAgain If <code>true</code> then the fetcher will make a
     *                        new request to the server, otherwise it will terminate the
     *                        request with a {@link HTTPResponseHandler#STATUS_USER_CANCELLED_AUTH}
     *                        status.
     */
    public static void retryRequest(String fetcherId, boolean tryRequestAgain) {
        final ResponseFetcher f = getResponseFetcherWaitingForAuthorization(fetcherId);
        if (f != null) {
            f.retryRequest(tryRequestAgain);
        }
    }

    /**
     * Convenience method that looks-up the waiting for authorization fetchers
     * to locate the instance matching the given <code>fetcherId</code>.
     *
     * @return The {@link ResponseFetcher} instance if it is waiting for
     * authorization, or <code>null</code> if none is found.
     * @see #retryRequest(boolean)
     * @see #setIsAuthorized(boolean)
     */
    private static ResponseFetcher getResponseFetcherWaitingForAuthorization(String fetcherId) {
        synchronized (fetchersWaitingForAuthorization) {
            return fetchersWaitingForAuthorization.get(fetcherId);
        }
    }

    /**
     * Returns the Id assigned to this fetcher. A unique number is assigned to
     * each {@link ResponseFetcher} instance, which is registered under it in
     * the {@link #activeFetchers} map.
     * The fetcher id is used later to locate the instance using
     * {@link #getResponseFetcherWaitingForAuthorization(String)} and re-try the
     * given request using {@link #setIsAuthorized(boolean)}.
     *
     * @return The fetcher id.
     * @see #activeFetchers
     * @see #fetchersWaitingForAuthorization
     */
    public String getId() {
        return id;
    }


    /**
     * Creates a new instance for handling tasks dispatched to the HTTP
     * server and then registers it in {@link #activeFetchers} so that it
     * can be re-discovered later on.
     *
     * @param context          The context of the caller; its application context is used
     *                         when dispatching the request.
     * @param request          The {@link HTTPRequest} intended to be sent to the server.
     * @param responseHandlers The handlers that will intercept the data sent back
     *                         from the server.
     * @param userData         Any optional data that is to be handled along with
     *                         the request.
     * @param skipLogon        If <code>true</code> then failed requests are not held
     *                         back waiting for the user to re-authorize.
     * @param taskHandler      The handler to be notified when the task finishes or
     *                         is cancelled.
     * @param timeout          The timeout used when dispatching the request.
     */
    ResponseFetcher(Context context, HTTPRequest request, List<? extends HTTPResponseHandler> responseHandlers,
                    Bundle userData, boolean skipLogon, TaskHandler taskHandler, int timeout) {

        this.taskHandler = taskHandler;
        // Ids are consecutive numbers starting at "1" and are the keys of both static maps; the
        // counter is not synchronized.
        id = Integer.toString(idGENERATOR++);
        this.appContext = context.getApplicationContext();
        this.mContext = context;
        forContextType = context.getClass();
        originalUri = request.uri;
        this.request = request;
        this.responseHandler = responseHandlers;
        this.userData = userData;
        this.timeout = timeout;
        this.showLogonWhenUnAuthorized = !skipLogon;
        // The server is taken from userData's REQUSTED_SERVER_KEY; with no userData or an unknown
        // key, the default server is used, and with no default server the uri is left unchanged.
        this.updateRequestURIKey(userData != null ? userData.getString(EntityListActivity.REQUSTED_SERVER_KEY) : null);
        // Cookie checking is tied to whether a logon may be shown, so skipLogon turns off both.
        request.checkForCookies = !skipLogon;
        // The fetcher is registered on construction, before execution starts, so it can be
        // cancelled by id right away.
        activeFetchers.put(id, this);

        Log.i("EvtatoMobile", "ResponseFetcher-" + id + " created for " + originalUri);
    }

    /**
     * Creates a new instance to handle requests dispatched to the
     * HTTP server and then registers it in {@link #activeFetchers}
     * so that it can be re-discovered later on.
     *
     * @param context     The context of the caller.
     * @param request     The {@link HTTPRequest} intended to be sent to the server.
     * @param handler     The handler that will intercept the data sent back
     *                    from the server.
     * @param taskHandler The handler to be notified when the task finishes or
     *                    is cancelled.
     * @param timeout     The timeout used when dispatching the request.
     */
    ResponseFetcher(Context context, HTTPRequest request, HTTPResponseHandler handler, TaskHandler taskHandler, int timeout) {
        // This form always allows the logon prompt and carries no userData.
        this(context, request, Arrays.asList(handler), null, false, taskHandler, timeout);
    }

    @Override
    public void setJUnitListener(JUnitHTTPResponseFetcher.Listener listener) {
    }

    /**
     * This recomputes request.uri from originalUri but does not store the result in originalUri,
     * so a retry after the authorization wait returns to originalUri.
     */
    public void updateRequestURIKey(String serverKey) {
        ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(serverKey);
        if (serverInfo == null) {
            serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer();
            Log.d("########", "Server Name Not Found .. requesting to default sever");
        }
        if (serverInfo == null) return;
        serverURL = serverInfo.getServerName();
        request.uri = EvtatoMobilePreferences.checkUri(appContext, serverInfo.getServerName(), originalUri);
    }

    public void updateRequestURI(String serverURL) {
        this.serverURL = serverURL;
        request.uri = EvtatoMobilePreferences.checkUri(appContext, serverURL, originalUri);
        // Unlike updateRequestURIKey, this makes the rewritten uri the new originalUri, so retries
        // keep the new server.
        originalUri = request.uri;
    }

    public String getID() {
        return id;
    }

    public void setIsAuthorized(boolean isAuthorized) {
        setIsAuthorized(isAuthorized, null);
    }


    /**
     * Signals that the user re-tried the request. If <code>tryRequestAgain</code>
     * is <code>true</code>, then this {@link ResponseFetcher} will continue the
     * loop dispatching a new request to the HTTP server as soon as it breaks
     * from the loop intercepting the notification, otherwise (if <code>tryRequestAgain</code>
     * is <code>false</code>) it will dispatch an abandoned
     * {@link HTTPResponseHandler#STATUS_USER_CANCELLED_AUTH} response to the
     * handlers set in {@link #responseHandler}.
     *
     * @param tryRequestAgain If <code>true</code> then this fetcher will make a
     *                        new request to the server, otherwise it will terminate the
     *                        request with a {@link HTTPResponseHandler#STATUS_USER_CANCELLED_AUTH}
     *                        status.
     * @see #mustTryAgainForFailedAuthorization(HTTPResponse)
     * @see HTTPResponseHandler
     * @see #waitForAuthorizedAnswer
     */
    public void retryRequest(boolean tryRequestAgain) {
        synchronized (this) {
            this.tryRequestAgain = tryRequestAgain;
            // A null authStatus on retry keeps the response's own status; declining replaces it
            // with STATUS_USER_CANCELLED_AUTH.
            this.authStatus = tryRequestAgain ? null : HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH;
            waitForAuthorizedAnswer = false;
            notifyAll();
        }
    }

    /**
     * Signals that the object is no longer waiting for the user to answer.
     * Used when the user re-tries the request for sending the same request
     * back to the HTTP server.
     *
     * @param tryRequestAgain If <code>true</code> then the request or session
     *                        must be re-tried, otherwise the request is terminated.
     * @param thisStatus      The status to deliver; if <code>null</code>, then
     *                        {@link HTTPResponse.Status#SUCCESS_OK} or
     *                        {@link HTTPResponseHandler#STATUS_USER_CANCELLED_AUTH}
     *                        is used depending on <code>tryRequestAgain</code>.
     * @see #mustTryAgainForFailedAuthorization(HTTPResponse)
     */
    private void setIsAuthorized(boolean tryRequestAgain, HTTPResponse.Status thisStatus) {
        synchronized (this) {
            this.tryRequestAgain = tryRequestAgain;
            // After one explicit authorization answer, later failures are no longer held for the
            // user.
            showLogonWhenUnAuthorized = false;
            if (thisStatus == null)
                this.authStatus = tryRequestAgain ? HTTPResponse.Status.SUCCESS_OK : HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH;
            else
                this.authStatus = thisStatus;
            waitForAuthorizedAnswer = false;
            notifyAll();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i("EvtatoMobile", "ResponseFetcher-" + id + " about to start. isFetcherCancelled : " + isFetcherCancelled);
    }

    @Override
    protected HTTPResponse doInBackground(Void... params) {
        // The context is read once under the lock, so the background thread keeps using it even if
        // onPostExecute or onCancelled later clears the field.
        Context myContext;
        synchronized (this) {
            myContext = appContext;
        }

        Log.i("EvtatoMobile", "ResponseFetcher-" + id + " starts. isFetcherCancelled : " + isFetcherCancelled);
        HTTPResponse response = null;
        long timeTaken;
        do {
            if (response != null) {
                // Each retry replaces the previous response, which is released first so that only
                // the last response is kept.
                response.release();
            }
            if (isFetcherCancelled) {
                response = null;
                break;
            }
            timeTaken = System.currentTimeMillis();
            try {
                response = request.dispatch(myContext, timeout);
            } catch (Throwable e) {
                // Any failure during dispatch, including an Error, becomes a
                // CONNECTOR_ERROR_INTERNAL response, which can then enter the authorization and
                // retry flow like a server error.
                response = new HTTPResponseOld(HTTPResponse.Status.CONNECTOR_ERROR_INTERNAL, null, request);
            }
            timeTaken = System.currentTimeMillis() - timeTaken;
            Log.v("EvtatoMobile", "Server response took " + timeTaken + " millisecs.");
        } while (mustTryAgainForFailedAuthorization(response));

        if (response != null)
            response.userData = userData;

        /* Done delivering this request. */
        synchronized (fetchersWaitingForAuthorization) {
            fetchersWaitingForAuthorization.remove(id);
        }
        // A cancellation that arrives after dispatch discards the response, so no handler sees it
        // and onPostExecute gets null.
        if (response != null && isFetcherCancelled) {
            response.release();
            response.userData = null;
            return null;
        }

        List<? extends HTTPResponseHandler> thisResponseHandler;
        synchronized (this) {
            thisResponseHandler = responseHandler;
        }

        /* Only if otherwise fields would be turned to null. */
        if (response != null && thisResponseHandler != null && !isFetcherCancelled) {
            for (HTTPResponseHandler handler : thisResponseHandler) {
                // Handlers run in list order, and each one is given only the statuses it matches;
                // an empty response is never handled.
                if (!response.isEmpty() && handler.matchesExpectedStatus(response.status)) {
                    try {
                        handler.handleResponseInBackground(myContext, forContextType, response);
                        handler.setResultDataInBundle(userData);
                    } catch (InvalidXmlException e) {
                        final BaseActivity mActivity = BaseActivity.getTopActiveActivity(forContextType);
                        if (mActivity != null) {
                            if (userData != null) {
                                Bundle reqData = new Bundle();
                                reqData.putAll(userData);
                                mActivity.handleErrorRollbackForRequest(reqData);
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.handleServerError();
                                }
                            });
                        }
                        response.release();
                        response.userData = null;
                        return null;
                    } catch (Exception e) {
                        Log.e("EvtatoMobile", "handleResponseInBackground threw an exception.", e);
                    }
                }
            }
        }
        return response;
    }

    /**
     * Hands the fetched response to the matching handlers on the UI thread,
     * then releases the response and unregisters this fetcher.
     *
     * @param result The response returned by {@link #doInBackground(Void...)}.
     */
    @Override
    protected void onPostExecute(HTTPResponse result) {
        super.onPostExecute(result);
        Log.i("EvtatoMobile", "ResponseFetcher.onPostExecute()-" + id + " isFetcherCancelled : " + isFetcherCancelled);
        // appContext is null once the fetcher has finished or been cancelled, so a late callback
        // does nothing.
        if (appContext == null) return;
        try {
            if (result != null) {
                List<? extends HTTPResponseHandler> thisResponseHandler = responseHandler;
                if (thisResponseHandler != null && !isFetcherCancelled) {
                    for (HTTPResponseHandler handler : thisResponseHandler) {
                        if (!result.isEmpty() && handler.matchesExpectedStatus(result.status)) {
                            try {
                                handler.handleResponseInUI(appContext, forContextType, result, ResponseFetcher.this);
                            } catch (ActivityNotFoundException e) {
                                final BaseActivity mActivity = BaseActivity.getTopActiveActivity(forContextType);
                                if (mActivity != null)
                                    mActivity.handleServerError(e.getMessage());
                                // Returning here skips the remaining handlers; the finally block
                                // still releases the response and unregisters the fetcher.
                                return;
                            } catch (Throwable e) {
                                final BaseActivity mActivity = BaseActivity.getTopActiveActivity(forContextType);
                                if (mActivity != null)
                                    mActivity.handleServerError(appContext.getString(R.string.client_error));
                                return;
                            }
                        }
                    }
                }
            }
        } finally {
            // Clearing appContext first makes any later onProgressUpdate or onCancelled call
            // return early.
            synchronized (this) {
                appContext = null;
            }
            if (result != null) {
                // The response is released only while handlers were still attached.
                if (responseHandler != null) result.release();
                result.userData = null;
            }
            // userData is captured before it is cleared, so onTaskFinished still receives the
            // bundle that handlers filled through setResultDataInBundle.
            Bundle data = userData;
            synchronized (this) {
                responseHandler = null;
                activeFetchers.remove(id);
                userData = null;
            }

            // A cancelled fetcher does not report completion here; onCancelled reports the
            // cancellation instead.
            if (!isFetcherCancelled)
                taskHandler.onTaskFinished(this, data);
            Log.i("EvtatoMobile", "ResponseFetcher-" + id + " has finished. isFetcherCancelled : " + isFetcherCancelled);
        }
    }


    /**
     * Handles the progress reported from the server. The data received in the
     * first {@link HTTPResponse} instance specified in the <code>states</code>
     * argument is checked and some error handling will take place depending on
     * the {@link HTTPResponse#status}. Should the status match the expected
     * status of any handler, then the waiting fetcher is released without
     * notifying the user. Otherwise the top activity is notified of the problem.
     *
     * @param states The server responses in chronological order.
     */
    @Override
    protected void onProgressUpdate(HTTPResponse... states) {
        if (appContext == null) return;
        if (states == null || states.length == 0) {
            return;
        }
        HTTPResponse response = states[0];
        /* Calculate error values. */
        final HTTPResponse.Status status = response.status;
        final boolean isUnauthorized = status != null && HTTPResponse.Status.CLIENT_ERROR_UNAUTHORIZED == status;
        final boolean isConnectorError = status != null && status.isConnectorError();
        final boolean isSSLError = status != null && status.isSSLError();

        boolean mustIgnoreProblem = false;
        if (!isUnauthorized && !isConnectorError && !isSSLError)
            for (HTTPResponseHandler handler : responseHandler)
                if (handler.matchesExpectedStatus(status)) {
                    mustIgnoreProblem = true;
                    break;
                }

        final BaseActivity mActivity = BaseActivity.getTopActivity(forContextType);
        if (mustIgnoreProblem || mActivity == null) {
            // When a handler expects this status, or no activity is on top to ask the user, the
            // waiting background thread is released at once with tryRequestAgain false, and the
            // status itself is delivered as the result.
            this.setIsAuthorized(false, status);// Release the waiting fetcher
        } else {
            String message = "";
            if (isUnauthorized) {
                message = appContext.getString(R.string.logon_activity_msg_wrong_credentials);
                // For these two cases the thread stays blocked until the activity answers by
                // fetcher id through the static retryRequest or setIsAuthorized.
                mActivity.handleServerProblem(id, message);
            } else if (isConnectorError) {
                message = appContext.getString(R.string.activity_msg_wrong_server);
                mActivity.handleServerProblem(id, message);
            } else if (isSSLError) {
                // An SSL error releases the waiting thread through the matching handler's
                // HttpChallenge; if no handler matches, the waiting thread is released here
                // with the status delivered as the result.
                boolean challengeHandled = false;
                for (HTTPResponseHandler handler : responseHandler) {
                    if (handler.matchesExpectedStatus(status)) {
                        HttpChallenge httpChallenge = new HttpChallenge();
                        httpChallenge.setStatus(status);
                        httpChallenge.setResponse(response);
                        httpChallenge.setFetcherId(id);
                        httpChallenge.setServerURL(serverURL);
                        handler.handleHttpChallenge(httpChallenge, mContext);
                        challengeHandled = true;
                        break;
                    }

                }
                if (!challengeHandled)
                    this.setIsAuthorized(false, status);
            } else if (status != null && status.isClientError()) {
                message = appContext.getString(R.string.client_error);
                mActivity.handleServerError(message);
                this.setIsAuthorized(false, status);
            } else if (status != null && status.isServerError()) {
                // Server errors release the thread without showing a message here.
                this.setIsAuthorized(false, status);
            } else {
                message = appContext.getString(R.string.activity_msg_server_error);
                mActivity.handleServerError(message);
                this.setIsAuthorized(false, status);
            }

            Log.w("EvtatoMobile", "ResponseFetcher-" + id + " attempts to recovere from failure\n" + message);
        }
        super.onProgressUpdate(states);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Skipped when onPostExecute has already run, so handlers are not told of a cancellation
        // after a delivered response.
        if (appContext == null) return;
        try {
            List<? extends HTTPResponseHandler> thisResponseHandler = responseHandler;
            if (thisResponseHandler != null)
                for (HTTPResponseHandler handler : thisResponseHandler)
                    handler.handleCancelledRequest(appContext, forContextType, request);
            if (taskHandler != null)
                taskHandler.onTaskCancelled(ResponseFetcher.this);
        } finally {
            synchronized (this) {
                appContext = null;
                responseHandler = null;
                activeFetchers.remove(id);
                userData = null;
            }
            Log.i("EvtatoMobile", "ResponseFetcher-" + id + " has been cancelled");
        }
    }

    /**
     * Tells whether an operation must be re-tried after the given response.
     * Upon invocation, if the <code>response</code> status does not represent
     * an error, or no logon is to be shown, then this method does nothing.
     * Otherwise it publishes the response through
     * {@link #onProgressUpdate(HTTPResponse...)} and waits for the user's
     * answer. The {@link #request} uri gets restored right before this
     * method returns. Waits on this instance and is notified when
     * {@link #retryRequest(boolean)} or {@link #setIsAuthorized(boolean)} is
     * invoked.
     *
     * @param response The response the authenticity of which is examined in
     *                 order to allow the re-try of a user operation.
     * @return <code>true</code> if the user instructed the activity to re-try
     * the request, or <code>false</code> otherwise.
     * @see #retryRequest(boolean)
     * @see #setIsAuthorized(boolean)
     * @see #waitForAuthorizedAnswer
     * @see #showLogonWhenUnAuthorized
     */
    private boolean mustTryAgainForFailedAuthorization(HTTPResponse response) {
        // Only error statuses are held back, and only while a logon may be shown; setIsAuthorized
        // clears showLogonWhenUnAuthorized, so after the user answers once, a second failing
        // response ends the loop instead of prompting again.
        if (!showLogonWhenUnAuthorized || response == null || !response.status.isError()) return false;
        Log.w("EvtatoMobile", "ResponseFetcher-" + id + " has a recoverable failure:\n  status=" + response.status);
        tryRequestAgain = false;
        waitForAuthorizedAnswer = true;
        authStatus = null;
        /* Allow authorization to take place. */
        synchronized (fetchersWaitingForAuthorization) {
            // The fetcher must be registered here, before publishProgress, because the UI-thread
            // answer (retryRequest, setIsAuthorized, setRequestUnTrustedServer) finds it only
            // through this map; a lookup that misses is silently ignored and the thread keeps
            // polling until cancelled.
            fetchersWaitingForAuthorization.put(id, this);
        }
        /* May change showLogonWhenUnAuthorized to false. */
        publishProgress(response);
        /* The background thread waits here for the user's answer. */
        synchronized (this) {
            try {
                // The background thread polls every 500 ms instead of waiting indefinitely, so a
                // cancellation that sets isFetcherCancelled without calling notifyAll still ends
                // the wait within half a second.
                while (waitForAuthorizedAnswer && !isFetcherCancelled) {
                    wait(500l);
                }
                // A null authStatus means the user chose to retry, so the original error status is
                // kept on the response; any other value replaces it, for example
                // STATUS_USER_CANCELLED_AUTH when the user declined.
                if (authStatus != null)
                    response.status = authStatus;
            } catch (InterruptedException e) {
                // An interrupt, which cancel(true) can cause, is treated as a refusal, so the
                // do-while loop in doInBackground stops.
                tryRequestAgain = false;
            }
            // The uri is restored on every path out of the wait, including interruption, so a
            // retried dispatch goes to originalUri even if the uri was changed while the user was
            // being asked.
            request.uri = originalUri;
            synchronized (fetchersWaitingForAuthorization) {
                fetchersWaitingForAuthorization.remove(id);
            }
            Log.w("EvtatoMobile", "ResponseFetcher-" + id + " has recovered from failure: " + tryRequestAgain);
            return tryRequestAgain;
        }
    }
}
