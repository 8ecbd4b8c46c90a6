/*
 * A RecyclerView adapter over a list of strings. Each row inflates the platform one-line list
 * item, and each bind puts the string at that row's position into text1.
 */
package com.evtato.android.view_alerts.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows the lines of an alert's message, one line a row.
 */
public class AlertDetailsAdapter extends RecyclerView.Adapter<AlertDetailsAdapter.LineHolder> {

    /**
     * The caller's list, kept by reference. Its current size is the row count, but rows only
     * redraw when the RecyclerView is notified of a change.
     */
    private final ArrayList<String> lines;

    public AlertDetailsAdapter(ArrayList<String> lines) {
        this.lines = lines;
    }

    @NonNull
    @Override
    public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching it here as
        // well would add it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new LineHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LineHolder holder, int position) {
        holder.text.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        final TextView text;

        LineHolder(View view) {
            super(view);
            // text1 is the TextView of simple_list_item_1, so the holder finds it once and each
            // bind only sets its text.
            text = view.findViewById(android.R.id.text1);
        }
    }
}
