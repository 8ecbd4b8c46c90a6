/*
 * Hosts an OLAP map report as one view on a screen that may hold several such views. It inflates a
 * container layout, renames its map and settings containers to ids derived from id, and attaches
 * an OlapReportMapFragment to the map container through the activity's support FragmentManager.
 * updateFragment reuses a fragment already in that container, re-adds a held one that is detached,
 * or builds a new one with its arguments. Filter events from the fragment come back through this
 * helper's listener methods and go on to an outer listener, while state, title and filter updates
 * are handed to the fragment once it exists.
 */
package com.evtato.android.map;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.Constants;
import com.evtato.android.DatasetRecordSelectionListener;
import com.evtato.android.DatasetSettingFragment;
import com.evtato.android.EntityListActivity;
import com.evtato.android.ViewHelper;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.widget.TextStyle;

import java.util.ArrayList;
import java.util.HashMap;

public class OlapMapViewHelper implements ViewHelper, com.evtato.android.co.OlapFilterChangeListener {
    public static final String TAG = "OlapMapViewHelper";
    private View mainLayout;
    private String title;
    private BaseActivity activity;

    private int fragmentId;
    private int settingFragmentId;
    private ImageView settingIcon;
    private String cubeStringId;
    private int id;

    private OlapReportLayout olapReportLayout;
    private OlapReportLayout originalReportLayout;
    private long olapReportId;
    private String controlId;
    private String tabId;
    private HashMap<String, TextStyle> columnFormater;
    private OlapReportMapFragment olapReportMapFragment;
    private IALScrollEventListener scrollEventListener;


    private HashMap<String, DatasetRecordSelectionListener> datasetRecordSelectionListenerHashMap;
    private OlapFilterChangeListener olapFilterChangeListener;

    public OlapMapViewHelper(BaseActivity activity, String controlId, String tabId, long olapReportId, OlapReportLayout olapReportLayout, OlapReportLayout origionalReportLayout, int id, String cubeStringId) {
        this.activity = activity;
        this.id = id;
        this.controlId = controlId;
        this.tabId = tabId;
        this.olapReportId = olapReportId;
        this.olapReportLayout = olapReportLayout;
        this.originalReportLayout = origionalReportLayout;
        // For id 5 the map container becomes the map resource id plus 5 and the settings container
        // the settings resource id plus 10, so helpers with different id values get different
        // container ids.
        fragmentId = fragmentId = Math.abs(R.id.fragment_browse_view_screen_map + id);
        settingFragmentId = Math.abs(R.id.fragment_settings_view_screen + id * 2);
        columnFormater = new HashMap<>();
        datasetRecordSelectionListenerHashMap = new HashMap<>();
        this.cubeStringId = cubeStringId;

    }

