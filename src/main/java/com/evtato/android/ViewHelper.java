/*
 * Contract for a report view component: it supplies a content layout and an empty-state layout,
 * saves and restores its state through a Bundle, and answers canScroll for one of the four
 * direction constants. It also manages fragments, edit mode, the options menu flag, the report
 * title and a scroll listener.
 */
package com.evtato.android;

import android.os.Bundle;
import android.view.View;

import com.evtato.android.listeners.IALScrollEventListener;

public interface ViewHelper {

	int SCROLL_DIRECTION_UP = 1;
	int SCROLL_DIRECTION_DOWN = 2;
	int SCROLL_DIRECTION_LEFT = 3;
	int SCROLL_DIRECTION_RIGHT = 4;

	View getLayout();

	public View getEmptyLayout();

	public void addFragments();

	public void removeFragments();

	public void setState(Bundle state);

	public Bundle getState();

	public boolean canScroll(int direction);

	public int getRequiredHeightInMultiControlMode();

	public boolean isEditMode();

	public void setHasOptionMenu(boolean hasOptionsMenu);

	public void setScrollEventListener(IALScrollEventListener scrollEventListener);

	public boolean shouldHideNavigationMenu();

	public String getReportTitle();

	public void setReportTitle(String title);

	public void endEditMode();

}
