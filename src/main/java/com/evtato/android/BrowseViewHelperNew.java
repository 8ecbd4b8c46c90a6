/*
 * Hosts a grid browse view inside an activity. It inflates a layout with a browse container and a
 * settings container, attaches or reuses a VrdGridFragment in the browse container, and removes a
 * DatasetSettingFragment from the settings container when its apply or cancel buttons fire.
 * getLayout inflates lazily and then wires the settings icon, the grid fragment and the title,
 * while getEmptyLayout only inflates. Every fragment lookup goes through the activity's support
 * FragmentManager using container ids fixed in the constructor. A settings-visible flag is the
 * only state saved and restored, and it decides whether dialogs are routed to the settings
 * fragment.
 */
package com.evtato.android;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.widget.TextStyle;
import com.evtato.util.ThemeMetaInfo;

import java.util.HashMap;

/**
 * Acts both as the view helper and as the settings fragment's apply/cancel listener, so the same
 * instance owns the browse container and the settings container.
 */
public class BrowseViewHelperNew implements DatasetSettingFragment.SettingFragmentButtonActionListener, ViewHelper {

    private BaseActivity activity;
    private View mainLayout;
    private String gridId;
    /**
     * Column styles collected only while no browse fragment exists yet.
     */
    private HashMap<String, TextStyle> columnFormater;
    /**
     * Selection listeners keyed by dataset name, collected only while no browse fragment exists
     * yet.
     */
    private HashMap<String, DatasetRecordSelectionListenerNew> datasetRecordSelectionListenerHashMap;
    private DatasetSettingsChangeListener settingsChangeListener;
    /**
     * Saved by getState, restored by setState, and required to be true before dialogs are
     * delegated to the settings fragment.
     */
    private boolean isSettingFragmentVisible;
    private long reportId;
    private long adhocReportID;
    private Bundle data;
    /**
     * Container ids used for every findFragmentById and add call; they equal the layout's resource
     * ids only for instance 0.
     */
    private int fragmentId;
    private int settingFragmentId;
    private int instanceId = 0;
    private ImageView settingIcon;
    private String title;
    /**
     * Applied to the title TextView each time setReportTitle runs with an inflated layout.
     */
    private int titleVisibility = View.VISIBLE;
    /**
     * Read by showSettingButton; false by default, which makes the settings icon GONE.
     */
    private boolean settingButtonVisibility;
    private ThemeMetaInfo themeMetaInfo;
    private IALScrollEventListener scrollEventListener;
    private DatasetSettingFragment settingFragment;
    /**
     * Stays empty unless a non-empty prefix is passed; it is part of the VRD lookup key and is
     * handed to the grid fragment.
     */
    private String reportPrefix = "";

    /**
     * Null until updateFragment either finds a fragment already in the browse container or creates
     * a new one.
     */
    private VrdGridFragment browseFragment;

    public BrowseViewHelperNew(BaseActivity activity, String gridId,
                               long reportId, long adhocReportID, int instanceId, ThemeMetaInfo themeMetaInfo,
                               String prefix, Bundle data) {
        this.activity = activity;
        this.gridId = gridId;
        this.reportId = reportId;
        this.adhocReportID = adhocReportID;
        this.instanceId = instanceId;
        // Instances other than 0 get freshly generated view ids for the layout's containers so
        // fragments of different helpers do not collide in findFragmentById and no id matches a
        // resource id. Instance 0 keeps the layout's resource ids.
        this.fragmentId = instanceId == 0 ? com.android.eldelio.R.id.fragment_browse_view_screen
                : View.generateViewId();
        this.settingFragmentId = instanceId == 0 ? com.android.eldelio.R.id.fragment_settings_view_screen
                : View.generateViewId();
        // A null or empty prefix keeps the empty default.
        if (!TextUtils.isEmpty(prefix))
            this.reportPrefix = prefix;

        this.themeMetaInfo = themeMetaInfo;

        columnFormater = new HashMap<String, TextStyle>();
        datasetRecordSelectionListenerHashMap = new HashMap<String, DatasetRecordSelectionListenerNew>();
        // Copied into the grid fragment's arguments only when the fragment is first created.
        this.data = data;
    }

