/*
 * Builds and drives a panel that lists a report's active filters in a RecyclerView, with a strip
 * button that shows or hides that list. The layout is inflated lazily. setControllsOnUI then
 * attaches the list, picks its scroll direction from the stored orientation and rebuilds the
 * strip, and notifyDataUpdated and onConfigurationChanged repeat parts of that wiring. Row text
 * and the filter count come from the data provider on every bind, and row taps go to the
 * registered OnFilterSelectListener with the row's position. The strip button opens or closes the
 * list, animating its height in portrait and switching visibility otherwise, and mCurrentView
 * records which state it is in.
 */
package com.evtato.android.viewhelpers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.AdhocNewFilterFragment;
import com.evtato.android.Constants;
import com.evtato.android.ViewHelper;
import com.evtato.android.co.FilterViewDataProviderInterface;
import com.evtato.android.listeners.IALScrollEventListener;

public class FilterViewHelper implements ViewHelper {

    /*Layout*/
    private View mainLayout;

    /*filter recycler view*/
    private RecyclerView filterContainer;
    /**
     * Source of the filter count and per-row text. It is read on every bind and every strip
     * rebuild, so it must be set before the layout is wired.
     */
    private FilterViewDataProviderInterface dataProviderInterface;

    /*Filter click listener*/
    private OnFilterSelectListener filterSelectionListener;

    private AppCompatActivity activity;
    private IALScrollEventListener scrollEventListener;
    private FilterViewHelper.ReportFilterAdapter adapter;
    /**
     * Holds 1 while the filter list is shown, which is also the starting value, and -1 after
     * closeOptionDetailView. The strip click compares it with 1 to choose between expanding and
     * collapsing.
     */
    private int mCurrentView = 1;
    /**
     * Holds a Configuration orientation constant and starts at 0, which is not
     * ORIENTATION_PORTRAIT. Until setOrientation or onConfigurationChanged runs, the list
     * therefore scrolls vertically and the strip uses the landscape layout parameters.
     */
    private int orientation;

    /**
     * Gates the strip button in updateFloatingMenuVisibility; when false, the strip is emptied and
     * stays empty.
     */
    private boolean showFilter = true;

    public FilterViewHelper(FilterViewDataProviderInterface dataProviderInterface, AppCompatActivity activity) {
        this.dataProviderInterface = dataProviderInterface;
        this.activity = activity;
    }

