/*
 * Shows a numeric parameter as a caption and value field, and lets the user pick the value with a
 * seek bar and a text box, either in a dialog or in an embedded editor panel. The range and step
 * come from the parameter's slider settings when its data type is NUMBER; otherwise they are 0 to
 * 100 by 1. onClicked chooses the editor: if the activity holds a paramSelectorFragment container,
 * the editor goes there; otherwise a dialog opens at the view's screen position. Both paths store
 * the chosen text in selectedValue, which getSelectedValue and hasSufficientInfo read, and call
 * notifyParamValueChanged once validateParamValues passes.
 */
package com.evtato.android.paramview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.intellicuslib.R;
import com.torvenex.seekbar.IALSeekBar;
import com.evtato.android.BaseFragment;
import com.evtato.android.ParamObject;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.PercentTextView;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class NumberSliderParamView extends AbstarctParamView_New implements FragmentListener {


    /**
     * Text of the current choice. It starts empty, so a mandatory parameter reports insufficient
     * info until setDefaults or an editor fills it.
     */
    private String selectedValue = "";
    private View mainView;
    private BaseFragment fragment;

    /**
     * Slider range and step. updateMinMax replaces them in the constructor, and these starting
     * values match its non-NUMBER defaults.
     */
    int max = 100;
    int min = 0;
    int interval = 1;
	/**
	 * Set by the dialog's input filter just before it moves the seek bar, so the progress callback
	 * that follows does not write the value back over the text being typed. The callback clears it
	 * again.
	 */
	boolean changedByEditText = false;
    /**
     * Read once at construction. It picks the tap-forwarding or numeric-keyboard setup in
     * onViewCreated, and decides whether onClicked copies the current value into the embedded
     * editor.
     */
    private final boolean tabletUIModeAvailable;

    /**
     * Empty settings fall back to 0, 100 and 1. Values are parsed as double and cast to int, which
     * truncates toward zero: "2.5" gives 2 and "-0.5" gives 0. Text that is not a number throws
     * NumberFormatException out of the constructor.
     */
    private void updateMinMax() {
        if ("NUMBER".equals(paramBean.dataType)) {
            String minStr = paramBean.sliderBean.minValue;
            String maxStr = paramBean.sliderBean.maxValue;
            String incrStr = paramBean.sliderBean.step;

            minStr = TextUtils.isEmpty(minStr)?"0":minStr;
            maxStr = TextUtils.isEmpty(maxStr)?"100":maxStr;
            incrStr = TextUtils.isEmpty(incrStr)?"1":incrStr;


            min = (int) Double.parseDouble(minStr);
            max = (int) Double.parseDouble(maxStr);
            interval = (int) Double.parseDouble(incrStr);
        } else {
            //default 0 - 100 & interval - 1
            min = 0;
            max = 100;
            interval = 1;
        }
    }

    /**
     * The fragment must be a BaseFragment, since it is cast without a check. The range is fixed
     * here, and updateMinMax is not called again anywhere in this class.
     */
    public NumberSliderParamView(ParamObject paramObject, PFParamBean paramBean,
                                 Fragment fragment, BaseEntity parentEntity,
                                 EntityType entityType, ViewGroup parentView) {
        super(paramObject, paramBean, fragment, parentEntity, entityType, parentView);
        this.fragment = (BaseFragment) fragment;

        updateMinMax();
        tabletUIModeAvailable = EvtatoUtils.isTabletUIModeAvailable(this.getActivity());
    }

    /**
     * Keeps the root view for setOreintation. labelWidth is measured after the caption's 200-pixel
     * minimum width and display name are applied.
     */
    @Override
    public void onViewCreated(View view) {
        mainView = view;
        View captionLayout = view.findViewById(R.id.caption_ref);
        TextView tv = (TextView) captionLayout.findViewById(R.id.caption);
        tv.setMinimumWidth(200);
        tv.setMinWidth(200);
        tv.setText(paramBean.getDisplayName());
        labelWidth = getWidth(tv);


        // On phones the inline field accepts decimal numbers directly and turns on percent display
        // for WHATIF parameters. On tablets a tap on it is forwarded to the root view returned by
        // getView().
        if (!tabletUIModeAvailable) {
            PercentTextView sliderContent = (PercentTextView) view.findViewById(R.id.sliderParameterValue);
            sliderContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            sliderContent.setShowPercent("WHATIF".equals(paramBean.poType));
        } else {
            view.findViewById(R.id.sliderParameterValue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getView().callOnClick();
                }
            });
        }
    }


    /**
     * Always returns a one-element list; it holds "" when nothing has been chosen, never an empty
     * list.
     */
    @Override
    public ArrayList<String> getSelectedValue() {
        ArrayList<String> selectedValues = new ArrayList<>();
        selectedValues.add(selectedValue);
        return selectedValues;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * The layout must contain caption_ref, caption and sliderParameterValue, which onViewCreated,
     * setDefaults and the editors look up by id.
     */
    @Override
    protected int getParamRootView() {
        return R.layout.param_slider;
    }

    /**
     * A saved value for this parameter's name wins over the bean's defaultValue, and a saved but
     * empty list leaves the field unchanged. selectedValue is then read back from the field, so it
     * matches whatever text the field now shows.
     */
    @Override
    public void setDefaults() {
        PercentTextView textView = (PercentTextView) getView().findViewById(R.id.sliderParameterValue);

        ArrayList<String> defaultValues;
        if (paramValues != null) {
            defaultValues = paramValues.getParamValueFor(paramBean.name);
        } else {
            defaultValues = null;
        }

        if (defaultValues == null) {
            textView.setPercentText(paramBean.defaultValue);
        } else if (defaultValues.size() > 0) {
            textView.setPercentText(defaultValues.get(0));
        }

        selectedValue = textView.getText().toString();
    }

    /**
     * Wraps the returned text in a Bundle under the key "DATA" and posts it to mHandler.
     */
    @Override
    public void onReturnValue(String data) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", data);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    @Override
    public EldeLioError getError() {
        return null;
    }

    /**
     * Optional parameters always pass. Mandatory ones need a non-empty selectedValue, and
     * whitespace-only text counts as present here.
     */
    @Override
    public boolean hasSufficientInfo() {
        if (!this.paramBean.isMandate()) {
            return true;
        }

        return !TextUtils.isEmpty(selectedValue);
    }

    @Override
    public boolean validate() {
        return true;
    }

    /**
     * Whether the activity contains a paramSelectorFragment view decides the editor: an embedded
     * panel when it exists, a dialog at this view's screen location when it does not.
     */
    @Override
    public void onClicked() {
        View paramEditContainer = getActivity().findViewById(R.id.paramSelectorFragment);
        if (paramEditContainer != null) {
            showEditFragment((ViewGroup) paramEditContainer);
            // Setting the editor text below fires the watcher added in showEditFragment, so
            // selectedValue is refreshed and, if valid, a change is notified.
            if (tabletUIModeAvailable) {
                String content = ((TextView) getView().findViewById(R.id.sliderParameterValue)).getText().toString();
                // Looks up the editor's text field by its own id. showEditFragment assigns text2 to
                // the inflated layout root, so text2 would match the root itself.
                TextView tv = getActivity().findViewById(R.id.paramSelectorFragment).findViewById(R.id.sliderTextValue);
                tv.setText(content);
            }
        } else {
            showDialog(getLocationOnScreen(), this);
        }

    }

    /**
     * Builds a new dialog on each call, seeded from the inline field's text; the seek bar and text
     * box are kept in step with each other.
     */
    private void showDialog(int[] coordinates, FragmentListener dataReturnable) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // WHATIF parameters use a separate header layout and also show the format label. The title
        // text is set on both the custom header and the builder.
        int layoutID = "WHATIF".equals(paramBean.poType)? R.layout.whatif_dialog_header_view: R.layout.parameter_dialog_header_view;
        View titleView = inflater.inflate(layoutID, null, false);
        titleView.setVisibility(View.VISIBLE);
        TextView title = ((TextView) titleView.findViewById(R.id.txtTitle));
        title.setText(paramBean.getDisplayName());
        alertDialog.setTitle(paramBean.getDisplayName());
        alertDialog.setCustomTitle(titleView);

        // A fresh input layout is inflated for every dialog, so nothing typed in an earlier dialog
        // carries over.
        final View valueEntryLayout = getSliderView();
        valueEntryLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        alertDialog.setView(valueEntryLayout);

        // An empty inline field starts the editor at "0".
        String defaultValue = ((TextView) getView().findViewById(R.id.sliderParameterValue)).getText().toString();
        defaultValue = TextUtils.isEmpty(defaultValue)?"0":defaultValue;

        final TextView sliderValueEntry = (TextView) valueEntryLayout.findViewById(R.id.sliderTextValue);
        if ("WHATIF".equals(paramBean.poType))
            valueEntryLayout.findViewById(R.id.formatLbl).setVisibility(View.VISIBLE);

        final IALSeekBar sliderBar = (IALSeekBar) valueEntryLayout.findViewById(R.id.sliderBar);
        sliderValueEntry.setText(defaultValue);

        // Decimal values are truncated to int. Text that is not a plain number, such as a
        // percent-formatted value, starts the seek bar at min.
        int initialDefaultValue;
        try {
            initialDefaultValue = (int) Double.parseDouble(defaultValue);
        } catch (NumberFormatException e) {
            initialDefaultValue = min;
        }

        sliderBar.setMax(max);
        sliderBar.setMin(min);
        sliderBar.setInterval(interval);
        sliderBar.setProgress(initialDefaultValue);

        // Dragging writes the progress as text, except in the one callback that follows a
        // setProgress from the input filter.
        sliderBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(!changedByEditText) {
                    String currentValue = String.valueOf(progress);
                    final TextView sliderValueEntry = (TextView) valueEntryLayout.findViewById(R.id.sliderTextValue);
                    sliderValueEntry.setText(currentValue);
                }
                changedByEditText = false;
            }

            // Hides the text cursor while dragging; tapping the text field shows it again.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                final TextView sliderValueEntry = (TextView) valueEntryLayout.findViewById(R.id.sliderTextValue);
                sliderValueEntry.setCursorVisible(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Assumes sliderTextValue is an EditText, since the clicked view is cast without a check.
        sliderValueEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 ((EditText)view).setCursorVisible(true);
            }
        });

        // Rejects any edit that would leave the text above max. For example, with range
        // 0..100, typing "5" after "10" gives 105 and is dropped by returning "". A value below
        // min is kept so more digits can follow, but does not move the seek bar. A valid value
        // also moves the seek bar, truncated to int. Text that is not a number, such as "-" or
        // ".", makes parseDouble throw.
        sliderValueEntry.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
                String oldText = dest.toString();
                String newText = oldText.substring(0, dstart) + source.toString() + oldText.substring(dend);

                if (TextUtils.isEmpty(newText)) {
                    return null;
                }

                double value = Double.parseDouble(newText);

                if (value <= max && value >= min) {
                    changedByEditText = true;
                    IALSeekBar sliderBar = (IALSeekBar) valueEntryLayout.findViewById(R.id.sliderBar);
                    sliderBar.setProgress((int)value);
                    return null;
                }

                return value < min ? null : "";
            }
        }});


        // The builder's listener is left empty because the real OK handler is installed on the
        // button in onShow. Setting a listener directly on the button replaces the default
        // dismiss, so the dialog stays open when a value is refused.
        alertDialog.setPositiveButton(getActivity().getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.setNegativeButton(getActivity().getString(R.string.dialog_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = alertDialog.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = alert.getWindow();
        // Clearing these flags lets the dialog's text field take keyboard input, while
        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed until the field is tapped.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AppCompatActivity activity;
                // Looks up the platform title divider by name and makes it transparent when
                // present. The step is skipped if the fragment or its activity is gone.
                if(null!=fragment) {
                    activity = (AppCompatActivity) fragment.getActivity();
                    if (null != activity) {
                        int dividerID = activity.getResources().getIdentifier("titleDivider", "id", "android");
                        View divider = alert.findViewById(dividerID);
                        if (divider != null) {
                            divider.setBackgroundColor(activity.getResources().getColor(R.color.transparant_color));
                        }
                    }
                }

                // getButton only returns the button once the dialog is showing, which is why this
                // wiring sits in onShow.
                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the trimmed text. Empty text passes the minimum check below and
                        // goes straight to validation.
                        String selectedValue = ((TextView) valueEntryLayout.findViewById(R.id.sliderTextValue)).getText().toString().trim();
                        PercentTextView paramTextView = (PercentTextView) getView().findViewById(R.id.sliderParameterValue);
                        // The filter keeps text below min while more digits may follow; OK refuses it.
                        if (!TextUtils.isEmpty(selectedValue) && Double.parseDouble(selectedValue) < min) {
                            ((TextView) valueEntryLayout.findViewById(R.id.sliderTextValue)).setError("Minimum value is " + min);
                            return;
                        }

                        // The candidate is stored before validateParamValues() runs. If validation
                        // fails, it is replaced by the inline field's text, so a refused value
                        // does not stay in selectedValue.
                        NumberSliderParamView.this.selectedValue = selectedValue;

                        // On success the dialog closes, the inline field shows the new value, and
                        // listeners are notified, in that order.
                        if (validateParamValues()) {
                            alert.dismiss();
                            paramTextView.setPercentText(selectedValue);
                            notifyParamValueChanged();
                        } else {
                            NumberSliderParamView.this.selectedValue = paramTextView.getText().toString().trim();
                        }
                    }
                });
            }
        });


        alert.show();

        // Applies the screen coordinates, paramDialogWidth and wrap-content height to the dialog's
        // window after show().
        EvtatoUtils.setDialogAttributes(window, coordinates, paramDialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);


    }

    @Override
    public void onSplitModeChanged(boolean isInSplitMode) {
        super.onSplitModeChanged(isInSplitMode);
    }

    /**
     * Each call inflates a new param_slider_input_layout with no parent; the caller attaches it.
     */
    private View getSliderView() {
        return inflater.inflate(R.layout.param_slider_input_layout, null, false);
    }

    /**
     * Replaces the container's contents with a fresh editor. Every text change is mirrored
     * straight into the parameter field and the selected value; valid values are notified.
     */
    private void showEditFragment(ViewGroup container) {
        container.setVisibility(View.VISIBLE);
        // Any editor from an earlier click is removed first, so the container holds only one
        // editor.
        container.removeAllViews();
        final View valueEntryLayout = getSliderView();
        final TextView sliderValueEntry = (TextView) valueEntryLayout.findViewById(R.id.sliderTextValue);
        sliderValueEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The inline field gets the untrimmed text and selectedValue the trimmed text. This
            // editor has no range filter or minimum check; validateParamValues() alone decides
            // whether to notify, and selectedValue keeps the text either way.
            @Override
            public void afterTextChanged(Editable s) {
                ((PercentTextView) getView().findViewById(R.id.sliderParameterValue)).setPercentText(s.toString());
                selectedValue = s.toString().trim();
                if (validateParamValues()) {
                    notifyParamValueChanged();
                }
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins are raw pixel counts.
        lp.leftMargin = 30;
        lp.rightMargin = 30;
        lp.topMargin = 20;
        lp.gravity = Gravity.TOP;
        container.addView(valueEntryLayout, lp);
        valueEntryLayout.setId(android.R.id.text2);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }


    @Override
    public void updateParameterValues() {
        //do nothing
    }

    /**
     * mainView must already have been set by onViewCreated and must be a LinearLayout, since it is
     * cast without a check.
     */
    @Override
    public void setOreintation(int orientation) {
        ((LinearLayout) mainView).setOrientation(orientation);
        super.setOreintation(orientation);
    }


}
