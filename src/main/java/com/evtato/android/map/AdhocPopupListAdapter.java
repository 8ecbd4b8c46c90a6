/*
 * Feeds a RecyclerView with CtrlAttribute rows for a map marker popup and shows each row's value
 * text. getItemViewType marks title rows. onCreateViewHolder picks the bold or regular item layout
 * from that type, and onBindViewHolder fills the shared text field. setData swaps in a new list
 * and redraws.
 */
package com.evtato.android.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlAttribute;

import java.util.List;

public class AdhocPopupListAdapter extends RecyclerView.Adapter<AdhocPopupListAdapter.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder; any type
     * other than TITLE_ITEM_TYPE gets the regular layout.
     */
    private final static int TITLE_ITEM_TYPE = 0;
    private final static int DEFAULT_ITEM_TYPE = 1;
    private List<CtrlAttribute> attributes;

    public AdhocPopupListAdapter(final List<CtrlAttribute> attributes) {
        this.attributes = attributes;
    }

    @NonNull
    @Override
    public AdhocPopupListAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int type) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        final AdhocPopupListAdapter.ViewHolder holder;
        if (type != TITLE_ITEM_TYPE) {
            final View cardView = inflater.inflate(R.layout.adhoc_map_marker_popup_item_regular, viewGroup, false);
            holder = new AdhocPopupListAdapter.ViewHolder(cardView);
        } else {
            final View cardView = inflater.inflate(R.layout.adhoc_map_marker_popup_item_bold, viewGroup, false);
            holder = new AdhocPopupListAdapter.ViewHolder(cardView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final AdhocPopupListAdapter.ViewHolder viewHolder, final int position) {
        final CtrlAttribute attribute = attributes.get(position);
        viewHolder.attributeValue.setText(attribute.getValue());
    }

    @Override
    public int getItemViewType(final int position) {
        final CtrlAttribute attribute = attributes.get(position);
        // A row is a title only when its flag converts to true through Boolean.valueOf; every
        // other value falls back to the regular layout.
        return Boolean.valueOf(attribute.getIstitle()) ? TITLE_ITEM_TYPE : DEFAULT_ITEM_TYPE;
    }

    public void setData(final List<CtrlAttribute> attributesList) {
        // Holds the caller's list by reference and redraws every row, because no range of changed
        // items is known.
        this.attributes = attributesList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView attributeValue;

        public ViewHolder(final View itemView) {
            super(itemView);
            // Both item layouts must contain attribute_value, since this one holder class serves
            // either view type.
            attributeValue = (TextView) itemView.findViewById(R.id.attribute_value);
        }
    }
}
