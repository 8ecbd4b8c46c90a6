package com.evtato.android;

import android.os.Build;

import com.evtato.android.lib.EvtatoAndroidApp;

/**
 * Shared keys, tags and codes for intents, bundles, server requests and responses. A key's string
 * value is what gets stored or sent, so changing one breaks any data already saved or exchanged
 * under the old value.
 */
public class Constants {

    public static final String LOGTAG = "EvtatoMobile";
    public static final String LOCK_SCREEN = "com.evtato.lockApp";
    public static final String IS_PIN_RESET_VIEW = "com.evtato.ispinsetview";
    public static final String IS_MANDATE_FROM_SERVER = "com.evtato.is_mandate_fromServer";
    public static final String KEY_IS_IMPORT = "com.evtato.android.IS_IMPORT";

    public static final String LOGTAG_ERROR = "EvtatoError";
    /**
     * Shortest search text, in characters, before a search is started.
     */
    public static final int DEFAULT_SEARCH_MIN_KEY_LENGTH = 3;

    public static final String KEY_DOWNLOAD_PARAMETERS = "com.evtato.android.DOWNLOAD_PARAMETERS";
    public static final String KEY_FILTER_LIST = "com.evtato.android.FILTER_LIST";
    public static final String KEY_ARL_FILTER_LIST = "com.evtato.android.ARL_FILTER_LIST";
    //for report ribbon control display in report
    public static final String KEY_CONTROL_LIST = "com.evtato.android.CONTROL_LIST";
    public static final String KEY_CONTROL_METADATA = "com.evtato.android.CONTROL_METADATA";

    public static final String KEY_REPORT_DEF = "com.evtato.android.REPORT_DEF";
    public static final String KEY_FILE_LIST = "FILELIST";
    public static final String OUTPUT_ID = "OUTPUTID";
    // fetch report definition.
    public static final String KEY_FETCH_REPORT_DEF = "com.evtato.android.FETCH_REPORT_DEF";
    // sync report definition.
    public static final String KEY_SYNC_REPORT_DEF = "com.evtato.android.SYNC_REPORT_DEF";

    public static final String KEY_RESULT = "RESULT";
    /**
     * Built from the class name, so renaming or moving EvtatoAndroidApp changes this key's
     * value.
     */
    public static final String KEY_NO_DATA_AVAILABLE = EvtatoAndroidApp.class.getName() + ".NO_DATA_FOUND";

    public static final String KEY_DATA = "com.evtato.andreoid.DATA";
    public static final String KEY_DATA_ID = "com.evtato.android.KEY_DATA_ID";

    public static final String KEY_ERROR_CODE = "com.evtato.android.ERROR_CODE";
    public static final String KEY_ERROR_DATA = "com.evtato.android.ERROR_DATA";

    // Filter Bean.
    public static final String KEY_FILTER_BEAN = "FILTER_BEAN";

    public static final int GROUPBYINDEXFORDAY = 0;
    public static final int GROUPBYINDEXFORWEEK = 1;
    public static final int GROUPBYINDEXFORMONTH = 2;
    /**
     * The index skips from 2 to 4, and 3 is not used by these constants. Keep the values as they
     * are, because any code that indexes by them depends on these exact numbers.
     */
    public static final int GROUPBYINDEXFORYEAR = 4;

    // Base folder path key.
    public static final String KEY_BASE_FOLDER_PATH = "BASE_FOLDER_PATH";
    // Formatter base folder path key.
    public static final String KEY_FMT_BASE_FOLDER_PATH = "FMT_BASE_FOLDER_PATH";
    // To check if its values binary or not key.
    public static final String KEY_USE_BINARY = "USE_BINARY";
    // To get server directory path key.
    public static final String KEY_USE_SERVER_DIR_PATH = "USE_SERVER_DIR_PATH";

    public static final String KEY_PUSH_EXTRAS = "pushExtras";
    public static final String KEY_LINK_EXTRAS = "linkProps";

    // Key for subscribe report.
    public static final String KEY_SUBSCRIBE_REPORT = "com.evtato.android.SUBSCRIBE_REPORT";