    @Override
    public View getLayout() {
        // The first call inflates and wires everything; later calls return the same view without
        // wiring again.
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
            // resetId must run right after inflation, while the containers still carry their
            // resource ids, because it finds them by those ids.
            if (instanceId != 0) {
                resetId();
            }
        }
        return mainLayout;
    }

    @Override
    public void addFragments() {
        // Before inflation this does nothing; the fragments are attached later when getLayout
        // wires the controls.
        if (mainLayout != null) {
            setControllsOnUI();
        }

    }

    @Override
    public void removeFragments() {
        // Both fragments leave in one transaction, and executePendingTransactions runs it at once
        // so the containers are empty when this returns; with no browse fragment, nothing is
        // removed.
        if (browseFragment != null) {
            FragmentTransaction transaction = activity
                    .getSupportFragmentManager().beginTransaction();
            transaction.remove(browseFragment);
            if (settingFragment != null)
                transaction.remove(settingFragment);
            transaction.commitAllowingStateLoss();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }

    private void inflateLayout() {
        mainLayout = activity.getLayoutInflater().inflate(
                com.android.eldelio.R.layout.browse_screen_layout_new, null);
    }

    /**
     * Needs an inflated layout, since every lookup goes through mainLayout.
     */
    private void setControllsOnUI() {

        // intializing settings icon and adding click listener
        settingIcon = (ImageView) mainLayout
                .findViewById(com.android.eldelio.R.id.browse_setting_icon);

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only asks the activity to refresh its action bar; the settings fragment
                // is not shown from here.
                activity.updateActionBarIfAvailable();
            }
        });

        // update browse screen fragment
        updateFragment();

        // updating screen title
        if (!TextUtils.isEmpty(title))
            setReportTitle(title);

    }

    /**
     * Any exception from refreshing the fragment is printed and swallowed so the caller keeps
     * running.
     */
    public void handleIntent(AdhocReportDef reportDef) {
        try {
            updateFragment();
            showSettingButton();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs once per inflation: afterwards the two containers no longer carry their resource ids,
     * so a second lookup by those ids would not find them.
     */
    private void resetId() {
        mainLayout.findViewById(com.android.eldelio.R.id.fragment_browse_view_screen).setId(
                getFragmentId());
        mainLayout.findViewById(com.android.eldelio.R.id.fragment_settings_view_screen).setId(
                settingFragmentId);
    }

    /**
     * Finds, re-attaches or creates the grid fragment in the browse container, then passes it the
     * current report ids.
     */
    private void updateFragment() {
        FragmentManager fragmentManager = null;

        // Without a fragment manager the method gives up before touching the UI.
        try {
            fragmentManager = activity.getSupportFragmentManager();

        } catch (Exception e) {
            return;
        }

        showSettingButton();

        try {
            // Runs earlier commitAllowingStateLoss transactions first, so findFragmentById below
            // sees fragments that were only queued.
            fragmentManager.executePendingTransactions();

            VrdGridFragment fragment = (VrdGridFragment) fragmentManager
                    .findFragmentById(getBrowseViewFragmentId());
            // A fragment already in the container, for example one the manager restored, replaces
            // the held reference.
            if (fragment != null)
                browseFragment = fragment;
            else if (browseFragment != null && !browseFragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                browseFragment.setState(null);
                transaction.add(getBrowseViewFragmentId(), browseFragment);
                transaction.commitAllowingStateLoss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // First use: the arguments are the caller's data plus the report row id and adhoc report
        // id.
        if (browseFragment == null) {
            // creating browse view and setting all required properties before
            // showing it
            Bundle bundle = new Bundle(data);
            bundle.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, reportId);
            bundle.putLong("com.evtato.android.ADHOC_REPORT", adhocReportID);
            // The same bundle goes to the constructor and to setArguments.
            browseFragment = new VrdGridFragment(gridId, themeMetaInfo, instanceId, reportPrefix, bundle);

            browseFragment.setArguments(bundle);

            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.add(getBrowseViewFragmentId(), browseFragment);
            transaction.commitAllowingStateLoss();

        } else if (browseFragment instanceof VrdGridFragment) {
            Bundle bundle = new Bundle();
            bundle.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, reportId);
            bundle.putLong("com.evtato.android.ADHOC_REPORT", adhocReportID);
            browseFragment.updateFragmentBean(bundle);
        }
        isSettingFragmentVisible();
    }

    /**
     * Returns the settings fragment's dialog only when that fragment is in its container and the
     * visible flag is set; otherwise returns null.
     */
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        FragmentManager fragManager = activity.getSupportFragmentManager();
        DatasetSettingFragment settingFrag = (DatasetSettingFragment) fragManager
                .findFragmentById(getSettingsViewFragmentId());

        if (settingFrag != null && this.isSettingFragmentVisible())
            dialog = settingFrag.onCreateDialog(id);

        return dialog == null ? dialog : dialog;
    }

    /**
     * Same gate as onCreateDialog: preparation is forwarded only to a visible settings fragment in
     * its container.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        FragmentManager fragManager = activity.getSupportFragmentManager();
        DatasetSettingFragment settingFrag = (DatasetSettingFragment) fragManager
                .findFragmentById(getSettingsViewFragmentId());

        if (settingFrag != null && this.isSettingFragmentVisible())
            settingFrag.onPrepareDialog(id, dialog);
    }

    private int getBrowseViewFragmentId() {
        return getFragmentId();
    }

    private int getSettingsViewFragmentId() {
        return settingFragmentId;
    }

    @Override
    public void setReportTitle(String pTitle) {

        title = pTitle;

        // only if layout has been created set the title
        if (mainLayout != null) {

            if (title != null) {

                View titleLayout = mainLayout
                        .findViewById(com.android.eldelio.R.id.title_layout);
                titleLayout.setVisibility(View.VISIBLE);

                TextView reportTitle = (TextView) titleLayout
                        .findViewById(com.android.eldelio.R.id.reportTitle);
                if (reportTitle != null) {
                    reportTitle.setVisibility(titleVisibility);
                    reportTitle.setText(title);
                }

                // A long press shows the full title through IALUtils; returning false leaves the
                // event unconsumed.
                titleLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        IALUtils.showExtraInfo(v, title, activity);
                        return false;
                    }
                });

            }


        }

    }

    @Override
    public String getReportTitle() {

        return title;
    }

    /**
     * Needs a browse fragment to exist.
     */
    @Override
    public boolean isEditMode() {
        return browseFragment.isEditModeEnabled();
    }

    @Override
    public void endEditMode() {
        browseFragment.endEditMode();
    }

    // ///////Implementation of DatasetSettingFragment.SettingFragmentButtonActionListener

    @Override
    public void onSettingFragmentActionApply() {

        setSettingFragmentVisible(false);

        FragmentManager fragManager = activity.getSupportFragmentManager();
        DatasetSettingFragment settingFrag = (DatasetSettingFragment) fragManager
                .findFragmentById(getSettingsViewFragmentId());

        settingFrag.feedDataOnApply();

        DatasetSettingCollectionBean settings = settingFrag.getSettingBean();
        settings.createColumnPropertyBaseList(activity);
        settings.updateQueryBuilder();

        FragmentTransaction transaction = activity
                .getSupportFragmentManager().beginTransaction();
        transaction
                .setCustomAnimations(
                        com.android.eldelio.R.animator.fragment_slide_in_from_bottom,
                        com.android.eldelio.R.animator.fragment_slide_out_to_bottom);
        transaction.remove(settingFrag);
        transaction.commitAllowingStateLoss();

        showSettingButton();
        activity.updateActionBarIfAvailable();
    }

    @Override
    public void onSettingFragmentActionCancel() {

        // Same removal as apply, but the settings bean is left as it was.
        setSettingFragmentVisible(false);

        FragmentManager fragManager = activity.getSupportFragmentManager();
        Fragment settingFrag = fragManager
                .findFragmentById(getSettingsViewFragmentId());

        FragmentTransaction transaction = activity
                .getSupportFragmentManager().beginTransaction();
        transaction
                .setCustomAnimations(
                        com.android.eldelio.R.animator.fragment_slide_in_from_bottom,
                        com.android.eldelio.R.animator.fragment_slide_out_to_bottom);
        transaction.remove(settingFrag);
        transaction.commitAllowingStateLoss();

        showSettingButton();
        activity.updateActionBarIfAvailable();
    }

    public void setReportDef(AdhocReportDef reportDef) {
        updateFragment();

    }

    /**
     * Does nothing before inflation; afterwards the icon follows settingButtonVisibility.
     */
    private void showSettingButton() {
        if (mainLayout == null)
            return;

        int visibility = isSettingsButtonVisible() ? View.VISIBLE : View.GONE;

        View settingsIcon = mainLayout.findViewById(com.android.eldelio.R.id.browse_setting_icon);
        if (settingsIcon != null)
            settingsIcon.setVisibility(visibility);

    }

    private boolean isSettingsButtonVisible() {
        return settingButtonVisibility;
    }

    public void setSettingsButtonVisible(boolean visible) {
    }

    private void hideSettingsButton() {
        mainLayout.findViewById(com.android.eldelio.R.id.browse_setting_icon).setVisibility(
                View.GONE);
    }

    public void setOnSettingsChangeListener(
            DatasetSettingsChangeListener settingsChangeListener) {
        this.settingsChangeListener = settingsChangeListener;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public boolean isSettingFragmentVisible() {
        return isSettingFragmentVisible;
    }

    public void setSettingFragmentVisible(boolean isSettingFragmentVisible) {
        this.isSettingFragmentVisible = isSettingFragmentVisible;
    }

    // ////////////////////////////// Saving and restoring state

    @Override
    public Bundle getState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_setting_screen_visible",
                isSettingFragmentVisible());
        return bundle;
    }

    @Override
    public void setState(Bundle bundle) {

        AdhocReportDef reportDef = bundle
                .getParcelable("report_def_extra");

        setSettingFragmentVisible(bundle.getBoolean(
                "is_setting_screen_visible", false));
    }

    /**
     * Like isEditMode, this needs a browse fragment to exist.
     */
    @Override
    public boolean shouldHideNavigationMenu() {
        return browseFragment.isEditModeEnabled();
    }

    @Override
    public void setHasOptionMenu(boolean hasMenu) {
        if (browseFragment != null) {
            browseFragment.setHasOptionsMenu(hasMenu);
        }
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollListener) {
        this.scrollEventListener = scrollListener;
    }

    @Override
    public boolean canScroll(int direction) {
        return false;
    }

    /**
     * The style is kept locally only while no browse fragment exists.
     */
    public void setColumnTextStyle(String columnName, TextStyle cellTextStyle) {
        if (browseFragment == null)
            columnFormater.put(columnName, cellTextStyle); //adding it to local copy
        else if (browseFragment instanceof VrdGridFragment)
            ;
    }

    public void setDatasetSelectionListener(String dsName, DatasetRecordSelectionListenerNew recordListener) {
        if (browseFragment == null)
            datasetRecordSelectionListenerHashMap.put(dsName, recordListener);
        else if (browseFragment instanceof VrdGridFragment)
            ;
    }

    public void setTitleVisibility(int visibility) {
        titleVisibility = visibility;
    }

    /**
     * True when ReportDBHelper has a VRD object for this report id, grid id and prefix.
     */
    public boolean hasSufficientInfoToRender() {
        return ReportDBHelper.getVrdObjectFor(reportId, gridId, reportPrefix) != null;
    }

    @Override
    public int getRequiredHeightInMultiControlMode() {
        // Returns Constants.INVALID_HEIGHT instead of a measured height.
        return Constants.INVALID_HEIGHT;
    }

    /**
     * Forwards back presses only when a browse fragment exists.
     */
    public void onBackPressed() {
        if (browseFragment != null) {
            browseFragment.onBackPressed();
        }
    }

    /**
     * Whether the inner browse view can be scrolled up.
     *
     * @return false if there is no browse view
     */
    public boolean canScrollUp() {
        boolean result = false;
        if (browseFragment != null) {
            result = browseFragment.canScrollUp();
        }
        return result;
    }

}
