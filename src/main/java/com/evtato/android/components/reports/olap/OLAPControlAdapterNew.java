/*
 * Adapts an OLAP cross-tab data provider to a scrolling grid: every count, size, header and cell
 * value is read from the provider, and each cell becomes a recycled view styled from its
 * GridCellStyle. Row and column header views carry drill-down and drill-up buttons whose tags hold
 * the dimension, axis and member. A click packs those tags into a Bundle for the drill listener,
 * and updateDrillButtonStatus shows each button by comparing the member's level with the
 * dimension's depth. Column headers also hold a disabled spinner of column members that opens only
 * through a tap on the header text. Picks from that spinner reach the member selection listener,
 * while taps on the corner cell, or on a header with nothing to choose, report onNothingSelected.
 * Every listener reads the member listener when its event fires, so setOnMemberSelectListener may
 * be called before or after views are built.
 */
package com.evtato.android.components.reports.olap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.torvenex.grid.IALBaseMatrixAdapterNew;
import com.evtato.android.BaseActivity;
import com.evtato.android.CellData;
import com.evtato.android.DrillButtonClickListener;
import com.evtato.android.OnMemberSelectionListener;
import com.evtato.android.RowColumnData;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.customtheme.GridCellStyle;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.sql.IALCrossTabDataProvider;
import com.evtato.android.sql.OLAPDataProvider;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OLAPControlAdapterNew extends IALBaseMatrixAdapterNew {
	IALCrossTabDataProvider dataProvider;
	DrillButtonClickListener drillButtonClickListener;
	private OnMemberSelectionListener memberSelectListener;
	/**
	 * Captured once in the constructor and sent with every spinner pick, whereas the drill-button
	 * tags read the provider's selected column dimension again on each bind.
	 */
	private final CODimension selectedColumnDimension;
	private final ThemeMetaInfo themeMetaInfo;
	/**
	 * Built lazily by the first column header that is inflated, then shared as the backing list of
	 * every column spinner adapter.
	 */
	ArrayList<COMember> members;
	/**
	 * Fallback style used for header cells whose CellData has no style of its own.
	 */
	GridCellStyle defaultHeaderStyle;

	public OLAPControlAdapterNew(long accountId,
			IALCrossTabDataProvider dataProvider,
			DrillButtonClickListener drillButtonClickListener,
			ThemeMetaInfo themeMetaInfo, Context context) {
		super(context);
		this.dataProvider = dataProvider;
		this.selectedColumnDimension = dataProvider
				.getSelectedColumnDimension();
		this.drillButtonClickListener = drillButtonClickListener;
		this.themeMetaInfo = themeMetaInfo;
		// Only the background colour is set here, so any other attribute keeps the GridCellStyle
		// default.
		defaultHeaderStyle = new GridCellStyle();
		defaultHeaderStyle.setBgColor(context.getResources().getColor(
				R.color.mtxheader_text_color));
	}

	@Override
	public float getColumnWidth(int columnIndex) {
		return dataProvider.getColumnWidth(columnIndex);
	}

	@Override
	public int getColumnCount() {
		return dataProvider.getColumnCount();
	}

	@Override
	public void setColumnWidths(float[] widths) {

	}

	@Override
	public View getHeaderRowView(final int itemId, View convertView,
			ViewGroup parent) {
		// An itemId of -1 is the corner cell: it shows the row dimension title and hides both
		// drill buttons.
		if (itemId == -1) {
			TextView rowHeader;
			if (convertView == null) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.control_grid_header_item, null);
			}
			rowHeader = (TextView) convertView.findViewById(R.id.lblheader);
			// Tapping the corner reports that nothing is selected on the row axis, with an empty
			// Bundle.
			rowHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (memberSelectListener != null) {
						Bundle bundle = new Bundle();
						memberSelectListener.onNothingSelected(COAxisType.ROW,
								bundle);
					}
				}
			});
			convertView.findViewById(R.id.drill_down_dimn).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.drill_up_dimn).setVisibility(
					View.GONE);
			CellData rowDimensionTitle = dataProvider
					.getSelectedRowDimenTitle();
			rowHeader.setText(rowDimensionTitle.getCellText());
			rowHeader.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					CharSequence toShow = ((TextView) v).getText();
					if (TextUtils.isEmpty(toShow.toString()) == false) {
						IALUtils.showExtraInfoForCrossTab(
								((View) v.getParent()), toShow.toString(),
								BaseActivity.getTopActivity());
					}
					// Returning false leaves the long press unconsumed, so the click listener can
					// still run when the finger lifts.
					return false;
				}
			});
			rowHeader.setGravity(Gravity.BOTTOM);
			GridCellStyle style = rowDimensionTitle.getStyle();
			applyFormatting(-1, rowHeader, style == null ? defaultHeaderStyle
					: style);
		} else {
			if (convertView == null) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.control_grid_header_item, null);
			}
			// Built on every bind, not only on inflation; it reads everything it needs from the
			// clicked button's tags, so a recycled view always acts on the row it currently shows.
			final View.OnClickListener drillListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (drillButtonClickListener != null) {
						int viewId = v.getId();
						CubeObject cubiObject = null;
						// Looks up the cube object whose id matches the provider's cube metadata;
						// if none matches, cubiObject stays null and null is put into the Bundle.
						for (CubeObject cubeObject : dataProvider
								.getLayout().getCubeObjectBeanList()
								.getCubeObjectList()) {
							if (cubeObject.cubeId.equals(((OLAPDataProvider) dataProvider)
									.getCubeMetadata().iros.id)) {
								cubiObject = cubeObject;
								break;
							}
						}
						// Both branches send the same three tags; only the row axis also adds the
						// cube object under CUBE_OBJECT_FOR_OPERATION.
						if (viewId == R.id.drill_down_dimn) {
							CODimension dimension = (CODimension) v.getTag(R.id.key_0);
							COAxisType axisType = (COAxisType) v
									.getTag(R.id.key_1);
							COMember member = (COMember) v.getTag(R.id.key_2);
							Bundle extras = new Bundle();
							extras.putParcelable("com.evtato.olap.DIMENSION",
									dimension);
							extras.putParcelable("com.evtato.olap.MEMBER",
									member);
							extras.putString("com.evtato.olap.AXIS_TYPE",
									axisType.name());
							extras.putParcelable(
									"CUBE_OBJECT_FOR_OPERATION",
									cubiObject);
							drillButtonClickListener.requestDrillDown(extras);
						} else if (viewId == R.id.drill_up_dimn) {
							CODimension dimension = (CODimension) v.getTag(R.id.key_0);
							COAxisType axisType = (COAxisType) v
									.getTag(R.id.key_1);
							COMember member = (COMember) v.getTag(R.id.key_2);
							Bundle extras = new Bundle();
							extras.putParcelable("com.evtato.olap.MEMBER",
									member);
							extras.putParcelable("com.evtato.olap.DIMENSION",
									dimension);
							extras.putString("com.evtato.olap.AXIS_TYPE",
									axisType.name());
							extras.putParcelable(
									"CUBE_OBJECT_FOR_OPERATION",
									cubiObject);
							drillButtonClickListener.requestDrillUp(extras);
						}
					}
				}
			};
			View dwnbtn = convertView.findViewById(R.id.drill_down_dimn);
			View upbtn = convertView.findViewById(R.id.drill_up_dimn);
			dwnbtn.setOnClickListener(drillListener);
			upbtn.setOnClickListener(drillListener);

			TextView rowHeader = (TextView) convertView
					.findViewById(R.id.lblheader);
			// Unlike the corner cell, the label has no click listener here; only the two drill
			// buttons react to taps.
			CellData rowData = dataProvider.getRowHeader(itemId);
			rowHeader.setText(rowData.getCellText());
			rowHeader.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					CharSequence toShow = ((TextView) v).getText();
					if (TextUtils.isEmpty(toShow.toString()) == false) {
						IALUtils.showExtraInfoForCrossTab(
								((View) v.getParent()), toShow.toString(),
								BaseActivity.getTopActivity());

					}
					return false;
				}
			});
			GridCellStyle getStyle = rowData.getStyle();
			applyFormatting(-1, rowHeader, getStyle == null ? defaultHeaderStyle
					: getStyle);
			/*
			 * Here we are using tag, to set the view contents. The tags will be
			 * used when user clicks on drill down or up
			 */
			CODimension rowDimension = dataProvider.getSelectedRowDimension();
			dwnbtn.setTag(R.id.key_0, rowDimension);
			dwnbtn.setTag(R.id.key_1, COAxisType.ROW);
			dwnbtn.setTag(R.id.key_2, rowData.getMember());
			upbtn.setTag(R.id.key_0, rowDimension);
			upbtn.setTag(R.id.key_1, COAxisType.ROW);
			upbtn.setTag(R.id.key_2, rowData.getMember());
			/* Finally Update the drill button status */
			updateDrillButtonStatus(rowData.getMember(), rowDimension,
					convertView);
		}
		return convertView;
	}

	@Override
	public View getHeaderColumnView(final int itemId, View convertView,
			ViewGroup parent) {
		TextView headerTextView;
		// The spinner, its adapter and all listeners are set up only when a view is inflated; a
		// recycled view keeps them and only its text, style and tags are rebound below.
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.control_grid_colum_header_item, null);
			final Spinner spinner = (Spinner) convertView
					.findViewById(R.id.lblheaderSpnr);
			/*
			 * If the member list is null or empty, fill it with the members of
			 * the column data
			 */
			if (members == null || members.size() == 0) {
				members = new ArrayList<COMember>();
				for (RowColumnData pair : ((OLAPDataProvider) dataProvider)
						.getColumnData()) {
					COMember comember = pair.member;
					members.add(comember);
				}
			}
			// The adapter gets the shared members list itself, so any later change to that list is
			// visible to every column spinner.
			spinner.setAdapter(new DimensionSelectionAdapter(context,
					COAxisType.COLUMN, dataProvider, members,
					R.layout.matrix_row_spinner_item));
			// Same tag-driven logic as the row header listener, but without the cube object
			// lookup.
			View.OnClickListener drillDownUpListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (drillButtonClickListener != null) {
						int viewId = v.getId();
						if (viewId == R.id.drill_down_dimn) {
							CODimension dimension = (CODimension) v.getTag(R.id.key_0);
							COAxisType axisType = (COAxisType) v
									.getTag(R.id.key_1);
							COMember member = (COMember) v.getTag(R.id.key_2);
							Bundle extras = new Bundle();
							extras.putParcelable("com.evtato.olap.DIMENSION",
									dimension);
							extras.putParcelable("com.evtato.olap.MEMBER",
									member);
							extras.putString("com.evtato.olap.AXIS_TYPE",
									axisType.name());
							drillButtonClickListener.requestDrillDown(extras);
						} else if (viewId == R.id.drill_up_dimn) {
							CODimension dimension = (CODimension) v.getTag(R.id.key_0);
							COAxisType axisType = (COAxisType) v
									.getTag(R.id.key_1);
							COMember member = (COMember) v.getTag(R.id.key_2);
							Bundle extras = new Bundle();
							extras.putParcelable("com.evtato.olap.MEMBER",
									member);
							extras.putParcelable("com.evtato.olap.DIMENSION",
									dimension);
							extras.putString("com.evtato.olap.AXIS_TYPE",
									axisType.name());
							drillButtonClickListener.requestDrillUp(extras);
						}
					}
				}
			};
			View downbtn = convertView.findViewById(R.id.drill_down_dimn);
			View upbtn = convertView.findViewById(R.id.drill_up_dimn);
			downbtn.setOnClickListener(drillDownUpListener);
			upbtn.setOnClickListener(drillDownUpListener);

			TextView header = (TextView) convertView
					.findViewById(R.id.lblheader);
			// With more than one member the spinner opens; with exactly one it opens only for a
			// root member, otherwise, and also with an empty list, the tap is reported as no
			// selection on the column axis.
			header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Spinner spinner = (Spinner) ((ViewGroup) view.getParent())
							.findViewById(R.id.lblheaderSpnr);
					if (spinner.getAdapter().getCount() > 1) {
						spinner.performClick();
					} else if (spinner.getAdapter().getCount() == 1) {
						COMember member = (COMember) spinner.getAdapter()
								.getItem(0);
						if (member.isRootMember()) {
							spinner.performClick();
						} else if (memberSelectListener != null) {
							Bundle bundle = new Bundle();
							memberSelectListener.onNothingSelected(
									COAxisType.COLUMN, bundle);
						}
					} else if (memberSelectListener != null) {
						Bundle bundle = new Bundle();
						memberSelectListener.onNothingSelected(COAxisType.COLUMN,
								bundle);
					}
				}
			});
			// Disabled so it cannot be opened by touching it directly; performClick from the
			// header listener is the only way in.
			spinner.setEnabled(false);
			// A new listener per inflated view, so each spinner skips its own first selection
			// event.
			spinner.setOnItemSelectedListener(new SpinnerItemSelectListener());
		}
		headerTextView = (TextView) convertView.findViewById(R.id.lblheader);
		LinearLayout subHeaderContainer = (LinearLayout) convertView
				.findViewById(R.id.subHeadersContainer);
		HashMap<CellData, ArrayList<CellData>> headerMap = dataProvider
				.getColumnHeader(itemId);
		Iterator<CellData> headerKeys = headerMap.keySet().iterator();
		/* Only the first header entry is shown */
		if (headerKeys.hasNext()) {
			CellData cellData = headerKeys.next();
			headerTextView.setText(cellData.getCellText());
			GridCellStyle getStyle = cellData.getStyle();
			applyFormatting(-1, headerTextView,
					getStyle == null ? defaultHeaderStyle : getStyle);
			/*
			 * Setting the member, to get the current member information
			 */
			headerTextView.setTag(cellData.getMember());
			View dwnbtn = convertView.findViewById(R.id.drill_down_dimn);
			View upbtn = convertView.findViewById(R.id.drill_up_dimn);
			// Here we are using tag, to set the view contents. The tags will be
			// used
			// when user clicks on drill down or up
			CODimension rowDimension = dataProvider
					.getSelectedColumnDimension();
			dwnbtn.setTag(R.id.key_0, rowDimension);
			dwnbtn.setTag(R.id.key_1, COAxisType.COLUMN);
			dwnbtn.setTag(R.id.key_2, cellData.getMember());

			upbtn.setTag(R.id.key_0, rowDimension);
			upbtn.setTag(R.id.key_1, COAxisType.COLUMN);
			upbtn.setTag(R.id.key_2, cellData.getMember());

			// Finally Update the drill button status
			updateDrillButtonStatus(cellData.getMember(), rowDimension,
					convertView);
			// Sub-header text views are kept across rebinds: missing ones are inflated, and those
			// past the current count are hidden. For example, a recycled container with three
			// children and two sub-cells fills the first two and hides the third.
			ArrayList<CellData> arrayList = headerMap.get(cellData);
			if (arrayList.size() > 0) {
				subHeaderContainer.setVisibility(View.VISIBLE);
			} else {
				subHeaderContainer.setVisibility(View.GONE);
			}
			for (int i = 0; i < arrayList.size(); i++) {
				if (subHeaderContainer.getChildCount() < (i + 1)) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.mtx_txt_view,
							subHeaderContainer, false);
					// Added only when the container has fewer than i + 1 children, so each index
					// is inflated at most once per view.
					subHeaderContainer.addView((TextView) view);
				}
				TextView subHeader = (TextView) subHeaderContainer
						.getChildAt(i);
				subHeader.setVisibility(View.VISIBLE);
				CellData subCellData = arrayList.get(i);
				subHeader.setText(subCellData.getCellText());
				getStyle = subCellData.getStyle();
				getStyle = getStyle == null ? defaultHeaderStyle : getStyle;
				applyFormatting(-1, subHeader, getStyle);
			}

			for (int i = arrayList.size(); i < subHeaderContainer
					.getChildCount(); i++) {
				subHeaderContainer.getChildAt(i).setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	@Override
	public View getChildView(final int childId, final int itemId,
			int columnIndex, boolean isLast, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.control_grid_item, null);
		}
		// Each data cell may hold several stacked values, one TextView per value, reused in the
		// same grow-then-hide way as the column sub-headers.
		ArrayList<CellData> cellData = dataProvider.getCellData(itemId,
				columnIndex);
		ViewGroup parentView = (ViewGroup) convertView;
		for (int i = 0; i < cellData.size(); i++) {
			if (parentView.getChildCount() < (i + 1)) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.mtx_txt_view,
						parentView, false);
				parentView.addView((TextView) view);
			}
			TextView subHeader = (TextView) parentView.getChildAt(i);
			subHeader.setVisibility(View.VISIBLE);
			subHeader.setText(cellData.get(i).getCellText().trim());
			// A null style is allowed: applyFormatting then falls back to white background, black
			// text and a normal typeface.
			applyFormatting(columnIndex, subHeader, cellData.get(i).getStyle());
		}

		for (int i = cellData.size(); i < parentView.getChildCount(); i++) {
			parentView.getChildAt(i).setVisibility(View.GONE);
		}
		// INVISIBLE rather than GONE, so an empty cell still takes its space in the grid.
		convertView.setVisibility(cellData.size() == 0 ? View.INVISIBLE
				: View.VISIBLE);
		return convertView;
	}

	@Override
	public float getRowHeight(int rowIndex) {
		return dataProvider.getRowHeight(rowIndex);
	}

	@Override
	public int getRowCount(int columnIndex) {
		// The column index is not used; every column reports the provider's single row count.
		return dataProvider.getRowCount();
	}

	@Override
	public void setOnMemberSelectListener(
			OnMemberSelectionListener memberSelectListener) {
		this.memberSelectListener = memberSelectListener;
	}

	/**
	 * This methods sets the foreground color, background color, font style, and
	 * image for the passed views
	 * 
	 * @param itemId
	 *            column index, or a negative value for headers
	 * @param view
	 *            Text view on which formatting is to be applied.
	 * @param nextCellStyle
	 *            nextCell style
	 */
	private void applyFormatting(int itemId, TextView view,
			GridCellStyle nextCellStyle) {
		// Defaults used when there is no style, or when a colour holds the Integer.MIN_VALUE
		// marker for unset.
		int backColor = Color.WHITE;
		int fontColor = Color.BLACK;
		boolean isBold = false;
		boolean isItalian = false;
		String imgName = null;
		if (nextCellStyle != null) {
			// Integer.MIN_VALUE marks an unset colour, so a style with only a font colour still
			// gets a white background.
			if (nextCellStyle.getBgColor() != Integer.MIN_VALUE) {
				backColor = nextCellStyle.getBgColor();
			}
			if (nextCellStyle.getFontColor() != Integer.MIN_VALUE) {
				fontColor = nextCellStyle.getFontColor();
			}
			isBold = nextCellStyle.isBold();
			isItalian = nextCellStyle.isItalic();
			if (!TextUtils.isEmpty(nextCellStyle.getImgName()))
				imgName = nextCellStyle.getImgName();
		}
		// Set on every call, including NORMAL, so a recycled view never keeps the typeface of its
		// previous cell.
		if (isBold && isItalian) {
			// Sets the style to bold and italic
			view.setTypeface(null, Typeface.BOLD_ITALIC);
		} else if (isBold) {
			view.setTypeface(null, Typeface.BOLD);
		} else if (isItalian) {
			view.setTypeface(null, Typeface.ITALIC);
		} else {
			view.setTypeface(null, Typeface.NORMAL);
		}
		view.setTextColor(fontColor);
		view.setBackgroundColor(backColor);
		if (!TextUtils.isEmpty(imgName)) {
			Drawable drawable;
			try {
				// The image is loaded by name from the theme's format file path; an IOException is
				// printed and leaves the text unchanged.
				drawable = EvtatoUtils.getStyleImage(imgName,
						themeMetaInfo.fmtFilePath);
				if (drawable != null) {
					int gravity = itemId < 0 ? Gravity.CENTER
							: Gravity.RIGHT;
					if ((gravity & Gravity.RIGHT) > 0) {
						view.setCompoundDrawablesWithIntrinsicBounds(drawable,
								null, null, null);
					} else {
						view.setCompoundDrawablesWithIntrinsicBounds(null,
								null, drawable, null);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Clears any image from the view's previous use when the style names none.
			view.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void setColumnWidth(int columnIndex, float width) {
		
	}

	/**
	 * Call this method, when you want to Update the drill buttons status This
	 * method will decide, whether the drill buttons are visible or not
	 * 
	 * @param member
	 * @param dimension
	 * @param root
	 */
	private void updateDrillButtonStatus(COMember member,
			CODimension dimension, View root) {
		// If either argument is null, both buttons keep the visibility they already had.
		if (dimension != null && member != null) {
			View downbtn = root.findViewById(R.id.drill_down_dimn);
			View upbtn = root.findViewById(R.id.drill_up_dimn);

			/*
			 * Measures have no levels to drill into, so their max level is 0
			 */
			int maxLevel = dimension.isMeasure() ? 0 : dimension.getMaxLevels();

			int memberLevelIndex = member.getLevelIndex();
			/*
			 * Up is shown when the member is below the top level, down is shown
			 * while a deeper level exists
			 */
			int upVisibilty = (memberLevelIndex) > 0 ? View.VISIBLE
					: View.INVISIBLE;
			// INVISIBLE rather than GONE keeps the buttons' space, so header text does not shift
			// between rows.
			int downVisibility = maxLevel > memberLevelIndex ? View.VISIBLE
					: View.INVISIBLE;

			upbtn.setVisibility(upVisibilty);
			downbtn.setVisibility(downVisibility);
			upbtn.setVisibility(upVisibilty);
			downbtn.setVisibility(downVisibility);
		}
	}

	/**
	 * Spinner adapter over a caller-owned member list; getCount and getItem read that list
	 * directly, bypassing ArrayAdapter's own internal storage.
	 */
	public class DimensionSelectionAdapter extends ArrayAdapter<COMember> {
		private final int layoutId;
		private final Context context;
		private final COAxisType axisType;
		private final ArrayList<COMember> list;
		private final IALCrossTabDataProvider dataProvider;

		public DimensionSelectionAdapter(Context context,
				COAxisType coAxisType, IALCrossTabDataProvider dataProvider,
				ArrayList<COMember> list, int resource) {
			// The layout passed to super is not what getView inflates; getView uses the layout
			// given as resource, and getDropDownView uses this one.
			super(context, R.layout.setting_spinner_item);
			this.context = context;
			this.axisType = coAxisType;
			this.dataProvider = dataProvider;
			this.layoutId = resource;
			this.list = list;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						layoutId, null);
			}
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.setting_spinner_item, null);
			}
			TextView title = (TextView) convertView
					.findViewById(R.id.spinner_item_text);
			// Each drop-down row shows the member's name.
			COMember member = getItem(position);
			title.setText(member.getName());
			/*
			 * View will contain the comember, so that we can readily access the
			 * member on click of the view.
			 */
			convertView.setTag(member);
			return convertView;
		}

		@Override
		public COMember getItem(int position) {
			// Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get
			// does.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Uses equals matching through ArrayList.indexOf and returns -1 when the member is absent.
		 */
		public int getIndexOfMember(COMember member) {
			return list.indexOf(member);
		}

		public ArrayList<COMember> getList() {
			// Returns the live list, which is also the outer adapter's shared members field, not a
			// copy.
			return list;
		}
	}

	/**
	 * Passes the member chosen in the column spinner on to the member
	 * selection listener. The first selection event is skipped.
	 */
	class SpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {
		/**
		 * Starts true so the selection event a spinner fires once its adapter is set is swallowed
		 * rather than sent as a user choice.
		 */
		boolean isManualSelect = true;

		public SpinnerItemSelectListener() {

		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Only the first event after the flag is set is skipped; every later one is forwarded.
			if (isManualSelect) {
				isManualSelect = false;
			} else {
				COMember member = (COMember) parent.getItemAtPosition(position);
				if (memberSelectListener != null) {
					Bundle bundle = new Bundle();
					memberSelectListener.onMemberSelected(member,
							selectedColumnDimension, bundle);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		/**
		 * Setting true again makes the next selection event be ignored, which lets a caller change
		 * the selection in code without notifying the listener.
		 */
		public void setManualSelect(boolean manualSelect) {
			this.isManualSelect = manualSelect;
		}

	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType can return, 0 through 3, so
		// recycled views are only reused for cells of the same kind.
		return 4;
	}
	
	/**
	 * Get the cell type for the given Row and Column
	 */
	@Override
	public int getItemViewType(int childId, int itemId) {
		/*
		 * 0: corner cell, 1 and 2: header cells, 3: data cells
		 */
		if(childId==-1 && itemId==-1)
			return 0;
		else if((childId==-1 || itemId==-1)){
			// A childId of -1 alone gives type 1 and an itemId of -1 alone gives type 2; both -1
			// were already handled as type 0 above.
			if(childId==-1)
				return 1;
			else if(itemId==-1)
				return 2;
		}
		// Reached when neither index is -1, which marks an ordinary data cell.
		return 3;
	}
}
