/*
 * Shows one cursor row per pager page, and each page is a scrolling list of caption and value
 * pairs, one per configured column. The page count is endIndex minus startIndex, and page p reads
 * cursor row startIndex + p. instantiateItem builds a fresh list for the page and adds left and
 * right arrow images only where a neighbouring page exists. Every page's SimpleTableAdapter reads
 * from the same Cursor, so each one moves the cursor back to its own row before reading a cell.
 * Cell text is passed through getFormattedValue according to the column's format string and data
 * type.
 */
package com.evtato.android;

import android.database.Cursor;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.android.intellicuslib.R;
import com.evtato.android.bean.ColumnViewProperty;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.util.EvtatoUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TablePagerAdapter extends PagerAdapter {

	private AppCompatActivity activity;
	private Cursor cursor;
	/**
	 * Start of the row window. Pages map to cursor rows from this value upwards.
	 */
	private int startIndex;
	/**
	 * Exclusive end of the row window. For example, start 10 and end 13 give getCount 3, and the
	 * pages show rows 10, 11 and 12.
	 */
	private int endIndex;
	/**
	 * Both formatters are shared by every page. getFormattedValue applies a new pattern to them
	 * before each use, so a pattern never carries over from the previous column.
	 */
	SimpleDateFormat dateFormat;
	DecimalFormat numberFormat;
	private ArrayList<String> projectionColumnsForSummarizedView;
	private boolean modeSummarized;
	private boolean modeDetailed;
	/**
	 * Entry i describes cursor column i. SimpleTableAdapter.getView uses the same index for both
	 * the property and cursor.getString.
	 */
	private ArrayList<ColumnViewProperty> columnPropertyList;

	/**
	 * Creates an adapter for a pager with preloaded data from specified Cursor
	 * 
	 * @param activity
	 *            parent of the table views
	 * @param cursor
	 *            with data to show
	 * @param indexStart
	 *            0 based start index to show data from (row no+getAbsolutePosition)
	 * @param indexEnd
	 *            0 based end index to show data up to (row no+getAbsolutePosition)
	 * @param swipePagerHelper
	 *            contains column selection data
	 */
	public TablePagerAdapter(AppCompatActivity activity, Cursor cursor, int indexStart, int indexEnd,
                             BrowsFragmentDataManager swipePagerHelper) {
		this.activity = activity;
		this.cursor = cursor;
		this.startIndex = indexStart;
		this.endIndex = indexEnd;
		dateFormat = new SimpleDateFormat();
		numberFormat = new DecimalFormat();
		columnPropertyList = swipePagerHelper.getSettingBean().getColumnPropertyList();
		swipePagerHelper.getSettingBean().getGroupByColumnSelectionArray(0);
		// modeSummarized is read only for DATE values in getFormattedValue. In summarized mode
		// those values are shown as they come from the cursor.
		modeSummarized = swipePagerHelper.getSettingBean().getBrowseScreenMode() == DatasetSettingCollectionBean.MODE_SUMMARIZED;
		// If the mode is neither detailed nor summarized, both flags are false. Dates are then formatted as in
		// detailed mode, because only modeSummarized is checked.
		modeDetailed = swipePagerHelper.getSettingBean().getBrowseScreenMode() == DatasetSettingCollectionBean.MODE_DETAILED;
		projectionColumnsForSummarizedView = swipePagerHelper.getSettingBean().getGroupNames();
	}

	/**
	 * Each call creates a new ListView with a new SimpleTableAdapter. Building that adapter
	 * already moves the shared cursor to this page's row.
	 */
	private View getTable(int position) {
		ListView table = new ListView(activity);
		table.setBackgroundResource(android.R.drawable.editbox_background);
		table.setAdapter(new SimpleTableAdapter(position));
		return table;
	}

	/**
	 * The page is a RelativeLayout holding the full-size list plus optional arrows. With getCount
	 * 3, page 0 gets only the bottom-right arrow, page 1 gets both, and page 2 gets only the
	 * bottom-left arrow.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RelativeLayout mainContainer = new RelativeLayout(activity);
		RelativeLayout.LayoutParams relativeLayoutParamsTable = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainContainer.addView(getTable(position), relativeLayoutParamsTable);
		if (position < getCount() - 1) {
			ImageView nextArrow = new ImageView(activity);
			nextArrow.setImageResource(R.drawable.more);
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeLayoutParams.setMargins(0, 0, 10, 15);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			mainContainer.addView(nextArrow, relativeLayoutParams);
		}

		if (position > 0) {
			ImageView previousArrow = new ImageView(activity);
			// The previous arrow uses the same drawable as the next arrow. Only its placement on
			// the left differs.
			previousArrow.setImageResource(R.drawable.more);
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeLayoutParams.setMargins(10, 0, 0, 15);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			mainContainer.addView(previousArrow, relativeLayoutParams);

		}
		// The container itself is returned as the page key. isViewFromObject compares by identity,
		// and destroyItem removes it by casting the key back to a View.
		container.addView(mainContainer, 0);
		return mainContainer;
	}

	/**
	 * Returns columnValue unchanged when any argument is null, when typeString is not a DataType
	 * constant, or when parsing fails; all exceptions are swallowed. A DATE value is read as epoch
	 * milliseconds and falls back to EvtatoUtils if it is not numeric. In summarized mode,
	 * dates are left as they are.
	 */
	private String getFormattedValue(String columnValue, String format, String typeString) {
		if (columnValue != null && format != null && typeString != null) {
			try {
				EvtatoUtils.DataType dataType = EvtatoUtils.DataType.valueOf(typeString);
				switch (dataType) {
				case DATE:
					if (!modeSummarized) {
						try {
							long date = Long.parseLong(columnValue);
							// The pattern must be applied before format, because the formatter
							// object is shared across calls and columns.
							dateFormat.applyPattern(format);
							columnValue = dateFormat.format(new Date(date));
						} catch (Exception e) {
							// A value that is not a number of milliseconds is handed to
							// EvtatoUtils to convert with the same format.
							columnValue = EvtatoUtils.getDateInSpecifiedFormat(columnValue, format);
						}
					}
					break;
				case NUMBER:
					// If the text is not a number, the parse throws, the outer catch swallows it,
					// and the original text is returned. For example, "1234.5" with pattern
					// "#,##0.00" gives "1,234.50" in an English locale. Types other than DATE and
					// NUMBER fall through with the value unchanged.
					double value = Double.parseDouble(columnValue);
					numberFormat.applyPattern(format);
					columnValue = numberFormat.format(value);
					break;
				}
			} catch (Exception ex) {
			}
		}
		return columnValue;
	}

	/**
	 * Builds a horizontal row with the caption right-aligned at weight 0.6 and a 5 px right
	 * margin. A 15 px wide divider follows, then the value at weight 0.4.
	 */
	private LinearLayout createRow(ColumnViewProperty columnHeader, String cellValue) {
		LinearLayout row = new LinearLayout(activity);
		TableRow.LayoutParams leftCellLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0.6f);
		leftCellLayoutParams.setMargins(0, 0, 5, 0);
		TableRow.LayoutParams rightCellLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
		TableRow.LayoutParams dividerLayoutParams = new TableRow.LayoutParams(15, TableRow.LayoutParams.MATCH_PARENT);

		TextView leftCellText = createTextView(columnHeader.caption);
		leftCellText.setGravity(Gravity.RIGHT);
		row.addView(leftCellText, leftCellLayoutParams);
		View supportingDivider = new View(activity);
		supportingDivider.setBackgroundResource(R.drawable.table_devider);
		row.addView(supportingDivider, dividerLayoutParams);
		row.addView(createTextView(cellValue), rightCellLayoutParams);

		return row;
	}

	/**
	 * The text is kept to one line and cut off with an ellipsis at the end.
	 */
	private TextView createTextView(String data) {
		TextView textView = new TextView(activity);
		textView.setText(data);
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setBackgroundResource(android.R.drawable.list_selector_background);
		return textView;
	}

	/**
	 * Only the two window fields change here. Pages already built keep the row they read, and
	 * nothing here notifies the pager of the change.
	 */
	public void setcursorBonds(int start, int end) {
		this.startIndex = start;
		this.endIndex = end;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public void finishUpdate(ViewGroup container) {

	}

	/**
	 * A start greater than the end makes this count negative.
	 */
	@Override
	public int getCount() {
		return endIndex - startIndex;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	/**
	 * Lists the columns of a single cursor row, the one at startIndex plus the page position.
	 */
	class SimpleTableAdapter extends BaseAdapter {

		private int position;
		private LayoutInflater inflater;
		private int count;
		SparseIntArray cursorColumnMap;

		public SimpleTableAdapter(int position) {
			this.position = position;
			// The count is the smaller of the cursor column count minus one and the number of
			// column properties, so the last cursor column is never listed. For example, 6 cursor
			// columns and 8 properties give 5 rows, while 6 columns and 3 properties give 3 rows.
			this.count = Math.min(cursor.getColumnCount() - 1, columnPropertyList.size());
			cursor.moveToPosition(startIndex + position);
			inflater = activity.getLayoutInflater();
			cursorColumnMap = new SparseIntArray();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row layout is inflated only when the list has no recycled view to reuse. It is
			// inflated without a parent.
			if(convertView==null) {
				convertView = inflater.inflate(R.layout.form_view_table_row, null);
			}
			ColumnViewProperty columnViewProperty = columnPropertyList.get(position);
			TextView captionView = (TextView)convertView.findViewById(R.id.form_field_caption) ;
			TextView valueView = (TextView) convertView.findViewById(R.id.form_field_value);
			// the cursor is shared between pages, so move it back to this page's row
			cursor.moveToPosition(startIndex + this.position);
			// The list position is used directly as the cursor column index.
			String value = cursor.getString(position);
			ColumnViewProperty tempColumnViewProperty = columnPropertyList.get(position);
			// A non-empty format goes through getFormattedValue. A DATE column without a format
			// still goes to EvtatoUtils, which receives the null or empty format. That second
			// branch does not check modeSummarized.
			if (tempColumnViewProperty.columnFormat != null && tempColumnViewProperty.columnFormat.length() > 0) {
				value = getFormattedValue(value, tempColumnViewProperty.columnFormat, tempColumnViewProperty.columnDataType);
			}
			else if(EvtatoUtils.DataType.DATE.name().equals(tempColumnViewProperty.columnDataType)){
				value= EvtatoUtils.getDateInSpecifiedFormat(value, tempColumnViewProperty.columnFormat);
			}
			valueView.setText(value);
			captionView.setText(columnViewProperty.caption);
			return convertView;
		}

	}
}
