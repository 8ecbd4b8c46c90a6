/*
 * Shows one grid control of a report from local database tables, together with an alert pane, a
 * group hierarchy bar and a strip of report-level summary values. onViewCreated calls updateGrid,
 * which reads the ids from the arguments, loads the grid definition, builds the alert rows and
 * creates a default GridControlState if none was set. onStartFragment then calls updateAdapter,
 * which either builds a group adapter at once or loads a row adapter in the FragmentLoader task,
 * and also rebuilds the summary strip and the hierarchy bar. Drill-down, drill-up, label clicks,
 * spinner picks and alert selection all change the shared state and then call updateListWithDelay
 * to rebuild. When a group's rows are not yet stored, requestGroupData fetches them over the
 * network, and ControTaskHandler can go on expanding a chain of group ids to reveal an alert.
 */
package com.evtato.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.torvenex.dropdown.CustomSpinner;
import com.torvenex.grid.GridCellPosition;
import com.torvenex.grid.IALBaseMatrixAdapterNew;
import com.torvenex.grid.IALExtendedGridNew;
import com.torvenex.grid.IALGridCellClickListenerNew;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.alerts.AlertCallBackHelper;
import com.evtato.android.alerts.ReportAlertUtility;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.response.ARLAdhocCondition;
import com.evtato.android.bean.xml.response.ARLAdhocConditions;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.adhoc.CtrlRow;
import com.evtato.android.bean.xml.response.adhoc.VrdColumn;
import com.evtato.android.bean.xml.response.adhoc.VrdControl;
import com.evtato.android.bean.xml.response.adhoc.VrdGrid;
import com.evtato.android.bean.xml.response.adhoc.VrdGroup;
import com.evtato.android.bean.xml.response.adhoc.VrdObject;
import com.evtato.android.bean.xml.response.adhoc.VrdObjects;
import com.evtato.android.bean.xml.response.adhoc.VrdSummary;
import com.evtato.android.bean.xml.response.view_alerts.view_report.REP_ALERTAlert;
import com.evtato.android.enums.ARLControlType;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.ControlGetDataTask;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.PublishedAdhocReport;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.VrdGridGroupSchemaHelper;
import com.evtato.android.view_alerts.AlertActionRowBean;
import com.evtato.android.view_alerts.adapters.AlertListArrayAdapter;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 *
 * Presents grid of Vrd Control
 *
 */
public class VrdGridFragment extends BaseFragment implements AlertCallBackHelper.IAlertHelperCallBack, AlertListArrayAdapter.IAlertCallback {


    /**
     * Delay in milliseconds that updateListWithDelay waits before it rebuilds the adapter.
     */
    public static final int ANIMATION_DELAY = 250;
    /**
     * Operation code passed to requestGroupData; onTaskFinished acts only when the handler's
     * operation matches it.
     */
    private static final Integer OPERATION_EXPAND = 2;

    private final String TAG = VrdGridFragment.class.getSimpleName();
    /**
     * Id of the grid control shown here; it is used for the local lookup and is put into the
     * network request as the control id.
     */
    private final String gridId;
    /**
     * Position passed to the constructor.
     */
    private final int id;
    /**
     * First report object returned for this grid, loaded in updateGrid; its grid definition
     * supplies the groups, columns, summaries and alert conditions.
     */
    private VrdObject vrdObject;
    /**
     * Holds the current group level, the level count and the selected member of each level; it is
     * created by createDefaultState only when setState has not supplied one.
     */
    private GridControlState state;
    private TextView emptyView;
    /**
     * Loader that is running, or null once it has posted its result; onBackPressed cancels it.
     */
    private FragmentLoader fragmentLoader;
    private ThemeMetaInfo themeMetaInfo;

    /**
     * Grid widget that shows listAdapter and carries the cell click listeners, scrolling and edit
     * mode.
     */
    IALExtendedGridNew expListView;

    private View gridSpace;
    private ProgressDialog pd;
    /**
     * Most recent group-data request; performCancelOperation asks this task to cancel.
     */
    private ControlGetDataTask controlGetDataTask;
    private ReportLevelSummaryAdapter reportLevelSummaryAdapter;
    private RecyclerView reportLevelSummaryRecyclerView;
    private LinearLayout reportLevelSummaryParentView;
    /**
     * Rebuilt on each updateAdapter call; gives the table name and the summary column indexes used
     * by getReportSummaryOfGrid.
     */
    private VrdGridGroupSchemaHelper schemaHelper;
    /**
     * Extra data for a published report; when it holds "PUBLISHED_KEY_ENTITY", createData takes
     * the report bean and OID from it and not from the local tables.
     */
    private final Bundle publishReportData;
    /**
     * Dialog button slot used both when the cancel button is added and when it is looked up again
     * in onShow and updateProgressBar.
     */
    private final int CANCEL_BUTTON = DialogInterface.BUTTON1;
    /**
     * Row id of the report entity taken from the arguments; it is the key for the grid lookups,
     * the alert queries and the schema helper.
     */
    private long reportId;
    /**
     * Report id used for group display names, child group lists, group rows and the ARL id lookup
     * in createData.
     */
    private long adhocReportId;
    /**
     * Stays empty unless the constructor gets a non-empty prefix; every database helper call
     * receives it.
     */
    private String reportPrefix = "";
    /**
     * Adapter shown now: a GridControlGroupAdapter on the group path or a GridControlAdapter from
     * the loader; it is cast to IVridGridInteractor for alert highlighting.
     */
    IALBaseMatrixAdapterNew listAdapter;

    /**
     * No-argument form that passes a null grid id, no theme, position 0, an empty prefix and no
     * publish data.
     */
    private VrdGridFragment() {
        this(null, null, 0, "", null);
    }

    /**
     * A null or empty prefix keeps the default empty string, so later database calls never receive
     * null for it.
     */
    public VrdGridFragment(String gridId, ThemeMetaInfo themeMetaInfo, int pos, String prefix, Bundle publishBundle) {
        this.gridId = gridId;
        this.id = pos;
        this.themeMetaInfo = themeMetaInfo;
        if (!TextUtils.isEmpty(prefix))
            this.reportPrefix = prefix;
        this.publishReportData = publishBundle;
    }

    /**
     * Sets both the level count and the current level to the number of groups, so the grid opens
     * at the top level. With three groups the current level is 3 and the hierarchy bar stays
     * hidden. With no groups the current level is 0, so updateAdapter goes to the background
     * loader.
     */
    private void createDefaultState() {
        state = new GridControlState();
        ArrayList<VrdGroup> groups = vrdObject.objectsDef.getGrid().groups.groups;
        state.setGroupLevelCount(groups.size());
        state.setCurrentGroupLevel(groups.size());
    }

    /**
     * Lets a caller give a state before the view is built; updateGrid then keeps it and does not
     * create a default one.
     */
    public void setState(GridControlState state) {
        this.state = state;
    }

