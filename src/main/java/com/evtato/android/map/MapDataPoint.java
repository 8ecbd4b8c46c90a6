/*
 * Holds one map marker's location, title and list of measure/value pairs, plus an optional member
 * position.
 */
package com.evtato.android.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class MapDataPoint {
    private ArrayList<MapMarkerValuePair> valuePairs;
    private LatLng location;
    private String title;
    /**
     * Stays null until setMemberPosition is called, because the constructor does not set it.
     */
    private Integer memberPosition;
    public MapDataPoint(ArrayList<MapMarkerValuePair> valuePairs, String title, LatLng location) {
        this.valuePairs = valuePairs;
        this.location = location;
        this.title = title;
    }

    public Integer getMemberPosition() {
        return memberPosition;
    }

    public void setMemberPosition(Integer memberPosition) {
        this.memberPosition = memberPosition;
    }

    public ArrayList<MapMarkerValuePair> getMarkerValuePair() {
        return valuePairs;
    }

    public LatLng getLocation() {
        return location;
    }


    public String getTitle() {
        return title;
    }

}
