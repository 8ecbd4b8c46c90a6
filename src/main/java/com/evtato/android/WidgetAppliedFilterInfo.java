/*
 * Serializable record of a filter applied to one widget: the filter text, the column it uses and
 * the widget it came from.
 */
package com.evtato.android;

import java.io.Serializable;

public class WidgetAppliedFilterInfo implements Serializable {
    private String widgetID;
    private String filterString;
    private String sourceWidget;
    private String columnName;
    /**
     * Arguments come in the order widget id, filter, column, then source widget.
     */
    WidgetAppliedFilterInfo(String widgetId, String filterStrings, String columnname, String sourcewidgetname)
    {
        this.widgetID = widgetId;
        this.filterString = filterStrings;
        this.sourceWidget = sourcewidgetname;
        this.columnName = columnname;
    }

    public String getFilterString() {
        return filterString;
    }

    public void setFilterString(String filterString) {
        this.filterString = filterString;
    }


    public String getSourceWidgetId() {
        return sourceWidget;
    }

    public void setSourceWidget(String sourceWidget) {
        this.sourceWidget = sourceWidget;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
    }

    /**
     * Replaces the filter, column and source widget together; the widget id changes only through
     * setWidgetID.
     */
    public void set(String filterStrings, String colname, String
            sourceWidget)
    {
        this.filterString = filterStrings;
        this.sourceWidget = sourceWidget;
        this.columnName = colname;
    }

    public String getWidgetID() {
        return widgetID;
    }

    public void setWidgetID(String id) {
        this.widgetID = id;
    }
}
