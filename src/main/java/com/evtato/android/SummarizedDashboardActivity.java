package com.evtato.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.evtato.android.sql.DashboardWidgetListSchema;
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
import com.evtato.android.widget.DragLinearLayout;
import com.evtato.android.widget.FlowLayout;
import com.evtato.android.widget.OlapReportViewHelperNew;
import com.evtato.android.widget.TextStyle;
import com.evtato.util.AnimationUtils;
import com.evtato.util.BlurBuilder;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;
import com.eldelio.android.execptions.EldeLioError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements ParameterViewInterface so the parameter form can report changes (onParameterChanged
 * and the no-op callbacks), and WidgetUpdateListener so a placeholder widget can ask for its real
 * helper once its data is ready (onUpdateWidget).
 */
public class SummarizedDashboardActivity extends BaseActivity implements ParameterViewInterface, WidgetUpdateListener
{
	/**
	 * Duration in milliseconds handed to the slide-in and slide-out animations used when moving
	 * between maximized widgets.
	 */
	public static final int								ANIMATION_DURATION		= 500;
	/**
	 * Key of the bundle that holds one child bundle per widget id, written by getFragmentStates
	 * and read back into widgetState.
	 */
	private static final String							DASHBOARD_STATE			= SummarizedDashboardActivity.class.getName() + ".DashboardState";
	/**
	 * Every key below is prefixed with the fully qualified class name, so it cannot clash with
	 * keys from other screens placed in the same Intent or Bundle.
	 */
	public static final String							MENU_FOR_DASHBOARD_SUMMARY	= SummarizedDashboardActivity.class.getName() + ".dashboard.summary.extra";
	public static final String							KEY_CURRENT_TAP_WIDGET_ID	= SummarizedDashboardActivity.class.getName() + ".current.tapped.index";
	public static final String							KEY_FIRST_COLUMN_WIDGET_COUNT	= SummarizedDashboardActivity.class.getName() + ".first.column.widget.count";
	public static final String							EDIT_MODE_EXTRA			= SummarizedDashboardActivity.class.getName() + ".edit_mode";
	public static final String							MAX_MODE_EXTRA			= SummarizedDashboardActivity.class.getName() + ".maximize.mode";
	public static final String							MAX_WIDGET_ID_EXTRA		= SummarizedDashboardActivity.class.getName() + ".maximize_index";
	public static final String							ADHOC_BEAN_EXTRA		= SummarizedDashboardActivity.class.getName() + ".adhoc.ean";
	public static final String							WIDGET_COUNT_EXTRA		= SummarizedDashboardActivity.class.getName() + ".widget.count";
	public static final String							SETTING_BEAN_EXTRA		= SummarizedDashboardActivity.class.getName() + ".setting.bean";
	public static final String							ANALYZE_BEAN_EXTRA		= SummarizedDashboardActivity.class.getName() + ".analyze,bean";
	public static final String							COLOUMN_UNIQUE_ID		= SummarizedDashboardActivity.class.getName() + ".unique.coloumn.id";
	public static final String							COLOUMN_NAME			= SummarizedDashboardActivity.class.getName() + ".coloumn.name";
	public static final String							SERVER_URL				= SummarizedDashboardActivity.class.getName() + ".server.url";
	/**
	 * Saves and restores enableTouch, so a restored screen whose widgets were already built still
	 * reacts to double tap and long press.
	 */
	private static final String							SHOULD_ENABLE_TOUCH		= SummarizedDashboardActivity.class.getName() + ".should.enable.touch";
	/**
	 * Saves widgetLinkInfo as a Serializable, which is why it is declared as a HashMap of
	 * LinkedHashMap values, both of which are serializable.
	 */
	private static final String							WIDGET_LINK_INFO		= SummarizedDashboardActivity.class.getName() + ".widget.link.info";
	/**
	 * Overlay over the widgets that asks the user to refresh after a parameter change. Its
	 * visibility is the test used by isScreenOverlayVisible, which hides most menu items and makes
	 * Back ask for confirmation.
	 */
	private FrameLayout									transparentFrameLayout;
	private TextView									txtParamChanged;
	private Button										refreshButton;
	/**
	 * Read from the COLOUMN_UNIQUE_ID extra; used for every database lookup of this dashboard's
	 * definition, widgets and error message.
	 */
	private long										dashboardID;
	private String										serverURL;
	private EntityType									entityType;
	private BaseEntity									baseEntity;
	/**
	 * Column one receives the first firstColumnWidgetCount ids of localWidgetIDList and column two
	 * the rest, as placed by addViewHoldersInColumns.
	 */
	private ViewGroup									linearColumn1, linearColumn2;
	/**
	 * Restored bundle of per-widget states keyed by widget id. Each replace or setup method looks
	 * up the tag of the container it fills and, when a state is stored under it, applies that
	 * state to the new helper.
	 */
	private Bundle										widgetState;
	/**
	 * This contains the view helper of each widget, keyed by Widget-ID.
	 **/
	private HashMap<String, ViewHelper>					viewList;
	/**
	 * Inflated in setupUIControls with dragging turned off; every lookup of a widget container by
	 * its derived id goes through this view.
	 */
	private DragLinearLayout							dragLinearLayoutParent;
	/**
	 * Progress dialog shown while a dashboard download runs; showProgressBar cancels any earlier
	 * one before making a new one, and hideProgressBar sets it back to null.
	 */
	private ProgressDialog								pd;
	/**
	 * Receives touch events only while edit mode is off; its listener acts on double tap and long
	 * press.
	 */
	private GestureDetector								gestureDetector;
	private boolean										isEditModeEnabled;
	/**
	 * Half the height left after the title bar, status bar and parameter view, minus 3. A
	 * minimized cell is this value minus LAYOUT_MARGIN tall, and a maximized cell is twice this
	 * value minus 5.
	 */
	private int											fragmentHeight;
	private Animation									animationShrinkToMiddle;
	/**
	 * Set on every touch outside edit mode from the tag of the touched container, so the next
	 * double tap knows which widget to maximize.
	 */
	private String										currentTappedWidgetID;
	/**
	 * Same value as DialogInterface.BUTTON_POSITIVE, so the cancel action of the progress dialog
	 * occupies its positive button slot, which updateProgressBar therefore calls positiveButton.
	 */
	private final int									CANCEL_BUTTON			= -1;
	/**
	 * Used both as the margin around the drag parent and as the amount subtracted from
	 * fragmentHeight for a minimized cell.
	 */
	private int											LAYOUT_MARGIN			= 4;
	private TextView									errorMsg;
	private String										dashboardTitle;
	/**
	 * Count of ids at the head of localWidgetIDList that belong to column one;
	 * loadDashboardDefination computes it and it is saved and restored with the instance state.
	 */
	int													firstColumnWidgetCount;
	/**
	 * Definition read by loadDashboardDefination; also passed to every placeholder helper.
	 */
	private DashboardDefResponseBean					dashboardDefinationRespBean;
	/**
	 * Holds the bean for each entry of localWidgetIDList at the same index. Code that finds a bean
	 * from a widget id uses localWidgetIDList.indexOf, so both lists must be changed together.
	 */
	private ArrayList<DashBoardWidgetDefBean>			widgetBeanList;
	/**
	 * Maps a target widget id to a LinkedHashMap from column name to the filter applied on that
	 * column. Insertion order sets the chip order, a new filter on an existing column replaces its
	 * entry in place, and the target's entry is removed once its map becomes empty.
	 */
	private HashMap<String, LinkedHashMap>				widgetLinkInfo;
	private ThemeMetaInfo								themeMetaInfo;
	/**
	 * -1 means the count was not restored, in which case onCreate reads it from the database. A
	 * delete decrements it, and the menu and double-tap rules compare it with 0 and 1.
	 */
	private int											widgetCount				= -1;
	/**
	 * Stays false until setFragmentsInContainer has built the helpers; double tap and long press
	 * do nothing before that.
	 */
	private boolean										enableTouch				= false;
	private MaximizeMode								maximizeModeOn			= MaximizeMode.OFF;
	/**
	 * Null while no widget is maximized; set by changeLayoutVisibility and cleared by
	 * restoreFragmentFromMaximizedToMinimizedMode.
	 */
	private String										maximizedWidgetID		= null;
	/**
	 * Id of the dialog last prepared through a widget fragment, or -1; onPause removes that
	 * dialog.
	 */
	private int											lastShownDialogId		= -1;
	/**
	 * Static, so the value is shared by every instance of this activity. The restore menu item
	 * acts only while it is true.
	 */
	private static boolean								isEnabledFragmentActionViews	= true;
	private PopupWindow									popup;
	private Handler										viewEnablerHandler		= new Handler();
	private static final long							DELAY_ENABLE_ACTION_IMAGES	= 500;
	boolean												isTablet				= false;

	private boolean										isReportUpdated			= false;
	/**
	 * Tells the download manager whether to fetch the parameter form as well as the dashboard
	 * data.
	 */
	private boolean										downloadParameters		= false;
	/**
	 * Set when the user changes a parameter and cleared after a download completes or is
	 * cancelled. On failure it chooses the retry dialog over the plain error dialog.
	 */
	private boolean										isParametersDirty		= false;
	private DashBoardDownloadManager					dashBoardDownloadManager;
	private ParameterFormViewHelper						parameterFormViewHelper;
	/**
	 * Both flags are read once from shared preferences in onCreate. The first decides whether a
	 * parameter change refreshes at once, the second whether opening the screen refreshes.
	 */
	private boolean										autoUpdateParameterChange;
	private boolean										autoUpdateOnView;
	private Context										mContext;
	/**
	 * True while linked parameters are shown for the user to finish before the change is applied;
	 * the Done button and refreshDashboard reset it.
	 */
	private boolean isLinkedParameterValueSet = false;
	private FrameLayout									parameterFrameLayout;

	private static final int							LOADER_OFFSET_FOR_MAXIMIZED_FRAGMENT	= 100000;
	/**
	 * Order of widgets on screen; built by loadDashboardDefination, then narrowed in the
	 * background task to the ids that have a bean.
	 */
	private ArrayList<String>							localWidgetIDList;
	private Runnable									ViewEnablerRunnable		= new Runnable()
																					{
																						@Override
																						public void run()
																						{
																							enableFragmentActionImageViews();
																						}
																					};

	/**
	 * The delete icon carries the widget id as its tag. The icon is disabled first so a second tap
	 * during the shrink animation cannot delete the same widget twice, and the lists are updated
	 * before the cell is animated away.
	 */
	private View.OnClickListener						deleteButtonOnClickListener = new View.OnClickListener()
																					{
																						@Override
																						public void onClick(View view)
																						{
																						    String widgetId = (String)(view.getTag());
																							view.setEnabled(false);
																							if(widgetCount > 0)
																							{
																								removeBeanAfterDeleteAction(widgetId);
																								// The icon's parent is the row cell inflated by
																								// inflatRowItemForIndex, and that cell is what
																								// shrinks and is removed.
																								View viewToClose = (View) view.getParent();
																								--widgetCount;
																								performAnimationTaskWhileDelete(viewToClose);
																							}
																						}

																					};
	private static final int											TITLE_ANIMATION_DUTRATION	= 500;
	/**
	 * Set as the container's intercept listener. Returning isEditModeEnabled makes the container
	 * take touches away from the widget content in edit mode; otherwise the touch is fed to the
	 * gesture detector and still reaches the content.
	 */
	private View.OnTouchListener									onTouchInterceptor	= new View.OnTouchListener()
																					{
																				
																						@Override
																						public boolean onTouch(View v, MotionEvent event)
																						{
																							if(event.getAction() == MotionEvent.ACTION_UP)
																							{
																								hideWidgetTitle();
																							}
																							if(!isEditModeEnabled)
																							{
																								currentTappedWidgetID = (String) v.getTag();
																								gestureDetector.onTouchEvent(event);
																							}
																							return isEditModeEnabled;
																						}
																					};
	/**
	 * Touch listener on the container itself; outside edit mode its result is whatever the gesture
	 * detector reports, and in edit mode it declines the event.
	 */
	private View.OnTouchListener									onTouchListener		= new View.OnTouchListener()
																					{
																						@Override
																						public boolean onTouch(View v, MotionEvent event)
																						{
																							if(event.getAction() == MotionEvent.ACTION_UP)
																							{
																								hideWidgetTitle();
																							}
																							if(!isEditModeEnabled)
																							{
																								currentTappedWidgetID = (String) v.getTag();
																								return gestureDetector.onTouchEvent(event);
																							}
																							else
																								return false;
																						}
																					};

