/*
 * Shows an OLAP cross-tab grid and turns user actions (drill down, drill up, a member picked in a
 * spinner, a filter change or a plain refresh) into server requests. Each request path builds a
 * CubeObjectDownloadInfoBean through one of the two createData methods and hands it to a new
 * CubeObjectServerCommunicationHelper, with statusListener as the callback. The layout sent is a
 * clone of the data provider's layout whose row and column positions are overlaid with members
 * carried over from lastRequestedLayout. lastRequestedLayout is reassigned as each request is
 * built, so the next request repeats those selections. When a response arrives, the listener
 * stores its layout in both the data provider and matrixLayout and redraws the grid. tabId and
 * controlId are set only in updateData, and every layout lookup here is keyed by them.
 */
package com.evtato.android.components.reports.olap;

import android.os.Bundle;
import android.widget.Spinner;

import com.android.intellicuslib.R;
import com.torvenex.grid.IALBaseMatrixAdapterNew;
import com.evtato.android.BaseActivity;
import com.evtato.android.BaseCrossTabFragment;
import com.evtato.android.Constants;
import com.evtato.android.EntityListActivity;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterListBean;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.http.taskhelper.CubeObjectCommunicationStatusListener;
import com.evtato.android.http.taskhelper.CubeObjectDownloadInfoBean;
import com.evtato.android.http.taskhelper.CubeObjectServerCommunicationHelper;
import com.evtato.android.sql.IALCrossTabDataProvider;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.OLAPDataProvider;
import com.evtato.util.ThemeMetaInfo;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

/**
 * Grid fragment whose requests all go through statusListener; the fields below hold the request
 * context and the cube read lazily from the local database.
 */
public class OLAPCrossTabFragment extends BaseCrossTabFragment {
    private String tabId;
    private long olapReportId;
    private String controlId;
    /**
     * Replaced on every request, so performCancelOperation can only cancel the most recent one.
     */
    private CubeObjectServerCommunicationHelper cubeObjectServerCommunicationHelper;
    /**
     * Read from OLAPDBHelper the first time a request or filter update needs it, then reused.
     */
    CubeObject cubeObject;
    private final int id;
    private final ThemeMetaInfo themeMetaInfo;

    /**
     * Uses id 0 and null layouts and theme, so matrixLayout and lastRequestedLayout stay null
     * until something assigns them.
     */
    public OLAPCrossTabFragment() {
        this(0, null, null, null);
    }


    /**
     * layout becomes the displayed matrixLayout; defaultLayout seeds lastRequestedLayout, which
     * the first updateData passes to updateLayoutIfRequired and the first request uses as its
     * source of carried-over members.
     */
    public OLAPCrossTabFragment(int id, OlapReportLayout layout, OlapReportLayout defaultLayout, ThemeMetaInfo metaInfo) {
        super(id);
        this.id = id;
        this.themeMetaInfo = metaInfo;
        this.matrixLayout = layout;
        this.lastRequestedLayout = defaultLayout;
    }

    /**
     * Runs from updateInfo after tabId and controlId are set, because the OlapData is looked up by
     * them; a null layout is skipped.
     */
    private void updateLayoutIfRequired(OlapReportLayout reportLayout) {
        if (reportLayout != null) {
            OlapData data = reportLayout.getOlapData(tabId, controlId);
            updateMember(data.rowAxis);
            updateMember(data.columnAxis);
        }
    }

    /**
     * Reduces an axis to a single position: it picks the innermost non-measure member index, asks
     * getSuitableMemberForLocation for a replacement, writes it into the first position and drops
     * all other positions. Example: three positions with members [Month, Measure] give memberIdx
     * 0, and only the first position survives.
     */
    private void updateMember(COAxis axis) {
        ArrayList<COPosition> positions = axis.getPositions().getPositions();
        // An axis with no positions is left as it is.
        if (positions.size() < 1) return;

        ArrayList<COMember> members = positions.get(0).getMembers();
        int memberIdx = members.size() - 1;
        // A trailing measure is skipped so the drill member is the one before it; an axis holding
        // only a measure is left unchanged.
        if (members.get(memberIdx).isMeasure()) {
            if (members.size() < 2) return;
            memberIdx = members.size() - 2;
        }

        COMember memberForLocation = getSuitableMemberForLocation(positions, memberIdx, axis.dimensions);
        if (memberForLocation != null) {
            COPosition position = axis.getPositions().getPosition(0);
            position.getMembers().set(memberIdx, memberForLocation);
            // Clearing and re-adding the first position leaves exactly one position on the axis.
            axis.getPositions().clearPositions();
            axis.getPositions().addPosition(position);
        }
    }

