/*
 * Shows the rows of an OlapDataProvider as dimension category and caption text inside one
 * ElipticalListView. The inner adapter maps list positions to dimension indices by modulo, so the
 * list is effectively endless unless every dimension fits in half the wheel's sections. Taps on
 * rows and the list's centered callback both set selectedItem from a row's tag. Rebinding then
 * colours every row of that dimension as selected, and the listener hears of taps with their
 * screen position and of rotation end. Row height comes from wheelHeight via setWheelHeight, while
 * text sizes use wheelHeight as it stands at the first setDataProvider call.
 */
package com.evtato.wheelview;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.BaseWheel;
import com.evtato.android.widget.ElipticalListView;

public class ElipticalWheel extends FrameLayout implements BaseWheel {

    /**
     * listener for selection change
     */
    private OnWheelActionListener listener;
    /**
     * The only child of this layout; it scrolls the rows and reports when a row comes to rest
     * centered.
     */
    private ElipticalListView eWheel;
    private ElepticalWheelAdaptor adaptor;
    private boolean isWheelRotating;
    /**
     * Holds a dimension index, not a list position, so it matches every repeated copy of that
     * dimension in the endless list.
     */
    int selectedItem;
    private int textSizeCat;
    /**
     * Stays zero until setWheelHeight is called, and while it is zero updateItemHeight leaves
     * itemHeight unchanged.
     */
    private int wheelHeight;
    private int itemHeight;
    private FrameLayout.LayoutParams params;
    /**
     * Y offset inside the list that is probed after centering; it starts at the top row and
     * becomes the center of the last tapped row.
     */
    int selectionY = 1;
    private float textSizeVal;

