package com.evtato.android.widget;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.Constants;
import com.evtato.android.DashboardDetailActivity;
import com.evtato.android.ViewHelper;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.components.reports.olap.OlapChartViewHelper;
import com.evtato.android.components.reports.olap.OlapReportViewHelperState;
import com.evtato.android.components.reports.olap.OlapReportViewerActicity;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.viewhelpers.FilterViewHelper;
import com.evtato.util.AnimationUtils;
import com.evtato.util.customoperations.NestedListing;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OlapReportViewHelperNew implements ViewHelper, RequestInterceptor, OlapFilterChangeListener {

    OlapReportViewHelperState viewHelperState;

    private ArrayList<String> localControlIDList;

    int controlSeperationUnitDistance, maxWidth, maxHeight, controlWidth, controlHeight, controlVerticalSpace, controlHorizontalSpace;

    private final boolean
            tabletUIModeAvailable;

    FilterViewHelper filterViewHelper;

    private MaximizeMode maximizeMode;

    private final Bundle data;

    private CubeObjectGetReportLayoutResponseBean reportLayoutBean;

    private int viewMode;

    private String title;

    private LinkedHashMap<String, ViewHelper> viewList;

    private IALScrollEventListener scrollEventListener;

    private ConstraintLayout mainLayout;

    private LinearLayout linearColumn1;

    private LinearLayout linearColumn2;

    private NestedListing nestedListing;

    private ScrollView scrollView;

    private HorizontalScrollView scrollViewH;

    private int totalStatusBarHeight;

    private final BaseActivity activity;

    private final int id_2;

    @Override
    public void setReportTitle(String reportTitle) {
        this.title = reportTitle;
    }

    @Override
    public String getReportTitle() {
        return title;
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollEventListener) {
        this.scrollEventListener = scrollEventListener;
    }

    /**
     * In view mode 201 only the maximized control gets its fragments; every chart fragment is
     * still created first. Other modes add fragments for all controls. Assumes viewList holds
     * maximizedContolId in mode 201.
     */
    private void setControllsOnUI() {
        if (viewMode == 201) {
            for (String cntrlTag : viewList.keySet()) {
                ViewHelper viewHelperObj = viewList.get(cntrlTag);
                if (viewHelperObj instanceof OlapChartViewHelper) {
                    ((OlapChartViewHelper) viewHelperObj).createOlapChartFragment();
                }
            }
            ViewHelper viewHelperObj = viewList.get(viewHelperState.maximizedContolId);
            viewHelperObj.addFragments();
            setEditingEnabled(viewHelperObj, false, viewHelperState.maximizedContolId);
        } else {
            for (String cntrlTag : viewList.keySet())
                viewList.get(cntrlTag).addFragments();
        }

        Spinner dropDown = mainLayout.findViewById(R.id.reportSelectionSpinner);

        // The spinner is hidden only when the report is neither in mode 201 nor has a maximized
        // control; otherwise the stored control is shown full size.
        if (viewMode != 201 && TextUtils.isEmpty(viewHelperState.maximizedContolId)) {
            dropDown.setVisibility(View.GONE);
        } else {
            launchMaximizedModeFragment(viewHelperState.maximizedContolId, null, null);
        }

        if (this.reportLayoutBean.olapLayout.getFilterBeanList() != null) {
            updateReportLevelFilter(this.reportLayoutBean.olapLayout.getFilterBeanList().filterBeanList);
            activity.setFilterMenuVisible(true);
            if (activity instanceof OlapReportViewerActicity) {
                ((OlapReportViewerActicity) activity).menu_2.findItem(R.id.app_menu_filter).setVisible(((OlapReportViewerActicity) activity).shouldFilterMenuBeVisible());
            }
            // Dashboard details keep the filter menu hidden even though the report has filters, so
            // this overrides the call just above.
            if (activity instanceof DashboardDetailActivity) {
                activity.setFilterMenuVisible(false);
            }
        }

        updateFilterUI();
    }

    /**
     * Computes one control's size and the gaps around it from maxWidth, maxHeight and
     * controlSeperationUnitDistance, per view mode, device class and orientation; the results feed
     * getLayoutParams and the minimized-layout loops.
     */
    private void setLayoutDimentions() {

        totalStatusBarHeight = BaseActivity.getStatusBarHeight();

        // View mode 201 shows one control filling the whole area, so gaps are zero and each
        // control gets maxWidth by maxHeight.
        if (viewMode == 201) {
            if (viewHelperState.orientation == Configuration.ORIENTATION_PORTRAIT) {
                controlHorizontalSpace = 0;
                controlVerticalSpace = 0;
                controlWidth = maxWidth - (controlVerticalSpace);
                controlHeight = maxHeight - (controlHorizontalSpace);
                linearColumn1.setOrientation(LinearLayout.VERTICAL);
            } else {
                controlHorizontalSpace = 0;
                controlVerticalSpace = 0;
                controlHeight = maxHeight - (controlHorizontalSpace);
                controlWidth = maxWidth - (controlVerticalSpace);
                linearColumn1.setOrientation(LinearLayout.HORIZONTAL);
            }
        } else if (tabletUIModeAvailable) {
            if (viewHelperState.orientation == Configuration.ORIENTATION_PORTRAIT) {
                controlVerticalSpace = controlSeperationUnitDistance;
                controlHorizontalSpace = controlSeperationUnitDistance / 2;
                // Tablet portrait is a two-by-two grid: with maxHeight 1000, maxWidth 800 and unit
                // 20, a control is 500-40=460 high and 400-20=380 wide.
                controlHeight = (int) (maxHeight * 0.5) - controlSeperationUnitDistance * 2;
                controlWidth = (maxWidth / 2) - controlHorizontalSpace * 2;

            } else {
                controlVerticalSpace = 3 * controlSeperationUnitDistance / 2;
                controlHeight = (int) (maxHeight * 0.5) - (controlVerticalSpace) * 2;

                controlHorizontalSpace = controlSeperationUnitDistance;
                controlWidth = (int) (maxWidth * 0.5) - (controlHorizontalSpace) * 2;
            }

        } else {
            if (viewHelperState.orientation == Configuration.ORIENTATION_PORTRAIT) {
                controlVerticalSpace = controlSeperationUnitDistance;
                // On phones a control takes 45% of one dimension so the next one peeks in and
                // signals scrolling; portrait with maxHeight 1000 and unit 20 gives 450-20=430.
                controlHeight = (int) (maxHeight * 0.45) - (controlVerticalSpace);
                controlHorizontalSpace = 3 * controlSeperationUnitDistance / 2;
                controlWidth = maxWidth - 2 * controlHorizontalSpace;
                linearColumn1.setOrientation(LinearLayout.VERTICAL);

            } else {
                controlVerticalSpace = 3 * controlSeperationUnitDistance / 2;
                controlHeight = maxHeight - (2 * controlVerticalSpace);
                controlHorizontalSpace = controlSeperationUnitDistance;
                controlWidth = (int) (maxWidth * 0.45) - (controlHorizontalSpace);
                linearColumn1.setOrientation(LinearLayout.HORIZONTAL);
            }
        }

    }

    private int getFragmentIDforControl(String cntrlName) {
        // Math.abs keeps the id non-negative when the int sum wraps; two controls whose names hash
        // to the same sum share an id.
        return Math.abs(id_2 + cntrlName.hashCode());
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(controlWidth, controlHeight);
        layoutParams.setMargins(0, 0, 0, 0);
        return layoutParams;
    }

    public int getViewMode() {
        return viewMode;
    }

    private boolean isPointInsideView(float x, float y, View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        //point is inside view bounds
        if ((x > viewX && x < (viewX + view.getWidth())) &&
                (y > viewY && y < (viewY + view.getHeight()))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * With a control maximized, each column is hidden unless it holds that control, which gets the
     * full area; otherwise every child gets the grid size and margins.
     */
    private void updateControlHeight() {
        if (this.viewHelperState.maximizedContolId != null) {

            //FIRST COLUMN LOOP
            linearColumn1.setVisibility(View.GONE);
            for (int i = 0; i < linearColumn1.getChildCount(); i++) {
                View v = linearColumn1.getChildAt(i);
                // Each child's tag is expected to be its control id; a child with a null tag
                // throws here.
                if (v.getTag().equals(viewHelperState.maximizedContolId)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.height = maxHeight;
                    layoutParams.width = maxWidth;
                    layoutParams.setMargins(0, 0, 0, 0);
                    linearColumn1.setVisibility(View.VISIBLE);
                }
            }

            //SECOND COLUMN LOOP
            linearColumn2.setVisibility(View.GONE);
            for (int i = 0; i < linearColumn2.getChildCount(); i++) {
                View v = linearColumn2.getChildAt(i);
                if (v.getTag().equals(viewHelperState.maximizedContolId)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.height = maxHeight;
                    layoutParams.width = maxWidth;
                    layoutParams.setMargins(0, 0, 0, 0);
                    linearColumn2.setVisibility(View.VISIBLE);
                }
            }

        } else {

            for (int k = 0; k < linearColumn1.getChildCount(); k++) {
                ViewGroup v = (ViewGroup) linearColumn1.getChildAt(k);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = controlHeight;
                layoutParams.width = controlWidth;
                layoutParams.setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);
            }

            for (int k = 0; k < linearColumn2.getChildCount(); k++) {
                ViewGroup v = (ViewGroup) linearColumn2.getChildAt(k);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = controlHeight;
                layoutParams.width = controlWidth;
                layoutParams.setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);
            }
        }
    }

    /**
     * Shows only the named control at full size across both columns, animating views that change
     * visibility, and stores the name as the maximized id. The bottom navigation buttons show only
     * when there is more than one control.
     */
    private void launchMaximizedModeFragment(String controlname, Animation inAnimation, Animation outAnimation) {

        for (int k = 0; k < 2; k++) {
            ViewGroup linearColumn = k == 0 ? linearColumn1 : linearColumn2;
            linearColumn.setVisibility(View.GONE);
            for (int i = 0; i < linearColumn.getChildCount(); i++) {
                View v = linearColumn.getChildAt(i);
                if (v.getTag().equals(controlname)) {
                    // The in-animation is applied only if the target was hidden, so an already
                    // visible control does not replay it.
                    if (v.getVisibility() != View.VISIBLE) {
                        v.setAnimation(inAnimation);
                        v.setVisibility(View.VISIBLE);
                    }

                    linearColumn.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.height = maxHeight;
                    layoutParams.width = maxWidth;
                    layoutParams.setMargins(0, 0, 0, 0);
                    viewHelperState.maximizedContolId = controlname;


                    setEditingEnabled(viewList.get((String)  v.getTag()), maximizeMode !=  MaximizeMode.OFF, (String)  v.getTag());

                } else if (v.getVisibility() == View.VISIBLE) {
                    v.setAnimation(outAnimation);
                    v.setVisibility(View.GONE);

                }
            }
        }
        updateBottomNavigateionButtonVisibility(viewList.size() > 1);

    }

    /**
     * Same as launchMaximizedModeFragment for one column, except the target is animated in even
     * when already visible and editing state is not updated.
     */
    private void changeLayoutVisibility(String controlname, ViewGroup linearLayout, Animation inAnimation, Animation outAnimation) {
        linearLayout.setVisibility(View.GONE);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View v = linearLayout.getChildAt(i);
            if (v.getTag().equals(controlname)) {
                v.setAnimation(inAnimation);
                v.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = maxHeight;
                layoutParams.width = maxWidth;
                layoutParams.setMargins(0, 0, 0, 0);
                this.viewHelperState.maximizedContolId = controlname;

            } else if (v.getVisibility() == View.VISIBLE) {
                v.setAnimation(outAnimation);
                v.setVisibility(View.GONE);

            }
        }
        if(activity!=null){
            activity.updateActionBarIfAvailable();
        }
    }


    /**
     * Builds a 250 ms accelerate-decelerate animation that grows v from its current height to
     * maxHeight while sliding it from its window position to the top-left, below the status bar;
     * the method still returns null, so callers get no animation.
     */
    private Animation scaleToFullAnimation(View v, float maxHeight, float maxWidth) {
        int viewHeight = v.getHeight();
        int locationDraft[] = new int[2];
        v.getLocationInWindow(locationDraft);
        float toTravelX = locationDraft[0];
        // The status bar height is subtracted so the vertical travel is measured from the content
        // area, not the window top; with y=300 and a 24 px bar the view travels 276 px.
        float toTravelY = locationDraft[1] - (this.totalStatusBarHeight);
        float heightDiff = maxHeight - (viewHeight);
        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = (int) (viewHeight + (heightDiff * interpolatedTime));
                // X and Y shrink linearly to zero as interpolatedTime goes 0 to 1, and are clamped
                // so a negative start never places the view off the left or top edge.
                float newX = toTravelX - toTravelX * interpolatedTime;
                v.setX(newX > 0 ? newX : 0);

                float newY = toTravelY - toTravelY * interpolatedTime;
                v.setY(newY > 0 ? newY : 0);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return false;
            }
        };

        animation.setDuration(250);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        return null;
    }

    /**
     * Returns to the grid: columns with children are shown, empty ones are hidden, and every child
     * is sized to the grid size again.
     */
    public void restoreFragmentFromMaximizedToMinimizedMode() {
        restoreFragment(viewHelperState.maximizedContolId);

        linearColumn1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearColumn2.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        maximizeMode = MaximizeMode.OFF;
        if (linearColumn1.getChildCount() > 0) {
            linearColumn1.setVisibility(View.VISIBLE);
            for (int k = 0; k < linearColumn1.getChildCount(); k++) {
                ViewGroup v = (ViewGroup) linearColumn1.getChildAt(k);
                v.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = controlHeight;
                layoutParams.width = controlWidth;
                layoutParams.setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);
            }
        } else {
            linearColumn1.setVisibility(View.GONE);
        }

        if (linearColumn2.getChildCount() > 0) {
            linearColumn2.setVisibility(View.VISIBLE);
            for (int k = 0; k < linearColumn2.getChildCount(); k++) {
                ViewGroup v = (ViewGroup) linearColumn2.getChildAt(k);
                v.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = controlHeight;
                layoutParams.width = controlWidth;
                layoutParams.setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);
            }
        } else {
            linearColumn2.setVisibility(View.GONE);
        }
        this.maximizeMode = MaximizeMode.OFF;

        if (viewHelperState.maximizedContolId != null) {
            // The index must be read before maximizedContolId is cleared below, because the posted
            // runnables run later and capture only this value.
            final int currentWidgetIndex = localControlIDList.indexOf(viewHelperState.maximizedContolId);

            if (viewHelperState.orientation == Configuration.ORIENTATION_PORTRAIT) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // On tablets two controls share a row, one per column, so the row index is
                        // the list index halved; index 5 scrolls to row 2, that is 2 *
                        // controlHeight.
                        int viewIndex = tabletUIModeAvailable ? currentWidgetIndex / 2 : currentWidgetIndex;
                        scrollView.scrollTo(0, viewIndex * controlHeight);
                    }
                });
            } else {
                scrollViewH.post(new Runnable() {
                    @Override
                    public void run() {
                        int viewIndex = tabletUIModeAvailable ? currentWidgetIndex / 2 : currentWidgetIndex;
                        scrollViewH.scrollTo(viewIndex * controlWidth, 0);
                    }
                });
            }
        }

        // Clearing the id marks the report as no longer maximized; isReportMaximized, isEditMode
        // and shouldHideNavigationMenu all read this field.
        viewHelperState.maximizedContolId = null;

        activity.updateActionBarIfAvailable();

    }

    private void restoreFragment(String controlname) {
        if (TextUtils.isEmpty(controlname)) {
            return;
        }
        updateBottomNavigateionButtonVisibility(false);
    }

    private void setMenuTintColor(int menuId, Menu menu, int tintColor) {
        // mutate keeps the tint from changing other users of the same icon drawable.
        Drawable drawable = menu.findItem(menuId).getIcon();
        drawable = drawable.mutate();
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Moves to the next control in localControlIDList order; at the last control nothing changes.
     * If the maximized id is missing, indexOf gives -1 and the first control is shown.
     */
    public void viewNextMaximizedWidget() {

        restoreFragment(viewHelperState.maximizedContolId);

        int currentWidgetIndex = localControlIDList.indexOf(viewHelperState.maximizedContolId);

        if (currentWidgetIndex + 1 < localControlIDList.size()) {
            String nextWidgetId = localControlIDList.get(currentWidgetIndex + 1);

            // In mode 201 only one control holds fragments at a time, so the current one's are
            // removed and the next is rebuilt from its saved state bundle.
            if (viewMode == 201) {
                viewList.get(viewHelperState.maximizedContolId).removeFragments();
                ViewHelper nextViewHelper = viewList.get(nextWidgetId);
                nextViewHelper.getEmptyLayout();
                nextViewHelper.setState(getState().getBundle(nextWidgetId));
                nextViewHelper.addFragments();
            }

            // On tablets the out-animation is dropped, so the previous control disappears without
            // sliding out.
            changeLayoutVisibility(nextWidgetId, linearColumn1, AnimationUtils.inFromBottomAnimation(500), tabletUIModeAvailable ? null : AnimationUtils.outToTopAnimation(500));
            changeLayoutVisibility(nextWidgetId, linearColumn2, AnimationUtils.inFromBottomAnimation(500), !tabletUIModeAvailable ? AnimationUtils.outToTopAnimation(500) : null);

            updateBottomNavigateionButtonVisibility(true);
        }

    }

    /**
     * Mirror of viewNextMaximizedWidget; at the first control, or with no matching id, nothing
     * changes.
     */
    public void viewPreviousMaximizedWidget() {

        restoreFragment(viewHelperState.maximizedContolId);

        int currentWidgetIndex = localControlIDList.indexOf(viewHelperState.maximizedContolId);

        if (currentWidgetIndex > 0) {
            String nextWidgetId = localControlIDList.get(currentWidgetIndex - 1);


            if (viewMode == 201) {
                viewList.get(viewHelperState.maximizedContolId).removeFragments();
                ViewHelper nextViewHelper = viewList.get(nextWidgetId);
                nextViewHelper.getEmptyLayout();
                nextViewHelper.setState(getState().getBundle(nextWidgetId));
                nextViewHelper.addFragments();
            }

            changeLayoutVisibility(nextWidgetId, linearColumn1, AnimationUtils.inFromTopAnimation(500), tabletUIModeAvailable ? null : AnimationUtils.outToBottomAnimation(500));
            changeLayoutVisibility(nextWidgetId, linearColumn2, AnimationUtils.inFromTopAnimation(500), !tabletUIModeAvailable ? AnimationUtils.outToBottomAnimation(500) : null);

            updateBottomNavigateionButtonVisibility(true);
        }
    }

    public boolean isReportMaximized() {
        return viewHelperState.maximizedContolId != null;
    }

    public int getControlCount() {
        return viewList != null ? viewList.size() : 0;
    }


    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("TAG", "onConfigurationChanged() called with: newConfig =  [" + newConfig.orientation + "]");
        // Only the orientation is copied from newConfig; setLayoutDimentions branches on this
        // stored value, not on the live configuration.
        if (viewHelperState.orientation != newConfig.orientation) {
            viewHelperState.orientation = newConfig.orientation;
        }

        if (data != null) {
            if (data.containsKey(Constants.DASHBOARD_MODE)) {
                // MaximizeMode.valueOf throws if the stored string is not a constant name or is
                // null.
                this.maximizeMode = MaximizeMode.valueOf(data.getString(Constants.DASHBOARD_MODE));
            }
        }

        // Layout work is posted for after the configuration change so the new orientation, already
        // stored in viewHelperState, is used when sizes are recomputed.
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLayoutDimentions();
                if (viewHelperState.maximizedContolId != null) {
                    // The first column is stretched to full height before the maximized control is
                    // re-sized to maxWidth by maxHeight.
                    linearColumn1.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    launchMaximizedModeFragment(viewHelperState.maximizedContolId, null, null);
                } else {
                    restoreFragmentFromMaximizedToMinimizedMode();
                }
            }
        }, 1);

        if (filterViewHelper != null) {
            filterViewHelper.onConfigurationChanged(newConfig);
            if (nestedListing != null) {
                NestedListing.resizeBounds();
            }
        }

    }


    /**
     * Returns 0 when nothing is maximized, and -1 if the stored id is not in localControlIDList.
     */
    public int getCurrentControlIndex() {
        if (viewHelperState.maximizedContolId != null)
            return localControlIDList.indexOf(viewHelperState.maximizedContolId);
        else return 0;
    }

    /**
     * Titles are listed in localControlIDList order; an empty or null title becomes an empty
     * string so positions stay aligned with the ids.
     */
    public ArrayList<String> getControlNameList() {
        ArrayList<String> nameList = new ArrayList<>();
        for (String controlId : localControlIDList) {
            String title = viewList.get(controlId).getReportTitle();
            nameList.add(TextUtils.isEmpty(title) ? "" : title);
        }
        return nameList;
    }

    public Bundle getData() {
        return data;
    }

    private void setEditingEnabled(ViewHelper viewHelper, boolean enabled, String tag) {
        activity.updateActionBarIfAvailable();
    }

    /**
     * A single-control report is never in edit mode, even when maximized.
     */
    @Override
    public boolean isEditMode() {
        if (isReportMaximized() && getControlCount() != 1)
            return viewList.get(this.viewHelperState.maximizedContolId).isEditMode();
        else return false;
    }

    @Override
    public boolean shouldHideNavigationMenu() {
        if (this.viewHelperState.maximizedContolId != null) {
            return
                    viewList.get(this.viewHelperState.maximizedContolId).shouldHideNavigationMenu();
        } else {
            return false;
        }
    }
}
