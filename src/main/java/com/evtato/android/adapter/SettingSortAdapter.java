/*
 * Binds each sort setting row's single criteria spinner to a SettingSortItem from the collection
 * bean's sort list. fillLayout restores the spinner from the item's criteriaIndex, tags it with
 * the row position and attaches the touch and selection handlers. onSpinnerItemSelected then
 * stores the chosen index in the item at that position. One dropdown adapter, built in the
 * constructor, is shared by all rows, so the touch listener refreshes its selected string from the
 * touched row before the list opens.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.intellicuslib.R;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.SettingSortItem;
import com.evtato.android.bean.SimpleSettingDetailItem;

public class SettingSortAdapter extends SettingDetailsBaseAdapter {
	
	/**
	 * Shared by every row; its positions are one ahead of the stored criteriaIndex.
	 */
	private ArrayAdapter<String> criteriaSortAdaptor;
	private Spinner spinnerCriteria = null;
	private Context context;
	
	public SettingSortAdapter(Context context, DatasetSettingCollectionBean collectionBean) {
		super(context, collectionBean.getSettingSortItemList(), collectionBean.getMetaList(), R.layout.setting_items);
		// Set before setSettingSortAdaptor, which needs it to read the hint string.
		this.context = context;
		setSettingSortAdaptor();
	}

	private void setSettingSortAdaptor() {
		criteriaSortAdaptor = new ArrayAdapterWithNoneItem(context, criteriaSort, context.getResources().getString(R.string.SelectCriteria));	
	} 

	@SuppressWarnings("unchecked")
	@Override
	protected <T extends SimpleSettingDetailItem> T getBlankListItem() {
		return (T) new SettingSortItem();
	}

	@Override
	protected <T extends SimpleSettingDetailItem> void fillLayout(int position, View row, Object objectListItem) {
		spinnerCriteria = (Spinner) row.findViewById(R.id.spinner_criteria);
		SettingSortItem sortItem = (SettingSortItem)getItem(position);
		// The listener is off while adapter and selection are applied, and is reattached only
		// after the tag names this row.
		spinnerCriteria.setOnItemSelectedListener(null);
		spinnerCriteria.setAdapter(criteriaSortAdaptor);
		// Position is criteriaIndex plus one, so a stored -1 shows position 0.
		spinnerCriteria.setSelection(sortItem.criteriaIndex+1, false);
		spinnerCriteria.setTag(Integer.valueOf(position));
		setOnItemSelectedListener(spinnerCriteria);
		spinnerCriteria.setOnTouchListener(sortTouchListener);
		spinnerCriteria.setPrompt(context.getResources().getString(R.string.SelectCriteria));
	}
	
	private View.OnTouchListener sortTouchListener = new View.OnTouchListener(){
		
		@SuppressWarnings("unchecked")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts on finger-up only and returns false so the spinner still opens its list.
			if(event.getAction() == MotionEvent.ACTION_UP){
				//will be called before onItemSelected.
				//making changes in adapter array of spinner so the selected item will be changed
				int position = (Integer) v.getTag();
				SettingSortItem item = (SettingSortItem) getItem(position);
				Spinner spinner = (Spinner) v;

				ArrayAdapterWithNoneItem adaptor = (ArrayAdapterWithNoneItem) spinner.getAdapter();
				// Because all rows share this adapter, its selected string is reset to this row's
				// choice, e.g. criteriaIndex 2 marks the string at position 3.
				adaptor.setSelectedStr(criteriaSortAdaptor.getItem(item.criteriaIndex+1));
			}
			return false;
		}
	};

	@Override
	protected boolean onSpinnerItemSelected(Spinner spinner, int itemIndex) {
		// The row position comes from the tag written in fillLayout.
		SettingSortItem item = (SettingSortItem) getItem((Integer)spinner.getTag());
		
		if(spinner.getId() == R.id.spinner_criteria){
			item.criteriaIndex = itemIndex;			
			return true;
		} else {
			// Spinners other than the criteria one are handled by the base adapter.
			return super.onSpinnerItemSelected(spinner, itemIndex);
		}
	}

	@Override
	protected int getAddButtonID() {
		return R.id.button_add;
	}

	@Override
	protected int getDeleteButtonID() {
		return R.id.button_delete;
	}

}
