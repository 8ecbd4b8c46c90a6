/*
 * Downloads system files of the requested types from the current server and writes them into a
 * staging folder named after the base folder with "_temp" appended, then moves that folder onto
 * the base folder. execute builds the request XML from the bundle settings, posts it through a
 * dispatch fetcher, and registers SysFileResponseHandler for the reply. The handler sends error
 * statuses to handleFailure and success statuses to handleResponse, which picks handleBinary or
 * handleString by the binary flag. The task reports every failure it detects through
 * taskHandler.onTaskFailure, with an error built on the handler's domain.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.SysFileGetRequestBean;
import com.evtato.android.bean.xml.response.IOStreamReadHalper;
import com.evtato.android.bean.xml.response.SFFiles;
import com.evtato.android.bean.xml.response.SFSystemfile;
import com.evtato.android.bean.xml.response.SysFileGetResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.IALUtils;
import com.evtato.util.FileUtils;
import com.evtato.util.Secure.EncryptUtil;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SysFileGetTask extends BaseHttpTask {


    public static String TAG = "SysFileGetTask";
    /**
     * Root folder for the downloaded files. Files are first written under this path plus "_temp",
     * and the whole folder is promoted here only after a response without errors.
     */
    String baseFloderPath;

    /**
     * Passed into the request bean, and chooses whether handleResponse reads the reply with
     * handleBinary or handleString.
     */
    boolean useBinaryData = false;
    /**
     * Requested system file types. The constructor's log lines read element 0, so the bundle must
     * carry at least one type.
     */
    String[] fileType;
    /**
     * Optional file names to request. When null, getRequestXml builds a request from the types
     * alone.
     */
    String[] files;
    /**
     * When true, handleString places each file by the response's file type and server path instead
     * of directly in the "_temp" folder.
     */
    boolean useServerDirPath =false;

    /**
     * Reads every setting from the task bundle. Keys that are absent give null arrays and strings,
     * and false booleans, because those are the Bundle defaults.
     */
    public SysFileGetTask(Bundle taskData, Context context, TaskHandler handler) {
        setTaskData(taskData);
        this.context = context;
        this.taskHandler = handler;
        this.fileType = taskData.getStringArray("KEY_SYS_FILE_TYPE");
        this.baseFloderPath = taskData.getString("BASE_FOLDER_PATH");
        this.useBinaryData = taskData.getBoolean("USE_BINARY");
        this.files = taskData.getStringArray("FILELIST");

        Log.d(TAG, "FILES: " + files);
        Log.d(TAG, "KEY_USE_BINARY: " + fileType[0]+" : "+ taskData.getBoolean("USE_BINARY"));
        Log.d(TAG, "KEY_USE_SERVER_DIR_PATH: " + fileType[0]+" : "+ taskData.getBoolean("USE_SERVER_DIR_PATH"));

        // The flag is only assigned when the bundle value is true, so an absent or false value
        // leaves the field at false.
        if(taskData.getBoolean("USE_SERVER_DIR_PATH")) {
            this.useServerDirPath = taskData.getBoolean("USE_SERVER_DIR_PATH");
        }
    }

    @Override
    public void execute() {
        HashMap<String, String> xml = null;
        try {
            xml = getRequestXml();
            // The fetcher gets this list of handlers, and they receive its status and response
            // callbacks.
            ArrayList handlers = new ArrayList<>();
            handlers.add(new SysFileResponseHandler(taskHandler));
            Bundle bundle = new Bundle();
            // Tags the request with the unique key of the current server, taken from the inherited
            // serverInfo.
            bundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
            // Posts the request XML with a 30000 ms (30-second) timeout.
            fetcher = HTTPRequestFactory.createDispatchPost(context, xml, handlers, bundle, taskHandler, 30000);
            // The request URI is taken from the server name and must be set before execute starts
            // the fetch.
            fetcher.updateRequestURI(serverInfo.getServerName());
            fetcher.execute();
            // Gives the task handler the fetcher that is already running.
            taskHandler.initiatingNewTask(fetcher, null);

        } catch (Exception e) {
            Log.e(TAG, "Execute() : ",e);
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
        }
    }

    /**
     * Picks the request bean constructor by whether a file list was given, and keeps the bean in
     * the inherited req field. Returns null if XML generation throws.
     */
    public HashMap<String, String> getRequestXml() {
        if (files != null) {
            req = new SysFileGetRequestBean(context, fileType,files,useBinaryData);
        } else {
            req = new SysFileGetRequestBean(context, fileType,useBinaryData);
        }
        try {
            return req.generateRequestXML(context);
        } catch (Exception e) {
            Log.e("EvtatoMobile", "Execption in creating SysFileGet request XML .", e);
            return null;
        }
    }
    private class SysFileResponseHandler extends AbstractResponseHandler {
        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            SysFileGetTask.this.setStatus(status);
            if (status.isSuccess() || status.isError() || status.isSSLError()) {
                return true;
            }
            return false;
        }

        /***
         * Handler for handling response in background..this method can be used call for heavy operations.
         * @param context
         * @param activity
         * @param response
         */
        @Override
        public void handleResponseInBackground(Context context, Class<? extends Context> activity, HTTPResponse response) {
            // Only error and success statuses lead to work here. An accepted status that is
            // neither, such as an SSL error, takes no action in this method.
            if (response.status.isError()) {
                SysFileGetTask.this.handleFailure(context, response);
            } else if (response.status.isSuccess()) {
                SysFileGetTask.this.handleResponse(context, response);
            }
        }

        @Override
        public void handleCancelledRequest(Context context, Class<? extends Context> activity, HTTPRequest req) {
            // Cancellation is reported as a NETWORK_ERROR with the REQUEST_CANCELED code, and no
            // description is set.
            SysFileGetTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
            SysFileGetTask.this.taskHandler.onTaskFailure(SysFileGetTask.this.getError());
        }

        /**
         * Nothing runs on the UI thread. All parsing and file writing happen in
         * handleResponseInBackground.
         */
        @Override
        public void handleResponseInUI(Context context, Class<? extends Context> activity, HTTPResponse response, ResponseFetcher fetcher) {
        }
        public SysFileResponseHandler(TaskHandler handler) {
            super(handler);
        }
    }

    @Override
    protected void handleFailure(Context activity, HTTPResponse response) {
        // A user-cancelled authentication status ends silently. Every other failure becomes a
        // CONNECTION_ERROR with the generic message, the handler is notified, and then the failure
        // is logged.
        if (!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status)) {
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
            getError().setDiscription(activity.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
            logRequestFailure();
        }
    }


    private void handleString(Context context, HTTPResponse response) {
        // Parses the body after the headers. The result is kept in the inherited field, because
        // handleResponse checks it afterwards before promoting the folder.
        defaultResponseBean = SysFileGetResponseBean.create(context, response.getStreamAfterHeader());

        // A response that could not be parsed becomes an APPLICATION_ERROR with code 0.
        if (defaultResponseBean == null) {
            setError(new EldeLioError(taskHandler.getDomain(), EldeLioError.ErrorType.APPLICATION_ERROR,
                                          0));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
        } else if (defaultResponseBean.hasErrorInResponse()) {
            // The server message becomes the error text. If it is null or empty, the generic
            // connection message is used instead.
            errorMsg = defaultResponseBean.matadata.response.message;
            if (errorMsg == null || errorMsg.equals("")) {
                errorMsg = context.getString(R.string.msg_internal_conn_error);
            }
            int errorCode = 0;
            if (defaultResponseBean.matadata.response.rootCause != null) {
                try {
                    // The code comes from the text before "~", and only when the root cause has at
                    // least two parts. For example, "1203~Missing file" gives 1203, and "Missing
                    // file" keeps 0. "abc~x" throws NumberFormatException, which is swallowed, so
                    // the code stays 0.
                    String[] msgs = defaultResponseBean.matadata.response.rootCause.split("~");
                    if(msgs.length>1){
                        errorCode = Integer.parseInt(msgs[0]);
                    }
                } catch (NumberFormatException ex) {
                }
            }
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR,
                                                     errorCode));
            getError().setDiscription(errorMsg);
            getError().setResponseMetadata(defaultResponseBean.matadata);
            taskHandler.onTaskFailure(getError());
        } else {
            SysFileGetResponseBean sysFileGetResponseBean = (SysFileGetResponseBean) defaultResponseBean;
            SFFiles sfFiles = sysFileGetResponseBean.getFiles();
            List<SFSystemfile> profileList = sfFiles.getSystemfiles().getSystemfileList();
            // Each entry carries its content as hex text, which is converted to bytes before the
            // folder is chosen.
            for (SFSystemfile sf : profileList) {
                byte[] data = IALUtils.convertHexToBinary(sf.getFiledata());
                // The folder name restarts from the base path for each file, so the "_temp"
                // suffixes never pile up across loop iterations.
                String folderName = this.baseFloderPath;

                String pathToStore;
                if(useServerDirPath) {
                    // The type is read from the shared systemfiles element, so every file in one
                    // response takes the same branch.
                    String fileType= sfFiles.getSystemfiles().getType();
                    switch (fileType) {
                        case "GIS_VERSION_FILE":
                            Log.d(TAG, "handleString: GIS Conf: "+sf.getName());
                            folderName += "_temp";
                            pathToStore = folderName;
                            break;
                        case "GEO_JSON":
                            Log.d(TAG, "handleString: Last folder name - GEOJSON: FILE : "+sf.getName());
                            folderName += "_temp";
                            pathToStore = folderName;
                            break;
                        case "AMCHART_JAVASCRIPT_TEMPLATE":
                            Log.d(TAG, "handleString: AMCHART_JAVASCRIPT_TEMPLATE Conf: "+sf.getName());
                            folderName += "_temp";
                            pathToStore = folderName;
                            break;
                        case "LEAFLET_TEMPLATE":
                            // LEAFLET_TEMPLATE and the default branch add the leaf folder name
                            // that FileUtils derives from the server path. For example, if it
                            // yields "imt" for base "/data/x", the folder becomes
                            // "/data/x_temp/imt".
                            String leafFolderName = FileUtils.getLeafFolderName(sf.getPath());
                            Log.d(TAG, "handleString: Last folder name - IMT: " + leafFolderName +" FILE : "+sf.getName());
                            folderName += "_temp/" + leafFolderName;
                            pathToStore = folderName;
                            break;

                        default:
                            leafFolderName = FileUtils.getLeafFolderName(sf.getPath());
                            Log.d(TAG, "handleString: Last folder name: " + leafFolderName);
                            folderName += "_temp/"+leafFolderName;
                            pathToStore = folderName;
                            break;
                    }
                }else{
                    folderName += "_temp";
                    pathToStore = folderName;
                }
                File file = new File(pathToStore);
                File tempBaseFolder = new File(this.baseFloderPath + "_temp");
                // The canonical check keeps every target folder at or below the "_temp" root. A
                // leaf name of "..", for example, resolves "/data/x_temp/.." to "/data", which is
                // not inside "/data/x_temp", so that file is skipped.
                if (!isWithinFolder(tempBaseFolder, file)) {
                    Log.w(TAG, "handleString: skipping file with folder outside base folder: " + sf.getName());
                    continue;
                }
                // Creates any missing nested folders. The boolean result is not checked.
                file.mkdirs();

                // GEO_JSON data is written through writeGeoJsonFile into the folder itself and
                // takes no file name. Every other type is written under sf.getName().
                if(sfFiles.getSystemfiles().getType().equals("GEO_JSON")) {
                    FileUtils.writeGeoJsonFile(data, file);
                }else{
                    // A null name skips the containment check and is passed to writeFile
                    // unchanged.
                    if (sf.getName() != null && !isWithinFolder(file, new File(file, sf.getName()))) {
                        Log.w(TAG, "handleString: skipping file outside base folder: " + sf.getName());
                        continue;
                    }
                    String filePath = FileUtils.writeFile(data, file, sf.getName());
                    Log.d(TAG, "path::" + filePath);
                }
            }

        }
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before comparing. The
     * separator is appended so that "/data/x_temp2" does not count as inside "/data/x_temp". An
     * IOException returns false, so the caller skips the file.
     */
    private static boolean isWithinFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void handleResponse(Context context, HTTPResponse response) {
        try {
            // The binary flag picks the reader. Both readers log fileType[0], so the type array
            // must still be non-empty here.
            if (useBinaryData) {
                Log.d(TAG, "handleResponse: handleBinary() : File ->"+fileType[0]);
                handleBinary(context, response);
            } else {
                Log.d(TAG, "handleResponse: handleString() : File -> "+fileType[0]);
                handleString(context, response);
            }
            // Runs after either branch, only when the response parsed and carried no error. It
            // moves the "_temp" folder onto the base folder, so the new files replace
            // the old set in one step rather than one file at a time.
            if (defaultResponseBean != null && !defaultResponseBean.hasErrorInResponse()) {
                FileUtils.makeFolderPermanent(baseFloderPath + "_temp", baseFloderPath);
            }
        } catch (IOException ex) {
            // An IOException from handleBinary or from promoting the folder is only logged. No
            // failure reaches taskHandler in that case.
            ex.printStackTrace();
            Log.e(TAG, "handleResponse: makeFolderPermanenet ", ex);
        }
    }

    private String handleBinary(Context context, HTTPResponse response) throws IOException {
        // Reads the raw response stream. This path does not read through getStreamAfterHeader,
        // which handleString uses.
        InputStream contentStream = response.getStream();
        // Binary records go straight into the "_temp" folder, created first so the writes have a
        // destination.
        File file = new File(baseFloderPath + "_temp");
        file.mkdirs();
        String path = file.getAbsolutePath();
        byte[] data = null;
        // Reads one record at a time with the helper and writes each one encrypted into the temp
        // folder. The loop ends once the helper returns an empty array.
        do {
            data = IOStreamReadHalper.readFileWith128ByteNameInBigin(contentStream);
            EncryptUtil.writeEncryptedFile(data, file);
        } while (data.length > 0);
        // After the records, the body after the headers is parsed for the response metadata. Its
        // null and error cases are handled the same way as in handleString.
        defaultResponseBean = SysFileGetResponseBean.create(context, response.getStreamAfterHeader());

        if (defaultResponseBean == null) {
            setError(new EldeLioError(taskHandler.getDomain(), EldeLioError.ErrorType.APPLICATION_ERROR,
                                          0));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
        } else if (defaultResponseBean.hasErrorInResponse()) {
            errorMsg = defaultResponseBean.matadata.response.message;
            if (errorMsg == null || errorMsg.equals("")) {
                errorMsg = context.getString(R.string.msg_internal_conn_error);
            }
            int errorCode = 0;
            // The error code is derived the same way as in handleString: only "code~text" root
            // causes give a number, and anything else leaves 0.
            if (defaultResponseBean.matadata.response.rootCause != null) {
                try {
                    String[] msgs = defaultResponseBean.matadata.response.rootCause.split("~");
                    if(msgs.length>1){
                        errorCode = Integer.parseInt(msgs[0]);
                    }
                } catch (NumberFormatException ex) {
                }
            }
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR,
                                                     errorCode));
            getError().setDiscription(errorMsg);
            getError().setResponseMetadata(defaultResponseBean.matadata);
            taskHandler.onTaskFailure(getError());
        }
        // Returns the absolute path of the temp folder.
        return path;
    }
}
