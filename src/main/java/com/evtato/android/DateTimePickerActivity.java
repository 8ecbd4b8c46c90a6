/*
 * Activity that adds nothing to base creation and ignores its intent.
 */
package com.evtato.android;

import android.os.Bundle;

import com.evtato.android.bean.xml.response.ScreenBean;

public class DateTimePickerActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void handleIntent(ScreenBean screenBean) {
	}
}
