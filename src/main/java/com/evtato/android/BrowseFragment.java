/*
 * Shows a dataset as a grid: a row of header buttons over a ListView whose rows come from a cursor
 * loader. handleIntent takes a report definition and picks the settings for this gridId. It then
 * either builds the headers and starts the loader, shows an empty-state message, or asks the data
 * manager to pull metadata from the database. onCreateLoader builds a CursorLoader from the
 * settings' query builder while a modal progress dialog is shown. onLoadFinished builds a new
 * BrowseCursorAdapter each time and reapplies group headers, footers, registered cell listeners
 * and column text styles. Tapping a header cycles that column's sort state and restarts the
 * loader, and all paths share the settings, loader ids and report definition held by the inherited
 * dataManager.
 */
package com.evtato.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BrowseCursorAdapter;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.BaseSettingBean;
import com.evtato.android.bean.ColumnViewProperty;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.FooterValueInfo;
import com.evtato.android.bean.GroupHeaderFooterInfo;
import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.bean.SettingGroupItem;
import com.evtato.android.bean.SettingSortItem;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.sql.CursorLoader;
import com.evtato.android.widget.TextStyle;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @see BrowseManagerFragment
 */
public class BrowseFragment extends BrowseManagerFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Looked up again from the layout in handleIntent and initiateListView, so it always refers to
     * the current view hierarchy.
     */
    private ListView mListView;
    /**
     * Replaced by a new adapter on every finished load and null until the first one, which is why
     * the public setters check it before use.
     */
    private BrowseCursorAdapter browseAdapter;
    /**
     * Created lazily and shared by every detail-mode header button; each button's tag tells it
     * which metadata column was tapped.
     */
    private View.OnClickListener headerButtonOnClickListener;
    /**
     * Filled by updateGroupData only while it is null and rebuilt in feedAllSettingData; entry 0's
     * header strings set the width of the subheader column.
     */
    public HashMap<Integer, GroupHeaderFooterInfo> groupHeaderMap;
    /**
     * Refreshed before each loader init or restart and cleared in updateFragmentBean; while
     * non-null, initiateListView keeps the empty view hidden even with zero rows.
     */
    public ArrayList<FooterValueInfo> footerValueInfoList;
    /**
     * Header button row; emptied before each rebuild so buttons from an earlier layout are not
     * kept.
     */
    private LinearLayout headerLinearLayout;
    /**
     * Modal progress dialog created in onCreateLoader, cancelled in onLoadFinished and dismissed
     * in onDetachFragment.
     */
    ProgressDialog pd;

    /**
     * Selects this grid's settings bean from the report definition and is passed to the data
     * manager.
     */
    private String gridId;
    /**
     * Becomes the data manager's loader base offset and is also what getFragmentId returns.
     */
    private int fragmentId;

    /**
     * Keyed by field name; gridCellSelectionListener looks the key up using the quote-stripped
     * column name, so a listener must be registered under that form to be found.
     */
    public HashMap<String, DatasetRecordSelectionListener> cellSelectListener;

    /**
     * Text styles by field name; initiateListView applies all of them to each new adapter.
     */
    public HashMap<String, TextStyle> columnFormater;

    /**
     * Replaces the whole map, and the new styles reach the screen only when the next adapter is
     * built.
     */
    public void setColumnFormater(HashMap<String, TextStyle> columnFormater) {
        this.columnFormater = columnFormater;
    }

    /**
     * One bridge listener is registered with the adapter for every key in cellSelectListener. It
     * forwards the setting bean, the column's field index, the cell value and the touch point to
     * the listener registered for that column.
     */
    GridCellSelectionListener gridCellSelectionListener = new GridCellSelectionListener() {

        @Override
        public void onGridCellSelected(int row, int column, ColumnViewProperty property, String obj,Point point) {
            cellSelectListener.get(EvtatoUtils.removeDoubleQuotesForDBOperations(property.name)).onGridCellSelected
                    (dataManager.getSettingBean(), property.filedIndex, obj,point);
        }

    };

    /**
     * Delegates with a null gridId and a loader offset of 0.
     */
    public BrowseFragment() {
        this(null, 0);
    }

    /**
     * Builds the data manager before anything else and makes fragmentId its loader offset;
     * onSaveInstanceState saves that offset and restoreFragmentState puts it back.
     */
    public BrowseFragment(String gridId, int fragmentId) {
        this.gridId = gridId;
        this.fragmentId = fragmentId;

        dataManager = new BrowsFragmentDataManager(gridId);
        dataManager.setFragmentLoaderbaseOffsetID(fragmentId);

        // Created here so listeners and styles can be registered before any view or adapter
        // exists.
        cellSelectListener = new HashMap<>();
        columnFormater = new HashMap<>();
    }

    @Override
    protected int getFragmentRootLayoutId() {
        return R.layout.dataset_browse_screen_layout;
    }

    /**
     * Does nothing without extras; otherwise it reads the report definition under
     * "report_def_extra", hands it to handleIntent and marks the view as edited.
     */
    @Override
    public void onStartFragment(Bundle extras) {
        if (extras != null) {
            AdhocReportDef reportDef = extras.getParcelable("report_def_extra");
            dataManager.setAdhocReportDef(reportDef);
            handleIntent(reportDef);
            setViewEdited(true);
        }
    }

    /**
     * Saves the loader offset and summary mode under the same keys that restoreFragmentState reads
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("key_fragment_offset_base_loader_id", dataManager.getFragmentLoaderbaseOffsetID());
        outState.putBoolean("is_summary_mode", dataManager.isSummaryDashboardMode());
        super.onSaveInstanceState(outState);
    }

    /**
     * Bundle getters return 0 and false for missing keys, so state saved without these keys
     * restores offset 0 and non-summary mode.
     */
    @Override
    public void restoreFragmentState(Bundle savedInstanceState) {
        super.restoreFragmentState(savedInstanceState);
        dataManager.setFragmentLoaderbaseOffsetID(savedInstanceState.getInt("key_fragment_offset_base_loader_id"));
        dataManager.setSummaryDashboardMode(savedInstanceState.getBoolean("is_summary_mode"));
    }

    /**
     * Tears down both loaders tied to this fragment's ids and dismisses any open progress dialog.
     */
    @Override
    public void onDetachFragment() {
        getSupportLoaderManager().destroyLoader(dataManager.getBrowseCursorLoaderId());
        getSupportLoaderManager().destroyLoader(dataManager.getMetaListLoaderId());
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Uses cached metadata only when the settings bean has an entity id, needs no refetch and
     * already holds metadata; otherwise it shows the empty message or pulls metadata from the
     * database.
     */
    @Override
    public void handleIntent(AdhocReportDef report) {
        dataManager.setAdhocReportDef(report);
        DatasetSettingCollectionBean browseScreenBean = report.getSettingsBean(gridId);

        // An entity id of zero or below means there is nothing to browse, so only the empty
        // message is shown.
        if (browseScreenBean.getEntityId() > 0) {
            mListView = (ListView) findViewById(R.id.mylist);
            // The extra bottom padding is added only outside summary dashboard mode.
            if (!dataManager.isSummaryDashboardMode()) {
                LinearLayout linlay = ((LinearLayout) findViewById(R.id.linearLayoutMain));
                linlay.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.browse_list_bottom_padding));
            }

            if (!browseScreenBean.isRefetchRequired() && browseScreenBean.getMetaList().size() != 0) {
                browseScreenBean.createColumnPropertyBaseList(getContext());
                browseScreenBean.updateQueryBuilder();

                updateGroupData();
                // The footer result is discarded here; initiateLoaderForListView calls this again
                // and stores it.
                dataManager.getTableFooterForCount(browseScreenBean.getTotalQueryForTableLevelFooter());

                // Mode 1: summarized view
                if (browseScreenBean.getBrowseScreenMode() == 1) {
                    prepareHeaderUIForSummarizedView();

                    browseScreenBean.updateQueryBuilder();
                    initiateLoaderForListView();
                } else if (browseScreenBean.getVisibleColumnCount() != 0) {
                    prepareHeaderUIFromMetaList();

                    browseScreenBean.updateQueryBuilder();
                    initiateLoaderForListView();
                } else {
                    setEmptyView();
                }
            } else {
                // Meta info is missing or outdated; fetch it from the database.
                dataManager.pullMetaInfoFromDB(this);
            }
        } else {
            setEmptyView();
        }
    }

    /**
     * Fills the map only once, so a stale map stays in place until feedAllSettingData reassigns
     * it.
     */
    @Override
    public void updateGroupData() {
        if (groupHeaderMap == null)
            groupHeaderMap = dataManager.getGroupByHeaderData();
    }

    /**
     * Makes the empty view visible, with a summarized-view message in browse mode 1 and a no-data
     * message otherwise.
     */
    private void setEmptyView() {
        TextView empView = (TextView) findViewById(R.id.empty_view);
        empView.setVisibility(View.VISIBLE);
        if (dataManager.getSettingBean().getBrowseScreenMode() == 1) {
            empView.setText(R.string.browse_no_summarizedview);
        } else {
            empView.setText(R.string.browse_no_data);
        }
    }

    /**
     * Rebuilds only the detail headers; it does not start the loader.
     */
    @Override
    public void updateUIWithMetaData() {
        prepareHeaderUIFromMetaList();
    }

    /**
     * Builds detail-mode headers. It sizes the group subheader from groupHeaderMap, so
     * updateGroupData should run first, then adds one tappable button per visible column in
     * column-property order.
     */
    void prepareHeaderUIFromMetaList() {
        if (headerLinearLayout != null) {
            headerLinearLayout.removeAllViewsInLayout();
        }
        headerLinearLayout = (LinearLayout) findViewById(R.id.mainheaderLayout);
        LinearLayout subHeader = (LinearLayout) findViewById(R.id.mainheaderEmptyLayout);
        updateHeaderLayout(subHeader);

        int position = 0;
        dataManager.getSettingBean().createColumnPropertyBaseList(getContext());
        ArrayList<ColumnViewProperty> columnProperty = dataManager.getSettingBean().getColumnPropertyList();
        ArrayList<SettingGroupItem> grooupByItemList = dataManager.getSettingBean().getSettingGroupItemList();
        int groupItemCount = grooupByItemList.size();

        for (int i = 0; i < columnProperty.size(); i++) {
            // filedIndex maps the column property to its entry in the metadata list; that same
            // index is used for the tag and the grouping check.
            int index = columnProperty.get(i).filedIndex;
            DatasetMetaColoumnInfo coloumnInfo = dataManager.getSettingBean().getMetaList().get(index);
            // The loop runs over every column property and adds a header button only for
            // visible columns, so header buttons stay in visible order even when hidden
            // columns come before them.
            if (coloumnInfo.isVisible()) {
                ColumnViewProperty property = columnProperty.get(i);
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.dataset_browse_screen_headerbutton, null);

                TextView myButton = (TextView) view.findViewById(R.id.myButton);
                // The clamped weight is written back to the property and used as both the pixel
                // width and the layout weight.
                property.weight = checkColumnWidth(property.weight);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(property.weight,
                        (int)getResources().getDimension(R.dimen.browse_header_coloumn_height), property.weight);
                myButton.setPadding((int)getResources().getDimension(R.dimen.browse_row_coloumn_padding_left), 0,
                        (int)getResources().getDimension(R.dimen.browse_row_coloumn_padding_right), 0);
                myButton.setText(coloumnInfo.getColoumnCaption());// Caption to show
                myButton.setLayoutParams(params);
                myButton.setOnClickListener(getHeaderButtonOnClickListener());
                // The click listener reads this tag back as an int metadata index to choose which
                // column to sort.
                myButton.setTag(index);// Key index will be tagged here for further processing
                myButton.setGravity(property.gravity|Gravity.CENTER_VERTICAL);

                // Check For Grouping
                boolean groupByApplyOnColumn = checkGroupByApplyOnColumn(grooupByItemList, groupItemCount, index);
                setHeaderSortOperationStateImage(property.sortState, property.filterState, myButton,
                        groupByApplyOnColumn);

                headerLinearLayout.addView(myButton);
                position++;
            }
        }
    }

    /**
     * Raises any width at or below the minimum to the minimum; for example, with a minimum of
     * 80px, 50 becomes 80 and 120 stays 120.
     */
    private int checkColumnWidth(int width) {
        int minSize = (int)getResources().getDimension(R.dimen.minColHeaderButtonSize);
        if (width <= minSize) {
            width = minSize;
        }
        return width;
    }

    /**
     * Linear scan over the first groupItemCount group items; this count must not exceed the list
     * size.
     */
    private boolean checkGroupByApplyOnColumn(ArrayList<SettingGroupItem> grooupByItemList, int groupItemCount, int
            index) {
        for (int i = 0; i < groupItemCount; i++) {
            SettingGroupItem item = grooupByItemList.get(i);
            if (item.fieldNameIndex == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins all header strings of group 0 in a temporary TextView and measures them with its
     * paint. It returns the larger of that width and the minimum, for example 40 measured against
     * a 60 minimum gives 60. With no map, no entry 0 or no header array it returns 0.
     */
    private int getEmptyColumnWidth() {
        if(groupHeaderMap != null && groupHeaderMap.get(0) != null) {
            String[] headerString = groupHeaderMap.get(0).getHeaderArr();
            if (headerString != null) {
                TextView view = new TextView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                for (int j = 0; j < headerString.length; j++) {
                    view.setText(view.getText() + headerString[j]);
                }
                int minSize = (int) getResources().getDimension(R.dimen.browse_minimum_empty_width);
                int textSize = (int) view.getPaint().measureText(view.getText().toString());
                return (textSize >= minSize ? textSize : minSize);
            }
        }
        return 0;
    }

    /**
     * Summarized headers hide the group subheader and add a button for every column property,
     * visible or not. Each button gets a right margin, takes its caption from the property and
     * gets no click listener, so these headers cannot change sorting.
     */
    private void prepareHeaderUIForSummarizedView() {
        if (headerLinearLayout != null) {
            headerLinearLayout.removeAllViewsInLayout();
        }
        headerLinearLayout = (LinearLayout) findViewById(R.id.mainheaderLayout);
        LinearLayout subHeader = (LinearLayout) findViewById(R.id.mainheaderEmptyLayout);
        subHeader.setVisibility(View.GONE);// Hide Group by Header
        dataManager.getSettingBean().createColumnPropertyBaseList(getContext());
        ArrayList<ColumnViewProperty> columnProperty = dataManager.getSettingBean().getColumnPropertyList();
        ArrayList<SettingGroupItem> grooupByItemList = dataManager.getSettingBean().getSettingGroupItemList();
        int size = grooupByItemList.size();

        for (int i = 0; i < columnProperty.size(); i++) {
            ColumnViewProperty property = columnProperty.get(i);
            int index = property.filedIndex;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dataset_browse_screen_headerbutton, null);

            TextView myButton = (TextView) view.findViewById(R.id.myButton);
            property.weight = checkColumnWidth(property.weight);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(property.weight,
                    (int)getResources().getDimension(R.dimen.browse_header_coloumn_height), property.weight);
            params.setMargins(0, 0,(int)getResources().getDimension(R.dimen.browse_row_coloumn_margin_right), 0);
            myButton.setPadding((int)getResources().getDimension(R.dimen.browse_row_coloumn_padding_left), 0,
                    (int)getResources().getDimension(R.dimen.browse_row_coloumn_padding_right), 0);
            myButton.setText(property.caption);// Caption to show
            myButton.setLayoutParams(params);
            // Unlike the detail headers, the tag here is the button's position, not the metadata
            // index.
            myButton.setTag(i); // Key index will be tagged here for further processing
            myButton.setGravity(property.gravity|Gravity.CENTER_VERTICAL);

            // Check For Grouping
            boolean groupByApplyOnColumn = checkGroupByApplyOnColumn(grooupByItemList, size, index);
            setHeaderSortOperationStateImage(property.sortState, property.filterState, myButton, groupByApplyOnColumn);

            headerLinearLayout.addView(myButton);
        }
    }

    /**
     * With no group headers the subheader is hidden; otherwise it gets the measured empty-column
     * width, header height, right margin, border background and padding.
     */
    private void updateHeaderLayout(LinearLayout subheaderLayout) {
        if(groupHeaderMap == null || groupHeaderMap.size() <= 0) {
            subheaderLayout.setVisibility(View.GONE);
        }else{
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getEmptyColumnWidth(), (int)getResources
                        ().getDimension(R.dimen.browse_header_coloumn_height));
                params.setMargins(0, 0,(int) getResources().getDimension(R.dimen.browse_row_coloumn_margin_right), 0);
                subheaderLayout.setLayoutParams(params);
                subheaderLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.subheader_border));
                subheaderLayout.setPadding((int) getResources().getDimension(R.dimen.browse_row_coloumn_padding_left), 0,
                        (int) getResources().getDimension(R.dimen.browse_row_coloumn_padding_right), 0);
                subheaderLayout.setVisibility(View.VISIBLE);
            }
        }

    /**
     * Any earlier dialog is cancelled so only one stays on screen. The id and args are not used:
     * the query comes from the settings bean, and a loader with null selection is returned outside
     * the allowed viewing modes or when no summarize query builder exists.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle loaderArgs) {
        if (pd != null) {
            pd.cancel();
        }
        pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.setMessage("Loading...");
        pd.show();

        // Viewing mode 100 always queries; mode 200 only with an implicit filter
        if (dataManager.getSettingBean().getViewingMode() == DatasetSettingCollectionBean.VIEW_MODE_BROWSE
                || (dataManager.getSettingBean().getViewingMode() == DatasetSettingCollectionBean.VIEW_MODE_DRILLDOWN &&
                dataManager.getSettingBean().hasImplicitFilter())) {

            // Browse mode 0 queries through the full query builder; any other mode uses the
            // summarize builder's selection string and arguments.
            if (dataManager.getSettingBean().getBrowseScreenMode() == 0
                    ) {
                return new CursorLoader(getContext(), dataManager.getSettingBean().getQueryBuilder());
            } else {
                QueryBuilder querBuilder = dataManager.getSettingBean().getQueryBuilderForSummarizeView();
                if (querBuilder == null) {
                    return new CursorLoader(getContext(), null, null);
                }
                return new CursorLoader(getContext(), querBuilder.getSelectionStr(),
                        querBuilder.getSelectionArgsArray());
            }
        } else
            return new CursorLoader(getContext(), null, null);
    }

    /**
     * Rebuilds the adapter for the new cursor before cancelling the dialog, so the dialog stays up
     * until the list is ready.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        /* Swap the new cursor in.  (The framework will take care of closing the
         * old cursor once we return.) */
        initiateListView(data);
        if (pd != null) {
            pd.cancel();
        }
    }

    /**
     * Relies on browseAdapter having been set by an earlier onLoadFinished.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        /* This is called when the last Cursor provided to onLoadFinished()
         * above is about to be closed.  We need to make sure we are no
         * longer using it. */
        browseAdapter.changeCursor(null);

    }

    /**
     * Creates a fresh adapter for the cursor, so listeners and text styles must be registered on
     * it again. The empty view is hidden first and its final visibility is decided after the
     * adapter is set up.
     */
    private void initiateListView(Cursor cursor) {
        mListView = (ListView) findViewById(R.id.mylist);
        TextView empView = (TextView) findViewById(R.id.empty_view);
        empView.setVisibility(View.GONE);
        if (dataManager.getSettingBean().getBrowseScreenMode() == 1) {
            empView.setText(R.string.browse_no_summarizedview);
        } else {
            empView.setText(R.string.browse_no_data);
        }
        browseAdapter = new BrowseCursorAdapter(getContext(), cursor, dataManager.getSettingBean(), true);
        browseAdapter.setEmptyColumnWidth(getEmptyColumnWidth());
        // Group headers are passed only in detail mode with visible columns. Otherwise they are
        // left out, and the view is marked edited and the host, which must be a BaseActivity,
        // refreshes its action bar.
        if (dataManager.getSettingBean().getBrowseScreenMode() == 0
                && dataManager.getSettingBean().getVisibleColumnCount() > 0)
            browseAdapter.updateGroupHeaderAndTableFooter(groupHeaderMap, footerValueInfoList);
        else {
        	browseAdapter.updateGroupHeaderAndTableFooter(null, footerValueInfoList);
        	setViewEdited(true);
        	BaseActivity activity = (BaseActivity) getActivity();
        	activity.updateActionBarIfAvailable();
        }
        mListView.setAdapter(browseAdapter);
        for (String key : cellSelectListener.keySet()) {
            browseAdapter.addGridSelectionListener(key, gridCellSelectionListener);
        }

        for (String key : columnFormater.keySet()) {
            // Here the key goes through validateSQLColumnName before the index lookup, while
            // setColumnTextStyle looks up the raw field name.
            int colIndex = dataManager.getFieldIndex(EvtatoUtils.validateSQLColumnName(key));
            TextStyle textStyle = columnFormater.get(key);
            browseAdapter.setColumnTextStyle(colIndex, textStyle);
        }
        HorizontalScrollView horizontalView = (HorizontalScrollView) findViewById(R.id.horizontalView);
        // A non-null footer list keeps the empty view hidden even when the cursor is null or has
        // no rows.
        if ((cursor != null && cursor.getCount() > 0) || footerValueInfoList != null) {
            empView.setVisibility(View.GONE);
        } else {
            empView.setVisibility(View.VISIBLE);
        }

        horizontalView.setVisibility(View.VISIBLE);
        ((ProgressBar) findViewById(R.id.browse_fragment_progress_bar)).setVisibility(View.GONE);
        headerLinearLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * initLoader reuses an existing loader with the same id and its last data, so this does not
     * re-query if the loader already ran; the footer list is refreshed first.
     */
    void initiateLoaderForListView() {
        footerValueInfoList = dataManager.getTableFooterForCount(dataManager.getSettingBean()
                .getTotalQueryForTableLevelFooter());
        getSupportLoaderManager().initLoader(dataManager.getBrowseCursorLoaderId(), null, BrowseFragment.this);
    }

    /**
     * Marks the view edited, refreshes the action bar, rebuilds the query and footer, then uses
     * restartLoader so onCreateLoader runs again with the new query.
     */
    public void reInitiateLoaderForListView() {
        setViewEdited(true);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.updateActionBarIfAvailable();
        dataManager.getSettingBean().updateQueryBuilder();
        footerValueInfoList = dataManager.getTableFooterForCount(dataManager.getSettingBean()
                .getTotalQueryForTableLevelFooter());
        getSupportLoaderManager().restartLoader(dataManager.getBrowseCursorLoaderId(), null, BrowseFragment.this);
    }

    /**
     * The tag must hold an Integer metadata index. The cycle relies on the sort state constants
     * being consecutive integers with descending the largest, so adding one and wrapping past
     * descending returns to no sort.
     */
    private View.OnClickListener getHeaderButtonOnClickListener() {
        if (headerButtonOnClickListener == null) {
            headerButtonOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    ArrayList<SettingGroupItem> grooupByItemList = dataManager.getSettingBean()
                            .getSettingGroupItemList();
                    int groupItemCount = grooupByItemList.size();
                    boolean groupByApplyOnColumn = checkGroupByApplyOnColumn(grooupByItemList, groupItemCount, index);
                    if (!groupByApplyOnColumn) {
                        DatasetMetaColoumnInfo coloumnInfo = dataManager.getSettingBean().getMetaList()
                                .get(index);
                        SettingSortItem sortCriteria = new SettingSortItem();
                        sortCriteria.fieldNameIndex = index;
                        // Cycle the sort state: none -> ascending -> descending -> none
                        sortCriteria.criteriaIndex = coloumnInfo.getColoumnSortState() + 1;
                        if (sortCriteria.criteriaIndex > BaseSettingBean.BUTTON_STATE_DESC_SORT) {
                            sortCriteria.criteriaIndex = BaseSettingBean.BUTTON_STATE_NO_SORT;
                        }
                        coloumnInfo.setColoumnSortState(sortCriteria.criteriaIndex);

                        setHeaderSortOperationStateImage(sortCriteria.criteriaIndex, coloumnInfo
                                .getColoumnFilterState(), v, groupByApplyOnColumn);
                        // The new criterion is stored in the settings bean before the restart, so
                        // the restarted query includes it.
                        dataManager.getSettingBean().addSortingCriteriaIndex(sortCriteria);
                        reInitiateLoaderForListView();
                    }
                }
            };
        }
        return headerButtonOnClickListener;
    }

    /**
     * Sets the header's right compound drawable. A sort icon is shown only when the column is not
     * grouped, and a funnel icon whenever it is filtered. Each icon's bounds are a square based on
     * its minimum width, and a null result clears the icon.
     */
    private void setHeaderSortOperationStateImage(int sortState, int filterState, View view, boolean
            groupByApplyOnColumn) {
        Drawable sortedDrawable = null;
        Drawable filterDrawable = null;
        if (!groupByApplyOnColumn) {
            if (sortState == BaseSettingBean.BUTTON_STATE_ASEC_SORT)
            {
                sortedDrawable = getResources().getDrawable(R.drawable.android_asort_icon);
                sortedDrawable.setBounds(0, 0, sortedDrawable
                        .getMinimumWidth(), sortedDrawable.getMinimumWidth());
                sortedDrawable.setColorFilter(EvtatoUtils.getAppAccentInversColor(getContext()), PorterDuff.Mode.SRC_ATOP);

            } else if (sortState == BaseSettingBean.BUTTON_STATE_DESC_SORT)
            {
                sortedDrawable = getResources().getDrawable(R.drawable.android_dsort_icon);
                sortedDrawable.setColorFilter(EvtatoUtils.getAppAccentInversColor(getContext()), PorterDuff.Mode.SRC_ATOP);
                sortedDrawable.setBounds(0, 0, sortedDrawable
                        .getMinimumWidth(), sortedDrawable.getMinimumWidth());
            }
        }
        if (filterState == BaseSettingBean.BUTTON_STATE_FILTER)
        {
            filterDrawable = getResources().getDrawable(R.drawable.android_funnel_icon);
            filterDrawable.setBounds(0, 0, filterDrawable
                    .getMinimumWidth(), filterDrawable.getMinimumWidth());
            filterDrawable.setColorFilter(EvtatoUtils.getAppAccentInversColor(getContext()), PorterDuff.Mode
                    .SRC_ATOP);
        }

        Drawable finalDasable = null;
        if (sortedDrawable != null && filterDrawable != null) {
            // Layer the sort icon over the funnel icon
            InsetDrawable funnelInset = new InsetDrawable(filterDrawable, sortedDrawable.getMinimumWidth(), 0, 0, 0);
            funnelInset.setBounds(0, 0, filterDrawable.getMinimumWidth() + sortedDrawable.getMinimumWidth(),
                    filterDrawable.getMinimumWidth());

            // Integer math, so for a 30px funnel the sort icon gets a left inset of -20 and a
            // right inset of 20 within a 60px-wide box.
            int insetSize = filterDrawable.getMinimumWidth()*2/3;
            InsetDrawable sortedInset = new InsetDrawable(sortedDrawable, -insetSize, 0, insetSize, 0);
            sortedInset.setBounds(0, 0, filterDrawable.getMinimumWidth() + sortedDrawable
                    .getMinimumWidth(), sortedDrawable.getMinimumWidth());

            Drawable[] drawables = new Drawable[]{
                    funnelInset,
                    sortedInset
            };

            finalDasable = new LayerDrawable(drawables);
            finalDasable.setBounds(sortedInset.getBounds());

        } else if (sortedDrawable != null) {
            finalDasable = new LayerDrawable(new Drawable[]{
                    sortedDrawable
            });
            finalDasable.setBounds(sortedDrawable.getBounds());
        } else if (filterDrawable != null) {
            finalDasable = new LayerDrawable(new Drawable[]{
                    filterDrawable
            });
            finalDasable.setBounds(filterDrawable.getBounds());
        }

        TextView button = (TextView) view;
        // setCompoundDrawables uses the bounds already set on the drawable, which is why every
        // branch above sets bounds.
        button.setCompoundDrawables(null, null, finalDasable, null);

    }

    /**
     * Refreshes everything after new settings. Mode 1 rebuilds summarized headers and restarts the
     * loader. No visible columns uses the summarized header path and an adapter with a null
     * cursor, without starting a loader. Otherwise it reloads group headers, rebuilds detail
     * headers and restarts the loader.
     */
    private void feedAllSettingData() {
        if (dataManager.getSettingBean().getBrowseScreenMode() == 1) {
            prepareHeaderUIForSummarizedView();
            dataManager.getTableFooterForCount(dataManager.getSettingBean().getTotalQueryForTableLevelFooter());
            reInitiateLoaderForListView();
        } else if (dataManager.getSettingBean().getVisibleColumnCount() == 0) {
            prepareHeaderUIForSummarizedView();
            initiateListView(null);
        } else {
            groupHeaderMap = dataManager.getGroupByHeaderData();
            prepareHeaderUIFromMetaList();

            reInitiateLoaderForListView();
        }
    }

    /**
     * Clears the footer list and refreshes only while the fragment is visible; otherwise the new
     * definition is stored and the UI stays as it was.
     */
    @Override
    public void updateFragmentBean(AdhocReportDef report) {
        dataManager.setAdhocReportDef(report);
        footerValueInfoList = null;
        if (isVisible()) {
            feedAllSettingData();
        }
    }

    @Override
    public void initiateLoader() {
        initiateLoaderForListView();
    }

    @Override
    public int getFragmentId() {
        return fragmentId;
    }

    @Override
    public AdhocReportDef getAdhockReportDef() {
        return dataManager.getAdhocReportDef();
    }

    /**
     * Stores the style for future adapters and also applies it right away to the current adapter
     * if there is one.
     */
    public void setColumnTextStyle(String fieldname, TextStyle style) {
        columnFormater.put(fieldname, style);
        if (dataManager != null && browseAdapter != null) {
            int colIndex = dataManager.getFieldIndex(fieldname);
            browseAdapter.setColumnTextStyle(colIndex, style);
        }
    }

    /**
     * Stores the listener and, if an adapter exists, registers the shared bridge listener for this
     * field at once.
     */
    public void setDatasetSelectionListener(String fieldname, DatasetRecordSelectionListener selectionlistener) {
        cellSelectListener.put(fieldname, selectionlistener);
        if (browseAdapter != null) {
            browseAdapter.addGridSelectionListener(fieldname, gridCellSelectionListener);
        }
    }

    /**
     * Intentionally does nothing; report screens arrive through the AdhocReportDef overload.
     */
    @Override
    protected void handleIntent(ScreenBean object) {
        // Empty, use handleIntent(AdhocReportDef)
    }
}
