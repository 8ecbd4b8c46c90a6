/*
 * Parses and formats dates and times for alerts and chart axes. The enum holds the patterns. Alert
 * times in DATE_FORMAT_ALERT form become a relative "ago" label or an HH:mm time. Epoch
 * milliseconds are formatted by pattern, and a literal QN in the output is replaced by the
 * calendar quarter. Year-over-year x-axis patterns have their year letters stripped, and 'QN' is
 * quoted so that quarter replacement can still happen when the result is later formatted.
 */
package com.evtato.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Each constant holds a SimpleDateFormat pattern, read through getValue.
     */
    public enum DateFormat {

        UTC("yyyy-MM-dd'T'HH:mm:ss.SSS"),
        DETAILS_EXPIRY_FORMAT("dd-MM-yyyy"),
        DATE_FORMAT1("yyyy-MM-dd'T'HH:mm:ss.SSSZ"),
        DATE_FORMAT_ALERT("MM/dd/yyyy HH:mm:ss"),
        TIME_FORMAT("HH:mm"),
        DATE_FORMAT("MM/dd/yyyy"),
        YOY_DATE_FORMAT("MM-dd"),
        YOY_DATE_FORMAT1("dd-MM");

        private final String value;

        DateFormat(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    private static String TAG = "DateUtil";

    /**
     * Gives a relative label only when the date is today's. If the current hour is
     * later, it gives hours ago; otherwise it gives the minute difference. On any other day it
     * returns the input unchanged, and it returns "" when the input does not parse as MM/dd/yyyy
     * HH:mm:ss.
     */
    public static String getDateString(String generatedTime, Context context) {
        Date currentDate = new Date();
        int currentDay = getDay(currentDate);
        int currentHour = getHour(currentDate);
        Date generatedDateTime = dateFromString(generatedTime, DateFormat.DATE_FORMAT_ALERT.getValue());
        if(generatedDateTime==null)
            return "";
        int generatedDay = getDay(generatedDateTime);
        int generatedHour = getHour(generatedDateTime);
        int hourDiff ;
        if (generatedDay == currentDay){
            // Hours are compared by hour of day alone, so at 14:05 a time of 12:50 gives 2 hours
            // ago. When the difference is zero or less, the minute fields are compared instead, so
            // at 14:40 a time of 14:05 gives 35.
            hourDiff = (currentHour - generatedHour);
            if (hourDiff > 0 )
                return context.getString(R.string.hour_ago,hourDiff);
            else {
                int mintDiff = (getMinute(currentDate) - getMinute(generatedDateTime));
                return context.getString(R.string.min_ago, mintDiff);
            }
        }

        return generatedTime;

    }

    /**
     * Packs the year and the day of year into one number: the 32nd day of 2024 gives 2024032. The
     * day of year never exceeds 366, so two different dates never collide.
     */
    private static int getDay(Date date) {
        Calendar generatedCal = Calendar.getInstance();
        generatedCal.setTime(date);
        // the whole date, so that the same day of an earlier month or year differs
        return generatedCal.get(Calendar.YEAR) * 1000 + generatedCal.get(Calendar.DAY_OF_YEAR);
    }

    private static int getHour(Date date) {
        Calendar generatedCal = Calendar.getInstance();
        generatedCal.setTime(date);
        return generatedCal.get(Calendar.HOUR_OF_DAY);
    }

    private static int getMinute(Date date) {
        Calendar generatedCal = Calendar.getInstance();
        generatedCal.setTime(date);
        return generatedCal.get(Calendar.MINUTE);
    }

    /**
     * Parses in the default locale. A null string returns null at once, and text that fails to
     * parse is logged and also yields null.
     */
    public static Date dateFromString(String dateString, String format) {
        Date date = null;
        if (dateString == null) return null;
        java.text.DateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        try {
            date = df.parse(dateString);
        } catch (ParseException e) {
            Log.d(TAG,""+e.getMessage());
        }
        return date;
    }

    /**
     * A time of -1 means no value and gives the empty string without formatting.
     */
    public static String getDateInString(long timeMillis,DateFormat format){
        if(timeMillis != -1L)
            return  getDateInString(timeMillis ,format.getValue());
        else
            return "";
    }

    /**
     * If the pattern quotes 'QN', the output keeps a literal QN, which approximateQuarter replaces
     * with the quarter. Any exception, such as an invalid pattern, is logged and the empty string
     * is returned.
     */
    public static String getDateInString(long timeMillis, String simpleDateFormat){
        String retValue="";
        if(timeMillis != -1L){
            try{
                SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat, Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeMillis);
                retValue = sdf.format(calendar.getTime());

                if(retValue.contains("QN"))
                    retValue = approximateQuarter(retValue,calendar);
                return retValue;
            }catch (Exception e){
                Log.e(TAG,e.getMessage());
            }
        }
        return retValue;
    }


    /**
     * Keeps only the HH:mm part of an alert's generated time, so 09:07:30 gives 09:07.
     */
    public static String getTimeString(GetAlrtAlert getAlrtAlert) {
        String retValue;
        Date date = dateFromString(getAlrtAlert.getGeneratedTime(), DateFormat.DATE_FORMAT_ALERT.getValue());
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormat.TIME_FORMAT.getValue(), Locale.getDefault());
        retValue = dateFormat.format(date);
        return retValue;
    }

    /**
     * Uppercase Y is searched for first, then y, and every occurrence of that one letter is
     * removed. If the character now at the first removed position is not a letter, it is removed.
     * If the year was at the end, the last character is checked instead and handed to
     * StringUtils.replaceCharacterAtEnd. For example, yyyy-MM-dd becomes -MM-dd and then MM-dd.
     */
    public static String replaceYearForYOYXAxis(String xDateFormat, String xHeirarchy) {

        if(TextUtils.isEmpty(xDateFormat)){
            xDateFormat = getDateFormatByHierarchy(xHeirarchy);
        }

        // Quoting makes the QN placeholder a literal for SimpleDateFormat, so getDateInString can
        // find it after formatting.
        xDateFormat=xDateFormat.replace("QN","'QN'");
        int indexRemoval=0;
        Character token=null;


         indexRemoval = xDateFormat.indexOf('Y');

        if(indexRemoval!=-1){
            token='Y';
        }else{
            indexRemoval = xDateFormat.indexOf('y');
            if(indexRemoval!=-1){
                token='y';
            }
        }

        if (indexRemoval!=-1){
            xDateFormat = xDateFormat.replaceAll(String.valueOf(token),"");
            // A pattern that held only the year, such as yyyy from the Year hierarchy, is empty
            // here and comes back as the empty string.
            if(!TextUtils.isEmpty(xDateFormat) && xDateFormat.length()>0){
                if(indexRemoval >= xDateFormat.length()){
                    if(!StringUtils.isAlphabet(xDateFormat.charAt(xDateFormat.length()-1))){
                        xDateFormat = StringUtils.replaceCharacterAtEnd(xDateFormat);
                    }
                }else if( !StringUtils.isAlphabet(xDateFormat.charAt(indexRemoval))){
                    xDateFormat = StringUtils.replaceCharacterAtIndex(xDateFormat,indexRemoval,"");
                }
            }

        }

        return xDateFormat;
    }

    /**
     * Matches the hierarchy name ignoring case. Day and Week share dd-MM, and any other name gives
     * the empty string.
     */
    public static String getDateFormatByHierarchy(String xHeirarchy) {
        Log.d(TAG,"getDateFormatByHierarchy");
        if(xHeirarchy.equalsIgnoreCase("Day")){
            return "dd-MM";
        }else if(xHeirarchy.equalsIgnoreCase("Month")){
            return "MMM";
        }else if(xHeirarchy.equalsIgnoreCase("Quarter")){
            return "QN";
        }else if(xHeirarchy.equalsIgnoreCase("Year")){
            return "yyyy";
        }else if(xHeirarchy.equalsIgnoreCase("Week")){
            return "dd-MM";
        }
        return "";
    }


    private static String approximateQuarter(String retValue,Calendar calendar){

        // Calendar.MONTH counts from 0, so months 0 to 2 give Q1, and August (7) gives Q3. Every
        // QN in the text is replaced.
        int integer = calendar.get(Calendar.MONTH);

        if(integer<3){
            retValue=retValue.replace("QN","Q1");
        }else if(integer<6){
            retValue=retValue.replace("QN","Q2");
        }else if(integer<9){
            retValue=retValue.replace("QN","Q3");
        }else{
            retValue=retValue.replace("QN","Q4");
        }
        return retValue;
    }



}