    /*Param option Click Listener*/
    private View.OnClickListener paramOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the strip button built in updateFloatingMenuVisibility carries the
            // filter_option id. When the list is not open it expands and the button is marked
            // selected; otherwise the list collapses and the selection is cleared, so the button's
            // look follows the list state.
            if (v.getId() == R.id.filter_option) {
                if (mCurrentView != 1) {
                    expandFilter(1, orientation);
                    updateParamOptionStripColor(v, true);
                } else {
                    closeOptionDetailView(orientation);
                    updateParamOptionStripColor(v, false);
                }

            }
        }
    };

    /**
     * Swaps the provider without refreshing anything. Call notifyDataUpdated afterwards so the
     * rows and the strip count read the new source.
     */
    public void setDataProviderInterface(FilterViewDataProviderInterface dataProviderInterface) {
        this.dataProviderInterface = dataProviderInterface;
    }

    @Override
    public View getLayout() {

        // Controls are wired only when this call is the one that inflates the layout. If
        // getEmptyLayout inflated it earlier, this returns the unwired view, and addFragments is
        // what attaches the list and strip.
        if (mainLayout == null) {
            getEmptyLayout();
            setControllsOnUI();
        }

        return mainLayout;
    }

    @Override
    public View getEmptyLayout() {
        // Inflates without wiring the list or the strip, so the layout stays empty until
        // setControllsOnUI runs.
        if (mainLayout == null) {
            inflateLayout();
        }
        return mainLayout;
    }

    @Override
    public void addFragments() {
        // Each call builds a new layout manager and adapter and rebuilds the strip, so repeated
        // calls replace earlier wiring rather than stacking it.
        if (mainLayout != null) {
            setControllsOnUI();
        }
    }

    @Override
    public void removeFragments() {

    }

    private void inflateLayout() {
        // The null parent means the root's XML layout parameters are dropped, and the container
        // this view is later added to supplies them.
        mainLayout = activity.getLayoutInflater().inflate(R.layout.filter_view_helper, null);
    }

    private void setControllsOnUI() {

        filterContainer = mainLayout.findViewById(R.id.reportFilterList);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        // Portrait lays the filter rows side by side in a horizontal list. Any other value,
        // including the initial 0, stacks them vertically.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        filterContainer.setLayoutManager(mLayoutManager);
        // A fresh adapter rebuilds every row from the provider. The strip is rebuilt last because
        // it reads mainLayout and the current filter count.
        adapter = new ReportFilterAdapter();
        filterContainer.setAdapter(adapter);
        updateFloatingMenuVisibility(dataProviderInterface.getFilterCount(), orientation);
    }


    @Override
    public String getReportTitle() {
        return null;
    }

    @Override
    public void setReportTitle(String reportTitle) {

    }

    @Override
    public int getRequiredHeightInMultiControlMode() {
        return Constants.INVALID_HEIGHT;
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollEventListener){
        this.scrollEventListener = scrollEventListener;
    }

    @Override
    public Bundle getState() {
        // No Bundle state is produced, and setState ignores its argument, so whether the list is
        // open is not carried through a Bundle.
        return null;
    }

    @Override
    public void setState(Bundle bundle) {

    }

    @Override
    public void endEditMode() {

    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public void setHasOptionMenu(boolean hasOptionMenu) {

    }

    @Override
    public boolean shouldHideNavigationMenu() {
        return false;
    }

    @Override
    public boolean canScroll(final int direction) {
        // Reports that no scrolling is possible in either direction, whatever the list holds.
        return false;
    }

    /**
     * Receives the provider, the row position stored in the row view's tag, and the tapped row
     * view.
     */
    public interface OnFilterSelectListener {
        void onSelected(FilterViewDataProviderInterface dataProvider, int index, View view);
    }


    public void notifyDataUpdated() {
        // Does nothing until setControllsOnUI has created the adapter. After that, it redraws the
        // rows and rebuilds the strip so the caption shows the new count, for example "Filters"
        // over "(2)" once a second filter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateFloatingMenuVisibility(dataProviderInterface.getFilterCount(), orientation);
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is stored first because setControllsOnUI reads it. A newly inflated layout
        // replaces mainLayout, so later getLayout calls return the new view, while a container
        // still holding the old view keeps showing it.
        this.orientation = newConfig.orientation;
        inflateLayout();
        setControllsOnUI();
    }

    public void setFilterSelectionListener(OnFilterSelectListener filterSelectionListener) {
        this.filterSelectionListener = filterSelectionListener;
    }

    /**
     * Builds one row per filter the provider reports, and each row reads its text from the
     * provider by position.
     */
    class ReportFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int VIEW_ITEM_HEADER = 1;
        private final int VIEW_ITEM = 0;
        private AdhocNewFilterFragment filterDialogFragment;
        /**
         * At -1 this matches no adapter position, so getItemViewType returns VIEW_ITEM for every
         * row and each row is built as an AdhocFilterHolder.
         */
        private int ADD_FILTER_POSITION = -1;
        private int HEADER_COUNT = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == VIEW_ITEM_HEADER) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adhoc_new_filter_add_layout, parent, false);
                vh = new FilterHeaderHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adhoc_filter_row_layout, parent, false);
                vh = new AdhocFilterHolder(v);
            }

            // The listener is attached once per holder and reads the Integer position tag written
            // in onBindViewHolder. A recycled view therefore reports the row it currently shows,
            // not the one it was created for.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterSelectionListener != null) {
                        int index = (int) v.getTag(R.id.position);
                        filterSelectionListener.onSelected(dataProviderInterface, index, v);
                    }
                }
            });
            return vh;
        }


        @Override
        public int getItemViewType(int position) {

            return position == ADD_FILTER_POSITION ?
                    VIEW_ITEM_HEADER :
                    VIEW_ITEM;

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // Every row is built as an AdhocFilterHolder, so this cast holds. The second value
            // field is cleared on each bind so a recycled view keeps no leftover text.
            AdhocFilterHolder filterHolder = (AdhocFilterHolder) holder;
            filterHolder.txtFilterCriteria.setText(dataProviderInterface.getSelectedCriteria(position));
            filterHolder.txtFilterName.setText(dataProviderInterface.getFilterName(position));
            filterHolder.txtFilterValue1.setText(dataProviderInterface.getDisplayFilterValues(position));
            filterHolder.txtFilterValue2.setText("");

            filterHolder.itemView.setTag(R.id.position, position);
        }

        @Override
        public int getItemCount() {
            // Read live from the provider. The list only learns of a change when notifyDataUpdated
            // runs.
            return dataProviderInterface.getFilterCount();
        }

        class FilterHeaderHolder extends RecyclerView.ViewHolder {
            View view;

            FilterHeaderHolder(View v) {
                super(v);
                view = v;
            }
        }

        /*Filter Holder class*/
        public class AdhocFilterHolder extends RecyclerView.ViewHolder {
            private View view;
            private TextView txtFilterName, txtFilterValue1, txtFilterValue2;
            private TextView txtFilterCriteria;

            /**
             * The four text views are looked up once here, so binding does not search the row each
             * time.
             */
            public AdhocFilterHolder(View view) {
                super(view);
                this.view = view;
                txtFilterName = (TextView) view.findViewById(R.id.txtFilterName);
                txtFilterValue1 = (TextView) view.findViewById(R.id.txtFilterValue1);
                txtFilterValue2 = (TextView) view.findViewById(R.id.txtFilterValue2);
                txtFilterCriteria = (TextView) view.findViewById(R.id.txtFilterCriteria);
            }

        }
    }

    /**
     * A drawableId of 0 or less keeps the current icon, and a null option keeps the current
     * caption.
     */
    private void updateParamOptionStrip(View layout, int drawableId, String option) {
        if (drawableId > 0) {
            ImageView viewIcon = (ImageView) layout.findViewById(R.id.icon);
            viewIcon.setImageResource(drawableId);
        }

        if (option != null) {
            TextView textCaption = (TextView) layout.findViewById(R.id.caption);
            textCaption.setText(option);
        }
    }

    /**
     * Requires mainLayout to be inflated already. The strip is cleared first, so repeated calls
     * leave at most one button. With three filters the caption reads "Filters" over "(3)", and no
     * button is added when the count is zero.
     */
    private void updateFloatingMenuVisibility(int filterCount, int orientation) {

        LinearLayout paramOptionStrip = (LinearLayout) mainLayout.findViewById(R.id.paramOptionStrip);
        LayoutInflater inflater = activity.getLayoutInflater();

        paramOptionStrip.removeAllViews();
        if (showFilter) {
            if (filterCount > 0) {
                View paramOption1 = inflater.inflate(R.layout.parameter_strip_item_vertical, null);
                updateParamOptionStrip(paramOption1,
                        R.drawable.ic_filter_dark_gray, "Filters\n(" + filterCount + ")");
                // This id is what lets paramOptionClickListener recognise the view.
                paramOption1.setId(R.id.filter_option);
                paramOptionStrip.addView(paramOption1, createLayoutParam(orientation));
                paramOption1.setOnClickListener(paramOptionClickListener);

            }
        }
    }

    /**
     * Portrait fills the width and wraps the height; other orientations wrap the width and fill
     * the height. A weight of 1 shares the strip's free space, and the margins are raw pixels, 2
     * px on the sides that are set.
     */
    private ViewGroup.LayoutParams createLayoutParam(int orientation) {
        LinearLayout.LayoutParams params;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            params.setMargins(2, 0, 2, 2);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            params.setMargins(0, 0, 2, 2);
        }

        return params;
    }

    /**
     * Sets the selected state on both the icon and the caption, which state-dependent drawables or
     * text colors on them can reflect.
     */
    private void updateParamOptionStripColor(View view, boolean isSelected) {
        ImageView viewIcon = (ImageView) view.findViewById(R.id.icon);
        TextView textCaption = (TextView) view.findViewById(R.id.caption);
        viewIcon.setSelected(isSelected);
        textCaption.setSelected(isSelected);
    }

    /**
     * In portrait the list's height is animated open; in other orientations the list is simply
     * shown. The click listener always passes 1, which marks the list open.
     */
    private void expandFilter(int visibleView, int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            expandVertical(filterContainer);
        } else {
            filterContainer.setVisibility(View.VISIBLE);
        }
        mCurrentView = visibleView;
    }

    /**
     * Portrait animates the height down and then hides the list; other orientations hide it at
     * once. Setting -1 marks the list closed for the next click.
     */
    private void closeOptionDetailView(int orientation) {

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            collapseVertical(filterContainer);
        } else {
            filterContainer.setVisibility(View.GONE);
        }
        mCurrentView = -1;

    }

    public static void expandVertical(final View v) {
        // The natural height is measured first. The height is then dropped to 1 px and the view
        // made visible, so the animation grows it from almost nothing.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height scales with progress: at 40% of a 300 px target it is 120 px. On the last
                // frame it returns to WRAP_CONTENT so later content changes can still resize the
                // view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        // Pixels divided by density gives the height in dp, which is used directly as
        // milliseconds: 300 px at density 2.0 runs for 150 ms.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);

    }

    /**
     * Works like expandVertical on the width: it measures the natural width, grows from 1 px and
     * ends at WRAP_CONTENT.
     */
    public static void expandHorizontal(final View v) {
        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final int targetWidth = v.getMeasuredWidth();

        v.getLayoutParams().width = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().width = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetWidth * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration((int) (targetWidth / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);

    }


    private static void collapseVertical(final View v) {
        // Starts from the height measured in the last layout pass. The height parameter is left
        // near zero once the view is hidden, and expandVertical later overwrites it.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view instead of sizing it. Earlier frames shrink it,
                // so halfway through a 300 px collapse the height is 150 px.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Width version of collapseVertical: it shrinks the width from its last measured value and
     * hides the view on the final frame.
     */
    private static void collapseHorizontal(final View v) {
        final int initialWidth = v.getMeasuredWidth();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().width = initialWidth - (int) (initialWidth * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration((int) (initialWidth / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
}
