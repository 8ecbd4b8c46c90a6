/*
 * Shows a report's matrix (cross-tab) control and fetches more matrix data from the server when
 * the user expands or collapses axis members or picks a dimension in a spinner. updateData passes
 * the incoming bundle to updateGrid, which stores the ids, report definition and layout.
 * loadDataProvider then builds the MatrixDataProvider and looks up the VrdObject. Each request
 * clones the report definition, writes the selected member paths into the axis MtxValues, packs
 * everything into a bundle and runs a ControlGetDataTask. DataRequestTaskHandler rebuilds the
 * adapter and spinners from the updated provider, and the running task is kept so
 * performCancelOperation can cancel it.
 */
package com.evtato.android;

import android.os.Bundle;
import android.util.Log;
import android.widget.Spinner;

import com.torvenex.grid.IALBaseMatrixAdapterNew;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.MatrixAxisBean;
import com.evtato.android.bean.xml.response.MatrixBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.adhoc.MtxValue;
import com.evtato.android.bean.xml.response.adhoc.MtxValues;
import com.evtato.android.bean.xml.response.adhoc.VrdControl;
import com.evtato.android.bean.xml.response.adhoc.VrdObject;
import com.evtato.android.bean.xml.response.adhoc.VrdObjects;
import com.evtato.android.enums.ARLControlType;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.ControlGetDataTask;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.IALCrossTabDataProvider;
import com.evtato.android.sql.MatrixDataProvider;
import com.evtato.android.sql.PublishedAdhocReport;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.ThemeMetaInfo;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

/**
 * Class Name : VrdMatrixFragment.java
 * <pre>
 * Description:
 * View fragment for displaying matrix control of vrd reports.
 * </pre>
 *
 */
public class VrdMatrixFragment extends BaseCrossTabFragment {
    private final int id;
    private ThemeMetaInfo themeMetaInfo;
    private BaseAdhocReportDefResponseBean reportDefResponseBean;

    /**
     * Adhoc report id read in updateGrid; for non-published reports createRequestBundle maps it to
     * an ARL id to find the report OID.
     */
    private long adhocReportId;
    /**
     * Most recent data request, replaced on each new request and held so performCancelOperation
     * can cancel it.
     */
    ControlGetDataTask controlGetDataTask;
    private String matrixId;
    /**
     * Report object for this matrix, found in loadDataProvider; while it is null, both
     * requestMatrixData methods return without sending anything.
     */
    private VrdObject vrdObject;
    private String reportPrefix = "";
    /**
     * Optional extras; when they hold PUBLISHED_KEY_ENTITY, the request is built for a published
     * report from the parcelables stored here.
     */
    private Bundle dataBundle;

    public VrdMatrixFragment(int id, ThemeMetaInfo themeMetaInfo, String reportPrefix,Bundle dataBundle) {
        super(id);
        this.id = id;
        this.themeMetaInfo = themeMetaInfo;
        this.reportPrefix = reportPrefix;
        this.dataBundle = dataBundle;
    }

    /**
     * The no-argument form passes id 0, no theme, an empty prefix and no data bundle, so requests
     * take the non-published path.
     */
    public VrdMatrixFragment() {
        this(0, null,"",null);
    }

    /**
     * Builds the request for an expand or collapse on the given axis. Both branches apply the same
     * member paths to rows (up to the selected row dimension) and to columns (up to the outer
     * column dimension); only the interactive axis tag differs, X for ROW and Y otherwise.
     */
    private Bundle createData(COAxisType activeAxis, boolean rowIsExpand, boolean colIsExpand) {
        // The edits are made on the object returned by clone(), and that same object goes into the
        // request bundle.
        BaseAdhocReportDefResponseBean adhocReportDefResponseCloned = reportDefResponseBean.clone();
        MatrixBean mtxBean = adhocReportDefResponseCloned.matrixBean;
        mtxBean.sendCompleteData = "TRUE";
        if (activeAxis == COAxisType.ROW) {
            mtxBean.interactiveAxis = "X";
            ArrayList<COMember> rowSelectedMems = getSelectedMembers(COAxisType.ROW);
            updateActiveAxisForDownload(state.getSelectedRowDimensionIndex(), mtxBean.xAxisBeanList.xAxis, rowSelectedMems, rowIsExpand);
            ArrayList<COMember> colSelectedMems = getSelectedMembers(COAxisType.COLUMN);
            updateActiveAxisForDownload(state.getOuterColumnDimensionIndex(), mtxBean.yAxisBeanList.yAxis, colSelectedMems, colIsExpand);
        } else {
            mtxBean.interactiveAxis = "Y";
            ArrayList<COMember> rowSelectedMems = getSelectedMembers(COAxisType.ROW);
            updateActiveAxisForDownload(state.getSelectedRowDimensionIndex(), mtxBean.xAxisBeanList.xAxis, rowSelectedMems, rowIsExpand);
            ArrayList<COMember> colSelectedMems = getSelectedMembers(COAxisType.COLUMN);
            updateActiveAxisForDownload(state.getOuterColumnDimensionIndex(), mtxBean.yAxisBeanList.yAxis, colSelectedMems, colIsExpand);
        }
        return createRequestBundle(activeAxis, adhocReportDefResponseCloned);
    }

