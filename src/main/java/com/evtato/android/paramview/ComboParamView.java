/*
 * Shows a combo parameter on a parameter form: it keeps the chosen raw predef values in a list,
 * shows them on a combo button, and lets the user change them on a selection screen. A click opens
 * PredefSelectionHelper inside the activity's paramSelectorFragment container when that container
 * exists, or else starts PredefSelectionActivity and reads the new values back in
 * onActivityResult. Both paths send the same Bundle and, on return, store the values, refresh the
 * text through setSelecedValues and call notifyParamValueChanged. Raw values are mapped to display
 * text, and pruned to those still present, by querying a temporary predef table for this entity
 * row and parameter.
 */
package com.evtato.android.paramview;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.ParamObject;
import com.evtato.android.ParameterFormFragment;
import com.evtato.android.PredefSelectionHelper;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.PFStdFilters;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class ComboParamView extends AbstarctParamView {
	/**
	 * Temporary predef table with PREDEF_VALUE and PREDEF_DISPLAY columns; every lookup here and
	 * both selection screens use it.
	 */
	private String predefTableName;
	/**
	 * Raw predef values currently chosen; starts empty, and the selection screens replace the
	 * whole list rather than editing it.
	 */
	private ArrayList<String> selectedValues;
	/**
	 * Filters returned by the selection activity; they are passed back on the next open only after
	 * a result has set them.
	 */
	private PFStdFilters pfStdFilters;
	/**
	 * Set only on the in-layout path; updateParameterValues uses it to refresh that embedded
	 * selector.
	 */
	private PredefSelectionHelper selectionHelper;

	public ComboParamView(ParamObject paramvalues, PFParamBean paramBean,
			ParameterFormFragment paramFragment, BaseEntity entity,
			EntityType entityType, ViewGroup container) {
		super(paramvalues, paramBean, paramFragment, entity, entityType,
				container);
		// Built from the entity's unique row id, the parameter name and the entity type;
		// getUpdatedSelectedIndex builds the same name again from these inputs.
		predefTableName = ParamDBHelper.getTempPredefTableName(
				String.valueOf(entity.getUniqueRowId()), paramBean.name,
				entityType);
		selectedValues = new ArrayList<String>();
	}

	@Override
	public void onViewCreated(View paramView) {
		((TextView) paramView.findViewById(R.id.caption_ref).findViewById(
				R.id.caption)).setText(paramBean.getDisplayName());

		TextView comboButton = ((TextView) paramView
				.findViewById(R.id.comboButton));
		comboButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the tap to the view from getView(), so the button has no selection
				// logic of its own.
				getView().callOnClick();
			}
		});
		// The hint text depends on multi-select and shows only while the button has no text, that
		// is, while nothing is selected.
		if (paramBean.paramCombo.isMultiSelect()) {
			comboButton
					.setHint(getActivity()
							.getResources()
							.getString(
									R.string.predef_multi_select_combo_default_caption));
		} else {
			comboButton
					.setHint(getActivity()
							.getResources()
							.getString(
									R.string.predef_single_selectcombo_default_caption));
		}
	}

	@Override
	public ArrayList<String> getSelectedValue() {
		return selectedValues;

	}

	@Override
	protected int getParamRootView() {
		return R.layout.param_combo;

	}

	/**
	 * Opens the selection as a separate activity with request code 0; onActivityResult reads
	 * LINKED_PARAM_VALUES and FILTER_LIST back, so those keys must match on both sides.
	 */
	private void startSelectionActivity() {
		Bundle bndl = new Bundle();
		bndl.putParcelable("com.evtato.android.PARAM", paramBean);
		bndl.putString("com.evtato.android.name", predefTableName);
		bndl.putStringArrayList(
				"com.evtato.andreoid.LINKED_PARAM_VALUES", selectedValues);
		bndl.putParcelable(
				"com.evtato.andreoid.ENTITY",
				(Parcelable) entity);
		bndl.putString("com.evtato.andreoid.entity_list_type",
				entityType.name());

		if (pfStdFilters != null) {
			bndl.putParcelable("com.evtato.android.FILTER_LIST",
					pfStdFilters);
		}
		// The linked source values and the parameter list come only from a ParameterFormFragment
		// owner; for any other owner they are left out.
		if (paramFragment instanceof ParameterFormFragment) {
			bndl.putSerializable(
					"com.evtato.andreoid.LINKED_PARAM_SOURCE_VALUES",
					((ParameterFormFragment) paramFragment)
							.getSelectedValues());
			bndl.putParcelableArrayList("com.evtato.android.PARAM_LIST",
					((ParameterFormFragment) paramFragment).getParamList());
		}
		Intent intent = new Intent(getActivity(),
				PredefSelectionActivity.class);
		intent.putExtras(bndl);
		getFragment().startActivityForResult(intent, 0);
	}

	/**
	 * Sends the same Bundle as startSelectionActivity, but embeds the selector in container, so
	 * changes arrive through the listener instead of an activity result.
	 */
	private void showSelectionFragment(ViewGroup container) {
		Bundle bndl = new Bundle();
		bndl.putParcelable("com.evtato.android.PARAM", paramBean);
		bndl.putString("com.evtato.android.name", predefTableName);
		bndl.putStringArrayList(
				"com.evtato.andreoid.LINKED_PARAM_VALUES", selectedValues);
		bndl.putParcelable(
				"com.evtato.andreoid.ENTITY",
				(Parcelable) entity);
		bndl.putString("com.evtato.andreoid.entity_list_type",
				entityType.name());

		if (pfStdFilters != null) {
			bndl.putParcelable("com.evtato.android.FILTER_LIST",
					pfStdFilters);
		}
		if (paramFragment instanceof ParameterFormFragment) {
			bndl.putSerializable(
					"com.evtato.andreoid.LINKED_PARAM_SOURCE_VALUES",
					((ParameterFormFragment) paramFragment)
							.getSelectedValues());
			bndl.putParcelableArrayList("com.evtato.android.PARAM_LIST",
					((ParameterFormFragment) paramFragment).getParamList());
		}

		selectionHelper = new PredefSelectionHelper(getActivity(), bndl,
				new ParamValueChangeListener() {

					@Override
					public void onParamFormOpen(PFParamBean pfParamBean) {
					}

					@Override
					public boolean onParamValueChange(PFParamBean pfParamBean,
							ArrayList<String> paramValues) {
						// The new values are stored and shown before the listener is notified.
						selectedValues = paramValues;
						setSelecedValues();
						notifyParamValueChanged();
						return false;
					}
				});

		View selectorParntLayout = selectionHelper.getLayout();
		// Clears the container so that only this parameter's selector is shown.
		if (container.getChildCount() > 0) {
			container.getChildAt(0);
			container.removeAllViews();
		}
		container.addView(selectorParntLayout);
		// Fragments are added only after the selector layout is attached to the container.
		selectionHelper.addFragments();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent paramIntent) {
		// The result is used whatever resultCode is, and the values and filters are stored before
		// the display refresh and the notification, before the base class sees the result.
		selectedValues = paramIntent
				.getStringArrayListExtra("com.evtato.andreoid.LINKED_PARAM_VALUES");
		pfStdFilters = paramIntent
				.getParcelableExtra("com.evtato.android.FILTER_LIST");
		setSelecedValues();
		notifyParamValueChanged();
		super.onActivityResult(requestCode, resultCode, paramIntent);
	}

	/**
	 * Puts the display text on the button; for multi-select it also shows a count such as "3
	 * selected", or hides that view when the count is 0.
	 */
	private void setSelecedValues() {
		String values;

		values = getSelectedValuesString();

		((TextView) getView().findViewById(R.id.comboButton)).setText(values);

		if (paramBean.paramCombo.isMultiSelect()) {

			TextView selectedValuesView = ((TextView) getView().findViewById(
					R.id.selecteValues));

			int val = getSelectedValuesCount();

			if (val > 0) {
				selectedValuesView.setVisibility(View.VISIBLE);
				selectedValuesView.setText(val + " selected");
			} else {
				selectedValuesView.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * A soft limit: the join loop stops once the text reaches 50 characters, but the last name is
	 * appended whole, so the text can be longer.
	 */
	private static final int MAX_STRING_LENGTH = 50;

	public int getSelectedValuesCount() {
		return selectedValues.size();
	}

	public String getSelectedValuesString() {
		String values;
		StringBuilder builder = new StringBuilder();
		// This local hides the field and holds display names, not raw values.
		ArrayList<String> selectedValues = getDisplayValues(this.selectedValues);
		if (paramBean.paramCombo.isMultiSelect()) {

			// Example: display names Red, Green and Blue build "Red,Green,Blue,", and the trailing
			// comma is then removed to give "Red,Green,Blue".
			for (int i = 0; i < selectedValues.size()
					&& builder.length() < MAX_STRING_LENGTH; i++) {
				builder.append(selectedValues.get(i));
				builder.append(",");
			}
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			values = builder.toString();
		} else {
			// Single select shows only the first display name, or empty text when nothing is
			// selected.
			if (selectedValues.size() > 0) {
				values = selectedValues.get(0);
			} else {
				values = "";
			}
		}
		return values;
	}

	/**
	 * Maps raw values to PREDEF_DISPLAY with an IN query that has one placeholder per value;
	 * results follow cursor row order, and values with no matching row are dropped.
	 */
	private ArrayList<String> getDisplayValues(ArrayList<String> values) {
		ArrayList<String> displayValues = new ArrayList<String>();

		int size = values.size();
		String[] selectionArgs = new String[size];

		values.toArray(selectionArgs);
		String selectionClause = "PREDEF_VALUE IN ("
				+ DBHelper.makePlaceholders(size) + ")";
		Cursor cursor = DBHelper.getInstance().queryOnReadableDB(
				predefTableName, null, selectionClause, selectionArgs, null,
				null, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				String displayValue = cursor.getString(cursor
						.getColumnIndex("PREDEF_DISPLAY"));
				displayValues.add(displayValue);
			} while (cursor.moveToNext());
			DBHelper.closeCursor(cursor);
		} else {
			DBHelper.closeCursor(cursor);
			return values;
		}
		return displayValues;
	}

	@Override
	public void setDefaults() {
		ArrayList<String> paramValue;

		// Values already saved for this parameter name take priority over the bean's default
		// value.
		if (paramValues != null) {
			paramValue = paramValues.getParamValueFor(paramBean.name);
		} else {
			paramValue = null;
		}

		if (paramValue == null) {

			// This code selects every value stored in the temporary table, and only if that table
			// exists.
			if (paramBean.defaultValue.equals("~-002~")) {
				if (DBHelper.getInstance().isTableExist(predefTableName)) {
					Cursor cursor = DBHelper.getInstance()
							.queryOnReadableDB(predefTableName, null, null,
									null, null, null, null);

					if (cursor != null) {
						// select every stored value
						if (cursor.moveToFirst()) {
							do {
								String defaultVal = cursor
										.getString(cursor
												.getColumnIndex("PREDEF_VALUE"));
								selectedValues.add(defaultVal);
							} while (cursor.moveToNext());
						}
						setSelecedValues();
						cursor.close();
					}
				}
			} else if (paramBean.defaultValue.equals("~-001~")) {
				// This code leaves the selection empty.
				selectedValues.clear();
			} else if (!TextUtils.isEmpty(paramBean.defaultValue)) {
				String[] defaultParams;
				// String.split treats the separator as a regex. Example: "'A','B'" with separator
				// "," and encloseBy "'" gives 'A' and 'B', and stripping one character from each
				// end gives A and B.
				defaultParams = paramBean.defaultValue
						.split(this.paramBean.paramCombo.seperator);
				int length = this.paramBean.paramCombo.encloseBy.length();
				ArrayList<String> params = new ArrayList<String>();
				for (String param : defaultParams) {
					// Only the start is checked, but the same length is cut from both ends.
					if (param.startsWith(this.paramBean.paramCombo.encloseBy)) {
						params.add(param.substring(length,
								param.length() - length));
					} else {
						params.add(param);
					}
				}
				selectedValues.addAll(params);
			}
		} else {
			selectedValues.addAll(paramValue);
			// The sizes differ only when the list held values before this call, and only then is a
			// change notified.
			if (paramValue.size() != this.selectedValues.size()) {
				notifyParamValueChanged();
			}
		}

		// The display is refreshed on every path, including when nothing is selected.
		setSelecedValues();
	}

	@Override
	public EldeLioError getError() {
		return null;

	}

	@Override
	public boolean hasSufficientInfo() {
		// Insufficient only when the parameter is mandatory and no value is selected.
		return !(paramBean.isMandate() && getSelectedValuesCount() == 0);
	}

	@Override
	public void onClicked() {
		// A layout with a paramSelectorFragment container shows the selector in place; otherwise a
		// separate activity is used.
		View selectorParntLayout = getActivity().findViewById(
				R.id.paramSelectorFragment);
		if (selectorParntLayout != null) {
			selectorParntLayout.setVisibility(View.VISIBLE);
			showSelectionFragment((ViewGroup) selectorParntLayout);
		} else {
			startSelectionActivity();
		}
	}

	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public void updateParameterValues() {
		// Drops selected values that are no longer in the temporary table, then refreshes the text
		// and any embedded selector; exceptions from that refresh are ignored.
		selectedValues = getUpdatedSelectedIndex(selectedValues);

		setSelecedValues();
		try {
			if (selectionHelper != null) {
				selectionHelper.notifyDatasetChanged();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the stored values found in the table, in cursor order; on any exception it returns
	 * what was collected so far, which may be empty and so clear the selection.
	 */
	private ArrayList<String> getUpdatedSelectedIndex(
			ArrayList<String> predefValues) {
		ArrayList<String> updatedValues = new ArrayList<String>();
		try {
			int size = predefValues.size();
			String[] selectionArgs = new String[size];

			predefValues.toArray(selectionArgs);
			String rawQuery = "SELECT * FROM " + ParamDBHelper.getTempPredefTableName(String.valueOf(entity.getUniqueRowId()),paramBean.name, entityType) + " WHERE PREDEF_VALUE IN ("
					+ DBHelper.makePlaceholders(size) + ")";

			Cursor cursor = DBHelper.getInstance().rawQuery(rawQuery,selectionArgs, false);
			if (cursor.moveToFirst()) {
				do {
					String predefVal = cursor.getString(cursor
							.getColumnIndex("PREDEF_VALUE"));
					updatedValues.add(predefVal);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updatedValues;
	}

	@Override
	public void setParamValueChangeListener(
			ParamValueChangeListener paramValueChangeListener) {
		super.setParamValueChangeListener(paramValueChangeListener);
	}

	@Override
	public void onSplitModeChanged(boolean isSplitMode) {
		// In split mode the caption stacks vertically at the preferred row height and the texts
		// align left and centre vertically; otherwise the layout is left as it is.
		if (isSplitMode) {
			LinearLayout layout = (LinearLayout) getView().findViewById(
					R.id.captionContainer);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.getLayoutParams().height = getPreferedRowHeight();
			((TextView) getView().findViewById(R.id.selecteValues))
					.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			((TextView) getView().findViewById(R.id.comboButton))
					.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}

		super.onSplitModeChanged(isSplitMode);
	}

	@Override
	public void setSelected(boolean isSelected) {
		super.setSelected(isSelected);

		int color;
		int hintcolor;
		// When selected, the text and hint both use the accent colour; when not, they use the
		// primary text and hint colours, and the count view always takes the hint colour.
		if (isSelected) {
			color = EvtatoUtils.getAppAccentColor(getActivity());
			hintcolor = color;
		} else {
			color = EvtatoUtils.getPrimaryTextColor(getActivity());
			hintcolor = EvtatoUtils.getHintTextColor(getActivity());
		}

		TextView comboButton = ((TextView) getView().findViewById(
				R.id.comboButton));
		comboButton.setTextColor(color);
		comboButton.setHintTextColor(hintcolor);

		if (paramBean.paramCombo.isMultiSelect()) {

			TextView selectedValues = (TextView) getView().findViewById(
					R.id.selecteValues);

			selectedValues.setTextColor(hintcolor);
		}
	}
}
