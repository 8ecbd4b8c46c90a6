/*
 * Handles Firebase Cloud Messaging events for the app. When a new registration token arrives, it
 * saves the token in preferences and sends it to the server through UpdateFCMTokenTask. A data
 * message that carries NOTIFY_DELIVERY_HISTID is copied into a Bundle, the "linkProps" entries of
 * its "pushExtras" JSON are added to that Bundle, and a system notification is posted. When a push
 * Bundle comes back from a tapped notification, handlePushMessageInBackground opens AlertsActivity
 * with it. FCMTaskHandler only logs the results of token updates.
 */
package com.android.evtato.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evtato.android.TaskHandler;
import com.evtato.android.fcm.tokenmanagement.UpdateFCMTokenTask;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.session.timeout.PrefUtil;
import com.evtato.android.view_alerts.AlertsActivity;
import com.evtato.util.NotificationUtil;
import com.eldelio.android.execptions.EldeLioError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvtatoFirebaseMessagingService extends FirebaseMessagingService {

    private final static String TAG = "IFMS";

    /**
     * Created with new on the first getter call and reused after that, so it is not the instance
     * the system creates to deliver messages.
     */
    private static EvtatoFirebaseMessagingService evtatoFirebaseMessagingService;

    public static EvtatoFirebaseMessagingService getEvtatoFirebaseMessagingService() {

        if (evtatoFirebaseMessagingService == null) {
            evtatoFirebaseMessagingService = new EvtatoFirebaseMessagingService();
        }
        return evtatoFirebaseMessagingService;
    }

    /**
     * Called when a new FCM registration token is issued; stores it and sends it to the server.
     */
    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "onNewToken() called with: s = [" + s + "]");
        // The token is stored before it is sent, so it is kept even when the send is skipped
        // because no default server is set.
        PrefUtil.setServerToken(this, s);
        fireUpdateFCMTokenTask(this, s, new FCMTaskHandler());
    }

    @Override
    public void handleIntent(Intent intent) {
        Log.d(TAG, "handleIntent()");
        super.handleIntent(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived() called with: remoteMessage = [" + remoteMessage.getFrom() + "]");

        // Only messages with a data payload are handled here; a notification-only message is
        // dropped.
        if (remoteMessage.getData().size() > 0) {

            Log.d(TAG, "onMessageReceived() called with: remoteMessage = [" + remoteMessage.getData().toString() + "]");
            // getNotification is null for a data-only message, so title and body are then null.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            String title = notification != null ? notification.getTitle() : null;
            String body = notification != null ? notification.getBody() : null;
            //Log notification data
            Log.d(TAG, "onMessageReceived() called with: title = [" + title + "]");
            Log.d(TAG, "onMessageReceived() called with: body = [" + body + "]");
            Log.d(TAG, "onMessageReceived() called with: image = [" + (notification != null ? notification.getIcon() : null) + "]");

            // The data map is used only if it contains NOTIFY_DELIVERY_HISTID; otherwise the
            // message is just logged.
            handlePushMessageInForeGround(remoteMessage.getData(), title, body);
        }

    }


    /**
     * The token arrives later in a callback. If the fetch fails, it is logged and nothing is sent,
     * so this returns before any update happens.
     */
    public void fireUpdateFCMTokenTask(Context context) {
        final TaskHandler taskHandler = new FCMTaskHandler();
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "onComplete:Fetching FCM Registration token Failed ", task.getException());
                            return;
                        }
                        String msg = task.getResult();
                        Log.d(TAG, "onComplete() called with: task = [" + task + "]" + " msg=" + msg);
                        fireUpdateFCMTokenTask(context, msg, taskHandler);
                    }
        });
    }

    /**
     * Only writes the current token to the log; it does not send it or store it.
     */
    public void logToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        Log.d(TAG, task.getResult());
                    }
        });
    }


    /**
     * Returns true only when the bundle is a push payload (it has NOTIFY_DELIVERY_HISTID) and
     * AlertsActivity was started; it returns false for a null bundle or any other bundle, so the
     * caller can go on as normal.
     */
    public boolean handlePushMessageInBackground(Bundle notificationBundle, Context context) {
        Log.d(TAG, "isPushNotificationIntent");
        if (notificationBundle != null && notificationBundle.containsKey("NOTIFY_DELIVERY_HISTID")) {
            //Open AlertsActivity for incoming notification
            parseExtras(notificationBundle);
            Intent intents = new Intent(context,AlertsActivity.class);
            intents.putExtras(notificationBundle);
            // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK removes the
            // task's existing activities, so AlertsActivity becomes its root.
            intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intents);
            return true;
        } else {
            Log.d(TAG, "no data");
            return false;
        }
    }

    private void handlePushMessageInForeGround(Map<String, String> data,String title, String body) {
        Log.d(TAG, "handlePushMessageInForeGround()");
        if (data != null && data.containsKey("NOTIFY_DELIVERY_HISTID")) {
            Bundle notificationBundle = new Bundle();
            // The raw data fields are copied first, so parseExtras then replaces any field with
            // the same name. For example, data {id:"1"} with linkProps [{"id":"7"}] leaves id =
            // "7".
            for (String key : data.keySet()) {
                String value = data.get(key);
                notificationBundle.putString(key, value);
            }
            parseExtras(notificationBundle);

            //Send Notification to System Notification Manager
            NotificationUtil.generateNotification(this,title,body,notificationBundle);

        } else {
            Log.d(TAG, "no data found");
        }
    }

    /**
     * Copies every entry of the "linkProps" array in the "pushExtras" JSON into the bundle.
     */
    private void parseExtras(Bundle notificationBundle) {
        Log.d(TAG, "parseExtras");
        // Malformed JSON or a missing "linkProps" array throws JSONException, which is logged and
        // swallowed; entries copied before the error stay in the bundle.
        String extraString = notificationBundle.getString("pushExtras");
        try {
            JSONObject jsonObject = new JSONObject(extraString);
            JSONArray jsonArray = jsonObject.getJSONArray("linkProps");
            Map<String, String> data = new HashMap<String, String>();
            // Objects are read in array order, so a later object wins on duplicate keys:
            // [{"a":"1"},{"a":"2"}] gives a = "2".
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // A non-string value, such as a number, is converted to its string form.
                    String value = jsonObject.getString(key);
                    data.put(key, value);
                    notificationBundle.putString(key, value);
                }
            }

        } catch (JSONException e) {
            Log.d("Error", e.toString());
        }
    }


    ///
    // Task to fire UpdateFCMTokenTask
    //
    private void fireUpdateFCMTokenTask(Context context, String FCMToken, TaskHandler taskHandler) {

        //WARNING: default server must be defined
        if (EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer()!= null){

            // The token is sent only when a default server is configured; otherwise the update is
            // skipped with a log line.
            Bundle bundle = new Bundle();
            bundle.putString("FCMToken", FCMToken);
            UpdateFCMTokenTask updateFCMTokenTask = new UpdateFCMTokenTask(bundle, context, taskHandler);
            // Runs asynchronously and reports its outcome to the given TaskHandler.
            updateFCMTokenTask.execute();
        }else{
            Log.d(TAG, "fireUpdateFCMTokenTask: Default Server is Not Defined,FirebaseToken Update Not Executed");
        }

    }

    /**
     * Logs the outcome of the FCM token update task.
     */
    private class FCMTaskHandler implements TaskHandler {

        /**
         * The outcome is only logged; the result Bundle is not read or stored.
         */
        @Override
        public void onTaskFinished(ResponseFetcher task, Bundle result) {
            Log.d(TAG, "FCM onTaskFinished() called with: task = [" + task + "], result = [" + result + "]");
        }

        @Override
        public void onTaskFailure(EldeLioError error) {
            Log.d(TAG, "FCM onTaskFailure() called with: error = [" + error + "]");
        }

        @Override
        public void onTaskCancelled(ResponseFetcher taskName) {
            Log.d(TAG, "FCM onTaskCancelled() called with: task = [" + taskName + "]");
        }

        /**
         * Progress updates are ignored.
         */
        @Override
        public void publishProgress(Bundle progressData) {

        }

        @Override
        public void initiatingNewTask(ResponseFetcher newTask, ResponseFetcher parent) {
            Log.d(TAG, "FCM initiatingNewTask() called with: newTask = [" + newTask + "], parent = [" + parent + "]");
        }

        /**
         * No error domain is given for this handler.
         */
        @Override
        public EldeLioError.Domain getDomain() {
            return null;
        }
    }
}
