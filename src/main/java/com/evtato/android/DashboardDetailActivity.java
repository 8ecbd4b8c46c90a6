/*
 * Shows one dashboard's widgets one at a time, full screen, and lets the user move between them
 * with arrows, menu items, linked-filter popups and filter chips. The dashboard id, title and
 * server come from the intent. A background task loads the widget definitions from the local
 * database, orders them by the stored row and column layout, and builds a view helper for the
 * current position, which is then cached by position. A parameter form sits beside the widget: a
 * changed parameter either refreshes at once or shows an overlay asking for a refresh, and a
 * refresh runs a dashboard download whose handler discards all per-widget state and reloads it.
 * Picking a linked chart point or grid cell pushes a filter onto each linked widget and records it
 * in a per-widget summary, shown as chips that can remove the filter or jump back to the source
 * widget.
 */
package com.evtato.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.intellicuslib.R;
import com.evtato.addcomment.IALComment;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.WidgetFilterInfoAdapter;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.BaseSettingBean;
import com.evtato.android.bean.DashBoardWidgetDefBean;
import com.evtato.android.bean.DashboardAdHocReportAdapterBean;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ReportInfo;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SettingSortItem;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.xml.FilterV2XmlBean;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.DashboardDefBean;
import com.evtato.android.bean.xml.response.DashboardDefColBean;
import com.evtato.android.bean.xml.response.DashboardDefResponseBean;
import com.evtato.android.bean.xml.response.DashboardDefRowBean;
import com.evtato.android.bean.xml.response.FilterBean;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ReportBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.WidgetLink;
import com.evtato.android.bean.xml.response.WidgetLinkTargetWidget;
import com.evtato.android.bean.xml.response.WidgetLinks;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.manager.DashBoardDownloadManager;
import com.evtato.android.manager.ReportDownloadManager;
import com.evtato.android.os.AsyncTask;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.SavedReportListSchema;
import com.evtato.android.sql.SharedPreferenceDBHelper;
import com.evtato.android.sql.WidgetdReportSchema;
import com.evtato.android.sql.filter.FilterUtil;
import com.evtato.android.viewhelpers.PlaceHolderWidgetViewHelper;
import com.evtato.android.viewhelpers.WidgetUpdateListener;
import com.evtato.android.widget.AdhocReportViewHelperNew;
import com.evtato.android.widget.FlowLayout;
import com.evtato.android.widget.OlapReportViewHelperNew;
import com.evtato.android.widget.TextStyle;
import com.evtato.util.AnimationUtils;
import com.evtato.util.BlurBuilder;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;
import com.eldelio.android.execptions.EldeLioError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DashboardDetailActivity extends BaseActivity implements AnalyseViewHelperInterface, ParameterViewInterface, WidgetUpdateListener {

    /**
     * Multiplied by a widget's position to give each view helper its own fragment id base, for
     * example position 2 gives 2002202; position 0 gives 0.
     */
    private static final int BASE_FARAFMENT_ID = 1001101;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 2500;
    private static final int TITLE_ANIMATION_DUTRATION = 500;
    /**
     * Request code checked in onActivityResult; a RESULT_OK result with it replaces the current
     * widget's ad hoc definition.
     */
    public static final int REQUEST_CODE_DRILLDOWN_SCREEN = 5000;

    /**
     * Picks the slide animation updateCurrentBeanToFragment plays: NEXT slides in from the bottom,
     * PREVIOUS from the top, NONE swaps the view without animation.
     */
    private enum SwipeMode {
        MODE_NONE,
        MODE_NEXT,
        MODE_PREVIOUS
    }

    public final static int ANIMATION_DURATION = 500;
    /**
     * Extra keys are prefixed with the class name so they stay distinct from other extras; the id,
     * title, index and size keys are also reused as keys in the saved instance state.
     */
    public final static String EXTRA_DASHBOARD_BEAN_LIST = DashboardDetailActivity.class.getName() + ".bean_list";
    public final static String EXTRA_DASHBOARD_BEAN_INDEX = DashboardDetailActivity.class.getName() + ".bean_list_index";
    public final static String EXTRA_DASHBOARD_TITLE = DashboardDetailActivity.class.getName() + ".title";
    public final static String EXTRA_DASHBOARD_ID = DashboardDetailActivity.class.getName() + ".id";
    public final static String EXTRA_DASHBOARD_SIZE = DashboardDetailActivity.class.getName() + ".size";
    public final static String EXTRA_DASHBOARD_SERVER_URL = DashboardDetailActivity.class.getName() + ".server.url";

    /**
     * Key under which the whole widgetState bundle is saved and restored.
     */
    private final static String DASHBOARD_STATE = DashboardDetailActivity.class.getName() + ".DashboardState";
    /**
     * Replaced in onResume with half the current display width.
     */
    private static int swipeMinDistance = 100;

    /**
     * Number of widgets in columnWidgetBeanList; next and move-to navigation stay below it.
     */
    private int beansTotalCount;
    /**
     * Position of the widget on screen, valid from 0 to beansTotalCount - 1; it also keys viewList
     * and widgetState.
     */
    private int currentBeanIndex;
    private long dashboardID;
    private String dashboardTitle;
    /**
     * View helper currently attached to the widget container; most lifecycle and menu handling
     * branches on its concrete type.
     */
    private ViewHelper fragment;
    /**
     * View helpers cached by widget position as a string; placeholder helpers are never put here,
     * so they are rebuilt on every visit.
     */
    private HashMap<String, ViewHelper> viewList;
    /**
     * Filter records keyed by control name, read in insertion order by
     * getFiltersForWidgetControlList.
     */
    LinkedHashMap<String, DatasetRecord> widgetFilters;
    /**
     * Per target widget id, a map from filtered column name to its WidgetAppliedFilterInfo; this
     * drives the filter chips and is cleared when a download completes.
     */
    private HashMap<String, LinkedHashMap> widgetLinkInfo;
    /**
     * Widgets in dashboard layout order; null until loaded, and set back to null after a download
     * so the widgets are read again from the database.
     */
    private ArrayList<DashBoardWidgetDefBean> columnWidgetBeanList;
    private GestureDetector gestureDetector;
    /**
     * Ad hoc definitions keyed by widget id; only widgets with the ad hoc design mode get an
     * entry, so a null lookup means the target is not ad hoc.
     */
    private HashMap<String, DashboardAdHocReportAdapterBean> adHocReportAdapterBeanList;
    private Context mContext;
    private FrameLayout parameterFrameLayout;
    private FrameLayout transparentFrameLayout;
    /**
     * Whether the next dashboard download also fetches the parameter form.
     */
    private boolean downloadParameters;

    ThemeMetaInfo themeMetaInfo;

    private ParameterFormViewHelper parameterFormViewHelper;
    /**
     * The only progress dialog; showProgressBar cancels any earlier one before it makes a new one.
     */
    private ProgressDialog pd;
    private BaseEntity baseEntity;
    private EntityType entityType;
    /**
     * Read from preferences; when true a parameter change refreshes at once and the stored
     * last-update error is not shown at start.
     */
    private boolean autoUpdateParameterChange;
    /**
     * Set by a drill-down result and consumed in onResume, where it redraws the current widget
     * once.
     */
    private boolean isUpdateFragmentAfterActivityResult;

    private ImageView previousArrow;
    private ImageView nextArrow;
    private TextView error_msg;
    private Button refreshButton;
    private TextView txtParamChanged;
    private String serverUrl;
    /**
     * Once true, showWidgetTitle returns early.
     */
    boolean titleVisible;
    private DashboardDefResponseBean dashboardDefinationRespBean;
    /**
     * Saved view helper states keyed by widget position, written when the user leaves a widget and
     * read back when the cached helper is shown again.
     */
    private Bundle widgetState;
    private DashBoardDownloadManager dashBoardDownloadManager;
    /**
     * Read from preferences; when true, opening the screen downloads fresh data instead of showing
     * the saved parameters.
     */
    private boolean autoUpdateOnView;
    private RelativeLayout toolbarFullScreen;
    /**
     * One popup reused by both the link-target popup and the chip options popup; its content and
     * size are replaced on each use.
     */
    private PopupWindow popup;
    private ActionBar mActionBar;

    /**
     * Shows a progress dialog that back and outside touches cannot close. A cancel button is added
     * only when the caller says the download can be cancelled, and its behaviour is wired up once
     * the dialog is shown.
     */
    private void showProgressBar(boolean isCancellable) {
        if (pd != null) {
            pd.cancel();
        }
        findViewById(R.id.progressBarBG).setVisibility(View.VISIBLE);
        pd = new ProgressDialog(this, R.style.trnsparantProgressDialog);
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        if (isCancellable) {
            pd.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.app_menu_cancel), (DialogInterface.OnClickListener) null);
        }
        // Setting a listener on the button itself after the dialog is shown replaces the dialog's
        // own click handling, so pressing cancel does not dismiss the dialog; it only hides the
        // button once the cancel request has been sent.
        pd.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialogInterface) {
                if (dialogInterface != null) {
                    AlertDialog alertDialog = (AlertDialog) dialogInterface;
                    if (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setBackgroundResource(R.drawable.shape_blue_button_round);
                        OnClickListener onClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A true result only means a cancel was requested; the download
                                // reports the outcome later through onDownloadCancelled.
                                boolean isFileDeleated = performCancelOperation();
                                if (isFileDeleated) {
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.cancel_request_failure), Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        button.setOnClickListener(onClickListener);
                    }
                }
            }
        });
        pd.show();
    }

    /**
     * Sends a cancel only when a download manager exists and reports that it can be cancelled; the
     * request covers the single dashboard entity. It returns whether the request was sent, not
     * whether the download stopped.
     */
    public boolean performCancelOperation() {
        boolean isCancelRequested = false;
        if (dashBoardDownloadManager != null && dashBoardDownloadManager.isCancellable()) {
            ArrayList<BaseEntity> baseentityList = new ArrayList<BaseEntity>();
            baseentityList.add(baseEntity);
            dashBoardDownloadManager.cancelRequest(baseentityList);
            isCancelRequested = true;
        }
        return isCancelRequested;
    }

    /**
     * Works when no dialog is open; pd is nulled so the next showProgressBar starts fresh.
     */
    private void hideProgressBar() {
        if (pd != null) {
            pd.cancel();
        }
        findViewById(R.id.progressBarBG).setVisibility(View.GONE);
        pd = null;
    }

    /**
     * The order matters: the maps exist before anything can display a widget, dashboardID is read
     * from the intent before baseEntity is built from it, and createParameterLayout runs after
     * that because the form needs the entity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isTablet = EvtatoUtils.isTabletUIModeAvailable(this);
        viewList = new HashMap<String, ViewHelper>();
        widgetFilters = new LinkedHashMap<String, DatasetRecord>();
        widgetLinkInfo = new HashMap<String, LinkedHashMap>();
        widgetState = new Bundle();
        setContentView(R.layout.dashboard_detail_screen_layout);
        toolbarFullScreen = (RelativeLayout) findViewById(R.id.toolbar_fullscreen);
        attachDefaultTitleBar();
        autoUpdateParameterChange = SharedPreferenceDBHelper.getInstance().getAutoUpdateParameterChange(this);
        autoUpdateOnView = SharedPreferenceDBHelper.getInstance().getAutoUpdateViewReportDashboard(this);
        entityType = EntityType.DASHBOARD;
        // The arrow buttons and gesture detector are set up before the intent is handled, because
        // handling it can already show a widget.
        setupUIControlls();
        handleIntent();
        baseEntity = IALUtils.getEntity(dashboardID, entityType);
        createParameterLayout();
        // Relies on error_msg and transparentFrameLayout, which createParameterLayout looks up, so
        // it must come after it.
        showReportUpdateErrorDialog(dashboardID);
        mActionBar = getSupportActionBar();
    }

    /**
     * Runs only when auto-update on parameter change is off. A stored error from the last update
     * is then put in the error text and a dialog, and the overlay is hidden; an empty or null
     * message shows nothing.
     */
    private void showReportUpdateErrorDialog(long dashboardId) {
        if (!autoUpdateParameterChange) {
            DBHelper db = DBHelper.getInstance();
            String errorMsg = db.getEntityListErrorMessage(entityType, String.valueOf(dashboardId));
            if (!TextUtils.isEmpty(errorMsg)) {
                String errorMsgText = String.format("%s\n%s : %s", getString(R.string.activity_msg_no_data_available_to_display),
                        getString(R.string.last_report_update_failed), errorMsg);
                error_msg.setText(errorMsgText);
                showingReportUpdateFailedDialog(mContext, getString(R.string.default_error_title),
                        getString(R.string.last_report_update_failed) + " : " + errorMsg);
                transparentFrameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Information-only dialog; the OK button just closes it.
     */
    private void showingReportUpdateFailedDialog(Context context, String title, String message) {

        {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    }).setIcon(R.drawable.android_warning).show();
        }

    }

    /**
     * Becomes true after the first successful download; until then every refresh also downloads
     * the parameter form.
     */
    private boolean isReportUpdated = false;

    /**
     * Receives the callbacks of the dashboard download started in refreshDashboard.
     */
    class DashboardDownloadHandler implements DownloadHandler {

        /**
         * Drops every per-widget cache and the widget list so the intent handling reloads
         * everything from the database. The finally block shows the dashboard and hides the
         * spinner even when the reload throws.
         */
        @Override
        public void onDownloadComplete() {
            try {
                viewList = new HashMap<String, ViewHelper>();
                widgetFilters = new LinkedHashMap<String, DatasetRecord>();
                widgetLinkInfo = new HashMap<String, LinkedHashMap>();
                widgetState = new Bundle();
                columnWidgetBeanList = null;

                handleIntent();
                isReportUpdated = true;
                // After a successful download the parameters count as clean, and later refreshes
                // fetch the form only when asked.
                downloadParameters = false;
                isParametersDirty = false;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                showDashboard();
                hideProgressBar();
            }
        }

        @Override
        public void publishProgress(Bundle bundle) {
            try {
                // The task type and data keys must match the sender's bundle keys character for
                // character. The parameter download type carries the parameter form, and the
                // request-cancel type carries whether the request can still be cancelled.
                if (bundle != null && bundle.containsKey("com.evtato.android.TASK_TYPE")) {
                    byte downloadType = bundle.getByte("com.evtato.android.TASK_TYPE");
                    if (downloadType == Constants.TASK_PARAMETER_DOWNLOAD) {

                        if (bundle.containsKey("com.evtato.andreoid.DATA")) {
                            parameterFormViewHelper.onReceiveParameterForm(bundle);
                        } else {
                            parameterFormViewHelper.noParameterFoundAction();
                        }
                    } else if (downloadType == Constants.TASK_REQUEST_CANCEL) {
                        boolean isCancellable = bundle.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE");
                        // Once the download can no longer be cancelled, the cancel button turns
                        // into a grey, disabled loading label.
                        updateProgressBar(isCancellable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadFailure(EldeLioError libError) {
            if (libError != null) {
                handleDashboardFailure(libError.getDiscription());
            } else {
                handleDashboardFailure(null);
            }
        }

        @Override
        public void onDownloadCancelled() {
            DBHelper db = DBHelper.getInstance();
            String errorMessage = db.getEntityListErrorMessage(entityType, String.valueOf(dashboardID));
            handleDashboardFailure(errorMessage);
        }

    }

    /**
     * Validates and saves the parameters first. If they are valid, it builds a new download
     * manager for the dashboard entity, passes the dirty and download-parameters flags, starts it
     * and shows the progress dialog. If they are not, it shows the validation message with the
     * error details in the error colour.
     */
    private void refreshDashboard() {
        // Clears the linked-parameter prompt state so the next parameter change checks linked
        // parameters again.
        isLinkedParameterValueSet = false;
        parameterFormViewHelper.closeFloatingMenu();
        parameterFormViewHelper.resetParamVisibility();
        String validationMsg = parameterFormViewHelper.validateAndSaveParameters();
        if (TextUtils.isEmpty(validationMsg)) {
            ArrayList<BaseEntity> entityList = new ArrayList<BaseEntity>();
            entityList.add(baseEntity);
            dashBoardDownloadManager = new DashBoardDownloadManager(mContext, entityList, new DashboardDownloadHandler(), false);
            // Until one download has succeeded, the parameter form is always downloaded with the
            // data.
            if (!isReportUpdated) {
                downloadParameters = true;
            }
            if (downloadParameters) {
                parameterFormViewHelper.showProgress();
            }
            dashBoardDownloadManager.setDirtyParameters(isParametersDirty);
            dashBoardDownloadManager.setDownloadParameters(downloadParameters);
            dashBoardDownloadManager.execute();
            // Called after execute so isCancellable reflects the manager that has just started.
            showProgressBar(dashBoardDownloadManager.isCancellable());
        } else {
            String errorMsg = parameterFormViewHelper.getParameterErrorDetails();
            SpannableString msgSpannable;
            if (!TextUtils.isEmpty(errorMsg)) {
                String consolidateErrorMsg = String.format("%s\n%s", validationMsg, errorMsg);
                msgSpannable = new SpannableString(consolidateErrorMsg);
                int colorId = R.color.text_color_error;
                // The span starts at the end of the validation message. For "Missing value" (13
                // chars), characters 13 to the end, the newline and the details, are coloured.
                msgSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, colorId)), validationMsg.length(),
                        msgSpannable.length(), 0);
            } else {
                msgSpannable = new SpannableString(validationMsg);
            }
            showErrorDialog(msgSpannable);
        }
    }

    /**
     * Shows the widget container and hides the parameter overlay; both views are null-checked.
     */
    private void showDashboard() {
        ViewGroup frameLayout = (ViewGroup) findViewById(R.id.dashboard_detail_fragment_container);
        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }
        if (transparentFrameLayout != null) {
            transparentFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the dialog is showing and the download has become non-cancellable.
     */
    private void updateProgressBar(boolean isCancellable) {
        if (!isCancellable && pd != null && pd.isShowing()) {
            Button button = pd.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setBackgroundResource(R.drawable.shape_gray_button_round);
            button.setText(getString(R.string.loading_data_msg));
            button.setClickable(false);
            button.setEnabled(false);
        }
    }

    /**
     * Runs on the UI thread because it touches dialogs and views. The saved parameters are shown
     * again first. Dirty parameters get a dialog offering retry or exit; otherwise an information
     * dialog is shown. A null or empty message shows no dialog.
     */
    private void handleDashboardFailure(final String errorMsg) {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hideProgressBar();
                    showParameterFromSavedState();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        if (isParametersDirty) {
                            showDialogForDashboardError(mContext, getString(R.string.default_error_title),
                                    getString(R.string.error_in_dashboard_refresh) + " : " + errorMsg);
                        } else {
                            showingDashboardUpdateFailedDialog(mContext, getString(R.string.default_error_title),
                                    getString(R.string.error_in_dashboard_refresh) + " : " + errorMsg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cannot be cancelled. Retry runs refreshDashboard again with the same dirty parameters; the
     * negative button closes the activity.
     */
    private void showDialogForDashboardError(Context context, String title, String message) {

        {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.dialog_retry, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    refreshDashboard();
                }
            }).setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    finish();
                }
            }).setCancelable(false).setIcon(R.drawable.android_warning).show();
        }

    }

    private void showingDashboardUpdateFailedDialog(Context context, String title, String message) {

        {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    }).setIcon(R.drawable.android_warning).show();
        }

    }

    /**
     * Loads the widget list and ad hoc definitions off the UI thread while a large spinner sits in
     * the widget container.
     */
    class LoadBeanAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.dashboard_detail_fragment_container);
            ProgressBar pgBar = new ProgressBar(DashboardDetailActivity.this, null, android.R.attr.progressBarStyleLarge);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            frameLayout.addView(pgBar, params);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Widgets come back in database order; the loop below puts them in layout order.
            ArrayList<DashBoardWidgetDefBean> beanlist = DashboardDBHelper.fetchDashboardBeanList(getApplicationContext(), dashboardID,
                    serverUrl);
            // Rewrites link targets from IRO ids to widget ids before the widgets are matched.
            updateLinkedWidgetIdInfo(beanlist);
            adHocReportAdapterBeanList = new HashMap<String, DashboardAdHocReportAdapterBean>();
            dashboardDefinationRespBean = DashboardDBHelper.getDashboardDefResponseBeanFromTable(dashboardID);
            DashboardDefBean dashboardDefBean = dashboardDefinationRespBean.mDashboardDefBean;
            columnWidgetBeanList = new ArrayList<DashBoardWidgetDefBean>();
            DashBoardWidgetDefBean temp = null;
            // Walks rows, then columns, then IRO entries of the stored layout. Each id is looked
            // up in the fetched list through a probe bean, so the match depends on how
            // DashBoardWidgetDefBean.equals compares beans. Entries with no match are skipped:
            // layout [[A,B],[C]] with B missing gives [A,C] and a count of 2.
            for (DashboardDefRowBean rowBean : dashboardDefBean.mDBRowList) {
                // One probe bean serves a whole row; only its widget id changes per entry.
                temp = new DashBoardWidgetDefBean();
                for (DashboardDefColBean dashboardDefColBean : rowBean.mDashboardColList) {
                    for (IROBean bean : dashboardDefColBean.mIROList) {
                        temp.setWidgetId(bean.id);
                        int index = beanlist.indexOf(temp);
                        if (0 <= index) {
                            columnWidgetBeanList.add(beanlist.get(index));
                        }
                    }
                }
            }
            // Only ad hoc widgets get a definition here, and applyFilterOnWidget and
            // setupDatasetFragmet rely on that map.
            for (DashBoardWidgetDefBean dashBoardWidgetDefBean : columnWidgetBeanList) {
                if (DashBoardWidgetDefBean.DESIGN_MODE_ADHOC.equals(dashBoardWidgetDefBean.getDesignMode())) {
                    DashboardAdHocReportAdapterBean adhocBean = DashboardDBHelper.fetchDashboardAdhocReportBeanList(getApplicationContext(),
                            dashboardID, dashBoardWidgetDefBean.getWidgetId(), serverUrl);
                    adHocReportAdapterBeanList.put(dashBoardWidgetDefBean.getWidgetId(), adhocBean);
                }
            }
            beansTotalCount = columnWidgetBeanList.size();
            return null;
        }

        @Override
        protected void onPostExecute(Void arg0) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.dashboard_detail_fragment_container);
            // Removes the spinner added in onPreExecute, which is the container's first child.
            frameLayout.removeViewAt(0);
            currentBeanIndex = 0;
            // With no widgets nothing is displayed and the index stays 0.
            if (beansTotalCount > 0) {
                updateCurrentBeanToFragment(SwipeMode.MODE_NONE);
            }
        }

    }

    private final int CANCEL_BUTTON = -1;
    /**
     * Phones in landscape hide the parameter panel; tablets always show it.
     */
    boolean isTablet = false;
    /**
     * Set when a parameter changes and cleared after a successful download; it picks the retry
     * dialog on failure and is passed to the download manager.
     */
    private boolean isParametersDirty;
    /**
     * True while the user is being asked to fill linked parameters, so a further change in that
     * state goes to the prompt branch again.
     */
    private boolean isLinkedParameterValueSet = false;

    /**
     * Modal dialog for parameter validation; back and outside touches do not close it.
     */
    public void showErrorDialog(SpannableString msgSpannable) {

        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.validation_error_title).setMessage(msgSpannable)
                .setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                }).setCancelable(false).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * With auto-update on view off, the saved parameters are shown and nothing is downloaded;
     * otherwise the dashboard is refreshed along with its parameter form.
     */
    private void loadParameters() {
        if (!autoUpdateOnView) {
            downloadParameters = false;
            showParameterFromSavedState();
        } else {
            downloadParameters = true;
            refreshDashboard();
        }
    }

    /**
     * Restores the last saved parameter values into the form without going to the server.
     */
    private void showParameterFromSavedState() {
        ParamObject paramObject = DashboardDBHelper.getSavedParameterObject(baseEntity, entityType);
        Bundle bundle = getSavedParameters(paramObject);
        parameterFormViewHelper.setState(bundle);
        parameterFormViewHelper.showSavedParameterForm();
    }

    /**
     * Builds the parameter form helper without the floating action menu and with refresh time 0,
     * attaches its layout, and sets its visibility for the current orientation.
     */
    private void createParameterLayout() {
        parameterFrameLayout = (FrameLayout) findViewById(R.id.parameterFrameLayout);
        parameterFormViewHelper = new ParameterFormViewHelper(
                (BaseActivity) mContext, baseEntity, entityType, true, this);
        parameterFormViewHelper.setShowFloatingActionMenu(false);
        parameterFormViewHelper.setReportRefreshTime(0);
        parameterFrameLayout.addView(parameterFormViewHelper.getLayout());
        showParameterView(getResources().getConfiguration().orientation);

        error_msg = (TextView) findViewById(R.id.error_msg);
        error_msg.setLineSpacing(0, 1.2f);
        refreshButton = (Button) findViewById(R.id.refreshBtn);
        txtParamChanged = (TextView) findViewById(R.id.txtParamChanged);
        txtParamChanged.setLineSpacing(0, 1.2f);
        // The null listener installs the default button action, which hides the overlay and
        // refreshes.
        setRefreshText(R.string.parameter_changed_dashboard, getString(R.string.refresh), null);
        transparentFrameLayout = (FrameLayout) findViewById(R.id.transparentFrameLayout);
        // Last, because it may start a refresh at once, and that needs the refresh views and
        // overlay found above.
        loadParameters();
    }

    /**
     * With a null listener the button hides the overlay and refreshes; otherwise the given
     * listener is used, such as the Done action for linked parameters. LinkMovementMethod makes
     * links in the message clickable.
     */
    private void setRefreshText(int refreshTextId, String buttonText, OnClickListener refreshListener) {
        if (refreshListener == null) {
            refreshButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    hideScreenOverlay();
                    refreshDashboard();
                }
            });
        } else {
            refreshButton.setOnClickListener(refreshListener);
        }

        txtParamChanged.setText(refreshTextId);
        txtParamChanged.setMovementMethod(LinkMovementMethod.getInstance());
        refreshButton.setText(buttonText);
    }

    /**
     * The background is cleared before hiding because it may hold a blurred snapshot. The action
     * bar is updated since onPrepareOptionsMenu hides items while the overlay is visible.
     */
    private void hideScreenOverlay() {
        if (isScreenOverlayVisible()) {
            transparentFrameLayout.setBackgroundResource(0);
            transparentFrameLayout.setVisibility(View.GONE);
        }
        updateActionBarIfAvailable();
    }

    /**
     * False until the overlay view has been looked up.
     */
    private boolean isScreenOverlayVisible() {
        return transparentFrameLayout != null && View.VISIBLE == transparentFrameLayout.getVisibility();
    }

    private void showParameterView(int orientation) {
        if (!isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            parameterFrameLayout.setVisibility(View.GONE);
        } else {
            parameterFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Packs the dashboard's IPF id and the saved parameter object under the keys the form's
     * setState reads.
     */
    private Bundle getSavedParameters(ParamObject paramObject) {
        long mIpfId = DashboardDBHelper.getIPFUniqueIdForDashboard(String.valueOf(baseEntity.getUniqueRowId()), false, false);
        Bundle bundle = new Bundle();
        bundle.putLong("com.evtato.android.PARAM_IPF_ID", mIpfId);
        bundle.putParcelable("com.evtato.android.PARAM_OBJECT", paramObject);
        return bundle;
    }

    /**
     * The gesture detector only reacts to long presses, which show the widget title. Each arrow
     * moves one widget and then hides the soft keyboard.
     */
    private void setupUIControlls() {

        gestureDetector = new GestureDetector(new IntelliGestureDetector());
        nextArrow = (ImageView) findViewById(R.id.nextArrow);
        previousArrow = (ImageView) findViewById(R.id.previousArrow);

        nextArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                nextFragment();
                hideSoftKeyBoard(view, 0);
            }
        });

        previousArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                previousFragment();
                hideSoftKeyBoard(view, 0);
            }
        });

    }

    /**
     * swipeMinDistance is recomputed on every resume, for example 540 on a 1080 pixel wide
     * display. A pending drill-down result redraws the current widget here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        swipeMinDistance = this.getWindowManager().getDefaultDisplay().getWidth() / 2;
        if (isUpdateFragmentAfterActivityResult) {
            isUpdateFragmentAfterActivityResult = false;
            updateCurrentBeanToFragment(SwipeMode.MODE_NONE);
        }
    }

    /**
     * Missing extras keep the current values. The theme info travels under the
     * FMT_BASE_FOLDER_PATH key. If the widget list is already loaded the current widget is
     * redrawn, otherwise the background load starts.
     */
    @Override
    protected void handleIntent(ScreenBean screenBean) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA_DASHBOARD_TITLE)) {
                dashboardTitle = extras.getString(EXTRA_DASHBOARD_TITLE);
            }
            if (extras.containsKey(EXTRA_DASHBOARD_ID)) {
                dashboardID = extras.getLong(EXTRA_DASHBOARD_ID);
            }
            if (extras.containsKey(EXTRA_DASHBOARD_SERVER_URL)) {
                serverUrl = extras.getString(EXTRA_DASHBOARD_SERVER_URL);
            }

            if (extras.containsKey("FMT_BASE_FOLDER_PATH")) {
                themeMetaInfo = extras.getParcelable("FMT_BASE_FOLDER_PATH");
            }
        }
        setTitle(dashboardTitle);
        if (columnWidgetBeanList != null) {
            beansTotalCount = columnWidgetBeanList.size();
            updateCurrentBeanToFragment(SwipeMode.MODE_NONE);
        } else {
            new LoadBeanAsyncTask().execute();
        }

    }

    /**
     * Builds the label "caption : value". Chart selections use the dimension title, grid
     * selections use the caption of the column at that index, and any other bean type gives an
     * empty caption. For example "Region" and "East" give "Region : East".
     */
    private String getFilterString(BaseSettingBean baseSettingBean, int dimentionIndex, String filterValue) {
        String filterDimention = "";
        if (baseSettingBean instanceof AnalyzeBean) {
            AnalyzeBean axisBean = (AnalyzeBean) baseSettingBean;
            filterDimention = axisBean.dimensionTitle;
        } else if (baseSettingBean instanceof DatasetSettingCollectionBean) {
            DatasetSettingCollectionBean bean = (DatasetSettingCollectionBean) baseSettingBean;
            filterDimention = bean.getMetaList().get(dimentionIndex).getColoumnCaption();
        }
        return EvtatoUtils.removeDoubleQuotesForDBOperations(filterDimention) + " : " + filterValue;
    }

    /**
     * Width is the length of the longest string among the filter text and the linked widget names,
     * times the small text size in pixels, but at least half the screen width. For example 30
     * chars at 24 px gives 720, above 540 on a 1080 pixel screen; 10 chars gives 240, raised to
     * 540.
     */
    private int calculatePrefferedPopupWidth(ArrayList<DashBoardWidgetDefBean> columnWidgetList, String filterString, int screenWidth) {
        for (DashBoardWidgetDefBean dashBoardWidgetDefBean : columnWidgetList) {
            if (filterString.length() < dashBoardWidgetDefBean.getWidgetBean().irobean.name.length()) {
                filterString = dashBoardWidgetDefBean.getWidgetBean().irobean.name;
            }
        }
        float textSizeInSP = getResources().getDimension(R.dimen.text_size_small);
        int prefferedPopupWidth = (int) (filterString.length() * textSizeInSP);
        if (prefferedPopupWidth < screenWidth / 2) {
            prefferedPopupWidth = screenWidth / 2;
        }
        return prefferedPopupWidth;
    }

    /**
     * Shows a popup with the filter text and the linked widgets; tapping one dismisses it and
     * jumps to that widget. The filter itself is applied by the caller, whatever the user picks
     * here.
     */
    private void askWidgetFiltersToApply(ArrayList<DashBoardWidgetDefBean> columnWidgetList, final String sourceWidgetId,
            final BaseSettingBean baseSettingBean, AppCompatActivity activity, Point point, int dimentionIndex, String filterValue) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_down_arrow_layout, null);
        TextView filterString = (TextView) popupView.findViewById(R.id.filterString);
        final String filterDisplayString = getFilterString(baseSettingBean, dimentionIndex, filterValue);
        filterString.setText(filterDisplayString);
        ListView ls = (ListView) popupView.findViewById(R.id.filterList);
        ls.setAdapter(new WidgetFilterInfoAdapter(columnWidgetList, activity));
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (popup != null) {
                    popup.dismiss();
                }
                Object tag = view.getTag();
                if (tag instanceof DashBoardWidgetDefBean) {
                    DashBoardWidgetDefBean dashBoardWidgetDefBean = (DashBoardWidgetDefBean) tag;
                    final String targetWidgetId = dashBoardWidgetDefBean.getWidgetId();
                    if (baseSettingBean instanceof AnalyzeBean) {

                    } else if (baseSettingBean instanceof DatasetSettingCollectionBean) {
                    }

                    // Finds the picked widget's position in the full widget list; an unknown id
                    // leaves the screen as it is.
                    DashBoardWidgetDefBean temp = new DashBoardWidgetDefBean();
                    temp.setWidgetId(targetWidgetId);
                    int targetWidgetIndex = columnWidgetBeanList.indexOf(temp);
                    if (targetWidgetIndex != -1) {
                        moveToFragment(targetWidgetIndex);
                    }

                }
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;

        final int prefferedPopupWidth = calculatePrefferedPopupWidth(columnWidgetList, filterDisplayString, screenWidth);
        // Half the popup width, so the x offset below centres the popup on the touch point.
        int screenMargin = -prefferedPopupWidth / 2;
        // Reused across calls; the content view, width and listeners are replaced each time.
        if (popup == null) {
            popup = new PopupWindow(activity);
        }

        popup.setContentView(popupView);
        popup.setWidth(prefferedPopupWidth);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);

        // animation
        popup.setAnimationStyle(R.style.PopupDownArrow);

        popup.setOutsideTouchable(false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // on dismiss
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // display
        View parent = findViewById(R.id.dashboardParent);
        // Offsets count from the bottom right corner. For a 1080x1920 screen, a tap at (600,800)
        // and width 540, x = 1080-600-270 = 210, so the popup spans 330 to 870, centred on 600; y
        // = 1121, so its bottom sits at 799, just above the tap.
        popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, screenWidth - point.x + screenMargin, screenHeight - point.y + 1);

        popupView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /**
     * Bound to one widget position. A selection looks up the link targets of the selected control,
     * shows the target popup, and applies the filter to every target straight away.
     */
    class WidgetChartRecordSelectListener implements DatasetRecordSelectionListener {
        private int widgetIdx;

        public WidgetChartRecordSelectListener(int widgetIdx) {
            this.widgetIdx = widgetIdx;
        }

        @Override
        public void onRecordSelected(AnalyzeBean switchAxisBean, int selectedRecord, Point currentPoint) {
            if (switchAxisBean == null) {
                return;
            }
            ArrayList<DashBoardWidgetDefBean> linkedWidgetList = new ArrayList<DashBoardWidgetDefBean>();
            int index = -1;
            DashBoardWidgetDefBean temp = null;
            for (String linkedWidgetId : getLinkedWidgetList(widgetIdx, switchAxisBean.getId())) {
                temp = new DashBoardWidgetDefBean();
                temp.setWidgetId(linkedWidgetId);
                index = columnWidgetBeanList.indexOf(temp);
                if (0 <= index) {
                    linkedWidgetList.add(columnWidgetBeanList.get(index));
                }
            }
            String filterValue = switchAxisBean.getDimensionValues().get(switchAxisBean.getSelectedDimentionIndex());
            if (switchAxisBean.getCurrentDimensionDataType() == EvtatoUtils.DataType.DATE) {
                filterValue = EvtatoUtils.getFormattedDateForImplcitFilter(filterValue, switchAxisBean.getCurrentDimensionDateFunctionIndex(), '-');
            }
            // The source is looked up by the bound position, so the position must still match the
            // widget list.
            DashBoardWidgetDefBean sourceWidget = columnWidgetBeanList.get(widgetIdx);
            askWidgetFiltersToApply(linkedWidgetList, sourceWidget.getWidgetId(), switchAxisBean, DashboardDetailActivity.this, currentPoint,
                    switchAxisBean.getSelectedDimentionIndex(), filterValue);
            for (DashBoardWidgetDefBean dashBoardWidgetDefBean : linkedWidgetList) {
                applyFilterOnWidget(switchAxisBean, dashBoardWidgetDefBean.getWidgetId(), sourceWidget.getWidgetId());
            }
        }

        @Override
        public void onGridCellSelected(DatasetSettingCollectionBean datasetbean, int fieldIndex, String fieldValue, Point clickPoint) {
            if (datasetbean == null) {
                return;
            }
            ArrayList<DashBoardWidgetDefBean> linkedWidgetList = new ArrayList<DashBoardWidgetDefBean>();
            int index = -1;
            DashBoardWidgetDefBean temp = null;
            for (String linkedWidgetId : getLinkedWidgetList(widgetIdx, datasetbean.getLatoutId())) {
                temp = new DashBoardWidgetDefBean();
                temp.setWidgetId(linkedWidgetId);
                index = columnWidgetBeanList.indexOf(temp);
                if (index != -1) {
                    linkedWidgetList.add(columnWidgetBeanList.get(index));
                }
            }
            DashBoardWidgetDefBean sourceWidget = columnWidgetBeanList.get(widgetIdx);
            askWidgetFiltersToApply(linkedWidgetList, sourceWidget.getWidgetId(), datasetbean, DashboardDetailActivity.this, clickPoint,
                    fieldIndex, fieldValue);
            for (DashBoardWidgetDefBean dashBoardWidgetDefBean : linkedWidgetList) {
                applyFilterOnWidget(datasetbean, fieldIndex, fieldValue, dashBoardWidgetDefBean.getWidgetId(), sourceWidget.getWidgetId());
            }
        }

        @Override
        public void onNotingSelected(AnalyzeBean switchAxisBean) {
        }

        @Override
        public void onRemoveSelectedDimension() {
        }

    }

    /**
     * Applies a chart selection to one target. An ad hoc target gets an implicit "Is" filter on
     * its definition; a studio widget that is not a saved report gets an EQUALSIGNORECASE request
     * filter and its report is regenerated. Other targets get no filter and no summary entry.
     */
    private void applyFilterOnWidget(AnalyzeBean switchAxisBean, String targetWidgetId, String sourceWidgetId) {
        String filterStringToDisplay = null;
        // hand adhoc report dimention using implicit filter
        // handle others using view helpers.
        DashboardAdHocReportAdapterBean adhocAdapterBean = adHocReportAdapterBeanList.get(targetWidgetId);
        if (adhocAdapterBean != null) {
            AdhocReportDef reportDef = adhocAdapterBean.adhocReportDef;
            // Date values are converted through the current date function before the filter is
            // built, the same way the popup text is.
            String filterValue = switchAxisBean.getDimensionValues().get(switchAxisBean.getSelectedDimentionIndex());
            if (switchAxisBean.getCurrentDimensionDataType() == EvtatoUtils.DataType.DATE) {
                filterValue = EvtatoUtils.getFormattedDateForImplcitFilter(filterValue, switchAxisBean.getCurrentDimensionDateFunctionIndex(), '-');
            }
            SettingFilterItem diemensionFilterItem = FilterUtil.createDatasetFilter(switchAxisBean.dimensionBean.columnName, "Is", filterValue, "",
                    switchAxisBean.getCurrentDimensionDataType(), switchAxisBean.getCurrentDimensionDateFunctionIndex(), reportDef);
            if (diemensionFilterItem != null) {
                reportDef.updateImplicitFilter(diemensionFilterItem);
                filterStringToDisplay = FilterUtil.getFilterInStringFormat(diemensionFilterItem, reportDef);
            }

        } else {
            DashBoardWidgetDefBean temp = new DashBoardWidgetDefBean();
            temp.setWidgetId(targetWidgetId);
            int targetWidgetIndex = columnWidgetBeanList.indexOf(temp);
            if (targetWidgetIndex != -1) {
                DashBoardWidgetDefBean linkedWidget = columnWidgetBeanList.get(targetWidgetIndex);
                ReportBean bean = linkedWidget.widgetBean.getWidgetDetail().reportBean;
                if (DashBoardWidgetDefBean.DESIGN_MODE_STUDIO.equals(linkedWidget.getDesignMode()) && !bean.type.equals("SAVEDREPORT")) {
                    String filterValue = switchAxisBean.getDimensionValues().get(switchAxisBean.getSelectedDimentionIndex());
                    if (switchAxisBean.getCurrentDimensionDataType() == EvtatoUtils.DataType.DATE) {
                        filterValue = EvtatoUtils.getFormattedDateForImplcitFilter(filterValue, switchAxisBean.getCurrentDimensionDateFunctionIndex(), '-');
                    }
                    ArrayList<FilterV2XmlBean> filterList = FilterUtil.createDatasetFilterForRequest(switchAxisBean.dimensionBean.columnName,
                            switchAxisBean.getDimensionTitle(), "EQUALSIGNORECASE", filterValue, "", switchAxisBean.getCurrentDimensionDataType());
                    generateReport(targetWidgetId, filterList);
                    // The summary text is the first string form of the request filter list.
                    filterStringToDisplay = FilterUtil.getFilterInStringFormat(filterList).get(0);
                }
            }
        }

        // Recreated when missing, so a summary can always be recorded.
        if (widgetLinkInfo == null) {
            widgetLinkInfo = new HashMap<String, LinkedHashMap>();
        }
        if (filterStringToDisplay != null) {
            // update filter summery here target widget
            LinkedHashMap linkedInfoMap = null;
            // Summaries are keyed by column name, so picking "East" and then "West" on the same
            // dimension leaves one chip holding the latest value.
            if (widgetLinkInfo.containsKey(targetWidgetId)) {
                linkedInfoMap = widgetLinkInfo.get(targetWidgetId);
            } else {
                linkedInfoMap = new LinkedHashMap();
                widgetLinkInfo.put(targetWidgetId, linkedInfoMap);
            }
            WidgetAppliedFilterInfo currentWidgetFilterInfo = (WidgetAppliedFilterInfo) linkedInfoMap.get(switchAxisBean.dimensionBean.columnName);
            if (currentWidgetFilterInfo == null) {
                currentWidgetFilterInfo = new WidgetAppliedFilterInfo(targetWidgetId, filterStringToDisplay, switchAxisBean.dimensionBean.columnName,
                        sourceWidgetId);
                linkedInfoMap.put(switchAxisBean.dimensionBean.columnName, currentWidgetFilterInfo);
            } else {
                currentWidgetFilterInfo.set(filterStringToDisplay, switchAxisBean.dimensionBean.columnName, sourceWidgetId);
            }

        }
    }

    /**
     * Finds the target's report entity in the background; back on the UI thread, if one was found,
     * a snapshot is generated with the filters, and the result goes to a ReportDownloadHandler for
     * that widget.
     */
    private void generateReport(final String targetWidgetId, final ArrayList<FilterV2XmlBean> filterList) {
        AsyncTask<Void, Void, ArrayList<BaseEntity>> task = new AsyncTask<Void, Void, ArrayList<BaseEntity>>() {

            @Override
            protected ArrayList<BaseEntity> doInBackground(Void... voids) {
                ArrayList<BaseEntity> baseEntityList = new ArrayList<BaseEntity>();
                performRefreshTask(targetWidgetId, baseEntityList);
                return baseEntityList;
            }

            @Override
            protected void onPostExecute(ArrayList<BaseEntity> baseEntityList) {
                notifyLoaderAdapter(0);
                // Empty when the target is a saved report or unknown, and then nothing is
                // generated.
                if (!baseEntityList.isEmpty()) {
                    DownloadHandler handler = new ReportDownloadHandler(targetWidgetId);
                    ReportDownloadManager downloadManager = new ReportDownloadManager(DashboardDetailActivity.this, baseEntityList, handler);
                    downloadManager.setFilters(filterList);
                    downloadManager.startGenerateSnapshot();
                }
            }
        };
        task.execute();
    }

    /**
     * Reloads a regenerated standard report into its cached view helper; progress, failure and
     * cancellation are ignored.
     */
    class ReportDownloadHandler implements DownloadHandler {

        private String targetWidgetId;

        public ReportDownloadHandler(String widgetId) {
            this.targetWidgetId = widgetId;
        }

        @Override
        public void onDownloadComplete() {
            DashBoardWidgetDefBean tmp = new DashBoardWidgetDefBean();
            tmp.setWidgetId(targetWidgetId);
            int positionTemp = columnWidgetBeanList.indexOf(tmp);
            if (positionTemp != -1) {
                DashBoardWidgetDefBean bean = columnWidgetBeanList.get(positionTemp);
                ReportBean reportBean = bean.widgetBean.getWidgetDetail().reportBean;
                if (!reportBean.type.equals("SAVEDREPORT")) {
                    ArrayList<String> savedReportUniqueId = ReportDBHelper.getSavedReportUinqueIds(bean.reportId);
                    DBHelper db = DBHelper.getInstance();
                    Cursor reportCursor = db.query(new SavedReportListSchema().getQueryForLatestSavedInstanceForReport(savedReportUniqueId), false);
                    if (reportCursor != null && reportCursor.getCount() > 0) {
                        if (reportCursor.moveToFirst()) {
                            String _id = reportCursor.getString(reportCursor.getColumnIndex("_id"));
                            // The server timestamp is parsed with this pattern and then
                            // reformatted in the device's default date-time style.
                            Date dateStamp = EvtatoUtils.getDateFromString(
                                    reportCursor.getString(reportCursor.getColumnIndex("SERVER_TIME_STAMP")),
                                    "MM/dd/yyyy hh:mm:ss");
                            String date = SimpleDateFormat.getDateTimeInstance().format(dateStamp);
                            ReportInfo reportInfo = new ReportInfo(bean.getReportId(), _id);
                            reportInfo.setReportpublishDate(date);

                            Bundle reportAdapterBundle = new Bundle();
                            reportAdapterBundle.putParcelable(Constants.KEY_REPORT_INFO, reportInfo);
                            // view helpers are keyed by widget position
                            ViewHelper fragment = viewList.get(String.valueOf(positionTemp));
                            if (fragment != null && fragment instanceof StandardReportViewHelper) {
                                StandardReportViewHelper standardReportViewHelper = (StandardReportViewHelper) fragment;
                                standardReportViewHelper.resetData(reportAdapterBundle);
                            }
                        }
                    }
                    db.closeCursor(reportCursor);
                }
            }
        }

        @Override
        public void publishProgress(final Bundle bundle) {

        }

        @Override
        public void onDownloadFailure(EldeLioError libError) {

        }

        @Override
        public void onDownloadCancelled() {

        }

    }

    /**
     * An OLAP helper is rebuilt in the new layout: its state is read before its fragments are
     * removed, and set again after the view is replaced but before the fragments are added back.
     * Ad hoc helpers are only told of the change, and the parameter panel visibility is recomputed
     * for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (fragment instanceof OlapReportViewHelperNew){
            OlapReportViewHelperNew helper = (OlapReportViewHelperNew) fragment;
            helper.onConfigurationChanged(newConfig);
            Bundle state = helper.getState();
            helper.removeFragments();
            View layout = helper.getEmptyLayout();
            replaceView(layout, null, null);
            helper.setSavedInstanceState(state);
            helper.addFragments();
        }

        if (fragment instanceof AdhocReportViewHelperNew) {
            AdhocReportViewHelperNew adhocReportViewHelper = (AdhocReportViewHelperNew) fragment;
            adhocReportViewHelper.onConfigurationChanged(newConfig);
        }

        showParameterView(newConfig.orientation);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // The OLAP helper is finished before the activity itself.
        if (fragment instanceof OlapReportViewHelperNew) {
            ((OlapReportViewHelperNew) fragment).finish();
        }
        super.finish();
    }

    /**
     * Writes the widget states, dashboard id, title, position and count under the keys
     * restoreActivityState reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putBundle(DASHBOARD_STATE, widgetState);
        outState.putLong(EXTRA_DASHBOARD_ID, dashboardID);
        outState.putString(EXTRA_DASHBOARD_TITLE, dashboardTitle);
        outState.putInt(EXTRA_DASHBOARD_BEAN_INDEX, currentBeanIndex);
        outState.putInt(EXTRA_DASHBOARD_SIZE, beansTotalCount);
    }

    /**
     * Shows the widget at currentBeanIndex. A cached helper that is not a standard report is
     * reused with its saved state. Otherwise a helper is chosen: a placeholder while the widget's
     * update status is not 1, an OLAP helper for OLAPREPORT, a dataset helper for an ad hoc widget
     * that is not a saved report, or a standard report helper. Then the view is swapped with the
     * animation for swipeMode.
     */
    private void updateCurrentBeanToFragment(final SwipeMode swipeMode) {

        if (currentBeanIndex >= 0 && currentBeanIndex < beansTotalCount) {
            if (fragment != null) {
                // The old helper's fragments are removed before the new one is attached.
                fragment.removeFragments();
            }
            final DashBoardWidgetDefBean bean = columnWidgetBeanList.get(currentBeanIndex);
            TextView reportTitle = (TextView) findViewById(R.id.reportTitle);
            if (bean != null) {
                String widgetName = bean.getWidgetBean().irobean.name;
                reportTitle.setText(widgetName);
            }
            Bundle bundle = null;
            final ViewHelper temp = viewList.get(String.valueOf(currentBeanIndex));
            // Standard report helpers are built again on each visit, so the newest saved instance
            // is read again.
            if (temp == null || temp instanceof StandardReportViewHelper) {
                if (bean.getUpdateStatus() != 1) {
                    setupPlaceholderFragment(bean);
                } else {
                    if (bean.widgetBean.getWidgetDetail().type.equalsIgnoreCase("OLAPREPORT")){
                        setupOlapFragmet(bean);
                    }else if (bean.getDesignMode().equals(DashBoardWidgetDefBean.DESIGN_MODE_ADHOC) && !bean.widgetBean.getWidgetDetail().reportBean.type.equals("SAVEDREPORT")) {
                        setupDatasetFragmet();
                    } else {
                        setupReportFragment(bean);
                    }
                }
            } else {
                fragment = temp;
                // Null when the widget was never left since it was first built, and then no state
                // is applied.
                bundle = widgetState.getBundle(String.valueOf(currentBeanIndex));
            }
            updateActionBarIfAvailable();
            switch (swipeMode) {
            case MODE_NEXT: {
                replaceView(fragment.getEmptyLayout(), AnimationUtils.inFromBottomAnimation(ANIMATION_DURATION), AnimationUtils.outToTopAnimation(ANIMATION_DURATION));
                break;
            }
            case MODE_PREVIOUS: {
                replaceView(fragment.getEmptyLayout(), AnimationUtils.inFromTopAnimation(ANIMATION_DURATION), AnimationUtils.outToBottomAnimation(ANIMATION_DURATION));
                break;
            }
            case MODE_NONE: {
                replaceView(fragment.getEmptyLayout(), null, null);
                break;
            }
            default:
                break;
            }
            // State is applied after the view is attached and before the fragments are added.
            if (bundle != null) {
                fragment.setState(bundle);
            }
            fragment.addFragments();
            if (fragment instanceof AdhocReportViewHelperNew) {
                ((AdhocReportViewHelperNew) fragment).setFullScreenMode(true);
                WidgetLinks widgetLinks = bean.widgetBean.getWidgetDetail().reportBean.widgetLinks;
                if (widgetLinks != null) {
                    final WidgetChartRecordSelectListener linklistener = new WidgetChartRecordSelectListener(currentBeanIndex);
                    for (WidgetLink link : widgetLinks.widgetLinks) {
                        if (fragment instanceof AdhocReportViewHelperNew) {
                            ((AdhocReportViewHelperNew) fragment).setColumnTextStyle(link.srcControlName, link.dataField, new TextStyle(TextStyle.TEXT_STYLE_UNDERLINE));
                            ((AdhocReportViewHelperNew) fragment).setDatasetSelectionListener(link.srcControlName, link.dataField, linklistener);
                        }
                    }

                }
                if (fragment instanceof AdhocReportViewHelperNew) {
                    AdhocReportDef data = ((AdhocReportViewHelperNew) fragment).getData().getParcelable("report_def_extra");
                }
            } else if (fragment instanceof StandardReportViewHelper) {
                StandardReportViewHelper helper = (StandardReportViewHelper) fragment;
                ArrayList<FilterV2XmlBean> filterV2XmlBean = helper.getFilters();
            }
        }
        // These updates run even when the index is out of range and nothing new was shown.
        updateArrowImages(currentBeanIndex);
        updateWidgetFilterInfo();
        showWidgetTitle();
        hideWidgetTitle();
    }

    /**
     * Reads the keys written by onSaveInstanceState and redraws the saved position without
     * animation.
     */
    @Override
    public void restoreActivityState(Bundle savedInstanceState) {
        super.restoreActivityState(savedInstanceState);
        widgetState = savedInstanceState.getBundle(DASHBOARD_STATE);
        dashboardID = savedInstanceState.getLong(EXTRA_DASHBOARD_ID);
        dashboardTitle = savedInstanceState.getString(EXTRA_DASHBOARD_TITLE);
        currentBeanIndex = savedInstanceState.getInt(EXTRA_DASHBOARD_BEAN_INDEX);
        beansTotalCount = savedInstanceState.getInt(EXTRA_DASHBOARD_SIZE);
        updateCurrentBeanToFragment(SwipeMode.MODE_NONE);
    }

    /**
     * Builds an ad hoc helper for the current widget. The browse flag is true when the definition
     * has no analyse beans, and it enables the right action menu. The IPF saved for the report is
     * used, or the default IPF when none exists. The helper opens in single-control view and
     * mobile analyze mode.
     */
    private void setupDatasetFragmet() {
        DashboardAdHocReportAdapterBean reportAdapterBean = adHocReportAdapterBeanList.get(columnWidgetBeanList.get(currentBeanIndex).widgetId);
        isBrowseFragmentShown = reportAdapterBean.adhocReportDef.getAnalyseBeanIds().size() == 0 ? true : false;
        Bundle bundle = new Bundle();
        long reportId = reportAdapterBean.adhocReportDef.getEntityId();
        bundle.putLong("com.evtato.android.ADHOC_REPORT", reportId);
        bundle.putLong("com.evtato.android.ENTITY_ID", reportId);
        bundle.putLong("unique_coloumn_id", ReportDBHelper.getDatasetUniqueIdForSubscribeReport(reportId));
        long ipfId = ReportDBHelper.getIPFUniqueIdForSubscribeReport(String.valueOf(reportId));
        IpfData ipfData = ParamDBHelper.getIpfForId(ipfId, false);
        bundle.putParcelable("com.evtato.android.IPF", ipfData != null ? ipfData : ParamDBHelper.getDefaultIPF(false));
        bundle.putParcelable("com.evtato.android.ADHOC_REPORT_LAYOUT", reportAdapterBean.adhocReportBean);
        bundle.putInt(AdhocReportViewHelperNew.VIEW_MODE, AdhocReportViewHelperNew.VIEW_MODE_SINGLE_CONTROL);
        bundle.putString(Constants.DASHBOARD_MODE, MaximizeMode.MOBILE_ANALYZE_ON.name());
        bundle.putParcelable("report_def_extra", reportAdapterBean.adhocReportDef);
        fragment = new AdhocReportViewHelperNew(this, bundle, themeMetaInfo, BASE_FARAFMENT_ID * currentBeanIndex);
        viewList.put(String.valueOf(currentBeanIndex), fragment);
    }

    /**
     * Walks widgetFilters in insertion order and builds an "Is" filter for each control name in
     * the list; names not in the list are skipped.
     */
    private ArrayList<SettingFilterItem> getFiltersForWidgetControlList(ArrayList<String> listWidgetControls, AdhocReportDef reportDef) {
        ArrayList<SettingFilterItem> filterList = new ArrayList<SettingFilterItem>();
        DatasetRecord record = null;
        String controlName = null;
        for (Iterator iterator = widgetFilters.keySet().iterator(); iterator.hasNext();) {
            controlName = (String) iterator.next();
            if (listWidgetControls.contains(controlName)) {
                record = widgetFilters.get(controlName);
                SettingFilterItem item = FilterUtil.createDatasetFilter(record.getFieldName(), "Is", record.getFieldValue(), "", record.getDataType(),
                        record.getSummaryLevel(), reportDef);
                filterList.add(item);
            }
        }
        return filterList;
    }

    /**
     * Resolves widget to ORL id, ORL to cube id, and reads the cube; the bundle carries the cube's
     * ids and names, the widget bean and the dashboard entity, and the helper opens in analyze
     * mode.
     */
    private void setupOlapFragmet(DashBoardWidgetDefBean bean){
        long reportId = DashboardDBHelper.getORLIdForWidget(bean.getWidgetId());
        long cubeId = DashboardDBHelper.getCubeIdForORL(reportId);
        OLAPDBHelper dbHelper = OLAPDBHelper.getInstance();
        CubeObject cube = dbHelper.readCube(cubeId);

        Bundle bundle = new Bundle();
        bundle.putLong("com.evtato.android.orl_id", reportId);
        bundle.putString("unique_coloumn_id", cube.getUniqueId());
        bundle.putString("coloumn_name", cube.getUniqueName());
        bundle.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, cube.getUniqueRowId());

        bundle.putParcelable("com.evtato.android.DASHBOARD_WIDGET_BEAN", bean);
        bundle.putString(Constants.DASHBOARD_MODE, MaximizeMode.ANALYZE_ON.name());
        bundle.putParcelable("requested_entity", (Parcelable) baseEntity);
        fragment = new OlapReportViewHelperNew(this, bundle, currentBeanIndex * BASE_FARAFMENT_ID, null, themeMetaInfo);
        viewList.put(String.valueOf(currentBeanIndex), fragment);
    }

    /**
     * Placeholder helpers are not cached, so they are rebuilt on each visit until onUpdateWidget
     * reports the widget as updated.
     */
    private void setupPlaceholderFragment(DashBoardWidgetDefBean bean) {
        fragment = new PlaceHolderWidgetViewHelper(this,bean, dashboardDefinationRespBean, baseEntity, currentBeanIndex * BASE_FARAFMENT_ID);
    }

    /**
     * A saved-report widget finds its saved report id through the widget-report table by the IRO
     * id; other widgets use every saved id of their report. In both cases the newest saved
     * instance supplies the id and publish date for the standard helper, and both cursors are
     * closed at the end.
     */
    private void setupReportFragment(DashBoardWidgetDefBean bean) {
        Cursor reportCursor = null;
        Cursor linkedReportCursor = null;
        if (bean.widgetBean.getWidgetDetail().reportBean.type.equals("SAVEDREPORT")) {
            linkedReportCursor = DBHelper.getInstance().query(new WidgetdReportSchema().getQueryForReport(bean.widgetBean.irobean.id), false);
            if (linkedReportCursor != null && linkedReportCursor.moveToFirst()) {
                String reportId = linkedReportCursor.getString(linkedReportCursor.getColumnIndex("SAVED_REPORT_UNIQUE_ID"));
                ArrayList<String> savedReportUniqueId = new ArrayList<String>();
                savedReportUniqueId.add(reportId);
                DBHelper db = DBHelper.getInstance();
                reportCursor = db.query(new SavedReportListSchema().getQueryForLatestSavedInstanceForReport(savedReportUniqueId), false);
            }
        } else {
            ArrayList<String> savedReportUniqueId = ReportDBHelper.getSavedReportUinqueIds(bean.reportId);
            DBHelper db = DBHelper.getInstance();
            reportCursor = db.query(new SavedReportListSchema().getQueryForLatestSavedInstanceForReport(savedReportUniqueId), false);
        }

        if (reportCursor != null && reportCursor.getCount() > 0) {
            if (reportCursor.moveToFirst()) {
                String _id = reportCursor.getString(reportCursor.getColumnIndex("_id"));
                Date dateStamp = EvtatoUtils.getDateFromString(
                        reportCursor.getString(reportCursor.getColumnIndex("SERVER_TIME_STAMP")),
                        "MM/dd/yyyy hh:mm:ss");
                String date = SimpleDateFormat.getDateTimeInstance().format(dateStamp);
                ReportInfo reportInfo = new ReportInfo(bean.getReportId(), _id);
                reportInfo.setReportpublishDate(date);

                Bundle reportAdapterBundle = new Bundle();
                reportAdapterBundle.putParcelable(Constants.KEY_REPORT_INFO, reportInfo);
                fragment = new StandardReportViewHelper(reportAdapterBundle, this);
                viewList.put(String.valueOf(currentBeanIndex), fragment);
            }
        }
        if (reportCursor != null) {
            reportCursor.close();
        }
        if (linkedReportCursor != null) {
            linkedReportCursor.close();
        }
    }

    /**
     * The outgoing child gets the out animation before all children are removed, then the new view
     * is added with the in animation; null animations give a plain swap.
     */
    public void replaceView(View v, Animation inAnimation, Animation outAnimation) {
        ViewGroup frameLayout = (ViewGroup) findViewById(R.id.dashboard_detail_fragment_container);
        if (frameLayout.getChildCount() > 0) {
            final View currentView = frameLayout.getChildAt(0);
            currentView.setAnimation(outAnimation);
        }
        frameLayout.removeAllViews();
        v.setAnimation(inAnimation);
        frameLayout.addView(v);
    }

    private void setMenuTintColor(int id, Menu menu, ColorStateList colorStateList) {
        MenuItem item = menu.findItem(id);
        // A negative state attribute means "not enabled", so disabled items take the disabled
        // colour; the default colour covers states the list does not define.
        int colorToApply = colorStateList.getColorForState(new int[] { item.isEnabled() ? android.R.attr.state_enabled : -android.R.attr.state_enabled }, colorStateList.getDefaultColor());
        // mutate keeps the tint from reaching other users of the same icon drawable.
        item.getIcon().mutate().setColorFilter(colorToApply, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Every touch passes through the gesture detector before the views, and an event it consumes
     * never reaches them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideWidgetTitle();
        }
        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves the current helper's state under its position, then steps back with the from-top
     * animation, for example from 3 to 2 with the state stored under "3". Errors from getState are
     * ignored so navigation still happens.
     */
    private void previousFragment() {
        if (currentBeanIndex > 0) {
            try {
                if (fragment != null) {
                    Bundle bundle = fragment.getState();
                    if (bundle != null) {
                        widgetState.putBundle(String.valueOf(currentBeanIndex), bundle);
                    }
                }
            } catch (Exception e) {

            }
            currentBeanIndex--;
            updateCurrentBeanToFragment(SwipeMode.MODE_PREVIOUS);
        }
    }

    /**
     * Same as previousFragment, but moves forward up to beansTotalCount - 1 with the from-bottom
     * animation.
     */
    private void nextFragment() {

        if (currentBeanIndex < beansTotalCount - 1) {
            try {
                if (fragment != null) {
                    Bundle bundle1 = fragment.getState();
                    if (bundle1 != null) {
                        widgetState.putBundle(String.valueOf(currentBeanIndex), bundle1);
                    }
                }
            } catch (Exception e) {

            }
            currentBeanIndex++;
            updateCurrentBeanToFragment(SwipeMode.MODE_NEXT);
        }
    }

    /**
     * Jumps to any position below the count after saving the current state; a lower target slides
     * as previous, an equal or higher one as next.
     */
    private void moveToFragment(int position) {
        if (position < beansTotalCount) {
            try {
                if (fragment != null) {
                    Bundle bundle1 = fragment.getState();
                    if (bundle1 != null) {
                        widgetState.putBundle(String.valueOf(currentBeanIndex), bundle1);
                    }
                }
            } catch (Exception e) {

            }
            SwipeMode swipeMode = null;
            if (currentBeanIndex > position) {
                swipeMode = SwipeMode.MODE_PREVIOUS;
            } else {
                swipeMode = SwipeMode.MODE_NEXT;
            }
            currentBeanIndex = position;
            updateCurrentBeanToFragment(swipeMode);
        }
    }

	@Override
	protected String getHelpFileLocation() {
		return Constants.SUMMARIZED_DASHBOARD_HELP_HTML_LOCATION;
	}

    /**
     * Set by setupDatasetFragmet when the ad hoc definition has no analyse beans, and required by
     * isRightActionMenuEnabled.
     */
    private boolean isBrowseFragmentShown;

    @Override
    protected boolean isRightActionMenuEnabled() {
        return super.isRightActionMenuEnabled() && isBrowseFragmentShown;
    }

    private class IntelliGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {

            showWidgetTitle();
            super.onLongPress(e);
        }

    }

    /**
     * Rebuilds the OLAP helper the same way a configuration change does; an ad hoc helper re-adds
     * its fragments and gets its link styling and selection listeners again.
     */
    @Override
    protected void onRestart() {
        if (fragment instanceof OlapReportViewHelperNew){
            OlapReportViewHelperNew helper = (OlapReportViewHelperNew) fragment;
            Bundle state = helper.getState();
            helper.removeFragments();
            View layout = helper.getEmptyLayout();
            replaceView(layout, null, null);
            helper.setSavedInstanceState(state);
            helper.addFragments();
        }
        if(fragment instanceof AdhocReportViewHelperNew){
            AdhocReportViewHelperNew adhocHelper = (AdhocReportViewHelperNew) fragment;
            adhocHelper.addFragments();
            WidgetLinks widgetLinks = columnWidgetBeanList.get(currentBeanIndex).widgetBean.getWidgetDetail().reportBean.widgetLinks;

            if (widgetLinks != null) {
                final WidgetChartRecordSelectListener linklistener = new WidgetChartRecordSelectListener(currentBeanIndex);
                for (WidgetLink link : widgetLinks.widgetLinks) {
                    if (fragment instanceof AdhocReportViewHelperNew) {
                        ((AdhocReportViewHelperNew) fragment).setColumnTextStyle(link.srcControlName, link.dataField, new TextStyle(TextStyle.TEXT_STYLE_UNDERLINE));
                        ((AdhocReportViewHelperNew) fragment).setDatasetSelectionListener(link.srcControlName, link.dataField, linklistener);
                    }
                }

            }
        }
        super.onRestart();
    }

    /**
     * Next and previous are hidden with one widget or none; otherwise each is disabled at its end
     * of the list and tinted for that state. While the parameter overlay is visible, comment, next
     * and previous are hidden so the user has to refresh or leave first.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return super.onPrepareOptionsMenu(menu);
        }
        MenuItem addCommentItem = menu.findItem(R.id.app_menu_add_comment);
        addCommentItem.setVisible(true);
        addCommentItem.setEnabled(true);
        addCommentItem.setShowAsAction(getResources().getInteger(R.integer.menuShowStyle));

        // Update next and previous menu items visibility
        MenuItem nextItem = menu.findItem(R.id.menu_next);
        MenuItem previousItem = menu.findItem(R.id.menu_previous);
        if (beansTotalCount <= 1) {
            nextItem.setVisible(false);
            previousItem.setVisible(false);
        } else {
            ColorStateList colorStateList = getResources().getColorStateList(R.color.app_menu_text_color_light);

            // With 3 widgets, next is disabled at index 2 and previous at index 0.
            nextItem.setEnabled(currentBeanIndex != beansTotalCount - 1);
            nextItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            nextItem.setVisible(true);
            setMenuTintColor(R.id.menu_next, menu, colorStateList);

            previousItem.setEnabled(currentBeanIndex != 0);
            previousItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            previousItem.setVisible(true);
            setMenuTintColor(R.id.menu_previous, menu, colorStateList);
        }
        if (parameterFormViewHelper != null && parameterFormViewHelper.isShouldHideRefreshMenu()) {
            menu.findItem(R.id.app_menu_refresh_dashboard).setVisible(false);
        } else {
            menu.findItem(R.id.app_menu_refresh_dashboard).setVisible(true);
        }
        if (isScreenOverlayVisible()) {
            menu.findItem(R.id.app_menu_add_comment).setVisible(false);
            menu.findItem(R.id.menu_next).setVisible(false);
            menu.findItem(R.id.menu_previous).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void updateWidgetFilterIconVisibility() {
        ViewHelper viewHelper = viewList.get(String.valueOf(currentBeanIndex));
        if (viewHelper instanceof AdhocReportViewHelperNew) {
        } else if (viewHelper instanceof StandardReportViewHelper) {
            StandardReportViewHelper standardReportViewHelper = (StandardReportViewHelper) viewHelper;
            ArrayList<FilterV2XmlBean> filters = standardReportViewHelper.getFilters();
            if (filters != null && filters.size() > 0) {
            } else {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.app_menu_add_comment) {
            IALComment evtatoComment = new IALComment();
            evtatoComment.addComment(this, dashboardTitle);
        } else if (itemID == R.id.menu_next) {
            nextFragment();
        } else if (itemID == R.id.menu_previous) {
            previousFragment();
        } else if (item.getItemId() == R.id.app_menu_refresh_dashboard) {
            // A refresh from the menu always downloads the parameter form too.
            hideScreenOverlay();
            downloadParameters = true;
            refreshDashboard();
        } else if (itemID == R.id.app_menu_filter) {
        } else if (itemID == R.id.app_menu_resize) {
            // Hiding the action bar shows the full-screen toolbar, whose resize button hides that
            // toolbar and brings the action bar back.
            if (mActionBar != null) {
                if (mActionBar.isShowing()) {
                    mActionBar.hide();
                    toolbarFullScreen.setVisibility(View.VISIBLE);
                    toolbarFullScreen.findViewById(R.id.ib_resize).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toolbarFullScreen.setVisibility(View.GONE);
                            mActionBar.show();
                        }
                    });
                } else {
                    toolbarFullScreen.setVisibility(View.GONE);
                    mActionBar.show();
                }

            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean shouldFilterMenuBeVisible() {
        return false;
    }

    /**
     * A drill-down result replaces the current widget's ad hoc definition, hands its settings bean
     * to the default analyze bean, and rebuilds column properties and the query before passing
     * them to an analyze helper. The redraw waits for onResume through
     * isUpdateFragmentAfterActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_DRILLDOWN_SCREEN:
                DashboardAdHocReportAdapterBean reportAdapterBean = adHocReportAdapterBeanList.get(columnWidgetBeanList.get(currentBeanIndex).widgetId);
                reportAdapterBean.adhocReportDef = (AdhocReportDef) data.getExtras().get("report_def_extra");
                DatasetSettingCollectionBean bean = reportAdapterBean.adhocReportDef.getSettingsBean();
                reportAdapterBean.adhocReportDef.getDefaultAnalyzeBean().setSettingBeanForDrillDown(bean);
                bean.createColumnPropertyBaseList(getApplicationContext());
                bean.updateQueryBuilder();
                if (fragment instanceof AnalyzeViewHelper) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("report_def_extra", reportAdapterBean.adhocReportDef);
                    bundle.putString(Constants.DASHBOARD_MODE, MaximizeMode.MOBILE_ANALYZE_ON.name());
                    ((AnalyzeViewHelper) fragment).setData(bundle);
                }
                isUpdateFragmentAfterActivityResult = true;
                break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key always leaves RESULT_OK with an empty intent for the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateArrowImages(int selectedFragmentPosition) {
    }

    @Override
    protected boolean isHelpOptionNeedToShow() {
        return false;
    }

    @Override
    public AnalyzeViewHelper getAnalyseHelper(final String viewID) {
        AnalyzeViewHelper reportViewHelper = null;
        if (fragment instanceof AnalyzeViewHelper) {
            reportViewHelper = (AnalyzeViewHelper) fragment;
        }
        return reportViewHelper;
    }

    @Override
    public void onFilterValueChanged(List<SettingFilterItem> filterItems, List<FilterBean> filterBeans) {

    }

    @Override
    public void onSortValueChanged(List<SettingSortItem> sortItems) {

    }

    @Override
    protected boolean isSettingNeedToShow() {
        return true;
    }

    /**
     * Scans every widget's links and returns "position_control" for each link that targets the
     * given widget, for example "2_Chart1". A link that lists the target twice adds it twice.
     */
    public ArrayList<String> getSourceWidgetControlListForWidget(String targetWidgetId) {
        ArrayList<String> sourceWidgetControlList = new ArrayList<String>();
        DashBoardWidgetDefBean bean = null;
        int size = columnWidgetBeanList.size();
        for (int widgetIndex = 0; widgetIndex < size; widgetIndex++) {
            bean = columnWidgetBeanList.get(widgetIndex);
            WidgetLinks widgetLinks = bean.widgetBean.getWidgetDetail().reportBean.widgetLinks;
            if (widgetLinks != null) {
                for (WidgetLink link : widgetLinks.widgetLinks) {
                    for (WidgetLinkTargetWidget targetWidget : link.linkTargetWidgets.targetWidgets) {
                        if (targetWidgetId.equals(targetWidget.targetWidgetId)) {
                            sourceWidgetControlList.add(widgetIndex + "_" + link.srcControlName);
                        }
                    }
                }
            }
        }
        return sourceWidgetControlList;
    }

    /**
     * Returns the target widget ids of the given widget's links whose source control matches;
     * links with no target list are skipped and repeated ids are kept.
     */
    public ArrayList<String> getLinkedWidgetList(int widgetIdx, String srcControlName) {
        ArrayList<String> widgetIDs = new ArrayList<String>();
        DashBoardWidgetDefBean bean = columnWidgetBeanList.get(widgetIdx);
        WidgetLinks widgetLinks = bean.widgetBean.getWidgetDetail().reportBean.widgetLinks;
        if (widgetLinks != null) {
            for (WidgetLink link : widgetLinks.widgetLinks) {
                if (srcControlName.equals(link.srcControlName) && link.linkTargetWidgets != null) {
                    for (WidgetLinkTargetWidget targetWidget : link.linkTargetWidgets.targetWidgets) {
                        widgetIDs.add(targetWidget.targetWidgetId);
                    }
                }
            }
        }
        return widgetIDs;
    }

    /**
     * Removes one column's linked filter from a target widget. An ad hoc definition drops its
     * implicit filter on that field, and a standard helper has its filters cleared and its report
     * regenerated without them. The current widget is redrawn, the summary entry removed, and an
     * empty summary map dropped so the chip row hides.
     */
    private void removeFilter(final String dimensionName, String targetWidgetId) {
        DashboardAdHocReportAdapterBean adhocAdapterBean = adHocReportAdapterBeanList.get(targetWidgetId);
        if (adhocAdapterBean != null) {
            AdhocReportDef reportDef = adhocAdapterBean.adhocReportDef;
            int index = FilterUtil.getFieldNameIndex(dimensionName, reportDef);
            reportDef.removeImplicitFilterOnField(index);
        }

        DashBoardWidgetDefBean temp = new DashBoardWidgetDefBean();
        temp.setWidgetId(targetWidgetId);
        int targetWidgetIndex = columnWidgetBeanList.indexOf(temp);
        // An unknown id gives position -1, which has no cached helper.
        ViewHelper viewHelper = viewList.get(String.valueOf(targetWidgetIndex));
        if (viewHelper != null && !(viewHelper instanceof AdhocReportViewHelperNew)) {
            if (viewHelper instanceof StandardReportViewHelper) {
                StandardReportViewHelper standardReportViewHelper = (StandardReportViewHelper) viewHelper;
                ArrayList<FilterV2XmlBean> filterV2XmlBeans = new ArrayList<FilterV2XmlBean>();
                standardReportViewHelper.updateFilter(filterV2XmlBeans);
                generateReport(targetWidgetId, filterV2XmlBeans);
            }
        }
        updateCurrentBeanToFragment(SwipeMode.MODE_NONE);

        if (widgetLinkInfo != null) {
            HashMap<String, WidgetAppliedFilterInfo> infoMap = (HashMap<String, WidgetAppliedFilterInfo>) widgetLinkInfo.get(targetWidgetId);
            if (infoMap != null) {
                infoMap.remove(dimensionName);
                if (infoMap.size() < 1) {
                    widgetLinkInfo.remove(targetWidgetId);
                }
            }
        }
        updateWidgetFilterInfo();
    }

    /**
     * Applies a grid selection to one target the same way the chart version does, using the
     * metadata of the column at fieldIndex. Date values are always formatted at day level here.
     */
    private void applyFilterOnWidget(final DatasetSettingCollectionBean datasetbean, int fieldIndex, String filterValue, String targetWidgetId,
            String sourceWidgetId) {
        String filterStringToDisplay = null;
        // hand adhoc report dimention using implicit filter
        // handle others using view helpers.
        DashboardAdHocReportAdapterBean adhocAdapterBean = adHocReportAdapterBeanList.get(targetWidgetId);
        DatasetMetaColoumnInfo columnInfo = datasetbean.getMetaList().get(fieldIndex);
        if (adhocAdapterBean != null) {
            AdhocReportDef reportDef = adhocAdapterBean.adhocReportDef;
            if (columnInfo.getColumnDataType() == EvtatoUtils.DataType.DATE) {
                filterValue = EvtatoUtils.getFormattedDateForImplcitFilter(filterValue, Constants.DATE_TYPE_DAY, '-');
            }
            SettingFilterItem diemensionFilterItem = FilterUtil.createDatasetFilter(columnInfo.getColoumnName(), "Is", filterValue, "", columnInfo.getColumnDataType(),
                    Constants.DATE_TYPE_DAY, reportDef);
            if (diemensionFilterItem != null) {
                reportDef.updateImplicitFilter(diemensionFilterItem);
                filterStringToDisplay = FilterUtil.getFilterInStringFormat(diemensionFilterItem, reportDef);
            }

        } else {
            DashBoardWidgetDefBean temp = new DashBoardWidgetDefBean();
            temp.setWidgetId(targetWidgetId);
            int targetWidgetIndex = columnWidgetBeanList.indexOf(temp);
            if (targetWidgetIndex != -1) {
                DashBoardWidgetDefBean linkedWidget = columnWidgetBeanList.get(targetWidgetIndex);
                ReportBean bean = linkedWidget.widgetBean.getWidgetDetail().reportBean;
                if (DashBoardWidgetDefBean.DESIGN_MODE_STUDIO.equals(linkedWidget.getDesignMode()) && !bean.type.equals("SAVEDREPORT")) {

                    if (columnInfo.getColumnDataType() == EvtatoUtils.DataType.DATE) {
                        filterValue = EvtatoUtils.getFormattedDateForImplcitFilter(filterValue, Constants.DATE_TYPE_DAY, '-');
                    }
                    ArrayList<FilterV2XmlBean> filterList = FilterUtil.createDatasetFilterForRequest(columnInfo.getColoumnName(), columnInfo.getColoumnCaption(),
                            "EQUALSIGNORECASE", filterValue, "", columnInfo.getColumnDataType());
                    generateReport(targetWidgetId, filterList);
                    filterStringToDisplay = FilterUtil.getFilterInStringFormat(filterList).get(0);
                }
            }
        }

        if (widgetLinkInfo == null) {
            widgetLinkInfo = new HashMap<String, LinkedHashMap>();
        }
        if (filterStringToDisplay != null) {
            // update filter summery here target widget
            LinkedHashMap linkedInfoMap = null;
            if (widgetLinkInfo.containsKey(targetWidgetId)) {
                linkedInfoMap = widgetLinkInfo.get(targetWidgetId);
            } else {
                linkedInfoMap = new LinkedHashMap();
                widgetLinkInfo.put(targetWidgetId, linkedInfoMap);
            }
            WidgetAppliedFilterInfo currentWidgetFilterInfo = (WidgetAppliedFilterInfo) linkedInfoMap.get(columnInfo.getColoumnName());
            if (currentWidgetFilterInfo == null) {
                currentWidgetFilterInfo = new WidgetAppliedFilterInfo(targetWidgetId, filterStringToDisplay, columnInfo.getColoumnName(), sourceWidgetId);
                linkedInfoMap.put(columnInfo.getColoumnName(), currentWidgetFilterInfo);
            } else {
                currentWidgetFilterInfo.set(filterStringToDisplay, columnInfo.getColoumnName(), sourceWidgetId);
            }
        }
    }

    /**
     * Stored link targets name IRO ids. This maps each IRO id to its widget id and rewrites the
     * targets, so later lookups by widget id match; for example a target "r7" becomes "w3" when
     * widget w3 holds IRO r7. Ids with no mapping are left as they are.
     */
    private void updateLinkedWidgetIdInfo(ArrayList<DashBoardWidgetDefBean> dashboardwidgetList) {
        HashMap<String, String> oldToActuallWidgetIDMap = new HashMap<String, String>();
        for (DashBoardWidgetDefBean dashBoardWidgetDefBean : dashboardwidgetList) {
            oldToActuallWidgetIDMap.put(dashBoardWidgetDefBean.widgetBean.irobean.id, dashBoardWidgetDefBean.widgetId);
        }
        for (DashBoardWidgetDefBean dashBoardWidgetDefBean : dashboardwidgetList) {
            ReportBean reportBean = dashBoardWidgetDefBean.getWidgetBean().getWidgetDetail().reportBean;
            if (reportBean.widgetLinks != null) {
                for (WidgetLink widgetLinks2 : reportBean.widgetLinks.widgetLinks) {
                    if (widgetLinks2.linkTargetWidgets != null) {
                        for (WidgetLinkTargetWidget targetWidget : widgetLinks2.linkTargetWidgets.targetWidgets) {
                            String newTargetWidgetID = oldToActuallWidgetIDMap.get(targetWidget.targetWidgetId);
                            if (!TextUtils.isEmpty(newTargetWidgetID)) {
                                targetWidget.targetWidgetId = newTargetWidgetID;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds the report entity of the target widget when the target is found and is not a saved
     * report; a null entity adds nothing.
     */
    private void performRefreshTask(String widgetID, ArrayList<BaseEntity> baseEntityList) {
        DashBoardWidgetDefBean temp = new DashBoardWidgetDefBean();
        temp.setWidgetId(widgetID);
        int index = columnWidgetBeanList.indexOf(temp);
        if (index != -1) {
            DashBoardWidgetDefBean bean = columnWidgetBeanList.get(index);
            ReportBean reportBean = bean.widgetBean.getWidgetDetail().reportBean;
            if (!reportBean.type.equals("SAVEDREPORT")) {
                ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(serverUrl);
                BaseEntity be = IALUtils.getEntity(bean.getReportId(), EntityType.REPORT);
                if (be != null) {
                    baseEntityList.add(be);
                }
            }
        }
    }

    private void hideWidgetTitle() {
        ViewGroup frameLayout = (ViewGroup) findViewById(R.id.dashboard_detail_fragment_container);
    }

    private void showWidgetTitle() {
        if (titleVisible) {
            return;
        }
        View title_layout = findViewById(R.id.title_layout);
        title_layout.setVisibility(View.VISIBLE);
        View reportTitle = findViewById(R.id.reportTitle);
        reportTitle.setVisibility(View.VISIBLE);
        titleVisible = true;
    }

    /**
     * Rebuilds the filter chips of the current widget. The chip row is measured 100 ms later,
     * after layout, and the widget container is pushed down by its height, capped at twice the
     * container dimension. With a 48 px dimension and 130 px measured, the cap of 96 applies to
     * both the scroll view and the margin; a measure of 0 counts as 49. Without summaries the row
     * hides and the margin returns to 0.
     */
    private void updateWidgetFilterInfo() {
        if (widgetLinkInfo != null) {
            DashBoardWidgetDefBean bean = columnWidgetBeanList.get(currentBeanIndex);
            HashMap<String, WidgetAppliedFilterInfo> infoMap = (HashMap<String, WidgetAppliedFilterInfo>) widgetLinkInfo.get(String.valueOf(bean.getWidgetId()));
            if (infoMap != null && infoMap.size() > 0) {
                ArrayList<WidgetAppliedFilterInfo> currentWidgetLinkInfoList = new ArrayList<WidgetAppliedFilterInfo>(infoMap.values());
                FlowLayout filterLayout = (FlowLayout) findViewById(R.id.filterInfo);
                if (currentWidgetLinkInfoList.size() > 0) {
                    findViewById(R.id.filterInfoParent).setVisibility(View.VISIBLE);
                    filterLayout.removeAllViews();
                    ArrayList<View> filetrviewList = getFilterListToAdd(currentWidgetLinkInfoList);
                    if (filetrviewList.size() > 0) {
                        for (View view : filetrviewList) {
                            filterLayout.addView(view);
                        }
                    }
                    ViewGroup frameLayout = (ViewGroup) findViewById(R.id.dashboard_detail_fragment_container);
                    frameLayout.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ViewGroup frameLayout = (ViewGroup) findViewById(R.id.dashboard_detail_fragment_container);
                            if (frameLayout != null) {
                                FlowLayout currentlayout = (FlowLayout) findViewById(R.id.filterInfo);
                                int currentLayoutHeight = currentlayout.getMeasuredHeight();
                                int maxHeight = (int) (getResources().getDimension(R.dimen.dashboard_filter_container_height)) * 2;
                                if (currentLayoutHeight == 0) {
                                    currentLayoutHeight = (int) (getResources().getDimension(R.dimen.dashboard_filter_container_height)) + 1;
                                }
                                if (currentLayoutHeight < maxHeight) {
                                    maxHeight = currentLayoutHeight;
                                } else {
                                    ((ScrollView) currentlayout.getParent()).getLayoutParams().height = maxHeight;
                                }
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                                params.setMargins(0, maxHeight, 0, 0);
                            }
                        }
                    }, 100);
                }
            } else {
                findViewById(R.id.filterInfoParent).setVisibility(View.GONE);
                ViewGroup frameLayout = (ViewGroup) findViewById(R.id.dashboard_detail_fragment_container);
                if (frameLayout != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Each chip carries its filter info as a tag; a tap computes the chip's horizontal centre in
     * window coordinates and opens the options popup below it.
     */
    private ArrayList<View> getFilterListToAdd(ArrayList<WidgetAppliedFilterInfo> currentWidgetLinkInfoList) {
        ArrayList<View> returnlist = new ArrayList<View>();
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        for (WidgetAppliedFilterInfo widgetAppliedFilterInfo : currentWidgetLinkInfoList) {
            View v = getLayoutInflater().inflate(R.layout.widget_header_filter_info_item, null);
            v.setLayoutParams(params);
            TextView filterValue = (TextView) v.findViewById(R.id.filterValue);
            filterValue.setText(widgetAppliedFilterInfo.getFilterString());
            filterValue.setTag(widgetAppliedFilterInfo);
            filterValue.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v1) {
                    WidgetAppliedFilterInfo appliedFilterInfo = (WidgetAppliedFilterInfo) v1.getTag();
                    int[] point = new int[2];
                    v1.getLocationInWindow(point);
                    point[0] = point[0] + v1.getMeasuredWidth() / 2;
                    showFilterOptions(appliedFilterInfo, DashboardDetailActivity.this, point, v1.getHeight());
                }
            });
            returnlist.add(v);
        }
        return returnlist;
    }

    /**
     * Offers "go to source" and "remove filter" in a popup half the screen wide, centred under the
     * chip. The picked row is found by comparing its text with both labels, so the label strings
     * must stay distinct.
     */
    private void showFilterOptions(final WidgetAppliedFilterInfo appliedFilterInfo, AppCompatActivity activity, int[] point, int height) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_up_arrow_layout, null);
        TextView filterInfo = (TextView) popupView.findViewById(R.id.filterString);
        ListView filterListLayout = (ListView) popupView.findViewById(R.id.filterList);
        ArrayList<String> filterOptionsList = new ArrayList<String>();
        filterOptionsList.add(String.format(getString(R.string.widget_filter_option_go_to_source), getWidgetName(appliedFilterInfo.getSourceWidgetId())));
        filterOptionsList.add(getString(R.string.widget_filter_option_remove_filter));
        filterListLayout.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_1, filterOptionsList));
        filterListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (popup != null) {
                    popup.dismiss();
                }
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (textView.getText().equals(getString(R.string.widget_filter_option_remove_filter))) {
                        removeFilter(appliedFilterInfo.getColumnName(), appliedFilterInfo.getWidgetID());
                    } else if (textView.getText().equals(String.format(getString(R.string.widget_filter_option_go_to_source), getWidgetName(appliedFilterInfo.getSourceWidgetId())))) {
                        String sourceWidgetId = appliedFilterInfo.getSourceWidgetId();
                        DashBoardWidgetDefBean temp = new DashBoardWidgetDefBean();
                        temp.setWidgetId(sourceWidgetId);
                        int targetWidgetIndex = columnWidgetBeanList.indexOf(temp);
                        if (targetWidgetIndex != -1) {
                            moveToFragment(targetWidgetIndex);
                        }
                    }
                }
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        int widthToUse = screenWidth / 2;
        int screenMargin = -widthToUse / 2;
        if (popup == null) {
            popup = new PopupWindow(activity);
        }

        popup.setContentView(popupView);
        popup.setWidth(widthToUse);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);

        // animation
        popup.setAnimationStyle(R.style.PopupUpArrow);

        popup.setOutsideTouchable(false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // on dismiss
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // display
        View parent = findViewById(R.id.dashboardParent);
        // The offset from the right is screenWidth minus the chip centre minus a quarter screen.
        // For 1080 px and a centre of 500, x = 310, so the popup spans 230 to 770, centred on 500;
        // the top sits at the chip's bottom edge.
        popup.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, screenWidth - point[0] + screenMargin, point[1] + height);
    }

    /**
     * Shows the overlay in both cases: a blurred snapshot of the widget container when true, a
     * translucent colour when false.
     */
    private void showScreenOverlayOrUpdateReport(boolean reloadParameters) {
        if (reloadParameters) {
            Bitmap overlay = BlurBuilder.blur(((ViewGroup) findViewById(R.id.dashboard_detail_fragment_container)));
            BitmapDrawable dd = new BitmapDrawable(getResources(), overlay);
            EvtatoUtils.setBackgroundForView(transparentFrameLayout, dd);

        } else {
            transparentFrameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.translucentBackground));
        }
        transparentFrameLayout.setVisibility(View.VISIBLE);
        updateActionBarIfAvailable();
    }

    /**
     * Falls back to the id itself when the widget is not in the list.
     */
    private String getWidgetName(final String sourceWidgetId) {
        String widgetName = sourceWidgetId;
        DashBoardWidgetDefBean temp = new DashBoardWidgetDefBean();
        temp.setWidgetId(sourceWidgetId);
        int index = columnWidgetBeanList.indexOf(temp);
        if (index != -1) {
            DashBoardWidgetDefBean w = columnWidgetBeanList.get(index);
            if (w != null) {
                widgetName = w.getWidgetBean().irobean.name;
            }
        }
        return widgetName;
    }

    @Override
    public void onParameterChanged(PFParamBean pfParamBean, final ParamObject currentParamObject) {
        doParameterChangeAction(pfParamBean, currentParamObject);
    }

    /**
     * A change with no linked parameters, outside a linked prompt, marks the parameters dirty at
     * once. Otherwise, the first time only, the form shows just the linked parameters plus the
     * changed one, and the refresh button becomes Done under a translucent overlay. Done restores
     * the form and marks the parameters dirty.
     */
    private void doParameterChangeAction(PFParamBean pfParamBean, ParamObject paramObject) {
        HashMap<String, PFParamBean> linkedParmList = EvtatoUtils.getAllLinkedParameterList(paramObject.paramList, pfParamBean);
        if (!isLinkedParameterValueSet && linkedParmList.size() <= 0) {
            performParamChangeAction();
        } else {
            OnClickListener doneListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parameterFormViewHelper.resetParamVisibility();
                    performParamChangeAction();
                }
            };
            if (linkedParmList.size() > 0 && !isLinkedParameterValueSet) {
                linkedParmList.put(pfParamBean.name, pfParamBean);
                parameterFormViewHelper.showLinkedParamOnly(linkedParmList);
            }
            setRefreshText(R.string.linked_parameters_not_set_msg, getString(R.string.btn_caption_done), doneListener);
            showScreenOverlayOrUpdateReport(false);
            isLinkedParameterValueSet = true;
        }
    }

    /**
     * Marks the parameters dirty, ends any linked prompt, then refreshes or asks for a refresh.
     */
    private void performParamChangeAction() {
        isParametersDirty = true;
        isLinkedParameterValueSet = false;
        showScreenOverlayOrUpdateReport(R.string.parameter_changed_dashboard);
    }

    /**
     * With auto-update on, the dashboard refreshes at once; otherwise the overlay appears with the
     * given message and a Refresh button.
     */
    private void showScreenOverlayOrUpdateReport(int refreshTextId) {
        if (autoUpdateParameterChange) {
            refreshDashboard();
        } else {
            setRefreshText(refreshTextId, getString(R.string.refresh), null);
            showScreenOverlayOrUpdateReport(false);
        }
    }

    @Override
    public void onParameterLoadFinished(View parameterView, boolean isSuccessful) {
        // do nothing as of now
    }

    @Override
    public void onWhatIfChanged(PFParamBean pfParamBean, ParamObject paramObject) {
        // do nothing as of now
    }

    /**
     * A visible overlay means parameter changes have not been applied, so leaving needs
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        if (isScreenOverlayVisible()) {
            unsavedParametersWarningDialog(mContext, getString(R.string.confirm_before_exit), getString(R.string.unsaved_parameter_warning));
        } else {
            super.onBackPressed();
        }
    }

    private void unsavedParametersWarningDialog(Context context, String title, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.exit_anyway, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                }).setIcon(R.drawable.android_warning).create();
        alertDialog.show();
    }

    /**
     * Posted to the current helper's view so it runs on the UI thread. The updated bean replaces
     * its equal in the list, and the current position is redrawn without animation, which swaps a
     * placeholder for the real helper once the widget reports it is updated.
     */
    @Override
    public void onUpdateWidget(final DashBoardWidgetDefBean widgetDefBean) {
        fragment.getEmptyLayout().post(new Runnable() {

            @Override
            public void run() {
                int position = columnWidgetBeanList.indexOf(widgetDefBean);
                columnWidgetBeanList.set(position, widgetDefBean);
                updateCurrentBeanToFragment(SwipeMode.MODE_NONE);
            }
        });

    }

    @Override
    public boolean shouldResizeMenuBeVisible() {
        return true;
    }

}
