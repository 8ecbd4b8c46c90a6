/*
 * Shows applied widget filters as rows of filter text, each with a close button and an optional
 * go-to-source button. Both buttons are tagged with the row's WidgetAppliedFilterInfo and given
 * the single click listener set through setOnCloseButtonClickListener, so that listener must tell
 * the buttons apart and recovers the filter from the tag. The go-to-source button appears only
 * when the dashboard mode is not OFF.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.WidgetAppliedFilterInfo;
import com.evtato.android.enums.MaximizeMode;

import java.util.ArrayList;

public class WidgetAppliedFilterAdapter extends BaseAdapter {
	
	private ArrayList<WidgetAppliedFilterInfo> appliedFilterInfos;
	private Context context;
	private View.OnClickListener onCloseButtonClickListener;
	
	/**
	 * Starts as OFF, which keeps the go-to-source button hidden until setDashboardMode changes it.
	 */
	private MaximizeMode dashboardMode = MaximizeMode.OFF;
	
	public WidgetAppliedFilterAdapter(ArrayList<WidgetAppliedFilterInfo> appliedFilterInfos,Context context) {
		this.appliedFilterInfos = appliedFilterInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.appliedFilterInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers must read the filter from a button's tag rather than from the
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.applied_filter_info_list_item, null);
		}
		
		TextView widgetNameTV = (TextView) convertView.findViewById(R.id.filterInfoTV);
		
		WidgetAppliedFilterInfo appliedFilterInfo = this.appliedFilterInfos.get(position);
		
		widgetNameTV.setText(appliedFilterInfo.getFilterString());
		
		ImageButton close_button = (ImageButton) convertView.findViewById(R.id.close_button);
		// The layout may lack either button, so each is looked up and used only if present.
		if(close_button != null) {
			// The tag lets the shared click listener find which filter the pressed row holds.
			close_button.setTag(appliedFilterInfo);
			if(onCloseButtonClickListener != null) {
				close_button.setOnClickListener(onCloseButtonClickListener);
			}
		}
		
		ImageButton goToSourceWidgetButton = (ImageButton) convertView.findViewById(R.id.go_to_source_widget_button);
		if(goToSourceWidgetButton != null) {
			// With a mode other than OFF but no listener set, the button's visibility is not
			// touched, so it keeps whatever a recycled view last had.
			if(dashboardMode != MaximizeMode.OFF) {
				goToSourceWidgetButton.setTag(appliedFilterInfo);
				if(onCloseButtonClickListener != null) {
					goToSourceWidgetButton.setOnClickListener(onCloseButtonClickListener);
					goToSourceWidgetButton.setVisibility(View.VISIBLE);
				}
			} else {
				goToSourceWidgetButton.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}
	
	public void setOnCloseButtonClickListener(View.OnClickListener listener) {
		// Only attached during getView, so rows already bound keep their old listener until
		// rebound.
		onCloseButtonClickListener = listener;
	}
	
	public void setDashboardMode(MaximizeMode dashboardMode) {
		// Does not notify the list; the new mode takes effect as rows are next bound.
		this.dashboardMode = dashboardMode;
	}
}