    public void onViewCreated(View v, Bundle savedInstanceState) {
        // The alert list must be found before updateGrid runs, because updateGrid sizes it and
        // attaches its adapter; the grid, empty view and summary views are only used later by
        // updateAdapter.
        super.onViewCreated(v, savedInstanceState);

        Bundle bundle = getArguments();
        listView = v.findViewById(R.id.lv);
        gridSpace = v.findViewById(R.id.relativeLayout);
        updateGrid(bundle);

        expListView = (IALExtendedGridNew) findViewById(R.id.lvExp);
        emptyView = (TextView) findViewById(R.id.emptyView);
        reportLevelSummaryParentView = (LinearLayout) findViewById(R.id.reportLevelSummaryParentView);
        reportLevelSummaryRecyclerView = (RecyclerView) findViewById(R.id.reportLevelSummaryRecyclerView);
        // Horizontal and reversed, so the first summary entry sits at the right end of the strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        reportLevelSummaryRecyclerView.setLayoutManager(layoutManager);

        expListView.setOnExitModeChangeListener(onExitModeChangeListener);
        // On every change of the root bounds, decides again whether the summary strip fits; the
        // check is posted so the new height is measured after the layout pass.
        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Layout callbacks can arrive after the fragment is detached, and getScreenHeight
                // needs the activity.
                if (getActivity() != null) {
                    if (l != ol || t != ot || r != or || b != ob) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                // The activity is checked again because the posted task runs later
                                // than the callback.
                                if (getActivity() != null) {
                                    boolean isVisible = shouldShowReportLevelSummary(getScreenHeight());
                                    setReportLevelSummaryVisibility(isVisible);
                                }
                            }
                        });
                    }
                } else {
                    Log.d(TAG, "onLayoutChange: activity is null");
                }
            }
        });
    }

    /**
     * Registered only on the group-adapter path. It reads the clicked row's item from group 0 and
     * passes header rows of type CtrlRow to drillDown; clicks on any other item are ignored.
     */
    IALGridCellClickListenerNew gridCellClickListener = new IALGridCellClickListenerNew() {
        @Override
        public void onItemClick(IALBaseMatrixAdapterNew adapter, View v, GridCellPosition cellPosition, Bundle bundle) {
            int rowPosition = cellPosition.getRow();
            Object item = adapter.getChild(0, rowPosition, cellPosition.getColumn());
            if (item instanceof CtrlRow) {
                CtrlRow ctrlRow = (CtrlRow) item;
                drillDown(ctrlRow);
            }

        }
    };

    /**
     * Refreshes the host's action bar when the grid enters or leaves edit mode, if the host is a
     * BaseActivity.
     */
    OnEditModeChanged onExitModeChangeListener = new OnEditModeChanged() {
        @Override
        public void onEditModeChanged(boolean enabled) {

            if (getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).updateActionBarIfAvailable();
        }
    };


    /**
     * Showing the strip notifies its adapter so the rows bind with the latest values; hiding uses
     * GONE so the grid takes back the space.
     */
    private void setReportLevelSummaryVisibility(boolean isVisible) {
        if (isVisible) {
            reportLevelSummaryParentView.setVisibility(View.VISIBLE);
            if (reportLevelSummaryAdapter != null)
                reportLevelSummaryAdapter.notifyDataSetChanged();
        } else {
            reportLevelSummaryParentView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads everything that depends on the arguments: ids, grid definition and alert rows. It
     * starts with showAlertPane using the stored flag and keepPrevAlert false, so a hidden pane
     * also clears any highlighted alert.
     */
    private void updateGrid(Bundle bundle) {
        showAlertPane(isAlertPaneShown, false);
        reportId = bundle.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
        adhocReportId = bundle.getLong("com.evtato.android.ADHOC_REPORT");
        VrdObjects vrdObjects = ReportDBHelper.getVrdObjectFor(reportId, gridId, reportPrefix);
        // Only the first returned object is used.
        vrdObject = vrdObjects.adhocReportObjects.get(0);
        VrdGrid grid = vrdObject.objectsDef.getGrid();

        // Each entry stands for one alert condition; it yields a single pane row that groups every
        // alert of that condition.
        alertCount = ReportDBHelper.getUniqueAlertsCount(reportId, grid, reportPrefix);
        ArrayList<AlertActionRowBean> alertsList = new ArrayList<>();
        if (alertCount.size() > 0) {
            for (REP_ALERTAlert arlAdhocCondition : alertCount) {
                ArrayList<REP_ALERTAlert> alertsInRow = ReportDBHelper.getAlertsByCondition(reportId, grid, arlAdhocCondition.getAcondition(), reportPrefix);
                ARLAdhocCondition alertCondition = getArlAdhocCondition(arlAdhocCondition, grid.adhocConditions);
                // When there is no publish bundle the report layout is null, and getAlertCriteria
                // receives null.
                AdhocReportDefResponseBeanV2 report = publishReportData != null ? publishReportData.getParcelable("com.evtato.android.ADHOC_REPORT_LAYOUT") : null;
                String alertCriteria = ReportAlertUtility.getAlertCriteria(alertCondition, report);
                AlertActionRowBean row = new AlertActionRowBean(alertCriteria, alertsInRow);
                alertsList.add(row);
            }

            if (getActivity() != null) {
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                int size = (int) getContext().getResources().getDimension(R.dimen.alert_list_height);
                // More than three rows caps the list at three row heights so it scrolls; otherwise
                // it wraps its content. With five rows and a 48dp row dimension the list is 144dp
                // high.
                params.height = alertsList.size() > 3 ? size * 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
                listView.setLayoutParams(params);
                adapter = new AlertListArrayAdapter(getActivity(), alertsList, this);
                listView.setAdapter(adapter);
                // Tapping the selected row clears the selection and the grid highlight; tapping
                // any other row checks it and highlights that row's selected alert in the grid.
                listView.setOnItemClickListener((adapterView, view, position, id) -> {
                    if (position == adapter.getSelection()) {
                        resetAlertView();
                        onAlertSelected(null);
                        adapter.setCheckedPosition(-1);
                        adapter.notifyDataSetChanged();
                        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                        listView.setItemChecked(position, false);
                        onAlertSelected(null);
                    } else {
                        adapter.notifyDataSetChanged();
                        adapter.setCheckedPosition(position);
                        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                        listView.setItemChecked(position, true);
                        AlertActionRowBean row = alertsList.get(position);
                        // The row's selected position is taken as one-based: a selected position
                        // of 1 picks the first alert of that row.
                        REP_ALERTAlert alert = row.getRowList().get(row.getSelectedPosition() - 1);
                        onAlertSelected(alert);
                    }
                });
            }
        } else {
            // With no alerts the pane is removed from the layout.
            listView.setVisibility(View.GONE);
        }

        // A state from setState or an earlier call survives, so updateFragmentBean keeps the
        // current level and members.
        if (state == null)
            createDefaultState();
    }

    /**
     * Matches the alert's condition id against the grid's conditions, ignoring case. When nothing
     * matches it returns a new empty condition instead of null.
     */
    private ARLAdhocCondition getArlAdhocCondition(REP_ALERTAlert adhocCondition, ARLAdhocConditions adhocConditions) {
        for (ARLAdhocCondition condition : adhocConditions.arlAdhocConditions) {
            if (adhocCondition.getAcondition().equalsIgnoreCase(condition.id)) {
                return condition;
            }
        }

        return new ARLAdhocCondition();
    }

    @Override
    protected int getFragmentRootLayoutId() {
        return R.layout.grid_control_layout;
    }

    /**
     * The threshold is a float dimension resource read in inches. With a threshold of 3.0 and a
     * root 1000 px high at 320 dpi, the height is 3.125 inches and the strip is shown.
     */
    boolean shouldShowReportLevelSummary(double screenHeight) {
        TypedValue out = new TypedValue();
        getResources().getValue(R.dimen.report_summary_grid_footer_min_height_inch, out, true);
        return screenHeight >= out.getFloat();
    }

    @Override
    public void onStartFragment(Bundle intent) {
        updateAdapter();
        super.onStartFragment(intent);
    }

    // Height of the fragment's root view in inches
    private double getScreenHeight() {
        // Needs an attached activity; the density comes from the default display, while the height
        // is the root view's, so it is 0 before the first layout. For example, 1200 px at 480 dpi
        // gives 2.5 inches.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        double viewHeight = getFragmentRootView().getHeight();
        return viewHeight / dm.densityDpi;
    }

    /**
     * One footer value paired with the summary definition it came from and the column whose data
     * field matches; the column may be null when none matches.
     */
    private class ReportSummary {
        private VrdColumn vrdColumn;
        private double value;
        private VrdSummary vrdSummary;

        public VrdColumn getVrdColumn() {
            return vrdColumn;
        }

        public ReportSummary(VrdColumn vrdColumn, double value) {
            this.vrdColumn = vrdColumn;
            this.value = value;
        }

        public void setVrdColumn(VrdColumn vrdColumn) {
            this.vrdColumn = vrdColumn;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public VrdSummary getVrdSummary() {
            return vrdSummary;
        }

        public void setVrdSummary(VrdSummary vrdSummary) {
            this.vrdSummary = vrdSummary;
        }
    }

    /**
     * Binds one row per report summary into the horizontal strip; a null list counts as zero rows.
     */
    class ReportLevelSummaryAdapter extends RecyclerView.Adapter<ReportLevelSummaryAdapter.ReportLevelSummaryHolder> {
        private List<ReportSummary> reportSummaryList;

        public ReportLevelSummaryAdapter(List<ReportSummary> reportSummaryList) {
            this.reportSummaryList = reportSummaryList;
        }

        @Override
        public ReportLevelSummaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_summary_row_layout, parent, false);
            return new ReportLevelSummaryHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportLevelSummaryHolder holder, int position) {
            ReportSummary reportSummary = reportSummaryList.get(position);
            //For function value
            int function = Integer.parseInt(reportSummary.getVrdSummary().function);
            String fuctionTxt = "";
            if (function >= 0 && SettingDetailsBaseAdapter.summaryFunction.size() > function)
                fuctionTxt = " (" + SettingDetailsBaseAdapter.summaryFunction.get(function) + ")";
            // A summary with no matching column shows only the function suffix.
            holder.txtCaption.setText((reportSummary.getVrdColumn() != null ? reportSummary.getVrdColumn().caption : "") + fuctionTxt);
            // The raw double is shown as Java formats it: 1500 appears as "1500.0".
            holder.txtValue.setText(String.valueOf(reportSummary.getValue()));
        }


        @Override
        public int getItemCount() {
            return reportSummaryList != null ? reportSummaryList.size() : 0;
        }

        public class ReportLevelSummaryHolder extends RecyclerView.ViewHolder {
            TextView txtCaption;
            TextView txtValue;
            View view;

            public ReportLevelSummaryHolder(View itemView) {
                super(itemView);
                this.view = itemView;
                txtCaption = view.findViewById(R.id.txtCaption);
                txtValue = view.findViewById(R.id.txtValue);
            }

        }
    }

    /**
     * Picks the indexes of the summaries whose level is "1", then reads every stored row of type
     * REPORT_FOOTER. For each such row and each picked summary, it reads the value from the column
     * that schemaHelper maps to that summary index. With level-1 summaries at indexes 0 and 2 and
     * one footer row, the result has two entries. A missing table gives an empty list; on an
     * exception the stack trace is printed and the entries gathered so far are returned.
     */
    private List<ReportSummary> getReportSummaryOfGrid(VrdObject gridControlObject) {
        List<ReportSummary> reportSummaryList = new ArrayList<>();
        String tableName = schemaHelper.getTableName(false, reportPrefix);
        Vector<Integer> summaryIndexList = new Vector<>();
        ArrayList<VrdSummary> summaryList = gridControlObject.objectsDef.getGrid().summaries.getSummaries();
        ArrayList<VrdColumn> vrdColumnList = gridControlObject.objectsDef.getGrid().columns.getColumns();

        for (int i = 0; i < summaryList.size(); i++) {
            if ("1".equalsIgnoreCase(summaryList.get(i).level)) {
                summaryIndexList.add(i);
            }
        }

        // The table may not exist yet, and querying a missing table would fail.
        if (DBHelper.getInstance().isTableExist(tableName)) {
            String whereClause = "TYPE" + " = ?";
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, whereClause, new String[]{"REPORT_FOOTER"}, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        for (int position = 0; position < summaryIndexList.size(); position++) {
                            // Despite its name, this variable holds the summary value itself, read
                            // as a double.
                            double indexOfSummaryValue = cursor.getDouble(schemaHelper.getIndexOfSummaryValueColumn(summaryIndexList.get(position)));
                            VrdColumn vrdColumn = null;
                            VrdSummary vrdSummary = summaryList.get(summaryIndexList.get(position));
                            if (vrdSummary != null && vrdSummary.datafield != null) {
                                for (VrdColumn column : vrdColumnList) {
                                    // The first column whose data field matches, ignoring case, is
                                    // taken; if none matches the column stays null.
                                    if (column.datafield.equalsIgnoreCase(vrdSummary.datafield)) {
                                        vrdColumn = column;
                                        break;
                                    }
                                }
                            }
                            ReportSummary reportSummary = new ReportSummary(vrdColumn, indexOfSummaryValue);
                            reportSummary.setVrdSummary(vrdSummary);
                            reportSummaryList.add(reportSummary);
                        }
                    } while (cursor.moveToNext());

                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // The cursor is closed even when reading fails part-way.
                DBHelper.closeCursor(cursor);
            }
        }
        return reportSummaryList;
    }


    /**
     * Cancels a pending background load; the task's cancel path then closes the cursor of the
     * adapter it built.
     */
    public void onBackPressed() {
        if (fragmentLoader != null)
            fragmentLoader.cancel(true);
    }

    private void showErrorMsg(String message) {

    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {

    }

    /**
     * Returns false until the grid view exists.
     */
    public boolean canScrollUp() {
        if (expListView != null)
            return expListView.canScrollUp();

        return false;
    }

    /**
     * Alert pane list; found in onViewCreated before updateGrid configures it.
     */
    private ListView listView;
    private AlertListArrayAdapter adapter;
    /**
     * One alert per condition, as returned for this report's grid; updateGrid fills it.
     */
    private ArrayList<REP_ALERTAlert> alertCount;
    /**
     * Starts false, so the pane is hidden until the alert helper asks to show it.
     */
    private boolean isAlertPaneShown = false;

    /**
     * The flag is stored even when the list view does not exist yet, so updateGrid applies it
     * later. Hiding without keepPrevAlert also clears the selected alert and its highlight.
     */
    private void showAlertPane(boolean show, boolean keepPrevAlert) {
        isAlertPaneShown = show;
        if (listView != null) {
            listView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!show && !keepPrevAlert) {
                resetAlertView();
            }
        }

    }

    /**
     * Acts only when the shown adapter supports highlighting and the alert adapter exists: it
     * unchecks the selected pane row, clears the adapter's selection, removes the grid highlight
     * and redraws the grid.
     */
    private void resetAlertView() {
        if (listAdapter instanceof IVridGridInteractor) {
            if (adapter != null) {
                int position = adapter.getSelection();
                listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(position, false);
                adapter.setCheckedPosition(-1);
                adapter.notifyDataSetChanged();
                ((IVridGridInteractor) listAdapter).setAlertToHightLight(null);
                expListView.refreshLayout();
            }
        }
    }

    //Remove/set highLight View in adapter when updating/creating adapter without destroying it
    private void updateAdapter() {
        // Does nothing while detached, because it needs a context, the inflater and the views.
        if (getActivity() != null) {
            // Rebuilt each time because updateFragmentBean can change reportId.
            schemaHelper = new VrdGridGroupSchemaHelper(reportId, vrdObject.objectsDef.getGrid());
            emptyView.setText(R.string.loading_control_data_msg);

            // Grouping with a level above 0 shows group rows through a group adapter built on this
            // thread; level 0, or a grid without groups, loads the plain row adapter in the
            // background.
            if (state.isHasGroup() && state.getCurrentGroupLevel() != 0) {

                // The alert highlighted in the old adapter is carried over to the new one.
                REP_ALERTAlert alert = listAdapter != null ? ((IVridGridInteractor) listAdapter).getAlert() : null;

                // The member selected at the level above the current one decides whose child
                // groups are listed: at current level 1 it uses the member stored for level 2.
                listAdapter = new GridControlGroupAdapter(reportId, gridId, state.getMemberIdForLevel(state.getCurrentGroupLevel() + 1), state.getCurrentGroupLevel(), vrdObject.objectsDef.getGrid(), themeMetaInfo, getContext(), reportPrefix, state.getGroupLevelCount());
                expListView.setAdapter((GridControlGroupAdapter) listAdapter);
                ((IVridGridInteractor) listAdapter).setAlertToHightLight(alert);
                expListView.setAdapter(listAdapter);
                // Brings the highlighted alert's row into view, with no field to focus.
                int position = ((IVridGridInteractor) listAdapter).getPositionToScroll();
                expListView.scrollToRow(position, "");
                // Only this path drills down on a cell click; onPostExecute removes all cell click
                // listeners when the row adapter takes over.
                expListView.addOnCellClickListener(new GridCellPosition(-1, 0), gridCellClickListener);
            } else {
                // On this path listAdapter still holds the previous adapter until onPostExecute
                // swaps it, so the empty-view check below reflects the old adapter.
                fragmentLoader = new FragmentLoader();
                fragmentLoader.execute();
            }
            // Null only before the first adapter exists, when the loading message stays shown.
            if (listAdapter == null) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                if (listAdapter.getRowCount(0) == 0) {
                    emptyView.setText(R.string.activity_msg_no_data_available_to_display);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
            // The summary strip is read again from the database on every call.
            List<ReportSummary> reportSummaryList = getReportSummaryOfGrid(vrdObject);
            reportLevelSummaryAdapter = new ReportLevelSummaryAdapter(reportSummaryList);
            reportLevelSummaryRecyclerView.setAdapter(reportLevelSummaryAdapter);
            updateQuickAccessBar();
        }
    }

    @Override
    public void finish() {
        try {
            ((GridControlAdapter) this.listAdapter).closeCursor();
        } catch (Exception e) {
            //Do nothing
        }
        super.finish();
    }

    /**
     * Builds a GridControlAdapter and opens its cursor off the UI thread, then swaps it in on the
     * UI thread. The cancel flag is read before the cursor is opened and before the result is
     * applied.
     */
    class FragmentLoader extends AsyncTask<Void, Void, GridControlAdapter> {
        boolean isCancelled;

        Thread t;

        protected void onPreExecute() {
            emptyView.setText(R.string.loading_control_data_msg);
            super.onPreExecute();
        }

        @Override
        protected GridControlAdapter doInBackground(Void... params) {
            // The alert highlighted in the adapter shown now is passed to the new adapter.
            REP_ALERTAlert alert = listAdapter != null ? ((IVridGridInteractor) listAdapter).getAlert() : null;

            // Rows are those of the member stored for the level above the current one; at level 0
            // this is the member of level 1.
            GridControlAdapter gridAdapter = new GridControlAdapter(reportId, gridId, state.getMemberIdForLevel(state.getCurrentGroupLevel() + 1), vrdObject.objectsDef.getGrid(), themeMetaInfo, getContext(), reportPrefix);
            gridAdapter.setAlertToHightLight(alert);
            // A cancelled load skips opening the cursor but still returns the adapter, which
            // onCancelled(result) then closes.
            if (!isCancelled)
                gridAdapter.initCursor();
            return gridAdapter;
        }

        /**
         * The result is the new adapter; it replaces the listAdapter field here on the UI thread.
         */
        protected void onPostExecute(GridControlAdapter result) {
            // Cleared first, so a later onBackPressed does not try to cancel a task that has
            // finished.
            fragmentLoader = null;
            if (!isCancelled) {
                IALBaseMatrixAdapterNew oldAdapter = listAdapter;
                listAdapter = result;
                expListView.setAdapter(listAdapter);
                // The previous adapter's cursor is closed after the adapter is replaced, so it is
                // not leaked when a level is reloaded.
                if (oldAdapter instanceof GridControlAdapter)
                    ((GridControlAdapter) oldAdapter).closeCursor();
                // Scrolls only when an alert is highlighted. The scroll is posted so it runs after
                // the new adapter has been laid out, and it targets one row before the reported
                // position: position 5 scrolls to row 4.
                if (expListView != null && ((IVridGridInteractor) listAdapter).getAlert() != null) {
                    int position = ((IVridGridInteractor) listAdapter).getPositionToScroll();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            expListView.scrollToRow(position - 1, getFieldName(((IVridGridInteractor) listAdapter).getAlert()));
                        }
                    });
                }
                // Rows of the plain adapter do not drill down, so the group path's cell listener
                // is removed.
                expListView.removeAllOnCellClickListeners();
                // No adapter or zero rows in group 0 shows the no-data message instead of the
                // loading one.
                if (listAdapter != null && listAdapter.getRowCount(0) != 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setText(R.string.activity_msg_no_data_available_to_display);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            super.onPostExecute(result);
        }

        /**
         * Sets the flag read by doInBackground and onPostExecute, and interrupts the worker thread
         * when one has been stored.
         */
        protected void onCancelled() {
            isCancelled = true;

            if (t != null)
                t.interrupt();
            super.onCancelled();
        }

        /**
         * The new adapter may have been only partly set up, and closing its cursor here releases
         * it whether or not initCursor ran. The adapter still shown keeps its cursor.
         */
        @Override
        protected void onCancelled(GridControlAdapter result) {
            if (result != null)
                result.closeCursor();
            // The base version also calls the no-argument onCancelled, so the cancel flag is set
            // on this path too.
            super.onCancelled(result);
        }
    }

    /**
     * Returns an empty field name when the alert condition highlights a whole row, so the scroll
     * targets only the row; otherwise it returns the highlight's field name so the scroll can
     * reach that column.
     */
    private String getFieldName(REP_ALERTAlert alert) {
        ARLAdhocConditions adhocConditions = vrdObject.objectsDef.getGrid().adhocConditions;
        ARLAdhocCondition adhocCondition = getArlAdhocCondition(alert, adhocConditions);
        String field = adhocCondition.arlHighlight.fieldName;
        return adhocCondition.arlHighlight.type.equals("ROW") ? "" : field;
    }

    /**
     * Acts only on rows of type GRP_HEADER. If the group's rows are already stored at its level,
     * the grid moves one level down and records the group as that level's member. A header at
     * level 2 sets the current level to 1 and the level-2 member to its group id, which
     * updateAdapter then uses to list its children. Otherwise the rows are fetched first.
     */
    private void drillDown(CtrlRow target) {
        if (target.getType().equals("GRP_HEADER")) {
            int level = Integer.parseInt(target.getLevel());
            boolean level_present = ReportDBHelper.hasGridData(target.getGrpId(), level, reportId, vrdObject.objectsDef.getGrid(), reportPrefix);
            if (level_present) {
                state.setCurrentGroupLevel(level - 1);
                state.setSelectedMember(level, target.getGrpId());
                updateListWithDelay();
            } else {
                requestGroupData(target, OPERATION_EXPAND);
            }
        }
    }

    /**
     * Each call schedules its own rebuild on the grid view after the delay, so several quick calls
     * rebuild several times.
     */
    private void updateListWithDelay() {
        expListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAdapter();
            }

        }, ANIMATION_DELAY);
    }

    /**
     * Rebuilds the breadcrumb of group levels. Below the top level, it shows the name of the
     * member at the next level in the right control and one label per level, from a synthetic
     * "ALL" item at the top down to the level just above the current one. With three levels and
     * current level 1, the labels are "ALL" and the members of levels 3 and 2. Label views are
     * reused by position, and extra views are removed. At the top level the whole bar is cleared
     * and hidden.
     */
    private void updateQuickAccessBar() {

        //We have to extract the child levels to show from the group definitions
        //And the where to show the back buttons
        int leafLevel = state.getGroupLevelCount();
        int current = state.getCurrentGroupLevel();

        FrameLayout rightView = (FrameLayout) findViewById(R.id.rightControl);
        LinearLayout labelContainer = (LinearLayout) findViewById(R.id.childControler);

        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        // The listener removes itself after the first layout. It shows the right control only when
        // the labels plus the scroll view's padding are wider than the scroll view: a width of 300
        // with 8 + 8 padding and labels 320 wide overflows. It always scrolls to the right end so
        // the deepest level stays visible.
        horizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                v.removeOnLayoutChangeListener(this);
                HorizontalScrollView hs = (HorizontalScrollView) findViewById(R.id.scrollView);
                LinearLayout labelContainer = (LinearLayout) findViewById(R.id.childControler);
                boolean isOverFlowing = (hs.getWidth() < (labelContainer.getWidth()
                        + hs.getPaddingLeft() + hs.getPaddingRight()));

                FrameLayout rightView = (FrameLayout) findViewById(R.id.rightControl);

                rightView.setVisibility(isOverFlowing ? View.VISIBLE : View.INVISIBLE);
                if (isOverFlowing) {
                    //show it
                    ViewGroup vg = (ViewGroup) rightView.getParent();
                    // Brings the right control to the front so it is drawn over the scrolling
                    // labels.
                    vg.bringChildToFront(rightView);
                }
                hs.fullScroll(View.FOCUS_RIGHT);
            }
        });

        if (current < leafLevel) {
            //we need to setup the right control
            findViewById(R.id.herarchySelectorContainer).setVisibility(View.VISIBLE);
            String memberID = this.state.getMemberIdForLevel(current + 1);
            LinearLayout rightContainer;
            // The right control's item is inflated once and then reused; its spinner is hidden
            // because it only shows a name.
            if (rightView.getChildCount() > 0) {
                rightContainer = (LinearLayout) rightView.getChildAt(0);
            } else {
                rightContainer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.vrd_grid_level_selector_item, null, false);
                rightContainer.findViewById(R.id.child_level_button).setVisibility(View.GONE);
                rightView.addView(rightContainer);
            }
            TextView chil = rightContainer.findViewById(R.id.goto_level_button);
            chil.setText(ReportDBHelper.getDisplayNameOfGroup(memberID, adhocReportId, vrdObject.objectsDef.getGrid(), current + 1, reportPrefix));
            //Now we have examined the right control, lets fill the left height times
            int itemHeightCounter = 0;
            // One more than the number of levels, so the loop adds the "ALL" item above the top
            // group level.
            int treeDeph = leafLevel + 1;
            boolean itemCreated;
            for (int i = treeDeph; i > current; i--) {
                //We can fill it now
                LinearLayout container;
                // Reuses the view at this index when one exists; fresh views get a normal typeface
                // and reused ones bold, and the "ALL" item is always bold.
                if (labelContainer.getChildCount() > itemHeightCounter) {
                    container = (LinearLayout) labelContainer.getChildAt(itemHeightCounter);
                    itemCreated = false;
                } else {
                    container = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.vrd_grid_level_selector_item, null, false);
                    labelContainer.addView(container);
                    itemCreated = true;
                }
                String memberId = this.state.getMemberIdForLevel(i);
                TextView label = container.findViewById(R.id.goto_level_button);
                if (itemCreated)
                    label.setTypeface(null, Typeface.NORMAL);
                else
                    label.setTypeface(null, Typeface.BOLD);
                setRippleBG(label);
                String description = "ALL";
                if (i != treeDeph) {
                    description = ReportDBHelper.getDisplayNameOfGroup(memberId, adhocReportId, vrdObject.objectsDef.getGrid(), i, reportPrefix);
                }
                if (i == treeDeph)
                    label.setTypeface(null, Typeface.BOLD);
                label.setText(description);
                label.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_primary));

                //Now the child spinner
                CustomSpinner spinner = container.findViewById(R.id.child_level_button);
                // The label for the level just above the current one has no spinner; every other
                // label gets a spinner of child groups.
                if (i == (current + 1)) {
                    spinner.setVisibility(View.GONE);
                } else {
                    spinner.setVisibility(View.VISIBLE);
                    //Create the set
                    String prevLevelMember = this.state.getMemberIdForLevel(i - 1);
                    String prevLevelMemberDesc = ReportDBHelper.getDisplayNameOfGroup(prevLevelMember, adhocReportId, vrdObject.objectsDef.getGrid(), leafLevel, reportPrefix);
                    // Both views carry level i - 1, which the label click listener reads back.
                    spinner.setTag(i - 1);
                    label.setTag(i - 1);
                    ArrayList<Pair> optionsSet = ReportDBHelper.getChildGroupList(memberId, adhocReportId, vrdObject.objectsDef.getGrid(), leafLevel, reportPrefix);
                    // Matches on both id and description; -1 when not found, which leaves the
                    // spinner without a preselection.
                    int selectedItem = optionsSet.indexOf(new Pair(prevLevelMember, prevLevelMemberDesc));
                    MyCustomAdapter optionAdapter = new MyCustomAdapter(getContext(), R.layout.ial_simple_spinner_tem, optionsSet);
                    optionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        // Skips the first callback, which comes from the initial or programmatic
                        // selection, so only a later pick by the user drills down.
                        boolean firstTime = true;

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            if (!firstTime) {
                                Integer level = (Integer) parent.getTag();
                                Pair item = (Pair) parent.getItemAtPosition(position);
                                // The picked pair's first value is a group id; its stored group
                                // row goes through drillDown like a tapped header.
                                CtrlRow ctrlRow = ReportDBHelper.getGridGroupRow((String) item.first, adhocReportId, vrdObject.objectsDef.getGrid(), reportPrefix);
                                drillDown(ctrlRow);
                            }
                            firstTime = false;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // Jumps to the level in the tag and keeps its member, then clears the members
                    // of every deeper level before rebuilding. A tag of 3 makes level 3 current
                    // and clears the members of levels 1 and 2.
                    label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer level = (Integer) v.getTag();
                            String memID = state.getMemberIdForLevel(level);
                            state.setSelectedMember(level, memID);
                            state.setCurrentGroupLevel(level);
                            for (int i = 1; i < level; i++) {
                                state.setSelectedMember(i, null);
                            }
                            updateListWithDelay();
                        }
                    });
                    spinner.setAdapter(optionAdapter);
                    //Set the default selection
                    if (selectedItem != -1) {
                        // setSelection triggers the selection callback, which the firstTime flag
                        // absorbs; setSelected marks the row that the dropdown colours.
                        spinner.setSelection(selectedItem, true);
                        optionAdapter.setSelected(selectedItem);
                    }

                }
                itemHeightCounter++;
            }

            int currentChildCount = labelContainer.getChildCount();

            // Removes the surplus views from the end: going from four views to two removes the
            // views at index 3 and then index 2.
            for (int i = currentChildCount; i > itemHeightCounter; i--) {
                //extra item get it out
                labelContainer.removeViewAt(i - 1);
            }
        } else {
            // At the top level there is nothing to navigate, so all items are removed and the
            // container is hidden.
            rightView.removeAllViews();
            labelContainer.removeAllViews();
            findViewById(R.id.herarchySelectorContainer).setVisibility(View.GONE);
        }
    }

    /**
     * On API 21 and above, wraps the view's solid colour, or white for any other background, in a
     * grey ripple; older versions keep the background unchanged.
     */
    public void setRippleBG(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList rippleColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.GRAY});
            Drawable background = v.getBackground();
            ColorDrawable content = background instanceof ColorDrawable ? getColorDrawableFromColor(((ColorDrawable) background).getColor()) : getColorDrawableFromColor(Color.WHITE);
            RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, content, null);
            v.setBackground(rippleDrawable);

        }
    }

    public ColorDrawable getColorDrawableFromColor(int color) {
        return new ColorDrawable(color);
    }


    /**
     * Sets bold or normal on the label at this index and on the spinner's first child, which is
     * cast to a TextView.
     */
    private void hilightSelection(int index, boolean isSelected) {
        Integer typeface = (isSelected ? Typeface.BOLD : Typeface.NORMAL);
        LinearLayout labelContainer = (LinearLayout) findViewById(R.id.herarchySelectorContainer).findViewById(R.id.childControler);
        LinearLayout itemCreated = (LinearLayout) labelContainer.getChildAt(index);
        TextView label = itemCreated.findViewById(R.id.goto_level_button);
        label.setTypeface(null, typeface);
        Spinner spinner = itemCreated.findViewById(R.id.child_level_button);
        TextView v = (TextView) spinner.getChildAt(0);
        v.setTypeface(null, typeface);
    }

    /**
     * Moves one level up unless the grid is already at the top, and clears the member of the level
     * it leaves: from level 1 of 3 it goes to level 2 and clears the member of level 1.
     */
    private void drillUp() {
        int current = state.getCurrentGroupLevel();
        //next group
        //Assume we have one and fetch it
        if (current < state.getGroupLevelCount()) {
            state.setCurrentGroupLevel(current + 1);
            state.setSelectedMember(current, null);
            updateListWithDelay();
        }
    }

    /**
     * Builds the request data and its handler, shows the progress dialog with a cancel button if
     * the task can be cancelled, and starts the task. Each call replaces the task that
     * performCancelOperation targets.
     */
    private void requestGroupData(CtrlRow row, Integer which) {

        Bundle extras = createData(row, which);
        ControTaskHandler controTaskHandler = new ControTaskHandler(row, which);
        controlGetDataTask = new ControlGetDataTask(extras, getContext(), controTaskHandler);
        showProgressBar(controlGetDataTask.isCancellable());
        controlGetDataTask.execute();
    }

    /**
     * Same as the simpler form, but the handler also carries the rest of the group-id chain, the
     * alert and its field, so it can go on expanding after this fetch.
     */
    private void requestGroupData(CtrlRow row, Integer which, String[] groupIDs, REP_ALERTAlert alert, String fieldName) {

        Bundle extras = createData(row, which);
        ControTaskHandler controTaskHandler = new ControTaskHandler(row, which, groupIDs, alert, fieldName);
        controlGetDataTask = new ControlGetDataTask(extras, getContext(), controTaskHandler);
        showProgressBar(controlGetDataTask.isCancellable());
        controlGetDataTask.execute();
    }

    /**
     * Reloads for new arguments; the existing state is kept because updateGrid creates one only
     * when none exists.
     */
    public void updateFragmentBean(Bundle bundle) {
        updateGrid(bundle);
        updateAdapter();
    }

    /**
     * Returns false until the grid view exists.
     */
    public boolean isEditModeEnabled() {
        if (expListView != null) {
            return expListView.isEditModeEnabled();
        }
        return false;
    }

    /**
     * Needs the grid view to exist.
     */
    public void endEditMode() {
        expListView.endEditMode();
    }

    /**
     * Receives the results of one group-data request. With a chain, groupIDs[0] is the group being
     * fetched and current indexes the next one.
     */
    class ControTaskHandler implements TaskHandler {

        private final CtrlRow ctrlRow;
        private final Integer operation;
        private String[] groupIDs;
        /**
         * Number of ids in the chain; 0 means no chain continues after this fetch.
         */
        private int levels = 0;
        /**
         * Index into the chain of the next group to fetch; it goes up by one when this fetch
         * succeeds.
         */
        private int current = 0;
        private REP_ALERTAlert alert;
        private final String fieldName;

        /**
         * Single-row form: no chain, no alert and an empty field.
         */
        public ControTaskHandler(CtrlRow row, Integer operation) {
            this.ctrlRow = row;
            this.operation = operation;
            levels = 0;
            this.fieldName = "";
        }

        /**
         * Chain form. Starting with [A, B, C], once A's rows arrive it requests B with [B, C],
         * then C with [C]. After C no id is left, and the alert is highlighted if it has a row id.
         */
        public ControTaskHandler(CtrlRow row, Integer operation, String[] groupIDs, REP_ALERTAlert alert, String fieldName) {
            this.ctrlRow = row;
            this.operation = operation;
            this.levels = groupIDs.length;
            this.groupIDs = groupIDs;
            this.alert = alert;
            this.fieldName = fieldName;
        }

        @Override
        public void onTaskFinished(ResponseFetcher fetcher, Bundle extras) {
            // The dialog is hidden before anything else, whatever the operation.
            hideProgressBar();
            if (operation == OPERATION_EXPAND) {
                int level = Integer.parseInt(ctrlRow.getLevel());
                // Checks the database again, because the task is expected to have stored the
                // group's rows.
                boolean level_present = ReportDBHelper.hasGridData(ctrlRow.getGrpId(), level, reportId, vrdObject.objectsDef.getGrid(), reportPrefix);
                if (level_present) {
                    current++;
                    state.setCurrentGroupLevel(level - 1);
                    state.setSelectedMember(level, ctrlRow.getGrpId());
                    // The rebuild is queued before the next fetch in the chain starts.
                    updateListWithDelay();
                    if (levels > 0 && current < levels) {
                        // Looks up the stored row of the next id and hands the rest of the chain
                        // to a new request, whose own handler starts again at index 0.
                        CtrlRow ctrlRow = ReportDBHelper.getGridGroupRow(groupIDs[current], adhocReportId, vrdObject.objectsDef.getGrid(), reportPrefix);
                        requestGroupData(ctrlRow, OPERATION_EXPAND, Arrays.copyOfRange(groupIDs, current, groupIDs.length), alert, fieldName);
                    } else if (alert != null && alert.getRowId() != null) {
                        ((IVridGridInteractor) listAdapter).setAlertToHightLight(alert);
                        expListView.refreshLayout();
                        int position = ((IVridGridInteractor) listAdapter).getPositionToScroll();
                        expListView.scrollToRow(position, fieldName);
                    }
                } else {
                    showErrorMsg("Error In Displaying Data");
                }
            }

        }

        @Override
        public void onTaskFailure(EldeLioError error) {

            hideProgressBar();
            if (getActivity() instanceof BaseActivity) {
                MatadataBean metadataBean = error.getResponseMetadata();
                String errorCode = metadataBean != null ? metadataBean.response.responseCode : "";
                Bundle bundle = new Bundle();
                bundle.putString("com.evtato.android.ERROR_CODE", errorCode);
                bundle.putParcelable("com.evtato.android.ERROR_DATA", error.getResponseMetadata());
                BaseActivity baseActivity = ((BaseActivity) getActivity());
                baseActivity.handleErrorRollbackForRequest(bundle);

            }


        }

        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.REPORT_DOWNLOAD;
        }

        @Override
        public void onTaskCancelled(ResponseFetcher fetcher) {
            hideProgressBar();
        }

        @Override
        public void publishProgress(Bundle bundle) {
            try {
                if (bundle != null && bundle.containsKey("com.evtato.android.TASK_TYPE") && bundle.getByte("com.evtato.android.TASK_TYPE") == Constants.TASK_REQUEST_CANCEL) {

                    boolean isCancellable = bundle.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE");
                    updateProgressBar(isCancellable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void initiatingNewTask(ResponseFetcher previousFetcher, ResponseFetcher newFetcher) {

        }

    }

    /**
     * Acts only while the dialog is showing and the task is no longer cancellable; the cancel
     * button is relabelled with the loading message and disabled.
     */
    private void updateProgressBar(boolean isCancellable) {
        if (!isCancellable) {
            if (pd != null && pd.isShowing()) {
                Button button = this.pd.getButton(CANCEL_BUTTON);
                button.setText(getString(R.string.loading_data_msg));
                button.setClickable(false);
                button.setEnabled(false);
            }
        }
    }

    /**
     * Closes any earlier dialog so only one shows, and makes the new one ignore the back key. The
     * cancel button is added with no listener; onShow then sets the button's own click listener,
     * which replaces the dialog's handler, so a click does not close the dialog.
     */
    private void showProgressBar(boolean isCancellable) {

        if (pd != null)
            pd.cancel();


        pd = new ProgressDialog(getContext(), R.style.trnsparantProgressDialog);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        if (isCancellable) {
            pd.setButton(CANCEL_BUTTON, getString(R.string.app_menu_cancel), (DialogInterface.OnClickListener) null);
        }
        pd.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                AlertDialog alert;

                if (dialog != null) {
                    alert = (AlertDialog) dialog;
                } else {
                    return;
                }

                if (alert != null && alert.getButton(CANCEL_BUTTON) != null) {
                    Button cancelBtn = alert.getButton(CANCEL_BUTTON);
                    // Right padding keeps the button's label clear of the dialog edge.
                    cancelBtn.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.cancel_button_right_padding), 0);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isClickable = v.isClickable();
                            // A successful cancel request hides the button; if the request cannot
                            // be issued, a toast reports the failure.
                            if (isClickable && performCancelOperation()) {
                                ((AlertDialog) dialog).getButton(CANCEL_BUTTON).setVisibility(View.GONE);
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
     * Returns true only when a task exists and reports it can be cancelled; it then asks the task
     * to cancel, passing a new empty list.
     */
    public boolean performCancelOperation() {
        if (controlGetDataTask != null && controlGetDataTask.isCancellable()) {
            ArrayList<BaseEntity> cancelledTaskIds = new ArrayList();
            controlGetDataTask.cancelRequest(cancelledTaskIds);
            return true;
        }

        return false;
    }

    /**
     * Safe to call with no dialog; the reference is cleared so showProgressBar starts fresh.
     */
    private void hideProgressBar() {
        if (pd != null)
            pd.cancel();
        pd = null;
    }

    /**
     * Builds the request for one group row. A published report takes its bean, prefix and OID from
     * the publish bundle. Otherwise, the bean is the local report entity, and the OID is found
     * through the ARL id of adhocReportId. Both then add the control type GRID, a control carrying
     * this grid id and the object id, the server info for the bean's server key, the incremental
     * flag, the row and a wrapper around this grid's object.
     */
    private Bundle createData(CtrlRow rw, Object intArray) {
        Bundle creation = new Bundle();
        ReportsBean rpb;
        if (publishReportData != null && publishReportData.containsKey("PUBLISHED_KEY_ENTITY")) {
            PublishedAdhocReport preportbean = (PublishedAdhocReport) publishReportData.getParcelable("PUBLISHED_KEY_ENTITY");
            if (preportbean != null) {
                rpb = publishReportData.getParcelable("PUBLISHED_KEY_REPORT_BEAN");
                creation.putString("PREFIX", reportPrefix);
                creation.putString("report_oid_extra", preportbean.getReportOID());
            } else {
                Log.e(VrdGridFragment.class.getName(), "createData: published report received is null");
                rpb = null;
            }

        } else {

            rpb = (ReportsBean) IALUtils.getEntity(reportId, EntityType.REPORT);
            long alerlID = ReportDBHelper.getARLIdForSubscribeReport(adhocReportId);
            String reportOID = ReportDBHelper.getReportOIDForReport(alerlID);
            creation.putString("report_oid_extra", reportOID);
        }

        creation.putParcelable("com.evtato.andreoid.ENTITY", rpb);
        creation.putString("arl_control_type_extra", ARLControlType.GRID.name());
        VrdControl control = new VrdControl();
        control.setId(gridId);
        control.setRControlid(vrdObject.id);
        creation.putParcelable("com.evtato.andreoid.serverinfo", EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(rpb.getServerKey()));
        creation.putParcelable("vrd_control_extra", control);
        creation.putBoolean(Constants.KEY_IS_INCREMENTAL, true);
        creation.putParcelable(Constants.KEY_GRID_CTRL_ROW, rw);
        VrdObjects control1 = new VrdObjects();
        control1.adhocReportObjects.add(vrdObject);
        creation.putParcelable("vrd_object_extra", control1);
        return creation;
    }

    /**
     * Called through AlertCallBackHelper to show or hide the alert pane.
     */
    @Override
    public void shouldEnableAlert(boolean show, boolean keepPrevAlert) {
        showAlertPane(show, keepPrevAlert);
    }

    @Override
    public void onAlertSelected(REP_ALERTAlert alert) {

        if (alert == null)
            return;

        if (!(listAdapter instanceof IVridGridInteractor)) {
            return;
        }
        ((IVridGridInteractor) listAdapter).setAlertToHightLight(alert);
        expListView.refreshLayout();
        String field = getFieldName(alert);
        int position = ((IVridGridInteractor) listAdapter).getPositionToScroll();
        // Without group ids the alert is among the rows shown now: -1 means not found, 0 stays 0,
        // and any other position goes back one row, so 4 scrolls to row 3.
        if (alert.getGrpid() == null) {
            if (position == -1)
                return;
            else if (position != 0)
                position--;
            expListView.scrollToRow(position, field);
            return;
        }
        // The ids run from the outermost group inward: with three levels, "A,B,C" checks A at
        // level 3, B at level 2 and C at level 1. Without a row id the last id is dropped, so
        // expansion stops one level earlier.
        String[] groupIds = alert.getGrpid().split(",");
        if (alert.getRowId() == null)
            groupIds = Arrays.copyOfRange(groupIds, 0, groupIds.length - 1);

        // At level 0 the rows shown belong to the member of level 1; if that member is the
        // innermost id and the alert has a row, a scroll is enough.
        if (state.getCurrentGroupLevel() == 0) {
            String first = state.getMemberIdForLevel(state.getCurrentGroupLevel() + 1);
            if (first != null && groupIds.length > 0 && first.equals(groupIds[groupIds.length - 1])
                    && alert.getRowId() != null) {
                expListView.scrollToRow(position - 1, field);
                return;
            }
        }
        // When the current level's member is the innermost id, it scrolls to the row but still
        // goes on to reset and walk the groups.
        String first = state.getMemberIdForLevel(state.getCurrentGroupLevel());
        if (first != null && groupIds.length > 0 && first.equals(groupIds[groupIds.length - 1])
                && alert.getRowId() != null) {
            expListView.scrollToRow(position - 1, field);
        }
        // The number of selected members is taken as a level: that level becomes current with its
        // member kept, and every deeper level is cleared. With two members selected, level 2
        // becomes current and level 1 is cleared.
        HashMap<Integer, String> selectedMembers = state.getSelectedMembers();
        if (selectedMembers != null && selectedMembers.size() > 0) {
            Integer current = selectedMembers.size();
            //check the current id level and update it
            String memberIdForLevel = state.getMemberIdForLevel(current);
            state.setSelectedMember(current, memberIdForLevel);
            state.setCurrentGroupLevel(current);
            for (int i = 1; i < current; i++) {
                state.setSelectedMember(i, null);
            }
        }
        updateListWithDelay();
        boolean dataFound = false;
        // Walks outward to inward, drilling into each group whose rows are stored. At the first
        // group without rows, it requests that group with the remaining ids, so the handler chain
        // finishes the walk, and the loop stops.
        for (int i = 0; i < groupIds.length; i++) {
            String groupId = groupIds[i];
            dataFound = ReportDBHelper.hasGridData(groupId, state.getGroupLevelCount() - i, reportId, vrdObject.objectsDef.getGrid(), reportPrefix);
            CtrlRow ctrlRow = ReportDBHelper.getGridGroupRow(groupId, adhocReportId, vrdObject.objectsDef.getGrid(), reportPrefix);
            if (!dataFound) {
                requestGroupData(ReportDBHelper.getGridGroupRow(groupIds[i], adhocReportId, vrdObject.objectsDef.getGrid(), reportPrefix), OPERATION_EXPAND, Arrays.copyOfRange(groupIds, i, groupIds.length), alert, field);
                break;
            }

            drillDown(ctrlRow);
        }
        // Only when the last id checked had stored rows is the alert highlighted and scrolled to
        // here; a pending fetch leaves that to its handler.
        if (dataFound) {
            if (alert.getRowId() != null) {
                ((IVridGridInteractor) listAdapter).setAlertToHightLight(alert);
                expListView.refreshLayout();
                expListView.scrollToRow(position - 1, field);
            }
        }
        // An empty id list, which happens when one group id and no row id were given, only scrolls
        // to the row before the reported position.
        if (groupIds.length == 0) {
            expListView.scrollToRow(position - 1, "");
        }
    }

    /**
     * Implemented by grid adapters that can highlight an alert and report the row index to scroll
     * to for it.
     */
    public interface IVridGridInteractor {
        REP_ALERTAlert getAlert();

        int getPositionToScroll();

        void setAlertToHightLight(REP_ALERTAlert alert);
    }

    @Override
    public void onAttachFragment(AppCompatActivity activity) {
        super.onAttachFragment(activity);
        // The callback is registered under the class name; onDetach removes the same key.
        AlertCallBackHelper.registerAlertCallback(VrdGridFragment.class.getName(), this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AlertCallBackHelper.unRegisterAlertCallBack(VrdGridFragment.class.getName());
    }

    /**
     * Spinner adapter over pairs of group id and description. The closed spinner shows a ">"
     * glyph, and the dropdown lists bold descriptions with the selected row coloured. The
     * selection index starts at 0, so the first row is coloured until setSelected is called.
     */
    public class MyCustomAdapter extends ArrayAdapter<Pair> {

        private int selectionIdx;

        public MyCustomAdapter(Context context, int layout, ArrayList pairList) {
            super(context, layout, pairList);
        }

        public void setSelected(int position) {
            selectionIdx = position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            TextView v = view.findViewById(android.R.id.text1);
            v.setTypeface(null, Typeface.BOLD);
            // The pair's second value is cast to the description string.
            String description = (String) getItem(position).second;
            v.setText(description);

            // The selected row gets the list selector colour and every other row the content
            // background colour, so recycled views are recoloured either way.
            boolean selected = selectionIdx == position;
            if (selected) {
                v.setBackgroundColor(EvtatoUtils.getListSelectorColor(getActivity()));
            } else {
                v.setBackgroundColor(EvtatoUtils.getContentBGColor(getActivity()));
            }

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Ignores the item text: the closed spinner always draws ">" at half width, 20dip,
            // monospaced, right-aligned and in the accent inverse colour.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setText(">");
            view.setScaleX(0.5f);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            view.setTypeface(Typeface.MONOSPACE);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            view.setTextColor(EvtatoUtils.getAppAccentInversColor(getContext()));
            return view;
        }
    }
}
