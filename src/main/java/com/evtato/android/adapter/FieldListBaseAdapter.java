/*
 * Backs a list of editable rows, each a SimpleSettingDetailItem whose field is picked from a
 * spinner. Subclasses supply the row layout IDs, captions, error text, blank rows and the rest of
 * each row through fillLayout. All field spinners share one FieldNameAdaptor, built from the
 * filterable PFFieldBeans with a no-selection entry at index 0; touching a spinner records its row
 * in that adaptor before the dropdown draws. fieldSelectedMap tracks the bean index each row has
 * chosen, and mMandateFieldIndex lists mandatory row positions; add, remove and the add/delete
 * button handler shift both as rows move. Choosing a field writes the bean index back into the row
 * and resets the row when the field's data type changes.
 */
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public abstract class FieldListBaseAdapter extends BaseAdapter {

	/**
	 * One spinner entry: a bean's display name and data type plus columnId, the bean's index in
	 * fieldBeans. The placeholder entry at index 0 never has columnId set, so it keeps 0.
	 */
	protected class SimpleFieldNameItem {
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
	 * A single instance serves every row's field spinner, so baseListIndex must name the row whose
	 * dropdown is open. The spinner touch and key listeners set it from the spinner's tag before
	 * the dropdown is drawn.
	 */
	private class FieldNameAdaptor extends BaseAdapter {

		protected int baseListIndex;

		TextView fieldNameText;

		ArrayList<SimpleFieldNameItem> simpleFieldNameItemList;
		/**
		 * Taken from isFieldDisableFeatureRequired(), which returns false in this class, so fields
		 * chosen in other rows stay selectable unless a subclass overrides it.
		 */
		private boolean isDisableFeatureRequired;

		FieldNameAdaptor(Context ctx, ArrayList<SimpleFieldNameItem> list, boolean isDisableFeatureRequired) {
			simpleFieldNameItemList = list;
			this.isDisableFeatureRequired = isDisableFeatureRequired;
		}

		public int getCount() {
			return simpleFieldNameItemList.size();
		}

		public SimpleFieldNameItem getItem(int position) {
			return simpleFieldNameItemList.get(position);
		}

		public long getItemId(int position) {
			return simpleFieldNameItemList.get(position).columnId;
		}

		@Override
		public boolean isEnabled(int position) {
			// An entry is enabled in any of these cases: the feature is off; it is the
			// placeholder; position - 1 equals the fieldNameIndex of row baseListIndex; or no row
			// has chosen this entry's bean index, judged from the current values of
			// fieldSelectedMap.
			return !isDisableFeatureRequired || (position == 0)
					|| compareFieldNameIndexForItem(position - 1, baseListIndex) // equal to item
																					// position
																					// list in the
																					// base class
							|| !fieldSelectionIndexArray.contains(new Integer(getItem(position)
									.getColumnId()));
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.setting_spinner_item,
						null);
			}

			SimpleFieldNameItem item = getItem(position);
			fieldNameText = (TextView) convertView.findViewById(R.id.spinner_item_text);

			// In the collapsed spinner the placeholder shows the SelectFieldName prompt in the
			// tertiary colour instead of its own caption, which is the deselect caption.
			if (position != 0) {
				fieldNameText.setText(item.getColumnCaption());
			} else {
				fieldNameText.setText(context.getResources().getString(
						R.string.SelectFieldName));
				int fontColor = EvtatoUtils.getTertiaryTextColor(context);
				fieldNameText.setTextColor(fontColor);
			}
			if (isDisableFeatureRequired) {
				// Greys out the collapsed text when the current choice is itself disabled by
				// isEnabled.
				fieldNameText.setEnabled(isEnabled(position));
			}
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.setting_spinner_item,
						null);
			}

			SimpleFieldNameItem item = getItem(position);
			fieldNameText = (TextView) convertView.findViewById(R.id.spinner_item_text);
			if (fieldNameText != null) {
				fieldNameText.setText(item.getColumnCaption());
			}

			RelativeLayout parentView = (RelativeLayout) convertView
					.findViewById(R.id.spinner_parent);
			// Highlights the entry already chosen in row baseListIndex. The position check matters
			// because the placeholder's columnId is 0: when a row has bean 0 chosen, the
			// placeholder would otherwise be highlighted too.
			if (compareFieldNameIndexForItem(item.getColumnId(), baseListIndex)
					&& position != 0) {
				parentView.setBackgroundColor(EvtatoUtils.getListSelectorColor(context));
			} else {
				parentView.setBackgroundColor(Color.TRANSPARENT);
			}

			// The placeholder gets the accent-inverse colour. Every other entry is set back to the
			// primary colour because the view may be recycled from position 0.
			if (position == 0) {

				fieldNameText.setTextColor(EvtatoUtils.getAppAccentInversColor(context));
			} else {
				fieldNameText.setTextColor(EvtatoUtils.getPrimaryTextColor(context));
			}

			return convertView;
		}

		/**
		 * True only when row itemBaseIndex exists and its fieldNameIndex equals
		 * itemSelectionIndex. A row index past the end gives false rather than throwing.
		 */
		private boolean compareFieldNameIndexForItem(int itemSelectionIndex, int itemBaseIndex) {
			boolean isDisable = false;
			if (itemBaseIndex < list.size()) {
				int itemColumnId = ((SimpleSettingDetailItem) list.get(itemBaseIndex)).fieldNameIndex;
				isDisable = (itemColumnId == itemSelectionIndex) ? true : false;
			}
			return isDisable;
		}

		/**
		 * Maps a bean index to the spinner position minus one by matching display names, so
		 * getView adds 1 back. Example: if bean 4's display name is the entry at position 3, this
		 * returns 2 and the spinner selects 3. An input of -1, or a caption with no match, gives
		 * -1, which becomes the placeholder at 0. Any other fieldId must be a valid index into
		 * fieldBeans.
		 */
		public int getIndexOfField(int fieldId) {
			int index = -1;

			if (fieldId == -1) {
				return index;
			}

			// Get the PFFieldBean for the field with this id
			PFFieldBean bean = fieldBeans.get(fieldId);

			// Pick up the caption, etc. and make select appropriate item
			for (int i = 0; i < simpleFieldNameItemList.size(); i++) {
				SimpleFieldNameItem sItem = simpleFieldNameItemList.get(i);
				if (sItem.columnCaption.equals(bean.getDisplayName())) {
					index = i - 1;
					break;
				}
			}
			return index;
		}

		/**
		 * Here index is the spinner position itself. The result is the first bean whose display
		 * name equals the entry's caption, so beans sharing a display name resolve to the lowest
		 * index. The placeholder resolves to -1 unless some bean's display name equals the
		 * deselect caption.
		 */
		public int getIdOfFieldAtIndex(int index) {
			int fieldId = -1;

			if (index == -1) {
				return fieldId;
			}

			// Get the item shown at this index
			SimpleFieldNameItem item = simpleFieldNameItemList.get(index);

			// Get the field bean for this item
			for (int i = 0; i < fieldBeans.size(); i++) {
				PFFieldBean bean = fieldBeans.get(i);
				if (item.columnCaption.equals(bean.getDisplayName())) {
					fieldId = i;
					break;
				}
			}
			return fieldId;
		}
	}

	/**
	 * Operator labels for sort, filter, total, summary and date-grouping choices, held in static
	 * lists shared by all instances.
	 */
	public static final ArrayList<String> criteriaSort = new ArrayList<String>(Arrays.asList(
			"Ascending", "Descending"));

	public static final ArrayList<String> criteriaFilterNumber = new ArrayList<String>(Arrays.asList(
			"Is", "Above", "Below", "Atmost", "Atleast", "Between", "Is Not", "Is Blank",
			"Is Not Blank"));
	public static final ArrayList<String> criteriaFilterDate = new ArrayList<String>(Arrays.asList(
			"Is", "Between", "Above", "Below", "Atmost", "Atleast", "Is Not", "Is Blank",
			"Is Not Blank", "Is In Last", "In This", "Is In Next"));
	public static final ArrayList<String> criteriaFilterChar = new ArrayList<String>(Arrays.asList(
			"Is", "Is Not", "Is Blank", "Is Not Blank", "Starts With", "Ends With", "Contains"));

	public static final ArrayList<String> criteriaTotalNumber = new ArrayList<String>(Arrays.asList(
			"SUM", "AVG", "COUNT", "MIN", "MAX"));
	public static final ArrayList<String> criteriaTotalDateAndText = new ArrayList<String>(
			Arrays.asList("COUNT"));
	public static final ArrayList<String> summaryLevel = new ArrayList<String>(Arrays.asList(
			"Group", "Report"));

	public static final ArrayList<String> criteriaGroupByDate = new ArrayList<String>(Arrays.asList(
			"Year(s)", "Month(s)", "Week(s)", "Day(s)"));

	/**
	 * Reassigned on every getView call, so it holds the spinner of the last row bound.
	 * onSpinnerItemSelected uses only its id, and the touch listener uses only its window token.
	 */
	private Spinner spinnerField = null;

	private FieldNameAdaptor fieldNameAdaptor;

	private ArrayList<SimpleFieldNameItem> fieldsName;
	private View.OnClickListener actionButtonOnClickListener;
	private AdapterView.OnItemSelectedListener onItemSelectedListener;

	private Context context;
	private int listItemResourceID;
	public static final int NONE_ITEM_INDEX_OFFSET = 1;
	private InputMethodManager inputMethodManager;

	private static final int SPINNNER_ROWS_INITIAL_COUNT = 3;

	/**
	 * Set in init from the deselect caption before getFieldNameItemList runs; that order is what
	 * gives the placeholder entry its caption.
	 */
	public String noSelectionItem = "";

	public ArrayAdapterWithNoneItem criteriaNoneAdaptor;

	/**
	 * Holds the constructor's list by reference unless that list was null, so rows added or
	 * removed here also change the caller's list.
	 */
	private ArrayList<? super SimpleSettingDetailItem> list;
	/**
	 * Maps each row index to its chosen bean index, for rows that have a field chosen.
	 * fieldSelectionIndexArray is this map's values() view, which follows only the map it came
	 * from, so every replacement of the map must reassign the view too.
	 */
	private HashMap<Integer, Integer> fieldSelectedMap;
	private Collection<Integer> fieldSelectionIndexArray;
	protected ArrayList<PFFieldBean> fieldBeans;
	/**
	 * Positions of mandatory rows. Such rows show the star, have a non-clickable dimmed spinner
	 * and are not deleted by the delete button.
	 */
	protected ArrayList<Integer> mMandateFieldIndex;

	protected EldeLioError error;

	private FieldListBaseAdapter() {
		// Objects should not be constructed without providing a data source
		// and the other required parameters.
	}

	public FieldListBaseAdapter(Context context,
			ArrayList<? extends SimpleSettingDetailItem> list, ArrayList<PFFieldBean> fieldBean,
			int listItemResourceID) {

		this();
		this.mMandateFieldIndex = new ArrayList<Integer>();
		this.context = context;
		this.list = (ArrayList<? super SimpleSettingDetailItem>) list;
		this.listItemResourceID = listItemResourceID;
		this.fieldBeans = fieldBean;
		this.inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// init runs inside the constructor, so getBlankListItem and any override of
		// getFieldNameItemList or isFieldDisableFeatureRequired are called before the subclass's
		// own field initialisers have run.
		init();
	}

	private void init() {

		if (list == null) {
			list = new ArrayList<SimpleSettingDetailItem>();
		}

		// An empty list is padded with three blank rows; a list that already has rows is kept as
		// it is.
		if (list.size() == 0) {
			for (int i = 0; i < SPINNNER_ROWS_INITIAL_COUNT; i++) {
				list.add(getBlankListItem());
			}
		}

		noSelectionItem = context.getString(R.string.deselect_option_caption);

		actionButtonOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {

				// The tag is the row position written by getView.
				int pos = (Integer) v.getTag();
				if (v.getId() == getAddButtonID()) {
					// Mandatory positions after pos shift first because the clone goes in at pos +
					// 1. Example: mandatory {1, 3} with add pressed on row 1 becomes {1, 4}.
					updateMandateFilters(true, pos);
					SimpleSettingDetailItem item = (SimpleSettingDetailItem) getItem(pos);
					try {
						// The new row is a clone of the pressed row, so it starts with the same
						// field, and add records that field in fieldSelectedMap.
						add(pos + 1, (SimpleSettingDetailItem) item.clone());
					} catch (CloneNotSupportedException e) {
						Log.e("EvtatoMobile", " Error on add SimpleSettingDetailItem", e);
					}
				} else if (v.getId() == getDeleteButtonID()) {
					// A mandatory row is kept in place: a SettingFilterItem gets an error naming
					// its field's bean and the list is redrawn to show it. Any other row type is
					// left unchanged.
					if (mMandateFieldIndex.contains(pos)) {
						// its mandatory filter
						Object object = getItem(pos);
						if (object instanceof SettingFilterItem) {
							SettingFilterItem settingFilterItem = (SettingFilterItem) object;
							settingFilterItem.setErrorMessage(fieldBeans
									.get(settingFilterItem.fieldNameIndex).name
									+ " is a mandatory filter");
							notifyDataSetChanged();
						}
					} else {
						// Mandatory positions after pos move down one. Example: {0, 3} with row 2
						// deleted becomes {0, 2}.
						updateMandateFilters(false, pos);
						remove(pos);
						hideSoftKeyboard(v); // Soft keyboard gets opened if
												// caption is still in edit
												// mode. Even if we remove it
												// from promptBuilnderAdapter
												// soft keyboard gets opened. So
												// we need to hide it.
					}
				}
			}
		};

		onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner positions are passed on less one, so the placeholder arrives as -1 and
				// the first real field as 0.
				onSpinnerItemSelected((Spinner) parent, position - 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		fieldsName = getFieldNameItemList(fieldBeans);

		// Create mapping of initial selection of fields
		fieldSelectedMap = new HashMap<Integer, Integer>();

		// Seeds the map from rows that already have a field, meaning a fieldNameIndex other than
		// -1.
		for (int i = 0; i < list.size(); i++) {
			SimpleSettingDetailItem item = (SimpleSettingDetailItem) list.get(i);
			if (item.fieldNameIndex != -1) {
				fieldSelectedMap.put(i, item.fieldNameIndex);
			}
		}

		fieldSelectionIndexArray = fieldSelectedMap.values();

		this.fieldNameAdaptor = new FieldNameAdaptor(context, fieldsName,
				isFieldDisableFeatureRequired());

		if (criteriaNoneAdaptor == null) {
			criteriaNoneAdaptor = new ArrayAdapterWithNoneItem(context, new ArrayList<String>(),
					context.getResources().getString(R.string.deselect_option_caption));

		}

	}

	/**
	 * Supplies the blank row used by init and whenever a remove would leave the list empty.
	 */
	protected abstract <T extends SimpleSettingDetailItem> T getBlankListItem();

	protected abstract String getFieldCaption(int position);

	protected abstract String getErrorMessage(int position);

	protected abstract int getFieldCaptionTextViewIdID();

	protected abstract int getAddButtonID();

	protected abstract int getDeleteButtonID();

	protected abstract int getErrorTextViewId();

	/**
	 * Called last in getView, after the caption, buttons, error line and field spinner are bound,
	 * to fill the subclass's own views in the row.
	 */
	protected abstract <T extends SimpleSettingDetailItem> void fillLayout(int position, View view,
			Object item);

	public final void setOnItemSelectedListener(Spinner spinnerView) {
		spinnerView.setOnItemSelectedListener(onItemSelectedListener);
	}

	public final int getCount() {
		return list.size();
	}

	/**
	 * Row ids are positions, so a row's id changes when rows are inserted or removed above it.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final void setItem(int position, SimpleSettingDetailItem item) {
		list.set(position, item);
	}

	public final Object getItem(int position) {
		return list.get(position);
	}

	public String getSelectedFieldDataType(int index) {
		return fieldBeans.get(index).getDataType();
	}

	// OVERRIDE THIS IN SUBCLASSES TO REQUEST REFRESH OF ALL VIEWS EVERY TIME
	protected boolean isAlwaysRefreshRequired() {
		return false;
	}

	public final View getView(final int position, View convertView, ViewGroup parent) {

		TextView captionTextView;
		ImageButton addButton;
		ImageButton deleteButton;
		TextView errorView;
		// A recycled view is reused unless isAlwaysRefreshRequired returns true, in which case
		// each call inflates a fresh row. The minimum height of 90 is in pixels.
		if (convertView == null || isAlwaysRefreshRequired()) {
			convertView = LayoutInflater.from(context).inflate(listItemResourceID, null);
			convertView.setMinimumHeight(90);
		}

		captionTextView = (TextView) convertView.findViewById(getFieldCaptionTextViewIdID());
		addButton = (ImageButton) convertView.findViewById(getAddButtonID());
		deleteButton = (ImageButton) convertView.findViewById(getDeleteButtonID());
		errorView = (TextView) convertView.findViewById(getErrorTextViewId());

		spinnerField = (Spinner) convertView.findViewById(R.id.spinner_fields);
		View mandateStar = convertView.findViewById(R.id.mandateStar);
		// False for mandatory rows; it shows the star here and further down makes the spinner
		// non-clickable at half alpha.
		boolean addRemoveVisible = !mMandateFieldIndex.contains(position);
		if (mandateStar != null) {
			mandateStar.setVisibility(addRemoveVisible ? View.GONE : View.VISIBLE);
		}
		if (errorView != null) {
			// A non-null message from the subclass shows the error line. Null hides it, which also
			// clears a message left on a recycled view.
			if (getErrorMessage(position) != null) {
				errorView.setVisibility(View.VISIBLE);
				errorView.setText(getErrorMessage(position));
			} else
				errorView.setVisibility(View.GONE);
		}

		if (addButton != null) {
			// The shared click listener reads the row from this tag, and the tag is rewritten on
			// every bind because views are recycled.
			addButton.setTag(position);

			addButton.setOnClickListener(actionButtonOnClickListener);
		}
		if (deleteButton != null) {
			deleteButton.setTag(position);
			deleteButton.setOnClickListener(actionButtonOnClickListener);
		}
		// Set the caption for this item
		if (captionTextView != null) {
			captionTextView.setText(getFieldCaption(position));
		}

		SimpleSettingDetailItem item = (SimpleSettingDetailItem) getItem(position);

		// Set the onitemselectedlistener for fieldspinner
		if (spinnerField != null) {

			// Set the item selected listener to null first - since application
			// might go into an infinite loop otherwise
			spinnerField.setOnItemSelectedListener(null);

			spinnerField.setAdapter(fieldNameAdaptor);

			// Now set the selection
			int selectionIndex = fieldNameAdaptor.getIndexOfField(item.fieldNameIndex);

			// The +1 undoes the -1 offset of getIndexOfField, so a row with no field shows the
			// placeholder at 0. Passing false sets the choice without animation.
			spinnerField.setSelection(selectionIndex + 1, false);

			// Row position used by onSpinnerItemSelected and by the touch and key listeners.
			spinnerField.setTag(position);

			setOnItemSelectedListener(spinnerField);
			spinnerField.setOnTouchListener(spinnerOnTouchListener);
			spinnerField.setOnKeyListener(spinnerOnKeyListener);
			spinnerField.setPrompt(context.getResources().getString(R.string.SelectFieldName));
			spinnerField.setClickable(addRemoveVisible);
			spinnerField.setAlpha(addRemoveVisible ? 1f : 0.5f);
		}

		fillLayout(position, convertView, item);
		return convertView;
	}

	public final <T extends SimpleSettingDetailItem> void add(int position, T item) {

		// A position at or past the end appends; the map update below therefore stores the new
		// field under the clamped, real index.
		if (position < list.size()) {
			list.add(position, item);
		} else {
			list.add(item);
		}

		// Move later rows down by one in field selection map and add the new row's field
		HashMap<Integer, Integer> shiftedMap = new HashMap<Integer, Integer>();
		// Example: the map {0:5, 2:7} with a row of field 5 added at 1 becomes {0:5, 1:5, 3:7}.
		// Adding at 10 to a 3-row list appends at 3 and stores the field under min(10, 3) = 3.
		for (int key : fieldSelectedMap.keySet()) {
			shiftedMap.put(key >= position ? key + 1 : key, fieldSelectedMap.get(key));
		}
		// Rows without a field (-1) get no map entry.
		if (item.fieldNameIndex != -1) {
			shiftedMap.put(Math.min(position, list.size() - 1), item.fieldNameIndex);
		}
		fieldSelectedMap = shiftedMap;

		fieldSelectionIndexArray = fieldSelectedMap.values();

		notifyDataSetChanged();

	}

	/**
	 * Removes the first equal row. Unlike remove(int), it leaves fieldSelectedMap and
	 * mMandateFieldIndex as they are.
	 */
	public final void remove(SimpleSettingDetailItem item) {

		list.remove(item);
		// Add a blank item if no more items available in list
		if (list.size() == 0) {
			list.add(getBlankListItem());
		}

		notifyDataSetChanged();
	}

	public final void remove(int indexOfItem) {

		SimpleSettingDetailItem item = (SimpleSettingDetailItem) list.get(indexOfItem);

		// Remove this row from field selection map and move later rows up by one
		HashMap<Integer, Integer> shiftedMap = new HashMap<Integer, Integer>();
		// The removed row's own entry is dropped and later rows shift up. Example: {0:5, 1:6, 3:7}
		// with row 1 removed becomes {0:5, 2:7}.
		for (int key : fieldSelectedMap.keySet()) {
			if (key < indexOfItem) {
				shiftedMap.put(key, fieldSelectedMap.get(key));
			} else if (key > indexOfItem) {
				shiftedMap.put(key - 1, fieldSelectedMap.get(key));
			}
		}
		fieldSelectedMap = shiftedMap;

		fieldSelectionIndexArray = fieldSelectedMap.values();

		list.remove(indexOfItem);
		// Add a blank item if no more items available in list
		if (list.size() == 0) {
			// This keeps getCount at 1 or more after any remove.
			list.add(getBlankListItem());
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns the same list the adapter edits, not a copy.
	 */
	public final ArrayList<? extends SimpleSettingDetailItem> getList() {
		return (ArrayList<? extends SimpleSettingDetailItem>) list;
	}

	/**
	 * Hides the keyboard, using spinnerField's window token, on any touch of a field spinner. On
	 * finger-up it points the shared adaptor at the touched row so the dropdown enables and
	 * highlights entries against that row. Returning false lets the spinner still handle the touch
	 * and open.
	 */
	private View.OnTouchListener spinnerOnTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			inputMethodManager.hideSoftInputFromWindow(spinnerField.getWindowToken(), 0);

			if (event.getAction() == MotionEvent.ACTION_UP) {
				fieldNameAdaptor.baseListIndex = (Integer) v.getTag();
			}
			return false;
		}
	};

	/**
	 * Does the same row hand-off when the spinner is opened with the D-pad centre key; every other
	 * key passes through.
	 */
	private View.OnKeyListener spinnerOnKeyListener = new View.OnKeyListener() {

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				fieldNameAdaptor.baseListIndex = (Integer) v.getTag();
			}
			return false;
		}
	};

	/**
	 * position is the spinner position minus one, and the row comes from the spinner's tag. A
	 * spinner whose id differs from spinnerField's gets no changes, and the method returns false.
	 */
	protected boolean onSpinnerItemSelected(Spinner parent, int position) {
		int listId = (Integer) parent.getTag();
		SimpleSettingDetailItem item = (SimpleSettingDetailItem) getItem(listId);

		// Handle the changes that occur due to selection of aggregate
		if (parent.getId() == spinnerField.getId()) {
			boolean notifyChanges = false;
			EvtatoUtils.DataType oldDataType = null;
			// Types are compared before and after the change, so a row is reset only when the kind
			// of field changes; having no field counts as None.
			if (item.fieldNameIndex >= 0) {
				oldDataType = fieldBeans.get(item.fieldNameIndex).getColumnDataType();
			} else {
				oldDataType = EvtatoUtils.DataType.None;
			}
			// Adding 1 turns position back into a spinner position; the placeholder yields -1.
			item.fieldNameIndex = fieldNameAdaptor.getIdOfFieldAtIndex(position + 1);

			// Choosing the placeholder drops the row from the map, so its former field is no
			// longer counted as taken by isEnabled.
			if (position != -1) {
				fieldSelectedMap.put(listId, item.fieldNameIndex);
			} else {
				fieldSelectedMap.remove(listId);
			}

			fieldSelectionIndexArray = fieldSelectedMap.values();

			EvtatoUtils.DataType newDataType = null;
			if (item.fieldNameIndex >= 0) {
				newDataType = fieldBeans.get(item.fieldNameIndex).getColumnDataType();
			} else {
				newDataType = EvtatoUtils.DataType.None;
			}

			if (!oldDataType.equals(newDataType)) {
				item.reset(newDataType);
				notifyChanges = true;
			}

			// notifyChanges is set exactly when the types differ, so the list is redrawn whenever
			// the data type changed and only then.
			if ((!oldDataType.equals(newDataType) && !newDataType.equals(EvtatoUtils.DataType.None))
					|| notifyChanges == true) {
				notifyDataSetChanged();
			}

			return true;
		}

		return false;
	}

	/**
	 * Builds entries from the filterable beans only, with columnId set to each bean's index, then
	 * puts the placeholder at index 0. Example: beans A (filterable), B (not) and C (filterable)
	 * give [placeholder, A id 0, C id 2]. Spinner positions therefore differ from bean indexes,
	 * and lookups between them go through captions.
	 */
	protected ArrayList<SimpleFieldNameItem> getFieldNameItemList(
			ArrayList<PFFieldBean> beansForField) {

		ArrayList<SimpleFieldNameItem> list = new ArrayList<SimpleFieldNameItem>();

		for (int i = 0; i < beansForField.size(); i++) {
			PFFieldBean fieldBean = beansForField.get(i);

			if (fieldBean.isFilterable()) {
				SimpleFieldNameItem item = new SimpleFieldNameItem();
				item.setColumnCaption(fieldBean.getDisplayName());
				item.setColumnType(fieldBean.getDataType());
				item.setColumnId(i);
				list.add(item);
			}
		}

		SimpleFieldNameItem item = new SimpleFieldNameItem();
		item.setColumnCaption(noSelectionItem);
		item.setColumnType(noSelectionItem);
		list.add(0, item);

		return list;
	}

	/**
	 * Sets the input type on the given field, then toggles the soft keyboard with a forced show.
	 */
	protected void showSoftKeyBoard(EditText textView, int inputType) {
		textView.setInputType(inputType);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void hideSoftKeyboard(View view) {
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Matches on each bean's name rather than its display name and returns the first matching
	 * index, or -1.
	 */
	protected int getFieldIndex(String fieldName) {
		int returnIndex = -1;
		for (int index = 0; index < fieldBeans.size(); index++) {
			String tempFieldName = fieldBeans.get(index).name;
			if (fieldName.equals(tempFieldName)) {
				returnIndex = index;
				break;
			}
		}
		return returnIndex;
	}

	protected boolean isFieldDisableFeatureRequired() {

		return false;
	}

	/**
	 * Rebuilds the list with every position greater than index moved up one for an add or down one
	 * for a remove; positions at or below index stay. The button handler calls it with each add or
	 * delete.
	 */
	public void updateMandateFilters(boolean isAdd, int index) {
		ArrayList<Integer> mNewArray = new ArrayList<Integer>();
		for (int i = 0; i < mMandateFieldIndex.size(); i++) {
			if (mMandateFieldIndex.get(i) > index) {
				int equalValue = mMandateFieldIndex.get(i);
				if (isAdd) {
					equalValue = equalValue + 1;
				} else {
					equalValue = equalValue - 1;
				}
				mNewArray.add(equalValue);
			} else {
				mNewArray.add(mMandateFieldIndex.get(i));
			}
		}

		mMandateFieldIndex = mNewArray;
	}

	public EldeLioError getError() {
		return error;
	}
}
