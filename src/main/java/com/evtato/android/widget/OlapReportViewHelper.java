/*
 * Hosts one or more OLAP view helpers in a single container and shows one of them enlarged at a
 * time, with a spinner to switch between them. The constructor reads the data bundle. With an ORL
 * id it reads a stored layout and builds one OLAPViewHelper per control of each tab; without one
 * it builds a single helper. getEmptyLayout then inflates the container and adds each helper's
 * empty layout, tagged with its key, and getLayout or addFragments put the maximized helper's
 * fragments on screen. On dashboard activities this class can act as its own RequestInterceptor:
 * it holds the first request while a layout task checks build status, then rebuilds the helpers
 * and replays the request through proceedOperation. viewHelperState.maximizedContolId and
 * localControlIDList are shared by the spinner, the resizing and the state methods, and
 * localControlIDList exists only after the layout has been inflated.
 */
package com.evtato.android.widget;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.intellicuslib.R;
import com.evtato.android.AnalyzeViewHelperNew;
import com.evtato.android.BaseActivity;
import com.evtato.android.BrowseViewHelperNew;
import com.evtato.android.Constants;
import com.evtato.android.DashboardDetailActivity;
import com.evtato.android.EntityListActivity;
import com.evtato.android.SummarizedDashboardActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.ViewHelper;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.DashBoardWidgetDefBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.co.COBuildStatusInfo;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.bean.xml.response.OlapControls;
import com.evtato.android.bean.xml.response.OlapTabs;
import com.evtato.android.components.reports.olap.OLAPViewHelper;
import com.evtato.android.components.reports.olap.OlapReportViewHelperState;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.GetReportLayoutTask;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.util.AnimationUtils;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Every child helper receives the interceptor chosen in the constructor, which may be this object
 * itself.
 */
public class OlapReportViewHelper implements ViewHelper, RequestInterceptor {

    /**
     * Bundle key built from the class's canonical name plus a suffix, which keeps it apart from
     * keys that other classes define.
     */
    public static final String VIEW_MODE = OlapReportViewHelper.class
            .getCanonicalName() + "_view_mode";
    /**
     * The only mode the constructor ever stores in viewMode.
     */
    public static final int VIEW_MODE_SINGLE_CONTROL = 201;

    /**
     * Holds orientation, the maximized control key and the half-view flag. readFromORL replaces it
     * with a fresh instance, setState and setSavedInstanceState swap in a restored one, and
     * getState parcels it under its own key.
     */
    OlapReportViewHelperState viewHelperState;

    private final BaseActivity activity;
    private final Bundle data;
    private final int viewerId;
    private final int viewMode;
    /**
     * Spreads fragment ids apart so that helpers built from different viewers or ORLs get distinct
     * keys; see the traces in createDefaultOlapHelper and createOlapHelperUsingOrl.
     */
    private final int FRAGMENT_ID_DEFAULT_MULTIPLIER = 5000;
    public static final int ANIMATION_DURATION = 500;

    /**
     * Child sizes start at -1, which Android layout params read as MATCH_PARENT. Until the
     * container's first layout change sets maxHeight and maxWidth, setLayoutDimentions copies -1
     * through and children fill their parent.
     */
    int controlHeight = -1;
    int controlWidth = -1;
    int controlVerticalSpace = 0;
    int controlHorizontalSpace = 0;
    /**
     * Pixel value of the adhoc_report_control_seperation dimension, truncated to an int in the
     * constructor.
     */
    int controlSeperationUnitDistance;
    int maxHeight = -1;
    int maxWidth = -1;

    private IALScrollEventListener scrollEventListener;

    /**
     * Keys are fragment ids written as strings. Insertion order (tab by tab, then control by
     * control) fixes the order of localControlIDList and of the spinner entries.
     */
    private LinkedHashMap<String, ViewHelper> viewList;
    /**
     * Created by initOlapView during inflation and null before it, so getState, setState,
     * proceedOperation and getControlNameList need getEmptyLayout to have run first.
     */
    private ArrayList<String> localControlIDList;

    private ConstraintLayout mainLayout;
    private int totalStatusBarHeight;

    /**
     * Stays OFF unless the data bundle carries DASHBOARD_MODE; the constructor and
     * onConfigurationChanged re-read it.
     */
    private MaximizeMode maximizeMode = MaximizeMode.OFF;
    /**
     * The single column into which every child layout is added. Its orientation flips with device
     * orientation in setLayoutDimentions.
     */
    private LinearLayout linearColumn1;

    private RequestInterceptor requestInterceptor;
    private ProgressDialog progressDialog;
    /**
     * Gates shouldIntercept. It starts false and is set to true only when a layout response
     * carries build status info, or through setCOBuildStatusChecked.
     */
    private boolean isCOBuildStatusChecked;
    private String title;

