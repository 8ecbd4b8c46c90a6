/*
 * Builds and drives a screen for choosing predefined values of one report parameter, with a
 * value-list fragment and, for advanced search, a filter fragment in a sliding pane. getLayout
 * inflates one of two layouts based on the parameter's search type. setControllsOnUI then attaches
 * the fragments and wires one of three setups: the advanced filter pane, a quick-search box that
 * fetches after a delay, or a hidden search box. Advanced searches turn the chosen filter items
 * into PFFilter objects and start an AdvanceParameterDefGetRequest through the shared data bundle.
 * Quick searches post a delayed runnable that asks ParameterRequestHelper for matching values.
 * setParamDataAndFinish returns the parameter, the current filter set and the selected values as
 * the activity result.
 */
package com.evtato.android;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.FieldListBaseAdapter_New;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.PFFilter;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.PFStdFilters;
import com.evtato.android.enums.PFSearchType;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.AdvanceParameterDefGetRequest;
import com.evtato.android.http.task.ParameterRequestHelper;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.paramview.ParamValueChangeListener;
import com.evtato.android.paramview.PredefSelectionFragment_New;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.widget.EnhancedSlidingPaneLayout;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PredefSelectionHelper_New implements ViewHelper
{
    /**
     * Tags under which the filter form and the value list are placed in their containers.
     */
    private static final String ADVANCE_PREDEF_DIALOG_NAME = "ADVANCE_FRAME";
    private static final String PREDEF_DIALOG_NAME = "PREDEF";

    private AppCompatActivity activity;
    private Bundle data;
    private ParamValueChangeListener listener;
    private View mainLayout;
    private PredefSelectionFragment_New predefDialog;
    private boolean autoResizeList;
    private EnhancedSlidingPaneLayout pane;
    private AdhocNewFilterFragment advanceSearch;
    PFParamBean paramBean;
    private PFStdFilters pfStdFilters;

    private ArrayList<PFFieldBean> fieldList;

    private BaseEntity entity;
    private ArrayList<? extends SimpleSettingDetailItem> oldSelectedFilters;
    private EntityType mEntityType;

    private String title;
    private IALScrollEventListener scrollEventListener;

    /**
     * Callbacks for quick-search downloads started by fetchSearchParamValues. Only progress acts:
     * it reapplies the text now in the search box to the value list, so results that arrive after
     * more typing are still filtered by the latest text.
     */
    private DownloadHandler downloadHandler = new DownloadHandler()
    {
        @Override
        public void onDownloadFailure(EldeLioError e)
        {

        }

        @Override
        public void publishProgress(Bundle data)
        {
            // The lookup is inside mainLayout, so this needs getLayout or getEmptyLayout to have
            // run first.
            final EditText searchView = (EditText) findViewById(R.id.paramSearchView);
            predefDialog.setFilterString(searchView.getText().toString());
        }

        @Override
        public void onDownloadComplete()
        {

        }

        @Override
        public void onDownloadCancelled()
        {

        }
    };

    /**
     * Callbacks for the advanced-search request started in getFilteredPredefValues.
     */
    private TaskHandler task = new TaskHandler()
    {
        @Override
        public void publishProgress(Bundle data)
        {

        }

        @Override
        public void initiatingNewTask(ResponseFetcher currentTask, ResponseFetcher newTask)
        {

        }

        @Override
        public EldeLioError.Domain getDomain()
        {
            return EldeLioError.Domain.PARAMETER;
        }

        @Override
        public void onTaskFinished(ResponseFetcher responseFetcher, Bundle data)
        {
            // On success the list filter is cleared so all fetched values show, and the value pane
            // slides back open with sliding allowed again.
            predefDialog.setFilterString("");
            pane.openPane();
            pane.setSlideEnable(true);
        }

        @Override
        public void onTaskFailure(EldeLioError error)
        {
            // Clearing the snapshot makes isFiltersEqual return false next time, so retrying the
            // same filters sends a new request instead of just reopening the pane.
            oldSelectedFilters = null;
        }

        @Override
        public void onTaskCancelled(ResponseFetcher responseFetcher)
        {

        }
    };

    /**
     * Reads the entity, the parameter bean and the entity type from the bundle once;
     * EntityType.valueOf throws if the type string is missing or is not a constant name.
     */
    public PredefSelectionHelper_New(AppCompatActivity activity, Bundle data, ParamValueChangeListener listener)
    {
        this.activity = activity;
        this.data = data;
        this.listener = listener;
        entity = data.getParcelable("com.evtato.andreoid.ENTITY");
        paramBean = data.getParcelable("com.evtato.android.PARAM");
        mEntityType = EntityType.valueOf(data.getString("com.evtato.andreoid.entity_list_type"));
    }

    /**
     * Inflates and wires the UI only on the first call; later calls return the same view
     * unchanged.
     */
    @Override
    public View getLayout()
    {
        if (mainLayout == null)
        {
            getEmptyLayout();
            setControllsOnUI();
        }

        return mainLayout;
    }

    /**
     * Inflates without attaching fragments, so a caller can place the view first and call
     * addFragments afterwards.
     */
    @Override
    public View getEmptyLayout()
    {
        if (mainLayout == null)
            inflateLayout();

        return mainLayout;
    }

    /**
     * Does nothing before a layout exists. After getLayout it runs setControllsOnUI again, which
     * replaces the fragments and, for advanced search, creates a new filter fragment.
     */
    @Override
    public void addFragments()
    {
        if (mainLayout != null)
            setControllsOnUI();
    }

    private void inflateLayout()
    {
        // The advanced layout is used only when the parameter is searchable and its search type is
        // ADVANCED; that branch of setControllsOnUI looks up the pane, mask and search button in
        // it.
        if(paramBean.isSearchable() && paramBean.searchBean.getType() == PFSearchType.ADVANCED)
        {
            mainLayout = activity.getLayoutInflater().inflate(R.layout.predef_adcance_fragment_container_new, null);
        }
        else
        mainLayout = activity.getLayoutInflater().inflate(R.layout.predef_selection_fragment_container_new, null);
    }


    private FragmentManager getSupportFragmentManager()
    {
        return activity.getSupportFragmentManager();
    }

    /**
     * Searches only the inflated layout, not the activity window; it throws if called before
     * inflateLayout.
     */
    private View findViewById(final int viewId)
    {
        return mainLayout.findViewById(viewId);
    }
    private Resources getResources()
    {
        return activity.getResources();
    }

    /**
     * Attaches the value list and then sets up search according to the parameter's search bean;
     * the title is blanked on every call.
     */
    private void setControllsOnUI()
    {
        activity.setTitle("");

        FragmentManager fm = getSupportFragmentManager();
        if (predefDialog == null)
        {
            // The value-list fragment is created once and retained, so repeated calls reuse it.
            // autoResizeList is read only here, so setListAutoResize must come before the first
            // getLayout.
            predefDialog = new PredefSelectionFragment_New(autoResizeList);
            predefDialog.setRetainInstance(true);
            predefDialog.setArguments(data);
            predefDialog.setParamValueChangeListener(listener);
        }

        fm.beginTransaction().replace(R.id.containerLayout, predefDialog, PREDEF_DIALOG_NAME).commit();

        if(paramBean.isSearchable())
        {
            if(paramBean.searchBean.getType() == PFSearchType.ADVANCED)
            {
                advanceSearch = new AdhocNewFilterFragment();
                // The filters of an earlier advanced search win; the bundle then holds their items,
                // not a filter set. Otherwise a filter set passed in the bundle is used, and
                // failing that the filters defined on the parameter's SQL.
                if (pfStdFilters == null)
                    pfStdFilters = data.getParcelable("com.evtato.android.FILTER_LIST");
                if (pfStdFilters == null)
                {
                    pfStdFilters = new PFStdFilters();

                    // The new filter set refers to the same filter list object as the SQL bean,
                    // not a copy.
                    pfStdFilters.mfilters = paramBean.paramCombo.sqlBean.mfilters;
                }
                // Fields always come from the SQL bean's filters, whichever filter set was chosen
                // above; createFilterListToSendToServer indexes this list with each item's
                // fieldNameIndex.
                fieldList = createFieldList(paramBean.paramCombo.sqlBean.mfilters);
                advanceSearch.setParameterBean(fieldList, pfStdFilters, entity,mEntityType, -1, paramBean.promptFormat);
                advanceSearch.setRetainInstance(true);
                advanceSearch.setArguments(data);
                fm.beginTransaction().replace(R.id.advanceContainerLayout, advanceSearch, ADVANCE_PREDEF_DIALOG_NAME).commit();

                pane = (EnhancedSlidingPaneLayout) findViewById(R.id.containerParent);
                pane.setFilterTouchesWhenObscured(true);
                // Starts on the value list only when stored values exist; otherwise the filter
                // form shows and sliding is locked until a search succeeds.
                openParameterSelectionForm();
                int color = getResources().getColor(R.color.sliding_panel_fade_color);
                pane.setSliderFadeColor(color);

                predefDialog.setHasOptionsMenu(true);
                // The mask starts fully transparent. onPanelSlide sets its alpha to 1 - offset:
                // offset 0.25 gives 0.75, fully opaque when closed (0) and invisible when open
                // (1).
                final View mask = findViewById(R.id.maskView);
                mask.setBackgroundColor(color);
                mask.setAlpha(0f);

                // The options menu follows the visible pane: closed shows the filter fragment's
                // menu, open shows the value list's. invalidateOptionsMenu makes the activity
                // rebuild the menu.
                pane.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener()
                {
                    @Override
                    public void onPanelClosed(View panel)
                    {
                        getSupportFragmentManager().findFragmentById(R.id.containerLayout).setHasOptionsMenu(false);
                        getSupportFragmentManager().findFragmentById(R.id.advanceContainerLayout).setHasOptionsMenu(true);
                        activity.invalidateOptionsMenu();
                    }

                    @Override
                    public void onPanelOpened(View panel)
                    {
                        getSupportFragmentManager().findFragmentById(R.id.containerLayout).setHasOptionsMenu(true);
                        getSupportFragmentManager().findFragmentById(R.id.advanceContainerLayout).setHasOptionsMenu(false);
                        activity.invalidateOptionsMenu();
                    }

                    @Override
                    public void onPanelSlide(View panel, float slideOffset)
                    {
                        mask.setAlpha(1f - slideOffset);
                    }
                });

                findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ArrayList<? extends SimpleSettingDetailItem> filterItemsList = advanceSearch.getSelectedFilters();
                        getFilteredPredefValues(filterItemsList);
                    }
                });
            }
            else if(paramBean.searchBean.getType() == PFSearchType.QUICK)
            {
                // Each edit filters the shown list at once and also schedules a delayed server
                // fetch for the same text.
                EditText searchText = (EditText)findViewById(R.id.paramSearchView);
                searchText.setVisibility(View.VISIBLE);
                searchText.addTextChangedListener(new TextWatcher()
                {
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {}

                    public void afterTextChanged(Editable s)
                    {
                        predefDialog.setFilterString(s.toString());
                        downloadFromServer(s.toString());
                    }
                });
            }
        }
        else
        {
            // Parameters that cannot be searched get no search box at all.
            EditText searchView = (EditText)findViewById(R.id.paramSearchView);
            searchView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the value list with sliding allowed when the local table has rows; otherwise closes
     * the pane on the filter form and locks sliding.
     */
    private void openParameterSelectionForm()
    {
        if (hasPredefData())
        {
            pane.openPane();
            pane.setSlideEnable(true);
        }
        else
        {
            pane.closePane();
            pane.setSlideEnable(false);
        }
    }

    /**
     * True only when the table named in the bundle exists and a query on it returns at least one
     * row. The cursor is closed on both the empty and the non-empty path.
     */
    private boolean hasPredefData()
    {
        String table = data.getString("com.evtato.android.name");

        if (!DBHelper.getInstance().isTableExist(table))
            return false;

        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(table, null, null, null, null, null, null);
        if (cursor == null || !cursor.moveToFirst())
        {
            DBHelper.closeCursor(cursor);
            return false;
        }

        cursor.close();

        return true;
    }

    /**
     * downloadFromServer posts this object to mHandler as a Runnable, so run executes on the
     * handler's looper thread and no new thread starts.
     */
    class UpdatePositionThread extends Thread
    {
        private String searchStr;
        public boolean updateMrasureOnly = false;

        @Override
        public synchronized void run()
        {
            fetchSearchParamValues(searchStr);
        }

        public void setSearchStr(String searchStr)
        {
            this.searchStr = searchStr;
        }
    }

    /**
     * Sends this parameter as the only source, along with all parameters and linked values from
     * the bundle, and one quick-search filter; progress from the download reaches downloadHandler.
     */
    public void fetchSearchParamValues(String searchStr)
    {
        ArrayList<PFParamBean> mParamList = new ArrayList<PFParamBean>();
        mParamList.add(paramBean);
        
        final HashMap<String ,ArrayList<String>> linkedParameterValues = (HashMap<String ,ArrayList<String>>) data.getSerializable("com.evtato.andreoid.LINKED_PARAM_SOURCE_VALUES");

        ParameterRequestHelper helper = new ParameterRequestHelper(entity, mEntityType, activity, downloadHandler);
        helper.setSouceParams(mParamList);
        helper.setParamList(data.getParcelableArrayList("com.evtato.android.PARAM_LIST"));
        helper.setParamValues(linkedParameterValues);
        helper.setFilters(createFilterListForQuickSearch(searchStr));
        helper.fatchQuickSearchParameter();
    }

    /**
     * Does nothing but reopen the value pane when the filters match the last ones sent. Otherwise
     * it records them, rebuilds pfStdFilters, and starts the request whose result comes back
     * through task.
     */
    private void getFilteredPredefValues(final ArrayList<? extends SimpleSettingDetailItem> filterItemsList)
    {
        if(isFiltersEqual(oldSelectedFilters, filterItemsList))
        {
            pane.openPane();
            pane.setSlideEnable(true);
            return;
        }

        try
        {
            // A snapshot of cloned items is kept for the next comparison; if clone throws, the
            // previous snapshot stays in place.
            oldSelectedFilters = cloneList(filterItemsList);
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        // This filter set replaces any earlier one and is what setParamDataAndFinish returns.
        pfStdFilters = new PFStdFilters();
        pfStdFilters.mfilters = createFilterListToSendToServer(filterItemsList, fieldList);

        // The filter items are stored in the bundle for the request, which reads them as a list;
        // a later setControllsOnUI uses pfStdFilters instead.
        data.putParcelableArrayList("com.evtato.android.FILTER_LIST", filterItemsList);
        data.putParcelableArrayList("com.evtato.android.PARAM_FIELD_LIST", fieldList);

        // The server entry is looked up by the entity's server key and handed to the request
        // through the bundle.
        ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(entity.getServerKey());
        data.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);

        new AdvanceParameterDefGetRequest(data, activity, task).execute();
    }

    /**
     * Returns a new list of per-item clones in the same order and size; a null list throws.
     */
    public static ArrayList<? extends SimpleSettingDetailItem> cloneList(ArrayList<? extends SimpleSettingDetailItem> list) throws CloneNotSupportedException
    {
        ArrayList<SimpleSettingDetailItem> clonedList = new ArrayList<SimpleSettingDetailItem>(list.size());
        for (SimpleSettingDetailItem item: list)
            clonedList.add((SimpleSettingDetailItem) item.clone());
        return clonedList;
    }

    /**
     * A null on either side gives false, so the first search always sends a request. Otherwise,
     * equal sizes plus every item of list1 being found in list2 by equals gives true, ignoring
     * order: [A, B] against [B, A] is equal.
     */
    private boolean isFiltersEqual(ArrayList<? extends SimpleSettingDetailItem> list1, ArrayList<? extends  SimpleSettingDetailItem> list2)
    {
        if (list1 == null || list2 == null)
            return false;

        if (list1.size() != list2.size())
            return false;

        ArrayList<SimpleSettingDetailItem> diff = new ArrayList<SimpleSettingDetailItem>(list1);
        diff.removeAll(list2);
        if (diff.size() == 0)
            return true;

        return false;
    }

    /**
     * Builds exactly one CHAR filter on the parameter's value column with operation
     * CONTAINSIGNORECASE, the typed text as first value and an empty second value.
     */
    private ArrayList<PFFilter> createFilterListForQuickSearch(String quickSearchValue)
    {
        ArrayList<PFFilter> list = new ArrayList<PFFilter>();
        PFFilter filter = new PFFilter();
        filter.dataType = "CHAR";
        filter.fieldName = paramBean.paramCombo.sqlBean.valueColumn;
        filter.operation = "CONTAINSIGNORECASE";
        filter.firstValue = quickSearchValue;
        filter.secondValue = "";
        list.add(filter);
        return list;
    }

    /**
     * Every item is cast to SettingFilterItem, and any other type throws. Items with criteriaIndex
     * -1 or a null field entry are skipped. An out-of-range fieldNameIndex throws instead of being
     * skipped.
     */
    private ArrayList<PFFilter> createFilterListToSendToServer(ArrayList<? extends SimpleSettingDetailItem> filterItemsList, ArrayList<PFFieldBean> fieldList)
    {
        ArrayList<PFFilter> filterList = new ArrayList<PFFilter>();

        for(SimpleSettingDetailItem filterItemBase : filterItemsList)
        {
            SettingFilterItem filterItem = (SettingFilterItem) filterItemBase;

            if(filterItem.criteriaIndex == -1)
            {
                continue;
            }

            PFFilter filter =  new PFFilter();

            PFFieldBean fieldBean = fieldList.get(filterItemBase.fieldNameIndex);
            if(fieldBean == null)
            {
                continue;
            }

            filter.dataType = fieldBean.dataType;
            filter.fieldName = fieldBean.name;
            filter.operation = getCriteria(filterItem.criteriaIndex, fieldBean.getColumnDataType());
            filter.firstValue = getFirstValue(filterItem, fieldBean.getColumnDataType());
            filter.secondValue = getSecondValue(filterItem, fieldBean.getColumnDataType());
            filterList.add(filter);
        }
        return filterList;
    }

    /**
     * The index selects an entry from the adapter's criteria list for the column type, which
     * EvtatoUtils then maps to a criteria name; types other than NUMBER, CHAR and DATE give "".
     */
    private String getCriteria(int criteriaIndex, EvtatoUtils.DataType columnDataType)
    {
        String criteria = null;
        switch(columnDataType)
        {
            case NUMBER:
                criteria = FieldListBaseAdapter_New.criteriaFilterNumber.get(criteriaIndex);
                criteria = getFilterCriteriaName(criteria);
                break;
            case CHAR:
                criteria = FieldListBaseAdapter_New.criteriaFilterChar.get(criteriaIndex);
                criteria = getFilterCriteriaName(criteria);
                break;
            case DATE:
                criteria = FieldListBaseAdapter_New.criteriaFilterDate.get(criteriaIndex);
                criteria = getFilterCriteriaName(criteria);
                break;
            default:
                criteria = "";
                break;
        }

        return criteria;
    }
    private String getFilterCriteriaName(String criteria)
    {
        return EvtatoUtils.getFilterCriteriaName(criteria);
    }
    /**
     * For DATE columns, filterDate1 is taken as epoch milliseconds and formatted as MM/dd/yyyy in
     * the default time zone; other columns pass the typed text through unchanged.
     */
    private String getFirstValue(SettingFilterItem filterItem, EvtatoUtils.DataType columnDataType)
    {
        if(columnDataType == EvtatoUtils.DataType.DATE)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date first = new Date(filterItem.filterDate1);
            return sdf.format(first);
        }
        else
        {
            return filterItem.filterValue1;
        }
    }

    /**
     * Same as getFirstValue, but for the second bound: filterDate2 or filterValue2.
     */
    private String getSecondValue(SettingFilterItem filterItem, EvtatoUtils.DataType columnDataType)
    {
        if(columnDataType == EvtatoUtils.DataType.DATE)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date secound = new Date(filterItem.filterDate2);
            return sdf.format(secound);
        }
        else
        {
            return filterItem.filterValue2;
        }
    }

    /**
     * Makes one filterable field per filter and keeps the first of any duplicates by
     * PFFieldBean.equals, in the filters' order.
     */
    private ArrayList<PFFieldBean> createFieldList(ArrayList<PFFilter> filterList)
    {
        ArrayList<PFFieldBean> list = new ArrayList<PFFieldBean>();
        for (PFFilter filterItem : filterList)
        {
            PFFieldBean fieldBean = new PFFieldBean();

            fieldBean.name = filterItem.fieldName;
            fieldBean.displayName = filterItem.fieldCaption;
            fieldBean.filterable = "TRUE";
            fieldBean.dataType = filterItem.dataType;
            if(!list.contains(fieldBean))
            {
                list.add(fieldBean);
            }
        }

        return list;
    }
    /**
     * One handler and one runnable are shared by every quick search, so there is at most one
     * pending fetch.
     */
    Handler mHandler = new Handler();
    UpdatePositionThread ocThread = new UpdatePositionThread();
    /**
     * Delays the fetch: each call removes the pending post, stores the new text and posts again
     * after 2000 ms. Typing "a" then "ab" within two seconds sends one request, for "ab".
     */
    private void downloadFromServer(String searchStr)
    {
        if(searchStr == null)
        {
            return;
        }
        mHandler.removeCallbacks(ocThread);
        ocThread.setSearchStr(searchStr);
        mHandler.postDelayed(ocThread, 2000);
    }


    /**
     * Later reads of data use the new bundle, but the entity, parameter and type read in the
     * constructor are not refreshed.
     */
    public void setData(Bundle data)
    {
        this.data = data;
    }

    /**
     * Clears the list filter so the full value set shows again.
     */
    public void notifyDatasetChanged()
    {
        if (predefDialog != null)
        {
            predefDialog.setFilterString("");
        }
    }

    public void setListAutoResize(boolean autoResizeList)
    {
        this.autoResizeList = autoResizeList;
    }

    /**
     * Drops any pending quick-search fetch so it cannot run after the activity finishes.
     */
    public void finish()
    {
        mHandler.removeCallbacks(ocThread);
        activity.finish();
    }

    @Override
    public void setHasOptionMenu(boolean hasOptionMenu)
    {

    }

    /**
     * Puts the result in an Intent. The filter set is null unless an advanced filter set was
     * loaded or built, and the selected values come from the value-list fragment.
     */
    public void setParamDataAndFinish()
    {
        Intent data = new Intent();
        data.putExtra("com.evtato.android.PARAM", paramBean);
        data.putExtra("com.evtato.android.FILTER_LIST", pfStdFilters);
        data.putStringArrayListExtra("com.evtato.andreoid.LINKED_PARAM_VALUES", predefDialog.getSelectedValues());
        activity.setResult(AppCompatActivity.RESULT_OK, data);
        finish();
    }

    @Override
    public void setState(Bundle state)
    {

    }

    @Override
    public Bundle getState()
    {
        // No state is saved or restored here; setState ignores its bundle.
        return null;
    }

    @Override
    public void setReportTitle(String newTitle)
    {
        title = newTitle;
    }

    @Override
    public String getReportTitle()
    {
        return title;
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollEventlistener)
    {
        this.scrollEventListener = scrollEventlistener;
    }

    @Override
    public boolean canScroll(int direction)
    {
        // This view does not take part in scrolling, navigation hiding or edit mode.
        return false;
    }

    @Override
    public boolean shouldHideNavigationMenu()
    {
        return false;
    }

    @Override
    public boolean isEditMode()
    {
        return false;
    }

    @Override
    public void endEditMode()
    {

    }

    @Override
    public int getRequiredHeightInMultiControlMode()
    {
        // Reports no usable height for multi-control layouts.
        return Constants.INVALID_HEIGHT;
    }

    @Override
    public void removeFragments()
    {

    }
}
