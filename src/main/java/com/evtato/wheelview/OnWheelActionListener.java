/*
 * Callbacks for a tapped wheel row and for the start and end of rotation.
 */
package com.evtato.wheelview;

public interface OnWheelActionListener {
	
	public void onItemSelected(float left,float top,int position,int dimentionIndex);

	public void onWheelRotationStart();

	public void onWheelRotationEnd();
	
	
}