    @Override
    public void endEditMode() {

    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public void setHasOptionMenu(boolean setHasOptionMenu) {
        if (olapReportMapFragment != null) {
            olapReportMapFragment.setHasOptionsMenu(setHasOptionMenu);
        }
    }

    @Override
    public boolean canScroll(int direction) {
        return false;
    }

    @Override
    public View getLayout() {
        if (mainLayout == null) {
            getEmptyLayout();
            setControllsOnUI();
        }
        return mainLayout;
    }

    @Override
    public View getEmptyLayout() {
        if (mainLayout == null) {
            inflateLayout();
            if (id != 0) {
                resetId();
            }
        }
        return mainLayout;
    }

    @Override
    public void addFragments() {
        if (mainLayout != null) {
            setControllsOnUI();
        }
    }

    private void inflateLayout() {
        // Inflated with a null parent, so the root's layout params are not resolved here; whoever
        // adds mainLayout to a parent does that.
        mainLayout = activity.getLayoutInflater().inflate(R.layout.olap_map_layout_container, null);
        TextView mTxtLoading = (TextView) mainLayout.findViewById(R.id.txt_loading);
        if (mTxtLoading != null) {
            mTxtLoading.setVisibility(View.GONE);
        }
    }

    private void setControllsOnUI() {
        settingIcon = mainLayout.findViewById(R.id.browse_setting_icon);
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.updateActionBarIfAvailable();
            }
        });
        updateFragment();
        // setReportTitle only stores the value, so a title set before the layout existed is stored
        // again here.
        if (!TextUtils.isEmpty(title))
            setReportTitle(title);
    }

    /**
     * Any exception from fragment lookup or the transaction is logged and swallowed, so the caller
     * never sees the failure.
     */
    public void handleIntent() {
        try {
            updateFragment();
            showSettingButton();
        } catch (Exception ex) {
            Log.e(TAG, "handleIntent: ", ex);
        }
    }

    @Override
    public boolean shouldHideNavigationMenu() {
        return false;
    }

    @Override
    public int getRequiredHeightInMultiControlMode() {
        return Constants.INVALID_HEIGHT;
    }


    /**
     * Must run once per inflation: afterwards the layout no longer holds views with the original
     * resource ids, so a second call would find null and throw.
     */
    private void resetId() {
        mainLayout.findViewById(R.id.fragment_browse_view_screen_map).setId(getFragmentId());
        mainLayout.findViewById(R.id.fragment_settings_view_screen).setId(settingFragmentId);
    }

    private void updateFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        showSettingButton();
        // Flushes earlier commitAllowingStateLoss adds so findFragmentById sees a fragment added
        // by a previous call instead of a second one being created.
        fragmentManager.executePendingTransactions();
        // The lookup uses this view's own container id, so only this helper's map fragment is
        // found.
        OlapReportMapFragment fragment = (OlapReportMapFragment) fragmentManager.findFragmentById(getMapViewFragmentId());
        if (fragment != null) {
            this.olapReportMapFragment = fragment;
        } else {

            // A held fragment that is no longer attached, for example after removeFragments, is
            // added back as the same instance, keeping its state.
            if (olapReportMapFragment != null && !olapReportMapFragment.isAdded()) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(getMapViewFragmentId(), olapReportMapFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        if (olapReportMapFragment == null) {
            Bundle bundle = new Bundle();
            // The cube map is keyed by cubeStringId; a missing key yields null, and unboxing it
            // into a long throws NullPointerException.
            long cube_id = OLAPDBHelper.getInstance().getCubeUniqueIdMaptoCubeId(olapReportId).get(cubeStringId);
            bundle.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, cube_id);
            bundle.putLong("com.evtato.android.OLAP_REPORT_ID", olapReportId);
            bundle.putString("com.evtato.olap.TAB_ID", tabId);
            bundle.putString("com.evtato.olap.CONTROL_ID", controlId);
            bundle.putParcelable("com.evtato.andreoid.REPORT_LAYOUT", olapReportLayout);
            bundle.putParcelable("com.evtato.andreoid.ORIGIONAL_LAYOUT", originalReportLayout);

            olapReportMapFragment = new OlapReportMapFragment(activity, id, olapReportLayout, originalReportLayout,cubeStringId);
            olapReportMapFragment.setArguments(bundle);
            // Registering this helper routes the fragment's filter events into onAddFilter and
            // onRemoveAllFilter below.
            olapReportMapFragment.setOlapFilterChangeListener(this);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(getMapViewFragmentId(), olapReportMapFragment);
            // commitAllowingStateLoss does not throw when the activity has already saved its
            // state, but an add made then can be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();

        }

    }

    /**
     * Dialogs come from the settings fragment in this helper's own settings container; with no
     * fragment there the result is null.
     */
    public Dialog onCreateDialog(int id) {
        DatasetSettingFragment fragment = (DatasetSettingFragment) activity.getSupportFragmentManager().findFragmentById(getSettingsViewFragmentId());
        Dialog dialog = null;
        if (fragment != null) {
            dialog = fragment.onCreateDialog(id);
        }

        return dialog != null ? dialog : dialog;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        DatasetSettingFragment fragment = (DatasetSettingFragment) activity.getSupportFragmentManager().findFragmentById(getSettingsViewFragmentId());
        if (fragment != null) {
            fragment.onPrepareDialog(id, dialog);
        }
    }

    private int getMapViewFragmentId() {
        return getFragmentId();
    }


    private int getSettingsViewFragmentId() {
        return settingFragmentId;
    }

    @Override
    public void setReportTitle(String title) {
        this.title = title;
    }

    @Override
    public String getReportTitle() {
        return title;
    }


    public void setReportDef(AdhocReportDef olapReportDef) {
        updateFragment();
    }


    private void showSettingButton() {
        if (mainLayout == null)
            return;

    }

    public int getFragmentId() {
        return fragmentId;
    }

    @Override
    public Bundle getState() {
        Bundle bundle = new Bundle();
        if (olapReportMapFragment != null)
            olapReportMapFragment.onSaveInstanceState(bundle);
        return bundle;
    }

    @Override
    public void setState(Bundle bundle) {
        if (olapReportMapFragment != null)
            olapReportMapFragment.restoreFragmentState(bundle);
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollEventListener) {
        this.scrollEventListener = scrollEventListener;
    }


    @Override
    public void removeFragments() {

        // The field keeps the reference after removal, so a later updateFragment re-adds this same
        // instance rather than building a new one.
        if (olapReportMapFragment != null) {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(olapReportMapFragment);
            fragmentTransaction.commitAllowingStateLoss();
            activity.getFragmentManager().executePendingTransactions();
        }
    }


    /**
     * The style is stored by control id only while no fragment exists; once a fragment is held the
     * call changes nothing.
     */
    public void setColumnTextStyle(String controlId, TextStyle textStyle) {
        if (olapReportMapFragment == null) {
            columnFormater.put(controlId, textStyle);
        } else if (olapReportMapFragment instanceof OlapReportMapFragment) {

        }
    }

    public void setDatasetSelectionListener(String controlId, DatasetRecordSelectionListener listener) {
        if (olapReportMapFragment == null) {
            datasetRecordSelectionListenerHashMap.put(controlId, listener);
        } else if (olapReportMapFragment instanceof OlapReportMapFragment) {


        }
    }

    public String getTabId() {
        return tabId;
    }

    public String getControlId() {
        return controlId;
    }

    /**
     * Once a fragment exists its current layout is returned, which can differ from the layout
     * given to the constructor.
     */
    public OlapReportLayout getOlapReportLayout() {
        if (olapReportMapFragment != null)
            return olapReportMapFragment.getReportLayout();
        else return olapReportLayout;
    }

    public long getOlapReportId() {
        return olapReportId;
    }

    public OlapReportLayout getOriginalReportLayout() {
        return originalReportLayout;
    }

    public int getId() {
        return id;
    }

    public AnalyzeBean.ChartType getChartType() {
        return AnalyzeBean.ChartType.MAP;
    }

    public void setOlapFilterChangeListener(OlapFilterChangeListener olapFilterChangeListener) {
        this.olapFilterChangeListener = olapFilterChangeListener;
    }

    /**
     * Filters sent before the fragment exists are not kept.
     */
    public void updateFilters(ArrayList<OLAPLayoutFilterBean> list) {
        if (olapReportMapFragment != null)
            olapReportMapFragment.updateFilters(list);
    }

    @Override
    public void onAddFilter(String filterString, ArrayList<OLAPLayoutFilterBean> filters) {
        if (olapFilterChangeListener != null)
            olapFilterChangeListener.onAddFilter(filterString, filters);
    }

    @Override
    public void onRemoveAllFilter() {
        if (olapFilterChangeListener != null)
            olapFilterChangeListener.onRemoveAllFilter();
    }

    public String getCubeStringId() {
        return cubeStringId;
    }

}
