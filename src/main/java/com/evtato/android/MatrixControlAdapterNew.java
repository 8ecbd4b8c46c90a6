/*
 * Adapts a cross-tab data provider into a scrolling grid. The grid asks for view types, counts and
 * sizes, then for corner, column-header, row-header and data-cell views; each view is filled from
 * the provider and styled by applyFormatting. Column headers carry a member spinner built over the
 * column-axis members fetched once in the constructor. Tapping a header either opens that spinner
 * or reports an empty selection to the registered OnMemberSelectionListener, and spinner picks
 * reach the same listener through SpinnerItemSelectListener. Views are recycled, so every bind
 * resets text, style and child visibility instead of assuming a fresh layout.
 */
package com.evtato.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.torvenex.grid.IALBaseMatrixAdapterNew;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.customtheme.GridCellStyle;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.sql.IALCrossTabDataProvider;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MatrixControlAdapterNew extends IALBaseMatrixAdapterNew {
	IALCrossTabDataProvider dataProvider;
	private CODimension selectedColumnDimension;
	private OnMemberSelectionListener memberSelectListener;
	/**
	 * Column-axis members of the selected column dimension, loaded once in the constructor and
	 * shared by every header spinner adapter, so they reflect the provider state at construction
	 * time.
	 */
	ArrayList<COMember> members;
	private final ThemeMetaInfo themeMetaInfo;
	/**
	 * Fallback style for header cells whose CellData has no style; only its background color is
	 * set here.
	 */
	GridCellStyle defaultHeaderStyle;

	public MatrixControlAdapterNew(long columnMeasuresFirstMeasureId,
			IALCrossTabDataProvider dataProvider,
			ThemeMetaInfo themeMetaInfo, Context context) {
		super(context);
		this.dataProvider = dataProvider;
		this.selectedColumnDimension = dataProvider
				.getSelectedColumnDimension();
		this.themeMetaInfo = themeMetaInfo;
		// The dimension passed here is the one captured a line above, so the members and
		// selectedColumnDimension always describe the same dimension.
		members = dataProvider.getMembers(columnMeasuresFirstMeasureId,
				COAxisType.COLUMN, selectedColumnDimension, true, true);
		defaultHeaderStyle = new GridCellStyle();
		defaultHeaderStyle.setBgColor(context.getResources().getColor(R.color.mtxheader_text_color));
	}

	@Override
	public int getItemViewType(int row, int column) {
		// Index -1 on an axis marks a header, e.g. (-1,-1) gives 0 for the corner, (-1,3) gives 1,
		// (2,-1) gives 2 and (2,3) gives 3; the count of four must match getViewTypeCount.
		if (row == -1 && column == -1) {// top left corner cell
			return 0;
		} else if (row == -1 || column == -1) {
			if (row == -1) {// columnheader cell
				return 1;
			} else if (column == -1) {// row header cell
				return 2;
			}
		}
		return 3;// data cell
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getRowCount(int row) {
		return dataProvider.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return dataProvider.getColumnCount();
	}

	@Override
	public float getColumnWidth(int column) {
		return dataProvider.getColumnWidth(column);
	}

	@Override
	public void setColumnWidths(float[] widths) {
	}

	@Override
	public void setColumnWidth(int column, float width) {
	}

	@Override
	public float getRowHeight(int row) {
		return dataProvider.getRowHeight(row);
	}

	@Override
	public View getHeaderColumnView(int column, View convertView,
			ViewGroup parent) {
		// The spinner, its adapter and the click wiring are set up only when a new view is
		// inflated; recycled views keep them, and only their contents are rebound below.
		if (convertView == null) {
			LayoutInflater myInflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = myInflater.inflate(
					R.layout.control_grid_colum_header_item, null);
			Spinner memberSelectSpnr = (Spinner) convertView
					.findViewById(R.id.lblheaderSpnr);
			DimensionSelectionAdapter memberSelectAdapter = new DimensionSelectionAdapter(
					context, COAxisType.COLUMN, dataProvider, members, R.layout.matrix_row_spinner_item);
			memberSelectSpnr.setAdapter(memberSelectAdapter);
			TextView headerLabel = (TextView) convertView
					.findViewById(R.id.lblheader);
			LayoutParams layoutParams = (LayoutParams) headerLabel
					.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			headerLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewGroup viewGroup = (ViewGroup) v.getParent();
					Spinner spnr = (Spinner) viewGroup
							.findViewById(R.id.lblheaderSpnr);
					// More than one member means there is a choice to show, so the spinner is
					// opened; otherwise the listener is told nothing was selected, with an empty
					// Bundle.
					if (spnr.getAdapter().getCount() > 1) {
						spnr.performClick();
					} else if (memberSelectListener != null) {
						Bundle data = new Bundle();
						memberSelectListener.onNothingSelected(
								COAxisType.COLUMN, data);
					}
				}
			});
			// The spinner is disabled; the label click handler above is what calls performClick on
			// it.
			memberSelectSpnr.setEnabled(false);
			// This listener ignores its first callback; see SpinnerItemSelectListener.
			memberSelectSpnr
					.setOnItemSelectedListener(new SpinnerItemSelectListener());
		}

		TextView headerLabel = (TextView) convertView
				.findViewById(R.id.lblheader);
		LayoutParams layoutParams = (LayoutParams) headerLabel
				.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		LinearLayout subHeaderContainer = (LinearLayout) convertView
				.findViewById(R.id.subHeadersContainer);

		// The provider maps one master header to its sub-headers; only the first key is used, and
		// with an empty map the view is returned as it is.
		HashMap<CellData, ArrayList<CellData>> columnHeader = dataProvider
				.getColumnHeader(column);
		if (columnHeader.keySet().iterator().hasNext()) {
			CellData masterHeaderCell = columnHeader.keySet().iterator().next();

			headerLabel.setText(masterHeaderCell.getCellText().trim());

			GridCellStyle cellStyle = masterHeaderCell.getStyle();
			if (cellStyle == null) {
				cellStyle = defaultHeaderStyle;
			}
			applyFormatting(-1, headerLabel, cellStyle);
			// The member is kept as the label's tag so code holding the view can recover which
			// member this header shows.
			headerLabel.setTag(masterHeaderCell.getMember());

			ArrayList<CellData> subHeaders = columnHeader.get(masterHeaderCell);
			if (subHeaders.size() > 0) {
				subHeaderContainer.setVisibility(View.VISIBLE);
			} else {
				subHeaderContainer.setVisibility(View.GONE);
			}
			// Sub-header TextViews are added only when the container has fewer children than
			// needed and are reused afterwards, e.g. binding three sub-headers and then one leaves
			// children 1 and 2 hidden by the loop below.
			for (int i = 0; i < subHeaders.size(); i++) {
				if (subHeaderContainer.getChildCount() < (i + 1))
					subHeaderContainer
							.addView((TextView) ((LayoutInflater) context
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
									.inflate(R.layout.mtx_txt_view,
											subHeaderContainer, false));

				TextView textView = (TextView) subHeaderContainer.getChildAt(i);
				textView.setVisibility(View.VISIBLE);
				CellData cellData = subHeaders.get(i);
				textView.setText(cellData.getCellText().trim());

				cellStyle = cellData.getStyle();
				if (cellStyle == null) {
					cellStyle = defaultHeaderStyle;
				}
				applyFormatting(-1, textView, cellStyle);
			}

			for (int i = subHeaders.size(); i < subHeaderContainer
					.getChildCount(); i++) {
				subHeaderContainer.getChildAt(i).setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public View getHeaderRowView(int row, View convertView, ViewGroup parent) {
		// Row -1 is the top-left corner and shows the selected row dimension's title,
		// bottom-aligned; any other row is a row header taken from getRowHeader.
		if (row == -1) {
			if (convertView == null) {
				LayoutInflater myInflater = (LayoutInflater) context
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = myInflater.inflate(R.layout.control_grid_header_item,
						null);
			}
			TextView headerLabel = (TextView) convertView
					.findViewById(R.id.lblheader);
			LayoutParams headerParams = (LayoutParams) headerLabel
					.getLayoutParams();
			headerParams.setMargins(0, 0, 0, 0);
			CellData headerCell = dataProvider.getSelectedRowDimenTitle();
			headerLabel.setText(headerCell.getCellText().trim());
			headerLabel.setGravity(Gravity.BOTTOM);

			GridCellStyle cellStyle = headerCell.getStyle();
			if (cellStyle == null) {
				cellStyle = defaultHeaderStyle;
			}
			applyFormatting(-1, headerLabel, cellStyle);
		} else {
			if (convertView == null) {
				LayoutInflater myInflater = (LayoutInflater) context
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = myInflater.inflate(R.layout.control_grid_header_item,
						null);
			}
			TextView headerLabel = (TextView) convertView
					.findViewById(R.id.lblheader);
			// The handler is set on every bind, replacing the earlier one; it notifies the
			// listener only when the grid has exactly one row.
			headerLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (memberSelectListener != null) {
						if (getRowCount(0) == 1) {
							Bundle data = new Bundle();
							memberSelectListener.onNothingSelected(
									COAxisType.ROW, data);
						}
					}
				}
			});
			LayoutParams headerParams = (LayoutParams) headerLabel
					.getLayoutParams();
			headerParams.setMargins(0, 0, 0, 0);
			CellData headerCell = dataProvider.getRowHeader(row);
			headerLabel.setText(headerCell.getCellText().trim());
			GridCellStyle cellStyle = headerCell.getStyle();
			if (cellStyle == null) {
				cellStyle = defaultHeaderStyle;
			}
			applyFormatting(-1, headerLabel, cellStyle);
		}
		return convertView;
	}

	@Override
	public View getChildView(int row, int col, int c, boolean lastChild,
							 View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater myInflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = myInflater.inflate(R.layout.control_grid_item, null);
		}
		ArrayList<CellData> cellData = dataProvider.getCellData(col, c);

		ViewGroup rootLayout = (ViewGroup) convertView;
		// Same reuse scheme as the sub-headers: missing TextViews are inflated once, and surplus
		// ones from an earlier bind are hidden by the next loop.
		for (int i = 0; i < cellData.size(); i++) {
			if (rootLayout.getChildCount() < (i + 1))
				rootLayout
						.addView((TextView) ((LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.mtx_txt_view, rootLayout,
										false));

			TextView textView = (TextView) rootLayout.getChildAt(i);
			textView.setVisibility(View.VISIBLE);

			textView.setText(cellData.get(i).getCellText().trim());

			// A null style falls back to a white background and black text inside applyFormatting;
			// a non-negative c selects the bottom-right gravity for any image.
			applyFormatting(c, textView, cellData.get(i).getStyle());
		}

		for (int i = cellData.size(); i < rootLayout.getChildCount(); i++) {
			rootLayout.getChildAt(i).setVisibility(View.GONE);
		}

		// INVISIBLE rather than GONE keeps the empty cell's space in the grid layout.
		convertView.setVisibility(cellData.size() == 0 ? View.INVISIBLE
				: View.VISIBLE);
		return convertView;
	}

	/**
	 * Class to handle events on spinner selection
	 */
	class SpinnerItemSelectListener implements OnItemSelectedListener {
		/**
		 * Starts true, so the first onItemSelected, which a Spinner delivers when it first lays
		 * out with an adapter, is ignored rather than reported as a user choice; setManualSelect
		 * can re-arm this before a programmatic selection.
		 */
		boolean isManualSelect = true;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
								   long id) {
			if (this.isManualSelect) {
				this.isManualSelect = false;
				return;
			}
			COMember dimenMember = (COMember) parent.getItemAtPosition(pos);
			if (memberSelectListener != null) {
				Bundle data = new Bundle();
				// Reports the picked member against the column dimension captured at construction,
				// not one read from the provider now.
				memberSelectListener.onMemberSelected(dimenMember,
						selectedColumnDimension, data);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		public void setManualSelect(boolean isManualSelect) {
			this.isManualSelect = isManualSelect;
		}
	}

	/**
	 * Dimension/Axis Member selection handler for Row and Column Axis Members
	 */
	public class DimensionSelectionAdapter extends ArrayAdapter<COMember> {
		private final Context context;
		private final COAxisType axisType;
		private ArrayList<COMember> list;
		private int layoutId;
		private final IALCrossTabDataProvider dataProvider;

		public DimensionSelectionAdapter(final Context context,
				COAxisType axisType, IALCrossTabDataProvider dataProvider,
				ArrayList<COMember> memberList, int layoutId) {
			// ArrayAdapter gets no items here; getItem and getCount are overridden to read the
			// list passed in, which is held by reference rather than copied, so changes to it
			// appear after notifyDataSetChanged.
			super(context, R.layout.setting_spinner_item);
			this.context = context;
			this.axisType = axisType;
			this.dataProvider = dataProvider;
			this.layoutId = layoutId;
			list = memberList;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflatedView = convertView;
			if (convertView == null) {
				inflatedView = LayoutInflater.from(getContext()).inflate(
						layoutId, null);
			}
			TextView valueTxt = (TextView) inflatedView
					.findViewById(R.id.spinner_item_value);
			return inflatedView;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View inflatedView = convertView;
			if (convertView == null) {
				inflatedView = LayoutInflater.from(getContext()).inflate(
						R.layout.setting_spinner_item, null);
			}
			TextView txt = (TextView) inflatedView
					.findViewById(R.id.spinner_item_text);
			COMember member = getItem(position);
			txt.setText(member.getName());
			// Each dropdown row carries its COMember as tag, next to the displayed name.
			inflatedView.setTag(member);
			return inflatedView;
		}

		@Override
		public COMember getItem(int index) {
			return list.get(index);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Matches with equals through indexOf and returns -1 when the member is not in the list.
		 */
		public int getIndexOfMember(COMember member) {
			return list.indexOf(member);
		}

		public ArrayList<COMember> getList() {
			return list;
		}
	}

	@Override
	public void setOnMemberSelectListener(
			OnMemberSelectionListener memberSelectListener) {
		this.memberSelectListener = memberSelectListener;
	}

	/**
	 * Starts from a white background, black text, normal typeface and no image; a null cellStyle
	 * keeps all of these, and a color equal to Integer.MIN_VALUE counts as unset and keeps its
	 * default.
	 */
	private void applyFormatting(int column, TextView textView, GridCellStyle cellStyle) {
		int bgColor = Color.WHITE;
		int fontColor = Color.BLACK;
		boolean isBold = false;
		boolean isItalic = false;
		String imgName = null;

		if (cellStyle != null) {
			bgColor = cellStyle.getBgColor() == Integer.MIN_VALUE ? bgColor
					: cellStyle.getBgColor();
			fontColor = cellStyle.getFontColor() == Integer.MIN_VALUE ? fontColor
					: cellStyle.getFontColor();
			isBold = cellStyle.isBold();
			isItalic = cellStyle.isItalic();
			imgName = TextUtils.isEmpty(cellStyle.getImgName()) ? null
					: cellStyle.getImgName();
		}

		// Bold and italic together give BOLD_ITALIC; for example, bold alone gives BOLD and
		// neither gives NORMAL.
		textView.setTypeface(null, isBold && isItalic ? Typeface.BOLD_ITALIC
				: isBold ? Typeface.BOLD : isItalic ? Typeface.ITALIC
				: Typeface.NORMAL);
		textView.setTextColor(fontColor);

		textView.setBackgroundColor(bgColor);

		if (!TextUtils.isEmpty(imgName)) {
			try {
				Drawable imgDrawable = EvtatoUtils.getStyleImage(imgName,
						themeMetaInfo.fmtFilePath);
				if (imgDrawable != null) {
					// Headers pass -1 and get BOTTOM|CENTER, while data cells get BOTTOM|RIGHT;
					// the bit test that follows chooses the left or the right compound drawable
					// slot.
					int gravity = column < 0 ? Gravity.BOTTOM | Gravity.CENTER
							: Gravity.BOTTOM | Gravity.RIGHT;
					if ((gravity & Gravity.BOTTOM) > 0
							&& ((gravity & Gravity.CENTER) > 0 || (gravity & Gravity.LEFT) > 0)) {
						textView.setCompoundDrawablesWithIntrinsicBounds(
								imgDrawable, null, null, null);
					} else {
						textView.setCompoundDrawablesWithIntrinsicBounds(null,
								null, imgDrawable, null);
					}
				}
			} catch (IOException e) {
				// A failed image load is only printed; the view's compound drawables are left as
				// they were.
				e.printStackTrace();
			}
		} else {
			// Clears any image left by an earlier bind of this recycled view.
			textView.setCompoundDrawables(null, null, null, null);
		}
	}
}
