/*
 * Shows a horizontal Gallery of bars driven by an OlapDataProvider. In portrait each item is a
 * colored bar whose height scales with the provider's value, and in landscape each item is a
 * vertical text label with the dimension name. initDimenTionBars must run after the view exists
 * and has been laid out, since it reads the Gallery's size to set the maximum bar length. User
 * selections go to an OnBarSelectListener, while a selection made through updateSelectedBar sets
 * selfSelection so the next callback is swallowed instead of echoed back.
 */
package com.evtato.android;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.widget.VerticalTextView;
import com.evtato.wheelview.OlapDataProvider;

public class CODimensionBarFragment extends BaseFragment {

    private Gallery dimenGallery;
    /**
     * Fallback maximum bar length, kept when the landscape Gallery width is not yet positive.
     */
    int barMaxHeight = 100;
    private OnBarSelectListener barSelectListener;
    /**
     * One-shot flag set by updateSelectedBar; the next selection callback clears it instead of
     * notifying the listener.
     */
    private boolean selfSelection;

    public interface OnBarSelectListener {
        public void onDimentionBarSelected(int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    private android.widget.AdapterView.OnItemSelectedListener listener = new android.widget.AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            Log.d("@@@@@@@@", "galerry Item selected Id: " + position
                    + "     selef selection is " + selfSelection);
            // Swallows exactly one callback, the one caused by updateSelectedBar, so the listener
            // hears only user selections.
            if (selfSelection) {
                selfSelection = false;
            } else if (barSelectListener != null) {
                // The adapter is refreshed so the selected-item colors move to the new position.
                barSelectListener.onDimentionBarSelected(position);
                ((DimentionBarAdapter) dimenGallery.getAdapter())
                        .notifyDataSetChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    @Override
    protected int getFragmentRootLayoutId() {
        return com.android.eldelio.R.layout.co_dimension_bar_fragment;
    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The Gallery is looked up before super.onViewCreated runs.
        dimenGallery = (Gallery) findViewById(com.android.eldelio.R.id.dimensionBarView);
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * private method to initialise the UI for the first time based on the
     * Provider data
     *
     * @param provider
     */
    private void init(OlapDataProvider provider) {
        // Portrait uses 95% of the Gallery height, e.g. 200 px gives 190. Landscape widens the
        // Gallery to the root view's height and uses its width as the bar length only when that
        // width is positive.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            barMaxHeight = (int) (dimenGallery.getHeight() * .95);
        } else {
            View view = getFragmentRootView();
            ViewGroup.LayoutParams params = dimenGallery
                    .getLayoutParams();
            params.width = view.getHeight();
            dimenGallery.setLayoutParams(params);

            int height = dimenGallery.getWidth();
            if (height > 0) {
                barMaxHeight = height;
            }
        }

        // A new adapter is built on each init, carrying the chosen maximum length.
        DimentionBarAdapter dimentionBarAdapter = new DimentionBarAdapter(getContext(),
                provider, barMaxHeight);
        dimenGallery.setAdapter(dimentionBarAdapter);

        dimenGallery.setSpacing(10);
        dimenGallery.setAnimationDuration(500);
        // The starting selection comes from the provider before the listener is attached.
        dimenGallery.setSelection(provider.getSelectedBar());
        dimenGallery.setOnItemSelectedListener(listener);

    }

    public void initDimenTionBars(OlapDataProvider provider) {
        init(provider);
    }

    public OnBarSelectListener getBarSelectListener() {
        return barSelectListener;
    }


    public void setOnBarSelectListener(OnBarSelectListener barSelectListener) {
        this.barSelectListener = barSelectListener;
    }


    /**
     * Items and ids are plain positions; each view is drawn from the provider at that position.
     */
    public class DimentionBarAdapter extends BaseAdapter {
        private OlapDataProvider dataProvider;
        int imageBackground;
        private int maxHeight;
        private Context ctx;

        public DimentionBarAdapter(Context ctx,
                                   OlapDataProvider dataProvider, int maxHeight) {
            this.ctx = ctx;
            this.dataProvider = dataProvider;
            this.maxHeight = maxHeight;
        }

        @Override
        public int getCount() {
            return dataProvider.getDimentionsBarCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup viewGroup) {
            View view = null;
            // Views are built new on every call; contentView is not reused.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                TextView barView = new TextView(ctx);
                if (position == dimenGallery.getSelectedItemPosition()) {
                    int color = getResources()
                            .getColor(
                                    com.android.eldelio.R.color.olap_viewer_bar_color_selected);
                    barView.setBackgroundColor(color);
                } else {
                    int color = getResources()
                            .getColor(
                                    com.android.eldelio.R.color.olap_viewer_bar_color_default);
                    barView.setBackgroundColor(color);
                }
                int minHeight = (int) getResources().getDimension(
                        com.android.eldelio.R.dimen.minbarHeight);
                // Scales between the minimum and maximum: with max 190, min 10 and a value of 0.5,
                // height = 180 * 0.5 + 10 = 100; a value of 0 gives the minimum.
                int height = (int) ((maxHeight - minHeight) * dataProvider
                        .getDimentionBarValueAt(position)) + minHeight;
                int minWidth = (int) getResources().getDimension(
                        com.android.eldelio.R.dimen.minbarWidth);
                barView.setLayoutParams(new Gallery.LayoutParams(minWidth, height));
                view = barView;
            } else {
                VerticalTextView textView = new VerticalTextView(ctx, null);

                int bg = 0, textColor = 0;
                if (position == dimenGallery.getSelectedItemPosition()) {
                    bg = getResources()
                            .getColor(
                                    com.android.eldelio.R.color.olap_viewer_bar_text_bg_color_selected);
                    textColor = getResources()
                            .getColor(
                                    com.android.eldelio.R.color.olap_viewer_bar_text_color_seleted);

                    textView.setBackgroundColor(bg);
                    textView.setTextColor(textColor);
                } else {
                    bg = getResources()
                            .getColor(
                                    com.android.eldelio.R.color.olap_viewer_bar_text_bg_color_default);
                    textColor = getResources()
                            .getColor(
                                    com.android.eldelio.R.color.olap_viewer_bar_text_color_default);

                    textView.setBackgroundColor(bg);
                    textView.setTextColor(textColor);
                }

                textView.setPadding(15, 5, 10, 15);
                textView.setTextSize(16);
                int minRowHeight = (int) getResources().getDimension(com.android.eldelio.R.dimen.app_min_row_height);

                // In landscape each label is one row-height wide and maxHeight tall.
                Gallery.LayoutParams textviewLayoutParams = new Gallery.LayoutParams(
                        minRowHeight, maxHeight);

                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER_VERTICAL);
                String name = "";
                // If the name cannot be read, the label stays empty instead of failing the whole
                // Gallery.
                try {
                    name = dataProvider.getDimentionBarNameAt(position);
                } catch (Exception e) {
                }
                textView.setText(name);

                textView.setLayoutParams(textviewLayoutParams);

                view = textView;
            }

            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Moves the Gallery only when its selection differs from the provider's and that index is
         * below the item count; setting selfSelection first stops the resulting callback from
         * reaching the listener.
         */
        public void updateSelectedBar() {
            if ((dimenGallery.getSelectedItemPosition() != dataProvider
                    .getSelectedBar())
                    && (dataProvider.getSelectedBar() < dimenGallery
                    .getAdapter().getCount())) {
                selfSelection = true;
                dimenGallery.setSelection(dataProvider.getSelectedBar(), false);
            }
        }
    }

    /**
     * Needs initDimenTionBars to have run, since the Gallery's adapter is cast and used.
     */
    public void notifyDataSetChanged() {
        ((DimentionBarAdapter) dimenGallery.getAdapter())
                .notifyDataSetChanged();
    }

    /**
     * Also needs an adapter, so it must follow initDimenTionBars.
     */
    public void updateSelectedBar() {
        ((DimentionBarAdapter) dimenGallery.getAdapter()).updateSelectedBar();
    }
}
