/*
 * Binds each total setting row's summary function spinner to a SettingTotalItem from the
 * collection bean's total list. Unlike the sort and group rows, the spinner's adapter is chosen
 * per row from the data type of the row's selected field: number functions for NUMBER, an empty
 * list when there is no type, and date and text functions otherwise. fillLayout restores the
 * choice from criteriaIndex and tags the spinner with its row position; onSpinnerItemSelected
 * stores the pick back in that item. The touch listener picks the matching adapter again to
 * refresh the highlighted string before the list opens.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.intellicuslib.R;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.SettingTotalItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public class SettingTotalAdapter extends SettingDetailsBaseAdapter {
	
	/**
	 * Built once and shared by every row whose field is numeric.
	 */
	private ArrayAdapter<String> criteriaTotalNumberAdaptor;
	/**
	 * Shared by every row whose field has a type other than NUMBER or None.
	 */
	private ArrayAdapter<String> criteriaTotalDateAndTextAdaptor;
	private Spinner spinnerSummaryFunction = null;
	private Context context;
	
	public SettingTotalAdapter(Context context, DatasetSettingCollectionBean collectionBean) {
		super(context, collectionBean.getSettingTotalItemList(), collectionBean.getMetaList(), R.layout.setting_items);
		// Assigned before setSettingTotalAdaptor, which reads the hint string through it.
		this.context = context;
		setSettingTotalAdaptor();
	}

	private void setSettingTotalAdaptor() {
		String hint = context.getResources().getString(R.string.SelectFunction);
		// criteriaNoneAdaptor is an inherited field; here it is filled with an empty list for rows
		// without a usable field type.
		criteriaNoneAdaptor = new ArrayAdapterWithNoneItem(context, new ArrayList<String>(), hint);
		criteriaTotalNumberAdaptor = new ArrayAdapterWithNoneItem(context, criteriaTotalNumber, hint);
		criteriaTotalDateAndTextAdaptor = new ArrayAdapterWithNoneItem(context, criteriaTotalDateAndText, hint);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T extends SimpleSettingDetailItem> T getBlankListItem() {
		return (T) new SettingTotalItem();
	}

	@Override
	protected <T extends SimpleSettingDetailItem> void fillLayout(int position, View row, Object objectListItem) {
		spinnerSummaryFunction = (Spinner) row.findViewById(R.id.spinner_criteria);
		SettingTotalItem totalItem = (SettingTotalItem) getItem(position);
		// The listener is detached while the per-row adapter and restored selection are applied,
		// and reattached after the tag holds this row's position.
		spinnerSummaryFunction.setOnItemSelectedListener(null);
		// The adapter depends on the row's field, so a recycled view can switch between function
		// lists from one bind to the next.
		spinnerSummaryFunction.setAdapter(getSummaryFunctionAdaptor(totalItem.fieldNameIndex));
		// Offset by one: criteriaIndex -1 selects position 0, 1 selects position 2.
		spinnerSummaryFunction.setSelection(totalItem.criteriaIndex+1, false);
		spinnerSummaryFunction.setTag(Integer.valueOf(position));
		setOnItemSelectedListener(spinnerSummaryFunction);
		spinnerSummaryFunction.setOnTouchListener(totalTouchListener);
		spinnerSummaryFunction.setPrompt(context.getResources().getString(R.string.SelectFunction));
	}
		
	private View.OnTouchListener totalTouchListener = new View.OnTouchListener(){
		
		@SuppressWarnings("unchecked")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts on finger-up only; returning false lets the spinner go on to open its list.
			if(event.getAction() == MotionEvent.ACTION_UP){
				//will be called before onItemSelected.
				//making changes in adapter array of spinner so the selected item will be changed
				int position = (Integer) v.getTag();
				SettingTotalItem item = (SettingTotalItem) getItem(position);
				Spinner spinner = (Spinner) v;
				ArrayAdapterWithNoneItem adaptor = (ArrayAdapterWithNoneItem) spinner.getAdapter();
				// The shared adapter for this row's field type is looked up again and its string
				// at criteriaIndex plus one becomes the highlighted entry.
				adaptor.setSelectedStr(getSummaryFunctionAdaptor(item.fieldNameIndex).getItem(item.criteriaIndex+1));
			}
			return false;
		}
	};

	@Override
	protected boolean onSpinnerItemSelected(Spinner spinner, int itemIndex) {
		
		// The row position is read from the tag set in fillLayout.
		SettingTotalItem item = (SettingTotalItem) getItem((Integer)spinner.getTag());
		if(spinner.getId() == R.id.spinner_criteria){
			item.criteriaIndex = itemIndex;			
			return true;
		} else {
			// Non-criteria spinners fall through to the base adapter.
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
	
	@SuppressWarnings("unchecked")
	private ArrayAdapter<String> getSummaryFunctionAdaptor(int position) {
		// fieldNameIndex -1 means no field is chosen, giving the empty function list.
		if (position == -1)
			return criteriaNoneAdaptor;
		String dataType = getSelectedFieldDataType(position);
		EvtatoUtils.DataType dType;
		try{
			// Enum.valueOf throws for a null or unknown name, so any such type string falls back
			// to None below.
			dType = EvtatoUtils.DataType.valueOf(dataType);
		} catch (Exception e) {
			dType = EvtatoUtils.DataType.None;
		}
		switch (dType) {

		case NUMBER:
			return criteriaTotalNumberAdaptor;

		case None:
			return criteriaNoneAdaptor;
		// Any type besides NUMBER and None, DATE included, gets the date and text function list.
		default:
			return criteriaTotalDateAndTextAdaptor;
		}

	}

}
