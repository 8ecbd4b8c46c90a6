/*
 * Shows a list of strings in a RecyclerView, one text per filter_info_list_item row. Clicks on any
 * row go to a single listener that may be set later. Each row's view carries its string and
 * position as tags for that listener to read. setList only swaps the reference; it does not notify
 * the RecyclerView.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;

import java.util.ArrayList;

public class ListInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> list;
    private Context context;
    /**
     * Checked for null at click time, so rows created before it is set still use it once it is
     * set.
     */
    private View.OnClickListener onItemClickListener;

    public ListInfoAdapter(ArrayList<String> list,Context context) {
        this.list = list;
        this.context = context;
    }


    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.filter_info_list_item, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(view);
                }
            }
        });
        return new ChartOptionMenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChartOptionMenuViewHolder mapOptionViewHolder = (ChartOptionMenuViewHolder) holder;
        TextView textView = mapOptionViewHolder.textView;
        textView.setText(list.get(position));
        // The plain tag is the row's string and key_0 is its position.
        mapOptionViewHolder.view.setTag(list.get(position));
        mapOptionViewHolder.view.setTag(R.id.key_0, position);
        // Rows after the first have their separator made visible.
        if (position > 0) {
            mapOptionViewHolder.seperator.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }


    /**
     * Holds the text view and separator, looked up once per created row.
     */
    public class ChartOptionMenuViewHolder extends RecyclerView.ViewHolder {
        View view;

        public TextView textView;
        View seperator;
        public ChartOptionMenuViewHolder(View view) {
            super(view);
            this.view = view;
            textView = view.findViewById(R.id.filterInfoTV);
            seperator = view.findViewById(R.id.seperator);
        }
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        onItemClickListener = clickListener;
    }

    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

}
