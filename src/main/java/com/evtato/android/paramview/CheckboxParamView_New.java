/*
 * Binds a checkbox row for any Fragment. onViewCreated fills the caption and finds the box,
 * setDefaults restores its state, and each tap toggles the box and reports the new token to the
 * form's listener.
 */
package com.evtato.android.paramview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.intellicuslib.R;
import com.evtato.android.ParamObject;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

/**
 * CheckboxParamView_New is an implementation of {@link AbstarctParamView_New} for CHECKBOX
 * parameters. Its value is the parameter's CHECKED or UNCHECKED token
 * ({@link com.evtato.android.bean.xml.response.ParamBooleanValues}); a tap on the row toggles it.
 */
public class CheckboxParamView_New extends AbstarctParamView_New {

	private CheckBox checkBox;

	public CheckboxParamView_New(ParamObject paramObject, PFParamBean paramBean, Fragment fragment,
								 BaseEntity parentEntity, EntityType entityType, ViewGroup parentView) {
		super(paramObject, paramBean, fragment, parentEntity, entityType, parentView);
	}

	@Override
	protected int getParamRootView() {
		return R.layout.param_checkbox;
	}

	@Override
	public void onViewCreated(View paramRootView) {
		// The caption's measured width becomes labelWidth, so the caption text must be set before
		// measuring.
		TextView caption = (TextView) paramRootView.findViewById(R.id.caption);
		caption.setText(paramBean.getDisplayName());
		labelWidth = getWidth(caption);

		checkBox = (CheckBox) paramRootView.findViewById(R.id.paramCheckBox);
	}

	/**
	 * The saved value, else the default, must be one of the two tokens.
	 */
	@Override
	public void setDefaults() {
		// paramValues may be null; only the first saved value counts, so a saved list [X, Y] uses
		// X.
		ArrayList<String> paramValue = null;
		if (paramValues != null)
			paramValue = paramValues.getParamValueFor(paramBean.name);
		String defaultValue = (paramValue != null && paramValue.size() > 0) ? paramValue.get(0) : paramBean.defaultValue;
		// With neither a saved value nor a default, the box keeps the state the layout gives it.
		if (TextUtils.isEmpty(defaultValue))
			return;
		checkBox.setChecked(paramBean.booleanValues.toBoolean(defaultValue));
	}

	@Override
	public ArrayList<String> getSelectedValue() {
		ArrayList<String> selectedValues = new ArrayList<>();
		// The list always holds exactly one token, checked or not.
		selectedValues.add(paramBean.booleanValues.toValue(checkBox.isChecked()));
		return selectedValues;
	}

	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public EldeLioError getError() {
		return null;
	}

	/**
	 * Checked or not, a checkbox always has a value.
	 */
	@Override
	public boolean hasSufficientInfo() {
		return true;
	}

	@Override
	public void onClicked() {
		checkBox.toggle();
		// Toggled before notifying, so the listener receives the new token.
		notifyParamValueChanged();
	}

	@Override
	public void updateParameterValues() {
	}

	/**
	 * Needs the root of param_checkbox to be a LinearLayout; getView inflates it if that has not
	 * happened yet.
	 */
	@Override
	public void setOreintation(int orientation) {
		((LinearLayout) getView()).setOrientation(orientation);
	}
}
