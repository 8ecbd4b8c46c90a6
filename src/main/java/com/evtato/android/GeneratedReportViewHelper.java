/*
 * Shows a saved, generated report as swipeable pages, one web view per page file. The report files
 * are found through a database lookup on the report's unique id. The report directory and page
 * count are read first, and they drive the pager adapter, the seek bar's 0–99 scale, the page URLs
 * and the navigation arrows. Dragging the seek bar shows a floating thumbnail of the target page,
 * from a bitmap cache or from a small preview web view whose rendered pages are captured into that
 * cache. The bottom control bar hides itself 5 seconds after the last interaction, and a single
 * tap toggles it.
 */
package com.evtato.android;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.intellicuslib.R;
import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.bean.ReportInfo;
import com.evtato.android.htmlreportviewer.ImageMap;
import com.evtato.android.htmlreportviewer.ReportWebView;
import com.evtato.android.htmlreportviewer.ScrollListener;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.GeneratedReportDataListSchema;
import com.evtato.util.EvtatoUtils;

import java.io.File;
import java.io.FileFilter;
import java.net.URLDecoder;
import java.util.ArrayList;

public class GeneratedReportViewHelper implements ViewHelper
{
    /**
     * Pager that holds one report page per item; the seek bar and the arrows both move it through
     * movePage.
     */
    private ViewPager mRepoerViewPager_left;
    /**
     * Only stored here and read back; setting it also asks the activity to refresh its action bar.
     */
    private boolean isReportSelectionViewVisible;
    private Bundle data;
    private ReportInfo mReportInfo;
    private ImageMap mImageMap;
    /**
     * Seek bar scale: a progress value p maps to page p * numOfViews / 100 using integer division.
     */
    private static final int MAX_TUPPLES = 100;
    /**
     * Delay in milliseconds before the bottom control bar hides itself after the last interaction.
     */
    private static final int AUTO_HIDE_DELAY = 5000;

    private static final String TAG_SAVED_REPORTS_VIEW = "GeneratedReportsView";

    /**
     * Cleared when the thumbnail web view starts loading and set when it finishes, so only a fully
     * rendered preview is captured into the bitmap cache.
     */
    private boolean isPageLoadedForThumbnail = false;

    /**
     * Page count copied from the report info after readDirectory has counted the page files; it is
     * the divisor in every conversion between page and progress.
     */
    private int numOfViews = 0;

