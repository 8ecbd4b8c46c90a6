/*
 * Drives a cross-tab (matrix) screen whose data provider, grid adapter and server requests come
 * from subclasses. onViewCreated looks up the grid, status text and selector containers;
 * updateAdapter then loads the provider and shows a message when data is missing or the axes are
 * swapped, or else builds the grid adapter and one selector (member spinner plus drill buttons)
 * for each extra row and column dimension. A user pick in a spinner runs AsyncLoader, which stores
 * the pick, resyncs the other selectors on that axis, reloads members off the UI thread and then
 * redraws or re-requests the matrix. The spinner lists and each listener's isManualSelect flag are
 * shared state that keeps programmatic selections from being treated as user picks. updateAdapter
 * needs the views that onViewCreated finds.
 */
package com.evtato.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.intellicuslib.R;
import com.torvenex.grid.IALBaseMatrixAdapterNew;
import com.torvenex.grid.IALExtendedGridNew;
import com.evtato.android.bean.co.COAttribute;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.IALCrossTabDataProvider;
import com.evtato.android.sql.OLAPDataProvider;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Base Fragment for Multidimensional analysis components.
 */
public abstract class BaseCrossTabFragment extends BaseFragment implements
        DrillButtonClickListener {
    /**
     * Read straight after loadDataProvider in updateAdapter, so that subclass call is expected to
     * leave it set; every spinner adapter, click handler and loader below reads members and sizes
     * from it.
     */
    protected IALCrossTabDataProvider dataProvider;
    /**
     * createDefaultState builds default indices only when this is non-null.
     */
    public OlapReportLayout matrixLayout;
    /**
     * Found in onViewCreated; most public helpers null-check it before use, while endEditMode and
     * the loaders do not.
     */
    IALExtendedGridNew expListView;
    /**
     * Replaced with a fresh subclass adapter each time the matrix is redrawn, in updateAdapter and
     * updatedLayoutPrepared.
     */
    IALBaseMatrixAdapterNew listAdapter;
    /**
     * Shows status text in place of the grid: no data, unsupported swapped axes, or loading while
     * AsyncLoader runs.
     */
    TextView emptyView;
    protected MatrixControlState state;
    /**
     * Passed to every getMembers call, both in the click handlers and in
     * DimensionSelectionAdapter.
     */
    public long entityId;
    /**
     * Registered on the grid in onViewCreated; when edit mode toggles, it asks the host to refresh
     * its action bar, but only if the host is a BaseActivity.
     */
    OnEditModeChanged onExitModeChangeListener = new OnEditModeChanged() {
        @Override
        public void onEditModeChanged(boolean isEditModeEnabled) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).updateActionBarIfAvailable();
            }
        }
    };

    /**
     * Attached to each new grid adapter; scrolls the grid to a picked column member, or requests
     * data when an axis has nothing selected.
     */
    OnMemberSelectionListener memberSelectListener = new OnMemberSelectionListener() {
        @Override
        public void onMemberSelected(COMember member,
                                     CODimension selectedColumnHeaderDimen, Bundle bundle) {
            // The horizontal offset is the member's column index times the fixed column width,
            // e.g. index 3 with width 120 scrolls to x = 360.
            int indexOfMedmber = dataProvider.getIndexOfMedmber(member,
                    selectedColumnHeaderDimen, COAxisType.COLUMN);

            expListView.smoothScrollTo(indexOfMedmber
                    * dataProvider.getDEFAULT_COLUMN_WIDTH());
        }

        @Override
        public void onNothingSelected(COAxisType axisType, Bundle bundle) {
            // Data is requested only when the empty axis has fewer than two entries; the other
            // axis is updated only if it has more than one, e.g. 1 row and 4 columns requests rows
            // and columns, while 1 row and 1 column requests rows only.
            if (axisType == COAxisType.ROW) {
                if (dataProvider.getRowCount() < 2) {
                    requestMatrixData(axisType, dataProvider.getColumnCount() > 1, true);
                }
            } else {
                if (dataProvider.getColumnCount() < 2) {
                    requestMatrixData(axisType, true, dataProvider.getRowCount() > 1);
                }
            }
        }

    };

    /**
     * Asks the subclass to fetch matrix data for an axis; the two flags choose whether columns and
     * rows are refreshed.
     */
    protected abstract void requestMatrixData(COAxisType axisType, boolean updateColumns, boolean updateRows);

    /**
     * Passed to getColumnWidth to get the row header width used for row selectors, and stored as
     * the inner column index when only one column dimension exists.
     */
    private final int CANCEL_BUTTON = -1;
    /**
     * Hold the inflated selector views in the same order as their containers; getSelectedMembers,
     * updateSpinners and AsyncLoader walk them to reach each spinner.
     */
    ArrayList<ViewGroup> rowDimensionsSpinners = new ArrayList<ViewGroup>();
    ArrayList<ViewGroup> columnDimensionsSpinners = new ArrayList<ViewGroup>();

    private LinearLayout columnViewContainer;
    private LinearLayout rowViewContainer;
    private ProgressDialog pd;

    // the argument is not used
    public BaseCrossTabFragment(int ignored) {
    }

    /**
     * Delegates to the int constructor, whose argument is ignored.
     */
    public BaseCrossTabFragment() {
        this(0);
    }

    /**
     * Receives the fragment arguments from onViewCreated and new extras from updateFragmentBean,
     * each time before the view is rebuilt.
     */
    protected abstract void updateData(Bundle arguments);

    /**
     * Called on every redraw; the result gets memberSelectListener and becomes the grid's adapter.
     */
    protected abstract IALBaseMatrixAdapterNew createListAdapter();

    /**
     * Runs at the start of updateAdapter, before any read of dataProvider.
     */
    protected abstract void loadDataProvider();

    /**
     * Called when a selector is tapped but its member list is not yet enough to open the dropdown.
     */
    protected abstract void requestMatrixData(Spinner spnr);

    protected OlapReportLayout lastRequestedLayout;

    /**
     * Refreshes the grid and resizes the first row dimension view to the row header width.
     */
    public void refreshLayout() {
        // rowViewContainer is dereferenced without a check, so this must run only after
        // onViewCreated.
        if (expListView != null) {
            expListView.refreshLayout();
        }
        // Update row Container layout
        if (rowViewContainer.getChildCount() >= 1) {
            // Only the first row selector is resized, to the row header width from
            // getColumnWidth(CANCEL_BUTTON); invalidating the child and the parent makes them
            // redraw at the new size.
            ViewGroup childAt = (ViewGroup) rowViewContainer.getChildAt(0);
            childAt.getLayoutParams().width = (int) dataProvider
                    .getColumnWidth(CANCEL_BUTTON);
            childAt.invalidate();

            /* updating the parent */
            rowViewContainer.invalidate();
        }
    }

    /**
     * @see {@linkplain IALExtendedGridNew#canScrollUp()}
     */
    public boolean canScrollUp() {
        if (expListView != null) {
            return expListView.canScrollUp();
        }
        return false;
    }

    /**
     * Column defaults take the last two dimensions as outer and inner, e.g. 3 dimensions give
     * outer 1 and inner 2; a single dimension gives outer 0 with inner CANCEL_BUTTON, and none
     * leaves both unset. The row default is the last row dimension, so an empty list yields -1.
     */
    protected void createDefaultState() {
        this.state = new MatrixControlState();

        if (matrixLayout != null) {
            if (getOlapData().columnAxis != null) {
                ArrayList<CODimension> columnDimensions = getOlapData().columnAxis.dimensions;
                // Update Default state for Column axis
                int dimenCount = columnDimensions.size();
                if (dimenCount > 1) {
                    state.setOuterColumnDimensionIndex(dimenCount - 2);
                    state.setInnerColumnDimensionIndex(dimenCount - 1);
                } else if (dimenCount > 0) {
                    state.setOuterColumnDimensionIndex(dimenCount - 1);
                    state.setInnerColumnDimensionIndex(CANCEL_BUTTON);
                }
            }
            /* Update Default state for row axis */
            if (getOlapData().rowAxis != null) {

                ArrayList<CODimension> rowDimensions = getOlapData().rowAxis.dimensions;
                state.setSelectedRowDimensionIndex(rowDimensions.size() - 1);
            }
        }
    }

    public abstract OlapData getOlapData();

    /**
     * update the current {@linkplain MatrixControlState}
     *
     * @param state
     */
    public void setState(MatrixControlState state) {
        this.state = state;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclass data is updated from the arguments before the views are looked up and before
        // onStartFragment builds the adapter.
        updateData(getArguments());

        // These ids come from matrix_control_layout, returned by getFragmentRootLayoutId.
        expListView = (IALExtendedGridNew) findViewById(R.id.lvExp);
        emptyView = (TextView) findViewById(R.id.emptyView);
        columnViewContainer = (LinearLayout) findViewById(R.id.columnDimensionContainer);
        rowViewContainer = (LinearLayout) findViewById(R.id.rowDimensionContainer);
        expListView.setOnExitModeChangeListener(onExitModeChangeListener);
    }

    @Override
    protected void handleIntent(ScreenBean bean) {

    }

    @Override
    protected int getFragmentRootLayoutId() {
        return R.layout.matrix_control_layout;
    }

    @Override
    public void onStartFragment(Bundle savedInstanceState) {
        // The adapter and selectors are built before the base class finishes its start handling.
        updateAdapter();
        super.onStartFragment(savedInstanceState);
    }

    /**
     * @return true if provided data is sufficient to show on tab
     */
    protected abstract boolean hasSufficientInfoToDisplay();

    /**
     * update adapter with new data provider
     */
    private void updateAdapter() {
        // A detached fragment has no activity for the inflater or resources, so nothing is built.
        if (getActivity() == null) {
            return;
        }
        loadDataProvider();

        // On either early return, the message is shown but the existing grid adapter and selectors
        // are left as they were.
        if (!hasSufficientInfoToDisplay()) {
            emptyView
                    .setText(R.string.activity_msg_no_data_available_to_display);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (dataProvider.isAxisSwapped()) {

            emptyView
                    .setText(R.string.this_feature_is_not_supported_in_the_current_version);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);

        // A new adapter replaces the old one, and cell click listeners are cleared after it is set
        // so none from earlier builds remain.
        listAdapter = createListAdapter();
        listAdapter.setOnMemberSelectListener(memberSelectListener);

        expListView.setAdapter(listAdapter);
        expListView.removeAllOnCellClickListeners();// remove all listener

        final LayoutInflater inflater = getActivity().getLayoutInflater();

        // Each selector row uses this height; the column title row at the end uses half of it.
        final int rowHeight = (int) getResources().getDimension(
                R.dimen.adhoc_matrix_header_rowHeight);

        // The linked map keeps dimension order, so selectors appear in the provider's order; each
        // value is that dimension's currently selected member.
        LinkedHashMap<CODimension, COMember> rowMemberList = dataProvider
                .getExtraRowMemberList();
        Set<CODimension> rowKeys = rowMemberList.keySet();
        final HashMap<CODimension, COMember> rowMemberMap = new HashMap<CODimension, COMember>();
        // Old selectors are removed from the container and from rowDimensionsSpinners and
        // columnDimensionsSpinners, so the lists hold only the views that are shown.
        rowViewContainer.removeAllViews();
        rowDimensionsSpinners.clear();
        // Builds one row selector per extra row dimension: a label, a disabled spinner and
        // drill-up and drill-down buttons sharing one click listener.
        for (final CODimension dimension : rowKeys) {
            LinearLayout.LayoutParams params;
            final View rowView = inflater.inflate(
                    R.layout.matrix_row_dimen_selector_item, null);
            final View drillDownButton = rowView
                    .findViewById(R.id.drill_down_dimn);
            final View drillUpButton = rowView.findViewById(R.id.drill_up_dimn);

            final Spinner spnr = (Spinner) rowView
                    .findViewById(R.id.dimValueSelector);
            // The spinner is disabled so a direct touch does not open it; the parent's click
            // listener decides whether to open it with performClick or to load members first.
            spnr.setEnabled(false);

            final COMember member = rowMemberList.get(dimension);

            // One listener serves the spinner parent and both drill buttons, and branches on the
            // id of the clicked view.
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.dimn_spinner_parent) {
                        // Dimension and axis come from the tags set on the spinner further down,
                        // so the click works for whichever selector was tapped.
                        Spinner s = v.findViewById(R.id.dimValueSelector);
                        CODimension coObject = (CODimension) s.getTag(R.id.key_0);
                        COAxisType axisType = (COAxisType) s.getTag(R.id.key_1);
                        ArrayList<COMember> members = dataProvider
                                .getMembers(entityId, axisType, coObject, false, false);
                        // With more than one member, or a single root member, the dropdown opens.
                        // Otherwise members are requested first. A null list also leads to a
                        // request.
                        if (members != null && members.size() > 1) {
                            s.performClick();
                        } else if (members != null && members.size() == 1 && members.get(0).isRootMember()) {
                            s.performClick();
                        } else {
                            requestMatrixData(s);
                        }
                    } else if (id == R.id.drill_down_dimn) {
                        // The spinner is found through the button's parent, so the button and
                        // spinner must share the same direct parent in the item layout.
                        ViewGroup container = (ViewGroup) v.getParent();
                        final Spinner spnr = container
                                .findViewById(R.id.dimValueSelector);
                        final COMember selectedItem = (COMember) spnr
                                .getSelectedItem();
                        final CODimension coDimension = (CODimension) v.getTag(R.id.key_0);
                        final COAxisType axisType = (COAxisType) v.getTag(R.id.key_1);
                        Bundle bundle = new Bundle();
                        // The drill request carries the dimension, the member now shown in the
                        // spinner and the axis name under these keys.
                        bundle.putParcelable("com.evtato.olap.DIMENSION",
                                coDimension);
                        bundle.putParcelable("com.evtato.olap.MEMBER",
                                selectedItem);
                        bundle.putString("com.evtato.olap.AXIS_TYPE",
                                axisType.name());
                        requestDrillDown(bundle);
                    } else if (id == R.id.drill_up_dimn) {
                        // Drill up builds the same three entries as drill down, from the spinner
                        // beside the button.
                        ViewGroup container2 = (ViewGroup) v.getParent();
                        Spinner spnr2 = container2
                                .findViewById(R.id.dimValueSelector);
                        final COMember member = (COMember) spnr2
                                .getSelectedItem();
                        final CODimension codimn = (CODimension) v.getTag(R.id.key_0);
                        final COAxisType xAxis = (COAxisType) v.getTag(R.id.key_1);
                        Bundle bundleDrillUp = new Bundle();
                        bundleDrillUp.putParcelable("com.evtato.olap.MEMBER",
                                member);
                        bundleDrillUp.putParcelable("com.evtato.olap.DIMENSION",
                                codimn);
                        bundleDrillUp.putString("com.evtato.olap.AXIS_TYPE",
                                xAxis.name());
                        requestDrillUp(bundleDrillUp);
                    }
                }
            };

            // The listener goes on the spinner parent rather than the disabled spinner, so taps
            // reach it.
            View spinnerParent = rowView.findViewById(R.id.dimn_spinner_parent);
            spinnerParent.setOnClickListener(clickListener);
            drillDownButton.setOnClickListener(clickListener);
            drillUpButton.setOnClickListener(clickListener);

            TextView spinnerItemName = (TextView) rowView
                    .findViewById(R.id.spinner_item_name);
            // For attribute dimensions backed by an OLAPDataProvider, the label is the matching
            // attribute's name from the cube metadata, matched first on dimension name and then on
            // attrUniqueName; break leaves only the attribute loop, and with no match the label
            // keeps its layout text.
            if (dimension.isAttribute() == true && dataProvider instanceof OLAPDataProvider) {
                for (CODimension dim : ((OLAPDataProvider) dataProvider)
                        .getCubeMetadata().getDimensions()) {
                    if (dim.name.equals(dimension.name)) {
                        for (COAttribute attr : dim.attributes
                                .getAttributess()) {
                            if (attr.uniqueName.equals(dimension.attrUniqueName)) {
                                spinnerItemName.setText(attr.name + ":");
                                break;
                            }
                        }
                    }
                }
            } else {
                spinnerItemName.setText(dimension.name + ":");
            }

            // Recorded in the same order as it is added to the container.
            rowDimensionsSpinners.add((ViewGroup) rowView);

            spnr.setAdapter(new DimensionSelectionAdapter(getContext(),
                    dimension, COAxisType.ROW, dataProvider,
                    R.layout.matrix_row_spinner_item));
            spnr.setOnItemSelectedListener(new SpinnerItemSelectListener());
            // key_0 holds the dimension and key_1 the axis; the click listener,
            // SpinnerItemSelectListener, updateSpinners and AsyncLoader all read these tags.
            spnr.setTag(R.id.key_0, dimension);
            spnr.setTag(R.id.key_1, COAxisType.ROW);
            drillDownButton.setTag(R.id.key_0, dimension);
            drillDownButton.setTag(R.id.key_1, COAxisType.ROW);

            drillUpButton.setTag(R.id.key_0, dimension);
            drillUpButton.setTag(R.id.key_1, COAxisType.ROW);

            // The buttons are shown or hidden for the member that is selected right now.
            updateDrillButtonStatus(member, dimension, rowView);
            // Row selectors take the row header width, so they line up with the grid's row
            // headers.
            params = new LinearLayout.LayoutParams(
                    (int) dataProvider.getColumnWidth(CANCEL_BUTTON),
                    rowHeight);

            rowViewContainer.addView(rowView, params);
            rowMemberMap.put(dimension, member);
        }
        // With no row selectors, the container itself is given one selector's size, the row header
        // width by one row height.
        if (rowViewContainer.getChildCount() == 0) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    (int) dataProvider.getColumnWidth(CANCEL_BUTTON),
                    rowHeight);
            rowViewContainer.setLayoutParams(params1);
        }

        LinkedHashMap<CODimension, COMember> extraColumnMemberList = dataProvider
                .getExtraColumnMemberList();
        Set<CODimension> columnKeys = extraColumnMemberList.keySet();
        columnViewContainer.removeAllViews();
        columnDimensionsSpinners.clear();
        final HashMap<CODimension, COMember> columnMemberMap = new HashMap<CODimension, COMember>();
        // Builds column selectors the same way as rows, but they fill the container's width and
        // their label is always the dimension name.
        for (final CODimension dimension : columnKeys) {
            final View columnView = inflater.inflate(
                    R.layout.matrix_cloumn_dimen_selector_item, null);

            final View drillDownButton = columnView.findViewById(R.id.drill_down_dimn);
            final View drillUpButton = columnView.findViewById(R.id.drill_up_dimn);

            final Spinner spnr = (Spinner) columnView
                    .findViewById(R.id.dimValueSelector);
            spnr.setEnabled(false);

            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.dimn_spinner_parent) {
                        Spinner s = v.findViewById(R.id.dimValueSelector);
                        CODimension coObject = (CODimension) s.getTag(R.id.key_0);
                        COAxisType axisType = (COAxisType) s.getTag(R.id.key_1);
                        // Unlike the row selector, a single root member here does not open the
                        // dropdown; any list of one or fewer members, or null, leads to a request
                        // first.
                        ArrayList<COMember> members = dataProvider.getMembers(entityId, axisType, coObject, false, false);
                        if (members != null && members.size() > 1) {
                            s.performClick();
                        } else {
                            requestMatrixData(s);
                        }
                    } else if (id == R.id.drill_down_dimn) {
                        final CODimension coDimension = (CODimension) v.getTag(R.id.key_0);
                        final COAxisType axisType = (COAxisType) v.getTag(R.id.key_1);
                        ViewGroup container = (ViewGroup) v.getParent();
                        final Spinner spnr = container
                                .findViewById(R.id.dimValueSelector);
                        final COMember selectedItem = (COMember) spnr
                                .getSelectedItem();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("com.evtato.olap.DIMENSION",
                                coDimension);
                        bundle.putParcelable("com.evtato.olap.MEMBER",
                                selectedItem);
                        bundle.putString("com.evtato.olap.AXIS_TYPE",
                                axisType.name());
                        requestDrillDown(bundle);
                    } else if (id == R.id.drill_up_dimn) {
                        final CODimension codimn = (CODimension) v.getTag(R.id.key_0);
                        final COAxisType xAxis = (COAxisType) v.getTag(R.id.key_1);
                        ViewGroup container2 = (ViewGroup) v.getParent();
                        Spinner spnr2 = container2
                                .findViewById(R.id.dimValueSelector);
                        final COMember member = (COMember) spnr2
                                .getSelectedItem();
                        Bundle bundleDrillUp = new Bundle();
                        bundleDrillUp.putParcelable("com.evtato.olap.MEMBER",
                                member);
                        bundleDrillUp.putParcelable("com.evtato.olap.DIMENSION",
                                codimn);
                        bundleDrillUp.putString("com.evtato.olap.AXIS_TYPE",
                                xAxis.name());
                        requestDrillUp(bundleDrillUp);
                    }
                }
            };

            View spinnerParent = columnView.findViewById(R.id.dimn_spinner_parent);
            spinnerParent.setOnClickListener(clickListener);
            drillDownButton.setOnClickListener(clickListener);
            drillUpButton.setOnClickListener(clickListener);

            // Drill button visibility is set from the dimension's current member before the
            // adapter is attached.
            COMember current = extraColumnMemberList.get(dimension);
            updateDrillButtonStatus(current, dimension, columnView);

            TextView spinnerItemName = (TextView) columnView
                    .findViewById(R.id.spinner_item_name);
            spinnerItemName.setText(dimension.name + ":  ");

            // Recorded in the same order as it is added to the container.
            columnDimensionsSpinners.add((ViewGroup) columnView);
            final DimensionSelectionAdapter adapter = new DimensionSelectionAdapter(
                    getContext(), dimension, COAxisType.COLUMN, dataProvider,
                    R.layout.matrix_column_spinner_item);
            spnr.setAdapter(adapter);
            spnr.setOnItemSelectedListener(new SpinnerItemSelectListener());

            spnr.setTag(R.id.key_0, dimension);
            spnr.setTag(R.id.key_1, COAxisType.COLUMN);
            drillDownButton.setTag(R.id.key_0, dimension);
            drillDownButton.setTag(R.id.key_1, COAxisType.COLUMN);

            drillUpButton.setTag(R.id.key_0, dimension);
            drillUpButton.setTag(R.id.key_1, COAxisType.COLUMN);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);

            columnViewContainer.addView(columnView, params);
            // add the column diemension vs current selected column member
            columnMemberMap.put(dimension, extraColumnMemberList.get(dimension));
        }

        // After the column selectors, a title row shows the selected column dimension's title; its
        // drill buttons are INVISIBLE so the text keeps the same position as in the selectors
        // above.
        CellData cell = dataProvider.getSelectedColumnDimenTitle();
        final View m1 = inflater.inflate(
                R.layout.matrix_cloumn_dimen_selector_item, null);
        View drillDownButton = m1.findViewById(R.id.drill_down_dimn);
        drillDownButton.setVisibility(View.INVISIBLE);
        View drillUpButton = m1.findViewById(R.id.drill_up_dimn);
        drillUpButton.setVisibility(View.INVISIBLE);
        ((TextView) m1.findViewById(R.id.spinner_item_name)).setText(cell
                .getCellText());
        // Half height, with a -1 bottom margin so it overlaps the next view by one pixel; it is
        // not added to columnDimensionsSpinners, so selection helpers skip it.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, rowHeight / 2);
        params1.setMargins(0, 0, 0, -1);
        columnViewContainer.addView(m1, params1);
    }

    /**
     * Drill up shows when the current level is above 0; drill down shows while the dimension has
     * deeper levels, e.g. max 3 and level 0 shows down only, and level 3 shows up only. A layout
     * that is neither expandable nor drillable sets both to GONE, which frees their space.
     */
    private void updateDrillButtonStatus(COMember current, final CODimension dimension, final View selectorView) {
        final View drillDownButton = selectorView.findViewById(R.id.drill_down_dimn);
        final View drillUpButton = selectorView.findViewById(R.id.drill_up_dimn);

        /* Manage drill down and drill up button states */
        int levelIndex = dimension.getMaxLevels();
        int currentLevel = current.getLevelIndex();
        int visibilityDrillUp = currentLevel > 0 ? View.VISIBLE : View.INVISIBLE;
        int visibilityDrillDown = (levelIndex > currentLevel) ? View.VISIBLE : View.INVISIBLE;

        if (!dataProvider.getLayout().isExpandable() && !dataProvider.getLayout().isDrillable()) {
            visibilityDrillDown = View.GONE;
            visibilityDrillUp = View.GONE;
        }

        drillUpButton.setVisibility(visibilityDrillUp);
        drillDownButton.setVisibility(visibilityDrillDown);
    }

    /**
     * Applies new extras, then rebuilds the grid and all selectors.
     */
    public void updateFragmentBean(Bundle extras) {
        updateData(extras);

        updateAdapter();
    }

    /**
     * @see IALExtendedGridNew#isEditModeEnabled()
     */
    public boolean isEditModeEnabled() {
        if (expListView != null) {
            return expListView.isEditModeEnabled();
        }
        return false;
    }

    public boolean performCancelOperation() {
        return false;
    }

    /**
     * Calls the grid without a null check, so it needs onViewCreated to have run.
     */
    public void endEditMode() {
        expListView.endEditMode();
    }

    public void updateProgressBar(boolean select) {

    }

    /**
     * returns currently selected members of given axis type combination
     *
     * @param axissType {@linkplain COAxisType#COLUMN} or {@link COAxisType#ROW}
     * @return ArrayList of {@linkplain COMember}
     */
    public ArrayList<COMember> getSelectedMembers(COAxisType axissType) {
        // Returns one entry per selector, in container order, taken from each spinner's current
        // item; a spinner with no selection adds null.
        ArrayList<COMember> memberList = new ArrayList<COMember>();
        ArrayList<ViewGroup> spinnerList = axissType == COAxisType.COLUMN ? columnDimensionsSpinners
                : rowDimensionsSpinners;
        for (ViewGroup layout : spinnerList) {
            Spinner spnr = (Spinner) layout
                    .findViewById(R.id.dimValueSelector);
            COMember selectedMember = (COMember) spnr.getSelectedItem();
            memberList.add(selectedMember);
        }
        return memberList;
    }

    /**
     * For each selector on the axis, the adapter refetches members; the previous pick is restored
     * if still in the list, or else the first member is stored in the provider and selected. Drill
     * buttons are then updated for the final pick.
     */
    public void updateSpinners(COAxisType axisType) {
        ArrayList<ViewGroup> spinnerList = axisType == COAxisType.ROW ? rowDimensionsSpinners
                : columnDimensionsSpinners;
        int size = spinnerList.size();
        for (int i = 0; i < size; i++) {
            ViewGroup layout = spinnerList.get(i);
            Spinner spnr = (Spinner) layout
                    .findViewById(R.id.dimValueSelector);
            CODimension dimn = (CODimension) spnr.getTag(R.id.key_0);
            COMember lastSelection = (COMember) spnr.getSelectedItem();
            DimensionSelectionAdapter adapter = (DimensionSelectionAdapter) spnr
                    .getAdapter();
            adapter.notifyDataSetChanged();
            int indexOfMember = adapter.getIndexOfMember(lastSelection);
            if (indexOfMember != -1) {
                setSelectionInSpinner(spnr, indexOfMember);
            } else {
                // select default
                dataProvider.updateSelectedMember(axisType, dimn,
                        adapter.getItem(0));
                setSelectionInSpinner(spnr, 0);
            }
            COMember selectedMember = (COMember) spnr.getSelectedItem();
            updateDrillButtonStatus(selectedMember, dimn, layout);
        }
    }

    /**
     * The flag is set only when the position actually changes: Spinner sends no selection event
     * for the same position, so an unconditional flag would swallow the user's next real pick.
     */
    private void setSelectionInSpinner(final Spinner spnr,
                                       final int newSelection) {
        if (spnr.getSelectedItemPosition() != newSelection) {
            ((SpinnerItemSelectListener) spnr.getOnItemSelectedListener())
                    .setManualSelect(true);
            spnr.setSelection(newSelection, true);
        }
    }

    /**
     * Meant for a member fetch started from a spinner tap; on success it updates the provider's
     * layout, reloads the spinner's members and reopens its dropdown, while failure and cancel
     * only hide the progress overlay.
     */
    class SpinnerClickTaskHandler implements TaskHandler {
        private final Spinner selectedSpnr;

        public SpinnerClickTaskHandler(Spinner selectedSpnr) {
            this.selectedSpnr = selectedSpnr;
        }

        @Override
        public void onTaskFinished(ResponseFetcher fetcher, Bundle bundle) {
            hideProgressBar();
            dataProvider.updateLayout();
            ((DimensionSelectionAdapter) selectedSpnr.getAdapter()).notifyDataSetChanged();
            // reopen the dropdown with the reloaded members
            selectedSpnr.performClick();
        }

        @Override
        public void onTaskFailure(EldeLioError error) {
            hideProgressBar();
        }

        @Override
        public void onTaskCancelled(ResponseFetcher fetcher) {
            hideProgressBar();
        }

        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.REPORT_DOWNLOAD;
        }

        @Override
        public void initiatingNewTask(ResponseFetcher oldFetcher, ResponseFetcher newFetcher) {

        }

        @Override
        public void publishProgress(Bundle bundle) {

        }
    }

    /**
     * Serves members from its own list, fetched from the provider, instead of ArrayAdapter's
     * storage; getItem and getCount read that list, and notifyDataSetChanged refetches it before
     * notifying.
     */
    public class DimensionSelectionAdapter extends ArrayAdapter<COMember> {
        private final Context context;
        private final CODimension coDimension;
        private final COAxisType axisType;
        private final IALCrossTabDataProvider dataProvider;
        private ArrayList<COMember> list;
        private final int layoutId;

        public DimensionSelectionAdapter(Context context, CODimension dimension, COAxisType axisType,
                                         IALCrossTabDataProvider dataProvider, int layoutId) {
            // The resource given to super is not used for drawing, since getView and
            // getDropDownView inflate their own layouts.
            super(context, R.layout.setting_spinner_item);
            this.context = context;
            this.coDimension = dimension;
            this.axisType = axisType;
            this.dataProvider = dataProvider;
            this.layoutId = layoutId;
            list = dataProvider.getMembers(entityId, axisType,
                    coDimension, false, false);
        }

        @Override
        public void notifyDataSetChanged() {
            // Refetched first, so observers see the provider's current members when the change is
            // announced.
            list = dataProvider.getMembers(entityId, axisType,
                    coDimension, false, false);

            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused row view is only retargeted with the new member name.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        layoutId, null);
            }

            TextView spinner_item_value = (TextView) convertView
                    .findViewById(R.id.spinner_item_value);
            spinner_item_value.setText(getItem(position).getName());
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.setting_spinner_item, null);
            }
            TextView view = (TextView) convertView
                    .findViewById(R.id.spinner_item_text);
            COMember item = getItem(position);
            view.setText(item.getName());
            // The dropdown row is tagged with its member.
            convertView.setTag(item);
            return convertView;
        }

        @Override
        public COMember getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Found with equals, so the result depends on COMember equality; -1 means not present.
         */
        public int getIndexOfMember(COMember member) {
            return list.indexOf(member);
        }

        /**
         * @return the list
         */
        public ArrayList<COMember> getList() {
            return list;
        }
    }

    /**
     * Tells user picks from programmatic ones: setSelectionInSpinner raises the flag before a code
     * selection, and the next event clears it and is ignored. It starts true because Spinner sends
     * a selection event when first laid out with its adapter.
     */
    class SpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {
        // when set, the next selection event was made from code and is ignored
        boolean isManualSelect = true;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            if (isManualSelect) {
                isManualSelect = false;
                return;
            }
            // Events from a spinner without both tags are ignored.
            CODimension dimn = (CODimension) parent.getTag(R.id.key_0);
            COAxisType axisType = (COAxisType) parent.getTag(R.id.key_1);
            if (dimn == null || axisType == null) {
                return;
            }
            COMember selectedItem = (COMember) parent
                    .getItemAtPosition(position);
            // The subclass prepares the request layout for the new pick before the reload starts.
            createRequestLayout(axisType, dimn,
                    selectedItem, dataProvider);

            new AsyncLoader(axisType, dimn, selectedItem).execute();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        /**
         * @param isManualSelect
         *            the isManualSelect to set
         */
        public void setManualSelect(boolean isManualSelect) {
            this.isManualSelect = isManualSelect;
        }
    }

    /**
     * Builds the report layout for a new member pick on a given axis and dimension.
     */
    protected abstract OlapReportLayout createRequestLayout(COAxisType axisType, CODimension dimn,
                                                            COMember selectedItem2, IALCrossTabDataProvider dataProvider2);

    /**
     * Returns when the fragment is detached or its activity is finishing; otherwise it shows the
     * hide_layout overlay on the UI thread.
     */
    protected void showProgressBar(final boolean show) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getView().findViewById(R.id.hide_layout).setVisibility(View.VISIBLE);
            }
        });
    }

    // hides the progress
    protected void hideProgressBar() {
        // Same guard as showProgressBar, then hides the overlay on the UI thread.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getView().findViewById(R.id.hide_layout).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Applies a member pick: onPreExecute stores it and resyncs the other selectors,
     * doInBackground reloads that axis's members, and onPostExecute redraws or re-requests the
     * matrix.
     */
    class AsyncLoader extends AsyncTask {
        private final COAxisType axisType;
        private final CODimension dimension;
        private final COMember selectedMember;
        private int oldRowCount;
        private int oldColumnCount;

        public AsyncLoader(COAxisType axisType, CODimension dimension,
                           COMember selectedMember) {
            super();
            this.axisType = axisType;
            this.dimension = dimension;
            this.selectedMember = selectedMember;
        }

        @Override
        protected void onPreExecute() {
            // The grid is hidden and the loading message shown until onPostExecute decides what to
            // display.
            emptyView.setText(R.string.loading_control_data_msg);
            emptyView.setVisibility(View.VISIBLE);
            expListView.setVisibility(View.GONE);
            dataProvider.updateSelectedMember(axisType, dimension,
                    selectedMember);
            ArrayList<ViewGroup> spinnerList = axisType == COAxisType.ROW ? rowDimensionsSpinners
                    : columnDimensionsSpinners;
            int size = spinnerList.size();

            // Every selector on the axis except the one whose dimension matches is reset to
            // position 0, then refetched and restored to its previous member, or to the first
            // member if that one is gone; the picked spinner itself is left alone.
            boolean isChildDimension = false;
            for (int i = 0; i < size; i++) {
                ViewGroup layout = spinnerList.get(i);
                Spinner spnr = (Spinner) layout
                        .findViewById(R.id.dimValueSelector);
                CODimension matrixHeaderDimension = (CODimension) spnr.getTag(R.id.key_0);
                if (!isChildDimension) {
                    if (matrixHeaderDimension.equals(dimension)) {
                        isChildDimension = true;
                    } else {
                        COMember lastSelection = (COMember) spnr
                                .getSelectedItem();
                        setSelectionInSpinner(spnr, 0);
                        DimensionSelectionAdapter adapter = (DimensionSelectionAdapter) spnr
                                .getAdapter();
                        adapter.notifyDataSetChanged();

                        int indexOfMember = adapter
                                .getIndexOfMember(lastSelection);
                        if (indexOfMember != -1) {
                            setSelectionInSpinner(spnr, indexOfMember);
                        } else {
                            // select default
                            dataProvider.updateSelectedMember(axisType,
                                    matrixHeaderDimension, adapter.getItem(0));
                            setSelectionInSpinner(spnr, 0);
                        }
                    }
                } else {
                    COMember lastSelection = (COMember) spnr.getSelectedItem();
                    setSelectionInSpinner(spnr, 0);
                    DimensionSelectionAdapter adapter = (DimensionSelectionAdapter) spnr
                            .getAdapter();
                    adapter.notifyDataSetChanged();
                    int indexOfMember = adapter.getIndexOfMember(lastSelection);
                    if (indexOfMember != -1) {
                        setSelectionInSpinner(spnr, indexOfMember);
                    } else {
                        // select default
                        dataProvider.updateSelectedMember(axisType,
                                matrixHeaderDimension, adapter.getItem(0));
                        setSelectionInSpinner(spnr, 0);
                    }

                }

            }

            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Row and column counts are captured before the reload, so onPostExecute can decide
            // which axes to re-request from the old sizes.
            oldRowCount = dataProvider.getRowCount();
            oldColumnCount = dataProvider.getColumnCount();
            dataProvider.reloadMembers(axisType);

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // If the reloaded members cannot be drawn, or the axes came back swapped, the matrix
            // is requested from the server again. Columns are refreshed only if more than one
            // column existed before, and rows only if more than one row existed. In the swapped
            // case the message is shown on the layout's emptyView.
            if (!dataProvider.hasSufficientDataToDraw() || dataProvider.isAxisSwapped()) {
                if (dataProvider.isAxisSwapped()) {
                    emptyView.setText(getEmptyViewBasedOnSwappedAxis((AppCompatActivity) getActivity(),
                            dataProvider.isAxisSwapped()).getText());
                    emptyView.setVisibility(View.VISIBLE);
                    requestMatrixData(axisType, oldColumnCount > 1, oldRowCount > 1);
                } else {
                    requestMatrixData(axisType, oldColumnCount > 1, oldRowCount > 1);
                }
            } else {
                // Enough data and no swap: the grid is redrawn from the reloaded members without a
                // server request.
                updatedLayoutPrepared();

                emptyView.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }

        /**
         * Builds a centered TextView only so its text can be copied into emptyView; the text
         * depends on the swapped flag.
         */
        private TextView getEmptyViewBasedOnSwappedAxis(AppCompatActivity activity, boolean isSwapped) {
            TextView tv = new TextView(activity);
            if (isSwapped) {
                tv.setText(R.string.this_feature_is_not_supported_in_the_current_version);
            } else {
                tv.setText(R.string.activity_msg_no_data_available_to_display);
            }
            tv.setGravity(Gravity.CENTER);
            return tv;
        }
    }

    /**
     * Called after a successful reload; unlike updateAdapter it keeps the existing selector views
     * and only rebuilds the grid adapter and resyncs the spinners.
     */
    protected void updatedLayoutPrepared() {
        // Without enough info, the grid and the dimension selector area are both hidden and the
        // no-data message is shown.
        if (!hasSufficientInfoToDisplay()) {
            emptyView
                    .setText(R.string.activity_msg_no_data_available_to_display);
            emptyView.setVisibility(View.VISIBLE);
            expListView.setVisibility(View.GONE);
            View dimenLayout = findViewById(R.id.dimenLayout);
            if (dimenLayout != null) {
                dimenLayout.setVisibility(View.GONE);
            }
            return;
        }
        emptyView.setVisibility(View.GONE);
        View dimenLayout = findViewById(R.id.dimenLayout);
        if (dimenLayout != null) {
            dimenLayout.setVisibility(View.VISIBLE);
        }
        expListView.setVisibility(View.VISIBLE);
        listAdapter = createListAdapter();
        listAdapter.setOnMemberSelectListener(memberSelectListener);
        expListView.setAdapter(listAdapter);

        // Row selectors are resynced before column selectors, each restoring its previous member
        // when it is still present.
        updateSpinners(COAxisType.ROW);
        updateSpinners(COAxisType.COLUMN);

    }

}