    /**
     * Chooses which member should stand for all positions at one member index. A first member
     * already in DRILL_UP is kept. If the members come from more than one parent, a member is
     * marked DRILL_LEVEL at its own level. Otherwise, if a parent can be found, the parent is
     * returned expanded and marked DRILL_DOWN, so one parent replaces many children. Example:
     * three children of P1 give one parent identifier, and P1 is returned as DRILL_DOWN.
     */
    private COMember getSuitableMemberForLocation(ArrayList<COPosition> positions, int location, ArrayList<CODimension> dimensions) {
        ArrayList<String> parentIdentifiers = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        int i = 0;
        COMember member = positions.get(0).getMembers().get(location);
        if (member.getMemberState().equals(COMemberState.DRILL_UP)) {
            return member;
        }

        // Distinct parent identifiers are counted across every position; their count decides
        // between DRILL_LEVEL and DRILL_DOWN below.
        for (COPosition pos : positions) {
            COMember mem = pos.getMembers().get(location);
            if (parentIdentifiers.indexOf(mem.getParentIdentifier()) == -1) {
                parentIdentifiers.add(mem.getParentIdentifier());
            }
            if (ids.indexOf(mem.getIdentifier()) == -1) {
                ids.add(mem.getIdentifier());
            }
        }

        // The dimension is taken from the same index as the member, so dimensions must line up
        // with member positions.
        COMember parent = COUtil.getParentMember(entityId, member, dimensions.get(location).getUniqueNameForDBOperations());
        // Tries each later position in turn until one yields a parent; if none does, member ends
        // as the last position's member and parent stays null.
        while (parent == null) {
            //check for the next member if current is invalid
            if (++i >= positions.size()) {
                break;
            }

            member = positions.get(i).getMembers().get(location);
            parent = COUtil.getParentMember(entityId, member, dimensions.get(location).getUniqueNameForDBOperations());
        }

        // Mixed parents win over a found parent: with children of P1 and P2, the member reached by
        // the loop is returned as DRILL_LEVEL.
        if (parentIdentifiers.size() > 1) {
            member.setDrillLevelIndex(member.getLevelIndex());
            member.setMemberState(COMemberState.DRILL_LEVEL);
            return member;
        }

        if (parent != null) {
            parent.setExpanded(true);
            parent.setMemberState(COMemberState.DRILL_DOWN);
            return parent;
        }

        return member;
    }