    // Data request xml tags.
    public static final String DATA_XML = "DataXml";
    public static final String DATA_HEADER = "DataHeader";
    public static final String DATA_REQUEST_TYPE = "DataRequestType";
    public static final String DATA_IS_CHUNKED = "DataIsChunked";
    public static final String DATA_IS_COMPRESSED = "DataIsCompressed";
    public static final String DATA_LENGTH = "DataLENGTH";
    public static final String KEY_OPCODE = "DATASETTYPE";

    // Publish report constants.
    public static final String REPORT_OID = "REPORTOID";
    public static final String REPORT_NAME = "REPORTNAME";
    public static final String REPORT_FPRMAT = "pdf";
    public static final String KEY_RESPONSE = "com.evtato.andreoid.RESPONSE";
    public static final String KEY_RESPONSE_WIDGET_TYPE_OLAPREPORT = "OLAPREPORT";
    public static final String KEY_RESPONSE_RESPONSE_TYPE_SAVEDREPORT = "SAVEDREPORT";
    /**
     * Set once, when this class is first loaded, not when the process starts. Anything that reads
     * Constants earlier fixes the time earlier.
     */
    static final long TIME_WHEN_PROCESS_STARTED = System.currentTimeMillis();
    /**
     * Build.VERSION.SDK is a String, so it is parsed into an int here. Integer.parseInt throws
     * NumberFormatException if the text is not a plain integer, and that failure would stop this
     * class from loading.
     */
    public static final int OS_APILEVEL = Integer.parseInt(Build.VERSION.SDK);

    public static final int _0 = 0;

    public static final String HELP_FOLDER_LOCATION = "file:///android_asset/help/";

    /**
     * Resolves to HELP_FOLDER_LOCATION + "EntityListActivity/entitylist_help.htm". The asset
     * folder name has to match the activity's simple name, so renaming the activity also means
     * renaming that folder.
     */
    public static final String ENTITYLIST_HELP_HTML_LOCATION = HELP_FOLDER_LOCATION
            + EntityListActivity.class.getSimpleName() + "/entitylist_help.htm";

    /**
     * Asset subfolder is named after DatasetAnalyzeActivity, so the folder must follow any rename
     * of the class.
     */
    public static final String DATASET_ANALYZE_HELP_HTML_LOCATION = HELP_FOLDER_LOCATION
            + DatasetAnalyzeActivity.class.getSimpleName() + "/analyze_help.htm";

    /**
     * Asset subfolder is named after SummarizedDashboardActivity, so the folder must follow any
     * rename of the class.
     */
    public static final String SUMMARIZED_DASHBOARD_HELP_HTML_LOCATION = HELP_FOLDER_LOCATION
            + SummarizedDashboardActivity.class.getSimpleName() + "/dashboard_help.htm";

    /**
     * Task type codes run from 0 to 5 but are not declared in numeric order. Each value must stay
     * unique.
     */
    public static final int TASK_DRILLDOWN_MEMBER = 1;
    public static final int TASK_LOAD_FIRSRT_TIME = 0;
    public static final int TASK_UPDATE_POSITIONS = 3;
    public static final int TASK_ORIENTATION_CHANGE = 4;
    public static final int TASK_LOAD_FROM_ORL = 5;
    public static final int TASK_DRILLUP_MEMBER = 2;

    // Design mode of blank report
    public static final String DESIGN_MODE_STUDIO = "STUDIO";
    public static final String DESIGN_MODE_ADHOC = "ADHOC";
    public static final String DESIGN_MODE_OLAP = "OLAP";

    public static final String KEY_TASK_TYPE = "com.evtato.android.TASK_TYPE";

    public static final String KEY_SYSFILE_TYPE = "KEY_SYS_FILE_TYPE";

    public static final String KEY_PARAM = "com.evtato.android.PARAM";

    public static final String KEY_SAVE_QO_META_DATA = "com.evtato.android.SAVE_QO_META_DATA";

    // Key to send report layout to fmt.
    public static final String KEY_REPORT_LAYOUT = "com.evtato.andreoid.REPORT_LAYOUT";

    // Key to send cube object to fmt for yoy opertion.
    public static final String KEY_CUBE_OBJECT = "com.evtato.andreoid.OLAP_OBJECT";

    // Key to send entity to fmt for yoy operation
    public static final String KEY_ENTITY = "com.evtato.andreoid.ENTITY";

    // Key to send cube metadata object to fmt for yoy opertion.
    public static final String KEY_CUBE_METADATA = "com.evtato.andreoid.OLAP_METADATA";

