/*
 * Checks a number typed for a parameter against the VALID and INVALID ranges in the bean's
 * validations, and builds an error message that lists those ranges. validate builds the range
 * lists on first use. It then rejects a value inside any invalid range, and then one outside every
 * valid range, keeping the error for getError. Bounds are inclusive, and empty text always passes.
 */
package com.evtato.android.paramview;

import android.text.TextUtils;

import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ParamValidationsValueRange;
import com.evtato.android.bean.xml.response.ParamValidationsValues;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class NumberParamValidations implements BaseValidation {


    /**
     * The type markers are compared by content with String.equals, so the declared Object type of
     * the second does not affect matching.
     */
    private static final String CHARSET_VALID = "VALID";
    private static final Object CHARSET_IN1VALID = "INVALID";
    EldeLioError error;
    /**
     * Parallel lists: index i of a start list and of its end list form one inclusive range.
     */
    ArrayList<Double> validNumberSetStart;
    ArrayList<Double> validNumberSetEnd;
    ArrayList<Double> inValidNumberSetStart;
    ArrayList<Double> inValidNumberSetEnd;
    String invalidString;
    String validString;
    private PFParamBean pfParamBean;
    private String validCharsetMsg;

    public NumberParamValidations(PFParamBean pfParamBean) {
        this.pfParamBean = pfParamBean;
    }

    @Override
    public boolean validate(String string) {
        // The error is cleared on every call, so getError reflects only the latest value.
        error = null;
        if (validNumberSetStart == null || validNumberSetEnd == null || inValidNumberSetStart == null || inValidNumberSetEnd == null) {
            setValidationNumberset();
        }

        // Invalid ranges are checked first, so a number inside both kinds is rejected: with valid
        // 0..100 and invalid 50..60, 55 fails here and 70 passes both checks.
        if (hasInvalidNumber(string)) {
            error = new EldeLioError(EldeLioError.Domain.REPORT_SUMMERY, EldeLioError.ErrorType.APPLICATION_ERROR, 0);
            // The message contains the user's text, so '%' is escaped before formatting
            error.setDiscription(String.format(getAllowedCharsetMsg(string).replace("%", "%%"), pfParamBean.name, string));
            return false;
        }

        if (!isValidNumber(string)) {
            error = new EldeLioError(EldeLioError.Domain.REPORT_SUMMERY, EldeLioError.ErrorType.APPLICATION_ERROR, 0);
            error.setDiscription(String.format(getAllowedCharsetMsg(string).replace("%", "%%"), pfParamBean.promptName, string));
            return false;
        }

        return true;
    }

    private void setValidationNumberset() {

        validNumberSetStart = new ArrayList<Double>();
        validNumberSetEnd = new ArrayList<Double>();
        inValidNumberSetStart = new ArrayList<Double>();
        inValidNumberSetEnd = new ArrayList<Double>();

        // Each VALID entry adds its ranges to the valid lists but replaces validString, so with
        // several entries the message shows only the last one's ranges; INVALID entries work the
        // same way.
        for (ParamValidationsValues paramValidationsValues : pfParamBean.validations.validateionValues) {
            if (paramValidationsValues.type.equals(CHARSET_VALID)) {
                validString = addCharset(paramValidationsValues, validNumberSetStart, validNumberSetEnd);
            }
            if (paramValidationsValues.type.equals(CHARSET_IN1VALID)) {
                invalidString = addCharset(paramValidationsValues, inValidNumberSetStart, inValidNumberSetEnd);
            }
        }
    }

    private String addCharset(ParamValidationsValues paramValidationsValues, ArrayList<Double> startArrayList,
                              ArrayList<Double> endArrayList) {
        double start;
        double end;
        StringBuilder appendValue = new StringBuilder();
        for (ParamValidationsValueRange range : paramValidationsValues.ranges) {
            // Bounds come from the range strings through Double.parseDouble, which throws
            // NumberFormatException on non-numeric text.
            start = Double.parseDouble(range.from);
            end = Double.parseDouble(range.to);
            startArrayList.add(start);
            endArrayList.add(end);
            appendValue.append(start).append(" to ").append(end).append(", ");
        }
        // Only the final comma is deleted and the trailing space stays: ranges 1..5 and 10..20
        // give "1.0 to 5.0, 10.0 to 20.0 ".
        if (appendValue.length() > 0) {
            appendValue.delete(appendValue.length() - 2, appendValue.length() - 1);
        }
        return appendValue.toString();
    }

    private boolean hasInvalidNumber(String value) {
        boolean returnValue = false;
        // Empty or non-numeric text never counts as invalid here; non-numeric text is rejected
        // only by isValidNumber, and only when valid ranges exist.
        if (value.length() == 0) {
            return false;
        }
        try {
            Double number = Double.parseDouble(value);
            for (int i = 0; i < inValidNumberSetStart.size(); i++) {
                if (inValidNumberSetStart.get(i) <= number && number <= inValidNumberSetEnd.get(i)) {
                    return true;
                }
            }
        } catch (Exception e) {
            returnValue = false;
        }
        return returnValue;
    }

    private boolean isValidNumber(String value) {
        boolean returnValue = false;
        // With no valid ranges any text is accepted; otherwise text that fails to parse is
        // rejected, because the caught exception leaves returnValue false.
        if (validNumberSetStart.size() == 0 || TextUtils.isEmpty(value)) {
            return true;
        }

        try {
            Double number = Double.parseDouble(value);
            for (int i = 0; i < validNumberSetStart.size(); i++) {
                if (validNumberSetStart.get(i) <= number && number <= validNumberSetEnd.get(i)) {
                    return true;
                }
            }
        } catch (Exception e) {
            returnValue = false;
        }

        return returnValue;
    }

    @Override
    public EldeLioError getError() {
        return error;
    }

    public String getAllowedCharsetMsg(String value) {
        if (validCharsetMsg == null) {
            createValidCharsetMsg();
        }

        return "'" + value + "' is not allowed. \n" + "\n" + (validCharsetMsg);
    }

    private void createValidCharsetMsg() {

        // Example: valid "0.0 to 100.0 " and invalid "50.0 to 60.0 " give "Valid Numbers are : 0.0
        // to 100.0  except 50.0 to 60.0 "; with neither set, validCharsetMsg stays null.
        if (!TextUtils.isEmpty(validString) && !TextUtils.isEmpty(invalidString)) {
            validCharsetMsg = "Valid Numbers are : " + validString + " except " + invalidString;
        } else if (!TextUtils.isEmpty(validString)) {
            validCharsetMsg = "Valid Number From : " + validString;
        } else if (!TextUtils.isEmpty(invalidString)) {
            validCharsetMsg = "Invalid Number From :" + invalidString;
        }

    }

}
