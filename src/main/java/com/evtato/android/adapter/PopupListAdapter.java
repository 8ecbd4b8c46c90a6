/*
 * Supplies strings from a caller-provided list to a popup list, inflating one TextView per row
 * from the given layout resource. Optional text size (in pixels) and colour are applied only when
 * a row view is first inflated. The row at previousSelection gets the list selector background,
 * and every other row gets a transparent one. When isRemoveFieldAdded is set, row 0 is drawn in
 * the inverse accent colour.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public class PopupListAdapter extends BaseAdapter {

	private int resourceId;
	private ArrayList<String> list;
	private Context context;
	/**
	 * -1 and 0 are the "not set" values; the layout's own size and colour are kept until the
	 * setters change them.
	 */
	private int textSize = -1;
	private int textcolor = 0;
	private boolean isRemoveFieldAdded = false; // to check whether ignore this
												// item is added or not.

	private int previousSelection;

	public PopupListAdapter(Context context, int resource) {
		this.context = context;
		this.resourceId = resource;
		previousSelection = -1;
	}

	/**
	 * Unlike updateListAndSelection, this does not call notifyDataSetChanged, so the highlight
	 * moves only on the next redraw.
	 */
	public void selectionItemText(int position) {
		previousSelection = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		if (rootView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// The resource must have a TextView as its root, because the inflated view is cast to
			// one.
			rootView = inflater.inflate(resourceId, null);
			TextView txtVItem = (TextView) rootView;
			if (textSize != -1)
				txtVItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (textcolor != 0)
				txtVItem.setTextColor(textcolor);
		}
		((TextView) rootView).setText((String) getItem(position));
		if (isRemoveFieldAdded && position == 0) {
			((TextView) rootView).setTextColor(EvtatoUtils.getAppAccentInversColor(context));
		}
		if (previousSelection == position) {
			rootView.setBackgroundColor(EvtatoUtils.getListSelectorColor(context));
		} else {
			rootView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}
		return rootView;
	}

	public void setTextSize(int intTxtSize) {
		textSize = intTxtSize;
	}

	public void setTextColor(int color) {
		textcolor = color;
	}

	@Override
	public Object getItem(int position) {
		// Throws if no list has been set; getCount reports 0 in that case, so the list does not
		// ask for items.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * The list is kept by reference, so later changes by the caller, or by resetList, affect this
	 * adapter.
	 */
	public void setList(ArrayList<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Empties the shared list in place without notifying observers.
	 */
	public void resetList() {
		if (list != null)
			list.clear();
	}

	public void updateListAndSelection(ArrayList<String> list, int previousSelection) {
		this.list = list;
		this.previousSelection = previousSelection;
		notifyDataSetChanged();
	}

	public boolean isRemoveFieldAdded() {
		return isRemoveFieldAdded;
	}

	public void setRemoveFieldAdded(boolean isRemoveFieldAdded) {
		this.isRemoveFieldAdded = isRemoveFieldAdded;
	}

}