    /**
     * Builds a drill or member-change request for one member on one axis; the selected member is
     * cloned so the caller's object is not changed.
     */
    private CubeObjectDownloadInfoBean createData(COAxisType axisType, COMember selectedObj, CODimension dimension, int drillOption) {
        COMember member = selectedObj.clone();
        if (cubeObject == null) {
            cubeObject = OLAPDBHelper.getInstance().readCube(entityId);
        }
        // Only the drill-down and drill-up codes set a drill state; any other code, such as the
        // spinner's TASK_UPDATE_POSITIONS, sends the member with its state as cloned.
        if (drillOption == Constants.TASK_DRILLDOWN_MEMBER) {
            member.setMemberState(COMemberState.DRILL_DOWN);
            member.setExpanded(true);
        } else if (drillOption == Constants.TASK_DRILLUP_MEMBER) {
            member.setMemberState(COMemberState.DRILL_UP);
            member.setExpanded(false);
        }

        CubeObjectDownloadInfoBean infoBean = new CubeObjectDownloadInfoBean();
        infoBean.setAction(drillOption);
        infoBean.setCubeObject(cubeObject);
        // memberIdx is where the selected member goes on its axis; the position index is always 0
        // because each axis is sent with one position.
        int memberIdx = dataProvider.getIndexOfDimension(axisType, dimension);
        infoBean.setMemberIdx(memberIdx);
        infoBean.setPositionIdx(0);

        OlapReportLayout layoutToSend = dataProvider.getLayout().clone();
        OlapData olapDataToSend = layoutToSend.getOlapData(tabId, controlId);
        // The positions of the cloned layout are cleared and replaced below by the provider's
        // current row and column positions.
        olapDataToSend.rowAxis.getPositions().clearPositions();
        olapDataToSend.columnAxis.getPositions().clearPositions();
        COPosition rowPos = dataProvider.getRowPosition();
        COPosition colPos = dataProvider.getColumnPosition();

        // Carries over the previous request's innermost members: the last row member always, and
        // the last and second-to-last column members only when they are not measures. The indexes
        // come from the previous layout, so the current positions need at least as many members.
        if (lastRequestedLayout != null) {
            ArrayList<COMember> rowMembers = lastRequestedLayout.getOlapData(tabId, controlId).rowAxis.getPositions().getPosition(0).getMembers();
            COMember lastRowMember = rowMembers.get(rowMembers.size() - 1);
            rowPos.getMembers().set(rowMembers.size() - 1, lastRowMember);

            ArrayList<COMember> colMembers = lastRequestedLayout.getOlapData(tabId, controlId).columnAxis.getPositions().getPosition(0).getMembers();
            COMember lastColMember = colMembers.get(colMembers.size() - 1);
            if (!lastColMember.isMeasure()) {
                colPos.getMembers().set(colMembers.size() - 1, lastColMember);
            }

            if (colMembers.size() < 2) {
                //don't process
            } else {
                COMember lastButTwoColMember = colMembers.get(colMembers.size() - 2);
                if (!lastButTwoColMember.isMeasure()) {
                    colPos.getMembers().set(colMembers.size() - 2, lastButTwoColMember);
                }
            }
        }

        // Placed after the carry-over so the selected member overrides any member copied into the
        // same slot.
        if (axisType == COAxisType.ROW) {
            rowPos.getMembers().set(memberIdx, member);
        }
        if (axisType == COAxisType.COLUMN) {
            colPos.getMembers().set(memberIdx, member);
        }
        olapDataToSend.rowAxis.getPositions().addPosition(rowPos);
        olapDataToSend.columnAxis.getPositions().addPosition(colPos);
        infoBean.setRequestReportLayout(layoutToSend);
        // The outgoing layout becomes the base for the next request's carry-over.
        lastRequestedLayout = layoutToSend;
        return infoBean;
    }

    /**
     * Builds a plain position-update request with no selected member, so memberIdx and positionIdx
     * are 0.
     */
    private CubeObjectDownloadInfoBean createData() {
        if (cubeObject == null) {
            cubeObject = OLAPDBHelper.getInstance().readCube(entityId);
        }

        CubeObjectDownloadInfoBean infoBean = new CubeObjectDownloadInfoBean();
        infoBean.setAction(Constants.TASK_UPDATE_POSITIONS);
        infoBean.setCubeObject(cubeObject);
        infoBean.setMemberIdx(0);
        infoBean.setPositionIdx(0);

        boolean hasSufficientPosition = ((OLAPDataProvider) dataProvider).hasSufficientPositionToDraw();
        // fall back to the last requested layout when the current one cannot be drawn
        OlapReportLayout layoutToSend = (hasSufficientPosition ? dataProvider.getLayout() : lastRequestedLayout).clone();
        // Only a drawable current layout is rebuilt; otherwise the clone of lastRequestedLayout is
        // sent as it is.
        if (hasSufficientPosition) {
            OlapData olapDataToSend = layoutToSend.getOlapData(tabId, controlId);
            olapDataToSend.rowAxis.getPositions().clearPositions();
            olapDataToSend.columnAxis.getPositions().clearPositions();
            COPosition rowPos = dataProvider.getRowPosition();
            COPosition colPos = dataProvider.getColumnPosition();

            // Unlike the drill path, every non-measure member of the previous first row and column
            // position is copied by index; the null and empty checks skip an axis with nothing to
            // copy.
            if (lastRequestedLayout != null) {
                COAxis rowAxis = lastRequestedLayout.getOlapData(tabId, controlId).rowAxis;
                if (rowAxis != null && rowAxis.getPositions() != null && rowAxis.getPositions().getSize() > 0
                        && rowAxis.getPositions().getPosition(0).getMemberCount() > 0) {
                    ArrayList<COMember> rowMembers = rowAxis.getPositions().getPosition(0).getMembers();
                    for (int i = 0; i < rowMembers.size(); i++) {
                        if (!rowMembers.get(i).isMeasure()) {
                            rowPos.getMembers().set(i, rowMembers.get(i));
                        }
                    }
                }

                COAxis columnAxis = lastRequestedLayout.getOlapData(tabId, controlId).columnAxis;
                if (columnAxis != null && columnAxis.getPositions() != null && columnAxis.getPositions().getSize() > 0
                        && columnAxis.getPositions().getPosition(0).getMemberCount() > 0) {
                    ArrayList<COMember> colMembers = columnAxis.getPositions().getPosition(0).getMembers();
                    for (int i = 0; i < colMembers.size(); i++) {
                        if (!colMembers.get(i).isMeasure()) {
                            colPos.getMembers().set(i, colMembers.get(i));
                        }
                    }
                }
            }
            olapDataToSend.rowAxis.getPositions().addPosition(rowPos);
            olapDataToSend.columnAxis.getPositions().addPosition(colPos);
        }
        infoBean.setRequestReportLayout(layoutToSend);
        // A clone of the sent layout is kept, so later edits to layoutToSend do not touch it.
        lastRequestedLayout = layoutToSend.clone();
        return infoBean;
    }

