/*
 * Shows a placeholder card for a dashboard widget that has no data, with a bold clickable link
 * that downloads that widget. A tap on the link walks the dashboard definition's rows, columns and
 * IRO lists for entries whose id matches the widget's id, builds a request bundle for each and
 * runs a download task while a progress dialog is shown. The shared task handler closes the dialog
 * on finish, failure or cancel; on finish it also marks the widget bean updated and hands it to
 * the activity if that activity implements WidgetUpdateListener. The layout must be built through
 * getLayout before a download starts, because the progress methods hide and show its text view.
 */
package com.evtato.android.viewhelpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.Constants;
import com.evtato.android.TaskHandler;
import com.evtato.android.ViewHelper;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.DashBoardWidgetDefBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.DashboardDefColBean;
import com.evtato.android.bean.xml.response.DashboardDefResponseBean;
import com.evtato.android.bean.xml.response.DashboardDefRowBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.DashboardWidgetDownloadTask;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class PlaceHolderWidgetViewHelper implements ViewHelper {
    private final int analyzeFragmentId;
    /**
     * The same dialog slot is used to add, find, style and disable the cancel button, so all of
     * them must agree on it.
     */
    private final int CANCEL_BUTTON = DialogInterface.BUTTON_POSITIVE;
    private CardView mainLayout;
    private int idOffset;
    private BaseActivity activity;

    private DashboardDefResponseBean dashboardDefRsponseBean;
    private BaseEntity entity;
    private DashBoardWidgetDefBean dashBoardWidgetDefBean;
    private TextView txtParamChanged;
    private String title;
    private ProgressDialog pd;
    private DashboardWidgetDownloadTask dashboardWidgetDownloadTask;
    /**
     * Shared by every download task this helper starts; each ending (finish, failure, cancel)
     * closes the progress dialog.
     */
    private TaskHandler mTaskHandler =
            new TaskHandler() {

                @Override
                public void onTaskFinished(ResponseFetcher aFetcher, Bundle aBundle) {
                    if (activity instanceof WidgetUpdateListener) {
                        // Status 1 is set only when the activity is a listener; otherwise the bean
                        // is left unchanged, though the dialog still closes.
                        dashBoardWidgetDefBean.setUpdateStatus(1);
                        ((WidgetUpdateListener) activity).onUpdateWidget(dashBoardWidgetDefBean);
                    }
                    hideProgressBar();
                }


                @Override
                public void onTaskFailure(EldeLioError anEvtatoError) {
                    hideProgressBar();
                }


                @Override
                public void onTaskCancelled(ResponseFetcher aFetcher) {
                    hideProgressBar();
                }

                @Override
                public EldeLioError.Domain getDomain() {
                    return EldeLioError.Domain.DASHBOARD_DOWNLAD;
                }

                @Override
                public void initiatingNewTask(ResponseFetcher aCurrentTask, ResponseFetcher aNewTask) {
                }

                @Override
                public void publishProgress(Bundle aBundle) {
                    try {
                        if (aBundle != null) {
                            if (aBundle.containsKey("com.evtato.android.TASK_TYPE")) {
                                // Only the request-cancel type with the cancellable flag cleared changes
                                // the dialog. Other types and missing keys are ignored.
                                if (aBundle.getByte("com.evtato.android.TASK_TYPE") == Constants.TASK_REQUEST_CANCEL) {
                                    // A missing flag reads as false, which locks the cancel
                                    // button; true leaves the dialog as it is.
                                    boolean cancellable = aBundle.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE");
                                    updateProgressBar(cancellable);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors while reading progress are only logged, so a bad bundle cannot
                        // stop the task's callbacks.
                        e.printStackTrace();
                    }
                }
            };

    public PlaceHolderWidgetViewHelper(BaseActivity activity, DashBoardWidgetDefBean bean, DashboardDefResponseBean dashboardDefRsponseBean, BaseEntity entity, int idOffSet) {
        this.activity = activity;
        this.dashboardDefRsponseBean = dashboardDefRsponseBean;
        this.entity = entity;
        this.idOffset = idOffSet;
        dashBoardWidgetDefBean = bean;
        // Each offset gives its own id, e.g. offset 3 yields the layout id plus 3, so several
        // placeholders on one screen don't share an id.
        this.analyzeFragmentId = Math.abs(R.id.fragment_analyze_screen + idOffset);
    }

    @Override
    public View getLayout() {
        // Built and bound only once; later calls return the same card without rebinding the text.
        if (mainLayout == null) {
            getEmptyLayout();
            setControllsOnUI();
        }
        return mainLayout;
    }

    @Override
    public View getEmptyLayout() {
        if (mainLayout == null) {
            inflateLayout();
            // With offset 0 the place holder view keeps the id from the layout file.
            if (idOffset != 0) {
                resetId();
            }
        }
        return mainLayout;
    }

    @Override
    public void addFragments() {
        // Rebinds the message and link on every call once the card exists, replacing any earlier
        // text.
        if (mainLayout != null) {
            setControllsOnUI();
        }
    }

    @Override
    public void removeFragments() {
    }

    @Override
    public boolean canScroll(int i) {
        return false;
    }

    public void invalidate() {
    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollListener) {
    }

    @Override
    public boolean shouldHideNavigationMenu() {
        return false;
    }

    @Override
    public void endEditMode() {
    }

    @Override
    public void setHasOptionMenu(boolean hasOptionMenu) {
    }

    @Override
    public Bundle getState() {
        // Nothing is saved, and setState ignores what it gets.
        return new Bundle();
    }

    @Override
    public void setState(Bundle bundle) {
    }

    public void setFragmentMaximizedMode(MaximizeMode layout) {
    }

    @Override
    public void setReportTitle(String title) {
        this.title = title;
    }

    @Override
    public String getReportTitle() {
        return title;
    }

    @Override
    public int getRequiredHeightInMultiControlMode() {
        // Signals that this card asks for no fixed height when several controls share the screen.
        return Constants.INVALID_HEIGHT;
    }

    protected void handleIntent(ScreenBean screen) {
    }

    public Dialog onCreateDialog(int id) {
        return null;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
    }


    private void inflateLayout() {
        // Inflated with no parent, so the caller must attach the card to its container.
        mainLayout = (CardView) activity.getLayoutInflater().inflate(R.layout.dashboard_widget_place_holder, null);
    }

    private void setControllsOnUI() {
        txtParamChanged = (TextView) mainLayout.findViewById(R.id.txtWidgetUpdate);
        txtParamChanged.setLineSpacing(0, 1.2f);
        // A null span makes setRefreshText build the default link that starts the download.
        setRefreshText(R.string.no_data_for_widget, activity.getString(R.string.update_widget), null);
    }

    private void setRefreshText(int resId, String appendedText, ClickableSpan span) {

        // The result is the message, a line break, then the styled link text.
        SpannableStringBuilder string = new SpannableStringBuilder();
        string.append(activity.getString(resId));

        SpannableString appendedString = new SpannableString(appendedText);

        if (span == null) {
            // The empty updateDrawState drops the default underline and link color, so the bold
            // and color spans below decide the look.
            span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    refreshWidget();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            };
        }

        string.append("\n");
        // All three spans cover the whole appended text, from 0 to its length, with no flags.
        appendedString.setSpan(span, 0, appendedString.length(), 0);
        appendedString.setSpan(new StyleSpan(Typeface.BOLD), 0, appendedString.length(), 0);
        appendedString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.refresh_report_text_color)), 0, appendedString.length(), 0);
        string.append(appendedString);

        txtParamChanged.setText(string, TextView.BufferType.SPANNABLE);
        // Without a link movement method the ClickableSpan would never receive taps.
        txtParamChanged.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void refreshWidget() {
        getDashboardWidgetDetail(dashboardDefRsponseBean);
    }

    private void resetId() {
        View fragmentPlaceHolder = mainLayout.findViewById(R.id.fragment_place_holder);
        // The place holder view takes the offset-derived id so it differs from other placeholders'
        // views.
        fragmentPlaceHolder.setId(getBrowseViewFragmentId());
    }

    private int getBrowseViewFragmentId() {
        return analyzeFragmentId;
    }

    public int getFragmentId() {
        return analyzeFragmentId;
    }

    protected void getDashboardWidgetDetail(DashboardDefResponseBean dashboardDefBean) {

        // The dashboard table name goes into the request and is also used to reset the update
        // status when nothing matches.
        EntityListSchema entityListSchema = EntityListSchema.getNewInstanse(EntityType.DASHBOARD);
        boolean isValidRequest = false;
        Bundle data = null;
        String tableName = entityListSchema.getTableName();
        for (DashboardDefRowBean rowDef : dashboardDefBean.mDashboardDefBean.mDBRowList) {
            for (DashboardDefColBean colDef : rowDef.mDashboardColList) {
                ArrayList<IROBean> iroList = colDef.mIROList;
                if (iroList.size() < 1) continue;
                for (IROBean iro : iroList) {
                    // Every matching IRO starts its own task; with duplicates only the last task
                    // is kept in the field and each new dialog replaces the previous one.
                    if (dashBoardWidgetDefBean.widgetId.equals(iro.id)) {
                        isValidRequest = true;
                        // The widget bean id is parsed as a numeric row id, and the database maps
                        // it to the widget id sent in the request.
                        String widgetId = DBHelper.getInstance().getWidgetIdForWidgetRowId(Integer.parseInt(dashBoardWidgetDefBean.widgetId));
                        String serverKey = entity.getServerKey();
                        ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(serverKey);
                        // The request carries a clone with the mapped id, so the IRO inside the
                        // dashboard definition keeps its own id.
                        IROBean newIro = iro.clone();
                        newIro.id = widgetId;
                        data = new Bundle();
                        data.putString("requested_entity_table_name", tableName);
                        // The entity is stored by casting it to Parcelable, so it must implement
                        // that interface.
                        data.putParcelable("requested_entity", (Parcelable) entity);
                        data.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
                        data.putParcelable("com.evtato.android.KEY_IRO", newIro);
                        dashboardWidgetDownloadTask = new DashboardWidgetDownloadTask(EntityType.DASHBOARD, data, activity, mTaskHandler);
                        dashboardWidgetDownloadTask.execute();
                        showProgressBar(true);
                    }
                }
            }
        }
        // With no matching IRO no task or dialog starts; the entity's row gets a null update
        // status instead.
        if(!isValidRequest){
            DBHelper.getInstance().setEntityItemUpdateStatus(tableName,entity.getUniqueRowId(),null);
        }

    }


    protected void showProgressBar(boolean cancellable) {
        // Any earlier dialog is cancelled first, so at most one is tracked in pd.
        if (pd != null) pd.cancel();
        pd = new ProgressDialog(activity, R.style.trnsparantProgressDialog);
        // Back and outside taps can't close it; only the cancel button or the task handler's
        // callbacks do.
        pd.setCancelable(false);
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        if (cancellable) {
            // A null listener here; the real listener is set on the button in onShow, which keeps
            // a tap from dismissing the dialog at once.
            pd.setButton(CANCEL_BUTTON, activity.getString(R.string.app_menu_cancel), (DialogInterface.OnClickListener) null);
        }
        pd.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // Buttons exist only after the dialog is shown, which is why the cancel listener
                // is attached here.
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                if (alertDialog != null) {
                    if (alertDialog.getButton(CANCEL_BUTTON) != null) {
                        Button cancelButton = alertDialog.getButton(CANCEL_BUTTON);
                        int rightPadding = activity.getResources().getDimensionPixelOffset(R.dimen.cancel_button_right_padding);
                        cancelButton.setPadding(0, 0, rightPadding, 0);
                        cancelButton.setOnClickListener(new Button.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // After updateProgressBar the button is no longer clickable, so
                                // taps then only toast. A successful cancel hides the button while
                                // the dialog waits for onTaskCancelled to close it.
                                if (view.isClickable() && performCancelOperation()) {
                                    Button cancel = ((AlertDialog) dialogInterface).getButton(CANCEL_BUTTON);
                                    cancel.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.cancel_request_failure), Toast
                                            .LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        });
        pd.show();
        // The message is hidden while loading; hideProgressBar makes it visible again.
        txtParamChanged.setVisibility(View.INVISIBLE);
    }

    private void updateProgressBar(boolean cancellable) {
        // Only a non-cancellable update on a showing dialog acts: the cancel button becomes a
        // disabled label with the loading text.
        if (!cancellable && pd != null) {
            if (pd.isShowing()) {
                Button cancelButton = pd.getButton(CANCEL_BUTTON);
                cancelButton.setText(activity.getString(R.string.loading_data_msg));
                cancelButton.setClickable(false);
                cancelButton.setEnabled(false);
            }
        }
    }

    public boolean performCancelOperation() {
        boolean isCancelled = false;
        // Cancels only when a task exists and reports itself cancellable, passing an empty entity
        // list; otherwise returns false.
        if (dashboardWidgetDownloadTask != null && dashboardWidgetDownloadTask.isCancellable()) {
            ArrayList<BaseEntity> mEntities = new ArrayList<>();
            dashboardWidgetDownloadTask.cancelRequest(mEntities);
            isCancelled = true;
        }
        return isCancelled;
    }

    protected void hideProgressBar() {
        if (pd != null) {
            pd.cancel();
        }
        // Cleared so the next showProgressBar has no stale dialog to cancel.
        pd = null;
        txtParamChanged.setVisibility(View.VISIBLE);
    }
}
