/*
 * Callback for a cell click, given the adapter, view, position and bundle.
 */
package com.torvenex.grid;

import android.os.Bundle;
import android.view.View;

public interface IALGridCellClickListener {
	
	void onItemClick(IALBaseGridAdapter baseAdapter, View view, GridCellPosition gridCellPosition,Bundle data);

}
