package com.evtato.android.paramview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.intellicuslib.R;
import com.evtato.android.ParamObject;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

/**
 * One row of the parameter form. The row layout (getParamRootView) is inflated on the first
 * getView call; onViewCreated and then setDefaults run on it, so a subclass has finished its own
 * constructor and the form has set the change listener before either of them runs.
 */
public abstract class AbstarctParamView_New {

	protected PFParamBean paramBean;
	protected Fragment paramFragment;
	protected BaseEntity entity;
	protected EntityType entityType;
	/**
	 * Saved values of the form; a value stored here for the parameter wins over its default.
	 */
	protected ParamObject paramValues;
	protected LayoutInflater inflater;
	/**
	 * Width the value texts are fitted into; subclasses take it from their caption.
	 */
	protected int labelWidth;
	protected int paramDialogWidth;

	private ViewGroup parentView;
	private View paramRootView;
	private ParamValueChangeListener paramValueChangeListener;

	public AbstarctParamView_New(ParamObject paramValues, PFParamBean paramBean, Fragment paramFragment,
								 BaseEntity entity, EntityType entityType, ViewGroup parentView) {
		this.paramValues = paramValues;
		this.paramBean = paramBean;
		this.paramFragment = paramFragment;
		this.entity = entity;
		this.entityType = entityType;
		this.parentView = parentView;
		// parentView must not be null: the inflater and the dialog width are both taken from it
		// here.
		inflater = LayoutInflater.from(parentView.getContext());
		// getDimension returns pixels as a float; the cast drops the fraction.
		paramDialogWidth = (int) parentView.getResources().getDimension(R.dimen.param_dialog_width);
	}

	protected abstract int getParamRootView();

	public abstract void onViewCreated(View paramRootView);

	public abstract void setDefaults();

	public abstract ArrayList<String> getSelectedValue();

	/**
	 * Checks the entered value; getError then tells why it failed.
	 */
	public abstract boolean validate();

	public abstract EldeLioError getError();

	/**
	 * False when a mandatory parameter has no value yet.
	 */
	public abstract boolean hasSufficientInfo();

	/**
	 * Called by the form when the row is tapped.
	 */
	public abstract void onClicked();

	/**
	 * Called when the values of a linked parameter were fetched again.
	 */
	public abstract void updateParameterValues();

	/**
	 * Inflated into the parent's layout params but not attached; the form adds it.
	 */
	public View getView() {
		// The row is created only once. Every view accessor below goes through getView, so calling
		// any of them inflates the row.
		if (paramRootView == null) {
			paramRootView = inflater.inflate(getParamRootView(), parentView, false);
			// onViewCreated must find the views that setDefaults uses, since it always runs first.
			onViewCreated(paramRootView);
			setDefaults();
		}
		return paramRootView;
	}

	public View findViewById(int id) {
		return getView().findViewById(id);
	}

	public void setVisibility(int visibility) {
		getView().setVisibility(visibility);
	}

	public PFParamBean getParamBean() {
		return paramBean;
	}

	public Fragment getFragment() {
		return paramFragment;
	}

	public FragmentActivity getActivity() {
		return paramFragment.getActivity();
	}

	public void setParamValueChangeListener(ParamValueChangeListener paramValueChangeListener) {
		this.paramValueChangeListener = paramValueChangeListener;
	}

	/**
	 * Without a listener the change goes unreported and is not kept for later.
	 */
	protected void notifyParamValueChanged() {
		if (paramValueChangeListener != null)
			paramValueChangeListener.onParamValueChange(paramBean, getSelectedValue());
	}

	/**
	 * The message is shown on the caption of the row.
	 */
	public void displayErrorMsg(String msg) {
		((TextView) findViewById(R.id.caption)).setError(msg);
	}

	/**
	 * Null removes the error that displayErrorMsg set on the caption.
	 */
	public void clearErrorMsg() {
		((TextView) findViewById(R.id.caption)).setError(null);
	}

	public void setSelected(boolean selected) {
		getView().setSelected(selected);
	}

	public void setIsSpliteView(boolean isSpliteView) {
		// Only forwards the flag; a row that does not override onSplitModeChanged ignores it.
		onSplitModeChanged(isSpliteView);
	}

	/**
	 * Split mode shows the selector of the tapped row beside the form; rows that lay out
	 * differently there override this.
	 */
	public void onSplitModeChanged(boolean isSpliteView) {
	}

	/**
	 * Rows whose caption and value can be stacked override this.
	 */
	public void setOreintation(int orientation) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The row is dimmed and takes no input while linked values are fetched for it.
	 */
	public void showProgress() {
		getView().setEnabled(false);
		getView().setAlpha(0.5f);
	}

	public void cancelProgress() {
		getView().setEnabled(true);
		getView().setAlpha(1f);
	}

	public void removeView() {
		// Does nothing when the row is not attached to a parent.
		ViewGroup parent = (ViewGroup) getView().getParent();
		if (parent != null)
			parent.removeView(getView());
	}

	/**
	 * Width the text view asks for with its current text and minimum width.
	 */
	protected int getWidth(TextView textView) {
		// UNSPECIFIED lets the text take its natural width, whatever room the parent has.
		textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return textView.getMeasuredWidth();
	}

	/**
	 * Number of leading characters of text that fit into width with the text view's paint.
	 */
	protected int getMaximumCharacters(TextView textView, String text, int width) {
		// Measures forward from the start and skips reporting the measured width. For a
		// 10-character text whose first 6 characters fit, this gives 6.
		return textView.getPaint().breakText(text, true, width, null);
	}

	protected boolean isMaxWidthObtained(TextView textView, String text, int width) {
		// A text exactly as wide as width still counts as fitting.
		return textView.getPaint().measureText(text) > width;
	}

	protected int[] getLocationOnScreen() {
		// location[0] is x and location[1] is y, in screen pixels.
		int[] location = new int[2];
		getView().getLocationOnScreen(location);
		return location;
	}

	/**
	 * Checks the current value as the form does and toasts the reason when it fails.
	 */
	protected boolean validateParamValues() {
		// The blank check comes first, so validate is only asked about a value that is present or
		// optional.
		String msg = null;
		if (!hasSufficientInfo())
			msg = paramBean.getDisplayName() + " can not be blank.";
		else if (!validate())
			msg = getError() != null ? getError().getDiscription() : null;
		else
			return true;
		// A failing validate without an error shows no toast but still returns false.
		if (msg != null)
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		return false;
	}
}