    /**
     * Builds the request when a dimension is picked in a spinner. The picked dimension's index
     * decides which level on its axis gets the action entry, the other axis uses its current
     * selected index, and expandDimension applies to both axes.
     */
    private Bundle createData(COAxisType activeAxis, CODimension nonActiveDimension, boolean expandDimension) {
        // The index is looked up on activeAxis, the axis the spinner belongs to.
        int inActiveAxisSelectedIdx = dataProvider.getIndexOfDimension(activeAxis, nonActiveDimension);

        BaseAdhocReportDefResponseBean adhocReportDefResponseCloned = reportDefResponseBean.clone();
        MatrixBean mtxBean = adhocReportDefResponseCloned.matrixBean;
        mtxBean.sendCompleteData = "TRUE";
        if (activeAxis == COAxisType.ROW) {
            mtxBean.interactiveAxis = "X";
            ArrayList<COMember> rowSelectedMems = getSelectedMembers(COAxisType.ROW);
            updateNonActiveAxisForDownload(inActiveAxisSelectedIdx, mtxBean.xAxisBeanList.xAxis, rowSelectedMems, expandDimension);
            ArrayList<COMember> colSelectedMems = getSelectedMembers(COAxisType.COLUMN);
            updateNonActiveAxisForDownload(state.getOuterColumnDimensionIndex(), mtxBean.yAxisBeanList.yAxis, colSelectedMems, expandDimension);
        } else {
            mtxBean.interactiveAxis = "Y";
            ArrayList<COMember> colSelectedMems = getSelectedMembers(COAxisType.COLUMN);
            updateNonActiveAxisForDownload(inActiveAxisSelectedIdx, mtxBean.yAxisBeanList.yAxis, colSelectedMems, expandDimension);
            ArrayList<COMember> rowSelectedMems = getSelectedMembers(COAxisType.ROW);
            updateNonActiveAxisForDownload(state.getSelectedRowDimensionIndex(), mtxBean.xAxisBeanList.xAxis, rowSelectedMems, expandDimension);
        }
        return createRequestBundle(activeAxis, adhocReportDefResponseCloned);
    }

