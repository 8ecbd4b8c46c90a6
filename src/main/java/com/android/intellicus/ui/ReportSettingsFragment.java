package com.android.intellicus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evtato.android.BaseFragment;
import com.evtato.android.R;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.preference.EvtatoMobilePreferences;

/**
 * The number of report snapshots to keep; SettingsActivity checks and stores it when the user
 * leaves this screen.
 */
public class ReportSettingsFragment extends BaseFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			((EditText) findViewById(R.id.max_report_count)).setText(
					String.valueOf(EvtatoMobilePreferences.getMaxReportCount(getActivity())));
		}
		super.onViewCreated(view, savedInstanceState);
	}

	public String getnewMaxReportCount() {
		return ((EditText) findViewById(R.id.max_report_count)).getText().toString().trim();
	}

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.report_settings_fragment;
	}

	@Override
	protected void handleIntent(ScreenBean screen) {

	}
}
