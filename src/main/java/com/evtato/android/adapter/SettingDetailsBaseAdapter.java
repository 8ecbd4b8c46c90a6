package com.evtato.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.EvtatoUtils.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Description:[This is based adapter for setting list drop down and its also
 * used as a delegate in BaseCondition adapter class. It's implements Basic
 * base adapter class for maintain filter, Group group By, Summary and soring
 * list. This adapter class is responsible for maintain selected field and also deselect field on view.]
 */
public abstract class SettingDetailsBaseAdapter extends BaseAdapter {

	/**
	 * Spinner position 0 is the deselect entry, so spinner position p maps to field index p - 1
	 * and field index -1 maps back to position 0.
	 */
	public static final int NONE_ITEM_INDEX_OFFSET = 1;

	/**
	 * Number of blank rows seeded when the adapter is built with a null or empty list.
	 */
	private static final int SPINNNER_ROWS_INITIAL_COUNT = 3;

	private ArrayList<? super SimpleSettingDetailItem> list;

	public static final ArrayList<String> criteriaSort = new ArrayList<String>(Arrays.asList("Ascending", "Descending"));

	public static  final ArrayList<String> criteriaFilterNumber = new ArrayList<String>(Arrays.asList("Is",
			"Above", "Below", "Atmost", "Atleast", "Between", "Is Not", "Is Blank", "Is Not Blank"));

	public static  final ArrayList<String> criteriaFilterDate = new ArrayList<String>(Arrays.asList("Is",
			"Between", "Above", "Below", "Atmost", "Atleast", "Is Not", "Is Blank", "Is Not Blank", "Is In Last", "In This", "Is In Next"));

	public static  final ArrayList<String> criteriaFilterChar = new ArrayList<String>(Arrays.asList("Is",
			"Is Not", "Is Blank", "Is Not Blank", "Starts With", "Ends With", "Contains"));

	public static  final ArrayList<String> criteriaTotalNumber = new ArrayList<String>(Arrays.asList("SUM",
			"AVG", "COUNT", "MIN", "MAX"));

	public static  final ArrayList<String> criteriaTotalDateAndText = new ArrayList<String>(Arrays.asList("COUNT"));

	public static  final ArrayList<String> summaryLevel = new ArrayList<String>(Arrays.asList("Group", "Report"));

	public static  final ArrayList<String> criteriaGroupByDate = new ArrayList<String>(Arrays.asList("Year(s)",
			"Month(s)", "Week(s)", "Day(s)"));

	public static final ArrayList<String> summaryFunction = new ArrayList<String>(Arrays.asList("Sum", "Avg",
			"Count", "Min", "Max", "Variance", "PopVariance", "StdDeviation",
			"PopStdDeviation", "DistSum", "DistAvg", "DistCount",
			"DistVariance", "DistPopVariance", "DistStdDeviation",
			"DistPopStdDeviation"));

	private FieldNameAdaptor fieldNameAdaptor;

	private Context context;

	public ArrayAdapterWithNoneItem criteriaNoneAdaptor;

	public String noSelectionItem = "";

	/**
	 * Maps a row position in list to the field index chosen on that row; rows with no field
	 * selected have no entry.
	 */
	private HashMap<Integer, Integer> fieldSelectedMap;

	/**
	 * Live values view of fieldSelectedMap, reassigned after every map change so
	 * FieldNameAdaptor.isEnabled sees the current selections.
	 */
	private Collection<Integer> fieldSelectionIndexArray;

	private ArrayList<SimpleFieldNameItem> fieldsName;

	private View.OnClickListener actionButtonOnClickListener;

	private AdapterView.OnItemSelectedListener onItemSelectedListener;

	private int listItemResourceID;

	/**
	 * Holds the field spinner of the row most recently bound in getView; onSpinnerItemSelected
	 * compares view IDs against it, so getView must have run before any selection arrives.
	 */
	private Spinner spinnerField = null;

	private InputMethodManager inputMethodManager;
	
	

