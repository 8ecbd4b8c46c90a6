/*
 * Shows an OLAP report or cube view that OlapReportViewHelperNew builds from the intent extras,
 * then keeps that view and its saved state up to date. onCreate sets an empty layout. Once it is
 * laid out, the activity either adds the helper's fragments or, for a report with auto-update on,
 * first runs doCheckAndUpdate. doCheckAndUpdate starts a report or cube download manager whose
 * CubeBuildStatusDownloadHandler rebuilds the layout when build status arrives. As a
 * RequestInterceptor, the activity holds back requests until that check has run once. finish
 * writes the view state to the database and the layout to a file.
 */
package com.evtato.android.components.reports.olap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.android.intellicuslib.R;
import com.evtato.addcomment.IALComment;
import com.evtato.android.BaseActivity;
import com.evtato.android.Constants;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COBuildStatusInfo;
import com.evtato.android.bean.co.ORLData;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.manager.CubeDownloadManager;
import com.evtato.android.manager.ReportDownloadManager;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.SavedViewHelper;
import com.evtato.android.sql.SharedPreferenceDBHelper;
import com.evtato.android.widget.OlapReportViewHelperNew;
import com.evtato.util.FileUtils;
import com.evtato.util.ThemeMetaInfo;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class OlapReportViewerActicity extends BaseActivity implements RequestInterceptor {

    /**
     * Intent extras, read in onCreate and shared with the download handler, which passes them to
     * readFromORL; the presence of the orl_id key decides report versus cube throughout.
     */
    private Bundle bundle;
    private OlapReportViewHelperNew olapViewHelper;
    /**
     * Set to true only in publishProgress once a non-null build status arrives; until then
     * shouldIntercept holds back every request.
     */
    private boolean isCOBuildStatusChecked = false;
    /**
     * Row id of the cube entity, used only on the cube path of doCheckAndUpdate.
     */
    private long cubeRowId;
    private long orlId;
    /**
     * Report entity id used for downloading, cancelling, and looking up stored error messages.
     */
    private long subscribeReportId;
    private String cubeName;
    /**
     * At most one dialog is kept: showProgressBar cancels any existing one before replacing it,
     * and hideProgressBar sets this back to null.
     */
    private ProgressDialog progressDialog;
    final Handler handler = new Handler();
    private ThemeMetaInfo themeMetaInfo;
    /**
     * Preference read once in onCreate; it gates the automatic check and suppresses the
     * stored-error dialog.
     */
    private boolean autoUpdateOnView;

    private final TaskHandler mTaskHandler = new TaskHandler() {


        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.REPORT_DOWNLOAD;
        }

        @Override
        public void initiatingNewTask(ResponseFetcher runningFetcher, ResponseFetcher newFetcher) {

        }

        @Override
        public void onTaskFinished(ResponseFetcher fetcher, Bundle data) {

        }

        @Override
        public void onTaskCancelled(ResponseFetcher fetcher) {

        }

        @Override
        public void onTaskFailure(EldeLioError error) {

        }

        @Override
        public void publishProgress(Bundle msg) {

        }


    };
    /**
     * Assigned only on the report path, so on the cube path performCancelOperation finds it null
     * or left over and cannot cancel a cube download.
     */
    private ReportDownloadManager reportDownloadManager;
    /**
     * Report entity of the latest check, reused as the single cancel target in
     * performCancelOperation.
     */
    private BaseEntity entity;
    /**
     * The cancel button uses the positive slot, which is why the show listener and
     * updateProgressBar look up BUTTON_POSITIVE.
     */
    private final int CANCEL_BUTTON = DialogInterface.BUTTON_POSITIVE;
    /**
     * Captured in onPrepareOptionsMenu and null before that, so menu changes made earlier in
     * onCreate have no effect.
     */
    public Menu menu;
    private Bitmap arrowNextOriginal;
    private Bitmap arrowPreviousOriginal;
    /**
     * Current root content view; it is replaced each time the layout is rebuilt, then used to post
     * work after layout and to find the fullscreen toolbar.
     */
    private View olapview;

    private ActionBar mActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras, since this bundle is read below without a null check.
        bundle = getIntent().getExtras();

        if (bundle.containsKey("FMT_BASE_FOLDER_PATH")) {
            // When this key is absent, themeMetaInfo stays null and the helper receives null.
            themeMetaInfo = (ThemeMetaInfo) bundle.getParcelable("FMT_BASE_FOLDER_PATH");
        }

        olapViewHelper = new OlapReportViewHelperNew(this, bundle, this,themeMetaInfo);

        autoUpdateOnView = SharedPreferenceDBHelper
                .getInstance()
                .getAutoUpdateViewReportDashboard(this);

        olapViewHelper.setSavedInstanceState(savedInstanceState);

        arrowNextOriginal = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_scroll_down);
        arrowPreviousOriginal = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_scroll_up);
        cubeRowId = this.bundle.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
        orlId = this.bundle.getLong("com.evtato.android.orl_id");
        subscribeReportId = this.bundle.getLong(EntityListActivity.REPORT_UNIQUE_ID);
        // Only an empty layout is set here; fragments are added in the posted runnable below,
        // after the view has been attached and laid out.
        setContentView(olapview = olapViewHelper.getEmptyLayout());
        attachDefaultTitleBar();
        showTitleProgress(false);
        cubeName = getIntent().getStringExtra("coloumn_name");
        if (!TextUtils.isEmpty(cubeName)) {
            setTitle(cubeName);
        }
        mActionBar = getSupportActionBar();

        // On the auto-update path, fragments are added only after build status arrives; otherwise
        // they are built straight from the stored data.
        olapview.post(new Runnable() {
            @Override
            public void run() {
                if(isAutoUpdateReport()) {
                    // restoreState is false, so the handler clears the helper's data instead of
                    // reapplying saved state.
                    doCheckAndUpdate(bundle, false);
                }else{
                    olapViewHelper.addFragments();
                }

            }
        });

        setResizeMenuVisible(true);
        showReportUpdateErrorDialog(subscribeReportId);
        showResizeButtonInActionBar();
    }

    private void showResizeButtonInActionBar(){
        if(menu != null){
            MenuItem resizeMenuItem = menu.findItem(R.id.app_menu_resize);
            resizeMenuItem.setVisible(true);
            resizeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * With auto-update on, the check started in onCreate reports failures through
     * handleReportFailure, so the stored message from an earlier update is shown only when
     * auto-update is off.
     */
    private void showReportUpdateErrorDialog(long reportId) {

        if(!autoUpdateOnView) {
            String errorMessage = DBHelper.getInstance()
                    .getEntityListErrorMessage(EntityType.REPORT, String.valueOf(reportId));

            if (!TextUtils.isEmpty(errorMessage)) {
                // Message is the last_report_update_failed text, then " :\n ", then the stored
                // error, e.g. "...failed :\n timeout".
                showingReportUpdateFailedDialog(this, getString(R.string.default_error_title),
                        getString(R.string.last_report_update_failed) + " :\n " + errorMessage);
            }
        }
    }

    /**
     * Warning dialog with one positive button; its listener is empty, so a tap only dismisses it.
     */
    private void showingReportUpdateFailedDialog(Context context, String title,
                                                 String message) {
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setIcon(R.drawable.android_warning).show();
    }

    /**
     * Cubes never auto-update; a report does so only when the preference is on.
     */
    private boolean isAutoUpdateReport(){
        return isReport() && autoUpdateOnView;
    }

    @Override
    public void finish() {

        // The view-state id is -1 when the extra is absent, which makes saveViewStateForOLAP
        // insert a new row instead of updating one.
        long orlID = bundle.getLong("com.evtato.android.orl_id");
        long viewStateID = -1;
        if (bundle.containsKey("com.evtato.andreoid.OLAP_REPORT_VIEW_STATE_ID")) {
            viewStateID = bundle.getLong("com.evtato.andreoid.OLAP_REPORT_VIEW_STATE_ID");
        }
        // State is saved while the helper still holds its fragments; the helper is finished only
        // after that.
        saveViewStateForOLAP(viewStateID, orlID);
        olapViewHelper.finish();

        super.finish();
    }

    /**
     * Reads the layout and helper state from the helper. An id above zero updates that view-state
     * row; otherwise it inserts a new row at the ORL's view-state file path and links the ORL to
     * it. The layout is then written to a file in both cases.
     */
    public void saveViewStateForOLAP(long viewStateId, long orlID) {

        Bundle bundle = getState();
        ORLData olapReportLayout = bundle.getParcelable("com.evtato.android.OLAP_REPORT_LAYOUT");
        OlapReportViewHelperState olapReportViewHelperState = bundle
                .getParcelable("com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE");

        if (viewStateId > 0) {

            SavedViewHelper.updateReportViewStateInfoToDb(
                    olapReportViewHelperState, viewStateId, null, 0);
        } else {

            String viewStatePath = null;
            viewStatePath = OLAPDBHelper.getInstance().getViewStateFilePathForORL(
                    String.valueOf(orlID), this);
            long lastStateRowId = SavedViewHelper.saveOlapReportViewStateToDb(
                    olapReportViewHelperState, null, viewStatePath, 0);

            OLAPDBHelper.getInstance().writeInORLToViewState(orlID, lastStateRowId);
        }

        // The file is keyed by the orl id inside the saved state, not by the orlID argument.
        FileUtils.saveORL(olapReportLayout, olapReportViewHelperState.getOrlID(), this);

    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // A null outState is replaced by an empty bundle before it reaches the framework.
        super.onSaveInstanceState(
                outState == null ? new Bundle() : outState,
                outPersistentState);

    }

    /**
     * Runs only for configuration changes the activity declares it handles; otherwise the system
     * recreates the activity. The layout is rebuilt, and the captured state is reapplied after the
     * new view is laid out.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (olapViewHelper != null) {
            olapViewHelper.onConfigurationChanged(newConfig);
            // State is read before removeFragments so that it reflects the widgets that were on
            // screen.
            final Bundle bundle = getState();
            olapViewHelper.removeFragments();
            olapview = olapViewHelper.getEmptyLayout();
            updateActionBarVisibility();
            updateStatusBarVisibility(newConfig);
            setContentView(olapview);
            olapview.post(new Runnable() {
                @Override
                public void run() {
                    olapViewHelper.setSavedInstanceState(bundle);
                    olapViewHelper.addFragments();
                }
            });
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Landscape goes fullscreen; portrait clears fullscreen and forces it off; any other
     * orientation value leaves the window flags unchanged.
     */
    private void updateStatusBarVisibility(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * The layout must contain toolbar_fullscreen with ib_resize. Exactly one of that toolbar and
     * the action bar is shown, and the resize button swaps them.
     */
    private void updateActionBarVisibility() {
        if(mActionBar != null){
            RelativeLayout toolbar = (RelativeLayout) olapview.findViewById(R.id.toolbar_fullscreen);
            ImageButton maximizeButton = (ImageButton) toolbar.findViewById(R.id.ib_resize);

            maximizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mActionBar.isShowing()){
                        toolbar.setVisibility(View.VISIBLE);
                        mActionBar.hide();
                    }else{
                        toolbar.setVisibility(View.GONE);
                        mActionBar.show();
                    }
                }
            });

            // This keeps the current mode on the new layout, whereas the resize menu item flips
            // the mode.
            if(!mActionBar.isShowing()){
                toolbar.setVisibility(View.VISIBLE);
                mActionBar.hide();
            }else {
                toolbar.setVisibility(View.GONE);
                mActionBar.show();
            }

        }else{
            Log.d("OlapReportViewerActivit","onOptionsItemSelected: Action bar is null");
        }
    }

    private Bundle getState() {
        return olapViewHelper.getState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.adhoc_visulizer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A negative attribute means "not enabled" in a ColorStateList state set, so a disabled item
     * gets its disabled colour; if no state matches, the default colour is used.
     */
    private void setMenuTintColor(int id, Menu menu, ColorStateList colorStateList) {

        MenuItem menuItem = menu.findItem(id);
        int[][] states = new int[1][1];

        states[0] = new int[] { menuItem.isEnabled() ? android.R.attr.state_enabled: -android.R.attr.state_enabled };


        int color = colorStateList.getColorForState(states[0],
                colorStateList.getDefaultColor());
        Drawable drawable = menuItem.getIcon();

        if (drawable != null) {
            // mutate gives this item its own drawable state, so the colour filter does not spread
            // to other users of the same icon resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(menu != null){
            // Skipped when the menu was never prepared.
            menu.findItem(R.id.app_menu_filter).setVisible(false);
            menu.findItem(R.id.app_menu_resize).setVisible(false);
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        if (menu != null) {


            // Navigation items are shown only for a maximized widget outside single-control mode;
            // otherwise done, next and previous are hidden.
            if (olapViewHelper.isReportMaximized() && olapViewHelper.getViewMode() != OlapReportViewHelperNew.VIEW_MODE_SINGLE_CONTROL) {
                olapViewHelper.getCurrentControlIndex();

                MenuItem menuItem = menu.findItem(R.id.app_menu_resize);
                menuItem.setVisible(shouldResizeMenuBeVisible());
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (olapViewHelper.shouldShowFilter()) {
                    MenuItem filterMenuItem = menu.findItem(R.id.app_menu_filter);
                    filterMenuItem.setVisible(shouldFilterMenuBeVisible());
                }

                if (olapViewHelper.shouldHideNavigationMenu()) {
                    menu.findItem(R.id.menu_done).setVisible(false);
                }else {

                    ColorStateList colorStateList = getResources()
                            .getColorStateList(R.color.app_menu_text_color_light);

                    int count = olapViewHelper.getControlCount();
                    // done is forced on only with two or more controls; with one control its
                    // visibility stays as the menu resource or an earlier pass left it.
                    if (count > 1) {
                        MenuItem menuItem1 = menu.findItem(R.id.menu_done);
                        menuItem1.setVisible(true);
                        menuItem1.setEnabled(true);
                    }

                    setMenuTintColor(R.id.menu_done, menu, colorStateList);
                }

            }else{
                menu.findItem(R.id.menu_done).setVisible(false);
                menu.findItem(R.id.menu_next).setVisible(false);
                menu.findItem(R.id.menu_previous).setVisible(false);
            }


            // Refresh is visible in every mode.
            menu.findItem(R.id.app_menu_refresh_report).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_done) {

            olapViewHelper.restoreFragmentFromMaximizedToMinimizedMode();


        } else if (item.getItemId() == R.id.menu_next) {

            olapViewHelper.viewNextMaximizedWidget();
        } else if (item.getItemId() == R.id.menu_previous) {
            olapViewHelper.viewPreviousMaximizedWidget();

        } else if (item.getItemId() == R.id.app_menu_add_comment) {


            // Reports holding a map control use the map-specific comment flow.
            if (OLAPDBHelper.hasOlapMapControl(this, orlId)) {
                new IALComment().addCommentForMapReport(this, getTitle()
                        .toString());
            } else {
                new IALComment().addComment(this, getTitle().toString());
            }
        } else if(item.getItemId() == R.id.app_menu_refresh_report) {
            // Same path as the auto-update in onCreate: helper data is cleared and rebuilt without
            // restoring the saved state.
            doCheckAndUpdate(bundle, false);
        } else if(item.getItemId() == R.id.app_menu_filter){
            olapViewHelper.changeFilterPaneVisibility();
        } else if(item.getItemId() == R.id.app_menu_resize){
            // Unlike updateActionBarVisibility, this flips the current mode: a visible action bar
            // is hidden and the fullscreen toolbar shown, and the reverse. The button listener is
            // set again on each selection.
            if(mActionBar != null){
                RelativeLayout toolbar = (RelativeLayout) olapview.findViewById(R.id.toolbar_fullscreen);
                ImageButton maximizeButton = (ImageButton) toolbar.findViewById(R.id.ib_resize);

                maximizeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mActionBar.isShowing()){
                            toolbar.setVisibility(View.VISIBLE);
                            mActionBar.hide();
                        }else{
                            toolbar.setVisibility(View.GONE);
                            mActionBar.show();
                        }
                    }
                });

                if(mActionBar.isShowing()){
                    toolbar.setVisibility(View.VISIBLE);
                    mActionBar.hide();
                }else {
                    toolbar.setVisibility(View.GONE);
                    mActionBar.show();
                }

            }else{
                Log.d("OlapReportViewerActivit","onOptionsItemSelected: Action bar is null");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean shouldIntercept(Bundle bundle) {
        // run the build status check once before letting the request through
        if (!isCOBuildStatusChecked) {
            // The request is held and a check runs with restoreState true. Each call made before
            // build status arrives starts another check.
            doCheckAndUpdate(bundle, true);
            return true;
        }
        return false;
    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {

    }

    @Override
    protected boolean isSettingNeedToShow() {
        return true;
    }

    /**
     * Without a call to super, the framework's default saving of view and fragment state is
     * skipped here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * @param restoreState set to true if previous state needs to be restored.
     */
    private void doCheckAndUpdate(Bundle bundle, boolean restoreState) {

        // A report uses a one-entity ReportDownloadManager with download and dirty parameters off;
        // its cancel button depends on whether the manager is cancellable. A cube uses a
        // CubeDownloadManager that is not kept, and its progress dialog has no cancel button.
        if (isReport()) {

            ArrayList<BaseEntity> entityList = new ArrayList<>();
            entity = IALUtils.getEntity(subscribeReportId, EntityType.REPORT);
            entityList.add(entity);
            // The bundle given to the handler becomes its buildStatusData, into which progress
            // messages are merged.
            reportDownloadManager = new ReportDownloadManager(this, entityList, new CubeBuildStatusDownloadHandler(bundle, restoreState), false);
            reportDownloadManager.setDownloadParameters(false);
            reportDownloadManager.setDirtyParameters(false);
            reportDownloadManager.execute();
            showProgressBar(reportDownloadManager.isCancellable());

        } else {

            ArrayList<BaseEntity> entityList = new ArrayList<>();
            entityList.add(IALUtils.getEntity(cubeRowId, EntityType.ANALYTICAL));
            new CubeDownloadManager(this, entityList, new CubeBuildStatusDownloadHandler(bundle, restoreState), false).execute();
            showProgressBar(false);
        }

    }

    /**
     * One handler is created per check and carries that check's target bundle and restore flag.
     */
    class CubeBuildStatusDownloadHandler implements DownloadHandler {

        private final Bundle buildStatusData;
        private final boolean restoreState;

        public CubeBuildStatusDownloadHandler(Bundle buildStatusData, boolean restoreState) {
            this.buildStatusData = buildStatusData;
            this.restoreState = restoreState;
        }

        @Override
        public void onDownloadComplete() {

        }

        @Override
        public void publishProgress(Bundle msg) {
            if (msg != null && msg.containsKey("com.evtato.android.CO_BUILD_STATUS_INFO")) {
                final COBuildStatusInfo coBuildStatusInfo = msg.getParcelable("com.evtato.android.CO_BUILD_STATUS_INFO");
                if (coBuildStatusInfo != null) {
                    // Set before the rebuild so that later requests pass through shouldIntercept.
                    isCOBuildStatusChecked = true;
                    if (msg != null) {
                        // From onCreate or refresh this is the activity's own extras bundle, so
                        // readFromORL below sees the merged keys; from shouldIntercept it is the
                        // intercepted request's bundle.
                        buildStatusData.putAll(msg);
                    }

                    if (coBuildStatusInfo.isMetaChanged()) {
                        if (isReport()) {
                            IALUtils.showMsg(getString(R.string.restoring_olap_msg), OlapReportViewerActicity.this);
                        } else {
                            IALUtils.showMsg(getString(R.string.restoring_cube_msg), OlapReportViewerActicity.this);
                        }
                    }

                    final Bundle bundle;
                    // When restoring, the helper state is taken before the fragments are removed;
                    // otherwise the helper's data is cleared and the view starts fresh.
                    if (restoreState) {
                        bundle = olapViewHelper.getState();
                    } else {
                       bundle = null;
                        olapViewHelper.clearData();
                    }

                    olapViewHelper.removeFragments();
                    olapViewHelper.readFromORL(OlapReportViewerActicity.this.bundle);
                    olapview = olapViewHelper.getEmptyLayout();
                    setContentView(olapview);

                    final Bundle finalData = buildStatusData;
                    olapview.post(new Runnable() {
                        @Override
                        public void run() {
                            // Saved state is reapplied only when restoring, CO_VIEW_ID is present
                            // and non-null, and the metadata is unchanged; changed metadata drops
                            // the old state, as the message above announces.
                            if (restoreState && buildStatusData.containsKey("com.evtato.android.CO_VIEW_ID")) {
                                if (buildStatusData.getString("com.evtato.android.CO_VIEW_ID") != null) {
                                    if (!coBuildStatusInfo.isMetaChanged()) {
                                        olapViewHelper.setSavedInstanceState(bundle);
                                    }
                                }
                            }
                            olapViewHelper.addFragments();
                        }
                    });

                    // Runs a fixed 2000 ms after posting, independent of when fragments finish. It
                    // hides progress, then hands the merged status data to the helper.
                    olapview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                            olapViewHelper.proceedOperation(finalData);
                        }
                    }, 2000);
                }
            }
            // getByte returns 0 when the key is absent, so only messages explicitly marked with
            // the request-cancel task type update the progress button.
            if (msg != null && msg.getByte("com.evtato.android.TASK_TYPE") == Constants.TASK_REQUEST_CANCEL) {
                // A missing flag reads as false, which turns the cancel button into a disabled
                // loading label.
                boolean isCancellable = msg.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE");
                updateProgressBar(isCancellable);
            }
        }

        @Override
        public void onDownloadFailure(EldeLioError error) {
            // A null error is passed on as a null message, which hides progress without showing a
            // dialog.
            if (error != null) {
                handleReportFailure(error.getDiscription());
            } else {
                handleReportFailure(null);
            }
        }

        @Override
        public void onDownloadCancelled() {
            // The dialog appears only if an error message is stored for subscribeReportId, the
            // same lookup used for reports in onCreate.
            String errorMessage = DBHelper.getInstance()
                    .getEntityListErrorMessage(EntityType.REPORT, String.valueOf(subscribeReportId));
            handleReportFailure(errorMessage);
        }
    }

    private void handleReportFailure(final String errorMsg) {
        try {
            // Posted to the UI thread so the dialog work runs there whatever thread the callback
            // arrives on; progress is always hidden, and the dialog is shown only for a non-empty
            // message.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hideProgressBar();
                    if (!TextUtils.isEmpty(errorMsg)) {

                        showingReportUpdateFailedDialog(OlapReportViewerActicity.this,
                                OlapReportViewerActicity.this.getString(R.string.default_error_title),
                                OlapReportViewerActicity.this.getString(R.string.error_in_report_refresh) + " : " + errorMsg);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isReport() {
        // A null bundle counts as a cube.
        return bundle != null && bundle.containsKey("com.evtato.android.orl_id");
    }

    private void showProgressBar(boolean isCancellable) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new ProgressDialog(this, R.style.trnsparantProgressDialog);
        // Back cannot dismiss the dialog; it closes only through hideProgressBar.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(null);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        if (isCancellable) {
            // The button is added with a null listener; the real listener is attached in onShow,
            // which stops a tap from dismissing the dialog.
            progressDialog.setButton(CANCEL_BUTTON, getString(R.string.app_menu_cancel), (DialogInterface.OnClickListener) null);
        }


        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                if (dialogInterface != null) {
                    AlertDialog alertDialog = (AlertDialog) dialogInterface;
                    if (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On a successful cancel, the button is hidden and the
                                        // dialog stays until the handler's failure or cancel
                                        // callback hides it; otherwise a toast reports the
                                        // failure.
                                        if (performCancelOperation()) {
                                            ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                                        } else {
                                            Toast.makeText(OlapReportViewerActicity.this, getString(R.string.cancel_request_failure), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                }
            }
        });
        progressDialog.show();

    }

    /**
     * Returns true only on the report path with a cancellable manager, after asking it to cancel
     * the stored entity.
     */
    public boolean performCancelOperation() {
        if (reportDownloadManager != null && reportDownloadManager.isCancellable()) {
            ArrayList<BaseEntity> baseEntityList = new ArrayList<>();
            baseEntityList.add(entity);
            reportDownloadManager.cancelRequest(baseEntityList);
            return true;
        }

        return false;
    }

    /**
     * Can be called when no dialog exists; it always leaves the field null.
     */
    private void hideProgressBar() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = null;
    }

    private void updateProgressBar(boolean isCancellable) {
        // A cancellable task leaves the button as it is.
        if (isCancellable) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            // A shown dialog holds its button even when no cancel button was added; it is hidden then.
            Button button = progressDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // The button becomes a disabled, unclickable label showing the loading message.
            button.setText(getString(R.string.loading_data_msg));
            button.setClickable(false);
            button.setEnabled(false);
        }
    }
}