    /**
     * The interceptor must be chosen before readFromORL runs, because each child helper copies the
     * current requestInterceptor when it is created.
     */
    public OlapReportViewHelper(BaseActivity activity, Bundle data, int viewerId,
                                RequestInterceptor requestInterceptor) {
        super();
        this.activity = activity;
        this.data = data;

        this.viewMode = VIEW_MODE_SINGLE_CONTROL;

        this.viewerId = viewerId;
        this.isCOBuildStatusChecked = false;
        // With no interceptor passed, dashboard activities use this object, so shouldIntercept and
        // doCheckAndUpdate take part. Other activities keep the null. A non-null argument is
        // always used as given.
        if (requestInterceptor == null) {
            if (activity instanceof SummarizedDashboardActivity
                    || activity instanceof DashboardDetailActivity) {
                setRequestInterceptor(this);
            } else {
                setRequestInterceptor(requestInterceptor);
            }
        } else {
            setRequestInterceptor(requestInterceptor);
        }

        readFromORL(data);

        if (data.containsKey(Constants.DASHBOARD_MODE)) {
            // MaximizeMode.valueOf throws if the stored string does not name one of the enum
            // constants exactly.
            maximizeMode = MaximizeMode.valueOf(data.getString(Constants.DASHBOARD_MODE));
        }

        // getDimension returns pixels as a float; the cast drops any fraction.
        controlSeperationUnitDistance = (int) activity.getResources()
                .getDimension(R.dimen.adhoc_report_control_seperation);

        Log.d("Chart ID", " Adhoc Report Viewer Id : " + this.viewerId);

    }

    public RequestInterceptor getRequestInterceptor() {
        return requestInterceptor;
    }

    public void setRequestInterceptor(
            RequestInterceptor requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
    }

    /**
     * Uses viewer id 0, which makes createDefaultOlapHelper pick fragment id 5000 (see its trace).
     */
    public OlapReportViewHelper(BaseActivity activity, Bundle data,
                                RequestInterceptor requestInterceptor) {
        this(activity, data, 0, requestInterceptor);
    }

    /**
     * Rebuilds the map and the state from scratch, so a second call drops every helper built
     * before. An ORL id of 0 or more counts as present. The -1 default, or any negative value,
     * falls back to a single default helper.
     */
    public void readFromORL(Bundle data) {
        viewList = new LinkedHashMap<>();
        viewHelperState = new OlapReportViewHelperState();

        long orlId = data
                .getLong("com.evtato.android.orl_id", -1);
        if (orlId >= 0) {
            createOlapHelperUsingOrl(orlId);
        } else {
            // It's single dashboard control
            createDefaultOlapHelper();
        }
    }

    /**
     * Worked ids: viewerId 0 gives a product of 0, so the id is 5000. viewerId 3 gives 3 + 15000 =
     * 15003. The single helper's key also becomes the maximized id, so it is shown on first
     * layout.
     */
    private void createDefaultOlapHelper() {
        int fragmentId = viewerId * FRAGMENT_ID_DEFAULT_MULTIPLIER == 0 ? FRAGMENT_ID_DEFAULT_MULTIPLIER
                : viewerId + viewerId * FRAGMENT_ID_DEFAULT_MULTIPLIER;
        OLAPViewHelper viewHelper = new OLAPViewHelper(activity, data,
                fragmentId);
        viewHelper.setRequestInterceptor(requestInterceptor);
        viewList.put(String.valueOf(fragmentId), viewHelper);
        viewHelperState.maximizedContolId = String.valueOf(fragmentId);
    }

    /**
     * Reads the layout file whose path is stored against this ORL id and walks every tab's
     * controls. Two controls with the same id produce the same key, so the later helper replaces
     * the earlier one in the map and keeps the earlier one's position.
     */
    private void createOlapHelperUsingOrl(long orlId) {
        // Create all viewHelpers and set into map
        OlapTabs olapTabs = FileUtils
                .readORL(OLAPDBHelper.getORLPathFromDB(orlId))
                .getReportLayoutResponseBean().olapLayout.getOlapTabs();
        for (int tabIndex = 0; tabIndex < olapTabs.olapTabs.size(); tabIndex++) {
            String tabId = olapTabs.olapTabs.get(tabIndex).id;
            OlapControls controls = olapTabs.olapTabs.get(tabIndex)
                    .getOlapControls();
            for (int controlIndex = 0; controlIndex < controls.olapControls
                    .size(); controlIndex++) {
                OlapControl control = controls.olapControls.get(controlIndex);
                String controlId = control.id;
                // Summed in long arithmetic and then truncated to int. Example: viewerId 0, orlId
                // 2 and a control part of 7 give (0 + 2 + 7) × 5000 = 45000.
                int fragmentId = (int) ((viewerId + orlId + getFragmentIDforControl(controlId))
                        * FRAGMENT_ID_DEFAULT_MULTIPLIER);

                OlapData olapData = control.olapData;
                // Both keys are written into the shared data bundle before each helper is built,
                // so after the loop the bundle holds the last control's tab and control ids.
                data.putString("com.evtato.olap.TAB_ID", tabId);
                data.putString("com.evtato.olap.CONTROL_ID", controlId);
                OLAPViewHelper viewHelper = new OLAPViewHelper(activity, data,
                        fragmentId);
                viewHelper.setRequestInterceptor(requestInterceptor);
                viewHelper.setReportTitle(control.title);
                viewList.put(String.valueOf(fragmentId), viewHelper);
                // controlIndex resets for every tab. With two tabs, the maximized id therefore
                // ends up as the first control of the second tab.
                if (controlIndex == 0) {
                    viewHelperState.maximizedContolId = String.valueOf(fragmentId);
                }
                // Reads the half-view flag from the state object that readFromORL just created.
                viewHelper.setHalfViewMode(viewHelperState.halfViewMode);
            }
        }
    }

