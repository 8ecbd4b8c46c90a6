/*
 * Backs a list of sort rows (the first captioned "Sort By", later ones "Then By"), each with a
 * criteria spinner, on top of the field-list base adapter. fillLayout binds each row's spinner and
 * stores the row position in its tag; the touch listener and onSpinnerItemSelected read that tag
 * back to find and update the row's SettingSortItem. getSelectedListFinal keeps only rows with a
 * field chosen and pads them to MAX_SORT_COUNT. saveSelectedOrders serializes that list to a file,
 * so setEntity must be called first because the file name is derived from the entity.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.intellicuslib.R;
import com.evtato.android.bean.SettingSortItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Columns offered for sorting come from getFieldNameItemList, which keeps only sortable fields.
 */
public class ParamSortAdapter extends FieldListBaseAdapter {

	private Spinner spinnerCriteria = null;
	private Context context;
	protected ArrayList<String> mMandateSorts;
	private ArrayAdapter<String> criteriaSortAdaptor;
	private BaseEntity entity;

	/**
	 * Minimum length of the list returned by getSelectedListFinal.
	 */
	private static final int MAX_SORT_COUNT = 3;
	

	public ParamSortAdapter(Context context, ArrayList<? extends SimpleSettingDetailItem> list,
			ArrayList<PFFieldBean> fieldList, int resource) {
		super(context, list, fieldList, resource);
		this.context = context;
		setSettingSortAdaptor();

	}

	/**
	 * Wraps the inherited criteriaSort values in an adapter that also carries the "select
	 * criteria" string.
	 */
	private void setSettingSortAdaptor() {
		criteriaSortAdaptor = new ArrayAdapterWithNoneItem(context, criteriaSort, context.getResources().getString(
				R.string.SelectCriteria));
	}

	@Override
	protected int getAddButtonID() {
		return 0;
	}

	@Override
	protected int getDeleteButtonID() {
		return 0;
	}

	@Override
	protected String getFieldCaption(int position) {
		return position == 0 ? "Sort By" : "Then By";
	}

	@Override
	protected int getFieldCaptionTextViewIdID() {
		return R.id.sortByCaption;
	}

	@Override
	protected int getErrorTextViewId() {
		return 0;
	}

	@Override
	protected String getErrorMessage(int position) {
		return null;
	}

	@Override
	protected <T extends SimpleSettingDetailItem> T getBlankListItem() {		
		return (T) new SettingSortItem();
	}

	@Override
	protected <T extends SimpleSettingDetailItem> void fillLayout(int position, View layoutView, Object loopItem) {

		// The listener is removed before setting the adapter and selection so that this
		// programmatic selection does not fire the row's selection handler; it is attached again
		// afterwards.
		spinnerCriteria = (Spinner) layoutView.findViewById(R.id.spinner_criteria);

		SettingSortItem gSortItem = (SettingSortItem) getItem(position);
		spinnerCriteria.setOnItemSelectedListener(null);
		spinnerCriteria.setAdapter(criteriaSortAdaptor);
		// Spinner positions are offset by one from criteriaIndex, so criteriaIndex -1 shows
		// position 0 and criteriaIndex 2 shows position 3; false means no animation.
		spinnerCriteria.setSelection(gSortItem.criteriaIndex + 1, false);
		spinnerCriteria.setTag(position);
		setOnItemSelectedListener(spinnerCriteria);
		spinnerCriteria.setOnTouchListener(sortTouchListener);
		spinnerCriteria.setPrompt(context.getResources().getString(R.string.SelectCriteria));
	}
	
	/**
	 * On finger release this records the row's current criteria string in the spinner's adapter so
	 * the dropdown can highlight it. Returning false leaves the touch for the spinner to handle,
	 * so the dropdown still opens.
	 */
	private View.OnTouchListener sortTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int position = (Integer) v.getTag();

