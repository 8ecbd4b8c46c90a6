/*
 * Shows a combo parameter as a caption plus a button whose text summarizes the chosen values, and
 * keeps those values as raw PREDEF_VALUE strings in selectedValues. A click opens the selector in
 * one of two ways. If the activity has a paramSelectorFragment container, a
 * PredefSelectionHelper_New layout is shown inside it. Otherwise PredefSelectionActivity_New is
 * started for a result. Both paths send the same bundle keys, and whichever returns replaces
 * selectedValues, redraws the button and notifies the listener. A per-entity temporary predef
 * table, named once in the constructor, maps stored values to display texts. setDefaults seeds the
 * selection from saved parameter values or from the bean's default.
 */
package com.evtato.android.paramview;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.intellicuslib.R;
import com.evtato.android.ParamObject;
import com.evtato.android.ParameterFormFragment_New;
import com.evtato.android.PredefSelectionHelper_New;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.PFStdFilters;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

/**
 * ComboParamView_New is an implementation of {@link AbstarctParamView_New} for
 * fields those having {@link com.evtato.android.bean.xml.response.ParamCombo}
 * object.
 */
public class ComboParamView_New extends AbstarctParamView_New {

    /**
     * Set only when the inline selector path runs. updateParameterValues refreshes it only if it
     * is non-null.
     */
    private PredefSelectionHelper_New selectionHelper;

    /**
     * Holds raw PREDEF_VALUE strings, not display texts. Selection results replace the whole list
     * object, so any earlier reference taken from getSelectedValue goes stale.
     */
    private ArrayList<String> selectedValues;

    /**
     * Built from the entity row id, the parameter name and the entity type. Every lookup here uses
     * it, and the selector receives it under the "com.evtato.android.name" key.
     */
    private String predefTableName;

    /**
     * Stays null until an activity result carries a FILTER_LIST. After that it is forwarded each
     * time the selector is opened.
     */
    private PFStdFilters pfStdFilters;

    /**
     * Its three characters are the 3 that getDisplayValue subtracts when it truncates the first
     * value.
     */
    private final String ELLIPSIZE_STRING = "...";

    public ComboParamView_New(ParamObject paramObject, PFParamBean paramBean,
                              Fragment paramFragment, BaseEntity entity,
                              EntityType entityType, ViewGroup ragment) {
        super(paramObject, paramBean, paramFragment, entity, entityType, ragment);

        predefTableName = ParamDBHelper.getTempPredefTableName(String.valueOf(entity.getUniqueRowId()), paramBean.name, entityType);
        selectedValues = new ArrayList();
    }

