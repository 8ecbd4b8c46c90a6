package com.evtato.android.paramview;

import java.util.Calendar;

/**
 * Callback from the date picker when the user confirms a date or cancels.
 */
public interface DateTimeChangeListener {
    /**
     * @param finalCalendarInstance calendarInstance which is changed
     */
    void onDateTimeChanged(Calendar finalCalendarInstance);

    void onDialogCanceled();
}
