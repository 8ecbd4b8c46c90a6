/*
 * Drives an OLAP report view made of three fragments (a dimension wheel, dimension bars and a
 * measure list), filling them from a cube and report layout read from a local database and asking
 * the server for slices that are not stored locally. Setup runs getEmptyLayout, which inflates the
 * view and renumbers its fragment containers, then setControllsOnUI, which adds the fragments and
 * picks a starting source: a saved Bundle, a stored view state, an ORL file loaded through
 * BgTasks, or a default build through LoadOlapInfo. Wheel turns, bar taps and drill choices arrive
 * in DataProvider, which either rebuilds from local data with LoadOlapInfo or sends a server
 * request whose completion callback runs that rebuild. The current OlapReportViewState lives in
 * dataProvider and is read by all three fragments, and getState and setState carry it, the cube,
 * the filter and deferred requests across recreation.
 */
package com.evtato.android.components.reports.olap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.CODimensionBarFragment;
import com.evtato.android.CODimensionWheelFragment;
import com.evtato.android.COMeasureFragment;
import com.evtato.android.Constants;
import com.evtato.android.EntityListActivity;
import com.evtato.android.ViewHelper;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.FilterInfoAdapter;
import com.evtato.android.adapter.PopupListAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COBuildStatusInfo;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPendingOperations;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COPositions;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.MeasureData;
import com.evtato.android.bean.co.OLAPFilter;
import com.evtato.android.bean.co.ORLData;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.http.taskhelper.CubeObjectCommunicationStatusListener;
import com.evtato.android.http.taskhelper.CubeObjectDownloadInfoBean;
import com.evtato.android.http.taskhelper.CubeObjectServerCommunicationHelper;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.os.AsyncTask;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.SavedViewHelper;
import com.evtato.android.widget.PopupBalloon;
import com.evtato.util.FileUtils;
import com.evtato.util.EvtatoUtils;
import com.evtato.wheelview.DimensionData;
import com.evtato.wheelview.OlapDataProvider;
import com.evtato.wheelview.OnWheelActionListener;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

/**
 * Serves one tab and control pair of a report inside a host activity, and receives the server's
 * download callbacks for the requests it sends.
 */
public class OLAPViewHelper implements ViewHelper, CubeObjectCommunicationStatusListener {

    /**
     * Bundle key under which getState saves whether the filter popup was open; setControllsOnUI
     * reads it back and reopens the popup.
     */
    public static final String IS_FILTERS_INFO_DISPLAYED = "isFiltersInfoDisplayed";
    private IALScrollEventListener scrollEventListener;
    /**
     * Dialog button slot used for the progress dialog's cancel button; showProgressBar adds the
     * button and its show listener finds it again through this same constant.
     */
    private final int CANCEL_BUTTON = DialogInterface.BUTTON_POSITIVE;
    /**
     * Filter of the current report, taken from saved state, a stored view state, the ORL or the
     * default filter; it is listed in the filter popup and sent with drill requests.
     */
    OLAPFilter filter;
    /**
     * Latest LoadOlapInfo task; every launcher cancels the previous one first, and a cancelled
     * task returns early in onPostExecute, so only the newest result reaches the fragments.
     */
    LoadOlapInfo infoloader = null;
    ProgressDialog progressDialog = null;
    /**
     * Handler bound to the thread that built this helper; it delays and replaces the ocThread
     * updates posted by DataProvider.
     */
    Handler mHandler = new Handler();
    /**
     * Used only as a Runnable posted to mHandler, never started as a thread, so its run method
     * executes on mHandler's looper thread.
     */
    UpdatePositionThread ocThread = new UpdatePositionThread();
    /**
     * Bundle and view state held while a restore waits for an update-positions download;
     * onDownloadDrillComplete passes them back to readSavedObject, and they are nulled once a
     * restore completes locally.
     */
    Bundle tempData;
    OlapReportViewState tempViewState;
    private final BaseActivity activity;
    /**
     * Offset added to the fragment container ids so several helpers can share one activity, and
     * sent to the request interceptor as the view id.
     */
    private final int id_2;
    private final Bundle extra;
    /**
     * Container ids after offsetting by id_2; fragments are added to and looked up by these, never
     * by the layout ids.
     */
    private final int measureFragmentId;
    private final int dimentionWheelFragmentId;
    private final int dimentionBarFragmentId;
    private final String tabId;
    private final String controlId;
    /**
     * Positive when the view was opened from a saved ORL; it selects the reportID form and whether
     * readSavedObject loads cube metadata.
     */
    private final long orlId;
    private View mainLayout;
    private DataProvider dataProvider;
    private CODimensionWheelFragment dimensionWheelFragment;
    private CODimensionBarFragment dimensionBarFragment;
    private COMeasureFragment measureFragment;
    private String title;
    private long cubeRowId;
    /**
     * When true, setControllsOnUI shows the two padding views around the content.
     */
    private boolean halfViewMode;
    /**
     * Affects the filter popup width, the drill popup text size and width, and how many measures
     * are shown at once.
     */
    private MaximizeMode maximizeMode = MaximizeMode.BROWSE_ON;
    /**
     * Pending restore bundle; set only when the bundle holds a view state, consumed once by
     * setControllsOnUI and then cleared.
     */
    private Bundle savedInstanceState;
    private boolean filterInfoDisplayed;
    private RequestInterceptor requestInterceptor;
    private CubeObjectServerCommunicationHelper cubeObjectServerCommunicationHelper;
    /**
     * Set by setNoDataAvailable; getState then saves only this flag, and a restore with it set
     * shows the empty view without loading anything.
     */
    private boolean nodataAvailable;
    private CubeObject cubeObject;
    private CubeObjectGetMetadataResponseBean cubeMetadata;
    /**
     * Requests held back because the interceptor asked for it; proceedOperation replays them, and
     * getState and readSavedObject carry them across recreation.
     */
    private ArrayList<COPendingOperations> pendingOperations = new ArrayList<>();
    /**
     * Passed to every COUtil measure lookup in this class; no method here assigns it, so it stays
     * false.
     */
    boolean hasLocalFilter = false;
    /**
     * Created on first use and reused; each showPopup call sets a new content view and size.
     */
    private PopupWindow popup;
    /**
     * Key for all measure lookups; built in the constructor from orlId or cubeRowId.
     */
    String reportID;

    /**
     * Reads the mode, cube row id, tab and control ids and ORL id from the extras. For example,
     * with no ORL id and a cube row id of 42, reportID becomes "Cube_42"; with an ORL id of 7 it
     * becomes "7".
     */
    public OLAPViewHelper(BaseActivity activity, Bundle extra, int id_2) {
        super();
        this.activity = activity;
        this.id_2 = id_2;
        this.extra = extra;


        // Each helper gets its own container ids by adding id_2 to the layout ids; with id_2 of 0
        // they equal the layout ids, and Math.abs turns a negative sum positive.
        this.measureFragmentId = Math.abs(R.id.measureFragment + id_2);
        this.dimentionWheelFragmentId = Math.abs(R.id.dimensionWheelFragment + id_2);
        this.dimentionBarFragmentId = Math.abs(R.id.dimensionBarFragment + id_2);
        // MaximizeMode.valueOf throws IllegalArgumentException for a string that names no
        // constant; an absent or empty mode keeps BROWSE_ON.
        final String mode = extra.getString(Constants.DASHBOARD_MODE);
        if (!TextUtils.isEmpty(mode)) {
            this.maximizeMode = MaximizeMode.valueOf(mode);
        }

        // Bundle.getLong returns 0 when the key is missing, which readSavedObject and initDefault
        // then use as the cube row id.
        this.cubeRowId = extra.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);

        // Every layout lookup in this class uses this tab and control pair to pick one OlapData
        // out of the report layout.
        this.tabId = extra.getString("com.evtato.olap.TAB_ID",
                "DEFAULT_TAB");

