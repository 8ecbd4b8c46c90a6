/*
 * Lists dataset columns in sorted order, each row showing a caption and a checkbox bound to that
 * column's visible flag. The row count is fixed at construction, while the list itself can be
 * swapped by setSuffledListItem or reordered by onDrop. Checkbox changes write straight into the
 * entry at the row's tagged position.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.widget.ShuffleDropListener;

import java.util.ArrayList;
import java.util.Collections;

public class SettingFieldAdapter extends BaseAdapter implements ShuffleDropListener {

	private Context context;
	private ArrayList<DatasetMetaColoumnInfo> metaColoumnInfo;
	/**
	 * Taken once from the bean's meta list size; setSuffledListItem does not change it, so
	 * getCount keeps reporting the original size.
	 */
	private int count = 0;
	
	
	public SettingFieldAdapter( Context context, DatasetSettingCollectionBean settingBean ) {
		
		this.context = context;
		count = settingBean.getMetaList().size();
		// Copying the list into a new ArrayList means sorting it leaves the bean's own list order
		// untouched, though both lists share the same column objects.
		metaColoumnInfo = new ArrayList<DatasetMetaColoumnInfo>(settingBean.getMetaList());
		Collections.sort(metaColoumnInfo);
	}
	
	@Override
	public int getCount() {
		
		return count;
	}

	@Override
	public DatasetMetaColoumnInfo getItem(int position) {
		
		return metaColoumnInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return metaColoumnInfo.get(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.browse_setting_field_item, null);
		}

		DatasetMetaColoumnInfo simple = getItem(position);

		TextView fieldNameText = (TextView) convertView
				.findViewById(R.id.field_name);
		fieldNameText.setText(simple.getColoumnCaption());
		fieldNameText.setTag(position);
		CheckBox chkField = (CheckBox) convertView
				.findViewById(R.id.setting_field_chk);
		// The tag is set before setChecked below, because setChecked fires the listener, which
		// reads the tag to find the row it writes to.
		chkField.setTag(position);
		
		chkField.setOnCheckedChangeListener(checkedChangeListener);
		
		chkField.setChecked(simple.isVisible());
		
		return convertView;
	}
	
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			int position = (Integer)buttonView.getTag();
			
			metaColoumnInfo.get(position).setVisible(isChecked);
		}
	};

	public void setSuffledListItem(ArrayList<DatasetMetaColoumnInfo> list) {
		
		metaColoumnInfo = list;
	}

	public ArrayList<DatasetMetaColoumnInfo> getSelectedListItem() {
		return metaColoumnInfo;
	}

	/**
	 * Flips the visible flag without notifying the adapter, so the checkbox shows the change only
	 * when the row is next bound.
	 */
	public void toggleSelectionOnPostion(int postion) {
		if(!getItem(postion).isVisible())
			metaColoumnInfo.get(postion).setVisible(true);	
		else
			metaColoumnInfo.get(postion).setVisible(false);	
	}

	@Override
	public void onDrop(int sourceIndex, int destinationIndex) {
		DatasetMetaColoumnInfo temp;
		// A drop is ignored unless both indices fall inside the list. For example, [A,B,C,D,E]
		// with source 1 and destination 3 removes B to give [A,C,D,E], then inserts it to give
		// [A,C,D,B,E].
		if (metaColoumnInfo != null && metaColoumnInfo.size() > sourceIndex
				&& metaColoumnInfo.size() > destinationIndex) {
			temp = metaColoumnInfo.get(sourceIndex);
			metaColoumnInfo.remove(sourceIndex);
			metaColoumnInfo.add(destinationIndex, temp);
			notifyDataSetChanged();
		}
		
	}
}
