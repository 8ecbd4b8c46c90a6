package com.torvenex.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that reports a choice from its list even when the chosen item is the selected one, so
 * picking the current member again still acts on it.
 */
public class CustomSpinner extends Spinner {

	public CustomSpinner(Context context) {
		super(context);
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The list popup selects through here; setSelection(int, boolean) keeps the plain behaviour.
	 */
	@Override
	public void setSelection(int position) {
		// Read before super.setSelection, since afterwards the position always equals the selected
		// one.
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position);
		// Spinner itself calls the listener only on a change; this adds the call for the same
		// position.
		if (sameSelected && getOnItemSelectedListener() != null)
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
	}
}
