/*
 * Hosts a cross-tab report fragment inside an inflated browse-screen layout and routes the
 * view-helper calls to it. getLayout inflates lazily through getEmptyLayout, which gives the two
 * container views ids offset by this helper's id when that id is nonzero. setControllsOnUI then
 * wires the settings icon and calls updateFragment, which reuses a fragment already in the
 * container, re-adds the one held in matrixFragment, or creates a VrdMatrixFragment. The layout,
 * the fragment reference and the title are shared state: a title set before the layout exists is
 * applied once the controls are wired. Dialog calls are passed to a DatasetSettingFragment found
 * in the settings container.
 */
package com.evtato.android;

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
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.widget.TextStyle;
import com.evtato.util.ThemeMetaInfo;

import java.util.HashMap;

public class MatrixViewHelper implements ViewHelper{
    private int id = 0;
    private String reportPrefix = "";
    private final String TAG=MatrixViewHelper.class.getName();
    private BaseCrossTabFragment matrixFragment;
    private BaseActivity activity;
    private View mainLayout;
    private int fragmentId;
    private Bundle data;
    private int settingFragmentId;
    private ImageView settingIcon;
    private ThemeMetaInfo themeMetaInfo;
    private String title;
    private IALScrollEventListener scrollEventListener;
    private HashMap<String, TextStyle> columnFormater;
    private HashMap<String, DatasetRecordSelectionListener> datasetRecordSelectionListenerHashMap;

    public MatrixViewHelper(BaseActivity activity, Bundle data, ThemeMetaInfo themeMetaInfo, int id, String reportPrefix) {
        this.activity = activity;
        this.data=data;
        this.themeMetaInfo=themeMetaInfo;
        this.id=id;
        // Container ids are offset from the layout's ids: for id 3 the browse container becomes
        // R.id.fragment_browse_view_screen + 3 and the settings container
        // R.id.fragment_settings_view_screen + 6. Math.abs keeps the result non-negative if the
        // sum wraps past Integer.MAX_VALUE. With id 0 both match the layout's own ids, and resetId
        // is skipped.
        fragmentId = Math.abs(R.id.fragment_browse_view_screen+id);
        settingFragmentId = Math.abs(R.id.fragment_settings_view_screen + (2*id));
        columnFormater = new HashMap<>();
        datasetRecordSelectionListenerHashMap = new HashMap<>();
        // A null or empty prefix leaves the field at "".
        if(!TextUtils.isEmpty(reportPrefix))
            this.reportPrefix = reportPrefix;
        Log.d(TAG,"MatrixViewHelper: reportPrefix "+reportPrefix);
    }

    public void refreshLayout() {
        if(matrixFragment!=null)
        matrixFragment.refreshLayout();
    }

    @Override
    public View getLayout() {
        // Only the first call inflates the layout and adds the fragment; later calls return the
        // cached view unchanged.
        if(mainLayout==null){
            getEmptyLayout();
            setControllsOnUI();
        }
        return mainLayout;
    }

    @Override
    public View getEmptyLayout() {
        // Inflates without adding any fragment, so callers can place the view first and call
        // addFragments later.
        if(mainLayout==null){
            inflateLayout() ;
            if(id!=0)
                resetId();
        }
        return mainLayout;

    }

    @Override
    public void addFragments() {
        // Does nothing before the layout has been inflated, because the fragment needs its
        // container view.
        if(mainLayout!=null){
            setControllsOnUI();
        }
    }

