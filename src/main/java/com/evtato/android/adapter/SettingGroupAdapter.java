/*
 * Binds each group setting row to two spinners, one picking an order and one a date grouping, over
 * the SettingGroupItem list taken from the collection bean. fillLayout restores both spinners from
 * the row's stored indices, tags them with the row position and attaches the touch and selection
 * handlers. onSpinnerItemSelected later writes the user's pick back into the item at that tagged
 * position. The two dropdown adapters are built once in the constructor and shared by every row,
 * so the touch listener resets the shared adapter's selected string from the touched row just
 * before its list opens.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.intellicuslib.R;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.SettingGroupItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.util.EvtatoUtils;

public class SettingGroupAdapter extends SettingDetailsBaseAdapter {
	
	/**
	 * Shared by every row's order spinner; spinner positions run one ahead of the stored
	 * criteriaIndex.
	 */
	private ArrayAdapter<String> criteriaOrderAdaptor;
	private ArrayAdapter<String> criteriaGroupByDateAdaptor;
	/**
	 * Overwritten on each fillLayout call, so these fields hold the spinners of the last row
	 * bound, not of any fixed row.
	 */
	private Spinner spinnerGroupBy = null;
	private Spinner spinnerOrder = null;
	private Context context;
	
	public SettingGroupAdapter(Context context, DatasetSettingCollectionBean collectionBean) {
		super(context, collectionBean.getSettingGroupItemList(), collectionBean.getMetaList(), R.layout.setting_items);
		// Must be assigned before setSettingGroupByAdaptor runs, because that method reads
		// resources through it.
		this.context = context;
		setSettingGroupByAdaptor();
		
	}

	private void setSettingGroupByAdaptor() {
		String hintString = context.getResources().getString(R.string.SelectOrder);
		// Both adapters carry the same SelectOrder hint, matching the prompt both spinners show.
		criteriaOrderAdaptor = new ArrayAdapterWithNoneItem(context, criteriaSort, hintString);
		criteriaGroupByDateAdaptor = new ArrayAdapterWithNoneItem(context, criteriaGroupByDate, hintString);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T extends SimpleSettingDetailItem> T getBlankListItem() {
		return (T)new SettingGroupItem();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T extends SimpleSettingDetailItem>void fillLayout(int position, View row, Object objectListItem) {
		
		spinnerOrder = (Spinner) row.findViewById(R.id.spinner_criteria);
		spinnerGroupBy = (Spinner) row.findViewById(R.id.spinner_level);
		
		SettingGroupItem groupItem = (SettingGroupItem)getItem(position);
		// The selection listener is detached while the adapter and restored selection are applied,
		// and reattached only after the tag holds this row's position, so the handler reads this
		// row rather than a recycled row's old position.
		spinnerOrder.setOnItemSelectedListener(null);
		spinnerOrder.setAdapter(criteriaOrderAdaptor);
		// Stored indices are offset by one in the spinner: criteriaIndex -1 selects position 0 and
		// 2 selects position 3; false turns off the selection animation.
		spinnerOrder.setSelection(groupItem.criteriaIndex+1, false);
		spinnerOrder.setTag(Integer.valueOf(position));
		setOnItemSelectedListener(spinnerOrder);
		spinnerOrder.setOnTouchListener(groupTouchListener);
		spinnerOrder.setPrompt(context.getResources().getString(R.string.SelectOrder));
		// Visibility follows the row's chosen field, so it is recomputed on every bind of a
		// recycled row.
		spinnerGroupBy.setVisibility(getGroupBySpinnerVisibiltiy(groupItem.fieldNameIndex));	
		spinnerGroupBy.setOnItemSelectedListener(null);
		spinnerGroupBy.setAdapter(criteriaGroupByDateAdaptor);
		spinnerGroupBy.setSelection(groupItem.groupByIndex+1, false);
		spinnerGroupBy.setTag(Integer.valueOf(position));
		setOnItemSelectedListener(spinnerGroupBy);
		spinnerGroupBy.setOnTouchListener(groupTouchListener);
		spinnerGroupBy.setPrompt(context.getResources().getString(R.string.SelectOrder));
	}
	
	private View.OnTouchListener groupTouchListener = new View.OnTouchListener(){
		@SuppressWarnings("unchecked")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the finger-up event acts; the false returned below leaves the spinner to handle
			// the touch normally and open its list.
			if(event.getAction() == MotionEvent.ACTION_UP){
				//will be called before onItemSelected.
				//making changes in adapter array of spinner so the selected item will be changed
				int position = (Integer) v.getTag();
				SettingGroupItem item = (SettingGroupItem) getItem(position);
				Spinner spinner = (Spinner) v;
				int viewId = v.getId();
				if (viewId == R.id.spinner_criteria) {
					@SuppressWarnings("rawtypes")
					ArrayAdapterWithNoneItem adaptor = (ArrayAdapterWithNoneItem) spinner.getAdapter();
					// The adapter is shared by all rows, so its selected string is reset from this
					// row's stored index, e.g. criteriaIndex 0 marks the string at position 1.
					adaptor.setSelectedStr(criteriaOrderAdaptor .getItem(item.criteriaIndex+1));
				} else if (viewId == R.id.spinner_level) {
					@SuppressWarnings("rawtypes")
					ArrayAdapterWithNoneItem adaptorLevel = (ArrayAdapterWithNoneItem) spinner.getAdapter();
					adaptorLevel.setSelectedStr(criteriaGroupByDateAdaptor.getItem(item.groupByIndex+1));
				}
			}
			return false;
		}
	};

	@Override
	protected boolean onSpinnerItemSelected(Spinner spinner, int itemIndex) {
		
		// The tag set in fillLayout gives the list position of the item this spinner edits.
		SettingGroupItem item = (SettingGroupItem) getItem((Integer)spinner.getTag());
	
		int spinnerId = spinner.getId();
		
		if (spinnerId == R.id.spinner_criteria) {
			item.criteriaIndex = itemIndex;
			return true;
		}
			
		if (spinnerId == R.id.spinner_level) {
			item.groupByIndex = itemIndex;
			return true;
		}
			
		// Any other spinner in the row is left to the base adapter's handling.
		return super.onSpinnerItemSelected(spinner, itemIndex);
		
	}

	@Override
	protected int getAddButtonID() {
		return R.id.button_add;
	}

	@Override
	protected int getDeleteButtonID() {
		return R.id.button_delete;
	}
	
	/**
	 * fieldNameIndex -1 means no field is chosen and hides the spinner. Otherwise the field's data
	 * type string becomes a DataType constant, with "<None>" first rewritten to the constant name
	 * "None". Only DATE shows the spinner; every other type hides it.
	 */
	private int getGroupBySpinnerVisibiltiy(int position) {
		if (position == -1)
			return View.GONE;
		String dataType = getSelectedFieldDataType(position);
		dataType = dataType.equals("<None>")?"None":dataType;
		EvtatoUtils.DataType dType = EvtatoUtils.DataType.valueOf(dataType);
		switch (dType) {
		case DATE:
			return View.VISIBLE;
		
		default:
			return View.GONE;
		}

	}

}