    // Report View state info.
    public static final String KEY_VIEW_STATE = "com.evtato.andreoid.REPORT_VIEW_STATE";

    // Report View state id.
    public static final String KEY_VIEW_STATE_ID = "com.evtato.andreoid.REPORT_VIEW_STATE_ID";

    // Olap Report View state info.
    public static final String KEY_OLAP_VIEW_STATE = "com.evtato.andreoid.OLAP_VIEW_STATE";

    // Olap Report View state id.
    public static final String KEY_OLAP_VIEW_STATE_ID = "com.evtato.andreoid.OLAP_REPORT_VIEW_STATE_ID";

    public static final String KEY_REQUEST_ID = "com.evtato.android.request_id";

    public static final String KEY_OLAP_TAB_ID = "com.evtato.olap.TAB_ID";

    public static final String KEY_OLAP_REPORT_LAYOUT = "com.evtato.android.OLAP_REPORT_LAYOUT";

    public static final String KEY_OLAP_REPORT_VIEW_HELPER_STATE = "com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE";

    // OLAP report id.
    public static final String KEY_OLAP_REPORT_ID = "com.evtato.android.OLAP_REPORT_ID";

    // Content Object ViewId.
    public static final String KEY_CO_VIEW_ID = "com.evtato.android.CO_VIEW_ID";
    // Content Objects status information.
    public static final String KEY_CO_BUILD_STATUS_INFO = "com.evtato.android.CO_BUILD_STATUS_INFO";
    // Content Objects pending operations.
    public static final String KEY_CO_PENDING_OPERATIONS = "com.evtato.android.CO_PENDING_OPERATIONS";

    // Extra key in intent when sending entity from entitylist to OlapConsoloidatedView. 
    public static final String EXTRA_REPORT_DEF_BEAN = "report_def_extra";
    public static final String EXTRA_REPORT_VIEW_LIST = "report_view_list_extra";
    public static final String EXTRA_REPPRT_OID = "report_oid_extra";
    // Extra key in intent when sending vrd control bean from vrdconsoloidatedview
    public static final String EXTRA_VRD_CONTROL_BEAN = "vrd_control_extra";
    // Extra key in intent when sending vrd objects bean from vrdconsoloidatedview
    public static final String EXTRA_VRD_OBJECTS_BEAN = "vrd_object_extra";
    //Key id in  ARLControlActivity
    public static final String EXTRA_ARL_CONTROL_TYPE = "arl_control_type_extra";
    public static final String SETTING_BEAN_EXTRA = "browse_setting_extra";

    /**
     * Declared as byte, unlike the other task codes, which are int.
     */
    public static final byte TASK_PARAMETER_DOWNLOAD = 0;
    public static final byte TASK_REQUEST_CANCEL = 1;

    public static final String TASK_IS_CANCELLABLE = "com.evtato.android.TASK_IS_CANCELLABLE";


    public static final String KEY_OLD_DATASET_ID = "com.evtato.android.OLD_DATASET_ID";
    public static final String KEY_OLD_IPF_VALUE_ID = "com.evtato.android.OLD_IPF_VALUE_ID";

    public static final String KEY_LAYOUT_BEAN = "com.evtato.android.LAYOUT_BEAN";
    public static final String KEY_OLD_LAYOUT_BEAN = "com.evtato.android.OLD_LAYOUT_BEAN";

    /**
     * The key is the fully qualified class name plus a suffix, so moving or renaming Constants
     * changes the key.
     */
    public static final String KEY_REPORT_INFO = Constants.class.getName() + ".reportInfo";
    public static final String KEY_GRID_CTRL_ROW = Constants.class.getName() + ".grpCtrlRow";
    public static final String KEY_IS_INCREMENTAL = Constants.class.getName() + ".inIncremental";

    // Key to identify interim operation.
    public static final String KEY_IS_INTERIM = "com.evtato.android.IS_INTERIM";

    public static final String KEY_SERVER_INFO = "com.evtato.andreoid.serverinfo";
    public static final String KEY_ORIGIONAL_LAYOUT = "com.evtato.andreoid.ORIGIONAL_LAYOUT";

    public static final String KEY_MEMBER = "com.evtato.android.member";
    public static final String KEY_NAME = "com.evtato.android.name";

    public static final String KEY_SCREEN_LOCATION = "com.evtato.android.SCREEN_LOCATION";

