/*
 * Holds the most recently loaded alerts in one shared static instance, grouped by notification
 * name and title. createNewInstance sorts the list newest first and rebuilds the grouping, and
 * getInstance returns the current instance or an empty one. Each group list keeps newest-first
 * order, and notificationIdList keeps the group keys in the order of each group's newest alert.
 * The unread counters and per-date bucketing all read from this grouping.
 */
package com.evtato.android.view_alerts;

import android.util.Log;

import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;
import com.evtato.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class ViewAlertDataHelper {
    /**
     * Alerts keyed by "notificationName|title". Each list is in newest-first order and holds at
     * least one alert.
     */
    private HashMap<String, ArrayList<GetAlrtAlert>> groupedAlertMap;
    /**
     * Group keys in the order their first, and therefore newest, alert was met.
     */
    private ArrayList<String> notificationIdList;
    static final String TAG = "AlertDataHelper";

    /**
     * Replaced as a whole by each createNewInstance call.
     */
    private static ViewAlertDataHelper viewAlertDataHelper;

    private ViewAlertDataHelper(ArrayList<GetAlrtAlert> alertList) {
        groupAlertMap(alertList);
    }

    public static ViewAlertDataHelper createNewInstance(ArrayList<GetAlrtAlert> alertList) {
        viewAlertDataHelper = new ViewAlertDataHelper(alertList);
        return viewAlertDataHelper;
    }

    /**
     * Creates an empty helper on first use, so callers get empty collections instead of null.
     */
    public static ViewAlertDataHelper getInstance() {
        if (viewAlertDataHelper == null) {
            viewAlertDataHelper = createNewInstance(new ArrayList<>());
        }
        return viewAlertDataHelper;
    }

    /**
     * Counts alerts whose read flag is the string "0". For example, flags "0", "1", "0" give 2.
     */
    public static int countUnreadReport(ArrayList<GetAlrtAlert> alertList){
        int count = 0;
        for(GetAlrtAlert alert: alertList){
            if(alert.getReadFlag().equals("0")){
                count++;
            }
        }
        return count;
    }

    public ArrayList<String> getNotificationIdList() {
        return notificationIdList;
    }

    public HashMap<String, ArrayList<GetAlrtAlert>> getGroupedAlerts() {
        return groupedAlertMap;
    }

    /**
     * Returns true as soon as one alert in the group has read flag "0".
     */
    public boolean getIsAlertUnread(String groupId){
        ArrayList<GetAlrtAlert> alrtAlerts = groupedAlertMap.get(groupId);
        for (GetAlrtAlert alert:  alrtAlerts){
            if(alert.getReadFlag().equals("0")){
                return true;
            }
        }
        return false;
    }

    public int  getUnreadAlertCount(String groupId){
        int count=0;
        ArrayList<GetAlrtAlert> alrtAlerts = groupedAlertMap.get(groupId);
        for (GetAlrtAlert alert:  alrtAlerts){
            if(alert.getReadFlag().equals("0")){
                count++;
            }
        }
        return count;
    }
    /**
     * Sorts the given list in place, then rebuilds both collections from scratch, dropping any
     * earlier grouping.
     */
    public void groupAlertMap(ArrayList<GetAlrtAlert> alertList) {
        //First sort all the alertList according to time in descending order
        sortAlertsByTime(alertList);
        groupedAlertMap = new HashMap<>();
        notificationIdList = new ArrayList<>();
        Log.i(TAG, "getGroupedAlertMap: ");
        for (GetAlrtAlert alert : alertList) {
            // Alerts with the same name and title share a key such as "Report|Title". For keys A,
            // B, A, the map gets two lists and notificationIdList becomes [A, B].
            String groupKey = alert.getNotificationName() + "|" + alert.getTitle();
            ArrayList<GetAlrtAlert> alrtAlertArrayList;
            if (groupedAlertMap.containsKey(groupKey)) {
                alrtAlertArrayList = groupedAlertMap.get(groupKey);
            } else {
                notificationIdList.add(groupKey);
                alrtAlertArrayList = new ArrayList<>();
                groupedAlertMap.put(groupKey, alrtAlertArrayList);
            }
            alrtAlertArrayList.add(alert);
        }
    }

    private void sortAlertsByTime(ArrayList<GetAlrtAlert> alertList) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());

        // Compares the second alert's time with the first's, so later times sort first. An
        // unparseable time makes the pair compare as equal, and the stable sort then keeps their
        // input order.
        Collections.sort(alertList, (obj1, obj2) -> {
            int result = 0;
            if (obj1 != null && obj2 != null) {

                try {
                    Date obj2Date = sdf.parse(obj2.getGeneratedTime());
                    Objects.requireNonNull(obj2Date);
                    result = obj2Date.compareTo(sdf.parse(obj1.getGeneratedTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.e(TAG, "sortAlertsByTime: ",e);
                }

            }
            return result;
        });
    }

    public HashMap<String, ArrayList<GetAlrtAlert>> getGroupedAlertsByDate(String groupID){
        HashMap<String, ArrayList<GetAlrtAlert>> groupedAlertsMap = new HashMap<>();
        // An unknown groupID returns an empty map.
        if(groupedAlertMap.size()>0 && groupedAlertMap.containsKey(groupID)) {
            for (GetAlrtAlert alert : groupedAlertMap.get(groupID)) {
                    Date genTime = DateUtil.dateFromString(alert.getGeneratedTime(), DateUtil.DateFormat.DATE_FORMAT_ALERT.getValue());
                    // The bucket key is the parsed time re-formatted with DATE_FORMAT. Alerts with
                    // equal keys share a bucket in the group's newest-first order, but bucket
                    // order itself is not kept by the HashMap.
                    String genTimeWithoutTime = DateUtil.getDateInString(genTime.getTime(), DateUtil.DateFormat.DATE_FORMAT);
                    ArrayList<GetAlrtAlert> alertArrayList ;
                    if(groupedAlertsMap.containsKey(genTimeWithoutTime)){
                        alertArrayList = groupedAlertsMap.get(genTimeWithoutTime);

                    }else{
                        alertArrayList = new ArrayList<>();
                    }
                    alertArrayList.add(alert);
                    groupedAlertsMap.put(genTimeWithoutTime,alertArrayList);
            }
        }
        return groupedAlertsMap;
    }

}
