/*
 * A fragment that shows one map marker's title and its value pairs in a vertical list, and passes
 * taps on its actions button back to the map fragment that created it. The constructor reads
 * everything it needs from the marker, and the layout built in onCreateView is wired up in
 * onViewCreated.
 */
package com.evtato.android.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class OlapMapMarkerPopupFragment extends Fragment {

    Integer memberPosition;
    String title;
    RecyclerView recyclerView;
    MarkerItemAdapter markerItemAdapter;
    private List<MapMarkerValuePair> valuePairList;
    Context context;
    Button actions;
    OlapReportMapFragment olapReportMapFragment;

    public OlapMapMarkerPopupFragment(Context context, Marker marker, OlapReportMapFragment olapReportMapFragment) {
        this.context = context;
        this.olapReportMapFragment = olapReportMapFragment;
        title = marker.getTitle();
        // The marker tag must be a MapDataPoint: a null tag throws NullPointerException here and
        // any other type throws ClassCastException.
        memberPosition = ((MapDataPoint)marker.getTag()).getMemberPosition();
        valuePairList = ((MapDataPoint)marker.getTag()).getMarkerValuePair();
        // The adapter is built before any view exists, so onViewCreated only has to attach it to
        // the list.
        markerItemAdapter =  new MarkerItemAdapter(valuePairList);
    }


    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.olap_map_marker_popup_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.marker_recycler_view);
        TextView textView = view.findViewById(R.id.mapTitle);
        actions = view.findViewById(R.id.marker_actions);

        actions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a button at window position (100, 400) that is 80 wide and 40 tall, the
                // point is (180, 440); showPopup gets it together with the marker's member
                // position.
                Point point = getCenterPointOfView(v);
                Log.d("ACTIONS", "onClick: " + point);
                olapReportMapFragment.showPopup(memberPosition, point);
            }
        });
        textView.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Safe only while item changes never resize the RecyclerView itself; it lets the list skip
        // relayout on adapter updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(markerItemAdapter);

    }

    // Returns the bottom-right corner of the view in window coordinates
    private Point getCenterPointOfView(View targetView) {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        int x = location[0] + targetView.getWidth();
        int y = location[1] + targetView.getHeight();
        return new Point(x, y);
    }


}
