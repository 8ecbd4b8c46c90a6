/*
 * Shifts every position by one so that position 0 is served here and the rest by CursorAdapter.
 * getCount adds one, and getItem, getItemId, getView and getDropDownView subtract one before
 * delegating. Cursor rows come from newView, newDropDownView and bindView, which show column 0 as
 * text. The preset row is inflated here from the same platform layouts.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.android.intellicuslib.R;

/**
 * Spinner adapter over the first column of a cursor (which may be null) with a preset item in
 * front: position 0 shows the preset item, position n the cursor's row n-1. The preset item is
 * the current value, or noneItem when there is none; choosing noneItem clears the value.
 */
public class CursorAdapterWithNoneItem extends CursorAdapter {

	/**
	 * Static, so all instances share it, and each new adapter overwrites it with the SelectValue
	 * string of its context; setPresetItem falls back to it.
	 */
	public static String noneItem;
	private String presetItem;

	public CursorAdapterWithNoneItem(Context context, Cursor cursor) {
		super(context, cursor, 0);
		noneItem = context.getString(R.string.SelectValue);
		presetItem = noneItem;
	}

	public void setPresetItem(String presetItem) {
		// Null maps to noneItem, so the first row always has text.
		this.presetItem = presetItem != null ? presetItem : noneItem;
	}

	@Override
	public int getCount() {
		// One more than the cursor rows: three rows give 4, and a null or empty cursor still gives
		// 1, the preset item.
		return super.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? presetItem : super.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// -1 marks the preset row; position 3, for example, reports the id of cursor row 2.
		return position == 0 ? -1 : super.getItemId(position - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0)
			return getPresetView(convertView, parent, android.R.layout.simple_spinner_item);
		return super.getView(position - 1, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (position == 0)
			return getPresetView(convertView, parent, android.R.layout.simple_spinner_dropdown_item);
		return super.getDropDownView(position - 1, convertView, parent);
	}

	/**
	 * A reused convertView must contain a text1 TextView, as the views this adapter inflates do.
	 */
	private View getPresetView(View convertView, ViewGroup parent, int layout) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(presetItem);
		return convertView;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(0));
	}
}
