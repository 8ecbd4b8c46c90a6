/*
 * Contract for a selection marker that moves to a given wheel position.
 */
package com.evtato.wheelview;

public interface BaseWheelSelector {

	public void moveToPosition(int position);
}