        this.controlId = extra.getString("com.evtato.olap.CONTROL_ID",
                "DEFAULT_CONTROL");
        // Missing key gives 0, which counts as "not opened from an ORL" in the check below and in
        // readSavedObject.
        this.orlId = extra.getLong("com.evtato.android.orl_id");
        if (this.orlId <= 0) {
            reportID = "Cube_" + this.cubeRowId;
        } else {
            reportID = "" + this.orlId;
        }
    }

    public OLAPFilter getFilter() {
        return this.filter;
    }

    public long getCubeRowId() {
        return cubeRowId;
    }

    /**
     * Same as the three-argument form with an offset of 0, so container ids equal the layout ids.
     */
    public OLAPViewHelper(BaseActivity activity, Bundle extra) {
        this(activity, extra, 0);
    }

    public RequestInterceptor getRequestInterceptor() {
        return requestInterceptor;
    }

    public void setRequestInterceptor(RequestInterceptor requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
    }

    /**
     * Builds the view and fragments only once; later calls return the cached view until
     * removeFragments or onConfigurationChanged set it to null.
     */
    @Override
    public View getLayout() {
        if (mainLayout == null) {
            getEmptyLayout();
            setControllsOnUI();
        }
        return mainLayout;
    }

    /**
     * Inflates and renumbers the containers without adding fragments; the host can attach
     * fragments later through addFragments.
     */
    @Override
    public View getEmptyLayout() {
        if (mainLayout == null) {
            inflateLayout();
            resetId();
        }
        return mainLayout;
    }

    /**
     * Adds fragments only when a view already exists and the activity is not finishing.
     */
    @Override
    public void addFragments() {
        if (mainLayout != null && !activity.isFinishing()) {
            setControllsOnUI();
        }
    }

    /**
     * Must run straight after inflation: fragments are added to and found by the offset ids, so
     * once renumbered the layout ids no longer find these containers.
     */
    private void resetId() {
        mainLayout.findViewById(R.id.measureFragment).setId(measureFragmentId);
        mainLayout.findViewById(R.id.dimensionWheelFragment).setId(dimentionWheelFragmentId);
        mainLayout.findViewById(R.id.dimensionBarFragment).setId(dimentionBarFragmentId);
    }

    /**
     * Removes all three fragments and drops the view so the next getLayout inflates and populates
     * a new one.
     */
    @Override
    public void removeFragments() {
        if (dimensionBarFragment != null) {
            FragmentTransaction fragTransaction = activity
                    .getSupportFragmentManager().beginTransaction();
            fragTransaction.remove(dimensionBarFragment);
            fragTransaction.remove(dimensionWheelFragment);
            fragTransaction.remove(measureFragment);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, and executePendingTransactions applies it at once so a following
            // add sees empty containers.
            fragTransaction.commitAllowingStateLoss();
            activity.getSupportFragmentManager()
                    .executePendingTransactions();
        }
        // The drill popup belongs to dataProvider and is dismissed so it is not left attached to a
        // removed view.
        if (dataProvider != null) {
            dataProvider.dismissBaloon();
        }
        mainLayout = null;
    }

    /**
     * Inflates with no parent, so the caller attaches the returned view.
     */
    private void inflateLayout() {

        LayoutInflater inflater = activity
                .getLayoutInflater();
        mainLayout = inflater.inflate(
                R.layout.olap_viewer_activity, null);
        // Software layer rendering is set only when isBelowMarshmellow returns false.
        if (!activity.isBelowMarshmellow())
            mainLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


    }

    /**
     * Adds the fragments if needed, then starts the first load from the highest-priority source
     * available: a saved Bundle, a stored view state id in the extras, an ORL id, or a default
     * cube build. It finally wires the filter button and reopens the filter popup when it was open
     * before.
     */
    private void setControllsOnUI() {
        if (dimensionBarFragment == null)
            dimensionBarFragment = new CODimensionBarFragment();
        // A new wheel fragment is made on every call but is added only if the container is empty;
        // initDimensionWheel later replaces this field with the instance the manager holds.
        dimensionWheelFragment = new CODimensionWheelFragment();
        if (measureFragment == null)
            measureFragment = new COMeasureFragment();

        // Padding views are optional in the layout, so each lookup is null-checked.
        if (halfViewMode) {
            View pad1 = mainLayout.findViewById(R.id.pad_view_1);
            if (pad1 != null)
                pad1.setVisibility((View.VISIBLE));
            View pad2 = mainLayout.findViewById(R.id.pad_view_2);
            if (pad2 != null)
                pad2.setVisibility(View.VISIBLE);
        }
        // The wheel container is used as the marker for all three: if it holds a fragment, the bar
        // and measure fragments are assumed present too.
        if (activity
                .getSupportFragmentManager().findFragmentById(dimentionWheelFragmentId) == null) {
            FragmentTransaction fragTransaction = activity
                    .getSupportFragmentManager().beginTransaction();
            fragTransaction.add(dimentionWheelFragmentId,
                    dimensionWheelFragment);
            fragTransaction.add(dimentionBarFragmentId,
                    dimensionBarFragment);
            fragTransaction.add(measureFragmentId, measureFragment);
            // Applying the transaction at once lets findFragmentById in the init methods find the
            // fragments when the load finishes.
            fragTransaction.commit();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        // A saved Bundle wins over the extras so a recreated view returns to where the user left
        // it.
        if (savedInstanceState != null) {
            // A saved no-data state short-circuits setup: the empty view is shown and the filter
            // button gets no click listener.
            if (savedInstanceState.containsKey(Constants.KEY_NO_DATA_AVAILABLE)
                    && savedInstanceState.getBoolean(Constants.KEY_NO_DATA_AVAILABLE)) {
                setNoDataAvailable(true);
                return;
            }
            // The cube, metadata and pending operations saved by getState are read inside
            // readSavedObject from the same bundle.
            OlapReportViewState olapState = savedInstanceState.getParcelable("com.evtato.andreoid.OLAP_VIEW_STATE");
            filter = savedInstanceState.getParcelable(Constants.KEY_OLAP_FILTER);
            this.filterInfoDisplayed = savedInstanceState.getBoolean(IS_FILTERS_INFO_DISPLAYED);
            readSavedObject(savedInstanceState, olapState);
            // Cleared so a later call of this method does not restore the same bundle twice.
            savedInstanceState = null;
        } else if (extra.containsKey("com.evtato.andreoid.OLAP_REPORT_VIEW_STATE_ID")
                && extra.getLong("com.evtato.andreoid.OLAP_REPORT_VIEW_STATE_ID") > 0) {
            long viewStateID = extra.getLong("com.evtato.andreoid.OLAP_REPORT_VIEW_STATE_ID");
            OlapReportViewState olapState = SavedViewHelper.readViewState(cubeRowId, viewStateID);
            filter = OLAPDBHelper.getInstance().getFilterForViewState(viewStateID);
            // Missing view state, an empty row axis, or a saved position index past the position
            // count falls back to a default build; for example, 3 positions and a saved index of 4
            // take initDefault.
            if (olapState != null) {
                try {

                    int memberIndex = olapState.getSelectedMemberIndex();
                    int positionIndex = olapState.getPositionIndex(memberIndex);
                    // The position index is the one saved for the selected member, read two lines
                    // above.
                    if (olapState.mOlapReportLayout
                            .getOlapData(tabId, controlId).rowAxis.getPositions().getSize() <= 0
                            ||
                            olapState.mOlapReportLayout
                                    .getOlapData(tabId, controlId).rowAxis.getPositions().getSize() < positionIndex) {
                        initDefault();
                    } else {

                        readSavedObject(extra, olapState);
                    }
                } catch (Exception e) {
                    initDefault();
                }

            } else {
                initDefault();
            }

        } else if (extra.containsKey("com.evtato.android.orl_id")) {

            // ORL loading reads files and the database, so it runs on BgTasks; its onPostExecute
            // shows the fragments or the empty view.
            BgTasks task = new BgTasks(extra);
            task.execute(Constants.TASK_LOAD_FROM_ORL);
        } else
            initDefault();

        // The popup is anchored at the button's position on screen, read at click time.
        mainLayout.findViewById(R.id.filter_btn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        Point location1 = new Point();
                        location1.x = location[0];
                        location1.y = location[1];
                        showPopup(activity, location1);
                    }
                });
        // Reopening is deferred through postDelayed so the button's screen position and the
        // measure fragment's width are read on a later pass of the message queue.
        if (filterInfoDisplayed) {
            final View filterButton = mainLayout.findViewById(R.id.filter_btn);
            filterButton.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int[] location = new int[2];
                    filterButton.getLocationOnScreen(location);
                    Point location1 = new Point();
                    location1.x = location[0];
                    location1.y = location[1];
                    showPopup(activity, location1);

                }
            }, 1);


        }
        // Refreshes whatever the fragments already hold; any exception from the refresh is ignored
        // so setup still completes.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Cancels any running load and starts a first-time build in the background.
     */
    private void initDefault() {
        if (infoloader != null)
            infoloader.cancel(true);
        // The cube row id is cast to int to fit the Integer varargs and lands in params[1], which
        // doInBackground reads as the cube id for a first-time load.
        infoloader = (LoadOlapInfo) new LoadOlapInfo(Constants.TASK_LOAD_FIRSRT_TIME, (int) cubeRowId)
                .execute();
    }

    /**
     * Hides the loading spinner, shows the fragment container and sets the filter button's
     * visibility from the current filter.
     */
    private void showFragments() {
        mainLayout.findViewById(R.id.progressBarPageLoad).setVisibility(
                View.GONE);
        mainLayout.findViewById(R.id.containerLayout).setVisibility(
                View.VISIBLE);
        setFilterButtonVisibility();
    }

    /**
     * The field is updated even without a view so getState still records it; with a view, the
     * filter button and spinner are hidden in both cases and only the empty view follows the
     * value.
     */
    private void setNoDataAvailable(boolean val) {
        nodataAvailable = val;
        if (mainLayout == null)
            return;
        mainLayout.findViewById(R.id.filter_btn).setVisibility(
                View.GONE);
        mainLayout.findViewById(R.id.progressBarPageLoad).setVisibility(
                View.GONE);
        mainLayout.findViewById(R.id.emptyView).setVisibility(
                val ? View.VISIBLE : View.GONE);
    }

    /**
     * Bundles that hold no view state are ignored, so an earlier pending bundle is kept.
     */
    public void setSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null
                && savedInstanceState
                .containsKey("com.evtato.andreoid.OLAP_VIEW_STATE")) {
            this.savedInstanceState = savedInstanceState;
        }

    }

    public void setFragmentMaximizedMode(MaximizeMode mode) {
        this.maximizeMode = mode;
    }

    /**
     * Restores a saved view state. The cube comes from the bundle or database; if the saved
     * position's data is stored locally its measure values are recomputed at once, otherwise the
     * state is parked and an update-positions request is sent whose completion calls this method
     * again. In both cases the fragments are shown and 100 ms later the state is sorted and handed
     * to setOlapReportLayout.
     */
    private void readSavedObject(Bundle extra, OlapReportViewState olapState) {
        if (olapState == null) {
            return;
        }
        int memberIndex;
        int positionIndex;

        // Bundle copy first, database row second; readSavedObject needs a cube because its id and
        // uniqueRowId are read below.
        cubeObject = extra.getParcelable("com.evtato.andreoid.OLAP_OBJECT");
        if (cubeObject == null)
            cubeObject = OLAPDBHelper.getInstance().readCube(cubeRowId);

        /*Will be null when opened from ORL intent.*/
        if (orlId <= 0) {
            // Cube-based views need metadata for server requests; the bundle copy is used when
            // present, otherwise it is read from the metadata file for the cube id.
            cubeMetadata = extra.getParcelable("com.evtato.andreoid.OLAP_METADATA");
            if (cubeMetadata == null)
                cubeMetadata = readMetadata(cubeObject.getCubeId());
        }
        boolean isRestored = false;
        // Deferred requests saved with the state replace the current list so proceedOperation can
        // still replay them.
        if (extra.containsKey("com.evtato.android.CO_PENDING_OPERATIONS")
                & extra.getParcelableArrayList("com.evtato.android.CO_PENDING_OPERATIONS") != null) {
            pendingOperations = extra.getParcelableArrayList("com.evtato.android.CO_PENDING_OPERATIONS");
        }

        // The position index is stored per member in the view state, so it is read for the
        // selected member.
        memberIndex = olapState.getSelectedMemberIndex();
        positionIndex = olapState.getPositionIndex(memberIndex);
        // With row positions the local data is checked first; with none, the else branch fills the
        // measures directly from the layout.
        if (olapState.mOlapReportLayout
                .getOlapData(tabId, controlId).rowAxis.getPositions().getSize() > 0) {
            COPosition position = olapState.mOlapReportLayout.getOlapData(tabId, controlId).rowAxis.getPositions().getPosition(positionIndex);
            final ArrayList<CODimension> mVisibleDimensionList = olapState.mOlapReportLayout.getmVisibleDimensionList(tabId, controlId);
            COUtil.updateMemberIds(position.getMembers(), mVisibleDimensionList,
                    cubeRowId);
            // Data counts as restored only when the cube's stored state is valid and the selected
            // position and member already have prefetched data.
            if (COUtil.hasValidState("", cubeRowId)) {
                if (COUtil
                        .hasPrefatchedData(cubeRowId, tabId, controlId,
                                position, memberIndex,
                                olapState.mOlapReportLayout)) {
                    isRestored = true;
                }
            }

            // dimCombination keys the measure values of the selected position; dimCombTemp, the
            // parent combination for the selected member, is passed with it to fillMeasureData.
            if (isRestored) {
                tempViewState = null;
                tempData = null;
                String dimCombTemp;
                try {

                    OlapReportLayout layout = olapState.mOlapReportLayout;
                    OlapData olapData = layout.getOlapData(tabId, controlId);
                    COAxis rowAxis = olapData.rowAxis;
                    COPosition currentPosition = rowAxis.getPositions()
                            .getPosition(positionIndex);
                    ArrayList<CODimension> mVisibleDimensionList1 = rowAxis.dimensions;
                    // The combination is built from all row positions, the row dimensions and the
                    // cube row id at positionIndex.
                    String dimCombination = COUtil
                            .getDimensionCombination(
                                    rowAxis.getPositions(),
                                    mVisibleDimensionList1,
                                    cubeRowId, positionIndex);
                    long uniqueId = olapState.getCubeUniqueId();
                    olapData.measureValues = COUtil
                            .fillMeasureValues(reportID, controlId,
                                    dimCombination, hasLocalFilter);
                    // The cube unique id is cast to int for this call.
                    dimCombTemp = COUtil.getParentDimensionCombination(
                            currentPosition, (int) uniqueId, memberIndex,
                            mVisibleDimensionList1);
                    ArrayList<MeasureData> measureDatas = COUtil
                            .fillMeasureData(olapData.measures,
                                    reportID, controlId, dimCombination,
                                    dimCombTemp, hasLocalFilter);

                    olapState.setMeasureDatas(measureDatas);
                } catch (Exception e) {
                }
            } else {
                // The state and bundle are kept so that onDownloadDrillComplete for an update of
                // positions can call this method again once the download finishes.
                tempViewState = olapState;
                tempData = extra;
                /*Prefetching data before dwnload for optimization*/
                COUtil.readUpdatedPositionsForDownload(cubeRowId,
                        olapState.mOlapReportLayout.getOlapData(tabId, controlId), memberIndex,
                        0);

                // Old and new member and position indexes are the same here, so the request
                // refreshes the saved position rather than moving to another.
                CubeObjectDownloadInfoBean dnldInfoBean = new CubeObjectDownloadInfoBean();
                dnldInfoBean.setAction(Constants.TASK_UPDATE_POSITIONS);
                dnldInfoBean.setCubeObject(cubeObject);
                dnldInfoBean.setMemberIdx(memberIndex);
                dnldInfoBean.setPositionIdx(positionIndex);
                dnldInfoBean.setOldMemberIdx(memberIndex);
                dnldInfoBean.setOldPositionIdx(positionIndex);
                dnldInfoBean.setRequestReportLayout(olapState.mOlapReportLayout);
                // The request reports back through onDownloadDrillComplete, which sees
                // tempViewState set and calls readSavedObject again with the parked bundle.
                CubeObjectServerCommunicationHelper cubeObjectServerCommunicationHelper =
                        new CubeObjectServerCommunicationHelper(tabId, controlId);
                cubeObjectServerCommunicationHelper.setCubeObjectID(cubeObject.uniqueRowId);
                // Metadata may be null here when the view came from an ORL, since it is only read
                // when orlId is not positive.
                cubeObjectServerCommunicationHelper.updateMember(activity, dnldInfoBean, this, cubeMetadata, EntityType.ANALYTICAL);
            }

        } else {
            // No row positions: nothing to fetch, so any parked restore is dropped and measures
            // are filled for position index positionIndex as far as the layout allows; failures
            // are ignored.
            tempViewState = null;
            tempData = null;
            String dimCombTemp;
            try {

                OlapReportLayout layout = olapState.mOlapReportLayout;
                OlapData olapData = layout.getOlapData(tabId, controlId);
                COAxis rowAxis = olapData.rowAxis;
                COPosition currentPosition = rowAxis.getPositions()
                        .getPosition(positionIndex);
                ArrayList<CODimension> mVisibleDimensionList1 = rowAxis.dimensions;
                String dimCombination = COUtil
                        .getDimensionCombination(
                                rowAxis.getPositions(),
                                mVisibleDimensionList1,
                                cubeRowId, positionIndex);
                long uniqueId = olapState.getCubeUniqueId();
                olapData.measureValues = COUtil
                        .fillMeasureValues(reportID, controlId,
                                dimCombination, hasLocalFilter);
                dimCombTemp = COUtil.getParentDimensionCombination(
                        currentPosition, (int) uniqueId, memberIndex,
                        mVisibleDimensionList1);
                ArrayList<MeasureData> measureDatas = COUtil
                        .fillMeasureData(olapData.measures,
                                reportID, controlId, dimCombination,
                                dimCombTemp, hasLocalFilter);

                olapState.setMeasureDatas(measureDatas);
            } catch (Exception e) {
            }
        }

        // Runs in every branch, so the fragment container becomes visible even while a download
        // for the restore is still running.
        showFragments();

        if (olapState != null) {

            final OlapReportViewState finalOlapState = olapState;
            // Posted 100 ms later on a Handler of the calling thread. If reading the data type
            // fails it stays empty and the sort still runs; the state is then wrapped in a new
            // DataProvider and wired into the fragments.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    int memInx = 0;
                    int posInx = 0;
                    String dataType = "";
                    Configuration configuration = activity.getResources().getConfiguration();
                    try {
                        memInx = finalOlapState.getSelectedMemberIndex();
                        posInx = finalOlapState.getPositionIndex(memInx);
                        dataType = getDimentionDataType(finalOlapState.mOlapReportLayout, memInx, posInx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sorting uses the screen orientation at the time the runnable runs, not when
                    // the restore started.
                    finalOlapState.sortDimensionDatas(configuration.orientation, dataType);
                    setOlapReportLayout(finalOlapState);
                }
            }, 100);
        }
    }

    /**
     * Metadata is read from the local metadata file for the given cube id, not from the server.
     */
    private CubeObjectGetMetadataResponseBean readMetadata(
            String cubeId) {
        return OLAPDBHelper.getInstance()
                .readCubeMetadataFile(cubeId);
    }

    /**
     * Only the drill popup is dismissed and the view dropped; the fragments stay in the manager,
     * and the next getLayout inflates a new view.
     */
    public void onConfigurationChanged(
            Configuration newConfig) {
        if (dataProvider != null) {
            dataProvider.dismissBaloon();
        }
        // With the view nulled, the next getLayout runs getEmptyLayout and setControllsOnUI again.
        mainLayout = null;
    }

    /**
     * Each new state gets a new DataProvider, which all three fragments then read and report
     * events to; any failure, such as a fragment not yet added, is logged and leaves the fragments
     * as they were.
     */
    public void setOlapReportLayout(OlapReportViewState olapReportLayout) {
        try {
            dataProvider = new DataProvider(
                    olapReportLayout, activity);
            initDimensionWheel(dataProvider);
            initDimentionBars(dataProvider);
            initMeasureFragment(dataProvider);
        } catch (Exception e) {
            Log.v("EvtatoTest", "setOlapReportLayout : "
                    + e.getMessage());
        }
    }

    /**
     * The field is replaced with the instance the fragment manager holds, which may differ from
     * the one made in setControllsOnUI.
     */
    private void initDimensionWheel(
            DataProvider dataProvider) {
        dimensionWheelFragment = (CODimensionWheelFragment) activity
                .getSupportFragmentManager().findFragmentById(
                        dimentionWheelFragmentId);
        dimensionWheelFragment.initWheel(dataProvider);
        dimensionWheelFragment.setSelection(
                dataProvider.getSelectedDimention(),
                dataProvider.getSelectionPositionInWheel());
        // Wheel rotation and taps are reported to dataProvider, which schedules position updates
        // and drill popups.
        dimensionWheelFragment
                .setOnWheelActionListener(dataProvider);
    }

    /**
     * Bar taps are reported to dataProvider, which schedules a measure-only update.
     */
    private void initDimentionBars(
            DataProvider dataProvider) {
        dimensionBarFragment = (CODimensionBarFragment) activity
                .getSupportFragmentManager().findFragmentById(
                        dimentionBarFragmentId);
        dimensionBarFragment.initDimenTionBars(dataProvider);
        dimensionBarFragment
                .setOnBarSelectListener(dataProvider);
    }

    /**
     * Hands the measure list its data source; values are read from the view state through
     * dataProvider.
     */
    private void initMeasureFragment(
            DataProvider dataProvider) {
        measureFragment = (COMeasureFragment) activity.getSupportFragmentManager()
                .findFragmentById(measureFragmentId);
        measureFragment.initMeasurs(dataProvider);
    }

    /**
     * Looks up the measure fragment by its container id and refreshes it.
     */
    private void updateMeasuresFragment() {
        COMeasureFragment measureFragment = (COMeasureFragment) activity.getSupportFragmentManager()
                .findFragmentById(measureFragmentId);
        measureFragment.notifyDataSetChanged();
    }

    /**
     * Refreshes the wheel, the selected bar, the bars and the measures in that order; a missing
     * fragment throws, which is caught and skips the steps after it.
     */
    public void notifyDataSetChanged() {
        try {
            ((CODimensionWheelFragment) activity
                    .getSupportFragmentManager().findFragmentById(
                            dimentionWheelFragmentId)).notifyDataSetChanged();
            ((CODimensionBarFragment) activity.getSupportFragmentManager().findFragmentById(
                    dimentionBarFragmentId)).updateSelectedBar();
            ((CODimensionBarFragment) activity.getSupportFragmentManager().findFragmentById(
                    dimentionBarFragmentId)).notifyDataSetChanged();
            ((COMeasureFragment) activity
                    .getSupportFragmentManager().findFragmentById(
                            measureFragmentId)).notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Shows a blocking progress dialog, replacing any open one. The back key cannot close it; when
     * canceable is true a cancel button cancels the current request instead.
     */
    private void showProgressBar(boolean canceable) {
        // Only one progress dialog exists at a time because the previous one is closed first.
        cancelProgressBar();
        progressDialog = new ProgressDialog(activity, R.style.trnsparantProgressDialog);
        // setCancelable(false) blocks the back key and outside taps, so the dialog closes only
        // through cancelProgressBar.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small_Inverse);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

        // The button is added with a null listener; the real handler is installed in onShow once
        // the button view exists.
        if (canceable) {
            progressDialog.setButton(CANCEL_BUTTON, activity.getString(R.string.app_menu_cancel), (DialogInterface.OnClickListener) null);
        }
        // Replacing the button view's click listener also replaces the dialog's own handler, so a
        // click does not close the dialog: the button is hidden and the dialog stays until a
        // download callback closes it.
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                View cancelButton = ((AlertDialog) dialogInterface).getButton(CANCEL_BUTTON);
                if (cancelButton == null)
                    return;
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (performCancelOperation())
                            ((AlertDialog) dialogInterface).getButton(CANCEL_BUTTON).setVisibility(View.GONE);
                        else {
                            Toast.makeText(activity, activity.getString(R.string.cancel_request_failure), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        progressDialog.show();
    }

    /**
     * Cancels the current request only when a communication helper exists and reports itself
     * cancellable, passing an empty entity list; it returns true in every case.
     */
    public boolean performCancelOperation() {
        if (null != cubeObjectServerCommunicationHelper && cubeObjectServerCommunicationHelper.isCancellable()) {
            ArrayList<BaseEntity> selectedEntities = new ArrayList<>();
            cubeObjectServerCommunicationHelper.cancelRequest(selectedEntities);
        }
        return true;
    }

    /**
     * Closing can throw, for example once the window is gone; that is ignored and the field is
     * cleared in every case.
     */
    private void cancelProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        progressDialog = null;
    }

    /**
     * Runs when a server request finishes. The progress dialog is closed and any running local
     * load cancelled so an older result cannot overwrite this one, and nothing runs if the
     * activity is finishing.
     */
    @Override
    public void onDownloadDrillComplete(final CubeObjectDownloadInfoBean downloadInfoBean) {
        cancelProgressBar();
        if (infoloader != null)
            infoloader.cancel(true);
        // A finishing activity leaves the downloaded data unused.
        if (activity.isFinishing())
            return;
        // A load from an ORL re-reads the ORL now that the data is local. An update of positions
        // either resumes a pending restore or updates the position.
        if (downloadInfoBean.getAction() == Constants.TASK_LOAD_FROM_ORL) {
            BgTasks task = new BgTasks(extra);
            task.execute(Constants.TASK_LOAD_FROM_ORL);
        } else if (downloadInfoBean.getAction() == Constants.TASK_UPDATE_POSITIONS) {
            if (tempViewState != null) {
                readSavedObject(tempData, tempViewState);
            } else {
                // Update requests pass five values so LoadOlapInfo.updateLayout can read the old
                // position index from params[4].
                infoloader = (LoadOlapInfo) new LoadOlapInfo(
                        downloadInfoBean.getAction(), downloadInfoBean.getMemberIdx(), downloadInfoBean.getPositionIdx(),
                        downloadInfoBean.getOldMemberIdx(), downloadInfoBean.getOldPositionIdx()).execute();
            }
        } else {
            // Drill actions pass action, member index and position index; updateLayout then keeps
            // the old position index at 0.
            infoloader = (LoadOlapInfo) new LoadOlapInfo(
                    downloadInfoBean.getAction(), downloadInfoBean.getMemberIdx(), downloadInfoBean.getPositionIdx()).execute();
        }
    }

    /**
     * Shows the server's error description in a centred short toast and closes the progress
     * dialog; no load is started.
     */
    @Override
    public void onDownloadFailure(EldeLioError eldeLioError) {
        final EldeLioError error = eldeLioError;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(activity, error.getDiscription(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
        // Closed after posting the toast.
        cancelProgressBar();
    }

    @Override
    public void onDownloadCancelled() {
        cancelProgressBar();
    }

    /**
     * Drills into the member at the given position and member index. With the drill-down data
     * stored locally, LoadOlapInfo rebuilds at once; otherwise a drill-down request goes through
     * checkCubeBuildStatus, which may defer it.
     */
    private void drillDown(OlapReportViewState olapState,
                           int positionIdx, int memberIdx) {
        boolean isRestored = false;
        COAxis rowAxis = olapState.mOlapReportLayout.getOlapData(tabId,
                controlId).rowAxis;
        COPositions positions = rowAxis.getPositions();
        // A row axis with no positions skips the local check, so the request path is taken.
        if (positions.getSize() > 0) {
            isRestored = COUtil.hasPrefatchedDrillDownData(cubeRowId, tabId, controlId,
                    rowAxis.getPositions().getPosition(positionIdx), memberIdx,
                    olapState.mOlapReportLayout);
        }
        // A cancelled older load cannot overwrite the drill result because its onPostExecute
        // returns early.
        if (isRestored) {
            if (infoloader != null)
                infoloader.cancel(true);
            infoloader = (LoadOlapInfo) new LoadOlapInfo(
                    Constants.TASK_DRILLDOWN_MEMBER, memberIdx,
                    positionIdx).execute();
        } else {
            try {
                // The row axis gets positions.clone() before the layout is attached to the
                // request.
                olapState.mOlapReportLayout.getOlapData(tabId,
                        controlId).rowAxis.setPositions(positions.clone());

                CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean =
                        new CubeObjectDownloadInfoBean();
                cubeObjectDownloadInfoBean.setAction(Constants.TASK_DRILLDOWN_MEMBER);
                cubeObjectDownloadInfoBean.setCubeObject(cubeObject);
                cubeObjectDownloadInfoBean.setMemberIdx(memberIdx);
                cubeObjectDownloadInfoBean.setPositionIdx(positionIdx);
                cubeObjectDownloadInfoBean.setRequestReportLayout(olapState.mOlapReportLayout);
                // Errors while building the request are printed and the view stays as it is.
                checkCubeBuildStatus(cubeObjectDownloadInfoBean, Constants.TASK_DRILLDOWN_MEMBER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as drillDown for drill-up, except the local check runs without checking that
     * positions exist and the positions are prepared by readDrillUpPositionsForDownload before the
     * request.
     */
    private void drillUP(OlapReportViewState olapState,
                         int positionIdx, int memberIdx) {
        boolean isRestored = false;
        COAxis rowAxis = olapState.mOlapReportLayout.getOlapData(tabId,
                controlId).rowAxis;
        COPositions positions = rowAxis.getPositions();
        // Prefetched drill-up data for the selected position and member lets the view rebuild
        // without the server.
        isRestored = COUtil.hasPrefatchedDrillUpData(cubeRowId, tabId, controlId,
                rowAxis.getPositions().getPosition(positionIdx), memberIdx,
                olapState.mOlapReportLayout);
        if (isRestored) {
            if (infoloader != null)
                infoloader.cancel(true);
            infoloader = (LoadOlapInfo) new LoadOlapInfo(
                    Constants.TASK_DRILLUP_MEMBER, memberIdx,
                    positionIdx).execute();
        } else {
            try {
                // Prepares the positions for the request using the cube unique id from the view
                // state.
                COUtil.readDrillUpPositionsForDownload(olapState.getCubeUniqueId(),
                        positions.getPosition(positionIdx), olapState.mOlapReportLayout, memberIdx, tabId, controlId);

                CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean =
                        new CubeObjectDownloadInfoBean();
                cubeObjectDownloadInfoBean.setAction(Constants.TASK_DRILLUP_MEMBER);
                cubeObjectDownloadInfoBean.setCubeObject(cubeObject);
                cubeObjectDownloadInfoBean.setMemberIdx(memberIdx);
                cubeObjectDownloadInfoBean.setPositionIdx(positionIdx);
                cubeObjectDownloadInfoBean.setRequestReportLayout(olapState.mOlapReportLayout);
                checkCubeBuildStatus(cubeObjectDownloadInfoBean, Constants.TASK_DRILLUP_MEMBER);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Read only by setControllsOnUI, so it must be set before getLayout to take effect.
     */
    public void setHalfViewMode(boolean b) {
        this.halfViewMode = b;
    }

    /**
     * Returns the data type used to sort dimension data. An attribute dimension gives its own
     * type; any other dimension gives the type of the member's level in its first hierarchy. For
     * example, member 1 at level 2 reads level 2 of dimension 1's first hierarchy. Any failure
     * returns an empty string.
     */
    private String getDimentionDataType(OlapReportLayout olapReportLayout,
                                        int memberIndex, int positionIndex) {
        String dataType = "";
        try {
            int levelIndex = olapReportLayout.getOlapData(tabId, controlId).rowAxis
                    .getPositions().getPosition(positionIndex).getMembers()
                    .get(memberIndex).getLevelIndex();
            CODimension mCODimension = olapReportLayout.getmVisibleDimensionList(tabId, controlId)
                    .get(memberIndex);
            // Attribute dimensions have no level list to index, so their own type is used.
            if (mCODimension.isAttribute()) {
                dataType = mCODimension.type;
            } else {
                dataType = mCODimension.mCOHierarchyMetaInfoBeans.get(0).mLevelList
                        .get(levelIndex).dataType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataType;
    }

    /**
     * Reports whether an ORL holds a report layout whose row axis exists and has at least one
     * position.
     */
    private boolean hasSufficeintInfoToLoadOrl(ORLData data) {

        CubeObjectGetReportLayoutResponseBean layoutResponseBean = data
                .getReportLayoutResponseBean();
        if (layoutResponseBean == null)
            return false;

        // A null row axis and an axis with zero positions both count as not enough.
        if (data.getReportLayoutResponseBean().olapLayout
                .getOlapData(tabId, controlId).rowAxis == null
                || data.getReportLayoutResponseBean().olapLayout
                .getOlapData(tabId, controlId).rowAxis.getPositions().getSize() == 0)
            return false;


        return true;
    }

    /**
     * Moves the view to a new member and position. If the data is stored locally, LoadOlapInfo
     * rebuilds it; otherwise the positions are prepared and an update-positions request goes
     * through checkCubeBuildStatus.
     */
    private void updatePosition(int memberIndex, int positionIndex, int oldMemberIndex, int oldPositionIndex) {
        boolean isRestored = false;
        COAxis rowAxis = dataProvider.olapReportViewState.mOlapReportLayout.getOlapData(tabId,
                controlId).rowAxis;
        COPositions positions = rowAxis.getPositions();

        // The local check pairs the old position with the new member index, the same pair
        // readUpdatedPositionsForDownload uses below.
        isRestored = COUtil.hasPrefatchedData(cubeRowId, tabId, controlId,
                positions.getPosition(oldPositionIndex), memberIndex,
                dataProvider.olapReportViewState.mOlapReportLayout);

        if (isRestored) {
            if (infoloader != null)
                infoloader.cancel(true);
            infoloader = (LoadOlapInfo) new LoadOlapInfo(
                    Constants.TASK_UPDATE_POSITIONS, memberIndex,
                    positionIndex, oldMemberIndex, oldPositionIndex).execute();
        } else {
            // Errors while preparing the request are printed and no request is sent.
            try {
                COUtil.readUpdatedPositionsForDownload(dataProvider
                                .getCubeUniqueId(),
                        dataProvider.olapReportViewState.mOlapReportLayout
                                .getOlapData(tabId, controlId),
                        memberIndex, oldPositionIndex);

                CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean =
                        new CubeObjectDownloadInfoBean();
                cubeObjectDownloadInfoBean.setAction(Constants.TASK_UPDATE_POSITIONS);
                cubeObjectDownloadInfoBean.setCubeObject(cubeObject);
                cubeObjectDownloadInfoBean.setMemberIdx(memberIndex);
                cubeObjectDownloadInfoBean.setPositionIdx(positionIndex);
                cubeObjectDownloadInfoBean.setOldMemberIdx(oldMemberIndex);
                cubeObjectDownloadInfoBean.setOldPositionIdx(oldPositionIndex);
                cubeObjectDownloadInfoBean.setRequestReportLayout(dataProvider.olapReportViewState.mOlapReportLayout);
                checkCubeBuildStatus(cubeObjectDownloadInfoBean, Constants.TASK_UPDATE_POSITIONS);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the index in visibleDimensions of the dimension whose id matches the member's
     * dimension id, or 0 for a null member or no match. For example, with visible dimensions A, B,
     * C and a member of B it returns 1.
     */
    private int getPositionIndex(COMember member, ArrayList<CODimension> visibleDimensions) {

        if (null == member) {
            return 0;
        }
        int count = 0;
        String dimensionId = member.getDimensionId();
        for (CODimension dimension : visibleDimensions) {
            if (dimension.id.equals(dimensionId)) {
                return count;
            }
            count++;
        }
        return 0;
    }

    /**
     * Cancels the running load and any pending wheel or bar update; requests already sent to the
     * server are not cancelled here.
     */
    public void finish() {
        if (infoloader != null)
            infoloader.cancel(true);
        // Removing ocThread drops a delayed update that would otherwise run after the view is
        // gone.
        mHandler.removeCallbacks(ocThread);
    }

    /**
     * The view state lives in dataProvider, so it is null until the first state has been wired
     * into the fragments.
     */
    public Parcelable getViewState() {
        if (dataProvider != null)
            return dataProvider.olapReportViewState;
        return null;
    }

    /**
     * Saved by getState and read back by readSavedObject.
     */
    public Parcelable getCubeObject() {
        return cubeObject;
    }

    public Parcelable getCubeMetadata() {
        return cubeMetadata;
    }

    /**
     * Sends a request now, or defers it when the interceptor asks. Deferred requests are stored
     * with their indexes, layout and, when the member index is inside the visible dimension list,
     * that dimension's unique name; proceedOperation replays them. Sending shows a cancellable
     * progress dialog first. dataProvider must be set for deferral.
     */
    private void checkCubeBuildStatus(final CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean, final int action) {
        Bundle bundle = new Bundle();
        boolean perfromInterception = false;
        // The interceptor sees only the view id, given as the string form of id_2.
        bundle.putString("com.evtato.android.CO_VIEW_ID", String.valueOf(id_2));
        if (requestInterceptor != null) {
            perfromInterception = requestInterceptor.shouldIntercept(bundle);
        }
        // Without an interceptor this stays false and the request is sent straight away.
        if (perfromInterception) {
            COPendingOperations pendingOperation = new COPendingOperations();
            pendingOperation.setAction(cubeObjectDownloadInfoBean.getAction());
            // The bounds check keeps a member index past the visible dimension list from throwing;
            // such operations keep no dimension name.
            if (cubeObjectDownloadInfoBean.getMemberIdx() < dataProvider
                    .getOlapReportViewState().
                            mOlapReportLayout.getmVisibleDimensionList(tabId, controlId).size()) {
                CODimension dimension = dataProvider
                        .getOlapReportViewState().mOlapReportLayout.getmVisibleDimensionList(tabId, controlId)
                        .get(cubeObjectDownloadInfoBean.getMemberIdx());
                if (dimension != null)
                    pendingOperation.setDimensionUniqueName(dimension.uniqueName);
            }
            pendingOperation.setMemberIdx(cubeObjectDownloadInfoBean.getMemberIdx());
            pendingOperation.setPositionIdx(cubeObjectDownloadInfoBean.getPositionIdx());
            pendingOperation.setOldMemberIndex(cubeObjectDownloadInfoBean.getOldMemberIdx());
            pendingOperation.setOldPositionIndex(cubeObjectDownloadInfoBean.getOldPositionIdx());
            pendingOperation.setOlapReportLayout(cubeObjectDownloadInfoBean.getRequestReportLayout());
            pendingOperations.add(pendingOperation);
        } else {
            // Cancellable dialog, so performCancelOperation can stop the request performAction is
            // about to store.
            showProgressBar(true);
            performAction(action, cubeObjectDownloadInfoBean);
        }
    }

    /**
     * Opens the filter list at point p, sized from the measure fragment's width. The width factor
     * is 0.9 on a phone; on a tablet it starts at 1, is multiplied by 0.7 in portrait, then by 0.8
     * unless the mode is OFF, or by 1.5 when it is. For example, a tablet in portrait not OFF
     * gives 0.56, so a 600 px measure view makes a 336 px popup.
     */
    private void showPopup(final AppCompatActivity activity, Point p) {
        // The measure fragment must already have a view, since its width sizes the popup.
        float width2 = 1f;
        if (EvtatoUtils.isTabletUIModeAvailable(this.activity)) {
            if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width2 = 0.7f * width2;
            }
            if (maximizeMode != MaximizeMode.OFF)
                width2 *= 0.8f;
            else
                width2 *= 1.5f;
        } else {
            width2 = 0.9f * width2;
        }
        // The cast to int truncates; 600 * 0.56 = 336.0 gives 336.
        int popupWidth = (int) (measureFragment.getView().getWidth() * width2);

        // Inflate the popup_layout.xml
        LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.popup);
        // The inflater comes from the activity passed in, which is the helper's own activity in
        // every call shown.
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);

        final ListView listView = (ListView) layout.findViewById(R.id.filterList);
        listView.setAdapter(new FilterInfoAdapter(filter, activity));

        // Creating the PopupWindow
        if (popup == null)
            popup = new PopupWindow(activity);
        // The same PopupWindow is reused, so new content and width replace the previous ones.
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.PopupDialog);
        // The popup is shown half its width to the right of the button and 50 px below it; a 336
        // px popup shifts by 168.
        int OFFSET_X =popupWidth/2;
        int OFFSET_Y = 50;
        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Clearing the flag on dismiss keeps getState from saving the popup as open.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                filterInfoDisplayed = false;
            }
        });
        
        // Displaying the popup at the specified location, + offsets.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
                + OFFSET_Y);
        // Set after showing so getState reopens the popup after recreation.
        this.filterInfoDisplayed = true;
        // Getting a reference to Close button, and close the popup when
        // clicked.
        View close = layout.findViewById(R.id.close);
        // The close button sits in the new content each time, so its listener is attached on every
        // call.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

    }

    /**
     * Returns the index of the first member in position 0 of the axis whose state is not NONE, or
     * -1 for a null axis or when every member is NONE. For example, states NONE, DRILL_UP, NONE
     * give 1.
     */
    private int getMemberIndexForAcion(COAxis axis) {
        if (axis == null)
            return -1;
        // The axis must have at least one position; members are read from position 0 only.
        ArrayList<COMember> axisMembers = axis.getPositions().getPosition(0).getMembers();
        for (int i = 0; i < axisMembers.size(); i++) {
            final COMember cOMember = axisMembers.get(i);
            if (cOMember.getMemberState() != COMemberState.NONE) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Captures what setControllsOnUI restores. A no-data view saves only the flag; otherwise it
     * saves the view state when present, the cube, metadata, filter, popup flag and deferred
     * requests. Any exception is logged and the bundle built so far is returned.
     */
    @Override
    public Bundle getState() {
        Bundle currentState = new Bundle();
        try {
            // The no-data flag is checked first so restore shows the empty view without a load.
            if (nodataAvailable) {
                currentState.putBoolean(Constants.KEY_NO_DATA_AVAILABLE, nodataAvailable);
            } else {
                Parcelable viewState = getViewState();

                if (viewState != null) {
                    currentState.putParcelable("com.evtato.andreoid.OLAP_VIEW_STATE", viewState);
                }
                currentState.putParcelable("com.evtato.andreoid.OLAP_OBJECT", getCubeObject());
                currentState.putParcelable("com.evtato.andreoid.OLAP_METADATA", getCubeMetadata());

                currentState.putParcelable(Constants.KEY_OLAP_FILTER, filter);

                currentState.putBoolean(IS_FILTERS_INFO_DISPLAYED, filterInfoDisplayed);

                currentState.putParcelableArrayList("com.evtato.android.CO_PENDING_OPERATIONS", pendingOperations);
            }
        } catch (Exception e) {
            Log.d("Evtato", "ViewState not created");
        }
        return currentState;
    }

    /**
     * Same filter as setSavedInstanceState: a bundle without a view state leaves any earlier
     * pending bundle in place.
     */
    @Override
    public void setState(Bundle savedInstanceState) {
        if (savedInstanceState != null
                && savedInstanceState.containsKey("com.evtato.andreoid.OLAP_VIEW_STATE")) {
            this.savedInstanceState = savedInstanceState;
        }

    }

    @Override
    public boolean shouldHideNavigationMenu() {

        return false;
    }

    @Override
    public void endEditMode() {

    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public void setHasOptionMenu(boolean hasOptionsMenu) {

    }

    @Override
    public String getReportTitle() {
        return title;
    }

    /**
     * The title is kept in every case for getReportTitle, but the title bar is shown and filled
     * only when a view exists and the title is not null.
     */
    @Override
    public void setReportTitle(String title) {
        this.title = title;
        if (mainLayout != null && title != null) {
            View layout = mainLayout.findViewById(R.id.title_layout);
            layout.setVisibility(View.VISIBLE);
            TextView reportTitleView = (TextView) layout.findViewById(R.id.reportTitle);
            if (reportTitleView != null)
                reportTitleView.setText(title);
            // The long press reads the title field at press time and returns false, so the long
            // click is not consumed.
            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    IALUtils.showExtraInfo(view, OLAPViewHelper.this.title, activity);
                    return false;
                }
            });
        }
    }

    /**
     * Shows the filter button when the filter holds at least one filter bean and hides it
     * otherwise; with no view or no filter the button is left as it is.
     */
    private void setFilterButtonVisibility() {
        if (mainLayout != null && filter != null) {
            View view = mainLayout.findViewById(R.id.filter_btn);
            if (filter != null && filter.getFilterListBean().filterBeanList.size() > 0)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getRequiredHeightInMultiControlMode() {
        return Constants.INVALID_HEIGHT;
    }

    @Override
    public void setScrollEventListener(
            IALScrollEventListener scrollEventListener) {
        this.scrollEventListener = scrollEventListener;

    }

    @Override
    public boolean canScroll(int direction) {
        return false;

    }

    public void invalidate() {
    }

    /**
     * The drill-down, drill-up and update-positions actions go to the matching request on a new
     * communication helper, which is kept so that it can be cancelled. Any other action only closes
     * the progress dialog.
     */
    public void performAction(final int action, final CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean) {
        // Each branch stores a new communication helper before sending, so performCancelOperation
        // targets the latest request; drill requests carry the filter, update requests do not.
        if (action == Constants.TASK_DRILLDOWN_MEMBER) {

            cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
            cubeObjectDownloadInfoBean.setTabId(tabId);
            cubeObjectDownloadInfoBean.setControlId(controlId);
            cubeObjectDownloadInfoBean.setAxisType(COAxisType.ROW);
            cubeObjectServerCommunicationHelper.setCubeObjectID(cubeObject.uniqueRowId);
            cubeObjectServerCommunicationHelper.drillDownMember(activity, cubeObjectDownloadInfoBean, this, cubeMetadata, filter, EntityType.ANALYTICAL);
        } else if (action == Constants.TASK_DRILLUP_MEMBER) {

            cubeObjectDownloadInfoBean.setTabId(tabId);
            cubeObjectDownloadInfoBean.setControlId(controlId);
            cubeObjectDownloadInfoBean.setAxisType(COAxisType.ROW);
            cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
            cubeObjectServerCommunicationHelper.setCubeObjectID(cubeObject.uniqueRowId);
            cubeObjectServerCommunicationHelper.drillUpMember(activity, cubeObjectDownloadInfoBean, this, cubeMetadata, filter, EntityType.ANALYTICAL);
        } else if (action == Constants.TASK_UPDATE_POSITIONS) {

            cubeObjectDownloadInfoBean.setTabId(tabId);
            cubeObjectDownloadInfoBean.setControlId(controlId);
            cubeObjectDownloadInfoBean.setAxisType(COAxisType.ROW);
            cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
            cubeObjectServerCommunicationHelper.setCubeObjectID(cubeObject.uniqueRowId);
            cubeObjectServerCommunicationHelper.updateMember(activity, cubeObjectDownloadInfoBean, this, cubeMetadata, EntityType.ANALYTICAL);
        } else {
            cancelProgressBar();
        }

    }

    /**
     * Replays deferred requests once the cube build status is known. A bundle without build status
     * info returns at once and keeps the list. With changed metadata no request is sent, but the
     * list is still cleared.
     */
    public void proceedOperation(Bundle result) {

        // The list is kept when no status info arrives, so a later call can still replay it.
        if (result == null || !result.containsKey("com.evtato.android.CO_BUILD_STATUS_INFO"))
            return;
        COBuildStatusInfo cobuildStatusInfo = result.getParcelable("com.evtato.android.CO_BUILD_STATUS_INFO");

        // Each replay opens a non-cancellable dialog, and showProgressBar closes the previous one
        // first, so only the last request's dialog remains.
        if (null != pendingOperations && !pendingOperations.isEmpty()) {
            for (COPendingOperations operations : pendingOperations) {
                CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = new CubeObjectDownloadInfoBean();

                if (operations != null) {
                    // Changed metadata means none of the deferred requests is sent.
                    if (!cobuildStatusInfo.isMetaChanged()) {
                        // After a build status change the current layout replaces the saved one;
                        // without a current layout that operation is skipped.
                        if (cobuildStatusInfo.isBuildStatusChanged()) {
                            if (dataProvider != null && dataProvider.olapReportViewState != null && dataProvider.olapReportViewState.mOlapReportLayout != null)
                                cubeObjectDownloadInfoBean.setRequestReportLayout(dataProvider.olapReportViewState.mOlapReportLayout);
                            else
                                continue;
                        } else {
                            // With an unchanged build status the layout saved when the request was
                            // deferred is sent.
                            cubeObjectDownloadInfoBean.setRequestReportLayout(operations.getOlapReportLayout());
                        }
                        cubeObjectDownloadInfoBean.setAction(operations.getAction());
                        cubeObjectDownloadInfoBean.setMemberIdx(operations.getMemberIdx());
                        cubeObjectDownloadInfoBean.setPositionIdx(operations.getPositionIdx());
                        if (operations.getAction() == Constants.TASK_UPDATE_POSITIONS) {
                            cubeObjectDownloadInfoBean.setOldMemberIdx(operations.getOldMemberIndex());
                            cubeObjectDownloadInfoBean.setOldPositionIdx(operations.getOldPositionIndex());
                        }
                        cubeObjectDownloadInfoBean.setCubeObject(cubeObject);
                        // The dialog is not cancellable here, unlike the one checkCubeBuildStatus
                        // shows for a direct request.
                        showProgressBar(false);
                        performAction(operations.getAction(), cubeObjectDownloadInfoBean);
                    }

                }
            }
            // Cleared after the loop, including operations that were skipped.
            pendingOperations.clear();
        }
    }

    /**
     * Loads a view from an ORL off the main thread; readFromOrl does the work and onPostExecute
     * shows either the fragments or the empty view.
     */
    class BgTasks extends AsyncTask<Integer, Void, OlapReportViewState> {
        private final Bundle taskData;
        private int task;

        public BgTasks(Bundle extra2) {
            this.taskData = extra2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The task code is stored in a field so onPostExecute knows which action ran.
         */
        @Override
        protected OlapReportViewState doInBackground(
                Integer... param) {
            OlapReportViewState olapState = null;
            // With no parameters the task field stays 0 and the result is null.
            if (param != null && param.length > 0) {
                task = param[0];
                // Only TASK_LOAD_FROM_ORL does any work. Any other value returns null,
                // which shows the no-data view.
                if (param[0] == Constants.TASK_LOAD_FROM_ORL) {
                    olapState = readFromOrl(taskData);
                }
            }
            return olapState;
        }

        @Override
        protected void onPostExecute(OlapReportViewState olapState) {
            // A cancelled task leaves the view as it is.
            if (isCancelled())
                return;
            // A null from a started download also shows the empty view until the re-run task calls
            // setNoDataAvailable(false).
            if (olapState == null) {
                setNoDataAvailable(true);
                return;
            }
            setNoDataAvailable(false);
            // An ORL load wires a new DataProvider into the fragments; failures are ignored and
            // the empty view stays hidden.
            if (task == Constants.TASK_LOAD_FROM_ORL) {
                try {
                    showFragments();
                    setOlapReportLayout(olapState);
                } catch (Exception e) {

                }
            } else {
                notifyDataSetChanged();
            }
            super.onPostExecute(olapState);
        }

        /**
         * Runs on the background thread but also mutates cubeRowId, filter and cubeObject on the
         * outer helper. It returns null both when the layout has no row positions and when a
         * server download was started; the download's completion callback re-runs this task with
         * TASK_LOAD_FROM_ORL.
         */
        private OlapReportViewState readFromOrl(Bundle extra2) {

            // The cube row id is replaced from the bundle each time this runs, and the cube below
            // is read for that id.
            cubeRowId = extra2.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
            filter = OLAPDBHelper.getInstance().getFilterForORL(orlId);
            // The ORL path is read from the database for orlId, then the file is parsed into the
            // layout bean.
            ORLData layoutDataBean = FileUtils.readORL(OLAPDBHelper.getORLPathFromDB(orlId));
            CubeObjectGetReportLayoutResponseBean layoutResponseBean = layoutDataBean.getReportLayoutResponseBean();
            cubeObject = OLAPDBHelper.getInstance().readCube(cubeRowId);
            COMember member = null;
            CODimension ciDimension = null;
            OlapData olapData = layoutResponseBean.olapLayout.getOlapData(tabId, controlId);
            // Members of the layout are synced with the stored data for this cube before any index
            // is read.
            COUtil.syncMemberWithDB(olapData, cubeRowId);
            // The acting member is the first one in a drill state on the row axis, or on the
            // column axis when the row axis has none; with neither, member and dimension stay
            // null.
            int memIdx = getMemberIndexForAcion(olapData.rowAxis);
            if (memIdx != -1) {
                member = olapData.rowAxis.getPositions().getPosition(0).getMembers().get(memIdx);
                ciDimension = olapData.rowAxis.dimensions
                        .get(memIdx);
            } else {
                // The column axis is only searched when no row member has a drill state.
                memIdx = getMemberIndexForAcion(olapData.columnAxis);
                if (memIdx != -1) {
                    member = olapData.columnAxis.getPositions()
                            .getPosition(0).getMembers().get(memIdx);
                    ciDimension = olapData.columnAxis.dimensions
                            .get(memIdx);
                }
            }

            OlapReportLayout layout = layoutResponseBean.olapLayout;
            COAxis rowAxis = layout.getOlapData(tabId, controlId).rowAxis;
            // A row axis with no positions has nothing to show, so null is returned and the empty
            // view appears.
            if (rowAxis.getPositions().getPositions().size() == 0) {
                return null;
            }

            // The acting dimension's index in the visible list becomes the selected member; when
            // it is missing or null the index is -1 and falls back to 0.
            int selectedMember = layout
                    .getmVisibleDimensionList(tabId, controlId).indexOf(ciDimension);
            if (selectedMember == -1)
                selectedMember = 0;

            // Built for this tab and control so later lookups in the state use the same pair.
            OlapReportViewState state = new OlapReportViewState(tabId, controlId);
            state.mOlapReportLayout = layout;
            try {
                COPositions positions = rowAxis.getPositions();

                boolean isInDb = false;
                if (positions.getSize() > 0) {
                    // Local data counts only when the cube state is valid and position 0 has
                    // prefetched data for the selected member.
                    isInDb = COUtil.hasValidState("", cubeRowId)
                            && COUtil.hasPrefatchedData(cubeRowId, tabId, controlId,
                            positions.getPosition(0), selectedMember, layout);
                }
                // Without local data, any running load is cancelled, the positions are prepared
                // and an ORL-load request is sent; its completion re-runs this task.
                if (!isInDb) {
                    if (infoloader != null)
                        infoloader.cancel(true);
                    // getPositionIndex gives the acting member's dimension index, or 0 when no
                    // member acted; that value is sent as the position index.
                    int positionId = getPositionIndex(member, layout.getmVisibleDimensionList(tabId, controlId));
                    long cubeUniqueId = cubeRowId;
                    // member is null if neither axis had a member with a drill state; the updated
                    // positions are then read for download.
                    if (member != null && member.getMemberState() == COMemberState.DRILL_UP) {
                        COUtil.readDrillUpPositionsForDownload(cubeUniqueId,
                                rowAxis.getPositions().getPosition(0), layout,
                                selectedMember, tabId, controlId);
                    } else {
                        COUtil.readUpdatedPositionsForDownload(cubeUniqueId,
                                layout.getOlapData(tabId, controlId), selectedMember, 0);
                    }
                    CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean =
                            new CubeObjectDownloadInfoBean();
                    cubeObjectDownloadInfoBean.setAction(Constants.TASK_LOAD_FROM_ORL);
                    cubeObjectDownloadInfoBean.setCubeObject(cubeObject);
                    cubeObjectDownloadInfoBean.setMemberIdx(selectedMember);
                    cubeObjectDownloadInfoBean.setPositionIdx(positionId);
                    cubeObjectDownloadInfoBean.setOldMemberIdx(selectedMember);
                    cubeObjectDownloadInfoBean.setOldPositionIdx(0);
                    cubeObjectDownloadInfoBean.setRequestReportLayout(layout);
                    // Stored in the field so performCancelOperation can cancel this request.
                    cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
                    cubeObjectServerCommunicationHelper.setCubeObjectID(cubeObject.uniqueRowId);
                    cubeObjectServerCommunicationHelper.updateMember(activity, cubeObjectDownloadInfoBean, OLAPViewHelper.this, cubeMetadata, EntityType.ANALYTICAL);
                    return null;
                }
            } catch (Exception e) {
                // A failure here is logged and the method goes on to build the state from local
                // data.
                Log.e("######", "Error");
            }

            // Position 0 is the starting point, and its combination is passed both as the position
            // key and as the parent key.
            String positionDimensionCombination = COUtil
                    .getDimensionCombination(rowAxis.getPositions(),
                            rowAxis.dimensions, cubeRowId, 0);
            String positionAllDimensionCombination = positionDimensionCombination;

            ArrayList<MeasureData> measureDatas = COUtil
                    .fillMeasureData(
                            layout.getOlapData(tabId, controlId).measures,
                            reportID, controlId,
                            positionAllDimensionCombination,
                            positionAllDimensionCombination, hasLocalFilter);
            // No measures found means no data, so null is returned and the empty view appears.
            if (measureDatas.size() == 0) {
                return null;
            }

            state.setMeasureDatas(measureDatas);
            // Combinations for every row position feed the bar values for the selected dimension.
            ArrayList<String> dimsAll = COUtil
                    .getDimensionCombination(rowAxis.getPositions(),
                            rowAxis.dimensions, cubeRowId);
            ArrayList<Double> dimensionDatas = COUtil
                    .getMeasureValueForDiemsions(
                            layout.getOlapData(tabId, controlId).measures,
                            reportID, controlId, dimsAll, hasLocalFilter);
            Configuration configuration = activity.getResources().getConfiguration();
            // The sort type comes from member 0 at position 0 of the new layout.
            String dataType = getDimentionDataType(state.mOlapReportLayout, 0, 0);
            state.setDimensionDatas(dimensionDatas, configuration.orientation, dataType);
            state.setSelectedMemberIndex(selectedMember);
            return state;
        }

    }

    /**
     * Builds or updates the view state off the main thread. Drill and update actions pass action,
     * member index and position index, and updates add old member and old position index; a
     * first-time load passes the action and the cube row id.
     */
    private class LoadOlapInfo extends
            AsyncTask<Void, Void, OlapReportViewState> {
        private final Integer[] params;
        private int action;

        /**
         * Parameters are kept as given; doInBackground reads them by index.
         */
        public LoadOlapInfo(Integer... params) {
            this.params = params;

        }

        @Override
        protected OlapReportViewState doInBackground(
                Void... request) {
            OlapReportViewState state;
            // params[0] is the action code: TASK_LOAD_FIRSRT_TIME builds a fresh default state and the
            // drill and update-positions codes change the current one. With no dataProvider yet,
            // any action falls through to a fresh default build.
            this.action = params[0];
            if (action != Constants.TASK_LOAD_FIRSRT_TIME
                    && dataProvider != null
                    && dataProvider.getOlapReportViewState().mOlapReportLayout != null) {
                state = dataProvider.olapReportViewState;
                try {
                    state.mOlapReportLayout = updateLayout(state.mOlapReportLayout,
                            this.params);
                } catch (Exception e) {
                    Log.e("OLAPViewHelper", "Error in update position"
                            + e.getMessage());
                }
            } else {
                // params[1] is the member index for drill and update actions, but initDefault
                // passes the cube row id in this slot. action is reset to a first-time load so that
                // onPostExecute rebuilds the fragments instead of just refreshing them.
                state = initDefaultCubeState(this.params[1]);
                this.action = Constants.TASK_LOAD_FIRSRT_TIME;
            }

            return state;
        }

        /**
         * Reads the new row positions from the database around the chosen section, installs them
         * on the row axis, picks the new position index for the action, then recomputes the bar
         * values and measures into the current view state. Drill-down starts at 0, drill-up uses
         * the axis's selected position, and an update keeps the member's saved index unless it is
         * now out of range.
         */
        private OlapReportLayout updateLayout(
                OlapReportLayout layout, Integer[] params) {
            COPositions positionList = null;
            int memberIndex = params[1], positionIndex = params[2], oldPositionIndex = 0;

            // Callers pass three values for drills and five for updates, so the old position index
            // is read only for updates and stays 0 otherwise.
            if (params.length > 3) {
                oldPositionIndex = params[4];
            }

            // The same layout object as the view state's, so changes here show in dataProvider at
            // once.
            COAxis rowAxis = layout.getOlapData(tabId, controlId).rowAxis;
            COPosition selectedSectionPostion = null;
            // An update reads around the old position because the member index has changed; a
            // drill reads around the position it was started on.
            if (action == Constants.TASK_UPDATE_POSITIONS)
                selectedSectionPostion = rowAxis.getPositions().getPosition(oldPositionIndex);
            else
                selectedSectionPostion = rowAxis.getPositions().getPosition(positionIndex);

            // params[0], the action, tells readDrillPositions which kind of move to read.
            positionList = COUtil.readDrillPositions(cubeRowId,
                    selectedSectionPostion, layout, memberIndex,
                    params[0], tabId, controlId);
            // From here on, position indexes refer to the new list.
            rowAxis.setPositions(positionList);
            OlapData olapData = layout.getOlapData(tabId, controlId);

            int positionInx = 0;
            if (action == Constants.TASK_DRILLDOWN_MEMBER) {
                positionInx = 0;
            } else if (action == Constants.TASK_DRILLUP_MEMBER) {
                positionInx = rowAxis.getPositions().getSelectedPositionIndex();
            } else if (action == Constants.TASK_UPDATE_POSITIONS) {
                // For an update of positions the index comes from the view state as it stood
                // before readDrillPositions replaced the positions. The bound check on the next line
                // resets it to 0 if it now falls past the end.
                positionInx = dataProvider.getOlapReportViewState()
                        .getPositionIndex(memberIndex);
            }
            // An index at or past the position count is reset to 0; for example a saved index of 6
            // with 4 positions becomes 0.
            if (dataProvider.olapReportViewState.getPositionCount() <= positionInx) {
                positionInx = 0;
            }
            // Combinations for every row position give one bar value each for the selected
            // dimension.
            ArrayList<String> dims = COUtil.getDimensionCombination(layout.getRowAxis(tabId, controlId),
                    rowAxis.dimensions, cubeRowId);
            ArrayList<Double> dimensionDatas = COUtil
                    .getMeasureValueForDiemsions(olapData.measures, reportID,
                            controlId, dims, hasLocalFilter);
            Configuration configuration = activity.getResources().getConfiguration();
            // The index is stored before the data type is read, since both use the same member and
            // position.
            dataProvider.olapReportViewState.setPositionIndex(memberIndex,
                    positionInx);
            String dataType = getDimentionDataType(layout, memberIndex, positionInx);
            dataProvider.olapReportViewState.setDimensionDatas(dimensionDatas, configuration.orientation, dataType);
            // A drill-down starts at the first of the new positions.
            if (action == Constants.TASK_DRILLDOWN_MEMBER) {
                dataProvider.olapReportViewState.setPositionIndex(memberIndex, 0);
            }
            // Read back from the state so the measure combination below uses the stored index.
            positionInx = dataProvider.olapReportViewState.getPositionIndex(memberIndex);
            String positionDimensionCombination = COUtil
                    .getDimensionCombination(rowAxis.getPositions(),
                            rowAxis.dimensions, cubeRowId, positionInx);
            String positionAllDimensionCombination = null;
            // Parent keys differ by action: a drill-down uses the section it drilled from, a
            // drill-up the parent of the new position, and an update the parent of the old
            // section.
            if (action == Constants.TASK_DRILLDOWN_MEMBER) {
                positionAllDimensionCombination = COUtil
                        .getDimensionCombination(selectedSectionPostion,
                                rowAxis.dimensions, cubeRowId);
            } else if (action == Constants.TASK_DRILLUP_MEMBER) {
                positionAllDimensionCombination = COUtil
                        .getParentDimensionCombination(rowAxis.getPositions()
                                        .getPosition(positionInx), (int) cubeRowId,
                                memberIndex, rowAxis.dimensions);
            } else {
                positionAllDimensionCombination = COUtil.getParentDimensionCombination(selectedSectionPostion,
                        (int) cubeRowId,
                        memberIndex, rowAxis.dimensions);
            }

            // Measure values are keyed by the new position's combination.
            olapData.measureValues = COUtil.fillMeasureValues(reportID,
                    controlId, positionDimensionCombination, hasLocalFilter);
            ArrayList<MeasureData> measureDatas = COUtil
                    .fillMeasureData(olapData.measures, reportID,
                            controlId, positionDimensionCombination,
                            positionAllDimensionCombination, hasLocalFilter);

            dataProvider.olapReportViewState.setMeasureDatas(measureDatas);
            return layout;
        }

        /**
         * Builds a first view state for a cube: reads the cube, its metadata and the default
         * filter, lets COUtil build the layout, then fills measures for position 0 and bar values
         * for every row position. The cube must exist, since its cube id is read at once.
         */
        private OlapReportViewState initDefaultCubeState(long cubeId) {

            cubeObject = OLAPDBHelper.getInstance().readCube(cubeId);
            cubeMetadata = readMetadata(cubeObject.getCubeId());
            // A first-time load replaces any earlier filter with the default one.
            filter = OLAPDBHelper.getInstance().getDedaultFilter();
            ArrayList<String> dims;
            // The layout is built with the field cubeRowId; cubeId below holds the same value when
            // called from initDefault.
            OlapReportLayout layout = COUtil.fillDataForView(cubeMetadata,
                    cubeRowId, reportID, tabId, controlId, hasLocalFilter);

            OlapReportViewState state = new OlapReportViewState(tabId, controlId);
            state.mOlapReportLayout = layout;
            OlapData olapData = layout.getOlapData(tabId, controlId);
            COAxis rowAxis = olapData.rowAxis;
            ArrayList<Double> dimensionDatas;
            // Position 0 is the start; its combination serves as both position and parent key.
            String positionDimensionCombination = COUtil
                    .getDimensionCombination(rowAxis.getPositions(),
                            rowAxis.dimensions, cubeId, 0);
            String positionAllDimensionCombination = positionDimensionCombination;
            ArrayList<MeasureData> measureDatas = COUtil
                    .fillMeasureData(
                            layout.getOlapData(tabId, controlId).measures,
                            reportID, controlId,
                            positionAllDimensionCombination,
                            positionAllDimensionCombination, hasLocalFilter);

            state.setMeasureDatas(measureDatas);
            // Combinations for all row positions give the bar values.
            dims = COUtil.getDimensionCombination(rowAxis.getPositions(),
                    rowAxis.dimensions, cubeId);
            dimensionDatas = COUtil
                    .getMeasureValueForDiemsions(
                            layout.getOlapData(tabId, controlId).measures,
                            reportID, controlId, dims, hasLocalFilter);
            Configuration configuration = activity.getResources().getConfiguration();
            String dataType = getDimentionDataType(state.mOlapReportLayout, 0, 0);
            // Dimension data is sorted for the current orientation using the data type of member 0
            // at position 0.
            state.setDimensionDatas(dimensionDatas, configuration.orientation, dataType);

            return state;
        }

        @Override
        protected void onPostExecute(
                OlapReportViewState state) {
            if (isCancelled())
                return;
            // A first-time load produces a new state object, so a new DataProvider has to be wired
            // into all three fragments. Other actions mutate the existing state in place, so a
            // refresh is enough.
            if (action == Constants.TASK_LOAD_FIRSRT_TIME) {
                showFragments();
                setOlapReportLayout(state);
            } else
                notifyDataSetChanged();
            super.onPostExecute(state);
        }
    }

    /**
     * Debounced position or measure update posted to mHandler by DataProvider; each new post
     * removes the pending one, so only the last event within the delay runs. It does nothing
     * unless the wheel is stable, and it does not retry.
     */
    class UpdatePositionThread extends Thread {
        /**
         * True for a bar tap (measures only); false for a wheel change (positions reloaded).
         */
        public boolean updateMrasureOnly = false;

        @Override
        public synchronized void run() {
            try {

                // If the wheel is still moving the update is dropped; a later rotation-end event
                // posts a new one.
                if (dimensionWheelFragment.isWheelStable()) {
                    int memberIndex = dimensionWheelFragment.getselectedDimentionIndex();
                    int oldMemberIndex = dataProvider.olapReportViewState.getSelectedMemberIndex();
                    // Storing the new member first means the later reads use the per-member saved
                    // indexes for both old and new members.
                    dataProvider.olapReportViewState.setSelectedMemberIndex(memberIndex);
                    int oldPositionIndex = dataProvider.olapReportViewState.getPositionIndex(oldMemberIndex);
                    int positionIndex = dataProvider.olapReportViewState.getPositionIndex(memberIndex);
                    // A bar tap keeps the positions and only recomputes measures; a wheel change
                    // may load new positions.
                    if (updateMrasureOnly) {
                        updateMeasuresValues(positionIndex, memberIndex);
                    } else {
                        updatePosition(memberIndex, positionIndex, oldMemberIndex, oldPositionIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Recomputes measure values for the chosen position from local data and refreshes only the
         * measure fragment; the row positions stay as they are.
         */
        private void updateMeasuresValues(int positionIndex, int memberIndex) {
            OlapReportLayout layout = dataProvider.olapReportViewState.mOlapReportLayout;
            COPosition position = layout.getOlapData(tabId, controlId).rowAxis
                    .getPositions().getPosition(positionIndex);
            COAxis rowAxis = layout.getOlapData(tabId, controlId).rowAxis;
            ArrayList<CODimension> currentDimensions = rowAxis.dimensions;
            String positionDimensionCombination = COUtil
                    .getDimensionCombination(rowAxis.getPositions(),
                            currentDimensions, cubeRowId, positionIndex);

            String positionAllDimensionCombination;
            long cubeUniqueId = dataProvider.olapReportViewState
                    .getCubeUniqueId();
            // The parent key uses the cube unique id cast to int.
            positionAllDimensionCombination = COUtil
                    .getParentDimensionCombination(position,
                            (int) cubeUniqueId, memberIndex, currentDimensions);

            layout.getOlapData(tabId, controlId).measureValues = COUtil
                    .fillMeasureValues(reportID, controlId,
                            positionDimensionCombination, hasLocalFilter);
            ArrayList<MeasureData> measureDatas = COUtil
                    .fillMeasureData(layout.getOlapData(tabId, controlId).measures,
                            reportID, controlId, positionDimensionCombination,
                            positionAllDimensionCombination, hasLocalFilter);

            dataProvider.olapReportViewState.setMeasureDatas(measureDatas);
            // Reset after use; every poster sets the flag explicitly before posting.
            updateMrasureOnly = false;
            COMeasureFragment measureFragment = (COMeasureFragment) activity.getSupportFragmentManager()
                    .findFragmentById(measureFragmentId);
            measureFragment.notifyDataSetChanged();
        }

        public boolean isUpdateMrasureOnly() {
            return updateMrasureOnly;
        }

        public void setUpdateMrasureOnly(boolean updateMrasureOnly) {
            this.updateMrasureOnly = updateMrasureOnly;
        }

    }

    /**
     * Adapter between the view state and the three fragments: it answers the wheel, bar and
     * measure queries, turns wheel and bar events into delayed ocThread updates, and shows the
     * drill popup on a second tap of the selected slot.
     */
    class DataProvider implements OlapDataProvider,
            OnWheelActionListener,
            CODimensionBarFragment.OnBarSelectListener {

        /**
         * These strings are both the popup labels and the values compared when an item is clicked.
         */
        private static final String DRILL_UP = "Drill Up";
        private static final String DRILL_DOWN = "Drill down";
        private OlapReportViewState olapReportViewState;
        private final PopupListAdapter popupListAdapter;// Used by the popup
        private final ListView popupList;
        /**
         * Built once per DataProvider around popupList; showActions fills and sizes it on each
         * show.
         */
        private final PopupBalloon quickActionPopupBallon;

        /**
         * Listener for the {@code popupList}.
         */
        private final AdapterView.OnItemClickListener popupListOnClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The popup closes before acting, and the drill always uses the selected member
                // and its saved position at click time.
                quickActionPopupBallon.dismiss();
                final String item = (String) parent.getItemAtPosition(position);
                if (item.equals(DRILL_DOWN)) {
                    int memberSelected = olapReportViewState.getSelectedMemberIndex();
                    int positionIndex = olapReportViewState.getPositionIndex(memberSelected);
                    drillDown(olapReportViewState, positionIndex,
                            memberSelected);
                } else if (item.equals(DRILL_UP)) {
                    int memberSelected = olapReportViewState.getSelectedMemberIndex();
                    int positionIndex = olapReportViewState.getPositionIndex(memberSelected);
                    drillUP(olapReportViewState, positionIndex,
                            memberSelected);
                }
            }
        };

        /**
         * Builds the drill popup once: a dark balloon holding a white-text list whose clicks go to
         * popupListOnClickListener.
         */
        public DataProvider(
                OlapReportViewState olapState, Context context) {
            this.olapReportViewState = olapState;

            /** To create a popup balloon on a view **/
            this.quickActionPopupBallon = new PopupBalloon();
            this.quickActionPopupBallon.setPopupBGColor(0xff555555);
            popupList = new ListView(context);
            popupListAdapter = new PopupListAdapter(context,
                    R.layout.popup_list_holder);
            popupListAdapter.setTextColor(Color.WHITE);
            popupList.setAdapter(popupListAdapter);
            popupList
                    .setSelector(R.drawable.abc_list_selector_holo_light);
            popupList.setOnItemClickListener(popupListOnClickListener);
            this.quickActionPopupBallon.create(context, popupList,
                    new LinearLayout.LayoutParams((int) context
                            .getResources().getDimension(
                                    R.dimen.popup_window_width),
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        /**
         * A tablet with 4 or more visible dimensions uses 8 wheel sections; anything else uses 6.
         * For example, 5 dimensions give 8 on a tablet and 6 on a phone.
         */
        @Override
        public int getWheelSectionCount() {
            int sections = olapReportViewState.mOlapReportLayout.getmVisibleDimensionList(tabId, controlId).size();

            if (EvtatoUtils.isTabletUIModeAvailable(activity)) {
                if (sections >= 4)
                    return 8;
            }
            return 6;
        }

        /**
         * The wheel always gets at least 3 dimensions; for example 1 becomes 3 and 5 stays 5.
         * Slots past the real dimensions get placeholder data from getDimentionDataForWheelAt.
         */
        @Override
        public int getDimentionsCountForWheel() {
            int result = olapReportViewState.mOlapReportLayout.getmVisibleDimensionList(tabId, controlId).size();
            if (EvtatoUtils.isTabletUIModeAvailable(activity)) {
                if (result <= 3) {
                    result = 3;
                } else if (result < 4) {
                    result = 4;
                }
            } else if (result < 3) {
                result = 3;
            }
            return result;
        }

        /**
         * Three measures on a tablet unless the mode is OFF, two otherwise.
         */
        @Override
        public int getMaxMeasureDisplayCount() {
            return EvtatoUtils.isTabletUIModeAvailable(activity)
                    && maximizeMode != MaximizeMode.OFF ? 3 : 2;
        }

        /**
         * Slots within the row dimensions show the dimension name and its member at the selected
         * position; slots past them show a non-selectable placeholder. For example, with 2
         * dimensions and 3 slots, slot 2 is the placeholder.
         */
        @Override
        public DimensionData getDimentionDataForWheelAt(
                int position) {// return wheel data at specified position
            if (position < olapReportViewState.mOlapReportLayout.getOlapData(tabId, controlId).rowAxis.dimensions
                    .size()) {
                COMember member;
                int positionIndex = olapReportViewState.getPositionIndex(olapReportViewState.getSelectedMemberIndex());
                CODimension dimension;
                DimensionData data = new DimensionData();
                // When the saved position index is out of range the slot gets empty texts and is
                // not marked selectable.
                if (positionIndex < olapReportViewState.getPositionCount()) {
                    member = olapReportViewState
                            .getPositionAt(positionIndex).getMembers()
                            .get(position);
                    dimension = olapReportViewState.mOlapReportLayout
                            .getmVisibleDimensionList(tabId, controlId).get(position);
                    data.setCatagory(dimension.name);
                    data.setCaption(member.getName());
                    data.setSelectable(true);
                } else {
                    data.setCatagory("");
                    data.setCaption("");
                }

                return data;
            } else {
                DimensionData data = new DimensionData();
                data.setCatagory("(Dummy)");
                data.setCaption("All");
                data.setSelectable(false);
                return data;
            }
        }

        @Override
        public int getSelectedDimention() {
            return olapReportViewState.getSelectedMemberIndex();
        }

        @Override
        public int getSelectedMeasure() {
            return 0;
        }

        @Override
        public int getMeasureCount() {
            //Returns the number of measures, Eg: If measure is Total sales,Count of sales, Total sales count then returns 3
            return olapReportViewState.getMeasureCount();
        }

        @Override
        public MeasureData getMeasureDataAt(int position) {
            return olapReportViewState.getMeasureDataAt(position);
        }

        @Override
        public int getDimentionsBarCount() {
//			Returns the number of positions of selected dimension.If Region and Packets are the dimensions 
//			and it consists 3 regions(say X,Y,Z) then it returns 3.
            return olapReportViewState.getPositionCount();
        }

        /**
         * Each bar shows the selected member's name at that position.
         */
        @Override
        public String getDimentionBarNameAt(int position) {
            COMember member;
            member = olapReportViewState
                    .getPositionAt(position)
                    .getMembers()
                    .get(olapReportViewState
                            .getSelectedMemberIndex());

            return member.getName();
        }

        /**
         * The bar value is the ratio the view state holds for that position.
         */
        @Override
        public float getDimentionBarValueAt(int position) {
            return olapReportViewState.getDimensionMeasureValueRatio(position);
        }

        /**
         * Slot index of the selected member on the wheel, which may differ from the dimension
         * index.
         */
        @Override
        public int getSelectionPositionInWheel() {
            return olapReportViewState.getSelectedMemberPositionInWheel();
        }

        @Override
        public int getSelectedBar() {
            return olapReportViewState.
                    getPositionIndex(olapReportViewState.getSelectedMemberIndex());
        }

        /**
         * When the wheel settles on a different dimension, a full update is scheduled 500 ms
         * later, replacing any pending one; an index of -1 is ignored.
         */
        @Override
        public void onWheelRotationEnd() {
            if (dimensionWheelFragment == null)
                return;
            int selectedDimention = dimensionWheelFragment.getselectedDimentionIndex();
            // Settling on the dimension already selected schedules nothing.
            if (olapReportViewState.getSelectedMemberIndex() != selectedDimention) {
                if (selectedDimention != -1) {
                    mHandler.removeCallbacks(ocThread);
                    ocThread.setUpdateMrasureOnly(false);
                    mHandler.postDelayed(ocThread, 500);
                }
            }
        }

        @Override
        public void onWheelRotationStart() {

        }

        /**
         * Tapping another slot selects it and schedules a full update 250 ms later; tapping the
         * slot already selected, when a dimension is selected, opens the drill popup beside it.
         */
        @Override
        public void onItemSelected(float angle, float velocity,
                                   int positionInWheel, int dimentionPosition) {
            int selectedDimention = dimensionWheelFragment.getselectedDimentionIndex();
            // The wheel selector moves at once, while the data update waits for the delay.
            if (olapReportViewState.getSelectedMemberPositionInWheel() != positionInWheel) {
                mHandler.removeCallbacks(ocThread);
                ocThread.setUpdateMrasureOnly(false);
                mHandler.postDelayed(ocThread, 250);
                olapReportViewState.setSelectedMemberPosition(positionInWheel);
                CODimensionWheelFragment fragment = (CODimensionWheelFragment) activity
                        .getSupportFragmentManager().findFragmentById(
                                dimentionWheelFragmentId);
                fragment.moveSelectorAtPosition(positionInWheel);

            } else if (selectedDimention != -1) {
                // The popup position is derived from the slot index and the wheel's view.
                final int[] pos = getPrefferedPositionOnScreen(positionInWheel,
                        dimensionWheelFragment.getView());
                showActions(pos[0], pos[1], dimentionPosition);
            }
        }

        /**
         * Fills and shows the drill popup for a dimension unless it is already open. Drill Up
         * appears above level 0; Drill down appears for an attribute at level 0 or when the level
         * is below the dimension's maximum. For example, maximum 3 at level 1 gives both, and
         * level 3 gives Drill Up only.
         */
        private void showActions(float x, float y, int dimentionPosition) {
            if (!quickActionPopupBallon.isShowing()) {
                popupListAdapter.resetList();
                ArrayList<String> popupActionlist = new ArrayList<String>();
                // The tapped dimension becomes the selected member before its position is read, so
                // the later drill acts on it.
                olapReportViewState.setSelectedMemberIndex(dimentionPosition);
                COAxis rowAxis = olapReportViewState.mOlapReportLayout
                        .getOlapData(tabId, controlId).rowAxis;
                int positionIndex = olapReportViewState
                        .getPositionIndex(dimentionPosition);
                COMember member = rowAxis
                        .getPositions().getPosition(positionIndex).getMembers()
                        .get(dimentionPosition);
                CODimension dimension = rowAxis.dimensions.get(dimentionPosition);


                // Level 0 is the top level of the dimension.
                int currentLevel = member.getLevelIndex();

                boolean isAttribute = dimension.isAttribute();
                // Only members below the top level can drill up.
                if (currentLevel > 0) {
                    popupActionlist.add(DRILL_UP);
                }

                // An attribute at level 0 can drill down regardless of its maximum level count.
                if (isAttribute && currentLevel == 0) {
                    popupActionlist.add(DRILL_DOWN);
                } else {
                    if (dimension.getMaxLevels() > currentLevel) {
                        popupActionlist.add(DRILL_DOWN);
                    }
                }


                popupListAdapter.setList(popupActionlist);
                // Mode OFF uses tiny text and 60 percent of the popup width; other modes use small
                // text and the full width.
                if (maximizeMode == MaximizeMode.OFF) {
                    int textSize = (int) activity.getResources().getDimension(R.dimen.text_size_tiny);
                    popupListAdapter.setTextSize(textSize);
                    quickActionPopupBallon.setPopupLayoutParam((int) (activity.getResources().getDimension(
                            R.dimen.popup_window_width) * 0.6f), LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    int textSize = (int) activity.getResources().getDimension(R.dimen.text_size_small);
                    popupListAdapter.setTextSize(textSize);
                    quickActionPopupBallon.setPopupLayoutParam((int) (activity.getResources().getDimension(
                            R.dimen.popup_window_width)), LinearLayout.LayoutParams.WRAP_CONTENT);
                }

                // Portrait shows a quick action at the point on phones and tablets alike;
                // landscape shows it to the left.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (EvtatoUtils.isTabletUIModeAvailable(activity))
                        quickActionPopupBallon.showAsQuickAction(
                                dimensionWheelFragment.getView(), (int) x,
                                (int) y);
                    else
                        quickActionPopupBallon.showAsQuickAction(
                                dimensionWheelFragment.getView(), (int) x,
                                (int) y);
                } else {
                    quickActionPopupBallon.showAsLeftAction(
                            dimensionWheelFragment.getView(), (int) x, (int) y);
                }
            }
        }

        /**
         * Returns an x, y point for the drill popup near a wheel slot. In portrait the slot's
         * centre angle is found on a circle; in landscape slots are stacked down the view. The
         * view must be laid out, since its size is read.
         */
        private int[] getPrefferedPositionOnScreen(int position, View source) {
            int location[] = new int[2];
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                source.getLocationOnScreen(location);
                // Each section spans a full turn divided by the section count; 6 sections give
                // pi/3 each.
                double angle = 2 * Math.PI / (float) getWheelSectionCount();
                // Slot centre angle; slot 0 with 6 sections gives pi/6, that is 30 degrees.
                double positionAngle = position * angle + angle / 2;
                // x is the screen left plus the view's centre, moved by cosine times 40 percent of
                // the width; at 30 degrees and width 600 that is 300 - 0.866 * 240, about 92.
                location[0] = (int) (location[0] + (source.getLeft() + source.getWidth() / 2 - Math
                        .cos(positionAngle) * source.getWidth() * 0.4));
                // y replaces the screen y with a point a quarter width above the view's bottom,
                // moved by sine times a sixth of the width; width 600 at 30 degrees gives bottom -
                // 150 - 50.
                location[1] = (int) (source.getBottom() - source.getWidth() / 4
                        - Math.sin(positionAngle)
                        * source.getWidth() / 6.0);
            } else {
                // Landscape keeps the screen y read here only until the line below overwrites it;
                // x moves a tenth of the width right.
                source.getLocationOnScreen(location);
                location[0] += source.getWidth() / 10;
                // Section height is integer-divided first; height 600 with 6 sections gives 100,
                // so slot 1 lands at 100 * 1.5 * 2 = 300.
                location[1] = (int) ((double) (source.getHeight()
                        / getWheelSectionCount())
                        * (position + 0.5) * 2);
            }
            return location;
        }

        public void dismissBaloon() {
            if (quickActionPopupBallon != null)
                quickActionPopupBallon.dismiss();
        }

        /**
         * Refreshes the wheel, records the tapped position and schedules a measure-only update 800
         * ms later, replacing any pending update.
         */
        @Override
        public void onDimentionBarSelected(int position) {
            ((CODimensionWheelFragment) activity
                    .getSupportFragmentManager().findFragmentById(
                            dimentionWheelFragmentId)).notifyDataSetChanged();
            // The position is stored without a member index, in the view state's own sense of the
            // current member.
            olapReportViewState.setPositionIndex(position);
            mHandler.removeCallbacks(ocThread);
            ocThread.setUpdateMrasureOnly(true);
            mHandler.postDelayed(ocThread, 800);
        }

        public OlapReportViewState getOlapReportViewState() {
            return olapReportViewState;
        }

        public void setOlapReportViewState(
                OlapReportViewState olapReportViewState) {
            this.olapReportViewState = olapReportViewState;
        }

        public long getCubeUniqueId() {
            return olapReportViewState.getCubeUniqueId();
        }

        public void setCubeUniqueId(long cubeUniqueId) {
            olapReportViewState.setCubeUniqueId(cubeUniqueId);
        }

    }

}
