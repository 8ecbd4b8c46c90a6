/*
 * The same callback for the newer matrix adapter; IALExtendedGridNew passes null data.
 */
package com.torvenex.grid;

import android.os.Bundle;
import android.view.View;

public interface IALGridCellClickListenerNew {

	void onItemClick(IALBaseMatrixAdapterNew baseAdapter, View view, GridCellPosition gridCellPosition, Bundle data);

}
