/*
 * Parcelable holder for one grid cell's formatting: text flags, colors, a focused-style name, an
 * image name and a type. writeToParcel packs the fields into one Object array in a fixed order.
 * The Parcel constructor, which CREATOR calls, reads them back by index. clone() copies through
 * that same parcel round trip. The background resource set by setBGRes sits outside the array and
 * is not carried across.
 */
package com.evtato.android.customtheme;

import android.os.Parcel;
import android.os.Parcelable;

public class GridCellStyle implements Parcelable {
    String name, focusedStyle, imgName;
    boolean hasStyle, hasFocusFormat, isItalic, isBold;
    /**
     * Both colors start at Integer.MIN_VALUE until a setter or a parcel supplies a value.
     */
    int fontColor = Integer.MIN_VALUE, bgColor = Integer.MIN_VALUE;
    /**
     * This field is boxed so it can stay null until setBGRes is called. It is not written to the
     * parcel, so a parcelled copy or clone() has it null.
     */
    private Integer bgRes;
    String type;

    public GridCellStyle() {
    }

    /**
     * The indexes must match the element order in writeToParcel. The casts unbox the Boolean and
     * Integer values that writeArray stored.
     */
    public GridCellStyle(Parcel in) {
        Object data[] = in.readArray(getClass().getClassLoader());
        name = (String) data[0];
        hasStyle = (boolean) data[1];
        hasFocusFormat = (boolean) data[2];
        fontColor = (int) data[3];
        bgColor = (int) data[4];
        isItalic = (boolean) data[5];
        isBold = (boolean) data[6];
        focusedStyle = (String) data[7];
        imgName = (String) data[8];
        type = (String) data[9];
    }

    /**
     * readValue in clone() looks up this CREATOR, and any Parcelable reader does the same to
     * rebuild instances.
     */
    public static final Parcelable.Creator<GridCellStyle> CREATOR = new Parcelable.Creator<GridCellStyle>() {
        public GridCellStyle createFromParcel(Parcel in) {
            return new GridCellStyle(in);
        }

        public GridCellStyle[] newArray(int size) {
            return new GridCellStyle[size];
        }
    };

    public void setBGRes(int res) {
        bgRes = res;
    }

    public Integer getBGRes() {
        return bgRes;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order sets the read indexes in the Parcel constructor. A new field has to be
        // appended here and read at the next index there.
        dest.writeArray(new Object[]{name, hasStyle, hasFocusFormat, fontColor, bgColor, isItalic, isBold, focusedStyle, imgName, type});
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasStyle() {
        return hasStyle;
    }

    public void setHasStyle(boolean hasStyle) {
        this.hasStyle = hasStyle;
    }

    public boolean isHasFocusFormat() {
        return hasFocusFormat;
    }

    public void setHasFocusFormat(boolean hasFocusFormat) {
        this.hasFocusFormat = hasFocusFormat;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean isItalic) {
        this.isItalic = isItalic;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean isBold) {
        this.isBold = isBold;
    }

    public String getFocusedStyle() {
        return focusedStyle;
    }

    public void setFocusedStyle(String focusedStyle) {
        this.focusedStyle = focusedStyle;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    /**
     * Copies this style by writing it to a parcel and reading it back.
     */
    @Override
    public GridCellStyle clone() {
        Parcel dest = Parcel.obtain();
        // writeValue records the class name before the fields, so readValue can find CREATOR.
        dest.writeValue(this);
        // Rewinds to the start, because writing left the position at the end of the data.
        dest.setDataPosition(0);
        GridCellStyle result = (GridCellStyle) dest.readValue(GridCellStyle.class.getClassLoader());
        // Returns the parcel to the pool. The result no longer depends on it.
        dest.recycle();
        return result;

    }
}
