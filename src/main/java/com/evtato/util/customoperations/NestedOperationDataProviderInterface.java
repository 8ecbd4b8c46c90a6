package com.evtato.util.customoperations;

import com.evtato.android.bean.co.COMember;

import java.util.ArrayList;

/**
 * The items one level of a {@link NestedListing} shows, and how each of them can be used.
 */
public interface NestedOperationDataProviderInterface {

	/**
	 * Read again on every bind and select-all; the listing keeps no copy of the items.
	 */
	int getItemCount();

	String getItemName(int position);

	/**
	 * The item opens a level of its own (drillIntoItem).
	 */
	boolean isItemHasChild(int position);

	/**
	 * The item lies under the first item of the list, which stands for its parent.
	 */
	boolean isItemHasParent(int position);

	/**
	 * Inactive items are shown but take no taps.
	 */
	boolean isActive(int position);

	/**
	 * The item's value is typed in place; Done then carries the typed text.
	 */
	boolean isEditable(int position);

	/**
	 * Items are ticked and unticked with a check box (onItemSelected).
	 */
	boolean isSelectable();

	/**
	 * One item is chosen; it is the one whose name the listing's selected value holds.
	 */
	boolean isSingleSelection();

	/**
	 * Positions of the ticked items, read after updateSelections.
	 */
	ArrayList<Integer> getSelectedIndexes();

	/**
	 * Rebuilds the selected indexes from the provider's selection.
	 */
	void updateSelections();

	/**
	 * Unticks every item.
	 */
	void clearSelections();

	boolean isDimension();

	ArrayList<COMember> getAllMemebers();

	/**
	 * A help button is shown; it opens the help of getHelpType.
	 */
	boolean showHelp();

	/**
	 * Sent to the help screen as the "XTD_HELP_TYPE" extra.
	 */
	String getHelpType();
}
