/*
 * A read-only EditText that holds a calendar date as year, zero-based month and day, shows it
 * formatted, and opens a DatePickerDialog when clicked. Every setDate overload stores the fields
 * and writes the text through super.setText with doValidate cleared, so onTextChanged parses only
 * text set from outside and reverts it when it cannot be parsed. SavedState carries the date and
 * the dialog's starting date across instance-state saves. DatePickerDialogHolder builds the
 * dialog, and its result passes through the optional listener before being stored with setDate.
 */
package com.evtato.android.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.intellicuslib.R;
import com.evtato.android.bean.Formatting;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;

public class EditDate extends AppCompatEditText {

    /**
     * Called before a picked date is stored; if it throws a RuntimeException the date is not
     * stored and the message becomes the field's error.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener;

    /**
     * 0 means unset, and getDialogId then falls back to the view id.
     */
    private int dialogId;

    /**
     * True only after init has finished; cleared around every internal setText so that text is not
     * parsed again.
     */
    private boolean doValidate;
    /**
     * When false the field is empty and getDate returns null, though the year/month/day fields
     * keep their last values.
     */
    private boolean isDateSet;
    private int dateYear;
    /**
     * Zero-based as in Calendar.MONTH; getDate adds 1 for LocalDate.
     */
    private int dateMonth;
    private int dateDay;
    /**
     * Date the dialog opens on when no date is set; 0/0/0 until setInitialDialogDate is called.
     */
    private int initialDialogYear;
    private int initialDialogMonth;
    private int initialDialogDay;
    /**
     * When null, formatDate uses Formatting.toClientLocalDateString.
     */
    private
    @Nullable
    Formatter formatter;
    /**
     * Scratch Calendar in the default time zone, cleared before each use.
     */
    private Calendar cal;

    private GestureDetector gestureDetector;

    /**
     * Receives epoch milliseconds and returns the text to show.
     */
    public interface Formatter {
        String format(Context context, long date);
    }

