package com.evtato.android.bean.json.gisconf;

/**
 * The "columnIndex" object of a GIS source entry. The app reads none of its keys, so Gson fills
 * nothing here.
 */
public class ColumnIndex {
}
