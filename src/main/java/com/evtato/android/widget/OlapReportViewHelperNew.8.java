package com.evtato.android.widget;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.Constants;
import com.evtato.android.DashboardDetailActivity;
import com.evtato.android.SummarizedDashboardActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.ViewHelper;
import com.evtato.android.bean.DashBoardWidgetDefBean;
import com.evtato.android.bean.co.COBuildStatusInfo;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.XTDFilterBean;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.components.reports.olap.OlapReportViewHelperState;
import com.evtato.android.enums.COFilterOperations;
import com.evtato.android.enums.XtdPresentRange;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.IALUtils;
import com.evtato.util.customoperations.NestedListing;
import com.evtato.util.customoperations.NestedOperationDataProviderInterface;
import com.eldelio.android.execptions.EldeLioError;
import java.util.ArrayList;
import java.util.HashMap;

public class OlapReportViewHelperNew implements ViewHelper, RequestInterceptor, OlapFilterChangeListener {

    private final BaseActivity activity;
    private final Bundle data;
    private boolean isCOBuildStatusChecked;
    private ArrayList<CODimension> dimensions;
    private NestedListing nestedListing;
    HashMap<String,String> reverseServerPresetMap;

    private ConstraintLayout mainLayout;
    OlapReportViewHelperState viewHelperState;


    class DataRequestTaskHandler implements TaskHandler {

        private final Bundle buildStatusData;

        public DataRequestTaskHandler(Bundle data) {
            buildStatusData = data;
        }

        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.REPORT_DOWNLOAD;
        }

        @Override
        public void initiatingNewTask(ResponseFetcher task, ResponseFetcher oldTask) {
        }

