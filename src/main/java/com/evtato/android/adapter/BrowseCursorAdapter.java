/*
 * Backs a list of grid rows where each inflated row holds four strips: group header lines, one
 * cell per data column, per-level group footers and a table footer. newView builds the child views
 * from the column properties and the group/footer data present at that moment. bindView fills them
 * from the cursor; the header and footer strips are filled by row position from a map keyed by
 * position. Without a usable cursor, getView builds rows itself and shows only header and footer
 * content. updateGroupHeaderAndTableFooter and setEmptyColumnWidth must run before rows are
 * created, since newView reads them to decide which children to add.
 */
package com.evtato.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.GridCellSelectionListener;
import com.evtato.android.bean.ColumnViewProperty;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.FooterValueInfo;
import com.evtato.android.bean.GroupHeaderFooterInfo;
import com.evtato.android.widget.TextStyle;
import com.evtato.util.EvtatoUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public final class BrowseCursorAdapter extends CursorAdapter {

	/**
	 * Caches the four strip layouts of one inflated row; newView stores it as the row's tag and
	 * every later fill reads it back from there.
	 */
	private static class FieldsHolder {

		LinearLayout rowHeaderLayout, rowLinearLayout, rowFooterLayout,
				rowTableFooterLayout;
	}

	/**
	 * Shared by every getFormattedValue call, which applies its own pattern each time before
	 * formatting.
	 */
	SimpleDateFormat dateFormat;
	DecimalFormat numberFormat;
	/**
	 * Number of data columns shown: the cursor's column count minus one, which must equal the
	 * column property count. Without a valid cursor it may instead hold the number of group header
	 * levels.
	 */
	private int coloumnCount;
	private Context context;
	/**
	 * Row count taken when the cursor was validated; getCount returns this rather than asking the
	 * cursor again.
	 */
	private int cursorCount;
	/**
	 * Pixel width of the invisible spacer put in front of data and footer cells; it also sets how
	 * far each group header line is indented.
	 */
	private int emptyColumnWidth;

	private ArrayList<FooterValueInfo> footerValuesInfoList;
	/**
	 * Group header and footer content keyed by list position; entry 0 decides how many header
	 * lines and footer levels each new row gets.
	 */
	private HashMap<Integer, GroupHeaderFooterInfo> groupByHeaderFooterData;
	/**
	 * True only when the cursor is non-null, has rows, and has exactly one more column than there
	 * are column properties.
	 */
	private boolean mValidCursor;
	private boolean modeSummarized;
	private ArrayList<ColumnViewProperty> columnPropertyList;
	private DatasetSettingCollectionBean settingBean;
	/**
	 * In summarized mode, columns with an index below this count are treated as group columns.
	 */
	private int validGroupCount;
	/**
	 * Keyed by column name with double quotes removed, the same form newView and the click handler
	 * use to look a listener up.
	 */
	private HashMap<String, GridCellSelectionListener> cellSelectListener;

	public BrowseCursorAdapter(Context context, Cursor cursor,
			DatasetSettingCollectionBean _settingBean, boolean autoReQuery) {
		// The column list must be assigned before validateCursor, which compares its size to the
		// cursor's columns. The group map is still null here, so only the cursor path of
		// validation can apply.
		super(context, cursor, false);
		this.context = context;
		this.settingBean = _settingBean;
		validGroupCount = settingBean.getValidGroupByItems().size();
		columnPropertyList = settingBean.getColumnPropertyList();
		dateFormat = new SimpleDateFormat();
		numberFormat = new DecimalFormat();
		// browse screen mode 1 is the summarized mode
		modeSummarized = (settingBean.getBrowseScreenMode() == 1);
		cellSelectListener = new HashMap<String, GridCellSelectionListener>();
		validateCursor(cursor);
	}

	/**
	 * A method to verify the cursor.
	 * 
	 * @param cursor
	 */
	private void validateCursor(Cursor cursor) {
		// Works out the row and column counts, then clears the valid flag on any mismatch.
		// Example: a cursor with 6 columns and 12 rows, and 5 column properties, gives
		// coloumnCount 5 and cursorCount 12, so it is valid. With 4 properties it is not.
		mValidCursor = (cursor != null);

		if (mValidCursor && columnPropertyList.size() > 0) {
			cursorCount = cursor.getCount();
			coloumnCount = cursor.getColumnCount() - 1;
		} else if (groupByHeaderFooterData != null) {
			// Without a usable cursor, the row count comes from the number of group entries. If
			// neither branch runs, cursorCount keeps its earlier value.
			cursorCount = groupByHeaderFooterData.size();
		}

		if (cursorCount <= 0) {
			mValidCursor = false;
		}

		if (mValidCursor) {
			mValidCursor = coloumnCount != columnPropertyList.size() ? false
					: true;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CursorAdapter#changeCursor(android.database.Cursor)
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		// Validation runs before the superclass swaps the cursor, so the flag and counts are
		// current when the list asks for its count and views again.
		validateCursor(cursor);
		super.changeCursor(cursor);
	}

	/**
	 * Only the bean reference changes; the column list, group count and summarized mode read from
	 * the bean in the constructor keep their values.
	 */
	public void updateSettingBean(DatasetSettingCollectionBean _settingBean) {
		this.settingBean = _settingBean;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CursorAdapter#getCount()
	 */
	@Override
	public int getCount() {
		int count = 0;
		// Without a valid non-empty cursor, the list shows a single row only when there are table
		// footer values to display, otherwise nothing.
		if (!BrowseCursorAdapter.this.mValidCursor
				|| super.getCount() == 0) {
			if (footerValuesInfoList != null && footerValuesInfoList.size() > 0) {
				count = 1;
			}
		} else {
			count = cursorCount;
		}
		return count;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CursorAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (mValidCursor) {
			// The superclass moves the cursor to the position and calls newView and bindView.
			v = super.getView(position, convertView, parent);
		} else {
			v = convertView;
			if (convertView == null) {
				// newView reads the cursor only when the cursor is valid, so passing null here is
				// accepted.
				v = newView(context, null, parent);
			}
			FieldsHolder holder = (FieldsHolder) v.getTag();

			checkAndUpdateGroupByHeader(holder, position);
			checkAndUpdateGroupLevelFooter(holder, position);
			// Only the last row carries the table footer; recycled rows are hidden explicitly
			// because they may still show it from an earlier position.
			if (position == getCount() - 1) {
				UpdateTableLevelFooterLayout(holder.rowTableFooterLayout);
			} else {
				holder.rowTableFooterLayout.setVisibility(View.GONE);
			}
		}

		return v;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CursorAdapter#bindView(android.view.View,
	 * android.content.Context, android.database.Cursor)
	 */
	@Override
	public void bindView(View parentView, Context context, Cursor cursor) {
		FieldsHolder holder = (FieldsHolder) parentView.getTag();
		// Sizes or hides the leading spacer before the cells are filled, so data cells line up
		// with the indented footer cells.
		checkAndAddEmptyItemOnDataRow(parentView);

		TextView columnTextView = null;
		String fiedName = "";
		ColumnViewProperty columnProperty = null;
		boolean isGroupColumn = false;
		// Columns are walked from last to first so that, in summarized mode, the deepest group
		// column holding a value is found first and every lower group column can be blanked.
		for (int i = coloumnCount - 1; i >= 0; i--) {
			// Cell for column i sits one child further on, because the row body already holds one
			// child before the cells added in newView.
			columnTextView = (TextView) holder.rowLinearLayout.getChildAt(i + 1);
			String value = cursor.getString(i);
			// Keeps the raw, unformatted cursor value for the click handler, before any formatting
			// changes the text.
			columnTextView.setTag(R.id.based_on_value, value);
			columnProperty = columnPropertyList.get(i);
			fiedName = cursor.getColumnName(i);
			// DataType.valueOf throws when columnDataType is null or names no constant, in any
			// branch that reaches it.
			if (fiedName.equals("COUNT(" + columnProperty.name + ")")) {
				// count columns are shown unformatted
			} else if (columnProperty.columnFormat != null
					&& columnProperty.columnFormat.length() > 0) {
				value = getFormattedValue(value, columnProperty.columnFormat,
						columnProperty.columnDataType);

			} else if (EvtatoUtils.DataType.valueOf(columnProperty.columnDataType) == EvtatoUtils.DataType.DATE) {
				value = EvtatoUtils.getDateInSpecifiedFormat(value,
						columnProperty.columnFormat);
			}
			columnTextView.setText(value);

			// Each column first resets the row to white, so the sub-header background survives
			// only if column 0 is the group column found.
			if (modeSummarized) {
				holder.rowLinearLayout
						.setBackgroundColor(context.getResources().getColor(
								android.R.color.white));
				// Example with validGroupCount 3 and values in columns 0 and 1 but null in 2:
				// column 2 is skipped, column 1 becomes the group column and is coloured, and
				// column 0 is cleared.
				if (isGroupColumn) {
					columnTextView.setText(null);
				} else if (i < validGroupCount && value != null) {
					isGroupColumn = true;
					int[] colorsArr = context.getResources().getIntArray(
							R.array.colorsArray);
					if (i == 0) {
						holder.rowLinearLayout.setBackgroundColor(context
								.getResources().getColor(
										R.color.tableSubHeaderBg));
						columnTextView.setTextColor(Color.BLACK);
					} else {
						// Column i uses colour i - 1, the same colour the header strip gives
						// header line i. With 4 colours, column 5 wraps to colour 0.
						columnTextView.setTextColor(colorsArr[(i - 1)
								% colorsArr.length]);
					}
				}

			}
		}

		// Header and footer data are looked up by the cursor's position, the same key getView uses
		// when there is no cursor.
		checkAndUpdateGroupByHeader(holder, cursor.getPosition());
		checkAndUpdateGroupLevelFooter(holder, cursor.getPosition());
		checkAndAddEmptyItemOnTableFooterRow(parentView);
		if (cursor.isLast()) {
			UpdateTableLevelFooterLayout(holder.rowTableFooterLayout);
		} else {
			holder.rowTableFooterLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns the value unchanged when any argument is null or the type is neither DATE nor
	 * NUMBER. Any exception is swallowed, so the last value assigned, often the raw input, is
	 * returned.
	 */
	private String getFormattedValue(String value, String dataFormatString,
			String colDataType) {
		if (value != null && dataFormatString != null && colDataType != null) {
			String valuef = value;
			try {
				EvtatoUtils.DataType type = EvtatoUtils.DataType.valueOf(colDataType);
				switch (type) {
				case DATE:
					// Summarized rows keep dates exactly as delivered.
					if (!modeSummarized) {
						try {
							// A numeric string is taken as epoch milliseconds; anything else falls
							// back to the utility's own date parsing.
							long dv = Long.parseLong(valuef);
							dateFormat.applyPattern(dataFormatString);
							Date dt = new Date(dv);
							valuef = dateFormat.format(dt);
						} catch (Exception e) {
							valuef = EvtatoUtils.getDateInSpecifiedFormat(
									value, dataFormatString);
						}
					}
					break;
				case NUMBER:
					// Example: "1234.5" with pattern "#,##0.00" becomes "1,234.50"; a non-numeric
					// value throws and is returned as given.
					double doubleVal = Double.parseDouble(value);
					numberFormat.applyPattern(dataFormatString);
					valuef = numberFormat.format(doubleVal);
					break;
				default:
					break;
				}

			} catch (Exception ex) {
			}
			value = valuef;
		}
		return value;
	}

	/**
	 * Only NUMBER columns with a format are passed to getFormattedValue; other values come back
	 * unchanged.
	 */
	private String getFormattedValueForNumberType(String value,
			String dataFormatString, String colDataType) {
		String numberFormattedVal = value;
		if (dataFormatString != null && colDataType != null
				&& EvtatoUtils.DataType.valueOf(colDataType) == EvtatoUtils.DataType.NUMBER) {
			numberFormattedVal = getFormattedValue(value, dataFormatString,
					colDataType);
		}
		return numberFormattedVal;

	}

	/**
	 * For each footer value, writes into the table footer cell of the column with the same field
	 * index. Values matching no column are skipped, and the strip is made visible only if at least
	 * one value is written.
	 */
	public void UpdateTableLevelFooterLayout(LinearLayout rowFooterLayout) {

		if (footerValuesInfoList != null) {
			for (int i = footerValuesInfoList.size() - 1; i >= 0; i--) {
				FooterValueInfo footerValueInfo = footerValuesInfoList.get(i);
				ColumnViewProperty columnProperty = null;
				TextView textView = null;
				// Columns are searched from the end and the search stops at the first hit, so with
				// duplicate field indexes the last such column receives the value.
				for (int j = columnPropertyList.size() - 1; j >= 0; j--) {
					columnProperty = columnPropertyList.get(j);

					if (columnProperty.filedIndex == footerValueInfo.fieldIndex) {
						textView = (TextView) rowFooterLayout
								.getChildAt(j + 1);
						String value = footerValueInfo.isFormatRequired ? getFormattedValueForNumberType(
								footerValueInfo.value, columnProperty.columnFormat, columnProperty.columnDataType)
								: footerValueInfo.value;
						textView.setText(value);
						rowFooterLayout.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void checkAndUpdateGroupLevelFooter(FieldsHolder holder,
			int position) {
		// The footer for a row comes from the group entry at the same position; without one, the
		// whole footer strip is hidden.
		if (groupByHeaderFooterData != null
				&& groupByHeaderFooterData.get(position) != null) {
			HashMap<Integer, Collection<FooterValueInfo>> footerMapping = groupByHeaderFooterData
					.get(position).getFooterMapping();
			if (footerMapping != null) {
				int count = 0;
				LinearLayout columnLayout = null;
				TextView children;
				// Each child is one group level's sub-layout added by checkAndAddGroupLevelFooter;
				// its index is the key into footerMapping.
				for (int i = 0; i < holder.rowFooterLayout.getChildCount(); i++) {
					columnLayout = (LinearLayout) holder.rowFooterLayout
							.getChildAt(i);
					// Without a data row to align with, each sub-layout's leading spacer is
					// removed.
					if (!mValidCursor) {
						children = (TextView) columnLayout.getChildAt(0);
						children.setVisibility(View.GONE);
					}
					int internalCount = 0;
					ArrayList<FooterValueInfo> list = (ArrayList<FooterValueInfo>) footerMapping
							.get(i);
					if (list != null) {
						ColumnViewProperty columnProperty = null;
						for (FooterValueInfo _FooterValueInfo : list) {
							for (int j = 0; j < columnPropertyList.size(); j++) {
								columnProperty = columnPropertyList.get(j);
								// The column search stops only after a value is written, so a null
								// value lets it go on to later columns with the same field index.
								if (columnProperty.filedIndex == _FooterValueInfo.fieldIndex) {
									children = (TextView) columnLayout
											.getChildAt(j + 1);
									String value = _FooterValueInfo.value;
									if (children != null && value != null) {
										count++;
										internalCount++;
										String valuef = value;
										if (_FooterValueInfo.isFormatRequired) {
											valuef = getFormattedValueForNumberType(
													value, columnProperty.columnFormat, columnProperty.columnDataType);
											value = valuef;
										}
										children.setText(value);
										break;
									}
								}

							}

						}
					}

					// A level with no written value is hidden; the whole strip is shown if any
					// level received a value.
					if (internalCount > 0) {
						columnLayout.setVisibility(View.VISIBLE);
					} else {
						columnLayout.setVisibility(View.GONE);
					}
				}

				if (count > 0) {
					holder.rowFooterLayout.setVisibility(View.VISIBLE);
				} else {
					holder.rowFooterLayout.setVisibility(View.GONE);
				}
			} else {
				holder.rowFooterLayout.setVisibility(View.GONE);
			}

		} else {
			holder.rowFooterLayout.setVisibility(View.GONE);
		}
	}

	private void checkAndAddEmptyItemOnDataRow(View parentView) {
		TextView emptyTextView = (TextView) parentView
				.findViewById(R.id.headerPlaceHolderView);
		// The spacer's presence depends only on entry 0 having header lines, so every row gets the
		// same choice.
		if (groupByHeaderFooterData == null
				|| groupByHeaderFooterData.get(0) == null
				|| groupByHeaderFooterData.get(0).getHeaderArr() == null) {
			emptyTextView.setVisibility(View.GONE);
		} else if (emptyTextView != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					emptyColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			emptyTextView.setLayoutParams(lp);
			// INVISIBLE keeps the spacer's width in the layout while drawing nothing.
			emptyTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same as the data row spacer, applied to the table footer strip so its cells line up with the
	 * data cells.
	 */
	private void checkAndAddEmptyItemOnTableFooterRow(View parentView) {
		TextView emptyTextView = (TextView) parentView
				.findViewById(R.id.headerPlaceHolderViewOnFooter);
		if (groupByHeaderFooterData == null
				|| groupByHeaderFooterData.get(0) == null
				|| groupByHeaderFooterData.get(0).getHeaderArr() == null) {
			emptyTextView.setVisibility(View.GONE);
		} else if (emptyTextView != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					emptyColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			emptyTextView.setLayoutParams(lp);
			emptyTextView.setVisibility(View.INVISIBLE);
		}
	}

	private void checkAndUpdateGroupByHeader(FieldsHolder holder, int position) {
		if (groupByHeaderFooterData != null) {
			// Starts hidden and is shown again by each non-null header line.
			holder.rowHeaderLayout.setVisibility(View.GONE);
			GroupHeaderFooterInfo headerFooterInfo = groupByHeaderFooterData
					.get(position);
			if (headerFooterInfo != null) {
				String[] headerArr = headerFooterInfo.getHeaderArr();
				int headerCount = 0;
				if (headerArr != null) {
					headerCount = headerArr.length;
					for (int i = 0; i < headerCount; i++) {
						String header = headerArr[i];
						if (header != null) {
							// Header line i must already exist; newView creates as many lines as
							// entry 0 has, so later entries may not have more.
							TextView headerTextView = (TextView) holder.rowHeaderLayout
									.getChildAt(i);
							headerTextView.setText(header);
							holder.rowHeaderLayout.getChildAt(i).setVisibility(
									View.VISIBLE);
							holder.rowHeaderLayout.setVisibility(View.VISIBLE);
						} else {
							holder.rowHeaderLayout.setVisibility(View.GONE);
							holder.rowHeaderLayout.getChildAt(i).setVisibility(
									View.GONE);
						}
					}

				}
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.CursorAdapter#newView(android.content.Context,
	 * android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater vi = LayoutInflater.from(context);
		// The row's children depend on the current cursor validity and group/footer data, and with
		// one view type every recycled row keeps the children built here.
		View v = vi.inflate(R.layout.dataset_browse_screen_listrow, parent,
				false);

		FieldsHolder holder = new FieldsHolder();
		holder.rowHeaderLayout = (LinearLayout) v
				.findViewById(R.id.rowLinearHeader);
		holder.rowLinearLayout = (LinearLayout) v
				.findViewById(R.id.rowLinearBody);
		holder.rowFooterLayout = (LinearLayout) v
				.findViewById(R.id.rowlinearFooter);
		holder.rowTableFooterLayout = (LinearLayout) v
				.findViewById(R.id.rowlinearTableFooter);
		holder.rowHeaderLayout.setFocusable(false);

		checkAndaddGroupByHeader(holder);

		// Without a valid cursor, the body gets no cells and only the header and footer strips are
		// built.
		if (mValidCursor) {
			int count = coloumnCount;
			int size = columnPropertyList.size();
			if (size > 0) {
				LinearLayout.LayoutParams lParams = null;
				ColumnViewProperty columnProperty = null;
				for (int i = 0; i < count; i++) {
					columnProperty = columnPropertyList.get(i);
					final TextView colValue = new TextView(context);
					// Placeholder text; bindView overwrites it with the raw or formatted value.
					colValue.setText(cursor.getString(i));
					// The column weight serves both as the pixel width and as the layout weight.
					lParams = new LinearLayout.LayoutParams(
							columnProperty.weight,
							LinearLayout.LayoutParams.MATCH_PARENT,
							columnProperty.weight);
					colValue.setPadding(
							(int) context.getResources().getDimension(
									R.dimen.browse_row_coloumn_padding_left),
							(int) context.getResources().getDimension(
									R.dimen.browse_row_coloumn_padding_top),
							(int) context.getResources().getDimension(
									R.dimen.browse_row_coloumn_padding_right),
							(int) context.getResources().getDimension(
									R.dimen.browse_row_coloumn_padding_bottom));
					colValue.setLayoutParams(lParams);
					// Summarized mode leaves cells transparent so the row background set in
					// bindView shows through.
					colValue.setBackgroundColor(modeSummarized ? context
							.getResources().getColor(
									android.R.color.transparent)
							: columnProperty.color);

					colValue.setGravity(columnProperty.gravity);
					colValue.setSingleLine();
					colValue.setTag(columnProperty);
					colValue.setTextColor(EvtatoUtils
							.getPrimaryTextColor(context));

					// Clickability is fixed when the cell is created, so listeners added later
					// only affect rows created afterwards; the listener itself is still looked up
					// at click time.
					if (cellSelectListener != null
							&& cellSelectListener
									.containsKey(EvtatoUtils
											.removeDoubleQuotesForDBOperations(columnProperty.name))) {
						colValue.setClickable(true);
						colValue.setBackgroundResource(R.drawable.grid_selector);
						colValue.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ColumnViewProperty columnProperty = (ColumnViewProperty) v
										.getTag();
								if (columnProperty != null) {
									GridCellSelectionListener gridCellSelectionListener = cellSelectListener
											.get(EvtatoUtils.removeDoubleQuotesForDBOperations(columnProperty.name));
									if (gridCellSelectionListener != null) {
										// Prefers the raw value stored by bindView and falls back
										// to the shown text when that is empty.
										String value = (String) colValue
												.getTag(R.id.based_on_value);
										value = TextUtils.isEmpty(value) ? ((TextView) v)
												.getText().toString() : value;
										int[] location = new int[2];
										v.getLocationInWindow(location);
										int width = v.getWidth();
										// The anchor point is the cell's horizontal centre at its
										// top edge, in window coordinates.
										Point point = new Point();
										point.set(location[0] + width / 2,
												location[1]);

										gridCellSelectionListener
												.onGridCellSelected(0, 0,
														columnProperty, value,
														point);
									}

								}
							}
						});
					}

					colValue.setEllipsize(TextUtils.TruncateAt.END);
					if (columnProperty.textStyle != null) {
						applyTextStyle(columnProperty.textStyle, colValue);
					}
					holder.rowLinearLayout.addView(colValue);
				}
			}
		}

		checkAndAddGroupLevelFooter(holder);
		checkAndAddTableFooter(holder);

		v.setTag(holder);

		return v;
	}

	private void applyTextStyle(TextStyle textStyle, TextView txView) {
		Typeface typeface = txView.getTypeface();
		int textFormat = textStyle.getTextFormat();
		// low bits hold bold/italic, the underline and strike-through bits map to paint flags
		txView.setTypeface(typeface, textFormat & Typeface.BOLD_ITALIC);
		int strikeThroughOrUnderline = textFormat
				& (Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		if (strikeThroughOrUnderline != 0) {
			// Replaces all paint flags with the chosen line flags plus anti-aliasing.
			txView.setPaintFlags(strikeThroughOrUnderline
					| Paint.ANTI_ALIAS_FLAG);
		}
	}

	private void checkAndAddTableFooter(FieldsHolder holder) {
		// Table footer cells are created only if footer values exist when the row is built;
		// UpdateTableLevelFooterLayout later fills them.
		if (footerValuesInfoList != null && columnPropertyList.size() > 0) {

			for (int i = 0; i < columnPropertyList.size(); i++) {
				ColumnViewProperty columnProperty = columnPropertyList.get(i);
				TextView columnValue = new TextView(context);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						columnProperty.weight,
						(int) context
								.getResources()
								.getDimension(R.dimen.browse_row_footer_height),
						columnProperty.weight);
				lParams.setMargins(
						0,
						0,
						(int) context
								.getResources()
								.getDimension(
										R.dimen.browse_row_coloumn_margin_right),
						0);
				columnValue
						.setPadding(
								(int) context
										.getResources()
										.getDimension(
												R.dimen.browse_row_coloumn_padding_left),
								(int) context
										.getResources()
										.getDimension(
												R.dimen.browse_row_coloumn_padding_top),
								(int) context
										.getResources()
										.getDimension(
												R.dimen.browse_row_coloumn_padding_right),
								(int) context
										.getResources()
										.getDimension(
												R.dimen.browse_row_coloumn_padding_bottom));
				columnValue.setTextColor(Color.BLACK);
				columnValue.setLayoutParams(lParams);
				columnValue.setGravity(columnProperty.gravity);
				holder.rowTableFooterLayout.addView(columnValue);
			}

		}
	}

	private void checkAndAddGroupLevelFooter(FieldsHolder holder) {
		// Builds one hidden sub-layout per group level: an invisible spacer, then one cell per
		// column. checkAndUpdateGroupLevelFooter shows and fills them by index.
		if (groupByHeaderFooterData != null
				&& columnPropertyList.size() > 0 && groupByHeaderFooterData.get(0) != null
				&& groupByHeaderFooterData.get(0).getHeaderArr() != null) {
			int groupByHeaderCount = groupByHeaderFooterData.get(0)
					.getHeaderArr().length;

			// Needs one colour for each level except the last, which always uses the sub-footer
			// background and black text.
			int[] footerItemColor = getFooterItemColor(groupByHeaderCount);
			int colorIdx = 0;
			for (int i = 0; i < groupByHeaderCount; i++) {
				LinearLayout emptyLayout = new LinearLayout(context);
				emptyLayout.setOrientation(LinearLayout.HORIZONTAL);
				TextView emptyTextView = new TextView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						emptyColumnWidth,
						(int) context
								.getResources()
								.getDimension(R.dimen.browse_row_footer_height));
				emptyTextView.setLayoutParams(lp);
				emptyTextView.setVisibility(View.INVISIBLE);
				emptyLayout.addView(emptyTextView);

				if (i == groupByHeaderCount - 1) {
					emptyLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.tableSubFooterBg));
					emptyLayout = addViewsToFooter(emptyLayout,
							groupByHeaderCount, Color.BLACK);
				} else {
					// Wraps the colour index when there are more levels than colours.
					if (colorIdx >= footerItemColor.length) {
						colorIdx = 0;
					}
					emptyLayout = addViewsToFooter(emptyLayout,
							groupByHeaderCount, footerItemColor[colorIdx++]);
				}
				// Every level starts hidden, so rows without footer data show no empty footers.
				emptyLayout.setVisibility(View.GONE);
				holder.rowFooterLayout.addView(emptyLayout);
			}
		}
	}

	/**
	 * Adds one full-width line per group level found in entry 0 of the group map;
	 * checkAndUpdateGroupByHeader sets their text per row.
	 */
	private void checkAndaddGroupByHeader(FieldsHolder holder) {

		if (groupByHeaderFooterData != null
				&& groupByHeaderFooterData.get(0) != null
				&& groupByHeaderFooterData.get(0).getHeaderArr() != null) {
			int groupByHeaderCount = groupByHeaderFooterData.get(0)
					.getHeaderArr().length;
			int[] colorsArr = context.getResources().getIntArray(
					R.array.colorsArray);

			int colorIdx = 0;
			for (int i = 0; i < groupByHeaderCount; i++) {
				TextView colLoopValue = new TextView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) context
								.getResources()
								.getDimension(R.dimen.browse_row_header_height));
				lp.setMargins(
						0,
						0,
						(int) context
								.getResources()
								.getDimension(
										R.dimen.browse_row_coloumn_margin_right),
						0);
				colLoopValue
						.setPadding(
								emptyColumnWidth / groupByHeaderCount * i,
								(int) context
										.getResources()
										.getDimension(
												R.dimen.browse_row_coloumn_padding_top),
								(int) context
										.getResources()
										.getDimension(
												R.dimen.browse_row_coloumn_padding_right),
								(int) context
										.getResources()
										.getDimension(
												R.dimen.browse_row_coloumn_padding_bottom));
				colLoopValue.setLayoutParams(lp);
				colLoopValue.setClickable(false);
				// Level 0 uses the sub-header background; deeper levels take colours in order from
				// the colour array, wrapping when it runs out.
				if (i == 0) {
					colLoopValue.setBackgroundColor(context.getResources()
							.getColor(R.color.tableSubHeaderBg));
					colLoopValue.setTextColor(Color.BLACK);
				} else {
					if (colorIdx >= colorsArr.length) {
						colorIdx = 0;
					}
					colLoopValue.setTextColor(colorsArr[colorIdx++]);
				}

				holder.rowHeaderLayout.addView(colLoopValue);
			}

		}
	}

	/**
	 * Returns the colours for the footer levels in reverse order. With at least validGroupItems
	 * colours it takes the first validGroupItems - 1, otherwise all of them. Example: 5 colours
	 * and 3 levels give [c1, c0]; 2 colours and 4 levels give [c1, c0], which wraps to c1, c0, c1
	 * for levels 0 to 2.
	 */
	private int[] getFooterItemColor(int validGroupItems) {
		int[] colorArray = context.getResources().getIntArray(
				R.array.colorsArray);
		int arrayLength = colorArray.length >= validGroupItems ? validGroupItems - 1
				: colorArray.length;
		int[] footerItemColor = new int[arrayLength];
		for (int i = arrayLength - 1, j = 0; i >= 0; i--) {
			footerItemColor[j++] = colorArray[i];
		}
		return footerItemColor;
	}

	/**
	 * Adds one cell per column to the given level layout and returns that same layout.
	 */
	private LinearLayout addViewsToFooter(LinearLayout footerLayout,
			int groupByHeaderCount, int color) {
		for (int i = 0; i < columnPropertyList.size(); i++) {
			ColumnViewProperty columnProperty = columnPropertyList.get(i);
			TextView loopValue = new TextView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					columnProperty.weight,
					(int) context
							.getResources()
							.getDimension(R.dimen.browse_row_header_height),
					columnProperty.weight);
			lp.setMargins(
					0,
					0,
					(int) context
							.getResources()
							.getDimension(
									R.dimen.browse_row_coloumn_margin_right), 0);
			loopValue.setPadding(
					(int) context
							.getResources()
							.getDimension(
									R.dimen.browse_row_coloumn_padding_left),
					(int) context
							.getResources()
							.getDimension(R.dimen.browse_row_coloumn_padding_top),
					(int) context
							.getResources()
							.getDimension(
									R.dimen.browse_row_coloumn_padding_right),
					(int) context
							.getResources()
							.getDimension(
									R.dimen.browse_row_coloumn_padding_bottom));
			loopValue.setTextColor(Color.BLACK);
			loopValue.setLayoutParams(lp);
			loopValue.setGravity(columnProperty.gravity);
			// This colour replaces the black set a few lines above.
			loopValue.setTextColor(color);
			footerLayout.addView(loopValue);
		}

		return footerLayout;
	}

	/**
	 * Changes the shared column property in place for the first matching field index; only rows
	 * built by newView afterwards pick up the style.
	 */
	public void setColumnTextStyle(int fieldIndex, TextStyle textStyle) {
		ColumnViewProperty columnViewProperty = null;
		for (int i = 0; i < columnPropertyList.size(); i++) {
			columnViewProperty = columnPropertyList
					.get(i);
			if (columnViewProperty.filedIndex == fieldIndex) {
				columnViewProperty.textStyle = textStyle;
				break;
			}
		}

	}

	public void setGridSelectionListener(
			HashMap<String, GridCellSelectionListener> cellSelectListener) {
		this.cellSelectListener = cellSelectListener;
	}

	/**
	 * Callers should pass the name without double quotes, since lookups strip quotes from the
	 * column name.
	 */
	public void addGridSelectionListener(String fieldName,
			GridCellSelectionListener cellSelectionListener) {
		cellSelectListener.put(fieldName, cellSelectionListener);
	}

	/**
	 * Both structures are read when rows are built, so rows created before this call lack the
	 * matching header and footer children.
	 */
	public void updateGroupHeaderAndTableFooter(
			HashMap<Integer, GroupHeaderFooterInfo> groupByHeaderFooterData,
			ArrayList<FooterValueInfo> footerValuesInfoList) {
		this.groupByHeaderFooterData = groupByHeaderFooterData;
		this.footerValuesInfoList = footerValuesInfoList;

		// Without a valid cursor, rows come from the group entries and coloumnCount takes the
		// header level count.
		if (!mValidCursor) {
			if (groupByHeaderFooterData != null) {
				cursorCount = groupByHeaderFooterData.size();
				if (groupByHeaderFooterData.size() > 0
						&& groupByHeaderFooterData.get(0) != null
						&& groupByHeaderFooterData.get(0).getHeaderArr() != null) {
					coloumnCount = groupByHeaderFooterData.get(0)
							.getHeaderArr().length;
				}
			}
			// Footer values alone still need one row to be shown on.
			if (this.footerValuesInfoList != null && cursorCount == 0) {
				cursorCount = 1;
			}
		}
	}

	public void setEmptyColumnWidth(int emptyColumnWidth) {
		this.emptyColumnWidth = emptyColumnWidth;
	}

	@Override
	public int getViewTypeCount() {
		// All rows share one layout, so any recycled row is reused for any position.
		return 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row can be clicked or selected as a whole; interaction happens only through the cell
		// click listeners set in newView.
		return false;
	}
}
