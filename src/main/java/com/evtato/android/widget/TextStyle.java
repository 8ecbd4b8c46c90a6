package com.evtato.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Provides the parcelable representation of text style variables like bold,
 * underline and strike through
 */
public class TextStyle implements Parcelable {

	/**
	 * constant when style of the text is bold
	 */
	public static final int TEXT_STYLE_BOLD = 1;

	/**
	 * constant when style of the text is italic
	 */
	public static final int TEXT_STYLE_ITALIC = 2;

	/**
	 * constant when style of the text is underline
	 */
	public static final int TEXT_STYLE_UNDERLINE = 8;

	/**
	 * constant when style of the text is strike-through
	 */
	public static final int TEXT_STYLE_STRIKETHROUGH = 16;

	/**
	 * An integer indicates and represents different combinations of style of
	 * text like bold,italic/underlined.
	 */
	private int textFormat;

	/**
	 * Constructor used to recreate the style from a parcel.
	 */
	public TextStyle(Parcel parcel) {
		// Reads the one-element Object array written by writeToParcel. Both sides must keep this
		// layout.
		textFormat = (Integer) parcel.readArray(getClass().getClassLoader())[0];
	}

	/**
	 * Parameterized constructor to initialize text style
	 * 
	 * @param textFormat
	 */
	public TextStyle(int textFormat) {
		this.textFormat = textFormat;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags are bit values and can be combined. For example, bold plus underline is 1 | 8
		// = 9.
		dest.writeArray(new Object[] { textFormat });
	}

	public static final Parcelable.Creator<TextStyle> CREATOR = new Parcelable.Creator<TextStyle>() {
		public TextStyle createFromParcel(Parcel in) {
			return new TextStyle(in);
		}

		public TextStyle[] newArray(int size) {
			return new TextStyle[size];
		}
	};

	public int getTextFormat() {
		return textFormat;
	}

	public void setTextFormat(int textFormat) {
		this.textFormat = textFormat;
	}

}
