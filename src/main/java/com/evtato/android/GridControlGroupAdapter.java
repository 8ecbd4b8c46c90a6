/*
 * Adapts one group level of an ad hoc report grid to a matrix view. The columns are the level's
 * group columns followed by the summary columns that match a grid column, and the rows are
 * GRP_HEADER records in a SQLite table whose PARENT_GRP_ID equals groupId. The constructor fills
 * the column lists, then the condition styles, then the width and gravity arrays sized from the
 * column count, and then the row filter and row count. That order matters because each step reads
 * what the earlier one built. Each cell re-queries the table, formats its value and merges the
 * styles named by the row's stored condition ids. An alert set through setAlertToHightLight dims
 * cells that don't match and drives getPositionToScroll.
 */
package com.evtato.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.torvenex.grid.IALBaseMatrixAdapterNew;
import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.ARLAdhocCondition;
import com.evtato.android.bean.xml.response.ARLAdhocConditions;
import com.evtato.android.bean.xml.response.ARLCellFormat;
import com.evtato.android.bean.xml.response.ARLHighlight;
import com.evtato.android.bean.xml.response.adhoc.CtrlRow;
import com.evtato.android.bean.xml.response.adhoc.VrdColumn;
import com.evtato.android.bean.xml.response.adhoc.VrdGrid;
import com.evtato.android.bean.xml.response.adhoc.VrdGroup;
import com.evtato.android.bean.xml.response.adhoc.VrdSummary;
import com.evtato.android.bean.xml.response.view_alerts.view_report.REP_ALERTAlert;
import com.evtato.android.chart.ChartDataPoint;
import com.evtato.android.chart.dataProvider.MicroChartDataProviderInterface;
import com.evtato.android.customtheme.GridCellStyle;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.VrdGridGroupSchemaHelper;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.SAXException;

/**
 * Column indexes put the group columns first; an index c at or past vrdGrpColumns.size() is mapped
 * through summaryMap[c - vrdGrpColumns.size()] to a position in vrdSummaries.
 */
public class GridControlGroupAdapter extends IALBaseMatrixAdapterNew implements VrdGridFragment.IVridGridInteractor{
    private String TAG = GridControlGroupAdapter.class.getSimpleName();

    /**
     * Read from a dimension resource per instance, so it is in pixels for the current display;
     * getRowHeight returns it for every row.
     */
    final public int DEFAULT_ROW_HEIGHT;
    /**
     * Pixel width used when a column has no usable numeric width or its width works out to 0 dp.
     */
    public static final int DEFAULT_COLUMN_WIDTH = 300;
    public static final  String RENDER_AS_SPARKLINE = "1";
    /**
     * Key of the theme-based style in highlights; applyFormatting is given this key when a row
     * carries no condition ids.
     */
    private static String DEFAULT_GRID_CELL_STYLE = "defaultGridCellStyle";

    private final long adHocReportId;
    private final String controlID;
    private final String groupId;
    /**
     * Counted from the end of grid.groups.groups: level 1 selects the last group and level n
     * selects the n-th from last.
     */
    private final int level;
    private VrdGrid grid;
    /**
     * Every displayed column in display order: group columns, then the grid columns matched to
     * summaries; its size is the column count.
     */
    private ArrayList<VrdColumn> vrdColumns;
    private ArrayList<VrdColumn> vrdGrpColumns;
    private ArrayList<VrdSummary> vrdSummaries;
    private String gridDataTableName;
    private VrdGridGroupSchemaHelper schemaHelper;
    /**
     * WHERE clause shared by the count query, getChildView and getChild, so cursor positions line
     * up with childCount; stays null if the table is missing.
     */
    private String selectionStmt;
    /**
     * Number of GRP_HEADER rows under this parent; stays 0 when the table doesn't exist.
     */
    int childCount;

    /**
     * Maps a condition id, or DEFAULT_GRID_CELL_STYLE, to the style applied when a row names that
     * id.
     */
    private HashMap<String, GridCellStyle> highlights;