	/**
	 * Turns gestures on a widget cell into dashboard actions, using currentTappedWidgetID set by
	 * the touch listeners just before the event arrives.
	 */
	private class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onDoubleTapEvent(MotionEvent e)
		{
			// onDoubleTapEvent is called for every event inside the double tap, so acting only on
			// ACTION_UP toggles the mode once per double tap.
			if(e.getAction() == MotionEvent.ACTION_UP)
			{
				if(enableTouch)
				{
					if(maximizeModeOn == MaximizeMode.OFF)
					{
						launchMaximizedModeFragment(currentTappedWidgetID, null, null);
						updateActionBarIfAvailable();
					}
					else if(widgetCount > 1)
					{
						restoreFragmentFromMaximizedToMinimizedMode();
					}
				}

			}
			return super.onDoubleTapEvent(e);
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			// Long press is ignored until the widgets are built.
			if(enableTouch)
				showWidgetTitle();
			super.onLongPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Returns false whatever the base class returns, so a fling is never consumed here and
			// scrolling stays with the scroll view.
			super.onFling(e1, e2, velocityX, velocityY);
			return false;
		}
	}
	/**
	 * The order matters: the parameter layout is created before setupUIControls, which measures it
	 * for the cell height and may start a refresh through the parameter helper, and the definition
	 * is loaded before the single-widget check and the creation of the cells.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		// Read once; showParameterView uses it to keep the parameter view on tablets in landscape.
		isTablet = EvtatoUtils.isTabletUIModeAvailable(this);
		setContentView(R.layout.dashboard_summarized_layout);
		attachDefaultTitleBar();
		autoUpdateParameterChange = SharedPreferenceDBHelper.getInstance().getAutoUpdateParameterChange(this);
		autoUpdateOnView = SharedPreferenceDBHelper.getInstance().getAutoUpdateViewReportDashboard(this);
		entityType = EntityType.DASHBOARD;
		Bundle bundle = getIntent().getExtras();
		this.dashboardID = bundle.getLong(COLOUMN_UNIQUE_ID);
		this.dashboardTitle = bundle.getString(COLOUMN_NAME);
		this.serverURL = bundle.getString(SERVER_URL);
		// The theme info is optional; without the extra it stays null and is passed as null to the
		// OLAP and ad hoc helpers.
		if(bundle.containsKey("FMT_BASE_FOLDER_PATH"))
			themeMetaInfo = (ThemeMetaInfo) bundle.getParcelable("FMT_BASE_FOLDER_PATH");
		// The entity is needed before createParameterLayout because the parameter helper is built
		// from it.
		this.baseEntity = IALUtils.getEntity(dashboardID, entityType);
		createParameterLayout();
		setTitle(dashboardTitle);

		// Read from the database only when no saved count was restored.
		if(widgetCount == -1)
			widgetCount = getWidgetCount(dashboardID);
		if(widgetLinkInfo == null)
			widgetLinkInfo = new HashMap<String, LinkedHashMap>();
		// When the list is already set, as restoreActivityState does from saved state, the
		// definition is not read again, so the saved order and first-column count are kept.
		if(localWidgetIDList == null)
			loadDashboardDefination();

		// A dashboard with one widget starts in browse mode, so that widget is shown maximized.
		if(localWidgetIDList.size() == 1)
			maximizeModeOn = MaximizeMode.BROWSE_ON;

		// Creates the scroll view and the two columns that the cell-building step fills.
		setupUIControls();

		handleIntent();
		showReportUpdateErrorDialog(dashboardID);

	}

	/**
	 * Acts only when a parameter change does not refresh at once. If the last update of this
	 * dashboard stored an error message, the message is put into the empty-state text and shown in
	 * a dialog, and the refresh overlay is hidden.
	 */
	private void showReportUpdateErrorDialog(long dashboardId)
	{
		if(autoUpdateParameterChange == false)
		{
			String errorMessage = DBHelper.getInstance().getEntityListErrorMessage(entityType, String.valueOf(dashboardId));
			if(!TextUtils.isEmpty(errorMessage))
			{
				// Produces two lines: the no-data text, then the last-update-failed label, a colon
				// and the stored message.
				errorMsg.setText(String.format("%s\n%s : %s", getString(R.string.activity_msg_no_data_available_to_display), getString(R.string.last_report_update_failed), errorMessage));
				showingReportUpdateFailedDialog(mContext, getString(R.string.default_error_title), getString(R.string.last_report_update_failed) + " : " + errorMessage);
				transparentFrameLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Informational warning dialog; its OK button has no action beyond the dismissal the dialog
	 * performs by default.
	 */
	private void showingReportUpdateFailedDialog(Context context, String title, String message)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title).setMessage(message).setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).setIcon(R.drawable.android_warning).show();
	}

	/**
	 * Without refresh-on-view, the form is shown from the saved parameters and no download starts.
	 * With it, refreshDashboard runs at once and downloads the parameter form too.
	 */
	private void loadParameters()
	{
		if (!autoUpdateOnView) {
			downloadParameters = false;
			showParameterFromSavedState();
		} else {
			downloadParameters = true;
			refreshDashboard();
		}
	}

	/**
	 * Reads the parameter object last saved for this dashboard and gives the form helper a bundle
	 * with it and the dashboard's IPF id before showing the saved form.
	 */
	private void showParameterFromSavedState() {
		ParamObject parametersObject = DashboardDBHelper.getSavedParameterObject(baseEntity, entityType);
		
		Bundle parameterBundle = getSavedParameters(parametersObject);
		parameterFormViewHelper.setState(parameterBundle);
		parameterFormViewHelper.showSavedParameterForm();
	}
	
	/**
	 * Used for a standard report widget regenerated with link filters. When the snapshot is ready,
	 * the newest saved instance of that report is looked up and handed to the widget's
	 * StandardReportViewHelper.
	 */
	class ReportDownloadHandler implements DownloadHandler
	{

		private String					widgetId;

		public ReportDownloadHandler(String widgetId)
		{
			this.widgetId = widgetId;
		}

		@Override
		public void onDownloadComplete()
		{
			// Finds the bean through the widget's position in localWidgetIDList, relying on
			// widgetBeanList being index-aligned with that list.
			int widgetIndex = localWidgetIDList.indexOf(widgetId);
			DashBoardWidgetDefBean dashBoardWidgetDef = widgetBeanList.get(widgetIndex);
			// Only widgets that are not saved reports are reloaded here; a saved report widget is
			// never regenerated by generateReport either.
			if(!dashBoardWidgetDef.widgetBean.getWidgetDetail().reportBean.type.equals("SAVEDREPORT"))
			{
				// Collects every saved-report unique id of the widget's report and queries for the
				// newest saved instance among them.
				ArrayList<String> uniqueIdList = ReportDBHelper.getSavedReportUinqueIds(dashBoardWidgetDef.reportId);
				Cursor cursor = DBHelper.getInstance().query(new SavedReportListSchema().getQueryForLatestSavedInstanceForReport(uniqueIdList), false);
				if(cursor != null && cursor.getCount() > 0)
				{
					if(cursor.moveToFirst())
					{
						String savedReportId = cursor.getString(cursor.getColumnIndex("_id"));
						String publishDate = cursor.getString(cursor.getColumnIndex("SERVER_TIME_STAMP"));
						// The stored server time stamp uses month/day/year with a 12-hour clock
						// and is reformatted with the default locale date-time style for display.
						Date date = EvtatoUtils.getDateFromString(publishDate, "MM/dd/yyyy hh:mm:ss");
						String latestReportPublishDate = SimpleDateFormat.getDateTimeInstance().format(date);
						ReportInfo reportInfo = new ReportInfo(dashBoardWidgetDef.getReportId(), savedReportId);
						reportInfo.setReportpublishDate(latestReportPublishDate);
						Bundle args = new Bundle();
						args.putParcelable(Constants.KEY_REPORT_INFO, reportInfo);
						ViewHelper viewHelper = viewList.get(widgetId);
						// Other helper types are left unchanged by a finished download.
						if(viewHelper != null && viewHelper instanceof StandardReportViewHelper)
						{
							((StandardReportViewHelper)viewHelper).resetData(args);
						}
					}
				}
				
				// The cursor is closed whether or not a row was found.
				DBHelper.closeCursor(cursor);
			}

		}

		/**
		 * Failure, progress and cancellation of a linked report download change nothing on screen.
		 */
		@Override
		public void onDownloadFailure(EldeLioError error)
		{
		}

		@Override
		public void publishProgress(Bundle args)
		{
		}

		@Override
		public void onDownloadCancelled()
		{
		}
	}

	/**
	 * One instance per source widget. It turns a chart selection, grid cell selection or cleared
	 * selection into filter changes on the widgets linked to that source.
	 */
	class WidgetChartRecordSelectListener implements DatasetRecordSelectionListener
	{

		private String	widgetId;

		public WidgetChartRecordSelectListener(String widgetId)
		{
			this.widgetId = widgetId;
		}

		@Override
		public void onRecordSelected(AnalyzeBean currentDimensionSetting, int recordIndex, Point point)
		{
			// A null setting means there is nothing to filter on.
			if(currentDimensionSetting == null)
				return;
			// Targets come from the links whose source control matches the selected setting's id.
			ArrayList<String> linkedWidgetList = getLinkedWidgetList(widgetId, currentDimensionSetting.getId());
			ArrayList<DashBoardWidgetDefBean> arrayList = new ArrayList<>();
			// Only targets that already have a view helper are kept; others are skipped.
			for(String linkedWidgetId : linkedWidgetList)
			{
				ViewHelper viewHelper = viewList.get(linkedWidgetId);
				if(viewHelper != null)
				{
					int widgetIndex = localWidgetIDList.indexOf(linkedWidgetId);
					DashBoardWidgetDefBean dashBoardWidgetDef = widgetBeanList.get(widgetIndex);
					arrayList.add(dashBoardWidgetDef);
				}
			}
			// The selected value drives the popup text. A date value is formatted for the
			// dimension's date function with '-' separators; applyFilterOnWidget formats the value
			// on its own for the actual filter.
			String _filterValue = currentDimensionSetting.getDimensionValues().get(currentDimensionSetting.getSelectedDimentionIndex());
			String filterValue = _filterValue;
			if (currentDimensionSetting.getCurrentDimensionDataType() == EvtatoUtils.DataType.DATE)
				filterValue = EvtatoUtils.getFormattedDateForImplcitFilter(_filterValue, currentDimensionSetting.getCurrentDimensionDateFunctionIndex(), '-');
			// Each target gets the filter, its chip entry and a chip refresh before any popup is
			// shown.
			for (DashBoardWidgetDefBean dashBoardWidgetDef : arrayList)
			{
				applyFilterOnWidget(currentDimensionSetting, dashBoardWidgetDef.getWidgetId(), widgetId);
			}
			
			// In maximized mode the targets are off screen, so a popup lists them and lets the
			// user jump to one.
			if(maximizeModeOn != MaximizeMode.OFF)
				askWidgetFiltersToApply(arrayList, widgetId, currentDimensionSetting, SummarizedDashboardActivity.this, point, currentDimensionSetting.getSelectedDimentionIndex(), filterValue);
		}

		@Override
		public void onGridCellSelected(DatasetSettingCollectionBean dataset, int metaIndex, String value, Point point)
		{
			if(dataset == null)
				return;

			ArrayList<String> linkedWidgetList = getLinkedWidgetList(widgetId, dataset.getLatoutId());
			ArrayList<DashBoardWidgetDefBean> widgetInfo = new ArrayList<>();
			for(String linkedWidgetId : linkedWidgetList)
			{
			    // Unlike a chart selection, a target is kept whenever its id is still in
			    // localWidgetIDList; applyFilterOnWidget then skips any target without a helper.
			    int widgetIndex = localWidgetIDList.indexOf(linkedWidgetId);
			    if(widgetIndex > -1)
			    {
			        DashBoardWidgetDefBean dashBoardWidgetDef = widgetBeanList.get(widgetIndex);
			        widgetInfo.add(dashBoardWidgetDef);
			    }
			}

			for (DashBoardWidgetDefBean dashBoardWidgetDef : widgetInfo)
			{
				applyFilterOnWidget(dataset, metaIndex, value, dashBoardWidgetDef.getWidgetId(), widgetId);
			}
			if(maximizeModeOn != MaximizeMode.OFF)
				askWidgetFiltersToApply(widgetInfo, widgetId, dataset, SummarizedDashboardActivity.this, point, metaIndex, value);
		}
		
		/**
		 * A cleared chart selection removes the filter on the dimension's column from each linked
		 * widget.
		 */
		@Override
		public void onNotingSelected(AnalyzeBean analyzeBean)
		{
			if(analyzeBean == null)
				return;

			ArrayList<String> linkedWidgetList = getLinkedWidgetList(widgetId, analyzeBean.getId());
			String columnName = analyzeBean.dimensionBean.columnName;
			for(String linkedWidgetId : linkedWidgetList)
			{
				removeFilter(columnName, linkedWidgetId);
			}
		}

		@Override
		public void onRemoveSelectedDimension()
		{
		}
	}

	/**
	 * Bundle format expected by the parameter form helper: the dashboard's IPF id and the saved
	 * parameter object.
	 */
	private Bundle getSavedParameters(ParamObject paramObject) {
		final long ipfId = DashboardDBHelper.getIPFUniqueIdForDashboard(String.valueOf(baseEntity.getUniqueRowId()), false, false);
		Bundle args = new Bundle();
		args.putLong("com.evtato.android.PARAM_IPF_ID", ipfId);
		args.putParcelable("com.evtato.android.PARAM_OBJECT", paramObject);
		return args;
	}
	
	/**
	 * Rebuilds localWidgetIDList and firstColumnWidgetCount from the stored definition. For rows
	 * [A, B] and [C, D, E]: A goes to index 0 (count 1), B is appended giving [A, B]; in row two C
	 * is inserted at 1 giving [A, C, B] (count 2), D is appended giving [A, C, B, D], and E is
	 * inserted at 2 giving [A, C, E, B, D] (count 3). Column-one ids stay in row order ahead of
	 * all column-two ids.
	 */
	private void loadDashboardDefination() {
		dashboardDefinationRespBean = DashboardDBHelper.getDashboardDefResponseBeanFromTable(dashboardID);
		DashboardDefBean dashboardDefBean = dashboardDefinationRespBean.mDashboardDefBean;
		localWidgetIDList = new ArrayList<>();
		firstColumnWidgetCount = 0;
		for(DashboardDefRowBean dashboardDefRowBean : dashboardDefBean.mDBRowList)
		{
			// Widgets at even positions of a row go to the first column, the others to the second.
			int i = 0;
			// The position counter runs across all columns of a row and increments even for an
			// entry with a null id, so parity follows entry order rather than the number of ids
			// kept.
			for(DashboardDefColBean colBean : dashboardDefRowBean.mDashboardColList)
			{
				for(IROBean irobean : colBean.mIROList)
				{
					if(i % 2 == 0)
					{
						if(irobean.id != null)
						{
							localWidgetIDList.add(firstColumnWidgetCount, irobean.id); 
							firstColumnWidgetCount++;
						}
					}
					else
					{
						if(irobean.id != null)
							localWidgetIDList.add(irobean.id);
					}
					i++;
				}
			}
		}
	}
	
	/**
	 * When no helpers exist yet, the widgets are loaded in the background and built. Otherwise
	 * only new row cells are inflated into the columns.
	 */
	@Override
	protected void handleIntent(ScreenBean optionalScreenBean) {

		if(viewList == null)
		{
			createFragmentsFromAdhocValues();
		}
		else
		{
			addViewHoldersInColumns();
		}

		MaximizeMode maxModeExtra = MaximizeMode.OFF;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentIDforWidget(maximizedWidgetID));
		if (fragment instanceof BaseFragment)
			dialog = ((BaseFragment) fragment).onCreateDialog(id);
		
		return dialog != null ? dialog : super.onCreateDialog(id);
	}
	@Override
	protected void onPrepareDialog(final int id, Dialog dialog) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentIDforWidget(maximizedWidgetID));
		if (fragment instanceof BaseFragment)
		{
			((BaseFragment) fragment).onPrepareDialog(id, dialog);
			if(dialog != null)
			{
				lastShownDialogId  = id;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						removeDialog(id);
						lastShownDialogId = -1;
					}
				});
				
			}
		}
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(lastShownDialogId != -1)
		{
			removeDialog(lastShownDialogId);
		}
		viewEnablerHandler.removeCallbacks(ViewEnablerRunnable);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
	{
		super.onRestoreInstanceState(savedInstanceState, persistentState);
	}
	
	@Override
	protected void onRestart()
	{
		addAllFragments();
		super.onRestart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		removeAllFragments();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Safe before the helpers exist: when viewList is null nothing is removed.
	 */
	private void removeAllFragments() {
		for (String widgetId : localWidgetIDList)
		{
			ViewHelper viewHelper = viewList == null ? null : viewList.get(widgetId);
			if(viewHelper != null)
				viewHelper.removeFragments();
		}
	}
	
	/**
	 * OLAP helpers are rebuilt through updateOlapFragment. The other helpers re-add their
	 * fragments, and linked ad hoc helpers get their underline style and selection listener back,
	 * since new fragments carry neither. The bean is read at the same index i, relying on the two
	 * lists being aligned.
	 */
	private void addAllFragments() {
		for (int i = 0; i < localWidgetIDList.size(); i++) {
		    String widgetId = localWidgetIDList.get(i);
			ViewHelper viewHelper = viewList == null ? null : viewList.get(widgetId);
			if(viewHelper instanceof OlapReportViewHelperNew)
			{
				OlapReportViewHelperNew helper = (OlapReportViewHelperNew)viewHelper;
				updateOlapFragment(widgetId, helper);
			}
			else if(viewHelper != null) {
				viewHelper.addFragments();
				DashBoardWidgetDefBean dashBoardWidgetDefBean = widgetBeanList.get(i);
				WidgetLinks links = dashBoardWidgetDefBean.widgetBean.getWidgetDetail().reportBean.widgetLinks;
				if(links != null)
				{
					WidgetChartRecordSelectListener listener = new WidgetChartRecordSelectListener(widgetId);
					for (WidgetLink link : links.widgetLinks)
					{
						if(viewHelper instanceof AdhocReportViewHelperNew)
						{
							((AdhocReportViewHelperNew)viewHelper).setColumnTextStyle(link.srcControlName, link.dataField, new TextStyle(TextStyle.TEXT_STYLE_UNDERLINE));
							((AdhocReportViewHelperNew)viewHelper).setDatasetSelectionListener(link.srcControlName, link.dataField, listener);
						}
					}
				}
			}
		}
	}

	@Override
	public void finish()
	{
		for(String widgetId : localWidgetIDList)
		{
			ViewHelper viewHelper = viewList == null ? null : viewList.get(widgetId);
			if(viewHelper instanceof OlapReportViewHelperNew)
				((OlapReportViewHelperNew)viewHelper).finish();
		}
		super.finish();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		onSaveInstanceState(outState, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
	{
		// Any exception ends the saving quietly. The widget states are written first, so a failure
		// there, for example while the helpers are not built yet, skips every key below.
		try
		{
			outState.putBundle(DASHBOARD_STATE, getFragmentStates());
			outState.putBoolean(EDIT_MODE_EXTRA, isEditModeEnabled);
			outState.putString(MAX_MODE_EXTRA, maximizeModeOn.name());
			outState.putInt(WIDGET_COUNT_EXTRA, widgetCount);
			outState.putSerializable(WIDGET_LINK_INFO, widgetLinkInfo);
			outState.putInt(KEY_FIRST_COLUMN_WIDGET_COUNT, firstColumnWidgetCount);
			outState.putString(MAX_WIDGET_ID_EXTRA, maximizedWidgetID);
			outState.putString(KEY_CURRENT_TAP_WIDGET_ID, currentTappedWidgetID);
			outState.putStringArrayList("KEY_WIDGET_LIST", localWidgetIDList);
			outState.putBoolean(SHOULD_ENABLE_TOUCH, enableTouch);
		} catch (Exception e)
		{
		}
	}

	private Bundle getFragmentStates()
	{
		Bundle state = new Bundle();
		for (String widgetId : localWidgetIDList) 
		{
			ViewHelper viewHelper = viewList.get(widgetId);
			Bundle data = viewHelper.getState();
			state.putBundle(widgetId, data);
		}
		return state;
	}
	
	@Override
	public void restoreActivityState(Bundle savedInstanceState)
	{
		super.restoreActivityState(savedInstanceState);
		widgetState = savedInstanceState.getBundle(DASHBOARD_STATE);
		isEditModeEnabled = savedInstanceState.getBoolean(EDIT_MODE_EXTRA);
		maximizeModeOn = MaximizeMode.valueOf(savedInstanceState.getString(MAX_MODE_EXTRA));
		widgetCount = savedInstanceState.getInt(WIDGET_COUNT_EXTRA);
		widgetLinkInfo = (HashMap<String, LinkedHashMap>) savedInstanceState.getSerializable(WIDGET_LINK_INFO);
		firstColumnWidgetCount = savedInstanceState.getInt(KEY_FIRST_COLUMN_WIDGET_COUNT);
		maximizedWidgetID = savedInstanceState.getString(MAX_WIDGET_ID_EXTRA);
		currentTappedWidgetID = savedInstanceState.getString(KEY_CURRENT_TAP_WIDGET_ID);
		localWidgetIDList = savedInstanceState.getStringArrayList("KEY_WIDGET_LIST");
		enableTouch = savedInstanceState.getBoolean(SHOULD_ENABLE_TOUCH);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		int containerId = 0;
		if(fragment instanceof BrowseManagerFragment)
		{
			containerId = ((BrowseManagerFragment)fragment).getFragmentId();
		} else if(fragment instanceof AnalyzeFragmentMPChart)
		{
			containerId = ((AnalyzeFragmentMPChart)fragment).getFragmentId();
		}
		
		if(containerId != 0)
		{
			ViewGroup parentContainer = (ViewGroup) dragLinearLayoutParent.findViewById(containerId);
			if(parentContainer != null)
			{
				View progressBar = parentContainer.findViewById(R.id.dashboard_summary_row_progressBar_parent);
				if(progressBar != null)
					parentContainer.removeView(progressBar);
			}
		}
	}
	
	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu)
	{
		return super.onPreparePanel(featureId, view, menu);
	}
	
	/**
	 * Re-enables the next and previous arrows and sets the shared flag that lets the restore menu
	 * item act.
	 */
	private void enableFragmentActionImageViews()
	{
		ImageView nextArrow = (ImageView) findViewById(R.id.nextArrow);
		ImageView previousArrow = (ImageView) findViewById(R.id.previousArrow);
		previousArrow.setEnabled(true);
		previousArrow.setClickable(true);
		nextArrow.setClickable(true);
		nextArrow.setEnabled(true);
		isEnabledFragmentActionViews = true;
	}

	/**
	 * Counts this dashboard's rows in the widget list table; returns 0 when the table does not
	 * exist or the query returns no cursor.
	 */
	private int getWidgetCount(long dashboardID2)
	{
		DashboardWidgetListSchema dashboardWidgetListSchema = new DashboardWidgetListSchema();
		int count = 0;
		if(DBHelper.getInstance().isTableExist(dashboardWidgetListSchema.getTableName()))
		{
			Cursor widgetCursor = DBHelper.getInstance().queryOnReadableDB(dashboardWidgetListSchema.getTableName(), null, "DASHBOARD_ID = ?", new String[] { String.valueOf(dashboardID2) }, null, null, null);
			if(widgetCursor != null)
			{
				count = widgetCursor.getCount();
				widgetCursor.close();
			}
		}
		return count;
	}
	
	private boolean isPointInsideView(float x, float y, View view)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];

		// point is inside view bounds
		if(( x > viewX && x < (viewX + view.getWidth())) &&
				( y > viewY && y < (viewY + view.getHeight())))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Builds the scroll view holding the drag parent and its two columns. Parameters are loaded
	 * first, which may start a refresh, and the cell height is computed after the parameter view
	 * exists so its height is included.
	 */
	private void setupUIControls()
	{
		final ViewGroup relativeLayoutMain = (ViewGroup) findViewById(R.id.relativeLayoutMain);
		ScrollView scrollView = new ScrollView(this)
		{
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev)
			{
				if(!isEditModeEnabled)
				{
					for(int index = 0; index < getChildCount(); index++)
					{
						View child = getChildAt(index);
						isPointInsideView(ev.getRawX(), ev.getRawY(), child);
					}
				}
				
				return super.onInterceptTouchEvent(ev);
			}
		};
		// Navigation controls are shown only while a widget is maximized.
		int visibility = View.GONE;
		if(maximizeModeOn == MaximizeMode.OFF)
			visibility = View.GONE;
		else
			visibility = View.VISIBLE;

		loadParameters();

		fragmentHeight = calculateFragmentHeight();
		
		gestureDetector = new GestureDetector(new DoubleTapGestureListener());
		
		dragLinearLayoutParent = (DragLinearLayout) getIMLayoutInflater().inflate(R.layout.dashboard_summary_drag_parent, null);
		dragLinearLayoutParent.setDragFeature(false);
		linearColumn1 = (ViewGroup) dragLinearLayoutParent.findViewById(R.id.summary_drag_layout_column1);
		linearColumn2 = (ViewGroup) dragLinearLayoutParent.findViewById(R.id.summary_drag_layout_column2);
		scrollView.addView(dragLinearLayoutParent);
		// The drag parent was inflated without a parent, so it has layout params only after it is
		// added to the scroll view, whose default params are FrameLayout ones; hence the cast
		// comes after addView.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragLinearLayoutParent.getLayoutParams();
		params.setMargins(LAYOUT_MARGIN, LAYOUT_MARGIN, LAYOUT_MARGIN, LAYOUT_MARGIN);
		// Inserted at index 0 so the scroll view is drawn beneath the other children of the main
		// layout, such as the overlay.
		relativeLayoutMain.addView(scrollView, 0);
		setNavigationControllVisibility(visibility);
	}

	/**
	 * Cell height depends on the mode: with fragmentHeight 600 and the margin 4, a minimized cell
	 * is 596 and a maximized one 1195. Ids at or after firstColumnWidgetCount go to column two,
	 * except with exactly two widgets, where both stack in column one. At the end each column is
	 * visible only if it received a cell.
	 */
	private void addViewHoldersInColumns()
	{
		int fragmentHeight = maximizeModeOn.equals(MaximizeMode.OFF) ? this.fragmentHeight - LAYOUT_MARGIN : this.fragmentHeight * 2 - 5;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fragmentHeight);
		LayoutInflater im = getIMLayoutInflater();
		for(int counter = 0; counter < localWidgetIDList.size(); counter++)
		{
			String widgetId = localWidgetIDList.get(counter);
			View rowCell = null;
			if(counter >= firstColumnWidgetCount && localWidgetIDList.size() != 2)
			{
				rowCell = inflatRowItemForIndex(widgetId, im);
				linearColumn2.addView(rowCell, layoutParams);
			}
			else
			{
				rowCell = inflatRowItemForIndex(widgetId, im);
				linearColumn1.addView(rowCell, layoutParams);
			}
			if(!maximizeModeOn.equals(MaximizeMode.OFF) || localWidgetIDList.size() == 2)
			{
				linearColumn2.setVisibility(View.GONE);
			}
		}
		linearColumn1.setVisibility(linearColumn1.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		linearColumn2.setVisibility(linearColumn2.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The current maximized widget is restored first. If a next widget exists it slides in from
	 * the bottom while the current one slides out to the top; at the last widget only the arrow,
	 * when given, is hidden.
	 */
	private void viewNextMaximizedWidget(View nextArrow)
	{
		restoreFragment(maximizedWidgetID);
		int index = localWidgetIDList.indexOf(maximizedWidgetID);
		int nextValue = index + 1;
		if(nextValue < localWidgetIDList.size())
		{
			currentTappedWidgetID = localWidgetIDList.get(nextValue);
			Animation inAnimation = AnimationUtils.inFromBottomAnimation(ANIMATION_DURATION);
			Animation outAnimation = AnimationUtils.outToTopAnimation(ANIMATION_DURATION);
			launchMaximizedModeFragment(currentTappedWidgetID, inAnimation, outAnimation);
		}
		else
		{
			if(nextArrow != null)
				nextArrow.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as the next step in the other direction: a previous widget slides in from the top; at
	 * the first widget only the arrow, when given, is hidden.
	 */
	private void viewPreviousMaximizedWidget(View previousArrow)
	{
		restoreFragment(maximizedWidgetID);
		int index = localWidgetIDList.indexOf(maximizedWidgetID);
		if(index > 0)
		{
			currentTappedWidgetID = localWidgetIDList.get(index - 1);
			Animation inAnimation = AnimationUtils.inFromTopAnimation(ANIMATION_DURATION);
			Animation outAnimation = AnimationUtils.outToBottomAnimation(ANIMATION_DURATION);
			launchMaximizedModeFragment(currentTappedWidgetID, inAnimation, outAnimation);
		}
		else
		{
			if(previousArrow != null)
				previousArrow.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the slide direction from the two positions: moving to an earlier widget slides in
	 * from the top, any other move, including to the same position, slides in from the bottom.
	 */
	private void goToMaximizedWidget(String toWidgetId)
	{
		restoreFragment(maximizedWidgetID);
		int fromIndex = localWidgetIDList.indexOf(maximizedWidgetID);
		int toIndex = localWidgetIDList.indexOf(toWidgetId);
		if(fromIndex > toIndex)
		{
			Animation inAnimation = AnimationUtils.inFromTopAnimation(ANIMATION_DURATION);
			Animation outAnimation = AnimationUtils.outToBottomAnimation(ANIMATION_DURATION);
			launchMaximizedModeFragment(toWidgetId, inAnimation, outAnimation);
		}
		else
		{
			Animation inAnimation = AnimationUtils.inFromBottomAnimation(ANIMATION_DURATION);
			Animation outAnimation = AnimationUtils.outToTopAnimation(ANIMATION_DURATION);
			launchMaximizedModeFragment(toWidgetId, inAnimation, outAnimation);
		}
	}

	/**
	 * Builds one cell for a widget. The cell and its inner container both carry the widget id as
	 * tag, which findWidgetByTag, changeLayoutVisibility and replaceView rely on. The container's
	 * id is derived from the widget id so helpers can be placed into it by id. The spinner stays
	 * until a fragment attaches.
	 */
	private View inflatRowItemForIndex(String widgetId, LayoutInflater im)
	{
		ViewGroup summaryRowCell = (ViewGroup) im.inflate(R.layout.dashboard_summary_row_item, null);
		// The cell's own id comes from its object hash code and differs from the derived container
		// id.
		summaryRowCell.setId(summaryRowCell.hashCode());
		summaryRowCell.setTag(widgetId);
		TextView title = (TextView) summaryRowCell.findViewById(R.id.reportTitle);
		int index = localWidgetIDList.indexOf(widgetId);
		// The bean is taken at the widget's position in localWidgetIDList, so this must run after
		// widgetBeanList has been built in that order.
		DashBoardWidgetDefBean dashBoardWidgetDef = widgetBeanList.get(index);
		if(dashBoardWidgetDef != null)
		{
			if(!TextUtils.isEmpty(dashBoardWidgetDef.getWidgetBean().irobean.name))
				title.setText(dashBoardWidgetDef.getWidgetBean().irobean.name);
			summaryRowCell.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
		}
		ProgressBar progress = (ProgressBar) summaryRowCell.findViewById(R.id.dashboard_summary_row_progressBar);
		progress.setVisibility(View.VISIBLE);
		com.evtato.android.widget.FrameLayout rowItemChildContainer = (com.evtato.android.widget.FrameLayout) summaryRowCell.findViewById(R.id.dashboard_row_framelayout);
		rowItemChildContainer.setId(getFragmentIDforWidget(widgetId));
		rowItemChildContainer.setTag(widgetId);

		rowItemChildContainer.setOnInterceptTouchListener(onTouchInterceptor);
		rowItemChildContainer.setOnTouchListener(onTouchListener);

		ImageView deleteIcon = (ImageView) summaryRowCell.findViewById(R.id.dashboard_row_item_delete_icon);
		deleteIcon.setTag(widgetId);
		// INVISIBLE rather than GONE keeps the icon's space, so entering or leaving edit mode does
		// not shift the cell layout.
		deleteIcon.setVisibility(isEditModeEnabled ? View.VISIBLE : View.INVISIBLE);
		deleteIcon.setOnClickListener(deleteButtonOnClickListener);
		summaryRowCell.setBackgroundResource(R.drawable.shadow_round);
		return summaryRowCell;
	}
	
	// Derives the container view id of a widget from its widget id.
	private int getFragmentIDforWidget(String widgetId) {
		// For a hash code of 7 this gives 10101010 + 70 = 10101080; for -2000000 it gives 10101010
		// - 20000000 = -9898990, made positive as 9898990. The multiply and add use int arithmetic
		// and wrap before Math.abs for large hash codes.
		int id = 10101010 + (widgetId.hashCode() * 10);
		return Math.abs(id);
	}

	/**
	 * The bean index is read before the id is removed, so the bean and the id leave their lists at
	 * the same position and the two lists stay aligned.
	 */
	private void removeBeanAfterDeleteAction(String widgetId)
	{
		ViewHelper viewHelper = viewList.get(widgetId);
		if(viewHelper != null)
			viewHelper.removeFragments();
		int index = localWidgetIDList.indexOf(widgetId);
		if(index != -1 && widgetBeanList != null && index < widgetBeanList.size())
			widgetBeanList.remove(index);
		localWidgetIDList.remove(widgetId);
	}

	/**
	 * The shrink animation is loaded once and reused; each call sets a new listener on it. The
	 * cell is removed in a posted runnable rather than directly in onAnimationEnd, which runs
	 * while the parent is drawing.
	 */
	private void performAnimationTaskWhileDelete(final View viewToClose)
	{
		if(viewToClose != null)
		{
			if(animationShrinkToMiddle == null)
			{
				animationShrinkToMiddle = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_to_middle);
			}
			animationShrinkToMiddle.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					dragLinearLayoutParent.post(new Runnable()
					{
						@Override
						public void run()
						{
							ViewGroup parent = (ViewGroup) viewToClose.getParent();
							parent.removeView(viewToClose);
							parent.invalidate();
							// When the last widget is gone, the action bar is refreshed so the
							// manage and done items disappear.
							if(widgetCount == 0)
								updateActionBarIfAvailable();

						}
					});
				}
			});
			viewToClose.startAnimation(animationShrinkToMiddle);
		}
	}

	private int calculateFragmentHeight()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return (displaymetrics.heightPixels - (getTitleBarHeight() + getStatusBarHeight() + getParameterViewHeight())) / 2 - 3;
	}
	
	private int getParameterViewHeight()
	{
		int height = 0;
		if (parameterFrameLayout != null && parameterFrameLayout.getVisibility() == View.VISIBLE) {
			parameterFrameLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			height = parameterFrameLayout.getMeasuredHeight();
		}

		return height;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		showParameterView(newConfig.orientation);
		
		linearColumn1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				fragmentHeight = calculateFragmentHeight();
				reLayout();
				removeListener();
			}

			public void removeListener()
			{
				try
				{
					linearColumn1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		updateOlap(newConfig);
	}
	
	private void updateOlap(Configuration newConfig)
	{
		for (String widgetId : localWidgetIDList) {
			ViewHelper viewHelper = viewList.get(widgetId);
			if(viewHelper instanceof OlapReportViewHelperNew)
			{
				OlapReportViewHelperNew helper = (OlapReportViewHelperNew)viewHelper;
				helper.onConfigurationChanged(newConfig);
				updateOlapFragment(widgetId, helper);
			}
		}
	}

	private void reLayout()
	{
		if(localWidgetIDList.size() == 1)
			maximizedWidgetID = localWidgetIDList.get(0);
		if(maximizedWidgetID == null)
		{
			restoreFragmentFromMaximizedToMinimizedMode();
		}
		else
		{
			launchMaximizedModeFragment(maximizedWidgetID, null, null);
		}
	}

	private void createFragmentsFromAdhocValues()
	{
		AsyncTask<Void, Void, ArrayList<DashBoardWidgetDefBean>> backgroundTask = new AsyncTask<Void, Void, ArrayList<DashBoardWidgetDefBean>>()
		{
			private ProgressDialog	progressDialog	= null;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(progressDialog != null)
					progressDialog.cancel();
				progressDialog = new ProgressDialog(mContext, R.style.trnsparantProgressDialog);
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
				progressDialog.show();
			}

			@Override
			protected ArrayList<DashBoardWidgetDefBean> doInBackground(Void... params)
			{
				Log.v("AB", "---doInBackground---9");
				// Link targets are rewritten to widget ids before any listener reads them.
				ArrayList<DashBoardWidgetDefBean> widgetBeanList = DashboardDBHelper.fetchDashboardBeanList(getApplicationContext(), dashboardID, serverURL);
				updateLinkedWidgetIdInfo(widgetBeanList);
				SummarizedDashboardActivity.this.widgetBeanList = new ArrayList<>();
				// A single probe bean is reused with each widget id, and indexOf finds a bean by
				// that probe, so matching depends on the bean class's equals.
				DashBoardWidgetDefBean dashboardBaseBean = new DashBoardWidgetDefBean();
				ArrayList<String> nullBeanPositionsArray = new ArrayList<String>();
				for (String widgetId : localWidgetIDList)
				{
					dashboardBaseBean.setWidgetId(widgetId);
					int position = widgetBeanList.indexOf(dashboardBaseBean);
					if(position == -1)
						nullBeanPositionsArray.add(widgetId);
					else
						SummarizedDashboardActivity.this.widgetBeanList.add(widgetBeanList.get(position));
				}
				// Ids without a bean are removed after the loop so the list is not changed while
				// it is being iterated; afterwards localWidgetIDList and widgetBeanList hold the
				// same widgets in the same order.
				for (String widgetId : nullBeanPositionsArray)
				{
					localWidgetIDList.remove(widgetId);
				}
				nullBeanPositionsArray.clear();
				// Returns the full fetched list; replaceColumnFragments skips beans whose id is
				// not in localWidgetIDList.
				return widgetBeanList;
			}

			@Override
			protected void onPostExecute(ArrayList<DashBoardWidgetDefBean> widgetBeanList)
			{
				// Cells are added first because every helper is placed by looking up its container
				// id in those cells.
				addViewHoldersInColumns();
				setFragmentsInContainer(widgetBeanList);
				// The action bar is refreshed only when at least one widget remains.
				if(isValidColumnBeanListAvailable())
					updateActionBarIfAvailable();

				progressDialog.dismiss();
			}

		};
		backgroundTask.execute();
	}

	
	private void updateLinkedWidgetIdInfo(ArrayList<DashBoardWidgetDefBean> widgetBeanList)
	{
		HashMap<String, String> iroIdMap = new HashMap<>();
		for(DashBoardWidgetDefBean dashBoardWidgetDefBean : widgetBeanList)
		{
			iroIdMap.put(dashBoardWidgetDefBean.widgetBean.irobean.id, dashBoardWidgetDefBean.widgetId);
		}
		
		for(DashBoardWidgetDefBean dashBoardWidgetDefBean : widgetBeanList)
		{
			ReportBean reportBean = dashBoardWidgetDefBean.getWidgetBean().getWidgetDetail().reportBean;
			WidgetLinks widgetLinks = reportBean.widgetLinks;
			if(widgetLinks != null)
			{
				for(WidgetLink widgetLink : widgetLinks.widgetLinks)
				{
					if(widgetLink.linkTargetWidgets != null)
					{
						for(WidgetLinkTargetWidget widget : widgetLink.linkTargetWidgets.targetWidgets)
						{
							String widgetid = iroIdMap.get(widget.targetWidgetId);
							if(!TextUtils.isEmpty(widgetid))
								widget.targetWidgetId = widgetid;
						}
					}
				}
			}
		}
	}

	private boolean isValidColumnBeanListAvailable()
	{
		return localWidgetIDList.size() > 0 ? true : false;
	}

	private void setFragmentsInContainer(ArrayList<DashBoardWidgetDefBean> widgetBeanList2)
	{
		viewList = new HashMap<String, ViewHelper>();
		replaceColumnFragments(widgetBeanList2);
		enableTouch = true;
	}

	private void replaceColumnFragments(ArrayList<DashBoardWidgetDefBean> widgetBeanList2)
	{
		for(int i = 0; i < widgetBeanList2.size(); i++)
		{
			DashBoardWidgetDefBean dashBoardWidgetDefBean = widgetBeanList2.get(i);
			if(localWidgetIDList.indexOf(dashBoardWidgetDefBean.widgetId) != -1)
			{
				if(dashBoardWidgetDefBean.getUpdateStatus() != 1)
				{
					setupPlaceholderFragment(dashBoardWidgetDefBean, dashBoardWidgetDefBean.widgetBean.irobean.id);
				}
				else if(dashBoardWidgetDefBean.widgetBean.getWidgetDetail().type.equalsIgnoreCase("OLAPREPORT"))
				{
					setupOlapFragmet(dashBoardWidgetDefBean, dashBoardWidgetDefBean.widgetBean.irobean.id);
				}
				else if(dashBoardWidgetDefBean.getDesignMode().equals(DashBoardWidgetDefBean.DESIGN_MODE_ADHOC))
				{
					if(dashBoardWidgetDefBean.widgetBean != null && dashBoardWidgetDefBean.widgetBean.getWidgetDetail().reportBean.type.equals("SAVEDREPORT"))
					{
						replaceReportFragment(dashBoardWidgetDefBean);
					}
					else
					{
						DashboardAdHocReportAdapterBean dashboardAdHocReportBean = DashboardDBHelper.fetchDashboardAdhocReportBeanList(getApplicationContext(), dashboardID, dashBoardWidgetDefBean.getWidgetId(), serverURL);
						replaceAnalyzeFragment(dashboardAdHocReportBean, dashboardAdHocReportBean.widgetID);
					}
				}
				else
				{
					replaceReportFragment(dashBoardWidgetDefBean);
				}
				updateWidgetFilterInfo(dashBoardWidgetDefBean.widgetId);
			}
		}
		// A restored maximized widget is shown maximized again once all helpers exist.
		if(maximizeModeOn == MaximizeMode.BROWSE_ON && maximizedWidgetID != null)
		{
			launchMaximizedModeFragment(maximizedWidgetID, null, null);
		}
	}
	
	@Override
	public void onParameterChanged(PFParamBean param, ParamObject paramObject)
	{
		doParameterChangeAction(param, paramObject);
		
	}

	/**
	 * The first change of a parameter that has linked parameters shows only those parameters and
	 * an overlay whose Done button applies the change; later changes while that overlay is up keep
	 * it up. A parameter without links applies at once.
	 */
	private void doParameterChangeAction(PFParamBean param, ParamObject paramObject)
	{
		HashMap<String, PFParamBean> linkedParamMap = EvtatoUtils.getAllLinkedParameterList(paramObject.paramList,param);
		if(isLinkedParameterValueSet || linkedParamMap.size() > 0)
		{
			View.OnClickListener onClickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					parameterFormViewHelper.resetParamVisibility();
					performParamChangeAction();
				}
			};
			
			if(linkedParamMap.size() > 0 && !isLinkedParameterValueSet)
			{
				// The changed parameter itself is added so it stays visible next to its linked
				// parameters.
				linkedParamMap.put(param.name, param);
				parameterFormViewHelper.showLinkedParamOnly(linkedParamMap);
			}
			setRefreshText(R.string.linked_parameters_not_set_msg,getString(R.string.btn_caption_done) , onClickListener);
			// A flat translucent overlay is used here, not a blurred snapshot.
			showScreenOverlayOrUpdateReport(false);
			isLinkedParameterValueSet = true;
		}
		else
		{
			performParamChangeAction();
		}
	}

	private void performParamChangeAction()
	{
		isParametersDirty = true;
		isLinkedParameterValueSet = false;
		showScreenOverlayOrUpdateReport(R.string.parameter_changed_dashboard);
	}
	
	private void showScreenOverlayOrUpdateReport(int resourceTextId)
	{
		if(autoUpdateParameterChange)
		{
			refreshDashboard();
		}
		else
		{
			setRefreshText(resourceTextId, getString(R.string.refresh), null);
			showScreenOverlayOrUpdateReport(false);
		}
	}
	
	private void showScreenOverlayOrUpdateReport(boolean shouldBlur)
	{
		if (shouldBlur)
		{
			Bitmap bitmap = BlurBuilder.blur(dragLinearLayoutParent);
			EvtatoUtils.setBackgroundForView(transparentFrameLayout, new BitmapDrawable(getResources(), bitmap));
		} else
			transparentFrameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.translucentBackground));
		transparentFrameLayout.setVisibility(View.VISIBLE);
		updateActionBarIfAvailable();
	}
	
	private void refreshDashboard()
	{
		isLinkedParameterValueSet = false;
		parameterFormViewHelper.closeFloatingMenu();
		parameterFormViewHelper.resetParamVisibility();
		
		String errorMsg = parameterFormViewHelper.validateAndSaveParameters();
		if (TextUtils.isEmpty(errorMsg)) {
			ArrayList<BaseEntity> baseEntityList = new ArrayList<BaseEntity>();
			baseEntityList.add(baseEntity);
			dashBoardDownloadManager = new DashBoardDownloadManager(mContext, baseEntityList, new DashboardDownloadHandler(), false);
			if (!isReportUpdated)
				downloadParameters = true;

			if (downloadParameters)
				parameterFormViewHelper.showProgress();

			dashBoardDownloadManager.setDirtyParameters(isParametersDirty);
			dashBoardDownloadManager.setDownloadParameters(downloadParameters);
			dashBoardDownloadManager.execute();
			showProgressBar(dashBoardDownloadManager.isCancellable());
		} else {
			String paramLinkErrorMessage = parameterFormViewHelper.getParameterErrorDetails();
			SpannableString message = null;
			if (!TextUtils.isEmpty(paramLinkErrorMessage)) {
				message = new SpannableString(String.format("%s\n%s", errorMsg, paramLinkErrorMessage));
				message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_error)), errorMsg.length(), message.length(), 0);
			} else
				message = new SpannableString(errorMsg);

			showErrorDialog(message);
		}
	}
	
	
	public void showErrorDialog(SpannableString message) {
		// The dialog can only be closed with its OK button, since back and outside touches are
		// disabled.
		AlertDialog errorDialog = new AlertDialog.Builder(this).setTitle(R.string.validation_error_title).setMessage(message).setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{

			}
		}).setCancelable(false).create();
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.show();
	}
	
	private void showProgressBar(boolean shouldShowCancelButton)
	{
		if(pd != null)
			pd.cancel();
		findViewById(R.id.progressBarBG).setVisibility(View.VISIBLE);
		pd = new ProgressDialog(this, R.style.trnsparantProgressDialog);
		pd.setCancelable(false);
		pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		if(shouldShowCancelButton)
		{
			// A null listener is given only to create the button; its real click handling is
			// attached in the show listener below.
			pd.setButton(CANCEL_BUTTON, getString(R.string.app_menu_cancel), (DialogInterface.OnClickListener) null);
		}
		pd.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(final DialogInterface dialog)
			{
				if(dialog != null && ((AlertDialog) dialog).getButton(CANCEL_BUTTON) != null)
				{
					((AlertDialog) dialog).getButton(CANCEL_BUTTON).setBackgroundResource(R.drawable.shape_blue_button_round);
					((AlertDialog) dialog).getButton(CANCEL_BUTTON).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if(performCancelOperation())
							{
								((AlertDialog) dialog).getButton(CANCEL_BUTTON).setVisibility(View.GONE);
							}
							else
							{
								 Toast.makeText(mContext, mContext.getString(R.string.cancel_request_failure), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		pd.show();
	}
	
	public boolean performCancelOperation()
	{
		if(dashBoardDownloadManager != null && dashBoardDownloadManager.isCancellable())
		{
			ArrayList<BaseEntity> baseEntityList = new ArrayList<BaseEntity>();
			baseEntityList.add(baseEntity);
			dashBoardDownloadManager.cancelRequest(baseEntityList);
			return true;
		}
		return false;
	}
	
	private void hideProgressBar()
	{
		if(pd != null)
		{
			pd.cancel();
			pd.dismiss();
		}
		findViewById(R.id.progressBarBG).setVisibility(View.GONE);
		pd = null;
	}
	
	private void showDashboard()
	{
		if(dragLinearLayoutParent != null)
		{
			dragLinearLayoutParent.setVisibility(View.VISIBLE);
		}
		if(transparentFrameLayout != null)
		{
			transparentFrameLayout.setVisibility(View.GONE);
		}
	}
	
	private void updateProgressBar(boolean isCancellable)
	{
		if(!isCancellable && pd != null && pd.isShowing())
		{
			Button positiveButton = pd.getButton(CANCEL_BUTTON);
			positiveButton.setText(getString(R.string.loading_data_msg));
			positiveButton.setClickable(false);
			positiveButton.setEnabled(false);
		}
	}
	
	/**
	 * Receives the outcome of a dashboard refresh. A finished or cancelled download rebuilds every
	 * widget from the database, and the finally block clears the progress and overlay even if the
	 * rebuild throws.
	 */
	class DashboardDownloadHandler implements DownloadHandler
	{
		@Override
		public void onDownloadComplete()
		{
			try
			{
				// Fragments are removed while the helpers are still reachable, then viewList is
				// dropped so the next step takes the background creation path.
				removeAllFragments();
				viewList = null;
				linearColumn1.removeAllViewsInLayout();
				linearColumn2.removeAllViewsInLayout();
				// Count, link filters and definition are reloaded, so filters applied through
				// links before the refresh are discarded.
				widgetCount = getWidgetCount(dashboardID);
				widgetLinkInfo = new HashMap<String, LinkedHashMap>();
				loadDashboardDefination();
				if(localWidgetIDList.size() == 1)
					maximizeModeOn = MaximizeMode.BROWSE_ON;

				handleIntent();

				// Later refreshes download the parameter form only when asked for, and the dirty
				// flag is cleared because the new parameters are now in use.
				isReportUpdated = true;
				downloadParameters = false;
				isParametersDirty = false;
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				showDashboard();
				hideProgressBar();
			}
		}
		
		@Override
		public void publishProgress(Bundle progressBundle)
		{
			try
			{
				if(progressBundle != null && progressBundle.containsKey("com.evtato.android.TASK_TYPE"))
				{
					byte taskType = progressBundle.getByte("com.evtato.android.TASK_TYPE");
					
					switch(taskType)
					{
						case Constants.TASK_PARAMETER_DOWNLOAD :{
							if (progressBundle.containsKey("com.evtato.andreoid.DATA")) {
								parameterFormViewHelper.onReceiveParameterForm(progressBundle);
							} else {
								parameterFormViewHelper.noParameterFoundAction();
							}
						}
						break;
						case Constants.TASK_REQUEST_CANCEL : {
							boolean isCancellable = progressBundle.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE");
							updateProgressBar(isCancellable);
						}
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onDownloadFailure(EldeLioError error)
		{
			String errorMsg = null;
			if(error != null)
				errorMsg = error.getDiscription();
			handleDashboardFailure(errorMsg);
		}

		@Override
		public void onDownloadCancelled()
		{
			DBHelper.getInstance().getEntityListErrorMessage(entityType, String.valueOf(dashboardID));
			
			try
			{
				removeAllFragments();
				viewList = null;
				linearColumn1.removeAllViewsInLayout();
				linearColumn2.removeAllViewsInLayout();
				widgetCount = getWidgetCount(dashboardID);
				widgetLinkInfo = new HashMap<String, LinkedHashMap>();
				loadDashboardDefination();
				if(localWidgetIDList.size() == 1)
					maximizeModeOn = MaximizeMode.BROWSE_ON;
				
				handleIntent();
				
				isReportUpdated = true;
				downloadParameters = false;
				isParametersDirty = false;
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				hideProgressBar();
				showDashboard();
			}
		}
	}
	
	private void handleDashboardFailure(String errorMessage)
	{
		try
		{
			hideProgressBar();
			showParameterFromSavedState();
			if (!TextUtils.isEmpty(errorMessage)) 
			{
				if (isParametersDirty)
					showDialogForDashboardError(mContext, getString(R.string.default_error_title), getString(R.string.error_in_report_refresh) + " : " + errorMessage);
				else
					showingDashboardUpdateFailedDialog(mContext, getString(R.string.default_error_title), getString(R.string.error_in_report_refresh) + " : " + errorMessage);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void showDialogForDashboardError(Context context, String title, String message) 
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(title).setMessage(message).setPositiveButton(R.string.dialog_retry, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						refreshDashboard();
					}
				}).setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						finish();
					}
				}).setCancelable(false).setIcon(R.drawable.android_warning).show();
	}
	
	private void showingDashboardUpdateFailedDialog(Context context, String title, String message)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
	
		alertDialog.setTitle(title).setMessage(message).setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setIcon(R.drawable.android_warning).show();
	}

	private void replaceReportFragment(DashBoardWidgetDefBean dashBoardWidgetDefBean) {
		// A saved-report widget finds its saved report id in the widget report table and queries
		// that report's newest instance; any other widget queries the newest instance among all
		// saved instances of its report. With no instance found, no helper is created and the
		// container keeps its loading state.
		Cursor savedReportCursor = null;
		String viewTag;
		boolean isSavedReport = dashBoardWidgetDefBean.widgetBean.getWidgetDetail().reportBean.type.equals("SAVEDREPORT");
		Cursor widgetInfoCursor = null;
		if (isSavedReport)
		{
			widgetInfoCursor = DBHelper.getInstance().query(new WidgetdReportSchema().getQueryForReport(dashBoardWidgetDefBean.widgetBean.irobean.id), false);
			if (widgetInfoCursor != null && widgetInfoCursor.moveToFirst())
			{
				String savedReportUniqueId = widgetInfoCursor.getString(widgetInfoCursor.getColumnIndex("SAVED_REPORT_UNIQUE_ID"));
				ArrayList<String> uniqueIdList = new ArrayList<>();
				uniqueIdList.add(savedReportUniqueId);
				savedReportCursor = DBHelper.getInstance().query(new SavedReportListSchema().getQueryForLatestSavedInstanceForReport(uniqueIdList), false);
			}
		} else
		{
			ArrayList<String> uniqueIdList = ReportDBHelper.getSavedReportUinqueIds(dashBoardWidgetDefBean.reportId);
			savedReportCursor = DBHelper.getInstance().query(new SavedReportListSchema().getQueryForLatestSavedInstanceForReport(uniqueIdList), false);
		}
		
		if (savedReportCursor != null && savedReportCursor.getCount() > 0) {
			if (savedReportCursor.moveToFirst()) {
				String reportId = savedReportCursor.getString(savedReportCursor.getColumnIndex("_id"));
				String publishDate = savedReportCursor.getString(savedReportCursor.getColumnIndex("SERVER_TIME_STAMP"));
				Date date = EvtatoUtils.getDateFromString(publishDate, "MM/dd/yyyy hh:mm:ss");
				String latestReportPublishDate = SimpleDateFormat.getDateTimeInstance().format(date);
				ReportInfo reportInfo = new ReportInfo(dashBoardWidgetDefBean.getReportId(), reportId);
				reportInfo.setReportpublishDate(latestReportPublishDate);
				Bundle args = new Bundle();
				args.putParcelable(Constants.KEY_REPORT_INFO, reportInfo);
				StandardReportViewHelper viewHelper = new StandardReportViewHelper(args,this);
				// The returned tag is the widget id, used both to find a saved state and as the
				// key in viewList.
				viewTag = replaceView(getFragmentIDforWidget(dashBoardWidgetDefBean.getWidgetId()), viewHelper.getEmptyLayout());
				if (widgetState != null && widgetState.containsKey(viewTag)) {
					viewHelper.setState(widgetState.getBundle(viewTag));
				}
				viewHelper.addFragments();
				viewHelper.showNAvigationArrow(false);
				viewList.put(viewTag, viewHelper);
			}
		}

		// Both cursors are closed on every path, including when no instance was found.
		if(savedReportCursor != null)
			savedReportCursor.close();
		if(widgetInfoCursor != null)
			widgetInfoCursor.close();
	}

	public String replaceView(int rowId, View layout)
	{
		String viewTag = null;
		com.evtato.android.widget.FrameLayout container = (com.evtato.android.widget.FrameLayout) dragLinearLayoutParent.findViewById(rowId);
		container.removeAllViews();
		container.addView(layout);
		viewTag = (String) container.getTag();
		return viewTag;
	}

	private void setupPlaceholderFragment(DashBoardWidgetDefBean dashBoardWidgetDef, String loader_id)
	{
		int fragment_id = getFragmentIDforWidget(loader_id);
		PlaceHolderWidgetViewHelper viewHelper = new PlaceHolderWidgetViewHelper(this,dashBoardWidgetDef, dashboardDefinationRespBean, baseEntity, fragment_id);
		String viewTag = replaceView(getFragmentIDforWidget(dashBoardWidgetDef.getWidgetId()), viewHelper.getEmptyLayout());
		if (widgetState != null && widgetState.containsKey(viewTag)) {
			viewHelper.setState(widgetState.getBundle(viewTag));
		}
		viewHelper.addFragments();
		viewList.put(viewTag, viewHelper);
	}

	private void setupOlapFragmet(DashBoardWidgetDefBean dashBoardWidgetDef, String loader_id)
	{
		long orlId = DashboardDBHelper.getORLIdForWidget(dashBoardWidgetDef.getWidgetId());
		long datasetId = DashboardDBHelper.getCubeIdForORL(orlId);
		CubeObject cubeObject = OLAPDBHelper.getInstance().readCube(datasetId);
		Bundle bundle = new Bundle();
		bundle.putLong("com.evtato.android.orl_id", orlId);
		bundle.putString("unique_coloumn_id", cubeObject.getUniqueId());
		bundle.putString("coloumn_name", cubeObject.getUniqueName());
		bundle.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, cubeObject.getUniqueRowId());
		bundle.putString(Constants.DASHBOARD_MODE, maximizeModeOn.name());
		bundle.putParcelable("com.evtato.android.DASHBOARD_WIDGET_BEAN", dashBoardWidgetDef);
		bundle.putParcelable("requested_entity", (Parcelable) baseEntity);
		OlapReportViewHelperNew olapReportViewHelper = new OlapReportViewHelperNew(this, bundle, getFragmentIDforWidget(loader_id), null, themeMetaInfo); 
		String viewTag = replaceView(getFragmentIDforWidget(dashBoardWidgetDef.getWidgetId()), olapReportViewHelper.getEmptyLayout());
		if (widgetState != null && widgetState.containsKey(viewTag))
			olapReportViewHelper.setState(widgetState.getBundle(viewTag));
		olapReportViewHelper.addFragments();
		viewList.put(viewTag, olapReportViewHelper);
	}
	
	private void replaceAnalyzeFragment(DashboardAdHocReportAdapterBean dashBoardAnalyzeWidgetDefBean, String widgetID) {
		// Saved state for the widget is merged into the data bundle before the helper is built, so
		// its keys override the ones set above. Without an IPF for the report the default IPF is
		// used, and the widget shows a single control.
		Bundle data = new Bundle();
		AdhocReportDef adhocReportDef = dashBoardAnalyzeWidgetDefBean.adhocReportDef;
		data.putParcelable("report_def_extra", adhocReportDef);
		data.putParcelable("com.evtato.android.ADHOC_REPORT_LAYOUT", dashBoardAnalyzeWidgetDefBean.adhocReportBean);
		data.putString(Constants.DASHBOARD_MODE, maximizeModeOn.name());
		long entityId = adhocReportDef.getEntityId();
		data.putLong("com.evtato.android.ENTITY_ID", entityId);
		data.putLong("unique_coloumn_id", ReportDBHelper.getDatasetUniqueIdForSubscribeReport(entityId));
		long ipfId = ReportDBHelper.getIPFUniqueIdForSubscribeReport(String.valueOf(entityId));
		IpfData ipf = ParamDBHelper.getIpfForId(ipfId, false);
		data.putParcelable("com.evtato.android.IPF", ipf == null ? ParamDBHelper.getDefaultIPF(false) : ipf);
		data.putInt(AdhocReportViewHelperNew.VIEW_MODE, AdhocReportViewHelperNew.VIEW_MODE_SINGLE_CONTROL);

		com.evtato.android.widget.FrameLayout layout = (com.evtato.android.widget.FrameLayout) dragLinearLayoutParent.findViewById(getFragmentIDforWidget(widgetID));
		String tagForExistingState = (String) layout.getTag();
		if (widgetState != null && widgetState.containsKey(tagForExistingState))
			data.putAll(widgetState.getBundle(tagForExistingState));

		AdhocReportViewHelperNew viewHelper = new AdhocReportViewHelperNew(this, data, themeMetaInfo, getFragmentIDforWidget(widgetID));
		
		String viewTag = replaceView(getFragmentIDforWidget(widgetID), viewHelper.getEmptyLayout());
		viewHelper.addFragments();
		int widgetsIndex = localWidgetIDList.indexOf(widgetID);
		// For each outgoing link, the source control's linked field is underlined and its
		// selection is routed to a listener for this widget.
		WidgetLinks links = widgetBeanList.get(widgetsIndex).widgetBean.getWidgetDetail().reportBean.widgetLinks;
		
		if(links != null)
		{
			WidgetChartRecordSelectListener listener = new WidgetChartRecordSelectListener(widgetID);
			for (WidgetLink link : links.widgetLinks)
			{
				if(viewHelper instanceof AdhocReportViewHelperNew)
				{
					viewHelper.setColumnTextStyle(link.srcControlName, link.dataField, new TextStyle(TextStyle.TEXT_STYLE_UNDERLINE));
					viewHelper.setDatasetSelectionListener(link.srcControlName, link.dataField, listener);
				}
			}
		}
	
		viewList.put(viewTag, viewHelper);
	}

	
	private void launchMaximizedModeFragment(String widgetId, Animation inAnimation, Animation outAnimation)
	{
		maximizeModeOn = MaximizeMode.BROWSE_ON;
		changeLayoutVisibility(widgetId, linearColumn1,inAnimation,outAnimation);

		changeLayoutVisibility(widgetId, linearColumn2,inAnimation,outAnimation);
			
		setNavigationControllVisibility(View.VISIBLE);
		updateActionBarIfAvailable();
	}

	private void changeLayoutVisibility(String widgetId, ViewGroup layout, Animation inAnimation, Animation outAnimation)
	{
		layout.setVisibility(View.GONE);
		for(int index = 0; index < layout.getChildCount(); index++)
		{
			View cell = layout.getChildAt(index);
			if(cell.getTag().equals(widgetId))
			{
				ViewGroup.LayoutParams layoutParams = cell.getLayoutParams();
				layoutParams.height = fragmentHeight * 2 - 5;
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				maximizedWidgetID = widgetId;
				ViewHelper viewHelper = viewList.get(cell.getTag());
				if(viewHelper instanceof OlapReportViewHelperNew)
				{
					OlapReportViewHelperNew olapReportViewHelperNew = (OlapReportViewHelperNew)viewHelper;
					updateOlapFragment(widgetId, olapReportViewHelperNew);
				}
				else if(viewHelper instanceof AdhocReportViewHelperNew)
				{
					AdhocReportViewHelperNew adhocReportViewHelper = (AdhocReportViewHelperNew) viewHelper;
					Bundle bundle = adhocReportViewHelper.getData();
					bundle.putString(Constants.DASHBOARD_MODE, MaximizeMode.ANALYZE_ON.name());
					bundle.putInt("com.evtato.android.KEY_MAX_HEIGHT", fragmentHeight * 2 - 5);
					adhocReportViewHelper.setFullScreenMode(true);
					adhocReportViewHelper.setData(bundle);
				}
				cell.setAnimation(inAnimation);
				cell.setVisibility(View.VISIBLE);
				cell.setBackgroundColor(EvtatoUtils.getContentBGColor(this));
				layout.setVisibility(View.VISIBLE);
			}
			else
			{
				if(cell.getVisibility() == View.VISIBLE)
				{
					cell.setAnimation(outAnimation);
					cell.setVisibility(View.GONE);
				}
			}
		}
	}

	public void updateOlapFragment(String loaderIdToUpdate, OlapReportViewHelperNew olapReportViewHelperNew)
	{
		
		olapReportViewHelperNew.removeFragments();
		String viewTag = replaceView(getFragmentIDforWidget(loaderIdToUpdate), olapReportViewHelperNew.getEmptyLayout());
		if (widgetState != null && widgetState.containsKey(viewTag))
			olapReportViewHelperNew.setSavedInstanceState(widgetState.getBundle(viewTag));
		olapReportViewHelperNew.setViewMode(OlapReportViewHelperNew.VIEW_MODE_SINGLE_CONTROL);
		olapReportViewHelperNew.addFragments();
	}


	private void restoreFragmentFromMaximizedToMinimizedMode()
	{
		restoreFragment(maximizedWidgetID);
		hideSoftKeyBoard(findViewById(R.id.relativeLayoutMain), 0);
		maximizeModeOn = MaximizeMode.OFF;
		if(linearColumn1.getChildCount() > 0)
		{
			linearColumn1.setVisibility(View.VISIBLE);
			for(int index = 0; index < linearColumn1.getChildCount(); index++)
			{
				View child = linearColumn1.getChildAt(index);
				child.setVisibility(View.VISIBLE);
				child.setBackgroundResource(R.drawable.shadow_round);
				child.getLayoutParams().height = fragmentHeight - LAYOUT_MARGIN;
				ViewHelper viewHelper = viewList.get(child.getTag());
				if(viewHelper instanceof OlapReportViewHelperNew)
				{
					OlapReportViewHelperNew olapReportViewHelperNew = (OlapReportViewHelperNew)viewHelper;
					updateOlapFragment((String)child.getTag(), olapReportViewHelperNew);
				}
				else if(viewHelper instanceof AdhocReportViewHelperNew)
				{
					AdhocReportViewHelperNew adhocReportViewHelper = (AdhocReportViewHelperNew) viewHelper;
					adhocReportViewHelper.setFullScreenMode(false);
				}
			}
		}
		else
		{
			linearColumn1.setVisibility(View.GONE);
		}
		if(linearColumn2.getChildCount() > 0)
		{
			linearColumn2.setVisibility(View.VISIBLE);
			for(int index = 0; index < linearColumn2.getChildCount(); index++)
			{
				View child = linearColumn2.getChildAt(index);
				child.setVisibility(View.VISIBLE);
				child.setBackgroundResource(R.drawable.shadow_round);
				child.getLayoutParams().height = fragmentHeight - LAYOUT_MARGIN;
				ViewHelper viewHelper = viewList.get(child.getTag());
				if(viewHelper instanceof OlapReportViewHelperNew)
				{
					OlapReportViewHelperNew olapReportViewHelperNew = (OlapReportViewHelperNew)viewHelper;
					updateOlapFragment((String)child.getTag(), olapReportViewHelperNew);
				}
				else if(viewHelper instanceof AdhocReportViewHelperNew)
				{
					AdhocReportViewHelperNew adhocReportViewHelper = (AdhocReportViewHelperNew) viewHelper;
					adhocReportViewHelper.setFullScreenMode(false);
				}
			}
		}
		else
		{
			linearColumn2.setVisibility(View.GONE);
		}
		maximizeModeOn = MaximizeMode.OFF;
		maximizedWidgetID = null;
		setNavigationControllVisibility(View.GONE);
		updateActionBarIfAvailable();

		for (String widgetId : widgetLinkInfo.keySet())
		{
			updateWidgetFilterInfo(widgetId);
		}
	}

	private void restoreFragment(String widgetId)
	{
		if(TextUtils.isEmpty(widgetId))
			return;
		ViewHelper viewHelper = viewList.get(widgetId);
		
		if(viewHelper instanceof AdhocReportViewHelperNew)
		{
			AdhocReportViewHelperNew adhocReportViewHelper = (AdhocReportViewHelperNew) viewHelper;
			Bundle bundle = adhocReportViewHelper.getData();
			bundle.putString(Constants.DASHBOARD_MODE, MaximizeMode.OFF.name());
			bundle.putInt("com.evtato.android.KEY_MAX_HEIGHT", fragmentHeight - LAYOUT_MARGIN);
			adhocReportViewHelper.setFullScreenMode(false);
			adhocReportViewHelper.setData(bundle);
		}
	}

	@Override
	protected boolean isSettingNeedToShow() 
	{
		return true;
	}

	@Override
	public void onWhatIfChanged(PFParamBean param, ParamObject paramObject) {

	}

	@Override
	public void onFilterValueChanged(List<SettingFilterItem> filterItems, List<FilterBean> newFilterItems)
	{
		
	}

	@Override
	public void onSortValueChanged(List<SettingSortItem> sortItems)
	{
		
	}

	@Override
	public void onParameterLoadFinished(View view, boolean shouldHideRefreshDashboard)
	{
		
	}

	@Override
	protected String getHelpFileLocation() {
		return Constants.SUMMARIZED_DASHBOARD_HELP_HTML_LOCATION;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = super.onCreateOptionsMenu(menu);

		ColorStateList colorStateList = getResources().getColorStateList(R.color.app_menu_text_color_light);
		setMenuTintColor(R.id.app_menu_restore, menu, colorStateList);
		return result;
	}

	private void setMenuTintColor(int menuItemId, Menu menu, ColorStateList colorStateList)
	{
		MenuItem item = menu.findItem(menuItemId);
		int[] state = new int[] { !item.isEnabled() ? -android.R.attr.state_enabled : android.R.attr.state_enabled };
		int color = colorStateList.getColorForState(state, colorStateList.getDefaultColor());
		item.getIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if(menu == null)
			return true;
		MenuItem manageItem = menu.findItem(R.id.app_menu_manage);
		manageItem.setVisible(!isEditModeEnabled && widgetCount > 0 && maximizeModeOn == MaximizeMode.OFF ? true : false);
		manageItem.setEnabled(widgetCount > 0 ? true : false);
		int showAsAction = getResources().getInteger(R.integer.menuShowStyle);
		manageItem.setShowAsAction(showAsAction);
		MenuItem doneItem = menu.findItem(R.id.app_menu_done);
		doneItem.setVisible(isEditModeEnabled && widgetCount > 0 ? true : false);
		doneItem.setShowAsAction(showAsAction);
		MenuItem restore = menu.findItem(R.id.app_menu_restore);
		restore.setVisible(maximizeModeOn == MaximizeMode.OFF || widgetCount == 1 ? false : true);
		restore.setShowAsAction(showAsAction);
		MenuItem comment = menu.findItem(R.id.app_menu_add_comment);
		comment.setVisible(true);
		comment.setEnabled(true);
		comment.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		
		MenuItem nextReport = menu.findItem(R.id.menu_next);
		MenuItem previousReport = menu.findItem(R.id.menu_previous);
		
		if(maximizeModeOn != MaximizeMode.OFF && localWidgetIDList.size() > 1)
		{
			ViewHelper viewHelper = null;
			if(viewList != null)
				viewHelper = viewList.get(maximizedWidgetID);
			if(viewHelper != null && viewHelper.shouldHideNavigationMenu())
			{
				MenuItem restoreItem = menu.findItem(R.id.app_menu_restore);
				restoreItem.setVisible(false);
				MenuItem nextItem = menu.findItem(R.id.menu_next);
				nextItem.setVisible(false);
				MenuItem previousItem = menu.findItem(R.id.menu_previous);
				previousItem.setVisible(false);
			}
			else
			{
				ColorStateList mColorStateList = getResources().getColorStateList(R.color.app_menu_text_color_light);
				int index = localWidgetIDList.indexOf(maximizedWidgetID);
				nextReport.setEnabled(index != localWidgetIDList.size() - 1);
				nextReport.setShowAsAction(showAsAction);
				nextReport.setVisible(true);
				setMenuTintColor(R.id.menu_next, menu, mColorStateList);

				previousReport.setEnabled(index != 0);
				previousReport.setShowAsAction(showAsAction);
				previousReport.setVisible(true);
				setMenuTintColor(R.id.menu_previous, menu, mColorStateList);
			}
		}
		else
		{
			nextReport.setVisible(false);
			previousReport.setVisible(false);
		}

		// The refresh item follows the parameter helper; before the helper exists it stays
		// visible.
		if(parameterFormViewHelper != null && parameterFormViewHelper.isShouldHideRefreshMenu())
		{
			MenuItem refreshReport = menu.findItem(R.id.app_menu_refresh_dashboard);
			refreshReport.setVisible(false);
		}
		else
		{
			MenuItem refreshReport = menu.findItem(R.id.app_menu_refresh_dashboard);
			refreshReport.setVisible(true);
		}
		
		if (isScreenOverlayVisible()) {
			menu.findItem(R.id.app_menu_manage).setVisible(false);
			menu.findItem(R.id.app_menu_done).setVisible(false);
			menu.findItem(R.id.app_menu_restore).setVisible(false);
			menu.findItem(R.id.menu_next).setVisible(false);
			menu.findItem(R.id.menu_previous).setVisible(false);
			menu.findItem(R.id.app_menu_add_comment).setVisible(false);
		}
		 
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int viewId = item.getItemId();
		if(viewId == R.id.app_menu_manage || viewId == R.id.app_menu_done)
		{
			isEditModeEnabled = item.getItemId() == R.id.app_menu_manage;
			updateEditModeViewState();
			updateActionBarIfAvailable();
			if(viewId == R.id.app_menu_done && localWidgetIDList.size() <= 1)
			{
				reLayout();
			}
		}
		if(viewId == R.id.app_menu_restore)
		{
			// Restore acts only while the shared arrow flag is true; the action bar is refreshed
			// either way.
			if(isEnabledFragmentActionViews)
			{
				restoreFragmentFromMaximizedToMinimizedMode();
			}
			updateActionBarIfAvailable();
		}
		else if(viewId == R.id.app_menu_add_comment)
		{
			IALComment ialComment = new IALComment();
			ialComment.addComment(this, dashboardTitle);
		}
		else if(viewId == R.id.menu_next)
		{
			viewNextMaximizedWidget(null);
			hideSoftKeyBoard(dragLinearLayoutParent, 0);
		}
		else if(viewId == R.id.menu_previous)
		{
			viewPreviousMaximizedWidget(null);
			hideSoftKeyBoard(dragLinearLayoutParent, 0);
		}
		else if(item.getItemId() == R.id.app_menu_refresh_dashboard)
		{
			// A manual refresh clears the overlay and always downloads the parameter form too.
			hideScreenOverlay();
			downloadParameters = true;
			refreshDashboard();
		} 

		return super.onOptionsItemSelected(item);
	}

	private void updateEditModeViewState()
	{
		updateEditModeForColumn(linearColumn1);
		updateEditModeForColumn(linearColumn2);
	}
	
	private void updateEditModeForColumn(ViewGroup columnToUpdate)
	{
		int childCount = columnToUpdate.getChildCount();
		for(int index = 0; index < childCount; index++)
		{
			View child = columnToUpdate.getChildAt(index);
			ImageView deleteImage = (ImageView) child.findViewById(R.id.dashboard_row_item_delete_icon);
			if(deleteImage != null)
				deleteImage.setVisibility(isEditModeEnabled ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * Collects the target widget ids of every link whose source control matches sourceId; a target
	 * named by several matching links appears more than once.
	 */
	public ArrayList<String> getLinkedWidgetList(String widgetId, String sourceId) {
		ArrayList<String> linkedWidgetList = new ArrayList<>();

		int widgetIndex = localWidgetIDList.indexOf(widgetId);
		DashBoardWidgetDefBean dashBoardWidgetDef = widgetBeanList.get(widgetIndex);
		WidgetLinks links = dashBoardWidgetDef.widgetBean.getWidgetDetail().reportBean.widgetLinks;
		if (links != null) {
			for (WidgetLink link : links.widgetLinks) {
				if (sourceId.equals(link.srcControlName)) {
					if (link.linkTargetWidgets != null) {
						for (WidgetLinkTargetWidget targetWidget : link.linkTargetWidgets.targetWidgets) {
							linkedWidgetList.add(targetWidget.targetWidgetId);
						}
					}
				}
			}
		}
		return linkedWidgetList;
	}

	private void removeFilter(String fieldName, String linkedWidgetId)
	{
		ViewHelper viewHelper = viewList.get(linkedWidgetId);
		if(viewHelper != null)
		{
			if(viewHelper instanceof AdhocReportViewHelperNew)
			{
				AdhocReportViewHelperNew reportViewHelperNew = (AdhocReportViewHelperNew) viewHelper;
				Bundle data = reportViewHelperNew.getData();
				AdhocReportDef adhocReportDef = data.getParcelable("report_def_extra");
				int index = FilterUtil.getFieldNameIndex(fieldName, adhocReportDef);
				adhocReportDef.removeImplicitFilterOnField(index);
				reportViewHelperNew.setData(data);
			}
			else if(viewHelper instanceof StandardReportViewHelper)
			{
				ArrayList<FilterV2XmlBean> filterBeans = new ArrayList<>();
				((StandardReportViewHelper)viewHelper).updateFilter(filterBeans);
				generateReport(linkedWidgetId, filterBeans);
			}
			//removes the applied filter info of the linked widget
			if (widgetLinkInfo != null) {
				HashMap<String, WidgetAppliedFilterInfo> appliedfilterList = widgetLinkInfo.get(linkedWidgetId);
				if (appliedfilterList != null) {
					appliedfilterList.remove(fieldName);
					if (appliedfilterList.size() < 1) {
						widgetLinkInfo.remove(linkedWidgetId);
					}
				}
			}
			updateWidgetFilterInfo(linkedWidgetId);
		}
	}

	private void applyFilterOnWidget(DatasetSettingCollectionBean dataset, int metaIndex, String value, String linkedWidgetId, String sourceWidgetId)
	{
		ViewHelper viewHelper = null;
		String filterAsString = null;
		viewHelper = viewList.get(linkedWidgetId);
		if(viewHelper != null)
		{
			DatasetMetaColoumnInfo datasetMetaColoumnInfo = dataset.getMetaList().get(metaIndex);
			if(viewHelper instanceof AdhocReportViewHelperNew)
			{
				AdhocReportViewHelperNew reportViewHelperNew = (AdhocReportViewHelperNew) viewHelper;
				Bundle data = reportViewHelperNew.getData();
				AdhocReportDef adhocReportDef = data.getParcelable("report_def_extra");
					String _value = value;
					if (datasetMetaColoumnInfo.getColumnDataType() == EvtatoUtils.DataType.DATE)
						_value = EvtatoUtils.getFormattedDateForImplcitFilter(value, Constants.DATE_TYPE_DAY, '-');
					SettingFilterItem filterItem = 
							FilterUtil.createDatasetFilter(datasetMetaColoumnInfo.getColoumnName(), "Is", _value, "", datasetMetaColoumnInfo.getColumnDataType(), Constants.DATE_TYPE_DAY, adhocReportDef);

					if(filterItem != null)
					{
						adhocReportDef.updateImplicitFilter(filterItem);
						reportViewHelperNew.setData(data);

						filterAsString = FilterUtil.getFilterInStringFormat(filterItem, adhocReportDef);
					}
			}
			else if(viewHelper instanceof StandardReportViewHelper)
			{
				String _value = value;
				if (datasetMetaColoumnInfo.getColumnDataType() == EvtatoUtils.DataType.DATE)
					_value = EvtatoUtils.getFormattedDateForImplcitFilter(value, Constants.DATE_TYPE_DAY, '-');
				ArrayList<FilterV2XmlBean> filterbeans = FilterUtil.createDatasetFilterForRequest(datasetMetaColoumnInfo.getColoumnName(), 
						datasetMetaColoumnInfo.getColoumnCaption(), "EQUALSIGNORECASE", _value, "", datasetMetaColoumnInfo.getColumnDataType());
				((StandardReportViewHelper)viewHelper).updateFilter(filterbeans);
				generateReport(linkedWidgetId, filterbeans);
				
				filterAsString = FilterUtil.getFilterInStringFormat(filterbeans).get(0);
			}
			
			if(widgetLinkInfo == null)
				widgetLinkInfo = new HashMap<String, LinkedHashMap>();
			
			if(filterAsString != null)
			{
				LinkedHashMap<String, WidgetAppliedFilterInfo> linkedFilterList = null;
				if(widgetLinkInfo.containsKey(linkedWidgetId))
				{
					linkedFilterList = widgetLinkInfo.get(linkedWidgetId);
				}
				else
				{
					linkedFilterList = new LinkedHashMap<>();
					widgetLinkInfo.put(linkedWidgetId, linkedFilterList);
				}
				
				WidgetAppliedFilterInfo appliedFilterInfo = linkedFilterList.get(datasetMetaColoumnInfo.getColoumnName());
				if(appliedFilterInfo == null)
				{
					appliedFilterInfo = new WidgetAppliedFilterInfo(linkedWidgetId, filterAsString, datasetMetaColoumnInfo.getColoumnName(), sourceWidgetId);
					linkedFilterList.put(datasetMetaColoumnInfo.getColoumnName(), appliedFilterInfo);
				}
				else {
					appliedFilterInfo.set(filterAsString, datasetMetaColoumnInfo.getColoumnName(), sourceWidgetId);
				}
			}
			updateWidgetFilterInfo(linkedWidgetId);
		}
	}
	private void applyFilterOnWidget(AnalyzeBean dimension, String linkedWidgetId, String sourceWidgetId)
	{
		
		ViewHelper viewHelper = null;
		String filterInfoAsString = null;
		viewHelper = viewList.get(linkedWidgetId);
		if(viewHelper != null)
		{
			if(viewHelper instanceof AdhocReportViewHelperNew)
			{
				AdhocReportViewHelperNew reportViewHelperNew = (AdhocReportViewHelperNew) viewHelper;
				Bundle data = reportViewHelperNew.getData();
				AdhocReportDef adhocReportDef = data.getParcelable("report_def_extra");
					String _value = dimension.getDimensionValues().get(dimension.getSelectedDimentionIndex());
					String value = _value;
					if (dimension.getCurrentDimensionDataType() == EvtatoUtils.DataType.DATE)
						value = EvtatoUtils.getFormattedDateForImplcitFilter(_value, dimension.getCurrentDimensionDateFunctionIndex(), '-');
					SettingFilterItem filterItem = 
							FilterUtil.createDatasetFilter(dimension.dimensionBean.columnName, "Is", value, "", dimension.getCurrentDimensionDataType(), dimension.getCurrentDimensionDateFunctionIndex(), adhocReportDef);

					if(filterItem != null)
					{
						adhocReportDef.updateImplicitFilter(filterItem);
						reportViewHelperNew.setData(data);
						View linkedWidget = findWidgetByTag(linkedWidgetId);

						if(widgetLinkInfo == null)
							widgetLinkInfo = new HashMap<String, LinkedHashMap>();

						filterInfoAsString = FilterUtil.getFilterInStringFormat(filterItem, adhocReportDef);
				
						if(filterInfoAsString != null)
						{
							linkedWidget.getTag(R.id.filterInfo);
							LinkedHashMap<String, WidgetAppliedFilterInfo> linkedSourceFilterList = null;
							if(widgetLinkInfo.containsKey(linkedWidgetId))
							{
								linkedSourceFilterList = widgetLinkInfo.get(linkedWidgetId);
							}
							else
							{
								linkedSourceFilterList = new LinkedHashMap<>();
								widgetLinkInfo.put(linkedWidgetId, linkedSourceFilterList);
							}
							WidgetAppliedFilterInfo appliedFilterInfo = linkedSourceFilterList.get(dimension.dimensionBean.columnName);
							if(appliedFilterInfo == null)
							{
								appliedFilterInfo = new WidgetAppliedFilterInfo(linkedWidgetId, filterInfoAsString, dimension.dimensionBean.columnName, sourceWidgetId);
								linkedSourceFilterList.put(dimension.dimensionBean.columnName, appliedFilterInfo);
							}
							else {
								appliedFilterInfo.set(filterInfoAsString, dimension.dimensionBean.columnName, sourceWidgetId);
							}
						}
					}
				}
			else if(viewHelper instanceof StandardReportViewHelper)
			{
				String startValue = dimension.getDimensionValues().get(dimension.getSelectedDimentionIndex());
				String endValue = "";
				ArrayList<FilterV2XmlBean> filterbeans = null;
				if (dimension.getCurrentDimensionDataType() == EvtatoUtils.DataType.DATE)
				{
					// The selected value is parsed with the pattern for the dimension's date
					// function, then turned into a start and end date in month/day/year form.
					String format = getDatePatten(dimension.getCurrentDimensionDateFunctionIndex());
					SimpleDateFormat inputFormat = new SimpleDateFormat(format);
					SimpleDateFormat outputFilterFormat = new SimpleDateFormat("MM/dd/yyyy");
					try
					{
						Date date = inputFormat.parse(startValue);
						Calendar cal = GregorianCalendar.getInstance();
						cal.setTime(date);
						// The year case runs from the first day of the year to the day before the
						// next year begins, the month case from the first of the month to the day
						// before the next month, and the week case from the start of the parsed
						// week to six days later. The remaining case uses the day and the
						// following day.
						switch(dimension.getCurrentDimensionDateFunctionIndex())
						{
							case 0 :{
								cal.set(Calendar.MONTH, 0);
								cal.set(Calendar.DATE, 1);
								startValue = outputFilterFormat.format(cal.getTime().getTime());
								cal.add(Calendar.YEAR, 1);
								cal.add(Calendar.DAY_OF_YEAR, -1);
								endValue = outputFilterFormat.format(cal.getTime().getTime());
							}
							break;
							case 1 : {
								cal.set(Calendar.DAY_OF_MONTH, 1);
								startValue = outputFilterFormat.format(cal.getTime().getTime());
								cal.add(Calendar.MONTH, 1);
								cal.add(Calendar.DAY_OF_YEAR, -1);
								endValue = outputFilterFormat.format(cal.getTime().getTime());
							}
							break;
						case 2 : {
							int weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
							int year = cal.get(Calendar.YEAR);
							cal.clear();
							cal.set(Calendar.WEEK_OF_YEAR, weekOfYear);
							cal.set(Calendar.YEAR, year);
							startValue = outputFilterFormat.format(cal.getTime().getTime());
							cal.add(Calendar.WEEK_OF_YEAR, 1);
							cal.add(Calendar.DAY_OF_YEAR, -1);
							endValue = outputFilterFormat.format(cal.getTime().getTime());
						}
						break;
						case 3 : {
							startValue = outputFilterFormat.format(cal.getTime().getTime());
							cal.add(Calendar.DAY_OF_YEAR, 1);
							endValue = outputFilterFormat.format(cal.getTime().getTime());
						}
							break;
						}
					} catch (ParseException e) {}
					filterbeans = FilterUtil.createDatasetFilterForRequest(dimension.dimensionBean.columnName, dimension.getDimensionTitle(), 
							"Between", startValue, endValue, dimension.getCurrentDimensionDataType());
				}
				else
				{
					filterbeans = FilterUtil.createDatasetFilterForRequest(dimension.dimensionBean.columnName, dimension.getDimensionTitle(), 
							"EQUALSIGNORECASE", startValue, "", dimension.getCurrentDimensionDataType());
				}
				((StandardReportViewHelper)viewHelper).updateFilter(filterbeans);
				generateReport(linkedWidgetId, filterbeans);
				
				// Only the first filter bean supplies the chip text.
				String filterAsString = FilterUtil.getFilterInStringFormat(filterbeans.get(0));
				if(widgetLinkInfo == null)
					widgetLinkInfo = new HashMap<String, LinkedHashMap>();
				if(filterAsString != null)
				{
					LinkedHashMap<String, WidgetAppliedFilterInfo> linkedFilterList = null;
					if(widgetLinkInfo.containsKey(linkedWidgetId))
					{
						linkedFilterList = widgetLinkInfo.get(linkedWidgetId);
					}
					else
					{
						linkedFilterList = new LinkedHashMap<>();
						widgetLinkInfo.put(linkedWidgetId, linkedFilterList);
					}
					
					WidgetAppliedFilterInfo appliedFilterInfo = linkedFilterList.get(dimension.dimensionBean.columnName);
					if(appliedFilterInfo == null)
					{
						appliedFilterInfo = new WidgetAppliedFilterInfo(linkedWidgetId, filterAsString, dimension.dimensionBean.columnName, sourceWidgetId);
						linkedFilterList.put(dimension.dimensionBean.columnName, appliedFilterInfo);
					}
					else {
						appliedFilterInfo.set(filterAsString, dimension.dimensionBean.columnName, sourceWidgetId);
					}
				}
			}
		}
		updateWidgetFilterInfo(linkedWidgetId);
	}

	private View findWidgetByTag(String linkedWidgetId)
	{
		for(int index = 0; index < linearColumn1.getChildCount(); index++)
		{
			View widget = linearColumn1.getChildAt(index);
			if(widget.getTag().equals(linkedWidgetId))
				return widget;
		}
		
		for(int index = 0; index < linearColumn2.getChildCount(); index++)
		{
			View widget = linearColumn2.getChildAt(index);
			if(widget.getTag().equals(linkedWidgetId))
				return widget;
		}
		
		return null;
	}
	
	private void updateWidgetFilterInfo(String linkedWidgetId)
	{
		View linkedWidget = findWidgetByTag(linkedWidgetId);
		if(widgetLinkInfo != null)
		{
			HashMap<String, WidgetAppliedFilterInfo> linkedFilterList = widgetLinkInfo.get(linkedWidgetId);
			if(linkedFilterList != null && linkedFilterList.size() > 0)
			{
				ArrayList<WidgetAppliedFilterInfo> filterList = new ArrayList<WidgetAppliedFilterInfo>(linkedFilterList.values());
				FlowLayout layout = (FlowLayout) linkedWidget.findViewById(R.id.filterInfo);
				if(filterList.size() > 0)
				{
					linkedWidget.findViewById(R.id.filterInfoParent).setVisibility(View.VISIBLE);
					layout.removeAllViews();
					ArrayList<View> filterViewList = getFilterListToAdd(filterList);
					if(filterViewList.size() > 0)
					{
						for (View view : filterViewList)
						{
							layout.addView(view);
						}
					}
					ViewGroup frameLayout = (ViewGroup) linkedWidget.findViewById(getFragmentIDforWidget(linkedWidgetId));
					if(frameLayout != null)
					{
						int maxHeight = (int) getResources().getDimension(R.dimen.dashboard_filter_container_height) * 2;
						int filterHeight = layout.getMeasuredHeight();
						if(filterHeight == 0)
							filterHeight = (int) getResources().getDimension(R.dimen.dashboard_filter_container_height) + 1;
						if(filterHeight < maxHeight)
						{
							maxHeight = filterHeight;
						}
						else
						{
							ViewGroup group = (ViewGroup) layout.getParent();
							ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
							layoutParams.height = maxHeight;
						}
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
						layoutParams.setMargins(0, maxHeight + 5, 0, 0);
					}

				}

			}
			else
			{
				linkedWidget.findViewById(R.id.filterInfoParent).setVisibility(View.GONE);
				ViewGroup frameLayout = (ViewGroup) linkedWidget.findViewById(getFragmentIDforWidget(linkedWidgetId));
				if(frameLayout != null)
				{
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, 0);
				}
			}
		}
	}

	private void getFilterListToAdd(ArrayList<WidgetAppliedFilterInfo> filterList, FlowLayout layout)
	{
		int index = 0;
		FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for(WidgetAppliedFilterInfo filterInfo : filterList)
		{
			View filterLayout = null;
			if(layout.getChildCount() > index)
			{
				filterLayout = layout.getChildAt(index);
			}
			else
			{
				filterLayout = getLayoutInflater().inflate(R.layout.widget_header_filter_info_item, null);
				filterLayout.setLayoutParams(layoutParams);
				layout.addView(filterLayout);
			}
			index++;
			TextView textviewFilter = (TextView) filterLayout.findViewById(R.id.filterValue);
			textviewFilter.setText(filterInfo.getFilterString());
			textviewFilter.setTag(filterInfo);
			textviewFilter.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					WidgetAppliedFilterInfo appliedFilterInfo = (WidgetAppliedFilterInfo) v.getTag();
					int[] pointXY = new int[2];
					v.getLocationInWindow(pointXY);
					pointXY[0] += v.getMeasuredWidth() / 2;
					showFilterOptions(appliedFilterInfo, SummarizedDashboardActivity.this, pointXY);
				}
			});
		}
		
		
		if(layout.getChildCount() > index)
		{
			for(int i = layout.getChildCount() - 1; i > index; i--)
			{
				layout.removeViewAt(i);
			}
		}
	}
	
	private ArrayList<View> getFilterListToAdd(ArrayList<WidgetAppliedFilterInfo> filterList)
	{
		ArrayList<View> list = new ArrayList<>();
		FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for(WidgetAppliedFilterInfo filterInfo : filterList)
		{
			View filterLayout = getLayoutInflater().inflate(R.layout.widget_header_filter_info_item, null);
			filterLayout.setLayoutParams(layoutParams);
			TextView textviewFilter = (TextView) filterLayout.findViewById(R.id.filterValue);
			textviewFilter.setText(filterInfo.getFilterString());
			textviewFilter.setTag(filterInfo);
			textviewFilter.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					WidgetAppliedFilterInfo appliedFilterInfo = (WidgetAppliedFilterInfo) v.getTag();
					int[] pointXY = new int[2];
					v.getLocationInWindow(pointXY);
					pointXY[0] += v.getMeasuredWidth() / 2;
					showFilterOptions(appliedFilterInfo, SummarizedDashboardActivity.this, pointXY);
				}
			});
			list.add(filterLayout);
		}
		return list;
	}
	
	private void performRefreshTask(String widgetId, ArrayList<BaseEntity> reportsToRefresh)
	{
		int widgetIndex = localWidgetIDList.indexOf(widgetId);
		ReportBean reportBean = widgetBeanList.get(widgetIndex).widgetBean.getWidgetDetail().reportBean;
		if(!(reportBean.type.equals("SAVEDREPORT")))
		{
			ServerInfo mServerInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(serverURL);
			BaseEntity parentBaseEntity = IALUtils.getEntity(widgetBeanList.get(widgetIndex).getReportId(), EntityType.REPORT);
			if(parentBaseEntity != null)
				reportsToRefresh.add(parentBaseEntity);
		}
	}
	
	private void generateReport(final String linkedWidgetId, final ArrayList<FilterV2XmlBean> filterBeans)
	{
		AsyncTask<Void, Void, ArrayList<BaseEntity>> task = new AsyncTask<Void, Void, ArrayList<BaseEntity>>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected ArrayList<BaseEntity> doInBackground(Void... params)
			{
				ArrayList<BaseEntity> reportsToRefresh = new ArrayList<>();
				performRefreshTask(linkedWidgetId, reportsToRefresh);
				return reportsToRefresh;

			}

			@Override
			protected void onPostExecute(ArrayList<BaseEntity> reportsToRefresh)
			{
				notifyLoaderAdapter(0);
				if(!reportsToRefresh.isEmpty())
				{
					ReportDownloadHandler downloadHandler = new ReportDownloadHandler(linkedWidgetId);
					ReportDownloadManager downloadManager = new ReportDownloadManager(SummarizedDashboardActivity.this, reportsToRefresh, downloadHandler);
					downloadManager.setFilters(filterBeans);
					downloadManager.startGenerateSnapshot();
				}
			}
		};
		task.execute();
	}
	
	private void askWidgetFiltersToApply(ArrayList<DashBoardWidgetDefBean> dashBoardWidgetDefBeans, final String widgetId, BaseSettingBean bean, AppCompatActivity activity, Point pointXY, int selectedField, String finalFilterValue)
	{
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_down_arrow_layout, null);
		TextView textView = (TextView) popupView.findViewById(R.id.filterString);
		String filterString = getFilterString(bean, selectedField, finalFilterValue);
		textView.setText(filterString);
		ListView listView = (ListView) popupView.findViewById(R.id.filterList);
		listView.setAdapter(new WidgetFilterInfoAdapter(dashBoardWidgetDefBeans, activity));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(popup != null)
					popup.dismiss();
				Object tag = view.getTag();
				if(tag instanceof DashBoardWidgetDefBean)
				{
					DashBoardWidgetDefBean dashBoardWidgetDefBean = (DashBoardWidgetDefBean) tag;
					String toWidgetId = dashBoardWidgetDefBean.getWidgetId();
					if(maximizeModeOn != MaximizeMode.OFF)
						goToMaximizedWidget(toWidgetId);
				}
			}
		});
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		final int width = displaymetrics.widthPixels;
		final int height = displaymetrics.heightPixels;
		int preFfredWidth = calculatePrefferedPopupWidth(dashBoardWidgetDefBeans, filterString, width);
		int RelativeX = -preFfredWidth / 2;
		// A single popup window is shared with showFilterOptions; its content is replaced each
		// time it is shown.
		if (popup == null)
		{
			popup = new PopupWindow(activity);
		}
		popup.setContentView(popupView);
		popup.setWidth(preFfredWidth);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.PopupDownArrow);
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
			}
		});
		popup.showAtLocation(dragLinearLayoutParent, Gravity.BOTTOM | Gravity.RIGHT, width - pointXY.x + RelativeX, height - pointXY.y + 1);
		popupView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				popup.dismiss();
			}
		});
	}

	private void showFilterOptions(final WidgetAppliedFilterInfo widgetAppliedFilterInfo, AppCompatActivity activity, int[] pointXY)
	{
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_up_arrow_layout, null);
		TextView textView = (TextView) popupView.findViewById(R.id.filterString);
		ListView listView = (ListView) popupView.findViewById(R.id.filterList);
		ArrayList<String> operations = new ArrayList<>();
		if(maximizeModeOn != MaximizeMode.OFF)
			operations.add(String.format(getString(R.string.widget_filter_option_go_to_source), getWidgetName(widgetAppliedFilterInfo.getSourceWidgetId())));
		operations.add(getString(R.string.widget_filter_option_remove_filter));
		listView.setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_1, operations));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(popup != null)
					popup.dismiss();
				if(view instanceof TextView)
				{
					TextView textView = (TextView) view;
					if(textView.getText().equals(getString(R.string.widget_filter_option_remove_filter)))
					{
						removeFilter(widgetAppliedFilterInfo.getColumnName(), widgetAppliedFilterInfo.getWidgetID());
					}
					else if(textView.getText().equals(String.format(getString(R.string.widget_filter_option_go_to_source), getWidgetName(widgetAppliedFilterInfo.getSourceWidgetId()))))
					{
						goToMaximizedWidget(widgetAppliedFilterInfo.getSourceWidgetId());
					}
				}
			}
		});
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		final int width = displaymetrics.widthPixels;
		final int height = displaymetrics.heightPixels;
		
		if (popup == null)
		{
			popup = new PopupWindow(activity);
		}
		popup.setContentView(popupView);
		popup.setWidth(200);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.PopupUpArrow);
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
			}
		});
		popup.showAtLocation(dragLinearLayoutParent, Gravity.TOP | Gravity.RIGHT, width - pointXY[0] - 100, pointXY[1] + 20);
	}
	private String getWidgetName(String widgetId)
	{
		String widgetName = widgetId;
		int index = localWidgetIDList.indexOf(widgetId);
		if(index != -1)
		{
			DashBoardWidgetDefBean dashBoardWidgetDefBean = widgetBeanList.get(index);
			if(dashBoardWidgetDefBean != null)
				widgetName = dashBoardWidgetDefBean.getWidgetBean().irobean.name;
		}
		return widgetName;
	}
	
	private int calculatePrefferedPopupWidth(ArrayList<DashBoardWidgetDefBean> widgetBeans, String filterString, int fullWidth)
	{
		for (DashBoardWidgetDefBean dashBoardWidgetDefBean : widgetBeans) 
		{
			if(filterString.length() < dashBoardWidgetDefBean.getWidgetBean().irobean.name.length())
				filterString = dashBoardWidgetDefBean.getWidgetBean().irobean.name;
		}
		float textSize = getResources().getDimension(R.dimen.text_size_small);
		float preffredPopupWidth = (textSize * filterString.length());
		if(preffredPopupWidth < fullWidth / 3)
			preffredPopupWidth = fullWidth / 3;
		return (int) preffredPopupWidth;
	}
	
	private String getFilterString(BaseSettingBean bean, int selectedField, String finalFilterValue)
	{
		String filterString = "";
		String fieldName = "";
		if(bean instanceof AnalyzeBean)
			fieldName = ((AnalyzeBean)bean).dimensionTitle;
		else if(bean instanceof DatasetSettingCollectionBean)
			fieldName = ((DatasetSettingCollectionBean)bean).getMetaList().get(selectedField).getColoumnCaption();
		filterString = EvtatoUtils.removeDoubleQuotesForDBOperations(fieldName) + " : " + finalFilterValue;
		return filterString;
	}

	@Override
	public void onBackPressed() 
	{
		if(maximizeModeOn != MaximizeMode.OFF && widgetCount > 1)
			restoreFragmentFromMaximizedToMinimizedMode();
		else if (isScreenOverlayVisible())
			unsavedParametersWarningDialog(mContext, getString(R.string.confirm_before_exit), getString(R.string.unsaved_parameter_warning));
		else
			super.onBackPressed();
	}
	
	private void unsavedParametersWarningDialog(Context context, String title, String message)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
	
		alertDialog.setTitle(title).setMessage(message).setPositiveButton(R.string.exit_anyway, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setIcon(R.drawable.android_warning).create().show();
	}
	
	private void createParameterLayout()
	{
		parameterFrameLayout = (FrameLayout)findViewById(R.id.parameterFrameLayout);
		parameterFormViewHelper = new ParameterFormViewHelper((BaseActivity)mContext, baseEntity, entityType, true, (ParameterViewInterface)mContext);
		parameterFormViewHelper.setShowFloatingActionMenu(false);
		parameterFormViewHelper.setReportRefreshTime(0);
		parameterFrameLayout.addView(parameterFormViewHelper.getLayout());

		showParameterView(this.getResources().getConfiguration().orientation);

		errorMsg = (TextView) findViewById(R.id.error_msg);
		errorMsg.setLineSpacing(0, 1.2f);
		refreshButton = (Button) findViewById(R.id.refreshBtn);
		txtParamChanged = (TextView) findViewById(R.id.txtParamChanged);
		txtParamChanged.setLineSpacing(0, 1.2f);
		setRefreshText(R.string.parameter_changed_dashboard, getString(R.string.refresh), null);
		transparentFrameLayout = (FrameLayout) findViewById(R.id.transparentFrameLayout);
	}
	
	private void setRefreshText(int stringId, String buttonText, View.OnClickListener onClickListener)
	{
		if(onClickListener == null)
		{
			refreshButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideScreenOverlay();
					refreshDashboard();
				}
			});
		}
		else
		{
			refreshButton.setOnClickListener(onClickListener);
		}
		
		txtParamChanged.setText(stringId);
		// Makes any link spans in the message text respond to taps.
		txtParamChanged.setMovementMethod(LinkMovementMethod.getInstance());
		refreshButton.setText(buttonText);
	}
	
	private void showParameterView(int configurationOrientation)
	{
		if(!isTablet && configurationOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			parameterFrameLayout.setVisibility(View.GONE);
		}
		else
		{
			parameterFrameLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideScreenOverlay()
	{
		if (isScreenOverlayVisible())
		{
			transparentFrameLayout.setBackgroundResource(0);
			transparentFrameLayout.setVisibility(View.GONE);
		}
		updateActionBarIfAvailable();
	}
	
	private boolean isScreenOverlayVisible()
	{
		return transparentFrameLayout != null && transparentFrameLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onUpdateWidget(final DashBoardWidgetDefBean dashBoardWidgetDefBean)
	{
		linearColumn1.post(new Runnable()
		{
			@Override
			public void run()
			{
				int widgetIndex = localWidgetIDList.indexOf(dashBoardWidgetDefBean.widgetId);
				if(dashBoardWidgetDefBean.widgetBean.getWidgetDetail().type.equalsIgnoreCase("OLAPREPORT"))
				{
					setupOlapFragmet(dashBoardWidgetDefBean, dashBoardWidgetDefBean.widgetBean.irobean.id);
				}
				else if(dashBoardWidgetDefBean.getDesignMode().equals(DashBoardWidgetDefBean.DESIGN_MODE_ADHOC))
				{
					if(dashBoardWidgetDefBean.widgetBean != null && dashBoardWidgetDefBean.widgetBean.getWidgetDetail().reportBean.type.equals("SAVEDREPORT"))
					{
						replaceReportFragment(dashBoardWidgetDefBean);
					}
					else
					{
						DashboardAdHocReportAdapterBean dashboardAdHocReportBean = DashboardDBHelper.fetchDashboardAdhocReportBeanList(getApplicationContext(), dashboardID, dashBoardWidgetDefBean.getWidgetId(), serverURL);
						replaceAnalyzeFragment(dashboardAdHocReportBean, dashboardAdHocReportBean.widgetID);
					}
				}
				else
				{
					replaceReportFragment(dashBoardWidgetDefBean);
				}
			}
		});
	}

	// Date pattern of a dimension value for the given date function index.
	private String getDatePatten(int dateFunctionIndex)
	{
		switch(dateFunctionIndex)
		{
			case Constants.DATE_TYPE_YEAR :
				return "y";
			case Constants.DATE_TYPE_MONTH :
				return "y-M";
			case Constants.DATE_TYPE_WEEK :
				return "y-w";
			case Constants.DATE_TYPE_DAY :
				return "y-M-d";
			// Any other function index falls back to a full timestamp pattern with milliseconds.
			default :
				return "yyyy-MM-dd HH:mm:ss.SSS";
		}
	}

	private void hideWidgetTitle()
	{
	}

	private void setNavigationControllVisibility(int visibility)
	{
	}

	private void showWidgetTitle()
	{
	}

	class ViewLoader extends AsyncTask<DashBoardWidgetDefBean, Void, DashboardAdHocReportAdapterBean>
	{

		private DashBoardWidgetDefBean	dashBoardWidgetDefBean;

		@Override
		protected DashboardAdHocReportAdapterBean doInBackground(DashBoardWidgetDefBean... params)
		{
			dashBoardWidgetDefBean = params[0];
			return null;
		}

		@Override
		protected void onPostExecute(DashboardAdHocReportAdapterBean result)
		{
			super.onPostExecute(result);
		}
	}
}
