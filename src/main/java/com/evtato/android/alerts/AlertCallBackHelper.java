/*
 * Keeps a static registry of alert callbacks keyed by tag and broadcasts show-alert events to each
 * non-null one; registering under a tag already in use replaces the earlier callback.
 */
package com.evtato.android.alerts;

import java.util.HashMap;

public class AlertCallBackHelper {

    public interface IAlertHelperCallBack {
        void shouldEnableAlert(boolean shouldEnable, boolean toggleAlert);
    }

    private static HashMap<String, IAlertHelperCallBack> listeners = new HashMap<>();

    /**
     * Callbacks run on the calling thread in HashMap iteration order, so no listener can rely on
     * being notified before another.
     */
    public static void sendShowAlertEvent(boolean shouldEnable, boolean toggleAlert) {
        for (String key : listeners.keySet()) {
            if (listeners.get(key) != null) {
                listeners.get(key).shouldEnableAlert(shouldEnable, toggleAlert);
            }
        }
    }

    public static void registerAlertCallback(String tag, IAlertHelperCallBack iAlertHelperCallBack) {
        listeners.put(tag, iAlertHelperCallBack);
    }

    public static void unRegisterAlertCallBack(String tag) {
        listeners.remove(tag);
    }
}
