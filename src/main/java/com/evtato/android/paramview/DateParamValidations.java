/*
 * Checks a chosen date against the valid and invalid date ranges in the bean's validations and
 * records an error with a readable message. The first validate call parses every range into
 * DateSet lists and builds validDateMsg. A date inside any invalid range fails first. If valid
 * ranges exist, the date must then fall inside one of them. The field error holds the outcome of
 * the last call for getError.
 */
package com.evtato.android.paramview;

import android.text.TextUtils;

import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ParamValidationsValueRange;
import com.evtato.android.bean.xml.response.ParamValidationsValues;
import com.eldelio.android.execptions.EldeLioError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DateParamValidations {

    private PFParamBean pfParamBean;
    private SimpleDateFormat promptDateFormat;
    private SimpleDateFormat serverDateFormat;

    /**
     * Cleared at the start of each validate call. It stays null whenever the date passes.
     */
    EldeLioError error;
    private static final String DATESET_VALID = "VALID";
    private static final Object DATESET_INVALID = "INVALID";

    ArrayList<DateSet> validDateSetList;
    ArrayList<DateSet> invalidDateSetList;

    /**
     * Built once in setValidationDateset from the range texts, and appended to the message for
     * dates outside every valid range.
     */
    String validDateMsg;
    public DateParamValidations(PFParamBean pfParamBean) {
        this.pfParamBean = pfParamBean;
    }

    public boolean validate(Date selectedDate) {
        error = null;
        // The lists are built only once, so later validate calls reuse the same parsed ranges and
        // formats.
        if(validDateSetList==null || invalidDateSetList==null)
            setValidationDateset();

        if(isInDateset(selectedDate,invalidDateSetList)){
            error = new EldeLioError(EldeLioError.Domain.REPORT_SUMMERY, EldeLioError.ErrorType.APPLICATION_ERROR, 0);
            error.setDiscription(String.format("%s contains invalid date value. '%s' is an invalid date.", pfParamBean.promptName,promptDateFormat.format(selectedDate)));
            return false;
        }

        // With no valid ranges, any date outside the invalid ranges passes.
        if(validDateSetList.size()==0)
            return true;

        boolean isInDateset = isInDateset(selectedDate,validDateSetList);
        if(!isInDateset) {
            error = new EldeLioError(EldeLioError.Domain.REPORT_SUMMERY, EldeLioError.ErrorType.APPLICATION_ERROR, 0);
            error.setDiscription(String.format("'%s' is an invalid date.\n\n"+validDateMsg, promptDateFormat.format(selectedDate)));
            return false;
        }

        return isInDateset;
    }

    private void setValidationDateset() {
        promptDateFormat = new SimpleDateFormat(pfParamBean.promptFormat);
        serverDateFormat = new SimpleDateFormat(pfParamBean.format);
        validDateSetList = new ArrayList<>();
        invalidDateSetList = new ArrayList<>();
        String validText = "";
        String invalidText = "";
        for (ParamValidationsValues validateionValue : pfParamBean.validations.validateionValues) {
            if (validateionValue.type.equals(DATESET_VALID)) {
                // Each VALID entry appends its range text plus ", ". With ranges A and B the
                // message reads "Dates between Range A, B,  are allowed ".
                validText += addDateset(validateionValue,validDateSetList)+", ";
            }
            if (validateionValue.type.equals(DATESET_INVALID)) {
                invalidText += addDateset(validateionValue,invalidDateSetList)+", ";
            }
        }

        if(!TextUtils.isEmpty(validText)){
            validDateMsg = "Dates between Range "+validText+" are allowed ";
        }

        if(!TextUtils.isEmpty(invalidText)){
            // If there are only invalid ranges, the message lists them as not allowed. Otherwise
            // they are appended as an "except" clause.
            if(TextUtils.isEmpty(validDateMsg)) {
                validDateMsg = "Dates between Range " + invalidText + " are Not allowed ";
            }else{
                validDateMsg += "except dates between Range "+invalidText;
            }
        }
    }

    /**
     * Every range that parses is added, and their texts are returned joined by ", ". Unparsable
     * ranges are skipped. If none parse, "" is returned and nothing is added.
     */
    private String addDateset(ParamValidationsValues validateionValue, ArrayList<DateSet> dateSetList) {
        String text = "";
        for (ParamValidationsValueRange valueRange : validateionValue.ranges) {
            try {
                // Range bounds are parsed with this fixed pattern regardless of the bean's own
                // formats, and hh reads a 12-hour clock.
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                DateSet dateSet = new DateSet(promptDateFormat);
                dateSet.fromDate  = format.parse(valueRange.from);
                dateSet.toDate = format.parse(valueRange.to);
                dateSetList.add(dateSet);
                text += (text.isEmpty() ? "" : ", ") + dateSet.toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return text;
    }



    private boolean isInDateset(Date selectedDate, ArrayList<DateSet> dateSetList) {
        for(int i=0; i< dateSetList.size(); i++){
            DateSet dateSet = dateSetList.get(i);

            // if date == toDate then add one day to register the condition (date > fromDate && date<toDate)
            Date toDate = new Date(dateSet.toDate.getTime()+86400 * 1000);
            // Both comparisons are strict. A date exactly equal to fromDate is outside the range,
            // while any moment before 24 hours past toDate is inside. Example: with toDate at
            // midnight, that whole day counts.
            if(selectedDate.after(dateSet.fromDate) && selectedDate.before(toDate))
                return true;
        }
        return false;
    }

    public EldeLioError getError() {
        return error;
    }

    /**
     * Holds one parsed from/to pair. toString formats with the outer class's promptDateFormat as
     * "from - to" and drops whichever side is null.
     */
    class DateSet{

        private SimpleDateFormat promptFormat;

        private Date fromDate;
        private Date toDate;

        public DateSet( SimpleDateFormat format) {
            this.promptFormat = format;
        }

        @Override
        public String toString() {
            String finalText = fromDate!=null? promptDateFormat.format(fromDate):"";
            finalText += (fromDate!=null && toDate!=null)? " - ":"";
            finalText += toDate!=null? promptDateFormat.format(toDate):"";
            return finalText;
        }
    }
}