    /**
     * Callback for every request made here; all three outcomes hide the progress bar.
     */
    CubeObjectCommunicationStatusListener statusListener = new CubeObjectCommunicationStatusListener() {
        @Override
        public void onDownloadDrillComplete(CubeObjectDownloadInfoBean infoBean) {
            // The response layout goes to the data provider and matrixLayout before the activity
            // check, so the stored layouts stay current even if the screen is closing.
            if (infoBean == null) {
                return;
            }

            if (dataProvider != null) {
                ((OLAPDataProvider) dataProvider).setLayout(infoBean.getResponseReportLayout());
            }
            matrixLayout = infoBean.getResponseReportLayout();

            if (getActivity() == null || getActivity().isFinishing()) {
                //activity got killed no need to process anymore
                return;
            }
            // updatedLayoutPrepared runs before refreshLayout, so the grid is redrawn only after
            // the new layout has been prepared.
            hideProgressBar();
            updatedLayoutPrepared();
            refreshLayout();

        }

        // On failure or cancel no layout changes, but lastRequestedLayout already holds the layout
        // that was requested.
        @Override
        public void onDownloadFailure(EldeLioError error) {
            hideProgressBar();
        }

        @Override
        public void onDownloadCancelled() {
            hideProgressBar();
        }
    };

    /**
     * Ignores its arguments and issues a plain position update with an empty bundle.
     */
    @Override
    protected void requestMatrixData(COAxisType axisType, boolean drillUp, boolean addDrillLevelData) {
        Bundle bundle = new Bundle();
        requestUpdatePosition(bundle);
    }

    /**
     * The spinner carries its dimension under key_0 and its axis type under key_1; the selected
     * item is the new member. This path goes through drillDownMember rather than
     * requestdataFromServer.
     */
    @Override
    protected void requestMatrixData(Spinner spinner) {
        CubeObjectDownloadInfoBean infoBean;
        CODimension dimension = (CODimension) spinner.getTag(R.id.key_0);
        COMember selectedobj = (COMember) spinner.getSelectedItem();
        COAxisType axisType = (COAxisType) spinner.getTag(R.id.key_1);
        // This is the same action code createData() sends for a plain position update, so no drill
        // state is set on the member.
        int drillOption = Constants.TASK_UPDATE_POSITIONS;
        infoBean = createData(axisType, selectedobj, dimension, drillOption);
        infoBean.setTabId(tabId);
        infoBean.setControlId(controlId);
        infoBean.setAxisType(axisType);
        cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
        cubeObjectServerCommunicationHelper.setCubeObjectID(entityId);
        cubeObjectServerCommunicationHelper.drillDownMember(getActivity(), infoBean, statusListener, null, null, EntityType.REPORT);
        showProgressBar(cubeObjectServerCommunicationHelper.isCancellable());
    }

