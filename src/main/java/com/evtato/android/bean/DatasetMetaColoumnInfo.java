/*
 * Holds the display settings of one dataset column (name, caption, type, format, alignment, width,
 * position, footer text, visibility, sort state) and passes them between Android components as a
 * Parcelable. Equality and hashing go by column name alone, while natural ordering goes by view
 * position, so sorting a list of columns puts them in display order. updateProperties copies only
 * the presentation attributes from another instance and leaves the column's identity, state and
 * place alone; clone gives a field-by-field copy.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class DatasetMetaColoumnInfo implements Parcelable,
		Comparable<DatasetMetaColoumnInfo>, Cloneable {
	public static final ArrayList<String> generalContentType = new ArrayList<String>(
			Arrays.asList(new String[] { "Detailed", "Summarized" }));
	public static final ArrayList<String> generalViewMode = new ArrayList<String>(
			Arrays.asList(new String[] { "Table", "Form" }));
	/**
	 * Starts in BaseSettingBean's no-sort state; the filter state below starts in its no-filter
	 * state in the same way.
	 */
	private int coloumnSortState = BaseSettingBean.BUTTON_STATE_NO_SORT;
	private int coloumnFilterState = BaseSettingBean.BUTTON_STATE_NO_FILTER;
	private String coloumnName;
	private String coloumnCaption;
	private String coloumnType;
	private String columnFormat;
	private int coloumnGravity;
	private boolean isVisible;
	private String footerValue;
	/**
	 * Read by compareTo, so this value decides where the column sorts.
	 */
	private int viewPosition;
	private int columnWidth;
	private int baseIndex;
	private boolean prefillValues;

	public static final Parcelable.Creator<DatasetMetaColoumnInfo> CREATOR = new Parcelable.Creator<DatasetMetaColoumnInfo>() {
		public DatasetMetaColoumnInfo createFromParcel(Parcel parcel) {
			return new DatasetMetaColoumnInfo(parcel);
		}

		public DatasetMetaColoumnInfo[] newArray(int size) {
			return new DatasetMetaColoumnInfo[size];
		}
	};

	public DatasetMetaColoumnInfo() {
	}

	/**
	 * Reads back the array written by writeToParcel; each index here must match that field's slot
	 * there, because values are cast by position and a shifted slot would throw ClassCastException
	 * or mix up fields.
	 */
	public DatasetMetaColoumnInfo(Parcel parcel) {
		Object data[] = parcel.readArray(getClass().getClassLoader());
		this.coloumnSortState = (Integer) data[0];
		this.coloumnName = (String) data[1];
		this.coloumnCaption = (String) data[2];
		this.coloumnType = (String) data[3];
		this.coloumnGravity = (Integer) data[4];
		this.isVisible = (Boolean) data[5];
		this.footerValue = (String) data[6];
		this.columnFormat = (String) data[7];
		this.viewPosition = (Integer) data[8];
		this.columnWidth = (Integer) data[9];
		this.baseIndex = (Integer) data[10];
		this.prefillValues = (Boolean) data[11];

	}
	
	public boolean isPrefillValues() {
		return prefillValues;
	}

	public void setPrefillValues(boolean prefillValues) {
		this.prefillValues = prefillValues;
	}

	public int getColoumnGravity() {
		return coloumnGravity;
	}

	public void setColoumnGravity(int coloumnGravity) {
		this.coloumnGravity = coloumnGravity;
	}

	public int getColoumnSortState() {
		return coloumnSortState;
	}

	public void setColoumnSortState(int sortState) {
		this.coloumnSortState = sortState;
	}

	public int getColoumnFilterState() {
		return coloumnFilterState;
	}

	public void setColoumnFilterState(int filterState) {
		this.coloumnFilterState = filterState;
	}

	public String getColoumnType() {
		return coloumnType;
	}
	
	/**
	 * Enum.valueOf needs the exact constant name and throws on unknown or null text; the catch
	 * maps that to None, so callers never get null.
	 */
	public EvtatoUtils.DataType getColumnDataType() {
		try{
			return EvtatoUtils.DataType.valueOf(coloumnType);
		}catch(Exception e){
			return EvtatoUtils.DataType.None;
		}
	}

	public void setColoumnType(String coloumnType) {
		this.coloumnType = coloumnType;
	}

	public String getColoumnName() {
		return coloumnName;
	}

	public void setColoumnName(String coloumnName) {
		this.coloumnName = coloumnName;
	}

	public String getFooterValue() {
		return this.footerValue;
	}

	public void setFooterValue(String dblTotalValue) {
		this.footerValue = dblTotalValue;
	}

	public int getViewPosition() {
		return viewPosition;
	}

	public void setViewPosition(int viewpos) {
		this.viewPosition = viewpos;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The array order is the contract with the Parcel constructor, so a new field must go at the
	 * same index in both places; primitives are boxed here, which is why the reader casts to
	 * Integer and Boolean.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { this.coloumnSortState,
				this.coloumnName,this.coloumnCaption, this.coloumnType,
				this.coloumnGravity, this.isVisible, this.footerValue,
				this.columnFormat, this.viewPosition,
				this.columnWidth, this.baseIndex,this.prefillValues

		});
	}
	
	public String getColoumnCaption() {
		return coloumnCaption;
	}

	public void setColoumnCaption(String coloumnCaption) {
		this.coloumnCaption = coloumnCaption;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void setColumnFormat(String columnFormat) {
		this.columnFormat = columnFormat;
	}

	public String getColumnFormat() {
		return this.columnFormat;
	}

	/**
	 * Hashes by name only, so two instances equal by name hash the same.
	 */
	@Override
	public int hashCode() {
		int ret = 0;
		if (coloumnName != null) {
			ret += coloumnName.hashCode();
		}
		return ret;
	}

	@Override
	public boolean equals(Object obj) {
		DatasetMetaColoumnInfo col = (DatasetMetaColoumnInfo) obj;
		return coloumnName.equals(col.coloumnName);
	}

	/**
	 * Compares view positions only, e.g. positions 2 and 5 give -1, 5 and 2 give 1, and equal
	 * positions give 0 whatever the names.
	 */
	public int compareTo(DatasetMetaColoumnInfo another) {
		int res = 0;
		if (this.getViewPosition() < another.getViewPosition()) {
			res = -1;
		}
		if (this.getViewPosition() > another.getViewPosition()) {
			res = 1;
		}
		return res;
	}

	public void setColumnWidth(int width) {
		this.columnWidth = width;
	}

	public int getColumnWidth() {
		return this.columnWidth;
	}

	public void setColumnBaseIndex(int index) {
		this.baseIndex = index;
	}

	public int getBaseIndex() {
		return this.baseIndex;
	}

	@Override
	public DatasetMetaColoumnInfo clone() throws CloneNotSupportedException {
		try {
			// Object.clone copies every field; all are primitives or Strings, so the copy shares
			// only immutable strings with the original.
			return (DatasetMetaColoumnInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error();
		}
	}

	/**
	 * Copies caption, gravity, type, format, width and prefill flag; name, sort and filter state,
	 * visibility, footer, view position and base index stay as they are, so a changed definition
	 * can be applied without moving or resetting the column.
	 */
	public void updateProperties(DatasetMetaColoumnInfo info) {
		this.coloumnCaption = info.coloumnCaption;
		this.coloumnGravity = info.coloumnGravity;
		this.coloumnType = info.coloumnType;
		this.columnFormat = info.columnFormat;
		this.columnWidth = info.columnWidth;
		this.prefillValues = info.prefillValues;
	}
}