    public static final String KEY_OLAP_AXIS_TYPE = "com.evtato.olap.AXIS_TYPE";
    public static final String KEY_OLAP_CONTROL_ID = "com.evtato.olap.CONTROL_ID";

    public static final String KEY_OLAP_MEMBER = "com.evtato.olap.MEMBER";

    public static final String KEY_OLAP_DIMENSION = "com.evtato.olap.DIMENSION";

    public static final String KEY_DASHBOARD_WIDGET_BEAN = "com.evtato.android.DASHBOARD_WIDGET_BEAN";

    public static final String KEY_MAX_WIDGET_HEIGHT = "com.evtato.android.KEY_MAX_HEIGHT";
    public static final String KEY_MAX_WIDGET_WIDTH = "com.evtato.android.KEY_MAX_WIDTH";
    public static final String KEY_TEMPLATE = "com.evtato.android.KEY_TEMPLATE";


    // xml tags for format request.
    public static final String TARGET = "TARGET";

    /**
     * Numeric codes for the relative date criteria. The matching display strings are
     * CRITERIA_IS_IN_LAST, CRITERIA_IN_THIS and CRITERIA_IS_IN_NEXT.
     */
    public static final int FILTER_CRITERIA_IS_IN_LAST = 9;
    public static final int FILTER_CRITERIA_IS_IN_THIS = 10;
    public static final int FILTER_CRITERIA_IS_IN_NEXT = 11;

    public static final String CRITERIA_CONTAINS = "Contains";
    public static final String CRITERIA_BETWEEN = "Between";
    public static final String CRITERIA_BELOW = "Below";
    public static final String CRITERIA_ABOVE = "Above";
    public static final String CRITERIA_ATLEAST = "Atleast";
    public static final String CRITERIA_ATMOST = "Atmost";
    /**
     * These strings are compared by their exact text, spaces included, so any change in case or
     * spacing stops them from matching.
     */
    public static final String CRITERIA_IS_IN_LAST = "Is In Last";
    public static final String CRITERIA_IS_IN_NEXT = "Is In Next";
    public static final String CRITERIA_IN_THIS = "In This";
    public static final String CRITERIA_STARTS_WITH = "Starts With";
    public static final String CRITERIA_END_WITH = "Ends With";
    public static final String CRITERIA_IS_BLANK = "Is Blank";
    public static final String CRITERIA_IS_NOT_BLANK = "Is Not Blank";
    public static final String CRITERIA_IS = "Is";
    public static final String CRITERIA_IS_NOT = "Is Not";

    // for widget property sharing to all views.
    public static final String KEY_SELECTED_CRITERIA = "com.evtato.android.selected.criteria";

    public static final String KEY_PREFIX = "PREFIX";
    // Key to send IVS value in format request.
    public static final String KEY_IVS = "com.evtato.android.IVS";

    // Key to send IPF value in format request.
    public static final String KEY_IPF = "com.evtato.android.IPF";

    // Key to send IPF value in bundle.
    public static final String KEY_PARAM_BUNDLE = "com.evtato.android.PARAM_BUNDLE";

    // Key to send IPF object in bundle.
    public static final String KEY_PARAM_OBJECT = "com.evtato.android.PARAM_OBJECT";

    // Key to send IPF field list in bundle.
    public static final String KEY_PARAM_FIELD_LIST = "com.evtato.android.PARAM_FIELD_LIST";

    // Key to send IPF sort list in bundle.
    public static final String KEY_PARAM_SORT_LIST = "com.evtato.android.PARAM_SORT_LIST";

    // Key to send Upx bean in bundle.
    public static final String KEY_PARAM_UPX_BEAN = "com.evtato.android.PARAM_UPX_BEAN";

    // Key to send IPF Id.
    public static final String KEY_PARAM_IPF_ID = "com.evtato.android.PARAM_IPF_ID";

    // Key to send IPF filter list to IpfActivity.
    public static final String KEY_PARAM_FILTER_LIST = "com.evtato.android.PARAM_FILTER_LIST";
    // Key to send IPF current tab from Ipf search to IpfActivity.
    public static final String KEY_PARAM_CURRENT_TAB = "com.evtato.android.CURRENT_TAB";

    // Key to inform param activity that ipf data is dirty. 
    public static final String KEY_PARAMETER_DIRTY = "com.evtato.android.PARAMETER_DIRTY";

