/*
 * Logon screen that either collects username, password and server to connect a new server, or,
 * when its arguments carry a ServerInfo parcelable, shows that server read-only and offers
 * disconnect and device unregistration. The login button builds a LoginRequest from the trimmed
 * fields and, if validation passes, runs it and puts the screen into a busy state. The connection
 * handler then either finishes the activity with RESULT_OK, or returns the screen to idle and
 * shows a dialog for validation or server errors. The progress dialog, isSettingMode and
 * restoreBusy are shared state: onDestroyView drops the dialog and sets restoreBusy so
 * onViewCreated can show it again, which relies on setRetainInstance keeping fields across
 * recreation. Disconnect and successful unregistration both end in removeServerEntry, which drops
 * the server and finishes the activity.
 */
package com.evtato.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.fcm.tokenmanagement.FCMTaskHandler;
import com.evtato.android.fcm.tokenmanagement.UpdateFCMTokenTask;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.LoginRequest;
import com.evtato.android.http.task.UnRegisterDeviceRequest;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.session.timeout.PrefUtil;
import com.evtato.android.test.TestableContextFactory;
import com.evtato.util.IALDBOperations;
import com.eldelio.android.execptions.EldeLioError;
import com.eldelio.android.execptions.EvtatoAuthenticationError;

import java.util.ArrayList;

/**
 * The logon screen containing login fields (Username, Password and Server Name).
 */
public class LogonFragment extends BaseFragment {

    /**
     * The progress dialog's cancel action sits in the positive button slot; showProgressBar and
     * updateProgressBar both look the button up by this constant.
     */
    private final int CANCEL_BUTTON = DialogInterface.BUTTON_POSITIVE;

    /**
     * The dialog ID for forget server
     */
    public static final int FORGET_SERVER_DIALOG_ID = 2000;

    /**
     * The dialog ID for verify server settings
     */
    public static final int VERIFY_SETTING_DIALOG_ID = 2001;
    public static final int INVALID_URL_DIALOG_ID = 2004;

    public static final int MISSING_LOGON_SERVER_FIELD_DIALOG_ID = 2002;

    public static final int MISSING_LOGON_USERNAME_FIELD_DIALOG_ID = 2003;


    private EditText username;
    private EditText password;
    private EditText server;
    private Button loginButton;
    private Button deviceInfoButton;
    private LoginRequest loginRequest;
    private UnRegisterDeviceRequest unRegisterRequest;
    /**
     * Trimmed copies of the last submitted fields; because the instance is retained,
     * setupUIControls puts them back into recreated views instead of applying settings-mode or
     * default values.
     */
    private String passWord;
    private String serverName;
    private String userName;
    /**
     * True when the screen was opened with a ServerInfo argument; it keeps the fields disabled
     * after setIdle and sends the two buttons to disconnect and unregister.
     */
    private boolean isSettingMode;
    ServerInfo serverInfo;
    private ProgressDialog pd;
    /**
     * Set when the view is destroyed while the progress dialog is showing, so that onViewCreated
     * calls setBusy again; hideProgressBar clears it.
     */
    private boolean restoreBusy;


    /**
     * Callbacks for the logout task started from the disconnect dialog; each one only writes to
     * the debug log, so logout results do not change the UI.
     */
    private TaskHandler logoutTaskHandler=new TaskHandler() {
        private static final String TAG = "Logout";

        @Override
        public void onTaskFinished(ResponseFetcher task, Bundle result) {
            Log.d(TAG, "onTaskFinished() called with: task = [" + task + "], result = [" + result + "]");
        }

        @Override
        public void onTaskFailure(EldeLioError error) {
            Log.d(TAG, "onTaskFailure() called with: error = [" + error + "]");
        }

        @Override
        public void onTaskCancelled(ResponseFetcher task) {
            Log.d(TAG, "onTaskCancelled() called with: task = [" + task + "]");
        }

        @Override
        public void initiatingNewTask(ResponseFetcher newTask, ResponseFetcher parent) {
            Log.d(TAG, "initiatingNewTask() called with: newTask = [" + newTask + "], parent = [" + parent + "]");
        }

        @Override
        public void publishProgress(Bundle data) {
            Log.d(TAG, "publishProgress() called with: data = [" + data + "]");
        }

        @Override
        public EldeLioError.Domain getDomain() {
            return null;
        }
    };



    /**
     * Handler passed to UpdateFCMTokenTask after a successful login.
     */
    private FCMTaskHandler fcmTaskHandler=new FCMTaskHandler();;

