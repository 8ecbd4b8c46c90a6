/*
 * Shows the predefined values for one parameter as a list read from a database table and lets the
 * user pick one value (radio buttons) or several (checkboxes). onViewCreated reads the parameter
 * bean, the table name and the earlier choices from the fragment arguments. It builds a
 * PredefAdapter over the list and starts an empty filter to load the rows. The inner adapter owns
 * the working selection: row clicks, select-all and the remove button edit it and report it to the
 * ParamValueChangeListener. Search text and the "show selected" toggle both go through the
 * adapter's filter, which runs a new query in runQueryOnBackgroundThread.
 * validateAndCloseSelectionDialog enforces the maximum count and the mandatory rule, then asks a
 * hosting PredefSelectionActivity_New to finish.
 */
package com.evtato.android.paramview;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.BaseFragment;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.sql.DBHelper;
import com.evtato.util.InfoMessagesToast;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public class PredefSelectionFragment_New extends BaseFragment {

	private Bundle data;
	private PFParamBean paramBean;
	/**
	 * True when the parameter's combo allows several values; it picks checkboxes over radio
	 * buttons and turns on the select-all, show-selected and done controls.
	 */
	private boolean isMiltiSelect;
	/**
	 * Upper limit on the number of chosen values, parsed from the combo only in multi-select mode;
	 * zero skips the limit check in validateAndCloseSelectionDialog.
	 */
	private int maxSelection;
	/**
	 * Starts as the list passed in the arguments and is replaced by the adapter's own list when
	 * the selection is validated.
	 */
	private ArrayList<String> selectedValues;
	private Button btnDone;
	private String predefTableName;
	private TextView txtTitle;
	private SearchView searchableTextView;
	private ParamValueChangeListener paramValueChangeListener;
	private View headerLayout;
	/**
	 * Flipped by the show-selected control and read by the adapter's query, which then limits rows
	 * to the chosen values.
	 */
	private boolean showOnliySelected;
	/**
	 * When true the list view's height is set to wrap its content; kept across recreation through
	 * the saved instance state.
	 */
	private boolean autoResizeList;

	/**
	 * The flag is also written to the saved state because the framework recreates a fragment
	 * through the no-argument constructor, which would reset it to false.
	 */
	public PredefSelectionFragment_New(boolean autoResizeList) {
		super();
		this.autoResizeList=autoResizeList;
	}

	public PredefSelectionFragment_New() {
		this(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be set for the framework to call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		// A restored value wins over the constructor argument, falling back to the current field
		// when the key is absent.
		if (savedInstanceState != null)
			autoResizeList = savedInstanceState.getBoolean("com.evtato.android.AUTO_RESIZE_LIST", autoResizeList);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("com.evtato.android.AUTO_RESIZE_LIST", autoResizeList);
	}

	/**
	 * Inflates the search box without a parent only once; the null check makes later calls do
	 * nothing.
	 */
	void setupUIControll() {
		if (searchableTextView == null) {
			searchableTextView = (SearchView) ((LayoutInflater)getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.searchbox, null);

			searchableTextView.setIconifiedByDefault(false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		boolean tabletUIModeAvailable=EvtatoUtils.isTabletUIModeAvailable(getContext());
		// The done menu item is added only for multi-select on non-tablet layouts, since
		// single-select closes as soon as a row is tapped.
		if(isMiltiSelect && !tabletUIModeAvailable)
			inflater.inflate(R.menu.parameter_form_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The done item runs the same validation as the in-layout done button; the method still
		// returns whatever the superclass returns.
		if (item.getItemId() == R.id.app_menu_done) {
			validateAndCloseSelectionDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		data = getArguments();
		// The arguments must carry the parameter bean and the chosen-values list; the list is
		// copied into the adapter further down, so a missing list fails there.
		paramBean = data.getParcelable("com.evtato.android.PARAM");
		predefTableName = data.getString("com.evtato.android.name");
		selectedValues = data.getStringArrayList("com.evtato.andreoid.LINKED_PARAM_VALUES");
		isMiltiSelect = paramBean.paramCombo.isMultiSelect();
		if (isMiltiSelect)
			maxSelection = Integer.parseInt(paramBean.paramCombo.maxItem);
		ListView listview = (ListView) view.findViewById(R.id.list);
		
		if(autoResizeList ){
			ViewGroup.LayoutParams layoutParams = listview.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		
		String[] from = { "PREDEF_DISPLAY" };
		int[] to = { R.id.textView1 };
		// The adapter starts with no cursor; the empty filter on the next line queries the whole
		// table on a background thread and swaps the resulting cursor in.
		PredefAdapter cursor = new PredefAdapter(getActivity(),
				R.layout.predef_param_list_item_new, null, from, to);
		listview.setAdapter(cursor);
		  
		cursor.getFilter().filter("");

		// Update Empty View
		float dimension = getResources().getDimension(
				R.dimen.param_value_text_size);
		View emptyview = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_layout, null);
		View findViewById = emptyview.findViewById(R.id.item_text);
		TextView textview=(TextView) findViewById;
		textview.setText("");
		textview.setTextSize(dimension);

		headerLayout=findViewById(R.id.param_dialog_header);
		
		headerLayout.setVisibility(View.VISIBLE);
		txtTitle=(TextView) view.findViewById(R.id.txtTitle);
		btnDone=(Button) view.findViewById(R.id.btnDone);
		// The done button appears only in multi-select mode; in single-select mode a tap on a row
		// validates straight away.
		if(isMiltiSelect)
			btnDone.setVisibility(View.VISIBLE);
		
		txtTitle.setText(paramBean.getDisplayName());
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				validateAndCloseSelectionDialog();
				
			}
		});  

		if (isMiltiSelect) {
			btnDone.setVisibility(View.VISIBLE);
			view.findViewById(R.id.selectAll).setVisibility(View.VISIBLE);
			view.findViewById(R.id.showSelected).setVisibility(View.VISIBLE);
			cursor.getCount();
			// With the count fixed at 2, setSelectAllVisibility skips its fewer-than-two branch
			// and, in multi-select mode, shows both checkboxes and their captions.
			int count = 2;
			setSelectAllVisibility(count);

			// One listener serves all four controls. Tapping the select-all box acts on its
			// already toggled state. The show-selected box flips the flag and re-runs the filter
			// with the current search text. Each caption toggles its box and fires the box's own
			// click, so both paths behave the same.
			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (id == R.id.selectAll) {
						boolean checked = ((CheckBox) v).isChecked();
						selectAll(checked);
					} else if (id == R.id.showSelected) {
						showOnliySelected = !showOnliySelected;
						 PredefAdapter adapter= (PredefAdapter) ((ListView)getActivity().findViewById(R.id.list)).getAdapter();
						 EditText searchBox=(EditText)getActivity().findViewById(R.id.paramSearchView);
						 Editable text = searchBox.getText();
						 adapter.getFilter().filter(text);
					} else if (id == R.id.selectAllCaption) {
						CheckBox select_all = (CheckBox) findViewById(R.id.selectAll);
						boolean checked = select_all.isChecked();
						select_all.setChecked(!checked);
						select_all.callOnClick();

					} else if (id == R.id.showSelectedCaption) {
						CheckBox select_all = (CheckBox) findViewById(R.id.showSelected);
						boolean checked = select_all.isChecked();
						select_all.setChecked(!checked);
						select_all.callOnClick();
					}

				}
			};
			view.findViewById(R.id.selectAll).setOnClickListener(
					clickListener);
			view.findViewById(R.id.showSelected).setOnClickListener(
					clickListener);
			view.findViewById(R.id.selectAllCaption).setOnClickListener(
					clickListener);
			view.findViewById(R.id.showSelectedCaption).setOnClickListener(
					clickListener);

		} else {
			// Single-select mode gets a remove button instead: it clears the choice and validates,
			// so a mandatory parameter stays open with a blank-value message.
			view.findViewById(R.id.removeButton).setVisibility(View.VISIBLE);
			view.findViewById(R.id.removeButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectAll(false);
					validateAndCloseSelectionDialog();
				}
			});

		}

		// The adapter gets a copy, so row clicks do not change the argument list until
		// validateAndCloseSelectionDialog takes the adapter's list.
		cursor.setSelectedValues(new ArrayList<String>(selectedValues));
		setupUIControll();

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Re-runs the adapter's query with the given search text; it does nothing while the fragment
	 * has no activity and always returns true.
	 */
	public boolean setFilterString(String filterString) {
		if (getActivity()!=null) {
			ListView searchBox = (ListView)getActivity().findViewById(
					R.id.list);
			PredefAdapter adapter = (PredefAdapter) searchBox.getAdapter();
			adapter.getFilter().filter(filterString);
		}
		return true;
	}

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.predef_search_list_new;
	}

	public void dismiss() {
		finish();
	}

	/**
	 * Looks the controls up through the activity and returns early when either checkbox is not
	 * found. Below two rows it hides both checkboxes and both captions. From two rows up it shows
	 * them only in multi-select mode and otherwise leaves them as they are.
	 */
	private void setSelectAllVisibility(int mCursorCount) {
		CheckBox selectAll = (CheckBox)getActivity().findViewById(R.id.selectAll);
		CheckBox showSelected = (CheckBox)getActivity().findViewById(R.id.showSelected);
		TextView selectAllCaption= (TextView) getActivity().findViewById(R.id.selectAllCaption);
		TextView showSelectedCaption=(TextView) getActivity().findViewById(R.id.showSelectedCaption);
		if (selectAll == null || showSelected==null)
			return;
		if (mCursorCount < 2) {
			selectAll.setVisibility(View.GONE);
			showSelected.setVisibility(View.GONE);
			selectAllCaption.setVisibility(View.GONE);
			showSelectedCaption.setVisibility(View.GONE);
		} else if (isMiltiSelect) {
			selectAll.setVisibility(View.VISIBLE);
			showSelected.setVisibility(View.VISIBLE);
			selectAllCaption.setVisibility(View.VISIBLE);
			showSelectedCaption.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * List adapter that binds the PREDEF_DISPLAY column to each row and keeps the chosen
	 * PREDEF_VALUE strings in its selected list. selectionViewId is fixed at construction: the
	 * checkbox id in multi-select mode, the radio button id otherwise.
	 */
	class PredefAdapter extends SimpleCursorAdapter implements Filterable {
		private ArrayList<String> selected;
		int selectionViewId;
		public PredefAdapter(Context context, int layout, Cursor c,
							 String[] from, int[] to) {
			super(context, layout, c, from, to, 0);

			if(isMiltiSelect)
				selectionViewId=R.id.checkBox;
			else
				selectionViewId=R.id.radioButton;
			selected = new ArrayList<>();
		}
		@Override
		public int getCount() {
			return super.getCount();
		}
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Rows are recycled, so the selection control is made visible and the click listener
			// is attached once, when the row view is first created.
			View newView = super.newView(context, cursor, parent);
				CompoundButton view = (CompoundButton) newView.findViewById(selectionViewId);
				view.setVisibility(View.VISIBLE);
				newView.setOnClickListener(onClickListener);

			return newView;
		}
		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			FilterQueryProvider filter = getFilterQueryProvider();
			if (filter != null) {
				return filter.runQuery(constraint);
			}
			boolean emptySearchString = TextUtils.isEmpty(constraint);
			String[] selectionArgs = null;
			String selection = null;
			ArrayList<String> args = new ArrayList<>();
			if (!emptySearchString) {
				selection = "PREDEF_DISPLAY like ? ";
				args.add("%" + constraint + "%");
			}
			//When the "SHOW SELECTED" checkbox is checked
			if(showOnliySelected)
			{
		        int count = selected.size();
		        args.addAll(selected);
				selection = (selection == null ? "" : selection + " and ")+ "PREDEF_VALUE" + " IN (" + DBHelper.makePlaceholders(count)
				        +")";
			}
			if (selection != null)
				selectionArgs = args.toArray(new String[0]);
			return DBHelper.getInstance().queryOnReadableDB(predefTableName,
					null, selection, selectionArgs, null, null, null);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cursor adapter moves the cursor to this row before binding, so getCursor() reads
			// this row's PREDEF_VALUE here.
			View view = super.getView(position, convertView, parent);
				android.widget.CompoundButton chk = (android.widget.CompoundButton) view
						.findViewById(selectionViewId);
				Cursor cursor = getCursor();
				String value = cursor.getString(cursor
						.getColumnIndex("PREDEF_VALUE"));

				CheckBox selectAll = (CheckBox)getActivity().findViewById(R.id.selectAll);
				int sStatus=selected.size();
				int cStatus = super.getCount();
				// Every bound row re-checks select-all against the current, possibly filtered, row
				// count; for example, 3 chosen out of 3 rows ticks it.
				boolean checked =  sStatus== cStatus;
				selectAll.setChecked(checked);
				boolean contains = selected.contains(value);
				chk.setChecked(contains);
				// The row's value is stored as its tag so the click listener can read it back.
				view.setTag(value);
			return view;
		}
		private void addToSelected(String selectedValue) {
			// Keeps the selected list free of duplicates.
			if (!selected.contains(selectedValue))
				selected.add(selectedValue);
		}
		/**
		 * Unchecking clears every choice. Checking walks the current cursor, which holds only the
		 * filtered rows, and adds each value once. Either way the listener is told about the new
		 * selection.
		 */
		public void selectAll(boolean checked) {
			if (!checked)
				selected.clear();
			else {
				Cursor cursor = getCursor();
				if (cursor.moveToFirst())
					do {
						String string = cursor.getString(cursor
								.getColumnIndex("PREDEF_VALUE"));
						addToSelected(string);
					} while (cursor.moveToNext());
			}
			notifyParamChanged();
		}
		private void notifyParamChanged() {
			ParamValueChangeListener listener = paramValueChangeListener;
			if (listener != null) {
				listener.onParamValueChange(paramBean, selected);
			}
		}
		public ArrayList<String> getSelectedIValues() {
			// Returns the adapter's own list rather than a copy, so later row clicks still change
			// what the caller holds.
			return selected;
		}
		public void setSelectedValues(ArrayList<String> selectedValues) {
			this.selected = selectedValues;
		}
		/**
		 * In multi-select mode a tap toggles the row's value and updates select-all. In
		 * single-select mode tapping the already chosen row returns without doing anything; any
		 * other row replaces the selection and is validated before the listener is notified and
		 * the rows are redrawn.
		 */
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String value = (String) v.getTag();
				boolean contains = selected.contains(value);
				if (isMiltiSelect) {
					if (contains) {
						selected.remove(value);
					} else
						addToSelected(value);
					CheckBox selectAll = (CheckBox)getActivity().findViewById(R.id.selectAll);
					boolean checked =  selected.size() == PredefAdapter.super
							.getCount();
					selectAll.setChecked(checked);
				} else {
					if(contains)
						return;
					selected.clear();
					addToSelected(value);
					validateAndCloseSelectionDialog();
				}
				notifyParamChanged();
				notifyDataSetChanged();
			}
		};
	}	// End ADapter

	/**
	 * Takes the adapter's live list as the result. When a limit is set and exceeded, for example 4
	 * values against a maximum of 3, it shows a message and keeps the screen open. An empty choice
	 * for a mandatory parameter is rejected the same way. Otherwise it asks a hosting
	 * PredefSelectionActivity_New to store the data and finish.
	 */
	public void validateAndCloseSelectionDialog() {

		ListView searchBox = (ListView)getActivity().findViewById(
				R.id.list);
		PredefAdapter adapter = (PredefAdapter) searchBox.getAdapter();
		ArrayList<String> iValues = adapter.getSelectedIValues();
		selectedValues = iValues;
		if (maxSelection != 0 && isMiltiSelect) {
			if (iValues.size() > maxSelection) {
				InfoMessagesToast.showMessage(getActivity(),"Only "+ maxSelection
								+ " items can be selected for parameter '" + paramBean.name+ "'");
				return;
			}

		}
		// Check for mandate

		if (paramBean.isMandate() && selectedValues.size() <= 0) {
			String promptName = paramBean.getDisplayName();
			String msg = promptName + " can not be blank.";
			
			InfoMessagesToast.showMessage(getActivity(), msg);
			return;
		}
		if (!isEqual(selectedValues, iValues)) {
			notifyParamValueChanged();
		}
		if(getActivity() instanceof  PredefSelectionActivity_New) {
			((PredefSelectionActivity_New) getActivity()).setParamDataAndFinish();
		}
	}

	/**
	 * Returns false if either list is null or the sizes differ. Otherwise it checks that each
	 * entry of the first list occurs in the second, so order does not matter: a, b against b, a is
	 * equal.
	 */
	private boolean isEqual(ArrayList<String> selectedValues2,
			ArrayList<String> iValues) {
		if(selectedValues2 == null || iValues==null)
			return false;
		int size = selectedValues2.size();
		if(size !=iValues.size() )
			return false;
		for (int i = 0; i < size; i++) {
			String val1=selectedValues2.get(i);
			if(!iValues.contains(val1))
				return false;
		}
		return true;
	}
	public ArrayList<String> getSelectedValues() {
		return selectedValues;
	}
	public void setParamValueChangeListener(ParamValueChangeListener listener) {
		this.paramValueChangeListener = listener;
	}
	protected boolean notifyParamValueChanged() {
		// Returns the listener's answer, or false when no listener is set.
		boolean result = false;
		ParamValueChangeListener listener = paramValueChangeListener;
		if (listener != null) {
			result = listener.onParamValueChange(paramBean, getSelectedValues());
		}
		return result;
	}
	/**
	 * Redraws the rows after the adapter's change so every checkbox matches the new selection.
	 */
	private void selectAll(boolean checked) {
		PredefAdapter adapter = (PredefAdapter) ((ListView)getActivity().findViewById(
				R.id.list)).getAdapter();
		adapter.selectAll(checked);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {

	}
}
