/*
 * Callback for drill-down, drill-up and position-update requests, each carrying its parameters in
 * a Bundle.
 */
package com.evtato.android;

import android.os.Bundle;

public interface DrillButtonClickListener
{
    public void requestDrillDown(Bundle data);
    public void requestDrillUp(Bundle data);
    public void requestUpdatePosition(Bundle data);
}