    /**
     * Fills the bundle that ControlGetDataTask reads: report bean, report OID, server info,
     * control ids, the edited definition, the VrdObject, an incremental flag and the axis tag.
     */
    private Bundle createRequestBundle(COAxisType activeAxis, BaseAdhocReportDefResponseBean adhocReportDefResponseCloned) {
        ReportsBean reportsBean = null;
        Bundle bundle = new Bundle();

        // Published reports take the report bean and OID from dataBundle and add the prefix;
        // otherwise the bean comes from the entity store and the OID from the database via the
        // adhoc report id.
        if(dataBundle != null && dataBundle.containsKey("PUBLISHED_KEY_ENTITY")) {
            PublishedAdhocReport publishedEntity = dataBundle.getParcelable("PUBLISHED_KEY_ENTITY");
            if(publishedEntity != null) {
                reportsBean = dataBundle.getParcelable("PUBLISHED_KEY_REPORT_BEAN");
                bundle.putString("PREFIX", reportPrefix);
                bundle.putString("report_oid_extra",publishedEntity.getReportOID());
            }
            else {
                Log.e(VrdMatrixFragment.class.getName(),"createData: published report received is null");
            }
        }
        else {
            reportsBean = (ReportsBean) IALUtils.getEntity(entityId, EntityType.REPORT);
            long reportId = ReportDBHelper.getARLIdForSubscribeReport(adhocReportId);
            bundle.putString("report_oid_extra",ReportDBHelper.getReportOIDForReport(reportId));
        }

        bundle.putParcelable("com.evtato.andreoid.ENTITY", reportsBean);
        bundle.putString("arl_control_type_extra", ARLControlType.CROSSTAB.name());

        VrdControl control = new VrdControl();
        control.setId(matrixId);
        // vrdObject is set only in loadDataProvider; requestMatrixData does not build a request
        // when that lookup failed.
        control.setRControlid(vrdObject.id);

        // The server info is chosen by the report bean's server key.
        bundle.putParcelable("com.evtato.andreoid.serverinfo", EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(reportsBean.getServerKey()));
        bundle.putParcelable("vrd_control_extra",control);
        bundle.putParcelable("report_def_extra", adhocReportDefResponseCloned);
        bundle.putBoolean(Constants.KEY_IS_INCREMENTAL, true);
        bundle.putString(Constants.KEY_MTX_CTRL_AXIS_TYPE, activeAxis.getTagName());

        VrdObjects vrdObjects = new VrdObjects();
        // Wraps the single VrdObject found in loadDataProvider.
        vrdObjects.adhocReportObjects.add(vrdObject);
        bundle.putParcelable("vrd_object_extra", vrdObjects);
        return bundle;
    }

    /**
     * Clears every level's value list, then adds entries only at level inActiveAxisSelectedIdx.
     * Level 0 gets the SELF marker. A deeper level i puts member i-1's name, with members 0..i-2
     * as prevValue, into level i-1's list; when i > 1 it also adds a COLLAPSE entry for member i-2
     * to level i-2. selectedMems must hold at least i members.
     */
    private void updateNonActiveAxisForDownload(int inActiveAxisSelectedIdx, ArrayList<MatrixAxisBean> nonActiveAxisList, ArrayList<COMember> selectedMems, boolean expandDimension) {
        for (int i = 0; i < nonActiveAxisList.size(); i++) {
            MatrixAxisBean axisBean = nonActiveAxisList.get(i);
            if (axisBean.mtxValues == null)
                axisBean.mtxValues = new MtxValues();
            // Lists are cleared in index order, and entries are only added to lower levels that
            // were already cleared, so no entry is wiped.
            axisBean.mtxValues.getValue().clear();
            if (i == inActiveAxisSelectedIdx) {
                MtxValue mtxValue = new MtxValue();
                if (expandDimension)
                    mtxValue.action = "EXPAND";
                else
                    mtxValue.action = "COLLAPSE";
                if (i == 0) {
                    mtxValue.value = "~#SELF#~";
                    axisBean.mtxValues.getValue().add(mtxValue);
                } else {
                    // Members at level index 0 are sent wrapped as ~#name#~; deeper members are
                    // sent by bare name.
                    if (selectedMems.get(i - 1).getLevelIndex() == 0)
                        mtxValue.value = "~#" + selectedMems.get(i - 1).getName() + "#~";
                    else
                        mtxValue.value = selectedMems.get(i - 1).getName();
                    int selectedMemIdx = i - 2;
                    // Walking j downward and inserting at position 0 keeps prevValue in ascending
                    // member order; for example, members [A, B, C, D] at i = 4 give value D and
                    // prevValue [A, B, C].
                    for (int j = selectedMemIdx; j >= 0; j--) {
                        if (selectedMems.get(j).getLevelIndex() == 0)
                            mtxValue.prevValue.add(0, "~#" + selectedMems.get(j).getName() + "#~");
                        else
                            mtxValue.prevValue.add(0, selectedMems.get(j).getName());
                    }
                    nonActiveAxisList.get(inActiveAxisSelectedIdx - 1).mtxValues.getValue().add(mtxValue);
                    if (inActiveAxisSelectedIdx > 1) {
                        MtxValue mtxValue1 = new MtxValue();
                        if (selectedMems.get(i - 1).getLevelIndex() == 0)
                            mtxValue1.value = "~#" + selectedMems.get(selectedMemIdx).getName() + "#~";
                        else
                            mtxValue1.value = selectedMems.get(selectedMemIdx).getName();
                        mtxValue1.action = "COLLAPSE";
                        for (int j = selectedMemIdx - 1; j >= 0; j--) {
                            if (selectedMems.get(j).getLevelIndex() == 0)
                                mtxValue1.prevValue.add(0, "~#" + selectedMems.get(j).getName() + "#~");
                            else
                                mtxValue1.prevValue.add(0, selectedMems.get(j).getName());
                        }
                        nonActiveAxisList.get(inActiveAxisSelectedIdx - 2).mtxValues.getValue().add(mtxValue1);
                    }
                }
            }
        }
    }

