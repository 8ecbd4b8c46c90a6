/*
 * An expandable list adapter over a map from day key to that day's alerts. The constructor copies
 * the keys into dates once and sorts them by the generated time of each day's first alert. From
 * then on, dates maps every group position to its key. Group rows show the key and its alert
 * count. Child rows show the alert name, in bold when the read flag is exactly "0", and its time.
 * A tap hands the day's whole list and both positions to the subgroup callback. The map is held by
 * reference, so a day added to it later gets no group.
 */
package com.evtato.android.view_alerts.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;
import com.evtato.android.view_alerts.AlertsSubgroupFragment;
import com.evtato.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * The alerts of one group by day: a day a group, newest day first, with its alerts as children
 * (unread ones in bold). Tapping an alert opens the details of that day's alerts at it.
 */
public class SubgroupListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final HashMap<String, ArrayList<GetAlrtAlert>> alertsByDate;
    private final AlertsSubgroupFragment.ISubGroupCallback iSubGroupCallback;
    /**
     * Keys of alertsByDate in display order. Every position-based method goes through this list.
     */
    private final ArrayList<String> dates;

    public SubgroupListAdapter(Context context, HashMap<String, ArrayList<GetAlrtAlert>> alertsByDate,
                               AlertsSubgroupFragment.ISubGroupCallback iSubGroupCallback) {
        this.context = context;
        this.alertsByDate = alertsByDate;
        this.iSubGroupCallback = iSubGroupCallback;
        // A copy of the key set, so sorting it leaves the map alone.
        dates = new ArrayList<>(alertsByDate.keySet());
        // Each day's alerts are newest first, so the first one dates the day.
        Collections.sort(dates, new Comparator<String>() {
            @Override
            public int compare(String day1, String day2) {
                // Comparing day2 to day1 gives descending order: a day whose first alert is later
                // sorts first.
                return getTime(day2).compareTo(getTime(day1));
            }
        });
    }

    private Date getTime(String day) {
        // Each day's list must be non-empty. The first alert's time is parsed again on every
        // comparison the sort makes.
        return DateUtil.dateFromString(alertsByDate.get(day).get(0).getGeneratedTime(), DateUtil.DateFormat.DATE_FORMAT_ALERT.getValue());
    }

    @Override
    public int getGroupCount() {
        return dates.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return alertsByDate.get(dates.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dates.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return alertsByDate.get(dates.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions; with hasStableIds false the list does not rely on them surviving
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        String day = dates.get(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(day + " (" + alertsByDate.get(day).size() + ")");
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        // The day's list is captured so the click hands the same list the row was built from.
        final ArrayList<GetAlrtAlert> alerts = alertsByDate.get(dates.get(groupPosition));
        GetAlrtAlert alert = alerts.get(childPosition);
        TextView title = convertView.findViewById(android.R.id.text1);
        title.setText(alert.getAlertName());
        // Only the exact text "0" gives bold; null or any other flag gives normal. Normal is set
        // explicitly because recycled rows may have been bold.
        title.setTypeface(null, "0".equals(alert.getReadFlag()) ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(DateUtil.getTimeString(alert));
        // Each bind replaces the listener, so a recycled child view reports its current positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity takes the position in the list second and the day third.
                iSubGroupCallback.navigationToAlertDetails(alerts, childPosition, groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child rows can take clicks.
        return true;
    }
}