	/**
	 * Hides the keyboard when a field spinner is touched, and on release records that spinner's
	 * row so the drop-down can grey out and highlight entries for that row.
	 */
	private View.OnTouchListener spinnerOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			inputMethodManager.hideSoftInputFromWindow(spinnerField.getWindowToken(), 0);
			if (event.getAction() == MotionEvent.ACTION_UP)
				fieldNameAdaptor.baseListIndex=(Integer) v.getTag();
			// Returns false so the spinner still handles the touch and opens its drop-down.
			return false;

		}
	};

	

	private View.OnKeyListener spinnerOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Same row tracking as the touch listener, for D-pad selection without touch.
			if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				fieldNameAdaptor.baseListIndex=(Integer) v.getTag();
			}
			return false;
		}
	};

	private ArrayList<DatasetMetaColoumnInfo> metaColoumnInfo;

	
	private SettingDetailsBaseAdapter() {
	}

	/**
	 * selectedIndex indexes metaColoumnInfo directly, so it must be a field index (0-based), not a
	 * spinner position.
	 */
	public String getSelectedFieldDataType(int selectedIndex) {
		return this.metaColoumnInfo.get(selectedIndex).getColoumnType();
	}
	
	public boolean getPreFetchValues(int selectedIndex) {
		// -1 means no field is selected on the row.
		if(selectedIndex==-1)
			return false;
		return this.metaColoumnInfo.get(selectedIndex).isPrefillValues();
	}

	@SuppressWarnings("unchecked")
	public SettingDetailsBaseAdapter(Context context,
			ArrayList<? extends SimpleSettingDetailItem> list,
			ArrayList<DatasetMetaColoumnInfo> fieldNames, int listItemResourceID) {

		this();
		
		this.context = context;
		// Unchecked cast so items can be added back into a list passed in with a narrower element
		// type.
		this.list = (ArrayList<? super SimpleSettingDetailItem>) list;
		this.listItemResourceID = listItemResourceID;
		
		metaColoumnInfo = fieldNames;
		
		inputMethodManager = 
        	(InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Runs after the fields above are set, because init reads context, list and
		// metaColoumnInfo.
		init();
	}

	private void init() {

		if (list == null) {

			list = new ArrayList<SimpleSettingDetailItem>();
		}

		if (list.size() == 0) {

			for (int i = 0; i < SPINNNER_ROWS_INITIAL_COUNT; i++) {

				list.add(getBlankListItem());
			}
		}

		// Set before getFieldNameItemList so the deselect entry gets this caption rather than an
		// empty string.
		noSelectionItem = this.context.getString(R.string.deselect_option_caption);

		this.actionButtonOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();
				if (v.getId() == getAddButtonID()) {

					// The new row is a clone of the clicked row inserted just below it, so the
					// copy starts with the same settings.
					SimpleSettingDetailItem item = (SimpleSettingDetailItem) getItem(position);

					try {

						add(position + 1,(SimpleSettingDetailItem) item.clone());

					} catch (CloneNotSupportedException e) {

						Log.e("EvtatoMobile",
								" Error on add SimpleSettingDetailItem", e);
					}

				} else if (v.getId() == getDeleteButtonID()) {

					// Removing the last row leaves one blank row, so the list never becomes empty.
					remove(position);
					hideSoftKeyboard(v);

				}
			}
		};

		onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int pos, long arg3) {

				// Here fieldPosition is 0 for 'None' option or
				// deselect option and Selected Field Index can be generated by
				// (fieldPosition - 1)
				onSpinnerItemSelected((Spinner) parentView, pos
						- NONE_ITEM_INDEX_OFFSET);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

				// Do Nothing
			}
		};

		// Builds the spinner entries with the deselect entry at position 0; e.g. 4 columns give 5
		// entries.
		fieldsName = getFieldNameItemList(metaColoumnInfo );

		fieldSelectedMap = new HashMap<Integer, Integer>();

		// Seeds the selection map from rows that already have a field, so those fields start out
		// disabled in other rows.
		for (int i = 0; i < list.size(); i++) {

			SimpleSettingDetailItem item = (SimpleSettingDetailItem) list.get(i);

			if (item.fieldNameIndex != -1) {

				fieldSelectedMap.put(i, item.fieldNameIndex);
			}
		}

		this.fieldSelectionIndexArray = fieldSelectedMap.values();

		fieldNameAdaptor = new FieldNameAdaptor(this.context, fieldsName,
				isFieldDisableFeatureRequired());

		// Only created when still null, so a derived class can keep an adaptor it assigned
		// earlier.
		if (criteriaNoneAdaptor == null) {

			criteriaNoneAdaptor = new ArrayAdapterWithNoneItem(this.context,
					new ArrayList<String>(), this.context.getResources()
							.getString(R.string.deselect_option_caption));
		}
	}

	public final void setOnItemSelectedListener(Spinner spinner) {

		spinner.setOnItemSelectedListener(onItemSelectedListener);
	}

	@Override
	public final int getCount() {

		return list.size();
	}

	public final void setItem(int position, SimpleSettingDetailItem item) {

		list.set(position, item);
	}

	@Override
	public final Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public final long getItemId(int position) {

		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// When isAlwaysRefreshRequired is true, recycled rows are ignored and a fresh layout is
		// inflated for every call.
		if (((convertView == null)) || (isAlwaysRefreshRequired() == true) ) {

			convertView = LayoutInflater.from(this.context).inflate(
					listItemResourceID, null);
		}

		ImageButton addButton = (ImageButton) convertView.findViewById(getAddButtonID());
		ImageView deleteImage = (ImageView) convertView.findViewById(getDeleteButtonID());
		// May be null if the row layout has no field spinner; the spinner block below is then
		// skipped.
		spinnerField = (Spinner) convertView.findViewById(R.id.spinner_fields);

		if (addButton != null) {

			addButton.setTag(position);
			addButton.setOnClickListener(actionButtonOnClickListener);
		}

		if (deleteImage != null) {

			deleteImage.setTag(position);
			deleteImage.setOnClickListener(actionButtonOnClickListener);
		}

		SimpleSettingDetailItem item = (SimpleSettingDetailItem) getItem(position);
		if(spinnerField != null) {

			// The listener is removed before setSelection and reattached after it, so rebinding a
			// row does not fire onSpinnerItemSelected and reset the item.
			spinnerField.setOnItemSelectedListener(null);
			spinnerField.setAdapter(fieldNameAdaptor);
			// Field index -1 gives spinner position 0, the deselect entry; animation is off
			// because this only restores state.
			spinnerField.setSelection((item.fieldNameIndex + NONE_ITEM_INDEX_OFFSET), false);
			// The tag gives the row position that the listeners read back.
			spinnerField.setTag(position);
			this.setOnItemSelectedListener(spinnerField);
			spinnerField.setOnTouchListener(spinnerOnTouchListener);
			spinnerField.setOnKeyListener(spinnerOnKeyListener);
			spinnerField.setPrompt(context.getResources().getString(R.string.SelectFieldName));
		}
		
		fillLayout(position, convertView, item);
		return (convertView);
	}

	/**
	 * Function that inserts an item of type T at the given position,
	 * or appends it at the end of the list when the position is past the end.
	 * Note: It's must be call from UI thread.
	 * 
	 * @param position
	 * @param item
	 */
	public final <T extends SimpleSettingDetailItem> void add(int position, T item) {

		// Positions at or past the end append instead of throwing.
		if(position<list.size())
			list.add(position, item);
		else
			list.add(item);

		rebuildFieldSelectedMap();

		notifyDataSetChanged();
	}

	/**
	 * Function that remove an item object from a list
	 * 
	 * @param item	: Item object to be removed
	 */
	public final void remove(SimpleSettingDetailItem item) {

		list.remove(item);

		if (this.list.size() == 0) {

			list.add(getBlankListItem());
		}

		notifyDataSetChanged();
	}

	/**
	 * Function that remove the item at the given position from a list
	 * 
	 * @param position	: position of the item to be removed
	 */
	public final void remove(int position) {

		// Removes the first map entry whose field matches the deleted row's field, so that field
		// becomes available to other rows.
		SimpleSettingDetailItem item = (SimpleSettingDetailItem) this.list.get(position);

		Iterator<Integer> keys = fieldSelectedMap.keySet().iterator();

		while (keys.hasNext()) {

			int key = keys.next();

			// Integer against int unboxes the map value, so this compares numbers, not references.
			if (fieldSelectedMap.get(key) == item.fieldNameIndex) {

				fieldSelectedMap.remove(key);
				break;
			}
		}

		this.fieldSelectionIndexArray = fieldSelectedMap.values();

		// Later rows shift down one position, so the map is rebuilt from the list afterwards.
		list.remove(position);
		rebuildFieldSelectedMap();

		if (list.size() == 0) {

			list.add(getBlankListItem());
		}

		notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	public final ArrayList<? extends SimpleSettingDetailItem> getList() {
	    	return (ArrayList<? extends SimpleSettingDetailItem>) this.list;
	    }

	private void rebuildFieldSelectedMap() {

		fieldSelectedMap.clear();

		for (int i = 0; i < list.size(); i++) {

			SimpleSettingDetailItem item = (SimpleSettingDetailItem) list.get(i);

			if (item.fieldNameIndex != -1) {

				fieldSelectedMap.put(i, item.fieldNameIndex);
			}
		}

		this.fieldSelectionIndexArray = fieldSelectedMap.values();
	}

	/**
	 * Function that called on item selection of the passed spinner and new index selection.
	 * Derived class can override this method to implement a listener when new selection occurs.
	 * But make sure to call super.onSpinnerItemSelected() from the overridden function,
	 * if super.onSpinnerItemSelected() returns "true", then overriding function should not
	 * delegate it further validation and must return, it's successful "true" indication.
	 * 
	 * @return 		: true if the passed spinner is the field spinner and the selection was handled, false otherwise.
	 */
	protected  boolean onSpinnerItemSelected(Spinner fieldSpinner, int index) {

		Integer position = (Integer) fieldSpinner.getTag();
		SimpleSettingDetailItem item = (SimpleSettingDetailItem) getItem(position);
		DataType previousDataType, newDataType;
		boolean shouldUpdateView = false;

		// Only the field spinner is handled here; other spinners fall through to false so the
		// derived class can handle them.
		if (fieldSpinner.getId() == spinnerField.getId()) {

			// Data type of the old selection is read before fieldNameIndex is overwritten.
			if (item.fieldNameIndex >= 0) {

				previousDataType = this.metaColoumnInfo.get(item.fieldNameIndex)
						.getColumnDataType();

			} else {

				previousDataType = DataType.None;
			}

			item.fieldNameIndex = index;

			if (index != -1) {

				fieldSelectedMap.put(position, Integer.valueOf(index));

			} else {

				fieldSelectedMap.remove(position);
			}

			this.fieldSelectionIndexArray = fieldSelectedMap.values();

			if (item.fieldNameIndex >= 0) {

				newDataType = this.metaColoumnInfo.get(item.fieldNameIndex)
						.getColumnDataType();

			} else {

				newDataType = DataType.None;
			}

			// The item is reset only when the column data type changes, e.g. from a number field
			// to a date field; switching between two fields of the same type keeps the existing
			// criteria.
			if (previousDataType.equals(newDataType) == false) {

				item.reset(newDataType);
				shouldUpdateView = true;
			}

			// Refreshes the list so the row is rebuilt for the new type and other rows' spinners
			// show the changed availability.
			if (((previousDataType.equals(newDataType) == false) && newDataType
					.equals(DataType.None) == false) || (shouldUpdateView == true)) {

				notifyDataSetChanged();
			}

			return true;

		} else {

			return false;
		}
	}

	/**
	 * Simple holder for a field's caption, type and column index,
	 * used by FieldNameAdaptor for showing the field on the spinner.
	 */
	private class SimpleFieldNameItem {

		private String columnCaption;

		private String columnType;

		private int columnId;

		/**
		 * @return the columnCaption
		 */
		public String getColumnCaption() {

			return columnCaption;
		}

		/**
		 * @param columnCaption
		 *            the columnCaption to set
		 */
		public void setColumnCaption(String columnCaption) {

			this.columnCaption = columnCaption;
		}

		/**
		 * @return the columnType
		 */
		public String getColumnType() {

			return columnType;
		}

		/**
		 * @param columnType
		 *            the columnType to set
		 */
		public void setColumnType(String columnType) {

			this.columnType = columnType;
		}

		/**
		 * @return the columnId
		 */
		public int getColumnId() {

			return columnId;
		}

		/**
		 * @param columnId
		 *            the columnId to set
		 */
		public void setColumnId(int columnId) {

			this.columnId = columnId;
		}
	}

	
	/**
	 * This adapter class maintain all field name which is added by MetaCoIn info. 
	 * It's a Spinner Adapter so it override. All method and maintain their drop down list and on item selection
	 * event.
	 */
	private class FieldNameAdaptor extends BaseAdapter {

		ArrayList<SimpleFieldNameItem> simpleFieldNameItemList;

		private boolean isDisableFeatureRequired;

		/**
		 * Row whose spinner was last touched; entries are judged against this row's own selection.
		 */
		protected int baseListIndex;

		FieldNameAdaptor(Context context, 
				ArrayList<SimpleFieldNameItem> simpleFieldNameItemList, 
				boolean isDisableFeatureRequired) {

			this.simpleFieldNameItemList = simpleFieldNameItemList;
			this.isDisableFeatureRequired = isDisableFeatureRequired;
		}

		@Override
		public int getCount() {

			return simpleFieldNameItemList.size();
		}

		@Override
		public SimpleFieldNameItem getItem(int position) {

			return simpleFieldNameItemList.get(position);
		}

		@Override
		public long getItemId(int field_position) {

			return simpleFieldNameItemList.get(field_position).columnId;
		}

		@Override
		public boolean isEnabled(int field_position) {

			// An entry is enabled when disabling is off, it is the deselect entry, it is the field
			// already chosen on the current row, or no other row has chosen it.
			if ((this.isDisableFeatureRequired == false) || 
				(field_position == 0) || 
			   (compareFieldNameIndexForItem(field_position - NONE_ITEM_INDEX_OFFSET, this.baseListIndex) == true) ||
			   (SettingDetailsBaseAdapter.this.fieldSelectionIndexArray.contains(new Integer(getItem(field_position).getColumnId())) == false)) {

				return true;

			} else {

				return false;
			}
		}

		TextView fieldNameText;

		@Override
		public View getView(int fieldPosition, View spinnerView, ViewGroup parent) {
			SimpleFieldNameItem item;

			if (spinnerView == null) {

				spinnerView = LayoutInflater.from(SettingDetailsBaseAdapter.this.context).inflate(
						R.layout.setting_spinner_item, null);
			}

			item = getItem(fieldPosition);

			fieldNameText = (TextView) spinnerView.findViewById(R.id.spinner_item_text);

			// Position 0 shows the prompt in tertiary color instead of the empty deselect caption.
			if (fieldPosition != 0) {

				fieldNameText.setText(item.getColumnCaption());

			} else {

				fieldNameText.setText(context.getResources().getString(R.string.SelectFieldName));
				int tertDefColor = EvtatoUtils.getTertiaryTextColor(context);
				fieldNameText.setTextColor(tertDefColor);
			}

			if (this.isDisableFeatureRequired) {

				fieldNameText.setEnabled(isEnabled(fieldPosition));
			}
			
			return spinnerView;
		}

		@Override
		public View getDropDownView(int fieldPosition, View spinnerView,
				ViewGroup parent) {

			if (spinnerView == null) {

				spinnerView = LayoutInflater.from(SettingDetailsBaseAdapter.this.context).inflate(
						R.layout.setting_spinner_item, null);
			}

			SimpleFieldNameItem item = getItem(fieldPosition);

			fieldNameText = (TextView) spinnerView.findViewById(R.id.spinner_item_text);
			
			if(fieldNameText != null)
				fieldNameText.setText(item.getColumnCaption());

			RelativeLayout parentLayout = ((RelativeLayout) spinnerView.findViewById(R.id.spinner_parent));

			// Highlights the field chosen on the current row; the deselect entry's columnId stays
			// 0, so the position check keeps it from matching field 0.
			if ((compareFieldNameIndexForItem(item.columnId, this.baseListIndex) == true)
					&& (fieldPosition != 0)) {

				int selectorColor = EvtatoUtils.getListSelectorColor(SettingDetailsBaseAdapter.this.context);
				parentLayout.setBackgroundColor(selectorColor);

			} else {

				parentLayout.setBackgroundColor(Color.TRANSPARENT);
			}

			if (fieldPosition == 0) {

				fieldNameText.setTextColor(EvtatoUtils
						.getAppAccentInversColor(SettingDetailsBaseAdapter.this.context));

			} else {

				fieldNameText.setTextColor(EvtatoUtils
						.getPrimaryTextColor(SettingDetailsBaseAdapter.this.context));		
			}
			return spinnerView;
		}

		private boolean compareFieldNameIndexForItem(int fieldNameID, int listIndex) {

			// Guards against a stale baseListIndex after rows were removed.
			return ((listIndex < list.size()) && 
					(((SimpleSettingDetailItem) list.get(listIndex)).fieldNameIndex == fieldNameID));
		}
	}

	private ArrayList<SimpleFieldNameItem> getFieldNameItemList(ArrayList<DatasetMetaColoumnInfo> fieldNameList) {
		DatasetMetaColoumnInfo fieldName;
		SimpleFieldNameItem item;
		ArrayList<SimpleFieldNameItem> list = new ArrayList<SimpleFieldNameItem>();

		for (int i = 0; i < fieldNameList.size(); i++) {

			fieldName = fieldNameList.get(i);

			item = new SimpleFieldNameItem();
			item.setColumnCaption(fieldName.getColoumnCaption());
			item.setColumnType(fieldName.getColoumnType());
			// columnId is the index in fieldNameList, which is also the value stored in
			// fieldNameIndex.
			item.setColumnId(i);

			list.add(item);
		}

		// Deselect option at the top of the list
		item = new SimpleFieldNameItem();
		item.setColumnCaption(this.noSelectionItem);
		item.setColumnType(this.noSelectionItem);
		// Inserted last at index 0, shifting every field entry up by NONE_ITEM_INDEX_OFFSET.
		list.add(0, item);

		return list;
	}
	
	protected void showSoftKeyBoard(EditText edit,int inputType) {
		edit.setInputType(inputType);
		// toggleSoftInput shows the keyboard when hidden and hides it when shown.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	protected void hideSoftKeyboard(View view) {
		
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Function to be implemented by derived adapter class responsible for 
	 * populating actual layout GUI components with data.
	 * Usually must be overridden by derived adapter class.
	 * 
	 * @param position			: position of the item to be decorated on layout
	 * @param convertView		: layout to be populated
	 * @param item				: item to be used for populating
	 */
	protected abstract <T extends SimpleSettingDetailItem> void fillLayout(int position, View convertView, 
									Object item);
	
	/**
	 * Function that generates a blank list item on derived adapter.
	 * It will be used to fill blank item in the list, when no items are found.
	 * 
	 * @param 	: none
	 * @return	: SimpleSettingDetailItem object
	 */
	protected abstract <T extends SimpleSettingDetailItem> T  getBlankListItem();
	
	/**
	 * Gets the 'add' button ID for derived list item layout.
	 * The derived class should override this to get add button ID on layout.
	 */
	protected abstract int getAddButtonID();
	
	/**
	 * Gets the 'delete' button ID for derived list item layout.
	 * The derived class should override this to get delete button ID on layout.
	 */
	protected abstract int getDeleteButtonID();
	
	/**
	 * Derived class can override this method to disable fields which are already selected.
	 * Default value is false;
	 */
	protected boolean isFieldDisableFeatureRequired() {

		return false;
	}
	
	protected boolean isAlwaysRefreshRequired() {
		
		return false;
	}
}