    /**
     * Uses the same path encoding as updateNonActiveAxisForDownload, but every level from 0 up to
     * activeAxisSelectedIdx gets an entry, each placed in the list of level i-1. Example: index 2
     * with members [A at level 0, B at level 1] gives level 0 [SELF, ~#A#~], level 1 [B with
     * prevValue ~#A#~], and an empty list at level 2. A negative index leaves every list empty.
     */
    private void updateActiveAxisForDownload(int activeAxisSelectedIdx, ArrayList<MatrixAxisBean> activeAxisList, ArrayList<COMember> selectedMems, boolean expandDimension) {
        for (int i = 0; i < activeAxisList.size(); i++) {
            MatrixAxisBean axisBean = activeAxisList.get(i);
            if (axisBean.mtxValues == null)
                axisBean.mtxValues = new MtxValues();
            axisBean.mtxValues.getValue().clear();
            if (i <= activeAxisSelectedIdx) {
                MtxValue mtxValue = new MtxValue();
                if (expandDimension)
                    mtxValue.action = "EXPAND";
                else
                    mtxValue.action = "COLLAPSE";

                if (i == 0) {
                    mtxValue.value = "~#SELF#~";
                    axisBean.mtxValues.getValue().add(mtxValue);
                } else {
                    if (selectedMems.get(i - 1).getLevelIndex() == 0)
                        mtxValue.value = "~#" + selectedMems.get(i - 1).getName() + "#~";
                    else
                        mtxValue.value = selectedMems.get(i - 1).getName();
                    int selectedMemIdx = i - 2;
                    for (int j = selectedMemIdx; j >= 0; j--) {
                        if (selectedMems.get(j).getLevelIndex() == 0)
                            mtxValue.prevValue.add(0, "~#" + selectedMems.get(j).getName() + "#~");
                        else
                            mtxValue.prevValue.add(0, selectedMems.get(j).getName());
                    }
                    // The entry goes to level i-1, whose list was cleared on an earlier pass, so
                    // it survives the rest of the loop.
                    activeAxisList.get(i - 1).mtxValues.getValue().add(mtxValue);
                }
            }
        }
    }

    @Override
    protected void requestMatrixData(COAxisType activeAxis, boolean rowIsExpand, boolean colIsExpand) {
        if (vrdObject == null)
            return;
        Bundle bundle = createData(activeAxis, rowIsExpand, colIsExpand);
        // The task is stored so performCancelOperation can reach it; the progress bar offers
        // cancelling only when the task reports itself cancellable.
        controlGetDataTask = new ControlGetDataTask(bundle, getContext(), new DataRequestTaskHandler());
        showProgressBar(controlGetDataTask.isCancellable());
        controlGetDataTask.execute();
    }

    @Override
    protected void requestMatrixData(Spinner spinner) {
        if (vrdObject == null)
            return;
        // The spinner carries its dimension under key_0 and its axis under key_1; a pick always
        // asks for expansion.
        CODimension nonActiveDimenssion = (CODimension) spinner.getTag(com.android.eldelio.R.id.key_0);
        Bundle bundle = createData((COAxisType) spinner.getTag(com.android.eldelio.R.id.key_1), nonActiveDimenssion, true);
        // Results go to a SpinnerClickTaskHandler bound to this spinner rather than to
        // DataRequestTaskHandler.
        controlGetDataTask = new ControlGetDataTask(bundle, getContext(), new SpinnerClickTaskHandler(spinner));
        showProgressBar(controlGetDataTask.isCancellable());
        controlGetDataTask.execute();
    }

    @Override
    protected OlapReportLayout createRequestLayout(COAxisType activeAxis, CODimension dimension, COMember member, IALCrossTabDataProvider provider) {
        return null;
    }