    private BaseActivity activity;
    ViewGroup mainView;
    private boolean enableTitleUpdate;
    private boolean showNavigationArrow;
    private String title;
    private IALScrollEventListener scrollEventListener;

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // The page jump happens only on release, without smooth scrolling; while the user
            // drags, only the thumbnail follows. The bar dims back to half opacity.
            mainView.findViewById(R.id.snapLayout).setVisibility(View.GONE);
            movePage(seekBar.getProgress() * numOfViews / MAX_TUPPLES, false);
            resetAutoHideBottomBarTimer();
            seekBar.setAlpha((float) 0.5);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            mainView.findViewById(R.id.snapLayout).setVisibility(View.VISIBLE);
            showThumbNail(seekBar.getProgress());
            seekBar.setAlpha((float) 1);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Progress set from code, for example when syncing to the pager, must not pop up a
            // thumbnail or restart the hide timer.
            if (!fromUser)
                return;
            resetAutoHideBottomBarTimer();
            showThumbNail(progress);
        }

        private void showThumbNail(int progress)
        {
            // Example: 8 pages and progress 50 give 8 * 50 / 100 = 4, the fifth page, shown as
            // "Page 5 of 8".
            final int currentPage = numOfViews * progress / MAX_TUPPLES;
            final Bitmap bitMap = mImageMap.getImage(getReportUrl(currentPage, mReportInfo));
            TextView textView = (TextView) mainView.findViewById(R.id.pageNumberField);
            textView.setText("Page " + (currentPage + 1) + " of " + numOfViews);
            final WebView thumbnailWebView = (WebView) mainView.findViewById(R.id.thumb_pdfView);
            mainView.findViewById(R.id.progressBarPageLoad).setVisibility(View.GONE);
            ImageView thumb_ImageView = (ImageView) mainView.findViewById(R.id.thumb_imageView);
            final LinearLayout snapLayout = (LinearLayout) mainView.findViewById(R.id.snapLayout);
            final View seekBar = mainView.findViewById(R.id.seekBar1);
            // Turns progress into pixels. A 500 px bar gives 5 px per step, so with a 120 px
            // thumbnail, progress 50 puts its left edge at 250 - 60 = 190.
            float jumpStep = seekBar.getWidth() / 100.0F;
            float thumbnailLayoutWidth = activity.getResources().getDimension(
                    R.dimen.reportSnapWidth);
            int position = (int) (progress * jumpStep - thumbnailLayoutWidth / 2);
            int maxXPosition = (int) (seekBar.getRight() - (thumbnailLayoutWidth + snapLayout
                    .getPaddingLeft() * 2));
            // Clamps the left margin into [0, maxXPosition] so the thumbnail never slides off
            // either end of the bar.
            if (position > 0)
            {
                if (position > maxXPosition)
                {
                    position = maxXPosition;
                }
            }
            else
            {
                position = 0;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) snapLayout
                    .getLayoutParams();
            layoutParams.setMargins(position, 0, 0, 0);
            snapLayout.setLayoutParams(layoutParams);
            // A cached bitmap is shown directly. Otherwise the page is loaded into the preview web
            // view.
            if (bitMap != null)
            {
                thumbnailWebView.setVisibility(View.GONE);
                thumb_ImageView.setVisibility(View.VISIBLE);
                thumb_ImageView.setImageBitmap(bitMap);
            }
            else
            {
                // Must run before stopLoading and loadUrl, because it grabs the page the preview
                // still shows before the new URL replaces it.
                createThumbnailForPriviousPage(thumbnailWebView);
                thumbnailWebView.setVisibility(View.VISIBLE);
                thumbnailWebView.stopLoading();
                thumb_ImageView.setVisibility(View.GONE);
                thumbnailWebView.loadUrl(getReportUrl(currentPage, mReportInfo));
            }
        }

        // Snapshots the page currently rendered in the preview web view and caches it in mImageMap
        // under that page's URL. Later drags over the same page can then show the bitmap without
        // reloading.
        private void createThumbnailForPriviousPage(WebView thumbnailWebView)
        {
            // If the preview is still loading, its drawing cache would not hold a complete page,
            // so nothing is stored.
            if (!isPageLoadedForThumbnail)
                return;
            Bitmap b = null;
            String prevPageUrl = thumbnailWebView.getUrl();
            try
            {
                thumbnailWebView.setDrawingCacheEnabled(true);
                // A copy is made because the drawing cache bitmap belongs to the view and is
                // released when caching is turned off on the next line.
                b = Bitmap.createBitmap(thumbnailWebView.getDrawingCache());
                thumbnailWebView.setDrawingCacheEnabled(false);
            }
            catch (Exception e)
            {
                // A failed capture only means no thumbnail is cached; b stays null and the check
                // below skips storing it.
                e.printStackTrace();
            }
            if (b != null)
            {
                // The key is stored in decoded form, the same form as the plain strings
                // getReportUrl builds when showThumbNail looks images up.
                prevPageUrl = URLDecoder.decode(prevPageUrl);
                mImageMap.addImage(b, prevPageUrl);
            }
        }
    };

    public GeneratedReportViewHelper(Bundle data, BaseActivity activity)
    {
        this.data = data;
        this.activity = activity;
    }

    /**
     * Builds the whole viewer only on the first call. The order matters: readPaths must set
     * mReportInfo and numOfViews before setupUI creates the adapter and setSeekBarParams scales
     * the bar. Later calls return the same view.
     */
    @Override
    public View getLayout()
    {
        if (mainView == null)
        {
            getEmptyLayout();
            readPaths();
            setupUI();
            setSeekBarParams();
        }
        return mainView;
    }

    private void inflateLayout()
    {
        mainView = (ViewGroup) activity.getLayoutInflater().inflate(
                R.layout.generated_report_viewer, null);
    }

    @Override
    public View getEmptyLayout()
    {
        if (mainView == null)
        {
            inflateLayout();
        }
        return mainView;
    }

    @Override
    public void addFragments()
    {
        if (mainView == null)
            return;
        readPaths();
        setupUI();
        setSeekBarParams();
    }

    private void setupUI()
    {
        // A fresh cache on each setup, so thumbnails from an earlier setup are dropped.
        mImageMap = new ImageMap();

        View closeButton = mainView.findViewById(R.id.close_button);
        closeButton.setVisibility(View.GONE);

        // mReportInfo must already be set by readPaths when the title update is enabled.
        if (enableTitleUpdate)
            activity.setTitle(mReportInfo.getReportName());

        mRepoerViewPager_left = (ViewPager) mainView.findViewById(R.id.html_pager_left);

        mRepoerViewPager_left.setAdapter(new ReportsPagerAdapter(mReportInfo));

        mRepoerViewPager_left.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            // Keeps the seek bar in step with swipes. Example: 5 pages, and selecting position 2
            // sets progress 2 * 100 / 4 = 50, which maps back to 50 * 5 / 100 = 2. The progress is
            // not rewritten when the bar already points at this page.
            @Override
            public void onPageSelected(int position)
            {
                SeekBar seekBar = (SeekBar) mainView.findViewById(R.id.seekBar1);
                int seekBarPagePosition = seekBar.getProgress() * numOfViews / MAX_TUPPLES;
                if (seekBarPagePosition != position)
                {
                    seekBar.setProgress(position * MAX_TUPPLES / (numOfViews - 1));
                }
                setNavigationArrowVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // Sets the arrows for the starting page, since onPageSelected fires only on later page
        // changes.
        setNavigationArrowVisibility(mRepoerViewPager_left.getCurrentItem());

    }

    /**
     * Sets up the seek bar and the thumbnail preview web view. With fewer than two pages the bar
     * is hidden and neither its listener nor the preview is configured.
     */
    private void setSeekBarParams()
    {
        SeekBar seekBar = (SeekBar) mainView.findViewById(R.id.seekBar1);
        if (numOfViews < 2)
        {
            seekBar.setVisibility(View.GONE);
            return;
        }
        // Example: current page 3 of 10 gives progress 30. The maximum is 99 so that progress *
        // numOfViews / 100 stays below numOfViews.
        seekBar.setProgress(mRepoerViewPager_left.getCurrentItem() * MAX_TUPPLES / numOfViews);
        seekBar.setMax(MAX_TUPPLES - 1);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        WebView pdfWebView = (WebView) mainView.findViewById(R.id.thumb_pdfView);
        WebSettings webSettings = pdfWebView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        final WebView pdfView = pdfWebView;
        pdfView.setWebViewClient(new WebViewClient()
        {
            // While a page loads, the cached image and the preview are both hidden and a spinner
            // is shown.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                isPageLoadedForThumbnail = false;
                mainView.findViewById(R.id.thumb_imageView).setVisibility(View.GONE);
                mainView.findViewById(R.id.progressBarPageLoad).setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                mainView.findViewById(R.id.progressBarPageLoad).setVisibility(View.GONE);
                // During loading, showThumbNail may already have shown a cached bitmap for a later
                // drag position. The web view then stays hidden so it does not cover that image.
                if (mainView.findViewById(R.id.thumb_imageView).getVisibility() != View.VISIBLE)
                    view.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
                isPageLoadedForThumbnail = true;
            }
        });
    }

    /**
     * Supplies one layout per report page: a right-aligned text line with the publish date above a
     * ReportWebView. Layouts removed by destroyItem are reused by the next instantiateItem.
     */
    private class ReportsPagerAdapter extends PagerAdapter
    {
        ReportInfo reportInfo;
        private ArrayList<LinearLayout> mRecycleLayouts;
        /**
         * Set in instantiateItem and searched by getCurrentView, so it is only valid after the
         * pager has created at least one page.
         */
        private ViewGroup collection;

        ReportsPagerAdapter(ReportInfo reportInfo)
        {
            this.reportInfo = reportInfo;
            mRecycleLayouts = new ArrayList<LinearLayout>();
        }

        @Override
        public int getCount()
        {
            return reportInfo.getReportPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            this.collection = container;
            LinearLayout rowLayout;
            if (mRecycleLayouts.size() == 0)
            {
                rowLayout = getReportContainer();
            }
            else
            {
                // Reuses the oldest removed layout; setPageContent below reloads its web view for
                // the new position.
                rowLayout = mRecycleLayouts.remove(0);
            }

            setPageContent(rowLayout, position);
            container.addView(rowLayout, 0);
            return rowLayout;
        }

        private LinearLayout getReportContainer()
        {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.VERTICAL);

            // Part 1: Get Name Text
            TextView nameText = new TextView(activity);
            nameText.setId(R.id.report_name);

            nameText.setBackgroundColor(EvtatoUtils.getContentBGColor(activity));
            nameText.setTextColor(EvtatoUtils.getTertiaryTextColor(activity));
            nameText.setGravity(Gravity.RIGHT);
            nameText.setPadding(0, 0, 10, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayout.addView(nameText, params);

            // Part 2: Get Report Content View
            final ReportWebView reportContent = new ReportWebView(activity);
            reportContent.setBackgroundColor(Color.WHITE);
            reportContent.setId(R.id.report_content);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            rowLayout.addView(reportContent, params);
            return rowLayout;
        }

        private void setPageContent(LinearLayout layout, int position)
        {

            // Clamps an out-of-range position to the last page instead of building a URL for a
            // page file that would not exist.
            if (position >= reportInfo.getReportPageCount())
                position = reportInfo.getReportPageCount() - 1;

            ((TextView) layout.findViewById(R.id.report_name)).setText(reportInfo
                    .getReportpublishDate());
            final ReportWebView current = ((ReportWebView) layout.findViewById(R.id.report_content));
            setWebPage(current);
            // Clears the recycled view so the previous page is not shown while the new one loads.
            current.clearView();
            current.loadUrl(getReportUrl(position, reportInfo));
            // The page index is stored as the tag so getCurrentView can find this web view by
            // position through findViewWithTag.
            current.setTag(position);
        }

        private ReportWebView getCurrentView(int position)
        {
            return (ReportWebView) collection.findViewWithTag(position);
        }

        private void setWebPage(final ReportWebView reportView)
        {
            WebSettings webSettings = reportView.getSettings();
            webSettings.setSaveFormData(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // A shared detector through which a confirmed single tap on any page toggles the
            // bottom navigation bar.
            reportView.setGestureDetector(gestureDetector);
            reportView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale)
                {
                    super.onScaleChanged(view, oldScale, newScale);
                }
            });
            reportView.setScrollListener(new ScrollListener()
            {

                @Override
                public void onScroll(WebView scroller, int oldScrollX, int oldScrollY)
                {
                }

                @Override
                public void onTouch(WebView scroller, MotionEvent ev)
                {
                    ev.getAction();
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The layout is kept for reuse rather than discarded; it holds a web view that
            // instantiateItem will reload.
            LinearLayout layout = (LinearLayout) object;
            container.removeView(layout);
            mRecycleLayouts.add(layout);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }

    /**
     * Zooms the web view tagged with the pager's current item and restarts the auto-hide timer.
     */
    public void zoomIn(View view)
    {
        ReportsPagerAdapter pagerAdapter = (ReportsPagerAdapter) mRepoerViewPager_left.getAdapter();
        pagerAdapter.getCurrentView(mRepoerViewPager_left.getCurrentItem()).zoomIn();
        resetAutoHideBottomBarTimer();
    }

    public void zoomOut(View view)
    {
        ReportsPagerAdapter pagerAdapter = (ReportsPagerAdapter) mRepoerViewPager_left.getAdapter();
        pagerAdapter.getCurrentView(mRepoerViewPager_left.getCurrentItem()).zoomOut();
        resetAutoHideBottomBarTimer();
    }

    /**
     * readDirectory must run before the page count is read, because it replaces the count with the
     * number of report files found on disk.
     */
    private void readPaths()
    {
        mReportInfo = (ReportInfo) data.getParcelable(Constants.KEY_REPORT_INFO);
        readDirectory(mReportInfo);
        numOfViews = mReportInfo.getReportPageCount();
    }

    private void readDirectory(ReportInfo reportInfo)
    {
        String dataFilePath = "";
        Cursor cursor = null;
        QueryBuilder query = new GeneratedReportDataListSchema()
                .getQueryForGeneratedReportPath(reportInfo.getSavedReportUniqueId());
        cursor = DBHelper.getInstance().query(query, false);
        if ((cursor != null) && (cursor.getCount() > 0))
        {
            activity.updateActionBarIfAvailable();
            if (cursor.moveToFirst())
            {
                dataFilePath = cursor.getString(cursor
                        .getColumnIndex("DATAFILE_PATH"));
            }
        }
        // The cursor is closed whether or not a row was read.
        if (cursor != null)
        {
            cursor.close();
        }

        if (dataFilePath == null)
        {
            return;
        }

        File dir = new File(dataFilePath);
        final String basePath = "file://";
        reportInfo.setReportDirectoryPath(basePath + dir.getAbsolutePath());
        if (dir.isDirectory())
        {
            File[] reportFiles = dir.listFiles(new FileFilter()
            {
                @Override
                public boolean accept(File pathname)
                {
                    return EvtatoUtils.isValidReportFile(pathname);
                }
            });
            if (reportFiles != null)
                reportInfo.setReportPageCount(reportFiles.length);
        }
    }

    public void moveLeft(View view)
    {
        movePage(mRepoerViewPager_left.getCurrentItem() - 1, true);
    }

    public void moveRight(View view)
    {
        movePage(mRepoerViewPager_left.getCurrentItem() + 1, true);
    }

    /**
     * Takes an absolute page index, not a relative offset; moveLeft and moveRight pass the current
     * item minus or plus one.
     */
    public void movePage(int pageOffset, boolean smoothScroll)
    {
        mRepoerViewPager_left.setCurrentItem(pageOffset, smoothScroll);
    }

    public void onDestroy()
    {
        mImageMap.clearCache();
    }

    /**
     * A confirmed single tap, not a double tap meant for zooming, toggles the bottom navigation
     * bar.
     */
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener()
    {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            showHidePageNavigation();
            return super.onSingleTapConfirmed(e);
        }
    };

    GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

    /**
     * Hides the bottom bar and seek bar when the auto-hide delay expires.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            setSeekbarVisibility(View.GONE);
        }
    };

    /**
     * Removes any pending hide before posting a new one, so the bar hides 5 seconds after the
     * latest interaction rather than after the first.
     */
    private void resetAutoHideBottomBarTimer()
    {
        final View controlLayout = mainView.findViewById(R.id.bottomActionLayout);
        controlLayout.removeCallbacks(runnable);
        controlLayout.postDelayed(runnable, AUTO_HIDE_DELAY);
    }

    private void setSeekbarVisibility(int visibility)
    {
        mainView.findViewById(R.id.bottomActionLayout).setVisibility(visibility);
        mainView.findViewById(R.id.seekBar1).setVisibility(visibility);

    }

    /**
     * Toggles the bar's visibility and restarts the hide timer. It also moves the seek bar to the
     * current page, since swipes made while the bar was hidden may have left it behind.
     */
    private void showHidePageNavigation()
    {
        final View controlLayout = mainView.findViewById(R.id.bottomActionLayout);
        int visibility = controlLayout.getVisibility();
        setSeekbarVisibility((visibility == View.VISIBLE) ? View.GONE : View.VISIBLE);
        resetAutoHideBottomBarTimer();
        SeekBar seekBar = (SeekBar) mainView.findViewById(R.id.seekBar1);
        int currentPosition = mRepoerViewPager_left.getCurrentItem();
        int seekBarPagePosition = seekBar.getProgress() * numOfViews / MAX_TUPPLES;
        if (seekBarPagePosition != currentPosition)
        {
            seekBar.setProgress(currentPosition * MAX_TUPPLES / numOfViews);
        }
    }

    public boolean isReportSelectionViewVisible()
    {
        return isReportSelectionViewVisible;
    }

    public void setReportSelectionViewVisible(boolean isReportSelectionViewVisible)
    {
        this.isReportSelectionViewVisible = isReportSelectionViewVisible;
        activity.updateActionBarIfAvailable();
    }

    public boolean isEnableTitleUpdate()
    {
        return enableTitleUpdate;
    }

    public void setEnableTitleUpdate(boolean enableTitleUpdate)
    {
        this.enableTitleUpdate = enableTitleUpdate;
    }

    public void showNAvigationArrow(boolean showNavigationArrow)
    {
        this.showNavigationArrow = showNavigationArrow;
    }

    /**
     * Only acts when arrows are enabled. Left is hidden on the first page, and right is hidden on
     * the last: with 5 pages, position 4 hides the right arrow.
     */
    private void setNavigationArrowVisibility(int position)
    {
        if (showNavigationArrow)
        {
            mainView.findViewById(R.id.moveLeft).setVisibility((position <= 0 ? View.GONE : View.VISIBLE));
            mainView.findViewById(R.id.moveRight).setVisibility(
                    (position >= numOfViews - 1 ? View.GONE : View.VISIBLE));
        }
    }

    /**
     * Builds a page's URL from the directory, the report OID, the one-based page number and the
     * current report file extension. Page 0 maps to the file named with the OID followed by 1.
     */
    private String getReportUrl(int pageNumber, ReportInfo info)
    {
        return info.getReportDirectoryPath() + "/" + info.getReportOID() + (pageNumber + 1)
                + EvtatoUtils.getCurrentReportFileExtn();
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
        return Constants.INVALID_HEIGHT;
    }

    @Override
    public void setState(Bundle instanceState)
    {
    }

    @Override
    public Bundle getState()
    {
        return null;
    }

    @Override
    public void removeFragments()
    {
    }

    @Override
    public void setHasOptionMenu(boolean hasOptionMenu)
    {
    }

    @Override
    public boolean shouldHideNavigationMenu()
    {
        return false;
    }

    @Override
    public void setReportTitle(String title)
    {
        this.title = title;
        // The title is always stored, but it is shown only once the layout exists. A null title
        // leaves the title layout's visibility unchanged.
        if(mainView != null)
        {
            if(title != null)
            {
                View titleView = mainView.findViewById(R.id.title_layout);
                titleView.setVisibility(View.VISIBLE);
                TextView titleTextView = (TextView)titleView.findViewById(R.id.reportTitle);
                if(null != titleTextView)
                    titleTextView.setText(title);
            }
        }
    }

    @Override
    public String getReportTitle()
    {
        return title;
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollEventListener)
    {
        this.scrollEventListener = scrollEventListener;
    }

    @Override
    public boolean canScroll(int direction)
    {
        return false;
    }
}
