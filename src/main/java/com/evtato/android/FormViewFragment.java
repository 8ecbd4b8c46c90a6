/*
 * Shows a loaded query result as a form: one cursor row at a time, laid out as caption/value rows,
 * with a stack of header rows above it for the nested group levels. The group structure is a
 * nested LinkedHashMap whose leaves hold the cursor position where each group's rows begin.
 * FormDataManager walks that map with one pointer per level to get the header texts and the range
 * of rows the selected group spans. Flinging a header moves that level to a sibling group, tapping
 * it drops down a list of the other groups at that level, and flinging the detail list steps
 * through rows in the range. Loading runs through the support LoaderManager: handleIntent and
 * updateFragmentBean start the loader, and onLoadFinished and onLoaderReset rebuild the view
 * around the new cursor. getAdhockReportDef writes the current pointers back into the setting
 * bean, and each new FormDataManager reads them from there.
 */
package com.evtato.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.android.intellicuslib.R;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.ColumnViewProperty;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.sql.CursorLoader;
import com.evtato.util.EvtatoUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Also serves as the loader callback for its own browse cursor, whose loader ID is taken from
 * dataManager after its base offset has been set from fragmentId.
 */
public class FormViewFragment extends BrowseManagerFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String FRAGMENT_EXTRA_SETTING_BEAN = "browse_setting_extra";
    /**
     * Length in milliseconds given to every slide, fade and expand/collapse animation started
     * here.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Result of the browse loader; null until onLoadFinished and again after onLoaderReset or
     * updateFragmentBean, and prepareUI shows the detail list only while it is set.
     */
    private Cursor cursor;
    private SimpleTableAdapter adapter;
    private FormDataManager formDataManager;
    private ArrayList<ColumnViewProperty> columnPropertyList;
    /**
     * Nested group map from dataManager.getGroupsByNestedArray(): each key is a group value, each
     * value either the next level's map or, at the last level, an Integer cursor row where that
     * group's rows start. Rebuilt in updateFragmentBean.
     */
    private LinkedHashMap groupHeaderMap;
    /**
     * One inflated header row per group level; the array index equals the level, which is also
     * stored as each row's tag.
     */
    private RelativeLayout[] header;
    /**
     * Level whose drop-down list of other groups is open, or -1 when none is open.
     */
    private int expandedGroup = -1;
    /**
     * Shared formatters; getFormattedValue applies the needed pattern to them on every call.
     */
    private SimpleDateFormat dateFormat;
    private DecimalFormat numberFormat;
    private String gridId;
    private int fragmentId;

    /**
     * Fragments need a public no-argument constructor; this one passes a null grid id and fragment
     * id 0.
     */
    public FormViewFragment() {
        this(null, 0);
    }

    /**
     * Creates the data manager for this grid and sets its loader base offset before any loader ID
     * is asked of it.
     */
    public FormViewFragment(String gridId, int fragmentId) {
        this.gridId = gridId;
        this.fragmentId = fragmentId;
        this.dataManager = new BrowsFragmentDataManager(gridId);
        dataManager.setFragmentLoaderbaseOffsetID(fragmentId);
        dateFormat = new SimpleDateFormat();
        numberFormat = new DecimalFormat();
    }

    @Override
    protected int getFragmentRootLayoutId() {
        return R.layout.form_view;
    }

    @Override
    public void onStartFragment(Bundle extras) {
        // Without extras nothing is loaded; with them, the report definition under
        // report_def_extra is stored and then handled like a new intent.
        if (extras != null) {
            dataManager.setAdhocReportDef((AdhocReportDef) extras.getParcelable("report_def_extra"));
            handleIntent(dataManager.getAdhocReportDef());
        }
    }

    @Override
    public void onDetachFragment() {
        // Both loaders are destroyed by the IDs dataManager hands out, so these must be the same
        // IDs used with initLoader and restartLoader.
        getSupportLoaderManager().destroyLoader(dataManager.getBrowseCursorLoaderId());
        getSupportLoaderManager().destroyLoader(dataManager.getMetaListLoaderId());
    }

    @Override
    public void handleIntent(AdhocReportDef report) {
        dataManager.setAdhocReportDef(report);
        setViewEdited(true);
        // Only an entity ID above zero leads to loading; otherwise just the empty-view text is
        // shown.
        if (dataManager.getSettingBean().getEntityId() > 0) {
            findViewById(R.id.progressBarFormView).setVisibility(View.GONE);
            findViewById(R.id.emptyView).setVisibility(View.GONE);
            // Refreshes the query builder for this grid before the loader starts, because
            // onCreateLoader reads it.
            report.getSettingsBean(gridId).updateQueryBuilder();
            // initLoader reuses an existing loader for this ID; updateFragmentBean then restarts
            // it and rebuilds the group map and headers.
            initiateLoaderForListView();
            updateFragmentBean(report);
        }
        else
            setEmptyView();
    }

    private void setEmptyView() {
        TextView empty = (TextView) findViewById(R.id.emptyView);
        // 1 is the summarized browse mode
        if (dataManager.getSettingBean().getBrowseScreenMode() == 1)
            empty.setText(R.string.browse_no_summarizedview);
        else
            empty.setText(R.string.browse_no_data);
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds everything from groupHeaderMap and cursor: a new FormDataManager, fresh header rows
     * and, with a cursor, a new adapter. Without a cursor, showEmptyView true shows the progress
     * bar and false shows the empty-view text.
     */
    private void prepareUI(boolean showEmptyView) {
        // A new manager reloads the saved pointers from the setting bean, so each rebuild starts
        // at the stored position.
        this.formDataManager = new FormDataManager(this.groupHeaderMap);
        // clear selectionLayout
        LinearLayout selectionLayout = (LinearLayout) findViewById(R.id.selectionLayout);
        // Header rows from an earlier call are removed before prepareHeaderView adds the new set.
        selectionLayout.removeAllViews();
        // get groups
        ArrayList<String> resultGroupStr = formDataManager.getGroups();
        if (resultGroupStr != null) {
            // The header count is fixed here at the current depth; later updateGroupText calls
            // fill at most this many rows.
            prepareHeaderView(selectionLayout, resultGroupStr.size());
            updateGroupText(resultGroupStr, 0, 0);
        }

        if (cursor != null) {
            findViewById(R.id.progressBarFormView).setVisibility(View.GONE);
            findViewById(R.id.emptyView).setVisibility(View.GONE);
            this.columnPropertyList = dataManager.getSettingBean().getColumnPropertyList();
            ListView listView = (ListView) findViewById(R.id.formDetails);
            listView.setVisibility(View.VISIBLE);
            listView.setBackgroundResource(android.R.drawable.editbox_background_normal);
            // Starts at childCurrentPointer: the first row of the selected group, or row 0 when
            // getGroups reached no leaf.
            adapter = new SimpleTableAdapter(formDataManager.childCurrentPointer, columnPropertyList, cursor);
            listView.setAdapter(adapter);

            // Touches go to a gesture detector so that a horizontal fling steps through the
            // group's rows. Because the detector's default results are returned, the touch is not
            // consumed and the list can still scroll.
            listView.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector gestureDetector = new GestureDetector(new GestureListener());

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }

                class GestureListener extends GestureDetector.SimpleOnGestureListener {

                    public GestureListener() {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                        // A mostly vertical fling is left to the list as a scroll.
                        if (Math.abs(velocityX) < Math.abs(velocityY)) {
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }
                        int animation;
                        setViewEdited(true);
                        // A leftward fling (negative velocityX) goes to the next row and a
                        // rightward one to the previous; at either end of the range nothing
                        // changes and no animation runs.
                        if (velocityX < 0) {
                            if (formDataManager.hasNextChild()) {
                                // move to next- if possible
                                int selected = formDataManager.moveNextChild();
                                // setPosition also moves the cursor, which getView reads from.
                                adapter.setPosition(selected);
                            } else {
                                return super.onFling(e1, e2, velocityX, velocityY);
                            }
                            animation = R.anim.move_right_in;
                        } else {
                            if (formDataManager.hasPreviousChild()) {
                                // move to previous- if possible
                                int selected = formDataManager.movePreviousChild();
                                adapter.setPosition(selected);
                            } else {
                                return super.onFling(e1, e2, velocityX, velocityY);
                            }
                            animation = R.anim.move_left_in;
                        }
                        // The snapshot is taken before the redraw so the old form stays behind the
                        // one sliding in.
                        saveBackGround();
                        adapter.notifyDataSetChanged();
                        Animation in = AnimationUtils.loadAnimation(getActivity(), animation);
                        in.setDuration(ANIMATION_DURATION);
                        findViewById(R.id.formDetails).startAnimation(in);
                        // Arrows are refreshed after the move so they match the new position in
                        // the range.
                        setDetailViewNavigationControlls();
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                }
            });
            setDetailViewNavigationControlls();
        } else {
            findViewById(R.id.formDetails).setVisibility(View.GONE);
            if (showEmptyView)
                findViewById(R.id.progressBarFormView).setVisibility(View.VISIBLE);
            else
                setEmptyView();
        }
    }

    /**
     * The left and right markers show whether a previous or next row exists inside the current
     * group's range.
     */
    private void setDetailViewNavigationControlls() {
        findViewById(R.id.fromTableMoreLeft).setVisibility(formDataManager.hasPreviousChild() ? View.VISIBLE : View.GONE);
        findViewById(R.id.fromTableMoreRight).setVisibility(formDataManager.hasNextChild() ? View.VISIBLE : View.GONE);
    }

    /**
     * This method updates the group/header texts from resultGroupStr, starting at
     * indexFrom, and shows or hides the moreLeft and moreRight markers of each group.
     *
     * @param resultGroupStr
     * @param indexFrom
     * @param animation animation resource to play on the text, or 0 for none
     */
    private void updateGroupText(ArrayList<String> resultGroupStr, int indexFrom, int animation) {
        // Stops at whichever is shorter, the header rows or the group texts, so a result of a
        // different depth never indexes past header.
        for (int i = indexFrom; i < header.length && i < resultGroupStr.size(); i++) {
            TextView text = (TextView) header[i].findViewById(R.id.headerText);
            // set animation.
            if (animation != 0) {
                // Each header from indexFrom onward gets its own animation; when one ends, the
                // main layout goes back to a white background, replacing the snapshot
                // saveBackGround set.
                final Animation in = AnimationUtils.loadAnimation(getActivity(), animation);
                in.setDuration(ANIMATION_DURATION);
                text.startAnimation(in);
                in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        findViewById(R.id.form_view_main_layout).setBackgroundColor(Color.WHITE);
                    }
                });
            }

            text.setText(resultGroupStr.get(i));
            View moreLeft = header[i].findViewById(R.id.moreLeft);
            // The markers use the hasPrevious/hasNext flags that getGroups last recorded for level
            // i.
            moreLeft.setVisibility(formDataManager.hasPreviousGroups(i) ? View.VISIBLE : View.GONE);
            View mpreRight = header[i].findViewById(R.id.moreRight);
            mpreRight.setVisibility(formDataManager.hasNextGroups(i) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Freezes what is on screen as the main layout's background, so that while views slide in the
     * old picture stays behind them until a listener resets it to white.
     */
    private void saveBackGround() {
        // save current drawing cache bitmap as back ground
        View view = findViewById(R.id.form_view_main_layout);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap b = view.getDrawingCache();
        if (b != null) {
            // A bitmap is made from the cache before the cache is destroyed on the next lines, so
            // the background has its own pixels. If no cache could be built, the background is
            // left as it was.
            b = Bitmap.createBitmap(b);
            view.setDrawingCacheEnabled(false); // clear drawing cache
            view.destroyDrawingCache();

            view.setBackgroundDrawable(new BitmapDrawable(b));
        }
    }

    /**
     * Inflates n header rows, one per group level, and wires each row's text for tap and fling.
     * The row's tag holds its level and is read inside the listeners at touch time.
     */
    private void prepareHeaderView(LinearLayout selection, int n) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        header = new RelativeLayout[n];
        for (int i = 0; i < n; i++) {
            header[i] = (RelativeLayout) inflater.inflate(R.layout.form_header_view, null);
            TextView selectedText = (TextView) header[i].findViewById(R.id.headerText);
            final int pos = i;
            selectedText.setOnTouchListener(new View.OnTouchListener() {
                // The listener keeps the header row itself, whose tag gives the level it acts on.
                private GestureDetector gestureDetector = new GestureDetector(new GestureListener(header[pos]));

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return gestureDetector.onTouchEvent(arg1);
                }

                class GestureListener extends GestureDetector.SimpleOnGestureListener {
                    private View view;

                    public GestureListener(View view) {
                        super();
                        this.view = view;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent arg0) {
                        return super.onSingleTapConfirmed(arg0);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent arg0) {
                        // A tap toggles that level's drop-down list of other groups.
                        Integer pointer = (Integer) view.getTag();
                        handleGroupHeaderAction(pointer);
                        return super.onSingleTapUp(arg0);
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        ArrayList<String> resultGroupStr;
                        setViewEdited(true);
                        Integer pointer = (Integer) view.getTag();
                        int animation;
                        // Here a rightward fling (positive velocityX) selects the previous sibling
                        // group and a leftward one the next, and all deeper levels reset to their
                        // first group. Example: pointers [1, 3] and a leftward fling on level 0
                        // give [2, 0], which getGroups then clamps and walks again.
                        if (velocityX > 0) {
                            if (formDataManager.hasPreviousGroups(pointer)) {
                                // move to previous- if possible
                                resultGroupStr = formDataManager.previousGroups(pointer);
                            } else {
                                return super.onFling(e1, e2, velocityX, velocityY);
                            }
                            animation = R.anim.move_left_in;
                        } else {
                            if (formDataManager.hasNextGroups(pointer)) {
                                // move to next- if possible
                                resultGroupStr = formDataManager.nextGroups(pointer);
                            } else {
                                return super.onFling(e1, e2, velocityX, velocityY);
                            }
                            animation = R.anim.move_right_in;
                        }
                        saveBackGround();
                        // Only headers from the flung level down change, so only those are redrawn
                        // and animated.
                        updateGroupText(resultGroupStr, pointer, animation);
                        if (adapter != null) {
                            // getGroups has moved childCurrentPointer to the first row of the new
                            // group, so the adapter and cursor follow it.
                            adapter.setPosition(formDataManager.childCurrentPointer);
                            // to update child view
                            adapter.notifyDataSetChanged();
                        }
                        Animation in = AnimationUtils.loadAnimation(getActivity(), animation);
                        in.setDuration(ANIMATION_DURATION);
                        findViewById(R.id.formDetails).startAnimation(in);
                        // Passing expandedGroup itself takes the collapse branch, closing any open
                        // list, whose entries belonged to the previous selection.
                        if (expandedGroup != -1)
                            handleGroupHeaderAction(expandedGroup);

                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                }
            });

            // Setting a listener, even an empty one, makes the text clickable, so its own
            // onTouchEvent takes the down event and the rest of the gesture keeps reaching the
            // touch listener above.
            selectedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });

            // The tag is the level number that the listeners and handleGroupHeaderAction use to
            // index header.
            header[i].setTag(Integer.valueOf(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            selection.addView(header[i], params);
        }
    }

    /**
     * Toggles the drop-down list at level pointer so at most one is open. Tapping the open level
     * closes it; tapping another fills that level's list, closes the old one and opens the new
     * one; with none open it fills and opens. An empty list leaves nothing open, and expandedGroup
     * records the outcome.
     */
    private void handleGroupHeaderAction(int pointer) {
        if (expandedGroup == pointer) {
            // close it.
            collapse(header[pointer].findViewById(R.id.headerExpandedView));
            expandedGroup = -1;
        } else if (expandedGroup != -1) {//when another group is opened
            ArrayList<String> expandedGroupList = formDataManager.getExpandedGroupList(pointer);
            // The list leaves out the selected group, so the selected index is passed along for
            // mapping list rows back to group indexes.
            getList(expandedGroupList, (ListView) header[pointer].findViewById(R.id.headerExpandedView), pointer, formDataManager.getSelectedGroupIndex(pointer));
            collapse(header[expandedGroup].findViewById(R.id.headerExpandedView));
            if (expandedGroupList.size() > 0) {
                expand(header[pointer].findViewById(R.id.headerExpandedView));
                expandedGroup = pointer;
            } else {
                expandedGroup = -1;
            }
        } else {//no group is opened
            ArrayList<String> expandedGroupList = formDataManager.getExpandedGroupList(pointer);
            if (expandedGroupList.size() > 0) {
                getList(expandedGroupList, (ListView) header[pointer].findViewById(R.id.headerExpandedView), pointer, formDataManager.getSelectedGroupIndex(pointer));
                expand(header[pointer].findViewById(R.id.headerExpandedView));
                expandedGroup = pointer;
            } else {
                expandedGroup = -1;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (dataManager.getSettingBean().getViewingMode() == DatasetSettingCollectionBean.VIEW_MODE_BROWSE ||
                (dataManager.getSettingBean().getViewingMode() == DatasetSettingCollectionBean.VIEW_MODE_DRILLDOWN
                        && dataManager.getSettingBean().hasImplicitFilter())) {
            if (dataManager.getSettingBean().getBrowseScreenMode() == 0) {
                QueryBuilder queryBuilder = dataManager.getSettingBean().getQueryBuilder();
                return new CursorLoader(getContext(), queryBuilder);
            } else {
                QueryBuilder queryBuilder = dataManager.getSettingBean().getQueryBuilderForSummarizeView();
                if (queryBuilder != null)
                    return new CursorLoader(getContext(), queryBuilder.getSelectionStr(), queryBuilder.getSelectionArgsArray());
                else
                    return new CursorLoader(getContext(), null, null);
            }
        } else
            return new CursorLoader(getContext(), null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Stores the new cursor and rebuilds the view, then puts back the saved child row from the
        // setting bean, replacing the row getGroups chose in the rebuilt manager.
        this.cursor = cursor;
        prepareUI(false);
        formDataManager.setChildCurrentPointer(dataManager.getSettingBean().getFormViewChildpointers());
    }

    /**
     * This method removes the group columns from the query builder's projection.
     *
     * @param queryBuilder
     */
    private void removeGroupColumnsFromQueryByuilder(QueryBuilder queryBuilder) {
        // removeAll drops every entry equal to any group name, duplicates included.
        queryBuilder.getColoumnProjectionList().removeAll(dataManager.getSettingBean().getGroupNames());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // The old cursor is no longer to be read, so it is dropped and the rebuild shows the
        // progress bar in place of the details.
        this.cursor = null;
        prepareUI(true);
    }

    @Override
    protected void handleIntent(ScreenBean setting) {
    }

    private void initiateLoaderForListView() {
        // Requests the table-level footer count before starting the browse loader whose ID comes
        // from dataManager.
        this.dataManager.getTableFooterForCount(dataManager.getSettingBean().getTotalQueryForTableLevelFooter());
        getSupportLoaderManager().initLoader(dataManager.getBrowseCursorLoaderId(), null, this);
    }

    @Override
    public void updateFragmentBean(AdhocReportDef report) {
        // Applies a changed report definition: footer count, a restarted browse loader, a fresh
        // group map and a rebuilt view. The cursor is cleared so prepareUI shows the empty state
        // until onLoadFinished delivers the new one.
        dataManager.setAdhocReportDef(report);
        dataManager.getTableFooterForCount(dataManager.getSettingBean().getTotalQueryForTableLevelFooter());
        getSupportLoaderManager().restartLoader(dataManager.getBrowseCursorLoaderId(), null, this);
        this.cursor = null;
        groupHeaderMap = dataManager.getGroupsByNestedArray();
        prepareUI(false);
    }

    /**
     * Lists the fields of a single cursor row, one caption/value row per column that is not a
     * group column; position picks the cursor row and list positions pick columns.
     */
    class SimpleTableAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Cursor row being shown; setPosition keeps this value and the cursor in step.
         */
        private int position;
        private ArrayList<ColumnViewProperty> columnPropertyList;
        Cursor detailViewcursor;
        /**
         * Number of field rows: the smaller of the cursor's column count less the trailing count
         * column and the property list size, minus the group columns.
         */
        private int count;

        // this map will contain mapping between position and index of cursor matrix. We shall use this for scrolling.
        private ArrayList<Integer> cursorPositionMap;

        public int getPosition() {
            return position;
        }

        /**
         * Moves the shared cursor too, since getView reads whatever row it sits on.
         */
        public void setPosition(int position) {
            this.position = position;
            detailViewcursor.moveToPosition(position);
        }

        /**
         * Positions the cursor first, then counts the field rows and builds the column map from
         * the cursor's column names.
         */
        public SimpleTableAdapter(int position, ArrayList<ColumnViewProperty> columnPropertyList, Cursor cursor) {
            this.detailViewcursor = cursor;
            this.setPosition(position);
            this.columnPropertyList = columnPropertyList;
            ArrayList<String> groupNames = dataManager.getSettingBean().getGroupNames();
            int groupCount = getGroupCount(groupNames, cursor);
            // Example: columns Region, Product, Sales, Qty and a count column, five properties,
            // group Region: min(5 - 1, 5) = 4, minus 1 group gives 3 rows, while the map below
            // holds columns 1 to 4, so the last mapped column, the count column, is not listed.
            count = Math.min((detailViewcursor.getColumnCount() - 1 /*countColumn*/), columnPropertyList.size());
            count -= groupCount;
            createCurSorPositionMap(groupNames);
            inflater = getActivity().getLayoutInflater();
        }

        /**
         * In summary mode (1) every group name counts; otherwise only group names that appear
         * among the cursor's columns.
         */
        private int getGroupCount(ArrayList<String> groupNames, Cursor detailViewcursor) {
            if (dataManager.getSettingBean().getBrowseScreenMode() == 1)
                return groupNames.size();
            else {
                int count = 0;
                for (int i = 0; i < detailViewcursor.getColumnCount(); i++)
                    if (groupNames.contains(detailViewcursor.getColumnName(i)))
                        count++;
                return count;
            }
        }

        /**
         * This method builds the list of cursor column indexes, leaving out the group columns.
         */
        private void createCurSorPositionMap(ArrayList<String> groupNames) {
            // Columns whose name starts with Group are also left out, even when that name is not
            // in groupNames.
            cursorPositionMap = new ArrayList<Integer>();
            for (int i = 0; i < detailViewcursor.getColumnCount(); i++) {
                String colNames = detailViewcursor.getColumnName(i);
                if (groupNames.contains(colNames) || colNames.startsWith("Group"))
                    continue;
                cursorPositionMap.add(i);
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.form_view_table_row, null);
            }
            int mappedPosition = cursorPositionMap.get(position);
            ColumnViewProperty columnViewProperty = columnPropertyList.get(mappedPosition);
            TextView captionText = (TextView) view.findViewById(R.id.form_field_caption);
            TextView valueText = (TextView) view.findViewById(R.id.form_field_value);

            String text = detailViewcursor.getString(mappedPosition);
            ColumnViewProperty property = columnPropertyList.get(mappedPosition);
            // The count column for this property is shown raw; columns with a format go through
            // getFormattedValue; unformatted DATE columns still go through the date helper.
            if (detailViewcursor.getColumnName(mappedPosition).equals("COUNT(" + property.name + ")")) {
                // do nothing as this is count column
            } else if (property.columnFormat != null && property.columnFormat.length() > 0) {
                text = getFormattedValue(text, property.columnFormat, property.columnDataType);
            } else {
                // columnDataType must name a DataType constant here, as valueOf throws for any
                // other name.
                EvtatoUtils.DataType dataType = EvtatoUtils.DataType.valueOf(property.columnDataType);
                if (dataType == EvtatoUtils.DataType.DATE)
                    text = EvtatoUtils.getDateInSpecifiedFormat(text, columnViewProperty.columnFormat);
            }
            valueText.setText(text);
            captionText.setText(columnViewProperty.caption);
            return view;
        }

        /**
         * Returns value unchanged when any argument is null, when the type is neither DATE nor
         * NUMBER, for DATE in summary mode (1), and when parsing or the pattern fails, since that
         * exception is swallowed.
         */
        private String getFormattedValue(String value, String format, String popertyDataType) {
            if (value != null && format != null && popertyDataType != null) {
                try {
                    EvtatoUtils.DataType dataType = EvtatoUtils.DataType.valueOf(popertyDataType);
                    switch (dataType) {
                        case DATE:
                            if(dataManager.getSettingBean().getBrowseScreenMode() != 1){
                                try {
                                    // Outside summary mode a date is first read as epoch
                                    // milliseconds; a value that does not parse as a long falls
                                    // back to the date helper.
                                    long dateVal = Long.parseLong(value);
                                    dateFormat.applyPattern(format);
                                    return dateFormat.format(new Date(dateVal));
                                } catch (Exception e){
                                    return EvtatoUtils.getDateInSpecifiedFormat(value, format);
                                }
                            }

                            break;
                        case NUMBER:
                            // Example: "1234.5" with pattern #,##0.00 becomes 1,234.50 in a locale
                            // that groups with commas.
                            double numericValue = Double.parseDouble(value);
                            numberFormat.applyPattern(format);
                            return numberFormat.format(numericValue);
                    }
                } catch (Exception e2) {
                }
            }
            return value;
        }

    }

    /**
     * Holds navigation state over the nested group map: one pointer per level selecting a sibling
     * group, per-level hasPrevious/hasNext flags filled by getGroups, and the range of cursor rows
     * from childStartPointer up to but not including childEndPointer, with childCurrentPointer
     * inside it.
     */
    class FormDataManager {

        private LinkedHashMap groupData;
        private ArrayList<Integer> pointers;
        /**
         * Reused result list; getGroups clears and refills it, so every call returns the same list
         * object.
         */
        ArrayList<String> tempResult;
        private int childCurrentPointer;
        private int childEndPointer;
        private int childStartPointer;
        private ArrayList<Boolean> hasNext;
        private ArrayList<Boolean> hasPrevious;

        public FormDataManager(LinkedHashMap nestedMap) {
            setGroupData(nestedMap);
        }

        private void setGroupData(LinkedHashMap nestedMap) {
            this.groupData = nestedMap;

            // Saved pointers from the setting bean seed the walk; without them an empty list is
            // used, which getGroups grows with zeros.
            ArrayList<Integer> pos = dataManager.getSettingBean().getFormViewPointers();
            setPointer(pos == null ? new ArrayList<Integer>() : pos);
            // The saved child row stays the start of the range until getGroups reaches a leaf.
            childStartPointer = dataManager.getSettingBean().getFormViewChildpointers();
            tempResult = new ArrayList<>();
            hasNext = new ArrayList<>();
            hasPrevious = new ArrayList<>();
        }

        /**
         * Moves the pointer at level by one and walks again; clamping into the valid range happens
         * in getGroups, not here.
         */
        public ArrayList<String> nextGroups(int level) {
            movePointerBy(level, 1);
            return getGroups();
        }

        /**
         * Levels with no recorded flag, such as the leaf level or any level before the first
         * getGroups, report false.
         */
        public boolean hasNextGroups(int level) {
            if (level > (hasNext.size() - 1))
                return false;
            else
                return hasNext.get(level);
        }

        public ArrayList<String> previousGroups(int level) {
            movePointerBy(level, -1);
            return getGroups();
        }

        /**
         * A level beyond the pointer list is left as is, but deeper levels are reset to 0 either
         * way, so each deeper level starts at its first group. Example: [1, 3, 2] moved by +1 at
         * level 0 becomes [2, 0, 0].
         */
        public void movePointerBy(int level, int by) {
            if (pointers.size() > level) {
                Integer integer = pointers.get(level);
                integer = integer + by;
                pointers.set(level, integer);
            }
            for (int i = level + 1; i < pointers.size(); i++)
                pointers.set(i, 0);
        }

        /**
         * Like movePointerBy but sets an absolute index; used when a group is picked from a
         * drop-down list.
         */
        public void movePointerTo(int level, int value) {
            if (pointers.size() > level) {
                Integer integer = value;
                pointers.set(level, integer);
            }
            for (int i = level + 1; i < pointers.size(); i++)
                pointers.set(i, 0);
        }

        public boolean hasPreviousGroups(int level) {
            if (level > (hasPrevious.size() - 1))
                return false;
            else
                return hasPrevious.get(level);
        }

        /**
         * Follows the pointers down requiredIndex levels without writing any back, clamping each
         * into range, then returns the keys at that level except the selected one. Returns null
         * for an empty map, a missing pointer or a non-map value before that depth. Example: keys
         * [A, B, C, D] with pointer 1 give [A, C, D].
         */
        public ArrayList<String> getExpandedGroupList(int requiredIndex) {
            if (groupData == null || groupData.size() == 0) {
                return null;
            }
            ArrayList<String> expandedGroupList = new ArrayList<String>();
            // clone is shallow, so only the top map is copied; the nested maps are only read.
            LinkedHashMap map = (LinkedHashMap) groupData.clone();
            for (int j = 0; j < requiredIndex; j++) {
                Set<String> keySet = map.keySet();
                if (keySet.isEmpty())
                    return null;
                int size = keySet.size();
                String[] keyArray = new String[size];
                keySet.toArray(keyArray);
                if (pointers.size() <= j)
                    return null;
                Integer integer = pointers.get(j);
                if (integer.intValue() > (size - 1))
                    integer = size - 1;
                else if (integer.intValue() < 0)
                    integer = 0;
                Object object = map.get(keyArray[integer.intValue()]);
                if (object instanceof LinkedHashMap)
                    map = (LinkedHashMap) object;
                else
                    return null;
            }
            Set<String> keySet = map.keySet();

            int index = getSelectedGroupIndex(requiredIndex);
            int i = 0;
            for (String key : keySet) {
                if (i != index)// skip currently required group
                    expandedGroupList.add(key);
                i++;
            }
            return expandedGroupList;
        }

        /**
         * Walks from the top map, taking the pointer's key at each level and writing clamped
         * pointers back, and returns the keys chosen on map levels. On reaching an Integer leaf it
         * sets the row range: start at that value, end at the next sibling's value or, for the
         * last sibling, the cursor's row count.
         */
        public ArrayList<String> getGroups() {
            if (groupData == null || groupData.size() == 0) {
                // With no groups the whole cursor is one range, starting at row 0.
                childStartPointer = 0;
                if (cursor != null)
                    childEndPointer = cursor.getCount();
                return null;
            }

            tempResult.clear();
            LinkedHashMap map = groupData;
            // walk down the nested group map following the current pointers
            int level = 0;
            boolean hasNextLevel = true;
            while (hasNextLevel) {
                Set<String> keySet = map.keySet();
                if (keySet.isEmpty())
                    break;
                int size = keySet.size();
                String[] keyArray = new String[size];
                keySet.toArray(keyArray);
                if (pointers.size() <= level)
                    pointers.add(0);
                Integer integer = pointers.get(level);
                if (integer.intValue() > (size - 1)) {
                    integer = size - 1;
                    pointers.set(level, integer);
                } else if (integer.intValue() < 0) {
                    integer = 0;
                    pointers.set(level, integer);
                }

                Object object = map.get(keyArray[integer.intValue()]);
                if (object instanceof LinkedHashMap) {
                    map = (LinkedHashMap) object;
                    tempResult.add(keyArray[integer.intValue()]);
                    // setBoolean may append here because levels are visited in order from 0.
                    setBoolean(hasPrevious, level, integer.intValue() > 0);
                    setBoolean(hasNext, level, integer.intValue() < (size - 1));
                } else if (object instanceof Integer) {
                    int value = ((Integer) object).intValue();
                    // Example: leaf map {x=0, y=5} with pointer 0 gives start and current 0 and
                    // end 5, so rows 0 to 4 belong to x.
                    childCurrentPointer = childStartPointer = childEndPointer = value;
                    if (size > integer.intValue() + 1) {
                        childEndPointer = (Integer) map.get(keyArray[integer.intValue() + 1]);
                    } else {
                        // Without a loaded cursor the end stays equal to the start, leaving no
                        // next row.
                        if (cursor != null)
                            childEndPointer = cursor.getCount();
                    }
                    hasNextLevel = false;
                } else {
                    // Any other leaf value ends the walk without changing the row range.
                    hasNextLevel = false;
                }
                level++;
            }
            return tempResult;
        }

        private void setBoolean(ArrayList<Boolean> booleans, int level, boolean isOk) {
            // Grows the list by one when level equals its size; otherwise overwrites that level's
            // flag.
            if (booleans.size() <= level) {
                booleans.add(Boolean.valueOf(isOk));
            } else {
                booleans.set(level, isOk);
            }
        }

        public ArrayList<Integer> getPointer() {
            return pointers;
        }

        public void setPointer(ArrayList<Integer> integers) {
            this.pointers = integers;
        }

        /**
         * A level beyond the pointer list counts as its first group.
         */
        public int getSelectedGroupIndex(int level) {
            return pointers.size() > level ? pointers.get(level) : 0;
        }

        public int getChildCurrentPointer() {
            return childCurrentPointer;
        }

        public void setChildCurrentPointer(int childCurrentPointer) {
            this.childCurrentPointer = childCurrentPointer;
        }

        public boolean hasNextChild() {
            // The end is exclusive: with start 0 and end 5 the last reachable row is 4, and the
            // start is inclusive.
            return childCurrentPointer < (childEndPointer - 1);
        }

        public boolean hasPreviousChild() {
            return childCurrentPointer > childStartPointer;
        }

        /**
         * Steps only inside the range and returns the row to show, unchanged at either edge.
         */
        public int moveNextChild() {
            if (hasNextChild()) {
                childCurrentPointer++;
            }
            return childCurrentPointer;
        }

        public int movePreviousChild() {
            if (hasPreviousChild()) {
                childCurrentPointer--;
            }
            return childCurrentPointer;
        }
    }// end of the FormDataManager

    /**
     * Fills a level's drop-down ListView with the other groups; seletedRow is the selected group's
     * index, which the list leaves out.
     */
    private View getList(final ArrayList<String> expandedGroupList, ListView v, final int gpNumb, final int seletedRow) {
        Context context = getContext();
        v.setAdapter(new ArrayAdapter<String>(context, R.layout.group_header_list_item, expandedGroupList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // the selected group is left out of the list, so later rows map to the next group index
                Integer integer = position;
                // Example: keys [A, B, C, D] with B selected list A, C, D, tagged 0, 2, 3.
                if (position >= seletedRow)
                    integer = position + 1;
                view.setTag(Integer.valueOf(integer));
                return view;
            }
        });
        v.setSelection(seletedRow);
        v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a group sets that level's pointer to the tagged index and resets deeper
                // ones. The snapshot is taken before handleGroupHeaderAction closes the list, then
                // the headers from that level down fade in and the adapter jumps to the new
                // group's first row.
                Integer pointer = (Integer) view.getTag();
                formDataManager.movePointerTo(gpNumb, pointer);
                saveBackGround();
                handleGroupHeaderAction(gpNumb);
                ArrayList<String> resultGroupStr = formDataManager.getGroups();
                updateGroupText(resultGroupStr, gpNumb, android.R.anim.fade_in); // fade in animation
                if (adapter != null) {
                    adapter.setPosition(formDataManager.childCurrentPointer);
                    adapter.notifyDataSetChanged();// just refresh the group view
                }
            }
        });
        return v;
    }

    /**
     * Grows v from height 0 to its measured height, capped at three minimum row heights. If the
     * parent's left edge lies outside the span from 0 to its own width, v is just shown without
     * animation.
     */
    public void expand(final View v) {
        int[] location = new int[2];
        View parent = (View) v.getParent();
        parent.getLocationInWindow(location);
        if (location[0] < 0 || location[0] >= parent.getMeasuredWidth()) {
            v.setVisibility(View.VISIBLE);
            return;
        }

        float MIN_ROW_HEIGHT = getResources().getDimension(R.dimen.app_min_row_height);
        v.measure(View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) (3 * MIN_ROW_HEIGHT), View.MeasureSpec.AT_MOST));
        final int targtetHeight = v.getMeasuredHeight();

        // Setting height 0 before showing keeps the first frame from drawing at full size.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame uses the exact target so rounding cannot leave it short; it also
                // sets the main layout back to white, ending the saveBackGround snapshot.
                v.getLayoutParams().height = interpolatedTime == 1 ? targtetHeight : (int) (targtetHeight * interpolatedTime);
                if (interpolatedTime == 1) {
                    findViewById(R.id.form_view_main_layout).setBackgroundColor(Color.WHITE);
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(ANIMATION_DURATION);
        v.startAnimation(a);
    }

    /**
     * Shrinks v from its measured height to 0 and hides it on the last frame; the same check on
     * the parent's position as in expand goes straight to GONE.
     */
    public void collapse(final View v) {
        int[] location = new int[2];
        View parent = (View) v.getParent();
        parent.getLocationInWindow(location);
        if (location[0] < 0 || location[0] >= parent.getMeasuredWidth()) {
            v.setVisibility(View.GONE);
            return;
        }
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    if (interpolatedTime == 1) {
                        findViewById(R.id.form_view_main_layout).setBackgroundColor(Color.WHITE);
                    }
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(ANIMATION_DURATION);
        v.startAnimation(a);
    }

    @Override
    public AdhocReportDef getAdhockReportDef() {
        dataManager.getSettingBean().setFormViewtPointers(formDataManager.getPointer());
        dataManager.getSettingBean().setFormViewChildpointers(formDataManager.getChildCurrentPointer());
        return dataManager.getAdhocReportDef();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("key_fragment_offset_base_loader_id", dataManager.getFragmentLoaderbaseOffsetID());
        outState.putBoolean("is_summary_mode", dataManager.isSummaryDashboardMode());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void restoreFragmentState(Bundle savedInbundle) {
        // After the superclass restores its state, the loader base offset is put back so loader
        // IDs match those handed out earlier.
        super.restoreFragmentState(savedInbundle);
        dataManager.setFragmentLoaderbaseOffsetID(savedInbundle.getInt("key_fragment_offset_base_loader_id"));
        dataManager.setSummaryDashboardMode(savedInbundle.getBoolean("is_summary_mode"));
    }

    @Override
    public int getFragmentId() {
        return fragmentId;
    }
}
