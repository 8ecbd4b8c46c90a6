/*
 * Serves the cells of one report grid to a scrolling matrix widget, reading the rows from a local
 * database table that is filtered by an optional group id. The constructor runs its steps in a
 * fixed order. It loads the column list and schema helper first, because the width and gravity
 * tables and the row count depend on them. It then builds the highlight styles, sizes the columns
 * and counts the rows. While binding, each cell runs its own one-row query, formats the value by
 * the column's data type, merges the styles of the highlight conditions stored with that row, and
 * dims cells that don't match a set alert.
 */
package com.evtato.android;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.provider.BaseColumns;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.torvenex.grid.IALBaseMatrixAdapterNew;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.ARLAdhocCondition;
import com.evtato.android.bean.xml.response.ARLAdhocConditions;
import com.evtato.android.bean.xml.response.ARLCellFormat;
import com.evtato.android.bean.xml.response.ARLHighlight;
import com.evtato.android.bean.xml.response.adhoc.CtrlRow;
import com.evtato.android.bean.xml.response.adhoc.VrdColumn;
import com.evtato.android.bean.xml.response.adhoc.VrdColumns;
import com.evtato.android.bean.xml.response.adhoc.VrdGrid;
import com.evtato.android.bean.xml.response.view_alerts.view_report.REP_ALERTAlert;
import com.evtato.android.customtheme.GridCellStyle;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.VrdGridDataSchemaHelper;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xml.sax.SAXException;

public class GridControlAdapter extends IALBaseMatrixAdapterNew implements VrdGridFragment.IVridGridInteractor {

    /**
     * Used as a raw pixel value, without density scaling, whenever a column's width is missing,
     * non-numeric or scales down to zero.
     */
    public static final int DEFAULT_COLUMN_WIDTH = 300;
    /**
     * One entry per column, filled by setMetaInfo and replaceable through setColumnWidths or
     * setColumnWidth; the index -1 never reaches this array.
     */
    float[] columnWidths;
    /**
     * Horizontal gravity per column, always combined with CENTER_VERTICAL, and shared by the
     * header and the data cells so they line up.
     */
    int[] columnGravity;
    /**
     * Both formatters are reused across cells, and getFormattedValue applies the column's pattern
     * before every use, so no pattern leaks from one column to the next.
     */
    SimpleDateFormat dateFormat;
    DecimalFormat numberFormat;
    /**
     * Row count from the count query; stays 0 when the table is absent and is reset to 0 if the
     * table disappears while binding.
     */
    int childCount;
    private VrdGrid grid;
    private VrdGridDataSchemaHelper schemaHelper;
    private String gridDataTableName;
    /**
     * Either a quoted GRP_ID filter or null for all rows; the count query and the per-cell query
     * share it, so row offsets index the same set of rows that was counted.
     */
    private String selectionStmt;
    private final String controlID;
    private final long adHocReportId;
    private VrdColumns vrdColumns;
    private ThemeMetaInfo themeMetaInfo;
    private final String TAG = "GridControlAdapter";
    private final String groupId;
    /**
     * Pixel height read from a dimension resource and returned for every row.
     */
    public final int DEFAULT_ROW_HEIGHT;
    /**
     * Maps each highlight condition id to its style, plus DEFAULT_GRID_CELL_STYLE for cells that
     * have no condition.
     */
    private HashMap<String, GridCellStyle> highlights;
    /**
     * When non-null, every cell that doesn't match the alert is drawn at reduced opacity.
     */
    private REP_ALERTAlert repAlertAlert;
    private ArrayList<CtrlRow> gridData;
    private String reportPrefix;

    /**
     * The call order below matters: setMetaInfo needs vrdColumns, and readGridControlData needs
     * the schema helper, and loadGridMetadata sets up both.
     */
    public GridControlAdapter(long adHocReportId, String controlID, String groupId,
            VrdGrid grid, ThemeMetaInfo themeMetaInfo, Context context, String reportPrefix) {
        super(context);
        this.themeMetaInfo = themeMetaInfo;
        DEFAULT_ROW_HEIGHT = (int) context.getResources()
                .getDimension(com.android.eldelio.R.dimen.adhoc_report_default_row_height);
        this.adHocReportId = adHocReportId;
        this.controlID = controlID;
        this.groupId = groupId;
        this.grid = grid;
        this.reportPrefix=reportPrefix;
        dateFormat = new SimpleDateFormat();
        numberFormat = new DecimalFormat();
        loadGridMetadata(adHocReportId, controlID);
        loadHighlights();
        setMetaInfo();
        readGridControlData();
    }

