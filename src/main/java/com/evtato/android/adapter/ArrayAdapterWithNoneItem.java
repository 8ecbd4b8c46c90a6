/*
 * Spinner adapter that puts a caption entry at position 0 ahead of the supplied values, shifting
 * each real value down by one. getItem and getCount do the shift, and both getView and
 * getDropDownView rely on them. The caption in noSelectedItem is reassigned while views are built:
 * the closed spinner shows the constructor's string or a select-criteria string, while the open
 * list shows the deselect caption.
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

public class ArrayAdapterWithNoneItem extends ArrayAdapter<String> {

    public String noSelectedItem;
    private String noSelectedStr, selectedStr;

    public ArrayAdapterWithNoneItem(Context context, ArrayList<String> values, String noSelectedStr) {
        super(context, R.layout.setting_spinner_item, R.id.spinner_item_text, values);

        if (noSelectedItem == null)
            noSelectedItem = context.getString(R.string.deselect_option_caption);

        this.noSelectedStr = noSelectedStr;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.setting_spinner_item, null);
        }

        TextView text = (TextView) view.findViewById(R.id.spinner_item_text);
        // Assigned before getItem below, so position 0 of the closed spinner shows this caption.
        if (noSelectedStr != null)
            noSelectedItem = noSelectedStr;
        else
            noSelectedItem = getContext().getResources().getString(R.string.SelectCriteria);

        String item = getItem(position);
        text.setText(item);

        if (position == 0) {
            text.setTextColor(EvtatoUtils.getTertiaryTextColor(getContext()));
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.setting_spinner_item, null);
        }

        RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.spinner_parent);

        // Position 0 is never highlighted; another row gets the selector color only when its text
        // equals selectedStr, and 0 gives a transparent background.
        if (position == 0 || getSelectedStr() == null || !getSelectedStr().equals(getItem(position))) {
            parentLayout.setBackgroundColor(0);
        } else {
            parentLayout.setBackgroundColor(EvtatoUtils.getListSelectorColor(getContext()));
        }

        TextView text = (TextView) view.findViewById(R.id.spinner_item_text);

        if (position == 0) {
            text.setTextColor(EvtatoUtils.getAppAccentInversColor(getContext()));
        } else {
            text.setTextColor(EvtatoUtils.getPrimaryTextColor(getContext()));
        }
        // Assigned before getItem below, so position 0 in the open list reads the deselect
        // caption.
        noSelectedItem = getContext().getString(R.string.deselect_option_caption);
        text.setText(getItem(position));
        // The parent reuses the inflated view and fills its text through the overridden getItem,
        // so the shifted value is shown.
        return super.getDropDownView(position, view, parent);
    }

    /**
     * With values ["A","B"], position 0 gives the caption, 1 gives "A" and 2 gives "B".
     */
    public String getItem(int position) {
        String item = null;
        if (position == 0)
            item = noSelectedItem;
        else
            item = super.getItem(position - 1);
        return item;
    }

    /**
     * One more than the values, for the caption row.
     */
    public int getCount() {
        return super.getCount() + 1;
    }

    public String getSelectedStr() {
        return selectedStr;
    }

    public void setSelectedStr(String selectedStr) {
        this.selectedStr = selectedStr;
    }
}
