/*
 * Shows the summary of each visible measure, per dimension value, as a tile in a two-column
 * RecyclerView grid, with a header row wherever the group index changes. createChartView inflates
 * the layout and sets up the grid once. refreshChartData, which also runs when the height changes,
 * rebuilds the entry list through prepareSummaryDataSet and installs a new CounterListAdapter. The
 * adapter puts headers and entries in one position space and keeps a span per position, which
 * CounterSpanManager passes to the grid. Each tile is sized so the rows fill the container height,
 * and a long press reports the tile's group index as a record selection.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.Constants;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.chart.custom_mpchart.CounterChartComponentProvider;
import com.evtato.android.chart.custom_mpchart.PlaceHolderProperties;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.enums.IALChartGesture;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.android.ict.SubChartLayoutInfoProvider;
import com.evtato.android.sql.MicroChartDataProvider;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public class CounterChartHandlerNew extends BaseCounterChartHandlerNew {


    /**
     * Values for counterChartMode. In full-screen mode every tile spans the whole row and keeps
     * the full container height instead of a per-row share.
     */
    public final int COUNTER_CHART_MODE_NORMAL = 0;
    public final int COUNTER_CHART_MODE_FULL_SCREEN = 1;
    /**
     * Minimum tile heights in pixels, read from dimension resources in the constructor and
     * truncated to int. onBindGroupItemViewHolder raises smaller computed heights to these, using
     * the micro-chart value when the entry shows a micro chart.
     */
    public final int MIN_COUUNTER_HEIGHT;
    public final int MIN_COUUNTER_HEIGHT_WITH_MICROCHART;


    /**
     * Passed to setCounterAdapter on each refresh.
     */
    private static final int SELECT_NONE = 0;
    CounterSpanManager spanSizeLookup;
    private RecyclerView counterContainer;
    /**
     * Column count of the grid, so a span of 2 fills a whole row.
     */
    int spanCount = 2;
    /**
     * Last height seen by onChartSizeChanged, so the data is rebuilt only when the height actually
     * changes.
     */
    private int chartHeight;
    private int margin, marginTopBottom;
    private CounterListAdapter mAdapter;
    private LayoutInflater inflater;
    private TextView txtCounterXValue;
    private SubChartLayoutInfoProvider subChartLayoutInfoProvider;
    int counterChartMode = COUNTER_CHART_MODE_NORMAL;

    public CounterChartHandlerNew(Context context, ChartDataProviderInterFace dataProvider, ChartLayoutInfoProviderInteface layoutInfoProvider) {
        super(context, dataProvider, layoutInfoProvider);

        Resources resources = getResources();
        MIN_COUUNTER_HEIGHT = (int) resources.getDimension(R.dimen.counter_chart_min_size);
        MIN_COUUNTER_HEIGHT_WITH_MICROCHART = (int) resources.getDimension(R.dimen.counter_chart_min_size_with_microchart);

    }

    @Override
    protected void setChartAttributes(Rect chartBounds) {

    }


    @Override
    public View createChartView() {
        // Builds the view once and returns the cached view on later calls. counterContainer,
        // inflater and subChartLayoutInfoProvider are assigned only here, so refreshChartData and
        // the adapter need this to have run first.
        if (chartView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            chartView = inflater.inflate(R.layout.counter_chart_layout, null, false);

            txtCounterXValue = chartView.findViewById(R.id.txtCounterXValue);

            margin = (int) getResources().getDimension(R.dimen.counter_margin);


            counterContainer = chartView.findViewById(R.id.counterParent);
            // When groups are joined without margin, the grid gets uniform padding and the item
            // cards drop compat padding (see onCreateGroupItemViewHolder).
            if (layoutInfoProvider.shouldJoinGroupTogetherWithoutMargin()) {
                int padding = (int) context.getResources().getDimension(R.dimen.default_item_left_padding);
                counterContainer.setPadding(padding, padding, padding, padding);
            }
            counterContainer.setHasFixedSize(true);
            spanCount = 2;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount, LinearLayoutManager.VERTICAL, false);
            // The lookup reads mAdapter at layout time, so it follows whichever adapter
            // setCounterAdapter installed last.
            gridLayoutManager.setSpanSizeLookup(spanSizeLookup = new CounterSpanManager());
            counterContainer.setLayoutManager(gridLayoutManager);
            subChartLayoutInfoProvider = new SubChartLayoutInfoProvider();

        }
        return chartView;
    }

    /**
     * The axis and label toggles have no effect on this handler.
     */
    @Override
    protected void showPrimaryYAxis(boolean showPrimaryYAxis) {

    }

    @Override
    protected void showSecondaryYAxis(boolean showSecondaryYAxis) {

    }

    @Override
    protected void showXAxis(boolean showXAxis) {

    }

    @Override
    protected void showXLabels(boolean showXLabels) {

    }

    @Override
    protected void showPrimaryYLabels(boolean showPrimaryYLabels) {

    }

    @Override
    protected void showSecondaryYLabels(boolean showSecondaryYLabels) {

    }

    @Override
    public void resetChartSetting() {

    }

    @Override
    public void clearChart() {

    }

    @Override
    protected void performHighlightIfRequired(AnalyzeBean drillBean) {
    }

    @Override
    public void animate(int duration) {

    }

    @Override
    public int getPreferedHeight() {
        return -1;
    }

    @Override
    public int getRequiredHeightInMultiControlMode() {
        return Constants.INVALID_HEIGHT;
    }

    @Override
    public boolean hasMultiChartMode() {
        return true;
    }


    /**
     * Rebuilds the tile list from the data provider and replaces the adapter, so groups, spans and
     * the cached header height all start over.
     */
    @Override
    protected void refreshChartData() {
        super.refreshChartData();
        setCounterAdapter(SELECT_NONE);
    }

    /**
     * A new adapter is created on every call, so the group and span tables it computes in its
     * constructor always match dataSet.
     */
    private void setCounterAdapter(int position) {
        ArrayList<CounterEntry> dataSet = prepareSummaryDataSet();
        mAdapter = new CounterListAdapter(dataSet);
        counterContainer.setAdapter(mAdapter);
    }

    @Override
    public void showHeader(boolean show) {

    }

    @Override
    public void enableHeader(boolean full) {

    }

    /**
     * Only the height is compared, because tile heights are derived from the container height; a
     * change in width alone does not rebuild.
     */
    @Override
    public void onChartSizeChanged(Rect chartBounds) {
        if (chartHeight != chartBounds.height()) {
            chartHeight = chartBounds.height();
            refreshChartData();
        }
    }

    /**
     * Builds one entry per visible measure for each dimension value, ordered by dimension value
     * and then by measure. For example, 2 visible measures and dimension values East and West give
     * (m0,East), (m1,East), (m0,West), (m1,West). With no dimension values the loop runs once with
     * counter 0, and dimValue and groupName stay empty.
     */
    private ArrayList<CounterEntry> prepareSummaryDataSet() {
        ArrayList<CounterEntry> vector = new ArrayList<CounterEntry>();
        int counterCount = chartDataProvider.getMeasureCount();
        // The size of this list sets the number of passes the outer loop makes.
        ArrayList<String> dimValues = chartDataProvider.getDimensionValuesForCounter(0);

        // runs at least once so that measures are listed even without dimension values
        int counter = 0;
        do {

            for (int i = 0; i < counterCount; ++i) {
                if (!chartDataProvider.isMeasureVisible(i))
                    continue;
                ChartDataPoint point = chartDataProvider.getMeasureSummaryForCounter(i, counter);
                String measureLabel = chartDataProvider.getMeasureName(i);
                String dimValue = "";
                if (dimValues.size() > 0) {
                    dimValue = dimValues.get(counter);
                }
                String valueFormat;
                // When the provider's axes are swapped, the format is picked by dimension position
                // wrapped by the measure count, so counter 5 with 3 measures uses format 2.
                // Otherwise it is picked by measure index.
                if (EvtatoUtils.isInstanceOfOCDPAndIsAxisSwapped(chartDataProvider)) {
                    valueFormat = chartDataProvider.getMeasureValueFormat(counter % counterCount);
                } else {
                    valueFormat = chartDataProvider.getMeasureValueFormat(i);
                }
                String formattedValue = EvtatoUtils.getFormattedValueForCounterChart(point.value, valueFormat);
                // The adapter starts a new header wherever this index changes, so entries that
                // share it must be adjacent to fall under one header.
                int groupIndex = chartDataProvider.getGroupIndexForCounter(i, counter);
                String groupName = "";

                if (dimValues.size() > 0) {
                    groupName = chartDataProvider.getGroupNameForCounter(groupIndex);
                }

                // For any chart type other than COUNTER, the tile is labelled with the dimension
                // value instead of the measure name.
                if (!(chartDataProvider.getChartType().equals(AnalyzeBean.ChartType.COUNTER))) {
                    measureLabel = dimValue;
                }
                // The series index i is mapped to a measure index for the text color and the
                // micro-chart decision, while the entry itself keeps i as its member index.
                int seriesId = chartDataProvider.getMeasureIndexForSeriesIndex(i);
                int textColor = chartDataProvider.getMeasureValueTextColor(seriesId);

                CounterEntry counterEntry = new CounterEntry(measureLabel, formattedValue, groupIndex, i);

                counterEntry.setTextColor(textColor);
                counterEntry.setDimValue(dimValue);
                counterEntry.setGroupName(groupName);
                // A micro chart is shown when the measure's own chart type is not COUNTER. Only
                // then does the entry get a provider scoped to measure i and dimension position
                // counter.
                boolean showMicroChart = chartDataProvider.getMeasureChartType(seriesId) != AnalyzeBean.ChartType.COUNTER;
                counterEntry.setShowMicroChart(showMicroChart);
                if (showMicroChart) {
                    counterEntry.setDataProvider(new MicroChartDataProvider(chartDataProvider, i, counter));
                }
                vector.add(counterEntry);
            }
            counter++;
        } while (counter < dimValues.size());

        return vector;
    }


    /**
     * Gives the grid full width for every position in full-screen mode and the adapter's computed
     * span otherwise. It returns 1 before any adapter exists.
     */
    class CounterSpanManager extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            if (counterChartMode == COUNTER_CHART_MODE_FULL_SCREEN) {
                return spanCount;
            } else if (mAdapter != null) {
                return mAdapter.getSpan(position);
            }
            return 1;
        }
    }

    /**
     * Direction -1 asks whether the grid can still scroll up. The result is false before
     * createChartView has run.
     */
    public boolean canScrollUp() {

        return counterContainer != null ? counterContainer.canScrollVertically(-1) : false;
    }

    /**
     * Puts group headers and counter entries in one position space. groups is keyed by each
     * header's adapter position, and span holds one span per adapter position; both are filled
     * once in the constructor from data.
     */
    class CounterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected SparseArray<Group> groups = new SparseArray<>();
        protected ArrayList<CounterEntry> data;
        ArrayList<Integer> span = new ArrayList<Integer>();
        /**
         * Header row height in pixels. It is measured lazily from the first laid-out header and
         * subtracted before the container height is shared among rows.
         */
        int headerHeight;

        public CounterListAdapter(@NonNull ArrayList<CounterEntry> data) {
            this.data = data;
            updateSpan();
        }

        /**
         * Walks data once, adding a span of 2 for each header and one span per entry. Entries take
         * 1 (half a row), except that with two or fewer entries every entry takes 2, and the last
         * entry of a group with an odd count takes 2 so it fills its row. For example, groups
         * A,A,A,B,B give header keys 0 and 4 and spans [2,1,1,2,2,1,1].
         */
        private void updateSpan() {
            int groupItemCount = 0;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                if (shouldCreateGroup(i)) {
                    int groupSize = groups.size();
                    if (groupSize > 0) {
                        final int key = groups.keyAt(groupSize - 1);
                        Group lastGroup = groups.get(key);
                        lastGroup.setGroupItemCount(groupItemCount);
                    }
                    Group group = createGroup(data.get(i));
                    // The key is the header's adapter position: the number of earlier headers plus
                    // the entry index. A second group starting at entry 3 therefore gets key 1 + 3
                    // = 4.
                    groups.put(groupSize + i, group);
                    // Closing a group with an odd count widens its last entry to a full row, so
                    // the new header starts on a fresh row.
                    if (groupItemCount % 2 != 0 && i!=0) {
                        span.set(span.size() - 1, 2);
                    }
                    span.add(2);
                    groupItemCount = 0;
                }
                groupItemCount++;
                // With two or fewer entries, the group count is stored on every entry because the
                // end-of-data branch below is skipped.
                if (size <= 2) {
                    int groupSize = groups.size();
                    final int key = groups.keyAt(groupSize - 1);
                    Group lastGroup = groups.get(key);
                    lastGroup.setGroupItemCount(groupItemCount);
                    span.add(2);
                } else if (i == size - 1) {
                    int groupSize = groups.size();
                    final int key = groups.keyAt(groupSize - 1);
                    Group lastGroup = groups.get(key);
                    lastGroup.setGroupItemCount(groupItemCount);
                    if (groupItemCount % 2 != 0) {
                        span.add(2);

                    } else {
                        span.add(1);
                    }
                } else {
                    span.add(1);
                }

            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A header position binds the Group stored under that adapter position. Any other
            // position is mapped back to a data index through getData.
            if (isGroupPosition(position)) {
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                groupViewHolder.bind(groups.get(position));
            } else {
                ViewHolder onBindHolder = (ViewHolder) holder;
                CounterEntry data = getData(position);
                if (data != null) {
                    onBindGroupItemViewHolder(onBindHolder, data);
                }
            }


        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // inflate different layouts for the different view types
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // View type 0 is a header TextView and type 1 is a counter tile, matching
            // getItemViewType.
            if (viewType == 0) {
                TextView title = (TextView) layoutInflater.inflate(R.layout.item_group, parent, false);
                return new GroupViewHolder(title);
            } else {
                return onCreateGroupItemViewHolder(parent);
            }


        }

        @Override
        public int getItemCount() {
            // Each header takes its own position, so the count is headers plus entries.
            return groups.size() + data.size();
        }


        /**
         * The span list has exactly getItemCount entries, so position must lie within that range.
         */
        public int getSpan(int position) {
            return span.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // return a different constant depending on the view type
            return isGroupPosition(position) ? 0 : 1;
        }

        /**
         * A new group starts at entry 0 and wherever the group index differs from the previous
         * entry's. A null neighbour also starts a group.
         */
        protected boolean shouldCreateGroup(int position) {
            if (position == 0) {
                return true;
            }
            final CounterEntry previousItem = data.get(position - 1);
            final CounterEntry item = data.get(position);
            if (previousItem != null && item != null && previousItem.getGroupIndex() == item.getGroupIndex()) {
                return false;
            }
            return true;
        }


        public boolean isGroupPosition(int itemPosition) {
            return groups.get(itemPosition) != null;
        }

        @Nullable
        protected CounterEntry getData(int itemPosition) {
            // we have to do this since all titles occupy one "spot"
            // in the adapters data set
            int dataPosition = getDataPosition(itemPosition);
            if (dataPosition >= -1) {
                return data.get(dataPosition);
            }
            return null;
        }

        /**
         * Subtracts one for each header at or before itemPosition. With header keys 0 and 4,
         * position 5 gives 5 - 2 = 3, the first entry of the second group. Header positions return
         * -1.
         */
        protected int getDataPosition(int itemPosition) {
            if (isGroupPosition(itemPosition)) {
                return -1;
            }
            int subtract = 0;
            for (int i = 0; i < groups.size(); i++) {
                final int key = groups.keyAt(i);
                if (key <= itemPosition) {
                    subtract--;
                } else {
                    break;
                }
            }
            return itemPosition + subtract;
        }

        protected Group createGroup(@NonNull CounterEntry item) {
            return new Group(item.getGroupName());
        }

        /**
         * Builds a tile as rows taken from the layout info provider. Each row is a horizontal
         * LinearLayout with a weight sum of 100 whose components are sized by their width weight.
         * The row's height weight is the largest placeholder height in that row, counting
         * placeholders that produced no component.
         */
        protected ViewHolder onCreateGroupItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.counter_list_item_layout_new, parent, false);
            LinearLayout parentLayout = view.findViewById(R.id.counterRootView);
            int sectionRowCount = layoutInfoProvider.getSectionRowCount();
            if (view instanceof CardView) {
                boolean isUseCompatPadding = !layoutInfoProvider.shouldJoinGroupTogetherWithoutMargin();
                ((CardView) view).setUseCompatPadding(isUseCompatPadding);
            }
            for (int i = 0; i < sectionRowCount; i++) {
                LinearLayout horizontalLayout = new LinearLayout(context);
                horizontalLayout.setWeightSum(100);
                int sectionColumnCount = layoutInfoProvider.getSectionColumnCount();
                float maxHeightWeight = 0;
                for (int j = 0; j < sectionColumnCount; j++) {
                    PlaceHolderProperties placeHolderProperty = layoutInfoProvider.getPlaceHolderProperty(i, j);
                    View counterChartComponent = CounterChartComponentProvider.getCounterChartComponent(context, placeHolderProperty, chartDataProvider);
                    if (counterChartComponent != null) {
                        counterChartComponent.setBackgroundColor(layoutInfoProvider.getChartBackgroundColor());
                        counterChartComponent.setTag(placeHolderProperty.getCounterChartElementType());
                        horizontalLayout.addView(counterChartComponent, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, placeHolderProperty.getWidth()));
                    }
                    if (placeHolderProperty.getHeight() > maxHeightWeight) {
                        maxHeightWeight = placeHolderProperty.getHeight();
                    }
                }
                parentLayout.addView(horizontalLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, maxHeightWeight));

            }
            return new ViewHolder(view);
        }

        /**
         * The tile height is the container height minus the header height, divided by the row
         * count. The row count is ceil(entries / 2), except that exactly two entries use two rows
         * because each spans a full row. For example, a 900 px container, a 60 px header and 5
         * entries give 3 rows of 280 px. Full-screen mode skips the division, and the result is
         * then raised to the minimum height.
         */
        public void onBindGroupItemViewHolder(ViewHolder holder, CounterEntry item) {
            if (headerHeight == 0) {
                View header = counterContainer.findViewById(R.id.group_header);
                if (header != null) {
                    headerHeight = header.getHeight();
                }
            }
            int height = counterContainer.getHeight() - headerHeight;
            counterContainer.getWidth();
            int rowCount;
            if (data.size() == 2) {
                rowCount = 2;
            } else {
                rowCount = ((data.size() - 1) / spanCount) + 1;
            }
            if (counterChartMode != COUNTER_CHART_MODE_FULL_SCREEN) {
                height = (height / rowCount);
            }
            if (item.shouldShowMicroChart() && height < MIN_COUUNTER_HEIGHT_WITH_MICROCHART) {
                height = MIN_COUUNTER_HEIGHT_WITH_MICROCHART;
            } else if (height < MIN_COUUNTER_HEIGHT) {
                height = MIN_COUUNTER_HEIGHT;
            }
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.mainView.setLayoutParams(layoutParams);
            int weightSum=0;
            // The root weight sum becomes the total height weight of the distinct rows that hold
            // at least one component bindChartComponent reported as selected. A row is counted
            // once however many of its components are selected.
            ArrayList<View> selectedRows = new ArrayList<>();
            for (View view : holder.childViews) {
                boolean isSelected=CounterChartComponentProvider.bindChartComponent(view, item, subChartLayoutInfoProvider);
                if (isSelected && !selectedRows.contains((View) view.getParent())){
                    selectedRows.add((View) view.getParent());
                    weightSum+= ((LinearLayout.LayoutParams) ((LinearLayout)view.getParent()).getLayoutParams()).weight;
                }
            }
            LinearLayout parent = holder.mainView.findViewById(R.id.counterRootView);
            parent.setWeightSum(weightSum);
            // Stores the entry on the tile so onLongClick can read it back from the clicked view.
            holder.mainView.setTag(R.id.key_0, item);


        }

        /**
         * A header's title and entry count. updateSpan sets the count when the group closes.
         */
        protected class Group {
            private final String title;

            private int groupItemCount;

            public Group(@NonNull String title) {
                this.title = title;
            }


            @NonNull
            public String getTitle() {
                return title;
            }

            public int getGroupItemCount() {
                return groupItemCount;
            }

            public void setGroupItemCount(int groupItemCount) {
                this.groupItemCount = groupItemCount;
            }
        }

        protected class GroupViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvTitle;

            public GroupViewHolder(@NonNull TextView itemView) {
                super(itemView);
                tvTitle = itemView;
            }

            /**
             * With titles enabled, the text is the group name followed by its count, for example
             * Sales (3). Otherwise only the header height is set from a dimension.
             */
            public void bind(@NonNull Group group) {
                if (layoutInfoProvider.shouldShowGroupTitleInCounter()) {
                    String title = group.getTitle() + " (" + group.getGroupItemCount() + ")";
                    tvTitle.setText(title);
                } else {
                    final int headerHeight = (int)context.getResources().getDimension(R.dimen.header_min_height);
                    tvTitle.setHeight(headerHeight);
                }
            }
        }

        /**
         * Collects every component of every row in the tile's root layout, in row then column
         * order. The cast assumes each child of the root is a row LinearLayout, as built by
         * onCreateGroupItemViewHolder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

            private final View mainView;
            public ArrayList<View> childViews;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mainView = itemView;
                itemView.setOnLongClickListener(this);
                itemView.setOnClickListener(this);
                childViews = new ArrayList<>();
                LinearLayout rootView = itemView.findViewById(R.id.counterRootView);

                for (int i = 0; i < rootView.getChildCount(); i++) {
                    LinearLayout horizontalView = (LinearLayout) rootView.getChildAt(i);
                    for (int j = 0; j < horizontalView.getChildCount(); j++) {
                        View child = horizontalView.getChildAt(j);
                        if (child != null) {
                            childViews.add(child);
                        }
                    }
                }
            }

            /**
             * Reports the bound entry's group index as a long-press selection and consumes the
             * event.
             */
            @Override
            public boolean onLongClick(View v) {
                CounterEntry item = (CounterEntry) v.getTag(R.id.key_0);
                notifyRecordSelected(item.getGroupIndex(), IALChartGesture.LONG_PRESS);
                return true;
            }

            @Override
            public void onClick(View v) {
            }
        }
    }


    /**
     * Leaves full-screen mode and rebinds all items so spans and tile heights are recomputed.
     * mAdapter is assigned only in setCounterAdapter, so this relies on a refresh having run.
     */
    @Override
    public void restoreChartToNormal() {
        counterChartMode = COUNTER_CHART_MODE_NORMAL;
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean isChartMaximized() {
        return counterChartMode == COUNTER_CHART_MODE_FULL_SCREEN;
    }

}
