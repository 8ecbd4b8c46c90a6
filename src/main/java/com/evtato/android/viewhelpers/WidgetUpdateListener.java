package com.evtato.android.viewhelpers;

import com.evtato.android.bean.DashBoardWidgetDefBean;

/**
 * Receives a widget's definition bean after its placeholder download finishes.
 */
public interface WidgetUpdateListener {
    void onUpdateWidget(DashBoardWidgetDefBean dashBoardWidgetDefBean);
}
