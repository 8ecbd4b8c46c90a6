/*
 * Hosts the predefined-value selection screen. onCreate builds a PredefSelectionHelper from the
 * intent extras and shows its layout, and setParamDataAndFinish hands the final step to that
 * helper.
 */
package com.evtato.android.paramview;

import android.os.Bundle;
import android.view.View;

import com.evtato.android.BaseActivity;
import com.evtato.android.PredefSelectionHelper;
import com.evtato.android.bean.xml.response.ScreenBean;

public class PredefSelectionActivity extends BaseActivity {

	private View mainView;
	PredefSelectionHelper selectionHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectionHelper = new PredefSelectionHelper(this, getIntent().getExtras(), null);
		mainView = selectionHelper.getLayout();
		setContentView(mainView);
		
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {
		
	}
	


	/**
	 * Only valid after onCreate, since selectionHelper is created there.
	 */
	public void setParamDataAndFinish() {
		selectionHelper.setParamDataAndFinish();
	}
}
