/*
 * Describes one column of a table view: caption, field index, width weight, gravity, colour, sort
 * and filter state, format, data type, position and optional text style. The constructors scale
 * the weight to device pixels once. The parcel form carries the fields as one object array in a
 * fixed order, which the Parcel constructor reads back by index while treating the text style as
 * optional. clone gives a shallow copy.
 */
package com.evtato.android.bean;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.widget.TextStyle;
import com.evtato.util.EvtatoUtils;

public class ColumnViewProperty implements Parcelable, Cloneable {

	public String caption;

	public int filedIndex;

	public int weight;

	public int gravity;

	public int color;

	public int sortState;

	public int filterState;

	public String columnFormat;

	public String name;

	public String columnDataType;

	public int viewPosition;
	
	public TextStyle textStyle;

	public static final Parcelable.Creator<ColumnViewProperty> CREATOR = new Parcelable.Creator<ColumnViewProperty>() {
	
		public ColumnViewProperty createFromParcel(Parcel source) {
			return new ColumnViewProperty(source);
		}
	
		public ColumnViewProperty[] newArray(int size) {
			return new ColumnViewProperty[size];
		}
	};

	public ColumnViewProperty(Context context, String name, String caption, int filedIndex, int weight, String columnDataType, int sortState, int filterState, String columnFormat, int gravity) {
		this(context, name, caption, filedIndex, weight, columnDataType, sortState, filterState, columnFormat, gravity, null);
	}
	
	public ColumnViewProperty(Context context, String name, String caption, int filedIndex, int weight, String columnDataType, int sortState, int filterState, String columnFormat, int gravity, TextStyle textStyle) {
		this.name = name;
		this.filedIndex = filedIndex;
		this.caption = caption;
		this.textStyle = textStyle;
		// The weight is stored already scaled, so 10 becomes 150 at density 1.5, and the Parcel
		// constructor restores this scaled value without scaling it again. viewPosition is left at
		// 0.
		this.weight = getDeviceInDependentPixel(context, weight);
		this.filterState = filterState;
		this.sortState = sortState;
		this.columnDataType = columnDataType;
		this.columnFormat = columnFormat;
		this.gravity = gravity;
		this.color = 0;
	}
	
	/**
	 * Indices follow writeToParcel's order, which differs from the field declaration order: name,
	 * caption, weight, gravity, color, filedIndex, sortState, filterState, columnFormat,
	 * columnDataType, viewPosition, textStyle.
	 */
	public ColumnViewProperty(Parcel source) {
		Object[] array = source.readArray(getClass().getClassLoader());
		this.name = (String) array[0];
		this.caption = (String) array[1];
		this.weight = (Integer) array[2];
		this.gravity = (Integer) array[3];
		this.color = (Integer) array[4];
		this.filedIndex = (Integer) array[5];
		this.sortState = (Integer) array[6];
		this.filterState = (Integer) array[7];
		this.columnFormat = (String) array[8];
		this.columnDataType = (String) array[9];
		this.viewPosition = (Integer) array[10];
		// An array of only 11 entries leaves textStyle null.
		if (array.length > 11)
			this.textStyle = (TextStyle) array[11];
	}

	/**
	 * Any non-null type name must match an EvtatoUtils.DataType constant or valueOf throws;
	 * every branch sets white.
	 */
	private void getRowSettings(String dataType) {
		// A null type leaves color unchanged.
		if(dataType != null){
			switch(EvtatoUtils.DataType.valueOf(dataType)) {
			case CHAR:
				color = Color.WHITE;
				break;
			case NUMBER:
				color = Color.WHITE;
				break;
			case DATE:
				color = Color.WHITE;
				break;
			default:
				color = Color.WHITE;
				break;
			}
		}
	}

	@Override
	public ColumnViewProperty clone() throws CloneNotSupportedException {
		try {
		// Object.clone copies field values, so the copy shares the same textStyle object.
		return (ColumnViewProperty)super.clone();
		} catch(CloneNotSupportedException e) { throw new Error(); }
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] {
				this.name ,
				this.caption,
				this.weight,
				this.gravity,
				this.color,
				this.filedIndex,
				this.sortState,
				this.filterState,
				this.columnFormat,
				this.columnDataType,
				this.viewPosition,
				this.textStyle
		});
	}

	public static int getDeviceInDependentPixel(Context context, int pixel) {
		// Multiplies by the display density, adds 0.5 and truncates to round, then multiplies by
		// 10: pixel 10 at density 1.5 gives 15.5, truncated to 15 and returned as 150.
		return ((int)(pixel *context.getResources().getDisplayMetrics().density + 0.5f)) * 10;
	}



}
