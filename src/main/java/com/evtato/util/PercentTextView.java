/*
 * A TextView that can show a percent sign after its value while handing back the bare number.
 * setPercentText strips any % and appends one when showPercent is on, and getText removes every %.
 * With showPercent true, "45" and "45%" both display as "45%", and getText returns "45".
 */
package com.evtato.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PercentTextView extends TextView {

    /**
     * Off by default; it affects only later setPercentText calls, not text already shown.
     */
    boolean showPercent = false;
    public PercentTextView(Context context) {
        super(context);
    }

    public PercentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PercentTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setPercentText(String txt){
        //expected txt to contain string like 10 for 10% or 99 for 99%
        if (showPercent) {
            txt = txt.replaceAll("%","");
            txt = txt+"%";
        }
        super.setText(txt);
    }

    public void setShowPercent(boolean show){
        showPercent = show;
    }

    @Override
    public CharSequence getText(){
        CharSequence txt = super.getText().toString();
        txt = txt.toString().replaceAll("%","");
        return txt;
    }
}
