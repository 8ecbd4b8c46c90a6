/*
 * Shows a list of measure name and value pairs in a RecyclerView, such as the rows of a map marker
 * popup. The first row is inflated from a bold layout and every later row from a regular layout.
 * setData swaps in a new list and redraws every row.
 */
package com.evtato.android.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;

import java.util.List;

public class MarkerItemAdapter extends RecyclerView.Adapter<MarkerItemAdapter.ViewHolder> {

	/**
	 * These are view-type codes returned by getItemViewType and read back in onCreateViewHolder.
	 */
	private static final int DEFAULT_ITEM_TYPE = 0;
	private static final int REGULAR_ITEM_TYPE = 1;

	private List<MapMarkerValuePair> valuePairs;

	public MarkerItemAdapter(List<MapMarkerValuePair> valuePairs) {
		this.valuePairs = valuePairs;
	}

	@Override
	public MarkerItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflate the custom layout
		View contactView;
		MarkerItemAdapter.ViewHolder viewHolder;
		// Any unknown view type falls through to the regular layout.
		switch (viewType) {
			case DEFAULT_ITEM_TYPE:
				contactView = inflater.inflate(R.layout.olap_map_marker_popup_item_bold, parent, false);
				viewHolder = new MarkerItemAdapter.ViewHolder(contactView);
				break;
			case REGULAR_ITEM_TYPE:
			default:
				contactView = inflater.inflate(R.layout.olap_map_marker_popup_item_regular, parent, false);
				viewHolder = new MarkerItemAdapter.ViewHolder(contactView);
				break;
		}

		// Return a new holder instance
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(MarkerItemAdapter.ViewHolder holder, int position) {
		// Get the data model based on position
		MapMarkerValuePair valuePair = valuePairs.get(position);

		// Set item views based on your views and data model
		holder.measureName.setText(valuePair.getMeasureName());
		holder.measureValue.setText(valuePair.getValue() + "");
		holder.measureValue.setText(valuePair.getFormattedValue());
	}

	/**
	 * Keeps the caller's list itself rather than a copy, then redraws all rows because there is no
	 * record of which items changed.
	 */
	public void setData(List<MapMarkerValuePair> markers) {
		this.valuePairs = markers;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return valuePairs.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Only the row at position 0 gets the bold layout, so the first pair reads as a heading
		// above the rest.
		switch (position) {
			case 0:
				return DEFAULT_ITEM_TYPE;
			default:
				return REGULAR_ITEM_TYPE;
		}
	}

	/**
	 * Caches the two TextViews found once per inflated row, so binding a row does not search the
	 * view tree again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView measureName;
		public TextView measureValue;

		public ViewHolder(View itemView) {
			super(itemView);
			measureName = itemView.findViewById(R.id.measure_name);
			measureValue = itemView.findViewById(R.id.measure_value);
		}
	}
}
