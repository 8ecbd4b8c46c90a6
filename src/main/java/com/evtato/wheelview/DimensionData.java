package com.evtato.wheelview;

/**
 * One entry of the dimension wheel: the dimension's name (catagory) and the name of its current
 * member (caption). Placeholder entries are not selectable.
 */
public class DimensionData {

	private String catagory;
	private String caption;
	/**
	 * False until set; the wheel disables the item of an entry that is not selectable.
	 */
	private boolean selectable;

	public String getCatagory() {
		return catagory;
	}

	public void setCatagory(String catagory) {
		this.catagory = catagory;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
}
