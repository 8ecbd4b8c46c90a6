/*
 * Fills the info-window popup for one map area. It shows a title from the area's code or label, an
 * optional subtitle with its value, and a list of its attributes through AdhocPopupListAdapter.
 */
package com.evtato.android.map;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlArea;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlAttribute;

import java.util.ArrayList;

public class AdhocMapMarkerPopupFragment extends Fragment {

    RecyclerView recyclerView;
    Context context;
    CtrlArea area;
    AdhocPopupListAdapter adhocPopupListAdapter;
    Integer memberPosition;


    /**
     * Only stores the context and area; the views are filled in onViewCreated.
     */
    public AdhocMapMarkerPopupFragment(Context c,  CtrlArea area){
        context = c;
        this.area = area;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adhoc_map_marker_popup_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.marker_recycler_view);
        TextView mapTitle = view.findViewById(R.id.mapTitle);
        TextView mapSubTitle = view.findViewById(R.id.mapSubTitle);

        // The code is shown unless it is exactly the empty string, in which case the label is
        // used.
        mapTitle.setText(area.getCode().equals("") ? area.getLabel() : area.getCode());
        // The subtitle appears only when the title is non-empty and the value is non-null, for
        // example "Sales : 120"; otherwise it is hidden.
        if(!TextUtils.isEmpty(area.getTitle()) && area.getValue() != null) {
            mapSubTitle.setText(area.getTitle() + " : " + area.getValue());
        } else {
            mapSubTitle.setVisibility(View.GONE);
        }

        ArrayList<CtrlAttribute> attributes = new ArrayList<>();

        // Any exception along the attribute chain is logged and the list stays empty, so the popup
        // shows only the header.
        try {
            attributes = area.getAllAttributes().getAttributes().getAttribute();
        } catch (Exception e) {
            Log.e("EvtatoTest", "onViewCreated: ", e);
        }

        adhocPopupListAdapter = new AdhocPopupListAdapter(attributes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adhocPopupListAdapter);
    }
}