    @Override
    public int getPositionToScroll() {
        int currentIndex = -1;
        if (repAlertAlert != null && repAlertAlert.getRowId() != null) {
            Log.d(TAG, "alert rowID" + repAlertAlert.getRowId());

            if (repAlertAlert.getGrpid() != null) {
                Log.d(TAG, "alert groupId" + repAlertAlert.getGrpid());
                Log.d(TAG, "current groupId" + groupId);
                int diff = getUpperIndex();
                currentIndex = getCurrentIndex(repAlertAlert.getRowId()) - diff;
            } else {
                currentIndex = getCurrentIndex(repAlertAlert.getRowId());
            }
        }
        return currentIndex;
    }

    @Override
    public void setOnMemberSelectListener(OnMemberSelectionListener memberSelectionListener) {
    }

    @Override
    public void setAlertToHightLight(REP_ALERTAlert repAlertAlert) {
        // Only stored here; the highlight takes effect the next time cells are bound.
        this.repAlertAlert = repAlertAlert;
    }

    @Override
    public REP_ALERTAlert getAlert() {
        return repAlertAlert;
    }

    /**
     * Key of the theme-colored fallback style, also passed as the condition name when a row
     * carries no condition.
     */
    private static String DEFAULT_GRID_CELL_STYLE = "defaultGridCellStyle";

    /**
     * Uses the theme's primary text and content background colors, with no bold, italic or image.
     */
    private GridCellStyle getDefaultGridCellStyle() {
        int fontColor = EvtatoUtils.getPrimaryTextColor(context);
        int bgColor = EvtatoUtils.getContentBGColor(context);
        GridCellStyle gridCellStyle = new GridCellStyle();
        gridCellStyle.setBgColor(bgColor);
        gridCellStyle.setFontColor(fontColor);
        return gridCellStyle;
    }

    /**
     * Keys each style by its condition id. EMBEDDED highlights convert their inline cell format.
     * REFERENCED highlights look up a named style in the theme's format file and parse it as XML.
     * Conditions without a highlight, and other style types, add nothing, and a repeated condition
     * id overwrites the earlier entry.
     */
    private void loadHighlights() {
        highlights = new HashMap<String, GridCellStyle>();
        GridCellStyle defaultGridCellStyle = getDefaultGridCellStyle();
        highlights.put(DEFAULT_GRID_CELL_STYLE, defaultGridCellStyle);
        ARLAdhocConditions ARLAdhocConditions = grid.adhocConditions;
        if (ARLAdhocConditions != null && ARLAdhocConditions.arlAdhocConditions.size() > 0) {
            for (ARLAdhocCondition ARLAdhocCondition : ARLAdhocConditions.arlAdhocConditions) {
                ARLHighlight arlHighlight = ARLAdhocCondition.arlHighlight;
                if (arlHighlight != null) {

                    if (arlHighlight.styleType.equals("EMBEDDED") && arlHighlight.cellFormat != null) {

                        GridCellStyle gridCellStyle = EvtatoUtils
                                .getCellFormat(arlHighlight.cellFormat);
                        gridCellStyle.setType(arlHighlight.type);
                        highlights.put(ARLAdhocCondition.id, gridCellStyle);

                    } else if (arlHighlight.styleType.equals("REFERENCED")) {

                        String fmtFilePath = themeMetaInfo.fmtFilePath;

                        String assetsStyle = EvtatoUtils.readGridCellStyleFeomAssetsStyle(
                                arlHighlight.styleName, fmtFilePath);

                        createCellFormat(assetsStyle, arlHighlight.type, ARLAdhocCondition.id,
                                highlights);
                    }
                }
            }
        }
    }

