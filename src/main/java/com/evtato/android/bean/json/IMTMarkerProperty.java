package com.evtato.android.bean.json;

/**
 * One range band from the "Year" array; the values are kept as raw strings, with no numeric or
 * colour parsing.
 */
public class IMTMarkerProperty {

	private String startvalue;

	private String countColor;

	private String color;

	private String endvalue;

	/**
	 * @param startvalue
	 *            the startvalue to set
	 */
	public void setStartvalue(String startvalue) {
		this.startvalue = startvalue;
	}

	/**
	 * @param countColor
	 *            the countColor to set
	 */
	public void setCountColor(String countColor) {
		this.countColor = countColor;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @param endvalue
	 *            the endvalue to set
	 */
	public void setEndvalue(String endvalue) {
		this.endvalue = endvalue;
	}

	/**
	 * @return the startvalue
	 */
	public String getStartvalue() {
		return startvalue;
	}

	/**
	 * @return the countColor
	 */
	public String getCountColor() {
		return countColor;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @return the endvalue
	 */
	public String getEndvalue() {
		return endvalue;
	}

}
