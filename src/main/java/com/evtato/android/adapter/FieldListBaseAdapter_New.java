/*
 * Base adapter for an editable list of setting rows, each with a field spinner and
 * subclass-specific controls, plus add and delete buttons that clone or drop a row. Each row is a
 * SimpleSettingDetailItem whose fieldNameIndex points into fieldBeans. The inner spinner adapter
 * lists only filterable fields, behind a dummy entry at position 0. fieldSelectedMap is keyed by
 * row position and is updated on add, remove(int) and spinner selection. Its values let other rows
 * grey out fields already taken, when a subclass turns that feature on. Mandatory rows, tracked by
 * position in mMandateFieldIndex, show a star, lock their spinner and refuse deletion.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.EvtatoUtils.DataType;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public abstract class FieldListBaseAdapter_New extends BaseAdapter {

	/**
	 * Number of blank rows init puts into an empty list, so the screen starts with three editable
	 * rows.
	 */
	private static final int SPINNNER_ROWS_INITIAL_COUNT = 3;

	/**
	 * Entry of the field spinner; columnId holds the field's index in fieldBeans, not its spinner
	 * position, and the dummy entry keeps the default 0.
	 */
	protected class SimpleFieldNameItem
	{
		private String columnCaption;
		private String columnType;
		private int columnId;
		public String getColumnCaption() {
			return columnCaption;
		}
		public void setColumnCaption(String columnCaption) {
			this.columnCaption = columnCaption;
		}
		public String getColumnType() {
			return columnType;
		}
		public void setColumnType(String columnType) {
			this.columnType = columnType;
		}
		public int getColumnId() {
			return columnId;
		}
		public void setColumnId(int columnId) {
			this.columnId = columnId;
		}
	}

	/**
	 * Spinner adapter over the filterable fields with the dummy entry at position 0; when
	 * disabling is on, it blocks fields already chosen in other rows.
	 */
	private class FieldNameAdaptor extends BaseAdapter
	{
		ArrayList<SimpleFieldNameItem> simpleFieldNameItemList;
		TextView fieldNameText;
		private boolean isDisableFeatureRequired;
		/**
		 * Row whose spinner is being opened, copied from the spinner's tag by the touch and key
		 * listeners before the drop-down renders, so that row's own field stays enabled and
		 * highlighted.
		 */
		protected int baseListIndex;

		FieldNameAdaptor(Context context, ArrayList<SimpleFieldNameItem> simpleFieldNameItemList, boolean isDisableFeatureRequired)
		{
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
		public long getItemId(int position) {
			return simpleFieldNameItemList.get(position).columnId;
		}

		/**
		 * A field is selectable when disabling is off, when it is the dummy, when row
		 * baseListIndex already holds it, or when no value in fieldSelectionIndexArray names it.
		 * Example: rows hold fields 2 and 5 and row 0 (field 2) opens its spinner; field 2 stays
		 * enabled, field 5 is disabled.
		 */
		@Override
		public boolean isEnabled(int position) {
			if(isDisableFeatureRequired == false)
			{
				return true;
			}
			if(position == 0 // index at position 0 is dummy and should be enabled all the time
					|| compareFieldNameIndexForItem(getItem(position).getColumnId(), baseListIndex)
					|| !fieldSelectionIndexArray.contains(new Integer(getItem(position).getColumnId())))
			{
				return true;
			}
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.setting_spinner_item, null);
			}
			SimpleFieldNameItem currentItem = getItem(position);
			TextView fieldNameText = (TextView) convertView.findViewById(R.id.spinner_item_text);
			this.fieldNameText = fieldNameText;
			// Position 0 shows the prompt string in the tertiary text color instead of the dummy's
			// caption.
			if(position != 0)
			{
				fieldNameText.setText(currentItem.getColumnCaption());
			}
			else
			{
				fieldNameText.setText(context.getResources().getString(R.string.SelectFieldName));
				int secondarytextColor = EvtatoUtils.getTertiaryTextColor(context);
				this.fieldNameText.setTextColor(secondarytextColor);
			}
			if(isDisableFeatureRequired)
			{
				fieldNameText.setEnabled(isEnabled(position));
			}
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.setting_spinner_item, null);
			}
			SimpleFieldNameItem currentItem = getItem(position);
			TextView fieldNameText = (TextView) convertView.findViewById(R.id.spinner_item_text);

			this.fieldNameText = fieldNameText;
			if(fieldNameText != null)
			{
				fieldNameText.setText(currentItem.getColumnCaption());	
			}
			RelativeLayout parentView = (RelativeLayout) convertView.findViewById(R.id.spinner_parent);
			// The position check is needed because the dummy's columnId is 0 and would otherwise
			// match a row holding fieldBeans index 0.
			if(compareFieldNameIndexForItem(currentItem.columnId, baseListIndex) && position != 0)
			{
				parentView.setBackgroundColor(EvtatoUtils.getListSelectorColor(context));
			}
			else
			{
				parentView.setBackgroundColor(Color.TRANSPARENT);
			}
			if(position == 0)
			{
				this.fieldNameText.setTextColor(EvtatoUtils.getAppAccentInversColor(context));
			}
			else
			{
				this.fieldNameText.setTextColor(EvtatoUtils.getPrimaryTextColor(context));
			}
			return convertView;
		}

		/**
		 * True when row listIndex exists and its fieldNameIndex equals the given fieldBeans index;
		 * a row index past the end gives false.
		 */
		private boolean compareFieldNameIndexForItem(int fieldNameIndex, int listIndex)
		{
			return listIndex < list.size()
					&& ((SimpleSettingDetailItem) list.get(listIndex)).fieldNameIndex == fieldNameIndex;
		}

		/**
		 * Maps a fieldBeans index to its spinner position minus one by matching display captions,
		 * so callers add NONE_ITEM_INDEX_OFFSET. Example: a field found at list position 3 returns
		 * 2; -1, or a field with no entry because it is not filterable, returns -1, which the
		 * offset turns into the dummy at 0.
		 */
		public int getIndexOfField(int fieldId) {
			int position = -1;
			if (fieldId == -1) {
				return position;
			}
			PFFieldBean fieldBean = fieldBeans.get(fieldId);
			for (int i = 0; i < simpleFieldNameItemList.size(); i++) {
				if (simpleFieldNameItemList.get(i).columnCaption.equals(fieldBean
						.getDisplayName())) {
					position = --i;
					break;
				}
			}
			return position;
		}
		
		/**
		 * Inverse lookup: takes an unshifted spinner position and returns the first fieldBeans
		 * index whose display name equals that entry's caption, or -1 if none matches; with
		 * duplicate display names the first wins.
		 */
		public int getIdOfFieldAtIndex(int position)
		{
			int id = -1;
			if (position == -1) {
				return id;
			}
			SimpleFieldNameItem simpleFieldNameItem = simpleFieldNameItemList.get(position);
			for (int i = 0; i < fieldBeans.size(); i++) {
				PFFieldBean fieldBean = fieldBeans.get(i);
				if (simpleFieldNameItem.columnCaption.equals(fieldBean.getDisplayName())) {
					id = i;
					break;
				}
			}
			return id;
		}
	}

	private ArrayList<SimpleFieldNameItem> fieldsName;
	private FieldNameAdaptor fieldNameAdaptor; 

	private Context context;
	/**
	 * The caller's list object is stored as is, so add and remove change that same list.
	 */
	private ArrayList<? super SimpleSettingDetailItem> list;
	private int listItemResourceID;
	private InputMethodManager inputMethodManager;

	protected ArrayList<PFFieldBean> fieldBeans;
	protected EldeLioError error;

	/**
	 * The dummy at spinner position 0 shifts every field by one between spinner positions and the
	 * -1-based positions passed to onSpinnerItemSelected.
	 */
	public  static final int NONE_ITEM_INDEX_OFFSET = 1;

	/**
	 * To maintain the map of selected field by index of ArrayList and value as selected field name index
	 */
	private HashMap<Integer, Integer> fieldSelectedMap;
	/**
	 * Live values view of fieldSelectedMap, read by isEnabled; it must be reassigned each time the
	 * map is replaced, since a view keeps tracking its own map. Two rows on the same field give
	 * duplicate values.
	 */
	private Collection<Integer> fieldSelectionIndexArray;
	/**
	 * Caption of the dummy spinner entry, set from a string resource in init before the field list
	 * is built.
	 */
	public String noSelectionItem = "";

	/**
	 * Fixed option captions, one list per kind of criterion; the filter options differ for number,
	 * date and character data, and the two date group-by lists differ in order and content.
	 */
	public static final ArrayList<String> criteriaSort = new ArrayList<String>(
			Arrays.asList("Ascending", "Descending"));

	public static final ArrayList<String> criteriaFilterNumber = new ArrayList<String>(
			Arrays.asList("Is", "Above", "Below", "Atmost", "Atleast",
					"Between", "Is Not","Is Blank","Is Not Blank"));

	public static final ArrayList<String> criteriaFilterDate = new ArrayList<String>(
			Arrays.asList("Is", "Between", "Above", "Below", "Atmost",
					"Atleast", "Is Not","Is Blank","Is Not Blank", "Is In Last", "In This", "Is In Next"));

	public static final ArrayList<String> criteriaFilterChar = new ArrayList<String>(
			Arrays.asList("Is","Is Not","Is Blank", "Is Not Blank","Starts With", "Ends With", "Contains"));

	public static final ArrayList<String> criteriaTotalNumber = new ArrayList<String>(
			Arrays.asList("SUM", "AVG", "COUNT", "MIN", "MAX"));

	public static final ArrayList<String> criteriaTotalDateAndText = new ArrayList<String>(
			Arrays.asList("COUNT"));

	public static final ArrayList<String> summaryLevel = new ArrayList<String>(
			Arrays.asList("Group", "Report"));
	
	public static final ArrayList<String> criteriaGroupByDate = new ArrayList<String>(
			Arrays.asList("Year(s)", "Month(s)", "Week(s)", "Day(s)"));
	
	public static final ArrayList<String> serverCriteriaGroupByDate = new ArrayList<String>(
			Arrays.asList("Day(s)", "Week(s)", "Month(s)", "Quarter(s)", "Year(s)"));

	/**
	 * Row positions of mandatory rows; updateMandateFilters shifts them as rows are added or
	 * deleted.
	 */
	protected ArrayList<Integer> mMandateFieldIndex; 

	/**
	 * fieldIndex must be a valid fieldBeans index, so a row's -1 fieldNameIndex cannot be passed.
	 */
	public String getSelectedFieldDataType(int fieldIndex)
	{
		return fieldBeans.get(fieldIndex).getDataType();
	}

	/**
	 * init runs last because it reads context, the row list and fieldBeans.
	 */
	public FieldListBaseAdapter_New(Context context,
			ArrayList<? extends SimpleSettingDetailItem> settingList,
			ArrayList<PFFieldBean> fieldBeans, int listItemResourceID) {
		this();
		this.mMandateFieldIndex = new ArrayList<Integer>();
		this.context = context;
		this.list = (ArrayList<? super SimpleSettingDetailItem>) settingList;
		this.listItemResourceID = listItemResourceID;
		this.fieldBeans = fieldBeans;
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
	}

	/**
	 * Sets nothing itself; the main constructor calls it first.
	 */
	public FieldListBaseAdapter_New() {
	}

	/**
	 * Builds the button and spinner listeners, the field entries and the selection map from the
	 * current rows; noSelectionItem must be set before getFieldNameItemList, since the dummy entry
	 * takes it as caption.
	 */
	private void init() {
		if (list == null) {
			this.list = new ArrayList<SimpleSettingDetailItem>();
		}
		// An empty list is seeded with blank rows from the subclass.
		if (list.size() == 0) {
			for (int i = 0; i < SPINNNER_ROWS_INITIAL_COUNT; i++) {
				list.add(getBlankListItem());
			}
		}
		noSelectionItem = context.getString(R.string.deselect_option_caption);
		actionButtonOnClickListener = new OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View view) {
				// Each button carries its row position as tag, set in getView.
				int position = (Integer) view.getTag();
				// Mandatory positions after this row move up first, then a clone of the row,
				// keeping its field, is inserted directly below it.
				if (view.getId() == getAddButtonID()) {
					updateMandateFilters(true, position);
					// Clone current item
					SimpleSettingDetailItem currentItem = (SimpleSettingDetailItem) getItem(position);
					try {
						add(position + 1,
								(SimpleSettingDetailItem) currentItem.clone());
					} catch (CloneNotSupportedException e) {
						Log.e("EvtatoMobile",
								" Error on add SimpleSettingDetailItem", e);
					}
				} else if (view.getId() == getDeleteButtonID()) {
					// Mandatory rows are never removed; a filter row gets an error message
					// instead, shown on the next redraw.
					if(mMandateFieldIndex.contains(position))
					{
						Object obj = getItem(position);
						if(obj instanceof SettingFilterItem )
						{
							SettingFilterItem filterItem = ((SettingFilterItem) obj); 
							filterItem.setErrorMessage(fieldBeans.get(filterItem.fieldNameIndex).name + " is a mandatory filter");
							notifyDataSetChanged();
						}
					}
					else
					{
						// Mandatory positions are shifted before the row goes, so later mandatory
						// rows keep pointing at the same items.
						updateMandateFilters(false, position);
						remove(position);
						hideSoftKeyboard(view);
					}
				}
			}
		};

		onItemSelectedListener = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Converts the spinner position to the -1-based form, so the dummy becomes -1;
				// onSpinnerItemSelected adds the offset back.
				onSpinnerItemSelected((Spinner) parent, position
						- NONE_ITEM_INDEX_OFFSET);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		// list of field and will not have any dummy field, blank item or none item.
		onItemSelectedListenerForWithoutNoneItem = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinners without a dummy entry pass their raw position on.
				onSpinnerItemSelected((Spinner) parent, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		fieldsName = getFieldNameItemList(fieldBeans);

		fieldSelectedMap = new HashMap<Integer, Integer>();

		// Seeds the map only from rows that already hold a field; rows at -1 get no entry.
		for (int i = 0; i < list.size(); i++) {
			SimpleSettingDetailItem settingItem = (SimpleSettingDetailItem) list
					.get(i);
			if (settingItem.fieldNameIndex != -1) {
				fieldSelectedMap.put(i, settingItem.fieldNameIndex);
			}
		}

		fieldSelectionIndexArray = fieldSelectedMap.values();

		fieldNameAdaptor = new FieldNameAdaptor(context, fieldsName, isFieldDisableFeatureRequired());
		if(criteriaNoneAdaptor == null)
		{
			criteriaNoneAdaptor = new ArrayAdapterWithNoneItem(context,new ArrayList<String>(),context.getResources().getString(R.string.deselect_option_caption));
		}
	}

	/**
	 * Hides the keyboard on any touch of a field spinner, and on release records that spinner's
	 * row for the drop-down; returning false still lets the spinner open.
	 */
	private OnTouchListener spinnerOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			inputMethodManager.hideSoftInputFromWindow(spinnerField.getWindowToken(), 0);
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				fieldNameAdaptor.baseListIndex = (Integer) v.getTag();
			}
			return false;
		}
	};

	/**
	 * Records the row the same way when the D-pad center key opens the spinner.
	 */
	private OnKeyListener spinnerOnKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				fieldNameAdaptor.baseListIndex = (Integer) v.getTag();
			}
			return false;
		}
	};

	/**
	 * Field spinner of the row bound last in getView; its window token is used to hide the
	 * keyboard, and its id identifies field spinners in onSpinnerItemSelected.
	 */
	private Spinner spinnerField = null;

	private OnItemSelectedListener onItemSelectedListener; 
	private OnItemSelectedListener onItemSelectedListenerForWithoutNoneItem; 

	public final void setOnItemSelectedListener(Spinner spinner) {
		spinner.setOnItemSelectedListener(onItemSelectedListener);
	}

	public final void setOnItemSelectedListenerForWithoutNoneItem(Spinner spinner) {
		spinner.setOnItemSelectedListener(onItemSelectedListenerForWithoutNoneItem);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getCount() {
		return list.size();
	}

	public final void setItem(int position, SimpleSettingDetailItem item)
	{
		list.set(position, item);
	}
	
	@Override
	public final Object getItem(int position) {
		return list.get(position);
	}
	
	protected boolean isAlwaysRefreshRequired()
	{
		return false;
	}

	/**
	 * Recycled views are reused unless the subclass asks for a fresh inflate each time; new views
	 * get a minimum height of 90 pixels.
	 */
	@Override
	public final View getView(int position, View convertView,ViewGroup parent) {
		if (convertView == null || isAlwaysRefreshRequired()) {
			convertView = LayoutInflater.from(context).inflate(listItemResourceID, null);
			convertView.setMinimumHeight(90);
		}
		final TextView fieldCaptionText = (TextView) convertView
				.findViewById(getFieldCaptionTextViewIdID());

		android.widget.ImageButton addButton = (android.widget.ImageButton) convertView
				.findViewById(getAddButtonID());
		ImageButton deleteButton = (android.widget.ImageButton) convertView
				.findViewById(getDeleteButtonID());
		TextView errorTextView = (TextView) convertView.findViewById(getErrorTextViewId());
		spinnerField = (Spinner) convertView.findViewById(R.id.spinner_fields);

		// Show * for mandate field 
		View mMandateFieldStarView = convertView.findViewById(R.id.mandateStar);
		// Rows listed in mMandateFieldIndex are locked: star shown, spinner not clickable and half
		// transparent.
		boolean clickable = !mMandateFieldIndex.contains(position);

		if(mMandateFieldStarView != null)
		{
			int visibility = (clickable) ? View.GONE : View.VISIBLE; 
			mMandateFieldStarView.setVisibility(visibility);
		}

		if(errorTextView != null)
		{
			if(getErrorMessage(position) != null)
			{
				errorTextView.setVisibility(View.VISIBLE);
				errorTextView.setText(getErrorMessage(position));
			}
			else
			{
				errorTextView.setVisibility(View.GONE);
			}
		}

		// The tags let the one shared click listener tell which row was clicked.
		if (addButton != null) {
			addButton.setTag(position);
			addButton.setOnClickListener(actionButtonOnClickListener);
		}

		if (deleteButton != null) {
			deleteButton.setTag(position);
			deleteButton.setOnClickListener(actionButtonOnClickListener);
		}

		if (fieldCaptionText != null) {
			fieldCaptionText.setText(getFieldCaption(position));
		}

		SimpleSettingDetailItem item = (SimpleSettingDetailItem) getItem(position);

		if (spinnerField != null) {
			// The listener is detached while the adapter and selection are set, so restoring the
			// row's saved field does not fire onSpinnerItemSelected; it is reattached afterwards.
			spinnerField.setOnItemSelectedListener(null);
			spinnerField.setAdapter(fieldNameAdaptor);
			int fieldNameIndex = item.fieldNameIndex;
			int offSet = NONE_ITEM_INDEX_OFFSET;
			// Example: fieldNameIndex -1 gives -1 here and selection 0, the dummy; a field at
			// spinner position 3 gives 2 and selection 3.
			int fieldIndex = fieldNameAdaptor.getIndexOfField(fieldNameIndex);
			spinnerField.setSelection(fieldIndex + offSet, false);
			// Row position read back by the item, touch and key listeners.
			spinnerField.setTag(position);
			setOnItemSelectedListener(spinnerField);
			spinnerField.setOnTouchListener(spinnerOnTouchListener);
			spinnerField.setOnKeyListener(spinnerOnKeyListener);
			spinnerField.setPrompt(context.getResources().getString(R.string.SelectFieldName));				
			spinnerField.setClickable(clickable);
			spinnerField.setAlpha(clickable ? 1.0f : 0.5f);
		}
		fillLayout(position, convertView, item);
		return convertView;
	}

	protected abstract <T extends SimpleSettingDetailItem> void fillLayout(int position,
			View convertView, Object item);

	protected abstract int getFieldCaptionTextViewIdID();

	protected abstract String getErrorMessage(int position);
	protected abstract int getErrorTextViewId();

	protected abstract int getAddButtonID();

	/**
	 * Specified whether we need to show + and - button or only - button
	 */
	public abstract boolean showAddButton();

	protected abstract int getDeleteButtonID();

	protected abstract String getFieldCaption(int position);

	/**
	 * Must return a new blank row; used to seed an empty list and to refill it after its last row
	 * is removed.
	 */
	protected abstract <T extends SimpleSettingDetailItem> T getBlankListItem();

	private OnClickListener actionButtonOnClickListener;

	/**
	 * Inserts at position, or appends when position is past the end, then rebuilds the selection
	 * map. Example: map {0:5, 1:7, 2:9} with a clone of row 1 inserted at 2 becomes {0:5, 1:7,
	 * 2:7, 3:9}; an appended row's entry goes to the last index.
	 */
	public final <T extends SimpleSettingDetailItem> void add(int position, T item) {
		if (position < list.size()) {
			list.add(position, item);
		} else {
			list.add(item);
		}
		// Map keys for later rows are shifted up by one, and the new row's field gets its entry.
		HashMap<Integer, Integer> shiftedMap = new HashMap<Integer, Integer>();
		for (Integer index : fieldSelectedMap.keySet()) {
			shiftedMap.put(index >= position ? index + 1 : index, fieldSelectedMap.get(index));
		}
		if (item.fieldNameIndex != -1) {
			shiftedMap.put(Math.min(position, list.size() - 1), item.fieldNameIndex);
		}
		fieldSelectedMap = shiftedMap;
		fieldSelectionIndexArray = fieldSelectedMap.values();
		notifyDataSetChanged();
	}

	/**
	 * Removes by equality and leaves fieldSelectedMap and the mandatory positions as they are; a
	 * blank row replaces the last one removed, so the list never ends up empty.
	 */
	public final void remove(SimpleSettingDetailItem item) {
		list.remove(item);
		if (list.size() == 0) {
			list.add(getBlankListItem());
		}
		notifyDataSetChanged();
	}

	/**
	 * Drops this position's map entry; map keys for later rows are shifted down by one.
	 */
	public final void remove(int position) {
		HashMap<Integer, Integer> shiftedMap = new HashMap<Integer, Integer>();
		for (Integer index : fieldSelectedMap.keySet()) {
			if (index != position) {
				shiftedMap.put(index > position ? index - 1 : index, fieldSelectedMap.get(index));
			}
		}
		fieldSelectedMap = shiftedMap;

		fieldSelectionIndexArray = fieldSelectedMap.values();

		// Example: removing row 1 from map {0:5, 1:7, 2:9} leaves {0:5, 1:9}.
		list.remove(position);
		if (list.size() == 0) {
			list.add(getBlankListItem());
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the backing list itself, cast back to its element type.
	 */
	public final ArrayList<? extends SimpleSettingDetailItem> getList() {
		return (ArrayList<? extends SimpleSettingDetailItem>) this.list;
	}

	/**
	 * Subclasses return true to grey out fields already chosen in other rows; it is read once, in
	 * init.
	 */
	protected boolean isFieldDisableFeatureRequired()
	{		
		return false;
	}

	/**
	 * Takes the -1-based position, where -1 means the dummy. Only spinners sharing spinnerField's
	 * view id are handled here, returning true; any other spinner returns false.
	 */
	protected boolean onSpinnerItemSelected(Spinner selectedSpinner, int position) {
		int index = (Integer) selectedSpinner.getTag();
		SimpleSettingDetailItem settingDetailItem = (SimpleSettingDetailItem) getItem(index);

		if (selectedSpinner.getId() == spinnerField.getId()) {
			/**
			 * XXX:Keeping track of earlier DataType associated with item at
			 * index. When field changed, new PFFieldBean object may be of
			 * DateTime type. but we want to populate Filter Item spinner only
			 * if type of New field is different from old one.
			 */
			DataType previousFieldType = settingDetailItem.fieldNameIndex >= 0 ? 
					fieldBeans.get(settingDetailItem.fieldNameIndex).getColumnDataType() : DataType.None;
					DataType newFieldType;
					boolean isReallyUpdated = false;

					// Adds the offset back and resolves the entry to a fieldBeans index by
					// caption; for the dummy this is -1 unless some field's display name equals
					// its caption.
					settingDetailItem.fieldNameIndex = fieldNameAdaptor.getIdOfFieldAtIndex(position+1);
					// -1 means the dummy was picked, so the row's map entry is dropped instead of
					// stored.
					if(position != -1)
					{
						// The value stored here is the fieldBeans index, the same kind of value
						// that init stores.
						fieldSelectedMap.put(index, settingDetailItem.fieldNameIndex);
					}
					else
					{
						fieldSelectedMap.remove(index);
					}
					fieldSelectionIndexArray = fieldSelectedMap.values();

					newFieldType = settingDetailItem.fieldNameIndex >= 0 ? 
							fieldBeans.get(settingDetailItem.fieldNameIndex).getColumnDataType() : DataType.None;
							// When the data type changes, the row is reset for the new type and
							// the list redraws; the second test holds exactly when the first did,
							// so switching between fields of one type neither resets nor
							// refreshes.
							if (previousFieldType.equals(newFieldType) == false) {
								settingDetailItem.reset(newFieldType);
								isReallyUpdated = true;
							}
							if ((previousFieldType.equals(newFieldType) == false
									&& newFieldType.equals(DataType.None) == false) 
									|| isReallyUpdated == true) {	
								notifyDataSetChanged();
							}
							return true;
		}
		return false;
	}

	/**
	 * Example: fields A (filterable), B (not) and C (filterable) give [dummy, A id 0, C id 2], so
	 * spinner positions and fieldBeans indexes differ.
	 */
	protected ArrayList<SimpleFieldNameItem> getFieldNameItemList(ArrayList<PFFieldBean> fieldBeans) {

		ArrayList<SimpleFieldNameItem> list = new ArrayList<SimpleFieldNameItem>();
		for (int i = 0; i < fieldBeans.size(); i++) {
			PFFieldBean currentFieldBean = fieldBeans.get(i);

			if(currentFieldBean.isFilterable())
			{
				SimpleFieldNameItem simpleFieldNameItem = new SimpleFieldNameItem();
				simpleFieldNameItem.setColumnCaption(currentFieldBean.getDisplayName());							
				simpleFieldNameItem.setColumnType(currentFieldBean.getDataType());
				simpleFieldNameItem.setColumnId(i);
				list.add(simpleFieldNameItem);
			}
		}
		SimpleFieldNameItem simpleFieldNameItem = new SimpleFieldNameItem();
		simpleFieldNameItem.setColumnCaption(noSelectionItem);
		simpleFieldNameItem.setColumnType(noSelectionItem);

		list.add(0,simpleFieldNameItem);

		return list;
	}

	/**
	 * Sets the input type before forcing the keyboard open.
	 */
	protected void showSoftKeyBoard(EditText editText, int inputType) {

		editText.setInputType(inputType);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void hideSoftKeyboard(View view) {
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Matches on name rather than display name; the first match wins, and -1 means none matched.
	 */
	protected int getFieldIndex(String filterFieldName) {
		for (int i = 0; i < fieldBeans.size(); i++) {
			if (filterFieldName.equals(fieldBeans.get(i).name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Positions above removeIndex move by one, up on addition and down on deletion; those at or
	 * below stay. Example: mandatory {2, 4}, cloning row 2 (new row at 3) gives {2, 5}.
	 */
	public void updateMandateFilters(boolean addition, int removeIndex) {

		ArrayList<Integer> newList = new ArrayList<Integer>();

		for (int index = 0; index < mMandateFieldIndex.size(); index++) {
			if (mMandateFieldIndex.get(index) > removeIndex) {
				int temp = mMandateFieldIndex.get(index);
				if (addition) {
					temp++;
				} else {
					temp--;
				}
				newList.add(temp);
			} else {
				newList.add(mMandateFieldIndex.get(index));
			}
		}
		mMandateFieldIndex = newList;
	}

	/**
	 * To get the field bean for Current Module
	 */
	abstract ArrayList<PFFieldBean> getFields();

	/**
	 * To get the setting list
	 * 
	 * @return setting list
	 */
	abstract ArrayList<? extends SimpleSettingDetailItem> getFilterList();

	public ArrayAdapterWithNoneItem criteriaNoneAdaptor;

	public EldeLioError getError() {
		return error;
	}
}