    @Override
    public OlapData getOlapData() {
        // Reads the OLAP data under fixed default tab and control keys.
        return matrixLayout.getOlapData("DEFAULT_TAB", "DEFAULT_CONTROL");
    }

    @Override
    public void requestDrillDown(Bundle reportBundle) {

    }

    @Override
    public void requestDrillUp(Bundle reportBundle) {

    }

    @Override
    public void requestUpdatePosition(Bundle reportBundle) {

    }


    /**
     * Applies a finished data request by rebuilding the provider layout, replacing the adapter and
     * refreshing both axes' spinners; failure and cancellation only hide the progress bar.
     */
    class DataRequestTaskHandler implements TaskHandler {

        @Override
        public void onTaskFinished(ResponseFetcher fetcher, Bundle result) {
            hideProgressBar();
            dataProvider.updateLayout();
            listAdapter = new MatrixControlAdapterNew(entityId, dataProvider, themeMetaInfo, getContext());
            // The new adapter starts without the member-select listener, so it is set before the
            // adapter is attached.
            listAdapter.setOnMemberSelectListener(memberSelectListener);
            expListView.setAdapter(listAdapter);
            updateSpinners(COAxisType.ROW);
            updateSpinners(COAxisType.COLUMN);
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
        public void publishProgress(Bundle progressBundle) {
            try {
                // Only the request-cancel task type carries a cancellable flag. Progress of any other type is
                // ignored.
                if (progressBundle == null || !progressBundle.containsKey("com.evtato.android.TASK_TYPE"))
                    return;
                byte taskTypeByte = progressBundle.getByte("com.evtato.android.TASK_TYPE");
                if (taskTypeByte == Constants.TASK_REQUEST_CANCEL) {
                    boolean isCancellable = progressBundle.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE");
                    updateProgressBar(isCancellable);
                }
            } catch (Exception e) {
                // Errors while reading progress are printed and swallowed, so a malformed bundle
                // does not escape the callback.
                e.printStackTrace();
            }
        }

        @Override
        public void initiatingNewTask(ResponseFetcher currentFetcher, ResponseFetcher newFetcher) {

        }
    }
    @Override
    protected void loadDataProvider() {
        dataProvider = new MatrixDataProvider(entityId, matrixId, matrixLayout, reportDefResponseBean, state, themeMetaInfo, getContext(),reportPrefix,dataBundle);
        VrdObjects vrdObjects = ReportDBHelper.getVrdObjectFor(entityId, matrixId, reportPrefix);
        // If the lookup returns null or an empty list, the exception is logged and vrdObject keeps
        // its previous value, which starts as null and blocks requests.
        try {
            vrdObject = vrdObjects.adhocReportObjects.get(0);
        } catch (Exception e) {
            Log.e("EvtatoTest", "loadDataProvider: " + e.getMessage());
        }

    }

    @Override
    protected boolean hasSufficientInfoToDisplay() {
        return dataProvider.hasSufficientDataToDraw();
    }

    @Override
    protected IALBaseMatrixAdapterNew createListAdapter() {
        return new MatrixControlAdapterNew(entityId, dataProvider, themeMetaInfo, getContext());
    }

    @Override
    protected void updateData(Bundle bundle) {
       updateGrid(bundle);
    }

    private void updateGrid(Bundle data) {
        // Stores the ids and definition the request builders use later; matrixLayout is loaded
        // from the database for this entity, control and prefix.
        entityId = data.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
        adhocReportId = data.getLong("com.evtato.android.ADHOC_REPORT");
        matrixId = data.getString("com.evtato.olap.CONTROL_ID");
        reportDefResponseBean = data.getParcelable("com.evtato.android.ADHOC_REPORT_LAYOUT");
        matrixLayout = ReportDBHelper.getMatixControlLayoutFor(entityId, matrixId, getContext(),reportPrefix);
        // State is created only when absent, so a later update keeps the current selections.
        if(state == null) {
            createDefaultState();
        }
    }

    @Override
    public boolean performCancelOperation() {
        // Returns true only when a cancellable task exists and a cancel was sent; cancelRequest
        // receives an empty entity list.
        if(controlGetDataTask != null && controlGetDataTask.isCancellable()) {
            ArrayList<BaseEntity> entityArray = new ArrayList<>();
            controlGetDataTask.cancelRequest(entityArray);
            return true;
        }
        return false;
    }

}
