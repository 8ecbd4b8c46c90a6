package com.evtato.android;

public interface OnEditModeChanged {
    /***
     * Tells the listener when edit mode of a crosstab is changed
     */
    void onEditModeChanged(boolean editMode);
}