    /**
     * Acts only when the bundle names a CO view id. When that id equals the maximized key, the
     * bundle is forwarded to each helper in localControlIDList; when it doesn't, nothing is
     * forwarded.
     */
    public void proceedOperation(Bundle bundle) {
        if (bundle != null && bundle.containsKey("com.evtato.android.CO_VIEW_ID")) {
            for (String controlId : localControlIDList) {
                OLAPViewHelper viewHelper = (OLAPViewHelper) viewList.get(controlId);
                String coViewId = bundle.getString("com.evtato.android.CO_VIEW_ID");
                boolean hasViewHelperState = viewHelperState != null;
                if (hasViewHelperState && coViewId.equals(viewHelperState.maximizedContolId)) {
                    viewHelper.proceedOperation(bundle);
                }
            }
        }
    }

    /**
     * Setting this to true lets later requests pass shouldIntercept without starting a layout
     * task.
     */
    public void setCOBuildStatusChecked(boolean isCOBuildStatusChecked) {
        this.isCOBuildStatusChecked = isCOBuildStatusChecked;
    }

    /**
     * The first call inflates the container and shows the maximized control. Later calls return
     * the cached view until removeFragments clears it.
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
     * Inflates without adding any fragments. getLayout and the task handler rely on this to obtain
     * a view before fragments are attached.
     */
    @Override
    public View getEmptyLayout() {
        if (mainLayout == null) {
            inflateLayout();
        }
        return mainLayout;
    }

