/*
 * Declares the contract for a wheel selector: choosing and reading an int item, attaching a data
 * provider and a rotation listener, stablizing, recoloring, and refreshing after its data changes.
 */
package com.evtato.android;

import com.evtato.wheelview.OlapDataProvider;
import com.evtato.wheelview.OnWheelActionListener;

public interface BaseWheel {
    public boolean setSelectedItem(int value);

    public int getSelectedItem();

    public void setDataProvider(OlapDataProvider dataProvider);

    public void setOnWheelRotationListener(OnWheelActionListener onWheelRotationListener);

    public boolean stablizeWheel();

    public boolean isWheelStable();

    public void setBackgroundColor(int themeColor);

    public void notifyDataSetChanged();

}
