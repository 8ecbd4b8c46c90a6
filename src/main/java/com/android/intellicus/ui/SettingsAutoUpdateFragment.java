/*
 * Shows two auto-update switches and keeps them in step with values held by
 * SharedPreferenceDBHelper. When the view is created, each switch is set from its stored value.
 * After that, a separate listener for each switch writes every user change back: one for updating
 * on parameter change, one for updating on report or dashboard view.
 */
package com.android.intellicus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.evtato.android.BaseFragment;
import com.evtato.android.R;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.sql.SharedPreferenceDBHelper;

public class SettingsAutoUpdateFragment extends BaseFragment {

  /**
   * Stores the view switch state for reports and dashboards, with the activity as context.
   */
  CompoundButton.OnCheckedChangeListener toggleCheckedChangeListenerView = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      SharedPreferenceDBHelper.getInstance().setAutoUpdateViewReportDashboard(getActivity(), isChecked);
    }
  };

  /**
   * Stores the parameter-change switch state, with the activity as context.
   */
  CompoundButton.OnCheckedChangeListener toggleCheckedChangeListenerParameter = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      SharedPreferenceDBHelper.getInstance().setAutoUpdateParameterChange(getActivity(), isChecked);
    }
  };



  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    updateAutoUpdateSwitch();
    super.onViewCreated(view, savedInstanceState);
  }
  /**
   * update the auto update toggle switch with saved preference value.
   */
  private void updateAutoUpdateSwitch() {
    CompoundButton toggleSwitch = (CompoundButton)findViewById(R.id.toggleSwitchUpdateOnParameterChange);
    boolean autoUpdate = SharedPreferenceDBHelper.getInstance().getAutoUpdateParameterChange(getActivity());
    // The listener is removed before setChecked so that loading the stored value does not fire it
    // and write the same value straight back. The listener is then attached again for user
    // changes.
    toggleSwitch.setOnCheckedChangeListener(null);
    toggleSwitch.setChecked(autoUpdate);
    toggleSwitch.setOnCheckedChangeListener(toggleCheckedChangeListenerParameter);
    

    CompoundButton toggleSwitchView = (CompoundButton)findViewById(R.id.toggleSwitchUpdateOnView);
    boolean autoUpdateOnView = SharedPreferenceDBHelper.getInstance().getAutoUpdateViewReportDashboard(getActivity());
    toggleSwitchView.setOnCheckedChangeListener(null);
    toggleSwitchView.setChecked(autoUpdateOnView);
    toggleSwitchView.setOnCheckedChangeListener(toggleCheckedChangeListenerView);
  }

  @Override
  protected void handleIntent(ScreenBean screen) {

  }

  @Override
  protected int getFragmentRootLayoutId() {
    return R.layout.auto_update_settings_fragment;
  }
}
