/*
 * Shows the filters of one OLAPFilter as a list, one text row per bean in its filter list, each
 * showing that bean's display string.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.co.OLAPFilter;

public class FilterInfoAdapter extends BaseAdapter{
	private OLAPFilter filter;
	private Context context;

	public FilterInfoAdapter(OLAPFilter filter, Context context) {
		super();
		this.filter = filter;
		this.context = context;
	}

	/**
	 * Reads the filter's list on every call, so the count follows that list.
	 */
	@Override
	public int getCount() {
		return filter.getFilterListBean().filterBeanList.size();
	}

	/**
	 * Items and ids are not exposed; getView reads each bean straight from the filter.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is passed in; the text is set on every call.
		if(convertView == null)
		{
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.filter_info_list_item, null);
		}
		TextView filterInfoTV = (TextView) convertView.findViewById(R.id.filterInfoTV);
		filterInfoTV.setText(filter.getFilterListBean().filterBeanList.get(pos).getDispayString());
		return convertView;
	}

}
