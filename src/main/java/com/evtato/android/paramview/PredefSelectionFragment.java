/*
 * Shows the rows of a predefined-values table in a list and lets the user pick one value or, for
 * multi-select parameters, several. The fragment arguments supply the parameter bean, the table
 * name and the values picked so far. The inner cursor adapter queries the table through DBHelper
 * each time its filter runs, narrowing the rows by search text and, when toggled, to the picked
 * values. Row clicks, the select-all checkbox and the remove button edit the adapter's selected
 * list and report it to the registered ParamValueChangeListener. validateAndCloseSelectionDialog
 * reads that list, enforces the item limit and asks a hosting PredefSelectionActivity to finish.
 */
package com.evtato.android.paramview;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import com.android.intellicuslib.R;
import com.evtato.android.BaseFragment;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.sql.DBHelper;
import com.evtato.util.InfoMessagesToast;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public class PredefSelectionFragment extends BaseFragment {

	private Bundle data;
	private PFParamBean paramBean;
	private String predefTableName;
	/**
	 * Values picked so far; starts as the argument list and is replaced by the adapter's list when
	 * the dialog validates.
	 */
	private ArrayList<String> selectedValues;
	private boolean isMiltiSelect;
	private SearchView searchableTextView;
	/**
	 * Upper limit on picked items, read only for multi-select; zero turns the limit check off.
	 */
	private int maxSelection;
	/**
	 * When true, the adapter query keeps only rows whose PREDEF_VALUE is in the selected list.
	 */
	private boolean showOnliySelected;
	/**
	 * Optional; notification is skipped while this is null.
	 */
	private ParamValueChangeListener paramValueChangeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requests options-menu callbacks so the done item can be added for multi-select.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	void setupUIControll() {
		// The guard means repeated calls reuse one search view instead of inflating another.
		if (searchableTextView == null) {
			LayoutInflater inflator = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			searchableTextView = (SearchView) inflator.inflate(R.layout.searchbox,
					null);
			searchableTextView.setIconifiedByDefault(false);
		}
	}

	/**
	 * Create the action menu items
	 * */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		final boolean isTablet = EvtatoUtils
				.isTabletUIModeAvailable(getContext());
		// The done item appears only for multi-select on non-tablet layouts; a single-select pick
		// closes the dialog by itself.
		if (isMiltiSelect && !isTablet) {

			// Inflate the menu; this adds items to the action bar if it is present.
			inflater.inflate(R.menu.parameter_form_menu, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Detect the action items clicks
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Done runs the same validation as a single-select pick, and the super result is still
		// returned.
		if (item.getItemId() == R.id.app_menu_done) {
			validateAndCloseSelectionDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The arguments must carry the parameter bean and a selected-values list, because both are
		// dereferenced below.
		data = getArguments();
		paramBean = data.getParcelable("com.evtato.android.PARAM");
		predefTableName = data.getString("com.evtato.android.name");
		selectedValues = data
				.getStringArrayList("com.evtato.andreoid.LINKED_PARAM_VALUES");
		isMiltiSelect = paramBean.paramCombo.isMultiSelect();
		if (isMiltiSelect) {
			// maxItem must parse as an integer, or NumberFormatException stops view setup.
			maxSelection = Integer.parseInt(paramBean.paramCombo.maxItem);
		}

		ListView listViewPredef = (ListView) view.findViewById(R.id.list);
		String[] cols = new String[]{"PREDEF_DISPLAY"};
		int[] to = new int[]{R.id.textView1};
		// The adapter starts with no cursor; the empty filter below runs the first query and
		// supplies it.
		final PredefAdapter predefAdapter = new PredefAdapter(getActivity(),
				R.layout.predef_param_list_item, null,
				cols, to);
		listViewPredef.setAdapter(predefAdapter);

		predefAdapter.getFilter().filter("");
		if (isMiltiSelect) {

			view.findViewById(R.id.checkBox).setVisibility(View.VISIBLE);
			view.findViewById(R.id.showSelected).setVisibility(View.VISIBLE);
			OnClickListener clickListener = new OnClickListener() {

				@Override
				public void onClick(View view) {
					int id = view.getId();
					if (id == R.id.checkBox) {
						boolean isChecked = ((CheckBox) view).isChecked();
						selectAll(isChecked);
					} else if (id == R.id.showSelected) {
						// Toggling re-runs the filter with the current search text, so the
						// selected-only restriction is added to or removed from the visible rows.
						showOnliySelected = !showOnliySelected;
						ListView listViewPredef = (ListView) getActivity()
								.findViewById(R.id.list);
						PredefAdapter predefAdapter = (PredefAdapter) listViewPredef
								.getAdapter();
						EditText searchEditText = (EditText) getActivity()
								.findViewById(R.id.paramSearchView);
						predefAdapter.getFilter().filter(
								searchEditText.getText());
					}

				}
			};
			view.findViewById(R.id.checkBox).setOnClickListener(clickListener);
			view.findViewById(R.id.showSelected)
					.setOnClickListener(clickListener);
		} else {
			// An optional single-select parameter gets a remove button that clears the pick and
			// closes, leaving no value.
			if (!paramBean.isMandate()) {
				view.findViewById(R.id.removeButton).setVisibility(View.VISIBLE);
				view.findViewById(R.id.removeButton).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View view) {
								selectAll(false);
								validateAndCloseSelectionDialog();
							}
						});
			}
		}
		// The adapter gets a copy, so list edits leave selectedValues alone until validation
		// replaces it.
		predefAdapter.setSelectedValues(new ArrayList<String>(selectedValues));
		setupUIControll();
		super.onViewCreated(view, savedInstanceState);
	}


	/**
	 * Re-runs the adapter filter with the given text, which goes through
	 * runQueryOnBackgroundThread; always returns true.
	 */
	public boolean setFilterString(String text) {
		ListView listViewPredef = (ListView) getActivity().findViewById(R.id.list);
		PredefAdapter predefAdapter = (PredefAdapter) listViewPredef.getAdapter();
		predefAdapter.getFilter().filter(text);
		return true;
	}

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.predef_param_list;
	}

	private void dismiss() {
		finish();
	}

	/**
	 * Cursor adapter over the predefined table that binds PREDEF_DISPLAY to the row text and
	 * tracks picked PREDEF_VALUE strings in selected.
	 */
	class PredefAdapter extends SimpleCursorAdapter implements
			Filterable {

		private ArrayList<String> selected;
		int selectionViewId;

		public PredefAdapter(Context context, int layout, Cursor c,
		                     String[] from, int[] to) {
			super(context, layout, c, from, to, 0);
			// Multi-select rows use the checkbox, otherwise the radio button; newView makes that
			// one visible.
			selectionViewId = isMiltiSelect ? R.id.checkBox
					: R.id.radioButton;
			selected = new ArrayList<String>();
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);
			CompoundButton v = (CompoundButton) view
					.findViewById(selectionViewId);
			v.setVisibility(View.VISIBLE);
			// Every row shares one click listener, which reads the row's value from the tag set in
			// getView.
			view.setOnClickListener(onClickListener);
			return view;
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// A query provider, if one is set, replaces the table query below.
			if (getFilterQueryProvider() != null) {
				return getFilterQueryProvider().runQuery(constraint);
			}

			String where = null;
			String[] whereArg = null;
			// Example: the constraint "ab" gives the where clause PREDEF_DISPLAY like ? with
			// argument %ab%; empty or null text queries all rows.
			if (!TextUtils.isEmpty(constraint)) {
				where = "PREDEF_DISPLAY like ? ";
				whereArg = new String[]{"%" + constraint + "%"};
			}
			if (showOnliySelected) {
				String selection = "";
				if (where != null) {
					selection = where + " and ";
				}
				final int count = selected.size();
				String[] selectedArgs = new String[count];
				selected.toArray(selectedArgs);
				// With search "ab" and selected [X, Y], the arguments become [%ab%, X, Y], so the
				// like placeholder is filled before the IN list's placeholders.
				if (whereArg != null) {
					// search argument comes first, then the selected values
					String[] merged = new String[count + 1];
					merged[0] = whereArg[0];
					System.arraycopy(selectedArgs, 0, merged, 1, count);
					selectedArgs = merged;
				}
				whereArg = selectedArgs;
				where = selection + "PREDEF_VALUE"
						+ " IN ("
						+ DBHelper.makePlaceholders(count) + ")";
			}

			return DBHelper.getInstance().queryOnReadableDB(predefTableName, null,
					where, whereArg, null, null, null);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);
			CompoundButton radioButton = (CompoundButton) view
					.findViewById(selectionViewId);
			// The value comes from the cursor row that super.getView bound and is stored as the
			// tag, so a click knows which row it hit.
			String value = getCursor().getString(getCursor().getColumnIndex("PREDEF_VALUE"));
			radioButton.setChecked(selected.contains(value));
			view.setTag(value);
			// The select-all checkbox is re-synced on each row bind: it is checked only when the
			// picked count equals the row count of the current, possibly filtered, cursor.
			final boolean isAllSelected = selected.size() == super.getCount();
			CheckBox checkBox = (CheckBox) getActivity().findViewById(
					R.id.checkBox);
			checkBox.setChecked(isAllSelected);
			return view;
		}

		/**
		 * false clears every pick; true adds each row of the current cursor, so under a search
		 * filter only matching rows are added, and values already picked are not added twice.
		 */
		public void selectAll(boolean value) {
			if (!value) {
				selected.clear();
			} else {
				Cursor cursor = getCursor();
				if (cursor.moveToFirst()) {
					do {
						addToSelected(cursor.getString(cursor.getColumnIndex("PREDEF_VALUE")));
					} while (cursor.moveToNext());
				}
			}
			notifyParamChanged();
		}

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				final String tag = (String) view.getTag();
				final boolean contain = selected.contains(tag);
				// In multi-select a click toggles the row's value and then re-syncs the select-all
				// checkbox.
				if (isMiltiSelect) {
					if (contain) {
						selected.remove(tag);
					} else {
						addToSelected(tag);
					}
					final boolean isAllSelected = selected.size() == PredefAdapter.super
							.getCount();
					CheckBox checkBox = (CheckBox) getActivity().findViewById(
							R.id.checkBox);
					checkBox.setChecked(isAllSelected);
				} else if (contain) {
					return;
				} else {
					selected.clear();
					addToSelected(tag);
					validateAndCloseSelectionDialog();
				}
				notifyParamChanged();
				notifyDataSetChanged();
			}
		};

		/**
		 * Keeps selected free of duplicates so its size can be compared with the row count.
		 */
		private void addToSelected(String text) {
			if (!selected.contains(text)) {
				selected.add(text);
			}
		}

		private void notifyParamChanged() {
			if (paramValueChangeListener != null) {
				paramValueChangeListener.onParamValueChange( paramBean, selected);
			}
		}

		public ArrayList<String> getSelectedIValues() {
			return selected;
		}

		/**
		 * Replaces the list rather than copying it, so the caller's list becomes the adapter's
		 * selection.
		 */
		public void setSelectedValues( ArrayList<String> selected) {
			this.selected = selected;
		}

	}

	@Override
	protected void handleIntent(ScreenBean response) {

	}


	public ArrayList<String> getSelectedValues() {
		return selectedValues;
	}


	/**
	 * Takes the adapter's list as the fragment's selection. With maxSelection 3 and four picks in
	 * multi-select, a toast is shown and the dialog stays open; otherwise a hosting
	 * PredefSelectionActivity is told to set the data and finish.
	 */
	public void validateAndCloseSelectionDialog() {
		ListView listViewPredef = (ListView) getActivity().findViewById(R.id.list);
		ArrayList<String> newSelectedValues = ((PredefAdapter) listViewPredef.getAdapter()).getSelectedIValues();
		selectedValues = newSelectedValues;
		if (maxSelection != 0 && isMiltiSelect
				&& newSelectedValues.size() > maxSelection) {
			InfoMessagesToast.showMessage(
					getActivity(),
					"Only " + maxSelection
							+ " items can be selected for parameter '"
							+ paramBean.name + "'");
			return;
		} else if (!isEqual(selectedValues, newSelectedValues)) {
			notifyParamValueChanged();
		}
		if (getActivity() instanceof  PredefSelectionActivity) {
			((PredefSelectionActivity)getActivity()).setParamDataAndFinish();
		}
	}

	/**
	 * Fragment-level select-all also redraws the list so the row buttons follow the new state.
	 */
	private void selectAll(boolean value) {
		ListView listViewPredef = (ListView) getActivity().findViewById(R.id.list);
		PredefAdapter predefAdapter = (PredefAdapter) listViewPredef.getAdapter();
		predefAdapter.selectAll(value);
		predefAdapter.notifyDataSetChanged();
	}

	/**
	 * The lists count as equal when both are non-null, have the same size and every element of the
	 * first is in the second. Order is ignored, so [A, B] equals [B, A]; either list being null
	 * gives false.
	 */
	private boolean isEqual(ArrayList<String> linkedParamValues,
	                        ArrayList<String> newSelectedValues) {

		if (linkedParamValues != null && newSelectedValues != null) {
			final int linkedParamCount = linkedParamValues.size();
			final int newSelectedValuesCount = newSelectedValues.size();
			if (linkedParamCount == newSelectedValuesCount) {
				for (int i = 0; i < linkedParamCount; ++i) {
					if (!newSelectedValues.contains(linkedParamValues.get(i))) {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	public void setParamValueChangeListener( ParamValueChangeListener paramValueChangeListener) {
		this.paramValueChangeListener = paramValueChangeListener;
	}
	
	/**
	 * Reports the fragment's selectedValues, not the adapter's list, and returns the listener's
	 * answer, or false when no listener is set.
	 */
	protected  boolean notifyParamValueChanged() {
		if( paramValueChangeListener != null ) {
			return paramValueChangeListener.onParamValueChange( paramBean, getSelectedValues());
		}
		return false;
	}

}