    /**
     * Reads the dimension, member and axis name from the bundle; an absent or unknown axis name
     * makes valueOf throw.
     */
    @Override
    public void requestDrillDown(Bundle bundle) {
        CODimension dimension = bundle.getParcelable("com.evtato.olap.DIMENSION");
        COMember selectedObj = bundle.getParcelable("com.evtato.olap.MEMBER");
        COAxisType axisType = COAxisType.valueOf(bundle.getString("com.evtato.olap.AXIS_TYPE"));
        CubeObjectDownloadInfoBean infoBean;
        int drillOption = Constants.TASK_DRILLDOWN_MEMBER;
        infoBean = createData(axisType, selectedObj, dimension, drillOption);
        infoBean.setTabId(tabId);
        infoBean.setControlId(controlId);
        infoBean.setAxisType(axisType);
        infoBean.setReportId(olapReportId);
        cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
        cubeObjectServerCommunicationHelper.setCubeObjectID(entityId);
        // The progress bar is shown after the request starts; statusListener hides it on
        // completion, failure or cancel.
        cubeObjectServerCommunicationHelper.requestdataFromServer(getActivity(), infoBean, statusListener, null, EntityType.REPORT);
        showProgressBar(cubeObjectServerCommunicationHelper.isCancellable());
    }

    /**
     * The bundle is not read; this is the common refresh path used by requestMatrixData and
     * updateFilters.
     */
    @Override
    public void requestUpdatePosition(Bundle bundle) {
        CubeObjectDownloadInfoBean infoBean;
        infoBean = createData();
        infoBean.setTabId(tabId);
        infoBean.setControlId(controlId);
        infoBean.setReportId(olapReportId);
        cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
        cubeObjectServerCommunicationHelper.setCubeObjectID(entityId);
        // Uses the top activity from BaseActivity rather than this fragment's activity.
        cubeObjectServerCommunicationHelper.requestdataFromServer(BaseActivity.getTopActivity(), infoBean, statusListener, null, EntityType.REPORT);
        showProgressBar(cubeObjectServerCommunicationHelper.isCancellable());
    }

    /**
     * Same flow as requestDrillDown, except TASK_DRILLUP_MEMBER makes createData mark the member
     * DRILL_UP and collapsed.
     */
    @Override
    public void requestDrillUp(Bundle bundle) {
        CODimension dimension = bundle.getParcelable("com.evtato.olap.DIMENSION");
        COMember selectedObj = bundle.getParcelable("com.evtato.olap.MEMBER");
        COAxisType axisType = COAxisType.valueOf(bundle.getString("com.evtato.olap.AXIS_TYPE"));
        CubeObjectDownloadInfoBean infoBean;
        int drillOption = Constants.TASK_DRILLUP_MEMBER;
        infoBean = createData(axisType, selectedObj, dimension, drillOption);
        infoBean.setTabId(tabId);
        infoBean.setControlId(controlId);
        infoBean.setAxisType(axisType);
        infoBean.setReportId(olapReportId);
        cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
        cubeObjectServerCommunicationHelper.setCubeObjectID(entityId);
        cubeObjectServerCommunicationHelper.requestdataFromServer(getActivity(), infoBean, statusListener, null, EntityType.REPORT);
        showProgressBar(cubeObjectServerCommunicationHelper.isCancellable());
    }

    /**
     * Read from matrixLayout, which holds the last response layout or the one given to the
     * constructor.
     */
    @Override
    public OlapData getOlapData() {
        return matrixLayout.getOlapData(tabId, controlId);
    }

    /**
     * The provider is built from the current matrixLayout and the base class's state, and uses the
     * ids set by updateData.
     */
    @Override
    protected void loadDataProvider() {
        dataProvider = new OLAPDataProvider(entityId, olapReportId, tabId, controlId, matrixLayout, state, themeMetaInfo, getContext());
    }

    @Override
    protected boolean hasSufficientInfoToDisplay() {
        return dataProvider.hasSufficientDataToDraw();
    }

