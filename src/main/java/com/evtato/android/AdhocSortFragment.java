/*
 * Embeds the sort editor as an ordinary fragment rather than a dialog, supplying the layout id
 * through getFragmentRootLayoutId. setParameterBean must run before onViewCreated, because the
 * rows are built from the report bean's order-by and field list. No saved sort form is consulted
 * here, and saving writes the order-by with the flag true and notifies no listener.
 */
package com.evtato.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.ParamSortAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.SettingSortItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.PFOrderByBean;
import com.evtato.android.bean.xml.response.PFSortByBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.UPXBean;
import com.evtato.android.enums.SortingOrder;
import com.evtato.android.sql.ParamDBHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class AdhocSortFragment extends BaseFragment {

    private ParamSortAdapter sortAdapter;

    private BaseEntity entity;

    private EntityType entityType;

    private PFOrderByBean mSorts;

    private ListView sortList;

    private ArrayList<PFFieldBean> fieldList;

    private long ipf_id;

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps the parameters from setParameterBean across configuration
        // changes. Here the flag is set before super.onCreate runs.
        this.setRetainInstance(true);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.context = this.getActivity();
    }

    /**
     * Picks the order-by from the query-object source first and from the SQL source second. If
     * neither is set, mSorts stays null and the list shows no rows.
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

    @Override
    protected int getFragmentRootLayoutId() {
        return R.layout.adhoc_filter_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUIControls(view);
    }

    private void setupUIControls(View view) {
        sortList = (ListView) view.findViewById(R.id.adhoc_filter_list);
        ArrayList<? extends SimpleSettingDetailItem> sorts = getSortItemList();
        sortAdapter = new ParamSortAdapter(this.getActivity(), sorts, fieldList,
                R.layout.setting_sort_items);
        sortAdapter.setEntity(entity);
        sortList.setAdapter(sortAdapter);
    }

    /**
     * Worked example: count "5" and two sortBy entries that both match fields give two filled rows
     * and three blank ones. With count "1", only the first entry is used. A count such as "-1"
     * fails isDigitsOnly and keeps 3.
     */
    private ArrayList<? extends SimpleSettingDetailItem> getSortItemList() {
        ArrayList<SettingSortItem> sorts = new ArrayList();

        if (mSorts == null)
            return sorts;

        // Default of three rows. An empty count keeps the default.
        int count = 3;

        if (!TextUtils.isEmpty(mSorts.count) && TextUtils.isDigitsOnly(mSorts.count))
            count = Integer.parseInt(mSorts.count);

        for (int i = 0; i < count; i++) {
            SettingSortItem sortItem = new SettingSortItem();

            if (i < mSorts.mSortBy.size()) {
                PFSortByBean sort = mSorts.mSortBy.get(i);
                int fieldNameIndex = 0;
                // The index of the matching field in fieldList becomes fieldNameIndex. An entry
                // that names no listed field adds no row.
                for (PFFieldBean field : fieldList) {
                    if (field.name.equals(sort.fieldName)) {
                        sortItem.fieldNameIndex = fieldNameIndex;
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

        return sorts;
    }


    public boolean validateSorts() {
        return true;
    }

    /**
     * Returns null before the adapter exists. Otherwise the serialized order-by is written for
     * ipf_id, with the other values null and the flag true.
     */
    public String saveSelectedSorts() {
        if (sortAdapter == null)
            return null;
        String orderBy = sortAdapter.saveSelectedOrders();
        ParamDBHelper.UpdateIPFToDB(ipf_id, null, null, null, orderBy, true);
        return orderBy;
    }

    /**
     * Only valid after setupUIControls, since sortAdapter is null until then.
     */
    public EldeLioError getError() {
        return sortAdapter.getError();
    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {

    }
}