    public static final String KEY_SERVER_POLICY_FATCH_REQUIRED = "com.evtato.andreoid.server_policy_fatch_required";

    public static final String KEY_ENC_STATUS = "com.evtato.android.enc_status";
    // Key for entity id to be downloaded.
    public static final String KEY_ENTITY_ID = "com.evtato.android.ENTITY_ID";
    //Key for entity type list.
    public static final String KEY_ENTITY_TYPE = "com.evtato.andreoid.entity_list_type";

    //Key for user installation.
    public static final String KEY_INSTALLATION_TIME = "com.evtato.android.installationTime";
    // Key for to check if user is deleted.
    public static final String KEY_IS_USER_DELETE = "com.evtato.key_user_deleted";

    // Key for user suspention.
    public static final String KEY_IS_USER_SUSPENDED = "com.evtato.key_user_suspended";

    // Task popup.
    public static final String KEY_POSITION = "com.evtato.andreoid.position";

    // Orl id.
    public static final String KEY_ORL_ID = "com.evtato.android.orl_id";

    // Key for action.
    public static final String KEY_ACTION = "com.evtato.andreoid.ACTION";

    public static final String IS_SETTING_VISIBLE = "is_setting_screen_visible";


    /*******************************************************************************************************/
    //KEY's For Filter Detail


    public static final String KEY_FILTER_BEAN_LIST_ORIGINAL = "FILTER_BEAN_LIST_ORIGINAL";
    public static final String ALERT_COUNT_DATA = "ALERT_COUNT_DATA";
    public static final String ALERT_MARK_READ = "ALERT_MARK_READ";
    public static final String ALERT_DETAILS_DATA = "ALERT_DETAILS_DATA";
    public static final String GET_ALERT_LIST = "GET_ALERT_LIST";
    /**
     * Zero-based position of the alerts tab on the home screen.
     */
    public static final int HOME_ALERT_TAB_INDEX = 4;
    /**
     * Color string in ARGB form, with the alpha byte first.
     */
    public static final String DEFAULT_THRESHOLD_COLOR = "#FFFF0000";

    /*************************************************************************************************/
    public static final String PUBLISHED_KEY_REPORT_BEAN = "PUBLISHED_KEY_REPORT_BEAN";
    public static final String PUBLISHED_KEY_ENTITY = "PUBLISHED_KEY_ENTITY";
    /*************************************************************************************************/
    //key for Help
    public static final String KEY_LINKED_PARAMS = "com.evtato.android.LINKED_PARAMS";
    public static final String KEY_PARAMS_VALUES = "com.evtato.andreoid.LINKED_PARAM_VALUES";
    public static final String KEY_PARAMS_SOURCE_VALUES = "com.evtato.andreoid.LINKED_PARAM_SOURCE_VALUES";
    public static final String XTD_FILTER = "XTD_FILTER";
    public static final String XTD_VALUES = "XTD_VALUES";
    public static final String XTD_HELP_TYPE = "XTD_HELP_TYPE";
    public static final String XTD_BEAN = "XTD_BEAN";
    /*************************************************************************************************/
    //constant for chart sumamary
    public static final String CHART_SUMMARY_ALL = "VRD_SUMMARY_X_VALUE";
    /*************************************************************************************************/
    //Report help menu offer
    public static final String KEY_PARAMS_LIST = "com.evtato.android.PARAM_LIST";
    public static final String KEY_ADHOC_FIELD_LIST = "com.evtato.android.ADHOC_FIELD_LIST";
    public static final String KEY_ADHOC_METADATA = "com.evtato.android.ADHOC_METADATA";
    public static final String KEY_ADHOC_REPORT = "com.evtato.android.ADHOC_REPORT";
    public static final String KEY_ADHOC_REPORT_LAYOUT = "com.evtato.android.ADHOC_REPORT_LAYOUT";
    /*************************************************************************************************/
    //	Report HTML header section
    public static final String TAG_GRP_HEADER = "GRP_HEADER";
    public static final String TAG_REPORT_FOOTER = "REPORT_FOOTER";
    public static final String TAG_REPORT_LEVEL = "1";
    public static final String SELECTED_PRESET_RANGE = "SELECTED_PRESET_RANGE";
    public static final String SELECTED_GROUP_POS = "SELECTED_GROUP_POS";
    public static final String SELECTED_YOY_RANGE = "SELECTED_YOY_RANGE";
    public static final String SELECTED_GROUP_ID = "SELECTED_GROUP_ID";
    public static final String KEY_TOOLTIP_VALUES = "MEASURE_TOOL_TIP_VALUES";
    public static final String KEY_NOTIFY_DELIVERY_HISTID = "NOTIFY_DELIVERY_HISTID";
    public static final String KEY_PUSH_PUBLISH_NAME = "PUBLISH_NAME";
    public static final String KEY_PUSH_NOTIFICATION_NAME = "NOTIFICATION_NAME";
    public static final String KEY_PUSH_GENERATED_TIME = "GENERATED_TIME";