    /**
     * Entry k gives the vrdSummaries index of the k-th summary column; schemaHelper uses the same
     * index to find that summary's value column.
     */
    private ArrayList<Integer> summaryMap ;
    private String reportPrefix;
    private ThemeMetaInfo themeMetaInfo;
    /**
     * Per-column pixel widths, sized by setMetaInfo and replaceable through setColumnWidths or
     * setColumnWidth.
     */
    float[] columnWidths;
    int[] columnGravity;

    private REP_ALERTAlert repAlertAlert;
    private static final String LOWERCASE_TRUE = "true";
    private static final String ONE = "1";
    private static final boolean SHOULD_SUPPORT_MICROCHART = false ;
    /**
     * Total number of group levels; with level, it picks which entry of the alert's group id list
     * belongs to this adapter.
     */
    private final int groupLevelCount;

    /**
     * The four loader calls at the end must stay in this order: column count, highlights and row
     * filter all depend on state set by an earlier call.
     */
    public GridControlGroupAdapter(long adHocReportId, String controlID,  String groupId, int level, VrdGrid grid, ThemeMetaInfo themeMetaInfo, Context context, String rPrefix,int groupLevelCount) {
        super(context);
        this.themeMetaInfo = themeMetaInfo;
        DEFAULT_ROW_HEIGHT = (int) context.getResources().getDimension(R.dimen.adhoc_report_default_row_height);

        this.adHocReportId = adHocReportId;
        this.controlID = controlID;
        this.groupId = groupId;
        this.groupLevelCount = groupLevelCount;
        this.level = level;
        this.grid = grid;
        this.reportPrefix = rPrefix;
        vrdColumns = new ArrayList<>();
        vrdGrpColumns = new ArrayList<>();
        vrdSummaries = new ArrayList<>();
        summaryMap = new ArrayList<>();

        loadGridMetadata(adHocReportId, controlID);
        loadHighlights();
        setMetaInfo();
        readGridControlData();
    }

    /**
     * Returns the offset of the alert's group within this level as the difference between two _id
     * values, or -1 if there is no alert group id, the index is out of range, or either row isn't
     * found. The offset equals the row position only when this level's header rows carry
     * consecutive _id values in query order.
     */
    public int getPositionToScroll()
    {
        if(repAlertAlert!=null && repAlertAlert.getGrpid() != null)
        {
            String [] groupids = repAlertAlert.getGrpid().split(",");
            Log.d(TAG, "group ids::"+ repAlertAlert.getGrpid());
            Log.d(TAG, "group length::"+groupids.length);

            if(groupids.length > 0) {
                Log.d(TAG, "groupLevelCount::"+this.groupLevelCount);
                Log.d(TAG, "current level::"+this.level );
                // Example: groupLevelCount 3 and level 3 give index 0, the first id; level 1 gives
                // index 2, the third id.
                int currentGroupIndex = this.groupLevelCount - this.level;
                if (currentGroupIndex < groupids.length) {
                    String value = groupids[currentGroupIndex];
                    int upperIndexForCurrentGroupLevel = getUpperIndex();
                    Log.d(TAG,"upper Index::"+upperIndexForCurrentGroupLevel);
                    int currentIndex = getCurrentIndex(value);
                    Log.d(TAG,"current Index::"+currentIndex);
                    if(upperIndexForCurrentGroupLevel!=-1 && currentIndex !=-1){
                        Log.d(TAG, "scroll to position::"+(currentIndex-upperIndexForCurrentGroupLevel));
                        return currentIndex-upperIndexForCurrentGroupLevel;
                    }

                } else {
                    Log.d(TAG, "currentGroupIndex is more then groupids length");

                }
            }
        }
        return -1;
    }



    public REP_ALERTAlert getAlert() {
        return repAlertAlert;
    }

    /**
     * Takes effect for cells drawn after the call; getChildView reads this field on every cell.
     */
    public void setAlertToHightLight(REP_ALERTAlert repAlertAlert) {
        this.repAlertAlert = repAlertAlert;
    }

    /**
     * Must run after loadGridMetadata, since getColumnCount is vrdColumns.size(); the resulting
     * arrays are indexed by the same column numbers as the cells.
     */
    private void setMetaInfo()
    {
        final int columnCount = getColumnCount();
        this.columnWidths = new float[columnCount];
        this.columnGravity = new int[columnCount];
        for(int i = 0; i < columnCount;i++)
        {
            columnWidths[i] = calculatePrefferdColumnWidth(i);
            columnGravity[i] = calculateColoumnGravity(i);

        }
    }

