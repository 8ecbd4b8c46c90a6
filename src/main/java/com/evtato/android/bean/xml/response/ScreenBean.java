/*
 * Parcelable contract for screen data that tracks an update time and reports response errors.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcelable;

public interface ScreenBean extends Parcelable {
    public void setTimeUpdated(Object object);
    public long getTimeUpdated();
    public void setTimeUpdated();
    public boolean hasErrorInResponse();
}