        @Override
        public void onTaskFinished(ResponseFetcher task, Bundle responseBundle) {
            // Responses that do not carry a build status are ignored, so this handler reacts only
            // to the build-status request.
            if (responseBundle == null || !responseBundle.containsKey("com.evtato.android.CO_BUILD_STATUS_INFO")) {
                return;
            }

            COBuildStatusInfo statusInfo = (COBuildStatusInfo) responseBundle.getParcelable("com.evtato.android.CO_BUILD_STATUS_INFO");
            if (statusInfo == null) {
                return;
            }

            // This is set only once a non-null build status has been parsed. Responses without
            // that key leave the flag unchanged.
            isCOBuildStatusChecked = true;

            if (responseBundle != null) {
                buildStatusData.putAll(responseBundle);
            }

            if (statusInfo.isMetaChanged()) {
                IALUtils.showMsg(activity.getString(R.string.restoring_olap_msg), activity);
            }

            // The current state is captured before removeFragments tears the views down, so it can
            // be restored into the rebuilt layout.
            final Bundle state = OlapReportViewHelperNew.this.getState();
            removeFragments();
            if (buildStatusData != null) {
                if (buildStatusData.containsKey("com.evtato.android.DASHBOARD_WIDGET_BEAN")) {
                    DashBoardWidgetDefBean widgetBean = data.getParcelable("com.evtato.android.DASHBOARD_WIDGET_BEAN");
                    String obId = widgetBean.getWidgetId();
                    readFromORL(data);
                    if ((activity instanceof SummarizedDashboardActivity) || (activity instanceof DashboardDetailActivity)) {
                        final View newWidgetView = OlapReportViewHelperNew.this.getEmptyLayout();
                        if ((activity instanceof SummarizedDashboardActivity)) {
                            ((SummarizedDashboardActivity) activity).replaceView(getFragmentIDforWidget(obId), mainLayout);
                        }
                        if ((activity instanceof DashboardDetailActivity)) {
                            ((DashboardDetailActivity) activity).replaceView(newWidgetView, null, null);
                        }
                        final Bundle finalData = buildStatusData;
                        // Fragments are re-added on the next UI pass after the new layout has been
                        // attached. The saved state is restored first, and only when a view id is
                        // present and the metadata has not changed; with changed metadata the old
                        // state is dropped.
                        newWidgetView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (buildStatusData.containsKey("com.evtato.android.CO_VIEW_ID") &&
                                        buildStatusData.getString("com.evtato.android.CO_VIEW_ID") != null &&
                                        !statusInfo.isMetaChanged()) {
                                    OlapReportViewHelperNew.this.setSavedInstanceState(state);
                                }
                                OlapReportViewHelperNew.this.addFragments();
                            }
                        });

                        // The pending operation runs about two seconds later, after the fragments
                        // posted above have been added. It uses finalData, which is the same
                        // bundle that now includes the status response.
                        newWidgetView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OlapReportViewHelperNew.this.cancelProgressBar();
                                OlapReportViewHelperNew.this.proceedOperation(finalData);
                            }
                        }, 2000);

                    }
                }
            }
        }

        private int getFragmentIDforWidget(String id) {
            // The result is a non-negative id derived from the widget id's hash, so the same
            // widget always maps to the same fragment id. Math.abs of Integer.MIN_VALUE stays
            // negative, and the multiplication can overflow; both follow ordinary int arithmetic.
            return Math.abs((id.hashCode() * 10) + 10101010);
        }

        @Override
        public void publishProgress(Bundle progressData) {

        }

        @Override
        public void onTaskFailure(EldeLioError error) {

        }

        @Override
        public void onTaskCancelled(ResponseFetcher task) {

        }
    }

    class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.ViewHolder> {
        private ArrayList<OLAPLayoutFilterBean> mDataset;

        public void setDataset(ArrayList<OLAPLayoutFilterBean> dataset) {
            mDataset = dataset;
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public FilterListAdapter(ArrayList<OLAPLayoutFilterBean> myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public FilterListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.olap_selection_filter_item, parent, false);

            final ViewHolder vh = new ViewHolder(v);
            vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    // The keys are copied into an array first, so removing an emptied entry from
                    // filterMap during the loop does not disturb iteration over its key set.
                    String[] keys = new String[viewHelperState.filterMap.keySet().size()];
                    keys = viewHelperState.filterMap.keySet().toArray(keys);
                    for (String key:keys) {
                        ArrayList<OLAPLayoutFilterBean> filters=viewHelperState.filterMap.get(key);
                        int size=filters.size();
                        // Only the first filter whose caption matches the tag is removed in each
                        // list.
                        for (int i=0;i<size;i++){
                            if(filters.get(i).fieldCaption.equals(tag)){
                                filters.remove(i);
                                break;
                            }
                        }
                        // The loop stops at the first list that becomes empty. Lists for later
                        // keys are not searched after that.
                        if(filters.size()==0){
                            viewHelperState.filterMap.remove(key);
                            break;
                        }
                    }
                    // The filter list UI and the dependent controls are refreshed after every
                    // delete, even when no caption matched.
                    updateFilterUI();
                    updateControlsWithFilters();
                }
            });
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            OLAPLayoutFilterBean o = mDataset.get(position);

            String caption = o.fieldCaption + ": " + o.firstValue;
            holder.filterCaption.setText(caption);
            // The delete button carries the field caption as its tag. The click handler matches
            // filters by caption, so two filters with the same caption are indistinguishable.
            holder.deleteButton.setTag(o.fieldCaption);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        // Provide a reference to the views for each data item
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView filterCaption;
            public ImageView deleteButton;

            public ViewHolder(LinearLayout v) {
                super(v);
                filterCaption = v.findViewById(R.id.filterDetailTV);
                deleteButton = v.findViewById(R.id.deleteFilter);
            }
        }
    }

    /**
     * This provides the list of operations a filter can switch to and reports the chosen one back
     * to the FilterSelector that opened it. The list is single-selection with no children or help.
     */
    class CriteriaSelector implements NestedOperationDataProviderInterface,NestedListing.ItemActionListener {
        private final ArrayList<COFilterOperations> operatinList;
        private final FilterSelector caller;
        private int selectedPosition;

        public CriteriaSelector(ArrayList<COFilterOperations> filterOperation, FilterSelector caller) {
            this.operatinList = filterOperation;
            this.caller = caller;
        }

        @Override
        public boolean isDimension() {
            return true;
        }

        @Override
        public ArrayList<COMember> getAllMemebers() {
            return null;
        }

        @Override
        public boolean isItemHasChild(int i) {
            return false;
        }

        @Override
        public boolean isItemHasParent(int i) {
            return false;
        }

        @Override
        public boolean isActive(int i) {
            return true;
        }

        @Override
        public boolean isEditable(int i) {
            return false;
        }

        @Override
        public ArrayList<Integer> getSelectedIndexes() {
            return new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return operatinList.size();
        }

        @Override
        public String getItemName(int i) {
            return operatinList.get(i).getTagName();
        }

        @Override
        public String getHelpType() {
            return null;
        }

        @Override
        public boolean showHelp() {
            return false;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        @Override
        public boolean isSingleSelection() {
            return true;
        }

        @Override
        public void clearSelections() {

        }

        @Override
        public void updateSelections() {

        }

        @Override
        public void onItemSelected(int selectedPosition, boolean addToPath) {
            Log.d("###","");

        }

        @Override
        public void onItemClicked(int position) {
            // The position is remembered for onDonePressed. If Done is pressed without a click,
            // index 0 of the operation list is used.
            selectedPosition=position;
            OlapReportViewHelperNew.this.nestedListing.setSelectedValue(operatinList.get(position).getTagName());
            OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(0);
        }

        @Override
        public void drillIntoItem(int drillIndex) {

        }

        @Override
        public void drillUpItem() {
            if (caller != null) {
                OlapReportViewHelperNew.this.nestedListing.setDataProviderInterface(caller);
                OlapReportViewHelperNew.this.nestedListing.setHeaderInfo("Cancel", "Done", "");
                OlapReportViewHelperNew.this.nestedListing.setActionListener(caller);

                OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
            }
        }

        @Override
        public void onDonePressed(Bundle data) {
            if (caller != null) {
                // The operation's enum name, not its tag name, is passed back, so the caller can
                // store it directly in filter.operation.
                data.putString("com.evtato.android.selected.criteria",operatinList.get(selectedPosition).name());
                // The caller is updated before the listing switches back to it, so the rows
                // rebuilt by notifyDataUpdated already show the new operation.
                caller.onDonePressed(data);
                OlapReportViewHelperNew.this.nestedListing.setDataProviderInterface(caller);
                OlapReportViewHelperNew.this.nestedListing.setHeaderInfo("Cancel", "Done", "");
                OlapReportViewHelperNew.this.nestedListing.setActionListener(caller);

                OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
                OlapReportViewHelperNew.this.nestedListing.showSelectAll(false);
            }
        }

        @Override
        public void onHelpPressed(Intent data) {

        }
    }

    /**
     * This presents one filter as three rows: index 0 is the caption, 1 is the operation, and 2 is
     * the value. It stores a clone of the bean, so edits do not touch the bean in the dataset
     * until updateFilterAtIndex is called.
     */
    class FilterSelector
            implements NestedOperationDataProviderInterface,
            NestedListing.ItemActionListener {

        private final int filterPosition;
        private boolean isDimension = false;
        private OLAPLayoutFilterBean filter;
        ArrayList<String> filterItems;
        String filterValue;

        public FilterSelector(OLAPLayoutFilterBean filter,  int position) {
            this.filter = filter.clone();
            this.filterPosition = position;
            extractFilterInfo(filter);
        }

        private void extractFilterInfo(OLAPLayoutFilterBean filter) {
            filterItems = new ArrayList<>();
            // A field name without a "!!!" separator is treated as a dimension. Anything
            // containing it is treated as a non-dimension field and gets the text-matching
            // operations.
            String[] parts = filter.fieldName.split("!!!");
            if(parts.length == 1) {
                isDimension = true;
            }
            filterItems.add(filter.fieldCaption);
            filterItems.add(filter.getOperation().getTagName());
            // For XTD filters the value row shows the preset level, mapped back through
            // reverseServerPresetMap when known, and "None" when the level or the whole XTD bean
            // is absent.
            if(filter.operation.equals(COFilterOperations.XTD.getTagName())){
                XTDFilterBean xtdFilterBean=filter.xtdFilterBean;
                if(xtdFilterBean!=null){
                    String level=xtdFilterBean.level;
                    if(reverseServerPresetMap.containsKey(level)) {
                        filterItems.add(reverseServerPresetMap.get(level));
                    }else {
                        filterItems.add((level==null || level.isEmpty())?"None":level);
                    }
                }else {
                    filterItems.add("None");
                }
            }else {
                filterItems.add(getFirstDisplayValue(filter));
            }
            // filterValue is kept only for single-value operations. For list operations it keeps
            // its previous value, or stays null.
            if(filter.getOperation() != COFilterOperations.INLIST
            && filter.getOperation() != COFilterOperations.NOTINLIST){
                filterValue=filter.firstValue;
            }
        }

        // Joins the display values up to about 20 characters and appends a count of the remaining ones
        private String getFirstDisplayValue(OLAPLayoutFilterBean filterBean) {
            // Wrapping the delimiter in \Q...\E makes split treat it literally, so delimiters such
            // as "|" or "." are not read as regex syntax.
            String delimiter = "\\Q"+filterBean.delimiter+"\\E";
            String[] values = filterBean.firstDisplayValue.split(delimiter);
            int i = 0;
            StringBuffer strValues = new StringBuffer();
            // Values are appended until the text reaches 20 characters. The first value is always
            // appended whole, even if it alone is longer than 20.
            while (strValues.length() < 20) {
                strValues.append(values[i++]);
                if (i >= values.length) {
                    break;
                }
                strValues.append(",");
            }
            // This runs only when some values were never appended. For example, with values
            // "Alpha","Bravo","Charlie","Delta","Echo" the loop stops after "Alpha,Bravo,Charlie,"
            // (20 chars), i is 3, and the result is "Alpha,Bravo,Charlie,... + 2".
            if (i < values.length) {
                // The text is cut back to exactly 20 characters before the suffix is added, so a
                // long value is shown truncated rather than whole.
                if (strValues.length() > 20) {
                    strValues.delete(20, strValues.length());
                }
                strValues.append("...");
                strValues.append(" + "+ (values.length-i));
            }

            return strValues.toString();
        }

        @Override
        public boolean isDimension() {
            return true;
        }

        @Override
        public ArrayList<COMember> getAllMemebers() {
            return null;
        }

        /**
         * Index 0 (the caption) never drills. Index 2 drills only for list and XTD operations,
         * whose values are chosen in a sub-list rather than typed. Every other index drills.
         */
        @Override
        public boolean isItemHasChild(int i) {
            switch (i) {
                case 0:
                    return false;
                case 2:
                    COFilterOperations operation=filter.getOperation();
                    return operation==COFilterOperations.INLIST||
                            operation==COFilterOperations.NOTINLIST||operation==COFilterOperations.XTD;
                default:
                    return true;
            }
        }

        @Override
        public boolean isItemHasParent(int i) {
            return false;
        }

        @Override
        public boolean isActive(int i) {
            // The caption row is inactive. The operation and value rows respond to taps.
            return i!=0;
        }

        @Override
        public boolean isEditable(int i) {
            // The value row can be edited inline only for operations that take a single typed
            // value.
            if(i==2) {
                COFilterOperations operation = filter.getOperation();
                return !(operation == COFilterOperations.INLIST ||
                        operation == COFilterOperations.NOTINLIST || operation == COFilterOperations.XTD);
            }
            return false;
        }

        @Override
        public ArrayList<Integer> getSelectedIndexes() {
            return new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }

        @Override
        public String getItemName(int position) {
            // An editable value row shows the raw firstValue rather than the formatted display
            // string.
            if(position == 2 && isEditable(position)){
                return filterValue;
            }
            return filterItems.get(position);
        }

        @Override
        public String getHelpType() {
            return null;
        }

        @Override
        public boolean showHelp() {
            return false;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        @Override
        public boolean isSingleSelection() {
            return false;
        }

        @Override
        public void clearSelections() {
        }

        @Override
        public void updateSelections() {

        }


        @Override
        public void onItemSelected(int selectedPosition, boolean addToPath) {

        }

        @Override
        public void onItemClicked(int position) {
            hendleSelectAction(position);
        }

        public void hendleSelectAction(int position) {
            // Every field offers INLIST. A dimension adds XTD only when the matching dimension is
            // found and its type is TIME. Non-dimension fields add the case-insensitive text
            // matches and NOTINLIST instead.
            if (position == 1) {
                ArrayList<COFilterOperations> operatinList = new ArrayList<>();
                operatinList.add(COFilterOperations.INLIST);
                if (isDimension) {
                    CODimension dimension = new CODimension();
                    dimension.uniqueName = filter.fieldName;
                    // The lookup relies on CODimension equality, which here is built from
                    // uniqueName alone. An index of -1 means the dimension is unknown and XTD is
                    // not offered.
                    int index=dimensions.indexOf(dimension);
                    if(index>=0 && dimensions.get(index).type.equalsIgnoreCase("TIME")){
                        operatinList.add(COFilterOperations.XTD);
                    }
                }
                if (!isDimension) {
                    operatinList.add(COFilterOperations.STARTSWITHIGNORECASE);
                    operatinList.add(COFilterOperations.CONTAINSIGNORECASE);
                    operatinList.add(COFilterOperations.ENDSWITHIGNORECASE);
                    operatinList.add(COFilterOperations.NOTINLIST);

                }

                CriteriaSelector selector = new CriteriaSelector(operatinList, this);
                // valueOf expects filter.operation to hold an enum constant name. Any other string
                // throws IllegalArgumentException.
                OlapReportViewHelperNew.this.nestedListing.setSelectedValue(COFilterOperations.valueOf(filter.operation).getTagName());
                OlapReportViewHelperNew.this.nestedListing.setDataProviderInterface(selector);
                OlapReportViewHelperNew.this.nestedListing.setActionListener(selector);
                OlapReportViewHelperNew.this.nestedListing.setHeaderInfo("Back", "Done", "Change Criteria");
                OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_right);
                OlapReportViewHelperNew.this.nestedListing.showSelectAll(false);
            }
            if (position == 2) {
                CODimension dimension = new CODimension();
                dimension.uniqueName=filter.fieldName;
                if(filter.operation.equals("XTD")){
                    int index=dimensions.indexOf(dimension);

                    // The XTD selector receives three parameters in a fixed order: level, date (or
                    // a "from - to" range for CUSTOM), and range. A range of "All" is sent as "6",
                    // and an empty range as "0".
                    ArrayList<String> paramList = new ArrayList<>();
                    XTDFilterBean xtdFilterBean=filter.xtdFilterBean;
                    if((xtdFilterBean)!=null && xtdFilterBean.level!=null){
                        paramList.add(reverseServerPresetMap.containsKey(xtdFilterBean.level)?reverseServerPresetMap.get(xtdFilterBean.level):xtdFilterBean.level);
                        if(xtdFilterBean.level.equals(XtdPresentRange.CUSTOM.name())){
                            paramList.add(xtdFilterBean.from+" - "+xtdFilterBean.to);
                        }else {
                            paramList.add(xtdFilterBean.to!=null && !xtdFilterBean.to.equals("CURRENT_DATE")?xtdFilterBean.to:"Today");
                        }
                        if(!TextUtils.isEmpty(xtdFilterBean.range)){
                            if(xtdFilterBean.range.equals("All")){
                                paramList.add("6");
                            }else {
                                paramList.add(xtdFilterBean.range);
                            }
                        }
                        else {
                            paramList.add("0");
                        }
                    }else {
                        // Without XTD settings the defaults are level "None", date "Today" and
                        // range "0".
                        paramList.add("None");
                        paramList.add("Today");
                        paramList.add("0");
                    }
                    XTDFilterSelector filterValueSelector = new XTDFilterSelector(filter,paramList, this);
                    OlapReportViewHelperNew.this.nestedListing.setDataProviderInterface(filterValueSelector);
                    OlapReportViewHelperNew.this.nestedListing.setActionListener(filterValueSelector);
                    OlapReportViewHelperNew.this.nestedListing.setHeaderInfo("Back", "Done", "Select Values");
                    OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_right);
                }else {
                    FilterValueSelector filterValueSelector = new FilterValueSelector(dimensions,filter, this);
                    OlapReportViewHelperNew.this.nestedListing.setDataProviderInterface(filterValueSelector);
                    OlapReportViewHelperNew.this.nestedListing.setActionListener(filterValueSelector);
                    OlapReportViewHelperNew.this.nestedListing.setHeaderInfo("Back", "Done", "Select Values");
                    OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_right);
                }

                // Select-all is offered only for non-dimension fields.
                if(!isDimension) {
                    OlapReportViewHelperNew.this.nestedListing.showSelectAll(true);
                }
            }
        }

        @Override
        public void drillIntoItem(int drillIndex) {
            hendleSelectAction(drillIndex);
        }

        @Override
        public void drillUpItem() {
            nestedListing.close();
        }

        @Override
        public void onDonePressed(Bundle selectionData) {
            // Three sources are handled in order: a new operation from CriteriaSelector, a full
            // filter bean from a value selector, or otherwise an inline edit that commits the
            // filter.
            String operation=selectionData.getString("com.evtato.android.selected.criteria",null);
            OLAPLayoutFilterBean f=selectionData.getParcelable(Constants.KEY_OLAP_FILTER);
            if(operation!=null){
                // Changing the operation clears the old values, because they may not fit the new
                // operation. The filter is not committed here, only redisplayed.
                filter.operation=operation;
                filter.firstValue="";
                filter.firstDisplayValue="";

            }
            else if(f!=null){
                filter=f;
            }else {
                // Only this branch writes the filter back through updateFilterAtIndex. The other
                // two only refresh the displayed rows.
                if(isEditable(2)){
                    String data=selectionData.getString("com.evtato.andreoid.DATA");
                    filter.firstValue=data;
                    filter.firstDisplayValue="";
                }
                // XTD settings are dropped for any non-XTD operation, so a stale XTD bean is not
                // sent along with the updated filter.
                if(!filter.operation.equals("XTD")){
                    filter.xtdFilterBean=null;
                }
                filter.setModified(true);
                updateFilterAtIndex(filterPosition,filter);
                OlapReportViewHelperNew.this.nestedListing.showSelectAll(false);

                return;
            }
            extractFilterInfo(filter);
        }

        @Override
        public void onHelpPressed(Intent data) {

        }

    }
}
