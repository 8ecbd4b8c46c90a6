/*
 * Shows a dialog that lists the sort rows for one entity and saves the chosen ordering.
 * setParameterBean must run before the view is built, because getSortItemList reads entity,
 * entityType, fieldList and mSorts. setLocationOnScreen must run before the dialog is created,
 * because onCreateDialog uses location to place the window. The rows come from a saved sort form
 * when ParcelHelper has one, and otherwise from the report bean's order-by. Pressing Done
 * serializes the adapter's selection, passes the chosen rows to the listener, writes the order-by
 * to the row for ipf_id and closes the dialog.
 */
package com.evtato.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.ParamSortAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.SettingSortItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.PFOrderByBean;
import com.evtato.android.bean.xml.response.PFSortByBean;
import com.evtato.android.bean.xml.response.UPXBean;
import com.evtato.android.enums.SortingOrder;
import com.evtato.android.paramview.SortValueChangeListener;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class AdhocNewSortFragment extends DialogFragment implements View.OnClickListener {

    private ParamSortAdapter sortAdapter;

    private BaseEntity entity;

    private EntityType entityType;

    private PFOrderByBean mSorts;

    private ListView sortList;

    private ArrayList<PFFieldBean> fieldList;

    private long ipf_id;

    Context context;

    private Button btnDone;

    private View paramDialogHeader;

    private TextView txtTitle;

    private int[] location;

    private int dialogWidth;

    private int dialogHeight;

    private SortValueChangeListener sortValueChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the fields set by setParameterBean across a configuration
        // change. onDestroyView relies on this flag when it clears the dismiss message.
        this.setRetainInstance(true);
        // Both dimensions are pixel sizes from resources, truncated to int, and onCreateDialog
        // passes them on with location.
        dialogWidth = (int)getResources().getDimension(R.dimen.param_dialog_width);
        dialogHeight = (int)getResources().getDimension(R.dimen.param_dialog_height);
        setHasOptionsMenu(true);
        this.context = this.getActivity();
    }

    /**
     * The order-by comes from the query-object source when there is one, otherwise from the SQL
     * source. If neither exists, mSorts keeps its earlier value, which is null on a fresh
     * instance.
     */
    public void setParameterBean(UPXBean bean, BaseEntity entity, EntityType entityType,
            long ipf_id) {

        this.entity = entity;
        this.entityType = entityType;
        this.ipf_id = ipf_id;
        this.fieldList = bean.mFieldist;

        if (bean.mQoSource != null) {
            mSorts = bean.mQoSource.mOrderBy;
        } else if (bean.mSqlSource != null) {
            mSorts = bean.mSqlSource.mOrderBy;
        }

    }

    public void setSortValueChangeListener(SortValueChangeListener sortValueChangeListener) {
        this.sortValueChangeListener = sortValueChangeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the current activity context rather than the supplied
        // inflater, and not attached to the container.
        context = getActivity();
        return LayoutInflater.from(context).inflate(R.layout.adhoc_filter_fragment_new, null, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // location is whatever setLocationOnScreen stored, so that call has to come before the
        // dialog is created.
        EvtatoUtils.setDialogAttributes(dialog.getWindow(), location, dialogWidth, dialogHeight);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();

        // This only happens for a retained instance: the dismiss message is cleared so that
        // tearing down the view does not also send the dialog's dismiss message.
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    public void setLocationOnScreen(int[] location) {
        this.location = location;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUIControls(view);
    }

    private void setupUIControls(View view) {
        paramDialogHeader = view.findViewById(R.id.param_dialog_header);
        paramDialogHeader.setVisibility(View.VISIBLE);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setText(context.getString(R.string.parameterform_tab_caption_sorts));
        btnDone = (Button) view.findViewById(R.id.btnDone);
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setOnClickListener(this);
        sortList = (ListView) view.findViewById(R.id.adhoc_filter_list);
        ArrayList<? extends SimpleSettingDetailItem> sorts = getSortItemList();
        sortAdapter = new ParamSortAdapter(this.getActivity(), sorts, fieldList,
                R.layout.setting_sort_items);
        sortAdapter.setEntity(entity);
        sortList.setAdapter(sortAdapter);
    }

    /**
     * A saved sort form, looked up by the entity's row id as a string and by entityType, takes
     * precedence. Only when there is none are rows built from mSorts.
     */
    private ArrayList<? extends SimpleSettingDetailItem> getSortItemList() {
        ArrayList<SettingSortItem> sorts = ParcelHelper.readSavedSortForm(
                String.valueOf(entity.getUniqueRowId()),
                entityType);

        if (sorts == null) {
            sorts = new ArrayList();

            if (mSorts == null) {
                return sorts;
            }

            // Three rows by default. isDigitsOnly is true for an empty string, which parseInt then
            // rejects, so an empty count is skipped and falls back to 3.
            int count = 3;

            if (!TextUtils.isEmpty(mSorts.count) && TextUtils.isDigitsOnly(mSorts.count))
                count = Integer.parseInt(mSorts.count);

            for (int i = 0; i < count; i++) {
                SettingSortItem sortItem = new SettingSortItem();

                // Worked example: count "2", one sortBy entry whose field matches the third field
                // and whose order is "desc". This gives row 0 with fieldNameIndex 2 and
                // criteriaIndex 1, and row 1 as a blank default item.
                if (i < mSorts.mSortBy.size()) {
                    PFSortByBean sort = mSorts.mSortBy.get(i);
                    int fieldNameIndex = 0;
                    // fieldNameIndex is the position of the matching field in fieldList. When no
                    // field matches, no row is added, so the list can hold fewer than count rows.
                    for (PFFieldBean field : fieldList) {
                        if (field.name.equals(sort.fieldName)) {
                            sortItem.fieldNameIndex = fieldNameIndex;
                            // The comparison ignores case. An order that is neither ASC nor DESC
                            // leaves criteriaIndex at the SettingSortItem default.
                            if (sort.order.equalsIgnoreCase(SortingOrder.ASC.name()))
                                sortItem.criteriaIndex = 0;
                            else if (sort.order.equalsIgnoreCase(SortingOrder.DESC.name()))
                                sortItem.criteriaIndex = 1;

                            sorts.add(sortItem);
                            break;
                        }
                        fieldNameIndex++;
                    }
                } else
                    sorts.add(sortItem);
            }
        }

        return sorts;
    }


    public boolean validateSorts() {
        return true;
    }

    /**
     * Returns null when setupUIControls has not built the adapter yet. Otherwise the listener is
     * notified before the database update, which writes only the order-by (the other values are
     * null) with the flag false.
     */
    public String saveSelectedSorts() {
        if (sortAdapter == null)
            return null;
        String orderBy = sortAdapter.saveSelectedOrders();
        updateUI();
        ParamDBHelper.UpdateIPFToDB(ipf_id, null, null, null, orderBy, false);
        return orderBy;
    }

    private void updateUI() {
        // The cast assumes the adapter's final selection is an ArrayList of SettingSortItem. The
        // listener is optional.
        ArrayList<SettingSortItem> sortBeans = (ArrayList<SettingSortItem>) sortAdapter.getSelectedListFinal();
        if(sortValueChangeListener!=null)
            sortValueChangeListener.onSortValueChange(sortBeans);
    }

    /**
     * Dereferences sortAdapter, so this is only valid once the view has been created.
     */
    public EldeLioError getError() {
        return sortAdapter.getError();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnDone) {
            if (validateSorts()) {
                saveSelectedSorts();
                AdhocNewSortFragment.this.dismiss();
            } else {
                Toast.makeText(context, R.string.sort_validation_error, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

}