    @Override
    protected int getFragmentRootLayoutId() {
        return R.layout.logon;
    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {

    }

    /**
     * Receives the LoginRequest outcome; success, cancel and error all end in setIdle, so the
     * fields and login button become usable again.
     */
    private EvtatoServerConnectionHandler evtatoServerConnectionHandler
            = new EvtatoServerConnectionHandler() {

        @Override
        public void onSucces(String response) {
            // The result code tells the launching activity that a server was connected before this
            // screen closes.
            getActivity().setResult(Activity.RESULT_OK);
            updateFirebaseTokenWhenConnected();
            finish();
            setIdle();
        }

        private void updateFirebaseTokenWhenConnected() {
            // The token update is sent only when the configuration has a default server; otherwise
            // it is skipped with a log line.
            if(EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer()!=null){
            FragmentActivity activity = getActivity();
            // The token stored in preferences goes to the task under the key FCMToken.
            String serverToken = PrefUtil.getServerToken(activity);
            Bundle data=new Bundle();
            data.putString("FCMToken",serverToken);
            new UpdateFCMTokenTask(data,activity,fcmTaskHandler).execute();
            }else{
                Log.d("LogonFragment", "updateFirebaseTokenWhenConnected: Default Server is Not Defined,"
                        +"FirebaseToken Update Not Executed");
            }
        }

        @Override
        public void onCancelled() {
            getActivity().setResult(Activity.RESULT_CANCELED);
            setIdle();
        }

        @Override
        public void onError(EldeLioError error) {

            // Only validation-domain application errors get a dialog, through showError and
            // getDialog. Network errors go to handleServerError unless they carry the
            // request-canceled code, and engine errors always go there. Other types reach setIdle
            // with no message.
            switch (error.getErrorType()) {
                case APPLICATION_ERROR:
                    if (error.getDomain() == EldeLioError.Domain.VALIDATION) {
                        showError(error.getErrorCode());
                    }
                    break;
                case NETWORK_ERROR:
                    // error 5006 is not reported to the user
                    if (error.getErrorCode() != EvtatoAuthenticationError.REQUEST_CANCELED) {
                        handleServerError(error);
                    }
                    break;
                case ENGIN_ERROR:
                    handleServerError(error);
                    break;
                default:

            }
            setIdle();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the entered values, pd and restoreBusy across configuration changes; the
        // restoration logic in onViewCreated and setupUIControls depends on this.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Controls are bound before the superclass call and setBusy runs after it, so a restored
        // busy state acts on the new views.
        setupUIControls();
        super.onViewCreated(view, savedInstanceState);
        if (restoreBusy) {
            restoreBusy = false;
            setBusy();
        }
    }

    @Override
    public void onDestroyView() {
        // The progress dialog belongs to the old activity window, so it is dropped here and
        // shown again when the view is recreated.
        if (pd != null) {
            pd.dismiss();
            pd = null;
            restoreBusy = true;
        }
        super.onDestroyView();
    }

    /**
     * Fills the fields from one of three sources in priority order: values from an earlier login
     * attempt, a ServerInfo argument (settings mode), or the default resource strings. It then
     * wires the IME Done action and both buttons.
     */
    private void setupUIControls() {

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        server = (EditText) findViewById(R.id.server);
        loginButton = (Button) findViewById(R.id.login);
        deviceInfoButton = (Button) findViewById(R.id.btn_device_info);
        // Any non-null saved value means a login was already attempted in this retained instance,
        // so those values take priority over the arguments.
        if (null != userName || null != passWord || null != serverName) {
            username.setText(userName);
            password.setText(passWord);
            server.setText(serverName);
        } else {
            if (null != getArguments() && null != getArguments().getParcelable("com.evtato.andreoid.serverinfo")) {
                isSettingMode = true;
                serverInfo = getArguments().getParcelable("com.evtato.andreoid.serverinfo");
                username.setText(serverInfo.getUsername());
                username.setEnabled(false);
                password.setText(serverInfo.getPassword());
                password.setEnabled(false);
                String name = serverInfo.getServerName();
                // An empty server name falls back to the server_prefix resource so the field is
                // not left blank.
                if (TextUtils.isEmpty(name)) {
                    server.setText(R.string.server_prefix);
                } else {
                    server.setText(name);
                }
                // The server field cannot be edited in settings mode, but a long press still
                // copies its text to the clipboard.
                server.setInputType(InputType.TYPE_NULL);
                server.setLongClickable(true);
                server.setEnabled(false);
                server.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("server", ((EditText) v).getText());

                        clipboard.setPrimaryClip(clip);
                        Toast toast = Toast.makeText(getActivity(), "Copied to clipboard", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                        // Returning false leaves the long click unconsumed.
                        return false;
                    }
                });

                // A connected server turns the login button into a disconnect button; the click
                // handler checks the same status.
                if (serverInfo.getConnectionStatus() == ServerInfo.ConnectionStatus.CONNECTED) {
                    loginButton.setText(R.string.btn_caption_disconnect);
                }
                deviceInfoButton.setText(R.string.btn_caption_unregisterdevice);
                // Hides the keyboard, since no field can be edited in this mode.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else {
                username.setText(R.string.default_username);
                password.setText(R.string.default_password);
                server.setText(R.string.default_server);
            }
        }

        // Places the cursor after any prefilled server text.
        resetCursorPositionForServerField();
        password.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard takes the same path as tapping login; returning
                // false lets the editor's default handling run too.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.callOnClick();
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // In settings mode with a connected server the button asks to disconnect;
                // otherwise, including settings mode with a server that is not connected, it
                // attempts a login.
                if (isSettingMode && serverInfo.getConnectionStatus() == ServerInfo.ConnectionStatus.CONNECTED) {
                    showDisconnectFromServerConformationDialog();
                } else {
                    handleLoginAction();
                }

            }
        });

        deviceInfoButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The second button unregisters the device in settings mode and otherwise opens
                // DeviceInfoActivity.
                if (isSettingMode) {
                    showUnregistertFromServerConformationDialog();
                } else {
                    showDeviceInfo();
                }

            }
        });
    }

    private void resetCursorPositionForServerField() {
        if (server.getText() != null) {
            server.setSelection(server.getText().length());
        }
    }

    /**
     * Shows the dialog for an error code; a null dialog shows nothing.
     */
    private void showError(int errorCode) {
        Dialog dialog = getDialog(errorCode);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Stores the trimmed field values so they survive view recreation, then builds a LoginRequest
     * with an empty DB name and the MOBILE location. If validateInput returns false, nothing runs
     * and the screen stays idle.
     */
    private void handleLoginAction() {
        userName = username.getText().toString().trim();
        passWord = password.getText().toString().trim();
        serverName = server.getText().toString().trim();

        loginRequest = new LoginRequest(getActivity());
        loginRequest.setServerName(serverName);
        loginRequest.setUserName(userName);
        loginRequest.setPassWord(passWord);
        loginRequest.setDBName("");
        loginRequest.setLocation("MOBILE");
        loginRequest.setEvtatoServerConnectionHandler(evtatoServerConnectionHandler);
        if (loginRequest.validateInput()) {
            loginRequest.execute();
            // The busy state is set after execute; the connection handler's setIdle undoes it when
            // the request ends.
            setBusy();
        }

    }

    /**
     * Re-enables the fields only outside settings mode, where they must stay disabled; the login
     * button and progress dialog are reset in both modes.
     */
    private void setIdle() {

        if (!isSettingMode) {
            setEditTextEnability(true);
        }
        loginButton.setEnabled(true);
        hideProgressBar();
    }

    /**
     * Blocks all input and shows a cancellable progress dialog while the login runs.
     */
    private void setBusy() {
        setEditTextEnability(false);
        loginButton.setEnabled(false);
        showProgressBar(true);
    }


    private void showDeviceInfo() {
        Intent deviceInfoActivity = new Intent(getActivity(), DeviceInfoActivity.class);
        TestableContextFactory.instance(getActivity()).startActivity(deviceInfoActivity);
    }


    /**
     * Enabled, focusable-in-touch-mode and clickable are switched together so that a disabled
     * field can take neither focus nor clicks.
     */
    private void setEditTextEnability(boolean isEnable) {
        username.setEnabled(isEnable);
        password.setEnabled(isEnable);
        server.setEnabled(isEnable);

        username.setFocusableInTouchMode(isEnable);
        password.setFocusableInTouchMode(isEnable);
        server.setFocusableInTouchMode(isEnable);

        username.setClickable(isEnable);
        password.setClickable(isEnable);
        server.setClickable(isEnable);
        // When the fields are enabled again, focus the server field and open the keyboard.
        if (isEnable) {
            server.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Maps a validation error code to an alert dialog. The blank-username, blank-server and
     * unsupported-URL dialogs also copy their message into the error_msg view and focus the
     * matching field when closed; the already-connected dialog only dismisses. Codes not listed go
     * to super.onCreateDialog.
     */
    protected Dialog getDialog(int id) {
        final DialogInterface.OnClickListener errorDialogClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };

        final DialogInterface.OnClickListener missingLogonUsernameFieldDialogClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                TextView errorView = (TextView) findViewById(R.id.error_msg);
                errorView.setText(getString(R.string.logon_activity_msg_missing_username_fields));
                dialog.dismiss();
                username.requestFocus();
            }
        };


        final DialogInterface.OnClickListener missingLogonServerFieldDialogClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                TextView errorView = (TextView) findViewById(R.id.error_msg);
                errorView.setText(getString(R.string.logon_activity_msg_missing_server_fields));
                dialog.dismiss();
                server.requestFocus();
            }
        };

        switch (id) {
            case EvtatoAuthenticationError.VALIDATION_ERROR_USERNAME_BLANK: {
                return new AlertDialog.Builder(getActivity()).setTitle(R.string.missing_field_title)
                        .setMessage(R.string.logon_activity_msg_missing_username_fields)
                        .setPositiveButton(R.string.dialog_close, missingLogonUsernameFieldDialogClickListener).setCancelable(true).create();
            }
            case EvtatoAuthenticationError.VALIDATION_ERROR_SERVER_URL_BLANK: {
                return new AlertDialog.Builder(getActivity()).setTitle(R.string.missing_field_title)
                        .setMessage(R.string.logon_activity_msg_missing_server_fields)
                        .setPositiveButton(R.string.dialog_close, missingLogonServerFieldDialogClickListener).setCancelable(true).create();
            }
            case EvtatoAuthenticationError.VALIDATION_ERROR_SERVER_URL_INCORRECT: {
                return new AlertDialog.Builder(getActivity()).setTitle(R.string.missing_field_title)
                        .setMessage(R.string.logon_activity_unsupported_url)
                        .setPositiveButton(R.string.dialog_close, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                TextView errorView = (TextView) findViewById(R.id.error_msg);
                                errorView.setText(getString(R.string.logon_activity_unsupported_url));
                                dialog.dismiss();
                                server.requestFocus();
                            }
                        }).setCancelable(true).create();
            }

            case EvtatoAuthenticationError.VALIDATION_ERROR_SERVER_ALREADY_CONNECTED: {
                return new AlertDialog.Builder(getActivity()).setTitle(R.string.server_exist_error_title)
                        .setMessage(R.string.logon_activity_server_already_connectd)
                        .setPositiveButton(R.string.dialog_close, errorDialogClickListener).setCancelable(true).create();

            }
        }
        return super.onCreateDialog(id);

    }

    /**
     * Confirmation before disconnecting. On Yes it starts a logout task for serverInfo, removes
     * the server and finishes the activity, and clears the passcode-mandate preference if no
     * servers remain. The dialog is not cancelable, so the user must choose one of the two
     * buttons.
     */
    private void showDisconnectFromServerConformationDialog() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    executeLogoutTask();
                    removeServerEntry();
                    ArrayList<ServerInfo> serverList = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerList();
                    // A null or empty list means the last server was just removed.
                    if(serverList==null||serverList.size()==0){
                        PrefUtil.setIsPasscodeMandate(getActivity(),false);
                    }
                }
                dialog.dismiss();
            }

            private void executeLogoutTask() {
                Bundle data=new Bundle();
                data.putParcelable("com.evtato.andreoid.serverinfo",serverInfo);
                new LogoutTask(data,getActivity(),logoutTaskHandler).execute();
            }
        };
        new AlertDialog.Builder(getActivity()).setTitle(R.string.forget_server_dialog_title)
                .setMessage(R.string.forget_server_dialog_message)
                .setPositiveButton(R.string.dialog_yes, onClickListener)
                .setNegativeButton(R.string.dialog_no, onClickListener)
                .setCancelable(false)
                .create().show();
    }

    /**
     * Confirmation before unregistering the device from serverInfo; only Yes starts the request.
     */
    private void showUnregistertFromServerConformationDialog() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    unRegisterDevice();
                }
                dialog.dismiss();
            }
        };
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        }
        alertDialogBuilder.setTitle(R.string.forget_server_dialog_title)
                .setMessage(R.string.unregister_server_dialog_message)
                .setPositiveButton(R.string.dialog_yes, onClickListener)
                .setNegativeButton(R.string.dialog_no, onClickListener)
                .setCancelable(false)
                .create().show();

    }

    /**
     * Removes the server from the in-memory configuration, deletes its stored entities, then
     * closes the screen with RESULT_OK.
     */
    private void removeServerEntry() {
        EvtatoAndroidApp.getInstance().getConfigurationInfo().removeServer(serverInfo);
        IALDBOperations.getInstance().deleteAllEntityFromServer(serverInfo,getActivity());
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Runs UnRegisterDeviceRequest for serverInfo. A finish without error removes the server as a
     * disconnect does; an error stored on the request, or a failure callback, goes to
     * handleServerError.
     */
    private void unRegisterDevice() {
        Bundle data = new Bundle();
        data.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
        unRegisterRequest = new UnRegisterDeviceRequest(data, getActivity(), new TaskHandler() {


            @Override
            public void onTaskFinished(ResponseFetcher task, Bundle result) {
                // Reaching onTaskFinished is not success on its own; the request's stored error
                // decides the outcome.
                if(unRegisterRequest.getError()==null) {
                    removeServerEntry();
                    ArrayList<ServerInfo> serverList = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerList();
                    if(serverList==null||serverList.size()==0){
                        PrefUtil.setIsPasscodeMandate(getActivity(),false);
                    }
                }else{
                    handleServerError(unRegisterRequest.getError());
                }
            }

            @Override
            public void onTaskFailure(EldeLioError error) {
                handleServerError(error);
            }

            @Override
            public EldeLioError.Domain getDomain() {
                return EldeLioError.Domain.UNREGISTER_DEVICE;
            }

            @Override
            public void initiatingNewTask(ResponseFetcher newTask, ResponseFetcher parent) {

            }

            @Override
            public void onTaskCancelled(ResponseFetcher task) {

            }

            @Override
            public void publishProgress(Bundle data) {
                try{
                    // Only request-cancel progress updates the dialog. Any failure while reading the
                    // bundle is logged and ignored, so a progress callback cannot crash the
                    // screen.
                    if (data != null && data.containsKey("com.evtato.android.TASK_TYPE") && data.getByte("com.evtato.android.TASK_TYPE")== Constants.TASK_REQUEST_CANCEL) {
                        boolean cancellable = data.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE");
                        updateProgressBar(cancellable);
                    }
                }catch(Exception exception){
                    exception.printStackTrace();
                }
            }

        });
        unRegisterRequest.execute();
    }

    /**
     * Replaces any current progress dialog with a new non-cancelable one. When cancellable, a
     * cancel button is added with a null listener, and its real click listener is set in onShow so
     * that a tap does not auto-dismiss the dialog. A tap hides the button if cancelling worked and
     * shows a toast if it did not.
     */
    protected void showProgressBar(boolean cancellable) {

        if (pd != null)
            pd.cancel();

        pd = new ProgressDialog(getContext());
        pd.setMessage(getString(R.string.verifing_dialog_message));
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

        if (cancellable)
            pd.setButton(CANCEL_BUTTON, getString(R.string.app_menu_cancel), (DialogInterface.OnClickListener) null);

        pd.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // The button exists only when showProgressBar was called with cancellable set to
                // true.
                if (dialogInterface != null && ((AlertDialog) dialogInterface).getButton(CANCEL_BUTTON) != null) {
                    Button b = ((AlertDialog) dialogInterface).getButton(CANCEL_BUTTON);
                    b.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.cancel_button_right_padding), 0);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // updateProgressBar makes the button unclickable once cancelling is no
                            // longer possible; a click then only shows the failure toast.
                            if (view.isClickable()) {
                                if (performCancelOperation()) {
                                    ((AlertDialog) dialogInterface).getButton(CANCEL_BUTTON).setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.cancel_request_failure), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.cancel_request_failure), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        pd.show();

    }

    /**
     * Called from the unregister task's progress updates; when cancelling is no longer possible,
     * the cancel button is relabelled and disabled. A true value leaves the dialog unchanged.
     */
    private void updateProgressBar(boolean cancellable) {
        if (!cancellable && pd != null && pd.isShowing()) {
            Button b = pd.getButton(CANCEL_BUTTON);
            b.setText(getString(R.string.loading_data_msg));
            b.setClickable(false);
            b.setEnabled(false);
        }
    }

    /**
     * Cancels the current login request if it still allows cancelling, passing an empty entity
     * list, and reports whether the cancel was issued.
     */
    public boolean performCancelOperation() {

        if ((loginRequest != null) && (loginRequest.isCancellable())) {
            ArrayList<BaseEntity> baseEntityList = new ArrayList<>();
            loginRequest.cancelRequest(baseEntityList);
            return true;
        }
        return false;
    }

    /**
     * Also clears restoreBusy, so a later view recreation does not reopen a dialog for a request
     * that has finished.
     */
    protected void hideProgressBar() {
        if (pd != null) {
            pd.cancel();
        }
        pd = null;
        restoreBusy = false;
    }

}
