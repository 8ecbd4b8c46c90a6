/*
 * Drives a screen for picking a parameter's predefined values. It inflates one of two containers,
 * depending on whether the parameter uses advanced search, and puts a value-list fragment in it;
 * advanced search also gets a filter-form fragment inside a sliding pane. With quick search, typed
 * text filters the list locally and, after a pause, asks the server for values with a prefix
 * filter. With advanced search, the form's selections become server filters and values are fetched
 * by a request task, unless the filters match the last request. setParamDataAndFinish hands the
 * parameter, filter set and chosen values back to the calling activity.
 */
package com.evtato.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.SettingDetailsBaseAdapter;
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
import com.evtato.android.paramview.PredefSelectionFragment;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.widget.EnhancedSlidingPaneLayout;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PredefSelectionHelper implements ViewHelper {

    /**
     * Fragment tags used when the list and filter fragments are placed into their containers.
     */
    private static final String PREDEF_DIALOG_NAME = "PREDEF";
    private static final String ADVANCE_PREDEF_DIALOG_NAME = "ADVANCE_FRAME";
    private AppCompatActivity activity;
    private Bundle data;

    private EnhancedSlidingPaneLayout pane;
    private PredefSelectionFragment predefDialog;
    private AdhocFilterFragment advanceSearch;
    private ParamValueChangeListener listener;
    /**
     * Filter set that setParamDataAndFinish returns to the caller; it is replaced each time
     * advanced-search filters are sent to the server.
     */
    private PFStdFilters pfStdFilters;
    private BaseEntity entity;
    /**
     * Copies of the filters from the last advanced request, so an unchanged search can skip the
     * server call; cleared when that request fails so the same filters can be retried.
     */
    private ArrayList<? extends SimpleSettingDetailItem> oldSelectedFilters;
    /**
     * Fields derived from the parameter's SQL filters; advanced-search items are resolved against
     * this list by their fieldNameIndex.
     */
    private ArrayList<PFFieldBean> fieldList;
    PFParamBean paramBean;
    private View mainLayout;
    private String title;
    private EntityType mEntityType;



    private IALScrollEventListener scrollEventListener;

    /**
     * The bundle must hold an entity-type name that matches an EntityType constant, because
     * Enum.valueOf throws on null or unknown names.
     */
    public PredefSelectionHelper(AppCompatActivity activity, Bundle bundle, ParamValueChangeListener listener) {
        this.activity = activity;
        this.data = bundle;
        this.listener = listener;

        entity = bundle.getParcelable("com.evtato.andreoid.ENTITY");

        paramBean = (PFParamBean) bundle.getParcelable("com.evtato.android.PARAM");
        String name = bundle.getString("com.evtato.andreoid.entity_list_type");
        mEntityType = EntityType.valueOf(name);
    }

    @Override
    public View getLayout() {
        // The UI is built only once; later calls return the cached view without placing fragments
        // again.
        if (mainLayout == null) {
            getEmptyLayout();
            setControllsOnUI();
        }
        return mainLayout;
    }

    @Override
    public View getEmptyLayout() {
        // Inflates without placing fragments, so a caller can show the view first and call
        // addFragments later.
        if (mainLayout == null) {
            inflateLayout();
        }
        return mainLayout;
    }

    @Override
    public void addFragments() {
        // Fragments need the inflated containers, so this does nothing until getLayout or
        // getEmptyLayout has run.
        if (mainLayout != null) {
            setControllsOnUI();
        }
    }

    @Override
    public void setHasOptionMenu(boolean hasOptionMenu) {

    }

    @Override
    public boolean shouldHideNavigationMenu() {
        return false;
    }

    @Override
    public Bundle getState() {
        return null;
    }

    @Override
    public void setState(Bundle state) {

    }

    @Override
    public void removeFragments() {

    }

    @Override
    public int getRequiredHeightInMultiControlMode() {
        return Constants.INVALID_HEIGHT;
    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public void endEditMode() {

    }

    private void inflateLayout() {
        // searchBean is read only when the parameter is searchable, thanks to the short-circuit;
        // only advanced search gets the sliding-pane container holding the filter form.
        if (paramBean.isSearchable() && paramBean.searchBean.getType() == PFSearchType.ADVANCED) {
            mainLayout = (EnhancedSlidingPaneLayout) activity.getLayoutInflater().inflate(R.layout.predef_adcance_fragment_container, null);
        } else {
            mainLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.predef_selection_fragment_container, null);
        }
    }

    private FragmentManager getSupportFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    private View findViewById(int id) {
        return mainLayout.findViewById(id);
    }

    private Resources getResources() {
        return activity.getResources();
    }

    private void setControllsOnUI() {

        activity.setTitle(paramBean.getDisplayName());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The list fragment is created once and retained, so repeated calls reuse it and keep its
        // listener and arguments; it still replaces whatever occupies the container.
        if (predefDialog == null) {
            predefDialog = new PredefSelectionFragment();
            predefDialog.setRetainInstance(true);
            predefDialog.setArguments(data);
            predefDialog.setParamValueChangeListener(listener);
        }

        fragmentManager.beginTransaction().replace(R.id.containerLayout, predefDialog, PREDEF_DIALOG_NAME).commit();

        if (paramBean.isSearchable()) {
            if (paramBean.searchBean.getType() == PFSearchType.ADVANCED) {

                advanceSearch = new AdhocFilterFragment();
                // Filters from an earlier search are preferred (the bundle then holds their items,
                // not a filter set); otherwise a filter set passed in the bundle, or the param's
                // own SQL filters, seed the form.
                if (pfStdFilters == null)
                    pfStdFilters = data.getParcelable("com.evtato.android.FILTER_LIST");

                // With no filter set in the bundle, the form starts from the parameter's own SQL
                // filters.
                if (pfStdFilters == null) {
                    pfStdFilters = new PFStdFilters();
                    pfStdFilters.mfilters = paramBean.paramCombo.sqlBean.mfilters;
                }
                fieldList = createFieldList(paramBean.paramCombo.sqlBean.mfilters);
                advanceSearch.setParameterBean(fieldList, pfStdFilters, entity, mEntityType, -1L, paramBean.promptFormat);
                advanceSearch.setRetainInstance(true);
                advanceSearch.setArguments(data);
                fragmentManager.beginTransaction().replace(R.id.advanceContainerLayout, advanceSearch, ADVANCE_PREDEF_DIALOG_NAME)
                        .commit();

                pane = (EnhancedSlidingPaneLayout) findViewById(R.id.containerParent);
                pane.setFilterTouchesWhenObscured(true);

                // Starts on the value list when local data already exists; otherwise the pane is
                // closed and locked so the user must search first.
                openParameterSelectionForm();

                final int fadeColor = getResources().getColor(R.color.sliding_panel_fade_color);
                pane.setSliderFadeColor(fadeColor);
                predefDialog.setHasOptionsMenu(true);
                final View maskView = findViewById(R.id.maskView);
                maskView.setBackgroundColor(fadeColor);
                maskView.setAlpha(0);

                // Only the visible fragment contributes menu items: the list when the pane is
                // open, the filter form when it is closed.
                pane.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
                    @Override
                    public void onPanelClosed(View panel) {
                        getSupportFragmentManager().findFragmentById(R.id.containerLayout).setHasOptionsMenu(false);
                        getSupportFragmentManager().findFragmentById(R.id.advanceContainerLayout).setHasOptionsMenu(true);
                        activity.invalidateOptionsMenu();
                    }

                    @Override
                    public void onPanelOpened(View panel) {
                        getSupportFragmentManager().findFragmentById(R.id.containerLayout).setHasOptionsMenu(true);
                        getSupportFragmentManager().findFragmentById(R.id.advanceContainerLayout).setHasOptionsMenu(false);
                        activity.invalidateOptionsMenu();
                    }

                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                        // The mask darkens as the pane closes: an offset of 1 (fully open) gives
                        // alpha 0, and an offset of 0.25 gives alpha 0.75.
                        maskView.setAlpha(1 - slideOffset);
                    }
                });

                // Search reads the form's current selections and either reopens the existing list
                // or asks the server for values.
                findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<? extends SimpleSettingDetailItem> selectedFilters = advanceSearch.getSelectedFilters();
                        getFilteredPredefValues(selectedFilters);
                    }
                });

            } else if (paramBean.searchBean.getType() == PFSearchType.QUICK) {

                EditText searchView = (EditText) findViewById(R.id.paramSearchView);
                searchView.setVisibility(View.VISIBLE);

                searchView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable text) {
                        // when the text changes set the filter string
                        predefDialog.setFilterString(text.toString());
                        // when text changes send the search string to server
                        // get the value for search string
                        downloadFromServer(text.toString());
                    }
                });
            }
        }
    }

    private void openParameterSelectionForm() {
        // Unlocking the slide only when there is data keeps the user from sliding to an empty
        // list.
        if (hasPredefData()) {
            pane.openPane();
            pane.setSlideEnable(true);
        } else {
            pane.closePane();
            pane.setSlideEnable(false);
        }
    }

    private boolean hasPredefData() {
        // The table named in the bundle counts as having data only if it exists and holds at least
        // one row; the cursor is closed on both paths.
        String tableName = data.getString("com.evtato.android.name");
        if (!DBHelper.getInstance().isTableExist(tableName)) {
            return false;
        }
        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        DBHelper.closeCursor(cursor);
        return false;
    }


    /**
     * Sends a request for this one parameter, with the linked source values and the full parameter
     * list from the bundle, plus a single prefix filter; progress is reported through
     * downloadHandler.
     */
    public void fetchSearchParamValues(String searchString) {
        ArrayList<PFParamBean> paramList = new ArrayList<PFParamBean>();
        paramList.add(paramBean);
        HashMap<String, ArrayList<String>> sourceValues = (HashMap<String, ArrayList<String>>) data.getSerializable("com.evtato.andreoid.LINKED_PARAM_SOURCE_VALUES");

        ParameterRequestHelper helper = new ParameterRequestHelper(entity, mEntityType, activity, downloadHandler);
        helper.setSouceParams(paramList);
        helper.setParamList(data.getParcelableArrayList("com.evtato.android.PARAM_LIST"));
        helper.setParamValues(sourceValues);
        ArrayList<PFFilter> filterList = createFilterListForQuickSearch(searchString);
        helper.setFilters(filterList);
        helper.fatchQuickSearchParameter();
    }


    private DownloadHandler downloadHandler = new DownloadHandler() {
        @Override
        public void publishProgress(Bundle data) {
            // Reapplies whatever text the search box holds now, so newly downloaded rows are
            // filtered by the same string the user typed.
            EditText searchView = (EditText) findViewById(R.id.paramSearchView);
            predefDialog.setFilterString(searchView.getText().toString());
        }

        @Override
        public void onDownloadCancelled() {

        }

        @Override
        public void onDownloadFailure(EldeLioError evtatoError) {

        }

        @Override
        public void onDownloadComplete() {

        }

    };


    private void getFilteredPredefValues(ArrayList<? extends SimpleSettingDetailItem> selectedFilters) {

        // Unchanged filters need no request: the pane is reopened on the values already shown.
        if (isFiltersEqual(oldSelectedFilters, selectedFilters)) {
            pane.openPane();
            pane.setSlideEnable(true);
            return;
        }

        try {
            // A copy is kept so that later edits made by the form to the same item objects don't
            // change what the next comparison sees.
            oldSelectedFilters = cloneList(selectedFilters);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // create advance filter list
        pfStdFilters = new PFStdFilters();
        pfStdFilters.mfilters = createFilterListToSendToServer(selectedFilters, fieldList);
        // The raw form items and field list are stored in the bundle for the request task, which
        // receives the bundle as a whole.
        data.putParcelableArrayList("com.evtato.android.FILTER_LIST", selectedFilters);
        data.putParcelableArrayList("com.evtato.android.PARAM_FIELD_LIST", fieldList);

        ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(entity.getServerKey());
        data.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);

        new AdvanceParameterDefGetRequest(data, activity, task).execute();
    }

    private TaskHandler task = new TaskHandler() {

        @Override
        public void onTaskFailure(EldeLioError error) {
            // Forgetting the filters makes the next Search click with the same selections send the
            // request again.
            oldSelectedFilters = null;
        }

        @Override
        public void onTaskFinished(ResponseFetcher fetcher, Bundle data) {

            // Clearing the local filter string shows every fetched value before the pane slides
            // back to the list.
            predefDialog.setFilterString("");
            pane.openPane();
            pane.setSlideEnable(true);

        }

        @Override
        public void onTaskCancelled(ResponseFetcher fetcher) {
        }

        @Override
        public void initiatingNewTask(ResponseFetcher fetcher, ResponseFetcher task) {

        }

        @Override
        public void publishProgress(Bundle args) {

        }

        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.PARAMETER;
        }
    };

    /**
     * Copies each item through its own clone, so the result has the same size and order; an empty
     * list gives an empty list.
     */
    public static ArrayList<? extends SimpleSettingDetailItem> cloneList(ArrayList<? extends SimpleSettingDetailItem> filters) throws CloneNotSupportedException {
        ArrayList<SimpleSettingDetailItem> cloneList = new ArrayList<>(filters.size());
        for (SimpleSettingDetailItem item : filters) cloneList.add((SimpleSettingDetailItem) item.clone());
        return cloneList;
    }

    private boolean isFiltersEqual(ArrayList<? extends SimpleSettingDetailItem> oldfilters,
                                       ArrayList<? extends SimpleSettingDetailItem> newfilters) {
        boolean ret = false;

        // A missing list never counts as equal, so the first advanced search always reaches the
        // server.
        if (oldfilters == null || newfilters == null)
            return ret;

        if (oldfilters.size() != newfilters.size()) {
            return ret;
        }

        // Order is ignored: old [A, B] against new [B, A] leaves nothing after removeAll and
        // counts as equal, while old [A, B] against new [A, C] leaves B and does not.
        ArrayList<? extends SimpleSettingDetailItem> tempFilters = new ArrayList<>(oldfilters);
        tempFilters.removeAll(newfilters);

        if (tempFilters.size() == 0) {
            ret = true;
        }

        return ret;
    }



    /**
     * One case-insensitive prefix match on the parameter's value column; the second value stays
     * empty because the operation takes a single operand.
     */
    private ArrayList<PFFilter> createFilterListForQuickSearch(String searchString) {
        ArrayList<PFFilter> list = new ArrayList<PFFilter>();
        PFFilter filter = new PFFilter();
        filter.dataType = paramBean.dataType;
        filter.fieldName = paramBean.paramCombo.sqlBean.valueColumn;
        filter.operation = "STARTSWITHIGNORECASE";
        filter.firstValue = searchString;
        filter.secondValue = "";
        list.add(filter);
        return list;
    }

    private ArrayList<PFFilter> createFilterListToSendToServer(ArrayList<? extends SimpleSettingDetailItem> selectedFilters, ArrayList<PFFieldBean> fieldList) {
        ArrayList<PFFilter> list = new ArrayList<PFFilter>();
        for (SimpleSettingDetailItem item : selectedFilters) {
            SimpleSettingDetailItem filterItem = item;
            SettingFilterItem filter = (SettingFilterItem) filterItem;
            // Items whose criteriaIndex is -1 are skipped, as are items whose field lookup returns
            // null.
            if (filter.criteriaIndex == -1)
                continue;
            PFFilter pfFilter = new PFFilter();
            PFFieldBean field = fieldList.get(item.fieldNameIndex);

            if (field == null)
                continue;

            pfFilter.dataType = field.dataType;
            pfFilter.fieldName = field.name;
            // Operation name and operand formatting both depend on the field's column data type.
            pfFilter.operation = getCriteria(filter.criteriaIndex, field.getColumnDataType());
            pfFilter.firstValue = getFirstValue(filter, field.getColumnDataType());
            pfFilter.secondValue = getSecondValue(filter, field.getColumnDataType());
            list.add(pfFilter);
        }
        return list;

    }

    /**
     * The index points into the criteria list for that data type, and the chosen entry is mapped
     * to its filter name; any other data type gives an empty operation.
     */
    private String getCriteria(int index, EvtatoUtils.DataType type) {
        switch (type) {
            case CHAR:
                return getFilterCriteriaName(SettingDetailsBaseAdapter.criteriaFilterChar.get(index));
            case DATE:
                return getFilterCriteriaName(SettingDetailsBaseAdapter.criteriaFilterDate.get(index));
            case NUMBER:
                return getFilterCriteriaName(SettingDetailsBaseAdapter.criteriaFilterNumber.get(index));
            default:
                return "";
        }

    }

    private String getFilterCriteriaName(String criteria) {
        return EvtatoUtils.getFilterCriteriaName(criteria);
    }

    private String getFirstValue(SettingFilterItem filter, EvtatoUtils.DataType type) {
        // Dates are kept as epoch milliseconds and sent as month/day/year text, formatted in the
        // device's default time zone; other types send the typed string unchanged.
        if (type == EvtatoUtils.DataType.DATE) {
            long dt = filter.filterDate1;
            return new SimpleDateFormat("MM/dd/yyyy").format(new Date(dt));
        } else {
            return filter.filterValue1;
        }
    }

    private String getSecondValue(SettingFilterItem filter, EvtatoUtils.DataType type) {
        // Same conversion as getFirstValue, applied to the second operand used by two-value
        // criteria.
        if (type == EvtatoUtils.DataType.DATE) {
            long dt = filter.filterDate2;
            return new SimpleDateFormat("MM/dd/yyyy").format(new Date(dt));
        } else {
            return filter.filterValue2;
        }
    }

    /**
     * Builds one filterable field per SQL filter, keeping the first of any duplicates (by
     * PFFieldBean equality) in their original order.
     */
    private ArrayList<PFFieldBean> createFieldList(ArrayList<PFFilter> mfilters) {
        ArrayList<PFFieldBean> list = new ArrayList<PFFieldBean>();
        for (PFFilter filter : mfilters) {
            PFFieldBean field = new PFFieldBean();
            field.name = filter.fieldName;
            field.displayName = filter.fieldCaption;
            field.filterable = "TRUE";
            field.dataType = filter.dataType;

            if (!list.contains(field))
                list.add(field);
        }
        return list;
    }

    /**
     * The handler binds to the looper of the thread that creates this helper, so the posted search
     * runs there rather than on a new thread.
     */
    Handler mHandler = new Handler();
    UpdatePositionThread ocThread = new UpdatePositionThread();

    /**
     * Used as a Runnable posted to mHandler; one shared instance carries the latest search string.
     */
    class UpdatePositionThread extends Thread {
        private String searchString;
        public boolean updateMrasureOnly = false;

        @Override
        public synchronized void run() {
            fetchSearchParamValues(searchString);
        }

        public void setSearchStr(final String searchStr) {
            this.searchString = searchStr;
        }
    }

    private void downloadFromServer(String text) {

        if (text == null)
            return;

        // A server query is made only when paramBean.isMaxFetchValueExided() returns true;
        // otherwise the local text filter alone applies.
        if (!paramBean.isMaxFetchValueExided())
            return;
        // debounce: restart the delayed server search on every text change
        mHandler.removeCallbacks(ocThread);
        ocThread.setSearchStr(text);
        mHandler.postDelayed(ocThread, 2000L);
    }


    /**
     * Replaces the bundle used for later fragment arguments, table lookups and requests.
     */
    public void setData(Bundle data) {
        this.data = data;
    }

    public void notifyDatasetChanged() {
        // An empty filter string makes the list show every value again.
        if (predefDialog != null)
            this.predefDialog.setFilterString("");
    }

    public void finish() {
        // Cancels any pending delayed search so it cannot run after the activity has finished.
        mHandler.removeCallbacks(ocThread);
        activity.finish();
    }

    /**
     * The filter set may be null if no advanced filters were ever read or sent; the selected
     * values come from the list fragment.
     */
    public void setParamDataAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("com.evtato.android.PARAM", paramBean);
        intent.putExtra("com.evtato.android.FILTER_LIST", pfStdFilters);
        intent.putStringArrayListExtra("com.evtato.andreoid.LINKED_PARAM_VALUES",predefDialog.getSelectedValues());
        activity.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void setReportTitle(String title) {
        this.title = title;
    }

    @Override
    public String getReportTitle() {
        return title;
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollEventListener) {
        this.scrollEventListener = scrollEventListener;
    }

    @Override
    public boolean canScroll(int direction) {
        // Always returns false, so scrolling in either direction is reported as impossible.
        return false;
    }


}
