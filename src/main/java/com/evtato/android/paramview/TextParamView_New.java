/*
 * Binds a typed-value row for any Fragment. The constructor picks the validator once from
 * dataType, onViewCreated sets the caption and input type and hooks focus and editor actions, and
 * setDefaults restores the text. Changes reach the form's listener only through reportIfChanged,
 * when the field loses focus or an editor action fires, and only if the text differs from
 * reportedText.
 */
package com.evtato.android.paramview;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
 * TextParamView_New is an implementation of {@link AbstarctParamView_New} for TEXT parameters
 * that are not dates: the value is typed in. NUMBER parameters take numbers only and are checked
 * against the ranges of {@link NumberParamValidations}, the others against the charsets of
 * {@link TextParamValidations}.
 */
public class TextParamView_New extends AbstarctParamView_New {

	private EditText valueText;
	/**
	 * Null when the parameter has no validations.
	 */
	private BaseValidation validation;
	/**
	 * The text listeners were last told about.
	 */
	private String reportedText = "";

	public TextParamView_New(ParamObject paramObject, PFParamBean paramBean, Fragment fragment,
							 BaseEntity parentEntity, EntityType entityType, ViewGroup parentView) {
		super(paramObject, paramBean, fragment, parentEntity, entityType, parentView);
		// Without validations any non-empty text passes; the dataType comparison is
		// case-sensitive, so only exactly NUMBER gets the number ranges.
		if (paramBean.validations != null) {
			if ("NUMBER".equals(paramBean.dataType))
				validation = new NumberParamValidations(paramBean);
			else
				validation = new TextParamValidations(paramBean);
		}
	}

	@Override
	protected int getParamRootView() {
		return R.layout.param_text;
	}

	@Override
	public void onViewCreated(View paramRootView) {
		TextView caption = (TextView) paramRootView.findViewById(R.id.caption);
		caption.setText(paramBean.getDisplayName());
		labelWidth = getWidth(caption);

		valueText = (EditText) paramRootView.findViewById(R.id.paramTextValue);
		if ("NUMBER".equals(paramBean.dataType))
			valueText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		valueText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Typing into the field selects the row as a tap on it does.
				if (hasFocus)
					getView().callOnClick();
				else
					reportIfChanged();
			}
		});
		valueText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				reportIfChanged();
				// Returning false lets the editor action's default handling still run after the
				// report.
				return false;
			}
		});
	}

	private void reportIfChanged() {
		String text = valueText.getText().toString();
		// Repeated focus losses or editor actions with the same text, e.g. "12" twice, notify only
		// once.
		if (!text.equals(reportedText)) {
			reportedText = text;
			notifyParamValueChanged();
		}
	}

	@Override
	public void setDefaults() {
		ArrayList<String> paramValue = null;
		if (paramValues != null)
			paramValue = paramValues.getParamValueFor(paramBean.name);
		String defaultValue = (paramValue != null && paramValue.size() > 0) ? paramValue.get(0) : paramBean.defaultValue;
		if (TextUtils.isEmpty(defaultValue))
			return;
		valueText.setText(defaultValue);
		// The restored value counts as already reported, so losing focus without editing sends no
		// change.
		reportedText = defaultValue;
	}

	/**
	 * An empty field gives an empty list.
	 */
	@Override
	public ArrayList<String> getSelectedValue() {
		ArrayList<String> selectedValues = new ArrayList<>();
		String text = valueText.getText().toString();
		if (text.length() > 0)
			selectedValues.add(text);
		return selectedValues;
	}

	@Override
	public boolean validate() {
		String text = valueText.getText().toString();
		// Empty text passes only for an optional parameter; for a mandatory one, hasSufficientInfo
		// fails first in validateParamValues, so the blank message is shown.
		if (text.length() == 0)
			return !paramBean.isMandate();
		return validation == null || validation.validate(text);
	}

	@Override
	public EldeLioError getError() {
		return validation == null ? null : validation.getError();
	}

	@Override
	public boolean hasSufficientInfo() {
		return !paramBean.isMandate() || valueText.getText().length() > 0;
	}

	@Override
	public void onClicked() {
		// Focus comes first so that showSoftInput has the focused field to open the keyboard for;
		// SHOW_IMPLICIT leaves it to the system whether the keyboard opens.
		valueText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(valueText, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void updateParameterValues() {
	}

	/**
	 * Needs the root of param_text to be a LinearLayout; getView inflates it on first use.
	 */
	@Override
	public void setOreintation(int orientation) {
		((LinearLayout) getView()).setOrientation(orientation);
	}
}
