/*
 * Shows a date parameter as a caption plus a button that displays the chosen date in the prompt
 * format. calendarInstance holds the chosen moment and stays null until a default or the picker
 * sets one. The DateTimePicker made in the constructor reports choices through onDateTimeChanged
 * and performs validation and error reporting. It opens inside the paramSelectorFragment container
 * when present, otherwise as a dialog. getSelectedValue converts the date back to the server
 * format.
 */
package com.evtato.android.paramview;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.ParamObject;
import com.evtato.android.ParameterFormFragment;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.widget.DateTimePicker;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * DateParamView  is an implementation of {@link AbstarctParamView} for
 * fields those having date or date-time parameter
 */
public class DateParamView extends AbstarctParamView implements DateTimeChangeListener {

    /**
     * A null value means no date has been chosen. hasSufficientInfo and validate both rely on
     * that.
     */
    Calendar calendarInstance;
    private DateTimePicker dFragment;
    private SimpleDateFormat serverDateFormat;
    private SimpleDateFormat promptDateFormat;

    public DateParamView(ParamObject paramObject, PFParamBean paramBean, ParameterFormFragment paramFragment, BaseEntity entity, EntityType entityType, ViewGroup fragment) {
        super(paramObject, paramBean, paramFragment, entity, entityType, fragment);
        dFragment = new DateTimePicker();
        dFragment.setmDateTimeChangeListener(this);
        dFragment.setParamBean(paramBean);

        // When the bean gives no format, the locale's default date format is used, so server and
        // prompt text may then match.
        if(!TextUtils.isEmpty(paramBean.format))
            serverDateFormat = new SimpleDateFormat(paramBean.format);
        else serverDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();

        if(!TextUtils.isEmpty(paramBean.promptFormat))
            promptDateFormat = new SimpleDateFormat(paramBean.promptFormat);
        else promptDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
    }

    @Override
    public void onViewCreated(View root) {
        TextView paramNameTextView = (TextView)root.findViewById(R.id.caption_ref).findViewById(R.id.caption);
        paramNameTextView.setText(paramBean.getDisplayName());

        View dateButton = root.findViewById(R.id.dateButton);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getView().callOnClick();
            }
        });
    }

    @Override
    public ArrayList<String> getSelectedValue() {
        // Returns an empty list when no date is set, otherwise exactly one string in the server
        // format.
        ArrayList<String> selectedValueArray = new ArrayList<>();
        if( this.calendarInstance!= null && this.calendarInstance.getTime()!=null) {
            Date date = this.calendarInstance.getTime();

            selectedValueArray.add(serverDateFormat.format(date));
        }
        return selectedValueArray;
    }

    @Override
    public boolean validate() {
        if(this.calendarInstance != null) {
            return dFragment.validate(this.calendarInstance.getTime());
        }
        // With no date chosen, validation passes only for a non-mandatory parameter.
        return !paramBean.isMandate();
    }

    @Override
    public EldeLioError getError() {
        return dFragment.getError();
    }

    @Override
    protected int getParamRootView() {
        return R.layout.param_date;
    }

    /**
     * The first saved value takes priority over the bean's defaultValue. The text is parsed with
     * the server format, and a parse failure leaves the date unset and the button untouched.
     */
    @Override
    public void setDefaults() {

        ArrayList<String> paramValue = null;
        if ( this.paramValues != null){
            paramValue = this.paramValues.getParamValueFor(paramBean.name);
        }
        String defaultDate = "";
        if(null != paramValue && paramValue.size()>0){
            defaultDate = paramValue.get(0);
        }else{
            defaultDate = paramBean.defaultValue;
        }

        if(TextUtils.isEmpty(defaultDate))
            return;

        try{
            Date date = serverDateFormat.parse(defaultDate);
            this.calendarInstance = Calendar.getInstance();
            this.calendarInstance.setTime(date);
            updateDateInView();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void updateDateInView() {
        TextView button = (TextView) findViewById(R.id.dateButton);
        if(this.calendarInstance != null && this.calendarInstance.getTime() != null) {
            Date date = this.calendarInstance.getTime();
            button.setText(promptDateFormat.format(date));
        }else{
            button.setText("");
        }
    }

    @Override
    public void onDateTimeChanged(Calendar selectedDate) {
        if(null == this.calendarInstance)
            this.calendarInstance = Calendar.getInstance();

        // Only the milliseconds are copied, so the picker's Calendar object is never shared with
        // this view.
        this.calendarInstance.setTimeInMillis(selectedDate.getTimeInMillis());
        updateDateInView();
    }

    @Override
    public boolean hasSufficientInfo() {
        return !paramBean.isMandate() || calendarInstance!=null;
    }

    @Override
    public void onClicked() {

        ViewGroup materialPopupContainer = (ViewGroup)getActivity().findViewById( R.id.paramSelectorFragment );
        if(null!= materialPopupContainer) {
            showDateFragment(materialPopupContainer);
        }else {
            // Dialog path: the done layout is turned on, which the inline path does not do.
            dFragment.setCalander(calendarInstance,promptDateFormat);
            dFragment.setShowDoneLayout(true);
            dFragment.show(((BaseActivity)getActivity()).getFragmentManager(), "Dialog Fragment");
        }
    }

    private void showDateFragment(ViewGroup materialPopupContainer) {
        materialPopupContainer.setVisibility(View.VISIBLE);
        materialPopupContainer.removeAllViews();
        dFragment.setCalander(calendarInstance,promptDateFormat);
        // An already added picker is removed, and pending transactions are executed at once. This
        // means the replace below starts from a detached fragment.
        if (dFragment.isAdded()) {
            FragmentManager manager = getActivity().getFragmentManager();
            manager.beginTransaction().remove(dFragment).commit();
            manager.executePendingTransactions();
        }
        getActivity().getFragmentManager().beginTransaction().replace(R.id.paramSelectorFragment, dFragment).commit();
    }

    @Override
    public void removeView() {
        // The picker fragment is removed before the superclass removes the view.
        getActivity().getFragmentManager().beginTransaction().remove(dFragment).commit();
        super.removeView();
    }

    @Override
    public void onDialogCanceled() {

    }

    @Override
    public void updateParameterValues() {

    }

    @Override
    public void onSplitModeChanged(boolean enabled) {
        // Only enabling split mode changes the layout. Disabling it leaves the orientation and
        // height as they were.
        if(enabled) {
            LinearLayout captionContainer = (LinearLayout)getView().findViewById(R.id.captionContainer);
            captionContainer.setOrientation(LinearLayout.VERTICAL);
            captionContainer.getLayoutParams().height = getPreferedRowHeight();

            TextView buttonDate = (TextView)getView().findViewById(R.id.dateButton);
            buttonDate.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }

        super.onSplitModeChanged(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected rows use the accent color for both text and hint. Unselected rows use the
        // primary text color and the hint color.
        int captionColor =0,hintColor =0;
        if(selected){
            captionColor = EvtatoUtils.getAppAccentColor(getActivity());
            hintColor = captionColor;
        }else{
            captionColor = EvtatoUtils.getPrimaryTextColor(getActivity());
            hintColor = EvtatoUtils.getHintTextColor(getActivity());
        }

        TextView dateButton = (TextView)getView().findViewById(R.id.dateButton);
        dateButton.setTextColor(captionColor);
        dateButton.setHintTextColor(hintColor);
    }
}
