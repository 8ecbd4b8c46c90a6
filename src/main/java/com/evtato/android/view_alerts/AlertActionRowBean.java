/*
 * Mutable holder that pairs an alert criteria string with its list of REP_ALERTAlert rows and a
 * selected position.
 */
package com.evtato.android.view_alerts;

import com.evtato.android.bean.xml.response.view_alerts.view_report.REP_ALERTAlert;

import java.util.ArrayList;

public class AlertActionRowBean {
    private int selectedPosition;

    private String alertCriteria;
    private ArrayList<REP_ALERTAlert> rowList;

    public AlertActionRowBean(String crit, ArrayList<REP_ALERTAlert> list) {
        this.alertCriteria = crit;
        // The list is stored by reference, so later changes the caller makes to it show up here.
        this.rowList = list;
        // Selection starts at 1, not 0, until setSelectedPosition changes it.
        this.selectedPosition = 1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public String getAlertCriteria() {
        return alertCriteria;
    }

    public void setAlertCriteria(String alertCriteria) {
        this.alertCriteria = alertCriteria;
    }

    public ArrayList<REP_ALERTAlert> getRowList() {
        return rowList;
    }

    public void setRowList(ArrayList<REP_ALERTAlert> rowList) {
        this.rowList = rowList;
    }
}