				SettingSortItem gSortItem = (SettingSortItem) getItem(position);
				Spinner mSpinner = (Spinner) v;
				ArrayAdapterWithNoneItem	adapter = (ArrayAdapterWithNoneItem)mSpinner.getAdapter();
				adapter.setSelectedStr(criteriaSortAdaptor.getItem(gSortItem.criteriaIndex+1));  //for highlighting item
			}
			return false;
		}
	};

	@Override
	protected boolean onSpinnerItemSelected(Spinner spinner, int selectedItem) {
		// The row comes from the tag set in fillLayout; spinners other than the criteria spinner
		// fall through to the base class.
		int row = (Integer)spinner.getTag();
		SettingSortItem gSortItem = (SettingSortItem) getItem(row);
		if (spinner.getId() == R.id.spinner_criteria) {
			gSortItem.criteriaIndex = selectedItem;
			return true;
		}
		return super.onSpinnerItemSelected(spinner, selectedItem);
	}
	
	@Override
	protected ArrayList<SimpleFieldNameItem> getFieldNameItemList(
			ArrayList<PFFieldBean> fieldList) {
		ArrayList<SimpleFieldNameItem> fieldNameItemList = new ArrayList<SimpleFieldNameItem>();

		for (int i = 0; i < fieldList.size(); i++) {
			PFFieldBean regularItem = fieldList.get(i);
			// columnId records the index in the full fieldList rather than in the filtered list,
			// e.g. fields [A sortable, B not, C sortable] give A id 0 and C id 2.
			if (regularItem.isSortable()) {
				SimpleFieldNameItem fieldNameItem = new SimpleFieldNameItem();
				fieldNameItem.setColumnCaption(regularItem.getDisplayName());
				fieldNameItem.setColumnType(regularItem.getDataType());
				fieldNameItem.setColumnId(i);
				fieldNameItemList.add(fieldNameItem);
			}
		}
		// add the none option on the top
		SimpleFieldNameItem fieldNameItem = new SimpleFieldNameItem();
		fieldNameItem.setColumnCaption(noSelectionItem);
		fieldNameItem.setColumnType(noSelectionItem);
		fieldNameItemList.add(0, fieldNameItem);
		return fieldNameItemList;
	}
	
	/**
	 * Rows whose fieldNameIndex is -1 are dropped and blank SettingSortItems are appended up to
	 * MAX_SORT_COUNT, e.g. one chosen row gives that row plus two blanks; with more than three
	 * chosen rows nothing is added or removed.
	 */
	public ArrayList<? extends SimpleSettingDetailItem> getSelectedListFinal() {
		ArrayList<? extends SimpleSettingDetailItem> bigList = getList();
		ArrayList<SimpleSettingDetailItem> finalList = new ArrayList<SimpleSettingDetailItem>();

		for (int i=0;i<bigList.size();i++) {
			SimpleSettingDetailItem mSettingItem = bigList.get(i);
			if (mSettingItem.fieldNameIndex != -1) {
				finalList.add(mSettingItem);
			}
		}
		int size = finalList.size();
		for(int j=0;j<MAX_SORT_COUNT-size;j++){
			finalList.add(new SettingSortItem());
		}
		return finalList;
	}
	
	
	/**
	 * Returns the absolute path of the written file, or null if an IOException occurs.
	 * createNewFile leaves an existing file in place, and FileOutputStream then overwrites its
	 * contents.
	 */
	public String saveSelectedOrders() {
		ArrayList<? extends SimpleSettingDetailItem> finalList = getSelectedListFinal();
		try {
			byte[] contentInBytes = ParcelHelper.getSerializedAdhocSettings(finalList);
			File settingPath = FileUtils.getDirectoryPathForIPF(context);
			String settingFileName = FileUtils.getAdhocSortFilePath(entity);
			File file = new File(settingPath, settingFileName);
			file.createNewFile();
			BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
			fos.write(contentInBytes);
			fos.flush();
			fos.close();
			return file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setEntity(BaseEntity entity) {
		this.entity = entity;
	}

}