    /**
     * Parses a FORMAT element, and the style enters the map only in the end callback. If parsing
     * fails before the element closes, the stack trace is printed and the key stays absent, so
     * cells with that condition keep the styles merged so far.
     */
    private static void createCellFormat(String fmtNode, final String type, final String key,
            final HashMap<String, GridCellStyle> highlights) {
        try {
            RootElement root = new RootElement("FORMAT");
            XmlBean.StartEndListener<ARLCellFormat> listener = new XmlBean.StartEndListener<ARLCellFormat>() {
                @Override
                public void end(ARLCellFormat arbean) {
                    GridCellStyle gridCellStyle = EvtatoUtils.getCellFormat(arbean);
                    highlights.put(key, gridCellStyle);
                    gridCellStyle.setType(type);
                }
            };
            ARLCellFormat.pullXML(root, listener);
            XmlBean.parseWithoutContext(root, new StringReader(fmtNode), null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires vrdColumns to be set; each pass computes the width and gravity for one column
     * index.
     */
    private void setMetaInfo() {
        int colCount = getColumnCount();
        columnWidths = new float[colCount];
        columnGravity = new int[colCount];
        for (int i = 0; i < colCount; i++) {
            columnWidths[i] = calculatePrefferdColumnWidth(i);
            columnGravity[i] = calculateColoumnGravity(i);
        }
    }

    /**
     * Converts density-independent pixels to physical pixels; at a density of 2.0, 150 becomes
     * 300.
     */
    public static final int getDevicePixel(Context context, int pixel) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, context
                .getResources().getDisplayMetrics());
    }

    private void loadGridMetadata(long adHocReportId, String controlID) {
        schemaHelper = new VrdGridDataSchemaHelper(adHocReportId, grid);
        vrdColumns = grid.columns;
    }

    /**
     * The table name depends on the report prefix. If the table doesn't exist, childCount stays 0
     * and the grid shows no rows. sqlEscapeString quotes the group id so it can be placed straight
     * into the selection.
     */
    private void readGridControlData() {
        gridDataTableName = schemaHelper.getTableName(false,reportPrefix);
        if (DBHelper.getInstance().isTableExist(gridDataTableName)) {
            selectionStmt = groupId != null ? "GRP_ID = " + DatabaseUtils.sqlEscapeString(groupId) : null;
            try {
                Cursor c = DBHelper.getInstance().queryOnReadableDB(gridDataTableName,
                        new String[] {
                            "count(_id)"
                        }, selectionStmt, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    childCount = c.getInt(0);
                }
                DBHelper.closeCursor(c);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * No cursor is kept open, because getChildView queries one row per cell, so this only logs a
     * timing.
     */
    public void initCursor() {
        long t = System.currentTimeMillis();
        Log.d("EvtatoMobile",
                " Cursor took : " + (System.currentTimeMillis() - t) + "mS to load");
    }

    /**
     * Left empty for the same reason: there is no long-lived cursor to close.
     */
    public void closeCursor() {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public View getHeaderColumnView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(com.android.eldelio.R.layout.control_grid_header_item_1, null);
        }
        TextView headerTV = (TextView)view.findViewById(com.android.eldelio.R.id.lblheader);
        headerTV.setText(vrdColumns.get(position).caption);
        headerTV.setGravity(columnGravity[position]);
        return view;
    }

    @Override
    public View getHeaderRowView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == convertView) {
            view = new View(context);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, int columnPosition,
            boolean isPartOfGroup, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(com.android.eldelio.R.layout.control_grid_item, null);
        }

        try {
            // If the table has gone, the columns are cleared and the row count is zeroed, so the
            // grid reports nothing further to draw.
            if (!DBHelper.getInstance().isTableExist(gridDataTableName)) {
                vrdColumns.columns.clear();
                childCount = 0;
                return view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(gridDataTableName, null,
                selectionStmt, null, null, null, null, childPosition + "," + 1);
        cursor.moveToFirst();

        // The schema helper maps the row id, the column's value and both condition columns to
        // cursor indexes; the cursor is closed before any formatting.
        final String rowId = cursor.getString(schemaHelper.getIndexOfRowIdColumn());
        final String value = cursor.getString(schemaHelper.getIndexOfValueColumn(columnPosition));
        final String rowHighLightCondition = cursor.getString(schemaHelper
                .getIndexOfRowAdhocConditionColumn());
        final String columnHighLightCondition = cursor.getString(schemaHelper
                .getIndexOfgetAdhocConditionColumn(columnPosition));
        DBHelper.closeCursor(cursor);

        final String dataToPopulate = getFormattedValue(vrdColumns.get(columnPosition), value);
        TextView listItemTV = (TextView)view.findViewById(com.android.eldelio.R.id.lblListItem);

        // A cell counts as alerting only when its row id equals the alert's row id and the row or
        // column condition list contains the alert condition as a substring.
        boolean isAlerting = repAlertAlert != null;

        boolean alertCondition = false;
        if (isAlerting && !TextUtils.isEmpty(repAlertAlert.getAcondition())
                && !TextUtils.isEmpty(repAlertAlert.getRowId())) {
            alertCondition = repAlertAlert.getRowId().equals(rowId)
                    && ((rowHighLightCondition != null && rowHighLightCondition
                            .contains(repAlertAlert.getAcondition())) || (columnHighLightCondition != null && columnHighLightCondition
                                    .contains(repAlertAlert.getAcondition())));
        }

        // When both lists are present, the column conditions go first and the row conditions
        // second, so row colors and images win wherever both set them.
        if (!TextUtils.isEmpty(columnHighLightCondition)
                && !TextUtils.isEmpty(rowHighLightCondition)) {
            applyFormatting(columnPosition, listItemTV, isAlerting, alertCondition,
                    rowHighLightCondition, columnHighLightCondition);
        } else if (!TextUtils.isEmpty(columnHighLightCondition)) {
            applyFormatting(columnPosition, listItemTV, isAlerting, alertCondition,
                    columnHighLightCondition);
        } else if (!TextUtils.isEmpty(rowHighLightCondition)) {
            applyFormatting(columnPosition, listItemTV, isAlerting, alertCondition,
                    rowHighLightCondition);
        } else {
            applyFormatting(columnPosition, listItemTV, isAlerting, alertCondition,
                    DEFAULT_GRID_CELL_STYLE);
        }

        listItemTV.setGravity(columnGravity[columnPosition]);
        listItemTV.setText(dataToPopulate);
        return view;
    }

    /**
     * Starts from black on white and walks the condition names in order, splitting each on commas.
     * A later color or image replaces an earlier one, Integer.MIN_VALUE means the color is unset,
     * and bold or italic from any style sticks. Ids missing from the map are skipped; for example,
     * "c1,c3" with only c3 known applies only c3.
     */
    private void applyFormatting(int columnPosition, TextView listItemTV, boolean isAlerting,
            boolean alertCondition, String... conditions) {
        int fontColor = Color.BLACK;
        int bgColor = Color.WHITE;
        boolean isBold = false;
        boolean isItalic = false;
        String imgName = null;
        for (String conditionName : conditions) {
            String[] split = conditionName.split(",");
            for (String condition : split) {
                GridCellStyle gridCellStyle = highlights.get(condition);
                if (gridCellStyle != null) {
                    if (gridCellStyle.getBgColor() != Integer.MIN_VALUE) {
                        bgColor = gridCellStyle.getBgColor();
                    }
                    if (gridCellStyle.getFontColor() != Integer.MIN_VALUE) {
                        fontColor = gridCellStyle.getFontColor();
                    }
                    if (gridCellStyle.isBold()) {
                        isBold = true;
                    }
                    if (gridCellStyle.isItalic()) {
                        isItalic = true;
                    }
                    if (!TextUtils.isEmpty(gridCellStyle.getImgName())) {
                        imgName = gridCellStyle.getImgName();
                    }
                }
            }

        }

        if (isBold && isItalic) {
            listItemTV.setTypeface(null, Typeface.BOLD_ITALIC);
        } else if (isBold) {
            listItemTV.setTypeface(null, Typeface.BOLD);
        } else if (isItalic) {
            listItemTV.setTypeface(null, Typeface.ITALIC);
        } else {
            listItemTV.setTypeface(null, Typeface.NORMAL);
        }
        listItemTV.setTextColor(fontColor);

        // The parent layout is colored as well, so the whole cell area shows the background and
        // not just the text bounds.
        ViewParent parent2 = listItemTV.getParent();
        ViewGroup parentLayout = null;
        if (parent2 != null) {
            parentLayout = (ViewGroup)parent2;
        }
        if (parentLayout != null) {
            parentLayout.setBackgroundColor(bgColor);
            listItemTV.setBackgroundColor(bgColor);
        } else {
            listItemTV.setBackgroundColor(bgColor);
        }
        // During an alert, the matching cell stays fully opaque and the others drop to 30 percent.
        if (isAlerting) {
            listItemTV.setAlpha(alertCondition ? 1f : 0.3f);
        }
        // The image is placed to the left of the text. When there is no image, the drawables are
        // cleared so a recycled view doesn't keep the previous cell's icon.
        if (!TextUtils.isEmpty(imgName)) {
            try {
                Drawable styleImage = EvtatoUtils.getStyleImage(imgName,
                        themeMetaInfo.fmtFilePath);
                if (styleImage != null) {
                    int gravity = columnGravity[columnPosition];
                    listItemTV.setCompoundDrawablesWithIntrinsicBounds(styleImage, null, null, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            listItemTV.setCompoundDrawables(null, null, null, null);
        }

    }

    @Override
    public void setColumnWidths(float[] columnWidths) {
        this.columnWidths = columnWidths;
    }

    @Override
    public float getColumnWidth(int position) {
        // The widget asks for position -1 for the top-left corner, which takes no width.
        if (position == -1) {
            // width for left top header
            return 0;
        } else {
            return columnWidths[position];
        }
    }

    @Override
    public float getRowHeight(int position) {
        return DEFAULT_ROW_HEIGHT;
    }

    @Override
    public void setColumnWidth(int position, float value) {
        columnWidths[position] = value;
    }

    @Override
    public int getColumnCount() {
        // Counts the current column list, which drops to zero once getChildView finds the table
        // missing.
        return vrdColumns.getColumns().size();
    }

    @Override
    public int getRowCount(int position) {
        return childCount;
    }

    /**
     * A numeric width is divided by an integer resource multiplier and converted from dp to
     * pixels; for example, 600 with a multiplier of 4 gives 150 dp, which is 300 px at density 2.
     * Integer division can truncate small widths to 0, and those fall back to the default.
     */
    private int calculatePrefferdColumnWidth(int position) {
        int prefferedWidth = DEFAULT_COLUMN_WIDTH;
        VrdColumn column = vrdColumns.get(position);

        String width = column.width;

        if (!TextUtils.isEmpty(width) && TextUtils.isDigitsOnly(width)) {

            int integer = context.getResources()
                    .getInteger(com.android.eldelio.R.integer.browse_column_width_multiplier);
            int columnWidth = Integer.parseInt(width) / integer;

            if (columnWidth > 0) {
                prefferedWidth = getDevicePixel(context, columnWidth); // returning
                                                                       // pixel
            } else {
                // scaled width too small, fall back to the default
                return prefferedWidth;
            }
        }

        return prefferedWidth;

    }

    /**
     * Alignment codes 0, 1 and 2 map to left, right and centered. Anything else, including a
     * missing or non-numeric value (read as -1), falls back to the gravity chosen by data type.
     */
    private int calculateColoumnGravity(int position) {
        VrdColumn column = vrdColumns.get(position);
        String halignment = column.halignment;

        int horizontalAlignment = -1;

        if (!TextUtils.isEmpty(halignment) && TextUtils.isDigitsOnly(halignment)) {
            horizontalAlignment = Integer.parseInt(halignment);
        }

        int gravity = Gravity.LEFT;

        switch (horizontalAlignment) {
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
                gravity = getDefaultColoumnGravity(column.getColumnDataType());
        }

        return gravity | Gravity.CENTER_VERTICAL;
    }

    /**
     * Numbers align right; every other data type aligns left.
     */
    private int getDefaultColoumnGravity(EvtatoUtils.DataType coloumnDataType) {
        switch (coloumnDataType) {
            case NUMBER:
                return Gravity.RIGHT;
            default:
                return Gravity.LEFT;
        }
    }

    /**
     * A null value or a null format is returned unchanged. Numbers are parsed as doubles and
     * reformatted. Dates are first read as epoch milliseconds, and if that fails they go through
     * the string-date helper. Any other exception returns the raw string.
     */
    private String getFormattedValue(VrdColumn column, String str) {
        if (str != null && column.dataformat.format != null) {
            try {
                EvtatoUtils.DataType dataType = column.getColumnDataType();

                switch (dataType) {
                    case NUMBER:
                        double doubleValue = Double.parseDouble(str);
                        numberFormat.applyPattern(column.dataformat.format);
                        str = numberFormat.format(doubleValue);
                        break;
                    case DATE:
                        try {
                            long millisec = Long.parseLong(str);
                            dateFormat.applyPattern(column.dataformat.format);
                            str = dateFormat.format(new Date(millisec));
                        }
                        catch (Exception e) {
                            str = EvtatoUtils.getDateInSpecifiedFormat(str,
                                    column.dataformat.format);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // do nothing ,incase exception occurs while parsing return
                // string itself
            }
        }
        return str;
    }

    /**
     * Returns the index of the first column whose data field equals the name, or -1 for an empty
     * name or no match.
     */
    public int getColumnIndexOfField(String fieldName) {

        ArrayList<VrdColumn> columns = vrdColumns.columns;
        if (TextUtils.isEmpty(fieldName)) {
            return -1;
        }

        for (int i = 0; i < columns.size(); i++) {
            final VrdColumn VrdColumn = columns.get(i);
            if (VrdColumn.datafield.equals(fieldName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the _id of one row in the current group, or in rows with a null GRP_ID when no group
     * is set, for use as the base offset in getPositionToScroll; returns -1 when nothing matches.
     */
    private int getUpperIndex() {

        final String selection = "GRP_ID"
                + (groupId == null ? " is null " : (" = " + DatabaseUtils.sqlEscapeString(groupId))) + " LIMIT 1";

        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(gridDataTableName,
                new String[] {
                    BaseColumns._ID
                }, selection, null, null, null, null);
        int currentIndex = -1;
        if (cursor != null && cursor.moveToFirst()) {
            currentIndex = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
        } else {
            Log.d(TAG, "cursor not found");
        }

        if (cursor != null) {
            cursor.close();
        }
        return currentIndex;
    }

    /**
     * Finds the _id of the alert's row within the current group by matching the escaped ROW_ID;
     * returns -1 when nothing matches.
     */
    private int getCurrentIndex(String rowId) {
        Log.d(TAG, "alert rowID ::" + rowId);

        final String selection = "GRP_ID"
                + (groupId == null ? " is null " : (" = " + DatabaseUtils.sqlEscapeString(groupId))) + " AND "
                + "ROW_ID" + "=" + DatabaseUtils.sqlEscapeString(rowId) + " LIMIT 1";
        Log.d(TAG, selection);
        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(gridDataTableName,
                new String[] {
                    BaseColumns._ID
                }, selection, null, null, null, null);
        int currentIndex = -1;
        if (cursor != null && cursor.moveToFirst()) {
            currentIndex = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
        } else {
            Log.d(TAG, "cursor not found");
        }

        if (cursor != null) {
            cursor.close();
        }
        return currentIndex;
    }

    @Override
    public int getItemViewType(int groupPosition, int childPosition) {
        if (groupPosition == -1 && childPosition == -1) {
            return 0;
        } else if (groupPosition != -1 && childPosition != -1) {
            return 3;
        } else if (groupPosition == -1 || childPosition == -1) {
            if (groupPosition == -1) {
                return 1;
            } else if (childPosition == -1) {
                return 2;
            }
        }
        return 3;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four type values 0 through 3 returned by getItemViewType.
        return 4;
    }

}