    @Override
    public void onViewCreated(View root) {

        TextView paramNameTextView = (TextView) root.findViewById(R.id.caption_ref).findViewById(R.id.caption);
        paramNameTextView.setText(paramBean.getDisplayName());
        // This width is the budget that getDisplayValue measures the button text against.
        labelWidth = getWidth(paramNameTextView);

        TextView selectedValuesButton = (TextView) root.findViewById(R.id.comboButton);
        selectedValuesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button clicks are forwarded to the whole parameter view's click, so tapping the
                // button or the row behaves the same.
                getView().callOnClick();
            }
        });
    }

    @Override
    public ArrayList<String> getSelectedValue() {
        return selectedValues;
    }

    @Override
    public EldeLioError getError() {
        // Combo values report no error of their own; the mandatory check lives in
        // hasSufficientInfo.
        return null;
    }

    @Override
    protected int getParamRootView() {
        return R.layout.param_combo_new;
    }

    @Override
    public boolean validate() {
        return true;
    }

    /**
     * Carries the current state to PredefSelectionActivity_New, including the on-screen location.
     * It starts from the fragment with request code 0, so the result comes back through
     * onActivityResult.
     */
    private void startSelectionActivity(){
        int[] location = getLocationOnScreen();

        Bundle paramDataBundle = new Bundle();
        paramDataBundle.putParcelable("com.evtato.android.PARAM", paramBean);
        paramDataBundle.putString("com.evtato.android.name", predefTableName);
        paramDataBundle.putStringArrayList("com.evtato.andreoid.LINKED_PARAM_VALUES", selectedValues);
        paramDataBundle.putParcelable("com.evtato.andreoid.ENTITY", (Parcelable) entity);
        paramDataBundle.putString("com.evtato.andreoid.entity_list_type", entityType.name());

        if (pfStdFilters != null)
            paramDataBundle.putParcelable("com.evtato.android.FILTER_LIST", pfStdFilters);

        // The linked source values and the full parameter list are added only when the host is
        // ParameterFormFragment_New. Other hosts send the bundle without these keys.
        if (paramFragment instanceof ParameterFormFragment_New) {
            paramDataBundle.putSerializable("com.evtato.andreoid.LINKED_PARAM_SOURCE_VALUES",
                    ((ParameterFormFragment_New) paramFragment).getSelectedValues());
            paramDataBundle.putParcelableArrayList("com.evtato.android.PARAM_LIST",
                    ((ParameterFormFragment_New) paramFragment).getParamList());
        }

        Intent intent = new Intent(getActivity(), PredefSelectionActivity_New.class);
        paramDataBundle.putIntArray("com.evtato.android.SCREEN_LOCATION", location);
        intent.putExtras(paramDataBundle);
        getFragment().startActivityForResult(intent, 0);
    }

    /**
     * Uses the same bundle keys as startSelectionActivity except SCREEN_LOCATION. The result
     * arrives through the listener below instead of onActivityResult.
     */
    private void showSelectionFragment(ViewGroup parent) {
        Bundle paramDataBundle = new Bundle();
        paramDataBundle.putParcelable("com.evtato.android.PARAM", paramBean);
        paramDataBundle.putString("com.evtato.android.name", predefTableName);
        paramDataBundle.putStringArrayList("com.evtato.andreoid.LINKED_PARAM_VALUES", selectedValues);
        paramDataBundle.putParcelable("com.evtato.andreoid.ENTITY", (Parcelable) entity);
        paramDataBundle.putString("com.evtato.andreoid.entity_list_type", entityType.name());

        if (pfStdFilters != null) {
            paramDataBundle.putParcelable("com.evtato.android.FILTER_LIST", pfStdFilters);
        }

        if (paramFragment instanceof ParameterFormFragment_New) {
            paramDataBundle.putSerializable("com.evtato.andreoid.LINKED_PARAM_SOURCE_VALUES", ((ParameterFormFragment_New) paramFragment).getSelectedValues());
            paramDataBundle.putParcelableArrayList("com.evtato.android.PARAM_LIST", ((ParameterFormFragment_New) paramFragment).getParamList());
        }

        selectionHelper = new PredefSelectionHelper_New((AppCompatActivity) getActivity(), paramDataBundle, new ParamValueChangeListener() {
            @Override
            public boolean onParamValueChange(PFParamBean paramBean, ArrayList<String> selectedValues) {
                // Qualified with the outer class because the callback parameter has the same name
                // as the field.
                ComboParamView_New.this.selectedValues = selectedValues;
                setSelecedValues();
                // The listener is notified after selectedValues is replaced, so listeners that read
                // getSelectedValue during the callback see the new list.
                notifyParamValueChanged();
                return false;
            }

            @Override
            public void onParamFormOpen(PFParamBean paramBean) {
            }
        });

        View selectionLayout = selectionHelper.getLayout();

        // Clears whatever the container held before, so only one selector layout is ever inside
        // it.
        if (parent.getChildCount() > 0) {
            View view = parent.getChildAt(0);
            parent.removeAllViews();
        }
        parent.addView(selectionLayout);
        // Fragments are added only after the layout is attached to the container.
        selectionHelper.addFragments();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both extras overwrite the fields. A result without FILTER_LIST therefore resets
        // pfStdFilters to null.
        selectedValues = data.getStringArrayListExtra("com.evtato.andreoid.LINKED_PARAM_VALUES");
        pfStdFilters = data.getParcelableExtra("com.evtato.android.FILTER_LIST");
        setSelecedValues();
        notifyParamValueChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The button shows display texts looked up from the predef table, never the raw values.
     * Multi-select shows a summary and hides the selecteValues view. Single-select shows the first
     * display text, or empty when nothing is chosen. An empty button then gets the hint.
     */
    private void setSelecedValues() {
        ArrayList<String> selectedValuesString = getSelectedValuesString();
        TextView button = (TextView) getView().findViewById(R.id.comboButton);

        if (this.paramBean.paramCombo.isMultiSelect()) {
            TextView combo = (TextView) getView().findViewById(R.id.selecteValues);
            button.setText(getDisplayValue(selectedValuesString,button));
            combo.setVisibility(View.GONE);
        } else if(selectedValuesString!=null && !selectedValuesString.isEmpty()){
            button.setText(selectedValuesString.get(0));
        }else{
            button.setText("");
        }

        if(button.getText().length()==0)
            button.setHint("Select Values");
        else
            button.setHint("");
    }

    /**
     * Fits as many values as labelWidth allows and counts the rest as "+n". Example: for Alpha,
     * Beta, Gamma, suppose Alpha fits and "Alpha, Beta" fits but adding Gamma overflows. The loop
     * breaks with counter 2, giving "Alpha, Beta +1".
     */
    private String getDisplayValue(ArrayList<String> selectedValuesString, TextView button) {
        StringBuilder selectedValueBuilder = new StringBuilder();
        int counter = 0;

        for (int i = 0; i < selectedValuesString.size(); i++) {
            if (i == 0) {
                // ellipsizeIndex is the character count that getMaximumCharacters returns for the
                // first value against labelWidth.
                int ellipsizeIndex = getMaximumCharacters(button,selectedValuesString.get(i), labelWidth);

                // We to reserver 4 chars to display ", +x", where x is value after plus operator.
                if(selectedValuesString.size()>1 && ellipsizeIndex <(selectedValuesString.get(i).length() + 4)){
                    // Example: "Northwestern" (12 chars) with three values and a fit of 10. Since
                    // 10 < 16, the index drops to 10-4-3=3, giving "Nor..." and, after the loop,
                    // "Nor... +2".
                    ellipsizeIndex = ellipsizeIndex -4;
                    ellipsizeIndex = ellipsizeIndex -3; // for ellipsize operator length
                    // The clamp stops substring from receiving a negative end when the fit is very
                    // small.
                    ellipsizeIndex = ellipsizeIndex>0? ellipsizeIndex:0;
                    selectedValueBuilder.append(selectedValuesString.get(i).substring(0, ellipsizeIndex)+ELLIPSIZE_STRING);
                    // Counted here because the break skips the counter++ at the end of the loop.
                    counter ++;
                    break;
                }

                selectedValueBuilder.append(selectedValuesString.get(i));
            } else {

                // The loop stops at the first value that would overflow. That value and all later
                // ones go into the "+n" count, even if a shorter later value would fit.
                if (isMaxWidthObtained(button,selectedValueBuilder.toString().concat(", "+selectedValuesString.get(i)), labelWidth))
                    break;

                selectedValueBuilder.append(", ").append(selectedValuesString.get(i));
            }
            counter++;
        }

        int moreValueCount = selectedValuesString.size() - counter;
        if (moreValueCount > 0) {
            selectedValueBuilder.append(" +" + moreValueCount);
        }

        return selectedValueBuilder.toString();
    }

    public int getSelectedValuesCount() {
        return selectedValues.size();
    }

    public ArrayList<String> getSelectedValuesString() {
        return getDisplayValues(selectedValues);
    }

    /**
     * Looks up PREDEF_DISPLAY for every selected value with one IN query that has one placeholder
     * per value. Results follow cursor order, which need not match selection order. If the query
     * returns null or no rows, the raw values are returned unchanged.
     */
    private ArrayList<String> getDisplayValues(ArrayList<String> selectedValues) {

        ArrayList<String> selectedData = new ArrayList<>();

        int length = selectedValues.size();
        String[] selectedValueArray = new String[length];
        selectedValues.toArray(selectedValueArray);

        String dbQuery = "PREDEF_VALUE IN (" + DBHelper.makePlaceholders(length) + ")";

        Cursor listData = DBHelper.getInstance().queryOnReadableDB(predefTableName, null, dbQuery, selectedValueArray, null, null, null);

        if (listData == null || !listData.moveToFirst()) {
            DBHelper.closeCursor(listData);
            return selectedValues;
        }

        do {
            selectedData.add(listData.getString(listData.getColumnIndex("PREDEF_DISPLAY")));
        } while (listData.moveToNext());

        DBHelper.closeCursor(listData);

        return selectedData;
    }

    @Override
    public void setDefaults() {
        // Values saved in paramValues take priority. The bean's defaultValue is used only when
        // none are saved for this parameter name.
        ArrayList<String> paramValues = null;
        if (this.paramValues != null)
            paramValues = this.paramValues.getParamValueFor(paramBean.name);
        if (null == paramValues) {
            // For the marker "~-002~", every PREDEF_VALUE row of the predef table is added, but
            // only if the table already exists.
            if (paramBean.defaultValue.equals("~-002~")) {
                if (DBHelper.getInstance().isTableExist(predefTableName)) {
                    Cursor cursor = DBHelper.getInstance().queryOnReadableDB(predefTableName, null,
                            null, null, null, null, null);
                    if (null != cursor) {
                        if (cursor.moveToFirst()) {
                            do {
                                String predefValue = cursor.getString(cursor.getColumnIndex("PREDEF_VALUE"));
                                selectedValues.add(predefValue);
                            } while (cursor.moveToNext());
                        }
                        setSelecedValues();
                        cursor.close();
                    }
                }
            } else if (paramBean.defaultValue.equals("~-001~")) {
                // For the marker "~-001~", the selection is emptied.
                selectedValues.clear();
            } else if (!TextUtils.isEmpty(paramBean.defaultValue)) {
                // split takes the separator as a regular expression. Example: the default 'A','B'
                // with separator , and encloseBy ' splits into 'A' and 'B'. With textLength 1,
                // these are trimmed to A and B.
                String[] defaultValues = paramBean.defaultValue.split(paramBean.paramCombo.seperator);
                int textLength = paramBean.paramCombo.encloseBy.length();
                ArrayList<String> deafultValueArray = new ArrayList<>();

                for (String value : defaultValues) {
                    // Only values that start with encloseBy are trimmed, and the same length is
                    // then cut from both ends.
                    if (value.startsWith(paramBean.paramCombo.encloseBy)) {
                        deafultValueArray.add(value.substring(textLength, value.length() - (textLength)));
                    } else {
                        deafultValueArray.add(value);
                    }
                }
                selectedValues.addAll(deafultValueArray);
            }

        } else {
            // Saved values are appended to whatever the list already holds, not swapped in.
            selectedValues.addAll(paramValues);
            // The sizes differ only when selectedValues already had entries. Example: 2 existing
            // plus 3 saved gives 5, not 3, so the listener is notified.
            if (paramValues.size() != selectedValues.size()) {
                notifyParamValueChanged();
            }
        }
        setSelecedValues();
    }

    @Override
    public boolean hasSufficientInfo() {
        // An optional parameter always passes. A mandatory one needs at least one raw value.
        return !paramBean.isMandate() || getSelectedValuesCount() > 0;
    }

    @Override
    public void onClicked() {
        // The presence of this container decides between the inline selector and the separate
        // activity.
        View materialPopupContainer = getActivity().findViewById( R.id.paramSelectorFragment );
        if(null!= materialPopupContainer) {
            materialPopupContainer.setVisibility(View.VISIBLE);
            showSelectionFragment((ViewGroup) materialPopupContainer);
        }else{
            startSelectionActivity();
        }
    }

    @Override
    public void updateParameterValues() {
        // Drops any selected value that no longer appears in the predef table.
        this.selectedValues = getUpdatedSelectedIndex(this.selectedValues);
        setSelecedValues();
        // Any exception from the helper's refresh is ignored, so the button update above still
        // holds.
        try {
            if (null != selectionHelper)
                selectionHelper.notifyDatasetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Runs a raw IN query on the same predef table name and keeps only the values it returns. On
     * any exception it returns whatever was collected so far, which may be an empty list.
     */
    private ArrayList<String> getUpdatedSelectedIndex(ArrayList<String> selectedIndex) {
        ArrayList<String> updatedSelectedIndex = new ArrayList<>();
        try {
            int length = selectedIndex.size();
            String[] selectedIndexArray = new String[length];
            selectedIndex.toArray(selectedIndexArray);
            String selectedQuery = "SELECT * FROM " + ParamDBHelper.getTempPredefTableName(String.valueOf(entity.getUniqueRowId()), paramBean.name, entityType)
                    + " WHERE PREDEF_VALUE IN (" + DBHelper.makePlaceholders(length) + ")";
            Cursor cursor = DBHelper.getInstance().rawQuery(selectedQuery, selectedIndexArray, false);
            if (cursor.moveToFirst()) {
                do {
                    updatedSelectedIndex.add(cursor.getString(cursor.getColumnIndex("PREDEF_VALUE")));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updatedSelectedIndex;
    }

    /**
     * These three overrides only delegate to the superclass.
     */
    @Override
    public void setParamValueChangeListener(ParamValueChangeListener paramValueChangeListener) {
        super.setParamValueChangeListener(paramValueChangeListener);
    }

    @Override
    public void onSplitModeChanged(boolean enabled) {
        super.onSplitModeChanged(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
}