    /**
     * Converts density-independent pixels to pixels for the context's display, truncating toward
     * zero.
     */
    public static final int getDevicePixel(final Context ctx, final int size)
    {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, ctx.getResources().getDisplayMetrics());
    }

    /**
     * Requires 1 <= level <= number of groups, or get throws. The group's columns go into both
     * lists, so the group columns always come first in vrdColumns.
     */
    private void loadGridMetadata(long adHocReportId, String controlID) {

        schemaHelper = new VrdGridGroupSchemaHelper(adHocReportId, grid);
        ArrayList<VrdGroup> vrdGroupsArg = grid.groups.groups;
        // Example: with 3 groups, level 1 reads index 2 and level 3 reads index 0.
        VrdGroup  vrdGroup  = vrdGroupsArg.get(vrdGroupsArg.size()-level);
            if (vrdGroup.columns != null){
                vrdGrpColumns.addAll(vrdGroup.columns.columns);
                vrdColumns.addAll(vrdGroup.columns.columns);
            }
            if (grid.summaries != null) {
                vrdSummaries.addAll(grid.summaries.summaries);
                // vrdSummaries keeps every summary, but vrdColumns receives only the matched ones;
                // summaryMap, built in the same call, links the two.
                vrdColumns.addAll(getColumnsForSummaries(grid.summaries.summaries));
            }
    }

    /**
     * The default style is stored first, so a condition with the same id would replace it.
     * EMBEDDED highlights with a cell format are used directly, and all other highlights are
     * loaded by style name from the theme's format file.
     */
    private void loadHighlights() {
        highlights = new HashMap<>();

        /* In android, there is no default formatting. So we are adding it explicitly.
        * This will take care of case where formatting configuration does not contain a condition with ARLAdhocCondition object.*/
        final GridCellStyle defaultGridCellStyle = getDefaultGridCellStyle();
        highlights.put(DEFAULT_GRID_CELL_STYLE, defaultGridCellStyle);

        ARLAdhocConditions arlAdhocConditions = grid.adhocConditions;

        if(arlAdhocConditions != null && arlAdhocConditions.arlAdhocConditions.size() >0) {
            GridCellStyle gridCellStyle;
            for(ARLAdhocCondition arlAdhocCondition : arlAdhocConditions.arlAdhocConditions) {
                final ARLHighlight arlHighlight = arlAdhocCondition.arlHighlight;
                if (arlHighlight != null) {

                    // Any style type other than EMBEDDED, compared without regard to case, is
                    // rewritten to REFERENCED, so the REFERENCED branch below covers everything
                    // else.
                    if(!arlHighlight.styleType.equalsIgnoreCase("EMBEDDED"))
                    {
                        arlHighlight.styleType = "REFERENCED";
                    }

                    /*
                    * The style for Adhoc control is augmented with "type" attribute to identify the condition type being applied "On" or "To".*/

                    if (arlHighlight.styleType.equalsIgnoreCase("EMBEDDED") && arlHighlight.cellFormat != null) {
                        gridCellStyle = EvtatoUtils.getCellFormat(arlHighlight.cellFormat);
                        gridCellStyle.setType(arlHighlight.type);
                        highlights.put(arlAdhocCondition.id, gridCellStyle);
                    } else if (arlHighlight.styleType.equalsIgnoreCase("REFERENCED")) {
                        String styleXML = EvtatoUtils.readGridCellStyleFeomAssetsStyle(arlHighlight.styleName, themeMetaInfo.fmtFilePath);
                        createCellFormat(styleXML, arlHighlight.type, arlAdhocCondition.id, highlights);
                    }
                }
            }
        }
    }

    /**
     * Parses a FORMAT XML fragment; when the bean ends, its style is stored under key with the
     * On/To type. On an IOException or SAXException the trace is printed and no entry may be
     * stored.
     */
    private static void createCellFormat(String styleXml, final String type, final String key, final HashMap<String, GridCellStyle> highlights){
        try {
                RootElement root = new RootElement("FORMAT");
                ARLCellFormat.pullXML(root, new XmlBean.StartEndListener<ARLCellFormat>() {

                    @Override
                    public void end(ARLCellFormat bean) {
                        GridCellStyle gridCellStyle = EvtatoUtils.getCellFormat(bean);
                        // The stored object is the one mutated on the next line, so its type is
                        // set even though it goes into the map first.
                        highlights.put(key, gridCellStyle);
                        gridCellStyle.setType(type);
                    }
                });
                StringReader is = new StringReader(styleXml);
                XmlBean.parseWithoutContext(root, is, null);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the theme's primary text color and content background, so unformatted rows match the
     * current theme instead of applyFormatting's white and black defaults.
     */
    private GridCellStyle getDefaultGridCellStyle(){
        final int primaryTextColor = EvtatoUtils.getPrimaryTextColor(context);
        final int contentBGColor = EvtatoUtils.getContentBGColor(context);

        final GridCellStyle gridCellStyle = new GridCellStyle();

        gridCellStyle.setBgColor(contentBGColor);
        gridCellStyle.setFontColor(primaryTextColor);

        return gridCellStyle;
    }

    /**
     * Skips summaries whose level is "1" and summaries with no grid column of the same datafield.
     * Example: summaries [A level 1, B level 2, C level 2 unmatched, D level 2] give columns
     * [colB, colD] and summaryMap [1, 3].
     */
    private ArrayList<VrdColumn> getColumnsForSummaries(ArrayList<VrdSummary> summaries) {
        final ArrayList<VrdColumn> columns = new ArrayList<>();
        VrdSummary summary;
        VrdColumn column;
        // Cleared so the map matches only the returned list, index for index.
        summaryMap.clear();
        for(int i=0;i<summaries.size();i++) {
            summary = summaries.get(i);
            if(!ONE.equalsIgnoreCase(summary.level)) {
                column = getColumnForSummary(summary);
                if(column!=null) {
                    columns.add(column);
                    summaryMap.add(i);
                }
            }
        }
        return columns;
    }

    /**
     * Returns the first grid column whose datafield equals the summary's, or null if none match.
     */
    private VrdColumn getColumnForSummary(VrdSummary summary) {
        for(VrdColumn column: grid.columns.columns) {
            if(column.datafield.equals(summary.datafield))
                return column;
        }
        return null;
    }

    /**
     * Builds the shared row filter and counts matching rows. When the table is missing, both
     * selectionStmt and childCount keep their defaults.
     */
    private void readGridControlData() {
        gridDataTableName = schemaHelper.getTableName(false, reportPrefix);
        if(DBHelper.getInstance().isTableExist(gridDataTableName)) {
            StringBuilder selectionStmtBuilder = new StringBuilder();
            selectionStmtBuilder.append("PARENT_GRP_ID");
            if (groupId == null) {
                selectionStmtBuilder.append(" is null ");
            } else {
                // Doubling single quotes keeps the id a valid SQL string literal, e.g. O'Neil
                // becomes 'O''Neil'.
                selectionStmtBuilder.append(" = '").append(groupId.replace("'", "''")).append("'");
            }
            selectionStmtBuilder.append(" AND ");
            selectionStmtBuilder.append("TYPE").append("='").append("GRP_HEADER").append("'");
            selectionStmt = selectionStmtBuilder.toString();
            // Asks only for count(_id), so one cursor row holds the row total.
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(gridDataTableName,
                    new String[]{"count(" + "_id" + ")"}, selectionStmt, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                childCount = cursor.getInt(0);
            }
            DBHelper.closeCursor(cursor);
        }
    }


    @Override
    public View getHeaderColumnView(int column, View convertView, ViewGroup parent) {
        String headerTitle;
        if(column < vrdGrpColumns.size()){
            VrdColumn col = vrdGrpColumns.get(column);
            headerTitle = col.caption;
        }else{
            Integer summaryColumn = summaryMap.get(column-vrdGrpColumns.size());
            final VrdSummary summary = vrdSummaries.get(summaryColumn);
            final int function = Integer.parseInt(summary.function);
            String summaryFnString = "";
            if (function >= 0
                    && SettingDetailsBaseAdapter.summaryFunction
                    .size() > function)
                summaryFnString = " ("
                        + SettingDetailsBaseAdapter.summaryFunction
                        .get(function) + ")";
            headerTitle = vrdColumns.get(column).caption + summaryFnString;
        }

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view keeps its layout; only text and gravity are reset.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.control_grid_header_item_1, null);
        }

        final TextView lblHeader = (TextView) convertView.findViewById(R.id.lblheader);
        lblHeader.setText(headerTitle);
        lblHeader.setGravity(columnGravity[column]);
        return convertView;
    }

    @Override
    public View getHeaderRowView(int row, View convertView, ViewGroup parent) {
        return new View(context);
    }

    @Override
    public View getChildView(int row, int childPosition,
                             final int col, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        /* The data table may no longer exist; show no rows then. */
        try{
        if (!DBHelper.getInstance().isTableExist(gridDataTableName)) {
            childCount = 0;
            return convertView;
        }
    } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs once per cell with the same filter as the count query, so childPosition indexes the
        // same row order as getChild.
        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(gridDataTableName,null,selectionStmt, null,null,null,null);
        cursor.moveToPosition(childPosition);

        String textValue = null;
        // Every group column reads the same group-cell-value column; a summary column reads the
        // value column for its summary index from summaryMap.
        if (col < vrdGrpColumns.size()) {
            textValue = cursor.getString(schemaHelper.getIndexOfGroupCellValue());
        } else {
            Integer summaryColumn = summaryMap.get(col-vrdGrpColumns.size());
            textValue = cursor.getString(schemaHelper.getIndexOfSummaryValueColumn(summaryColumn));
        }

        final String value = EvtatoUtils.getFormattedValueVrdGrid(vrdColumns.get(col), textValue);
        ArrayList<ChartDataPoint> dataPoints = null;
        if (!TextUtils.isEmpty(null)) {
                final String[] valueArr = ((String) null).split(",");
                dataPoints = new ArrayList<>(valueArr.length);
                String valueStr;
                for (int i = 0; i < valueArr.length; i++) {
                    valueStr = valueArr[i];
                    dataPoints.add(new ChartDataPoint(Double.parseDouble(valueStr.trim())));
                }
        }
        // Row metadata is read before the cursor is closed on the next lines.
        String rowType = cursor.getString(schemaHelper.getIndexOfRowType());
        String rowAdhocCondition = cursor.getString(schemaHelper.getIndexOfRowAdhocCondition());
        String groupAdhocCondition = cursor.getString(schemaHelper.getIndexOfGroupAdhocCondition());
        String grpIdInDB = cursor.getString(schemaHelper.getIndexOfGroupId()  ) ;
        DBHelper.closeCursor(cursor);

        boolean isAlert = false;
        boolean isHighlighted = false ;

        // Any alert puts cells into dimmed mode; a cell is highlighted only when the alert has
        // both a group id list and a condition, and the row's group id is in the list.
        if(repAlertAlert != null)
        {

            isAlert = true ;
            if(TextUtils.isEmpty(repAlertAlert.getGrpid()) == false &&
                    TextUtils.isEmpty(repAlertAlert.getAcondition()) == false )
            {
                // The row's id must equal one whole entry of the comma-joined alert group ids.
                if(repAlertAlert.getGrpid() != null && ("," + repAlertAlert.getGrpid() + ",").contains("," + grpIdInDB + ","))
                    isHighlighted = true ;

            }
        }
        // Splitting happens only when a comma is present, so a single id leaves the array null.
        // applyMultipleFormatting then returns false and the plain string path is used.
        String[] groupAdhocConditions = null;
        String[] rowAdhocConditions = null;

        if(groupAdhocCondition != null && groupAdhocCondition.contains(","))
            groupAdhocConditions = groupAdhocCondition.split(",");

        if(rowAdhocCondition != null && rowAdhocCondition.contains(","))
            rowAdhocConditions = rowAdhocCondition.split(",");


        // Column 0 inflates a layout that can hold the drill-down arrow; other columns use the
        // chart-capable item layout.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (col == 0) {
                convertView = inflater.inflate(
                        R.layout.control_grid_first_column_item, null);
            } else {
                convertView = inflater.inflate(R.layout.control_grid_item_with_chart, null);
            }
        }

        if (dataPoints != null && dataPoints.size() > 0) {
            final FrameLayout microChartHolder = (FrameLayout) convertView.findViewById(R.id.microChartHolder);
            microChartHolder.removeAllViews();
            MicroChartDataProviderInterface microChartDataProviderInterface = new MicroChartDataProviderInterface() {

                @Override
                public boolean hasMinValue() {
                    return false;
                }

                @Override
                public boolean hasMaxValue() {
                    return false;
                }

                @Override
                public boolean hasSeriesNegativeColor() {
                    return false;
                }

                @Override
                public int getSeriesNegativeColor() {
                    return Color.RED;
                }

                @Override
                public int getSeriesColor() {
                    return Color.BLUE;
                }

                @Override
                public double getMinValue() {
                    return 0;
                }

                @Override
                public double getMaxValue() {
                    return Double.MAX_VALUE;
                }

                @Override
                public double getBaseValue() {
                    return 0;
                }
            }
            ;
        }

        final TextView lblListItem = (TextView) convertView
                .findViewById(R.id.lblListItem);

        final ImageView moreArrow = (ImageView) convertView
                .findViewById(R.id.moreArrow);


        // Styling and the arrow are applied only to GRP_HEADER rows, the only type the shared
        // filter selects.
        if ("GRP_HEADER".equals(rowType)) {

            if (col == 0 &&  moreArrow != null) {
                // hideDetails "1" hides the drill-down arrow; any other value, or none, shows it.
                if(grid != null && grid.hideDetails != null && grid.hideDetails.toLowerCase().equals(ONE))
                    moreArrow.setVisibility(View.GONE);
                else {
                    moreArrow.setVisibility(View.VISIBLE);
                }
            }

            // If both row and group conditions exist, both strings are merged with row ids first,
            // so group styles override. Otherwise, group conditions alone or row conditions alone
            // are used, and with neither the theme default applies.
            if(TextUtils.isEmpty(rowAdhocCondition) == false  && TextUtils.isEmpty(groupAdhocCondition) == false)
            {
                applyFormatting(col, lblListItem, isAlert, isHighlighted, rowAdhocCondition, groupAdhocCondition);
            }
            else if(TextUtils.isEmpty(groupAdhocCondition) == false)
            {

                if(!applyMultipleFormatting(col, lblListItem, isAlert, isHighlighted,
                        groupAdhocConditions)){
                    applyFormatting(col, lblListItem, isAlert, isHighlighted, groupAdhocCondition);
                }
            }
            else if(TextUtils.isEmpty(rowAdhocCondition) == false)
            {
                if(!applyMultipleFormatting(col, lblListItem, isAlert, isHighlighted,
                        rowAdhocConditions))
                {
                    applyFormatting(col, lblListItem, isAlert, isHighlighted, rowAdhocCondition);
                }
            }
            else
            {

                applyFormatting(col, lblListItem, isAlert, isHighlighted, DEFAULT_GRID_CELL_STYLE) ;
            }
        }

        // Gravity and text are set for every row type, after any styling.
        lblListItem.setGravity(columnGravity[col]);
        lblListItem.setText(value);
        return convertView;
    }

    /**
     * Returns true and applies the ids when the array is non-empty; a false result tells the
     * caller to fall back to the unsplit string.
     */
    private boolean applyMultipleFormatting(int index, TextView view, boolean isAlert, boolean isHighlighted, String[] groupRowAdhocConditions) {
        if(groupRowAdhocConditions != null && groupRowAdhocConditions.length >0) {
            applyFormatting(index, view, isAlert, isHighlighted, groupRowAdhocConditions);
            return true;
        }
        return false;
    }

    /**
     * Each argument is split on commas and every id found in highlights is merged in order. A
     * later color replaces an earlier one unless it is Integer.MIN_VALUE, and bold, italic and
     * image can only be turned on. Example: "c1,c2" with c1 = red background and bold, and c2 =
     * blue font, gives red, blue and bold. Ids with no style leave the white and black starting
     * colors.
     */
    private void applyFormatting(int index, TextView view, boolean isAlert, boolean isHighlighted, String... conditions) {

        int bgColor = Color.WHITE;
        int fontColor = Color.BLACK;
        boolean isBold = false;
        boolean isItalic = false;
        GridCellStyle style;
        String conditionID = null;
        String imgName = null;
        for (String condition : conditions) {
            // Later conditions override earlier ones.
            conditionID = condition;
            String[] conditionComponents = conditionID.split(",");

            for (String tempCondition : conditionComponents) {
                style = highlights.get(tempCondition);
                if (style != null) {
                    if (style.getBgColor() != Integer.MIN_VALUE) {
                        bgColor = style.getBgColor();
                    }
                    if (style.getFontColor() != Integer.MIN_VALUE) {
                        fontColor = style.getFontColor();
                    }
                    if (style.isBold()) {
                        isBold = true;
                    }
                    if (style.isItalic()) {
                        isItalic = true;
                    }
                    if (!TextUtils.isEmpty(style.getImgName())) {
                        imgName = style.getImgName();
                    }
                }
            }
        }

        if (isBold && isItalic) {
            view.setTypeface(null, Typeface.BOLD_ITALIC);
        } else if (isBold) {
            view.setTypeface(null, Typeface.BOLD);
        } else if (isItalic) {
            view.setTypeface(null, Typeface.ITALIC);
        } else {
            view.setTypeface(null, Typeface.NORMAL);
        }

        view.setTextColor(fontColor);
        // The background goes on the parent, when there is one, so the whole cell is colored and
        // not just the text's bounds.
        final ViewGroup viewParent = (ViewGroup)view.getParent();
        if(viewParent != null){
            viewParent.setBackgroundColor(bgColor);
        }else
        {
            view.setBackgroundColor(bgColor);
        }

        // In alert mode, non-matching cells are drawn at 30% opacity and matching ones at full
        // opacity.
        if(isAlert)
        {
            float alphaValue = 0.3f ;
            if(isHighlighted)
                alphaValue = 1 ;

            view.setAlpha(alphaValue);
        }

        // A style image is drawn at the left of the text at its intrinsic size; with no image, any
        // drawable left over from a recycled view is cleared.
        if(!TextUtils.isEmpty(imgName)){
            Drawable imgDrawable;
            try {
                imgDrawable = EvtatoUtils.getStyleImage(imgName, themeMetaInfo.fmtFilePath);
                if(imgDrawable !=null) {
                    int gravity = columnGravity[index];
                    view.setCompoundDrawablesWithIntrinsicBounds(imgDrawable, null, null, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            view.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void setColumnWidths(float[] columnWidths) {
        this.columnWidths = columnWidths;
    }

    @Override
    public float getColumnWidth(int column) {
        if(column == -1){
            return 0;
        }
        return columnWidths[column];
    }

    @Override
    public float getRowHeight(int row) {
        return DEFAULT_ROW_HEIGHT;
    }

    @Override
    public void setColumnWidth(int column, float width) {
        this.columnWidths[column] = width;
    }

    @Override
    public int getColumnCount() {
        return vrdColumns.size();
    }

    @Override
    public int getRowCount(int group) {
        return childCount;
    }

    /**
     * A digits-only width is divided by 15 to get dp, then converted to pixels. Example: "1500"
     * gives 100 dp, which is 200 px at density 2.0. "10" gives 0 dp and falls back to 300 px, as
     * does an empty or non-numeric width.
     */
    private int calculatePrefferdColumnWidth(int coloumNumber) {
        if(vrdColumns.size() > coloumNumber){
            VrdColumn column = vrdColumns.get(coloumNumber);
            if(!TextUtils.isEmpty(column.width) && TextUtils.isDigitsOnly(column.width)){
                int dpWidth = (Integer.parseInt(column.width))/15;
                if(dpWidth >0 )
                    return getDevicePixel(context, dpWidth);
            }
        }
        return DEFAULT_COLUMN_WIDTH;
    }

    /**
     * halignment 0, 1 and 2 map to left, right and center; anything else uses the data type's
     * default. CENTER_VERTICAL is always added, e.g. "1" gives RIGHT|CENTER_VERTICAL.
     */
    private int calculateColoumnGravity(int coloumNumber) {
        int gravity = Gravity.LEFT;
        if(vrdColumns.size() > coloumNumber){
            final VrdColumn vrdColumn = vrdColumns.get(coloumNumber);
            int align = -1;
            /* Group columns may have an empty halignment */
            if(!TextUtils.isEmpty(vrdColumn.halignment) && TextUtils.isDigitsOnly(vrdColumn.halignment)) {
                align = Integer.parseInt(vrdColumn.halignment);
            }
            switch(align){
                case 0:
                    gravity = Gravity.LEFT;
                    break;
                case 1:
                    gravity = Gravity.RIGHT;
                    break;
                case 2:
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                default:
                    gravity = getDefaultColoumnGravity(vrdColumn.getColumnDataType());
                    break;
            }
        }
        return gravity | Gravity.CENTER_VERTICAL;
    }

    /**
     * NUMBER columns align right; every other data type aligns left.
     */
    private int getDefaultColoumnGravity(final EvtatoUtils.DataType datatype) {

        switch(datatype){
            case NUMBER:
                return Gravity.RIGHT;
            default:
                return Gravity.LEFT;
        }

    }

    /**
     * Member selection isn't supported here; the listener is ignored.
     */
    @Override
    public void setOnMemberSelectListener(OnMemberSelectionListener listener) {

    }

    @Override
    public Object getChild(int group, int row, int column) {
        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(gridDataTableName,null,selectionStmt, null,null,null,null);
        cursor.moveToPosition(row);
        CtrlRow ctrlRow = ReportDBHelper.fillGridControlGroupRow(cursor, schemaHelper);
        DBHelper.closeCursor(cursor);
        return ctrlRow;
    }

    /**
     * Returns the _id of the first header row the database returns under this parent, or -1 if
     * there is none; getPositionToScroll subtracts it from the target row's _id.
     */
    private int getUpperIndex(){
        StringBuilder selectionStmtBuilder = new StringBuilder();
        selectionStmtBuilder.append("PARENT_GRP_ID");
        if (groupId == null) {
            selectionStmtBuilder.append(" is null ");
        } else {
            selectionStmtBuilder.append(" = '").append(groupId.replace("'", "''")).append("'");
        }
        selectionStmtBuilder.append(" AND ");
        selectionStmtBuilder.append("TYPE").append("='").append("GRP_HEADER").append("'");
        selectionStmtBuilder.append(" LIMIT 1");
        String selectionStmt = selectionStmtBuilder.toString();

        int index = -1;
        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(gridDataTableName,
                new String[]{"_id"}, selectionStmt, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            index = cursor.getInt(cursor.getColumnIndex("_id"));
        }else{
            Log.d(TAG, "cursor not found");
        }
        if (cursor != null) {
            cursor.close();
        }
        return index;
    }

    /**
     * Returns the _id of the header row under this parent whose GRP_ID equals the given id, with
     * quotes escaped the same way as groupId, or -1 if there is none.
     */
    private int getCurrentIndex(String groupID)
    {
        Log.d(TAG, "alert GroupID ::"+groupID);
        StringBuilder selectionStmtBuilder = new StringBuilder();
        selectionStmtBuilder.append("PARENT_GRP_ID");
        if (groupId == null) {
            selectionStmtBuilder.append(" is null ");
        } else {
            selectionStmtBuilder.append(" = '").append(groupId.replace("'", "''")).append("'");
        }
        selectionStmtBuilder.append(" AND ");
        selectionStmtBuilder.append("TYPE").append("='").append("GRP_HEADER").append("'");
        selectionStmtBuilder.append(" AND ");
        selectionStmtBuilder.append("GRP_ID").append("='").append(groupID.replace("'", "''")).append("'");
        selectionStmtBuilder.append(" LIMIT 1");
        String selectionStmt = selectionStmtBuilder.toString();
        Log.d(TAG, selectionStmt);
        int index = -1;
        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(gridDataTableName,
                new String[]{"_id"}, selectionStmt, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            index = cursor.getInt(cursor.getColumnIndex("_id"));
        }else{
            Log.d(TAG, "cursor not found");
        }
        if (cursor != null) {
            cursor.close();
        }
        return index;
    }

    @Override
    public int getItemViewType(int group, int row) {
        if(group == -1 && row == -1){
            return 0;
        }else if((group == -1 || row == -1)){
            return (group == -1?1:2);
        }else if(row == 0){
            return 3;
        }else{
            return 4;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }
}
