/*
 * Spinner adapter over a plain list of strings with no caption row, so positions map straight onto
 * the list. Closed rows show the item text; open rows use the primary text color and get the list
 * selector background when their text equals selectedStr, set through setSelectedStr.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public class ArrayAdapterWithoutNoneItem extends ArrayAdapter<String> {

    private String selectedStr;

    public ArrayAdapterWithoutNoneItem(Context context, ArrayList<String> values) {
        super(context, R.layout.setting_spinner_item, R.id.spinner_item_text, values);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.setting_spinner_item, null);
        }

        TextView text = (TextView) view.findViewById(R.id.spinner_item_text);

        String item = getItem(position);
        text.setText(item);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.setting_spinner_item, null);
        }

        RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.spinner_parent);

        // A null selectedStr leaves every row transparent; a match highlights each row with that
        // text, duplicates included.
        if (getSelectedStr() == null || !getSelectedStr().equals(getItem(position))) {
            parentLayout.setBackgroundColor(0);
        } else {
            parentLayout.setBackgroundColor(EvtatoUtils.getListSelectorColor(getContext()));
        }

        TextView text = (TextView) view.findViewById(R.id.spinner_item_text);
        // Text color is set on each call, so a reused row view does not keep an earlier color.
        text.setTextColor(EvtatoUtils.getPrimaryTextColor(getContext()));
        text.setText(getItem(position));
        // The parent reuses this view when it is non-null and fills its text again from getItem.
        return super.getDropDownView(position, view, parent);
    }

    public String getItem(int position) {
        return super.getItem(position);
    }

    public int getCount() {
        return super.getCount();
    }

    public String getSelectedStr() {
        return selectedStr;
    }

    public void setSelectedStr(String selectedStr) {
        this.selectedStr = selectedStr;
    }

}
