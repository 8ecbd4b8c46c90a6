package com.evtato.android.view_alerts.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.view_alerts.view_report.REP_ALERTAlert;
import com.evtato.android.view_alerts.AlertActionRowBean;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

/**
 * The alert conditions of a report grid, one row each: the condition and, as "n/m" with previous
 * and next buttons, which of its m matching rows is shown (1-based, as the row bean keeps it).
 * The checked row is highlighted; stepping through its matches tells the callback which alert to
 * show.
 */
public class AlertListArrayAdapter extends ArrayAdapter<AlertActionRowBean> {

    /**
     * Told which alert of the checked row is to be shown.
     */
    public interface IAlertCallback {
        void onAlertSelected(REP_ALERTAlert alert);
    }

    private final IAlertCallback alertCallback;
    /**
     * Starts at -1, so no row is highlighted and no match changes the shown alert until a position
     * is set.
     */
    private int checkedPosition = -1;

    public AlertListArrayAdapter(FragmentActivity activity, ArrayList<AlertActionRowBean> rows, IAlertCallback alertCallback) {
        super(activity, 0, rows);
        this.alertCallback = alertCallback;
    }

    /**
     * -1 checks no row.
     */
    public void setCheckedPosition(int position) {
        checkedPosition = position;
    }

    public int getSelection() {
        return checkedPosition;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // Rows are reused. Everything below, the background and the button states included, is set
        // on every call.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.alert_action_row, parent, false);
        final AlertActionRowBean row = getItem(position);
        final int count = row.getRowList().size();

        ((TextView) convertView.findViewById(R.id.alertCriteria)).setText(row.getAlertCriteria());
        ((TextView) convertView.findViewById(R.id.alertPosition)).setText(row.getSelectedPosition() + "/" + count);
        // 0 is transparent, which clears the highlight a reused row may still carry.
        convertView.setBackgroundColor(position == checkedPosition ? EvtatoUtils.getListSelectorColor(getContext()) : 0);

        View previous = convertView.findViewById(R.id.alertPrevious);
        View next = convertView.findViewById(R.id.alertNext);
        // The selected position is 1-based. Previous is enabled from 2 on and next up to count -
        // 1, so showMatch stays within 1..count. With 3 matches at 3/3, only previous is enabled.
        previous.setEnabled(row.getSelectedPosition() > 1);
        next.setEnabled(row.getSelectedPosition() < count);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners hold the row and position of this call. A later getView for the
                // reused view replaces them.
                showMatch(position, row, row.getSelectedPosition() - 1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMatch(position, row, row.getSelectedPosition() + 1);
            }
        });
        return convertView;
    }

    private void showMatch(int position, AlertActionRowBean row, int selectedPosition) {
        row.setSelectedPosition(selectedPosition);
        // Redraws the list first, so the "n/m" text and the button states follow the new position.
        notifyDataSetChanged();
        // Only the checked row changes the shown alert; stepping any other row just moves its
        // counter. selectedPosition - 1 turns the 1-based position into the list index.
        if (position == checkedPosition)
            alertCallback.onAlertSelected(row.getRowList().get(selectedPosition - 1));
    }
}