    @Override
    public void removeFragments() {
        // commitAllowingStateLoss avoids an exception when the activity state is already saved.
        // executePendingTransactions applies the removal at once, so a later findFragmentById no
        // longer finds it. The matrixFragment reference is kept, so updateFragment can add the
        // same instance again.
        if (matrixFragment != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(matrixFragment);
            transaction.commitAllowingStateLoss();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }

    private void inflateLayout() {
        // Inflated with no parent; whoever calls getLayout attaches the view.
        mainLayout = activity.getLayoutInflater().inflate(R.layout.browse_screen_layout_new, null);
        TextView loadingTextView = mainLayout.findViewById(R.id.txt_loading);
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.GONE);
        }
    }

    private void setControllsOnUI() {
        settingIcon =(ImageView)  mainLayout.findViewById(R.id.browse_setting_icon);
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.updateActionBarIfAvailable();
            }
        });
        updateFragment();
        if (!TextUtils.isEmpty(title)) {
            setReportTitle(title);
        }
    }

    public void handleIntent() {
        try {
            updateFragment();
            showSettingButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetId() {
        // Must run right after inflation and before any fragment is added: once renamed, the views
        // can no longer be found by their layout ids.
        mainLayout.findViewById(R.id.fragment_browse_view_screen).setId(getFragmentId());
        mainLayout.findViewById(R.id.fragment_settings_view_screen).setId(settingFragmentId);
    }

    private void updateFragment() {
        FragmentManager fragmentManager = null;
        try {
            // If the activity cannot supply a fragment manager, the call returns and nothing
            // changes.
            fragmentManager = activity.getSupportFragmentManager();
        } catch (Exception e) {
            return;
        }
        showSettingButton();
        try {
            // Flushes earlier commits so findFragmentById sees fragments that were added but not
            // yet applied.
            fragmentManager.executePendingTransactions();
// Look if the frag is already there and reattach it
            BaseCrossTabFragment matrixElementFragment = (BaseCrossTabFragment) fragmentManager.findFragmentById(getMatrixViewFragmentId());
            // Order of preference: a fragment the manager already holds in the container (for
            // example after recreation), then the held instance, then a new one.
            if (matrixElementFragment != null) {
                matrixFragment = matrixElementFragment;
            } else if (matrixFragment != null) {
                // The isAdded check prevents adding the same instance twice, which the fragment
                // manager rejects.
                if (!matrixFragment.isAdded()) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(getMatrixViewFragmentId(), matrixFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (matrixFragment == null) {
            // The bundle goes both to the constructor and to setArguments; the arguments stay with
            // the fragment if the system recreates it.
            matrixFragment = new VrdMatrixFragment(id,themeMetaInfo,reportPrefix,data);
            matrixFragment.setArguments(data);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(getMatrixViewFragmentId(), matrixFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public Dialog onCreateDialog(int id) {
        Dialog dialogToShow=null;
        FragmentManager fragmentManager=activity.getSupportFragmentManager();
        // Returns null when no settings fragment occupies the settings container.
        DatasetSettingFragment datasetSettingFragment = (DatasetSettingFragment) fragmentManager.findFragmentById(getSettingsViewFragmentId());
        if (datasetSettingFragment != null) {
            dialogToShow=datasetSettingFragment.onCreateDialog(id);
        }
        return dialogToShow;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        FragmentManager fragmentManager=activity.getSupportFragmentManager();
        DatasetSettingFragment datasetSettingFragment = (DatasetSettingFragment) fragmentManager.findFragmentById(getSettingsViewFragmentId());
        if (datasetSettingFragment != null) {
            datasetSettingFragment.onPrepareDialog(id, dialog);
        }
    }

    private int getMatrixViewFragmentId() {
        return getFragmentId();//same as browse Element
    }

    private int getSettingsViewFragmentId() {
        return settingFragmentId;
    }

    @Override
    public void setReportTitle(String title) {
        this.title = title;
        // A null title is stored but leaves the view untouched. An empty title hides the whole
        // title row.
        if (mainLayout != null && title != null) {
            View titleLayout = mainLayout.findViewById(R.id.title_layout);
            titleLayout.setVisibility(View.VISIBLE);
            TextView reportTitle = titleLayout.findViewById(R.id.reportTitle);
            if (reportTitle != null) {
                if (!TextUtils.isEmpty(title)) {
                    reportTitle.setVisibility(View.VISIBLE);
                    reportTitle.setText(title);
                } else {
                    reportTitle.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                }
                // The listener reads the title field at click time, so it shows the latest title.
                // Returning false leaves the long click unconsumed.
                titleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        IALUtils.showExtraInfo(v, MatrixViewHelper.this.title, activity);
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

    @Override
    public boolean isEditMode() {
        return matrixFragment.isEditModeEnabled();
    }


    @Override
    public void endEditMode() {
        matrixFragment.endEditMode();
    }

    public void setReportDef(AdhocReportDef reportDef) {
        // The argument is not read; the call only runs updateFragment.
        updateFragment();
    }

    private void showSettingButton() {
        if (mainLayout == null) {
            return;
        }
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public boolean hasSufficientInfoToRender() {
        return true;
    }


    @Override
    public Bundle getState() {
        // A new empty bundle on every call.
        return new Bundle();
    }



    @Override
    public void setState(Bundle data) {
        AdhocReportDef reportDef =((AdhocReportDef) data.getParcelable("report_def_extra"));
    }


    @Override
    public boolean shouldHideNavigationMenu() {
        return matrixFragment.isEditModeEnabled();
    }

    @Override
    public void setHasOptionMenu(boolean hasOptionMenu) {
        // If the fragment does not exist yet, the option-menu flag is not applied.
        if(matrixFragment!=null)
        matrixFragment.setHasOptionsMenu(hasOptionMenu);
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener listener) {
        scrollEventListener=listener;
    }

    @Override
    public boolean canScroll(int direction) {
        return false;
    }
    public void setColumnTextStyle(String column, TextStyle style){
        // The style is stored only while no fragment exists, and a repeated column name replaces
        // the earlier style. Once a fragment exists, the call has no effect.
        if(matrixFragment==null){
            columnFormater.put(column,style);

        }else if(matrixFragment instanceof BaseCrossTabFragment){

        }
    }
    public void setDatasetSelectionListener(String element, DatasetRecordSelectionListener listener){
        if(matrixFragment==null){
            // Same rule as column styles: the listener is stored per element only before the
            // fragment exists.
            datasetRecordSelectionListenerHashMap.put(element,listener);
        }else if(matrixFragment instanceof BaseCrossTabFragment){

        }
    }

    @Override
    public int getRequiredHeightInMultiControlMode(){
        return Constants.INVALID_HEIGHT;
    }
}
