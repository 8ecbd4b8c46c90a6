/*
 * Lets a host mark one alert, given with its notification ID, as read.
 */
package com.evtato.android.view_alerts;

import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;

public interface IAlertListActivityCallback {
    void markAlertAsRead(String notificationID, GetAlrtAlert alrtAlert);
}