    public ElipticalWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout draws nothing itself; only the list child paints.
        setWillNotDraw(true);
        params = new FrameLayout.LayoutParams(context, attrs);
        eWheel = new ElipticalListView(context, attrs);
        getResources().getDrawable(R.drawable.transparent_bg);
        // Lets the selection follow the scroll once the list settles.
        eWheel.setOnItemCenteredListener(centerdListener);
        super.addView(eWheel, params);
    }

    public ElipticalWheel(Context context) {
        this(context, null, 0);
    }

    public ElipticalWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ElipticalListView.OnItemCenteredListener centerdListener = new ElipticalListView.OnItemCenteredListener() {

        @Override
        public void onItemCentered(View v) {
            // If no row lies at selectionY the selection is kept, but rows are still rebound and
            // rotation end is still reported.
            View view = eWheel.findViewAt(0, selectionY);
            if (view != null) {
                selectedItem = (Integer) view.getTag();
            }
            adaptor.notifyDataSetChanged();
            if (listener != null) {
                listener.onWheelRotationEnd();
            }
        }
    };

    @Override
    public void setDataProvider(OlapDataProvider provider) {
        // Later calls only swap the provider; text sizes, selection and scroll position stay as
        // they were.
        if (adaptor != null) {
            adaptor.setDataProvider(provider);
            adaptor.notifyDataSetChanged();
        } else {
            adaptor = new ElepticalWheelAdaptor(provider);
            // Text sizes are computed only here, once, from the current wheelHeight.
            setPrefferedTextSize(wheelHeight, provider.getWheelSectionCount());
            eWheel.setAdapter(adaptor);
            selectedItem = provider.getSelectedDimention();
            int chiledCount = provider.getDimentionsCountForWheel();
            // start near the middle of the endless list (or at the start of a finite one), aligned to the selected dimension
            int middle = adaptor.getCount() == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : 0;
            // With 5 dimensions and the endless list, middle is 1073741823, which is 3 past a
            // multiple of 5, so the base is 1073741820; with selected 2 and selection position 1,
            // row 1073741821 (dimension 1) is set first, which places dimension 2 one row lower.
            // In a finite list, selected 0 and position 2 give -2, which is clamped to 0.
            int position = Math.max(0, middle - (middle % chiledCount) + selectedItem - provider.getSelectionPositionInWheel());
            eWheel.setSelection(position);
        }

    }

    /**
     * Binds list positions to provider dimensions and applies the shared row height, text sizes
     * and selection colours.
     */
    private class ElepticalWheelAdaptor extends BaseAdapter {
        private LayoutInflater inflater;
        private OlapDataProvider dataProvider;

        public ElepticalWheelAdaptor(OlapDataProvider dataProvider) {
            this.dataProvider = dataProvider;
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            updateItemHeight();
        }

        /**
         * For example, with 8 sections, 3 dimensions give a finite count of 3, while 5 dimensions
         * give Integer.MAX_VALUE.
         */
        @Override
        public int getCount() {
            // the list wraps around endlessly unless all dimensions fit in half the wheel
            if (dataProvider != null
                    && dataProvider.getDimentionsCountForWheel() <= (dataProvider.getWheelSectionCount() / 2)) {
                return dataProvider.getDimentionsCountForWheel();
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        public void setDataProvider(OlapDataProvider dataProvider) {
            this.dataProvider = dataProvider;
            adaptor.updateItemHeight();
        }

        @Override
        public long getItemId(int position) {

            // Ids repeat every cycle, so with 5 dimensions positions 3 and 8 both give id 3.
            return position % dataProvider.getDimentionsCountForWheel();
        }

        @Override
        public View getView(int position, final View v, ViewGroup parent) {
            View convertView = v;
            // Text sizes and the click listener are set only on freshly inflated rows; recycled
            // rows keep them and only get their height reset.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.e_wheel_row_item, parent, false);

                ((TextView) convertView.findViewById(R.id.caption)).setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeVal);
                ((TextView) convertView.findViewById(R.id.catagory)).setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeCat);

                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                layoutParams.height = itemHeight;
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Center of the row in list coordinates; with y 200 and height 100 this
                        // gives 250 and index 2, counting rows of equal height from the top.
                        selectionY = (int) (v.getY() + (v.getHeight() / 2));
                        int index = selectionY / v.getHeight();
                        // Colours are only refreshed on the next rebind, because no
                        // notifyDataSetChanged follows here.
                        selectedItem = (Integer) v.getTag();
                        if (listener != null) {
                            int[] locations = new int[2];
                            v.getLocationOnScreen(locations);
                            // The arguments are the screen x of the row's center, the row's screen
                            // top, the visible row index and the dimension index.
                            listener.onItemSelected(locations[0] + (v.getWidth() / 2), locations[1], index, selectedItem);
                        }
                    }
                });
            } else {
                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                layoutParams.height = itemHeight;
            }
            // With 5 dimensions, position 12 maps to dimension 2.
            final int dimentionIndex = (position % dataProvider.getDimentionsCountForWheel());
            DimensionData dimension = dataProvider.getDimentionDataForWheelAt(dimentionIndex);
            TextView caption = ((TextView) convertView.findViewById(R.id.caption));
            TextView catagory = ((TextView) convertView.findViewById(R.id.catagory));

            if (dimentionIndex == selectedItem) {

                int catagoryColor = ElipticalWheel.this.getResources().getColor(R.color.olap_viewer_wheel_text_catagory_selected);
                int captionColor = getResources().getColor(R.color.olap_viewer_wheel_text_caption_selected);

                catagory.setTextColor(catagoryColor);
                caption.setTextColor(captionColor);
            } else {
                int catagoryColor = getResources().getColor(R.color.olap_viewer_wheel_text_catagory);
                int captionColor = getResources().getColor(R.color.olap_viewer_wheel_text_caption);

                catagory.setTextColor(catagoryColor);
                caption.setTextColor(captionColor);
            }
            catagory.setText(dimension.getCatagory());
            caption.setText(dimension.getCaption());

            // The click handler and the centered callback read the selection back from this tag.
            convertView.setTag(dimentionIndex);

            // Rows whose dimension is not selectable are disabled, so their click handler does not
            // run.
            convertView.setEnabled(dimension.isSelectable());
            convertView.setFocusable(dimension.isSelectable());
            return convertView;
        }

        public void updateItemHeight() {
            if (wheelHeight > 0) {
                // A wheel 400 px high with 8 sections gives rows 100 px high.
                itemHeight = (wheelHeight * 2) / dataProvider.getWheelSectionCount();
            }
        }

        /**
         * The number of distinct dimensions, unlike getCount, which may be Integer.MAX_VALUE.
         */
        public int getChieldCount() {
            return dataProvider.getDimentionsCountForWheel();
        }

    }

    @Override
    public void notifyDataSetChanged() {
        // Requires setDataProvider to have been called first, since adaptor is not checked for
        // null.
        adaptor.notifyDataSetChanged();
    }

    @Override
    public void setOnWheelRotationListener(OnWheelActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean stablizeWheel() {

        return true;
    }

    @Override
    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    public boolean isWheelStable() {

        return !isWheelRotating;
    }

    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException("addView(View) is not supported in Wheel");
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException("addView(View, int) is not supported in Wheel");
    }

    @Override
    public void removeView(View view) {
        throw new UnsupportedOperationException("removeView(View) is not supported in Wheel");
    }

    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException("removeViewAt(int) is not supported in Wheel");
    }

    /**
     * Scales the category text size to the wheel height; the caption uses 80% of it.
     */
    private void setPrefferedTextSize(int wheelHeight, int sectionCount) {
        
        // The micro text size sets a baseline, and the width of the seven-digit sample string at
        // that size sets the scale.
        int textSizeMicro = (int) getResources().getDimension(R.dimen.text_size_micro);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSizeMicro);
        Rect bounds = new Rect();
        String maxString = "8888888";
        textPaint.getTextBounds(maxString, 0, maxString.length(), bounds);
        
        // Integer arithmetic; for example, height 800, micro 20, width 70 and 8 sections give
        // 16000 / 1120 = 14, plus 20 = 34, and the caption becomes 27.2.
        textSizeCat =(wheelHeight*textSizeMicro/((bounds.right - bounds.left)*sectionCount*2))+textSizeMicro;
        textSizeVal = textSizeCat * 0.8f;
        
    }

    /**
     * Recomputes the row height only once a provider is set, and neither rebinds rows nor changes
     * text sizes; call updateLayout afterwards.
     */
    public void setWheelHeight(int h) {
        wheelHeight = h;
        if (null != adaptor) {
            adaptor.updateItemHeight();
        }

    }

    /**
     * Rebinds the rows so that a changed itemHeight takes effect.
     */
    public void updateLayout() {
        if (null != adaptor) {
            adaptor.notifyDataSetChanged();
        }

    }

    @Override
    public boolean setSelectedItem(int dimentionIndex) {

        return false;
    }

}