    // Olap constants.

    // Default tab key
    public static final String KEY_DEFAULT_OLAP_TAB = "DEFAULT_TAB";
    // Default filter tab key.
    public static final String KEY_FILTER_OLAP_TAB = "FILTER_TAB";
    // Default control key.
    public static final String KEY_DEFAULT_OLAP_CONTROL = "DEFAULT_CONTROL";

    // Default filter control key.
    public static final String KEY_FILTER_OLAP_CONTROL = "FILTER_CONTROL";

    /**
     * There is no dot between the class name and "olap.filter", unlike the keys built with
     * ".reportInfo" and similar suffixes. The resulting key runs the two parts together.
     */
    public static final String KEY_OLAP_FILTER = Constants.class.getName() + "olap.filter";
    // Key to download controls which not downloaded yet.
    public static final String CONTROLS_TO_DOWNLOAD = "CONTROLS_TO_DOWNLOAD";

    public static final String ARL_CONTROL_LIST = "ARL_CONTROL_LIST";


    public static final String DO_NOT_SAVE_DATA = "com.evtato.android.donotsavedata";

    /**
     * Built from the class name like the other derived keys, so it changes if the class is renamed
     * or moved.
     */
    public static final String KEY_MTX_CTRL_AXIS_TYPE = Constants.class.getName() + ".mtxAxisType";
    public static final String CUBE_ENTITY_LIST = "CUBE_ENTITY_LIST";
    public static final String CUBE_OBJECT = "CUBE_OBJECT_FOR_OPERATION";
    public static final String CUBE_PREFIX = "Cube_";

    // Match x range for substract for yoy pecentage.
    public static final float MIN_X_RANGE_FOR_CHART = 1.0f;

    /***********************************************
     * Request id & RESPONSE CODE
     *****************************************************/

    public static final int ENGINE_INVALID_REQUEST_OPERATION_CODE = 40002;

    public static final int ENGINE_INVALID_REQUEST_DATASET_TYPE = 40003;

    public static final int ENGINE_RESPONSE_CODE_SUCCESS = 0;

    /**
     * Separator used when several request ids are joined into one string.
     */
    public static final String REQUEST_ID_DEMIMETER = ",";
    /******************************************************************************************************/

    // Linkproperty Criteria's
    public static final String OPERATOR_AND = " AND ";
    public static final String OPERATOR_OR = " OR ";
    public static final String OPERATOR_OPNING_BRACKET = "(";
    public static final String OPERATOR_CLOSING_BRACKET = ")";

    // Animation durations and scaling.
    public static final int MEASURE_ANIMATION_DURATION = (500 /*ms*/);

    public static final int WHEEL_SELECTOR_ANIMATION_DURATION = (250 /*ms*/);

    /**
     * A negative height, so it cannot be confused with any real measured height.
     */
    public static final int INVALID_HEIGHT = -200;

    // Defines of show menu style
    public static final int MENU_SHOW_STYLE = 2;


    public static final int EVTATO_SERVER_VER_16 = 16;
    public static final int EVTATO_SERVER_VER_20 = 20;

    // Static content loader id for dashboard.
    public static final int CONTENT_LOADER_BASE_ID_FOR_DASHBOARD = 10101010;

    public static final String KEY_DEVICE_ID = "com.evtato.andreoid.deviceId";
    public static final String KEY_IRO = "com.evtato.android.KEY_IRO";
    public static final int ENGINE_DEVICE_REGISTRATION_EXCEEDS_DEVICE_LIMIT_ERROR_CODE = 61074;

    /**
     *  Util constants.
     */
    public static final String KEY_PARAMETER_PANE_VISIBLE = "PARAMETER PANE VISIBILITY";