    public EditDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout preview gets 0 instead of the library style resource.
        init(context, attrs, isInEditMode() ? 0 : R.style.EditBox_OneLine_Date);
    }

    public EditDate(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context, attrs, style);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The fields are restored before the superclass restores its own state.
        SavedState ss = (SavedState) state;
        isDateSet = ss.isDateSet;
        dateYear = ss.dateYear;
        dateMonth = ss.dateMonth;
        dateDay = ss.dateDay;
        initialDialogYear = ss.initialDialogYear;
        initialDialogMonth = ss.initialDialogMonth;
        initialDialogDay = ss.initialDialogDay;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), this);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Parses text set from outside: blank text clears the date, parsable text becomes the
        // date, anything else puts back the previous date's text or empties the field if none was
        // set. doValidate is cleared while parsing so the setText inside setDate is not parsed
        // again.
        if (doValidate) {
            String t = text.toString().trim();
            doValidate = false;
            if (t.length() == 0) {
                setDate(null);
            } else {
                try {
                    LocalDate timestamp = Formatting.toClientLocalDate(t);
                    setDate(timestamp);
                } catch (Exception e) {
                    if (isDateSet) {
                        setDate(dateYear, dateMonth, dateDay);
                    } else {
                        setDate(null);
                    }
                }
            }
            doValidate = true;
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Input type is TYPE_NULL and dates come from the dialog, so the soft keyboard is hidden
        // whenever the field gains focus.
        if (focused) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    public boolean hasDate() {
        return isDateSet;
    }

    public LocalDate getDate() {
        if (isDateSet) {
            // dateMonth 0 becomes LocalDate month 1 (January).
            return new LocalDate(getYear(), getMonth() + 1, getDay());
        }
        return null;
    }

    public int getYear() {
        return dateYear;
    }

    public int getMonth() {
        return dateMonth;
    }

    public int getDay() {
        return dateDay;
    }

    /**
     * Milliseconds are split into fields using the default time zone, and the text is formatted
     * from the same value.
     */
    public void setDate(long date) {

        cal.clear();

        cal.setTimeInMillis(date);

        dateYear = cal.get(Calendar.YEAR);
        dateMonth = cal.get(Calendar.MONTH);
        dateDay = cal.get(Calendar.DAY_OF_MONTH);

        isDateSet = true;
        doValidate = false;
        super.setText(formatDate(date));
        doValidate = true;
    }

    /**
     * null empties the text and clears isDateSet but leaves the stored fields untouched.
     */
    public void setDate(@Nullable LocalDate date) {
        if (date != null) {
            setDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        } else {
            isDateSet = false;
            doValidate = false;
            super.setText("");
            doValidate = true;
        }
    }

    /**
     * Month is zero-based. The lenient default Calendar rolls overflow into the shown text only:
     * (2020, 1, 30) shows March 1 while getDay still returns 30.
     */
    public void setDate(int dateYear, int dateMonth, int dateDay) {

        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateDay = dateDay;

        cal.clear();

        cal.set(Calendar.YEAR, this.dateYear);
        cal.set(Calendar.MONTH, Integer.valueOf(this.dateMonth));
        cal.set(Calendar.DAY_OF_MONTH, this.dateDay);

        isDateSet = true;

        doValidate = false;
        super.setText(formatDate(cal.getTimeInMillis()));
        doValidate = true;
    }

    /**
     * Reuses the other two stored fields even when no date is set, and marks the date as set.
     */
    public void setYear(int dateYear) {
        setDate(dateYear, dateMonth, dateDay);
    }

    public void setMonth(int dateMonth) {
        setDate(dateYear, dateMonth, dateDay);
    }

    public void setDay(int dateDay) {
        setDate(dateYear, dateMonth, dateDay);
    }


    public void setFormatter(@Nullable Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Changes only where the dialog opens when empty; the text and isDateSet are untouched.
     */
    public void setInitialDialogDate(long date) {

        cal.clear();

        cal.setTimeInMillis(date);

        initialDialogYear = cal.get(Calendar.YEAR);
        initialDialogMonth = cal.get(Calendar.MONTH);
        initialDialogDay = cal.get(Calendar.DAY_OF_MONTH);

    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    public int getDialogId() {
        return (dialogId == 0) ? getId() : dialogId;
    }


    /**
     * Clears any error left by a failed listener and builds a new dialog on each call.
     */
    public DatePickerDialog createDialog() {
        setError(null, null);
        return DatePickerDialogHolder.create(getContext(), this);
    }


    /**
     * Ignores null or any other dialog type; otherwise moves the picker to the current date, or to
     * the initial dialog date when none is set.
     */
    public void updateDialog(@Nullable Dialog dialog) {
        if (!(dialog instanceof DatePickerDialog))
            return;
        setError(null, null);
        ((DatePickerDialog) dialog).updateDate(isDateSet ? dateYear : initialDialogYear, isDateSet ? dateMonth : initialDialogMonth, isDateSet ? dateDay : initialDialogDay);
    }


    public void setOnDateSetListener(@Nullable DatePickerDialog.OnDateSetListener listener) {
        onDateSetListener = listener;
    }

    /**
     * Makes the field read-only with no cursor, then loads the starting date from XML attributes,
     * where -1 stands for a missing one. defStyleAttr is not used here.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setLines(1);
        setSingleLine();
        setInputType(InputType.TYPE_NULL);
        setCursorVisible(false);

        int year, month, day;

        cal = Calendar.getInstance();

        // The layout preview shows today's date and uses the platform's short date format instead
        // of Formatting.
        if (isInEditMode()) {
            LocalDate today = new LocalDate();
            year = today.getYear();
            month = today.getMonthOfYear() - 1;
            day = today.getDayOfMonth();
            setFormatter(new Formatter() {
                @Override
                public String format(Context context, long date) {
                    java.text.DateFormat fmt = DateFormat.getDateFormat(context);
                    return fmt.format(new Date(date));
                }
            });
        } else {
            TypedArray a
                    = context.obtainStyledAttributes(attrs, R.styleable.EditDate);
            year = a.getInt(R.styleable.EditDate_year, -1);
            month = a.getInt(R.styleable.EditDate_month, -1);
            day = a.getInt(R.styleable.EditDate_day, -1);
        }

        // All three values must be non-negative, with the month zero-based; otherwise the field
        // starts empty.
        if (year >= 0 && month >= 0 && day >= 0) {
            setDate(year, month, day);
        } else {
            setDate(null);
        }

        // Parsing is switched on only now, so the setDate calls above and any text set during
        // construction are never parsed.
        doValidate = true;

        // Tap handling is attached only when the context is an AppCompatActivity; in any other
        // context clicks do not open the dialog.
        if (context instanceof AppCompatActivity) {

            AppCompatActivity activity = (AppCompatActivity) context;

            gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (requestFocus()) {
                        getError();
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press gives haptic feedback and focuses the field without opening the
                    // dialog.
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    requestFocus();
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }

            });

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds and shows a new dialog.
                    createDialog().show();
                }
            });

        }

    }

    private String formatDate(long date) {
        if (formatter == null) {
            // LocalDate(long) reads the milliseconds in the default time zone.
            return Formatting.toClientLocalDateString(new LocalDate(date));
        } else {
            return formatter.format(getContext(), date);
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Tells the input method framework this view is not a text editor.
        return false;
    }

    /**
     * Stores the seven values in one Object array; writeToParcel and the Parcel constructor must
     * keep the same order.
     */
    public static class SavedState extends BaseSavedState {

        private boolean isDateSet;
        private int dateYear;
        private int dateMonth;
        private int dateDay;
        private int initialDialogYear;
        private int initialDialogMonth;
        private int initialDialogDay;

        public SavedState(Parcelable superState, EditDate ed) {
            super(superState);
            isDateSet = ed.isDateSet;
            dateYear = ed.dateYear;
            dateMonth = ed.dateMonth;
            dateDay = ed.dateDay;
            initialDialogYear = ed.initialDialogYear;
            initialDialogMonth = ed.initialDialogMonth;
            initialDialogDay = ed.initialDialogDay;
        }

        public SavedState(Parcel in) {
            super(in);
            // Indices 0 to 6 match the order writeToParcel used.
            Object[] state = in.readArray(getClass().getClassLoader());
            isDateSet = (Boolean) state[0];
            dateYear = (Integer) state[1];
            dateMonth = (Integer) state[2];
            dateDay = (Integer) state[3];
            initialDialogYear = (Integer) state[4];
            initialDialogMonth = (Integer) state[5];
            initialDialogDay = (Integer) state[6];
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            Object[] state = new Object[7];
            state[0] = isDateSet;
            state[1] = dateYear;
            state[2] = dateMonth;
            state[3] = dateDay;
            state[4] = initialDialogYear;
            state[5] = initialDialogMonth;
            state[6] = initialDialogDay;
            out.writeArray(state);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Builds the dialog, opening on the current date or, when none is set, on the initial dialog
     * date.
     */
    private static class DatePickerDialogHolder {

        private static DatePickerDialog create(Context context, final EditDate ed) {
            return new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (ed.onDateSetListener != null) {
                        try {
                            // The picker gets the EditDate's tag so a listener shared by several
                            // fields can tell them apart.
                            view.setTag(ed.getTag());
                            ed.onDateSetListener.onDateSet(view, year, monthOfYear, dayOfMonth);
                            ed.setDate(year, monthOfYear, dayOfMonth);
                        } catch (RuntimeException e) {
                            ed.setError(e.getMessage(), null);
                        }
                    } else {
                        ed.setDate(year, monthOfYear, dayOfMonth);
                    }
                }
            }, ed.isDateSet ? ed.dateYear : ed.initialDialogYear, ed.isDateSet ? ed.dateMonth : ed.initialDialogMonth, ed.isDateSet ? ed.dateDay : ed.initialDialogDay);
        }
    }

}
