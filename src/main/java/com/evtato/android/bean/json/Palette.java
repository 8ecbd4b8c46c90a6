/*
 * Holds one palette as its reader sets it; the three colour arrays are stored by reference, not
 * copied, and only colors and the default flag can be read back.
 */
package com.evtato.android.bean.json;

/**
 * One colour palette of the server's palette file, as ColorPaletteReader reads it; colours are
 * ARGB ints.
 */
public class Palette {

	private String name;
	private String id;
	/**
	 * ARGB ints; null until setColors is called.
	 */
	private int[] colors;
	private int[] lightColors;
	private int[] darkColors;
	private String type;
	private long swatchPerRow;
	private boolean isDefault;

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int[] getColors() {
		return colors;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public void setLightColors(int[] lightColors) {
		this.lightColors = lightColors;
	}

	public void setDarkColors(int[] darkColors) {
		this.darkColors = darkColors;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSwatchPerRow(long swatchPerRow) {
		this.swatchPerRow = swatchPerRow;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
