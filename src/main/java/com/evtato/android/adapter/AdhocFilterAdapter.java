/*
 * Extends a parameter-filter list adapter so each filter row can show or hide its add button and,
 * for rows backed by a server filter, lock the row's controls. fillLayout lets the parent fill the
 * row first, then reads the row's IntegratedFilterItem to decide which widgets to disable. The
 * add-button flag is shared state set through setShowAddButton and read back through the
 * overridden showAddButton, so it affects rows laid out after the call.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.intellicuslib.R;
import com.evtato.android.bean.IntegratedFilterItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.FilterBean;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.List;

public class AdhocFilterAdapter extends ParamFilterAdapter_New {

    /**
     * Holds the same list reference passed to the constructor, which the parent also receives.
     */
    private List<? extends SimpleSettingDetailItem> paramFilters = new ArrayList<SimpleSettingDetailItem>();

    private List<PFFieldBean> pfFieldBeans = new ArrayList<PFFieldBean>();

    List<FilterBean> adhocFilters = new ArrayList<FilterBean>();

    private boolean showAddButton = false;

    public AdhocFilterAdapter(Context context,
                              List<? extends SimpleSettingDetailItem> simpleSettingDetailItemList, List<PFFieldBean> pfFieldBeanList, int textViewResourceId) {
        // The parent takes ArrayList arguments, so the lists passed here must really be ArrayList
        // instances or this cast throws ClassCastException.
        super(context, (ArrayList<? extends SimpleSettingDetailItem>) simpleSettingDetailItemList, (ArrayList<PFFieldBean>) pfFieldBeanList, textViewResourceId);
        paramFilters = simpleSettingDetailItemList;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    /**
     * Replaces both lists by reference rather than copying them.
     */
    public void setARLFilters(List<PFFieldBean> allFilters, List<FilterBean> adhocFilters) {
        this.adhocFilters = adhocFilters;
        this.pfFieldBeans = allFilters;
    }

    @Override
    protected <T extends SimpleSettingDetailItem> void fillLayout(int position, View v, Object object) {
        // The parent fills the row first; the code below only changes visibility and enabled state
        // on top of that.
        super.fillLayout(position, v, object);
        boolean isServerFilterAndAdd = false;
        boolean isEditingServerFilter = false;

        // Rows that are not IntegratedFilterItem keep both flags false, so only the add-button
        // visibility is applied to them.
        if (object instanceof IntegratedFilterItem) {
            IntegratedFilterItem pairItem = (IntegratedFilterItem) getItem(position);

            isServerFilterAndAdd = pairItem.isServerFilter();

            FilterBean filterBean = pairItem.getFilterBean();
            // instanceof also rules out a null filter bean; either flag equal to "TRUE" in any
            // letter case, e.g. "true", marks the value fields for locking as well.
            if ((filterBean instanceof FilterBean) && (("TRUE".equalsIgnoreCase(filterBean.hasParameter) == true) || ("TRUE".equalsIgnoreCase(filterBean.useField) == true))) {
                isEditingServerFilter = true;
            }
        }

        Spinner filterTypeSpinner = (Spinner) v.findViewById(R.id.spinner_fields);
        EditText filterValue1 = (EditText) v.findViewById(R.id.setting_value1);
        EditText filterValue2 = (EditText) v.findViewById(R.id.setting_value2);
        ImageButton addButton = (ImageButton) v.findViewById(getAddButtonID());
        ImageButton deleteButton = (ImageButton) v.findViewById(getDeleteButtonID());

        // Visibility is set both ways on each call, so a row never keeps an earlier setting.
        if (showAddButton()) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        TextView spinnerItem = (TextView) v.findViewById(R.id.spinner_item_text);

        // A server filter row cannot change its field, so the spinner is disabled and its touch
        // and key listeners are cleared.
        if (isServerFilterAndAdd == true) {
            if (spinnerItem != null)
                spinnerItem.setTextColor(EvtatoUtils.getTertiaryTextColor(context));

            filterTypeSpinner.setEnabled(false);
            filterTypeSpinner.setFocusable(false);
            filterTypeSpinner.setClickable(false);
            filterTypeSpinner.getSelectedView().setEnabled(false);

            filterTypeSpinner.setOnTouchListener(null);
            filterTypeSpinner.setOnKeyListener(null);

            // Value fields are locked only when the server filter also has a parameter or uses a
            // field; otherwise the user can still type values.
            if (isEditingServerFilter) {
                filterValue1.setEnabled(false);
                filterValue1.setFocusable(false);

                filterValue2.setEnabled(false);
                filterValue2.setFocusable(false);
            }

            // Delete is disabled, its listener removed and its icon tinted with the disabled color
            // so it looks inactive.
            deleteButton.setEnabled(false);
            deleteButton.setOnClickListener(null);

            int colorAccent = ContextCompat.getColor(context, R.color.activity_active_control_disabled_color);
            deleteButton.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public boolean showAddButton() {
        return showAddButton;
    }
}
