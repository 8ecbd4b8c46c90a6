/*
 * Shows a strip of thumbnails of a report's saved PDF instances, lets the user pick one, and
 * passes the chosen instance to the hosting report viewer. On resume, readIntent queries the
 * database and fills three lists from each saved instance row: display names, report directories
 * and snapshot paths. The snapshot chain createSnapIfNotExist → createSnap → saveBitmap then
 * renders, one at a time, each PDF whose snapshot file is missing and writes it as a JPEG. The
 * gallery adapter shows these JPEGs, with a spinner for missing ones. A click rewrites the
 * ReportInfo in the arguments and resets the StandardReportViewHelper of an HTMLReportViewer host.
 */
package com.evtato.android;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.intellicuslib.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.evtato.android.bean.ReportInfo;
import com.evtato.android.htmlreportviewer.HTMLReportViewer;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.SavedReportDataListSchema;
import com.evtato.android.sql.SavedReportListSchema;
import com.evtato.android.widget.WidgetGalleryView;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.Secure.EncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SavedReportsView extends Fragment implements
        AdapterView.OnItemClickListener {
    public static final String KEY_SAVED_VIEW_URLS = "key_saved_view_urls";
    public static final String KEY_SAVED_REPORT_URLS = "key_saved_report_urls";
    public static final String KEY_SAVED_VIEW_INDEX = "key_saved_view_index";


    /**
     * Gallery position of the last selected item; it persists across setUpUIControls calls so a
     * rebuilt gallery reselects it.
     */
    private int selectedItemPosition = 0;
    /**
     * Report directory per saved instance, searched by readFirstHtml; filled in readIntent at the
     * same time as savedSnapUrls.
     */
    protected ArrayList<String> reportsUrls;
    /**
     * JPEG snapshot path per saved instance; its size is the gallery item count, and a path whose
     * file is missing triggers rendering.
     */
    protected ArrayList<String> savedSnapUrls;
    /**
     * Formatted server timestamps shown in the name field; in compare mode the row of the report
     * already open is left out.
     */
    protected ArrayList<String> displayNames;
    /**
     * Rows of saved instances for the report, opened in readIntent, repositioned on each selection
     * and closed in onDetach.
     */
    protected Cursor savedViewCursor;

    private WidgetGalleryView galleryView;
    private int imageWidth;
    private int imageHeight;
    private EditText imageNameEditTextWidget;
    private ImageView closeButton;
    private ImageAdapter galleryImageAdapter;
    /**
     * Read from the IS_COMPARE_MODE argument; it controls the skipped row, the cursor offset and
     * the name prefixes.
     */
    private boolean compareMode = false;
    private Runnable viewCreaterThread;

    private AppCompatActivity activity;

    /**
     * Removes this fragment and, if the host is an HTMLReportViewer, tells its helper the
     * selection view is hidden so its state matches the screen.
     */
    private View.OnClickListener closeButtonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
            ft.detach(SavedReportsView.this);
            ft.remove(SavedReportsView.this);
            ft.commit();
            if (getActivity() instanceof HTMLReportViewer) {
                StandardReportViewHelper state = ((HTMLReportViewer) getActivity()).getStandardReportViewHelper();
                state.setReportSelectionViewVisible(false);
            }
        }
    };

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        // Computed before inflating because ImageAdapter sizes every thumbnail from imageWidth and
        // imageHeight.
        setScreenParams();
        return inflater.inflate(R.layout.saved_views, container, false);
    }

    @Override
    public void onAttach(Context activity) {
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        this.activity = (AppCompatActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // The cursor is held open between selections, so this is where its database resources are
        // released.
        if (savedViewCursor != null) {
            savedViewCursor.close();
        }
        super.onDetach();
    }

    /**
     * Limits directory listings to files EvtatoUtils.isValidReportFile accepts.
     */
    class MyFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            return EvtatoUtils.isValidReportFile(pathname);
        }

    }

    /**
     * Returns the absolute path of a report file in the directory at path, or null if path is not
     * a directory or holds no accepted file.
     */
    public String readFirstHtml(String path) {
        File srcHtmlDir = new File(path);
        if (srcHtmlDir.isDirectory()) {
            // Only files accepted by EvtatoUtils.isValidReportFile are considered, and the
            // first one in the listing order is used as the report to render and preview.
            File[] files = srcHtmlDir.listFiles(new MyFileFilter());

            if (files != null && files.length > 0) {
                // for getting the thumbnail for the pdf
                return files[0].getAbsolutePath();
            }
        }
        return null;
    }


    /**
     * Renders the first missing snapshot from startIndex onwards in the PDF view and saves it.
     *
     * @param startIndex index of the first saved report to check
     */
    public void createSnapIfNotExist(final int startIndex) {
        // Refreshes the gallery first, so the snapshot saved by the previous step replaces its
        // spinner placeholder.
        int index = startIndex;
        if (galleryImageAdapter != null) {
            galleryImageAdapter.notifyDataSetChanged();
        }
        // Scans forward from startIndex and renders only the first missing snapshot; the next one
        // is rendered after that one is saved. For example, with snapshots 0 and 2 present and 1
        // missing, a call with 0 renders index 1.
        for (; index < savedSnapUrls.size(); index++) {
            String snapPath = savedSnapUrls.get(index);
            File snapFile = new File(snapPath);
            if (!snapFile.exists()) {
                createSnap(index);
                break;
            }
        }
        if (index >= savedSnapUrls.size() - 1) {
            if (!isFragmentActive())
                return;
        }
    }

    /**
     * Loads the report at index into the hidden snapView PDFView and makes its layout visible so
     * it can be drawn; once it renders, the result is saved and the scan continues at index + 1.
     */
    private void createSnap(final int index) {
        if (!isFragmentActive())
            return;
        final PDFView pdfView = (PDFView) getView().findViewById(R.id.snapView);
        getView().findViewById(R.id.snapLayout).setVisibility(View.VISIBLE);
        try {
            String reportPath = readFirstHtml(reportsUrls.get(index));
            // Files ending with the encrypted report extension are read through EncryptUtil's
            // decrypting stream; others are read directly. Only page 0 is loaded, and the page is
            // fitted to width.
            pdfView.fromStream(reportPath.endsWith(EvtatoUtils.getEncryptedReportFileExtn()) ? EncryptUtil.getDecryptedStream(reportPath) : new FileInputStream(reportPath)).defaultPage(0)
                    .onRender(new OnRenderListener() { // called after document is rendered
                        @Override
                        public void onInitiallyRendered(int nbPages) {
                            // Saving is posted to the view's message queue, so the snapshot is
                            // taken in a later run rather than inside the render callback.
                            pdfView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment may have been closed while the PDF rendered;
                                    // stopping here also ends the snapshot chain.
                                    if (isRemoving() || isDetached()) {
                                        return;
                                    }
                                    // Saving before recursing ensures that the next
                                    // createSnapIfNotExist call sees this file as present and
                                    // refreshes its thumbnail.
                                    SavedReportsView.this.saveBitmap(index);
                                    createSnapIfNotExist(index + 1);
                                }
                            }, 1);
                        }
                    })
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                        }
                    })
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .pageSnap(true)
                    .autoSpacing(true)
                    .pageFling(true)
                    .swipeHorizontal(true)
                    .load();
        } catch (Exception e) {
        }
    }

    /**
     * Active means attached and with a created view; every method that calls findViewById on
     * getView() checks this first.
     */
    private boolean isFragmentActive() {
        return (!isDetached() && getView() != null);
    }

    /**
     * Captures the currently rendered PDFView at its laid-out size and writes it to the snapshot
     * path for index, replacing any existing content.
     */
    private void saveBitmap(int index) {
        try {
            if (!isFragmentActive())
                return;

            PDFView pdfView = (PDFView) getView().findViewById(R.id.snapView);
            Bitmap b = loadBitmapFromView(pdfView, pdfView.getWidth(), pdfView.getHeight());

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 80; the bitmap is recycled right after compression since only the
            // encoded bytes are needed.
            b.compress(Bitmap.CompressFormat.JPEG, 80, stream);

            b.recycle();

            // createNewFile only creates the file if it is missing; the FileOutputStream then
            // truncates and writes it.
            File out1 = new File(savedSnapUrls.get(index));
            out1.createNewFile();
            FileOutputStream opStream = new FileOutputStream(out1);
            opStream.write(stream.toByteArray());

            opStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws v into a new ARGB_8888 bitmap of the given size after filling it white, so transparent
     * areas come out white instead of black in the alpha-less JPEG.
     */
    public Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        c.drawRect(0, 0, width, height, paint);

        v.draw(c);
        return b;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        handleSelection(position);
    }

    /**
     * In compare mode readIntent skipped the cursor row of the open report, so gallery positions
     * at or past that row are one behind the cursor. Example: original at row 1 gives
     * orignalReportIndex 1, and gallery position 1 maps to cursor row 2.
     */
    protected void handleSelection(int position) {
        if (compareMode && position >= orignalReportIndex) {
            savedViewCursor.moveToPosition(position + 1);
        } else {
            savedViewCursor.moveToPosition(position);
        }
        Bundle args = getArguments();

        ReportInfo reportInfo1 = args
                .getParcelable(Constants.KEY_REPORT_INFO);
        // The saved instance id and display date are set on the object returned by clone() and not
        // on the one read from the arguments.
        ReportInfo reportInfo = reportInfo1.clone();
        reportInfo.setSavedReportUniqueId(savedViewCursor.getString(savedViewCursor
                .getColumnIndex("_id")));
        reportInfo.setReportpublishDate(displayNames.get(position));
        // Compare mode stores the pick under the compare key and keeps the main report info;
        // otherwise the main report info is replaced.
        if (compareMode) {
            reportInfo.setReportName(reportInfo1.getReportName() + "-Compare Mode");
            args.putParcelable(
                    StandardReportViewHelper.KEY_REPORT_INFO_FOR_COMPARE, reportInfo);
        } else {
            args.putParcelable(Constants.KEY_REPORT_INFO, reportInfo);
        }
        // The updated arguments are handed to the host's helper, then the action bar is refreshed;
        // getActivity() must be a BaseActivity.
        setData(args);
        ((BaseActivity) getActivity()).updateActionBarIfAvailable();
    }

    private void setData(Bundle args) {
        if (getActivity() instanceof HTMLReportViewer) {
            HTMLReportViewer activity = (HTMLReportViewer) getActivity();
            StandardReportViewHelper state = activity.getStandardReportViewHelper();
            state.resetData(args);
        }
    }

    @Override
    public void onResume() {
        // Snapshots and controls are set up only when readIntent found saved instances; otherwise
        // the view stays as inflated.
        if (readIntent()) {
            createSnapIfNotExist(0);
            setUpUIControls();
        }
        super.onResume();
    }

    /**
     * Returns false when there are no arguments, the report has no unique id, or the query returns
     * no rows; otherwise it rebuilds all three lists.
     */
    protected boolean readIntent() {
        Bundle args = getArguments();
        if (args == null) {
            return false;
        }
        ReportInfo reportInfo = args.getParcelable(Constants.KEY_REPORT_INFO);
        // The arguments must contain a ReportInfo under KEY_REPORT_INFO; a missing one makes this
        // call throw.
        String reportUniqueId = reportInfo.getReportUniqueId();
        if (reportUniqueId == null) {
            return false;
        }
        compareMode = args.getBoolean(StandardReportViewHelper.IS_COMPARE_MODE);
        String selectedSavedViewintanceId = reportInfo
                .getSavedReportUniqueId();
        // Gets the report's saved instance ids and queries the latest saved instance rows for
        // them.
        ArrayList<String> arrayList = ReportDBHelper.getSavedReportUinqueIds(reportUniqueId);
        savedViewCursor = DBHelper.getInstance().query(
                new SavedReportListSchema()
                        .getQueryForLatestSavedInstanceForReport(arrayList),
                false);
        savedSnapUrls = new ArrayList<>();
        reportsUrls = new ArrayList<>();
        displayNames = new ArrayList<>();
        // A row whose data query returns nothing adds a display name but no report path or
        // snapshot path.
        if ((savedViewCursor != null) && (savedViewCursor.getCount() > 0)) {
            if (savedViewCursor.moveToFirst()) {
                String createdDateTemp;
                do {
                    String savedReportUniqueId = savedViewCursor
                            .getString(savedViewCursor
                                    .getColumnIndex("_id"));
                    // The instance already being viewed is not offered for comparison; its
                    // position among the listed names is kept for handleSelection.
                    if (compareMode && savedReportUniqueId.equals(selectedSavedViewintanceId)) {
                        orignalReportIndex = displayNames.size();
                    } else {
                        // The server timestamp is parsed with the pattern MM/dd/yyyy hh:mm:ss and
                        // re-formatted in the default locale's date-time style.
                        Date date = EvtatoUtils.getDateFromString(
                                savedViewCursor.getString(savedViewCursor
                                        .getColumnIndex("SERVER_TIME_STAMP")),
                                "MM/dd/yyyy hh:mm:ss");
                        createdDateTemp = SimpleDateFormat.getDateTimeInstance().format(date);

                        displayNames.add(createdDateTemp);

                        SavedReportDataListSchema savedReportDataListSchema = new SavedReportDataListSchema();
                        Cursor savedReportDataListCursor = DBHelper
                                .getInstance()
                                .query(savedReportDataListSchema
                                                .getQueryForSavedReportPath(savedReportUniqueId),
                                        false);
                        savedReportDataListCursor.getColumnCount();
                        // Only the first row of the data path query is used for each saved
                        // instance.
                        if (savedReportDataListCursor.moveToFirst()) {
                            String path = savedReportDataListCursor.getString(savedReportDataListCursor
                                    .getColumnIndex("DATAFILE_PATH"));
                            reportsUrls.add(path);
                            path = savedReportDataListCursor.getString(savedReportDataListCursor
                                    .getColumnIndex("SNAPSHOT_PATH"));
                            savedSnapUrls.add(path);
                        }

                        savedReportDataListCursor.close();
                    }
                } while (savedViewCursor.moveToNext());
            }
            return true;
        }
        return false;
    }

    /**
     * Thumbnails are one third of the screen's short side wide and one third of its long side high
     * in either orientation. For example, 1080×1920 gives 360×640, and 1920×1080 also gives
     * 360×640.
     */
    private void setScreenParams() {
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        if (width > height) {
            imageWidth = height / 3;
            imageHeight = width / 3;
        } else {
            imageWidth = width / 3;
            imageHeight = height / 3;
        }
    }

    private void setUpUIControls() {
        if (!isFragmentActive())
            return;
        RelativeLayout mainLayout = (RelativeLayout) getView().findViewById(
                R.id.main_layout);
        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        // The panel takes a third of the screen height in portrait and half in landscape. For
        // example, 1080×1920 gives 640 and 1920×1080 gives 540; its width always matches the
        // screen.
        if (width < display.getHeight()) {
            params.height = display.getHeight() / 3;
        } else {
            params.height = display.getHeight() / 2;
        }
        params.width = width;

        mainLayout.setLayoutParams(params);

        closeButton = (ImageView) getView().findViewById(R.id.close_button);

        closeButton.setOnClickListener(closeButtonOnClick);

        imageNameEditTextWidget = (EditText) getView().findViewById(
                R.id.imageName);

        // The name field only displays the selected instance's date and cannot be edited.
        imageNameEditTextWidget.setEnabled(false);

        final String namePrefix;
        if (compareMode) {
            namePrefix = "Compare With: ";
        } else {
            namePrefix = "";
        }
        // selectedItemPosition starts at 0 and afterwards holds the last item selected in the
        // gallery; with no name at that position (an empty gallery) the name field stays as it is.
        if (selectedItemPosition < displayNames.size()) {
            imageNameEditTextWidget.setText(namePrefix + displayNames.get(selectedItemPosition));
        }

        // setUpUIControls runs on every resume, so the previous gallery is removed before a new
        // one is added to avoid stacking duplicates.
        if (galleryView != null) {
            mainLayout.removeView(galleryView);
        }
        galleryView = new WidgetGalleryView(getActivity());
        galleryImageAdapter = new ImageAdapter(getActivity());
        galleryView.setAdapter(galleryImageAdapter);
        galleryView.setOnItemClickListener(this);
        int dp5 = (int) getResources().getDimension(R.dimen.savedview_image_space);
        galleryView.setSpacing(dp5);
        // Restores the last selection in the new gallery; the adapter's count is
        // savedSnapUrls.size().
        galleryView.setSelection(selectedItemPosition, true);
        galleryView.setAnimationDuration(1000);
        RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Placed below the snapshot layout that createSnap shows while rendering.
        galleryParams.addRule(RelativeLayout.BELOW, R.id.snapLayout);
        mainLayout.addView(galleryView, galleryParams);
        galleryView.setCallbackDuringFling(true);

        // update selected report image name
        galleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Tracks the selection so it survives the gallery being rebuilt, and shows its
                // name with the compare prefix.
                selectedItemPosition = position;
                imageNameEditTextWidget.setText(namePrefix + displayNames.get(position));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Supplies one thumbnail per snapshot path, sized from setScreenParams.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context mContext;
        int mGalleryItemBackground;


        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return savedSnapUrls.size();
        }

        /**
         * Returns a new WebView loading the first report file found for the position, not the
         * thumbnail shown in the gallery.
         */
        public View getItem(int position) {
            WebView view = new WebView(getActivity());
            view.loadUrl(readFirstHtml(reportsUrls.get(position)));
            return view;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new ImageView on each call and ignores convertView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i = new ImageView(mContext);

            i.setLayoutParams(new Gallery.LayoutParams(imageWidth, imageHeight));
            i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            File file = new File(savedSnapUrls.get(position));

            // Missing snapshots are still being rendered by the snapshot chain, so a spinner
            // stands in until notifyDataSetChanged shows the saved image.
            if (file.exists()) {
                i.setImageURI(Uri.parse(savedSnapUrls.get(position)));
            } else {
                i.setImageResource(R.drawable.spinner_white);
            }

            ((BitmapDrawable) i.getDrawable()).setAntiAlias(true);
            return i;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle bundle = outState;
        // Together with onActivityCreated, this saves the helper's state here and restores it from
        // the saved bundle when the fragment is recreated.
        if (getActivity() instanceof HTMLReportViewer) {
            StandardReportViewHelper standardReportViewHelper = ((HTMLReportViewer) getActivity()).getStandardReportViewHelper();
            // When hosted by HTMLReportViewer, the helper's state bundle is copied into the one
            // supplied by the system.
            bundle.putAll(standardReportViewHelper.getState());
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * Position in displayNames where the open report's row would have been; only set and used in
     * compare mode.
     */
    private int orignalReportIndex;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper's state is restored only when there is a saved bundle and the host is an
        // HTMLReportViewer.
        if (savedInstanceState != null) {
            if (getActivity() instanceof HTMLReportViewer) {
                ((HTMLReportViewer) getActivity()).getStandardReportViewHelper().setState(savedInstanceState);
            }
        }
    }
}
