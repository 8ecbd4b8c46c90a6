/*
 * Shows a date parameter as a caption and a date button, and keeps its value either as an absolute
 * date in calendarInstance or as a relative selection held by a DateTimePicker. setDefaults seeds
 * the value from stored parameter values or from the bean's default. onClicked opens the picker,
 * which reports back through onDateTimeChanged. getSelectedValue prefers the relative selection
 * when its type is non-zero and otherwise sends calendarInstance in the server format, while the
 * button shows absolute dates in the prompt format.
 */
package com.evtato.android.paramview;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.ParamObject;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.widget.DateTimePicker;
import com.eldelio.android.execptions.EldeLioError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateParamView_New extends AbstarctParamView_New implements DateTimeChangeListener {

    /**
     * One picker instance serves both the embedded and the dialog display, and the constructor
     * registers this view as its listener; selection type 0 means no relative choice, so the
     * absolute date applies.
     */
    private DateTimePicker dFragment = new DateTimePicker();
    /**
     * Absolute chosen date; it stays null until setDefaults parses a date or the picker reports a
     * change.
     */
    Calendar calendarInstance;
    /**
     * Format for values returned by getSelectedValue and the first one tried when parsing
     * defaults; promptDateFormat is used for the button text and as the fallback parser.
     */
    private SimpleDateFormat serverDateFormat;
    private SimpleDateFormat promptDateFormat;

    public DateParamView_New(final ParamObject paramObject, final PFParamBean paramBean, Fragment fragment, BaseEntity parentEntity, EntityType parentEntityType, ViewGroup paramRootViewGroup) {
        super(paramObject, paramBean, fragment, parentEntity, parentEntityType, paramRootViewGroup);

        dFragment.setmDateTimeChangeListener(this);
        dFragment.setParamBean(paramBean);

        // An empty format in the bean falls back to the platform's default date format for the
        // current locale.
        if (!TextUtils.isEmpty(paramBean.format)) {
            serverDateFormat = new SimpleDateFormat(paramBean.format);
        } else {
            serverDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        }

        if (!TextUtils.isEmpty(paramBean.promptFormat)) {
            promptDateFormat = new SimpleDateFormat(paramBean.promptFormat);
        } else {
            promptDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        }

    }


    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);

    }

    @Override
    public void onViewCreated(View paramRootView) {
        // The caption shows the parameter's display name, and its measured width is kept in
        // labelWidth.
        TextView captionLabel = (TextView) paramRootView.findViewById(R.id.caption_ref).findViewById(R.id.caption);
        captionLabel.setText(paramBean.getDisplayName());
        labelWidth = getWidth(captionLabel);
        paramRootView.findViewById(R.id.dateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Informing parent to let him know that I have been selected
                getView().callOnClick();
            }
        });

    }

    @Override
    public ArrayList<String> getSelectedValue() {
        // The list has at most one entry: the picker's relative value when its selection type is
        // non-zero, else the absolute date in the server format, else nothing.
        ArrayList<String> returnValue = new ArrayList<String>();
        if (dFragment != null && dFragment.getSelectionType() != 0) {
            returnValue.add(dFragment.getSelectedValue());
        } else {
            if (calendarInstance != null) {
                Date selectedTime = calendarInstance.getTime();
                String value = serverDateFormat.format(selectedTime);
                returnValue.add(value);
            }
        }
        return returnValue;
    }

    /**
     * When a date is set, the picker's own validate judges it, and the picker's error is what
     * getError returns.
     */
    @Override
    public boolean validate() {
        // With no date chosen, the check passes only if the parameter is not mandatory or a
        // relative value is selected.
        if (calendarInstance != null)
            return dFragment.validate(calendarInstance.getTime());
        else
            return ((!paramBean.isMandate()) || dFragment.getSelectionType() != 0);
    }

    @Override
    public EldeLioError getError() {
        return dFragment.getError();
    }

    @Override
    protected int getParamRootView() {
        return R.layout.param_date_new;
    }

    @Override
    public void setDefaults() {
        // A value already stored under this parameter's name takes priority over the bean's
        // defaultValue; an empty result leaves the view untouched.
        ArrayList<String> paramValue = null;
        if (paramValues != null)
            paramValue = paramValues.getParamValueFor(paramBean.name);
        String defaultValue = (paramValue != null && paramValue.size() > 0) ? paramValue.get(0) : paramBean.defaultValue;
        if (TextUtils.isEmpty(defaultValue)) {
            return;
        }
        // Index 0 of the picker's selection values is skipped because type 0 stands for an
        // absolute date; the first entry in list order that prefixes the default wins.
        ArrayList<String> dateValues = DateTimePicker.date_selection_values;
        int selectionType = 0;
        for (int i = 1; i < dateValues.size(); i++) {
            if (defaultValue.startsWith(dateValues.get(i))) {
                selectionType = i;
                dFragment.setSelectionType(selectionType);
                // The text after a sign sets the offset: the matched entry followed by +3 sets
                // operator 0 and 3 days, followed by -3 sets operator 1 and 3 days; a non-numeric
                // tail is ignored and leaves operator and days unchanged.
                if (defaultValue.indexOf('+') != -1) {
                    String skipday = defaultValue.substring(defaultValue.indexOf('+') + 1);
                    int days = 0;
                    try {
                        days = Integer.parseInt(skipday);
                        dFragment.setSelectionOperator(0);
                        dFragment.setSelectionDays(days);
                    } catch (Exception e) {
                    }

                } else if (defaultValue.indexOf('-') != -1) {
                    String skipday = defaultValue.substring(defaultValue.indexOf('-') + 1);
                    int days = 0;
                    try {
                        days = Integer.parseInt(skipday);
                        dFragment.setSelectionOperator(1);
                        dFragment.setSelectionDays(days);
                    } catch (Exception e) {
                    }
                }
                // The raw default text goes on the button, not the picker's formatted value.
                updateDateInView(defaultValue);
                return;
            }
        }
        // Not a relative keyword, so the text is parsed as an absolute date, first in the server
        // format and then in the prompt format; if both throw, calendarInstance and the button
        // text stay as they were.
        Date date = null;
        try {
            date = serverDateFormat.parse(defaultValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            try {
                date = promptDateFormat.parse(defaultValue);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (date != null) {
            calendarInstance = Calendar.getInstance();
            calendarInstance.setTime(date);
            updateDateInView(null);
        }

    }

    /**
     * Button text priority: a non-empty argument, then the picker's relative value when its
     * selection type is non-zero, then calendarInstance in the prompt format, else blank.
     */
    private void updateDateInView(String defaultValue) {
        TextView dateButton = (TextView) findViewById(R.id.dateButton);
        if (!TextUtils.isEmpty(defaultValue)) {
            dateButton.setText(defaultValue);
        } else {
            if (dFragment != null && dFragment.getSelectionType() != 0) {
                dateButton.setText(dFragment.getSelectedValue());
            } else {
                if (calendarInstance != null) {
                    Date date = calendarInstance.getTime();
                    dateButton.setText(promptDateFormat.format(date));
                } else
                    dateButton.setText("");
            }
        }
    }

    @Override
    public void onDateTimeChanged(Calendar selectedCalendar) {
        if (calendarInstance == null) {
            calendarInstance = Calendar.getInstance();
        }
        // The time is copied into this view's own calendar instead of keeping the picker's object,
        // and listeners are notified only after the button text is updated.
        calendarInstance.setTimeInMillis(selectedCalendar.getTimeInMillis());
        updateDateInView(null);
        notifyParamValueChanged();
    }

    @Override
    public boolean hasSufficientInfo() {
        // A relative selection counts as a value, as getSelectedValue sends it.
        return !(paramBean.isMandate() && calendarInstance == null && dFragment.getSelectionType() == 0);
    }

    @Override
    public void onClicked() {
        // If the activity layout has a paramSelectorFragment container, the picker is embedded
        // there; otherwise it is shown as a dialog with its done layout, the parameter's title and
        // this view's screen position. Both paths first hand it the current date and prompt
        // format.
        View view = getActivity().findViewById(R.id.paramSelectorFragment);

        if (view != null) {
            showDateFragment((ViewGroup) view);
        } else {
            dFragment.setCalander(calendarInstance, promptDateFormat);

            dFragment.setShowDoneLayout(true);
            dFragment.setTitle(paramBean.getDisplayName());
            dFragment.setLocationOnScreen(getLocationOnScreen());
            dFragment.show(((BaseActivity) getActivity()).getFragmentManager(), "Dialog Fragment");
        }
    }

    private void showDateFragment(ViewGroup view) {
        view.setVisibility(View.VISIBLE);
        view.removeAllViews();
        dFragment.setCalander(calendarInstance, promptDateFormat);
        // When the picker is already attached, removing it and running executePendingTransactions
        // applies the removal at once, so the following replace does not add a fragment that is
        // still attached.
        if (dFragment.isAdded()) {
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            fragmentManager.beginTransaction().remove(dFragment).commit();
            fragmentManager.executePendingTransactions();
        }
        getActivity().getFragmentManager().beginTransaction().replace(R.id.paramSelectorFragment, dFragment).commit();

    }

    @Override
    public void updateParameterValues() {
    }

    @Override
    public void removeView() {
        // The picker fragment is removed through a transaction before the base class removes this
        // view.
        getActivity().getFragmentManager().beginTransaction().remove(dFragment).commit();
        super.removeView();
    }

    @Override
    public void onSplitModeChanged(boolean isSelected) {
        super.onSplitModeChanged(isSelected);
    }

    @Override
    public void onDialogCanceled() {

    }
}