    @Override
    protected IALBaseMatrixAdapterNew createListAdapter() {
        return new OLAPControlAdapterNew(entityId, dataProvider, this, themeMetaInfo, getContext());
    }

    /**
     * Clones the provider's layout and, for the column and then the row axis, copies the expanded
     * flag of the first position's last member onto the copy returned by
     * COUtil.removeStateFromPosition; the layout clone is what is returned.
     */
    @Override
    protected OlapReportLayout createRequestLayout(COAxisType axisType, CODimension dimension, COMember selectedObj, IALCrossTabDataProvider dataProvider) {
        OlapReportLayout layoutToSend = dataProvider.getLayout().clone();
        OlapData olapDataToSend = layoutToSend.getOlapData(tabId, controlId);
        COPosition position = olapDataToSend.columnAxis.getPositions().getPosition(0).clone();
        COPosition clonedPosition = COUtil.removeStateFromPosition(position);
        ArrayList<COMember> members = clonedPosition.getMembers();
        COMember member = members.get(clonedPosition.getMemberCount() - 1);
        member.setExpanded(position.getMembers().get(position.getMemberCount() - 1).isExpanded());

        position = olapDataToSend.rowAxis.getPositions().getPosition(0).clone();
        clonedPosition = COUtil.removeStateFromPosition(position);
        members = clonedPosition.getMembers();
        member = members.get(clonedPosition.getMemberCount() - 1);
        member.setExpanded(position.getMembers().get(position.getMemberCount() - 1).isExpanded());
        return layoutToSend;
    }

    @Override
    protected void updateData(Bundle bundle) {
        updateInfo(bundle);
    }

    /**
     * Missing long keys read as 0 and missing strings as null; tabId and controlId must be set
     * before updateLayoutIfRequired, which looks up the OlapData by them.
     */
    private void updateInfo(Bundle bundle) {
        entityId = bundle.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
        olapReportId = bundle.getLong("com.evtato.android.OLAP_REPORT_ID");
        controlId = bundle.getString("com.evtato.olap.CONTROL_ID");
        tabId = bundle.getString("com.evtato.olap.TAB_ID");
        updateLayoutIfRequired(lastRequestedLayout);
        // A default state is created only when none exists, so an existing state is kept across
        // updates.
        if (state == null) createDefaultState();
    }

    /**
     * Returns true only when a cancellable request existed and cancelRequest was called, with an
     * empty entity list; otherwise it reports that nothing was cancelled.
     */
    @Override
    public boolean performCancelOperation() {
        if (cubeObjectServerCommunicationHelper != null && cubeObjectServerCommunicationHelper.isCancellable()) {
            ArrayList<BaseEntity> entityList = new ArrayList<BaseEntity>();
            cubeObjectServerCommunicationHelper.cancelRequest(entityList);
            return true;
        }
        return false;
    }

    /**
     * The same list object is stored in both matrixLayout and lastRequestedLayout, so both layouts
     * share it; a missing filter holder is created first.
     */
    public void updateFilters(ArrayList<OLAPLayoutFilterBean> filterBeanArrayList) {
        if (matrixLayout.getFilterBeanList() == null) {
            matrixLayout.setFilterBeanList(new OLAPLayoutFilterListBean());
        }
        matrixLayout.getFilterBeanList().filterBeanList = filterBeanArrayList;

        if (lastRequestedLayout.getFilterBeanList() == null) {
            lastRequestedLayout.setFilterBeanList(new OLAPLayoutFilterListBean());
        }
        lastRequestedLayout.getFilterBeanList().filterBeanList = filterBeanArrayList;
        if (cubeObject == null) {
            cubeObject = OLAPDBHelper.getInstance().readCube(entityId);
        }
        // Field names are rewritten using the cube's id, which is why the cube is read first if
        // needed.
        OlapReportChartFragment.replaceFilterFieldNameFromCubeId(filterBeanArrayList, cubeObject.cubeId);

        //TODO what if user purposefully want to remove filters.
        if (matrixLayout.getFilterBeanList().hasLocalFilter()) {
            // Local control data is cleared when a local filter is present, before the refresh
            // request goes out.
            COUtil.cleanControlData(olapReportId, controlId, true);
        }
        requestUpdatePosition(new Bundle());
    }
}