    /**
     * The layout is inflated with no parent. All child layouts go into linearColumn1 inside the
     * report container, and the container's listener resizes children whenever its vertical bounds
     * change.
     */
    private void inflateLayout() {
        mainLayout = (ConstraintLayout) activity.getLayoutInflater().inflate(
                R.layout.adhoc_report_view_helper, null);
        activity.getIMLayoutInflater();
        linearColumn1 = new LinearLayout(activity);
        linearColumn1.setVisibility(View.VISIBLE);

        FrameLayout reportContainer = (FrameLayout) mainLayout
                .findViewById(R.id.report_contener);
        reportContainer.addView(linearColumn1);

        reportContainer
                .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Only a change in top or bottom triggers a resize. A width-only change
                        // with the same top and bottom keeps the old sizes.
                        if (top != oldTop || bottom != oldBottom) {
                            maxHeight = bottom - top;
                            maxWidth = right - left;
                            setLayoutDimentions();
                            updateControlHeight();
                        }
                    }
                });

        Configuration configuration = activity.getResources()
                .getConfiguration();
        // Records the current orientation so that setLayoutDimentions picks the matching column
        // direction.
        if (viewHelperState.orientation != configuration.orientation) {
            viewHelperState.orientation = configuration.orientation;
        }
        // Control sizes must be set before initOlapView, because getLayoutParams reads them for
        // each child added there.
        setLayoutDimentions();
        initOlapView();
    }

    /**
     * Each child layout's tag is set to its map key. launchMaximizedModeFragment,
     * changeLayoutVisibility and updateControlHeight find the right child by this tag, so every
     * child needs one.
     */
    private void initOlapView() {
        localControlIDList = new ArrayList<>();
        for (String controlId : viewList.keySet()) {
            ViewHelper viewHelper = viewList
                    .get(controlId);

            View layout = viewHelper.getEmptyLayout();
            layout.setTag(controlId);
            linearColumn1.addView(layout, getLayoutParams());

            localControlIDList.add(controlId);

        }
    }


    @Override
    public void addFragments() {
        setLayoutDimentions();
        setControllsOnUI();
    }

    /**
     * Clearing mainLayout makes the next getLayout or getEmptyLayout call inflate again, which
     * also rebuilds localControlIDList.
     */
    @Override
    public void removeFragments() {
        for (String key : viewList.keySet()) {
            viewList.get(key).removeFragments();
        }
        mainLayout = null;

    }

    /**
     * Each child's state is stored under its map key, and this object's own state under a fixed
     * key, so setState and setSavedInstanceState can route them back.
     */
    @Override
    public Bundle getState() {
        Bundle state = new Bundle();
        for (String controlId : localControlIDList) {
            state.putParcelable(controlId, viewList.get(controlId)
                    .getState());
        }
        state.putParcelable("com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE", viewHelperState);
        return state;
    }

    /**
     * Child states are restored before this object's own state is swapped in. The loop uses the
     * current localControlIDList, not the keys found in the bundle.
     */
    @Override
    public void setState(Bundle state) {
        for (String controlId : localControlIDList) {
            viewList.get(controlId).setState(
                    state.getBundle(controlId));
        }

        if (state != null && state.containsKey("com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE")) {
            Parcelable parcelable = state.getParcelable("com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE");
            if (parcelable != null) {
                if (parcelable instanceof OlapReportViewHelperState) {
                    viewHelperState = (OlapReportViewHelperState) parcelable;
                }
            }
        }
    }

    /**
     * Delegates to the maximized child. With nothing maximized, the navigation menu stays visible.
     */
    @Override
    public boolean shouldHideNavigationMenu() {
        if (viewHelperState.maximizedContolId != null) {
            return viewList.get(viewHelperState.maximizedContolId)
                    .shouldHideNavigationMenu();
        }
        return false;
    }

    @Override
    public boolean canScroll(int direction) {
        return false;
    }

    @Override
    public int getRequiredHeightInMultiControlMode() {
        return Constants.INVALID_HEIGHT;
    }

    public void setHalfViewMode(boolean halfViewMode) {

    }

    @Override
    public void setReportTitle(String title) {
        this.title = title;
    }

    @Override
    public String getReportTitle() {
        return title;
    }

    @Override
    public void setHasOptionMenu(boolean visibility) {

    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollEventListener) {
        this.scrollEventListener = scrollEventListener;
    }

    /**
     * Order matters here. The maximized helper first gets its fragments with editing off, then
     * every other child is hidden, and only then is the spinner set to that control's position.
     */
    private void setControllsOnUI() {
        ViewHelper viewHelper = viewList.get(viewHelperState.maximizedContolId);
        viewHelper.addFragments();
        setEditingEnabled(viewHelper, false,  viewHelperState.maximizedContolId);

        Spinner svSearc = (Spinner) mainLayout
                .findViewById(R.id.reportSelectionSpinner);

        launchMaximizedModeFragment(viewHelperState.maximizedContolId, null, null);

        int index = localControlIDList
                .indexOf(viewHelperState.maximizedContolId);

        svSearc.setVisibility(View.VISIBLE);
        setupControlSelectrionSpinner(svSearc, index);

    }

    /**
     * Fewer than two titles hides the spinner. Titles come from getControlNameList in
     * localControlIDList order, so a spinner position is also an index into localControlIDList.
     */
    private void setupControlSelectrionSpinner(Spinner svSearc, int controlSelected) {
        ArrayList<String> nameList = getControlNameList();

        if (nameList.size() < 2) {
            svSearc.setVisibility(View.GONE);
            return;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                R.layout.adhoc_report_selection_spinner_item, R.id.spinner_item_text, nameList);

        svSearc.setAdapter(adapter);
        svSearc.setSelection(controlSelected);
        // setSelection above fires one callback, which is ignored through isFirstTime. Every later
        // pick tears down the current control's fragments, then restores and shows the picked one.
        svSearc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Skips the selection callback fired by the initial setSelection
            boolean isFirstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String controlId = localControlIDList.get(position);

                if (!isFirstTime) {
                    ((OLAPViewHelper) viewList.get(viewHelperState.maximizedContolId)).removeFragments();
                    OLAPViewHelper viewHelper = ((OLAPViewHelper) viewList.get(controlId));
                    viewHelper.getEmptyLayout();

                    // getState() rebuilds a bundle from every child's current state, and the
                    // picked control gets back only its own entry.
                    viewHelper.setState(getState().getBundle(controlId));
                    viewHelper.addFragments();

                    launchMaximizedModeFragment(controlId, null, null);
                }
                isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Margins apply on the left and top only. The right and bottom stay 0.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                controlWidth, controlHeight);
        layoutParams.setMargins(controlHorizontalSpace, controlVerticalSpace, 0,
                0);
        return layoutParams;
    }

    /**
     * An analyze helper gets the data bundle and maximize mode and is redrawn. A browse helper
     * gets the report definition stored under report_def_extra. Either way, editing is enabled
     * only when maximizeMode is not OFF.
     */
    private void setHelperData(ViewHelper viewHelper, String tag) {
        if (viewHelper != null && viewHelper instanceof AnalyzeViewHelperNew) {
            AnalyzeViewHelperNew analyzeViewHelperNew = (AnalyzeViewHelperNew) viewHelper;
            analyzeViewHelperNew.setData(data);
            analyzeViewHelperNew.setFragmentMaximizedMode(maximizeMode);
            analyzeViewHelperNew.invalidate();
        } else if (viewHelper != null && viewHelper instanceof BrowseViewHelperNew) {
            AdhocReportDef adrDef = data.getParcelable("report_def_extra");
            BrowseViewHelperNew browseViewHelperNew= (BrowseViewHelperNew) viewHelper;
            browseViewHelperNew.setReportDef(adrDef);
        }
        setEditingEnabled(viewHelper, maximizeMode != MaximizeMode.OFF, tag);
    }

    /**
     * Both branches give zero spacing and make each control as large as the container; for
     * example, maxHeight 1200 gives controlHeight 1200. Only the column direction differs:
     * vertical in portrait, horizontal otherwise. The status bar height is kept for the offset in
     * scaleToFullAnimation.
     */
    private void setLayoutDimentions() {

        totalStatusBarHeight = BaseActivity.getStatusBarHeight();

        if (viewHelperState.orientation == Configuration.ORIENTATION_PORTRAIT) {
            controlVerticalSpace = 0;
            controlHeight = maxHeight - controlVerticalSpace;
            controlHorizontalSpace = 0;
            controlWidth = maxWidth - controlHorizontalSpace;
            linearColumn1.setOrientation(LinearLayout.VERTICAL);
        } else {
            controlVerticalSpace = 0;
            controlHeight = maxHeight - controlVerticalSpace;
            controlHorizontalSpace = 0;
            controlWidth = maxWidth - controlHorizontalSpace;
            linearColumn1.setOrientation(LinearLayout.HORIZONTAL);
        }

    }

    /**
     * Example: id "a" has hash 97, so viewerId 3 gives |3 + 97| = 100. The sum wraps in int
     * arithmetic, and Math.abs returns Integer.MIN_VALUE unchanged, so that one sum stays
     * negative.
     */
    private int getFragmentIDforControl(String id) {
        int hashCodeValue = id.hashCode();
        return Math.abs(viewerId + hashCodeValue);
    }

    /**
     * Takes screen coordinates. Strict comparisons exclude points lying exactly on an edge.
     */
    private boolean isPointInsideView(float x, float y, View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        // Point is inside view bounds
        return x > viewX && x < (viewX + view.getWidth()) && y > viewY && y < (viewY + view.getHeight());
    }

    /**
     * With a maximized control, the column is hidden and is shown again only if a child's tag
     * matches. That child is stretched to the container with no margins. Without one, every child,
     * which must be a FrameLayout, gets the regular control size and margins on all four sides.
     */
    private void updateControlHeight() {

        if (viewHelperState.maximizedContolId != null) {
            linearColumn1.setVisibility(View.GONE);
            for (int childCount = 0; childCount < linearColumn1.getChildCount(); childCount++) {
                View child = linearColumn1.getChildAt(childCount);
                if (child.getTag().equals(viewHelperState.maximizedContolId)) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    params.height = maxHeight;
                    params.width = maxWidth;
                    ((LinearLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
                    linearColumn1.setVisibility(View.VISIBLE);
                }
            }

        } else {

            for (int childCount = 0; childCount < linearColumn1.getChildCount(); childCount++) {
                View child = linearColumn1.getChildAt(childCount);

                ViewGroup.LayoutParams params = ((FrameLayout) child).getLayoutParams();
                params.height = controlHeight;
                params.width = controlWidth;
                ((LinearLayout.LayoutParams) params).setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);

            }

        }

    }

    /**
     * Runs changeLayoutVisibility first, which writes ANALYZE_ON into an analyze helper's data.
     * The loop below then overwrites that entry with the current maximizeMode name, so the latter
     * is what the helper keeps.
     */
    private void launchMaximizedModeFragment(final String controlId,
                                             Animation startAnimation, Animation endAnimation) {
        changeLayoutVisibility(controlId, linearColumn1, startAnimation, endAnimation);
        ViewGroup linearColumn = linearColumn1;
        // If no child's tag matches controlId, the column stays GONE.
        linearColumn.setVisibility(View.GONE);

        for (int itemCount = 0; itemCount < linearColumn.getChildCount(); itemCount++) {


            View child = linearColumn.getChildAt(itemCount);
            if (child.getTag().equals(controlId)) {

                // Only a hidden child is animated in, so calling this again for the control
                // already shown does not replay the animation.
                if (child.getVisibility() != View.VISIBLE) {


                    child.setAnimation(startAnimation);

                    child.setVisibility(View.VISIBLE);

                }
                linearColumn.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams params = child.getLayoutParams();
                params.height = maxHeight;
                params.width = maxWidth;
                ((LinearLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
                this.viewHelperState.maximizedContolId = controlId;
                String tag = (String) child.getTag();
                ViewHelper viewHelper = viewList.get(tag);
                setEditingEnabled(viewHelper, maximizeMode != MaximizeMode.OFF, tag);
                if(viewHelper instanceof AnalyzeViewHelperNew) {
                AnalyzeViewHelperNew analyzeViewHelperNew = (AnalyzeViewHelperNew) viewHelper;
                Bundle data = analyzeViewHelperNew.getData();
                data.putString(Constants.DASHBOARD_MODE, maximizeMode.name());

                analyzeViewHelperNew.setData(data);
            } } else {

                if (child.getVisibility() == View.VISIBLE) {

                    child.setAnimation(endAnimation);

                    child.setVisibility(View.GONE);
                }

            }


        }
    }

    /**
     * Unlike launchMaximizedModeFragment, this applies startAnimation to the matching child even
     * if it is already visible. It also turns on the options menu or settings button for that
     * helper, which restoreFragment later turns off.
     */
    private void changeLayoutVisibility(String tag, ViewGroup linearColumn, Animation startAnimation, Animation endAnimation) {
        linearColumn.setVisibility(View.GONE);

        for (int itemCount = 0; itemCount < linearColumn.getChildCount(); itemCount++) {
            View child = linearColumn.getChildAt(itemCount);
            if (child.getTag().equals(tag)) {

                child.setAnimation(startAnimation);

                child.setVisibility(View.VISIBLE);
                linearColumn.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams params = child.getLayoutParams();
                params.height = maxHeight;
                params.width = maxWidth;
                ((LinearLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
                this.viewHelperState.maximizedContolId = tag;
                ViewHelper viewHelper = viewList.get(child.getTag());

                if (viewHelper instanceof AnalyzeViewHelperNew) {
                    AnalyzeViewHelperNew analyzeViewHelperNew = (AnalyzeViewHelperNew) viewHelper;
                    Bundle data = analyzeViewHelperNew.getData();
                    data.putString(Constants.DASHBOARD_MODE, MaximizeMode.ANALYZE_ON.name());
                    analyzeViewHelperNew.setData(data);
                    viewHelper.setHasOptionMenu(true);
                } else if (viewHelper instanceof BrowseViewHelperNew) {
                    BrowseViewHelperNew browseViewHelperNew = (BrowseViewHelperNew) viewHelper;
                    browseViewHelperNew.setSettingsButtonVisible(true);
                }

            } else {

                if (child.getVisibility() == View.VISIBLE) {
                    child.setAnimation(endAnimation);
                    child.setVisibility(View.GONE);
                }
            }
        }
        BaseActivity baseActivity = this.activity;
        if (baseActivity != null) {
            // The action bar is refreshed after the swap so it reflects the newly shown helper's
            // menu state.
            baseActivity.updateActionBarIfAvailable();
        }
    }

    private Animation scaleToFullAnimation(final View v, final float toHeight,
                                           final float toWidth) {
        // Calling this also stretches the column to the full container height, as a side effect.
        linearColumn1.getLayoutParams().height = maxHeight;

        final int fromHeight = v.getHeight();

        int location[] = new int[2];
        v.getLocationInWindow(location);
        final float x = location[0];
        final float y = location[1] - totalStatusBarHeight;
        v.getWidth();

        final float diffY = toHeight - fromHeight;

        // At interpolated time 0 the view sits at its window position; at time 1 it reaches (0, 0)
        // with the target height. Example: fromHeight 300 and toHeight 1200 at t = 0.5 give 300 +
        // 900 × 0.5 = 750.
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                v.getLayoutParams().height = (int) (fromHeight + diffY
                        * interpolatedTime);

                float tmpXPos= x - (x * interpolatedTime);
                float tmpYPos= y - (y * interpolatedTime);

                v.setX(tmpXPos>0?tmpXPos:0);
                v.setY(tmpYPos>0?tmpYPos:0);

                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return false;
            }
        };
        a.setDuration(250);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        return null;
    }

    /**
     * Turns off the current control's menu or settings, shows every child at the regular size,
     * then clears the maximized id, after which isReportMaximized returns false. Children are cast
     * to FrameLayout, so every child layout must be one.
     */
    public void restoreFragmentFromMaximizedToMinimizedMode() {
        restoreFragment(viewHelperState.maximizedContolId);
        linearColumn1.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

        maximizeMode = MaximizeMode.OFF;

        if (linearColumn1.getChildCount() > 0) {
            linearColumn1.setVisibility(View.VISIBLE);
            for (int itemCount = 0; itemCount < linearColumn1.getChildCount(); itemCount++) {
                FrameLayout child = (FrameLayout) linearColumn1.getChildAt(itemCount);
                child.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                params.height = controlHeight;
                params.width = controlWidth;
                ((LinearLayout.LayoutParams) params).setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);

            }

        } else {
            linearColumn1.setVisibility(View.GONE);
        }
        maximizeMode = MaximizeMode.OFF;
        if (viewHelperState.maximizedContolId != null) {
            localControlIDList
                    .indexOf(viewHelperState.maximizedContolId);
        }
        viewHelperState.maximizedContolId = null;
        activity.updateActionBarIfAvailable();

    }

    /**
     * A null or empty id returns at once. Otherwise this undoes what changeLayoutVisibility turned
     * on for that helper.
     */
    private void restoreFragment(String controlId) {
        if (TextUtils.isEmpty(controlId)) {
            return;
        }
        ViewHelper viewHelper = viewList.get(controlId);
        if (viewHelper instanceof AnalyzeViewHelperNew) {
            viewHelper.setHasOptionMenu(false);
            AnalyzeViewHelperNew analyzeViewHelperNew = (AnalyzeViewHelperNew) viewHelper;
            analyzeViewHelperNew.setFragmentMaximizedMode(MaximizeMode.OFF);
            analyzeViewHelperNew.invalidate();
        } else if (viewHelper instanceof BrowseViewHelperNew) {
            BrowseViewHelperNew browseViewHelperNew = (BrowseViewHelperNew) viewHelper;
            browseViewHelperNew.setSettingsButtonVisible(false);
        }
    }

    /**
     * mutate() lets the tint apply to this menu icon alone rather than to the drawable state it
     * shares with other users of the same resource.
     */
    private void setMenuTintColor(int menuId, Menu menu, int color) {
        menu.findItem(menuId).getIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * An id not found gives index -1, and the increment to 0 shows the first control. With three
     * controls and index 2, index 3 is out of range, so nothing changes except that
     * restoreFragment has already run for the current control.
     */
    public void viewNextMaximizedWidget() {
        restoreFragment(viewHelperState.maximizedContolId);
        int index = localControlIDList.indexOf(viewHelperState.maximizedContolId);
        index++;
        if (index < localControlIDList.size()) {
            changeLayoutVisibility(localControlIDList.get(index), linearColumn1,
                    AnimationUtils.inFromBottomAnimation(ANIMATION_DURATION),
                    AnimationUtils.outToTopAnimation(ANIMATION_DURATION));
        }

    }

    /**
     * At index 0, or when the id is not found (-1), no other control is shown, although
     * restoreFragment has still run.
     */
    public void viewPreviousMaximizedWidget() {
        restoreFragment(viewHelperState.maximizedContolId);
        int index = localControlIDList.indexOf(viewHelperState.maximizedContolId);
        if (index > 0) {
            index--;
            changeLayoutVisibility(localControlIDList.get(index), linearColumn1,
                    AnimationUtils.inFromTopAnimation(ANIMATION_DURATION),
                    AnimationUtils.outToBottomAnimation(ANIMATION_DURATION));
        }


    }

    public boolean isReportMaximized() {
        return viewHelperState.maximizedContolId != null;
    }

    /**
     * Returns 0 before readFromORL has created the map.
     */
    public int getControlCount() {

        return viewList != null ? viewList.size() : 0;
    }



    /**
     * Requires mainLayout, so the view must already be inflated. The 1 ms post runs the resize
     * later on the UI thread rather than inside this callback.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (viewHelperState.orientation != newConfig.orientation) {
            viewHelperState.orientation = newConfig.orientation;
        }

        if (data != null && data.containsKey(Constants.DASHBOARD_MODE)) {
            maximizeMode = MaximizeMode.valueOf(data.getString(Constants.DASHBOARD_MODE));
        }

        mainLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                setLayoutDimentions();

                if (viewHelperState.maximizedContolId != null) {

                    // The column must fill its parent before the maximized child is stretched to
                    // maxHeight and maxWidth.
                    linearColumn1.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                    launchMaximizedModeFragment(viewHelperState.maximizedContolId, null, null);
                } else {

                    restoreFragmentFromMaximizedToMinimizedMode();
                }
            }
        }, 1);


    }




    /**
     * Null or empty titles become "", so each entry keeps its position aligned with
     * localControlIDList.
     */
    public ArrayList<String> getControlNameList() {
        ArrayList<String> controlNameList = new ArrayList<>();
        for (String controlId : localControlIDList) {
            String title = viewList.get(controlId)
                    .getReportTitle();
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            controlNameList.add(title);
        }
        return controlNameList;
    }

    public Bundle getData() {
        return data;
    }


    /**
     * An analyze helper gets its options menu only when enable is true and maximizeId is the
     * current maximized key. A browse helper's settings button follows enable regardless of the
     * id.
     */
    private void setEditingEnabled(ViewHelper vh, boolean enable,
                                   String maximizeId) {
        if (vh instanceof AnalyzeViewHelperNew) {
            vh.setHasOptionMenu(enable
                    && maximizeId.equals(viewHelperState.maximizedContolId));
        } else if (vh instanceof BrowseViewHelperNew) {
            BrowseViewHelperNew browseViewHelper = (BrowseViewHelperNew) vh;
            browseViewHelper.setSettingsButtonVisible(enable);
        }
        activity.updateActionBarIfAvailable();
    }

    /**
     * Delegates only while maximized with a control count other than 1. A report with one control
     * always answers false here.
     */
    @Override
    public boolean isEditMode() {
        if (isReportMaximized() && getControlCount() != 1) {
            return viewList.get(viewHelperState.maximizedContolId).isEditMode();
        }
        return false;
    }

    @Override
    public void endEditMode() {
        if (isReportMaximized() && getControlCount() != 1) {
            viewList.get(viewHelperState.maximizedContolId).endEditMode();
        }
    }

    /**
     * Does nothing if the layout was never inflated, since localControlIDList is then null. Only
     * OLAPViewHelper children are finished.
     */
    public void finish() {
        if (localControlIDList != null) {
            for (String key : localControlIDList) {
                ViewHelper viewHelper = viewList.get(key);
                if (viewHelper instanceof OLAPViewHelper) {
                    ((OLAPViewHelper) viewHelper).finish();
                }
            }
        }
    }

    /**
     * Child bundles are looked up by the same keys getState uses. This object's own state is
     * replaced only after every child has received its bundle.
     */
    public void setSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && localControlIDList != null) {


            for (String key : localControlIDList) {
                ViewHelper viewHelper = viewList.get(key);
                if (viewHelper instanceof OLAPViewHelper) {
                    ((OLAPViewHelper) viewHelper).setSavedInstanceState(savedInstanceState.getBundle(key));
                }
            }

            if (savedInstanceState != null && savedInstanceState.containsKey("com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE")) {
                Parcelable parcelable = savedInstanceState.getParcelable("com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE");
                if (parcelable != null) {
                    if (parcelable instanceof OlapReportViewHelperState) {
                        viewHelperState = (OlapReportViewHelperState) parcelable;
                    }
                }
            }
        }


    }

    /**
     * Assumes the maximized child is an OLAPViewHelper, and returns null when nothing is
     * maximized.
     */
    public Parcelable getDefaultViewState() {
        if (viewHelperState.maximizedContolId != null) {
            Parcelable parcelable = ((OLAPViewHelper) viewList.get(viewHelperState.maximizedContolId)).getViewState();

            return parcelable;
        }
        return null;
    }

    /**
     * Any earlier dialog is dismissed first, so progressDialog refers to at most one showing
     * dialog. The dialog cannot be cancelled by the user.
     */
    private void showProgressBar() {
        cancelProgressBar();
        progressDialog = new ProgressDialog(activity, R.style.trnsparantProgressDialog);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small_Inverse);
        progressDialog.show();

    }

    /**
     * Exceptions thrown while dismissing are ignored, and the reference is cleared in every case.
     */
    public void cancelProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
        progressDialog = null;
    }

    /**
     * Requests that arrive before the first response each start another task and dialog, because
     * the flag changes only inside DataRequestTaskHandler.
     */
    @Override
    public boolean shouldIntercept(Bundle requestedData) {
        boolean flag = false;
        // Until the build status has been checked, every request is held (return true) when the
        // data carries an ORL id, and a layout request is started instead. Otherwise, or after
        // the flag is set, requests pass through.
        if (!isCOBuildStatusChecked && data != null && data.containsKey("com.evtato.android.orl_id")) {
            showProgressBar();
            doCheckAndUpdate(requestedData);

            flag = true;
        }
        return flag;
    }

    public OlapReportViewHelperState getviewHelperState() {
        return null;
    }

    /**
     * Works on a copy of data, so this object's own bundle is not changed. The widget bean and the
     * requested entity must be present, because their fields are read without null checks.
     */
    private void doCheckAndUpdate(Bundle requestedData) {
        // The check runs only when the data carries an ORL id. Otherwise nothing is requested.
        if (data != null && data.containsKey("com.evtato.android.orl_id")) {

            long orlId = data.getLong("com.evtato.android.orl_id", -1);
            Bundle bData = new Bundle();
            bData.putAll(data);
            DashBoardWidgetDefBean widgetDefBean = bData.getParcelable("com.evtato.android.DASHBOARD_WIDGET_BEAN");

            bData.putParcelable("requested_dashboard_widget_iro", widgetDefBean.getWidgetBean().irobean);
            bData.putString("com.evtato.android.ENTITY_ID", widgetDefBean.getWidgetBean().getWidgetDetail().reportBean.reportId);

            BaseEntity entity = (BaseEntity) bData.getParcelable("requested_entity");
            bData.putParcelable("requested_entity", (Parcelable) entity);
            bData.putString(EntityListActivity.REQUSTED_SERVER_KEY, entity.getServerKey());
            bData.putBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST, false);
            bData.putString("com.evtato.andreoid.entity_list_type", "" + EntityType.DASHBOARD);
            bData.putLong("com.evtato.android.orl_id", orlId);
            // Server info is looked up by the entity's server key from the app-wide configuration.
            ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(entity.getServerKey());

            bData.putBoolean("com.evtato.android.IS_INTERIM", true);
            bData.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);

            // requestedData is merged last, so any key it shares with the copied data, the ORL id
            // included, wins.
            bData.putAll(requestedData);
            GetReportLayoutTask getReportLayoutTask = new GetReportLayoutTask(bData, activity,
                    new DataRequestTaskHandler(bData));
            getReportLayoutTask.execute();

        }
    }

    /**
     * Keeps the merged request bundle, so the original request can be replayed through
     * proceedOperation once the task ends or fails.
     */
    class DataRequestTaskHandler implements TaskHandler {


        private final Bundle buildStatusData;

        public DataRequestTaskHandler(Bundle bData) {
            buildStatusData = bData;

        }

        @Override
        public void initiatingNewTask(ResponseFetcher activeTask, ResponseFetcher newTask) {

        }

        /**
         * A response carrying build status info sets the flag, merges into the kept bundle and
         * rebuilds every helper from this object's data. The new view then replaces the old one in
         * the dashboard activity, and the request is replayed after a delay. A response without
         * that info replays the request at once.
         */
        @Override
        public void onTaskFinished(ResponseFetcher task, Bundle data) {

            if (data != null && data.containsKey("com.evtato.android.CO_BUILD_STATUS_INFO")) {
                COBuildStatusInfo coBuildStatusInfo = (COBuildStatusInfo) data.getParcelable("com.evtato.android.CO_BUILD_STATUS_INFO");

                if (coBuildStatusInfo != null) {
                    isCOBuildStatusChecked = true;


                    if (data != null) {

                        buildStatusData.putAll(data);
                    }

                    if (coBuildStatusInfo.isMetaChanged()) {

                        IALUtils.showMsg(activity.getString(R.string.restoring_olap_msg), activity);
                    }

                    // State is captured before removeFragments, because getState needs the current
                    // helpers and localControlIDList. The rebuilt helpers compute their keys the
                    // same way, so controls that did not change get their old keys back.
                    Bundle state = getState();
                    removeFragments();
                    if (buildStatusData != null && buildStatusData.containsKey("com.evtato.android.DASHBOARD_WIDGET_BEAN")) {
                        // The widget bean is read from this object's own data, not from the merged
                        // bundle; its id gives the fragment slot to replace on a summarized
                        // dashboard.
                        DashBoardWidgetDefBean widgetDefBean = (DashBoardWidgetDefBean) OlapReportViewHelper.this.data.getParcelable("com.evtato.android.DASHBOARD_WIDGET_BEAN");

                        String widgetID = widgetDefBean.getWidgetId();

                        readFromORL(OlapReportViewHelper.this.data);

                        if (activity instanceof SummarizedDashboardActivity || activity instanceof DashboardDetailActivity) {
                            final View view = getEmptyLayout();
                            if (activity instanceof SummarizedDashboardActivity) {
                                ((SummarizedDashboardActivity) activity).replaceView(getFragmentIDforWidget(widgetID),
                                        mainLayout);
                            }
                            if (activity instanceof DashboardDetailActivity) {
                                ((DashboardDetailActivity) activity).replaceView(view, null, null);
                            }

                            final Bundle finalData = buildStatusData;
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The saved state is reapplied only when a CO view id is
                                    // present and the metadata did not change.
                                    // setSavedInstanceState works here because getEmptyLayout
                                    // above has already rebuilt localControlIDList.
                                    if (buildStatusData.containsKey("com.evtato.android.CO_VIEW_ID") && buildStatusData.getString("com.evtato.android.CO_VIEW_ID") != null && !coBuildStatusInfo.isMetaChanged()) {
                                        setSavedInstanceState(state);
                                    }

                                    addFragments();
                                }
                            });

                            // The progress dialog stays up for two seconds after the rebuild, and
                            // then the held request is replayed.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cancelProgressBar();
                                    proceedOperation(finalData);
                                }
                            }, 2000);


                        }


                    }
                }
            }


            // Covers responses without build status info: the dialog is closed and the held
            // request goes through.
            if (!isCOBuildStatusChecked) {
                cancelProgressBar();
                proceedOperation(buildStatusData);
            }
        }

        /**
         * Multiplication and addition wrap in int arithmetic before Math.abs is applied.
         */
        private int getFragmentIDforWidget(String id) {
            int hashCodeValue = id.hashCode();
            return Math.abs(hashCodeValue * 10 + 10101010);
        }

        @Override
        public void onTaskCancelled(ResponseFetcher task) {

        }

        /**
         * The flag stays false after a failure, so the next request is intercepted and checked
         * again.
         */
        @Override
        public void onTaskFailure(EldeLioError error) {
            cancelProgressBar();
            proceedOperation(buildStatusData);
        }

        @Override
        public void publishProgress(Bundle data) {

        }

        /**
         * Reports errors from this task under the report download domain.
         */
        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.REPORT_DOWNLOAD;
        }

    }
}
