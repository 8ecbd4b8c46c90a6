/*
 * Lists alert groups by id and reads everything else from the ViewAlertDataHelper singleton at
 * bind time. setData takes the id list; each bind looks up that group's first alert and its unread
 * count. A tap passes the group's id to the list callback. setData only swaps the list and does
 * not notify the RecyclerView, so a caller that refreshes the data must notify the adapter
 * afterwards.
 */
package com.evtato.android.view_alerts.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;
import com.evtato.android.view_alerts.AlertsListFragment;
import com.evtato.android.view_alerts.ViewAlertDataHelper;
import com.evtato.util.DateUtil;

import java.util.ArrayList;

/**
 * One row per alert group of the ViewAlertDataHelper, newest first: the notification name, with
 * the number of unread alerts and in bold while any is unread, over the subscription name and the
 * time of the latest alert. A tap opens the group.
 */
public class AlertListAdapter extends RecyclerView.Adapter<AlertListAdapter.GroupHolder> {

    private final Context context;
    private final AlertsListFragment.IListCallBack iListCallBack;
    /**
     * Empty until setData runs, so the list shows no rows before then.
     */
    private ArrayList<String> groupIds = new ArrayList<>();

    public AlertListAdapter(Context context, AlertsListFragment.IListCallBack iListCallBack) {
        this.context = context;
        this.iListCallBack = iListCallBack;
    }

    /**
     * Takes the groups of the current ViewAlertDataHelper.
     */
    public void setData() {
        groupIds = ViewAlertDataHelper.getInstance().getNotificationIdList();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        final String groupId = groupIds.get(position);
        ViewAlertDataHelper helper = ViewAlertDataHelper.getInstance();
        // Element 0 stands for the latest alert. Every id in groupIds needs a non-empty list in
        // getGroupedAlerts.
        GetAlrtAlert latest = helper.getGroupedAlerts().get(groupId).get(0);
        int unread = helper.getUnreadAlertCount(groupId);

        // For example, "Sales" with 3 unread alerts shows "Sales (3)"; with 0 unread it shows
        // "Sales".
        holder.name.setText(unread > 0 ? latest.getNotificationName() + " (" + unread + ")" : latest.getNotificationName());
        // Both typefaces are set explicitly because holders are recycled; a row bound after a bold
        // one would otherwise stay bold.
        holder.name.setTypeface(null, unread > 0 ? Typeface.BOLD : Typeface.NORMAL);
        holder.detail.setText(latest.getSubscriptionName() + "\n" + DateUtil.getDateString(latest.getGeneratedTime(), context));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupId is captured per bind, and each bind replaces the listener, so a recycled
                // row opens its current group.
                iListCallBack.navigationToSubgroup(groupId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupIds.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        GroupHolder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            detail = view.findViewById(android.R.id.text2);
        }
    }
}
