/*
 * Shows a list of strings in a RecyclerView, alternating alignment so that even rows sit left and
 * odd rows sit right. Each row inflates value_map_info_item and forwards clicks to a single
 * listener, which can be set at any time. Each row's view is tagged with its string and position
 * so that listener can tell which row was clicked. The backing list is held by reference, and
 * setValues does not notify the RecyclerView.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;

import java.util.ArrayList;

public class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> values;
    private Context context;
    /**
     * Looked up at click time, so setting it after rows exist still takes effect. While it is
     * null, clicks are ignored.
     */
    private View.OnClickListener onItemClickListener;

    public InfoAdapter(ArrayList<String> values,Context context) {
        this.context = context;
        setValues(values);
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.value_map_info_item, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(view);
                }
            }
        });
        return new ValueMapOptionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String option = values.get(position);
        ValueMapOptionViewHolder mapOptionViewHolder = (ValueMapOptionViewHolder) holder;
        TextView keyTV = mapOptionViewHolder.keyInfoTV;
        keyTV.setText(option);
        // Odd positions align right and even ones left. Both branches set gravity, so a recycled
        // holder never keeps the other parity's alignment. Example: position 3 is right aligned.
        if(position%2==1){
            keyTV.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
            mapOptionViewHolder.seperator.setVisibility(View.GONE);
        }else{
            mapOptionViewHolder.seperator.setVisibility(View.VISIBLE);
            keyTV.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);

        }
        // The plain tag holds the string and key_0 holds the position, both for the click listener
        // to read from the clicked view.
        mapOptionViewHolder.view.setTag(option);
        mapOptionViewHolder.view.setTag(R.id.key_0, position);
        if (position > 0) {
            mapOptionViewHolder.seperator.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    /**
     * Caches the row's text view and separator, found once when the holder is created.
     */
    public class ValueMapOptionViewHolder extends RecyclerView.ViewHolder {
        View view;

        public TextView keyInfoTV;
        View seperator;
        public ValueMapOptionViewHolder(View view) {
            super(view);
            this.view = view;
            keyInfoTV = view.findViewById(R.id.keyInfoTV);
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
