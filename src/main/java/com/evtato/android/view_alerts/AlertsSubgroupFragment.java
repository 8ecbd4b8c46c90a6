/*
 * Shows the alerts of one group, chosen by the SELECTED_GROUP_ID argument, in an expandable list
 * whose groups are date buckets. A header is filled in from the group's first alert. The data
 * comes from the shared ViewAlertDataHelper, so the screen reflects whatever alert list was loaded
 * last. The subgroup callback is passed to the adapter during onViewCreated, so
 * setiSubGroupCallback must be called before the view is created.
 */
package com.evtato.android.view_alerts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.BaseFragment;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;
import com.evtato.android.view_alerts.adapters.SubgroupListAdapter;
import com.evtato.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertsSubgroupFragment extends BaseFragment {

    private final String TAG = "AlertDetailsFragment";
    ExpandableListView expListView;
    SubgroupListAdapter listAdapter;
    private String groupID;
    private ISubGroupCallback iSubGroupCallback;
    /**
     * This is the index of the date group to scroll to and expand. It stays 0 when there are no
     * arguments, and it becomes -1 when the arguments lack SELECTED_GROUP_POS.
     */
    private int selectedSubGroupPos = 0;


    @Override
    protected int getFragmentRootLayoutId() {
        return R.layout.fragment_alert_sub_group;
    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle data = getArguments();
        if (data != null) {
            groupID = data.getString("SELECTED_GROUP_ID");
            selectedSubGroupPos = data.getInt("SELECTED_GROUP_POS", -1);
        }
        view.findViewById(R.id.view_report).setVisibility(View.GONE);
        TextView reportNametv = view.findViewById(R.id.report_name_tv);
        TextView time_label_tv = view.findViewById(R.id.time_label_tv);
        expListView = view.findViewById(R.id.lvExp);
        // preparing list data
        expListView.setGroupIndicator(null);
        expListView.setIndicatorBoundsRelative(expListView.getWidth() - 100, expListView.getWidth());
        ViewAlertDataHelper viewAlertDataHelper = ViewAlertDataHelper.getInstance();
        // A null or unknown groupID yields an empty map, so the list simply shows nothing.
        HashMap<String, ArrayList<GetAlrtAlert>> groupedAlertDateMap = viewAlertDataHelper.getGroupedAlertsByDate(groupID);
        listAdapter = new SubgroupListAdapter(getContext(), groupedAlertDateMap,iSubGroupCallback);
        expListView.setAdapter(listAdapter);

        // A value of -1 skips both the scroll and the expand.
        if(selectedSubGroupPos != -1){
            expListView.smoothScrollToPosition(selectedSubGroupPos);
            expListView.expandGroup(selectedSubGroupPos);
        }

        //Setup Report Name & Timestamp
        HashMap<String, ArrayList<GetAlrtAlert>> groupedAlertsMap = viewAlertDataHelper.getGroupedAlerts();
        String groupKey = groupID;
        if(groupedAlertsMap.containsKey(groupKey)) {
           // Every list in the helper receives an alert when its key is created, so get(0) always
           // has an element. That element is the newest alert, because the helper sorts newest
           // first.
           ArrayList<GetAlrtAlert> alerts = groupedAlertsMap.get(groupKey);
            if(alerts!= null) {
                GetAlrtAlert alert = alerts.get(0);
                reportNametv.setText(alert.getNotificationName());
                time_label_tv.setText(DateUtil.getDateString(alert.getGeneratedTime(),getContext()));
                // The title is set only while the fragment is attached to an activity.
                Activity activity = getActivity();
                if(activity!=null){
                    activity.setTitle(alert.getSubscriptionName());
                }
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void setiSubGroupCallback(ISubGroupCallback iSubGroupCallback) {
        this.iSubGroupCallback = iSubGroupCallback;
    }

    public interface ISubGroupCallback{
        void navigationToAlertDetails(ArrayList<GetAlrtAlert> getAlrtAlertList,int parentPos, int selectedListPos);
    }
}
