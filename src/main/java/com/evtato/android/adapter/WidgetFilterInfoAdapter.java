/*
 * Shows dashboard widget definitions as rows of text, each row reading the name of the widget's
 * irobean. getItem returns null, so the row view itself is tagged with its DashBoardWidgetDefBean
 * for click handlers to recover.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.DashBoardWidgetDefBean;

import java.util.ArrayList;

public class WidgetFilterInfoAdapter extends BaseAdapter {
	
	private ArrayList<DashBoardWidgetDefBean> filters;
	private Context context;
	
	public WidgetFilterInfoAdapter(ArrayList<DashBoardWidgetDefBean> filters, Context context) {
		super();
		this.filters = filters;
		this.context = context;
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {	
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing view is inflated; recycled rows are relabelled and retagged below.
		if(convertView == null){
			
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.filter_info_list_item, null);
		}
		
		TextView filterInfoTV = (TextView) convertView.findViewById(R.id.filterInfoTV);
		filterInfoTV.setText(filters.get(position).getWidgetBean().irobean.name);
		
		// The tag is the only route from a row view back to its widget definition, since getItem
		// returns null.
		convertView.setTag(filters.get(position));

		return convertView;
	}
}
