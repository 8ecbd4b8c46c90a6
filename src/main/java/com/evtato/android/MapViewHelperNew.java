/*
 * Shows a map screen by inflating a container layout and putting an AdhocMapFragment into it
 * through the activity's support fragment manager. getLayout inflates the container once and
 * commits the fragment, and addFragments commits a new fragment again. getState saves the current
 * fragment's instance state into a new bundle. Most other interface methods do nothing or return
 * fixed values.
 */
package com.evtato.android;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.map.AdhocMapFragment;

public class MapViewHelperNew implements DatasetSettingsChangeListener, ViewHelper
{
    private final int mapFragmentId;
    private int titleVisibility = 0;
    private BaseActivity activity;
    private String mapId;

    private LinearLayout mainLayout;
    private String title;
    private Bundle data;
    private int viewId;
    private AdhocMapFragment mapFragment;


    public MapViewHelperNew(BaseActivity activity, Bundle b, String mapId, int viewId)
	{
		this.activity = activity;
		this.data = b;
		this.mapId =  mapId;
		this.viewId = viewId;
		// The container id used for fragment transactions is the absolute value of the layout's
		// map view id; resetId gives the container view this same value.
		mapFragmentId = StrictMath.abs(com.android.eldelio.R.id.fragment_map_screen_adhoc);
	}

    @Override
    public boolean shouldHideNavigationMenu() {
        return false;
    }

    @Override
	public View getEmptyLayout() {
		// Inflates only once, so repeated calls return the same layout and add no fragment.
		if(null==mainLayout){
			inflateLayout();
		}
		return mainLayout;
	};

	@Override
	public View getLayout() {
		// If getEmptyLayout has already inflated the layout, this branch is skipped and no
		// fragment is committed here; addFragments must then do it.
		if(null==mainLayout){
            getEmptyLayout();
			setControlsOnUI();
		}
		return mainLayout;
	}

	@Override
	public void addFragments() {
        setControlsOnUI();
	}

	@Override
	public void removeFragments() {
	}

	private void inflateLayout() {
		mainLayout = (LinearLayout) activity.getLayoutInflater().inflate(com.android.eldelio.R.layout.adhoc_map_layout_container, null);
	}
	
	private void resetId(){
		// Must run after inflation; mainLayout is null before that.
		View view = mainLayout.findViewById(com.android.eldelio.R.id.fragment_map_screen_adhoc);
		view.setId(getFragmentId());
	}
	
	private void setControlsOnUI(){
        FragmentManager childFragMgr = null;
        // If the fragment manager cannot be obtained, the method returns with no fragment created
        // and mapFragment unchanged.
        try {
            childFragMgr = activity.getSupportFragmentManager();
        }catch(Exception e){
            return;
        }
        // Each call builds a new fragment, and replace swaps out whatever fragment the container
        // already holds.
        mapFragment = new AdhocMapFragment(getFragmentId(), mapId, activity, data);
            FragmentTransaction ft = childFragMgr.beginTransaction();
            ft.replace(getFragmentId(), mapFragment);
            // commitAllowingStateLoss lets the commit run even after the activity has saved its
            // state, but the transaction may then be lost if the activity is recreated.
            ft.commitAllowingStateLoss();
	}
	
	public Bundle getData(){
		return data;
	}

    public int getFragmentId() {
		return mapFragmentId;
	}

	public void setViewEdited(boolean flag) {
	}
	
	public boolean isViewEdited() {
		return false;
	}

    @Override
    public void setReportTitle(String title) {
        this.title = title;
        // Only the title is stored; nothing in the layout is updated, whether or not it exists.
        if (mainLayout == null)
            return;
    }


	@Override
	public void setHasOptionMenu(boolean value) {
	}

	@Override
	public void endEditMode() {
	}

	@Override
	public boolean isEditMode() {
		return false;
	}
	
	@Override
	public void setState(Bundle data) {
	}

	@Override
	public Bundle getState() {
		Bundle bundle = new Bundle();
		// Returns an empty bundle when no fragment has been created yet.
		if(this.mapFragment != null)
            mapFragment.onSaveInstanceState(bundle);
		return bundle;
	}

	public void setTitleVisibility(int titleVisibilty) {
		this.titleVisibility = titleVisibilty;
	}

	protected void handleIntent(ScreenBean bean) {
	}


	public void setSettingsButtonVisible(boolean apply) {
	}

	public boolean hasSufficientInfoToRender() {
		return true;
	}

	public Dialog onCreateDialog(int id) {
		return null;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
	}

	public CharSequence getEntityName() {
		return "Need To Set";
	}

	@Override
	public int getRequiredHeightInMultiControlMode() {
		// Returns the same constant in every case, independent of the map content.
		return Constants.INVALID_HEIGHT;
	}


	@Override
	public void onSettingsChange(DatasetSettingCollectionBean settings) {
	}

	public String getReportTitle() {
		return title;
	}

    @Override
    public boolean canScroll(int axis) {
        return false;
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollEventListener) {
        // NA SCROLL EVENT FOR MAP
    }

    public void setFragmentMaximizedMode(MaximizeMode maximizeMode) {

    }

    public void setDatasetSelectionListener(DatasetRecordSelectionListenerNew listener) {

    }
}
