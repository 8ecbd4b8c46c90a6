/*
 * Feeds a list of SettingListItem entries into rows showing an icon, a name and a background. One
 * position may be marked selected; that row gets the selected text colour, the list selector
 * background and an accent tint on the icon, while every other row is reset to the primary text
 * colour and the inverse accent tint. setSelectedItemPosition moves the mark and rebinds the
 * visible rows.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.SettingListItem;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public class SettingsListAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<SettingListItem> items = null;
	
	/**
	 * Any value that matches no row position, such as -1, leaves every row unselected.
	 */
	private int selectedPos = -1;	// initially nothing is selected
	
	public SettingsListAdapter(Context context, ArrayList<SettingListItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the item's hashCode, so they follow the item object rather than its
		// position.
		return items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SettingListItem li = (SettingListItem) this.getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled view is reused as is; only a missing one is inflated.
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.setting_list_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.settingListIcon);
		TextView text = (TextView) convertView.findViewById(R.id.settingsListItem);
		View layout = convertView.findViewById(R.id.settingListItemCell);
		layout.setBackgroundResource(li.getBackgroundColor());
		icon.setImageResource(li.getIconResId());
		text.setText(li.getName());
		// Both branches set text colour, tint and drawable level, so a recycled row that was once
		// selected is restyled on rebind.
		if (selectedPos == position) {
			text.setTextColor(context.getResources().getColor(R.color.browse_setting_selected_text));

			convertView.setBackgroundColor(EvtatoUtils.getListSelectorColor(context));
			// The selected row's icon drawable gets level 1 and others get level 0.
			icon.getDrawable().setLevel(1); 
			icon.setColorFilter(EvtatoUtils.getAppAccentColor(context), PorterDuff.Mode.SRC_ATOP);

		} else {
			text.setTextColor(EvtatoUtils.getPrimaryTextColor(context));
			icon.setColorFilter(EvtatoUtils.getAppAccentInversColor(context), PorterDuff.Mode.SRC_ATOP);
			icon.getDrawable().setLevel(0); 
		}
		return convertView;
	}
	
	public void setSelectedItemPosition(int pos) {
		this.selectedPos = pos;
		// Triggers a rebind of the visible rows so the highlight moves at once; passing -1 clears
		// it.
		notifyDataSetChanged();
	}

}