    /**
     * This order runs year to day, the reverse of the GROUPBYINDEX constants above. The two sets
     * are not interchangeable.
     */
    public static final int DATE_TYPE_YEAR = 0;
    public static final int DATE_TYPE_MONTH = 1;
    public static final int DATE_TYPE_WEEK = 2;
    public static final int DATE_TYPE_DAY = 3;

    // Host
    public static final String SERVER_URI = "/HttpCommunicationServlet";
    // For name value pairs with query params denoting multiple component with same name
    // E.g xyz?p=1&p=2&p=3
    public static final String NAME_QUERY_PARAMS = "{_queryParams_}";
    // For name value pairs with query params denoting multiple component with same name
    // E.g xyz?p=1&p=2&p=3
    public static final String NAME_MATRIX_PARAMS = "{_matrixParams_}";
    /**
     * Escaped form of NAME_MATRIX_PARAMS for use in regex calls such as replaceAll, where the
     * braces are special characters. Keep the two in sync.
     */
    public static final String REGEX_MATRIX_PARAMS = "\\{_matrixParams_\\}";
    // For using query params in uri path
    // e.g. mobile/mobileprop/{_queryParams_}?type=mobileprop
    static final String NAME_URI_PATH = "{_path_}";
    // For using query params in uri path
    // e.g. mobile/mobileprop/{_queryParams_}?type=mobileprop
    public static final String REGEX_URI_PATH = "\\{_path_\\}";
    /**
     * Escaped regex counterpart of NAME_QUERY_PARAMS. The two must change together.
     */
    public static final String REGEG_QUERY_PARAMS = "\\{_queryParams_\\}";

    /**
     * The pattern uses "HH", the 24-hour clock, so "13:00:00" is 1 PM.
     */
    public static final String SERVER_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

    //	Error codes
    public static final int REPORT_OUTPUT_EXPIRED = 50226;

    /**
     * Two different server codes both mean a suspended user, so checks should test both of them.
     */
    public static final int LOGIN_FAILED_SUSPEND_USER_ERROR_CODE = 50004;
    public static final int LOGIN_FAILED_SUSPEND_USER_ERROR_CODE_1 = 50259;
    public static final int LOGIN_FAILED_DELETE_USER_ERROR_CODE = 50373;

    // Status code.
    public static final int ENGINE_DEVICE_REGISTRATION_IS_WAITING_FOR_APPROVAL_ERROR_CODE = 300004;

    // Device is already registered.
    public static final int ENGINE_DEVICE_ALREADY_REGISTERED_ERROR_CODE = 300006;

    // User is already registered.
    public static final int ENGINE_DEVICE_AS_USERID_AND_ORGID_ARE_ALREADY_REGISTERED_ERROR_CODE = 300007;

    // User is waiting for distance approval.
    public static final int ENGINE_DEVICE_REGISTRATION_AS_USERID_AND_ORGID_ARE_WAITING_FOR_APPROVAL_ERROR_CODE = 300005;

    // Login failed as the device is blacklisted.
    public static final int LOGIN_FAILED_AS_DEVICE_IS_BLACKLISTED_ERROR_CODE = 300002;

    // Login failed as the device and users organisation is blacklisted.
    public static final int LOGIN_FAILED_AS_USER_AND_ORG_ARE_BLACKLISTED_ERROR_CODE = 300003;

    public static final int LOGIN_FAILED_DEVICE_IS_NOT_IN_ACTIVE_STATE_ERROR_CODE = 301028;

    public static final int ENGINE_DEVICE_ALREADY_UNREGISTERED_ERROR_CODE = 300023;

    // Device registration key.
    public static final Object REGISTRATION_STATUS_APPROVED = "APPROVED";
    public static final Object REGISTRATION_STATUS_PENDING = "PENDING";
    public static final Object REGISTRATION_STATUS_BLACKLISTED = "BLACKLISTED";

    public static final String IMPORT_TYPE = "import_type";

    // Constants for entiy to show.
    public static final String REQUESTED_ENTITY = EvtatoAndroidApp.class.getName()
            + ".requeste_entity";
    // Constants for dashboard mode.
    public static final String DASHBOARD_MODE = DatasetAnalyzeActivity.class.getName()
            + ".is.dashboard.maximized";
}
